package com.sec.android.fotaprovider.util;

import android.content.Context;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;

/**
 * The client's door to the host's file-encryption check: storage can be read once the user has
 * unlocked the device.
 */
public class FileEncryptionUtilsWrapper {

    public static boolean isUserUnlocked(Context context) {
        return FileEncryptionUtils.isUserUnlocked(context);
    }
}
