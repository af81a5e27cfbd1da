/*
 * Stand-in for the host app's plug-in library: the activity manager calls that the maker's
 * platform offers. It hands on to the Android API: a task of this app is removed through its
 * AppTask; other apps' tasks cannot be removed on a plain device.
 */
package com.samsung.android.app.watchmanager.plugin.libfactory.activitymanager;

import android.app.ActivityManager;

public class ActivityManagerFactory {
    private static final ActivityManagerFactory sInstance = new ActivityManagerFactory();

    public static ActivityManagerFactory get() {
        return sInstance;
    }

    public void removeTask(ActivityManager am, int taskId, int flags) {
        for (ActivityManager.AppTask task : am.getAppTasks()) {
            if (task.getTaskInfo().persistentId == taskId) {
                task.finishAndRemoveTask();
                return;
            }
        }
    }

    /** Whether the activity is resumed: its lifecycle's state, else its window's focus. */
    public boolean isActivityResumed(android.app.Activity activity) {
        if (activity instanceof androidx.lifecycle.LifecycleOwner) {
            return ((androidx.lifecycle.LifecycleOwner) activity).getLifecycle().getCurrentState()
                    .isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED);
        }
        return activity.hasWindowFocus();
    }
}
