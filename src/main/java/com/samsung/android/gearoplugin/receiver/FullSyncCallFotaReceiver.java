/*
 * Records watch full-sync and software-update events. A full-sync broadcast sets refresh markers
 * in two private preference files and a capability preference. The two update broadcasts copy the
 * "time" extra and the current device ID into system settings, using the hostmanager Settings
 * wrapper above API 22 and android.provider.Settings.System otherwise. Actions are compared
 * ignoring case, and any other action does nothing.
 */
package com.samsung.android.gearoplugin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.provider.Settings;

public class FullSyncCallFotaReceiver extends BroadcastReceiver {

    private static final String TAG = FullSyncCallFotaReceiver.class.getSimpleName();

    public static final String CURRENT_GEAR_VERSION = "version";
    public static final String FOTA_LAST_CHECKED_UPDATE_BR = "com.sec.android.fotaprovider.FOTA_CHECKED_DATE_UPDATE_com.samsung.android.geargplugin";
    public static final String FOTA_LAST_UPDATE_BR = "com.sec.android.fotaprovider.LAST_UPDATE_INFO_com.samsung.android.geargplugin";
    public static final String IS_REFRESH_NEEDED = "is_refresh_needed";
    public static final String WIDGETS_FOTA_REFRESH = "widgets_fota_refresh";
    public static final String FOTA_PROVIDER_DEVICE_ID = "FOTA_PROVIDER_DEVICE_ID";
    public static final String FOTA_PROVIDER_LAST_UPDATE_CHECK  = "FOTAPROVIDER_LAST_UPDATE_CHECK";
    public static final String FOTA_PROVIDER_CURRENT_GEAR_VERSION = "FOTAPROVIDER_CURRENT_GEAR_VERSION";
    public static final String WIDGETS_SAVED_DEVICEID = "widget_saved_deviceid";
    public static final String FOTA_PROVIDER_LAST_UPDATE_TIME = "FOTA_PROVIDER_LAST_UPDATE";

    @Override
    public void onReceive(Context context,final Intent intent) {
        Log.d(TAG, " onReceive FullSyncCallFotaReceiver");
        String action = intent.getAction();
        Bundle bundle = intent.getExtras();
        // Read once before dispatch, and both update branches store this value under
        // FOTA_PROVIDER_DEVICE_ID.
        String deviceID = HostManagerUtils.getCurrentDeviceID(context);

        Log.d(TAG, "action : " + action);
        Log.d(TAG, "extras : " + bundle);
        Log.d(TAG, "DeviceId " + deviceID);
        // The action must be non-null, since it is dereferenced here without a check.
        if (action.equalsIgnoreCase("com.samsung.android.watchmanager.ACTION_FULL_SYNC_NEEDED")) {
            SharedPreferences widgetsReOrderPref = context.getSharedPreferences("smart_manager_pref",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = widgetsReOrderPref.edit();
            // The marker is stored as the string "true", not a boolean, so readers must fetch it
            // with getString.
            ed.putString(IS_REFRESH_NEEDED, "true");
            // apply writes in the background, while the widget flag below is written synchronously
            // with commit, so the two preference files may be persisted at different moments.
            ed.apply();
            HostManagerUtils.updateCapabilityPreference(context, "widgets_reorder", true);

            SharedPreferences widgetFotaPref = context.getSharedPreferences("widgets_pref_fota", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = widgetFotaPref.edit();
            editor.putBoolean(WIDGETS_FOTA_REFRESH, true);
            editor.commit();

        } else if (action.equalsIgnoreCase(FOTA_LAST_CHECKED_UPDATE_BR)) {
            // The extras bundle must be non-null here. A missing "time" key gives 0, and 0 is then
            // written as the timestamp.
            long timeInMillis = bundle.getLong("time");

            Log.d(TAG, "Last checked date: " + timeInMillis);
            // The test is strictly greater, so API 22 itself takes the
            // android.provider.Settings.System path and only API 23 and above use the wrapper.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                Settings.System.putLong(context, FOTA_PROVIDER_LAST_UPDATE_CHECK, timeInMillis);
                Settings.System.putString(context, FOTA_PROVIDER_DEVICE_ID, deviceID);
            } else {
                android.provider.Settings.System.putLong(context.getContentResolver(), FOTA_PROVIDER_LAST_UPDATE_CHECK, timeInMillis);
                android.provider.Settings.System.putString(context.getContentResolver(), FOTA_PROVIDER_DEVICE_ID, deviceID);
            }
        } else if (action.equalsIgnoreCase(FOTA_LAST_UPDATE_BR)) {
            // Mirrors the branch above but writes to FOTA_PROVIDER_LAST_UPDATE_TIME, so the
            // last-check and last-update times live under separate keys while both overwrite the
            // same device ID key.
            long timeInMillis = bundle.getLong("time");

            Log.d(TAG, "Last checked date: " + timeInMillis);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                Settings.System.putLong(context, FOTA_PROVIDER_LAST_UPDATE_TIME, timeInMillis);
                Settings.System.putString(context, FOTA_PROVIDER_DEVICE_ID, deviceID);
            } else {
                android.provider.Settings.System.putLong(context.getContentResolver(),
                        FOTA_PROVIDER_LAST_UPDATE_TIME, timeInMillis);
                android.provider.Settings.System.putString(context.getContentResolver(), FOTA_PROVIDER_DEVICE_ID, deviceID);
            }
        }
    }
}
