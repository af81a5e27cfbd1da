/*
 * Finds which installed apps can send notifications to the watch, and sorts packages into groups
 * for the notification settings: excluded, virtual, call, default messaging and cell-broadcast
 * apps. For user 0, queries go straight to the context's PackageManager. For other users they go
 * through the as-user queries of PackageManagerFactory, so many methods branch on userId == 0.
 * Launcher and info resolve results become NotificationApp entries through
 * makeAppListFromResolveInfoList. Package comparisons use NotificationSharedUtil.isMatchedPackage
 * against arrays from ExcludeAppList, PredefineAppList and PackageName. The class holds no state,
 * and every method is static.
 */
package com.samsung.android.hostmanager.notification.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.telecom.TelecomManager;
import android.text.TextUtils;

import com.samsung.android.app.watchmanager.plugin.libfactory.pm.PackageManagerFactory;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.notification.define.ExcludeAppList;
import com.samsung.android.hostmanager.notification.define.NSConstants;
import com.samsung.android.hostmanager.notification.define.PackageName;
import com.samsung.android.hostmanager.notification.define.PredefineAppList;
import com.samsung.android.hostmanager.sharedlib.notification.NotificationSharedUtil;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.status.StatusUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PackageUtil {
    private static final String TAG = "PackageUtil";

    /**
     * Flags 0 means the returned PackageInfo entries carry no component, permission or meta-data
     * details.
     */
    public static List<PackageInfo> getInstalledPackages(Context context) {
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);

        return packages;
    }

    /**
     * Builds an ACTION_MAIN intent with no data and the given category. Every launcher and info
     * query below starts from it, and callers may narrow it further with setPackage.
     */
    private static Intent getIntentWithCategory(String category) {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(category);
        return intent;
    }

    /**
     * For user 0, checks the package's launch intent. For other users, resolves a launcher intent
     * limited to pkgName as that user, which gives false when the query returns null or an empty
     * list.
     */
    public static boolean hasLauncherIntent(Context context, int userId, String pkgName) {
        try {
            if (userId == 0) {
                // getLaunchIntentForPackage returns null rather than throwing, so a null is turned
                // into NameNotFoundException to share the single false path in the catch.
                if (context.getPackageManager().getLaunchIntentForPackage(pkgName) == null) {
                    throw new PackageManager.NameNotFoundException();
                }
            } else {
                Intent intent = getIntentWithCategory(Intent.CATEGORY_LAUNCHER);
                intent.setPackage(pkgName);
                List<ResolveInfo> activities = PackageManagerFactory.get().queryIntentActivitiesAsUser(context.getPackageManager(), intent, 0, userId);
                if (activities == null || activities.isEmpty()) {
                    return false;
                }
            }

            return true;

        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    /**
     * Returns the manifest meta-data integer "app_notification_maxbyte" only when it is positive.
     * An unknown package, absent meta-data, a missing key (Bundle.getInt gives 0) or a value of 0
     * or less all give -1. For example, 2048 returns 2048 and 0 returns -1.
     */
    public static int hasNotificationMaxByteInManifest(Context context, String pkgName) {
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(
                    pkgName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (applicationInfo == null) {
            return -1;
        }

        if(applicationInfo.metaData != null) {

            if (applicationInfo.metaData.getInt("app_notification_maxbyte") > 0) {
                return applicationInfo.metaData.getInt("app_notification_maxbyte");
            }
        }

        return -1;
    }

    /**
     * Gives null when the raw lookup returns null or the "nothing" marker, and gives the meta-data
     * value otherwise. Utils.emptyIfNull keeps the equals check from seeing null.
     */
    public static String getPermissionFromMetaData(Context context, final String pkgName) {
        String permission = getPermissionFromMetaDataRaw(context, pkgName);

        return "nothing".equals(Utils.emptyIfNull(permission)) ? null : permission;
    }

    private static String getPermissionFromMetaDataRaw(Context context, final String pkgName) {
        String TAG_METHOD = "getPermissionFromMetaData";

        // The meta-data is read only when the device check in Utils passes. Otherwise, or for an
        // unknown package or a missing meta-data bundle, the result is null.
        if (Utils.isSamsungDevice()) {
            try {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);

                Bundle bundle = appInfo.metaData;
                if (bundle != null) {
                    String metaValue = bundle.getString("com.samsung.accessory.wmanager.forward_notificaiton_to_watch_by_self");

                    if (TextUtils.isEmpty(metaValue)) {
                        return "nothing"; // mapped to null by getPermissionFromMetaData
                    }

                    // "always" and any other non-empty value are both returned unchanged; the
                    // branches differ only in their log line.
                    if ("always".equals(metaValue)) {
                        NSLog.d(TAG, TAG_METHOD, "add normal app: " + metaValue);
                        return "always";
                    }

                    NSLog.d(TAG, TAG_METHOD, "value: " + metaValue);
                    return metaValue;
                }
            } catch (PackageManager.NameNotFoundException e) {
                NSLog.e(TAG, TAG_METHOD, e.getMessage());
            }
        }
        return null;
    }

    /**
     * True only when the device check passes and pkgName matches an entry of the predefined normal
     * app list.
     */
    static boolean isNormalApp(final String pkgName) {
        NSLog.i(TAG, "isNormalApp method is called.");

        if (Utils.isSamsungDevice()) {
            for (String norPkgName : PredefineAppList.getNormalAppList()) {
                if (NotificationSharedUtil.isMatchedPackage(pkgName, norPkgName)) {
                    NSLog.v(TAG, "isNormalApp", pkgName + " is normal app");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Turns a package into a type code: 4 for packages that isNormalApp accepts, and 1 for all
     * others. PathUtil.getXmlPath maps these same codes to the normal and alert notification XML
     * files.
     */
    public static int getVirtualAppType(final String pkgName) {
        if (isNormalApp(pkgName)) {
            return 4;
        } else {
            return 1;
        }
    }

    /**
     * A virtual app needs all three conditions: the device check, user 0, and a virtual package
     * name from PredefineAppUtil for pkgName.
     */
    public static boolean isVirtualApp(Context context, int userId, String pkgName) {
        return Utils.isSamsungDevice() && userId == 0
                && PredefineAppUtil.getVirtualPackageName(context, pkgName) != null;
    }

    /**
     * Makes one NotificationApp for each resolve result with a usable package name and label, so a
     * package with several matching components appears several times. Entries with an empty name
     * or label are logged and dropped. An exception on one entry is logged and skipped, so the
     * rest of the list is still built.
     */
    private static ArrayList<NotificationApp> makeAppListFromResolveInfoList(Context context, List<ResolveInfo> activities, int userId) {
        String TAG_METHOD = "makeAppListFromResolveInfoList";

        ArrayList<NotificationApp> appList = new ArrayList<NotificationApp>();

        for (ResolveInfo resolveInfo : activities) {
            try {
                ComponentInfo compInfo = getComponentInfo(resolveInfo);

                if (compInfo != null) {
                    ApplicationInfo appInfo = compInfo.applicationInfo;
                    String packageName = appInfo.packageName;
                    String label;

                    // User 0 uses the app's own label. Other users first try the localized label
                    // of the package's virtual name and fall back to the app label when that is
                    // empty.
                    if(userId == 0) {
                        label = getPackageLabel(context, appInfo);
                    } else {
                        label = PredefineAppUtil.getLocaleApplicationLabel(context, PredefineAppUtil.getVirtualPackageName(context, packageName));
                        if(TextUtils.isEmpty(label)) {
                            label = getPackageLabel(context, appInfo);
                        }
                    }

                    if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(label)) {
                        appList.add(new NotificationApp(userId, packageName, label));
                    } else {
                        NSLog.e(TAG, TAG_METHOD,
                                "packageName: " + Utils.emptyIfNull(packageName) + ", label: " + Utils.emptyIfNull(SharedCommonUtils.getPrivacyName(label)));
                    }
                }
            } catch (Exception e) {
                NSLog.e(TAG, TAG_METHOD, e.getMessage());
            }
        }
        return appList;
    }

    /**
     * Activity results set activityInfo and service results set serviceInfo, so whichever is
     * present is used. When neither is set, null comes back and the caller skips the entry.
     */
    private static ComponentInfo getComponentInfo(ResolveInfo resolveInfo) {
        if (resolveInfo.activityInfo != null) {
            return resolveInfo.activityInfo;
        } else {
            return resolveInfo.serviceInfo;
        }
    }

    private static ArrayList<NotificationApp> getLauncherAppsFromPackageManager(Context context) {
        PackageManager pm = context.getPackageManager();
        List activities = pm.queryIntentActivities(getIntentWithCategory(Intent.CATEGORY_LAUNCHER), 0);

        return new ArrayList<NotificationApp>(makeAppListFromResolveInfoList(context, activities, 0));
    }

    /**
     * Same launcher query as for user 0, but made as userId. Labels therefore go through the
     * virtual-name lookup when userId is not 0.
     */
    public static ArrayList<NotificationApp> getAppListFromPackageManagerAsUser(Context context, int userId) {
        List<ResolveInfo> activities = getListOfApplicableAppsAsUser(context, userId, Intent.CATEGORY_LAUNCHER, null);
        return new ArrayList<NotificationApp>(makeAppListFromResolveInfoList(context, activities, userId));
    }

    /**
     * The INFO category picks up apps that expose an info activity instead of a launcher one.
     */
    private static ArrayList<NotificationApp> getInfoAppsFromPackageManager(Context context) {
        PackageManager pm = context.getPackageManager();
        List activities = pm.queryIntentActivities(getIntentWithCategory(Intent.CATEGORY_INFO), 0);

        return new ArrayList<NotificationApp>(makeAppListFromResolveInfoList(context, activities, 0));
    }

    /**
     * Service results are read through serviceInfo in getComponentInfo, so they share the same
     * list builder.
     */
    private static ArrayList<NotificationApp> getInfoServicesFromPackageManager(Context context) {
        PackageManager pm = context.getPackageManager();
        List activities = pm.queryIntentServices(getIntentWithCategory(Intent.CATEGORY_INFO), 0);
        return new ArrayList<NotificationApp>(makeAppListFromResolveInfoList(context, activities, 0));
    }

    /**
     * Returns a user-0 entry only when cell-broadcast sync is supported and its package is
     * installed. A null label becomes "" through Utils.emptyIfNull.
     */
    private static NotificationApp getCmasApp(Context context) {
        // if not support cmas sync, return null
        if (!NotificationSharedUtil.isSupportCmasNotiSync()) {
            return null;
        }
        String cmasApp = NotificationSharedUtil.getCellBroadCastPackage(context);

        if (isInstalledApp(context, 0, cmasApp)) {
            return new NotificationApp(0, cmasApp, Utils.emptyIfNull(getPackageLabel(context, cmasApp)));
        }

        return null;
    }

    public static boolean isCmasApp(Context context, String pkgName) {
        NSLog.i(TAG, "isCmasApp method is called.");

        if (NotificationSharedUtil.isSupportCmasNotiSync()) {
            // A null cell-broadcast package becomes "" before matching.
            return NotificationSharedUtil.isMatchedPackage(pkgName, Utils.emptyIfNull(NotificationSharedUtil.getCellBroadCastPackage(context)));
        }
        return false;
    }

    /**
     * Builds the user-0 candidate list in a fixed order: the cell-broadcast app when present, then
     * launcher activities, info activities and info services. The lists are joined without
     * removing duplicates.
     */
    public static ArrayList<NotificationApp> getAppListFromPackageManager(Context context) {
        ArrayList<NotificationApp> list = new ArrayList<NotificationApp>();

        NotificationApp cmasApp = getCmasApp(context);
        if (cmasApp != null) {
            list.add(cmasApp);
        }

        list.addAll(getLauncherAppsFromPackageManager(context));
        list.addAll(getInfoAppsFromPackageManager(context));
        list.addAll(getInfoServicesFromPackageManager(context));

        return list;
    }

    /**
     * A non-null packageName narrows the query to that one package; null resolves every matching
     * activity for userId.
     */
    private static List<ResolveInfo> getListOfApplicableAppsAsUser(Context context, int userId, String category, String packageName) {
        PackageManager pm = context.getPackageManager();
        Intent intent =  getIntentWithCategory(category);

        if (packageName != null) {
            intent.setPackage(packageName);
        }

        return PackageManagerFactory.get().queryIntentActivitiesAsUser(pm, intent, 0, userId);
    }

    /**
     * For user 0, returns the package's ApplicationInfo, or null for an unknown package. For other
     * users, it takes the ApplicationInfo of the first launcher activity. Info activities are
     * tried only when the launcher query returned null, and info services only when the activity
     * queries left the list null. An empty list triggers neither fallback.
     */
    public static ApplicationInfo getApplicationInfo(Context context, String pkgName, int userId) {
        ApplicationInfo appInfo = null;
        PackageManager pm = context.getPackageManager();

        if (userId == 0) {
            try {
                appInfo = pm.getApplicationInfo(pkgName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                NSLog.e(TAG, "Unable to get package Info");
                e.printStackTrace();
            }
        } else {
            // Other users
            List<ResolveInfo> activities = getListOfApplicableAppsAsUser(context, userId, Intent.CATEGORY_LAUNCHER, pkgName);
            if (activities == null) {
                activities = getListOfApplicableAppsAsUser(context, userId, Intent.CATEGORY_INFO, pkgName);
            }

            if (activities != null && activities.size() > 0) {
                // The first match is enough because setPackage limits every result to the same
                // package.
                ComponentInfo compInfo = activities.get(0).activityInfo;//Only first one any package correspond to
                appInfo = compInfo.applicationInfo;
            }

            if (activities == null) {
                //For search services
                Intent intent =  getIntentWithCategory(Intent.CATEGORY_INFO);
                intent.setPackage(pkgName);
                List<ResolveInfo> services = PackageManagerFactory.get().queryIntentServicesAsUser(pm, intent, 0, userId);
                if (services != null && services.size() > 0) {
                    ComponentInfo compInfo = services.get(0).serviceInfo;//Only first one any package correspond to
                    appInfo = compInfo.applicationInfo;
                }
            }
        }

        return appInfo;
    }
    /**
     * True only when both the phone-side CMC service check and the watch feature
     * "support.gear.cmc.phase2" for portNumber hold. Both values are computed before combining so
     * the log shows each one.
     */
    public static boolean isCmcSupported(Context context, final String portNumber) {
        String TAG_METHOD = "isCmcSupported";
        boolean supportPhoneCMC = SharedCommonUtils.isSupportPhoneCMCService(context);
        boolean supportWatchCMC = StatusUtils.isSupportFeatureWearable(portNumber, "support.gear.cmc.phase2");

        NSLog.i(TAG, TAG_METHOD, "supportPhoneCMC: " + supportPhoneCMC + ", supportWatchCMC: " + supportWatchCMC);
        return supportPhoneCMC & supportWatchCMC;
    }

    /**
     * Picks one exclusion array by connection mode (CMC_ENABLED_STATE when isCmcSupported holds,
     * SCS_CONNECTION_STATE otherwise), then reports whether pkgName matches any entry.
     */
    public static boolean isSCSExcludeApp(Context context, final String portNumber, String pkgName) {
        NSLog.i(TAG, "isSCSExcludeApp method is called.");

        ArrayList<String> scsExcludeList = new ArrayList<String>();

        if (isCmcSupported(context, portNumber)) {
            Collections.addAll(scsExcludeList, ExcludeAppList.CMC_ENABLED_STATE);
        } else {
            Collections.addAll(scsExcludeList, ExcludeAppList.SCS_CONNECTION_STATE);
        }

        for (String excPkgName : scsExcludeList) {
            if (NotificationSharedUtil.isMatchedPackage(pkgName, excPkgName)) {
                NSLog.d(TAG, "isSCSExcludeApp", pkgName + " is exclude app.");
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike isExcludeApp, applies the DEFAULT, contacts and KNOX arrays with no device check.
     */
    public static boolean isKnoxExcludeApp(final String pkgName) {
        NSLog.i(TAG, "isKnoxExcludeApp method is called.");

        ArrayList<String> knoxExcludeList = new ArrayList<String>();
        Collections.addAll(knoxExcludeList, ExcludeAppList.DEFAULT);
        Collections.addAll(knoxExcludeList, ExcludeAppList.SAMSUNG_CONTACTS);
        Collections.addAll(knoxExcludeList, ExcludeAppList.KNOX);

        for(String excPkgName : knoxExcludeList) {
            if(NotificationSharedUtil.isMatchedPackage(pkgName, excPkgName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * For user 0, the package counts as installed when its real name from
     * NotificationSharedUtil.getRealPackageName resolves to ApplicationInfo; a lookup failure
     * lands in the catch and gives false. For other users it counts only if it owns one of that
     * user's launcher activities, so an app without one reads as not installed there.
     */
    private static boolean isInstalledApp(Context context, int userId, final String pkg) {
        String TAG_METHOD = "isInstalledApp";
        NSLog.i(TAG, TAG_METHOD + " method is called. for package - " + pkg);

        try {
            if (userId == 0) {
                context.getPackageManager().getApplicationInfo(NotificationSharedUtil.getRealPackageName(pkg), PackageManager.GET_META_DATA);
                return true;
            } else {
                List<ResolveInfo> activities = getListOfApplicableApps(context, userId);
                if (activities != null && activities.size() > 0) {
                    for (ResolveInfo info : activities) {
                        if (info != null) {
                            if (NotificationSharedUtil.isMatchedPackage(info.activityInfo.applicationInfo.packageName, pkg)) {
                                return true;
                            }
                        }
                    }
                } else {
                    NSLog.e(TAG, TAG_METHOD, "getListOfApplicableApps is null");
                }
                return false;
            }
        } catch (Exception e) {
            NSLog.w(TAG, TAG_METHOD, "exception " + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isInstalledApp(Context context, NotificationApp app) {
        // Virtual apps are checked under their real package name, and all others under their own
        // name, for the app's own user.
        String pkg = app.isVirtualApp() ? app.getRealPackageName() : app.getPackageName();
        return isInstalledApp(context, app.getUserId(), pkg);
    }

    private static List<ResolveInfo> getListOfApplicableApps(Context context, int userId) {
        return getListOfApplicableAppsAsUser(context, userId, Intent.CATEGORY_LAUNCHER, null);
    }

    /**
     * Matches pkg against the DEFAULT array, and also the contacts array when the device check
     * passes. On those devices the EMAIL constant checked below is excluded too, but only when
     * SDK_INT is below 28.
     */
    public static boolean isExcludeApp(final String pkg) {
        NSLog.i(TAG, "isExcludeApp method is called.");

        ArrayList<String> excludeList = new ArrayList<String>();
        Collections.addAll(excludeList, ExcludeAppList.DEFAULT);

        // Contacts are excluded on Samsung devices
        if (Utils.isSamsungDevice()) {
            Collections.addAll(excludeList, ExcludeAppList.SAMSUNG_CONTACTS);
        }
        for (String pkgName : excludeList) {
            if (NotificationSharedUtil.isMatchedPackage(pkg, pkgName)) {
                return true;
            }
        }
        if (Utils.isSamsungDevice()) {
            return Build.VERSION.SDK_INT >= 28 ? false : NotificationSharedUtil.isMatchedPackage(pkg, PackageName.Docomo.EMAIL);
        } else {
            return false;
        }
    }

    /**
     * Any id found in NSConstants.CALL_APP_ID_LIST becomes 10, so all of them are treated as one
     * call id; other ids pass through unchanged.
     */
    public static int convertCallAppId(int appId) {
        String TAG_METHOD = "convertCallAppId";

        if (isCallAppId(appId)) {
            NSLog.w(TAG, TAG_METHOD, "change to Call appId");
            appId = 10;
        }

        return appId;
    }

    private static boolean isCallAppId(int appId) {
        List<Integer> list = NSConstants.CALL_APP_ID_LIST;
        for (Integer callAppId : list) {
            if (callAppId == appId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any exception, such as an unknown package or a label that fails the cast to String, is
     * logged and gives null. Callers wrap the result with Utils.emptyIfNull where null is not
     * wanted.
     */
    public static String getPackageLabel(Context context, String pkgName) {
        String label = null;
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(pkgName, 0);
            label = (String) context.getPackageManager().getApplicationLabel(appInfo);
        } catch (Exception e) {
            NSLog.e(TAG, "getPackageLabel", e.getMessage());
        }

        return label;
    }

    /**
     * Unlike the name-based overload, this one lets exceptions escape;
     * makeAppListFromResolveInfoList catches them per entry.
     */
    private static String getPackageLabel(Context context, ApplicationInfo appInfo) {
        PackageManager pm = context.getPackageManager();
        return appInfo.loadLabel(pm).toString();
    }

    /**
     * Starts from the platform default dialer, which is read only on API 23 and up. If that is
     * empty or a contacts app, it takes the first installed candidate for user 0. If none is
     * installed, it falls back to "com.android.phone", so the result is never empty.
     */
    public static String getDefaultCallPackage(Context context) {
        String TAG_METHOD = "getDefaultCallPackage";

        String defaultCall = null;
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                TelecomManager mTelecommManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
                if (mTelecommManager != null) {
                    defaultCall = mTelecommManager.getDefaultDialerPackage();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A contacts package registered as the default dialer is treated like having no dialer and
        // is replaced from the candidates.
        if(TextUtils.isEmpty(defaultCall) || isContactsPackage(defaultCall)) {

            ArrayList<String> callList = new ArrayList<String>();

            if (Utils.isSamsungDevice()) {
                callList.add("com.android.phone");
                callList.add("com.samsung.android.incallui");
            }

            callList.add("com.android.phone");
            callList.add("com.android.incallui");
            callList.add("com.android.server.telecom");

            for (String callPackage : callList) {
                if (isInstalledApp(context, 0, callPackage)) {
                    defaultCall = callPackage;
                    break;
                }
            }
        }

        if(TextUtils.isEmpty(defaultCall)) {
            defaultCall = "com.android.phone";
        }
        NSLog.i(TAG, TAG_METHOD, defaultCall);
        return defaultCall;
    }

    /**
     * Puts the default call package first, then PredefineAppList.CALL_PACKAGES. Because
     * getDefaultCallPackage never returns empty, the default is always in the list, possibly
     * repeating a predefined entry.
     */
    public static ArrayList<String> getCallPackageList(Context context) {
        ArrayList<String> callList = new ArrayList<String>();

        String callPackage = getDefaultCallPackage(context);
        if (!TextUtils.isEmpty(callPackage)) {
            callList.add(callPackage);
        }

        callList.addAll(PredefineAppList.CALL_PACKAGES);
        return callList;
    }

    public static boolean isCallPackage(Context context, String packageName) {
        NSLog.i(TAG, "isCallPackage method is called.");
        // The list is rebuilt on every call, which asks TelecomManager and possibly the package
        // manager each time.
        ArrayList<String> callList = getCallPackageList(context);
        for (String callPkg : callList) {
            if (NotificationSharedUtil.isMatchedPackage(packageName, callPkg)) {
                return true;
            }
        }
        return false;
    }

    /**
     * When Build.MANUFACTURER matches one maker, returns a fixed message package from PackageName.
     * Otherwise it returns the system default SMS app, or null when none is set or a lookup
     * throws. These entries use the constructor without a user id, and their label may be null
     * when getPackageLabel fails.
     */
    public static NotificationApp getDefaultMessageApp(Context context) {
        String TAG_METHOD = "getDefaultMessageApp";
        try {
            if (Build.MANUFACTURER.equalsIgnoreCase("vivo")) {
                NSLog.d(TAG, TAG_METHOD, "vivo detected - add mms service app to list");
                return new NotificationApp(PackageName.Vivo.MESSAGE,
                        getPackageLabel(context, PackageName.Vivo.MESSAGE));
            } else {
                String defaultMessagePkg = Telephony.Sms.getDefaultSmsPackage(context);
                if (TextUtils.isEmpty(defaultMessagePkg)) {
                    NSLog.w(TAG, TAG_METHOD, "not found default app name");
                    return null;
                }else {
                    NSLog.d(TAG, TAG_METHOD, "default sms app : " + defaultMessagePkg);
                    return new NotificationApp(defaultMessagePkg, getPackageLabel(context, defaultMessagePkg));
                }
            }
        } catch(Exception e){
            e.printStackTrace();
        }

        return null;

    }

    public static String convertCallPackageName(Context context, String packageName) {
        // Every call package is reported under the one name "call"; all other names pass through
        // unchanged.
        return isCallPackage(context, packageName) ? "call" : packageName;
    }

    private static boolean isContactsPackage(final String pkgName) {
        NSLog.i(TAG, "isContactsPackage method is called.");

        // Contacts packages are the contacts exclusion array plus one more contacts constant from
        // PackageName.
        ArrayList<String> contactsList = new ArrayList<String>();
        Collections.addAll(contactsList, ExcludeAppList.SAMSUNG_CONTACTS);
        contactsList.add(PackageName.Google.CONTACTS);

        for(String contactsPkg : contactsList) {
            if (NotificationSharedUtil.isMatchedPackage(pkgName, contactsPkg)) {
                return true;
            }
        }
        return false;
    }

    /** Apps that are on from the start for a watch of a region's sales code (CSC). */
    public static List<String> getDefaultOnAppPackageListByWatchCsc(String cscCode) {
        List<String> list = new ArrayList<String>();
        // The comparison ignores case; a null or unlisted code gives an empty list, never null.
        if ("KOO".equalsIgnoreCase(cscCode) || "SKC".equalsIgnoreCase(cscCode)) {
            list.add("com.kakao.talk");
        } else if ("CHC".equalsIgnoreCase(cscCode) || "CHM".equalsIgnoreCase(cscCode)) {
            list.add("com.tencent.mm");
        }
        return list;
    }

    /** Apps that are on from the start in the country of the phone's mobile country code. */
    public static List<String> getDefaultOnPackageListByMobileMcc(String mcc) {
        List<String> list = new ArrayList<String>();
        // Uses exact string equality, so a null or unlisted code gives an empty list.
        if ("450".equals(mcc)) {
            list.add("com.kakao.talk");
        } else if ("460".equals(mcc)) {
            list.add("com.tencent.mm");
        }
        return list;
    }
}
