/*
 * Stand-in for the host app's plug-in library: user handle calls, handed on to the Android API.
 */
package com.samsung.android.app.watchmanager.plugin.libfactory.userhandle;

import android.os.UserHandle;

public class UserHandleFactory {
    private static final UserHandleFactory sInstance = new UserHandleFactory();

    public static UserHandleFactory get() {
        return sInstance;
    }

    /** The device owner (user 0). */
    public UserHandle owner() {
        return UserHandle.getUserHandleForUid(0);
    }

    /** The user this process runs as. */
    public int myId() {
        return android.os.Process.myUserHandle().getIdentifier();
    }

    public int getIdentifier(UserHandle userHandle) {
        return userHandle.getIdentifier();
    }
}
