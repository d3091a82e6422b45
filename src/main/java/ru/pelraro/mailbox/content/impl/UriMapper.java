/*
 * Maps content URIs under the mailbox provider authority to MIME type strings, and builds folder
 * and filter URIs for an account. A static UriMatcher, filled once when the class loads, turns a
 * URI into one of the integer match codes. getContentType then switches on that code and throws
 * IllegalArgumentException for any URI that matches no pattern. The builder methods append
 * per-account paths to the base CONTENT_URI constants declared on MailBoxFolder and Filter.
 */
package ru.pelraro.mailbox.content.impl;

import android.content.UriMatcher;
import android.net.Uri;

import ru.pelraro.mailbox.content.Filter;
import ru.pelraro.mailbox.content.MailBoxFolder;

public class UriMapper {
    /**
     * Prefixes for directory (many rows) and single-item MIME types. getContentType appends a
     * suffix naming the kind of content to most of them.
     */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.hotmail.mailbox.content.";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.hotmail.mailbox.content.";

    /**
     * Match codes returned by sUriMatcher. They only need to differ from each other and from
     * UriMatcher.NO_MATCH, which is -1.
     */
    private static final int FOLDERS = 1;
    private static final int MAILS_ALL = 2;
    private static final int MAILS = 3;
    private static final int MAIL_ID = 4;
    private static final int MAIL_BODY_ID = 5;
    private static final int MAIL_ATTACHES = 6;
    private static final int MAIL_ATTACHE_ID = 7;
    private static final int ACCOUNTS = 8;
    private static final int ACCOUNT_ID = 9;
    private static final int SESSIONS = 10;
    private static final int SESSION_ID = 11;
    private static final int FILTERS = 14;
    private static final int THREAD_REPRESENTATION = 15;
    private static final int THREAD_REPRESENTATION_ID = 16;
    private static final int CONFIGURATION_CONTENT = 17;
    private static final int CONFIGURATION_CONTENT_ID = 18;
    private static final int CONTACTS_ALL = 19;

    /**
     * In these patterns * matches any one segment and # matches only digits. For example,
     * account/x/folder/abc matches no pattern and reaches the default case.
     */
    private static UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sUriMatcher.addURI("com.hotmail.mailbox.content", "account", ACCOUNTS);
        sUriMatcher.addURI("com.hotmail.mailbox.content", "account/*", ACCOUNT_ID);
        sUriMatcher.addURI("com.hotmail.mailbox.content", "account/*/session", SESSIONS);
        sUriMatcher.addURI("com.hotmail.mailbox.content", "account/*/session/*", SESSION_ID);
        sUriMatcher.addURI("com.hotmail.mailbox.content", "account/*/folder", FOLDERS);
        // A numeric segment after folder selects the mail list of that folder, not a single folder
        // item.
        sUriMatcher.addURI("com.hotmail.mailbox.content", "account/*/folder/#", MAILS);
        sUriMatcher.addURI("com.hotmail.mailbox.content", "account/*/mail", MAILS_ALL);
        sUriMatcher.addURI("com.hotmail.mailbox.content", "account/*/mail/#", MAIL_ID);
        sUriMatcher.addURI("com.hotmail.mailbox.content", "account/*/mail/#/body", MAIL_BODY_ID);
        sUriMatcher.addURI("com.hotmail.mailbox.content", "account/*/mail/#/attachments", MAIL_ATTACHES);
        sUriMatcher.addURI("com.hotmail.mailbox.content", "account/*/mail/#/attachment/#", MAIL_ATTACHE_ID);
        sUriMatcher.addURI("com.hotmail.mailbox.content", "account/*/filters/", FILTERS);
        sUriMatcher.addURI("com.hotmail.mailbox.content", "account/*/thread_representation", THREAD_REPRESENTATION);
        sUriMatcher.addURI("com.hotmail.mailbox.content", "account/*/thread_representation/*", THREAD_REPRESENTATION_ID);

        sUriMatcher.addURI("com.hotmail.mailbox.content", "configuration", CONFIGURATION_CONTENT);
        sUriMatcher.addURI("com.hotmail.mailbox.content", "configuration/*", CONFIGURATION_CONTENT_ID);

        // Registered twice, with and without a trailing slash, under the same CONTACTS_ALL code.
        sUriMatcher.addURI("com.hotmail.mailbox.content", "account/*/contacts", CONTACTS_ALL);
        sUriMatcher.addURI("com.hotmail.mailbox.content", "account/*/contacts/", CONTACTS_ALL);
    }



    String getContentType(Uri uri) {
        int uriType = sUriMatcher.match(uri);
        // Example: the authority plus account/a/mail/42 matches MAIL_ID and yields the item prefix
        // plus mail_message. MAILS_ALL and MAILS share one directory type.
        switch (uriType) {
            case ACCOUNTS:
                return CONTENT_TYPE + "accounts";
            case ACCOUNT_ID:
                return CONTENT_ITEM_TYPE + "accounts";
            case SESSIONS:
                return CONTENT_TYPE + "sessions";
            case SESSION_ID:
                return CONTENT_ITEM_TYPE + "sessions";
            case FOLDERS:
                return CONTENT_TYPE + "folder";
            case MAILS_ALL:
                return CONTENT_TYPE + "mail_message";
            case MAILS:
                return CONTENT_TYPE + "mail_message";
            // The attachment codes return the bare prefixes with no suffix.
            case MAIL_ATTACHES:
                return CONTENT_TYPE ;
            case MAIL_BODY_ID:
                return CONTENT_ITEM_TYPE + "mail_message_content";
            case MAIL_ID:
                return CONTENT_ITEM_TYPE + "mail_message";
            case MAIL_ATTACHE_ID:
                return CONTENT_ITEM_TYPE;
            case FILTERS:
                return CONTENT_TYPE + "filters_table";
            case THREAD_REPRESENTATION:
                return CONTENT_TYPE + "mail_thread_representation";
            case THREAD_REPRESENTATION_ID:
                return CONTENT_ITEM_TYPE + "mail_thread_representation";
            case CONFIGURATION_CONTENT:
                return CONTENT_TYPE + "configuration";
            case CONFIGURATION_CONTENT_ID:
                return CONTENT_ITEM_TYPE + "configuration";
            // Contacts use a full type string of their own instead of the shared prefixes.
            case CONTACTS_ALL:
                return "vnd.android.cursor.dir/vnd.com.hotmail.mailbox.contacts.contact";
            default:
                // The message includes the matched code, which is -1 when no pattern matched.
                throw new IllegalArgumentException("Unsupported uri " + uri + ", matched value = " + uriType);
        }
    }

    /**
     * Appends account/folder to the folder base URI. For example, account acct gives
     * base/acct/folder.
     */
    public static Uri getFolderContentUri(String account) {
        return Uri.withAppendedPath(MailBoxFolder.CONTENT_URI, account + "/folder");
    }

    /**
     * appendEncodedPath inserts folderId as-is, so the caller must pass an already URI-encoded
     * value.
     */
    public static Uri getFolderItemUri(String account, String folderId) {
        return getFolderContentUri(account).buildUpon().appendEncodedPath(folderId).build();
    }

    public static Uri getFilterContentUri(String account) {
        return Uri.withAppendedPath(Filter.CONTENT_URI, account + "/filters");
    }

    /**
     * Account-free variant that appends only filters to the filter base URI.
     */
    public static Uri getFilterContentUri() {
        return Uri.withAppendedPath(Filter.CONTENT_URI, "filters");
    }

    /**
     * Uses the literal account segment any, giving base/any/folder.
     */
    public static Uri getFolderContentUri() {
        return getFolderContentUri("any");
    }
}
