package com.samsung.accessory.goproviders.sanotificationservice.util;

import android.content.Context;

/** The storage the notification service keeps its data in (the direct-boot one where there is one). */
public class SecurityUtils {
    private SecurityUtils() {
    }

    public static Context getEncryptionContext(Context context) {
        return com.samsung.android.hostmanager.notification.util.Utils.getEncryptionContext(context);
    }
}
