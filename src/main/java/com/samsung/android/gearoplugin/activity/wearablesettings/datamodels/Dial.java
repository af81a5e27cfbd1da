package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

/** A dial of a watch face: its group (the name the result file chooses it by), preview and colour. */
public class Dial {
    private String mId;
    private String mGroup;
    private String mPreview;
    private final Color mColor = new Color();

    public String getID() {
        return mId;
    }

    public void setID(String id) {
        mId = id;
    }

    public String getGroup() {
        return mGroup;
    }

    public void setGroup(String group) {
        mGroup = group;
    }

    public void setPreview(String preview) {
        mPreview = preview;
    }

    public Color getColor() {
        return mColor;
    }
}
