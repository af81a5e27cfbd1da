/*
 * Keeps the watch face toolbar in sync with the connection state. Each setUI call first drops and
 * then re-registers the event listener, so repeated calls never register it twice. On a connection
 * change, the base handling runs first and then the stored title values are passed to the toolbar
 * listener.
 */
package com.samsung.android.gearoplugin.watchface.control.ui;

import android.content.Context;

import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.modelclient.WFModelManager;
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;

public class N_UiControlToolbar extends UiControlToolbar {

    private static final String TAG = N_UiControlToolbar.class.getSimpleName();
    private boolean isOptionMenuReady = false;

    public N_UiControlToolbar(Context context) {
        super(context);
    }


    @Override
    public void setUI(BaseFragment baseFragment) {
        // The fragment argument is ignored. Unregistering first keeps the registration count at
        // one.
        unRegisterEventListener();
        setListener();
    }

    @Override
    protected void setListener() {
        WFLog.i(TAG, "setListener");
        registerEventListener();
    }

    public void updateToolbar() {
        // Nothing is sent until both a device title and a toolbar listener exist.
        if (mtitleDeviceName != null) {
            if (mUiControlToolbarListener != null) {
                WFLog.i(TAG, "updateToolbar ");
                mUiControlToolbarListener.onRequestSetToolbarEvent(mtitleDeviceName, mfixedName, misFixedName, mdrawerOnClick);
            }
        }
    }

    @Override
    protected void onConnectionChanged(boolean status) {
        super.onConnectionChanged(status);

        WFLog.i(TAG, "onConnectionChanged() - " + status);
        updateToolbar();
    }

    /**
     * Returns true at the first entry in the model's order list that is not preloaded. A null or
     * empty list gives false.
     */
    private boolean checkDownloadedWatchface() {
        ArrayList<ClocksOrderSetup> mClocksOrderList = WFModelManager.getInstance().getWatchFaceOrderList();
        if (mClocksOrderList != null && !mClocksOrderList.isEmpty()) {
            for (ClocksOrderSetup clocksOrderSetup : mClocksOrderList) {
                if (!clocksOrderSetup.getPreloadedState()) {
                    WFLog.i(TAG, "checkDownloadedWatchface() - true");
                    return true;
                }
            }
        }

        return false;
    }
}
