package com.samsung.android.hostmanager.jsoncontroller;

import android.provider.Settings;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.service.JSONSender;

/**
 * The phone's time settings that the watch follows.
 */
public class TimeJSONReceiver {
    private static TimeJSONReceiver sInstance;

    public static synchronized TimeJSONReceiver getInstance() {
        if (sInstance == null) {
            sInstance = new TimeJSONReceiver();
        }
        return sInstance;
    }

    /** Tells the watch the phone's date format. */
    public void sendDateFormat(String deviceId) {
        String dateFormat = Settings.System.getString(HMApplication.getAppContext().getContentResolver(), Settings.System.DATE_FORMAT);
        JSONSender.getInstance().sendNotSecureMessage(JSONUtil.toJSON(JSONUtil.HMMessage.MGR_DATE_FORMAT_IND, deviceId, dateFormat).toString());
    }
}
