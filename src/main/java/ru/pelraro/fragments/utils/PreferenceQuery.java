/*
 * Set the key and mode with of(), optionally the default, then get() opens the default preferences
 * file with that mode and reads the boolean.
 */
package ru.pelraro.fragments.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads one boolean of the default preferences file, "&lt;package&gt;_preferences".
 */
public class PreferenceQuery {

    private final Context mContext;
    private String mKey;
    /**
     * Passed as the mode of getSharedPreferences; zero is private mode.
     */
    private int mMode;
    /**
     * Stays false unless defaultValue() is called, so a missing key then reads as false.
     */
    private boolean mDefaultValue;

    private PreferenceQuery(Context context) {
        mContext = context;
    }

    public static PreferenceQuery from(Context context) {
        return new PreferenceQuery(context);
    }

    public PreferenceQuery of(String key, int mode) {
        mKey = key;
        mMode = mode;
        return this;
    }

    public PreferenceQuery defaultValue(boolean defaultValue) {
        mDefaultValue = defaultValue;
        return this;
    }

    public boolean get() {
        return mContext.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(mContext), mMode)
                .getBoolean(mKey, mDefaultValue);
    }
}
