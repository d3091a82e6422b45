/*
 * Robolectric tests of the ads manager for message-list banners, reached through
 * DefaultDataManagerImpl. The refresh helper runs one load, drains the data manager and returns,
 * by class name, the commands whose results reached the caller's SingleCommandCallback. The tests
 * trace when cached content (SelectAdsContentCommand) and server content (ServerAdsCommand) are
 * handed on, and when a refresh hands on nothing. Others cover the empty cache, refused paging and
 * AdsLinkCompleteListener, which opens a banner's link or a store page. tearDown stops the server
 * and resets ConnectionClassManager, so bandwidth samples from one test do not carry into the
 * next.
 */
package ru.pelraro.mailbox.content.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.facebook.network.connectionclass.ConnectionClassManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import hosts.MailAndAdServer;
import ru.pelraro.TestHosts;
import ru.pelraro.mailbox.cmd.MailCommand;
import ru.pelraro.mailbox.cmd.ResultCommand;
import ru.pelraro.mailbox.cmd.SingleCommandCallback;
import ru.pelraro.mailbox.cmd.database.SelectAdsContentCommand;
import ru.pelraro.mailbox.cmd.server.CommandStatus;
import ru.pelraro.mailbox.content.Advertising;
import ru.pelraro.mailbox.content.BannersContent;
import ru.pelraro.mailbox.content.MailContentProvider;

@RunWith(RobolectricTestRunner.class)
public class AdsRefreshTest {

    private final Context mApp = RuntimeEnvironment.getApplication();
    private final SelectAdsContentCommand.Params<BannersContent> mParams =
            new SelectAdsContentCommand.Params<BannersContent>(Advertising.Location.MESSAGE_LIST, BannersContent.class);
    private MailAndAdServer mServer;
    private DefaultDataManagerImpl mDataManager;

    @Before
    public void setUp() throws Exception {
        mServer = TestHosts.startServer(mApp);
        mDataManager = DefaultDataManagerImpl.from(mApp);
    }

    @After
    public void tearDown() {
        mServer.stop();
        ConnectionClassManager.getInstance().reset();
    }

    /**
     * Refreshes once and names the commands whose results reached the caller's callback.
     */
    private List<String> refresh() throws Exception {
        final List<String> received = new ArrayList<String>();
        mDataManager.getAdsManager().refresh(mParams).singleCommandCallback(new SingleCommandCallback() {
            @Override
            public <T> void onSingleComplete(MailCommand<?, T> command, T result) {
                received.add(command.getClass().getSimpleName());
            }
        }).load();
        TestHosts.drain(mDataManager);
        return received;
    }

    @Test
    public void refreshStoresServerContentAndHandsOnLocalThenServer() throws Exception {
        // The first refresh has no cache, so only the server result arrives and one content row is
        // stored; the second hands on that cached row first, then the server result.
        assertEquals(Arrays.asList("ServerAdsCommand"), refresh());
        assertEquals(1, MailContentProvider.getAdvertisingContentDao(mApp).countOf());
        assertEquals(Arrays.asList("SelectAdsContentCommand", "ServerAdsCommand"), refresh());
    }

    @Test
    public void refreshIsFilteredOrSkipped() throws Exception {
        refresh();
        // With server_url broken the server command hands nothing on, so only the cached content
        // arrives.
        TestHosts.setServerUrl(mApp, mServer.getUrl() + "missing/");
        assertEquals("server error", Arrays.asList("SelectAdsContentCommand"), refresh());

        // With current folder id 5 nothing is handed on; setting it back to 0 lets refreshes
        // through again.
        mDataManager.setCurrentFolderId(5);
        assertEquals("folder not allowed", Arrays.asList(), refresh());
        mDataManager.setCurrentFolderId(0);

        // Zeroing last_refresh makes the cache count as expired, so with the server restored only
        // the server result is handed on.
        MailContentProvider.getAdvertisingSettingsDao(mApp).updateRaw("UPDATE advertising_settings SET last_refresh = ?", "0");
        TestHosts.setServerUrl(mApp, mServer.getUrl());
        assertEquals("expired cache", Arrays.asList("ServerAdsCommand"), refresh());
        // Row count kept to show that the skipped refreshes below store nothing.
        long contents = MailContentProvider.getAdvertisingContentDao(mApp).countOf();

        // Five samples of 1000 bytes in 100 ms each, about 80 kilobits per second, leave a
        // connection class under which refresh hands on nothing.
        for (int i = 0; i < 5; i++) {
            ConnectionClassManager.getInstance().addBandwidth(1000, 100);
        }
        assertEquals("poor connection", Arrays.asList(), refresh());
        ConnectionClassManager.getInstance().reset();

        // With advertising_enabled false nothing is handed on and the stored row count stays the
        // same.
        PreferenceManager.getDefaultSharedPreferences(mApp).edit().putBoolean("advertising_enabled", false).commit();
        assertEquals("ads disabled", Arrays.asList(), refresh());
        assertEquals(contents, MailContentProvider.getAdvertisingContentDao(mApp).countOf());
    }

    @Test
    public void cacheIsEmptyAndPagingIsRefused() throws Exception {
        // Before any refresh the cache loads an empty list, and getMore always throws
        // UnsupportedOperationException.
        assertTrue(mDataManager.getAdsManager().getFromCache(mParams).load().isEmpty());
        assertThrows(UnsupportedOperationException.class, () -> mDataManager.getAdsManager().getMore(mParams, 10));
    }

    /**
     * A banner click as the caller's command: its result is the link it resolved, or null.
     */
    private static class LinkCommand extends MailCommand<String, String> implements ResultCommand {
        /**
         * execute runs in the constructor, so the command already holds its result when the
         * listener reads it.
         */
        LinkCommand(String link) {
            super(link);
            execute(null);
        }

        @Override
        protected String onExecute() {
            return getParams();
        }
    }

    /**
     * Runs the listener on a finished command and returns the next activity the application
     * started, or null if it started none.
     */
    private Intent complete(MailCommand<?, ?> command) {
        new AdsManagerImpl.AdsLinkCompleteListener(mApp, "com.example.game").onCommandComplete(command);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void linkListenerOpensTheLinkOrTheStorePage() {
        Intent link = complete(new LinkCommand("http://ads.example.com/landing"));
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://ads.example.com/landing", link.getDataString());
        // A resolved link opens as ACTION_VIEW and logs nothing to AnalyticsTracker.
        assertTrue(ShadowLog.getLogsForTag("AnalyticsTracker").isEmpty());

        // A null link falls back to the web store page for the package and logs a banner error
        // first.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.game", complete(new LinkCommand(null)).getDataString());
        assertTrue(ShadowLog.getLogsForTag("AnalyticsTracker").get(0).msg.startsWith("MessageList_Banner_Error"));

        // A command that is not a ResultCommand starts no activity, even though it holds a link.
        assertNull(complete(new CommandStatusCommand()));

        // With the com.google.market preference true, getMarketIntent gives a market-scheme URI
        // instead of the web page.
        PreferenceManager.getDefaultSharedPreferences(mApp).edit().putBoolean("com.google.market", true).commit();
        assertEquals("market://details?id=com.example.game",
                AdsManagerImpl.AdsLinkCompleteListener.getMarketIntent(mApp, "com.example.game").getDataString());
    }

    /**
     * Returns an OK status holding a link but does not implement ResultCommand.
     */
    private static class CommandStatusCommand extends MailCommand<Void, CommandStatus<?>> {
        CommandStatusCommand() {
            super(null);
        }

        @Override
        protected CommandStatus<?> onExecute() {
            return new CommandStatus.OK<String>("http://ads.example.com/landing");
        }
    }
}
