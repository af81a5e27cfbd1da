/*
 * Wraps one shared SQLite database in a reference-counted singleton and gives typed reads and
 * writes for its tables: marketing cards keyed by mid, per-mid feedback queues, pending acks, app
 * referrer and app filter key/value pairs, app-start and session upload batches, and external
 * feedback paths. Callers get the shared handler from open, call the data methods, and call close
 * once for each successful open. The last close releases the database and clears the singleton, so
 * the next open builds a new one. Almost every data method catches and logs its own database
 * errors and returns a fallback such as null, -1, 0, false or an empty collection, so callers must
 * check results instead of expecting exceptions. Private helpers run single-column lookups by mid
 * and update card columns from boxed values, and batch changes to the ack table run inside one
 * transaction through a callback.
 */
package com.samsung.android.sdk.smp.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.samsung.android.sdk.smp.common.constants.Constants;
import com.samsung.android.sdk.smp.common.constants.FeedbackEvent;
import com.samsung.android.sdk.smp.common.constants.MarketingState;
import com.samsung.android.sdk.smp.common.database.entity.AckDataEntity;
import com.samsung.android.sdk.smp.common.database.entity.ExternalFeedbackUrlDataEntity;
import com.samsung.android.sdk.smp.common.util.JSONUtil;
import com.samsung.android.sdk.smp.common.util.SmpLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public class DBHandler {
    private static final String TAG = DBHandler.class.getSimpleName();

    /**
     * Helper that opened mDb; both are closed and set to null together by the last close.
     */
    private DBHelper mDbHelper;
    /**
     * Writable connection used by every query and update in this class; it is null after the last
     * close.
     */
    private SQLiteDatabase mDb;
    /**
     * Guards the static handler and reference count in open and close; the data methods
     * synchronize on the handler instance instead.
     */
    private static final Object DB_LOCK = new Object();
    /**
     * Feedback row states: "wait" marks rows with events still to send and "done" marks rows whose
     * queue has been emptied by deleteFeedbacks.
     */
    private static final String DB_FEEDBACK_STATUS_WAIT = "wait";
    private static final String DB_FEEDBACK_STATUS_DONE = "done";
    /**
     * Sentinel returned by the int lookups and display-id methods when there is no row, no mid or
     * an error.
     */
    private static final int INVALID_INT = -1;

    /**
     * The one shared handler; open creates it on first use and the last close resets it to null.
     */
    private static DBHandler mHandler = null;
    /**
     * Number of successful opens not yet matched by a close; the database is released only when it
     * falls to zero.
     */
    private static int mReferCount = 0;

    /**
     * Opening the writable database can throw; open catches that and undoes its count increment.
     */
    private DBHandler(Context pContext) throws SQLException {
        mDbHelper = new DBHelper(pContext);
        mDb = mDbHelper.getWritableDatabase();
    }

    /**
     * Returns the shared handler, creating it if needed, or null when the context is null or the
     * database cannot be opened. Each non-null result must later be matched by exactly one close
     * call.
     */
    public static DBHandler open(Context pContext) {
        if (pContext == null) {
            SmpLog.e(TAG, "db open fail : context null");
            return null;
        }

        synchronized (DB_LOCK) {
            // The count goes up before the handler is built, so a failed creation below must take
            // it back down.
            mReferCount++;
            SmpLog.v(TAG, "db open : " + mReferCount);

            if (mHandler == null) {
                try {
                    mHandler = new DBHandler(pContext);
                } catch (Exception e) {
                    // Restores the count so a failed open does not keep the database alive for a
                    // later close.
                    mReferCount--;
                    SmpLog.e(TAG, "db open fail : " + e.toString());
                    return null;
                }
            }
            return mHandler;
        }
    }

    /**
     * Drops one reference; when it reaches zero the database and helper are closed and the
     * singleton cleared, so the handler must not be used after its final close.
     */
    public void close() {
        synchronized (DB_LOCK) {
            if (--mReferCount <= 0) {
                try {
                    if (null != mDb) {
                        mDb.close();
                    }
                    if (null != mDbHelper) {
                        mDbHelper.close();
                    }
                } catch(Exception e) {
                    SmpLog.e(TAG, "close fail. " + e.toString());
                }

                // Fields are cleared even when closing threw, so the next open starts from a fresh
                // helper.
                mDb = null;
                mDbHelper = null;
                mHandler = null;
                // Resetting to zero keeps the count from going negative: an extra close with the
                // count at 0 decrements to -1, enters this branch and lands back on 0.
                mReferCount = 0;
            }

            SmpLog.v(TAG, "db close : " + mReferCount);
        }
    }

    /**
     * Callback whose body runs inside the single transaction opened by
     * performTransactionWithinLoop.
     */
    interface TransactionWithinLoop {
        void execute();
    }

    /**
     * Runs the callback inside one transaction; any exception thrown out of execute skips
     * setTransactionSuccessful, so endTransaction rolls back every change made in the loop. Errors
     * are logged with tagInfo as a prefix and never reach the caller.
     */
    private void performTransactionWithinLoop(TransactionWithinLoop transactionWithinLoop, String tagInfo) {

        try {
            mDb.beginTransaction();

            transactionWithinLoop.execute();

            // Only reached when the whole loop finished; without it endTransaction would discard
            // the work.
            mDb.setTransactionSuccessful();

        } catch (Exception e) {
            SmpLog.e(TAG, tagInfo + " error while perform transaction within loop. " + e.toString());
        } finally {
            try {
                // Always runs so the transaction is closed even after a failure; a failure here is
                // logged too.
                mDb.endTransaction();
            } catch (Exception e) {
                SmpLog.e(TAG, tagInfo + " error while end transaction. " + e.toString());
            }
        }
    }

    /* check if marketing is existing by mid */
    public synchronized boolean isMarketingExist(String aMid) {
        // True only if a card row with this mid exists; an empty mid or a query error gives false.
        return hasValueFromDbWithMid("card", "_id", "mid", aMid, "");
    }

    /* try to insert row and return display id */
    public synchronized int insertMarketingData(String aMid, String aUserData, String aMsgType) {
        // Inserts a new card in state INCOMP_RESOURCE with fail count 0 and received time set to
        // now, then reads back its row id to build the display id. An empty mid, a failed insert
        // (for example a constraint violation) or an exception gives -1.
        if (TextUtils.isEmpty(aMid)) {
            return INVALID_INT;
        }
        ContentValues mCV = new ContentValues();

        mCV.put("mid", aMid);
        mCV.put("msgtype", aMsgType);
        mCV.put("data", aUserData);
        mCV.put("state",
                MarketingState.INCOMP_RESOURCE.name());
        mCV.put("fail", 0);
        mCV.put("mrt", System.currentTimeMillis());


        try {
            long rowId = mDb.insert("card",
                    null, mCV);
            if (rowId == -1) {
                SmpLog.e(TAG, aMid, "db error. fail to insert marketing");
                return INVALID_INT;
            }
        } catch (Exception e) {
            SmpLog.e(TAG, aMid, "db error. " + e.toString());
            return INVALID_INT;
        }

        // The display id comes from the new row's _id, so it needs a second lookup by mid after
        // the insert.
        return getMarketingDisplayId(aMid);
    }

    /**
     * A null state is rejected after logging; otherwise the enum name is stored as text, which
     * getMarketingState turns back into a state. Returns true only when a card row was changed.
     */
    public synchronized boolean updateMarketingState(String aMid, MarketingState aValue) {
        SmpLog.i(TAG, aMid, "state - " + aValue);
        if (aValue == null) {
            return false;
        } else {
            return updateMarketingDbValueWithMid("state", aValue.name(), aMid, "");
        }
    }

    /**
     * These setters each write one column of the card row for the mid and return false when the
     * mid is empty or no row matched.
     */
    public synchronized boolean updateMarketingFailCount(String aMid, int aValue) {
        return updateMarketingDbValueWithMid("fail", aValue, aMid, "");
    }

    public synchronized boolean updateMarketingReceivedTime(String aMid, long aValue) {
        return updateMarketingDbValueWithMid("mrt", aValue, aMid, "");
    }

    public synchronized boolean updateMarketingDisplayedTime(String aMid, long aValue) {
        return updateMarketingDbValueWithMid("mdt", aValue, aMid, "");
    }

    public synchronized boolean updateMarketingExpectedDisplayTime(String aMid, long aValue) {
        return updateMarketingDbValueWithMid("expdt", aValue, aMid, "");
    }

    public synchronized boolean updateMarketingClickedTime(String aMid, long aValue) {
        return updateMarketingDbValueWithMid("mct", aValue, aMid, "");
    }

    /**
     * Returns null when the mid is empty, no card exists, the stored state is empty or the query
     * failed.
     */
    public synchronized MarketingState getMarketingState(String aMid) {
        String stateString = getStringValueFromDbWithMid("card",
                "state", "mid", aMid, "");

        return TextUtils.isEmpty(stateString) ? null : MarketingState.fromString(stateString);
    }

    /**
     * Builds a map from mid to state over all cards; rows with a null mid or state are skipped,
     * and on a query error the entries read so far are returned.
     */
    public synchronized Map<String, MarketingState> getAllMarketingStates() {
        Cursor dbCursor = null;
        Map<String, MarketingState> states = new HashMap<>();

        try {
            String[] columns = new String[] {
                    "mid",
                    "state",
            };

            dbCursor = mDb.query("card",
                    columns,
                    null,
                    null,
                    null,
                    null,
                    null);

            while (dbCursor.moveToNext()) {
                String mid = dbCursor.getString(0);
                String stateString = dbCursor.getString(1);
                if (mid != null && stateString != null) {
                    states.put(mid, MarketingState.fromString(stateString));
                }
            }
        } catch (Exception e) {
            SmpLog.e(TAG, e.toString());
        } finally {
            closeCursor(dbCursor);
        }

        return states;
    }

    /**
     * Null when the mid is empty, no card exists or the lookup fails.
     */
    public synchronized String getMarketingMsgType(String aMid) {
        return getStringValueFromDbWithMid("card",
                "msgtype", "mid", aMid, "");
    }

    /**
     * Returns -1 when the card is missing, so -1 cannot be told apart from a stored -1.
     */
    public synchronized int getMarketingFailCount(String aMid) {
        return getIntValueFromDbWithMid("card",
                "fail", "mid", aMid, "");
    }

    public synchronized String getMarketingUserdata(String aMid) {
        return getStringValueFromDbWithMid("card",
                "data", "mid", aMid, "");
    }

    /**
     * Folds the row id into a fixed band: 1000 % 999 = 1 gives 9000001, and id 999 gives 9000000.
     * Positive ids land in 9000000 to 9000998, and ids 999 apart share the same display id.
     */
    private synchronized int modDisplayId(int id) {
        return 9000000 + (id % 999);
    }

    /**
     * Looks up the card's _id by mid and maps it through modDisplayId; returns -1 when the card is
     * not found.
     */
    public synchronized int getMarketingDisplayId(String aMid) {
        /* convert internal db id to display id we want to show in the display */
        int displayId = getIntValueFromDbWithMid("card",
                "_id", "mid", aMid, "");
        if (displayId == INVALID_INT)
            return INVALID_INT;
        else
            return modDisplayId(displayId);
    }

    /**
     * Both time getters return -1 when the mid is empty, the card is missing or the query fails.
     */
    public synchronized long getMarketingReceivedTime(String aMid) {
        return getLongValueFromDbWithMid("card",
                "mrt", "mid", aMid, "");
    }

    public synchronized long getExpectedDisplayTime(String aMid) {
        return getLongValueFromDbWithMid("card",
                "expdt", "mid", aMid, "");
    }

    /**
     * Counts cards displayed after now minus duration, leaving out rows whose msgtype is "test"
     * and rows whose mid matches the LIKE pattern. Returns -1 if the count cannot be read.
     */
    public synchronized int countMarketingsDisplayedIn(long duration) {
        Cursor cursor = null;
        try {
            // The cut-off is a time in milliseconds: a duration of one hour counts cards whose mdt
            // is later than now minus one hour.
            String[] args = new String[]{String.valueOf(System.currentTimeMillis() - duration),
                    "test",
                    "%_test"};
            // In LIKE, "_" matches any one character, so "%_test" drops mids that end in "test"
            // with at least one character before it. Rows with a null mdt or msgtype fail their
            // comparisons and are not counted.
            String sql = "SELECT COUNT (*) FROM card WHERE mdt> ? AND msgtype!=? AND mid NOT LIKE ?";

            cursor = mDb.rawQuery(sql, args);
            // COUNT always gives one row when the query succeeds, so this branch covers a null
            // cursor or a failed move.
            if (cursor == null || !cursor.moveToFirst()) {
                SmpLog.d(TAG, "fail to find and move cursor.");
                return -1;
            }

            // The log divides the duration by Constants.HOURMILLIS to report whole hours; the
            // returned count does not depend on it.
            SmpLog.d(TAG,
                    cursor.getInt(0) + " marketings displayed in " + duration / Constants.HOURMILLIS + " hours");
            return cursor.getInt(0);
        } catch (Exception e) {
            SmpLog.w(TAG, "fail to count marketings displayed in " + duration / Constants.HOURMILLIS + " hours:" + e.toString());
            return -1;
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Returns the mids of cards with a display time of 0 or more; cards whose mdt is null fail the
     * comparison and are left out. Errors give whatever was read before them.
     */
    public synchronized ArrayList<String> getAllDisplayedMarketingList() {
        Cursor dbCursor = null;
        ArrayList<String> mids = new ArrayList<>();

        try {
            dbCursor = mDb.query("card",
                    new String[]{"mid"},
                    "mdt>=?",
                    new String[]{String.valueOf(0)}, null, null, null);

            while (dbCursor.moveToNext()) {
                mids.add(dbCursor.getString(0));
            }
        } catch (Exception e) {
            SmpLog.e(TAG, "db error. " + e.toString());
        } finally {
            closeCursor(dbCursor);
        }

        return mids;
    }

    /**
     * Returns every card's mid in query order, or a partial list after a query error.
     */
    public synchronized ArrayList<String> getAllMarketingList() {
        Cursor dbCursor = null;
        ArrayList<String> mids = new ArrayList<>();

        try {
            dbCursor = mDb.query("card",
                    new String[]{"mid"},
                    null, null, null, null, null);

            while (dbCursor.moveToNext()) {
                mids.add(dbCursor.getString(0));
            }
        } catch (Exception e) {
            SmpLog.e(TAG, "db error. " + e.toString());
        } finally {
            closeCursor(dbCursor);
        }

        return mids;
    }

    /**
     * Counts cards in any of the three INCOMP_ states from the cursor's row count; a query error
     * gives 0, which looks the same as none.
     */
    public synchronized long countIncompletedMarketings() {
        Cursor dbCursor = null;
        try {
            dbCursor = mDb.query("card",
                    new String[]{"mid"},
                    "state=? OR state=? OR state=?",
                    new String[]{MarketingState.INCOMP_DISPLAY.name(), MarketingState.INCOMP_RESOURCE.name(), MarketingState.INCOMP_GET_STATUS_API.name()},
                    null, null, null, null);
            return dbCursor.getCount();
        } catch (Exception e) {
            SmpLog.e(TAG, "db error. " + e.toString());
            return 0;
        } finally {
            closeCursor(dbCursor);
        }
    }

    /**
     * Returns null for a null state or a query error, and an empty list when nothing matches, so
     * callers can tell a failure from no cards.
     */
    public synchronized ArrayList<String> getMarketingList(MarketingState state) {
        if (state == null) {
            SmpLog.e(TAG, "fail to get marketing list. state null");
            return null;
        }

        Cursor dbCursor = null;
        ArrayList<String>mids = new ArrayList<>();
        try {
            dbCursor = mDb.query("card",
                    new String[]{"mid"},
                    "state=?",
                    new String[]{state.name()}, null, null, null, null);

            while (dbCursor.moveToNext()) {
                mids.add(dbCursor.getString(0));
            }
        } catch (Exception e) {
            SmpLog.e(TAG, "fail to get marketing list. " + e.toString());
            return null;
        } finally {
            closeCursor(dbCursor);
        }

        return mids;
    }

    /**
     * The Boolean is stored as 1 or 0 by updateMarketingDbValueWithMid, and
     * isMarketingLandingRedirected reads it back as true only for 1.
     */
    public synchronized boolean updateMarketingLandingRedirected(String aMid, Boolean aValue) {
        return updateMarketingDbValueWithMid("landingredirected", aValue, aMid, "");
    }

    public synchronized boolean isMarketingLandingRedirected(String aMid) {
        return getBooleanValueFromDbWithMid("card",
                "landingredirected", "mid", aMid, "");
    }

    /**
     * Returns true only when at least one card row was removed; feedback rows for the same mid are
     * not touched here.
     */
    public synchronized boolean deleteMarketingData(String aMid) {
        if (TextUtils.isEmpty(aMid)) {
            return false;
        }

        try {
            return mDb.delete("card",
                    "mid=?",
                    new String[]{aMid}) != 0;
        } catch (Exception e) {
            SmpLog.e(TAG, aMid, "db error. " + e.toString());
            return false;
        }
    }

    /**
     * Clears the whole card table; used by deleteAll.
     */
    private synchronized void deleteAllMarketingData() {
        try {
            mDb.delete("card", null, null);
        } catch (Exception e) {
            SmpLog.e(TAG, "error while handling marketing data. " + e.toString());
        }
    }

    /* return null if nothing */
    public synchronized FeedbackEvent getLastFbid(String aMid) {
        // A missing feedback row or empty mid gives -1 here, which becomes null; any other value
        // goes through FeedbackEvent.fromInt.
        int lfbid = getIntValueFromDbWithMid("feedback",
                "lfbid", "mid", aMid, "error while handling feedback.");
        if (lfbid == INVALID_INT)
            return null;
        else
            return FeedbackEvent.fromInt(lfbid);
    }

    /**
     * The time of the last event added, or -1 when no feedback row exists.
     */
    public synchronized long getLastFeedbackTime(String aMid) {

        return getLongValueFromDbWithMid("feedback",
                "lts", "mid", aMid, "error while handling feedback.");
    }

    /**
     * Appends one event object (fbid, dts and optional detail) to the mid's feedback array and
     * marks the row "wait". It requires an existing card, inserts the feedback row on first use
     * and updates it afterwards.
     */
    public synchronized boolean addFeedbackData(String aMid, FeedbackEvent aFbid, String aDetail) {
        if (TextUtils.isEmpty(aMid) || (aFbid == null)) {
            SmpLog.e(TAG, aMid, "error while handling feedback. invalid params");
            return false;
        }

        // Feedback is only stored for mids that still have a card row.
        if (!isMarketingExist(aMid)) {
            SmpLog.w(TAG, aMid, "error while adding feedback. " + aMid + " not exists.");
            return false;
        }

        try {
            // A non-null state is used as the test for an existing feedback row, deciding between
            // insert and update below.
            String state = getFeedbackState(aMid);
            boolean existed = state != null;

            long ts = System.currentTimeMillis();
            JSONObject data = new JSONObject();
            data.put("fbid", aFbid.value());
            data.put("dts", ts);
            if (aDetail != null)
                data.put("detail", aDetail);

            // Builds the full array in memory and writes it back whole: a row holding [A] becomes
            // [A, B] after adding B.
            JSONArray feedbacks = (existed) ? getFeedbackData(aMid) : new JSONArray();
            feedbacks.put(data);

            ContentValues content = new ContentValues();
            content.put("mid", aMid);
            // Custom feedback does not overwrite lfbid, so getLastFbid keeps reporting the last
            // non-custom event; on a first insert the column is simply not set.
            if (!FeedbackEvent.CUSTOM_FEEDBACK.equals(aFbid)) {
                content.put("lfbid", aFbid.value());
            }
            content.put("lts", ts);
            content.put("feedbacks", feedbacks.toString());
            // Any new event puts the row back to "wait", even if deleteFeedbacks had set it to
            // "done".
            content.put("state", DB_FEEDBACK_STATUS_WAIT);
            // These flags are set only for the exact detail strings shown and are never cleared by
            // this method.
            if ("app_update".equals(aDetail)) {
                content.put("appupdateadded", 1);
            } else if ("reboot".equals(aDetail)) {
                content.put("rebootadded", 1);
            }

            if (!existed) {
                long rowId = mDb.insert("feedback", null, content);
                if (rowId == -1) {
                    SmpLog.e(TAG, aMid, "error while handling feedback. insert fail");
                    return false;
                }
            } else {
                // When updating, the result is whether a row was changed; the insert path falls
                // through to return true.
                return mDb.update("feedback",
                        content,
                        "mid = ?",
                        new String[]{aMid}) != 0;
            }
        } catch (Exception e) {
            SmpLog.e(TAG, aMid, "error while handling feedback. " + e.toString());
            return false;
        }

        return true;
    }

    /**
     * Returns the stored feedback array for the mid. When no row exists or the text does not
     * parse, the error is logged and an empty array is returned, so the result is never null.
     */
    public synchronized JSONArray getFeedbackData(String aMid) {
        String jStr = getStringValueFromDbWithMid("feedback",
                "feedbacks", "mid", aMid,
                "error while handling feedback.");

        try {
            return new JSONArray(jStr);
        } catch (Exception e) {
            SmpLog.e(TAG, aMid, "error while handling feedback. " + e.toString());
        }
        return new JSONArray();
    }

    /**
     * Null when there is no feedback row, the mid is empty or the query fails; addFeedbackData
     * relies on this to detect a first insert.
     */
    public synchronized String getFeedbackState(String aMid) {
        return getStringValueFromDbWithMid("feedback",
                "state", "mid", aMid,
                "error while handling feedback.");
    }

    /**
     * Collects the feedback arrays still waiting to be sent, keyed by mid.
     */
    public synchronized Map<String, JSONArray> getAllFeedbacksToSend() {
        Cursor cursor = null;
        Map<String, JSONArray> feedbacks = new HashMap<>();

        try {
            // Three filters: state must be "wait", lts must be newer than now minus
            // FEEDBACK_RETRY_DEADLINE_MILLIS, and the array text must not be exactly "[]". Rows
            // whose last event is older than the deadline are skipped but not deleted.
            String[] args = new String[]{DB_FEEDBACK_STATUS_WAIT,
                    String.valueOf(System.currentTimeMillis() - Constants.FEEDBACK_RETRY_DEADLINE_MILLIS),
                    "[]"};
            String sql = "SELECT mid,feedbacks FROM feedback WHERE state= ? AND lts> ? AND feedbacks!= ?";
            cursor = mDb.rawQuery(sql, args);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String mid = cursor.getString(0);
                    String feedbackStr = cursor.getString(1);
                    // A row whose text is not valid JSON throws here and ends the loop, so the map
                    // holds only the rows read before it.
                    if (!TextUtils.isEmpty(mid) && !TextUtils.isEmpty(feedbackStr)) {
                        feedbacks.put(mid, new JSONArray(feedbackStr));
                    }
                }
            } else {
                SmpLog.d(TAG, "error: cursor is null.");
            }
        } catch (Exception e) {
            SmpLog.e(TAG, "error while handling feedback. " + e.toString());
        } finally {
            closeCursor(cursor);
        }

        return feedbacks;
    }

    /**
     * True only when the stored flag equals 1; a missing row gives false.
     */
    public synchronized boolean isRebootFeedbackAdded(String aMid) {
        return getBooleanValueFromDbWithMid("feedback",
                "rebootadded", "mid", aMid, "");
    }

    public synchronized boolean isAppUpdateFeedbackAdded(String aMid) {
        return getBooleanValueFromDbWithMid("feedback",
                "appupdateadded", "mid", aMid, "");
    }

    /**
     * Removes sent events from the mid's queue, matching by fbid only, and marks the row "done"
     * when nothing is left or "wait" otherwise. JSON errors in either array reach the caller; an
     * empty mid or null list just logs and returns.
     */
    public synchronized void deleteFeedbacks(String aMid, JSONArray feedbacks) throws JSONException {
        if (TextUtils.isEmpty(aMid) || feedbacks == null) {
            SmpLog.e(TAG, "deleteFeedbacks. error : mid or feedback null");
            return;
        }

        // With no stored events there is nothing to remove, and the row state is left as it is.
        JSONArray currFeedback = getFeedbackData(aMid);
        if (currFeedback.length() == 0) {
            return;
        }

        // Each event in the list removes at most one stored event, the first with the same fbid:
        // stored [1, 2, 1] minus [1] leaves [2, 1].
        for (int i = 0; i < feedbacks.length(); i++) {
            JSONObject subValueString = feedbacks.getJSONObject(i);
            int fbidDel = subValueString.getInt("fbid");
            for (int j = 0; j < currFeedback.length(); j++) {
                JSONObject subValue = currFeedback.getJSONObject(j);
                int fbidCur = subValue.getInt("fbid");
                if (fbidDel == fbidCur) {
                    currFeedback = JSONUtil.removeItemFromJsonArray(currFeedback, j);
                    break;
                }
            }
        }

        ContentValues values = new ContentValues();
        values.put("feedbacks", currFeedback.toString());
        // The remaining queue and its state are written together so a row with events left stays
        // eligible for getAllFeedbacksToSend.
        if (currFeedback.length() > 0) {
            SmpLog.d(TAG, aMid, "feedbacks left : " + currFeedback.toString());
            values.put("state", DB_FEEDBACK_STATUS_WAIT);
        } else {
            values.put("state", DB_FEEDBACK_STATUS_DONE);
        }

        try {
            mDb.update("feedback",
                    values,
                    "mid = ?",
                    new String[]{aMid});
        } catch (Exception e) {
            SmpLog.e(TAG, aMid, "error while handling feedback. " + e.toString());
        }
    }

    /**
     * Clears the whole feedback table; used by deleteAll.
     */
    private synchronized void deleteAllFeedbacks() {
        try {
            mDb.delete("feedback", null, null);
        } catch (Exception e) {
            SmpLog.e(TAG, "error while handling feedback data. " + e.toString());
        }
    }

    /**
     * Reads every ack row into entities; a query error gives the rows read so far.
     */
    public synchronized ArrayList<AckDataEntity> getAckList() {
        Cursor dbCursor = null;
        ArrayList<AckDataEntity>mArray = new ArrayList<>();

        try {
            dbCursor = mDb.query("ack",
                    null, null, null, null, null, null);

            while (dbCursor.moveToNext()) {
                // rid, ts, fail and type are read by column index lookup and are expected to
                // exist.
                String requestId = dbCursor.getString(dbCursor.getColumnIndex("rid"));
                long timestamp = dbCursor.getLong(dbCursor.getColumnIndex("ts"));
                long failCount = dbCursor.getLong(dbCursor
                        .getColumnIndex("fail"));
                String type = dbCursor.getString(dbCursor.getColumnIndex("type"));
                // The error columns go through getStringFromCursor, which returns null when the
                // column is absent.
                String errorCode = getStringFromCursor(dbCursor, "errorcode", null);
                String errorMessage = getStringFromCursor(dbCursor, "errormsg", null);
                mArray.add(new AckDataEntity(requestId, timestamp, failCount, type, errorCode, errorMessage));
            }
        } catch(Exception e) {
            SmpLog.e(TAG, "get ack error. " + e.toString());
        } finally {
            closeCursor(dbCursor);
        }

        return mArray;
    }

    /**
     * Returns 0 both for an empty table and for a query error.
     */
    public synchronized int getAckCount() {
        return countDataFromDb("ack", "getAckCount");
    }

    /**
     * Inserts an ack with fail count 0; a null or empty type is stored as an empty string, and
     * empty error fields are left unset. Returns the new row id, or -1 when the insert is ignored
     * by a constraint conflict or throws.
     */
    public synchronized long addAckData(String rid, long ts, String type, String errorCode, String errorMessage) {
        ContentValues mCV = new ContentValues();
        mCV.put("rid", rid);
        mCV.put("ts", ts);
        mCV.put("fail", 0);
        mCV.put("type", TextUtils.isEmpty(type) ? "" : type);

        if (!TextUtils.isEmpty(errorCode)) {
            mCV.put("errorcode", errorCode);
        }

        if (!TextUtils.isEmpty(errorMessage)) {
            mCV.put("errormsg", errorMessage);
        }

        try {
            return mDb.insertWithOnConflict("ack", null, mCV,
                    SQLiteDatabase.CONFLICT_IGNORE);
        } catch (Exception e) {
            SmpLog.e(TAG, "fail to add ack. database insert exception." + e.toString());
        }
        return -1;
    }

    /**
     * Removes acks whose fail count is strictly above the limit: with a limit of 3, rows with 4 or
     * more failures go.
     */
    public synchronized void deleteOverRetryAck(int maxRetryCount) {
        try {
            mDb.delete("ack",
                    "fail>?",
                    new String[]{String.valueOf(maxRetryCount)});
        } catch (Exception e) {
            SmpLog.e(TAG, "delete max ack retry. database delete exception. " + e.toString());
        }
    }

    /**
     * Deletes each listed ack by request id inside one transaction. deleteAckData catches its own
     * errors, so one failed delete does not roll back the others; a null list throws inside the
     * loop and rolls back everything.
     */
    public synchronized void deleteAckList(ArrayList<AckDataEntity> array) {
        performTransactionWithinLoop(new TransactionWithinLoop() {
            @Override
            public void execute() {
                for (AckDataEntity data : array) {
                    deleteAckData(data.getRequestId());
                }
            }
        }, "deleteAckList. ");
    }

    /**
     * Adds one to each ack's fail count inside a single transaction, using the counts read just
     * before.
     */
    public synchronized void incrementAckFailCount() {
        // The list is read before the transaction begins; the new value is the read count plus
        // one, not an increment done in SQL.
        final ArrayList<AckDataEntity> array = getAckList();

        performTransactionWithinLoop(new TransactionWithinLoop() {
            @Override
            public void execute() {
                for (AckDataEntity entity : array) {
                    ContentValues mCV = new ContentValues();
                    mCV.put("fail", entity.getFailCount() + 1L);
                    mDb.update("ack", mCV,
                            "rid=?",
                            new String[]{entity.getRequestId()});
                }
            }
        }, "incrementAckFailCount. ");
    }

    /**
     * Deletes every ack row with this request id and only logs on failure.
     */
    private synchronized void deleteAckData(String requestId) {
        try {
            mDb.delete("ack",
                    "rid=?",
                    new String[]{requestId});
        } catch (Exception e) {
            SmpLog.e(TAG, "[" + requestId + "] fail to delete ack data. database delete exception. " + e.toString());
        }
    }

    /**
     * Clears the whole ack table; deleteAll calls it too.
     */
    public synchronized void deleteAllAckData() {
        try {
            mDb.delete("ack", null, null);
        } catch (Exception e) {
            SmpLog.e(TAG, "error while handling ack data. " + e.toString());
        }
    }


    /**
     * APP REFERRER
     */
    public synchronized boolean setAppReferrer(String key, String value) {
        // Stores the value under the key; with CONFLICT_REPLACE a conflicting row is replaced
        // instead of making the insert fail. Returns false only when an exception is thrown.
        try {
            ContentValues mCV = new ContentValues();
            mCV.put("key", key);
            mCV.put("value", value);

            mDb.insertWithOnConflict("appreferrer", null, mCV,
                    SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            SmpLog.e(TAG, "set app referrer error. " + e.toString());
            return false;
        }

        return true;
    }

    /**
     * Reads the value column for the key and picks it by name; null when no row matches or the
     * query fails.
     */
    public synchronized String getAppReferrer(String key) {
        return getStringValueFromDb("appreferrer",
                "value", "key=?", key,
                "value", "get app referrer error.");
    }

    /**
     * Returns, as a JSON array, the keys whose value is neither null nor empty; the value column
     * is read but not added.
     */
    public synchronized JSONArray getAppReferrerKeyData() {
        Cursor cursor = null;
        JSONArray array = new JSONArray();

        try {
            cursor = mDb.query("appreferrer",
                    new String[]{"key", "value"},
                    "value is not null and value != ?",
                    new String[]{""},
                    null,
                    null,
                    null);
            while (cursor.moveToNext()) {
                array.put(cursor.getString(cursor.getColumnIndex("key")));
            }
        } catch(Exception e) {
            SmpLog.e(TAG, "get app referrer key error. " + e.toString());
        } finally {
            closeCursor(cursor);
        }

        return array;
    }

    /**
     * Same filter as getAppReferrerKeyData but collected into a set, so duplicate keys appear
     * once.
     */
    public synchronized Set<String> getAppReferrerKeySet() {
        Cursor cursor = null;
        Set<String> set = new HashSet<>();

        try {
            cursor = mDb.query("appreferrer",
                    new String[]{"key"},
                    "value is not null and value != ?",
                    new String[]{""},
                    null,
                    null,
                    null);
            while (cursor.moveToNext()) {
                set.add(cursor.getString(cursor.getColumnIndex("key")));
            }
        } catch(Exception e) {
            SmpLog.e(TAG, "get app referrer keySet error. " + e.toString());
        } finally {
            closeCursor(cursor);
        }

        return set;
    }

    /**
     * Returns false only when the delete throws; an empty table still gives true.
     */
    public synchronized boolean deleteAllAppReferrer() {
        try {
            mDb.delete("appreferrer", null, null);
        } catch (Exception e) {
            SmpLog.e(TAG, "error while handling delete app referrer. " + e.toString());
            return false;
        }

        return true;
    }

    /**
     * Returns true even when no row had this key, since the delete count is not checked.
     */
    public synchronized boolean deleteAppReferrer(String key) {
        try {
            mDb.delete("appreferrer", "key=?", new String[]{key});
        } catch (Exception e) {
            SmpLog.e(TAG, "error while handling delete app referrer. " + e.toString());
            return false;
        }

        return true;
    }


    /**
     * APP FILTER
     */
    public synchronized boolean setAppFilter(String key, String value) {
        // Same upsert as setAppReferrer, on the app filter table.
        try {
            ContentValues mCV = new ContentValues();
            mCV.put("key", key);
            mCV.put("value", value);

            mDb.insertWithOnConflict("appfilter", null, mCV,
                    SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            SmpLog.e(TAG, "set app filter error. " + e.toString());
            return false;
        }

        return true;
    }

    /**
     * Value for one key, or null when missing or on error.
     */
    public synchronized String getAppFilter(String key) {
        return getStringValueFromDb("appfilter",
                "value", "key=?", key,
                "value", "get app filter error.");
    }

    /**
     * Returns all filter pairs with a non-empty value; the TreeMap keeps them sorted by key, and
     * on error the pairs read so far are returned.
     */
    public synchronized Map<String, String> getAppFilter() {
        Cursor cursor = null;
        Map<String, String> map = new TreeMap<>();

        try {
            cursor = mDb.query("appfilter",
                    new String[]{"key", "value"},
                    "value is not null and value != ?",
                    new String[]{""},
                    null,
                    null,
                    null);
            while (cursor.moveToNext()) {
                map.put(cursor.getString(cursor.getColumnIndex("key")),
                        cursor.getString(cursor.getColumnIndex("value")));
            }
        } catch(Exception e) {
            SmpLog.e(TAG, "get app filter error. " + e.toString());
        } finally {
            closeCursor(cursor);
        }

        return map;
    }

    /**
     * Keys of filters whose value is neither null nor empty.
     */
    public synchronized Set<String> getAppFilterKeySet() {
        Cursor cursor = null;
        Set<String> set = new HashSet<>();

        try {
            cursor = mDb.query("appfilter",
                    new String[]{"key"},
                    "value is not null and value != ?",
                    new String[]{""},
                    null,
                    null,
                    null);
            while (cursor.moveToNext()) {
               set.add(cursor.getString(cursor.getColumnIndex("key")));
            }
        } catch(Exception e) {
            SmpLog.e(TAG, "get app filter keySet error. " + e.toString());
        } finally {
            closeCursor(cursor);
        }

        return set;
    }

    /**
     * True unless the delete throws, whether or not a row matched.
     */
    public synchronized boolean deleteAppFilter(String key) {
        try {
            mDb.delete("appfilter", "key=?", new String[]{key});
        } catch (Exception e) {
            SmpLog.e(TAG, "error while handling delete app filter. " + e.toString());
            return false;
        }

        return true;
    }

    /**
     * Returns false only when the delete throws; deleteAll ignores the result.
     */
    public synchronized boolean deleteAllAppFilter() {
        try {
            mDb.delete("appfilter", null, null);
        } catch (Exception e) {
            SmpLog.e(TAG, "error while handling delete app filter. " + e.toString());
            return false;
        }

        return true;
    }

    /**
     * APP START
     */
    public synchronized void addAppStartData(JSONObject startData) {
        // Stores one app-start record as JSON text with fail count 0; a null record throws inside
        // the try and is only logged.
        try {
            ContentValues mCV = new ContentValues();
            mCV.put("start", startData.toString());
            mCV.put("fail", 0);
            mDb.insert("start", null, mCV);
        } catch (Exception e) {
            SmpLog.e(TAG, "error while handling app start. " + e.toString());
        }
    }

    /**
     * Parses every stored record back into a JSON object; a row that is not valid JSON stops the
     * loop and the records read before it are returned.
     */
    public synchronized JSONArray getAppStartData() {
        Cursor cursor = null;
        JSONArray data = new JSONArray();

        try {
            cursor = mDb.query("start",
                    new String[]{"start"},
                    null, null, null, null, null);

            while (cursor.moveToNext()) {
                data.put(new JSONObject(cursor.getString(0)));
            }
        } catch (Exception e) {
            SmpLog.e(TAG, "error while handling app start. " + e.toString());
        } finally {
            closeCursor(cursor);
        }

        return data;
    }

    /**
     * Row count used by deleteOldestAppStartData; 0 on error, which skips trimming.
     */
    private synchronized int countAppStartData() {
        return countDataFromDb("start", "countAppStartData");
    }

    /**
     * Raises the fail count of every app-start row by one in a single statement.
     */
    public synchronized void incrementAppStartFailCount() {
        try {
            String sql = "UPDATE start SET fail=fail+1";
            mDb.execSQL(sql);
        } catch (Exception e) {
            SmpLog.e(TAG, "error while handling app start. " + e.toString());
        }
    }

    /**
     * Removes rows whose fail count has reached the limit: with a limit of 3, rows with 3 or more
     * failures go.
     */
    public synchronized void deleteOverRetryAppStart(int maxRetryCount) {
        try {
            mDb.delete("start",
                    "fail>=?",
                    new String[]{String.valueOf(maxRetryCount)});
        } catch (Exception e) {
            SmpLog.e(TAG, "delete max ack retry. database delete exception. " + e.toString());
        }
    }

    public synchronized void deleteOldestAppStartData() {
        try {
            // Trims only above 100 rows; with 130 rows and ids 1 to 130, the subquery skips the
            // 100 highest ids and deletes ids 1 to 30.
            if (countAppStartData() > 100) {
                // keep only the newest 100 rows
                String sql = "DELETE FROM start WHERE _id IN (SELECT _id FROM start ORDER BY _id DESC LIMIT -1 OFFSET 100)";
                // LIMIT -1 means no row limit in SQLite, so every row after the first 100 in
                // descending _id order is selected.
                mDb.execSQL(sql);
            }
        } catch (Exception e) {
            SmpLog.e(TAG, "error while handling app start. " + e.toString());
        }
    }

    /**
     * Clears the whole app-start table.
     */
    public synchronized void deleteAllAppStartData() {
        try {
            mDb.delete("start", null, null);
        } catch (Exception e) {
            SmpLog.e(TAG, "error while handling app start. " + e.toString());
        }
    }

    /**
     * SESSION
     */
    public synchronized void addSessionData(String sessions, int sessionSize) {
        // Each row stores a batch of sessions as text together with the number of sessions in it,
        // which the trimming logic adds up.
        try {
            ContentValues mCV = new ContentValues();
            mCV.put("session", sessions);
            mCV.put("count", sessionSize);
            mCV.put("fail", 0);
            mDb.insert("session", null, mCV);
        } catch (Exception e) {
            SmpLog.e(TAG, "error while handling session. " + e.toString());
        }
    }

    /**
     * Merges the JSON arrays of all rows into one array; rows that do not parse are skipped and
     * the rest are still used.
     */
    public synchronized JSONArray getSessionData() {
        Cursor cursor = null;
        JSONArray sessions = new JSONArray();

        try {
            cursor = mDb.query("session",
                    new String[]{"session"},
                    null, null, null, null, null);

            while(cursor.moveToNext()) {
                try {
                    JSONArray subSession = new JSONArray(cursor.getString(0));
                    sessions = JSONUtil.combineJSONArrays(sessions, subSession);
                } catch (Exception e) {
                    // skip a row with invalid format
                }
            }
        } catch(Exception e) {
            SmpLog.e(TAG, "error while handling session. " + e.toString());
        } finally {
            closeCursor(cursor);
        }

        return sessions;
    }

    /**
     * Total number of sessions across rows, summed from the count column rather than counting
     * rows; errors give the partial sum.
     */
    private synchronized int countSessionData() {
        Cursor cursor = null;
        int count = 0;

        try {
            cursor = mDb.query("session",
                    new String[]{"count"},
                    null,
                    null,
                    null,
                    null,
                    null);

            while (cursor.moveToNext()) {
                count += cursor.getInt(0);
            }
        } catch(Exception e) {
            SmpLog.e(TAG, "error while handling session. " + e.toString());
        } finally {
            closeCursor(cursor);
        }

        return count;
    }

    /**
     * Raises the fail count of every session row by one in a single statement.
     */
    public synchronized void incrementSessionFailCount() {
        try {
            String sql = "UPDATE session SET fail=fail+1";
            mDb.execSQL(sql);
        } catch (Exception e) {
            SmpLog.e(TAG, "error while handling session. " + e.toString());
        }
    }

    /**
     * Removes session rows whose fail count has reached the limit.
     */
    public synchronized void deleteOverRetrySession(int maxRetryCount) {
        try {
            mDb.delete("session",
                    "fail>=?",
                    new String[]{String.valueOf(maxRetryCount)});
        } catch (Exception e) {
            SmpLog.e(TAG, "delete max ack retry. database delete exception. " + e.toString());
        }
    }

    /**
     * Deletes the oldest session rows, whole rows at a time, until the summed session count is no
     * more than 500.
     */
    public synchronized void deleteOldestSessionData() {
        Cursor cursor = null;
        try {
            int count = countSessionData();
            int rowCount = 0;

            cursor = mDb.query("session",
                    new String[]{"count"},
                    null,
                    null,
                    null,
                    null,
                    "_id asc");

            // count the oldest rows to drop until the total session count is at most 500
            while (count > 500 && cursor.moveToNext()) {
                // With row counts 200, 200, 200 the total 600 drops to 400 after one row, so
                // rowCount is 1; a total of 450 deletes nothing.
                count -= cursor.getInt(0);
                rowCount++;
            }

            if (rowCount > 0) {
                SmpLog.d(TAG, "over max count of sessions. " + rowCount + " row(s) will be deleted");
                // rowCount comes from the loop above and is concatenated directly into the SQL;
                // the oldest rows by _id are deleted.
                String sql = "DELETE FROM session WHERE _id IN (SELECT _id FROM session ORDER BY _id ASC LIMIT " + rowCount + ")";
                mDb.execSQL(sql);
            }
        } catch (Exception e) {
            SmpLog.e(TAG, "error while handling session. " + e.toString());
        } finally {
            closeCursor(cursor);
        }
    }

    public synchronized void deleteAllSessionData() {
        try {
            mDb.delete("session", null, null);
        } catch (Exception e) {
            SmpLog.e(TAG, "error while handling session. " + e.toString());
        }
    }

    /**
     * Empties every table one after another without a transaction; each helper logs its own
     * failure, so a failing table does not stop the others.
     */
    public synchronized void deleteAll() {
        deleteAllMarketingData();
        deleteAllFeedbacks();
        deleteAllAckData();
        deleteAllAppFilter();
        deleteAllAppStartData();
        deleteAllSessionData();
        deleteAllExternalFeedbackData();
        deleteAllAppReferrer();
    }

    /**
     * Opens the legacy database through PpmtDBHelper, deletes the "ppmt.db" file and then closes
     * the handle; no rows are read here. Only SQLException is caught, so other exceptions, such as
     * from a null context, reach the caller.
     */
    public synchronized void migratePpmtData(Context pContext) {
        try {
            SQLiteDatabase ppmtDb = new PpmtDBHelper(pContext).getReadableDatabase();
            pContext.deleteDatabase("ppmt.db");
            ppmtDb.close();
        } catch (SQLException e) {
            SmpLog.e(TAG, "error while migrating ppmt data." + e.toString());
        }
    }

    /**
     * EXTERNAL FEEDBACK
     */
    public synchronized boolean updateExternalFeedbackFailCount(String url, int fail) {
        // Sets the fail count of the external feedback row with this path; true only when a row
        // was changed.
        try {
            ContentValues values = new ContentValues();
            values.put("fail", fail);

            return mDb.update("externalfeedback", values, "path = ?", new String[]{url}) != 0;
        } catch (Exception e) {
            SmpLog.e(TAG, "error while handling external feedback. " + e.toString());
        }

        return false;
    }

    /**
     * Adds a path with fail count 0 and the current time; failures are logged and not reported to
     * the caller.
     */
    public synchronized void addExternalFeedbackData (String path) {
        try {
            ContentValues mCV = new ContentValues();
            mCV.put("path", path);
            mCV.put("fail", 0);
            mCV.put("timestamp", System.currentTimeMillis());

            mDb.insert("externalfeedback", null, mCV);
        } catch (Exception e) {
            SmpLog.e(TAG, "error while handling external feedback data. " + e.toString());
        }
    }

    /**
     * An empty path gives false without touching the table; otherwise true only when a row was
     * removed.
     */
    public synchronized boolean deleteExternalFeedbackData(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        try {
            return mDb.delete("externalfeedback", "path=?", new String[]{url}) != 0;
        } catch (Exception e) {
            SmpLog.e(TAG, "db error. " + e.toString());
            return false;
        }
    }

    /**
     * Returns the fail count for the path, or -1 when no row matches or the query fails. New rows
     * start at 0, so -1 always means there is no usable row.
     */
    public synchronized int getExternalFeedbackFailCount(String path) {
        Cursor cursor = null;

        try {
            cursor = mDb.query("externalfeedback",
                    new String[]{"fail"},
                    "path=?",
                    new String[]{path},
                    null,
                    null,
                    null,
                    null);

            if (!cursor.moveToFirst()) {
                return INVALID_INT;
            }

            return cursor.getInt(0);
        } catch (Exception e) {
            SmpLog.e(TAG, "error while handling external feedback." + e.toString());
        } finally {
            closeCursor(cursor);
        }

        return INVALID_INT;
    }

    /**
     * Reads every external feedback row into entities; a query error gives the rows read so far.
     */
    public synchronized ArrayList<ExternalFeedbackUrlDataEntity> getExternalFeedbackList() {
        Cursor dbCursor = null;
        ArrayList<ExternalFeedbackUrlDataEntity> mArray = new ArrayList<>();

        try {
            dbCursor = mDb.query("externalfeedback",
                    null, null, null, null, null, null);

            while (dbCursor.moveToNext()) {
                String path = dbCursor.getString(dbCursor.getColumnIndex("path"));
                int fail = dbCursor.getInt(dbCursor.getColumnIndex("fail"));
                long timestamp = dbCursor.getLong(dbCursor.getColumnIndex("timestamp"));
                mArray.add(new ExternalFeedbackUrlDataEntity(path, fail, timestamp));
            }
        } catch(Exception e) {
            SmpLog.e(TAG, "get external feedback error. " + e.toString());
        } finally {
            closeCursor(dbCursor);
        }

        return mArray;
    }

    /**
     * Returns 0 both for an empty table and for a query error.
     */
    public synchronized int countExternalFeedbackData() {
        return countDataFromDb("externalfeedback", "countExternalFeedbackData");
    }

    /**
     * Clears the external feedback table; deleteAll calls it too.
     */
    public synchronized void deleteAllExternalFeedbackData() {
        try {
            mDb.delete("externalfeedback", null, null);
        } catch (Exception e) {
            SmpLog.e(TAG, "error while handling external feedback data. " + e.toString());
        }
    }

    /**
     * Returns the default when the cursor has no such column, so rows read before optional columns
     * existed do not throw.
     */
    private static String getStringFromCursor(Cursor cursor, String columnName, String defaultVal) {
        int index = cursor.getColumnIndex(columnName);
        if (index == -1) {
            return defaultVal;
        } else {
            return cursor.getString(index);
        }
    }

    /**
     * Row count of the named table, or 0 on any error; the name is concatenated into the SQL, so
     * it must be one of this class's table names.
     */
    private synchronized int countDataFromDb(String tableName, String from) {
        Cursor cursor = null;

        try {
            String sql = "SELECT COUNT (*)" + " FROM " + tableName;

            cursor = mDb.rawQuery(sql, null);
            if (!cursor.moveToFirst()) {
                return 0;
            }
            return cursor.getInt(0);
        } catch (Exception e) {
            SmpLog.e(TAG, from + " db error. " + e.toString());
            return 0;
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * True if at least one row has colName equal to the mid; the selected column only shapes the
     * query. An empty mid or an error gives false.
     */
    private synchronized boolean hasValueFromDbWithMid(String tableName, String colValue, String colName, String mid, String errMsg) {
        Cursor cursor = null;
        if (!TextUtils.isEmpty(mid)) {
            try {
                cursor = mDb.query(tableName,
                        new String[]{colValue},
                        colName + "=?",
                        new String[]{mid},
                        null,
                        null,
                        null,
                        null);
                return cursor.moveToFirst();
            } catch(Exception e) {
                SmpLog.e(TAG, mid, errMsg + " db error. " + e.toString());
            } finally {
                closeCursor(cursor);
            }
        }
        return false;
    }

    /**
     * Only a stored 1 counts as true; a missing row or empty mid gives -1 and therefore false.
     */
    private synchronized boolean getBooleanValueFromDbWithMid(String tableName, String colValue, String colName, String mid, String errMsg) {
        return 1 == getIntValueFromDbWithMid(tableName, colValue, colName, mid, errMsg);
    }

    /* return null if nothing */
    private String getStringValueFromDbWithMid(String table, String colVal, String colName, String mid, String errMsg) {
        // An empty mid returns before any query; the log prefix built below puts the mid in front
        // of the caller's message.
        if (TextUtils.isEmpty(mid)) {
            return null;
        }

        String from = mid + " " + errMsg;

        return getStringValueFromDb(table, colVal, colName + "=?", mid, null, from);
    }

    /**
     * Returns the first matching row's value as text, or null when nothing matches or the query
     * fails. With returnColName empty the first selected column is read, otherwise the column is
     * looked up by name.
     */
    private synchronized String getStringValueFromDb(String tableName, String colValue, String selection, String selectionKey, String returnColName, String from) {
        String value = null;
        Cursor cursor = null;

        try {
            cursor = mDb.query(tableName,
                    new String[]{colValue},
                    selection,
                    new String[]{selectionKey},
                    null,
                    null,
                    null);
            if (cursor.moveToFirst()) {
                int col = 0;
                // When the name is given but not among the selected columns, getColumnIndex
                // returns -1 and the read throws, which the catch turns into null.
                if (!TextUtils.isEmpty(returnColName)) {
                    col = cursor.getColumnIndex(returnColName);
                }
                value = cursor.getString(col);
            }
        } catch (Exception e) {
            SmpLog.e(TAG, from + " db error. " + e.toString());
        } finally {
            closeCursor(cursor);
        }

        return value;
    }

    /* return -1 if nothing */
    private synchronized int getIntValueFromDbWithMid(String tableName, String colValue, String colName, String mid, String errMsg) {
        // Returns the first row's int value, or -1 when the mid is empty, no row matches or the
        // query fails; a stored -1 looks the same as absent.
        int value = INVALID_INT;
        Cursor cursor = null;

        if (!TextUtils.isEmpty(mid)) {
            try {
                cursor = mDb.query(tableName,
                        new String[]{colValue},
                        colName + "=?",
                        new String[]{mid},
                        null,
                        null,
                        null,
                        null);

                if (cursor.moveToFirst()) {
                    return cursor.getInt(0);
                }
            } catch (Exception e) {
                SmpLog.e(TAG, mid, errMsg + " db error. " + e.toString());
            } finally {
                closeCursor(cursor);
            }
        }

        return value;
    }

    /**
     * Same as the int lookup but reads a long; -1 is the fallback.
     */
    private synchronized long getLongValueFromDbWithMid(String tableName, String colValue, String colName, String mid, String errMsg) {
        long value = -1;
        Cursor cursor = null;

        if (!TextUtils.isEmpty(mid)) {
            try {
                cursor = mDb.query(tableName,
                        new String[]{colValue},
                        colName + "=?",
                        new String[]{mid},
                        null,
                        null,
                        null,
                        null);

                if (cursor.moveToFirst()) {
                    return cursor.getLong(0);
                }
            } catch (Exception e) {
                SmpLog.e(TAG, mid, errMsg + " db error. " + e.toString());
            } finally {
                closeCursor(cursor);
            }
        }

        return value;
    }

    /**
     * Writes one column of the card row for the mid, choosing the ContentValues overload from the
     * value's exact boxed class. Not synchronized itself; every caller shown is synchronized.
     */
    private boolean updateMarketingDbValueWithMid(String aColName, Object aValue, String mid, String err) {
        if (TextUtils.isEmpty(mid)) {
            return false;
        }

        try {
            ContentValues values = new ContentValues();

            // A null value throws here, and the catch below turns it into false.
            if (aValue.getClass() == Integer.class) {
                values.put(aColName, (Integer)aValue);
            } else if (aValue.getClass() == Float.class) {
                values.put(aColName, (Float)aValue);
            } else if (aValue.getClass() == Boolean.class) {
                // Booleans are stored as 1 or 0 so getBooleanValueFromDbWithMid can read them as
                // ints.
                if ((Boolean) aValue) {
                    values.put(aColName, 1);
                } else {
                    values.put(aColName, 0);
                }
            } else if (aValue.getClass() == Double.class) {
                values.put(aColName, (Double)aValue);
            } else if (aValue.getClass() == Long.class) {
                values.put(aColName, (Long)aValue);
            } else if (aValue.getClass() == String.class) {
                values.put(aColName, (String)aValue);
            } else {
                // Types without a branch, such as Short, are rejected without any write.
                return false;
            }

            // True only if the update changed at least one row, so an unknown mid gives false.
            return mDb.update("card", values,
                    "mid = ?", new String[]{mid}) != 0;
        } catch (Exception e) {
            SmpLog.e(TAG, mid, err + " db error. " + e.toString());
        }
        return false;
    }

    /**
     * Null-tolerant so finally blocks can call it even when the query threw before a cursor
     * existed.
     */
    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }
}
