/*
 * Builds path strings for campaign resources under the app's internal files directory. The layout
 * is a shared ppmt root, then one folder per campaign id, then an img folder and a txt/text.txt
 * file inside that folder. Each method only joins strings and creates nothing on disk. A null
 * context, or an empty campaign id where one is taken, yields null.
 */
package com.samsung.android.sdk.smp.common.util;

import android.content.Context;
import android.text.TextUtils;

public class FilePathUtil {

    private static final String RESOURCE_PATH = "/ppmt";

    /**
     * Folder structure for resource download
     * /pkg_name/ppmt
     * /pkg_name/ppmt/campaignId/img
     * /pkg_name/ppmt/campaignId/txt/text.txt
     */

    private static final String RES_TEXT_PATH = "/txt";
    private static final String RES_TEXT_FILENAME = "text.txt";

    private static final String RES_IMAGE_PATH = "/img";

    public static String getResDirectory(Context context) {
        if (context == null) {
            return null;
        }
        return context.getApplicationContext().getFilesDir().getPath() + RESOURCE_PATH;
    }

    public static String getResDirectory(Context context, String campaignId) {
        if (context == null || TextUtils.isEmpty(campaignId)) {
            return null;
        }
        return context.getApplicationContext().getFilesDir().getPath() + RESOURCE_PATH + "/" + campaignId;
    }

    public static String getImgDirectory(Context context, String campaignId) {
        if (context == null || TextUtils.isEmpty(campaignId)) {
            return null;
        }
        // Repeats the null checks so that a null from getResDirectory is never joined into the
        // text "null/img".
        return getResDirectory(context, campaignId) + RES_IMAGE_PATH;
    }

    public static String getTxtFilePath(Context context, String campaignId) {
        if (context == null || TextUtils.isEmpty(campaignId)) {
            return null;
        }
        // For campaign "c1" this gives <filesDir>/ppmt/c1/txt/text.txt.
        return getResDirectory(context, campaignId) + RES_TEXT_PATH + "/" + RES_TEXT_FILENAME;
    }
}
