/*
 * Reads device, locale, telephony, power and notification state for the SDK, each as a static
 * lookup that returns a fallback instead of failing where it can. Most methods query one system
 * service from the given context, and hidden platform calls are reached through reflection with
 * their failures swallowed. getDeviceID combines these reads into a typed identifier. When the
 * phone-state permission is declared it tries IMEI, serial or MAC; otherwise, or on any exception,
 * it builds one from the model and ANDROID_ID, then caps the result at 60 characters. Notification
 * checks read the stored channel id for a channel type through PrefManager.
 */
package com.samsung.android.sdk.smp.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.samsung.android.sdk.smp.storage.PrefManager;

import java.lang.reflect.Method;
import java.util.Locale;

public class DeviceInfo {
    private static final String TAG = DeviceInfo.class.getSimpleName();
    private static final int MCC_LENGTH = 3;

    public static final int SCREEN_TYPE_PHONE = 1;
    public static final int SCREEN_TYPE_TABLET = 2;

    public static String getPlatform() {
        return "Android";
    }

    public static String getSdkVersion() {
        return Constants.SDK_VERSION;
    }

    /**
     * Defaults to phone when the context or WindowManager is missing. Tablet means an XLARGE
     * layout, or a LARGE layout with a density of exactly DENSITY_TV; a LARGE screen at any other
     * density stays phone.
     */
    public static int getScreenType(Context context) {
        int type = SCREEN_TYPE_PHONE;
        if (context != null) {
            Configuration con = context.getResources().getConfiguration();
            int size = con.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            if (windowManager != null) {
                windowManager.getDefaultDisplay().getMetrics(metrics);
                if (size == Configuration.SCREENLAYOUT_SIZE_XLARGE ||
                        (size == Configuration.SCREENLAYOUT_SIZE_LARGE && metrics.densityDpi == DisplayMetrics.DENSITY_TV)) {
                    type = SCREEN_TYPE_TABLET;
                }
            }
        }
        return type;
    }

    public static boolean isArabicStyleLanguage() {
        boolean isArabic = false;
        /**
         *
         * Assumption that getting "localename"'s direction will be a representative for whole language
         * Because the SDK considers whole language not per letter
         * So only first letter is used to determine it's Arabic style language
         */

        Locale locale = Locale.getDefault();
        if (locale != null) {
            char first = locale.getDisplayName().charAt(0);
            // Both right-to-left directionality classes count, so a Hebrew-style or an
            // Arabic-style first letter returns true. The display name is written in the default
            // locale's own language, so its first letter follows that script.
            byte direction = Character.getDirectionality(first);
            if (direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT || direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC) {
                isArabic = true;
            }
        }
        return isArabic;
    }

    public static String getLocale() {
        Locale locale = Locale.getDefault();
        // Joins language and country with an underscore, so "en" and "US" give "en_US". With no
        // country the result ends in a bare underscore, as "en_".
        return locale.getLanguage().trim() + "_" + locale.getCountry().trim();
    }

    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage().trim();
    }

    public static String getSimMcc(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // Only a ready SIM is read, and any other state returns null. The operator string must
            // be longer than three characters: "12345" gives "123" here and "45" from getSimMnc,
            // while exactly three characters gives null.
            if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                String mccMnc = telephonyManager.getSimOperator();
                if (!TextUtils.isEmpty(mccMnc) && mccMnc.length() > MCC_LENGTH) {
                    return mccMnc.substring(0, MCC_LENGTH);
                }
            }
        }
        return null;
    }

    public static String getSimMnc(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                String mccMnc = telephonyManager.getSimOperator();
                if (!TextUtils.isEmpty(mccMnc) && mccMnc.length() > MCC_LENGTH) {
                    return mccMnc.substring(MCC_LENGTH);
                }
            }
        }
        return null;
    }

    /**
     * Unlike the SIM readers, these network readers use the same length rule but read the operator
     * without any SIM state check.
     */
    public static String getNetMcc(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            String mccMnc = telephonyManager.getNetworkOperator();
            if (!TextUtils.isEmpty(mccMnc) && mccMnc.length() > MCC_LENGTH) {
                return mccMnc.substring(0, MCC_LENGTH);
            }
        }
        return null;
    }

    public static String getNetMnc(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            String mccMnc = telephonyManager.getNetworkOperator();
            if (!TextUtils.isEmpty(mccMnc) && mccMnc.length() > MCC_LENGTH) {
                return mccMnc.substring(MCC_LENGTH);
            }
        }
        return null;
    }

    public static String getModelName() {
        return Build.MODEL;
    }

    public static int getPlatformVersionCode() {
        return Build.VERSION.SDK_INT;
    }

    public static String getAppVersion(Context context) {
        // Starts empty so that a missing package returns an empty string instead of throwing.
        String appVersion = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            appVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return appVersion;
    }

    public static int getTargetSdkVersion(Context context) {
        // -1 marks an unknown value, returned for a null context or any failure during the lookup.
        int targetSdkVer = -1;
        try {
            if (context != null) {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                targetSdkVer = packageInfo.applicationInfo.targetSdkVersion;
            }
        } catch (Exception e) {
            SmpLog.e(TAG, e.getMessage());
        }
        return targetSdkVer;
    }

    public static boolean isScreenOn(Context context) {
        // Defaults to on when no context or PowerManager is available, so an unknown state reads
        // as screen on. From API 20, isInteractive takes the place of the older isScreenOn.
        boolean isScreenOn = true;

        if (context != null) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (powerManager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                    isScreenOn = powerManager.isInteractive();
                } else {
                    isScreenOn = powerManager.isScreenOn();
                }
            }
        }

        return isScreenOn;
    }

    static String getMacAddress(Context context) {
        // Returns null unless ACCESS_WIFI_STATE is granted to this package, before any Wi-Fi
        // service call is made.
        if (context.getPackageManager().checkPermission(Manifest.permission.ACCESS_WIFI_STATE, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        WifiManager wifiMan = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMan.getConnectionInfo();
        if (wifiInfo == null) {
            return null;
        }
        return wifiInfo.getMacAddress();
    }

    public static String getCountryIsoCode() {
        String iso = null;
        try {
            // SystemProperties is not public API, so it is reached by reflection. Any failure is
            // logged and gives null, and a value that is found is trimmed.
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class);
            iso = (String) get.invoke(systemProperties, "ro.csc.countryiso_code");
            iso = (iso != null) ? iso.trim() : iso;
        } catch (Exception e) {
            SmpLog.w(TAG, "get country iso code fail");
        }
        return iso;
    }

    public static boolean isPowerSaveMode(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        // The SDK level is tested first, so isPowerSaveMode, which arrived in API 21, is never
        // called on older versions. A null PowerManager gives false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && powerManager != null && powerManager.isPowerSaveMode();
    }

    @SuppressLint("NewApi")
    public static boolean isNotiSettingOptionDisabled(Context context, int channelType) {

        // From Android O, an app-wide importance of NONE or a NONE channel for the given type
        // counts as disabled. An empty stored channel id, or a channel the manager does not find,
        // counts as enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {

                if (notificationManager.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                    return true;
                }

                PrefManager prefManager = new PrefManager(context);
                String channelId = prefManager.getNotiChannelId(channelType);

                if (!TextUtils.isEmpty(channelId)) {
                    NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channelId);
                    if (notificationChannel != null
                            && notificationChannel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                        return true;
                    }
                }
            }
            return false;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat up to before O, the answer comes from AppOpsManager.checkOp through
            // reflection. Any mode other than MODE_ALLOWED counts as disabled, and any reflection
            // failure falls through to enabled.
            try {
                Object object = context.getSystemService(Context.APP_OPS_SERVICE);
                Class aClass = Class.forName("android.app.AppOpsManager");
                // op 11 is the notification post operation
                Method method = aClass.getMethod("checkOp", Integer.TYPE, Integer.TYPE, String.class);
                Integer result = (Integer) method.invoke(object, 11, context.getApplicationInfo().uid, context.getPackageName());
                return result != AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
            }
            return false;
        } else {
            // Below KitKat, notifications are never reported as disabled.
            return false;
        }
    }

    /**
     * Builds a device identifier and a type tag. Falls back to ANDROID_ID when reading telephony
     * or serial values throws. The returned DeviceID's id may still be null, for
     * example when no MAC address is available.
     */
    public static DeviceInfo.DeviceID getDeviceID(Context context) {
        DeviceInfo.DeviceID deviceID = null;
        String id = null;
        String type = null;
        // hasPermission checks only the manifest's requested list, not the runtime grant. If a
        // read below then throws, the catch clears type and the ANDROID_ID fallback runs.
        if (hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                // GSM and CDMA give tag i with the device id or IMEI. No phone gives tag s with
                // the serial, or tag m with the MAC when the serial is empty. Any other phone type
                // gives tag m with the MAC.
                switch (telephonyManager.getPhoneType()) {
                    case TelephonyManager.PHONE_TYPE_GSM:
                    case TelephonyManager.PHONE_TYPE_CDMA:
                        type = "i";
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                            id = telephonyManager.getDeviceId();
                        else
                            id = telephonyManager.getImei();
                        break;
                    case TelephonyManager.PHONE_TYPE_NONE:
                        type = "m";
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                            id = Build.SERIAL;
                        else
                            id = Build.getSerial();
                        if (TextUtils.isEmpty(id)) {
                            id = DeviceInfo.getMacAddress(context);
                        } else {
                            type = "s";
                        }
                        break;
                    default:
                        id = DeviceInfo.getMacAddress(context);
                        type = "m";
                }
            } catch (Exception e) {
                SmpLog.e(TAG, "Failed to get DID : " + e.toString()) ;
                // Clearing type is what routes a failure into the fallback below, which overwrites
                // any id set before the throw.
                type = null;
            }

        }
        if (type == null) {
            // Without the phone permission, or when reading telephony values throws, the id is
            // the model name joined with ANDROID_ID.
            // Before Android O the serial is appended too, so the two branches produce different
            // ids for the same device.
            String ssaid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                type = "a";
                // A null ANDROID_ID is appended as the text "null" by string concatenation rather
                // than causing an error.
                id = Build.MODEL + ssaid;
            } else {
                type = "b";
                id = Build.MODEL + ssaid + Build.SERIAL;
            }
        }


        // Only the length is capped: a 75-character id keeps its first 60 characters, and a null
        // id stays null but is still wrapped in a DeviceID.
        if (id != null) {
            if (id.length() > 60)
                id = id.substring(0, 60);
        }
        deviceID = new DeviceInfo.DeviceID(type, id);
        return deviceID;
    }

    /**
     * Returns true only when the exact permission string appears among the app's requested
     * permissions. Any lookup failure, or a package with no requested permissions, gives false.
     */
    private static boolean hasPermission(Context context, String permission) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (packageInfo != null && packageInfo.requestedPermissions != null) {
                for (String requestedPermission : packageInfo.requestedPermissions) {
                    if (requestedPermission.equals(permission)) {
                        return true;
                    }
                }
            }

        } catch (Exception e) {
            // do nothing
        }
        return false;
    }

    /**
     * Holds the type tag and the id in public mutable fields. The constructor is package-private,
     * so instances are made only inside this package.
     */
    public static class DeviceID {

        public String deviceId;
        public String deviceType;

        DeviceID(String deviceType, String deviceId){
            this.deviceType = deviceType;
            this.deviceId = deviceId;
        }
    }
}
