package com.welveza.db.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sec.android.fotaprovider.FotaProviderApplication;
import com.sec.android.fotaprovider.common.Log;

/**
 * Reads and writes the single FUMO row of the DM database, one column at a time.
 */
public class XDMDbSqlQuery {

    public static int xdmDbsqlGetFUMOStatus() {
        return xdmDbSqlGetFumoInt("status");
    }

    public static int xdmdbsqlGetFumoInitType() {
        return xdmDbSqlGetFumoInt("initiatedtype");
    }

    public static int xdmdbsqlGetNotiSaveState() {
        return xdmDbSqlGetFumoInt("notisavestate");
    }

    public static int xdmDbSqlGetFumoInt(String column) {
        String value = xdmDbSqlGetFumoString(column);
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static long xdmDbSqlGetFumoLong(String column) {
        String value = xdmDbSqlGetFumoString(column);
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String xdmDbSqlGetFumoString(String column) {
        SQLiteDatabase db = FotaProviderApplication.xdmDbGetReadableDatabase();
        if (db == null) {
            return null;
        }
        String value = null;
        Cursor cursor = null;
        try {
            cursor = db.query(XDMDbHelper.TABLE_FUMO, new String[] {column}, "rowid=?", new String[] {"1"}, null, null, null);
            if (cursor.moveToFirst()) {
                value = cursor.getString(0);
            }
        } catch (Exception e) {
            Log.E(e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            FotaProviderApplication.xdmDbCloseSQLiteDatabase(db);
        }
        return value;
    }

    public static void xdmDbSqlSetFumo(ContentValues values) {
        SQLiteDatabase db = FotaProviderApplication.xdmDbGetWritableDatabase();
        if (db == null) {
            return;
        }
        try {
            db.update(XDMDbHelper.TABLE_FUMO, values, "rowid=?", new String[] {"1"});
        } catch (Exception e) {
            Log.E(e.toString());
        } finally {
            FotaProviderApplication.xdmDbCloseSQLiteDatabase(db);
        }
    }

    public static void xdmDbSqlSetFumo(String column, Object value) {
        ContentValues values = new ContentValues();
        values.put(column, String.valueOf(value));
        xdmDbSqlSetFumo(values);
    }
}
