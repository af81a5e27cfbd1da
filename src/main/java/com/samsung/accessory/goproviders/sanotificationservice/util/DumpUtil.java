package com.samsung.accessory.goproviders.sanotificationservice.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.samsung.accessory.goproviders.sanotificationservice.data.NotificationData;
import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;

import java.io.PrintWriter;

/** The head of the notification service's dump: app version and the service state. */
public class DumpUtil {
    private static final String TAG = "DumpUtil";

    private DumpUtil() {
    }

    private static String getDumpString(Context context) {
        String version = "unknown";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName + "[" + info.versionCode + "]";
        } catch (Exception e) {
            NSLog.w(TAG, "getDumpString", e.getMessage());
        }
        return "[NS dump] version " + version + "\n" + NotificationData.getInstance();
    }

    public static void writeDumpString(Context context, PrintWriter writer) {
        writer.println(getDumpString(context));
    }

    public static void printDumpString(Context context) {
        NSLog.c(TAG, getDumpString(context));
    }
}
