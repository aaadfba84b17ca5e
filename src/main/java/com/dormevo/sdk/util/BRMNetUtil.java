/*
 * Answers connectivity questions from the game activity's ConnectivityManager, treating a missing
 * active network as neither connected nor Wi-Fi.
 */
package com.dormevo.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dormevo.sdk.BRMSdk;

public class BRMNetUtil {
    public static boolean isWifi(){
        // The game activity must already be set in BRMSdk; the service is fetched again on each
        // call.
        ConnectivityManager connectivityManager = (ConnectivityManager)BRMSdk.getInstance().getGameActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if(networkInfo != null){
            // Only the network type is tested here; isConnected is not checked, unlike in
            // isNetworkAvailable.
            if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI){
                return true;
            }
        }
        return false;
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)BRMSdk.getInstance().getGameActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            return networkInfo.isConnected();
        }
        return false;
    }
}
