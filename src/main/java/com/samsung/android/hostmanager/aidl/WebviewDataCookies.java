package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One cookie of the web page that the watch's eSIM activation asks the phone to open.
 */
public class WebviewDataCookies implements Parcelable {
    private final String mValue;

    public static final Parcelable.Creator<WebviewDataCookies> CREATOR = new Parcelable.Creator<WebviewDataCookies>() {
        public WebviewDataCookies createFromParcel(Parcel in) {
            return new WebviewDataCookies(in.readString());
        }

        public WebviewDataCookies[] newArray(int size) {
            return new WebviewDataCookies[size];
        }
    };

    public WebviewDataCookies(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mValue);
    }
}
