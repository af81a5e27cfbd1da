package com.samsung.accessory.goproviders.sacontact.sdk.datamodel;

/**
 * One row of the contacts data table.
 */
public class DataTableEntries implements Cloneable {
    private String mMIMEtype;
    private String mRawContactId;
    private String mContactId;
    private int mStarred;
    private int mIsPrimary;
    private int mIsSuperPrimary;
    private int mPhotoId;
    private String mMdata1;
    private String mMdata2;
    private String mMdata3;
    private String mMdata4;
    private String mMdata5;
    private String mMdata6;
    private String mMdata7;
    private String mMdata8;
    private String mMdata9;
    private byte[] mMdata15;
    private String mDisplayRawContactId;
    private String mImageRawContactId;

    public void setmMIMEtype(String value) {
        this.mMIMEtype = value;
    }

    public void setmRawContactId(String value) {
        this.mRawContactId = value;
    }

    public void setmContactId(String value) {
        this.mContactId = value;
    }

    public void setmStarred(int value) {
        this.mStarred = value;
    }

    public void setmIsPrimary(int value) {
        this.mIsPrimary = value;
    }

    public void setmIsSuperPrimary(int value) {
        this.mIsSuperPrimary = value;
    }

    public void setmPhotoId(int value) {
        this.mPhotoId = value;
    }

    public void setMdata1(String value) {
        this.mMdata1 = value;
    }

    public void setMdata2(String value) {
        this.mMdata2 = value;
    }

    public void setMdata3(String value) {
        this.mMdata3 = value;
    }

    public void setMdata4(String value) {
        this.mMdata4 = value;
    }

    public void setMdata5(String value) {
        this.mMdata5 = value;
    }

    public void setMdata6(String value) {
        this.mMdata6 = value;
    }

    public void setMdata7(String value) {
        this.mMdata7 = value;
    }

    public void setMdata8(String value) {
        this.mMdata8 = value;
    }

    public void setMdata9(String value) {
        this.mMdata9 = value;
    }

    public void setMdata15(byte[] value) {
        this.mMdata15 = value;
    }

    public void setDisplayRawContactId(String value) {
        this.mDisplayRawContactId = value;
    }

    public void setImageRawContactId(String value) {
        this.mImageRawContactId = value;
    }

    @Override
    public DataTableEntries clone() {
        try {
            return (DataTableEntries) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
