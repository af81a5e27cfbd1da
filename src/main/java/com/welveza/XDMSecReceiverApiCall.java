package com.welveza;

import com.welveza.db.file.XDBFumoAdp;
import com.welveza.eng.core.XDMEvent;
import com.welveza.eng.core.XDMMsg;
import com.welveza.interfaces.XEventInterface;
import com.welveza.interfaces.XFOTAInterface;
import com.welveza.interfaces.XUIEventInterface;
import com.welveza.network.DLNetworkChecker;
import com.samsung.android.fotaprovider.deviceinfo.ConsumerInfo;
import com.sec.android.fotaprovider.common.Log;
import com.sec.android.fotaprovider.util.FotaProviderUtil;

/**
 * Entry of the watch's reports into the DM client: the device check, the update result and the
 * integrity (SysScope) status.
 */
public class XDMSecReceiverApiCall implements XFOTAInterface {
    private static final XDMSecReceiverApiCall INSTANCE = new XDMSecReceiverApiCall();
    private boolean mSysScopeScanned = false;

    public static XDMSecReceiverApiCall getInstance() {
        return INSTANCE;
    }

    /**
     * 1: the stored watch answered; with no session running, the DM session starts.
     */
    public void xdmAccessoryCheckDeviceCallback(int result) {
        Log.I("result : " + result);
        if (result == 1 && XDBFumoAdp.xdbGetFUMOStatus() == XFOTA_STATE_IDLE) {
            XDMMsg.xdmSendMessage(XEventInterface.XEVENT.XEVENT_DM_CONNECT, null, null);
        }
    }

    /**
     * The watch rebooted into its new firmware (200) or failed to install; the result goes to
     * the server.
     */
    public void xdmUpdateResults(int resultCode, int consumerStatus) {
        Log.I("result : " + resultCode + ", watch status : " + consumerStatus);
        XDBFumoAdp.xdbSetFUMOResultCode(String.valueOf(resultCode));
        int status = resultCode == 200 ? XFOTA_STATE_UPDATE_SUCCESSFUL : XFOTA_STATE_UPDATE_FAILED;
        if (resultCode == 200) {
            FotaProviderUtil.sendIntentLastUpdate();
        }
        XDBFumoAdp.xdbSetFUMOStatus(status);
        DLNetworkChecker.getInstance().startReportProcessIfNecessary(status);
    }

    /**
     * 2: the watch was modified; 1 after a pending scan: the session carries on.
     */
    public void sysScopeCheckProcess(int sysScopeStatus, int consumerStatus) {
        Log.I("sysscope : " + sysScopeStatus + ", watch status : " + consumerStatus);
        if (sysScopeStatus == ConsumerInfo.SYSSCOPE_MODIFIED) {
            XDMEvent.XDMSetEvent(null, XUIEventInterface.ACCESSORY_UIEVENT.XUI_DM_ACCESSORY_SYSCOPE_MODIFIED);
        } else if (sysScopeStatus == ConsumerInfo.SYSSCOPE_OFFICIAL && mSysScopeScanned) {
            mSysScopeScanned = false;
            XDMServiceManager.getInstance().xdmDoStartInitService();
        }
    }

    public void setSysScopeScanned(boolean scanned) {
        mSysScopeScanned = scanned;
    }
}
