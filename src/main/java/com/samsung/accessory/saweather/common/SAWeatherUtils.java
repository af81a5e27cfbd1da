/*
 * Static checks that classify the connected peer by its Bluetooth device name and the running app
 * by its package name. Name lookups that fail count as unknown and are not treated as errors.
 */
package com.samsung.accessory.saweather.common;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.weather.infrastructure.debug.SLog;

public class SAWeatherUtils {
    private static final String MODEL_NAME_FIT_e_old = "Galaxy Fit e";
    /**
     * Two spellings of the e-variant name are kept, and a match on either one counts.
     */
    private static final String MODEL_NAME_FIT_e = "Galaxy Fit\u24D4";

    private static final String MODEL_NAME_FIT = "Galaxy Fit";

    /**
     * Returns null when the name is not known or reading it throws.
     */
    private static String getDeviceName(BluetoothDevice bluetoothDevice) {
        // Any exception from getName, for example a missing Bluetooth permission, is logged, and
        // null is returned.
        String deviceName = null;
        try {
            deviceName = bluetoothDevice.getName();
        } catch (Exception e) {
            SLog.w("", "getDeviceName() : " + e.getMessage());
        }
        return deviceName;
    }

    /**
     * A null agent counts as lite (true), while a name that cannot be read counts as not lite
     * (false).
     */
    public static boolean isModenLite(SAPeerAgent peerAgent) {
        boolean isModenLite = false;
        if (peerAgent == null) {
            return true;
        }
        String address = peerAgent.getAccessory().getAddress();
        BluetoothDevice remoteDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        String deviceName = getDeviceName(remoteDevice);
        SLog.d("", "device name : " +  deviceName);
        if (deviceName == null) {
            return isModenLite;
        }
        // The e-variant names are tested first because "Galaxy Fit e" also contains "Galaxy Fit";
        // with the checks in the other order, that device would fall into the plain branch.
        if (deviceName.contains(MODEL_NAME_FIT_e) ||
                deviceName.contains(MODEL_NAME_FIT_e_old)) {
            isModenLite = true;
            SLog.d("","isModenLite : true");
        } else if (deviceName.contains(MODEL_NAME_FIT)) {
            isModenLite = false;
        }
        return isModenLite;
    }

    public static boolean isGearFit(Context context){
        if(context == null){
            return false;
        }
        boolean result = false;
        String packageName = context.getPackageName();
        // The check is an exact package-name comparison, so the result depends on which host app
        // the code is running in.
        if("com.samsung.android.gearfit2plugin".equals(packageName)){
            result = true;
        }

        return result;
    }

    public static boolean isGearModen(Context context){
        if(context == null){
            return false;
        }
        boolean result = false;
        String packageName = context.getPackageName();
        if("com.samsung.android.modenplugin".equals(packageName)){
            result = true;
        }

        return result;
    }


}
