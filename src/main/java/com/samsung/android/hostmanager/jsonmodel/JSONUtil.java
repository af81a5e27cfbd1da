package com.samsung.android.hostmanager.jsonmodel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Locale;
import java.util.Map;

/**
 * The JSON messages between the host manager and the watch: each message is a JSON object whose
 * "msgId" names its HMMessage (the constant's name in lower case, like the mirroring ids
 * "gear_setting_mirroring_sync_req"), followed by its fields. toJSON names the values it is given
 * with the message's field names, in order; values past them go under "arg" and their position.
 */
public class JSONUtil {
    private static final String TAG = JSONUtil.class.getSimpleName();

    public static final String MSG_ID = "msgId";

    public enum HMMessage {
        MGR_AC_MODE_OFF_REQ,
        MGR_APPINFO_LIST_REQ("deviceId", "locale"),
        MGR_APPS_ICON_REQ,
        MGR_APPS_ICON_RES("files"),
        MGR_APPS_INFO_REQ("deviceId", "locale"),
        MGR_APPS_INFO_RES,
        MGR_APP_MESSAGE_DELIVERY_REQ("appId", "data"),
        MGR_APP_MESSAGE_DELIVERY_RES("appId", "data"),
        MGR_APP_NEW_USER_AGREEMENT_REQ("deviceId", "agreements"),
        MGR_APP_USER_AGREEMENT_FMDFMG_REQ("deviceId", "fmdfmg"),
        MGR_APP_USER_AGREEMENT_REQ("deviceId", "svoice", "fmdfmg", "errorlog"),
        MGR_APP_USER_AGREEMENT_RES("deviceId"),
        MGR_AUTH_CODE_REQ,
        MGR_AUTOTIMESYNC_IND("deviceId", "autoTime"),
        MGR_AUTO_SWITCH_REQ,
        MGR_BACKUP_REQ,
        MGR_CALLFORWARDING_SET_PRIMARY_REQ("tshare_cfd_state", "deviceId"),
        MGR_CALLFORWARDING_SET_PRIMARY_RES("result", "tshare_cfd_state", "deviceId"),
        MGR_CALL_FORWARDING_SERVICE_ENABLE_IND,
        MGR_CIRCLE_AUTOCONNECTION_REQ("deviceId", "address"),
        MGR_DATANETWORK_IND("deviceId", "network"),
        MGR_DATANETWORK_MONITOR_REQ,
        MGR_DATANETWORK_MONITOR_RES("deviceId", "result", "reason"),
        MGR_DATANETWORK_REQ,
        MGR_DATANETWORK_RES("deviceId", "network"),
        MGR_DATE_FORMAT_IND("deviceId", "dateFormat"),
        MGR_DIAGNOSTIC_LOG_SYNC_IND,
        MGR_ESIM2SGCSERVER_RES,
        MGR_ESIM2_FINISH_NETWORK_SETUP_RES,
        MGR_ESIM2_INSTALL_PROGRESS_IND,
        MGR_ESIM2_INSTALL_PROGRESS_RES,
        MGR_ESIM2_MESSAGE_IND,
        MGR_ESIM2_MESSAGE_REQ("data"),
        MGR_ESIM2_MESSAGE_RES,
        MGR_ESIM2_MESSAGE_VERSION_REQ,
        MGR_ESIM2_MESSAGE_VERSION_RES,
        MGR_ESIM2_MODIFY_PROFILE_RES,
        MGR_ESIM2_NICKNAME_SET_IND,
        MGR_ESIM2_PROFILE_DOWNLOAD_RES,
        MGR_ESIM2_PROFILE_INFO_ALLOW_REQ,
        MGR_ESIM2_PROFILE_LIST_REQ("deviceId"),
        MGR_ESIM2_PROFILE_LIST_RES,
        MGR_ESIM2_PROFILE_NICKNAME_SET_RES,
        MGR_ESIM_ACTIVATION_RES,
        MGR_ESIM_ACTIVATION_STATUS_IND,
        MGR_ESIM_ONENUMBER_INFO_REQ,
        MGR_ESIM_ONENUMBER_INFO_SET_RES,
        MGR_FEATURE_CHANGE_REQ,
        MGR_GEAR_AS_THING_REQ,
        MGR_GEAR_MODEM_STATE_REQ,
        MGR_GEAR_WEAR_ONOFF_REQ,
        MGR_GEAR_WEAR_ONOFF_RES("deviceId", "result"),
        MGR_HOST_BATTERY_LEVEL_REQ,
        MGR_HOST_BATTERY_LEVEL_RES("deviceId", "batteryLevel"),
        MGR_HOST_MESSAGE_DELIVERY_REQ("appId", "data"),
        MGR_HOST_MESSAGE_DELIVERY_RES("appId", "data"),
        MGR_LINKING_INFO_SYNC_IND,
        MGR_LOCK_DEVICE_REQ("deviceId", "state"),
        MGR_NOTI_INDICATION_REQ,
        MGR_NOTI_INDICATION_RES("deviceId", "result"),
        MGR_NOTI_ONOFF_REQ,
        MGR_NS_PRIMARY_CONTACTLIST_REQ("deviceId", "number", "name"),
        MGR_NS_PRIMARY_CONTACTLIST_RES,
        MGR_NUMBERSYNC_POST_SETUP_REQ,
        MGR_NUMBERSYNC_POST_SETUP_RES("deviceId", "result", "reason"),
        MGR_NUMBERSYNC_REGISTER_RES,
        MGR_NUMBERSYNC_SETUP_REQ("deviceId", "setup"),
        MGR_NUMBERSYNC_STATE_RES,
        MGR_REACTIVATION_LOCK_REQ,
        MGR_REMOTE_CONNECTION_REQ,
        MGR_SAFETY_DECLARED_STATUS_REQ("deviceId", "state"),
        MGR_SAMSUNGMEMBERS_DUMPFILE_REQ,
        MGR_SAMSUNGMEMBERS_DUMPFILE_RES,
        MGR_SELECTED_LIST_REQ,
        MGR_SETTINGS_AGREEMENT_FALL_DETECTION_DELIVERY_REQ,
        MGR_SETTINGS_AGREEMENT_SOS_REQUEST_DELIVERY_REQ,
        MGR_SETTINGS_FALL_DETECTION_SYNC_REQ,
        MGR_SETTINGS_FALL_DETECTION_SYNC_RES,
        MGR_SETTINGS_FWD_PHONETOGEAR_REQ,
        MGR_SETTINGS_FWD_PHONETOGEAR_RES("deviceId"),
        MGR_SETTINGS_GET_SAFETY_SETTING_DELIVERY_REQ,
        MGR_SETTINGS_GET_SAFETY_SETTING_DELIVERY_RES,
        MGR_SETTINGS_INITIALIZE_FALL_DETECTION_FROM_WATCH_REQ,
        MGR_SETTINGS_INITIALIZE_FALL_DETECTION_FROM_WATCH_RES,
        MGR_SETTINGS_INITIALIZE_SOS_FROM_WATCH_REQ,
        MGR_SETTINGS_INITIALIZE_SOS_FROM_WATCH_RES,
        MGR_SETTINGS_LAUNCH_SOS_APP_DELIVERY_REQ,
        MGR_SETTINGS_SAFETY_MESSAGE_REQ,
        MGR_SETTINGS_SAFETY_ONOFF_REQ("deviceId", "safety", "camera", "voice", "location", "silentCall", "silentCallNumber", "silentCallAppId", "autoStart", "fallDetection"),
        MGR_SETTINGS_SAFETY_ONOFF_RES,
        MGR_SETTINGS_SAFETY_PARAM_DELIVERY_REQ,
        MGR_SETTINGS_SETUP_REQ,
        MGR_SETTINGS_SOS_REQUEST_SYNC_REQ,
        MGR_SETTINGS_SOS_REQUEST_SYNC_RES,
        MGR_SETTING_APPS_ORDER_TYPE_REQ,
        MGR_SETTING_AUTO_CALL_FORWARD_REQ("deviceId", "isautocallforward"),
        MGR_SETTING_AUTO_CALL_FORWARD_RES("deviceId"),
        MGR_SETTING_CALLFWD_USER_AGREEMENT_REQ("deviceId", "result"),
        MGR_SETTING_CALLFWD_USER_AGREEMENT_RES("deviceId"),
        MGR_SETTING_CALL_FORWARDING_REQ,
        MGR_SETTING_CALL_FORWARDING_RES("deviceId", "slot1", "slot2", "status", "time", "stateSim1", "stateSim2", "reason"),
        MGR_SETTING_CALL_FORWARDING_STATUS_REQ,
        MGR_SETTING_CALL_FORWARDING_STATUS_RES("deviceId", "slot1", "slot2", "phone_number", "stateSim1", "stateSim2"),
        MGR_SETTING_CFWD_MULTISIM_REQ("deviceId", "selected", "multisimCategory"),
        MGR_SETTING_MIRRORING_SYNC_REQ("group", "type", "key", "attribute", "value", "deviceId"),
        MGR_SETTING_MOBILE_NETWORK_STATE_REQ("deviceId", "state"),
        MGR_SETTING_MOBILE_NETWORK_STATE_RES("deviceId"),
        MGR_SETTING_PALM_MOTION_REQ("deviceId", "palmOver", "swipeCapture"),
        MGR_SETTING_PALM_MOTION_RES("deviceId"),
        MGR_SETTING_ROAMING_REQ("deviceId", "isRoaming"),
        MGR_SETTING_SMARTREPLY_REQ("deviceId", "smartReply"),
        MGR_SETTING_VOICE_CONTROL_REQ("deviceId", "incomingCall", "video"),
        MGR_SETTING_VOICE_CONTROL_RES("deviceId"),
        MGR_SETUPWIZARD_EULA_FINISHED_REQ,
        MGR_SETUPWIZARD_EULA_FINISHED_RES,
        MGR_SET_CLOCK_REQ,
        MGR_SHOW_ON_DEVICE_REQ,
        MGR_SHOW_ON_DEVICE_RES("deviceId", "data", "result", "errorCode"),
        MGR_SIM_STATE_CHANGED_IND("deviceId", "mnc", "mcc", "csc"),
        MGR_SMARTRELAY_REQ("state", "deviceId"),
        MGR_SMARTRELAY_RES,
        MGR_STARTACTIVITY_REQ,
        MGR_STARTACTIVITY_RES("deviceId", "result", "reason"),
        MGR_SYNC_INIT_SETTING_RES,
        MGR_TEXT_TEMPLATE_REQ,
        MGR_TOKEN_REQ,
        MGR_TRACKER_REQ,
        MGR_TTS_SETTING_SHOW_ON_DEVICE_REQ,
        MGR_TTS_SETTING_SHOW_ON_DEVICE_RES("deviceId", "result"),
        MGR_UPDATE_SIM_INFO_REQ("deviceId", "phoneTypeSim1", "phoneTypeSim2", "phoneNumberSim1", "phoneNumberSim2", "isDualModel", "multiSim"),
        MGR_UPS_MODE_IND,
        MGR_UPS_MODE_REQ("deviceId", "state"),
        MGR_UPS_MODE_RES,
        MGR_WAPPS_UNINSTALL_REQ,
        MGR_WATCH_BATTERY_RES,
        MGR_WATCH_CMC_REGISTER_REQ,
        MGR_WATCH_CMC_REGISTER_RES,
        MGR_WATCH_CMC_VALUE_CHANGED,
        MGR_WATCH_RAM_USAGE_RES("deviceId", "ramTotal", "ramUsed", "ramRemain", "ramReserved", "apps"),
        MGR_WATCH_INFO_REQ("deviceId", "btAddress", "hmVersion", "connectionType", "locale", "directBootMode", "watchfaceResourceLoaded"),
        // the watch's answer: no given file names it or its fields (see the README on the connection to the watch, the watch's information)
        MGR_WATCH_INFO_RES("modelName", "swVersion", "serial", "csc", "features", "watchfaceResources"),
        MGR_WEARABLE_AUTO_PAIRING_REQ("deviceId", "address", "name"),
        MGR_WEARABLE_AUTO_PAIRING_RES("deviceId", "bondedState"),
        MGR_WEARABLE_CALLFORWARDING_INFO_REQ,
        MGR_WEARABLE_CALLFORWARDING_INFO_RES("deviceId", "cfwdSupport", "cfwdType", "cfwdOption", "cfwdSetNum", "cfwdDisableNum"),
        MGR_WEARABLE_EXEC_APP_REQ,
        MGR_WEARABLE_NUMBER_RES("deviceId", "number"),
        MGR_WEARABLE_READY_FOR_RESTORE_RES,
        MGR_WEARABLE_RESET_REQ,
        MGR_WIFI_NETWORKS_INFO_IND("deviceId", "data"),
        MGR_WIFI_NETWORK_MONITOR_REQ,
        MSG_RESTORE_START;

        private final String[] mFields;

        HMMessage(String... fields) {
            mFields = fields;
        }

        public String getMsgId() {
            return name().toLowerCase(Locale.US);
        }

        public String getField(int index) {
            return index < mFields.length ? mFields[index] : "arg" + index;
        }
    }

    public static JSONObject toJSON(HMMessage message, Object... values) {
        JSONObject json = new JSONObject();
        try {
            json.put(MSG_ID, message.getMsgId());
            for (int i = 0; i < values.length; i++) {
                json.put(message.getField(i), values[i] == null ? JSONObject.NULL : values[i]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(message + " : " + e.getMessage(), e);
        }
        return json;
    }

    /** A host message that carries another module's JSON (data) to the watch app appId. */
    public static JSONObject toJSONForMirroring(HMMessage message, String appId, String data) {
        return toJSON(message, appId, data);
    }

    /** The field's value, or null when the message has no such field. */
    public static Object fromJSON(JSONObject data, String field) {
        if (data == null || data.isNull(field)) {
            return null;
        }
        return data.opt(field);
    }

    public static Object fromJSON(HMMessage message, JSONObject data, String field) {
        return fromJSON(data, field);
    }

    public static JSONArray getJSONArray(Object[] values) {
        JSONArray array = new JSONArray();
        for (Object value : values) {
            array.put(value == null ? JSONObject.NULL : value);
        }
        return array;
    }

    public static JSONArray getJSONArray(Collection<?> values) {
        return getJSONArray(values.toArray());
    }
}
