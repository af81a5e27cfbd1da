/*
 * Stores reserved message ids per message type in a private SharedPreferences file, one string-set
 * key for each Type. Callers pass a numeric event type, which getTypeOfEvent maps to a Type whose
 * ordinal picks the key from KEY_SET_RESERVED_MESSAGE_LIST; for an unknown code each per-type
 * method returns early or returns null. Additions and deletions read the current set as a copy,
 * change it and write the whole set back with commit.
 */
package com.samsung.accessory.saproviders.samessage.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.accessory.saproviders.samessage.debug.Log;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SAReservedMessagePreference {
    public static final String TAG = "GM/ReserveMsgPreference";
    public static final String RESERVED_MESSAGE_PREFERENCES = "ReservedMessagePreferences";
    /**
     * Indexed by Type ordinal, so the order here must match the enum order SMS, MMS, CHAT, FT.
     */
    private static final String[] KEY_SET_RESERVED_MESSAGE_LIST = {"sms_reserved_message_list", "mms_reserved_message_list", "chat_reserved_message_list", "ft_reserved_message_list"};

    /**
     * Maps event codes 1, 0, 7 and 8 to SMS, MMS, CHAT and FT; any other code returns null.
     */
    private static Type getTypeOfEvent(int eventType) {
        Type type = null;
        if (eventType == 1) { //SMS
            type = Type.SMS;
        } else if (eventType == 0) { //MMS
            type = Type.MMS;
        } else if (eventType == 7) { //CHAT
            type = Type.CHAT;
        } else if (eventType == 8) { //FT
            type = Type.FT;
        }
        return type;
    }

    public static void putReservedMsgIds(Context context, int eventType, Set<String> reservedMsgIds) {
        Type type = getTypeOfEvent(eventType);

        // An empty set is never written, so this cannot clear a stored list;
        // deleteAllReservedMsgIds is the path that writes empty sets.
        if (reservedMsgIds == null || reservedMsgIds.isEmpty() || type == null) {
            return;
        }

        SharedPreferences.Editor editor = context.getSharedPreferences(RESERVED_MESSAGE_PREFERENCES, Context.MODE_PRIVATE).edit();
        editor.putStringSet(KEY_SET_RESERVED_MESSAGE_LIST [type.ordinal()], reservedMsgIds);
        // commit writes synchronously and blocks until the file is saved.
        editor.commit();
    }

    public static void addReservedMsgIds(Context context, int eventType, List<Long> reservedMsgIds) {
        Type type = getTypeOfEvent(eventType);
        if (reservedMsgIds == null || type == null) {
            return;
        }

        // Merges into the stored ids; for example stored {"5"} plus [5, 9] gives {"5", "9"}, since
        // ids are kept as decimal strings and the set drops duplicates.
        Set<String> idSet = getReservedMsgIds(context, eventType);
        if (idSet == null) {
            idSet = new HashSet<>();
        }

        for (Long id : reservedMsgIds) {
            idSet.add(String.valueOf(id.longValue()));
        }
        putReservedMsgIds(context, eventType, idSet);
    }

    public static Set<String> getReservedMsgIds(Context context, int eventType) {
        Type type = getTypeOfEvent(eventType);
        if (type == null) {
            return null;
        }
        Set<String> retVal = new HashSet<>();
        // Any exception leaves retVal as the empty set, so a known type yields an empty set rather
        // than null.
        try {
            SharedPreferences pref = context.getApplicationContext().getSharedPreferences(RESERVED_MESSAGE_PREFERENCES, Context.MODE_PRIVATE);
            // Copy, since the set held by SharedPreferences must not be modified by callers
            retVal = new HashSet<>(pref.getStringSet(KEY_SET_RESERVED_MESSAGE_LIST[type.ordinal()], retVal));
        } catch (Exception e) {
            Log.e(TAG, "getReservedMsgIds e : "+e.getMessage());
        }
        return retVal;
    }

    public static void deleteReservedMsgIds(Context context, int eventType, List<Long> messageIds) {
        if (messageIds == null) {
            return;
        }

        Type type = getTypeOfEvent(eventType);
        Set<String> deleteDestList = getReservedMsgIds(context, eventType);

        if (type == null || deleteDestList == null || deleteDestList.isEmpty()) {
            return;
        }
        Set<String> delSet = new HashSet<>();
        for (Long id : messageIds) {
            delSet.add(String.valueOf(id.longValue()));
        }
        // removeAll returns false when none of the given ids were stored, and then nothing is
        // written.
        boolean successRemove = deleteDestList.removeAll(delSet);
        if (!successRemove) {
            Log.e(TAG, "remove result : "+successRemove);
            return;
        }

        SharedPreferences.Editor editor = context.getSharedPreferences(RESERVED_MESSAGE_PREFERENCES, Context.MODE_PRIVATE).edit();
        editor.putStringSet(KEY_SET_RESERVED_MESSAGE_LIST[type.ordinal()], deleteDestList);
        editor.commit();
    }

    public static void deleteAllReservedMsgIds(Context context) {
        HashSet<String> deleteSet = new HashSet<>();

        // Each type gets its own editor and commit, so a failure on one key is logged and the
        // remaining keys are still cleared.
        for (Type type : Type.values()) {
            try {
                SharedPreferences.Editor editor = context.getSharedPreferences(RESERVED_MESSAGE_PREFERENCES, Context.MODE_PRIVATE).edit();
                editor.putStringSet(KEY_SET_RESERVED_MESSAGE_LIST [type.ordinal()], deleteSet);
                editor.commit();
            } catch (Exception e) {
                Log.e(TAG, "deleteAllReservedMsgIds : " + type + ", e : " + e.getMessage());
            }
        }
        Log.d(TAG, "deleteAllReservedMsgIds");
        return;
    }

    private enum Type {
        SMS, MMS, CHAT, FT
    }
}
