package com.samsung.android.weather.network.v2.response.gson.twc.sub;

import java.util.List;

public class TWCGolfIndex1HourGSon {
    List<String> dayInd;
    List<String> golfCategory;
    List<Integer> golfIndex;

    public List<String> getDayInd() {
        return dayInd;
    }

    public List<String> getGolfCategory() {
        return golfCategory;
    }

    public List<Integer> getGolfIndex() {
        return golfIndex;
    }
}
