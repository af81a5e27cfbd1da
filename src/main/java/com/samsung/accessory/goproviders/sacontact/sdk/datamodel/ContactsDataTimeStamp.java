package com.samsung.accessory.goproviders.sacontact.sdk.datamodel;

/**
 * When a contact was last updated.
 */
public class ContactsDataTimeStamp implements Cloneable {
    private String mContactId;
    private long mUpdatedTimeStamp;

    public void setContactId(String value) {
        this.mContactId = value;
    }

    public void setUpdatedTimeStamp(long value) {
        this.mUpdatedTimeStamp = value;
    }

    @Override
    public ContactsDataTimeStamp clone() {
        try {
            return (ContactsDataTimeStamp) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
