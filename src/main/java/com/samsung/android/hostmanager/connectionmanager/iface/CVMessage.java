package com.samsung.android.hostmanager.connectionmanager.iface;

import android.os.Bundle;

/**
 * A command to the connection manager: its id (21 connect, 22 disconnect, ...) and its bundle.
 */
public class CVMessage {
    private final int mCmdID;
    private final Bundle mBundle;

    public CVMessage(int cmdID, Bundle bundle) {
        mCmdID = cmdID;
        mBundle = bundle;
    }

    public int getCmdID() {
        return mCmdID;
    }

    public Bundle getBundle() {
        return mBundle;
    }
}
