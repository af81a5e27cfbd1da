/*
 * Describes an app to be reinstalled by its name and two package names, and is passed between
 * processes as a Parcelable. writeToParcel sends the app name and then hPackageName, and
 * readFromParcel reads them back in that order. bPackageName is set only by the three-argument
 * constructor.
 */
package com.samsung.android.hostmanager.br;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.android.hostmanager.utils.Log;

public class ReinstallInfo implements Parcelable {

    private static String TAG = "Bmanager.ReinstallInfo";
    private String appName;
    private String hPackageName;
    private String bPackageName;

    public ReinstallInfo(Parcel source) {
        readFromParcel(source);
    }

    public ReinstallInfo(String appName, String hPackageName, String bPackageName) {
        this.appName = appName;
        this.hPackageName = hPackageName;
        this.bPackageName = bPackageName;
    }

    public String getName() {
        return appName;
    }

    /**
     * Returns the h package name; the b package name has its own getter below.
     */
    public String getPackageName() {
        return hPackageName;
    }

    public String getbPackageName() {
        return bPackageName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        Log.v(TAG, "writeToParcel..." + flags);
        p.writeString(appName);
        p.writeString(hPackageName);
    }

    /**
     * It is final, so the call from the parcel constructor can never reach an overriding version
     * in a subclass.
     */
    public final void readFromParcel(Parcel p) {
        appName = p.readString();
        hPackageName = p.readString();
    }

    public static final Parcelable.Creator<ReinstallInfo> CREATOR = new Parcelable.Creator<ReinstallInfo>() {

        public ReinstallInfo createFromParcel(Parcel in) {
            return new ReinstallInfo(in);

        }

        @Override
        public ReinstallInfo[] newArray(int size) {
            return new ReinstallInfo[size];
        }

    };
}
