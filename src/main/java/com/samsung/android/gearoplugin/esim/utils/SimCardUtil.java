package com.samsung.android.gearoplugin.esim.utils;

import android.content.Context;

import com.samsung.android.gearoplugin.activity.setting.CallforwardingUtil;

/**
 * The phone's SIM cards as the watch's number settings record them.
 */
public class SimCardUtil {

    /** The phone has a SIM in one of its slots. */
    public static boolean hasPhoneSimCard(Context context, String deviceId) {
        return CallforwardingUtil.getPhoneSimCount(deviceId) > 0;
    }
}
