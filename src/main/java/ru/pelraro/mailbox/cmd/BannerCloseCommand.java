/*
 * Writes the banner passed as the parameter back through the banner DAO's update. It returns the
 * number of rows changed, or an SQLException inside the response instead of throwing it.
 */
package ru.pelraro.mailbox.cmd;

import android.content.Context;

import java.sql.SQLException;

import ru.pelraro.mailbox.content.AdvertisingBanner;
import ru.pelraro.mailbox.content.AsyncDbHandler;
import ru.pelraro.mailbox.content.MailContentProvider;

/**
 * Stores the banner as it is, with its close time.
 */
public class BannerCloseCommand extends MailCommand<AdvertisingBanner, AsyncDbHandler.CommonResponse<Integer>> {

    private final Context mContext;

    public BannerCloseCommand(Context context, AdvertisingBanner banner) {
        super(banner);
        mContext = context;
    }

    @Override
    protected AsyncDbHandler.CommonResponse<Integer> onExecute() {
        try {
            // update matches rows by the banner's id, so a banner never stored yields 0 rows and
            // no error.
            int rows = MailContentProvider.getAdvertisingBannerDao(mContext).update(getParams());
            return new AsyncDbHandler.CommonResponse<Integer>(rows, null);
        } catch (SQLException e) {
            return new AsyncDbHandler.CommonResponse<Integer>(null, e);
        }
    }
}
