package com.samsung.android.weather.network.v2.response.gson.wcn;

import com.samsung.android.weather.network.v2.response.gson.wcn.sub.WCNCategoryGSon;
import com.samsung.android.weather.network.v2.response.gson.wcn.sub.WCNDayGSon;
import com.samsung.android.weather.network.v2.response.gson.wcn.sub.WCNHourGSon;
import com.samsung.android.weather.network.v2.response.gson.wcn.sub.WCNUrlGSon;

import java.util.List;

public class WCNCommonLocalGSon {
    WCNCategoryGSon air;
    String city_cn;
    String city_en;
    String code;
    String country_cn;
    String country_en;
    String currentGmtOffset;
    String date;
    List<WCNDayGSon> day;
    WCNCategoryGSon detailinfo;
    String feeltemp;
    String hasidx;
    List<WCNHourGSon> hour;
    String lat;
    WCNCategoryGSon lifeindex;
    String lon;
    String maxt;
    String mint;
    String obsDaylight;
    String short_comment;
    String state_cn;
    String state_en;
    String temp;
    String time;
    WCNUrlGSon urls;
    WCNCategoryGSon widget;
    String wx;

    public WCNCategoryGSon getAir() {
        return air;
    }

    public String getCity_cn() {
        return city_cn;
    }

    public String getCity_en() {
        return city_en;
    }

    public String getCode() {
        return code;
    }

    public String getCountry_cn() {
        return country_cn;
    }

    public String getCountry_en() {
        return country_en;
    }

    public String getCurrentGmtOffset() {
        return currentGmtOffset;
    }

    public String getDate() {
        return date;
    }

    public List<WCNDayGSon> getDay() {
        return day;
    }

    public WCNCategoryGSon getDetailinfo() {
        return detailinfo;
    }

    public String getFeeltemp() {
        return feeltemp;
    }

    public String getHasidx() {
        return hasidx;
    }

    public List<WCNHourGSon> getHour() {
        return hour;
    }

    public String getLat() {
        return lat;
    }

    public WCNCategoryGSon getLifeindex() {
        return lifeindex;
    }

    public String getLon() {
        return lon;
    }

    public String getMaxt() {
        return maxt;
    }

    public String getMint() {
        return mint;
    }

    public String getObsDaylight() {
        return obsDaylight;
    }

    public String getShort_comment() {
        return short_comment;
    }

    public String getState_cn() {
        return state_cn;
    }

    public String getState_en() {
        return state_en;
    }

    public String getTemp() {
        return temp;
    }

    public String getTime() {
        return time;
    }

    public WCNUrlGSon getUrls() {
        return urls;
    }

    public WCNCategoryGSon getWidget() {
        return widget;
    }

    public String getWx() {
        return wx;
    }
}
