package com.samsung.android.gearoplugin.activity.wearablesettings;

/** The switch of a settings item: its id, its state ("yes"/"no" as the file writes it) and its two texts. */
public class SettingsItemSwitchBtn {
    private String mId;
    private String mSwitchChecked;
    private String[] mItem = new String[0];

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getSwitchChecked() {
        return mSwitchChecked;
    }

    public void setSwitchChecked(String switchChecked) {
        mSwitchChecked = switchChecked;
    }

    public String[] getItem() {
        return mItem;
    }

    public void setItem(String[] item) {
        mItem = item;
    }
}
