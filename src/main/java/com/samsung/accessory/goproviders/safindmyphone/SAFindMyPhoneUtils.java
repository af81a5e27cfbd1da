package com.samsung.accessory.goproviders.safindmyphone;

import android.content.Context;
import android.content.res.Configuration;

/** Helpers of the find-my-phone controls. */
public class SAFindMyPhoneUtils {
    private SAFindMyPhoneUtils() {
    }

    /** A large screen (600dp and wider), where the tabs take their tablet art. */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
