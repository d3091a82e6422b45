/*
 * An abstract compose screen. onCreate reads the three address extras into recipients,
 * createContentView binds the body, app info and attachment views, and the options menu adds an
 * always-shown send item. A file picked through the attach popup comes back in onActivityResult,
 * which appends its uri to attachments and a name row to the list. sendFeedback runs the
 * connection check and then the subclass's checks, and stops at the first failure with a toast.
 * Otherwise it lets the subclass fill the parameters and submits the send command through the data
 * manager. Subclasses supply the checks, the parameters, draft emptiness and the close dialog.
 */
package ru.pelraro.fragments.mailbox.newmail;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import hotmail.sign.in.hot.mail.app.R;

import ru.pelraro.mailbox.cmd.CommandCompleteListener;
import ru.pelraro.mailbox.cmd.MailCommand;
import ru.pelraro.mailbox.cmd.sendmessage.SendMailParameters;
import ru.pelraro.mailbox.cmd.sendmessage.SendMessageCommand;
import ru.pelraro.mailbox.cmd.server.ServerCommandStatus;
import ru.pelraro.mailbox.content.impl.CommonDataManager;
import ru.pelraro.mailbox.content.impl.DefaultDataManagerImpl;
import ru.pelraro.registration.validator.UserDataValidator;

/**
 * A new mail: recipients from the starting intent (Intent.EXTRA_EMAIL, EXTRA_CC, EXTRA_BCC), a body,
 * attached files, and a send item that checks the draft before it sends.
 */
public abstract class NewMailFragment extends Fragment {

    /**
     * Ties the file picker's result back to onActivityResult; results with any other code go to
     * the superclass.
     */
    private static final int REQUEST_ATTACH_FILE = 1;

    protected EditText bodyInput;
    protected EditText appInfoInput;
    protected MailRecipients recipients;
    /**
     * Uris picked so far, in pick order; each one also has a name row in the attachments list.
     */
    protected ArrayList<Uri> attachments = new ArrayList<Uri>();
    protected CommonDataManager accountManager;
    private LinearLayout mAttachmentsList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the send item added in onCreateOptionsMenu would not be shown.
        setHasOptionsMenu(true);
        accountManager = DefaultDataManagerImpl.from(getActivity());
        Intent intent = getActivity().getIntent();
        // Built once from the activity's starting intent; a missing extra gives an empty list, so
        // isEmpty also works when the intent has no extras.
        recipients = new MailRecipients(getAddresses(intent, Intent.EXTRA_EMAIL),
                getAddresses(intent, Intent.EXTRA_CC), getAddresses(intent, Intent.EXTRA_BCC));
    }

    private static List<String> getAddresses(Intent intent, String extra) {
        String[] addresses = intent.getStringArrayExtra(extra);
        // Arrays.asList wraps the intent's array at a fixed size, while the missing case gives a
        // growable list.
        return addresses == null ? new ArrayList<String>() : Arrays.asList(addresses);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Delegates to createContentView, which subclasses can override to change the layout.
        return createContentView(inflater, container, savedInstanceState);
    }

    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.mailbox_create_new, container, false);
        bodyInput = rootView.findViewById(R.id.mailbox_create_new_body);
        appInfoInput = rootView.findViewById(R.id.app_info);
        mAttachmentsList = rootView.findViewById(R.id.attachments);
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Uses the action_send id, so onOptionsItemSelected routes the tap to sendFeedback.
        menu.add(Menu.NONE, R.id.action_send, 0, R.string.action_send).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_send:
                sendFeedback();
                return true;
            // The up arrow closes the draft the same way back does in the hosting activity.
            case android.R.id.home:
                close();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Closes the screen at once when the draft is empty, else asks first.
     */
    public void close() {
        if (isDraftEmpty()) {
            getActivity().finish();
        } else {
            showCloseDialog();
        }
    }

    /**
     * A popup at the anchor, shifted by the offsets, whose one entry picks a file to attach.
     */
    protected void showAddAttachMenu(View anchor, int xOffset, int yOffset) {
        final ListPopupWindow popup = new ListPopupWindow(getActivity());
        popup.setAnchorView(anchor);
        // Offsets are in pixels and shift the popup from where it would sit against the anchor.
        popup.setHorizontalOffset(xOffset);
        popup.setVerticalOffset(yOffset);
        popup.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
                new String[]{getString(R.string.attach_file)}));
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissed first, so the popup is gone before the picker opens.
                popup.dismiss();
                // Any MIME type, limited to content that can be opened as a stream, which
                // SendMessageCommand later needs to read its bytes.
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
                // Started from the fragment, so the result comes back to this fragment's
                // onActivityResult.
                startActivityForResult(pick, REQUEST_ATTACH_FILE);
            }
        });
        popup.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful pick for this request is handled; a cancelled pick adds nothing.
        if (requestCode == REQUEST_ATTACH_FILE && resultCode == Activity.RESULT_OK) {
            Uri file = data.getData();
            attachments.add(file);
            TextView fileName = new TextView(getActivity());
            // The row shows the provider's display name, or else the uri's last path segment.
            fileName.setText(SendMessageCommand.getFileName(getActivity(), file));
            mAttachmentsList.addView(fileName);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Checks the recipients read from the intent with RecipientsValidator; it is not called here
     * and is left for subclasses' check lists.
     */
    protected UserDataValidator.Result getRecipientsValidationResult() {
        return new RecipientsValidator().getValidationResult(recipients);
    }

    /**
     * Sends the mail once the connection and the draft pass their checks; the first failed check
     * is shown instead. A sent mail closes the screen.
     */
    protected void sendFeedback() {
        final Activity activity = getActivity();
        List<UserDataValidator.Result> results = new ArrayList<UserDataValidator.Result>();
        // The connection check is always first, so with no network its message wins over any draft
        // error; it is called with null input.
        results.add(new InternetConnectionValidator(activity).getValidationResult(null));
        results.addAll(getValidationResults());
        // Example: if the connection passes but the next check fails, only that check's message is
        // toasted and nothing is sent.
        for (UserDataValidator.Result result : results) {
            if (!result.isOk()) {
                Toast.makeText(activity, result.getMessage(activity), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // The subclass fills the builder, and the parameters are built once and handed to the
        // command.
        SendMailParameters.Builder builder = new SendMailParameters.Builder();
        fillSendParameters(builder);
        // The command gets the application context, while the listener below keeps the captured
        // activity for its toast and finish.
        accountManager.submitRequest(new SendMessageCommand(activity.getApplicationContext(), builder.build()),
                new CommandCompleteListener() {
                    @Override
                    public void onCommandComplete(MailCommand command) {
                        // Success is judged from the command's stored result; a failed send leaves
                        // the screen open so the draft can be sent again.
                        boolean sent = ServerCommandStatus.statusOK(command.getResult());
                        Toast.makeText(activity, sent ? R.string.feedback_sent : R.string.feedback_not_sent, Toast.LENGTH_SHORT).show();
                        if (sent) {
                            activity.finish();
                        }
                    }
                });
    }

    /**
     * Subclass checks, run after the connection check and in list order.
     */
    protected abstract List<UserDataValidator.Result> getValidationResults();

    /**
     * SendMessageCommand reads the recipients and the attachment list, so both must be set here.
     */
    protected abstract void fillSendParameters(SendMailParameters.Builder builder);

    /**
     * Decides whether close() finishes at once or shows the dialog.
     */
    public abstract boolean isDraftEmpty();

    public abstract void showCloseDialog();
}
