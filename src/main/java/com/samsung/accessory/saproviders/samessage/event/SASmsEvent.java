package com.samsung.accessory.saproviders.samessage.event;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;

import com.samsung.accessory.saproviders.samessage.data.SASendMessageInfo;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.sync.SASapServiceManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Messages of one store (SMS here; MMS and chat extend it) read for the watch and sent to it as
 * added.
 */
public class SASmsEvent {
    private static final String TAG = "GM/SmsEvent";
    protected final Context mContext;
    protected final int mMsgType;

    public SASmsEvent(Context context, int msgType) {
        mContext = context;
        mMsgType = msgType;
    }

    protected Uri getUri() {
        return Telephony.Sms.CONTENT_URI;
    }

    protected String getBodyColumn() {
        return Telephony.Sms.BODY;
    }

    /**
     * The messages matching the selection, newest last.
     */
    public ArrayList<SANewMsgItem> getMsg(Context context, String selection, String[] selectionArgs) {
        ArrayList<SANewMsgItem> items = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(getUri(), null, selection, selectionArgs, "_id ASC")) {
            while (cursor != null && cursor.moveToNext()) {
                SANewMsgItem item = new SANewMsgItem();
                item.mMsgType = mMsgType;
                item.mId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                item.mThreadId = getLong(cursor, "thread_id");
                item.mAddress = getString(cursor, "address");
                item.mBody = getString(cursor, getBodyColumn());
                item.mDate = getLong(cursor, "date") * (Telephony.Mms.CONTENT_URI.equals(getUri()) ? 1000L : 1L);
                item.mBox = (int) getLong(cursor, Telephony.Sms.CONTENT_URI.equals(getUri()) ? "type" : "msg_box");
                item.mRead = getLong(cursor, "read") != 0;
                items.add(item);
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "getMsg " + getUri() + " : " + e.getMessage());
        }
        return items;
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    private static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getLong(index);
    }

    /**
     * Messages sent on another device of the account, with the ids that tie them to it.
     */
    public ArrayList<SANewMsgItem> getSentMsgByMDC(Context context, String selection, String[] selectionArgs,
                                                  HashMap<Long, SASendMessageInfo> messageInfo) {
        ArrayList<SANewMsgItem> items = getMsg(context, selection, selectionArgs);
        for (SANewMsgItem item : items) {
            SASendMessageInfo info = messageInfo.get(item.mId);
            if (info != null) {
                item.mCorrelationTag = info.mCorrelationTag;
                item.mObjectId = info.mObjectId;
            }
        }
        return items;
    }

    /**
     * Sends the items to the watch as added messages; total is how many the sync has in all,
     * index and count place this part in it (-1 when it is the only one).
     */
    public void sendAddedItem(Context context, ArrayList<SANewMsgItem> items, boolean isSent, int total, int index, int count) {
        if (items == null || items.isEmpty()) {
            return;
        }
        try {
            JSONArray list = new JSONArray();
            for (SANewMsgItem item : items) {
                list.put(item.toJSON());
            }
            final JSONObject json = new JSONObject().put("msgId", "message-added-ind").put("msgType", mMsgType)
                    .put("isSent", isSent).put("total", total).put("index", index).put("count", count).put("list", list);
            SASapServiceManager.getInstance().sendData(new SASapServiceManager.SapData() {
                @Override
                public JSONObject toJSON() {
                    return json;
                }
            });
        } catch (JSONException e) {
            Log.e(TAG, "sendAddedItem : " + e.getMessage());
        }
    }
}
