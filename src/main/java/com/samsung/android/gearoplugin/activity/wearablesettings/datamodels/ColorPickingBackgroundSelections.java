package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.util.ArrayList;

/**
 * The colour-picked backgrounds of a settings item: the colour names each background gives a colour
 * to, the fixed patterns the file offers, and the backgrounds made so far, written whole into the
 * result file.
 */
public class ColorPickingBackgroundSelections extends Selections {
    private final String mId;
    private final ArrayList<String> mColorNames = new ArrayList<>();
    private final ArrayList<ColorPickingBackgroundFixedPattern> mFixedPatterns = new ArrayList<>();

    public ColorPickingBackgroundSelections(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }

    public void addColorName(String colorName) {
        mColorNames.add(colorName);
    }

    public ArrayList<String> getColorNames() {
        return mColorNames;
    }

    /** The slot of the colour name, -1 when the item has no such name. */
    public int getColorIndex(String colorName) {
        return mColorNames.indexOf(colorName);
    }

    public void addFixedPattern(ColorPickingBackgroundFixedPattern pattern) {
        mFixedPatterns.add(pattern);
    }

    public ArrayList<ColorPickingBackgroundFixedPattern> getFixedPatterns() {
        return mFixedPatterns;
    }

    @Override
    public void writeResultXml(Document doc, Element item) {
        Element selections = doc.createElement("ColorPickingBackgroundSelections");
        selections.setAttribute("id", mId);
        item.appendChild(selections);
        for (Selection selection : this) {
            ColorPickingBackgroundSelection background = (ColorPickingBackgroundSelection) selection;
            Element element = doc.createElement("ColorPickingBackgroundSelection");
            element.setAttribute("id", String.valueOf(background.getId()));
            selections.appendChild(element);
            if (background.getFixedPattern() != null) {
                Element pattern = doc.createElement("ColorPickingBackgroundFixedPattern");
                pattern.setAttribute("id", background.getFixedPattern().getId());
                pattern.setAttribute("type", background.getFixedPattern().getType());
                element.appendChild(pattern);
            }
            int[] colors = background.getColors();
            for (int i = 0; i < colors.length && i < mColorNames.size(); i++) {
                Element color = doc.createElement("Color");
                color.setAttribute("color_name", mColorNames.get(i));
                color.setAttribute("r", String.valueOf(android.graphics.Color.red(colors[i])));
                color.setAttribute("g", String.valueOf(android.graphics.Color.green(colors[i])));
                color.setAttribute("b", String.valueOf(android.graphics.Color.blue(colors[i])));
                color.setAttribute("a", String.valueOf(android.graphics.Color.alpha(colors[i])));
                element.appendChild(color);
            }
        }
    }
}
