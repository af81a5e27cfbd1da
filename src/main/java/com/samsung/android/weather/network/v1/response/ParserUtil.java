/*
 * Routes weather data to a provider-specific parser chosen from the device's provider flags,
 * checked in a fixed order so the first true flag wins. One method returns that parser's sieved
 * life-index list, while the other replaces the daily and hourly lists on the given object in
 * place.
 */
package com.samsung.android.weather.network.v1.response;

import com.samsung.android.weather.common.base.info.LifeIndexInfo;
import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.common.base.utils.DeviceUtil;

import java.util.List;

/**
 * The v1 parsers' util: the shared methods stand in v2's ParserUtil; the per-provider sieving
 * here picks this package's parsers.
 */
public class ParserUtil extends com.samsung.android.weather.network.v2.response.ParserUtil {
    public static List<LifeIndexInfo> getSievedLifeIndexInfo(WeatherInfo origin) {
        // These three providers have no life-index sieve here, so callers get null for them just
        // as when no flag matches, and must handle null.
        if (DeviceUtil.isTWC() || DeviceUtil.isACC() || DeviceUtil.isCMA()) {
            return null;
        }
        if (DeviceUtil.isWCN()) {
            return WCNParser.getSieveLifeIndexInfo(origin);
        }
        if (DeviceUtil.isKOR()) {
            return WNIParser.getSieveLifeIndexInfo(origin);
        }
        if (DeviceUtil.isJPN()) {
            return WJPParser.getSieveLifeIndexInfo(origin);
        }
        return null;
    }

    /**
     * Mutates origin instead of returning a result, and leaves it untouched when no flag matches;
     * each hourly sieve runs after origin's daily list has already been replaced.
     */
    public static void sievedWeatherInfo(WeatherInfo origin) {
        if (DeviceUtil.isTWC()) {
            origin.setDailyInfoList(TWCParser.getSieveDailyInfo(origin));
            origin.setHourlyInfoList(TWCParser.getSieveHourlyInfo(origin));
        } else if (DeviceUtil.isACC()) {
            origin.setDailyInfoList(AccuParser.getSieveDailyInfo(origin));
            origin.setHourlyInfoList(AccuParser.getSieveHourlyInfo(origin));
        }else if (DeviceUtil.isCMA()) {
            origin.setDailyInfoList(CMAParser.getSieveDailyInfo(origin));
            origin.setHourlyInfoList(CMAParser.getSieveHourlyInfo(origin));
        } else if (DeviceUtil.isWCN()) {
            origin.setDailyInfoList(WCNParser.getSieveDailyInfo(origin));
            origin.setHourlyInfoList(WCNParser.getSieveHourlyInfo(origin));
        } else if (DeviceUtil.isKOR()) {
            origin.setDailyInfoList(WNIParser.getSieveDailyInfo(origin));
            origin.setHourlyInfoList(WNIParser.getSieveHourlyInfo(origin));
        } else if (DeviceUtil.isJPN()) {
            origin.setDailyInfoList(WJPParser.getSieveDailyInfo(origin));
            origin.setHourlyInfoList(WJPParser.getSieveHourlyInfo(origin));
        }
    }
}
