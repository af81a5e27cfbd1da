/*
 * Drives cloud backup and restore of the connected watch's data, keeping shared state in the
 * currentStatus and msgId fields. Callers pass a numeric status to sendJSONDataFromAppWithId,
 * which maps it to a message id, updates notification 9110 and forwards the JSON to the watch.
 * Watch replies enter through HostMGRResponse and handleGearMessages, which cache items and error
 * codes, rebroadcast them to the UI and post completion or error notifications. A connectivity
 * receiver pauses, resumes or, after a minute, cancels a transfer as the network changes;
 * doAutoBackup and dataFromGear run a ready/start handshake that reschedules itself a day ahead.
 */
package com.samsung.android.hostmanager.br.scloud;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.R;
import com.samsung.android.hostmanager.br.scloud.autobackup.AutoBackupTimer;
import com.samsung.android.hostmanager.br.scloud.util.LifetimeLog;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.constant.PMConstant;
import com.samsung.android.hostmanager.exception.DeviceNotSupportedException;
import com.samsung.android.hostmanager.jsoncontroller.SettingsJSONReceiver;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.setting.SettingManager;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.PMUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used as a process-wide singleton, so every field below is shared by all callers, by the
 * connectivity receiver and by the pause timers; no method here synchronizes on it.
 */
public class SCloudBNRManagerThroughGear {
    /**
     * Action handed to AutoBackupTimer when the next automatic backup is armed after a successful
     * one.
     */
    public static final String ACTION_WAITING_INTERVAL = "com.samsung.android.hostmanager.ACTION_WAITING_INTERVAL";
    private static final String AUTO_BACKUP_SETTINGS = "auto_backup_settings";
    /**
     * One day in milliseconds (24 × 3,600,000); scheduleNextBackup adds the same amount as a
     * literal.
     */
    private static final long BACKUP_INTERVAL = 86400000;
    static final int ERROR = 1;
    static final int NO_ERROR = 0;
    private static final long ONE_HOUR = 3600000;
    /**
     * Grace period given to a paused transfer after Wi-Fi is lost before it is cancelled.
     */
    private static final long ONE_MINUTE = 60000;
    /**
     * Same value as the platform's Context.RECEIVER_NOT_EXPORTED flag, passed to registerReceiver
     * on API 33 and above so the receiver only gets broadcasts from this app.
     */
    private static final int RECEIVER_NOT_EXPORTED = 4;
    /**
     * These three values match the GMRestoreComplete codes 2, 3 and 4 that
     * handleInternalRequestJSON uses to pick which installation failure the completion text
     * reports.
     */
    static final int PACKAGE_INSTALLED_FAIL_ALL = 4;
    static final int PACKAGE_INSTALLED_FAIL_APPS = 3;
    static final int PACKAGE_INSTALLED_FAIL_WATCH = 2;
    public static final int STATE_CHECK_STATE_CHANGED = 1111;
    private static final int STATUS_NONE = 0;
    private static final String TAG = ("[R]" + SCloudBNRManagerThroughGear.class.getSimpleName());
    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static SCloudBNRManagerThroughGear instance;
    File autoBackup;
    /**
     * Maps each backup item name to its size, rebuilt from every error-free bnr_backup_get_items
     * reply and summed by status 2 for the items the user selected.
     */
    Map<String, Long> backupItemSizeMap;
    private BroadcastReceiver connectionBroadcastReceiver;
    /**
     * Non-null only while a pause timer is pending; every path that removes pauseTimer also sets
     * this back to null.
     */
    Handler connectionHandler;
    private Context context;
    /**
     * Type name of the last active network, such as "WIFI" or "MOBILE". It is only overwritten
     * when a network exists, so after a disconnect it still names the network that was lost.
     */
    String mobileDataType;
    Notification.Builder notificationBuilder;
    NotificationManager notificationManager;
    ArrayList<String> selectedItemsList;
    private String filepath = null;
    /**
     * Numeric state of the running operation, using the same codes as the status argument of
     * sendJSONDataFromAppWithId; 0 means nothing is running.
     */
    private int currentStatus = 0;
    /**
     * Last outgoing message id; the receiver reads it to tell whether a backup, a restore or a GM
     * restore is running when the network drops.
     */
    String msgId = "status_none";
    /**
     * Error code of the latest backup reply, 0 when the reply had no error_code field.
     */
    private int errorCodeBackup = 0;
    private int errorCodeRestore = 0;
    JSONArray backupItems = null;
    JSONArray restoreItems = null;
    JSONArray autoBackupItems = null;
    /**
     * The cached reply strings below are replayed to the UI by statuses 1 and 6 when a backup or
     * restore page reopens during an operation.
     */
    String backupData = "";
    String backupItemData = "";
    String backupProgressData = "";
    String restoreData = "";
    String restoreItemData = "";
    String restoreProgressData = "";
    String restoreStartData = "";
    Context localContext = null;
    /**
     * Runnable currently posted on connectionHandler, kept so it can be removed when Wi-Fi comes
     * back.
     */
    Runnable pauseTimer = null;
    /**
     * Sum of the sizes of the selected backup items, recomputed on every status 2 call.
     */
    Long totalSizeBackingUp = 0L;
    String selectedItemsString = "";
    /**
     * Set while a GM restore is held because Wi-Fi dropped; it stops a second CONNECTIVITY_CHANGE
     * from posting another pause and timer.
     */
    private boolean WIFIPauseWhileGMRestore = false;
    /**
     * Result of the GM restore reported through setGMRestoreComplete; -1 until the first report.
     */
    private int GMRestoreComplete = -1;
    /**
     * Average percentage over all items in the latest backup progress reply.
     */
    private long actualPerBackedUp = 0;
    String backupItemList = null;
    double actualPerRestored = 0.0d;
    String restoreItemList = null;
    /**
     * Restore percentage supplied through setSelectedList with case 1003, reset to 0 when the
     * restore start reply arrives.
     */
    int restoreProgressFromPlugin = 0;
    /**
     * Set when status 23 starts a CDR restore and cleared by setGMRestoreComplete, which then
     * posts the final result.
     */
    boolean isCDRinProgress = false;
    private boolean isJapanModel = false;
    private boolean isUSModel = false;

    /**
     * Creates the single instance on the first call; later calls return the same object.
     */
    public static SCloudBNRManagerThroughGear getInstance() {
        if (instance == null) {
            instance = new SCloudBNRManagerThroughGear();
        }
        Log.d(TAG, "getInstance = " + instance);
        return instance;
    }

    /**
     * First step of the automatic backup handshake: prepares the backup notification for the
     * connected device and asks the watch whether it is ready. The watch's answer reaches
     * dataFromGear, which sends the start message only when the condition is "ok".
     */
    public void doAutoBackup(Context context) {
        this.context = context;
        IUHostManager.getInstance().prepareNotificationBackup(getDeviceId());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgId", "bnr_auto_backup_ready");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 8001 is the same message id that manual backup requests use in
        // sendJSONDataFromAppWithId.
        IUHostManager.getInstance().sendJSONDataFromApp(getDeviceId(), 8001, jsonObject.toString());
    }

    /**
     * Handles auto-backup replies. The response must be a JSON array whose first object holds
     * msgId and a data array, for example
     * [{"msgId":"bnr_auto_backup_ready","data":[{"auto_backup_condition":"ok"}]}], which leads to
     * sendStartAutoBackupToGear. Any missing key or malformed text throws JSONException, which is
     * caught and logged, leaving all state unchanged.
     */
    public void dataFromGear(String response) {
        Log.d(TAG, "data : " + response);
        try {
            JSONObject reply = new JSONArray(response).getJSONObject(0);
            String msgid = reply.getString("msgId");
            if (msgid.equals("bnr_auto_backup_ready")) {
                JSONArray items = reply.getJSONArray("data");
                Log.d(TAG, "items :: " + items);
                // getJSONArray throws when the key is absent, so a reply without data goes to the
                // catch block rather than past this test.
                if (items != null) {
                    String condition = items.getJSONObject(0).getString("auto_backup_condition");
                    // Compared ignoring case, so "OK" also starts the backup; "nok" and any other
                    // value only log and end the handshake.
                    if (condition.equalsIgnoreCase("ok")) {
                        Log.d(TAG, "Auto backup ready !!");
                        sendStartAutoBackupToGear();
                    } else if (condition.equalsIgnoreCase("nok")) {
                        Log.d(TAG, "Auto backup not ready !!");
                    }
                }
            } else if (msgid.equals("bnr_auto_backup_start")) {
                JSONArray items = reply.getJSONArray("data");
                Log.d(TAG, "items :: " + items);
                if (items != null) {
                    String result = items.getJSONObject(0).getString("result");
                    // Only a "success" result re-arms the daily timer; "failed" or any other
                    // result leaves no timer scheduled from here.
                    if (result.equalsIgnoreCase("success")) {
                        Log.d(TAG, "Auto backup success !!");
                        // scheduleNextBackup cancels the current timer, stores the next run time
                        // for this model and returns the delay, roughly 86,400,000 ms, which then
                        // arms the new timer.
                        long millisToNextBackup = scheduleNextBackup(HMApplication.getAppContext(), deviceType());
                        LifetimeLog.d(TAG, "start autobackup waiting timer " + millisToNextBackup);
                        AutoBackupTimer.setTimer(HMApplication.getAppContext(), ACTION_WAITING_INTERVAL, millisToNextBackup);
                    } else if (result.equalsIgnoreCase("failed")) {
                        Log.d(TAG, "Auto backup failed !!");
                    }
                }
            } else if (msgid.equals("bnr_auto_backup_cancel_from_gm")) {
                JSONArray items = reply.getJSONArray("data");
                Log.d(TAG, "items :: " + items);
                if (items != null) {
                    String cancelStatus = items.getJSONObject(0).getString("status");
                    Log.d(TAG, "cancelStatus :: " + cancelStatus);
                }
            } else if (msgid.equals("bnr_auto_backup_cancel_from_gear")) {
                JSONArray items = reply.getJSONArray("data");
                Log.d(TAG, "items :: " + items);
                Log.d(TAG, "cancel auto backup fromm Gear!! ");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Second step of the handshake, sent only after the watch reported it is ready; its reply is
     * the bnr_auto_backup_start branch of dataFromGear.
     */
    private void sendStartAutoBackupToGear() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgId", "bnr_auto_backup_start");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        IUHostManager.getInstance().sendJSONDataFromApp(getDeviceId(), 8001, jsonObject.toString());
    }

    /**
     * This sends the "bnr_auto_backup_cancel_from_gm" message, whose reply is handled in
     * dataFromGear.
     */
    public void cancelAutoBackupFromGM(Context context) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgId", "bnr_auto_backup_cancel_from_gm");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        IUHostManager.getInstance().sendJSONDataFromApp(getDeviceId(), 8001, jsonObject.toString());
    }

    /**
     * Every message this class sends targets the device returned here, the connected device of
     * type "Gear".
     */
    private String getDeviceId() {
        return WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
    }

    /**
     * Cancels any armed auto-backup timer, stores now plus one day under
     * "<modelName>_autobackup_time" in the auto_backup_settings preferences and returns the delay
     * until that time. For example, with model "M" at time T it stores T + 86,400,000 under
     * "M_autobackup_time"; a null model becomes the literal "null" prefix through string
     * concatenation.
     */
    private long scheduleNextBackup(Context context, String modelName) {
        long newBackupTime = System.currentTimeMillis() + 86400000;
        AutoBackupTimer.cancelTimer(context);
        // Preferences are opened through the encryption context so the stored time lives in the
        // same storage as the rest of the backup settings read elsewhere.
        Context appContext = FileEncryptionUtils.getEncryptionContext(context);
        SharedPreferences autoBackupData = appContext.getSharedPreferences(AUTO_BACKUP_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = autoBackupData.edit();
        editor.putLong(modelName + "_autobackup_time", newBackupTime);
        Date date = new Date(newBackupTime);
        com.samsung.android.hostmanager.utils.Log.d(TAG, "new backup on " + date.toString());
        // apply writes asynchronously, so the call returns before the preferences reach disk.
        editor.apply();
        // Recomputed from the clock instead of returning 86,400,000, so the delay excludes the
        // time spent above.
        return newBackupTime - System.currentTimeMillis();
    }

    /**
     * Returns the connected device's model from StatusUtils, falling back to the MODEL value saved
     * in bnr_deviceinfo preferences (default empty string) when that lookup gives null or empty;
     * with no connected device id it returns null without consulting either source.
     */
    private String deviceType() {
        String bluetoothID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String model = null;
        if (bluetoothID != null && !bluetoothID.isEmpty()) {
            model = StatusUtils.getDeviceType(bluetoothID);
            if (model == null || model.isEmpty()) {
                Context appContext = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext());
                SharedPreferences data = appContext.getSharedPreferences("bnr_deviceinfo", Context.MODE_PRIVATE);
                model = data.getString("MODEL", "");
                com.samsung.android.hostmanager.utils.Log.d(TAG, "AutoBackupTrigger - deviceType is NULL " + model);
            }
        }
        com.samsung.android.hostmanager.utils.Log.d(TAG, "deviceType() " + model);
        return model;
    }

    /**
     * Main entry for outgoing backup and restore requests. status selects the message id and state
     * change, sometimes a notification; sendMessageId selects the route: 8001 and 8003 wrap data
     * as a delivery request to the watch, 8005 as a delivery response, 8006 is handled locally by
     * handleInternalRequestJSON, and any other id sends nothing. Statuses 1 and 6 may instead
     * replay cached data to the UI and return without sending.
     */
    public void sendJSONDataFromAppWithId(int status, String deviceID, int sendMessageId, String data) {
        Log.d(TAG, "sendJSONDataFromAppWithId = " + status);
        // The notification manager and builder are replaced on every call, so settings made on the
        // builder by an earlier call are dropped; showBnRNotification and showGeneralNotification
        // later reuse this builder.
        this.localContext = HMApplication.getAppContext();
        this.notificationManager = (NotificationManager) this.localContext.getSystemService("notification");
        this.notificationBuilder = new Notification.Builder(this.localContext);
        // Region flags are refreshed here and read later by handleGearMessages and status 3 to
        // choose the Japan or US wording.
        this.isJapanModel = SettingsJSONReceiver.isJapanModel();
        this.isUSModel = SettingsJSONReceiver.isUSModel();
        Intent intent = new Intent();
        Notification notification = null;
        // A null device id returns before any status, msgId or notification change, so the request
        // is dropped entirely.
        if (deviceID == null) {
            Log.d(TAG, "(HM)HostManager.java::sendJSONDataFromApp() DeviceId is null!!!!!");
            CommonUtils.showToast("sendJSONDataFrommgr_force_appinfo_list App deviceID is null!!");
            return;
        }
        switch (status) {
            case 1:
                // Starts listening for network and watch-connection changes so a transfer started
                // from this page can be paused, resumed or cancelled.
                registerForConnectionChanges(this.localContext);
                // Backup running, paused or resumed (2, 13, 14): the page is reopening mid-backup,
                // so the cached items, progress reply and percentage are broadcast instead of
                // asking the watch for the item list again.
                if (this.currentStatus == 2 || this.currentStatus == 13 || this.currentStatus == 14) {
                    Log.d(TAG, "status is bnr_backup_start backup data : " + this.backupItemData);
                    intent = new Intent();
                    intent.setAction("com.samsung.android.hostmanager.SYSTEM_SCLOUD_BACKUP_THROUGH_GEAR");
                    intent.putExtra("what", 8002);
                    intent.putExtra("backup_items", this.backupItemData);
                    intent.putExtra("backup_items_list", this.backupItemList);
                    intent.putExtra("backup_progress_data", this.backupProgressData);
                    intent.putExtra("progress", (int) this.actualPerBackedUp);
                    BroadcastHelper.sendBroadcast(this.localContext, intent);
                    return;
                } else if (this.currentStatus == 3 || this.currentStatus == 17) {
                    Log.d(TAG, "status is bnr_backup_cancel backup data : " + this.backupItemData);
                    intent = new Intent();
                    intent.setAction("com.samsung.android.hostmanager.SYSTEM_SCLOUD_BACKUP_THROUGH_GEAR");
                    intent.putExtra("what", 8002);
                    intent.putExtra("backup_items", this.backupItemData);
                    intent.putExtra("backup_items_list", this.backupItemList);
                    BroadcastHelper.sendBroadcast(this.localContext, intent);
                    return;
                } else {
                    // No backup in progress, so the item list is requested; the break falls
                    // through to the routing below with msgId set.
                    this.msgId = "bnr_backup_get_items";
                    break;
                }
            // Starts a backup. data must look like
            // {"selected_items_string":"…","data":[{"backup_item":"A"},…]}; the display label is
            // stripped before the JSON is forwarded. With a size map {A=100, B=250} and both
            // selected, totalSizeBackingUp becomes 350. If parsing fails, data is forwarded
            // unchanged and the notification is still built.
            case 2:
                this.msgId = "bnr_backup_start";
                setCurrentStatus(2);
                try {
                    JSONObject json = new JSONObject(data);
                    this.selectedItemsString = json.getString("selected_items_string");
                    // Removing the key here means only the data array, not the UI label, reaches
                    // the watch.
                    json.remove("selected_items_string");
                    data = json.toString();
                    Log.d(TAG, " selectedItemsString=" + this.selectedItemsString);
                    Log.d(TAG, "After removing" + data);
                    JSONArray jsonArray = json.getJSONArray("data");
                    int len = jsonArray.length();
                    this.selectedItemsList = new ArrayList<>();
                    this.selectedItemsList.clear();
                    this.totalSizeBackingUp = 0L;
                    for (int i = 0; i < len; i++) {
                        String selectedItemname = jsonArray.getJSONObject(i).getString("backup_item");
                        this.selectedItemsList.add(selectedItemname);
                        if (this.backupItemSizeMap != null) {
                            this.totalSizeBackingUp += this.backupItemSizeMap.get(selectedItemname).longValue();
                        }
                    }
                    Log.d(TAG, "selectedList = " + this.selectedItemsList.toString() + ", totalSizeBackingUp = " + this.totalSizeBackingUp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                intent.setAction("com.samsung.android.hostmanager.OPEN_BACKUP_RESTORE_PAGE_THROUGH_NOTI");
                intent.putExtra("isBackupOrRestore", "backup");
                // Request code 0 with FLAG_UPDATE_CURRENT is used by every PendingIntent in this
                // class, so each new one replaces the extras of the previous one, and the
                // notification opens whichever page was set last.
                PendingIntent pIntentBackup = PendingIntent.getBroadcast(HMApplication.getAppContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                // Notification channels exist only from API 26; older releases ignore the channel
                // concept.
                if (Build.VERSION.SDK_INT >= 26) {
                    this.notificationBuilder.setChannelId("d.BNR_CHANNEL_ID");
                }
                // Ongoing and not auto-cancelled so the user cannot dismiss it during the backup;
                // setOnlyAlertOnce keeps later progress updates on id 9110 from alerting again.
                notification = this.notificationBuilder.setContentTitle(this.localContext.getResources().getString(R.string.backing_up_noti)).setContentText(this.selectedItemsString).setContentIntent(pIntentBackup).setOngoing(true).setSmallIcon(R.drawable.quickpanel_ic_gear01).setAutoCancel(false).setOnlyAlertOnce(true).setStyle(new Notification.BigTextStyle().bigText(this.selectedItemsString)).build();
                break;
            // User-requested backup cancel: records status 3 so a reopened page replays the
            // cancelled state, and shows a cancelling notice with the Japan-specific wording when
            // that model flag is set.
            case 3:
                this.msgId = "bnr_backup_cancel";
                setCurrentStatus(status);
                String cancelText;
                if (this.isJapanModel) {
                    cancelText = this.localContext.getResources().getString(R.string.data_wont_be_backed_up_jp);
                } else {
                    cancelText = this.localContext.getResources().getString(R.string.data_wont_be_backed_up);
                }
                intent.setAction("com.samsung.android.hostmanager.OPEN_BACKUP_RESTORE_PAGE_THROUGH_NOTI");
                intent.putExtra("isBackupOrRestore", "backup");
                PendingIntent pIntentCancel = PendingIntent.getBroadcast(HMApplication.getAppContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                if (Build.VERSION.SDK_INT >= 26) {
                    this.notificationBuilder.setChannelId("d.BNR_CHANNEL_ID");
                }
                notification = this.notificationBuilder.setContentTitle(this.localContext.getResources().getString(R.string.cancelling_backup_noti)).setContentText(cancelText).setOngoing(true).setContentIntent(pIntentCancel).setSmallIcon(R.drawable.quickpanel_ic_gear01).setAutoCancel(false).setOnlyAlertOnce(true).setStyle(new Notification.BigTextStyle().bigText(cancelText)).build();
                break;
            // Progress requests only set the message id; the reply updates the notification in
            // handleGearMessages.
            case 4:
                this.msgId = "bnr_backup_progress";
                break;
            case 5:
                this.msgId = "bnr_restore_progress";
                break;
            // Restore page opened: three replays mirror the backup case. Running, paused or
            // resumed restores (7, 15, 16) include start and progress data; cancelled ones (8, 18,
            // 19) omit progress; GM or CDR restores (21, 23) send only items. Otherwise the device
            // list is requested from the watch.
            case 6:
                registerForConnectionChanges(this.localContext);
                if (this.currentStatus == 7 || this.currentStatus == 15 || this.currentStatus == 16) {
                    Log.d(TAG, "status is bnr_restore_start backup data : " + this.backupItemData);
                    intent = new Intent();
                    intent.setAction("com.samsung.android.hostmanager.SYSTEM_SCLOUD_RESTORE_THROUGH_GEAR");
                    intent.putExtra("what", 8004);
                    intent.putExtra("restore_items", this.restoreItemData);
                    intent.putExtra("restore_items_list", this.restoreItemList);
                    intent.putExtra("restore_start_data", this.restoreStartData);
                    intent.putExtra("restore_progress_data", this.restoreProgressData);
                    // phase1_restore_data comes from SCloudBNRManager's mBackupInfo, so this
                    // replay depends on that manager's state as well as this one.
                    intent.putExtra("phase1_restore_data", SCloudBNRManager.getInstance().mBackupInfo);
                    BroadcastHelper.sendBroadcast(this.localContext, intent);
                    return;
                } else if (this.currentStatus == 8 || this.currentStatus == 18 || this.currentStatus == 19) {
                    Log.d(TAG, "status is bnr_restore_cancel backup data : " + this.backupItemData);
                    intent = new Intent();
                    intent.setAction("com.samsung.android.hostmanager.SYSTEM_SCLOUD_RESTORE_THROUGH_GEAR");
                    intent.putExtra("what", 8004);
                    intent.putExtra("restore_items", this.restoreItemData);
                    intent.putExtra("restore_items_list", this.restoreItemList);
                    intent.putExtra("restore_start_data", this.restoreStartData);
                    intent.putExtra("phase1_restore_data", SCloudBNRManager.getInstance().mBackupInfo);
                    BroadcastHelper.sendBroadcast(this.localContext, intent);
                    return;
                } else if (this.currentStatus == 21 || this.currentStatus == 23) {
                    Log.d(TAG, "status is bnr_restore_start backup data : " + this.backupItemData);
                    intent = new Intent();
                    intent.setAction("com.samsung.android.hostmanager.SYSTEM_SCLOUD_RESTORE_THROUGH_GEAR");
                    intent.putExtra("what", 8004);
                    intent.putExtra("restore_items", this.restoreItemData);
                    intent.putExtra("restore_items_list", this.restoreItemList);
                    intent.putExtra("phase1_restore_data", SCloudBNRManager.getInstance().mBackupInfo);
                    BroadcastHelper.sendBroadcast(this.localContext, intent);
                    return;
                } else {
                    this.msgId = "bnr_restore_get_devices_list_info";
                    break;
                }
            // Starts a restore. The start data is cached and the progress cache cleared so a
            // reopened page replays the new restore, not an old one.
            case 7:
                this.restoreStartData = data;
                this.restoreProgressData = "";
                this.msgId = "bnr_restore_start";
                setCurrentStatus(7);
                try {
                    JSONObject json = new JSONObject(data);
                    // A restoreType of "background" (any case) is removed before sending and the
                    // break skips the progress notification; any other or absent restoreType, or a
                    // parse failure, posts it below.
                    if (json.has("restoreType") && json.getString("restoreType").equalsIgnoreCase("background")) {
                        json.remove("restoreType");
                        data = json.toString();
                        Log.d(TAG, "sendJSONDataFromApp() BNR_RESTORE_START ::" + data);
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The progress text is formatted with restoreProgressFromPlugin, which is normally
                // 0 here because the previous restore's start reply reset it.
                showBnRNotification(String.format(this.localContext.getResources().getString(R.string.restoring_noti_progress), Integer.valueOf(this.restoreProgressFromPlugin)), this.selectedItemsString, true, false);
                break;
            case 8:
                setCurrentStatus(status);
                this.msgId = "bnr_restore_cancel";
                // Status 8 marks the restore as cancelled, so later network changes neither pause
                // nor cancel it again.
                if (this.notificationManager != null) {
                    // Removes the shared notification at once; unlike status 3, no cancelling
                    // notice is posted for a user-requested restore cancel.
                    this.notificationManager.cancel(9110);
                    break;
                }
                break;
            case 9:
                this.msgId = "bnr_delete_device";
                break;
            case 10:
                this.msgId = "bnr_auto_backup_status";
                break;
            // Turning auto backup on also starts the trigger service locally before the request is
            // sent; turning it off disables that service.
            case 11:
                this.msgId = "bnr_auto_backup_set_on";
                com.samsung.android.hostmanager.br.scloud.autobackup.AutoBackupTriggerService.initService(this.localContext);
                break;
            case 12:
                this.msgId = "bnr_auto_backup_set_off";
                com.samsung.android.hostmanager.br.scloud.autobackup.AutoBackupTriggerService.disableService(this.localContext);
                break;
            // Pause and resume states 13 to 16 are only recorded here; the receiver resumes when
            // it sees 13 or 15 and Wi-Fi returns, and each pause timer cancels only if the status
            // is still 13 or 15.
            case 13:
                this.msgId = "bnr_backup_pause";
                setCurrentStatus(status);
                break;
            case 14:
                this.msgId = "bnr_backup_resume";
                setCurrentStatus(status);
                break;
            case 15:
                this.msgId = "bnr_restore_pause";
                setCurrentStatus(status);
                break;
            case 16:
                this.msgId = "bnr_restore_resume";
                setCurrentStatus(status);
                break;
            // Statuses 17 and 18 come from the receiver's cancel helpers; the cancel replies check
            // them to show the "not connected to Wi-Fi" notification instead of clearing silently.
            case 17:
                setCurrentStatus(status);
                this.msgId = "bnr_backup_cancel";
                break;
            case 18:
                setCurrentStatus(status);
                this.msgId = "bnr_restore_cancel";
                break;
            case 26:
                this.msgId = "bnr_backup_get_size";
                break;
        }
        // Applies to the shared builder, which showBnRNotification and showGeneralNotification
        // build from later.
        if (Build.VERSION.SDK_INT >= 26) {
            this.notificationBuilder.setChannelId("d.BNR_CHANNEL_ID");
        }
        // Only statuses 2 and 3 build a notification in the switch; the others that notify do so
        // through showBnRNotification or not at all.
        if (notification != null) {
            this.notificationManager.notify(9110, notification);
        }
        switch (sendMessageId) {
            case 8001:
            case 8003:
                Log.d(TAG, "sendJSONDataFromApp()::" + sendMessageId);
                // Both request ids are wrapped the same way, as a delivery request addressed to
                // the backup server app on the watch, then sent through JSONSender.
                JSONObject deliveryRequest = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_HOST_MESSAGE_DELIVERY_REQ, "usr.bin.samsung.cloud.backup.server", data);
                Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_REQUEST_BACKUP_ITEMS_FROM_GEAR json : " + deliveryRequest.toString());
                JSONSender.getInstance().sendNotSecureMessage(deliveryRequest.toString());
                return;
            case 8005:
                Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_RESPONSE_STATUS_TO_GEAR");
                JSONObject deliveryResponse = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_APP_MESSAGE_DELIVERY_RES, "usr.bin.samsung.cloud.backup.server", data);
                Log.d(TAG, "sendJSONDataFromApp()::JSON_MESSAGE_RESPONSE_STATUS_TO_GEAR json : " + deliveryResponse.toString());
                JSONSender.getInstance().sendNotSecureMessage(deliveryResponse.toString());
                return;
            case 8006:
                // Internal statuses 19, 21, 23 and 24 travel this way and never reach the watch.
                handleInternalRequestJSON(status, data);
                return;
            default:
                return;
        }
    }

    /**
     * Handles local restore events. An empty response leaves jsonObject null. Status 19 records
     * the cancel and, with JSON such as {"reason":2,"reasonDesc":"…"}, stops SCloudBNRManager. 21
     * and 23 post an ongoing restoring notification and set msgId; 24 posts the final result and
     * resets the status to 0. Missing reason keys throw and are caught, after status 19 has
     * already been recorded.
     */
    private void handleInternalRequestJSON(int status, String response) {
        Intent intent = new Intent();
        Log.d(TAG, "handleInternalRequestJSON = " + status);
        try {
            JSONObject jsonObject = TextUtils.isEmpty(response) ? null : new JSONObject(response);
            intent.setAction("com.samsung.android.hostmanager.OPEN_BACKUP_RESTORE_PAGE_THROUGH_NOTI");
            intent.putExtra("isBackupOrRestore", "restore");
            PendingIntent pIntentBnr = PendingIntent.getBroadcast(HMApplication.getAppContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            if (status == 19) {
                setCurrentStatus(status);
                if (jsonObject != null) {
                    SCloudBNRManager.getInstance().stopSCloudBNRManagerOperations(jsonObject.getInt("reason"), jsonObject.getString("reasonDesc"));
                }
            } else if (status == 21) {
                // A new builder is made instead of reusing the shared one, so no text or progress
                // from an earlier notification carries into the restoring notice.
                this.notificationBuilder = new Notification.Builder(this.localContext).setContentTitle(this.localContext.getResources().getString(R.string.restoring_noti)).setOngoing(true).setContentIntent(pIntentBnr).setSmallIcon(R.drawable.quickpanel_ic_gear01).setOnlyAlertOnce(true);
                if (Build.VERSION.SDK_INT >= 26) {
                    this.notificationBuilder.setChannelId("d.BNR_CHANNEL_ID");
                }
                // Wrapping the builder in BigTextStyle and building through the style yields a
                // notification with the expanded layout.
                Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle(this.notificationBuilder);
                this.notificationManager.notify(9110, bigTextStyle.build());
                setCurrentStatus(status);
                // The receiver's Wi-Fi handling matches this msgId, so a GM restore can be paused
                // on Wi-Fi loss; the CDR id set below is not matched there.
                this.msgId = "bnr_gm_restore_start";
            } else if (status == 23) {
                // Marks a CDR restore so that setGMRestoreComplete ends it by calling this method
                // with status 24.
                this.isCDRinProgress = true;
                this.notificationBuilder = new Notification.Builder(this.localContext).setContentTitle(this.localContext.getResources().getString(R.string.restoring_noti)).setOngoing(true).setContentIntent(pIntentBnr).setSmallIcon(R.drawable.quickpanel_ic_gear01).setOnlyAlertOnce(true);
                if (Build.VERSION.SDK_INT >= 26) {
                    this.notificationBuilder.setChannelId("d.BNR_CHANNEL_ID");
                }
                Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle(this.notificationBuilder);
                this.notificationManager.notify(9110, bigTextStyle.build());
                setCurrentStatus(status);
                this.msgId = "bnr_cdr_restore_start";
            } else if (status == 24) {
                Log.d(TAG, "BNR_CDR_RESTORE_COMPLETE");
                this.notificationBuilder = new Notification.Builder(this.localContext);
                if (Build.VERSION.SDK_INT >= 26) {
                    this.notificationBuilder.setChannelId("d.BNR_CHANNEL_ID");
                }
                Log.d(TAG, "BNR_CDR_RESTORE_COMPLETE GMRestoreComplete :" + this.GMRestoreComplete);
                int content_desc = R.string.noti_desc_restore_completed;
                if (this.GMRestoreComplete == 2) {
                    content_desc = R.string.noti_desc_restore_completed_but_watchface_installation_failed;
                } else if (this.GMRestoreComplete == 3) {
                    content_desc = R.string.noti_desc_restore_completed_but_apps_installation_failed;
                } else if (this.GMRestoreComplete == 4) {
                    content_desc = R.string.noti_desc_restore_completed_but_watchface_and_apps_installation_failed;
                }
                String contentbig = this.localContext.getResources().getString(content_desc);
                this.notificationBuilder.setContentTitle(this.localContext.getResources().getString(R.string.noti_title_gear_data_restore_completed)).setContentText(contentbig).setOngoing(false).setContentIntent(pIntentBnr).setSmallIcon(R.drawable.quickpanel_ic_gear01).setOnlyAlertOnce(true).setStyle(new Notification.BigTextStyle().bigText(contentbig));
                Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle(this.notificationBuilder);
                this.notificationManager.notify(9110, bigTextStyle.build());
                setCurrentStatus(0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a dismissable error notice. status is the reply channel: 8002 gives the backup title
     * and page, 8004 the restore title and page. errorCode picks network, Wi-Fi or generic text;
     * for example the CANT_CONNECT_WIFI_NETWORK id shows the Wi-Fi text. Any other status keeps
     * the backup title with generic text and leaves the page extra unset.
     */
    private void showGeneralNotification(int errorCode, int status) {
        int titleId = R.string.cant_back_up_gear_data;
        int contentId = R.string.something_went_wrong;
        Log.d(TAG, "stateCode = " + status);
        Intent intent = new Intent();
        intent.setAction("com.samsung.android.hostmanager.OPEN_BACKUP_RESTORE_PAGE_THROUGH_NOTI");
        switch (status) {
            case 8002:
                titleId = R.string.cant_back_up_gear_data;
                if (errorCode == ErrorCodeBackupRestore.CANT_CONNECT_NETWORK.getId()) {
                    contentId = R.string.check_your_network_connection;
                } else if (errorCode == ErrorCodeBackupRestore.CANT_CONNECT_WIFI_NETWORK.getId()) {
                    contentId = R.string.not_connected_to_wifi_network;
                } else {
                    contentId = R.string.something_went_wrong;
                }
                intent.putExtra("isBackupOrRestore", "backup");
                break;
            case 8004:
                titleId = R.string.status_couldnt_restore_data;
                if (errorCode == ErrorCodeBackupRestore.CANT_CONNECT_NETWORK.getId()) {
                    contentId = R.string.check_your_network_connection;
                } else if (errorCode == ErrorCodeBackupRestore.CANT_CONNECT_WIFI_NETWORK.getId()) {
                    contentId = R.string.not_connected_to_wifi_network;
                } else {
                    contentId = R.string.something_went_wrong;
                }
                intent.putExtra("isBackupOrRestore", "restore");
                break;
        }
        PendingIntent pIntentBnr = PendingIntent.getBroadcast(HMApplication.getAppContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        String resource = this.localContext.getResources().getString(contentId);
        // Auto-cancel and not ongoing, so unlike the progress notice the user can dismiss this
        // one.
        this.notificationBuilder.setContentTitle(this.localContext.getResources().getString(titleId)).setContentText(resource).setOngoing(false).setSmallIcon(R.drawable.quickpanel_ic_gear01).setAutoCancel(true).setContentIntent(pIntentBnr).setOnlyAlertOnce(true).setStyle(new Notification.BigTextStyle().bigText(resource));
        if (Build.VERSION.SDK_INT >= 26) {
            this.notificationBuilder.setChannelId("d.BNR_CHANNEL_ID");
        }
        Notification notification = this.notificationBuilder.build();
        this.notificationManager.notify(9110, notification);
    }

    /**
     * Entry point for replies forwarded from the host manager: makes sure a context exists,
     * replaces the notification manager and builder, then parses the message in
     * handleGearMessages.
     */
    public void HostMGRResponse(Message msg) {
        msg.getData().getString("deviceId");
        if (this.localContext == null) {
            this.localContext = HMApplication.getAppContext();
        }
        this.notificationManager = (NotificationManager) this.localContext.getSystemService("notification");
        this.notificationBuilder = new Notification.Builder(this.localContext);
        handleGearMessages(msg);
    }

    /**
     * Parses watch replies. what 8002 carries backup replies under "backup_items", 8004 restore
     * replies under "restore_items"; other values are ignored. The reply is a JSON array whose
     * first object holds msgId and an optional error_code; a missing error_code counts as 0.
     */
    public void handleGearMessages(Message msg) {
        Log.d(TAG, "BackupHandler" + msg.what);
        int messageStatus = msg.what;
        if (messageStatus == 8002) {
            Log.i(TAG, "JSON_MESSAGE_RESPONSE_BACKUP_ITEMS_FROM_GEAR");
            this.backupData = msg.getData().getString("backup_items");
            Log.d(TAG, "bNrData : " + this.backupData);
            try {
                JSONObject reply = new JSONArray(this.backupData).getJSONObject(0);
                String msgid = reply.getString("msgId");
                // Progress replies are broadcast further down together with the computed
                // percentage, and only when error-free, so they are left out here.
                if (!msgid.equals("bnr_backup_progress")) {
                    Intent intent = new Intent();
                    intent.setAction("com.samsung.android.hostmanager.SYSTEM_SCLOUD_BACKUP_THROUGH_GEAR");
                    intent.putExtra("what", 8002);
                    intent.putExtra("backup_items", this.backupData);
                    BroadcastHelper.sendBroadcast(this.localContext, intent);
                }
                if (reply.has("error_code")) {
                    this.errorCodeBackup = reply.getInt("error_code");
                } else {
                    this.errorCodeBackup = 0;
                }
                // The item list is cached for replay and turned into the size map; items
                // [{"backup_item":"A","backup_size":100}] give {A=100}. On an error code nothing
                // is cached.
                if (msgid.equals("bnr_backup_get_items")) {
                    if (this.errorCodeBackup == 0) {
                        this.backupItemData = this.backupData;
                        this.backupItems = reply.getJSONArray("items");
                        Log.d(TAG, "items :: " + this.backupItems);
                        this.backupItemSizeMap = new HashMap<>();
                        this.backupItemSizeMap.clear();
                        int len = this.backupItems.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject item = this.backupItems.getJSONObject(i);
                            this.backupItemSizeMap.put(item.getString("backup_item"), Long.valueOf(item.getLong("backup_size")));
                        }
                        Log.d(TAG, "backupItemSizeMap = " + this.backupItemSizeMap.toString());
                    }
                } else if (msgid.equals("bnr_backup_start")) {
                    // A start reply means the backup has ended; error codes 6 and 7 are treated
                    // like success and show the completion text in the Japan, US or default
                    // wording. Either way the status and msgId go back to idle, so later network
                    // changes no longer act on this backup.
                    if (this.errorCodeBackup == 0 || this.errorCodeBackup == 6 || this.errorCodeBackup == 7) {
                        this.backupItems = reply.getJSONArray("items");
                        Log.d(TAG, "bnr_backup_start items :: " + this.backupItems);
                        String contentTitle = this.localContext.getResources().getString(R.string.backup_complete_noti_watch);
                        int contentDescId;
                        if (this.isJapanModel) {
                            contentDescId = R.string.data_backed_up_watch_jp;
                        } else if (this.isUSModel) {
                            contentDescId = R.string.data_backed_up_watch_us;
                        } else {
                            contentDescId = R.string.data_backed_up_watch;
                        }
                        String contentDesc = this.localContext.getResources().getString(contentDescId);
                        showBnRNotification(contentTitle, contentDesc, false, true);
                    } else {
                        showGeneralNotification(this.errorCodeBackup, msg.what);
                    }
                    setCurrentStatus(STATUS_NONE);
                    this.msgId = "status_none";
                } else if (msgid.equals("bnr_backup_progress")) {
                    // The overall percentage is the integer average of the item percentages; for
                    // items at 40, 70 and 100 the total 210 divided by 3 gives 70.
                    if (this.errorCodeBackup == 0) {
                        this.backupProgressData = this.backupData;
                        this.backupItems = reply.getJSONArray("items");
                        Log.d(TAG, "items :: " + this.backupItems);
                        int len = this.backupItems.length();
                        long totalPercent = 0;
                        for (int i = 0; i < len; i++) {
                            JSONObject item = this.backupItems.getJSONObject(i);
                            item.getString("backup_item");
                            totalPercent += Long.valueOf(item.getLong("percentage")).longValue();
                        }
                        Log.d(TAG, "totalPercent = " + totalPercent);
                        this.actualPerBackedUp = totalPercent / len;
                        Log.d(TAG, "actualPerBackedUp = " + this.actualPerBackedUp);
                        // Once a cancel was requested, msgId is bnr_backup_cancel and progress no
                        // longer overwrites the cancelling notice.
                        if (!"bnr_backup_cancel".equalsIgnoreCase(this.msgId)) {
                            showBnRNotification(String.format(this.localContext.getResources().getString(R.string.backing_up_noti_progress), Integer.valueOf((int) this.actualPerBackedUp)), this.selectedItemsString, true, true);
                        }
                        Intent intent = new Intent();
                        intent.setAction("com.samsung.android.hostmanager.SYSTEM_SCLOUD_BACKUP_THROUGH_GEAR");
                        intent.putExtra("what", 8002);
                        intent.putExtra("backup_items", this.backupData);
                        intent.putExtra("progress", (int) this.actualPerBackedUp);
                        BroadcastHelper.sendBroadcast(this.localContext, intent);
                    } else {
                        showGeneralNotification(this.errorCodeBackup, msg.what);
                    }
                } else if (msgid.equals("bnr_backup_cancel")) {
                    // Cancel reply: codes other than 0, 6 and 7 show an error; otherwise the
                    // notification is removed, and a cancel started by the receiver (status 17) is
                    // reported as a Wi-Fi failure. The status returns to 0 on both paths.
                    if (this.errorCodeBackup != 0 && this.errorCodeBackup != 6 && this.errorCodeBackup != 7) {
                        showGeneralNotification(this.errorCodeBackup, msg.what);
                    } else {
                        this.backupItems = reply.getJSONArray("items");
                        Log.d(TAG, "bnr_backup_cancel items :: " + this.backupItems);
                        this.notificationManager.cancel(9110);
                        Log.d(TAG, "currentStatus=" + this.currentStatus);
                        if (getCurrentStatus() == 17) {
                            showBnRNotification(this.localContext.getResources().getString(R.string.status_cannot_backup_gear_data), this.localContext.getResources().getString(R.string.not_connected_to_wifi_network), false, true);
                        }
                    }
                    setCurrentStatus(STATUS_NONE);
                } else if (msgid.equals("bnr_auto_backup_status")) {
                    if (this.errorCodeBackup == 0) {
                        this.autoBackupItems = reply.getJSONArray("data");
                        Log.d(TAG, "items :: " + this.autoBackupItems);
                    } else {
                        showGeneralNotification(this.errorCodeBackup, msg.what);
                    }
                } else if (msgid.equals("bnr_auto_backup_set_off")) {
                    if (this.errorCodeBackup == 0) {
                        this.autoBackupItems = reply.getJSONArray("data");
                        Log.d(TAG, "items :: " + this.autoBackupItems);
                    } else {
                        showGeneralNotification(this.errorCodeBackup, msg.what);
                    }
                } else if (msgid.equals("bnr_auto_backup_set_on")) {
                    if (this.errorCodeBackup == 0) {
                        this.autoBackupItems = reply.getJSONArray("data");
                        Log.d(TAG, "items :: " + this.autoBackupItems);
                    } else {
                        showGeneralNotification(this.errorCodeBackup, msg.what);
                    }
                } else if (msgid.equals("bnr_backup_pause")) {
                    if (this.errorCodeBackup == 0) {
                        this.backupItems = reply.getJSONArray("data");
                        Log.d(TAG, "bnr_backup_pause items :: " + this.backupItems);
                    }
                } else if (msgid.equals("bnr_backup_resume")) {
                    if (this.errorCodeBackup == 0) {
                        this.backupItems = reply.getJSONArray("data");
                        Log.d(TAG, "bnr_backup_resume items :: " + this.backupItems);
                        setCurrentStatus(2);
                    }
                } else if (msgid.equals("bnr_get_backup_iten_size") && this.errorCodeBackup == 0) {
                    this.backupItems = reply.getJSONArray("data");
                    Log.d(TAG, "bnr_get_backup_iten_size items :: " + this.backupItems);
                }
            } catch (JSONException es) {
                es.printStackTrace();
            }
        } else if (msg.what == 8004) {
            Log.i(TAG, "JSON_MESSAGE_RESPONSE_RESTORE_ITEMS_FROM_GEAR");
            this.restoreData = msg.getData().getString("restore_items");
            Intent intent = new Intent();
            intent.setAction("com.samsung.android.hostmanager.SYSTEM_SCLOUD_RESTORE_THROUGH_GEAR");
            intent.putExtra("what", 8004);
            intent.putExtra("restore_items", this.restoreData);
            BroadcastHelper.sendBroadcast(this.localContext, intent);
            Log.d(TAG, "data : " + this.restoreData);
            try {
                JSONObject reply = new JSONArray(this.restoreData).getJSONObject(0);
                String msgid = reply.getString("msgId");
                Log.d(TAG, "msgid :: " + msgid);
                if (reply.has("error_code")) {
                    this.errorCodeRestore = reply.getInt("error_code");
                } else {
                    this.errorCodeRestore = 0;
                }
                // The device list reply is cached for replay even when it carries an error code.
                if (msgid.equals("bnr_restore_get_devices_list_info")) {
                    this.restoreItemData = this.restoreData;
                    if (this.errorCodeRestore == 0) {
                        this.restoreItems = reply.getJSONArray("items");
                        Log.d(TAG, "items :: " + this.restoreItems);
                    }
                } else if (msgid.equals("bnr_restore_start")) {
                    this.restoreProgressFromPlugin = 0;
                    setCurrentStatus(STATUS_NONE);
                    this.msgId = "status_none";
                    if (this.errorCodeRestore == 0 || this.errorCodeRestore == 6 || this.errorCodeRestore == 7) {
                        this.restoreItems = reply.getJSONArray("items");
                        Log.d(TAG, "items :: " + this.restoreItems);
                        String title = this.localContext.getResources().getString(R.string.noti_title_gear_data_restore_completed);
                        showBnRNotification(title, this.localContext.getResources().getString(R.string.noti_desc_restore_completed), false, false);
                        PMUtils.synchronizeWithSetupManagerFile(getDeviceId(), PMConstant.TYPE.ALL);
                    } else {
                        showGeneralNotification(this.errorCodeRestore, msg.what);
                    }
                    restoreNotifications(getDeviceId());
                    SettingManager.getInstance().sendToWMS("all", "fullsync", null, null, null, null);
                } else if (msgid.equals("bnr_restore_progress")) {
                    // Progress is only cached for replay; the restore progress notification is
                    // driven by setSelectedList with case 1003, not by these replies.
                    this.restoreProgressData = this.restoreData;
                    if (this.errorCodeRestore == 0) {
                        this.restoreItems = reply.getJSONArray("items");
                        Log.d(TAG, "items :: " + this.restoreItems);
                    } else {
                        showGeneralNotification(this.errorCodeRestore, msg.what);
                    }
                } else if (msgid.equals("bnr_restore_cancel")) {
                    // A successful cancel removes the notification; a cancel started by the
                    // receiver (status 18) then reports the Wi-Fi failure and syncs the setup
                    // manager files. An error code shows the error notice and leaves the status
                    // unchanged.
                    if (this.errorCodeRestore == 0 || this.errorCodeRestore == 6 || this.errorCodeRestore == 7) {
                        this.restoreItems = reply.getJSONArray("items");
                        Log.d(TAG, "items :: " + this.restoreItems);
                        this.notificationManager.cancel(9110);
                        Log.d(TAG, "current status=" + this.currentStatus);
                        if (getCurrentStatus() == 18) {
                            showBnRNotification(this.localContext.getResources().getString(R.string.status_couldnt_restore_data), this.localContext.getResources().getString(R.string.not_connected_to_wifi_network), false, false);
                            PMUtils.synchronizeWithSetupManagerFile(getDeviceId(), PMConstant.TYPE.ALL);
                        }
                        setCurrentStatus(STATUS_NONE);
                    } else {
                        showGeneralNotification(this.errorCodeRestore, msg.what);
                    }
                } else if (msgid.equals("bnr_restore_pause")) {
                    if (this.errorCodeBackup == 0) {
                        this.restoreItems = reply.getJSONArray("data");
                        Log.d(TAG, "bnr_restore_pause items :: " + this.restoreItems);
                    }
                } else if (msgid.equals("bnr_restore_resume") && this.errorCodeBackup == 0) {
                    this.restoreItems = reply.getJSONArray("data");
                    Log.d(TAG, "bnr_restore_resume items :: " + this.restoreItems);
                    setCurrentStatus(7);
                }
            } catch (JSONException es) {
                es.printStackTrace();
            }
        }
    }

    /**
     * Builds from the shared builder and posts under id 9110, replacing whatever notice is shown.
     * backupOrRestore true opens the backup page, false the restore page. Auto-cancel is set even
     * when ongoing is true.
     */
    private void showBnRNotification(String title, String content, boolean ongoing, boolean backupOrRestore) {
        Log.d(TAG, "showBnRNotification !! isBackup : " + backupOrRestore);
        Intent backjupIntent = new Intent("com.samsung.android.hostmanager.OPEN_BACKUP_RESTORE_PAGE_THROUGH_NOTI");
        if (backupOrRestore) {
            Log.d(TAG, "showBnRNotification !! Backup");
            backjupIntent.putExtra("isBackupOrRestore", "backup");
        } else {
            Log.d(TAG, "showBnRNotification !! Restore");
            backjupIntent.putExtra("isBackupOrRestore", "restore");
        }
        Log.d(TAG, "showBnRNotification !! getintent : " + backjupIntent.getStringExtra("isBackupOrRestore"));
        PendingIntent pIntentBnr = PendingIntent.getBroadcast(HMApplication.getAppContext(), 0, backjupIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT >= 26) {
            this.notificationBuilder.setChannelId("d.BNR_CHANNEL_ID");
        }
        this.notificationBuilder.setContentTitle(title).setContentText(content).setOngoing(ongoing).setAutoCancel(true).setSmallIcon(R.drawable.quickpanel_ic_gear01).setStyle(new Notification.BigTextStyle().bigText(content)).setOnlyAlertOnce(true);
        this.notificationBuilder.setContentIntent(pIntentBnr);
        Notification notification = this.notificationBuilder.build();
        this.notificationManager.notify(9110, notification);
    }

    /**
     * Besides the calls in this class, the receiver calls this when a
     * "setStatusOnGearConnectionChange" broadcast arrives.
     */
    public void setCurrentStatus(int currentStatus) {
        Log.d(TAG, "setCurrentStatus = " + currentStatus);
        this.currentStatus = currentStatus;
    }

    public int getCurrentStatus() {
        return this.currentStatus;
    }

    public void setErrorCodeBackup(int errorCode) {
        this.errorCodeBackup = errorCode;
    }

    public int getErrorCodeBackup() {
        return this.errorCodeBackup;
    }

    public void setErrorCodeRestore(int errorCode) {
        this.errorCodeRestore = errorCode;
    }

    public int getErrorCodeRestore() {
        return this.errorCodeRestore;
    }

    public void setautoBackupItems(JSONArray autoBackupItems) {
        this.autoBackupItems = autoBackupItems;
    }

    public JSONArray getautoBackupItems() {
        return this.autoBackupItems;
    }

    public void setBackupItems(JSONArray backupItems) {
        this.backupItems = backupItems;
    }

    /**
     * Holds whichever array the last backup reply carried, the "items" or the "data" field
     * depending on its msgId.
     */
    public JSONArray getBackupItems() {
        return this.backupItems;
    }

    public String getBackupData() {
        return this.backupData;
    }

    public void setBackupData(String backupData) {
        this.backupData = backupData;
    }

    public String getRestoreData() {
        return this.restoreData;
    }

    public void setRestoreData(String restoreData) {
        this.restoreData = restoreData;
    }

    public void setRestoreItems(JSONArray restoreItems) {
        this.restoreItems = restoreItems;
    }

    /**
     * Holds whichever array the last restore reply carried, the "items" or the "data" field
     * depending on its msgId.
     */
    public JSONArray getrestoreItems() {
        return this.restoreItems;
    }

    /**
     * Records the current network type first, so a later disconnect still knows whether Wi-Fi or
     * mobile data was lost, then registers a receiver for Wi-Fi, connectivity and watch-connection
     * status changes.
     */
    private void registerForConnectionChanges(Context context) {
        NetworkInfo currentNetwork = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        Log.d(TAG, "registerForConnectionChanges currentNetwork = " + currentNetwork);
        if (currentNetwork != null) {
            this.mobileDataType = currentNetwork.getTypeName();
        }
        this.connectionBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Log.d(SCloudBNRManagerThroughGear.TAG, " intent action : " + action);
                // This action lets other code set the status directly; a missing "status" extra
                // sets 0, the idle state.
                if (action.equalsIgnoreCase("setStatusOnGearConnectionChange")) {
                    int newStatus = intent.getIntExtra("status", 0);
                    Log.d(SCloudBNRManagerThroughGear.TAG, " intent status : " + newStatus);
                    SCloudBNRManagerThroughGear.this.setCurrentStatus(newStatus);
                } else {
                    NetworkInfo currentNetwork = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
                    Log.d(SCloudBNRManagerThroughGear.TAG, "currentNetwork = " + currentNetwork + " intent action : " + action);
                    // With no active network the old type is kept, which is what decides the Wi-Fi
                    // or mobile branches below.
                    if (currentNetwork != null) {
                        SCloudBNRManagerThroughGear.this.mobileDataType = currentNetwork.getTypeName();
                        Log.d(SCloudBNRManagerThroughGear.TAG, "type = " + currentNetwork.getTypeName());
                        Log.d(SCloudBNRManagerThroughGear.TAG, "status = " + currentNetwork.getDetailedState());
                    }
                    if (currentNetwork != null && currentNetwork.isConnected()) {
                        // Wi-Fi is back: a paused backup (13) or restore (15) has its pending
                        // cancel timer removed and is resumed; a held GM restore is resumed
                        // through a broadcast instead.
                        if (currentNetwork.getTypeName().equalsIgnoreCase("WIFI")) {
                            if (SCloudBNRManagerThroughGear.this.getCurrentStatus() == 13) {
                                if (SCloudBNRManagerThroughGear.this.connectionHandler != null) {
                                    SCloudBNRManagerThroughGear.this.connectionHandler.removeCallbacks(SCloudBNRManagerThroughGear.this.pauseTimer);
                                    SCloudBNRManagerThroughGear.this.connectionHandler = null;
                                }
                                SCloudBNRManagerThroughGear.this.sendBackupResumeToGear();
                            } else if (SCloudBNRManagerThroughGear.this.getCurrentStatus() == 15) {
                                if (SCloudBNRManagerThroughGear.this.connectionHandler != null) {
                                    SCloudBNRManagerThroughGear.this.connectionHandler.removeCallbacks(SCloudBNRManagerThroughGear.this.pauseTimer);
                                    SCloudBNRManagerThroughGear.this.connectionHandler = null;
                                }
                                SCloudBNRManagerThroughGear.this.sendRestoreResumeToGear();
                            } else if (SCloudBNRManagerThroughGear.this.WIFIPauseWhileGMRestore) {
                                Log.d(SCloudBNRManagerThroughGear.TAG, "WIFIPauseWhileGMRestore state !!");
                                Intent resumeIntent = new Intent();
                                resumeIntent.setAction("com.samsung.android.hostmanager.SYSTEM_SCLOUD_RESTORE_THROUGH_GEAR");
                                resumeIntent.putExtra("restore_status", "gmrestore_resume");
                                BroadcastHelper.sendBroadcast(SCloudBNRManagerThroughGear.this.localContext, resumeIntent);
                                // GMRestoreComplete 0 or 1 means the GM restore reported its
                                // result while held, so that result is broadcast right after the
                                // resume.
                                if (SCloudBNRManagerThroughGear.this.GMRestoreComplete == 0 || SCloudBNRManagerThroughGear.this.GMRestoreComplete == 1) {
                                    Intent completedIntent = new Intent();
                                    completedIntent.setAction("com.samsung.android.hostmanager.SYSTEM_SCLOUD_RESTORE_THROUGH_GEAR");
                                    completedIntent.putExtra("restore_status", "gmrestore_completed");
                                    completedIntent.putExtra("error_status", SCloudBNRManagerThroughGear.this.GMRestoreComplete);
                                    BroadcastHelper.sendBroadcast(SCloudBNRManagerThroughGear.this.localContext, completedIntent);
                                }
                                if (SCloudBNRManagerThroughGear.this.connectionHandler != null) {
                                    SCloudBNRManagerThroughGear.this.connectionHandler.removeCallbacks(SCloudBNRManagerThroughGear.this.pauseTimer);
                                    SCloudBNRManagerThroughGear.this.connectionHandler = null;
                                }
                                SCloudBNRManagerThroughGear.this.WIFIPauseWhileGMRestore = false;
                            }
                        }
                    } else if (action.equalsIgnoreCase("android.net.conn.CONNECTIVITY_CHANGE") && SCloudBNRManagerThroughGear.this.mobileDataType != null && SCloudBNRManagerThroughGear.this.mobileDataType.equalsIgnoreCase("WIFI")) {
                        // Wi-Fi lost: pause the running operation and cancel it if Wi-Fi does not return within a minute
                        if (SCloudBNRManagerThroughGear.this.msgId.equals("bnr_backup_start") || SCloudBNRManagerThroughGear.this.msgId.equals("bnr_backup_progress")) {
                            // sendBackupPauseToGear goes through sendJSONDataFromAppWithId with
                            // status 13, which sets currentStatus to 13 and msgId to
                            // bnr_backup_pause, so a second disconnect does not pause again. The
                            // timer cancels only if the status is still 13 a minute later; a Wi-Fi
                            // return removes it first.
                            SCloudBNRManagerThroughGear.this.sendBackupPauseToGear();
                            SCloudBNRManagerThroughGear.this.connectionHandler = new Handler();
                            SCloudBNRManagerThroughGear.this.connectionHandler.postDelayed(SCloudBNRManagerThroughGear.this.pauseTimer = new Runnable() {
                                @Override
                                public void run() {
                                    if (SCloudBNRManagerThroughGear.this.getCurrentStatus() == 13) {
                                        Log.d(SCloudBNRManagerThroughGear.TAG, "One minute over in bnr_backup_pause");
                                        Intent intent = new Intent();
                                        intent.setAction("com.samsung.android.hostmanager.SYSTEM_SCLOUD_BACKUP_THROUGH_GEAR");
                                        intent.putExtra("backup_status", "backup_cancelled");
                                        BroadcastHelper.sendBroadcast(SCloudBNRManagerThroughGear.this.localContext, intent);
                                        SCloudBNRManagerThroughGear.this.sendBackupCancelToGear();
                                    }
                                }
                            }, SCloudBNRManagerThroughGear.ONE_MINUTE);
                        } else if (SCloudBNRManagerThroughGear.this.msgId.equals("bnr_restore_start") || SCloudBNRManagerThroughGear.this.msgId.equals("bnr_restore_progress")) {
                            // Same pattern for restores: the pause sets status 15 and msgId
                            // bnr_restore_pause, and the timer cancels only if the status is still
                            // 15 after one minute.
                            SCloudBNRManagerThroughGear.this.sendRestorePauseToGear();
                            SCloudBNRManagerThroughGear.this.connectionHandler = new Handler();
                            SCloudBNRManagerThroughGear.this.connectionHandler.postDelayed(SCloudBNRManagerThroughGear.this.pauseTimer = new Runnable() {
                                @Override
                                public void run() {
                                    if (SCloudBNRManagerThroughGear.this.getCurrentStatus() == 15) {
                                        Log.d(SCloudBNRManagerThroughGear.TAG, "One minute over in bnr_restore_pause");
                                        Intent intent = new Intent();
                                        intent.setAction("com.samsung.android.hostmanager.SYSTEM_SCLOUD_RESTORE_THROUGH_GEAR");
                                        intent.putExtra("restore_status", "restore_cancelled");
                                        BroadcastHelper.sendBroadcast(SCloudBNRManagerThroughGear.this.localContext, intent);
                                        SCloudBNRManagerThroughGear.this.sendRestoreCancelToGear();
                                    }
                                }
                            }, SCloudBNRManagerThroughGear.ONE_MINUTE);
                        } else if (SCloudBNRManagerThroughGear.this.msgId.equals("bnr_gm_restore_start") && !SCloudBNRManagerThroughGear.this.WIFIPauseWhileGMRestore) {
                            Log.d(SCloudBNRManagerThroughGear.TAG, "bnr_gm_restore_start");
                            SCloudBNRManagerThroughGear.this.WIFIPauseWhileGMRestore = true;
                            Intent pauseIntent = new Intent();
                            pauseIntent.setAction("com.samsung.android.hostmanager.SYSTEM_SCLOUD_RESTORE_THROUGH_GEAR");
                            pauseIntent.putExtra("restore_status", "gmrestore_pause");
                            BroadcastHelper.sendBroadcast(SCloudBNRManagerThroughGear.this.localContext, pauseIntent);
                            SCloudBNRManagerThroughGear.this.connectionHandler = new Handler();
                            SCloudBNRManagerThroughGear.this.connectionHandler.postDelayed(SCloudBNRManagerThroughGear.this.pauseTimer = new Runnable() {
                                @Override
                                public void run() {
                                    Log.d(SCloudBNRManagerThroughGear.TAG, "One minute over in bnr_gm_restore_start");
                                    Intent intent = new Intent();
                                    intent.setAction("com.samsung.android.hostmanager.SYSTEM_SCLOUD_RESTORE_THROUGH_GEAR");
                                    intent.putExtra("restore_status", "gmrestore_cancelled");
                                    BroadcastHelper.sendBroadcast(SCloudBNRManagerThroughGear.this.localContext, intent);
                                    // Stops the restore in SCloudBNRManager with reason 2 before
                                    // clearing the flag and replacing the notification with the
                                    // Wi-Fi failure notice.
                                    SCloudBNRManager.getInstance().stopSCloudBNRManagerOperations(2, "WIFI Disconnected");
                                    SCloudBNRManagerThroughGear.this.WIFIPauseWhileGMRestore = false;
                                    if (SCloudBNRManagerThroughGear.this.notificationManager == null) {
                                        SCloudBNRManagerThroughGear.this.notificationManager = (NotificationManager) HMApplication.getAppContext().getSystemService("notification");
                                    }
                                    SCloudBNRManagerThroughGear.this.notificationManager.cancel(9110);
                                    String title = SCloudBNRManagerThroughGear.this.localContext.getResources().getString(R.string.status_couldnt_restore_data);
                                    String contentDesc = SCloudBNRManagerThroughGear.this.localContext.getResources().getString(R.string.not_connected_to_wifi_network);
                                    SCloudBNRManagerThroughGear.this.showBnRNotification(title, contentDesc, false, false);
                                    if (SCloudBNRManagerThroughGear.this.connectionHandler != null) {
                                        SCloudBNRManagerThroughGear.this.connectionHandler.removeCallbacks(SCloudBNRManagerThroughGear.this.pauseTimer);
                                        SCloudBNRManagerThroughGear.this.connectionHandler = null;
                                    }
                                }
                            }, SCloudBNRManagerThroughGear.ONE_MINUTE);
                        }
                    } else if (action.equalsIgnoreCase("android.net.conn.CONNECTIVITY_CHANGE") && SCloudBNRManagerThroughGear.this.mobileDataType != null && SCloudBNRManagerThroughGear.this.mobileDataType.equalsIgnoreCase("MOBILE")) {
                        // Losing mobile data cancels at once with no grace period; the cancel
                        // helpers set status 17 or 18, so the watch's cancel reply is reported as
                        // a Wi-Fi failure.
                        if (SCloudBNRManagerThroughGear.this.msgId.equals("bnr_backup_start") || SCloudBNRManagerThroughGear.this.msgId.equals("bnr_backup_progress")) {
                            Log.d(SCloudBNRManagerThroughGear.TAG, "Mobile data off so sending backup cancel!!");
                            Intent cancelIntent = new Intent();
                            cancelIntent.setAction("com.samsung.android.hostmanager.SYSTEM_SCLOUD_BACKUP_THROUGH_GEAR");
                            cancelIntent.putExtra("backup_status", "backup_cancelled");
                            BroadcastHelper.sendBroadcast(SCloudBNRManagerThroughGear.this.localContext, cancelIntent);
                            SCloudBNRManagerThroughGear.this.sendBackupCancelToGear();
                        } else if (SCloudBNRManagerThroughGear.this.msgId.equals("bnr_restore_start") || SCloudBNRManagerThroughGear.this.msgId.equals("bnr_restore_progress")) {
                            Log.d(SCloudBNRManagerThroughGear.TAG, "Mobile data off so sending restore cancel!!");
                            Intent cancelIntent = new Intent();
                            cancelIntent.setAction("com.samsung.android.hostmanager.SYSTEM_SCLOUD_RESTORE_THROUGH_GEAR");
                            cancelIntent.putExtra("restore_status", "restore_cancelled");
                            BroadcastHelper.sendBroadcast(SCloudBNRManagerThroughGear.this.localContext, cancelIntent);
                            SCloudBNRManagerThroughGear.this.sendRestoreCancelToGear();
                        }
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("setStatusOnGearConnectionChange");
        // From API 33, registering a receiver for these actions must say whether other apps may
        // send to it.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(this.connectionBroadcastReceiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this.connectionBroadcastReceiver, filter);
        }
    }

    /**
     * Each helper below builds {"msgId": "…"} and sends it through sendJSONDataFromAppWithId with
     * the matching status, so currentStatus and msgId change exactly as if the UI had asked;
     * backup messages use id 8001.
     */
    private void sendBackupPauseToGear() {
        Log.d(TAG, "sendBackupPauseToGear()");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgId", "bnr_backup_pause");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendJSONDataFromAppWithId(13, getDeviceId(), 8001, jsonObject.toString());
    }

    private void sendBackupResumeToGear() {
        Log.d(TAG, "sendBackupResumeToGear()");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgId", "bnr_backup_resume");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendJSONDataFromAppWithId(14, getDeviceId(), 8001, jsonObject.toString());
    }

    /**
     * Restore helpers use id 8003, which is routed the same way as 8001.
     */
    private void sendRestorePauseToGear() {
        Log.d(TAG, "sendRestorePauseToGear()");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgId", "bnr_restore_pause");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendJSONDataFromAppWithId(15, getDeviceId(), 8003, jsonObject.toString());
    }

    private void sendRestoreResumeToGear() {
        Log.d(TAG, "sendRestoreResumeToGear()");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgId", "bnr_restore_resume");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendJSONDataFromAppWithId(16, getDeviceId(), 8003, jsonObject.toString());
    }

    /**
     * Status 17 marks the cancel as started by a network loss, which the backup cancel reply
     * checks.
     */
    private void sendBackupCancelToGear() {
        Log.d(TAG, "sendBackupCancelToGear()");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgId", "bnr_backup_cancel");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendJSONDataFromAppWithId(17, getDeviceId(), 8001, jsonObject.toString());
    }

    /**
     * Status 18 marks the cancel as started by a network loss, which the restore cancel reply
     * checks.
     */
    private void sendRestoreCancelToGear() {
        Log.d(TAG, "sendRestoreCancelToGear()");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgId", "bnr_restore_cancel");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendJSONDataFromAppWithId(18, getDeviceId(), 8003, jsonObject.toString());
    }

    /**
     * Clears the shared notification, resets the status to idle and unregisters the receiver, so
     * network changes no longer pause or cancel anything; a pause timer already posted stays
     * posted.
     */
    public void handleGearDisconnectionForRestore() {
        if (this.notificationManager == null) {
            this.notificationManager = (NotificationManager) HMApplication.getAppContext().getSystemService("notification");
        }
        this.notificationManager.cancel(9110);
        setCurrentStatus(STATUS_NONE);
        if (this.connectionBroadcastReceiver != null) {
            HMApplication.getAppContext().unregisterReceiver(this.connectionBroadcastReceiver);
            this.connectionBroadcastReceiver = null;
        }
    }

    /**
     * Stores the GM restore result (0 success, 1 failure, 2 to 4 partial install failures). During
     * a CDR restore, 0 and 2 to 4 post the completion notice through status 24 and 1 posts a
     * failure title; other values change nothing. Otherwise, if a GM restore was started (21) or
     * stopped internally (19), the status resets, and 19 also removes the notice.
     */
    public void setGMRestoreComplete(int status) {
        Log.d(TAG, "setGMRestoreComplete() status : " + status + " getCurrentStatus : " + getCurrentStatus());
        this.GMRestoreComplete = status;
        if (this.isCDRinProgress) {
            this.isCDRinProgress = false;
            int restoreResult = this.GMRestoreComplete;
            if (restoreResult == 0 || restoreResult == 2 || restoreResult == 3 || restoreResult == 4) {
                handleInternalRequestJSON(24, "");
            } else if (restoreResult == 1) {
                Intent intent = new Intent();
                intent.setAction("com.samsung.android.hostmanager.OPEN_BACKUP_RESTORE_PAGE_THROUGH_NOTI");
                intent.putExtra("isBackupOrRestore", "restore");
                PendingIntent pIntentBnr = PendingIntent.getBroadcast(HMApplication.getAppContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                if (Build.VERSION.SDK_INT >= 26) {
                    this.notificationBuilder.setChannelId("d.BNR_CHANNEL_ID");
                }
                Notification notification = this.notificationBuilder.setContentTitle(this.localContext.getResources().getString(R.string.status_couldnt_restore_data)).setOngoing(false).setContentIntent(pIntentBnr).setSmallIcon(R.drawable.quickpanel_ic_gear01).setOnlyAlertOnce(true).build();
                this.notificationManager.notify(9110, notification);
                setCurrentStatus(STATUS_NONE);
            }
        } else if (getCurrentStatus() == 21 || getCurrentStatus() == 19) {
            Log.d(TAG, "setGMRestoreComplete() BNR_GM_RESTORE_CANCEL");
            if (this.currentStatus == 19) {
                Log.d(TAG, "removing noti BNR_GM_RESTORE_CANCEL");
                this.notificationManager.cancel(9110);
            }
            setCurrentStatus(STATUS_NONE);
        }
    }

    /**
     * Passes UI values in by code: 1001 the backup item list and 1002 the restore item list, both
     * replayed by statuses 1 and 6; 1003 a percentage string; 1004 the selected-items label shown
     * in notifications. Other codes do nothing.
     */
    public void setSelectedList(String selectedItems, int ongoingCase) {
        Log.d(TAG, "setSelectedList() ongoing_case : " + ongoingCase);
        if (ongoingCase == 1001) {
            this.backupItemList = selectedItems;
        } else if (ongoingCase == 1002) {
            this.restoreItemList = selectedItems;
        } else if (ongoingCase == 1003) {
            // For example "45" updates the restoring notice with 45; non-numeric text throws
            // NumberFormatException out of this method.
            this.restoreProgressFromPlugin = Integer.parseInt(selectedItems);
            showBnRNotification(String.format(this.localContext.getResources().getString(R.string.restoring_noti_progress), Integer.valueOf(this.restoreProgressFromPlugin)), this.selectedItemsString, true, false);
        } else if (ongoingCase == 1004) {
            this.selectedItemsString = selectedItems;
        }
    }

    /**
     * Asks the device manager of the given device to restore its notification manager; a
     * DeviceNotSupportedException is caught and logged.
     */
    private void restoreNotifications(String deviceID) {
        com.samsung.android.hostmanager.utils.Log.d(TAG, "restoring notifications...");
        try {
            WearableDeviceFactory.getInstance().getDeviceManager(deviceID).restoreNotificationManager();
        } catch (DeviceNotSupportedException e) {
            e.printStackTrace();
        }
    }
}
