/*
 * Boots the watch plugin app separately in each of its processes. onCreate first registers
 * notification channels and gives non-main processes their own WebView data directory. If the
 * package is disabled it kills its own process; otherwise it installs crash, push and analytics
 * hooks. It then picks an init path from the process name: the ":plugin" process gets a light
 * init, and the main process gets the full module start-up. A background thread started at class
 * load backs runOnSecThread. The static context set in onCreate feeds getAppContext and
 * getTuhmPackageName.
 */
package com.samsung.android.gearoplugin;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import com.samsung.accessory.goproviders.GoProviderApplication;
import com.samsung.accessory.saproviders.SAProvidersApp;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FeatureUtil;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.sec.android.fotaprovider.FotaProviderApplication;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.channel.ChannelHelper;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.service.NSHostManager;
import com.samsung.android.hostmanager.service.ServiceHelper;
import com.samsung.android.hostmanager.sharedlib.log.LongLifeLogger;
import com.samsung.android.sdk.smp.SmpActivityLifecycleCallbacks;
import com.samsung.android.sdk.smp.SmpConstants;
import com.samsung.android.sdk.smp.SmpException;
import com.samsung.android.sdk.smp.SmpFeature;
import com.samsung.context.sdk.samsunganalytics.Configuration;
import com.samsung.context.sdk.samsunganalytics.SamsungAnalytics;
import com.sec.android.diagmonagent.log.provider.DiagMonSDK;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HostManagerApplication extends Application {
    private static final String TAG = HostManagerApplication.class.getSimpleName();

    /**
     * Set by setInstance only in the main and ":plugin" processes; in any other process it stays
     * null, so getAppContext returns null and getTuhmPackageName falls back to the prefix.
     */
    private static Context instance;
    /**
     * Filled by the first successful launcher lookup in getTuhmPackageName and never cleared, so
     * later calls return the cached name without querying again.
     */
    private static String mTuhmPackageName;
    /**
     * Assigned on the background thread itself, in onLooperPrepared, so it can still be null
     * shortly after class load; every helper below checks for null first.
     */
    private static Handler mSecHandler;
    /**
     * Used both as a substring to match launcher packages and as the fallback return value of
     * getTuhmPackageName.
     */
    private static final String TUHM_PACKAGE_NAME_PREFIX = "com.samsung.android.app.watchmanager";
    // app id of this plug-in at the push marketing service (SMP)
    private static final String SMP_APP_ID = "YOUR_SMP_APP_ID";

    /**
     * Polling limit in milliseconds for permissionCheckTimer; with the 1000 ms cycle, checks fall
     * at 0, 1000, … 50000 ms, so at most 51 checks.
     */
    public static final int PERMISSION_CHECK_TIMER_MAX = 50000;
    public static final int PERMISSION_CHECK_TIMER_CYCLE = 1000;

    static {
        // Runs once per process when the class is loaded, so the background thread exists before
        // onCreate and serves every caller of runOnSecThread.
        HandlerThread callbackHandlerThread = new HandlerThread("HostManagerApplication") {
            @Override
            protected void onLooperPrepared() {
                // onLooperPrepared runs on the new thread before its loop starts, so the handler
                // exists only once that thread has started.
                mSecHandler = new Handler(getLooper());
            }
        };
        callbackHandlerThread.start();
    }

    /**
     * Posts a new runnable job on the Secondary Thread.
     *
     * @param runnable {@link Runnable} to run on the thread
     * @return returns if the posted runnable is successfully added to the message queue
     *
     */
    public static boolean runOnSecThread(Runnable runnable){
        // Returns false while the handler is not yet created, so the runnable is dropped rather
        // than queued; callers must check the result.
        if(mSecHandler != null) {
            return mSecHandler.post(runnable);
        }
        return false;
    }

    /**
     * Posts a new runnable job on the Secondary Thread with a time delay.
     *
     * @param runnable {@link Runnable} to run on the thread
     * @param delayMillis The delay (in milliseconds) to wait before processing the runnable.
     * @return returns true if the Runnable was successfully placed in to the
     *         message queue.
     */
    public static boolean runOnSecThread(Runnable runnable, long delayMillis){
        // The delay counts from the moment of posting; as above, false means the job was never
        // scheduled.
        if(mSecHandler != null) {
            return mSecHandler.postDelayed(runnable, delayMillis);
        }
        return false;
    }

    /**
     * Remove a runnable which is registered on the Secondary Thread.
     *
     * @param runnable {@link Runnable} to remove
     */
    public static void removeFromSecHandler(Runnable runnable) {
        // Removes every pending post of this exact runnable instance; it does nothing before the
        // handler exists.
        if (mSecHandler != null) {
            mSecHandler.removeCallbacks(runnable);
        }
    }

    public static void setInstance(Context context) {
        instance = context;
    }

    /**
     * Shared start-up for both app processes. On Android O and later the service start is
     * delegated to ServiceHelper first, then both host managers are initialised with the same
     * context.
     */
    public static void init(final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ServiceHelper.startServiceAfterNotiPermission(context);
        }
        ICHostManager.getInstance().init(context);

        NSHostManager.getInstance().init(context);

        // Removes channel ids that are no longer used; none of these strings equals an id passed
        // to createNotificationChannel, so the channels registered in onCreate are left in place.
        ChannelHelper.deleteNotificationChannel(context, "com.samsung.android.hostmanager.channelid.a.GENERAL_NOTIFICATION_CHANNEL_ID");
        ChannelHelper.deleteNotificationChannel(context, "com.samsung.android.hostmanager.channelid.b.SOFTWARE_UPDATES_CHANNEL_ID");
        ChannelHelper.deleteNotificationChannel(context, "com.samsung.android.hostmanager.channelid.e.DEVICE_CONNECTED_CHANNEL_ID");
        ChannelHelper.deleteNotificationChannel(context, "com.samsung.android.hostmanager.channelid.c.CONTENT_TRANSFERRED_CHANNEL_ID");
        ChannelHelper.deleteNotificationChannel(context, "com.samsung.android.hostmanager.channelid.d.BNR_CHANNEL_ID");
        ChannelHelper.deleteNotificationChannel(context, "com.samsung.android.hostmanager.channelid.f.NOTIFCATION_DELAYS_CHANNEL_ID");
        ChannelHelper.deleteNotificationChannel(context, "SAService");
        ChannelHelper.deleteNotificationChannel(context, "com.samsung.android.hostmanager.channelid.g.RUNTIME_PERMISSION_CHANNEL_ID");
        ChannelHelper.deleteNotificationChannel(context, "f.NOTIFCATION_DELAYS_CHANNEL_ID");
        ChannelHelper.deleteNotificationChannel(context, "g.IMPORTANT_NOTICES");
        ChannelHelper.deleteNotificationChannel(context, "q.SYNC_DO_NOT_DISTURB");
    }

    @Override
    protected void attachBaseContext(Context base) {
        Log.i(TAG, "attachBaseContext starts");
        // MultiDex.install needs the base context attached by super, and it must run before any
        // class from a secondary dex file is loaded.
        super.attachBaseContext(base);
        MultiDex.install(this);
        Log.i(TAG, "attachBaseContext ends");
    }

    /**
     * Returns null until onCreate has called setInstance in this process.
     */
    public static Context getAppContext() {
        return instance;
    }

    /**
     * get tUHM package name
     * @return tUHM package name
     */
    public static String getTuhmPackageName() {
        // already init
        if (mTuhmPackageName != null && !mTuhmPackageName.isEmpty()) {
            return mTuhmPackageName;
        }

        // On a cache miss, lists every activity answering MAIN with the LAUNCHER category and
        // takes the first whose package name contains the prefix anywhere in it, not only at the
        // start.
        if (instance != null) {
            PackageManager packageManager = instance.getPackageManager();

            if (packageManager != null) {
                Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                List<ResolveInfo> packages = packageManager.queryIntentActivities(mainIntent, 0);
                if (packages != null) {
                    for (ResolveInfo resolveInfo : packages) {
                        // An entry missing activity or application info throws here; the catch
                        // logs it and the scan moves on to the next entry.
                        try {
                            String packageName = resolveInfo.activityInfo.applicationInfo.packageName;

                            if (packageName.contains(TUHM_PACKAGE_NAME_PREFIX)) {
                                Log.i(TAG, "getTuhmPackageName() set tUHM package name : " + packageName);

                                mTuhmPackageName = packageName;
                                return packageName;
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        // Reached when there is no context, no package manager or no match; nothing is cached, so
        // the next call scans again.
        Log.i(TAG, "getTuhmPackageName() unexpected case ... it will return default package name");

        // fall back to the default package name
        return TUHM_PACKAGE_NAME_PREFIX;
    }

    public void initSmp() {
        Log.i(TAG, "initSmp");
        // Only these two exceptions are caught and logged; the lifecycle callbacks are registered
        // whether or not init succeeded.
        try {
            SmpFeature.init(this, SMP_APP_ID, SmpConstants.PushModeForHkAndMo.FCM_PRIMARY_MODE);
        } catch (SmpException.NullArgumentException | SmpException.IllegalStateException e) {
            Log.e(TAG, "initSmp : " + e.getMessage());
        }
        registerActivityLifecycleCallbacks(new SmpActivityLifecycleCallbacks());
    }
    
    private void initSALogging() {
        Log.i(TAG, "initSALogging() starts...");
        SamsungAnalytics.setConfiguration(this, new Configuration()
                .setTrackingId("YOUR_TRACKING_ID")
                .setVersion("2.8.1")
                .enableAutoDeviceId());

        DiagMonSDK.setDefaultConfiguration(this, "YOUR_DIAGMON_APP_ID");
        DiagMonSDK.enableUncaughtExceptionLogging(this);
    }

    @Override
    public void onCreate() {
        Log.i(TAG, "GearOPlugin::G1G2swtich::IU:: HMApplication is onCreate()");
        super.onCreate();
        // Channel creation and the WebView suffix run before the enabled check, so they happen in
        // every process, even one about to be killed.
        createNotificationChannel(this);

        // Must run before any WebView is created in this process, because the data directory
        // suffix cannot be set once WebView is in use.
        setWebViewDataDirectorySuffix();

        if (!HostManagerUtils.isApplicationEnabled(this, getPackageName())) {
            Log.i(TAG, "GearOPlugin::G1G2swtich::IU:: package is disabled state.");
            // Killing the process ends start-up here; the return only matters if the kill has not
            // yet taken effect.
            android.os.Process.killProcess(android.os.Process.myPid());
            return;
        } else {
            Log.i(TAG, "GearOPlugin::G1G2swtich::IU:: package is Enabled state.");
            // Common set-up for every process of an enabled package: feature flags, bug report,
            // crash handler, push and analytics, in this order.
            FeatureUtil.init(this);

            HMApplication.initBugReport(this);
            initExceptionHandler();
            initSmp();
            initSALogging();
            // If the pid is not found the name is null, both flags below are false and no
            // process-specific init runs.
            String processName = getAppName(this, android.os.Process.myPid());
            Log.i(TAG, "processName = " + processName);

            // For package name p, the process "p:plugin" sets isHMUI and the process "p" sets
            // isHM; any other name, such as "p:other", gets only the common set-up above.
            boolean isHMUI = (this.getPackageName() + ":plugin").equals(processName);
            boolean isHM = this.getPackageName().equals(processName);
            Log.i(TAG, "isHMUI = " + isHMUI);
            Log.i(TAG, "isHM = " + isHM);

            if (isHMUI) {
                Log.i(TAG, "G1G2swtich::IU:: HMApplication is onCreate() plugin process   QUITE");
                setInstance(this);
                init(this);
            } else if (isHM) {
                Log.i(TAG, "G1G2swtich::IU:: HMApplication is onCreate() process   QUITE");
                LongLifeLogger.initLongLifeLog("GearG", "com.samsung.android.geargplugin");
                // Must precede permissionCheckTimer, which reads the context through
                // getAppContext.
                setInstance(this);

                // On Android N and later, devices without file-based encryption block onCreate for
                // up to 50 seconds, waiting for the user to unlock before the modules start.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                        !FileEncryptionUtils.isFBEDevice(getAppContext())){
                    permissionCheckTimer(getAppContext());
                }

                // Modules start only after the unlock wait, in this fixed order.
                init(this);
                HMApplication.init(this);
                GoProviderApplication.init(this);
                SAProvidersApp.init(this);
                FotaProviderApplication.init(this);
            }
        }
    }

    /**
     * Polls on the calling thread whether the user is unlocked. curr_time holds the due time of
     * the next check and moves 1000 ms per check; the loop ends on unlock or once curr_time passes
     * end_time. If the user never unlocks, count reaches 51 after about 50 seconds and the method
     * returns anyway.
     */
    private void permissionCheckTimer(Context context) {
        long curr_time = System.currentTimeMillis();
        long start_time = curr_time;
        long end_time = start_time + PERMISSION_CHECK_TIMER_MAX;

        int count = 0;
        Log.i(TAG, "permissionCheckTimer - START");
        while (curr_time <= end_time) {
            // Spins re-reading the clock until the scheduled check time is reached; there is no
            // sleep between spins.
            if( curr_time > System.currentTimeMillis()){
                // wait until the next check cycle is due
                continue;
            }

            if (FileEncryptionUtils.isUserUnlocked(context)) {
                Log.i(TAG, "permissionCheckTimer - UNLOCK");
                break;
            } else {
                count++;
                Log.i(TAG, "permissionCheckTimer - count : " + count);
            }
            curr_time += PERMISSION_CHECK_TIMER_CYCLE;
        }
        Log.i(TAG, "permissionCheckTimer - STOP");
    }

    /**
     * Does nothing below Android O. Otherwise it builds ten channels, each with a localised name,
     * an id and an importance, and registers them together.
     */
    public static void createNotificationChannel(Context testContext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ArrayList<NotificationChannel> notificationChannelList = new ArrayList<>();

            NotificationChannel channel = ChannelHelper.createChannel(testContext.getString(R.string.notification_channel_general_notifications),
                    "a.GENERAL_NOTIFICATION_CHANNEL_ID", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannelList.add(channel);

            channel = ChannelHelper.createChannel(testContext.getString(R.string.notification_channel_software_updates),
                    "b.SOFTWARE_UPDATES_CHANNEL_ID", NotificationManager.IMPORTANCE_LOW);
            notificationChannelList.add(channel);

            channel = ChannelHelper.createChannel(testContext.getString(R.string.notification_channel_content_transferred),
                    "c.CONTENT_TRANSFERRED_CHANNEL_ID", NotificationManager.IMPORTANCE_MIN);
            notificationChannelList.add(channel);

            channel = ChannelHelper.createChannel(testContext.getString(R.string.notification_channel_backup_and_restore),
                    "d.BNR_CHANNEL_ID", NotificationManager.IMPORTANCE_LOW);
            notificationChannelList.add(channel);

            channel = ChannelHelper.createChannel(testContext.getString(R.string.notification_channel_device_disconnected),
                    "e.DEVICE_DISCONNECTED_CHANNEL_ID", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannelList.add(channel);

            channel = ChannelHelper.createChannel(testContext.getString(R.string.marketing_information_text),
                    "ppmt_marketing_cid", NotificationManager.IMPORTANCE_LOW);
            notificationChannelList.add(channel);

            channel = ChannelHelper.createChannel(testContext.getString(R.string.sync_do_not_disturb_title),
                    "h.SYNC_DO_NOT_DISTURB", NotificationManager.IMPORTANCE_LOW);
            notificationChannelList.add(channel);

            channel = ChannelHelper.createChannel(testContext.getString(R.string.notification_channel_other_notifications),
                    "r.OTHER_NOTIFICATIONS", NotificationManager.IMPORTANCE_LOW);
            notificationChannelList.add(channel);

            // the weather refresh services' foreground notifications
            notificationChannelList.add(ChannelHelper.createChannel(testContext.getString(R.string.weather_notification_refresh),
                    "weather.notification.refresh", NotificationManager.IMPORTANCE_MIN));
            notificationChannelList.add(ChannelHelper.createChannel(testContext.getString(R.string.weather_notification_auto_refresh),
                    "weather.notification.autoRefresh", NotificationManager.IMPORTANCE_MIN));

            // All ten channels are passed in one batch call.
            ChannelHelper.createChannels(testContext, notificationChannelList);
        }
    }

    @Override
    public void onTerminate() {
        // Android does not call onTerminate on production devices, so this provider shutdown runs
        // only in emulated processes.
        SAProvidersApp.terminate(this);
        FotaProviderApplication.terminate(this);
        super.onTerminate();
    }


    /**
     * Finds the process name for pid by a linear scan of the running processes. It returns null
     * when the list is null or no entry matches; an exception from one entry skips that entry.
     */
    private String getAppName(Context context, int pid) {
        ActivityManager manager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List runningAppList = manager.getRunningAppProcesses();
        Iterator iter = runningAppList == null ? null : runningAppList.iterator();

        while (iter != null && iter.hasNext()) {
            ActivityManager.RunningAppProcessInfo appInfo = (ActivityManager.RunningAppProcessInfo) iter.next();

            try {
                if (appInfo.pid == pid) {
                    return appInfo.processName;
                }
            } catch (Exception e) {
            }
        }

        return null;
    }

    private void initExceptionHandler() {
        Log.i(TAG, "Init AppRate ExceptionHandler");
        // Wraps the current default handler so ExceptionHandler receives it along with this
        // application.
        final Thread.UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();

        // The instanceof check keeps the handler from being wrapped twice if it is already
        // installed in this process.
        if (!(oldHandler instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(oldHandler, this));
        }
    }

    private void setWebViewDataDirectorySuffix() {
        try {
            // On Android P and later, each process whose name differs from the package name
            // (ignoring case) gets its own name as the suffix; for example, the ":plugin" process
            // uses "package:plugin". Any exception, including one caused by a null name, is logged
            // and start-up continues.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                String processName = getAppName(this, android.os.Process.myPid());
                if (!(this.getPackageName().equalsIgnoreCase(processName))) {
                    Log.i(TAG,"setWebViewDataDirectorySuffix-set " + processName);
                    WebView.setDataDirectorySuffix(processName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "setWebViewDataDirectorySuffix-" + e.getMessage());
        }
    }
}
