package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

/**
 * A colour of a watch face's colour table or of a colour choice: its r, g, b and a as the settings
 * file writes them, its position in the table, the text the result file keeps for it and the clock
 * hands it goes with.
 */
public class ColorItem extends Color {
    private int mIndex = -1;
    private String mId;
    private String mColorName;
    private String mSelectedClockHands;

    public ColorItem(String r, String g, String b, String a) {
        super(r, g, b, a);
    }

    public ColorItem(int index, String id, String colorName, String r, String g, String b, String a,
                     String selectedClockHands) {
        super(r, g, b, a);
        mIndex = index;
        mId = id;
        mColorName = colorName;
        mSelectedClockHands = selectedClockHands;
    }

    public int getIndex() {
        return mIndex;
    }

    public String getId() {
        return mId;
    }

    public String getColorName() {
        return mColorName;
    }

    public String getSelectedClockHands() {
        return mSelectedClockHands;
    }

    /** The colour as an ARGB int; a missing component counts 0, a missing alpha 255. */
    public int getValue() {
        return android.graphics.Color.argb(toInt(getA(), 255), toInt(getR(), 0), toInt(getG(), 0), toInt(getB(), 0));
    }

    /** Whether the colour has these components. */
    public boolean matches(String r, String g, String b, String a) {
        return toInt(getR(), 0) == toInt(r, 0) && toInt(getG(), 0) == toInt(g, 0) && toInt(getB(), 0) == toInt(b, 0)
                && toInt(getA(), 255) == toInt(a, 255);
    }

    private static int toInt(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return fallback;
        }
    }
}
