package com.samsung.accessory.goproviders.sacontact.sdk.datamodel;

/**
 * A raw contact and when it was created.
 */
public class RawContactsData implements Cloneable {
    private String mRawContactId;
    private String mContactId;
    private String mDisplayName;
    private long mCreation_time;

    public void setRawContactId(String value) {
        this.mRawContactId = value;
    }

    public void setContactId(String value) {
        this.mContactId = value;
    }

    public void setDisplayName(String value) {
        this.mDisplayName = value;
    }

    public void setCreation_time(long value) {
        this.mCreation_time = value;
    }

    @Override
    public RawContactsData clone() {
        try {
            return (RawContactsData) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
