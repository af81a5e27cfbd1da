/*
 * Reports the result of sending a message from the local telephony database back to the connected
 * accessory. handleSendResponse picks the SMS or MMS path by the prefix of the message URI. Each
 * path looks up the local record by draft id and needs positive accMsgId and _id values. It then
 * reads the row behind the URI from the telephony provider and stores status 2 or 5 in the local
 * database. It may add a deleted-message sync record, and finally sends a
 * RespondMessageStatusModel through SASapServiceManager.
 */
package com.samsung.accessory.saproviders.samessage.transaction;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.Telephony;
import android.provider.Telephony.Mms;
import android.provider.Telephony.Sms;
import android.text.TextUtils;

import com.samsung.accessory.saproviders.SAProvidersApp;
import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.datamodel.SAMessageTransactionDataModel;
import com.samsung.accessory.saproviders.samessage.db.SAAccessoryDbHelper;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.providers.SASmsProvider;
import com.samsung.accessory.saproviders.samessage.sync.SASapServiceManager;

import java.io.File;

public class SAMessageSendResponse {
    private static final String TAG = "GM/SAMessageSendResponse";

    /**
     * String forms of the telephony content URIs, used only as prefixes in handleSendResponse; the
     * SMS prefix is tested first.
     */
    private static final String URI_SMS = Telephony.Sms.CONTENT_URI.toString();
    private static final String URI_MMS = Telephony.Mms.CONTENT_URI.toString();

    /**
     * Key in the local record that holds the message kind; updateMessageProvider acts only when it
     * is "sms" or "mms".
     */
    private static final String TYPE = "type";

    private static final String TYPE_SMS = "sms";
    private static final String TYPE_MMS = "mms";

    /**
     * Only the first row of the query is read; getTelephonySmsData copies these columns under
     * shorter keys.
     */
    private static final String[] SMS_PROJECTION =
    {
        BaseColumns._ID,
        Sms.ADDRESS,
        Sms.DATE,
        Sms.BODY,
        Sms.SUBSCRIPTION_ID
    };

    private static final String[] MMS_PROJECTION =
    {
        Mms._ID,
        Mms.MESSAGE_BOX,
        Mms.DATE,
        Mms.MESSAGE_ID,
        Mms.TRANSACTION_ID
    };

    /**
     * A null URI is ignored without logging, and a URI matching neither prefix is only logged, so
     * no status reaches the accessory in either case.
     */
    public static void handleSendResponse(String draftId, String uri, int status) {
        if (uri == null) {
            return;
        } else if (uri.startsWith(URI_SMS)) {
            sendSmsResponse(draftId, uri, status);
        } else if (uri.startsWith(URI_MMS)) {
            sendMmsResponse(draftId, uri, status);
        } else {
            Log.e(TAG, "handleSendResponse uri : " + uri);
        }
    }

    /**
     * An incoming status of 5 is reported as failure straight away. Any other value is replaced by
     * 2 or 5, depending on whether the telephony row exists. For example, status 2 with no row
     * found is stored and reported as 5.
     */
    public static void sendSmsResponse(String draftId, String uri, int status) {
        Log.i(TAG, "sendSmsResponse");

        Context context = SAProvidersApp.getContext();

        SASmsProvider smsProvider = new SASmsProvider(context);

        ContentValues values = smsProvider.getSendDataInfoByDraftId(draftId);

        if (values == null) {
            Log.e(TAG, "sendSmsResponse values is null");
            return;
        }

        // Missing _id or accMsgId keys become -1 so the positivity check below rejects them; a
        // missing simId falls back to 0.
        int id = values.containsKey("_id")
                ? values.getAsInteger("_id") : -1;
        int acc_msg_id = values.containsKey("accMsgId")
                ? values.getAsInteger("accMsgId") : -1;
        int simId = values.containsKey("simId")
                ? values.getAsInteger("simId") : 0; //Give default SIM1

        // Both ids must be positive, otherwise nothing is updated or sent.
        if (acc_msg_id <= 0 || id <= 0) {
            Log.e(TAG, "skip sendResponse, accMsgId: " + acc_msg_id + ", msgId: " + id);
            return;
        }

        Uri contentUri = Uri.parse(uri);

        long itemId = -1;

        // The last path segment is parsed as the row id, e.g. ".../sms/42" gives 42; a non-numeric
        // segment makes Long.parseLong throw NumberFormatException.
        if (contentUri.getLastPathSegment() != null) {
            itemId = Long.parseLong(contentUri.getLastPathSegment());
        }

        /* outgoing failed */
        if (status == 5) {
            //encountered some errors
            Log.e(TAG, "sms outgoing failed");

            // On failure the body comes from the local record, the date is the current time in
            // milliseconds, and the local database is left unchanged.
            String body = values.containsKey("msgbody")
                    ? values.getAsString("msgbody") : "";

            //send failInfo to Gear
            sendSmsRespondMessageStatus(acc_msg_id, 5, body, itemId, TYPE_SMS, System.currentTimeMillis(), simId);
            return;
        }

        //send OK
        ContentValues telephonyValues = getTelephonySmsData(context, contentUri);
        String address = "";
        long date = System.currentTimeMillis();
        String body = "";

        // The incoming status is overwritten here, so the stored and the reported status both
        // follow the provider lookup.
        if (telephonyValues.size() > 0) {
            //SUCCESS
            status = 2;

            address = telephonyValues.getAsString("address");
            date = telephonyValues.getAsLong("date");
            body  = telephonyValues.getAsString("body");
        } else {
            //data not inserted into SmsProvider
            status = 5;

            body = values.containsKey("msgbody")
                    ? values.getAsString("msgbody") : "";
        }

        // The local row is updated only when the record carries a type.
        if (values.containsKey(TYPE)) {
            String type = values.getAsString(TYPE);

            //update status to database
            updateMessageProvider(context, type, id, status, itemId, simId);
        }

        if (SAAccessoryConfig.getEnableDeletedMsgSync()) {
            // A sync record is written only for success, with the address and date taken from the
            // telephony row.
            if (status == 2) {
                SAAccessoryDbHelper.insertMsgRequestByGear(context, 1, itemId,
                        2,
                        address, date, null, null);
            }
        }

        //send statusInfo to Gear
        sendSmsRespondMessageStatus(acc_msg_id, status, body, itemId, TYPE_SMS, date, simId);
    }

    /**
     * The date is passed through unchanged in milliseconds, unlike the MMS variant, which scales
     * seconds.
     */
    private static void sendSmsRespondMessageStatus(int accId, int status, String body, long itemId, String type, long date, int simId) {
        SAMessageTransactionDataModel.RespondMessageStatusModel statusModel = new SAMessageTransactionDataModel.RespondMessageStatusModel(accId, status, body, itemId, type, date, simId);
        SASapServiceManager.getInstance().sendData(statusModel);
    }

    /**
     * Returns empty ContentValues when the query yields a null cursor or no rows.
     * try-with-resources accepts a null resource and closes a non-null cursor on every exit.
     */
    private static ContentValues getTelephonySmsData(Context context, Uri uri) {
        ContentValues values = new ContentValues();

        Cursor cursor = context.getContentResolver().query(uri, SMS_PROJECTION, null, null, null);

        try (Cursor ignoredValue = cursor) {
            if (cursor != null && cursor.moveToNext()) {
                values.put("body", cursor.getString(cursor.getColumnIndex(Telephony.Sms.BODY)));
                values.put("date", cursor.getLong(cursor.getColumnIndex(Telephony.Sms.DATE)));
                values.put("address", cursor.getString(cursor.getColumnIndex(Telephony.Sms.ADDRESS)));
                values.put("sub_id", cursor.getInt(cursor.getColumnIndex(Telephony.Sms.SUBSCRIPTION_ID)));
            }
        }
        return values;
    }

    /**
     * Any other type value is silently skipped. The where clause targets the local row by its
     * integer id.
     */
    private static void updateMessageProvider(Context context, String type, int id, int status, long itemId, int simId) {
        if (TYPE_SMS.equals(type) || TYPE_MMS.equals(type)) {
            ContentValues values = new ContentValues();
            values.put("status", status);//2: SUCCESS, 5: FAIL
            values.put("simId", simId);
            values.put("itemId", itemId);

            String where = BaseColumns._ID + "=" + id;

            new SASmsProvider(context).update(type, values, where, null);
        }
    }

    /**
     * Dates on this path are kept in seconds until sendMmsRespondMessageStatus multiplies them by
     * 1000. Unlike the SMS path, the reported status stays the incoming one, and only the stored
     * status follows the provider lookup.
     */
    public static void sendMmsResponse(String draftId, String uri, int status) {
        Log.i(TAG, "sendMmsResponse");

        Context context = SAProvidersApp.getContext();

        SASmsProvider smsProvider = new SASmsProvider(context);

        ContentValues values = smsProvider.getSendDataInfoByDraftId(draftId);

        if (values == null) {
            Log.e(TAG, "sendMmsResponse values is null");
            return;
        }

        int id = values.containsKey("_id")
                ? values.getAsInteger("_id") : -1;
        int acc_msg_id = values.containsKey("accMsgId")
                ? values.getAsInteger("accMsgId") : -1;
        int simId = values.containsKey("simId")
                ? values.getAsInteger("simId") : 0; //Give default SIM1
        // Path of a file that is deleted only after a successful response is sent; the early
        // returns leave it in place.
        String json_path = values.containsKey("json_name")
                ? values.getAsString("json_name") : ""; //for delete file

        if (acc_msg_id <= 0 || id <= 0) {
            Log.e(TAG, "skip sendResponse, accMsgId: " + acc_msg_id + ", msgId: " + id);
            return;
        }

        Uri contentUri = Uri.parse(uri);

        long itemId = -1;
        String message_id = "";
        String trans_id = "";
        long date = System.currentTimeMillis() / 1000;

        if (contentUri.getLastPathSegment() != null) {
            itemId = Long.parseLong(contentUri.getLastPathSegment());
        }

        // A failure report carries an empty message id and transaction id and the current time in
        // seconds.
        if (status == 5) {
            //encountered some errors
            Log.e(TAG, "mms outgoing failed");

            sendMmsRespondMessageStatus(acc_msg_id, itemId, status, TYPE_MMS, simId, date, message_id, trans_id);
            return;
        }

        ContentValues telephonyValues = getTelephonyMmsData(context, contentUri);
        // status stored in the local database; the response to Gear keeps the reported status
        int dbStatus;
        // For example, incoming status 2 with no telephony row stores 5 locally but still reports
        // 2.
        if (telephonyValues.size() > 0) {
            //SUCCESS
            dbStatus = 2;

            date = telephonyValues.getAsLong("date");
        } else {
            dbStatus = 5;
        }

        // These keys exist only when a row was found, so on a missing row both ids stay empty
        // strings.
        if (telephonyValues.containsKey("m_id")) {
            message_id  = telephonyValues.getAsString("m_id");
        }

        if (telephonyValues.containsKey("tr_id")) {
            trans_id  = telephonyValues.getAsString("tr_id");
        }

        if (values.containsKey(TYPE)) {
            String type = values.getAsString(TYPE);

            //update status to database
            updateMessageProvider(context, type, id, dbStatus, itemId, simId);
        }

        if (SAAccessoryConfig.getEnableDeletedMsgSync()) {
            // This check uses the incoming status, not dbStatus, so a sync record can be written
            // even when no telephony row was found.
            if (status == 2) {
                SAAccessoryDbHelper.insertMsgRequestByGear(context, 0, itemId,
                        2,
                        values.containsKey("number") ? values.getAsString("number") : "", date, message_id, null);
            }
        }

        //send statusInfo to Gear
        sendMmsRespondMessageStatus(acc_msg_id, itemId, status, TYPE_MMS, simId, date, message_id, trans_id);

        // Runs only after the response has been sent.
        if (!TextUtils.isEmpty(json_path)) {
            File file = new File(json_path);

            if (file.exists()) {
                //delete json file
                Log.i(TAG, "sendMms finish.. delete file = " + json_path + "success " + file.delete());
            }
        }
    }

    /**
     * Same contract as getTelephonySmsData: empty ContentValues when there is no cursor or no row.
     */
    private static ContentValues getTelephonyMmsData(Context context, Uri uri) {
        ContentValues values = new ContentValues();

        Cursor cursor = context.getContentResolver().query(uri, MMS_PROJECTION, null, null, null);

        try (Cursor ignoredValue = cursor) {
            if (cursor != null && cursor.moveToNext()) {
                values.put("msg_box", cursor.getInt(cursor.getColumnIndex(Mms.MESSAGE_BOX)));
                values.put("date", cursor.getLong(cursor.getColumnIndex(Mms.DATE)));
                values.put("m_id", cursor.getString(cursor.getColumnIndex(Mms.MESSAGE_ID)));
                values.put("tr_id", cursor.getString(cursor.getColumnIndex(Mms.TRANSACTION_ID)));
            }
        }
        return values;
    }

    private static void sendMmsRespondMessageStatus(int accId, long itemId, int status, String type, int simId, long date, String msgId, String transId) {
        // The date goes from seconds to milliseconds here, e.g. 1000 becomes 1000000.
        SAMessageTransactionDataModel.RespondMessageStatusModel statusModel = new SAMessageTransactionDataModel.RespondMessageStatusModel(accId, itemId, status, type, simId, date * 1000, msgId, transId);

        SASapServiceManager.getInstance().sendData(statusModel);
    }
}
