/*
 * Moves settings out of a separate ppmt.db file. onCreate is empty, so a new file yields nothing
 * to read; only an existing file below version 3 runs onUpgrade, which decodes type cs rows from
 * update_data and routes bAgreement to the opt-in preference and every other pair to
 * DBHandler.setAppFilter.
 */
package com.samsung.android.sdk.smp.common.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.samsung.android.sdk.smp.common.preference.PrefManager;
import com.samsung.android.sdk.smp.common.util.SecurityUtil;
import com.samsung.android.sdk.smp.common.util.SmpLog;

class PpmtDBHelper extends SQLiteOpenHelper {
    private static final String TAG = "PpmtDBHelper";
    private final Context context;

    PpmtDBHelper(Context context) {
        super(context, "ppmt.db", null, 3);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {   // migrate ppmt data into the opt-in preference and app filters
        SmpLog.d(TAG, "migrate ppmt data");
        Cursor c = null;
        DBHandler handler = DBHandler.open(context);
        try {
            if (context != null) {
                c = db.query("update_data", new String[]{"key", "value"}, "type=?", new String[]{"cs"}, null, null, null);
                while (c.moveToNext()) {
                    String k = SecurityUtil.decode(context, c.getString(0));
                    String v = SecurityUtil.decode(context, c.getString(1));
                    // Rows with an empty decoded key or value are skipped; for bAgreement only the
                    // exact text true turns opt-in on.
                    if (!TextUtils.isEmpty(k) && !TextUtils.isEmpty(v)) {
                        if ("bAgreement".equals(k)) {
                            PrefManager.getInstance(context).setOptIn("true".equals(v));
                        } else {
                            if (handler != null) {
                                handler.setAppFilter(k, v);
                            }
                        }
                    }
                }
            }
        } catch (SQLException e) {
            SmpLog.e(TAG, e.toString());
        } finally {
            if (c != null) {
                c.close();
            }

            if (handler != null) {
                handler.close();
            }
        }
    }
}
