package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import java.util.ArrayList;

/** The dials of a watch face and the group chosen. */
public class Dials {
    private final ArrayList<Dial> mDialList = new ArrayList<>();
    private String mSelectedGroup;

    public ArrayList<Dial> getDialList() {
        return mDialList;
    }

    public String getSelectedGroup() {
        return mSelectedGroup;
    }

    public void setSelectedGroup(String group) {
        mSelectedGroup = group;
    }

    /** The dial of the chosen group, null when none has it. */
    public Dial getSelectedDial() {
        for (Dial dial : mDialList) {
            if (dial.getGroup() != null && dial.getGroup().equals(mSelectedGroup)) {
                return dial;
            }
        }
        return null;
    }
}
