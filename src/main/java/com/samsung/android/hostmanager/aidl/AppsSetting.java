package com.samsung.android.hostmanager.aidl;

/**
 * The watch's apps screen settings as it reported them: how apps are ordered (view by) and
 * whether apps open by themselves on the watch.
 */
public class AppsSetting {
    private int mViewBy;
    private boolean mAutoOpenApps;

    public int getViewBy() {
        return mViewBy;
    }

    public void setViewBy(int viewBy) {
        mViewBy = viewBy;
    }

    public boolean isAutoOpenApps() {
        return mAutoOpenApps;
    }

    public void setAutoOpenApps(boolean autoOpenApps) {
        mAutoOpenApps = autoOpenApps;
    }
}
