/*
 * Contract between a watch connection screen and its presenter. The presenter takes the view
 * through init. It handles connect and disconnect results, launch mode, preparation, cleanup and
 * destruction, gear reset and its cancel, battery-usage data and power-saving state. The view
 * draws connected, disconnected and full-sync states, a status icon and battery text, and shows
 * the first-connection, reset and update-progress popups. It also exposes its context and window,
 * and starts activities or restarts itself for a given Bluetooth address on the presenter's
 * behalf.
 */
package com.samsung.android.gearoplugin.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Window;

import com.samsung.android.gearoplugin.BasePresenter;
import com.samsung.android.gearoplugin.BaseView;

public interface CommonConnectionStatus {
    interface View extends BaseView<CommonConnectionStatus.Presenter> {
        void showConnectedStatus();

        void showDisconnectedStatus();

        Context getViewContext();

        void setDeviceStatusIcon(Bitmap bm);

        Window getViewWindow();

        void showFullSyncStatus();

        void setBatteryData(String data);

        void startActivity(Intent intent);

        void startActivityForResult(Intent intent, int module);

        void showFirstConnectionPopup();

        void restartActivity(String BTAddress);

        void showFotaProgressDialog();

        void showGearResetPopup();
    }

    interface Presenter extends BasePresenter {
        void init(View element);

        void connect(int result);

        void disconnect(int result);

        void cleanup();

        void handleLaunchMode();

        void prepare();

        void destroy();

        void getBatteryUsageData();

        void resetGear();

        void cancelResetGear();

        void connectAfterGearReset();

        boolean getUPSMode();

        void setUPSMode(boolean upsMode);

        /** Whether the watch is connected. */
        boolean getConnectionStatus();

        /** How the watch is connected (ICHostManager.getConnectedType). */
        int getConnectType();
    }
}
