/*
 * Stored banner that belongs to a BannersContent. Because it is its own AdsProvider, it can be
 * passed straight to a tracker.
 */
package ru.pelraro.mailbox.content;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "advertising_banner")
public class AdvertisingBanner implements AdsProvider {

    @DatabaseField(columnName = "_id", generatedId = true)
    private int mId;

    @DatabaseField(columnName = "content", foreign = true)
    private BannersContent mContent;

    /**
     * Zero until setCloseTimestamp is called.
     */
    @DatabaseField(columnName = "close_timestamp")
    private long mCloseTimestamp;

    public AdvertisingBanner() {
    }

    public AdvertisingBanner(BannersContent content) {
        mContent = content;
    }

    public void setCloseTimestamp(long closeTimestamp) {
        mCloseTimestamp = closeTimestamp;
    }

    @Override
    public long getId() {
        // ORMLite generates this on insert, so it is zero for a banner not yet saved.
        return mId;
    }

    @Override
    public AdvertisingBanner getBanner() {
        return this;
    }
}
