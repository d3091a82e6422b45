/*
 * Robolectric tests of FeedbackActivity that drive it through its menu, the back key and dialogs,
 * and check what reaches the MailAndAdServer started by TestHosts. Each test gets a fresh server
 * that server_url points at, a signed-in account and an activity opened with one support address;
 * tearDown stops the server. The send helper clicks the Send item and then waits with
 * TestHosts.drain, so the submitted work and its main-thread result finish before the assertions
 * run. Sent mails are read back from the server as JSON strings.
 */
package ru.pelraro.fragments.mailbox.newmail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.util.Base64;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;

import hosts.MailAndAdServer;
import hotmail.sign.in.hot.mail.app.R;
import ru.pelraro.TestHosts;
import ru.pelraro.mailbox.content.MailContentProvider;
import ru.pelraro.mailbox.content.impl.DefaultDataManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    private Context mApp;
    private MailAndAdServer mServer;
    private FeedbackActivity mActivity;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        mServer = TestHosts.startServer(mApp);
        TestHosts.signIn(mApp);
        // Opened after signIn because the body summary reflects the stored accounts at creation,
        // as reopening after a delete shows below.
        mActivity = open(new String[]{"support@example.com"});
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private FeedbackActivity open(String[] to) {
        Intent intent = new Intent(mApp, FeedbackActivity.class).putExtra(Intent.EXTRA_EMAIL, to);
        // setup() takes the activity through create, start and resume to visible, so its views and
        // options menu exist before the tests read them.
        return Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
    }

    private EditText body() {
        return mActivity.findViewById(R.id.mailbox_create_new_body);
    }

    private void send() throws InterruptedException {
        // drain has to follow the click, or getMails and the latest toast would be read before the
        // send's result reaches the main thread.
        shadowOf(mActivity).clickMenuItem(R.id.action_send);
        TestHosts.drain(DefaultDataManagerImpl.from(mApp));
    }

    @Test
    public void opensWithDeviceSummaryAndHiddenAddressFields() throws Exception {
        String text = body().getText().toString();
        // The body opens with three empty lines for the user's text, above the ===== separator and
        // the device summary.
        assertTrue(text.startsWith("\n\n\n=====\n"));
        assertTrue(text.contains("User: " + TestHosts.LOGIN + "\nAccounts: 1\n"));
        assertEquals(View.GONE, mActivity.findViewById(R.id.to).getVisibility());
        assertEquals(View.GONE, mActivity.findViewById(R.id.subject).getVisibility());
        assertEquals("", ((EditText) mActivity.findViewById(R.id.app_info)).getText().toString());
        Menu menu = shadowOf(mActivity).getOptionsMenu();
        assertEquals("Attach", menu.getItem(0).getTitle());
        assertEquals("Send", menu.getItem(1).getTitle());

        // With the only account deleted, the reopened screen still has a User line, now empty, and
        // counts zero accounts.
        MailContentProvider.getAccountDao(mApp).deleteById(TestHosts.LOGIN);
        mActivity = open(new String[]{"support@example.com"});
        assertTrue(body().getText().toString().contains("User: \nAccounts: 0\n"));
    }

    @Test
    public void sendPostsTheMailThenClosesTheScreen() throws Exception {
        body().setText("It works");
        send();

        assertEquals(1, mServer.getMails().size());
        JSONObject mail = new JSONObject(mServer.getMails().get(0));
        assertEquals(TestHosts.LOGIN, mail.getString("from"));
        assertEquals("support@example.com", mail.getJSONArray("to").getString(0));
        assertEquals("Feedback", mail.getString("subject"));
        assertEquals("It works", mail.getString("body"));
        assertTrue(mail.getString("header").startsWith("App|Android "));
        assertEquals("Message sent", ShadowToast.getTextOfLatestToast());
        assertTrue(mActivity.isFinishing());
        // The first AnalyticsTracker entry records the send action.
        assertTrue(ShadowLog.getLogsForTag("AnalyticsTracker").get(0).msg.startsWith("Feedback_Action {Action=Send}"));
    }

    @Test
    public void attachedFileIsListedAndSent() throws Exception {
        // Attach opens a popup anchored on its toolbar item and shifted by
        // add_attach_toolbar_x_offset; its first entry, File, starts an ACTION_GET_CONTENT picker
        // for a result.
        shadowOf(mActivity).clickMenuItem(R.id.action_add_attach);
        ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
        assertEquals(R.id.action_add_attach, popup.getAnchorView().getId());
        assertEquals(mActivity.getResources().getDimensionPixelSize(R.dimen.add_attach_toolbar_x_offset), popup.getHorizontalOffset());
        assertEquals("File", popup.getListView().getAdapter().getItem(0));
        popup.performItemClick(0);
        Intent pick = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // The shadow resolver serves the picked URI's bytes, so the list shows the last path
        // segment, notes.txt, and the sent mail carries the content.
        Uri file = Uri.parse("content://picker/files/notes.txt");
        shadowOf(mApp.getContentResolver()).registerInputStream(file, new ByteArrayInputStream("notes".getBytes()));
        shadowOf(mActivity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(file));
        LinearLayout list = mActivity.findViewById(R.id.attachments);
        assertEquals("notes.txt", ((TextView) list.getChildAt(0)).getText().toString());

        body().setText("See the file");
        send();
        JSONObject attachment = new JSONObject(mServer.getMails().get(0)).getJSONArray("attachments").getJSONObject(0);
        assertEquals("notes.txt", attachment.getString("name"));
        // The attachment data travels Base64-encoded; decoding it gives back the five bytes
        // registered for the URI.
        assertEquals("notes", new String(Base64.decode(attachment.getString("data"), Base64.DEFAULT)));
    }

    @Test
    public void unchangedDraftClosesAtOnce() {
        // An untouched draft needs no confirmation, so back finishes the activity at once.
        mActivity.onBackPressed();
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void changedDraftAsksBeforeClosing() {
        body().setText("Half written");
        // Up with an edited body asks first; the negative button dismisses the dialog and keeps
        // the screen open.
        shadowOf(mActivity).clickMenuItem(android.R.id.home);
        // The looper is idled so posted work has run before the latest dialog is read.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertFalse(mActivity.isFinishing());

        // Back brings up the same question, and the positive button closes the screen.
        mActivity.onBackPressed();
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void failedCheckIsShownAndNothingIsSent() throws Exception {
        // An empty body and a body of only spaces both fail the message check.
        send();
        assertEquals("Please write your message", ShadowToast.getTextOfLatestToast());
        body().setText("   ");
        send();
        assertEquals("Please write your message", ShadowToast.getTextOfLatestToast());

        // Without EXTRA_EMAIL the screen has no recipients, and the send is refused with its own
        // message.
        mActivity = open(null);
        body().setText("Nobody to send to");
        send();
        assertEquals("No recipients", ShadowToast.getTextOfLatestToast());

        ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the send is refused before anything reaches the server, as the
        // empty mail list confirms.
        shadowOf(cm).setActiveNetworkInfo(null);
        send();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertTrue(mServer.getMails().isEmpty());
    }

    @Test
    public void serverErrorIsShownAndScreenStays() throws Exception {
        // Pointing server_url at a path the server does not serve makes the post fail; the failure
        // is shown and the screen stays open.
        TestHosts.setServerUrl(mApp, mServer.getUrl() + "missing/");
        body().setText("Lost mail");
        send();
        assertEquals("Message could not be sent", ShadowToast.getTextOfLatestToast());
        assertFalse(mActivity.isFinishing());
    }
}
