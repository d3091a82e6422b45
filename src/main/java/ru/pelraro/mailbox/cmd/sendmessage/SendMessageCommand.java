/*
 * onExecute turns the parameters into one JSON object, POSTs it as UTF-8 and maps a 200 reply to
 * OK. toJson takes the sender from the current mailbox profile and embeds each attachment as
 * base64 produced by readBytes. Every file is therefore read wholly into memory before any byte is
 * sent. Any I/O or JSON failure, including a file that cannot be read, gives ERROR. getFileName is
 * also used by the compose screen to label picked files.
 */
package ru.pelraro.mailbox.cmd.sendmessage;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import ru.pelraro.mailbox.cmd.MailCommand;
import ru.pelraro.mailbox.cmd.server.CommandStatus;
import ru.pelraro.mailbox.content.MailboxProfile;
import ru.pelraro.mailbox.content.impl.DefaultDataManagerImpl;
import ru.pelraro.network.NetworkUtils;

/**
 * Posts the mail as JSON to the mail server, &lt;server_url&gt;send, from the current account. The
 * result is OK with the JSON sent, or ERROR.
 */
public class SendMessageCommand extends MailCommand<SendMailParameters, CommandStatus<?>> {

    private final Context mContext;

    public SendMessageCommand(Context context, SendMailParameters params) {
        super(params);
        mContext = context;
    }

    @Override
    protected CommandStatus<?> onExecute() {
        try {
            // Built before connecting, so an unreadable attachment fails before any request is
            // made.
            JSONObject mail = toJson(getParams());
            HttpURLConnection connection = (HttpURLConnection) new URL(NetworkUtils.getServerUrl(mContext) + "send").openConnection();
            try {
                connection.setRequestMethod("POST");
                // Allows a request body to be written, which this POST needs for the JSON.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(mail.toString().getBytes("UTF-8"));
                // The body is written and closed before getResponseCode, which completes the
                // request and waits for the reply.
                out.close();
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // Success carries the JSON that was sent, not the server's reply, which is
                    // never read.
                    return new CommandStatus.OK<JSONObject>(mail);
                }
                return new CommandStatus.ERROR<JSONObject>();
            } finally {
                connection.disconnect();
            }
        } catch (IOException | JSONException e) {
            return new CommandStatus.ERROR<JSONObject>();
        }
    }

    private JSONObject toJson(SendMailParameters params) throws JSONException, IOException {
        MailboxProfile profile = DefaultDataManagerImpl.from(mContext).getMailboxContext().getProfile();
        // With no profile, from is null, and JSONObject.put with a null value removes the key, so
        // the JSON then has no from field. Each address list becomes an array, empty when there
        // are no addresses.
        JSONObject mail = new JSONObject()
                .put("from", profile == null ? null : profile.getLogin())
                .put("to", new JSONArray(params.getRecipients().getTo()))
                .put("cc", new JSONArray(params.getRecipients().getCopy()))
                .put("bcc", new JSONArray(params.getRecipients().getBlindCopy()))
                .put("subject", params.getSubject())
                .put("header", params.getHeader())
                .put("body", params.getBody());
        // Always present, as an empty array when there are no attachments.
        JSONArray attachments = new JSONArray();
        for (Uri uri : params.getAttachments()) {
            // NO_WRAP keeps the base64 free of newlines; every 3 bytes become 4 characters, so a
            // 300-byte file gives 400.
            attachments.put(new JSONObject()
                    .put("name", getFileName(mContext, uri))
                    .put("data", Base64.encodeToString(readBytes(uri), Base64.NO_WRAP)));
        }
        return mail.put("attachments", attachments);
    }

    private byte[] readBytes(Uri uri) throws IOException {
        InputStream in = mContext.getContentResolver().openInputStream(uri);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Reads at most 8192 bytes at a time and stops when read returns -1, collecting every
            // chunk in order.
            byte[] buffer = new byte[8192];
            for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
                bytes.write(buffer, 0, read);
            }
            return bytes.toByteArray();
        } finally {
            // Closes the stream even when a read fails.
            in.close();
        }
    }

    /**
     * The display name that the file's provider gives, else the last segment of the uri.
     */
    public static String getFileName(Context context, Uri uri) {
        // Asks the provider only for the display-name column; a null cursor or an empty result
        // falls back to the uri.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }
        // For a path ending in /files/report.pdf this gives report.pdf; a uri with no path
        // segments gives null.
        return uri.getLastPathSegment();
    }
}
