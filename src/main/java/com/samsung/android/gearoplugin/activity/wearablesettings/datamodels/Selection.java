package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import java.util.ArrayList;

/**
 * One choice of a watch face's settings item: its id, text and icon, the image-layer attributes it
 * shows (targets) and whether it is chosen; a choice marked default is chosen until the result
 * file chooses another.
 */
public class Selection {
    private String mId;
    private String mText;
    private String mIconImage;
    private String mIconColor;
    private boolean mDefault;
    private boolean mSelected;
    private final ArrayList<Target> mTargets = new ArrayList<>();
    private final ArrayList<DisplayContent> mDisplayContents = new ArrayList<>();

    public Selection(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public String getIconImage() {
        return mIconImage;
    }

    public void setIconImage(String iconImage) {
        mIconImage = iconImage;
    }

    public String getIconColor() {
        return mIconColor;
    }

    public void setIconColor(String iconColor) {
        mIconColor = iconColor;
    }

    public void setDefault(boolean isDefault) {
        mDefault = isDefault;
        mSelected = isDefault;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    public void addTarget(Target target) {
        mTargets.add(target);
    }

    public ArrayList<Target> getTargets() {
        return mTargets;
    }

    public void addDisplayContent(DisplayContent displayContent) {
        mDisplayContents.add(displayContent);
    }

    public DisplayContent getDisplayContent(DisplayContent.Type type) {
        for (DisplayContent content : mDisplayContents) {
            if (content.getType() == type) {
                return content;
            }
        }
        return null;
    }
}
