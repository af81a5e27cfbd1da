package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

/** A background image of the complications, by id. */
public class ComplicationBG {
    private final String mId;
    private final String mImageFileName;

    public ComplicationBG(String id, String imageFileName) {
        mId = id;
        mImageFileName = imageFileName;
    }

    public String getId() {
        return mId;
    }

    public String getImageFileName() {
        return mImageFileName;
    }
}
