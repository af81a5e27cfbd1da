/*
 * Stand-in for the host app's plug-in library: the maker's hidden Bluetooth device calls,
 * answered as a device without the maker's platform (the call is not available).
 */
package com.samsung.android.app.watchmanager.plugin.libfactory.bluetooth;

import android.bluetooth.BluetoothDevice;

public class BluetoothDeviceFactory {
    private static final BluetoothDeviceFactory sInstance = new BluetoothDeviceFactory();

    public static BluetoothDeviceFactory get() {
        return sInstance;
    }

    public boolean setDeviceTypeAndDmtSupport(BluetoothDevice device, int type, boolean dmtSupport) throws NoSuchMethodException {
        throw new NoSuchMethodException("setDeviceTypeAndDmtSupport");
    }

    /** Keys of the disconnect reason and link type in an ACL disconnect broadcast. */
    public String getExtraDisconnectionReason() {
        return "android.bluetooth.device.extra.DISCONNECTION_REASON";
    }

    public String getExtraLinkType() {
        return "android.bluetooth.device.extra.LINK_TYPE";
    }

    /** The smart-lock broadcasts; no receiver on this device takes them. */
    public String getActionAutoLockService() {
        return "android.bluetooth.device.action.AUTO_LOCK_SERVICE";
    }

    public String getActionOutOfRangeAlert() {
        return "android.bluetooth.device.action.OUT_OF_RANGE_ALERT";
    }

    public String getActionInRangeAlert() {
        return "android.bluetooth.device.action.IN_RANGE_ALERT";
    }

    public int getModelLowRssi() throws NoSuchMethodException {
        throw new NoSuchMethodException("getModelLowRssi");
    }

    public int getModelMidRssi() throws NoSuchMethodException {
        throw new NoSuchMethodException("getModelMidRssi");
    }

    public int getModelHighRssi() throws NoSuchMethodException {
        throw new NoSuchMethodException("getModelHighRssi");
    }

    public void monitorRawRssi(BluetoothDevice device, int low, int mid, int high) throws NoSuchMethodException {
        throw new NoSuchMethodException("monitorRawRssi");
    }
}
