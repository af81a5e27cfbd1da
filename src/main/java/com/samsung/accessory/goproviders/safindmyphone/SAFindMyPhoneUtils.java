package com.samsung.accessory.goproviders.safindmyphone;

import android.content.Context;

/** Helpers of the find-my-phone controls. */
public class SAFindMyPhoneUtils {
    private SAFindMyPhoneUtils() {
    }

    /** A tablet (smallest width 600 dp and more), where the tabs take their tablet art. */
    public static boolean isTablet(Context context) {
        return com.samsung.accessory.saproviders.saemail.backend.SAEmailUtils.isTablet();
    }
}
