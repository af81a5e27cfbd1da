package com.samsung.android.gearoplugin.activity.setting.items;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A switch row of the do-not-disturb schedule: its subtext is the time range and, below it, the
 * seven days of the week (child i is day i, Sunday 0) that the screens colour.
 */
public class DnDModeDayLayout extends SettingDoubleTextWithSwitchItem {
    private LinearLayout mContainer;

    public DnDModeDayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DnDModeDayLayout(Context context) {
        super(context);
    }

    /** The days of the week, child i for day i (Sunday 0). */
    public LinearLayout getContainer() {
        if (mContainer == null) {
            mContainer = new LinearLayout(getContext());
            mContainer.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < 7; i++) {
                mContainer.addView(new TextView(getContext()));
            }
            addView(mContainer);
        }
        return mContainer;
    }

    /** The schedule's start, separator and end, shown as one subtext. */
    public void setSubText(String start, String separator, String end) {
        setSubText((start + " " + separator + " " + end).trim());
    }
}
