package com.samsung.android.fotaagent;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.samsung.accessory.fotaprovider.AccessoryController;
import com.samsung.android.fotaagent.network.NetError;
import com.samsung.android.fotaagent.network.action.NetResult;
import com.samsung.android.fotaagent.register.RegisterInterface;
import com.samsung.android.fotaagent.register.RegisterState;
import com.samsung.android.fotaprovider.appstate.FotaProviderState;
import com.samsung.android.fotaprovider.appstate.GearManagerState;
import com.samsung.android.fotaprovider.deviceinfo.ConsumerInfo;
import com.samsung.android.fotaprovider.log.Log;
import com.samsung.android.fotaprovider.util.FotaProviderUtil;
import com.samsung.android.fotaprovider.util.Settings;
import com.sec.android.fotaprovider.FotaProviderApplication;
import com.sec.android.fotaprovider.R;
import com.welveza.ui.handler.XDMToastHandler;

/**
 * Registers the watch with the update server: the watch's identity is read first if the client
 * has none, then sent; on success the polling alarm and the push id follow. From the menu
 * (foreground) the check for an update comes next.
 */
public class ProcessRegister implements RegisterInterface {
    private final Context context = FotaProviderApplication.getContext();

    public void registerDeviceOnForeground() {
        register(true);
    }

    public void registerDeviceOnBackground() {
        register(false);
    }

    public void registerDeviceOnBackgroundWithDelay() {
        FotaProviderState.setRegisterState(RegisterState.REGISTERING_DEVICE_WITH_DELAY);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                registerDeviceOnBackground();
            }
        }, DELAY_PERIOD_FOR_BACKGROUND_REGISTER);
    }

    private void register(final boolean foreground) {
        if (FotaProviderState.isBlockedForChangedDevice()) {
            Log.W("blocked while the client resets for a changed device");
            return;
        }
        if (!TextUtils.isEmpty(new ConsumerInfo().getDeviceId())) {
            registerOnWorker(foreground);
            return;
        }
        FotaProviderState.setRegisterState(RegisterState.CONNECTING_CONSUMER);
        AccessoryController.getInstance().getConnectionController().initializeDevice(new AccessoryController.DeviceInitializeListener() {
            @Override
            public void onInitialized(boolean success) {
                if (success) {
                    registerOnWorker(foreground);
                } else {
                    FotaProviderState.setRegisterState(RegisterState.CONSUMER_CONNECTION_FAILED);
                    if (foreground) {
                        XDMToastHandler.xdmShowToast(context.getString(R.string.STR_ACCESSORY_COMMUNICATION_FAIL), Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }

    private void registerOnWorker(final boolean foreground) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (registerDevice(foreground) && foreground) {
                    new ProcessFOTA().updateOnForeground();
                }
            }
        }, "THR:ProcessRegister").start();
    }

    boolean registerDevice(boolean foreground) {
        NetError networkError = NetError.createErrorbyNetwork(context);
        if (networkError != null) {
            Log.W("network error : " + networkError.getErrorState());
            FotaProviderState.setRegisterState(RegisterState.DEVICE_REGISTRATION_FAILED);
            return false;
        }
        FotaProviderState.setRegisterState(RegisterState.REGISTERING_DEVICE);
        ConsumerInfo consumer = new ConsumerInfo();
        String body = "<device><deviceId>" + escape(consumer.getDeviceId()) + "</deviceId><model>" + escape(consumer.getModelNumber())
                + "</model><cc>" + escape(consumer.getSalesCode()) + "</cc><fwVersion>" + escape(consumer.getFirmwareVersion())
                + "</fwVersion><mcc>" + escape(consumer.getMCC()) + "</mcc><pushType>" + escape(consumer.getPushType()) + "</pushType></device>";
        NetResult result = NetResult.request("POST", serverUri("register"), body);
        if (!result.isSuccess()) {
            NetError error = NetError.createErrorbyResult(context, result);
            Log.W("registration failed : " + error.getErrorState() + " " + error.getErrorCode());
            FotaProviderState.setRegisterState(RegisterState.DEVICE_REGISTRATION_FAILED);
            if (foreground) {
                XDMToastHandler.xdmShowToast(context.getString(R.string.STR_ACCESSORY_COMMUNICATION_FAIL), Toast.LENGTH_SHORT);
            }
            return false;
        }
        FotaProviderState.setRegisterState(RegisterState.DEVICE_REGISTRATION_SUCCESS);
        GearManagerState.setDefaultSettings(context);
        FotaProviderState.setRegisterState(RegisterState.REGISTERING_POLLING);
        new ProcessExtra().startPollingAlarm();
        registerPushIfNeeded();
        FotaProviderState.setRegisterState(RegisterState.REGISTRATION_COMPLETE);
        return true;
    }

    /**
     * Sends the push id (FCM) the client holds, so the server can push update notices.
     */
    public void registerPushIfNeeded() {
        final String pushId = Settings.System.getString(context.getContentResolver(), REGISTER_FCM_ID, "");
        if (TextUtils.isEmpty(pushId)) {
            Log.I("no push id to register");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                NetResult result = NetResult.request("POST", serverUri("push"), "<push><deviceId>"
                        + escape(new ConsumerInfo().getDeviceId()) + "</deviceId><pushId>" + escape(pushId) + "</pushId></push>");
                if (!result.isSuccess()) {
                    Log.W("push registration failed : " + result.getStatusCode());
                }
            }
        }, "THR:RegisterPush").start();
    }

    String serverUri(String path) {
        return Uri.parse(FotaProviderUtil.getServerUrl(context)).buildUpon().appendPath(path).build().toString();
    }

    public static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
