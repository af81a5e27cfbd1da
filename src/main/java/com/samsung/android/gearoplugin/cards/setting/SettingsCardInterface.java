package com.samsung.android.gearoplugin.cards.setting;

/**
 * Contract between the settings cards and the presenter that tells them the watch's connection
 * state (connected by Bluetooth, disconnected, ultra power saving, connected remotely).
 */
public interface SettingsCardInterface {
    interface View {
        void deviceConnected();

        void deviceDisconnected();

        void upsModeOn();

        void scsModeOn();
    }

    interface Presenter {
        void setDeviceId(String deviceId);

        void initConnectedValue();

        void addView(View view);

        void removeView(View view);

        void onDestroy();

        void start(View view);

        boolean isConnectedWithDevice();

        void updateUPSMode();

        boolean getUPSMode();
    }
}
