package com.samsung.android.gearoplugin.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.gearoplugin.HostManagerApplication;

/**
 * Opens the host app (tUHM, which pairs and lists the watches) at one of its screens; nothing opens
 * while the host app is absent.
 */
public class tUHMUtilities {
    private static final String TAG = tUHMUtilities.class.getSimpleName();

    /** The host app's pairing screen for a new device. */
    public static void startNewDeviceActivity(Context context, boolean isConnected) {
        startTuhm(context, "new_device", isConnected);
    }

    /** The host app's list of paired devices. */
    public static void startManageDevicesActivity(Context context, boolean isConnected) {
        startTuhm(context, "manage_devices", isConnected);
    }

    /** The host app's update screen for its modules (this plug-in among them). */
    public static void startUpdateModuleActivity(Context context, boolean isConnected) {
        startTuhm(context, "update_module", isConnected);
    }

    private static boolean startTuhm(Context context, String screen, boolean isConnected) {
        String tuhm = HostManagerApplication.getTuhmPackageName();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(tuhm);
        Log.i(TAG, "startTuhm() " + screen + " connected : " + isConnected + " host app : " + (intent != null));
        if (intent == null) {
            return false;
        }
        intent.putExtra("launch_screen", screen);
        intent.putExtra("isFromPlugin", true);
        intent.putExtra("isConnected", isConnected);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "startTuhm() " + e);
            return false;
        }
    }
}
