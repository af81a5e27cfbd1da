package com.samsung.android.weather.network.v2.response.gson.twc.sub;

public class TWCDrivingDifficultyIndexCurrentGSon {
    String drivingDifficultyCategory;
    int drivingDifficultyIndex;

    public String getDrivingDifficultyCategory() {
        return drivingDifficultyCategory;
    }

    public int getDrivingDifficultyIndex() {
        return drivingDifficultyIndex;
    }
}
