package com.samsung.android.gearoplugin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.gearoplugin.service.GearPayPluginService;
import com.samsung.android.gearoplugin.service.GearPayUpdateService;
import com.samsung.android.gearoplugin.util.Log;

/**
 * The pay service's broadcasts: a launch request from the settings menu and the CA update alarm
 * set by GearPayUpdateService are handed to GearPayPluginService.
 */
public class GearPayPluginReceiver extends BroadcastReceiver {
    private static final String TAG = GearPayPluginReceiver.class.getSimpleName();

    public static final String ACTION_LAUNCHGEARPAY = "com.samsung.android.gearoplugin.launchgearpay";
    public static final String ACTION_UPDATE_CA = "com.samsung.android.gearoplugin.samsungpay.UPDATE_CA";
    public static final String ACTION_SHOW_DIALOG = "com.samsung.android.gearoplugin.samsungpay.SHOW_DIALOG";
    public static final String ACTION_GET_SA_TOKEN = "com.samsung.android.gearoplugin.samsungpay.GET_SA_TOKEN";
    public static final String ACTION_FROM_SA_AUTH = "com.samsung.android.gearoplugin.samsungpay.FROM_SA_AUTH";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "onReceive: " + action);
        if (ACTION_LAUNCHGEARPAY.equals(action)
                || GearPayUpdateService.ACTION_SAMSUNGPAY_CA_UPDATE_CHECKING.equals(action)) {
            Intent serviceIntent = new Intent(context, GearPayPluginService.class);
            serviceIntent.setAction(action);
            GearPayPluginService.startService(context, serviceIntent);
        }
    }
}
