/*
 * Listens for status-bar notifications and forwards the ones that pass its filter to the accessory
 * agent NotiSAPService as Messenger messages. On create it wires up the shared singletons and asks
 * SAAgentV2 for the agent; the reply arrives later through mConnectionCallback. The Messenger
 * mService is built lazily in checkService, and building it triggers a full resync of the active
 * notifications. Posts are sent as what=1, and removals as what=3 with a NotificationUnit plus a
 * broadcast. Handler events from EventHandler trigger resyncs or a permission request, and the
 * clearNotificationFromPanel overloads cancel notifications by key on Lollipop and later, or by
 * package/tag/id before it.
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
import android.os.RemoteException;
import android.service.notification.StatusBarNotification;
import android.support.annotation.NonNull;
import android.util.Log;

import com.samsung.accessory.goproviders.sanotificationservice.data.NotificationData;
import com.samsung.accessory.goproviders.sanotificationservice.define.PackageList;
import com.samsung.accessory.goproviders.sanotificationservice.others.NotiPermissionManager;
import com.samsung.accessory.goproviders.sanotificationservice.others.NotificationUnit;
import com.samsung.accessory.goproviders.sanotificationservice.service.NotiSAPService;
import com.samsung.accessory.goproviders.sanotificationservice.util.CommonUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.HMinterface;
import com.samsung.accessory.goproviders.sanotificationservice.util.NSLog;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FeatureUtil;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.sdk.accessory.SAAgentV2;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public class NotificationListenerLegacy extends NotificationListenerWrapper {

    private final static String TAG = "NotificationListenerLegacy";

    /**
     * Name of the SharedPreferences file that holds the "listener_installed" flag used by
     * syncCurrentNotiAfterEvent.
     */
    private final static String PREF_FIRST_LISTENER_INSTALLED = "first_listener_installed";
    /**
     * Tag that lets this app's own notifications through isSendableNoti; every other own-package
     * notification is dropped.
     */
    private static final String NEED_TO_FWD_GEAR = "gear_needed";
    private static final String ANDROID_AUTO = "android_auto";
    /**
     * Replaced in onCreate with the real package name from the context.
     */
    private static String THIS_PACKAGE_NAME = "com.samsung.accessory.goproviders";

    private RemoteController mRemoteController;
    /**
     * Wraps the agent's binder; stays null until checkService finds mNotiSAPService set, and is
     * cleared again in onDestroy.
     */
    private Messenger mService = null;
    private EventHandler mEventHandler = null;
    private NotificationData mNotiData = null;
    private NotiPermissionManager mNotiPermissionManager = null;
    private NotiSAPService mNotiSAPService;

    /**
     * Receives events from EventHandler, which is given this handler in onCreate. 1001 and 2001
     * resync every active notification, and 1002 is ignored. 1010 asks NotiPermissionManager for
     * notification-listener access, and only results 1 and 2 are logged. Any other code just logs.
     */
    private Handler mHandler4Event = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                NSLog.d(TAG, "mHandler4Event - handleMessage : " + msg.what);

                switch (msg.what) {
                    case 1001:
                    case 2001: {
                        syncCurrentNotiAfterEvent();
                    }
                    break;

                    case 1002:
                        break;

                    case 1010: {
                        int isSuccess = mNotiPermissionManager.requestNLSAccessPermission();
                        if (isSuccess == 1) {
                            NSLog.c(TAG, "EVENT_REQUEST_RECOVER_NLS - success");
                        } else if (isSuccess == 2) {
                            NSLog.c(TAG, "EVENT_REQUEST_RECOVER_NLS - fail");
                        }
                    }
                    break;

                    default: {
                        NSLog.d(TAG, "onServiceConnected - to NotiSAPService");
                    }
                }
                super.handleMessage(msg);
            }
        }
    };

    /**
     * Posts to mHandler4Event rather than syncing directly, so the resync runs on the handler's
     * thread and not the caller's.
     */
    @Override
    public void sendReceivedInitData(Object unitList) {
        NSLog.d(TAG, "sendReceivedInitData");

        // This queues two 2001 messages, one empty and one carrying the list, so a full resync runs for
        // each.
        if (mHandler4Event != null) {
            mHandler4Event.sendEmptyMessage(2001);
            Message msg = Message.obtain(mHandler4Event, 2001, unitList);
            mHandler4Event.sendMessage(msg);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        NSLog.i(TAG, "onCreate");


        Context context = getApplicationContext();
        // isSendableNoti compares against this to recognise notifications posted by this app
        // itself.
        THIS_PACKAGE_NAME = context.getPackageName();

        mNotiData = NotificationData.getInstance();
        mNotiData.setContext(context);
        // Passing mHandler4Event here is what routes EventHandler events into the switch above.
        mEventHandler = EventHandler.getInstance(context, mHandler4Event);
        mNotiPermissionManager = NotiPermissionManager.getInstance(context);

        FeatureUtil.init(context);
        // Registers this listener with the shared NotificationData; onDestroy unregisters it by
        // setting null.
        mNotiData.setNotificationListener(this);
        // The request is asynchronous, so mNotiSAPService is still null right after onCreate, and
        // early notifications go through checkService's rebind path.
        bindToNotiSAPService();
    }

    /**
     * Builds the Messenger only once. It is assigned before syncCurrentNotiAfterEvent runs, so the
     * checkService calls inside that sync see a non-null mService and do not recurse. If the agent
     * is not bound yet, it requests it again and the caller's message is not sent.
     */
    private void checkService() {
        if (mService == null) {
            if (mNotiSAPService != null) {
                mService = new Messenger(mNotiSAPService.onBind());
                syncCurrentNotiAfterEvent();
            } else {
                NSLog.e(TAG, "Local SAP service binder is null - calling bindToNotiSAPService()");
                bindToNotiSAPService();
            }
        }
    }

    private void bindToNotiSAPService() {
        NSLog.d(TAG, "bindToNotiSAPService");
        SAAgentV2.requestAgent(HMApplication.getAppContext(), NotiSAPService.class.getName(),
                mConnectionCallback);
    }

    /**
     * Success stores the agent for checkService to wrap later, and an error clears it so the next
     * checkService requests the agent again.
     */
    SAAgentV2.RequestAgentCallback mConnectionCallback = new SAAgentV2.RequestAgentCallback() {
        @Override
        public void onAgentAvailable(SAAgentV2 agent) {
            mNotiSAPService = (NotiSAPService) agent;
        }

        @Override
        public void onError(int errorCode, String message) {
            Log.d(TAG, "onError");
            mNotiSAPService = null;
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        NSLog.i(TAG, "NotificationListener onDestroy");
        // Releases the agent and drops both references, so a later checkService would request a
        // fresh agent instead of using a stale Messenger.
        if (mNotiSAPService != null) {
            mNotiSAPService.releaseAgent();
        }
        mNotiSAPService = null;
        mService = null;

        if (mNotiData != null) {
            mNotiData.setNotificationListener(null);
        }
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (sbn == null) {
            NSLog.e(TAG, "onNotificationPosted(NULL)");
        } else if (isSendableNoti(sbn)) {
            NSLog.i(TAG, "onNotificationPosted(" + sbn.getPackageName() + "), UserID : "
                    + sbn.getUserId() + " tag : " + sbn.getTag());
            // The target is null because the message is delivered through mService.send to the
            // agent's handler; what=1 marks a post, and the StatusBarNotification itself is the
            // payload.
            Message msg = Message.obtain(null, 1, 0, 0, sbn);
            try {
                // The first call here can build the Messenger and run a full resync before this
                // message is sent.
                checkService();
                if (mService != null) {
                    mService.send(msg);
                } else {
                    NSLog.i(TAG, "onNotificationPosted - mService is null");
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        if (sbn == null) {
            NSLog.e(TAG, "onNotificationRemoved(NULL)");
        } else {

            NSLog.i(TAG, "onNotificationRemoved(" + sbn.getPackageName() + ")");

            // Ignored packages are dropped before any message or broadcast, matching the filter
            // used for posts.
            if (CommonUtil.isContainPackage(sbn.getPackageName(), PackageList.IGNORE_PACKAGES)) {
                NSLog.i(TAG, "This is an ignored package : " + sbn.getPackageName());

            } else {

                // The high-priority flag is true only for PRIORITY_HIGH, so a PRIORITY_MAX
                // notification gives false.
                NotificationUnit sNotification = new NotificationUnit(sbn.getPackageName(), 0, -1L, sbn.getId(),
                        sbn.getTag(),
                        (int) sbn.getNotification().priority == Notification.PRIORITY_HIGH,
                        null);

                // A null tag is replaced by this marker. The pre-Lollipop branches of
                // clearNotificationFromPanel turn it back into a null tag when cancelling.
                if (sNotification.getTag() == null) {
                    sNotification.setTag("#%_VALUE_NULL_%#");
                }

                // The window ID set here is used for the wearable-manager removal below, and as
                // the cancel key in clearNotificationFromPanel(int, NotificationUnit) on Lollipop
                // and later.
                sNotification.setWindowID(sbn);

                Message msg = Message.obtain(null, 3, 0, 0, sNotification);
                try {
                    // Unlike the post path, this does not call checkService, so a removal that
                    // happens before the Messenger exists is not forwarded.
                    if (mService != null) {
                        mService.send(msg);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                if (mNotiData.getWearableManager() != null) {
                    mNotiData.getWearableManager().remove(sNotification.getWindowID());
                }

                // send Broadcast
                Intent notiRemoved
                        = new Intent("com.samsung.accessory.goproviders.sanotificationservice.ACTION_REMOVED_NOTIFICATION");
                notiRemoved.putExtra("packageName", sbn.getPackageName());
                notiRemoved.putExtra("notificationId", sbn.getId());
                // Only receivers holding the host-manager permission get the removal broadcast.
                BroadcastHelper.sendBroadcast(this, notiRemoved,
                        "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER");
            }
        }
    }

    /**
     * Returns true only when one of two branches passes. For example, an own-package notification
     * tagged "gear_needed" gives true, but the same notification with a null tag gives false.
     * Ongoing notifications are always rejected.
     */
    private boolean isSendableNoti(StatusBarNotification sbn) {
        boolean isSend = false;

        if (sbn.isOngoing()) {
            NSLog.i(TAG, "On-Going,[" + sbn.getPackageName() + "]");
        } else {
            // The per-device check applies only when a last connected device is known. If it is
            // empty or "NULL", the check is skipped and the notification continues to the filters
            // below.
            if (HMinterface.getInstance() != null) {
                String deviceID = mNotiData.getLastConnectedDevice();
                if (!deviceID.isEmpty() && !"NULL".equals(deviceID)) {
                    boolean isEnabled = HMinterface.getInstance().isNotificationEnabled(deviceID, sbn.getUserId(), sbn.getPackageName(),
                            2);
                    if (!isEnabled) {
                        NSLog.d(TAG, "Blocked or not MoreApp - " + sbn.getUserId() + " / " + sbn.getPackageName());
                        return isSend;
                    }
                } else {
                    NSLog.d(TAG, "Never Connected");
                }
            }

            // Checked in this order: media style, own package, ignored packages, then Telegram
            // notifications tagged "android_auto". The first match rejects the notification, and
            // anything left over is sent.
            if (CommonUtil.isMediaStyle(sbn.getNotification())) {
                NSLog.i(TAG, "This Notification is MediaStyle, let's skip it [ " + sbn.getPackageName() + "]");
            } else if (THIS_PACKAGE_NAME.equals(sbn.getPackageName())) {
                if (sbn.getTag() != null && sbn.getTag().equals(NEED_TO_FWD_GEAR)) {
                    NSLog.i(TAG, "This is NEED_TO_FWD_GEAR noti should be sent");
                    isSend = true;
                } else {
                    NSLog.i(TAG, "This Notification is plugin noti, let's skip it");
                }
            } else if (CommonUtil.isContainPackage(sbn.getPackageName(), PackageList.IGNORE_PACKAGES)) {
                NSLog.i(TAG, "This is an ignored package : " + sbn.getPackageName());

            } else if (sbn.getTag() != null && ANDROID_AUTO.equals(sbn.getTag()) &&
                    "org.telegram.messenger".equals(sbn.getPackageName())) {
                NSLog.i(TAG, "This Notification is android_auto, let's skip it [ " + sbn.getPackageName() + "]");
            } else {
                isSend = true;
            }
        }
        return isSend;
    }

    @Override
    public void clearNotificationFromPanel(int ID, String Package, String Tag) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //Lollipop
            NSLog.i(TAG, " Lollipop clearNotificationFromPanel(ID : " + ID + ", PackageName : " + Package + ", Tag : " + ((Tag == null) ? "(NULL)" : Tag) + ")");
            // Scans the active notifications for the first one whose id and package both match. A
            // null-tagged notification matches whatever Tag is passed, while a tagged one must
            // equal Tag. Only that first match is cancelled, by its key.
            StatusBarNotification[] sbn = getActiveNotifications();
            if (sbn != null) {
                for (StatusBarNotification mBarNotification : sbn) {
                    if (mBarNotification.getId() == ID && mBarNotification.getPackageName().equals(Package)) {
                        if (mBarNotification.getTag() == null || mBarNotification.getTag().equals(Tag)) {
                        	/* Cancel Notification */
                            cancelNotification(mBarNotification.getKey());
                            break;
                        }
                    }
                }
            } else {
                NSLog.i(TAG, "sbn null");
            }
        } else {
            NSLog.i(TAG, " clearNotificationFromPanel(ID : " + ID + ", PackageName : " + Package + ", Tag : " + ((Tag == null) ? "(NULL)" : Tag) + ")");
            // Before Lollipop, cancelling is by package, tag and id, and both null and the
            // null-tag marker become a null tag.
            if (Tag != null && !Tag.equals("#%_VALUE_NULL_%#")) {
                cancelNotification(Package, Tag, ID);
            } else {
                cancelNotification(Package, null, ID);
            }
        }
    }

    @Override
    public void clearNotificationFromPanel(int ID, @NonNull NotificationUnit notificationUnit) {
        if (notificationUnit == null) {
            NSLog.i(TAG, "clearNotificationFromPanel(ID : " + ID + ") notificationUnit is null!");
        } else {
            NSLog.i(TAG, "clearNotificationFromPanel(ID : " + ID + ", PackageName : " + notificationUnit.getPackage() + ", Tag : " + ((notificationUnit.getTag() == null) ? "(NULL)" : notificationUnit.getTag()) + ")");

            // On Lollipop and later the stored window ID goes to the key-based cancelNotification,
            // and ID is used only in the older branches.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cancelNotification(notificationUnit.getWindowID());
            } else if (notificationUnit.getTag() != null && !notificationUnit.getTag().equals("#%_VALUE_NULL_%#")) {
                cancelNotification(notificationUnit.getPackage(), notificationUnit.getTag(), ID);
            } else {
                cancelNotification(notificationUnit.getPackage(), null, ID);
            }
        }
    }

    @Override
    public void clearNotificationFromPanel(StatusBarNotification sbn) {
        NSLog.i(TAG, "clearNotificationFromPanel() sbn : " + sbn);

        // Key-based cancel on Lollipop and later, otherwise package/tag/id taken straight from the
        // notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cancelNotification(sbn.getKey());
        } else {
            cancelNotification(sbn.getPackageName(), sbn.getTag(), sbn.getId());
        }
    }


    /**
     * Resends every sendable active notification as what=1 messages. Any exception aborts the rest
     * of the loop and is only printed.
     */
    private void syncCurrentNotiAfterEvent() {
        try {
            StatusBarNotification[] sbns = getActiveNotifications();
            // The prefs are read through the encryption context from FileEncryptionUtils.
            Context es = FileEncryptionUtils.getEncryptionContext(this);
            SharedPreferences prefs = es.getSharedPreferences(PREF_FIRST_LISTENER_INSTALLED,
                    Context.MODE_PRIVATE);
            NSLog.d(TAG, "onServiceConnected - to NotiSAPService");

            if (sbns != null) {
                for (StatusBarNotification sbn : sbns) {
                    if (isSendableNoti(sbn)) {
                        NSLog.i(TAG, "Initially getting SBN(" + sbn.getPackageName() + "), UserID : " + sbn.getUserId() + " tag : " + sbn.getTag());
                        Message msg = Message.obtain(null, 1, 0, 0, sbn);

                        try {
                            // After the first sync, resent notifications are silenced
                            if ("ListenerInstalled".equals(prefs.getString("listener_installed", "No"))) {
                                // These fields are changed on the StatusBarNotification objects
                                // returned by getActiveNotifications, before each one is sent.
                                sbn.getNotification().sound = null;
                                sbn.getNotification().vibrate = null;
                                sbn.getNotification().defaults = 0;
                            }

                            // If the agent is still unbound, each notification in the loop
                            // requests it again and is not sent.
                            checkService();
                            if (mService != null) {
                                mService.send(msg);
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // The flag is written whenever the active list is non-null, even if nothing was
                // sent because mService stayed null. commit writes it synchronously.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("listener_installed", "ListenerInstalled");
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        // Delegates the dump to the agent, and prints nothing while no agent is bound.
        if (mNotiSAPService != null) {
            mNotiSAPService.dumpFromOurService(fd, writer, args);
        }
    }
}
