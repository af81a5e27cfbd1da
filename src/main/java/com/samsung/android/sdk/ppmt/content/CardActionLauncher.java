/*
 * Turns a tapped or dismissed marketing card into feedback and into the action the card carries.
 * onCardClick tries up to five action bundles from the click intent, in order, through
 * handleClickAction. That method sends each one to an app launch, a VIEW intent, a custom intent
 * or a deferred API call, and the first success ends the loop. An API action only stores its URL
 * and a zero retry count by mid and queues a job. requestApiCall later reads that URL back, makes
 * the request, and then either clears the card or, through handleApiCallFail, reschedules itself
 * until the retry limit is reached.
 */
package com.samsung.android.sdk.ppmt.content;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.sdk.ppmt.common.Slog;
import com.samsung.android.sdk.ppmt.feedback.FeedbackEvent;
import com.samsung.android.sdk.ppmt.feedback.FeedbackManager;
import com.samsung.android.sdk.ppmt.network.NetworkManager;
import com.samsung.android.sdk.ppmt.network.NetworkResult;
import com.samsung.android.sdk.ppmt.network.request.ApiCardActionRequest;
import com.samsung.android.sdk.ppmt.schedule.CardJob;
import com.samsung.android.sdk.ppmt.schedule.Job;
import com.samsung.android.sdk.ppmt.storage.DBHandler;

import org.json.JSONObject;

public class CardActionLauncher {

    private static final String TAG = CardActionLauncher.class.getSimpleName();
    /**
     * Extra key under which an app action's parameter string is passed to the launched
     * application.
     */
    private static final String APP_PARAM_EXTRA_KEY = "com.samsung.android.sdk.ppmt.APP_PARAM";


    /**
     * Hides the card before any action runs, so it disappears even if every action fails. Actions
     * come from extras "action0" to "action4", and the loop stops at the first missing index. An
     * "ignore" action ends the loop and records IGNORED. The first action that starts records
     * CLICKED with its type. If none starts, CLICKED is still recorded, with
     * "fail_to_connect_target". Example: action0 names an uninstalled package and action1 is a
     * URL. action0 returns false, action1 opens a viewer, and the feedback is CLICKED with "url".
     */
    public static void onCardClick(Context context, Intent clickIntent) {
        String mid = clickIntent.getStringExtra(CardData.MID);
        String targetId = clickIntent.getStringExtra(CardData.TARGETID);

        if (TextUtils.isEmpty(mid)) {
            Slog.e(TAG, "fail to handle click event. mid null");
            return;
        }

        Card.setCardToGone(context, mid);

        for (int i = 0; i < CardData.MAX_ACTION_COUNT; i++) {
            Bundle actionBundle = clickIntent.getBundleExtra(CardData.ACTION+i);
            if (actionBundle == null) break;

            CardAction action = CardAction.parse(actionBundle);
            if (CardData.ACTION_TYPE_IGNORE.equals(action.mType)) {
                FeedbackManager.addFeedback(context, mid, targetId, FeedbackEvent.IGNORED, null);
                return;
            }

            boolean res = handleClickAction(context, mid, action);
            if (res) {
                FeedbackManager.addFeedback(context, mid, targetId, FeedbackEvent.CLICKED, action.mType);
                return;
            }
        }

        FeedbackManager.addFeedback(context, mid, targetId, FeedbackEvent.CLICKED, "fail_to_connect_target");
    }


    /**
     * A clear hides the card and records IGNORED with no detail; as with a click, an intent
     * without a mid is only logged.
     */
    public static void onCardClear(Context context, Intent clearIntent) {
        String mid = clearIntent.getStringExtra(CardData.MID);
        String targetId = clearIntent.getStringExtra(CardData.TARGETID);

        if (TextUtils.isEmpty(mid)) {
            Slog.e(TAG, "fail to handle clear event. mid null");
            return;
        }

        Card.setCardToGone(context, mid);
        FeedbackManager.addFeedback(context, mid, targetId, FeedbackEvent.IGNORED, null);
    }


    /**
     * Equality checks against the constants are null-safe, so a null or unknown type returns false
     * and onCardClick moves on to the next bundle.
     */
    private static boolean handleClickAction(Context context, String mid, CardAction action) {
        if (CardData.ACTION_TYPE_APP.equals(action.mType)) {
            return launchApplication(context, mid, action);
        } else if (CardData.ACTION_TYPE_URL.equals(action.mType)) {
            return launchBrowser(context, mid, action);
        } else if (CardData.ACTION_TYPE_INTENT.equals(action.mType)) {
            return launchIntent(context, mid, action);
        } else if (CardData.ACTION_TYPE_API.equals(action.mType)) {
            return callApi(context, mid, action);
        } else {
            return false;
        }
    }


    private static boolean launchApplication(Context context, String mid, CardAction action) {
        boolean res = false;

        if (TextUtils.isEmpty(action.mPackageName)) {
            Slog.w(TAG, "[" + mid + "] fail to launch app. pkg null");
        } else {
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launcher activity, and that counts as a failed action.
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(action.mPackageName);
            if (launchIntent == null) {
                Slog.w(TAG, "[" + mid + "] fail to launch app : " + action.mPackageName);
            } else {
                if (action.mAppParam != null) {
                    launchIntent.putExtra(APP_PARAM_EXTRA_KEY, action.mAppParam);
                }
                String actionRefStr = action.getReferrerString(mid);
                if (!TextUtils.isEmpty(actionRefStr)) {
                    launchIntent.putExtra(CardData.REFERRER_KEY, actionRefStr);
                }
                // NEW_TASK is required because the context may not be an Activity. setFlags
                // replaces any flags already on the launch intent.
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(launchIntent);
                    Slog.d(TAG, "[" + mid + "] success to launch app : " + action.mPackageName);
                    res = true;
                } catch (Exception e) {
                    Slog.w(TAG, "[" + mid + "] fail to launch app : " + action.mPackageName + ". " + e.toString());
                }
            }
        }

        return res;
    }


    private static boolean launchBrowser(Context context, String mid, CardAction action) {
        boolean res = false;

        if (TextUtils.isEmpty(action.mUrl)) {
            Slog.w(TAG, "[" + mid + "] fail to start browser. url null");
        } else {
            String actionRefStr = action.getReferrerString(mid);

            // The referrer goes into the URL or into the extra, never both. Store detail pages and
            // market: details URIs get a "referrer" parameter whose value is "ppmtref=<ref>".
            // Other http(s) URLs get "ppmtref=<ref>" directly. actionRefStr is then cleared so it
            // is not added again. Any other scheme carries the referrer only as the extra.
            // action.mUrl itself is overwritten, so the log shows the changed URL.
            if (!TextUtils.isEmpty(actionRefStr)) {
                if (isWebUrl(action.mUrl)) {
                    if (isPlayStoreWebUrl(action.mUrl)) {
                        action.mUrl = appendReferrerQueryString(action.mUrl, CardData.PLAYSTORE_REFERRER_KEY, CardData.REFERRER_KEY+"="+actionRefStr);
                    } else {
                        action.mUrl = appendReferrerQueryString(action.mUrl, CardData.REFERRER_KEY, actionRefStr);
                    }
                    actionRefStr = null;
                } else if (isPlayStoreAppUri(action.mUrl)) {
                    action.mUrl = appendReferrerQueryString(action.mUrl, CardData.PLAYSTORE_REFERRER_KEY, CardData.REFERRER_KEY+"="+actionRefStr);
                    actionRefStr = null;
                }
            }

            Uri uri = Uri.parse(action.mUrl);
            Intent launchIntent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(actionRefStr)) {
                launchIntent.putExtra(CardData.REFERRER_KEY, actionRefStr);
            }
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                context.startActivity(launchIntent);
                Slog.d(TAG, "[" + mid + "] success to launch browser : " + action.mUrl);
                res = true;
            } catch (Exception e) {
                Slog.w(TAG, "[" + mid + "] fail to launch browser:" + e.toString());
            }
        }

        return res;
    }


    private static boolean isWebUrl(String url) {
        return url.startsWith("http://") || url.startsWith("https://");
    }


    private static boolean isPlayStoreWebUrl(String url) {
        return url.startsWith("https://play.google.com/store/apps/details?")
                || url.startsWith("http://play.google.com/store/apps/details?");
    }


    private static boolean isPlayStoreAppUri(String url) {
        return url.startsWith("market://details?");
    }


    /**
     * Builds an intent restricted to action.mPackageName. A class name makes the intent explicit,
     * and mComponent chooses how it is delivered.
     */
    private static boolean launchIntent(Context context, String mid, CardAction action) {
        boolean res = false;

        if (TextUtils.isEmpty(action.mPackageName)) {
            Slog.w(TAG, "[" + mid + "] fail to launch intent. pkg null");
        } else {
            Intent launchIntent = new Intent();
            launchIntent.setPackage(action.mPackageName);
            if (!TextUtils.isEmpty(action.mData)) {
                launchIntent.setData(Uri.parse(action.mData));
                // Data implies ACTION_VIEW, but the next check replaces it when the action names
                // its own intent action.
                launchIntent.setAction(Intent.ACTION_VIEW);
            }
            if (!TextUtils.isEmpty(action.mAction)) {
                launchIntent.setAction(action.mAction);
            }
            if (!TextUtils.isEmpty(action.mClassName)) {
                launchIntent.setComponent(new ComponentName(action.mPackageName, action.mClassName));
            }
            if (action.mExtra != null && !action.mExtra.isEmpty()) {
                launchIntent.putExtras(action.mExtra);
            }

            String actionRefStr = action.getReferrerString(mid);
            if (!TextUtils.isEmpty(actionRefStr)) {
                launchIntent.putExtra(CardData.REFERRER_KEY, actionRefStr);
            }

            try {
                switch (action.mComponent) {
                    case CardData.COMPONENT_ACTIVITY:
                        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(launchIntent);
                        break;

                    case CardData.COMPONENT_RECEIVER:
                        context.sendBroadcast(launchIntent);
                        break;

                    case CardData.COMPONENT_SERVICE:
                        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startService(launchIntent);
                        break;

                    // An unknown component returns false from inside the try, so no success is
                    // logged.
                    default:
                        Slog.w(TAG, "[" + mid + "] fail to launch intent. invalid component");
                        return res;
                }
                Slog.d(TAG, "[" + mid + "] success to launch intent");
                res = true;
            } catch (Exception e) {
                Slog.w(TAG, "[" + mid + "] fail to launch intent. " + e.toString());
            }
        }

        return res;
    }


    /**
     * Does not contact the server. It appends the referrer, resets the retry count to 0, stores
     * the URL under the "url" extra-data key, marks the card INCOMP_API and queues an immediate
     * API_CALL job. It returns true once the URL is stored, so the click counts as successful
     * before the request runs.
     */
    private static boolean callApi(final Context context, final String mid, CardAction action) {
        boolean res = false;

        if (TextUtils.isEmpty(action.mUrl)) {
            Slog.w(TAG, "[" + mid + "] fail to call api. url null");
        } else {
            String actionRefStr = action.getReferrerString(mid);
            if (!TextUtils.isEmpty(actionRefStr)) {
                action.mUrl = appendReferrerQueryString(action.mUrl, CardData.REFERRER_KEY, actionRefStr);
            }

            DBHandler dbHandler = DBHandler.open(context);
            if (dbHandler == null) {
                Slog.w(TAG, "[" + mid + "] fail to call api. db null");
            } else {
                try {
                    dbHandler.updateCardRetryCount(mid, 0);

                    boolean updateRes = dbHandler.updateCardExtraData(mid, CardData.ACTION_URL, action.mUrl);
                    if (!updateRes) {
                        Slog.w(TAG, "[" + mid + "] fail to call api. db update fail");
                    } else {
                        Card.setCardStatusAfterGone(context, mid, CardState.INCOMP_API);
                        res = true;
                    }

                } finally {
                    // The handler is closed even if an update throws. The job is queued only after
                    // this, so the URL is already written when the job runs.
                    dbHandler.close();
                }

                if (res) {
                    Job job = new CardJob.Builder()
                            .setEvent(Job.CardEvent.API_CALL)
                            .setMid(mid)
                            .putExtra(CardData.MID, mid)
                            .build();
                    Job.getScheduler().instantSchedule(context, job);
                }
            }
        }

        return res;
    }


    /**
     * Reads the URL that callApi stored, closes the handler, and only then makes the network call.
     * A missing record or a missing "url" key throws inside the try. The catch runs before the
     * finally, so it hides the card and removes the key while the handler is still open.
     */
    public static void requestApiCall(Context context, String mid) {
        DBHandler dbHandler = DBHandler.open(context);
        if (dbHandler == null) {
            Slog.w(TAG, "[" + mid + "] fail to call api. db null");
        } else {
            String apiUrl;
            try {
                JSONObject bundle = dbHandler.getCardExtraData(mid);
                apiUrl = bundle.getString(CardData.ACTION_URL);

            } catch (Exception e) {
                Slog.e(TAG, "[" + mid + "] fail to request api. invalid url");
                Card.setCardToGone(context, mid);
                dbHandler.removeCardExtraData(mid, CardData.ACTION_URL);
                return;

            } finally {
                dbHandler.close();
            }

            ApiCardActionRequest request = new ApiCardActionRequest(apiUrl);
            NetworkResult networkResult = NetworkManager.request(context, request, 60);
            if (networkResult.isSuccess) {
                Slog.d(TAG, "[" + mid + "] API call Success");
                handleApiCallSuccess(context, mid);
            } else {
                handleApiCallFail(context, mid, networkResult.responseCode);
            }
        }
    }


    /**
     * Removing the stored URL after success keeps a later API_CALL job for this mid from repeating
     * the request. A null handler skips only that cleanup.
     */
    private static void handleApiCallSuccess(Context context, String mid) {
        Card.setCardToGone(context, mid);

        DBHandler dbHandler = DBHandler.open(context);
        if (dbHandler != null) {
            dbHandler.removeCardExtraData(mid, CardData.ACTION_URL);
            dbHandler.close();
        }
    }


    /**
     * A 4xx code, 1008, 1011 or an unreadable retry count (-1) drops the call and hides the card.
     * Any other failure raises the stored count. The count starts at 0, so failures one to five
     * store 1 to 5 and reschedule. The sixth failure gives 6, which is above API_CALL_MAX_RETRY,
     * so there are at most six attempts. The early return still closes the handler through
     * finally.
     */
    private static void handleApiCallFail(Context context, String mid, int statusCode) {
        DBHandler dbHandler = DBHandler.open(context);
        if (dbHandler != null) {
            try {
                // client errors and local connection failures are not retried
                if ((400 <= statusCode && statusCode < 500)
                        || statusCode == 1008
                        || statusCode == 1011) {
                    Card.setCardToGone(context, mid);
                    dbHandler.removeCardExtraData(mid, CardData.ACTION_URL);
                } else {

                    int retryCount = dbHandler.getCardRetryCount(mid);
                    if (retryCount == -1) {
                        Slog.w(TAG, "[" + mid + "] fail to get retrycount. do not retry");
                        Card.setCardToGone(context, mid);
                        dbHandler.removeCardExtraData(mid, CardData.ACTION_URL);
                        return;
                    }

                    retryCount += 1;

                    if (retryCount <= CardData.API_CALL_MAX_RETRY) {
                        dbHandler.updateCardRetryCount(mid, retryCount);

                        Job job = new CardJob.Builder()
                                .setEvent(Job.CardEvent.API_CALL)
                                .setMid(mid)
                                .putExtra(CardData.MID, mid)
                                .build();
                        // Adds 3,600,000 ms to the current wall-clock time, so the retry is due
                        // about one hour after this failure.
                        long execTime = System.currentTimeMillis() + CardData.API_CALL_RETRY_DELAY_MILLIS;
                        Job.getScheduler().schedule(context, job, execTime);

                    } else {
                        Slog.w(TAG, "[" + mid + "] over retry count. do not retry api call");
                        Card.setCardToGone(context, mid);
                        dbHandler.removeCardExtraData(mid, CardData.ACTION_URL);
                    }
                }
            } finally {
                dbHandler.close();
            }
        }
    }


    /**
     * Uri.Builder percent-encodes the key and value and adds the pair after any existing query.
     * For example, the value "ppmtref=R" is sent as "ppmtref%3DR".
     */
    private static String appendReferrerQueryString(String originalUrl, String key, String value) {
        Uri uri = Uri.parse(originalUrl);
        return uri.buildUpon().appendQueryParameter(key, value).build().toString();
    }
}
