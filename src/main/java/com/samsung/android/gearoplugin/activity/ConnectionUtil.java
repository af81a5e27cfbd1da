package com.samsung.android.gearoplugin.activity;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.hostmanager.connectionmanager.helper.DeviceConverter;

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

    /**
     * Asks the connection manager to connect the watch (all its services); the screen hears of the
     * connection through its connection listener. A watch that is connected already answers 1 at
     * once on the handler.
     */
    public static void connectDevice(String address, Handler handler, Context context, Dialog progressDialog) {
        sConnectDialog = progressDialog;
        if (HostManagerInterface.getInstance().isConnected(address)) {
            dismissConnectDialog();
            if (handler != null) {
                handler.sendEmptyMessage(1);
            }
            return;
        }
        com.samsung.android.hostmanager.connectionmanager.ConnectionManager manager =
                com.samsung.android.hostmanager.connectionmanager.ConnectionManager.getInstance();
        if (manager == null) {
            Log.e(TAG, "connectDevice() no connection manager");
            return;
        }
        Bundle arg = new Bundle();
        arg.putString("BUNDLE_CMKEY_STRING_SERVICETYPE", "ALL");
        arg.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", DeviceConverter.convertToItemBundle(address));
        arg.putString("BUNDLE_CMKEY_STRING_CALLER", context.getPackageName());
        manager.requestCommand(21, arg);
    }

    /** The user's connection request is over: its progress popup goes. */
    public static void cancelConnectDevice() {
        dismissConnectDialog();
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
