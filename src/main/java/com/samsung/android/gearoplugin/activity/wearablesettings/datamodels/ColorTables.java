package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import java.util.ArrayList;

/**
 * The colour table of a watch face's preview: its colours in order, its type ("sec" or "sec_extra"
 * for a second hand's colours) and the colour chosen now.
 */
public class ColorTables {
    private final ArrayList<ColorItem> mColors = new ArrayList<>();
    private int mSelectedColorTableId = -1;
    private String mType;

    public void addColor(int index, String id, String colorName, String r, String g, String b, String a,
                         String selectedClockHands) {
        mColors.add(new ColorItem(index, id, colorName, r, g, b, a, selectedClockHands));
    }

    public ArrayList<ColorItem> getColors() {
        return mColors;
    }

    public int getSelectedColorTableId() {
        return mSelectedColorTableId;
    }

    public void setSelectedColorTableId(int id) {
        mSelectedColorTableId = id;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    /** Chooses the table's colour with these components; the choice stays when none has them. */
    public void setCurColorTable(String r, String g, String b, String a) {
        for (ColorItem item : mColors) {
            if (item.matches(r, g, b, a)) {
                mSelectedColorTableId = item.getIndex();
                return;
            }
        }
    }

    /** The chosen colour, null when none is chosen. */
    public ColorItem getCurColor() {
        for (ColorItem item : mColors) {
            if (item.getIndex() == mSelectedColorTableId) {
                return item;
            }
        }
        return null;
    }

    public String getCurColorValue() {
        ColorItem item = getCurColor();
        return item == null ? null : item.getId();
    }

    public String getSelectedClockHands() {
        ColorItem item = getCurColor();
        return item == null ? null : item.getSelectedClockHands();
    }
}
