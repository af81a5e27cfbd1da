/*
 * Reads and writes single values through the push service's content provider, with one URI path
 * per value, and manages the device-id app filter. queryValueFromSps reads the column named after
 * the path from the first row and returns null on any failure. updateToSps calls update on the
 * same kind of URI and returns 0 on failure. getSpsPolicy parses the queried string as a JSON
 * object, and setDeviceIdAppFilter stores the id under the p_deviceId filter key before recording
 * in preferences that a random id was generated.
 */
package com.samsung.android.sdk.smp.spsclient;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.samsung.android.sdk.smp.SmpAppFilter;
import com.samsung.android.sdk.smp.common.preference.PrefManager;
import com.samsung.android.sdk.smp.common.util.SmpLog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SpsUtil {
    private final static String TAG = SpsUtil.class.getSimpleName();
    private static final String AUTHORITY_SPS_PROVIDER = "com.sec.spp.smpc.provider";

    /**
     * Each path also names the column that queryValueFromSps reads from the result.
     */
    private static final String PATH_SPS_POLICY = "spspolicy";
    private static final String PATH_TEST_DEVICE = "testdevice";
    private static final String PATH_APP_CLIENT_INIT = "appclientinit";
    private static final String PATH_DEVICE_ID = "deviceid";
    private static final String APP_FILTER_KEY_DEVICE_ID = "p_deviceId";

    /**
     * Returns null when the value is missing, empty or not a valid JSON object.
     */
    public static JSONObject getSpsPolicy(Context context) {
        String policy = queryValueFromSps(context, PATH_SPS_POLICY);

        if (TextUtils.isEmpty(policy)) {
            return null;
        }

        try {
            JSONObject policyJson = new JSONObject(policy);
            SmpLog.i(TAG, "getSpsPolicy success. policy : " + policy);
            return policyJson;
        } catch (JSONException e) {
            SmpLog.e(TAG, "getSpsPolicy error. " + e.toString());
            return null;
        }
    }

    public static String getTestDeviceName(Context context) {
        return queryValueFromSps(context, PATH_TEST_DEVICE);
    }

    /**
     * Returns the row count that the provider reports, or 0 if the call throws.
     */
    public static int notifyAppClientInit(Context context) {
        return updateToSps(context, PATH_APP_CLIENT_INIT);
    }

    public static String getSeedFromSps(Context context) {
        return queryValueFromSps(context, PATH_DEVICE_ID);
    }

    private static String queryValueFromSps(Context context, String path) {
        Uri contentUri = Uri.parse("content://" + AUTHORITY_SPS_PROVIDER + "/" + path);

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(contentUri, null, null, null, null);

            // Only the first row is read. A null cursor or an empty result is logged and yields
            // null.
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(path);
                // If reading the column throws, the catch below logs it and the method returns
                // null.
                return cursor.getString(index);
            } else {
                SmpLog.e(TAG, "queryValueFromSps error. query fail");
            }

        } catch (Exception e) {
            SmpLog.e(TAG, "queryValueFromSps error. " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    private static int updateToSps(Context context, String path) {
        Uri contentUri = Uri.parse("content://" + AUTHORITY_SPS_PROVIDER + "/" + path);

        try {
            // The call passes no values and no selection.
            return context.getContentResolver().update(contentUri, null, null, null);
        } catch (Exception e) {
            SmpLog.e(TAG, "updateToSps error. " + e.toString());
        }

        return 0;
    }

    public static boolean setDeviceIdAppFilter(Context context, String deviceId) {
        SmpLog.i(TAG, "setDeviceIdAppFilter. deviceId:" + deviceId);

        try {
            SmpAppFilter.set(context, APP_FILTER_KEY_DEVICE_ID, deviceId);
        } catch (Exception e) {
            SmpLog.e(TAG, "setDeviceIdAppFilter error. " + e.toString());
            return false;
        }

        // The flag is set only after the filter write succeeds; on failure, preferences are
        // unchanged and false is returned.
        PrefManager.getInstance(context).setRandomSmpIdGenerated(true);
        return true;
    }

    public static boolean isDeviceIdAppFilterIncluded(Map<String, String> filter) {
        // filter must not be null. The result is true only when the key is present with a
        // non-empty value.
        String deviceId = filter.get(APP_FILTER_KEY_DEVICE_ID);
        return !TextUtils.isEmpty(deviceId);
    }
}
