package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A font the user downloaded to the watch, as the watch's font list tells it.
 */
public class FontsSetup implements Parcelable {
    public static final Parcelable.Creator<FontsSetup> CREATOR = new Parcelable.Creator<FontsSetup>() {
        public FontsSetup createFromParcel(Parcel in) {
            return new FontsSetup(in.readString(), in.readString(), in.readString(), in.readInt() != 0);
        }

        public FontsSetup[] newArray(int size) {
            return new FontsSetup[size];
        }
    };

    private final String mName;
    private final String mPackageName;
    private final String mImageFileName;
    private final boolean mPreloaded;

    public FontsSetup(String name, String packageName, String imageFileName, boolean preloaded) {
        mName = name;
        mPackageName = packageName;
        mImageFileName = imageFileName;
        mPreloaded = preloaded;
    }

    public String getName() {
        return mName;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getImageFileName() {
        return mImageFileName;
    }

    public String getImageName() {
        return mImageFileName;
    }

    /** The font came with the watch: it can't be removed. */
    public boolean getPreloadState() {
        return mPreloaded;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeString(mPackageName);
        dest.writeString(mImageFileName);
        dest.writeInt(mPreloaded ? 1 : 0);
    }
}
