package com.samsung.android.gearoplugin.activity.wearablesettings;

/** The check box of a settings item: its id, its state ("yes"/"no" as the file writes it) and its two texts. */
public class SettingsItemCheckBox {
    private String mId;
    private String mChecked;
    private String[] mItem = new String[0];

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getChecked() {
        return mChecked;
    }

    public void setChecked(String checked) {
        mChecked = checked;
    }

    public String[] getItem() {
        return mItem;
    }

    public void setItem(String[] item) {
        mItem = item;
    }
}
