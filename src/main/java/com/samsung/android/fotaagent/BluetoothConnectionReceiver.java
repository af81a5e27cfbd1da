/*
 * Reacts to the connection-updated broadcast by reading an int extra. State 1 is a disconnect: it
 * releases the device, stops alarms if the device is registered, and removes UI. State 2 is a
 * connect: it initializes the device. It then either resumes polling, push registration and FOTA
 * for a registered device, or starts background registration. Any other value is only logged.
 */
package com.samsung.android.fotaagent;

import com.samsung.accessory.fotaprovider.AccessoryController;
import com.samsung.android.fotaprovider.appstate.FotaProviderState;
import com.samsung.android.fotaprovider.log.Log;

public class BluetoothConnectionReceiver extends SafeBroadcastReceiver {

    @Override
    public void handle() {
        Log.D("Receive broadcast message:" + this.action);

        ProcessExtra processExtra = new ProcessExtra();

        if ("com.samsung.android.uhm.db.CONNECTION_UPDATED".equals(this.action)) {
            // The extra key is spelled "conntected", and a missing extra reads as 0, which falls
            // to the default branch.
            int state = this.intent.getIntExtra("conntected", 0);

            switch (state) {
                case 1:
                    Log.I("BT is disconnected");

                    AccessoryController.getInstance().getConnectionController().releaseDevice();

                    // Install-confirm postpone and polling alarms are stopped only for a
                    // registered device, but the UI is removed either way.
                    if (FotaProviderState.isDeviceRegisteredDB()) {
                        Log.I("Device is registered");
                        processExtra.stopInstallConfirmPostponeAlarm();
                        processExtra.stopPollingAlarm();
                    }

                    processExtra.removeUI();

                    break;

                case 2:
                    Log.I("BT is connected");

                    AccessoryController.getInstance().getConnectionController().initializeDeviceOnly();

                    if (FotaProviderState.isDeviceRegisteredDB()) {
                        Log.I("Device is registered");
                        processExtra.startPollingAlarm();

                        new ProcessRegister().registerPushIfNeeded();

                        // Runs after push registration is requested, and only for an already
                        // registered device.
                        new ProcessFOTA().updateByCurrentStatus();
                    } else {
                        Log.I("Device is not registered");
                        new ProcessRegister().registerDeviceOnBackground();
                    }

                    // Sent after either branch of a connect, but not on disconnect.
                    processExtra.notifyConnectionToWelveza();
                    break;

                default:
                    Log.W("Wrong BT connection info");
                    break;
            }
        }
    }
}
