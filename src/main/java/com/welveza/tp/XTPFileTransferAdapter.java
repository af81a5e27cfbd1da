/*
 * Sends requests to a connected accessory over a socket and turns each reply into the next step of
 * a firmware-over-the-air flow: reading device info, copying a delta package, installing,
 * resetting. Every public entry point follows the same pattern: check the backend agent, gate on
 * SocketConnect.onPrepare, attach a SocketReceiver to a SocketAction, send it with onRequest, then
 * raise the shared static connecting flag. Device-info replies are routed by the stored FUMO
 * status to a Check* handler. Each handler saves the returned ConsumerInfo and moves on through
 * XDMAccessoryAgent, XDMMsg or XDMEvent. Failures end in ConnectFail, CopyFail or CopyComplete,
 * which lower the flag.
 */
package com.welveza.tp;

import android.widget.Toast;

import com.welveza.XDMDmUtils;
import com.welveza.XDMSecReceiverApiCall;
import com.welveza.XDMServiceManager;
import com.welveza.adapter.XDMInitAdapter;
import com.welveza.agent.XDMAccessoryAgent;
import com.welveza.db.file.XDB;
import com.welveza.db.file.XDBAccessory;
import com.welveza.db.file.XDBAccessoryInfo;
import com.welveza.db.file.XDBFumoAdp;
import com.welveza.eng.core.XDMEvent;
import com.welveza.eng.core.XDMMsg;
import com.welveza.interfaces.XCommonInterface;
import com.welveza.interfaces.XDMAccessoryInterface;
import com.welveza.interfaces.XDMDialogInterface;
import com.welveza.interfaces.XDMInterface;
import com.welveza.interfaces.XEventInterface;
import com.welveza.interfaces.XFOTAInterface;
import com.welveza.interfaces.XUIEventInterface;
import com.welveza.ui.XUIDialogActivity;
import com.welveza.ui.handler.XDMToastHandler;
import com.sec.accessory.fotaprovider.socket.request.SocketActionGetDeviceInfo;
import com.sec.accessory.fotaprovider.socket.request.SocketActionInstallPackage;
import com.sec.accessory.fotaprovider.socket.request.SocketActionResetDevice;
import com.sec.accessory.fotaprovider.socket.request.SocketActionSendDelta;
import com.sec.accessory.fotaprovider.socket.request.SocketConnect;
import com.sec.accessory.fotaprovider.socket.request.SocketError;
import com.sec.accessory.fotaprovider.socket.request.SocketReceiver;
import com.sec.accessory.fotaprovider.socket.request.SocketResult;
import com.sec.android.fotaagent.ProcessExtra;
import com.sec.android.fotaprovider.FotaProviderApplication;
import com.sec.android.fotaprovider.appstate.FotaProviderState;
import com.sec.android.fotaprovider.common.Log;
import com.sec.android.fotaprovider.deviceinfo.ConsumerInfo;
import com.sec.android.fotaprovider.util.FotaProviderUtil;
import com.sec.android.fotaprovider.util.TextType;

import java.io.File;
import java.util.Locale;

public class XTPFileTransferAdapter implements
        XFOTAInterface,
        XDMAccessoryInterface,
        XDMInterface,
        XEventInterface,
        XCommonInterface {

    /**
     * Shared by every request in this class. It is raised right after a request is handed to
     * onRequest. It is lowered by the response callbacks and by ConnectFail, CopyFail and
     * CopyComplete, so it reads true only while a reply is still pending.
     */
    private static boolean m_bConnectingToWatch = false;

    /**
     * Lets other code ask whether a socket exchange started here is still waiting for its reply.
     */
    public static boolean FiletransferIsConnecting() {
        return m_bConnectingToWatch;
    }

    private static void FiletransferSetConnecting(boolean bConnecting) {
        m_bConnectingToWatch = bConnecting;
    }

    /**
     * Resolves the firmware data file id to a file name and, if that file exists, sends it as a
     * delta package. A success reply goes to CopyComplete. Error state 160 goes to the low-memory
     * handling for the copy check. Any other failure, a missing backend agent or a missing file
     * ends in CopyFail.
     */
    public static void FiletransferSendDelta() {
        if (FotaProviderApplication.getBackendAgent() == null) {
            CopyFail();
            return;
        }

        Log.I("trying to sendpkgreq");

        int nFileId = XDB.xdbGetFileIdFirmwareData();

        String szFilename = XDB.xdbFileGetNameFromCallerID(nFileId);

        Log.I(szFilename);

        File file = new File(szFilename);

        if (file.exists()) {

            SocketConnect sc = new SocketConnect();

            // A false return means an earlier exchange has not finished. This returns without
            // touching the flag or reporting a failure, so the caller gets no callback for this
            // attempt.
            if (!sc.onPrepare(FotaProviderApplication.getBackendAgent())) {
                Log.W("Previous Progress is not finished..");
                return;
            }

            SocketActionSendDelta cmd = new SocketActionSendDelta();
            cmd.setFilePath(file.getPath());
            cmd.setSocketReceiver(new SocketReceiver() {
                @Override
                public void onResponse(SocketResult result, SocketError error) {
                    if (result != null && result.isSuccess()) {
                        Log.I("receive to success transfer delta package");
                        CopyComplete();
                    } else {
                        if (error != null ) {
                            Log.I("error: " + error.displayError());
                        }
                        // Error state 160: the watch has no room for the package
                        if (error != null && error.getErrorState() == 160) {
                            Log.I("Low Memory by Socket");
                            // The low-memory branch does not go through CopyFail, so the flag has
                            // to be lowered here, or the class would keep reporting a connection
                            // in progress.
                            FiletransferSetConnecting(false);
                            XDMAccessoryAgent.xdmAccessoryLowMemory(XDMAccessoryCheckState.XDM_ACCESSORY_CHECK_COPY);
                        } else {
                            CopyFail();
                        }
                    }
                }

                @Override
                public void onFileTransferStart() {
                    Log.I("Copying Progress Reset");
                    // Resets the shown copy progress to 0 so that the percentages from
                    // onFileProgress start from zero for this transfer.
                    XDMAccessoryAgent.xdmAccessoryCopyProgress(0);
                }

                @Override
                public void onFileProgress(int nProgress) {
                    Log.I(String.format(Locale.US, "Copying Percentage:%d%%", nProgress));
                    XDMAccessoryAgent.xdmAccessoryCopyProgress(nProgress);
                }
            });
            sc.onRequest(cmd);
            // Raised only after onRequest, and only on this path; the early returns above leave
            // the flag as it was.
            FiletransferSetConnecting(true);
            Log.I("Start to transfer delta package!");
        } else {
            Log.I("file.exists() false!");
            CopyFail();
        }
    }
    /**
     * Asks the accessory to reset. A success reply only lowers the flag. A failed reply goes to
     * ConnectFail, which raises a UI event based on the error state. Without a backend agent,
     * ConnectFail(null) raises the generic connect-fail event.
     */
    public static void FileTransferResetDevice() {
        Log.I("");
        if (FotaProviderApplication.getBackendAgent() == null) {
            ConnectFail(null);
            return;
        }

        Log.I("trying to Reset Device");

        SocketConnect sc = new SocketConnect();

        if (!sc.onPrepare(FotaProviderApplication.getBackendAgent())) {
            Log.W("Previous Progress is not finished..");
            return;
        }

        SocketActionResetDevice cmd = new SocketActionResetDevice();
        cmd.setSocketReceiver(new SocketReceiver() {
            @Override
            public void onResponse(SocketResult result, SocketError error) {
                FiletransferSetConnecting(false);
                if (result != null && result.isSuccess()) {
                    Log.I("receive to success Reset Device");
                    FiletransferSetConnecting(false);
                } else {
                    ConnectFail(error);
                }
            }

            @Override
            public void onFileTransferStart() {
            }

            @Override
            public void onFileProgress(int nProgress) {
            }
        });

        sc.onRequest(cmd);
        FiletransferSetConnecting(true);
    }

    /**
     * Asks the accessory to install the package it already holds. CheckUpdateReady calls this
     * after every precondition has passed. Any reply removes the current dialog and lowers the
     * flag. On success the returned consumer info is saved, the agent is told an update is in
     * progress and the matching intent is broadcast; on failure the error goes to ConnectFail.
     */
    public static void FileTransferInstallPackage() {
        Log.I("");
        if (FotaProviderApplication.getBackendAgent() == null) {
            ConnectFail(null);
            return;
        }

        Log.I("trying to installpkgreq");

        SocketConnect sc = new SocketConnect();

        if (!sc.onPrepare(FotaProviderApplication.getBackendAgent())) {
            Log.W("Previous Progress is not finished..");
            return;
        }

        SocketActionInstallPackage cmd = new SocketActionInstallPackage();
        cmd.setSocketReceiver(new SocketReceiver() {
            @Override
            public void onResponse(SocketResult result, SocketError error) {
                XUIDialogActivity.xuiDlgRemove();
                FiletransferSetConnecting(false);
                if (result != null && result.isSuccess()) {
                    Log.I("receive to success installpkgreq");
                    result.getConsumerInfo().setConsumerDB();
                    XDMAccessoryAgent.xdmAccessoryUpdateInProgress();
                    FotaProviderUtil.sendIntentUpdateInProgress();
                } else {
                    ConnectFail(error);
                }
            }

            @Override
            public void onFileTransferStart() {
            }

            @Override
            public void onFileProgress(int nProgress) {
            }
        });
        sc.onRequest(cmd);
        FiletransferSetConnecting(true);
    }

    /**
     * Reacts to a changed accessory according to the stored FUMO status. Status 0 starts the
     * device-change handling. Each of the listed in-flow statuses reports an install failure with
     * code "415". Any other status is ignored.
     */
    public static void FileTransferChangeDevice() {
        Log.I("");

        int nStatus = XDBFumoAdp.xdbGetFUMOStatus();

        switch (nStatus) {
            case 0:
                XDMAccessoryAgent.xdmAccessoryDeviceChange();
                break;
            case 40:
            case 50:
            case 60:
            case 200:
            case 220:
            case 250:
            case 251:
                XDMAccessoryAgent.xdmAccessoryInstallFailed("415");
                break;
        }
    }

    /**
     * Starts a device-info request. What happens to its reply depends on the FUMO status at the
     * moment the reply arrives. For the CHECK_DEVICE_NOTI event, a status other than idle or a
     * non-zero initiated type answers the check callback with 0 and sends nothing. A missing
     * backend agent fails the connection and also answers 0. A busy socket shows a short toast
     * instead.
     */
    public static void FileTransferCheckDeviceInfo(final XUIEventInterface.ACCESSORY_UIEVENT nEvent) {
        Log.I("nEvent: " + nEvent);

        if (XUIEventInterface.ACCESSORY_UIEVENT.XUI_DM_ACCESSORY_CONNECTING_CHECK_DEVICE_NOTI.equals(nEvent) && (
                XDBFumoAdp.xdbGetFUMOStatus() != XFOTA_STATE_IDLE || XDBFumoAdp.xdbGetFUMOInitiatedType() != 0))
        {
            XDMSecReceiverApiCall.getInstance().xdmAccessoryCheckDeviceCallback(0);
            return;
        } else if (FotaProviderApplication.getBackendAgent() == null) {
            ConnectFail(null);
            XDMSecReceiverApiCall.getInstance().xdmAccessoryCheckDeviceCallback(0);
            return;
        }

        SocketConnect sc = new SocketConnect();

        if (!sc.onPrepare(FotaProviderApplication.getBackendAgent())) {
            Log.W("Previous Progress is not finished..");
            XDMToastHandler.xdmShowToast(XDMDmUtils.getContext().getString(TextType.get().getConnectingWatch()), Toast.LENGTH_SHORT);
            return;
        }

        // Only in UI mode 1 is a UI event raised before the request. The CHECK_DOWNLOAD event is
        // shown as download in progress; every other event is posted as received.
        if (XDBFumoAdp.xdbGetUiMode() == 1) {
            switch (nEvent) {
                case XUI_DM_ACCESSORY_CONNECTING_CHECK_DEVICE:
                    XDMEvent.XDMSetEvent(null, XUIEventInterface.ACCESSORY_UIEVENT.XUI_DM_ACCESSORY_CONNECTING_CHECK_DEVICE);
                    break;
                case XUI_DM_ACCESSORY_CONNECTING_CHECK_DOWNLOAD:
                    XDMEvent.XDMSetEvent(null, XUIEventInterface.DL_UIEVENT.XUI_DL_DOWNLOAD_IN_PROGRESS);
                    break;
                default:
                    XDMEvent.XDMSetEvent(null, nEvent);
                    break;
            }
        }

        SocketActionGetDeviceInfo cmd = new SocketActionGetDeviceInfo();
        cmd.setSocketReceiver(new SocketReceiver() {
            @Override
            public void onResponse(SocketResult result, SocketError error) {
                Log.I("Response.....B check device info");
                FiletransferSetConnecting(false);

                // The status is read again here, not captured at request time. For example, status
                // 40 or 250 is sent to CheckCopy. A status that matches no case gets no further
                // handling beyond the flag already being lowered.
                switch (XDBFumoAdp.xdbGetFUMOStatus()) {
                    case 0:
                        CheckDevice(result, error);
                        break;
                    case 40:
                    case 250:
                        CheckCopy(result, error);
                        break;
                    case 50:
                    case 220:
                    case 251:
                        CheckUpdateReady(result, error);
                        break;
                    case 60:
                        CheckConsumerStatus(result, error);
                        break;
                    case 65:
                    case 80:
                    case 100:
                        UpdateReport(result, error);
                        break;
                    case 200:
                        CheckDownload(result, error);
                        break;
                }
            }

            @Override
            public void onFileTransferStart() {
            }

            @Override
            public void onFileProgress(int nProgress) {
            }
        });
        sc.onRequest(cmd);
        FiletransferSetConnecting(true);
    }

    /**
     * Handles the reply when no update is under way. A success whose info matches the registered
     * device saves that info and answers the check callback with 1. A success with missing or
     * mismatched info answers 0. Error 210 starts the different-device handling and error 215
     * starts the device-info change; both return early. Any other error, or a null error, ends in
     * ConnectFail.
     */
    private static void CheckDevice(SocketResult result, SocketError error) {
        Log.I("");
        if (result != null && result.isSuccess()) {
            ConsumerInfo info = result.getConsumerInfo();

            if (info != null && IsCorrectDevice(info)) {
                info.setConsumerDB();

                XDMSecReceiverApiCall.getInstance().xdmAccessoryCheckDeviceCallback(1);
            } else {
                // No info or not the registered device.
                Log.I("Check fail");
                XDMSecReceiverApiCall.getInstance().xdmAccessoryCheckDeviceCallback(0);
            }
        } else {
            if (error != null) {
                switch (error.getErrorState()) {
                    case 110:
                    case 150:
                    case 250:
                    case 260:
                        // The break only leaves the switch, so these four states also reach
                        // ConnectFail below. For example, error 250 first answers 0 and then marks
                        // the scan and stops the service.
                        XDMSecReceiverApiCall.getInstance().xdmAccessoryCheckDeviceCallback(0);
                        break;
                    case 210:
                        Log.E("Socket error is different device. reset data and re-register!!");
                        // The check-device dialog is removed only when it is the one being shown,
                        // so an unrelated dialog stays up.
                        if (XUIDialogActivity.xuiCheckDlg(XDMDialogInterface.DIALOG.XUI_DIALOG_DM_ACCESSORY_CONNECTING_CHECK_DEVICE.ordinal()))
                            XUIDialogActivity.xuiDlgRemove();
                        FiletransferSetConnecting(false);
                        // Actions are blocked before the different-device message is queued, so
                        // nothing else can start while that message is being handled.
                        FotaProviderState.blockActionDuringChangedDeviceProcess();
                        XDMMsg.xdmSendMessage(XEventInterface.XEVENT.XEVENT_ACCESSORY_DIFFERENT_DEVICE, null, null);
                        return;
                    case 215:
                        Log.I("Socket error is changed device id. reset data and re-register!!");
                        new ProcessExtra().changeDeviceInfo();
                        return;
                }
            }
            ConnectFail(error);
        }
    }

    /**
     * Handles the reply while a download is pending. Blocked error states (210, 215, 260, 270) are
     * turned into install-failure codes first, even if a result is also present. Otherwise, a
     * successful reply with info is saved and checked for memory, giving either the low-memory
     * handling or a download-connect message. Everything else goes to ConnectFail.
     */
    private static void CheckDownload(SocketResult result, SocketError error) {
        Log.I("");
        XUIDialogActivity.xuiDlgRemove();

        if (error != null && isBlockedSocketErrorStateIncludedMdmState(error.getErrorState())) {
            handleBySocketErrorState(error.getErrorState());
        } else if (result != null && result.isSuccess()){
            ConsumerInfo info = result.getConsumerInfo();

            if (info != null) {
                info.setConsumerDB();
                if (!IsAvailableGearMemoryForDownloadAndCopy(info.getMemorySize())) {
                    Log.I("Low Memory");
                    XDMAccessoryAgent.xdmAccessoryLowMemory(XDMAccessoryCheckState.XDM_ACCESSORY_CHECK_DONWLOAD);
                } else {
                    XDMMsg.xdmSendMessage(XEventInterface.XEVENT.XEVENT_DL_CONNECT, null, null);
                }
                return;
            }
            ConnectFail(error);
        } else {
            ConnectFail(error);
        }
    }

    /**
     * Same order as CheckDownload, with one addition: after the memory check, the battery level is
     * also checked before the copy message is sent. The first check that fails decides the
     * outcome, so low memory wins over low battery.
     */
    private static void CheckCopy(SocketResult result, SocketError error) {
        Log.I("");
        XUIDialogActivity.xuiDlgRemove();
        if (error != null && isBlockedSocketErrorStateIncludedMdmState(error.getErrorState())) {
            handleBySocketErrorState(error.getErrorState());
        } else if (result != null && result.isSuccess()){
            ConsumerInfo info = result.getConsumerInfo();

            if (info != null) {
                info.setConsumerDB();
                if (!IsAvailableGearMemoryForDownloadAndCopy(info.getMemorySize())) {
                    Log.I("Low Memory");
                    XDMAccessoryAgent.xdmAccessoryLowMemory(XDMAccessoryCheckState.XDM_ACCESSORY_CHECK_COPY);
                } else if (!IsAvailableGearBattery(info.getBatteryLevel())) {
                    Log.I("Low Battery");
                    XDMAccessoryAgent.xdmAccessoryLowBattery(XDMAccessoryCheckState.XDM_ACCESSORY_CHECK_COPY);
                } else {
                    XDMMsg.xdmSendMessage(XEventInterface.XEVENT.XEVENT_ACCESSORY_COPY, null, null);
                }
                return;
            }
            ConnectFail(error);
        } else {
            ConnectFail(error);
        }
    }

    /**
     * Before the install starts, each of these must pass in this order: the consumer status must
     * be READY_TO_UPDATE (otherwise "414"), there must be enough memory for install, the battery
     * must be high enough, and the accessory firmware version must equal the stored one (otherwise
     * "403").
     */
    private static void CheckUpdateReady(SocketResult result, SocketError error) {
        Log.I("");
        XUIDialogActivity.xuiDlgRemove();
        if (error != null && isBlockedSocketErrorStateIncludedMdmState(error.getErrorState())) {
            handleBySocketErrorState(error.getErrorState());
        } else if (result != null && result.isSuccess()){

            ConsumerInfo info = result.getConsumerInfo();

            String acceFwV = XDBAccessory.xdbAccessoryGetFwVersion();

            if (info != null) {
                info.setConsumerDB();
                if (info.getStatus() != ConsumerInfo.CONSUMER_STATE_READY_TO_UPDATE) {
                    XDMAccessoryAgent.xdmAccessoryInstallFailed("414");
                    return;
                }

                Log.I("Check Fw version " + acceFwV + " : " + info.getFWVersion());

                if (!IsAvailableGearMemoryForInstall(info.getMemorySize())) {
                    Log.I("Low Memory");
                    XDMAccessoryAgent.xdmAccessoryLowMemory(XDMAccessoryCheckState.XDM_ACCESSORY_CHECK_INSTALL);
                } else if (!IsAvailableGearBattery(info.getBatteryLevel())) {
                    Log.I("Low Battery");
                    XDMAccessoryAgent.xdmAccessoryLowBattery(XDMAccessoryCheckState.XDM_ACCESSORY_CHECK_INSTALL);
                } else if (!acceFwV.equals(info.getFWVersion())) {
                    XDMAccessoryAgent.xdmAccessoryInstallFailed("403");
                } else {
                    // The stored status is moved to ready-to-update before the install request is
                    // sent, so a later device-info reply will be routed by the new status.
                    XDBFumoAdp.xdbSetFUMOStatus(XFOTA_STATE_READY_TO_UPDATE);
                    FileTransferInstallPackage();
                }
                return;
            }
            ConnectFail(error);
        } else {
            ConnectFail(error);
        }
    }

    /**
     * Checks the consumer state after an update was started. Blocked errors use the common list,
     * so error 270 is not handled here. Any state from INIT through UPDATE_TO_REPORTING reports
     * result "410" and resets the info to INIT. UPDATE_IN_PROGRESS fails the connection. The info
     * is saved whenever it is present.
     */
    private static void CheckConsumerStatus(SocketResult result, SocketError error) {
        Log.I("");
        XUIDialogActivity.xuiDlgRemove();
        if (error != null && isBlockedSocketErrorStateForCommon(error.getErrorState())) {
            handleBySocketErrorState(error.getErrorState());
        } else if (result != null && result.isSuccess()){
            ConsumerInfo info = result.getConsumerInfo();

            if (info != null) {
                switch (info.getStatus()) {
                    case ConsumerInfo.CONSUMER_STATE_INIT:
                    case ConsumerInfo.CONSUMER_STATE_DOWNLOAD_FAILED:
                    case ConsumerInfo.CONSUMER_STATE_DOWNLOAD_IN_PROGRESS:
                    case ConsumerInfo.CONSUMER_STATE_READY_TO_UPDATE:
                    case ConsumerInfo.CONSUMER_STATE_UPDATE_TO_REPORTING:
                        XDMInitAdapter.xdmAccessoryUpdateResultSetAndReport("410");
                        info.setStatus(ConsumerInfo.CONSUMER_STATE_INIT);
                        break;
                    case ConsumerInfo.CONSUMER_STATE_UPDATE_IN_PROGRESS:
                        ConnectFail(error);
                        break;
                    default:
                        break;
                }
                info.setConsumerDB();
            }
        }
    }

    /**
     * Extends the common block list with state 270. Under this rule, 210, 215, 260 and 270 are
     * blocked; every other state is not.
     */
    private static boolean isBlockedSocketErrorStateIncludedMdmState(int socketErrorState) {
        if (isBlockedSocketErrorStateForCommon(socketErrorState)) {
            return true;
        }

        boolean isBlocked;
        switch (socketErrorState) {
            case 270:
                isBlocked = true;
                break;
            default:
                isBlocked = false;
                break;
        }
        return isBlocked;
    }

    /**
     * Error states that stop the flow in every status check: 210, 215 and 260.
     */
    private static boolean isBlockedSocketErrorStateForCommon(int socketErrorState) {
        boolean isBlocked;

        switch (socketErrorState) {
            case 210:
            case 215:
            case 260:
                isBlocked = true;
                break;
            default:
                isBlocked = false;
                break;
        }
        return isBlocked;
    }

    /**
     * Turns a blocked error state into an install-failure code. The callers only pass states that
     * passed one of the block checks above, so the default case never reports anything.
     */
    private static void handleBySocketErrorState(int socketErrorState) {
        switch (socketErrorState) {
            case 270:
                Log.I("Socket error is mdm blocked. send result watch mdm blocked");
                XDMAccessoryAgent.xdmAccessoryInstallFailed("462");
                break;
            case 260:
                Log.I("Socket error is rooting device. send result watch rooting");
                XDMAccessoryAgent.xdmAccessoryInstallFailed("450");
                break;
            case 210:
                Log.I("Socket error is different device. send result watch change");
                XDMAccessoryAgent.xdmAccessoryInstallFailed("415");
                break;
            case 215:
                Log.I("Socket error is changed device id. send result watch reset");
                XDMAccessoryAgent.xdmAccessoryInstallFailed("414");
                break;
            default:
                break;
        }
    }

    /**
     * Handles the reply in the reporting statuses. A success sends the update result report. Error
     * 215 also sends the report instead of failing, so a result is still delivered after the
     * device id has changed. Any other error, or a null error, goes to ConnectFail.
     */
    private static void UpdateReport(SocketResult result, SocketError error) {
        Log.I("");
        XUIDialogActivity.xuiDlgRemove();
        if (result != null && result.isSuccess()) {
            XDMInitAdapter.xdmAccessoryUpdateResultReport();
        } else {
            if (error != null) {
                Log.I("Check error state : " + error.displayError());
                if (error.getErrorState() == 215) {
                    Log.I("Socket error is changed device id. send result watch reset");
                    XDMInitAdapter.xdmAccessoryUpdateResultReport();
                    return;
                }
            }
            ConnectFail(error);
        }
    }

    /**
     * True only when a stored accessory record exists and its device id, model name and customer
     * code all equal those in the reply. A missing record gives false, so CheckDevice answers the
     * callback with 0.
     */
    private static boolean IsCorrectDevice(ConsumerInfo info) {
        boolean bRet = false;

        XDBAccessoryInfo accessoryInfo = XDBAccessory.xdbAccessoryGetInfo();
        if (accessoryInfo == null) {
            bRet = false;
        } else {

            if (accessoryInfo.m_deviceid.equals(info.getDeviceID())
                    && accessoryInfo.m_model.equals(info.getModelName())
                    && accessoryInfo.m_cc.equals(info.getCustomerCode())) {

                bRet = true;
            } else {
                bRet = false;
            }
        }

        return bRet;
    }

    /**
     * Free space must exceed both a fixed floor of 31457280 and twice the delta object size. For
     * example, with a delta of 20000000, 35000000 passes the floor but fails the 40000000 bound,
     * so the result is false.
     */
    private static boolean IsAvailableGearMemoryForDownloadAndCopy(long nBMemSize) {
        Log.I("Gear FreeSpace : " + nBMemSize);
        Log.I("Delta Size   : " + XDBFumoAdp.xdbGetObjectSizeFUMO());

        return (nBMemSize > 31457280L
                && nBMemSize > XDBFumoAdp.xdbGetObjectSizeFUMO() * 2L);
    }

    /**
     * Same floor as for download and copy, but only one times the delta size is needed. With a
     * delta of 20000000, a free space of 35000000 passes here.
     */
    private static boolean IsAvailableGearMemoryForInstall(long nBMemSize) {
        Log.I("Gear FreeSpace : " + nBMemSize);
        Log.I("Delta Size   : " + XDBFumoAdp.xdbGetObjectSizeFUMO());

        return (nBMemSize > 31457280L
                && nBMemSize > XDBFumoAdp.xdbGetObjectSizeFUMO() * 1L);
    }

    /**
     * The bound is inclusive: a level of 15 passes and 14 fails.
     */
    private static boolean IsAvailableGearBattery(int nBatteryLevel) {
        Log.I("Gear Battery Level : " + nBatteryLevel);
        return (nBatteryLevel >= 15);
    }

    /**
     * Common failure path for connection and socket errors. It lowers the flag, removes the
     * check-device dialog if that one is shown, and cancels a download that is waiting for
     * confirmation. Then error 250 marks the scan as done, raises the scanning event and stops the
     * service. Error 260 raises the modified event and stops the service. Error 270 reports "462".
     * Any other error, or null, raises the generic connect-fail event.
     */
    private static void ConnectFail(SocketError error) {
        Log.I("");
        FiletransferSetConnecting(false);

        if (XUIDialogActivity.xuiCheckDlg(XDMDialogInterface.DIALOG.XUI_DIALOG_DM_ACCESSORY_CONNECTING_CHECK_DEVICE.ordinal())) {
            XUIDialogActivity.xuiDlgRemove();
        }

        if (XDBFumoAdp.xdbGetFUMOStatus() == XFOTA_STATE_DOWNLOAD_CONFIRM) {
            XDMMsg.xdmSendMessage(XEventInterface.XEVENT.XEVENT_DL_USER_CANCEL_DOWNLOAD, null, null);
        }

        if (error != null) {
            Log.I("Check error state : " + error.displayError());

            switch (error.getErrorState()) {
                case 250:
                    XDMSecReceiverApiCall.getInstance().setSysScopeScanned(true);
                    XDMEvent.XDMSetEvent(null, XUIEventInterface.ACCESSORY_UIEVENT.XUI_DM_ACCESSORY_SYSCOPE_SCANNING);
                    XDMServiceManager.getInstance().xdmStopService();
                    return;
                case 260:
                    XDMEvent.XDMSetEvent(null, XUIEventInterface.ACCESSORY_UIEVENT.XUI_DM_ACCESSORY_SYSCOPE_MODIFIED);
                    XDMServiceManager.getInstance().xdmStopService();
                    return;
                case 270:
                    XDMAccessoryAgent.xdmAccessoryInstallFailed("462");
                    return;
            }
        }

        XDMEvent.XDMSetEvent(null, XUIEventInterface.ACCESSORY_UIEVENT.XUI_DM_ACCESSORY_CONNECT_FAIL);
    }

    /**
     * Lowers the flag before telling the agent the copy failed, so the flag is already clear when
     * the agent handles the failure.
     */
    private static void CopyFail() {
        Log.I("");
        FiletransferSetConnecting(false);
        XDMAccessoryAgent.xdmAccessoryCopyFail();
    }

    /**
     * Lowers the flag and tells the agent the delta package reached the accessory; this is the
     * success end of FiletransferSendDelta.
     */
    private static void CopyComplete() {
        Log.I("");
        FiletransferSetConnecting(false);
        XDMAccessoryAgent.xdmAccessoryCopyComplete();
    }
}
