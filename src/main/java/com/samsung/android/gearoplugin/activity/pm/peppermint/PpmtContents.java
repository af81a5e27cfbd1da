package com.samsung.android.gearoplugin.activity.pm.peppermint;

import java.util.Arrays;

/**
 * A marketing message: its texts, its actions (url, intent or app) and its images.
 */
public class PpmtContents implements IPpmtContents {
    private final String mContentTitle;
    private final String mContentText;
    private final String mTicker;
    private final String mPackageName;
    private final String mClassName;
    private final String mLayoutType;
    private final String[] mUrlType;
    private final String[] mUrl;
    private final String mBigPicturePath;
    private final String mBannerPath;
    private final String[] mMultiPath;
    private final String mId;
    private final String mType;

    public PpmtContents(String contentTitle, String contentText, String ticker, String packageName, String className,
                        String layoutType, String[] urlType, String[] url, String bigPicturePath, String bannerPath,
                        String[] multiPath, String id, String type) {
        mContentTitle = contentTitle;
        mContentText = contentText;
        mTicker = ticker;
        mPackageName = packageName;
        mClassName = className;
        mLayoutType = layoutType;
        mUrlType = urlType;
        mUrl = url;
        mBigPicturePath = bigPicturePath;
        mBannerPath = bannerPath;
        mMultiPath = multiPath;
        mId = id;
        mType = type;
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public String getType() {
        return mType;
    }

    @Override
    public String getContentTitle() {
        return mContentTitle;
    }

    @Override
    public String getContentText() {
        return mContentText;
    }

    @Override
    public String getClassName() {
        return mClassName;
    }

    @Override
    public String getImage() {
        return mBigPicturePath;
    }

    @Override
    public String getBannerImage() {
        return mBannerPath != null ? mBannerPath : mBigPicturePath;
    }

    @Override
    public String[] getUrl() {
        return mUrl;
    }

    @Override
    public String[] getUrlType() {
        return mUrlType;
    }

    @Override
    public String toString() {
        return "PpmtContents{id=" + mId + ", type=" + mType + ", layout=" + mLayoutType + ", title=" + mContentTitle
                + ", ticker=" + mTicker + ", pkg=" + mPackageName + ", cls=" + mClassName + ", urlType="
                + Arrays.toString(mUrlType) + ", url=" + Arrays.toString(mUrl) + ", images="
                + Arrays.toString(mMultiPath) + "}";
    }
}
