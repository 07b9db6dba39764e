/*
 * Asks ConnectivityManager on every call for the active network and reports whether there is one
 * and it is connected. Nothing is kept between calls.
 */
package com.news.indrastra;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public class ConnectionDetector {
    private final Context mContext;

    public ConnectionDetector(Context context) {
        mContext = context;
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // A null active network, as when none is up, counts as offline instead of failing.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
