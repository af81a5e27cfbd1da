package com.samsung.android.fotaagent;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.samsung.android.fotaagent.network.NetError;
import com.samsung.android.fotaagent.network.Xpath;
import com.samsung.android.fotaagent.network.action.NetResult;
import com.samsung.android.fotaagent.register.RegisterState;
import com.samsung.android.fotaprovider.appstate.FotaProviderState;
import com.samsung.android.fotaprovider.deviceinfo.ConsumerInfo;
import com.samsung.android.fotaprovider.log.Log;
import com.samsung.android.fotaprovider.util.FotaProviderUtil;
import com.sec.android.fotaagent.update.UpdateState;
import com.sec.android.fotaprovider.FotaProviderApplication;
import com.sec.android.fotaprovider.R;
import com.welveza.XDMServiceManager;
import com.welveza.db.file.XDBFumoAdp;
import com.welveza.eng.core.XDMMsg;
import com.welveza.interfaces.XEventInterface;
import com.welveza.interfaces.XFOTAInterface;
import com.welveza.ui.handler.XDMToastHandler;

import java.net.HttpURLConnection;

/**
 * Asks the update server whether there is new firmware for the registered watch; when there is,
 * the DM session that fetches it starts. A session already under way is resumed instead.
 */
public class ProcessFOTA {
    private final Context context = FotaProviderApplication.getContext();

    public void updateOnForeground() {
        update(UpdateState.INITIALIZE_PULL, true);
    }

    public void updateOnBackgroundByRequest() {
        update(UpdateState.INITIALIZE_POLLING, false);
    }

    public void updateOnBackgroundByPush(String message) {
        Log.I("push : " + message);
        update(UpdateState.INITIALIZE_PUSH, false);
    }

    public void updateByCurrentStatus() {
        update(UpdateState.INITIALIZE_BT_RECONNECT, false);
    }

    private void update(final UpdateState state, final boolean foreground) {
        Log.I(state.name());
        if (FotaProviderState.isBlockedForChangedDevice()) {
            Log.W("blocked while the client resets for a changed device");
            return;
        }
        if (XDBFumoAdp.xdbGetFUMOStatus() != XFOTAInterface.XFOTA_STATE_IDLE) {
            Log.I("resume session of status " + XDBFumoAdp.xdbGetFUMOStatus());
            XDMServiceManager.getInstance().xdmDoStartInitService();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                checkUpdate(foreground);
            }
        }, "THR:ProcessFOTA").start();
    }

    UpdateState checkUpdate(boolean foreground) {
        NetError networkError = NetError.createErrorbyNetwork(context);
        if (networkError != null) {
            Log.W("network error : " + networkError.getErrorState());
            return UpdateState.CHECKED_POLLING_INFO_FAIL;
        }
        ConsumerInfo consumer = new ConsumerInfo();
        String url = Uri.parse(FotaProviderUtil.getServerUrl(context)).buildUpon().appendPath("check")
                .appendQueryParameter("deviceId", consumer.getDeviceId())
                .appendQueryParameter("model", consumer.getModelNumber())
                .appendQueryParameter("cc", consumer.getSalesCode())
                .appendQueryParameter("fwVersion", consumer.getFirmwareVersion())
                .build().toString();
        NetResult result = NetResult.request("GET", url, null);
        if (result.getStatusCode() == HttpURLConnection.HTTP_NO_CONTENT) {
            Log.I("no update for " + consumer.getFirmwareVersion());
            FotaProviderUtil.sendIntentCheckedDate();
            if (foreground) {
                XDMToastHandler.xdmShowToast(context.getString(R.string.STR_FOTA_NO_UPDATE), Toast.LENGTH_SHORT);
            }
            return UpdateState.FOTA_REQUEST_COMPLETE;
        }
        if (result.isSuccess() && result.isParsingSucceeded()) {
            try {
                Log.I("update to " + Xpath.getResult(result.getContent(), "update/version"));
            } catch (Exception e) {
                Log.W(e.toString());
            }
            FotaProviderUtil.sendIntentCheckedDate();
            XDMMsg.xdmSendMessage(XEventInterface.XEVENT.XEVENT_DM_CONNECT, null, null);
            return UpdateState.NEED_TO_POLLING_UPDATE;
        }
        NetError error = NetError.createErrorbyResult(context, result);
        Log.W("check failed : " + error.getErrorState() + " " + error.getErrorCode());
        if (error.getErrorState() == NetError.NOT_EXIST) {
            FotaProviderState.setRegisterState(RegisterState.CHECK_NEXT_STATE);
            new ProcessRegister().registerDeviceOnBackground();
        }
        return UpdateState.CHECKED_POLLING_INFO_FAIL;
    }
}
