package com.samsung.android.gearoplugin.watchface.modelclient;

import android.content.Context;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.ClocksSetup;

import java.util.ArrayList;

/**
 * The watch faces of a watch with the new watch-face model, as the plug-in's screens ask for
 * them: the watch's clock list in its data folder.
 */
public class WFModelManager {
    private static WFModelManager sInstance;

    public static synchronized WFModelManager getInstance() {
        if (sInstance == null) {
            sInstance = new WFModelManager();
        }
        return sInstance;
    }

    /** The watch's faces; empty until the watch's list has come. */
    public ArrayList<ClocksSetup> getWatchFaceListWithUpdateInfo() {
        return ClockUtils.getClockSetupList(HostManagerApplication.getAppContext());
    }

    /** Asks the current watch to show the face as its idle face. */
    public void setIdleWatchFaceToGear(String packageName) {
        Context context = HostManagerApplication.getAppContext();
        HostManagerInterface.getInstance().setClocksSetup(HostManagerUtils.getCurrentDeviceID(context), context, packageName, false);
    }
}
