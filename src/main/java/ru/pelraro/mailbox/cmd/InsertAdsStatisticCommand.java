/*
 * The rule decides which urls count; the command only stores the statistic rows. When the location
 * has no stored content, the count is 0 rather than an error. An SQLException takes the place of
 * the count in the response.
 */
package ru.pelraro.mailbox.cmd;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import ru.pelraro.mailbox.cmd.database.SelectAdsContentCommand;
import ru.pelraro.mailbox.content.Advertising;
import ru.pelraro.mailbox.content.AdsStatistic;
import ru.pelraro.mailbox.content.AdvertisingUrl;
import ru.pelraro.mailbox.content.AsyncDbHandler;
import ru.pelraro.mailbox.content.BannersContent;
import ru.pelraro.mailbox.content.MailContentProvider;
import ru.pelraro.mailbox.content.SelectStatisticRule;

/**
 * Stores one statistic row for each url that the rule selects from the newest content of the
 * location; the result is the number of rows stored.
 */
public class InsertAdsStatisticCommand extends MailCommand<SelectStatisticRule<AdvertisingUrl, BannersContent>, AsyncDbHandler.CommonResponse<Integer>> {

    private final Context mContext;
    private final Advertising.Location mLocation;

    public InsertAdsStatisticCommand(Context context, Advertising.Location location, SelectStatisticRule<AdvertisingUrl, BannersContent> rule) {
        super(rule);
        mContext = context;
        mLocation = location;
    }

    @Override
    protected AsyncDbHandler.CommonResponse<Integer> onExecute() {
        try {
            // Total of created rows; it stays 0 when there is no content or the rule selects
            // nothing.
            int rows = 0;
            BannersContent content = SelectAdsContentCommand.selectNewest(mContext, BannersContent.class, mLocation);
            // selectNewest gives null when the location has no stored content.
            if (content != null) {
                Dao<AdsStatistic, Integer> dao = MailContentProvider.getAdvertisingBannerStatisticDao(mContext);
                for (AdvertisingUrl url : getParams().select(content)) {
                    // create returns the rows it added, so with three selected urls that each
                    // store one row, rows ends at 3.
                    rows += dao.create(new AdsStatistic(url.getUrl(), url.getType()));
                }
            }
            return new AsyncDbHandler.CommonResponse<Integer>(rows, null);
        } catch (SQLException e) {
            return new AsyncDbHandler.CommonResponse<Integer>(null, e);
        }
    }
}
