/*
 * Returns the device model name from Build.MODEL, with the first "SAMSUNG-" prefix removed. When
 * the model equals one specific value, the name is read from a system file instead. That read
 * returns an empty string on any failure.
 */
package com.samsung.android.gearoplugin.util;

import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class StubCommon {

    public static String TAG = StubCommon.class.getSimpleName();
    public static final int invalidValue = -1;

    public static String getModelName() {
        String result = android.os.Build.MODEL;

        if ("OMAP_SS".equals(result)) {
            result = readModelCMCC();
        } else {
            // replaceFirst takes a regex, but "SAMSUNG-" has no metacharacters, so only the first
            // literal match is removed. For example, "SAMSUNG-SM-X" becomes "SM-X".
            result = result.replaceFirst("SAMSUNG-", "");
        }
        return result;
    }

    /**
     * Reads at most 128 bytes in a single read call and decodes them with the platform default
     * charset, keeping any trailing newline. It returns "" when the path is not a regular file,
     * cannot be opened, is empty, or fails to read.
     */
    private static String readModelCMCC() {
        String model = "";
        String modelFileName = "/system/version";
        int length = invalidValue;

        File modelFile = new File(modelFileName);
        if (modelFile.isFile()) {

            byte[] modelBytes = new byte[128];

            InputStream io = null;

            try {
                io = new FileInputStream(modelFile);
            } catch (FileNotFoundException e) {
                Log.i(TAG, "Util::readModelCMCC::File not found");
            }

            // If opening failed, io is still null, so length stays at invalidValue (-1) and model
            // stays "".
            try {
                if (io != null) {
                    length = io.read(modelBytes);
                }

                if (length > 0) {
                    model = new String(modelBytes, 0, length);
                }
            } catch (IOException e) {
                Log.i(TAG, "Util::readModelCMCC::" + e.getMessage());
            } finally {
                if (io != null) {
                    try {
                        io.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return model;
    }
}
