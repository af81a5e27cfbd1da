// Stand-in for the accessory framework's description of a connected watch (the device is not here):
// the members SAPeerAgent and the program call, filled by StandInWatch.
package com.samsung.android.sdk.accessory;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SAPeerAccessory implements Parcelable {
    public static final int TRANSPORT_BT = 2;

    private final long mId;
    private final String mName;
    private final String mAddress;
    private final String mProductId;
    private final int mTransportType;
    private final int mApduSize;

    public static final Parcelable.Creator<SAPeerAccessory> CREATOR = new Parcelable.Creator<SAPeerAccessory>() {
        public SAPeerAccessory createFromParcel(Parcel in) {
            List<String> content = new ArrayList<String>();
            in.readStringList(content);
            return new SAPeerAccessory(content);
        }

        public SAPeerAccessory[] newArray(int size) {
            return new SAPeerAccessory[size];
        }
    };

    SAPeerAccessory(long id, String name, String address, String productId, int transportType, int apduSize) {
        mId = id;
        mName = name;
        mAddress = address;
        mProductId = productId;
        mTransportType = transportType;
        mApduSize = apduSize;
    }

    SAPeerAccessory(List<String> content) {
        this(Long.parseLong(content.get(0)), content.get(1), content.get(2), content.get(3),
                Integer.parseInt(content.get(4)), Integer.parseInt(content.get(5)));
    }

    List<String> getContent() {
        List<String> content = new ArrayList<String>();
        content.add(Long.toString(mId));
        content.add(mName);
        content.add(mAddress);
        content.add(mProductId);
        content.add(Integer.toString(mTransportType));
        content.add(Integer.toString(mApduSize));
        return content;
    }

    public long getId() {
        return mId;
    }

    public long getAccessoryId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getProductId() {
        return mProductId;
    }

    public int getTransportType() {
        return mTransportType;
    }

    int getApduSize() {
        return mApduSize;
    }

    int getSsduSize() {
        return mApduSize;
    }

    int getMxduSize() {
        return mApduSize;
    }

    int getEncryptionPaddingLength() {
        return 0;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(getContent());
    }

    public String toString() {
        return "Accessory - id:" + mId + " name:" + mName + " address:" + mAddress + " product:" + mProductId
                + " transport:" + mTransportType;
    }
}
