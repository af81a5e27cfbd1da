package com.samsung.android.gearoplugin.activity.setting.items;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;

/**
 * The sub-header of a list: a short coloured title over the rows that follow.
 */
public class SettingDividerTextItem extends TextView {

    public SettingDividerTextItem(Context context) {
        super(context);
        init();
    }

    public SettingDividerTextItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SettingDividerTextItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setTextColor(getResources().getColor(R.color.choosed_subtext_orange));
        setMinHeight(getResources().getDimensionPixelSize(R.dimen.list_sub_header_divider_min_height));
        setPaddingRelative(getResources().getDimensionPixelSize(R.dimen.gap_left), 0,
                getResources().getDimensionPixelSize(R.dimen.gap_right), 0);
        setGravity(android.view.Gravity.CENTER_VERTICAL);
    }
}
