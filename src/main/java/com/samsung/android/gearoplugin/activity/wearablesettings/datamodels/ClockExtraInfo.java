package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import java.util.ArrayList;

/** An app a watch face can show in a complication: its id, package, name, image, and where it may go. */
public class ClockExtraInfo {
    private final String mId;
    private final String mPackageName;
    private final String mDisplayName;
    private final String mImageFileName;
    private final String mTargetBg;
    private final String mTargetLocation;
    private final ArrayList<String> mHideLocations;

    public ClockExtraInfo(String id, String packageName, String displayName, String imageFileName, String targetBg,
                          String targetLocation, ArrayList<String> hideLocations) {
        mId = id;
        mPackageName = packageName;
        mDisplayName = displayName;
        mImageFileName = imageFileName;
        mTargetBg = targetBg;
        mTargetLocation = targetLocation;
        mHideLocations = hideLocations;
    }

    public String getID() {
        return mId;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getImageFileName() {
        return mImageFileName;
    }

}
