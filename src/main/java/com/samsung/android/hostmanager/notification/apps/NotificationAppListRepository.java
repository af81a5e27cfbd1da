/*
 * Keeps the phone-side notification app lists for one watch deviceId in four maps keyed by user id
 * and package name (alert, normal, more and watch), plus a map from a watch package name to the
 * phone app whose manifest metadata names it. Every change to the maps is mirrored to storage by
 * posting a message to the NotificationHandler, and most of these messages carry a runnable that
 * runs the app-list backup. An owned NotificationAlertSettingsRepository tracks per-app alert
 * settings alongside the lists. loadAppListFromDb comes first: it clears all state and asks the
 * handler to fill each map. prepare then settles grey-out state for call and message apps and
 * sends every mark and alert setting. Later calls add, move, remove or re-mark apps, with special
 * placement rules for the virtual call entry and for email apps.
 */
package com.samsung.android.hostmanager.notification.apps;

import static com.samsung.android.hostmanager.notification.define.PredefineAppList.INCOMING_CALL_PACKAGES;
import static com.samsung.android.hostmanager.notification.define.PredefineAppList.NEED_COMBINE_WITH_CALL_PACKAGES;
import static com.samsung.android.hostmanager.notification.define.PredefineAppList.NUMBER_SYNC_NORMAL_PACKAGE;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.hostmanager.aidl.AlertSettings;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.notification.NotificationHandler;
import com.samsung.android.hostmanager.notification.apps.util.CloneUtil;
import com.samsung.android.hostmanager.notification.util.NotificationAppListUtil;
import com.samsung.android.hostmanager.notification.database.history.HistoryRoomDataBase;
import com.samsung.android.hostmanager.notification.database.history.recentlyInstalled.RecentlyInstalledHistory;
import com.samsung.android.hostmanager.notification.define.NSConstants;
import com.samsung.android.hostmanager.notification.define.PredefineAppList;
import com.samsung.android.hostmanager.notification.util.BackUpAndRestoreUtil;
import com.samsung.android.hostmanager.notification.util.BroadcastUtil;
import com.samsung.android.hostmanager.notification.util.CscUtil;
import com.samsung.android.hostmanager.notification.util.MessageHandlerUtil;
import com.samsung.android.hostmanager.notification.util.NSLog;
import com.samsung.android.hostmanager.notification.util.PackageUtil;
import com.samsung.android.hostmanager.notification.util.PredefineAppUtil;
import com.samsung.android.hostmanager.notification.util.Utils;
import com.samsung.android.hostmanager.service.SAPHolder;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Every map below is keyed by NotificationApp.Key built from a user id and a package name, so one
 * package can appear once per user in each list. getMapByType is the one place that maps a list
 * type to its map.
 */
class NotificationAppListRepository {
    private static final String TAG = "NotificationAppListRepository";

    private NotificationHandler handler;
    private Context context;
    private NotificationAppListManagerInterface managerInterface;
    private String deviceId;

    /**
     * These four maps are the live lists; getAppList, the DB read requests and saveAllAppList all
     * work on these objects directly, so the maps are never replaced, only cleared and refilled.
     */
    private HashMap<NotificationApp.Key, NotificationApp> alertAppMap = new HashMap<>();
    private HashMap<NotificationApp.Key, NotificationApp> normalAppMap = new HashMap<>();
    private HashMap<NotificationApp.Key, NotificationApp> moreAppMap = new HashMap<>();
    private HashMap<NotificationApp.Key, NotificationApp> watchAppMap = new HashMap<>();
    /**
     * Watch package name to the phone app that declared it through metadata.
     * isInstalledWatchAppWithPermission fills it and keeps the first app seen for each name;
     * checkEmailApp and replacePermissionApp read it. Keys carry no user id.
     */
    private HashMap<String, NotificationApp> metaDataAppMap = new HashMap<>();

    private NotificationAlertSettingsRepository alertSettingsRepository;
    /**
     * Built once in the constructor; a package found here is marked on when addToMap adds it,
     * whatever the new-app setting says.
     */
    private ArrayList<String> defaultOnList;

    /**
     * One shared instance is handed to every storage message that asks for a backup afterwards.
     */
    private BackupSmartSwitchRunnable backupRunnable = new BackupSmartSwitchRunnable();

    class BackupSmartSwitchRunnable implements Runnable {
        @Override
        public void run() {
            // Backs up the app list for this repository's deviceId, with the flag set to true.
            BackUpAndRestoreUtil.appListBackupForSmartSwitch(context, deviceId, true);
        }
    }
    /**
     * alertSettingsRepository must exist before any list work, since addToMap and removeApp call
     * into it. defaultOnList is fixed here from the MCC recorded at first connection and the watch
     * CSC code read now, so later changes to either value do not reach it.
     */
    NotificationAppListRepository(Context _context, NotificationHandler _handler,
                                  NotificationAppListManagerInterface _managerInterface, String _deviceId) {
        context = _context;
        handler = _handler;
        managerInterface = _managerInterface;
        deviceId = _deviceId;
        alertSettingsRepository = new NotificationAlertSettingsRepository(context, handler, deviceId);
        String mcc = managerInterface.getMccOnFirstConnection();
        String cscCode = CscUtil.getWatchCscCode(context, deviceId);
        defaultOnList = NotificationAppListUtil.getDefaultOnPackageList(context, mcc, cscCode);
    }

    NotificationAlertSettingsRepository getAlertSettingsRepository() {
        return alertSettingsRepository;
    }

    //Load from DB
    void loadAppListFromDb(int connectedType) {
        NSLog.d(TAG, "loadAppListFromDb", "connectedType: " + connectedType);
        // Clearing first keeps a reload from mixing old entries with new ones; it also empties the
        // alert settings and the metadata map.
        clear();
        MessageHandlerUtil.sendCheckDbVersion(handler);
        // Each read request carries the map object itself, so the handler fills the live maps; the
        // requests are queued after the DB version check message.
        for (int appListType : NSConstants.AppListTypes) {
            MessageHandlerUtil.sendMessageReadAppData(handler, appListType, connectedType, getMapByType(appListType));
        }
        alertSettingsRepository.loadDataFromDb();

        // Posted behind the read requests, so, with the handler running its queue in order, the
        // alert-settings check receives the apps of all four lists as loaded by those reads.
        handler.post(() -> alertSettingsRepository.checkAllAlertSettingsApps(getAppList(
                NSConstants.TYPE_ALERT |
                        NSConstants.TYPE_NORMAL |
                        NSConstants.TYPE_MORE |
                        NSConstants.TYPE_WATCH, false)));
    }

    void prepare() {
        // Grey-out state is settled before any mark or alert setting is sent out.
        checkCmcServiceFeature();
        sendAllAppMarkedStatusAndAllAlertSettings();
    }

    void checkCmcServiceFeature() {
        NSLog.i(TAG, "checkCmcServiceFeature: ");

        boolean isRemoteConnection = SAPHolder.isSCSConnection(deviceId);
        boolean isEnabledWatchCMCService = SharedCommonUtils.isEnabledWatchCMCService(context, deviceId);
        boolean isEnabledPhoneCMCService = SharedCommonUtils.isEnabledPhoneCMCService(context);

        // The CMC service counts as enabled only when both the watch and the phone report it; the
        // non-short-circuit & evaluates both calls every time.
        boolean isCmcServideEnabled = isEnabledWatchCMCService & isEnabledPhoneCMCService;

        NSLog.i(TAG, "checkCmcServiceFeature: " + "isRemoteConnection " + isRemoteConnection);
        NSLog.i(TAG, "checkCmcServiceFeature: " + "isCmcServideEnabled " + isCmcServideEnabled);

        // On an SCS connection each incoming-call package present in the lists is greyed out when
        // CMC is enabled and un-greyed otherwise; packages not found are skipped. Any other
        // connection restores grey-out instead, passing the lookup result even when it is null.
        if (isRemoteConnection) { //Connected to SCS device
            for (String packageName : INCOMING_CALL_PACKAGES) {
                NotificationApp notificationApp = getNotificationApp(NSConstants.OWNER, packageName);

                if (isCmcServideEnabled && notificationApp != null) {
                    NotificationAppListUtil.setGreyOut(notificationApp, true, deviceId);
                } else if (!isCmcServideEnabled && notificationApp != null ){
                    NotificationAppListUtil.setGreyOut(notificationApp, false, deviceId);
                }
            }
        } else {
            for (String packageName : INCOMING_CALL_PACKAGES) {
                NotificationApp notificationApp = getNotificationApp(NSConstants.OWNER, packageName);
                NotificationAppListUtil.restoreGreyOut(notificationApp, deviceId);
            }
        }

        // Runs last, so the number-sync rules are applied on top of the CMC result; false means no
        // list-updated broadcast.
        checkNumberSyncFeature(false);
    }

    void checkNumberSyncFeature(boolean needNotifyUi) {
        // Nothing happens unless number sync is supported. Registered and on:
        // setGreyOutForTurnOnNumberSync. Registered and off: workGreyOutApp(true, ...). Not
        // registered: workGreyOutApp(false, ...).
        if(Utils.isSupportNumberSync(context, deviceId)) {
            boolean isRegisterd = Utils.isNumberSyncRegistered(deviceId);
            boolean isOnOff = Utils.isNumberSyncOnOff(deviceId);

            NSLog.i(TAG, "checkNumberSyncFeature", "NumberSyncRegister : " + isRegisterd + ", NumberSyncOnOff : " + isOnOff);

            if (isRegisterd) {
                if (isOnOff) {
                    setGreyOutForTurnOnNumberSync();
                } else {
                    workGreyOutApp(true, needNotifyUi);
                }
            } else {
                workGreyOutApp(false, needNotifyUi);
            }
        }
    }

    private void sendAllAppMarkedStatusAndAllAlertSettings() {
        //Mark information
        ArrayList<NotificationApp> appArrayList = new ArrayList<>();

        // When the Utils device check passes, every alert and normal app is sent; otherwise only
        // the app that getNotificationAppByAppId resolves for id 10, if any.
        if (Utils.isSamsungDevice()) {
            appArrayList.addAll(alertAppMap.values());
            appArrayList.addAll(normalAppMap.values());
        }else {
            NotificationApp notificationApp = getNotificationAppByAppId(10);
            if (notificationApp != null) {
                appArrayList.add(notificationApp);
            }
        }

        if (appArrayList.size() > 0) {
            for (NotificationApp app : appArrayList) {
                NotificationAppListUtil.checkAndSendJson(app, deviceId);
            }
        }

        // A copy of the watch map's values is iterated, so the broadcasts work on a fixed
        // snapshot.
        ArrayList<NotificationApp> watchAppList = new ArrayList<>(watchAppMap.values());
        for (NotificationApp watchApp : watchAppList) {
            BroadcastUtil.sendBroadcastMarkedWatchApp(context, watchApp);
        }

        //Alert Settings information
        alertSettingsRepository.sendAllAppAlertSettings();
    }

    //----------------------------------------- Get List Start
    HashMap<NotificationApp.Key, NotificationApp> getMapByType(int appListType) {
        // Takes a single type, not a mask: TYPE_ALERT | TYPE_NORMAL matches no case and returns
        // null, as does any other unknown value. Callers that may pass such a value check for
        // null.
        HashMap<NotificationApp.Key, NotificationApp> map = null;
        switch (appListType) {
            case NSConstants.TYPE_ALERT:
                map = alertAppMap;
                break;
            case NSConstants.TYPE_MORE:
                map = moreAppMap;
                break;
            case NSConstants.TYPE_NORMAL:
                map = normalAppMap;
                break;
            case NSConstants.TYPE_WATCH:
                map = watchAppMap;
        }
        return map;
    }

    /**
     * @param appListType bit mask of the app list types to include
     * @param sorting : Need to sort the list, true or false
     * @return app list that includes apps of appListType
     */
    ArrayList<NotificationApp> getAppList(int appListType, boolean sorting) {
        NSLog.d(TAG, "getAppList", ">>>Hit<<<");

        NSLog.i(TAG, "getAppList", "type: " + appListType + " isNeedSorting: " + sorting);

        ArrayList<NotificationApp> appList = new ArrayList<>();

        // Each bit is tested on its own, so a mask such as TYPE_ALERT | TYPE_WATCH adds alert
        // values and then watch values. The order is alert, normal, more, watch until sorting
        // replaces the list. A key present in two maps appears twice.
        if ((appListType & NSConstants.TYPE_ALERT) == NSConstants.TYPE_ALERT) {
            appList.addAll(alertAppMap.values());
            NSLog.i(TAG, "getAppList", "alertAppMap" + alertAppMap.toString());
        }
        if ((appListType & NSConstants.TYPE_NORMAL) == NSConstants.TYPE_NORMAL) {
            appList.addAll(normalAppMap.values());
            NSLog.i(TAG, "getAppList", "normalAppMap" + normalAppMap.toString());
        }
        if ((appListType & NSConstants.TYPE_MORE) == NSConstants.TYPE_MORE) {
            appList.addAll(moreAppMap.values());
            NSLog.i(TAG, "getAppList", "moreAppMap" + moreAppMap.toString());
        }
        if ((appListType & NSConstants.TYPE_WATCH) == NSConstants.TYPE_WATCH) {
            appList.addAll(watchAppMap.values());
            NSLog.i(TAG, "getAppList", "watchAppMap" + watchAppMap.toString());
        }

        NSLog.i(TAG, "appList", "appList size: " + appList.size());
        if (sorting) {
            // The sorted result replaces appList, so the returned list is the one sortingAppList
            // produced.
            appList = NotificationAppListUtil.sortingAppList(appList);
            NSLog.i(TAG, "getAppList", "sortingAppList" + appList.size());
        }

        NSLog.i(TAG, "appList", "appList size: " + appList.size());

        return appList;
    }

    /**
     * Returns the first type in NSConstants.AppListTypes order whose map holds this user and
     * package, or -1 when no map does.
     */
    public int getType(int userId, String packageName) {
        for (int type : NSConstants.AppListTypes) {
            if (isExistApp(type, userId, packageName)) {
                return type;
            }
        }
        return -1;
    }

    /**
     * Scans every map in NSConstants.AppListTypes order, comparing app ids, and returns the type
     * of the first match, or -1.
     */
    public int getType(int appId) {
        for (int type : NSConstants.AppListTypes) {
            HashMap<NotificationApp.Key, NotificationApp> appMap = getMapByType(type);
            for (NotificationApp app : appMap.values()) {
                if (appId == app.getAppId()) {
                    return type;
                }
            }
        }
        return -1;
    }

    NotificationApp getNotificationApp(int userId, String packageName) {
        // Tries the exact user and package first. On a miss, and only for OWNER, it retries once
        // with the predefined virtual package name when one exists; without one the retry uses the
        // same name and finds nothing again.
        int type = getType(userId, packageName);
        if (type != -1) {
            return getNotificationApp(type, userId, packageName);
        }

        if (userId == NSConstants.OWNER) {
            String virtualPackage = PredefineAppUtil.getVirtualPackageName(context, packageName);
            if (!TextUtils.isEmpty(virtualPackage)) {
                packageName = virtualPackage;
            }

            type = getType(userId, packageName);
            if (type != -1) {
                return getNotificationApp(type, userId, packageName);
            }
        }

        return null;
    }

    /**
     * Returns null both for an unknown type and for a key that is not in that map.
     */
    private NotificationApp getNotificationApp(int type, int userId, String packageName) {
        NotificationApp app = null;

        HashMap<NotificationApp.Key, NotificationApp> map = getMapByType(type);
        if (map != null) {
            app = map.get(new NotificationApp.Key(userId, packageName));
        }

        return app;
    }

    boolean isExistApp(int type, int userId, String packageName) {
        boolean isExistApp = false;
        HashMap<NotificationApp.Key, NotificationApp> map = getMapByType(type);
        if (map != null) {
            isExistApp = map.containsKey(new NotificationApp.Key(userId, packageName));
        }
        return isExistApp;
    }

    /**
     * app must not be null; only its user id and package name are used.
     */
    boolean isExistApp(int type, NotificationApp app) {
        return isExistApp(type, app.getUserId(), app.getPackageName());
    }

    private boolean isExistApp(int type, NotificationApp.Key key) {
        boolean isExistApp = false;
        HashMap<NotificationApp.Key, NotificationApp> map = getMapByType(type);
        if (map != null) {
            isExistApp = map.containsKey(key);
        }
        return isExistApp;
    }

    /**
     * The checks run in order and the first that applies decides. Call and virtual apps are
     * refused before a CMAS app is accepted, so a CMAS app passes even without a launcher intent.
     * The launcher check runs only when needCheckLauncherFeature is set. Last, an app whose watch
     * counterpart is already in the watch list is refused. The final check also records the app in
     * metaDataAppMap. The context parameter shadows the field.
     */
    boolean isCanAddMoreApp(Context context, NotificationApp app, boolean needCheckLauncherFeature) {
        NSLog.i(TAG, "isCanAddMoreApp method is called");
        if (app == null) {
            NSLog.e(TAG, "isCanAddMoreApp", "app is null");
            return false;
        } else if (PackageUtil.isCallPackage(context, app.getPackageName())) {
            NSLog.w(TAG, "isCanAddMoreApp", app.getPackageName() + " is call app");
            return false;
        } else if (PackageUtil.isVirtualApp(context, app.getUserId(), app.getPackageName())) {
            NSLog.d(TAG, "isCanAddMoreApp", app.getPackageName() + " is virtual app");
            return false;
        } else if (PackageUtil.isCmasApp(context, app.getPackageName())) {
            NSLog.d(TAG, "isCanAddMoreApp", app.getPackageName() + " is cmas app");
            return true;
        } else if (needCheckLauncherFeature && !PackageUtil.hasLauncherIntent(context, app.getUserId(), app.getPackageName())) {
            NSLog.w(TAG, "isCanAddMoreApp", app.getPackageName() + " is not launcher app");
            return false;
        } else if (isInstalledWatchAppWithPermission(app)) {
            return false;
        }
        return true;
    }

    void checkEmailApp(String watchEmailPackageName) {
        // Finds the phone app that declared this watch email package through metadata and
        // re-places it between the normal and more lists, with 7 as the update source.
        if (metaDataAppMap.containsKey(watchEmailPackageName)) {
            NotificationApp app = metaDataAppMap.get(watchEmailPackageName);

            if (app != null) {
                String packageName = app.getPackageName();
                categorizeEmailAppType(packageName, 7);
            }
        } else {
            NSLog.w(TAG, "checkEmailApp", "not contain meta data");
        }
    }

    //--------------------------- AddApp Start
    /**
     * CallApp and EmailApp should be added on the same user id. (OWNER)
     * @param packageName
     * @param from : NSConstants.LAST_UPDATE_TIME_BY_~~
     */
    boolean categorizeEmailAppType(String packageName, int from) {
        NSLog.d(TAG, "categorizeEmailAppType", "packageName: " + packageName + ", fromWhere: " + from);
        boolean result = false;
        // The more-list entry is looked up under the real package name, but the normal-list entry
        // is looked up under NSConstants.EMAIL, the name updateDataForEmailTypeChange gives an app
        // moving to normal.
        NotificationApp.Key moreAppKey = new NotificationApp.Key(NSConstants.OWNER, packageName);
        NotificationApp.Key normalEmailAppKey = new NotificationApp.Key(NSConstants.OWNER, NSConstants.EMAIL);

        String packageLabel = Utils.emptyIfNull(PackageUtil.getPackageLabel(context, packageName));
        NotificationApp app = new NotificationApp(NSConstants.OWNER, packageName, packageLabel);

        // With the watch counterpart installed, the app belongs in normal. If it is in more it is
        // moved. If normal has no email entry, the converted app is added. If normal already has
        // one, nothing changes. Without the counterpart it is the reverse: the normal email entry
        // moves to more, or the plain app is added to more. Example: counterpart present, app in
        // more, so more moves to normal and true is returned.
        if (isInstalledWatchAppWithPermission(app)) {
            if (isExistApp(NSConstants.TYPE_MORE, moreAppKey)) {
                result = updateDataForEmailTypeChange(NSConstants.TYPE_MORE, NSConstants.TYPE_NORMAL,
                        moreAppKey, from);

            } else if (!isExistApp(NSConstants.TYPE_NORMAL, normalEmailAppKey)) {
                // The converted copy carries the predefined virtual name for this package, if
                // there is one, and any max-byte value from its manifest.
                NotificationApp convertedApp = convertVirtualApp(app);
                result = addToMap(NSConstants.TYPE_NORMAL, convertedApp, from);

            } else {
                NSLog.v(TAG, "categorizeEmailAppType", "already existed on normal");
            }

        } else {
            if (isExistApp(NSConstants.TYPE_NORMAL, normalEmailAppKey)) {
                result = updateDataForEmailTypeChange(NSConstants.TYPE_NORMAL, NSConstants.TYPE_MORE,
                        normalEmailAppKey, from);

            } else if (!isExistApp(NSConstants.TYPE_MORE, moreAppKey)) {
                result = addToMap(NSConstants.TYPE_MORE, app, from);

            } else {
                NSLog.v(TAG, "categorizeEmailAppType", "already existed on more");
            }
        }

        NSLog.d(TAG, "categorizeEmailAppType", "result: " + result);
        return result;
    }

    //Update app appType and table data
    private boolean updateDataForEmailTypeChange(int before, int next, NotificationApp.Key key, int from) {
        NSLog.d(TAG, "updateDataForEmailTypeChange", "fromType: " + before + ", toType: " + next + ", " + key.toString() + ", fromWhere: " + from);
        boolean result = false;

        // The app leaves the old map before anything else. If the key was not there, neither map
        // nor storage changes and false is returned.
        NotificationApp beforeApp = getMapByType(before).remove(key);
        if (beforeApp != null) {
            //Remove data from table
            MessageHandlerUtil.sendMessageRemoveApp(handler, CloneUtil.clone(beforeApp), backupRunnable);

            //Update virtual package name
            if (next == NSConstants.TYPE_MORE) {
                // Moving to more drops the virtual name, and moving to normal sets it to
                // NSConstants.EMAIL; this matches the keys categorizeEmailAppType uses for each
                // list.
                beforeApp.removeVirtualPackageName();
            } else if (next == NSConstants.TYPE_NORMAL) {
                beforeApp.setVirtualPackageName(NSConstants.EMAIL);
            }

            beforeApp.setAppType(next);
            // The id is recomputed after the type and virtual name change, because getAppId looks
            // at the app itself and at the current lists.
            beforeApp.setAppId(getAppId(beforeApp));
            beforeApp.setLastUpdateTime(from);

            // The new key is built from the updated app, after the virtual-name change, rather
            // than by reusing the old key.
            NotificationApp.Key newKey = new NotificationApp.Key(beforeApp.getUserId(), beforeApp.getPackageName());
            getMapByType(next).put(newKey, beforeApp);

            //Add data to table
            MessageHandlerUtil.sendMessageAddAppData(handler, CloneUtil.clone(beforeApp), backupRunnable);

            result = true;
            NSLog.v(TAG, "updateDataForEmailTypeChange", "result: " + beforeApp.toPrivacyString());
        } else {
            NSLog.e(TAG, "updateDataForEmailTypeChange", "cannot found.");
        }

        return result;
    }

    private boolean isInstalledWatchAppWithPermission(NotificationApp app) {
        // Non-owner apps always give false and are never recorded in metaDataAppMap.
        if (app.getUserId() != NSConstants.OWNER) {
            return false;
        }

        // A non-null metadata permission is the watch package name the phone app declares. The
        // first phone app seen for a name is kept, even when this method returns false.
        String watchPackageName = PackageUtil.getPermissionFromMetaData(context, app.getPackageName());
        if (watchPackageName != null) {
            NSLog.d(TAG, "isInstalledWatchAppWithPermission", "packageName: " + app.getPackageName() + ", watchPackageName: " + watchPackageName);

            if (!metaDataAppMap.containsKey(watchPackageName)) {
                metaDataAppMap.put(watchPackageName, app);
            }

            // true only when that watch package is already in the watch list under the same owner
            // user id.
            if (isExistApp(NSConstants.TYPE_WATCH, app.getUserId(), watchPackageName)) {
                NSLog.e(TAG, "isInstalledWatchAppWithPermission", "do not add to more");
                return true;
            }
        }

        return false;
    }

    NotificationApp getNotificationAppByAppId(int appId) {
        NSLog.d(TAG, "getNotificationAppByAppId", "appId: " + appId);
        // The incoming id is converted first. An exception-case package then wins over the lists.
        // Otherwise the maps are searched in NSConstants.AppListTypes order and the first hit is
        // returned, or null.
        int convertAppId = PackageUtil.convertCallAppId(appId);
        NotificationApp app = NotificationAppListUtil.findExceptionCasePackage(context, convertAppId);
        if (app == null) {
            for (int type : NSConstants.AppListTypes) {
                app = NotificationAppListUtil.getNotificationAppByAppId(getMapByType(type), convertAppId);

                if (app != null) {
                    break;
                }
            }
        }
        return app;
    }

    void updateVirtualAppName() {
        // Only the alert and normal maps are refreshed, and only when the Utils device check
        // passes.
        if (Utils.isSamsungDevice()) {
            NSLog.d(TAG, "updateVirtualAppName", ">>> Enter <<<");
            NotificationAppListUtil.updateAppName(context, alertAppMap);
            NotificationAppListUtil.updateAppName(context, normalAppMap);
        }
    }

    private int getAppId(NotificationApp app) {
        int appId = -1;
        // Watch apps get an id generated from the app alone. A non-watch owner app first tries its
        // predefined id. A non-owner app, or an owner app without a predefined id (-1), gets an id
        // from generateAppID over the alert, normal and more maps merged; watch apps are left out
        // of that merge.
        if (app.isWatchApp()) {
            appId = Utils.generateWatchAppID(app);
        } else {
            if (app.getUserId() == NSConstants.OWNER) {
                appId = NotificationAppListUtil.getPredefinedAppId(app.getPackageName());
            }
            if (appId == -1) {
                // A new map is built so the merge never alters the live lists; where keys repeat,
                // later putAll calls overwrite earlier entries.
                HashMap<NotificationApp.Key, NotificationApp> appMap = new HashMap<>(alertAppMap);
                appMap.putAll(normalAppMap);
                appMap.putAll(moreAppMap);

                appId = NotificationAppListUtil.generateAppID(app, appMap);
            }
        }
        return appId;
    }

    boolean addToMap(int type, NotificationApp app, int from) {
        try {
            HashMap<NotificationApp.Key, NotificationApp> map = getMapByType(type);
            NSLog.i(TAG, "addToMap", "type: " + type + "fromWhere: " + from + "map size: " + map.size());

            if (map != null) {

                NotificationApp.Key key = new NotificationApp.Key(app.getUserId(), app.getPackageName());
                // An existing key is never replaced: the method returns false and the stored app
                // is left as it was.
                if (map.get(key) == null) {//should not exist same key
                    // A default-on package is always marked on. Any other package follows the
                    // manager's setting for new apps. Either way from is recorded as the update
                    // source.
                    if (NotificationAppListUtil.isDefaultOnApp(defaultOnList, app.getPackageName())) {
                        NSLog.i(TAG, "addToMap", app.getPackageName()+" is default on app.");
                        app.setMark(true, from);
                    } else {
                        app.setMark(managerInterface.getTurnOnForNewApps(), from);
                    }

                    // Watch apps are kept out of alert settings.
                    if (type != NSConstants.TYPE_WATCH) {
                        alertSettingsRepository.checkAlertSettings(app);
                    }

                    // The type is set before getAppId runs, and the app is not yet in the map, so
                    // its own entry is not part of the id generation.
                    app.setAppType(type);
                    app.setAppId(getAppId(app));

                    map.put(key, app);

                    // The add message is queued only after the app is in the map, so storage
                    // mirrors a successful insert.
                    MessageHandlerUtil.sendMessageAddAppData(handler, app, backupRunnable);
                    NSLog.i(TAG, "addToMap", "[" + app.getAppId() + " / " + app.getUserId() + " / " + app.getPackageName() + "] to " + NSConstants.getTypeString(type));
                    return true;
                }
            }
        } catch (Exception e) {
            // Any exception during insertion, including one from an unknown type, is logged and
            // ends in false.
            NSLog.e(TAG, "addToMap", "fail: " + app.getPackageName() + ", " + e.toString());
        }

        return false;
    }
    //--------------------------- AddApp End

    //--------------------------- Remove Start
    void removeApp(int type, int userId, String packageName) {
        HashMap<NotificationApp.Key, NotificationApp> map = getMapByType(type);
        if (map != null) {
            // Only this one type's map is touched. On a hit, the stored row, the alert settings
            // entry for this user and the install and notification history are all removed; a miss
            // only logs.
            NotificationApp removeItem = map.remove(new NotificationApp.Key(userId, packageName));

            if (removeItem != null) {
                NSLog.i(TAG, "removeApp", "appId: " + removeItem.getAppId() + ", userId: " + userId + ", packageName: " + packageName);
                MessageHandlerUtil.sendMessageRemoveApp(handler, removeItem, backupRunnable);

                removeAlertSettings(removeItem);

                removeInstalledAppHistoryData(userId, packageName);

                return;
            }
        }
        NSLog.w(TAG, "removeApp", "Remove fail, packageName: " + packageName);
    }

    private void removeAlertSettings(NotificationApp app) {
        int currentUserId = app.getUserId();

        AlertSettings alertSettings = alertSettingsRepository.getAlertSettings(app);
        if (alertSettings != null) {
            // Alert settings are shared by user: this user id is dropped from the installed list.
            // With no user left, the settings are deleted. With one left, its on-off flag is reset
            // to true. Example: installed for two users, remove one, count becomes 1, flag set
            // true.
            if (Utils.hasUserId(alertSettings.getInstalledUserList(), currentUserId)) {

                alertSettingsRepository.removeUserId(app);

                alertSettings = alertSettingsRepository.getAlertSettings(app);
                if (alertSettings.getInstalledUserCount() == 0) {
                    alertSettingsRepository.removeAlertSettings(app);
                } else if (alertSettings.getInstalledUserCount() == 1) {
                    alertSettingsRepository.setAppIsOnOff(alertSettings.getPackageName(), true);
                    NSLog.i(TAG, "removeAlertSettings", "update AlertOnOff to true about " + app.getAppId());
                }
            } else {
                NSLog.w(TAG, "removeAlertSettings", "cannot found userId(" + currentUserId + ")");
            }
        }
    }

    void removeAllAppsOfUserId(int removedUserId) {
        NSLog.i(TAG, "removeAllAppsOfUserId", "userId: " + removedUserId);

        // A snapshot of all four lists is taken first, because removeApp changes the maps while
        // this loop runs. Each app of the user is then removed from every type; types that lack it
        // only log a warning.
        ArrayList<NotificationApp> appList = getAppList(NSConstants.TYPE_ALERT |
                NSConstants.TYPE_NORMAL | NSConstants.TYPE_MORE | NSConstants.TYPE_WATCH,
                false);
        for (NotificationApp app : appList) {
            if (app.getUserId() == removedUserId) {
                for (int type : NSConstants.AppListTypes) {
                    removeApp(type, removedUserId, app.getPackageName());
                }
            }
        }
    }

    NotificationApp convertVirtualApp(NotificationApp app) {
        // Returns a new app built from the package and label only; the argument is left unchanged.
        NotificationApp virtualApp = new NotificationApp(app.getPackageName(), app.getLabel());
        String virtualPackageName = PredefineAppUtil.getVirtualPackageName(context, virtualApp.getPackageName());
        if (!TextUtils.isEmpty(virtualPackageName)) {
            NSLog.i(TAG, "convertVirtualApp", "set virtual package name: " + virtualPackageName);
            virtualApp.setVirtualPackageName(virtualPackageName);
        }

        int maxByte = PackageUtil.hasNotificationMaxByteInManifest(context, virtualApp.getPackageName());
        // A negative value from the manifest check leaves max byte unset.
        if (maxByte >= 0) {
            virtualApp.setMaxByte(maxByte);
        }

        return virtualApp;
    }
    //--------------------------- Remove End

    //-------------------------- Mark Switch update
    void setMarkedAllApps(boolean markSwitch) {
        // Stays empty when no app changes its mark; otherwise it holds the update time of the last
        // app changed.
        String lastUpdateTime = "";
        ArrayList<NotificationApp> appList = getAppList(NSConstants.TYPE_ALERT |
                NSConstants.TYPE_NORMAL | NSConstants.TYPE_MORE | NSConstants.TYPE_WATCH,
                false);
        for (NotificationApp app : appList) {
            String packageName = app.getPackageName();

            // Apps with notifications disabled in system settings and invisible predefined apps
            // are skipped entirely, with no mark or alert-setting change.
            if (!Utils.isNotificationEnabledFromSettings(context, app) ||
                    PredefineAppUtil.isInvisibleApp(packageName)) {
                continue;
            }

            // Only apps whose mark differs are updated and sent, with 1 as the update source. The
            // alert on-off flag below is applied to every app not skipped, even when its mark was
            // already equal.
            if (app.getMark() != markSwitch) {
                app.setMark(markSwitch, 1);
                lastUpdateTime = app.getLastUpdateTime();

                if (!app.isWatchApp()) {
                    NotificationAppListUtil.checkAndSendJson(app, deviceId);
                } else {
                    BroadcastUtil.sendBroadcastMarkedWatchApp(context, app);
                }
            }
            alertSettingsRepository.setAppIsOnOff(app, markSwitch);
        }

        // One bulk storage update for all marks follows the loop, with 1 for on and 0 for off.
        MessageHandlerUtil.sendMessageUpdateMarkForAll(handler,
                markSwitch ? 1 : 0, lastUpdateTime, backupRunnable);
    }

    void setMarkedApp(int type, int appId, boolean markSwitch, int from) {
        // A type of -1 is resolved from appId. If that still gives -1, nothing happens. Otherwise
        // the first app in that map with the id is updated and the loop stops.
        if (type == -1) {
            type = getType(appId);
        }

        if (type != -1) {
            Iterator<NotificationApp> iterator = getMapByType(type).values().iterator();

            while (iterator.hasNext()) {
                NotificationApp app = iterator.next();
                if (appId == app.getAppId()) {
                    NSLog.d(TAG, "setMarkedApp", "appId: " + appId + ", " + app.getMark() + " -> " + markSwitch + ", fromWhere: " + from);
                    app.setMark(markSwitch, from);

                    if (type == NSConstants.TYPE_WATCH) {
                        BroadcastUtil.sendBroadcastMarkedWatchApp(context, app);
                    } else {
                        // The alert on-off flag follows the mark only when the settings are
                        // installed for exactly one user.
                        AlertSettings alertSettings = alertSettingsRepository.getAlertSettings(app);
                        if (alertSettings != null) {
                            if (alertSettings.getInstalledUserCount() == 1) {
                                alertSettingsRepository.setAppIsOnOff(alertSettings.getPackageName(), markSwitch);
                            }
                        }
                        NotificationAppListUtil.checkAndSendJson(app, deviceId);
                    }

                    // Only an update source of 0 sends the list-updated broadcast here.
                    if (from == 0) {
                        BroadcastUtil.notifyListUpdated(context);
                    }

                    MessageHandlerUtil.sendMessageUpdateMarked(handler, app, backupRunnable);
                    break;
                }
            }
        }
    }

    boolean setMarkedWatchApp(String watchPackageName, boolean markSwitch) {
        boolean result = false;
        // Both names are trimmed before comparing, so a stray space does not stop a match;
        // watchPackageName must not be null.
        watchPackageName = watchPackageName.trim();

        ArrayList<NotificationApp> watchAppList = new ArrayList<>(watchAppMap.values());
        for (NotificationApp watchApp : watchAppList) {
            String checkPackage = watchApp.getPackageName().trim();
            if (checkPackage.equals(watchPackageName)) {
                NSLog.d(TAG, "setMarkedWatchApp", "appId: " + watchApp.getAppId() + ", " + watchApp.getMark() + " -> " + markSwitch);

                // The source is always 0 here, and a list-updated broadcast always follows a
                // match.
                watchApp.setMark(markSwitch, 0);

                BroadcastUtil.notifyListUpdated(context);

                MessageHandlerUtil.sendMessageUpdateMarked(handler, watchApp, backupRunnable);

                result = true;
                break;
            }
        }
        return result;
    }

    void replacePermissionApp(String watchPackageName, boolean isAddedWatchApp) {
        NSLog.d(TAG, "replacePermissionApp", "watchAppName: " + watchPackageName + ", fromWatchAppAdded: " + isAddedWatchApp);
        // Acts only on a phone app known through metadata and still installed. A newly added watch
        // app removes it from more; otherwise it is added back to more with 5 as the update
        // source.
        NotificationApp phoneApp = metaDataAppMap.get(watchPackageName);
        if (phoneApp != null) {
            if (PackageUtil.isInstalledApp(context, phoneApp)) {
                if (isAddedWatchApp) { //from watch app add
                    removeApp(NSConstants.TYPE_MORE, phoneApp.getUserId(), phoneApp.getPackageName());
                } else {
                    addToMap(NSConstants.TYPE_MORE, phoneApp, 5);
                }
            } else {
                NSLog.w(TAG, "replacePermissionApp", "App that contains meta data is not installed.");
            }
        }
    }//-------------------------- Mark Switch update

    //-------------------------- Call App
    /**
     * Add call app if has to add call app
     * Remove predefined apps to combine with the call app.
     */
    void checkCallApps() {
        // The virtual call entry lives under OWNER and NSConstants.CALL: in alert when the Utils
        // device check passes, in more otherwise. A missing entry is created; an existing one has
        // its real package synced to the current default call app.
        int type = Utils.isSamsungDevice() ? NSConstants.TYPE_ALERT : NSConstants.TYPE_MORE;
        String defaultCallPackage = PackageUtil.getDefaultCallPackage(context);
        if (!isExistApp(type, NSConstants.OWNER, NSConstants.CALL)) {
            NSLog.w(TAG, "checkCallApps", "Call is not exist.");

            addCallApp(type, defaultCallPackage);
        } else {
            updateDefaultCallPackage(defaultCallPackage, false);
        }

        //Remove predefined apps to combine with the call app.
        removeCallAppsForCombineToVirtualCall();
        if (Utils.isSamsungDevice()) {
            removeMissedCallAndVoiceMailForCombineToCall();
        }
    }

    private void addCallApp(int type, String defaultCallPackage) {
        NotificationApp app = NotificationAppListUtil.createVirtualApp(context, defaultCallPackage, NSConstants.CALL);
        // Uses 4 as the update source. When the device check fails, the new entry's mark is
        // overwritten with the combined mark of the separate call apps. checkCallApps calls this
        // before those apps are removed, so they can still be read here.
        addToMap(type, app, 4);

        if (!Utils.isSamsungDevice()) {
            this.setMarkedApp(app.getAppType(), app.getAppId(), getMarkedStatusForCallApps(), 4);
        }
    }

    void updateDefaultCallPackage(String packageName, boolean needNotifyToUi) {
        // Must use the same type rule as checkCallApps, or the call entry would not be found.
        int type = Utils.isSamsungDevice() ? NSConstants.TYPE_ALERT : NSConstants.TYPE_MORE;
        NotificationApp callApp = getNotificationApp(type, NSConstants.OWNER, NSConstants.CALL);
        if (callApp != null) { //package is already added on call app
            // Case-insensitive compare; on a change the alert settings package, the real package
            // and the label all move to the new default. The entry's key stays NSConstants.CALL.
            if (!callApp.getRealPackageName().equalsIgnoreCase(packageName)) {
                //update alert settings package name
                alertSettingsRepository.changePackageName(callApp.getRealPackageName(), packageName);
                String defaultCallName = PackageUtil.getPackageLabel(context, packageName);
                NSLog.d(TAG, "updateDefaultCallPackage", "DefaultCallPackage is changed. " + callApp.getRealPackageName() + " to " + packageName + "(" + SharedCommonUtils.getPrivacyName(defaultCallName) + ")");

                callApp.setRealPackageName(packageName);
                callApp.setLabel(defaultCallName);

                if (needNotifyToUi) {
                    // Posted to the handler so the broadcast goes out after the current work.
                    handler.post(() -> BroadcastUtil.notifyListUpdated(context));
                }
            }
        } else {
            NSLog.e(TAG, "updateDefaultCallPackage", "Call is not exist.");
        }
    }

    /**
     * @return Mark status of call apps; true if none of them exists
     */
    private boolean getMarkedStatusForCallApps() {
        // The first marked call app found gives true at once. If call apps exist but none is
        // marked, the result is false. If none is in the lists, the result is true. Example: A
        // unmarked, B marked gives true; A alone unmarked gives false.
        boolean status = true;
        boolean isExistCallApp = false;

        ArrayList<String> callApps = PackageUtil.getCallPackageList(context);
        for (String packageName : callApps) {
            NotificationApp app = getNotificationApp(NSConstants.OWNER, packageName);
            if (app != null) {
                isExistCallApp = true;
                if (app.getMark()) {
                    status = true;
                    NSLog.d(TAG, "getMarkedStatusForCallApps", packageName + " is true");
                    break;
                } else {
                    status = false;
                }
            }
        }

        return isExistCallApp ? status : true;
    }
    //-------------------------- Call App

    /**
     * To combine with call app.
     */
    private void removeCallAppsForCombineToVirtualCall() {
        // Each call package is checked only in the more list, under OWNER.
        ArrayList<String> packageList = PackageUtil.getCallPackageList(context);
        for (String packageName : packageList) {
            if (isExistApp(NSConstants.TYPE_MORE, NSConstants.OWNER, packageName)) {
                removeApp(NSConstants.TYPE_MORE, NSConstants.OWNER, packageName);
            }
        }
    }

    private void removeMissedCallAndVoiceMailForCombineToCall() {
        // Removes only from the normal list, under OWNER.
        for (String packageName : NEED_COMBINE_WITH_CALL_PACKAGES) {
            if (isExistApp(NSConstants.TYPE_NORMAL, NSConstants.OWNER, packageName)) {
                NSLog.w(TAG, "removeMissedCallAndVoiceMailForCombineToCall", packageName + " have to be removed");
                removeApp(NSConstants.TYPE_NORMAL, NSConstants.OWNER, packageName);
            }
        }
    }

    //--------------------------- File Start
    void saveAllAppList() {
        // Each save request carries the live map of its type, with the backup runnable.
        for (int type : NSConstants.AppListTypes) {
            MessageHandlerUtil.sendMessageSaveAllAppList(handler, type, getMapByType(type), backupRunnable);
        }
    }
    //--------------------------- File End

    // DB
    void insertInstalledAppHistoryData(int userId, String packageName, long currentTime, boolean isFromWatch, String watchDeviceId) {
        // A null watchDeviceId is stored as an empty string.
        HistoryRoomDataBase room = HistoryRoomDataBase.getDatabase(context);
        room.insertRecentlyInstalledHistory(context, new RecentlyInstalledHistory(
                userId, packageName, currentTime, isFromWatch, Utils.emptyIfNull(watchDeviceId)));
    }

    /**
     * Clears both recently-installed and received-notification history for this deviceId, user and
     * package.
     */
    private void removeInstalledAppHistoryData(int userId, String packageName) {
        HistoryRoomDataBase room = HistoryRoomDataBase.getDatabase(context);
        room.removeRecentlyInstalledHistory(context, deviceId, userId, packageName);
        room.removeReceivedNotificationHistory(context, deviceId, userId, packageName);
    }

    /**
     * Remove phone history of watch app notification
     */
    void removeWatchHistoryData() {
        // Scoped to this repository's deviceId.
        HistoryRoomDataBase room = HistoryRoomDataBase.getDatabase(context);
        room.removeWatchHistory(deviceId);
    }
    // DB

    // Predefine Apps
    private void setGreyOutForTurnOnNumberSync() {
        // number sync ON
        for (String packageName : INCOMING_CALL_PACKAGES) {
            // With number sync on, every incoming-call app is greyed out with true, while the
            // number-sync normal packages and third-party message packages are restored.
            NotificationAppListUtil.setGreyOut(getNotificationApp(NSConstants.OWNER, packageName), true, deviceId);
        }

        // A new ArrayList is built so that addAll does not change the shared constant list.
        ArrayList<String> tempNormalApps = new ArrayList<>(NUMBER_SYNC_NORMAL_PACKAGE);
        tempNormalApps.addAll(PredefineAppList.getThirdPartyMessagePackages());

        for (String packageName : tempNormalApps) {
            NotificationAppListUtil.restoreGreyOut(getNotificationApp(NSConstants.OWNER, packageName), deviceId);
        }
    }

    private void workGreyOutApp(boolean applyGreyOut, boolean needRefreshList) {
        // Incoming-call, number-sync normal and third-party message packages are merged into a new
        // list so the constants stay unchanged. The lookup result is passed on even when it is
        // null.
        ArrayList<String> tempNumberSyncNormalApps = new ArrayList<>(INCOMING_CALL_PACKAGES);
        tempNumberSyncNormalApps.addAll(NUMBER_SYNC_NORMAL_PACKAGE);
        tempNumberSyncNormalApps.addAll(PredefineAppList.getThirdPartyMessagePackages());

        for (String packageName : tempNumberSyncNormalApps) {
            NotificationApp app = getNotificationApp(NSConstants.OWNER, packageName);

            // applyGreyOut chooses setGreyOut with false; otherwise grey-out is restored for every
            // package in the merged list.
            if (applyGreyOut) {
                NotificationAppListUtil.setGreyOut(app, false, deviceId);
            } else {
                NotificationAppListUtil.restoreGreyOut(app, deviceId);
            }
        }

        // The broadcast goes out once, after the whole list has been handled.
        if (needRefreshList) {
            BroadcastUtil.notifyListUpdated(context);
        }
    }
    // Predefine Apps

    void clear() {
        // The four maps are emptied in place, since the handler and other callers keep references
        // to these map objects.
        for (int type : NSConstants.AppListTypes) {
            if (getMapByType(type) != null) {
                getMapByType(type).clear();
            }
        }

        alertSettingsRepository.clear();
        metaDataAppMap.clear();
    }
}
