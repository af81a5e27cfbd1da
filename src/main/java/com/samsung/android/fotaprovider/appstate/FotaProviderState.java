package com.samsung.android.fotaprovider.appstate;

import android.text.TextUtils;

import com.samsung.android.fotaagent.register.RegisterInterface;
import com.samsung.android.fotaagent.register.RegisterState;
import com.samsung.android.fotaprovider.deviceinfo.ConsumerInfo;
import com.samsung.android.fotaprovider.log.Log;
import com.samsung.android.fotaprovider.util.Settings;
import com.sec.android.fotaprovider.FotaProviderApplication;

/**
 * Whether the watch is registered with the update server, and the block set while the client
 * resets itself for a different watch.
 */
public class FotaProviderState {
    private static boolean blockedForChangedDevice = false;

    /**
     * Registered when the registration finished and the watch row holds the registered id.
     */
    public static boolean isDeviceRegisteredDB() {
        String state = Settings.System.getString(FotaProviderApplication.getContext().getContentResolver(),
                RegisterInterface.REGISTER_STATE, RegisterState.CHECK_NEXT_STATE.name());
        return RegisterState.REGISTRATION_COMPLETE.name().equals(state) && !TextUtils.isEmpty(new ConsumerInfo().getDeviceId());
    }

    public static void setRegisterState(RegisterState state) {
        Log.I(state.name());
        Settings.System.putString(FotaProviderApplication.getContext().getContentResolver(), RegisterInterface.REGISTER_STATE, state.name());
    }

    public static void blockActionDuringChangedDeviceProcess() {
        Log.I("");
        blockedForChangedDevice = true;
    }

    public static void unblockActionAfterChangedDeviceProcess() {
        blockedForChangedDevice = false;
    }

    public static boolean isBlockedForChangedDevice() {
        return blockedForChangedDevice;
    }
}
