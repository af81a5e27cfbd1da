package com.samsung.android.weather.ui.common.content.resource.index;

/**
 * The text and bar colours of one index level.
 */
public class WXIndexColorItem {
    private final int textColor;
    private final int barColor;

    public WXIndexColorItem(int textColor, int barColor) {
        this.textColor = textColor;
        this.barColor = barColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getBarColor() {
        return barColor;
    }
}
