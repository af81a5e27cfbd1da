/*
 * Dispatches two broadcast actions according to whether the device is registered in the database.
 * With no registration, setup-wizard completion starts a delayed background registration, and the
 * software-update menu action registers in the foreground. With a registration, setup-wizard
 * completion runs a background FOTA update by request, and the menu action runs a foreground
 * update. Any other action is logged as wrong.
 */
package com.samsung.android.fotaagent;

import android.content.Intent;

import com.samsung.android.fotaprovider.appstate.FotaProviderState;
import com.samsung.android.fotaprovider.log.Log;

public class GearManagerActionReceiver extends SafeBroadcastReceiver {

    @Override
    protected void handle() {
        Log.D("Receive broadcast message:" + this.action);

        if (!FotaProviderState.isDeviceRegisteredDB()) {
            Log.I("Device is not registered...");

            // String.valueOf turns a null action into "null", so the switch reaches the default
            // branch instead of throwing.
            switch (String.valueOf(this.action)) {
                case "com.sec.android.app.secwmanagersetupwizard.WSETUPWIZARD_COMPLETE":
                    Log.I("register device after setup wizard completed");

                    new ProcessRegister().registerDeviceOnBackgroundWithDelay();
                    break;

                case "sec.fotaprovider.action.SOFTWARE_UPDATE":
                    Log.I("register device by menu");

                    new ProcessRegister().registerDeviceOnForeground();
                    break;

                default:
                    Log.W("wrong intent");
                    break;
            }
        } else {
            Log.I("Device is registered...");

            switch (String.valueOf(this.action)) {
                case "com.sec.android.app.secwmanagersetupwizard.WSETUPWIZARD_COMPLETE":
                    // by Gear Plugin update or by other(e.g SamsungPay) request

                    if (isUpdatedGearPlugin(this.intent)) {
                        Log.I("process FOTA because Gear Plugin is updated");

                    } else {
                        Log.I("process FOTA because something requests such as SamsungPay");
                    }
                    new ProcessFOTA().updateOnBackgroundByRequest();
                    break;

                case "sec.fotaprovider.action.SOFTWARE_UPDATE":
                    Log.I("process FOTA by menu");

                    new ProcessFOTA().updateOnForeground();
                    break;

                default:
                    Log.W("wrong intent");
                    break;
            }
        }
    }

    /**
     * True only when the "sub_action" extra equals "ACTION_PACKAGE_REPLACED"; a missing extra
     * gives null and so false.
     */
    private boolean isUpdatedGearPlugin(Intent intent) {
        Log.I("");

        return "ACTION_PACKAGE_REPLACED".equals(intent.getStringExtra("sub_action"));
    }
}
