package com.samsung.accessory.goproviders.sasticker.ardata;

/**
 * One AR emoji sticker: its image name in the package it belongs to.
 */
public class ArEmojiItemData {
    private final String mPackageName;
    private final String mImageName;

    public ArEmojiItemData(String packageName, String imageName) {
        mPackageName = packageName;
        mImageName = imageName;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getImageName() {
        return mImageName;
    }
}
