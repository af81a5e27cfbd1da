package com.samsung.accessory.goproviders.sacontact.sdk.datamodel;

/**
 * Id, date and name of a log row, used to find the rows that changed.
 */
public class CallLogsInfo implements Cloneable {
    private String mId;
    private long mDate;
    private String mCachedName;

    public void setId(String value) {
        this.mId = value;
    }

    public void setDate(long value) {
        this.mDate = value;
    }

    public void setCachedName(String value) {
        this.mCachedName = value;
    }

    @Override
    public CallLogsInfo clone() {
        try {
            return (CallLogsInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
