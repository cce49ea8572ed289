/*
 * Answers whether the device currently has a connected network, using the connectivity service
 * from the app-wide AppController context.
 */
package com.dormetro.criketphotosuit.vb1.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dormetro.criketphotosuit.adsconfig.AppController;

public class ConnectionUtils {

    /**
     * True when the device has a connected network.
     */
    public static boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) AppController.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager and a missing active network both count as offline rather than
        // throwing.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
