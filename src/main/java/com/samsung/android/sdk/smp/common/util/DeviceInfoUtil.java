/*
 * Collects device, locale, SIM and network operator, power, notification, network and build facts
 * for the rest of the SDK. It does this through stateless static helpers that query a platform
 * service, package metadata or a system property on each call. Many lookups catch their own
 * failures and return a fallback such as null, "", -1, false, true or "na", so callers check for
 * those values rather than catching exceptions. The watch check drives both the content type and
 * the connected-OS answer. The country ISO property feeds the CN check, which in turn feeds the
 * country-support decision. The phone-state lookup supplies the cellular branch of the network
 * connection value.
 */
package com.samsung.android.sdk.smp.common.util;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.PowerManager;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.wearable.phone.PhoneDeviceType;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.samsung.android.feature.SemFloatingFeature;
import com.samsung.android.sdk.smp.common.exception.InternalException;

import java.lang.reflect.Method;
import java.util.Locale;

public class DeviceInfoUtil {
    private static final String TAG = DeviceInfoUtil.class.getSimpleName();

    /**
     * Content type labels returned by getContentsType: type3 for watches, type2 for large screens,
     * type1 otherwise.
     */
    public static final String CONTENTS_TYPE_1 = "type1";
    public static final String CONTENTS_TYPE_2 = "type2";
    public static final String CONTENTS_TYPE_3 = "type3";

    /**
     * Flavor characters that isSupportCountryCode compares against the result of getFlavorType.
     */
    public static final char FLAVOR_TYPE_C = 'c';
    public static final char FLAVOR_TYPE_G = 'g';

    private static final String PLATFORM_ANDROID = "Android";
    private static final String PLATFORM_ANDROID_WEAR = "AndroidWear";

    private static final String CONNECTED_OS_ANDROID = "Android";
    private static final String CONNECTED_OS_IOS = "iOS";
    private static final String CONNECTED_OS_UNKNOWN = "unknown";

    /**
     * Labels returned by getNetworkConnectionValue; "na" covers missing permission, no active
     * network and unmatched transports.
     */
    private static final String DATA_CONNECTION_WIFI = "wifi";
    private static final String DATA_CONNECTION_BLUETOOTH = "bt";
    private static final String DATA_CONNECTION_ETHERNET = "eth";
    private static final String DATA_CONNECTION_MOBILE = "mobile";
    private static final String DATA_CONNECTION_NA = "na";

    private static final int MCC_LENGTH = 3;

    /**
     * The floating-feature value that hasSppForceActivationFeature must see exactly to report
     * true.
     */
    private static final String VALUE_SEC_FLOATING_FEATURE_SPP_FORCE_ACTIVATION_MODE = "force_activation_mode";

    /**
     * A watch always gets type3 whatever its screen, because the watch check runs before the width
     * test.
     */
    public static String getContentsType(Context context) {
        if (isAndroidWear(context)) {
            return CONTENTS_TYPE_3;
        } else {
            // The smallest width is measured in dp, so a 600 dp tablet gets type2 and a 360 dp
            // phone gets type1.
            if (context.getResources().getConfiguration().smallestScreenWidthDp >= 600) {
                return CONTENTS_TYPE_2;
            } else {
                return CONTENTS_TYPE_1;
            }
        }
    }

    public static boolean isArabicStyleLanguage() {
        Locale locale = Locale.getDefault();
        if (locale != null) {
            // Judges the script from only the first character of the default locale's display
            // name; true for both the plain and the Arabic right-to-left classes.
            byte dir = Character.getDirectionality(locale.getDisplayName().charAt(0));
            return (dir == Character.DIRECTIONALITY_RIGHT_TO_LEFT
                            || dir == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC);
        }
        return false;
    }

    public static String getLocale() {
        Locale locale = Locale.getDefault();
        // Joins language and country with an underscore, e.g. "en" and "US" give "en_US"; a locale
        // without a country gives "en_".
        return locale.getLanguage().trim() + "_" + locale.getCountry().trim();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage().trim();
    }

    public static String getSimMcc(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Reads the SIM operator only when the SIM reports ready; any other state returns null.
        if (tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
            String mccMnc = tm.getSimOperator();
            // Needs more than three characters, so "310260" yields "310", while a bare three-digit
            // value yields null.
            if (!TextUtils.isEmpty(mccMnc) && mccMnc.length() > MCC_LENGTH) {
                return mccMnc.substring(0, MCC_LENGTH);
            }
        }
        return null;
    }

    public static String getSimMnc(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
            String mccMnc = tm.getSimOperator();
            if (!TextUtils.isEmpty(mccMnc) && mccMnc.length() > MCC_LENGTH) {
                // Same split as getSimMcc but keeps the tail, so "310260" yields "260".
                return mccMnc.substring(MCC_LENGTH);
            }
        }
        return null;
    }

    public static String getNetMcc(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            // Uses the registered network's operator, with no SIM-state check, so this can answer
            // when the SIM methods return null.
            String mccMnc = tm.getNetworkOperator();
            if (!TextUtils.isEmpty(mccMnc) && mccMnc.length() > MCC_LENGTH) {
                return mccMnc.substring(0, MCC_LENGTH);
            }
        }
        return null;
    }

    public static String getNetMnc(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            String mccMnc = tm.getNetworkOperator();
            if (!TextUtils.isEmpty(mccMnc) && mccMnc.length() > MCC_LENGTH) {
                return mccMnc.substring(MCC_LENGTH);
            }
        }
        return null;
    }

    public static String getModelName() {
        return Build.MODEL;
    }

    public static boolean isAndroidWear(Context context) {
        return PLATFORM_ANDROID_WEAR.equals(getPlatform(context));
    }

    public static String getPlatform(Context context) {
        // The watch feature is consulted only above KitKat; older releases always report plain
        // Android.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WATCH)) {
            return PLATFORM_ANDROID_WEAR;
        } else {
            return PLATFORM_ANDROID;
        }
    }

    public static String getConnectedOS(Context context) {
        // Returns null on non-watch devices, so callers must treat null as "not applicable".
        if (!isAndroidWear(context)) {
            return null;
        }

        // Asks the wearable support library which phone type the watch is paired with; any value
        // other than the two known types maps to "unknown".
        int deviceType = PhoneDeviceType.getPhoneDeviceType(context);

        switch (deviceType) {
            case PhoneDeviceType.DEVICE_TYPE_ANDROID:
                return CONNECTED_OS_ANDROID;
            case PhoneDeviceType.DEVICE_TYPE_IOS:
                return CONNECTED_OS_IOS;
            default:
                return CONNECTED_OS_UNKNOWN;
        }
    }

    public static int getPlatformVersionCode() {
        return Build.VERSION.SDK_INT;
    }

    public static String getSmpSdkVersion(Context context) {
        return getSmpSdkVersion(context, context.getPackageName());
    }

    public static String getSmpSdkVersion(Context context, String packageName) {
        // Starts as "" so a missing metadata bundle yields an empty string; a bundle without the
        // key still yields null from getString.
        String version = "";
        Bundle metaData = getMetaData(context, packageName);
        if (metaData != null) {
            version = metaData.getString("com.samsung.android.sdk.smp.sdkv");
        } else {
            SmpLog.w(TAG, "fail to get sdk version");
        }
        return version;
    }

    public static int getSmpSdkVersionInt(Context context, String packageName) {
        // -1 marks unreadable metadata, while a bundle that lacks the key gives 0 from
        // Bundle.getInt, so callers can tell the two cases apart.
        int version = -1;
        Bundle metaData = getMetaData(context, packageName);
        if (metaData != null) {
            version = metaData.getInt("com.samsung.android.sdk.smp.sdkvint");
        } else {
            SmpLog.w(TAG, "fail to get sdk version(int)");
        }
        return version;
    }

    private static Bundle getMetaData(Context context, String packageName) {
        Bundle metaData = null;
        // An empty or null package name returns null without touching PackageManager.
        if (TextUtils.isEmpty(packageName)) {
            SmpLog.w(TAG, "fail to get metadata. package is null");
            return metaData;
        }

        try {
            PackageManager pm = context.getPackageManager();
            // GET_META_DATA is needed for metaData to be filled; an application without meta-data
            // entries also leaves it null.
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            metaData = appInfo.metaData;
        } catch (Exception e) {
            SmpLog.w(TAG, "fail to get metadata. " + e.toString());
        }

        return metaData;
    }

    public static String getAppVersion(Context context) {
        String versionName = "";
        try {
            // Uses the caller's own package; a lookup failure leaves the version as "" rather than
            // null.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    public static int getTargetSdkVersion(Context context) {
        // Returns -1 for a null context or any lookup failure.
        if (context != null) {
            try {
                int targetVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.targetSdkVersion;
                SmpLog.i(TAG, "target version : " + targetVersion);
                return targetVersion;
            } catch (Exception e) {
                SmpLog.e(TAG, e.getMessage());
            }
        }
        return -1;
    }

    public static boolean isScreenOn(Context context) {
        if (context != null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (pm != null) {
                // isInteractive replaces isScreenOn from KitKat Watch on; when the context or
                // service is missing, the method assumes the screen is on and returns true.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                    return pm.isInteractive();
                } else {
                    return pm.isScreenOn();
                }
            }
        }
        return true;
    }

    public static boolean isNotificationVisible(Context context, int notificationID) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Matches on the id alone, so a notification with that id and any tag counts as visible.
        for(StatusBarNotification notification : notificationManager.getActiveNotifications()) {
            if(notification.getId() == notificationID) {
                SmpLog.i(TAG, "notification(" + notificationID + ") visible : true");
                return true;
            }
        }
        SmpLog.i(TAG, "notification(" + notificationID + ") visible : false");
        return false;
    }

    @SuppressWarnings("unchecked")
    private static String getSystemProperty(String key) throws Exception {
        // Reaches the hidden SystemProperties.get(String) by reflection; the receiver passed to
        // invoke is ignored because the method is static. Any reflection failure propagates, and
        // each caller picks its own fallback.
        Class spClass = Class.forName("android.os.SystemProperties");
        Method method = spClass.getMethod("get", new Class[] {String.class});
        return (String)method.invoke(spClass, new Object[] {key});
    }

    public static String getCscCode() {
        String cscCode = null;
        try {
            // Returns null when the property cannot be read.
            cscCode = getSystemProperty("ro.csc.sales_code");
        } catch (Exception e) {
            SmpLog.w(TAG, "get csc code fail. " + e.toString());
        }
        return cscCode;
    }

    public static String getCountryIsoCode() {
        String countryIsoCode = null;
        try {
            countryIsoCode = getSystemProperty("ro.csc.countryiso_code");
            // Only a non-empty value is trimmed; null or "" pass through unchanged, and a read
            // failure leaves null.
            if (!TextUtils.isEmpty(countryIsoCode)) {
                countryIsoCode = countryIsoCode.trim();
            }
        } catch (Exception e) {
            SmpLog.w(TAG, "get country iso code fail. " + e.toString());
        }
        return countryIsoCode;
    }

    public static boolean hasSppForceActivationFeature() {
        boolean ret = false;
        try {
            // Catching Error as well as Exception also covers the feature class failing to load at
            // runtime, which then simply reports false.
            SemFloatingFeature floatingFeature = SemFloatingFeature.getInstance();
            String activationFeature = floatingFeature.getString("SEC_FLOATING_FEATURE_SMP_CONFIG_SPP_ACTIVATION_MODE");
            if (!TextUtils.isEmpty(activationFeature)) {
                SmpLog.i(TAG, "spp activation feature : " + activationFeature);
            }
            ret = VALUE_SEC_FLOATING_FEATURE_SPP_FORCE_ACTIVATION_MODE.equals(activationFeature);
        } catch (Exception | Error e) {
            ret = false;
        }

        return ret;
    }

    public static boolean isCN() {
        String countryIsoCode = getCountryIsoCode();
        // Accepts both the two-letter and the three-letter form of the code; null from a failed
        // read gives false.
        return "CN".equals(countryIsoCode) ||
                "CHN".equals(countryIsoCode);
    }

    public static boolean isSupportCountryCode() {
        // Starts as true, so any flavor other than 'c' or 'g' supports every country.
        boolean isSupport = true;
        char typeFlavor = getFlavorType();
        switch(typeFlavor) {
            case FLAVOR_TYPE_C:
                // Flavor 'c' is supported only when the device reports CN.
                isSupport = isCN();
                break;

            case FLAVOR_TYPE_G:
                // Flavor 'g' is supported everywhere except on CN devices, unless force activation
                // is set; e.g. a CN device without the feature gives false.
                if (DeviceInfoUtil.hasSppForceActivationFeature() || !isCN()) {
                    isSupport = true;
                } else {
                    isSupport = false;
                }
                break;

            default:
                break;
        }

        return isSupport;
    }

    public static boolean isPowerSaveMode(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        boolean retVal = false;
        // isPowerSaveMode exists from Lollipop on; older releases or a missing service report
        // false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && powerManager != null) {
            retVal = powerManager.isPowerSaveMode();
        }

        if (retVal) {
            SmpLog.i(TAG, "power save mode on");
        }

        return retVal;
    }

    public static boolean isDataSaverMode(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        boolean retVal = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && connectivityManager != null) {
            // Only the ENABLED status counts, so an app exempted from data saver (the whitelisted
            // status) reads as off; before Android N this is always false.
            retVal = (connectivityManager.getRestrictBackgroundStatus() == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED);
        }

        if (retVal) {
            SmpLog.i(TAG, "data saver mode on");
        }

        return retVal;
    }

    public static boolean isNotiSettingOptionDisabled(Context context, String channelId) throws InternalException.IllegalPushChannelException {
        // From Android O the answer comes from notification channels; before that it comes from
        // the app-ops notification setting.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O? isChannelDisable(context, channelId):isPreoPDisabled(context);
    }

    public static boolean isWindowOverlayOpAllowed(Context context) {
        // Settings.canDrawOverlays exists from API 23 on.
        return Settings.canDrawOverlays(context);
    }

    public static boolean isSamsungPushService(Context context) {
        if (context != null) {
            // Compares the running package name against one fixed value; a null context gives
            // false.
            return "com.sec.spp.push".equals(context.getPackageName());
        } else {
            return false;
        }
    }

    public static boolean isAppDisabled(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // Any lookup failure returns false, so an unreadable state reads as enabled.
            return !packageManager.getApplicationInfo(context.getPackageName(), 0).enabled;
        } catch(Exception e) {
            SmpLog.e(TAG, "isAppDisabled error. " + e.toString());
            return false;
        }
    }

    private static int getDataNetworkType(Context context) {
        // Without READ_PHONE_STATE, or without a TelephonyManager, this returns
        // NETWORK_TYPE_UNKNOWN, which the caller turns into "mobile".
        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            SmpLog.w(TAG, "Need permission READ_PHONE_STATE");
            return TelephonyManager.NETWORK_TYPE_UNKNOWN;
        }

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if(telephonyManager == null) {
            SmpLog.e(TAG, "TelephonyManager is null");
            return TelephonyManager.NETWORK_TYPE_UNKNOWN;
        }

        // getDataNetworkType is used from Android N on; older releases fall back to
        // getNetworkType.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return telephonyManager.getDataNetworkType();
        } else {
            return telephonyManager.getNetworkType();
        }
    }

    private static boolean isChannelDisable(Context context, String channelType)
            throws InternalException.IllegalPushChannelException {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return false;
        }
        // The app-wide importance is checked first: if it is NONE, the method reports disabled
        // without looking at any channel.
        int masterNotificationImportance = notificationManager.getImportance();

        if(masterNotificationImportance == NotificationManager.IMPORTANCE_NONE){ //Pushnoti enable 상태가 아닌 경우(NotificationManager.IMPORTANCE_NONE=0)
            return true;
        }if(TextUtils.isEmpty(channelType)){
            return false;
        }else{ //Pushnoti 가 enable 이고 channel category 값이 존재하는 경우
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channelType);
            // A channel id that was never created throws instead of answering, so callers of
            // isNotiSettingOptionDisabled must handle the exception.
            if (notificationChannel == null) {
                //생성되지 않은 채널인 경우 IllegalPushChannelException throw
                SmpLog.e(TAG, "channel not created : "+ channelType);
                throw new InternalException.IllegalPushChannelException();
            }
            int categoryNotificationImportance = notificationChannel.getImportance();

            return categoryNotificationImportance == NotificationManager.IMPORTANCE_NONE; //채널카테고리 importance가 none인 경우만 ENABLE 이 아님
        }
    }

    private static boolean isPreoPDisabled(Context context) {
        boolean isDisabled = false;

        try {
            Object appOpsManager = context.getSystemService(Context.APP_OPS_SERVICE);
            // Calls AppOpsManager.checkOp reflectively with op code 11, the app's uid and its
            // package name, and casts the int mode it returns.
            int assignedAppOpCode = (int) Class.forName("android.app.AppOpsManager")
                    .getMethod("checkOp", new Class[]{int.class, int.class, String.class})
                    .invoke(appOpsManager, new Object[]{11, context.getApplicationInfo().uid,
                            context.getPackageName()});
            // Any mode other than MODE_ALLOWED, including ignored or errored modes, counts as
            // disabled.
            boolean isNotificationOn = (android.app.AppOpsManager.MODE_ALLOWED == assignedAppOpCode);

            isDisabled = !isNotificationOn;
        } catch (Exception e) {
        }
        // A reflection failure leaves isDisabled false, so an unknown state reads as enabled.
        return isDisabled;
    }

    public static int getStandByBucket(Context context) {
        // getAppStandbyBucket exists from API 28 on; a null service here would throw rather than
        // return a fallback.
        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getApplicationContext().getSystemService(Context.USAGE_STATS_SERVICE);
        return usageStatsManager.getAppStandbyBucket();
    }

    public static char getFlavorType() {
        // Returns the first character of a fixed string, so the result is 'a', which falls into
        // the default branch of isSupportCountryCode.
        String flavorInfo = "allArea";
        return flavorInfo.charAt(0);
    }

    /**
     * Requires #ACCESS_NETWORK_STATE to be granted
     */
    public static String getNetworkConnectionValue(Context context) {
        // A missing ACCESS_NETWORK_STATE permission returns "na" before any connectivity query is
        // made.
        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_NETWORK_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            SmpLog.w(TAG, "Need permission ACCESS_NETWORK_STATE");
            return DATA_CONNECTION_NA;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if(connectivityManager == null) {
            SmpLog.e(TAG, "ConnectivityManager is null");
            return DATA_CONNECTION_NA;
        }
        // Before Android M the legacy NetworkInfo type decides; from M on, the active network's
        // capabilities decide.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

            if (activeNetworkInfo == null) {
                SmpLog.e(TAG, "NetworkInfo is null");
                return DATA_CONNECTION_NA;
            }

            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                return DATA_CONNECTION_ETHERNET;
            } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return DATA_CONNECTION_WIFI;
            } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_BLUETOOTH) {
                return DATA_CONNECTION_BLUETOOTH;
            } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // For mobile, the radio type code is returned as text, e.g. code 13 becomes "13";
                // an unknown type, including one caused by a missing READ_PHONE_STATE, becomes
                // "mobile".
                int dataNetworkType = getDataNetworkType(context);
                switch (dataNetworkType) {
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                        return DATA_CONNECTION_MOBILE;
                    default:
                        return Integer.toString(dataNetworkType);
                }
            } else {
                return DATA_CONNECTION_NA;
            }
        } else {
            Network network = connectivityManager.getActiveNetwork();

            if (network == null) {
                SmpLog.e(TAG, "Network is null");
                return DATA_CONNECTION_NA;
            }
            NetworkCapabilities nc = connectivityManager.getNetworkCapabilities(network);

            if (nc == null) {
                SmpLog.e(TAG, "NetworkCapabilities is null");
                return DATA_CONNECTION_NA;
            }

            // Transports are tested in the order ethernet, wifi, bluetooth, cellular, so a network
            // with several transports reports the first match.
            if (nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                return DATA_CONNECTION_ETHERNET;
            } else if (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return DATA_CONNECTION_WIFI;
            } else if (nc.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
                return DATA_CONNECTION_BLUETOOTH;
            } else if (nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                // Same cellular mapping as the legacy branch: a known radio type code becomes its
                // number as text, and unknown becomes "mobile".
                int dataNetworkType = getDataNetworkType(context);
                switch (dataNetworkType) {
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                        return DATA_CONNECTION_MOBILE;
                    default:
                        return Integer.toString(dataNetworkType);
                }
            } else {
                return DATA_CONNECTION_NA;
            }
        }
    }

    public static boolean isPkgInstalled(Context context, String pkgName) {
        PackageManager packageManager = context.getPackageManager();
        boolean isInstalled;
        try {
            // Any exception, including the name-not-found one thrown for absent packages, reports
            // not installed.
            isInstalled = packageManager.getPackageInfo(pkgName, 0) != null;
        } catch(Exception e) {
            SmpLog.e(TAG, "isPkgInstalled error. " + e.toString());
            isInstalled = false;
        }
        return isInstalled;
    }

    public static Signature[] getSignature(Context context, String pkgName) throws PackageManager.NameNotFoundException {
        PackageManager packageManager = context.getPackageManager();
        Signature[] signatures;
        // Before Android P the legacy GET_SIGNATURES field is read; from P on, the current APK
        // signers come from signingInfo. A missing package throws NameNotFoundException to the
        // caller.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            signatures = packageManager.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES).signatures;
        } else {
            signatures = packageManager.getPackageInfo(pkgName, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo.getApkContentsSigners();
        }
        return signatures;
    }

    public static boolean isShipBuild() {
        return commonIsShipBuild();
    }

    /**
     * Check if build is a ship build. Treated as a ship build when the check fails.
     */
    @SuppressLint("PrivateApi")
    private static boolean commonIsShipBuild() {
        // Defaults to true, so any failure in either branch below leaves the build treated as a
        // ship build.
        boolean isProductShip = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                // From Android Q the property must be exactly "true"; any other value, including
                // null, gives false.
                String productShipValue = getSystemProperty("ro.product_ship");
                isProductShip = "true".equals(productShipValue);
            } catch (Throwable e) {
                Log.e(TAG, e.getMessage());
            }
        } else {
            try {
                // Before Q, Debug.isProductShip is called reflectively and an int result of 1
                // means a ship build.
                Method isProductShip_method = Debug.class.getMethod("isProductShip");
                int u_build = ((Integer) isProductShip_method.invoke(null, (Object[]) null)).intValue();

                isProductShip = (u_build == 1);
            } catch (Throwable e) {
                Log.e(TAG, e.getMessage());
            }
        }
        return isProductShip;
    }
}
