/*
 * Handles the DEACTIVATE broadcast by marking SMP as deactivated in preferences. When an SMP id
 * exists, it also queues a DEACTIVATE task on the service. It acts only when running in the
 * push-service package; null input and other actions are ignored.
 */
package com.samsung.android.sdk.smp.spsclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.samsung.android.sdk.smp.common.preference.PrefManager;
import com.samsung.android.sdk.smp.common.util.DeviceInfoUtil;
import com.samsung.android.sdk.smp.common.util.SmpLog;
import com.samsung.android.sdk.smp.task.STask;
import com.samsung.android.sdk.smp.task.STaskDispatcher;

public class SpsReceiver extends BroadcastReceiver {
    private final static String TAG = SpsReceiver.class.getSimpleName();
    private final static String ACTION_DEACTIVATE = "com.samsung.android.sdk.smp.DEACTIVATE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null) {
            SmpLog.e(TAG, "onReceive. context is null");
            return;
        }
        if (intent == null) {
            SmpLog.e(TAG, "onReceive. intent is null");
            return;
        }

        // Any package other than the one DeviceInfoUtil identifies as the push service ignores the
        // broadcast.
        if (!DeviceInfoUtil.isSamsungPushService(context)) {
            SmpLog.e(TAG, "onReceive. This receiver is only for spp. pkg : " + context.getPackageName());
            return;
        }

        String action = intent.getAction();
        if (ACTION_DEACTIVATE.equals(action)) {
            deactivateSmp(context);
        }
    }

    /**
     * An empty id means there is nothing to tear down beyond the flag. An already-deactivated
     * state is left untouched, otherwise the flag is set.
     */
    private void deactivateSmp(Context context) {
        SmpLog.hi(TAG, "deactivate smp");

        PrefManager prefManager = PrefManager.getInstance(context);

        if (TextUtils.isEmpty(prefManager.getSmpID())) {
            if (prefManager.isSmpDeactivated()) {
                SmpLog.hi(TAG, "smp is already deactivated. finish deactivation");
            } else {
                SmpLog.hi(TAG, "smp has never been initialized. finish deactivation");
                prefManager.deactivateSmp(true);
            }
            return;
        }

        // An id exists, so besides setting the flag, a DEACTIVATE task with no extras is queued on
        // the service.
        prefManager.deactivateSmp(true);
        STaskDispatcher.dispatchOnService(context, new STask(STask.CommonAction.DEACTIVATE, null));
    }
}
