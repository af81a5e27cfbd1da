package com.samsung.android.weather.network.v2.response.gson.wjp;

import com.samsung.android.weather.network.v2.response.gson.wjp.sub.WJPRowGSon;

import java.util.List;

public class WJPDBUpdateGSon {
    String cnt;
    List<WJPRowGSon> row;
    String ver;

    public String getCnt() {
        return cnt;
    }

    public List<WJPRowGSon> getRow() {
        return row;
    }

    public String getVer() {
        return ver;
    }
}
