package com.samsung.android.gearoplugin.activity.notification.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;

/**
 * The master switch row at the top of a notification screen.
 */
public class MainSwitch extends SettingSingleTextWithSwitchItem {

    public MainSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextView getTextView() {
        return findViewById(R.id.text);
    }

    /** Sets the switch only; the row's text stays as it is. */
    public void setCheckedWithOutText(boolean checked) {
        getSwitch().setChecked(checked);
    }
}
