package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

/** An image of a colour-picked background: its colour mask file and its background image. */
public class ColorPickingBackgroundImage {
    private final String mColorFile;
    private final String mBackgroundImage;

    public ColorPickingBackgroundImage(String colorFile, String backgroundImage) {
        mColorFile = colorFile;
        mBackgroundImage = backgroundImage;
    }

}
