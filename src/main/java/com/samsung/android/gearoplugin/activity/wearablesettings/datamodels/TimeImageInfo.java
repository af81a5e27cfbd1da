package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import android.graphics.Point;

import java.util.TreeMap;

/** Where a digital clock draws the digits of one part of the time (type), with which images. */
public class TimeImageInfo {
    private final String mType;
    private final String mImageId;
    private final TreeMap<Integer, Point> mDigitInfo = new TreeMap<>();

    public TimeImageInfo(String type, String imageId) {
        mType = type;
        mImageId = imageId;
    }

    public String getType() {
        return mType;
    }

    public void setDigitInfo(int digitId, int left, int top) {
        mDigitInfo.put(digitId, new Point(left, top));
    }

}
