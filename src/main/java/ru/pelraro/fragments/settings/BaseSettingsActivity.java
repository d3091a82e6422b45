/*
 * Reads the advertising_enabled flag from the default preferences; a flag never written reads as
 * enabled.
 */
package ru.pelraro.fragments.settings;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;

public abstract class BaseSettingsActivity extends Activity {

    public static boolean isAdvertisingEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("advertising_enabled", true);
    }
}
