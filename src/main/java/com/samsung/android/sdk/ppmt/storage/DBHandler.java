/*
 * Stores the SDK's local state in one SQLite database behind a shared, reference-counted instance.
 * The tables hold pushed cards keyed by message id, one feedback history per card, key/value
 * update data with a sent flag, append-only cumulative tracking records, and keyed temporary
 * values. Callers get the instance from open, use the synchronized accessors, and must pair every
 * open with a close; the last close shuts the database and clears the shared instance. Feedback
 * rows are tied to card rows by mid and are removed when their card is deleted. Values in the
 * update, cumulative and temporary tables pass through SecurityUtil encode on write and decode on
 * read, using the context saved by the latest open.
 */
package com.samsung.android.sdk.ppmt.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.text.TextUtils;

import com.samsung.android.sdk.ppmt.common.SecurityUtil;
import com.samsung.android.sdk.ppmt.common.Slog;
import com.samsung.android.sdk.ppmt.content.CardState;
import com.samsung.android.sdk.ppmt.data.DataSender;
import com.samsung.android.sdk.ppmt.feedback.FeedbackEvent;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most data methods run on the shared mDb and catch their own exceptions. They report failure
 * through sentinel returns (false, -1, null, 0 or a partial or empty list) rather than by
 * throwing, so callers must check what comes back.
 */
public class DBHandler   {

	/**
	 * Table names. DBHelper.onCreate creates each of them; temp_data is also created by onUpgrade
	 * for databases made at version 1.
	 */
	private interface Tables {
		String CARD = "card";
		String FEEDBACK = "feedback";
		String UPDATE_DATA = "update_data";
		String CUMULATIVE_DATA = "cumulative_data";
		String CUMULATIVE_DATA_REG = "cumulative_data_reg";
		String TEMPORARY_DATA = "temp_data";
	}

	/**
	 * Columns of the card table, one row per message. mid is UNIQUE, so a second addCardData with
	 * the same mid fails, and _id serves as the display id returned to callers.
	 */
	private interface CardColumns {
		String _ID = "_id";     //unique Id
		String MID = "mid";     //message id
		String TARGET_ID = "tid";   //target Id
		String MSG_TYPE = "mtype";
		String USER_DATA = "data";
		String CARD_STATE = "state";

		String RETRY_COUNT = "rc";
		String CARD_RECEIVED_TIME = "mrt";
		String CARD_DISPLAYED_TIME = "mdt";
		String CARD_EXPECTED_DISPLAY_TIME = "expdt";
		String EXTRA_DATA = "extra";

	}

	/**
	 * Keys stored inside the JSON object held in the card extra column, which is read and
	 * rewritten through getCardExtraData, updateCardExtraData and removeCardExtraData.
	 */
	public interface CardExtraValues {
		String API_URL = "url";
	}


	/**
	 * Columns of the feedback table. fbid, fv and ts hold three JSON arrays of equal length, where
	 * index i in each describes the same event. addFeedbackData appends to all three and
	 * deleteFbids removes the same index from all three, so they stay aligned. setFeedbackState
	 * limits state to "wait" or "discard".
	 */
	private interface FeedbackColumns {
		String _ID = "_id";
		String MID = "mid";
		String LAST_FBID = "lfbid";        //last feedback event Id
		String LAST_TIMESTAMP = "lts";     //timestamp for last feedback
		String FBIDS   = "fbid";
		String FVS   = "fv";
		String TIMESTAMPS   = "ts";
		String STATE = "state";
		String TRY_COUNT = "try";
	}

	/**
	 * Columns of update_data. The pair (key, type) is unique with ON CONFLICT REPLACE. key and
	 * value are stored encoded and type in plain text; send_done records whether the current value
	 * has been reported.
	 */
	private interface UpdateDataColumns {
		String KEY = "key";
		String VALUE = "value";
		String TYPE = "type";
		String SEND_DONE = "send_done";
	}

	/**
	 * Type codes, fixed keys and send_done values used with update_data. getMarketingAgree reads
	 * KEY_PUSH_AGREE under CUSTOM_DATA and treats only the decoded string VALUE_TRUE as agreement.
	 */
	public interface UpdateDataValues {
		String BASIC_DATA = "bs";
		String CUSTOM_DATA = "cs";
		String IDS_DATA = "ids";
		String START_DATA = "start";
		String KEY_UID = "uid";
		String KEY_PUSH_AGREE = "bAgreement";
		String VALUE_TRUE = "true";
		int SEND_YET = 0;
		int SEND_DONE = 1;
	}

	/**
	 * Columns of cumulative_data, an append-only log. AUTOINCREMENT makes _id grow with insertion
	 * order, which is what lets the lowest id mean the oldest row and a single id bound mean
	 * everything inserted up to that point.
	 */
	private interface CumulativeDataColumns {
		String _ID = "_id";
		String TYPE = "type"; // lo(location), iap(inapp), app(app usage)
		String DATA = "data";
	}
	/**
	 * Values for the type column of cumulative_data; each one has a matching list getter such as
	 * getLocationSendDataList.
	 */
	public interface CumulativeDataType {
		String LOCATION_DATA = "lo";
		String IN_APP_DATA = "iap";
		String APP_USAGE_DATA = "app";
	}
	/**
	 * Columns of cumulative_data_reg. It has the same layout as cumulative_data but is a separate
	 * table, so its rows are counted, trimmed and truncated independently.
	 */
	private interface CumulativeDataRegColumns {
		String _ID = "_id";
		String TYPE = "type"; // start
		String DATA = "data";
	}
	public interface CumulativeDataRegType {
		String START_DATA = "start";
	}

	/**
	 * Keys for temp_data, a store holding one value per key. The key column is UNIQUE, so
	 * updateTemporaryData's INSERT OR REPLACE overwrites any earlier value.
	 */
	public interface TemporaryDataKey {
		String APP_USAGE = "uc";
	}
	public interface TemporaryDataColumns {
		String KEY = "key";
		String DATA = "data";
	}

	private static final String FEEDBACK_DELETE_TRIGGERNAME = "trigger_delete_fb";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing files, and onUpgrade acts
	 * only when the old version is 1.
	 */
	private static final int DATABASE_VERSION = 2;
	private static final String DATABASE_NAME = "ppmt.db";
	private static final String TAG = DBHandler.class.getSimpleName();

	/**
	 * Card schema. Times are epoch milliseconds in INTEGER columns, state holds a CardState name,
	 * and extra holds a JSON object string or NULL.
	 */
	private static final String CREATE_TABLE_CARD = "CREATE TABLE IF NOT EXISTS "
			+ Tables.CARD + " ("
			+ CardColumns._ID +" INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ CardColumns.MID +" TEXT NOT NULL UNIQUE,"
			+ CardColumns.TARGET_ID +" TEXT, "
			+ CardColumns.MSG_TYPE +" TEXT, "
			+ CardColumns.USER_DATA +" TEXT, "
			+ CardColumns.CARD_STATE +" TEXT, "
			+ CardColumns.RETRY_COUNT +" INTEGER, "
			+ CardColumns.EXTRA_DATA +" TEXT, "
			+ CardColumns.CARD_RECEIVED_TIME +" INTEGER, "
			+ CardColumns.CARD_DISPLAYED_TIME +" INTEGER, "
			+ CardColumns.CARD_EXPECTED_DISPLAY_TIME +" INTEGER "
			+ " );";

	/**
	 * Feedback schema. mid is UNIQUE, so each card has at most one feedback row, which accumulates
	 * its events. The REFERENCES clause links that row to card.mid, while the trigger below
	 * performs the deletion itself, because SQLite enforces foreign keys only when they are
	 * switched on.
	 */
	private static final String CREATE_TABLE_FEEDBACK = "CREATE TABLE IF NOT EXISTS "
			+ Tables.FEEDBACK + " ("
			+ FeedbackColumns._ID +" INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ FeedbackColumns.MID +" TEXT NOT NULL UNIQUE CONSTRAINT fk_cardtable_mid REFERENCES "
			+ Tables.CARD + "(" + FeedbackColumns.MID +")" + " ON DELETE CASCADE,"
			+ FeedbackColumns.LAST_FBID +" INTEGER NOT NULL,"
			+ FeedbackColumns.LAST_TIMESTAMP +" INTEGER NOT NULL,"
			+ FeedbackColumns.FBIDS +" TEXT NOT NULL,"
			+ FeedbackColumns.FVS +" TEXT NOT NULL,"
			+ FeedbackColumns.TIMESTAMPS +" TEXT NOT NULL,"
			+ FeedbackColumns.STATE +" TEXT NOT NULL, "
			+ FeedbackColumns.TRY_COUNT +" INTEGER NOT NULL "
			+ ");";

	/**
	 * Before a card row is deleted, this trigger deletes the feedback row with the same mid. That
	 * is how deleteCardData also clears the card's feedback in one statement.
	 */
	private static final String CREATE_TRIGGER_DELETE_FEEDBACK = "CREATE TRIGGER IF NOT EXISTS " +
			FEEDBACK_DELETE_TRIGGERNAME +
			" BEFORE DELETE ON " +
			Tables.CARD +
			" FOR EACH ROW BEGIN " +
			" DELETE FROM " + Tables.FEEDBACK + " WHERE " +
			Tables.FEEDBACK + "." + FeedbackColumns.MID +
			"= OLD." +
			FeedbackColumns.MID +
			"; END";

	/**
	 * With ON CONFLICT REPLACE, inserting an existing (key, type) pair deletes the old row and
	 * inserts the new one instead of failing. send_done defaults to 0, meaning not yet sent.
	 */
	private static final String CREATE_TABLE_UPDATED_DATA = "CREATE TABLE IF NOT EXISTS "
			+ Tables.UPDATE_DATA + " ("
			+ UpdateDataColumns.KEY + " TEXT NOT NULL, "
			+ UpdateDataColumns.VALUE + " TEXT, "
			+ UpdateDataColumns.TYPE + " TEXT NOT NULL, "
			+ UpdateDataColumns.SEND_DONE + " INTEGER NOT NULL DEFAULT 0, "
			+ "UNIQUE (" + UpdateDataColumns.KEY + ", " + UpdateDataColumns.TYPE + ") ON CONFLICT REPLACE );";

	/**
	 * Cumulative log schema. data is nullable and holds the encoded payload.
	 */
	private static final String CREATE_TABLE_CUMULATIVE_DATA = "CREATE TABLE IF NOT EXISTS "
			+ Tables.CUMULATIVE_DATA + " ("
			+ CumulativeDataColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE,"
			+ CumulativeDataColumns.TYPE + " TEXT NOT NULL, "
			+ CumulativeDataColumns.DATA + " TEXT);";

	private static final String CREATE_TABLE_CUMULATIVE_DATA_REG = "CREATE TABLE IF NOT EXISTS "
			+ Tables.CUMULATIVE_DATA_REG + " ("
			+ CumulativeDataRegColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE,"
			+ CumulativeDataRegColumns.TYPE + " TEXT NOT NULL, "
			+ CumulativeDataRegColumns.DATA + " TEXT);";

	/**
	 * Temporary key/value schema. The UNIQUE key is what lets updateTemporaryData replace a value
	 * with a single statement.
	 */
	private static final String CREATE_TABLE_TEMPORARY_DATA = "CREATE TABLE IF NOT EXISTS "
			+ Tables.TEMPORARY_DATA + " ("
			+ TemporaryDataColumns.KEY + " TEXT NOT NULL UNIQUE, "
			+ TemporaryDataColumns.DATA + " TEXT);";

	/**
	 * Helper and writable database belonging to the shared instance. close sets both to null when
	 * the last reference is released.
	 */
	private DBHelper mDbHelper;
	private SQLiteDatabase mDb;

	/**
	 * Static context, set by every open call with a non-null context, even one whose database then
	 * fails to open. SecurityUtil encode/decode and deleteDBData use it.
	 */
	private static  Context context;


	/**
	 * Shared instance and its count of outstanding opens. Both are read and changed only while
	 * holding DB_OPEN_LOCK.
	 */
	private static DBHandler mHandler = null;
	private static int mReferCount = 0;
	private static final Object DB_OPEN_LOCK = new Object();


	/**
	 * Opens the database at construction, creating or upgrading it as needed. A failure propagates
	 * to open, which then undoes its count increment.
	 */
	private DBHandler(Context ctx) throws SQLException {
		mDbHelper = new DBHelper(ctx);
		mDb = mDbHelper.getWritableDatabase();
	}


	/**
	 * Returns the shared handler, creating it on the first call, and counts one reference per
	 * successful call. A null context returns null without counting. If construction throws, the
	 * increment is undone and null is returned. Example: open, open, close leaves the count at 1
	 * and the database still open.
	 */
	public static DBHandler open(Context ctx) {
		DBHandler handler = null;
		if (ctx != null) {
			context = ctx;
			synchronized (DB_OPEN_LOCK) {
				DBHandler.mReferCount++;
				Slog.v(TAG, "db open : " + DBHandler.mReferCount);
				if (DBHandler.mHandler == null) {
					try {
						DBHandler.mHandler = new DBHandler(ctx);
					} catch (Exception e) {
						DBHandler.mReferCount--;
						Slog.e(TAG, "open fail. " + e.toString());
						return handler;
					}
				}
				handler = DBHandler.mHandler;
			}
		}
		return handler;
	}
	/**
	 * Releases one reference. When the count falls to zero or below and the instance is still
	 * live, it closes the database and helper, clears the shared instance and resets the count to
	 * 0.
	 */
	public void close() {
		synchronized (DBHandler.DB_OPEN_LOCK) {
			if (--DBHandler.mReferCount <= 0 && mDb != null && mDbHelper != null && DBHandler.mHandler != null) {
				try {
					// The fields are cleared after this try even if closing throws, so the next
					// open builds a fresh instance.
					mDb.close();
					mDbHelper.close();
				} catch (Exception e) {
					Slog.e(TAG, "close fail. " + e.toString());
				}
				mDb = null;
				mDbHelper = null;
				DBHandler.mHandler = null;
				DBHandler.mReferCount = 0;
			}
			Slog.v(TAG, "db close : " + DBHandler.mReferCount);
		}
	}

	//card
	public synchronized boolean isCardExist(String mid) {
		// An empty or null mid and a query error both read as "card absent".
		if (TextUtils.isEmpty(mid)) return false;
		Cursor cur = null;
		try {
			cur = mDb.query(Tables.CARD, new String[] { CardColumns._ID }, CardColumns.MID + "=?", new String[] { mid }, null, null, null, null);
			return cur.moveToFirst();
		} catch (Exception e) {
			return false;
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
	}

	/**
	 * Inserts a card with state INCOMP_CANCEL_API, retry count 0 and received time set to now,
	 * then returns its _id as the display id. Returns -1 for an empty mid or a failed insert. An
	 * existing mid fails the insert because the column is UNIQUE.
	 */
	public synchronized int addCardData(String mid, String userdata, String msgType, String targetid) {
		int displayId = -1;
		if (TextUtils.isEmpty(mid)) {
			Slog.e(TAG, "fail to add card. mid null");
		} else {
			ContentValues values = new ContentValues();
			values.put(CardColumns.MID, mid);
			values.put(CardColumns.TARGET_ID, targetid);
			values.put(CardColumns.MSG_TYPE, msgType);
			values.put(CardColumns.USER_DATA, userdata);
			values.put(CardColumns.CARD_STATE, CardState.INCOMP_CANCEL_API.name());
			values.put(CardColumns.RETRY_COUNT, 0);
			values.put(CardColumns.CARD_RECEIVED_TIME, System.currentTimeMillis());
			try {
				if (mDb.insert(Tables.CARD, null, values) == -1) {
					Slog.e(TAG, "[" + mid + "] fail to add card");
					return displayId;
				}
			} catch (Exception e) {
				Slog.e(TAG, "[" + mid + "] fail to add card. " + e.toString());
				return displayId;
			}
			// The id is read back by mid. For an INTEGER PRIMARY KEY column, _id is the same value
			// as the rowid that insert returned.
			displayId = getCardDisplayId(mid);
		}
		return displayId;
	}


	/**
	 * Stores the enum name so getCardState can parse it back with CardState.fromString. Returns
	 * false when no card has this mid.
	 */
	public synchronized boolean updateCardState(String mid, CardState state) {
		if (mid == null || state == null) {
			Slog.e(TAG, "[" + mid + "] fail to update card state. invalid params");
			return false;
		}
		Slog.d(TAG, "[" + mid + "] card state - " + state);
		boolean result = true;
		try {
			ContentValues values = new ContentValues();
			values.put(CardColumns.CARD_STATE, state.name());
			int succeed = mDb.update(Tables.CARD, values, CardColumns.MID + " = ?", new String[] { String.valueOf(mid) });
			if (succeed == 0) {
				result = false;
				Slog.w(TAG, "[" + mid + "] fail to update card state. no data to update");
			}
		} catch (Exception e) {
			result = false;
			Slog.e(TAG, "[" + mid + "] fail to update card state. " + e.toString());
		}
		return result;
	}

	/**
	 * This and the setters below follow one pattern: update a single column of the card with this
	 * mid, and return false when the mid is null, no row matched, or the update threw.
	 */
	public synchronized boolean updateCardRetryCount(String mid, int retryCount) {
		if (mid == null) {
			Slog.e(TAG, "fail to update card retry count. mid null");
			return false;
		}
		boolean result = true;
		try {
			ContentValues values = new ContentValues();
			values.put(CardColumns.RETRY_COUNT, retryCount);
			int succeed = mDb.update(Tables.CARD, values, CardColumns.MID + " = ?", new String[] { String.valueOf(mid) });
			if (succeed == 0) {
				result = false;
				Slog.w(TAG, "[" + mid + "] fail to update card retry count. no data to update");
			}
		} catch (Exception e) {
			result = false;
			Slog.e(TAG, "[" + mid + "] fail to update card retry count. " + e.toString());
		}
		return result;
	}

	/**
	 * Overwrites the received time that addCardData set at insertion, in epoch milliseconds.
	 */
	public synchronized boolean updateCardReceivedTime(String mid, long receivedTime) {
		if (mid == null) {
			Slog.e(TAG, "fail to update card received time. mid null");
			return false;
		}
		boolean result = true;
		try {
			ContentValues values = new ContentValues();
			values.put(CardColumns.CARD_RECEIVED_TIME, receivedTime);
			int succeed = mDb.update(Tables.CARD, values, CardColumns.MID + " = ?", new String[] { String.valueOf(mid) });
			if (succeed == 0) {
				result = false;
				Slog.w(TAG, "[" + mid + "] fail to update card received time. no data to update");
			}
		} catch (Exception e) {
			result = false;
			Slog.e(TAG, "[" + mid + "] fail to update card received time. " + e.toString());
		}
		return result;
	}

	/**
	 * The displayed time drives countCardsDisplayedIn. A card whose displayed time was never set
	 * keeps NULL there and is not counted.
	 */
	public synchronized boolean updateCardDisplayedTime(String mid, long displayedTime) {
		if (mid == null) {
			Slog.e(TAG, "fail to update card displayed time. mid null");
			return false;
		}
		boolean result = true;
		try {
			ContentValues values = new ContentValues();
			values.put(CardColumns.CARD_DISPLAYED_TIME, displayedTime);
			int succeed = mDb.update(Tables.CARD, values, CardColumns.MID + " = ?", new String[] { String.valueOf(mid) });
			if (succeed == 0) {
				result = false;
				Slog.w(TAG, "[" + mid + "] fail to update card displayed time. no data to update");
			}
		} catch (Exception e) {
			result = false;
			Slog.e(TAG, "[" + mid + "] fail to update card displayed time. " + e.toString());
		}
		return result;
	}



	/**
	 * Stored alongside the displayed time; getCardExpectedDisplayTime reads it back, or returns -1
	 * when the card is missing.
	 */
	public synchronized boolean updateCardExpectedDisplayTime(String mid, long expectedDisplayTime) {
		if (mid == null) {
			Slog.e(TAG, "fail to update card expected display time. mid null");
			return false;
		}
		boolean result = true;
		try {
			ContentValues values = new ContentValues();
			values.put(CardColumns.CARD_EXPECTED_DISPLAY_TIME, expectedDisplayTime);
			int succeed = mDb.update(Tables.CARD, values, CardColumns.MID + " = ?", new String[] { String.valueOf(mid) });
			if (succeed == 0) {
				result = false;
				Slog.w(TAG, "[" + mid + "] fail to update card expected display time. no data to update");
			}
		} catch (Exception e) {
			result = false;
			Slog.e(TAG, "[" + mid + "] fail to update card expected display time. " + e.toString());
		}
		return result;
	}

	/**
	 * Read-modify-write of the extra JSON. It loads the current object, or starts an empty one
	 * when the column is absent, NULL or unparsable, sets key to data, and writes the whole object
	 * back. With org.json, a null data removes the key instead of storing it. If the card does not
	 * exist, the update matches no row and the method returns false.
	 */
	public synchronized boolean updateCardExtraData(String mid, String key, String data) {
		if (mid == null || key == null ) {
			Slog.e(TAG, "[" + mid + "] fail to update card extra. invalid params");
			return false;
		}
		JSONObject jo_extra = getCardExtraData(mid);
		if (jo_extra == null) {
			jo_extra = new JSONObject();
		}
		boolean result = true;
		try {
			jo_extra.put(key, data);
			ContentValues values = new ContentValues();
			values.put(CardColumns.EXTRA_DATA, jo_extra.toString());
			int succeed = mDb.update(Tables.CARD, values, CardColumns.MID + " = ?", new String[] { String.valueOf(mid) });
			if (succeed == 0) {
				result = false;
				Slog.w(TAG, "[" + mid + "] fail to update card extra. no data to update");
			}
		} catch (Exception e) {
			result = false;
			Slog.e(TAG, "[" + mid + "] fail to update card extra. " + e.toString());
		}
		return result;
	}

	/**
	 * Returns true without writing when there is nothing to remove, which includes a missing card
	 * and a NULL extra column. Otherwise it rewrites the object without the key.
	 */
	public synchronized boolean removeCardExtraData(String mid, String key) {
		if (mid == null || key == null ) {
			Slog.e(TAG, "[" + mid + "] fail to remove card extra data. invalid params");
			return false;
		}
		JSONObject jo_extra = getCardExtraData(mid);
		if (jo_extra == null || !jo_extra.has(key)) {
			return true;
		}
		boolean result = true;
		try {
			jo_extra.remove(key);
			ContentValues values = new ContentValues();
			values.put(CardColumns.EXTRA_DATA, jo_extra.toString());
			int succeed = mDb.update(Tables.CARD, values, CardColumns.MID + " = ?", new String[] { String.valueOf(mid) });
			if (succeed == 0) {
				result = false;
			}
		} catch (Exception e) {
			result = false;
			Slog.e(TAG, "[" + mid + "] fail to update card extra. " + e.toString());
		}
		return result;
	}

	/**
	 * Returns the card's _id, or -1 for an empty mid, an unknown mid or a query failure.
	 */
	public synchronized int getCardDisplayId(String mid) {
		if (TextUtils.isEmpty(mid)) {
			Slog.e(TAG, "fail to get displayid. mid null");
			return -1;
		}
		Cursor cur = null;
		try {
			cur = mDb.query(Tables.CARD, new String[] { CardColumns._ID }, CardColumns.MID + "=?", new String[] { mid }, null, null, null, null);
			if (cur.moveToFirst()) {
				return cur.getInt(0);
			}
		} catch (Exception e) {
			Slog.e(TAG, "[" + mid + "] fail to get displayid. " + e.toString());
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return -1;
	}

	/**
	 * The single-column getters from here on return the stored value for the mid. They return null
	 * (or -1 for numeric ones) when the mid is empty, no row exists or the query fails.
	 */
	public synchronized String getCardUserdata(String mid) {
		if (TextUtils.isEmpty(mid)) {
			Slog.e(TAG, "fail to get userdata. mid null");
			return null;
		}
		Cursor cur = null;
		try {
			cur = mDb.query(Tables.CARD, new String[] { CardColumns.USER_DATA }, CardColumns.MID + "=?", new String[] { mid }, null, null, null, null);
			if (cur.moveToFirst()) {
				return cur.getString(0);
			}
		} catch (Exception e) {
			Slog.e(TAG, "[" + mid + "] fail to get userdata. " + e.toString());
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return null;
	}

	/**
	 * Converts the stored name back through CardState.fromString; addCardData and updateCardState
	 * always write an enum name into this column.
	 */
	public synchronized CardState getCardState(String mid) {
		if (TextUtils.isEmpty(mid)) {
			Slog.e(TAG, "fail to get cardstate. mid null");
			return null;
		}
		Cursor cur = null;
		try {
			cur = mDb.query(Tables.CARD, new String[] { CardColumns.CARD_STATE }, CardColumns.MID + "=?", new String[] { mid }, null, null, null, null);
			if (cur.moveToFirst()) {
				return CardState.fromString(cur.getString(0));
			}
		} catch (Exception e) {
			Slog.e(TAG, "[" + mid + "] fail to get cardstate. " + e.toString());
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return null;
	}

	public synchronized String getCardMsgType(String mid) {
		if (TextUtils.isEmpty(mid)) {
			Slog.e(TAG, "fail to get msgtype. mid null");
			return null;
		}
		Cursor cur = null;
		try {
			cur = mDb.query(Tables.CARD, new String[] { CardColumns.MSG_TYPE }, CardColumns.MID + "=?", new String[] { mid }, null, null, null, null);
			if (cur.moveToFirst()) {
				return cur.getString(0);
			}
		} catch (Exception e) {
			Slog.e(TAG, "[" + mid + "] fail to get msgtype. " + e.toString());
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return null;
	}

	public synchronized String getCardTargetId(String mid) {
		if (TextUtils.isEmpty(mid)) {
			Slog.e(TAG, "fail to get targetid. mid null");
			return null;
		}
		Cursor cur = null;
		try {
			cur = mDb.query(Tables.CARD, new String[] { CardColumns.TARGET_ID }, CardColumns.MID + "=?", new String[] { mid }, null, null, null, null);
			if (cur.moveToFirst()) {
				return cur.getString(0);
			}
		} catch (Exception e) {
			Slog.e(TAG, "[" + mid + "] fail to get targetid. " + e.toString());
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return null;
	}




	/**
	 * Returns -1 both for "not found" and for a query failure, so callers cannot tell the two
	 * apart from the return value.
	 */
	public synchronized int getCardRetryCount(String mid) {
		if (TextUtils.isEmpty(mid)) {
			Slog.e(TAG, "fail to get targetid. mid null");
			return -1;
		}
		Cursor cur = null;
		try {
			cur = mDb.query(Tables.CARD, new String[] { CardColumns.RETRY_COUNT }, CardColumns.MID + "=?", new String[] { mid }, null, null, null, null);
			if (cur.moveToFirst()) {
				return cur.getInt(0);
			}
		} catch (Exception e) {
			Slog.e(TAG, "[" + mid + "] fail to get targetid. " + e.toString());
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return -1;
	}

	public synchronized long  getCardReceivedTime(String mid) {
		if (TextUtils.isEmpty(mid)) {
			Slog.e(TAG, "fail to get expected displaytime. mid null");
			return -1;
		}
		Cursor cur = null;
		try {
			cur = mDb.query(Tables.CARD, new String[] { CardColumns.CARD_RECEIVED_TIME }, CardColumns.MID + "=?", new String[] { mid }, null, null, null, null);
			if (cur.moveToFirst()) {
				return cur.getLong(0);
			}
		} catch (Exception e) {
			Slog.e(TAG, "[" + mid + "] fail to get expected displaytime. " + e.toString());
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return -1;
	}

	public synchronized long  getCardExpectedDisplayTime(String mid) {
		if (TextUtils.isEmpty(mid)) {
			Slog.e(TAG, "fail to get expected displaytime. mid null");
			return -1;
		}
		Cursor cur = null;
		try {
			cur = mDb.query(Tables.CARD, new String[] { CardColumns.CARD_EXPECTED_DISPLAY_TIME }, CardColumns.MID + "=?", new String[] { mid }, null, null, null, null);
			if (cur.moveToFirst()) {
				return cur.getLong(0);
			}
		} catch (Exception e) {
			Slog.e(TAG, "[" + mid + "] fail to get expected displaytime. " + e.toString());
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return -1;
	}

	/**
	 * Returns null in four cases: null mid, no card row, a NULL extra column, or text that does
	 * not parse as a JSON object (the parse exception is caught and logged). Unlike the other card
	 * getters, an empty mid is passed through to the query.
	 */
	public synchronized JSONObject getCardExtraData(String mid) {
		if (mid == null) {
			Slog.e(TAG, "fail to get card extra. mid null");
			return null;
		}
		Cursor cur = null;
		try {
			cur = mDb.query(Tables.CARD, new String[] { CardColumns.EXTRA_DATA }, CardColumns.MID + "=?", new String[] { mid }, null, null, null, null);
			if (cur.moveToFirst()) {
				String extradata = cur.getString(0);
				if (extradata == null) {
					return null;
				} else {
					return new JSONObject(extradata);
				}
			}
		} catch (Exception e) {
			Slog.e(TAG, "[" + mid + "] fail to get card extra. " + e.toString());
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return null;
	}

	/**
	 * Counts non-test cards displayed within the last ms milliseconds, or returns -1 on failure.
	 * The cutoff is computed in Java and concatenated into the SQL. Example: ms = 86400000 at time
	 * T gives the condition mdt > T-86400000 and logs "24 hours". Rows with a NULL displayed time
	 * fail the comparison and are not counted.
	 */
	public synchronized int countCardsDisplayedIn(long ms) {
		Cursor cur = null;
		try {
			// Excludes rows whose message type is 'test' and rows whose mid matches the LIKE
			// pattern '%_test'. A NULL message type also fails the != comparison, so those rows
			// are left out as well.
			String query = "SELECT COUNT (*) FROM " + Tables.CARD + " WHERE " + CardColumns.CARD_DISPLAYED_TIME + ">" +
					(System.currentTimeMillis() - ms) +
					" AND " + CardColumns.MSG_TYPE + "!=" + "'test'" + " AND " +
					CardColumns.MID +" NOT" + " LIKE " + "'%" + "_test'";

			cur = mDb.rawQuery(query,null);
			if (cur.moveToFirst()) {
				// Integer division truncates in the log text; for example, ms = 5400000 (90
				// minutes) logs as 1 hour.
				Slog.d(TAG, cur.getInt(0) + " cards displayed in " + ms/3600000L + " hours");
				return cur.getInt(0);
			}
		} catch (Exception e) {
			Slog.w(TAG, "fail to count cards displayed in " + ms/3600000L + " hours:" + e.toString());
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return -1;
	}

	//get all card list from the db
	public synchronized ArrayList<String> getAllCardList() {
		// Returns the mids of all cards. On a failure, the mids read so far are returned rather
		// than null.
		ArrayList<String> list = new ArrayList<String>();
		Cursor cur = null;
		try {
			cur = mDb.query(Tables.CARD, new String[] { CardColumns.MID }, null, null, null, null, null);
			while (cur.moveToNext()) {
				list.add(cur.getString(0));
			}
		} catch (Exception e) {
			Slog.e(TAG, "fail to get all cardlist. " + e.toString());
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return list;
	}


	//get all card list matching with state from the db
	public synchronized ArrayList<String> getCardList(CardState state) {
		// A null state returns null, and so does a query failure, unlike getAllCardList. No match
		// gives an empty list.
		if (state == null) {
			Slog.e(TAG, "fail to get cardlist. state null");
			return null;
		}
		ArrayList<String> list = new ArrayList<String>();
		Cursor cur = null;
		try {
			cur = mDb.query(Tables.CARD, new String[] { CardColumns.MID }, CardColumns.CARD_STATE + "=?", new String[] { state.name() }, null, null, null, null);
			while (cur.moveToNext()) {
				list.add(cur.getString(0));
			}
		} catch (Exception e) {
			Slog.e(TAG, "fail to get card list. " + e.toString());
			return null;
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return list;
	}

	//delete  card data in card table.. This will automatically delete corresponding feedback
	public synchronized boolean deleteCardData(String mid) {
		// Deleting the card fires trigger_delete_fb, so the card's feedback row goes with it.
		// Returns false if no card had this mid.
		if (TextUtils.isEmpty(mid)) {
			Slog.e(TAG, "fail to delete card data. mid null");
			return false;
		}
		boolean result = true;
		try {
			int succeed = mDb.delete(Tables.CARD, CardColumns.MID + "=?", new String[] { String.valueOf(mid) });
			if (succeed == 0) {
				result = false;
				Slog.e(TAG, "[" + mid + "] fail to delete card");
			}
		} catch (Exception e) {
			result = false;
			Slog.e(TAG, "[" + mid + "] fail to delete card. " + e.toString());
		}
		return result;
	}

	//feedback
	public synchronized boolean isFeedbackExist(String mid) {
		if (TextUtils.isEmpty(mid)) {
			Slog.e(TAG, "fail to check if feedback exists. mid null");
			return false;
		}
		Cursor cur = null;
		try {
			cur = mDb.query(Tables.FEEDBACK, new String[] { FeedbackColumns.MID }, FeedbackColumns.MID + "=?", new String[] { mid }, null, null, null, null);
			return cur.moveToFirst();
		} catch (Exception e) {
			Slog.e(TAG, "[" + mid + "] fail to check if feedback exists: " + e.toString());
			return false;
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
	}

	/**
	 * Appends one event to the card's feedback row, creating the row on the first event. The event
	 * id, the value (null stored as "") and the current time go to the same index of the three
	 * arrays. The last timestamp moves to now, and state and try count are reset to "wait" and 0
	 * so the row is queued again. Fails when no card with this mid exists.
	 */
	public synchronized boolean addFeedbackData(String mid, FeedbackEvent fbid, String fv) {
		if (TextUtils.isEmpty(mid) || fbid == null) {
			Slog.e(TAG, "[" + mid + "] fail to add feedback. invalid params");
			return false;
		}
		if (!isCardExist(mid)) {
			Slog.w(TAG, "[" + mid +"] fail to add feedback. card not exists.");
			return false;
		}
		try {
			boolean isFeedbackExist = isFeedbackExist(mid);
			long time = System.currentTimeMillis();
			JSONArray fbids = null;
			JSONArray fvs = null;
			JSONArray fts = null;
			if (!isFeedbackExist(mid)) {
				fbids = new JSONArray();
				fvs = new JSONArray();
				fts = new JSONArray();
			} else {
				fbids = getFeedbackFbids(mid);
				fvs = getFeedbackFvs(mid);
				fts = getFeedbackTimes(mid);
				// If any of the three arrays is missing or unparsable, the row cannot be extended
				// while keeping indexes aligned, so the event is dropped.
				if (fbids == null || fvs == null || fts == null) {
					Slog.e(TAG, "[" + mid + "] fail to add feedback. invalid params");
					return false;
				}
			}
			// Example: with fbids [2], fvs ["a"], ts [t1], adding event 5 with a null value gives
			// [2,5], ["a",""], [t1,t2].
			fbids.put(fbid.value());
			fvs.put(fv == null ? "" : fv);
			fts.put(time);
			ContentValues values = new ContentValues();
			values.put(FeedbackColumns.MID, mid);
			// A custom feedback event is recorded in the arrays but does not replace an already
			// stored last event id.
			if (!isFeedbackExist || !FeedbackEvent.CUSTOM_FEEDBACK.equals(fbid)) {
				values.put(FeedbackColumns.LAST_FBID, fbid.value());
			}
			values.put(FeedbackColumns.LAST_TIMESTAMP, time);
			values.put(FeedbackColumns.FBIDS, fbids.toString());
			values.put(FeedbackColumns.FVS, fvs.toString());
			values.put(FeedbackColumns.TIMESTAMPS, fts.toString());
			values.put(FeedbackColumns.STATE, "wait");
			values.put(FeedbackColumns.TRY_COUNT, 0);

			// The existence check made before appending decides between insert and update. The
			// object's monitor keeps other synchronized callers out in between.
			if (!isFeedbackExist) {
				if (mDb.insert(Tables.FEEDBACK, null, values) == -1) {
					Slog.e(TAG, "[" + mid + "] fail to add feedback. insert fail");
					return false;
				}
			} else {
				int succeed = mDb.update(Tables.FEEDBACK, values, FeedbackColumns.MID + " = ?", new String[] { String.valueOf(mid) });
				if (succeed == 0) {
					Slog.w(TAG, "[" + mid + "] fail to add feedback. no data to update");
					return false;
				}
			}
		} catch (Exception e) {
			Slog.e(TAG, "[" + mid + "] addFeedbackData. " + e.toString());
			return false;
		}
		return true;
	}

	/**
	 * For each id in del_fbid, removes the first matching event together with the value and
	 * timestamp at the same index, then writes the three arrays back. A card with no feedback row
	 * counts as success. Example: fbids [1,3,1] with del_fbid [1] becomes [3,1]; del_fbid [1,1]
	 * leaves [3].
	 */
	public synchronized boolean deleteFbids(String mid, JSONArray del_fbid) {
		if (TextUtils.isEmpty(mid) || del_fbid == null) {
			Slog.e(TAG, "[" + mid + "] fail to delete fbid. invalid params");
			return false;
		}
		if (!isFeedbackExist(mid)) {
			return true;
		}
		boolean result = true;
		try {
			JSONArray fbid = getFeedbackFbids(mid);
			JSONArray fvs = getFeedbackFvs(mid);
			JSONArray ts = getFeedbackTimes(mid);
			if (fbid == null || fvs == null || ts == null) {
				Slog.e(TAG, "[" + mid + "] fail to delete fbid");
				return false;
			}
			for (int i = 0; i < del_fbid.length() ; i++) {
				for (int j = 0; j < fbid.length(); j++) {
					// getInt throws for an entry that is not numeric. That aborts the whole delete
					// and returns false before anything is written.
					if (del_fbid.getInt(i) == fbid.getInt(j)) {
						// JSONArray.remove exists only from API 19, so older devices rebuild each
						// array without the index. Both paths shift later entries down by one.
						// break then moves on to the next id, which scans again from index 0.
						if (Build.VERSION.SDK_INT <19) {
							fbid = removeElementFromJSONArray(fbid, j);
							fvs = removeElementFromJSONArray(fvs, j);
							ts = removeElementFromJSONArray(ts, j);
						} else {
							fbid.remove(j);
							fvs.remove(j);
							ts.remove(j);
						}
						break;
					}
				}
			}
			ContentValues values = new ContentValues();
			values.put(FeedbackColumns.FBIDS, fbid.toString());
			values.put(FeedbackColumns.FVS, fvs.toString());
			values.put(FeedbackColumns.TIMESTAMPS,ts.toString());
			int succeed = mDb.update(Tables.FEEDBACK, values, FeedbackColumns.MID + " = ?", new String[] { String.valueOf(mid) });
			if (succeed == 0) {
				result = false;
				Slog.w(TAG, "[" + mid + "] fail to delete fbid.");
			}
		} catch (Exception e) {
			result = false;
			Slog.e(TAG, "[" + mid + "] fail to delete fbid. " + e.toString());
		}
		return result;
	}

	//for version < kitkat
	private JSONArray removeElementFromJSONArray(JSONArray ja, int index) throws JSONException {

		// Copies every element except the one at index into a new array; an out-of-range index
		// copies all elements.
		JSONArray result = new JSONArray();
		for (int i = 0; i < ja.length(); i++) {
			if (i != index) {
				result.put(ja.get(i));
			}
		}
		return result;
	}

	/**
	 * Parses the stored fbid column as a JSON array. Returns null when the mid is empty, no
	 * feedback row exists or parsing fails. getFeedbackFvs and getFeedbackTimes do the same for
	 * the value and time columns.
	 */
	public synchronized JSONArray getFeedbackFbids(String mid) {
		if (TextUtils.isEmpty(mid)) {
			Slog.e(TAG, "fail to get fbid. invalid params");
			return null;
		}
		Cursor cur = null;
		try {
			cur = mDb.query(Tables.FEEDBACK, new String[] { FeedbackColumns.FBIDS }, FeedbackColumns.MID + "=?", new String[] { mid }, null, null, null, null);
			if (cur.moveToFirst()) {
				return new JSONArray(cur.getString(0));
			}
		} catch (Exception e) {
			Slog.e(TAG, "[" + mid + "] fail to get fbid. " + e.toString());
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return null;
	}

	public synchronized JSONArray getFeedbackFvs(String mid) {
		if (TextUtils.isEmpty(mid)) {
			Slog.e(TAG, "fail to get feedbackvalues. invalid params");
			return null;
		}
		Cursor cur = null;
		try {
			cur = mDb.query(Tables.FEEDBACK, new String[] { FeedbackColumns.FVS }, FeedbackColumns.MID + "=?", new String[] { mid }, null, null, null, null);
			if (cur.moveToFirst()) {
				return new JSONArray(cur.getString(0));
			}
		} catch (Exception e) {
			Slog.e(TAG, "[" + mid + "] fail to get feedbackvalues. " + e.toString());
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return null;
	}

	public synchronized JSONArray getFeedbackTimes(String mid) {
		if (TextUtils.isEmpty(mid)) {
			Slog.e(TAG, "fail to get feedback times. invalid params");
			return null;
		}
		Cursor cur = null;
		try {
			cur = mDb.query(Tables.FEEDBACK, new String[] { FeedbackColumns.TIMESTAMPS }, FeedbackColumns.MID + "=?", new String[] { mid }, null, null, null, null);
			if (cur.moveToFirst()) {
				return new JSONArray(cur.getString(0));
			}
		} catch (Exception e) {
			Slog.e(TAG, "[" + mid + "] fail to get feedback times. " + e.toString());
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return null;
	}

	/**
	 * addFeedbackData keeps the previous id when a custom event arrives, so this can differ from
	 * the last entry of getFeedbackFbids.
	 */
	public synchronized FeedbackEvent getLastFbid(String mid) {
		if (TextUtils.isEmpty(mid)) {
			Slog.e(TAG, "fail to get lastfbid. invalid params");
			return null;
		}
		Cursor cur = null;
		try {
			cur = mDb.query(Tables.FEEDBACK, new String[] { FeedbackColumns.LAST_FBID }, FeedbackColumns.MID + "=?", new String[] { mid }, null, null, null, null);
			if (cur.moveToFirst()) {
				return FeedbackEvent.fromInt(cur.getInt(0));
			}
		} catch (Exception e) {
			Slog.e(TAG, "[" + mid + "] fail to get lastfbid. " + e.toString());
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return null;
	}

	/**
	 * Unlike the last event id, this timestamp moves on every appended event, custom ones
	 * included.
	 */
	public synchronized long getLastFeedbackTime(String mid) {
		if (TextUtils.isEmpty(mid)) {
			Slog.e(TAG, "fail to get lts. mid null");
			return -1;
		}
		Cursor cur = null;
		try {
			cur = mDb.query(Tables.FEEDBACK, new String[] { FeedbackColumns.LAST_TIMESTAMP }, FeedbackColumns.MID + "=?", new String[] { mid }, null, null, null, null);
			if (cur.moveToFirst()) {
				return cur.getLong(0);
			}
		} catch (Exception e) {
			Slog.e(TAG, "[" + mid + "] fail to get lts. " + e.toString());
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return -1;
	}

	/**
	 * Only "discard" and "wait" are accepted; any other string is refused before the database is
	 * touched.
	 */
	public synchronized boolean setFeedbackState(String mid, String state) {
		if (mid == null || state == null) {
			Slog.e(TAG, "[" + mid + "] fail to set fb state. invalid params");
			return false;
		}
		if (!state.equals("discard") &&
				!state.equals("wait")) {
			Slog.e(TAG, "[" + mid + "] fail to set fb state. invalid state");
			return false;
		}
		boolean result = true;
		try {
			ContentValues values = new ContentValues();
			values.put(FeedbackColumns.STATE, state);
			int succeed = mDb.update(Tables.FEEDBACK, values, FeedbackColumns.MID + " = ?", new String[] { String.valueOf(mid) });
			if (succeed == 0) {
				result = false;
				Slog.w(TAG, "[" + mid + "] fail to set fb state. no data to update");
			}
		} catch (Exception e) {
			result = false;
			Slog.e(TAG, "[" + mid + "] fail to set fb state. " + e.toString());
		}
		return result;
	}

	/**
	 * Replaces the try count; addFeedbackData resets it to 0 on every new event.
	 */
	public synchronized boolean setFeedbackTryCount(String mid, int tryCount) {
		if (TextUtils.isEmpty(mid)) {
			Slog.e(TAG, "fail to set fb trycount. mid null");
			return false;
		}
		boolean result = true;
		try {
			ContentValues values = new ContentValues();
			values.put(FeedbackColumns.TRY_COUNT, tryCount);
			int succeed = mDb.update(Tables.FEEDBACK, values, FeedbackColumns.MID + " = ?", new String[] { String.valueOf(mid) });
			if (succeed == 0) {
				result = false;
				Slog.w(TAG, "[" + mid + "] fail to set fb trycount. no data to update");
			}
		} catch (Exception e) {
			result = false;
			Slog.e(TAG, "[" + mid + "] fail to set fb trycount. " + e.toString());
		}
		return result;
	}

	/**
	 * Returns -1 when the mid is empty, has no feedback row, or the query fails.
	 */
	public int getFeedbackTryCount(String mid) {
		if (TextUtils.isEmpty(mid)) {
			Slog.e(TAG, "fail to get fb trycount. mid null");
			return -1;
		}
		Cursor cur = null;
		try {
			cur = mDb.query(Tables.FEEDBACK, new String[] { FeedbackColumns.TRY_COUNT }, FeedbackColumns.MID + "=?", new String[] { mid }, null, null, null, null);
			if (cur.moveToFirst()) {
				return cur.getInt(0);
			}
		} catch (Exception e) {
			Slog.e(TAG, "[" + mid + "] fail to get fb trycount. " + e.toString());
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return -1;
	}

	/**
	 * Returns the raw state string, which is "wait" or "discard" whenever this class wrote it.
	 */
	public synchronized String getFeedbackState(String mid) {
		if (TextUtils.isEmpty(mid)) {
			Slog.e(TAG, "fail to get fb state. mid null");
			return null;
		}
		Cursor cur = null;
		try {
			cur = mDb.query(Tables.FEEDBACK, new String[] { FeedbackColumns.STATE }, FeedbackColumns.MID + "=?", new String[] { mid }, null, null, null, null);
			if (cur.moveToFirst()) {
				return cur.getString(0);
			}
		} catch (Exception e) {
			Slog.e(TAG, "[" + mid + "] fail to get fb state" + e.toString());
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return null;
	}


	//get all the feedback matching with state from the feedback table
	public synchronized ArrayList<String> getAllFeedback(String state) {
		// Returns the mids of feedback rows in the given state: an empty list when none match, and
		// null for a null state or a query failure.
		ArrayList<String> resultArray = null;
		if (state == null) {
			Slog.e(TAG, "fail to get all feedback. state null");
			return resultArray;
		}
		resultArray =  new ArrayList<String>();
		Cursor cur = null;
		try {
			cur = mDb.query(Tables.FEEDBACK, new String[] { FeedbackColumns.MID }, FeedbackColumns.STATE + "=?", new String[] { state }, null, null, null, null);
			while (cur.moveToNext()) {
				resultArray.add(cur.getString(0));
			}
		} catch (Exception e) {
			Slog.e(TAG, "fail to get all feedback. " + e.toString());
			return null;
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return resultArray;
	}

	//cumulative
	public synchronized long addCumulativeData(String type, String data) {
		// Appends one record with its payload encoded and returns the new row id, or -1 when the
		// insert fails or throws. Callers that keep the log bounded do so with
		// getCumulativeDataCount and deleteOldestCumulativeData.
		ContentValues contentValues = new ContentValues();
		contentValues.put(CumulativeDataColumns.TYPE, type);
		contentValues.put(CumulativeDataColumns.DATA, SecurityUtil.encode(context, data));

		long rowId;
		try {
			rowId = mDb.insert(Tables.CUMULATIVE_DATA, null, contentValues);
		} catch (Exception e) {
			Slog.e(TAG, "fail to add " + type + " data. database insert exception. " + e.toString());
			rowId = -1;
		}
		return rowId;
	}

	/**
	 * Deletes the lowest-id record of the given type. The query selects _id together with
	 * min(_id). For a query whose only aggregate is min, SQLite returns the bare _id from the row
	 * holding that minimum, so column 0 is the oldest row's id.
	 */
	public synchronized void deleteOldestCumulativeData(String type) {
		try {
			Cursor cursor = mDb.query(Tables.CUMULATIVE_DATA, new String[] {
					CumulativeDataColumns._ID,
					"min(cast(" + CumulativeDataColumns._ID + " as decimal))" }, CumulativeDataColumns.TYPE + "=?",
					new String[] { type }, null, null, null);

			long id = -1;
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					id = cursor.getLong(0);
				}
				cursor.close();

				if (id != -1) {
					deleteCumulativeData(id);
				}
			}
		} catch (Exception e) {
			Slog.e(TAG, "fail to delete oldest cumulative data." + e.toString());
		}
	}

	/**
	 * Counts records of one type with queryNumEntries; returns 0 both on failure and when there
	 * are none.
	 */
	public synchronized long getCumulativeDataCount(String type) {
		long returnValue = 0;
		try {
			returnValue = DatabaseUtils.queryNumEntries(mDb, Tables.CUMULATIVE_DATA, CumulativeDataColumns.TYPE + "=?", new String[] { type });
		} catch (Exception e) {
			Slog.e(TAG, "get cumulative data count type " + type + ". " + e.toString());
		}
		return returnValue;
	}

	/**
	 * Typed wrappers that pass a fixed type to getCumulativeSendDataList.
	 */
	public synchronized ArrayList<DataSender.TrackingData> getLocationSendDataList() {
		return getCumulativeSendDataList(CumulativeDataType.LOCATION_DATA);
	}

	public synchronized ArrayList<DataSender.TrackingData> getIapSendDataList() {
		return getCumulativeSendDataList(CumulativeDataType.IN_APP_DATA);
	}

	public synchronized ArrayList<DataSender.TrackingData> getAppUsageSendDataList() {
		return getCumulativeSendDataList(CumulativeDataType.APP_USAGE_DATA);
	}

	/**
	 * Returns every record of the type, oldest first, with the payload decoded. A failure part-way
	 * returns the records read so far. Later inserts always get higher ids, so the last id
	 * returned bounds this batch.
	 */
	private synchronized ArrayList<DataSender.TrackingData> getCumulativeSendDataList(String dataType) {
		ArrayList<DataSender.TrackingData> cumulativeDataList = new ArrayList<DataSender.TrackingData>();

		try {
			Cursor cursor = mDb.query(Tables.CUMULATIVE_DATA, null, CumulativeDataColumns.TYPE + "=?",
					new String[] { dataType }, null, null, CumulativeDataColumns._ID + " ASC");

			while (cursor.moveToNext()) {
				long id = cursor.getLong(cursor.getColumnIndex(CumulativeDataColumns._ID));
				String type = cursor.getString(cursor.getColumnIndex(CumulativeDataColumns.TYPE));
				String data = SecurityUtil.decode(context, cursor.getString(cursor.getColumnIndex(CumulativeDataColumns.DATA)));

				cumulativeDataList.add(new DataSender.TrackingData(id, type, data));
			}
			cursor.close();
		} catch (Exception e) {
			Slog.e(TAG, "get cumulative data error. " + e.toString());
		}
		return cumulativeDataList;
	}

	/**
	 * Removes one record by id. Deleting an absent id still returns true, because only an
	 * exception counts as failure.
	 */
	private synchronized boolean deleteCumulativeData(long rowId) {
		boolean result = true;
		try {
			mDb.delete(Tables.CUMULATIVE_DATA, CumulativeDataColumns._ID + "=?",
					new String[] { String.valueOf(rowId) });
		} catch (Exception e) {
			Slog.e(TAG, "[" + rowId + "] fail to delete cumulative data. database delete exception. " +
					e.toString());
			result = false;
		}
		return result;
	}

	/**
	 * Deletes every record with _id <= latestId, whatever its type. Example: with location rows 3
	 * and 7 and an in-app row 5, truncateCumulativeData(7) removes all three.
	 */
	public synchronized boolean truncateCumulativeData(long latestId) {
		boolean result = true;
		try {
			mDb.delete(Tables.CUMULATIVE_DATA, CumulativeDataColumns._ID + "<=?",
					new String[] { String.valueOf(latestId) });
		} catch (Exception e) {
			Slog.e(TAG, "[" + latestId + "] fail to truncate cumulative data. database delete exception. " +
					e.toString());
			result = false;
		}
		return result;
	}

	//updatedata
	public synchronized boolean getMarketingAgree() {
		// True only when the custom-data row under the encoded push-agreement key decodes to
		// exactly "true". A missing row, any other value, or a query error gives false.
		boolean marketingAgree = false;

		Cursor cursor;
		try {
			// Keys are stored encoded, so the lookup encodes the key first. This matches only if
			// encode returns the same text for the same input, which every key lookup in this
			// class relies on.
			cursor = mDb.query(Tables.UPDATE_DATA, null, UpdateDataColumns.KEY + "=? AND " +
					UpdateDataColumns.TYPE + "=?", new String[] { SecurityUtil.encode(context, UpdateDataValues.KEY_PUSH_AGREE), UpdateDataValues.CUSTOM_DATA }, null, null, null);

			if (cursor == null) {
				return marketingAgree;
			}
		} catch (Exception e) {
			Slog.e(TAG, "get marketing agree error. " + e.toString());
			return marketingAgree;
		}

		if (cursor.moveToFirst()) {
			String agreeValue = SecurityUtil.decode(context, cursor.getString(cursor.getColumnIndex(UpdateDataColumns.VALUE)));
			marketingAgree = UpdateDataValues.VALUE_TRUE.equals(agreeValue);
		}
		cursor.close();
		return marketingAgree;
	}

	/**
	 * Writes value under (key, type) only when it changed, and marks the row unsent so it is
	 * reported again. Returns 1 when a row was inserted or changed, and 0 when the stored value
	 * already matched or an error occurred. A null value is stored as an empty string, so null and
	 * "" count as equal. Example: storing "a" then "a" returns 1 then 0; storing "b" next returns
	 * 1 and resets send_done to 0.
	 */
	public synchronized int upsertUpdateData(String key, String value, String type) {
		int result = 0;
		if (value == null) {
			value = "";
		}

		try {
			Cursor cursor = mDb.query(Tables.UPDATE_DATA, null, UpdateDataColumns.KEY + "=? AND " +
					UpdateDataColumns.TYPE + "=?", new String[] { SecurityUtil.encode(context, key), type }, null, null, null);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					String lastValue = SecurityUtil.decode(context, cursor.getString(cursor.getColumnIndex(UpdateDataColumns.VALUE)));
					// Compares decoded text. If decode returns null for the stored column, the new
					// value counts as a change.
					if (!value.equals(lastValue)) {
						ContentValues contentValues = new ContentValues();
						contentValues.put(UpdateDataColumns.TYPE, type);
						contentValues.put(UpdateDataColumns.VALUE, SecurityUtil.encode(context, value));
						contentValues.put(UpdateDataColumns.SEND_DONE, UpdateDataValues.SEND_YET);
						mDb.update(Tables.UPDATE_DATA, contentValues, UpdateDataColumns.KEY + "=? AND " +
								UpdateDataColumns.TYPE + "=?", new String[] { SecurityUtil.encode(context, key), type });
						result++;
					}
				} else {
					ContentValues contentValues = new ContentValues();
					contentValues.put(UpdateDataColumns.KEY, SecurityUtil.encode(context, key));
					contentValues.put(UpdateDataColumns.TYPE, type);
					contentValues.put(UpdateDataColumns.VALUE, SecurityUtil.encode(context, value));
					contentValues.put(UpdateDataColumns.SEND_DONE, UpdateDataValues.SEND_YET);
					mDb.insert(Tables.UPDATE_DATA, null, contentValues);
					result++;
				}
				cursor.close();
			}
		} catch (Exception e) {
			Slog.e(TAG, "upsert update data error. " + e.toString());
		}
		return result;
	}

	/**
	 * Applies the single-row upsert to each entry and returns how many rows were inserted or
	 * changed. A null map, or an exception part-way, ends the loop and keeps the rows already
	 * written.
	 */
	public synchronized int upsertUpdateData(Map<String, String> data, String type) {
		int result = 0;
		try {
			for (Map.Entry<String, String> entry : data.entrySet()) {
				result += upsertUpdateData(entry.getKey(), entry.getValue(), type);
			}
		} catch (Exception e) {
			Slog.e(TAG, "update custom data error. database insert or replace exception. " + e.toString());
		}
		return result;
	}

	/**
	 * Counts rows whose send_done is SEND_YET, meaning values inserted or changed since they were
	 * last marked sent.
	 */
	public synchronized long getSendYetDataCount() {
		long rowId = 0;
		try {
			String selection = UpdateDataColumns.SEND_DONE + "=?";
			String[] selectArgs = { String.valueOf(UpdateDataValues.SEND_YET) };
			rowId = DatabaseUtils.queryNumEntries(mDb, Tables.UPDATE_DATA, selection, selectArgs);
		} catch (Exception e) {
			Slog.e(TAG, "get getSendYetDataCount data error. " + e.toString());
		}
		return rowId;
	}

	/**
	 * Collects the rows to report: every unsent row, plus all basic-data rows and the
	 * push-agreement row whether sent or not. Keys and values are decoded; type is read as stored.
	 */
	public synchronized ArrayList<DataSender.UpdateData> getUpdateSendData() {
		ArrayList<DataSender.UpdateData> updatedDataList = new ArrayList<DataSender.UpdateData>();

		try {
			String selection = "";
			selection += UpdateDataColumns.SEND_DONE + "=? OR ";
			selection += UpdateDataColumns.TYPE + "=? OR ";
			selection += UpdateDataColumns.KEY + "=?";
			String[] selectArgs = {
					String.valueOf(UpdateDataValues.SEND_YET),
					UpdateDataValues.BASIC_DATA,
					SecurityUtil.encode(context, UpdateDataValues.KEY_PUSH_AGREE)
			};
			Cursor cursor = mDb.query(Tables.UPDATE_DATA, null, selection, selectArgs, null, null, null);


			while (cursor.moveToNext()) {
				String key = SecurityUtil.decode(context, cursor.getString(cursor.getColumnIndex(UpdateDataColumns.KEY)));
				String value = SecurityUtil.decode(context, cursor.getString(cursor.getColumnIndex(UpdateDataColumns.VALUE)));
				String type = cursor.getString(cursor.getColumnIndex(UpdateDataColumns.TYPE));

				updatedDataList.add(new DataSender.UpdateData(key, value, type));
			}
			cursor.close();
		} catch (Exception e) {
			Slog.e(TAG, "get updated data error. " + e.toString());
		}
		return updatedDataList;
	}

	/**
	 * Returns every row decoded, or null if the query or decoding throws; the cursor is closed in
	 * both cases.
	 */
	public synchronized ArrayList<DataSender.UpdateData> getAllUpdateData() {
		ArrayList<DataSender.UpdateData> updatedDataList = new ArrayList<DataSender.UpdateData>();
		Cursor cursor = null;
		try {
			cursor = mDb.query(Tables.UPDATE_DATA, null, null, null, null, null, null);
			while (cursor.moveToNext()) {
				String key = SecurityUtil.decode(context,cursor.getString(cursor.getColumnIndex(UpdateDataColumns.KEY)));
				String value = SecurityUtil.decode(context,cursor.getString(cursor.getColumnIndex(UpdateDataColumns.VALUE)));
				String type = cursor.getString(cursor.getColumnIndex(UpdateDataColumns.TYPE));

				updatedDataList.add(new DataSender.UpdateData(key, value, type));
			}
			return updatedDataList;
		} catch (Exception e) {
			Slog.e(TAG, "get all updated data error. " + e.toString());
		} finally {
			if (cursor != null) cursor.close();
		}
		return null;
	}

	/**
	 * Like getUpdateSendData but without the unsent rows: only basic-data rows and the
	 * push-agreement row, sent or not.
	 */
	public synchronized ArrayList<DataSender.UpdateData> getUpdateSendMandatoryData() {
		ArrayList<DataSender.UpdateData> updatedDataList = new ArrayList<DataSender.UpdateData>();

		try {

			String selection = "";
			selection += UpdateDataColumns.TYPE + "=? OR ";
			selection += UpdateDataColumns.KEY + "=?";
			String[] selectArgs = {
					UpdateDataValues.BASIC_DATA,
					SecurityUtil.encode(context, UpdateDataValues.KEY_PUSH_AGREE)
			};

			Cursor cursor = mDb.query(Tables.UPDATE_DATA, null, selection, selectArgs, null, null, null);


			while (cursor.moveToNext()) {
				String key = SecurityUtil.decode(context,cursor.getString(cursor.getColumnIndex(UpdateDataColumns.KEY)));
				String value = SecurityUtil.decode(context,cursor.getString(cursor.getColumnIndex(UpdateDataColumns.VALUE)));
				String type = cursor.getString(cursor.getColumnIndex(UpdateDataColumns.TYPE));

				updatedDataList.add(new DataSender.UpdateData(key, value, type));
			}
			cursor.close();
		} catch (Exception e) {
			Slog.e(TAG, "get updated mandatory data error. " + e.toString());
		}
		return updatedDataList;
	}

	/**
	 * Marks rows sent by key alone, so every type stored under the same encoded key is marked too.
	 * An exception stops at that element and returns false, leaving the earlier rows marked.
	 */
	public synchronized boolean sendDoneUpdateData(ArrayList<DataSender.UpdateData> list) {
		boolean result = true;
		try {
			for (DataSender.UpdateData data : list) {
				ContentValues contentValues = new ContentValues();
				contentValues.put(UpdateDataColumns.SEND_DONE, UpdateDataValues.SEND_DONE);
				mDb.update(Tables.UPDATE_DATA, contentValues, UpdateDataColumns.KEY + "=?",
						new String[] { SecurityUtil.encode(context,data.mKey) });
			}
		} catch (Exception e) {
			Slog.e(TAG, "send done update error. " + e.toString());
			result = false;
		}
		return result;
	}

	//cumulative reg

	public synchronized long addCumulativeRegData(String type, String data) {
		// Same as addCumulativeData but writes into cumulative_data_reg; returns the new row id,
		// or -1 on failure.
		ContentValues contentValues = new ContentValues();
		contentValues.put(CumulativeDataRegColumns.TYPE, type);
		contentValues.put(CumulativeDataRegColumns.DATA, SecurityUtil.encode(context,data));

		long rowId;
		try {
			rowId = mDb.insert(Tables.CUMULATIVE_DATA_REG, null, contentValues);
		} catch (Exception e) {
			Slog.e(TAG, "fail to add " + type + " reg data. database insert exception. " + e.toString());
			rowId = -1;
		}
		return rowId;
	}

	/**
	 * Number of reg records of the start type; returns 0 on failure as well as when there are
	 * none.
	 */
	public synchronized long getStartDataCount() {
		return getCumulativeRegDataCount(CumulativeDataRegType.START_DATA);
	}

	private synchronized long getCumulativeRegDataCount(String type) {
		long returnValue = 0;
		try {
			returnValue = DatabaseUtils.queryNumEntries(mDb, Tables.CUMULATIVE_DATA_REG, CumulativeDataRegColumns.TYPE + "=?", new String[] { type });
		} catch (Exception e) {
			Slog.e(TAG, "get cumulative reg data count error. " + e.toString());
		}
		return returnValue;
	}

	public synchronized void deleteOldestStartData() {
		deleteOldestCumulativeRegData(CumulativeDataRegType.START_DATA);
	}

	/**
	 * Uses the same bare-column min query as deleteOldestCumulativeData, applied to the reg table.
	 */
	private synchronized void deleteOldestCumulativeRegData(String type) {
		try {
			Cursor cursor = mDb.query(Tables.CUMULATIVE_DATA_REG, new String[] {
							CumulativeDataRegColumns._ID,
							"min(cast(" + CumulativeDataRegColumns._ID + " as decimal))" }, CumulativeDataRegColumns.TYPE + "=?",
					new String[] { type }, null, null, null);

			long id = -1;
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					id = cursor.getLong(0);
				}
				cursor.close();

				if (id != -1) {
					deleteCumulativeRegData(id);
				}
			}
		} catch (Exception e) {
			Slog.e(TAG, "delete oldest cumulative reg data error. " + e.toString());
		}
	}

	private synchronized boolean deleteCumulativeRegData(long rowId) {
		boolean result = true;
		try {
			mDb.delete(Tables.CUMULATIVE_DATA_REG, CumulativeDataRegColumns._ID + "=?",
					new String[] { String.valueOf(rowId) });
		} catch (Exception e) {
			Slog.e(TAG, "[" + rowId + "] fail to delete cumulative reg data. database delete exception. " +
					e.toString());
			result = false;
		}
		return result;
	}

	/**
	 * Deletes every reg record with _id <= latestId, regardless of type.
	 */
	public synchronized boolean truncateCumulativeRegData(long latestId) {
		boolean result = true;
		try {
			mDb.delete(Tables.CUMULATIVE_DATA_REG, CumulativeDataRegColumns._ID + "<=?",
					new String[] { String.valueOf(latestId) });
		} catch (Exception e) {
			Slog.e(TAG, "[" + latestId + "] fail to truncate cumulative reg data. database delete exception. " +
					e.toString());
			result = false;
		}
		return result;
	}
	/**
	 * Returns reg records of the given type oldest first with the payload decoded; a failure
	 * part-way returns those read so far.
	 */
	public synchronized ArrayList<DataSender.TrackingData> getCumulativeRegSendDataList(String dataType) {
		ArrayList<DataSender.TrackingData> returnValues = new ArrayList<DataSender.TrackingData>();
		try {
			Cursor cursor = mDb.query(Tables.CUMULATIVE_DATA_REG, null, CumulativeDataRegColumns.TYPE + "=?",
					new String[] { dataType }, null, null, CumulativeDataColumns._ID + " ASC");

			while (cursor.moveToNext()) {
				long id = cursor.getLong(cursor.getColumnIndex(CumulativeDataRegColumns._ID));
				String type = cursor.getString(cursor.getColumnIndex(CumulativeDataRegColumns.TYPE));
				String data = SecurityUtil.decode(context,cursor.getString(cursor.getColumnIndex(CumulativeDataRegColumns.DATA)));

				returnValues.add(new DataSender.TrackingData(id, type, data));
			}
			cursor.close();
		} catch (Exception e) {
			Slog.e(TAG, "get cumulative reg data error. " + e.toString());
		}
		return returnValues;
	}
	//temporary
	public synchronized void updateTemporaryData(String key, String data) {
		// Encodes the value and inserts or replaces the row for key in one statement. If encoding
		// yields null, nothing is written. A null key fails the NOT NULL constraint and is only
		// logged.
		try {
			String encodedData = SecurityUtil.encode(context,data);
			if (encodedData != null) {
				String query = "INSERT OR REPLACE INTO " + Tables.TEMPORARY_DATA + " (" +
						TemporaryDataColumns.KEY + ", " + TemporaryDataColumns.DATA +
						") VALUES (?, ?)";
				mDb.execSQL(query, new Object[] { key, encodedData });
			}
		} catch (Exception e) {
			Slog.e(TAG, "[" + key + "] fail to update temp data. " + e.toString());
		}
	}

	/**
	 * Returns the decoded value, or null for an empty key, a missing key or a failed query.
	 */
	public synchronized String getTemporaryData(String key) {
		if (TextUtils.isEmpty(key)) {
			Slog.e(TAG, "fail to get temp data. key null");
			return null;
		}
		Cursor cur = null;
		try {
			cur = mDb.query(Tables.TEMPORARY_DATA, new String[] { TemporaryDataColumns.DATA }, TemporaryDataColumns.KEY + "=?", new String[] { key }, null, null, null, null);
			if (cur.moveToFirst()) {
				return SecurityUtil.decode(context,cur.getString(0));
			}
		} catch (Exception e) {
			Slog.e(TAG, "[" + key + "] fail to get temp data. " + e.toString());
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return null;
	}

	/**
	 * Returns true only when a row was actually removed.
	 */
	public synchronized boolean deleteTemporaryData(String key) {
		if (TextUtils.isEmpty(key)) {
			Slog.e(TAG, "fail to delete temp data. key null");
			return false;
		}
		boolean result = false;
		try {
			result = mDb.delete(Tables.TEMPORARY_DATA, TemporaryDataColumns.KEY + "=?", new String[] { String.valueOf(key) }) != 0;
		} catch (Exception e) {
			Slog.e(TAG, "[" + key + "] fail to delete temp data. " + e.toString());
		}
		return result;
	}

	/**
	 * Deletes the ppmt.db file through the context saved by the latest open.
	 */
	public synchronized  void deleteDBData() {
		context.deleteDatabase(DBHandler.DATABASE_NAME);
	}

	/**
	 * Creates the schema on first open and migrates older files. The DBHandler constructor
	 * instantiates it.
	 */
	private class DBHelper extends SQLiteOpenHelper {



		public DBHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * The trigger is created after the card table it is attached to. Any SQL failure is logged
		 * and rethrown, so getWritableDatabase fails and open returns null.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			Slog.d(TAG, "Create Tables");
			try {
				db.execSQL(CREATE_TABLE_CARD);
				db.execSQL(CREATE_TABLE_FEEDBACK);
				db.execSQL(CREATE_TRIGGER_DELETE_FEEDBACK);
				db.execSQL(CREATE_TABLE_UPDATED_DATA);
				db.execSQL(CREATE_TABLE_CUMULATIVE_DATA);
				db.execSQL(CREATE_TABLE_CUMULATIVE_DATA_REG);
				db.execSQL(CREATE_TABLE_TEMPORARY_DATA);
			} catch (SQLException e) {
				Slog.e(TAG, "Exception onCreate DB : "+ e.getMessage());
				throw e;
			}
		}

		/**
		 * Only a version-1 file is migrated, by adding temp_data; the other tables already exist
		 * in such a file.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			if (oldVersion == 1) {
				try {
					db.execSQL(CREATE_TABLE_TEMPORARY_DATA);
				} catch (SQLException e) {
					Slog.e(TAG, "Exception onCreate DB : "+ e.getMessage());
					throw e;
				}
			}
		}
	}
}
