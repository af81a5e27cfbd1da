package com.samsung.android.gearoplugin.activity.notification.repository;

/**
 * What the repository is told by the host manager's broadcasts (DataRepositoryReceiver).
 */
public interface DataRepositoryInterface {
    void onAppListUpdated();

    void onHistoryUpdated();

    void onSettingsUpdated();

    void onPowerSavingModeUpdated(boolean enabled);

    void onNotified(String packageName);

    void onDestroyed();
}
