package com.samsung.android.gearoplugin.activity.setting.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;

/**
 * A row with a title, a subtitle and a second subtitle below it (e.g. the account a service
 * runs under); the first two lines are SettingDoubleTextItem's.
 */
public class SettingTripleTextItem extends SettingDoubleTextItem {

    protected TextView mText3;

    public SettingTripleTextItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.settings_items_subtext2, this, true);
        mText3 = (TextView) findViewById(R.id.subtext2);
    }

    public void setSubText2(String text) {
        mText3.setText(text);
    }
}
