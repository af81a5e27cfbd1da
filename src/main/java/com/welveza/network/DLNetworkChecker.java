/*
 * Eager singleton that maps numeric event codes to FOTA reporting, connect and download steps.
 * startReportProcessIfNecessary stops with a toast while a sync is running, and
 * startDLProcessIfNecessary stops while getNetworkBlockType reports a block; otherwise each
 * dispatches its listed codes and ignores the rest. Download codes reach downloadProcess or
 * downloadConfirmProcess, which ask shouldShowConfirm whether to raise a confirmation UI event or
 * proceed automatically.
 */
package com.welveza.network;

import android.widget.Toast;

import com.welveza.XDMDmUtils;
import com.welveza.adapter.XDMInitAdapter;
import com.welveza.agent.XDMAgent;
import com.welveza.agent.fota.XFOTADl;
import com.welveza.db.file.XDB;
import com.welveza.db.file.XDBFumoAdp;
import com.welveza.db.file.XDBPostPoneAdp;
import com.welveza.eng.core.XDMEvent;
import com.welveza.eng.core.XDMMsg;
import com.welveza.interfaces.XEventInterface;
import com.welveza.interfaces.XUIEventInterface;
import com.welveza.ui.handler.XDMToastHandler;
import com.samsung.android.fotaprovider.log.Log;
import com.samsung.android.fotaprovider.util.NetworkUtil;
import com.sec.android.fotaprovider.R;

public class DLNetworkChecker extends NetworkChecker {
    private static final DLNetworkChecker INSTANCE = new DLNetworkChecker();

    public static DLNetworkChecker getInstance() {
        return INSTANCE;
    }

    public void startReportProcessIfNecessary(final int eventType) {
        Log.I("");
        // A nonzero sync mode shows a two-line "connecting, please wait" toast (%n separates the
        // lines) and dispatches nothing.
        if (XDMAgent.xdmAgentGetSyncMode() != 0) {
            XDMToastHandler.xdmShowToast(String.format("%s%n%s",
                    XDMDmUtils.getContext().getString(R.string.STR_DM_CONNECTING_SERVER),
                    XDMDmUtils.getContext().getString(R.string.STR_COMMON_PLEASE_WAIT)), Toast.LENGTH_SHORT);

            return;
        }

        // 65, 80 and 100 send an accessory update result report; 20 and 230 queue a DL connect;
        // 240 and 241 queue a DM connect.
        switch (eventType) {
            case 65:
            case 80:
            case 100:
                XDMInitAdapter.xdmAccessoryUpdateResultReport();
                break;
            case 20:
            case 230:
                XDMMsg.xdmSendMessage(XEventInterface.XEVENT.XEVENT_DL_CONNECT, null, null);
                break;
            case 240:
            case 241:
                XDMMsg.xdmSendMessage(XEventInterface.XEVENT.XEVENT_DM_CONNECT, null, null);
                break;
        }
    }

    public void startDLProcessIfNecessary(final int eventType) {
        NetworkBlockedType networkBlockedType = getNetworkBlockType();

        if (networkBlockedType.isBlocked()) {
            Log.I("network isn't available");

            // When blocked, the block type handles the general network UI and no event code is
            // processed.
            networkBlockedType.networkOperation(ShowUiType.GENERAL_NETWORK_UI_BLOCK);
            return;
        }

        switch (eventType) {
            case 10:
            case 30:
            case 40:
                downloadProcess();
                break;
            case 200:
                downloadConfirmProcess();
                break;
        }
    }

    /**
     * Rules are checked in order: a download confirm for an optional update always shows; no Wi-Fi
     * shows; Wi-Fi with auto-download on skips it; anything else shows. Example: Wi-Fi connected,
     * flag on, retry confirm gives false.
     */
    private boolean shouldShowConfirm(ShowUiType uiType) {
        boolean isWifiConnected = NetworkUtil.isWiFiNetworkConnected(XDMDmUtils.getContext());

        if (ShowUiType.DOWNLOAD_CONFIRM == uiType && XDBFumoAdp.xdbGetFUMOOptionalUpdate()) {
            Log.I("1-1 show Optional Update Download Confirm");

            return true;
        }

        if (!isWifiConnected) {
            Log.I("1-2 show Confirm");

            return true;
        }

        if (XDB.xdbGetWifiAutoDownloadFlag()) {
            Log.I("1-3 Auto download over Wi-Fi ON : do not show");

            return false;
        }

        Log.I("1-4 show");

        return true;
    }

    private void downloadConfirmProcess() {
        Log.I("");
        // Postpone status 6 stops alarm 1, resets the status to 0 and raises the yes/no event only
        // on Wi-Fi, bypassing the confirm logic.
        if (6 == XDBPostPoneAdp.xdbGetPostponeStatus()) {
            XDMDmUtils.getInstance().xdmStopAlarm(1);
            XDBPostPoneAdp.xdbSetPostponeStatus(0);

            if (NetworkUtil.isWiFiNetworkConnected(XDMDmUtils.getContext())) {
                XDMEvent.XDMSetEvent(null, XUIEventInterface.DL_UIEVENT.XUI_DL_DOWNLOAD_YES_NO);
            }

            return;
        }

        if (shouldShowConfirm(ShowUiType.DOWNLOAD_CONFIRM)) {
            Log.I("Download Start Confirm");

            XDMEvent.XDMSetEvent(null, XUIEventInterface.DL_UIEVENT.XUI_DL_DOWNLOAD_START_CONFIRM);
        } else {
            Log.I("Download Confirm - Auto Download");

            XFOTADl.xfotaDownloadMemoryCheck(1);
        }
    }

    private void downloadProcess() {
        Log.I("");
        // A download already in progress shows its progress UI and skips the sync-mode check.
        if (XFOTADl.xfotaDownloadGetDrawingPercentage()) {
            XDMEvent.XDMSetEvent(null, XUIEventInterface.DL_UIEVENT.XUI_DL_DOWNLOAD_IN_PROGRESS);
            return;
        }

        if (XDMAgent.xdmAgentGetSyncMode() != 0) {
            XDMToastHandler.xdmShowToast(String.format("%s%n%s",
                    XDMDmUtils.getContext().getString(R.string.STR_DM_CONNECTING_SERVER),
                    XDMDmUtils.getContext().getString(R.string.STR_COMMON_PLEASE_WAIT)), Toast.LENGTH_SHORT);
            return;
        }

        // The retry confirm type skips the optional-update rule, so only Wi-Fi state and the
        // auto-download flag decide.
        if (shouldShowConfirm(ShowUiType.DOWNLOAD_RETRY_CONFIRM)) {
            XDMEvent.XDMSetEvent(null, XUIEventInterface.DL_UIEVENT.XUI_DL_DOWNLOAD_RETRY_CONFIRM);
        } else {
            XDMMsg.xdmSendMessage(XEventInterface.XEVENT.XEVENT_DL_CONNECT, null, null);
        }
    }

    /**
     * Selects which UI shouldShowConfirm and the block type's networkOperation apply.
     */
    public enum ShowUiType {
        GENERAL_NETWORK_UI_BLOCK,
        DOWNLOAD_NETWORK_UI_BLOCK,
        DOWNLOAD_CONFIRM,
        DOWNLOAD_RETRY_CONFIRM
    }
}
