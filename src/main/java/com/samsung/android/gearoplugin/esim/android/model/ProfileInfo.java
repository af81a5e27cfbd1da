/*
 * Holds one eSIM profile as a mutable bean and converts between its fields and the forms used
 * around it. The enabled flag maps to and from the "enabled" and "disabled" strings. The PPR type
 * maps from an integer code. A combined PLMN string is split into MCC and MNC. Values are checked
 * only in those converters; the constructors and plain setters store whatever they are given.
 */
package com.samsung.android.gearoplugin.esim.android.model;

import com.samsung.android.gearoplugin.esim.android.eSimLog.EsimLog;

public class ProfileInfo {
    private static final String TAG = ProfileInfo.class.getSimpleName();

    private String mProfileId;
    private String mProfileName;
    private String mCarrierName;
    private String mDisplayName;
    private String mMcc;
    private String mMnc;
    private boolean mEnabled;
    private PprType mPprType;

    public static final String ENABLED = "enabled";
    public static final String DISABLED = "disabled";
    public static final String PROFILE_ID = "profile_id";

    /**
     * Defaults use empty strings, so the id, name and codes start non-null, but the carrier and
     * display names stay null until set.
     */
    public ProfileInfo() {
        mProfileId = "";
        mProfileName = "";
        mMcc = "";
        mMnc = "";
        mEnabled = false;
        mPprType = PprType.NONE;
    }

    /**
     * Stores the arguments as given, with no null or format checks; carrier and display names stay
     * null.
     */
    public ProfileInfo(String profileId, String profileName, String mcc,
                       String mnc, boolean enabled, PprType pprType) {
        this.mProfileId = profileId;
        this.mProfileName = profileName;
        this.mMcc = mcc;
        this.mMnc = mnc;
        this.mEnabled = enabled;
        this.mPprType = pprType;
    }

    public String getProfileId() {
        return mProfileId;
    }

    public void setProfileId(String profileId) {
        this.mProfileId = profileId;
    }

    public String getProfileName() {
        return mProfileName;
    }

    public void setProfileName(String profileName) {
        this.mProfileName = profileName;
    }

    public String getCarrierName() {
        return mCarrierName;
    }

    public void setCarrierName(String carrierName) {
        this.mCarrierName = carrierName;
    }

    // The plmn value is a combination of mcc and mnc,
    // so it is split here to extract mcc and mnc.
    public void setPlmn(String plmn) {
        // Parsing is only a digits check. A non-numeric, null or out-of-int-range value such as
        // "12345678901" clears both codes to null. A leading sign such as "+45005" still passes.
        try {
            Integer.parseInt(plmn);
        } catch (NumberFormatException e) {
            EsimLog.d(TAG, "setPlmn() - plmn value is not Integer : " + plmn);
            mMnc = null;
            mMcc = null;
            return ;
        }
        // The first three characters become the MCC and the rest the MNC, so "45005" gives MCC
        // "450" and MNC "05". A value of three characters or fewer becomes the MCC and leaves the
        // MNC as it was.
        if (plmn.length() > 3) {
            mMcc = plmn.substring(0, 3);
            mMnc = plmn.substring(3);
        } else {
            mMcc = plmn;
            EsimLog.d(TAG, "setPlmn() - plmn value is not correct : " + plmn);
        }
    }

    public String getMcc() {
        return mMcc;
    }

    public void setMcc(String mcc) {
        this.mMcc = mcc;
    }

    public String getMnc() {
        return mMnc;
    }

    public void setMnc(String mnc) {
        this.mMnc = mnc;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    /**
     * Renders the flag as one of the two constants that setEnabled(String) accepts back.
     */
    public String getEnabled() {
        if (mEnabled == true) {
            return ENABLED;
        } else {
            return DISABLED;
        }
    }

    public void setEnabled(boolean enabled) {
        this.mEnabled = enabled;
    }

    /**
     * Matching is exact and case-sensitive. Any other value, null included, leaves the flag
     * unchanged and returns false, so the caller can tell the input was rejected.
     */
    public boolean setEnabled(String enabled){
        if (ENABLED.equals(enabled)) {
            mEnabled = true;
        } else if (DISABLED.equals(enabled)) {
            mEnabled = false;
        } else {
            return false;
        }

        return true;
    }

    public PprType getPprType() {
        return mPprType;
    }

    public void setPprType(PprType pprType) {
        this.mPprType = pprType;
    }

    /**
     * Code 1 maps to PPR1 only, 2 to PPR2 only and 3 to both; zero, negatives and any other value
     * fall to NONE rather than failing.
     */
    public void setPprType(int ppr) {
        if (ppr == 1) {
            mPprType = PprType.PPR1_ONLY;
        } else if (ppr == 2) {
            mPprType = PprType.PPR2_ONLY;
        } else if (ppr == 3) {
            mPprType = PprType.BOTH;
        } else {
            mPprType = PprType.NONE;
        }
    }

    @Override
    public String toString() {
        // Lists every field, with unset ones printed as "null".
        return "{ ProfileId : " + mProfileId + ", ProfileName : " + mProfileName
                + ", CarrierName : " + mCarrierName + ", DisplayName : " + mDisplayName
                + ", Mcc : " + mMcc + ", Mnc : " + mMnc + ", Enabled : "
                + mEnabled + ", PprType : " + mPprType + "}";
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public void setDisplayName(String mDispName) {
        mDisplayName = mDispName;
    }
}
