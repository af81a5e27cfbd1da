/*
 * Static helpers for the notification code: multi-user enumeration, per-package installed and
 * notification-enabled checks, watch-side checks through the ICHostManager singleton, and small
 * file and preference utilities. Profile handling pairs getUserIds and getUserProfiles with
 * isInstalledApp, which asks PackageManager directly for user 0 but queries launcher activities
 * for other users. isNotificationEnabledFromSettings resolves a virtual app to its real package
 * and, on newer Samsung devices, a per-user uid before asking the platform notification manager.
 * makeNotificationInfo combines number-sync gating with the per-device wear status to build the
 * info for one app. The class keeps no state of its own.
 */
package com.samsung.android.hostmanager.notification.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.UserHandle;
import android.os.UserManager;
import android.util.SparseArray;

import com.samsung.android.app.watchmanager.plugin.libfactory.notificationmanager.NotificationManagerFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.pm.PackageManagerFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.userhandle.UserHandleFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.aidl.AlertSettings;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.aidl.NotificationInfo;
import com.samsung.android.hostmanager.aidl.NotificationSettings;
import com.samsung.android.hostmanager.aidl.SettingsSetup;
import com.samsung.android.hostmanager.br.utils.BackupRestoreUtils;
import com.samsung.android.hostmanager.callforward.CallforwardingUtil;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.notification.apps.receiver.NotificationReceiver;
import com.samsung.android.hostmanager.notification.define.PackageName;
import com.samsung.android.hostmanager.notification.define.PredefineAppList;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.sharedlib.notification.NotificationSharedUtil;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Provides miscellaneous methods.
 *
 */
public class Utils {
    private static final String TAG = "Utils";

    /**
     * Checks the manufacturer of the device is Samsung.
     * @return true Samsung, false Non-Samsung
     */
    public static boolean isSamsungDevice() {
        return SharedCommonUtils.isSamsungDevice();
    }

    /**
     * When FileEncryptionUtils yields null, the caller's context is returned unchanged, so the
     * result is non-null for a non-null input.
     */
    public static Context getEncryptionContext(Context context) {
        Context over24Context = FileEncryptionUtils.getEncryptionContext(context);
        if (over24Context != null) {
            return over24Context;
        }
        return context;
    }

    /**
     * Returns an empty list when no UserManager is available or when no profile other than user 0
     * is unlocked.
     */
    public static ArrayList<Integer> getUserIds(Context context) {
        ArrayList<Integer> userIds = new ArrayList<>();
        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        if ( userManager != null ) {
            List<UserHandle> profiles =  userManager.getUserProfiles();
            if ( profiles != null ) {
                for(UserHandle profile : profiles) {
                    int userId = UserHandleFactory.get().getIdentifier(profile);
                    // User 0 is skipped, so the list holds only other profiles: profiles 0 and 10
                    // with 10 unlocked give [10].
                    if(userId == 0) {
                        continue;
                    }
                    // Locked profiles are only logged and left out of the result; this method does
                    // not add them later.
                    if(FileEncryptionUtils.isUserUnlocked(context, profile, false)) {
                        userIds.add(userId);
                    } else {
                        NSLog.i(TAG, "getUserIds", "this user(" + userId + ") package will be added when receive ACTION_USER_UNLOCKED");
                    }
                }
            }

        }
        return userIds;
    }

    /**
     * Unlike getUserIds, this returns every profile, including user 0 and locked ones.
     */
    public static ArrayList<UserHandle> getUserProfiles(Context context) {
        ArrayList<UserHandle> userProfiles = new ArrayList<>();
        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        if ( userManager != null ) {
            userProfiles.addAll(userManager.getUserProfiles());
        }
        NSLog.d(TAG, "getUserProfiles", "size: " + userProfiles.size());
        return userProfiles;
    }

    public static int generateWatchAppID(NotificationApp app) {
        // String.hashCode is fixed by the language specification, so the same package always
        // yields the same ID across runs. The value can be negative, and different packages can
        // collide.
        return new String("Tizen" + app.getPackageName()).hashCode();

    }

    /**
     * Decided purely by whether either system path exists, with no package lookup.
     */
    public static boolean isMassModelEmail() {
        return new File("/system/app/SecEmail_ESS").exists()
                || new File("/system/priv-app/SecEmailProvider-mass").exists();
    }

    public static boolean isAppUpdating(Intent intent) {
        Bundle bundle = intent.getExtras();
        boolean isUpdating = false;
        if (bundle != null) {
            // The platform sets EXTRA_REPLACING on package broadcasts sent during an update; an
            // intent without extras counts as not updating.
            isUpdating = bundle.getBoolean(Intent.EXTRA_REPLACING,
                    false);
        }
        return isUpdating;
    }

    public static boolean isEngBin() {
        return Build.TYPE.equalsIgnoreCase("eng");
    }

    public static SharedPreferences getPrefSettingPreferences(Context context) {
        // Uses the encryption-aware context, so the "PrefSettings" file lives in that context's
        // storage.
        context = Utils.getEncryptionContext(context);
        return context.getSharedPreferences("PrefSettings", Context.MODE_PRIVATE);
    }

    public static boolean isNumberSyncRegistered(String deviceId) {
        ICHostManager manager = ICHostManager.getInstance();
        return manager.getNumberSyncRegister(deviceId);
    }

    public static boolean isNumberSyncOnOff(String deviceId) {
        ICHostManager manager = ICHostManager.getInstance();
        return manager.getNumberSyncOnOff(deviceId);
    }

    public static boolean isWatchAppIconSaved(Context context, String deviceId) {
        // Reads the key deviceId + "_status" from the per-device pref file. A missing value
        // becomes "" and so gives false; only a case-insensitive "done" gives true.
        String isIconSaved = emptyIfNull(PrefUtils.getPreferenceWithFilename(context, deviceId, "pref_app_icon_msg", deviceId + "_status"));
        NSLog.i(TAG, "isWatchAppIconSaved() - isIconSaved: " + isIconSaved);
        return isIconSaved.equalsIgnoreCase("done");
    }

    public static void fileCopy(String fromPath, String toPath, String type) {
        File srcFile = new File(fromPath);
        File destFile = new File(toPath);
        // The destination file is created first, then the content is copied, with type passed
        // through to BackupRestoreUtils.
        BackupRestoreUtils.createFile(destFile);
        BackupRestoreUtils.copyFileToDestination(srcFile, destFile, type);
    }

    /**
     * Deletes depth-first, because File.delete fails on a non-empty directory, so children must go
     * before their directory. A plain file passed in is simply deleted. When listFiles returns
     * null, the folder delete is still tried and its result logged.
     */
    static void deleteFolder(File folder) {
        if (folder.exists()) {
            if (folder.isDirectory()) {
                File[] files = folder.listFiles();
                if (files != null) {
                    for (File sub : files) {
                        if (sub.isDirectory()) deleteFolder(sub);
                        else {
                            boolean success = sub.delete();
                            NSLog.d(TAG, "deleteFolder", sub.getName() + " - " + success);
                        }
                    }
                }
            }
            boolean success = folder.delete();
            NSLog.d(TAG, "deleteFolder", folder.getName() + " - " + success);
        }
    }

    public static void deleteFile(String path) {
        boolean ret = false;
        File f = new File(path);
        if (f.exists()) {
            // A path that does not exist is logged as "fail", since ret stays false.
            ret = f.delete();
        }
        NSLog.v(TAG, "deleteFile", path + " - " + ((ret == true) ? "success" : "fail"));
    }

    public static String getDeviceId() {
        ICHostManager manager = ICHostManager.getInstance();
        if (manager != null) {
            ArrayList<DeviceInfo> infos = manager.getAllWearableStatus();
            if (infos != null && infos.size() > 0) {
                // Returns the ID of the first device that has notification data and ignores later
                // ones; null when there is no manager or no such device.
                for (DeviceInfo info : infos) {
                    if (info != null && info.getNotification() != null) {
                        return info.getDeviceID();
                    }
                }
            }
        }
        return null;
    }

    private static boolean getCurrentWearStatus(String deviceId) {
        boolean wearStatus = false;
        SettingsSetup setupInfo = ManagerUtils.getSetupMgr(deviceId).getSettingsSetup();
        if (setupInfo != null) {
            int gearWearResult = setupInfo.getGearWearOnOff();
            // Only values 1 and 0 count as a known wear status; any other value, or missing setup
            // info, gives false.
            if (gearWearResult == 1 || gearWearResult == 0) {
                wearStatus = true;
            }
        }
        NSLog.v(TAG, "getCurrentWearStatus", "wearStatus: " + wearStatus);
        return wearStatus;
    }

    public static NotificationInfo makeNotificationInfo(Context context, String deviceId, NotificationApp app,
                                                 NotificationSettings settings, AlertSettings alertSettings) {
        ICHostManager manager = ICHostManager.getInstance();
        // Number-sync gating applies only when all four hold: a non-Samsung phone, a third-party
        // MMS app, isAttWatchCsc true and number sync registered. In that case null is returned,
        // so no info is built, when number sync is off or when getGearModemOnOff returns true.
        if (!Utils.isSamsungDevice() && Utils.isThirdMmsApp(app)
                && CscUtil.isAttWatchCsc(context, deviceId)
                && manager.getNumberSyncRegister(deviceId)) {
            if (!manager.getNumberSyncOnOff(deviceId)) {
                NSLog.d(TAG, "makeNotificationInfo", "NumberSync is Off");
                return null;
            } else if (manager.getGearModemOnOff(deviceId)) {
                NSLog.d(TAG, "makeNotificationInfo", "Watch modem is Off");
                return null;
            }
        }

        // The smart assistant package never gets showWhileUsingPhone, whatever its settings say.
        boolean showPhone = !isSmartAssistantPackage(app.getPackageName()) && settings.getShowWhileUsingPhone();
        NotificationInfo notiInfo = new NotificationInfo(deviceId,
                app.getAppId(), app.getMaxByte(), showPhone, Utils.getCurrentWearStatus(deviceId), alertSettings);

        return notiInfo;
    }

    private static boolean isSmartAssistantPackage(String pkg) {
        return NotificationSharedUtil.isMatchedPackage(PackageName.Samsung.Application.SMART_ASSISTANT, pkg);
    }

    private static boolean isThirdMmsApp(NotificationApp app) {
        if (app != null) {
            // A null app counts as not third-party; otherwise its package is matched against the
            // third-party message list.
            List<String> thirdPartyMmsPackages = PredefineAppList.getThirdPartyMessagePackages();
            for (String pkg : thirdPartyMmsPackages) {
                if (NotificationSharedUtil.isMatchedPackage(pkg, app.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isSupportNumberSync(Context context, String deviceId) {
        // Both the phone CSC check and the device's number-sync feature must hold.
        return (CscUtil.isAttMobilePhoneCsc() && CallforwardingUtil.hasNumberSyncFeature(context, deviceId));
    }

    public static boolean isSupportUserUnlocked() {
        // Locked-user storage and the user-unlocked state exist from API 24 (N) on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return true;
        }
        return false;
    }

    public static void clearNotificationReceiver(final SparseArray<NotificationReceiver> receiverList) {
        if (receiverList != null) {
            // Walks by index with keyAt because SparseArray keys need not be contiguous; every
            // receiver is unregistered before the array is cleared.
            for (int i = 0; i < receiverList.size(); i++) {
                NotificationReceiver receiver = receiverList.get(receiverList.keyAt(i));
                receiver.unregisterReceiver();
            }
            receiverList.clear();
        }

    }

    /**
     * Parses the first two dot-separated parts of the watch OS version: "5.5" and "6.0" give true,
     * "5.4" gives false. A part that fails to parse stays -1, so "6" still passes on major 6, "5"
     * fails, and a null or unparsable version gives -1.-1 and false.
     */
    public static boolean isOverTizen5point5(String deviceID) {
        String gearOsInfo = CommonUtils.getGearOSVersion(deviceID);
        int major = -1;
        int minor = -1;

        try {
            StringTokenizer tok = new StringTokenizer(gearOsInfo, ".");
            major = Integer.parseInt(tok.nextToken());
            minor = Integer.parseInt(tok.nextToken());
        } catch(java.lang.Error | Exception e) {
            NSLog.e(TAG, "isOverTizen5point5", e.getMessage());
        }
        NSLog.i(TAG, "isOverTizen5point5", "major: " + major + "minor: " + minor);

        if (major > 5 || (major == 5 && minor >= 5))  {
            return true;
        }
        return false;
    }

    public static boolean isNotificationEnabledFromSettings(Context context, NotificationApp app) {
        boolean isEnabledApp = true;
        // Watch apps are reported as enabled without asking the phone.
        if (app.isWatchApp()) {
            return isEnabledApp;
        }
        // Virtual apps are checked through their real package, other apps through their own
        // package.
        String packageName = app.isVirtualApp() ? app.getRealPackageName() : app.getPackageName();
          isEnabledApp = semAreNotificationsEnabledForPackage(context,
                  app.getUserId(), packageName);
          return isEnabledApp;
    }


    private static boolean semAreNotificationsEnabledForPackage(Context context, int userId, String pkg) {
        boolean isEnabledApp = true;
        try {
            // Only Samsung devices on API 29 or later ask the platform. Elsewhere, and on any
            // exception such as an unknown package, the app counts as enabled.
            if (Utils.isSamsungDevice() && Build.VERSION.SDK_INT > 28) {
                // A positive user ID needs a uid resolved inside that user's workspace; user 0 and
                // negative values use the calling user's getPackageUid.
                int uid = userId > 0 ? getUidForOtherWorkSpace(context, userId, pkg)
                    : context.getPackageManager().getPackageUid(pkg, 0);
                isEnabledApp = NotificationManagerFactory.get().semAreNotificationsEnabledForPackage(context,
                    uid, pkg);
            }
        } catch(Exception e) {
            NSLog.w(TAG, "semAreNotificationsEnabledForPackage", e.getMessage());
            e.printStackTrace();
        }
        return isEnabledApp;
    }

    private static int getUidForOtherWorkSpace(Context context, int userId, String pkg) {
        // Stays 0 on non-Samsung devices or when the package has no launcher activity in that
        // user, and that 0 is then passed on as the uid.
        int uid = 0;
        if (Utils.isSamsungDevice()) {
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            mainIntent.setPackage(pkg);
            List<ResolveInfo> list = PackageManagerFactory.get().queryIntentActivitiesAsUser(context.getPackageManager(),
                    mainIntent, 0, userId);
            if (list != null && list.size() > 0) {
                // All activities of one package share its application uid, so the first result is
                // enough.
                ResolveInfo info = list.get(0);
                uid = info.activityInfo.applicationInfo.uid;
            }
        }
        return uid;
    }

    public static boolean hasUserId(ArrayList<Integer> userIdList, int userId) {
        boolean rtnValue = false;
        if (userIdList != null && userIdList.size() > 0) {
            for (Integer userIdItem: userIdList) {
                // Each Integer is unboxed for the comparison, so values compare by number, not by
                // identity.
                if (userIdItem == userId) {
                    rtnValue = true;
                    break;
                }
            }
        }
        return rtnValue;
    }

    public static Intent getIntentWithCategory(String category) {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(category);
        return mainIntent;
    }

    public static List<ResolveInfo> getListOfApplicableApps(Context context, int userId) {
        return getListOfApplicableAppsAsUser(context, userId, Intent.CATEGORY_LAUNCHER, null);
    }

    public static List<ResolveInfo> getListOfApplicableAppsAsUser(Context context, int userId, String category, String pkg) {
        Intent mainIntent = getIntentWithCategory(category);
        // A null pkg leaves the query open to every package with an activity in the category.
        if (pkg != null) {
            mainIntent.setPackage(pkg);
        }
        return PackageManagerFactory.get().queryIntentActivitiesAsUser(context.getPackageManager(), mainIntent, 0, userId);

    }

    public static boolean isInstalledApp(Context context, int userId, String pkgname) {
        try {
            // For user 0, PackageManager is asked directly, and a missing package throws
            // NameNotFoundException, caught below to give false. Other users are checked only
            // through launcher activities, so a package without one reports false there.
            if (userId == 0) {
                context.getPackageManager().getApplicationInfo(pkgname, PackageManager.GET_META_DATA);
                return true;
            } else {
                List<ResolveInfo> appList = getListOfApplicableApps(context, userId);
                if (appList != null && appList.size() > 0) {
                    for (ResolveInfo info : appList) {
                        if (info != null && NotificationSharedUtil.isMatchedPackage(info.activityInfo.applicationInfo.packageName, pkgname)) {
                            return true;
                        }
                    }
                } else {
                    NSLog.e(TAG, "isInstalledApp() - getListOfApplicableApps is null");
                }
            }
        } catch (Exception e) {
            NSLog.e(TAG, "isInstalledApp() - exception " + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    /**
     *
     * @param string
     * @return string is null, return empty
     */
    public static String emptyIfNull(String string) {
        if (string != null) {
            return string;
        } else {
            return "";
        }
    }


    /** A virtual app counts as installed when its default package is; any other app by its package. */
    public static boolean isInstalledDefaultApp(Context context, String packageName, int userId) {
        if (PredefineAppUtil.isVirtualPackageName(packageName)) {
            String defaultPackage = PredefineAppUtil.getDefaultPackageNameByVirtualApp(context, packageName);
            // Names outside the five cases of getDefaultPackageNameByVirtualApp resolve to null
            // and count as not installed.
            return defaultPackage != null && isInstalledApp(context, userId, defaultPackage);
        }
        return isInstalledApp(context, userId, packageName);
    }
}
