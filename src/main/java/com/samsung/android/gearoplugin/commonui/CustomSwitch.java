package com.samsung.android.gearoplugin.commonui;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.Switch;

/**
 * The switch of the plug-in's setting rows.
 */
public class CustomSwitch extends Switch {

    public CustomSwitch(Context context) {
        super(context);
    }

    public CustomSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
