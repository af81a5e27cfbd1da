package com.samsung.android.weather.resource.activity;

/**
 * A screen part that knows whether its screen is visible (between resume and pause), so answers
 * arriving meanwhile are shown or dropped.
 */
public interface IActivityVisibleState {
    boolean isActivityVisible();

    void setActivityVisibleState(boolean state);
}
