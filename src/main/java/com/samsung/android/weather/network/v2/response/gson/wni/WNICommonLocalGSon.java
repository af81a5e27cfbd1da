package com.samsung.android.weather.network.v2.response.gson.wni;

import com.samsung.android.weather.network.v2.response.gson.wni.sub.WNICategoryGSon;
import com.samsung.android.weather.network.v2.response.gson.wni.sub.WNIDayGSon;
import com.samsung.android.weather.network.v2.response.gson.wni.sub.WNIHourGSon;
import com.samsung.android.weather.network.v2.response.gson.wni.sub.WNIUrlGSon;

public class WNICommonLocalGSon {
    WNICategoryGSon air;
    String areaname;
    String city_en;
    String city_ko;
    String code;
    String country_en;
    String country_ko;
    String currentGmtOffset;
    String date;
    WNIDayGSon day0;
    WNIDayGSon day1;
    WNIDayGSon day2;
    WNIDayGSon day3;
    WNIDayGSon day4;
    WNIDayGSon day5;
    String dayOrNight;
    WNICategoryGSon detailinfo;
    String eareaname;
    String emiddle_nm;
    String eregion;
    String feelTemp;
    String hasidx;
    WNIHourGSon hour0;
    WNIHourGSon hour1;
    WNIHourGSon hour10;
    WNIHourGSon hour11;
    WNIHourGSon hour12;
    WNIHourGSon hour2;
    WNIHourGSon hour3;
    WNIHourGSon hour4;
    WNIHourGSon hour5;
    WNIHourGSon hour6;
    WNIHourGSon hour7;
    WNIHourGSon hour8;
    WNIHourGSon hour9;
    String icon;
    String lat;
    WNICategoryGSon lifeindex;
    String lon;
    String max_temp;
    String maxt;
    String middle_nm;
    String min_temp;
    String mint;
    String obsDaylight;
    String region;
    String region_id;
    String short_comment;
    String state_en;
    String state_ko;
    String sunrise;
    String sunset;
    String temp;
    String themecode;
    String time;
    String tz;
    WNIUrlGSon urls;
    WNICategoryGSon widget;
    String wx;

    public WNICategoryGSon getAir() {
        return air;
    }

    public String getAreaname() {
        return areaname;
    }

    public String getCity_en() {
        return city_en;
    }

    public String getCity_ko() {
        return city_ko;
    }

    public String getCode() {
        return code;
    }

    public String getCountry_en() {
        return country_en;
    }

    public String getCountry_ko() {
        return country_ko;
    }

    public String getCurrentGmtOffset() {
        return currentGmtOffset;
    }

    public String getDate() {
        return date;
    }

    public WNIDayGSon getDay0() {
        return day0;
    }

    public WNIDayGSon getDay1() {
        return day1;
    }

    public WNIDayGSon getDay2() {
        return day2;
    }

    public WNIDayGSon getDay3() {
        return day3;
    }

    public WNIDayGSon getDay4() {
        return day4;
    }

    public WNIDayGSon getDay5() {
        return day5;
    }

    public String getDayOrNight() {
        return dayOrNight;
    }

    public WNICategoryGSon getDetailinfo() {
        return detailinfo;
    }

    public String getEareaname() {
        return eareaname;
    }

    public String getEmiddle_nm() {
        return emiddle_nm;
    }

    public String getEregion() {
        return eregion;
    }

    public String getFeelTemp() {
        return feelTemp;
    }

    public String getHasidx() {
        return hasidx;
    }

    public WNIHourGSon getHour0() {
        return hour0;
    }

    public WNIHourGSon getHour1() {
        return hour1;
    }

    public WNIHourGSon getHour10() {
        return hour10;
    }

    public WNIHourGSon getHour11() {
        return hour11;
    }

    public WNIHourGSon getHour12() {
        return hour12;
    }

    public WNIHourGSon getHour2() {
        return hour2;
    }

    public WNIHourGSon getHour3() {
        return hour3;
    }

    public WNIHourGSon getHour4() {
        return hour4;
    }

    public WNIHourGSon getHour5() {
        return hour5;
    }

    public WNIHourGSon getHour6() {
        return hour6;
    }

    public WNIHourGSon getHour7() {
        return hour7;
    }

    public WNIHourGSon getHour8() {
        return hour8;
    }

    public WNIHourGSon getHour9() {
        return hour9;
    }

    public String getIcon() {
        return icon;
    }

    public String getLat() {
        return lat;
    }

    public WNICategoryGSon getLifeindex() {
        return lifeindex;
    }

    public String getLon() {
        return lon;
    }

    public String getMax_temp() {
        return max_temp;
    }

    public String getMaxt() {
        return maxt;
    }

    public String getMiddle_nm() {
        return middle_nm;
    }

    public String getMin_temp() {
        return min_temp;
    }

    public String getMint() {
        return mint;
    }

    public String getObsDaylight() {
        return obsDaylight;
    }

    public String getRegion() {
        return region;
    }

    public String getRegion_id() {
        return region_id;
    }

    public String getShort_comment() {
        return short_comment;
    }

    public String getState_en() {
        return state_en;
    }

    public String getState_ko() {
        return state_ko;
    }

    public String getSunrise() {
        return sunrise;
    }

    public String getSunset() {
        return sunset;
    }

    public String getTemp() {
        return temp;
    }

    public String getThemecode() {
        return themecode;
    }

    public String getTime() {
        return time;
    }

    public String getTz() {
        return tz;
    }

    public WNIUrlGSon getUrls() {
        return urls;
    }

    public WNICategoryGSon getWidget() {
        return widget;
    }

    public String getWx() {
        return wx;
    }
}
