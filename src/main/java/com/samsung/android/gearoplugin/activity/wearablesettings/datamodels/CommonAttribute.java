package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import java.util.ArrayList;

/** Attributes that every image of a layer is also shown with: each image is copied once for them. */
public class CommonAttribute {
    private final ArrayList<ImageLayer.Attribute> mAttributes = new ArrayList<>();

    public void addAttribute(ImageLayer.Attribute attribute) {
        mAttributes.add(attribute);
    }

    public ArrayList<ImageLayer.Attribute> getAttributes() {
        return mAttributes;
    }

    /** The image with its own attributes and these. */
    public ImageLayer.ImageSelection copy(ImageLayer.ImageSelection imageSelection) {
        ImageLayer.ImageSelection copy = new ImageLayer.ImageSelection(imageSelection.getImg());
        copy.setColor(imageSelection.getColor());
        for (ImageLayer.Attribute attribute : imageSelection.getAttributes()) {
            copy.addAttribute(attribute);
        }
        for (ImageLayer.Attribute attribute : mAttributes) {
            copy.addAttribute(attribute);
        }
        return copy;
    }
}
