package com.samsung.android.fotaagent;

import com.samsung.android.fotaprovider.log.Log;
import com.sec.android.fotaagent.PermissionCheckBroadcastReceiver;

/**
 * A receiver of the client's broadcasts: the base drops an empty or early (storage still locked)
 * broadcast, and a failure in handle() is logged instead of ending the process.
 */
public abstract class SafeBroadcastReceiver extends PermissionCheckBroadcastReceiver {
    @Override
    protected final void onDoReceive() {
        try {
            handle();
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
    }

    protected abstract void handle();
}
