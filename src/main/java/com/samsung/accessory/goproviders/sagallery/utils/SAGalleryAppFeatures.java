package com.samsung.accessory.goproviders.sagallery.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import com.samsung.accessory.goproviders.sagallery.service.SAGalleryTransferFTService;
import com.samsung.android.sdk.accessory.SAAgentV2;

/**
 * The gallery transfer's device checks, screen helpers, and the start and stop of its auto sync
 * (the gallery agent sends the newest images of the chosen albums).
 */
public class SAGalleryAppFeatures {
    private static final String TAG = SAGalleryAppFeatures.class.getSimpleName();
    /**
     * Screens wider than this (dp) keep their content to this width, centred.
     */
    private static final int MAX_CONTENT_WIDTH_DP = 600;

    public static void brandGlowEffect(Context context) {
        try {
            Resources res = context.getResources();
            res.getDrawable(res.getIdentifier("overscroll_glow", "drawable", "android"))
                    .setColorFilter(Color.parseColor("#f7bd70"), PorterDuff.Mode.SRC_IN);
            res.getDrawable(res.getIdentifier("overscroll_edge", "drawable", "android"))
                    .setColorFilter(Color.parseColor("#f7bd70"), PorterDuff.Mode.SRC_IN);
        } catch (Resources.NotFoundException e) {
            Log.e(TAG, "brandGlowEffect - not found resources");
        }
    }

    /**
     * The side margin (px) that keeps the content at most MAX_CONTENT_WIDTH_DP wide; 0 on narrower
     * screens.
     */
    public static int measureWidthMargin(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int maxWidth = (int) (MAX_CONTENT_WIDTH_DP * metrics.density);
        return metrics.widthPixels > maxWidth ? (metrics.widthPixels - maxWidth) / 2 : 0;
    }

    public static boolean isSamsungDevice() {
        String model = Build.MODEL;
        if (model != null && (model.contains("SM-G900FG") || model.contains("GT-I9505G"))) {
            return false;
        }
        return Build.MANUFACTURER.equalsIgnoreCase("SAMSUNG");
    }

    public static boolean isOverLollipopVersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isOverNVersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * The gallery agent sends the newest images of the chosen albums, as many as the image limit.
     */
    public static void startAutoSync(Context context, final boolean fromWatch) {
        SAAgentV2.requestAgent(context.getApplicationContext(), SAGalleryTransferFTService.class.getName(),
                new SAAgentV2.RequestAgentCallback() {
                    @Override
                    public void onAgentAvailable(SAAgentV2 agent) {
                        Log.i(TAG, "startAutoSync fromWatch:" + fromWatch);
                        ((SAGalleryTransferFTService) agent).startAutoSync();
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        Log.e(TAG, "startAutoSync: " + message);
                    }
                });
    }

    /**
     * Stops the auto sync; cancelTransfer also stops the images it is sending.
     */
    public static void stoptAutoSync(Context context, final boolean cancelTransfer) {
        SAAgentV2.requestAgent(context.getApplicationContext(), SAGalleryTransferFTService.class.getName(),
                new SAAgentV2.RequestAgentCallback() {
                    @Override
                    public void onAgentAvailable(SAAgentV2 agent) {
                        ((SAGalleryTransferFTService) agent).stopAutoSync(cancelTransfer);
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        Log.e(TAG, "stoptAutoSync: " + message);
                    }
                });
    }
}
