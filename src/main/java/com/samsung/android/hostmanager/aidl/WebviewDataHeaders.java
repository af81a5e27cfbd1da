package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One header (name and value) of the web page that the watch's eSIM activation asks the phone to
 * open.
 */
public class WebviewDataHeaders implements Parcelable {
    private final String mKey;
    private final String mValue;

    public static final Parcelable.Creator<WebviewDataHeaders> CREATOR = new Parcelable.Creator<WebviewDataHeaders>() {
        public WebviewDataHeaders createFromParcel(Parcel in) {
            return new WebviewDataHeaders(in.readString(), in.readString());
        }

        public WebviewDataHeaders[] newArray(int size) {
            return new WebviewDataHeaders[size];
        }
    };

    public WebviewDataHeaders(String key, String value) {
        mKey = key;
        mValue = value;
    }

    public String getKey() {
        return mKey;
    }

    public String getValue() {
        return mValue;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mKey);
        dest.writeString(mValue);
    }
}
