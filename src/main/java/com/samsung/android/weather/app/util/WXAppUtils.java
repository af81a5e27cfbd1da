package com.samsung.android.weather.app.util;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.format.DateUtils;
import android.view.View;

import com.samsung.android.weather.app.common.R;
import com.samsung.android.weather.ui.common.widget.WXToast;

/**
 * Helpers of the weather screens' views.
 */
public class WXAppUtils {

    /**
     * The view gets rounded corners of the radius (dp) on a background of the colour.
     */
    public static void setRoundedCornersNColor(View view, int radius, int color) {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(radius * view.getResources().getDisplayMetrics().density);
        background.setColor(color);
        view.setBackground(background);
        view.setClipToOutline(true);
    }

    public static void showCommonErrorToast(Context context) {
        WXToast.makeText(context, R.string.service_is_not_available_temporarily).show();
    }

    /**
     * Hovering shows the view's description as a tooltip.
     */
    public static void setHoverPopupType(View view, boolean enabled) {
        view.setTooltipText(enabled ? view.getContentDescription() : null);
    }

    /**
     * Weather fetched more than an hour ago is refreshed when its screen opens.
     */
    public static boolean checkRefreshCondition(long updateTime) {
        return Math.abs(System.currentTimeMillis() - updateTime) > DateUtils.HOUR_IN_MILLIS;
    }
}
