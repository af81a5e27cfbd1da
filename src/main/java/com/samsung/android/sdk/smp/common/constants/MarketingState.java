package com.samsung.android.sdk.smp.common.constants;

import java.util.EnumSet;

/**
 * State of a marketing message in smp.db ("card" table, "state" column, stored by name). The
 * INCOMP_ values mark messages whose resource download, status check or display is not done yet.
 */
public enum MarketingState {
    INCOMP_RESOURCE,
    INCOMP_GET_STATUS_API,
    INCOMP_DISPLAY,
    DISPLAYED,
    GONE,
    FAILED,
    CANCELED;

    /**
     * Returns null for an unknown or null name rather than throwing like valueOf.
     */
    public static MarketingState fromString(String name) {
        for (MarketingState state : EnumSet.allOf(MarketingState.class)) {
            if (state.name().equals(name)) {
                return state;
            }
        }
        return null;
    }
}
