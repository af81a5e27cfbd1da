package com.samsung.accessory.goproviders.samusictransfer.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A track to send: its audio id in the media library, title, file, album id and size in bytes.
 */
public class SendItemInfo implements Parcelable {
    public final String mSourceId;
    public final String mTitle;
    public final String mFileName;
    public final long mAlbumId;
    public final long mSize;

    public SendItemInfo(String sourceId, String title, String fileName, long albumId, long size) {
        mSourceId = sourceId;
        mTitle = title;
        mFileName = fileName;
        mAlbumId = albumId;
        mSize = size;
    }

    private SendItemInfo(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readLong(), in.readLong());
    }

    public static final Creator<SendItemInfo> CREATOR = new Creator<SendItemInfo>() {
        @Override
        public SendItemInfo createFromParcel(Parcel in) {
            return new SendItemInfo(in);
        }

        @Override
        public SendItemInfo[] newArray(int size) {
            return new SendItemInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mSourceId);
        dest.writeString(mTitle);
        dest.writeString(mFileName);
        dest.writeLong(mAlbumId);
        dest.writeLong(mSize);
    }

    @Override
    public String toString() {
        return "SendItemInfo[" + mSourceId + ", size " + mSize + "]";
    }
}
