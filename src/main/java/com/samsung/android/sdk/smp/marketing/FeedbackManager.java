/*
 * Records per-message feedback events in the local database and decides when they are uploaded; it
 * also queues and sends external feedback URLs. addFeedback filters duplicates through
 * isValidFeedback, stores the event, then picks an upload path with getUploadType. Click intents
 * go through handleClickFeedbackIntent, which either records a local CLICKED event or saves the
 * feedback path. sendExternalFeedbacks later sends each saved path and, when one fails, sets an
 * alarm to run again.
 */
package com.samsung.android.sdk.smp.marketing;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.samsung.android.sdk.smp.common.constants.FeedbackEvent;
import com.samsung.android.sdk.smp.common.constants.MarketingConstants;
import com.samsung.android.sdk.smp.common.database.DBHandler;
import com.samsung.android.sdk.smp.common.database.entity.ExternalFeedbackUrlDataEntity;
import com.samsung.android.sdk.smp.common.network.NetworkManager;
import com.samsung.android.sdk.smp.common.network.NetworkResult;
import com.samsung.android.sdk.smp.common.sharedvariable.SharedMemoryVariableManager;
import com.samsung.android.sdk.smp.common.util.SmpLog;
import com.samsung.android.sdk.smp.data.DataManager;
import com.samsung.android.sdk.smp.task.STask;
import com.samsung.android.sdk.smp.task.STaskDispatcher;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedbackManager {
    private static final String TAG = FeedbackManager.class.getSimpleName();

    /**
     * Process-wide memory of the mids whose click intent was already handled. Entries are only
     * added, never removed here, and are lost when the process ends, so a repeat click after a
     * restart is handled again.
     */
    private static final HashSet<String> sExternalClickFeedbackMids = new HashSet<>();

    public static void addFeedback(Context context, String mid, FeedbackEvent event,
                                   String linkType) {
        SmpLog.i(TAG, mid, "==== << " + event + " >> ====");

        if (context == null || TextUtils.isEmpty(mid) || event == null) {
            SmpLog.e(TAG, mid, "fail to add feedback. invalid params");
            return;
        }

        DBHandler dbHandler = DBHandler.open(context);
        if (dbHandler == null) {
            SmpLog.e(TAG, mid, "fail to add feedback. db open fail.");
            return;
        }

        // The try/finally closes the database on every return below, including when the feedback
        // is rejected or not stored.
        try {
            if (!isValidFeedback(dbHandler, mid, event, linkType)) {
                return;
            }

            boolean isSuccess = dbHandler.addFeedbackData(mid, event, linkType);
            if (!isSuccess) {
                return;
            }

            // The upload path is chosen only after the row is stored.
            // SKIP_NOW_AND_UPLOAD_LATER_IN_FCM_SERVICE has no case here, so that feedback stays in
            // the database and no upload is triggered.
            UploadType uploadType = getUploadType(context, mid, event);
            switch (uploadType) {
                case UPLOAD_NOW_IN_SMP_SERVICE:
                    DataManager.triggerUploadClientsNow(context, false);
                    break;
                case DISPERSION_IN_SMP_SERVICE:
                    DataManager.triggerUploadClientsForFeedback(context, mid);
                    break;
            }
        } finally {
            dbHandler.close();
        }
    }

    private static boolean isValidFeedback(DBHandler dbHandler,
                                           String mid,
                                           FeedbackEvent event,
                                           String linkType) {
        // Only the most recent event for the mid is compared. CONSUMED right after CONSUMED is
        // rejected, but CONSUMED, CLICKED, CONSUMED passes because the last event was CLICKED.
        // Clicks and SYSTEM_EVENT_RECEIVED may repeat.
        FeedbackEvent lastFeedback = dbHandler.getLastFbid(mid);
        if (event.equals(lastFeedback) && !isDuplicatesAllowed(event)) {
            SmpLog.i(TAG, mid, "the feedback " + event + " is already added");
            return false;
        }

        // The app_update and reboot link types are each accepted at most once per mid, whatever
        // the event.
        if ("app_update".equals(linkType) && dbHandler.isAppUpdateFeedbackAdded(mid)) {
            SmpLog.i(TAG, mid, "app update feedback is already added");
            return false;
        }

        if ("reboot".equals(linkType) && dbHandler.isRebootFeedbackAdded(mid)) {
            SmpLog.i(TAG, mid, "reboot feedback is already added");
            return false;
        }

        return true;
    }

    private enum UploadType {
        SKIP_NOW_AND_UPLOAD_LATER_IN_FCM_SERVICE,
        DISPERSION_IN_SMP_SERVICE,
        UPLOAD_NOW_IN_SMP_SERVICE
    }

    /**
     * Checks run in a fixed order. A user action uploads now, even while the message runs in the
     * FCM service. Otherwise such a running message waits, except a CONSUMED event for marketing
     * type "2", which uploads now. Outside the FCM service, CONSUMED with random minutes above 0
     * uploads now, and everything else is dispersed. Any exception from these lookups falls back
     * to dispersion.
     */
    private static UploadType getUploadType(Context context, String mid, FeedbackEvent event) {
        if (isUserActionFbid(event)) {
            SmpLog.i(TAG, "user action fbid. upload type: " + UploadType.UPLOAD_NOW_IN_SMP_SERVICE);
            return UploadType.UPLOAD_NOW_IN_SMP_SERVICE;
        }

        try {
            SharedMemoryVariableManager svm = SharedMemoryVariableManager.getInstance(context);
            if (svm.isRunningRealtimeMidInFcmService(mid)) {
                if (event == FeedbackEvent.CONSUMED && "2"
                        .equals(MarketingManager.getMarketing(context, mid).getMarketingType())) {
                    SmpLog.i(TAG, "popup and fbid is CONSUMED. upload type: " + UploadType.UPLOAD_NOW_IN_SMP_SERVICE);
                    return UploadType.UPLOAD_NOW_IN_SMP_SERVICE;
                }

                SmpLog.i(TAG, "running in fcm service. upload type: " + UploadType.SKIP_NOW_AND_UPLOAD_LATER_IN_FCM_SERVICE);
                return UploadType.SKIP_NOW_AND_UPLOAD_LATER_IN_FCM_SERVICE;
            }

            if (event == FeedbackEvent.CONSUMED && MarketingManager.getMarketing(context, mid).getRandomMinutes() > 0) {
                SmpLog.i(TAG, "random is over 0 and fbid is CONSUMED. upload type: " + UploadType.UPLOAD_NOW_IN_SMP_SERVICE);
                return UploadType.UPLOAD_NOW_IN_SMP_SERVICE;
            }

            SmpLog.i(TAG, "upload type: " + UploadType.DISPERSION_IN_SMP_SERVICE);
            return UploadType.DISPERSION_IN_SMP_SERVICE;
        } catch (Exception e) {
            SmpLog.e(TAG, e.toString());
        }

        SmpLog.i(TAG, "default upload type: " + UploadType.DISPERSION_IN_SMP_SERVICE);
        return UploadType.DISPERSION_IN_SMP_SERVICE;
    }

    /**
     * IGNORED counts as a user action for uploading but, unlike the clicks, is not allowed to
     * repeat in isDuplicatesAllowed.
     */
    private static boolean isUserActionFbid(FeedbackEvent event) {
        return event == FeedbackEvent.CLICKED ||
                event == FeedbackEvent.CLICKED_BUTTON_1 ||
                event == FeedbackEvent.CLICKED_BUTTON_2 ||
                event == FeedbackEvent.CLICKED_BUTTON_3 ||
                event == FeedbackEvent.IGNORED;
    }

    private static boolean isDuplicatesAllowed(FeedbackEvent event) {
        return event == FeedbackEvent.CLICKED ||
                event == FeedbackEvent.CLICKED_BUTTON_1 ||
                event == FeedbackEvent.CLICKED_BUTTON_2 ||
                event == FeedbackEvent.CLICKED_BUTTON_3 ||
                event == FeedbackEvent.SYSTEM_EVENT_RECEIVED;
    }

    /**
     * Returns false when the database cannot be opened, so that failure reads the same as having
     * nothing to send.
     */
    public static boolean hasFeedbacksToSend(Context context) {
        DBHandler dbHandler = DBHandler.open(context);

        if (dbHandler != null) {
            Map<String, JSONArray> feedbacks = dbHandler.getAllFeedbacksToSend();
            dbHandler.close();
            return feedbacks.size() > 0;
        }
        return false;
    }


    /**
     * Each entry must be an object with "mid" and a "feedback" string holding a JSON array, e.g.
     * {"mid":"m1","feedback":"[]"}. An entry that fails to parse or delete is logged and skipped
     * without stopping the rest.
     */
    public static void deleteFeedbacks(Context context, JSONArray marketingArray) {
        if( marketingArray == null ) {
            SmpLog.e(TAG, "deleteFeedbacks. error : marketings empty");
            return;
        }

        DBHandler dbHandler = DBHandler.open(context);
        if( dbHandler == null ) {
            SmpLog.e(TAG, "deleteFeedbacks. error : dbhandler null");
            return;
        }

        for ( int j = 0; j < marketingArray.length(); j++ ) {
            try {
                JSONObject json = marketingArray.getJSONObject(j);
                String mid = json.getString("mid");
                String feedback = json.getString("feedback");
                JSONArray feedbackArray = new JSONArray(feedback);
                dbHandler.deleteFeedbacks(mid, feedbackArray);
            } catch (Exception e) {
                SmpLog.e(TAG, "deleteFeedbacks. error : " + e.toString());
            }
        }
        dbHandler.close();
    }

    public static void handleClickFeedbackIntent(Context context, Intent intent) {
        if ( intent == null || context == null ) {
            return;
        }

        String feedbackPath = intent.getStringExtra("com.samsung.android.sdk.smp.EXTRA_FEEDBACK_PATH");
        if( TextUtils.isEmpty(feedbackPath) ) {
            return;
        }

        String senderPackageName = intent.getStringExtra("com.samsung.android.sdk.smp.EXTRA_SENDER_PACKAGE");
        String mid = intent.getStringExtra("com.samsung.android.sdk.smp.EXTRA_MID");
        String linkType = intent.getStringExtra("com.samsung.android.sdk.smp.LINK_TYPE");

        // The mid is recorded before the branch below. A second intent for the same mid is
        // therefore ignored in this process, whether the first was handled locally or saved as an
        // external path.
        if (sExternalClickFeedbackMids.contains(mid)) {
            SmpLog.i(TAG, mid, "handleClickFeedbackIntent. click feedback is already generated. ignore this");
            return;
        } else {
            sExternalClickFeedbackMids.add(mid);
        }

        SmpLog.i(TAG, mid, "handleClickFeedbackIntent. feedback path : " + feedbackPath + ", sender:" + senderPackageName +
                ", linkType:" + linkType);

        // When the sender is this app, the message is set to gone and the click is recorded as
        // local CLICKED feedback. Any other sender's path is stored and then uploaded by a service
        // task.
        if (context.getPackageName().equals(senderPackageName)) {
            Marketing.setToGone(context, mid, true);
            addFeedback(context, mid, FeedbackEvent.CLICKED, linkType);
        } else {
            FeedbackManager.saveExternalFeedback(context, feedbackPath);
            STask task = new STask(STask.CommonAction.UPLOAD_EXTERNAL_FEEDBACK, null);
            STaskDispatcher.dispatchOnService(context.getApplicationContext(), task);
        }
    }

    public static void saveExternalFeedback(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            SmpLog.e(TAG, "save external feedback fail. ");
            return;
        }

        DBHandler dbHandler = DBHandler.open(context);
        if (dbHandler == null) {
            SmpLog.e(TAG, "save external feedback fail. dbHandler null");
            return;
        }
        dbHandler.addExternalFeedbackData(path);
        dbHandler.close();
    }

    public static void sendExternalFeedbacks(Context context) {
        if (context == null) {
            SmpLog.e(TAG, "send external feedbacks fail. context null");
            return;
        }

        DBHandler dbHandler = DBHandler.open(context);
        if (dbHandler == null) {
            SmpLog.e(TAG, "db open fail");
            return;
        }

        // Each stored URL is tried once per call. Success or a 4xx code deletes it, so a 4xx is
        // not retried. Any other failure bumps the URL's stored count, and the URL is deleted on
        // its sixth failure.
        ArrayList<ExternalFeedbackUrlDataEntity> fbUrls = dbHandler.getExternalFeedbackList();
        int failCount = 0;
        String url;
        for (int position = 0; position < fbUrls.size(); position++) {
            url = fbUrls.get(position).getPath();
            NetworkResult result = NetworkManager.request(context, new ExternalFeedbackRequest(url), 60);
            if (result.isSuccess()) {
                dbHandler.deleteExternalFeedbackData(url);
            } else if (result.getResponseCode() >= 400 && result.getResponseCode() < 500) {
                dbHandler.deleteExternalFeedbackData(url);
            } else {
                // failCount holds the count of the latest URL that failed without a 4xx code.
                // Successes later in the loop do not reset it, and it alone decides the retry
                // alarm below.
                failCount = dbHandler.getExternalFeedbackFailCount(url) + 1;
                dbHandler.updateExternalFeedbackFailCount(url, failCount);
                if (failCount > 5) {
                    dbHandler.deleteExternalFeedbackData(url);
                }
            }
        }

        // For example, a URL failing for the fourth time gives 4, which is above 3, so the second
        // delay is used. A sixth failure gives 6: the URL is already deleted and no alarm is set.
        // At most one alarm is set per call.
        if (failCount > 0 && failCount <= 5) {
            long dispatchTime;
            if (failCount <= 3) {
                dispatchTime = System.currentTimeMillis() + MarketingConstants.UPLOAD_EXTERNAL_FEEDBACK_FIRST_DELAY_MILLIS;
            } else {
                dispatchTime = System.currentTimeMillis() + MarketingConstants.UPLOAD_EXTERNAL_FEEDBACK_SECOND_DELAY_MILLIS;
            }

            STask task = new STask(STask.CommonAction.UPLOAD_EXTERNAL_FEEDBACK, null);
            STaskDispatcher.setDispatchAlarm(context, task, dispatchTime, 1);
        }

        dbHandler.close();
    }

    /**
     * Returns -1 when the database could not be opened, which callers can tell apart from a count
     * of 0.
     */
    public static int getExternalFeedbackDataCount(Context context) {
        DBHandler dbHandler = DBHandler.open(context);
        if (dbHandler == null) {
            SmpLog.e(TAG, "db open fail");
            return -1;
        }

        int dbCount = dbHandler.countExternalFeedbackData();
        dbHandler.close();
        return dbCount;
    }
}
