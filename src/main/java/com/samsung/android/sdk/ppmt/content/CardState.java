/*
 * Lifecycle states of a card, four of which isIncompleteState groups as still in progress.
 */
package com.samsung.android.sdk.ppmt.content;

import java.util.EnumSet;

public enum CardState {
    INCOMP_CANCEL_API,
    INCOMP_RESOURCE,
    INCOMP_DISPLAY,
    DISPLAYED,
    GONE,
    FAILED,
    CANCELED,
    INCOMP_API;

    /**
     * Returns null when no constant's name matches exactly, case included.
     */
    public static CardState fromString(String name) {
        for(CardState r : EnumSet.allOf(CardState.class))
            if(r.name().equals(name))
                return r;
        return null;
    }

    public static boolean isIncompleteState(CardState s) {
        return INCOMP_CANCEL_API.equals(s) || INCOMP_RESOURCE.equals(s)
                || INCOMP_DISPLAY.equals(s) || INCOMP_API.equals(s);
    }
}
