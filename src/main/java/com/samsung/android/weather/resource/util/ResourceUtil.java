/*
 * Turns weather and location data into text and icon resource ids for display, choosing behaviour
 * with DeviceUtil region and language checks. Weather descriptions come either from the forecast
 * text in WeatherInfo or from bundled string resources looked up by icon number. KOR, CMA and WCN
 * build resource names such as "weather_text_NN" or "weather_state_NN" and resolve them with
 * getIdentifier. JPN maps the icon number through WJP_ICON_MAP to a row of JPN_TEXT_MAP. The
 * remaining helpers pick one precipitation kind from probabilities, localise city and state names,
 * build location consent and guidance texts, format temperatures and highlight search keywords,
 * sharing only the constant tables.
 */
package com.samsung.android.weather.resource.util;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.samsung.accessory.saweather.R;
import com.samsung.android.weather.common.base.features.WeatherFloatingFeature;
import com.samsung.android.weather.common.base.info.BaseInfo;
import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.common.base.utils.DeviceUtil;
import com.samsung.android.weather.common.base.utils.IconNumConverter;
import com.samsung.android.weather.common.base.utils.SLog;

public class ResourceUtil {

    /**
     * Protected, so the class can still be subclassed; it holds no instance state and every method
     * is static.
     */
    protected ResourceUtil() {
    }

    // Each row: day text, and optionally a night text
    private static final int[][] JPN_TEXT_MAP = {
            {R.string.sunny, R.string.clear},                               /* 0 */
            {R.string.sunny_with_some_clouds, R.string.mainly_clear_with_patchy_cloud},          /* 1 */
            {R.string.sunshine_followed_by_clouds, R.string.clear_then_cloudy},  /* 2 */
            {R.string.cloudy_with_sunny_intervals},                         /* 3 */
            {R.string.cloudy_then_clearing},                                /* 4 */
            {R.string.cloudy},                                              /* 5 */
            {R.string.cloudy_with_scattered_rain},                          /* 6 */
            {R.string.clouds_followed_by_rain},                             /* 7 */
            {R.string.rain_with_patchy_cloud},                              /* 8 */
            {R.string.rain_then_still_cloudy},                              /* 9 */
            {R.string.cloudy_with_scattered_heavy_rain},                    /* 10 */
            {R.string.clouds_followed_by_heavy_rain},                       /* 11 */
            {R.string.heavy_rain_with_patchy_cloud},                        /* 12 */
            {R.string.heavy_rain_then_still_cloudy},                        /* 13 */
            {R.string.sunny_with_some_rain, R.string.clear_with_occasional_showers},    /* 14 */
            {R.string.sunshine_followed_by_rain, R.string.clear_then_rain},         /* 15 */
            {R.string.rain_with_sunny_intervals},                           /* 16 */
            {R.string.rainy_then_clearing},                                 /* 17 */
            {R.string.sunny_with_some_heavy_rain, R.string.clear_with_occasional_heavy_showers},    /* 18 */
            {R.string.sunshine_followed_by_heavy_rain, R.string.clear_then_heavy_rain},         /* 19 */
            {R.string.heavy_rain_with_sunny_intervals},                     /* 20 */
            {R.string.heavy_rain_followed_by_sunshine},                     /* 21 */
            {R.string.rain},                                                /* 22 */
            {R.string.heavy_rain},                                          /* 23 */
            {R.string.light_rain_with_some_heavy_rain},                     /* 24 */
            {R.string.light_rain_followed_by_heavy_rain},                   /* 25 */
            {R.string.heavy_rain_with_some_light_rain},                     /* 26 */
            {R.string.heavy_rain_followed_by_light_rain},                   /* 27 */
            {R.string.snow},                                                /* 28 */
            {R.string.cloudy_with_scattered_snow},                          /* 29 */
            {R.string.cloud_followed_by_snow},                              /* 30 */
            {R.string.snow_with_some_cloud},                                /* 31 */
            {R.string.snow_followed_by_cloudy_skies},                       /* 32 */
            {R.string.rain_with_some_snow},                                 /* 33 */
            {R.string.rain_followed_by_snow},                               /* 34 */
            {R.string.snow_with_some_rain},                                 /* 35 */
            {R.string.snow_followed_by_rain},                               /* 36 */
            {R.string.snow_with_some_heavy_rain},                           /* 37 */
            {R.string.snow_followed_by_heavy_rain},                         /* 38 */
            {R.string.heavy_rain_with_some_snow},                           /* 39 */
            {R.string.heavy_rain_followed_by_snow},                         /* 40 */
            {R.string.sunny_with_some_snow, R.string.clear_with_occasional_snow_showers},       /* 41 */
            {R.string.sunshine_followed_by_snow, R.string.clear_then_occasional_snow_showers},  /* 42 */
            {R.string.snow_with_sunny_intervals, R.string.snow_with_clear_spells},      /* 43 */
            {R.string.snow_then_clearing},                                  /* 44 */
            {R.string.sleet},                                               /* 45 */
            {R.string.hot},                                                 /* 46 */
            {R.string.intense_heat_with_patchy_cloud},                      /* 47 */
            {R.string.intense_heat_followed_by_clouds},                     /* 48 */
            {R.string.cloudy_with_hot_spells},                              /* 49 */
            {R.string.cloudy_followed_by_intense_heat},                     /* 50 */
            {R.string.intense_heat_with_some_rain},                         /* 51 */
            {R.string.intense_heat_with_some_heavy_rain},                   /* 52 */
            {R.string.intense_heat_followed_by_rain},                       /* 53 */
            {R.string.intense_heat_followed_by_heavy_rain},                 /* 54 */
            {R.string.rain_with_hot_spells},                                /* 55 */
            {R.string.rain_followed_by_intense_heat},                       /* 56 */
            {R.string.heavy_rain_with_hot_spells},                          /* 57 */
            {R.string.heavy_rain_followed_by_intense_heat},                 /* 58 */
    };
    // Row index of this table is the row index into JPN_TEXT_MAP
    private static final int[][] WJP_ICON_MAP = {
            {100, 123, 123, 130, 131, 500, 600},     /* 0 */
            {101, 132},                              /* 1 */
            {110, 111},                              /* 2 */
            {201, 223},                              /* 3 */
            {210, 211},                              /* 4 */
            {200, 209, 231},                         /* 5 */
            {202, 203, 206, 207, 208, 220, 221, 240},/* 6 */
            {212, 213, 214, 218, 219, 222, 224, 225, 226, 227},     /* 7 */
            {302},                                   /* 8 */
            {313, 317, 321},                         /* 9 */
            {872},                                   /* 10 */
            {882},                                   /* 11 */
            {852},                                   /* 12 */
            {862},                                   /* 13 */
            {102, 103, 106, 107, 108, 120, 121, 140},/* 14 */
            {112, 113, 114, 118, 119, 122, 125, 126, 127, 128, 129}, /* 15 */
            {301},                                   /* 16 */
            {311, 316, 320, 323, 324, 325},          /* 17 */
            {871},                                   /* 18 */
            {881},                                   /* 19 */
            {851},                                   /* 20 */
            {861},                                   /* 21 */
            {300, 304, 306, 308, 328, 329, 350},     /* 22 */
            {850},                                   /* 23 */
            {873},                                   /* 24 */
            {883},                                   /* 25 */
            {853},                                   /* 26 */
            {863},                                   /* 27 */
            {340, 400, 405, 406, 407, 425, 426, 427, 450},   /* 28 */
            {204, 205, 250, 260, 270},               /* 29 */
            {215, 281, 216, 217, 228, 229, 230},     /* 30 */
            {402},                                   /* 31 */
            {371, 413, 421},                         /* 32 */
            {303, 309, 322},                         /* 33 */
            {314, 315, 326, 327},                    /* 34 */
            {403, 409},                              /* 35 */
            {414, 422, 423, 424},                    /* 36 */
            {874},                                   /* 37 */
            {884},                                   /* 38 */
            {854},                                   /* 39 */
            {864},                                   /* 40 */
            {104, 105, 160, 170},                    /* 41 */
            {115, 116, 117, 181},                    /* 42 */
            {401},                                   /* 43 */
            {361, 411, 420},                         /* 44 */
            {430},                                   /* 45 */
            {550},                                   /* 46 */
            {552},                                   /* 47 */
            {562},                                   /* 48 */
            {572},                                   /* 49 */
            {582},                                   /* 50 */
            {553},                                   /* 51 */
            {558},                                   /* 52 */
            {563},                                   /* 53 */
            {568},                                   /* 54 */
            {573},                                   /* 55 */
            {583},                                   /* 56 */
            {855},                                   /* 57 */
            {865},                                   /* 58 */
    };

    // Each row: day icon index, and optionally a night icon index
    private static final int[][] WEATHER_CONVERTED_ICONNUM_TO_RES_MAP = {
            {0, 1},
            {2, 3},
            {4},
            {5},
            {6},
            {7},
            {7},
            {8, 7},
            {9},
            {10, 9},
            {11},
            {11},
            {12, 11},
            {13},
            {13},
            {14},
            {15},
            {16, 1},
            {17},
            {18},
            {19},
            {20},
            {21},
            {22},
    };

    /**
     * For KOR, WCN and JPN, bundled text chosen by icon number is returned in three cases:
     * isSamsungDevice and the mass feature flag both hold, the forecast text is non-null but
     * empty, or the device language is not the region's language. Otherwise the forecast text is
     * returned as given and may be null. CMA always uses bundled text, and any other region
     * returns info.getWeatherText().
     */
    public static String getWeatherInfoText(Context context, WeatherInfo info) {
        int iconNum;
        boolean isDay;

        if (DeviceUtil.isKOR()) {

            if (DeviceUtil.isSamsungDevice(context) && WeatherFloatingFeature.getMassFeature()) {
                iconNum = info.getIconNum();
                isDay = info.isDay();
                return getWeatherInfoTextKOR(context, iconNum, isDay);
            } else if (info.getForecastText() != null && info.getForecastText().isEmpty()) {
                iconNum = info.getIconNum();
                isDay = info.isDay();
                return getWeatherInfoTextKOR(context, iconNum, isDay);
            } else if (!DeviceUtil.checkLanguage(context, "ko")) {
                int rawIconNum = info.getIconNum();
                boolean rawDay = info.isDay();
                return getWeatherInfoTextKOR(context, rawIconNum, rawDay);
            }

            return info.getForecastText();
        } else if (DeviceUtil.isCMA()) {
            // CMA text depends only on the icon number; day and night are not distinguished.
            int rawIconNum = info.getIconNum();

            return ResourceUtil.getWeatherInfoTextCMA(context, rawIconNum);
        } else if (DeviceUtil.isWCN()) {
            if (DeviceUtil.isSamsungDevice(context) && WeatherFloatingFeature.getMassFeature()) {
                int rawIconNum = info.getIconNum();

                return ResourceUtil.getWeatherInfoTextWCN(context, rawIconNum);
            } else if (info.getForecastText() != null && info.getForecastText().isEmpty()) {
                int rawIconNum = info.getIconNum();

                return ResourceUtil.getWeatherInfoTextWCN(context, rawIconNum);
            } else if (!DeviceUtil.checkLanguage(context, "zh")) {
                int rawIconNum = info.getIconNum();

                return ResourceUtil.getWeatherInfoTextWCN(context, rawIconNum);
            }

            return info.getForecastText();
        } else if (DeviceUtil.isJPN()) {
            if (DeviceUtil.isSamsungDevice(context) && WeatherFloatingFeature.getMassFeature()) {
                iconNum = info.getIconNum();
                isDay = info.isDay();

                return getWeatherInfoTextJPN(context, iconNum, isDay);
            } else if (info.getForecastText() != null && info.getForecastText().isEmpty()) {
                iconNum = info.getIconNum();
                isDay = info.isDay();

                return getWeatherInfoTextJPN(context, iconNum, isDay);
            } else if (!DeviceUtil.checkLanguage(context, "ja")) {
                iconNum = info.getIconNum();
                isDay = info.isDay();

                return getWeatherInfoTextJPN(context, iconNum, isDay);
            }

            return info.getForecastText();
        }

        return info.getWeatherText();
    }

    /**
     * An id of 0 or below means no string was found, for example when getIdentifier has no match,
     * so the result is "" rather than a resource lookup failure.
     */
    private static String getWeatherText(Context context, int id) {
        String temp = "";
        if (id > 0) {
            temp = context.getString(id);
        }
        return temp;
    }

    private static String getWeatherInfoTextKOR(Context context, int Iconnum, boolean isDay) {
        String iconNumber = "";
        int resId = 0;

        // Only 1 to 40 produce a name, with 1 to 9 zero-padded: 7 becomes "weather_text_07" and 23
        // becomes "weather_text_23". Zero, negative values and 41 or more leave the name empty, so
        // the method returns "".
        if (Iconnum > 0 && Iconnum < 41) { // for 1 ~ 40
            if (Iconnum < 10) { // for 1 ~ 9
                iconNumber = "weather_text_0" + Iconnum;
                // Only icons 1 and 6 have a night variant. For example, icon 6 at night resolves
                // "weather_text_06_night".
                if (Iconnum == 1 || Iconnum == 6) {
                    if (!isDay) {
                        iconNumber += "_night";
                    }
                }
            } else { // for 10 ~ 40
                iconNumber = "weather_text_" + Iconnum;
            }
        }

        if (!TextUtils.isEmpty(iconNumber)) {

            // getIdentifier returns 0 when the name has no string resource, and getWeatherText
            // then yields "".
            resId = context.getResources().getIdentifier(iconNumber, "string", context.getPackageName());
        }

        return getWeatherText(context, resId);
    }

    private static String getWeatherInfoTextCMA(Context context, int iconNum) {
        String iconNumber = "";
        // The weather_state_99 id is kept for icon numbers outside the accepted set, so 40 shows
        // that default text.
        int resId = R.string.weather_state_99;

        // Accepted values are 0 to 33, 49, 53 to 58 and 99 (00 is simply zero). Single digits are
        // zero-padded, so 5 becomes "weather_state_05" and 55 becomes "weather_state_55".
        if ((iconNum >= 00 && iconNum <= 33)
                || (iconNum >= 53 && iconNum <= 58)
                || (iconNum == 49)
                || (iconNum == 99)) {
            iconNumber = "weather_state_" + (iconNum < 10 ? "0" + iconNum : iconNum);
        }

        if (!TextUtils.isEmpty(iconNumber)) {
            // If the built name has no string, resId becomes 0 and the result is "", not the
            // weather_state_99 default.
            resId = context.getResources().getIdentifier(iconNumber, "string", context.getPackageName());
        }

        return getWeatherText(context, resId);
    }

    private static String getWeatherInfoTextWCN(Context context, int iconNum) {
        String iconNumber = "";
        // Same default as the CMA variant for numbers outside the accepted set.
        int resId = R.string.weather_state_99;

        // Same set as the CMA variant plus 301 and 302, which become "weather_state_301" and
        // "weather_state_302".
        if ((iconNum >= 00 && iconNum <= 33)
                || (iconNum >= 53 && iconNum <= 58)
                || (iconNum == 49)
                || (iconNum == 99)
                || (iconNum == 301)
                || (iconNum == 302)) {
            iconNumber = "weather_state_" + (iconNum < 10 ? "0" + iconNum : iconNum);
        }

        if (!TextUtils.isEmpty(iconNumber)) {
            resId = context.getResources().getIdentifier(iconNumber, "string", context.getPackageName());
        }

        return getWeatherText(context, resId);
    }

    private static String getWeatherInfoTextJPN(Context context, int iconNum, boolean isDay) {
        // Gives the JPN_TEXT_MAP row that lists this icon number, or -1 when no row lists it.
        int iconNumConv = convertIconNumJPN(iconNum);
        // Fallback for -1: the day text of row 0 is used for unknown icons.
        int weather_state_resid = JPN_TEXT_MAP[0][0];

        if (iconNumConv >= 0 && iconNumConv < JPN_TEXT_MAP.length) {
            // The night text is used only when the row has a second entry. For example, icon 101
            // maps to row 1, so at night it gives mainly_clear_with_patchy_cloud. Icon 201 maps to
            // row 3, which has one entry, so it gives the same text by day and by night.
            if (JPN_TEXT_MAP[iconNumConv].length > 1 && !isDay) {
                weather_state_resid = JPN_TEXT_MAP[iconNumConv][1];
            } else {
                weather_state_resid = JPN_TEXT_MAP[iconNumConv][0];
            }
        }

        return getWeatherText(context, weather_state_resid);
    }

    private static int convertIconNumJPN(int iconNum) {
        // Linear search through every row, returning the first row that contains the number. For
        // example, 500 returns 0 and 302 returns 8.
        for (int i = 0; i < WJP_ICON_MAP.length; i++) {
            for (int j = 0; j < WJP_ICON_MAP[i].length; j++) {
                if (WJP_ICON_MAP[i][j] == iconNum) {
                    return i;
                }
            }
        }

        // Unlisted numbers are logged, and the caller then falls back to row 0.
        SLog.e("", "convertIconNumJPN :: invaild icon number > " + iconNum);
        return -1;
    }

    /**
     * Pairs a string resource id with the name of the same resource.
     */
    private static class ResData {
        int resId;
        String resIdStr;

        ResData(int resId, String resIdStr) {
            this.resId = resId;
            this.resIdStr = resIdStr;
        }
    }

    /**
     * type is both an index into PRECIPITATION_ARRAY and an index into the probability array;
     * value is the probability for that type. Constants 0 to 2 are specific kinds, 3 is the
     * general precipitation probability, and 4 is the array size.
     */
    public static class PrecipitationValue {
        static final int PRECIPITATION_RAIN = 0;
        static final int PRECIPITATION_SNOW = 1;
        static final int PRECIPITATION_HAIL = 2;
        static final int PRECIPITATION_NONE = 3;
        static final int PRECIPITATION_MAX = 4;
        /**
         * Entry order must match the PRECIPITATION_* constants, because getPrecipitationText
         * indexes this array by type.
         */
        static final ResData[] PRECIPITATION_ARRAY = {
                new ResData(R.string.index_state_chance_of_rain, "index_state_chance_of_rain"),
                new ResData(R.string.index_state_chance_of_snow, "index_state_chance_of_snow"),
                new ResData(R.string.index_state_chance_of_ice, "index_state_chance_of_ice"),
                new ResData(R.string.index_state_precipitation_probability,
                        "index_state_precipitation_probability")
        };
        public int type;
        public int value;

        PrecipitationValue(int type, int value) {
            this.type = type;
            this.value = value;
        }
    }

    /**
     * With a null info every probability stays 0, which yields type PRECIPITATION_NONE with value
     * 0.
     */
    public static PrecipitationValue getPrecipitationType(WeatherInfo info) {
        int[] values = new int[PrecipitationValue.PRECIPITATION_MAX];
        int type;
        int value = 0;
        int count = 0;

        if (info != null) {
            // Reads either the day set or the night set of probabilities, according to
            // info.isDay().
            if (info.isDay()) {
                values[PrecipitationValue.PRECIPITATION_RAIN] = info.getDayRainProbability();
                values[PrecipitationValue.PRECIPITATION_SNOW] = info.getDaySnowProbability();
                values[PrecipitationValue.PRECIPITATION_HAIL] = info.getDayHailProbability();
                values[PrecipitationValue.PRECIPITATION_NONE] = info.getDayPrecipitationProbability();
            } else {
                values[PrecipitationValue.PRECIPITATION_RAIN] = info.getNightRainProbability();
                values[PrecipitationValue.PRECIPITATION_SNOW] = info.getNightSnowProbability();
                values[PrecipitationValue.PRECIPITATION_HAIL] = info.getNightHailProbability();
                values[PrecipitationValue.PRECIPITATION_NONE] = info.getNightPrecipitationProbability();
            }
        }

        // Only rain, snow and hail (indices 0 to 2) are counted, and the general probability is
        // skipped. value ends up as the last non-zero index.
        for (int i = 0; i < PrecipitationValue.PRECIPITATION_NONE; i++) {
            if (values[i] == 0)
                continue;
            value = i;
            count++;
        }

        // Exactly one non-zero specific kind selects that kind; none, or two or more, select the
        // general probability. For example, rain 30 with snow and hail 0 gives rain and 30. Rain
        // 30 with snow 20 gives PRECIPITATION_NONE with the general probability.
        type = (count == 1) ? value : PrecipitationValue.PRECIPITATION_NONE;

        // type is always 0 to 3 here, so values[type] stays within the four-element array.
        PrecipitationValue pv = new PrecipitationValue(type, values[type]);

        return pv;
    }

    public static String getPrecipitationText(Context context, WeatherInfo info) {
        String text;
        PrecipitationValue precipitationValue = getPrecipitationType(info);

        // type is one of the four PRECIPITATION_ARRAY indices. An out-of-range index would be
        // printed and give "".
        try {
            text = context.getResources().getString(PrecipitationValue.PRECIPITATION_ARRAY[precipitationValue.type].resId);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            text = "";
        }

        return text;
    }

    /**
     * Recomputes the same selection as getPrecipitationText, so the two agree for the same info.
     */
    public static int getPrecipitationValue(WeatherInfo info) {
        PrecipitationValue precipitationValue = getPrecipitationType(info);
        return precipitationValue.value;
    }


    /**
     * Checks run in order, so CHN takes precedence. CHN and the final branch have wifi-only
     * wording; JPN and the isVerizon check share one string regardless of wifi.
     */
    public static String getHighAccuracyText(Context context) {
        if (DeviceUtil.isCHN()) {
            return DeviceUtil.isWifiOnly(context) ? context.getString(R.string.high_accuracy_chn_wlan) :
                    context.getString(R.string.high_accuracy_chn);
        } else if (DeviceUtil.isJPN() || DeviceUtil.isVerizon()) {
            return context.getString(R.string.high_accuracy_vzw);
        } else {
            return DeviceUtil.isWifiOnly(context) ? context.getString(R.string.high_accuracy_wifi) :
                    context.getString(R.string.high_accuracy);
        }
    }


    /**
     * get the name of city
     *
     * @param context
     * @param baseInfo
     * @return City name
     */
    public static String getCityName(Context context, BaseInfo baseInfo) {
        // The local name is the default. TWC and ACC always return it, and so do other regions
        // when no English name exists.
        String name = baseInfo.getName();

        // TWC and ACC use the name as is
        if (DeviceUtil.isTWC() || DeviceUtil.isACC()) {
            return name;
        }

        if (TextUtils.isEmpty(baseInfo.getNameEng())) {
            return name;
        } else {
            // Use the English name when the device language is not the region's language
            if (DeviceUtil.isKOR() && !DeviceUtil.checkLanguage(context, "ko")) {
                name = baseInfo.getNameEng();
            }
            if (DeviceUtil.isJPN() && !DeviceUtil.checkLanguage(context, "ja")) {
                name = baseInfo.getNameEng();
            }
            if (DeviceUtil.isWCN() && !DeviceUtil.checkLanguage(context, "zh")) {
                name = baseInfo.getNameEng();
            }

            // Even when the language matches, an empty local name falls back to a non-empty
            // English name.
            if (TextUtils.isEmpty(name) && !TextUtils.isEmpty(baseInfo.getNameEng())) {
                name = baseInfo.getNameEng();
            }
        }

        return name;
    }

    public static String getStateName(Context context, BaseInfo baseInfo) {
        String state = baseInfo.getState();

        // TWC and ACC use the state as is
        if (DeviceUtil.isTWC() || DeviceUtil.isACC()) {
            return state;
        }

        // The English state replaces the local one only when the English state is non-empty.
        // Otherwise the local state is kept, even if it is empty.
        if (DeviceUtil.isKOR() && !DeviceUtil.checkLanguage(context, "ko") && !TextUtils.isEmpty(baseInfo.getStateEng())) {
            state = baseInfo.getStateEng();
        }
        if (DeviceUtil.isJPN() && !DeviceUtil.checkLanguage(context, "ja") && !TextUtils.isEmpty(baseInfo.getStateEng())) {
            state = baseInfo.getStateEng();
        }
        if (DeviceUtil.isWCN() && !DeviceUtil.checkLanguage(context, "zh") && !TextUtils.isEmpty(baseInfo.getStateEng())) {
            state = baseInfo.getStateEng();
        }

        return state;
    }

    /**
     * API 24 and later need an explicit mode; FROM_HTML_MODE_LEGACY keeps the parsing of the
     * one-argument form used on older releases.
     */
    private static Spanned fromHtml(String value) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(value, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(value);
        }
    }

    public static Spanned getEULADescription(Context context) {

        // The privacy-policy address is used only by the non-CHN branch.
        String url = getPPLink(context);

        if (DeviceUtil.isCHN()) {

            // CHN joins four resource strings into one message and parses it as HTML, without a
            // link.
            String eulaMessage = context.getString(R.string.content_provider_mgs_legalphrase) + "\n" +
                    context.getString(R.string.setting_go_to_location_in_chn) + "\n\n" +
                    context.getString(R.string.setup_wizard_chn_weather_forecast_p2) + "\n\n" +
                    context.getString(R.string.setup_wizard_chn_weather_forecast_p3);

            return fromHtml(eulaMessage);
        } else { // Non-CHN
            // The format resource takes the opening anchor tag and "</a>" as its two arguments, so
            // the text between them becomes a link to the address.
            url = "<a href=\"" + url + "\">";
            return fromHtml(context.getString(R.string.use_current_location_agree_popup, url, "</a>"));
        }
    }

    /**
     * Picks the privacy-policy address in the order TWC, ACC, KOR, JPN, CHN; the first matching
     * check wins. The TWC branch and the default both insert DeviceUtil.getAPILanguage as a path
     * segment.
     */
    public static String getPPLink(Context context) {
        if (DeviceUtil.isTWC()) {
            return String.format("https://weather.com/%1$s/twc/privacy-policy", DeviceUtil.getAPILanguage(context));
        }

        if (DeviceUtil.isACC()) {
            return "https://www.accuweather.com/en/privacy";
        }

        if (DeviceUtil.isKOR()) {
            return "http://weathernews.co.kr/c/privacy/";
        }

        if (DeviceUtil.isJPN()) {
            return "http://jp-weathernews.com/v/wl/privacypolicy.html";
        }

        if (DeviceUtil.isCHN()) {
            return "https://global.weathernews.com/privacy-policy/";
        }

        return String.format("https://weather.com/%1$s/twc/privacy-policy", DeviceUtil.getAPILanguage(context));
    }

    public static String getLocationEnableDescription(Context context) {
        String highAccuracyText = ResourceUtil.getHighAccuracyText(context);

        // The high-accuracy wording chosen by getHighAccuracyText is substituted into the format
        // string.
        String message = String.format(context.getString(R.string.location_method_will_be_enabled_and_the_locationg), highAccuracyText);

        // The extended guidance text is shown only for CHN
        if (DeviceUtil.isCHN()) {
            // CHN wraps the message with an intro paragraph, a settings hint and one more
            // paragraph. Other regions only prepend the intro paragraph.
            message = context.getString(R.string.location_state_change_popup_desc) + "\n\n" + message + "\n"
                    + context.getString(R.string.setting_go_to_locating_method_chn) + "\n\n"
                    + context.getString(R.string.setup_wizard_chn_weather_forecast_p5);
        } else {
            message = context.getString(R.string.location_state_change_popup_desc) + "\n\n" + message;
        }

        return message;
    }

    public static String getGPSOnlyDescription(Context context) {
        String gpsOnlyMessage = context.getString(R.string.location_state_change_popup_desc2);
        String highAccuracyText = getHighAccuracyText(context);

        // The explanation comes first, then a blank line, then the notice with the high-accuracy
        // wording substituted in.
        gpsOnlyMessage = gpsOnlyMessage + "\n\n" + String.format(context.getString(R.string.location_method_will_be_set_to_ps), highAccuracyText);

        return gpsOnlyMessage;
    }

    /**
     * Converts the icon number with IconNumConverter and then reads
     * WEATHER_CONVERTED_ICONNUM_TO_RES_MAP. A row with two entries gives its second entry at
     * night. For example, converted 7 gives 8 by day and 7 at night, and converted 17 gives 1 at
     * night.
     */
    private static int getWeatherInfoIconIndex(int iconNum, boolean isDay) {
        int convIconNum = IconNumConverter.getConvertedIconNum(iconNum);

        SLog.d("", "getWeatherInfoIconIndex] iconNum=" + iconNum + ", converted icon number=" + convIconNum + ", isDay=" + isDay);
        // Negative converted values are treated as row 0 rather than indexing out of range.
        if (convIconNum < 0) {
            convIconNum = 0;
        }

        // Values past the 24 rows are caught and logged, and index 0 is returned.
        try {
            int[] pArr = WEATHER_CONVERTED_ICONNUM_TO_RES_MAP[convIconNum];
            return pArr.length > 1 && !isDay ? pArr[1] : pArr[0];
        } catch (IndexOutOfBoundsException e) {
            SLog.d("", "getWeatherInfoIconIndex : " + e.toString());
        }
        return 0;
    }

    /**
     * Returns the entry of iconList at the index from getWeatherInfoIconIndex. The result is 0
     * when the list is null or shorter than that index.
     */
    public static int getWeatherInfoIcon(int[] iconList, int iconNum, boolean isDay) {
        if (iconList == null) {
            SLog.e("", "iconList is null");
            return 0;
        }

        int index = getWeatherInfoIconIndex(iconNum, isDay);
        int res = 0;

        try {
            res = iconList[index];
        } catch (Exception e) {
            e.printStackTrace();
        }


        return res;
    }

    /**
     * Formats a temperature for display and returns null when context is null. unit 1 selects the
     * centigrade form and any other value Fahrenheit. String.format uses the default locale, so
     * digits may follow it.
     */
    public static String getTempText(Context context, int temp, int unit, boolean unitSuffix) {
        if (null == context) {
            return null;
        }

        String tempText;
        String tempUnitSuffix;

        if (unitSuffix) {
            // Centigrade or Fahrenheit
            if (DeviceUtil.checkLanguage(context, "ar")) {
                tempUnitSuffix = String.format("%d", temp) +
                        (unit == 1 ? context.getResources().getString(R.string.centigrade) : context.getResources().getString(R.string.farenheit));
            } else {
                tempUnitSuffix = String.format("%d", temp) + (unit == 1 ? "\u2103" : "\u2109");
            }
            tempText = tempUnitSuffix;
        } else {
            // Without a unit suffix only a degree sign follows. For example, 23 gives "23°".
            tempText = String.format("%d", temp) + "\u00B0";
        }

        return tempText;
    }

    /*
	 * Insert highlight
	 */
    public static CharSequence insertHighlight(String keyword, String text, String language, int color) {
        // Returns null when either argument is null. For the languages listed below it returns
        // text unchanged, with no span.
        if (keyword == null || text == null) {
            SLog.d("", "iH arg n");
            return null;
        }
        if ("ar".equals(language)
                || "te".equals(language) || "kn".equals(language)
                || "bn".equals(language) || "ta".equals(language)
                || "mr".equals(language) || "pa".equals(language)) {
            return text;
        }
        // Matching is case-insensitive and finds only the first occurrence; that index is then
        // applied to the original text.
        String lowerText = text.toLowerCase();
        String lowerKeyword = keyword.toLowerCase();
        int index = lowerText.indexOf(lowerKeyword);
        if (index < 0) {
            return text;
        } else if (index >= 0) {
            SpannableString spannableString = new SpannableString(text);

            int start = index;
            int end = index + lowerKeyword.length();

            // Clamps keep the span within the original text in case lowercasing changed its
            // length.
            if (start >= text.length()) {
                start = text.length();
            }

            if (end >= text.length()) {
                end = text.length();
            }

            // For hi, th and gu, the end is extended over the characters that follow the match and
            // appear in the table for that language, so they are coloured with the match.
            if ((DeviceUtil.compareLanguage(language, "hi"))
                    || (DeviceUtil.compareLanguage(language, "th"))
                    || DeviceUtil.compareLanguage(language, "gu")
                    ) {
                end += countDependentChar(spannableString, end, language);
            }
            // Colours the range with an inclusive-inclusive span.
            spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            return spannableString;
        } else {
            return text;
        }
    }

    /**
     * Counts consecutive characters from start that appear in the table for the language, stopping
     * at the first one that is not listed. "th" and "gu" have their own tables; every other
     * language, "hi" included, uses the first table. For example, if two listed characters follow
     * and the third is not listed, the result is 2. A start at the text length gives 0.
     */
    private static int countDependentChar(SpannableString spannableString, int start, String language) {
        int[] DependentCharArray = {0x0900, 0x0901, 0x0902, 0x0903, 0x093A, 0x093B, 0x093C, 0x093E,
                0x093F, 0x0940, 0x0941, 0x0942, 0x0943, 0x0944, 0x0945, 0x0946, 0x0947, 0x0948, 0x0949, 0x094A, 0x094B,
                0x094C, 0x094D, 0x094E, 0x094F, 0x0953, 0x0954, 0x0955, 0x0956, 0x0957, 0x0973, 0x0974, 0x0975, 0x0976, 0x0977,
                0x0978, 0x0979, 0x097A
        };

        int[] DependentCharArrayTh = {
                0x0E31, 0x0E34, 0x0E35, 0x0E36, 0x0E37, 0x0E38, 0x0E39, 0x0E3A, 0x0E3B, 0x0E3C, 0x0E3D, 0x0E3E, 0x0E47, 0x0E48, 0x0E49, 0x0E4A, 0x0E4B, 0x0E4C, 0x0E4D, 0x0E4E
        };

        int[] DependentCharArrayGu = {
                0x0ACD, 0x0ABE, 0x0ABF, 0x0AC0, 0x0AC1, 0x0A82, 0x0AC7, 0x0AC8, 0x0ACB, 0x0ACC, 0x0A82, 0x0A83, 0x0AC3, 0x0AC9, 0x0AC5
        };

        int[] DependentChar = null;

        if ("th".equals(language)) {
            DependentChar = DependentCharArrayTh;
        } else if ("gu".equals(language)) {
            DependentChar = DependentCharArrayGu;
        } else {
            DependentChar = DependentCharArray;
        }

        int count = 0;
        int cv_size = DependentChar.length;
        int max = spannableString.length();
        int translate_m = start;
        for (int i = translate_m; i < max; i++) {
            boolean find_b = false;
            int j = 0;
            while (j < cv_size) {
                if (spannableString.charAt(i) == DependentChar[j]) {
                    find_b = true;
                    break;
                }
                j++;
            }

            if (find_b == true) {
                count++;
            } else {
                break;
            }
        }
        return count;
    }
}
