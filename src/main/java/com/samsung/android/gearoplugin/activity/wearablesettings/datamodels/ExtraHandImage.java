package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

/** An extra hand image of a clock hand: which hand it follows and at what radius. */
public class ExtraHandImage {
    private final String mId;
    private final String mHandType;
    private final String mRadius;
    private final String mFileName;

    public ExtraHandImage(String id, String handType, String radius, String fileName) {
        mId = id;
        mHandType = handType;
        mRadius = radius;
        mFileName = fileName;
    }

    public String getId() {
        return mId;
    }

}
