package com.samsung.android.hostmanager.jsoncontroller;

import android.os.Build;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.firebaseanalytics.WearableDeviceCustomEventManager;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.log.HMLog;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.service.SAPHolder;
import com.samsung.android.hostmanager.setting.SettingManager;
import com.samsung.android.hostmanager.setting.SettingNotificationUtils;
import com.samsung.android.hostmanager.setting.SyncDNDManager;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.PMUtils;
import com.samsung.android.hostmanager.utils.SOSUtil;
import org.json.JSONObject;

/**
 * Receives settings messages from the wearable and dispatches them to their handlers,
 * and handles wearable connection, disconnection and teardown.
 */
public class SettingsJSONReceiver extends JSONReceiver2 {

    private static final String TAG;

    private WearableDeviceCustomEventManager mWearableDeviceCustomEventManager = null;

    @Override
    public void onDataAvailable(String deviceName, String msgId, String msgFrom, JSONObject data) {
        if (msgId.equals(JSONUtil.HMMessage.MGR_SYNC_INIT_SETTING_RES.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_SYNC_INIT_SETTING_RES" + "::needToGetAppInfo = "
                    + ConnectionExchangeJSONReceiver.getInstance().getIsNeedToGetAppInfo());

            // Settings are applied before primary contacts are sent, with false marking this send
            // as part of initial sync rather than a reply to a contact-list request.
            handleInitSyncSettingvalue(data, deviceName);
            sendPrimaryContactsToGear(deviceName, false);
        } else if (msgId.equals(JSONUtil.HMMessage.MGR_WEARABLE_NUMBER_RES.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_WEARABLE_NUMBER_RES");
            handleWearableNumberRes(data, deviceName);
        } else if (msgId.equals(JSONUtil.HMMessage.MGR_FEATURE_CHANGE_REQ.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_FEATURE_CHANGE_REQ");
            handleFeatureChangeReq(data, deviceName);
        }

        if (msgId.equals(JSONUtil.HMMessage.MGR_SETTING_MOBILE_NETWORK_STATE_REQ.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_SETTING_MOBILE_NETWORK_STATE_REQ");
            handleMobileNetworkReq(data, deviceName);
        }

        if (msgId.equals(JSONUtil.HMMessage.MGR_NOTI_ONOFF_REQ.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_NOTI_ONOFF_REQ");
            handleNotiOnOffSetting(data, deviceName);

        }
        else if ( msgId.equals(JSONUtil.HMMessage.MGR_SMARTRELAY_RES.getMsgId()) ) {
            Log.i(TAG, "onDataAvailable() MGR_SMARTRELAY_RES");
            HandleSmartRelayMessage(data, deviceName);
        }
        else if ( msgId.equals(JSONUtil.HMMessage.MGR_NOTI_INDICATION_REQ.getMsgId()) ) {
            android.util.Log.i(TAG, "onDataAvailable() MGR_NOTI_INDICATION_REQ");
            HandleIndicatorResMessage(data, deviceName);
        }


        if (msgId.equals(JSONUtil.HMMessage.MGR_TTS_SETTING_SHOW_ON_DEVICE_REQ.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_TTS_SETTING_SHOW_ON_DEVICE_REQ");
            handleHostTTSSettingsReq(deviceName);

        }

        if (msgId.equals(JSONUtil.HMMessage.MGR_SHOW_ON_DEVICE_REQ.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_SHOW_ON_DEVICE_REQ");
            handleHostShowOnReq(data, deviceName);
        }

        if (msgId.equals(JSONUtil.HMMessage.MGR_SETTINGS_SAFETY_MESSAGE_REQ.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_SETTINGS_SAFETY_MESSAGE_REQ");
            HandleSafetyMessage(deviceName);
        }
        if (msgId.equals(JSONUtil.HMMessage.MGR_SETTING_VOICE_CONTROL_REQ.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_SETTING_VOICE_CONTROL_REQ");
            handleSettingIncomingCallResponse(data, deviceName);
        }
        if (msgId.equals(JSONUtil.HMMessage.MGR_WEARABLE_AUTO_PAIRING_REQ.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_WEARABLE_AUTO_PAIRING_REQ");
            handleAutoPairingRequest(data, deviceName);
        }

        if (msgId.equals(JSONUtil.HMMessage.MGR_WEARABLE_AUTO_PAIRING_RES.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_WEARABLE_AUTO_PAIRING_RES");
            handleAutoPairingResponse(data, deviceName);
        }

        if (msgId.equals(JSONUtil.HMMessage.MGR_SETTING_PALM_MOTION_REQ.getMsgId())) {
            // The dispatch mixes if/else-if chains with independent ifs; each msgId matches at
            // most one branch, so every handler whose id equals msgId runs, and a new id must not
            // reuse an existing one.
            Log.i(TAG, "onDataAvailable() MGR_SETTING_PALM_MOTION_REQ");
            handlePalmMotionCallResponse(data, deviceName);
        }

        if (msgId.equals(JSONUtil.HMMessage.MGR_UPS_MODE_IND.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_UPS_MODE_IND");
            handleUPSModeStatusRequest(data, deviceName, -1);
        }
        if (msgId.equals(JSONUtil.HMMessage.MGR_UPS_MODE_RES.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_UPS_MODE_RES");
            handleUPSModeStatusResponse(data);
        }
        if (msgId.equals(JSONUtil.HMMessage.MGR_APP_USER_AGREEMENT_REQ.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_APP_USER_AGREEMENT_REQ");
            handleUserAgreementRequest(data, deviceName);
        }
        if (msgId.equals(JSONUtil.HMMessage.MGR_DIAGNOSTIC_LOG_SYNC_IND.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_DIAGNOSTIC_LOG_SYNC_IND");
            handleDiagnosticSync(data, deviceName);
        }
        if (msgId.equals(JSONUtil.HMMessage.MGR_LINKING_INFO_SYNC_IND.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_LINKING_INFO_SYNC_IND");
            handleInfoLinkingSync(data, deviceName);
        }

        if (msgId.equals(JSONUtil.HMMessage.MGR_DATANETWORK_REQ.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_DATANETWORK_REQ");
            handleDataNetworkStateRequest(deviceName);
        }

        if (msgId.equals(JSONUtil.HMMessage.MGR_DATANETWORK_MONITOR_REQ.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_DATANETWORK_MONITOR_REQ");
            handleDataNetworkMonitorRequest(data, deviceName);
        }

        if (msgId.equals(JSONUtil.HMMessage.MGR_STARTACTIVITY_REQ.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_STARTACTIVITY_REQ");
            handleStartActivityRequest(data, deviceName);
        }

        if (msgId.equals(JSONUtil.HMMessage.MGR_GEAR_WEAR_ONOFF_REQ.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_GEAR_WEAR_ONOFF_REQ");
            handleGearWearOnOffRequest(data, deviceName);
        }
        if (msgId.equals(JSONUtil.HMMessage.MGR_NS_PRIMARY_CONTACTLIST_RES.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_NS_PRIMARY_CONTACTLIST_RES");
            // Primary contacts are re-sent only when the wearable reports
            // "support.safety.response"; otherwise the response is logged and ignored.
            if (StatusUtils.isSupportFeatureWearable(deviceName, "support.safety.response")) {
                sendPrimaryContactsToGear(deviceName, true);
            }
        }
        if (msgId.equals(JSONUtil.HMMessage.MGR_SETTINGS_SAFETY_ONOFF_RES.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_SETTINGS_SAFETY_ONOFF_RES");
            if (StatusUtils.isSupportFeatureWearable(deviceName, "support.safety.response")) {
                // Replies with safety state "0" only to wearables reporting
                // "support.safety.response".
                jsonSendSafetyOnOff("0", deviceName, true);
            }
        }

        if (msgId.equals("gear_setting_mirroring_sync_req")
                || msgId.equals("tts_setting_mirroring_sync_req")
                || msgId.equals("input_settings_mirroring_sync_req")) {
            Log.i(TAG, "onDataAvailable() GEAR_SETTING_MIRRORING_SYNC_REQ"
                    + " - TTS_SETTING_MIRRORING_SYNC_REQ"
                    + " - INPUT_SETTINGS_MIRRORING_SYNC_REQ");
            // The three mirroring ids share one path; the data object is handed to
            // SettingManager.update unchanged with mode 1.
            SettingManager.getInstance().update(HMApplication.getAppContext(), data, 1);
        }

        if (msgId.equals(JSONUtil.HMMessage.MGR_WIFI_NETWORK_MONITOR_REQ.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_WIFI_NETWORK_MONITOR_REQ");
            handleWifiMonitoringRequest(data, deviceName);
        }

        if (msgId.equals(JSONUtil.HMMessage.MGR_HOST_BATTERY_LEVEL_REQ.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_HOST_BATTERY_LEVEL_REQ");
            handleHostBatteryLevelReq(data, deviceName);
        }

        if (msgId.equals(JSONUtil.HMMessage.MGR_SETUPWIZARD_EULA_FINISHED_RES.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_SETUPWIZARD_EULA_FINISHED_RES");
            // The event manager starts as null and is never assigned here, so the analytics call
            // runs only if it is set elsewhere.
            if (mWearableDeviceCustomEventManager != null) {
                mWearableDeviceCustomEventManager.performWearableDeviceCustomEventOperation(deviceName);
            }

            // Send all saved settings at one time
            SettingManager.getInstance().sendToWMS("all", "fullsync", null, null, null, null);
        }
        if (msgId.equals(JSONUtil.HMMessage.MGR_WATCH_CMC_REGISTER_RES.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_WATCH_CMC_REGISTER_RES");
            handleWatchCMCRegisterRes(data, deviceName);
        }
        if (msgId.equals(JSONUtil.HMMessage.MGR_WATCH_CMC_VALUE_CHANGED.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_WATCH_CMC_VALUE_CHANGED");
            handleWatchCMCValueChanged(data, deviceName);
        }

        if (msgId.equals(JSONUtil.HMMessage.MGR_WEARABLE_READY_FOR_RESTORE_RES.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_WEARABLE_READY_FOR_RESTORE_RES" + "::needToGetAppInfo = "
                    + ConnectionExchangeJSONReceiver.getInstance().getIsNeedToGetAppInfo());

            if (mWearableDeviceCustomEventManager != null) {
                mWearableDeviceCustomEventManager.performWearableDeviceCustomEventOperation(deviceName);
            }
            // Restore is triggered only for a gear not yet initialised; an initialised gear gets
            // no resync from this message.
            if (!SAPHolder.isGearInitialed(deviceName)) {
                // Background restoring
                if (!PMUtils.isGMForegroundApp(HMApplication.getAppContext())) {
                    SettingManager.getInstance().requestSettingResource();
                    SettingManager.getInstance().sendToWMS("advancedfeatures",
                            "fullsync_background", null, null, null, null);
                } else {
                    SettingManager.getInstance().requestFullSync();
                }
            }
        }

        if (msgId.equals(JSONUtil.HMMessage.MGR_SETTINGS_INITIALIZE_SOS_FROM_WATCH_REQ.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_SETTINGS_INITIALIZE_SOS_FROM_WATCH_REQ");
            // equalsIgnoreCase is called on the returned value, so a null feature value throws
            // here; only version "2" is handled and other versions drop the message.
            if (StatusUtils.getReleasFeatureWearable(deviceName, "support.safetyassistance.version").equalsIgnoreCase("2")) {

                // true marks the initialize request; the sync request at line 223 passes false for
                // the same handler.
                handleWatchSOSRequestValueChanged(data, msgFrom, deviceName, true);
            }
        }

        if (msgId.equals(JSONUtil.HMMessage.MGR_SETTINGS_SOS_REQUEST_SYNC_REQ.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_SETTINGS_SOS_FROM_WATCH_REQ");
            if (StatusUtils.getReleasFeatureWearable(deviceName, "support.safetyassistance.version").equalsIgnoreCase("2")) {

                handleWatchSOSRequestValueChanged(data, msgFrom, deviceName, false);
            }
        }

        if (msgId.equals(JSONUtil.HMMessage.MGR_SETTINGS_INITIALIZE_FALL_DETECTION_FROM_WATCH_REQ.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_SETTINGS_INITIALIZE_FALL_DETECTION_FROM_WATCH_REQ");
            // Fall detection messages need both fall detection support and safety assistance
            // version "2"; the feature check runs first, so the version lookup is skipped on
            // unsupported devices.
            if (CommonUtils.isSupportFallDetectionFeature(deviceName) && StatusUtils.getReleasFeatureWearable(deviceName, "support.safetyassistance.version").equalsIgnoreCase("2")
            ) {
                handleWatchFallDetectionValueChanged(data, msgFrom, deviceName, true);
            }
        }

        if (msgId.equals(JSONUtil.HMMessage.MGR_SETTINGS_FALL_DETECTION_SYNC_REQ.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_SETTINGS_FALL_DETECTION_FROM_WATCH_REQ");
            if (CommonUtils.isSupportFallDetectionFeature(deviceName) && StatusUtils.getReleasFeatureWearable(deviceName, "support.safetyassistance.version").equalsIgnoreCase("2")
            ) {
                handleWatchFallDetectionValueChanged(data, msgFrom, deviceName, false);
            }
        }

        if (msgId.equals(JSONUtil.HMMessage.MGR_SETTINGS_GET_SAFETY_SETTING_DELIVERY_RES.getMsgId())) {
            Log.i(TAG, "onDataAvailable() MGR_SETTINGS_GET_SAFETY_SETTING_DELIVERY_RES");
            if (CommonUtils.isSupportFallDetectionFeature(deviceName) && StatusUtils.getReleasFeatureWearable(deviceName, "support.safetyassistance.version").equalsIgnoreCase("2")
            ) {
                handleGetSOSSettingFromWatch(deviceName, data);
            }
        }
    }

    @Override
    public void onWearableConnected(String peerAgent) {
        HMLog.d(TAG, "onWearableConnected");
        // Contacts are sent on every connection without the feature checks used in
        // onDataAvailable.
        sendPrimaryContactsWithoutCheck(peerAgent);
    }

    @Override
    public void onWearableDisconnected(String peerAgent, int connectType) {
        Log.i(TAG, "onWearableDisconnected");
        // On disconnect the network receiver is dropped, the cached TTS preference cleared, the
        // DND last-modified mark set to 1 and any settings notification cancelled, so a later
        // connection starts from clean state.
        unregisterNetworkReceiver();

        SettingManager.getInstance().clearTTSPref(FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()));
        SyncDNDManager.getInstance().saveLastModified(HMApplication.getAppContext(), 1);

        SettingNotificationUtils.cancel(HMApplication.getAppContext());
    }

    @Override
    public void onDestroy() {
        // mReceiver is unregistered with no null check, so it must have been registered before
        // onDestroy runs; Android throws IllegalArgumentException for an unregistered receiver.
        HMApplication.getAppContext().unregisterReceiver(mReceiver);
        // Each observer is nulled after unregistering so a repeated onDestroy skips it instead of
        // unregistering twice.
        if (dateFormatContentObserver != null) {
            HMApplication.getAppContext().getContentResolver().unregisterContentObserver(dateFormatContentObserver);
            dateFormatContentObserver = null;
        }
        if (safetyDeclaredObserver != null) {
            HMApplication.getAppContext().getContentResolver().unregisterContentObserver(safetyDeclaredObserver);
            safetyDeclaredObserver = null;
        }
        if (safetyEnableObserver != null) {
            HMApplication.getAppContext().getContentResolver().unregisterContentObserver(safetyEnableObserver);
            safetyEnableObserver = null;
        }
        if(autoMaticDateTimeObserver != null){
            HMApplication.getAppContext().getContentResolver().unregisterContentObserver(autoMaticDateTimeObserver);
            autoMaticDateTimeObserver = null;
        }
    }

    /**
     * Applies SOS and fall detection values reported by the watch, echoes each back to the watch,
     * and refreshes the UI when a manager activity is open; each key is handled only if present.
     */
    private void handleGetSOSSettingFromWatch(String deviceId, JSONObject data) {
        Log.i(TAG, "handleGetSOSSettingFromWatch :");
        Object sendsos = JSONUtil.fromJSON(data, "sendsosrequests");
        // Activity state is read once up front so both settings use the same refresh decision.
        boolean isActivityRunning = CommonUtils.isActivityRunning(HMApplication.getAppContext(), "HMRootActivity")
                || CommonUtils.isActivityRunning(HMApplication.getAppContext(), "HMSecondFragmentActivity");

        // SOS request setting
        if (sendsos != null) {
            // The value is cast to Boolean, so a non-boolean "sendsosrequests" throws
            // ClassCastException and the fall detection part is not reached.
            boolean sendSosState = ((Boolean) sendsos).booleanValue();
            Log.i(TAG, "handleGetSOSSettingFromWatch sendsosrequests = " + sendSosState);
            SOSUtil.setSOSOnOff(HMApplication.getAppNormalContext(), sendSosState);
            // Send SOS setting to the watch
            sendSafetyRequestToWatchViaWMSMessageDelivery(deviceId, 0, true, "true");
            // Refresh UI
            if (isActivityRunning) {
                // From Android M the request id is written to the app's own settings provider
                // instead of the system settings table; "-1" is the id passed with this
                // watch-originated update.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    com.samsung.android.hostmanager.provider.Settings.System.putString(HMApplication.getAppContext(), "requestId_SOSRequest", "-1");
                } else {
                    android.provider.Settings.System.putString(HMApplication.getAppContext().getContentResolver(), "requestId_SOSRequest", "-1");
                }
                // The UI callback gets the same "-1" id, false, and the new state just stored.
                IUHostManager.getInstance().onSOSRquestUpdated("-1", false, sendSosState);
            }
        }
        // Fall detection setting
        Object falsedetect = JSONUtil.fromJSON(data, "falldetection");
        if(falsedetect != null){
            // Same cast rule as the SOS value: "falldetection" must be a JSON boolean.
            boolean fallDetectState = ((Boolean) falsedetect).booleanValue();
            SOSUtil.setFallDetectOnOff(HMApplication.getAppNormalContext(), fallDetectState);
            // Send fall detection setting to the watch
            sendSafetyRequestToWatchViaWMSMessageDelivery(deviceId, 1, true, "true");
            // Refresh UI
            if (isActivityRunning) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    com.samsung.android.hostmanager.provider.Settings.System.putString(HMApplication.getAppContext(), "requestId_FallDetection", "-1");
                } else {
                    android.provider.Settings.System.putString(HMApplication.getAppContext().getContentResolver(), "requestId_FallDetection", "-1");
                }
                IUHostManager.getInstance().onFallDetectionUpdated("-1", false, fallDetectState);
            }
        }
    }

}
