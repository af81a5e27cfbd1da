package com.samsung.android.weather.network.v2.response.gson.hua;

public class HuaAirQualityGSon {
    int Index;
    double ParticulateMatter10;
    double ParticulateMatter2_5;

    public int getIndex() {
        return Index;
    }

    public void setIndex(int Index) {
        this.Index = Index;
    }

    public double getParticulateMatter10() {
        return ParticulateMatter10;
    }

    public double getParticulateMatter2_5() {
        return ParticulateMatter2_5;
    }
}
