package com.samsung.android.hostmanager;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.hostmanager.connectionmanager.ConnectionManager;
import com.samsung.android.hostmanager.jsoncontroller.JSONController;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.service.SAPHolder;
import com.samsung.android.sdk.accessory.SAAgentV2;

/**
 * The hostmanager's side of the application: its context and its start, called from
 * HostManagerApplication.onCreate. The start brings up the connection manager (the watch's
 * connection) and the host manager's accessory agent (its JSON messages).
 */
public class HMApplication {
    private static final String TAG = HMApplication.class.getSimpleName();

    /** Held while the package manager installs or removes a watch app. */
    public static final Object sPMLock = new Object();

    private static Context mAppContext;

    public static void init(Context context) {
        mAppContext = context.getApplicationContext();
        mAppContext.startService(new Intent(mAppContext, ConnectionManager.class));
        JSONController.getInstance();
        SAAgentV2.requestAgent(mAppContext, SAPHolder.class.getName(), new SAAgentV2.RequestAgentCallback() {
            public void onAgentAvailable(SAAgentV2 agent) {
                Log.d(TAG, "host manager agent available");
            }

            public void onError(int errorCode, String message) {
                Log.e(TAG, "host manager agent not available : " + message);
            }
        });
    }

    public static void initBugReport(Context context) {
        mAppContext = context.getApplicationContext();
    }

    public static String getTuhmPackageName() {
        return com.samsung.android.gearoplugin.HostManagerApplication.getTuhmPackageName();
    }

    public static Context getAppContext() {
        return mAppContext;
    }

    public static Context getAppNormalContext() {
        return mAppContext;
    }

    /** The connection manager of the watch's connection (null before it has started). */
    public static ConnectionManager getWearableConnectionMgr() {
        return ConnectionManager.getInstance();
    }
}
