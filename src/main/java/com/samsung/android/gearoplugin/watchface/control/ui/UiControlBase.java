/*
 * Base for watch face UI controllers. It tracks two pieces of state: whether the watch face tab
 * may be enabled, and whether the current device is connected. Both start from queries made in the
 * constructor, then change through the tab-subscriber callback and the connection-manager
 * callback. Subclasses implement setUI, and can react through the onConnectionChanged and
 * onWatchFaceTabSelected hooks. unsetUI must be called to end both subscriptions. The class also
 * has helpers that send the idle watch face to the model, check for the create-clock XML file, and
 * drop the create-clock template entry from a list.
 */
package com.samsung.android.gearoplugin.watchface.control.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.activity.HMTabsSubscriber;
import com.samsung.android.gearoplugin.activity.ITabs;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.io.File;
import java.util.ArrayList;

public abstract class UiControlBase {
    private static final String TAG = UiControlBase.class.getSimpleName();
    private String mDeviceID = null;
    private boolean mWatchFaceTapSelected;
    private boolean mDeviceConnected;
    private Context mContext;

    public UiControlBase(Context context, String tag) {
        WFLog.i(TAG, "UiControlBase " + tag);
        mContext = context;

        // Falls back to the current device ID from HostManagerUtils.
        if(TextUtils.isEmpty(mDeviceID)){
            mDeviceID = HostManagerUtils.getCurrentDeviceID(context);
        }

        // These subscriptions hold this instance through its listener fields until unsetUI
        // unsubscribes them.
        HMTabsSubscriber.getInstance().subscribe(mConnectedTabListener);
        // Both listener fields are set by their initializers before the constructor body runs, so
        // the objects passed here are never null.
        ConnectionManager.getInstance().subscribe(mConnectionEvents);

        mWatchFaceTapSelected = WatchfaceUtils.canWFTabBeEnabled(mContext);
        WFLog.i(TAG, "mWatchFaceTapSelected " + mWatchFaceTapSelected);
        // With no device ID, the connection is not queried and is taken as disconnected.
        if (mDeviceID == null) {
            mDeviceConnected = false;
        } else {
            mDeviceConnected = HostManagerInterface.getInstance().isConnected(mDeviceID);
        }
        WFLog.dw(TAG, "mDeviceConnected " + mDeviceConnected);
    }

    protected Context getContext() {
        return mContext;
    }

    public abstract void setUI(BaseFragment fragment);

    public void unsetUI() {
        HMTabsSubscriber.getInstance().unsubscribe(mConnectedTabListener);
        ConnectionManager.getInstance().unsubscribe(mConnectionEvents);
    }

    /**
     * Changes only the stored ID. mDeviceConnected is updated only by the connection callbacks.
     */
    public void setDeviceID(String id) {
        mDeviceID = id;
    }

    protected String getDeviceID() {
        return mDeviceID;
    }

    protected void onWatchFaceTabSelected(boolean watchFaceTapSelected) {
        WFLog.i(TAG,"onWatchFaceTabSelected " + watchFaceTapSelected);
        mWatchFaceTapSelected = watchFaceTapSelected;
    }

    protected boolean isDeviceConnected() {
        WFLog.i(TAG,"ismDeviceConnected " + mDeviceConnected);
        return mDeviceConnected;
    }

    protected boolean isWatchFaceTapSelected() {
        WFLog.i(TAG,"isWatchFaceTapSelected " + mWatchFaceTapSelected);
        return mWatchFaceTapSelected;
    }

    /**
     * No-op hook for subclasses.
     */
    protected void refreshUi() {
    }

    protected void setIdleWatchFaceToGear(String watchFaceName) {
        WFLog.i(TAG, "setIdleWatchFaceToGear() - idleWatchFace : " + watchFaceName);
        WFModelManager.getInstance().setIdleWatchFaceToGear(watchFaceName);
    }

    protected boolean isExistCreateClockXml(Context context) {
        // The folder path and the file name are joined with no separator, so the folder path must
        // already end with one for the file to be found.
        String strCreateClockXml = WatchfaceUtils.getGMDeviceFolderFullPath(context) + "create_clocklist.xml";
        File CreateClockXmlFile = new File(strCreateClockXml);
        if (CreateClockXmlFile.exists()) {
            WFLog.i(TAG, "isExistCreateClockXml() - true");
            return true;
        } else {
            WFLog.i(TAG, "isExistCreateClockXml() - false");
            return false;
        }
    }

    protected void addCreateClockTemplateToList(Context context) {
        WFLog.d(TAG, "TODO : addCreateClockTemplateToList() ");
    }

    protected void removeCreateClockTemplateToList(ArrayList<ClocksSetup> clocksSetupList) {
        WFLog.i(TAG, "removeCreateClockTemplateToList()");
        // Removes only the first entry with the create-clock package name, so any later duplicates
        // stay in the list.
        if (clocksSetupList != null) {
            for (ClocksSetup clocksSetup : clocksSetupList) {
                if (clocksSetup.getPackageName().equals("com.samsung.create-clock")) {
                    WFLog.d(TAG, "removeCreateClockTemplateToList() - remove \"add template\" item to list.");
                    clocksSetupList.remove(clocksSetup);
                    // Stopping right after the removal is required: continuing the for-each loop
                    // after removing from the list would throw ConcurrentModificationException.
                    break;
                }
            }
        } else {
            WFLog.e(TAG, "removeCreateClockTemplateToList() - clocksSetupList is null!!!");
        }
    }

    private ConnectionManager.IEvents mConnectionEvents = new ConnectionManager.IEvents() {
        @Override
        public void onConnected() {
            WFLog.dw(TAG, "onConnected");
            // The hook runs before the flag is updated, so a subclass that calls isDeviceConnected
            // inside onConnectionChanged still sees the previous state. Disconnect works the same
            // way.
            onConnectionChanged(true);
            mDeviceConnected = true;
        }

        @Override
        public void onReceived(Intent intent) {
        }

        @Override
        public void onDisconnected() {
            WFLog.dw(TAG, "onDisconnected");
            onConnectionChanged(false);
            mDeviceConnected = false;
        }
    };


    /**
     * No-op hook. Subclasses override it to react to connect and disconnect events.
     */
    protected void onConnectionChanged(boolean connected) {
    }

    private final ITabs.IConnectTabListener mConnectedTabListener = new ITabs.IConnectTabListener() {
        @Override
        public void action(int index) {
            WFLog.d(TAG, " mConnectedTabListener=" + index);
            // The tab index is ignored. Eligibility is recomputed from the context, then passed to
            // the overridable onWatchFaceTabSelected, which assigns the same value again.
            mWatchFaceTapSelected = WatchfaceUtils.canWFTabBeEnabled(mContext);
            onWatchFaceTabSelected(mWatchFaceTapSelected);
        }
    };

    public interface UiControlListener {
        void onRequestStartActivity(int requestData, Navigator.IntentHandler intentHandler);
    }
}
