/*
 * Holds the display data for one SIM: id, name, number, MCC, MNC and an icon. It is a mutable
 * bean. The list adapter reads the name, number and icon to fill each row. The no-argument
 * constructor fills every text field with an empty string and leaves the icon null. The full
 * constructor and the setters store values exactly as given, so nulls can come in through them.
 */
package com.samsung.android.gearoplugin.esim.android.multisim;

import android.graphics.Bitmap;

public class SimInfo {
    private static final String TAG = "SimInfo";

    private String mSimId;
    private String mSimName;
    private String mSimNumber;
    private String mMcc;
    private String mMnc;
    /**
     * May be null. The adapter skips it when it is null or already recycled.
     */
    private Bitmap mIcon;

    public SimInfo() {
        mSimId = "";
        mSimName = "";
        mSimNumber = "";
        mMcc = "";
        mMnc = "";
        mIcon = null;
    }

    /**
     * Nothing is checked or copied here, so the caller keeps shared references to the strings and
     * bitmap.
     */
    public SimInfo(String simId, String simName, String simNumber, String mcc, String mnc, Bitmap icon) {
        mSimId = simId;
        mSimName = simName;
        mSimNumber = simNumber;
        mMcc = mcc;
        mMnc = mnc;
        mIcon = icon;
    }

    public String getSimId() {
        return mSimId;
    }

    public void setSimId(String mSimId) {
        this.mSimId = mSimId;
    }

    public String getSimName() {
        return mSimName;
    }

    public void setSimName(String mSimName) {
        this.mSimName = mSimName;
    }

    public String getSimNumber() {
        return mSimNumber;
    }

    public void setSimNumber(String mSimNumber) {
        this.mSimNumber = mSimNumber;
    }

    public String getMcc() {
        return mMcc;
    }

    public void setMcc(String mMcc) {
        this.mMcc = mMcc;
    }

    public String getMnc() {
        return mMnc;
    }

    public void setMnc(String mMnc) {
        this.mMnc = mMnc;
    }

    public Bitmap getIcon() {
        return mIcon;
    }

    public void setIcon(Bitmap mIcon) {
        this.mIcon = mIcon;
    }
}
