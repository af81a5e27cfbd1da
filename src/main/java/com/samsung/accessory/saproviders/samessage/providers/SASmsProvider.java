package com.samsung.accessory.saproviders.samessage.providers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.samsung.accessory.saproviders.samessage.db.SAAccessoryDbHelper;

/**
 * The messages the watch asked to send, by type ("sms" or "mms" table of SAAccessory.db).
 */
public class SASmsProvider {
    private final SAAccessoryDbHelper mDbHelper;

    public SASmsProvider(Context context) {
        mDbHelper = SAAccessoryDbHelper.getInstance(context);
    }

    public long insert(String type, ContentValues values) {
        return mDbHelper.getWritableDatabase().insert(type, null, values);
    }

    public Cursor query(String type, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return mDbHelper.getReadableDatabase().query(type, projection, selection, selectionArgs, null, null, sortOrder);
    }

    public int update(String type, ContentValues values, String where, String[] whereArgs) {
        return mDbHelper.getWritableDatabase().update(type, values, where, whereArgs);
    }

    public int delete(String type, String where) {
        return mDbHelper.getWritableDatabase().delete(type, where, null);
    }

    /**
     * The send request with this draft id, with its "type"; null when there is none.
     */
    public ContentValues getSendDataInfoByDraftId(String draftId) {
        for (String type : new String[]{"sms", "mms"}) {
            try (Cursor cursor = query(type, null, "draftId = ?", new String[]{draftId}, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, values);
                    values.put("type", type);
                    return values;
                }
            }
        }
        return null;
    }
}
