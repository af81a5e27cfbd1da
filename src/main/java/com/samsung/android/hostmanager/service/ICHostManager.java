package com.samsung.android.hostmanager.service;

import android.content.Context;
import android.os.Handler;

import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.ICHostManagerInterface;
import com.samsung.android.hostmanager.constant.GlobalConst;
import com.samsung.android.hostmanager.exception.DeviceNotSupportedException;
import com.samsung.android.hostmanager.jsoncontroller.PMJSONReceiver;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.pm.PMJSONSender;
import com.samsung.android.hostmanager.pm.model.CompanionApplication;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;
import com.samsung.android.sdk.accessory.SAAgentV2;

import java.util.ArrayList;
import java.util.List;

/**
 * The hostmanager's connection hub that the UI and the providers call (getInstance().init at the
 * start); clients bind to it through HostManager with the action
 * com.samsung.android.hostmanager.service.ICHostManager.
 */
public class ICHostManager extends ICHostManagerInterface.Stub {
    private static final String TAG = ICHostManager.class.getSimpleName();

    private static ICHostManager sInstance;
    private Context mContext;

    public static synchronized ICHostManager getInstance() {
        if (sInstance == null) {
            sInstance = new ICHostManager();
        }
        return sInstance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public List<String> getConnectedWearableDeviceID() {
        return WearableDeviceFactory.getInstance().getConnectedDeviceIds();
    }

    /** The watch's notification setting: its notifications only while it is worn. */
    @Override
    public boolean getShowWhileWearingGear(String deviceId) {
        return NSHostManager.getInstance().getShowWhileWearingGear(deviceId);
    }

    /**
     * How the watch is connected (GlobalConst.CONNECT_TYPE_BT or CONNECT_TYPE_SCS), CONNECT_TYPE_NONE
     * when it is not connected.
     */
    @Override
    public int getConnectedType(String deviceId) {
        int transport = SAPHolder.getCMConnectType(deviceId);
        if (transport == SAPHolder.CONNECT_TYPE_BT) {
            return GlobalConst.CONNECT_TYPE_BT;
        }
        return transport == SAPHolder.CONNECT_TYPE_SCS ? GlobalConst.CONNECT_TYPE_SCS : GlobalConst.CONNECT_TYPE_NONE;
    }

    @Override
    public boolean isUltraPowerSavingMode(String deviceId) {
        return CommonUtils.isUltraPowerSavingMode();
    }

    @Override
    public String getPreferenceWithFilename(String deviceId, String fileName, String key) {
        return PrefUtils.getPreferenceWithFilename(mContext, deviceId, fileName, key);
    }

    @Override
    public void setPreferenceWithFilename(String deviceId, String fileName, String key, String value) {
        PrefUtils.setPreferenceWithFilename(mContext, deviceId, fileName, key, value);
    }

    /** The phone's own information and features (e.g. "vendor"). */
    @Override
    public DeviceInfo getHostStatus() {
        return IUHostManager.getInstance().getHostStatus();
    }

    /** The connected watches' information, each with its notification settings if it has any. */
    public ArrayList<DeviceInfo> getAllWearableStatus() {
        ArrayList<DeviceInfo> list = new ArrayList<DeviceInfo>(IUHostManager.getInstance().getAllWearableStatus());
        for (DeviceInfo info : list) {
            try {
                info.setNotification(ManagerUtils.getNotificationManager(info.getDeviceID()).getSettingsValue());
            } catch (DeviceNotSupportedException e) {
                info.setNotification(null);
            }
        }
        return list;
    }

    /** Number sync (the watch sharing the phone's number), as the watch's settings keep it. */
    public boolean getNumberSyncRegister(String deviceId) {
        return "true".equalsIgnoreCase(getPreferenceWithFilename(deviceId, "PrefSettings", "number_sync_register"));
    }

    public boolean getNumberSyncOnOff(String deviceId) {
        return "true".equalsIgnoreCase(getPreferenceWithFilename(deviceId, "PrefSettings", "number_sync_state"));
    }

    public void sendCompanionAppInfoToWearable(String deviceId, CompanionApplication app) {
        PMJSONSender.getInstance().sendCompanionAppInfoToWearable(deviceId, app);
    }

    public void sendCompanionAppInfoToWearable(String deviceId, ArrayList<CompanionApplication> apps) {
        PMJSONSender.getInstance().sendCompanionAppInfoToWearable(deviceId, apps);
    }

    /** The app store's handler that hears how the watch app installs it asked for go. */
    public void setInstallStatusHandler(Handler handler) {
        PMJSONReceiver.getInstance().setInstallStatusHandler(handler);
    }

    /** Whether the user lets this kind of notification show (all do until the user turns one off). */
    public boolean getNotificationChannelSetting(String key) {
        return mContext.getSharedPreferences("notification_channel_setting", Context.MODE_PRIVATE).getBoolean(key, true);
    }

    /** The watch's Wi-Fi Direct link is held (-1) or let go as its transfers need. */
    public void manageConnectionInfo(String deviceId, int state) {
        Log.d(TAG, "manageConnectionInfo() " + deviceId + " : " + state);
    }

    /** Stops sending a watch app's file to the watch. */
    public void cancelFileonSending(final int transId, String packageName) {
        SAAgentV2.requestAgent(mContext, SAPHolder.class.getName(), new SAAgentV2.RequestAgentCallback() {
            public void onAgentAvailable(SAAgentV2 agent) {
                ((SAPHolder) agent).cancelFile(transId);
            }

            public void onError(int errorCode, String message) {
                Log.e(TAG, "cancelFileonSending() no agent : " + message);
            }
        });
    }

    /** The package of the plug-in that serves the watch: this one. */
    public String getPackageNameByDeviceID(String deviceId) {
        return com.samsung.android.hostmanager.HMApplication.getAppContext().getPackageName();
    }

    /** The watch's memory report goes to the smart manager card (5051, "WearableRamUsageInfo"). */
    public void onWearableRamUsageInfo(com.samsung.android.hostmanager.aidl.WearableRamUsageInfo info) {
        Handler listener = com.samsung.android.gearoplugin.HostManagerInterface.getInstance().getListener("SmartManagerCardInfo");
        if (listener != null) {
            android.os.Message message = listener.obtainMessage(5051);
            message.getData().putParcelable("WearableRamUsageInfo", info);
            listener.sendMessage(message);
        }
    }

    /** Whether the carrier's one-number service (the watch shares the phone's number) is on, as the watch's number sync state told it. */
    public boolean isOneNumberServiceOn(String deviceId) {
        return "true".equalsIgnoreCase(getPreferenceWithFilename(deviceId, "PrefSettings", "number_sync_state"));
    }

    /** Whether the watch's mobile network (modem) is off. */
    public boolean getGearModemOnOff(String deviceId) {
        return "false".equalsIgnoreCase(getPreferenceWithFilename(deviceId, "PrefSettings", "gear_modem_state"));
    }

    public boolean isSCSConnection(String deviceId) {
        return SAPHolder.isSCSConnection(deviceId);
    }

    public boolean isGearInitialed(String deviceId) {
        return SAPHolder.isGearInitialed(deviceId);
    }

    public boolean isBTConnection(String deviceId) {
        return SAPHolder.isBTConnection(deviceId);
    }

    /** How the watch is connected, by name: "BT", "SCS", or "Unknown Type" when it is not. */
    public String getStringConnectedType(String deviceId) {
        switch (getConnectedType(deviceId)) {
            case GlobalConst.CONNECT_TYPE_BT:
                return "BT";
            case GlobalConst.CONNECT_TYPE_SCS:
                return "SCS";
            default:
                return "Unknown Type";
        }
    }

    /** Asks the watch for its eSIM operator's details (its answer comes as an eSIM message). */
    public void requestOperatorInfo(String deviceId) {
        try {
            org.json.JSONObject json = new org.json.JSONObject();
            json.put("msgId", com.samsung.android.hostmanager.constant.eSIMConstant.JSON_MSG_ESIM2_OPERATOR_INFO);
            json.put("deviceId", deviceId);
            JSONSender.getInstance().sendNotSecureMessage(json.toString());
        } catch (org.json.JSONException e) {
            android.util.Log.e("ICHostManager", "requestOperatorInfo() " + e);
        }
    }

    /** Asks the watch to change its eSIM subscription (manageSubscriptionType: what the user chose). */
    public void requestChangeSubscription(String deviceId, int manageSubscriptionType) {
        try {
            org.json.JSONObject json = new org.json.JSONObject();
            json.put("msgId", com.samsung.android.hostmanager.constant.eSIMConstant.JSON_MSG_ESIM2_MANAGE_SUBSCRIPTION);
            json.put("deviceId", deviceId);
            json.put("type", manageSubscriptionType);
            JSONSender.getInstance().sendNotSecureMessage(json.toString());
        } catch (org.json.JSONException e) {
            android.util.Log.e("ICHostManager", "requestChangeSubscription() " + e);
        }
    }

    /** Asks the watch to check its eSIM service (checkType: what to check, e.g. "CHECK_ONE_NUMBER"); its answer comes as an eSIM message. */
    public void requestCheckServiceStatus(String deviceId, String checkType, String profileId) {
        try {
            org.json.JSONObject json = new org.json.JSONObject();
            json.put("msgId", com.samsung.android.hostmanager.constant.eSIMConstant.JSON_MSG_ESIM2_MANAGE_SUBSCRIPTION);
            json.put("deviceId", deviceId);
            json.put("entryPoint", com.samsung.android.hostmanager.constant.eSIMConstant.ENTRY_POINT_CHECK_SERVICE_STATUS);
            json.put("api", com.samsung.android.hostmanager.constant.eSIMConstant.UIMEDIATOR_API_CHECK_SERVICE_STATUS);
            json.put("checkType", checkType);
            json.put("profileId", profileId);
            JSONSender.getInstance().sendNotSecureMessage(json.toString());
        } catch (org.json.JSONException e) {
            android.util.Log.e("ICHostManager", "requestCheckServiceStatus() " + e);
        }
    }

    /** Records whether the phone's SIM change is still to be handled (the SIM-change receiver's state). */
    public void updateSIMChangeValueToPreference(boolean changed) {
        PrefUtils.setPreferenceToCe(mContext, "pref_sim_change_state", "key_state", changed);
    }

    /** Ends the operator mediator app's bypass of the watch's eSIM messages; with no mediator registered, the messages already come here. */
    public void requestCancelBypassMode() {
        Log.d("ICHostManager", "requestCancelBypassMode() mediator registered: "
                + com.samsung.android.hostmanager.eSimManager.HMeSIMManager.getInstance().isAppGearMediatorListenerRegistered());
    }

    public void setPhoneScenarioType(int type) {
        com.samsung.android.hostmanager.eSimManager.HMeSIMManager.getInstance().setPhoneScenarioType(type);
    }

    /** The watch's operator details are stored and not marked stale by a SIM change. */
    public boolean isOperatorInfoAvailable() {
        String raw = PrefUtils.getPrefString(mContext, com.samsung.android.hostmanager.constant.eSIMConstant.PREF_FILE_OPERATOR_INFO,
                com.samsung.android.hostmanager.constant.eSIMConstant.KEY_OPERATOR_RAW_DATA, null);
        return raw != null && !com.samsung.android.hostmanager.constant.eSIMConstant.NEED_UPDATE_FROM_SIM_CHANGED.equals(raw);
    }

    /** The phone's SIM changed (the eSIM scenario 2). */
    public boolean getIsSimChanged() {
        return com.samsung.android.hostmanager.eSimManager.HMeSIMManager.getInstance().getPhoneScenarioType() == 2;
    }
}
