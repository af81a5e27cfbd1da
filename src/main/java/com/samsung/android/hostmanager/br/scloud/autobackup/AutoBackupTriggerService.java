/*
 * Decides when to run an automatic cloud backup for the connected wearable and then starts it.
 * initService and disableService send start intents whose actions onStartCommand handles: the stop
 * action cancels the alarm, and the init action compares the stored backup time for the device
 * type with now, then either sets an alarm for the remaining wait or falls through to a check of
 * Wi-Fi, battery level and screen state. When all three hold, startAutoBackup runs the backup,
 * stores a time 24 hours ahead and sets the alarm. Otherwise a Receiver watches those conditions,
 * and HandleBroadcastsRunnaable rechecks them from stored flags. The alarm's action,
 * ACTION_WAITING_INTERVAL, skips the schedule check and goes straight to the condition check.
 */
package com.samsung.android.hostmanager.br.scloud.autobackup;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.br.scloud.SCloudBNRManager;
import com.samsung.android.hostmanager.br.scloud.SCloudBNRManagerThroughGear;
import com.samsung.android.hostmanager.br.scloud.util.LifetimeLog;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.service.ServiceHelper;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.Log;

import java.util.Date;

public class AutoBackupTriggerService extends Service {

    /**
     * Preferences file holding both the condition flags ("wifi", "power", "screen") and the next
     * backup time for each device type.
     */
    private static final String AUTO_BACKUP_SETTINGS = "auto_backup_settings";

    private static final String TAG =
            AutoBackupTriggerService.class.getSimpleName();

    /**
     * Milliseconds, so BACKUP_INTERVAL is 24 * 3,600,000 = 86,400,000 ms.
     */
    private static final long ONE_HOUR = 60 * 60 * 1000;
    /**
     * Returned by scheduledBackupTime when no time is stored for the device type, which makes the
     * init path check conditions at once.
     */
    private static final long NOT_SET = -1;
    private static final long BACKUP_INTERVAL = 24 * ONE_HOUR;

    /**
     * Non-null only while conditions are being watched; onStartCommand registers it only when
     * null, so repeated starts never register a second receiver, and onDestroy unregisters and
     * clears it.
     */
    Receiver mReceiver = null;

    public static final String ACTION_STOP_AUTO_UPDATE = "com.samsung.android.hostmanager.ACTION_STOP_AUTO_UPDATE";
    public static final String ACTION_INIT_AUTO_UPDATE = "com.samsung.android.hostmanager.ACTION_INIT_AUTO_UPDATE";
    public static final String ACTION_WAITING_INTERVAL = "com.samsung.android.hostmanager.ACTION_WAITING_INTERVAL";

    /**
     * Refreshed from the device feature on every start; startAutoBackup only logs it, and the
     * manager choice goes through bnrPhase.
     */
    private static boolean mSCloudBNRPHS2Supported = false;
    /**
     * Backup phase: the "support.scloudbackup.version" value when non-empty, forced to 2 when the
     * phase-2 feature is reported; 2 or more selects the manager that backs up through the
     * wearable.
     */
    private int bnrPhase = 0;

    /**
     * The init action makes onStartCommand schedule from the stored backup time.
     */
    public static void initService(Context context) {

        Intent serviceIntent = new Intent(context, AutoBackupTriggerService.class);
        serviceIntent.setAction(ACTION_INIT_AUTO_UPDATE);
        ServiceHelper.startService(context, serviceIntent);
    }

    /**
     * The stop action makes onStartCommand cancel the pending alarm and stop the service.
     */
    public static void disableService(Context context) {
        Intent serviceIntent = new Intent(context, AutoBackupTriggerService.class);
        serviceIntent.setAction(ACTION_STOP_AUTO_UPDATE);
        ServiceHelper.startService(context, serviceIntent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // There is nothing to act on without an intent, so the method returns before reading
        // device features.
        if (intent == null) {
            LifetimeLog.d(TAG, "onStartCommand intent == null; startId = " + startId);
            return START_STICKY_COMPATIBILITY;
        }

        String action = intent.getAction();
        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String value = StatusUtils.getReleasFeatureWearable(deviceId,
                "support.scloudbackup.version");
        if (!android.text.TextUtils.isEmpty(value)) {
            // A non-numeric value makes parseInt throw here.
            bnrPhase = Integer.parseInt(value);
        }
        mSCloudBNRPHS2Supported = StatusUtils.isSupportFeatureWearable(deviceId,
                "support.scloudbackup.phase2");
        // The phase-2 feature overrides the version, e.g. version "1" plus the feature gives 2.
        if (mSCloudBNRPHS2Supported) {
            bnrPhase = 2;
        }
        LifetimeLog.d(TAG, "onStartCommand " + action);

        if (ACTION_STOP_AUTO_UPDATE.equals(action)) {
            AutoBackupTimer.cancelTimer(HMApplication.getAppContext());
            stopSelf();
            return START_STICKY_COMPATIBILITY;
        } else if (ACTION_INIT_AUTO_UPDATE.equals(action)) {

            String deviceType = deviceType();

            long backupTime = scheduledBackupTime(HMApplication.getAppContext(), deviceType);
            long now = System.currentTimeMillis();

            Date date = new Date(backupTime);
            LifetimeLog.d(TAG, "Needs start on " + (backupTime == NOT_SET ? "NOT_SET" : date.toString()));

            // Clears any pending alarm first; if the stored time has already passed, none is set
            // again here and the condition check below decides.
            AutoBackupTimer.cancelTimer(HMApplication.getAppContext());

            // Backup time still ahead: wait for it; otherwise check the conditions now
            if (backupTime != NOT_SET && now < backupTime) {
                // Example: stored time 10:00 and now 07:00 give 10,800,000 ms, which setTimer adds
                // to the elapsed-realtime clock.
                long waitingLimit = backupTime - now;
                AutoBackupTimer
                        .setTimer(HMApplication.getAppContext(), ACTION_WAITING_INTERVAL, waitingLimit);

                stopSelf();
                return START_STICKY_COMPATIBILITY;
            }
        }

        // Reached from init when no time is stored or it has passed, from the alarm action, or
        // from any other action. The current states are saved so the broadcast path can start from
        // them.
        boolean wifi = isWifiConnected();
        boolean plugged = isPlugged();
        boolean screen = isScreenOff();

        SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(this).getSharedPreferences(
                AUTO_BACKUP_SETTINGS, MODE_PRIVATE);
        updatePreferences(pref, "wifi", wifi);
        updatePreferences(pref, "power", plugged);
        updatePreferences(pref, "screen", screen);

        Log.d(TAG, "wifi " + wifi + " plugged : " + plugged + " screen : " + screen);

        // screen is true when the screen is off, so the backup runs only while the device is idle
        // on Wi-Fi with enough battery.
        if (wifi && plugged && screen) {
            startForeground(0, null);

            startAutoBackup();
            stopSelf();
        } else {
            startForeground(0, null);

			/* register for screen info and wifi info */
            if (mReceiver == null) {
                Log.d(TAG, "Register broadcasts receiver");
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_SCREEN_ON);
                filter.addAction(Intent.ACTION_SCREEN_OFF);
                filter.addAction(Intent.ACTION_POWER_CONNECTED);
                filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
                filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);

                mReceiver = new Receiver();
                registerReceiver(mReceiver, filter);
            }
        }
        return START_STICKY_COMPATIBILITY;
    }

    private void startAutoBackup() {
        Log.d(TAG, "mSCloudBNRPHS2Supported : " + mSCloudBNRPHS2Supported);
        // Both branches store the next time and set the alarm only when the manager instance is
        // non-null; with a null instance no new alarm is set here.
        if (bnrPhase >= 2) {
            SCloudBNRManagerThroughGear sBNRManagerThroughGear = SCloudBNRManagerThroughGear
                    .getInstance();
            if (sBNRManagerThroughGear != null) {
                sBNRManagerThroughGear.doAutoBackup(HMApplication.getAppContext());
                // scheduleNextBackup stores the new time and returns the delay in ms, just under
                // 24 hours.
                long next_backup = scheduleNextBackup(HMApplication.getAppContext(), deviceType());

                LifetimeLog.d(TAG, "start autobackup waiting timer " + next_backup);
                AutoBackupTimer
                        .setTimer(
                                HMApplication.getAppContext(),
                                ACTION_WAITING_INTERVAL,
                                next_backup
                        );
            } else {
                Log.d(TAG, "SCloudBNRManagerThroughGear is NULL");
            }
        } else {
            SCloudBNRManager sBNRmanager = SCloudBNRManager.getInstance();
            if (sBNRmanager != null) {
                sBNRmanager.doBackup(HMApplication.getAppContext());
                long next_backup = scheduleNextBackup(HMApplication.getAppContext(), deviceType());

                LifetimeLog.d(TAG, "start autobackup waiting timer " + next_backup);
                AutoBackupTimer
                        .setTimer(
                                HMApplication.getAppContext(),
                                ACTION_WAITING_INTERVAL,
                                next_backup
                        );
            } else {
                Log.d(TAG, "SCloudBNRManager is NULL");
            }
        }
    }

    @Override
    public void onDestroy() {
        stopForeground(false);
        // The receiver is unregistered here because registerReceiver in onStartCommand ties it to
        // this service.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Each flag is written with its own apply(), so the flags are saved one by one.
     */
    private void updatePreferences(SharedPreferences pref, String field, boolean value) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(field, value);
        editor.apply();
    }

    private boolean isWifiConnected() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        Log.d(TAG, "isWifiConnected " + info.isConnected());
        return info.isConnected();
    }

    private boolean isPlugged() {
        Log.d(TAG, "isPlugged");
        // A null receiver returns the current sticky battery intent without registering anything.
        Intent batteryStatus = registerReceiver(null, new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED));
        int chargePlug = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        Log.d(TAG, "isPlugged chargePlug " + chargePlug);

        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        Log.d(TAG, "isPlugged batteryPercent : " + level);

        // The result depends only on the level: above 30 percent gives true, e.g. 31 gives true
        // and 30 gives false, and a missing level defaults to 0 and gives false. The plug state
        // read above is only logged.
        boolean pluggedValid = (level > 30) ? true : false;
        Log.d(TAG, "isPlugged " + pluggedValid);
        return pluggedValid;
    }

    private boolean isScreenOff() {
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);

        boolean on;
        // isScreenOn is used below API 21 and isInteractive from 21; the result is inverted so
        // that true means the screen is off.
        if (Build.VERSION.SDK_INT < 21) {
            on = pm.isScreenOn();
        } else {
            on = pm.isInteractive();
        }

        Log.d(TAG, "isScreenOff " + !on);
        return !on;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Stores now plus 24 hours under "<deviceType>_autobackup_time" and returns the delay measured
     * against a second clock read, e.g. 86,399,998 ms if 2 ms pass in between. The caller sets the
     * new alarm after this cancels the old one.
     */
    private long scheduleNextBackup(Context context, String deviceType) {
        long backupTime = System.currentTimeMillis() + BACKUP_INTERVAL;

        AutoBackupTimer.cancelTimer(context);

        SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(
                AUTO_BACKUP_SETTINGS, MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putLong(deviceType + "_autobackup_time", backupTime);

        Date date = new Date(backupTime);
        Log.d(TAG, "new backup on " + date.toString());
        editor.apply();
        return backupTime - System.currentTimeMillis();
    }

    /**
     * A null deviceType is concatenated as "null", so the key becomes "null_autobackup_time".
     */
    private long scheduledBackupTime(Context context, String deviceType) {
        SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(
                AUTO_BACKUP_SETTINGS, MODE_PRIVATE);
        return pref.getLong(deviceType + "_autobackup_time", NOT_SET);
    }

    /**
     * Returns null when no device id is connected. When the status lookup gives null or empty, it
     * falls back to "MODEL" from the "bnr_deviceinfo" preferences, which may itself be "".
     */
    private String deviceType() {

        String deviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        String type = null;
        if (deviceID != null && !deviceID.isEmpty()) {
            type = StatusUtils.getDeviceType(deviceID);
            if (type == null || type.isEmpty()) {
                SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(
                        HMApplication.getAppContext()).getSharedPreferences(
                        "bnr_deviceinfo", Context.MODE_PRIVATE);
                type = pref.getString("MODEL", "");
                Log.d(TAG, "AutoBackupTrigger - deviceType is NULL " + type);
            }
        }
        Log.d(TAG, "deviceType() " + type);
        return type;
    }

    /**
     * A Wi-Fi state change is passed on only for Wi-Fi type in the CONNECTED or DISCONNECTED
     * state, with that state; screen and power broadcasts are passed on with a null state.
     */
    public class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

                if ((networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
                        && (networkInfo.getState() == NetworkInfo.State.CONNECTED || networkInfo
                        .getState() == NetworkInfo.State.DISCONNECTED)) {
                    Thread thread = new Thread(new HandleBroadcastsRunnaable(context, intent,
                            networkInfo.getState()), "SCLOUD_GEARMAN");
                    // Calling run() executes the runnable inside onReceive, so the check finishes
                    // before onReceive returns.
                    thread.run();
                }
            } else {
                Thread thread = new Thread(new HandleBroadcastsRunnaable(context, intent, null),
                        "SCLOUD_GEARMAN");
                thread.run();
            }
        }
    }

    /**
     * Applies one broadcast to the stored flags and starts the backup once all three conditions
     * hold.
     */
    private class HandleBroadcastsRunnaable implements Runnable {

        private Context mContext = null;
        private Intent mIntent = null;
        private NetworkInfo.State mNetworkState = null;

        public HandleBroadcastsRunnaable(Context context, Intent intent, NetworkInfo.State networkState) {
            mContext = context;
            mIntent = intent;
            mNetworkState = networkState;
        }

        @Override
        public void run() {

            // Clears the fields, as after a normal run, so the object keeps no references.
            if (mContext == null || mIntent == null) {
                mContext = null;
                mIntent = null;
                mNetworkState = null;
                return;
            }

            SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(mContext)
                    .getSharedPreferences(AUTO_BACKUP_SETTINGS, MODE_PRIVATE);

            // Starts from flags saved by onStartCommand or by earlier broadcasts and overrides
            // only the one this broadcast changes. E.g. stored wifi true, power true, screen
            // false, then SCREEN_OFF gives all true and the backup starts.
            boolean wifi = pref.getBoolean("wifi", false);
            boolean plugged = pref.getBoolean("power", false);
            boolean screen = pref.getBoolean("screen", false);

            if (mIntent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {

                if (mNetworkState == NetworkInfo.State.CONNECTED) {
                    updatePreferences(pref, "wifi", true);
                    wifi = true;
                } else if (mNetworkState == NetworkInfo.State.DISCONNECTED) {
                    wifi = false;
                    updatePreferences(pref, "wifi", false);
                }

            } else if (mIntent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                screen = true;
                updatePreferences(pref, "screen", true);
            } else if (mIntent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                screen = false;
                updatePreferences(pref, "screen", false);
            } else if (mIntent.getAction().equals(Intent.ACTION_POWER_CONNECTED)) {
                // Connecting or disconnecting power re-reads the battery level, so connecting a
                // charger at 20 percent still stores false.
                plugged = isPlugged();
                updatePreferences(pref, "power", plugged);
            } else if (mIntent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED)) {
                plugged = isPlugged();
                updatePreferences(pref, "power", plugged);
            }

            Log.d(TAG, "wifi " + wifi + " power " + plugged + " screen " + screen);
            if (wifi && plugged && screen) {
                AutoBackupTriggerService.this.startAutoBackup();
                AutoBackupTriggerService.this.stopSelf();
            }

            // The fields are released after each run.
            mContext = null;
            mIntent = null;
            mNetworkState = null;
        }
    }
}
