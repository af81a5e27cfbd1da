/*
 * Fetches a fresh messaging token from FirebaseInstanceId on each token refresh.
 * sendTokenBroadcasts then announces it through two permission-guarded broadcasts: one that
 * carries the token and one general push-token refresh signal.
 */
package com.samsung.android.pushHandler;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;

import java.io.IOException;

public class MyInstanceIDListenerService extends FirebaseInstanceIdService {

    private static final String TAG = "[PUSH]" + MyInstanceIDListenerService.class.getSimpleName();

    /**
     * GCM ID value update broadcast.
     *
     * @param token 업데이트할 Value
     */
    private void sendTokenBroadcasts(String token) {
        // 새 토큰 전달
        Intent intent = new Intent("REGISTRATION_COMPLETE");
        // Receivers read the token from TOKEN_EXTRA; the second intent carries only its action and
        // no extras.
        intent.putExtra("TOKEN_EXTRA", token);
        BroadcastHelper.sendBroadcast(getApplicationContext(), intent,
                "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER");

        // 전체 push token 갱신 알림
        Intent refreshIntent = new Intent("com.samsung.android.hostmanager.ALL_PUSH_TOKEN_REFRESH");
        BroadcastHelper.sendBroadcast(getApplicationContext(), refreshIntent,
                "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER");

    }

    /**
     * GCM Token 갱신
     */
    @Override
    public void onTokenRefresh() {
        Log.d(TAG, "onTokenRefresh() called");

        String token = null;
        try {
            FirebaseInstanceId instanceID = FirebaseInstanceId.getInstance();
            token = instanceID.getToken("YOUR_FCM_SENDER_ID", "FCM");
        } catch (IOException e) {
            // If getToken throws, token stays null and sendTokenBroadcasts still runs, so
            // REGISTRATION_COMPLETE goes out with a null TOKEN_EXTRA.
            e.printStackTrace();
        }
        sendTokenBroadcasts(token);

    }


}
