/*
 * Content provider that owns an ORMLite database helper for its process. onCreate asks the
 * subclass for the helper once, and other code reaches the helper through the static lookup by
 * authority. The standard data calls are not served.
 */
package ru.pelraro.mailbox.content;

import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

/**
 * A content provider over an ORMLite database helper, which subclasses make in initHelper().
 */
public abstract class OrmContentProvider extends ContentProvider {

    private OrmLiteSqliteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = initHelper();
        // Returning true tells Android that the provider loaded.
        return true;
    }

    public abstract OrmLiteSqliteOpenHelper initHelper();

    public OrmLiteSqliteOpenHelper getDataBaseHelper() {
        return mHelper;
    }

    /**
     * The helper of this process's provider under the authority.
     */
    public static OrmLiteSqliteOpenHelper getDataBaseHelper(Context context, String authority) {
        // The provider must run in this process, because only then does getLocalContentProvider
        // return the provider object to cast. Closing in finally releases the client even if the
        // cast or the call throws.
        ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(authority);
        try {
            return ((OrmContentProvider) client.getLocalContentProvider()).getDataBaseHelper();
        } finally {
            client.close();
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Rows are reached through the helper, so every data call here throws.
        throw new UnsupportedOperationException("Not supported: " + uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not supported: " + uri);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported: " + uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported: " + uri);
    }
}
