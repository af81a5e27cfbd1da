package com.samsung.android.hostmanager.manager;

import com.samsung.android.hostmanager.exception.DeviceNotSupportedException;
import com.samsung.android.hostmanager.log.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Knows the connected watches: the connection layer adds a device when its connection is up and
 * removes it when it goes down; the id is the watch's Bluetooth address.
 */
public class WearableDeviceFactory {
    private static final String TAG = "WearableDeviceFactory";
    private static WearableDeviceFactory sInstance;
    private final Map<String, String> mConnectedDevices = new LinkedHashMap<String, String>();

    public static synchronized WearableDeviceFactory getInstance() {
        if (sInstance == null) {
            sInstance = new WearableDeviceFactory();
        }
        return sInstance;
    }

    // the notification managers are made and dropped outside the lock: their list work asks for a device's type
    public void addConnectedDevice(String deviceId, String deviceType) {
        Log.d(TAG, "addConnectedDevice() " + deviceType);
        synchronized (this) {
            mConnectedDevices.put(deviceId, deviceType);
        }
        ManagerUtils.createNotificationManager(deviceId, deviceType);
    }

    public void removeConnectedDevice(String deviceId) {
        synchronized (this) {
            mConnectedDevices.remove(deviceId);
        }
        ManagerUtils.destroyNotificationManager(deviceId);
    }

    public synchronized List<String> getConnectedDeviceIds() {
        return new ArrayList<String>(mConnectedDevices.keySet());
    }

    public synchronized String getDeviceType(String deviceId) {
        return mConnectedDevices.get(deviceId);
    }

    /**
     * The id of the latest connected watch of that type, null when none is connected.
     */
    public synchronized String getConnectedDeviceIdByType(String deviceType) {
        String found = null;
        for (Map.Entry<String, String> entry : mConnectedDevices.entrySet()) {
            if (entry.getValue().equals(deviceType)) {
                found = entry.getKey();
            }
        }
        return found;
    }

    /** The connected watch's managers. */
    public synchronized WearableDevice getDeviceManager(String deviceId) throws DeviceNotSupportedException {
        if (!mConnectedDevices.containsKey(deviceId)) {
            throw new DeviceNotSupportedException("not connected: " + deviceId);
        }
        return new WearableDevice(deviceId);
    }
}
