/*
 * Keeps one tracker for the whole process, created on the first getInstance call; the context
 * passed in is not kept.
 */
package ru.pelraro.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Writes analytics events with their parameters to the log.
 */
public class AnalyticsTracker {

    private static final String TAG = "AnalyticsTracker";
    private static AnalyticsTracker sInstance;

    public static synchronized AnalyticsTracker getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AnalyticsTracker();
        }
        return sInstance;
    }

    public void trackEvent(String event, Map<String, String> params) {
        // Writes one info line: the event name, a space, then the map's toString form, such as
        // "open {screen=inbox}".
        Log.i(TAG, event + " " + params);
    }
}
