/*
 * Stand-in for the maker's cover SDK: this device has no cover attached, so there is no cover
 * state.
 */
package com.samsung.android.sdk.cover;

import android.content.Context;

public class ScoverManager {
    public ScoverManager(Context context) {
    }

    /** The attached cover's state; null when no cover is attached. */
    public ScoverState getCoverState() {
        return null;
    }
}
