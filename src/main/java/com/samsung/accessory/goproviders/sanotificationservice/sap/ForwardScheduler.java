package com.samsung.accessory.goproviders.sanotificationservice.sap;

import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.samsung.accessory.goproviders.sanotificationservice.HMinterface;
import com.samsung.accessory.goproviders.sanotificationservice.data.DBProvider;
import com.samsung.accessory.goproviders.sanotificationservice.data.NotificationData;
import com.samsung.accessory.goproviders.sanotificationservice.define.Constants;
import com.samsung.accessory.goproviders.sanotificationservice.others.ActionHandler;
import com.samsung.accessory.goproviders.sanotificationservice.others.NotiComponent;
import com.samsung.accessory.goproviders.sanotificationservice.others.NotiConstructor;
import com.samsung.accessory.goproviders.sanotificationservice.others.NotificationUnit;
import com.samsung.accessory.goproviders.sanotificationservice.others.ParseAlgorithm;
import com.samsung.accessory.goproviders.sanotificationservice.service.NotiSAPService;
import com.samsung.accessory.goproviders.sanotificationservice.util.CommonUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.aidl.NotificationInfo;

import java.io.IOException;
import java.util.List;

/**
 * Runs the notification service's tasks (Constants.SchedulerTaskType) one after another on its own
 * thread and writes their packets to the watch's socket: a posted notification is stored, built
 * into a packet and sent; a removed one is deleted and its dismissal sent; a new link gets the
 * service's create time; the watch's requests are answered.
 */
public class ForwardScheduler {
    private static final String TAG = "ForwardScheduler";
    /** SAP channel of the notification service. */
    public static final int NS_CHANNEL_ID = 104;
    /** Attributes every forwarded notification starts with: package, time, thumbnail, app name. */
    private static final int[] BASE_COMPONENTS = {Constants.AttributeType.NOTIFICATION_PACKAGENAME,
            Constants.AttributeType.NOTIFICATION_TIME, Constants.AttributeType.NOTIFICATION_THUMBNAIL,
            Constants.AttributeType.NOTIFICATION_APPLICATION_NAME};
    private static final int DEFAULT_MAX_BYTE = 300;
    private static ForwardScheduler sInstance;

    private HandlerThread mThread;
    private Handler mHandler;
    private volatile NotiSAPService.NSSAPSocket mSocket;

    private ForwardScheduler() {
    }

    public static synchronized ForwardScheduler getInstance() {
        if (sInstance == null) {
            sInstance = new ForwardScheduler();
        }
        return sInstance;
    }

    public synchronized void start() {
        if (mThread == null) {
            mThread = new HandlerThread("THR:ForwardScheduler");
            mThread.start();
            mHandler = new Handler(mThread.getLooper());
        }
    }

    public synchronized void StopScheduler() {
        if (mThread != null) {
            mThread.quitSafely();
            mThread = null;
            mHandler = null;
        }
    }

    public void setNSSocket(NotiSAPService.NSSAPSocket socket) {
        mSocket = socket;
    }

    /**
     * Queues a task. data is a packet from the watch, windowId names a notification, arg1 and arg2
     * are the task's numbers (a sequence number, an ack flag).
     */
    public synchronized void pushScheduler(final int taskType, final byte[] data, final NotificationUnit unit,
            final String windowId, final int arg1, final int arg2, final Notification notification) {
        if (mHandler == null) {
            start();
        }
        NSLog.d(TAG, "pushScheduler() - task : " + taskType);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    runTask(taskType, data, unit, windowId, arg1, arg2, notification);
                } catch (Exception e) {
                    NSLog.e(TAG, "task " + taskType + " failed", e);
                }
            }
        });
    }

    /** Sends the notifications that were stored while the watch could not take them. */
    public void SendPendingNotificationForSync() {
        pushScheduler(Constants.SchedulerTaskType.SEND_PENDING_SYNC, null, null, null, -1, -1, null);
    }

    private void runTask(int taskType, byte[] data, NotificationUnit unit, String windowId, int arg1, int arg2,
            Notification notification) {
        switch (taskType) {
            case Constants.SchedulerTaskType.PARSE_AND_FORWARD:
                parseAndForward(unit, notification);
                break;
            case Constants.SchedulerTaskType.FORWARD_SYNC:
                forwardRemoval(unit);
                break;
            case Constants.SchedulerTaskType.HANDLE_SAP_CONNECTION:
                send(new NotiConstructor().makeSendNSCreateTimeComponent(), new NotificationUnit());
                break;
            case Constants.SchedulerTaskType.INIT_NOTIFICATION:
                CommonUtil.gIsInitDone = true;
                sendPending();
                break;
            case Constants.SchedulerTaskType.SEND_PENDING_SYNC:
                if (CommonUtil.gIsInitDone) {
                    sendPending();
                }
                break;
            case Constants.SchedulerTaskType.SEND_ACK:
                send(new NotiConstructor().makeAckComponent(arg2 == 1, arg1, 0), new NotificationUnit());
                break;
            default:
                NSLog.w(TAG, "runTask() - unknown task : " + taskType);
                break;
        }
    }

    /** The settings of the app on the watch, or the base set when the host manager has none. */
    private NotificationInfo getNotificationInfo(String deviceId, NotificationUnit unit) {
        NotificationInfo info = HMinterface.getInstance().getDeviceNotificationLevel(deviceId,
                unit.getNotificationUserId(), unit.getPackage(), Constants.HM_SETTING.HM_SETTING_MORE_NOTI);
        if (info == null) {
            info = new NotificationInfo();
            info.setDeviceId(deviceId);
            NotificationApp app = HMinterface.getInstance().getNotificationApp(deviceId, unit.getPackage(),
                    unit.getNotificationUserId());
            info.setAppId(app != null ? app.getAppId() : 0);
            info.setMaxByte(DEFAULT_MAX_BYTE);
        }
        if (info.getComponent() == null) {
            info.setComponent(BASE_COMPONENTS.clone());
        }
        return info;
    }

    private void parseAndForward(NotificationUnit unit, Notification notification) {
        NotificationData data = NotificationData.getInstance();
        DBProvider dbProvider = data.getDBProvider();
        if (unit == null || dbProvider == null) {
            NSLog.e(TAG, "parseAndForward() - nothing to forward");
            return;
        }
        // Notifications drawn by a custom view carry their text only in the view.
        if (notification != null && TextUtils.isEmpty(unit.getContentTitle()) && TextUtils.isEmpty(unit.getContentText())
                && (notification.contentView != null || notification.bigContentView != null)) {
            StringBuffer line1 = new StringBuffer();
            StringBuffer line2 = new StringBuffer();
            new ParseAlgorithm(notification).parse(line1, line2);
            unit.setLine1(line1.toString());
            unit.setLine2(line2.toString());
        }
        int sequenceNumber = dbProvider.addNotification(unit);
        unit.setSequenceNumber(sequenceNumber);
        if (unit.getActions() != null && !unit.getActions().isEmpty()) {
            new ActionHandler().addActions(unit.getActions(), unit.getWindowID());
        }
        if (unit.getWearExtender() != null && data.getWearableManager() != null) {
            data.getWearableManager().mapSeqNumberToWearableActions(unit.getWindowID(), unit.getWearExtender());
        }
        if (mSocket == null || TextUtils.isEmpty(data.getLastConnectedDevice())) {
            NSLog.d(TAG, "parseAndForward() - watch not linked, kept pending : " + sequenceNumber);
            return;
        }
        forward(unit);
    }

    private void forward(NotificationUnit unit) {
        NotificationData data = NotificationData.getInstance();
        NotificationInfo info = getNotificationInfo(data.getLastConnectedDevice(), unit);
        NotiComponent component = new NotiConstructor().makeForwardNotificationComponent(info, unit.getSequenceNumber(), unit);
        if (send(component, unit)) {
            data.getDBProvider().updateNotificationStatus(unit.getSequenceNumber(), unit.getIsPopUp()
                    ? Constants.NotificationSyncStatus.NOTIFICATION_SENT_WITH_POPUP
                    : Constants.NotificationSyncStatus.NOTIFICATION_SENT);
            if (unit.getTime() > data.getLastNotificationTime()) {
                data.setLastNotificationTime(unit.getTime());
            }
        }
    }

    private void sendPending() {
        DBProvider dbProvider = NotificationData.getInstance().getDBProvider();
        if (dbProvider == null || mSocket == null) {
            return;
        }
        List<NotificationUnit> pending = dbProvider.getNotificationsByStatus(Constants.NotificationSyncStatus.NOTIFICATION_PENDING);
        NSLog.d(TAG, "sendPending() - count : " + pending.size());
        for (NotificationUnit unit : pending) {
            unit.setIsPopUp(false);
            forward(unit);
        }
    }

    /** A notification gone from the phone is dropped from the DB and dismissed on the watch. */
    private void forwardRemoval(NotificationUnit removed) {
        DBProvider dbProvider = NotificationData.getInstance().getDBProvider();
        if (removed == null || dbProvider == null) {
            return;
        }
        NotificationUnit stored = dbProvider.getNotificationbyWindowId(removed.getWindowID());
        if (stored == null) {
            NSLog.d(TAG, "forwardRemoval() - not forwarded : " + removed.getWindowID());
            return;
        }
        new ActionHandler().deleteActionsByWindowId(removed.getWindowID());
        dbProvider.deleteNotificationbySequenceNumber(stored.getSequenceNumber());
        dbProvider.deleteNotificationByWindowId(removed.getWindowID());
        send(new NotiConstructor().makeDismissNotificationComponent(stored.getSequenceNumber(), removed.getWindowID()), stored);
    }

    private boolean send(NotiComponent component, NotificationUnit unit) {
        NotiSAPService.NSSAPSocket socket = mSocket;
        Context context = NotificationData.getInstance().getContext();
        if (socket == null) {
            NSLog.w(TAG, "send() - no socket");
            return false;
        }
        byte[] packet = new PacketConstructor(context).createPacket(unit, component);
        try {
            socket.send(NS_CHANNEL_ID, packet);
            NSLog.i(TAG, "send() - " + Constants.NotificationType.toString(component.getHeaderComponent().getType())
                    + ", seq " + component.getHeaderComponent().getNotificationSequenceNumber() + ", " + packet.length + " bytes");
            return true;
        } catch (IOException e) {
            NSLog.e(TAG, "send()", e);
            return false;
        }
    }
}
