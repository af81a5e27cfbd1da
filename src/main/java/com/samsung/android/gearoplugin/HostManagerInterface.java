package com.samsung.android.gearoplugin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;

import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.br.scloud.SCloudBNRManagerThroughGear;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.manager.IPackageManager;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.utils.PMUtils;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.utils.PrefUtils;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The plug-in UI's door to the host manager, which runs in the same process: the watches'
 * connection state, the preference files that both sides keep, the host's logs, the handlers
 * through which the host reports to the screens, and the requests that go to the watch as JSON
 * messages (msgId, the watch's id and the request's fields) through the host's JSONSender.
 */
public class HostManagerInterface extends BaseHostManagerInterface {
    private static final String TAG = HostManagerInterface.class.getSimpleName();
    private static HostManagerInterface sInstance;
    private boolean mEsimTestXmlLoadError;

    /** The plug-in's own state that the host keeps. */
    static final String HM_PREF = "hm_interface_pref";
    /** A watch's own preference file (updatePreference/getPreference). */
    static final String DEVICE_PREF = "PrefSettings";

    /** Message ids of the requests that the UI sends to the watch (the host's JSONUtil.HMMessage ids). */
    public static final String MSG_SETTING_SYNC = JSONUtil.HMMessage.MGR_SETTING_MIRRORING_SYNC_REQ.getMsgId();
    public static final String MSG_SETTING_SYNC_WITH_ATTRIBUTE = JSONUtil.HMMessage.MGR_SETTING_MIRRORING_SYNC_REQ.getMsgId();
    public static final String MSG_SYNC_APPS_INFO = JSONUtil.HMMessage.MGR_APPS_INFO_REQ.getMsgId();
    public static final String MSG_REQUEST_APPS_ICON = JSONUtil.HMMessage.MGR_APPS_ICON_REQ.getMsgId();
    public static final String MSG_SELECTED_LIST = JSONUtil.HMMessage.MGR_SELECTED_LIST_REQ.getMsgId();
    public static final String MSG_ORDER_MY_APPS = JSONUtil.HMMessage.MGR_SETTING_APPS_ORDER_TYPE_REQ.getMsgId();
    public static final String MSG_SET_CLOCK = JSONUtil.HMMessage.MGR_SET_CLOCK_REQ.getMsgId();
    public static final String MSG_SETTINGS_SETUP = JSONUtil.HMMessage.MGR_SETTINGS_SETUP_REQ.getMsgId();
    public static final String MSG_EXECUTE_APP = JSONUtil.HMMessage.MGR_WEARABLE_EXEC_APP_REQ.getMsgId();
    public static final String MSG_UNINSTALL_APP = JSONUtil.HMMessage.MGR_WAPPS_UNINSTALL_REQ.getMsgId();
    public static final String MSG_RESET = JSONUtil.HMMessage.MGR_WEARABLE_RESET_REQ.getMsgId();
    public static final String MSG_SYSTEM_RESTORE = JSONUtil.HMMessage.MSG_RESTORE_START.getMsgId();
    public static final String MSG_BACKUP = JSONUtil.HMMessage.MGR_BACKUP_REQ.getMsgId();
    public static final String MSG_EULA_FINISHED = JSONUtil.HMMessage.MGR_SETUPWIZARD_EULA_FINISHED_REQ.getMsgId();
    public static final String MSG_REACTIVATION_LOCK = JSONUtil.HMMessage.MGR_REACTIVATION_LOCK_REQ.getMsgId();
    public static final String MSG_AUTO_SWITCH = JSONUtil.HMMessage.MGR_AUTO_SWITCH_REQ.getMsgId();
    public static final String MSG_AC_MODE_OFF = JSONUtil.HMMessage.MGR_AC_MODE_OFF_REQ.getMsgId();
    public static final String MSG_3G_CONNECTION = JSONUtil.HMMessage.MGR_REMOTE_CONNECTION_REQ.getMsgId();
    public static final String MSG_CMC_SETTING = JSONUtil.HMMessage.MGR_WATCH_CMC_REGISTER_REQ.getMsgId();
    public static final String MSG_GEAR_AS_THING = JSONUtil.HMMessage.MGR_GEAR_AS_THING_REQ.getMsgId();
    public static final String MSG_TRACKER = JSONUtil.HMMessage.MGR_TRACKER_REQ.getMsgId();
    public static final String MSG_TOKEN = JSONUtil.HMMessage.MGR_TOKEN_REQ.getMsgId();
    public static final String MSG_AUTH_CODE = JSONUtil.HMMessage.MGR_AUTH_CODE_REQ.getMsgId();
    public static final String MSG_TEXT_TEMPLATE = JSONUtil.HMMessage.MGR_TEXT_TEMPLATE_REQ.getMsgId();
    public static final String MSG_SOS_INFO = JSONUtil.HMMessage.MGR_SETTINGS_GET_SAFETY_SETTING_DELIVERY_REQ.getMsgId();
    public static final String MSG_WEARABLE_INFO = JSONUtil.HMMessage.MGR_WATCH_INFO_REQ.getMsgId();
    public static final String MSG_GEAR_LOGS = JSONUtil.HMMessage.MGR_SAMSUNGMEMBERS_DUMPFILE_REQ.getMsgId();

    /** The connected watch's settings as it reported them (the settings screens read and change them). */
    private final com.samsung.android.hostmanager.aidl.SoundSetting mSoundSetting = new com.samsung.android.hostmanager.aidl.SoundSetting();
    private final com.samsung.android.hostmanager.aidl.DisplaySetting mDisplaySetting = new com.samsung.android.hostmanager.aidl.DisplaySetting();
    private final com.samsung.android.hostmanager.aidl.AdvancedFeatures mAdvancedFeatures = new com.samsung.android.hostmanager.aidl.AdvancedFeatures();
    private final com.samsung.android.hostmanager.aidl.Accessibility mAccessibility = new com.samsung.android.hostmanager.aidl.Accessibility();

    /** Handlers of the screens, by the name of the report they take. */
    private final Map<String, Handler> mListeners = new HashMap<>();

    public static synchronized HostManagerInterface getInstance() {
        if (sInstance == null) {
            sInstance = new HostManagerInterface();
        }
        return sInstance;
    }

    /** The host manager is up once its side of the application has started. */
    @Override
    protected boolean bindHostManager(Context context) {
        ICHostManager.getInstance().init(context);
        Log.d(TAG, "bindHostManager() " + context.getPackageName());
        return true;
    }

    /** The context given to init, else the application's (the host manager's side is up first). */
    private Context context() {
        return mContext != null ? mContext : com.samsung.android.hostmanager.HMApplication.getAppContext();
    }

    // ---- connection ----

    public boolean isConnected(String deviceId) {
        return deviceId != null && WearableDeviceFactory.getInstance().getConnectedDeviceIds().contains(deviceId);
    }

    public boolean isConnectedWithBT(String deviceId) {
        return isConnected(deviceId);
    }

    public boolean isHostManagerConnected() {
        return IsAvailable();
    }

    /** The transport of the watch's connection: 1 Bluetooth, 2 remote, -1 not connected. */
    public int getConnectedType(String deviceId) {
        return ICHostManager.getInstance().getConnectedType(deviceId);
    }

    public String getConnectedWearableDeviceID() {
        String id = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        return id != null ? id : (WearableDeviceFactory.getInstance().getConnectedDeviceIds().isEmpty()
                ? null : WearableDeviceFactory.getInstance().getConnectedDeviceIds().get(0));
    }

    /** The connected watches' details, as the host manager keeps them. */
    public java.util.List<com.samsung.android.hostmanager.aidl.DeviceInfo> getAllWearableStatus() {
        return com.samsung.android.hostmanager.service.IUHostManager.getInstance().getAllWearableStatus();
    }

    /** The watch's details while it is connected, else null. */
    public com.samsung.android.hostmanager.aidl.DeviceInfo getWearableStatus(String deviceId) {
        for (com.samsung.android.hostmanager.aidl.DeviceInfo info : getAllWearableStatus()) {
            if (info.getDeviceID() != null && info.getDeviceID().equals(deviceId)) {
                return info;
            }
        }
        return null;
    }

    public void initConnType() {
        Log.d(TAG, "initConnType() " + WearableDeviceFactory.getInstance().getConnectedDeviceIds());
    }

    // ---- preferences ----

    public String getPreferenceWithFilename(String deviceId, String filename, String key) {
        return PrefUtils.getPreferenceWithFilename(context(), deviceId, filename, key);
    }

    /** Stores the value; false when there is no context to store it in. */
    public boolean setPreferenceWithFilename(String deviceId, String filename, String key, String value) {
        if (context() == null) {
            return false;
        }
        PrefUtils.setPreferenceWithFilename(context(), deviceId, filename, key, value);
        return true;
    }

    public boolean getPreBooleanWithFilename(String deviceId, String filename, String key) {
        return Boolean.parseBoolean(getPreferenceWithFilename(deviceId, filename, key));
    }

    public void setPreferenceBooleanWithFilename(String deviceId, String filename, String key, boolean value) {
        PrefUtils.setPreferenceWithFilename(context(), deviceId, filename, key, value);
    }

    /** The watch's own preference file. */
    public String getPreference(String deviceId, String key) {
        return getPreferenceWithFilename(deviceId, DEVICE_PREF, key);
    }

    public void updatePreference(String deviceId, String key, String value) {
        PrefUtils.updatePreference(context(), deviceId, key, value);
    }

    public void clearPreference(String filename) {
        context().getSharedPreferences(filename, Context.MODE_PRIVATE).edit().clear().apply();
    }

    public boolean getHMPrefBoolean(String deviceId, String key, boolean def) {
        String value = getPreference(deviceId, key);
        return value == null ? def : Boolean.parseBoolean(value);
    }

    /** Preferences kept in credential-encrypted storage. */
    public String getPreferenceStringFromCe(String filename, String key) {
        return PrefUtils.getPrefString(context(), filename, key, null);
    }

    public void setPreferenceStringToCe(String filename, String key, String value) {
        PrefUtils.setPreferenceToCe(context(), filename, key, value);
    }

    public boolean getPreferenceBooleanFromCe(String filename, String key) {
        return PrefUtils.getPreferenceBooleanFromCe(context(), filename, key);
    }

    public void setPreferenceBooleanToCe(String filename, String key, boolean value) {
        PrefUtils.setPreferenceToCe(context(), filename, key, value);
    }

    public void clearPreferenceFromCe(String filename) {
        clearPreference(filename);
    }

    private boolean getFlag(String key) {
        return PrefUtils.getPreferenceBooleanFromCe(context(), HM_PREF, key);
    }

    private void setFlag(String key, boolean value) {
        PrefUtils.setPreferenceToCe(context(), HM_PREF, key, value);
    }

    public boolean getIsfirstConnection() {
        return getFlag("isFirstConnection");
    }

    public void setIsFirstConnection(boolean first) {
        setFlag("isFirstConnection", first);
    }

    /** The terms were agreed to in the setup wizard. */
    public boolean getIsEulaPassed() {
        return getFlag("isEulaPassed");
    }

    public boolean getIsRestoreEulaPassNeededDevice(String deviceId) {
        return Boolean.parseBoolean(getPreference(deviceId, "isRestoreEulaPassNeeded"));
    }

    public boolean isUserConfirmationAgreedForChinaModel(String deviceId) {
        return Boolean.parseBoolean(getPreference(deviceId, "china_user_confirmation"));
    }

    public void setUserAgreementStatusForChinaModel(boolean agreed, String deviceId) {
        updatePreference(deviceId, "china_user_confirmation", String.valueOf(agreed));
    }

    public boolean getThreeGSettingValue(String deviceId) {
        return Boolean.parseBoolean(getPreference(deviceId, "remote_connection"));
    }

    public int getNumberOfContacts(String deviceId) {
        String count = getPreference(deviceId, "number_of_contacts");
        return TextUtils.isEmpty(count) ? 0 : Integer.parseInt(count);
    }

    public String getSmartManagerCardInfoFromSP(String key) {
        return PrefUtils.getPrefString(context(), "smart_manager_card_pref", key, null);
    }

    public boolean getEsimTestModeStatus() {
        return getFlag("esim_test_mode");
    }

    /**
     * The eSIM test mode's requests: 0 looks for the test operator's message file
     * (esimTest_<operator>.xml in the storage's callforward folder or the assets' esimtest folder;
     * isXmlLoadError tells it is missing), 2 turns the test mode on, 1 turns it off.
     */
    public void sendEsimTestMsgFromApp(int type) {
        if (type == 0) {
            String fileName = "esimTest_" + getOperatorName_esimTest() + ".xml";
            boolean found = new File(android.os.Environment.getExternalStorageDirectory(), "callforward/" + fileName).exists();
            try {
                context().getAssets().open("esimtest/" + fileName).close();
                found = true;
            } catch (IOException e) {
                Log.d(TAG, "sendEsimTestMsgFromApp() no asset " + fileName);
            }
            mEsimTestXmlLoadError = !found;
        } else {
            setFlag("esim_test_mode", type == 2);
        }
    }

    public boolean isXmlLoadError() {
        return mEsimTestXmlLoadError;
    }

    public String getOperatorName_esimTest() {
        return PrefUtils.getPrefString(context(), HM_PREF, "esim_test_operator", null);
    }

    public void setOperatorName_esimTest(String name) {
        PrefUtils.putPrefString(context(), HM_PREF, "esim_test_operator", name);
    }

    public String getSubscriptionType_esimTest() {
        return PrefUtils.getPrefString(context(), HM_PREF, "esim_test_subscription", null);
    }

    public void setSubscriptionType_esimTest(String type) {
        PrefUtils.putPrefString(context(), HM_PREF, "esim_test_subscription", type);
    }

    public void clearSAPrefData() {
        clearPreference("scs_pref_SA");
    }

    public void resetOOBEOptimizationData() {
        clearPreference("oobe_optimization");
    }

    // ---- the phone's apps ----

    /** The version of the installed app, or null. */
    public String checkInstalledGearAppVersion(String packageName) {
        try {
            PackageInfo info = context().getPackageManager().getPackageInfo(packageName, 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** A file the watch sent (an app icon, a settings file), as the host manager keeps it in the watch's data folder. */
    public byte[] getImageByteArray(String deviceId, String fileName) {
        if (deviceId == null || fileName == null) {
            return null;
        }
        try {
            return com.samsung.android.hostmanager.service.IUHostManager.getInstance().getImageByteArray(deviceId, fileName);
        } catch (android.os.RemoteException e) {
            Log.e(TAG, "getImageByteArray() " + e);
            return null;
        }
    }

    /** A backup of the watch is kept on the phone. */
    public boolean isBackupAvailable(String deviceId) {
        File dir = new File(com.samsung.android.gearoplugin.util.HostManagerUtils
                .getInternalPathForDeviceTypeBackupSubFolder(context(), deviceId));
        String[] files = dir.list();
        return files != null && files.length > 0;
    }

    // ---- the host's logs ----

    public void logging(String tag, String msg) {
        com.samsung.android.hostmanager.log.Log.i(tag, msg);
    }

    public void HMlogging(String tag, String msg) {
        com.samsung.android.hostmanager.log.Log.i(tag, msg);
    }

    public void PMlogging(String tag, String msg) {
        com.samsung.android.hostmanager.log.Log.i(tag, msg);
    }

    /** level: "debug", "info" or "error". */
    public void eSIMlogging(String level, String tag, String msg) {
        hostLog(level, tag, msg);
    }

    public void searchLogging(String level, String tag, String msg) {
        hostLog(level, tag, msg);
    }

    public void fileDeletelogging(String level, String tag, String msg) {
        if ("error".equals(level)) {
            com.samsung.android.hostmanager.log.FileDeleteLog.e(tag, msg);
        } else if ("info".equals(level)) {
            com.samsung.android.hostmanager.log.FileDeleteLog.i(tag, msg);
        } else {
            com.samsung.android.hostmanager.log.FileDeleteLog.d(tag, msg);
        }
    }

    private static void hostLog(String level, String tag, String msg) {
        if ("error".equals(level)) {
            com.samsung.android.hostmanager.log.Log.e(tag, msg);
        } else if ("info".equals(level)) {
            com.samsung.android.hostmanager.log.Log.i(tag, msg);
        } else {
            com.samsung.android.hostmanager.log.Log.d(tag, msg);
        }
    }

    // ---- requests to the watch ----

    /** Sends the request to the watch; false when the watch is not connected. */
    private boolean sendToWatch(String deviceId, Object msgId, JSONObject fields) {
        try {
            fields.put("msgId", msgId);
            if (deviceId != null) {
                fields.put("deviceId", deviceId);
            }
        } catch (JSONException e) {
            Log.e(TAG, "sendToWatch() " + e);
            return false;
        }
        Log.d(TAG, "sendToWatch() " + fields);
        return JSONSender.getInstance().sendNotSecureMessage(fields.toString());
    }

    private static JSONObject fields(Object... keyValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                if (keyValues[i + 1] != null) {
                    json.put((String) keyValues[i], keyValues[i + 1]);
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "fields() " + e);
        }
        return json;
    }

    public void sendJSONDataFromApp(String deviceId, int msgId, String data) {
        sendToWatch(deviceId, msgId, fields("data", data));
    }

    /** A backup or restore request (status: the step, GlobalConst.BNR_*) goes through the host manager's cloud backup. */
    public void sendJSONDataFromApp(int status, String deviceId, int msgId, String data) {
        SCloudBNRManagerThroughGear.getInstance().sendJSONDataFromAppWithId(status, deviceId, msgId, data);
    }

    /** The backup or restore step that runs (0: none). */
    public int getCurrentBNRStatus() {
        return SCloudBNRManagerThroughGear.getInstance().getCurrentStatus();
    }

    public void prepareNotificationBackup(String deviceId) {
        com.samsung.android.hostmanager.service.IUHostManager.getInstance().prepareNotificationBackup(deviceId);
    }

    /** The host's own data of the watch, backed up to the cloud beside the watch's (needs the sign-in). */
    public void doCloudBNRBackup() {
        com.samsung.android.hostmanager.br.scloud.SCloudBNRManager.getInstance().doBackup(context());
    }

    /**
     * Asks the cloud whether the account may back up (its data-processing consent). The cloud
     * service is outside this program: the stand-in answer is the reply broadcast without an error
     * code (allowed).
     */
    public void checkSCloudGDPRError() {
        Intent intent = new Intent("com.samsung.android.hostmanager.SYSTEM_SCLOUD_BACKUP_THROUGH_GEAR");
        intent.putExtra("gdpr_error_status", "gdpr_error_status");
        com.samsung.android.hostmanager.broadcast.BroadcastHelper.sendBroadcast(context(), intent,
                "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER");
    }

    public void sendJSONDataFromUHM(String deviceId, int msgId, String data) {
        sendJSONDataFromApp(deviceId, msgId, data);
    }

    /**
     * Sends a setting's new value (or, with a null key, a request such as "fullsync" or "check");
     * true when it went to the watch.
     */
    public boolean settingSync(int id, String key, String group, String value) {
        return sendToWatch(getConnectedWearableDeviceID(), MSG_SETTING_SYNC, fields("id", id, "key", key, "group", group, "value", value));
    }

    public boolean settingSyncWithAttribute(int id, String key, String group, String attribute, String value) {
        return sendToWatch(getConnectedWearableDeviceID(), MSG_SETTING_SYNC_WITH_ATTRIBUTE,
                fields("id", id, "key", key, "group", group, "attribute", attribute, "value", value));
    }

    public void setSettingsSetup(String deviceId, String key, String value) {
        sendToWatch(deviceId, MSG_SETTINGS_SETUP, fields("key", key, "value", value));
    }

    public void syncAppsInfoFromPlugin(String deviceId, int type) {
        sendToWatch(deviceId, MSG_SYNC_APPS_INFO, fields("type", type));
    }

    public void requestAppsIcon(String deviceId) {
        sendToWatch(deviceId, MSG_REQUEST_APPS_ICON, fields());
    }

    /** What a running backup or restore selected (ongoingCase 1001 backup items, 1002 restore items, 1003 progress, 1004 names). */
    public void setSelectedList(String selectedItems, int ongoingCase) {
        SCloudBNRManagerThroughGear.getInstance().setSelectedList(selectedItems, ongoingCase);
    }

    public void orderMyAppsSetupData(String deviceId, boolean save) {
        sendToWatch(deviceId, MSG_ORDER_MY_APPS, fields("save", save));
    }

    public void setClocksSetup(String deviceId, Context context, String packageName, boolean preview) {
        sendToWatch(deviceId, MSG_SET_CLOCK, fields("packageName", packageName, "preview", preview));
    }

    /** A watch face's settings result file goes to the watch, to be installed with the face. */
    public void sendSettingResultJSONDataFromAppForInstall(String deviceId, int msgId, String clocksSetupPackageName,
            String packageName, String displayName, String resultFileName) {
        sendSettingResult(deviceId, msgId, clocksSetupPackageName, packageName, displayName, resultFileName);
    }

    /** A watch face's settings result file goes to the watch, to change the face's settings. */
    public void sendSettingResultJSONDataFromAppForModify(String deviceId, int msgId, String clocksSetupPackageName,
            String packageName, String displayName, String resultFileName) {
        sendSettingResult(deviceId, msgId, clocksSetupPackageName, packageName, displayName, resultFileName);
    }

    private void sendSettingResult(String deviceId, int msgId, String clocksSetupPackageName, String packageName,
            String displayName, String resultFileName) {
        sendClockFile(deviceId, fields("msgId", msgId, "deviceId", deviceId, "clockPackageName", clocksSetupPackageName,
                "packageName", packageName, "displayName", displayName, "fileName", resultFileName),
                com.samsung.android.gearoplugin.activity.clocks.ClockUtils.getGMDeviceFolderFullPath(context()) + resultFileName);
    }

    /** An image of a watch face (a photo of the "my photo" face) goes to the watch, for the face's settings to name. */
    public void sendWatchfaceImage(String deviceId, String clocksSetupPackageName, String path) {
        sendClockFile(deviceId, fields("deviceId", deviceId, "clockPackageName", clocksSetupPackageName,
                "fileName", new File(path).getName()), path);
    }

    private void sendClockFile(String deviceId, JSONObject json, String path) {
        Log.d(TAG, "sendClockFile() " + json + " " + path);
        JSONSender.getInstance().sendFileViaBT(json.toString(), path, deviceId);
    }

    /** Whether the connected watch lets its app of the package be uninstalled. */
    public boolean isRemovable(String packageName) {
        String deviceId = getConnectedWearableDeviceID();
        IPackageManager pm = PMUtils.getPMInstance(deviceId);
        return pm != null && pm.isRemovable(deviceId, packageName);
    }

    public void executeApp(String packageName) {
        sendToWatch(getConnectedWearableDeviceID(), MSG_EXECUTE_APP, fields("packageName", packageName));
    }

    public void uninstallApp(String deviceId, String packageName, int type) {
        sendToWatch(deviceId, MSG_UNINSTALL_APP, fields("packageName", packageName, "type", type));
    }

    public void startReset(String deviceId) {
        sendToWatch(deviceId, MSG_RESET, fields());
    }

    public void startSystemRestore(String deviceId, int type) {
        sendToWatch(deviceId, MSG_SYSTEM_RESTORE, fields("type", type));
    }

    public void startSystemRestore(int type) {
        startSystemRestore(getConnectedWearableDeviceID(), type);
    }

    public void backupWearable(String deviceId, String backupType, int mode) {
        sendToWatch(deviceId, MSG_BACKUP, fields("backupType", backupType, "mode", mode));
    }

    public void sendEULAFinishMessage(String deviceId) {
        setFlag("isEulaPassed", true);
        sendToWatch(deviceId, MSG_EULA_FINISHED, fields());
    }

    public void procHandleReactivationLock(int mode, String deviceId) {
        sendToWatch(deviceId, MSG_REACTIVATION_LOCK, fields("mode", mode));
    }

    public void setAutoSwitchOffOn(String deviceId, boolean on) {
        sendToWatch(deviceId, MSG_AUTO_SWITCH, fields("on", on));
    }

    public void turnOffACMode(String deviceId, boolean off) {
        sendToWatch(deviceId, MSG_AC_MODE_OFF, fields("off", off));
    }

    public void manageConnectionInfo(String deviceId, int type) {
        Log.d(TAG, "manageConnectionInfo() " + deviceId + " type " + type);
        updatePreference(deviceId, "connection_info_type", String.valueOf(type));
    }

    public void request3GConnectionSetting(boolean on) {
        String deviceId = getConnectedWearableDeviceID();
        updatePreference(deviceId, "remote_connection", String.valueOf(on));
        sendToWatch(deviceId, MSG_3G_CONNECTION, fields("on", on));
    }

    public void requestWatchCMCSetting(String deviceId, int type, String value) {
        sendToWatch(deviceId, MSG_CMC_SETTING, fields("type", type, "value", value));
    }

    public void requestGearAsThingSettings(boolean on) {
        sendToWatch(getConnectedWearableDeviceID(), MSG_GEAR_AS_THING, fields("on", on));
    }

    public void requestTrackerSettings(boolean on) {
        sendToWatch(getConnectedWearableDeviceID(), MSG_TRACKER, fields("on", on));
    }

    public void requestToken(int mode, String deviceId) {
        sendToWatch(deviceId, MSG_TOKEN, fields("mode", mode));
    }

    /** Asks the watch for an authorisation code; false when the request could not be sent. */
    public boolean requestAuthCode(int mode, String deviceId, String extra) {
        return sendToWatch(deviceId, MSG_AUTH_CODE, fields("mode", mode, "extra", extra));
    }

    /** The number of text templates of the type that the watch reported. */
    public int getTextupdateCount(String deviceId, int type) {
        String count = getPreference(deviceId, "text_template_count_" + type);
        return TextUtils.isEmpty(count) ? 0 : Integer.parseInt(count);
    }

    public void getTextinputDelete(String deviceId, int index, int type) {
        sendToWatch(deviceId, MSG_TEXT_TEMPLATE, fields("delete", index, "type", type));
    }

    public void getTextinputStringCheckedValue(String deviceId, String text, int type, int index) {
        sendToWatch(deviceId, MSG_TEXT_TEMPLATE, fields("text", text, "type", type, "index", index));
    }

    public void getSOSInfo(String deviceId, String type) {
        sendToWatch(deviceId, MSG_SOS_INFO, fields("type", type));
    }

    public void getWearableInfo() {
        sendToWatch(getConnectedWearableDeviceID(), MSG_WEARABLE_INFO, fields("info", "wearable"));
    }

    public void getWearableBatteryUsageInfo() {
        sendToWatch(getConnectedWearableDeviceID(), MSG_WEARABLE_INFO, fields("info", "battery_usage"));
    }

    /** Asks the watch for its battery, storage and memory; true when the request was sent. */
    public boolean getWearableSmartManagerInfo() {
        return sendToWatch(getConnectedWearableDeviceID(), MSG_WEARABLE_INFO, fields("info", "smart_manager"));
    }

    /** Asks the watch to log the installs of its app packages for the setup. */
    public void registerITEventForTpkInstallation(String deviceId) {
        sendToWatch(deviceId, MSG_GEAR_LOGS, fields("event", "tpk_installation"));
    }

    /** Tells the connected watch whether the phone is signed in to the account service. */
    public void sendSALoginInfo() {
        sendToWatch(getConnectedWearableDeviceID(), MSG_TOKEN, fields("mode", "login_info", "signedIn",
                com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils.isSignedIn(context())));
    }

    public void registerGearLogs(String deviceId) {
        sendToWatch(deviceId, MSG_GEAR_LOGS, fields());
    }

    /** The user's marketing agreement opts the push SDK in or out (off the caller's thread). */
    public void initSmp(final boolean agree) {
        final Context context = context();
        new Thread(() -> {
            try {
                com.samsung.android.sdk.smp.SmpResult result = com.samsung.android.sdk.smp.Smp.setOptIn(context, agree, true);
                Log.d(TAG, "initSmp() opt-in " + agree + " : " + result);
            } catch (Exception e) {
                Log.e(TAG, "initSmp() " + e);
            }
        }, "initSmp").start();
    }

    public void initObserver() {
        Log.d(TAG, "initObserver()");
    }

    // ---- handlers through which the host reports to the screens ----

    private void setListener(String name, Handler handler) {
        synchronized (mListeners) {
            if (handler == null) {
                mListeners.remove(name);
            } else {
                mListeners.put(name, handler);
            }
        }
    }

    private void removeListener(String name, Handler handler) {
        synchronized (mListeners) {
            if (mListeners.get(name) == handler) {
                mListeners.remove(name);
            }
        }
    }

    /** The screen's handler that takes the named report, or null. */
    public Handler getListener(String name) {
        synchronized (mListeners) {
            return mListeners.get(name);
        }
    }

    public void setMainPageListener(Handler h) { setListener("MainPage", h); }
    public void setUpdateFOTABadgeCountHandler(Handler h) { setListener("UpdateFOTABadgeCount", h); }
    public void setConnectListener(Handler h) { setListener("Connect", h); }
    public void setCMBondStateChangedSetupListener(Handler h) { setListener("CMBondStateChanged", h); }
    public void setCallForwardingListener(Handler h) { setListener("CallForwarding", h); }
    public void setMainActivitySetupListener(Handler h) { setListener("MainActivitySetup", h); }
    public void setSettingsSetupListener(Handler h) { setListener("SettingsSetup", h); }
    public void setSmartManagerCardInfoListener(Handler h) { setListener("SmartManagerCardInfo", h); }
    public void removeSmartManagerCardInfoListener(Handler h) { removeListener("SmartManagerCardInfo", h); }
    public void setSmartManagerSetupListener(Handler h) { setListener("SmartManagerSetup", h); }
    public void removeSmartManagerSetupListener(Handler h) { removeListener("SmartManagerSetup", h); }
    public void setSmartManagerBatteryListener(Handler h) { setListener("SmartManagerBattery", h); }
    public void setSmartManagerBatteryDetailListener(Handler h) { setListener("SmartManagerBatteryDetail", h); }
    public void removeSmartManagerBatteryDetailListener(Handler h) { removeListener("SmartManagerBatteryDetail", h); }
    public void setUPSHandlerListener(Handler h) { setListener("UPSHandler", h); }
    public void setWaitForOperatorInfoHandler(Handler h) { setListener("WaitForOperatorInfo", h); }
    public void setWidgetListener(Handler h) { setListener("Widget", h); }
    public void setRestoreListener(Handler h) { setListener("Restore", h); }

    /** Asks the cloud for the watch's backups (SCloudBNRManager); the latest comes to the restore listener (4100, "backupToRestore"). */
    public void getCloudBNRInfo() {
        com.samsung.android.hostmanager.service.IUHostManager.getInstance().getListenerByBTAddress(null).put("Restore",
                new com.samsung.android.hostmanager.aidl.IHostManagerListener.Stub() {
            @Override
            public void onCloudBNRInfo(java.util.List<com.samsung.android.hostmanager.aidl.CloudBackupInfo> backupData,
                                       com.samsung.android.hostmanager.aidl.CloudBackupInfo latest) {
                Handler h = getListener("Restore");
                if (h != null) {
                    android.os.Message msg = h.obtainMessage(4100);
                    msg.getData().putParcelable("backupToRestore", latest);
                    h.sendMessage(msg);
                }
            }

            @Override
            public void onRestoreProgressUpdate(String deviceId, int progress, int type, int arg1, int arg2) {
            }
        });
        com.samsung.android.hostmanager.br.scloud.SCloudBNRManager.getInstance().getBackupData(context());
    }
    public void setMyAppsSetupListener(Handler h) { setListener("MyAppsSetup", h); }
    public void setMyAppsXMLSetupListener(Handler h) { setListener("MyAppsXMLSetup", h); }
    public void setLocaleChagnedSetupListener(Handler h) { setListener("LocaleChanged", h); }
    public void setAppsPageListener(Handler h) { setListener("AppsPage", h); }
    public void setUninstallHandler(Handler h) { setListener("Uninstall", h); }
    public void setMultipleUninstallHandler(Handler h) { setListener("MultipleUninstall", h); }
    public void setGetWidgetIconListener(Handler h) { setListener("GetWidgetIcon", h); }
    public void setSettingHandler(Handler h) { setListener("Setting", h); }
    public void setConnectionsGroupListener(Handler h) { setListener("ConnectionsGroup", h); }
    public void setESimActivationSetupListener(Handler h) { setListener("ESimActivationSetup", h); }
    public void setFindMyWearableSetupListener(Handler h) { setListener("FindMyWearableSetup", h); }
    public void setControlRemotelyFMGSetupListener(Handler h) { setListener("ControlRemotelyFMGSetup", h); }
    public void setPairedDeviceSetupListener(Handler h) { setListener("PairedDeviceSetup", h); }
    public void setConnectSetupListener(Handler h) { setListener("ConnectSetup", h); }
    public void setWatchInfoUpdatedListener(Handler h) { setListener("WatchInfoUpdated", h); }
    public void setUpsModeOnOffResponseListener(Handler h) { setListener("UpsModeOnOffResponse", h); }
    public void setSOSRquestUpdatedListener(Handler h) { setListener("SOSRequestUpdated", h); }
    public void setFallDetectionUpdatedListener(Handler h) { setListener("FallDetectionUpdated", h); }
    public void setADTCheckListenerListener(Handler h) { setListener("ADTCheck", h); }
    public void setBatteryUsageSetupListener(Handler h) { setListener("BatteryUsageSetup", h); }

    public com.samsung.android.hostmanager.aidl.SoundSetting getSoundSetting() { return mSoundSetting; }
    public com.samsung.android.hostmanager.aidl.DisplaySetting getDisplaySetting() { return mDisplaySetting; }
    public com.samsung.android.hostmanager.aidl.AdvancedFeatures getAdvancedFeatures() { return mAdvancedFeatures; }
    public com.samsung.android.hostmanager.aidl.Accessibility getAccessibility() { return mAccessibility; }

    /**
     * A setting the watch mirrors to the phone (its gear_setting_mirroring_sync_req, and its
     * tts_setting_mirroring_sync_req for the text-to-speech, taken in the shape of the phone's own
     * MGR_SETTING_MIRRORING_SYNC_REQ): kept in the model its group names,
     * under the key (and attribute) the screens send it with; the settings screen shown refreshes.
     */
    public void onSettingMirrored(String group, String key, String attribute, String value) {
        String name = group + "." + key + (TextUtils.isEmpty(attribute) ? "" : "." + attribute);
        int index = -1;
        if ("index".equals(attribute) || "ttsSettings.speechRate".equals(name)) {
            try {
                index = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                Log.e(TAG, "onSettingMirrored() " + name + " index " + value);
                return;
            }
        }
        switch (name) {
            case "displaySetting.brightness": mDisplaySetting.setBrightness(value); break;
            case "displaySetting.autoLowBrightness": mDisplaySetting.setIsAutoLowBrightness(value); break;
            case "displaySetting.showLastApp": mDisplaySetting.setShowLastApp(value); break;
            case "displaySetting.screenTimeout.index": mDisplaySetting.setTimeoutIndex(index); break;
            case "soundSetting.soundmode": mSoundSetting.setSoundMode(value); break;
            case "soundSetting.notificationSound": mSoundSetting.setNotificationSound(value); break;
            case "soundSetting.notificationVibration": mSoundSetting.setNotificationVibration(value); break;
            case "soundSetting.ringtoneVibration": mSoundSetting.setRingtoneVibration(value); break;
            case "soundSetting.touchSound": mSoundSetting.setTouchSound(value); break;
            case "soundSetting.vibrateWithSound": mSoundSetting.setVibWithSound(value); break;
            case "soundSetting.longVibration": mSoundSetting.setLongvibration(value); break;
            case "soundSetting.vibrationIntensity.index": mSoundSetting.setVibrationIntensityIndex(index); break;
            case "soundSetting.ringtoneList.index": mSoundSetting.setRingtoneIndex(index); break;
            case "soundSetting.ringtoneList.highlightsOnly": mSoundSetting.setHIghLightOnly(value); break;
            case "volume.ringtone": mSoundSetting.setRingtone(value); break;
            case "volume.voice": mSoundSetting.setBixbyVoice(value); break;
            case "volume.media": mSoundSetting.setMedia(value); break;
            case "volume.notification": mSoundSetting.setNotification(value); break;
            case "volume.system": mSoundSetting.setSystem(value); break;
            case "advancedFeatures.bezelWakeUp": mAdvancedFeatures.setIsBezelWakup(value); break;
            case "advancedFeatures.wakeUpGesture": mAdvancedFeatures.setIsWakeupGesture(value); break;
            case "advancedFeatures.touchWakeUp": mAdvancedFeatures.setTouchWakeUp(value); break;
            case "advancedFeatures.touchSensitivity": mAdvancedFeatures.setTouchSensitivity(value); break;
            case "advancedFeatures.theaterMode": mAdvancedFeatures.setIsTheaterMode(value); break;
            case "advancedFeatures.goodNightMode": mAdvancedFeatures.setIsGoodNightMode(value); break;
            case "advancedFeatures.waterLockMode": mAdvancedFeatures.setWaterLockMode(value); break;
            case "advancedFeatures.screenCapture": mAdvancedFeatures.setScreenCapture(value); break;
            case "advancedFeatures.doublePress.index": mAdvancedFeatures.setDoublePressFeaturesIndex(index); break;
            case "dndScheduled.enabled": mAdvancedFeatures.setIsDndScheduledEnabled(value); break;
            case "dndScheduled.day": mAdvancedFeatures.setDnDDate(value); break;
            case "dndScheduled.startTime": mAdvancedFeatures.setDnDStartTime(value); break;
            case "dndScheduled.endTime": mAdvancedFeatures.setDnDEndTime(value); break;
            case "dndTurnOnNow.enabled": mAdvancedFeatures.setIsTurnOnNowEnabled(value); break;
            case "dndTurnOnNow.endTime": mAdvancedFeatures.setEndTime(value); break;
            case "accessibilitySetting.voiceAssistant": mAccessibility.setVoiceAssistant(value); break;
            case "accessibilitySetting.zoom": mAccessibility.setZoom(value); break;
            case "accessibilitySetting.usageHints": mAccessibility.setUsageHints(value); break;
            case "accessibilitySetting.negativeColors": mAccessibility.setNegativeColors(value); break;
            case "accessibilitySetting.greyscale": mAccessibility.setGreyscale(value); break;
            case "accessibilitySetting.darkScreen": mAccessibility.setDarkScreen(value); break;
            case "accessibilitySetting.monoAudio": mAccessibility.setMonoAudio(value); break;
            case "accessibilitySetting.muteAllSounds": mAccessibility.setMuteAllSounds(value); break;
            case "accessibilitySetting.vibrationWatch": mAccessibility.setVibrationWatch(value); break;
            case "accessibilitySetting.vibrationWatchType.index": mAccessibility.setVibrationWatchTypeIndex(index); break;
            case "accessibilitySetting.notificationReminderEnabled": mAccessibility.setNotificationReminderEnabled(value); break;
            case "accessibilitySetting.notificationReminderVibrate": mAccessibility.setNotificationReminderVibrate(value); break;
            case "accessibilitySetting.notificationReminderInterval.index": mAccessibility.setNotificationReminderIntervalIndex(index); break;
            case "twoFingerTripleTap.enabled": mAccessibility.setTwoFingerTripleTapEnabled(value); break;
            case "twoFingerTripleTap.accessibility": mAccessibility.setAccessibilityInTwoFingerTripleTap(value); break;
            case "twoFingerTripleTap.voiceAssistant": mAccessibility.setVoiceAssistantInTwoFingerTripleTap(value); break;
            case "twoFingerTripleTap.darkScreen": mAccessibility.setDarkScreenInTwoFingerTripleTap(value); break;
            case "twoFingerTripleTap.greyscale": mAccessibility.setGreyscaleInTwoFingerTripleTap(value); break;
            case "twoFingerTripleTap.negativeColors": mAccessibility.setNegativeColorsInTwoFingerTripleTap(value); break;
            case "ttsSettings.speechRate":
                if (mTTSSettings == null) {
                    mTTSSettings = new com.samsung.android.hostmanager.aidl.TTSSettings();
                }
                mTTSSettings.setSpeechRate(index);
                break;
            default:
                Log.d(TAG, "onSettingMirrored() not kept: " + name);
                return;
        }
        Handler h = getListener("Setting");
        if (h != null) {
            h.sendEmptyMessage(9900);
        }
    }
    /** The watch's keyboards and text-to-speech, null until the watch reports them (their rows hide); the speech rate is mirrored. */
    private com.samsung.android.hostmanager.aidl.SamsungKeyboard mSamsungKeyboard;
    private com.samsung.android.hostmanager.aidl.TTSSettings mTTSSettings;
    public com.samsung.android.hostmanager.aidl.SamsungKeyboard getSamsungKeyboard() { return mSamsungKeyboard; }
    public com.samsung.android.hostmanager.aidl.TTSSettings getTTSSettings() { return mTTSSettings; }

    /** Whether the runestone (customization service) menus are offered: the watch reports "support.runestone". */
    public boolean getMenuStatus() {
        return "true".equalsIgnoreCase(com.samsung.android.gearoplugin.util.HostManagerUtils.getSupportFeatureWearable(
                getConnectedWearableDeviceID(), com.samsung.android.hostmanager.constant.GlobalConst.DEVICE_FEATURE_SUPPORT_RUNESTONE));
    }

    /** The current watch's status (its reported features), null when no watch is connected. */
    public com.samsung.android.hostmanager.aidl.DeviceInfo getHostStatus() {
        String deviceId = getConnectedWearableDeviceID();
        return deviceId != null ? getWearableStatus(deviceId) : null;
    }

    /** The settings the watch reported, null until it has. */
    public com.samsung.android.hostmanager.aidl.SettingsSetup getSettingsSetup(String deviceId) {
        return com.samsung.android.hostmanager.manager.ManagerUtils.getSetupMgr(deviceId).getSettingsSetup();
    }

    /**
     * The watch's quick panel items, from quickSetting.xml in the watch model's folder (sent by
     * the watch, rewritten by the quick settings editor); null when there is none.
     */
    public java.util.List<com.samsung.android.hostmanager.aidl.QuickSettingItem> getQuickSetting() {
        Context context = context();
        String model = com.samsung.android.gearoplugin.util.HostManagerUtils.getGearModelName(getConnectedWearableDeviceID());
        if (TextUtils.isEmpty(model)) {
            model = context.getSharedPreferences("bnr_deviceinfo", Context.MODE_PRIVATE).getString("MODEL", null);
        }
        File file = new File(com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils.getEncryptionContext(context).getFilesDir(),
                model + File.separator + "quickSetting.xml");
        if (!file.exists()) {
            return null;
        }
        java.util.List<com.samsung.android.hostmanager.aidl.QuickSettingItem> items = new java.util.ArrayList<>();
        try (FileInputStream in = new FileInputStream(file)) {
            org.xmlpull.v1.XmlPullParser parser = android.util.Xml.newPullParser();
            parser.setInput(in, null);
            Map<String, String> item = new HashMap<>();
            String tag = null;
            for (int event = parser.getEventType(); event != org.xmlpull.v1.XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == org.xmlpull.v1.XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == org.xmlpull.v1.XmlPullParser.TEXT && tag != null) {
                    item.put(tag, parser.getText().trim());
                } else if (event == org.xmlpull.v1.XmlPullParser.END_TAG) {
                    tag = null;
                    if ("item".equals(parser.getName())) {
                        items.add(new com.samsung.android.hostmanager.aidl.QuickSettingItem(item.get("name"), item.get("quickSettingIcon"),
                                item.get("listIcon"), Boolean.parseBoolean(item.get("added"))));
                        item = new HashMap<>();
                    }
                }
            }
        } catch (IOException | org.xmlpull.v1.XmlPullParserException e) {
            Log.e(TAG, "getQuickSetting() " + e);
            return null;
        }
        return items;
    }

    /** The watch's apps, as its app list tells them; empty before the watch sent it. */
    public java.util.ArrayList<com.samsung.android.hostmanager.aidl.MyAppsSetup> getMyAppsSetup(String deviceId) {
        java.util.ArrayList<com.samsung.android.hostmanager.aidl.MyAppsSetup> list = com.samsung.android.hostmanager.manager.ManagerUtils.getSetupMgr(deviceId).getMyAppsSetupList();
        return list != null ? list : new java.util.ArrayList<com.samsung.android.hostmanager.aidl.MyAppsSetup>();
    }

    /** Marks the watch's apps hidden or shown as the hide-apps screen's rows say (same package and class). */
    public void setHideAppsInMyAppSetup(String deviceId, java.util.ArrayList<com.samsung.android.hostmanager.aidl.HideAppsSetup> list) {
        for (com.samsung.android.hostmanager.aidl.MyAppsSetup app : getMyAppsSetup(deviceId)) {
            for (com.samsung.android.hostmanager.aidl.HideAppsSetup row : list) {
                if (row.getPackageName().equals(app.getPackageName()) && row.getClassName().equals(app.getClassName())) {
                    app.setHideState(row.isChecked());
                }
            }
        }
    }

    /** The widgets the watch offers, null before the watch sent its widget list. */
    public java.util.ArrayList<com.samsung.android.hostmanager.aidl.MyWidgetsSetup> getMyWidgetsSetup(String deviceId) {
        return com.samsung.android.hostmanager.manager.ManagerUtils.getSetupMgr(deviceId).getMyWidgetsSetupList();
    }

    /** The widgets on the watch in their order, null before the watch sent it. */
    public java.util.ArrayList<com.samsung.android.hostmanager.aidl.WidgetOrderList> getMyWidgetOrder(String deviceId) {
        return com.samsung.android.hostmanager.manager.ManagerUtils.getSetupMgr(deviceId).getWidgetOrderList();
    }

    /** Keeps the widget order the user saved; the screen then tells the watch (message 7054). */
    public void setWidgetsOrderSetup(String deviceId, java.util.ArrayList<com.samsung.android.hostmanager.aidl.WidgetOrderList> list) {
        com.samsung.android.hostmanager.manager.ManagerUtils.getSetupMgr(deviceId).setWidgetOrderList(list);
    }

    /** The fonts the user downloaded to the watch, null before the watch sent its list. */
    public java.util.ArrayList<com.samsung.android.hostmanager.aidl.FontsSetup> getFontsSetup(String deviceId) {
        return com.samsung.android.hostmanager.manager.ManagerUtils.getSetupMgr(deviceId).getFontsSetupList();
    }

    /** The keyboards the user downloaded to the watch, null before the watch sent its list. */
    public java.util.ArrayList<com.samsung.android.hostmanager.aidl.IMESetup> getIMESetup(String deviceId) {
        return com.samsung.android.hostmanager.manager.ManagerUtils.getSetupMgr(deviceId).getIMESetupList();
    }

    /** The order of the watch's apps screen, null before the watch sent it. */
    public java.util.ArrayList<com.samsung.android.hostmanager.aidl.AppsOrderSetup> getAppsOrderSetup(String deviceId) {
        return com.samsung.android.hostmanager.manager.ManagerUtils.getSetupMgr(deviceId).getAppsOrderSetupList();
    }

    /** Keeps the app order the user saved; the screen then tells the watch. */
    public void setAppsOrderSetup(String deviceId, java.util.ArrayList<com.samsung.android.hostmanager.aidl.AppsOrderSetup> list) {
        com.samsung.android.hostmanager.manager.ManagerUtils.getSetupMgr(deviceId).setAppsOrderSetupList(list);
    }

    /** The current watch's apps screen settings, null before it sent them. */
    public com.samsung.android.hostmanager.aidl.AppsSetting getAppsSetting() {
        String deviceId = getConnectedWearableDeviceID();
        return deviceId != null ? com.samsung.android.hostmanager.manager.ManagerUtils.getSetupMgr(deviceId).getAppsSetting() : null;
    }

    /** The carrier of a phone SIM (its MCC and MNC), as the call forwarding knows it. */
    public String getSIMCarrier(String deviceId, String mcc, String mnc) {
        return com.samsung.android.hostmanager.callforward.CallForwardManager.getSIMCarrier(deviceId, mcc, mnc);
    }
}
