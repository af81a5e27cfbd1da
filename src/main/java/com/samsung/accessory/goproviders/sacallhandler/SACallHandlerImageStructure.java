package com.samsung.accessory.goproviders.sacallhandler;

/**
 * The caller's picture for the watch: the number it belongs to, its size and its PNG bytes in
 * Base64 (empty when the contact has none).
 */
class SACallHandlerImageStructure {
    private final String mPhoneNumber;
    private final int mWidth;
    private final int mHeight;
    private final String mData;

    SACallHandlerImageStructure(String phoneNumber, int width, int height, String data) {
        mPhoneNumber = phoneNumber;
        mWidth = width;
        mHeight = height;
        mData = data;
    }

    String getPhoneNumber() {
        return mPhoneNumber;
    }

    int getWidth() {
        return mWidth;
    }

    int getHeight() {
        return mHeight;
    }

    String getData() {
        return mData;
    }

    boolean getCallerImageExists() {
        return mData != null && !mData.isEmpty();
    }
}
