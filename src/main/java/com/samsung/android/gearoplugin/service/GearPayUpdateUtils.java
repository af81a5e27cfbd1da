package com.samsung.android.gearoplugin.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Versions of the pay service's phone apps: the companion app (CA) and the pay apps installed on
 * the phone.
 */
public class GearPayUpdateUtils {
    static final String CA_PACKAGE = "com.samsung.android.samsungpay.gear";
    private static final String[] MOBILE_APPS = {"com.samsung.android.spay", "com.samsung.android.spaylite"};

    /** The CA's version code, 0 when it is not installed. */
    public static int getAppVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(CA_PACKAGE, 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** The pay apps of the phone that are installed. */
    public static ArrayList<String> getExistMobileApps(Context context) {
        ArrayList<String> found = new ArrayList<>();
        for (String pkg : MOBILE_APPS) {
            try {
                context.getPackageManager().getPackageInfo(pkg, 0);
                found.add(pkg);
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        return found;
    }

    /**
     * The part of an app's version code that a forced update changes: the code without its last
     * three digits (the build), e.g. "210105005" gives 210105; 0 when there is no number.
     */
    public static int getForceUpdateVersion(String versionCode) {
        String digits = versionCode == null ? "" : versionCode.replaceAll("[^0-9]", "");
        if (digits.isEmpty() || digits.length() > 18) {
            return 0;
        }
        return (int) Math.min(Integer.MAX_VALUE, Long.parseLong(digits) / 1000);
    }

    /** Shows the text on the main thread, from whichever thread asks. */
    public static void showToast(Context context, String text) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, text, Toast.LENGTH_LONG).show());
    }
}
