package com.samsung.accessory.goproviders.sanotificationservice.util;

import android.content.Context;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;

/** The storage the notification service keeps its data in (the direct-boot one where there is one). */
public class SecurityUtils {
    private SecurityUtils() {
    }

    public static Context getEncryptionContext(Context context) {
        return FileEncryptionUtils.getEncryptionContext(context);
    }
}
