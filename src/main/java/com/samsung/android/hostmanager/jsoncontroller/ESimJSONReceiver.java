/*
 * Receives eSIM-related JSON messages from a connected wearable and turns most of them into
 * Android Messages for the HMeSIMHandler singleton. onDataAvailable sorts them by message id, and
 * two ids wrap a second JSON document whose "request" field picks the sub-handler. Each handler
 * that messages HMeSIMHandler copies fields into a Bundle and passes it to sendToEsimHandler,
 * which adds the device id before sending. Three message types can first be handed whole to an
 * app-side mediator listener; for two of them this replaces local handling, while profile-modify
 * results go to both. Two handlers write shared preferences instead of sending a message, and some
 * also show toasts or a notification. On connection the receiver asks the wearable for its message
 * version and profile list, or queues that work while preferences are locked.
 */
package com.samsung.android.hostmanager.jsoncontroller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.R;
import com.samsung.android.hostmanager.eSimManager.ESimJSONSender;
import com.samsung.android.hostmanager.eSimManager.EsimUtil;
import com.samsung.android.hostmanager.eSimManager.HMeSIMManager;
import com.samsung.android.hostmanager.eSimManager.eSIMManagerInfo;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.hostmanager.eSimManager.notification.EsimNotification;
import com.samsung.android.hostmanager.eSimManager.notification.EsimNotificationManager;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.service.HMeSIMHandler;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.utils.CommonUtils;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ESimJSONReceiver extends JSONReceiver2 {

    private final static String TAG = ESimJSONReceiver.class.getSimpleName();

    /**
     * Singleton instance of ESimJSONReceiver.
     */
    private static JSONReceiver2 instance = null;

    /**
     * The Constructor.
     */
    private ESimJSONReceiver() {
        super();
    }

    /**
     * Get this instance.
     *
     * @return ESimJSONReceiver instance
     */
    public static ESimJSONReceiver getInstance() {
        // Created lazily on the first call. The field is typed as JSONReceiver2, so the cast back
        // is needed; it holds because only this method assigns the field.
        if (instance == null) {
            instance = new ESimJSONReceiver();
        }
        return (ESimJSONReceiver) instance;
    }

    /**
     * Fills the inherited mMessageMap with the thirteen ids this receiver handles, each with a
     * matching branch in onDataAvailable. Every id is registered as CURRENT_THREAD, so the
     * handlers below run on whatever thread delivers the data, including the toast and preference
     * code.
     */
    @Override
    public ConcurrentHashMap<String, JSONController.WorkType> initMessageMap() {
        JSONController.WorkType workType = JSONController.WorkType.CURRENT_THREAD;
        mMessageMap.put(JSONUtil.HMMessage.MGR_ESIM2SGCSERVER_RES.getMsgId(), workType);
        mMessageMap.put(JSONUtil.HMMessage.MGR_ESIM2_PROFILE_DOWNLOAD_RES.getMsgId(), workType);
        mMessageMap.put(JSONUtil.HMMessage.MGR_ESIM_ACTIVATION_RES.getMsgId(), workType);
        mMessageMap.put(JSONUtil.HMMessage.MGR_ESIM_ACTIVATION_STATUS_IND.getMsgId(), workType);
        mMessageMap.put(JSONUtil.HMMessage.MGR_ESIM2_MODIFY_PROFILE_RES.getMsgId(), workType);
        mMessageMap.put(JSONUtil.HMMessage.MGR_ESIM_ONENUMBER_INFO_SET_RES.getMsgId(), workType);
        mMessageMap.put(JSONUtil.HMMessage.MGR_ESIM_ONENUMBER_INFO_REQ.getMsgId(), workType);
        mMessageMap.put(JSONUtil.HMMessage.MGR_ESIM2_FINISH_NETWORK_SETUP_RES.getMsgId(), workType);
        mMessageMap.put(JSONUtil.HMMessage.MGR_ESIM2_PROFILE_INFO_ALLOW_REQ.getMsgId(), workType);
        mMessageMap.put(JSONUtil.HMMessage.MGR_ESIM2_PROFILE_LIST_RES.getMsgId(), workType);
        mMessageMap.put(JSONUtil.HMMessage.MGR_WATCH_BATTERY_RES.getMsgId(), workType);
        mMessageMap.put(JSONUtil.HMMessage.MGR_ESIM2_MESSAGE_RES.getMsgId(), workType);
        mMessageMap.put(JSONUtil.HMMessage.MGR_ESIM2_MESSAGE_IND.getMsgId(), workType);
        return mMessageMap;
    }

    /**
     * Compares msgID against each registered id in turn, and an id that matches none falls through
     * without any action. The comparison calls msgID.equals, so msgID must not be null.
     */
    @Override
    public void onDataAvailable(String deviceID, String msgID, String msgFrom, final JSONObject json) {
        if (msgID.equals(JSONUtil.HMMessage.MGR_ESIM2SGCSERVER_RES.getMsgId())) {
            handleSGCServerRes(deviceID, json);
        } else if (msgID.equals(JSONUtil.HMMessage.MGR_ESIM2_PROFILE_DOWNLOAD_RES.getMsgId())) {
            // When a mediator listener is registered, the raw JSON goes to it and the local
            // download handling, including saving the last download error, is skipped.
            if (!handleWithGearMediator(json.toString())) {
                handleProfileDownloadRes(deviceID, json);
            }
        } else if (msgID.equals(JSONUtil.HMMessage.MGR_ESIM_ACTIVATION_RES.getMsgId())) {
            handleESIMProfileActivationRes(deviceID, json);
        } else if (msgID.equals(JSONUtil.HMMessage.MGR_ESIM_ACTIVATION_STATUS_IND.getMsgId())) {
            handleEsimActivationStatusInd(json);
        } else if (msgID.equals(JSONUtil.HMMessage.MGR_ESIM2_MODIFY_PROFILE_RES.getMsgId())) {
            // The return value is ignored here, unlike the download and profile-info branches. A
            // modify result therefore reaches both the mediator, when one is registered, and
            // HMeSIMHandler.
            handleWithGearMediator(json.toString());
            handleProfileModifyRes(deviceID, json);
        } else if (msgID.equals(JSONUtil.HMMessage.MGR_ESIM_ONENUMBER_INFO_SET_RES.getMsgId())) {
            handleOneNumberServiceRes(deviceID, json);
        } else if (msgID.equals(JSONUtil.HMMessage.MGR_ESIM_ONENUMBER_INFO_REQ.getMsgId())) {
            handleOneNumberInfoReq(deviceID, json);
        } else if (msgID.equals(JSONUtil.HMMessage.MGR_ESIM2_FINISH_NETWORK_SETUP_RES.getMsgId())) {
            handleSetupCompletionRes(deviceID, json);
        } else if (msgID.equals(JSONUtil.HMMessage.MGR_ESIM2_PROFILE_INFO_ALLOW_REQ.getMsgId())) {
            if (!handleWithGearMediator(json.toString())) {
                handleProfileInfoReq(deviceID, json);
            }
        } else if (msgID.equals(JSONUtil.HMMessage.MGR_ESIM2_PROFILE_LIST_RES.getMsgId())) {
            handleProfileListRes(deviceID, json);
        } else if (msgID.equals(JSONUtil.HMMessage.MGR_WATCH_BATTERY_RES.getMsgId())) {
            handleGearBatteryResponse(deviceID, json);
        } else if (msgID.equals(JSONUtil.HMMessage.MGR_ESIM2_MESSAGE_IND.getMsgId())) {
            try {
                // The indication carries a second JSON document as a string under "data". A
                // missing key or malformed inner text throws JSONException, which is caught below
                // so nothing is dispatched. A request value that matches neither sub-id is only
                // logged.
                JSONObject js = new JSONObject(json.getString("data"));
                String request = js.getString("request");
                EsimLog.i(TAG, "onDataAvailable: request = " + request);
                if (JSONUtil.HMMessage.MGR_ESIM2_INSTALL_PROGRESS_IND.getMsgId().equals(request)) {
                    handleProfileInstallProgressNoti(deviceID, js);
                } else if (JSONUtil.HMMessage.MGR_ESIM2_NICKNAME_SET_IND.getMsgId().equals(request)) {
                    handleProfileNicknameInd(deviceID, js);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (msgID.equals(JSONUtil.HMMessage.MGR_ESIM2_MESSAGE_RES.getMsgId())) {
            try {
                // This has the same two-level unwrapping as the indication branch. The version,
                // install-progress and nickname-set replies all share this one outer id and are
                // told apart only by the inner "request".
                JSONObject js = new JSONObject(json.getString("data"));
                String request = js.getString("request");
                EsimLog.i(TAG, "onDataAvailable: request = " + request);

                if (JSONUtil.HMMessage.MGR_ESIM2_MESSAGE_VERSION_RES.getMsgId().equals(request)) {
                    handleMessageVersionRes(js);
                } else if (JSONUtil.HMMessage.MGR_ESIM2_INSTALL_PROGRESS_RES.getMsgId().equals(request)) {
                    handleProfileInstallProgressRes(deviceID, js);
                } else if (JSONUtil.HMMessage.MGR_ESIM2_PROFILE_NICKNAME_SET_RES.getMsgId().equals(request)) {
                    handleProfileNicknameSetRes(deviceID, js);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns true after posting the raw JSON string to HMeSIMHandler, so
     * receiveJSONMessageAppGearMediator runs later on that handler's thread rather than the
     * caller's. Returns false and does nothing when no listener is registered, which leaves the
     * caller to handle the message itself.
     */
    private boolean handleWithGearMediator(final String data) {
        if (HMeSIMManager.getInstance().isAppGearMediatorListenerRegistered()) {
            EsimLog.d(TAG, "isAppGearMediatorListenerRegistered: true => Bypass Mode (eSIM Gear Message will be By-Passed to App)");

            HMeSIMHandler.getInstance().post(new Runnable() {
                public void run() {
                    HMeSIMManager.getInstance().receiveJSONMessageAppGearMediator(data);
                }
            });

            return true;
        }
        return false;
    }

    /**
     * This message called on message HMMessage.MGR_ESIM2SGCSERVER_RES. received
     * data will be put as string to "data" key of a message and sent to
     * HMeSIMHandler.
     *
     * @param json the json data
     */
    private void handleSGCServerRes(String deviceID, JSONObject json) {
        EsimLog.d(TAG, "handleSGCServerRes() - data : " + json);

        // The "data" value is forwarded unparsed under the same key; parsing it is left to
        // whatever handles message 6148.
        String data = (String) JSONUtil.fromJSON(JSONUtil.HMMessage.MGR_ESIM2SGCSERVER_RES, json, "data");

        Message esimMsg = HMeSIMHandler.getInstance().obtainMessage(6148);
        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        esimMsg.setData(bundle);

        sendToEsimHandler(esimMsg, deviceID);
    }

    /**
     * This message called on message HMMessage.MGR_ESIM2_PROFILE_DOWNLOAD_RES.
     * results of profile download will be converted to data and sent to
     * HMeSIMHandler.
     *
     * @param json the json data
     */
    @SuppressWarnings("null")
    private void handleProfileDownloadRes(String deviceID, JSONObject json) {
        EsimLog.d(TAG, "handleProfileDownloadRes()");

        JSONUtil.HMMessage msgType = JSONUtil.HMMessage.MGR_ESIM2_PROFILE_DOWNLOAD_RES;

        Bundle bundle = new Bundle();

        // result is put without a null check, while profileId and reason are each added only when
        // present.
        String result = (String) JSONUtil.fromJSON(msgType, json, "result");
        bundle.putString("result", result);

        // reason starts at 0 only for the log line below. If the lookup throws, reason keeps 0 for
        // logging but no "reason" key is added to the bundle.
        Integer reason = 0;
        String profileId = null;

        // Each optional field is read in its own try block, so a failure reading profileId does
        // not stop reason from being read, and the reverse.
        try {
            profileId = (String) JSONUtil.fromJSON(msgType, json, "profileId");
            if (profileId != null) {
                bundle.putString("profileId", profileId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            reason = (Integer) JSONUtil.fromJSON(msgType, json, "reason");
            if (reason != null) {
                // reason is stored as a string here, e.g. 5 becomes "5", whereas the activation
                // and one-number handlers put it as an int. Whatever reads message 6111 must use
                // getString for it.
                bundle.putString("reason", reason.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        EsimLog.d(TAG, "handleProfileDownloadRes() - result : " + result + ", reason : " + reason + ", profileId : " + EsimUtil.convertLog(profileId));

        Message esimMsg = HMeSIMHandler.getInstance().obtainMessage(6111);
        esimMsg.setData(bundle);
        // After dispatch, the full raw JSON of every download response that reaches this method,
        // success or failure, is saved through EsimUtil.setLastDownloadError.
        sendToEsimHandler(esimMsg, deviceID);

        //save last received data
        EsimUtil.setLastDownloadError(json.toString());
    }

    /**
     * This message called on message
     * HMMessage.MGR_ESIM_ACTIVATION_RES. results will be converted to sent to
     * HMeSIMHandler.
     *
     * @param json the json data
     */
    private void handleESIMProfileActivationRes(String deviceID, JSONObject json) {
        EsimLog.d(TAG, "handleESIMProfileActivationRes() - data : " + json);

        JSONUtil.HMMessage msgType = JSONUtil.HMMessage.MGR_ESIM_ACTIVATION_RES;

        Bundle bundle = new Bundle();

        String result = (String) JSONUtil.fromJSON(msgType, json, "result");
        bundle.putString("result", result);

        // There is no try block here, unlike the download handler. reason is put as an int, and
        // only when present.
        Integer reason = (Integer) JSONUtil.fromJSON(msgType, json, "reason");
        if (reason != null) {
            bundle.putInt("reason", reason);
        }

        // Only the exact strings "success" and "failure" produce a toast, compared
        // case-sensitively. Any other result skips the toast and just forwards the bundle. Toasts
        // use the application context on the calling thread.
        if ("success".equals(result)) {
            Toast.makeText(HMApplication.getAppContext(), HMApplication.getAppContext().getString(R.string.esim_activation_sucess), Toast.LENGTH_SHORT).show();
            CommonUtils.increaseAppRatingCount(deviceID, 2, true);
        } else if ("failure".equals(result)) {
            // The map is rebuilt on every failure. It pairs reason codes 100 to 110 with their
            // failure strings and 0 with the generic one. Code 106 passes 15 as a format argument
            // to its string, and 107 joins two strings with a space.
            HashMap<Integer, String> map = new HashMap<>();

            map.put(Integer.valueOf(100), HMApplication.getAppContext().getString(R.string.esim_activation_fail_invalid_sim_status));
            map.put(Integer.valueOf(101), HMApplication.getAppContext().getString(R.string.esim_activation_fail_sim_error_interval));
            map.put(Integer.valueOf(102), HMApplication.getAppContext().getString(R.string.esim_activation_fail_server_error_interval));
            map.put(Integer.valueOf(103), HMApplication.getAppContext().getString(R.string.esim_activation_fail_server_error_used_profile));
            map.put(Integer.valueOf(104), HMApplication.getAppContext().getString(R.string.esim_activation_fail_not_enough_memory_in_sim));
            map.put(Integer.valueOf(105), HMApplication.getAppContext().getString(R.string.esim_activation_fail_network_unreachable));
            map.put(Integer.valueOf(106), HMApplication.getAppContext().getString(R.string.esim_activation_fail_device_low_battery, 15));
            map.put(Integer.valueOf(107), HMApplication.getAppContext().getString(R.string.esim_activation_fail_device_need_reboot1) + " "
                    + HMApplication.getAppContext().getString(R.string.esim_activation_fail_device_need_reboot2));
            map.put(Integer.valueOf(108), HMApplication.getAppContext().getString(R.string.esim_activation_fail_server_error_json_general));
            map.put(Integer.valueOf(109), HMApplication.getAppContext().getString(R.string.esim_activation_fail_server_error_profile_not_available));
            map.put(Integer.valueOf(110), HMApplication.getAppContext().getString(R.string.esim_activation_fail_server_error_invalid_activation_code));
            map.put(Integer.valueOf(0), HMApplication.getAppContext().getString(R.string.esim_activation_fail_server_error_etc));

            // Any reason not in the map falls back to the code 0 text, e.g. reason 999 shows the
            // same toast as reason 0. A missing reason is null, and containsKey(null) is false for
            // this map, so it falls back too.
            if (map.containsKey(reason)) {
                Toast.makeText(HMApplication.getAppContext(), map.get(reason), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(HMApplication.getAppContext(), map.get(Integer.valueOf(0)), Toast.LENGTH_SHORT).show();
            }

        }
        // The bundle is forwarded as message 7007 whatever the result, after any toast has been
        // shown.
        Message esimMsg = HMeSIMHandler.getInstance().obtainMessage(7007);
        esimMsg.setData(bundle);

        sendToEsimHandler(esimMsg, deviceID);
    }

    /**
     * This message called on message
     * HMMessage.MGR_ESIM_ACTIVATION_STATUS_IND. The profile count will be
     * stored in the eSIM activation preferences.
     *
     * @param json the json data
     */
    private void handleEsimActivationStatusInd(JSONObject json) {
        Log.d(TAG, "handleEsimActivationStatusInd() - data : " + json);

        // Uses the two-argument fromJSON without a message type. The value is unboxed to int and
        // stored as its decimal string, e.g. 2 is written as "2". Nothing is sent to HMeSIMHandler
        // for this message.
        int profileCount = (Integer) JSONUtil.fromJSON(json, "profile_count");

        // The file name comes from EsimUtil.getSharedPreferenceFileName with the base
        // "esim_activation". apply() commits to memory at once and writes to disk asynchronously.
        SharedPreferences.Editor editor = HMApplication.getAppContext().getSharedPreferences(EsimUtil.getSharedPreferenceFileName("esim_activation"), Context.MODE_PRIVATE).edit();
        editor.putString("profile_count", String.valueOf(profileCount));
        editor.apply();
    }

    /**
     * This message called on message
     * HMMessage.MGR_ESIM2_MODIFY_PROFILE_RES. Profile modified result will be
     * converted to data sent to HMeSIMHandler.
     *
     * @param json the json data
     */
    private void handleProfileModifyRes(String deviceID, JSONObject json) {
        EsimLog.d(TAG, "handleProfileModifyRes()");

        JSONUtil.HMMessage msgType = JSONUtil.HMMessage.MGR_ESIM2_MODIFY_PROFILE_RES;

        Bundle bundle = new Bundle();

        // A NullPointerException or ClassCastException from any cast or unboxing in this block
        // ends the method in the catch without sending anything.
        try {
            String result = (String) JSONUtil.fromJSON(msgType, json, "result");
            String type = (String) JSONUtil.fromJSON(msgType, json, "type");

            bundle.putString("result", result);
            bundle.putString("type", type);

            EsimLog.d(TAG, "handleProfileModifyRes() - type : " + type);

            // Only delete, disable, enable and reset, matched case-insensitively, produce a
            // message. Delete, disable and enable add profileId, reset adds nothing beyond result
            // and type, and any other type returns early without sending.
            if ("delete".equalsIgnoreCase(type)) {
                String profileId = (String) JSONUtil.fromJSON(msgType, json, "profileId");
                bundle.putString("profileId", profileId);
                EsimLog.d(TAG, "handleProfileModifyRes() - profileId : " + EsimUtil.convertLog(profileId));
            } else if ("disable".equalsIgnoreCase(type)) {
                String profileId = (String) JSONUtil.fromJSON(msgType, json, "profileId");
                bundle.putString("profileId", profileId);
                EsimLog.d(TAG, "handleProfileModifyRes() - profileId : " + EsimUtil.convertLog(profileId));
            } else if ("enable".equalsIgnoreCase(type)) {
                String profileId = (String) JSONUtil.fromJSON(msgType, json, "profileId");
                bundle.putString("profileId", profileId);
                EsimLog.d(TAG, "handleProfileModifyRes() - profileId : " + EsimUtil.convertLog(profileId) + ", result : " + result);

                // Only a successful enable carries the full profile details. ppr is unboxed to
                // int, so a null ppr ends in the catch and the whole result is dropped.
                if ("success".equalsIgnoreCase(result)) {
                    String profileName = (String) JSONUtil.fromJSON(msgType, json, "profileName");
                    String profileNickname = (String) JSONUtil.fromJSON(msgType, json, "nickName");
                    String plmn = (String) JSONUtil.fromJSON(msgType, json, "plmn");
                    String providerName = (String) JSONUtil.fromJSON(msgType, json, "providerName");
                    String enabled = (String) JSONUtil.fromJSON(msgType, json, "enabled");
                    int ppr = (Integer) JSONUtil.fromJSON(msgType, json, "ppr");

                    EsimLog.d(TAG, "handleProfileModifyRes() - profileName : " + profileName + ", profileNickname : " + profileNickname + ", plmn : " + plmn
                            + ", providerName : " + providerName + ", enabled : " + enabled);

                    bundle.putString("profileName", profileName);
                    bundle.putString("nickName", profileNickname);
                    bundle.putString("plmn", plmn);
                    bundle.putString("providerName", providerName);
                    bundle.putString("enabled", enabled);
                    bundle.putInt("ppr", ppr);
                }
            } else if ("reset".equalsIgnoreCase(type)) {
                ;
            } else {
                return;
            }
        } catch (NullPointerException | ClassCastException npe) {
            EsimLog.e(TAG, "handleProfileModifyRes() - Exception");
            npe.printStackTrace();
            return;
        }

        Message esimMsg = HMeSIMHandler.getInstance().obtainMessage(6113);
        esimMsg.setData(bundle);
        sendToEsimHandler(esimMsg, deviceID);
    }

    /**
     * This message called on HMMessage.MGR_ESIM_ONENUMBER_INFO_SET_RES. One number
     * service active status will be converted to data and sent to HMeSIMHandler.
     *
     * @param json the json data
     */
    private void handleOneNumberServiceRes(String deviceID, JSONObject json) {
        EsimLog.d(TAG, "handleOneNumberServiceRes() - data : " + json);

        JSONUtil.HMMessage msgType = JSONUtil.HMMessage.MGR_ESIM_ONENUMBER_INFO_SET_RES;

        Bundle bundle = new Bundle();

        try {
            String result = (String) JSONUtil.fromJSON(msgType, json, "result");
            // result and reason are each added only when present, and watch_onenumber is read only
            // when result equals "success" ignoring case. A null result therefore skips
            // watch_onenumber but the message is still sent.
            if (result != null) {
                bundle.putString("result", result);
            }

            Integer reason = (Integer) JSONUtil.fromJSON(msgType, json, "reason");
            if (reason != null) {
                bundle.putInt("reason", reason);
            }

            if ("success".equalsIgnoreCase(result)) {
                Boolean watchOneNumberUsed = (Boolean) JSONUtil.fromJSON(msgType, json, "watch_onenumber");
                if (watchOneNumberUsed != null) {
                    bundle.putBoolean("watch_onenumber", watchOneNumberUsed);
                }
            }
        } catch (ClassCastException | NullPointerException e) {
            com.samsung.android.hostmanager.log.Log.d(TAG, "handleOneNumberInfoReq() - Exception Occured");
            e.printStackTrace();
            return;
        }

        Message esimMsg = HMeSIMHandler.getInstance().obtainMessage(6115);
        esimMsg.setData(bundle);
        sendToEsimHandler(esimMsg, deviceID);
    }

    /**
     * This message called on HMMessage.MGR_ESIM_ONENUMBER_INFO_REQ. profile ID will be
     * converted into data and sent to HMeSIMHandler.
     *
     * @param json the json data
     */
    private void handleOneNumberInfoReq(String deviceID, JSONObject json) {
        EsimLog.d(TAG, "handleOneNumberInfoReq()");

        Bundle bundle = new Bundle();

        try {
            // profileId is put even when null. Only a cast or null failure in this block stops
            // message 6127 from being sent.
            String profileId = (String) JSONUtil.fromJSON(JSONUtil.HMMessage.MGR_ESIM_ONENUMBER_INFO_REQ, json, "profileId");
            bundle.putString("profileId", profileId);

            EsimLog.d(TAG, "handleOneNumberInfoReq() - profileId : " + EsimUtil.convertLog(profileId));
        } catch (ClassCastException | NullPointerException e) {
            com.samsung.android.hostmanager.log.Log.e(TAG, "handleOneNumberInfoReq() - Exception Occured");
            e.printStackTrace();
            return;
        }

        Message esimMsg = HMeSIMHandler.getInstance().obtainMessage(6127);
        esimMsg.setData(bundle);
        sendToEsimHandler(esimMsg, deviceID);
    }

    /**
     * This message called on message
     * HMMessage.MGR_ESIM2_FINISH_NETWORK_SETUP_RES. A setup completion message
     * is sent to HMeSIMHandler.
     *
     * @param json the json data
     */
    private void handleSetupCompletionRes(String deviceID, JSONObject json) {
        EsimLog.d(TAG, "handleSetupCompletionRes() - data : " + json);

        // The completion message has no payload of its own. Message.getData creates an empty
        // bundle on demand, so the message ends up holding only deviceId.
        sendToEsimHandler(HMeSIMHandler.getInstance().obtainMessage(6117), deviceID);


        // After the message is sent, a registration notification is shown only when
        // EsimUtil.isChinaOperator is true for this device and EsimUtil.getESIMProfileCount
        // returns zero.
        if (EsimUtil.isChinaOperator(deviceID) && EsimUtil.getESIMProfileCount() == 0) {
            EsimNotification.getInstance(EsimNotification.Type.REGISTER_ESIM_CHINA_APP).create(deviceID).show();
        }
    }

    /**
     * This message called on message
     * HMMessage.MGR_ESIM2_PROFILE_INFO_ALLOW_REQ. carrier name will be sent to
     * HMeSIMHandler.
     *
     * @param json the json data
     */
    private void handleProfileInfoReq(String deviceID, JSONObject json) {
        EsimLog.d(TAG, "handleProfileInfoReq() - data : " + json);

        JSONUtil.HMMessage msgType = JSONUtil.HMMessage.MGR_ESIM2_PROFILE_INFO_ALLOW_REQ;

        Bundle bundle = new Bundle();

        String carrier = (String) JSONUtil.fromJSON(msgType, json, "carrier");
        bundle.putString("carrier", carrier);
        // The carrier name is both forwarded and cached in eSIMManagerInfo, so later readers of
        // that singleton see the carrier from the most recent request.
        eSIMManagerInfo.getInstance().setCarrierName(carrier);

        // extraRequestType arrives as an integer and is forwarded as its decimal string, e.g. 1
        // becomes "1".
        bundle.putString("extraRequestType", Integer.toString((Integer) JSONUtil.fromJSON(msgType, json, "extraRequestType")));

        Message esimMsg = HMeSIMHandler.getInstance().obtainMessage(6118);
        esimMsg.setData(bundle);
        sendToEsimHandler(esimMsg, deviceID);
    }

    /**
     * This message called on message
     * HMMessage.MGR_ESIM2_PROFILE_LIST_RES. count and list will be
     * converted data and sent to HMeSIMHandler.
     *
     * @param json the json data
     */
    private void handleProfileListRes(String deviceID, JSONObject json) {
        EsimLog.d(TAG, "handleProfileListRes()");

        JSONUtil.HMMessage msgType = JSONUtil.HMMessage.MGR_ESIM2_PROFILE_LIST_RES;

        Bundle bundle = new Bundle();

        Integer count = (Integer) JSONUtil.fromJSON(msgType, json, "count");
        JSONArray profileList = (JSONArray) JSONUtil.fromJSON(msgType, json, "list");

        // If either value is missing, both are reset so the handler still receives a matching
        // pair. For example, count 3 with no list is sent as count 0 and list "[]". A present
        // count is not checked against the list length.
        if (count == null || profileList == null) {
            com.samsung.android.hostmanager.log.Log.d(TAG, "handleProfileListRes() - no parameter - count : " + count);
            count = 0;
            profileList = new JSONArray();
        }

        bundle.putInt("count", count);
        // The array is flattened to its JSON text, so whatever reads message 6125 must parse it
        // back.
        bundle.putString("list", profileList.toString());

        Message esimMsg = HMeSIMHandler.getInstance().obtainMessage(6125);
        esimMsg.setData(bundle);
        sendToEsimHandler(esimMsg, deviceID);
    }

    /**
     * This message called on message
     * HMMessage.MGR_WATCH_BATTERY_RES. gear battery level will be converted and sent to
     * HMeSIMHandler. If battery level is not parsed from json, it is set to -1.
     *
     * @param json the json data
     */
    private void handleGearBatteryResponse(String deviceID, JSONObject json) {
        EsimLog.d(TAG, "handleGearBatteryResponse() - data : " + json);

        JSONUtil.HMMessage msgType = JSONUtil.HMMessage.MGR_WATCH_BATTERY_RES;

        Integer gearBatteryLevel = (Integer) JSONUtil.fromJSON(msgType, json, "battery_level");
        if (gearBatteryLevel == null) {
            gearBatteryLevel = -1;
        }

        com.samsung.android.hostmanager.log.Log.d(TAG, "handleGearBatteryResponse() : gearBatteryLevel = " + gearBatteryLevel);

        Bundle bundle = new Bundle();
        // The level is always sent as an int, with -1 standing for a level that was not found in
        // the reply.
        bundle.putInt("gear_battery_level", gearBatteryLevel);

        Message esimMsg = HMeSIMHandler.getInstance().obtainMessage(6131);
        esimMsg.setData(bundle);
        sendToEsimHandler(esimMsg, deviceID);
    }

    /**
     * This message called on HMMessage.MGR_ESIM2_INSTALL_PROGRESS_IND. Status of profile installation will be converted to data and sent to
     * HMeSIMHandler.
     *
     * @param json the json data
     */
    private void handleProfileInstallProgressNoti(String deviceID, JSONObject json) {
        // result defaults to 0 and is sent even when parsing fails, so a missing dataObject or
        // "result" yields 0 in the bundle. The timestamp is read only for the log line.
        int result = 0;
        String timestamp = "";
        EsimLog.d(TAG, "handleProfileInstallProgressNoti() - data : " + json);

        try {
            JSONObject jsonProgress = json.getJSONObject("dataObject");
            result = jsonProgress.getInt("result");
            timestamp = json.getString("timeStamp");


        } catch (JSONException e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        bundle.putInt("result", result);
        EsimLog.d(TAG, "handleProfileInstallProgressNoti result = " + result + " timestamp = " + timestamp);

        Message esimMsg = HMeSIMHandler.getInstance().obtainMessage(6151);
        esimMsg.setData(bundle);

        sendToEsimHandler(esimMsg, deviceID);
    }

    /**
     * Parses the same dataObject.result shape as handleProfileInstallProgressNoti, with the same
     * defaults, but reports it as message 6154 instead of 6151.
     */
    private void handleProfileInstallProgressRes(String deviceID, JSONObject json) {
        int result = 0;
        String timestamp = "";
        EsimLog.d(TAG, "handleProfileInstallProgressRes() - data : " + json);

        try {
            JSONObject jsonProgress = json.getJSONObject("dataObject");
            result = jsonProgress.getInt("result");
            timestamp = json.getString("timeStamp");


        } catch (JSONException e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        bundle.putInt("result", result);
        EsimLog.d(TAG, "handleProfileInstallProgressRes result " + result + " timestamp = " + timestamp);

        Message esimMsg = HMeSIMHandler.getInstance().obtainMessage(6154);
        esimMsg.setData(bundle);

        sendToEsimHandler(esimMsg, deviceID);
    }

    /**
     * Shared by the nickname-set reply and the nickname indication. It sends message 6155 with
     * profileId and nickName as given, so a null nickname is passed on as null.
     */
    private void updateProfileNickname(String deviceID, String profileId, String nickname) {
        Bundle bundle = new Bundle();
        bundle.putString("profileId", profileId);
        bundle.putString("nickName", nickname);

        Message esimMsg = HMeSIMHandler.getInstance().obtainMessage(6155);
        esimMsg.setData(bundle);

        sendToEsimHandler(esimMsg, deviceID);

    }

    /**
     * result is read before iccid. A reply with result "true" but no iccid still sends an update,
     * with profile ID "". A missing dataObject or result leaves result empty, so nothing is sent.
     */
    private void handleProfileNicknameSetRes(String deviceID, JSONObject json) {
        String profileID = "";
        String result = "";

        try {
            JSONObject jsonObj = json.getJSONObject("dataObject");
            result = jsonObj.getString("result");
            profileID = jsonObj.getString("iccid");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        EsimLog.d(TAG, "handleProfileNicknameSetRes() - result : " + result + "profileID : " + EsimUtil.convertLog(profileID));

        if ("TRUE".equalsIgnoreCase(result)) {
            // A confirmed nickname change sends a null nickname rather than a new value; only the
            // indication path carries the nickname text.
            updateProfileNickname(deviceID, profileID, null);
        }
    }

    private void handleProfileNicknameInd(String deviceID, JSONObject json) {
        String nickname = null;
        String profileID = null;
        // The update below is sent even after a parse error. iccid is read first, so a missing
        // iccid leaves both values null, while a missing nickname keeps the parsed profile ID with
        // a null nickname.
        try {
            JSONObject jsonObj = json.getJSONObject("dataObject");
            profileID = jsonObj.getString("iccid");
            nickname = jsonObj.getString("nickname");


        } catch (JSONException e) {
            e.printStackTrace();
        }
        EsimLog.d(TAG, "handleProfileNicknameInd() - profileID : " + EsimUtil.convertLog(profileID) + ", nickname : " + nickname);
        updateProfileNickname(deviceID, profileID, nickname);
    }

    /**
     * This message called on message
     * HMMessage.MGR_ESIM2_MESSAGE_RES. The message version and supported
     * features will be stored in the feature list preferences.
     *
     */
    private void handleMessageVersionRes(JSONObject json) {
        EsimLog.d(TAG, "handleMessageVersionRes() - data : " + json);
        double version = 0.0;
        String timestamp = "";
        boolean isSupportNickname = false;
        boolean isSupportHotswap = false;
        boolean isSingleSku = false;
        // A missing dataObject or feature array throws before anything is parsed, leaving version
        // 0.0 and all three flags false.
        try {
            JSONObject jsonVersion = json.getJSONObject("dataObject");
            JSONArray jsonFeature = jsonVersion.getJSONArray("feature");
            for (int index = 0; index < jsonFeature.length(); index++) {
                // optString gives an empty string for a missing name, which matches none of the
                // three features. optBoolean gives false for a missing or non-boolean value.
                // Unknown names are ignored, and a later duplicate entry overwrites an earlier
                // one.
                String name = jsonFeature.getJSONObject(index).optString("name");
                if (TextUtils.equals(name, "support.esim2.nickname.profile")) {
                    isSupportNickname = jsonFeature.getJSONObject(index).optBoolean("value");
                } else if (TextUtils.equals(name, "support.esim2.hotswap.profile")) {
                    isSupportHotswap = jsonFeature.getJSONObject(index).optBoolean("value");
                } else if (TextUtils.equals(name, "support.esim2.single.sku")) {
                    isSingleSku = jsonFeature.getJSONObject(index).optBoolean("value");
                }
            }
            // The version is read after the features, so a missing "result" keeps the parsed flags
            // but leaves the version at 0.0.
            version = jsonVersion.getDouble("result");
            timestamp = json.getString("timeStamp");


        } catch (JSONException e) {
            e.printStackTrace();
        }
        EsimLog.d(TAG, "handleMessageVersionRes() - version : " + version + " timestamp = " + timestamp);
        EsimLog.d(TAG, "isSupportNickname : " + isSupportNickname + ", isSupportHotswap = " + isSupportHotswap + ", isSingleSku = " + isSingleSku);


        // All four values are written even when parsing failed, so a malformed reply resets the
        // stored flags to false and the version to "0.0". The version is stored through
        // String.valueOf, e.g. 2 is written as "2.0" and 2.1 as "2.1".
        String preferenceFileName = EsimUtil.getSharedPreferenceFileName("esim_feature_list");
        EsimLog.d(TAG, "preferenceFileName : " + preferenceFileName);
        SharedPreferences.Editor editor = HMApplication.getAppContext().getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE).edit();
        editor.putString("message_version", String.valueOf(version));
        editor.putBoolean("nick_name", isSupportNickname);
        editor.putBoolean("hot_swap", isSupportHotswap);
        editor.putBoolean("sku", isSingleSku);
        editor.apply();
    }

    /**
     * Common exit for every handler that messages HMeSIMHandler. It adds deviceId to the message's
     * bundle only when no "deviceId" key is already there, so a value set earlier wins. The
     * message must not be reused after sendMessage, since the handler then owns it.
     */
    private void sendToEsimHandler(Message msg, String deviceID) {
        Bundle bundle = msg.getData();

        if (bundle == null) {
            bundle = new Bundle();
        }

        if (!bundle.containsKey("deviceId")) {
            bundle.putString("deviceId", deviceID);
        }

        msg.setData(bundle);

        HMeSIMHandler.getInstance().sendMessage(msg);
        com.samsung.android.hostmanager.log.Log.d(TAG, "handler message = " + msg);
    }

    @Override
    public void onWearableConnected(String deviceID) {
        EsimLog.d(TAG, "onWearableConnected()");
        Context context = HMApplication.getAppContext();

        // While shared preferences are locked, the reconnect work is queued under
        // "task_reconnect_process" with the device id instead of being done now.
        if (EsimUtil.isPreferenceLocked(context)) {
            EsimLog.d(TAG, "onWearableConnected() - preference is locked. add task");
            EsimUtil.addTaskAfterUnlocked(context, "task_reconnect_process", deviceID);
        } else {
            // send message version Req to Gear.
            EsimLog.d(TAG, "onWearableConnected() - send MESSAGE VERSION REQ");
            // The version request is an inner object holding the request id, an empty dataObject
            // and a timestamp. JSONUtil.toJSON wraps it as MGR_ESIM2_MESSAGE_REQ, and the reply
            // arrives as MESSAGE_RES, where handleMessageVersionRes stores it. A JSONException
            // while building it is only logged, and the request is still sent.
            JSONObject jsonVersionReq = new JSONObject();
            try {
                jsonVersionReq.put("request", JSONUtil.HMMessage.MGR_ESIM2_MESSAGE_VERSION_REQ.getMsgId());
                jsonVersionReq.put("dataObject", new JSONObject());
                jsonVersionReq.put("timeStamp", EsimUtil.getStringTime());

            } catch (JSONException e) {
                EsimLog.d(TAG, "onWearableConnected() -  send MESSAGE VERSION REQ occurs exception.");
                e.printStackTrace();

            }
            JSONObject json = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_ESIM2_MESSAGE_REQ, jsonVersionReq);

            // sendNotSecureMessage is given only the JSON text, while the profile list request
            // that follows is given the device id.
            JSONSender.getInstance().sendNotSecureMessage(json.toString());
            EsimLog.d(TAG, json.toString());

            EsimLog.d(TAG, "onWearableConnected() - send PROFILE_LIST_REQ");
            ESimJSONSender.getInstance().sendProfileListRequestMessage(deviceID);
            // Clears any queued reconnect task, since its work has just been done directly.
            EsimUtil.removeTaskAfterUnlocked(context, "task_reconnect_process");
        }
    }

    @Override
    public void onWearableDisconnected(String deviceID, int type) {
        EsimLog.d(TAG, "onWearableDisconnected() - connectType : " + type);

        // Only disconnect type 1 hides this device's eSIM notifications and drops any pending
        // reconnect task; other types are only logged.
        if (type == 1) {
            Context context = HMApplication.getAppContext();
            EsimNotificationManager.hide(context, deviceID);
            EsimUtil.removeTaskAfterUnlocked(context, "task_reconnect_process");
        }
    }
}
