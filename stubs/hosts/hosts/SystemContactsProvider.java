package hosts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Stand-in for the platform contacts provider (authority com.android.contacts), which Robolectric
 * lacks and which is not rebuilt. It keeps, in an in-memory SQLite database, the rows that the test
 * or run that registers it inserts, and answers only what the app asks of it: raw_contacts, data
 * (joined with raw_contacts, so account_type and contact_id are selectable) and
 * contacts/filter/TEXT?limit=N (the contacts with a data1 value that starts with TEXT).
 */
public class SystemContactsProvider extends ContentProvider {

    private static final int RAW_CONTACTS = 1;
    private static final int DATA = 2;
    private static final int FILTER = 3;

    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sUriMatcher.addURI("com.android.contacts", "raw_contacts", RAW_CONTACTS);
        sUriMatcher.addURI("com.android.contacts", "data", DATA);
        sUriMatcher.addURI("com.android.contacts", "contacts/filter/*", FILTER);
    }

    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, account_type TEXT)");
        mDb.execSQL("CREATE TABLE data_rows (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
                + " mimetype TEXT, data1 TEXT, data2 TEXT, data3 TEXT)");
        mDb.execSQL("CREATE VIEW data AS SELECT d.*, r.contact_id, r.account_type"
                + " FROM data_rows d JOIN raw_contacts r ON d.raw_contact_id = r._id");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (sUriMatcher.match(uri)) {
            case RAW_CONTACTS:
                return mDb.query("raw_contacts", projection, selection, selectionArgs, null, null, sortOrder);
            case DATA:
                return mDb.query("data", projection, selection, selectionArgs, null, null, sortOrder);
            case FILTER:
                String limit = uri.getQueryParameter("limit");
                // The projection and sort order are ignored here and only _id comes back, while
                // the platform contacts provider applies them to its contact columns.
                return mDb.rawQuery("SELECT DISTINCT contact_id AS _id FROM data WHERE data1 LIKE ? LIMIT ?",
                        new String[]{uri.getLastPathSegment() + "%", limit == null ? "-1" : limit});
            default:
                throw new IllegalArgumentException("Not offered by this stand-in: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        switch (sUriMatcher.match(uri)) {
            case RAW_CONTACTS:
                return ContentUris.withAppendedId(uri, mDb.insert("raw_contacts", null, values));
            case DATA:
                return ContentUris.withAppendedId(uri, mDb.insert("data_rows", null, values));
            default:
                throw new IllegalArgumentException("Not offered by this stand-in: " + uri);
        }
    }

    @Override
    public String getType(Uri uri) {
        // This always gives null, whereas the platform contacts provider answers MIME types for
        // these URIs.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not offered by this stand-in: " + uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not offered by this stand-in: " + uri);
    }
}
