package com.samsung.android.hostmanager.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.manager.IPackageManager;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.pm.GearPackageManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The package manager of each watch, and what the installed-app preferences say of a package.
 */
public class PMUtils {
    private static final HashMap<String, IPackageManager> sPackageManagers = new HashMap<String, IPackageManager>();
    /** The installed-app preferences of the connected watch's model, by app type 1 to 5. */
    private static final String[] INSTALLED_PREFS = {"bnr_installed_clock_app", "bnr_installed_wapp_app",
            "bnr_installed_font_app", "bnr_installed_tts_app", "bnr_installed_ime_app"};

    /** Whether a screen of the plug-in is in the foreground. */
    public static boolean isGMForegroundApp(Context context) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    /** The package manager of the watch, made on first use; null without a watch id. */
    public static synchronized IPackageManager getPMInstance(String deviceId) {
        if (deviceId == null || deviceId.isEmpty()) {
            return null;
        }
        IPackageManager pm = sPackageManagers.get(deviceId);
        if (pm == null) {
            pm = new GearPackageManager(deviceId);
            sPackageManagers.put(deviceId, pm);
        }
        return pm;
    }

    /**
     * The version in the store's form (major, minor and build padded to 3, 3 and 5 digits), as the
     * connected watch's package manager writes it; null without a watch.
     */
    public static String changeWGTVersionFormat(String wgtVersion) {
        IPackageManager pm = getPMInstance(WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear"));
        return pm == null ? null : pm.changeWGTVersionFormat(wgtVersion);
    }

    /**
     * 1 clock, 2 watch app, 3 font, 4 TTS, 5 keyboard, as the installed-app preferences of the
     * connected watch list the package; 0 when it is not installed.
     */
    public static int getAppType(String packageName) {
        return getAppType(packageName, getModelName());
    }

    /** The same, in the installed-app preferences of that watch model. */
    public static int getAppType(String packageName, String modelName) {
        for (int i = 0; i < INSTALLED_PREFS.length; i++) {
            SharedPreferences prefs = getInstalledPrefs(modelName, INSTALLED_PREFS[i]);
            if (prefs.contains(packageName) || prefs.getAll().containsValue(packageName)) {
                return i + 1;
            }
        }
        return 0;
    }

    /** The phone-side package that the watch package was installed with, else the name itself. */
    public static String gethPackageName(String bPackageName) {
        for (String name : INSTALLED_PREFS) {
            for (Map.Entry<String, ?> entry : getInstalledPrefs(getModelName(), name).getAll().entrySet()) {
                if (bPackageName.equals(entry.getValue())) {
                    return entry.getKey();
                }
            }
        }
        return bPackageName;
    }

    /** A watch privilege, e.g. "http://tizen.org/privilege/internet", by its last part. */
    public static String getPermissionName(String privilege) {
        return privilege.substring(privilege.lastIndexOf('/') + 1);
    }

    /** The words the user reads for a privilege name. */
    public static String getPermissionInfo(String permissionName) {
        return permissionName.replace('.', ' ').replace('_', ' ');
    }

    /** After an app of that type (1 clock, 2 watch app, with its widgets) was removed, its list is read anew. */
    public static void manageSetup(int packageType, String deviceId) {
        IPackageManager pm = getPMInstance(deviceId);
        if (pm == null) {
            return;
        }
        if (packageType == 1) {
            pm.setClocksSetupListToNull(deviceId);
        } else if (packageType == 2) {
            com.samsung.android.hostmanager.manager.ManagerUtils.getSetupMgr(deviceId).readMyAppsSetupList();
            com.samsung.android.hostmanager.manager.ManagerUtils.getSetupMgr(deviceId).readMyWidgetsSetupList();
            pm.setWappsSetUpListToNull(deviceId);
        }
    }

    /** After a restore: the watch's lists of that type (ALL: clocks and apps) are read anew from its setup files. */
    public static void synchronizeWithSetupManagerFile(String deviceId, com.samsung.android.hostmanager.constant.PMConstant.TYPE type) {
        if (type == com.samsung.android.hostmanager.constant.PMConstant.TYPE.ALL) {
            manageSetup(1, deviceId);
            manageSetup(2, deviceId);
        }
    }

    private static String getModelName() {
        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        return PrefUtils.getPreferenceWithFilename(HMApplication.getAppContext(), deviceId, "bnr_wearableinfoforsamsungapps", "MODELNAME");
    }

    private static SharedPreferences getInstalledPrefs(String modelName, String name) {
        return FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext())
                .getSharedPreferences(modelName + "_" + name, Context.MODE_PRIVATE);
    }
}
