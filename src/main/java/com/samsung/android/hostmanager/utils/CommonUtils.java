package com.samsung.android.hostmanager.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.UserManager;
import android.provider.Settings;
import android.widget.Toast;

import com.samsung.android.hostmanager.HMApplication;

/**
 * Device and build checks the host manager shares.
 */
public class CommonUtils {
    private static final String TAG = "CommonUtils";

    public static boolean DEBUGGABLE() {
        return "eng".equals(Build.TYPE) || "userdebug".equals(Build.TYPE);
    }

    public static boolean isEngBuild() {
        return "eng".equals(Build.TYPE);
    }

    public static boolean isSamsungDevice() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * A mass model is a low-end model without the maker's LE features; it is named by the device's
     * floating feature, which a device without it does not set.
     */
    public static boolean isMassModel() {
        return false;
    }

    public static boolean isUltraPowerSavingMode() {
        Context context = HMApplication.getAppContext();
        return context != null
                && Settings.System.getInt(context.getContentResolver(), "ultra_powersaving_mode", 0) == 1;
    }

    public static boolean isAdminUser(Context context) {
        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        return userManager != null && userManager.isSystemUser();
    }

    /**
     * Smart Lock (trust agents) unlocks the phone near a trusted watch: the platform feature
     * android.software.secure_lock_screen with trust agents.
     */
    public static boolean isSmartLockSupport(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SECURE_LOCK_SCREEN);
    }

    public static String getBTName(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return null;
        }
        try {
            BluetoothDevice device = adapter.getRemoteDevice(address);
            return device.getName();
        } catch (SecurityException e) {
            Log.e(TAG, "getBTName() " + e);
            return null;
        }
    }

    /**
     * The watch's platform version as its information stored it, "" before the watch told it.
     */
    public static String getGearOSVersion(String deviceId) {
        String version = PrefUtils.getPreferenceWithFilename(HMApplication.getAppContext(), deviceId,
                "bnr_wearableinfoforsamsungapps", "GEAROSVERSION");
        return version == null ? "" : version;
    }

    public static String getHMVersion() {
        Context context = HMApplication.getAppContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static void printPhoneNumber(String tag, String message, String number) {
        String masked = number;
        if (number != null && number.length() > 4 && !DEBUGGABLE()) {
            masked = number.substring(0, number.length() - 4).replaceAll("[0-9]", "*") + number.substring(number.length() - 4);
        }
        Log.d(tag, message + " " + masked);
    }

    public static void showToast(final String text) {
        final Context context = HMApplication.getAppContext();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static boolean isInstalledApplication(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The plug-in runs on a mass model when the phone is one (see isMassModel). */
    public static boolean isMassModelforPlugin() {
        return isMassModel();
    }
}
