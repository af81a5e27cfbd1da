/*
 * Routes SDK broadcasts to handlers by intent action. Task alarms rebuild an STask from the extras
 * and dispatch it. Marketing notification clicks, button clicks and clears go to
 * UserActionLauncher, popup display results go to DisplayResultHandler, and boot completion goes
 * to SmpInterfaceImpl. Other actions fall through with nothing done after the onReceive log.
 */
package com.samsung.android.sdk.smp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.sdk.smp.common.util.SmpLog;
import com.samsung.android.sdk.smp.display.DisplayResultHandler;
import com.samsung.android.sdk.smp.interfaceimpl.SmpInterfaceImpl;
import com.samsung.android.sdk.smp.marketing.UserActionLauncher;
import com.samsung.android.sdk.smp.task.STask;
import com.samsung.android.sdk.smp.task.STaskDispatcher;

public class SmpReceiver extends BroadcastReceiver {
    private static final String TAG = SmpReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null) {
            SmpLog.e(TAG, "context is null");
            return;
        }

        if (intent == null) {
            SmpLog.e(TAG, "intent is null");
            return;
        }

        SmpLog.i(TAG, "onReceive");

        // A task alarm without extras is dropped, since there is no bundle to rebuild the task
        // from.
        if ("com.samsung.android.sdk.smp.TASK_ALARM".equals(intent.getAction())) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                STaskDispatcher.dispatchOnService(context, STask.fromBundle(bundle));
            }
        } else if ("com.samsung.android.sdk.smp.MARKETING_CLICK".equals(intent.getAction())) {
            UserActionLauncher.onClick(context, intent);
        } else if ("com.samsung.android.sdk.smp.MARKETING_BUTTON_1_CLICK".equals(intent.getAction())
                || "com.samsung.android.sdk.smp.MARKETING_BUTTON_2_CLICK".equals(intent.getAction())
                || "com.samsung.android.sdk.smp.MARKETING_BUTTON_3_CLICK".equals(intent.getAction())) {
            // The three button actions share one handler; the whole intent is passed, so the
            // handler still has the action that names the button.
            UserActionLauncher.onClickNotificationButton(context, intent);
        } else if ("com.samsung.android.sdk.smp.MARKETING_CLEAR".equals(intent.getAction())) {
            UserActionLauncher.onClear(context, intent);
        } else if("com.samsung.android.sdk.smp.HANDLE_DISPLAY_RESULT".equals(intent.getAction())) {
            DisplayResultHandler.handlePopupDisplayResult(context, intent.getExtras());
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            SmpInterfaceImpl.bootCompleted(context);
        }
    } // End of onReceive()
}
