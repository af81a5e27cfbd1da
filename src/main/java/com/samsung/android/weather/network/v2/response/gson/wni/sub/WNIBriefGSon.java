package com.samsung.android.weather.network.v2.response.gson.wni.sub;

import com.samsung.android.weather.network.v2.response.gson.wni.WNICommonLocalGSon;

import java.util.List;

public class WNIBriefGSon {
    List<WNICommonLocalGSon> region;
    List<WNICommonLocalGSon> theme;

    public List<WNICommonLocalGSon> getRegion() {
        return region;
    }

    public List<WNICommonLocalGSon> getTheme() {
        return theme;
    }
}
