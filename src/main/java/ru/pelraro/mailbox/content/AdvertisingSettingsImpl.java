/*
 * Stored ad settings, one row of advertising_settings, read through AdvertisingSettings; a
 * BannersContent points to one row.
 */
package ru.pelraro.mailbox.content;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Arrays;

@DatabaseTable(tableName = "advertising_settings")
public class AdvertisingSettingsImpl implements AdvertisingSettings {

    @DatabaseField(columnName = "_id", generatedId = true)
    private int mId;

    @DatabaseField(columnName = "last_refresh")
    private long mLastRefresh;

    @DatabaseField(columnName = "foreground_reload")
    private boolean mForegroundReload;

    /**
     * Ids of the folders that show ads, joined by ",".
     */
    @DatabaseField(columnName = "folders")
    private String mFolders;

    public AdvertisingSettingsImpl() {
    }

    public AdvertisingSettingsImpl(long lastRefresh, boolean foregroundReload, String folders) {
        mLastRefresh = lastRefresh;
        mForegroundReload = foregroundReload;
        mFolders = folders;
    }

    @Override
    public boolean isFolderAllowed(long folderId) {
        // Splits the stored list and compares whole entries with the id as text: for "3,7", folder
        // 7 gives true and folder 70 gives false. Entries are not trimmed, so "3, 7" does not
        // match 7. The folders value must be non-null when this is called.
        return Arrays.asList(mFolders.split(",")).contains(String.valueOf(folderId));
    }

    @Override
    public long getLastRefresh() {
        return mLastRefresh;
    }

    @Override
    public boolean isForegroundReloadEnabled() {
        return mForegroundReload;
    }
}
