/*
 * Stored part shared by all ad content: a generated id and the location. Subclasses supply the
 * table, and the COL_ constants name these two columns for queries.
 */
package ru.pelraro.mailbox.content;

import com.j256.ormlite.field.DatabaseField;

/**
 * Ad content of one location, made of items T.
 */
public abstract class AdvertisingContent<T> {

    public static final String COL_ID = "_id";
    public static final String COL_LOCATION = "location";

    @DatabaseField(columnName = COL_ID, generatedId = true)
    private int mId;

    @DatabaseField(columnName = COL_LOCATION)
    private Advertising.Location mLocation;

    protected AdvertisingContent() {
    }

    protected AdvertisingContent(Advertising.Location location) {
        mLocation = location;
    }
}
