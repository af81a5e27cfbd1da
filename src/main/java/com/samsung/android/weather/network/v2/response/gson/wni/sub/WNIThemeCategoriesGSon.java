package com.samsung.android.weather.network.v2.response.gson.wni.sub;

import java.util.List;

public class WNIThemeCategoriesGSon {
    List<String> emiddle_nm;
    List<String> middle_nm;

    public List<String> getEmiddle_nm() {
        return emiddle_nm;
    }

    public List<String> getMiddle_nm() {
        return middle_nm;
    }
}
