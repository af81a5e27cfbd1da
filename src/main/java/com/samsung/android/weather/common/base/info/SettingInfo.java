/*
 * Holds the app's settings as typed fields and, alongside them, builds a change set. Nearly every
 * setter stores its value in a field and also puts it into a ContentValues under a column-name
 * key, so a caller can set a few values and then pass getContentValues() to a write that touches
 * only those columns. clearChanges() empties that set without altering the fields. The whole
 * object, change set included, is Parcelable, and writeToParcel and readFromParcel must handle the
 * fields in the same order and with the same types.
 */
package com.samsung.android.weather.common.base.info;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable so the settings, together with their pending changes, can be placed in a Parcel and
 * rebuilt on the other side.
 */
public class SettingInfo implements Parcelable{
    private long mNotificationSetTime;  // 알림 설정 시간
    private int mTempScale;             /* 온도 척도 설정 값. */
    private int mAutoRefreshTime;       // 자동 갱신 시간 설정값
    private long mAutoRefNextTime;      // 자동 갱신의 다음 갱신 시간
    private int mAutoScroll;            // 자동 스크롤 기능 on/off 설정값
    private int mRefreshEntering;       // 진입시 갱신 기능 on/off 설정값
    private int mCheckCurrentCityLocation;
    private int mNotification;          // 알림 설정 값
    private String mLastSelLocation;    // 마지막으로 선택한 위치
    private int mRefreshRoaming;        // 로밍 시 자동 갱신 기능 on/off 설정값
    private int mShowUseLocationPopup;  // 위치에 대한 팝업 표시/안함 관련 설정값
    private int mWidgetCount;
    private int mLocationServices;
    private String mDaemonDivisionCheck;

    private int mEdgeScreen;
    private int mLockscreenSviewcover;
    private int mSPlanner;

    private String mLastUpdatedTime;
    private int mLastUpdatedVersion;


    private int mCurrentLocationError;
    private String mDefaultLocation;
    private int mPinnedLocation;

    private String mThemeVersion;

    /**
     * Not part of the change set; the caller sets and reads it, and it is carried only through the
     * parcel and toString.
     */
    private Uri mChangedUri;
    private int mWidgetBackground;
    /**
     * Pending column updates keyed by column name; ContentValues.put replaces an existing key, so
     * setTempScale(0) followed by setTempScale(1) leaves one entry holding 1.
     */
    private ContentValues mContentValues;
    private String mInitialCpType;

    private int mShowMobilePopup;
    private int mShowWlanPopup;
    private int mShowChargerPopup;

    /**
     * Creates the empty change set here because every recording setter writes into it without a
     * null check; the parcel constructor skips this and takes the set from the parcel instead.
     * Unset int and long fields start at 0 and strings at null, but none of these defaults appear
     * in the change set until a setter runs.
     */
    public SettingInfo() {
        mContentValues = new ContentValues();
        mChangedUri = null;
    }

    public int getTempScale() {
        return mTempScale;
    }

    /**
     * Pattern shared by the recording setters: assign the field, then put the same value under its
     * column key. Example: on a new instance, setTempScale(1) followed by setAutoScroll(0) leaves
     * exactly two entries in getContentValues().
     */
    public void setTempScale(int tempScale) {
        this.mTempScale = tempScale;
        this.mContentValues.put("COL_SETTING_TEMP_SCALE", mTempScale);
    }

    public int getAutoRefreshTime() {
        return mAutoRefreshTime;
    }

    public void setAutoRefreshTime(int autoRefreshTime) {
        this.mAutoRefreshTime = autoRefreshTime;
        mContentValues.put("COL_SETTING_AUTO_REFRESH_TIME", mAutoRefreshTime);
    }

    public long getAutoRefNextTime() {
        return mAutoRefNextTime;
    }

    public void setAutoRefNextTime(long autoRefNextTime) {
        this.mAutoRefNextTime = autoRefNextTime;
        mContentValues.put("COL_SETTING_AUTO_REF_NEXT_TIME", mAutoRefNextTime);
    }

    public int getAutoScroll() {
        return mAutoScroll;
    }

    public void setAutoScroll(int autoScroll) {
        this.mAutoScroll = autoScroll;
        mContentValues.put("COL_SETTING_AUTO_SCROLL", mAutoScroll);
    }

    public int getRefreshEntering() {
        return mRefreshEntering;
    }

    public void setRefreshEntering(int refreshEntering) {
        this.mRefreshEntering = refreshEntering;
        mContentValues.put("COL_SETTING_REFRESH_ENTERING", mRefreshEntering);
    }

    public int getCheckCurrentCityLocation() {
        return mCheckCurrentCityLocation;
    }

    public void setCheckCurrentCityLocation(int checkCurrentCityLocation) {
        this.mCheckCurrentCityLocation = checkCurrentCityLocation;
        mContentValues.put("COL_SETTING_CHECK_CURRENT_CITY_LOCATION", mCheckCurrentCityLocation);
    }

    public int getNotification() {
        return mNotification;
    }

    public void setNotification(int notification) {
        this.mNotification = notification;
        mContentValues.put("COL_SETTING_NOTIFICATION", mNotification);
    }

    public long getNotificationSetTime() {
        return mNotificationSetTime;
    }

    public void setNotificationSetTime(long notificationSetTime) {
        this.mNotificationSetTime = notificationSetTime;
        mContentValues.put("COL_SETTING_NOTIFICATION_SET_TIME", mNotificationSetTime);
    }

    public String getLastSelLocation() {
        return mLastSelLocation;
    }

    /**
     * A null id is still recorded, because ContentValues keeps the key with a null value rather
     * than dropping it.
     */
    public void setLastSelLocation(String yid) {
        this.mLastSelLocation = yid;
        mContentValues.put("COL_SETTING_LAST_SEL_LOCATION", mLastSelLocation);
    }

    public int getRefreshRoaming() {
        return mRefreshRoaming;
    }

    public void setRefreshRoaming(int refreshRoaming) {
        this.mRefreshRoaming = refreshRoaming;
        mContentValues.put("COL_SETTING_REFRESH_ROAMING", mRefreshRoaming);
    }

    public int getShowUseLocationPopup() {
        return mShowUseLocationPopup;
    }

    public void setShowUseLocationPopup(int showUseLocationPopup) {
        this.mShowUseLocationPopup = showUseLocationPopup;
        mContentValues.put("COL_SETTING_SHOW_USE_LOCATION_POPUP", mShowUseLocationPopup);
    }

    public int getWidgetCount() {
        return mWidgetCount;
    }

    public void setWidgetCount(int widgetCount) {
        this.mWidgetCount = widgetCount;
        mContentValues.put("COL_SETTING_WIDGET_COUNT", mWidgetCount);
    }

    public int getLocationServices() {
        return mLocationServices;
    }

    public void setLocationServices(int locationServices) {
        this.mLocationServices = locationServices;
        mContentValues.put("COL_SETTING_LOCATION_SERVICES", mLocationServices);
    }

    public String getDaemonDivisionCheck() {
        return mDaemonDivisionCheck;
    }

    public void setDaemonDivisionCheck(String daemonDivisionCheck) {
        this.mDaemonDivisionCheck = daemonDivisionCheck;
        mContentValues.put("DAEMON_DIVISION_CHECK", mDaemonDivisionCheck);
    }

    public int getEdgeScreen() {
        return mEdgeScreen;
    }

    public void setEdgeScreen(int edgeScreen) {
        this.mEdgeScreen = edgeScreen;
        mContentValues.put("COL_SETTING_EDGE_SCREEN", mEdgeScreen);
    }

    public int getLockScreenSViewCover() {
        return mLockscreenSviewcover;
    }

    public void setLockScreenSViewCover(int coverType) {
        this.mLockscreenSviewcover = coverType;
        mContentValues.put("COL_SETTING_LOCKSCREEN_AND_S_VIEW_COVER", mLockscreenSviewcover);
    }

    public int getSPlanner() {
        return mSPlanner;
    }

    public void setSPlanner(int isShown) {
        this.mSPlanner = isShown;
        mContentValues.put("COL_SETTING_S_PLANNER", mSPlanner);
    }

    public int getWidgetBackground() {
        return mWidgetBackground;
    }

    public void setWidgetBackground(int isShown) {
        this.mWidgetBackground = isShown;
        mContentValues.put("COL_SETTING_WIDGET_BACKGROUND", mWidgetBackground);
    }

    public int getPinnedLocation() {
        return mPinnedLocation;
    }

    public void setPinnedLocation(int isPinned) {
        this.mPinnedLocation = isPinned;
        mContentValues.put("COL_SETTING_PINNED_LOCATION", mPinnedLocation);
    }


    public int getLastUpdatedVersion() {
        return mLastUpdatedVersion;
    }

    /**
     * Puts the parameter itself, which equals the field just assigned, so the recorded value
     * matches getLastUpdatedVersion().
     */
    public void setLastUpdatedVersion(int version) {
        mLastUpdatedVersion = version;
        mContentValues.put("COL_SETTING_LAST_UPDATED_VERSION_OF_NAME_LIST", version);
    }

    public String getLastUpdatedTime() {
        return mLastUpdatedTime;
    }

    public void setLastUpdatedTime(String time) {
        mLastUpdatedTime = time;
        mContentValues.put("COL_SETTING_LAST_UPDATED_TIME_OF_NAME_LIST", time);
    }

    public int getCurrentLocationError() {
        return mCurrentLocationError;
    }

    public void setCurrentLocationError(int error) {
        mCurrentLocationError = error;
        mContentValues.put("COL_SETTING_CURRENT_LOCATION_ERROR", error);
    }

    public String getDefaultLocation() {
        return mDefaultLocation;
    }

    public void setDefaultLocation(String defaultLocation) {
        this.mDefaultLocation = defaultLocation;
        mContentValues.put("COL_SETTING_DEFAULT_LOCATION", mDefaultLocation);
    }

    /**
     * Only stores the field; unlike the column setters it adds nothing to the change set.
     */
    public void setChangedUri(Uri uri) {
        mChangedUri = uri;
    }

    public Uri getChangedUri() {
        return mChangedUri;
    }

    /**
     * Also kept out of the change set; the value reaches other code only through the getter, the
     * parcel and toString.
     */
    public void setThemeVersion(String version) {
        mThemeVersion = version;
    }

    public String getThemeVersion() {
        return mThemeVersion;
    }

    public String getInitialCpType() {
        return mInitialCpType;
    }

    public void setInitialCpType(String cpType) {
        mInitialCpType = cpType;
        mContentValues.put("COL_SETTING_INITIAL_CP_TYPE", mInitialCpType);
    }

    public int getShowMobilePopup() {
        return mShowMobilePopup;
    }

    public void setShowMobilePopup(int popupPolicy) {
        mShowMobilePopup = popupPolicy;
        mContentValues.put("COL_SETTING_SHOW_MOBILE_POPUP", mShowMobilePopup);
    }

    public int getShowWlanPopup() {
        return mShowWlanPopup;
    }

    public void setShowWlanPopup(int popupPolicy) {
        mShowWlanPopup = popupPolicy;
        mContentValues.put("COL_SETTING_SHOW_WLAN_POPUP", mShowWlanPopup);
    }

    public int getShowChargerPopup() {
        return mShowChargerPopup;
    }

    public void setShowChargerPopup(int popupPolicy) {
        mShowChargerPopup = popupPolicy;
        mContentValues.put("COL_SETTING_SHOW_CHARGER_POPUP", mShowChargerPopup);
    }

    /**
     * Drops the pending entries only, so after a write the fields keep their values while later
     * setters start a fresh change set.
     */
    public void clearChanges() {
        mContentValues.clear();
    }

    /**
     * Required by Parcelable; createFromParcel rebuilds the object through the private
     * constructor, and newArray sizes typed arrays for the framework.
     */
    public static final Creator<SettingInfo> CREATOR = new Creator<SettingInfo>() {

        @Override
        public SettingInfo createFromParcel(Parcel source) {
            return new SettingInfo(source);
        }

        @Override
        public SettingInfo[] newArray(int size) {
            return new SettingInfo[size];
        }
    };

    /**
     * Fills every field, including the change set, straight from the parcel; the public
     * constructor is not run, so mContentValues is whatever the parcel carried.
     */
    private SettingInfo(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order and type of each write here must match readFromParcel line for line; inserting,
     * removing or reordering a field on only one side shifts every later read onto the wrong
     * bytes. A new field needs the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mTempScale);
        dest.writeInt(mAutoRefreshTime);
        // Longs use writeLong here and readLong there; using an int for either time value would
        // misalign everything read after it.
        dest.writeLong(mAutoRefNextTime);
        dest.writeInt(mAutoScroll);
        dest.writeInt(mRefreshEntering);
        dest.writeInt(mCheckCurrentCityLocation);
        dest.writeInt(mNotification);
        dest.writeLong(mNotificationSetTime);
        dest.writeString(mLastSelLocation);
        dest.writeInt(mRefreshRoaming);
        dest.writeInt(mShowUseLocationPopup);
        dest.writeInt(mWidgetCount);
        dest.writeInt(mLocationServices);
        dest.writeString(mDaemonDivisionCheck);

        dest.writeInt(mEdgeScreen);
        dest.writeInt(mLockscreenSviewcover);
        dest.writeInt(mSPlanner);

        dest.writeInt(mLastUpdatedVersion);
        dest.writeString(mLastUpdatedTime);

        dest.writeInt(mCurrentLocationError);
        dest.writeString(mDefaultLocation);
        // writeParcelable also writes the class name and accepts null, so an unset URI comes back
        // as null.
        dest.writeParcelable(mChangedUri, 0);
        // The pending change set travels with the object, so a receiver can apply the same column
        // updates through getContentValues().
        dest.writeParcelable(mContentValues, 0);
        dest.writeString(mThemeVersion);
        dest.writeInt(mPinnedLocation);
        dest.writeString(mInitialCpType);
        dest.writeInt(mWidgetBackground);
        dest.writeInt(mShowMobilePopup);
        dest.writeInt(mShowWlanPopup);
        dest.writeInt(mShowChargerPopup);
    }

    /**
     * Public, so it can also refill an existing instance; it overwrites every field and replaces
     * the change set with the parceled one, discarding any entries recorded on this instance
     * before the call.
     */
    public void readFromParcel(Parcel in) {
        mTempScale = in.readInt();
        mAutoRefreshTime = in.readInt();
        mAutoRefNextTime = in.readLong();
        mAutoScroll = in.readInt();
        mRefreshEntering = in.readInt();
        mCheckCurrentCityLocation = in.readInt();
        mNotification = in.readInt();
        mNotificationSetTime = in.readLong();
        mLastSelLocation = in.readString();
        mRefreshRoaming = in.readInt();
        mShowUseLocationPopup = in.readInt();
        mWidgetCount = in.readInt();
        mLocationServices = in.readInt();
        mDaemonDivisionCheck = in.readString();

        mEdgeScreen = in.readInt();
        mLockscreenSviewcover = in.readInt();
        mSPlanner = in.readInt();

        mLastUpdatedVersion = in.readInt();
        mLastUpdatedTime = in.readString();

        mCurrentLocationError = in.readInt();
        mDefaultLocation = in.readString();
        // The class loader lets readParcelable resolve the class name that writeParcelable stored.
        mChangedUri = in.readParcelable(Uri.class.getClassLoader());
        mContentValues = in.readParcelable(ContentValues.class.getClassLoader());
        mThemeVersion = in.readString();
        mPinnedLocation = in.readInt();
        mInitialCpType = in.readString();
        mWidgetBackground = in.readInt();
        mShowMobilePopup = in.readInt();
        mShowWlanPopup = in.readInt();
        mShowChargerPopup = in.readInt();
    }

    /**
     * Returns the field itself, not a copy, so entries a caller adds or removes change this
     * object's pending set, and clearChanges() empties what the caller holds.
     */
    public ContentValues getContentValues() {
        return mContentValues;
    }

    /**
     * Lists every field plus the pending change set, for logs and debugging.
     */
    @Override
    public String toString() {
        return "SettingInfo{" +
                "mTempScale=" + mTempScale +
                ", mAutoRefreshTime=" + mAutoRefreshTime +
                ", mAutoRefNextTime=" + mAutoRefNextTime +
                ", mAutoScroll=" + mAutoScroll +
                ", mRefreshEntering=" + mRefreshEntering +
                "', mCheckCurrentCityLocation=" + mCheckCurrentCityLocation +
                ", mNotification=" + mNotification +
                ", mNotificationSetTime=" + mNotificationSetTime +
                ", mLastSelLocation='" + mLastSelLocation +
                ", mRefreshRoaming=" + mRefreshRoaming +
                "', mShowUseLocationPopup=" + mShowUseLocationPopup +
                ", mWidgetCount=" + mWidgetCount +
                ", mLocationServices=" + mLocationServices +
                ", mDaemonDivisionCheck='" + mDaemonDivisionCheck +
                ", mEdgeScreen=" + mEdgeScreen +
                "', mLockscreenSviewcover=" + mLockscreenSviewcover +
                ", mSPlanner=" + mSPlanner +
                ", mLastUpdatedVersion=" + mLastUpdatedVersion +
                ", mLastUpdatedTime='" + mLastUpdatedTime +
                ", mCurrentLocationError=" + mCurrentLocationError +
                "', mDefaultLocation='" + mDefaultLocation +
                ", mChangedUri=" + mChangedUri +
                ", mThemeVersion='" + mThemeVersion +
                ", mPinnedLocation=" + mPinnedLocation +
                "', mWidgetBackground=" + mWidgetBackground +
                "', mContentValues=" + mContentValues +
                ", mInitialCpType=" + mInitialCpType +
                ", mShowMobilePopup=" + mShowMobilePopup +
                ", mShowWlanPopup=" + mShowWlanPopup +
                ", mShowChargerPopup=" + mShowChargerPopup +
                '}';
    }
}
