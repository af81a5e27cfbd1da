package com.samsung.accessory.goproviders.samusictransfer.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.samsung.accessory.goproviders.samusictransfer.utils.MusicContents;

/**
 * The tracks of the current send and their status (MusicContents.MusicTransfer.CONTENT_URI), kept
 * in music_transfer.db; a change tells the list that shows them.
 */
public class MusicTransferProvider extends ContentProvider {
    private static final String TABLE = "music_transfer";

    @Override
    public boolean onCreate() {
        return true;
    }

    private SQLiteDatabase db() {
        return MusicTransferDBHelper.getInstance(getContext()).getWritableDatabase();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = db().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), MusicContents.MusicTransfer.CONTENT_URI);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db().insert(TABLE, null, values);
        notifyChange();
        return ContentUris.withAppendedId(MusicContents.MusicTransfer.CONTENT_URI, id);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (ContentValues value : values) {
                db.insert(TABLE, null, value);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyChange();
        return values.length;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = db().delete(TABLE, selection, selectionArgs);
        notifyChange();
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = db().update(TABLE, values, selection, selectionArgs);
        notifyChange();
        return count;
    }

    private void notifyChange() {
        getContext().getContentResolver().notifyChange(MusicContents.MusicTransfer.CONTENT_URI, null);
    }
}
