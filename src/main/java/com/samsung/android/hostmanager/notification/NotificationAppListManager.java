/*
 * Keeps four in-memory maps of apps whose notifications may be forwarded (alert, normal, more and
 * watch), keyed by package name and user id, and stores every change by sending messages to the
 * notification handler. initAppList loads the stored maps through handler messages, then on the
 * handler rebuilds the lists from installed packages, applies number-sync grey-out and finally
 * marks the list as created; until then isExistAndMarked returns null. Later calls add, remove,
 * mark or rename entries as packages and watch apps change. Each of these updates the map first,
 * then queues a database message, some with a backup runnable, and most also send a broadcast.
 * Lookups by package, user or app id walk the maps in NSConstants.NotificationTypes order and
 * return the first match.
 */
package com.samsung.android.hostmanager.notification;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import com.samsung.android.app.watchmanager.plugin.libfactory.systemproperty.SystemPropertyFactory;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.aidl.NotificationApp.Key;
import com.samsung.android.hostmanager.aidl.NotificationHistory;
import com.samsung.android.hostmanager.aidl.ReceivedNotificationCountByPackage;
import com.samsung.android.hostmanager.callforward.CallforwardingUtil;
import com.samsung.android.hostmanager.notification.database.NotificationHistoryDbManager;
import com.samsung.android.hostmanager.notification.define.NSConstants;
import com.samsung.android.hostmanager.notification.define.PredefineAppList;
import com.samsung.android.hostmanager.notification.util.BackUpAndRestoreUtil;
import com.samsung.android.hostmanager.notification.util.BroadcastUtil;
import com.samsung.android.hostmanager.notification.util.CscUtil;
import com.samsung.android.hostmanager.notification.util.MessageHandlerUtil;
import com.samsung.android.hostmanager.notification.util.NSLog;
import com.samsung.android.hostmanager.notification.util.NotificationAppListUtil;
import com.samsung.android.hostmanager.notification.util.PackageUtil;
import com.samsung.android.hostmanager.notification.util.PredefineAppUtil;
import com.samsung.android.hostmanager.notification.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class NotificationAppListManager {
    private static final String TAG = "NotificationAppListManager";

    // Notification list types (bit flags)
    private static final int NOTI_TYPE_ALERT = 1;
    private static final int NOTI_TYPE_MORE = 2;
    private static final int NOTI_TYPE_NORMAL = 4;
    private static final int NOTI_TYPE_WATCH = 8;

    /**
     * Passed as the last constructor argument for normal and more apps; watch apps get
     * Integer.MAX_VALUE there instead, and getAppId uses that value to tell watch apps apart.
     */
    private static final int MAX_MORE_APPLICATION = 25;
    /**
     * 7 days x 86,400,000 ms = 604,800,000 ms, the age limit used by
     * getInstalledAppListForLast7Days.
     */
    private static final long WEEK_MILLISECOND = 604800000L;

    private Context mContext = null;
    private String mDeviceId;
    private NotificationHandler mNotificationHandler;

    /**
     * Filled in initAppList from the first-connection MCC and the watch CSC; addToMap marks any
     * package on this list and flags it as managed in the white list.
     */
    private ArrayList<String> mDefaultOnList = null;
    /**
     * Holds a private copy made by setMyAppsSetupWatchAppList; createWatchAppList does nothing
     * while this is null.
     */
    private ArrayList<MyAppsSetup> mMyAppsSetupWatchAppList = null;

    private NotificationAppListManagerInterface mManagerInterface;

    /**
     * Maps are keyed by package name plus user id, so the same package can appear once per user;
     * only the handler thread and the public methods change them, with no locking here.
     */
    private HashMap<Key, NotificationApp> mAlertAppMap = new HashMap<Key, NotificationApp>();
    private HashMap<Key, NotificationApp> mNormalAppMap = new HashMap<Key, NotificationApp>();
    private HashMap<Key, NotificationApp> mMoreAppMap = new HashMap<Key, NotificationApp>();
    private HashMap<Key, NotificationApp> mWatchAppMap = new HashMap<Key, NotificationApp>();
    /**
     * Maps a permission string read from an app's meta-data to the more-list app that declared it,
     * so that adding or removing the watch app whose package name equals that permission can
     * remove or restore the phone app. It is rebuilt from scratch in each createAppList.
     */
    private HashMap<String, NotificationApp> mMetaDataMap = new HashMap<String, NotificationApp>();

    /**
     * Posted by prepareAppList so the created flag is set on the handler after the list-building
     * runnable has run.
     */
    class PrepareAppListRunnable implements Runnable {
        @Override
        public void run() {
            handlePrepareAppList();
        }
    }

    class PrepareWatchAppListRunnable implements Runnable {
        @Override
        public void run() {
            handlePrepareWatchAppList();
        }
    }

    /**
     * Handed to the save and update messages; the handler receives this same instance each time
     * and can run it after saving. It requests a backup with true as the last argument, while
     * handlePrepareAppList calls the same util with false.
     */
    class BackupRunnableForSmartSwitch implements Runnable {
        @Override
        public void run() {
            BackUpAndRestoreUtil.appListBackupForSmartSwitch(mContext, mDeviceId, true);
        }
    }

    private BackupRunnableForSmartSwitch backupRunnableForSmartSwitch = new BackupRunnableForSmartSwitch();

    /**
     * Set by createAppList once all lists are built; handlePrepareAppList only promotes it to
     * mIsListCreated. destroy clears both.
     */
    private boolean mIsListInitialized = false;
    private boolean mIsListCreated = false;

    /**
     * Held in a field because SharedPreferences keeps only a weak reference to registered
     * listeners, so a listener kept nowhere else could be garbage-collected and stop firing.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener mNumberSyncListener = null;

    /**
     * Only stores its arguments; setNotificationHandler must be called before initAppList or any
     * method that posts or sends messages.
     */
    NotificationAppListManager(Context context, String deviceId,
                                      NotificationAppListManagerInterface managerInterface) {
        mContext = context;
        mDeviceId = deviceId;
        mManagerInterface = managerInterface;
    }

    void setNotificationHandler(NotificationHandler notificationHandler) {
        mNotificationHandler = notificationHandler;
    }

    boolean isListCreated() {
        return mIsListCreated;
    }

    /**
     * Clears the four type maps but not mMetaDataMap, which createAppList clears itself.
     */
    private void clearMap() {
        for (int type : NSConstants.NotificationTypes) {
            HashMap<Key, NotificationApp> map = getMapByType(type);
            if (map != null) {
                map.clear();
            }
        }
    }

    /**
     * The in-memory maps are emptied at once, while the database file is deleted later by the
     * handler.
     */
    void removeDb() {
        clearMap();
        MessageHandlerUtil.sendMessageDeleteDbFile(mNotificationHandler);
    }

    /**
     * Drops stored normal-list entries whose package PackageUtil.isNormalApp no longer accepts;
     * the iterator's remove is used so the map can shrink while being walked. The removal is only
     * in memory, no delete message is sent.
     */
    private void reorganizeNormalApp() {
        NSLog.d(TAG, "reorganizeNormalApp", ">>> Enter <<<");
        HashMap<Key, NotificationApp> normalAppMap = getMapByType(NOTI_TYPE_NORMAL);
        if (normalAppMap == null) {
            return;
        }
        try {
            String packageName;
            Iterator<NotificationApp> itr = normalAppMap.values().iterator();
            NotificationApp owner;
            while (itr.hasNext()) {
                owner = itr.next();
                packageName = owner.getPackageName();
                if (!PackageUtil.isNormalApp(owner.getPackageName())) {
                    NSLog.w(TAG, "reorganizeNormalApp", "app is not exist: " + packageName);
                    itr.remove();
                }
            }
        } catch (Exception e) {
            NSLog.e(TAG, "reorganizeNormalApp", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Runs the restore check on the handler, so it is ordered with the other queued database work
     * instead of running on the caller's thread.
     */
    void checkRestoreDataFromSmartSwitch() {
        try {
            mNotificationHandler.post(new Runnable() {
                @Override
                public void run() {
                    NSLog.d(TAG, "checkRestoreDataFromSmartSwitch", "Start Restore runnable!");
                    BackUpAndRestoreUtil.checkRestoreDataFromSmartSwitch(mContext, mDeviceId);
                }
            });
        } catch (Exception e) {
            NSLog.e(TAG, "initAppList", e.getMessage());
        }
    }

    /**
     * Clears the maps, queues a DB version check and one read per list type, then posts a runnable
     * that builds the lists. The runnable is posted after the read requests to the same handler,
     * so when the handler runs its queue in order the maps already hold the stored entries when
     * reorganizeNormalApp and createAppList run. Only the alert read is given the previous DB
     * version.
     */
    void initAppList(final int mPreviousVersionForDb) {
        mDefaultOnList = NotificationAppListUtil.getDefaultOnPackageList(
                mManagerInterface.getMccOnFirstConnection(), CscUtil.getGearCSC(mContext));

        // Registers the number-sync listener before the lists exist; if it fires early,
        // workGreyOutApp simply finds nothing in the empty maps.
        initNumberSyncOnlyATT();

        try {
            clearMap();
            MessageHandlerUtil.sendCheckDbVersion(mNotificationHandler);
            MessageHandlerUtil.sendMessageReadAppData(mNotificationHandler,
                    NOTI_TYPE_ALERT, mPreviousVersionForDb, mAlertAppMap);
            MessageHandlerUtil.sendMessageReadAppData(mNotificationHandler,
                    NOTI_TYPE_NORMAL, mNormalAppMap);
            MessageHandlerUtil.sendMessageReadAppData(mNotificationHandler,
                    NOTI_TYPE_MORE, mMoreAppMap);
            MessageHandlerUtil.sendMessageReadAppData(mNotificationHandler,
                    NOTI_TYPE_WATCH, mWatchAppMap);

            mNotificationHandler.post(new Runnable() {
                @Override
                public void run() {
                    NSLog.d(TAG, "initAppList", "Start CreateAppList runnable!");
                    NSLog.d(TAG, "initAppList", "alert size: " + mAlertAppMap.size());
                    NSLog.d(TAG, "initAppList", "normal size: " + mNormalAppMap.size());
                    NSLog.d(TAG, "initAppList", "more size: " + mMoreAppMap.size());
                    NSLog.d(TAG, "initAppList", "watch size: " + mWatchAppMap.size());

                    // Order matters: stale normal entries are removed first, createAppList adds
                    // the installed apps and sets mIsListInitialized, grey-out and JSON state use
                    // the built maps, and prepareAppList then posts the step that marks the list
                    // created.
                    reorganizeNormalApp();
                    createAppList();
                    updateGreyOutApps();
                    sendAppMarkedStatusWithJsonAll();
                    prepareAppList();
                }
            });
        } catch (Exception e) {
            NSLog.e(TAG, "initAppList", e.getMessage());
        }
    }

    /**
     * Only when the ro.csc.sales_code property matches the code checked here does this register a
     * listener on the encrypted PrefSettings file. When number_sync_register changes to "false",
     * or is missing and so read as the default "false", every number-sync app is un-greyed with
     * its checked state left unchanged (null).
     */
    private void initNumberSyncOnlyATT() {
        String sales = SystemPropertyFactory.getAndroidSystemProperty().get("ro.csc.sales_code");
        if (sales.equalsIgnoreCase("ATT")) {
            SharedPreferences pref = Utils.getEncryptionContext(mContext).getSharedPreferences(
                    "PrefSettings", Context.MODE_PRIVATE);
            SharedPreferences.OnSharedPreferenceChangeListener listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
                    NSLog.i(TAG, "onSharedPreferenceChanged key " + key);
                    if (key.equals("number_sync_register")) {
                        String value = sp.getString(key, "false");
                        NSLog.d(TAG, "OnSharedPreferenceChangeListener", "value: " + value);
                        if (value.equals("false")) {
                            workGreyOutApp(false, null);
                        }
                    }
                }
            };
            mNumberSyncListener = listener;
            pref.registerOnSharedPreferenceChangeListener(listener);
        }
    }

    /**
     * Order matters: the watch list is built first, only when the watch app icons are saved, so it
     * exists when createMoreAppList skips phone apps whose permission matches an installed watch
     * app. Call handling and virtual names are settled on the alert and normal lists before the
     * more list is built.
     */
    private void createAppList() {
        NSLog.i(TAG, "createAppList", ">>> Enter <<<");
        mMetaDataMap.clear();

        if (Utils.isWatchAppIconSaved(mContext, mDeviceId)) {
            createWatchAppList();
        }

        createNormalAppList();
        checkCallApps();
        updateVirtualAppName();
        createMoreAppList();

        mIsListInitialized = true;
    }

    /**
     * Adds each watch app that has the notification privilege and is not yet in the watch map,
     * using Integer.MAX_VALUE as its max byte so getAppId gives it a watch app id. The list is
     * copied to an array first and null entries are skipped. During createAppList mMetaDataMap has
     * just been cleared, so replacePermissionApp finds nothing; when reached later through
     * prepareWatchAppList it can remove the matching phone app from the more list.
     */
    private void createWatchAppList() {
        if (mMyAppsSetupWatchAppList == null) {
            NSLog.e(TAG, "createWatchAppList", "mMyAppsSetupWatchAppList is null");
            return;
        }

        MyAppsSetup[] array = new MyAppsSetup[mMyAppsSetupWatchAppList.size()];
        mMyAppsSetupWatchAppList.toArray(array);

        for (MyAppsSetup owner : array) {
            if (owner == null) {
                continue;
            }
            if (owner.getNotiPrivilege() == true) {
                NotificationApp existApp = NotificationAppListUtil.isExistApp(mWatchAppMap, owner.getPackageName());
                if (existApp == null) {
                    NSLog.d(TAG, "createWatchAppList", "add " + owner.getName());
                    NotificationApp app = new NotificationApp(
                            owner.getPackageName(), owner.getName(), Integer.MAX_VALUE, owner.getImageName());
                    replacePermissionApp(app.getPackageName(), true);
                    addToMap(NOTI_TYPE_WATCH, app, false);
                }
            }
        }
        NSLog.d(TAG, "WatchAppList size: " + mWatchAppMap.size());
    }

    /**
     * Besides answering, records the app's meta-data permission in mMetaDataMap, so a later watch
     * app add or remove can find this phone app. Returns true only when the permission exists and
     * a watch app whose package name equals it is already stored for the same user id; callers
     * then leave the app out of the more list.
     */
    private boolean isInstalledWatchApp(final NotificationApp app) {
       final String permission = PackageUtil.getPermissionFromMetaData(mContext, app.getPackageName());
       if (permission != null) {
          mMetaDataMap.put(permission, app);
          if (NotificationAppListUtil.isExistApp(mWatchAppMap, permission, app.getUserId()) != null) {
             NSLog.e(TAG, "isInstalledWatchApp", "have perm & wapp - do not add to more");
             return true;
          } else {
             NSLog.d(TAG, "isInstalledWatchApp", "have permission & but don't have wapp");
             return false;
          }
       }
       return false;
    }

    /**
     * permission is the watch app's package name, looked up in mMetaDataMap. When a watch app is
     * added, the linked phone app is removed from the more list; when one is removed, the phone
     * app is added back with the apps-installed-in-the-future setting. Nothing happens if no phone
     * app is linked or it is no longer installed for user 0, and the result is true only when the
     * more list changed.
     */
    private boolean replacePermissionApp(final String permission, final boolean isWatchAppAdded) {
       boolean ret = false;
       if (mMetaDataMap != null) {
          NotificationApp noti = mMetaDataMap.get(permission);
          if (noti != null) {
             if (PackageUtil.isInstalledApp(mContext, noti.getPackageName(), 0)) {
                if (isWatchAppAdded) {
                   NSLog.w(TAG, "replacePermissionApp", "remove from more app : " + noti.getPackageName());
                   ret = removeApp(noti, NOTI_TYPE_MORE);
                } else {
                   NSLog.w(TAG, "replacePermissionApp", "add to more app : " + noti.getPackageName());
                   addToMap(NOTI_TYPE_MORE, noti, /*isApplyFutureSetting=*/true);
                   ret = true;
                }
             } else {
                NSLog.w(TAG, "replacePermissionApp", "more app is not installed : " + noti.getPackageName());
             }
          }
       }
       return ret;
    }

    /**
     * Runs only when Utils.isSamsungDevice is true. For each installed package that
     * PackageUtil.isNormalApp accepts, builds a candidate with its label and lets
     * NotificationAppListUtil.checkNormalApp decide whether an app should be added; addToMap
     * ignores keys already loaded from the database. A package that disappears between listing and
     * lookup throws NameNotFoundException and is only skipped.
     */
    private void createNormalAppList() {
        if (!Utils.isSamsungDevice()) {
            return;
        }

        NotificationApp temp = null;
        List<PackageInfo> packageInfo = PackageUtil.getInstalledPackages(mContext);
        for (PackageInfo info : packageInfo) {
            try {
                String packageName = info.packageName;

                if (PackageUtil.isNormalApp(packageName)) {
                    NSLog.d(TAG, "createNormalAppList", "packageName: " + packageName);
                    ApplicationInfo ai = mContext.getPackageManager().getApplicationInfo(packageName, 0);
                    String applicationName = (String) mContext.getPackageManager().getApplicationLabel(ai);
                    temp = new NotificationApp(packageName, applicationName, MAX_MORE_APPLICATION);
                    NotificationApp noti = NotificationAppListUtil.checkNormalApp(mContext, mNormalAppMap, temp);
                    if (noti != null) {
                        addToMap(NOTI_TYPE_NORMAL, noti, false);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        NSLog.d(TAG, "createNormalAppList", "Complete size: " + mNormalAppMap.size());
    }

    /**
     * Takes applicable apps from PackageUtil, reading package and label from the activity info or
     * else the service info. An entry with neither keeps the empty package name and goes through
     * the same checks. Excluded and virtual packages are skipped, as are apps whose meta-data
     * permission matches an installed watch app. Existing entries are updated through
     * updateAppIfExists and only new ones reach addToMap. Apps of other user ids and the
     * non-vendor phone entry are added afterwards.
     */
    private void createMoreAppList() {
        NSLog.i(TAG, "createMoreAppList", ">>> Enter <<<");

        final List<ResolveInfo> applications = PackageUtil.getListOfApplicableApps(mContext);

        if (applications != null) {
            for (ResolveInfo app : applications) {
                String packageName = "";
                String applicationName = "";

                if (app.activityInfo != null) {
                    packageName = app.activityInfo.applicationInfo.packageName;
                    applicationName = app.activityInfo.applicationInfo.loadLabel(mContext.getPackageManager()).toString();
                } else if (app.serviceInfo != null) {
                    packageName = app.serviceInfo.applicationInfo.packageName;
                    applicationName = app.serviceInfo.applicationInfo.loadLabel(mContext.getPackageManager()).toString();
                }

                if (!PackageUtil.isExcludeApp(packageName)) {
                    if (PackageUtil.isVirtualApp(mContext, packageName)) {
                        NSLog.w(TAG, "createMoreAppList", packageName + " is normal app.");
                    } else {
                        NotificationApp noti = new NotificationApp(
                                packageName, applicationName, MAX_MORE_APPLICATION);
                        if (isInstalledWatchApp(noti)) {
                             NSLog.w(TAG, "createMoreAppList", "have meta & installed wapp." +
                                                                    " so ignore to add!!");
                             continue;
                        }
                        if (!NotificationAppListUtil.updateAppIfExists(mContext, noti, mMoreAppMap)) {
                            addToMap(NOTI_TYPE_MORE, noti, false);
                        }
                    }
                } else {
                    NSLog.w(TAG, "createMoreAppList", packageName + " is exclude app.");
                }
            }
        }

        updateMoreAppListForKnox();
        updateMoreAppListForNonSamsung();
    }

    /**
     * Posts instead of calling handlePrepareAppList directly, so it runs after anything already
     * queued on the handler.
     */
    private void prepareAppList() {
        if (mNotificationHandler != null) {
            mNotificationHandler.post(new PrepareAppListRunnable());
        } else {
            NSLog.e(TAG, "mNotificationHandler null");
        }
    }

    /**
     * The created flag is only set if createAppList has finished, so isExistAndMarked keeps
     * returning null while the lists are incomplete or after destroy.
     */
    private void handlePrepareAppList() {
        NSLog.d(TAG, "handlePrepareAppList", "mIsListInitialized: " + mIsListInitialized);

        if (mIsListInitialized) {
            NSLog.d(TAG, "handlePrepareAppList", "Completed create app list");
            mIsListCreated = true;

            BroadcastUtil.notifyListCreated(mContext);
            BackUpAndRestoreUtil.appListBackupForSmartSwitch(mContext, mDeviceId, false);
        }
    }

    void prepareWatchAppList() {
        if (mNotificationHandler != null) {
            mNotificationHandler.post(new PrepareWatchAppListRunnable());
        } else {
            NSLog.e(TAG, "mNotificationHandler null");
        }
    }

    /**
     * Rebuilds only the watch list and broadcasts an update; the other maps are left as they are.
     */
    private void handlePrepareWatchAppList() {
        NSLog.i(TAG, "handlePrepareWatchAppList", ">>> Enter <<<");
        createWatchAppList();
        BroadcastUtil.notifyListUpdated(mContext);
    }

    /**
     * Collects marked apps from every type map in NSConstants.NotificationTypes order, so an app
     * stored under two user ids appears once per entry.
     */
    ArrayList<NotificationApp> getMarkedAppList() {
        ArrayList<NotificationApp> ret = new ArrayList<NotificationApp>();
        for (int type : NSConstants.NotificationTypes) {
            HashMap<Key, NotificationApp> map = getMapByType(type);
            ret.addAll(NotificationAppListUtil.getMarkedAppList(map));
        }
        return ret;
    }

    /**
     * Stores a copy, so later changes to the caller's list do not change what createWatchAppList
     * and updateAppName read.
     */
    void setMyAppsSetupWatchAppList(ArrayList<MyAppsSetup> mMyAppsSetupWatchAppList) {
        this.mMyAppsSetupWatchAppList = new ArrayList<MyAppsSetup>(mMyAppsSetupWatchAppList);
    }

    /**
     * Adds the app only if its (package, user id) key is not yet in the map of that type; a
     * duplicate is silently ignored and no database message is sent. Default-on packages are
     * always marked and whitelisted; otherwise the mark comes from the
     * apps-installed-in-the-future setting when isApplyFutureSetting is true and stays as given
     * when it is false. The type and app id are set before the map put and the add message, so the
     * stored copy carries both. A ConcurrentModificationException is only logged and leaves the
     * app out.
     */
    private void addToMap(int type, NotificationApp noti, boolean isApplyFutureSetting) {
        try {
            HashMap<Key, NotificationApp> map = getMapByType(type);
            if (map != null) {
                Key key = new Key(noti.getPackageName(), noti.getUserId());
                if (map.get(key) == null) {
                    if (NotificationAppListUtil.isDefaultOnApp(mDefaultOnList, noti.getPackageName())) {
                        noti.setMark(true);
                        noti.setIsManagedInWhiteList(true);
                    } else {
                        if (isApplyFutureSetting)
                            noti.setMark(mManagerInterface
                                    .getAppsInstalledInTheFutureSetting());
                        noti.setIsManagedInWhiteList(false);
                    }

                    noti.setAppType(type);
                    noti.setAppId(getAppId(noti));
                    map.put(key, noti);
                    MessageHandlerUtil.sendMessageAddAppData(mNotificationHandler, type, noti);
                    NSLog.d(TAG, "addToMap", "added: [" + noti.getPackageName() + "  /  " + noti.getUserId() + "] to: " + NSConstants.getTypeString(type));
                }
            }
        } catch (ConcurrentModificationException e) {
            NSLog.w(TAG, "addToMap", "fail: " + noti.getPackageName() + ", Exception" + e.toString());
        }
    }

    /**
     * Watch apps (max byte Integer.MAX_VALUE) get a watch app id. User 0 apps use the predefined
     * id when getPredefinedAppId returns something other than -1, and all others, including every
     * app of another user, get a generated id.
     */
    private int getAppId(NotificationApp app) {
        if (app.getMaxByte() == Integer.MAX_VALUE) { // Watch App
            return Utils.generateWatchAppID(app);
        }

        int predefinedAppID = -1;

        if (app.getUserId() == 0) {
            predefinedAppID = Utils.getPredefinedAppId(app.getPackageName());
        }

        if (predefinedAppID != -1) {
            return predefinedAppID;
        }

        return generateAppID(app);
    }

    /**
     * hashCode % 32517 keeps the sign of the hash, so it lies in -32516..32516, and adding 250 +
     * 32767 gives 501..65533; for example a hash of 100 gives 33117. Apps of other users hash the
     * package name with the user id appended, so each user gets a different id. On a clash with an
     * id in the alert, normal or more map the id is raised by one, and once it reaches 65535 it
     * wraps to 250.
     */
    private int generateAppID(NotificationApp app) {
        int appId = 0;

        if (app.getUserId() == 0) {
            appId = ((app.getPackageName().hashCode() % 32517) + 250 + Short.MAX_VALUE);
        } else {
            appId = (((app.getPackageName() + app.getUserId()).hashCode() % 32517) + 250 + Short.MAX_VALUE);
        }

        while (NotificationAppListUtil.isExistAppId(mAlertAppMap, app, appId) || NotificationAppListUtil.isExistAppId(mNormalAppMap, app, appId) || NotificationAppListUtil.isExistAppId(mMoreAppMap, app, appId)) {
            if (appId < 65535) {
                appId++;
            } else {
                appId = 250;
            }
        }

        return appId;
    }

    /**
     * Runs only when Utils.isSamsungDevice is true. When Utils.isCMCEnabled is true and the alert
     * list has no "call" entry, a virtual call app built on com.android.phone is added. The missed
     * call and voicemail entries are then always folded into it.
     */
    private void checkCallApps() {
        NSLog.i(TAG, "checkCallApps", ">>> Enter <<<");

        if (Utils.isSamsungDevice()) {
            if (Utils.isCMCEnabled(mContext)) {
                if (!PackageUtil.isContainsPackage(mAlertAppMap, "call")) {
                    NSLog.w(TAG, "checkCallApps", "Call is not exist.");
                    NotificationApp call = NotificationAppListUtil.createVirtualApp(mContext, "com.android.phone", "call");
                    addToMap(NOTI_TYPE_ALERT, call, false);
                }
            }

            combineMissedCallAndVoiceMailToCall();
        }
    }

    /**
     * Removes the missedcall and voicemail entries from the normal list, and from the database
     * through removeApp, for user 0.
     */
    private void combineMissedCallAndVoiceMailToCall() {
        List<String> arrayList = Arrays.asList(new String[] {
            "missedcall", "voicemail"});

        for (String item : arrayList) {
            if (PackageUtil.isContainsPackage(mNormalAppMap, item)) {
                NSLog.w(TAG, "combineMissedCallAndVoiceMailToCall", item + " have to be removed");
                removeApp(getNotificationApp(item, 0), NOTI_TYPE_NORMAL);
            }
        }
    }

    /**
     * Runs only when Utils.isSamsungDevice is true. User 0 is skipped because createMoreAppList
     * already covered it, and for each other user every applicable app not excluded by
     * isKnoxExcludeApp is added to the more list under that user id. This path reads activityInfo
     * directly. The label comes from the localized name of the virtual package, falling back to
     * the app's own label when empty; for an entry that already exists only the label is refreshed
     * in memory.
     */
    private void updateMoreAppListForKnox() {
        if (Utils.isSamsungDevice()) {
            List<Integer> userList = Utils.getUserIds(mContext);
            for (int user : userList) {
                if (user == 0) {
                    continue;
                }

                NSLog.d(TAG, "updateMoreAppListForKnox", "Get applications for user : " + user);

                final List<ResolveInfo> applications = PackageUtil.getListOfApplicableApps(mContext, user);

                if (applications != null) {
                    for (ResolveInfo app : applications) {
                        String packageName = app.activityInfo.applicationInfo.packageName;

                        if (PackageUtil.isKnoxExcludeApp(packageName)) {
                            continue;
                        }
                        String applicationName = Utils.getLocaleApplicationLabel(mContext, PredefineAppUtil.convertToVirtualPackageName(mContext, packageName));

                        if (TextUtils.isEmpty(applicationName)) {
                            applicationName = app.activityInfo.applicationInfo.loadLabel(mContext.getPackageManager()).toString();
                        }

                        NotificationApp existApp = NotificationAppListUtil.isExistApp(mMoreAppMap, packageName, user);

                        if (existApp != null) {
                            existApp.setLabel(applicationName);
                        } else {
                            NotificationApp noti = new NotificationApp(
                                    user, packageName, applicationName, MAX_MORE_APPLICATION);
                            NSLog.d(TAG, "updateMoreAppListForKnox", "packageName: " + packageName + ", label: " + applicationName);
                            addToMap(NOTI_TYPE_MORE, noti, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs only when Utils.isSamsungDevice is false and adds one phone entry to the more list. The
     * com.android.phone lookup comes first, so if it is missing the NameNotFoundException skips
     * the whole step, including the branch for the manufacturer named in the check, which adds
     * com.android.mms.service instead.
     */
    private void updateMoreAppListForNonSamsung() {
        if (!Utils.isSamsungDevice()) {
            PackageManager pm = mContext.getPackageManager();
            try {
                ApplicationInfo ai = pm.getApplicationInfo("com.android.phone", 0);
                String applicationName;
                NotificationApp app;
                if (Build.MANUFACTURER.equalsIgnoreCase("vivo")) {
                    NSLog.d(TAG, "[vivo] detected - add mms service app to list");
                    ai = pm.getApplicationInfo("com.android.mms.service", 0);
                    applicationName = pm.getApplicationLabel(ai).toString();
                    app = new NotificationApp("com.android.mms.service", applicationName, MAX_MORE_APPLICATION);
                } else {
                    applicationName = pm.getApplicationLabel(ai).toString();
                    app = new NotificationApp("com.android.phone", applicationName, MAX_MORE_APPLICATION);
                }
                if (!NotificationAppListUtil.updateAppIfExists(mContext, app, mMoreAppMap)) {
                    addToMap(NOTI_TYPE_MORE, app, false);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing unless the device has the number-sync feature. Registered and switched on:
     * incoming-call apps are greyed out and checked, while the other number-sync apps are
     * un-greyed. Registered but switched off: all are greyed out and unchecked. Not registered:
     * all are un-greyed with their checked state left as it is (null).
     */
    void updateGreyOutApps() {
        if (!CallforwardingUtil.hasNumberSyncFeature(mContext, mDeviceId)) {
            return;
        }

        final boolean ONLINE_STATE = Utils.isNumberSyncRegistered(mDeviceId);
        final boolean SETTING_STATE = Utils.isNumberSyncOnOff(mDeviceId);
        NSLog.i(TAG, "updateGreyOutApps", "NumberSyncRegister : " + ONLINE_STATE + ", NumberSyncOnOff : " +  SETTING_STATE);

        if (ONLINE_STATE) {
            if (SETTING_STATE) {
                greyOutAndMarkOnlyIncomingCallApps();
            } else {
                workGreyOutApp(true, false);
            }
        } else {
            workGreyOutApp(false, null);
        }
    }

    /**
     * Each incoming-call package is looked up in the alert list first and only if setGreyOutApp
     * finds nothing there in the more list, so a package in both lists is changed only in the
     * alert list.
     */
    private void greyOutAndMarkOnlyIncomingCallApps() {
        for (String packageName : PredefineAppList.INCOMING_CALL_PACKAGES) {
            if (!NotificationAppListUtil.setGreyOutApp(mAlertAppMap, packageName, true, true, mDeviceId)) {
                NotificationAppListUtil.setGreyOutApp(mMoreAppMap, packageName, true, true, mDeviceId);
            }
        }

        for (String packageName : PredefineAppList.NUMBER_SYNC_NORMAL_PACKAGE) {
            NotificationAppListUtil.setGreyOutApp(mNormalAppMap, packageName, false, null, mDeviceId);
        }

        for (String packageName : PredefineAppList.getThirdPartyMessagePackages()) {
            NotificationAppListUtil.setGreyOutApp(mMoreAppMap, packageName, false, null, mDeviceId);
        }

    }
    /**
     * Applies one grey-out state and optional checked value to every number-sync package:
     * incoming-call packages in the alert list or else the more list, normal-list packages and
     * third-party message apps in the more list. A null isChecked passes on to setGreyOutApp.
     */
    private void workGreyOutApp(boolean isGreyOut, Boolean isChecked) {
        for (String packageName : PredefineAppList.INCOMING_CALL_PACKAGES) {
            if (!NotificationAppListUtil.setGreyOutApp(mAlertAppMap, packageName, isGreyOut, isChecked, mDeviceId)) {
                NotificationAppListUtil.setGreyOutApp(mMoreAppMap, packageName, isGreyOut, isChecked, mDeviceId);
            }
        }

        for (String packageName : PredefineAppList.NUMBER_SYNC_NORMAL_PACKAGE) {
            NotificationAppListUtil.setGreyOutApp(mNormalAppMap, packageName, isGreyOut, isChecked, mDeviceId);
        }

        for (String packageName : PredefineAppList.getThirdPartyMessagePackages()) {
            NotificationAppListUtil.setGreyOutApp(mMoreAppMap, packageName, isGreyOut, isChecked, mDeviceId);
        }
    }

    /**
     * Only alert and normal entries are passed to checkAndSendJson; more and watch apps are not
     * sent here.
     */
    private void sendAppMarkedStatusWithJsonAll() {
        ArrayList<NotificationApp> allList = new ArrayList<NotificationApp>();

        allList.addAll(mAlertAppMap.values());
        allList.addAll(mNormalAppMap.values());

        for (NotificationApp list : allList) {
            NotificationAppListUtil.checkAndSendJson(list, mDeviceId);
        }
    }

    /**
     * Returns null until the list is created, for an empty package name, when bACLMode is false,
     * or when the package's block status is checked. type is a bit mask searched in the order
     * normal, more, alert, watch, and only the more list uses the given userId; the others look up
     * user 0. A found but unmarked app also gives null. For example, type 6 with the app only in
     * the more list and unmarked returns null.
     */
    NotificationApp isExistAndMarked(boolean bACLMode, int userId, String packageName, int type) {
        NotificationApp result = null;

        if (!isListCreated()) {
            return result;
        } else if (TextUtils.isEmpty(packageName)) {
            NSLog.e(TAG, "isExistAndMarked", "packageName is null");
            return result;
        } else if (!bACLMode) {
            NSLog.w(TAG, "isExistAndMarked", "Notifications are disabled");
            return result;
        } else if (NotificationAppListUtil.isCheckedBlockStatus(mContext, packageName)) {
            return result;
        }

        if ((type & NOTI_TYPE_NORMAL) == NOTI_TYPE_NORMAL) {
            result = NotificationAppListUtil.isExistApp(mNormalAppMap, packageName, 0);
        }

        if (result == null && (type & NOTI_TYPE_MORE) == NOTI_TYPE_MORE) {
            result = NotificationAppListUtil.isExistApp(mMoreAppMap, packageName, userId);
        }

        if (result == null && (type & NOTI_TYPE_ALERT) == NOTI_TYPE_ALERT) {
            result = NotificationAppListUtil.isExistApp(mAlertAppMap, packageName, 0);
        }

        if (result == null && (type & NOTI_TYPE_WATCH) == NOTI_TYPE_WATCH) {
            result = NotificationAppListUtil.isExistApp(mWatchAppMap, packageName, 0);
        }

        if ((result != null) && !result.getMark()) {
            return null;
        }

        return result;
    }

    /**
     * Replaces the whole map of one type with the caller's list and asks the handler to delete the
     * stored app list before saving the new map. Entries go straight into the map, so app type,
     * app id and marks are not recomputed as they are in addToMap, and with duplicate keys the
     * later entry wins. An unknown type does nothing.
     */
    void setNotificationAppList(int type, ArrayList<NotificationApp> list) {
        NSLog.d(TAG, "setNotificationAppList " + NSConstants.getTypeString(type));

        HashMap<Key, NotificationApp> mapOfApps = getMapByType(type);

        if (mapOfApps != null) {
            mapOfApps.clear();
            MessageHandlerUtil.sendMessageDeleteAppList(mNotificationHandler);
            for (NotificationApp noti : list) {
                mapOfApps.put(new Key(noti.getPackageName(), noti.getUserId()), noti);
            }

            MessageHandlerUtil.sendMessageSaveAllAppList(mNotificationHandler,
                    backupRunnableForSmartSwitch, type, mapOfApps);
        }
    }

    /**
     * Package names are compared after trimming, and only the first matching watch app is changed.
     * The broadcast carries the caller's untrimmed name. Returns false when no watch app matches.
     */
    boolean setWatchAppMarked(String packageName, boolean mark) {
        boolean ret = false;
        HashMap<Key, NotificationApp> list = getMapByType(NOTI_TYPE_WATCH);
        if (list != null) {
            String trimmedPackageName = packageName.trim();
            for (NotificationApp item : list.values()) {
                if (item.getPackageName().trim().equals(trimmedPackageName)) {
                    NSLog.i(TAG, "setWatchAppMarked",
                            "app :" + item.getLabel() +
                            "packageName: " + item.getPackageName() +
                            ", marked: " + mark +
                            ", old mark: " + item.getMark());
                    item.setMark(mark);
                    BroadcastUtil.notifyGearAppMarkStateUpdated(mContext, packageName, mark);
                    MessageHandlerUtil.sendMessageUpdateAppMarked(mNotificationHandler, backupRunnableForSmartSwitch, item);
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Returns null for any value other than the four single-bit types, including -1 and combined
     * masks, so callers check for null or pass a positive type.
     */
    private HashMap<Key, NotificationApp> getMapByType(int type) {
        HashMap<Key, NotificationApp> _map = null;
        switch (type) {
            case NOTI_TYPE_ALERT :
                _map = mAlertAppMap;
                break;
            case NOTI_TYPE_NORMAL :
                _map = mNormalAppMap;
                break;
            case NOTI_TYPE_MORE :
                _map = mMoreAppMap;
                break;
            case NOTI_TYPE_WATCH:
                _map = mWatchAppMap;
                break;
            default :
                break;
        }
        return _map;
    }

    /**
     * Non-watch maps are marked through setMarkedAll with the device id, while watch apps go
     * through their own util. One update-all message then stores mark as 1 or 0 with its source.
     */
    void setMarkedAll(boolean mark, String from) {
        NSLog.d(TAG, "setMarkedAll", ">>> Enter <<<");

        for (int type : NSConstants.NotificationTypes) {
           if (type == NOTI_TYPE_WATCH) continue;
           HashMap<Key, NotificationApp> map = getMapByType(type);

            if (map != null && map.size() > 0) {
                NotificationAppListUtil.setMarkedAll(map, mDeviceId, mark, from);
            }
        }
        NotificationAppListUtil.setMarkedAllWatchApps(mContext, mWatchAppMap, mark, from);
        MessageHandlerUtil.sendMessageUpdateMarkForAll(mNotificationHandler,
                                    backupRunnableForSmartSwitch, (int) (mark ? 1 : 0), from);
    }

    /**
     * Call app ids are mapped to 10 before any lookup. A type of -1 applies the mark to every type
     * map, since the same app id may exist in more than one list.
     */
    void setAppMarked(int type, int appId, boolean mark, int from) {
        NSLog.d(TAG, "setAppMarked", "type: " + type + ", appId: " + appId +
                                              ", marked: " + mark + ", fromWhere: " + from);

        if (PackageUtil.isCallAppId(appId)) {
            NSLog.w(TAG, "setAppMarked", "change to Call appId");
            appId = 10;
        }

        if (type == -1) {
            NSLog.d(TAG, "setAppMarked", "requested to block the notification from watch.");
            for (int eachType : NSConstants.NotificationTypes) {
                actionSetAppMarked(eachType, appId, mark, from);
            }
        } else {
            actionSetAppMarked(type, appId, mark, from);
        }
    }

    /**
     * Updates every entry with the matching app id instead of stopping at the first, so all
     * entries sharing that id get the mark. Each one sends its JSON state, a broadcast and a
     * stored update.
     */
    private void actionSetAppMarked(final int type, final int appId, final boolean mark, final int from) {
        HashMap<Key, NotificationApp> map = getMapByType(type);
        if (map != null) {
            for (NotificationApp noti : map.values()) {
                if (noti.getAppId() == appId) {
                    NSLog.d(TAG, "actionSetAppMarked",
                            noti.getLabel() + " / " + noti.getPackageName() + " / " +
                            mark + " / " + from + " / oldMark: " + noti.getMark());
                    noti.setMarkFromWhere(mark, from);
                    NotificationAppListUtil.checkAndSendJson(noti, mDeviceId);
                    BroadcastUtil.notifyListItemUpdated(mContext, appId, mark, from);
                    MessageHandlerUtil.sendMessageUpdateAppMarked(mNotificationHandler,
                    					backupRunnableForSmartSwitch, noti);
                }
            }
        }
    }

    /**
     * Only the alert and normal lists hold virtual apps, so only their names are refreshed while
     * the lists are being built.
     */
    private void updateVirtualAppName() {
        NSLog.d(TAG, "updateVirtualAppName", ">>> Enter <<<");
        NotificationAppListUtil.updateAppName(mContext, getMapByType(NOTI_TYPE_ALERT));
        NotificationAppListUtil.updateAppName(mContext, getMapByType(NOTI_TYPE_NORMAL));
    }

    /**
     * Refreshes names in every list, watch names coming from the MyAppsSetup list, then saves all
     * maps and broadcasts once.
     */
    void updateAppName() {
        NSLog.d(TAG, "updateAppName", ">>> Enter <<<");

        for (int type : NSConstants.NotificationTypes) {
            if (type == NOTI_TYPE_WATCH) {
                NotificationAppListUtil.updateWatchAppName(getMapByType(type), mMyAppsSetupWatchAppList);
            } else {
                NotificationAppListUtil.updateAppName(mContext, getMapByType(type));
            }
        }

        saveAllAppList();
        BroadcastUtil.notifyAppNameUpdated(mContext);
    }

    /**
     * Queues one save per type, each with the backup runnable.
     */
    private void saveAllAppList() {
        for (int type : NSConstants.NotificationTypes) {
            MessageHandlerUtil.sendMessageSaveAllAppList(mNotificationHandler,
                    backupRunnableForSmartSwitch, type, getMapByType(type));
        }
    }

    /**
     * If checkNormalApp returns an app, it goes into the normal list and the same package leaves
     * the more list. Otherwise an app with a launcher intent for its user, not yet in the more
     * list, goes into the more list and leaves the normal list, unless its meta-data permission
     * matches an installed watch app. New entries take the apps-installed-in-the-future setting.
     * from is not used.
     */
    void checkAndAddApp(NotificationApp newApp, int from) {
        NSLog.d(TAG, "checkAndAddApp", "packageName: " + newApp.getPackageName() +
                                                ", userId: " + newApp.getUserId());

        NotificationApp defaultApp = NotificationAppListUtil.checkNormalApp(mContext, mNormalAppMap, newApp);
        if (defaultApp != null) {
            addToMap(NOTI_TYPE_NORMAL, defaultApp, true);
            removeApp(newApp, NOTI_TYPE_MORE);
            BroadcastUtil.notifyListUpdated(mContext);
        } else {
            if (PackageUtil.hasLauncherIntent(mContext, newApp.getPackageName(), newApp.getUserId())) {
                NotificationApp existApp = NotificationAppListUtil.isExistApp(mMoreAppMap, newApp.getPackageName(), newApp.getUserId());
                if (existApp == null) {
                    NSLog.d(TAG, "checkAndAddApp", "Added to more list");
                   if (isInstalledWatchApp(newApp)) {
                       NSLog.w(TAG, "checkAndAddApp", "have meta & installed wapp." +
                                                               " so ignore to add!!");
                       return;
                   }

                    addToMap(NOTI_TYPE_MORE, newApp, true);
                    removeApp(newApp, NOTI_TYPE_NORMAL);
                    BroadcastUtil.notifyListUpdated(mContext);
                    NSLog.d(TAG, "checkAndAddApp", "Added to more list");
                }
            }
        }
    }

    /**
     * Ignored when the package is already in the watch list for any user. The mark set from `from`
     * is then replaced by the apps-installed-in-the-future setting in addToMap, unless the package
     * is default-on. The phone app linked by permission leaves the more list, and the whole watch
     * list is saved.
     */
    void checkAndAddWatchApp(NotificationApp newApp, int from) {
        NSLog.d(TAG, "checkAndAddWatchApp", "packageName: " + newApp.getPackageName() +
                                                      ", userId: " + newApp.getUserId());
        if (NotificationAppListUtil.isExistApp(mWatchAppMap, newApp.getPackageName()) == null) {
            newApp.setMarkFromWhere(true, from);
            addToMap(NOTI_TYPE_WATCH, newApp, /*isApplyFutureSetting=*/true);
            replacePermissionApp(newApp.getPackageName(), /*isWatchAppAdded=*/true);
            MessageHandlerUtil.sendMessageSaveAllAppList(mNotificationHandler,
                    backupRunnableForSmartSwitch, NOTI_TYPE_WATCH, mWatchAppMap);
            BroadcastUtil.notifyGearAppListUpdated(mContext, newApp.getPackageName(), newApp.getGearIconImageFileName());
        }
    }

    /**
     * For a watch app, the linked phone app is put back in the more list before the watch entry is
     * removed. Removal only happens if the package is in the old type's map, and the list-updated
     * broadcast is sent only when the removal succeeded.
     */
    void checkAndRemoveApp(NotificationApp newApp, int oldType) {
        NSLog.d(TAG, "checkAndRemoveApp", "type: " + NSConstants.getTypeString(oldType) +
                        ", packageName: " + newApp.getPackageName() + ", userId: " + newApp.getUserId());
        boolean result = false;
        if (oldType == NOTI_TYPE_WATCH)
            replacePermissionApp(newApp.getPackageName(), /*isWatchAppAdded=*/false);

        if (PackageUtil.isContainsPackage(getMapByType(oldType), newApp.getPackageName())) {
            result = removeApp(newApp, oldType);
        }

        if (result) {
            BroadcastUtil.notifyListUpdated(mContext);
        }
        NSLog.d(TAG, "checkAndRemoveApp", "remove " + (result ? "success" : "fail"));
    }

    /**
     * The map entry is removed first and the database delete is queued only if the map held it, so
     * a missing app sends no message.
     */
    private boolean removeApp(NotificationApp noti, int oldType) {
        NSLog.d(TAG, "removeApp", noti.getLabel() + " , " + noti.getPackageName());
        if (NotificationAppListUtil.removeAppOnMap(getMapByType(oldType), noti)) {
            MessageHandlerUtil.sendMessageDeleteApp(mNotificationHandler, noti);
            return true;
        }
        return false;
    }

    /**
     * type is a bit mask; results are added in the order alert, normal, watch, more. For example
     * 15 returns all four lists, and sorting, when asked for, is done by
     * NotificationAppListUtil.sortingAppList.
     */
    ArrayList<NotificationApp> getNotificationList(int type, boolean isNeededSorting) {
        ArrayList<NotificationApp> retList = new ArrayList<NotificationApp>();

        if ((type & NOTI_TYPE_ALERT) == NOTI_TYPE_ALERT) retList.addAll(mAlertAppMap.values());
        if ((type & NOTI_TYPE_NORMAL) == NOTI_TYPE_NORMAL) retList.addAll(mNormalAppMap.values());
        if ((type & NOTI_TYPE_WATCH) == NOTI_TYPE_WATCH) retList.addAll(mWatchAppMap.values());
        if ((type & NOTI_TYPE_MORE) == NOTI_TYPE_MORE) retList.addAll(mMoreAppMap.values());

        if (isNeededSorting) {
            ArrayList<NotificationApp> sortedList = NotificationAppListUtil.sortingAppList(retList);

            return sortedList;
        }

        return retList;
    }

    /**
     * The geofencing package and this app's own package are not stored in any list, so each call
     * builds a fresh user 0 entry with its predefined id. Other packages are searched in the first
     * list that holds them. A com.android.server.telecom miss is retried as com.android.phone,
     * since calls are listed under that package.
     */
    NotificationApp getNotificationApp(String packageName, int userId) {
        NotificationApp result = null;
        final String GEOFENCING_PACKAGE_NAME = "com.sec.android.GeoLookout";
        final String NOTI_APP_PACKAGE_NAME = mContext.getPackageName();

        if (packageName.equals(GEOFENCING_PACKAGE_NAME)) {
            result = new NotificationApp();
            result.setPackageName(GEOFENCING_PACKAGE_NAME);
            result.setUserId(0);
            result.setAppId(Utils.getPredefinedAppId(GEOFENCING_PACKAGE_NAME));
        } else if (packageName.equals(NOTI_APP_PACKAGE_NAME)) {
            result = new NotificationApp();
            result.setPackageName(NOTI_APP_PACKAGE_NAME);
            result.setUserId(0);
            result.setAppId(Utils.getPredefinedAppId(NOTI_APP_PACKAGE_NAME));
        } else {
            int type = getNotificationType(packageName, userId);

            if (type > 0) {
                result = NotificationAppListUtil.getNotificationApp(getMapByType(type), packageName, userId);
            }

            if (result == null) {
                if ("com.android.server.telecom".equals(packageName)) {
                    packageName = "com.android.phone";
                    type = getNotificationType(packageName, userId);
                }

                if (type > 0) {
                    result = NotificationAppListUtil.getNotificationApp(getMapByType(type), packageName, userId);
                }
            }
        }

        return result;
    }

    /**
     * Starts from this app's own package, which is returned when appId equals its predefined id.
     * The geofencing id is checked first, and any other id is searched in every list in type
     * order. Returns null when no list holds the id.
     */
    String getPackageNameByAppId(int appId) {
        NSLog.d(TAG, "getPackageNameByAppId", "appId: " + appId);
        String packageName = mContext.getPackageName();

        if (appId == Utils.getPredefinedAppId("com.sec.android.GeoLookout")) {
            packageName = "com.sec.android.GeoLookout";
        } else if (appId != Utils.getPredefinedAppId(packageName)) {
            packageName = null;
            for (int type : NSConstants.NotificationTypes) {
                HashMap<Key, NotificationApp> map = getMapByType(type);
                NotificationApp app = NotificationAppListUtil.isExistApp(map, appId);

                if (app != null) {
                    app = NotificationAppListUtil.getPackageNameByAppId(map, appId);
                    if (app != null) {
                        packageName = app.getPackageName();
                        break;
                    }
                }
            }
        }

        return packageName;
    }

    /**
     * Call app ids are mapped to 10 first, as in setAppMarked. The geofencing and own-package ids
     * give fresh user 0 entries; others return the first stored entry with that id, or null.
     */
    NotificationApp getNotificationAppByAppId(int appId) {
        NSLog.d(TAG, "getNotificationAppByAppId", "appId: " + appId);
        NotificationApp app = null;
        String packageName = mContext.getPackageName();

        if (PackageUtil.isCallAppId(appId)) {
            NSLog.w(TAG, "setAppMarked", "change to Call appId");
            appId = 10;
        }

        if (appId == Utils.getPredefinedAppId("com.sec.android.GeoLookout")) {
            app = new NotificationApp();
            app.setPackageName("com.sec.android.GeoLookout");
            app.setUserId(0);
            app.setAppId(appId);
        } else if (appId == Utils.getPredefinedAppId(packageName)) {
            app = new NotificationApp();
            app.setPackageName(packageName);
            app.setUserId(0);
            app.setAppId(appId);
        } else {
            for (int type : NSConstants.NotificationTypes) {
                HashMap<Key, NotificationApp> map = getMapByType(type);
                app = NotificationAppListUtil.isExistApp(map, appId);

                if (app != null) {
                    app = NotificationAppListUtil.getPackageNameByAppId(map, appId);
                    break;
                }
            }
        }

        return app;
    }

    /**
     * Returns the first type in NSConstants.NotificationTypes order whose map holds the package
     * for that user, or -1, which getMapByType does not accept, so callers test for a value above
     * 0.
     */
    private int getNotificationType(String packageName, int userId) {
        NotificationApp existApp;
        int type = -1;

        for (int each : NSConstants.NotificationTypes) {
            HashMap<Key, NotificationApp> eachMap = getMapByType(each);

            if (eachMap != null) {
                existApp = NotificationAppListUtil.isExistApp(eachMap, packageName, userId);
                if (existApp != null) {
                    type = each;
                    break;
                }
            }
        }
        return type;
    }

    /**
     * Keeps only history entries whose package and user still resolve through getNotificationApp,
     * so uninstalled or unlisted apps drop out; the database order is kept.
     */
    ArrayList<NotificationHistory> getMostRecentAppList() {
        ArrayList<NotificationHistory> resultList = new ArrayList<NotificationHistory>();
        ArrayList<NotificationHistory> allList = NotificationHistoryDbManager.getInstance(mContext).getRecentNotificationAppList();

        if (allList != null && allList.size() > 0) {
            for (NotificationHistory history : allList) {
                NotificationApp app = getNotificationApp(history.getPackageName(), history.getUserId());
                if (app != null) {
                    resultList.add(history);
                }
            }
        }

        return resultList;
    }

    /**
     * Filters the per-package counts the same way as getMostRecentAppList, keeping only apps still
     * present in a list.
     */
    ArrayList<ReceivedNotificationCountByPackage> getMostFrequentAppList() {
        ArrayList<ReceivedNotificationCountByPackage> resultList = new ArrayList<ReceivedNotificationCountByPackage>();
        ArrayList<ReceivedNotificationCountByPackage> allList;

        allList = NotificationHistoryDbManager.getInstance(mContext).getReceivedNotificationCountByPackage();
        if (allList != null && allList.size() > 0) {
            for (ReceivedNotificationCountByPackage history : allList) {
                NotificationApp app = getNotificationApp(history.getPackageName(), history.getUserId());
                if (app != null) {
                    resultList.add(history);
                }
            }
        }

        return resultList;
    }

    /**
     * Keeps entries younger than 604,800,000 ms. A timestamp in the future gives a negative age
     * and is kept as well.
     */
    ArrayList<NotificationHistory> getInstalledAppListForLast7Days() {
        ArrayList<NotificationHistory> resultList = new ArrayList<NotificationHistory>();
        ArrayList<NotificationHistory> allList;
        NotificationHistoryDbManager dbManager = NotificationHistoryDbManager.getInstance(mContext);
        allList = dbManager.getInstalledAppAllData();
        long currentTimeStamp = System.currentTimeMillis();

        if (allList != null && allList.size() > 0) {
            for (NotificationHistory history : allList) {
                long timestamp = history.getTimestamp();
                if (WEEK_MILLISECOND > (currentTimeStamp - timestamp)) {
                    resultList.add(history);
                }
            }
        }

        NSLog.d(TAG, "getInstalledAppListForLast7Days", "size: " + resultList.size());
        return resultList;
    }

    /**
     * Only resets the two flags, so isExistAndMarked returns null until a new initAppList
     * finishes. The maps and any registered preference listener stay as they are.
     */
    public void destroy() {
        mIsListInitialized = false;
        mIsListCreated = false;
    }
}
