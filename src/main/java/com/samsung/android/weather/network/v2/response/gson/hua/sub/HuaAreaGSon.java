package com.samsung.android.weather.network.v2.response.gson.hua.sub;

public class HuaAreaGSon {
    String EnglishName;
    String LocalizedName;
    String ID;

    public String getEnglishName() {
        return EnglishName;
    }

    public String getLocalizedName() {
        return LocalizedName;
    }

    public String getID() {
        return ID;
    }
}
