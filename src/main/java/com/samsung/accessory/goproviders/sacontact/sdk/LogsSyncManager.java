/*
 * Reads call-log rows, and on some devices message-log rows, from a content provider and turns
 * them into lists of CallLogsInfo or AllCallLogs for a sync caller, and deletes rows by id. The
 * mIsSamsungDevice flag picks the provider URI, the projection and whether a logtype column is
 * available for filtering. Whether message rows (logtype 200 or 300) are kept depends on
 * isNeedMsgLogs, which combines a support flag fixed in the constructor with a settings value read
 * again on every call. The id-list methods (getAllLogs, getAllLogsCursor, getAllLogsIds,
 * getUnreadMissedCallsCursor) return lightweight rows, and fetchRecordsForLogIDCursor or
 * getLogsListModelForTypeCursor return full records with normalized type and presentation values.
 */
package com.samsung.accessory.goproviders.sacontact.sdk;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.samsung.accessory.goproviders.sacontact.sdk.datamodel.AllCallLogs;
import com.samsung.accessory.goproviders.sacontact.sdk.datamodel.CallLogsInfo;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2Constants;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2FeatureManager;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2LogUtil;

import java.util.ArrayList;

public class LogsSyncManager {

    /**
     * Read once when the class loads; only the two full-record methods use it to choose a
     * projection, by comparing it against 22 and 18.
     */
    private static final int mSdkVersion = Build.VERSION.SDK_INT;

    private static final String TAG = "SALogsSyncManager";
    private Context mContext;
    /**
     * Fixed at construction: when true, queries go to SAMSUNG_LOGS_URI with logtype-aware
     * projections and filters, otherwise to LOGS_URI with the GED projections.
     */
    private boolean mIsSamsungDevice = false;

    /**
     * The widest projection and the only one that includes sec_line_status, which is why reading
     * that column is wrapped in a catch for IllegalArgumentException further down.
     */
    private static final String[] COLUMNS_ALL_LOG_FOR_SAMSUNG_OVER_MARSHMALLOW = {
            "_id", "date", "type", "number", "duration",
            "name", "logtype", "lookup_uri", "raw_contact_id", "contactid",
            "cnap_name", "fname", "lname", "bname",
            "sim_id", "simnum",
            "presentation", "service_type", "sec_line_status",
            "subscription_component_name", "new"};

    /**
     * Like the projection above but without sec_line_status; chosen when mSdkVersion is above 18
     * but not above 22.
     */
    private static final String[] COLUMNS_ALL_LOG_FOR_SAMSUNG_OVER_KITKAT = {
            "_id", "date", "type", "number", "duration",
            "name", "logtype", "lookup_uri", "raw_contact_id", "contactid",
            "cnap_name", "fname", "lname", "bname",
            "sim_id", "simnum",
            "presentation", "service_type", "new"};

    /**
     * Has no presentation column, so reading presentation against this projection throws and the
     * record keeps the default "0".
     */
    private static final String[] COLUMNS_ALL_LOG_FOR_SAMSUNG_UNDER_KITKAT = {
            "_id", "date", "type", "number", "duration",
            "name", "logtype", "lookup_uri", "raw_contact_id", "contactid",
            "cnap_name", "fname", "lname", "bname",
            "sim_id", "simnum", "service_type", "new"};

    //use for google experience device
    private static final String[] COLUMNS_ALL_LOG_FOR_GED_OVER_KITKAT = {
            "_id", "date", "type", "number", "duration",
            "name", "presentation", "new"};

    /**
     * Also lacks presentation; on the non-flagged path only this projection and the GED one above
     * are ever used.
     */
    private static final String[] COLUMNS_ALL_LOG_FOR_GED_UNDER_KITKAT = {
            "_id", "date", "type", "number", "duration",
            "name", "new"};

    /**
     * Set once in the constructor and never changed afterwards; stays false if the feature check
     * throws.
     */
    private boolean mIsMsgLogsSupport = false;
    // 0: Hide Message log, 1: Show Message log
    private int mIsShowMsgLogsOption = 1;

    /**
     * Catching Throwable keeps construction from failing when the feature check throws; the
     * manager then behaves as if message logs are unsupported.
     */
    public LogsSyncManager(Context context, boolean isSamsungDevice) {
        mContext = context;
        mIsSamsungDevice = isSamsungDevice;
        try {
            mIsMsgLogsSupport = checkMessageLogSupport();
        } catch (Throwable e) {
            // Message logs stay unsupported.
        }
        SAContactB2LogUtil.secF(TAG, "Support Message logs: " + mIsMsgLogsSupport);
    }

    /*
     * This method is responsible to fetch all the Call Logs and return them as
     * an ArrayList<CallLogsInfo>.
     */
    public ArrayList<CallLogsInfo> getAllLogs(boolean isFirstTimeLoad, long mLastUpdateTime, int callCount, int msgCount) {

        // Returns id, cached name and date rows, newest first; with isFirstTimeLoad false only
        // rows whose date is greater than mLastUpdateTime are returned.
        SAContactB2LogUtil.I(TAG, "inside getAllLogs isFirstTimeLoad -> " + isFirstTimeLoad + " mLastUpdateTime -> " + mLastUpdateTime + " callCount -> " + callCount + " msgCount -> " + msgCount);

        String[] projection = new String[]{"_id",
                "name", "date"
        };
        String[] projectionSecAdded = new String[]{"_id",
                "name", "date", "logtype"
        };

        Cursor cursor = null;
        // Incremental selection; the single placeholder is bound to mLastUpdateTime in
        // selectionArgs below.
        String selection = "date > ?";
        // On flagged devices message rows are dropped in SQL unless isNeedMsgLogs says they are
        // wanted; each call to isNeedMsgLogs reads the settings value again.
        if (mIsSamsungDevice && !isNeedMsgLogs()) {
            selection = selection + " AND logtype != 200 AND logtype != 300";
        }
        String[] selectionArgs = new String[]{String.valueOf(mLastUpdateTime)};

        // A first load drops the date filter and its argument entirely, so the selection and
        // selectionArgs must be reset together; leaving the argument with no placeholder would not
        // match the selection.
        if (isFirstTimeLoad) {
            selection = null;
            if (mIsSamsungDevice && !isNeedMsgLogs()) {
                selection = "logtype != 200 AND logtype != 300";
            }

            selectionArgs = null;
        }

        // Only the flagged projection includes logtype, which the loop below reads only on the
        // flagged path.
        cursor = mContext.getContentResolver().query(
                mIsSamsungDevice ? SAContactB2Constants.SAMSUNG_LOGS_URI : SAContactB2Constants.LOGS_URI,
                mIsSamsungDevice ? projectionSecAdded : projection, selection,
                selectionArgs, "date DESC");

        ArrayList<CallLogsInfo> callLogList = new ArrayList<CallLogsInfo>();

        // A null cursor or an empty result gives an empty list rather than null.
        if (cursor != null && cursor.getCount() > 0) {
            SAContactB2LogUtil.secF(TAG, "size of cursor getAllLogs-->" + cursor.getCount());
            long date = 0l;
            int logType = 0;
            int calllogsCount = 0;
            int msglogsCount = 0;

            // One CallLogsInfo is overwritten on every row and each list entry is taken from
            // info.clone(), so entries do not share this instance.
            CallLogsInfo info = new CallLogsInfo();
            // Because rows arrive in date DESC order, the per-kind caps keep the newest callCount
            // call rows and msgCount message rows. Example with callCount 2 and msgCount 1 and
            // rows call, msg, call, msg, call: kept are call, msg, call; the second msg and third
            // call are skipped with continue.
            while (cursor.moveToNext()) {
                // On the unflagged path there is no logtype column, so callCount and msgCount are
                // ignored and every row is kept.
                if (mIsSamsungDevice) {
                    logType = cursor.getInt(cursor.getColumnIndexOrThrow("logtype"));
                    // 200 and 300 are message log types
                    if (logType == 200 || logType == 300) {
                        // A zero or negative cap skips every row of that kind, though the cursor
                        // is still walked to its end.
                        if (msglogsCount < msgCount) {
                            msglogsCount++;
                        } else {
                            continue;
                        }
                    } else {
                        if (calllogsCount < callCount) {
                            calllogsCount++;
                        } else {
                            continue;
                        }
                    }
                }
                // date, _id and name are read on every kept row, so no field carries over from the
                // previous row in the reused info object.
                date = cursor.getLong(cursor.getColumnIndexOrThrow("date"));
                String id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));

                info.setCachedName(cursor.getString(cursor.getColumnIndexOrThrow("name")));

                info.setDate(date);
                info.setId(id);

                // Add to list
                callLogList.add(info.clone());
            }
        }

        // Closed after the loop on every non-null result, including an empty one.
        if (cursor != null) {
            cursor.close();
        }

        return callLogList;
    }

    /*
     * This method is responsible to fetch all the Call Logs and return them as
     * an ArrayList<CallLogsInfo>.
     */
    public ArrayList<CallLogsInfo> getAllLogsCursor(int callCount, int msgCount) {
        // Same row shape and per-kind caps as getAllLogs, but with no date filter, so it always
        // scans the whole log.
        SAContactB2LogUtil.I(TAG, "inside getAllLogsCursor() callCount = " + callCount
                + ", msgCount = " + msgCount);
        String[] projection = new String[]{"_id",
                "name", "date"
        };
        String[] projectionSecAdded = new String[]{"_id",
                "name", "date", "logtype"
        };

        Cursor cursor = null;
        // Null selection means every row; on flagged devices message rows are excluded here when
        // isNeedMsgLogs is false.
        String selection = null;
        if (mIsSamsungDevice && !isNeedMsgLogs()) {
            selection = " logtype != 200 AND logtype != 300";
        }

        // The sort text differs in case from getAllLogs; SQL column names are not case-sensitive,
        // so the order is the same newest-first.
        cursor = mContext.getContentResolver().query(
                mIsSamsungDevice ? SAContactB2Constants.SAMSUNG_LOGS_URI
                        : SAContactB2Constants.LOGS_URI, mIsSamsungDevice ? projectionSecAdded
                        : projection, selection, null, "DATE desc");
        ArrayList<CallLogsInfo> callLogList = new ArrayList<CallLogsInfo>();

        if (cursor != null && cursor.getCount() > 0) {
            SAContactB2LogUtil.secF(TAG, "size of cursor getAllLogsCursor-->" + cursor.getCount());
            long date = 0l;
            int logType = 0;
            int calllogsCount = 0;
            int msglogsCount = 0;

            CallLogsInfo info = new CallLogsInfo();
            // Cap logic is identical to getAllLogs: on flagged devices each kind is counted
            // separately, elsewhere every row is kept.
            while (cursor.moveToNext()) {
                if (mIsSamsungDevice) {
                    logType = cursor.getInt(cursor.getColumnIndexOrThrow("logtype"));
                    // 200 and 300 are message log types
                    if (logType == 200 || logType == 300) {
                        if (msglogsCount < msgCount) {
                            msglogsCount++;
                        } else {
                            continue;
                        }
                    } else {
                        if (calllogsCount < callCount) {
                            calllogsCount++;
                        } else {
                            continue;
                        }
                    }
                }
                date = cursor.getLong(cursor.getColumnIndexOrThrow("date"));
                String id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));

                info.setCachedName(cursor.getString(cursor.getColumnIndexOrThrow("name")));

                info.setDate(date);
                info.setId(id);

                // Add to list
                callLogList.add(info.clone());
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return callLogList;
    }

    /*
     * This method is responsible to fetch all the Call Logs ids and return them
     * as an ArrayList<CallLogsInfo>.
     */
    public ArrayList<CallLogsInfo> getAllLogsIds(int callCount, int msgCount) {
        // Returns only ids: first up to callCount call rows, then, if message logs are needed, up
        // to msgCount message rows appended after them, so the list is grouped by kind rather than
        // sorted by date overall.
        SAContactB2LogUtil.I(TAG, "inside getAllLogsIds() callCount = " + callCount
                + ", msgCount = " + msgCount);
        String[] projection = new String[]{"_id"
        };

        Cursor callLogsCursor = null;
        Cursor msgLogsCursor = null;
        String selection = null;
        // Unlike the other methods this exclusion does not depend on isNeedMsgLogs, because
        // message rows are fetched by a separate query below and would otherwise appear twice.
        if (mIsSamsungDevice) {
            selection = " logtype != 200 AND logtype != 300";
        }

        Uri.Builder builder = null;
        // The row cap goes on the URI as a limit query parameter instead of being counted in a
        // loop; callCount is turned into text as is.
        builder = (mIsSamsungDevice ? SAContactB2Constants.SAMSUNG_LOGS_URI
                : SAContactB2Constants.LOGS_URI).buildUpon();
        String limitCount = String.valueOf(callCount);
        builder.appendQueryParameter("limit", limitCount);

        // Only _id is projected, so name and date are filled with empty and zero placeholders
        // below.
        callLogsCursor = mContext.getContentResolver().query(builder.build(), projection, selection, null,
                "date DESC");
        ArrayList<CallLogsInfo> callLogList = new ArrayList<CallLogsInfo>();

        if (callLogsCursor != null && callLogsCursor.getCount() > 0) {
            SAContactB2LogUtil.secF(TAG, "size of cursor callLogsCursor-->" + callLogsCursor.getCount());

            CallLogsInfo info = new CallLogsInfo();
            while (callLogsCursor.moveToNext()) {
                String id = callLogsCursor.getString(callLogsCursor.getColumnIndexOrThrow("_id"));

                // Placeholder values are set on every row so the reused info never carries a name
                // or date from an earlier query.
                info.setCachedName("");

                info.setDate(0);
                info.setId(id);

                // Add to list
                callLogList.add(info.clone());
            }
        }

        if (callLogsCursor != null) {
            callLogsCursor.close();
        }

        // The message query runs only on flagged devices and only when isNeedMsgLogs is true, so
        // on other devices msgCount has no effect.
        if (mIsSamsungDevice && isNeedMsgLogs()) {
            Uri.Builder sms_builder = null;
            sms_builder = (SAContactB2Constants.SAMSUNG_LOGS_URI).buildUpon();
            // Same limit mechanism as the call query, using msgCount.
            String limitMsgCount = String.valueOf(msgCount);
            sms_builder.appendQueryParameter("limit", limitMsgCount);
            // The selection is the complement of the call query's exclusion, so the two result
            // sets cannot overlap.
            msgLogsCursor = mContext.getContentResolver().query(
                    sms_builder.build(),
                    projection,
                    " logtype = 200 OR logtype = 300", null,
                    "date DESC");

            if (msgLogsCursor != null && msgLogsCursor.getCount() > 0) {
                SAContactB2LogUtil.secF(TAG, "size of cursor msgLogsCursor-->" + msgLogsCursor.getCount());

                // A fresh CallLogsInfo for the message loop; entries are again added through
                // clone().
                CallLogsInfo info = new CallLogsInfo();
                while (msgLogsCursor.moveToNext()) {
                    String id = msgLogsCursor.getString(msgLogsCursor.getColumnIndexOrThrow("_id"));

                    info.setCachedName("");

                    info.setDate(0);
                    info.setId(id);

                    // Add to list
                    callLogList.add(info.clone());
                }
            }

            // Closed only inside this branch because the message cursor is only ever opened here.
            if (msgLogsCursor != null) {
                msgLogsCursor.close();
            }
        }
        return callLogList;
    }

    /*
     * This method will retrieve records from call log based on passed call id
     */
    public ArrayList<AllCallLogs> fetchRecordsForLogIDCursor(String listOfIdsForSaving) {
        // Returns full records for a comma-separated id list, newest first, with type and
        // presentation values rewritten into the codes the rest of the program uses.
        SAContactB2LogUtil.I(TAG, "inside fetchRecordsForLogIDCursor()");
        // Projection choice: flagged devices with mSdkVersion above 22 get the widest array, above
        // 18 the middle one, otherwise the narrowest; unflagged devices get the GED arrays split
        // at 18.
        String[] projection = (mIsSamsungDevice ? ((mSdkVersion > 22) ? COLUMNS_ALL_LOG_FOR_SAMSUNG_OVER_MARSHMALLOW
                : ((mSdkVersion > 18) ? COLUMNS_ALL_LOG_FOR_SAMSUNG_OVER_KITKAT
                        : COLUMNS_ALL_LOG_FOR_SAMSUNG_UNDER_KITKAT)) : (mSdkVersion > 18) ? COLUMNS_ALL_LOG_FOR_GED_OVER_KITKAT
                : COLUMNS_ALL_LOG_FOR_GED_UNDER_KITKAT);

        // The id list is split into separate bound arguments, one placeholder per id, so id text
        // is never pasted into the SQL. Example: "'4','9'" becomes args 4 and 9 with selection
        // "_id IN(?,?)".
        String[] idArgs = toIdArgs(listOfIdsForSaving);
        String selection = "_id IN(" + placeholders(idArgs.length) + ")";
        Cursor cursor = null;
        // The message-row exclusion is appended after the IN clause, so it narrows the requested
        // ids rather than replacing them.
        if (mIsSamsungDevice && !isNeedMsgLogs()) {
            selection = selection + " AND logtype != 200 AND logtype != 300";
        }
        cursor = mContext.getContentResolver()
                .query(mIsSamsungDevice ? SAContactB2Constants.SAMSUNG_LOGS_URI : SAContactB2Constants.LOGS_URI,
                        projection, selection, idArgs, "DATE desc");

        ArrayList<AllCallLogs> callLogList = new ArrayList<AllCallLogs>();
        if (cursor != null && cursor.getCount() > 0) {
            SAContactB2LogUtil.secF(TAG, "size of cursor fetchRecordsForLogIDCursor-->" + cursor.getCount());

            // One AllCallLogs is reused across rows; every base setter below runs on every row
            // before any override, so overrides from a previous row never leak into the next.
            AllCallLogs info = new AllCallLogs();
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
                // All values are read as text, so a null column yields a null string rather than
                // zero.
                String date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
                String type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
                String number = cursor.getString(cursor.getColumnIndexOrThrow("number"));
                String cachedName = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                String duration = cursor.getString(cursor.getColumnIndexOrThrow("duration"));

                // Default used when the projection has no presentation column, as with the two
                // narrowest arrays.
                String presentation = "0";
                try {
                    presentation = cursor.getString(cursor.getColumnIndexOrThrow("presentation"));
                } catch (IllegalArgumentException e) {
                    // presentation column not available
                }
                String newItem = cursor.getString(cursor.getColumnIndexOrThrow("new"));

                info.setId(id);
                info.setDate(date);
                info.setType(type);
                info.setNumber(number);
                info.setCachedName(cachedName);
                info.setDuration(duration);
                info.setPresentation(presentation);
                info.setNew(newItem);

                // Columns read in this branch exist in all three flagged projections, so
                // getColumnIndexOrThrow does not throw for them.
                if (mIsSamsungDevice) {
                    info.setLogtype(cursor.getString(cursor
                            .getColumnIndexOrThrow("logtype")));

                    info.setContactId(cursor.getString(cursor
                            .getColumnIndexOrThrow("contactid")));

                    info.setRawContactId(cursor.getString(cursor
                            .getColumnIndexOrThrow("raw_contact_id")));

                    info.setLookupUri(cursor.getString(cursor
                            .getColumnIndexOrThrow("lookup_uri")));

                    info.setCnapName(cursor.getString(cursor
                            .getColumnIndexOrThrow("cnap_name")));

                    info.setfName(cursor.getString(cursor
                            .getColumnIndexOrThrow("fname")));

                    info.setlName(cursor.getString(cursor
                            .getColumnIndexOrThrow("lname")));

                    info.setbName(cursor.getString(cursor
                            .getColumnIndexOrThrow("bname")));

                    info.setSimId(cursor.getString(cursor
                            .getColumnIndexOrThrow("sim_id")));

                    info.setSimNum(cursor.getString(cursor
                            .getColumnIndexOrThrow("simnum")));

                    // A service_type of "25" replaces the cached name read above with a fixed
                    // label.
                    String serviceType = cursor.getString(
                            cursor.getColumnIndexOrThrow("service_type"));
                    if ("25".equals(serviceType)) {
                        info.setCachedName("긴급재난문자");
                    }

                    // Special numbers map to a presentation value
                    try {
                        // A number that parses to -3, -2 or -1 sets presentation to "4", "2" or
                        // "3", overriding the column value. Any number that is not a plain
                        // integer, such as "+15551234" or null, throws NumberFormatException,
                        // which is only logged, leaving presentation unchanged.
                        switch (Integer.valueOf(number)) {
                            case -3:
                                info.setPresentation("4");
                                break;
                            case -2:
                                info.setPresentation("2");
                                break;
                            case -1:
                                info.setPresentation("3");
                                break;
                            default:
                                break;
                        }
                    } catch (NumberFormatException e) {
                        SAContactB2LogUtil.secE(TAG, "calllogs number can't change the integer.");
                    }

                    try {
                        // On flagged devices types 11, 12 and 50 become "2" and types 13, 14 and
                        // 15 become "1"; other types pass through unchanged, and a non-numeric
                        // type is only logged.
                        switch (Integer.valueOf(type)) {
                            case 11:
                            case 12:
                            case 50:
                                info.setType("2");
                                break;
                            case 13:
                            case 14:
                            case 15:
                                info.setType("1");
                                break;
                            default:
                                break;
                        }
                    } catch (NumberFormatException e) {
                        SAContactB2LogUtil.secE(TAG, "CallType number can't change the integer.");
                    }

                    // sec_line_status is only in the widest projection; on other SDK levels the
                    // lookup throws and the stored line status is null.
                    String lineStatus = null;
                    String correlationTag = null;
                    try {
                        lineStatus = cursor.getString(cursor
                                .getColumnIndexOrThrow("sec_line_status"));
                    } catch (IllegalArgumentException e2) {
                        SAContactB2LogUtil.secE(TAG, "sec_line_status is not supported.");
                    }

                    info.setLineStatus(lineStatus);
                    Cursor correlationTagCursor = null;
                    // A second provider is queried once per record, by the same _id, for a
                    // correlation_tag value.
                    String NMS_URI_STR = "content://com.samsung.android.mdecservice.nms.NmsProvider/calllog";
                    Uri NMS_URI = Uri.parse(NMS_URI_STR);
                    try {
                        // Any exception from this lookup, including a missing provider, is caught
                        // below, so the record is still added with a null tag.
                        correlationTagCursor = mContext.getContentResolver().query(NMS_URI,
                                new String[]{"correlation_tag"}, "_id = ?", new String[]{id}, null);
                        SAContactB2LogUtil.secI(TAG, "correlation id : " + id);
                        // Only the first matching row is read; a null cursor or an empty one
                        // leaves correlationTag null and is only logged.
                        if (correlationTagCursor != null && correlationTagCursor.moveToFirst()) {
                            correlationTag = correlationTagCursor.getString(correlationTagCursor
                                    .getColumnIndexOrThrow("correlation_tag"));
                            SAContactB2LogUtil.secI(TAG, "correlationTag = " + correlationTag);
                        } else if (correlationTagCursor == null) {
                            SAContactB2LogUtil.secW(TAG, "correlation cursor is NULL");
                        } else {
                            SAContactB2LogUtil.secW(TAG, "correlation cursor count : "
                                    + correlationTagCursor.getCount());
                        }
                    } catch (Exception e2) {
                        SAContactB2LogUtil.secE(TAG, "correlation_tag is not supported.");
                    } finally {
                        // Closed in finally so the per-row cursor is released whether the lookup
                        // succeeded, found nothing or threw.
                        if (correlationTagCursor != null) {
                            correlationTagCursor.close();
                        }
                    }
                    // Set on every flagged row, to null when no tag was found, so no tag carries
                    // over from the previous row.
                    info.setCorrelationTag(correlationTag);
                } else {
                    try {
                        // On unflagged devices types 11 to 15 and 50 always become "0", and types
                        // 5 and 6 become "0" only below API level N; other types pass through.
                        // Example: a type "6" row on API 23 is stored as "0", on API 24 it stays
                        // "6".
                        switch (Integer.valueOf(type)) {
                            case 5:
                            case 6:
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                    info.setType("0");
                                }
                                break;
                            case 11:
                            case 12:
                            case 13:
                            case 14:
                            case 15:
                            case 50:
                                info.setType("0");
                                break;
                            default:
                                break;
                        }
                    } catch (NumberFormatException e) {
                        SAContactB2LogUtil.E(TAG, "CallType number can't change the integer.");
                    }
                }

                // Each record is added as a clone of the shared info instance, which the next row
                // overwrites.
                callLogList.add(info.clone());
            }
        }

        // Closed after all per-row correlation cursors have already been closed inside the loop.
        if (cursor != null) {
            cursor.close();
        }
        return callLogList;
    }

    /*
     * It is used to fetch the unread missed call id from CallLogs collection.
     */
    public ArrayList<CallLogsInfo> getUnreadMissedCallsCursor() {
        // Returns the ids of unread missed calls, always from LOGS_URI regardless of
        // mIsSamsungDevice.
        SAContactB2LogUtil.I(TAG, "inside getUnreadMissedCallsCursor()");
        String[] projection = new String[]{"_id"
        };

        // type 3 with new = 1 is the platform call log's missed-call type with its unread flag; no
        // logtype filter is added, so message settings have no effect here.
        String selection = "type = 3 AND new = 1 ";
        Cursor cursor = null;
        // No sort order is given, so the row order is whatever the provider returns by default.
        cursor = mContext.getContentResolver().query(SAContactB2Constants.LOGS_URI, projection,
                selection, null, null);

        ArrayList<CallLogsInfo> callLogList = new ArrayList<CallLogsInfo>();
        if (cursor != null && cursor.getCount() > 0) {
            SAContactB2LogUtil.secF(TAG, "size ofcursor getUnreadMissedCallsCursor-->" + cursor.getCount());

            // Only ids are projected; name and date are filled with empty and zero placeholders on
            // every row.
            CallLogsInfo info = new CallLogsInfo();
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));

                info.setCachedName("");
                info.setDate(0);
                info.setId(id);

                // Add to list
                callLogList.add(info.clone());
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return callLogList;
    }

    /*
     * It is used to fetch all the information about call logs matching the
     * given selection and selection arguments.
     */
    public ArrayList<AllCallLogs> getLogsListModelForTypeCursor(String type, String[] args) {
        // Works like fetchRecordsForLogIDCursor, but the caller supplies the selection text and
        // its bound arguments directly, and no sort order is requested.
        SAContactB2LogUtil.I(TAG, "inside getLogsListModelForTypeCursor()");
        String[] projection = (mIsSamsungDevice ? ((mSdkVersion > 22) ? COLUMNS_ALL_LOG_FOR_SAMSUNG_OVER_MARSHMALLOW
                : ((mSdkVersion > 18) ? COLUMNS_ALL_LOG_FOR_SAMSUNG_OVER_KITKAT
                        : COLUMNS_ALL_LOG_FOR_SAMSUNG_UNDER_KITKAT)) : (mSdkVersion > 18) ? COLUMNS_ALL_LOG_FOR_GED_OVER_KITKAT
                : COLUMNS_ALL_LOG_FOR_GED_UNDER_KITKAT);

        String selection = null;
        Cursor cursor = null;
        // The caller's selection is used as is; on flagged devices the message exclusion is joined
        // to it with AND when message logs are not needed.
        selection = type;
        if (mIsSamsungDevice && !isNeedMsgLogs()) {
            selection = selection + " AND logtype != 200 AND logtype != 300";
        }
        // args must have one entry per placeholder in the caller's selection, since they are
        // passed straight to the provider.
        cursor = mContext.getContentResolver()
                .query(mIsSamsungDevice ? SAContactB2Constants.SAMSUNG_LOGS_URI : SAContactB2Constants.LOGS_URI,
                        projection, selection, args, null);
        ArrayList<AllCallLogs> callLogList = new ArrayList<AllCallLogs>();

        if (cursor != null && cursor.getCount() > 0) {
            SAContactB2LogUtil.secF(TAG, "size ofcursor getLogsListModelForTypeCursor-->" + cursor.getCount());
            // One AllCallLogs is reused; base setters run on every row before the overrides
            // further down.
            AllCallLogs info = new AllCallLogs();
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
                String date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
                String logType = cursor.getString(cursor.getColumnIndexOrThrow("type"));
                String number = cursor.getString(cursor.getColumnIndexOrThrow("number"));
                String cachedName = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                String duration = cursor.getString(cursor.getColumnIndexOrThrow("duration"));

                // Default kept when the chosen projection lacks presentation.
                String presentation = "0";
                try {
                    presentation = cursor.getString(cursor
                            .getColumnIndexOrThrow("presentation"));
                } catch (IllegalArgumentException e) {
                    // presentation column not available
                }
                String newItem = cursor.getString(cursor.getColumnIndexOrThrow("new"));

                info.setId(id);
                info.setDate(date);
                info.setType(logType);
                info.setNumber(number);
                info.setCachedName(cachedName);
                info.setDuration(String.valueOf(duration));
                info.setPresentation(presentation);
                info.setNew(newItem);

                // The same per-row conversions and correlation lookup as in
                // fetchRecordsForLogIDCursor, so a change to one mapping needs the same change
                // here.
                if (mIsSamsungDevice) {
                    info.setLogtype(cursor.getString(cursor
                            .getColumnIndexOrThrow("logtype")));

                    info.setContactId(cursor.getString(cursor
                            .getColumnIndexOrThrow("contactid")));

                    info.setRawContactId(cursor.getString(cursor
                            .getColumnIndexOrThrow("raw_contact_id")));

                    info.setLookupUri(cursor.getString(cursor
                            .getColumnIndexOrThrow("lookup_uri")));

                    info.setCnapName(cursor.getString(cursor
                            .getColumnIndexOrThrow("cnap_name")));

                    info.setfName(cursor.getString(cursor
                            .getColumnIndexOrThrow("fname")));

                    info.setlName(cursor.getString(cursor
                            .getColumnIndexOrThrow("lname")));

                    info.setbName(cursor.getString(cursor
                            .getColumnIndexOrThrow("bname")));

                    info.setSimId(cursor.getString(cursor
                            .getColumnIndexOrThrow("sim_id")));

                    info.setSimNum(cursor.getString(cursor
                            .getColumnIndexOrThrow("simnum")));

                    String serviceType = cursor.getString(
                            cursor.getColumnIndexOrThrow("service_type"));
                    // The same service_type "25" rule as the other full-record method.
                    if ("25".equals(serviceType)) {
                        info.setCachedName("긴급재난문자");
                    }

                    // Special numbers map to a presentation value
                    try {
                        // Same number-to-presentation rule: -3 to "4", -2 to "2", -1 to "3";
                        // non-integer numbers are only logged.
                        switch (Integer.valueOf(number)) {
                            case -3:
                                info.setPresentation("4");
                                break;
                            case -2:
                                info.setPresentation("2");
                                break;
                            case -1:
                                info.setPresentation("3");
                                break;
                            default:
                                break;
                        }
                    } catch (NumberFormatException e) {
                        SAContactB2LogUtil.E(TAG, "number can't change the integer.");
                    }

                    try {
                        // Same flagged type rule: 11, 12 and 50 become "2"; 13, 14 and 15 become
                        // "1".
                        switch (Integer.valueOf(logType)) {
                            case 11:
                            case 12:
                            case 50:
                                info.setType("2");
                                break;
                            case 13:
                            case 14:
                            case 15:
                                info.setType("1");
                                break;
                            default:
                                break;
                        }
                    } catch (NumberFormatException e) {
                        SAContactB2LogUtil.E(TAG, "number can't change the integer.");
                    }

                    String lineStatus = null;
                    String correlationTag = null;
                    // Missing column on narrower projections leaves line status null.
                    try {
                        lineStatus = cursor.getString(cursor
                                .getColumnIndexOrThrow("sec_line_status"));
                    } catch (IllegalArgumentException e) {
                        SAContactB2LogUtil.secE(TAG, "sec_line_status is not supported.");
                    }

                    info.setLineStatus(lineStatus);

                    // One extra provider query per returned row; any failure is caught and the tag
                    // stays null.
                    Cursor correlationTagCursor = null;
                    String NMS_URI_STR = "content://com.samsung.android.mdecservice.nms.NmsProvider/calllog";
                    Uri NMS_URI = Uri.parse(NMS_URI_STR);
                    try {
                        correlationTagCursor = mContext.getContentResolver().query(NMS_URI,
                                new String[]{"correlation_tag"}, "_id = ?", new String[]{id}, null);
                        SAContactB2LogUtil.secI(TAG, "correlation id : " + id);
                        if (correlationTagCursor != null && correlationTagCursor.moveToFirst()) {
                            correlationTag = correlationTagCursor.getString(correlationTagCursor
                                    .getColumnIndexOrThrow("correlation_tag"));
                            SAContactB2LogUtil.secI(TAG, "correlationTag = " + correlationTag);
                        } else if (correlationTagCursor == null) {
                            SAContactB2LogUtil.secW(TAG, "correlation cursor is NULL");
                        } else {
                            SAContactB2LogUtil.secW(TAG, "correlation cursor count : "
                                    + correlationTagCursor.getCount());
                        }
                    } catch (Exception e2) {
                        SAContactB2LogUtil.secE(TAG, "correlation_tag is not supported.");
                    } finally {
                        // Released in finally on every path through the lookup.
                        if (correlationTagCursor != null) {
                            correlationTagCursor.close();
                        }
                    }
                    info.setCorrelationTag(correlationTag);
                } else {
                    try {
                        // Same unflagged type rule, including the check for API levels below N on
                        // types 5 and 6.
                        switch (Integer.valueOf(logType)) {
                            case 5:
                            case 6:
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                    info.setType("0");
                                }
                                break;
                            case 11:
                            case 12:
                            case 13:
                            case 14:
                            case 15:
                            case 50:
                                info.setType("0");
                                break;
                            default:
                                break;
                        }
                    } catch (NumberFormatException e) {
                        SAContactB2LogUtil.E(TAG, "number can't change the integer.");
                    }
                }

                callLogList.add(info.clone());
            }
        }

        if (cursor != null) {
            cursor.close();
        }
        return callLogList;
    }

    /*
     * This method will delete the call logs whose ids are in the given list
     */
    public int deleteLogs(String listOfIdsForDeletion) {
        // The same parsing as fetchRecordsForLogIDCursor, so quoted and unquoted id lists both
        // work.
        String[] idArgs = toIdArgs(listOfIdsForDeletion);
        // Returns the provider's count of deleted rows; no logtype filter is applied, so message
        // rows whose ids are listed are deleted too.
        int result = mContext.getContentResolver().delete(
                mIsSamsungDevice ? SAContactB2Constants.SAMSUNG_LOGS_URI : SAContactB2Constants.LOGS_URI,
                "_id IN (" + placeholders(idArgs.length) + ")", idArgs);
        SAContactB2LogUtil.secF(TAG, "inside deleteLogs() result = " + result);
        return result;
    }

    /**
     * Splits a comma-separated id list into bind arguments, trimming spaces and removing one pair
     * of surrounding single quotes. Example: "'12', '15',,7" gives "'12'", " '15'", "" and "7",
     * which become 12, 15 and 7, with the empty part dropped. A null input gives an empty array.
     */
    private static String[] toIdArgs(String listOfIds) {
        ArrayList<String> ids = new ArrayList<String>();
        if (listOfIds != null) {
            for (String part : listOfIds.split(",")) {
                String id = part.trim();
                // The length check keeps a lone "'" from being stripped to nothing; it is kept as
                // a one-character id.
                if (id.length() > 1 && id.startsWith("'") && id.endsWith("'")) {
                    id = id.substring(1, id.length() - 1).trim();
                }
                // Parts that are empty after trimming and unquoting, such as from ",," or "''",
                // are dropped.
                if (!id.isEmpty()) {
                    ids.add(id);
                }
            }
        }
        return ids.toArray(new String[ids.size()]);
    }

    /**
     * Builds one comma-separated placeholder per argument, for example 3 gives "?,?,?"; a count of
     * zero or less gives an empty string.
     */
    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.toString();
    }

    /**
     * @return {@code true} if message log support
     */
    private boolean checkMessageLogSupport() {
        // Support is asked of one of two feature checks, depending on isSamsungContact; the result
        // is stored once by the constructor.
        boolean mIsContactSupportMsgLogs = false;
        if (SAContactB2FeatureManager.isSamsungContact()) {
            mIsContactSupportMsgLogs = SAContactB2FeatureManager.isContactSupportMsgLogs();
        } else {
            mIsContactSupportMsgLogs = SAContactB2FeatureManager.isMsgSupportClogs();
        }
        SAContactB2LogUtil.I(TAG, "checkMessageLogSupport : " +
                mIsContactSupportMsgLogs);
        return mIsContactSupportMsgLogs;
    }

    /**
     * @return {@code true} if message log support
     */
    public boolean getIsMsgLogsSupport() {
        return mIsMsgLogsSupport;
    }

    /**
     * @return message log option value
     */
    public int getIsShowMsgLogsOption() {
        // Read again on every call, so a settings change takes effect on the next query without
        // rebuilding the manager.
        if (SAContactB2FeatureManager.isSamsungContact()) {
            // When the setting is absent the default 0 is returned, which hides message logs.
            mIsShowMsgLogsOption = Settings.System.getInt(mContext.getContentResolver(),
                    "show_message_logs", 0);
        } else {
            // Without isSamsungContact there is no setting to read, and message logs are treated
            // as shown.
            mIsShowMsgLogsOption = 1;
        }

        SAContactB2LogUtil.I(TAG, "Support mIsShowMsgLogsOption : "
                + mIsShowMsgLogsOption);
        return mIsShowMsgLogsOption;
    }

    /**
     * @return {@code true} if need message logs
     */
    private boolean isNeedMsgLogs() {
        boolean ret = false;
        // Both conditions are needed: support fixed at construction and an option value of exactly
        // 1; since the option is read through getIsShowMsgLogsOption, each call also performs a
        // settings read.
        if (mIsMsgLogsSupport && (getIsShowMsgLogsOption() == 1)) {
            ret = true;
        }
        SAContactB2LogUtil.secF(TAG, "isNeedMsgLogs ret : " + ret);
        return ret;
    }
}
