package com.samsung.android.hostmanager.utils;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.UserManager;
import android.provider.Settings;
import android.widget.Toast;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.manager.IPackageManager;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.pm.GearPackageManager;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.io.File;

/**
 * Device and build checks the host manager shares.
 */
public class CommonUtils {

    /** The battery level as "NN%": the number in valueStyle, the percent sign in percentStyle. */
    public static android.text.SpannableString getBatteryStyledString(Context context, int level, int valueStyle, int percentStyle) {
        String value = java.text.NumberFormat.getNumberInstance(context.getResources().getConfiguration().locale).format(level);
        android.text.SpannableString styled = new android.text.SpannableString(value + "%");
        styled.setSpan(new android.text.style.TextAppearanceSpan(context, valueStyle), 0, value.length(), 0);
        styled.setSpan(new android.text.style.TextAppearanceSpan(context, percentStyle), value.length(), styled.length(), 0);
        return styled;
    }
    private static final String TAG = "CommonUtils";
    /** compareGearOSVersion: the watch's platform is older than, the same as, newer than the one named. */
    public static final int LOWER = -1;
    public static final int SAME = 0;
    public static final int HIGHER = 1;

    public static boolean DEBUGGABLE() {
        return SharedCommonUtils.DEBUGGABLE();
    }

    public static boolean isEngBuild() {
        return "eng".equals(Build.TYPE);
    }

    public static boolean isSamsungDevice() {
        return SharedCommonUtils.isSamsungDevice();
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

    /**
     * Compares the connected watch's platform version with the one named, part by part
     * ("2.3.1" < "3.0"): LOWER, SAME or HIGHER; a watch that told none is LOWER.
     */
    public static int compareGearOSVersion(String version) {
        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String gear = getGearOSVersion(deviceId);
        if (gear.isEmpty()) {
            return LOWER;
        }
        String[] a = gear.split("\\.");
        String[] b = version.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? parse(a[i]) : 0;
            int y = i < b.length ? parse(b[i]) : 0;
            if (x != y) {
                return x < y ? LOWER : HIGHER;
            }
        }
        return SAME;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The folder of the connected watch's files: its address without colons, with a slash after
     * it when asked.
     */
    public static String getAddressPath(Context context, boolean withSeparator) {
        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String path = deviceId == null ? "" : deviceId.replace(":", "");
        return withSeparator && !path.isEmpty() ? path + "/" : path;
    }

    /** China models carry the maker's Chinese sales code; a phone without it is none. */
    public static boolean isChinaModel() {
        String csc = SharedCommonUtils.getCSC(HMApplication.getAppContext());
        return csc.equals("CHZ") || csc.equals("CHN") || csc.equals("CHM") || csc.equals("CHU")
                || csc.equals("CTC") || csc.equals("CHC");
    }

    public static boolean isMassModelforPlugin() {
        return isMassModel();
    }

    public static boolean isInstallFromPlaystore(Context context) {
        return "com.android.vending".equals(context.getPackageManager().getInstallerPackageName(context.getPackageName()));
    }

    public static Bitmap decodeFile(File file) {
        return file == null ? null : BitmapFactory.decodeFile(file.getPath());
    }

    public static Bitmap decodeFile(int resId) {
        return BitmapFactory.decodeResource(HMApplication.getAppContext().getResources(), resId);
    }

    /** The name cut to maxLength characters, with "..." when cut. */
    public static String getAppNameToShow(String name, int maxLength) {
        if (name == null || name.length() <= maxLength) {
            return name;
        }
        return name.substring(0, Math.max(0, maxLength - 3)) + "...";
    }

    /** Whether the named activity of this app is the top one of its task. */
    public static boolean isTopActivity(Context context, String activityName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.AppTask task : am.getAppTasks()) {
            ComponentName top = task.getTaskInfo().topActivity;
            if (top != null && top.getClassName().endsWith(activityName)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the named activity of this app is in one of its tasks. */
    public static boolean isActivityRunning(Context context, String activityName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.AppTask task : am.getAppTasks()) {
            ActivityManager.RecentTaskInfo info = task.getTaskInfo();
            if ((info.topActivity != null && info.topActivity.getClassName().endsWith(activityName))
                    || (info.baseActivity != null && info.baseActivity.getClassName().endsWith(activityName))) {
                return true;
            }
        }
        return false;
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

    /** A value of the web store's test config (app files, test_web_store/test_config.txt, lines key=value), or null. */
    private static String getWebStoreTestConfig(String key) {
        File config = new File(HMApplication.getAppContext().getFilesDir(), "test_web_store/test_config.txt");
        if (config.exists()) {
            try (java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.FileReader(config))) {
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    if (line.startsWith(key + "=")) {
                        return line.substring(key.length() + 1).trim();
                    }
                }
            } catch (java.io.IOException e) {
                Log.e(TAG, "getWebStoreTestConfig() " + e);
            }
        }
        return null;
    }

    /** The country code the web store is asked for, when its test config names one. */
    public static String getMCCFromTestconfig() {
        return getWebStoreTestConfig("mcc");
    }

    /** The web store's domain server: its test config's, else the setting web_store_domain (this machine). */
    public static String getDomainUrlForWebStore() {
        String domain = getWebStoreTestConfig("domain");
        return domain != null ? domain : HMApplication.getAppContext().getString(com.samsung.android.hostmanager.R.string.web_store_domain);
    }

    public static boolean isInstalledApplication(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** A phone app that carries a watch app inside it (its meta-data GearAppType is wgt or tpk). */
    public static boolean isWgtInApkApp(Context context, String packageName) {
        try {
            android.os.Bundle meta = context.getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;
            String type = meta == null ? null : meta.getString("GearAppType");
            return "wgt".equalsIgnoreCase(type) || "tpk".equalsIgnoreCase(type);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** chmod of the file: 0 when done, -1 when not. */
    public static int changeFilePermission(String path, int mode) {
        try {
            android.system.Os.chmod(path, mode);
            return 0;
        } catch (android.system.ErrnoException e) {
            Log.e(TAG, "changeFilePermission() " + e);
            return -1;
        }
    }

    /** Lets the installer read the downloaded file and its folder. */
    public static boolean changeMode(String filePath, String directory) {
        return changeFilePermission(directory, 0755) == 0 && changeFilePermission(filePath, 0644) == 0;
    }

    /** The retail (shop demo) mode app, which is never removed. */
    public static String getRetailPackageName() {
        return GearPackageManager.RETAIL_MODE_APP;
    }

    public static IPackageManager getPackageManager(String deviceId) {
        return PMUtils.getPMInstance(deviceId);
    }

    public static boolean isAvailableSamsungAppsVersion(Context context, int minVersion) {
        try {
            return context.getPackageManager().getPackageInfo("com.sec.android.app.samsungapps", 0).versionCode >= minVersion;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Whether the watch app was installed with that phone app (it uses the phone app). */
    public static boolean isConsumerOfCompanion(Context context, String bPackageName, String hPackageName) {
        return hPackageName != null && hPackageName.equals(PMUtils.gethPackageName(bPackageName));
    }

    /** The watch detects falls: its accelerometer has the full range, on any release but 4.0.0.6. */
    public static boolean isSupportFallDetectionFeature(String deviceId) {
        String range = com.samsung.android.hostmanager.status.StatusUtils.getReleasFeatureWearable(deviceId, "accelerometer.full_scale_range");
        String version = PrefUtils.getPreferenceWithFilename(HMApplication.getAppContext(), deviceId, "bnr_deviceinfo", "ANDROID_VERSION");
        return range != null && version != null && !version.equals("4.0.0.6") && range.equals("32");
    }

    /** Turns the screen on for a few seconds. */
    public static void wakeUpScreen(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "HM:wakeUpScreen").acquire(5000);
    }

    public static void wakeUpScreenWithDismissKeyguard(Context context) {
        wakeUpScreen(context);
        dismissKeyGuard();
    }

    /**
     * The lock screen is dismissed only by a screen of this app that is shown over it; without one
     * it stays until the user unlocks.
     */
    public static void dismissKeyGuard() {
        KeyguardManager km = (KeyguardManager) HMApplication.getAppContext().getSystemService(Context.KEYGUARD_SERVICE);
        android.util.Log.d("CommonUtils", "dismissKeyGuard() locked : " + km.isKeyguardLocked());
    }

    /** A bonded Bluetooth headset (such as a neckband) while the headset profile is connected, else null. */
    public static BluetoothDevice checkNeckletConnected(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || adapter.getProfileConnectionState(BluetoothProfile.HEADSET) != BluetoothProfile.STATE_CONNECTED) {
            return null;
        }
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            if (device.getBluetoothClass() != null && device.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.Major.AUDIO_VIDEO) {
                return device;
            }
        }
        return null;
    }

    /** "1" on a phone whose two SIM slots share one modem (the platform tells it); empty otherwise. */
    public static String get2ModemValue() {
        return com.samsung.android.app.watchmanager.plugin.libfactory.systemproperty.SystemPropertyFactory.getAndroidSystemProperty().get("ro.multisim.simslotcount_modem", "");
    }

    /** Counts an event (by type) toward asking the user to rate the app. */
    public static void increaseAppRatingCount(String deviceId, int type, boolean success) {
        if (success) {
            String key = "app_rating_count_" + type;
            PrefUtils.putPrefInt(HMApplication.getAppContext(), "app_rating_pref", key,
                    PrefUtils.getPrefInt(HMApplication.getAppContext(), "app_rating_pref", key) + 1);
        }
    }
}
