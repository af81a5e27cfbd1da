/*
 * Drives an auto-lock feature for a Bluetooth device by sending broadcasts that need the
 * SMART_UNLOCK permission and by asking the Bluetooth layer to monitor raw RSSI against three
 * thresholds. Every public method does its work only when isSupportAutoLock passes: BLE is
 * supported, the user is an admin, and smart lock is not supported. getTunningRssiValue builds the
 * thresholds from the model values in BluetoothDeviceFactory, or from fixed defaults when those
 * are missing or out of range. It adds a random shift of -1 to +1 to the low threshold, then
 * per-device offsets from WearableState. Turning the service on and sending an out-of-range alert
 * both end with a monitoring request.
 */
package com.samsung.android.hostmanager.connectionmanager;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.samsung.android.app.watchmanager.plugin.libfactory.bluetooth.BluetoothDeviceFactory;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.connectionmanager.util.BluetoothUtil;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;
import com.samsung.android.hostmanager.utils.CommonUtils;

import java.util.Random;

public class AutoLockManager {
    private static String TAG = "AutoLockManager";
    /**
     * Margins sent as extras alongside the in and out criteria in SendAutoLockServiceIntent.
     */
    private static final int OFFSET_IN_MARGIN = 3;
    private static final int OFFSET_OUT_MARGIN = 0;
    private static final boolean IS_VALID = true;

    /**
     * Three RSSI thresholds. The broadcast uses mMid as the in criterion and mLow as the out
     * criterion, and monitorRawRssi receives all three.
     */
    private static class RssiInform {
        int mLow;
        int mMid;
        int mHigh;
    }

    /**
     * Returns false when ConnectionManager.getInstance() is null, without checking any device
     * capability.
     */
    private static boolean isSupportAutoLock() {
        boolean ret = false;

        ConnectionManager connectionManager = ConnectionManager.getInstance();

        if (connectionManager == null) {
            DLog.d_service(TAG, "connectionManager = " + ret);
        } else {
            if (BluetoothUtil.isSupportBLEDevice() && CommonUtils.isAdminUser(ConnectionManager.getContext())
                    && !CommonUtils.isSmartLockSupport(ConnectionManager.getContext())) {
                ret = true;
            }

            DLog.d_service(TAG, "isSupportAutoLock = " + ret);
        }
        return ret;
    }

    /**
     * Returns null if either argument is null. Example: the model reads fail, rv is 1 and there
     * are no offsets, giving -69, -63 and 127. With offsets {2, 0, 0}, low becomes -67.
     */
    private static RssiInform getTunningRssiValue(ConnectionManager connectionManager, BluetoothDevice device) {
        RssiInform retvalue = null;
        int offset_low = 0, offset_mid = 0, offset_high = 0;
        if (connectionManager != null && device != null) {
            // Offsets are read by index 0 to 2, so a non-null array needs at least three elements.
            int[] wearableRssi = WearableState.getInstance(connectionManager.getApplicationContext()).getRssiOffset(device.getAddress());
            if (wearableRssi != null) {
                offset_low = wearableRssi[0];
                offset_mid = wearableRssi[1];
                offset_high = wearableRssi[2];
                DLog.d_service(TAG, "getTunningRssiValue, rssi offset: " + wearableRssi[0] + ", " + wearableRssi[1] + ", " + wearableRssi[2]);
            }

            int lowRssi = -1;
            int midRssi = -1;
            int highRssi = -1;
            try {
                lowRssi = BluetoothDeviceFactory.get().getModelLowRssi();
                midRssi = BluetoothDeviceFactory.get().getModelMidRssi();
                highRssi = BluetoothDeviceFactory.get().getModelHighRssi();
                DLog.d_service(TAG, "read rssi value: " + lowRssi + ", " + midRssi + ", " + highRssi);
            } catch (NoSuchMethodError e) {
                DLog.w_service(TAG, "NoSuchMethodError: " + e.toString());
            } catch (Exception e) {
                DLog.w_service(TAG, "Exception: " + e.toString());
            }

            Random rn = new Random();
            rn.setSeed(System.currentTimeMillis());
            // nextInt(3) gives 0 to 2, so rv is -1, 0 or 1 and shifts only the low threshold.
            int rv = rn.nextInt(3) - 1;

            boolean hasValue = true;
            // -1 is the unset marker, and values above 127 are also rejected. If any single value
            // fails, all three are replaced by the defaults, so model and default values are never
            // mixed.
            if (lowRssi == -1 || lowRssi > 127 || midRssi == -1 || midRssi > 127 || highRssi == -1 || highRssi > 127) {
                hasValue = false;
                lowRssi = rv - 70;
                midRssi = -63;
                highRssi = 127;
            } else {
                lowRssi += rv;
            }

            // Per-device offsets apply to both model-derived and default thresholds.
            if (wearableRssi != null) {
                lowRssi += offset_low;
                midRssi += offset_mid;
                highRssi += offset_high;
            }
            retvalue = new RssiInform();
            retvalue.mHigh = highRssi;
            retvalue.mMid = midRssi;
            retvalue.mLow = lowRssi;

            DLog.d_service(TAG, "getTunningRssiValue result = "
                    + retvalue.mLow + ", " + retvalue.mMid + ", " + retvalue.mHigh + "), from device : " + hasValue);
        } else {
            DLog.w_service(TAG, "getTunningRssiValue - have null param");
        }

        return retvalue;
    }

    /**
     * Does nothing if auto-lock is unsupported or no thresholds could be built. Failures in
     * monitorRawRssi are logged, not thrown.
     */
    private static void requestMonitorRawRssi(ConnectionManager connectionManager, BluetoothDevice device) {
        if (isSupportAutoLock()) {

            DLog.d_service(TAG, "requestMonitorRawRssi");
            RssiInform rssi_val = getTunningRssiValue(connectionManager, device);

            if (rssi_val != null) {
                try {
                    BluetoothDeviceFactory.get().monitorRawRssi(device, rssi_val.mLow, rssi_val.mMid, rssi_val.mHigh);
                    DLog.d_service(TAG, "monitorRawRssi is called");
                } catch (NoSuchMethodError e) {
                    DLog.w_service(TAG, "NoSuchMethodError: " + e.toString());
                } catch (Exception e) {
                    DLog.w_service(TAG, "Exception: " + e.toString());
                }
            }
        }
    }

    /**
     * When autoLockService is false, thresholds are computed and attached as extras. When it is
     * true, no criteria are attached and monitoring is requested after the broadcast.
     */
    public static void SendAutoLockServiceIntent(ConnectionManager connectionManager, BluetoothDevice device, boolean autoLockService) {
        if (isSupportAutoLock()) {

            DLog.d_service(TAG, "SendAutoLockServiceIntent : autoLockService - " + autoLockService);

            RssiInform rssi_val = null;
            if(!autoLockService){
                rssi_val = getTunningRssiValue(connectionManager, device);
            }

            // Unlike the alert senders, this lookup is not inside a try block, so any exception it
            // throws reaches the caller.
            Intent sendIntent = new Intent(BluetoothDeviceFactory.get().getActionAutoLockService());
            sendIntent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
            String flag = "com.sec.android.service.connectionmanager.extra.AUTO_LOCK_SERVICE";
            sendIntent.putExtra(flag, autoLockService);

            if (rssi_val != null) {
                // Criteria extras are added only when thresholds were built, which requires the
                // service to be off and both arguments to be non-null.
                sendIntent.putExtra("extra.AUTO_LOCK_SERVICE_VALID", IS_VALID);
                sendIntent.putExtra("extra.AUTO_LOCK_SERVICE_IN_CRITERIA", rssi_val.mMid);
                sendIntent.putExtra("extra.AUTO_LOCK_SERVICE_OUT_CRITERIA", rssi_val.mLow);
                sendIntent.putExtra("extra.AUTO_LOCK_SERVICE_IN_MARGIN", OFFSET_IN_MARGIN);
                sendIntent.putExtra("extra.AUTO_LOCK_SERVICE_OUT_MARGIN", OFFSET_OUT_MARGIN);
                DLog.d_service(TAG, "SendAutoLockServiceIntent extra Values in order (1 bolean & 4 int): "
                        + "true," + rssi_val.mMid + "," + rssi_val.mLow + ","
                        + OFFSET_IN_MARGIN + "," + OFFSET_OUT_MARGIN + ";");
            }

            BroadcastHelper.sendBroadcast(ConnectionManager.getContext(), sendIntent,
                    "com.sec.android.permission.SMART_UNLOCK");

            // Monitoring is requested after the broadcast, so receivers learn the service state
            // before RSSI events begin.
            if (autoLockService) {
                requestMonitorRawRssi(connectionManager, device);
            }
        }
    }

    public static void SendOutOfRangeAlert(ConnectionManager connectionManager, BluetoothDevice device) {
        if (isSupportAutoLock()) {
            if (connectionManager != null && device != null) {

                DLog.d_service(TAG, "send Weak RSSI alert");

                try {
                    Intent sendIntent = new Intent(BluetoothDeviceFactory.get().getActionOutOfRangeAlert());
                    sendIntent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
                    BroadcastHelper.sendBroadcast(ConnectionManager.getContext(), sendIntent,
                            "com.sec.android.permission.SMART_UNLOCK");
                } catch (Exception e) {
                    DLog.d_service(TAG, "send intent fail - " + e.toString());
                }
                // This sits outside the try block, so monitoring is requested again even if
                // sending the alert failed.
                requestMonitorRawRssi(connectionManager, device);
            } else {
                DLog.w_service(TAG, "Fail - send Weak RSSI alert - param is null");
            }
        }
    }

    /**
     * Unlike SendOutOfRangeAlert, this needs no ConnectionManager and does not request monitoring
     * again.
     */
    public static void SendInRangeAlert(BluetoothDevice device) {
        if (isSupportAutoLock()) {

            if (device == null) {
                DLog.w_service(TAG, "Fail - send Weak Strong alert - device is null");
            } else {

                DLog.d_service(TAG, "send Strong RSSI alert");

                try {
                    Intent sendIntent = new Intent(BluetoothDeviceFactory.get().getActionInRangeAlert());
                    sendIntent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
                    BroadcastHelper.sendBroadcast(ConnectionManager.getContext(), sendIntent,
                            "com.sec.android.permission.SMART_UNLOCK");
                } catch (Exception e) {
                    DLog.d_service(TAG, "send intent fail - " + e.toString());
                }
            }
        }
    }

    /**
     * Uses the caller's low and mid values with the model's high value, under the same range rules
     * as getTunningRssiValue, and adds no per-device offsets. Example: min -75, mid -60, high read
     * as 10 and rv -1 give -76, -60 and 10.
     */
    public static void setManualRssi(ConnectionManager connectionManager, BluetoothDevice device, int min_rssi, int mid_rssi) {

        DLog.d_service(TAG, "setManualRssi");
        int lowRssi = min_rssi;
        int midRssi = mid_rssi;
        // Stays -1 if the model read fails, which forces all three thresholds to the defaults.
        int highRssi = -1;

        if (isSupportAutoLock()) {
            try {
                highRssi = BluetoothDeviceFactory.get().getModelHighRssi();
            } catch (NoSuchMethodError e) {
                DLog.w_service(TAG, "NoSuchMethodError: " + e.toString());
            } catch (Exception e) {
                DLog.w_service(TAG, "Exception: " + e.toString());
            }

            Random rn = new Random();
            rn.setSeed(System.currentTimeMillis());
            int rv = rn.nextInt(3) - 1;

            boolean hasValue = true;
            // Applying this test to the caller's values means a -1 or anything above 127 in
            // min_rssi or mid_rssi also discards the model high value.
            if (lowRssi == -1 || lowRssi > 127 || midRssi == -1 || midRssi > 127 || highRssi == -1 || highRssi > 127) {
                hasValue = false;
                lowRssi = rv - 70;
                midRssi = -63;
                highRssi = 127;
            } else {
                lowRssi += rv;
            }

            // Shows the final thresholds as a toast before monitoring is requested.
            connectionManager.getConnectionController().showToast(
                    "monitorRawRssi(" + lowRssi + ", " + midRssi + ", " + highRssi + ")");

            try {
                BluetoothDeviceFactory.get().monitorRawRssi(device, lowRssi, midRssi, highRssi);
                DLog.d_service(TAG, "monitorRawRssi(" + lowRssi + ", " + midRssi + ", "
                        + highRssi + "), from device : " + hasValue);
            } catch (NoSuchMethodError e) {
                DLog.w_service(TAG, "NoSuchMethodError: " + e.toString());
            } catch (Exception e) {
                DLog.w_service(TAG, "Exception: " + e.toString());
            }
        }
    }
}
