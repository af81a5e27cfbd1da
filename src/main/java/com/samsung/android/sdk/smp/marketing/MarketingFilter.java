/*
 * Plain holder for two package lists, packages that must be installed and packages that must not
 * be, each with an int count. The setters store values as given, with no validation and no check
 * that a count matches its list.
 */
package com.samsung.android.sdk.smp.marketing;

import org.json.JSONArray;

public class MarketingFilter {
    private static final String TAG = MarketingFilter.class.getSimpleName();

    private JSONArray mInstallPkg;
    private int mInstallCount;
    private JSONArray mNotInstallPkg;
    private int mNotInstallCount;

    public JSONArray getInstallPkg() {
        return mInstallPkg;
    }

    public void setInstallPkg(JSONArray installPkg) {
        mInstallPkg = installPkg;
    }

    public int getInstallCount() {
        return mInstallCount;
    }

    public void setInstallCount(int installCount) {
        mInstallCount = installCount;
    }

    public JSONArray getNotInstallPkg() {
        return mNotInstallPkg;
    }

    public void setNotInstallPkg(JSONArray notInstallPkg) {
        mNotInstallPkg = notInstallPkg;
    }

    public int getNotInstallCount() {
        return mNotInstallCount;
    }

    public void setNotInstallCount(int notInstallCount) {
        mNotInstallCount = notInstallCount;
    }
}
