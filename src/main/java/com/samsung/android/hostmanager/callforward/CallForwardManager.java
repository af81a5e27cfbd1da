/*
 * Translates a call-forwarding request for one paired device and one SIM slot into the mechanism
 * the host's carrier setup names: a bound remote service (supplementary-service or USSD requests),
 * a dialed forwarding code, or a broadcast to an external forwarding app. startsetCallForwarding
 * and startgetCallForwarding choose the path from the CallForwardSetup fields and multi-SIM
 * status. Service requests go through a lazy bind: startCallForwardService binds, performAction
 * parks one Runnable until onServiceConnected supplies mIRemoteService, and the callBack stub
 * turns each result Bundle into ICallForwardListener calls before unbinding. The activateCF flag
 * set at request time is read again when the asynchronous result arrives. Static helpers expose
 * TelephonyManager queries for SIM, call state, roaming, phone type and number.
 */
package com.samsung.android.hostmanager.callforward;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.samsung.accessory.callprovider.ICallForwardingCallbackInterface;
import com.samsung.accessory.callprovider.ICallForwardingInterface;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.CallForwardSetup;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;

import java.util.HashMap;

/**
 * One instance serves one device ID and one SIM slot, fixed at construction; it holds at most one
 * pending service action and one service binding at a time.
 */
public class CallForwardManager {
    private static final String TAG = CallForwardManager.class.getSimpleName();
    private static final String TEST_TAG = "CF_TYPE";
    private final Context mContext;
    /**
     * Set only in the constructor, and reported back with every listener call so the receiver can
     * tell which device the result belongs to.
     */
    private String deviceID;
    private final CallForwardSetup mCallForwardingSetup;
    private final ICallForwardListener mListener;

    /**
     * Non-null only between onServiceConnected and the unbind in stopCallForwardService or a
     * disconnect; it both gates pending actions and decides whether startCallForwardService binds
     * again.
     */
    private ICallForwardingInterface mIRemoteService = null;
    /**
     * True when the last request carried a non-empty number (forwarding on), false for an empty
     * one (forwarding off); the callback reuses it to pick how a set result is judged and what
     * flag the listener receives.
     */
    private boolean activateCF = false;
    /**
     * These values must match the int the remote service puts under the TYPE_INPUT key of its
     * result Bundle; the callback branches on them.
     */
    private static final int MESSAGE_GET_CALLFORWARDING = 0;
    private static final int MESSAGE_SET_CALLFORWARDING = 1;
    private static final int MESSAGE_TIMEOUT_GET = 2;
    private static final int MESSAGE_TIMEOUT_SET = 3;
    private static final int MESSAGE_SET_CALLFORWARDING_USSD = 4;
    private static final int MESSAGE_TIMEOUT_SET_USSD = 5;
    /**
     * The two codes below are used only when there is no carrier setup and the isSamsungDevice
     * check fails; "NUMBER" in the enable code is replaced with the target number before dialing.
     */
    private static final String NO_SAMSUNG_CALLFWD_ENABLE = "**21*NUMBER#";
    private static final String NO_SAMSUNG_CALLFWD_DISABLE = "##21#";
    /**
     * Keys of the result Bundle: EXTRA_PHONENUMBER carries the number or raw USSD reply,
     * TYPE_INPUT the message kind.
     */
    private static final String EXTRA_PHONENUMBER = "phone_number";
    private static final String TYPE_INPUT = "Type";
    private static final String INTENT_FAILED_TSHARE_ACTION = "UHM.ACTION_SHOW_FAILED_TSHARE_NOTIFICATION";

    /**
     * Static and bound to the main looper, so the delayed failure notice posted by
     * startsetCallForwardingTShare runs on the main thread and is shared by all instances.
     */
    public static Handler mTshareHandler = new Handler(Looper.getMainLooper());
    /**
     * Selects the SIM slot; its value() is passed to the remote service, to the dialed call intent
     * and to the call-state and roaming checks.
     */
    private final MultiSimCallForwardManager.SimState simstate;
    private static final String CALLPROVIDER_CF_SERVICE = "com.samsung.accessory.callprovider.cf_setting";
    /**
     * Maps the carrier-requirement string from CallForwardSetup to the reason code sent to the
     * service, e.g. "conditional_busy" becomes 101; a string missing from the map makes the
     * callers fall back to the reason-less service calls.
     */
    private final HashMap<String, Integer> CF_REASON_MAP = new HashMap<String, Integer>() {
        {
            put("unconditional", 100);
            put("conditional_busy", 101);
            put("conditional_unanswered", 102);
            put("conditional_not_reachable", 103);
            put("conditional", 104);
            put("conditional_all", 105);
        }
    };

    /**
     * Same codes as the map values; only the unconditional code is used directly, for the fallback
     * when no carrier setup exists.
     */
    private static final int CALLPROVIDER_CF_REASON_UNCONDITIONAL = 100;
    private static final int CALLPROVIDER_CF_REASON_BUSY = 101;
    private static final int CALLPROVIDER_CF_REASON_NO_REPLY = 102;
    private static final int CALLPROVIDER_CF_REASON_NOT_REACHABLE = 103;
    private static final int CALLPROVIDER_CF_REASON_ALL = 104;
    private static final int CALLPROVIDER_CF_REASON_ALL_CONDITIONAL = 105;

    /**
     * Single slot for the action waiting on the binding: a second performAction before the service
     * connects replaces the first, and the slot is cleared after the action runs.
     */
    private Runnable mActionRunnable;

    /**
     * Stores collaborators only; no binding happens here, it starts on the first service-based
     * request.
     */
    public CallForwardManager(Context context, String deviceID, ICallForwardListener listener, CallForwardSetup callForwardingSetup, MultiSimCallForwardManager.SimState simstate) {
        this.mContext = context;
        this.deviceID = deviceID;
        mListener = listener;
        this.simstate = simstate;
        mCallForwardingSetup = callForwardingSetup;

        Log.d(TAG, "CallForwardManager :: simstate ["+simstate+"]");
    }

    /**
     * Entry point for turning forwarding on (non-empty number) or off (empty or null number). With
     * a carrier setup, multi-SIM special cases come first and then the setup's CF type picks USSD,
     * SS or ARS; without one, the isSamsungDevice check picks SS unconditional or dialing the
     * fixed codes. Results arrive later through the listener, except on the ARS path, where
     * success is reported before dialing.
     */
    public void startsetCallForwarding(String phoneNumber){
        String number = phoneNumber;
        CommonUtils.printPhoneNumber(TAG, "startsetCallForwarding", phoneNumber);
        // Must be set before any branch, because the callback and the ARS and error paths all read
        // this flag.
        activateCF = !TextUtils.isEmpty(phoneNumber);

        if(mCallForwardingSetup != null){
            Log.d(TAG, "startsetCallForwarding for:" + mCallForwardingSetup);
            if(mCallForwardingSetup.getCfSupport()){
                // Only when multi-SIM is checked for this device are the primary-number and
                // category-"4" shortcuts considered; otherwise the CF type alone decides.
                boolean isMultiSimChecked = StatusUtils.isMultiSimChecked(mContext, deviceID);
                //primary
                if(isMultiSimChecked) {
                    String primaryNumber = mCallForwardingSetup.getPrimaryNum();

                    // A stored primary number other than the "none" placeholder is sent as the
                    // USSD string itself, ignoring phoneNumber, so on and off requests both send
                    // the same string here.
                    if (!TextUtils.isEmpty(primaryNumber) && !primaryNumber.equals("none")) {
                        Log.d(TAG, "startsetCallForwarding, DO Special case for Primary Number feature [" + primaryNumber + "]");
                        startsetCallForwardingNumberViaUSSD(primaryNumber);
                        return;
                    } else {
                        String category = mCallForwardingSetup.getMultiSimCategory();

                        // Both the isSKTCarrier check and multi-SIM category "4" are needed for
                        // the broadcast path; it returns early so no service binding or dial
                        // happens.
                        if ( (isSKTCarrier()) && "4".equalsIgnoreCase(category) ) {
                            Log.d(TAG, "startsetCallForwarding, T Share case");
                            startsetCallForwardingTShare(phoneNumber);
                            return;
                        }
                    }
                }

                // The type string must be exactly "USSD", "SS" or "ARS" (case-sensitive); anything
                // else is only logged and the listener hears nothing.
                String type = mCallForwardingSetup.getCfType();
                Log.d(TAG, "startsetCallForwarding, callForwardingSetup.getCfType() = " + type);

                if("USSD".equals(type)){
                    Log.d(TAG, "startsetCallForwarding, current HostDevice supports USSD type");
                    Log.d(TEST_TAG, "USSD type");
                    // The setup's templates supply the USSD string: the enable template gets
                    // "NUMBER" replaced with the target number, the disable template is sent as
                    // is.
                    if(activateCF){
                        String fwdNum = mCallForwardingSetup.getFwdNum();
                        Log.d(TAG, "startsetCallForwarding, type is USSD and callForwardingSetup.getFwdNum() = " + fwdNum);
                        startsetCallForwardingNumberViaUSSD(fwdNum.replace("NUMBER", phoneNumber));
                    }else{
                        String disableNum = mCallForwardingSetup.getDisableNum();
                        Log.d(TAG, "startsetCallForwarding, type is USSD and callForwardingSetup.getDisableNum() = " + disableNum);
                        startsetCallForwardingNumberViaUSSD(disableNum);
                    }

                }else if("SS".equals(type)) {
                    Log.d(TAG, "startsetCallForwarding, current HostDevice supports SS type");
                    Log.d(TEST_TAG, "SS type");
                    String carrierReq = mCallForwardingSetup.getCarrierReq();
                    Log.d(TAG, "startsetCallForwarding, current HostDevice callForwardingSetup.getCarrierReq() = " + carrierReq);

                    // A known requirement string sends the mapped reason code; otherwise the
                    // service's default set call is used without a reason.
                    if(CF_REASON_MAP.containsKey(carrierReq)){
                        startsetCallForwardingNumberWithReason(phoneNumber, CF_REASON_MAP.get(carrierReq));
                    }else {
                        startsetCallForwardingNumber(phoneNumber);
                    }

                }else if("ARS".equals(type)){
                    Log.d(TAG, "startsetCallForwarding, current HostDevice supports ARS type");
                    Log.d(TEST_TAG, "ARS type");

                    // Dialing a code while the SIM's call state is not idle is refused with error
                    // code 4 and no call is placed.
                    if(!isIdleCallStateBySimID()){
                        Log.d(TAG, "startsetCallForwarding, call is in RINGING state");
                        mListener.onSetCallForwardError(deviceID, activateCF, 4);
                    } else{
                        Log.d(TAG, "startsetCallForwarding, call is in Idle state");
                        // Success is reported right away because the dial path has no result
                        // callback; the outcome of the dialed code is never checked here.
                        mListener.onSetCallForwardSuccess(deviceID, phoneNumber, activateCF, new int[] { 0 });
                        Log.d(TAG, "startsetCallForwarding, success responce was done, let's start ARS");

                        if(activateCF){
                            String fwdNum = mCallForwardingSetup.getFwdNum();
                            // Numbers with a leading "+" are normalized only when not roaming;
                            // while roaming, the "+" form is kept in the dialed string.
                            if (!isNetworkRoamingBySimID() && phoneNumber.startsWith("+")) {
                                number = TelephonyHelper.normalizeNumber(mContext, phoneNumber);
                                CommonUtils.printPhoneNumber(TAG, "FIELD_CF_TYPE_ARS not roaming -> normalized number - xxxxxxx", number);
                            }
                            Log.d(TAG, "startsetCallForwarding, type is ARS and callForwardingSetup.getFwdNum() = " + fwdNum);
                            // "#" must be percent-encoded before it goes into a tel: URI,
                            // otherwise it would be read as a fragment; e.g. template
                            // "**21*NUMBER#" becomes "**21*NUMBER%23" and, with number 5550100,
                            // dials "**21*5550100%23".
                            String fwdNumArs = fwdNum.replaceAll("#", Uri.encode("#"));
                            setARSType(fwdNumArs.replace("NUMBER", number));

                        } else{
                            String disableNum = mCallForwardingSetup.getDisableNum();
                            Log.d(TAG, "startsetCallForwarding, type is ARS and callForwardingSetup.getDisableNum() = " + disableNum);
                            String disableNumArs = disableNum.replaceAll("#", Uri.encode("#"));
                            setARSType(disableNumArs);
                        }
                    }
                }else{
                    Log.e(TAG, "startsetCallForwarding, Abnormal type of CF = " + type);
                }
            }else {
                Log.e(TAG, "startsetCallForwarding, Call Fowarding is disabled for current Carrier");
            }
        }else {
            // Without any carrier setup, the isSamsungDevice check decides between the remote
            // service with the unconditional reason (100) and dialing the fixed enable/disable
            // codes below.
            if (SharedCommonUtils.isSamsungDevice()) {
                Log.e(TAG, "startsetCallForwarding, CallForwardSetup is NULL, set SS type callforwarding");
                startsetCallForwardingNumberWithReason(phoneNumber, CALLPROVIDER_CF_REASON_UNCONDITIONAL);
            } else {
                Log.d(TAG, "Phone is not samsung devices. startsetCallForwarding, current HostDevice supports ARS type");
                Log.d(TEST_TAG, "ARS type");

                // Same idle-check, early success report and "#" encoding as the ARS branch above,
                // but with the class constants instead of setup templates.
                if (!isIdleCallStateBySimID()) {
                    Log.d(TAG, "startsetCallForwarding, call is in RINGING state");
                    mListener.onSetCallForwardError(deviceID, activateCF, 4);
                } else {
                    Log.d(TAG, "startsetCallForwarding, call is in Idle state");
                    mListener.onSetCallForwardSuccess(deviceID, phoneNumber, activateCF, new int[]{0});
                    Log.d(TAG, "startsetCallForwarding, success responce was done, let's start ARS");

                    if (activateCF) {
                        String fwdNum = NO_SAMSUNG_CALLFWD_ENABLE;
                        if (!isNetworkRoamingBySimID() && phoneNumber.startsWith("+")) {
                            number = TelephonyHelper.normalizeNumber(mContext, phoneNumber);
                            CommonUtils.printPhoneNumber(TAG, "FIELD_CF_TYPE_ARS not roaming -> normalized number - xxxxxxx", number);
                        }
                        Log.d(TAG, "startsetCallForwarding, type is ARS and callForwardingSetup.getFwdNum() = " + fwdNum);
                        String fwdNumArs = fwdNum.replaceAll("#", Uri.encode("#"));
                        setARSType(fwdNumArs.replace("NUMBER", number));

                    } else {
                        String disableNum = NO_SAMSUNG_CALLFWD_DISABLE;
                        Log.d(TAG, "startsetCallForwarding, type is ARS and callForwardingSetup.getDisableNum() = " + disableNum);
                        String disableNumArs = disableNum.replaceAll("#", Uri.encode("#"));
                        setARSType(disableNumArs);
                    }
                }
            }
        }
        Log.d(TAG, "startsetCallForwarding, ends");
    }
    /**
     * Queries the current forwarding number; only the SS path (or the no-setup path when the
     * isSamsungDevice check passes) can answer, while ARS, USSD and non-matching devices get an
     * immediate onGetCallForwardError.
     */
    public void startgetCallForwarding() {
        if(mCallForwardingSetup == null){
            // The null-setup case returns here so that the setup's getters below are never called
            // on null.
            if (SharedCommonUtils.isSamsungDevice()) {
                Log.e(TAG, "startgetCallForwarding() - CallForwardSetup is NULL, set SS type callforwarding");
                startgetCallForwardingNumberWithReason(CALLPROVIDER_CF_REASON_UNCONDITIONAL);
            } else {
                Log.e(TAG, "startgetCallForwarding() - does not support GET phone number for ARS");
                mListener.onGetCallForwardError(deviceID);
            }
            return;
        }

        Log.d(TAG, "startgetCallForwarding() - mCallForwardingSetup : " + mCallForwardingSetup);
        // Unsupported forwarding returns silently, with no listener callback.
        if(!mCallForwardingSetup.getCfSupport()){
            return;
        }

        String cfType = mCallForwardingSetup.getCfType();
        Log.d(TAG, "startgetCallForwarding() - cfType : " + cfType);

        if("ARS".equals(cfType) ||
                "USSD".equals(cfType)){
            Log.e(TAG, "startgetCallForwarding() - does not support GET phone number for " + cfType);
            mListener.onGetCallForwardError(deviceID);
        } else if("SS".equals(cfType)) {
            String carrierReq = mCallForwardingSetup.getCarrierReq();
            Log.d(TAG, "startgetCallForwarding() - carrierReq : " + carrierReq);
            // Multi-SIM devices that also support primary standby are only queried when both MCC
            // and MNC of host and wearable match; on a mismatch no request is sent and the
            // listener is not notified.
            if(CF_REASON_MAP.containsKey(carrierReq)){
                boolean isSupportCallForwardMultiSim = StatusUtils.isSupportFeatureHost(deviceID,
                        "support.callforward.multisim");
                boolean isCheckedMultiSim = CallforwardingUtil.getIsCheckedMultiSim(deviceID);

                if (isSupportCallForwardMultiSim && isCheckedMultiSim) {
                    boolean isSupportPrimaryStandby = StatusUtils.isSupportFeatureHost(deviceID,
                            "support.callforward.primary");

                    if (isSupportPrimaryStandby) {
                        // before setting primary device, it needs to check carrier of both device
                        Log.d(TAG, "before setting primary device, it needs to check carrier of both device");
                        String hostMCC = mCallForwardingSetup.getMcc();
                        String hostMNC = mCallForwardingSetup.getMnc();

                        String wearableMCC = CallforwardingUtil.getWearableMCC(deviceID);
                        String wearableMNC = CallforwardingUtil.getWearableMNC(deviceID);

                        Log.d(TAG, "hostMCC : " + hostMCC + ", hostMNC : " + hostMNC);
                        Log.d(TAG, "wearableMCC : " + wearableMCC + ", wearableMNC : " + wearableMNC);

                        boolean isEqualsMCC = CallforwardingUtil.compareValue(hostMCC, wearableMCC);
                        boolean isEqualsMNC = CallforwardingUtil.compareValue(hostMNC, wearableMNC);

                        if(isEqualsMCC == true && isEqualsMNC == true){
                            startgetCallForwardingNumberWithReason(CF_REASON_MAP.get(carrierReq));
                        }

                    } else {
                        startgetCallForwardingNumberWithReason(CF_REASON_MAP.get(carrierReq));
                    }
                } else {
                    startgetCallForwardingNumberWithReason(CF_REASON_MAP.get(carrierReq));
                }
            } else {
                startgetCallForwardingNumber();
            }
        } else {
            Log.e(TAG, "startgetCallForwarding() - Abnormal cfType : " + cfType);
        }
    }

    /**
     * Runs the parked action only when both an action and a connected service exist, then clears
     * the slot so the same action never runs twice; called from performAction and from
     * onServiceConnected, whichever comes second.
     */
    private void _startActionIfPossible() {
        if(mActionRunnable != null && mIRemoteService != null) {
            mActionRunnable.run();
            mActionRunnable = null;
        }
    }

    /**
     * If the service is already bound the action runs at once; otherwise it waits for
     * onServiceConnected.
     */
    private void performAction(Runnable r) {
        mActionRunnable = r;
        _startActionIfPossible();
    }

    /**
     * Bridges the asynchronous bind: connecting publishes the proxy and releases the pending
     * action, disconnecting clears the proxy so the next request binds again.
     */
    ServiceConnection mCFServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "CallFoward Service Connected..");

            // Wraps the raw binder in the generated AIDL proxy; the parked Runnables call
            // mIRemoteService directly and rely on this being set first.
            mIRemoteService = ICallForwardingInterface.Stub.asInterface(service);
            _startActionIfPossible();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "CallFoward Service Disconnected");
            // The pending action, if any, is kept and runs after a later successful connection.
            mIRemoteService = null;
        }
    };

    /**
     * Each start* request below follows the same order: bind if needed, then park a Runnable that
     * makes the remote call with callBack as the result sink. A RemoteException is only printed,
     * so the listener is not told and the binding stays open.
     */
    private void startsetCallForwardingNumber(final String phoneNumber) {
        CommonUtils.printPhoneNumber(TAG, "startsetCallForwardingNumber", phoneNumber);
        startCallForwardService();
        performAction(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d(TAG, "mIRemoteService.setCallForwardingNumber");
                    // Passes the slot number so the service applies the change to the chosen SIM.
                    mIRemoteService.setCallForwardingNumber(callBack, phoneNumber, simstate.value());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Like startsetCallForwardingNumber but also passes one of the reason codes 100 to 105.
     */
    private void startsetCallForwardingNumberWithReason(final String phoneNumber, final int reason ) {
        CommonUtils.printPhoneNumber(TAG, "startsetCallForwardingNumberWithReason reason ="+reason, phoneNumber);
        startCallForwardService();
        performAction(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d(TAG, "mIRemoteService.startsetCallForwardingNumberWithReason");
                    mIRemoteService.setCallForwardingNumberWithReason(callBack, phoneNumber, reason, simstate.value());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Reason-less query; the answer comes back as MESSAGE_GET_CALLFORWARDING in callBack.
     */
    private void startgetCallForwardingNumber() {
        Log.d(TAG, "startgetCallForwardingNumber");
        startCallForwardService();
        performAction(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d(TAG, "mIRemoteService.getCallForwardingNumber");
                    mIRemoteService.getCallForwardingNumber(callBack, simstate.value());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Query for one reason code, used for the SS carriers in CF_REASON_MAP and for the no-setup
     * fallback with 100.
     */
    private void startgetCallForwardingNumberWithReason(final int reason) {
        Log.d(TAG, "startgetCallForwardingNumberWithReason, reason [" + reason + "]" );
        startCallForwardService();
        performAction(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d(TAG, "mIRemoteService.getCallForwardingNumberWithReason");
                    mIRemoteService.getCallForwardingNumberWithReason(callBack, reason, simstate.value());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Sends the string as a USSD request; unlike the other calls no slot is passed, and the reply
     * arrives as MESSAGE_SET_CALLFORWARDING_USSD.
     */
    private void startsetCallForwardingNumberViaUSSD(final String phoneNumber) {
        CommonUtils.printPhoneNumber(TAG, "startsetCallForwardingNumberViaUSSD", phoneNumber);
        startCallForwardService();
        performAction(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d(TAG, "mIRemoteService.setCallForwardingNumberUSSD");
                    mIRemoteService.setCallForwardingNumberUSSD(callBack, phoneNumber);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Binds only when no proxy is held, so repeated requests while connected reuse the same
     * binding; the intent names an explicit component of the external call-provider package.
     */
    private void startCallForwardService() {
        Log.d(TAG, "Bind CF Service mIRemoteService = " + mIRemoteService);

        if (mIRemoteService == null) {
            Intent intent = new Intent(CALLPROVIDER_CF_SERVICE);
            intent.setComponent(new ComponentName(
                    "com.samsung.accessory.callprovider",
                    "com.samsung.accessory.callprovider.CallForwardingService"));
            // BIND_AUTO_CREATE starts the service if needed; a false result is only logged and the
            // parked action then never runs.
            boolean result = mContext.bindService(intent, mCFServiceConnection, Context.BIND_AUTO_CREATE);
            Log.d(TAG, "Bind CF Service, res [" +result+ "]");
        }
    }
    /**
     * Called after each handled result; it clears the proxy so the next request binds again, and
     * does nothing if the service already disconnected.
     */
    private void stopCallForwardService() {
        Log.d(TAG, "Unbind CF Service mIRemoteService = "+mIRemoteService);
        if(mIRemoteService != null){
            Log.d(TAG, "Unbind Service stopService");
            mContext.unbindService(mCFServiceConnection);
            mIRemoteService = null;
        }

    }

    // CF Callback interface
    private final ICallForwardingCallbackInterface.Stub callBack = new ICallForwardingCallbackInterface.Stub() {
        // Handles each result Bundle: reads the message type, compares returned numbers with the
        // wearable's own number, reports through the listener, then unbinds. A null Bundle is
        // ignored entirely, including the unbind.
        @Override
        public void result(Bundle bundle) throws RemoteException {
            Log.v(TAG, "ICallForwardingCallbackInterface :: result starts");
            if (bundle != null) {
                // Bundle.getInt returns 0 when the key is missing, so a Bundle without a type is
                // handled as MESSAGE_GET_CALLFORWARDING.
                int msg = bundle.getInt(TYPE_INPUT);
                Log.v(TAG, "ICallForwardingCallbackInterface :: result message = " + msg);
                String wearableNumber = CallforwardingUtil.getWearableNumber(deviceID);
                CommonUtils.printPhoneNumber(TAG, "ICallForwardingCallbackInterface::wearableNumber", wearableNumber);
                // The stored wearable number may end in "*", which is stripped before comparing,
                // e.g. "5550100*" compares as "5550100".
                String remoteNumber = checkEndsStar(wearableNumber);

                if (msg == MESSAGE_GET_CALLFORWARDING){
                    String resultNumber = bundle.getString(EXTRA_PHONENUMBER);
                    CommonUtils.printPhoneNumber(TAG, "MESSAGE_GET_CALLFORWARDING::resultNumber", resultNumber);

                    // An empty reply or the literal "FAILED" counts as forwarding off: the slot's
                    // stored state is reset to 0 and a get error is reported.
                    if(TextUtils.isEmpty(resultNumber) || "FAILED".equals(resultNumber)) {
                        updateDeactivateSIMState();
                        mListener.onGetCallForwardError(deviceID);
                    } else {
                        // The forwarding number counts as found only when it matches the
                        // wearable's number; forwarding to any other target is treated like
                        // forwarding off.
                        if(TelephonyHelper.compare(mContext, resultNumber, remoteNumber)){
                            mListener.onGetCallForwardSuccess(deviceID, resultNumber,
                                    new int[] { 0 });
                        } else {
                            updateDeactivateSIMState();
                            mListener.onGetCallForwardError(deviceID);
                        }
                    }
                } else if(msg == MESSAGE_SET_CALLFORWARDING){
                    String resultNumber = bundle.getString(EXTRA_PHONENUMBER);
                    CommonUtils.printPhoneNumber(TAG, "MESSAGE_SET_CALLFORWARDING::resultNumber" , resultNumber);
                    // For set results, "FAILED" gives error 2, a switch-off is accepted with any
                    // other reply, and a switch-on must echo the wearable's number or it gives
                    // error 5.
                    if("FAILED".equals(resultNumber)){
                        mListener.onSetCallForwardError(deviceID, activateCF, 2);

                    } else {
                        if (!activateCF) {
                            mListener.onSetCallForwardSuccess(deviceID, resultNumber, activateCF,
                                    new int[] { 0 });
                        } else {
                            if(TelephonyHelper.compare(mContext, resultNumber, remoteNumber)) {
                                mListener.onSetCallForwardSuccess(deviceID, resultNumber, activateCF,
                                        new int[]{0});
                            } else {
                                mListener.onSetCallForwardError(deviceID, activateCF, 5);
                            }
                        }
                    }

                } else if(msg == MESSAGE_TIMEOUT_GET){
                    Log.d(TAG, "MESSAGE_TIMEOUT_GET");
                    mListener.onGetCallForwardError(deviceID);
                } else if(msg == MESSAGE_TIMEOUT_SET){
                    Log.d(TAG, "MESSAGE_TIMEOUT_SET");
                    mListener.onSetCallForwardError(deviceID, activateCF, 2);
                }else if(msg == MESSAGE_SET_CALLFORWARDING_USSD){
                    String resultNumber = bundle.getString(EXTRA_PHONENUMBER);
                    CommonUtils.printPhoneNumber(TAG, "MESSAGE_SET_CALLFORWARDING_USSD resultNumber" , resultNumber);
                    // For USSD replies only emptiness is checked first; the text is then validated
                    // per carrier, and carriers without a parser accept any non-empty reply.
                    if(TextUtils.isEmpty(resultNumber)){
                        mListener.onSetCallForwardError(deviceID, activateCF, 2);
                    } else{
                        // The isNTTCarrier path uses PhoneUtilsJpn to parse the reply; a null
                        // parse result is treated as failure with error 2.
                        if (isNTTCarrier()) {
                            String parseUSSDResult = (String) PhoneUtilsJpn.parseUSSD(mContext, resultNumber);
                            Log.d(TAG, "NTT carrier has [" + parseUSSDResult + "]");
                            if (parseUSSDResult == null) {
                                mListener.onSetCallForwardError(deviceID, activateCF, 2);
                            } else {
                                mListener.onSetCallForwardSuccess(deviceID, resultNumber, activateCF,
                                        new int[]{0});
                            }
                        } else {
                            // Other carriers are looked up by the setup's carrier name; a
                            // registered parser that returns null means failure.
                            if( PrimaryUSSDResponceParserUtils.isExistKey(mCallForwardingSetup.getCarrier()) ) {
                                String resultParseUSSDResult = (String) PrimaryUSSDResponceParserUtils.parseUSSD(mContext, resultNumber, mCallForwardingSetup.getCarrier());
                                Log.d(TAG, "resultParseUSSDResult has value [" + resultParseUSSDResult + "]");
                                if (resultParseUSSDResult == null) {
                                    mListener.onSetCallForwardError(deviceID, activateCF, 2);
                                } else {
                                    mListener.onSetCallForwardSuccess(deviceID, resultNumber, activateCF,
                                            new int[]{0});
                                }
                            } else {
                                mListener.onSetCallForwardSuccess(deviceID, resultNumber, activateCF,
                                        new int[]{0});
                            }
                        }
                    }
                }else if(msg == MESSAGE_TIMEOUT_SET_USSD){
                    Log.d(TAG, "MESSAGE_TIMEOUT_SET_USSD");
                    mListener.onSetCallForwardError(deviceID,  activateCF, 2);
                }
                // Runs for every non-null Bundle, including unrecognized types, so each result
                // ends the binding.
                stopCallForwardService();
            }
        }
    };

    /**
     * Writes 0 to the stored forwarding state of this instance's slot: SLOT2 goes to SIM 2, every
     * other slot value to SIM 1.
     */
    private void updateDeactivateSIMState() {
        if(simstate == MultiSimCallForwardManager.SimState.SLOT2){
            StatusUtils.updateCallForwardingStateSim2(deviceID, 0);
        }else {
            StatusUtils.updateCallForwardingStateSim1(deviceID, 0);
        }
    }
    /**
     * Places a call to the given code through the telecom package on this slot, with extras
     * marking it as a forwarding setting; the caller has already encoded "#". A missing activity
     * is only logged, and the listener was already told success.
     */
    private void setARSType(String recevingNumber) {
        int simId = simstate.value();
        CommonUtils.printPhoneNumber(TAG, "setARSType() - simId : " + simId, recevingNumber);

        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + recevingNumber));
        intent.setPackage("com.android.server.telecom");
        // Needed because the context may not be an Activity; starting an activity from another
        // context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("simSlot", simId);
        intent.putExtra("origin", "us_cdma_call_fowarding_setting");
        intent.putExtra("extra_by_pass", true);
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "can not find activity - intent : " + intent);
        }
    }

    /**
     * When the modem value is "1", slot 1 gets null and slot 2 gets the default TelephonyManager;
     * otherwise slot 1 gets it and getTMSim2 returns null. Only the default manager is handed out.
     */
    public static TelephonyManager getTMSim1(){
        Log.d(TAG, "getTMSim1()");
        TelephonyManager tm1 = (TelephonyManager) HMApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        if(isSim2OnlyIn1ModemPhone()){
            Log.d(TAG, "DUAL MODEL with 1 modem, has sim card in SLOT 2 only");
            tm1 = null;
        }
        return tm1;
    }
    public static TelephonyManager getTMSim2(){
        Log.d(TAG, "getTMSim2()");
        TelephonyManager tm2 = null;

        if(isSim2OnlyIn1ModemPhone()){
            Log.d(TAG, "DUAL MODEL with 1 modem, has sim card in SLOT 2 only");
            tm2 = (TelephonyManager) HMApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        }
        return tm2;
    }

    /**
     * Compares the modem property string from CommonUtils with "1"; used by both slot getters so
     * they always disagree on which slot gets the manager.
     */
    private static boolean isSim2OnlyIn1ModemPhone(){
        return ("1".equals(CommonUtils.get2ModemValue()));
    }
    /**
     * Only SIM_STATE_READY counts as present; null managers and absent, locked or other states
     * give false.
     */
    public static boolean isSimExists(TelephonyManager tm) {
        Log.d(TAG, "isSimExists for TM = " + tm);
        boolean isSimExist = false;
        if (tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY){
            isSimExist = true;
        }
        Log.d(TAG, "isSimExists result ["+ isSimExist +"]" );

        return isSimExist;
    }

    /**
     * The slot-specific check used before dialing; it asks LMultiSimManager rather than a
     * TelephonyManager passed in.
     */
    private boolean isIdleCallStateBySimID() {
        boolean isIdle = LMultiSimManager.isIdleCallState(simstate.value());
        Log.d(TAG, "isIdleCallStateBySimID() - simstate : " + simstate + ", res : " + isIdle);
        return isIdle;
    }
    /**
     * A null manager counts as not idle, so a missing slot blocks dialing.
     */
    public static boolean isIdleCallState(TelephonyManager tm) {
        boolean isIdleState = (tm != null && tm.getCallState() == TelephonyManager.CALL_STATE_IDLE);
        Log.d(TAG, "isIdleCallState() - res : " + isIdleState);
        return isIdleState;
    }

    /**
     * Chooses whether a "+" number is normalized before dialing; only the non-roaming case
     * normalizes.
     */
    private boolean isNetworkRoamingBySimID() {

        boolean roaming = LMultiSimManager.isNetworkRoaming(simstate.value());
        Log.d(TAG, "isNetworkRoamingBySimID - simstate : " + simstate + ", res : " + roaming);
        return roaming;
    }
    /**
     * False for a null manager or when the network reports no roaming.
     */
    public static boolean isNetworkRoaming(TelephonyManager tm) {
        Log.d(TAG, "isNetworkRoaming for TM = " + tm);
        boolean isRoaming = false;
        if (tm != null && tm.isNetworkRoaming()) {
            isRoaming = true;
        }
        Log.d(TAG, "isNetworkRoaming result [" + isRoaming + "]");

        return isRoaming;
    }

    /**
     * Returns "none" for a null manager or a SIM that is not ready, and also for phone types other
     * than GSM, CDMA or SIP.
     */
    public static String getPhoneType(TelephonyManager tm) {
        Log.d(TAG, "getPhoneType for TM = " + tm);
        String phoneType = "none";
        if (tm != null) {
            if (isSimExists(tm)) {
                int phoneTypeInt = tm.getPhoneType();
                if (phoneTypeInt == TelephonyManager.PHONE_TYPE_GSM) {
                    phoneType = "GSM";
                } else if (phoneTypeInt == TelephonyManager.PHONE_TYPE_CDMA) {
                    phoneType = "CDMA";
                } else if (phoneTypeInt == TelephonyManager.PHONE_TYPE_SIP) {
                    phoneType = "SIP";
                }
            }

        }
        Log.d(TAG, "getPhoneType result [" + phoneType + "]");
        return phoneType;
    }

    /**
     * "none" means no manager or no ready SIM; otherwise the line-1 number as the platform reports
     * it.
     */
    public static String getPhoneNumber(TelephonyManager tm) {
        Log.d(TAG, "getPhoneNumber for TM = " + tm);
        String number = "none";
        if(tm != null){
            boolean isSimExists = isSimExists(tm);
            if(isSimExists){
                number =  tm.getLine1Number();
            }
        }
        CommonUtils.printPhoneNumber(TAG, "getPhoneNumber", number);

        return number;
    }

    /**
     * Reads the global airplane-mode setting, with 0 (off) as the default when it is unset.
     */
    public static boolean isAirplaneModeOn(Context context) {
        return Settings.Global.getInt(context.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * Both carrier checks are null-safe on the setup and compare the exact, case-sensitive carrier
     * string.
     */
    private boolean isSKTCarrier() {
        Log.d(TAG, "isSKTCarrier starts");
        boolean isCarrierSKT = mCallForwardingSetup != null && "SKT".equals(mCallForwardingSetup.getCarrier());
        Log.d(TAG, "isSKTCarrier ends ["+ isCarrierSKT +"]");
        return isCarrierSKT;
    }

    private boolean isNTTCarrier() {
        Log.d(TAG, "isNTTCarrier starts");
        boolean isCarrrierNTT = mCallForwardingSetup != null && "NTT".equals(mCallForwardingSetup.getCarrier());
        Log.d(TAG, "isNTTCarrier ends ["+ isCarrrierNTT +"]");
        return isCarrrierNTT;
    }

    /**
     * Asks the external app by permission-protected broadcast to route calls to "gear" (number
     * given) or "mobile" (empty number); no reply is awaited and no listener callback is made
     * here.
     */
    private void startsetCallForwardingTShare(String phoneNumber) {
        CommonUtils.printPhoneNumber(TAG, "startsetCallForwardingTShare", phoneNumber);
        activateCF = !TextUtils.isEmpty(phoneNumber);

        Intent intent = new Intent();
        String selectGear = activateCF ? "gear" : "mobile";
        intent.putExtra("select", selectGear);
        intent.setAction("com.android.gear.tshare.forward.request");
        BroadcastHelper.sendBroadcast(mContext, intent, "com.sk.vas.tshare.permission.SELECT_DIVICE");

        // Clears the shared in-progress flag right away, since nothing here waits for a result.
        MultiSimCallForwardManager.isProgress = false;

        // 1 * 60 * 1000 ms is one minute; after that a failure-notification broadcast for this
        // device ID is sent, and this class never removes the posted Runnable.
        mTshareHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "mTshareHandler() - send UHM.ACTION_SHOW_FAILED_TSHARE_NOTIFICATION");
                Bundle data = new Bundle();
                data.putString("deviceid", deviceID);
                Intent intent = new Intent(INTENT_FAILED_TSHARE_ACTION);
                intent.putExtras(data);
                BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), intent);
            }
        }, 1 * 60 * 1000); // milliseconds
    }

    /**
     * Removes one trailing "*" only; "555**" becomes "555*". A number without it is returned
     * unchanged.
     */
    private String checkEndsStar(String remoteNumber){
        if(remoteNumber.endsWith("*")){
            Log.d(TAG, "Gear number ends with *");
            remoteNumber = remoteNumber.substring(0, remoteNumber.length()-1);
        }
        return remoteNumber;
    }

    /**
     * Looks up the carrier setup for the given MCC/MNC through the CallForwardParser singleton and
     * returns its carrier name, or null when none matches.
     */
    public static String getSIMCarrier(String deviceId, String mcc, String mnc) {

        Log.d(TAG, "getSIMCarrier() - mcc : " + mcc + ", mnc : " + mnc);

        String carrier = null;
        CallForwardSetup setupWatch = CallForwardParser.getInstance().getCallForwardSetupSIM(mcc,mnc);
        if (setupWatch == null) {
            Log.e(TAG, "setupSim is null");
        } else {
            carrier = setupWatch.getCarrier();
        }

        return carrier;
    }

    /**
     * Broadcasts the login value to the external forwarding app, limited to receivers holding the
     * same permission used for forwarding requests.
     */
    public static void sendLoginStateToTshare(Context context, int loginValue) {
        Log.d(TAG, "sendLoginStateToTshare()");
        Intent intent = new Intent("com.android.gear.tshare.forward.setloginstate");
        intent.putExtra("login_state", loginValue);
        String permission = "com.sk.vas.tshare.permission.SELECT_DIVICE";
        BroadcastHelper.sendBroadcast(context, intent, permission);
    }
}
