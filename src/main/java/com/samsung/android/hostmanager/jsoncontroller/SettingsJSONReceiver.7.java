package com.samsung.android.hostmanager.jsoncontroller;

import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.SOSUtil;

import org.json.JSONException;
import org.json.JSONObject;

// Among its settings messages, builds and sends the safety settings
// (SOS, fall detection, silent call and emergency contact) to the watch.
public class SettingsJSONReceiver extends JSONReceiver2 {

    private static final String TAG = SettingsJSONReceiver.class.getSimpleName();

    /**
     * These static caches are shared by every instance. Each one holds the last message text sent
     * for its kind, so that repeats can be suppressed.
     */
    static String prevJson = null;
    static String prevSendSafetyOnOffJson = null;
    static String prevFallDetectionOnOffJson = null;
    static String prevSOSRequetOnOffJson = null;
    static String prevSendSafetyParamDeliverJson = null;

    /**
     * Collects the SOS, camera, location, silent call, countdown and fall detection settings into
     * one on/off message for the watch. It then sends the parameter delivery message as well, and
     * resend passes through to both.
     */
    public void jsonSendSafetyOnOff(String nSafety_voice, String deviceID, boolean resend) {
        String safety_str = "false";
        String safety_cam_str = "false";
        String safety_location = "0";
        String safety_auto_start = "0";
        String fall_detection_str = "false";//  Fall Detection

        String safety_silent_call_str = "none";

        String safety_silent_call_appid = "none";

        String safety_silent_call_number = "none";

        Boolean is_Camera_supported = false;

        is_Camera_supported = StatusUtils.isSupportFeatureWearable(deviceID, "camera");

        // A watch without a camera always reports "1" for the camera flag, whatever the phone
        // setting says.
        if (!is_Camera_supported.booleanValue()) {
            safety_cam_str = Integer.toString(1);
        } else {
            int cam_status;

            // From Android M the value comes from the host manager's own settings provider. Older
            // versions read the system settings, which fall back to 0 when the key is missing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                cam_status = com.samsung.android.hostmanager.provider.Settings.System.getInt(HMApplication.getAppContext(),
                        "safety_cam_disable", 0);
            } else {
                cam_status = Settings.System.getInt(HMApplication.getAppContext().getContentResolver(), "safety_cam_disable", 0);
            }

            safety_cam_str = Integer.toString(cam_status);
        }

        if (SOSUtil.isSOSTurnOn(HMApplication.getAppNormalContext())) {
            safety_str = "true";
        } else {
            safety_str = "false";
        }

        // Location and emergency app id come from encrypted shared preferences, not settings. A
        // missing location defaults to "0", and a missing app id to "".
        SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext())
                .getSharedPreferences("bnr_hm_shared_preference", 0);

        safety_location = prefs.getString("send_help_location_pref", "0");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On M and later a missing value reads as "none". Before M, Settings.System.getString
            // returns null when the key is missing.
            safety_silent_call_str = com.samsung.android.hostmanager.provider.Settings.System.getString(HMApplication.getAppContext(), "send_help_silent_call_pref", "none");
        } else {
            safety_silent_call_str = Settings.System.getString(HMApplication.getAppContext().getContentResolver(), "send_help_silent_call_pref");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            safety_silent_call_number = com.samsung.android.hostmanager.provider.Settings.System.getString(HMApplication.getAppContext(), "send_help_emergency_contact_number_pref", "none");
        } else {
            safety_silent_call_number = Settings.System.getString(HMApplication.getAppContext().getContentResolver(), "send_help_emergency_contact_number_pref");
        }

        safety_silent_call_appid = prefs.getString("pref_emergency_app_id", "");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            safety_auto_start = String.valueOf(com.samsung.android.hostmanager.provider.Settings.System.getInt(HMApplication.getAppContext(),
                    "send_help_delay_timer_pref", 0));
        } else {
            safety_auto_start = String.valueOf(Settings.System.getInt(HMApplication.getAppContext().getContentResolver(), "send_help_delay_timer_pref", 0));
        }

        //  Fall Detection start
        if (SOSUtil.isFallDetectTurnOn(HMApplication.getAppNormalContext())) {
            fall_detection_str = "true";
        } else {
            fall_detection_str = "false";
        }
        //  Fall Detection end

        Log.i(TAG, "jsonSendSafetyOnOff safety_str : " + safety_str);
        Log.i(TAG, "jsonSendSafetyOnOff safety_cam_str : " + safety_cam_str);
        Log.i(TAG, "jsonSendSafetyOnOff nSafety_voice : " + nSafety_voice);
        Log.i(TAG, "jsonSendSafetyOnOff safety_location : " + safety_location);
        Log.i(TAG, "jsonSendSafetyOnOff safety_silentcall : " + safety_silent_call_str);
        Log.i(TAG, "jsonSendSafetyOnOff safety_silent_call_number : " + safety_silent_call_number);
        Log.i(TAG, "jsonSendSafetyOnOff safety_silent_call_appid : " + safety_silent_call_appid);
        Log.i(TAG, "jsonSendSafetyOnOff safety_auto_start : " + safety_auto_start);
        Log.i(TAG, "jsonSendSafetyOnOff fall_detection_str : " + fall_detection_str);  //  Fall Detection

        JSONObject json = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_SETTINGS_SAFETY_ONOFF_REQ, deviceID,
                safety_str, safety_cam_str, nSafety_voice, safety_location, safety_silent_call_str,
                safety_silent_call_number, safety_silent_call_appid, safety_auto_start, fall_detection_str);

        // The message goes out only when its text differs from the last one sent, unless resend
        // forces it. A null json is never sent and does not update the cache.
        if( json!=null && (!json.toString().equals(prevSendSafetyOnOffJson) || resend)){
            Log.i(TAG, "send MGR_SETTINGS_SAFETY_ONOFF_REQ msg again : "+resend);
            JSONSender.getInstance().sendNotSecureMessage(json.toString());
            prevSendSafetyOnOffJson = json.toString();
            // Clearing prevJson after a safety send means the next comparison against prevJson
            // will not match, so that message is sent again.
            prevJson = "";
        }

        // The delay timer is stored as an int and turned into text. Any value other than 0 (for
        // example 5) turns the countdown on, and 0 turns it off.
        boolean auto_start = !"0".equalsIgnoreCase(safety_auto_start);
        // The silent call setting counts as on unless it reads "0" or "none" in any letter case.
        // The second delivery message runs after the first and has its own duplicate check.
        sendSafetyParameterToWatchViaWMSMessageDelivery(deviceID, !"0".equalsIgnoreCase(safety_silent_call_str) && !"none".equalsIgnoreCase(safety_silent_call_str), safety_silent_call_number, safety_silent_call_appid, auto_start, resend);
    }

    /**
     * Sends the SOS call parameters and the fall detection silent call flag to version 2 watches.
     * The send is skipped when nothing has changed since the last send and resend is false.
     */
    public void sendSafetyParameterToWatchViaWMSMessageDelivery(String deviceid, boolean sosrequests_sos_call, String sos_call_number, String sos_call_appid, boolean show_countdown, boolean resend) {
        String SAFETY_ASSISTANCE_SUPPORT_VERSION = StatusUtils.getReleasFeatureWearable(deviceid, "support.safetyassistance.version");
        Log.i(TAG, "sendSaftyParameterViaWMSMessageDelivery() SAFETY_ASSISTANCE_SUPPORT_VERSION : " + SAFETY_ASSISTANCE_SUPPORT_VERSION);
        boolean falldetection_sos_call = false;
        // Only watches that report safety assistance version "2" take the delivery message.
        // Others, including ones that report no version, return before any settings are read.
        if (!"2".equalsIgnoreCase(SAFETY_ASSISTANCE_SUPPORT_VERSION)) {
            return;
        }

        JSONObject json = new JSONObject();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Fall detection uses a silent call only when the setting reads "silent" in any letter
            // case. Null or "none" gives false.
            falldetection_sos_call = "silent".equalsIgnoreCase(com.samsung.android.hostmanager.provider.Settings.System.getString(HMApplication.getAppContext(), "pref_fall_detection_silent_call", "none"));
        } else {
            falldetection_sos_call = "silent".equalsIgnoreCase(Settings.System.getString(HMApplication.getAppContext().getContentResolver(), "pref_fall_detection_silent_call"));
        }
        // Payload keys must match what the watch companion reads. Renaming a key breaks the watch
        // side.
        try {
            json.put("msgId", JSONUtil.HMMessage.MGR_SETTINGS_SAFETY_PARAM_DELIVERY_REQ.getMsgId());
            json.put("deviceid", deviceid);
            json.put("sosrequests_sos_call", sosrequests_sos_call);
            json.put("sos_call_number", sos_call_number);
            json.put("sos_call_appid", sos_call_appid);
            json.put("show_countdown", show_countdown);
            json.put("falldetection_sos_call", falldetection_sos_call);
            Log.i(TAG, "sendSaftyParameterViaWMSMessageDelivery :" + json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i(TAG, "sendSaftyParameterViaWMSMessageDelivery() JSONEXception occured, it is unexpected situation");
            // If the payload cannot be built, nothing is sent and the cache is left as it was.
            return;
        }

        // The inner payload is cached before it is wrapped. Later comparisons therefore ignore the
        // envelope that toJSONForMirroring adds.
        if (!json.toString().equals(prevSendSafetyParamDeliverJson)|| resend) {

            prevSendSafetyParamDeliverJson = json.toString();

            // The payload is sent as a string inside a host delivery request addressed to the
            // emergency message companion. The watch must unwrap it by that identifier.
            json = JSONUtil.toJSONForMirroring(JSONUtil.HMMessage.MGR_HOST_MESSAGE_DELIVERY_REQ, "com.samsung.emergency-message.companion", json.toString());

            Log.i(TAG, "sendJSONDataFromApp()::MGR_HOST_MESSAGE_DELIVERY_REQ with mgsId json : " + json.toString());

            JSONSender.getInstance().sendNotSecureMessage(json.toString());
        }
    }

    /**
     * Reads the same call parameters as jsonSendSafetyOnOff and forces a send of the parameter
     * delivery message. It does not send the on/off message.
     */
    public void syncSafetyParameterToWatchViaWMSMessageDelivery(String deviceID) {
        Log.i(TAG, "syncSafetyParameterToWatchViaWMSMessageDelivery()");

        String sos_call_appid = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences("bnr_hm_shared_preference", 0).getString("pref_emergency_app_id", "");

        String sos_call_str = "none";
        String sos_call_number = "none";
        String safety_auto_start = "0";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            sos_call_str = com.samsung.android.hostmanager.provider.Settings.System.getString(HMApplication.getAppContext(), "send_help_silent_call_pref", "none");
        } else {
            sos_call_str = Settings.System.getString(HMApplication.getAppContext().getContentResolver(), "send_help_silent_call_pref");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            sos_call_number = com.samsung.android.hostmanager.provider.Settings.System.getString(HMApplication.getAppContext(), "send_help_emergency_contact_number_pref", "none");
        } else {
            sos_call_number = Settings.System.getString(HMApplication.getAppContext().getContentResolver(), "send_help_emergency_contact_number_pref");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            safety_auto_start = String.valueOf(com.samsung.android.hostmanager.provider.Settings.System.getInt(HMApplication.getAppContext(), "send_help_delay_timer_pref", 0));
        } else {
            safety_auto_start = String.valueOf(Settings.System.getInt(HMApplication.getAppContext().getContentResolver(), "send_help_delay_timer_pref", 0));
        }

        boolean auto_start = !"0".equalsIgnoreCase(safety_auto_start);

        boolean sos_call = !"0".equalsIgnoreCase(sos_call_str) && !"none".equalsIgnoreCase(sos_call_str);
        // A sync always forces a send, even if the parameters match the last message, so a newly
        // connected watch gets them.
        boolean resend = true;

        sendSafetyParameterToWatchViaWMSMessageDelivery(deviceID, sos_call, sos_call_number, sos_call_appid, auto_start, resend);
    }

    /**
     * Pushes the current SOS request and fall detection states to the watch, forcing a send of
     * both.
     */
    public void syncSafetyStatusToWatchViaWMSMessageDelivery(String deviceID) {
        Log.i(TAG, "syncSafetyStatusToWatchViaWMSMessageDelivery()");

        boolean resend = true;
        String data = "false";

        // 0: SOS request, 1: fall detection
        sendSafetyRequestToWatchViaWMSMessageDelivery(deviceID, 0, resend, data);
        sendSafetyRequestToWatchViaWMSMessageDelivery(deviceID, 1, resend, data);
    }

    // Sends the watch the result of an SOS or fall detection request
    public void sendSafetyResponseToWatchViaWMSMessageDelivery(int type, String result) {
        Log.i(TAG, "sendSaftyResponseToWatchViaWMSMessageDelivery TYPE = " + type);
        String requestId = "";
        JSONObject json = new JSONObject();

        switch (type) {
            case 0:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestId = com.samsung.android.hostmanager.provider.Settings.System.getString(HMApplication.getAppContext(), "requestId_InitSOSRequest", "");
                } else {
                    requestId = Settings.System.getString(HMApplication.getAppContext().getContentResolver(),
                            "requestId_InitSOSRequest");
                }
                try {
                    json.put("msgId", JSONUtil.HMMessage.MGR_SETTINGS_INITIALIZE_SOS_FROM_WATCH_RES.getMsgId());
                    json.put("requestid", requestId);
                    json.put("result", result);

                    json = JSONUtil.toJSONForMirroring(JSONUtil.HMMessage.MGR_HOST_MESSAGE_DELIVERY_REQ, "com.samsung.emergency-message.companion", json.toString());

                    Log.i(TAG, "sendSaftyResponseToWatchViaWMSMessageDelivery()::MGR_HOST_MESSAGE_DELIVERY_REQ with mgsId json : " + json.toString());

                    JSONSender.getInstance().sendNotSecureMessage(json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i(TAG, "sendSaftyResponseToWatchViaWMSMessageDelivery() JSONEXception occured, it is unexpected situation");
                }
                break;
            case 1:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestId = com.samsung.android.hostmanager.provider.Settings.System.getString(HMApplication.getAppContext(), "requestId_SOSRequest", "");
                } else {
                    requestId = Settings.System.getString(HMApplication.getAppContext().getContentResolver(),
                            "requestId_SOSRequest");
                }
                // A stored request id of "-1" means no result is sent for SOS request sync. Null
                // or empty ids are still sent.
                if (requestId != null && requestId.equalsIgnoreCase("-1")) {
                    return;
                }
                try {
                    json.put("msgId", JSONUtil.HMMessage.MGR_SETTINGS_SOS_REQUEST_SYNC_RES.getMsgId());
                    json.put("requestid", requestId);
                    json.put("result", result);

                    json = JSONUtil.toJSONForMirroring(JSONUtil.HMMessage.MGR_HOST_MESSAGE_DELIVERY_REQ, "com.samsung.emergency-message.companion", json.toString());

                    Log.i(TAG, "sendSaftyResponseToWatchViaWMSMessageDelivery()::MGR_HOST_MESSAGE_DELIVERY_REQ with mgsId json : " + json.toString());

                    JSONSender.getInstance().sendNotSecureMessage(json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i(TAG, "sendSaftyResponseToWatchViaWMSMessageDelivery() JSONEXception occured, it is unexpected situation");
                }
                break;
            case 2:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestId = com.samsung.android.hostmanager.provider.Settings.System.getString(HMApplication.getAppContext(),
                            "requestId_InitFallDetection", "");
                } else {
                    requestId = Settings.System.getString(HMApplication.getAppContext().getContentResolver(),
                            "requestId_InitFallDetection");
                }
                try {
                    json.put("msgId", JSONUtil.HMMessage.MGR_SETTINGS_INITIALIZE_FALL_DETECTION_FROM_WATCH_RES.getMsgId());
                    json.put("requestid", requestId);
                    json.put("result", result);

                    json = JSONUtil.toJSONForMirroring(JSONUtil.HMMessage.MGR_HOST_MESSAGE_DELIVERY_REQ, "com.samsung.emergency-message.companion", json.toString());

                    Log.i(TAG, "sendSaftyResponseToWatchViaWMSMessageDelivery()::MGR_HOST_MESSAGE_DELIVERY_REQ with mgsId json : " + json.toString());

                    JSONSender.getInstance().sendNotSecureMessage(json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i(TAG, "sendSaftyResponseToWatchViaWMSMessageDelivery JSONEXception occured, it is unexpected situation");
                }
                break;
            case 3:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestId = com.samsung.android.hostmanager.provider.Settings.System.getString(HMApplication.getAppContext(), "requestId_FallDetection", "");

                } else {
                    requestId = Settings.System.getString(HMApplication.getAppContext().getContentResolver(),
                            "requestId_FallDetection");
                }
                // As in case 1, a "-1" request id skips the fall detection sync result.
                if (requestId != null && requestId.equalsIgnoreCase("-1")) {
                    return;
                }
                try {
                    json.put("msgId", JSONUtil.HMMessage.MGR_SETTINGS_FALL_DETECTION_SYNC_RES.getMsgId());
                    json.put("requestid", requestId);
                    json.put("result", result);

                    json = JSONUtil.toJSONForMirroring(JSONUtil.HMMessage.MGR_HOST_MESSAGE_DELIVERY_REQ, "com.samsung.emergency-message.companion", json.toString());

                    Log.i(TAG, "sendSaftyResponseToWatchViaWMSMessageDelivery()::MGR_HOST_MESSAGE_DELIVERY_REQ with mgsId json : " + json.toString());

                    JSONSender.getInstance().sendNotSecureMessage(json.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i(TAG, "sendSaftyResponseToWatchViaWMSMessageDelivery() JSONEXception occured, it is unexpected situation");
                }
            default:
                break;
        }

    }

    // Sending SOS_REQUEST_SYNC, FALL_DETECTION_REQUEST_SYNC  state
    public void sendSafetyRequestToWatchViaWMSMessageDelivery(String deviceID, int type, boolean resend, String response) {
        JSONObject json = null;
        String SAFETY_ASSISTANCE_SUPPORT_VERSION = StatusUtils.getReleasFeatureWearable(deviceID, "support.safetyassistance.version");
        Log.i(TAG, "sendSafetyRequestToWatchViaWMSMessageDelivery() SAFETY_ASSISTANCE_SUPPORT_VERSION : " + SAFETY_ASSISTANCE_SUPPORT_VERSION);
        if (!"2".equalsIgnoreCase(SAFETY_ASSISTANCE_SUPPORT_VERSION))
            return;

        // When response is "true", the request json is still built and cached, but nothing is
        // sent. A later call with the same state and resend false will then send nothing either.
        boolean autofall = "true".equalsIgnoreCase(response);

        switch (type) {

            case 0:
                boolean sendSos = SOSUtil.isSOSTurnOn(HMApplication.getAppNormalContext());
                json = new JSONObject();
                try {
                    json.put("msgId", JSONUtil.HMMessage.MGR_SETTINGS_SOS_REQUEST_SYNC_REQ.getMsgId());
                    json.put("requestid", "5071");
                    json.put("deviceid", deviceID);
                    json.put("sendsosrequests", sendSos);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i(TAG, "sendSafetyRequestToWatch() JSONEXception occured, it is unexpected situation");
                }
                // This comparison runs on the inner payload before it is wrapped, matching what is
                // cached below.
                if (!json.toString().equals(prevSOSRequetOnOffJson) || resend) {
                    Log.i(TAG, "sendSafetyRequestToWatch : again=" + resend + " json=" + json.toString());
                    prevSOSRequetOnOffJson = json.toString();
                    // The cache is updated even when the send is skipped, so the suppressed state
                    // still counts as already sent.
                    if (autofall == false) {
                        json = JSONUtil.toJSONForMirroring(JSONUtil.HMMessage.MGR_HOST_MESSAGE_DELIVERY_REQ, "com.samsung.emergency-message.companion", json.toString());
                        Log.i(TAG, "sendSafetyRequestToWatch()::MGR_HOST_MESSAGE_DELIVERY_REQ with mgsId json : " + json.toString());
                        JSONSender.getInstance().sendNotSecureMessage(json.toString());
                    }
                }
                break;

            case 1:
                boolean fall_detection = SOSUtil.isFallDetectTurnOn(HMApplication.getAppNormalContext());
                json = new JSONObject();
                try {
                    json.put("msgId", JSONUtil.HMMessage.MGR_SETTINGS_FALL_DETECTION_SYNC_REQ.getMsgId());
                    json.put("requestid", "5073");
                    json.put("deviceid", deviceID);
                    json.put("falldetection", fall_detection);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i(TAG, "Fall detection sendSafetyRequestToWatch() JSONEXception occured, it is unexpected situation");
                }
                // Fall detection keeps its own cache, apart from SOS, so a change to one never
                // suppresses the other.
                if (!json.toString().equals(prevFallDetectionOnOffJson) || resend) {
                    Log.i(TAG, "sendSafetyRequestToWatch : again=" + resend + " json=" + json.toString());
                    prevFallDetectionOnOffJson = json.toString();
                    if (autofall == false) {
                        json = JSONUtil.toJSONForMirroring(JSONUtil.HMMessage.MGR_HOST_MESSAGE_DELIVERY_REQ, "com.samsung.emergency-message.companion", json.toString());
                        Log.i(TAG, "sendSafetyRequestToWatch()::MGR_HOST_MESSAGE_DELIVERY_REQ with mgsId json : " + json.toString());
                        JSONSender.getInstance().sendNotSecureMessage(json.toString());
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Tells a version 2 watch whether the safety agreement "do not show again" flag is set. The
     * flag is sent as agree, true only when the stored value is 1. This message is always sent,
     * with no duplicate check.
     */
    public void sendAgreementSendSOSRequestViaWMSMessageDelivery(String deviceID) {

        String SAFETY_ASSISTANCE_SUPPORT_VERSION = StatusUtils.getReleasFeatureWearable(deviceID, "support.safetyassistance.version");

        Log.i(TAG, "sendAgreementSendSOSRequestViaWMSMessageDelivery() SAFETY_ASSISTANCE_SUPPORT_VERSION : " + SAFETY_ASSISTANCE_SUPPORT_VERSION);

        if (!"2".equalsIgnoreCase(SAFETY_ASSISTANCE_SUPPORT_VERSION))
            return;

        boolean disableAgreementKey = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            disableAgreementKey = com.samsung.android.hostmanager.provider.Settings.System.getInt(HMApplication.getAppContext(), "PrefSafetyAgreementsDoNotAgain", 0) == 1;
        } else {
            disableAgreementKey = Settings.System.getInt(HMApplication.getAppContext().getContentResolver(), "PrefSafetyAgreementsDoNotAgain", 0) == 1;
        }

        JSONObject json = new JSONObject();

        try {
            json.put("msgId", JSONUtil.HMMessage.MGR_SETTINGS_AGREEMENT_SOS_REQUEST_DELIVERY_REQ.getMsgId());
            json.put("requestid", "5079");
            json.put("deviceid", deviceID);
            json.put("agree", disableAgreementKey);

            json = JSONUtil.toJSONForMirroring(JSONUtil.HMMessage.MGR_HOST_MESSAGE_DELIVERY_REQ, "com.samsung.emergency-message.companion", json.toString());

            Log.i(TAG, "sendAgreementSendSOSRequestViaWMSMessageDelivery()::MGR_HOST_MESSAGE_DELIVERY_REQ with mgsId json : " + json.toString());

            JSONSender.getInstance().sendNotSecureMessage(json.toString());

        } catch (JSONException e) {
            e.printStackTrace();
            Log.i(TAG, "sendAgreementSendSOSRequestViaWMSMessageDelivery() JSONEXception occured, it is unexpected situation");
        }
    }
}
