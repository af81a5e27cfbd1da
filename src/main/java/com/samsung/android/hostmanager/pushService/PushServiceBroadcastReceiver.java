/*
 * Makes sure a push registration exists once the network comes up. onReceive reacts only to the
 * connectivity-change action and tests whether the active network is connected. When it is,
 * registerAfterNetworkConnected starts registration through PushService only if no registration ID
 * is stored yet. Any other action is logged and ignored.
 */
package com.samsung.android.hostmanager.pushService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.samsung.android.hostmanager.log.Log;

public class PushServiceBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "[PUSH]" + PushServiceBroadcastReceiver.class.getSimpleName();
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "onReceive() action : " + action);

        switch (action) {
            case ConnectivityManager.CONNECTIVITY_ACTION:

                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                // getActiveNetworkInfo gives null when there is no default network, so null counts
                // as disconnected.
                final boolean isConnected = activeNetwork != null &&
                        activeNetwork.isConnected();

                if (isConnected) {
                    registerAfterNetworkConnected();
                }else {
                    Log.d(TAG, "Network is not connected.");
                }
                break;
        }
    }

    private void registerAfterNetworkConnected() {
        final String regId = PushService.getRegistrationId();
        // An empty ID is taken to mean not yet registered. Any non-empty ID skips the request, so
        // repeated connectivity changes don't re-register.
        if (regId.isEmpty()) {
            Log.d(TAG, "registerAfterNetworkConnected() SPP case should request registration");
            PushService.RegisterAtThePushServiceIfRequired(false);
        }else {
            Log.d(TAG, "registerAfterNetworkConnected() regId already exists");
        }
    }
}
