package com.samsung.android.gearoplugin.pm.webstore;

import android.content.Context;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the mobile web store is to open (an app, a product, a category, a search, a brand page)
 * and the store's addresses once known; handed to the web store screen in its intent.
 */
public class MobileWebStoreConfig implements Parcelable {
    private static Handler sWebstoreHandler;

    private String mAppID;
    private String mProductID;
    private String mReferID;
    private String mCategoryID;
    private String mCID;
    private String mURLLink;
    private String mMainPageURL;
    private String mDebugModePageURL;
    private String mType;
    private String mTarget;
    private String mSellerId;
    private String mBrandId;
    private String mFromWhere;

    public MobileWebStoreConfig(Context context) {
    }

    public MobileWebStoreConfig(Context context, String appID, String productID, String referID) {
        mAppID = appID;
        mProductID = productID;
        mReferID = referID;
    }

    protected MobileWebStoreConfig(Parcel in) {
        mAppID = in.readString();
        mProductID = in.readString();
        mReferID = in.readString();
        mCategoryID = in.readString();
        mCID = in.readString();
        mURLLink = in.readString();
        mMainPageURL = in.readString();
        mDebugModePageURL = in.readString();
        mType = in.readString();
        mTarget = in.readString();
        mSellerId = in.readString();
        mBrandId = in.readString();
        mFromWhere = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAppID);
        dest.writeString(mProductID);
        dest.writeString(mReferID);
        dest.writeString(mCategoryID);
        dest.writeString(mCID);
        dest.writeString(mURLLink);
        dest.writeString(mMainPageURL);
        dest.writeString(mDebugModePageURL);
        dest.writeString(mType);
        dest.writeString(mTarget);
        dest.writeString(mSellerId);
        dest.writeString(mBrandId);
        dest.writeString(mFromWhere);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MobileWebStoreConfig> CREATOR = new Creator<MobileWebStoreConfig>() {
        @Override
        public MobileWebStoreConfig createFromParcel(Parcel in) {
            return new MobileWebStoreConfig(in);
        }

        @Override
        public MobileWebStoreConfig[] newArray(int size) {
            return new MobileWebStoreConfig[size];
        }
    };

    /** The web store screen's handler, told the store's domain (what 1, obj the domain; what 2 none). */
    public Handler getWebstoreHandler(String deviceID) {
        return sWebstoreHandler;
    }

    public static void setWebstoreHandler(Handler handler) {
        sWebstoreHandler = handler;
    }

    /** Asks the store's domain for this country; the answer goes to the web store screen's handler. */
    public void requestDomain(Context context, String deviceID) {
        new GetDomainTask(context, deviceID, this).execute();
    }

    public String getAppID() { return mAppID; }
    public void setAppID(String appID) { mAppID = appID; }
    public String getProductID() { return mProductID; }
    public String getReferID() { return mReferID; }
    public String getCategoryID() { return mCategoryID; }
    public void setCategoryID(String categoryID) { mCategoryID = categoryID; }
    public String getCID() { return mCID; }
    public void setCID(String cid) { mCID = cid; }
    public String getURLLink() { return mURLLink; }
    public void setURLLink(String urlLink) { mURLLink = urlLink; }
    public String getMainPageURL() { return mMainPageURL; }
    public void setMainPageURL(String url) { mMainPageURL = url; }
    public String getDebugModePageURL() { return mDebugModePageURL; }
    public void setDebugModePageURL(String url) { mDebugModePageURL = url; }
    public String getType() { return mType; }
    public void setType(String type) { mType = type; }
    public String getTarget() { return mTarget; }
    public void setTarget(String target) { mTarget = target; }
    public String getSellerId() { return mSellerId; }
    public void setSellerId(String sellerId) { mSellerId = sellerId; }
    public String getBrandId() { return mBrandId; }
    public void setBrandId(String brandId) { mBrandId = brandId; }
    public String getFromWhere() { return mFromWhere; }
    public void setFromWhere(String fromWhere) { mFromWhere = fromWhere; }
}
