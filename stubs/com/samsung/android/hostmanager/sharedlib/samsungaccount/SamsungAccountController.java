// Stand-in for the sign-in service's token requests (the account app is not here): not signed in,
// so each request fails at once, as a refused one would.
package com.samsung.android.hostmanager.sharedlib.samsungaccount;

import android.os.Handler;

import com.samsung.android.hostmanager.br.scloud.TaskSAAuth;

public class SamsungAccountController {
    private static final SamsungAccountController sInstance = new SamsungAccountController();

    public static SamsungAccountController getInstance() {
        return sInstance;
    }

    /** The backup's token request: answered as failed (signed out). */
    public void requestTokenFromBnR(String deviceId, SARequestAppInfo.REQUEST_MODE mode, SARequestAppInfo.SERVICE_ID serviceId) {
        Handler handler = TaskSAAuth.getInstance().getHandler();
        if (handler != null) {
            handler.obtainMessage(TaskSAAuth.SEND_RESPONSE, TaskSAAuth.ERROR, 0, null).sendToTarget();
        }
    }
}
