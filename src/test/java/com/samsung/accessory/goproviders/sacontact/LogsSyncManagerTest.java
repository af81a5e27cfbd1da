package com.samsung.accessory.goproviders.sacontact;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.samsung.accessory.goproviders.sacontact.sdk.LogsSyncManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogsSyncManagerTest {

    /** Test stand-in of the device's combined log: calls (logtype 100) and messages (200), newest first. */
    public static class DeviceLogs extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "name", "date", "logtype"});
            Object[][] rows = {{5, "Ann", 500L, 100}, {4, "Ann", 400L, 200}, {3, "Bob", 300L, 100},
                    {2, "Bob", 200L, 200}, {1, "Cid", 100L, 100}};
            for (Object[] row : rows) {
                if (!(selection != null && selection.contains("logtype != 200") && row[3].equals(200))) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void logsForTheWatchKeepTheNewestCallsUpToTheirCount() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(DeviceLogs.class, "logs");
        LogsSyncManager manager = new LogsSyncManager(app, true);
        // message logs are not wanted where the contacts app has none; calls are capped
        assertEquals(2, manager.getAllLogs(true, 0, 2, 1).size());
        assertEquals(0, manager.getAllLogs(true, 0, 0, 0).size());
    }
}
