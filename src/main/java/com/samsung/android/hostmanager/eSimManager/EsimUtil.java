package com.samsung.android.hostmanager.eSimManager;

import android.content.Context;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.status.StatusUtils;

/**
 * eSIM checks of a watch.
 */
public class EsimUtil {
    /** The watch activates its eSIM itself (second eSIM activation), as its features tell. */
    public static boolean isSupportESIM2Activation(String deviceId) {
        return StatusUtils.isSupportFeatureWearable(deviceId, "support.esim2.activation");
    }

    /** The eSIM profiles of the connected watch, as its activation status told them (0 before). */
    public static int getESIMProfileCount() {
        return Integer.parseInt(HMApplication.getAppContext().getSharedPreferences(getSharedPreferenceFileName("esim_activation"), Context.MODE_PRIVATE)
                .getString("profile_count", "0"));
    }

    /** The connected watch's own preference file of that name. */
    public static String getSharedPreferenceFileName(String name) {
        return WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear") + "_" + name;
    }
}
