/*
 * Static helpers for the notification settings screens. They check the phone, the watch and the
 * sales code to decide which options and dialogs apply, resolve the real package for the email,
 * messages, calendar and clock types, count apps in lists, and build list entries. The preferences
 * methods form a handoff. The details page writes with saveAppDetailInPref or saveAppStatusInPref,
 * the list reads with isAppStatusChanged and the getters, and removeAppDataFromPref then clears
 * the file. The class keeps no fields beyond constants; the only shared state is that per-watch
 * preferences file.
 */
package com.samsung.android.gearoplugin.activity.notification.util;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.provider.Telephony;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;
import com.samsung.android.app.watchmanager.plugin.libfactory.floatingfeature.CscFeatureFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.floatingfeature.FloatingFeatureFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.settings.LockPatternFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.settings.SystemSettingsFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.userhandle.UserHandleFactory;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.notification.advanced.NotificationItemDetailDescriptionFragment;
import com.samsung.android.gearoplugin.activity.notification.advanced.NotificationItemDetailListFragment;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.notification.util.contsants.NotificationConstants;
import com.samsung.android.gearoplugin.activity.notification.util.structure.App;
import com.samsung.android.gearoplugin.activity.notification.util.structure.AppData;
import com.samsung.android.gearoplugin.activity.notification.util.structure.AppDataByCategory;
import com.samsung.android.gearoplugin.activity.notification.util.structure.Frequent;
import com.samsung.android.gearoplugin.activity.notification.util.structure.Normal;
import com.samsung.android.gearoplugin.activity.notification.util.structure.Recent;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.constant.GlobalConst;
import com.samsung.android.gearoplugin.activity.pm.apprating.AppRatingSettings;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.notification.util.Utils;
import com.samsung.android.hostmanager.sharedlib.notification.NotificationSharedUtil;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class NotificationUtil {

    private static final String TAG = NotificationUtil.class.getSimpleName();
    /**
     * isServiceEnabled looks for this by substring in the secure setting's list of enabled
     * listener components.
     */
    private static final String NOTIFICATION_LISTENER_NAME = "com.samsung.android.geargplugin/com.samsung.accessory.goproviders.sanotificationservice.eventhandler.NotificationListener";

    /**
     * Check if the default SMS package differs from the message package
     *
     * @param context
     * @return true : need msg dialog
     */
    public static boolean doNeedMsgDialog(Context context) {
        Log.d(TAG, "check both default message and android os version");

        // For the sales codes ATT and VZW the dialog is never needed, whatever the default SMS app
        // is.
        String salesCode = Utilities.getSalesCode();
        if (salesCode.equalsIgnoreCase("ATT") || salesCode.equalsIgnoreCase("VZW")) {
            Log.d(TAG, "csc fail");
            return false;
        }

        String mms = GlobalConst.getMessagePackageName(context);
        String sms = Telephony.Sms.getDefaultSmsPackage(context);
        Log.d(TAG, "globalConst: " + mms + ",  telephony: " + sms);
        // getDefaultSmsPackage may return null when no default is set; equals then gives false, so
        // the dialog is requested.
        return !mms.equals(sms);
    }

    public static boolean isServiceEnabled(Context context) {
        String serverList = null;
        try {
            // A NullPointerException here, from the factory or the resolver, is treated like an
            // empty list, so the method returns false.
            serverList = Settings.Secure.getString(context.getContentResolver(),SystemSettingsFactory.get().ENABLED_NOTIFICATION_LISTENERS());
        } catch (NullPointerException e) {
            Log.d(TAG, "isServiceEnabled() - A NullPointerException occurred, message : " + e);
            serverList = "";
        }

        // getString returns null when the setting is absent, which also counts as not enabled.
        if (serverList != null && serverList.contains(NOTIFICATION_LISTENER_NAME)) {
            Log.d(TAG, NOTIFICATION_LISTENER_NAME + " is enabled for Notification Listening");
            return true;
        } else {
            Log.d(TAG, NOTIFICATION_LISTENER_NAME + " is NOT enabled for Notification Listening");
            return false;
        }
    }

    public static int getEmailNonSelectCount(Context context) {
        Log.d(TAG, "getEmailNonSelectCount() - check if any account noti is disabled, build version: " + Build.VERSION.SDK_INT);
        // ret stays 0 above API 24 (N), where no account is counted.
        int ret = 0;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            // i.e. android N or lower
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                if(!Utilities.isEmailAccountMasterNotificationOn(context)){
                    // On API 23 and 24, a master switch that is off returns Integer.MAX_VALUE,
                    // which callers can tell apart from a real account count. Below 23 the count
                    // is read directly.
                    ret = Integer.MAX_VALUE; // return max integer as a marker
                }else{
                    ret = Utilities.getNotSelectedEmailAcoountCount(context);
                }
            }else{
                ret = Utilities.getNotSelectedEmailAcoountCount(context);
            }
        } else {
            Log.d(TAG, "version not supported");
        }
        Log.d(TAG, "returning count: "+ ret);
        return ret;
    }

    public static Boolean isSmartTossNeeded() {
        boolean needSmartToss = false;
        String salesCode = Utilities.getSalesCode();
        // True only for the four listed sales codes; the comparison ignores case.
        if(salesCode.equalsIgnoreCase("DCM") || salesCode.equalsIgnoreCase("KDI")
        || salesCode.equalsIgnoreCase("XJP") || salesCode.equalsIgnoreCase("SBM")) {
            needSmartToss = true;
        }
        return needSmartToss;
    }

    public static boolean isSmartRelaySupported(Context context, HashMap<String, String> capabilities) {
        boolean isSupported = true;
        // Without capabilities the watch is assumed to support the feature. With them,
        // Boolean.valueOf gives true only for the text "true" in any case, so a missing key yields
        // false.
        if(capabilities != null) {
            isSupported = Boolean.valueOf(capabilities.get("smartrelay"));
        }

        if (isSupported) {
            int connectedType = HostManagerUtils.getConnectedType(HostManagerUtils.getCurrentDeviceID(context));
            // Even a capable watch loses the feature when the current device's connection type is
            // 2, the same value getConnectionType reads.
            if(connectedType == 2) {// not supported for connection type 2
                isSupported = false;
            }
        }
        return isSupported;
    }

    public static boolean isLockScreenDisabled(Context context) {
        boolean isLockScreenDisabled = false;

        // When isSamsungDevice() is false, no lookup is made and the result stays false. Otherwise
        // the lock state is read for the calling user's id.
        if (SharedCommonUtils.isSamsungDevice()) {
            Log.d(TAG, "checking for is lock none");
            isLockScreenDisabled = LockPatternFactory.get().isLockScreenDisabled(context, UserHandleFactory.get().myId());
        } else {
            Log.d(TAG, "no need to check is lock none");
        }
        NSLog.d(TAG, "isLockScreenDisabled : " + isLockScreenDisabled);
        return isLockScreenDisabled;
    }

    public static String getRealPackageName(Context context, String type) {
        // Maps a notification type to the package that posts it. Any other type, including null,
        // yields an empty string.
        if ("email".equals(type)) {
            if (Utilities.isEmailPackageNameChanged(context)) {
                // If the email package has changed, API 23 and later use the provider package and
                // older versions the UI package. Otherwise the platform email package is used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return "com.samsung.android.email.provider";
                } else {
                    return "com.samsung.android.email.ui";
                }
            } else {
                return "com.android.email";
            }
        } else if ("messages".equals(type)) {
            return getMessagePackageName(context);
        } else if ("calendar".equals(type)) {
            return getCalendarPackageName(context);
        } else if ("alarm".equals(type)) {
            return getClockPackageName();
        }
        return "";
    }

    private static String getMessagePackageName(Context context) {
        // Resolution order: the fixed default when isSamsungDevice() is false. Otherwise the
        // floating feature value, if that package is installed, and the default if it is not. Any
        // exception along the way also yields the default.
        if (!SharedCommonUtils.isSamsungDevice()) {
            return "com.android.mms";
        }

        try {
            Log.d(TAG, "getMessagePackageName");
            String packageName = FloatingFeatureFactory.get().getString("SEC_FLOATING_FEATURE_MESSAGE_CONFIG_PACKAGE_NAME", "com.android.mms");
            if ("com.android.mms".equals(packageName)) {
                Log.d(TAG, "getMessagePackageName M OS ");
                return "com.android.mms";
            }

            PackageManager packageManager = context.getPackageManager();
            try {
                Log.d(TAG, "getMessagePackageName N OS ");
                // This is used only as an existence check. The result is discarded, and
                // NameNotFoundException falls through to the default below.
                packageManager.getPackageInfo(packageName, 0);
                return packageName;
            } catch (PackageManager.NameNotFoundException e) {
                // fall back to the default package
            }

            return "com.android.mms";
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
            return "com.android.mms";
        }
    }

    /**
     * Follows the same steps as getMessagePackageName, with the calendar feature key and default.
     */
    private static String getCalendarPackageName(Context context) {
        if (!SharedCommonUtils.isSamsungDevice()) {
            return "com.android.calendar";
        }

        try {
            Log.d(TAG, "getCalendarPackageName");
            String packageName = FloatingFeatureFactory.get().getString("SEC_FLOATING_FEATURE_CALENDAR_CONFIG_PACKAGE_NAME", "com.android.calendar");
            if ("com.android.calendar".equals(packageName)) {
                Log.d(TAG, "getCalendarPackageName 'M OS ");
                return "com.android.calendar";
            }

            PackageManager packageManager = context.getPackageManager();

            try {
                Log.d(TAG, "getCalendarPackageName N OS ");
                packageManager.getPackageInfo(packageName, 0);
                return packageName;
            } catch (PackageManager.NameNotFoundException e) {
                // fall back to the default package
            }
            return "com.android.calendar";
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
            return "com.android.calendar";
        }
    }

    private static String getClockPackageName() {
        if (!SharedCommonUtils.isSamsungDevice()) {
            return "com.sec.android.app.clockpackage";
        }

        try {
            String originpackage = FloatingFeatureFactory.get().getString("SEC_FLOATING_FEATURE_CLOCK_CONFIG_PACKAGE_NAME", "com.sec.android.app.clockpackage");
            // A non-empty replacement from the CSC feature wins over the floating feature value.
            // No install check is made for either.
            String packageName = CscFeatureFactory.get().getString("CscFeature_Clock_ConfigReplacePackage", "");
            if (!"".equals(packageName)) {
                return packageName;
            }
            return originpackage;
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
            return "com.sec.android.app.clockpackage";
        }
    }

    public static void setMargins (Context context, View view, int left, int top, int right, int bottom) {
        // Layout params of any other type are left untouched, so the call does nothing for such
        // views. Values in dp are scaled by density and truncated: 5 dp at density 2.625 gives
        // 13.125, set as 13 px.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            float pixelDensity = context.getResources().getDisplayMetrics().density;

            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins((int) (left * pixelDensity),
                                                                               (int) (top * pixelDensity),
                                                                               (int) (right * pixelDensity),
                                                                               (int) (bottom * pixelDensity));
        }
    }

    public static int calcMaxWidthForAppName(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The result is the screen width minus 114 dp in pixels. At width 1080 and density 3, 114
        // × 3 = 342, leaving 738 px.
        return metrics.widthPixels - convertDipToPixels(context, 114);
    }

    private static int convertDipToPixels(Context context, float dip) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float fpixels = dip * metrics.density;
        // Adding 0.5 before the cast rounds to the nearest pixel for non-negative values. For
        // example, 10 dp at 2.625 gives 26.25, which becomes 26, and 10 dp at 2.75 gives 27.5,
        // which becomes 28.
        return (int) (fpixels + 0.5f);
    }

    public static boolean isWatchApp(NotificationApp app) {
        // A max byte size of exactly Integer.MAX_VALUE is the only marker this check uses for a
        // watch app.
        return (app.getMaxByte() == Integer.MAX_VALUE);
    }

    public static String getDefaultMsgName(Context context) {
        String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(context);
        // getAppLabel returns null when the package is not found, so callers must allow a null
        // name.
        return getAppLabel(context, defaultSmsPackageName);
    }

    public static void sendBroadcastWatchAppMarked(Context context, NotificationApp app) {
        Intent intent;
        // A marked app sends the unblocked action and an unmarked one the blocked action. Both
        // intents carry the package and label as extras.
        if (app.getMark()) {
            intent = new Intent("android.intent.action.GEAR_APP_UNBLOCKED_FROM_GM");
        } else {
            intent = new Intent("android.intent.action.GEAR_APP_BLOCKED_FROM_GM");
        }

        NSLog.d(TAG, "sendBroadcastWatchAppMarked", "send intent to watch for " + app.getLabel() + ", " + app.getMark());

        intent.putExtra("package_name", app.getPackageName());
        intent.putExtra("application_name", app.getLabel());

        BroadcastHelper.sendBroadcast(context.getApplicationContext(), intent);
    }

    public static void setFlagAndAppRating(Context context, boolean sendData) {
        if (sendData) {
            // Adds one to the rating counter only when sendData is true; otherwise the call does
            // nothing.
            AppRatingSettings.addCount(context, 1, false);
        }
    }

    public static int getAppCount(ArrayList<AppDataByCategory> list) {
        int count = 0;
        for (AppDataByCategory app : list) {
            if (app.isIncludeAppData()) {
                count++;
            }
        }
        return count;
    }

    public static int getMarkAppCount(ArrayList<AppDataByCategory> groupLists) {
        int authCount = 0;
        for (AppDataByCategory app : groupLists) {
            // Every entry that includes app data must hold a Normal, or the cast throws
            // ClassCastException. The same holds for getGreyOutCount and getGreyOutAndMarkCount.
            if (app.isIncludeAppData() && ((Normal) app.getCategoryData()).getAppData().getMark()) {
                authCount++;
            }
        }
        return authCount;
    }

    public static int getGreyOutCount(ArrayList<AppDataByCategory> groupLists) {
        int count = 0;
        for (AppDataByCategory app : groupLists) {
            if (app.isIncludeAppData() && ((Normal) app.getCategoryData()).getAppData().getGreyOut()) {
                count++;
            }
        }
        return count;
    }

    public static int getGreyOutAndMarkCount(ArrayList<AppDataByCategory> groupLists) {
        int authCount = 0;

        int greyOutCount = getGreyOutCount(groupLists);
        // The second pass runs only when some app is greyed out. It counts apps that are both
        // greyed out and marked: 3 greyed apps of which 2 are marked give 2.
        if (greyOutCount > 0) {
            for (AppDataByCategory app : groupLists) {
                if (app.isIncludeAppData() && ((Normal) app.getCategoryData()).getAppData().getGreyOut() && ((Normal) app.getCategoryData()).getAppData().getMark()) {
                    authCount++;
                }
            }
        }
        return authCount;
    }

    public static void launchDetailDescriptionFragment(Context context, String appListGroup) {
        // Opens the second-level page with the group passed as the "type" extra;
        // launchDetailListFragment does the same for the list page.
        Navigator.startSecondLvlFragment(context, NotificationItemDetailDescriptionFragment.class,
                intent -> intent.putExtra("type", appListGroup));
    }

    public static void launchDetailListFragment(Context context, String appListGroup) {
        Navigator.startSecondLvlFragment(context, NotificationItemDetailListFragment.class,
                intent -> intent.putExtra("type", appListGroup));
    }

    public static String getAppLabel(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();

        try {
            // Returns null both when the package is not found (after printing the stack trace) and
            // when no info comes back.
            ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
            if (ai != null) {
                return pm.getApplicationLabel(ai).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getDate(long time) {
        // A new formatter is made on each call, so no instance is shared between threads, which
        // SimpleDateFormat does not allow. The time is shown in the default time zone: 0 in UTC
        // gives 1970-01-01 00:00:00.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return simpleDateFormat.format(new Date(time));
    }

    public static ArrayList<AppDataByCategory> makeAppListData(ArrayList<NotificationApp> list) {
        ArrayList<AppDataByCategory> appListData = new ArrayList<>();
        // Null or empty input gives an empty list. Each app becomes a NORMAL entry with its
        // position and the list size. indexOf returns the first equal element, so equal apps share
        // one index: [a, b, a] gives indexes 0, 1, 0.
        if (list != null && list.size() > 0) {
            for (NotificationApp app : list) {
                Normal appByNormal = new Normal(app,list.indexOf(app),list.size());
                appListData.add(new AppDataByCategory<>(NotificationConstants.AppListCategory.NORMAL, appByNormal));
            }
        }
        return appListData;
    }

    public static AppDataByCategory convertToRecentApp(NotificationApp app, long time, int index, int size) {
        Recent recentApp = new Recent(app, time, index, size);
        return new AppDataByCategory<>(NotificationConstants.AppListCategory.RECENT, recentApp);
    }

    public static AppDataByCategory convertToFrequentApp(NotificationApp app, int postCount, int index, int size) {
        Frequent recentApp = new Frequent(app, postCount, index, size);
        return new AppDataByCategory<>(NotificationConstants.AppListCategory.FREQUENT, recentApp);
    }

    public static AppDataByCategory getAllAppsObject() {
        // Both this and getSyncingWithWatchObject build category-only entries whose data is null.
        return new AppDataByCategory<>(NotificationConstants.AppListCategory.ALL_APPS, null);
    }

    public static AppDataByCategory getSyncingWithWatchObject() {
        return new AppDataByCategory<>(NotificationConstants.AppListCategory.SYNCING_WITH_WATCH, null);
    }

    // 0: less than one notification daily
    public static int calculateDailyAverageCountPerWeek(int count) {
        int average = 0;
        // Counts under 7 give 0. Others are rounded to the nearest whole number per day: 10 gives
        // 1.43, so 1, and 11 gives 1.57, so 2.
        if (count >= 7) {
            average = Math.round((float) count / 7);
        }
        return average;
    }

    // Recomputes each item's index and the list size.
    public static ArrayList<AppDataByCategory> appDataReOrdering(ArrayList<AppDataByCategory> target) {

        // This is a shallow copy: the list is new, but its entries are the same objects, so
        // setIndex also changes the entries held in target.
        ArrayList<AppDataByCategory> reorderedList = new ArrayList<>(target);

        if (reorderedList.size() > 0) {
            int size = reorderedList.size();
            int indexAll = 0;
            for (AppDataByCategory data : reorderedList) {
                // indexOf gives the first equal entry, so duplicates get the same index. Every
                // entry must hold a Normal, or the cast throws.
                indexAll = target.indexOf(data);
                ((Normal) data.getCategoryData()).setIndex(indexAll, size);
            }
        }
        return reorderedList;
    }

    public static boolean isNotificationEnabledFromSettings(Context context, NotificationApp app, int userId) {
        // Only user 0 and non-virtual apps are checked against the system; other users and virtual
        // apps count as enabled.
        if (userId == 0 && !app.isVirtualApp()) {
            return semAreNotificationsEnabledForPackage(context, app.getPackageName());
        } else {
            return true;
        }
    }

    private static boolean semAreNotificationsEnabledForPackage(Context context, String packageName) {
        boolean result = true;

        try {
            // The method is found by reflection and used only when isSamsungDevice() holds and the
            // API level is above 28 (P). Elsewhere, or when the lookup, the uid query or the call
            // throws, the result stays true.
            if (Utils.isSamsungDevice() && Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                Method semAreNotificationsEnabledForPackage = Class.forName(mNM.getClass().getName()).getMethod("semAreNotificationsEnabledForPackage", String.class, int.class);
                result = (boolean) semAreNotificationsEnabledForPackage.invoke(mNM, packageName, context.getPackageManager().getPackageUid(packageName, 0));
            }
        } catch (Exception e) {
            NSLog.e(TAG, "semAreNotificationsEnabledForPackage", e.getMessage());
            e.printStackTrace();
        }

        return result;
    }

    public static String emptyIfNull(String str) {
        return str == null ? "" : str;
    }

    // The state an app's details page left (its package, the app's switch and each user's
    // switch), kept per watch until the list that opened the page has applied it.
    private static final String APP_DETAIL_PREF = "_notification_app_detail";
    private static final String KEY_CHANGED = "changed";
    private static final String KEY_PACKAGE = "package";
    private static final String KEY_APP_STATUS = "app_status";
    private static final String KEY_MAIN_SWITCH_UPDATED = "main_switch_updated";
    private static final String KEY_USER_UPDATED = "user_updated_";
    private static final String KEY_USER_STATUS = "user_status_";

    private static android.content.SharedPreferences getAppDetailPref(Context context, String deviceId) {
        // There is one preferences file per watch, with the device id as the name's prefix. A null
        // id maps to an empty prefix, so all null ids share one file.
        return context.getSharedPreferences(emptyIfNull(deviceId) + APP_DETAIL_PREF, Context.MODE_PRIVATE);
    }

    /** One user's switch on the details page changed. */
    public static void saveAppDetailInPref(Context context, String deviceId, AppData appData) {
        NotificationApp app = appData.getApp().getAppData();
        android.content.SharedPreferences pref = getAppDetailPref(context, deviceId);
        // The stored package is kept if one is present; this app's package is written only when
        // none is stored yet. Per-user keys carry the user id, so user 10 writes user_updated_10
        // and user_status_10.
        pref.edit().putBoolean(KEY_CHANGED, true)
                .putString(KEY_PACKAGE, pref.getString(KEY_PACKAGE, appData.getPackageName()))
                .putBoolean(KEY_USER_UPDATED + app.getUserId(), true)
                .putBoolean(KEY_USER_STATUS + app.getUserId(), app.getMark()).apply();
    }

    /** The app's own switch on the details page changed: for several users, each user follows it. */
    public static void saveAppStatusInPref(Context context, String deviceId, AppData appData, boolean isMainSwitchUpdated) {
        // With packages for several users, the state comes from the alert settings' on/off;
        // otherwise it comes from the app's mark.
        boolean status = appData.hasMultiUserPackages() ? appData.getAlertSettings().isOnOff() : appData.getMark();
        android.content.SharedPreferences.Editor editor = getAppDetailPref(context, deviceId).edit()
                .putBoolean(KEY_CHANGED, true)
                .putString(KEY_PACKAGE, appData.getPackageName())
                .putBoolean(KEY_APP_STATUS, status)
                .putBoolean(KEY_MAIN_SWITCH_UPDATED, isMainSwitchUpdated);
        // Writes each user's status but, unlike saveAppDetailInPref, sets no user_updated_ key,
        // and it overwrites the stored package.
        for (App app : appData.getApps()) {
            editor.putBoolean(KEY_USER_STATUS + app.getAppData().getUserId(), app.getAppData().getMark());
        }
        // apply() updates the in-memory preferences at once and writes the file in the background,
        // so reads right after it see the new values.
        editor.apply();
    }

    public static boolean isAppStatusChanged(Context context, String deviceId) {
        // These reads default to false, or null for the package, once the file is cleared or if it
        // was never written.
        return getAppDetailPref(context, deviceId).getBoolean(KEY_CHANGED, false);
    }

    public static String getPackageNameFromPref(Context context, String deviceId) {
        return getAppDetailPref(context, deviceId).getString(KEY_PACKAGE, null);
    }

    public static boolean getAppStatusFromPref(Context context, String deviceId) {
        return getAppDetailPref(context, deviceId).getBoolean(KEY_APP_STATUS, false);
    }

    public static boolean isMainSwitchUpdated(Context context, String deviceId) {
        return getAppDetailPref(context, deviceId).getBoolean(KEY_MAIN_SWITCH_UPDATED, false);
    }

    public static boolean isUserUpdated(Context context, String deviceId, int userId) {
        return getAppDetailPref(context, deviceId).getBoolean(KEY_USER_UPDATED + userId, false);
    }

    public static boolean getUserStatus(Context context, String deviceId, int userId) {
        return getAppDetailPref(context, deviceId).getBoolean(KEY_USER_STATUS + userId, false);
    }

    /** The list applied the details page's state (or had nothing to apply): it is forgotten. */
    public static void removeAppDataFromPref(Context context, String deviceId, AppData appData) {
        // clear() drops every key in this watch's file, including all per-user keys.
        getAppDetailPref(context, deviceId).edit().clear().apply();
    }

    /** The name of a user's workspace: "DUAL_APP" for the dual messenger users, none for others. */
    public static String getWorkspaceName(Context context, int userId) {
        // Both range bounds are inclusive.
        if (userId >= NotificationConstants.UserId.DualMessenger.MIN && userId <= NotificationConstants.UserId.DualMessenger.MAX) {
            return "DUAL_APP";
        }
        return null;
    }

    /**
     * Call and message continuity (the phone's calls on the watch over the network) is the maker's
     * service; this phone has none.
     */
    public static boolean isCmcModeEnabled(Context context) {
        return false;
    }

    /** The watch supports call and message continuity. */
    public static boolean isCMCSupported(Context context, String deviceId) {
        // Asks whether the watch with this id declares the "cmc" feature.
        return Utilities.isSupportFeatureWearable(deviceId, "cmc");
    }

    /** How the current watch is connected (1 Bluetooth, 2 remote). */
    public static int getConnectionType(Context context) {
        // This is the same lookup isSmartRelaySupported uses for its type 2 check.
        return HostManagerUtils.getConnectedType(HostManagerUtils.getCurrentDeviceID(context));
    }

    /** The entry of the list that groups this app (its package, or its real package). */
    public static AppData hasPackageGroupData(ArrayList<AppData> list, NotificationApp app) {
        for (AppData appData : list) {
            // Returns the first entry whose app is in the same group, or null when none matches.
            if (appData.getApp().isSameGroup(app)) {
                return appData;
            }
        }
        return null;
    }

    /** The entry of the list for this package. */
    public static AppData hasSameAppData(ArrayList<AppData> list, String packageName) {
        for (AppData appData : list) {
            // Entries without an app are skipped before the package match. The first match wins,
            // and the result is null if none matches.
            if (appData.hasApp() && NotificationSharedUtil.isMatchedPackage(appData.getPackageName(), packageName)) {
                return appData;
            }
        }
        return null;
    }

    /** An email app's notifications stand under the email app's real package; other packages have none. */
    public static String checkEmailPackageName(Context context, String packageName) {
        // Any of the three email packages resolves through getRealPackageName, so the result
        // depends on the email package change check and the API level.
        if ("com.android.email".equals(packageName) || "com.samsung.android.email.provider".equals(packageName)
                || "com.samsung.android.email.ui".equals(packageName)) {
            return getRealPackageName(context, "email");
        }
        return "";
    }

    public static AppData convertToDetailAppData(NotificationApp app) {
        return new AppData(NotificationConstants.AppCategory.DETAIL, new App(app));
    }

    public static int getMarkedAppCount(ArrayList<NotificationApp> list) {
        int count = 0;
        for (NotificationApp app : list) {
            if (app.getMark()) {
                count++;
            }
        }
        return count;
    }

    /** The apps of the list the user can switch. */
    public static int getTotalAppCount(Context context, ArrayList<AppData> list) {
        int count = 0;
        for (AppData appData : list) {
            // Only entries whose view is UNBLOCKED count, so blocked entries are left out of both
            // this total and getMarkAppCount's count.
            if (appData.hasApp() && appData.getViewEnabled(context) == NotificationConstants.ViewBlockReason.UNBLOCKED) {
                count++;
            }
        }
        return count;
    }

    /** The apps of the list the user can switch that are on. */
    public static int getMarkAppCount(Context context, ArrayList<AppData> list) {
        int count = 0;
        for (AppData appData : list) {
            // This overloads the AppDataByCategory version through its extra context parameter. It
            // applies the UNBLOCKED filter before checking the mark.
            if (appData.hasApp() && appData.getViewEnabled(context) == NotificationConstants.ViewBlockReason.UNBLOCKED
                    && appData.getMark()) {
                count++;
            }
        }
        return count;
    }

    public static CommonDialog makeShowWhileUsingPhoneDialog(Context context) {
        // The dialog is built but not shown; the caller must call show().
        CommonDialog dialog = new CommonDialog(context, 1, 0, 1);
        dialog.createDialog();
        dialog.setTitle(context.getString(R.string.show_while_using_phone_dialog));
        dialog.setMessage(context.getString(R.string.show_while_using_phone_dialog_desc));
        return dialog;
    }

    /** A greyed-out call app: the phone's calls go to the watch by number sync, not by its switch. */
    public static void createAndShowDialogForCmcStatus(Context context) {
        CommonDialog dialog = new CommonDialog(context, 1, 0, 1);
        dialog.createDialog();
        // isCmcModeEnabled always returns false, so the off title and message are the ones chosen.
        dialog.setTitle(context.getString(isCmcModeEnabled(context) ? R.string.popup_manage_noti_numbersync_on_title
                : R.string.popup_manage_noti_numbersync_off_title));
        dialog.setMessage(context.getString(isCmcModeEnabled(context) ? R.string.popup_manage_noti_numbersync_on
                : R.string.popup_manage_noti_numbersync_off));
        dialog.show();
    }
}
