package com.samsung.accessory.goproviders.sanotificationservice.rich;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.samsung.accessory.goproviders.sanotificationservice.data.DBProvider;
import com.samsung.accessory.goproviders.sanotificationservice.data.NotificationData;
import com.samsung.accessory.goproviders.sanotificationservice.define.Constants;
import com.samsung.accessory.goproviders.sanotificationservice.others.NotificationUnit;
import com.samsung.accessory.goproviders.sanotificationservice.sap.ForwardScheduler;
import com.samsung.accessory.goproviders.sanotificationservice.service.ChannelService;
import com.samsung.accessory.goproviders.sanotificationservice.util.CommonUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.UUID;

/**
 * Rich notifications that apps hand to ChannelService: a Bundle keyed by Constants.BundleFields.
 * Each becomes a notification unit (source "panel without PendingIntent", kept in
 * notificationManager.db under its uuid) that the scheduler forwards through NotiSAPService's
 * socket; a dismissal or removal by the app dismisses it on the watch.
 */
public class RichNotificationHandler {
    private static final String TAG = "RichNotificationHandler";
    private static RichNotificationHandler sInstance;

    private RichNotificationHandler() {
    }

    public static synchronized RichNotificationHandler getInstance() {
        if (sInstance == null) {
            sInstance = new RichNotificationHandler();
        }
        return sInstance;
    }

    public void onRichNotificationPosted(Bundle notification, String packageName) {
        if (notification == null || packageName == null) {
            NSLog.e(TAG, "onRichNotificationPosted", "no notification");
            return;
        }
        String uuid = notification.getString("uuid");
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
        }
        JSONObject json = new JSONObject();
        try {
            for (String key : notification.keySet()) {
                Object value = notification.get(key);
                if (value != null) {
                    json.put(key, value instanceof Number || value instanceof Boolean ? value : String.valueOf(value));
                }
            }
            json.put("uuid", uuid);
        } catch (JSONException e) {
            NSLog.e(TAG, "onRichNotificationPosted", e.getMessage());
            return;
        }
        int id = notification.getInt(Constants.BundleFields.NOTI_ID);
        long time = notification.getLong(Constants.BundleFields.NOTI_TIME, System.currentTimeMillis());
        NotificationUnit unit = new NotificationUnit(packageName, id, time, json.toString(), UUID.fromString(uuid));
        unit.setJsonString(json.toString());
        unit.setSource(Constants.NotificationSource.NOTIFICATION_SOURCE_PANEL_WITHOUT_PENDINGINTENT);
        unit.setWindowID(CommonUtil.generateWindowId(packageName, id, uuid));
        unit.setIsPopUp(true);
        NotificationUnit.updateSNotiFromJson(unit);
        NSLog.i(TAG, "onRichNotificationPosted", packageName + " / " + uuid);
        ForwardScheduler.getInstance().pushScheduler(Constants.SchedulerTaskType.PARSE_AND_FORWARD, null, unit, null,
                -1, -1, null);
    }

    public void onRichNotificationDismiss(String packageName, String uuid) {
        DBProvider dbProvider = NotificationData.getInstance().getDBProvider();
        if (dbProvider == null) {
            return;
        }
        for (Integer dbId : dbProvider.getDBIDByUUIDAndPackage(uuid, packageName)) {
            dismiss(dbProvider.getNotificationByDBID(dbId));
        }
    }

    public void onRichNotificationRemoved(String packageName) {
        DBProvider dbProvider = NotificationData.getInstance().getDBProvider();
        if (dbProvider == null) {
            return;
        }
        List<NotificationUnit> units = dbProvider.getNotificationsByPackageName(packageName, 0);
        for (NotificationUnit unit : units) {
            dismiss(dbProvider.getNotificationByDBID(unit.getSequenceNumber()));
        }
    }

    /** The app's error text, shown on the phone. */
    public void onRichNotificationErrorToast(Bundle notification) {
        final Context context = ChannelService.getContextfromChannel();
        final String text = notification == null ? null : notification.getString(Constants.BundleFields.NOTI_TEXT_MSG);
        if (context == null || text == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void dismiss(NotificationUnit unit) {
        if (unit != null) {
            ForwardScheduler.getInstance().pushScheduler(Constants.SchedulerTaskType.FORWARD_SYNC, null, unit, null, -1,
                    -1, null);
        }
    }
}
