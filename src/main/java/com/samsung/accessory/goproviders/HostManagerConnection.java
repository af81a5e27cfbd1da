package com.samsung.accessory.goproviders;

import android.content.Context;

import com.samsung.accessory.goproviders.sanotificationservice.HMinterface;

/**
 * A provider's handle on the host manager's notification service. The binding itself is the one
 * HMinterface holds, so the service is bound once; the type names the provider that holds it.
 */
public class HostManagerConnection {

    private boolean mTipFlag;

    public HostManagerConnection(Context context, int type) {
    }

    /**
     * Whether the provider's tip (the music transfer's "send tracks" card) is to be shown.
     */
    public void setTipFlag(boolean tipFlag) {
        mTipFlag = tipFlag;
    }

    public void bindHostManager() {
        HMinterface.getInstance().bindHostManager();
    }

    public boolean isConnected() {
        return HMinterface.getInstance().isServiceConnected();
    }
}
