/*
 * Holds a broadcast item's category, title, URL, image, video URL, video, group and a new flag,
 * all as strings, and can be parcelled. The Parcel constructor reads seven strings in the order
 * writeToParcel writes them: URL, title, image, video URL, video, group, category. mIsNew is not
 * part of the parcel, so an unparcelled copy has it null.
 */
package com.samsung.android.weather.common.base.info;

import android.os.Parcel;
import android.os.Parcelable;

public class BroadCastInfo implements Parcelable {
    private String mCategory;
    private String mTitle;
    private String mUrl;
    private String mImage;
    private String mVodUrl;
    private String mVod;
    private String mGroup;
    /**
     * Set only through setIsNew and not carried through a parcel.
     */
    private String mIsNew;

    public BroadCastInfo() {

    }

    /**
     * Read order must stay identical to writeToParcel, because the strings are matched by
     * position, not by name.
     */
    public BroadCastInfo(Parcel in) {
        mUrl = in.readString();
        mTitle = in.readString();
        mImage = in.readString();
        mVodUrl = in.readString();
        mVod = in.readString();
        mGroup = in.readString();
        mCategory = in.readString();
    }

    public String getGroup() {
        return mGroup;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getImage() {
        return mImage;
    }

    public String getVodUrl() {
        return mVodUrl;
    }

    public String getVod() {
        return mVod;
    }

    public String getIsNew() {
        return mIsNew;
    }

    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String category) {
        mCategory = category;
    }

    public void setGroup(String group) {
        mGroup = group;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setImage(String image) {
        mImage = image;
    }

    public void setVodUrl(String vodUrl) {
        mVodUrl = vodUrl;
    }

    public void setVod(String vod) {
        mVod = vod;
    }

    public void setIsNew(String isNew) {
        mIsNew = isNew;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Positional order shared with the Parcel constructor, and mIsNew is not written.
        out.writeString(mUrl);
        out.writeString(mTitle);
        out.writeString(mImage);
        out.writeString(mVodUrl);
        out.writeString(mVod);
        out.writeString(mGroup);
        out.writeString(mCategory);
    }

    /**
     * The framework uses this to rebuild instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<BroadCastInfo> CREATOR = new Parcelable.Creator<BroadCastInfo>() {
        public BroadCastInfo createFromParcel(Parcel in) {
            return new BroadCastInfo(in);
        }

        public BroadCastInfo[] newArray(int size) {
            return new BroadCastInfo[size];
        }
    };

    /**
     * Returns only a fixed header line and no field values, so logged instances show no contents.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("BroadCastInfo >> \n");
        return sb.toString();
    }
}
