/*
 * Params names a location and a content class; createSelectCmd wraps them in this command, and
 * ServerAdsCommand takes the same Params. onExecute delegates to the static selectNewest, which
 * other commands also call directly. It wraps either the content or the SQLException in a
 * response. When nothing is stored, the response has null content and no error.
 */
package ru.pelraro.mailbox.cmd.database;

import android.content.Context;

import java.sql.SQLException;

import ru.pelraro.mailbox.cmd.MailCommand;
import ru.pelraro.mailbox.content.Advertising;
import ru.pelraro.mailbox.content.AdvertisingContent;
import ru.pelraro.mailbox.content.AsyncDbHandler;
import ru.pelraro.mailbox.content.MailContentProvider;

/**
 * Reads the newest stored content of a location.
 */
public class SelectAdsContentCommand extends MailCommand<SelectAdsContentCommand.Params<?>, AsyncDbHandler.CommonResponse<AdvertisingContent<?>>> {

    /**
     * Which content to read: the location and the class of its content.
     */
    public static class Params<T extends AdvertisingContent<?>> {

        private final Advertising.Location mLocation;
        /**
         * Picks which DAO is queried, so the content comes back as this class.
         */
        private final Class<T> mContentClass;

        public Params(Advertising.Location location, Class<T> contentClass) {
            mLocation = location;
            mContentClass = contentClass;
        }

        public Advertising.Location getLocation() {
            return mLocation;
        }

        public Class<T> getContentClass() {
            return mContentClass;
        }

        public SelectAdsContentCommand createSelectCmd(Context context) {
            return new SelectAdsContentCommand(context, this);
        }
    }

    private final Context mContext;

    public SelectAdsContentCommand(Context context, Params<?> params) {
        super(params);
        mContext = context;
    }

    @Override
    protected AsyncDbHandler.CommonResponse<AdvertisingContent<?>> onExecute() {
        try {
            AdvertisingContent<?> content = selectNewest(mContext, getParams().getContentClass(), getParams().getLocation());
            return new AsyncDbHandler.CommonResponse<AdvertisingContent<?>>(content, null);
        } catch (SQLException e) {
            return new AsyncDbHandler.CommonResponse<AdvertisingContent<?>>(null, e);
        }
    }

    /**
     * The content of the location stored last, or null when there is none.
     */
    public static <T extends AdvertisingContent<?>> T selectNewest(Context context, Class<T> contentClass, Advertising.Location location) throws SQLException {
        // Newest means the highest id: rows are ordered by id descending and the first is taken.
        // Example: with rows 4 and 9 for the location, row 9 is returned.
        return MailContentProvider.<T, Integer>getDao(context, contentClass).queryBuilder()
                .orderBy(AdvertisingContent.COL_ID, false)
                .where().eq(AdvertisingContent.COL_LOCATION, location)
                .queryForFirst();
    }
}
