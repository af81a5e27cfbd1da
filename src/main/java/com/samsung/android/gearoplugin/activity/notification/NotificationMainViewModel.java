/*
 * Mirrors one device's notification data from the shared `DataRepository` into this view model's
 * own `LiveData` fields, which the screen observes. Call `setDeviceId` before
 * `registerDataObservers`, because each repository getter receives the id at the moment it is
 * registered. App-list observing is chained: a true list-create status registers the all-apps
 * observer, and its first emission registers the new-apps and recent-apps observers. Those two cut
 * their lists to five entries. Every observer is attached through `observeForever`, which records
 * a remover, and `onCleared` runs all the removers.
 */
package com.samsung.android.gearoplugin.activity.notification;

import android.app.Application;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.notification.repository.DataRepository;
import com.samsung.android.gearoplugin.activity.notification.util.NotificationUtil;
import com.samsung.android.gearoplugin.activity.notification.util.structure.AppDataByCategory;
import com.samsung.android.gearoplugin.activity.setting.items.HintButtonInfo;
import com.samsung.android.gearoplugin.activity.setting.textinput.SAQuickMessageListActivity;
import com.samsung.android.hostmanager.aidl.NotificationSettings;

import java.util.ArrayList;

public class NotificationMainViewModel extends AndroidViewModel {
    private String deviceId;
    private DataRepository dataRepository;

    private MutableLiveData<Boolean> powerSavingModeStatusLiveData;
    private MutableLiveData<NotificationSettings> settingsLiveData;
    private MutableLiveData<ArrayList<AppDataByCategory>> newAppsLiveData;
    private MutableLiveData<ArrayList<AppDataByCategory>> recentReceivedAppLiveData;

    /**
     * Each entry detaches one observer from its source. Entries are added by `observeForever` and
     * run, then dropped, in `onCleared`.
     */
    private final ArrayList<Runnable> observerRemovers = new ArrayList<>();
    /**
     * Set once the all-apps observer exists, so repeated true list-create statuses do not attach
     * it again.
     */
    private boolean allAppsObserverRegistered;
    /**
     * Set on the first all-apps emission, so the new-apps and recent-apps observers are attached
     * only once however often that data changes.
     */
    private boolean appListObserversRegistered;

    public NotificationMainViewModel(@NonNull Application application) {
        super(application);
        dataRepository = DataRepository.getInstance();
        powerSavingModeStatusLiveData = new MutableLiveData<>();
        settingsLiveData = new MutableLiveData<>();
        newAppsLiveData = new MutableLiveData<>();
        recentReceivedAppLiveData = new MutableLiveData<>();
    }

    /**
     * Only observers registered after this call use the new id; observers already attached keep
     * the id they were registered with.
     */
    void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Call once per view model. Each call adds more forever-observers; they are removed when the
     * view model is cleared.
     */
    void registerDataObservers() {
        registerSettingsDataObserver();
        registerAppListDataObserver();
        registerPowerSavingModeStatusDataObserver();
    }

    private void registerSettingsDataObserver() {
        observeForever(dataRepository.getSettingsData(deviceId, false), (Observer<NotificationSettings>) value -> {
            settingsLiveData.postValue(value);
        });
    }

    private void registerAppListDataObserver() {
        // A null or false status is ignored. Every true status calls
        // `registerAllAppsDataObserver`, which returns at once after its first run.
        observeForever(dataRepository.getListCreateStatusData(deviceId, false), (Observer<Boolean>) value -> {
            if (value != null && value) {
                registerAllAppsDataObserver();
            }
        });
    }

    /**
     * The first emission of the all-apps data registers the new-apps and recent-apps observers;
     * later emissions do not register them again.
     */
    private void registerAllAppsDataObserver() {
        if (allAppsObserverRegistered) {
            return;
        }
        allAppsObserverRegistered = true;
        observeForever(dataRepository.getAllAppsData(deviceId, false), (Observer<ArrayList<AppDataByCategory>>) value -> {
            // The emitted value itself is not used; it only signals that the app lists can now be
            // observed.
            if (!appListObserversRegistered) {
                appListObserversRegistered = true;
                registerNewAppsDataObserver();
                registerMostRecentAppsDataObserver();
            }
        });
    }

    private void registerNewAppsDataObserver() {
        observeForever(dataRepository.getNewAppsData(deviceId, false), (Observer<ArrayList<AppDataByCategory>>) value -> loadNewAppsData(value));
    }

    private void registerMostRecentAppsDataObserver() {
        observeForever(dataRepository.getMostRecentAppsData(deviceId, false), (Observer<ArrayList<AppDataByCategory>>) value -> loadRecentReceivedAppsData(value));
    }

    private void registerPowerSavingModeStatusDataObserver() {
        observeForever(dataRepository.getPowerSavingModeStatusData(deviceId, true), (Observer<Boolean>) value -> {
            // A null status is published as false, so observers of `powerSavingModeStatusLiveData`
            // never receive null.
            boolean hasPowerSaving = value != null ? value : false;
            powerSavingModeStatusLiveData.postValue(hasPowerSaving);
        });
    }

    LiveData<NotificationSettings> getSettingsData() {
        return settingsLiveData;
    }

    MutableLiveData<ArrayList<AppDataByCategory>> getNewAppsData() {
        return newAppsLiveData;
    }

    LiveData<ArrayList<AppDataByCategory>> getRecentReceivedAppsData() {
        return recentReceivedAppLiveData;
    }

    LiveData<Boolean> getPowerSavingModeStatusData() {
        return powerSavingModeStatusLiveData;
    }

    /**
     * Keeps at most the first five entries, in source order, before reordering. For example, eight
     * entries become entries one to five, and a null or empty value posts an empty list.
     */
    private void loadNewAppsData(ArrayList<AppDataByCategory> value) {
        ArrayList<AppDataByCategory> responseList = new ArrayList<>();
        if (value != null && value.size() > 0) {
            for (AppDataByCategory appData : value) {
                responseList.add(appData);
                if (responseList.size() == 5) {
                    break;
                }
            }
        }
        // `postValue` delivers on the main thread later, so `getNewAppsDataSize` can still return
        // the previous size right after this call.
        newAppsLiveData.postValue(NotificationUtil.appDataReOrdering(responseList));
    }

    private void loadRecentReceivedAppsData(ArrayList<AppDataByCategory> value) {
        ArrayList<AppDataByCategory> responseList = new ArrayList<>();
        if (value != null && value.size() > 0) {
            for (AppDataByCategory appData : value) {
                responseList.add(appData);
                if (responseList.size() == 5) {
                    break;
                }
            }
        }
        recentReceivedAppLiveData.postValue(NotificationUtil.appDataReOrdering(responseList));
    }

    /**
     * Reads `isOn` from the last delivered settings; returns false before any settings have
     * arrived.
     */
    boolean getMasterSettingValue() {
        if (settingsLiveData != null && settingsLiveData.getValue() != null) {
            return settingsLiveData.getValue().isOn();
        }
        return false;
    }

    /**
     * Returns 0 until the first list has been delivered.
     */
    int getNewAppsDataSize() {
        if (newAppsLiveData.getValue() != null) {
            return newAppsLiveData.getValue().size();
        }
        return 0;
    }

    int getRecentReceivedAppsDataSize() {
        if (recentReceivedAppLiveData.getValue() != null) {
            return recentReceivedAppLiveData.getValue().size();
        }
        return 0;
    }

    /**
     * Builds a single hint that opens `SAQuickMessageListActivity` with the extra
     * "quickMessageType" set to "text_template".
     */
    ArrayList<HintButtonInfo> getHints() {
        ArrayList<HintButtonInfo> mHintButtonInfoList = new ArrayList<>();
        mHintButtonInfoList.add(new HintButtonInfo(
                getApplication().getString(R.string.setting_manage_quick_responses),
                SAQuickMessageListActivity.class,
                intent -> intent.putExtra("quickMessageType", "text_template")));

        return mHintButtonInfoList;
    }

    boolean isSupportMuteConnectedPhone() {
        // True on API level 24 (Android N) and above.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    boolean isLockScreenDisabled() {
        return NotificationUtil.isLockScreenDisabled(getApplication());
    }

    /**
     * The remover captures this exact source and observer pair, so `onCleared` detaches precisely
     * what was attached.
     */
    private <T> void observeForever(LiveData<T> source, Observer<T> observer) {
        source.observeForever(observer);
        observerRemovers.add(() -> source.removeObserver(observer));
    }

    @Override
    protected void onCleared() {
        for (Runnable remover : observerRemovers) {
            remover.run();
        }
        // Clearing the list after running it means a second `onCleared` call removes nothing
        // twice.
        observerRemovers.clear();
        super.onCleared();
    }
}
