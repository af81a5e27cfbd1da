/*
 * Maps notification source packages to a few virtual app names ("call", "calendar", "alarm",
 * "email", "messages"), and maps those names back to the package that currently serves each one.
 * getVirtualPackageName checks the alert group (calendar, alarm, call) before the normal group
 * (messages, email). Each group is a PredefineAppList list plus one package resolved at call time
 * from floating-feature or CSC configuration, SDK level and installed packages.
 * getDefaultPackageNameByVirtualApp goes the other way through the same resolvers, so both
 * directions use the same default package. Nothing is cached: every call rebuilds the lists and
 * queries configuration and PackageManager again.
 */
package com.samsung.android.hostmanager.notification.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.android.app.watchmanager.plugin.libfactory.floatingfeature.CscFeatureFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.floatingfeature.FloatingFeatureFactory;
import com.samsung.android.hostmanager.notification.define.NSConstants;
import com.samsung.android.hostmanager.notification.define.PackageName;
import com.samsung.android.hostmanager.notification.define.PredefineAppList;
import com.samsung.android.hostmanager.sharedlib.notification.NotificationSharedUtil;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.util.ArrayList;
import java.util.List;

public class PredefineAppUtil {
    private static final String TAG = "PredefineAppUtil";

    public static boolean isVirtualPackageName(String pkgname) {
        NSLog.i(TAG, "isVirtualPackageName method is called.");
        // The copy keeps addAll from modifying the shared predefined list, so the normal and alert
        // names can be checked in one pass.
        List<String> virtualPackageList = new ArrayList<>(PredefineAppList.VIRTUAL_NORMAL_PACKAGES);
        virtualPackageList.addAll(PredefineAppList.VIRTUAL_ALERT_PACKAGES);
        for(String virtualPackageName : virtualPackageList) {
            if (NotificationSharedUtil.isMatchedPackage(virtualPackageName, pkgname)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Handles only the five virtual names; any other name gives null, and a null packageName
     * throws NullPointerException because a switch on a null String does.
     */
    public static String getDefaultPackageNameByVirtualApp(Context context, String packageName){
        switch (packageName) {
            case "call":
                return PackageUtil.getDefaultCallPackage(context);
            case "calendar":
                return getCalendarPackageName(context);
            case "alarm":
                return getClockPackageName();
            case "email":
                return getEmailPackageName(context);
            case "messages":
                return getMessagePackageName(context);
            default:
                return null;
        }
    }

    /**
     * Message packages are checked before email packages, so a package present in both lists is
     * reported as "messages"; null when neither matches.
     */
    private static String getNormalVirtualPackageName(Context context, String packageName) {
        NSLog.i(TAG, "getNormalVirtualPackageName method is called.");

        ArrayList<String> messagePackages = getMessagePackages(context);
        for (String messagePackageName : messagePackages) {
            if (NotificationSharedUtil.isMatchedPackage(messagePackageName, packageName)) {
                return "messages";
            }
        }

        ArrayList<String> emailPackages = getEmailPackages(context);
        for (String emailPackageName : emailPackages) {
            if (NotificationSharedUtil.isMatchedPackage(emailPackageName, packageName)) {
                return "email";
            }
        }
        return null;
    }

    /**
     * The order sets precedence: calendar, then alarm, then the single call package; the first
     * match wins.
     */
    private static String getAlertVirtualPackageName(Context context, String packageName) {
        NSLog.i(TAG, "getAlertVirtualPackageName method is called.");

        ArrayList<String> calendarPackages = getCalendarPackages(context);
        for (String calendarPackageName : calendarPackages) {
            if (NotificationSharedUtil.isMatchedPackage(calendarPackageName, packageName)) {
                return "calendar";
            }
        }

        ArrayList<String> alarmPackages = getAlarmPackages();
        for (String alarmPackageName: alarmPackages) {
            if(NotificationSharedUtil.isMatchedPackage(alarmPackageName, packageName)) {
                return "alarm";
            }
        }

        if(NotificationSharedUtil.isMatchedPackage(PackageName.Samsung.Application.CALL, packageName)) {
            return "call";
        }
        return null;
    }

    /**
     * On non-Samsung devices the result is always null. Alert names take precedence: a package
     * matching both a calendar entry and a message entry yields "calendar", because the normal
     * group is checked only when the alert lookup is empty.
     */
    public static String getVirtualPackageName(Context context, String packageName) {
        if(Utils.isSamsungDevice()) {
            String alertVirtualPackage = getAlertVirtualPackageName(context, packageName);
            if (TextUtils.isEmpty(alertVirtualPackage)) {
                return getNormalVirtualPackageName(context, packageName);
            } else {
                return alertVirtualPackage;
            }
        }
        return null;
    }

    public static String getLocaleApplicationLabel(Context context, String packageName){
        String applicationLabel = null;
        // Labels come only from NSConstants.LABEL_MAP; a package without an entry returns null
        // rather than a PackageManager label.
        Integer res = NSConstants.LABEL_MAP.get(packageName);
        if (res != null) {
            applicationLabel = context.getResources().getString(res);
        }
        return applicationLabel;
    }

    /**
     * Each group list is a copy of its predefined list with the resolved default appended, so the
     * default may appear twice; callers only look for the first match, so this does not change
     * their result.
     */
    private static ArrayList<String> getAlarmPackages() {
        ArrayList<String> packages = new ArrayList<String>(PredefineAppList.ALARM_PACKAGES);
        packages.add(getClockPackageName());
        return packages;
    }

    private static ArrayList<String> getCalendarPackages(Context context) {
        ArrayList<String> packages = new ArrayList<String>(PredefineAppList.CALENDAR_PACKAGES);
        packages.add(getCalendarPackageName(context));
        return packages;
    }

    private static ArrayList<String> getMessagePackages(Context context) {
        ArrayList<String> packages = new ArrayList<String>(PredefineAppList.MESSAGE_PACKAGES);
        packages.add(getMessagePackageName(context));
        return packages;
    }

    private static ArrayList<String> getEmailPackages(Context context) {
        ArrayList<String> packages = new ArrayList<String>(PredefineAppList.EMAIL_PACKAGES);
        packages.add(getEmailPackageName(context));
        return packages;
    }

    /**
     * Starts from the old Google message package. On Samsung devices the floating-feature value
     * replaces it only when it differs and PackageManager finds it, so an absent configured app
     * keeps the old default.
     */
    private static String getMessagePackageName(Context context) {
        String pkg = PackageName.Google.MESSAGE_OLD;
        if (Utils.isSamsungDevice()) {
            try {
                String config = FloatingFeatureFactory.get().getString("SEC_FLOATING_FEATURE_MESSAGE_CONFIG_PACKAGE_NAME",
                        PackageName.Google.MESSAGE_OLD);
                // When the configured value already matches the default, no PackageManager lookup
                // is needed.
                if (NotificationSharedUtil.isMatchedPackage(pkg, config)) {
                    return pkg;
                } else {
                    try {
                        Log.d(TAG, "getMessagePackageName N OS over");
                        // Throws NameNotFoundException when the configured package is absent,
                        // which skips the assignment below.
                        context.getPackageManager().getPackageInfo(config, 0);
                        pkg = config;
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                }
            } catch (Exception e) {
                // Any other failure, for example from the floating-feature factory, leaves pkg at
                // the value it held, normally the default.
                e.printStackTrace();
            }
        }
        return pkg;
    }

    /**
     * Resolves like getMessagePackageName, but with the calendar floating-feature key and the old
     * Google calendar package as default.
     */
    private static String getCalendarPackageName(Context context) {
        String pkg = PackageName.Google.CALENDAR_OLD;

        if (SharedCommonUtils.isSamsungDevice()) {
            try {
                String config = FloatingFeatureFactory.get().getString("SEC_FLOATING_FEATURE_CALENDAR_CONFIG_PACKAGE_NAME",
                        PackageName.Google.CALENDAR_OLD);

                if (NotificationSharedUtil.isMatchedPackage(pkg, config)) {
                    return pkg;
                } else {
                    try {
                        Log.d(TAG, "getCalendarPackageName N OS over");
                        context.getPackageManager().getPackageInfo(config, 0);
                        pkg = config;
                    } catch (PackageManager.NameNotFoundException ex) {
                    }
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        return pkg;
    }

    /**
     * Unlike the message and calendar resolvers, this makes no installed check: a non-empty CSC
     * replace package wins, otherwise the floating-feature value, whose own default is the Samsung
     * alarm package.
     */
    private static String getClockPackageName() {
        String pkg = PackageName.Samsung.Application.ALARM;
        if (SharedCommonUtils.isSamsungDevice()) {
            try {
                String config = FloatingFeatureFactory.get().getString("SEC_FLOATING_FEATURE_CLOCK_CONFIG_PACKAGE_NAME",
                        PackageName.Samsung.Application.ALARM);
                String replacePackage = CscFeatureFactory.get().getString("CscFeature_Clock_ConfigReplacePackage", "");
                if (!TextUtils.isEmpty(replacePackage)) {
                    pkg = replacePackage;
                } else {
                    pkg = config;
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        return pkg;
    }

    /**
     * The result depends only on SDK level: on API 23 (M) or later it is the newer Samsung email
     * package, below that the old-UI one. The getApplicationInfo lookup only decides which block
     * assigns pkg, and the catch assigns the same constant, so the name is returned whether or not
     * it is installed.
     */
    public static String getEmailPackageName(Context context) {
        String pkg;

        try {
            PackageManager pm = context.getPackageManager();
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pm.getApplicationInfo(PackageName.Samsung.Application.EMAIL_L_OS_MR_OR_OVER, PackageManager.GET_META_DATA);
                pkg = PackageName.Samsung.Application.EMAIL_L_OS_MR_OR_OVER;
            } else {
                pm.getApplicationInfo(PackageName.Samsung.Application.EMAIL_OLD_UI, PackageManager.GET_META_DATA);
                pkg = PackageName.Samsung.Application.EMAIL_OLD_UI;
            }
        } catch (PackageManager.NameNotFoundException e) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pkg = PackageName.Samsung.Application.EMAIL_L_OS_MR_OR_OVER;
            } else {
                pkg = PackageName.Samsung.Application.EMAIL_OLD_UI;
            }
        }
        return pkg;
    }

    public static boolean isEmailApp(Context context, String packageName) {
        NSLog.i(TAG, "isEmailApp method is called.");
        // Uses the same list the virtual lookup uses for "email": the predefined entries plus the
        // SDK-dependent default.
        ArrayList<String> emailPackages = getEmailPackages(context);
        for (String pkg : emailPackages) {
            if (NotificationSharedUtil.isMatchedPackage(pkg, packageName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSupportAlertSettingsApp(String packageName) {
        NSLog.i(TAG, "isSupportAlertSettingsApp method is called.");

        // Alert settings count as supported only for apps in IMPORTANT_MESSAGE_APP_LIST.
        for (PredefineAppList.ImportantMessageApp importantMessageApp : PredefineAppList.IMPORTANT_MESSAGE_APP_LIST) {
            if (NotificationSharedUtil.isMatchedPackage(importantMessageApp.getPackageName(), packageName)) {
                NSLog.i(TAG, "isSupportAlertSettingsApp ", packageName + " found, returning true");
                return true;
            }
        }

        NSLog.i(TAG, "isSupportAlertSettingsApp ", packageName + "not found, returning false");
        return false;
    }

    /**
     * Matches against INVISIBLE_APP_LIST only, with no installed or device check.
     */
    public static boolean isInvisibleApp(String pkgname) {
        NSLog.i(TAG, "isInvisibleApp method is called.");
        for (String packageName : PredefineAppList.INVISIBLE_APP_LIST) {
            if (NotificationSharedUtil.isMatchedPackage(packageName, pkgname)) {
                return true;
            }
        }
        return false;
    }
}
