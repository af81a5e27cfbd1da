package com.samsung.android.hostmanager.setup;

import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.aidl.MyWidgetsSetup;
import com.samsung.android.hostmanager.aidl.SettingsSetup;
import com.samsung.android.hostmanager.aidl.WidgetOrderList;
import com.samsung.android.hostmanager.manager.ISetupManager;

import java.util.ArrayList;

/**
 * The setup data of one watch, as the watch reports it (the watch's settings messages, part H2);
 * null until it has.
 */
public class SetupManager implements ISetupManager {
    private final String mDeviceId;
    private SettingsSetup mSettingsSetup;
    private ArrayList<MyAppsSetup> mMyAppsSetupList;
    private ArrayList<MyWidgetsSetup> mMyWidgetsSetupList;
    private ArrayList<WidgetOrderList> mWidgetOrderList;

    public SetupManager(String deviceId) {
        mDeviceId = deviceId;
    }

    @Override
    public SettingsSetup getSettingsSetup() {
        return mSettingsSetup;
    }

    /** The watch's apps (its app list); null until the watch has sent it. */
    public ArrayList<MyAppsSetup> getMyAppsSetupList() {
        return mMyAppsSetupList;
    }

    public void setMyAppsSetupList(ArrayList<MyAppsSetup> list) {
        mMyAppsSetupList = list;
    }

    /** The widgets the watch offers (its widget list); null until the watch has sent it. */
    public ArrayList<MyWidgetsSetup> getMyWidgetsSetupList() {
        return mMyWidgetsSetupList;
    }

    public void setMyWidgetsSetupList(ArrayList<MyWidgetsSetup> list) {
        mMyWidgetsSetupList = list;
    }

    /** The widgets on the watch in their order; null until the watch has sent it. */
    public ArrayList<WidgetOrderList> getWidgetOrderList() {
        return mWidgetOrderList;
    }

    public void setWidgetOrderList(ArrayList<WidgetOrderList> list) {
        mWidgetOrderList = list;
    }
}
