/*
 * Checks the ads tracker against banners fetched from a local test server. setUp signs in, runs
 * the ads command for the message list and then reads the stored banners, which the tests index by
 * position. Each test drives tracker actions or statistic rules, then compares the ads_statistic
 * rows or the selected URLs (with the ADS prefix cut off) and each banner's close state against
 * fixed lists. Statistic rows pile up in insertion order within a test, so later checks must index
 * past the earlier ones.
 */
package ru.pelraro.mailbox.content.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;

import com.j256.ormlite.dao.Dao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import hosts.MailAndAdServer;
import ru.pelraro.TestHosts;
import ru.pelraro.mailbox.cmd.ServerAdsCommand;
import ru.pelraro.mailbox.cmd.database.SelectAdsContentCommand;
import ru.pelraro.mailbox.content.AdsManager;
import ru.pelraro.mailbox.content.AdsStatistic;
import ru.pelraro.mailbox.content.Advertising;
import ru.pelraro.mailbox.content.AdvertisingBanner;
import ru.pelraro.mailbox.content.AdvertisingUrl;
import ru.pelraro.mailbox.content.BannersContent;
import ru.pelraro.mailbox.content.BaseSelectStatisticRule;
import ru.pelraro.mailbox.content.MailContentProvider;

@RunWith(RobolectricTestRunner.class)
public class AdsTrackerTest {

    private static final Advertising.Location LOCATION = Advertising.Location.MESSAGE_LIST;
    private static final String ADS = "http://ads.example.com/";

    private final Context mApp = RuntimeEnvironment.getApplication();
    private MailAndAdServer mServer;
    private DefaultDataManagerImpl mDataManager;
    private AdsManager mAds;
    private List<AdvertisingBanner> mBanners;

    @Before
    public void setUp() throws Exception {
        mServer = TestHosts.startServer(mApp);
        TestHosts.signIn(mApp);
        // This must finish before the DAO read on the next line, which relies on the fetched
        // banners already being stored.
        new ServerAdsCommand(mApp, new SelectAdsContentCommand.Params<BannersContent>(LOCATION, BannersContent.class)).execute(null);
        mBanners = MailContentProvider.getAdvertisingBannerDao(mApp).queryForAll();
        mDataManager = DefaultDataManagerImpl.from(mApp);
        mAds = mDataManager.getAdsManager();
    }

    @After
    public void tearDown() {
        // Each test starts its own server in setUp, so each one stops it here.
        mServer.stop();
    }

    private List<String> statistics() throws Exception {
        // Drains the data manager first, because the tests read the table right after tracker
        // calls and rely on the rows being there; ordering by _id keeps them in recording order.
        TestHosts.drain(mDataManager);
        List<String> rows = new ArrayList<String>();
        for (String[] row : MailContentProvider.getAdvertisingBannerStatisticDao(mApp).queryRaw("SELECT type, url FROM ads_statistic ORDER BY _id").getResults()) {
            // Joins the type and the shortened URL with one space, giving for example "OPEN
            // open?banner=1".
            rows.add(row[0] + " " + row[1].substring(ADS.length()));
        }
        return rows;
    }

    private List<String> closeTimes() throws Exception {
        Dao<AdvertisingBanner, Integer> dao = MailContentProvider.getAdvertisingBannerDao(mApp);
        List<String> times = new ArrayList<String>();
        for (String[] row : dao.queryRaw("SELECT close_timestamp FROM advertising_banner ORDER BY _id").getResults()) {
            // A close_timestamp of "0" marks a banner that was never closed, and any other value
            // counts as closed; there is one entry per banner, in _id order.
            times.add(row[0].equals("0") ? "open" : "closed");
        }
        return times;
    }

    @Test
    public void trackerOfBannersRecordsActionsAndClosesBanners() throws Exception {
        // The first banner fills both banner arguments, yet each action adds exactly one row.
        // Close sets only that banner's close_timestamp and leaves the second banner open.
        mAds.tracker(LOCATION, mBanners.get(0), mBanners.get(0)).open().showOnScroll().close();
        assertEquals(Arrays.asList("OPEN open?banner=1", "SHOWNONSCROLL show?banner=1", "CLOSEDBYUSER close?banner=1"), statistics());
        assertEquals(Arrays.asList("closed", "open"), closeTimes());

        mAds.tracker(LOCATION, mBanners.get(1)).externalProviderError().injectError(42);
        // The three rows from the first step remain, so the two new rows sit at indexes 3 and 4.
        // The provider error URL names no banner, while injectError puts its code into the URL.
        assertEquals(Arrays.asList("EXTERNAL_PROVIDER_ERROR provider-error", "INJECT_FAIL inject-fail?code=42"), statistics().subList(3, 5));
    }

    @Test
    public void trackerOfIdsClosesNoBanner() throws Exception {
        // A tracker built from an id still records that banner's close URL but, as the next
        // assertion shows, sets no close_timestamp.
        mAds.tracker(LOCATION, mBanners.get(1).getId()).close();
        assertEquals(Arrays.asList("CLOSEDBYUSER close?banner=2"), statistics());
        assertEquals(Arrays.asList("open", "open"), closeTimes());
    }

    @Test
    public void rulesSelectUrlsByBannerAndType() throws Exception {
        BannersContent content = SelectAdsContentCommand.selectNewest(mApp, BannersContent.class, LOCATION);
        List<Long> both = Arrays.asList(mBanners.get(0).getId(), mBanners.get(1).getId());
        // Both ids ask for a close URL and both banners have one, so both come back, in banner
        // order.
        assertEquals(Arrays.asList("close?banner=1", "close?banner=2"),
                urls(new BaseSelectStatisticRule.BannersAction(both, AdsStatistic.ActionType.CLOSEDBYUSER).select(content)));
        // Only the first banner yields a show-on-scroll URL, so a banner that has no URL of the
        // requested type adds nothing to the result.
        assertEquals(Arrays.asList("show?banner=1"),
                urls(new BaseSelectStatisticRule.BannersAction(both, AdsStatistic.ActionType.SHOWNONSCROLL).select(content)));
        // Open selects only for the ids it is given, here the second banner alone.
        assertEquals(Arrays.asList("open?banner=2"),
                urls(new BaseSelectStatisticRule.BannersAction.Open(both.subList(1, 2)).select(content)));
        assertEquals(Arrays.asList("provider-error"), urls(new BaseSelectStatisticRule.ExternalProviderError().select(content)));
        // InjectFail puts its code into the URL, as injectError(42) does above.
        assertEquals(Arrays.asList("inject-fail?code=7"), urls(new BaseSelectStatisticRule.InjectFail(7).select(content)));
    }

    private static List<String> urls(List<AdvertisingUrl> urls) {
        List<String> result = new ArrayList<String>();
        for (AdvertisingUrl url : urls) {
            // This is the same prefix cut as in statistics, applied to the URLs a rule selects.
            result.add(url.getUrl().substring(ADS.length()));
        }
        return result;
    }

    @Test
    public void requestSyncAsksForTheAccountOnlyWhenThereIsOne() throws Exception {
        Account account = new Account(TestHosts.LOGIN, "com.hotmail.android");
        String authority = "com.hotmail.mailbox.content.advertising";
        // The id 1 is arbitrary here. What is checked is one expedited sync request for the
        // signed-in account under the advertising authority.
        mAds.tracker(LOCATION, 1L).requestSync();
        ShadowContentResolver.Status status = ShadowContentResolver.getStatus(account, authority);
        assertEquals(1, status.syncRequests);
        assertTrue(status.syncExtras.getBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED));

        // With the account row deleted, a second requestSync adds no request, so the count stays
        // at 1.
        MailContentProvider.getAccountDao(mApp).deleteById(TestHosts.LOGIN);
        mAds.tracker(LOCATION, 1L).requestSync();
        assertEquals(1, ShadowContentResolver.getStatus(account, authority).syncRequests);
    }
}
