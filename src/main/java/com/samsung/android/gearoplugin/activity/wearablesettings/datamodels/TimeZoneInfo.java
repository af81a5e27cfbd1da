package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import java.util.LinkedHashMap;

/** How a time zone of the day looks: its image and its colours by id, each with its opacity. */
public class TimeZoneInfo {
    private final String mId;
    private String mImageFileName;
    private final LinkedHashMap<String, ColorItem> mColors = new LinkedHashMap<>();
    private final LinkedHashMap<String, Integer> mOpacities = new LinkedHashMap<>();

    public TimeZoneInfo(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }

    public String getImageFileName() {
        return mImageFileName;
    }

    public void setImageFileName(String imageFileName) {
        mImageFileName = imageFileName;
    }

    public void addColorSet(String colorId, int opacity, String r, String g, String b, String a) {
        mColors.put(colorId, new ColorItem(r, g, b, a));
        mOpacities.put(colorId, opacity);
    }

    public ColorItem getColor(String colorId) {
        return mColors.get(colorId);
    }

}
