/*
 * Handles call-forwarding traffic between the phone and a connected wearable. onDataAvailable
 * routes each JSON message by id to a handler. The handler reads fields, starts changes through
 * MultiSimCallForwardManager, stores per-device preferences and replies through JSONSender.
 * Results come back asynchronously through one of two ICallForwardListener objects and become JSON
 * responses. Multi-SIM devices get them at once; otherwise a main-looper Handler first waits for
 * the wearable connection. The singleton shares state across these paths, notably
 * replyCFResponseLater for owed auto-forward replies and static roaming fields updated by a
 * NetworkCallback; onCreate and onDestroy register and release the observers.
 */
package com.samsung.android.hostmanager.jsoncontroller;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.samsung.android.app.watchmanager.plugin.libfactory.windowmanager.WindowManagerFactory;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.CallForwardSetup;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.callforward.AutoDisableHelper;
import com.samsung.android.hostmanager.callforward.CallForwardParser;
import com.samsung.android.hostmanager.callforward.CallforwardingUtil;
import com.samsung.android.hostmanager.callforward.ICallForwardListener;
import com.samsung.android.hostmanager.callforward.MultiSimCallForwardManager;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.hostmanager.service.HMSetupHandler;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.hostmanager.utils.PrefUtils;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Singleton receiver. Message handlers run on the thread that calls onDataAvailable, because every
 * id is registered as CURRENT_THREAD. Delayed responses run on the main looper, and observer and
 * network callbacks arrive separately, so the shared fields below are touched from several entry
 * points.
 */
public class CFJSONReceiver extends JSONReceiver2 {
    private static final String TAG = CFJSONReceiver.class.getSimpleName();

    /**
     * Wait between the first connection check and the single retry check before a forwarding
     * result is sent to the wearable.
     */
    private static final int CF_DELAY_TIME = 5000; // 5s
    /**
     * Initial delay before the first connection check when there is no BT link; with BT the first
     * check runs at once.
     */
    private static final int CF_FIRSTTIME_DELAY_TIME = 14000; //14s
    /**
     * Number of extra checks after the first one; with 1, a result goes out at the latest on the
     * second check, e.g. 14 s + 5 s = 19 s after the result when not on BT.
     */
    private static final int CF_MAX_RETRY_COUNT = 1;
    /**
     * Fallback page opened by handleNumberSyncPostSetup when the request carries an empty
     * deeplink.
     */
    private static final String POST_SETUP_ATT_WEBSITE = "https://m.att.com/myatt/#/login";

    /**
     * Held as the base type and cast back in getInstance; created lazily on the first access.
     */
    private static JSONReceiver2 instance = null;

    /**
     * Handler for the currently scheduled delayed forwarding response; each new result clears the
     * old one's queue before replacing it, so only the latest result is reported.
     */
    private Handler cfDelayResponseSender;
    /**
     * Last roaming state reported to the wearable; null until getPhoneRoamingState seeds it.
     */
    private static Boolean mPreRoaming;
    /**
     * SIM1 MCC recorded with the last roaming state; a switch into roaming with the same MCC is
     * ignored by the network callback.
     */
    private static String mRoamingMCC;
    /**
     * Device id last passed to getPhoneRoamingState; the network callback uses it for connection
     * checks and for the roaming message.
     */
    private static String mDeviceId;

    /**
     * Broadcast after a successful registration through mCallForwardListener unless the slot's
     * setup has type ARS.
     */
    private static final String INTENT_CF_SHOW_NORMAL_ACTION = "UHM.ACTION_SHOW_CF_NOTIFICATION";
    /**
     * Broadcast whenever a successful set operation was a deregistration, in single and multi-SIM
     * cases alike.
     */
    private static final String INTENT_CF_HIDE_NORMAL_ACTION = "UHM.ACTION_HIDE_CF_NOTIFICATION";

    /**
     * Fetched lazily in registerRoamingStateObserver; isWifiConnected needs it set first.
     */
    private ConnectivityManager mConnectivityManager = null;
    /**
     * Non-null while a roaming callback is registered, which is what stops
     * registerRoamingStateObserver from registering a second one.
     */
    private ConnectivityManager.NetworkCallback mNetworkCallback = null;

    /**
     * Creates the instance on the first call; later calls return the same object, so state such as
     * replyCFResponseLater is shared by every caller, including the listeners that go through
     * getInstance().
     */
    public static CFJSONReceiver getInstance() {
        if (instance == null) {
            instance = new CFJSONReceiver();
        }
        return (CFJSONReceiver)instance;
    }

    /**
     * Private so instances come only from getInstance.
     */
    private CFJSONReceiver() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerTShareLoginContentObserver(true);
        registerRoamingStateObserver();
    }

    @Override
    public ConcurrentHashMap<String, JSONController.WorkType> initMessageMap() {
        JSONController.WorkType workType = JSONController.WorkType.CURRENT_THREAD;
        mMessageMap.put(JSONUtil.HMMessage.MGR_SETTING_CALL_FORWARDING_REQ.getMsgId(), workType);
        mMessageMap.put(JSONUtil.HMMessage.MGR_SETTING_CALL_FORWARDING_STATUS_REQ.getMsgId(), workType);
        mMessageMap.put(JSONUtil.HMMessage.MGR_SETTINGS_FWD_PHONETOGEAR_REQ.getMsgId(), workType);
        mMessageMap.put(JSONUtil.HMMessage.MGR_WEARABLE_CALLFORWARDING_INFO_REQ.getMsgId(), workType);
        mMessageMap.put(JSONUtil.HMMessage.MGR_CALLFORWARDING_SET_PRIMARY_REQ.getMsgId(), workType);
        mMessageMap.put(JSONUtil.HMMessage.MGR_CALLFORWARDING_SET_PRIMARY_RES.getMsgId(), workType);
        mMessageMap.put(JSONUtil.HMMessage.MGR_SETTING_AUTO_CALL_FORWARD_REQ.getMsgId(), workType);
        mMessageMap.put(JSONUtil.HMMessage.MGR_SETTING_CALLFWD_USER_AGREEMENT_REQ.getMsgId(), workType);
        mMessageMap.put(JSONUtil.HMMessage.MGR_WEARABLE_READY_FOR_RESTORE_RES.getMsgId(), workType);
        mMessageMap.put(JSONUtil.HMMessage.MGR_NUMBERSYNC_REGISTER_RES.getMsgId(), workType);
        mMessageMap.put(JSONUtil.HMMessage.MGR_NUMBERSYNC_STATE_RES.getMsgId(), workType);
        mMessageMap.put(JSONUtil.HMMessage.MGR_NUMBERSYNC_POST_SETUP_REQ.getMsgId(), workType);
        mMessageMap.put(JSONUtil.HMMessage.MGR_GEAR_MODEM_STATE_REQ.getMsgId(), workType);
        mMessageMap.put(JSONUtil.HMMessage.MGR_CALL_FORWARDING_SERVICE_ENABLE_IND.getMsgId(), workType);
        return mMessageMap;
    }

    @Override
    public void onDataAvailable(String deviceId, String msgId, String msgFrom, JSONObject requestObject) {
        // Ids that match no branch are ignored without any reply.
        Log.d(TAG, "onDataAvailable() starts... msgId : " + msgId);

        if (msgId.equals(JSONUtil.HMMessage.MGR_SETTING_CALL_FORWARDING_REQ.getMsgId())) {
            handleCallForwardRequest(requestObject, deviceId);
        } else if (msgId.equals(JSONUtil.HMMessage.MGR_SETTING_CALL_FORWARDING_STATUS_REQ.getMsgId())) {
            handleCallForwardStatusRequest(deviceId);
        } else if (msgId.equals(JSONUtil.HMMessage.MGR_SETTINGS_FWD_PHONETOGEAR_REQ.getMsgId())) {
            handleSettingFwdPhoneToGearRequest(requestObject, deviceId);
        } else if (msgId.equals(JSONUtil.HMMessage.MGR_WEARABLE_CALLFORWARDING_INFO_REQ.getMsgId())) {
            handleWearableCfwdInfoRequest(requestObject, deviceId);
        } else if (msgId.equals(JSONUtil.HMMessage.MGR_CALLFORWARDING_SET_PRIMARY_REQ.getMsgId())) {
            HandleSetPrimaryReqMessage(requestObject, deviceId);
        } else if (msgId.equals(JSONUtil.HMMessage.MGR_CALLFORWARDING_SET_PRIMARY_RES.getMsgId())) {
            HandleSetPrimaryResMessage(requestObject, deviceId);
        } else if (msgId.equals(JSONUtil.HMMessage.MGR_SETTING_AUTO_CALL_FORWARD_REQ.getMsgId())) {
            handleAutoCFDValueRequest(requestObject, deviceId);
        } else if (msgId.equals(JSONUtil.HMMessage.MGR_SETTING_CALLFWD_USER_AGREEMENT_REQ.getMsgId())) {
            handleCallForwardAgreeRequest(deviceId);
        } else if (msgId.equals(JSONUtil.HMMessage.MGR_WEARABLE_READY_FOR_RESTORE_RES.getMsgId())) {
            handleWearableConnected(deviceId);
        } else if (msgId.equals(JSONUtil.HMMessage.MGR_NUMBERSYNC_REGISTER_RES.getMsgId())) {
            handleNumberSyncRegister(deviceId, requestObject);
        } else if (msgId.equals(JSONUtil.HMMessage.MGR_NUMBERSYNC_STATE_RES.getMsgId())) {
            handleNumberSyncState(deviceId, requestObject);
        } else if (msgId.equals(JSONUtil.HMMessage.MGR_NUMBERSYNC_POST_SETUP_REQ.getMsgId())) {
            handleNumberSyncPostSetup(deviceId, requestObject);
        } else if (msgId.equals(JSONUtil.HMMessage.MGR_GEAR_MODEM_STATE_REQ.getMsgId())) {
            handleGearModemResult(deviceId, requestObject);
        } else if (msgId.equals(JSONUtil.HMMessage.MGR_CALL_FORWARDING_SERVICE_ENABLE_IND.getMsgId())) {
            handleShowCallforwardingMenu(deviceId, requestObject);
        }
    }

    @Override
    public void onWearableDisconnected(String deviceId, int connectType) {
        if ((StatusUtils.isSupportFeatureHost(deviceId, "support.callforward"))
                && (StatusUtils.isSupportFeatureWearable(deviceId, "voicecall"))) {
            AutoDisableHelper.getInstance().stop();
        }
    }

    @Override
    public void onWearableConnected(String wearableModelName) {
    }

    @Override
    public void onDestroy() {
        // Reverses onCreate: unregisters the login observer and the roaming callback.
        registerTShareLoginContentObserver(false);
        unRegisterRoamingStateObserver();
    }

    /**
     * Chooses auto or manual forwarding. Type "auto" always goes auto; any type other than
     * "manual" also goes auto when auto forwarding is supported and checked for the device;
     * everything else is manual. forward_state 1 registers, any other value clears by passing an
     * empty number. Example: type missing, auto supported and checked, forward_state 0 leads to
     * doCheckAutoCF(id, false).
     */
    private void handleCallForwardRequest(JSONObject requestObject, final String deviceID) {
        Log.d(TAG, "handleCallForwardRequest()");

        int forwardState
                = (Integer)JSONUtil.fromJSON(JSONUtil.HMMessage.MGR_SETTING_CALL_FORWARDING_REQ, requestObject, "forward_state");
        String phoneNumber
                = (String)JSONUtil.fromJSON(JSONUtil.HMMessage.MGR_SETTING_CALL_FORWARDING_REQ, requestObject, "phone_number");
        String type = (String)JSONUtil.fromJSON(JSONUtil.HMMessage.MGR_SETTING_CALL_FORWARDING_REQ, requestObject, "type");

        CommonUtils.printPhoneNumber(TAG, "phoneNumber, register = " + forwardState, phoneNumber);
        // auto
        if ("auto".equals(type)) {
            Log.d(TAG, "Auto mode start by json");
            boolean register = forwardState == 1 ? true : false;
            doCheckAutoCF(deviceID, register);
        } else if (!("manual".equals(type))
                && CallforwardingUtil.isSupportedAutoCallforward(HMApplication.getAppContext(), deviceID)
                && CallforwardingUtil.isCheckedAutoCallForward(HMApplication.getAppContext(), deviceID)) {
            Log.d(TAG, "Auto mode start");
            boolean register = forwardState == 1 ? true : false;
            doCheckAutoCF(deviceID,  register);
        } else { // manual
            Log.d(TAG, "manual mode start");
            // On dual-SIM models selected_sim 1 or 2 targets that slot; any other value uses the
            // manager without a slot, the same as single-SIM models.
            if (MultiSimCallForwardManager.isDualModel()) {
                int selectedSim = (Integer)JSONUtil.fromJSON(JSONUtil.HMMessage.MGR_SETTING_CALL_FORWARDING_REQ, requestObject,
                        "selected_sim");
                Log.d(TAG, "selectedSIM = " + selectedSim);
                if (selectedSim == 1) {
                    new MultiSimCallForwardManager(HMApplication.getAppContext(), deviceID, mCallForwardListener, MultiSimCallForwardManager.SimState.SLOT1).
                            startsetCallForwarding(forwardState == 1 ? phoneNumber : "");
                } else if (selectedSim == 2) {
                    new MultiSimCallForwardManager(HMApplication.getAppContext(), deviceID, mCallForwardListener, MultiSimCallForwardManager.SimState.SLOT2).
                            startsetCallForwarding(forwardState == 1 ? phoneNumber : "");
                } else {
                    new MultiSimCallForwardManager(HMApplication.getAppContext(), deviceID, mCallForwardListener).
                            startsetCallForwarding(forwardState == 1 ? phoneNumber : "");
                }
            } else {
                new MultiSimCallForwardManager(HMApplication.getAppContext(), deviceID, mCallForwardListener).
                        startsetCallForwarding(forwardState == 1 ? phoneNumber : "");
            }
            // Only the manual path stamps the time here; auto paths are stamped when
            // sendCallForwardResponse sends the result.
            setCurTime(deviceID);
        }
    }

    /**
     * Stores the current epoch milliseconds as a string under "time" in the device's PrefSettings
     * file.
     */
    private void setCurTime(String id) {
        final String now = String.valueOf(System.currentTimeMillis());
        PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), id, "PrefSettings", "time", now);
    }

    /**
     * Auto forwarding registers the wearable's own number from
     * CallforwardingUtil.getWearableNumber, or clears it. It needs an SCS connection; without one
     * an error with reason 1 is reported through mCallForwardListener, which then takes the normal
     * delayed error path.
     */
    private void doCheckAutoCF(final String deviceID, final boolean register) {
        boolean isSCSConnected = ICHostManager.getInstance().isSCSConnection(deviceID);
        Log.d(TAG, "doCheckAutoCF() - activate : " + register + ", isSCSConnected: " + isSCSConnected);

        if (isSCSConnected) {
            new MultiSimCallForwardManager(HMApplication.getAppContext(), deviceID, mCallForwardListener).
                    startsetCallForwarding(register ? CallforwardingUtil.getWearableNumber(deviceID) : "");
        } else {
            mCallForwardListener.onSetCallForwardError(deviceID, register, 1);
        }
    }

    /**
     * Reads the current forwarding setting; the result reaches mCallForwardListener and is
     * answered by sendCallForwardStatusResponse.
     */
    private void handleCallForwardStatusRequest(String deviceID) {
        Log.d(TAG, "handleCallForwardStatusRequest()");

        new MultiSimCallForwardManager(HMApplication.getAppContext(), deviceID,
                mCallForwardListener).startgetCallForwarding();
    }

    /**
     * Hands the requested value to HMSetupHandler as message 4019 with callForwarding and deviceId
     * extras and acknowledges at once; the reply does not wait for the handler to act.
     */
    private void handleSettingFwdPhoneToGearRequest(JSONObject requestObject, String deviceID) {
        Log.d(TAG, "handleSettingFwdPhoneToGearRequest()");

        final String fwdPhoneToGear
                = (String)JSONUtil.fromJSON(JSONUtil.HMMessage.MGR_SETTINGS_FWD_PHONETOGEAR_REQ, requestObject, "fwdphonetogear");

        Log.d(TAG, "fwdPhoneToGear = " + fwdPhoneToGear);

        Bundle data = new Bundle();
        data.putString("callForwarding", fwdPhoneToGear);
        Message msg = HMSetupHandler.getInstance().obtainMessage(4019);
        data.putString("deviceId", deviceID);
        msg.setData(data);
        msg.sendToTarget();

        // send response
        JSONObject jsonObject = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_SETTINGS_FWD_PHONETOGEAR_RES, deviceID);
        JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());
    }

    /**
     * Answers the wearable with carrier forwarding parameters for its MCC/MNC. When the parser
     * finds no entry, the defaults are sent: supported, "SS", "unconditional" and empty numbers. A
     * simChanged value of "true" first resets the stored forwarding state through handleReset.
     */
    private void handleWearableCfwdInfoRequest(JSONObject requestObject, String deviceID) {
        Log.d(TAG, "handleWearableCfwdInfoRequest()");

        Boolean cfwdSupport = true;
        String cfwdType = "SS";
        String cfwdOption = "unconditional";
        String cfwdSetNum = "";
        String cfwdDisableNum = "";

        final String wearableMCC
                = (String)JSONUtil.fromJSON(JSONUtil.HMMessage.MGR_WEARABLE_CALLFORWARDING_INFO_REQ, requestObject, "wearableMcc");
        final String wearableMNC
                = (String)JSONUtil.fromJSON(JSONUtil.HMMessage.MGR_WEARABLE_CALLFORWARDING_INFO_REQ, requestObject, "wearableMnc");
        // Only a value equal to the string "true" counts; any other object, including a Boolean
        // true, reads as no change.
        boolean wearableSimChanged
                = JSONUtil.fromJSON(JSONUtil.HMMessage.MGR_WEARABLE_CALLFORWARDING_INFO_REQ, requestObject, "simChanged").equals("true");
        Log.d(TAG, "Request from WMS : wearableMCC = " + wearableMCC
                + ", wearableMNC = " + wearableMNC + ", wearableSimChanged = " + wearableSimChanged);

        if (wearableSimChanged) {
            // Reset messages go out before the info response is built and sent.
            CFJSONReceiver.getInstance().handleReset(deviceID);
        }

        // The parser reads its input stream and looks up the entry for this MCC/MNC; null means no
        // match.
        CallForwardSetup callForwardInfo = CallForwardParser.getInstance().parseCallForwardSetupInfo(CallForwardParser.getInstance().getInputStreamCF(), wearableMCC, wearableMNC);
        if (callForwardInfo != null) {
            cfwdSupport = callForwardInfo.getCfSupport();
            cfwdType = callForwardInfo.getCfType();
            cfwdOption = callForwardInfo.getCarrierReq();
            cfwdSetNum = callForwardInfo.getFwdNum();
            cfwdDisableNum = callForwardInfo.getDisableNum();

            Log.d(TAG, "cfwdSupport=" + cfwdSupport + ", cfwdType=" + cfwdType + ", cfwdOption="
                    + cfwdOption + ", cfwdSetNum=" + cfwdSetNum + ", cfwdDisableNum=" + cfwdDisableNum);
        } else {
            Log.d(TAG, "callForwardSetup is null. default set");
        }

        JSONObject jsonObject = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WEARABLE_CALLFORWARDING_INFO_RES, deviceID,
                cfwdSupport, cfwdType, cfwdOption, cfwdSetNum, cfwdDisableNum);
        JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());
    }

    /**
     * Records the multi-SIM choice and sends it to the wearable together with the SIM1 multi-SIM
     * category. Everything, including the stored flag, is skipped when the connect type is
     * "Unknown Type". "true" in any case gives true and any other string false. An empty or
     * missing category is sent as 0; e.g. category "4" is sent as 4.
     */
    public void sendJsonMultiSimValueReqMessage(String checkedmultisim, String deviceID) {
        String connectType = ICHostManager.getInstance().getStringConnectedType(deviceID);
        if("Unknown Type".equalsIgnoreCase(connectType)) {
            Log.d(TAG, "sendJsonMultiSimValueReqMessage() disconnected state skip sending connectType = " + connectType);
            return;
        }

        boolean selected = false;
        selected = Boolean.valueOf(checkedmultisim);
        // The raw string is stored, not the parsed boolean.
        StatusUtils.setMultiSimChecked(HMApplication.getAppContext(), deviceID, checkedmultisim);

        CallForwardSetup callForwardInfoSim1 = CallForwardParser.getInstance().getCallForwardSetupSim1();
        int multisimCategory = 0;
        String multiSimCategory = null;
        if (callForwardInfoSim1 != null) {
            multiSimCategory = callForwardInfoSim1.getMultiSimCategory();
        }
        if (!TextUtils.isEmpty(multiSimCategory)) {
            multisimCategory = Integer.parseInt(multiSimCategory);
        }
        JSONObject jsonObject = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_SETTING_CFWD_MULTISIM_REQ,
                deviceID, selected, multisimCategory);
        JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());
    }

    /**
     * slot[0] equal to 0 selects the SIM1 setup; any other value, such as the {1,1} pair used on
     * error paths, selects SIM2.
     */
    private CallForwardSetup getCallForwardSetup(int[] slot) {
        return slot[0] == 0 ? CallForwardParser.getInstance().getCallForwardSetupSim1()
                            : CallForwardParser.getInstance().getCallForwardSetupSim2();
    }

    /**
     * Stores the auto-forward choice for the device and sends the same value to the wearable as a
     * request.
     */
    public void sendJsonAutoCFDValueReqMessage(String isAutoCallForward, String deviceID) {
        JSONObject jsonObject
                = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_SETTING_AUTO_CALL_FORWARD_REQ, deviceID, isAutoCallForward);
        CallforwardingUtil.setCheckedAutoCallForward(HMApplication.getAppContext(), deviceID, isAutoCallForward);
        JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());
    }

    /**
     * Listener for forwarding started from outside through doCallForwarding and
     * doReadCallForwardingSettings. It hands results to the same handlers as mCallForwardListener
     * but never broadcasts the show-notification intent. Its progress callback only posts the
     * finish message 4029 instead of replying to the wearable.
     */
    private ICallForwardListener wearableRequestCallForwardListener = new ICallForwardListener() {
        @Override
        public void onSetCallForwardSuccess(String deviceID, String phoneNumber, boolean register, int[] slot) {
            CommonUtils.printPhoneNumber(TAG, "wearableRequestCallForwardListener::onSetCallForwardSuccess", phoneNumber);
            Log.d(TAG, "wearableRequestCallForwardListener::onSetCallForwardSuccess() - activate : " + register);

            CFJSONReceiver.getInstance().handleSetCallForwardSuccess(deviceID, register, slot);
        }

        @Override
        public void onGetCallForwardSuccess(String deviceID, String number, int[] slot) {
            CommonUtils.printPhoneNumber(TAG, "wearableRequestCallForwardListener::onGetCallForwardSuccess", number);

            CFJSONReceiver.getInstance().handleGetCallForwardSuccess(deviceID, number, slot);
        }

        @Override
        public void onSetCallForwardError(String deviceID, boolean register, int reason) {
            Log.d(TAG, "wearableRequestCallForwardListener::onSetCallForwardError() - activate : " + register + ", reason : " + reason);

            CFJSONReceiver.getInstance().handleSetCallForwardError(deviceID, register, reason);
        }

        @Override
        public void onGetCallForwardError(String deviceID) {
            Log.d(TAG, "wearableRequestCallForwardListener::onGetCallForwardError");

            CFJSONReceiver.getInstance().handleGetCallForwardError(deviceID);
        }

        @Override
        public void onProgress(String deviceID, boolean register) {
            Log.d(TAG, "wearableRequestCallForwardListener::onProgress() - activate : " + register);
            Message msg = HMSetupHandler.getInstance().obtainMessage(4029);
            HMSetupHandler.getInstance().sendMessage(msg);
        }
    };

    /**
     * Listener for forwarding started by this class's own message handlers. On successful
     * registration it also broadcasts the show-notification intent unless the slot's setup has
     * type ARS, and progress is reported to the wearable right away as a forwarding response.
     */
    ICallForwardListener mCallForwardListener = new ICallForwardListener() {
        @Override
        public void onSetCallForwardSuccess(String deviceID, String phoneNumber, boolean register, int[] slot) {
            CommonUtils.printPhoneNumber(TAG, "mCallForwardListener::onSetCallForwardSuccess()", phoneNumber);
            Log.d(TAG, "mCallForwardListener::onSetCallForwardSuccess() - activate : " + register);

            handleSetCallForwardSuccess(deviceID, register, slot);
            if (register) {
                // The slot decides which SIM's setup is checked; a null setup still leads to the
                // broadcast.
                CallForwardSetup callForwardSetup = getCallForwardSetup(slot);
                if (callForwardSetup != null && "ARS".equals(callForwardSetup.getCfType())) {
                    // Do nothing, ARS don't need to send notification
                } else {
                    Log.d(TAG, "send UHM.ACTION_SHOW_CF_NOTIFICATION");
                    Bundle data = new Bundle();
                    data.putString("deviceid", deviceID);
                    Intent i = new Intent(INTENT_CF_SHOW_NORMAL_ACTION);
                    i.putExtras(data);
                    BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), i);
                }
            }
        }
        @Override
        public void onSetCallForwardError(String deviceID, boolean register, int reason) {
            Log.d(TAG, "mCallForwardListener::onSetCallForwardError() - activate : "
                    + register + ", reason : " + reason);

            handleSetCallForwardError(deviceID, register, reason);
        }

        @Override
        public void onGetCallForwardSuccess(String deviceID, String number, int[] slot) {
            CommonUtils.printPhoneNumber(TAG, "mCallForwardListener::onGetCallForwardSuccess()", number);

            handleGetCallForwardSuccess(deviceID, number, slot);
        }

        @Override
        public void onGetCallForwardError(String deviceID) {
            Log.d(TAG, "mCallForwardListener::onGetCallForwardError()");

            handleGetCallForwardError(deviceID);
        }

        @Override
        public void onProgress(String deviceID, boolean register) {
            Log.d(TAG, "mCallForwardListener::onProgress() - activate : " + register);
            // Progress goes out with slot {1,1}, status 1 when registering and 0 otherwise, and
            // reason 1, which sendCallForwardResponse logs under its non-zero branch.
            sendCallForwardResponse(new int[]{1, 1}, register ? 1 : 0,
                    deviceID, 1);
        }
    };

    /**
     * Final step of the delayed path, in this order: the forwarding response, then the owed
     * auto-forward reply if replyCFResponseLater is set (replyAutoCF clears it), then the finish
     * message to HMSetupHandler.
     */
    private void sendCFResponseAfterDelay(int[] slot, boolean register, String deviceId, int reason) {
        sendCallForwardResponse(slot, register ? 1 : 0, deviceId, reason);
        Log.d(TAG, "sendCFResponseAfterDelay replyCFResponseLater [" + replyCFResponseLater + "]");

        if (replyCFResponseLater) {
            replyAutoCF(deviceId);
        }

        sendFinishCFMessageToApp();
    }
    /**
     * If multi-SIM is not checked, the response waits for the wearable connection. The first check
     * runs after 0 ms with BT or 14 s without; if not connected, one more check runs 5 s later,
     * and then the response is sent anyway. With multi-SIM checked the result goes out at once as
     * a set-primary response with state gear or mobile. A deregistration also broadcasts the hide
     * intent in either case.
     */
    private void handleSetCallForwardSuccess(final String deviceID, final boolean register, final int [] slot) {
        boolean multiSimStatus = StatusUtils.isMultiSimChecked(HMApplication.getAppContext(), deviceID);
        boolean isBTConnected = ICHostManager.getInstance().isBTConnection(deviceID);
        Log.d(TAG, "onSetCallForwardSuccess multiSimStatus [" + multiSimStatus + "]");

        if (!multiSimStatus) {
            // without a BT connection, the wearable needs an extra delay of 14s
            int delayTime;
            if (isBTConnected) {
                delayTime = 0;
            } else {
                delayTime = CF_FIRSTTIME_DELAY_TIME;
            }
            // Clears pending checks of an earlier result so two delayed responses are not both
            // sent; only the newest result is reported.
            if (cfDelayResponseSender != null) {
                cfDelayResponseSender.removeCallbacksAndMessages(null);
            }

            // A fresh handler on the main looper, so the runnable runs on the main thread whatever
            // thread delivered the result.
            cfDelayResponseSender = new Handler(Looper.getMainLooper());
            cfDelayResponseSender.postDelayed(new Runnable() {
                // Per-runnable counter; reposting this same object keeps the count across
                // attempts.
                private int retry = 0;
                public void run() {
                    boolean isConnected = false;
                    try {
                        // Any exception from the connection query counts as not connected.
                        isConnected = IUHostManager.getInstance().isConnected(deviceID);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (isConnected) {
                        Log.d(TAG, "onSetCallForwardSuccess, Connected to Gear, retry [" + retry + "]");
                        sendCFResponseAfterDelay(slot, register, deviceID, 0);
                        // Drops anything else still queued on this handler after a successful
                        // send.
                        if (cfDelayResponseSender != null) {
                            cfDelayResponseSender.removeCallbacksAndMessages(null);
                        }
                    } else {
                        Log.d(TAG, "onSetCallForwardSuccess, not connected to Gear, let's try one more time, retry [" + retry + "]");

                        // Trace without BT: the check at 14 s fails, retry 0 < 1 so it reposts for
                        // 19 s and retry becomes 1; that second check sends whether or not the
                        // wearable is connected.
                        if (retry < CF_MAX_RETRY_COUNT) {
                            cfDelayResponseSender.postDelayed(this, CF_DELAY_TIME);
                            retry++;
                        } else {
                            sendCFResponseAfterDelay(slot, register, deviceID, 0);
                        }
                    }
                }
            }, delayTime);
        } else {
            // Register maps to "gear" and deregister to "mobile", with result true.
            sendSetPrimaryResMessage(deviceID, register  ?  "gear" : "mobile" , true );
            sendFinishCFMessageToApp();
        }

        /*  Remove notification when user disable CFD */
        if(!register)
        {
            Log.d(TAG, "send UHM.ACTION_HIDE_CF_NOTIFICATION");
            Intent i = new Intent(INTENT_CF_HIDE_NORMAL_ACTION);
            BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), i);
        }
    }
    /**
     * Counterpart of handleSetCallForwardSuccess for failures, with the same delay and single
     * retry. The response always uses slot {1,1} and carries the failure reason. Multi-SIM devices
     * get a set-primary response with result false, and no notification intent is broadcast.
     */
    private void handleSetCallForwardError(final String deviceID, final boolean register, final int reason) {
        boolean multiSimStatus = StatusUtils.isMultiSimChecked(HMApplication.getAppContext(), deviceID);
        boolean isBTConnected = ICHostManager.getInstance().isBTConnection(deviceID);
        Log.d(TAG, "onSetCallForwardError multiSimStatus [" + multiSimStatus + "], reason [" + reason + "]");

        if (!multiSimStatus) {
            // without a BT connection, the wearable needs an extra delay of 14s
            int delayTime;
            if (isBTConnected) {
                delayTime = 0;
            } else {
                delayTime = CF_FIRSTTIME_DELAY_TIME;
            }
            if (cfDelayResponseSender != null) {
                cfDelayResponseSender.removeCallbacksAndMessages(null);
            }

            cfDelayResponseSender = new Handler(Looper.getMainLooper());
            cfDelayResponseSender.postDelayed(new Runnable() {
                private int retry = 0;
                public void run() {
                    boolean isConnected = false;
                    try {
                        isConnected = IUHostManager.getInstance().isConnected(deviceID);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (isConnected) {
                        Log.d(TAG, "onSetCallForwardError, Connected to Gear, retry [" + retry + "]");
                        sendCFResponseAfterDelay(new int[]{1,1}, register, deviceID, reason);
                        if (cfDelayResponseSender != null) {
                            cfDelayResponseSender.removeCallbacksAndMessages(null);
                        }
                    } else {
                        Log.d(TAG, "onSetCallForwardError, not connected to Gear, let's try one more time, retry [" + retry + "]");

                        if (retry < CF_MAX_RETRY_COUNT) {
                            cfDelayResponseSender.postDelayed(this, CF_DELAY_TIME);
                            retry++;
                        } else {
                            sendCFResponseAfterDelay(new int[]{1, 1}, register, deviceID, reason);
                        }
                    }
                }
            }, delayTime);
        } else {
            sendSetPrimaryResMessage(deviceID, register  ?  "gear" : "mobile" , false );
            sendFinishCFMessageToApp();
        }
    }

    /**
     * Tells the app that reading finished (message 4036) before answering the wearable with the
     * number and slot.
     */
    private void handleGetCallForwardSuccess(String deviceID, String phoneNumber, int[] slot) {
        sendFinishReadingSettingsCFMessageToApp();
        sendCallForwardStatusResponse(slot, phoneNumber, deviceID);
    }

    /**
     * On a read error the wearable gets an empty number with slot {1,1}; the per-SIM states are
     * still read from StatusUtils.
     */
    private void handleGetCallForwardError(String deviceID) {
        sendFinishReadingSettingsCFMessageToApp();
        sendCallForwardStatusResponse(new int[]{1,1}, "", deviceID);
    }

    /**
     * Builds the forwarding response from the slot pair, the status, a fresh timestamp, both
     * stored SIM states and the reason, then stamps the device time. Reason 0 is logged as
     * Success, any other value as Failure.
     */
    private void sendCallForwardResponse(int[] slot, int status, String deviceId, int reason) {
        LoggerUtil.insertLog(HMApplication.getAppContext(), "S011",
                reason == 0 ? "Success" : "Failure");
        String timeOfCallFordwarding = Long.toString(System.currentTimeMillis());
        JSONObject jsonObject
                = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_SETTING_CALL_FORWARDING_RES, deviceId, slot[0], slot[1], status, timeOfCallFordwarding,
                StatusUtils.getCallForwardingStateSim1(HMApplication.getAppContext(), deviceId),
                StatusUtils.getCallForwardingStateSim2(HMApplication.getAppContext(), deviceId), reason);
        JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());

        setCurTime(deviceId);
    }

    /**
     * Status reply with the slot pair, the number and both stored SIM states; unlike
     * sendCallForwardResponse it stores no time stamp.
     */
    private void sendCallForwardStatusResponse(int[] slot, String phoneNumber, String deviceId) {
        JSONObject jsonObject
                = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_SETTING_CALL_FORWARDING_STATUS_RES, deviceId, slot[0], slot[1], phoneNumber,
                StatusUtils.getCallForwardingStateSim1(HMApplication.getAppContext(), deviceId),
                StatusUtils.getCallForwardingStateSim2(HMApplication.getAppContext(), deviceId));
        JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());
    }

    /**
     * Set when an auto-forward change was started and its reply is owed until the forwarding
     * result arrives; replyAutoCF clears it. One flag serves all devices because the receiver is a
     * singleton.
     */
    private boolean replyCFResponseLater = false;

    /**
     * Stores the auto-forward choice and tells HMSetupHandler through message 4037. With an SCS
     * connection it registers or clears the wearable number and defers the reply until the result
     * arrives; otherwise the reply is sent at once. "true" in any case registers, anything else
     * clears.
     */
    private void handleAutoCFDValueRequest(JSONObject requestObject, String deviceID) {
        Log.d(TAG, "handleAutoCFDValueRequest()");
        // Reset first so a flag left over from an earlier request cannot hold back this reply.
        replyCFResponseLater = false;

        final String autoCall
                = (String)JSONUtil.fromJSON(JSONUtil.HMMessage.MGR_SETTING_AUTO_CALL_FORWARD_REQ, requestObject, "isautocallforward");

        CallforwardingUtil.setCheckedAutoCallForward(HMApplication.getAppContext(), deviceID, autoCall);

        Bundle data = new Bundle();
        data.putString("autocfd", autoCall);
        Message msg = HMSetupHandler.getInstance().obtainMessage(4037);
        data.putString("deviceId", deviceID);
        msg.setData(data);
        msg.sendToTarget();

        if (ICHostManager.getInstance().isSCSConnection(deviceID)) {
            replyCFResponseLater = true;
            new MultiSimCallForwardManager(HMApplication.getAppContext(), deviceID, mCallForwardListener).
                    startsetCallForwarding( (Boolean.parseBoolean(autoCall)) ? CallforwardingUtil.getWearableNumber(deviceID) : "");
        }

        Log.d(TAG, "replyCFResponseLater [" + replyCFResponseLater + "]");
        if(!replyCFResponseLater) {
            replyAutoCF(deviceID);
        }
    }

    /**
     * Sends the auto-forward response and clears the owed-reply flag, so an owed reply is sent
     * once per request.
     */
    private void replyAutoCF(final String id) {
        JSONObject jsonObject = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_SETTING_AUTO_CALL_FORWARD_RES, id);
        JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());

        replyCFResponseLater = false;
    }

    /**
     * Posts message 4029 to HMSetupHandler; used after every forwarding result and set-primary
     * response.
     */
    private void sendFinishCFMessageToApp() {
        Message msg = HMSetupHandler.getInstance().obtainMessage(4029);
        HMSetupHandler.getInstance().sendMessage(msg);
    }

    /**
     * Posts message 4036 to HMSetupHandler after a read completes or fails.
     */
    private void sendFinishReadingSettingsCFMessageToApp() {
        Message setupMessage = HMSetupHandler.getInstance().obtainMessage(4036);
        HMSetupHandler.getInstance().sendMessage(setupMessage);
    }

    /**
     * Asks the wearable to become primary by sending the state "gear".
     */
    public void sendJsonCallforwardingSetPrimaryReqMessage(String deviceId) {
        Log.d(TAG, "sendJsonCallforwardingSetPrimaryReqMessage");
        JSONObject jsonObject = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_CALLFORWARDING_SET_PRIMARY_REQ, "gear", deviceId);
        JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());
    }

    /**
     * With auto forwarding checked, a state of "gear" in any case registers the wearable number
     * through doCheckAutoCF, and anything else clears it. Without auto forwarding, "gear" itself
     * is passed as the number argument, and any other state clears forwarding.
     */
    private void HandleSetPrimaryReqMessage(JSONObject requestObject, String deviceId) {
        Log.d(TAG, "HandleSetPrimaryReqMessage");

        final String tshare_cfd_state
                = (String)JSONUtil.fromJSON(JSONUtil.HMMessage.MGR_CALLFORWARDING_SET_PRIMARY_REQ, requestObject, "tshare_cfd_state");

        if(CallforwardingUtil.isCheckedAutoCallForward(HMApplication.getAppContext(), deviceId)) {
            Log.d(TAG, "handleCallForwardRequest() Auto mode start");
            doCheckAutoCF(deviceId, "gear".equalsIgnoreCase(tshare_cfd_state) ?
                    true : false);
        } else if("gear".equalsIgnoreCase(tshare_cfd_state)) {
            new MultiSimCallForwardManager(HMApplication.getAppContext(), deviceId, mCallForwardListener).
                    startsetCallForwarding("gear");
        } else {
            new MultiSimCallForwardManager(HMApplication.getAppContext(), deviceId, mCallForwardListener).
                    startsetCallForwarding("");
        }
    }

    /**
     * Handles the wearable's answer to a set-primary request. On success with isSKTCarrier() true,
     * SIM1 state becomes 1 for "gear" and 0 otherwise, the state is broadcast and acknowledged. On
     * success in other cases SIM1 state becomes 1 whatever the state field says. The finish
     * message is posted even when the result is not "success".
     */
    private void HandleSetPrimaryResMessage(JSONObject requestObject, String deviceId) {
        Log.d(TAG, "HandleSetPrimaryResMessage [" + requestObject + "]");
        final String result
                = (String)JSONUtil.fromJSON(JSONUtil.HMMessage.MGR_CALLFORWARDING_SET_PRIMARY_RES, requestObject, "result");
        final String tshare_cfd_state
                = (String)JSONUtil.fromJSON(JSONUtil.HMMessage.MGR_CALLFORWARDING_SET_PRIMARY_RES, requestObject, "tshare_cfd_state");

        Log.d(TAG, "HandleSetPrimaryResMessage, result [" + result + "]");

        if("success".equalsIgnoreCase(result)) {
            if (StatusUtils.isSKTCarrier()) {

                if("gear".equalsIgnoreCase(tshare_cfd_state)) {
                    StatusUtils.updateCallForwardingStateSim1(deviceId, 1);
                } else {
                    StatusUtils.updateCallForwardingStateSim1(deviceId, 0);
                }
                updatestateTShare(tshare_cfd_state);

                JSONObject jsonObject = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_GEAR_WEAR_ONOFF_RES, deviceId, "success");
                JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());
            } else {
                StatusUtils.updateCallForwardingStateSim1(deviceId, 1);
            }
        }
        sendFinishCFMessageToApp();
    }

    /**
     * Reports the outcome of a local forwarding change as a set-primary response. The JSON is
     * built first; on success SIM1 state is then stored as 1 for "gear" and 0 otherwise, while a
     * failed result leaves the stored state untouched. An owed auto-forward reply follows this
     * response.
     */
    public void sendSetPrimaryResMessage(String deviceId , String cfdstate , boolean result ) {

        String cfd_result = result ? "success" : "failed";
        JSONObject jsonObject = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_CALLFORWARDING_SET_PRIMARY_RES, cfd_result, cfdstate,deviceId);

        if(result) {
            if("gear".equalsIgnoreCase(cfdstate)) {
                StatusUtils.updateCallForwardingStateSim1(deviceId, 1);
            } else {
                StatusUtils.updateCallForwardingStateSim1(deviceId, 0);
            }
        }

        JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());

        if(replyCFResponseLater) {
            replyAutoCF(deviceId);
        }

    }

    /**
     * Sent only from the success path of HandleSetPrimaryResMessage when isSKTCarrier() is true;
     * the receiver permission string is passed along to BroadcastHelper with the intent.
     */
    private void updatestateTShare(String selectdevice) {
        Log.d(TAG, "updatestateTShare() selectdevice = " + selectdevice);
        Intent intent = new Intent();
        intent.putExtra("select", selectdevice);
        intent.setAction("com.android.gear.tshare.forward.update");
        BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), intent, "com.sk.vas.tshare.permission.SELECT_DIVICE");
    }

    /**
     * Turns auto forwarding off and calls doDisableCallForwardingModemIsOff for the connected
     * device of type "Gear". The id is looked up separately for each call, so each uses whatever
     * device is connected at that moment.
     */
    public void handleSASignout() {
        sendJsonAutoCFDValueReqMessage("false", WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear"));
        MultiSimCallForwardManager.doDisableCallForwardingModemIsOff(
                HMApplication.getAppContext(), WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear"), mCallForwardListener);
    }

    /**
     * Clears forwarding state after a wearable SIM change. The multi-SIM flag is turned off only
     * if it is set, both SIM states become -1, and auto forwarding is turned off; the flag changes
     * are also sent to the wearable.
     */
    private void handleReset(String deviceID) {

        if (StatusUtils.isMultiSimChecked(HMApplication.getAppContext(), deviceID)) {
            sendJsonMultiSimValueReqMessage("false", deviceID);
        }
        StatusUtils.updateCallForwardingStateSim1(deviceID, -1);
        StatusUtils.updateCallForwardingStateSim2(deviceID, -1);
        sendJsonAutoCFDValueReqMessage("false", deviceID);
    }

    /**
     * Runs when the wearable reports it is ready for restore, gated on host and wearable
     * call-forwarding support. It refreshes stored SIM info and, when isSKTCarrier() is true,
     * syncs the multi-SIM flag with the login setting. It then refreshes the stored wearable
     * number and, over BT, restarts auto-disable handling when auto forwarding is supported and
     * checked.
     */
    public void handleWearableConnected(String id) {
        if ((StatusUtils.isSupportFeatureHost(id, "support.callforward"))
                && (StatusUtils.isSupportFeatureWearable(id, "voicecall"))) {
            Log.d(TAG, "handleWearableConnected() - Call forwarding is supported.");

            // clear() runs before the dual-model and phone-type values below are read and stored.
            MultiSimCallForwardManager.clear();

            StatusUtils.updateDualModelPref(id, MultiSimCallForwardManager.isDualModel());
            StatusUtils.updatePhoneTypeSim1Pref(id, MultiSimCallForwardManager.getPhoneTypeSim1());
            StatusUtils.updatePhoneTypeSim2Pref(id, MultiSimCallForwardManager.getPhoneTypeSim2());

            if(StatusUtils.isSKTCarrier()) {
                final int loginstate;

                // On SDK M and later the value is read through the app's own Settings provider,
                // below that through the platform settings; 0 is the default when unset.
                if (Build.VERSION.SDK_INT
                        >= Build.VERSION_CODES.M) {
                    loginstate = Settings.System.getInt(HMApplication.getAppContext(), "tshare_login_state", 0);
                } else {
                    loginstate = android.provider.Settings.System.getInt(HMApplication.getAppContext().getContentResolver(), "tshare_login_state", 0);
                }

                Log.d(TAG, "SKT loginstate = " + loginstate
                        + " isMultiSimChecked =  " + StatusUtils.isMultiSimChecked(HMApplication.getAppContext(), id));

                if (loginstate == 1) {
                    // A login flag of 1 with the package not installed is reset to 0, and the
                    // multi-SIM flag is left as it is.
                    if (!CommonUtils.isInstalledApplication(HMApplication.getAppContext(), "com.sk.vas.tshare")) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            Settings.System.putInt(HMApplication.getAppContext(), "tshare_login_state", 0);
                        } else {
                            android.provider.Settings.System.putInt(HMApplication.getAppContext().getContentResolver(), "tshare_login_state", 0);
                        }
                    } else {
                        // Otherwise the multi-SIM flag is turned on only if it is off, so no
                        // repeat message is sent.
                        if (!StatusUtils.isMultiSimChecked(HMApplication.getAppContext(), id)) {
                            sendJsonMultiSimValueReqMessage("true", id);
                        }
                    }
                } else {
                    // A login state other than 1 turns the flag off if it is on.
                    if (StatusUtils.isMultiSimChecked(HMApplication.getAppContext(), id)) {
                        sendJsonMultiSimValueReqMessage("false", id);
                    }
                }
            }

            updateWearableNumber(id);

            // Stopped first in every case; it is started again below only when BT is connected and
            // auto forwarding is supported and checked.
            AutoDisableHelper.getInstance().stop();
            String supportAutoCallforward = StatusUtils.getSupportAutoCallforward(HMApplication.getAppContext(), id);

            if (ICHostManager.getInstance().isBTConnection(id)) {
                boolean isCheckedAutoCFD = CallforwardingUtil.isCheckedAutoCallForward(HMApplication.getAppContext(), id);
                // Support is stored as a string and compared with "true" ignoring case; both it
                // and the user's check are required.
                if ("true".equalsIgnoreCase(supportAutoCallforward) && isCheckedAutoCFD) {
                    MultiSimCallForwardManager.doDisableCallForwardingModemIsOff(HMApplication.getAppContext(), id, mCallForwardListener);
                    AutoDisableHelper.getInstance().start(HMApplication.getAppContext(), id, mCallForwardListener);
                }

                if (StatusUtils.isSKTCarrier()) {
                    CallForwardSetup callForwardInfoSim1 = CallForwardParser.getInstance().getCallForwardSetupSim1();
                    // With auto forwarding checked, multi-SIM on and a SIM1 category of "4",
                    // forwarding is cleared by passing an empty number.
                    if (isCheckedAutoCFD && StatusUtils.isMultiSimChecked(HMApplication.getAppContext(), id)) {
                        if(callForwardInfoSim1 != null && "4".equalsIgnoreCase(callForwardInfoSim1.getMultiSimCategory())){
                            new MultiSimCallForwardManager(HMApplication.getAppContext(), id, mCallForwardListener).
                                    startsetCallForwarding("");
                        }
                    }
                }
            }
        } else {
            Log.d(TAG, "handleWearableConnected() - Call forwarding NOT supported.");
        }
    }

    /**
     * Keeps the stored wearable number in step with StatusUtils.gearWearableNumberFromXML. With no
     * stored number, both prefs take the XML value. With a stored number but no stored initial
     * value, only the initial pref is set. With both stored, they are replaced only when the XML
     * value differs from the initial one; e.g. "A"/"A" with XML "B" gives "B"/"B", while "C"/"A"
     * with XML "A" keeps "C".
     */
    private void updateWearableNumber(String id) {
        final String wearableNumberPref = PrefUtils.getPreferenceWithFilename(HMApplication.getAppContext(), id, "gear_number_pref", "wearable_phoneNumber_pref");
        final String wearableNumberInit = StatusUtils.gearWearableNumberFromXML(id);

        if(wearableNumberPref != null && !TextUtils.isEmpty(wearableNumberPref)) {
            String wearableNumberPrefInit = PrefUtils.getPreferenceWithFilename(HMApplication.getAppContext(), id, "gear_number_pref", "wearable_phoneNumber_init_pref");
            if(wearableNumberPrefInit != null && !TextUtils.isEmpty(wearableNumberPrefInit)) {
                // A null XML value never overwrites the prefs in this branch.
                if (wearableNumberInit != null && !wearableNumberInit.equalsIgnoreCase(wearableNumberPrefInit)) {
                    PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), id, "gear_number_pref", "wearable_phoneNumber_pref", wearableNumberInit);
                    PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), id, "gear_number_pref", "wearable_phoneNumber_init_pref", wearableNumberInit);
                }
            } else {
                PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), id, "gear_number_pref", "wearable_phoneNumber_init_pref", wearableNumberInit);
            }
        } else {
            PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), id, "gear_number_pref", "wearable_phoneNumber_pref", wearableNumberInit);
            PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), id, "gear_number_pref", "wearable_phoneNumber_init_pref", wearableNumberInit);
        }
    }

    /**
     * Marks the agreement for the device and sends it to the wearable as a request with result
     * "success".
     */
    public void sendJsonCallForwardAgreeReqMessage(String deviceID) {
        JSONObject jsonObject
                = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_SETTING_CALLFWD_USER_AGREEMENT_REQ, deviceID, "success");
        PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceID, "gear_number_pref", "callforward_agree_pref", "true");
        JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());
    }

    /**
     * Sets the same agreement flag as sendJsonCallForwardAgreeReqMessage, but on the wearable's
     * request, and answers with a response.
     */
    private void handleCallForwardAgreeRequest(String deviceID) {
        PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceID, "gear_number_pref", "callforward_agree_pref", "true");
        JSONObject jsonObject = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_SETTING_CALLFWD_USER_AGREEMENT_RES, deviceID);
        JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());
    }

    /**
     * Reacts to changes of the login setting for the connected "Gear" device. Value 0 turns the
     * multi-SIM flag off if it is set and always sends auto forwarding off; 1 always sends
     * multi-SIM on; other values send nothing. Built with a null Handler, so onChange is not
     * posted to a Looper.
     */
    private final ContentObserver TShareLoginContentObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            Log.d(TAG, "TShareLoginContentObserver :: onChange = " + selfChange);

            final int tshareLogin;

            if (Build.VERSION.SDK_INT
                    >= Build.VERSION_CODES.M) {
                tshareLogin = Settings.System.getInt(HMApplication.getAppContext(), "tshare_login_state", 0);
            } else {
                tshareLogin = android.provider.Settings.System.getInt(HMApplication.getAppContext().getContentResolver(), "tshare_login_state", 0);
            }

            Log.d(TAG, "TShareLogin : " + tshareLogin);

            final String deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");

            if (tshareLogin == 0) {
                if (StatusUtils.isMultiSimChecked(HMApplication.getAppContext(), deviceID)) {
                    Log.d(TAG, "isMultiSimChecked() : true");
                    sendJsonMultiSimValueReqMessage("false", deviceID);
                }

                sendJsonAutoCFDValueReqMessage("false", deviceID);

            } else if (tshareLogin == 1) {
                sendJsonMultiSimValueReqMessage("true", deviceID);
            }
            super.onChange(selfChange);
        }
    };

    /**
     * Registers on the login setting's URI with notifyForDescendants true, taking the URI from the
     * app's Settings on SDK M and later; false unregisters. Does nothing when there is no app
     * context.
     */
    private void registerTShareLoginContentObserver(boolean register) {
        Log.d(TAG, "registerTShareLoginContentObserver, register[" + register + "]");
        Context ctx = HMApplication.getAppContext();
        if (ctx == null) {
            return;
        }
        if (register) {
            if (Build.VERSION.SDK_INT
                    >= Build.VERSION_CODES.M) {
                ctx.getContentResolver().registerContentObserver(Settings.System.getUriFor("tshare_login_state"), true, TShareLoginContentObserver);
            } else {
                ctx.getContentResolver().registerContentObserver(android.provider.Settings.System.getUriFor("tshare_login_state"), true, TShareLoginContentObserver);
            }

        } else {
            ctx.getContentResolver().unregisterContentObserver(TShareLoginContentObserver);
        }
    }

    /**
     * Precondition: mConnectivityManager is set, which registerRoamingStateObserver does before
     * calling. No active network counts as not Wi-Fi.
     */
    private boolean isWifiConnected() {
        NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
        return (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) ? true : false;
    }

    /**
     * Registers a NetworkCallback that reports roaming changes to the wearable. Nothing is
     * registered when Wi-Fi is the active network at call time, or when a callback is already
     * registered; the Wi-Fi check comes first.
     */
    public void registerRoamingStateObserver() {
        Log.d(TAG, "registerRoamingStateObserver()");

        Context ctx = HMApplication.getAppContext();

        if (ctx == null) {
            Log.e(TAG, "registerRoamingStateObserver() - context is null.");
            return;
        }

        if (mConnectivityManager == null) {
            mConnectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        if (isWifiConnected()) {
            Log.d(TAG, "registerRoamingStateObserver() - wifi is connected.");
            return;
        }

        if (mNetworkCallback != null) {
            Log.d(TAG, "registerRoamingStateObserver() - mNetworkCallback is already registerd.");
            return;
        }
        mNetworkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                // mDeviceId holds the id from the last getPhoneRoamingState call; both the BT and
                // the SCS connection must be up.
                boolean isBTConnected = ICHostManager.getInstance().isBTConnection(mDeviceId);
                boolean isSCSConnected = ICHostManager.getInstance().isSCSConnection(mDeviceId);

                if (!isBTConnected || !isSCSConnected) {
                    EsimLog.e(TAG, "checkRoamingState() - watch is not connected");
                    return;
                }
                // This call also seeds mPreRoaming and mRoamingMCC the first time, so the
                // comparison below has a value.
                boolean isRoaming = getPhoneRoamingState(HMApplication.getAppContext(), mDeviceId);
                EsimLog.d(TAG, "checkRoamingState() - isRoaming : " + isRoaming + ", mPreRoaming : " +  mPreRoaming);
                // An unchanged roaming flag sends nothing.
                if (isRoaming == mPreRoaming) {
                    return;
                }

                String mcc = CallforwardingUtil.getMCCSim1();
                // A move into roaming is ignored without updating state when SIM1's MCC equals the
                // stored one. E.g. stored 123 and current 123 returns here; stored 123 and current
                // 456 falls through and sends.
                if (isRoaming) {
                    EsimLog.d(TAG, "checkRoamingState() - mRoamingMCC : " + mRoamingMCC + ", mcc : " + mcc);
                    if (TextUtils.equals(mRoamingMCC, mcc)) {
                        EsimLog.d(TAG, "checkRoamingState() - domestic roaming.");
                        return;
                    }
                }
                // State is updated before sending, so the next callback compares against what was
                // just reported.
                mRoamingMCC = mcc;
                mPreRoaming = isRoaming;
                sendJsonRoamingReqMessage(mDeviceId, mPreRoaming);
            }
            @Override
            public void onLost(Network network) {
                super.onLost(network);
            }
        };

        // The request uses the builder's defaults; the callback stays registered until
        // unRegisterRoamingStateObserver.
        NetworkRequest.Builder request = new NetworkRequest.Builder();
        mConnectivityManager.requestNetwork(request.build(), mNetworkCallback);
    }

    /**
     * Clearing the field makes a second call do nothing and lets registerRoamingStateObserver
     * register anew.
     */
    public void unRegisterRoamingStateObserver() {
        if (mNetworkCallback != null) {
            mConnectivityManager.unregisterNetworkCallback(mNetworkCallback);
            mNetworkCallback = null;
        }
    }

    /**
     * Starts forwarding for an outside caller, with results going to
     * wearableRequestCallForwardListener. On dual-SIM models cf_case 0 and 2 register the wearable
     * number on slot 1 and 2, and 1 and 3 clear those slots. Case 4 registers and 5 or 6 clear
     * without a slot; other values do nothing. On single-SIM models 0 registers and every other
     * value clears, e.g. cf_case 3 clears.
     */
    public void doCallForwarding(String deviceID, int cf_case) {
        final ICallForwardListener listener = wearableRequestCallForwardListener;
        final boolean isDualSim = MultiSimCallForwardManager.isDualModel();
        Log.d(TAG, "doCallForwarding, deviceID[" + deviceID + "]"
                    + ", isDualSim [" + isDualSim + "]"
                    + ", data [" + cf_case + "]");
        String tNumber = CallforwardingUtil.getWearableNumber(deviceID);

        if (isDualSim) {

            switch (cf_case) {
                case 0:
                    new MultiSimCallForwardManager(HMApplication.getAppContext(), deviceID,
                            listener, MultiSimCallForwardManager.SimState.SLOT1).startsetCallForwarding(tNumber);
                    break;
                case 1:
                    new MultiSimCallForwardManager(HMApplication.getAppContext(), deviceID,
                            listener, MultiSimCallForwardManager.SimState.SLOT1).startsetCallForwarding("");
                    break;
                case 2:
                    new MultiSimCallForwardManager(HMApplication.getAppContext(), deviceID,
                            listener, MultiSimCallForwardManager.SimState.SLOT2).startsetCallForwarding(tNumber);
                    break;
                case 3:
                    new MultiSimCallForwardManager(HMApplication.getAppContext(), deviceID,
                            listener, MultiSimCallForwardManager.SimState.SLOT2).startsetCallForwarding("");
                    break;
                case 4:
                    new MultiSimCallForwardManager(HMApplication.getAppContext(), deviceID,
                            listener).startsetCallForwarding(tNumber);
                    break;
                case 5:
                    new MultiSimCallForwardManager(HMApplication.getAppContext(), deviceID,
                            listener).startsetCallForwarding("");
                    break;
                case 6:
                    new MultiSimCallForwardManager(HMApplication.getAppContext(), deviceID,
                            listener).startsetCallForwarding("");
                    break;
                default:
                    break;
            }
        } else {
            new MultiSimCallForwardManager(HMApplication.getAppContext(), deviceID,
                    listener).startsetCallForwarding(cf_case == 0 ? tNumber : "");
        }
    }

    /**
     * Reads forwarding with results going to wearableRequestCallForwardListener, which ends in the
     * same handleGet methods as the message path.
     */
    public void doReadCallForwardingSettings(String deviceID) {
        final ICallForwardListener listener = wearableRequestCallForwardListener;
        Log.d(TAG, "doReadCallForwardingSettings()");

        new MultiSimCallForwardManager(HMApplication.getAppContext(), deviceID,
                listener).startgetCallForwarding();
    }

    /**
     * Stores the register state as "true" or "false" in PrefSettings before passing it on through
     * IUHostManager.
     */
    private void handleNumberSyncRegister(String deviceID, JSONObject requestObject) {
        boolean status = (Boolean) JSONUtil.fromJSON(JSONUtil.HMMessage.MGR_NUMBERSYNC_REGISTER_RES, requestObject, "state");
        Log.i(TAG, "handleNumberSyncRegister() - state : " + status);
        PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceID, "PrefSettings", "number_sync_register", String.valueOf(status));
        IUHostManager.getInstance().sendNumberSyncRegister(deviceID, status);
    }

    /**
     * Only stores the modem state; nothing is sent back.
     */
    private void handleGearModemResult(String deviceID, JSONObject requestObject){
        Log.d(TAG, "handleGearModemResult()");
        boolean status = (Boolean) JSONUtil.fromJSON(JSONUtil.HMMessage.MGR_GEAR_MODEM_STATE_REQ, requestObject, "state");
        Log.d(TAG, "state : " + status);
        PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceID, "PrefSettings", "gear_modem_state", String.valueOf(status));
    }

    /**
     * Auto forwarding is turned off, when needed, before the new state is stored and passed on.
     */
    private void handleNumberSyncState(String deviceID, JSONObject requestObject) {
        boolean status = (Boolean) JSONUtil.fromJSON(JSONUtil.HMMessage.MGR_NUMBERSYNC_STATE_RES, requestObject, "state");
        Log.i(TAG, "handleNumberSyncState() - state : " + status);
        checkTurnOffAutoCallforwarding(deviceID, status);
        PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceID, "PrefSettings", "number_sync_state", String.valueOf(status));
        IUHostManager.getInstance().sendNumberSyncOnOff(deviceID, status);
    }

    /**
     * Acts only when the state is true and auto forwarding is checked; state false or auto
     * unchecked leaves everything as is.
     */
    private void checkTurnOffAutoCallforwarding(String deviceID, boolean state){
        if(state && CallforwardingUtil.isCheckedAutoCallForward(HMApplication.getAppContext(), deviceID)) {
            turnOffAutoCallforwarding(deviceID);
        }
    }

    /**
     * Repeats handleAutoCFDValueRequest's steps with "false": store, notify HMSetupHandler with
     * 4037, then clear forwarding and defer the reply when SCS-connected, or reply now. It then
     * also sends the off value to the wearable as a request, which stores "false" again.
     */
    private void turnOffAutoCallforwarding(String deviceID){
        Log.d(TAG, "turnOffAutoCallforwarding()");
        replyCFResponseLater = false;
        CallforwardingUtil.setCheckedAutoCallForward(HMApplication.getAppContext(), deviceID, "false");

        Bundle data = new Bundle();
        data.putString("autocfd", "false");
        Message msg = HMSetupHandler.getInstance().obtainMessage(4037);
        data.putString("deviceId", deviceID);
        msg.setData(data);
        msg.sendToTarget();

        if (ICHostManager.getInstance().isSCSConnection(deviceID)) {
            replyCFResponseLater = true;
            new MultiSimCallForwardManager(HMApplication.getAppContext(), deviceID, mCallForwardListener).startsetCallForwarding("");
        }

        Log.d(TAG, "turnOffAutoCallforwarding() - replyCFResponseLater : " + replyCFResponseLater);
        if(!replyCFResponseLater) {
            replyAutoCF(deviceID);
        }
        sendJsonAutoCFDValueReqMessage("false", deviceID);
    }

    /**
     * Opens the post-setup page on the phone and acknowledges with "success" and 0 at once,
     * without waiting for the page to open. An empty deeplink falls back to
     * POST_SETUP_ATT_WEBSITE.
     */
    private void handleNumberSyncPostSetup(String deviceID, JSONObject requestObject) {
        String deeplink = (String) JSONUtil.fromJSON(JSONUtil.HMMessage.MGR_NUMBERSYNC_POST_SETUP_REQ, requestObject, "deeplink");
        Log.i(TAG, "handleNumberSyncPostSetup() - deepLink : " + deeplink);

        if (TextUtils.isEmpty(deeplink) || deeplink.equals("")) {
            deeplink = POST_SETUP_ATT_WEBSITE;
            Log.i(TAG, "handleNumberSyncPostSetup() - deepLink : " + POST_SETUP_ATT_WEBSITE);
        }
        // Stored statically so the screen receiver can open it later; a newer request replaces a
        // link still waiting.
        mDeepLink = deeplink;

        // wakeUpScreen sets mBrowserPending when the page must wait for the screen or an unlock;
        // otherwise the page opens right away.
        wakeUpScreen();
        if(!mBrowserPending){
            openNumberSyncBrowser(mDeepLink);
        }

        JSONObject jsonObject = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_NUMBERSYNC_POST_SETUP_RES, deviceID, "success", 0);
        JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());
    }

    /**
     * Link to open once the device is usable; written by handleNumberSyncPostSetup and read by
     * mScreenOnReceiver.
     */
    private static String mDeepLink;
    /**
     * True while mScreenOnReceiver is registered and waiting to open the link.
     */
    private static boolean mBrowserPending = false;
    /**
     * Static receiver that opens the pending link once the user can see it. On screen-on it tries
     * to dismiss the keyguard and opens the link if already unlocked; otherwise it stays
     * registered for USER_PRESENT. On USER_PRESENT it unregisters and opens the link. Exceptions
     * such as unregistering a receiver that is not registered are only logged.
     */
    private static final BroadcastReceiver mScreenOnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case Intent.ACTION_SCREEN_ON:
                    dismissKeyguard();

                    try {
                        if(!isKeyLocked()){
                            HMApplication.getAppContext().unregisterReceiver(this);
                            mBrowserPending = false;
                            openNumberSyncBrowser(mDeepLink);
                        }
                        Log.d(TAG, "screeon receiver Unregistered");
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                    }
                    break;
                case Intent.ACTION_USER_PRESENT:
                    Log.d(TAG, "dismissKeyguard complete");
                    try {
                        HMApplication.getAppContext().unregisterReceiver(this);
                        mBrowserPending = false;
                        openNumberSyncBrowser(mDeepLink);
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                    }
                    break;
            }
        }
    };

    /**
     * Readies the screen for the browser. Screen on: dismiss the keyguard, and if it is still
     * locked wait for USER_PRESENT only. Screen off: wait for both SCREEN_ON and USER_PRESENT and
     * acquire a wake lock that turns the screen on and ends with its 5000 ms timeout. Screen on
     * and unlocked leaves mBrowserPending unchanged, so the caller opens the link.
     */
    private static void wakeUpScreen() {
        Log.i(TAG, "wakeUpScreen()");
        PowerManager powerManager = (PowerManager) HMApplication .getAppContext().getSystemService(Context.POWER_SERVICE);

        if(powerManager.isScreenOn()){
            dismissKeyguard();
            if(isKeyLocked()){
                mBrowserPending = true;
                HMApplication.getAppContext().registerReceiver(mScreenOnReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
            }
        } else {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            mBrowserPending = true;
            HMApplication.getAppContext().registerReceiver(mScreenOnReceiver, filter);
            powerManager.newWakeLock((PowerManager.FULL_WAKE_LOCK |PowerManager.SCREEN_BRIGHT_WAKE_LOCK |PowerManager.ACQUIRE_CAUSES_WAKEUP), TAG).acquire(5000);
            Log.i(TAG, "wakeLocked. Now calling dismiss()");
        }
    }

    /**
     * Opens the link in whatever activity handles browsable VIEW intents; clearing component and
     * selector leaves resolution to intent filters. FLAG_ACTIVITY_NEW_TASK is required because the
     * application context, not an activity, starts it.
     */
    private static void openNumberSyncBrowser(String deepLink) {
        Log.i(TAG, "openNumberSyncBrowser()");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |Intent.FLAG_ACTIVITY_NEW_TASK);
        HMApplication.getAppContext().startActivity(intent);
    }

    /**
     * Reads the keyguard state on every call; nothing is cached.
     */
    private static boolean isKeyLocked() {
        KeyguardManager kg = (KeyguardManager) HMApplication.getAppContext().getSystemService(Context.KEYGUARD_SERVICE);
        boolean isKeyLocked = kg.isKeyguardLocked();
        Log.d(TAG, "isKeyLocked() - keyguardLocked : " +isKeyLocked);
        return isKeyLocked;
    }

    /**
     * Dismissal goes through the WindowManagerFactory plugin; its effect is only seen later
     * through isKeyLocked or USER_PRESENT.
     */
    private static void dismissKeyguard() {
        final KeyguardManager keyguardManager = (KeyguardManager) HMApplication.getAppContext().getSystemService(Context.KEYGUARD_SERVICE);
        WindowManagerFactory.get().dismissKeyguard(keyguardManager);
    }

    /**
     * Applies a login value to the connected "Gear" device with the same rules as
     * TShareLoginContentObserver. A value read from settings defaults to 0, and values other than
     * 0 and 1 send nothing.
     */
    public void sendLoginStateToGear(int login ) {
        final int tshareLogin;

        // -1 means the current login state has to be read from the settings
        if (login == -1) {
            tshareLogin = Settings.System.getInt(HMApplication.getAppContext(), "tshare_login_state", 0);
        } else {
            tshareLogin = login;
        }

        Log.d(TAG, "sendLoginStateToGear() - TShareLogin : " + tshareLogin);

        final String deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");

        if (tshareLogin == 0) {
            if (StatusUtils.isMultiSimChecked(HMApplication.getAppContext(), deviceID)) {
                Log.d(TAG, "isMultiSimChecked() : true");
                sendJsonMultiSimValueReqMessage("false", deviceID);
            }

            sendJsonAutoCFDValueReqMessage("false", deviceID);
        } else if (tshareLogin == 1) {
            sendJsonMultiSimValueReqMessage("true", deviceID);
        }
    }

    /**
     * A value of 1 counts as enabled and may turn auto forwarding off first. The flag is then
     * stored under call_forwarding_menu_hidden, and HMSetupHandler is told through message 4046
     * with the device id.
     */
    public void handleShowCallforwardingMenu(String deviceId, JSONObject requestObject) {
        Log.d(TAG, "handleShowCallforwardingMenu()");
        boolean status = (Integer) JSONUtil.fromJSON(JSONUtil.HMMessage.MGR_CALL_FORWARDING_SERVICE_ENABLE_IND, requestObject, "value") == 1;
        Log.d(TAG, "state : " + status);
        checkTurnOffAutoCallforwarding(deviceId, status);
        PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceId, "PrefSettings", "call_forwarding_menu_hidden", status);
        Bundle data = new Bundle();
        Message msg = HMSetupHandler.getInstance().obtainMessage(4046);
        data.putString("deviceId", deviceId);
        msg.setData(data);
        msg.sendToTarget();
    }

    /**
     * Returns the current network roaming flag from TelephonyManager. It also records deviceId for
     * the roaming callback. On the first call it seeds mPreRoaming with this value and mRoamingMCC
     * with SIM1's MCC, so the first real change is measured against them.
     */
    public boolean getPhoneRoamingState(Context context, String deviceId) {
        mDeviceId = deviceId;
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Boolean isRoaming = telephony.isNetworkRoaming();
        Log.d(TAG, "getPhoneRoamingState() - isRoaming : " + isRoaming + ", mPreRoaming : " +  mPreRoaming);

        if (mPreRoaming == null) {
            mPreRoaming = isRoaming;
            mRoamingMCC = CallforwardingUtil.getMCCSim1();
        }
        return isRoaming;
    }

    /**
     * Sends the roaming flag for the device without waiting for any reply.
     */
    private static void sendJsonRoamingReqMessage(String deviceID, Boolean isRoaming) {
        Log.d(TAG, "sendJsonRoamingReqMessage()");
        JSONObject jsonObject = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_SETTING_ROAMING_REQ, deviceID, isRoaming);
        JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());
    }

    /**
     * Sends both SIMs' phone types and numbers, the dual-model flag and the SIM1 multi-SIM flag;
     * multiSim is false when no SIM1 setup was parsed.
     */
    public void sendJsonUpdateSimInfoReqMessage(String deviceID) {
        Log.d(TAG, "sendJsonUpdateSimInfoReqMessage()");
        final String phoneTypeSim1 = MultiSimCallForwardManager.getPhoneTypeSim1();
        final String phoneTypeSim2 = MultiSimCallForwardManager.getPhoneTypeSim2();
        final String phoneNumberSim1 = MultiSimCallForwardManager.getPhoneNumberSim1();
        final String phoneNumberSim2 = MultiSimCallForwardManager.getPhoneNumberSim2();
        final boolean isDualModel = MultiSimCallForwardManager.isDualModel();
        final CallForwardSetup callForwardInfoSim1 = CallForwardParser.getInstance().getCallForwardSetupSim1();
        final boolean multiSim = callForwardInfoSim1 != null ? callForwardInfoSim1.getMultiSim() : false;
        JSONObject jsonObject = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_UPDATE_SIM_INFO_REQ, deviceID, phoneTypeSim1,
                phoneTypeSim2, phoneNumberSim1, phoneNumberSim2, isDualModel, multiSim);
        JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());
    }

    /**
     * Sends the new number and stores it as the current number only. The initial pref is
     * untouched, so updateWearableNumber keeps this number while the XML value still matches the
     * stored initial value.
     */
    public void sendChangedWearableNumber(String gearNumber, String deviceId) {
        CommonUtils.printPhoneNumber(TAG, "sendChangedWearableNumber", gearNumber);
        JSONObject jsonObject = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WEARABLE_NUMBER_RES, deviceId, gearNumber);
        JSONSender.getInstance().sendNotSecureMessage(jsonObject.toString());
        PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceId, "gear_number_pref", "wearable_phoneNumber_pref", gearNumber);
    }
}
