/*
 * Handles incoming push broadcasts. An intent gets through only when the device is marked
 * registered in the database, its action is MESSAGE_RECEIVED and its SENDERID_EXTRA matches the
 * expected sender id. In that case the JSON in DATA_EXTRA is parsed and its "msg" string is passed
 * to ProcessFOTA to run an update in the background. Every other case is only logged.
 */
package com.samsung.android.fotaagent.push;

import android.text.TextUtils;

import com.samsung.android.fotaagent.ProcessFOTA;
import com.samsung.android.fotaagent.SafeBroadcastReceiver;
import com.samsung.android.fotaprovider.appstate.FotaProviderState;
import com.samsung.android.fotaprovider.log.Log;

import org.json.JSONObject;

public class FcmPushReceiver extends SafeBroadcastReceiver {
    @Override
    protected void handle() {
        Log.D("Receive broadcast message:" + action);
        // The registration check gates all work: on an unregistered device even a valid sender's
        // payload is never parsed.
        if (!FotaProviderState.isDeviceRegisteredDB()) {
            Log.I("Device is not registered...");
            // String.valueOf turns a null action into the text "null", so it falls to default
            // instead of making the switch throw.
            switch (String.valueOf(action)) {
                case "MESSAGE_RECEIVED":
                    if ("YOUR_FCM_SENDER_ID".equals(intent.getStringExtra("SENDERID_EXTRA"))) {
                        Log.I("FCM push was sent by push handler but device is not registered, so ignored");
                    }
                    break;
                default:
                    Log.W("not acceptable intent, do nothing");
                    break;
            }
        } else {
            Log.I("Device is registered...");
            switch (String.valueOf(action)) {
                case "MESSAGE_RECEIVED":
                    if ("YOUR_FCM_SENDER_ID".equals(intent.getStringExtra("SENDERID_EXTRA"))) {
                        Log.I("FCM message received from: " + intent.getStringExtra("SENDERID_EXTRA"));
                        String data = intent.getStringExtra("DATA_EXTRA");
                        try {
                            // A null or malformed DATA_EXTRA, or a missing "msg" key, throws here
                            // and is caught below, so no update is started.
                            JSONObject jsonResponse = new JSONObject(data);
                            String jsonMsg = jsonResponse.getString("msg");
                            // A "msg" key that is present but empty is rejected here, before
                            // ProcessFOTA is called.
                            if (TextUtils.isEmpty(jsonMsg)) {
                                Log.W("Push message is null!!");
                                return;
                            }
                            Log.H("Received: " + jsonMsg);
                            new ProcessFOTA().updateOnBackgroundByPush(jsonMsg);
                        } catch (Exception error) {
                            Log.W("JSON parsing error: " + error.toString());
                        }
                    }
                    break;
                default:
                    Log.W("not acceptable intent, do nothing");
                    break;
            }
        }
    }
}
