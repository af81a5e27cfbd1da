/*
 * Registers a fixed set of broadcast receivers on a given context and keeps each instance in a
 * static field, so that unregisterReceivers can later remove the same objects. Both public methods
 * check and flip the shared isregistered flag, so repeated calls to either one do nothing until
 * the other has run. The receivers that depend on wifi sync support or on Android N are gated by
 * the same checks in both methods. createIntentFilter builds every filter from a list of action
 * strings.
 */
package com.samsung.android.hostmanager.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.util.Log;

import com.samsung.android.hostmanager.callforward.CallForwardReceiver;
import com.samsung.android.hostmanager.callforward.CallForwardSimChangedReceiver;
import com.samsung.android.hostmanager.pm.receiver.HMPackageBroadcastReceiver;
import com.samsung.android.hostmanager.pm.receiver.PMResultReceiver;
import com.samsung.android.hostmanager.safety.solutionreceiver;
import com.samsung.android.hostmanager.service.wifiapcollector.WifiAPCollectorBase;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.tuhm.PackageReceiver;

public class BroadcastRegister {
    /**
     * Static fields hold the exact receiver instances, because unregisterReceiver needs the same
     * object that was registered.
     */
    private static HMPackageBroadcastReceiver sPkgReceiver;
    private static PMResultReceiver mPMResultReceiver;
    private static solutionreceiver sSolReceiver;
    private static CallForwardReceiver sCallFwdReceiver;
    private static CallForwardSimChangedReceiver sCallFwdChngReceiver;
    private static GearConnInfoReceiver sGearConnInfoReceiver;
    private static SAPHolder.ExternalDisconnectListener sExternDiscListener;
    private static SystemStateReceiver sSysStateReceiver;
    private static WifiAPCollectorBase.NetworkListener sNwkListener;
    private static SystemEventReceiver mSysEventReceiver;
    private static PackageReceiver sTuhmReceiver;
    private static final String TAG =  "HM:" + BroadcastRegister.class.getSimpleName();
    /**
     * True from a registerReceivers call until the next unregisterReceivers call, so that
     * receivers are not registered twice.
     */
    private static boolean isregistered = false;

    public static void registerReceivers(Context context){
        Log.d(TAG, "registerReceivers isregistered : "+isregistered);
        if(isregistered)
            return;
        isregistered = true;
        IntentFilter filter;

        filter = createIntentFilter(Intent.ACTION_PACKAGE_ADDED,
                Intent.ACTION_PACKAGE_REMOVED, Intent.ACTION_PACKAGE_REPLACED, Intent.ACTION_PACKAGE_DATA_CLEARED);
        // Package broadcasts carry a package: data URI, and a filter without a matching data
        // scheme would not receive them.
        filter.addDataScheme("package");
        context.registerReceiver(sPkgReceiver = new HMPackageBroadcastReceiver(), filter);

        // Registered only when wifi sync is supported; unregistering repeats this check.
        if (SharedCommonUtils.isSupportWifiSync()) {
            filter = createIntentFilter(WifiAPCollectorBase.NetworkListener.ACTION_CONFIG_WIFI_NETWORKS_CHANGE,WifiAPCollectorBase.NetworkListener.NETWORK_STATE_CHANGED,
                        WifiAPCollectorBase.NetworkListener.WIFI_STATE_CHANGED);
            context.registerReceiver(sNwkListener = new WifiAPCollectorBase.NetworkListener(),filter);
        }

        filter = createIntentFilter("com.samsung.android.hostmanager.action.REQUEST_GEAR_CONNECTION_STATE");
        // Only senders holding the named permission can reach this receiver; the null handler
        // means onReceive runs on the main thread.
        context.registerReceiver(sGearConnInfoReceiver = new GearConnInfoReceiver(), filter,"com.samsung.android.hostmanager.permission.ACCESS_WEARABLE_STATE",null);

        filter = createIntentFilter("com.samsung.android.hostmanager.UNKNOWN_SOURCE_RESULT", "com.samsung.android.gearoplugin.SHOW_UNKNOWN_SOURCE_ALERT",
                "com.samsung.android.hostmanager.FORCE_WIFI_DIRECT_INSTALL_RESULT", "com.samsung.android.gearlog_sm_request", "com.samsung.android.hostmanager.pm.CLEAR_WEBSTORE_NOTIFICATION");
        context.registerReceiver(mPMResultReceiver = new PMResultReceiver(), filter,"com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER",null);

        filter = createIntentFilter("kr.co.s1.safeservice.gearmobile.notify", "kr.co.s1.safeservice.gearmobile.response",
                "kr.co.s1.safeservice.sos.contactlist.request", "kr.co.s1.safeservice.sos.settinginfo.request", "kr.co.s1.safeservice.sos.open.request");
        context.registerReceiver(sSolReceiver = new solutionreceiver(), filter);

        // A second receiver also gets package removal, and each registered receiver gets its own
        // copy of a matching broadcast.
        filter = createIntentFilter(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        context.registerReceiver(sTuhmReceiver =  new PackageReceiver(), filter );

        filter = createIntentFilter("com.android.phone.cfwidget.widget_reload_action", "com.android.gear.tshare.forward.changestate" ,
        		"com.android.gear.tshare.forward.loginstate", ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(sCallFwdReceiver = new CallForwardReceiver(), filter);

        filter = createIntentFilter("android.intent.action.SIM_STATE_CHANGED", "com.samsung.android.hostmanager.action.SIM_STATE_CHANGED");
        context.registerReceiver(sCallFwdChngReceiver = new CallForwardSimChangedReceiver(), filter);

        // CONNECTIVITY_ACTION also appears in the call-forward filter, so both receivers are
        // delivered each connectivity change.
        filter = createIntentFilter(ConnectivityManager.CONNECTIVITY_ACTION,
                Intent.ACTION_POWER_CONNECTED, Intent.ACTION_POWER_DISCONNECTED);
        context.registerReceiver(sSysStateReceiver = new SystemStateReceiver(), filter);

        // ACTION_USER_UNLOCKED exists only from API 24, so the receiver is created only on those
        // versions.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            filter = createIntentFilter(Intent.ACTION_USER_UNLOCKED);
            context.registerReceiver(mSysEventReceiver = new SystemEventReceiver(), filter);
        }

    }

    public static void unregisterReceivers(Context context){
        Log.d(TAG, "unregisterReceivers isregistered : "+isregistered);
        if(!isregistered)
            return;
        isregistered = false;

        // With a null context the flag is still cleared, but no receiver is removed.
        if(context != null) {
            try {
                if (sExternDiscListener != null) {
                    context.unregisterReceiver(sExternDiscListener);
                }
                context.unregisterReceiver(mPMResultReceiver);
                context.unregisterReceiver(sSolReceiver);
                context.unregisterReceiver(sPkgReceiver);
                context.unregisterReceiver(sTuhmReceiver);
                context.unregisterReceiver(sCallFwdReceiver);
                context.unregisterReceiver(sCallFwdChngReceiver);
                context.unregisterReceiver(sGearConnInfoReceiver);
                context.unregisterReceiver(sSysStateReceiver);
                if (SharedCommonUtils.isSupportWifiSync()) {
                        context.unregisterReceiver(sNwkListener);
                    }

                // 24 is the API level of N, which matches the check used at registration.
                if(Build.VERSION.SDK_INT >= 24) {
                    context.unregisterReceiver(mSysEventReceiver);
                }
            } catch(IllegalArgumentException exception) {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered on this context; it is printed here.
                exception.printStackTrace();
            } catch( Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns a filter holding each given action in order; with no actions it returns an empty
     * filter.
     */
    private static IntentFilter createIntentFilter(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        return filter;
    }

    /**
     * Adds each MIME type to the filter; a malformed type is logged and skipped while the others
     * are still added.
     */
    private static IntentFilter addDataTypes(IntentFilter filter, String... dataTypes) {

        for (String dataType : dataTypes) {
            try {
                filter.addDataType(dataType);
            } catch (IntentFilter.MalformedMimeTypeException e) {
                Log.d(TAG,e.getMessage());
            }
        }
        return filter;
    }

}
