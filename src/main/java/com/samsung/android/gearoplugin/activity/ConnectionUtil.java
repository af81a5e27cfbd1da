package com.samsung.android.gearoplugin.activity;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;

import java.util.List;

/**
 * The phone's Bluetooth state and the registered watches.
 */
public class ConnectionUtil {
    private static final String TAG = ConnectionUtil.class.getSimpleName();
    /** The progress popup of a connection that the user started, while it shows. */
    static Dialog sConnectDialog;

    public static void dismissConnectDialog() {
        if (sConnectDialog != null && sConnectDialog.isShowing()) {
            sConnectDialog.dismiss();
        }
        sConnectDialog = null;
    }

    public static boolean isBTEnabled() {
        return HostManagerUtils.isBluetoothEnable();
    }

    /** The watch is bonded with the phone. */
    public static boolean isPaired(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !HostManagerUtils.isValidBTAddress(address)) {
            return false;
        }
        try {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                if (address.equalsIgnoreCase(device.getAddress())) {
                    return true;
                }
            }
        } catch (SecurityException e) {
            Log.e(TAG, "isPaired() " + e);
        }
        return false;
    }

    public static DeviceRegistryData getDeviceRegistryDataByDeviceId(String deviceId, Context context) {
        List<DeviceRegistryData> list = new RegistryDbManagerWithProvider().queryDevicebyDeviceIdRegistryData(deviceId, context);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The user renamed the watch. */
    public static void updateDeviceName(String deviceId, String name, Context context) {
        HostManagerUtils.setBluetoothAlias(deviceId, name, context);
    }
}
