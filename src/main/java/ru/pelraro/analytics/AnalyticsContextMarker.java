package ru.pelraro.analytics;

import android.content.ContextWrapper;

/**
 * Context with no base, standing for "no context to report from": events are not tracked for it.
 */
public class AnalyticsContextMarker extends ContextWrapper {

    public AnalyticsContextMarker() {
        super(null);
    }
}
