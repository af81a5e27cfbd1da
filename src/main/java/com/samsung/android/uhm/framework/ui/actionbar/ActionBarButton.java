package com.samsung.android.uhm.framework.ui.actionbar;

import android.view.View;

/**
 * A button of the plug-in's action bar (ActionBarHelper.addActionButton): its icon or text, its
 * background, whether the text is in capitals, and what a click does.
 */
public class ActionBarButton {
    public int iconResId;
    public int textResId;
    public int mBtnBackground;
    public boolean capital;
    public View.OnClickListener listener;

    public ActionBarButton(int iconResId, int textResId, View.OnClickListener listener) {
        this.iconResId = iconResId;
        this.textResId = textResId;
        this.listener = listener;
    }
}
