package com.samsung.android.uhm.framework.ui.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The view of an action bar button (layout action_bar_button); an icon button shows its icon
 * centred.
 */
public class ActionBarButtonView extends Button {
    public ActionBarButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActionIcon(int resId) {
        setCompoundDrawablesRelativeWithIntrinsicBounds(0, resId, 0, 0);
    }
}
