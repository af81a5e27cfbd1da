package com.samsung.accessory.goproviders.samusictransfer.utils.log;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.samsung.accessory.goproviders.samusictransfer.provider.MusicTransferDBHelper;
import com.samsung.android.sdk.accessory.SAPeerAgent;

/**
 * The transfer's own records: connection (SAP) events, errors and the send history each go to
 * their table in music_transfer.db, beside the Android log.
 */
public final class LogUtils {
    private static final String TAG = "LogUtils";

    private LogUtils() {
    }

    public static void sapLog(Context context, String message) {
        insert(context, "music_transfer_sap_log", message);
    }

    public static void errorLog(Context context, String message) {
        insert(context, "music_transfer_error_log", message);
    }

    public static void sendHistoryLog(Context context, String message) {
        insert(context, "music_transfer_send_history_log", message);
    }

    private static void insert(Context context, String table, String message) {
        ContentValues values = new ContentValues();
        values.put("message", message);
        try {
            MusicTransferDBHelper.getInstance(context).getWritableDatabase().insert(table, null, values);
        } catch (RuntimeException e) {
            iLog.e(TAG, "insert " + table + " failed: " + e);
        }
    }

    /**
     * A peer agent as its id, accessory address (encoded) and transport; anything else as its
     * string form.
     */
    public static String getPeerAgentLog(Object agent) {
        if (!(agent instanceof SAPeerAgent)) {
            return String.valueOf(agent);
        }
        SAPeerAgent peerAgent = (SAPeerAgent) agent;
        return "[" + peerAgent.getPeerId() + ", " + encodeStringResource(peerAgent.getAccessory().getAddress())
                + ", transport " + peerAgent.getAccessory().getTransportType() + "]";
    }

    /**
     * Personal text (file names, addresses) goes to the logs only as a hash of it.
     */
    public static String encodeStringResource(String text) {
        if (text == null) {
            return "null";
        }
        return Integer.toHexString(text.hashCode());
    }

    public static String getCallStackString(Exception e) {
        return Log.getStackTraceString(e);
    }
}
