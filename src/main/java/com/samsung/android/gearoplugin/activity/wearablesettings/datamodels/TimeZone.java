package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import java.util.ArrayList;

/** A time zone of the day (from startHour to endHour) of a digital clock, and its looks. */
public class TimeZone {
    private final String mId;
    private final String mStartHour;
    private final String mEndHour;
    private final String mSelectedTimeZoneInfo;
    private final ArrayList<TimeZoneInfo> mTimeZoneInfoList = new ArrayList<>();

    public TimeZone(String id, String startHour, String endHour, String selectedTimeZoneInfo) {
        mId = id;
        mStartHour = startHour;
        mEndHour = endHour;
        mSelectedTimeZoneInfo = selectedTimeZoneInfo;
    }

    public String getId() {
        return mId;
    }

    public void addTimeZoneInfoList(TimeZoneInfo info) {
        mTimeZoneInfoList.add(info);
    }

}
