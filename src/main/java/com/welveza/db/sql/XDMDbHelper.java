package com.welveza.db.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.samsung.android.fotaprovider.util.FotaProviderUtil;

/**
 * The DM client's database: one FUMO row (session state, download descriptor values, result),
 * one accessory row (the watch being updated) and the list of DM server profiles, which starts
 * with the server the settings name.
 */
public class XDMDbHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "fotaprovider.db";
    private static final int DATABASE_VERSION = 1;

    public static final String TABLE_FUMO = "fumo";
    public static final String TABLE_ACCESSORY = "accessory";
    public static final String TABLE_PROFILE = "profile";

    private final Context mContext;

    public XDMDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_FUMO + " (rowid INTEGER PRIMARY KEY, status INTEGER DEFAULT 0,"
                + " initiatedtype INTEGER DEFAULT 0, notisavestate INTEGER DEFAULT 0, optionalupdate INTEGER DEFAULT 0,"
                + " uimode INTEGER DEFAULT 0, postponestatus INTEGER DEFAULT 0, wifiautodownload INTEGER DEFAULT 0,"
                + " objectsize INTEGER DEFAULT 0, objecturi TEXT DEFAULT '', ddurl TEXT DEFAULT '',"
                + " installnotifyuri TEXT DEFAULT '', description TEXT DEFAULT '', correlator TEXT DEFAULT '',"
                + " resultcode TEXT DEFAULT '', firmwarefile TEXT DEFAULT '', profileindex INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE " + TABLE_ACCESSORY + " (rowid INTEGER PRIMARY KEY, deviceid TEXT DEFAULT '',"
                + " cc TEXT DEFAULT '', model TEXT DEFAULT '', devicename TEXT DEFAULT '', fwversion TEXT DEFAULT '',"
                + " hwversion TEXT DEFAULT '', un TEXT DEFAULT '', sn TEXT DEFAULT '', mcc TEXT DEFAULT '',"
                + " pushtype TEXT DEFAULT '', status INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE " + TABLE_PROFILE + " (_id INTEGER PRIMARY KEY, name TEXT, serverurl TEXT,"
                + " serverip TEXT, authtype INTEGER DEFAULT 0)");
        ContentValues row = new ContentValues();
        row.put("rowid", 1);
        db.insert(TABLE_FUMO, null, row);
        db.insert(TABLE_ACCESSORY, null, row);
        // the default profile: the DM server the settings name
        String serverUrl = FotaProviderUtil.getDmServerUrl(mContext);
        ContentValues profile = new ContentValues();
        profile.put("name", "Default");
        profile.put("serverurl", serverUrl);
        profile.put("serverip", Uri.parse(serverUrl).getHost());
        db.insert(TABLE_PROFILE, null, profile);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FUMO);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ACCESSORY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PROFILE);
        onCreate(db);
    }
}
