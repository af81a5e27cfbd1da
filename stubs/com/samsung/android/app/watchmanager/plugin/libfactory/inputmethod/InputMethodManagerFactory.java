/*
 * Stand-in for the host app's plug-in library: the maker's input method call that tells whether
 * an accessory (cover) keyboard is in use. A device without the maker's platform has none.
 */
package com.samsung.android.app.watchmanager.plugin.libfactory.inputmethod;

import android.view.inputmethod.InputMethodManager;

public class InputMethodManagerFactory {
    private static final InputMethodManagerFactory sInstance = new InputMethodManagerFactory();

    public static InputMethodManagerFactory get() {
        return sInstance;
    }

    public boolean isAccessoryKeyboardState(InputMethodManager inputMethodManager) {
        return false;
    }
}
