/*
 * Reads device and locale facts from Android system services and the default Locale for the SDK to
 * report. Most lookups fall back instead of throwing: phone screen type, -1 target SDK, screen on,
 * or null strings. The device id branch also records in PrefManager which kind of id it chose, so
 * that stored type and the returned value belong together.
 */
package com.samsung.android.sdk.ppmt.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.samsung.android.sdk.ppmt.storage.PrefManager;

import java.util.Locale;

/**
 * 기기 정보 및 기기 상태 확인용  클래스
 */
public class DeviceInfo {
    /**
     * Operator strings are split here, with the first three characters as MCC and the rest as MNC;
     * for "12345" that gives "123" and "45".
     */
    private static final int MCC_LENGTH = 3;

    public static final int SCREEN_TYPE_PHONE = 1;
    public static final int SCREEN_TYPE_TABLET = 2;
    private static final String TAG = DeviceInfo.class.getSimpleName();

    /**
     * Returns tablet only for an XLARGE layout, or a LARGE layout whose densityDpi is exactly 213;
     * a null context or missing WindowManager leaves the phone default.
     */
    public static int getScreenType(Context ctx) {
        int screenType = SCREEN_TYPE_PHONE;

        if (ctx != null) {
            // Masking keeps only the size bits of screenLayout, dropping the other layout flags.
            int screenSizeType = ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();

            if (wm != null) {
                wm.getDefaultDisplay().getMetrics(metrics);

                if ((screenSizeType == Configuration.SCREENLAYOUT_SIZE_XLARGE) ||
                        (screenSizeType == Configuration.SCREENLAYOUT_SIZE_LARGE && metrics.densityDpi == (213))) {
                    screenType = SCREEN_TYPE_TABLET;
                }
            }
        }

        return screenType;
    }

    /**
     * Judges direction from the first character of the default locale's display name; either
     * right-to-left directionality counts, otherwise false.
     */
    public static boolean isArabicStyleLanguage() {
        boolean isArabic = false;
        Locale local = Locale.getDefault();

        if (local != null) {
            byte direc = Character.getDirectionality(local.getDisplayName().charAt(0));

            if (Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC == direc ||
                    Character.DIRECTIONALITY_RIGHT_TO_LEFT == direc) {
                isArabic = true;
            }
        }

        return isArabic;
    }

    public static String getLocale() {
        Locale loc = Locale.getDefault();
        // Joins language and country with an underscore, e.g. "en" and "US" give "en_US"; a locale
        // without a country yields "en_".
        return loc.getLanguage().trim() + "_" + loc.getCountry().trim();
    }

    public static String getLanguage() {
        Locale loc = Locale.getDefault();
        return loc.getLanguage().trim();
    }

    /**
     * The SIM code is read only when the SIM state is READY and the operator string is longer than
     * three characters; otherwise null.
     */
    public static String getSimMcc(Context context) {
        String simMcc = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
            String simProvider = tm.getSimOperator();
            if (!TextUtils.isEmpty(simProvider) && simProvider.length() > MCC_LENGTH) {
                simMcc = simProvider.substring(0, MCC_LENGTH);
            }
        }

        return simMcc;
    }

    /**
     * Same checks as getSimMcc, returning everything after the first three characters.
     */
    public static String getSimMnc(Context context) {
        String simMnc = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
            String simProvider = tm.getSimOperator();
            if (!TextUtils.isEmpty(simProvider) && simProvider.length() > MCC_LENGTH) {
                simMnc = simProvider.substring(MCC_LENGTH);
            }
        }

        return simMnc;
    }

    public static String getNetMcc(Context context) {
        String netMcc = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // The network operator is read without checking SIM state, so these can return values when
        // the SIM values are null.
        String networkOperator = tm.getNetworkOperator();
        if (!TextUtils.isEmpty(networkOperator) && networkOperator.length() > MCC_LENGTH) {
            netMcc = networkOperator.substring(0, MCC_LENGTH);
        }

        return netMcc;
    }

    public static String getNetMnc(Context context) {
        String netMnc = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        String networkOperator = tm.getNetworkOperator();
        if (!TextUtils.isEmpty(networkOperator) && networkOperator.length() > MCC_LENGTH) {
            netMnc = networkOperator.substring(MCC_LENGTH);
        }

        return netMnc;
    }

    public static String getModelName() {
        return Build.MODEL;
    }

    public static String getPlatform() {
        return "Android";
    }

    public static String getPlatformVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSdkVersion() {
        return Constants.SDK_VERSION;
    }

    // Returns the version name of this app
    public static String getAppVersion(Context context) {
        // A NameNotFoundException is swallowed, leaving null as the result.
        String versionName = null;

        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);

            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return versionName;
    }

    public static int getTargetSdkVersion(Context context) {
        // Stays -1 for a null context or any lookup failure, which is logged.
        int targetSdkVersion = -1;

        if (context != null) {
            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
                targetSdkVersion = pi.applicationInfo.targetSdkVersion;
            } catch (Exception e) {
                Slog.e(TAG, e.getMessage());
            }
        }

        return targetSdkVersion;
    }

    // 해당 context의 screen이 켜져있는 상태인지 return
    public static boolean isScreenOn(Context context) {
        // A null context reports the screen as on. From KITKAT_WATCH on, isInteractive is used
        // instead of isScreenOn.
        boolean isScreenOn = true;

        if (context != null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                isScreenOn = pm.isInteractive();
            } else {
                isScreenOn = pm.isScreenOn();
            }
        }

        return isScreenOn;
    }

    /**
     * Picks the id by phone type: serial (type "s") for no phone, falling back to the Wi-Fi MAC
     * (type "m") when the serial is empty; IMEI or device id (type "i") for GSM and CDMA. SIP and
     * unknown types return null without writing a type. Any exception returns null.
     */
    public static String getDeviceID(Context context) {
        String result = null;
        TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            switch (telMgr.getPhoneType()) {
                case TelephonyManager.PHONE_TYPE_NONE:
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        result = Build.SERIAL;
                    } else {
                        result = Build.getSerial();
                    }
                    PrefManager.getInstance(context).setDeviceIDType("s");

                    // if no serial
                    if (TextUtils.isEmpty(result)) {
                        result = getMacAddress(context);
                        PrefManager.getInstance(context).setDeviceIDType("m");
                    }
                    break;

                case TelephonyManager.PHONE_TYPE_GSM:
                case TelephonyManager.PHONE_TYPE_CDMA:
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        result = telMgr.getDeviceId();
                    } else {
                        result = telMgr.getImei();
                    }
                    PrefManager.getInstance(context).setDeviceIDType("i");
                    break;

                case TelephonyManager.PHONE_TYPE_SIP:
                default:
                    break;
            }

        } catch (Exception e) {
            Slog.e(TAG, "Failed to get DID : " + e.toString());
            return null;
        }

        return result;
    }

    // used as device id when no serial is available
    private static String getMacAddress(Context context) {
        // Null unless ACCESS_WIFI_STATE is granted and connection info is present.
        String macAddress = null;

        PackageManager pm = context.getPackageManager();
        final int checkResult = pm.checkPermission(Manifest.permission.ACCESS_WIFI_STATE, context.getPackageName());

        if (checkResult == PackageManager.PERMISSION_GRANTED) {
            WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInf = wifiMan.getConnectionInfo();
            if (wifiInf != null) {
                macAddress = wifiInf.getMacAddress();
            }
        }
        return macAddress;
    }
}
