/*
 * Opens contacts.db through ORMLite, apart from mailbox.db. It creates the contact and phone
 * tables when the file is new and rebuilds both on a version change, which discards stored
 * contacts.
 */
package ru.pelraro.mailbox.content.contact;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The contacts database, contacts.db, with the contact and phone tables.
 */
public class ContactsHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "contacts.db";
    /**
     * Raising this makes Android call onUpgrade on the next open.
     */
    private static final int DATABASE_VERSION = 1;

    public ContactsHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, Contact.class);
            TableUtils.createTable(connectionSource, Phone.class);
        } catch (SQLException e) {
            // An unchecked exception stops the open, because onCreate cannot throw SQLException.
            throw new IllegalStateException("Can't create " + DATABASE_NAME, e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // Drops the tables in reverse of the order they were created; passing true ignores
            // errors such as a missing table.
            TableUtils.dropTable(connectionSource, Phone.class, true);
            TableUtils.dropTable(connectionSource, Contact.class, true);
        } catch (SQLException e) {
            throw new IllegalStateException("Can't upgrade " + DATABASE_NAME, e);
        }
        onCreate(database, connectionSource);
    }
}
