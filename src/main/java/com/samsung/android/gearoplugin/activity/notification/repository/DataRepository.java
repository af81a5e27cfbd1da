/*
 * A single shared repository that holds one device's notification settings, power-saving state and
 * app lists as LiveData, and fills them from the host manager. createRepository stores the device
 * and, when the id changes, runs init, which builds a handler, a fixed thread pool and an observer
 * on the all-apps list. Each time a non-empty all-apps list is posted, the observer rebuilds the
 * new, recent and frequent lists from it on the pool. Getters load lazily or on demand, setters
 * write to the host manager and then reload, and receiver callbacks refresh the matching LiveData.
 * onDestroyed tears all of this down, so the next createRepository starts from scratch.
 */
package com.samsung.android.gearoplugin.activity.notification.repository;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.samsung.android.hostmanager.service.NSHostManager;
import com.samsung.android.gearoplugin.activity.notification.util.NotificationUtil;
import com.samsung.android.gearoplugin.activity.notification.util.contsants.NotificationConstants;
import com.samsung.android.gearoplugin.activity.notification.util.logging.NSLog;
import com.samsung.android.gearoplugin.activity.notification.util.logging.NotificationLoggingUtils;
import com.samsung.android.gearoplugin.activity.notification.util.structure.App;
import com.samsung.android.gearoplugin.activity.notification.util.structure.AppData;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.service.Util.AsyncExecutor;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.AlertSettings;
import com.samsung.android.hostmanager.aidl.MostFrequentApp;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.aidl.NotificationHistory;
import com.samsung.android.hostmanager.aidl.NotificationSettings;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DataRepository implements DataRepositoryInterface {

    private static final String TAG = "DataRepository";
    private Context context;
    private String deviceId;
    private NSHostManager nSHostManagerInterface;
    private DataRepositoryReceiver receiver;
    /**
     * Carries the package name passed to onNotified. onDestroyed replaces this and every other
     * LiveData field with a fresh instance, so observers must fetch the LiveData again after
     * teardown.
     */
    private MutableLiveData<String> notifyLiveData = new MutableLiveData<>();

    private MutableLiveData<NotificationSettings> settingsData = new MutableLiveData<>();
    private MutableLiveData<Boolean> powerSavingModeStatusData = new MutableLiveData<>();

    /**
     * Source for the three derived lists: their loaders read its current value with getValue on
     * pool threads, so they see whatever was last dispatched, or null before the first load.
     */
    private MutableLiveData<ArrayList<AppData>> allAppsLiveData = new MutableLiveData<>();
    private MutableLiveData<ArrayList<AppData>> mostRecentAppsLiveData = new MutableLiveData<>();
    private MutableLiveData<ArrayList<AppData>> mostFrequentAppsLiveData = new MutableLiveData<>();
    private MutableLiveData<ArrayList<AppData>> newAppsLiveData = new MutableLiveData<>();

    /**
     * Created only in init, so every loader requires createRepository to have run first.
     */
    private ExecutorService executorService;
    private Observer<ArrayList<AppData>> allAppObserver;

    /**
     * Shared by every run of loadAllAppsData: reset to 0 by any non-empty load and capped at three
     * extra attempts.
     */
    private int loadAllAppsDataRetryCount = 0;
    /**
     * Created in init on the calling thread, so delayed reloads run on that thread's looper.
     */
    private Handler runnableHandler;
    private RunnableLoadAllAppsData runnableLoadAllAppsData;

    /**
     * Keeps the application context so the repository does not hold on to the caller's context.
     * The receiver is rebuilt on every call, but init runs only when the id differs, ignoring
     * case, from the stored one, with a null id counted as empty. For example, calling with "A"
     * and then "a" skips init the second time.
     */
    public void createRepository(final Context context, final String deviceId) {
        NSLog.i(TAG, "createRepository", ">>> Enter <<<");
        this.context = context.getApplicationContext();
        nSHostManagerInterface = NSHostManager.getInstance();
        receiver = new DataRepositoryReceiver(context, this);
        if (!NotificationUtil.emptyIfNull(this.deviceId).equalsIgnoreCase(deviceId)) {
            this.deviceId = deviceId;
            init();
        }
    }

    /**
     * Probes the cached instance with isExistNotificationManager and ignores the result. Only an
     * exception from the probe makes it log and fetch the instance again.
     */
    private NSHostManager getNsHostManager() {
        if (nSHostManagerInterface == null) {
            nSHostManagerInterface = NSHostManager.getInstance();
        }
        try {
            nSHostManagerInterface.isExistNotificationManager(deviceId);
        } catch (Exception e) {
            NSLog.e(TAG, "getNsHostManager", e.getMessage());
            nSHostManagerInterface = NSHostManager.getInstance();
        }
        return nSHostManagerInterface;
    }

    /**
     * True once a non-empty device id is stored; onDestroyed clears it to null.
     */
    public boolean isCreated() {
        return !TextUtils.isEmpty(deviceId);
    }

    private void init() {
        NSLog.i(TAG, "init", ">>> Enter <<<");
        runnableHandler = new Handler();
        runnableLoadAllAppsData = new RunnableLoadAllAppsData();
        // Core and maximum pool size are both twice the processor count, so 4 cores give 8 threads
        // that are never trimmed. The deque is unbounded, so extra tasks queue instead of being
        // rejected.
        int numOfCores = Runtime.getRuntime().availableProcessors();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            executorService = new ThreadPoolExecutor(numOfCores * 2, numOfCores * 2,
                    60L, TimeUnit.SECONDS,
                    new LinkedBlockingDeque<Runnable>());
            NSLog.i(TAG, "init", "initiate ExecutorService and numOfCores: " + numOfCores);
        }
        registerAllAppsObserver();
    }

    /**
     * The observer is registered with observeForever, which has no lifecycle owner, so onDestroyed
     * must remove it. An empty list does not rebuild the derived lists, which keep their previous
     * values. The first load starts only if the host manager reports the list as created for this
     * device.
     */
    private void registerAllAppsObserver() {
        allAppObserver = allAppsData -> {
            NSLog.v(TAG, "allAppsObserver::onChanged", "size: " + allAppsData.size());
            if (allAppsData.size() > 0) {
                loadNewAppsData();
                loadMostRecentAppsData();
                loadMostFrequentAppsData();
            }
        };
        allAppsLiveData.observeForever(allAppObserver);
        if (getNsHostManager().isListCreated(deviceId)) {
            AsyncExecutor.run(new AsyncExecutor.Task() {
                @Override
                public Object run() {
                    loadAllAppsData();
                    return null;
                }
            });
        }
    }

    public LiveData<String> getNotifyData() {
        return notifyLiveData;
    }

    /**
     * All list and settings getters follow one pattern. They load only when the host manager has
     * the list and either nothing is cached or isNew is set, and they return the LiveData at once.
     * Values arrive later through postValue. loadSettingsData itself runs on the calling thread.
     */
    public LiveData<NotificationSettings> getSettingsData(boolean isNew) {
        if (getNsHostManager().isListCreated(deviceId)
                && (settingsData.getValue() == null || isNew)) {
            loadSettingsData();
        }
        return settingsData;
    }

    /**
     * Unlike the other getters, this one does not check isListCreated.
     */
    public LiveData<Boolean> getPowerSavingModeStatusData(boolean isNew) {
        if (powerSavingModeStatusData.getValue() == null || isNew) {
            loadPowerSavingModeStatusData();
        }
        return powerSavingModeStatusData;
    }

    public LiveData<ArrayList<AppData>> getAllAppsData(boolean isNew) {
        if (getNsHostManager().isListCreated(deviceId)
                && (allAppsLiveData.getValue() == null || isNew)) {
            loadAllAppsData();
        }
        return allAppsLiveData;
    }

    public LiveData<ArrayList<AppData>> getMostRecentAppsData(boolean isNew) {
        if (getNsHostManager().isListCreated(deviceId)
                && (mostRecentAppsLiveData.getValue() == null || isNew)) {
            loadMostRecentAppsData();
        }
        return mostRecentAppsLiveData;
    }

    public LiveData<ArrayList<AppData>> getMostFrequentAppsData(boolean isNew) {
        if (getNsHostManager().isListCreated(deviceId)
                && (mostFrequentAppsLiveData.getValue() == null || isNew)) {
            loadMostFrequentAppsData();
        }
        return mostFrequentAppsLiveData;
    }

    public LiveData<ArrayList<AppData>> getNewAppsData(boolean isNew) {
        if (getNsHostManager().isListCreated(deviceId)
                && (newAppsLiveData.getValue() == null || isNew)) {
            loadNewAppsData();
        }
        return newAppsLiveData;
    }

    /**
     * A null result leaves the previously posted settings in place. postValue makes it callable
     * from any thread.
     */
    private void loadSettingsData() {
        NSLog.v(TAG, "loadSettingsData", ">>> Hit <<<");
        NotificationSettings settings = getNsHostManager().getNotificationSettings(deviceId);
        if (settings != null) {
            NSLog.v(TAG, "loadSettingsData", settings.toString());
            NotificationLoggingUtils.saveSALogForNotificationSettings(context, settings);
            settingsData.postValue(settings);
        } else {
            NSLog.e(TAG, "loadSettingsData", "settings is null");
        }
    }

    private void loadPowerSavingModeStatusData() {
        NSLog.v(TAG, "loadPowerSavingModeStatusData", ">>> Hit <<<");
        powerSavingModeStatusData.postValue(Utilities.isUltraPowerSavingMode(deviceId));
    }

    /**
     * Groups the raw apps: each app joins the first existing AppData that hasPackageGroupData
     * returns, and otherwise starts a new NORMAL entry. Alert settings are then attached by
     * package. If the list is null or empty, it queues another run, up to three times. Each
     * failing run still posts its empty list, which the observer ignores. With four empty results
     * in a row there are four runs, the counter stays at 3, and later empty loads do not retry
     * until a non-empty one resets it.
     */
    private void loadAllAppsData() {
        executorService.execute(() -> {
            NSLog.v(TAG, "loadAllAppsData", ">>> Hit <<<");
            ArrayList<AppData> allAppsData = new ArrayList<>();
            ArrayList<NotificationApp> originalAllAppsData = DataRepositoryUtil
                    .loadOriginalAllAppsData(context, deviceId, getNsHostManager());
            if (originalAllAppsData != null && originalAllAppsData.size() > 0) {
                loadAllAppsDataRetryCount = 0;
                for (NotificationApp notificationApp : originalAllAppsData) {
                    AppData appData = NotificationUtil
                            .hasPackageGroupData(allAppsData, notificationApp);
                    if (appData != null) {
                        appData.addApp(new App(notificationApp));
                    } else {
                        allAppsData.add(new AppData(NotificationConstants.AppCategory.NORMAL, new App(notificationApp)));
                    }
                }
                ArrayList<AlertSettings> alertSettings = getNsHostManager()
                        .getAllAppsAlertSettings(deviceId);
                DataRepositoryUtil.applyAlertSettings(allAppsData, alertSettings);
                NotificationLoggingUtils.saveSALogForAlertSettings(context, alertSettings);
            } else {
                // The app list may not be ready yet; try again a few times
                if (loadAllAppsDataRetryCount < 3) {
                    NSLog.d(TAG, "loadAllAppsData", "retryCount: " + loadAllAppsDataRetryCount);
                    loadAllAppsDataRetryCount += 1;
                    loadAllAppsData();
                }
            }
            NSLog.i(TAG, "loadAllAppsData", "size: " + allAppsData.size());
            allAppsLiveData.postValue(allAppsData);
        });
    }

    /**
     * Builds against whatever all-apps value is current. If none is loaded yet,
     * makeHistoryAppsData posts an empty list.
     */
    private void loadMostRecentAppsData() {
        executorService.execute(() -> {
            ArrayList<AppData> mostRecentAppsData = DataRepositoryUtil.makeHistoryAppsData(context,
                    allAppsLiveData.getValue(), (ArrayList<NotificationHistory>) getNsHostManager().getMostRecentApps(deviceId));
            NSLog.d(TAG, "loadMostRecentAppsData", "size: " + mostRecentAppsData.size());
            mostRecentAppsLiveData.postValue(mostRecentAppsData);
        });
    }

    /**
     * Same path as the recent list, but it uses recently installed histories. onHistoryUpdated
     * does not refresh this list; only the all-apps observer and getNewAppsData do.
     */
    private void loadNewAppsData() {
        executorService.execute(() -> {
            ArrayList<AppData> newAppsData = DataRepositoryUtil.makeHistoryAppsData(context,
                    allAppsLiveData.getValue(),
                    (ArrayList<NotificationHistory>) getNsHostManager().getRecentlyInstalledHistories(deviceId));
            NSLog.d(TAG, "loadNewAppsData", "size: " + newAppsData.size());
            newAppsLiveData.postValue(newAppsData);
        });
    }

    private void loadMostFrequentAppsData() {
        executorService.execute(() -> {
            ArrayList<AppData> mostFrequentAppsData = DataRepositoryUtil
                    .makeFrequentAppsData(allAppsLiveData.getValue(),
                            (ArrayList<MostFrequentApp>) getNsHostManager().getMostFrequentApps(deviceId));
            NSLog.d(TAG, "loadMostFrequentAppsData", "size: " + mostFrequentAppsData.size());
            mostFrequentAppsLiveData.postValue(mostFrequentAppsData);
        });
    }

    /**
     * Unlike the other toggles, it writes without comparing against the cached value and always
     * reloads the settings.
     */
    public void setSettingsIsOn(boolean isOn) {
        getNsHostManager().setNotificationOnOff(deviceId, isOn);
        NotificationUtil.setFlagAndAppRating(context, isOn);
        loadSettingsData();
    }

    /**
     * Acts only when settings are cached and the value actually changes, which avoids redundant
     * writes. Turning this off also turns off mute-connected-phone. The setters that follow share
     * this compare, write and reload pattern.
     */
    public void setShowOnlyWhileWearing(boolean isOn) {
        if (getCurrentSettings() != null
                && (getCurrentSettings().getShowOnlyWhileWearing() != isOn)) {
            getNsHostManager().setShowOnlyWhileWearing(deviceId, isOn);
            if (!isOn) {
                getNsHostManager().setMuteConnectedPhone(deviceId, false);
            }
            NotificationUtil.setFlagAndAppRating(context, isOn);
            loadSettingsData();
        }
    }

    public void setShowWhileUsingPhone(boolean isOn) {
        if (getCurrentSettings() != null
                && (getCurrentSettings().getShowWhileUsingPhone() != isOn)) {
            getNsHostManager().setShowWhileUsingPhone(deviceId, isOn);
            NotificationUtil.setFlagAndAppRating(context, isOn);
            loadSettingsData();
        }
    }

    public void setTurnOnForNewApps(boolean isOn) {
        if (getCurrentSettings() != null
                && (getCurrentSettings().getTurnOnForNewApps() != isOn)) {
            getNsHostManager().setTurnOnForNewApps(deviceId, isOn);
            NotificationUtil.setFlagAndAppRating(context, isOn);
            loadSettingsData();
        }
    }

    public void setMuteConnectedPhone(boolean isOn) {
        if (getCurrentSettings() != null
                && (getCurrentSettings().getMuteConnectedPhone() != isOn)) {
            getNsHostManager().setMuteConnectedPhone(deviceId, isOn);
            NotificationUtil.setFlagAndAppRating(context, isOn);
            loadSettingsData();
        }
    }

    public void setShowWithDetails(boolean isOn) {
        if (getCurrentSettings() != null
                && (getCurrentSettings().getShowWithDetails() != isOn)) {
            getNsHostManager().setShowWithDetails(deviceId, isOn);
            NotificationUtil.setFlagAndAppRating(context, isOn);
            loadSettingsData();
        }
    }

    public void setNotificationIndicator(boolean isOn) {
        if (getCurrentSettings() != null
                && (getCurrentSettings().getNotificationIndicator() != isOn)) {
            getNsHostManager().setNotificationIndicator(deviceId, isOn);
            NotificationUtil.setFlagAndAppRating(context, isOn);
            loadSettingsData();
        }
    }

    public void setTurnOnScreen(boolean isOn) {
        if (getCurrentSettings() != null
                && (getCurrentSettings().getTurnOnScreen() != isOn)) {
            getNsHostManager().setTurnOnScreen(deviceId, isOn);
            NotificationUtil.setFlagAndAppRating(context, isOn);
            loadSettingsData();
        }
    }

    public void setAutoOpenAppsOnPhone(boolean isOn) {
        if (getCurrentSettings() != null
                && (getCurrentSettings().getAutoOpenAppsOnPhone() != isOn)) {
            getNsHostManager().setAutoOpenAppsOnPhone(deviceId, isOn);
            NotificationUtil.setFlagAndAppRating(context, isOn);
            loadSettingsData();
        }
    }

    /**
     * Runs the write on AsyncTask's shared executor and does not reload the app list afterwards.
     */
    public void setNotificationMarkAll(boolean isOn) {
        AsyncTask.execute(() -> {
            getNsHostManager().setNotificationMarkAll(deviceId, isOn);
            NotificationLoggingUtils.saveSALogForAllAppsStatus(context, isOn);
            NotificationUtil.setFlagAndAppRating(context, isOn);
        });
    }

    /**
     * The host manager write runs in the background, but the local mark is changed and saved to
     * preferences right away. The caller's AppData therefore reflects the new mark before the
     * write finishes.
     */
    public void setAppMarkedFromDetail(AppData appData, final boolean isOn) {
        NotificationApp notificationApp = appData.getApp().getAppData();
        AsyncTask.execute(() -> {
            getNsHostManager().setMarkedApp(deviceId, notificationApp.getAppType(),
                    notificationApp.getAppId(), isOn, 1);
            NotificationUtil.setFlagAndAppRating(context, isOn);
        });
        appData.getApp().getAppData().setMark(isOn, 1);
        NSLog.i(TAG, "setAppMarkedFromDetail", "mark: " + appData.getApp().getAppData().getMark());
        NotificationUtil.saveAppDetailInPref(context, deviceId, appData);

    }

    /**
     * Once the background write finishes, it schedules an all-apps reload: at once when reload is
     * true, after 500 ms otherwise.
     */
    public void setMarkedApp(NotificationApp notificationApp, final boolean isOn, boolean reload) {
        AsyncTask.execute(() -> {
            getNsHostManager().setMarkedApp(deviceId, notificationApp.getAppType(),
                    notificationApp.getAppId(), isOn, 1);
            NotificationUtil.setFlagAndAppRating(context, isOn);
            sendMessageForLoadOriginalAllAppsData(reload);
        });
    }

    /**
     * Debounces reloads by cancelling any pending runnable before posting it again. Three changes
     * 100 ms apart therefore give one load 500 ms after the last. It does nothing before init or
     * after onDestroyed, when the handler is null.
     */
    public void sendMessageForLoadOriginalAllAppsData(boolean immediately) {
        if (runnableHandler != null) {
            runnableHandler.removeCallbacks(runnableLoadAllAppsData);
            runnableHandler.postDelayed(runnableLoadAllAppsData, immediately ? 0 : 500);
        }
    }

    /**
     * getValue returns the last value dispatched to observers; a value still pending from
     * postValue is not returned yet.
     */
    private NotificationSettings getCurrentSettings() {
        if (settingsData != null && settingsData.getValue() != null) {
            return settingsData.getValue();
        }
        return null;
    }

    /**
     * The per-app alert setters write through the host manager and then request a debounced
     * reload. Only setAppAlertOnOff lets the caller choose an immediate one.
     */
    public void setNotificationStyleOnWatch(String packageName, boolean isOn) {
        getNsHostManager().setNotificationStyleOnWatch(deviceId, packageName, isOn);
        sendMessageForLoadOriginalAllAppsData(false);
    }

    public void setAppAlertStyle(String packageName, int alertStyle) {
        getNsHostManager().setAppAlertStyle(deviceId, packageName, alertStyle);
        sendMessageForLoadOriginalAllAppsData(false);
    }

    public void setAppAlertOnOff(String packageName, boolean isOn, boolean reloadImmediately) {
        getNsHostManager().setAppAlertOnOff(deviceId, packageName, isOn);
        sendMessageForLoadOriginalAllAppsData(reloadImmediately);
    }

    public void setAppAlertSound(String packageName, int sound) {
        getNsHostManager().setAppAlertSound(deviceId, packageName, sound);
        sendMessageForLoadOriginalAllAppsData(false);
    }

    public void setAppAlertVibration(String packageName, int pattern) {
        getNsHostManager().setAppAlertVibration(deviceId, packageName, pattern);
        sendMessageForLoadOriginalAllAppsData(false);
    }

    @Override
    public void onAppListUpdated() {
        loadAllAppsData();
    }

    @Override
    public void onHistoryUpdated() {
        loadMostRecentAppsData();
        loadMostFrequentAppsData();
    }

    @Override
    public void onSettingsUpdated() {
        loadSettingsData();
    }

    @Override
    public void onPowerSavingModeUpdated(boolean enabled) {
        powerSavingModeStatusData.postValue(enabled);
    }

    @Override
    public void onNotified(final String packageName) {
        notifyLiveData.postValue(packageName);
    }

    /**
     * Parses the first two dot-separated parts of the OS version string as integers. A missing
     * token, a non-number or a null string leaves -1 and gives false. It returns true only when
     * the first part is at least 5 and the second is at least 5, so "5.5" gives true and "5.0"
     * gives false.
     */
    public boolean isOverTizen5point5() {
        int x = -1;
        int y = -1;

        String gearOSVersion = HostManagerUtils.getGearOSVersion(deviceId);
        try {
            StringTokenizer tokens = new StringTokenizer(gearOSVersion, ".");
            x = Integer.parseInt(tokens.nextToken());
            y = Integer.parseInt(tokens.nextToken());
        } catch (Error | Exception e) {
            NSLog.e(TAG, "isOverTizen5point5", e.getMessage());
        }

        if (x >= 5 && y >= 5) {
            return true;
        }
        return false;
    }

    /**
     * The observer is removed before allAppsLiveData is replaced, because it is attached to the
     * old instance. shutdown lets queued loads finish but accepts no new ones until init builds a
     * new pool. Clearing deviceId means the next createRepository always runs init again.
     */
    @Override
    public void onDestroyed() {
        NSLog.i(TAG, "onDestroyed", ">>> Enter <<<");
        allAppsLiveData.removeObserver(allAppObserver);
        allAppObserver = null;
        if (receiver != null) {
            receiver.unregisterReceiver();
            receiver = null;
        }
        executorService.shutdown();

        notifyLiveData = new MutableLiveData<>();
        settingsData = new MutableLiveData<>();
        powerSavingModeStatusData = new MutableLiveData<>();

        allAppsLiveData = new MutableLiveData<>();
        mostRecentAppsLiveData = new MutableLiveData<>();
        mostFrequentAppsLiveData = new MutableLiveData<>();
        newAppsLiveData = new MutableLiveData<>();

        context = null;
        deviceId = null;
        nSHostManagerInterface = null;
        if (runnableHandler != null) {
            runnableHandler.removeCallbacks(runnableLoadAllAppsData);
        }
        runnableHandler = null;
    }

    /**
     * Reloads through getInstance rather than through the enclosing instance.
     */
    class RunnableLoadAllAppsData implements Runnable {

        RunnableLoadAllAppsData() {
        }

        @Override
        public void run() {
            DataRepository.getInstance().loadAllAppsData();
        }
    }

    /**
     * The holder class is initialized on the first call, and the JVM's class initialization makes
     * that creation thread-safe.
     */
    public static DataRepository getInstance() {
        return LazyHolder.INSTANCE;
    }

    private static class LazyHolder {
        private static final DataRepository INSTANCE = new DataRepository();
    }
}
