/*
 * Stored tracking url row: the content it belongs to, an optional banner, and the action it
 * reports. The selection rules filter a content's urls by banner and type to choose which ones to
 * call.
 */
package ru.pelraro.mailbox.content;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A tracking url of a content, for one action; banner is null for the content's own urls.
 */
@DatabaseTable(tableName = "advertising_url")
public class AdvertisingUrl {

    @DatabaseField(columnName = "_id", generatedId = true)
    private int mId;

    /**
     * The content column is what fills the url collection of BannersContent, so each url appears
     * under its content.
     */
    @DatabaseField(columnName = "content", foreign = true)
    private BannersContent mContent;

    @DatabaseField(columnName = "banner", foreign = true)
    private AdvertisingBanner mBanner;

    @DatabaseField(columnName = "type")
    private AdsStatistic.ActionType mType;

    @DatabaseField(columnName = "url")
    private String mUrl;

    public AdvertisingUrl() {
    }

    public AdvertisingUrl(BannersContent content, AdvertisingBanner banner, AdsStatistic.ActionType type, String url) {
        mContent = content;
        mBanner = banner;
        mType = type;
        mUrl = url;
    }

    public AdvertisingBanner getBanner() {
        return mBanner;
    }

    public AdsStatistic.ActionType getType() {
        return mType;
    }

    public String getUrl() {
        return mUrl;
    }
}
