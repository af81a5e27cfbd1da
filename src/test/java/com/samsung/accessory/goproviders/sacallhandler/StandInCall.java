package com.samsung.accessory.goproviders.sacallhandler;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelecomManager;

/**
 * Stand-in for the phone's telephony (absent here): a call rings, is answered or ends as
 * Robolectric's TelephonyManager reports it. The platform call (TelecomManager) answers, ends or
 * silences it as the phone would; a call that rings out is written to the call log (a stand-in of
 * the phone's call log provider) as missed. Each step prints "[call] ...".
 */
public class StandInCall {
    private static Context sContext;
    private static String sNumber;
    private static int sState = TelephonyManager.CALL_STATE_IDLE;

    /** A call from number rings. */
    public static void ring(Context context, String number) {
        sContext = context;
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        sNumber = number;
        setState(TelephonyManager.CALL_STATE_RINGING);
    }

    /** The caller gives up: the call rang out and is logged as missed. */
    public static void ringOut() {
        if (sState == TelephonyManager.CALL_STATE_RINGING) {
            ContentValues missed = new ContentValues();
            missed.put(CallLog.Calls.NUMBER, sNumber);
            missed.put(CallLog.Calls.DATE, System.currentTimeMillis());
            missed.put(CallLog.Calls.TYPE, CallLog.Calls.MISSED_TYPE);
            missed.put(CallLog.Calls.NEW, 1);
            sContext.getContentResolver().insert(CallLog.Calls.CONTENT_URI, missed);
            print("missed call from " + sNumber);
        }
        setState(TelephonyManager.CALL_STATE_IDLE);
    }

    public static int getState() {
        return sState;
    }

    private static void setState(int state) {
        sState = state;
        print(state == TelephonyManager.CALL_STATE_RINGING ? "ringing " + sNumber
                : state == TelephonyManager.CALL_STATE_OFFHOOK ? "answered" : "ended");
        shadowOf(sContext.getSystemService(TelephonyManager.class)).setCallState(state, sNumber);
    }

    private static void print(String line) {
        System.out.println("[call] " + line);
    }

    /** The platform's call control moves the stand-in call. */
    @Implements(TelecomManager.class)
    public static class ShadowCalls extends ShadowTelecomManager {
        @Implementation
        protected void acceptRingingCall() {
            if (sState == TelephonyManager.CALL_STATE_RINGING) {
                setState(TelephonyManager.CALL_STATE_OFFHOOK);
            }
        }

        @Implementation
        public boolean endCall() {
            if (sState == TelephonyManager.CALL_STATE_IDLE) {
                return false;
            }
            setState(TelephonyManager.CALL_STATE_IDLE);
            return true;
        }

        @Implementation
        protected void silenceRinger() {
            print("ringer silenced");
        }
    }

    /** The phone's call log: its calls table, in memory. */
    public static class CallLogProvider extends ContentProvider {
        private SQLiteDatabase mDb;

        @Override
        public boolean onCreate() {
            mDb = SQLiteDatabase.create(null);
            mDb.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, date INTEGER, name TEXT, new INTEGER, type INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return mDb.query("calls", projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            long id = mDb.insert("calls", null, values);
            getContext().getContentResolver().notifyChange(uri, null);
            return Uri.withAppendedPath(uri, String.valueOf(id));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            int count = mDb.update("calls", values, selection, selectionArgs);
            getContext().getContentResolver().notifyChange(uri, null);
            return count;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return mDb.delete("calls", selection, selectionArgs);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
