/*
 * Opens mailbox.db through ORMLite and builds its schema from the TABLES list. A new database gets
 * one table per class, in list order. A version change drops every listed table and creates them
 * again, so stored data is lost on upgrade.
 */
package ru.pelraro.mailbox.content;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import ru.pelraro.mailbox.content.contact.Phone;
import ru.pelraro.util.push.NewMailPush;

/**
 * The app database, mailbox.db, with a table for every entity MailContentProvider serves.
 */
public class SqliteHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "mailbox.db";
    /**
     * Raising this makes Android call onUpgrade on the next open.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * A table exists only if its class is listed here. Adding a class without a version bump
     * leaves existing databases without that table, since onCreate runs only when the file is new.
     */
    private static final Class<?>[] TABLES = {
            MailBoxFolder.class, MailMessage.class, MailMessageContent.class, Attach.class,
            AttachLink.class, AttachCloud.class, MailboxProfile.class, Session.class, Filter.class,
            FilterCondition.class, NewMailPush.class, BannersContent.class, AdvertisingBanner.class,
            AdsStatistic.class, AdvertisingSettingsImpl.class, AdvertisingUrl.class, Phone.class,
            MailThreadRepresentation.class, MailThread.class, ConfigurationContent.class, Plate.class
    };

    public SqliteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                TableUtils.createTable(connectionSource, table);
            }
        } catch (SQLException e) {
            // Wrapping in an unchecked exception stops the open, because onCreate cannot throw
            // SQLException.
            throw new IllegalStateException("Can't create " + DATABASE_NAME, e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            for (Class<?> table : TABLES) {
                // Passing true ignores errors, so a table missing from an old database does not
                // stop the others from being dropped.
                TableUtils.dropTable(connectionSource, table, true);
            }
        } catch (SQLException e) {
            throw new IllegalStateException("Can't upgrade " + DATABASE_NAME, e);
        }
        onCreate(database, connectionSource);
    }
}
