package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import com.samsung.android.gearoplugin.activity.clocks.GLArc;

import java.util.ArrayList;

/**
 * A set of clock hands of a watch face: the textures of its hour, minute and second hands, whether
 * they turn the other way, and its extra images, arcs and extra hand images.
 */
public class ClockHand {
    private String mId;
    private String mGroup;
    private String mPreview;
    private final HandTexture mHourTexture = new HandTexture();
    private final HandTexture mMinTexture = new HandTexture();
    private final HandTexture mSecTexture = new HandTexture();
    private int mHourReverse;
    private int mMinReverse;
    private boolean mHourBarOverlap;
    private ImageFiles mImageFileList;
    private final ArrayList<GLArc> mArcList = new ArrayList<>();
    private final ArrayList<ExtraHandImage> mExtraHandImageList = new ArrayList<>();

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getGroup() {
        return mGroup;
    }

    public void setGroup(String group) {
        mGroup = group;
    }

    public void setPreview(String preview) {
        mPreview = preview;
    }

    public HandTexture getHourTexture() {
        return mHourTexture;
    }

    public HandTexture getMinTexture() {
        return mMinTexture;
    }

    public HandTexture getSecTexture() {
        return mSecTexture;
    }

    public void setHourReverse(int reverse) {
        mHourReverse = reverse;
    }

    public void setMinReverse(int reverse) {
        mMinReverse = reverse;
    }

    public void setHourBarOverlap(boolean overlap) {
        mHourBarOverlap = overlap;
    }

    public void setImageFileList(ImageFiles imageFileList) {
        mImageFileList = imageFileList;
    }

    public ArrayList<GLArc> getArcList() {
        return mArcList;
    }

    public ArrayList<ExtraHandImage> getExtraHandImageList() {
        return mExtraHandImageList;
    }

    /** The images of one hand: the hand, its shadow and its bar. */
    public static class HandTexture {
        private String mMainTexture;
        private String mShadowTexture;
        private String mBarTexture;

        public void setMainTexture(String texture) {
            mMainTexture = texture;
        }

        public void setShadowTexture(String texture) {
            mShadowTexture = texture;
        }

        public void setBarTexture(String texture) {
            mBarTexture = texture;
        }
    }
}
