package com.samsung.android.gearoplugin.activity.connectivity;

/** The connection-help host that the help pages ask to restart Bluetooth and time the attempt. */
interface DiagnosisInterface {
    void setConnectFailTimer();

    void resetBluetooth();
}
