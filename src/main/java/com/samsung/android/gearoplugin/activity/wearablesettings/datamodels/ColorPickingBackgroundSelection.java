package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

/** A colour-picked background: one colour for each of its colour names, and its fixed pattern (or none). */
public class ColorPickingBackgroundSelection extends Selection {
    private final int[] mColors;
    private final ColorPickingBackgroundFixedPattern mPattern;

    public ColorPickingBackgroundSelection(int[] colors, ColorPickingBackgroundFixedPattern pattern) {
        super(null);
        mColors = colors;
        mPattern = pattern;
    }

    public int[] getColors() {
        return mColors;
    }

    public ColorPickingBackgroundFixedPattern getFixedPattern() {
        return mPattern;
    }
}
