package com.samsung.android.esimmanager.subscription.util;

import com.samsung.android.hostmanager.eSimManager.log.EsimLog;

/**
 * Log of the eSIM subscription code: every line goes to the eSIM log under the "Subscription" tag.
 */
public final class SubsLog {
    private static final String TAG = "Subscription";

    public static void d(String msg) {
        EsimLog.d(TAG, msg);
    }

    public static void e(String msg) {
        EsimLog.e(TAG, msg);
    }
}
