package com.samsung.android.hostmanager.firebaseanalytics;

import android.content.Context;
import android.os.Bundle;

import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.status.StatusUtils;

/**
 * Records the watch's connection as an analytics event (the watch's model). An analytics
 * service is not part of this build: the event is logged only.
 */
public class WearableDeviceCustomEventManager {
    private static final String TAG = WearableDeviceCustomEventManager.class.getSimpleName();

    public WearableDeviceCustomEventManager(Context context) {
    }

    public void performWearableDeviceCustomEventOperation(String deviceId) {
        Bundle event = new Bundle();
        event.putString("device_model", StatusUtils.getDeviceType(deviceId));
        Log.d(TAG, "wearable_device event " + event);
    }
}
