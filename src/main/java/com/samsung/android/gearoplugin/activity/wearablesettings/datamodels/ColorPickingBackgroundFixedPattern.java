package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import java.util.ArrayList;

/** A fixed pattern of a colour-picked background: its images and the image-layer attributes it shows. */
public class ColorPickingBackgroundFixedPattern {
    public static final String TYPE_DEFAULT = "image";

    private final String mId;
    private final String mType;
    private final ArrayList<Target> mTargets = new ArrayList<>();
    private final ArrayList<ColorPickingBackgroundImage> mImages = new ArrayList<>();

    public ColorPickingBackgroundFixedPattern(String id) {
        this(id, TYPE_DEFAULT);
    }

    public ColorPickingBackgroundFixedPattern(String id, String type) {
        mId = id;
        mType = type;
    }

    public String getId() {
        return mId;
    }

    public String getType() {
        return mType;
    }

    public void addTarget(Target target) {
        mTargets.add(target);
    }

    public ArrayList<Target> getTargets() {
        return mTargets;
    }

    public void addImage(ColorPickingBackgroundImage image) {
        mImages.add(image);
    }

}
