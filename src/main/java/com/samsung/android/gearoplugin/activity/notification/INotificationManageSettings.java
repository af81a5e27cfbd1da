/*
 * Pairs a presenter and a view for the screen that lists notification apps of a device: the
 * presenter loads installed apps through NSHostManager for a device id and hands labelled lists to
 * the view. The view owns the adapter, the retrieve dialog and its Handler.
 */
package com.samsung.android.gearoplugin.activity.notification;

import android.content.Context;
import android.os.Handler;

import com.samsung.android.gearoplugin.BasePresenter;
import com.samsung.android.gearoplugin.BaseView;
import com.samsung.android.hostmanager.service.NSHostManager;
import com.samsung.android.hostmanager.aidl.NotificationApp;

import java.util.ArrayList;

public interface INotificationManageSettings {

    /**
     * Every loading method takes the NSHostManager and device id as arguments; prepareAppList
     * returns the built list, and updateAppsListWithLabel reports through its boolean whether the
     * labelled update went through.
     */
    public interface Presenter extends BasePresenter {
        public void prepare();
        public void loadInstalledAppTask(NSHostManager mHostManager, String deviceId);
        public ArrayList<NotificationApp> prepareAppList(NSHostManager mHostManager, String deviceId);
        public boolean updateAppsListWithLabel(final NSHostManager mHostManager, final String deviceId, ArrayList<NotificationApp> arrayHostApp);
        public void onDestroy();
    }

    /**
     * Besides list updates, the view exposes its Context and retrieve Handler so the presenter can
     * post results back to the UI.
     */
    public interface View extends BaseView<Presenter> {
        public void updateAdapterList(ArrayList<NotificationApp> list);
        public void localeUpdateTask();
        public void setNotiListViewVisible();
        public Handler getRetriveHandler();
        public void showRetrieveDialog();
        public void cancelRetrieveDialog();
        public Context getViewContext();
        public void updateAllNotiApps(boolean isGear);
        public void updateGearApp(String pkgName, boolean isGear);
        public void updateNotiAppById(int id, boolean modify);
    }
}
