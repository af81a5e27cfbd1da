package com.samsung.accessory.goproviders.sacontact.sdk.datamodel;

import java.io.Serializable;

/**
 * A contact photo and the data version it was synced at.
 */
public class PhotoData implements Cloneable, Serializable {
    private static final long serialVersionUID = 1L;
    private String mRawContactId;
    private String mimetype;
    private byte[] mData15;
    private int mDataVersion;

    public void setRawContactId(String value) {
        this.mRawContactId = value;
    }

    public void setMimetype(String value) {
        this.mimetype = value;
    }

    public void setData15(byte[] value) {
        this.mData15 = value;
    }

    public void setDataVersion(int value) {
        this.mDataVersion = value;
    }

    public int getDataVersion() {
        return mDataVersion;
    }

    @Override
    public PhotoData clone() {
        try {
            return (PhotoData) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
