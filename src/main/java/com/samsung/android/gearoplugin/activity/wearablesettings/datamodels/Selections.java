package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.util.ArrayList;

/**
 * The choices of a watch face's settings item; one of them is chosen at a time. Each kind writes
 * the choice into the result file in the form the result parser reads back.
 */
public abstract class Selections extends ArrayList<Selection> {

    /** Chooses the given choice of this list; the others are no longer chosen. */
    public void select(Selection selection) {
        for (Selection item : this) {
            item.setSelected(item == selection);
        }
    }

    /** The chosen choice, null when none is. */
    public Selection getSelected() {
        for (Selection item : this) {
            if (item.isSelected()) {
                return item;
            }
        }
        return null;
    }

    /** Writes the choice under the result file's Item element. */
    public abstract void writeResultXml(Document doc, Element item);
}
