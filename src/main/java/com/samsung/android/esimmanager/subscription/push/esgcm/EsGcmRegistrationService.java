/*
 * Runs on IntentService requests to fetch a Firebase registration token for a sender id and
 * reports the outcome by broadcast. The sender id comes from the intent, or else from
 * PreferenceHelper. It is kept in a static field shared by all requests. A registration type of 1
 * first deletes the instance id and broadcasts a forced-refresh action, then asks for a new token.
 * Success sends ESGCM_TOKEN_READY with the token. Any exception sends ESGCM_TOKEN_NOT_READY with
 * its message. Both broadcasts echo the sender id and registration type.
 */
package com.samsung.android.esimmanager.subscription.push.esgcm;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.samsung.android.esimmanager.subscription.util.PreferenceHelper;
import com.samsung.android.esimmanager.subscription.util.SubsLog;

public  class EsGcmRegistrationService extends IntentService {
    private static final String LOG_TAG = EsGcmRegistrationService.class.getSimpleName();
    private static final String ACTION_FORCE_REFRESH_PUSH_TOKEN = "com.samsung.android.hostmanager.action.FORCE_REFRESH_PUSH_TOKEN";
    /**
     * Holds the sender id of the latest request across requests, so a new id can be compared
     * against the previous one.
     */
    private static String mEsSenderId = "";

    public EsGcmRegistrationService() {
        super(LOG_TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent)  {
        String senderId = intent.getStringExtra("SENDERID_EXTRA");
        int registrationType = intent.getIntExtra("esgcm_registration_type", 0);

        // A missing or empty extra falls back to the stored sender id, and with no stored id the
        // request ends without any broadcast.
        if(TextUtils.isEmpty(senderId)) {
            senderId = PreferenceHelper.getEsSenderId();
            if(TextUtils.isEmpty(senderId)) {
                SubsLog.d("SenderID is empty");
                return;
            }
        } else if(!mEsSenderId.equals(senderId)) {
            SubsLog.d("SenderID is changed from " + mEsSenderId + " to " + senderId);
        }

        mEsSenderId = senderId;

        try {
            // The lock is the LOG_TAG string constant, which every instance of this class shares.
            synchronized(LOG_TAG) {
                if(!TextUtils.isEmpty(mEsSenderId)) {
                    // type 1 forces a fresh token by dropping the current instance id
                    if (registrationType == 1) {
                        SubsLog.d("deleteInstanceID for refresh token");
                        FirebaseInstanceId.getInstance().deleteInstanceId();

                        final Intent forceUpdateIntent = new Intent(ACTION_FORCE_REFRESH_PUSH_TOKEN);
                        // Only receivers that hold the named permission get this refresh
                        // broadcast.
                        getApplicationContext().sendBroadcast(forceUpdateIntent, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER");
                    }

                    SubsLog.d("Retrieve registration token for " + mEsSenderId);
                    String token = FirebaseInstanceId.getInstance().getToken(mEsSenderId, "FCM");
                    SubsLog.d("Registration token " + (TextUtils.isEmpty(token) ? "empty" : "received") + " for " + mEsSenderId);
                    // An empty or null token sends neither broadcast; only an exception leads to
                    // the not-ready broadcast.
                    if(!TextUtils.isEmpty(token)) {
                        notifyTokenReady(mEsSenderId, token, registrationType);
                    }
                }
            }
        } catch (Exception e) {
            SubsLog.e("onHandleIntent: " + e.getMessage());
            // Reports the exception message, which may be null, together with the sender id and
            // type that were in use.
            notifyTokenNotReady(mEsSenderId, e.getMessage(), registrationType);
        }
    }

    /**
     * Uses the same extra keys as the incoming intent, so receivers can match the result to the
     * request.
     */
    private void notifyTokenNotReady(String senderId, String error, int registrationType) {
        SubsLog.d("notifyTokenNotReady: " + error);

        Intent intent = new Intent("com.samsung.android.esimmanager.subscription.push.ESGCM_TOKEN_NOT_READY");
        intent.putExtra("esgcm_error", error);
        intent.putExtra("SENDERID_EXTRA", senderId);
        intent.putExtra("esgcm_registration_type", registrationType);
        sendBroadcast(intent);
    }

    private void notifyTokenReady(String senderId, String registrationToken, int registrationType) {
        SubsLog.d("notifyTokenReady");

        Intent intent = new Intent("com.samsung.android.esimmanager.subscription.push.ESGCM_TOKEN_READY");
        intent.putExtra("esgcm_token", registrationToken);
        intent.putExtra("SENDERID_EXTRA", senderId);
        intent.putExtra("esgcm_registration_type", registrationType);
        sendBroadcast(intent);
    }
}
