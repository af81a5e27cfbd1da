/*
 * Contract between a battery-status screen and its presenter: the presenter fetches the watch's
 * battery and power-saving state, and the view shows connection changes and a battery icon built
 * from level and charging values.
 */
package com.samsung.android.gearoplugin.activity;

import com.samsung.android.gearoplugin.BasePresenter;
import com.samsung.android.gearoplugin.BaseView;

public interface BatteryStatus {

    interface View extends BaseView<Presenter> {

        void showConnectedUPSStatus();

        void deviceConnected();

        void deviceDisconnected();

        void setBatteryIconImage(int level, int charging);

        void refreshBatteryStatus();
    }

    interface Presenter extends BasePresenter {

        void getBatteryStatus();

        boolean getUPSMode();

        void onDestroy();

        boolean getIsSupportBatteryUsage();
    }
}
