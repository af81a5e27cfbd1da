package com.samsung.android.hostmanager.aidl;

/** A ringtone of the watch: its name and whether the user added it ("true"/"false"). */
public class RingTone {
    private final String mName;
    private final String mUserTone;

    public RingTone(String name, String userTone) {
        mName = name;
        mUserTone = userTone;
    }

    public String getName() {
        return mName;
    }

    public String getUserTone() {
        return mUserTone;
    }
}
