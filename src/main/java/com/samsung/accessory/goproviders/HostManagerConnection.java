package com.samsung.accessory.goproviders;

import android.content.Context;

import com.samsung.accessory.goproviders.sanotificationservice.HMinterface;

/**
 * A provider's handle on the host manager's notification service. The binding itself is the one
 * HMinterface holds, so the service is bound once; the type names the provider that holds it.
 */
public class HostManagerConnection {

    public HostManagerConnection(Context context, int type) {
    }

    public void bindHostManager() {
        HMinterface.getInstance().bindHostManager();
    }

    public boolean isConnected() {
        return HMinterface.getInstance().isServiceConnected();
    }
}
