/*
 * Turns the data map of each incoming cloud message into a JSON string and rebroadcasts it as a
 * MESSAGE_RECEIVED intent, together with the sender, to receivers that hold the host manager
 * permission. messageReceived drives the flow and uses toJson to build the payload.
 */
package com.samsung.android.pushHandler;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.sdk.smp.SmpFcmService;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMListenerService extends SmpFcmService {

    private static final String TAG = "[PUSH]" + GCMListenerService.class.getSimpleName();

    /**
     * Map -> Json
     *
     * @param map 변환할 데이터
     * @return Json type 데이터
     * @throws JSONException
     */
    private JSONObject toJson(final Map<String, String> map) throws JSONException {

        JSONObject json = new JSONObject();
        // A value that is itself a map makes toJson recurse, so it becomes a nested JSONObject; a
        // String value is copied as is, and an empty map gives {}.
        for (final String key : map.keySet()) {
            Object value = map.get(key);
            if (value instanceof Map<?, ?>) {
                value = toJson((Map<String, String>) value);
            }
            json.put(key, value);
        }

        return json;
    }

    /**
     * GCM 수신된 메세지 (SmpFcmService hands on each message that is not the SDK's own)
     *
     * @param message 수신된 메세지
     */
    @Override
    public void messageReceived(RemoteMessage message) {
        Log.d(TAG, "onMessageReceived()");
        if (message != null) {
            Map data = message.getData();
            Log.d(TAG, "message data :" + data);
            // A null data map sends nothing and logs nothing further.
            if (data != null) {
                // A JSONException from toJson is only printed, so no broadcast goes out for that
                // message.
                try {
                    JSONObject json = toJson(data);
                    Intent intent = new Intent("MESSAGE_RECEIVED");
                    intent.putExtra("DATA_EXTRA", json.toString());
                    Log.d(TAG, "json data : " + json.toString());
                    intent.putExtra("SENDERID_EXTRA", message.getFrom());
                    // Only receivers holding the named permission get the intent; the JSON travels
                    // as a string in DATA_EXTRA and the sender in SENDERID_EXTRA.
                    BroadcastHelper.sendBroadcast(getApplicationContext(), intent,
                            "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Log.d(TAG, "message is null.");
        }
    }
}
