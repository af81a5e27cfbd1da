/*
 * Customize-menu controller for previews that are captured as screenshots. Each selection or
 * update sends the current custom data to the model and locks the save/cancel buttons and the
 * tabs. It then asks the main control to show a progress preview and starts a timer. If that timer
 * fires, the controls are unlocked again. Stopping the timer cancels any pending unlock and resets
 * the timeout to 5000 ms.
 */
package com.samsung.android.gearoplugin.watchface.control.ui;

import android.content.Context;
import android.os.Handler;

import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import com.samsung.android.gearoplugin.watchface.view.customize.WfClockColorPickingBackgroundAdapter;
import com.samsung.android.gearoplugin.watchface.view.customize.WfHomeBGWallpapersAdapter;
import com.samsung.android.hostmanager.aidl.SettingsItemInfo;

public class UiControlCustomizeForPreviewCapture extends UiControlCustomizeMenu {
    private static final String TAG = UiControlCustomizeForPreviewCapture.class.getSimpleName();

    public UiControlCustomizeForPreviewCapture(Context context, OnRequestToMainControlListener listener) {
        super(context, listener);
    }

    @Override
    protected void handleClockTypeSelected(SettingsItemInfo selectedItem) {
        // When nothing is selected, the preview is drawn with the "default" condition.
        String dataTypeName = "default";
        if (selectedItem != null) {
            dataTypeName = selectedItem.getName();
        }
        requestComplicationDraw(dataTypeName);
    }

    @Override
    protected void handleWallPaperUpdated(WfHomeBGWallpapersAdapter adapterBeingUpdated) {
        if (adapterBeingUpdated != null) {
            // The adapter passed in is only checked for null. The progress flag is set on the
            // adapter returned by getWallpaperAdapter.
            getWallpaperAdapter().setSelectionProgess(true);
        }
        requestComplicationDraw("none");
    }

    @Override
    protected void requestPreviewUpdate() {
        requestComplicationDraw("none");
    }

    @Override
    protected void handleColorPickingBackground(WfClockColorPickingBackgroundAdapter adapterBeingUpdated) {
        // Here the draw is requested before the passed adapter is flagged as in progress. In the
        // wallpaper case the order is reversed.
        requestComplicationDraw("none");
        if (adapterBeingUpdated != null) {
            adapterBeingUpdated.setSelectionProgress(true);
        }
    }

    @Override
    protected void handleClockIconSelected(SettingsItemInfo selectedItem) {
        String dataTypeName = "default";
        if (selectedItem != null) {
            dataTypeName = selectedItem.getName();
        }

        requestComplicationDraw(dataTypeName);
    }

    public void requestComplicationDraw(String previewCallCondition) {
        // The selected data is handed to the model before the progress preview is requested.
        WFModelManager.getInstance().makeSelecedDataToSendGear(mCustomData);
        enableSaveCancelButtons(false);
        enableTabLayout(false);
        mMainControlListener.onRequestDrawProgressInPreview(true, previewCallCondition);
        // The controls stay locked until the delay runnable fires or
        // stopScreenCaptureResponseDelayHanlder cancels it.
        startScreenCaptureResponseDelayHanlder();
    }

    @Override
    protected void stopScreenCaptureResponseDelayHanlder() {
        WFLog.d(TAG, "stopScreenCaptureResponseDelayHanlder");
        if (mScreenaptureResponseDelayHandler != null) {
            mScreenaptureResponseDelayHandler.removeCallbacks(screenCaptureResponseDelayRunnable);
        }
        // Resetting the timeout here means the next request waits 5000 ms, whatever value was set
        // before.
        mScreenCaptureResponseTimeout = 5000L;
    }

    /**
     * Runs when no stop has arrived within the timeout, and unlocks the controls.
     */
    Runnable screenCaptureResponseDelayRunnable = new Runnable() {
        @Override
        public void run() {
            enableSaveCancelButtons(true);
            enableTabLayout(true);
        }
    };

    protected void startScreenCaptureResponseDelayHanlder() {
        WFLog.d(TAG, "startScreenCaptureResponseDelayHanlder : mScreenCaptureResponseTimeout : " + mScreenCaptureResponseTimeout);
        if (mScreenaptureResponseDelayHandler == null) {
            // A Handler created without arguments is bound to the calling thread's Looper, so it
            // is created lazily on the first request.
            mScreenaptureResponseDelayHandler = new Handler();
        }
        if (mScreenaptureResponseDelayHandler != null) {
            // Removing any pending run first means a new request restarts the countdown rather
            // than queuing a second unlock.
            mScreenaptureResponseDelayHandler.removeCallbacks(screenCaptureResponseDelayRunnable);
            mScreenaptureResponseDelayHandler.postDelayed(screenCaptureResponseDelayRunnable, mScreenCaptureResponseTimeout);
        }
    }
}
