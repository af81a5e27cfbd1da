/*
 * Keeps the notification app lists for one connected device, with NotificationAppListRepository
 * holding the per-type maps that every add and remove goes through. initAppList loads the saved
 * lists from the database, then posts a build of the watch, virtual and other app lists to the
 * handler. When that build finishes, prepareAppList posts a second task that marks the list
 * created, registers per-user package and user receivers and the number sync listener, and
 * broadcasts that the list exists. After that, receiver callbacks add, move or remove single
 * entries and usually end with a list-updated broadcast. The package-name map in
 * NotificationSharedUtil is cleared at init and refilled as packages are seen.
 */
package com.samsung.android.hostmanager.notification.apps;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.SparseArray;

import com.samsung.android.app.watchmanager.plugin.libfactory.userhandle.UserHandleFactory;
import com.samsung.android.hostmanager.aidl.AlertSettings;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.notification.NotificationHandler;
import com.samsung.android.hostmanager.notification.apps.receiver.NotificationPackageReceiver;
import com.samsung.android.hostmanager.notification.apps.receiver.NotificationReceiver;
import com.samsung.android.hostmanager.notification.apps.receiver.NotificationUserReceiver;
import com.samsung.android.hostmanager.notification.util.NotificationAppListUtil;
import com.samsung.android.hostmanager.notification.define.NSConstants;
import com.samsung.android.hostmanager.notification.define.PackageName;
import com.samsung.android.hostmanager.notification.util.BackUpAndRestoreUtil;
import com.samsung.android.hostmanager.notification.util.BroadcastUtil;
import com.samsung.android.hostmanager.notification.util.MessageHandlerUtil;
import com.samsung.android.hostmanager.notification.util.NSLog;
import com.samsung.android.hostmanager.notification.util.PackageUtil;
import com.samsung.android.hostmanager.notification.util.PredefineAppUtil;
import com.samsung.android.hostmanager.notification.util.Utils;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.sharedlib.notification.NotificationSharedUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NotificationAppListManager implements NotificationUserReceiverInterface,
        NotificationPackageReceiverInterface {

    private static final String TAG = "NotificationAppListManager";

    private Context mContext;
    private String mDeviceId;
    /**
     * Stays -1 until initAppList stores the caller's value; a value of 2 turns on the
     * isSCSExcludeApp checks in createDefaultAppList and addVirtualApp.
     */
    private int mConnectedType = -1;
    private NotificationHandler mHandler;

    /**
     * Set only at the end of createAppList, and prepareAppList does nothing unless it is true;
     * mIsListCreated is then set and read back by isListCreated, and destroy clears both.
     */
    private boolean mIsListInitialized = false;
    private boolean mIsListCreated = false;

    private NotificationAppListRepository mNotificationAppListRepository;
    private SharedPreferences.OnSharedPreferenceChangeListener mNumberSyncListener;
    /**
     * Receivers are keyed by user id and the arrays are created lazily on first use;
     * unregisterReceivers hands both arrays to Utils.clearNotificationReceiver.
     */
    private SparseArray<NotificationReceiver> mUserReceiverSparseArray;
    private SparseArray<NotificationReceiver> mPackageReceiverSparseArray;

    /**
     * Only stores references and builds the repository; no list is loaded until initAppList is
     * called.
     */
    public NotificationAppListManager(Context context, NotificationHandler handler, String deviceId,
                                      NotificationAppListManagerInterface notificationAppListManagerInterface) {
        mContext = context;
        mDeviceId = deviceId;
        mHandler = handler;
        mNotificationAppListRepository = new NotificationAppListRepository(context, handler,
                notificationAppListManagerInterface, deviceId);
    }

    public boolean isListCreated() {
        NSLog.i(TAG, "isListCreated", ": " + mIsListCreated);
        return mIsListCreated;
    }

    /**
     * The database load runs on the caller's thread, and only the list build is posted; if the
     * load or the map clear throws, the exception is logged and nothing is posted, so the list is
     * never created.
     */
    public void initAppList(int connectedType) {
        NSLog.d(TAG, "initAppList", "connectedType: " + connectedType);
        try {
            mConnectedType = connectedType;
            mNotificationAppListRepository.loadAppListFromDb(connectedType);

            // Cleared before the posted build runs, so the shared map is refilled from this build
            // alone.
            NotificationSharedUtil.clearPackageNameHashMap();

            // Build the app lists asynchronously on the handler.
            mHandler.post(() -> {
                NSLog.i(TAG, "initAppList", "Start CreateAppList runnable!");

                createAppList();
                prepareAppList();
            });
        } catch (Exception e) {
            NSLog.e(TAG, "initAppList", e.getMessage());
        }
    }

    /**
     * Order matters: the watch list is reconciled first, and only when watch icons were saved for
     * this device; virtual apps come next, then other apps, because addMoreApp deletes a matching
     * entry from list 4 when it adds to list 2. The initialized flag is set only if every step
     * returns normally.
     */
    private void createAppList() {
        NSLog.i(TAG, "createAppList", ">>> Enter <<<");
        if (Utils.isWatchAppIconSaved(mContext, mDeviceId)) {
            createWatchAppList();
        }

        createDefaultAppList();
        createMoreAppList();

        mNotificationAppListRepository.prepare();

        mIsListInitialized = true;
    }

    /**
     * Reconciles list 8 with the app list reported by the watch: entries missing from the watch
     * are removed, then each privileged watch app is added. If the watch list is empty, list 8 is
     * left untouched. Example: list 8 holds A and B and the watch reports B and a privileged C, so
     * A is removed, C is added, and B is skipped because addWatchApp ignores existing names.
     */
    private void createWatchAppList() {
        NSLog.i(TAG, "createWatchAppList method is called");
        try {
            HashMap<String, MyAppsSetup> watchAppList = NotificationAppListUtil.getWatchAppList(mDeviceId);

            if (!watchAppList.isEmpty()) {
                ArrayList<NotificationApp> list
                        = mNotificationAppListRepository.getAppList(8, false);

                // Names are gathered during the scan and removed afterwards, so the scan and the
                // removals are separate passes.
                ArrayList<String> removeList = new ArrayList<>();

                for (NotificationApp app : list) {
                    if (!watchAppList.containsKey(app.getPackageName())) {
                        removeList.add(app.getPackageName());
                        // Removed names are still recorded in the shared package-name map.
                        NotificationSharedUtil.setPackageNameInHashMap(app.getPackageName());
                    }
                }

                if (!removeList.isEmpty()) {
                    for (String packageName : removeList) {
                        // Removal uses user 0 only, matching how addWatchApp checks for existing
                        // entries.
                        mNotificationAppListRepository.removeApp(8, 0, packageName);
                    }
                }

                for (MyAppsSetup item : watchAppList.values()) {
                    // Null entries and apps without notification privilege are skipped; a
                    // non-privileged app already in list 8 is not removed here.
                    if (item != null && item.getNotiPrivilege()) {
                        NotificationApp notiApp = new NotificationApp(item);
                        addWatchApp(notiApp, 6, false);
                    }
                }
            }

            NSLog.d(TAG, "createWatchAppList",
                    "size: " + mNotificationAppListRepository.getMapByType(8).size());
        } catch (Exception e) {
            NSLog.e(TAG, "createWatchAppList", e.getMessage());
            e.printStackTrace();
        }
    }

    private void createDefaultAppList() {
        NSLog.i(TAG, "createDefaultAppList method is called");

        // Build virtual app list
        if (Utils.isSamsungDevice()) {
            List<PackageInfo> installedPackages = PackageUtil.getInstalledPackages(mContext);
            NSLog.i(TAG, "createDefaultAppList()", "installedPackages size: " + installedPackages.size());

            for (PackageInfo packageInfo : installedPackages) {
                // Each installed package that PackageUtil treats as virtual for user 0 is
                // recorded. It is added with origin 4 unless its predefined virtual name is
                // "call". emptyIfNull turns a missing mapping into "", which is simply added.
                if (PackageUtil.isVirtualApp(mContext, 0, packageInfo.packageName)) {
                    NotificationSharedUtil.setPackageNameInHashMap(packageInfo.packageName);
                    String virtualPackageName = Utils.emptyIfNull(PredefineAppUtil.getVirtualPackageName(mContext, packageInfo.packageName));
                    if (!virtualPackageName.equalsIgnoreCase("call")) {
                        addVirtualApp(packageInfo.packageName, 4, false);
                    }
                }
            }
        }

        // Call apps are checked unless the connection type is 2 and "call" is an excluded app for
        // this device.
        if (mConnectedType != 2
                || !PackageUtil.isSCSExcludeApp(mContext, mDeviceId, "call")) {
            mNotificationAppListRepository.checkCallApps();
        }

        // Runs after every virtual app has been added, so names are refreshed over the finished
        // set.
        mNotificationAppListRepository.updateVirtualAppName();

        NSLog.d(TAG, "createDefaultAppList", "normal size: " + mNotificationAppListRepository.getMapByType(4).size());
        NSLog.d(TAG, "createDefaultAppList", "alert size: " + mNotificationAppListRepository.getMapByType(1).size());
    }

    private void createMoreAppList() {
        NSLog.i(TAG, "createMoreAppList method is called");
        // Excluded packages are skipped and not recorded in the shared map. Virtual packages are
        // recorded but not added here, since createDefaultAppList already handled them.
        ArrayList<NotificationApp> list = PackageUtil.getAppListFromPackageManager(mContext);
        for (NotificationApp app : list) {
            if (PackageUtil.isExcludeApp(app.getPackageName())) {
                continue;
            }

            if (!PackageUtil.isVirtualApp(mContext, app.getUserId(), app.getPackageName())) {
                addMoreApp(app, 6, false);
            }
            NotificationSharedUtil.setPackageNameInHashMap(app.getPackageName());
        }
        createMoreAppListForMultiUsers();
        createMoreAppListForNonSamsung();

        NSLog.d(TAG, "createMoreAppList", "size: "
                + mNotificationAppListRepository.getMapByType(2).size());
    }

    /**
     * Runs only when Utils.isSamsungDevice is true; every id from Utils.getUserIds goes through
     * addMoreAppByUserId.
     */
    private void createMoreAppListForMultiUsers() {
        if (Utils.isSamsungDevice()) {
            ArrayList<Integer> userIds = Utils.getUserIds(mContext);

            NSLog.d(TAG, "createMoreAppListForMultiUsers", "count: " + userIds.size());
            for (int userId : userIds) {
                addMoreAppByUserId(userId);
            }
        }
    }

    /**
     * Uses isKnoxExcludeApp and no virtual check, so every other package of that user goes to
     * addMoreApp, which makes the final decision.
     */
    private void addMoreAppByUserId(int userId) {
        NSLog.i(TAG, "addMoreAppByUserId method is called");
        ArrayList<NotificationApp> list =
                PackageUtil.getAppListFromPackageManagerAsUser(mContext, userId);
        for (NotificationApp app : list) {
            if (PackageUtil.isKnoxExcludeApp(app.getPackageName())) {
                continue;
            }

            addMoreApp(app, 6, false);

            NotificationSharedUtil.setPackageNameInHashMap(app.getPackageName());
        }
    }

    /**
     * Runs only when Utils.isSamsungDevice is false. The default message app is added with the
     * launcher check turned off (the fourth argument false), and a null result adds nothing.
     */
    private void createMoreAppListForNonSamsung() {
        if (!Utils.isSamsungDevice()) {
            NotificationApp defaultMessageApp = PackageUtil.getDefaultMessageApp(mContext);
            if (defaultMessageApp != null) {
                NSLog.d(TAG, "createMoreAppListForNonSamsung", "add default message app."
                        + " appId: " + defaultMessageApp.getAppId() + ", packageName: " + defaultMessageApp.getPackageName());
                addMoreApp(defaultMessageApp, 6, false, false);
            }
        }
    }

    //========================================
    // Listener or Receiver call from outside
    //========================================

    //===== Package changed methods
    @Override
    public void onPackageAdded(NotificationApp app, String from) {
        // Picks the target by kind: watch apps go to list 8, virtual apps to their virtual list
        // type, and anything else to list 2; all three use origin 2 and send a list-updated
        // broadcast. The switch on from requires a non-null value.
        boolean result = false;

        if (app.isWatchApp()) {
            result = addWatchApp(app, 2, true);
        } else if (PackageUtil.isVirtualApp(mContext, app.getUserId(), app.getPackageName())) {
            result = addVirtualApp(app.getPackageName(), 2, true);
        } else {
            result = addMoreApp(app, 2, true);
        }

        NSLog.d(TAG, "onPackageAdded", app.getPackageName() + " from " + from + ", result: " + result);
        // History is written only when an entry was actually added, and only for the two actions
        // shown; the watch-side action passes true with the device id, and the phone-side action
        // passes false with no device id.
        if (result) {
            switch (from) {
                case "android.intent.action.GEAR_APP_ADDED":
                    mNotificationAppListRepository.insertInstalledAppHistoryData(
                            app.getUserId(), app.getPackageName(), System.currentTimeMillis(), true, mDeviceId);
                    break;
                case "android.intent.action.PACKAGE_ADDED":
                    mNotificationAppListRepository.insertInstalledAppHistoryData(
                            app.getUserId(), app.getPackageName(), System.currentTimeMillis(), false, null);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The package name is recorded even when the label is empty. In that case nothing is added and
     * the method returns false.
     */
    private boolean addVirtualApp(String packageName, int from, boolean isSendBroadcast) {
        NSLog.i(TAG, "addVirtualApp", "fromWhere: " + from);
        NotificationSharedUtil.setPackageNameInHashMap(packageName);

        // 1. Create NotificationApp to add.
        String appName = PackageUtil.getPackageLabel(mContext, packageName);
        if (!TextUtils.isEmpty(appName)) {
            NotificationApp appToAdd = new NotificationApp(packageName, appName);
            // The converted app, not the raw package, is what the exclude check, the "email" test
            // and the list-type lookup use.
            appToAdd = mNotificationAppListRepository.convertVirtualApp(appToAdd);
            if (mConnectedType == 2
                    && PackageUtil.isSCSExcludeApp(mContext, mDeviceId, appToAdd.getPackageName())) {
                return false;
            }

            // 2. Add appToAdd to repository's hash map.
            boolean result = false;
            // "email" is handed to the repository as a whole; every other virtual app goes to the
            // list type that PackageUtil.getVirtualAppType returns.
            if (appToAdd.getPackageName().equalsIgnoreCase("email")) {
                result = mNotificationAppListRepository.categorizeEmailAppType(packageName, from);
            } else {
                int targetListSubType = PackageUtil.getVirtualAppType(appToAdd.getPackageName());

                if (!mNotificationAppListRepository.isExistApp(targetListSubType, 0, appToAdd.getPackageName())) {
                    // A new virtual entry replaces any list 2 entry of the same app for user 0; if
                    // the app already exists, only its name is refreshed and result stays false.
                    result = mNotificationAppListRepository.addToMap(targetListSubType, appToAdd, from);
                    if (mNotificationAppListRepository.isExistApp(2, appToAdd)) {
                        mNotificationAppListRepository.removeApp(2, 0, packageName);
                    }
                } else {
                    NotificationAppListUtil.updateAppNameForNotificationApp(mContext, appToAdd);
                }
            }

            // The broadcast is posted whether or not anything was added, as long as the app was
            // not excluded.
            if (isSendBroadcast) {
                mHandler.post(() -> BroadcastUtil.notifyListUpdated(mContext));
            }

            return result;
        } else {
            NSLog.e(TAG, "addVirtualApp", "Label is null");
        }
        return false;
    }

    /**
     * Defaults to running the launcher check.
     */
    private boolean addMoreApp(NotificationApp appToAdd, int from, boolean isBroadcast) {
        return addMoreApp(appToAdd, from, isBroadcast, true);
    }

    /**
     * There are three outcomes. If the repository rejects the app, it returns false with no
     * broadcast. If the app is new, it goes into list 2, any list 4 entry for the same user is
     * removed, and the method returns true. If the app already exists, its name is refreshed and
     * the method returns false. Both accepted cases post a broadcast when isBroadcast is set.
     */
    private boolean addMoreApp(NotificationApp appToAdd, int from, boolean isBroadcast, boolean isNeedCheckLauncher) {
        NSLog.i(TAG, "addMoreApp method is called");
        if (mNotificationAppListRepository.isCanAddMoreApp(mContext, appToAdd, isNeedCheckLauncher)) {
            if (!mNotificationAppListRepository.isExistApp(2, appToAdd)) {
                NSLog.d(TAG, "addMoreApp", "packageName: " + appToAdd.getPackageName());
                mNotificationAppListRepository.addToMap(2, appToAdd, from);
                NotificationSharedUtil.setPackageNameInHashMap(appToAdd.getPackageName());

                if (mNotificationAppListRepository.isExistApp(4, appToAdd)) {
                    mNotificationAppListRepository.removeApp(4,
                            appToAdd.getUserId(), appToAdd.getPackageName());
                }
                if (isBroadcast) {
                    mHandler.post(() -> BroadcastUtil.notifyListUpdated(mContext));
                }
                return true;
            } else {
                NotificationAppListUtil.updateAppNameForNotificationApp(mContext, appToAdd);
            }

            if (isBroadcast) {
                mHandler.post(() -> BroadcastUtil.notifyListUpdated(mContext));
            }
        }
        return false;
    }

    /**
     * Existence is checked by package name under user 0. A duplicate returns false and sends no
     * broadcast.
     */
    private boolean addWatchApp(NotificationApp app, int from, boolean isBroadcast) {
        NSLog.i(TAG, "addWatchApp method is called");
        if (!mNotificationAppListRepository.isExistApp(8, 0, app.getPackageName())) {
            NSLog.d(TAG, "addWatchApp", "packageName: " + app.getPackageName());
            mNotificationAppListRepository.addToMap(8, app, from);
            NotificationSharedUtil.setPackageNameInHashMap(app.getPackageName());

            // Email watch apps trigger checkEmailApp; any other app calls replacePermissionApp
            // with true, which onPackageRemoved reverses with false.
            if (NotificationSharedUtil.isMatchedPackage(app.getPackageName(),
                    PackageName.Samsung.Watch.EMAIL)) {
                mNotificationAppListRepository.checkEmailApp(app.getPackageName());
            } else {
                mNotificationAppListRepository.replacePermissionApp(app.getPackageName(), true);
            }

            if (isBroadcast) {
                // Unlike the other add paths, this broadcast is sent directly instead of posted.
                // The marked-app broadcast below goes out for every new entry, including during
                // the startup build.
                BroadcastUtil.notifyListUpdated(mContext);
            }
            BroadcastUtil.sendBroadcastMarkedWatchApp(mContext, app);
            return true;
        }
        return false;
    }

    /**
     * Re-posted so it runs after createAppList has returned; if the build did not finish, the list
     * stays not created and no receivers are registered.
     */
    private void prepareAppList() {
        mHandler.post(() -> {
            NSLog.d(TAG, "prepareAppList", "isListInitialized: " + mIsListInitialized);
            if (mIsListInitialized) {
                mIsListCreated = true;
                setReceivers();

                BroadcastUtil.notifyListCreated(mContext);
                BackUpAndRestoreUtil.appListBackupForSmartSwitch(mContext, mDeviceId, false);
            }
        });
    }

    /**
     * Existing receivers and the listener are unregistered first, then user 0 is registered with a
     * null handle, followed by other profiles and finally the number sync listener.
     */
    private void setReceivers() {
        unregisterReceivers();
        // register Receivers.
        setUserReceiver(0, null);
        setPackageReceiver(0, null);
        setOtherWorkspaceReceivers();
        registerNumberSyncListener();
    }

    /**
     * Only profiles with an id above 0 are handled here, because user 0 is registered in
     * setReceivers. This is also called from onUserUpdated, and ids already in the arrays are not
     * registered again.
     */
    private void setOtherWorkspaceReceivers() {
        if (Utils.isSamsungDevice()) {
            List<UserHandle> userHandles = Utils.getUserProfiles(mContext);

            for (UserHandle userHandle : userHandles) {
                if (userHandle != null) {
                    int userId = UserHandleFactory.get().getIdentifier(userHandle);
                    if (userId > 0) {
                        setUserReceiver(userId, userHandle);
                        setPackageReceiver(userId, userHandle);
                    }
                }
            }
        }
    }

    private void setUserReceiver(int userId, UserHandle userHandle) {
        // Non-zero users get a user receiver only when Utils.isSupportUserUnlocked is true; user 0
        // always gets one.
        if (Utils.isSupportUserUnlocked() || userId == 0) {
            if (mUserReceiverSparseArray == null) {
                mUserReceiverSparseArray = new SparseArray<>();
            }

            NotificationReceiver userReceiver = mUserReceiverSparseArray.get(userId);
            if (userReceiver == null) {
                userReceiver = new NotificationUserReceiver(mContext, this);
                userReceiver.registerReceiver(userHandle, userId);
                mUserReceiverSparseArray.append(userId, userReceiver);
            } else {
                NSLog.v(TAG, "setUserReceiver", userId + " is already registered");
            }
        }
    }

    /**
     * Package receivers are registered for any user.
     */
    private void setPackageReceiver(int userId, UserHandle userHandle) {
        if (mPackageReceiverSparseArray == null) {
            mPackageReceiverSparseArray = new SparseArray<>();
        }

        NotificationReceiver packageReceiver = mPackageReceiverSparseArray.get(userId);
        if (packageReceiver == null) {
            packageReceiver = new NotificationPackageReceiver(mContext, this);
            packageReceiver.registerReceiver(userHandle, userId);
            mPackageReceiverSparseArray.append(userId, packageReceiver);
        } else {
            NSLog.v(TAG, "setPackageReceiver", userId + " is already registered");
        }

        // Runs even when the receiver already existed, so every call rescans that user's apps;
        // addMoreApp only refreshes names for entries it already holds.
        addMoreAppByUserId(userId);
    }

    private void registerNumberSyncListener() {
        if (Utils.isSupportNumberSync(mContext, mDeviceId)) {
            // The listener is kept in a field so unregisterReceivers can remove the same instance.
            // This also keeps it reachable, since SharedPreferences does not hold listeners
            // strongly.
            mNumberSyncListener = (sharedPreferences, key) -> {
                NSLog.i(TAG, "onSharedPreferenceChanged", "key: " + key);
                // The first key is compared exactly and the second ignoring case; any other key is
                // ignored.
                if (key.equals("number_sync_register")
                        || key.equalsIgnoreCase("number_sync_state")) {
                    mNotificationAppListRepository.checkNumberSyncFeature(true);
                }
            };
            Utils.getPrefSettingPreferences(mContext).registerOnSharedPreferenceChangeListener(mNumberSyncListener);
        }
    }

    /**
     * The mark-state broadcast is sent only when the repository reports success.
     */
    public boolean setMarkedWatchApp(String packageName, boolean isMarked) {
        boolean result = mNotificationAppListRepository.setMarkedWatchApp(packageName, isMarked);
        if (result) {
            BroadcastUtil.notifyWatchAppMarkStateUpdated(mContext, packageName, isMarked);
        }
        return result;
    }

    public void setMarkedAll(boolean isMarked) {
        NSLog.d(TAG, "setMarkedAll", "marked: " + isMarked);
        mNotificationAppListRepository.setMarkedAllApps(isMarked);
    }

    public void setMarkedApp(int appListType, int appId, boolean isMarked, int from) {
        NSLog.d(TAG, "setMarkedApp", "type: " + appListType + ", appId: " + appId + ", marked: " + isMarked + ", fromWhere: " + from);
        // The id goes through PackageUtil.convertCallAppId before the repository sees it.
        appId = PackageUtil.convertCallAppId(appId);
        mNotificationAppListRepository.setMarkedApp(appListType, appId, isMarked, from);
    }

    @Override
    public void onPackageRemoved(int userId, String packageName, String from) {
        NSLog.i(TAG, "onPackageRemoved method is called");

        // -1 means the app is in no list. For user 0 the lookup is retried under the predefined
        // virtual name, or under "" when there is none.
        int type = mNotificationAppListRepository.getType(userId, packageName);

        if (type == -1 && (userId == 0)) {
            packageName = Utils.emptyIfNull(PredefineAppUtil.getVirtualPackageName(mContext, packageName));
            type = mNotificationAppListRepository.getType(userId, packageName);
        }

        NSLog.d(TAG, "onPackageRemoved", "type: " + type);
        // Nothing happens, not even a broadcast, unless the app is found and still exists under
        // that type and user.
        if (type != -1 && mNotificationAppListRepository.isExistApp(type, userId, packageName)) {
            mNotificationAppListRepository.removeApp(type, userId, packageName);

            // Mirrors addWatchApp: removing a watch app rechecks email or reverts the permission
            // replacement with false.
            if (type == 8) {
                if (NotificationSharedUtil.isMatchedPackage(packageName,
                        PackageName.Samsung.Watch.EMAIL)) {
                    mNotificationAppListRepository.checkEmailApp(packageName);
                } else {
                    mNotificationAppListRepository.replacePermissionApp(packageName, false);
                }
            }

            // UI refresh
            BroadcastUtil.notifyListUpdated(mContext);
        }
    }

    @Override
    public void onChangedDefaultDialerPackage(String packageName) {
        // Forwards the new default dialer with true.
        mNotificationAppListRepository.updateDefaultCallPackage(packageName, true);
    }

    //===== Etc
    public ArrayList<NotificationApp> getNotificationList(
            int type, boolean isNeedSorting) {
        NSLog.i(TAG, "getNotificationList", ">>>Hit<<<");
        return mNotificationAppListRepository.getAppList(type, isNeedSorting);
    }

    public NotificationApp getNotificationAppByAppId(int appId) {
        return mNotificationAppListRepository.getNotificationAppByAppId(appId);
    }

    /**
     * Returns null and logs a warning when no list holds that user and package.
     */
    public NotificationApp getNotificationApp(int userId, String packageName) {
        NotificationApp app = mNotificationAppListRepository.getNotificationApp(userId, packageName);
        if (app == null) {
            NSLog.w(TAG, "getNotificationApp", "cannot found. userId: " + userId + ", packageName: " + packageName);
            return null;
        }
        return app;
    }

    public ArrayList<NotificationApp> getMarkedAppList() {
        ArrayList<NotificationApp> markedAppList = new ArrayList<>();
        // Concatenates marked apps from each map in the order of NSConstants.AppListTypes.
        for (int appListType : NSConstants.AppListTypes) {
            markedAppList.addAll(NotificationAppListUtil.getMarkedAppList(
                    mNotificationAppListRepository.getMapByType(appListType)));
        }
        return markedAppList;
    }

    public void notifyAllWatchAppMarkedStatus() {
        NSLog.i(TAG, "notifyAllWatchAppMarkedStatus", ">>> Hit <<<");
        // Sends one broadcast per app in list 8 with its current mark.
        ArrayList<NotificationApp> appList
                = getNotificationList(8, false);
        for (NotificationApp app : appList) {
            BroadcastUtil.notifyWatchAppMarkStateUpdated(
                    mContext, app.getPackageName(), app.getMark());
        }
    }

    ////////////////////////////////////////////////
    ///// Alert Repository Utils
    ////////////////////////////////////////////////
    public ArrayList<AlertSettings> getAllAlertSettings() {
        return mNotificationAppListRepository.getAlertSettingsRepository().getAllAlertSettings();
    }

    public ArrayList<AlertSettings> getAllAppsAlertSettingsForUi() {
        ArrayList<AlertSettings> allAlertSettingsForUI = new ArrayList<>();
        ArrayList<AlertSettings> allAlertSettings = getAllAlertSettings();

        // An entry is kept if it supports a notification style or is installed for more than one
        // user. For example, style false with 2 users is kept, and style false with 1 user is
        // dropped.
        for (AlertSettings alertSettings : allAlertSettings) {
            if (alertSettings.isSupportNotificationStyle()
                    || (alertSettings.getInstalledUserCount() > 1)) {
                allAlertSettingsForUI.add(alertSettings);
            }
        }

        return allAlertSettingsForUI;
    }

    /**
     * Returns null when the app is in no list.
     */
    public AlertSettings getAppAlertSettings(int userId, String packageName) {
        NotificationApp app = getNotificationApp(userId, packageName);
        if (app != null) {
            return mNotificationAppListRepository.getAlertSettingsRepository().getAlertSettings(app);
        }
        return null;
    }

    public NotificationAlertSettingsRepository getAlertSettingsRepository() {
        return mNotificationAppListRepository.getAlertSettingsRepository();
    }
    /////////////////////////////////////////////////////////////////////

    @Override
    public void onWatchPackageIconReceived() {
        // post the runnable to the Message Queue
        mHandler.post(() -> {
            NSLog.i(TAG, "onWatchPackageIconReceived", ">>> Start <<<");

            createWatchAppList();
            BroadcastUtil.notifyListUpdated(mContext);
        });
    }

    @Override
    public void onWatchPackageLocalUpdated() {
        // Runs on the caller's thread. Names in list 8 come from the device's MyAppsSetup entries
        // and all other lists use package labels, after which every list is saved. An exception is
        // logged and skips both the save and the broadcast.
        NSLog.d(TAG, "onWatchPackageLocalUpdated", ">>> Enter <<<");
        try {
            for (int appListType : NSConstants.AppListTypes) {
                if (appListType == 8) {
                    ArrayList<MyAppsSetup> myAppsSetupList = new ArrayList<>();

                    myAppsSetupList.addAll(IUHostManager.getInstance().getMyAppsSetup(mDeviceId));
                    NotificationAppListUtil.updateWatchAppName(
                            mNotificationAppListRepository.getMapByType(appListType), myAppsSetupList);
                } else {
                    NotificationAppListUtil.updateAppName(
                            mContext, mNotificationAppListRepository.getMapByType(appListType));
                }
            }
            mNotificationAppListRepository.saveAllAppList();
            BroadcastUtil.notifyAppNameUpdated(mContext);
        } catch (Exception e) {
            NSLog.e(TAG, "onWatchPackageLocalUpdated", e.getMessage());
        }
    }

    @Override
    public void onUserUpdated(int userId) {
        // multi users can be added or removed.
        NSLog.d(TAG, "onUserUpdated", "userId: " + userId);
        // Only adds receivers for profiles not yet registered; it never removes any.
        setOtherWorkspaceReceivers();
    }

    @Override
    public void onUserRemoved(int userId) {
        NSLog.d(TAG, "onUserRemoved", "userId: " + userId);

        // multi users can be removed.
        if (userId != -1) {
            mNotificationAppListRepository.removeAllAppsOfUserId(userId);

            NotificationReceiver receiver = mUserReceiverSparseArray.get(userId);
            if (receiver != null) {
                receiver.unregisterReceiver();
            }

            receiver = mPackageReceiverSparseArray.get(userId);
            if (receiver != null) {
                receiver.unregisterReceiver();
            }
        }
    }

    /** Remove db file */
    public void removeDb() {
        mNotificationAppListRepository.clear();
        mNotificationAppListRepository.removeWatchHistoryData();
        MessageHandlerUtil.sendMessageRemoveDbFile(mHandler);
    }


    /** Destroy method of this object */
    public void destroy() {
        mIsListInitialized = false;
        mIsListCreated = false;

        try {
            unregisterReceivers();
            mNotificationAppListRepository.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterReceivers() {
        // The listener is removed only if one was registered, and the field keeps its value
        // afterwards.
        if (mNumberSyncListener != null) {
            Utils.getPrefSettingPreferences(mContext).unregisterOnSharedPreferenceChangeListener(mNumberSyncListener);
        }

        Utils.clearNotificationReceiver(mUserReceiverSparseArray);
        Utils.clearNotificationReceiver(mPackageReceiverSparseArray);
    }

}
