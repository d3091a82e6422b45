/*
 * Serves the app's own contact store, a SQLite database opened through ContactsHelper, as a
 * content provider. A static UriMatcher maps each request URI to one of five codes. Each CRUD
 * method switches on that code to pick a table and a fixed where clause, and prepends arguments
 * taken from the URI path to the caller's selection arguments. Contacts live in the contact table.
 * Phones live in Phone's table and are addressed by account and email, which a subquery resolves
 * to the contact's row id. Writes that succeed notify the content resolver, so cursors registered
 * by query can refresh.
 */
package ru.pelraro.mailbox.content.contact;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

import java.util.List;

import ru.pelraro.mailbox.content.OrmContentProvider;
import ru.pelraro.util.SelectionArgs;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.LogConfig;

@LogConfig(logLevel = Level.V, logTag = "ContactsProvider")
public class ContactsProvider extends OrmContentProvider {

    public static final String CONTACTS_AUTHORITY = "com.hotmail.mailbox.contacts";

    /**
     * Only the codes passed to addURI are handled by the switches below; anything else, including
     * the root code 0, falls to a default branch that throws.
     */
    private static final UriMatcher sUriMatcher;

    private static final int ALL = 1;
    private static final int ID = 2;
    private static final int ALL_FOR_ACCOUNT = 3;
    private static final int SEARCH = 4;
    private static final int PHONES_FOR_CONTACT = 5;

    static {
        sUriMatcher = new UriMatcher(0);
        sUriMatcher.addURI(CONTACTS_AUTHORITY, "//", ALL);
        sUriMatcher.addURI(CONTACTS_AUTHORITY, "/#", ID);
        sUriMatcher.addURI(CONTACTS_AUTHORITY, "/account/*", ALL_FOR_ACCOUNT);
        sUriMatcher.addURI(CONTACTS_AUTHORITY, "/search/*", SEARCH);
        sUriMatcher.addURI(CONTACTS_AUTHORITY, "/" + Phone.URI_PART + "/*/*", PHONES_FOR_CONTACT);
        sUriMatcher.addURI(CONTACTS_AUTHORITY, "/", ALL);
        sUriMatcher.addURI(CONTACTS_AUTHORITY, "#", ID);
        sUriMatcher.addURI(CONTACTS_AUTHORITY, "account/*", ALL_FOR_ACCOUNT);
        sUriMatcher.addURI(CONTACTS_AUTHORITY, "search/*", SEARCH);
        sUriMatcher.addURI(CONTACTS_AUTHORITY, Phone.URI_PART + "/*/*", PHONES_FOR_CONTACT);
    }

    /**
     * Supplies the helper behind getDataBaseHelper(), which every database access in this class
     * goes through.
     */
    @Override
    public OrmLiteSqliteOpenHelper initHelper() {
        return new ContactsHelper(getContext());
    }

    /**
     * Collection URIs report a dir MIME type and the single-id URI an item type; phone lists use
     * Phone.CONTENT_TYPE, and unmatched URIs throw.
     */
    @Override
    public String getType(Uri uri) {
        final String result;

        switch (sUriMatcher.match(uri)) {
            case ALL:
            case ALL_FOR_ACCOUNT:
            case SEARCH:
                result = "vnd.android.cursor.dir/vnd.com.hotmail.mailbox.contacts.contact";
                break;
            case ID:
                result = "vnd.android.cursor.item/vnd.com.hotmail.mailbox.contacts.contact";
                break;
            case PHONES_FOR_CONTACT:
                result = Phone.CONTENT_TYPE;
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return result;
    }

    /**
     * Deletes the rows chosen by the URI code, then notifies the request URI. For ALL and ID the
     * related phone rows go too, but the returned count covers contact rows only.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = getDataBaseHelper().getWritableDatabase();
        final int count;

        switch (sUriMatcher.match(uri)) {
            case ALL:
                count = db.delete("contact", selection, selectionArgs);
                // Clears the whole phone table whatever selection was given.
                db.delete(Phone.TABLE_NAME, null, null);
                break;
            case ID:
                String contactId = getContactId(uri);
                count = db.delete("contact", BaseColumns._ID + " = ?", new String[]{contactId});
                db.delete(Phone.TABLE_NAME, Phone.COL_NAME_CONTACT + " = ?", new String[]{contactId});
                break;
            case ALL_FOR_ACCOUNT:
                String account = getContactAccount(uri);
                // The account clause comes first, so the account is prepended to selectionArgs to
                // bind its placeholder before any placeholder in the caller's selection.
                count = db.delete("contact", "account = ?" +
                        (selection == null ? "" : " AND " + selection), SelectionArgs.prepend(selectionArgs, new String[]{account}));
                break;
            case PHONES_FOR_CONTACT:
                String accountPhones = getContactAccount(uri);
                String emailPhones = getContactEmail(uri);
                // Phones are matched through getContactIdSelect's subquery, bound account first
                // and email second; the caller's selection is not applied here.
                count = db.delete(Phone.TABLE_NAME, Phone.COL_NAME_CONTACT + " = " + getContactIdSelect(),
                        new String[]{accountPhones, emailPhones});
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);

        return count;
    }

    /**
     * Subquery that resolves an account and email pair to a contact _id. Its two placeholders must
     * be bound in that order: account, then email.
     */
    private String getContactIdSelect() {
        return "(SELECT " + BaseColumns._ID + " FROM contact" +
                " WHERE account = ? AND email = ?)";
    }

    /**
     * Copies the values so the caller's object stays unchanged, since insertPhone adds a column to
     * the copy. A preset _id is refused because the row id is generated. Only ALL and
     * PHONES_FOR_CONTACT URIs accept inserts.
     */
    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        if (contentValues == null) {
            throw new IllegalArgumentException("Content Values can't be null");
        }
        ContentValues values = new ContentValues(contentValues);
        if (values.containsKey(BaseColumns._ID)) {
            throw new IllegalArgumentException("Content Values for contact shouldn't contain _id" + "key");
        }

        switch (sUriMatcher.match(uri)) {
            case ALL:
                return insertContact(uri, values);
            case PHONES_FOR_CONTACT:
                return insertPhone(uri, values);
            default:
                throw new IllegalArgumentException("Cant insert to the uri " + uri);
        }
    }

    /**
     * Returns 0 when no contact matches, and the first returned row's id when several do. The
     * cursor is closed in finally even if reading throws.
     */
    private long findContactId(String account, String email) {
        long id = 0;
        SQLiteDatabase db = getDataBaseHelper().getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("contact", new String[]{BaseColumns._ID}, "account = ? AND email = ?", new String[] {account, email}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                id = cursor.getLong(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return id;
    }

    /**
     * SQLiteDatabase.insert returns -1 on failure, so only a positive id counts as success. The
     * URI returned and notified is Contact.CONTENT_URI with that id appended, not the request URI.
     */
    private Uri insertContact(final Uri uri, final ContentValues values) {
        SQLiteDatabase db = getDataBaseHelper().getWritableDatabase();
        final long rowId = db.insert("contact", "", values);
        if (rowId > 0) {
            Uri uriInsertedContact = ContentUris.withAppendedId(Contact.CONTENT_URI, rowId);
            getContext().getContentResolver().notifyChange(uriInsertedContact, null);
            return uriInsertedContact;
        }
        throw new SQLException("Error while inserting " + uri + " with content values " + values);
    }

    /**
     * Fills the contact column from the URI's account and email, so callers supply only the phone
     * fields; when no contact matches, findContactId's 0 is stored. The new URI appends the row id
     * to the request URI, e.g. .../contact_phones/<account>/<email>/5.
     */
    private Uri insertPhone(final Uri uri, final ContentValues contentValues) {
        String email = getContactEmail(uri);
        String account = getContactAccount(uri);
        contentValues.put(Phone.COL_NAME_CONTACT, findContactId(account, email));

        SQLiteDatabase db = getDataBaseHelper().getWritableDatabase();
        final long rowId = db.insert(Phone.TABLE_NAME, "", contentValues);
        if (rowId > 0) {
            Uri uriInsertedContact = ContentUris.withAppendedId(uri, rowId);
            getContext().getContentResolver().notifyChange(uriInsertedContact, null);
            return uriInsertedContact;
        }
        throw new SQLException("Error while inserting " + uri + " with content values " + contentValues);
    }

    /**
     * Each URI code picks a table, a fixed where clause and its arguments. URI-derived arguments
     * are prepended because the fixed clause always comes before the caller's selection in the
     * combined where.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final String where;
        final String table;
        final String[] args;

        switch (sUriMatcher.match(uri)) {
            // An empty where lets the caller's selection stand alone, or selects every contact
            // when the selection is empty too.
            case ALL:
                where = "";
                table = "contact";
                args = selectionArgs;
                break;
            case ID:
                where = BaseColumns._ID + " = ?";
                table = "contact";
                String id = getContactId(uri);
                args = SelectionArgs.prepend(selectionArgs, new String[] {id});
                break;
            case ALL_FOR_ACCOUNT:
                where = "account = ?";
                table = "contact";
                String account = getContactAccount(uri);
                args = SelectionArgs.prepend(selectionArgs, new String[] {account});
                break;
            case PHONES_FOR_CONTACT:
                where = Phone.COL_NAME_CONTACT + " = " + getContactIdSelect();
                table = Phone.TABLE_NAME;
                String accountPhones = getContactAccount(uri);
                String emailPhones = getContactEmail(uri);
                args = SelectionArgs.prepend(selectionArgs, new String[]{accountPhones, emailPhones});
                break;
            default:
                throw new IllegalArgumentException("Unknown uri " + uri);
        }

        SQLiteDatabase db = getDataBaseHelper().getWritableDatabase();
        // Example: URI .../42 with selection "email = ?" and args {"a"} gives "_id = ? AND email =
        // ?", bound to {"42", "a"}.
        String concatenatedWhere = TextUtils.isEmpty(selection) ? where
            : TextUtils.isEmpty(where) ? selection : where + " AND " + selection;
        Cursor c = db.query(table, projection, concatenatedWhere, args, null, null, sortOrder);
        // Cursors watch the request URI. Delete and update notify the request URI, while inserts
        // notify the new row's URI: Contact.CONTENT_URI or the phone URI with the new id appended.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    /**
     * Accepts only ALL and ALL_FOR_ACCOUNT and always writes the contact table, so phone rows
     * cannot be updated through this method.
     */
    @Override
    public int update(Uri uri, final ContentValues contentValues, String selection, String[] selectionArgs) {
        if (contentValues == null) {
            throw new IllegalArgumentException("Content Values can't be null");
        }

        final String where;
        final String[] args;
        switch (sUriMatcher.match(uri)) {
            case ALL:
                where = selection;
                args = selectionArgs;
                break;
            case ALL_FOR_ACCOUNT:
                String account = getContactAccount(uri);
                where = "account = ?" +
                        (selection == null ? "" : " AND " + selection);
                args = SelectionArgs.prepend(selectionArgs, new String[]{account});
                break;
            case ID:
            case PHONES_FOR_CONTACT:
            case SEARCH:
            default:
                throw new IllegalArgumentException("Unknown uri " + uri);
        }

        SQLiteDatabase db = getDataBaseHelper().getWritableDatabase();
        final int rowsAffected = db.update("contact", contentValues, where, args);
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsAffected;
    }

    /**
     * For ID URIs the # pattern guarantees digits; the value stays a string because it is bound as
     * a selection argument.
     */
    private String getContactId(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 1) {
            throw new IllegalArgumentException("Invalid uri" + uri);
        }
        return segments.get(segments.size() - 1);
    }

    /**
     * Segment 1 is the account both in account/<account> and in contact_phones/<account>/<email>;
     * a path with fewer than two segments throws.
     */
    private String getContactAccount(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 2) {
            throw new IllegalArgumentException("Invalid uri" + uri);
        }
        return segments.get(1);
    }

    /**
     * Segment 2 is the email in contact_phones/<account>/<email>; shorter paths throw.
     */
    private String getContactEmail(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 3) {
            throw new IllegalArgumentException("Invalid uri" + uri);
        }
        return segments.get(2);
    }

}
