package com.samsung.android.gearoplugin.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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

    /** The major and minor parts of a version name as one number: "2.1.05" gives 201. */
    public static int getForceUpdateVersion(String versionName) {
        if (versionName == null) {
            return 0;
        }
        String[] parts = versionName.split("\\.");
        try {
            int major = Integer.parseInt(parts[0].trim());
            int minor = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0;
            return major * 100 + minor;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
