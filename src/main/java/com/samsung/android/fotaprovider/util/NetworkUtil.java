package com.samsung.android.fotaprovider.util;

import android.content.Context;

import com.sec.android.fota.common.Network;
import com.sec.android.fotaprovider.util.DeviceUtil;

/**
 * The phone's connection as the update rules need it: Wi-Fi, mobile, mobile while roaming.
 */
public class NetworkUtil extends Network {

    public static boolean isRoamingNetworkConnected(Context context) {
        return isMobileNetworkConnected(context) && DeviceUtil.isRoaming(context);
    }
}
