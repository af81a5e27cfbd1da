package com.samsung.android.hostmanager.eSimManager;

import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.service.JSONSender;

/**
 * The eSIM requests the phone sends to the watch.
 */
public class ESimJSONSender {
    private static ESimJSONSender sInstance;

    public static synchronized ESimJSONSender getInstance() {
        if (sInstance == null) {
            sInstance = new ESimJSONSender();
        }
        return sInstance;
    }

    /** Asks the watch for its eSIM profiles (answered by MGR_ESIM2_PROFILE_LIST_RES). */
    public boolean sendProfileListRequestMessage(String deviceId) {
        return JSONSender.getInstance().sendNotSecureMessage(JSONUtil.toJSON(JSONUtil.HMMessage.MGR_ESIM2_PROFILE_LIST_REQ, deviceId).toString());
    }
}
