package com.samsung.accessory.saproviders.samessage.utils;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;

import com.samsung.accessory.saproviders.samessage.SAWatchRelay;
import com.samsung.accessory.saproviders.samessage.debug.Log;

/**
 * Read marks in the phone's message stores, for messages read on the watch. Chat and file
 * transfer rows live in the rich-messaging store (content://im).
 */
public class SATelephonyDbUtils {
    private static final String TAG = "GM/TelephonyDbUtils";
    private static final Uri CHAT_URI = Uri.parse("content://im/chat");
    private static final Uri FT_URI = Uri.parse("content://im/ft");
    private static final Uri WPM_URI = SAWatchRelay.WAP_PUSH_MESSAGE_BY_ID_CONTENT_URI;

    private static boolean exists(Context context, Uri uri, int id) {
        try (Cursor cursor = context.getContentResolver().query(ContentUris.withAppendedId(uri, id),
                new String[]{"_id"}, null, null, null)) {
            return cursor != null && cursor.getCount() > 0;
        } catch (RuntimeException e) {
            Log.e(TAG, "exists " + uri + " : " + e.getMessage());
            return false;
        }
    }

    private static void markAsRead(Context context, Uri uri, int id, boolean seen) {
        ContentValues values = new ContentValues();
        values.put("read", 1);
        if (seen) {
            values.put("seen", 1);
        }
        try {
            int count = context.getContentResolver().update(ContentUris.withAppendedId(uri, id), values, null, null);
            Log.d(TAG, "markAsRead " + uri + " : " + count);
        } catch (RuntimeException e) {
            Log.e(TAG, "markAsRead " + uri + " : " + e.getMessage());
        }
    }

    public static boolean isMessageChat(Context context, int id) {
        return exists(context, CHAT_URI, id);
    }

    public static boolean isMessageFt(Context context, int id) {
        return exists(context, FT_URI, id);
    }

    public static void markSmsAsRead(Context context, int id) {
        markAsRead(context, Telephony.Sms.CONTENT_URI, id, true);
    }

    public static void markMmsAsRead(Context context, int id) {
        markAsRead(context, Telephony.Mms.CONTENT_URI, id, true);
    }

    public static void markWpmAsRead(Context context, int id) {
        markAsRead(context, WPM_URI, id, false);
    }

    public static void markChatAsRead(Context context, int id) {
        markAsRead(context, CHAT_URI, id, false);
    }

    public static void markFtAsRead(Context context, int id) {
        markAsRead(context, FT_URI, id, false);
    }
}
