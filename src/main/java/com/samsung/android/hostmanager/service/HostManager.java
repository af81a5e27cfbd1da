package com.samsung.android.hostmanager.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.samsung.android.hostmanager.log.Log;

/**
 * The host manager's service: it hands its interfaces to the clients that bind with their action
 * (com.samsung.android.hostmanager.service.ICHostManager or .IUHostManager).
 */
public class HostManager extends Service {
    private static final String TAG = "HostManager";
    public static final String ACTION_IC_HOST_MANAGER = "com.samsung.android.hostmanager.service.ICHostManager";
    public static final String ACTION_IU_HOST_MANAGER = "com.samsung.android.hostmanager.service.IUHostManager";

    @Override
    public IBinder onBind(Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "onBind() " + action);
        if (ACTION_IC_HOST_MANAGER.equals(action)) {
            return ICHostManager.getInstance();
        } else if (ACTION_IU_HOST_MANAGER.equals(action)) {
            return IUHostManager.getInstance();
        }
        return null;
    }
}
