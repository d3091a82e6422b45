package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' GoogleApiAvailability, which is served only as an AAR that
 * does not load here. It holds the one member the app reads: the Play services version the app
 * is built against (that of play-services-basement 18.4.0).
 */
public class GoogleApiAvailability {

    public static final int GOOGLE_PLAY_SERVICES_VERSION_CODE = 12451000;
}
