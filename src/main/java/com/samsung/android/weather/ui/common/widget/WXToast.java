package com.samsung.android.weather.ui.common.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * The short toasts of the weather screens.
 */
public class WXToast {

    public static Toast makeText(Context context, int resId) {
        return Toast.makeText(context, resId, Toast.LENGTH_SHORT);
    }

    public static Toast makeText(Context context, CharSequence text) {
        return Toast.makeText(context, text, Toast.LENGTH_SHORT);
    }
}
