package com.samsung.accessory.goproviders.sagallery.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.samsung.accessory.goproviders.sagallery.service.SAGalleryTransferFTService;
import com.samsung.accessory.goproviders.sasticker.utils.SAAREmojiFeatures;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.sdk.accessory.SAAgentV2;

/**
 * The gallery transfer's device checks and screen helpers (handed on to the sticker part's and the
 * app's), and the start and stop of its auto sync (the gallery agent sends the newest images of the
 * chosen albums).
 */
public class SAGalleryAppFeatures {
    private static final String TAG = SAGalleryAppFeatures.class.getSimpleName();

    public static void brandGlowEffect(Context context) {
        SAAREmojiFeatures.brandGlowEffect(context);
    }

    public static int measureWidthMargin(Activity activity) {
        return HostManagerUtils.measureWidthMargin(activity);
    }

    public static boolean isSamsungDevice() {
        return SAAREmojiFeatures.isSamsungDevice();
    }

    public static boolean isOverLollipopVersion() {
        return SAAREmojiFeatures.isOverLollipopVersion();
    }

    public static boolean isOverNVersion() {
        return SAAREmojiFeatures.isOverNVersion();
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
