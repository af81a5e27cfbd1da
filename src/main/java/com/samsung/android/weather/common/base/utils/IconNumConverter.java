package com.samsung.android.weather.common.base.utils;

/**
 * Turns the provider's icon number into the SDK's own weather state (the row of ResourceUtil's
 * icon table, the number sent to the watch): 0 sunny/clear, 1 partly sunny, 2 mostly cloudy,
 * 3 cloudy, 4 fog, 5 showers, 6 rain, 7 sun and showers, 8 thunderstorms, 9 sun and thunderstorms,
 * 10 snow, 11 flurries, 12 sun and flurries, 13 ice, 14 sleet, 15 freezing rain, 16 rain and snow,
 * 17 hot, 18 cold, 19 windy, 20 haze, 21 dust and sand, 22 tornado and storms, 23 heavy rain;
 * -1 when the number is unknown. The provider is the CP type of the device.
 */
public class IconNumConverter {
    // AccuWeather icon numbers 0..44 (HUA uses the same numbers)
    private static final int[] ACC = {
            -1, 0, 1, 1, 1, 20, 2, 3, 3, -1, -1, 4, 5, 5, 7, 8, 8, 9, 6, 11,
            11, 12, 10, 10, 13, 14, 15, -1, -1, 16, 17, 18, 19, 0, 0, 1, 1, 20, 2, 7,
            5, 9, 8, 11, 10};
    // TWC icon codes 0..47
    private static final int[] TWC = {
            22, 22, 22, 8, 8, 16, 14, 16, 15, 6, 15, 5, 6, 11, 10, 10, 10, 13, 14, 21,
            4, 20, 20, 19, 19, 18, 3, 2, 2, 1, 1, 0, 0, 0, 0, 14, 17, 9, 9, 7,
            23, 12, 10, 10, -1, 7, 12, 9};
    // CMA weather codes 0..58
    private static final int[] CMA = {
            0, 1, 3, 5, 8, 8, 14, 6, 6, 23, 23, 23, 23, 11, 10, 10, 10, 10, 4, 15,
            21, 6, 23, 23, 23, 23, 10, 10, 10, 21, 21, 21, 4, 10, -1, -1, -1, -1, -1, -1,
            -1, -1, -1, -1, -1, -1, -1, -1, -1, 4, -1, -1, -1, 20, 20, 20, 20, 4, 4};

    private IconNumConverter() {
    }

    public static int getConvertedIconNum(int iconNum) {
        if (DeviceUtil.isTWC()) {
            return fromTable(TWC, iconNum);
        } else if (DeviceUtil.isACC() || DeviceUtil.isHUA()) {
            return fromTable(ACC, iconNum);
        } else if (DeviceUtil.isCMA() || DeviceUtil.isWCN()) {
            // WCN gives the CMA codes, and 301 rain, 302 snow
            return iconNum == 301 ? 6 : iconNum == 302 ? 10 : fromTable(CMA, iconNum);
        }
        return fromWeatherNews(iconNum);
    }

    private static int fromTable(int[] table, int iconNum) {
        return (iconNum >= 0 && iconNum < table.length) ? table[iconNum] : -1;
    }

    // KOR and JPN: three-digit codes whose first digit is the main weather
    // (1 sun, 2 cloud, 3 rain, 4 snow, 5 heat, 6 sun, 8 heavy rain)
    private static int fromWeatherNews(int iconNum) {
        if (iconNum == 100) {
            return 0;
        }
        switch (iconNum / 100) {
            case 1:
                return 1;
            case 2:
                return 3;
            case 3:
                return 6;
            case 4:
                return 10;
            case 5:
                return 17;
            case 6:
                return 0;
            case 8:
                return 23;
            default:
                return -1;
        }
    }
}
