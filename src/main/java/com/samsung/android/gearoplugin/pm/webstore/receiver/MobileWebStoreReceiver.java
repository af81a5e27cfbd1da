/*
 * Turns two broadcast actions into activity launches: the login action opens the account login
 * screen and the store action opens the web store view. Each launch carries the sender's device id
 * forward. A null context or intent, a null action, or any other action is only logged, and
 * nothing is started.
 */
package com.samsung.android.gearoplugin.pm.webstore.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.gearoplugin.pm.webstore.activity.WebStoreSamsungAccountLoginActivity;
import com.samsung.android.gearoplugin.pm.webstore.activity.WebStoreWebViewActivity;
import com.samsung.android.gearoplugin.util.Log;

/**
 * Receiver class which can launch the WebSotre related activities.
 *
 */
public class MobileWebStoreReceiver extends BroadcastReceiver {

    private static final String TAG = "PM:" + MobileWebStoreReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both values are needed below: the context to build and start intents, and the intent for
        // its action and extras.
        if (intent == null || context == null) {
            Log.d(TAG, "Received broadcast with invalid intent (null).");
        } else {
            String action = intent.getAction();
            String btAddress;
            if (action != null) {
                if (action.equals("com.samsung.android.gearplugin.launch.WEB_STORE_LOGIN_ACTIVITY")) {
                    Log.d(TAG, "Launching the WebStroeLogininActivity");
                    btAddress = intent.getStringExtra("deviceId");
                    // The login launch is built and started on the application context, while the
                    // store branch below uses the receiver's context directly.
                    Intent popupIntent = new Intent(context.getApplicationContext(), WebStoreSamsungAccountLoginActivity.class);
                    Bundle dialogtext = intent.getBundleExtra("bundle");
                    // The bundle extra is optional; when it is absent, the login activity gets no
                    // "bundle" key at all.
                    if (dialogtext != null) {
                        popupIntent.putExtra("bundle", dialogtext);
                    }
                    popupIntent.putExtra("deviceId", btAddress);
                    // A broadcast receiver is not an activity, so starting an activity from it
                    // needs the new task flag.
                    popupIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.getApplicationContext().startActivity(popupIntent);
                } else if (action.equals("com.samsung.android.gearplugin.launch.WEB_STORE")) {
                    Log.d(TAG, "Launching the Webstore request from gear");
                    btAddress = intent.getStringExtra("deviceId");
                    String appId = intent.getStringExtra("appID");
                    String categoryId = intent.getStringExtra("categoryID");
                    Log.d(TAG, "appID =" + appId);
                    Log.d(TAG, "categoryID =" + categoryId);
                    Intent webstoreIntent = new Intent(context, WebStoreWebViewActivity.class);
                    webstoreIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    webstoreIntent.putExtra("appID", appId);
                    webstoreIntent.putExtra("categoryID", categoryId);
                    // The incoming "deviceId" value is renamed here, since the web view activity
                    // reads it under "mBTAddress". The app and category ids keep their keys and
                    // are null if the sender left them out.
                    webstoreIntent.putExtra("mBTAddress", btAddress);
                    context.startActivity(webstoreIntent);
                } else {
                    Log.d(TAG, "Invalid action.");
                }
            } else {
                Log.d(TAG, "Action is null.");
            }
        }
    }
}
