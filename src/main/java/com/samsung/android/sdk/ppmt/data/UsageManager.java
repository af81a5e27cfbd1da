/*
 * Collects usage ids into a shared JSON flow keyed by the current time in milliseconds, then hands
 * flows to DataActionTrigger.saveAppUsage in chunks. Each chunk of 10 entries goes out as a save.
 * After 500 total saves, or on send(), the flow is closed with an "END" entry and the total is
 * reset. Two saves in the same millisecond share a key, so the later id replaces the earlier one
 * while the count still rises.
 */
package com.samsung.android.sdk.ppmt.data;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class UsageManager {
    private final String TAG = UsageManager.class.getSimpleName();

    private final String VALUE_TRANSACTION_END = "END";

    /**
     * The per-flow chunk size and the total that closes a transaction; 500 is a multiple of 10.
     */
    private final int USAGE_MAX_COUNT_TO_BE_SAVED = 10;
    private final int USAGE_MAX_COUNT_TO_BE_SENT = 500;

    /**
     * Counts saves across chunks and is reset only when a transaction ends, while mUsageFlow is
     * replaced after each chunk.
     */
    private int mUsageCount; // default : 0
    private JSONObject mUsageFlow; // default : empty JSONObject

    private static UsageManager sUsageBuilder;

    private UsageManager() {
        // variables default values
        mUsageFlow = new JSONObject();
        mUsageCount = 0;
    }

    public synchronized static UsageManager getInstance() {
        if (sUsageBuilder == null) {
            sUsageBuilder = new UsageManager();
        }
        return sUsageBuilder;
    }

    public void save(Context context, String id) {
        if (context == null) { // Check param
            return;
        }

        if (mUsageFlow == null) { // Recreate flow after a finished transaction
            mUsageFlow = new JSONObject();
        }

        try { // Put UsageFlow, Increase UsageCount
            mUsageFlow.put(Long.toString(System.currentTimeMillis()), id);
            mUsageCount++;
        } catch (JSONException e) {

        }

        // The total check runs first, so at the 500th save the flow ends with END instead of being
        // handed off as a plain chunk.
        if (mUsageCount >= USAGE_MAX_COUNT_TO_BE_SENT) { // Input value 500
            // save flow count reached 500
            handleUsageTransaction(context, false);

            mUsageFlow = null;
            mUsageCount = 0;
        } else if (mUsageFlow.length() >= USAGE_MAX_COUNT_TO_BE_SAVED) { // Input value 10
            // current flow size reached 10
            handleUsageTransaction(context, true);

            mUsageFlow = null;
        }
    }

    /**
     * The flow and count are dropped even when context is null and nothing was sent.
     */
    public void send(Context context) {
        if (mUsageFlow != null && context != null) { // Check context and Json Object
            handleUsageTransaction(context, false);
        }

        mUsageFlow = null;
        mUsageCount = 0;
    }

    private void handleUsageTransaction(Context context, boolean save) {
        // When sending is not allowed the flow is not handed off, yet callers still discard it
        // afterwards.
        boolean sendAvailable = DataManager.sendDataAvailable(context);
        if (!sendAvailable) {
            return; // send prohibition
        }

        if (!save) {
            try {
                mUsageFlow.put(Long.toString(System.currentTimeMillis()), VALUE_TRANSACTION_END);
            } catch (JSONException e) {
                return;
            }
        }

        // True only for the first chunk of a transaction. Example: the handoff at count 10 gives
        // true; the one at count 20 gives false.
        boolean withinSaveLimit = mUsageCount <= USAGE_MAX_COUNT_TO_BE_SAVED;

        DataActionTrigger.saveAppUsage(context, mUsageFlow, save, withinSaveLimit);
    }
}
