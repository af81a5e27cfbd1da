package com.samsung.android.weather.network.v2.response.gson.wjp;

import com.samsung.android.weather.network.v2.response.gson.wjp.sub.WJPCategoryGSon;
import com.samsung.android.weather.network.v2.response.gson.wjp.sub.WJPDayGSon;
import com.samsung.android.weather.network.v2.response.gson.wjp.sub.WJPHourGSon;
import com.samsung.android.weather.network.v2.response.gson.wjp.sub.WJPUrlGSon;

public class WJPCommonLocalGSon {
    WJPCategoryGSon air;
    String city_en;
    String city_ja;
    String code;
    String country;
    String country_en;
    String country_ja;
    String currentGmtOffset;
    String date;
    WJPDayGSon day1;
    WJPDayGSon day2;
    WJPDayGSon day3;
    WJPDayGSon day4;
    WJPDayGSon day5;
    WJPDayGSon day6;
    WJPCategoryGSon detailinfo;
    String engCountry;
    String engName;
    String engState;
    String feel;
    String hasidx;
    WJPHourGSon hour1;
    WJPHourGSon hour10;
    WJPHourGSon hour11;
    WJPHourGSon hour12;
    WJPHourGSon hour13;
    WJPHourGSon hour14;
    WJPHourGSon hour15;
    WJPHourGSon hour16;
    WJPHourGSon hour2;
    WJPHourGSon hour3;
    WJPHourGSon hour4;
    WJPHourGSon hour5;
    WJPHourGSon hour6;
    WJPHourGSon hour7;
    WJPHourGSon hour8;
    WJPHourGSon hour9;
    String icon;
    String lat;
    WJPCategoryGSon lifeindex;
    String lon;
    String max_temp;
    String maxt;
    String min_temp;
    String mint;
    String name;
    String obsDaylight;
    String pop;
    String region_id;
    String short_comment;
    String state;
    String state_en;
    String state_ja;
    String sunrise;
    String sunset;
    String temp;
    String time;
    WJPUrlGSon urls;
    WJPCategoryGSon widget;
    String wx;

    public WJPCategoryGSon getAir() {
        return air;
    }

    public String getCity_en() {
        return city_en;
    }

    public String getCity_ja() {
        return city_ja;
    }

    public String getCode() {
        return code;
    }

    public String getCountry() {
        return country;
    }

    public String getCountry_en() {
        return country_en;
    }

    public String getCountry_ja() {
        return country_ja;
    }

    public String getCurrentGmtOffset() {
        return currentGmtOffset;
    }

    public String getDate() {
        return date;
    }

    public WJPDayGSon getDay1() {
        return day1;
    }

    public WJPDayGSon getDay2() {
        return day2;
    }

    public WJPDayGSon getDay3() {
        return day3;
    }

    public WJPDayGSon getDay4() {
        return day4;
    }

    public WJPDayGSon getDay5() {
        return day5;
    }

    public WJPDayGSon getDay6() {
        return day6;
    }

    public WJPCategoryGSon getDetailinfo() {
        return detailinfo;
    }

    public String getEngCountry() {
        return engCountry;
    }

    public String getEngName() {
        return engName;
    }

    public String getEngState() {
        return engState;
    }

    public String getFeel() {
        return feel;
    }

    public String getHasidx() {
        return hasidx;
    }

    public WJPHourGSon getHour1() {
        return hour1;
    }

    public WJPHourGSon getHour10() {
        return hour10;
    }

    public WJPHourGSon getHour11() {
        return hour11;
    }

    public WJPHourGSon getHour12() {
        return hour12;
    }

    public WJPHourGSon getHour13() {
        return hour13;
    }

    public WJPHourGSon getHour14() {
        return hour14;
    }

    public WJPHourGSon getHour15() {
        return hour15;
    }

    public WJPHourGSon getHour16() {
        return hour16;
    }

    public WJPHourGSon getHour2() {
        return hour2;
    }

    public WJPHourGSon getHour3() {
        return hour3;
    }

    public WJPHourGSon getHour4() {
        return hour4;
    }

    public WJPHourGSon getHour5() {
        return hour5;
    }

    public WJPHourGSon getHour6() {
        return hour6;
    }

    public WJPHourGSon getHour7() {
        return hour7;
    }

    public WJPHourGSon getHour8() {
        return hour8;
    }

    public WJPHourGSon getHour9() {
        return hour9;
    }

    public String getIcon() {
        return icon;
    }

    public String getLat() {
        return lat;
    }

    public WJPCategoryGSon getLifeindex() {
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

    public String getMin_temp() {
        return min_temp;
    }

    public String getMint() {
        return mint;
    }

    public String getName() {
        return name;
    }

    public String getObsDaylight() {
        return obsDaylight;
    }

    public String getPop() {
        return pop;
    }

    public String getRegion_id() {
        return region_id;
    }

    public String getShort_comment() {
        return short_comment;
    }

    public String getState() {
        return state;
    }

    public String getState_en() {
        return state_en;
    }

    public String getState_ja() {
        return state_ja;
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

    public String getTime() {
        return time;
    }

    public WJPUrlGSon getUrls() {
        return urls;
    }

    public WJPCategoryGSon getWidget() {
        return widget;
    }

    public String getWx() {
        return wx;
    }
}
