package com.samsung.android.hostmanager.manager;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.exception.DeviceNotSupportedException;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.notification.GearNotificationManager;
import com.samsung.android.hostmanager.service.SAPHolder;
import com.samsung.android.hostmanager.setup.SetupManager;

import java.util.HashMap;

/**
 * The per-watch managers, by device id (the watch's Bluetooth address).
 */
public class ManagerUtils {
    private static final String TAG = "ManagerUtils";
    private static final HashMap<String, INotificationManager> sNotificationManagers = new HashMap<String, INotificationManager>();
    private static final HashMap<String, SetupManager> sSetupManagers = new HashMap<String, SetupManager>();

    public static synchronized INotificationManager getNotificationManager(String deviceId) throws DeviceNotSupportedException {
        INotificationManager manager = sNotificationManagers.get(deviceId);
        if (manager == null) {
            throw new DeviceNotSupportedException("no notification manager for " + deviceId);
        }
        return manager;
    }

    /**
     * Made on the watch's connection once the host manager has started (it has the context): the
     * watch's lists are built from the installed packages.
     */
    public static synchronized void createNotificationManager(String deviceId, String type) {
        if (HMApplication.getAppContext() == null) {
            Log.w(TAG, "createNotificationManager() the host manager has not started");
            return;
        }
        if (sNotificationManagers.containsKey(deviceId)) {
            Log.d(TAG, "createNotificationManager() exists: " + type);
            return;
        }
        INotificationManager manager = new GearNotificationManager(deviceId);
        sNotificationManagers.put(deviceId, manager);
        // the lists know a remote (SCS) connection as 2, a Bluetooth one as 1
        manager.init(SAPHolder.isSCSConnection(deviceId) ? 2 : 1);
    }

    public static synchronized void destroyNotificationManager(String deviceId) {
        INotificationManager manager = sNotificationManagers.remove(deviceId);
        if (manager != null) {
            manager.destroy();
        }
    }

    public static synchronized SetupManager getSetupMgr(String deviceId) {
        SetupManager manager = sSetupManagers.get(deviceId);
        if (manager == null) {
            manager = new SetupManager(deviceId);
            sSetupManagers.put(deviceId, manager);
        }
        return manager;
    }

    /** The state of a connected watch. */
    public static IStatusManager getStatusManager(final String deviceId) throws DeviceNotSupportedException {
        if (!SAPHolder.isConnectedByCM(deviceId)) {
            throw new DeviceNotSupportedException("the watch " + deviceId + " is not connected");
        }
        return new IStatusManager() {
            public com.samsung.android.hostmanager.aidl.DeviceInfo getWearableStatus() {
                return com.samsung.android.hostmanager.service.IUHostManager.getInstance().getWearableStatus(deviceId);
            }
        };
    }
}
