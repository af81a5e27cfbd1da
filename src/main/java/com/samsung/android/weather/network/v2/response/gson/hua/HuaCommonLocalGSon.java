package com.samsung.android.weather.network.v2.response.gson.hua;

import com.samsung.android.weather.network.v2.response.gson.hua.sub.HuaAreaGSon;

import java.util.List;

public class HuaCommonLocalGSon {
    HuaAreaGSon AdministrativeArea;
    HuaAreaGSon Country;
    String EnglishName;
    HuaCommonLocalGSon.GeoPosition GeoPosition;
    String IsDayTime;
    String Key;
    String LocalizedName;
    List<HuaAreaGSon> SupplementalAdminAreas;
    HuaCommonLocalGSon.Temperature Temperature;
    HuaCommonLocalGSon.TimeZone TimeZone;
    int WeatherIcon;

    public HuaAreaGSon getAdministrativeArea() {
        return AdministrativeArea;
    }

    public HuaAreaGSon getCountry() {
        return Country;
    }

    public String getEnglishName() {
        return EnglishName;
    }

    public HuaCommonLocalGSon.GeoPosition getGeoPosition() {
        return GeoPosition;
    }

    public String getIsDayTime() {
        return IsDayTime;
    }

    public String getKey() {
        return Key;
    }

    public String getLocalizedName() {
        return LocalizedName;
    }

    public List<HuaAreaGSon> getSupplementalAdminAreas() {
        return SupplementalAdminAreas;
    }

    public HuaCommonLocalGSon.Temperature getTemperature() {
        return Temperature;
    }

    public HuaCommonLocalGSon.TimeZone getTimeZone() {
        return TimeZone;
    }

    public int getWeatherIcon() {
        return WeatherIcon;
    }

    public static class GeoPosition {
        String Latitude;
        String Longitude;

        public String getLatitude() {
            return Latitude;
        }

        public String getLongitude() {
            return Longitude;
        }
    }

    public static class TimeZone {
        String GmtOffset;
        String IsDaylightSaving;

        public String getGmtOffset() {
            return GmtOffset;
        }

        public String getIsDaylightSaving() {
            return IsDaylightSaving;
        }
    }

    public static class Temperature {
        HuaCommonLocalGSon.Value Metric;

        public HuaCommonLocalGSon.Value getMetric() {
            return Metric;
        }
    }

    public static class Value {
        String Value;

        public String getValue() {
            return Value;
        }
    }
}
