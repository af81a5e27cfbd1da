package com.samsung.android.hostmanager.aidl;

/** An item of the watch's quick panel: its name, icons, and whether it is on the panel. */
public class QuickSettingItem {
    private final String mName;
    private final String mQuickSettingIcon;
    private final String mListIcon;
    private final boolean mAdded;

    public QuickSettingItem(String name, String quickSettingIcon, String listIcon, boolean added) {
        mName = name;
        mQuickSettingIcon = quickSettingIcon;
        mListIcon = listIcon;
        mAdded = added;
    }

    public String getName() {
        return mName;
    }

    public String getQuickSettingICon() {
        return mQuickSettingIcon;
    }

    public String getListICon() {
        return mListIcon;
    }

    public boolean isAdded() {
        return mAdded;
    }
}
