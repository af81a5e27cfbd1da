/* Stand-in for the maker's cover SDK: the state of an attached cover's window, in pixels. */
package com.samsung.android.sdk.cover;

public class ScoverState {
    private final int mWindowWidth;
    private final int mWindowHeight;

    public ScoverState(int windowWidth, int windowHeight) {
        mWindowWidth = windowWidth;
        mWindowHeight = windowHeight;
    }

    public int getWindowWidth() {
        return mWindowWidth;
    }

    public int getWindowHeight() {
        return mWindowHeight;
    }
}
