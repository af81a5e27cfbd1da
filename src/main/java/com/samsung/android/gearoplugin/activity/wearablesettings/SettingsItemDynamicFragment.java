package com.samsung.android.gearoplugin.activity.wearablesettings;

import java.util.ArrayList;

/** A view of a settings item's own screen (dials, fonts, hands, colours): its kind, its items and the one chosen. */
public class SettingsItemDynamicFragment {
    private final String mViewType;
    private final int mSelected;
    private final ArrayList<String> mViewItems;

    public SettingsItemDynamicFragment(String viewType, int selected, ArrayList<String> viewItems) {
        mViewType = viewType;
        mSelected = selected;
        mViewItems = viewItems;
    }

    public String getViewType() {
        return mViewType;
    }

    public int getSelected() {
        return mSelected;
    }

}
