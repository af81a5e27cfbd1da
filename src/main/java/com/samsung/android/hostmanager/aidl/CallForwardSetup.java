package com.samsung.android.hostmanager.aidl;

/**
 * How a carrier (mcc, mnc) forwards calls, as callfwdlist.xml lists it: whether it does, the way
 * (SS, USSD, ARS), the codes dialled to set and to clear forwarding, and its dual-SIM rules.
 */
public class CallForwardSetup {
    private final boolean mCfSupport;
    private final String mCfType;
    private final String mCarrier;
    private final String mMcc;
    private final String mMnc;
    private final String mCarrierRule;
    private final boolean mFreeService;
    private final String mFwdNum;
    private final String mDisableNum;
    private final String mCarrierReq;
    private final boolean mSmsFwd;
    private final boolean mSupportPrimary;
    private final String mPrimaryNum;
    private final boolean mMultiSim;
    private final String mMultiSimCategory;

    public CallForwardSetup(boolean cfSupport, String cfType, String carrier, String mcc, String mnc, String carrierRule,
            boolean freeService, String fwdNum, String disableNum, String carrierReq, boolean smsFwd, boolean supportPrimary,
            String primaryNum, boolean multiSim, String multiSimCategory) {
        mCfSupport = cfSupport;
        mCfType = cfType;
        mCarrier = carrier;
        mMcc = mcc;
        mMnc = mnc;
        mCarrierRule = carrierRule;
        mFreeService = freeService;
        mFwdNum = fwdNum;
        mDisableNum = disableNum;
        mCarrierReq = carrierReq;
        mSmsFwd = smsFwd;
        mSupportPrimary = supportPrimary;
        mPrimaryNum = primaryNum;
        mMultiSim = multiSim;
        mMultiSimCategory = multiSimCategory;
    }

    public boolean getCfSupport() {
        return mCfSupport;
    }

    public String getCfType() {
        return mCfType;
    }

    public String getCarrier() {
        return mCarrier;
    }

    public String getMcc() {
        return mMcc;
    }

    public String getMnc() {
        return mMnc;
    }

    public String getFwdNum() {
        return mFwdNum;
    }

    public String getDisableNum() {
        return mDisableNum;
    }

    public String getCarrierReq() {
        return mCarrierReq;
    }

    public String getPrimaryNum() {
        return mPrimaryNum;
    }

    public boolean getMultiSim() {
        return mMultiSim;
    }

    public String getMultiSimCategory() {
        return mMultiSimCategory;
    }

    @Override
    public String toString() {
        return "CallForwardSetup{" + mCarrier + " " + mMcc + "/" + mMnc + " support=" + mCfSupport + " type=" + mCfType
                + " rule=" + mCarrierRule + " free=" + mFreeService + " sms=" + mSmsFwd + " primary=" + mSupportPrimary
                + " multiSim=" + mMultiSim + "/" + mMultiSimCategory + "}";
    }
}
