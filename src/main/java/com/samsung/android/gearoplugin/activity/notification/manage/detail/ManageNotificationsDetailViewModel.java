/*
 * Tracks the notification alert details for one app, picked out by a package name. setPackageName
 * stores the name and attaches an observer with no lifecycle owner to the repository's full app
 * list. On each list emission, that observer looks for the first entry whose package matches and
 * posts it to appDataLiveData, which the screen observes. The setters pass user choices to the
 * repository singleton, most of them keyed by the stored name, so setPackageName must run first.
 * The list builders put one default entry in front of the host-provided sound or vibration names.
 */
package com.samsung.android.gearoplugin.activity.notification.manage.detail;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.notification.repository.DataRepository;
import com.samsung.android.gearoplugin.activity.notification.util.structure.AppData;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.aidl.SoundSetting;
import com.samsung.android.hostmanager.notification.util.NSLog;
import com.samsung.android.hostmanager.notification.util.PredefineAppUtil;
import com.samsung.android.hostmanager.sharedlib.notification.NotificationSharedUtil;

import java.util.ArrayList;

public class ManageNotificationsDetailViewModel extends AndroidViewModel {
    private static final String TAG = "ManageNotificationsDetailViewModel";
    private DataRepository dataRepository;
    private MutableLiveData<AppData> appDataLiveData;
    private String packageName;
    /**
     * Removes the current forever-observer when run; it is null before the first registration and
     * again after onCleared.
     */
    private Runnable removeDataObserver;

    public ManageNotificationsDetailViewModel(Application application) {
        super(application);

        this.dataRepository = DataRepository.getInstance();
        this.appDataLiveData = new MutableLiveData<>();
    }

    /**
     * Must be called before any setter that relies on packageName. Each call replaces the
     * previous forever-observer, so only one observer is active at a time.
     */
    void setPackageName(String packageName) {
        this.packageName = packageName;

        registerDataObservers();
    }

    private void registerDataObservers() {
        // observeForever has no lifecycle owner, so this observer is removed on the next call or
        // in onCleared.
        if (removeDataObserver != null) {
            removeDataObserver.run();
        }
        removeDataObserver = observeForever(dataRepository.getAllAppsData(false), appDataList -> {
            // A null list is skipped, so the last posted AppData stays in place.
            if (appDataList == null) return;

            for(AppData appData : appDataList) {
                NotificationApp app = appData.getApp().getAppData();

                // A virtual app is matched by its real package, and any other app by its own
                // package.
                String packageName = app.isVirtualApp() ? app.getRealPackageName() : app.getPackageName();
                if (NotificationSharedUtil.isMatchedPackage(packageName, this.packageName)) {
                    // postValue may be called from any thread. Values posted in quick succession
                    // can merge, so observers may see only the latest one.
                    appDataLiveData.postValue(appData);
                    // Only the first matching entry is posted for each emission.
                    break;
                }
            }
        });
    }

    /**
     * Keeps the LiveData and observer pair inside the returned Runnable, so one field is enough to
     * undo exactly this registration.
     */
    private <T> Runnable observeForever(LiveData<T> liveData, Observer<T> observer) {
        liveData.observeForever(observer);
        return () -> liveData.removeObserver(observer);
    }

    @Override
    protected void onCleared() {
        // Nulling the field after removal means a later call cannot remove the same observer
        // twice.
        if (removeDataObserver != null) {
            removeDataObserver.run();
            removeDataObserver = null;
        }
        super.onCleared();
    }

    MutableLiveData<AppData> getAppData() {
        return appDataLiveData;
    }

    void setNotificationStyleOnWatch(boolean is_on) {
        DataRepository.getInstance().setNotificationStyleOnWatch(packageName, is_on);
    }

    void setAppAlertStyle(int type) {
        DataRepository.getInstance().setAppAlertStyle(packageName, type);
    }

    /**
     * Unlike the nearby setters, this one uses the packageName argument rather than the stored
     * field.
     */
    void setAppAlertOnOff(String packageName, boolean is_sound_on) {
        DataRepository.getInstance().setAppAlertOnOff(packageName, is_sound_on, true);
    }

    void setAppAlertSound(int index) {
        DataRepository.getInstance().setAppAlertSound(packageName, index);
    }

    void setAppAlertVibration(int index) {
        DataRepository.getInstance().setAppAlertVibration(packageName, index);
    }

    void setAppMarked(AppData appData, boolean is_priority_on) {
        // Identifies the app by the NotificationApp inside the given AppData, not by the stored
        // package name.
        DataRepository.getInstance().setMarkedApp(appData.getApp().getAppData(), is_priority_on,true);
    }

    private ArrayList<String> getItemListFromHostManager(Context context, int id) {
        return HostManagerUtils.getListItem(context, id);
    }

    ArrayList<String> getSoundItemList(Context context, boolean showsDefaultItem) {
        ArrayList<String> items = new ArrayList<>();
        ArrayList<String> notificationSound = getItemListFromHostManager(context, 4);

        // When true, the first item is a plain default label. When false, the label is formatted
        // with the name of the current watch-wide sound.
        if (showsDefaultItem) {
            items.add(context.getString(R.string.alert_style_default_notification_sound));
        } else {
            int soundIndex = 0;
            try {
                // If the setting cannot be read or parsed, the index stays 0. For example, a
                // stored value of "2" puts notificationSound.get(2) into the label.
                soundIndex = Integer.parseInt(getSoundSettings().getNotificationSound());
            } catch (Exception e) {
                NSLog.e(TAG,"getSoundItemList", e.getMessage());
            }
            items.add(context.getString(R.string.alert_style_default_notification_sound_ps,
                    notificationSound.get(soundIndex)));
        }

        // The result holds one more item than the host list, so host item i sits at position i +
        // 1. For example, 5 sounds give 6 items.
        items.addAll(notificationSound);

        return items;
    }

    ArrayList<String> getVibrationItemList(Context context, boolean showsDefaultItem) {
        ArrayList<String> items = new ArrayList<>();
        ArrayList<String> notificationVibration = HostManagerUtils.getNotificationVibrationFromHostManager(context);

        if (showsDefaultItem) {
            items.add(context.getString(R.string.alert_style_default_notification_vibration));
        } else {
            int vibrationIndex = 0;
            try {
                // Same fallback as for sounds: any read or parse failure leaves the index at 0.
                vibrationIndex = Integer.parseInt(getSoundSettings().getNotificationVibration());
            } catch (Exception e) {
                NSLog.e(TAG,"getVibrationItemList", e.getMessage());
            }
            items.add(context.getString(R.string.alert_style_default_notification_vibration_ps,
                    notificationVibration.get(vibrationIndex)));
        }

        items.addAll(notificationVibration);

        return items;
    }

    boolean isSupportAlertSettings(String packageName) {
        // Both must hold: the repository reports a platform above Tizen 5.5, and the package is in
        // the predefined list of apps with alert settings.
        return dataRepository.isOverTizen5point5() && PredefineAppUtil.isSupportAlertSettingsApp(packageName);
    }

    private SoundSetting getSoundSettings() {
        return HostManagerInterface.getInstance().getSoundSetting();
    }

    boolean isSupportSpeaker(Context context) {
        // Checks the "speaker" feature on the currently selected device id.
        return Utilities.isSupportFeatureWearable(HostManagerUtils.getCurrentDeviceID(context), "speaker");
    }
}
