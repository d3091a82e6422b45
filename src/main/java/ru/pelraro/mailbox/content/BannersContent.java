package ru.pelraro.mailbox.content;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;

/**
 * Banners of a location with their settings; urls holds every tracking url of the content, those
 * of its banners and its own.
 */
@DatabaseTable(tableName = "banners_content")
public class BannersContent extends AdvertisingContent<AdvertisingBanner> {

    @DatabaseField(columnName = "settings", foreign = true, foreignAutoRefresh = true)
    private AdvertisingSettingsImpl mSettings;

    @ForeignCollectionField(eager = true)
    private ForeignCollection<AdvertisingUrl> mUrls;

    public BannersContent() {
    }

    public BannersContent(Advertising.Location location, AdvertisingSettingsImpl settings) {
        super(location);
        mSettings = settings;
    }

    public AdvertisingSettingsImpl getSettings() {
        return mSettings;
    }

    public Collection<AdvertisingUrl> getUrls() {
        return mUrls;
    }
}
