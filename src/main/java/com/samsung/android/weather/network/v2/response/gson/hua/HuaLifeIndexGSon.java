package com.samsung.android.weather.network.v2.response.gson.hua;

public class HuaLifeIndexGSon {
    long ID;
    String MobileLink;
    double Value;

    public long getID() {
        return ID;
    }

    public String getMobileLink() {
        return MobileLink;
    }

    public double getValue() {
        return Value;
    }
}
