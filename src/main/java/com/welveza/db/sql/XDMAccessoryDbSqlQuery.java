package com.welveza.db.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welveza.db.file.XDBAccessoryInfo;
import com.welveza.db.file.XDBUserDBException;
import com.sec.android.fotaprovider.FotaProviderApplication;

/**
 * Reads and writes the accessory row (the watch) of the DM database.
 */
public class XDMAccessoryDbSqlQuery {

    public static XDBAccessoryInfo xdmAccessoryDbSqlFetchRow() throws XDBUserDBException {
        SQLiteDatabase db = FotaProviderApplication.xdmDbGetReadableDatabase();
        if (db == null) {
            throw new XDBUserDBException("database not available");
        }
        Cursor cursor = null;
        try {
            cursor = db.query(XDMDbHelper.TABLE_ACCESSORY, null, "rowid=?", new String[] {"1"}, null, null, null);
            if (!cursor.moveToFirst()) {
                return null;
            }
            XDBAccessoryInfo info = new XDBAccessoryInfo();
            info.m_deviceid = cursor.getString(cursor.getColumnIndexOrThrow("deviceid"));
            info.m_cc = cursor.getString(cursor.getColumnIndexOrThrow("cc"));
            info.m_model = cursor.getString(cursor.getColumnIndexOrThrow("model"));
            info.m_devicename = cursor.getString(cursor.getColumnIndexOrThrow("devicename"));
            info.m_fwversion = cursor.getString(cursor.getColumnIndexOrThrow("fwversion"));
            info.m_hwversion = cursor.getString(cursor.getColumnIndexOrThrow("hwversion"));
            info.m_un = cursor.getString(cursor.getColumnIndexOrThrow("un"));
            info.m_sn = cursor.getString(cursor.getColumnIndexOrThrow("sn"));
            info.m_mcc = cursor.getString(cursor.getColumnIndexOrThrow("mcc"));
            info.m_pushtype = cursor.getString(cursor.getColumnIndexOrThrow("pushtype"));
            info.m_status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
            return info;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            FotaProviderApplication.xdmDbCloseSQLiteDatabase(db);
        }
    }

    public static void xdmAccessoryDbSqlUpdateRow(long rowId, XDBAccessoryInfo info) throws XDBUserDBException {
        SQLiteDatabase db = FotaProviderApplication.xdmDbGetWritableDatabase();
        if (db == null) {
            throw new XDBUserDBException("database not available");
        }
        ContentValues values = new ContentValues();
        values.put("deviceid", info.m_deviceid);
        values.put("cc", info.m_cc);
        values.put("model", info.m_model);
        values.put("devicename", info.m_devicename);
        values.put("fwversion", info.m_fwversion);
        values.put("hwversion", info.m_hwversion);
        values.put("un", info.m_un);
        values.put("sn", info.m_sn);
        values.put("mcc", info.m_mcc);
        values.put("pushtype", info.m_pushtype);
        values.put("status", info.m_status);
        try {
            db.update(XDMDbHelper.TABLE_ACCESSORY, values, "rowid=?", new String[] {String.valueOf(rowId)});
        } finally {
            FotaProviderApplication.xdmDbCloseSQLiteDatabase(db);
        }
    }
}
