package com.samsung.android.weather.network.v2.response.gson.wni.sub;

public class WNIThemeGSon {
    String area_nm;
    String earea_nm;
    String elarge_nm;
    String emiddle_nm;
    String estate_nm;
    String large_nm;
    String lat;
    String lon;
    String middle_nm;
    String state_nm;
    String theme_cd;

    public String getArea_nm() {
        return area_nm;
    }

    public String getEarea_nm() {
        return earea_nm;
    }

    public String getElarge_nm() {
        return elarge_nm;
    }

    public String getEmiddle_nm() {
        return emiddle_nm;
    }

    public String getEstate_nm() {
        return estate_nm;
    }

    public String getLarge_nm() {
        return large_nm;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public String getMiddle_nm() {
        return middle_nm;
    }

    public String getState_nm() {
        return state_nm;
    }

    public String getTheme_cd() {
        return theme_cd;
    }
}
