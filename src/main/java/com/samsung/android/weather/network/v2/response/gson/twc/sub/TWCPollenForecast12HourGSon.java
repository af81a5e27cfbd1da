package com.samsung.android.weather.network.v2.response.gson.twc.sub;

import java.util.List;

public class TWCPollenForecast12HourGSon {
    List<String> grassPollenCategory;
    List<Integer> grassPollenIndex;
    List<String> ragweedPollenCategory;
    List<Integer> ragweedPollenIndex;
    List<String> treePollenCategory;
    List<Integer> treePollenIndex;

    public List<String> getGrassPollenCategory() {
        return grassPollenCategory;
    }

    public List<Integer> getGrassPollenIndex() {
        return grassPollenIndex;
    }

    public List<String> getRagweedPollenCategory() {
        return ragweedPollenCategory;
    }

    public List<Integer> getRagweedPollenIndex() {
        return ragweedPollenIndex;
    }

    public List<String> getTreePollenCategory() {
        return treePollenCategory;
    }

    public List<Integer> getTreePollenIndex() {
        return treePollenIndex;
    }
}
