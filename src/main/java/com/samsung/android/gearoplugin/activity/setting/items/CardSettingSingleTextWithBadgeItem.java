package com.samsung.android.gearoplugin.activity.setting.items;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A one-line row with a badge of a settings card on the home screen.
 */
public class CardSettingSingleTextWithBadgeItem extends SettingSingleTextWithBadgeItem {

    public CardSettingSingleTextWithBadgeItem(Context context) {
        super(context);
    }

    public CardSettingSingleTextWithBadgeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardSettingSingleTextWithBadgeItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
