package com.samsung.android.weather.ui.common.util;

import android.content.Context;
import android.net.Uri;

import com.samsung.android.weather.resource.util.ResourceUtil;

/**
 * Web pages the weather screens link to.
 */
public class WXUriUtil {

    /** The privacy policy of the device's forecast provider. */
    public static Uri getPrivacyPolicyUri(Context context) {
        return Uri.parse(ResourceUtil.getPPLink(context));
    }
}
