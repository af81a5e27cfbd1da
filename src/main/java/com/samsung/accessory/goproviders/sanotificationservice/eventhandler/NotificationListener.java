/*
 * Receives status bar notifications from the system and forwards the ones allowed for the last
 * connected watch to the local SAP service as Messenger messages; removals are forwarded the same
 * way. The SAP service arrives asynchronously through SAAgentV2.requestAgent. checkService wraps
 * its binder in a Messenger the first time a message is sent, then pushes a what=4 message and
 * resends every active notification. Other components reach this service through Handler messages
 * on mHandler4Event: 2001 reconciles the watch's stored list with active notifications, 1001
 * resends current ones, 1003 dumps logs and 1010 asks for notification access again. Reading the
 * active list, and both sync events, happen only while isListenerConnected is true.
 */
package com.samsung.accessory.goproviders.sanotificationservice.eventhandler;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RemoteController;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.samsung.accessory.goproviders.sanotificationservice.HMinterface;
import com.samsung.accessory.goproviders.sanotificationservice.data.NotificationData;
import com.samsung.accessory.goproviders.sanotificationservice.data.SharedPreferenceUtil;
import com.samsung.accessory.goproviders.sanotificationservice.define.EventHandlerType;
import com.samsung.accessory.goproviders.sanotificationservice.define.PackageList;
import com.samsung.accessory.goproviders.sanotificationservice.others.NotiPermissionManager;
import com.samsung.accessory.goproviders.sanotificationservice.others.NotificationUnit;
import com.samsung.accessory.goproviders.sanotificationservice.service.NotiSAPService;
import com.samsung.accessory.goproviders.sanotificationservice.util.CommonUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.DumpUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.NotiUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.PackageUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.SecurityUtils;
import com.samsung.accessory.goproviders.sanotificationservice.util.log.MLogger;
import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FeatureUtil;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.notification.util.PredefineAppUtil;
import com.samsung.android.hostmanager.notification.util.Utils;
import com.samsung.android.hostmanager.service.ServiceHelper;
import com.samsung.android.sdk.accessory.SAAgentV2;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.List;

/**
 * Also receives RemoteController playback and metadata callbacks and forwards them to EventHandler
 * as MUSIC events, so music state reaches the same event pipeline as notifications.
 */
public class NotificationListener extends NotificationListenerWrapper implements RemoteController.OnClientUpdateListener {
    private static final String TAG = "NotificationListener";
    private Context mContext;
    private NotiSAPService mNotiSAPService;
    /**
     * Messenger around the SAP service binder. It stays null until checkService finds
     * mNotiSAPService, is not rebuilt by checkService once set, and is cleared in onDestroy.
     */
    private Messenger mService = null;
    private EventHandler mEventHandler = null;
    private NotificationData mNotiData = null;
    private NotiPermissionManager mNotiPermissionManager = null;
    /**
     * Set by onListenerConnected and cleared by onListenerDisconnected;
     * getSecureActiveNotifications only queries the system while it is true.
     */
    private boolean isListenerConnected = false;
    /**
     * Uses the no-argument Handler constructor, so it is tied to the looper of the thread that
     * constructs the service. Work posted here runs in order on that thread.
     */
    private Handler mHandler4Event = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                NSLog.d(TAG, "mHandler4Event - handleMessage : " + msg.what);
                switch (msg.what) {
                    case 2001: // sync with the notification list received from the watch
                        // If the listener is not connected, the message is dropped; nothing
                        // requeues it.
                        if (isListenerConnected) {
                            syncNoNotificationAfterConnected(msg.obj);
                        }
                        break;
                    case 1001: // resend current notifications
                        if (isListenerConnected) {
                            syncCurrentNotiAfterEvent();
                        }
                        break;
                    case 1003: // dump
                        // false selects the full dump, which writes all log categories and copies
                        // them to the sdcard.
                        dumpFromOurService(false);
                        break;
                    case 1010: // request recovery of the notification listener access
                        // Result 1 is logged as success and 2 as failure; any other value is not
                        // logged.
                        int ret = mNotiPermissionManager.requestNLSAccessPermission();

                        if (ret == 1) {
                            NSLog.c(TAG, "EVENT_REQUEST_RECOVER_NLS - success");
                        } else if (ret == 2) {
                            NSLog.c(TAG, "EVENT_REQUEST_RECOVER_NLS - fail");
                        }
                        break;

                    default:
                        break;
                }
            }
            super.handleMessage(msg);
        }
    };
    private SAAgentV2.RequestAgentCallback mConnectionCallback = new SAAgentV2.RequestAgentCallback() {

        @Override
        public void onAgentAvailable(SAAgentV2 agent) {
            // Only stores the agent; the Messenger is built later, on the first send through
            // checkService.
            mNotiSAPService = (NotiSAPService) agent;
        }

        @Override
        public void onError(int errorCode, String message) {
            NSLog.e(TAG, "RequestAgentCallback::onError", message);
            // Clearing the agent makes the next checkService call request it again, but only while
            // mService is still null.
            mNotiSAPService = null;
        }
    };

    @Override
    public void sendReceivedInitData(Object unitList) {
        NSLog.i(TAG, "sendReceivedInitData", ">>> Enter <<<");
        if (mHandler4Event != null) {
            Message msg = Message.obtain(mHandler4Event, 2001, unitList);
            mHandler4Event.sendMessage(msg);
        }
    }

    @Override
    public void onCreate() {
        // NotificationData gets its context before EventHandler is created, and the listener
        // registers itself in NotificationData; syncNoNotificationAfterConnected later checks that
        // registration. The gear foreground service is stopped here and restarted in onDestroy.
        // The SAP agent is requested last, once the other fields are ready.
        super.onCreate();
        NSLog.i(TAG, "onCreate", ">>> Enter <<<");
        mContext = getApplicationContext();
        mNotiData = NotificationData.getInstance();
        mNotiData.setContext(mContext);
        mEventHandler = EventHandler.getInstance(mContext, mHandler4Event);
        mNotiPermissionManager = NotiPermissionManager.getInstance(mContext);
        ServiceHelper.stopGearForegroundService(getApplicationContext());
        FeatureUtil.init(mContext);

        mNotiData.setNotificationListener(this);
        bindToNotiSAPService();
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        NSLog.i(TAG, "onListenerConnected", ">>> Enter <<<");
        // Records the connect time and persists the connected state so it survives process
        // restarts.
        isListenerConnected = true;

        NotificationData.getInstance().setLastConnectedTime(System.currentTimeMillis());
        SharedPreferenceUtil.setNotificationListenerState(mContext, true);
    }

    /**
     * On the first successful call, mService is assigned before the two sends below. Those sends
     * go back through sendMsgToNotiSAPService, which calls checkService again, but the nonnull
     * mService stops any further recursion. If the agent has not arrived yet, it is requested
     * again and the caller's message is dropped, because mService stays null.
     */
    private void checkService() {
        if (mService == null) {
            if (mNotiSAPService != null) {
                mService = new Messenger(mNotiSAPService.onBind());
                sendMsgToNotiSAPService(Message.obtain(null, 4, 0, 0, Integer.valueOf(0)));
                syncCurrentNotiAfterEvent();
            } else {
                NSLog.e(TAG, "checkService", "Local SAP service binder is null - calling bindToNotiSAPService()");
                bindToNotiSAPService();
            }
        }
    }

    private void bindToNotiSAPService() {
        NSLog.i(TAG, "bindToNotiSAPService", ">>> Enter <<<");
        SAAgentV2.requestAgent(mContext, NotiSAPService.class.getName(), mConnectionCallback);
    }

    @Override
    public void onDestroy() {
        // Releases the agent and unregisters from NotificationData. On Samsung devices it then
        // schedules event 1010 after 3000 ms; any pending 1010 is removed first, so only one is
        // ever queued.
        super.onDestroy();
        NSLog.i(TAG, "onDestroy", ">>> Enter <<<");
        mService = null;
        if (mNotiSAPService != null) {
            mNotiSAPService.releaseAgent();
        }
        mNotiSAPService = null;

        ServiceHelper.startGearForegroundService(mContext);
        if (mNotiData != null) {
            mNotiData.setNotificationListener(null);
        }
        if (Utils.isSamsungDevice() && mHandler4Event != null) {
            NSLog.c(TAG, "onDestroy - recovery NLS");
            mHandler4Event.removeMessages(1010);
            mHandler4Event.sendEmptyMessageDelayed(1010, 3000);
        }
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        NSLog.i(TAG, "onListenerDisconnected", ">>> Enter <<<");
        isListenerConnected = false;

        NotificationData.getInstance().setLastDisconnectedTime(System.currentTimeMillis());
        SharedPreferenceUtil.setNotificationListenerState(mContext, false);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (sbn == null) {
            NSLog.e(TAG, "onNotificationPosted", "sbn is null");
            return;
        }
        if (mNotiData == null || !mNotiData.isSocketAvailable()) {
            NSLog.w(TAG, "onNotificationPosted", "Socket is not available");
            return;
        }

        if (sbn.getPackageName().contains("com.sonyericsson.music")) {
            sonyMusicController(sbn);
        }
        NSLog.i(TAG, "onNotificationPosted", sbn.getPackageName() + "[" + sbn.getUserId() + "/" + sbn.getId() + "] : "
                + sbn.getTag());

        if (isSendableNotification(sbn)) {
            // Stays 0 unless channel features are supported. It is sent as arg1 of the what=1
            // message, with the notification itself as obj.
            int channelAlertType = 0;
            if (NotiUtil.isSupportChannelFeature()) {
                // getRanking fills this empty Ranking in place for the notification's key. The
                // alert type is then read from the channel, and forced back to 0 when grouping
                // rules suppress alerting for this notification.
                NotificationListenerService.Ranking ranking = new NotificationListenerService.Ranking();
                getCurrentRanking().getRanking(sbn.getKey(), ranking);
                channelAlertType = NotiUtil.getAlertTypeFromChannel(ranking);
                if (NotiUtil.suppressAlertingDueToGrouping(sbn.getNotification())) {
                    NSLog.d(TAG, "onNotificationPosted", "Since suppressAlertingDueToGrouping() is true, alertType has set to 0");
                    channelAlertType = 0;
                }
                NSLog.d(TAG, "onNotificationPosted", "nChannelAlertType : " + channelAlertType);
            }
            sendMsgToNotiSAPService(Message.obtain(null, 1, channelAlertType, 0, sbn));
        }
    }

    private void sendIntent4ProviderApps(StatusBarNotification sbn) {
        // Only on Samsung devices is the removal broadcast, and only receivers holding the host
        // manager permission get it.
        if (Utils.isSamsungDevice()) {
            Intent intent = new Intent("com.samsung.accessory.goproviders.sanotificationservice.ACTION_REMOVED_NOTIFICATION");
            intent.putExtra("packageName", sbn.getPackageName());
            intent.putExtra("notificationId", sbn.getId());
            BroadcastHelper.sendBroadcast(this, intent, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER");
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        if (sbn == null) {
            NSLog.e(TAG, "onNotificationRemoved", "sbn is null");
            return;
        }
        NSLog.i(TAG, "onNotificationRemoved", sbn.getPackageName());
        if (sbn.isOngoing()) {
            return;
        }
        if (PackageUtil.isContainPackage(sbn.getPackageName(), PackageList.IGNORE_PACKAGES)
                && !"low_battery".equals(sbn.getTag())) {
            NSLog.i(TAG, "This is an ignored package : " + sbn.getPackageName());
            return;
        }
        sendIntent4ProviderApps(sbn);

        if (mNotiData != null && mNotiData.isSocketAvailable()) {
            NotificationUnit unit = new NotificationUnit(sbn.getPackageName(), 0, -1L, sbn.getId(), sbn.getTag(),
                    sbn.getNotification().priority == 1, null);
            // A null tag is replaced by the placeholder string that clearNotificationFromPanel
            // treats the same as no tag.
            if (unit.getTag() == null) {
                unit.setTag("#%_VALUE_NULL_%#");
            }
            // The window ID set from the notification is what clearNotificationFromPanel later
            // cancels by on Lollipop and above, and what the wearable manager entry is removed by.
            unit.setWindowID(sbn);
            removeNotificationAndSendStatus2Gear(unit);
        } else {
            NSLog.w(TAG, "onNotificationRemoved", "Socket is not available");
        }
    }

    /**
     * Sends the removal unit as what=3, then a separate what=7 with no payload, then drops the
     * unit from the wearable manager by window ID. mNotiData is dereferenced directly; both
     * callers have already checked it or its socket.
     */
    void removeNotificationAndSendStatus2Gear(NotificationUnit unit) {
        NSLog.d(TAG, "removeNotificationAndSendStatus2Gear");
        sendMsgToNotiSAPService(Message.obtain(null, 3, 0, 0, unit));
        sendMsgToNotiSAPService(Message.obtain(null, 7));
        if (mNotiData.getWearableManager() != null) {
            mNotiData.getWearableManager().remove(unit.getWindowID());
        }
    }

    /**
     * Also has side effects. Each call for an installed app writes notification history, and a
     * blocked app may trigger a what=5 message. The sync loops therefore repeat these effects once
     * per active notification.
     */
    private boolean isSendableNotification(StatusBarNotification sbn) {
        String lastConnectedDevice = mNotiData.getLastConnectedDevice();
        if (TextUtils.isEmpty(lastConnectedDevice) || !HMinterface.getInstance().isListCreated(lastConnectedDevice)
                || PackageUtil.checkIgnoreCase(sbn)) {
            return false;
        }
        // Notifications from the gear plugin package are decided by their tag alone, skipping the
        // per-app checks below.
        if ("com.samsung.android.geargplugin".equals(sbn.getPackageName())) {
            return PackageUtil.checkNeedToForward(sbn.getTag());
        }

        int userId = sbn.getUserId();
        String packageName;
        // Users other than 0 keep the real package name. For user 0 a virtual package name is
        // looked up; for example, a package with no mapping yields an empty string, so the real
        // name is used instead.
        if (userId > 0) {
            packageName = sbn.getPackageName();
        } else {
            packageName = Utils.emptyIfNull(PredefineAppUtil.getVirtualPackageName(mContext, sbn.getPackageName()));
            if (TextUtils.isEmpty(packageName)) {
                packageName = sbn.getPackageName();
            }
        }
        NSLog.d(TAG, "isSendableNotification", "packageName: " + packageName);

        if (NotiUtil.isExistApp(lastConnectedDevice, packageName, userId)) {
            // History is recorded before the enabled checks, so blocked apps are recorded too.
            NotiUtil.insertNotificationHistoryData(mContext, userId, packageName, sbn.getPostTime());
            if (NotiUtil.isEnabledMoreApp(lastConnectedDevice, sbn)) {
                return true;
            }
            if (NotiUtil.isMessageSupport4DirectBoot(sbn.getPackageName(), mContext)) {
                NSLog.d(TAG, "isSendableNotification", "[FBE] Message must be send to watch");
                return true;
            }
            NSLog.d(TAG, "isSendableNotification", "Blocked or not MoreApp. packageName: " + sbn.getPackageName()
                    + ", userId: " + userId);
            // A blocked app's notification is not forwarded, but it may be announced separately as
            // what=5 when the device supports that and the socket is up.
            if (mNotiData.isSupportBlockedAppNoti() && mNotiData.isSocketAvailable()) {
                sendMsgToNotiSAPService(Message.obtain(null, 5, 0, 0, sbn));
            }
        } else {
            NSLog.w(TAG, "isSendableNotification", "Not exist package. packageName: " + packageName + ", userId: " + userId);
        }
        return false;
    }

    private void sendMsgToNotiSAPService(Message msg) {
        // Every send first runs checkService, which can start binding. Without a Messenger the
        // message is discarded, and failures from send are logged and swallowed, so callers never
        // see an error.
        try {
            checkService();
            if (mService != null) {
                mService.send(msg);
            } else {
                NSLog.e(TAG, "sendMsgToNotiSAPService", "service is null");
            }
        } catch (Exception e) {
            NSLog.e(TAG, "sendMsgToNotiSAPService", e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void clearNotificationFromPanel(int id, String packageName, String tag) {
        NSLog.i(TAG, "clearNotificationFromPanel", "id: " + id + ", PackageName: " + packageName + ", Tag: "
                + (tag == null ? "(NULL)" : tag) + ")");
        StatusBarNotification[] sbnList = getSecureActiveNotifications();
        if (sbnList != null) {
            for (StatusBarNotification sbn : sbnList) {
                if (sbn.getId() == id && sbn.getPackageName().equals(packageName)) {
                    cancelNotification(sbn.getKey());
                    return;
                }
            }
        }
    }

    @Override
    public void clearNotificationFromPanel(int id, NotificationUnit notiUnit) {
        NSLog.i(TAG, "clearNotificationFromPanel", "id: " + id + ", PackageName: " + notiUnit.getPackage() + ", Tag: "
                + (notiUnit.getTag() == null ? "(NULL)" : notiUnit.getTag()) + ")");
        // From Lollipop on, the window ID is used as the notification key. Older releases cancel
        // by package, tag and id, passing null when the tag is the placeholder set in
        // onNotificationRemoved.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cancelNotification(notiUnit.getWindowID());
        } else if (notiUnit.getTag() != null && !notiUnit.getTag().equals("#%_VALUE_NULL_%#")) {
            cancelNotification(notiUnit.getPackage(), notiUnit.getTag(), id);
        } else {
            cancelNotification(notiUnit.getPackage(), null, id);
        }
    }

    @Override
    public void clearNotificationFromPanel(StatusBarNotification sbn) {
        NSLog.i(TAG, "clearNotificationFromPanel", sbn.toString());
        // Cancels by the system key, so tag and user need no separate handling.
        cancelNotification(sbn.getKey());
    }

    private void sonyMusicController(StatusBarNotification sbn) {
        // 10003 marks a notification-extras update, next to 10001 for playback state and 10002 for
        // metadata in the callbacks below.
        mEventHandler.notifyEvent(EventHandlerType.Event.MUSIC.ordinal(), sbn.getNotification().extras, 10003, 0);
    }

    @Override
    public void onClientChange(boolean sessionsChanged) {
    }

    @Override
    public void onClientPlaybackStateUpdate(int state) {
        NSLog.d(TAG, "onClientPlaybackStateUpdate", "state: " + state);
        mEventHandler.notifyEvent(EventHandlerType.Event.MUSIC.ordinal(), Integer.valueOf(state), 10001, 0);
    }

    @Override
    public void onClientPlaybackStateUpdate(int state, long stateChangeTimeMs, long currentPosMs, float speed) {
        NSLog.d(TAG, "onClientPlaybackStateUpdate", "state: " + state);
        // The timing and speed arguments are ignored; only the state is forwarded, the same way as
        // in the one-argument overload.
        mEventHandler.notifyEvent(EventHandlerType.Event.MUSIC.ordinal(), Integer.valueOf(state), 10001, 0);
    }

    @Override
    public void onClientTransportControlUpdate(int transportControlFlags) {
    }

    @Override
    public void onClientMetadataUpdate(RemoteController.MetadataEditor metadataEditor) {
        NSLog.i(TAG, "onClientMetadataUpdate", ">>> Enter <<<");
        mEventHandler.notifyEvent(EventHandlerType.Event.MUSIC.ordinal(), metadataEditor, 10002, 0);
    }

    /**
     * Every stored unit with no matching active notification is reported to the watch as removed.
     * Active notifications from apps disabled for the device are skipped, except those from the
     * gear plugin package. unitList must be a List of NotificationUnit or null.
     */
    private void removeNonexistentDBNoti(StatusBarNotification[] sbnList, Object unitList) {
        NSLog.i(TAG, "removeNonexistentDBNoti", ">>> Enter <<<");
        // Unchecked cast; an object that is not a List fails here with ClassCastException. A null
        // list ends the method.
        List<NotificationUnit> dbList = (List<NotificationUnit>) unitList;

        if (dbList == null) {
            NSLog.d(TAG, "removeNonexistentDBNoti - db list is null");
            return;
        }

        for (NotificationUnit unit : dbList) {
            NSLog.d(TAG, "removeNonexistentDBNoti cheking : " + unit.getWindowID() + " - " + unit.getTime());
            boolean isExist = false;
            // Each stored unit is compared against the whole active list, so work grows with the
            // product of the two sizes.
            for (StatusBarNotification sbn : sbnList) {
                if (!HMinterface.getInstance().isNotificationEnabled(mNotiData.getLastConnectedDevice(), sbn.getUserId(), sbn.getPackageName(),
                        2)) {
                    if ("com.samsung.android.geargplugin".equals(sbn.getPackageName())) {
                        NSLog.d(TAG, "removeNonexistentDBNoti : com.samsung.android.geargplugin");
                    } else {
                        continue;
                    }
                }
                // A unit counts as present if CommonUtil.isExistOrUpdatedNoti matches it to any
                // active notification. For example, a stored unit whose notification was dismissed
                // while the watch was away finds no match and is reported as removed.
                if (CommonUtil.isExistOrUpdatedNoti(sbn, unit)) {
                    isExist = true;
                    NSLog.w(TAG, "removeNonexistentDBNoti - isExistOrUpdatedNoti : " + unit.getWindowID() + " - "
                            + unit.getTime());
                    break;
                }
            }

            // remove unavailable noti
            if (!isExist) {
                NSLog.e(TAG, "removeNonexistentDBNoti - Removed : " + unit.getWindowID() + " - " + unit.getTime());
                removeNotificationAndSendStatus2Gear(unit);
            }
        }
    }

    private void sendAddedNoti(StatusBarNotification[] sbnList) {
        NSLog.i(TAG, "sendAddedNoti", ">>> Enter <<<");
        // Only notifications that pass isSendableNotification and are newer than the last
        // notification time are sent. A null Notification returns from the whole method, so later
        // entries in the array are not processed.
        for (StatusBarNotification sbn : sbnList) {
            if (isSendableNotification(sbn)) {
                Notification n = sbn.getNotification();
                if (n == null) {
                    NSLog.e(TAG, "sendAddedNoti", "notification is null");
                    return;
                } else if (n.when > mNotiData.getLastNotificationTime()) {
                    NSLog.i(TAG, "sendAddedNoti", "Initially getting SBN(" + sbn.getPackageName() + "), UserID : " + sbn.getUserId() + " tag : "
                            + sbn.getTag());
                    // Sound, vibration and defaults are cleared on the live Notification object
                    // before sending, so notifications sent during a sync do not alert again.
                    sbn.getNotification().sound = null;
                    sbn.getNotification().vibrate = null;
                    sbn.getNotification().defaults = 0;
                    sendMsgToNotiSAPService(Message.obtain(null, 1, 0, 0, sbn));
                }
            }
        }
    }

    private void syncNoNotificationAfterConnected(Object unitList) {
        NSLog.i(TAG, "syncNoNotificationAfterConnected", ">>> Enter <<<");
        // Runs only while this listener is registered in NotificationData, which lasts from
        // onCreate to onDestroy. Stale units are removed before new ones are added, and what=6 is
        // sent after both, even when the active list is null.
        if (mNotiData != null && mNotiData.getNotificationListener() != null) {
            StatusBarNotification[] sbnList = getSecureActiveNotifications();
            if (sbnList != null) {
                removeNonexistentDBNoti(sbnList, unitList);
                sendAddedNoti(sbnList);
            }
            sendMsgToNotiSAPService(Message.obtain(null, 6, 0, 0, null));
        } else {
            NSLog.e(TAG, "syncNoNotificationAfterConnected", "notification service is not bind");
        }
    }

    private void syncCurrentNotiAfterEvent() {
        try {
            NSLog.i(TAG, "syncCurrentNotiAfterEvent", ">>> Enter <<<");
            StatusBarNotification[] sbnList = getSecureActiveNotifications();
            // Preferences come from the direct-boot context, so the flag can be read before the
            // user unlocks.
            Context mDirectBootContext = SecurityUtils.getEncryptionContext(mContext);
            SharedPreferences mSpref = mDirectBootContext.getSharedPreferences("first_listener_installed", Context.MODE_PRIVATE);

            if (sbnList != null) {
                for (StatusBarNotification sbn : sbnList) {
                    if (isSendableNotification(sbn)) {
                        NSLog.i(TAG, "syncCurrentNotiAfterEvent", "Initially getting SBN(" + sbn.getPackageName() + "), UserID : " + sbn.getUserId()
                                + " tag : " + sbn.getTag());
                        // The flag stays "No" on the first run after install, so those
                        // notifications keep their sound. Later runs find "ListenerInstalled" and
                        // silence resent notifications.
                        String mValue = mSpref.getString("listener_installed", "No");
                        if ("ListenerInstalled".equals(mValue)) {
                            sbn.getNotification().sound = null;
                            sbn.getNotification().vibrate = null;
                            sbn.getNotification().defaults = 0;
                        }

                        sendMsgToNotiSAPService(Message.obtain(null, 1, 0, 0, sbn));
                    }
                }

                // The flag is written only when the active list was readable; commit writes
                // synchronously on this thread.
                SharedPreferences.Editor mEdit = mSpref.edit();
                mEdit.putString("listener_installed", "ListenerInstalled");
                mEdit.commit();
            }
        } catch (Exception e) {
            // Any failure ends the sync quietly; notifications not yet sent are skipped.
            NSLog.d(TAG, e.getMessage());
        }
    }

    @Override
    protected void dump(final FileDescriptor fd, final PrintWriter writer, final String[] args) {
        try {
            // Writes this service's dump text, then appends the SAP service's dump when the agent
            // is present.
            DumpUtil.writeDumpString(mContext, writer);
            if (mNotiSAPService != null) {
                mNotiSAPService.dumpFromOurService(fd, writer, args);
            }

        } catch (Exception e) {
            NSLog.w(TAG, "dump: ", e);
        }
    }

    /**
     * true only prints the current log; false dumps every log category and copies them to the
     * sdcard, as event 1003 does.
     */
    public void dumpFromOurService(boolean isPrintOnly) {
        NSLog.d(TAG, "dumpFromOurService", "isPrintOnly : " + isPrintOnly);
        try {
            DumpUtil.printDumpString(mContext);

            if (isPrintOnly) {
                MLogger.printLog(null);
            } else {
                MLogger.dumpAllCategories();
                MLogger.copyToSdcardAllCategories();
            }
        } catch (Exception e) {
            NSLog.w(TAG, "dumpFromOurService : ", e);
        }
    }

    /**
     * Returns null both when the listener is disconnected and when the system call throws. Callers
     * treat null as nothing to sync.
     */
    private StatusBarNotification[] getSecureActiveNotifications() {
        try {
            if (isListenerConnected) {
                return getActiveNotifications();
            }
        } catch (Exception e) {
            NSLog.e(TAG, "getSecureActiveNotifications", e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    public boolean isListenerConnected() {
        return isListenerConnected;
    }
}
