package com.samsung.android.hostmanager.eSimManager;

import com.samsung.android.hostmanager.status.StatusUtils;

/**
 * eSIM checks of a watch.
 */
public class EsimUtil {
    /** The watch activates its eSIM itself (second eSIM activation), as its features tell. */
    public static boolean isSupportESIM2Activation(String deviceId) {
        return StatusUtils.isSupportFeatureWearable(deviceId, "support.esim2.activation");
    }
}
