package com.samsung.android.hostmanager.connectionmanager;

import android.content.Intent;
import android.os.Bundle;

/**
 * Hears an event of an event handler (e.g. 576 Wi-Fi P2P enabled, 577 disabled).
 */
public interface ControlCallback {
    void onReceivedEvent(int event, Bundle data, Intent intent);
}
