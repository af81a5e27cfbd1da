/*
 * Listens for app install, removal and change broadcasts, user and profile changes, and watch-app
 * broadcasts sent within this program, and passes them to the notification manager of each
 * connected wearable. registerReceivers registers one shared receiver for user 0. On Samsung
 * devices at API 21 or later it also registers one receiver for each other user profile, each
 * holding that profile's user id, and unregisterReceivers removes both kinds. In onReceive, user
 * changes trigger a delayed rebuild and re-registration. Other actions loop over wearables,
 * storing each device's manager in mNotificationManager before calling a handler that reads that
 * field. Real installs and uninstalls also add or delete an installed-app history row.
 */
package com.samsung.android.hostmanager.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.UserHandle;
import android.os.UserManager;
import android.text.TextUtils;

import com.samsung.android.app.watchmanager.plugin.libfactory.context.ContextFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.userhandle.UserHandleFactory;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.aidl.NotificationHistory;
import com.samsung.android.hostmanager.exception.DeviceNotSupportedException;
import com.samsung.android.hostmanager.manager.INotificationManager;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.notification.database.NotificationHistoryDbManager;
import com.samsung.android.hostmanager.notification.util.NSLog;
import com.samsung.android.hostmanager.notification.util.PackageUtil;
import com.samsung.android.hostmanager.notification.util.PredefineAppUtil;
import com.samsung.android.hostmanager.notification.util.Utils;
import com.samsung.android.hostmanager.service.ICHostManager;

import java.util.ArrayList;
import java.util.List;

public class NotificationPackageReceiver extends BroadcastReceiver {
    private static final String TAG = NotificationPackageReceiver.class.getSimpleName();
    private static final int NORMAL_USER = 0; //see android.os.UserHandle.USER_OWNER
    private static final String SECURE_FOLDER_SETUP_COMPLETE = "com.samsung.knox.securefolder.SETUP_COMPLETE";
    private static final String KNOX_SETUP_COMPLETE = "com.sec.knox.SETUP_COMPLETE";

    private static final String ACTION_USER_ADDED = "android.intent.action.USER_ADDED";
    private static final String ACTION_USER_REMOVED ="android.intent.action.USER_REMOVED";
    private static final String ACTION_DUMP_NOTI = "com.samsung.android.hostmanager.notification.ACTION_DUMP_NOTI";

    public static final String ACTION_GEAR_APP_ADDED = "android.intent.action.GEAR_APP_ADDED";
    public static final String ACTION_GEAR_APP_REMOVED = "android.intent.action.GEAR_APP_REMOVED";

    /**
     * Overwritten for each wearable inside onReceive's loop, so every handler acts on whichever
     * device's manager was set last; handlers must only be called after it is assigned.
     */
    private INotificationManager mNotificationManager;
    /**
     * User id passed to PackageUtil.getApplicationInfo, to manager lookups and to new
     * NotificationApp objects, so a per-profile receiver reads and records apps of its own
     * profile.
     */
    private int mUserId;

    /**
     * Holds only the per-profile receivers whose registration succeeded, so unregisterReceivers
     * unregisters exactly those.
     */
    private static ArrayList<NotificationPackageReceiver> mPackageReceiverForMultiUser = new ArrayList<>();
    /**
     * Single instance for user 0, created at class load and registered three times with different
     * filters.
     */
    private static final NotificationPackageReceiver mPackageReceiver = new NotificationPackageReceiver(NORMAL_USER);

    public NotificationPackageReceiver(int userId) {
        this.mUserId = userId;
    }

    public static void registerReceivers(Context context) {
        IntentFilter appChangeFilter = new IntentFilter();
        appChangeFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        appChangeFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        appChangeFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        appChangeFilter.addDataScheme("package");
        // Covers package events for the user this context runs as; the filter needs the "package"
        // data scheme because package broadcasts carry the package name as a package: URI.
        context.registerReceiver(mPackageReceiver, appChangeFilter);

        if (Utils.isSamsungDevice() && Build.VERSION.SDK_INT >= 21) {
            UserManager um = (UserManager) context.getSystemService(Context.USER_SERVICE);
            List<UserHandle> usersArray = um.getUserProfiles();

            if (usersArray != null) {
                for (UserHandle user : usersArray) {
                    if (user == null)
                        continue;
                    else {
                        int userId = UserHandleFactory.get().getIdentifier(user);
                        //Already Object is added. So skip now
                        if (userId == NORMAL_USER) {
                            NSLog.d(TAG, "registerReceivers", "NORMAL_USER(0) already registered");
                            continue;
                        } else {
                            NSLog.d(TAG, "registerReceivers", "registerReceivers for User : " + user + " / " + userId);
                            NotificationPackageReceiver packageReceiverForUser = new NotificationPackageReceiver(userId);
                            try {
                                // Only the package filter is used here, so per-profile receivers
                                // never see user or watch-app actions. If registration throws, the
                                // error is logged and the receiver is not tracked.
                                ContextFactory.get().registerReceiverAsUser(context, packageReceiverForUser, user, appChangeFilter, null, null);
                                NSLog.d(TAG, "registerReceivers", "Call registerReceiverAsUser");
                                mPackageReceiverForMultiUser.add(packageReceiverForUser);
                            } catch (Exception e) {
                                NSLog.e(TAG, "registerReceivers", e.getMessage());
                            }
                        }
                    }
                }
            }
        }

        IntentFilter userFilter = new IntentFilter();
        userFilter.addAction(KNOX_SETUP_COMPLETE);
        userFilter.addAction(SECURE_FOLDER_SETUP_COMPLETE);
        userFilter.addAction(ACTION_USER_REMOVED);
        userFilter.addAction(ACTION_USER_ADDED);

        // The dump action is accepted only on eng builds; on other builds onDumpNotification
        // cannot be reached.
        if (Build.TYPE.equals("eng")) {
            userFilter.addAction(ACTION_DUMP_NOTI);
        }
        context.registerReceiver(mPackageReceiver, userFilter);

        // Only this program sends the watch app actions.
        IntentFilter gearAppFilter = new IntentFilter();
        gearAppFilter.addAction(ACTION_GEAR_APP_ADDED);
        gearAppFilter.addAction(ACTION_GEAR_APP_REMOVED);
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from being delivered for these
        // two actions.
        context.registerReceiver(mPackageReceiver, gearAppFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    public static void unregisterReceivers(Context context) {
        // Context.unregisterReceiver removes every filter registered for the receiver, so this one
        // call undoes all three registrations of mPackageReceiver.
        context.unregisterReceiver(mPackageReceiver);

        for (BroadcastReceiver receiver : mPackageReceiverForMultiUser) {
            context.unregisterReceiver(receiver);
        }
        // Cleared so that a later registerReceivers call starts with an empty list and does not
        // try to unregister the same receivers twice.
        mPackageReceiverForMultiUser.clear();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null)
            return;
        String action = intent.getAction();

        if (action == null) {
            NSLog.e(TAG, "onReceive", "Action is null");
            return;
        }

        NSLog.d(TAG, "onReceive", "action:" + action + " mUserId" + mUserId);

        // User and profile events are handled once, before the device loop, and do not depend on
        // whether any wearable is connected.
        if (action.equals(KNOX_SETUP_COMPLETE) || action.equals(SECURE_FOLDER_SETUP_COMPLETE) || action.equals(ACTION_USER_REMOVED) || action.equals(ACTION_USER_ADDED)) {
            onUserUpdate(context);
            return;
        }
        ArrayList<DeviceInfo> deviceIdList = null;

        if (ICHostManager.getInstance() != null) {
            deviceIdList = ICHostManager.getInstance().getAllWearableStatus();
        }
        if (deviceIdList == null || deviceIdList.size() == 0)
            return;
        // The handler chosen below runs once for each qualifying device. With two connected
        // wearables, for example, an install is added to both managers, and
        // insertInstalledAppHistoryData runs twice.
        for (DeviceInfo device : deviceIdList) {
            if (device.getNotification() == null) {
                NSLog.e(TAG, "onReceive", "getNotification is null");
                continue;
            }

            try {
                mNotificationManager = ManagerUtils.getNotificationManager(device.getDeviceID());

                if (mNotificationManager == null) {
                    NSLog.e(TAG, "onReceive", "mNotificationManager is null.");
                    continue;
                }

                // A device is skipped while its manager's app list is not yet created, so events
                // arriving before then are not applied to it.
                if (!mNotificationManager.isListCreated()) {
                    NSLog.e(TAG, "onReceive", "List is not created yet.");
                    continue;
                }
                int actionType = -1;

                // Maps the action to an internal code used by the second switch. For example,
                // ACTION_PACKAGE_REMOVED gives 3 and then onPackageRemoved. An action matching no
                // case leaves -1, and nothing runs.
                switch (action) {
                    case Intent.ACTION_PACKAGE_CHANGED:
                        actionType = 0;
                        break;
                    case Intent.ACTION_PACKAGE_REMOVED:
                        actionType = 3;
                        break;
                    case Intent.ACTION_PACKAGE_ADDED:
                        actionType = 1;
                        break;
                    case ACTION_DUMP_NOTI:
                        actionType = 5;
                        break;
                    case ACTION_GEAR_APP_ADDED:
                        actionType = 2;
                        break;
                    case ACTION_GEAR_APP_REMOVED:
                        actionType = 4;
                        break;
                }

                switch (actionType) {
                    case 0:
                        onPackageChanged(context, intent);
                        break;
                    case 1:
                        onPackageAdded(context, intent, 2);
                        break;
                    case 2:
                        onGearPackageAdded(intent);
                        break;
                    case 3:
                        onPackageRemoved(context, intent);
                        break;
                    case 4:
                        onGearPackageRemoved(intent);
                        break;
                    case 5:
                        onDumpNotification();
                        break;
                }
            } catch (DeviceNotSupportedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * After 500 ms, destroys the notification manager of every connected wearable, then calls
     * getNotificationManager again for each one. It then unregisters and re-registers all
     * receivers so the per-profile set matches the current profiles.
     */
    private void onUserUpdate(final Context context) {
        NSLog.d(TAG, "onUserUpdate", ">>> Enter <<<");
        // The no-argument Handler posts to the looper of the calling thread, here the thread
        // running onReceive.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                try {
                    List<String> deviceIdList = ICHostManager.getInstance().getConnectedWearableDeviceID();

                    if (deviceIdList != null) {
                        for (String deviceId : deviceIdList) {
                            if (ManagerUtils.getNotificationManager(deviceId) != null) {
                                ManagerUtils.getNotificationManager(deviceId).destroy();
                            }
                            ManagerUtils.getNotificationManager(deviceId);
                        }
                    }
                } catch (Exception e) {
                    NSLog.e(TAG, "onUserUpdate", e.getMessage());
                    e.printStackTrace();
                }

                // Runs even if the rebuild above threw, because the exception is caught before
                // this point.
                unregisterReceivers(context);
                registerReceivers(context);
            }
        }, 500);
    }

    /**
     * An enabled app is treated as added with package type 3, and a disabled one as removed. The
     * history table is left untouched in both cases, because those handlers only write history
     * when the action is ACTION_PACKAGE_ADDED or ACTION_PACKAGE_REMOVED.
     */
    private void onPackageChanged(Context context, Intent intent) {

        Uri data = intent.getData();
        if (data == null)
            return;

        String packageName = data.getSchemeSpecificPart();

        NSLog.d(TAG, "onPackageChanged", "packageName: " + packageName);

        ApplicationInfo appInfo = PackageUtil.getApplicationInfo(context, packageName, mUserId);

        if (appInfo == null) {
            NSLog.e(TAG, "onPackageChanged", "AppInfo is null");
            return;
        }

        if (appInfo.enabled) {
            onPackageAdded(context, intent, 3);
        } else {
            onPackageRemoved(context, intent);
        }
    }

    private void onDumpNotification() {
        mNotificationManager.dumpNotificationData(null);
    }

    /**
     * The package name comes from the "package" string extra, not the intent data. The app is
     * always built with user id 0 and removed with type 8; a missing extra passes a null package
     * name through.
     */
    private void onGearPackageRemoved(Intent intent) {
        String packageName = intent.getStringExtra("package");

        NSLog.d(TAG, "onGearPackageRemoved", "packageName: " + packageName);

        NotificationApp app = new NotificationApp();
        app.setPackageName(packageName);
        app.setUserId(0);

        mNotificationManager.checkAndRemoveApp(app, 8);
    }

    /**
     * The complete NotificationApp arrives as the "notiapp" parcelable extra and is added with
     * type 2. A missing extra is only logged.
     */
    private void onGearPackageAdded(Intent intent) {
        NotificationApp gearApp = intent.getParcelableExtra("notiapp");

        if (gearApp != null) {
            NSLog.d(TAG, "onGearPackageAdded", gearApp.getLabel() + ", " + gearApp.getPackageName() + ", " + gearApp.getGearIconImageFileName());
            mNotificationManager.checkAndAddWatchApp(gearApp, 2);
        } else {
            NSLog.d(TAG, "onGearPackageAdded", "gearApp is null");
        }
    }

    /**
     * Ignored when Utils.isAppUpdating reports the intent as an update, so the app's entry
     * survives the removal half of an update.
     */
    private void onPackageRemoved(Context context, Intent intent) {
        if (Utils.isAppUpdating(intent)) {
            NSLog.e(TAG, "onPackageRemoved", "App is updating, dont alter notiList");
            return;
        }

        Uri data = intent.getData();
        if (data == null)
            return;

        String packageName = data.getSchemeSpecificPart();
        NSLog.d(TAG, "onPackageRemoved", "packageName: " + packageName);
        NotificationApp app = mNotificationManager.getNotificationApp(packageName, mUserId);

        // On Samsung devices, if no app matches the real package name, a second lookup uses the
        // converted virtual name, but only when that name is non-empty.
        if (app == null && Utils.isSamsungDevice()) {
            String virtualPackageName = PredefineAppUtil.convertToVirtualPackageName(context, packageName);
            if (!TextUtils.isEmpty(virtualPackageName))
                app = mNotificationManager.getNotificationApp(virtualPackageName, mUserId);
        }
        if (app != null) {
            // Removal uses the stored app's own type rather than a fixed value.
            mNotificationManager.checkAndRemoveApp(app, app.getAppType());
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
                // History removal uses app.getPackageName(), which may already be the virtual name
                // when it was found by the fallback lookup.
                NotificationPackageReceiver.removeInstalledAppHistoryData(context, mUserId, app.getPackageName());
            }
        }
    }

    /**
     * packageType is 2 when called from ACTION_PACKAGE_ADDED and 3 from onPackageChanged. Updates,
     * a missing URI, an unresolvable package and excluded packages all return before the manager
     * is touched.
     */
    private void onPackageAdded(Context context, Intent intent, int packageType) {

        if (Utils.isAppUpdating(intent)) {
            NSLog.e(TAG, "onPackageAdded", "App is updating, dont alter notiList");
            return;
        }
        Uri data = intent.getData();

        if (data == null) {
            NSLog.e(TAG, "onPackageAdded", "Intent is null");
            return;
        }

        ApplicationInfo appInfo = PackageUtil.getApplicationInfo(context, data.getSchemeSpecificPart(), mUserId);

        if (appInfo == null) {
            NSLog.e(TAG, "onPackageAdded", "AppInfo is null");
            return;
        }

        String packageName = appInfo.packageName;
        // The label shown for the app comes from the PackageManager, not from the intent.
        String label = appInfo.loadLabel(context.getPackageManager()).toString();

        NSLog.d(TAG, "onPackageAdded", "packageName: " + packageName + ", label: " + label);

        if (PackageUtil.isExcludeApp(packageName)) {
            NSLog.w(TAG, "onPackageAdded", "This is exclude app");
            return;
        }

        NotificationApp app = new NotificationApp(mUserId, packageName, label, 25);
        mNotificationManager.checkAndAddApp(app, packageType);
        // Only a real install records history; the enable path from onPackageChanged adds the app
        // without a history row.
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            insertInstalledAppHistoryData(context, mUserId, packageName, System.currentTimeMillis());
        }
    }

    /**
     * Stores the virtual package name instead of pkgName whenever the conversion returns non-null,
     * so removeInstalledAppHistoryData must apply the same conversion to find the row.
     */
    public static void insertInstalledAppHistoryData(Context context, int userId, String pkgName, long appInstalledTime) {
        NotificationHistoryDbManager manager = NotificationHistoryDbManager.getInstance(context);
        String virtualPackageName = PredefineAppUtil.convertToVirtualPackageName(context, pkgName);
        String appPkg = pkgName;
        if (virtualPackageName != null) {
            appPkg = virtualPackageName;
        }
        manager.insertInstalledAppHistoryData(new NotificationHistory(userId, appPkg, false, "", appInstalledTime));
    }

    /**
     * Applies the same non-null virtual-name substitution as insertInstalledAppHistoryData, so
     * both methods key rows by the same user id and package name pair.
     */
    public static void removeInstalledAppHistoryData(Context context, int userId, String pkgName) {
        NotificationHistoryDbManager manager = NotificationHistoryDbManager.getInstance(context);
        String virtualPackageName = PredefineAppUtil.convertToVirtualPackageName(context, pkgName);
        String appPkg = pkgName;
        if (virtualPackageName != null) {
            appPkg = virtualPackageName;
        }
        manager.removeInstalledAppHistoryData(userId, appPkg);
    }
}
