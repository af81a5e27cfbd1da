package com.samsung.android.gearoplugin.activity.notification.common.viewModel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.notification.repository.DataRepository;
import com.samsung.android.gearoplugin.activity.notification.util.NotificationUtil;
import com.samsung.android.gearoplugin.activity.notification.util.structure.AppData;
import com.samsung.android.gearoplugin.activity.setting.items.HintButtonInfo;
import com.samsung.android.gearoplugin.activity.setting.textinput.SAQuickMessageListActivity;
import com.samsung.android.hostmanager.aidl.NotificationSettings;

import java.util.ArrayList;

/**
 * The notification main screen's data: the watch's notification settings, its power saving state
 * and the first five apps installed lately and notifying lately, re-posted from DataRepository.
 */
public class NotificationCommonViewModel extends AndroidViewModel {
    private static final int MAX_APPS = 5;
    private final DataRepository dataRepository;
    private final MutableLiveData<NotificationSettings> settingsLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> powerSavingModeStatusLiveData = new MutableLiveData<>();
    private final MutableLiveData<ArrayList<AppData>> newAppsLiveData = new MutableLiveData<>();
    private final MutableLiveData<ArrayList<AppData>> recentReceivedAppsLiveData = new MutableLiveData<>();
    private boolean dataObserversRegistered = false;
    private boolean appListObserversRegistered = false;
    private final ArrayList<Runnable> observerRemovals = new ArrayList<>();

    public NotificationCommonViewModel(@NonNull Application application) {
        super(application);
        dataRepository = DataRepository.getInstance();
    }

    public void registerDataObservers() {
        if (dataObserversRegistered) {
            return;
        }
        dataObserversRegistered = true;
        observe(dataRepository.getSettingsData(false), settingsLiveData::postValue);
        observe(dataRepository.getPowerSavingModeStatusData(true),
                value -> powerSavingModeStatusLiveData.postValue(value != null ? value : false));
    }

    public void registerAppListDataObserver() {
        if (appListObserversRegistered) {
            return;
        }
        appListObserversRegistered = true;
        observe(dataRepository.getNewAppsData(false), value -> newAppsLiveData.postValue(firstApps(value)));
        observe(dataRepository.getMostRecentAppsData(false), value -> recentReceivedAppsLiveData.postValue(firstApps(value)));
    }

    private <T> void observe(LiveData<T> source, Observer<T> observer) {
        source.observeForever(observer);
        observerRemovals.add(() -> source.removeObserver(observer));
    }

    @Override
    protected void onCleared() {
        for (Runnable removal : observerRemovals) {
            removal.run();
        }
        observerRemovals.clear();
        super.onCleared();
    }

    private static ArrayList<AppData> firstApps(ArrayList<AppData> value) {
        ArrayList<AppData> apps = new ArrayList<>();
        if (value != null) {
            apps.addAll(value.subList(0, Math.min(MAX_APPS, value.size())));
        }
        return apps;
    }

    public LiveData<NotificationSettings> getSettingsData() {
        return settingsLiveData;
    }

    public LiveData<Boolean> getPowerSavingModeStatusData() {
        return powerSavingModeStatusLiveData;
    }

    public LiveData<ArrayList<AppData>> getNewAppsData() {
        return newAppsLiveData;
    }

    public LiveData<ArrayList<AppData>> getRecentReceivedAppsData() {
        return recentReceivedAppsLiveData;
    }

    public boolean getMainSettingValue() {
        return settingsLiveData.getValue() != null && settingsLiveData.getValue().isOn();
    }

    public int getNewAppsDataSize() {
        return newAppsLiveData.getValue() != null ? newAppsLiveData.getValue().size() : 0;
    }

    public int getRecentReceivedAppsDataSize() {
        return recentReceivedAppsLiveData.getValue() != null ? recentReceivedAppsLiveData.getValue().size() : 0;
    }

    public ArrayList<HintButtonInfo> getHints() {
        ArrayList<HintButtonInfo> hints = new ArrayList<>();
        hints.add(new HintButtonInfo(getApplication().getString(R.string.setting_manage_quick_responses),
                SAQuickMessageListActivity.class, intent -> intent.putExtra("quickMessageType", "text_template")));
        return hints;
    }

    public boolean isLockScreenDisabled() {
        return NotificationUtil.isLockScreenDisabled(getApplication());
    }
}
