package com.samsung.android.gearoplugin.activity.setting.items;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row with a title and a switch: the title-subtitle-switch row whose subtitle shows only once one
 * is set.
 */
public class SettingSingleTextWithSwitchItem extends SettingDoubleTextWithSwitchItem {

    public SettingSingleTextWithSwitchItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SettingSingleTextWithSwitchItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingSingleTextWithSwitchItem(Context context) {
        super(context);
    }

    @Override
    public void setSubText(String text) {
        super.setSubText(text);
        getSubTextView().setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setSubText(int id) {
        super.setSubText(id);
        getSubTextView().setVisibility(View.VISIBLE);
    }
}
