/*
 * Connects the advertising screens to the command layer. It builds trackers that record banner
 * statistics, persist a close time for each banner and request an advertising sync. It also builds
 * a refresh loader. That loader runs a database select and a server ads command together, but only
 * when ads are enabled, and passes each result on to the caller's callback after checking cache
 * age, folder and banner settings. A listener opens the link resolved for a banner, or falls back
 * to a store page for a package. All of these share the one CommonDataManager, which they use to
 * submit commands and get the application context.
 */
package ru.pelraro.mailbox.content.impl;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.network.connectionclass.ConnectionQuality;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import hotmail.sign.in.hot.mail.app.R;
import ru.pelraro.ConnectionQualityTaskRunner;
import ru.pelraro.adman.BaseAdmanService;
import ru.pelraro.analytics.Analytics;
import ru.pelraro.analytics.AnalyticsContextMarker;
import ru.pelraro.analytics.AnalyticsTracker;
import ru.pelraro.fragments.settings.BaseSettingsActivity;
import ru.pelraro.fragments.utils.PreferenceQuery;
import ru.pelraro.mailbox.cmd.BannerCloseCommand;
import ru.pelraro.mailbox.cmd.CommandCompleteListener;
import ru.pelraro.mailbox.cmd.InsertAdsStatisticCommand;
import ru.pelraro.mailbox.cmd.LocalAndServerCommand;
import ru.pelraro.mailbox.cmd.MailCommand;
import ru.pelraro.mailbox.cmd.ResultCommand;
import ru.pelraro.mailbox.cmd.ServerAdsCommand;
import ru.pelraro.mailbox.cmd.SingleCommandCallback;
import ru.pelraro.mailbox.cmd.database.DatabaseCommandStatus;
import ru.pelraro.mailbox.cmd.database.SelectAdsContentCommand;
import ru.pelraro.mailbox.cmd.server.CommandStatus;
import ru.pelraro.mailbox.cmd.server.RequestInitiator;
import ru.pelraro.mailbox.cmd.server.ServerCommandStatus;
import ru.pelraro.mailbox.content.AccessibilityException;
import ru.pelraro.mailbox.content.AdsManager;
import ru.pelraro.mailbox.content.AdsProvider;
import ru.pelraro.mailbox.content.AdsStatistic;
import ru.pelraro.mailbox.content.AdsTracker;
import ru.pelraro.mailbox.content.Advertising;
import ru.pelraro.mailbox.content.AdvertisingBanner;
import ru.pelraro.mailbox.content.AdvertisingContent;
import ru.pelraro.mailbox.content.AdvertisingSettings;
import ru.pelraro.mailbox.content.AdvertisingSettingsImpl;
import ru.pelraro.mailbox.content.AdvertisingUrl;
import ru.pelraro.mailbox.content.AsyncDbHandler;
import ru.pelraro.mailbox.content.BannersContent;
import ru.pelraro.mailbox.content.BaseSelectStatisticRule;
import ru.pelraro.mailbox.content.EntityManager;
import ru.pelraro.mailbox.content.MailboxProfile;
import ru.pelraro.mailbox.content.SelectStatisticRule;

public class AdsManagerImpl implements AdsManager {

    /**
     * Cache age limit in milliseconds: 60 * 60 * 1000 = 3,600,000, one hour.
     * isAdvertisingCacheExpired compares the time since the settings' last refresh against it.
     */
    private static final int ADVERTISING_CACHE_EXPIRED_TIMEOUT = 60 * 60 * 1000;// 1 hour

    /**
     * Completion listener for a banner link command. It opens the resolved link in a new task.
     * When a ResultCommand yields no link, it falls back to a store page for mPackageName.
     */
    public static class AdsLinkCompleteListener implements CommandCompleteListener {

        /**
         * These are not package lookups. getMarketLink passes each name to PreferenceQuery with
         * MODE_PRIVATE to read a boolean flag that defaults to false.
         */
        private final static String PLAY_MARKET_NEW_PACKAGE_NAME = "com.android.vending";
        private final static String PLAY_MARKET_OLD_PACKAGE_NAME = "com.google.market";

        private final Context mContext;
        private final String mPackageName;

        public AdsLinkCompleteListener(Context context, String packageName) {
            mContext = context;
            mPackageName = packageName;
        }

        @Override
        public void onCommandComplete(MailCommand command) {
            // The intent stays null unless the command is a ResultCommand whose result is a
            // non-null link. The String cast throws ClassCastException if the result has another
            // type.
            Intent intent = null;
            if (command instanceof ResultCommand) {
                String link = (String) ((ResultCommand) command).getResult();
                if (link != null) {
                    intent = createMarketIntent(link);
                }
            }
            // There are three outcomes. A ResultCommand without a usable link triggers the
            // fallback, a built intent is started, and any other command type does nothing.
            if(intent == null && command instanceof ResultCommand) {
                onBannerTrackingRedirectFailed();
            } else if(intent != null) {
                BaseAdmanService.startActivity(mContext.getApplicationContext(), intent);
            }

        }

        @Analytics
        private void onBannerTrackingRedirectFailed() {
            String marketLink = getMarketLink(mContext, mPackageName);
            Intent intent = createMarketIntent(marketLink);
            BaseAdmanService.startActivity(mContext.getApplicationContext(), intent);
            Context context = getContext();
            Map<String, String> data = new LinkedHashMap<String, String>();

            data.put("Error", "TrackingRedirectFailed");
            if (!(context instanceof AnalyticsContextMarker)) {
                AnalyticsTracker.getInstance(context).trackEvent("MessageList_Banner_Error", data);
            }
        }


        /**
         * FLAG_ACTIVITY_NEW_TASK is needed because callers start the intent from an application
         * context rather than from an activity.
         */
        private static Intent createMarketIntent(String link) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        public static Intent getMarketIntent(Context context, String packageName) {
            return createMarketIntent(getMarketLink(context, packageName));
        }

        /**
         * Picks the native template if either preference flag is true, checking the new name
         * first, and otherwise the web template. Example: with both flags false, the web link
         * template is formatted with the package name.
         */
        private static String getMarketLink(Context context, String packageName) {
            int templateId;
            boolean enablePlayMarket = PreferenceQuery.from(context).of(PLAY_MARKET_NEW_PACKAGE_NAME, Context.MODE_PRIVATE).defaultValue(false).get();
            if (enablePlayMarket) {
                templateId = R.string.play_market_native_link_template;
            } else {
                enablePlayMarket = PreferenceQuery.from(context).of(PLAY_MARKET_OLD_PACKAGE_NAME, Context.MODE_PRIVATE).defaultValue(false).get();

                if (enablePlayMarket) {
                    templateId = R.string.play_market_native_link_template;
                } else {
                    templateId = R.string.play_market_web_link_template;
                }

            }
            String template = context.getString(templateId);
            return concatMarketLinkAndPackageName(template, packageName);
        }

        /**
         * String.format substitutes packageName for the template's format specifier. Extra
         * arguments are ignored, so a template without a specifier comes back unchanged.
         */
        private static String concatMarketLinkAndPackageName(String template, String packageName) {
            return String.format(template, packageName);
        }

        protected Context getContext() {
            return mContext;
        }
    }

    /**
     * Loader whose load() only starts an asynchronous refresh. Results reach the caller through
     * the inherited single-command callback, not through load()'s return value.
     */
    private static class RefreshAds extends ActionBuilderImpl<RefreshAds> implements EntityManager.EntityLoader<Void, RefreshAds> {

        private final SelectAdsContentCommand.Params<?> mParams;
        private final CommonDataManager mDataManager;

        public RefreshAds(Context context, CommonDataManager dataManager, SelectAdsContentCommand.Params<?> params) {
            super(context, dataManager);
            mParams = params;
            mDataManager = dataManager;
        }

        /**
         * Returns this unchanged so that chained builder calls still compile and run.
         */
        @Override
        public RefreshAds limit(int limit) {
            // the limit is ignored
            return this;
        }

        @Override
        public RefreshAds requestInitiator(RequestInitiator requestInitiator) {
            // we always do manual request
            return this;
        }

        @Override
        public Void load() throws AccessibilityException {
            // Nothing is scheduled when ads are disabled in settings. Otherwise
            // mLoadInternalAction is registered with the connection-quality runner for
            // ConnectionQuality.GOOD, so load() returns null before any command has finished.
            if (isAdvertisingEnabled()) {
                ConnectionQualityTaskRunner.ConnectionQualityTaskBuilder<Void> builder =
                        new ConnectionQualityTaskRunner.ConnectionQualityTaskBuilder<Void>(getContext());
                builder.run(ConnectionQuality.GOOD, mLoadInternalAction).build().execute();
            }
            return null;
        }

        @Override
        public int countOf() throws AccessibilityException {
            // Always 0, because this loader yields no countable entities.
            return 0;
        }

        @Override
        public RequestInitiator getRequestInitiator() {
            return RequestInitiator.MANUAL;
        }

        private boolean isCurrentFolderAdsAllowed(AdvertisingSettings advertisingSettings) {
            long currentFolderId = mDataManager.getCurrentFolderId();
            return advertisingSettings.isFolderAllowed(currentFolderId);
        }

        /**
         * Wraps the database select and the server ads command in one LocalAndServerCommand. It
         * submits that command with the inherited completion listener and a SingleCallback, which
         * filters the result of each sub-command.
         */
        private Callable<Void> mLoadInternalAction = new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                SingleCommandCallback callback = new SingleCallback();
                MailCommand localCmd = createLocalCmd();
                MailCommand serverCmd = createServerCmd();
                LocalAndServerCommand queueCmd = new LocalAndServerCommand(localCmd, serverCmd);
                mDataManager.submitRequest(queueCmd, getCmdCompleteListener(), callback);
                return null;
            }
        };


        private boolean isAdvertisingCacheExpired(AdvertisingSettings advertisingSettings) {
            long lastRefresh = advertisingSettings.getLastRefresh();
            return isAdvertisingCacheExpired(lastRefresh);
        }

        /**
         * True only when strictly more than one hour has passed. Example: since = now - 3,600,001
         * gives diff 3,600,001 > 3,600,000, so it is expired. A since of 0 gives a huge diff and
         * also counts as expired.
         */
        private boolean isAdvertisingCacheExpired(long since) {
            long current = System.currentTimeMillis();

            long diff = current - since;
            return diff > ADVERTISING_CACHE_EXPIRED_TIMEOUT;
        }


        private boolean isAdvertisingEnabled() {
            return BaseSettingsActivity.isAdvertisingEnabled(getContext());
        }

        /**
         * The select command comes from the params themselves, so its kind and query depend on the
         * params' subtype.
         */
        private MailCommand<?, ?> createLocalCmd() {
            return mParams.createSelectCmd(getContext());
        }

        private MailCommand<?, ?> createServerCmd() {
            return new ServerAdsCommand(getContext(), mParams);
        }

        /**
         * Filters each sub-command result before forwarding it through onPostOkResult to the
         * caller's callback. Results that fail the checks are dropped silently.
         */
        private class SingleCallback implements SingleCommandCallback {
            @Override
            public <T> void onSingleComplete(MailCommand<?, T> command, T newItem) {
                // A local result goes on only when the select succeeded and its item is non-null.
                // Non-banner content passes directly, and banner content passes only if
                // isRefreshAllowed.
                if (command instanceof SelectAdsContentCommand && DatabaseCommandStatus.statusOK(newItem) && isLocalResultOk(newItem)) {
                    AdvertisingContent item = (AdvertisingContent) ((AsyncDbHandler.CommonResponse) newItem).getItem();
                    if ((!(item instanceof BannersContent)) || isRefreshAllowed(((BannersContent) item))) {
                        onPostOkResult(command, newItem);
                    }
                } else if (command instanceof ServerAdsCommand && ServerCommandStatus.statusOK(newItem)) {
                    AdvertisingContent item = (AdvertisingContent) ((CommandStatus.OK) newItem).getData();
                    // By Java operator precedence this reads: non-banner content, or banner
                    // content that is refresh-allowed and also has foreground reload enabled in
                    // its settings.
                    if((!(item instanceof BannersContent)) || isRefreshAllowed(((BannersContent) item)) &&
                            ((BannersContent) item).getSettings().isForegroundReloadEnabled()) {
                        onPostOkResult(command, newItem);
                    }
                }
            }

            private <T> void onPostOkResult(MailCommand<?, T> command, T newItem) {
                getSingleCommandCallback().onSingleComplete(command, newItem);
            }

            /**
             * All three must hold: the last refresh is within the hour, the settings allow the
             * current folder, and a callback is set. The null check stops onPostOkResult from
             * calling a missing callback.
             */
            private boolean isRefreshAllowed(BannersContent item) {
                AdvertisingSettingsImpl settings = item.getSettings();
                return !isAdvertisingCacheExpired(settings) && isCurrentFolderAdsAllowed(settings) && getSingleCommandCallback() != null;
            }

            /**
             * Casts to CommonResponse. A null item means the select found no stored content, so
             * nothing is forwarded.
             */
            private <T> boolean isLocalResultOk(T newItem) {
                AsyncDbHandler.CommonResponse response = (AsyncDbHandler.CommonResponse) newItem;
                return response.getItem() != null;
            }
        }
    }

    /**
     * Tracker for one ad location and a list of provider ids. Each action submits a statistic
     * insert command for those ids, and close() also persists a close time for each distinct
     * banner.
     */
    private class AdsTrackerImpl extends AbstractAdsTrackerImpl<AdsTrackerImpl> {

        private final Advertising.Location mContentType;
        private final List<Long> mAdsProvidersIds = new ArrayList<Long>();
        private final List<AdsProvider> mAdsProviders = new ArrayList<AdsProvider>();

        public AdsTrackerImpl(Context context, CommonDataManager dataManager, Advertising.Location contentType, Long... ids) {
            super(context, dataManager);
            mAdsProvidersIds.addAll(Arrays.asList(ids));
            mContentType = contentType;
        }

        /**
         * Keeps the provider objects, which close() needs to reach their banners, and derives the
         * id list from them. The id-only constructor leaves mAdsProviders empty, so its close()
         * closes no banner and only records the statistic.
         */
        public AdsTrackerImpl(Context context, CommonDataManager dataManager, Advertising.Location contentType, AdsProvider... adsProvider) {
            super(context, dataManager);
            mAdsProviders.addAll(Arrays.asList(adsProvider));
            mContentType = contentType;
            initBannersIds();
        }

        private void initBannersIds() {
            for (AdsProvider provider : mAdsProviders) {
                mAdsProvidersIds.add(provider.getId());
            }
        }

        @Override
        public AdsTrackerImpl open() {
            insertAdsStatistic(new BaseSelectStatisticRule.BannersAction.Open(mAdsProvidersIds));
            return this;
        }

        @Override
        public AdsTrackerImpl showOnScroll() {
            insertAdsStatistic(new BaseSelectStatisticRule.BannersAction(mAdsProvidersIds, AdsStatistic.ActionType.SHOWNONSCROLL));
            return this;
        }

        /**
         * A HashSet drops duplicates, so providers that share one banner produce a single close
         * command. This rests on AdvertisingBanner's equals and hashCode.
         */
        private Set<AdvertisingBanner> getUniqueBanners() {
            Set<AdvertisingBanner> banners = new HashSet<AdvertisingBanner>();
            for (AdsProvider provider : mAdsProviders) {
                banners.add(provider.getBanner());
            }
            return banners;
        }

        @Override
        public AdsTrackerImpl close() {
            for (AdvertisingBanner advertisingBanner : getUniqueBanners()) {
                // The close timestamp is set on the banner object before BannerCloseCommand is
                // built from it, so the command carries the new value.
                advertisingBanner.setCloseTimestamp(System.currentTimeMillis());
                BannerCloseCommand bannerCloseCommand = new BannerCloseCommand(mDataManager.getApplicationContext(), advertisingBanner);
                mDataManager.submitRequest(bannerCloseCommand, getCmdCompleteListener());
            }
            insertAdsStatistic(new BaseSelectStatisticRule.BannersAction(mAdsProvidersIds, AdsStatistic.ActionType.CLOSEDBYUSER));
            return this;
        }

        @Override
        public AdsTrackerImpl externalProviderError() {
            insertAdsStatistic(new BaseSelectStatisticRule.ExternalProviderError());
            return this;
        }

        @Override
        public AdsTrackerImpl injectError(int errorCode) {
            insertAdsStatistic(new BaseSelectStatisticRule.InjectFail(errorCode));
            return this;
        }

        protected void insertAdsStatistic(SelectStatisticRule<AdvertisingUrl, BannersContent> selectStatisticRule) {
            InsertAdsStatisticCommand insertAdsStatisticCommand = new InsertAdsStatisticCommand(mDataManager.getApplicationContext(), mContentType, selectStatisticRule);
            // Submitted with a null completion listener, so nothing here sees whether the insert
            // succeeds.
            mDataManager.submitRequest(insertAdsStatisticCommand, null);
        }

        @Override
        public AdsTrackerImpl requestSync() {
            // Does nothing when no profile is loaded. Otherwise it builds an account from the
            // profile login and the fixed account type, and requests a manual, expedited sync of
            // the advertising authority for that account.
            MailboxProfile profile = mDataManager.getMailboxContext().getProfile();
            if (profile != null) {
                String accountType = "com.hotmail.android";
                Account account = new Account(profile.getLogin(), accountType);
                Bundle extras = new Bundle();
                extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
                extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
                mDataManager.requestSync(account, "com.hotmail.mailbox.content.advertising", extras);
            }
            return this;
        }
    }

    /**
     * Generic base that lets tracker methods return the concrete subtype T for chaining.
     */
    public static abstract class AbstractAdsTrackerImpl<T extends AbstractAdsTrackerImpl<?>> extends ActionBuilderImpl<T> implements AdsTracker<T> {

        public AbstractAdsTrackerImpl(Context context, CommonDataManager dataManager) {
            super(context, dataManager);
        }
    }

    /**
     * Shared by every tracker and loader this manager creates. They all submit commands through it
     * and take their application context from it.
     */
    private final CommonDataManager mDataManager;

    public AdsManagerImpl(DefaultDataManagerImpl dataManager) {
        mDataManager = dataManager;
    }

    @Override
    public AdsTracker<? extends AdsTracker<?>> tracker(Advertising.Location location, AdsProvider... banners) {
        return new AdsTrackerImpl(getAppContext(), mDataManager, location, banners);
    }

    @Override
    public AdsTracker<? extends AdsTracker<?>> tracker(Advertising.Location location, Long... ids) {
        return new AdsTrackerImpl(getAppContext(), mDataManager, location, ids);
    }

    private Context getAppContext() {
        return mDataManager.getApplicationContext();
    }

    @Override
    public EntityManager.EntityLoader<List<AdvertisingContent<?>>, ?> getFromCache(SelectAdsContentCommand.Params<?> params) throws AccessibilityException {
        // loadInternal always returns a new empty list, so this loader yields no advertising
        // content of its own.
        return new BaseEntityManager.FromCacheLoader<SelectAdsContentCommand.Params, AdvertisingContent<?>, BaseEntityManager.FromCacheLoader<SelectAdsContentCommand.Params, AdvertisingContent<?>, ?>>
                (getAppContext(), mDataManager, params) {
            @Override
            protected List<AdvertisingContent<?>> loadInternal() {
                return new ArrayList<AdvertisingContent<?>>();
            }
        };
    }

    @Override
    public EntityManager.EntityLoader<Void, ?> refresh(SelectAdsContentCommand.Params<?> params) {
        return new RefreshAds(getAppContext(), mDataManager, params);
    }

    @Override
    public EntityManager.EntityLoader<Void, ?> getMore(SelectAdsContentCommand.Params<?> params, int limit) {
        // Paging is not supported, and every call throws.
        throw new UnsupportedOperationException("Not supported");
    }



}
