/*
 * Turns install-result callbacks from the shared PMJSONReceiver into app-wide broadcasts that the
 * UI can listen for. The constructor registers the new instance for both wapp and clock results,
 * so callbacks can arrive as soon as it is built. A clock result is sent as ACTION_WATCH_INSTALLED
 * with a fixed "success" extra. A wapp result is sent as ACTION_WAPP_IS_INSTALLED with the wapp
 * info's text under "packagename". A wapp install failure produces no broadcast.
 */
package com.samsung.android.hostmanager.pm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.br.WatchAppsInfo;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.jsoncontroller.PMJSONReceiver;
import com.samsung.android.hostmanager.utils.Log;

/**
 * Implements {@link com.samsung.android.hostmanager.jsoncontroller.PMJSONReceiver.UIWappsInstallResultReceiver}
 * to receive callback when Wapps install process is completed
 */
public class PackageManagerUIUpdate implements PMJSONReceiver.UIWappsInstallResultReceiver, PMJSONReceiver.UIClockInstallResultReceiver{

    private String deviceID;
    /**
     * The tag is built from GearPackageManager's simple name, not this class's, so these log lines
     * appear under that prefix.
     */
    private static final String TAG = "PM:" + GearPackageManager.class.getSimpleName();
    private Context mContext;

    /**
     * Library call back initialization
     * @param context
     * @param dId
     */
    public PackageManagerUIUpdate(final Context context, final String dId) {
        this.mContext = context;
        deviceID = dId;
        // Registration with the singleton happens here, so every instance receives both kinds of
        // results from construction on.
        PMJSONReceiver.getInstance().UIregisterWappsInstallResultReceiver(this);
        PMJSONReceiver.getInstance().UIregisterClockInstallResultReceiver(this);
    }

    /**
     * OnClock installed
     * @param isInstalled
     * @param clocksSetup
     */
    @Override
    public void onClockInstallResultReceived(boolean isInstalled, ClocksSetup clocksSetup) {
        Bundle bun = new Bundle();
        // The extra is always the fixed string "success"; neither isInstalled nor clocksSetup is
        // read, so receivers only learn that a clock result came in.
        bun.putString("success", "success");
        Intent ClockGridIntent = new Intent("com.samsung.android.gearoplugin.ACTION_WATCH_INSTALLED");
        ClockGridIntent.putExtras(bun);

        Log.d(TAG,"UIUpdatecheck :Clock installed : data inserted" + bun);
        try {
            // The broadcast goes through the application context, not mContext; any exception is
            // caught and logged, so the callback never throws back into PMJSONReceiver.
            BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), ClockGridIntent);
            Log.d(TAG,"UIUpdatecheck :Clock installed(): : broadcasting success");
        } catch (Exception e) {
            Log.d(TAG,"UIUpdatecheck : Clock installed(): : broadcasting failed " + e);
        }
    }

    /**
     * OnWapp install failed
     * @param bPackageName
     * @param deviceID
     */
    @Override
    public void onWappsInstallFailed(String bPackageName, final String deviceID) {
        //Nothing to do when Wapp install failed
    }

    /**
     * OnWapp install result received
     * @param isInstalled
     * @param wappInfo
     */
    @Override
    public void onWappsInstallResultReceived(boolean isInstalled, WatchAppsInfo wappInfo) {
        Bundle bun = new Bundle();
        // wappInfo is dereferenced before the try block, so a null wappInfo throws a
        // NullPointerException out of this callback instead of being logged.
        bun.putString("packagename", wappInfo.toString());
        Intent appInstallIntent = new Intent("com.samsung.android.gearoplugin.ACTION_WAPP_IS_INSTALLED");
        appInstallIntent.putExtras(bun);
        Log.d(TAG, "UIUpdatecheck :Clock installed : data inserted" + bun);
        try {
            BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), appInstallIntent);
            Log.d(TAG,"UIUpdatecheck wapp installed(): : broadcasting success");
        } catch (Exception e) {
            Log.d(TAG,"UIUpdatecheck wapp installed(): : broadcasting failed " + e);
        }
    }
}
