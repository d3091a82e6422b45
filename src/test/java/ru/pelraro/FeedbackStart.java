package ru.pelraro;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hotmail.sign.in.hot.mail.app.R;
import ru.pelraro.fragments.mailbox.newmail.FeedbackActivity;
import ru.pelraro.mailbox.content.MailContentProvider;
import ru.pelraro.mailbox.content.MailboxProfile;

/**
 * The start: under Robolectric, stores one account as sign-in would, opens the feedback screen
 * with a support address and prints its prefilled body and its menu items.
 * Run: mvn -q test -Dtest=FeedbackStart
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackStart {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        MailContentProvider.getAccountDao(app).create(new MailboxProfile("user@example.com"));
        Intent intent = new Intent(app, FeedbackActivity.class)
                .putExtra(Intent.EXTRA_EMAIL, new String[]{"support@example.com"});
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();

        System.out.println("Feedback body:");
        System.out.println(((EditText) activity.findViewById(R.id.mailbox_create_new_body)).getText());
        Menu menu = shadowOf(activity).getOptionsMenu();
        System.out.println("Menu items:");
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("  " + menu.getItem(i).getTitle());
        }
    }
}
