package com.samsung.android.gearoplugin.activity;

import com.samsung.android.gearoplugin.BasePresenter;
import com.samsung.android.gearoplugin.BaseView;

/**
 * Contract between the watch's battery, storage and memory card and its presenter.
 */
public interface SmartManager {
    interface View extends BaseView<Presenter> {
        void deviceConnected();

        void deviceDisconnected();

        /** More than five minutes passed since the watch last sent its values. */
        boolean checkFiveMinElapseSinceLastDataRecieved();

        /** Shows the values kept from the watch's last report. */
        void setSmartMangerCardValuesFromSP();

        void setStorageInformation(String usedStorageValue, String usedStorageUnit,
                                   String totalStorageValue, String totalStorageUnit,
                                   String freeStorageValue, String freeStorageUnit,
                                   long storageTotal, long storageUsed, int percentUsedStorage,
                                   boolean isAnim);

        void setRAMInformation(String usedRamValue, String usedRamUnit,
                               String totalRamValue, String totalRamUnit,
                               String freeRamValue, String freeRamUnit,
                               int RAMToatal, int RAMFree,
                               int percentUsedRam, boolean isAnim);

        void setBatteryInformation(int level, int charging, int remainingTime, boolean isAnim);
    }

    interface Presenter extends BasePresenter {
        boolean getIsSupportBatteryUsage();

        /** 1 Bluetooth, 2 remote, -1 not connected. */
        int getConnectedType();

        boolean isSmartManagerCardDataRequestInProgress();

        void onDestroy();
    }
}
