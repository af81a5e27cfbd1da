/*
 * Fires a notification action's PendingIntent, first packing replies from a JSON array into
 * RemoteInput results when the action has inputs. execute chooses the path and turns a cancelled
 * intent or malformed JSON into a false result. executeWithResults builds a Bundle from key/value
 * objects, also copies two sticker keys as plain intent extras, and attaches the bundle with
 * RemoteInput.addResultsToIntent before sending through the given Context.
 */
package com.samsung.accessory.goproviders.sanotificationservice.others;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.RemoteInput;

import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class tries to execute the request.
 * Sends the pendingintent of the action, adding the remote input results if the action has any.
 */
public class WearableActionExecutor {
    private final PendingIntent mActionIntent;
    private final RemoteInput[] mRemoteInputs;

    public WearableActionExecutor(PendingIntent actionIntent, RemoteInput[] remoteInput) {
        mActionIntent = actionIntent;
        mRemoteInputs = remoteInput;
    }

    /**
     * Also returns true when both inputs and intent are null and nothing is sent. When inputs
     * exist, results must not be null: a null array throws NullPointerException, which is not
     * caught here.
     */
    public boolean execute(Context context, JSONArray results) {
        boolean result = true;
        try {
            if (mRemoteInputs != null) {
                executeWithResults(context, results);
            } else if (mActionIntent != null) {
                mActionIntent.send();
            }
        } catch (PendingIntent.CanceledException e) {
            NSLog.d(TAG, "the pendingintent is canceled.");
            result = false;
        } catch (JSONException e) {
            NSLog.e(TAG, 	e.getMessage(), e);
            result = false;
        }
        return result;
    }

    /**
     * Launch the PendingIntent of the action with the remote input results.
     */
    private void executeWithResults(Context context, JSONArray results) throws JSONException,
            PendingIntent.CanceledException {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        String KEY="key";
        String VALUE="value";
        // Each element must be an object with string "key" and "value"; e.g.
        // [{"key":"reply","value":"ok"}] maps "reply" to "ok". A missing field throws
        // JSONException, so execute returns false and nothing is sent.
        for (int i = 0; i < results.length(); i++) {
            JSONObject result = results.getJSONObject(i);
            final String key = result.getString(KEY);
            final String value = result.getString(VALUE);
            NSLog.i(TAG, String.format("key : %s, value : %s", key, value));
            bundle.putCharSequence(result.getString(KEY), result.getString(VALUE));
            // These two keys are also set as ordinary extras so the receiver can read them outside
            // the RemoteInput results.
            if (key.equals("line.sticker.id") || key.equals("line.sticker.package.id")) {
                intent.putExtra(key, value);
            }
        }
        // A missing result is only logged; the intent is still sent with whatever keys were
        // supplied.
        for (RemoteInput remoteInput : mRemoteInputs) {
            if (!bundle.containsKey(remoteInput.getResultKey())) {
                NSLog.e(TAG, "no results for key '" + remoteInput.getResultKey() + "'.");
            }
        }

        // Only bundle values whose keys match some input's result key are carried into the intent
        // as results.
        RemoteInput.addResultsToIntent(mRemoteInputs, intent, bundle);
        // Sending with a fill-in intent merges its extras into the pending intent's own; 0 is the
        // result code.
        mActionIntent.send(context, 0, intent);
    }

    private static final String TAG = "WearableActionExecutor";
}
