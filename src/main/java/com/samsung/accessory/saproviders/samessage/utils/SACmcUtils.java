/*
 * Drains a pending table of sent-message records from the message provider and forwards the
 * matching messages as newly added items. The one static method reads every row and sorts each
 * item ID, with its correlation tag and object ID, into an SMS, MMS or chat bucket. For each
 * non-empty bucket it loads the messages through the matching event class, may record them in the
 * accessory database, and sends them. It then clears the whole table, so a later call does not
 * forward the same rows again.
 */
package com.samsung.accessory.saproviders.samessage.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.SASyncStateManager;
import com.samsung.accessory.saproviders.samessage.data.SASendMessageInfo;
import com.samsung.accessory.saproviders.samessage.db.SAAccessoryDbHelper;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.event.SAChatEvent;
import com.samsung.accessory.saproviders.samessage.event.SAMmsEvent;
import com.samsung.accessory.saproviders.samessage.event.SANewMsgItem;
import com.samsung.accessory.saproviders.samessage.event.SASmsEvent;

import java.util.ArrayList;
import java.util.HashMap;

public class SACmcUtils {
    private static final String TAG = "GM/SACmcUtils";

    public static void sendMessageFromMessageProvider(Context context) {
        // When sync is blocked the method returns before both the query and the cleanup delete.
        // Pending rows therefore stay in the table for a later call.
        if (SASyncStateManager.getBlockSyncUnderMdec()) {
            return;
        }
        Log.d(TAG, "sendMessageItemWithObjectId()");

        // The ID lists and info maps are filled in step for each type. A duplicate itemId appears
        // twice in its list, but the map keeps only the last row's info.
        ArrayList<Long> smsIds = new ArrayList<>();
        ArrayList<Long> mmsIds = new ArrayList<>();
        ArrayList<Long> chatIds = new ArrayList<>();

        HashMap<Long, SASendMessageInfo> smsMessageInfo = new HashMap<>();
        HashMap<Long, SASendMessageInfo> mmsMessageInfo = new HashMap<>();
        HashMap<Long, SASendMessageInfo> imMessageInfo = new HashMap<>();
        Cursor cursor = null;
        try {
            String[] PROJECTION = {"msg_type, itemId, correlationTag, objectId"};
            Uri uri = Uri.parse("content://messageProvider.GearG/"
                    + "all_corrTag_and_obejctId");
            // Any exception here, even one partway through the loop, is only logged. Rows already
            // bucketed are still sent below.
            cursor = context.getContentResolver().query(uri, PROJECTION, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                Log.d(TAG, "sendMessageItemWithObjectId cursor cnt : " + cursor.getCount());
                while (cursor.moveToNext()) {
                    String type = cursor.getString(cursor.getColumnIndex("msg_type"));
                    long itemId = cursor.getLong(cursor.getColumnIndex("itemId"));
                    String correlationTag = cursor.getString(cursor.getColumnIndex("correlationTag"));
                    String contactsId = cursor.getString(cursor.getColumnIndex("objectId"));
                    SASendMessageInfo sendMessageInfo = new SASendMessageInfo(correlationTag, contactsId);

                    // Rows whose msg_type is not exactly sms, mms or im are skipped. They are
                    // still removed by the delete at the end.
                    if ("sms".equals(type)) {
                        smsIds.add(itemId);
                        smsMessageInfo.put(itemId, sendMessageInfo);
                    } else if ("mms".equals(type)) {
                        mmsIds.add(itemId);
                        mmsMessageInfo.put(itemId, sendMessageInfo);
                    } else if ("im".equals(type)) {
                        chatIds.add(itemId);
                        imMessageInfo.put(itemId, sendMessageInfo);
                    }
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "fail to query message provider" + " e :" + e.getMessage());
        }  finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (!smsIds.isEmpty() && !smsMessageInfo.isEmpty()) {
            Log.d(TAG, "smsIds size : " + smsIds.size() + " smsMessageInfo size : " + smsMessageInfo.size());
            // The number passed to the event constructor is also the type code given to
            // insertEvents. It is 1 for SMS here, 0 for MMS and 7 for chat below.
            SASmsEvent smsEvent = new SASmsEvent(context, 1);
            // IDs are longs, so they join without quoting; IDs 5 and 9 give "_id IN (5,9)".
            String selection = BaseColumns._ID + " IN (" + TextUtils.join(",", smsIds) + ")";
            ArrayList<SANewMsgItem> items = smsEvent.getSentMsgByMDC(context, selection, null, smsMessageInfo);
            // Items are written to the accessory database before they are sent, and only when
            // deleted-message sync is enabled.
            if (SAAccessoryConfig.getEnableDeletedMsgSync()) {
                SAAccessoryDbHelper.insertEvents(context, 1, items, true);
            }
            smsEvent.sendAddedItem(context, items, true, 0, -1, -1);
        }

        if (!mmsIds.isEmpty() && !mmsMessageInfo.isEmpty()) {
            Log.d(TAG, "mmsIds size : " + mmsIds.size() + " mmsMessageInfo size : " + mmsMessageInfo.size());
            SAMmsEvent mmsEvent = new SAMmsEvent(context, 0);
            String selection = BaseColumns._ID + " IN (" + TextUtils.join(",", mmsIds) + ")";
            ArrayList<SANewMsgItem> items = mmsEvent.getSentMsgByMDC(context, selection, null, mmsMessageInfo);
            if (SAAccessoryConfig.getEnableDeletedMsgSync()) {
                SAAccessoryDbHelper.insertEvents(context, 0, items, true);
            }
            mmsEvent.sendAddedItem(context, items, true, 0, -1, -1);
        }

        if (!chatIds.isEmpty() && !imMessageInfo.isEmpty()) {
            Log.d(TAG, "imIds size : " + chatIds.size() + " imMessageInfo size : " + imMessageInfo.size());
            SAChatEvent smsEvent = new SAChatEvent(context, 7);
            String selection = BaseColumns._ID + " IN (" + TextUtils.join(",", chatIds) + ")";
            ArrayList<SANewMsgItem> items = smsEvent.getSentMsgByMDC(context, selection, null, imMessageInfo);
            if (SAAccessoryConfig.getEnableDeletedMsgSync()) {
                SAAccessoryDbHelper.insertEvents(context, 7, items, true);
            }
            smsEvent.sendAddedItem(context, items, true, 0, -1, -1);
        }

        // delete all rows even if the query failed
        try {
            Uri uri = Uri.parse("content://messageProvider.GearG/"
                    + "all_corrTag_and_obejctId");
            // A null selection removes every row, including rows of types that were skipped above.
            int affectCnt = context.getContentResolver().delete(uri, null, null);
            Log.d(TAG, "delete all_objectId affectCnt : " + affectCnt);
        } catch (Exception e) {
            Log.d(TAG, "fail to delete message provider" + " e : " + e.getMessage());
        }
    }
}
