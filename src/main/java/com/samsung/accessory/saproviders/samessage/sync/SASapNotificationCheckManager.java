package com.samsung.accessory.saproviders.samessage.sync;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.samsung.accessory.saproviders.SAProvidersApp;
import com.samsung.accessory.saproviders.samessage.debug.Log;

/**
 * Keeps the host manager bound while a sync runs, so the watch's notification settings are at
 * hand.
 */
public class SASapNotificationCheckManager {
    private static final String TAG = "GM/SapNotificationCheckManager";
    private static SASapNotificationCheckManager sInstance;
    private boolean mBound;
    private IBinder mService;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    public static synchronized SASapNotificationCheckManager getInstance() {
        if (sInstance == null) {
            sInstance = new SASapNotificationCheckManager();
        }
        return sInstance;
    }

    public synchronized void doBindService() {
        Context context = SAProvidersApp.getContext();
        if (!mBound && context != null) {
            Intent intent = new Intent("com.samsung.android.hostmanager.service.IUHostManager");
            intent.setPackage(context.getPackageName());
            mBound = context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            Log.d(TAG, "doBindService " + mBound);
        }
    }

    public synchronized void doUnbindService() {
        if (mBound) {
            SAProvidersApp.getContext().unbindService(mConnection);
            mBound = false;
            mService = null;
        }
    }
}
