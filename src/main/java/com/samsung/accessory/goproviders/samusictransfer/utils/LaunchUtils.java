/*
 * Opens the send screen. If no running task has the transfer screen on top, it first starts the
 * transfer screen so the send screen lands above it. Every start adds NEW_TASK, which lets a
 * non-activity context launch them, plus CLEAR_TOP and SINGLE_TOP.
 */
package com.samsung.accessory.goproviders.samusictransfer.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.samsung.accessory.goproviders.samusictransfer.SATransferActivity;
import com.samsung.accessory.goproviders.samusictransfer.SendActivity;

import java.util.List;

public class LaunchUtils {

    private static final String TAG = "LaunchUtils";

    public static void launchTransferWithSend(Context context) {
        Intent sendActivityIntent;
        if (hasTransferActivity(context)) {
            sendActivityIntent = new Intent(context, SendActivity.class);
        } else {
            Intent transferIntent = new Intent(context, SATransferActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses an existing instance and removes the activities
            // above it, instead of stacking a duplicate.
            transferIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            transferIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(transferIntent);

            sendActivityIntent = new Intent(context, SendActivity.class);
        }
        sendActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        sendActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(sendActivityIntent);
    }

    private static boolean hasTransferActivity(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the 10 most recent tasks are checked, and only their top activity, so a transfer
        // screen buried under another activity counts as absent.
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(10);
        if (taskList == null) {
            Log.i(TAG, "hasTransferActivity : list is null");
            return false;
        }

        boolean hasTransferActivity = false;
        for (ActivityManager.RunningTaskInfo taskInfo : taskList) {
            if (SATransferActivity.class.getName().equals(taskInfo.topActivity.getClassName())) {
                hasTransferActivity = true;
                break;
            }
        }
        return hasTransferActivity;
    }


}
