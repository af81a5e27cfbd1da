/*
 * Stand-in for the host app's plug-in library: the maker's hidden window manager call that
 * dismisses the lock screen from a service. A device without the maker's platform has no such
 * call: the lock screen stays until the user unlocks, and the call is logged.
 */
package com.samsung.android.app.watchmanager.plugin.libfactory.windowmanager;

import android.app.KeyguardManager;
import android.util.Log;

public class WindowManagerFactory {
    private static final WindowManagerFactory sInstance = new WindowManagerFactory();

    public static WindowManagerFactory get() {
        return sInstance;
    }

    public void dismissKeyguard(KeyguardManager keyguardManager) {
        Log.d("WindowManagerFactory", "dismissKeyguard() not available, locked : " + keyguardManager.isKeyguardLocked());
    }
}
