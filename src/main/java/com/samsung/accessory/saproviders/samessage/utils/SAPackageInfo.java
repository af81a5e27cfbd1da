/*
 * Resolves which package serves as the device's messaging app and answers installation questions
 * about it and about related packages. The chosen name is computed once when the class loads and
 * kept in a static field, which getMessagePackageName returns and updateMessagePackageName
 * recomputes; isNewMessageInstalled and the package intent filter both read that field. A separate
 * flag records whether the ANDROID_MESSAGE_PKG package is a system app, and stays false until
 * updateAmPreloaded runs on a Samsung device.
 */
package com.samsung.accessory.saproviders.samessage.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.samsung.accessory.saproviders.SAProvidersApp;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.android.app.watchmanager.plugin.libfactory.floatingfeature.FloatingFeatureFactory;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

public class SAPackageInfo {

    private static final String TAG = "GM/PackageInfo";

    public static final String ANDROID_MESSAGE_PKG = "com.google.android.apps.messaging";
    /**
     * Version-code threshold used by isNewMessageInstalled; for example 500000001 counts as the
     * new client and 499999999 does not.
     */
    private static final long NEW_MESSAGE_MIN_VERSION = 500000000L;

    public static final String DATA_CREATE_PKG = "com.sec.android.app.DataCreate";
    public static final String ACTIVITY_CONVERSATION_COMPOSER =
            "com.android.mms.ui.ConversationComposer";
    public static final String ACTIVITY_MISSED_MESSAGE = "com.android.mms.cover.MissedMsgActivity";
    public static final String SCLOUD_PKG = "com.samsung.android.scloud";
    public static final String SMART_SWITCH_MOBILE_PKG = "com.sec.android.easyMover";
    public static final String SMART_SWITCH_PC_PKG = "com.wssnps";
    public static final String VZW_MESSAGE_PLUS_PACKAGE = "com.verizon.messaging.vzmsgs";
    /**
     * Computed during class loading from the context SAProvidersApp supplies; when that context is
     * null, the configured name is kept without checking that it is installed.
     */
    private static String sMessagePackageName = getMessagePackageName(SAProvidersApp.getContext());

    private static boolean sIsAmPreloaded = false;

    public static String getMessagePackageName() {
        return sMessagePackageName;
    }

    public static void updateMessagePackageName(Context context) {
        sMessagePackageName = getMessagePackageName(context);
    }

    private static String getMessagePackageName(Context context) {
        String messagePackage = "com.android.mms";

        if (SharedCommonUtils.isSamsungDevice()) {
            // Samsung devices may configure a different package through a floating feature key,
            // with com.android.mms as the default.
            messagePackage = FloatingFeatureFactory.get().getString("SEC_FLOATING_FEATURE_MESSAGE_CONFIG_PACKAGE_NAME", "com.android.mms");
            if (!"com.android.mms".equals(messagePackage)) {
                // Without a context the configured name cannot be verified, so it is kept as is
                // unless it is null.
                if (context == null) {
                    if (messagePackage == null) {
                        messagePackage = "com.android.mms";
                    }
                } else {
                    try {
                        // Used only as an existence probe: a NameNotFoundException means the
                        // configured package is not installed, and the default is restored.
                        context.getPackageManager().getPackageInfo(messagePackage, 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        messagePackage = "com.android.mms";
                    }
                }
            }
        }

        return messagePackage;
    }

    public static boolean isInstalledActivity(Context context, String packageName, String activityName) {
        // Presumed installed unless the package manager throws NameNotFoundException for this
        // package and activity pair.
        boolean isInstalled = true;
        try {
            ComponentName componentName = new ComponentName(packageName, activityName);
            context.getPackageManager().getActivityInfo(componentName, 0);
            Log.v(TAG, activityName + " is installed");

        } catch (PackageManager.NameNotFoundException e) {
            Log.v(TAG, "NameNotFoundException " + activityName + " is not installed");
            isInstalled = false;
        }

        return isInstalled;
    }

    public static boolean isNewMessageInstalled(Context context) {
        // Below API 23 the new client is never reported as installed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }

        boolean isNewMessageClientInstalled = false;
        PackageManager pm = context.getPackageManager();

        if(pm == null)  {
            Log.e(TAG, "isNewMessageClientInstalled : pm = null");
            return false;
        } else {
            try {
                PackageInfo pkgInfo;
                pkgInfo = pm.getPackageInfo(SAPackageInfo.getMessagePackageName(), 0);
                // On API 30 and later the long version code is compared; earlier levels read the
                // int versionCode field.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                    isNewMessageClientInstalled = (pkgInfo != null && (pkgInfo.getLongVersionCode() >= NEW_MESSAGE_MIN_VERSION));
                } else {
                    isNewMessageClientInstalled = (pkgInfo != null && (pkgInfo.versionCode >= NEW_MESSAGE_MIN_VERSION));
                }
            } catch (Exception e) {
                // Any failure, including the package being absent, leaves the result false.
                Log.e(TAG, "isNewMessageClientInstalled : can't get package info of message");
            }
        }
        Log.d(TAG, "isNewMessageClientInstalled : " + isNewMessageClientInstalled);

        return isNewMessageClientInstalled;
    }

    public static void updateAmPreloaded(Context context) {
        if (SharedCommonUtils.isSamsungDevice()) {
            // Non-Samsung devices never update the flag, so isAmPreloaded stays false there.
            sIsAmPreloaded = checkAmPreloaded(context);
        }
    }

    private static boolean checkAmPreloaded(Context context) {
        boolean isAmPreloaded = false;
        try {
            ApplicationInfo appInfo =
                    context.getPackageManager().getApplicationInfo(ANDROID_MESSAGE_PKG, 0);
            // FLAG_SYSTEM marks an app installed in the system image, which is what counts as
            // preloaded here.
            isAmPreloaded =
                    (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;

        } catch (PackageManager.NameNotFoundException e) {
            isAmPreloaded = false;
            Log.e(TAG, "getAMPreloaded e : " + e.getMessage());
        }

        return isAmPreloaded;
    }

    public static boolean isAmPreloaded() {
        return sIsAmPreloaded;
    }

    public static IntentFilter getMessagePackageIntentFilter() {
        IntentFilter filter = new IntentFilter();
        // Package broadcasts carry a data URI of the form package:name; matching the
        // scheme-specific part literally (pattern type 0) limits the filter to the messaging
        // package chosen when the filter is built.
        filter.addDataScheme("package");
        filter.addDataSchemeSpecificPart(SAPackageInfo.getMessagePackageName(), 0);
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);

        return filter;
    }
}
