package com.samsung.android.hostmanager.notification;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.notification.database.NotificationDbManager;
import com.samsung.android.hostmanager.notification.util.MessageHandlerUtil;
import com.samsung.android.hostmanager.notification.util.NSLog;
import com.samsung.android.hostmanager.notification.util.NotificationDbUtil;
import com.samsung.android.hostmanager.notification.util.PathUtil;
import com.samsung.android.hostmanager.notification.util.Utils;

import java.io.File;
import java.util.HashMap;

/**
 * The worker of one watch's notification lists: it runs the list building posted to it and keeps
 * the watch's app list database (<deviceId>_notiAppData.db) in step with the lists, one message at
 * a time (MessageHandlerUtil queues them).
 */
public class NotificationHandler extends Handler {
    private static final String TAG = "NotificationHandler";

    public static final int MSG_CHECK_DB_VERSION = 1;
    public static final int MSG_READ_APP_DATA = 2;
    public static final int MSG_ADD_APP_DATA = 3;
    public static final int MSG_REMOVE_APP = 4;
    public static final int MSG_UPDATE_MARKED = 5;
    public static final int MSG_UPDATE_MARK_FOR_ALL = 6;
    public static final int MSG_SAVE_ALL_APP_LIST = 7;
    public static final int MSG_REMOVE_DB_FILE = 8;

    private final Context mContext;
    private final String mDeviceId;
    private final String mXmlFolderPath;

    public NotificationHandler(Looper looper, Context context, String deviceId, String xmlFolderPath) {
        super(looper);
        mContext = context;
        mDeviceId = deviceId;
        mXmlFolderPath = xmlFolderPath;
    }

    private NotificationDbManager getDb() {
        return NotificationDbManager.getInstance(mContext, mDeviceId, mXmlFolderPath);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        Object[] data = (Object[]) msg.obj;
        Object obj = data[0];
        Runnable backup = (Runnable) data[1];
        NSLog.v(TAG, "handleMessage", "what: " + msg.what);
        switch (msg.what) {
            case MSG_CHECK_DB_VERSION:
                checkDbVersion();
                break;
            case MSG_READ_APP_DATA:
                HashMap<NotificationApp.Key, NotificationApp> map = (HashMap<NotificationApp.Key, NotificationApp>) obj;
                for (NotificationApp app : getDb().getAppListByType(msg.arg1)) {
                    map.put(new NotificationApp.Key(app.getUserId(), app.getPackageName()), app);
                }
                break;
            case MSG_ADD_APP_DATA:
                getDb().replaceApp(msg.arg1, (NotificationApp) obj);
                break;
            case MSG_REMOVE_APP:
                getDb().deleteApp((NotificationApp) obj);
                break;
            case MSG_UPDATE_MARKED:
                getDb().updateAppMark((NotificationApp) obj);
                break;
            case MSG_UPDATE_MARK_FOR_ALL:
                getDb().updateMarkForAll(msg.arg1, (String) obj);
                break;
            case MSG_SAVE_ALL_APP_LIST:
                getDb().replaceAllAppList(msg.arg1, (HashMap<NotificationApp.Key, NotificationApp>) obj);
                break;
            case MSG_REMOVE_DB_FILE:
                getDb().close();
                Utils.getEncryptionContext(mContext).deleteDatabase(new File(PathUtil.getAppListDatabaseFilePath(mContext, mDeviceId)).getName());
                break;
            default:
                break;
        }
        if (backup != null) {
            MessageHandlerUtil.sendDelayedMessageForBackup(this, backup);
        }
    }

    /** A database of a newer schema is dropped; lists of the old XML files are moved in. */
    private void checkDbVersion() {
        String path = PathUtil.getAppListDatabaseFilePath(mContext, mDeviceId);
        if (new File(path).exists() && NotificationDbUtil.checkInvalidDatabaseVersion(path)) {
            NSLog.w(TAG, "checkDbVersion", "remove the database of a newer version");
            Utils.getEncryptionContext(mContext).deleteDatabase(new File(path).getName());
        }
        NotificationDbManager db = getDb();
        if (db.isNeedMigration()) {
            db.migrateXmlToDb();
            db.migrateNotificationSettings();
        }
    }
}
