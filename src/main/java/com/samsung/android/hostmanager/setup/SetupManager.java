package com.samsung.android.hostmanager.setup;

import com.samsung.android.hostmanager.aidl.SettingsSetup;
import com.samsung.android.hostmanager.manager.ISetupManager;

/**
 * The setup data of one watch, as the watch reports it (the watch's settings messages, part H2);
 * null until it has.
 */
public class SetupManager implements ISetupManager {
    private final String mDeviceId;
    private SettingsSetup mSettingsSetup;

    public SetupManager(String deviceId) {
        mDeviceId = deviceId;
    }

    @Override
    public SettingsSetup getSettingsSetup() {
        return mSettingsSetup;
    }
}
