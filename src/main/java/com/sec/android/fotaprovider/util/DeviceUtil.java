/*
 * Decides whether the device counts as idle by finding the foreground package and comparing it
 * with the known plugin packages and this app's own package. isIdleScreen is the public entry
 * point and relies on getTopPackageName, which returns a descriptive placeholder string instead of
 * null for every failure so that the comparison can run safely. isRoaming separately reports the
 * telephony roaming state.
 */
package com.sec.android.fotaprovider.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.sec.android.fotaprovider.FotaProviderApplication;
import com.sec.android.fotaprovider.common.Log;
import com.samsung.android.fotaprovider.definition.PluginPackageInfo;

import java.util.List;

public class DeviceUtil {

    public static boolean isIdleScreen(ActivityManager activityManager) {
        Context applicationContext = FotaProviderApplication.getContext();
        String top = getTopPackageName(activityManager);

        Log.I("top : " + top);

        // Idle means the top package is one of the plugin packages or, checked below, this
        // application itself; any placeholder string from getTopPackageName falls through to the
        // final comparison.
        for (PluginPackageInfo pluginPackageInfo : PluginPackageInfo.values()) {
            if (top.equals(pluginPackageInfo.getPackageName())) {
                return true;
            }
        }

        return top.equals(applicationContext.getApplicationContext().getPackageName());
    }

    private static String getTopPackageName(ActivityManager activityManager) {

        if (activityManager == null) {
            // Placeholder strings are returned instead of null so callers can call equals on the
            // result without a null check.
            return "activityManagerIsNull";
        }

        String top = "errorCase";

        // Any exception in either branch is caught below and turned into a placeholder. This
        // includes an empty task list, where get(0) throws.
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) { // Android
                // under
                // 5.0
                // Lollipop.
                List<ActivityManager.RunningTaskInfo> runningTasks = activityManager
                        .getRunningTasks(1);
                if (runningTasks == null) {
                    top = "runningTasks is null";
                } else {
                    ActivityManager.RunningTaskInfo runningTaskInfo = runningTasks.get(0);

                    ComponentName componentInfo = runningTaskInfo.topActivity;
                    top = componentInfo.getPackageName();
                }
            } else { // Android 5.0 Lollipop and upper version
                List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager
                        .getRunningAppProcesses();
                if (processInfos == null) {
                    top = "processInfos is null";
                } else {
                    // Returns on the first process that qualifies; if the loop finds none, the
                    // result becomes the "cannot found" placeholder.
                    for (RunningAppProcessInfo rap : processInfos) {
                        if (FotaProviderUtil.isSingleFotaProvider()) {
                            switch (rap.importance) {
                                case RunningAppProcessInfo.IMPORTANCE_FOREGROUND:
                                case RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE:
                                case RunningAppProcessInfo.IMPORTANCE_VISIBLE:
                                case RunningAppProcessInfo.IMPORTANCE_SERVICE:
                                case RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE_PRE_26: // perceptible importance before Android 8.0
                                case RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE:
                                    // In single-provider mode, a process counts only if it has one
                                    // of the listed importance levels and its name is the
                                    // FOTAPROVIDER package. The break in the else branch leaves
                                    // only the switch, so the loop moves on to the next process.
                                    if (rap.processName.equals(PluginPackageInfo.FOTAPROVIDER
                                            .getPackageName())) {
                                        top = rap.processName;
                                    } else {
                                        break;
                                    }
                                    return top;
                                default:
                                    break;
                            }
                        } else {
                            // Otherwise the first process with foreground importance is taken,
                            // whatever its name.
                            if (rap.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                                top = rap.processName;
                                return top;
                            }
                        }
                    }
                    top = "cannot found on foreground";
                }
            }
        } catch (Exception e) {
            Log.E("Exception : " + e.toString());
            top = "exception when find topPackage";
        }

        return top;
    }

    /**
     * In case of failure case always return false.
     */
    public static boolean isRoaming(Context context) {

        // Without a telephony service, roaming is reported as false.
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        if (null == tm) {
            return false;
        }
        return tm.isNetworkRoaming();
    }
}
