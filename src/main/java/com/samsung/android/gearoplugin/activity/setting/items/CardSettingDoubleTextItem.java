package com.samsung.android.gearoplugin.activity.setting.items;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A title-subtitle row of a settings card on the home screen.
 */
public class CardSettingDoubleTextItem extends SettingDoubleTextItem {

    public CardSettingDoubleTextItem(Context context) {
        super(context);
    }

    public CardSettingDoubleTextItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardSettingDoubleTextItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
