/*
 * Carries one notification's details (package, ids, timestamp, texts, contact fields, attachment
 * count, launch intents, custom fields, read state) across process boundaries as an Android
 * Parcelable. writeToParcel flattens the fields in a fixed sequence, and CREATOR rebuilds an
 * instance by handing the Parcel to the constructor, which reads them back in that same sequence.
 */
package com.samsung.accessory.saproviders.samessage.notificationinfo;

import android.os.Parcel;
import android.os.Parcelable;

public class SANotificationInfo implements Parcelable {

    // Parcelling part
    public SANotificationInfo(Parcel in) {
        // Reads must follow writeToParcel's order and types exactly, because a Parcel has no field
        // names; adding, removing or reordering a field in one method without the other shifts
        // every later value.
        mPackage = in.readString();
        mID = in.readInt();
        mNotiID = in.readInt();
        mDateTime = in.readLong();
        mMainText = in.readString();
        mTitle = in.readString();
        mPhoneNumber = in.readString();
        mTextMessage = in.readString();
        mUrl = in.readString();
        mEmailAddr = in.readString();
        mAttachedNum = in.readInt();
        mPhoto = in.readString();
        mLaunchIntent = in.readString();
        mLaunchIntentToB = in.readString();
        mCustomField1 = in.readString();
        mCustomField2 = in.readString();
        mName = in.readString();
        mRead = in.readInt();
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mPackage);
        out.writeInt(mID);
        out.writeInt(mNotiID);
        out.writeLong(mDateTime);
        out.writeString(mMainText);
        out.writeString(mTitle);
        out.writeString(mPhoneNumber);
        out.writeString(mTextMessage);
        out.writeString(mUrl);
        out.writeString(mEmailAddr);
        out.writeInt(mAttachedNum);
        out.writeString(mPhoto);
        out.writeString(mLaunchIntent);
        out.writeString(mLaunchIntentToB);
        out.writeString(mCustomField1);
        out.writeString(mCustomField2);
        out.writeString(mName);
        out.writeInt(mRead);
    }

    /**
     * Android uses CREATOR to unparcel instances, so it must stay public, static and named exactly
     * this.
     */
    public static final Parcelable.Creator<SANotificationInfo> CREATOR = new Parcelable.Creator<SANotificationInfo>() {
        public SANotificationInfo createFromParcel(Parcel source) {
            return new SANotificationInfo(source);
        }

        public SANotificationInfo[] newArray(int size) {
            return new SANotificationInfo[size];
        }
    };

    // Information about Notification
    private String mPackage;
    private int mID;
    private int mNotiID;
    private long mDateTime;
    private String mMainText;
    private String mTitle;
    private String mPhoneNumber;
    private String mTextMessage;
    private String mUrl;
    private String mEmailAddr;
    private int mAttachedNum;
    private String mPhoto;
    private String mLaunchIntent;
    private String mLaunchIntentToB;
    private String mCustomField1;
    private String mCustomField2;
    private String mName;
    /**
     * Read state is kept as an int rather than a boolean and is parcelled with writeInt.
     */
    private int mRead;
}
