/*
 * Static entry points that pack caller values into a Bundle under fixed keys ("data_type",
 * "data_value", "data_arg1", "data_arg2") and pass it to MessageController with an Action, or
 * schedule Job events for sending tracking data, registration data and deregistration. Each send
 * comes in a delayed form, set 180 seconds ahead, and an "Imm" form set for the current time; both
 * go through a private helper that schedules nothing unless terms are agreed and the AID, PType
 * and PID prefs are all non-empty. sendImmDereg skips that check and resets a pref flag before it
 * schedules.
 */
package com.samsung.android.sdk.ppmt.data;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.sdk.ppmt.PpmtData;
import com.samsung.android.sdk.ppmt.PpmtIap;
import com.samsung.android.sdk.ppmt.PpmtLocation;
import com.samsung.android.sdk.ppmt.processor.MessageController;
import com.samsung.android.sdk.ppmt.schedule.Job;
import com.samsung.android.sdk.ppmt.storage.PrefManager;

import org.json.JSONObject;

public class DataActionTrigger {
    /**
     * Offset in milliseconds added by the delayed send methods: 180 * 1000 = 180000, so a request
     * made at time t is scheduled for t + 180 s.
     */
    private static final long SEND_DELAY_TS = 180 * 1000L;

    public static void saveNSendLocation(Context context, PpmtLocation location) {
        saveNSendTrackingData(context, "lo", location.getData());
    }

    public static void saveNSendIap(Context context, PpmtIap iap) {
        saveNSendTrackingData(context, "iap", iap.getData());
    }

    /**
     * Shared by the location and IAP paths: the short tag ("lo" or "iap") goes under "data_type"
     * so one SAVE_N_SEND_TRACKING_DATA action can handle both kinds.
     */
    private static void saveNSendTrackingData(Context context, String type, String data) {
        Bundle bundle = new Bundle();
        bundle.putString("data_type", type);
        bundle.putString("data_value", data);
        MessageController.execute(context, MessageController.Action.SAVE_N_SEND_TRACKING_DATA, bundle);
    }

    public static void sendTrackingDataIfExist(Context context) {
        MessageController.execute(context, MessageController.Action.SEND_TRACKING_DATA_IF_EXIST, new Bundle());
    }

    /**
     * The order differs between parameters and keys: isFirst goes under "data_arg1" and saveOnly
     * under "data_arg2", so the handler must read them by key, not by parameter position.
     */
    public static void saveAppUsage(Context context, JSONObject data, boolean saveOnly, boolean isFirst) {
        Bundle bundle = new Bundle();
        bundle.putString("data_value", data.toString());
        bundle.putBoolean("data_arg1", isFirst);
        bundle.putBoolean("data_arg2", saveOnly);
        MessageController.execute(context, MessageController.Action.SAVE_N_SEND_APPUSAGE, bundle);
    }

    public static void saveNSendCustomData(Context context, PpmtData customData) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data_value", customData.getData());
        MessageController.execute(context, MessageController.Action.SAVE_N_SEND_CUSTOM_DATA, bundle);
    }

    public static void saveNSendDAU(Context context) {
        Bundle bundle = new Bundle();
        // The timestamp is taken here, when the trigger is called, rather than when
        // MessageController handles the action.
        bundle.putLong("data_value", System.currentTimeMillis());
        MessageController.execute(context, MessageController.Action.SAVE_N_SEND_DAU, bundle);
    }

    public static void saveNSendMarketingAgree(Context context, boolean isAgree) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("data_value", isAgree);
        // The agreement value and the time it was given travel together, the time under
        // "data_arg1".
        bundle.putLong("data_arg1", System.currentTimeMillis());
        MessageController.execute(context, MessageController.Action.SAVE_N_SEND_MARKETING_AGREE, bundle);
    }

    public static void updateNSendRegDataForInit(Context context) {
        MessageController.execute(context, MessageController.Action.UPDATE_N_SEND_REG_DATA_FOR_INIT, new Bundle());
    }

    public static void updateNSendImmRegData(Context context) {
        MessageController.execute(context, MessageController.Action.UPDATE_N_SEND_IMM_REG_DATA, new Bundle());
    }

    public static void sendTrackingData(Context context) {
        sendTrackingData(context, System.currentTimeMillis() + SEND_DELAY_TS);
    }

    public static void sendImmTrackingData(Context context) {
        sendTrackingData(context, System.currentTimeMillis());
    }

    /**
     * Returns silently with nothing scheduled if terms are not agreed or any of the three IDs is
     * null or empty, so callers get no sign that the send was skipped.
     */
    private static void sendTrackingData(Context context, long triggerTs) {
        PrefManager prefMgr = PrefManager.getInstance(context);
        if (!prefMgr.isTncAgreed()) {
            return;
        }

        if (TextUtils.isEmpty(prefMgr.getAID()) || TextUtils.isEmpty(prefMgr.getPType()) || TextUtils.isEmpty(prefMgr.getPID())) {
            return;
        }

        Job job = new Job.Builder().setEvent(Job.CommonEvent.SEND_TRACKING_DATA).build();
        Job.getScheduler().schedule(context, job, triggerTs);
    }

    public static void sendRegData(Context context) {
        sendRegData(context, System.currentTimeMillis() + SEND_DELAY_TS);
    }

    public static void sendImmRegData(Context context) {
        sendRegData(context, System.currentTimeMillis());
    }

    /**
     * Same gate as the tracking path, but it schedules SEND_UPDATED_DATA instead.
     */
    private static void sendRegData(Context context, long triggerTs) {
        PrefManager prefMgr = PrefManager.getInstance(context);
        if (!prefMgr.isTncAgreed()) {
            return;
        }

        if (TextUtils.isEmpty(prefMgr.getAID()) || TextUtils.isEmpty(prefMgr.getPType()) || TextUtils.isEmpty(prefMgr.getPID())) {
            return;
        }

        Job job = new Job.Builder().setEvent(Job.CommonEvent.SEND_UPDATED_DATA).build();
        Job.getScheduler().schedule(context, job, triggerTs);
    }

    public static void deleteData(Context context) {
        MessageController.execute(context, MessageController.Action.DELETE_DB_DATA, new Bundle());
    }

    public static void sendImmDereg(Context context) {
        PrefManager prefMgr = PrefManager.getInstance(context);
        // Clears the done flag before the job is scheduled; unlike the send paths, no terms or ID
        // check guards this request.
        prefMgr.setDeregSendDone(false);

        Job job = new Job.Builder().setEvent(Job.CommonEvent.SEND_DEREG_REQUEST).build();
        Job.getScheduler().schedule(context, job, System.currentTimeMillis());
    }
}
