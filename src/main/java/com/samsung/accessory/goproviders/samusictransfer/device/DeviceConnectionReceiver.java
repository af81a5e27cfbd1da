/*
 * Turns two wearable-disconnect broadcasts into one callback on a registered listener. The caller
 * stores the listener with setOnDeviceDisconnectListener before broadcasts arrive. For the direct
 * disconnect action, onReceive notifies the listener at once. For a connection-update broadcast
 * that reports a disconnect, it first queries the device content provider and notifies only when
 * no supported model is still connected over Bluetooth. The supported-model list is filled once in
 * the static block and read by isSupportedDevice.
 */
package com.samsung.accessory.goproviders.samusictransfer.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;

import java.util.ArrayList;
import java.util.List;

public class DeviceConnectionReceiver extends BroadcastReceiver {
    private static final String TAG = DeviceConnectionReceiver.class.getSimpleName();
    /**
     * onReceive compares the intent's action with these two constants; an intent with any other
     * action is ignored.
     */
    public static final String ACTION_CONNECTION_UPDATED = "com.samsung.android.uhm.db.CONNECTION_UPDATED";
    public static final String ACTION_DISCONNECT_ACTION = "com.samsung.android.wearable.action.WEARABLE_DEVICE_DISCONNECTED";
    private static final String KEY_EXTRA_CONNECTION = "conntected";
    /**
     * These are values of the update extra, and only DISCONNECTED is acted on. BT_CONNECTED is
     * compared with the provider's connected column, not with the extra.
     */
    private static final int CONNECTED = 0;
    private static final int DISCONNECTED = 1;
    private static final int BT_CONNECTED = 2;
    private static final String DEVICE_CONNECTED = "connected";
    private static final String DEVICE_FIXED_NAME = "device_fixed_name";
    private static final Uri DEVICE_CONTENT_URI = Uri.parse("content://com.samsung.android.uhm.framework.appregistry.BaseContentProvider.provider/Device");
    /**
     * Filled once when the class loads; lookups against it use exact string equality.
     */
    private static final List<String> SUPPORT_GEAR_MODEL = new ArrayList<>();

    static {
        SUPPORT_GEAR_MODEL.add(DeviceModelName.GEAR_A);
        SUPPORT_GEAR_MODEL.add(DeviceModelName.GEAR_3);
        SUPPORT_GEAR_MODEL.add(DeviceModelName.GEAR_S);
        SUPPORT_GEAR_MODEL.add(DeviceModelName.GEAR_S2);
        SUPPORT_GEAR_MODEL.add(DeviceModelName.GEAR_S3);
        SUPPORT_GEAR_MODEL.add(DeviceModelName.GEAR_C);
        SUPPORT_GEAR_MODEL.add(DeviceModelName.GEAR_FIT2);
        SUPPORT_GEAR_MODEL.add(DeviceModelName.GEAR_FIT2_PRO);
    }

    /**
     * Stays null until set, and while it is null every broadcast is dropped, not queued.
     */
    private OnDeviceDisconnectListener mOnDeviceDisconnectListener;

    public void setOnDeviceDisconnectListener(OnDeviceDisconnectListener onDeviceDisconnectListener) {
        mOnDeviceDisconnectListener = onDeviceDisconnectListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // This guard comes first, so neither branch can call a null listener.
        if (mOnDeviceDisconnectListener == null) {
            iLog.d(TAG, "mOnDeviceDisconnectListener -  mOnDeviceDisconnectListener is null");
            return;
        }

        if (ACTION_CONNECTION_UPDATED.equals(intent.getAction())) {
            // When the extra is absent the default -1 matches no constant, so that broadcast ends
            // without a callback.
            int connected = intent.getIntExtra(KEY_EXTRA_CONNECTION, -1);
            iLog.d(TAG, "onReceive -  connected : " + connected);

            if (connected == DISCONNECTED) {
                String modelName = getConnectedDeviceName(context);
                iLog.d(TAG, "onReceive - modelName : " + modelName);
                // A non-empty name means a supported model is still connected over Bluetooth, so
                // the listener is not told; a null result (no cursor, no rows or no matching row)
                // triggers onDisconnected.
                if (modelName == null || modelName.equals("")) {
                    mOnDeviceDisconnectListener.onDisconnected();
                }
            }
        } else if (ACTION_DISCONNECT_ACTION.equals(intent.getAction())) {
            iLog.d(TAG, "onReceive : com.samsung.android.wearable.action.WEARABLE_DEVICE_DISCONNECTED");
            // There is no provider check on this path, so this action always reaches the listener.
            mOnDeviceDisconnectListener.onDisconnected();
        }
    }

    /**
     * Scans provider rows in order and returns the first fixed name whose connected column equals
     * BT_CONNECTED and that is in the supported list, or null otherwise. Example: rows (connected
     * 1, supported name) then (connected 2, supported name) return the second row's name.
     */
    private String getConnectedDeviceName(Context context) {
        String deviceName = null, connectedDeviceName = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(DEVICE_CONTENT_URI, null, null, null, null);
            // moveToFirst is false on an empty cursor, so the do-while below only runs with a
            // valid current row.
            if (cursor == null || !cursor.moveToFirst()) {
                return connectedDeviceName;
            }
            do {
                int connected = cursor.getInt(cursor.getColumnIndex(DEVICE_CONNECTED));
                if (connected == BT_CONNECTED) {
                    deviceName = cursor.getString(cursor.getColumnIndex(DEVICE_FIXED_NAME));
                    if (isSupportedDevice(deviceName)) {
                        iLog.d(TAG, "getConnectedDeviceName - find gear name : " + deviceName);
                        return deviceName;
                    }
                }
                iLog.d(TAG, "getConnectedDeviceName - device name : " + deviceName + ", connected: " + connected);
            } while(cursor.moveToNext());
        } finally {
            // Runs on every exit, including the return inside the loop, so the cursor is always
            // closed.
            if (cursor != null) {
                cursor.close();
            }
        }
        return connectedDeviceName;
    }

    /**
     * Case-sensitive exact match, so a name that differs only in case or spacing is rejected; null
     * returns false before the loop.
     */
    private static boolean isSupportedDevice(String deviceName) {
        if (deviceName == null) {
           return false;
        }

        for (String i : SUPPORT_GEAR_MODEL) {
            if (i.equals(deviceName)) {
               return true;
            }
        }
        return false;
    }

    /**
     * The callback carries no arguments, so the listener is not told which device disconnected.
     */
    public interface OnDeviceDisconnectListener {
        void onDisconnected();
    }

    /**
     * Holds the model strings that the static block copies into the supported list; its private
     * fields are reachable because the class is nested in the outer class.
     */
    private static class DeviceModelName {
        private static final String GEAR_A = "Gear A";
        private static final String GEAR_3 = "Gear 3";
        private static final String GEAR_S = "Gear S";
        private static final String GEAR_S2 = "Gear S2";
        private static final String GEAR_S3 = "Gear S3";
        private static final String GEAR_C = "Gear C";
        private static final String GEAR_FIT2 = "Gear Fit2";
        private static final String GEAR_FIT2_PRO = "Gear Fit2 Pro";
    }
}
