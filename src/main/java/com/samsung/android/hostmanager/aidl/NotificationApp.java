package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A phone app (of one user) in a watch's notification list: whether its notifications go to the
 * watch (marked), the list it is in (appType), the id the watch knows it by and the most bytes a
 * notification of it may take. A virtual app (call, email, ...) stands for a real package under
 * its virtual name; a watch app (an app of the watch, maxByte Integer.MAX_VALUE) has its icon file.
 */
public class NotificationApp implements Parcelable {
    /** Max byte of a watch app's entry; no other entry has it. */
    public static final int WATCH_APP_MAX_BYTE = Integer.MAX_VALUE;

    private int mAppId;
    private String mPackageName;
    private String mVirtualPackageName;
    private String mLabel;
    private int mUserId;
    private boolean mMark;
    private int mAppType;
    private int mMaxByte = -1;
    private String mLastUpdateTime;
    private boolean mGreyOut;
    private Boolean mMarkBeforeGreyOut;
    private String mGearIconImageFileName;

    /** An app of one user in a list, by user id and (virtual) package name. */
    public static class Key {
        private final int mUserId;
        private final String mPackageName;

        public Key(int userId, String packageName) {
            mUserId = userId;
            mPackageName = packageName;
        }

        public Key(String packageName, int userId) {
            this(userId, packageName);
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Key)) {
                return false;
            }
            Key other = (Key) o;
            return mUserId == other.mUserId
                    && (mPackageName == null ? other.mPackageName == null : mPackageName.equals(other.mPackageName));
        }

        @Override
        public int hashCode() {
            return 31 * mUserId + (mPackageName == null ? 0 : mPackageName.hashCode());
        }

        @Override
        public String toString() {
            return "Key[" + mUserId + "/" + mPackageName + "]";
        }
    }

    public static final Parcelable.Creator<NotificationApp> CREATOR = new Parcelable.Creator<NotificationApp>() {
        public NotificationApp createFromParcel(Parcel in) {
            return new NotificationApp(in);
        }

        public NotificationApp[] newArray(int size) {
            return new NotificationApp[size];
        }
    };

    public NotificationApp() {
    }

    public NotificationApp(int appId, String packageName, String label, int userId) {
        mAppId = appId;
        mPackageName = packageName;
        mLabel = label;
        mUserId = userId;
    }

    public NotificationApp(int userId, String packageName, String label) {
        mUserId = userId;
        mPackageName = packageName;
        mLabel = label;
    }

    /** An app of the phone's owner (user 0). */
    public NotificationApp(String packageName, String label) {
        this(0, packageName, label);
    }

    public NotificationApp(String packageName, String label, int maxByte) {
        this(0, packageName, label);
        mMaxByte = maxByte;
    }

    public NotificationApp(int userId, String packageName, String label, String lastUpdateTime, int maxByte, boolean mark) {
        this(userId, packageName, label);
        mLastUpdateTime = lastUpdateTime;
        mMaxByte = maxByte;
        mMark = mark;
    }

    /** A watch app, from the watch's app list. */
    public NotificationApp(MyAppsSetup watchApp) {
        this(0, watchApp.getPackageName(), watchApp.getName());
        mMaxByte = WATCH_APP_MAX_BYTE;
        mGearIconImageFileName = watchApp.getImageName();
    }

    protected NotificationApp(Parcel in) {
        mAppId = in.readInt();
        mPackageName = in.readString();
        mLabel = in.readString();
        mUserId = in.readInt();
        mMark = in.readInt() != 0;
        mVirtualPackageName = in.readString();
        mAppType = in.readInt();
        mMaxByte = in.readInt();
        mLastUpdateTime = in.readString();
        mGreyOut = in.readInt() != 0;
        int before = in.readInt();
        mMarkBeforeGreyOut = before < 0 ? null : before != 0;
        mGearIconImageFileName = in.readString();
    }

    public int getAppId() {
        return mAppId;
    }

    public void setAppId(int appId) {
        mAppId = appId;
    }

    /** The virtual name of a virtual app, else the package name. */
    public String getPackageName() {
        return mVirtualPackageName != null ? mVirtualPackageName : mPackageName;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    /** The installed package, also of a virtual app. */
    public String getRealPackageName() {
        return mPackageName;
    }

    public void setRealPackageName(String packageName) {
        mPackageName = packageName;
    }

    public void setVirtualPackageName(String virtualPackageName) {
        mVirtualPackageName = virtualPackageName;
    }

    public void removeVirtualPackageName() {
        mVirtualPackageName = null;
    }

    public boolean isVirtualApp() {
        return mVirtualPackageName != null;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    public int getUserId() {
        return mUserId;
    }

    public void setUserId(int userId) {
        mUserId = userId;
    }

    public boolean getMark() {
        return mMark;
    }

    public void setMark(boolean mark) {
        mMark = mark;
    }

    /** Marks the app and records when and from where (NSConstants.LAST_UPDATE_TIME_BY_...). */
    public void setMark(boolean mark, int from) {
        mMark = mark;
        setLastUpdateTime(from);
    }

    public void setMarkFromWhere(boolean mark, int from) {
        setMark(mark, from);
    }

    /** The mark as the database keeps it: 1 or 0. */
    public int getMarkDB() {
        return mMark ? 1 : 0;
    }

    public void setMarkDB(int mark) {
        mMark = mark != 0;
    }

    public int getAppType() {
        return mAppType;
    }

    public void setAppType(int appType) {
        mAppType = appType;
    }

    public int getMaxByte() {
        return mMaxByte;
    }

    public void setMaxByte(int maxByte) {
        mMaxByte = maxByte;
    }

    public boolean isWatchApp() {
        return mMaxByte == WATCH_APP_MAX_BYTE;
    }

    /** "<time in ms>:<from>" of the last change of the mark or list. */
    public String getLastUpdateTime() {
        return mLastUpdateTime;
    }

    public void setLastUpdateTime(int from) {
        mLastUpdateTime = System.currentTimeMillis() + ":" + from;
    }

    public void setLastUpdateTimeDb(String lastUpdateTime) {
        mLastUpdateTime = lastUpdateTime;
    }

    public boolean getGreyOut() {
        return mGreyOut;
    }

    public void setGreyOut(boolean greyOut) {
        mGreyOut = greyOut;
    }

    /** The mark the app had before it was greyed out; null when it is not greyed out. */
    public Boolean getMarkBeforeGreyOut() {
        return mMarkBeforeGreyOut;
    }

    public void setMarkBeforeGreyOut(Boolean mark) {
        mMarkBeforeGreyOut = mark;
    }

    public String getGearIconImageFileName() {
        return mGearIconImageFileName;
    }

    public void setGearIconImageFileName(String fileName) {
        mGearIconImageFileName = fileName;
    }

    public String getWatchAppIconFileName() {
        return mGearIconImageFileName;
    }

    /** For the log: the label left out. */
    public String toPrivacyString() {
        return "[" + mAppId + "/" + mUserId + "/" + getPackageName() + "/" + mMark + "/" + mAppType + "]";
    }

    @Override
    public String toString() {
        return "NotificationApp" + toPrivacyString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mAppId);
        dest.writeString(mPackageName);
        dest.writeString(mLabel);
        dest.writeInt(mUserId);
        dest.writeInt(mMark ? 1 : 0);
        dest.writeString(mVirtualPackageName);
        dest.writeInt(mAppType);
        dest.writeInt(mMaxByte);
        dest.writeString(mLastUpdateTime);
        dest.writeInt(mGreyOut ? 1 : 0);
        dest.writeInt(mMarkBeforeGreyOut == null ? -1 : mMarkBeforeGreyOut ? 1 : 0);
        dest.writeString(mGearIconImageFileName);
    }
}
