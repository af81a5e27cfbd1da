/*
 * Holds the total number of notifications received for one package of one user, and carries it
 * between processes as a Parcelable. Fields are set either by the public constructor or by reading
 * a parcel. writeToParcel and readFromParcel share one field order: user id, package name, count.
 * isSamePackage lets callers pick out the entry for a given user and package.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class ReceivedNotificationCountByPackage implements Parcelable {
    private int userId;
    private String packageName;
    private int receivedTotalCount;

    public static final Parcelable.Creator<ReceivedNotificationCountByPackage> CREATOR
            = new Parcelable.Creator<ReceivedNotificationCountByPackage>() {
        public ReceivedNotificationCountByPackage createFromParcel(Parcel in) {
            return new ReceivedNotificationCountByPackage(in);
        }

        public ReceivedNotificationCountByPackage[] newArray(int size) {
            return new ReceivedNotificationCountByPackage[size];
        }
    };

    public ReceivedNotificationCountByPackage(int userId, String packageName, int receivedTotalCount) {
        this.userId = userId;
        this.packageName = packageName;
        this.receivedTotalCount = receivedTotalCount;
    }

    /**
     * Used by CREATOR; the fields are filled from the parcel in the order writeToParcel wrote
     * them.
     */
    protected ReceivedNotificationCountByPackage(Parcel in) {
        readFromParcel(in);
    }

    public int getUserId() {
        return userId;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getReceivedTotalCount() {
        return receivedTotalCount;
    }

    /**
     * Both tests must pass: the user id must match exactly and the package name may differ only in
     * case. So user 0 with "Com.Example" matches an entry for user 0 and "com.example", but not
     * one for user 10.
     */
    public boolean isSamePackage(int userId, String packageName) {
        return (this.userId == userId && this.packageName.equalsIgnoreCase(packageName));
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        sb.append("userId: ");
        sb.append(this.userId);
        sb.append(", ");
        sb.append("packageName: ");
        sb.append(this.packageName);
        sb.append(", ");
        sb.append("receivedTotalCount: ");
        sb.append(this.receivedTotalCount);
        sb.append("}");
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeInt(userId);
        p.writeString(packageName);
        p.writeInt(receivedTotalCount);
    }

    /**
     * Changing this order without changing writeToParcel would shift the values, for example
     * reading the package name's slot as the user id.
     */
    public void readFromParcel(Parcel p) {
        userId = p.readInt();
        packageName = p.readString();
        receivedTotalCount = p.readInt();
    }
}
