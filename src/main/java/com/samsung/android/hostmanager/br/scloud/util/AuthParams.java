/*
 * Holds a user id, an access token and a device id derived from the connected device serial, and
 * turns them into the query parameter map for cloud requests. Both argument constructors read the
 * serial through getGearSerial and hash it in generateDeviceId before they set either flag. A
 * null, empty or "Unknown" serial makes them throw IllegalArgumentException. isDeviceSerialValid
 * applies the same serial test without throwing, so callers can check the serial before
 * constructing.
 */
package com.samsung.android.hostmanager.br.scloud.util;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.hostmanager.utils.Log;

import java.util.HashMap;
import java.util.Map;

public class AuthParams {
    private static final String TAG = AuthParams.class.getSimpleName();

    /**
     * params() returns null unless both flags are true, and only the two argument constructors set
     * them.
     */
    public boolean isNoError = false;
    public boolean isInitialized = false;

    private String mUserId = null;
    private String mToken = null;
    private String mPhoneID = null;

    /**
     * Leaves both flags false, so params() on this instance returns null.
     */
    public AuthParams() {
        isInitialized = false;
    }

    public AuthParams(Bundle data, Context context) throws IllegalArgumentException {
        mUserId = data.getString("user_id");
        mToken = data.getString("access_token");

        // An invalid serial throws here before the flags are set, so no instance is created.
        mPhoneID = generateDeviceId(getGearSerial(context));

        isInitialized = true;
        isNoError = true;
    }

    // The second argument is not used.
    public AuthParams(String token, String unused, String userId, Context context) throws IllegalArgumentException {
        mToken = token;
        mUserId = userId;

        mPhoneID = generateDeviceId(getGearSerial(context));

        isInitialized = true;
        isNoError = true;
    }

    public static boolean isDeviceSerialValid(Context context){
        String deviceSerial = getGearSerial(context);
        boolean isValid = !(deviceSerial == null || deviceSerial.isEmpty() || "Unknown".equalsIgnoreCase(deviceSerial));
        Log.d(TAG,"isDeviceSerialValid " +isValid + " serial: " + deviceSerial);
        return isValid;
    }

    public String phoneId(){
        return mPhoneID;
    }

    /**
     * Builds a new map on each call; uid or access_token is null when the bundle lacked that key.
     */
    public Map<String, String> params(){
        if (!isInitialized || !isNoError) {
            return null;
        }

        Map<String, String> map = new HashMap<>();
        map.put("uid",mUserId);
        map.put("access_token",mToken);
        map.put("cid","YOUR_CLIENT_ID");
        map.put("device_id",mPhoneID);
        return map;
    }

    /**
     * From API 23 the serial is read through the project's Settings provider, and below that from
     * the platform system settings; any exception is logged and yields null, which
     * generateDeviceId then rejects.
     */
    private static String getGearSerial(Context mContext){
        String currentGearSerial = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                currentGearSerial = Settings.System.getString(mContext, "wmanager_connected_gear_serial");
            else
                currentGearSerial = android.provider.Settings.System.getString(mContext.getContentResolver(), "wmanager_connected_gear_serial");
            Log.d(TAG,"currentGearSerial " + currentGearSerial);
        } catch (android.provider.Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }catch (Exception e){
            Log.e(TAG,"exception in getGearSerial()",e);
        }
        return currentGearSerial;
    }

    private static String generateDeviceId(String deviceSerial) throws IllegalArgumentException {

        Log.d(TAG,"deviceSerial " + deviceSerial);
        if (deviceSerial == null || deviceSerial.isEmpty() || "Unknown".equalsIgnoreCase(deviceSerial))
            throw new IllegalArgumentException("Gear serial is wrong " + deviceSerial);

        // Passes the serial's characters and the bytes of a fixed constant string to
        // HashUtil.PBKDF2Encode; the result becomes the device_id parameter.
        String deviceID  = HashUtil.PBKDF2Encode(deviceSerial.toCharArray(), "LINDOR".getBytes());
        Log.d(TAG,"dev id " + deviceID);
        return deviceID;
    }
}
