package com.samsung.android.weather.ui.common.util;

import java.util.Locale;

/**
 * Questions about a locale.
 */
public class WXLocale {

    public static boolean isEnglish(Locale locale) {
        return locale != null && "en".equals(locale.getLanguage());
    }
}
