/*
 * Answers whether the device has a network that is connected right now.
 */
package com.quanevo.dominiclub;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Helper {
    public static boolean isInternetAvailable(Activity activity) {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, as the offline tests
        // arrange, and that case yields false.
        return networkInfo != null && networkInfo.isConnected();
    }
}
