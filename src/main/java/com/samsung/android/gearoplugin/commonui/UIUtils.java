package com.samsung.android.gearoplugin.commonui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Small UI helpers shared by the plug-in's screens.
 */
public class UIUtils {
    public static final int PLATFORM_UI_VER_OLDER = -1;
    public static final int PLATFORM_UI_VER_SAME = 0;
    public static final int PLATFORM_UI_VER_NEWER = 1;

    /** The maker's UI concept version of this phone; a plain device has none. */
    private static final int PLATFORM_UI_YEAR = 0;
    private static final String PLATFORM_UI_REVISION = "";

    /** OLDER, SAME or NEWER: the phone's UI concept version against year/revision. */
    public static int compareSamsungUIConceptVersion(int year, String revision) {
        if (PLATFORM_UI_YEAR != year) {
            return PLATFORM_UI_YEAR < year ? PLATFORM_UI_VER_OLDER : PLATFORM_UI_VER_NEWER;
        }
        int c = PLATFORM_UI_REVISION.compareTo(revision);
        return c == 0 ? PLATFORM_UI_VER_SAME : (c < 0 ? PLATFORM_UI_VER_OLDER : PLATFORM_UI_VER_NEWER);
    }

    public static void setColorFilter(int color, Drawable drawable) {
        if (drawable != null) {
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    public static int convertDpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static float convertPxToDp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    /** Makes a list inside a scroll view as tall as all its rows. */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(width, View.MeasureSpec.UNSPECIFIED);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
        listView.requestLayout();
    }
}
