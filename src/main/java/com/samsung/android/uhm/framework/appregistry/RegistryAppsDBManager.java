package com.samsung.android.uhm.framework.appregistry;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.android.gearoplugin.util.Log;

/**
 * The host app's registry of plug-in apps through its content provider; with the host app absent,
 * nothing is registered.
 */
public class RegistryAppsDBManager {
    private static final String TAG = RegistryAppsDBManager.class.getSimpleName();
    public static final Uri APPS_URI = Uri.parse("content://com.samsung.android.uhm.provider/apps");
    public static final String PACKAGE_NAME = "package_name";
    public static final String UPDATE_CANCEL_COUNT = "update_cancel_count";

    /** How often the user declined this app's update, 0 when unknown. */
    public int queryAppUpdateCancelCount(String packageName, Context context) {
        try (Cursor c = context.getContentResolver().query(APPS_URI, new String[]{UPDATE_CANCEL_COUNT},
                PACKAGE_NAME + "=?", new String[]{packageName}, null)) {
            if (c != null && c.moveToFirst()) {
                return c.getInt(0);
            }
        } catch (SecurityException | IllegalArgumentException e) {
            Log.e(TAG, "queryAppUpdateCancelCount() " + e);
        }
        return 0;
    }
}
