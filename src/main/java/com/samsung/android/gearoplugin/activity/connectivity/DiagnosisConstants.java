/*
 * Position indices of the four diagnosis pages in pager order, plus the page count and the
 * connection time limit used as the progress value.
 */
package com.samsung.android.gearoplugin.activity.connectivity;

class DiagnosisConstants {
    static final int PAGE_NUMBERS = 4;
    static final int PAGE_RESTART_BLUETOOTH = 3;
    static final int PAGE_POWER_OFF_WATCH = 2;
    static final int PAGE_TURNING_ON_BLUETOOTH = 1;
    static final int PAGE_PLACE_NEAR_MOBILE = 0;
    static final int CONNECTION_TIME_LIMIT = 60000;
}
