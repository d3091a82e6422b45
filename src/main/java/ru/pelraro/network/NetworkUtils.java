/*
 * Network helpers: whether the device has an active connection, connected or still connecting, and
 * the server base address read from a preference with a resource fallback.
 */
package ru.pelraro.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import hotmail.sign.in.hot.mail.app.R;

public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A null active network counts as unavailable, and a network that is still connecting
        // counts as available.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Base address of the mail and ad server: the "server_url" preference, else R.string.server_url.
     */
    public static String getServerUrl(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("server_url", context.getString(R.string.server_url));
    }
}
