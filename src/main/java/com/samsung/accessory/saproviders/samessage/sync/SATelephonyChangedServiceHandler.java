package com.samsung.accessory.saproviders.samessage.sync;

import android.app.Service;

import com.samsung.accessory.saproviders.samessage.debug.Log;

public class SATelephonyChangedServiceHandler {
    private static final String TAG = "GM/TelephonyChangedServiceHandler";

    /**
     * Ends one start request; the service stops once its last request is finished.
     */
    public static void finishStartingService(Service service, int startId) {
        Log.d(TAG, "finishStartingService " + startId + " : " + service.stopSelfResult(startId));
    }
}
