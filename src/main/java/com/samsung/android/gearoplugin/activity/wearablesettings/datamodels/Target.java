package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

/** The attribute of the image layers that a choice shows. */
public class Target {
    private final String mAttribute;

    public Target(String attribute) {
        mAttribute = attribute;
    }

    public String getAttribute() {
        return mAttribute;
    }
}
