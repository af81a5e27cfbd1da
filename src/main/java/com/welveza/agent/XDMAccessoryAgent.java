package com.welveza.agent;

import com.welveza.adapter.XDMInitAdapter;
import com.welveza.agent.fota.XFOTADl;
import com.welveza.db.file.XDBAccessoryInfo;
import com.welveza.db.file.XDBFumoAdp;
import com.welveza.db.sql.XDMAccessoryDbSqlQuery;
import com.welveza.eng.core.XDMEvent;
import com.welveza.interfaces.XDMAccessoryInterface;
import com.welveza.interfaces.XFOTAInterface;
import com.welveza.interfaces.XUIEventInterface;
import com.welveza.tp.XTPFileTransferAdapter;
import com.welveza.ui.notification.XUINotificationManager;
import com.welveza.ui.notification.XUINotificationType;
import com.samsung.android.fotaagent.ProcessRegister;
import com.samsung.android.fotaagent.register.RegisterState;
import com.samsung.android.fotaprovider.appstate.FotaProviderState;
import com.sec.android.fotaprovider.common.Log;

/**
 * What the DM client does with the watch's answers while the package is copied and installed.
 */
public class XDMAccessoryAgent implements XFOTAInterface, XDMAccessoryInterface {

    public static void xdmAccessoryCopyProgress(int percentage) {
        if (percentage == 0) {
            XUINotificationManager.getInstance().xuiSetIndicator(XUINotificationType.XUI_INDICATOR_COPY_PROGRESS);
        }
    }

    /**
     * The package is on the watch: check the watch again, then install.
     */
    public static void xdmAccessoryCopyComplete() {
        Log.I("");
        XUINotificationManager.getInstance().xuiRemoveNotification(XUINotificationType.XUI_INDICATOR_COPY_PROGRESS);
        XDBFumoAdp.xdbSetFUMOStatus(XFOTA_STATE_READY_TO_UPDATE);
        XTPFileTransferAdapter.FileTransferCheckDeviceInfo(XUIEventInterface.ACCESSORY_UIEVENT.XUI_DM_ACCESSORY_CONNECTING_CHECK_DEVICE);
    }

    public static void xdmAccessoryCopyFail() {
        Log.I("");
        XUINotificationManager.getInstance().xuiSetIndicator(XUINotificationType.XUI_INDICATOR_COPY_FAIL);
    }

    public static void xdmAccessoryUpdateInProgress() {
        Log.I("");
        XDBFumoAdp.xdbSetFUMOStatus(XFOTA_STATE_UPDATE_IN_PROGRESS);
    }

    public static void xdmAccessoryInstallFailed(String resultCode) {
        Log.I("result : " + resultCode);
        XDMInitAdapter.xdmAccessoryUpdateResultSetAndReport(resultCode);
    }

    public static void xdmAccessoryLowMemory(XDMAccessoryCheckState state) {
        Log.I(state.name());
        if (state == XDMAccessoryCheckState.XDM_ACCESSORY_CHECK_DONWLOAD) {
            XDMEvent.XDMSetEvent(null, XUIEventInterface.DL_UIEVENT.XUI_DL_MEMORY_FULL);
        } else {
            XUINotificationManager.getInstance().xuiSetIndicator(XUINotificationType.XUI_INDICATOR_UPDATE_POSTPONE);
        }
    }

    public static void xdmAccessoryLowBattery(XDMAccessoryCheckState state) {
        Log.I(state.name());
        XUINotificationManager.getInstance().xuiSetIndicator(XUINotificationType.XUI_INDICATOR_UPDATE_POSTPONE);
    }

    /**
     * Another watch answered while no session runs: start over with it.
     */
    public static void xdmAccessoryDeviceChange() {
        xdmAccessoryResetForDifferentDevice();
    }

    /**
     * Forgets the stored watch and the session, and registers the watch now connected.
     */
    static void xdmAccessoryResetForDifferentDevice() {
        Log.I("");
        XFOTADl.xfotaDownloadDeleteFile();
        XDBFumoAdp.xdbSetFUMOStatus(XFOTA_STATE_IDLE);
        try {
            XDMAccessoryDbSqlQuery.xdmAccessoryDbSqlUpdateRow(1L, new XDBAccessoryInfo());
        } catch (Exception e) {
            Log.E(e.toString());
        }
        FotaProviderState.setRegisterState(RegisterState.CHECK_NEXT_STATE);
        FotaProviderState.unblockActionAfterChangedDeviceProcess();
        new ProcessRegister().registerDeviceOnBackground();
    }
}
