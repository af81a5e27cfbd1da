package com.samsung.android.weather.common.base.info;

/**
 * One row of TABLE_SCREEN_INFO: a part of the detail screen (type DETAIL, title such as
 * HOURLY_GRAPH), its place, whether it shows and whether it is fixed.
 */
public class ScreenInfo {
    private String mType;
    private int mIndex;
    private String mTitle;
    private boolean mVisibleState;
    private boolean mFixed;

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public boolean isVisibleState() {
        return mVisibleState;
    }

    public void setVisibleState(boolean visibleState) {
        mVisibleState = visibleState;
    }

    public boolean isFixed() {
        return mFixed;
    }

    public void setFixedState(boolean fixed) {
        mFixed = fixed;
    }

    @Override
    public String toString() {
        return mType + "/" + mIndex + "/" + mTitle + "/" + mVisibleState + "/" + mFixed;
    }
}
