package com.samsung.accessory.goproviders.sanotificationservice.data;

import android.content.Context;
import android.service.notification.NotificationListenerService;

import com.samsung.accessory.goproviders.sanotificationservice.HMinterface;
import com.samsung.accessory.goproviders.sanotificationservice.eventhandler.NotificationListenerWrapper;
import com.samsung.accessory.goproviders.sanotificationservice.others.WearableManager;
import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;

import java.util.HashMap;

/**
 * State shared by the listener, NotiSAPService and the scheduler: the context, the database, the
 * wearable action map, the bound listener, the watch link and the last connected watch.
 */
public class NotificationData {
    private static final String TAG = "NotificationData";
    private static NotificationData sInstance;

    private Context mContext;
    private DBProvider mDBProvider;
    private WearableManager mWearableManager;
    private NotificationListenerWrapper mNotificationListener;
    private volatile boolean mSocketAvailable = false;
    private String mLastConnectedDevice;
    private long mLastNotificationTime = 0;
    private long mLastConnectedTime = 0;
    private long mLastDisconnectedTime = 0;
    private boolean mSupportBlockedAppNoti = false;
    private final HashMap<Integer, Boolean> mKnoxHash = new HashMap<>();

    private NotificationData() {
    }

    public static synchronized NotificationData getInstance() {
        if (sInstance == null) {
            sInstance = new NotificationData();
        }
        return sInstance;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public DBProvider getDBProvider() {
        return mDBProvider;
    }

    public void setDBProvider(DBProvider dbProvider) {
        mDBProvider = dbProvider;
    }

    public WearableManager getWearableManager() {
        return mWearableManager;
    }

    public void setWearableManager(WearableManager wearableManager) {
        mWearableManager = wearableManager;
    }

    public NotificationListenerWrapper getNotificationListener() {
        return mNotificationListener;
    }

    public void setNotificationListener(NotificationListenerWrapper listener) {
        mNotificationListener = listener;
    }

    public boolean isSocketAvailable() {
        return mSocketAvailable;
    }

    public void setSocketAvailable(boolean available) {
        mSocketAvailable = available;
    }

    public String getLastConnectedDevice() {
        return mLastConnectedDevice;
    }

    public void setLastConnectedDevice(String deviceId) {
        mLastConnectedDevice = deviceId;
    }

    /** Post time of the newest notification sent to the watch. */
    public long getLastNotificationTime() {
        return mLastNotificationTime;
    }

    public void setLastNotificationTime(long time) {
        mLastNotificationTime = time;
    }

    public void setLastConnectedTime(long time) {
        mLastConnectedTime = time;
    }

    public void setLastDisconnectedTime(long time) {
        mLastDisconnectedTime = time;
    }

    /** Set when the watch announces that it shows alerts for apps the user blocked. */
    public boolean isSupportBlockedAppNoti() {
        return mSupportBlockedAppNoti;
    }

    public void setSupportBlockedAppNoti(boolean support) {
        mSupportBlockedAppNoti = support;
    }

    /** Work-container user id to "sanitized" (notification content hidden). */
    public HashMap<Integer, Boolean> getKnoxHash() {
        return mKnoxHash;
    }

    /**
     * While the watch is linked and the user chose to mute the connected phone, the listener asks
     * the system to leave out the phone's own notification sound and vibration.
     */
    public void requestMutePhoneAlert(String reason) {
        NotificationListenerWrapper listener = mNotificationListener;
        if (listener == null) {
            NSLog.d(TAG, "requestMutePhoneAlert(" + reason + ") - no listener");
            return;
        }
        boolean mute = mSocketAvailable && mContext != null && HMinterface.getInstance().isMuteConnectedPhone();
        NSLog.d(TAG, "requestMutePhoneAlert(" + reason + ") - mute : " + mute);
        try {
            listener.requestListenerHints(mute ? NotificationListenerService.HINT_HOST_DISABLE_NOTIFICATION_EFFECTS : 0);
        } catch (Exception e) {
            NSLog.w(TAG, "requestMutePhoneAlert", e.getMessage());
        }
    }

    @Override
    public String toString() {
        return "NotificationData{socket=" + mSocketAvailable + ", lastDevice=" + mLastConnectedDevice
                + ", lastNotiTime=" + mLastNotificationTime + ", connected=" + mLastConnectedTime
                + ", disconnected=" + mLastDisconnectedTime + ", listener=" + (mNotificationListener != null) + "}";
    }
}
