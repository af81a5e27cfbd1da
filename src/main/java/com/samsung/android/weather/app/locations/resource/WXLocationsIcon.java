package com.samsung.android.weather.app.locations.resource;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.samsung.android.weather.app.common.R;

/**
 * The icons of the locations list (the platform's), and its action mode menu.
 */
public class WXLocationsIcon {
    private final Context mContext;

    public WXLocationsIcon(Context context) {
        mContext = context;
    }

    public Drawable getGPSIcon() {
        return ContextCompat.getDrawable(mContext, android.R.drawable.ic_menu_mylocation);
    }

    public Drawable getGPSDisabledIcon() {
        return ContextCompat.getDrawable(mContext, android.R.drawable.ic_menu_close_clear_cancel);
    }

    public Drawable getHelpInfoIcon() {
        return ContextCompat.getDrawable(mContext, android.R.drawable.ic_menu_help);
    }

    public Drawable getRefreshIcon() {
        return ContextCompat.getDrawable(mContext, android.R.drawable.ic_menu_rotate);
    }

    public Drawable getReorderIcon() {
        return ContextCompat.getDrawable(mContext, android.R.drawable.ic_menu_sort_by_size);
    }

    public int getBottomNavigationMenu() {
        return R.menu.wx_locations_bottom_menu;
    }
}
