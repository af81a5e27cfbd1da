/*
 * Routes sticker log calls to the shared WMLog logger, tagging each message with the STICKER
 * long-life category and a fixed prefix placed before the caller's class name, so callers supply
 * only a class name and a message.
 */
package com.samsung.accessory.goproviders.sasticker.utils;

import com.samsung.android.hostmanager.sharedlib.log.LongLifeLogger;
import com.samsung.android.hostmanager.sharedlib.log.WMLog;

public class SAEmojiStickerLog {

    private static final LongLifeLogger.Category CATEGORY = LongLifeLogger.Category.STICKER;

    private static final String MAIN_TAG = "[STICKER]_";

    public static void d(String className, String message) {
        WMLog.d(CATEGORY, MAIN_TAG, className, message);
    }

    public static void e(String className, String message) {
        WMLog.e(CATEGORY, MAIN_TAG, className, message);
    }

    public static void i(String className, String message) {
        WMLog.i(CATEGORY, MAIN_TAG, className, message);
    }
}
