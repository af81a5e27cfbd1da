/*
 * Static helpers answer device questions for the weather app: SIM and carrier codes, connectivity
 * state, screen metrics, locale and the language code sent to the weather API, location-provider
 * status, and desktop-mode support. Most methods read Android system services through the Context
 * they are given. Others go through the Sep wrappers, system properties or WeatherCscFeature.
 * getCPType picks the provider type, the isTWC/isCHN family reads it on every call, and isTWC then
 * chooses which branch getAPILanguage takes. A few answers are cached in static fields after the
 * first read: sales code, build characteristics and screen size. mFakeCP holds an override for the
 * provider type.
 */
package com.samsung.android.weather.common.base.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.samsung.android.desktopmode.SemDesktopModeManager;
import com.samsung.android.weather.common.base.features.SalesUtil;
import com.samsung.android.weather.common.base.sep.Sep;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Every member is static and the constructor is private, so callers use the class only through its
 * static methods.
 */
public class DeviceUtil {

    /**
     * isSLocationSupport checks this system feature name, and it requires the feature level to be
     * exactly 3.
     */
    private static final String WEATHER_SLOCATION_FEATURE_NAME = "com.sec.feature.slocation";

    /**
     * The empty default is what getCPType returns when no override, debug setting or CSC value
     * matches, and isAvailableCP rejects it.
     */
    public static final String CPTYPE_DEFAULT = "";
    public static final String CPTYPE_TWC = "TWC";
    public static final String CPTYPE_ACC = "ACC";
    public static final String CPTYPE_KOR = "KOR";
    public static final String CPTYPE_JPN = "JPN";

    public static final String CPTYPE_CMA = "CMA";
    public static final String CPTYPE_WCN = "WCN";
    public static final String CPTYPE_HUA = "HUA";

    /**
     * getModelSCafeVersion returns these indices, and it falls back to MODEL_SCAFE_2016B for an
     * unknown or missing property.
     */
    public static final int MODEL_SCAFE_2015A = 0;
    public static final int MODEL_SCAFE_2016A = 1;
    public static final int MODEL_SCAFE_2016B = 2;
    public static final int MODEL_SCAFE_2017A = 3;

    /**
     * Zero means the size has not been read yet. getScreenHeight and getScreenWidth both fill the
     * two fields together on first use and never read the display again, so a later size or
     * rotation change is not seen.
     */
    private static int ScreenHeight = 0;
    private static int ScreenWidth = 0;
    /**
     * Used by getDefaultAutoRefreshInterval both as its plain default and as the fallback passed
     * to the CSC integer lookup.
     */
    private static final int DEFAULT_REFRESH_INTERVAL = 3;

    /**
     * Writes one debug line with the OS and region flags. Each flag is computed fresh when this
     * runs.
     */
    public static void printDeviceInfo() {
        SLog.d("", "printDeviceInfo] " +
                "isKOS=" + isKOS() +
                ", isLOS=" + isLOS() +
                ", isVerizon=" + isVerizon() +
                ", isMEA=" + isMEA() +
                ", isUSVender=" + isUSVender()
        );
    }

    private DeviceUtil() {}

    /**
     * Matches API 19 exactly, unlike isLOS, which accepts 21 and every later level.
     */
    private static boolean isKOS() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT;
    }

    public static boolean isLOS() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * True only when the SIM state equals SIM_STATE_READY. The context must supply a telephony
     * service, because the result is not null-checked before getSimState is called.
     */
    public static boolean isSimEnabled(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        return telephonyManager.SIM_STATE_READY == telephonyManager.getSimState();
    }

    /**
     * Returns the mobile country code taken from the SIM operator.
    */
    public static String getMCC(final Context context) {
        // The telephony service is taken from the application context, so an Activity context
        // gives the same result.
        final TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        // With no telephony service the caller gets an empty string rather than null.
        if(tm == null) return "";

        String networkOperator = tm.getSimOperator();
        String result = "";

        // Both branches read getSimOperator, so the phone-type test only chooses which copy is
        // cut. Either way the result is the first three characters. For example, an operator
        // string of "45005" gives "450". The operator string is expected to be at least three
        // characters long.
        if(tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
            String networkOperatorForPhoneType = tm.getSimOperator();
            if(networkOperatorForPhoneType != null && networkOperatorForPhoneType.length() != 0) {
                result = networkOperatorForPhoneType.substring(0, 3);
            }
        } else if(networkOperator != null && networkOperator.length() != 0) {
            result = networkOperator.substring(0, 3);
        }

        return result;
    }

    /**
     * Returns everything after the first three characters of the SIM operator string, so "45005"
     * gives "05". A null or empty operator returns an empty string.
     */
    public static String getMNC(final Context context) {
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if(tm == null) return "";

        String networkOperator = tm.getSimOperator();

        if(networkOperator != null && networkOperator.length() != 0) {
            return networkOperator.substring(3);
        } else {
            return "";
        }
    }


    /**
     * Caches the sales code after the first successful read. It stays null until a read returns a
     * non-null value.
     */
    private static String roSalesCode  = null;
    /**
     * The property is read lazily. If the read throws, the error is logged and null is returned,
     * and the next call tries again because the cache is still null.
     */
    public static String getCSC() {
        try {
            if (roSalesCode == null) {
                roSalesCode = Sep.SystemProperties.get("ro.csc.sales_code");
            }
        } catch (Exception e) {
            SLog.e("", "" + e.getLocalizedMessage());
        }
        return DeviceUtil.roSalesCode;
    }


    /**
     * determines whether this device is wifi only model.
     * @param context Context
     * @return boolean true - device is wifi only
     */
    public static boolean isWifiOnly(Context context) {
        // Starts as true. Only the pre-Lollipop scan and the exception path rely on this initial
        // value.
        boolean isWifiOnly = true;

        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // On Lollipop and later, any available mobile network returns false at once. Otherwise
            // the answer depends only on whether the SIM state is SIM_STATE_NOT_READY, so
            // SIM_STATE_ABSENT or SIM_STATE_READY with no mobile network returns false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Network[] networks = cm.getAllNetworks();
                if (networks != null) {
                    for (Network network : networks) {
                        NetworkInfo info = cm.getNetworkInfo(network);
                        if (info.getType() == ConnectivityManager.TYPE_MOBILE && info.isAvailable()) {
                            return false;
                        }
                    }
                }

                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                return tm.getSimState() == TelephonyManager.SIM_STATE_NOT_READY;
            } else {
                // On older releases the legacy NetworkInfo list is scanned instead, and the scan
                // stops at the first available mobile network.
                NetworkInfo[] networks = cm.getAllNetworkInfo();
                if (networks != null) {
                    for (NetworkInfo network : networks) {
                        if (network.getType() == ConnectivityManager.TYPE_MOBILE && network.isAvailable()) {
                            isWifiOnly = false;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            SLog.e("", e.getMessage(), e);
        }
        return isWifiOnly;
    }

    /**
     * Reads the data connection state through Sep. From Nougat onward it uses the default data
     * subscription id, and on older releases it passes 0.
     */
    public static int getDataState(Context context, TelephonyManager tm) {
        int networkState;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            networkState = Sep.TelephonyManager.getDataState(tm, SubscriptionManager.getDefaultDataSubscriptionId());
        } else {
            networkState = Sep.TelephonyManager.getDataState(tm, 0);
        }

        return networkState;
    }

    /**
     * Sep.TelephonyManager.getSimState is given the SIM slot index of the active default-data
     * subscription from Nougat onward. Below Nougat, or when the lookup throws, it is given slot
     * 0.
     */
    public static int getSimState(Context context, TelephonyManager tm) {
        int subid = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                // If permission is not enough, SecurityException occurs.
                subid = SubscriptionManager.getDefaultDataSubscriptionId();
                SubscriptionInfo mActiveSubInfo = SubscriptionManager.from(context).getActiveSubscriptionInfo(subid);
                // With no active subscription or an invalid default id, this returns
                // SIM_STATE_UNKNOWN. getNetworkType treats that result as not connected.
                if (mActiveSubInfo == null || SubscriptionManager.INVALID_SUBSCRIPTION_ID == subid) {
                    SLog.w("", "SimState : subid=" + subid + ", SubscriptionInfo=" + mActiveSubInfo);
                    return TelephonyManager.SIM_STATE_UNKNOWN;
                }
                subid = mActiveSubInfo.getSimSlotIndex();
            } catch (Exception e) {
                // Resets to slot 0 so that the final Sep call still runs after a permission
                // failure.
                subid = 0;
                SLog.d("", "Permission Exception!! : read phone state permission is needed.");
            }
        }

        return Sep.TelephonyManager.getSimState(tm, subid);
    }


    /**
     * Returns the ConnectivityManager type of the active network when it passes the checks for its
     * type, and 8 otherwise. A null context, a missing service or no active network all leave the
     * result at 8.
     */
    public static int getNetworkType(Context context) {
        // 8 means no usable network connection
        int networkType = 8;
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            if (connectivityManager == null || tm == null) {
                SLog.d("", "connectivityManager : null");
                return networkType;
            }

            NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
            if (activeInfo != null) {
                switch (activeInfo.getType()) {
                    // Mobile data counts as usable only when the SIM is ready and the data state
                    // is not DATA_DISCONNECTED. For example, SIM ready with data connected returns
                    // TYPE_MOBILE, and SIM_STATE_UNKNOWN returns 8.
                    case ConnectivityManager.TYPE_MOBILE: {
                        int sim_state = getSimState(context, tm);
                        int mobileState = getDataState(context, tm);
                        if (sim_state != TelephonyManager.SIM_STATE_READY || mobileState == TelephonyManager.DATA_DISCONNECTED) {
                            networkType = 8;
                            SLog.e("", "TYPE_MOBILE : simState = " + sim_state + ", dataState = " + mobileState);
                        } else {
                            networkType = activeInfo.getType();
                        }
                        break;
                    }

                    // WiMAX must be both available and connected, and its data state must not be
                    // DATA_DISCONNECTED.
                    case ConnectivityManager.TYPE_WIMAX: {
                        int wimaxState = getDataState(context, tm);
                        boolean isAvail = activeInfo.isAvailable();
                        boolean isConn = activeInfo.isConnected();

                        if (!isAvail || !isConn || wimaxState == TelephonyManager.DATA_DISCONNECTED) {
                            networkType = 8;
                            SLog.e("", "TYPE_WIMAX : on=" + isAvail + ", conn=" + isConn + ", state=" + wimaxState);
                        } else {
                            networkType = activeInfo.getType();
                        }
                        break;
                    }

                    // Every other type, such as Wi-Fi or Ethernet, only has to be available and
                    // connected.
                    default:
                        boolean isAvail = activeInfo.isAvailable();
                        boolean isConn = activeInfo.isConnected();

                        if (!isAvail || !isConn) {
                            networkType = 8;
                            SLog.e("", "TYPE : " + activeInfo.getType() + "isAvail=" + isAvail + ", isConn=" + isConn + ", detailedState : " + activeInfo.getDetailedState() + ", state : " + activeInfo.getState());
                        } else {
                            networkType = activeInfo.getType();
                        }
                        break;
                }
            }
        }
        return networkType;
    }

    /**
     * Collapses getNetworkType into three values. TYPE_MOBILE gives 1, the no-connection value 8
     * gives 0, and any other usable type (Wi-Fi, WiMAX, Ethernet) gives 2.
     */
    public static int getNetworkConnectedType(Context context) {
        int networkType = getNetworkType(context);
        if(networkType == ConnectivityManager.TYPE_MOBILE) {
            return 1; // Cellular
        } else if(networkType == 8) {
            return 0; // Not connected
        } else {
            return 2;
        }
    }

    /**
     * True for any usable network type, because getNetworkType signals no connection only with 8.
     */
    public static boolean checkNetworkConnected(Context context) {
        return 8 != getNetworkType(context);
    }

    /**
     * Delegates to WeatherCscFeature, like the region checks after it.
     */
    public static boolean isVerizon() {
        return WeatherCscFeature.isVerizon();
    }

    public static boolean isMEA() {
        return WeatherCscFeature.isMEA();
    }

    public static boolean isUSVender() { return WeatherCscFeature.isUSVender(); }

    /**
     * Compatible Info.
     *
     * @return SAMSUNG-Android; [MODEL]/[BV]
     */

    public static String getModelename() {
        // The model is upper-cased and its prefix is stripped, so "Samsung-SM-G900" becomes
        // "SM-G900". The result then has the form "SAMSUNG-Android; SM-G900/" followed by the
        // incremental build. If reading the build failed, the literal text "null" is appended
        // instead.
        String model = replaceModelName(Build.MODEL);

        String bv = null;
        try {
            bv = Build.VERSION.INCREMENTAL;
        } catch (Exception e) {
            SLog.d("", "No exist BV.\n" + e.getLocalizedMessage());
        }
        return "SAMSUNG-Android; " + model + "/" + bv;
    }

    /**
     * Upper-cases first so the prefix is removed whatever its case. Every occurrence of the prefix
     * is removed, not only a leading one. A null model gives an empty string.
     */
    public static String replaceModelName(String model) {
        return null != model ? model.toUpperCase().replace("SAMSUNG-", "") : "";
    }

    /**
     * A package counts as installed when PackageManager can resolve its ApplicationInfo.
     * NameNotFoundException is mapped to false.
     */
    public static boolean isInstalledApplication(String packageName, Context context) {
        final PackageManager packageManager = context.getPackageManager();

        try {
            packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns the package's label, or null when the package is not found; in that case the lookup
     * failure is logged.
     */
    public static String getApplicationLabel(Context context, String packageName) {
        String pName = null;

        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            if(info != null) {
                ApplicationInfo aInfo;
                aInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
                if(aInfo != null) {
                    pName = (String) context.getPackageManager().getApplicationLabel(aInfo);
                }
            }
        } catch(PackageManager.NameNotFoundException e) {
            SLog.e("", "" + e.getLocalizedMessage());
        }
        return pName;
    }

    /**
     * The first call reads Display.getSize and caches the height and width together. Later calls
     * return the cached height even if the context or display has changed.
     */
    public static int getScreenHeight(Context context) {
        if (ScreenHeight == 0) {
            Display mDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point mSize = new Point();
            mDisplay.getSize(mSize);

            ScreenHeight = mSize.y;
            ScreenWidth = mSize.x;
        }

        return ScreenHeight;
    }

    @SuppressWarnings("deprecation")
    public static int getNavigationBarHeight(Context context) {
        // The navigation bar height is taken as real display height minus usable height. For
        // example, 2220 real minus 2076 usable gives 144. When there is no difference, or the API
        // is below 17, the result is 0.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics usableMetrics = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(usableMetrics);
            int usableHeight = usableMetrics.heightPixels;
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(usableMetrics);
            int realHeight = usableMetrics.heightPixels;

            if (realHeight > usableHeight) {
                return realHeight - usableHeight;
            } else {
                return 0;
            }
        }

        return 0;
    }

    /**
     * Shares its cache with getScreenHeight, so whichever getter runs first fixes both values.
     */
    public static int getScreenWidth(Context context) {
        if (ScreenWidth == 0) {
            Display mDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point mSize = new Point();
            mDisplay.getSize(mSize);

            ScreenHeight = mSize.y;
            ScreenWidth = mSize.x;
        }

        return ScreenWidth;
    }

    /**
     * Returns the width times height pixel product only when it equals one of the listed values,
     * and -1 otherwise or on any exception. The products 518400 and 518940 both return 518400. For
     * example, a product of 921600 returns 921600, while an unlisted product returns -1.
     */
    public static int getSystemResolution(Context context) {
        int resolution = -1;

        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            if (display != null) {
                Point mSize = new Point();
                display.getSize(mSize);

                if (mSize.y * mSize.x == 384000)
                    resolution = 384000;
                else if (mSize.y * mSize.x == 153600)
                    resolution = 153600;
                else if (mSize.y * mSize.x == 1024000)
                    resolution = 1024000;
                else if (mSize.y * mSize.x == 76800)
                    resolution = 76800;
                else if (mSize.y * mSize.x == 921600)
                    resolution = 921600;
                else if (mSize.y * mSize.x == 861120)
                    resolution = 861120;
                else if (mSize.y * mSize.x == 852480)
                    resolution = 852480;
                else if (mSize.y * mSize.x == 2073600)
                    resolution = 2073600;
                else if (mSize.y * mSize.x == 518400 || mSize.y * mSize.x == 518940)
                    resolution = 518400;
                else if (mSize.y * mSize.x == 565248)
                    resolution = 565248;
                else if (mSize.y * mSize.x == 585600)
                    resolution = 585600;
                else if (mSize.y * mSize.x == 614400)
                    resolution = 614400;
                else if (mSize.y * mSize.x == 3686400)
                    resolution = 3686400;
                else if (mSize.y * mSize.x == 983040)
                    resolution = 983040;
            }
        } catch (Exception e) {
            SLog.d("", "getSystemResolution() exception=" + e.getMessage());
        }

        return resolution;
    }

    /**
     * Reads the system Resources configuration, not the app's own, and falls back to portrait when
     * either the resources or the configuration is missing.
     */
    public static int getOrientation() {
        Resources resources = Resources.getSystem();
        Configuration configuration = null;
        if (resources != null)
            configuration = resources.getConfiguration();

        return (configuration != null) ? configuration.orientation : Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * check whether an accessory keyboard is attached or SideSync is sharing the keyboard.
     *
     * @return result : true  - accessory keyboard or SideSync is active
     * false - otherwise
     */
    public static boolean checkKeyboard(InputMethodManager imm, Context context) {
        // The result is true when any of three signals holds: the accessory keyboard check through
        // Sep, a running service with one of the two listed class names, or the setting
        // "sidesync_source_connect" equal to 1. Only NullPointerException is caught, and it makes
        // the method return false.
        try {
            String SS_SINK = "com.sec.android.sidesync.kms.sink.service.SideSyncServerService";
            String SS_SOURCE = "com.sec.android.sidesync.kms.source.service.SideSyncService";
            boolean isSharingKMS = false;
            int isSharingPSS = 0;
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Integer.MAX_VALUE asks for every running service, so neither listed service can be
            // cut off by a limit.
            List<RunningServiceInfo> rsi = am.getRunningServices(Integer.MAX_VALUE);

            Iterator<RunningServiceInfo> iterator = rsi.iterator();
            while (iterator.hasNext()) {
                RunningServiceInfo serviceInfo = iterator.next();
                if (serviceInfo.service.getClassName().equals(SS_SINK) || serviceInfo.service.getClassName().equals(SS_SOURCE)) {
                    isSharingKMS = true;
                }
            }
            // A missing setting reads as 0 and does not count as sharing.
            isSharingPSS = Settings.System.getInt(context.getContentResolver(), "sidesync_source_connect", 0);
            SLog.d("", "isSharingKMS = " + isSharingKMS + ", isSharingPSS = " + isSharingPSS);

            // Returns true if an accessory keyboard is connected
            // or if SideSync is activated
            if (Sep.InputMethodManager.isAccessoryKeyboard(imm) || isSharingKMS || isSharingPSS == 1) {
                return true;
            }
        } catch (NullPointerException e) {
            SLog.e("", "" + e.getLocalizedMessage());
        }

        return false;
    }

    /**
     * A null context makes getLocale fall straight through to Locale.getDefault.
     */
    public static Locale getDefaultLocale() {
        return getLocale(null);
    }

    @SuppressWarnings("deprecation")
    public static Locale getLocale(Context context) {
        if (context == null) {
            return Locale.getDefault();
        }

        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
            if (locale == null) {
                locale = Locale.getDefault();
            }
        }

        return locale;
    }

    /**
     * Lower-cases the language of getLocale, so a null context uses the default locale.
     */
    public static String getLanguage(Context context) {
        return getLocale(context).getLanguage().toLowerCase();
    }

    /**
     * Compares only the language part that Locale keeps after lower-casing, so "en" and "EN"
     * match. The argument is not split on hyphens, so "en-us" is kept whole and does not match
     * "en".
     */
    public static boolean compareLanguage(String lang1, String lang2) {
        Locale l1 = new Locale(lang1);
        Locale l2 = new Locale(lang2);

        return l1.getLanguage().equals(l2.getLanguage());
    }

    /**
     * Checks the default locale's language against a single code, after both have passed through
     * Locale and been lower-cased.
     */
    public static boolean checkLanguage(String lang) {
        String language = getLanguage(null);

        return language.equals(new Locale(lang).getLanguage().toLowerCase());
    }

    /**
     * True when the device language matches any of the given codes. A null or empty code list, or
     * an empty device language, is logged and gives false.
     */
    public static boolean checkLanguage(Context context, String... lang) {
        if (lang == null || lang.length == 0) {
            SLog.e("", " * error : invalid argument");
            return false;
        }

        String deviceLanguage = getLanguage(context);

        if (TextUtils.isEmpty(deviceLanguage)) {
            SLog.e("", " * error : invalid device language");
            return false;
        }

        for (String code : lang) {
            String language = new Locale(code).getLanguage().toLowerCase();
            if (deviceLanguage.equals(language)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Only the primary locales are compared. Null configurations or null locales are treated as
     * unchanged and return false.
     */
    public static boolean isLocaleChanged(Configuration old, Configuration newConfig) {
        if (old == null || newConfig == null) {
            SLog.e("", "null configuration!");
            return false;
        }

        Locale oldLocale;
        Locale newLocale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            oldLocale = old.getLocales().get(0);
            newLocale = newConfig.getLocales().get(0);
        } else {
            oldLocale = old.locale;
            newLocale = newConfig.locale;
        }

        if (oldLocale == null || newLocale == null) {
            SLog.i("", "Either old locale or new locale is null!");
            return false;
        }

        return !oldLocale.equals(newLocale);
    }

    /**
     * The non-TWC branch of getAPILanguage looks up device languages in this table. It adds a
     * region only for zh, so zh_TW looks up "zh-tw".
     */
    private static String[] lang = {
            "",
            "ar", "ar-dz", "ar-bh", "ar-eg", "ar-iq", "ar-jo", "ar-kw", "ar-lb", "ar-ly", "ar-ma",
            "ar-om", "ar-qa", "ar-sa", "ar-sy", "ar-tn", "ar-ae", "ar-ye",
            "bn",
            "bs",
            "bg",
            "ca",
            "hr",
            "cs",
            "zh", "zh-hk", "zh-cn", "zh-sg", "zh-tw",
            "da",
            "nl", "nl-be",
            "en", "en-au", "en-bz", "en-ca", "en-ie", "en-nz", "en-za", "en-tt", "en-gb", "en-us",
            "et",
            "fa",
            "ph",
            "fi",
            "fr", "fr-be", "fr-ca", "fr-lu", "fr-ch",
            "de", "de-at", "de-li", "de-lu", "de-ch",
            "el",
            "he",
            "hi",
            "hu",
            "is",
            "id",
            "it", "it-ch",
            "ja",
            "kk",
            "ko",
            "lv",
            "lt",
            "mk",
            "ms",
            "sr-me",
            "no",
            "pl",
            "pt", "pt-br",
            "ro", "ro-mo",
            "ru", "ru-mo",
            "sr",
            "sk",
            "sl",
            "es", "es-ar", "es-bo", "es-cl", "es-co", "es-cr", "es-do", "es-ec", "es-sv", "es-gt", "es-hn", "es-mx", "es-ni", "es-pa", "es-py", "es-pr", "es-uy", "es-ve",
            "sw",
            "sv", "sv-fi",
            "th",
            "tr",
            "uk",
            "ur",
            "vi",
            "ta",
            "kn",
            "te",
            "gu",
            "mr",
            "pa"
    };

    /**
     * On the TWC path, a language-country code listed here is replaced by the bare device
     * language, so "ur-in" becomes "ur".
     */
    private static String[] unsupportedLangs = {"ur-in"};

    /**
     * On the TWC path, these Russian codes are kept as they are, and any other result starting
     * with "ru" becomes the first entry.
     */
    private static String[] supportedRussian = {"ru-ru", "ru-by", "ru-ee", "ru-kg"};

    /**
     * Some device languages are first remapped: "in" to "id", "iw" to "he", "tl" to "ph", and six
     * other languages to "ru". This remap survives on both paths unless the non-TWC table matches
     * the raw language.
     */
    public static String getAPILanguage(Context context) {
        Locale locale = getLocale(context);
        String language = locale.getLanguage().toLowerCase();
        String apiLanguage = "";
        String country = locale.getCountry();

        boolean isSupported = false;

        if (language.equals("in")) {
            apiLanguage = "id";
        }

        if (language.equals("iw")) {
            apiLanguage = "he";
        }

        if (language.equals("tl")) {
            apiLanguage = "ph";
        }

        if (language.equals("uz") || language.equals("ky") || language.equals("tg") || language.equals("tk") || language.equals("az") || language.equals("hy")) {
            apiLanguage = "ru";
        }

        // For TWC the result is the language (remapped if needed) plus a hyphen and the
        // lower-cased country. For example, en_US gives "en-us" and in_ID gives "id-id".
        if (isTWC()) {
            if (apiLanguage.isEmpty())
                apiLanguage = language;

            if (country != null && !country.isEmpty()) {
                apiLanguage = apiLanguage + "-" + country.toLowerCase();
            }

            for (int k = 0; k < unsupportedLangs.length; ++k) {
                if (unsupportedLangs[k].equals(apiLanguage.toLowerCase())) {
                    apiLanguage = language;
                    break;
                }
            }

            // A Russian-based result must be in the supported list. For example, "ru-by" is kept,
            // while "ru-ua", or "ru-uz" from a uz_UZ device, becomes "ru-ru".
            if (apiLanguage.startsWith("ru")) {
                for (int k = 0; k < supportedRussian.length; ++k) {
                    if (supportedRussian[k].equals(apiLanguage.toLowerCase())) {
                        isSupported = true;
                        break;
                    }
                }

                if (!isSupported) {
                    apiLanguage = supportedRussian[0];
                }
            }

            return apiLanguage;
        } else {
            // For other providers only zh gets a region. The table is then scanned for the raw
            // language, with the last match winning. An unmatched language with no remap gives
            // "en". For example, "ko" stays "ko", zh_MO becomes "zh-mo" and is not listed so gives
            // "en", and "in" has no table entry so keeps its "id" remap.
            if (language.equals("zh") && !country.equals("")) {
                language = language + "-" + country.toLowerCase();
            }

            for (int i = 0; i < lang.length; i++) {
                if (lang[i].equals(language.trim())) {
                    apiLanguage = lang[i];
                }
            }

            if (apiLanguage == null || apiLanguage.equals("")) {
                apiLanguage = "en";
            }

            return apiLanguage;
        }
    }

    /**
     * Below API 20 PowerManager.isScreenOn is used, and from API 20 isInteractive. A null context
     * is logged and gives false.
     */
    public static boolean isScreenOn(Context context) {
        boolean ret = false;
        if (context != null) {
            PowerManager pwm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                ret = pwm.isScreenOn();
            } else {
                ret = pwm.isInteractive();
            }
        } else {
            SLog.e("", "context is null while checking screen status!!");
        }
        return ret;
    }

    /**
     * Returns false when power saving mode is on and the package is not
     * exempt from battery optimization.
     */
    public static boolean isIgnoreBatteryOptimization(final Context ctx, final String pkgName) {
        // Below Marshmallow the power checks are skipped and the result is always true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager pwm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
            boolean ispsm = pwm.isPowerSaveMode();
            boolean isig = pwm.isIgnoringBatteryOptimizations(pkgName);
            if(ispsm && !isig) return false;
        }
        return true;
    }

    /**
     * Accepts only the seven non-empty provider constants, matched exactly and case-sensitively,
     * so "twc" is rejected.
     */
    public static boolean isAvailableCP(String cp) {
        if(cp != null && !cp.isEmpty() && !"".equals(cp)
                && (cp.equals(DeviceUtil.CPTYPE_TWC)
                || cp.equals(DeviceUtil.CPTYPE_ACC)
                || cp.equals(DeviceUtil.CPTYPE_KOR)
                || cp.equals(DeviceUtil.CPTYPE_JPN)
                || cp.equals(DeviceUtil.CPTYPE_CMA)
                || cp.equals(DeviceUtil.CPTYPE_WCN)
                || cp.equals(DeviceUtil.CPTYPE_HUA)
        )) {
            return true;
        }

        return false;
    }

    /**
     * Override for the provider type. The empty string means no override, and a value that
     * isAvailableCP rejects is ignored by getCPType.
     */
    private static String mFakeCP = "";

    public static void setFakeCPType (String cp) {
        mFakeCP = cp;
    }

    /**
     * The provider type is chosen in order: the override, then the debug config, then the CSC
     * feature value. A CSC value of CMA maps to HUA when supportBixby is false and to WCN when it
     * is true, so CMA itself comes back only from the override or the debug config. An unknown CSC
     * value gives the empty default. Nothing is cached, so each call repeats these reads.
     */
    public static String getCPType() {
        if (mFakeCP != null && !mFakeCP.isEmpty() && DeviceUtil.isAvailableCP(mFakeCP)) {
            return mFakeCP;
        }

        String cp = WeatherDebug.getDebugConfigCpType();
        if (DeviceUtil.isAvailableCP(cp)) {
            return cp;
        }
        cp = CPTYPE_DEFAULT;
        if (WeatherCscFeature.getCscFeatureCpType().equals(CPTYPE_TWC)) {
            cp = CPTYPE_TWC;
        } else if (WeatherCscFeature.getCscFeatureCpType().equals(CPTYPE_ACC)) {
            cp = CPTYPE_ACC;
        } else if (WeatherCscFeature.getCscFeatureCpType().equals(CPTYPE_KOR)) {
            cp = CPTYPE_KOR;
        } else if (WeatherCscFeature.getCscFeatureCpType().equals(CPTYPE_JPN)) {
            cp = CPTYPE_JPN;
        } else if (WeatherCscFeature.getCscFeatureCpType().equals(CPTYPE_CMA)) {
            if (!DeviceUtil.supportBixby()) {
                cp = CPTYPE_HUA;
            } else {
                cp = CPTYPE_WCN;
            }
        }

        return cp;
    }

    public static boolean isTWC() {
        // Each of these provider checks calls getCPType again rather than reusing an earlier
        // result.
        return CPTYPE_TWC.equals(getCPType());
    }

    public static boolean isACC() {
        return CPTYPE_ACC.equals(getCPType());
    }

    public static boolean isGlobal() {
        // True for either TWC or ACC, at the cost of up to two full getCPType passes.
        return isTWC() || isACC();
    }

    public static boolean isKOR() {
        return CPTYPE_KOR.equals(getCPType());
    }

    public static boolean isCMA() {
        return CPTYPE_CMA.equals(getCPType());
    }

    public static boolean isWCN() {
        return CPTYPE_WCN.equals(getCPType());
    }

    public static boolean isHUA() {
        return CPTYPE_HUA.equals(getCPType());
    }

    /**
     *
     * @return isCMA || isWCN || isHUA
     */
    public static boolean isCHN() {
        return isCMA() || isWCN() || isHUA();
    }

    public static boolean isJPN() {
        return CPTYPE_JPN.equals(getCPType());
    }

    public static boolean isPortrait(Context context) {
        // Uses the app's own configuration, whereas getOrientation reads the system configuration.
        int orientation = context.getResources().getConfiguration().orientation;

        return orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    // Result codes: 3000 ready, 3001 network error, 3003 location services disabled,
    // 3008 only one location provider enabled
    public static int getLocationCheck(Context context) {
        // Providers are judged only while a network is connected, and a disconnected network
        // returns 3001 before the provider state matters. When connected, 3008 is returned
        // whichever single provider is on, even though the log text names GPS.
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        boolean isNetwork = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean isGps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

        int result;

        SLog.d("", "getLocationCheck :: nlp " + isNetwork + " gps " + isGps);

        if (DeviceUtil.checkNetworkConnected(context)) {

            if (!isNetwork || !isGps) {
                if (!isNetwork && !isGps) {
                    SLog.d("", "getLocationCheck :: DISABLE_LOCATION_SERVICES");
                    result = 3003;
                } else {
                    SLog.d("", "getLocationCheck :: LOCATION_SERVICE_GPS_ONLY");
                    result = 3008;
                }
            } else {
                SLog.d("", "getLocationCheck :: LOCATION_READY");
                result = 3000;
            }

        } else {
            SLog.d("", "getLocationCheck :: network disconnected");
            result = 3001;
        }

        return result;
    }

    /**
     * When contentSet is true, the network provider alone decides, so GPS on with the network
     * provider off gives 3003. When contentSet is false, either provider is enough, so the same
     * state gives 3000. The network check runs first in both cases.
     */
    public static int getLocationCheck(Context context, boolean foreground, boolean contentSet) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        if (!DeviceUtil.checkNetworkConnected(context)) {
            return 3001;
        }

        if (!contentSet && !lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                && !lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return 3003;
        }

        if (contentSet && !lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return 3003;
        }

        return 3000;
    }

    // Returns 3003 when location services are disabled, 3006 otherwise
    public static int getLocationservice(Context context) {
        int ret;
        // Unlike getLocationCheck, this ignores network connectivity and looks only at the two
        // providers.
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        if (!lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                && !lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            ret = 3003;
        } else {
            ret = 3006;
        }

        return ret;
    }

    /**
     * Writes the "location_mode" secure setting directly. Android requires the caller to hold
     * WRITE_SECURE_SETTINGS for this write, or it throws SecurityException.
     */
    public static void setLocationMode(Context context, int mode) {
        final String SECURE_KEY_LOCATION_MODE = "location_mode";
        Settings.Secure.putInt(context.getContentResolver(), SECURE_KEY_LOCATION_MODE, mode);
    }

    /**
     * A missing "location_mode" setting prints the stack trace and reports LOCATION_MODE_OFF.
     */
    public static int getLocationMode(Context context) {
        final String SECURE_KEY_LOCATION_MODE = "location_mode";
        try {
            return Settings.Secure.getInt(context.getContentResolver(), SECURE_KEY_LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return Settings.Secure.LOCATION_MODE_OFF;
    }

    /**
     * The build property is mapped to an index by exact string match. Anything else, including
     * null, gives MODEL_SCAFE_2016B.
     */
    public static int getModelSCafeVersion() {
        String version = Sep.SystemProperties.get("ro.build.scafe.version");

        if ("2015A".equals(version)) {
            return MODEL_SCAFE_2015A;
        } else if ("2016A".equals(version)) {
            return MODEL_SCAFE_2016A;
        } else if ("2016B".equals(version)) {
            return MODEL_SCAFE_2016B;
        } else if ("2017A".equals(version)) {
            return MODEL_SCAFE_2017A;
        }

        return MODEL_SCAFE_2016B;
    }

    /**
     * Models caught by isSamsungGEDModel are excluded first. Otherwise the manufacturer string is
     * compared without regard to case.
     */
    public static boolean isSamsungDevice(Context context) {
        if(isSamsungGEDModel()) {
            return false;
        }

        if(Build.MANUFACTURER.equalsIgnoreCase("SAMSUNG")) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean isSamsungGEDModel() {
        // Uses substring matching, so longer model strings that contain either code are excluded
        // too.
        return (Build.MODEL != null && (Build.MODEL.contains("SM-G900FG") || Build.MODEL.contains("GT-I9505G")));
    }

    /**
     * True when either CSC feature class can be loaded by name. The second name is tried only when
     * the first is not found.
     */
    public static boolean isPossibleUseCscFeature() {
        boolean isPossible = false;

        Class<?> clsCscFeature = null;

        try {
            clsCscFeature = Class.forName("com.sec.android.app.CscFeature");
        } catch (ClassNotFoundException e) {
        }

        if (clsCscFeature == null) {
            try {
                clsCscFeature = Class.forName("com.samsung.android.feature.SemCscFeature");
            } catch (ClassNotFoundException e) {
            }
        }

        if (clsCscFeature != null) {
            isPossible = true;
        }

        return isPossible;
    }

    /**
     * Same two-step class lookup for the floating feature classes, but each failed load is logged.
     */
    public static boolean isPossibleUseFloatingFeature() {
        boolean isPossible = false;
        Class<?> clsFloatingFeature = null;

        try {
            clsFloatingFeature = Class.forName("com.samsung.android.feature.FloatingFeature");
        } catch (ClassNotFoundException e) {
            SLog.d("", "isPossibleUseFloatingFeature] can not load FloatingFeature, " + e.getLocalizedMessage());
        }

        if (clsFloatingFeature == null) {
            try {
                clsFloatingFeature = Class.forName("com.samsung.android.feature.SemFloatingFeature");
            } catch (ClassNotFoundException e) {
                SLog.d("", "isPossibleUseFloatingFeature] can not load semFloatingFeature, " + e.getLocalizedMessage());
            }
        }

        if (clsFloatingFeature != null) {
            isPossible = true;
        }

        return isPossible;
    }

    /**
     * Any non-null value of the theme setting counts as an active theme, even an empty string. A
     * failure to read is logged and gives false.
     */
    public static boolean isApplyTheme(Context context) {
        boolean isActiveTheme = false;

        try {
            String themPath = Settings.System.getString(context.getContentResolver(), "current_sec_active_themepackage");
            if (themPath != null) {
                isActiveTheme = true;
            }
        } catch (Exception e) {
            SLog.e("", "" + e.getLocalizedMessage());
        }

        SLog.d("", "isApplyTheme = " + isActiveTheme);

        return isActiveTheme;
    }

    public static boolean isWhiteWallpaper(Context context) {
        // Only the value 1 means a white wallpaper. A missing setting reads as 0 and gives false.
        int needDarkFont = Settings.System.getInt(context.getContentResolver(), "need_dark_font", 0);
        SLog.d("", "isWhiteWallpaper : " + needDarkFont);

        if (needDarkFont == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Compares the running app's own package name with a fixed plugin package. A null context
     * gives false, as in the three checks that follow.
     */
    public static boolean isGearR(Context context) {
        if(context != null) {
            String packageName = context.getPackageName();

            if("com.samsung.android.gearrplugin".equals(packageName)) {
                return true;
            }
        }

        return false;
    }

    public static boolean isGearO(Context context) {
        if(context != null) {
            String packageName = context.getPackageName();

            if("com.samsung.android.gearoplugin".equals(packageName)) {
                return true;
            }
        }

        return false;
    }

    public static boolean isGearG(Context context) {
        if(context != null) {
            String packageName = context.getPackageName();

            if("com.samsung.android.geargplugin".equals(packageName)) {
                return true;
            }
        }

        return false;
    }

    public static boolean isGearFit(Context context) {
        if(context != null) {
            String packageName = context.getPackageName();

            if("com.samsung.android.gearfit2plugin".equals(packageName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Caches the build characteristics property. A null read is retried on the next call, but an
     * empty string is kept and gives false from then on.
     */
    private static String roCharacteristics = null;
    public static boolean isTablet() {
        if (roCharacteristics == null) {
            roCharacteristics = Sep.SystemProperties.get("ro.build.characteristics");
        }
        // Uses substring matching, so a comma list such as "tablet,default" counts as a tablet.
        return roCharacteristics != null && roCharacteristics.length() > 0 ? roCharacteristics.contains("tablet") : false;
    }

    public static boolean supportSmallHeader() {
        boolean hasLargeHeader = false;
        // The UI style is split on commas and LargeHeader must appear as an exact token.
        // "A,LargeHeader" sets the flag, but " LargeHeader" with a leading space does not. Tablets
        // never get the small header.
        String uiStyle = Sep.FloatingFeature.getString("SEC_FLOATING_FEATURE_SETUPWIZARD_CONFIG_UI_STYLE", null);
        SLog.d("", "SEC_FLOATING_FEATURE_SETUPWIZARD_CONFIG_UI_STYLE : " + uiStyle);
        if (uiStyle != null && uiStyle.length() > 0) {
            hasLargeHeader = Arrays.asList(uiStyle.split(",")).contains("LargeHeader");
        }
        return !DeviceUtil.isTablet() && !hasLargeHeader;
    }

    public static boolean supportBixby() {
        boolean supportBixby = false;
        // A missing feature gives false. Otherwise any value containing "true" in any case counts,
        // for example "True".
        String bixby = Sep.FloatingFeature.getString("SEC_FLOATING_FEATURE_COMMON_SUPPORT_BIXBY", null);
        SLog.d("", "SEC_FLOATING_FEATURE_COMMON_SUPPORT_BIXBY : " + bixby);
        if (bixby != null && bixby.length() > 0) {
            supportBixby = bixby.toUpperCase().contains("TRUE");
        }
        return supportBixby;
    }

    /**
     * check if this is the device which has feature
     * "SEC_FLOATING_FEATURE_COMMON_SUPPORT_KNOX_DESKTOP" and is in Desktop Mode.
     *
     * @return true  - if the device in Desktop mode
     * false - if the device in non Desktop mode or the device not support Desktop mode
     */
    public static boolean isDesktopMode(final Context context) {
        if(context == null) {
            SLog.e("", " * error : invalid context");
            return false;
        }

        // The floating feature is checked before the desktop-mode manager is queried, so
        // unsupported devices never reach the Sep desktop-mode call.
        if(!DeviceUtil.isSupportDesktopOnFloatingFeature()) {
            return false;
        }

        return Sep.DesktopModeManager.isDesktopMode(context);
    }

    public static boolean isDesktopModeUsingState(final Context context) {
        // Requires a SEM device with a SEM level of at least 2701, then the desktop feature flag,
        // and only then asks the manager whether the mode is enabled.
        if(Sep.isSemDevice(context) && Sep.Build.getSemInt() >= 2701) {
            if(!DeviceUtil.isSupportDesktopOnFloatingFeature()) {
                return false;
            }

            return Sep.DesktopModeManager.isDesktopModeEnabled(context);
        } else {
            return false;
        }
    }

    public static boolean isDesktopModeUsingConfiguration(final Context context) {
        /*
         * DEX condition
         1. supported (SEC_FLOATING_FEATURE_COMMON_SUPPORT_KNOX_DESKTOP:TRUE)
         2. Sep.Build.getSemInt() >= 2501
         3. semDesktopModeEnabled of the configuration is 1 (enabled)
         */
        if(Sep.isSemDevice(context) && Sep.Build.getSemInt() >= 2501) {
            if(!DeviceUtil.isSupportDesktopOnFloatingFeature()) {
                return false;
            }

            // Reads the desktop-mode field from the context's current configuration. Only the
            // value 1 counts as enabled.
            if(Sep.Configuration.getSemDesktopModeEnabled(context.getResources().getConfiguration()) == 1)
                return true;
            else
                return false;

        } else {
            return false;
        }
    }

    public static boolean isStandaloneModeOnDesktopMode(final Context context) {
        // Uses the same SEM gate of 2701 and the same feature flag as isDesktopModeUsingState
        // before it queries the manager's display type.
        if(Sep.isSemDevice(context) && Sep.Build.getSemInt() >= 2701) {
            if (!DeviceUtil.isSupportDesktopOnFloatingFeature()) {
                return false;
            }

            SemDesktopModeManager manager = context.getSystemService(SemDesktopModeManager.class);
            // display type 101: standalone
            if (manager != null && manager.getDesktopModeState().getDisplayType() == 101) {
                return true;
            }
        }

        return false;
    }

    private static boolean isSupportDesktopOnFloatingFeature() {
        // Logs an error every time the flag is off, so each desktop check on an unsupported device
        // writes one error line.
        if(!Sep.FloatingFeature.getBoolean("SEC_FLOATING_FEATURE_COMMON_SUPPORT_KNOX_DESKTOP", false)) {
            SLog.e("", " * error : does not support knox desktop");
            return false;
        }

        return true;
    }

    /**
     * Devices that are not vendor devices are rejected first. Android P and later are accepted
     * without a feature check. Older releases need a SEM level of at least 2403 and the S-Location
     * feature at exactly level 3.
     */
    public static boolean isSLocationSupport(Context context) {
        if(!DeviceUtil.isSamsungDevice(context)) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return true;
        }

        if(Sep.isSemDevice(context) && Sep.Build.getSemInt() >= 2403) {
            PackageManager pm = context.getPackageManager();
            if(pm.hasSystemFeature(WEATHER_SLOCATION_FEATURE_NAME)) {
                if(Sep.PackageManager.getSystemFeatureLevel(pm, WEATHER_SLOCATION_FEATURE_NAME) == 3) {
                    return true;
                }
            }
        }

        return false;
    }

    public static String getSEPVersion() {
        // SEM levels are mapped by exact values and ranges. For example, 2403 gives "8.1", 2601
        // gives "9.0" and 2702 gives "9.5". Values that fall between the listed points, such as
        // 2450 or 2550, reach the final else and give "8.5".
        int semVer = Sep.Build.getSemInt();
        if (semVer <= 2402)
            return "8.0";
        else if (semVer == 2403)
            return "8.1";
        else if (semVer == 2501)
            return "8.2";
        else if (semVer == 2502)
            return "8.5";
        else if (semVer >= 2601 && semVer < 2701)
            return "9.0";
        else if (semVer >= 2701)
            return "9.5";
        else
            return "8.5";
    }

    /**
     * Finds this process's name by matching its pid in the running-process list. It returns null
     * when the list is null or holds no match.
     */
    public static String getAppName(Context context) {
        int pid = android.os.Process.myPid();

        String appName = null;
        ActivityManager totalInfo = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> listProcesses = totalInfo.getRunningAppProcesses();
        Iterator<RunningAppProcessInfo> iter = listProcesses == null ? null : listProcesses.iterator();
        while (iter != null && iter.hasNext()) {
            RunningAppProcessInfo process = iter.next();
            try {
                if (process.pid == pid) {
                    appName = process.processName;
                    break;
                }
            } catch (Exception e) {
                SLog.d("Process", "Error>> :" + e.toString());
            }
        }

        return appName;
    }

    /**
     * Below Nougat the current SDK level is returned. From Nougat onward the first-API-level
     * property is parsed, and an empty or non-numeric value makes parseInt throw
     * NumberFormatException, which is not caught here.
     */
    static int getFirstAPILevel() {
        int apiLevel;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            apiLevel = Build.VERSION.SDK_INT;
        } else {
            apiLevel = Integer.parseInt(Sep.SystemProperties.get("ro.product.first_api_level"));
        }

        return apiLevel;
    }

    /**
     * When CSC features exist, the CSC integer decides, with 3 as its default. Otherwise brand
     * "cs" gives 2 and CHN providers give 3. Failing both, a wearable sales code of ATT or CHM
     * gives 0, and every other code keeps the default of 3.
     */
    public static int getDefaultAutoRefreshInterval() {
        int timeout = DEFAULT_REFRESH_INTERVAL;

        if (isPossibleUseCscFeature()) {
            timeout = Sep.CscFeature.getInt("CscFeature_Weather_ConfigDefRefreshInterval", DEFAULT_REFRESH_INTERVAL);
        } else {
            if("cs".equals(Build.BRAND)) {
                timeout = 2;
            } else if(isCHN()) {
                timeout = DEFAULT_REFRESH_INTERVAL;
            } else {
                String mWearableSalesCode = SalesUtil.getSalesCode(getWerableSalesCode());

                if ("ATT".equals(mWearableSalesCode) || "CHM".equals(mWearableSalesCode)) {
                    timeout = 0;
                }
            }
        }

        return timeout;
    }

    public static int getTemperatureUnit() {
        return WeatherCscFeature.getTemperatureUnit();
    }

    public static boolean isSupportMinimizedSIP() {
        return WeatherCscFeature.isSupportMinimizedSIP();
    }

    /**
     * Stores the code in WeatherCscFeature. getDefaultAutoRefreshInterval reads it back through
     * getWerableSalesCode.
     */
    public static void setWearableSalesCode(String code) {
        WeatherCscFeature.setWearableSalesCode(code);
    }

    public static String getWerableSalesCode() {
        return WeatherCscFeature.getWerableSalesCode();
    }

}
