package com.welveza.db.file;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welveza.db.sql.XDMDbHelper;
import com.welveza.db.sql.XDMDbSqlQuery;
import com.sec.android.fotaprovider.FotaProviderApplication;
import com.sec.android.fotaprovider.common.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The DM server profiles and the index of the one in use.
 */
public class XDBProfileListAdp {

    public static int xdbGetProfileIndex() {
        return XDMDbSqlQuery.xdmDbSqlGetFumoInt("profileindex");
    }

    public static void xdbSetProfileIndex(int index) {
        XDMDbSqlQuery.xdmDbSqlSetFumo("profileindex", index);
    }

    public static String[] xdbGetProfileName() {
        List<String> names = new ArrayList<>();
        for (String[] profile : xdbGetProfiles()) {
            names.add(profile[0]);
        }
        return names.toArray(new String[0]);
    }

    /**
     * name, server URL, server IP and auth type of the profile at index, or null.
     */
    public static String[] xdbGetProfile(int index) {
        List<String[]> profiles = xdbGetProfiles();
        return index >= 0 && index < profiles.size() ? profiles.get(index) : null;
    }

    private static List<String[]> xdbGetProfiles() {
        List<String[]> profiles = new ArrayList<>();
        SQLiteDatabase db = FotaProviderApplication.xdmDbGetReadableDatabase();
        if (db == null) {
            return profiles;
        }
        Cursor cursor = null;
        try {
            cursor = db.query(XDMDbHelper.TABLE_PROFILE, new String[] {"name", "serverurl", "serverip", "authtype"},
                    null, null, null, null, "_id");
            while (cursor.moveToNext()) {
                profiles.add(new String[] {cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)});
            }
        } catch (Exception e) {
            Log.E(e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            FotaProviderApplication.xdmDbCloseSQLiteDatabase(db);
        }
        return profiles;
    }
}
