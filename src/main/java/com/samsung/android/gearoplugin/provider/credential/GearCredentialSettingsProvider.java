/*
 * Serves the credential database's settings table through content URIs and hands out file
 * descriptors for files in a per-device folder under the app's files directory. query, insert,
 * update and delete each match the URI against sUriMatcher, take a database from the mHelper built
 * in onCreate, and act on the table named by EventQuery.TABLE; getType and all four throw
 * IllegalArgumentException when the URI does not match. openFile joins getGearOPath with the URI's
 * last path segment and opens the file only after isInsideDirectory accepts the path and the file
 * is found to exist.
 */
package com.samsung.android.gearoplugin.provider.credential;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.provider.credential.GearPluginCredentialDatabaseHelper.EventQuery;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Content provider over the single "settings" table of the credential database, plus access, in
 * the caller's mode, to files under the per-device directory returned by getGearOPath.
 */
public class GearCredentialSettingsProvider extends ContentProvider {
    private static final String TAG = GearCredentialSettingsProvider.class.getSimpleName();

    public static final String AUTHORITY = "com.samsung.android.geargplugin.credential";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + "settings");
    private static final int GEAR_SETTINGS = 1;
    private static final int WIPE_OUT = 100;

    private static final UriMatcher sUriMatcher;
    static {
        // With NO_MATCH as the root code, any URI other than the registered path matches as -1 and
        // lands in each method's default or else branch.
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI(AUTHORITY, "settings", GEAR_SETTINGS);
    }

    /**
     * Set in onCreate, and every data method dereferences it, so those methods depend on the
     * provider having been created first.
     */
    private GearPluginCredentialDatabaseHelper mHelper = null;

    @Override
    public boolean onCreate() {
        Log.d(TAG, "provider oncreate");
        mHelper = new GearPluginCredentialDatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final SQLiteDatabase db = mHelper.getReadableDatabase();
        switch(sUriMatcher.match(uri)) {
        case GEAR_SETTINGS:
            // Group by, having, order and limit are all passed as null, so the sortOrder argument
            // is not applied and rows come back in whatever order SQLite produces.
            return db.query(false, EventQuery.TABLE, projection, selection, selectionArgs, null, null, null, null);
        default:
            throw new IllegalArgumentException("Unsupported Uri: " + uri);
        }
    }

    @Override
    public String getType(Uri uri) {
        switch (sUriMatcher.match(uri)) {
        case GEAR_SETTINGS:
            // The type string returned is just the table name, "settings".
            return EventQuery.TABLE;
        case WIPE_OUT:
            return EventQuery.TABLE + "/" + "wipe_out";
        default:
            throw new IllegalArgumentException("Unsupported Uri: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (sUriMatcher.match(uri) == GEAR_SETTINGS) {
            final SQLiteDatabase db = mHelper.getWritableDatabase();
            long id = db.insert(EventQuery.TABLE, null, values);
            return ContentUris.withAppendedId(uri, id);
        } else {
            throw new IllegalArgumentException("Unsupported Uri for insertion: " + uri);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = mHelper.getWritableDatabase();
        int count = 0;
        switch (sUriMatcher.match(uri)) {
        case GEAR_SETTINGS:
            count = db.delete(EventQuery.TABLE, selection, selectionArgs);
            break;
        case WIPE_OUT:
            db.delete(EventQuery.TABLE, null, null);
            break;
        default:
            throw new IllegalArgumentException("Unsupported Uri for delete: " + uri);
        }

        // Observers of the caller's URI are told of the change only when at least one row was
        // removed.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = mHelper.getWritableDatabase();
        if (sUriMatcher.match(uri) == GEAR_SETTINGS) {
            // Returns the number of rows changed, and unlike delete it sends no change
            // notification.
            return db.update(EventQuery.TABLE, values, selection, selectionArgs);
        } else {
            throw new IllegalArgumentException("Unsupported Uri: " + uri);
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Log.i(TAG, "openFile uri: " + uri + ", mode: " + mode);
        String ownPath = getGearOPath(HostManagerApplication.getAppContext());
        String fileName = uri.getLastPathSegment();
        // For a URI ending in "key.bin" this becomes <filesDir>/<address path>/key.bin.
        String path = (ownPath + File.separator + fileName);
        Log.d(TAG," file name from the lastpathsegment:: "+fileName +" filepath:: "+path);
        File privateFile = new File(path);
        // Because the containment test uses canonical paths, a last segment of ".." resolves to
        // the files directory itself and is refused here.
        if (!isInsideDirectory(new File(ownPath), privateFile)) {
            throw new FileNotFoundException("No files supported by provider at " + uri);
        }
        // Checking existence first means even a write or create mode cannot bring a new file into
        // being through this provider.
        if (!privateFile.exists()) {
            throw new FileNotFoundException("No files supported by provider at " + uri);
        }
        Log.d(TAG, "file exists");
        // The file is opened in the mode the caller asked for.
        return ParcelFileDescriptor.open(privateFile, ParcelFileDescriptor.parseMode(mode));
    }

    /**
     * Resolves both paths canonically, collapsing "." and "..", and appends a separator to the
     * base so that a sibling such as …/abc2 does not pass as being inside …/abc. If either path
     * cannot be resolved, the file is treated as outside.
     */
    private static boolean isInsideDirectory(File baseDir, File file) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            Log.e(TAG, "failed to resolve file path: " + e);
            return false;
        }
    }

    public static String getGearOPath(final Context context) {
        // Built from the files directory plus the segment returned by
        // HostManagerUtils.getAddressPath. Nothing here creates the directory.
        String ownPath = context.getFilesDir().getAbsolutePath() + File.separator + HostManagerUtils.getAddressPath(context, true);
        Log.d(TAG, "file path: " + ownPath);
        return ownPath;
    }
}
