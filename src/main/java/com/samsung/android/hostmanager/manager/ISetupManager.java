package com.samsung.android.hostmanager.manager;

import com.samsung.android.hostmanager.aidl.SettingsSetup;

/**
 * The setup data one watch reported (its settings).
 */
public interface ISetupManager {
    SettingsSetup getSettingsSetup();

    void isAppStoreChangeClockReq(boolean fromAppStore);

    void changeIdleClock(String packageName, boolean fromAppStore);
}
