/*
 * Returns one fixed error text, whatever error code is passed.
 */
package com.samsung.android.gearoplugin.esim.android;

public class eSIMSetupError {
    public static String getProfileDownloadError(int error) {
        String result_code = "Error type #000";

        return result_code;
    }
}
