package com.samsung.android.weather.network.v2.response.gson.twc;

import com.samsung.android.weather.network.v2.response.gson.twc.sub.TWCForecastDayGSon;
import com.samsung.android.weather.network.v2.response.gson.twc.sub.TWCForecastHourGSon;
import com.samsung.android.weather.network.v2.response.gson.twc.sub.TWCLifeIndexDriveGSon;
import com.samsung.android.weather.network.v2.response.gson.twc.sub.TWCLifeIndexPollenGSon;
import com.samsung.android.weather.network.v2.response.gson.twc.sub.TWCLifeIndexRunGSon;
import com.samsung.android.weather.network.v2.response.gson.twc.sub.TWCLinksGSon;
import com.samsung.android.weather.network.v2.response.gson.twc.sub.TWCLocationGSon;
import com.samsung.android.weather.network.v2.response.gson.twc.sub.TWCObservationCurrentGSon;

import java.util.List;

public class TWCCommonLocalGSon {
    TWCCommonLocalGSon.DailyForecast TWCDailyForecastGSon;
    TWCCommonLocalGSon.HourlyForecast TWCHourlyForecastGSon;
    TWCLifeIndexDriveGSon TWCLifeIndexDriveGSon;
    TWCLifeIndexPollenGSon TWCLifeIndexPollenGSon;
    TWCLifeIndexRunGSon TWCLifeIndexRunGSon;
    TWCLinksGSon TWCLinksGSon;
    TWCCommonLocalGSon.LocationPoint TWCLocationPointGSon;
    TWCObservationCurrentGSon TWCObservationCurrentGSon;

    public TWCCommonLocalGSon.DailyForecast getTWCDailyForecastGSon() {
        return TWCDailyForecastGSon;
    }

    public TWCCommonLocalGSon.HourlyForecast getTWCHourlyForecastGSon() {
        return TWCHourlyForecastGSon;
    }

    public TWCLifeIndexDriveGSon getTWCLifeIndexDriveGSon() {
        return TWCLifeIndexDriveGSon;
    }

    public TWCLifeIndexPollenGSon getTWCLifeIndexPollenGSon() {
        return TWCLifeIndexPollenGSon;
    }

    public TWCLifeIndexRunGSon getTWCLifeIndexRunGSon() {
        return TWCLifeIndexRunGSon;
    }

    public TWCLinksGSon getTWCLinksGSon() {
        return TWCLinksGSon;
    }

    public TWCCommonLocalGSon.LocationPoint getTWCLocationPointGSon() {
        return TWCLocationPointGSon;
    }

    public TWCObservationCurrentGSon getTWCObservationCurrentGSon() {
        return TWCObservationCurrentGSon;
    }

    public static class LocationPoint {
        TWCLocationGSon location;

        public TWCLocationGSon getLocation() {
            return location;
        }
    }

    public static class DailyForecast {
        List<TWCForecastDayGSon> TWCForecastGSons;

        public List<TWCForecastDayGSon> getTWCForecastGSons() {
            return TWCForecastGSons;
        }
    }

    public static class HourlyForecast {
        List<TWCForecastHourGSon> TWCForecastHourGSons;

        public List<TWCForecastHourGSon> getTWCForecastHourGSons() {
            return TWCForecastHourGSons;
        }
    }
}
