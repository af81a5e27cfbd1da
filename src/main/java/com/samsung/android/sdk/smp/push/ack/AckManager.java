/*
 * Keeps pending delivery acknowledgements in the local database and uploads them in batches,
 * throttled by an ack period. saveAck adds a row. dispatchSendAckTask runs a SEND_ACK task at
 * once, or sets an alarm for when the period since the last successful upload has passed. sendAck
 * posts all stored acks in one AckRequest, then deletes them, or retries them, depending on the
 * response. The last-complete time in preferences is the shared state linking the throttle to the
 * upload.
 */
package com.samsung.android.sdk.smp.push.ack;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.sdk.smp.common.constants.Constants;
import com.samsung.android.sdk.smp.common.database.DBHandler;
import com.samsung.android.sdk.smp.common.database.entity.AckDataEntity;
import com.samsung.android.sdk.smp.common.network.NetworkManager;
import com.samsung.android.sdk.smp.common.network.NetworkResult;
import com.samsung.android.sdk.smp.common.preference.InitOptionsHolder;
import com.samsung.android.sdk.smp.common.preference.PrefManager;
import com.samsung.android.sdk.smp.common.util.SmpLog;
import com.samsung.android.sdk.smp.task.STask;
import com.samsung.android.sdk.smp.task.STaskDispatcher;

import java.util.ArrayList;

public class AckManager {

    private static final String TAG = AckManager.class.getSimpleName();

    public static void saveAck(Context context, String reqId, String pushType, String errCode, String errMsg) {

        // A row needs both reqId and pushType; errCode and errMsg may be null for a successful
        // delivery.
        if(context == null || TextUtils.isEmpty(reqId) || TextUtils.isEmpty(pushType)) {
            SmpLog.e(TAG, "saveAck fail. invalid request. reqId:" + reqId + ", pushType:" + pushType);
            return;
        }

        DBHandler dbHandler = DBHandler.open(context);
        if (dbHandler == null) {
            SmpLog.e(TAG, "saveAck fail. dbHandler null");
            return;
        }

        // The save time is stored as the ack's timestamp.
        dbHandler.addAckData(reqId, System.currentTimeMillis(), pushType, errCode, errMsg);
        dbHandler.close();
    }

    public static void dispatchSendAckTask(Context context) {
        // dispatch ack task on the background
        if ((isDeviceTimeChangedToThePastByCheckingAckSentTime(context))) {
            SmpLog.w(TAG, "device time is changed. update last ack complete time");
            PrefManager.getInstance(context).setLastAckCompleteTime(System.currentTimeMillis());
        }

        STask sTask = new STask(STask.CommonAction.SEND_ACK, null);
        // availableTime = last-complete time + ack period × Constants.MINMILLIS. For example, a
        // last-complete time of 1000 with a period of 0 gives 1000, so any later call sends at
        // once.
        long availableTime = getAvailableAckTime(context);
        if (System.currentTimeMillis() > availableTime) {
            // Cancels any alarm already set for this task before running it now, so that alarm
            // does not trigger another upload.
            STaskDispatcher.cancelDispatchAlarm(context.getApplicationContext(), sTask);
            STaskDispatcher.dispatchOnService(context.getApplicationContext(), sTask);
        } else {
            STaskDispatcher.setDispatchAlarm(context, sTask, availableTime, 1);
        }
    }

    private static boolean isDeviceTimeChangedToThePastByCheckingAckSentTime(Context context) {
        long lastTime = PrefManager.getInstance(context).getLastAckCompleteTime();
        return (System.currentTimeMillis() < lastTime);
    }

    private static long getAvailableAckTime(Context context) {
        PrefManager pref = PrefManager.getInstance(context);
        return pref.getLastAckCompleteTime() + pref.getAckPeriod() * Constants.MINMILLIS;
    }

    public static boolean hasAckDataToSend(Context context) {
        // Returns false when the context or database is unavailable, so callers see nothing to
        // send in those cases.
        if (context == null) {
            SmpLog.e(TAG, "hasAckDataToSend fail. context null");
            return false;
        }

        DBHandler dbHandler = DBHandler.open(context);
        if (dbHandler == null) {
            SmpLog.e(TAG, "hasAckDataToSend fail. dbHandler null");
            return false;
        }

        int listSize = dbHandler.getAckCount();
        dbHandler.close();
        return (listSize > 0);
    }

    public static void sendAck(Context context) {

        if (context == null) {
            SmpLog.e(TAG, "sendAck fail. context null");
            return;
        }

        DBHandler dbHandler = DBHandler.open(context);
        if (dbHandler == null) {
            SmpLog.e(TAG, "sendAck fail. dbHandler null");
            return;
        }

        try {
            ArrayList<AckDataEntity> ackList = dbHandler.getAckList();
            // An empty list returns early, and the finally block still closes the database.
            if (ackList.size() == 0) {
                return;
            }

            String appId = InitOptionsHolder.getInstance().getAppId(context);
            // The request URL needs the app ID, so without one the stored acks are discarded
            // rather than retried.
            if (TextUtils.isEmpty(appId)) {
                SmpLog.e(TAG, "sendAck fail. appId is empty");
                dbHandler.deleteAckList(ackList);
                return;
            }

            NetworkResult result = NetworkManager.request(context, new AckRequest(context, appId, ackList), 60);
            if (result.isSuccess()) {
                // Only a success advances the last-complete time, which starts the next throttle
                // period.
                PrefManager.getInstance(context).setLastAckCompleteTime(System.currentTimeMillis());
                dbHandler.deleteAckList(ackList);
            } else if (result.getResponseCode() >= 400 && result.getResponseCode() < 500) {
                dbHandler.deleteAckList(ackList);
            } else {
                // Any other failure bumps the stored fail count and removes acks over 5 retries.
                // If any remain, a task marked is_retry is scheduled ACK_RETRY_DELAY_MILLIS from
                // now.
                dbHandler.incrementAckFailCount();
                dbHandler.deleteOverRetryAck(5);

                if (dbHandler.getAckList().size() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_retry", true);
                    STask sTask = new STask(STask.CommonAction.SEND_ACK, bundle);
                    STaskDispatcher.setDispatchAlarm(context, sTask, System.currentTimeMillis() + Constants.ACK_RETRY_DELAY_MILLIS, 1);
                }
            }
        } finally {
            dbHandler.close();
        }


    }
}
