/*
 * Serves the mail database as an Android content provider: a static UriMatcher maps paths under
 * AUTHORITY to integer codes, and getType turns the codes it knows into MIME types. The static
 * getters hand out ORMLite DAOs for each stored entity class. Almost all of them go through
 * getDao, which asks getDataBaseHelper for the helper tied to AUTHORITY. initHelper supplies a
 * SqliteHelper built on the provider's context.
 */
package ru.pelraro.mailbox.content;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import ru.pelraro.mailbox.content.contact.Phone;
import ru.pelraro.util.log.Level;
import ru.pelraro.util.log.LogConfig;
import ru.pelraro.util.push.NewMailPush;

@LogConfig(logTag = "MailContentProvider", logLevel = Level.I)
public class MailContentProvider extends OrmContentProvider {
    private static final int FOLDERS = 1;
    private static final int MAILS_ALL = 2;
    private static final int MAILS = 3;
    private static final int MAIL_ID = 4;
    private static final int MAIL_BODY_ID = 5;
    private static final int MAIL_ATTACHES = 6;
    private static final int MAIL_ATTACHE_ID = 7;
    private static final int COLLECTORS = 8;
    public static final String AUTHORITY = "com.hotmail.mailbox.content";
    /**
     * Built with 0 as the no-match code, and no case in getType uses 0, so an unknown URI reaches
     * the default branch and throws.
     */
    private static UriMatcher sUriMatcher = new UriMatcher(0);

    static {
        // The first segment is a wildcard for any text. "#" accepts only digits, so
        // ".../acc/folder/5" gives MAILS while ".../acc/folder/inbox" matches nothing.
        sUriMatcher.addURI(AUTHORITY, "/*/folder", FOLDERS);
        sUriMatcher.addURI(AUTHORITY, "/*/folder/#", MAILS);
        sUriMatcher.addURI(AUTHORITY, "/*/mail", MAILS_ALL);
        // Mail ids use "*", so non-numeric ids match here. The body, attachments and attachment
        // patterns are one or two segments longer, so they resolve to their own codes.
        sUriMatcher.addURI(AUTHORITY, "/*/mail/*", MAIL_ID);
        sUriMatcher.addURI(AUTHORITY, "/*/mail/*/body", MAIL_BODY_ID);
        sUriMatcher.addURI(AUTHORITY, "/*/mail/*/attachments", MAIL_ATTACHES);
        sUriMatcher.addURI(AUTHORITY, "/*/mail/*/attachment/#", MAIL_ATTACHE_ID);
        // MAIL_ATTACHES, MAIL_ATTACHE_ID and COLLECTORS are registered but have no branch in
        // getType, so they also reach its exception.
        sUriMatcher.addURI(AUTHORITY, "/*/collector", COLLECTORS);
    }

    @Override
    public boolean onCreate() {
        return super.onCreate();
    }

    @Override
    public OrmLiteSqliteOpenHelper initHelper() {
        // Each call builds a new SqliteHelper from the provider's context.
        return new SqliteHelper(getContext());
    }

    @Override
    public String getType(Uri uri) {
        // MAILS and MAILS_ALL share the directory type, so a folder's mail list and the full mail
        // list report the same MIME type.
        switch (sUriMatcher.match(uri)) {
            case MAILS:
            case MAILS_ALL:
                return "vnd.android.cursor.dir/vnd.com.hotmail.mailbox.content.mail_message";
            case MAIL_ID:
                return "vnd.android.cursor.item/vnd.com.hotmail.mailbox.content.mail_message";
            case MAIL_BODY_ID:
                return "vnd.android.cursor.item/vnd.com.hotmail.mailbox.content.mail_message_content";
            case FOLDERS:
                return "vnd.android.cursor.dir/vnd.com.hotmail.mailbox.content.folder";
            default:
                throw new IllegalArgumentException("Unknown uri " + uri);

        }
    }

    @SuppressWarnings("unchecked")
    public static <T, ID> Dao<T, ID> getDao(Context context, Class<T> clazz){
        try {
            return getDataBaseHelper(context, AUTHORITY).getDao(clazz);
        } catch (SQLException e) {
            // On SQLException the stack trace is printed and the method returns null instead of
            // throwing, so every caller of these getters must handle null.
            e.printStackTrace();
        }
        return null;
    }

    public static Dao<MailBoxFolder, Integer> getFoldersDao(Context context){
        return getDao(context, MailBoxFolder.class);
    }

    public static Dao<MailMessage, Integer> getMailsDao(Context context) {
        return getDao(context, MailMessage.class);
    }

    public static Dao<MailMessageContent, Integer> getMailsContentDao(Context context){
        return getDao(context, MailMessageContent.class);
    }

    /**
     * Attach is keyed by String, unlike most entities here, which use Integer keys.
     */
    public static Dao<Attach, String> getAttachDao(Context context){
        return getDao(context, Attach.class);
    }

    public static Dao<AttachLink, Integer> getAttachLinkDao(Context context){
        return getDao(context, AttachLink.class);
    }

    public static Dao<AttachCloud, Integer> getCloudAttachmentsDao(Context context) {
        return getDao(context, AttachCloud.class);
    }


    /**
     * Profiles and sessions are also keyed by String.
     */
    public static Dao<MailboxProfile, String> getAccountDao(Context context) {
        return getDao(context, MailboxProfile.class);
    }

    public static Dao<Session, String> getSessionDao(Context context) {
        return getDao(context, Session.class);
    }

    public static Dao<Filter, Integer> getFilterDao(Context context) {
        return getDao(context, Filter.class);
    }

    public static Dao<FilterCondition, Integer> getFilterConditionsDao(Context context) {
        return getDao(context, FilterCondition.class);
    }

    public static Dao<NewMailPush, String> getNotificationsDao(Context context) {
        return getDao(context, NewMailPush.class);
    }

    public static Dao<BannersContent, Integer> getAdvertisingContentDao(Context context) {
        return getDao(context, BannersContent.class);
    }

    public static Dao<AdvertisingBanner, Integer> getAdvertisingBannerDao(Context context) {
        return getDao(context, AdvertisingBanner.class);
    }

    public static Dao<AdsStatistic, Integer>  getAdvertisingBannerStatisticDao(Context context){
        return getDao(context, AdsStatistic.class);
    }

    public static Dao<AdvertisingSettingsImpl, Integer> getAdvertisingSettingsDao(Context context) {
        return getDao(context, AdvertisingSettingsImpl.class);
    }

    public static Dao<AdvertisingUrl, Integer> getAdvertisingUrlDao(Context context) {
        return getDao(context, AdvertisingUrl.class);
    }

    public static Dao<Phone, String> getPhonesDao(Context context) {
        return getDao(context, Phone.class);
    }

    public static Dao<MailThreadRepresentation, Integer> getThreadRepresentationDao(Context context) {
        return getDao(context, MailThreadRepresentation.class);
    }

    public static Dao<MailThread, Integer> getThreadDao(Context context) {
        return getDao(context, MailThread.class);
    }

    public static Dao<ConfigurationContent, Integer> getConfigurationDao(Context context) {
        // Repeats getDao's body inline for ConfigurationContent. A failure still yields null after
        // the stack trace is printed.
        try {
            return getDataBaseHelper(context, AUTHORITY).getDao(ConfigurationContent.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Like the other getters, this returns null when the DAO cannot be created.
     */
    public static Dao<Plate, Integer> getPlateDao(Context context) {
        return getDao(context, Plate.class);
    }
}
