package com.samsung.android.hostmanager.connectionmanager.eventhandler;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import com.samsung.android.hostmanager.connectionmanager.util.DLog;

/**
 * Hears the LE scan for watches.
 */
public class GearScanCallback extends ScanCallback {
    private static final String TAG = "GearScanCallback";

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        DLog.d_service(TAG, "onScanResult " + result.getDevice());
    }

    @Override
    public void onScanFailed(int errorCode) {
        DLog.w_service(TAG, "onScanFailed " + errorCode);
    }
}
