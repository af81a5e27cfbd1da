package com.samsung.accessory.saproviders.sareminder;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.samsung.accessory.saproviders.sareminder.utils.SALog;
import com.samsung.android.gearoplugin.Manifest;
import com.samsung.android.sdk.accessory.SAAgentV2;

/**
 * The door of the reminder app into this plug-in: its call(action, arg, extras), e.g.
 * DEVICE_DATA_RECEIVED with msgId, json_file_uri and sequence_number, is handed to
 * SAReminderProviderImpl.onStartCommand. The reminder app holds READ/WRITE_SAREMINDER, this
 * provider's permissions.
 */
public class SAReminderProvider extends ContentProvider {
    private static final String TAG = "SAReminderProvider";

    /**
     * The version of this interface that the reminder app declares in its meta-data; 0 when it
     * declares none or is absent.
     */
    public static int getReminderInterfaceVersion(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    SAReminderConstants.REMINDER_PACKAGE_NAME, PackageManager.GET_META_DATA);
            return appInfo.metaData != null ? appInfo.metaData.getInt("com.samsung.android.app.reminder.gearInterfaceVersion") : 0;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        SALog.i(TAG, "call: " + method);
        // Android leaves call() to the provider: it writes to the watch, so it asks for WRITE_SAREMINDER
        getContext().enforceCallingOrSelfPermission(Manifest.permission.WRITE_SAREMINDER, TAG);
        final Bundle bundle = extras != null ? new Bundle(extras) : new Bundle();
        if (!bundle.containsKey("action")) {
            bundle.putString("action", method);
        }
        SAAgentV2.requestAgent(getContext(), SAReminderProviderImpl.class.getName(), new SAAgentV2.RequestAgentCallback() {
            @Override
            public void onAgentAvailable(SAAgentV2 agent) {
                ((SAReminderProviderImpl) agent).onStartCommand(bundle);
            }

            @Override
            public void onError(int errorCode, String message) {
                SALog.e(TAG, "requestAgent error: " + errorCode + " " + message);
            }
        });
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
