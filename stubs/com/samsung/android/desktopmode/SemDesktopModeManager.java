/*
 * Stand-in for the maker's platform service com.samsung.android.desktopmode.SemDesktopModeManager
 * (desktop mode). This machine is a device without desktop mode: the state is "no display".
 */
package com.samsung.android.desktopmode;

public class SemDesktopModeManager {
    public SemDesktopModeState getDesktopModeState() {
        return new SemDesktopModeState();
    }

    public static class SemDesktopModeState {
        public int getDisplayType() {
            return -1;
        }
    }
}
