package com.samsung.android.hostmanager.eSimManager.profile;

/**
 * One eSIM profile of the watch, as its profile list tells it.
 */
public class ProfileInfo {
    private final String mProfileId;
    private final boolean mEnabled;

    public ProfileInfo(String profileId, boolean enabled) {
        mProfileId = profileId;
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    @Override
    public String toString() {
        return "ProfileInfo{" + mProfileId + (mEnabled ? " enabled}" : " disabled}");
    }
}
