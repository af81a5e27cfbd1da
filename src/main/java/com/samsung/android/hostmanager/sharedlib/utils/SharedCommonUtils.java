package com.samsung.android.hostmanager.sharedlib.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import com.samsung.android.app.watchmanager.plugin.libfactory.systemproperty.SystemPropertyFactory;

/**
 * Device, network and Bluetooth helpers shared by the host manager and the screens.
 */
public class SharedCommonUtils {
    private static final String TAG = "SharedCommonUtils";

    /** dp in the screen's pixels. */
    public static int convertDpToPixel(float dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    /** The phone can hand its saved Wi-Fi networks to the watch: apps read them only before Android 10. */
    public static boolean isSupportWifiSync() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }

    public static boolean isSamsungDevice() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** The phone is in China (its SIM's country, else its locale). */
    public static boolean isChinaModel(android.content.Context context) {
        return context != null && com.samsung.android.gearoplugin.util.HostManagerUtils.isChinaModel(context);
    }

    /** The maker's platform extensions (SEM) are on this phone. */
    public static boolean isSemAvailable(android.content.Context context) {
        return context.getPackageManager().hasSystemFeature("com.samsung.feature.samsung_experience_mobile");
    }

    /** The maker's app store on this phone: 0 disabled, 1 enabled, 2 not installed. */
    public static int isDisabledSamsungApps(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo("com.sec.android.app.samsungapps", 0).enabled ? 1 : 0;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return 2;
        }
    }

    /** The maker's app store is installed at the version or above. */
    public static boolean isGalaxyStoreAvailable(Context context, int minVersionCode) {
        try {
            return context.getPackageManager().getPackageInfo("com.sec.android.app.samsungapps", 0).versionCode >= minVersionCode;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isExistPackage(Context context, String packageName) {
        return com.samsung.android.hostmanager.utils.CommonUtils.isInstalledApplication(context, packageName);
    }

    public static String getModelName() {
        return Build.MODEL;
    }

    public static boolean DEBUGGABLE() {
        return "eng".equals(Build.TYPE) || "userdebug".equals(Build.TYPE);
    }

    public static boolean copyFile(File source, File dest) {
        if (source == null || !source.isFile() || dest == null) {
            return false;
        }
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "copyFile() " + e);
            return false;
        }
    }

    private static String getSimOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? null : tm.getSimOperator();
    }

    public static String getMCC(Context context) {
        return getMCC(getSimOperator(context));
    }

    /** The mobile country code: the first three digits of the operator (MCC+MNC), "" without one. */
    public static String getMCC(String simOperator) {
        return simOperator != null && simOperator.length() >= 3 ? simOperator.substring(0, 3) : "";
    }

    public static String getMNC(Context context) {
        return getMNC(getSimOperator(context));
    }

    public static String getMNC(String simOperator) {
        return simOperator != null && simOperator.length() > 3 ? simOperator.substring(3) : "";
    }

    /** The maker's sales code of the phone; a phone without the maker's platform has none. */
    public static String getCSC(Context context) {
        return SystemPropertyFactory.getAndroidSystemProperty().get("ro.csc.sales_code", "");
    }

    public static String getIMEI(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return tm == null ? null : tm.getImei();
        } catch (SecurityException | UnsupportedOperationException e) {
            Log.w(TAG, "getIMEI() " + e);
            return null;
        }
    }

    private static BluetoothDevice getDevice(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return null;
        }
        return adapter.getRemoteDevice(address);
    }

    public static final int BT_UNPAIRED = 0;
    public static final int BT_PAIRED = 1;

    /** BT_PAIRED when the watch is bonded with the phone, else BT_UNPAIRED. */
    public static int isPaired(String address) {
        BluetoothDevice device = getDevice(address);
        try {
            return device != null && device.getBondState() == BluetoothDevice.BOND_BONDED ? BT_PAIRED : BT_UNPAIRED;
        } catch (SecurityException e) {
            return BT_UNPAIRED;
        }
    }

    /** The watch's name: the user's alias, else its own Bluetooth name. */
    public static String getBTName(String address) {
        String alias = getAliasName(address);
        return TextUtils.isEmpty(alias) ? getOriginalBTName(address) : alias;
    }

    public static String getOriginalBTName(String address) {
        BluetoothDevice device = getDevice(address);
        try {
            return device == null ? null : device.getName();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String getAliasName(String address) {
        BluetoothDevice device = getDevice(address);
        try {
            return device == null ? null : device.getAlias();
        } catch (SecurityException e) {
            return null;
        }
    }

    /** The watch's name without the "(XXXX)" of its address that it ends with. */
    public static String getSimpleBTName(String name) {
        if (TextUtils.isEmpty(name)) {
            return name;
        }
        int bracket = name.lastIndexOf(" (");
        return bracket > 0 && name.endsWith(")") ? name.substring(0, bracket) : name;
    }

    public static boolean isDataNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null || cm.getActiveNetwork() == null) {
            return false;
        }
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public static boolean isWiFiConnected(Context context) {
        return com.samsung.android.gearoplugin.util.HostManagerUtils.isWiFiConnected(context);
    }

    public static boolean isMobileConnected(Context context) {
        return com.samsung.android.gearoplugin.util.HostManagerUtils.isMobileConnected(context);
    }

    /** A name for the log: its first letter, the rest masked. */
    public static String getPrivacyName(String name) {
        if (TextUtils.isEmpty(name)) {
            return name;
        }
        StringBuilder masked = new StringBuilder(name.substring(0, 1));
        for (int i = 1; i < name.length(); i++) {
            masked.append('*');
        }
        return masked.toString();
    }

    /** Call and message continuity (CMC) is the maker's service; a phone without it has none. */
    public static boolean isSupportPhoneCMCService(Context context) {
        return false;
    }

    public static boolean isEnabledPhoneCMCService(Context context) {
        return isSupportPhoneCMCService(context);
    }

    /** The watch's side of CMC counts only with the phone's. */
    public static boolean isEnabledWatchCMCService(Context context, String deviceId) {
        return isEnabledPhoneCMCService(context);
    }

    /** The folder of a watch's notification data for the phone-to-phone move. */
    public static String getNotificationDataBackUpPathForSmartSwitch(Context context, String deviceId) {
        return context.getFilesDir().getAbsolutePath() + File.separator + "smartswitch" + File.separator + deviceId;
    }

    /**
     * The locale's name as the watch knows it: Java's old language codes (iw, in, ji) become the
     * ones the watch knows (he, id, yi). It is built as text, since a runtime that keeps the old
     * codes turns a Locale's new code back into the old one.
     */
    public static String handleUnsupportableLocaleUpdate(java.util.Locale locale) {
        String language = locale.getLanguage();
        String watchLanguage = "iw".equals(language) ? "he" : "in".equals(language) ? "id" : "ji".equals(language) ? "yi" : null;
        return watchLanguage == null ? locale.toString() : watchLanguage + locale.toString().substring(language.length());
    }

    /** Some activity of the phone handles the intent. */
    public static boolean isExistActivity(android.content.Context context, android.content.Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
