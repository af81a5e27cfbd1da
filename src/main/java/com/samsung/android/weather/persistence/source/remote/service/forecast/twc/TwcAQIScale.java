package com.samsung.android.weather.persistence.source.remote.service.forecast.twc;

import java.util.Locale;

/**
 * The air quality scale TWC is asked for: the national scale of the language's country where it
 * has one, else the US EPA's.
 */
public class TwcAQIScale {

    public static String getCode(String language) {
        String country = language == null ? "" : language.replace('_', '-').toUpperCase(Locale.ROOT);
        if (country.endsWith("-KR")) {
            return "AIRKOREA";
        } else if (country.endsWith("-CN")) {
            return "MEP";
        }
        return "EPA";
    }
}
