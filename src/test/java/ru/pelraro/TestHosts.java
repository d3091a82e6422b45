package ru.pelraro;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicBoolean;

import hosts.MailAndAdServer;
import ru.pelraro.mailbox.cmd.MailCommand;
import ru.pelraro.mailbox.content.MailContentProvider;
import ru.pelraro.mailbox.content.MailboxProfile;
import ru.pelraro.mailbox.content.impl.CommonDataManager;

/**
 * What the tests share: the server stand-in, a signed-in account, and waiting for commands.
 */
public final class TestHosts {

    public static final String LOGIN = "user@example.com";

    /**
     * Starts the mail and ad server stand-in with stubs/ads.json and points server_url at it.
     */
    public static MailAndAdServer startServer(Context context) throws Exception {
        MailAndAdServer server = new MailAndAdServer(
                new String(Files.readAllBytes(Paths.get("stubs/ads.json")), StandardCharsets.UTF_8));
        setServerUrl(context, server.getUrl());
        return server;
    }

    public static void setServerUrl(Context context, String url) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("server_url", url).commit();
    }

    /**
     * Stores the account as sign-in would.
     */
    public static void signIn(Context context) throws Exception {
        MailContentProvider.getAccountDao(context).create(new MailboxProfile(LOGIN));
    }

    /**
     * Returns once the commands submitted so far have run and their results reached the main
     * thread.
     */
    public static void drain(CommonDataManager dataManager) throws InterruptedException {
        final AtomicBoolean done = new AtomicBoolean();
        dataManager.submitRequest(new MailCommand<Void, Void>(null) {
            @Override
            protected Void onExecute() {
                return null;
            }
        }, command -> done.set(true));
        for (int i = 0; i < 1000 && !done.get(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("commands still running", done.get());
    }
}
