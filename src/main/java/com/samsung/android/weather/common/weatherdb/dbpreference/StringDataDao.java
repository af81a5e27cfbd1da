/*
 * Reads and writes rows of the preference table through the shared WeatherContentOpenHelper; each
 * row holds a uid, a name, a key and a string value. Rows are matched on key and name together,
 * and the selection args list the key first, then the name, in the same order as the where clause.
 * getDataList, getData, updateData and deleteDataByDataKey log exceptions and return an empty
 * list, null or 0 instead of throwing. insertData has no catch, so its exceptions reach the
 * caller.
 */
package com.samsung.android.weather.common.weatherdb.dbpreference;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import com.samsung.android.weather.common.base.utils.SLog;
import com.samsung.android.weather.common.weatherdb.WeatherContentOpenHelper;

import java.util.ArrayList;
import java.util.List;

class StringDataDao {
    /**
     * Returns every row in the order the database yields them. The list is new and is empty when
     * the helper or database is missing. Rows read before a failure stay in the list, so a failure
     * partway through returns a partial list.
     */
    static List<StringData> getDataList(Context context) {
        SQLiteOpenHelper helper = WeatherContentOpenHelper.getInstance(context);
        List<StringData> dataList = new ArrayList<>();
        if (helper != null) {
            try {
                SQLiteDatabase db = helper.getReadableDatabase();
                SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
                builder.setTables("TABLE_PREFERENCE");

                Cursor cursor = null;
                if (db != null) {
                    // A null projection selects all columns, so each getColumnIndex lookup by name
                    // finds its column.
                    cursor = builder.query(db, null, null, null, null, null, null, null);

                    if (cursor != null) {
                        try {
                            while (cursor.moveToNext()) {
                                dataList.add(new StringData(
                                        cursor.getString(cursor.getColumnIndex("COL_PREFERENCE_UID")),
                                        cursor.getString(cursor.getColumnIndex("COL_PREFERENCE_DATA_NAME")),
                                        cursor.getString(cursor.getColumnIndex("COL_PREFERENCE_DATA_KEY")),
                                        cursor.getString(cursor.getColumnIndex("COL_PREFERENCE_DATA"))));
                            }
                        } catch (Exception e) {
                            SLog.e("", "" + e.getLocalizedMessage());
                        }

                        // The close sits outside the inner try, so the cursor is closed even when
                        // reading a row fails.
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                SLog.e("", "" + e.getLocalizedMessage());
            }
        }
        return dataList;
    }

    /**
     * Returns the matching row, or null when none matches, when the helper or database is missing,
     * or when reading fails. If several rows match, only the first is read. String.valueOf turns a
     * null key or name into the text "null", which is then matched as ordinary text.
     */
    static StringData getData(Context context, String name, String key) {
        SQLiteOpenHelper helper = WeatherContentOpenHelper.getInstance(context);
        StringData data = null;
        if (helper != null) {
            try {
                SQLiteDatabase db = helper.getReadableDatabase();
                SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
                builder.setTables("TABLE_PREFERENCE");

                Cursor cursor = null;
                if (db != null) {
                    cursor = builder.query(db, null,
                            "COL_PREFERENCE_DATA_KEY=? AND COL_PREFERENCE_DATA_NAME=?",
                            new String[]{String.valueOf(key), String.valueOf(name)}, null, null, null, null);

                    if (cursor != null) {
                        try {
                            // an empty result makes getString throw, leaving data null
                            cursor.moveToFirst();
                            data = new StringData(
                                    cursor.getString(cursor.getColumnIndex("COL_PREFERENCE_UID")),
                                    cursor.getString(cursor.getColumnIndex("COL_PREFERENCE_DATA_NAME")),
                                    cursor.getString(cursor.getColumnIndex("COL_PREFERENCE_DATA_KEY")),
                                    cursor.getString(cursor.getColumnIndex("COL_PREFERENCE_DATA")));
                        } catch (Exception e) {
                            SLog.e("", "" + e.getLocalizedMessage());
                        }

                        cursor.close();
                    }
                }
            } catch (Exception e) {
                SLog.e("", "" + e.getLocalizedMessage());
            }
        }
        return data;
    }

    /**
     * Writes uid, name, key and value as one new row and ignores the row id that insert returns. A
     * null helper or database writes nothing.
     */
    static void insertData(Context context, StringData data) {
        SQLiteOpenHelper helper = WeatherContentOpenHelper.getInstance(context);
        if (helper != null) {
            SQLiteDatabase db = helper.getWritableDatabase();
            if (db != null) {
                ContentValues values = new ContentValues();
                values.put("COL_PREFERENCE_UID", data.getUid());
                values.put("COL_PREFERENCE_DATA_NAME", data.getName());
                values.put("COL_PREFERENCE_DATA_KEY", data.getKey());
                values.put("COL_PREFERENCE_DATA", data.getData());
                db.insert("TABLE_PREFERENCE", null, values);
            }
        }
    }

    /**
     * Rewrites the value on every row matching key and name; name and key are set to the same
     * values they are matched on. Returns the number of rows changed, which is 0 when nothing
     * matched or an exception was logged.
     */
    static int updateData(Context context, String name, String key, String data) {
        SQLiteOpenHelper helper = WeatherContentOpenHelper.getInstance(context);
        int count = 0;
        if (helper != null) {
            try {
                SQLiteDatabase db = helper.getWritableDatabase();
                SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
                builder.setTables("TABLE_PREFERENCE");

                if (db != null) {
                    String selection = "COL_PREFERENCE_DATA_KEY=? AND COL_PREFERENCE_DATA_NAME=?";

                    ContentValues values = new ContentValues();
                    values.put("COL_PREFERENCE_DATA_NAME", name);
                    values.put("COL_PREFERENCE_DATA_KEY", key);
                    values.put("COL_PREFERENCE_DATA", data);

                    count = db.update("TABLE_PREFERENCE", values, selection,
                            new String[]{String.valueOf(key), String.valueOf(name)});
                }
            } catch (Exception e) {
                SLog.e("", "" + e.getLocalizedMessage());
            }
        }
        return count;
    }

    /**
     * Removes every row matching both key and name. Returns how many were deleted, which is 0 when
     * none matched, the helper or database is missing, or the delete threw.
     */
    static int deleteDataByDataKey(Context context, String name, String key) {
        SQLiteOpenHelper helper = WeatherContentOpenHelper.getInstance(context);
        int count = 0;
        if (helper != null) {
            try {
                SQLiteDatabase db = helper.getWritableDatabase();
                SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
                builder.setTables("TABLE_PREFERENCE");

                if (db != null) {
                    count = db.delete("TABLE_PREFERENCE",
                            "COL_PREFERENCE_DATA_KEY=? AND COL_PREFERENCE_DATA_NAME=?",
                            new String[]{String.valueOf(key), String.valueOf(name)});
                }
            } catch (Exception e) {
                SLog.e("", "" + e.getLocalizedMessage());
            }
        }
        return count;
    }
}
