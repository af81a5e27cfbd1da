package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import java.util.LinkedHashMap;

/** Image files by image id, of one owner (e.g. the extra images of a clock hand). */
public class ImageFiles {
    private final String mId;
    private final LinkedHashMap<String, String> mImageFileNames = new LinkedHashMap<>();

    public ImageFiles(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }

    public void addImageFileName(String imageId, String fileName) {
        mImageFileNames.put(imageId, fileName);
    }

    public String getImageFileName(String imageId) {
        return mImageFileNames.get(imageId);
    }
}
