package com.samsung.accessory.goproviders.sacontact.sdk.datamodel;

/**
 * The user's own profile summary.
 */
public class ProfileData implements Cloneable {
    private String mDisplayName;
    private String mDisplayName_id;
    private String mDisplayPhoto_id;

    public void setDisplayName(String value) {
        this.mDisplayName = value;
    }

    public void setDisplayName_id(String value) {
        this.mDisplayName_id = value;
    }

    public void setDisplayPhoto_id(String value) {
        this.mDisplayPhoto_id = value;
    }

    @Override
    public ProfileData clone() {
        try {
            return (ProfileData) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
