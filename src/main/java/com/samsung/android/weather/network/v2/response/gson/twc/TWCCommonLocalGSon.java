package com.samsung.android.weather.network.v2.response.gson.twc;

import com.google.gson.annotations.SerializedName;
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
    @SerializedName("v2fcstdaily7s")
    TWCCommonLocalGSon.DailyForecast TWCDailyForecastGSon;
    @SerializedName("v2fcsthourly24")
    TWCCommonLocalGSon.HourlyForecast TWCHourlyForecastGSon;
    @SerializedName("v2idxDriveCurrent")
    TWCLifeIndexDriveGSon TWCLifeIndexDriveGSon;
    @SerializedName("v2idxPollenDaypart3")
    TWCLifeIndexPollenGSon TWCLifeIndexPollenGSon;
    @SerializedName("v2idxRunHourly24")
    TWCLifeIndexRunGSon TWCLifeIndexRunGSon;
    @SerializedName("v3-links")
    TWCLinksGSon TWCLinksGSon;
    @SerializedName("v3-location-point")
    TWCCommonLocalGSon.LocationPoint TWCLocationPointGSon;
    @SerializedName("v3-wx-observations-current")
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
        @SerializedName("forecasts")
        List<TWCForecastDayGSon> TWCForecastGSons;

        public List<TWCForecastDayGSon> getTWCForecastGSons() {
            return TWCForecastGSons;
        }
    }

    public static class HourlyForecast {
        @SerializedName("forecasts")
        List<TWCForecastHourGSon> TWCForecastHourGSons;

        public List<TWCForecastHourGSon> getTWCForecastHourGSons() {
            return TWCForecastHourGSons;
        }
    }

    // read by the v1 parsers (network/v1/response)
    String id;

    public String getId() {
        return id;
    }
}
