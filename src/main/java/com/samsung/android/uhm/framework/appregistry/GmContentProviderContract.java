package com.samsung.android.uhm.framework.appregistry;

import android.content.ContentValues;
import android.content.Context;

/**
 * The host app's device registry (its provider, RegistryDbManagerWithProvider.DEVICE_URI) as the
 * watch's plug-in writes it; while the host app is absent nothing is written.
 */
public class GmContentProviderContract {
    public static class Gears {
        public static final String ESIM_STATUS = "esim_status";
        public static final String ESIM_PROFILE_STATUS = "esim_profile_status";

        /** The watch's eSIM state in the registry; the number of rows written. */
        public static int updateESIMStatus(Context context, String deviceId, int status, int profileStatus) {
            ContentValues values = new ContentValues();
            values.put(ESIM_STATUS, status);
            values.put(ESIM_PROFILE_STATUS, profileStatus);
            try {
                return context.getContentResolver().update(RegistryDbManagerWithProvider.DEVICE_URI, values,
                        RegistryDbManagerWithProvider.DEVICE_BT_ID + "=?", new String[]{deviceId});
            } catch (SecurityException | IllegalArgumentException e) {
                android.util.Log.e("GmContentProviderContract", "updateESIMStatus() " + e);
                return 0;
            }
        }
    }
}
