/*
 * Holds the table names, column names and SQL text for a local SQLite schema of eight tables and
 * one trigger. The nested interfaces are package-private, so only classes in this package can use
 * the names, and DBHelper runs the CREATE strings when the database is built or upgraded. Every
 * CREATE statement uses IF NOT EXISTS, so the upgrade path can run a create string against a
 * database that may already hold that table.
 */
package com.samsung.android.sdk.smp.common.database;

public class DBContract {

    /* table name & column */
    static interface Tables {
        /**
         * Physical table names; the marketing table is stored as card, and that is the name the
         * feedback foreign key and the delete trigger refer to.
         */
        String MARKETING = "card";
        String FEEDBACK = "feedback";
        String ACK = "ack";
        String APP_FILTER = "appfilter";
        String APP_START = "start";
        String SESSION = "session";
        String EXTERNAL_FEEDBACK = "externalfeedback";
        String APP_REFERRER = "appreferrer";
    }

    /**
     * Columns of the card table; mid is unique per row, and of the three time columns only the
     * received time is required.
     */
    static interface MarketingColumns {
        String _ID = "_id";
        String MID = "mid";
        String MSG_TYPE = "msgtype";
        String USER_DATA = "data";
        String STATE = "state";
        String EXTRA_DATA = "extra";
        String RECEIVED_TIME = "mrt";
        String DISPLAYED_TIME = "mdt";
        String CLICKED_TIME = "mct";
        String EXPECTED_DISPLAY_TIME = "expdt";
        String IS_LANDING_REDIRECTED = "landingredirected";
        String FAIL_COUNT = "fail";
    }

    /**
     * path is unique, so inserting a second row for the same path fails on the UNIQUE constraint.
     */
    static interface ExternalFeedbackColumns {
        String _ID = "_id";
        String PATH = "path";
        String FAIL_COUNT = "fail";
        String TIMESTAMP = "timestamp";
    }

    /**
     * Feedback rows map one-to-one to cards through mid, which is both UNIQUE here and a reference
     * to card.mid.
     */
    static interface FeedbackColumns {
        String _ID = "_id";
        String MID = "mid";
        String LAST_FBID = "lfbid";
        String LAST_TIMESTAMP = "lts";
        String FEEDBACKS = "feedbacks";
        String STATE = "state";
        String IS_APP_UPDATE_FEEDBACK_ADDED = "appupdateadded";
        String IS_REBOOT_FEEDBACK_ADDED = "rebootadded";
    }

    /**
     * Error code and message are the only nullable ack columns; older databases gain them at the
     * end of the table through the version 2 upgrade, so column positions there differ from a
     * fresh build.
     */
    static interface AckColumns {
        String _ID = "_id";
        String RID = "rid";
        String PUSH_TYPE = "type";
        String TIMESTAMP = "ts";
        String FAIL_COUNT = "fail";
        String ERROR_CODE = "errorcode";
        String ERROR_MSG = "errormsg";
    }

    /**
     * The app filter and app referrer tables have the same shape: a unique text key and a nullable
     * text value.
     */
    static interface AppFilterColumns {
        String _ID = "_id";
        String KEY = "key";
        String VALUE = "value";
    }

    static interface AppReferrerColumns {
        String _ID = "_id";
        String KEY = "key";
        String VALUE = "value";
    }

    static interface AppStartColumns {
        String _ID = "_id";
        String APP_START = "start";
        String FAIL_COUNT = "fail";
    }

    static interface SessionColumns {
        String _ID = "_id";
        String SESSION = "session";
        String SESSION_COUNT = "count";
        String FAIL_COUNT = "fail";
    }

    /**
     * The _id columns use AUTOINCREMENT, so SQLite does not hand out the id of a deleted row
     * again.
     */
    protected static final String CREATE_TABLE_MARKETING = "CREATE TABLE IF NOT EXISTS " + Tables.MARKETING + " ("
            + MarketingColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + MarketingColumns.MID + " TEXT NOT NULL UNIQUE,"
            + MarketingColumns.MSG_TYPE + " TEXT,"
            + MarketingColumns.USER_DATA + " TEXT,"
            + MarketingColumns.STATE + " TEXT NOT NULL,"
            + MarketingColumns.EXTRA_DATA + " TEXT,"
            + MarketingColumns.RECEIVED_TIME + " INTEGER NOT NULL,"
            + MarketingColumns.DISPLAYED_TIME + " INTEGER,"
            + MarketingColumns.CLICKED_TIME + " INTEGER,"
            + MarketingColumns.EXPECTED_DISPLAY_TIME + " INTEGER,"
            + MarketingColumns.IS_LANDING_REDIRECTED + " INTEGER,"
            + MarketingColumns.FAIL_COUNT + " INTEGER NOT NULL"
            + " );";

    protected static final String CREATE_TABLE_EXTERNAL_FEEDBACK = "CREATE TABLE IF NOT EXISTS " + Tables.EXTERNAL_FEEDBACK
            + " ("
            + ExternalFeedbackColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + ExternalFeedbackColumns.PATH + " TEXT NOT NULL UNIQUE,"
            + ExternalFeedbackColumns.FAIL_COUNT + " INTEGER NOT NULL,"
            + ExternalFeedbackColumns.TIMESTAMP + " INTEGER NOT NULL"
            + " );";

    /**
     * Besides this foreign key with ON DELETE CASCADE, the trigger below also removes feedback
     * rows, whether or not foreign-key enforcement is on for the connection.
     */
    protected static final String CREATE_TABLE_FEEDBACK = "CREATE TABLE IF NOT EXISTS " + Tables.FEEDBACK + " ("
            + FeedbackColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + FeedbackColumns.MID + " TEXT NOT NULL UNIQUE CONSTRAINT fk_cardtable_mid REFERENCES " + Tables.MARKETING + "(" + MarketingColumns.MID + ") ON DELETE CASCADE,"
            + FeedbackColumns.LAST_FBID + " INTEGER NOT NULL,"
            + FeedbackColumns.LAST_TIMESTAMP + " INTEGER NOT NULL,"
            + FeedbackColumns.FEEDBACKS + " TEXT NOT NULL,"
            + FeedbackColumns.STATE + " TEXT NOT NULL,"
            + FeedbackColumns.IS_APP_UPDATE_FEEDBACK_ADDED + " INTEGER,"
            + FeedbackColumns.IS_REBOOT_FEEDBACK_ADDED + " INTEGER"
            + " );";

    /**
     * Runs once for each deleted card row, before the delete; deleting the card with mid m1 first
     * removes the feedback row whose mid is m1.
     */
    protected static final String CREATE_TRIGGER_DELETE_FEEDBACK = "CREATE TRIGGER IF NOT EXISTS trigger_delete_fb "
            + "BEFORE DELETE ON " + Tables.MARKETING + " FOR EACH ROW BEGIN "
            + " DELETE FROM " + Tables.FEEDBACK + " WHERE " + Tables.FEEDBACK + "." + FeedbackColumns.MID
            + "=" + " OLD." + MarketingColumns.MID + ";"
            + " END";

    protected static final String CREATE_TABLE_ACK = "CREATE TABLE IF NOT EXISTS " + Tables.ACK + " ("
            + AckColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + AckColumns.RID + " TEXT NOT NULL UNIQUE,"
            + AckColumns.TIMESTAMP + " INTEGER NOT NULL,"
            + AckColumns.PUSH_TYPE + " TEXT NOT NULL,"
            + AckColumns.FAIL_COUNT + " INTEGER NOT NULL,"
            + AckColumns.ERROR_CODE + " TEXT,"
            + AckColumns.ERROR_MSG + " TEXT"
            + " );";

    /**
     * Unlike the other six tables, the app start and session tables have no unique column, so the
     * same value can be stored in many rows.
     */
    protected static final String CREATE_TABLE_APP_START = "CREATE TABLE IF NOT EXISTS " + Tables.APP_START
            + " ("
            + AppStartColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + AppStartColumns.APP_START + " TEXT NOT NULL,"
            + AppStartColumns.FAIL_COUNT + " INTEGER NOT NULL"
            + " );";

    protected static final String CREATE_TABLE_SESSION = "CREATE TABLE IF NOT EXISTS " + Tables.SESSION
            + " ("
            + SessionColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + SessionColumns.SESSION + " TEXT NOT NULL,"
            + SessionColumns.SESSION_COUNT + " INTEGER NOT NULL,"
            + SessionColumns.FAIL_COUNT + " INTEGER NOT NULL"
            + " );";

    protected static final String CREATE_TABLE_APP_FILTER = "CREATE TABLE IF NOT EXISTS " + Tables.APP_FILTER + " ("
            + AppFilterColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + AppFilterColumns.KEY + " TEXT NOT NULL UNIQUE,"
            + AppFilterColumns.VALUE + " TEXT"
            + " );";

    protected static final String CREATE_TABLE_REFERRER = "CREATE TABLE IF NOT EXISTS " + Tables.APP_REFERRER + " ("
            + AppReferrerColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + AppReferrerColumns.KEY + " TEXT NOT NULL UNIQUE,"
            + AppReferrerColumns.VALUE + " TEXT"
            + " );";
}
