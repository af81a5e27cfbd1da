package com.samsung.accessory.goproviders.sacontact.sdk.datamodel;

/**
 * One row of the call/message log as sent to the watch.
 */
public class AllCallLogs implements Cloneable {
    private String mId;
    private String mDate;
    private String mType;
    private String mNumber;
    private String mCachedName;
    private String mDuration;
    private String mPresentation;
    private String mNew;
    private String mLogtype;
    private String mContactId;
    private String mRawContactId;
    private String mLookupUri;
    private String mCnapName;
    private String mSimId;
    private String mSimNum;
    private String mFName;
    private String mLName;
    private String mBName;
    private String mCorrelationTag;
    private String mLineStatus;

    public void setId(String value) {
        this.mId = value;
    }

    public void setDate(String value) {
        this.mDate = value;
    }

    public void setType(String value) {
        this.mType = value;
    }

    public void setNumber(String value) {
        this.mNumber = value;
    }

    public void setCachedName(String value) {
        this.mCachedName = value;
    }

    public void setDuration(String value) {
        this.mDuration = value;
    }

    public void setPresentation(String value) {
        this.mPresentation = value;
    }

    public void setNew(String value) {
        this.mNew = value;
    }

    public void setLogtype(String value) {
        this.mLogtype = value;
    }

    public void setContactId(String value) {
        this.mContactId = value;
    }

    public void setRawContactId(String value) {
        this.mRawContactId = value;
    }

    public void setLookupUri(String value) {
        this.mLookupUri = value;
    }

    public void setCnapName(String value) {
        this.mCnapName = value;
    }

    public void setSimId(String value) {
        this.mSimId = value;
    }

    public void setSimNum(String value) {
        this.mSimNum = value;
    }

    public void setfName(String value) {
        this.mFName = value;
    }

    public void setlName(String value) {
        this.mLName = value;
    }

    public void setbName(String value) {
        this.mBName = value;
    }

    public void setCorrelationTag(String value) {
        this.mCorrelationTag = value;
    }

    public void setLineStatus(String value) {
        this.mLineStatus = value;
    }

    @Override
    public AllCallLogs clone() {
        try {
            return (AllCallLogs) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
