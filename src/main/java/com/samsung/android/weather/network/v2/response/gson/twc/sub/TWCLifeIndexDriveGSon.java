package com.samsung.android.weather.network.v2.response.gson.twc.sub;

public class TWCLifeIndexDriveGSon {
    TWCDrivingDifficultyIndexCurrentGSon TWCDrivingDifficultyIndexCurrentGSon;

    public TWCDrivingDifficultyIndexCurrentGSon getTWCDrivingDifficultyIndexCurrentGSon() {
        return TWCDrivingDifficultyIndexCurrentGSon;
    }
}
