/*
 * Stand-in for the key management agent app's command data (another app's interface): the fields
 * the proxy reads, carried over the proxy's binder (ISkmsaProxy) as a Parcelable.
 */
package com.skms.android.agent;

import android.os.Parcel;
import android.os.Parcelable;

public class SKMSProxyData implements Parcelable {
    public int mCmd;
    public String mServiceId;
    public String mFCId;
    public String[] mTempString;

    public SKMSProxyData() {
    }

    protected SKMSProxyData(Parcel in) {
        mCmd = in.readInt();
        mServiceId = in.readString();
        mFCId = in.readString();
        mTempString = in.createStringArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mCmd);
        dest.writeString(mServiceId);
        dest.writeString(mFCId);
        dest.writeStringArray(mTempString);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SKMSProxyData> CREATOR = new Creator<SKMSProxyData>() {
        @Override
        public SKMSProxyData createFromParcel(Parcel in) {
            return new SKMSProxyData(in);
        }

        @Override
        public SKMSProxyData[] newArray(int size) {
            return new SKMSProxyData[size];
        }
    };
}
