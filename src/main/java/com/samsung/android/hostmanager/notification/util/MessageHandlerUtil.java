package com.samsung.android.hostmanager.notification.util;

import android.os.Message;

import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.notification.NotificationHandler;

import java.util.HashMap;

/**
 * Queues the storage work of the notification lists on the device's NotificationHandler: each
 * message names the work, its app or list, and the backup to run once the work is done.
 */
public class MessageHandlerUtil {
    /** Delay of the phone-to-phone backup after the last change. */
    private static final long BACKUP_DELAY_MS = 3000;

    private static void send(NotificationHandler handler, int what, int arg1, int arg2, Object obj, Runnable backup) {
        Message msg = handler.obtainMessage(what, arg1, arg2, new Object[] {obj, backup});
        handler.sendMessage(msg);
    }

    public static void sendCheckDbVersion(NotificationHandler handler) {
        send(handler, NotificationHandler.MSG_CHECK_DB_VERSION, 0, 0, null, null);
    }

    /** The handler fills appMap from the database. */
    public static void sendMessageReadAppData(NotificationHandler handler, int type, int connectedType,
                                              HashMap<NotificationApp.Key, NotificationApp> appMap) {
        send(handler, NotificationHandler.MSG_READ_APP_DATA, type, connectedType, appMap, null);
    }

    public static void sendMessageAddAppData(NotificationHandler handler, NotificationApp app, Runnable backup) {
        send(handler, NotificationHandler.MSG_ADD_APP_DATA, app.getAppType(), 0, app, backup);
    }

    public static void sendMessageRemoveApp(NotificationHandler handler, NotificationApp app, Runnable backup) {
        send(handler, NotificationHandler.MSG_REMOVE_APP, 0, 0, app, backup);
    }

    public static void sendMessageUpdateMarked(NotificationHandler handler, NotificationApp app, Runnable backup) {
        send(handler, NotificationHandler.MSG_UPDATE_MARKED, 0, 0, app, backup);
    }

    public static void sendMessageUpdateMarkForAll(NotificationHandler handler, int mark, String lastUpdateTime, Runnable backup) {
        send(handler, NotificationHandler.MSG_UPDATE_MARK_FOR_ALL, mark, 0, lastUpdateTime, backup);
    }

    public static void sendMessageSaveAllAppList(NotificationHandler handler, int type,
                                                 HashMap<NotificationApp.Key, NotificationApp> appMap, Runnable backup) {
        send(handler, NotificationHandler.MSG_SAVE_ALL_APP_LIST, type, 0, new HashMap<NotificationApp.Key, NotificationApp>(appMap), backup);
    }

    public static void sendMessageRemoveDbFile(NotificationHandler handler) {
        send(handler, NotificationHandler.MSG_REMOVE_DB_FILE, 0, 0, null, null);
    }

    /** Repeated changes make one backup, run when they have stopped for a moment. */
    public static void sendDelayedMessageForBackup(NotificationHandler handler, Runnable backup) {
        handler.removeCallbacks(backup);
        handler.postDelayed(backup, BACKUP_DELAY_MS);
    }
}
