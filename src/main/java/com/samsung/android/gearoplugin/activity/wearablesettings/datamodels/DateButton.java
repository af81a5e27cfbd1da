package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

/** A date button of a watch face: its image and its font colour. */
public class DateButton {
    private final String mId;
    private final ColorItem mFontColor;
    private final String mImageFileName;

    public DateButton(String id, ColorItem fontColor, String imageFileName) {
        mId = id;
        mFontColor = fontColor;
        mImageFileName = imageFileName;
    }

    public String getId() {
        return mId;
    }

    public String getImageFileName() {
        return mImageFileName;
    }
}
