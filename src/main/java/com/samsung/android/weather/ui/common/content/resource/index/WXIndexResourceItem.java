package com.samsung.android.weather.ui.common.content.resource.index;

import android.content.Context;

/**
 * The title and icon of one index type.
 */
public class WXIndexResourceItem {
    private final int type;
    private final int titleResId;
    private final String titleResName;
    private final int iconResId;

    public WXIndexResourceItem(int type, int titleResId, String titleResName, int iconResId) {
        this.type = type;
        this.titleResId = titleResId;
        this.titleResName = titleResName;
        this.iconResId = iconResId;
    }

    public int getIconResId(Context context) {
        return iconResId;
    }

    public int getTitleResId(Context context) {
        return titleResId;
    }

    public String getTitleResIdStr(Context context) {
        return titleResName;
    }
}
