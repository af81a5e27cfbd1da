package com.samsung.android.weather.network.v1.response.gson.wjpweather.sub;

import com.samsung.android.weather.network.v2.response.gson.wjp.WJPCommonLocalGSon;

import java.util.List;

/**
 * WJP's world brief answer: the weather of each region.
 */
public class WJPBriefGSon {
    List<WJPCommonLocalGSon> region;

    public List<WJPCommonLocalGSon> getRegion() {
        return region;
    }
}
