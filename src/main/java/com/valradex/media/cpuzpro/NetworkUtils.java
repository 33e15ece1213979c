/*
 * Reads the device's active network from ConnectivityManager. Each helper fetches it anew and
 * treats a missing network as not connected or unavailable.
 */
package com.valradex.media.cpuzpro;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    // get the active network info
    public static NetworkInfo getActiveNetwork(Context context){
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when there is no active network, so every caller checks for null first.
        return connectivityManager.getActiveNetworkInfo();
    }

    // check network connectivity
    public static boolean isConnected(Context context){
        NetworkInfo activeNetwork = NetworkUtils.getActiveNetwork(context);
        // True only when an active network exists and reports itself connected.
        return (activeNetwork != null && activeNetwork.isConnected());
    }

    // check if connected via Wi-Fi
    public static boolean isWifi(Context context){
        NetworkInfo activeNetwork = NetworkUtils.getActiveNetwork(context);
        // Also requires the network type to be Wi-Fi, so a connected mobile network gives false.
        return (activeNetwork != null && activeNetwork.isConnected() && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI);
    }

    // check if connected via mobile data
    public static boolean isMobile(Context context){
        NetworkInfo activeNetwork = NetworkUtils.getActiveNetwork(context);
        return (activeNetwork != null && activeNetwork.isConnected() && activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE);
    }

    // get type of network connection
    public static String getNetworkTypeName(Context context){
        NetworkInfo activeNetwork = NetworkUtils.getActiveNetwork(context);
        // With no active network this returns the fixed text "Network unavailable" instead of a
        // type name.
        return (activeNetwork != null) ? activeNetwork.getTypeName() : "Network unavailable";
    }

    // get subtype of network connection
    public static String getNetworkSubtypeName(Context context){
        NetworkInfo activeNetwork = NetworkUtils.getActiveNetwork(context);
        return (activeNetwork != null) ? activeNetwork.getSubtypeName() : "Unavailable";
    }

}
