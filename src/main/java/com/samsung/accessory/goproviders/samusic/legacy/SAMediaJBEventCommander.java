/*
 * Loads a native library once and exposes three Java methods, each of which logs and then forwards
 * to its matching native method; enableRemoteControl returns the native int unchanged.
 */
package com.samsung.accessory.goproviders.samusic.legacy;

import android.util.Log;

public class SAMediaJBEventCommander {
    private static final String TAG = SAMediaJBEventCommander.class.getSimpleName();

    static {
        Log.d(TAG, "loadLibrary()");
        // If this library cannot be loaded, class initialization fails with an error before any
        // method can run.
        System.loadLibrary("SAMusicRemoteControlService");
    }

    public int enableRemoteControl() {
        Log.d(TAG, "enableRemoteControl()");
        return enableRemoteControlJNI();
    }

    public void disableRemoteControl() {
        Log.d(TAG, "disableRemoteControl()");
        disableRemoteControlJNI();
    }

    public void sendKeyCode(int keyCode, int action) {
        Log.d(TAG, "sendKeyCode()");
        sendKeyCodeJNI(keyCode, action);
    }

    public native int enableRemoteControlJNI();

    public native void disableRemoteControlJNI();

    public native void sendKeyCodeJNI(int keyCode, int action);
}
