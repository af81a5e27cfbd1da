/*
 * Static helpers over the phone-side maps of notification apps, keyed by package name and user id;
 * the caller owns each map and passes it in. Lookups find apps by key, by package name or by app
 * id. Mark and grey-out changes are applied to the app objects in place, then reported through
 * checkAndSendJson, which decides by platform and package whether a marked-status broadcast goes
 * out. Label helpers refresh names from the package manager, the predefined virtual-app labels or
 * the watch's app list. The default-on helpers build the list of packages that start enabled, and
 * many branches differ between Samsung and other phones as Utils.isSamsungDevice reports.
 */
package com.samsung.android.hostmanager.notification.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.aidl.NotificationHistory;
import com.samsung.android.hostmanager.aidl.NotificationSentOrBlockData;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.notification.BlockingMode;
import com.samsung.android.hostmanager.notification.define.DefaultOnAppList;
import com.samsung.android.hostmanager.notification.define.PredefineAppList;
import com.samsung.android.hostmanager.service.IUHostManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class NotificationAppListUtil {

    private static final String TAG = "NotificationAppListUtil";

    /**
     * Matching ignores case, so "Com.Foo" matches "com.foo"; a null or empty list or a null
     * package gives false without scanning.
     */
    public static boolean isDefaultOnApp(ArrayList<String> defaultOnPackageList, String pkg) {
        if (defaultOnPackageList == null || defaultOnPackageList.size() <= 0 || pkg == null) {
            return false;
        }
        for (String defaultPkg : defaultOnPackageList) {
            if (defaultPkg.equalsIgnoreCase(pkg)) {
                NSLog.d(TAG, "isDefaultOnApp - pkg : " + pkg);
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a fresh list in layers: the platform base list (Samsung or non-Samsung), a vivo-only
     * extra on other phones, then regional additions. The watch CSC list from iso wins; the MCC
     * list from modelName is consulted only when the CSC list is null or empty, so the two are
     * never both added. Entries are appended without removing duplicates.
     */
    public static ArrayList<String> getDefaultOnPackageList(String modelName, String iso) {
        ArrayList<String> defaultOnPackageList = new ArrayList<String>();

        if (Utils.isSamsungDevice()) {
            defaultOnPackageList.addAll(DefaultOnAppList.SAMSUNG_DEFAULT);
        } else {
            defaultOnPackageList.addAll(DefaultOnAppList.NON_SAMSUNG_DEFAULT);

            //default messaging app on vivo devices
            if (Build.MANUFACTURER.equalsIgnoreCase("vivo")) {
                defaultOnPackageList.add("com.android.mms.service");
            }
        }

        List<String> list = PackageUtil.getDefaultOnAppPackageListByWatchCsc(iso);
        if (list != null && list.size() > 0) {
            defaultOnPackageList.addAll(list);
        } else {
            list = PackageUtil.getDefaultOnPackageListByMobileMcc(modelName);
            if (list != null && list.size() > 0) {
                defaultOnPackageList.addAll(list);
            }
        }

        NSLog.v(TAG, "getDefaultOnPackageList size : " + defaultOnPackageList.size());
        return defaultOnPackageList;
    }

    /**
     * On Samsung devices, resolve a normal app: set its virtual package name, refresh the label of
     * an already known app and apply the max byte declared in its manifest.
     *
     * @param context
     * @param appsInApplication
     * @param app               app to check
     * @return the known app from the map, or the given app if not found; null if it is not a normal app
     */
    public static NotificationApp checkNormalApp(Context context, HashMap<NotificationApp.Key, NotificationApp> appsInApplication, NotificationApp app) {
        // Returns null at once on other phones or for packages PackageUtil does not report as
        // normal, so callers can take null to mean the app is not handled here.
        if (Utils.isSamsungDevice() && PackageUtil.isNormalApp(app.getPackageName()) == true) {
            NSLog.d(TAG, "checkNormalApp", app.getPackageName() + " is normalApp.");
            // The virtual package name is set on the passed app, not on resultApp, so when the map
            // already holds an app for this package, that stored app does not receive it.
            String virtualPkgName = PredefineAppUtil.getVirtualPackageName(context, app.getPackageName());
            if (!TextUtils.isEmpty(virtualPkgName)) {
                NSLog.i(TAG, "checkNormalApp", "set virtual package name: " + virtualPkgName);
                app.setVirtualPackageName(virtualPkgName);
            }
            // The lookup is by package name ignoring case and across users, so the first stored
            // app in the map's iteration order is taken, whichever user it belongs to.
            NotificationApp resultApp = isExistApp(appsInApplication, app.getPackageName());
            if (resultApp != null) {
                updateAppNameForNotificationApp(context, resultApp);
            }
            //if app is not in the map
            if (resultApp == null) {
                resultApp = app;
            }
            // A negative result leaves maxByte untouched; zero or more overwrites it on whichever
            // app is returned.
            int maxByte = PackageUtil.hasNotificationMaxByteInManifest(context, resultApp.getPackageName());
            if (maxByte >= 0) {
                resultApp.setMaxByte(maxByte);
            }
            return resultApp;
        }
        return null;
    }

    /**
     * Refreshes the app's label in place. Virtual apps other than "call" take a locale label from
     * PredefineAppUtil; every other app, including "call", asks the package manager, with "call"
     * first mapped to the phone package. An empty label or an unknown package leaves the old label
     * as it was.
     */
    public static void updateAppNameForNotificationApp(Context context, NotificationApp app) {
        PackageManager pkgmgr = context.getPackageManager();
        String pkgName = app.getPackageName();
        try {
            String label = "";
            if (app.isVirtualApp() && !"call".equals(pkgName)) {
                label = PredefineAppUtil.getLocaleApplicationLabel(context, app.getPackageName());
            } else {
                if ("call".equals(pkgName)) {
                    pkgName = "com.android.phone";
                }
                label = pkgmgr.getApplicationLabel(pkgmgr.getApplicationInfo(pkgName, 0)).toString();
            }
            if (!TextUtils.isEmpty(label)) {
                app.setLabel(label);
            } else {
                NSLog.d(TAG, "updateAppNameForNotificationApp", "Label is null");
            }
        } catch (PackageManager.NameNotFoundException nnfe) {
            NSLog.e(TAG, "updateAppNameForNotificationApp", "NameNotFound : " + app.getPackageName());
        }
    }

    /**
     * update app if it is already in the map.
     *
     * @param context
     * @param app               app to look up
     * @param appsInApplication queried existing apps
     * @return true if app exists, otherwise false
     */
    public static boolean updateAppIfExists(Context context, NotificationApp app, HashMap<NotificationApp.Key, NotificationApp> appsInApplication) {
        // Uses the exact key for user 0, so an app stored only under another user is reported as
        // absent even if its package is in the map.
        NotificationApp resultApp = isExistApp(appsInApplication, app.getPackageName(), 0); //looked up for user 0
        if (resultApp != null) {
            updateAppNameForNotificationApp(context, resultApp);
            return true;
        }
        return false;
    }

    /**
     * Set grey-out app
     * @param appsInApplication
     * @param packageName target packageName
     * @param isGreyOut grey-out state
     * @param mark set mark
     * @param jsonData data passed on when sending the marked status
     * @return true if an app with the package name was updated, otherwise false
     */
    public static boolean setGreyOutApp(HashMap<NotificationApp.Key, NotificationApp> appsInApplication, String packageName, boolean isGreyOut, Boolean mark,
                                        String jsonData) {
        NSLog.d(TAG, "setGreyOutApp", "for packageName: " + packageName + ", greyOut: "+ isGreyOut + ", mark: " + mark);
        NotificationApp updatedApp = null;
        if (appsInApplication != null) {
            // Only the first app whose package name matches exactly, with case, is changed; with
            // the same package under several users, which one that is depends on HashMap order.
            for(NotificationApp app : appsInApplication.values()) {
                if (app.getPackageName().equals(packageName)) {
                    app.setGreyOut(isGreyOut);
                    if (isGreyOut) {
                        // The mark is saved only if none is saved yet, so greying out twice keeps
                        // the mark from before the first grey-out. Example: marked true, grey-out
                        // with mark false saves true; a second grey-out leaves true saved.
                        if (app.getMarkBeforeGreyOut() == null) {
                            app.setMarkBeforeGreyOut(app.getMark());
                        }
                        NSLog.i(TAG, "setGreyOutApp app:"+ app.getPackageName() + " marked:" + mark);
                        app.setMark(mark);
                    } else {
                        // Without a saved mark, un-greying keeps the current mark.
                        if (app.getMarkBeforeGreyOut() != null) {
                            app.setMark(app.getMarkBeforeGreyOut());
                            // The stored mark is cleared, so a later grey-out stores the mark
                            // again.
                            app.setMarkBeforeGreyOut(null);
                        }
                    }
                    // Sent after the mark is final, so the broadcast carries the mark the app now
                    // holds.
                    checkAndSendJson(app, jsonData);

                    updatedApp = app;
                    break;
                }
            }
        }
        return (updatedApp != null) ? true : false;
    }

    /**
     * Broadcasts the app's current mark for a fixed set of packages and returns after the first
     * match; other packages send nothing. On non-Samsung phones, third-party messaging apps report
     * under their own name and incoming-call packages report as "call". On Samsung phones only
     * packages in SHOULD_SEND_ONOFF_STATUS report, and "call" also sends the same status for
     * "voicemail".
     */
    public static void checkAndSendJson(NotificationApp app, String jsonData) {
        String packageName = app.getPackageName();
        boolean isMark = app.getMark();
        if (Utils.isSamsungDevice() == false) {
            for (String thirdPartyMessagePkg : PredefineAppList.getThirdPartyMessagePackages()) {
                if (thirdPartyMessagePkg.equals(packageName)) {
                    BroadcastUtil.sendAppMarkedStatusWithJSON(packageName, isMark, jsonData);
                    return;
                }
            }
            for (String incomingCallPkg : PredefineAppList.INCOMING_CALL_PACKAGES) {
                if (incomingCallPkg.equals(packageName)) {
                    BroadcastUtil.sendAppMarkedStatusWithJSON("call", isMark, jsonData);
                    return;
                }
            }
        } else {
            for (String shouldPkg : PredefineAppList.SHOULD_SEND_ONOFF_STATUS) {
                if (shouldPkg.equals(packageName)) {
                    BroadcastUtil.sendAppMarkedStatusWithJSON(packageName, isMark, jsonData);

                    //voicemail gets the same status as call on/off
                    if ("call".equals(packageName)) {
                        BroadcastUtil.sendAppMarkedStatusWithJSON("voicemail", isMark, jsonData);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Returns a new list that is empty rather than null when the map is null, empty or has no
     * marked apps; order follows the HashMap's iteration.
     */
    public static ArrayList<NotificationApp> getMarkedAppList(HashMap<NotificationApp.Key, NotificationApp> appsInApplication) {
        ArrayList<NotificationApp> markedAppList = new ArrayList<NotificationApp>();

        if (appsInApplication != null && appsInApplication.size() > 0) {
            for(NotificationApp app : appsInApplication.values() ) {
                if (app.getMark()) {
                    markedAppList.add(app);
                }
            }
        }
        return markedAppList;
    }

    /**
     * The label is looked up by virtualPackageName, while the app itself is created under
     * packageName.
     */
    public static NotificationApp createVirtualApp(Context context, String packageName, String virtualPackageName) {
        String label = PredefineAppUtil.getLocaleApplicationLabel(context, virtualPackageName);
        NotificationApp system = new NotificationApp(packageName, label, 25);
        system.setVirtualPackageName(virtualPackageName);
        system.setMarkFromWhere(true, 4);

        NSLog.d(TAG, "createVirtualApp", "packageName: " +  virtualPackageName + ", label: " + label);
        return system;
    }

    /**
     * Only apps whose mark differs from isChecked are touched: each gets a broadcast (unblocked
     * when turning on, blocked when turning off) with its package and label, then takes the new
     * mark. Apps already in the wanted state send nothing. The map must not be null, and
     * jsonStringOfThirdParty is the value stored through setLastUpdateTimeDb.
     */
    public static void setMarkedAllWatchApps(Context context, HashMap<NotificationApp.Key, NotificationApp> appsInWatch, boolean isChecked, String jsonStringOfThirdParty) {
        Intent intent = null;
        for (NotificationApp app : appsInWatch.values()) {
            if (app.getMark() != isChecked) {
                if (isChecked) {
                    intent = new Intent("android.intent.action.GEAR_APP_UNBLOCKED_FROM_GM");
                } else {
                    intent = new Intent("android.intent.action.GEAR_APP_BLOCKED_FROM_GM");
                }
                NSLog.d(TAG, "setMarkedAllWatchApps", "send intent");
                intent.putExtra("package_name", app.getPackageName());
                intent.putExtra("application_name", app.getLabel());
                BroadcastHelper.sendBroadcast(context, intent);

                app.setMark(isChecked);
                app.setLastUpdateTimeDb(jsonStringOfThirdParty);
            }
        }
    }

    /**
     * Unlike setMarkedAllWatchApps, every app is updated and passed to checkAndSendJson whether or
     * not its mark changes. Here value is what setLastUpdateTimeDb stores, and
     * jsonStringOfThirdParty is only the broadcast payload. The map must not be null.
     */
    public static void setMarkedAll(HashMap<NotificationApp.Key, NotificationApp> appsInApplication, String jsonStringOfThirdParty, boolean isChecked, String value) {
        for (NotificationApp app : appsInApplication.values()) {
            app.setMark(isChecked);
            app.setLastUpdateTimeDb(value);
            app.setMarkFromWhere(isChecked, 1);
            checkAndSendJson(app, jsonStringOfThirdParty);
        }
    }

    /**
     * This is an exact-key lookup with no scan, so the package name must match with case and the
     * user id must match.
     */
    public static NotificationApp isExistApp(HashMap<NotificationApp.Key, NotificationApp> appsInApplication, String packageName, int userId) {
        if (appsInApplication == null) {
            return null;
        }

        if (!Utils.isSamsungDevice()) {
            //on non samsung devices a non-positive user id falls back to the owner user (0)
            if (userId <= 0) {
                userId = 0;
            }
        }

        NotificationApp app = appsInApplication.get(new NotificationApp.Key(packageName, userId));
        return app;
    }

    /**
     * check whether app exists in input table by package name.
     *
     * @param appsInApplication
     * @param pkgName
     * @return
     */
    public static NotificationApp isExistApp(HashMap<NotificationApp.Key, NotificationApp> appsInApplication, String pkgName) {
        // Scans all values ignoring case and returns the first match in HashMap order, whatever
        // its user; it is linear, unlike the keyed overload.
        if (pkgName == null || appsInApplication == null || appsInApplication.size() <= 0) {
            return null;
        }
        for(NotificationApp app : appsInApplication.values() ) {
            if (app.getPackageName().equalsIgnoreCase(pkgName)) {
                return app;
            }
        }
        return null;
    }

    /**
     * check whether appId exists in input table. If yes, return the app otherwise return null
     *
     * @param appsInApplication
     * @param appId
     * @return
     */
    public static NotificationApp isExistApp(HashMap<NotificationApp.Key, NotificationApp> appsInApplication, int appId) {
        if (appsInApplication == null || appsInApplication.size() <= 0) {
            return null;
        }
        // Returns the first app holding this id in HashMap order, or null.
        for(NotificationApp app : appsInApplication.values() ) {
            if (app.getAppId() == appId) {
                return app;
            }
        }
        return null;
    }

    /**
     * check whether appId is used by another package in input table. If yes, return true otherwise return false
     *
     * @param appsInApplication
     * @param app               app object
     * @param appId             appId
     * @return
     */
    public static boolean isExistAppId(HashMap<NotificationApp.Key, NotificationApp> appsInApplication, NotificationApp app, int appId) {
        if (appsInApplication != null && appsInApplication.size() > 0) {
            for(NotificationApp thisApp : appsInApplication.values() ) {
                // An app of the same package, for example under another user, does not count as a
                // clash; only a different package that holds appId returns true.
                if (thisApp.getAppId() == appId && !thisApp.getPackageName().equals(app.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Refreshes every label through updateAppNameForNotificationApp; an unexpected exception is
     * logged and ends the loop, so apps after it keep their labels.
     */
    public static void updateAppName(Context context, HashMap<NotificationApp.Key, NotificationApp> appsInApplication) {
        if (appsInApplication == null) return;
        try {
            for (NotificationApp app : appsInApplication.values()) {
                updateAppNameForNotificationApp(context, app);
            }
        } catch (Exception e) {
            NSLog.e(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * update watch app label.
     *
     * @param appsInApplication app list map
     * @param watchApps         watch app list
     */
    public static void updateWatchAppName(HashMap<NotificationApp.Key, NotificationApp> appsInApplication, ArrayList<MyAppsSetup> watchApps) {
        if (appsInApplication == null) return;
        try {
            for (NotificationApp app : appsInApplication.values()) {
                updateWatchAppNameForNotificationApp(watchApps, app);
            }
        } catch (Exception e) {
            NSLog.e(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Takes the name of the first watch entry that has notification privilege and whose package
     * matches ignoring case; with no such entry the label is left unchanged.
     */
    private static void updateWatchAppNameForNotificationApp(ArrayList<MyAppsSetup> watchApps, NotificationApp app) {
        if (watchApps == null || watchApps.size() <= 0) {
            return;
        }
        for (MyAppsSetup setup : watchApps) {
            if (setup.getNotiPrivilege() &&
                    setup.getPackageName().equalsIgnoreCase(app.getPackageName())) {
                app.setLabel(setup.getName());
                return;
            }
        }
    }

    /**
     * Remove application from integrated map.
     *
     * @param appsInApplication     map of all application.
     * @param appToRemove           application object to remove.
     * @return                      true if removed otherwise false.
     */
    public static boolean removeAppOnMap(HashMap<NotificationApp.Key, NotificationApp> appsInApplication, NotificationApp appToRemove) {
        // Removes by the exact key built from appToRemove's package and user, so an entry stored
        // with different case or under another user stays; true only when an entry was actually
        // removed.
        if (appsInApplication != null && appsInApplication.remove(new NotificationApp.Key(appToRemove.getPackageName(), appToRemove.getUserId())) != null) {
            return true;
        }
        return false;
    }

    /**
     * Sort a copy of the app list.
     *
     * @return sorted app list.
     */
    public static ArrayList<NotificationApp> sortingAppList(ArrayList<NotificationApp> unsortedList) {
        // Sorting a copy leaves the caller's list order unchanged; the list must not be null.
        ArrayList<NotificationApp> thisList = new ArrayList<NotificationApp>(unsortedList);
        Collections.sort(thisList, new NotificationAppComparator());
        return thisList;
    }

    /**
     * Unlike the three-argument isExistApp, no user-id adjustment is made here.
     */
    public static NotificationApp getNotificationApp(HashMap<NotificationApp.Key, NotificationApp> appsInApplication, String pkgName, int userId) {
        if (appsInApplication != null) {
            return appsInApplication.get(new NotificationApp.Key(pkgName, userId));
        } else {
            return null;
        }
    }

    /**
     * Same linear search as isExistApp by id; it returns the app itself, not a package name.
     */
    public static NotificationApp getPackageNameByAppId(HashMap<NotificationApp.Key, NotificationApp> appsInApplication, int appId) {
        if (appsInApplication != null) {
            for (NotificationApp app : appsInApplication.values()) {
                if (app.getAppId() == appId) {
                    return app;
                }
            }
        }
        return null;
    }

    /**
     * Always false on API levels above M. On M or lower, "alarm" is blocked when BlockingMode
     * reports code 200, and any package, alarm included, is blocked when it reports code 100.
     */
    public static boolean isCheckedBlockStatus(Context context, String pkg) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            if (pkg.equals("alarm") && BlockingMode.isBlocked(context, 200)) {
                NSLog.e(TAG, "isCheckedBlockStatus", "BlockingMode for ALARM is turned on");
                return true;
            }
            if (BlockingMode.isBlocked(context, 100)) {
                NSLog.e(TAG, "isCheckedBlockStatus", "BlockingMode for NOTIFICATIONS is turned on");
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the JSON array stored under "listQueue" in the "recent_installed_app" preferences of
     * the encryption context and turns each entry into a NotificationHistory with user, package
     * and timestamp. With no stored string Gson returns null, so the result is an empty list.
     */
    public static ArrayList<NotificationHistory> getInstalledAppsOnPreference(Context context) {
        ArrayList<NotificationHistory> recentInstalledAppList = new ArrayList<NotificationHistory>();
        String listQueueString = Utils.getEncryptionContext(context).getSharedPreferences(
                "recent_installed_app", Context.MODE_MULTI_PROCESS)
                .getString("listQueue", null);
        //de-serialize
        Gson gson = new Gson();
        NotificationSentOrBlockData[] notificationSentOrBlockDataList = gson.fromJson(listQueueString, NotificationSentOrBlockData[].class);

        if (notificationSentOrBlockDataList != null && notificationSentOrBlockDataList.length > 0) {
            for (NotificationSentOrBlockData notificationSentOrBlockData : notificationSentOrBlockDataList) {
                recentInstalledAppList.add(new NotificationHistory(notificationSentOrBlockData.getUserId(),
                        notificationSentOrBlockData.getPackageName(), notificationSentOrBlockData.getTimeStamp()));
            }
        }
        return recentInstalledAppList;
    }

    /** The default-on list for the MCC of the phone's first connection and the watch's CSC. */
    public static ArrayList<String> getDefaultOnPackageList(Context context, String mcc, String cscCode) {
        // Delegates to the two-argument overload with mcc in the model-name position and cscCode
        // in the iso position; context is not used.
        return getDefaultOnPackageList(mcc, cscCode);
    }

    /** Apps that no list holds but that notify the watch by their own id; this phone has none. */
    public static NotificationApp findExceptionCasePackage(Context context, int appId) {
        // Always returns null, whatever the id.
        return null;
    }

    public static NotificationApp getNotificationAppByAppId(HashMap<NotificationApp.Key, NotificationApp> appsInApplication, int appId) {
        return isExistApp(appsInApplication, appId);
    }

    /** The ids the watch knows the virtual apps by; -1 for any other package. */
    public static int getPredefinedAppId(String packageName) {
        // Example: "alarm" gives 40 and "maps" gives -1; the lookup is exact, so "Call" also gives
        // -1.
        Integer appId = PREDEFINED_APP_IDS.get(packageName);
        return appId == null ? -1 : appId;
    }

    /**
     * Read by getPredefinedAppId and generateAppID; the static block fills it when the class
     * loads, before any static method can run.
     */
    private static final HashMap<String, Integer> PREDEFINED_APP_IDS = new HashMap<String, Integer>();

    static {
        PREDEFINED_APP_IDS.put("call", 10);
        PREDEFINED_APP_IDS.put("calendar", 30);
        PREDEFINED_APP_IDS.put("alarm", 40);
        PREDEFINED_APP_IDS.put("email", 50);
        PREDEFINED_APP_IDS.put("messages", 60);
    }

    /** An id from the app's package and user that no other package of the lists holds. */
    public static int generateAppID(NotificationApp app, HashMap<NotificationApp.Key, NotificationApp> appsInApplication) {
        // The mask clears the sign bit and OR 0x100 sets bit 8, so the starting id is at least
        // 256. Example: a masked hash of 5 gives 5 | 256 = 261; if another package already holds
        // 261 the loop tries 262, and so on until a free id is found.
        int appId = ((app.getPackageName() + app.getUserId()).hashCode() & 0x7fffffff) | 0x100;
        while (isExistAppId(appsInApplication, app, appId) || PREDEFINED_APP_IDS.containsValue(appId)) {
            appId++;
        }
        return appId;
    }

    /** The watch's apps, by package, as the watch's app list tells them. */
    public static HashMap<String, MyAppsSetup> getWatchAppList(String deviceId) {
        // When two setups share a package name, the later one replaces the earlier. A
        // RemoteException is printed and whatever was collected before it is returned, possibly an
        // empty map.
        HashMap<String, MyAppsSetup> watchApps = new HashMap<String, MyAppsSetup>();
        try {
            for (MyAppsSetup setup : IUHostManager.getInstance().getMyAppsSetup(deviceId)) {
                watchApps.put(setup.getPackageName(), setup);
            }
        } catch (android.os.RemoteException e) {
            e.printStackTrace();
        }
        return watchApps;
    }

    /** Greying out turns the app off, its mark kept to restore; the watch hears the new state. */
    public static void setGreyOut(NotificationApp app, boolean isGreyOut, String deviceId) {
        if (app == null) {
            return;
        }
        // Greying out saves the old mark once and forces the mark off. Un-greying here only clears
        // the flag and keeps the current mark, unlike restoreGreyOut. deviceId is passed as the
        // JSON data argument of checkAndSendJson.
        if (isGreyOut) {
            if (app.getMarkBeforeGreyOut() == null) {
                app.setMarkBeforeGreyOut(app.getMark());
            }
            app.setMark(false);
        }
        app.setGreyOut(isGreyOut);
        checkAndSendJson(app, deviceId);
    }

    public static void restoreGreyOut(NotificationApp app, String deviceId) {
        if (app == null) {
            return;
        }
        // Puts back the saved mark and clears it, so the next grey-out saves afresh; with no saved
        // mark the current mark stays.
        if (app.getMarkBeforeGreyOut() != null) {
            app.setMark(app.getMarkBeforeGreyOut());
            app.setMarkBeforeGreyOut(null);
        }
        app.setGreyOut(false);
        checkAndSendJson(app, deviceId);
    }
}
