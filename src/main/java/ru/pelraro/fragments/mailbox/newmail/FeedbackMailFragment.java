/*
 * Turns the general new-mail screen into a feedback form. It hides the address and subject fields
 * and prefills the body with device, app, account, network, locale and time-zone details. On send
 * it uses a fixed subject and puts a pipe-separated app info string in a header. createContentView
 * stores the generated template in defaultBody, which the body validator compares against, so it
 * must run before validation. Validation is cut down to recipients and body checks, and after a
 * send an analytics event is tracked while the fragment is still attached.
 */
package ru.pelraro.fragments.mailbox.newmail;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.TimeZone;

import hotmail.sign.in.hot.mail.app.R;

import ru.pelraro.analytics.Analytics;
import ru.pelraro.analytics.AnalyticsContextMarker;
import ru.pelraro.analytics.AnalyticsTracker;
import ru.pelraro.ctrl.dialogs.ClosingDialog;
import ru.pelraro.fragments.utils.ActionChain;
import ru.pelraro.mailbox.cmd.sendmessage.SendMailParameters;
import ru.pelraro.mailbox.content.MailboxProfile;
import ru.pelraro.registration.validator.UserDataValidator;

public class FeedbackMailFragment extends NewMailFragment {

    /**
     * Template text put into the body field; null until createContentView runs.
     */
    private String defaultBody;

    public static FeedbackMailFragment newInstance() {
        return new FeedbackMailFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resizing the window for the soft keyboard keeps the body field visible while typing.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }


    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.createContentView(inflater, container, savedInstanceState);

        // Recipients, copies and subject are not edited on this screen, so their rows and the
        // dividers between them are hidden.
        rootView.findViewById(R.id.to).setVisibility(View.GONE);
        rootView.findViewById(R.id.copy).setVisibility(View.GONE);
        rootView.findViewById(R.id.blind_copy).setVisibility(View.GONE);
        rootView.findViewById(R.id.copy_blind_copy).setVisibility(View.GONE);
        rootView.findViewById(R.id.gray_line_divider_1).setVisibility(View.GONE);
        rootView.findViewById(R.id.gray_line_divider3).setVisibility(View.GONE);
        rootView.findViewById(R.id.gray_line_divider_4).setVisibility(View.GONE);
        rootView.findViewById(R.id.gray_line_divider_5).setVisibility(View.GONE);
        rootView.findViewById(R.id.attachments_top_line).setVisibility(View.GONE);
        rootView.findViewById(R.id.theme_layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.subject).setVisibility(View.GONE);
        rootView.findViewById(R.id.subject_label).setVisibility(View.GONE);
        EditText feedbackMessage = rootView.findViewById(R.id.mailbox_create_new_body);
        // Kept so getBodyValidationResult can tell an untouched template from a real message.
        defaultBody = buildFeedbackText();
        feedbackMessage.setText(defaultBody);
        return rootView;
    }

    private UserDataValidator.Result getBodyValidationResult() {
        // A new validator on each call picks up the current defaultBody.
        UserDataValidator<String> bodyValidator = new FeedbackBodyValidator(defaultBody);
        return bodyValidator.getValidationResult(bodyInput.getText().toString());
    }

    @Override
    protected List<UserDataValidator.Result> getValidationResults() {
        // Replaces the parent's checks with exactly two results, recipients first and then body.
        List<UserDataValidator.Result> result = new ArrayList<UserDataValidator.Result>();
        result.add(getRecipientsValidationResult());
        result.add(getBodyValidationResult());
        return result;
    }

    @Override
    protected void fillSendParameters(SendMailParameters.Builder builder) {
        // The subject comes from a resource rather than the hidden subject field, and the app info
        // goes into a header rather than the body.
        builder.setRecipients(recipients)
                .setSubject(getString(R.string.feedback_email))
                .setHeader(getAppInfo())
                .setBody(bodyInput.getText().toString())
                .setAttachments(attachments);
    }

    private String getAppInfo() {
        // Gives "App|Android <release>|<model>|<app name> <app version>, <fixed
        // suffix>|<appInfoInput text>", where the last field is whatever the user typed and may be
        // empty.
        return new StringBuilder()
                .append("App|")
                .append("Android ").append(android.os.Build.VERSION.RELEASE)
                .append("|")
                .append(Build.MODEL)
                .append("|")
                .append(getActivity().getResources().getString(R.string.about_dialog_app_name)).append(" ").append(getActivity().getResources().getString(R.string.app_version)).append(", hotmail")
                .append("|")
                .append(appInfoInput.getText().toString())
                .toString();
    }

    private String buildFeedbackText() {
        StringBuilder builder = new StringBuilder();
        // The three leading newlines leave room for the user's own text above the separator;
        // isDraftEmpty tests for this prefix.
        builder.append("\n\n\n=====\n" + getString(R.string.feedback_please_text) + "=====\n")
                .append(getString(R.string.feedback_os)).append(android.os.Build.VERSION.RELEASE).append(", ").append(android.os.Build.DISPLAY).append("\n")
                .append(getString(R.string.google_play_services)).append(": ").append(GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE).append("\n")
                .append(getString(R.string.feedback_device)).append(getDeviceModel()).append("\n")
                .append(getString(R.string.feedback_app)).append(getActivity().getResources().getString(R.string.app_version)).append(", hotmail").append("\n")
                .append(getString(R.string.feedback_user)).append(getAccountLogins()).append("\n")
                .append(getString(R.string.feedback_accounts_count)).append(accountManager.getAccounts().size()).append("\n")
                .append(getString(R.string.feedback_net_status)).append(getNetworkStatus(getActivity().getApplicationContext())).append("\n");
        String language = getString(R.string.feedback_language);
        String country = getString(R.string.feedback_country);
        // getISO3Language and getISO3Country throw MissingResourceException when the locale has no
        // three-letter code; both lines then fall back to the whole locale's string form.
        try {
            language = language + getResources().getConfiguration().locale.getISO3Language() + "\n";
            country = country + getResources().getConfiguration().locale.getISO3Country() + "\n";
        } catch (MissingResourceException e) {
            language = language + getResources().getConfiguration().locale + "\n";
            country = country + getResources().getConfiguration().locale + "\n";
        }
        builder.append(language).append(country);
        // Appends the short standard-time name (false means the daylight-saving name is not used),
        // then the zone ID.
        builder.append(getString(R.string.time_zone)).append(TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT)).append(" ").append(TimeZone.getDefault().getID()).append("\n");

        return builder.toString();
    }

    private String getAccountLogins() {
        StringBuilder builder = new StringBuilder();
        // Each login is followed by ", ", so logins "a" and "b" leave "a, b, " before trimming.
        for (MailboxProfile profile : getMailboxProfiles()) {
            builder.append(profile.getLogin()).append(", ");
        }
        return removeTrailingSeparator(builder).toString();
    }

    private static StringBuilder removeTrailingSeparator(StringBuilder builder) {
        // Deletes everything from the last ", " to the end; with no account there is none.
        int separator = builder.lastIndexOf(", ");
        // In "a, b, " the last ", " starts at index 4, so indexes 4 to 6 are removed, leaving "a,
        // b".
        return separator < 0 ? builder : builder.replace(separator, builder.length(), "");
    }

    private List<MailboxProfile> getMailboxProfiles() {
        return accountManager.getAccounts();
    }

    public static String getNetworkStatus(Context context) {
        String status;
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null result, meaning no active network, falls through to the no-connection branch.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                status = context.getString(R.string.feedback_wifi_connection);
            } else {
                if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // For mobile data the platform's subtype name, such as "LTE", is reported
                    // instead of a resource string.
                    status = netInfo.getSubtypeName();
                } else {
                    status = context.getString(R.string.feedback_unknown_connection);
                }
            }
        } else {
            status = context.getString(R.string.feedback_no_connection);
        }
        return status;
    }

    public static String getDeviceModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Case-sensitive prefix check: manufacturer "Acme" gives "Acme X1" both for model "Acme
        // X1" and for model "X1".
        if (!model.startsWith(manufacturer)) {
            return manufacturer + " " + model;
        }
        return model;
    }

    @Override
    public boolean isDraftEmpty() {
        // True only when recipients are set, the body still begins with the template's three
        // newlines, and the app info field is blank.
        return !recipients.isEmpty() && bodyInput.getText().toString().startsWith("\n\n\n") && appInfoInput.getText().toString().length() == 0;
    }

    @Override
    public void showCloseDialog() {
        // Shows the closing dialog under the tag "feedback_closing_dialog" from a Runnable started
        // through ActionChain on the current activity.
        ActionChain.from(getActivity())
                .then(new Runnable() {
                    @Override
                    public void run() {
                        new ClosingDialog().show(getFragmentManager(), "feedback_closing_dialog");
                    }
                }).start();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The attach item, with order 0, is added before the parent adds its own menu items.
        addAttachMenuItem(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void addAttachMenuItem(Menu menu) {
        MenuItem attachMenuItem = menu.add(Menu.NONE, R.id.action_add_attach, 0, R.string.action_attach_add);
        attachMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        attachMenuItem.setIcon(R.drawable.ic_action_attach);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_add_attach:
                // Anchors the attach popup to the toolbar's attach item view, shifted by the two
                // dimension offsets; any other item goes to the parent, and its result is
                // returned.
                showAddAttachMenu(getActivity().findViewById(R.id.action_add_attach), getResources().getDimensionPixelSize(R.dimen.add_attach_toolbar_x_offset),
                        getResources().getDimensionPixelSize(R.dimen.add_attach_toolbar_y_offset));
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Analytics
    @Override
    protected void sendFeedback() {
        // The parent's send runs first, and tracking happens only after it returns.
        super.sendFeedback();
        ContextWrapper contextForAnalytics;
        // getActivity returns null once the fragment is detached, so only an attached fragment
        // gives the tracker a real activity.
        if (isAdded()) {
            contextForAnalytics = getActivity();
        } else {
            // placeholder context when the fragment is detached; no event is tracked for it
            contextForAnalytics = new AnalyticsContextMarker();
        }
        Map<String, String> params = new LinkedHashMap<>();
        params.put("Action", "Send");

        // Tracks a single "Feedback_Action" event with Action=Send, and only for an attached
        // fragment.
        if (!(contextForAnalytics instanceof AnalyticsContextMarker)) {
            AnalyticsTracker.getInstance(contextForAnalytics).trackEvent("Feedback_Action", params);
        }
    }
}
