package com.samsung.android.weather.app.common;

import android.content.Context;

/**
 * The texts the screen reader speaks for the weather screens' controls.
 */
public class WXTTSInfo {

    /** The select-all box: its state and how many are selected. */
    public static String getSelectAllCheckBoxTTS(Context context, boolean checked, int selectedCount) {
        return context.getString(R.string.select_all) + ", "
                + context.getString(checked ? R.string.tts_checked : R.string.tts_not_checked) + ", "
                + context.getResources().getQuantityString(R.plurals.selected_count_msg, selectedCount, selectedCount);
    }

    /** The text, and that a double tap opens it where it can be clicked. */
    public static String addClickableTTS(Context context, boolean clickable, String text) {
        return clickable ? text + ", " + context.getString(R.string.tts_double_tap_to_open) : text;
    }
}
