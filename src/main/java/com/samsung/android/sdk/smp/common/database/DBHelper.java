/*
 * Opens smp.db at schema version 4, building every table and the feedback trigger from DBContract
 * on first creation and migrating older files step by step. The migration blocks are cumulative
 * and run in ascending order, so a file at any older version reaches the current schema. Failures
 * in either path are logged and rethrown.
 */
package com.samsung.android.sdk.smp.common.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.samsung.android.sdk.smp.common.util.SmpLog;

class DBHelper extends SQLiteOpenHelper {

    private static final String TAG = "DBHelper";

    /**
     * Raising this number needs a new oldVersion check in onUpgrade that brings older files up to
     * the schema onCreate builds.
     */
    private static final int DATABASE_VERSION = 4;
    private static final String DATABASE_NAME = "smp.db";

    DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        SmpLog.d(TAG, "create tables");
        // Any failure is logged and rethrown, so neither a partly built schema nor the version is
        // recorded.
        try {
            // card comes first because the feedback foreign key and the trigger both name it, and
            // the trigger follows both tables it touches.
            db.execSQL(DBContract.CREATE_TABLE_MARKETING);
            db.execSQL(DBContract.CREATE_TABLE_FEEDBACK);
            db.execSQL(DBContract.CREATE_TRIGGER_DELETE_FEEDBACK);
            db.execSQL(DBContract.CREATE_TABLE_ACK);
            db.execSQL(DBContract.CREATE_TABLE_APP_FILTER);
            db.execSQL(DBContract.CREATE_TABLE_APP_START);
            db.execSQL(DBContract.CREATE_TABLE_SESSION);
            db.execSQL(DBContract.CREATE_TABLE_EXTERNAL_FEEDBACK);
            db.execSQL(DBContract.CREATE_TABLE_REFERRER);
        } catch (Exception e) {
            SmpLog.e(TAG, "create db fail. " + e.toString());
            throw e;
        }
    }

    /**
     * Example: a file at version 1 runs all three blocks, adding the ack error columns, then the
     * flag columns and the external feedback table, then the referrer table; a version 3 file runs
     * only the last block.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        SmpLog.i(TAG, "onUpgrade. oldVersion : " + oldVersion + ", newVersion : " + newVersion);
        if (oldVersion < 2) {
            try {
                db.execSQL("ALTER TABLE " + DBContract.Tables.ACK + " ADD COLUMN " + DBContract.AckColumns.ERROR_CODE + " TEXT;");
                db.execSQL("ALTER TABLE " + DBContract.Tables.ACK + " ADD COLUMN " + DBContract.AckColumns.ERROR_MSG + " TEXT;");
            } catch (Exception e) {
                SmpLog.e(TAG, "upgrade db fail. " + e.toString());
                throw e;
            }
        }

        // If one ALTER fails, the whole upgrade is rolled back and retried on the next open.
        if (oldVersion < 3) {
            try {
                db.execSQL("ALTER TABLE " + DBContract.Tables.MARKETING + " ADD COLUMN " + DBContract.MarketingColumns.IS_LANDING_REDIRECTED + " INTEGER;");
                db.execSQL("ALTER TABLE " + DBContract.Tables.FEEDBACK + " ADD COLUMN " + DBContract.FeedbackColumns.IS_APP_UPDATE_FEEDBACK_ADDED + " INTEGER;");
                db.execSQL("ALTER TABLE " + DBContract.Tables.FEEDBACK + " ADD COLUMN " + DBContract.FeedbackColumns.IS_REBOOT_FEEDBACK_ADDED + " INTEGER;");
                db.execSQL(DBContract.CREATE_TABLE_EXTERNAL_FEEDBACK);
            } catch (Exception e) {
                SmpLog.e(TAG, "upgrade db fail. " + e.toString());
                throw e;
            }
        }

        if (oldVersion < 4) {
            try {
                db.execSQL(DBContract.CREATE_TABLE_REFERRER);
            } catch (Exception e) {
                SmpLog.e(TAG, "upgrade db fail. " + e.toString());
                throw e;
            }
        }
    }
}
