/*
 * Obtains account tokens for cloud backup by running a small message-driven state machine on its
 * own HandlerThread, and also offers static helpers that read, validate, refresh and clear stored
 * tokens. getAuthParams starts the worker and posts REQUEST_TOKEN, which asks
 * SamsungAccountController for a token and arms a timeout. The result arrives as SEND_RESPONSE,
 * either posted through getHandler or produced by TIME_OUT; failures are retried a limited number
 * of times, and success writes the tokens to encrypted shared preferences. Either outcome is
 * announced by a local broadcast, after which CLEANUP stops the thread. mHandler, mContext and
 * mRetryCounter are set by getAuthParams and read on the worker thread.
 */
package com.samsung.android.hostmanager.br.scloud;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.br.scloud.util.AuthParams;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountController;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.Log;
import com.samsung.android.hostmanager.utils.PrefUtils;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests Samsung Account tokens for S Cloud on a worker thread, stores them
 * in the shared preferences and broadcasts the result.
 **/

public class TaskSAAuth {
    /**
     * TIME_OUT, REQUEST_TOKEN, SEND_RESPONSE and CLEANUP are Message.what codes for the worker
     * handler.
     */
    public static final int TIME_OUT = 3;

    /**
     * SUCCESS and ERROR travel in arg1 of SEND_RESPONSE; the handler's status variable mixes them
     * with REQUEST_TOKEN, so all three values must stay distinct.
     */
    public static final int SUCCESS = 1;
    public static final int ERROR = -1;

    public static final int REQUEST_TOKEN = 2;
    public static final int SEND_RESPONSE = 4;
    public static final int CLEANUP = 5;

    /**
     * Keys read from the token endpoint's JSON reply; accessTokenUpdate stores every entry except
     * the last, so "userId" is never written by it.
     */
    public static String[] tokenJSONField = { "access_token", "token_type", "access_token_expires_in", "refresh_token", "refresh_token_expires_in", "userId" };

    /**
     * Lazily created singleton; creation happens under the class lock in getInstance.
     */
    private static volatile TaskSAAuth mInstance = null;
    private static String TAG = TaskSAAuth.class.getSimpleName();
    private HandlerThread mWorkerThread = null;
    private Handler mHandler = null;
    /**
     * Retries already spent in the current flow; reset in getAuthParams and capped at
     * SA_RETRY_COUNT.
     */
    private int mRetryCounter = 0;

    /**
     * Context of the flow in progress, used for the preference write and the broadcast; cleared by
     * erase.
     */
    private Context mContext = null;

    /**
     * With the counter starting at 0 this allows two retries, so at most three token requests per
     * getAuthParams call.
     */
    private static final int SA_RETRY_COUNT = 2;

    private static final String SAMSUNG_ACCOUNT_REQUEST = "com.msc.action.samsungaccount.REQUEST_SERVICE";
    private static final String SAMSUNG_ACCOUNT_PACKAGE = "com.osp.app.signin";
    private static final String SAMSUNG_ACCOUNT_PARAMS = "sa_params";
    /**
     * Delay in milliseconds (15 seconds) before TIME_OUT fires after each REQUEST_TOKEN.
     */
    private static final int SA_TIMEOUT_TIME = 15000;
    private static final String SA_USER_ID = "user_id";
    private static final String SA_TOKEN = "access_token";
    private static final String SA_REFR_TOKEN = "refresh_token";
    private static final String SA_ERROR_CODE = "error_code";
    private static final String SA_ERROR_MESSAGE = "error_message";

    /**
     * Synchronized so two threads cannot both see null and build two instances.
     */
    public static synchronized TaskSAAuth getInstance() {
        if (mInstance == null)
            mInstance = new TaskSAAuth();
        return mInstance;
    }

    /**
     * Lets the token result be posted to the worker as SEND_RESPONSE; returns null before the
     * first getAuthParams and after CLEANUP has run.
     */
    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Returns false without starting anything when no account of the expected type exists;
     * otherwise it returns true at once and the outcome arrives later as a broadcast.
     */
    public boolean getAuthParams(Context context) {
        Account acc = getSamsungAccount(context);

        if (acc == null)
            return false;

        mContext = context;

        // Reset so each new flow gets the full retry allowance.
        mRetryCounter = 0;
        // Init a SA handler and start SA EngineJobThread
        intitWorkerThread();

        // Start SA by sending REQUEST_TOKEN event
        Message message = mHandler.obtainMessage(TaskSAAuth.REQUEST_TOKEN);
        // The first request runs on the worker thread, not the caller's.
        mHandler.sendMessage(message);
        return true;
    }

    /**
     * Yields null unless all three values are stored and the AuthParams constructor accepts them;
     * an IllegalArgumentException from it is printed and also gives null.
     */
    public static AuthParams getAuthParamsFromSharedPreferences(Context context) {
        SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(SAMSUNG_ACCOUNT_PARAMS, Context.MODE_PRIVATE);
        String access_token = prefs.getString(SA_TOKEN, null);
        String refresh_token = prefs.getString(SA_REFR_TOKEN, null);
        String user_id = prefs.getString(SA_USER_ID, null);

        AuthParams params = null;

        if (!((access_token == null) || (refresh_token == null) || (user_id == null))) {
            try {
                params = new AuthParams(access_token, refresh_token, user_id, context);
            } catch (IllegalArgumentException exception) {
                exception.printStackTrace();
            }
        }
        return params;
    }

    /**
     * Reads the three values from the named preference file; if the stored access token does not
     * validate, a refresh with the stored refresh token runs and the values are read again. Both
     * the validation and the refresh do network I/O synchronously on the caller's thread.
     */
    public static AuthParams getAuthParamsFromSharedPreferencesNonSamsung(Context context, String mPrefName) {
        String access_token = PrefUtils.getPreferenceWithFilename(context, mPrefName, "scs_pref_HM", "access_token");
        String user_id = PrefUtils.getPreferenceWithFilename(context, mPrefName, "scs_pref_HM", "user_id");
        String refresh_token = PrefUtils.getPreferenceWithFilename(context, mPrefName, "scs_pref_HM", "refresh_token");

        if (!isValidAccessToken(context, mPrefName)) {
            TaskSAAuth.accessTokenUpdate(SARequestAppInfo.SERVICE_ID.HM, refresh_token, context);

            // re-setting values
            access_token = PrefUtils.getPreferenceWithFilename(context, mPrefName, "scs_pref_HM", "access_token");
            user_id = PrefUtils.getPreferenceWithFilename(context, mPrefName, "scs_pref_HM", "user_id");
            refresh_token = PrefUtils.getPreferenceWithFilename(context, mPrefName, "scs_pref_HM", "refresh_token");
        }

        AuthParams params = null;

        // Validity is checked a second time, so the result is null when the refresh failed or
        // still left an invalid token.
        if (access_token != null && refresh_token != null && user_id != null && isValidAccessToken(context, mPrefName)) {
            try {
                params = new AuthParams(access_token, refresh_token, user_id, context);
            } catch (IllegalArgumentException exception) {
                exception.printStackTrace();
            }
        }

        return params;
    }

    /**
     * Any exception during validation is printed and reported as false, so a network error counts
     * the same as an invalid token.
     */
    public static boolean isValidAccessToken(Context context, String mPrefName) {
        // preference version is fetching
        String oldAccessToken = PrefUtils.getPreferenceWithFilename(context, mPrefName, "scs_pref_HM", "access_token");
        String oldUriString = PrefUtils.getPreferenceWithFilename(context, mPrefName, "scs_pref_HM", "api_server_url");

        Log.d(TAG, "getAuthParamsFromSharedPreferencesNonSamsung::access_token present = " + (oldAccessToken != null));
        try {
            boolean isValid = SamsungAccountUtils.getUserIdAndTokenValidation(HMApplication.getAppContext(), oldAccessToken, oldUriString, SARequestAppInfo.SERVICE_ID.HM);
            Log.d(TAG, "getAuthParamsFromSharedPreferencesNonSamsung::isValid = " + isValid + " api_server_url : " + oldUriString);
            return isValid;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The "\\A" delimiter matches only the start of input, so next() returns the whole stream as
     * one token; an empty stream gives "".
     */
    private static String convertStreamToString(java.io.InputStream is) {
        java.util.Scanner s = new java.util.Scanner(is, "UTF-8").useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }

    /**
     * POSTs a refresh-token grant as a form body, parses the JSON reply and writes its fields into
     * the device preference file named by the service id. Errors are printed and swallowed;
     * callers learn the outcome only by reading the preferences again.
     */
    public static void accessTokenUpdate(SARequestAppInfo.SERVICE_ID id, String refreshToken, Context context) {

        // Both locals hold key names, used as JSON keys and, for refresh_token, as a form field
        // name.
        String access_token = "access_token";
        String refresh_token = "refresh_token";

        HttpURLConnection huc = null;
        InputStream is = null;
        OutputStream os = null;

        if (refreshToken == null) {
            com.samsung.android.hostmanager.log.Log.d(TAG, "RL::SCS::accessTokenUpdate() refreshToken is null, can't proceed");
            return;
        }

        final String clientID = id.getClientId();
        final String clientSecret = id.getClientSecret();
        final String mPrefName = id.getPrefName();

        try {
            com.samsung.android.hostmanager.log.Log.d(TAG, "RL::SCS::requesting refresh... ");
            URL url = new URL("https://auth.samsungosp.com/auth/oauth2/token");
            huc = (HttpURLConnection) url.openConnection();
            if (huc == null) {
                com.samsung.android.hostmanager.log.Log.d(TAG, "huc(HttpURLConnection) should not be null");
                return;
            }
            huc.setRequestMethod("POST");
            huc.setDoOutput(true);
            // Builds the URL-encoded body grant_type, refresh_token, client_id and client_secret;
            // getEncodedQuery returns it in "key=value&key=value" form.
            Uri.Builder builder = new Uri.Builder().appendQueryParameter("grant_type", "refresh_token").appendQueryParameter(refresh_token, refreshToken).appendQueryParameter("client_id", clientID)
                    .appendQueryParameter("client_secret", clientSecret);
            String getQuery = builder.build().getEncodedQuery();

            os = huc.getOutputStream();

            // The writer is flushed and closed before getInputStream so the request body is
            // complete before the response is read.
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(getQuery);
            writer.flush();
            writer.close();

            is = huc.getInputStream();

            String response;
            response = convertStreamToString(is);

            if (SharedCommonUtils.DEBUGGABLE())
                com.samsung.android.hostmanager.log.Log.d(TAG, "RL::SCS::[Refresh RESPONSE] length : " + response.length());

            try {
                JSONObject json = new JSONObject(response);

                if (SharedCommonUtils.DEBUGGABLE())
                    com.samsung.android.hostmanager.log.Log.d(TAG, "RL::SCS::[Refresh] JSON parsed : HM - has token : " + json.has(access_token));

                // Preferences are stored per device, keyed by the connected device id of type
                // "Gear".
                String mDeviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");

                if (SharedCommonUtils.DEBUGGABLE())
                    com.samsung.android.hostmanager.log.Log.d(TAG, "RL::SCS::[refresh] mDeviceId : " + mDeviceId);

                if (null != context) {

                    com.samsung.android.hostmanager.log.Log.d(TAG, "SCS::[Refresh] writing refresh info in " + mPrefName);
                    FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(mPrefName, Context.MODE_PRIVATE);
                }

                // Writes access_token, token_type, access_token_expires_in, refresh_token and
                // refresh_token_expires_in in that order; getString throws JSONException on a
                // missing key, which ends the loop and leaves the keys already written in place.
                for (int index = 0; index < tokenJSONField.length - 1; index++) {
                    IUHostManager.getInstance().setPreferenceWithFilename(mDeviceId, mPrefName, tokenJSONField[index], json.getString(tokenJSONField[index]));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        catch (IOException e) {
            e.printStackTrace();

        } finally {

            // Runs on every path, including the early return after a null connection; a failure
            // closing the input stream is ignored.
            if (huc != null) {
                huc.disconnect();
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Removes every key in the params file; apply persists the change in the background.
     */
    public static void clearAuthParamsFromSharedPreferences(Context context) {
        SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(SAMSUNG_ACCOUNT_PARAMS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk later, so
     * getAuthParamsFromSharedPreferences in the same process sees the new values immediately.
     */
    private void writeParamsToSharedPreferences(String access_token, String refresh_token, String user_id, Context context) {
        SharedPreferences prefs = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(SAMSUNG_ACCOUNT_PARAMS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(SA_TOKEN, access_token);
        editor.putString(SA_REFR_TOKEN, refresh_token);
        editor.putString(SA_USER_ID, user_id);
        editor.apply();
    }

    /**
     * Reuses a live thread and its handler; a new thread is built only when none exists or the old
     * one has quit. getLooper blocks until the started thread's looper is ready.
     */
    private void intitWorkerThread() {
        if (mWorkerThread == null || !mWorkerThread.isAlive()) {
            Log.d(TAG, "intitWorkerThread");
            this.mWorkerThread = new HandlerThread("SCloudSA");
            this.mWorkerThread.start();
            Looper looper = this.mWorkerThread.getLooper();
            mHandler = new Handler(looper, new MessagesHandler());
        }
    }

    /**
     * quit drops any pending retry or timeout messages; nulling mHandler makes getHandler return
     * null until the next getAuthParams.
     */
    private void erase(Context context) {
        Log.d(TAG, "erase");
        mWorkerThread.quit();
        mWorkerThread = null;
        mHandler = null;
        mContext = null;
    }

    /**
     * Picks the first account of the type; a missing AccountManager or an empty result gives null.
     */
    private static Account getSamsungAccount(Context context) {
        AccountManager am = AccountManager.get(context);

        if (am == null)
            return null;

        Account[] accounts = am.getAccountsByType(SAMSUNG_ACCOUNT_PACKAGE);

        if ((accounts == null) || (accounts.length < 1))
            return null;

        return accounts[0];
    }

    /**
     * Runs on the worker thread, handling one message at a time in order, so the cases below never
     * overlap each other.
     */
    private class MessagesHandler implements Handler.Callback {

        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case REQUEST_TOKEN: {
                    Log.d(TAG, "REQUEST_TOKEN");

                    // The timeout is armed before the request so a reply that never comes still
                    // ends the flow; SEND_RESPONSE cancels it.
                    mHandler.sendEmptyMessageDelayed(TIME_OUT, SA_TIMEOUT_TIME);
                    String mDeviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
                    SamsungAccountController.getInstance().requestTokenFromBnR(mDeviceId, SARequestAppInfo.REQUEST_MODE.GET_HM_TOKEN_FOR_BNR, SARequestAppInfo.SERVICE_ID.HM);

                }
                break;

                case SEND_RESPONSE: {
                    // Removing the pending timeout keeps a late TIME_OUT from producing a second
                    // response.
                    mHandler.removeMessages(TIME_OUT);

                    Log.d(TAG, "SEND_RESPONSE " + message.arg1);

                    String access_token = null;
                    String refresh_token = null;
                    String user_id = null;
                    String error_code = null;
                    String error_message = null;

                    Bundle bundle = (Bundle) message.obj;

                    // Tokens are read only when arg1 is SUCCESS; a SUCCESS bundle missing any of
                    // the three still counts as failure below.
                    if ((message.arg1 == SUCCESS) && (bundle != null)) {
                        access_token = bundle.getString(SA_TOKEN);
                        refresh_token = bundle.getString(SA_REFR_TOKEN);
                        user_id = bundle.getString(SA_USER_ID);
                    }

                    // This initial value is always overwritten by one of the two branches that
                    // follow.
                    int status = message.arg1;

                    // Check is SA response successful to retry if not
                    if (access_token != null && refresh_token != null && user_id != null) {
                        // SA success
                        status = SUCCESS;
                        writeParamsToSharedPreferences(access_token, refresh_token, user_id, mContext);
                        Log.d(TAG, "Get token SUCCESS");
                    } else {
                        // SA failed, retry until max retry count is reached
                        Log.d(TAG, "Get token FAIL");
                        status = ERROR;
                        // Trace: counter 0, first failure makes it 1 and retries; second failure
                        // makes it 2 and retries; third failure finds 2 not below 2 and reports
                        // ERROR.
                        if (mRetryCounter < SA_RETRY_COUNT) {
                            mRetryCounter++;
                            status = REQUEST_TOKEN;
                        }
                    }

                    if (status == REQUEST_TOKEN) {
                        // retry request token (retry counter is smaller then
                        // SA_RETRY_COUNT)
                        Message nextMessage = mHandler.obtainMessage(REQUEST_TOKEN);
                        // Waits 2000 ms before retrying; the new REQUEST_TOKEN arms its own
                        // timeout.
                        mHandler.sendMessageDelayed(nextMessage, 2000);
                    } else {
                        // no retry left or token received: report the result
                        if (bundle != null) {
                            // Error fields are read from any non-null bundle, even on success;
                            // after a timeout the bundle is null and both log as null.
                            error_code = bundle.getString(SA_ERROR_CODE);
                            error_message = bundle.getString(SA_ERROR_MESSAGE);
                        }
                        Log.d(TAG, "Error " + error_code + " " + error_message);
                        // send SA result broadcast
                        String receiverFilter = "com.samsung.android.hostmanager.SA_TOKEN_RECEIVED";
                        // status can only be SUCCESS or ERROR at this point.
                        if (status != SUCCESS) {
                            receiverFilter = "com.samsung.android.hostmanager.SA_TOKEN_FAILURE";
                        }
                        Intent receiverIntent = new Intent(receiverFilter);
                        // The bundle is forwarded as received, so it is null after a timeout.
                        receiverIntent.putExtra("bundle", bundle);
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(receiverIntent);

                        // Cleanup is queued rather than called directly, so the thread quits only
                        // after this message has been handled.
                        Message next_message = mHandler.obtainMessage(CLEANUP);
                        mHandler.sendMessage(next_message);
                    }
                }
                break;

                case TIME_OUT: {
                    Log.d(TAG, "TIME_OUT");
                    // Builds an ERROR response with a null bundle, so a timeout passes through the
                    // same retry logic and uses up one retry.
                    Message message_response = mHandler.obtainMessage(SEND_RESPONSE, ERROR, 0, null);
                    mHandler.sendMessage(message_response);
                }
                break;

                case CLEANUP: {
                    erase(mContext);
                }
                break;

                default:
                    break;
            }
            // Returning true tells Handler the message was consumed.
            return true;
        }
    }
}
