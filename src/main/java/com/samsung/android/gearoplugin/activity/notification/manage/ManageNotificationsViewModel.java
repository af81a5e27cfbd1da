/*
 * Keeps the app list for the notification management screen in appListLiveData and rebuilds it
 * from the DataRepository singleton according to the current filter. registerDataObservers
 * subscribes for good to the repository's notify, all-apps, most-recent, most-frequent and
 * new-apps LiveData, and each relevant change calls loadAppList with the remembered filter.
 * loadAppList records the filter and hands off to one loader per filter, and each loader posts a
 * list that getAppList exposes. onCleared detaches every observer through stored removal
 * callbacks, and beforeData carries the last Allowed/Blocked result from one refresh to the next.
 */
package com.samsung.android.gearoplugin.activity.notification.manage;

import static com.samsung.android.gearoplugin.activity.notification.util.contsants.NotificationConstants.AppCategory.ALL_APPS;
import static com.samsung.android.gearoplugin.activity.notification.util.contsants.NotificationConstants.AppCategory.FIRST;
import static com.samsung.android.gearoplugin.activity.notification.util.contsants.NotificationConstants.AppCategory.SYNCING_WITH_WATCH;
import static com.samsung.android.gearoplugin.activity.notification.util.contsants.NotificationConstants.AppListFilter.Allowed;
import static com.samsung.android.gearoplugin.activity.notification.util.contsants.NotificationConstants.AppListFilter.Blocked;
import static com.samsung.android.gearoplugin.activity.notification.util.contsants.NotificationConstants.AppListFilter.MostFrequent;
import static com.samsung.android.gearoplugin.activity.notification.util.contsants.NotificationConstants.AppListFilter.MostRecent;
import static com.samsung.android.gearoplugin.activity.notification.util.contsants.NotificationConstants.AppListFilter.RecentlyInstalled;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.samsung.android.gearoplugin.activity.notification.repository.DataRepository;
import com.samsung.android.gearoplugin.activity.notification.util.contsants.NotificationConstants.AppListFilter;
import com.samsung.android.gearoplugin.activity.notification.util.structure.AppData;
import com.samsung.android.hostmanager.notification.util.NSLog;
import com.samsung.android.hostmanager.notification.util.Utils;
import com.samsung.android.hostmanager.sharedlib.notification.NotificationSharedUtil;

import java.util.ArrayList;

public class ManageNotificationsViewModel extends AndroidViewModel {
    private static final String TAG = "ManageNotificationsViewModel";
    /**
     * Starts as MostRecent and changes only inside loadAppList; the repository observers read it
     * to decide which list to rebuild.
     */
    private AppListFilter currentFilter = AppListFilter.MostRecent;

    private DataRepository dataRepository;
    private boolean isSearchMode = false;
    /**
     * Holds the list last returned by getEnabledOrBlockedAppList, so findApp can keep the same
     * apps in an Allowed/Blocked view across refreshes.
     */
    private ArrayList<AppData> beforeData = new ArrayList<>();

    private MutableLiveData<ArrayList<AppData>> appListLiveData;
    /**
     * Holds one callback per forever-observer added by observeUntilCleared, each undoing that
     * registration; onCleared runs and empties them.
     */
    private final ArrayList<Runnable> observerRemovals = new ArrayList<>();

    public ManageNotificationsViewModel(@NonNull Application application) {
        super(application);

        dataRepository = DataRepository.getInstance();
        appListLiveData = new MutableLiveData<>();
    }

    /**
     * Every all-apps change reloads the current filter, because the Allowed, Blocked and default
     * lists are all built from all-apps data. The per-filter sources reload only while their own
     * filter is active. Notify data triggers a reload only for the blocked-from-gear action
     * string.
     */
    void registerDataObservers() {
        observeUntilCleared(dataRepository.getNotifyData(), action -> {
            NSLog.i(TAG, "registerDataObservers::getNotifyData", action);
            if ("android.intent.action.GEAR_APP_BLOCKED_FROM_GEAR".equals(action)) {
                loadAppList(currentFilter);
            }
        });

        observeUntilCleared(dataRepository.getAllAppsData(false), appDataList -> loadAppList(currentFilter));

        observeUntilCleared(dataRepository.getMostRecentAppsData(false), appDataList -> {
            if (currentFilter == MostRecent) {
                loadAppList(MostRecent);
            }
        });

        observeUntilCleared(dataRepository.getMostFrequentAppsData(false), appDataList -> {
            if (currentFilter == MostFrequent) {
                loadAppList(MostFrequent);
            }
        });

        observeUntilCleared(dataRepository.getNewAppsData(false), appDataList -> {
            if (currentFilter == RecentlyInstalled) {
                loadAppList(RecentlyInstalled);
            }
        });
    }

    /**
     * observeForever has no lifecycle owner, so the matching removeObserver is recorded here to be
     * run from onCleared.
     */
    private <T> void observeUntilCleared(LiveData<T> liveData, Observer<? super T> observer) {
        liveData.observeForever(observer);
        observerRemovals.add(() -> liveData.removeObserver(observer));
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        for (Runnable removal : observerRemovals) {
            removal.run();
        }
        observerRemovals.clear();
    }

    MutableLiveData<ArrayList<AppData>> getAppList() {
        return appListLiveData;
    }

    /**
     * filterChanged is taken before currentFilter is overwritten and matters only on the
     * Allowed/Blocked path. For example, showing Allowed and then choosing Blocked gives true and
     * a fresh status-based list. A later repository update reloads Blocked with false, so the
     * previous membership is kept.
     */
    void loadAppList(AppListFilter filter) {
        boolean filterChanged = currentFilter != filter;
        currentFilter = filter;
        switch (currentFilter) {
            case MostRecent:
                loadRecentlyReceivedAppList();
                break;

            case MostFrequent:
                loadMostFrequentAppList();
                break;

            case RecentlyInstalled:
                loadRecentlyInstalledAppList();
                break;

            case Allowed:
            case Blocked:
                loadEnabledOrBlockedAppList(filterChanged);
                break;

            // Any filter without its own case, such as All, gets the combined list with a header
            // item.
            default:
                loadShowAllAppList();
                break;
        }
    }

    private void loadRecentlyReceivedAppList() {
        // postValue lets loaders run off the main thread; the posted list is the repository's
        // current value and can be null.
        appListLiveData.postValue(dataRepository.getMostRecentAppsData(false).getValue());
    }

    private void loadMostFrequentAppList() {
        appListLiveData.postValue(dataRepository.getMostFrequentAppsData(false).getValue());
    }

    private void loadRecentlyInstalledAppList() {
        appListLiveData.postValue(dataRepository.getNewAppsData(false).getValue());
    }

    private void loadEnabledOrBlockedAppList(boolean filterChanged) {
        appListLiveData.postValue(getEnabledOrBlockedAppList(filterChanged));
    }

    /**
     * Builds a header followed by the apps. With 3 apps and no watch app, the SYNCING_WITH_WATCH
     * header is added and then replaced by ALL_APPS at index 0, giving 4 items. A null or empty
     * list yields the single SYNCING_WITH_WATCH item.
     */
    private void loadShowAllAppList() {
        ArrayList<AppData> appList = new ArrayList<>();
        ArrayList<AppData> allApplist = getAllAppsData();
        NSLog.i(TAG, "loadShowAllAppList() - allAppList size " + (allApplist != null ? allApplist.size() : 0));

        final boolean isWatchAppFound = hasWatchApp(allApplist);

        if (isWatchAppFound) {
            // if isWatchAppFound true, show all apps button
            NSLog.i(TAG, "loadShowAllAppList() - Watch App found. All Apps button added.");
            appList.add(new AppData(ALL_APPS));
        } else {
            NSLog.i(TAG, "loadShowAllAppList() - No watch app found. Syncing with watch button added.");
            appList.add(new AppData(SYNCING_WITH_WATCH));
        }

        if (allApplist != null && allApplist.size() > 0) {
            AppData firstApp = allApplist.get(0);
            // Tags the first app object from the repository list in place before it is appended
            // after the header.
            firstApp.setAppCategory(FIRST);
            appList.set(0, new AppData(ALL_APPS));
            appList.addAll(allApplist);
        }

        appListLiveData.postValue(appList);
    }

    private boolean hasWatchApp(ArrayList<AppData> allApplist) {
        NSLog.d(TAG, "hasWatchApp() - allApplist size " + (allApplist != null ? allApplist.size() : 0));

        if (allApplist != null && allApplist.size() > 0) {
            for (AppData appData : allApplist) {
                if (appData.isWatchApp()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Compares packages with NotificationSharedUtil.isMatchedPackage against the previous
     * Allowed/Blocked result; it returns false when that result is empty.
     */
    private boolean findApp(String packageName) {
        if (beforeData.size() > 0) {
            for (AppData appData : beforeData) {
                if (NotificationSharedUtil.isMatchedPackage(appData.getPackageName(), packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * isTapped is loadAppList's filterChanged. When it is false and a previous result exists,
     * membership is carried over by package match, so an app stays listed after its status changes
     * until the filter is switched. Otherwise each app is classified afresh by its current status.
     */
    private ArrayList<AppData> getEnabledOrBlockedAppList(boolean isTapped) {
        ArrayList<AppData> filteredAppList = new ArrayList<>();
        boolean isEnabled = currentFilter == Allowed;
        ArrayList<AppData> allApplist = getAllAppsData();

        if (allApplist != null && allApplist.size() > 0) {
            if (!isTapped && beforeData.size() > 0) {
                for (AppData appData : allApplist) {
                    if (findApp(appData.getPackageName())) {
                        filteredAppList.add(appData);
                    }
                }
            } else {
                for (AppData appData : allApplist) {
                    // Apps flagged this way are sorted by their alert on/off value. The other apps
                    // go to Blocked when notifications are disabled in system settings, and are
                    // otherwise sorted by their mark.
                    if (appData.isNeedShowAppIsOnOffStatus()) {
                        // Status comes from the appIsOnOff alert setting
                        if (appData.getAlertSettings().isOnOff() == isEnabled) {
                            filteredAppList.add(appData);
                        }
                    } else {
                        Context context = getApplication();
                        boolean isAppNotificationEnabled = Utils.isNotificationEnabledFromSettings(context,
                                appData.getApp().getAppData());
                        if (!isAppNotificationEnabled) {
                            // For blocked app, add into list
                            if (currentFilter == Blocked) {
                                filteredAppList.add(appData);
                            }
                        } else {
                            // For the enabled app, get the mark status
                            if (appData.getMark() == isEnabled) {
                                filteredAppList.add(appData);
                            }
                        }
                    }
                }
            }
        }

        // Replaced on every call, even with an empty list, so when no all-apps data exists the
        // next call falls back to status-based filtering.
        beforeData.clear();
        beforeData.addAll(filteredAppList);

        return filteredAppList;
    }

    /**
     * Returns the repository's cached value, which may be null; any exception is logged and turned
     * into an empty list.
     */
    public ArrayList<AppData> getAllAppsData() {
        NSLog.d(TAG, "getAllAppsData() is called.");
        try {
            return dataRepository.getAllAppsData(false).getValue();
        } catch (Exception e) {
            NSLog.e(TAG, "getAllAppsData() - error " + e.getMessage());
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Turning search mode off rebuilds the list for the current filter; turning it on only records
     * the flag.
     */
    void setIsSearchMode(boolean isSearchMode) {
        this.isSearchMode = isSearchMode;
        if (!isSearchMode) {
            loadAppList(currentFilter);
        }
    }

    /**
     * Asks the repository to reload the original all-apps data; a resulting change to that
     * LiveData reaches loadAppList through the observer from registerDataObservers.
     */
    public void loadAllApps() {
        NSLog.i(TAG,"loadAllApps");
        dataRepository.sendMessageForLoadOriginalAllAppsData(false);
    }
}
