package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import java.util.ArrayList;

/**
 * An image layer of a watch face's preview: its place and size, how its image is drawn (mode), and
 * its images, each shown for a set of attributes; the one shown is the one whose attributes the
 * chosen settings all give.
 */
public class ImageLayer {
    private final String mName;
    private float mWidth;
    private float mHeight;
    private float mLeft;
    private float mTop;
    private String mImageMode;
    private final ArrayList<ImageSelection> mImageSelections = new ArrayList<>();
    private ImageSelection mSelectedImageSelection;

    public ImageLayer(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public float getWidth() {
        return mWidth;
    }

    public void setWidth(float width) {
        mWidth = width;
    }

    public float getHeight() {
        return mHeight;
    }

    public void setHeight(float height) {
        mHeight = height;
    }

    public float getLeft() {
        return mLeft;
    }

    public void setLeft(float left) {
        mLeft = left;
    }

    public float getTop() {
        return mTop;
    }

    public void setTop(float top) {
        mTop = top;
    }

    public void setImageMode(String imageMode) {
        mImageMode = imageMode;
    }

    public void addImageSelection(ImageSelection imageSelection) {
        mImageSelections.add(imageSelection);
    }

    public ArrayList<ImageSelection> getImageSelections() {
        return mImageSelections;
    }

    /** Shows the first image whose attributes are all among the given ones (none when no image fits). */
    public void selectImage(ArrayList<String> attributes) {
        mSelectedImageSelection = null;
        for (ImageSelection imageSelection : mImageSelections) {
            if (imageSelection.fits(attributes)) {
                mSelectedImageSelection = imageSelection;
                return;
            }
        }
    }

    /** An attribute that an image is shown for. */
    public static class Attribute {
        private final String mName;

        public Attribute(String name) {
            mName = name;
        }

        public String getName() {
            return mName;
        }
    }

    /** An image of the layer, its tint colour (or none) and the attributes it is shown for. */
    public static class ImageSelection {
        private final String mImg;
        private String mColor;
        private final ArrayList<Attribute> mAttributes = new ArrayList<>();

        public ImageSelection(String img) {
            mImg = img;
        }

        public String getImg() {
            return mImg;
        }

        public String getColor() {
            return mColor;
        }

        public void setColor(String color) {
            mColor = color;
        }

        public void addAttribute(Attribute attribute) {
            mAttributes.add(attribute);
        }

        public ArrayList<Attribute> getAttributes() {
            return mAttributes;
        }

        boolean fits(ArrayList<String> attributes) {
            for (Attribute attribute : mAttributes) {
                if (!attributes.contains(attribute.getName())) {
                    return false;
                }
            }
            return true;
        }
    }
}
