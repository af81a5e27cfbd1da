/*
 * Answers connectivity questions about the active network that ConnectivityManager reports. A null
 * Context, a missing manager or no active network all count as not connected and log a warning
 * instead of throwing. isDataNetworkConnected checks the detailed state of whatever network is
 * active. The Wi-Fi and mobile checks only compare the active network's type through
 * isNetworkConnected and log the outcome at info level.
 */
package com.sec.android.fota.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sec.android.fotaprovider.common.Log;

public class Network {

    /**
     * True only when an active network exists and its detailed state is exactly CONNECTED;
     * in-between states such as connecting or authenticating return false.
     */
    public static boolean isDataNetworkConnected(Context context) {
        boolean ret = false;
        if (context == null) {
            Log.W("Context is null");
        } else {
            ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conMgr == null) {
                Log.W("ConnectivityManager is null");
            } else {
                NetworkInfo nInfo = conMgr.getActiveNetworkInfo();
                if (nInfo == null) {
                    Log.W("NetworkInfo is null");
                } else if (NetworkInfo.DetailedState.CONNECTED.equals(nInfo.getDetailedState())) {
                    ret = true;
                }
            }
        }

        return ret;

    }

    /**
     * Compares only the type of the active network, not its connection state, so an active network
     * of the requested type that is not yet CONNECTED still gives true. Only one active network is
     * reported per call, so the Wi-Fi and mobile checks cannot both be true from the same answer.
     */
    protected static boolean isNetworkConnected(Context context, int networkType) {
        boolean netConnected = false;

        if (context == null) {
            Log.W("Context is null");
        } else {
            ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conMgr == null) {
                Log.W("ConnectivityManager is null");
            } else {
                NetworkInfo activeNetworkInfo = conMgr.getActiveNetworkInfo();

                if (activeNetworkInfo == null) {
                    Log.W("ActiveNetworkInfo is null");
                } else {
                    if (activeNetworkInfo.getType() == networkType) {
                        netConnected = true;
                    }
                }
            }
        }

        return netConnected;
    }

    public static boolean isWiFiNetworkConnected(Context context) {
        boolean wiFiNetConnected = false;

        if (isNetworkConnected(context, ConnectivityManager.TYPE_WIFI)) {
            Log.I("WiFi Network is connected");
            wiFiNetConnected = true;
        } else {
            Log.I("WiFi Network is disconnected");
        }

        return wiFiNetConnected;
    }

    public static boolean isMobileNetworkConnected(Context context) {
        boolean mobileNetConnected = false;

        if (isNetworkConnected(context, ConnectivityManager.TYPE_MOBILE)) {
            Log.I("Mobile Network is connected");
            mobileNetConnected = true;
        } else {
            Log.I("Mobile Network is disconnected");
        }

        return mobileNetConnected;
    }

    /**
     * Always returns false regardless of the context, so roaming is never reported.
     */
    public static boolean isRoamingNetwork(Context context) {
        return false;
    }

}
