package com.samsung.android.weather.infrastructure.system.libinterface;

import android.content.Context;

/** The platform's connectivity: whether a network is connected. */
public interface IConnectivityManager {
    boolean checkNetworkConnected(Context context, ITelephonyManager telephonyManager);
}
