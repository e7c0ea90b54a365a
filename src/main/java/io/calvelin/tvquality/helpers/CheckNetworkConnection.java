/*
 * Answers whether the device is online: true only when ConnectivityManager reports an active
 * network that is connected.
 */
package io.calvelin.tvquality.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckNetworkConnection {

    //Check whether there is an active, connected network
    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no network, and && then skips
        // isConnected.
        return networkInfo != null && networkInfo.isConnected();
    }
}
