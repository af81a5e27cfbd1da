/*
 * Static entry points that turn SDK calls into PrefManager updates, DataActionTrigger sends or
 * Jobs scheduled to run at once. These calls cover init, push token, terms agreement, user id,
 * deregistration, incoming push messages and feedback. PrefManager holds the shared state: app id,
 * push id and type, terms agreement, deregistration state and a cached device-derived id.
 * Registration data is only sent once that id can be produced and the terms are agreed. While
 * deregistration state is set, init and messageReceived only retry the pending deregistration.
 */
package com.samsung.android.sdk.ppmt.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.sdk.ppmt.Ppmt;
import com.samsung.android.sdk.ppmt.data.DataActionTrigger;
import com.samsung.android.sdk.ppmt.data.DataManager;
import com.samsung.android.sdk.ppmt.processor.MessageController;
import com.samsung.android.sdk.ppmt.schedule.CardJob;
import com.samsung.android.sdk.ppmt.schedule.Job;
import com.samsung.android.sdk.ppmt.storage.DBHandler;
import com.samsung.android.sdk.ppmt.storage.PrefManager;

public class PpmtInterfaceImpl {
    private static final String TAG = PpmtInterfaceImpl.class.getSimpleName();

    /**
     * Stores the app id and country code on every call, then resumes pending work. A deregistered
     * instance only retries its deregistration. Otherwise incomplete push events are handled, and
     * registration and tracking data are sent when everything they need is present.
     */
    public static void init(Context ctx, String aid, String countryIso) {
        PrefManager prefManager = PrefManager.getInstance(ctx);
        prefManager.setAID(aid);
        prefManager.setCountryIso(countryIso);

        boolean deregState = prefManager.getDeregState();
        boolean tncAgree = prefManager.isTncAgreed();
        // Slog is set up here, before the first log line that follows.
        Slog.init(ctx);
        Slog.d(TAG, "initialize. tncAgree:" + tncAgree + ", dereg:" + deregState + ", pkg:"
                + ctx.getPackageName() + ", v:" + DeviceInfo.getSdkVersion());

        if (deregState) {
            // The deregistration send is retried until it is recorded as done. The method returns
            // either way, so nothing is registered while deregistered.
            if (!prefManager.getDeregSendDone()) {
                DataActionTrigger.sendImmDereg(ctx);
            }//end of if
            return;
        }//end of if

        checkIncompletePushEvents(ctx);

        // Generates and caches the id on first use, so later calls read it from preferences.
        String ppmtid = getPpmtID(ctx, aid);

        if (TextUtils.isEmpty(ppmtid)) {
            Slog.d(TAG, "ppmtid : null");
        } else if (tncAgree) {
            if (TextUtils.isEmpty(prefManager.getPID()) ||
                    TextUtils.isEmpty(prefManager.getPType())) {
                Slog.d(TAG, "pid/ptype : null");
            } else {
                // On a first init, registration data is sent immediately. Otherwise the init
                // variant of the registration send is used.
                if (prefManager.isFirstInit()) {
                    DataActionTrigger.updateNSendImmRegData(ctx);
                } else {
                    DataActionTrigger.updateNSendRegDataForInit(ctx);
                }//end of if

                DataActionTrigger.sendTrackingDataIfExist(ctx);
            }//end of if
        }//end of if
    }

    /**
     * Records the push id and type. A type equal to Ppmt.PUSH_TYPE_SPP is stored as "spp", and any
     * other value as "gcm". A null pid throws NullPointerException at the comparison below.
     */
    public static void setPushToken(Context ctx, int type, String pid) {
        Slog.d(TAG, "setPushToken. type:" + type);
        String pushType = "gcm";
        if (type == Ppmt.PUSH_TYPE_SPP) {
            pushType = "spp";
        }//end of if

        PrefManager prefManager = PrefManager.getInstance(ctx);
        String curPid = prefManager.getPID();
        String curType = prefManager.getPType();
        // Nothing happens when both values are unchanged, so repeated calls with the same token
        // send nothing.
        if (!pushType.equals(curType) || !pid.equals(curPid)) {
            prefManager.setPID(pid);
            prefManager.setPType(pushType);
            // The updated flag is set before the checks below, so the change stays marked in
            // preferences even when no registration is sent here.
            prefManager.setIdsUpdated(true);
            // Registration is sent immediately only when the device id can be built, the terms are
            // agreed and an app id is stored.
            if (!TextUtils.isEmpty(getPpmtID(ctx, prefManager.getAID()))) {
                if (prefManager.isTncAgreed() &&
                        !TextUtils.isEmpty(prefManager.getAID())) {
                    DataActionTrigger.updateNSendImmRegData(ctx);
                }//end of if
            }//end of if
        }//end of if
    }

    private static void checkIncompletePushEvents(Context ctx) {
        Bundle bundle = new Bundle();
        MessageController.execute(ctx, MessageController.Action.HANDLE_INCOMPLETE_PUSH_EVENTS_IF_EXIST,
                bundle);
    }

    public static String getPushToken(Context ctx) {
        PrefManager prefManager = PrefManager.getInstance(ctx);
        return prefManager.getPID();
    }

    /**
     * Maps the stored type string, ignoring case: "spp" gives 1, "gcm" gives 2, and an empty or
     * unknown value gives -1.
     */
    public static int getPushType(Context ctx) {
        int result = -1;
        PrefManager prefManager = PrefManager.getInstance(ctx);
        String type = prefManager.getPType();
        if (!TextUtils.isEmpty(type)) {
            if("spp".equalsIgnoreCase(type)){
                result = 1;
            }else if("gcm".equalsIgnoreCase(type)){
                result = 2;
            }//end of if
        }//end of if
        return result;
    }

    /**
     * Agreeing while deregistered first clears the deregistration state and resets the
     * "send_dereg" retry count and alarm, which undoes an earlier deregistration call.
     */
    public static void setTncAgreement(Context ctx, boolean tncAgree) {
        Slog.d(TAG, "setTncAgree - " + tncAgree);

        PrefManager prefManager = PrefManager.getInstance(ctx);
        if (tncAgree && prefManager.getDeregState()) {
            DataManager.initRetryCountAndAlarm(ctx, "send_dereg");
            prefManager.setDeregState(false);
        }//end of if

        // Only a change is acted on. The app id, push type, push id and device id must all be
        // present before anything is sent. Only a new agreement on first init sends registration
        // at once; a withdrawn agreement is only stored.
        if (prefManager.isTncAgreed() != tncAgree) {
            prefManager.setTncAgreed(tncAgree);
            if (TextUtils.isEmpty(prefManager.getAID())) return;
            if (TextUtils.isEmpty(prefManager.getPType())) return;
            if (TextUtils.isEmpty(prefManager.getPID())) return;

            String ppmtId = getPpmtID(ctx, prefManager.getAID());
            if (TextUtils.isEmpty(ppmtId)) return;

            if (tncAgree) {
                if (PrefManager.getInstance(ctx).isFirstInit()) {
                    DataActionTrigger.updateNSendImmRegData(ctx);
                }
            }//end of if
        }//end of if
    }

    /**
     * A null id is stored as "", so clearing an id that is already empty does nothing.
     * Registration data is sent only when the value changes.
     */
    public static void setUserId(Context ctx, String uid) {
        Slog.d(TAG, "set userid");

        if (uid == null) {
            uid = "";
        }

        PrefManager prefMgr = PrefManager.getInstance(ctx);
        String tUid = prefMgr.getUID();
        if (!uid.equals(tUid)) {
            prefMgr.setUID(uid);
            prefMgr.setIdsUpdated(true);

            DataActionTrigger.sendRegData(ctx);
        }//end of if
    }

    public static void appStarted(Context ctx) {
        Slog.d(TAG, "app started");
        // The daily-use record is saved and sent only when DataManager reports that sending is
        // available.
        if (DataManager.sendDataAvailable(ctx)) {
            DataActionTrigger.saveNSendDAU(ctx);
        }//end of if
    }

    /**
     * Further calls have no effect while deregistered. The call also withdraws terms agreement. On
     * first init, local data is deleted instead of a deregistration being sent.
     */
    public static void deregistration(Context ctx) {
        Slog.d(TAG, "deregistration");
        PrefManager prefMgr = PrefManager.getInstance(ctx);
        if (!prefMgr.getDeregState()) {
            prefMgr.setDeregState(true);
            prefMgr.setTncAgreed(false);

            if (prefMgr.isFirstInit()) {
                DataActionTrigger.deleteData(ctx);
                return;
            }//end of if

            DataActionTrigger.sendImmDereg(ctx);
        }//end of if
    }

    public static boolean isTncAgreed(Context ctx) {
        return PrefManager.getInstance(ctx).isTncAgreed();
    }

    public static void setMarketingAgree(Context ctx, boolean marketingAgree) {
        Slog.d(TAG, "set mktAgree - " + marketingAgree);
        DataActionTrigger.saveNSendMarketingAgree(ctx, marketingAgree);
    }

    /**
     * Reads the flag from the database and returns false when the database cannot be opened.
     */
    public static boolean getMarketingAgree(Context ctx) {
        boolean result = false;
        DBHandler dbHandler = DBHandler.open(ctx);
        if (dbHandler == null) {
            Slog.e(TAG, "getMarketingAgree db handler null.");
        } else {
            result = dbHandler.getMarketingAgree();
            dbHandler.close();
        }//end of if
        return result;
    }

    /**
     * The payload extra is "appData" for SPP messages and "ppmt" for any other type. The push type
     * string follows the same rule as setPushToken.
     */
    public static void messageReceived(Context ctx, Intent intent, int ptype) {
        String pushType = "gcm";
        String appdata;
        if (ptype == Ppmt.PUSH_TYPE_SPP) {
            pushType = "spp";
            appdata = intent.getStringExtra("appData");
        } else {
            appdata = intent.getStringExtra("ppmt");
        }//end of if

        // Messages that arrive while deregistered are dropped, and the pending deregistration is
        // retried instead.
        if (PrefManager.getInstance(ctx).getDeregState()) {
            Slog.d(TAG, "messageReceived on dereg state.");
            if (!PrefManager.getInstance(ctx).getDeregSendDone()) {
                DataActionTrigger.sendImmDereg(ctx);
            }//end of if
            return;
        }//end of if

        Slog.d(TAG, "messageReceived. type:" + ptype);
        // Handling is handed to a job scheduled at once, which carries the push type and the raw
        // payload.
        Job job = new Job.Builder()
                .setEvent(Job.CommonEvent.HANDLE_PUSH_DATA)
                .putExtra("push_type", pushType)
                .putExtra("appdata", appdata)
                .build();
        Job.getScheduler().instantSchedule(ctx, job);
    }

    public static void appUpdated(Context ctx) {
        Slog.d(TAG, "app updated");
        Job job = new Job.Builder()
                .setEvent(Job.CommonEvent.HANDLE_APP_UPDATE_EVENT)
                .build();
        Job.getScheduler().instantSchedule(ctx, job);
    }

    /**
     * Feedback is only accepted for a message id with a stored card. The card's target id is read
     * before the database is closed, and the database is closed on every path before the job is
     * scheduled.
     */
    public static void feedback(Context ctx, String mid, String event) {
        Slog.d(TAG, "[" + mid + "] custom feedback added. " + event);
        DBHandler dbHandler = DBHandler.open(ctx);
        if (dbHandler == null) {
            Slog.e(TAG, "fail to add custom feedback. db null");
            return;
        }//end of if

        if (!dbHandler.isCardExist(mid)) {
            Slog.w(TAG, "fail to add custom feedback. " + mid + " not exists");
            dbHandler.close();
            return;
        }//end of if

        String targetid = dbHandler.getCardTargetId(mid);
        dbHandler.close();

        CardJob job = new CardJob.Builder()
                .setEvent(Job.CardEvent.CUSTOM_FEEDBACK)
                .setMid(mid)
                .putExtra("mid", mid)
                .putExtra("targetid", targetid)
                .putExtra("feedback_event", event)
                .build();
        Job.getScheduler().instantSchedule(ctx, job);
    }

    /**
     * Accepts a push id whose bytes in the platform default charset number at most 200. For
     * example, a 200-character ASCII id passes and a 201-character one fails. A null pid throws
     * NullPointerException.
     */
    public static boolean isValidPIDBoundary(String pid) {
        long byteLength = pid.getBytes().length;
        if (byteLength > 200L) {
            return false;
        }
        return true;
    }

    /**
     * Returns the cached id, or, when none is stored, builds one from the device id and app id and
     * stores it. A failed build stores nothing and returns null, so the next call tries again.
     */
    private static String getPpmtID(Context ctx, String aid) {
        String id = PrefManager.getInstance(ctx).getPpmtID();
        if (TextUtils.isEmpty(id)) {
            String did = DeviceInfo.getDeviceID(ctx);
            id = genPpmtID(did, ctx, aid);
            if (TextUtils.isEmpty(id)) {
                return null;
            }//end of if

            PrefManager.getInstance(ctx).setPpmtID(id);
        }//end of if
        return id;
    }

    /**
     * Returns null when the device id or app id is empty, or when the stored device id type prefix
     * is empty.
     */
    private static String genPpmtID(String deviceId, Context context, String aid) {
        String id = null;

        if (TextUtils.isEmpty(deviceId) ||
                TextUtils.isEmpty(aid)) {
            return null;
        }//end of if

        StringBuffer keyBuffer = new StringBuffer();
        // The key string is the app id repeated four times. encodeWithKey needs at least 32 bytes
        // of it: 16 for the key and 16 for the IV. An app id shorter than 8 bytes therefore makes
        // encodeWithKey return null. For example, a 10-byte app id gives 40 bytes, of which bytes
        // 0-15 form the key and bytes 16-31 the IV.
        keyBuffer.append(aid).append(aid)
                .append(aid).append(aid);
        String ppmtId = keyBuffer.toString();

        String encoredDid = SecurityUtil.encodeWithKey(deviceId, ppmtId);
        String prefix = PrefManager.getInstance(context).getDeviceIDType();

        // The id is the prefix followed by the encoded device id.
        if (!TextUtils.isEmpty(prefix)) {
            id = prefix + encoredDid;
        }//end of if

        return id;
    }
}
