package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A store product the store recommends for the watch, as its recommendation list gives it.
 */
public class WatchFacePromotion implements Parcelable {
    private final String mProductID;
    private final String mProductName;
    private final String mProductIconURL;
    private final String mHostAppID;
    private final String mProductRate;

    public static final Parcelable.Creator<WatchFacePromotion> CREATOR = new Parcelable.Creator<WatchFacePromotion>() {
        public WatchFacePromotion createFromParcel(Parcel in) {
            return new WatchFacePromotion(in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
        }

        public WatchFacePromotion[] newArray(int size) {
            return new WatchFacePromotion[size];
        }
    };

    public WatchFacePromotion(String productID, String productName, String productIconURL, String hostAppID, String productRate) {
        mProductID = productID;
        mProductName = productName;
        mProductIconURL = productIconURL;
        mHostAppID = hostAppID;
        mProductRate = productRate;
    }

    public String getProductID() {
        return mProductID;
    }

    public String getProductName() {
        return mProductName;
    }

    public String getProductIconURL() {
        return mProductIconURL;
    }

    public String getHostAppID() {
        return mHostAppID;
    }

    public String getProductRate() {
        return mProductRate;
    }

    /** Whether the product's image is in the cache at the path. */
    public boolean isFetchGearWatchFaceImagesFromCache(String cacheImageFileName) {
        return new java.io.File(cacheImageFileName).exists();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mProductID);
        dest.writeString(mProductName);
        dest.writeString(mProductIconURL);
        dest.writeString(mHostAppID);
        dest.writeString(mProductRate);
    }
}
