package com.samsung.android.weather.app.locations.view;

import android.view.View;

/**
 * Slides the action mode's bottom bar in from below, or out.
 */
public class WXLocationsBottomAnimator {

    public static void animate(View view, int height, int visibility) {
        if (visibility == View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
            view.setTranslationY(height);
            view.animate().translationY(0).setDuration(200);
        } else {
            view.animate().translationY(height).setDuration(200).withEndAction(() -> view.setVisibility(visibility));
        }
    }
}
