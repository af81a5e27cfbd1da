package com.samsung.android.hostmanager.notification.database.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.samsung.android.hostmanager.aidl.MostFrequentApp;
import com.samsung.android.hostmanager.aidl.NotificationHistory;
import com.samsung.android.hostmanager.notification.database.history.recentlyInstalled.RecentlyInstalledHistory;
import com.samsung.android.hostmanager.notification.define.NSConstants;
import com.samsung.android.hostmanager.notification.util.BroadcastUtil;
import com.samsung.android.hostmanager.notification.util.NSLog;
import com.samsung.android.hostmanager.notification.util.NotificationDbUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The notification history of the phone's apps (notification_history.db): the apps installed
 * lately (on the phone, or from a watch) and the notifications each watch received, for the
 * screens' recent and frequent lists.
 */
public class HistoryRoomDataBase extends SQLiteOpenHelper {
    private static final String TAG = "HistoryRoomDataBase";
    private static final long RECENTLY_INSTALLED_DAYS_MS = 7L * 24 * 60 * 60 * 1000;
    private static HistoryRoomDataBase sInstance;
    private final Context mContext;

    public static synchronized HistoryRoomDataBase getDatabase(Context context) {
        if (sInstance == null) {
            sInstance = new HistoryRoomDataBase(context.getApplicationContext());
        }
        return sInstance;
    }

    private HistoryRoomDataBase(Context context) {
        super(context, "notification_history.db", null, 1);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE RecentlyInstalledHistory (userId INTEGER, packageName TEXT, installedTime INTEGER, "
                + "isFromWatch INTEGER, watchDeviceId TEXT)");
        db.execSQL("CREATE TABLE ReceivedNotificationHistory (deviceId TEXT, userId INTEGER, packageName TEXT, "
                + "isSend INTEGER, reason TEXT, timestamp INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertRecentlyInstalledHistory(Context context, RecentlyInstalledHistory history) {
        ContentValues values = new ContentValues();
        values.put("userId", history.userId);
        values.put("packageName", history.packageName);
        values.put("installedTime", history.installedTime);
        values.put("isFromWatch", history.isFromWatch ? 1 : 0);
        values.put("watchDeviceId", history.watchDeviceId);
        getWritableDatabase().insert("RecentlyInstalledHistory", null, values);
        BroadcastUtil.notifyHistoryChanged(context);
    }

    /** The app's phone installs and its installs from this watch. */
    public void removeRecentlyInstalledHistory(Context context, String deviceId, int userId, String packageName) {
        int count = getWritableDatabase().delete("RecentlyInstalledHistory",
                "userId=? AND packageName=? AND (watchDeviceId='' OR watchDeviceId=?)",
                new String[] {String.valueOf(userId), packageName, deviceId});
        NSLog.v(TAG, "removeRecentlyInstalledHistory", "count: " + count);
        BroadcastUtil.notifyHistoryChanged(context);
    }

    /** A notification an app posted while this watch was connected. */
    public void insertReceivedNotificationHistory(Context context, String deviceId, NotificationHistory history) {
        if (NotificationDbUtil.checkIgnoreCase(history.getPackageName())) {
            return;
        }
        ContentValues values = NotificationDbUtil.convertNotificationHistoryToContentValues(history);
        values.put("deviceId", deviceId);
        getWritableDatabase().insert("ReceivedNotificationHistory", null, values);
        BroadcastUtil.notifyHistoryChanged(context);
    }

    public void removeReceivedNotificationHistory(Context context, String deviceId, int userId, String packageName) {
        getWritableDatabase().delete("ReceivedNotificationHistory", "deviceId=? AND userId=? AND packageName=?",
                new String[] {deviceId, String.valueOf(userId), packageName});
        BroadcastUtil.notifyHistoryChanged(context);
    }

    /** Everything the watch left: its installs and its received notifications. */
    public void removeWatchHistory(String deviceId) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("RecentlyInstalledHistory", "watchDeviceId=?", new String[] {deviceId});
        db.delete("ReceivedNotificationHistory", "deviceId=?", new String[] {deviceId});
        BroadcastUtil.notifyHistoryChanged(mContext);
    }

    /** ALL: every notification the watch received; RECENTLY: the latest of each app. Newest first. */
    public List<NotificationHistory> getMostRecentApps(String deviceId, NSConstants.NotificationHistoryType type) {
        String sql = type == NSConstants.NotificationHistoryType.ALL
                ? "SELECT userId, packageName, isSend, reason, timestamp FROM ReceivedNotificationHistory WHERE deviceId=? ORDER BY timestamp DESC"
                : "SELECT userId, packageName, isSend, reason, MAX(timestamp) AS timestamp FROM ReceivedNotificationHistory "
                        + "WHERE deviceId=? GROUP BY userId, packageName ORDER BY timestamp DESC";
        return readHistories(sql, new String[] {deviceId});
    }

    public List<NotificationHistory> getAllHistoriesByPackage(String deviceId, int userId, String packageName) {
        return readHistories("SELECT userId, packageName, isSend, reason, timestamp FROM ReceivedNotificationHistory "
                        + "WHERE deviceId=? AND userId=? AND packageName=? ORDER BY timestamp DESC",
                new String[] {deviceId, String.valueOf(userId), packageName});
    }

    private List<NotificationHistory> readHistories(String sql, String[] args) {
        List<NotificationHistory> list = new ArrayList<NotificationHistory>();
        try (Cursor c = getReadableDatabase().rawQuery(sql, args)) {
            while (c.moveToNext()) {
                list.add(NotificationDbUtil.convertNotificationHistory(c));
            }
        }
        return list;
    }

    /** The apps by the number of their notifications the watches received, most first. */
    public List<MostFrequentApp> getFrequentNotificationApps() {
        List<MostFrequentApp> list = new ArrayList<MostFrequentApp>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT userId, packageName, COUNT(*) AS total "
                + "FROM ReceivedNotificationHistory GROUP BY userId, packageName ORDER BY total DESC", null)) {
            while (c.moveToNext()) {
                list.add(new MostFrequentApp(c.getInt(0), c.getString(1), c.getInt(2)));
            }
        }
        return list;
    }

    /** Apps installed in the last seven days on the phone or from this watch, newest first. */
    public List<NotificationHistory> getRecentlyInstalledHistories(String deviceId) {
        List<NotificationHistory> list = new ArrayList<NotificationHistory>();
        String since = String.valueOf(System.currentTimeMillis() - RECENTLY_INSTALLED_DAYS_MS);
        try (Cursor c = getReadableDatabase().rawQuery("SELECT userId, packageName, installedTime FROM RecentlyInstalledHistory "
                + "WHERE (watchDeviceId='' OR watchDeviceId=?) AND installedTime>? ORDER BY installedTime DESC",
                new String[] {deviceId, since})) {
            while (c.moveToNext()) {
                list.add(new NotificationHistory(c.getInt(0), c.getString(1), c.getLong(2)));
            }
        }
        return list;
    }
}
