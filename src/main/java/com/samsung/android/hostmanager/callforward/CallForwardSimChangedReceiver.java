/*
 * Reacts to SIM state broadcasts and accepts only the ABSENT, READY and LOADED states. When
 * preferences are locked, it queues the state to run after unlock instead of handling it now.
 * Otherwise it either hands the change to the call forwarding flow, for a connected watch without
 * eSIM2 activation support, or updates the IMSI primary device record, operator info and the SIM
 * change notification. A READY broadcast stores a boolean under
 * "pref_sim_change_state"/"key_state", and a later LOADED broadcast reads it back to decide
 * whether to redo that work. Paths that reach the end send a MGR_SIM_STATE_CHANGED_IND JSON
 * message.
 */
package com.samsung.android.hostmanager.callforward;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.eSimManager.EsimUtil;
import com.samsung.android.hostmanager.eSimManager.HMeSIMManager;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.hostmanager.eSimManager.notification.EsimNotification;
import com.samsung.android.hostmanager.jsoncontroller.CFJSONReceiver;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.service.HMSetupHandler;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;
import com.samsung.android.uhm.framework.appregistry.GmContentProviderContract;

import org.json.JSONObject;

/**
 * Receives the SIM state intent and keeps no fields besides the log tag, so every decision comes
 * from the intent, preferences and singletons read during onReceive.
 */
public class CallForwardSimChangedReceiver extends BroadcastReceiver {
    private static final String TAG = CallForwardSimChangedReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        final Context appContext = HMApplication.getAppContext();
        EsimLog.d(TAG, "onReceive() - action : " + action);

       /*
        * Only the external SIM_STATE_CHANGED intent is handled, not the app internal one.
        */
        if ("android.intent.action.SIM_STATE_CHANGED".equals(action)) {
            if (!"com.samsung.android.hostmanager.action.SIM_STATE_CHANGED".equals(action)) {
                Bundle extras = intent.getExtras();
                // The state string comes from the "ss" extra. Any other value, including a missing
                // one, returns before any preference or device state is touched.
                String simState = extras.getString("ss");
                EsimLog.d(TAG, "sim change ss value : " + simState);
                if (!"ABSENT".equals(simState)
                        && !"READY".equals(simState)
                        && !"LOADED".equals(simState)) {
                    EsimLog.d(TAG, "Apart from ABSENT, READY and LOADED, no other states are allowed.");
                    return;
                }
                if (appContext == null) {
                    EsimLog.e(TAG, "onReceive() - context is null.");
                    return;
                }

                // When locked, the state is saved as "task_sim_changed" for replay after unlock.
                // When unlocked, any queued task of that name is removed because the current
                // broadcast is handled now.
                if (EsimUtil.isPreferenceLocked(appContext)) {
                    EsimLog.d(TAG, "onReceive() - preference is locked. add task");
                    EsimUtil.addTaskAfterUnlocked(appContext, "task_sim_changed", simState);
                    return;
                } else {
                    EsimUtil.removeTaskAfterUnlocked(appContext, "task_sim_changed");
                }

                // gearId is looked up even when no watch is connected, and the later IMSI, status
                // and JSON steps still use it.
                String gearId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
                boolean isBTConnection = ICHostManager.getInstance().isBTConnection(gearId);
                boolean isSCSConnection = ICHostManager.getInstance().isSCSConnection(gearId);
                EsimLog.d(TAG, "onReceive() - isBTConnection : " + isBTConnection + ", isSCSConnection : " + isSCSConnection);

                boolean isSupportESIM2Activation = false;
                // isSupportESIM2Activation is only evaluated on a BT or SCS connection. When
                // disconnected it stays false, which later blocks both the operator info request
                // and the SIM change notification.
                if(isBTConnection || isSCSConnection){
                    CFJSONReceiver.getInstance().handleWearableConnected(gearId);
                    isSupportESIM2Activation = EsimUtil.isSupportESIM2Activation(gearId);

                    if (isSupportESIM2Activation) {
                        EsimLog.d(TAG, "eSIM2 activation is supported.");
                    } else {
                        EsimLog.d(TAG, "eSIM2 activation is NOT supported.");

                        // In the call forwarding case, a SIM info request is sent and message 4047
                        // carrying "deviceId" is posted to HMSetupHandler. The return then skips
                        // all eSIM handling and the final indication message.
                        if(CallforwardingUtil.checkCallforwardingFeature(gearId)) {
                            // Call forwarding case
                            EsimLog.d(TAG, "support call forwarding");
                            CFJSONReceiver.getInstance().sendJsonUpdateSimInfoReqMessage(gearId);
                            Bundle data = new Bundle();
                            Message message = HMSetupHandler.getInstance().obtainMessage(4047);
                            data.putString("deviceId",gearId);
                            message.setData(data);
                            message.sendToTarget();
                            return;
                        }
                    }
                }

                EsimLog.d(TAG, "for esim phase 2. device id = " + gearId);

                // ABSENT clears the primary flag and notifies the app. None of the READY or LOADED
                // blocks match it, so it goes straight to the final indication.
                if ("ABSENT".equals(simState)) {
                    EsimUtil.updateIMSIPrimaryDevice(appContext, gearId, false);
                    HMeSIMManager.getInstance().sendSimChangeEventToApp(gearId);
                }

                if ("READY".equals(simState)) {
                    String mcc = null;
                    String mnc = null;
                    // A NullPointerException while reading the selected slot's MCC/MNC stores
                    // key_state true and ends the call, leaving the work for a later LOADED
                    // broadcast.
                    try {
                        int slotID = EsimUtil.getSelectedSimSlot(appContext);
                        mcc = EsimUtil.getSelectedMcc(slotID);
                        mnc = EsimUtil.getSelectedMnc(slotID);
                    } catch (NullPointerException ex) {
                        updateSharedPrefForSimChangeResult(appContext, true);
                        EsimLog.e(TAG, "cannot get mcc, mnc");
                        return;
                    }

                    // Each early return here stores key_state true, meaning READY processing could
                    // not finish. For example, READY with mnc "00" stores true, so the following
                    // LOADED reads true and runs the block at 134.
                    if (TextUtils.isEmpty(mcc) ||
                            TextUtils.isEmpty(mnc) || mcc.equals("00") || mnc.equals("00")) {
                        EsimLog.e(TAG, "setOperatorInfo() - mcc, mnc is empty : " + mcc + ", " + mnc);
                        updateSharedPrefForSimChangeResult(appContext, true);
                        return;
                    }
                    if (!SharedCommonUtils.isDataNetworkAvailable(appContext)) {
                        EsimLog.d(TAG, "Data connection is not available");
                        updateSharedPrefForSimChangeResult(appContext, true);
                        return;
                    }
                    EsimLog.d(TAG, "Data connection is available");
                    // With data available, key_state is stored false and the same call continues
                    // into the block at 134, so a later LOADED will not repeat it.
                    updateSharedPrefForSimChangeResult(appContext, false);
                }

                // The flag is read only for LOADED and stays false for the other states.
                boolean sim_change_state = false;
                if ("LOADED".equals(simState)) {
                    sim_change_state = PrefUtils.getPreferenceBooleanFromCe(appContext, "pref_sim_change_state", "key_state");
                    EsimLog.d(TAG, "sim change LOADED state value of KEY_SIM_CHANGE_STATE: " + sim_change_state);
                }

                // READY reaches this point only after passing the MCC/MNC and data checks. LOADED
                // reaches it only when the earlier READY left key_state true.
                if ("READY".equals(simState)
                        || ("LOADED".equals(simState) && sim_change_state)) {
                    GmContentProviderContract.Gears.updateESIMStatus(appContext, gearId, 0, 0);
                    MultiSimCallForwardManager.clear();
                    // A count of zero or one takes the single SIM path, where the outcome of
                    // updateIMSIPrimaryDevice decides both key_state and key_sim_change.
                    if(CallforwardingUtil.getPhoneSimCount(appContext, gearId) <= 1) {
                        EsimLog.d(TAG, "One sim exists");
                        boolean result = EsimUtil.updateIMSIPrimaryDevice(appContext, gearId, true);
                        EsimLog.d(TAG, "result : " + result);
                        // A false result stores key_state true so the next LOADED retries. A true
                        // result stores false, and scenario type 1 additionally moves to the
                        // failed screen.
                        if (!result) {
                            updateSharedPrefForSimChangeResult(appContext, true);
                        }else {
                            if (HMeSIMManager.getInstance().getPhoneScenarioType() == 1) {
                                HMeSIMManager.getInstance().moveToFailedScreen();
                            }
                            updateSharedPrefForSimChangeResult(appContext, false);
                        }

                        // key_sim_change holds the update result, so false is stored when the
                        // primary device update failed.
                        PrefUtils.setPreferenceToCe(appContext, "esim_simchange", "key_sim_change", result);

                        // Do request of Operator Info only when it is changed.
                        if (result) {
                            // Operator and one-number info are cleared and a marker string is
                            // written to operator_info_raw_data only after a successful update.
                            EsimUtil.resetOperatorInfo(appContext);
                            EsimUtil.resetOneNumberInfo(appContext);
                            PrefUtils.setPreferenceToCe(appContext, "esim_operator_info", "operator_info_raw_data", "operator_info_need_update_from_sim_changed");

                            // Operator info is requested only over BT, not SCS, and only with
                            // eSIM2 support. Scenario type 2 is set before the request. Without
                            // data, checkNetworkConnectionAfterSIMChange is used in place of the
                            // request.
                            if (isBTConnection && isSupportESIM2Activation) {
                                HMeSIMManager.getInstance().setPhoneScenarioType(2);
                                if(SharedCommonUtils.isDataNetworkAvailable(appContext)) {
                                    HMeSIMManager.getInstance().requestOperatorInfo(gearId);
                                } else {
                                    EsimLog.d(TAG,"Either internet or Gear is not connected so Request Operator Info will not get called.");
                                    EsimUtil.checkNetworkConnectionAfterSIMChange(gearId);
                                }
                            } else {
                                EsimLog.d(TAG, "Either gear is disconnected or the DEVICE_FEATURE_WEARABLE_ESIM2_ACTIVATION is false");
                            }
                        }
                    } else {
                        // The dual SIM path cancels any pending network check and resets the info.
                        // It marks the device primary without checking the result, then stores
                        // key_state false and key_sim_change true regardless.
                        EsimLog.d(TAG, "Dual Sims exist");
                        EsimUtil.cancelNetworkConnectionAfterSIMChange();
                        EsimUtil.resetOperatorInfo(appContext);
                        EsimUtil.resetOneNumberInfo(appContext);
                        EsimUtil.updateIMSIPrimaryDevice(appContext, gearId, true);
                        updateSharedPrefForSimChangeResult(appContext, false);
                        PrefUtils.setPreferenceToCe(appContext, "esim_simchange", "key_sim_change", true);
                        int profileCount = EsimUtil.getESIMProfileCount();
                        // The notification and tip flag need eSIM2 support and at least one eSIM
                        // profile, so a disconnected watch never gets them.
                        if (isSupportESIM2Activation && profileCount > 0) {
                            (EsimNotification.getInstance(EsimNotification.Type.SIM_CHANGE)).create(gearId).show();
                            PrefUtils.setPreferenceToCe(appContext, "esim_simchange", "show_sim_change_tip", true);
                        }
                    }
                }

                // The message is built even when no watch is connected. Note that the MNC is
                // passed before the MCC.
                JSONObject msg = JSONUtil.toJSON(
                        JSONUtil.HMMessage.MGR_SIM_STATE_CHANGED_IND,
                        gearId,
                        SharedCommonUtils.getMNC(appContext),
                        SharedCommonUtils.getMCC(appContext),
                        SharedCommonUtils.getCSC(appContext));

                JSONSender.getInstance().sendNotSecureMessage(msg.toString());
            }
        }
    }
	/**
	 * Writes key_state to credential-encrypted preferences: true asks the next LOADED broadcast to
	 * rerun the SIM change work, and false means it is done.
	 */
	private void updateSharedPrefForSimChangeResult(Context context, boolean value) {
        PrefUtils.setPreferenceToCe(context,"pref_sim_change_state", "key_state", value);
    }
}
