package com.samsung.android.hostmanager.jsoncontroller;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.exception.DeviceNotSupportedException;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.log.HMLog;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.service.HMSetupHandler;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;
import com.samsung.android.hostmanager.utils.SOSUtil;
import org.json.JSONObject;

public class SettingsJSONReceiver extends JSONReceiver2 {
    private static final String TAG;
    /**
     * Emergency-contact count shared by all instances; zero or below makes an enabling request
     * from the watch fail.
     */
    static int sizeEmergencyContact = 0;

    /**
     * handle WATCH_SOS_REQUEST_VALUE_CHANGE
     */
    private void handleWatchSOSRequestValueChanged(JSONObject data, String msgFrom, String deviceID, boolean isInit) {
        Log.i(TAG, "inside handleWatchSOSRequestValueChanged() isInit :" + isInit);

        Object objRequestId = JSONUtil.fromJSON(data, "requestid");
        String requestId = "";
        boolean sosStatusCur = false;

        // From M onward the value goes through the app's own settings provider instead of the
        // system settings table; every write in this class follows the same split.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            com.samsung.android.hostmanager.provider.Settings.System.putString(HMApplication.getAppContext(),
                    "msgFrom_SOSRequest", msgFrom);
        } else {
            Settings.System.putString(HMApplication.getAppContext().getContentResolver(),
                    "msgFrom_SOSRequest", msgFrom);
        }

        if (objRequestId != null) {
            requestId = (String)objRequestId;
            Log.i(TAG, "requestId = " + requestId);
        } else {
            requestId = "";
        }

        boolean isMainActTopActivity = CommonUtils.isTopActivity(HMApplication.getAppContext(),
                "HMRootActivity");
        boolean isSecondActTopActivity = CommonUtils.isTopActivity(
                HMApplication.getAppContext(), "HMSecondFragmentActivity");

        boolean isTopActivity = false;
        if (isMainActTopActivity || isSecondActTopActivity) {
            isTopActivity = true;
        } else {
            isTopActivity = false;
        }

        Log.i(TAG, "MainActity and SecondActivity run on Top :: " + isTopActivity);

        // An init request stores its id under a separate "Init" key so it does not overwrite the
        // id of a plain value change.
        if (isInit) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                com.samsung.android.hostmanager.provider.Settings.System.putString(HMApplication
                                .getAppContext(), "requestId_InitSOSRequest",
                        requestId);
            } else {
                Settings.System.putString(HMApplication.getAppContext().getContentResolver(),
                        "requestId_InitSOSRequest", requestId);
            }

            // When either of the two host screens is on top, the UI handles the request; otherwise
            // a broadcast brings up the SOS screen.
            if (isTopActivity) {

                CommonUtils.wakeUpScreenWithDismissKeyguard(HMApplication.getAppContext());
                IUHostManager.getInstance().onSOSRquestUpdated(requestId, true, true);
            } else {
                // 0 selects the SOS flag in handleShowonPhoneSOSFeature; any other value selects
                // fall detection.
                handleShowonPhoneSOSFeature(0);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                com.samsung.android.hostmanager.provider.Settings.System.putString(HMApplication
                                .getAppContext(), "requestId_SOSRequest",
                        requestId);
            } else {
                Settings.System.putString(HMApplication.getAppContext().getContentResolver(),
                        "requestId_SOSRequest", requestId);
            }

            // A missing "sendsosrequests" value is treated as a request to turn SOS off.
            Object objSosRequest = JSONUtil.fromJSON(data, "sendsosrequests");
            if (objSosRequest != null) {
                sosStatusCur = (Boolean) objSosRequest;
                Log.i(TAG, "SOSValue = " + sosStatusCur);
            } else {
                sosStatusCur = false;
            }

            // With the UI on top, the screen applies the value and replies itself, so nothing is
            // written or sent from here.
            if (isTopActivity) {
                IUHostManager.getInstance().onSOSRquestUpdated(requestId, false, sosStatusCur);
            } else {
                SOSUtil.setSOSOnOff(HMApplication.getAppNormalContext(), sosStatusCur);
                // SOS is switched on before this check, so with no emergency contacts the setting
                // stays on while the watch is told "failure"; the fall-detection handler differs
                // by forcing its setting off first.
                if (sosStatusCur && sizeEmergencyContact <= 0) {
                    sendSafetyResponseToWatchViaWMSMessageDelivery(1,
                            "failure");
                } else {
                    sendSafetyResponseToWatchViaWMSMessageDelivery(1,
                            "success");
                }
            }
        }

    }

    /**
     * handle WATCH_FALL_DETECTION_VALUE_CHANGE
     */
    private void handleWatchFallDetectionValueChanged(JSONObject data, String msgFrom,
                                                      String deviceID, boolean isInit) {
        Log.i(TAG, "inside handleWatchFallDetectionValueChanged() isInit :" + isInit);

        Object objRequestId = JSONUtil.fromJSON(data, "requestid");
        String requestId = "";
        boolean fallDetectionValueCur = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            com.samsung.android.hostmanager.provider.Settings.System.putString(HMApplication.getAppContext(),
                    "msgFrom_FallDetection", msgFrom);
        } else {
            Settings.System.putString(HMApplication.getAppContext().getContentResolver(),
                    "msgFrom_FallDetection", msgFrom);
        }

        boolean isMainActTopActivity = CommonUtils.isTopActivity(HMApplication.getAppContext(),
                "HMRootActivity");
        boolean isSecondActTopActivity = CommonUtils.isTopActivity(
                HMApplication.getAppContext(), "HMSecondFragmentActivity");

        boolean isTopActivity = false;

        if (isMainActTopActivity || isSecondActTopActivity) {
            isTopActivity = true;
        } else {
            isTopActivity = false;
        }

        Log.i(TAG, "MainActity and SecondActivity run on Top: " + isTopActivity);

        if (objRequestId != null) {
            requestId = (String)objRequestId;
            Log.i(TAG, "requestId = " + requestId);
        } else {
            requestId = "";
        }

        if (isInit) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                com.samsung.android.hostmanager.provider.Settings.System.putString(HMApplication
                            .getAppContext(), "requestId_InitFallDetection",
                    requestId);
            } else {
                Settings.System.putString(HMApplication.getAppContext().getContentResolver(),
                        "requestId_InitFallDetection", requestId);
            }

            if (isTopActivity) {
                CommonUtils.wakeUpScreenWithDismissKeyguard(HMApplication.getAppContext());
                IUHostManager.getInstance().onFallDetectionUpdated(requestId, true, true);
            } else {
                handleShowonPhoneSOSFeature(1);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                com.samsung.android.hostmanager.provider.Settings.System.putString(HMApplication
                                .getAppContext(), "requestId_FallDetection",
                        requestId);
            } else {
                Settings.System.putString(HMApplication.getAppContext().getContentResolver(),
                        "requestId_FallDetection", requestId);
            }

            // A missing "falldetection" value is treated as off.
            Object objFallDetection = JSONUtil.fromJSON(data, "falldetection");
            if (objFallDetection != null) {
                fallDetectionValueCur = (Boolean) objFallDetection;
                Log.i(TAG, "FallDetectionValue = " + fallDetectionValueCur);
            } else {
                fallDetectionValueCur = false;
            }

            if (isTopActivity) {
                IUHostManager.getInstance().onFallDetectionUpdated(requestId, false, fallDetectionValueCur);
            } else {
                // Fall detection is only turned on when at least one emergency contact exists;
                // otherwise the setting is forced off and the watch gets "failure" for feature
                // code 3.
                if (fallDetectionValueCur && sizeEmergencyContact <= 0) {
                    SOSUtil.setFallDetectOnOff(HMApplication.getAppNormalContext(), false);
                    sendSafetyResponseToWatchViaWMSMessageDelivery(3, "failure");
                } else {
                    SOSUtil.setFallDetectOnOff(HMApplication.getAppNormalContext(), fallDetectionValueCur);
                    sendSafetyResponseToWatchViaWMSMessageDelivery(3, "success");
                }
            }
        }
    }

    /**
     * Raises the matching "initialize from watch" flag to 1 before the launch broadcast, so the
     * receiving screen can tell which feature the watch asked to set up.
     */
    private void handleShowonPhoneSOSFeature(final int featureValue) {
        Log.i(TAG, "handleShowonPhoneSOSFeature");
        if (featureValue == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                com.samsung.android.hostmanager.provider.Settings.System.putInt(HMApplication.getAppContext(),
                        "pref_initialize_sos_from_watch", 1);
            } else {
                Settings.System.putInt(HMApplication.getAppContext().getContentResolver(),
                        "pref_initialize_sos_from_watch", 1);
            }

        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                com.samsung.android.hostmanager.provider.Settings.System.putInt(HMApplication.getAppContext(),
                        "pref_initialize_fall_detection_from_watch", 1);
            } else {
                Settings.System.putInt(HMApplication.getAppContext().getContentResolver(),
                        "pref_initialize_fall_detection_from_watch", 1);
            }
        }

        Context ct = HMApplication.getAppContext();

        CommonUtils.wakeUpScreen(ct);

        Intent intent = null;
        intent = new Intent("android.intent.action.GEAR_APP_ACTION_LAUNCH_SOS");
        BroadcastHelper.sendBroadcast(ct, intent);
    }

    public void handleFeatureChangeReq(JSONObject data, String deviceID){
        HMLog.i(TAG, "handleFeatureChangeReq()");
        try {
            String feature = (String) JSONUtil.fromJSON(data, "feature");
            // A missing "value" throws on unboxing; the catch below swallows it and no feature
            // change is applied.
            boolean enabled = (Boolean) JSONUtil.fromJSON(data, "value");
            StatusUtils.changeWearableDeviceFeature(deviceID, feature, enabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* WATCH Data 받아서 CMC 서비스 등록 여부 가져옴 */
    private void handleWatchCMCValueChanged(JSONObject data, String deviceID) {
        HMLog.d(TAG, "handleWatchCMCValueChanged()");
        // Same encrypted preference file and "<deviceID>cmcStatus" key as
        // handleWatchCMCRegisterRes, so the last message received wins.
        SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext())
                .getSharedPreferences("bnr_hm_shared_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String state = "";
        try {
            state = (String)JSONUtil.fromJSON(data, "setting_value");
            editor.putString(deviceID + "cmcStatus", state);
            HMLog.d(TAG, "handleWatchCMCValueChanged() compare for debug [from Watch : " + state + "]"
                    + " [from phone : " + SharedCommonUtils.isEnabledWatchCMCService(HMApplication.getAppContext(), deviceID) + "]");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Applied even when reading the value failed, which leaves any earlier status unchanged
        // because nothing was put.
        editor.apply();
    }
    /*
     * CMC 등록 결과값 전달받아서 화면에 결과값을 뿌려 줌.
     */
    private void handleWatchCMCRegisterRes(JSONObject data, String deviceID) {
        HMLog.d(TAG, "handleWatchCMCRegisterRes() starts...");

        String result = (String) JSONUtil.fromJSON(data, "result");
        // A missing "error_code" throws on unboxing before any broadcast or preference write takes
        // place.
        int errorcode = (Integer) JSONUtil.fromJSON(data, "error_code");
        String error_des = (String)JSONUtil.fromJSON(data, "error_description");

        // Extras are copied here, before the rewrite below, so receivers still see the watch's
        // original result even when it is counted as success.
        Intent intent = new Intent("com.samsung.android.hostmanager.CMC_REGISTER_FINISH");
        intent.putExtra("result", result);
        intent.putExtra("error_code", errorcode);
        intent.putExtra("error_description", error_des);

        // a device that is already added counts as a successful registration
        if (!TextUtils.isEmpty(error_des) && error_des.contains("MDEC_ERROR_DEVICE_ALREADY_ADDED")) {
            result = "success";
        }

        SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext())
                .getSharedPreferences("bnr_hm_shared_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        try {
            // Case-insensitive match; any other value, including null, stores "off".
            if ("success".equalsIgnoreCase(result)) {
                editor.putString(deviceID + "cmcStatus", "on");
            } else {
                editor.putString(deviceID + "cmcStatus", "off");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.apply();
        // Broadcast after the status is stored, so receivers reading the preference see the new
        // value.
        BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), intent);
    }

    private void handleHostBatteryLevelReq(JSONObject data, String deviceID) {
        HMLog.d(TAG, "handleHostBatteryLevelReq()");
        Context context = HMApplication.getAppContext();
        BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        int currentBattery = 0;
        // The capacity property exists only from Lollipop on; older devices send no reply at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Battery percentage from 0 to 100.
            currentBattery = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            JSONObject HostBatteryInformation = JSONUtil.toJSON(
                    JSONUtil.HMMessage.MGR_HOST_BATTERY_LEVEL_RES, deviceID, currentBattery);
            // Battery level goes through the non-secure channel, unlike the mobile network reply
            // below.
            JSONSender.getInstance().sendNotSecureMessage(HostBatteryInformation.toString());
        }
    }

    /**
     * Stores whether the watch requests Wi-Fi network monitoring.
     */
    private void handleWifiMonitoringRequest(JSONObject data, String deviceID) {
        Log.i(TAG, "inside handleWifiMonitoringRequest()");
        final JSONUtil.HMMessage m = JSONUtil.HMMessage.MGR_WIFI_NETWORK_MONITOR_REQ;
        // A missing "is_request" throws on unboxing and nothing is stored.
        boolean isRequest = (Boolean) JSONUtil.fromJSON(data, "is_request");
        Context context = HMApplication.getAppContext();
        PrefUtils.updatePreference(context, deviceID, "is_wifi_monitoring",
                isRequest ? "true" : "false");
    }

    private void handleWearableNumberRes(JSONObject data, String deviceID) {
        Log.i(TAG, "HandleWearableNumber Response!!");
        try {
            // Called only for the exception it may throw; the result is unused and a failure is
            // just logged.
            ManagerUtils.getStatusManager(deviceID);
        } catch (DeviceNotSupportedException e) {
            e.printStackTrace();
        }
        final JSONUtil.HMMessage m = JSONUtil.HMMessage.MGR_WEARABLE_NUMBER_RES;
        String wearableNumber = (String) JSONUtil.fromJSON(data, "wearableNumber");
        CommonUtils.printPhoneNumber(TAG, "handleWearableNumberRes()::wearableNumber", wearableNumber);

        // Stored before the setup handler is told, so handlers of message 4020 can read it from
        // the preference file.
        PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceID,
                "gear_number_pref", "wearable_phoneNumber_pref",
                wearableNumber);
        Bundle bundle = new Bundle();
        bundle.putString("wearableNumber", wearableNumber);
        Message msg = HMSetupHandler.getInstance().obtainMessage(
                4020);
        msg.setData(bundle);
        msg.sendToTarget();
    }
    private void handleMobileNetworkReq(JSONObject data, String deviceid) {
        Log.i(TAG, "handleMobileNetworkReq()  deviceid = " + deviceid);
        JSONUtil.HMMessage m = JSONUtil.HMMessage.MGR_SETTING_MOBILE_NETWORK_STATE_REQ;
        // -99 marks "no value sent" and falls into the final branch, which stores "auto".
        int mobilenetwork =-99;
        Object objmobileNetwork = JSONUtil.fromJSON(data, "mobile_network");
        if (objmobileNetwork != null) {
            mobilenetwork = (Integer) objmobileNetwork;
        
        }

        // 99 is sent to the setup handler when the watch lacks voice call support; no preference
        // is written in that case.
        int mobileNetwork = 99;
        Log.i(TAG, "handleMobileNetworkReq()  mobilenetwork = " + mobilenetwork);

        // Mapping from watch value to stored values: 0 becomes select "2" and "alwaysoff", 1
        // becomes "1" and "alwayson", anything else becomes "0" and "auto".
        if (StatusUtils.isSupportFeatureWearable(deviceid, "voicecall") == false)
        {
            mobileNetwork = 99;
        } else if (mobilenetwork == 0) {
            mobileNetwork = 2;
            PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceid,
                "gear_number_pref", "mobile_network_select_pref",
                "2");
        PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceid,
            "gear_number_pref","mobile_network_pref",
            "alwaysoff");
        } else if (mobilenetwork == 1) {
            mobileNetwork = 1;
            PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceid,
                "gear_number_pref", "mobile_network_select_pref",
                "1");
        PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceid,
            "gear_number_pref","mobile_network_pref",
            "alwayson");
        }else {
            mobileNetwork = 0;
            PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceid,
                "gear_number_pref", "mobile_network_select_pref",
                "0");
        PrefUtils
                .setPreferenceWithFilename(HMApplication.getAppContext(), deviceid,
                    "gear_number_pref","mobile_network_pref",
                    "auto");
        }

            // The handler gets the mapped code, not the raw value from the watch, together with
            // the device id.
            Bundle bundle = new Bundle();
        bundle.putInt("mobileNetwork", mobileNetwork);
            bundle.putString("deviceId", deviceid);
            Message msg = HMSetupHandler.getInstance().obtainMessage(
                    4031);
            msg.setData(bundle);
            HMSetupHandler.getInstance().sendMessage(msg);

            // The reply goes out securely in every case, even when the feature is unsupported and
            // nothing was stored.
            final JSONUtil.HMMessage m1 = JSONUtil.HMMessage.MGR_SETTING_MOBILE_NETWORK_STATE_RES;
            JSONObject result = JSONUtil.toJSON(m1, deviceid);
            JSONSender.getInstance().sendSecureMessage(result.toString());
    }
}
