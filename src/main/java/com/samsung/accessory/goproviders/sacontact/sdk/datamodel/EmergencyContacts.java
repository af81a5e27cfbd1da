package com.samsung.accessory.goproviders.sacontact.sdk.datamodel;

/**
 * An emergency (ICE) contact.
 */
public class EmergencyContacts implements Cloneable {
    private int mId;
    private String mName;
    private String mNumber;
    private String mDefaultEmergency;

    public void setId(int value) {
        this.mId = value;
    }

    public void setName(String value) {
        this.mName = value;
    }

    public void setNumber(String value) {
        this.mNumber = value;
    }

    public void setDefaultEmergency(String value) {
        this.mDefaultEmergency = value;
    }

    @Override
    public EmergencyContacts clone() {
        try {
            return (EmergencyContacts) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
