package com.samsung.android.hostmanager.setup;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.aidl.MyWidgetsSetup;
import com.samsung.android.hostmanager.aidl.SettingsSetup;
import com.samsung.android.hostmanager.manager.ISetupManager;
import com.samsung.android.hostmanager.message.Msg;
import com.samsung.android.hostmanager.message.MsgUtil;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.ClockUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * The setup data of one watch, as the watch reports it (the watch's settings messages, part H2);
 * null until it has.
 */
public class SetupManager implements ISetupManager {
    private final String mDeviceId;
    private SettingsSetup mSettingsSetup;
    private boolean mAppStoreChangeClockReq;
    private ArrayList<MyAppsSetup> mMyAppsSetupList;
    private ArrayList<ClocksSetup> mClocksSetupList;
    private ArrayList<MyWidgetsSetup> mMyWidgetsSetupList;
    private static final Msg MGR_CHANGE_IDLE_CLOCK_REQ = new Msg("mgr_change_idle_clock_req", "deviceId",
            "packageName", "fromAppStore");

    public SetupManager(String deviceId) {
        mDeviceId = deviceId;
    }

    @Override
    public SettingsSetup getSettingsSetup() {
        return mSettingsSetup;
    }

    /** The watch's apps, clocks and widgets as it listed them; null until it has. */
    public ArrayList<MyAppsSetup> getMyAppsSetupList() {
        return mMyAppsSetupList;
    }

    public ArrayList<ClocksSetup> getClockSetupList() {
        return mClocksSetupList;
    }

    public ArrayList<MyWidgetsSetup> getMyWidgetsSetupList() {
        return mMyWidgetsSetupList;
    }

    /** The folder of this watch's data files, with a trailing separator. */
    public String getDataFullPath() {
        return new File(StatusUtils.getDataFileDirAsType(HMApplication.getAppContext(), "", mDeviceId)).getPath() + File.separator;
    }

    public void removeClocksOrderSetup(String packageName) {
        if (mClocksSetupList != null) {
            for (int i = mClocksSetupList.size() - 1; i >= 0; i--) {
                if (packageName.equals(mClocksSetupList.get(i).getPackageName())) {
                    mClocksSetupList.remove(i);
                }
            }
        }
    }

    /** The clocks' order, kept in clocksorder.xml. */
    public void saveClocksOrderXML() throws Exception {
        if (mClocksSetupList != null) {
            ClockUtils.writeClocksListXML(getDataFullPath() + "clocksorder.xml", mClocksSetupList);
        }
    }

    /** Whether the clock to set was just installed from the app store. */
    @Override
    public void isAppStoreChangeClockReq(boolean fromAppStore) {
        mAppStoreChangeClockReq = fromAppStore;
    }

    /** Asks the watch to show that clock (watch face). */
    @Override
    public void changeIdleClock(String packageName, boolean fromAppStore) {
        JSONSender.getInstance().sendNotSecureMessage(MsgUtil.toJSON(MGR_CHANGE_IDLE_CLOCK_REQ, mDeviceId,
                packageName, mAppStoreChangeClockReq || fromAppStore).toString());
    }
}
