package com.samsung.android.hostmanager.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.samsung.android.hostmanager.aidl.ConnectionManagerDeviceInfo;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The host manager's service: it hands its interfaces to the clients that bind with their action
 * (com.samsung.android.hostmanager.service.ICHostManager, .IUHostManager or .NSHostManager).
 */
public class HostManager extends Service {
    private static final String TAG = "HostManager";
    public static final String ACTION_IC_HOST_MANAGER = "com.samsung.android.hostmanager.service.ICHostManager";
    public static final String ACTION_IU_HOST_MANAGER = "com.samsung.android.hostmanager.service.IUHostManager";
    public static final String ACTION_NS_HOST_MANAGER = "com.samsung.android.hostmanager.service.NSHostManager";

    @Override
    public void onCreate() {
        super.onCreate();
        NSHostManager.getInstance().setHostManager(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "onBind() " + action);
        if (ACTION_IC_HOST_MANAGER.equals(action)) {
            return ICHostManager.getInstance();
        } else if (ACTION_IU_HOST_MANAGER.equals(action)) {
            return IUHostManager.getInstance();
        } else if (ACTION_NS_HOST_MANAGER.equals(action)) {
            return NSHostManager.getInstance();
        }
        return null;
    }

    /** The latest connected watch, null when none is. */
    public String getConnectedDeviceId() {
        List<String> devices = WearableDeviceFactory.getInstance().getConnectedDeviceIds();
        return devices.isEmpty() ? null : devices.get(devices.size() - 1);
    }

    public ArrayList<ConnectionManagerDeviceInfo> startGetConnectedWearableDevices() {
        ArrayList<ConnectionManagerDeviceInfo> list = new ArrayList<ConnectionManagerDeviceInfo>();
        for (String deviceId : WearableDeviceFactory.getInstance().getConnectedDeviceIds()) {
            list.add(new ConnectionManagerDeviceInfo(deviceId, WearableDeviceFactory.getInstance().getDeviceType(deviceId)));
        }
        return list;
    }

    public ArrayList<DeviceInfo> startGetAllWearableStatus() {
        return ICHostManager.getInstance().getAllWearableStatus();
    }

    /** The watch's clocks as its clocklist.xml lists them, null when it has not come yet. */
    public static ArrayList<com.samsung.android.hostmanager.aidl.ClocksSetup> startGetClockSetup(String deviceId) {
        android.content.Context context = com.samsung.android.hostmanager.HMApplication.getAppContext();
        return com.samsung.android.hostmanager.utils.ClockUtils.readClockListXML(
                com.samsung.android.hostmanager.utils.ClockUtils.getGMDeviceFolderFullPath(context, deviceId) + "clocklist.xml");
    }
}
