/*
 * Connects the notification app settings view to the host manager by turning host-manager
 * broadcasts into view updates and by running two background tasks whose results reach the view on
 * the UI thread. prepare registers the receiver on the view's context, so it must run before
 * broadcasts can arrive, and onDestroy unregisters it. One task polls until the host manager has
 * built the device's app list, then posts message 1 to the view's retrieve handler. The other
 * relabels a copy of the shown list from the host manager and passes it, sorted, to the view.
 */
package com.samsung.android.gearoplugin.activity.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.samsung.android.hostmanager.service.NSHostManager;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.NotificationApp;

import java.util.ArrayList;
import java.util.Collections;

public class NotificationManagePresenter implements INotificationManageSettings.Presenter {
    private static final String TAG = NotificationManagePresenter.class.getSimpleName();
    private INotificationManageSettings.View mView;
    private Context mContext;

    /**
     * Registers itself with the view at once, so the view can call back into this presenter from
     * the moment it is built.
     */
    NotificationManagePresenter(INotificationManageSettings.View view, Context context) {
        mView = view;
        mView.setPresenter(this);
        mContext = context;
    }

    @Override
    public void start() {

    }

    @Override
    public void onDestroy() {
        try {
            // Context.unregisterReceiver throws IllegalArgumentException for a receiver it does
            // not hold, for example when prepare never ran; catching it lets destroy finish.
            if (mListUpdateReceiver != null) {
                mContext.unregisterReceiver(mListUpdateReceiver);
            }
        } catch (IllegalArgumentException ie) {
            Log.d(TAG, "Receiver not registered");
            ie.printStackTrace();
        }
    }

    /**
     * Registers the receiver; without this call the view gets no list, locale or blocked-app
     * updates.
     */
    public void prepare() {
        registerUpdateReceiver();
        IntentFilter intentDisconnect = new IntentFilter();
        intentDisconnect.addAction("com.samsung.android.app.watchmanager.widget.SAPDISCONNECT");
    }

    public boolean updateAppsListWithLabel(NSHostManager nSHostManagerInterface, String deviceId,
                                           ArrayList<NotificationApp> adapterList) {
        // The task runs without the calling thread waiting for it and hands the relabelled list to
        // the view when done; true means it was started.
        new LocaleUpdateTask(nSHostManagerInterface, deviceId, adapterList).execute();
        return true;

    }

    /**
     * Returns at once; the retrieve dialog stays up until the device's list exists, and then
     * message 1 goes to the view's retrieve handler.
     */
    public void loadInstalledAppTask(NSHostManager nSHostManagerInterface, String deviceId) {
        new LoadingInstalledAppsTask(nSHostManagerInterface, deviceId).execute();
    }

    /**
     * Returns the list only when the host manager exists and has already built it for deviceId;
     * otherwise it returns null and starts the polling task instead.
     */
    public ArrayList<NotificationApp> prepareAppList(NSHostManager iNSHostManager, String deviceId) {
        ArrayList<NotificationApp> notificationList = null;

        // The count passed to getNotificationList: 15, or 14 when the current device's connected
        // type is 2.
        int lists = 15;
        if (iNSHostManager != null && iNSHostManager.isListCreated(deviceId)) {
            Log.d(TAG, "iNSHostManager List created true");

            mView.setNotiListViewVisible();

            if (HostManagerUtils.getConnectedType(HostManagerUtils.getCurrentDeviceID(mContext)) == 2) {
                lists--;
            }

            iNSHostManager.prepareAppList(deviceId, false);
            notificationList = (ArrayList<NotificationApp>) iNSHostManager.getNotificationList(deviceId, lists, true);
        } else {
            new LoadingInstalledAppsTask(iNSHostManager, deviceId).execute();
        }
        return notificationList;
    }

    private BroadcastReceiver mListUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Switching on a null String throws NullPointerException, so a null action is dropped
            // before the switch.
            if (null == action) {
                Log.e(TAG, "Action is null");
                return;
            }
            switch (action) {
                case "android.intent.hostmanager.action.NOTIFICATION_LIST_UPDATE":
                    Log.d(TAG, "mListUpdateReceiver ACTION_NOTIFICATION_LIST_UPDATE");
                    notificationListUpdate(intent);
                    break;
                case "android.intent.watchmanager.gearnotification_locale_update_finished":
                    Log.d(TAG, "mListUpdateReceiver ACTION_GEARNOTIFICATION_LOCALE_UPDATE_FINISHED");
                    notificationLocaleUpdate();
                    break;
                case "android.intent.action.GEAR_APP_BLOCKED_FROM_GEAR":
                    Log.d(TAG, "mListUpdateReceiver ACTION_GEAR_APP_BLOCKED_FROM_GEAR");
                    gearAppBlockedFromGear(intent);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shows the retrieve dialog on the UI thread, waits for the list on a background thread, then
     * closes the dialog and asks the view to refresh.
     */
    private class LoadingInstalledAppsTask extends AsyncTask<Void, Void, Boolean> {
        NSHostManager nSHostManagerInterface;
        String deviceId;

        LoadingInstalledAppsTask(NSHostManager nSHostManagerInterface, String deviceId) {
            this.nSHostManagerInterface = nSHostManagerInterface;
            this.deviceId = deviceId;
        }

        @Override
        protected void onPreExecute() {
            mView.showRetrieveDialog();
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Log.d(TAG, "[prog] doInBackground start.....");
            Thread.currentThread().setName("AST:RetrievingTask");
            // Checks every 500 ms with no timeout, so if the list is never created the task and
            // its dialog remain until the thread is interrupted, which returns false.
            while (true) {
                try {
                    Thread.sleep(500);
                    if (nSHostManagerInterface.isListCreated(deviceId)) {
                        break;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return false;
                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            // The result is not read: the dialog is closed and message 1 is sent whether polling
            // ended by success or by interruption.
            mView.cancelRetrieveDialog();
            if (mView.getRetriveHandler() != null) {
                Log.d(TAG, "[prog] send MSG_LIST_REFRESH");
                Message m = Message.obtain(mView.getRetriveHandler(), 1);
                mView.getRetriveHandler().sendMessage(m);
            }
        }
    }

    /**
     * Relabels its own copy of the list on a background thread, then hands that copy to the view
     * on the UI thread.
     */
    private class LocaleUpdateTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            Log.d(TAG, "[loc] AsyncTask Begins................");

            Thread.currentThread().setName("AST:LocaleUpdateTask");
            // Fetched with 8 and true, not with the count that prepareAppList uses.
            ArrayList<NotificationApp> gearAppList = (ArrayList<NotificationApp>) nSHostManagerInterface
                    .getNotificationList(deviceId, 8, true);

            // Logging only; the list is not changed here.
            for (int i = 0; i < gearAppList.size(); i++) {
                Log.d(TAG, "[loc] " + gearAppList.get(i).getLabel() + " : "
                        + gearAppList.get(i).getGearIconImageFileName());
            }

            // Entries are changed in place; the sorted copy is what is passed to the view.
            for (int i = 0; i < adapterList.size(); i++) {
                // Matches by package name. The first match supplies the label and ends the inner
                // search, and entries with no match keep their label. For example, adapter entries
                // a and b checked against a host list holding only b relabel just b.
                for (int j = 0; j < gearAppList.size(); j++) {
                    if (adapterList.get(i).getPackageName().equals(gearAppList.get(j).getPackageName())) {
                        adapterList.get(i).setLabel(gearAppList.get(j).getLabel());
                        break;
                    }
                }
            }

            // Puts default apps first and then orders by label ignoring case, using
            // NotificationUtil.defaultAppComparator.
            Collections.sort(adapterList, com.samsung.android.gearoplugin.activity.notification.NotificationUtil.defaultAppComparator);
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            Log.d(TAG, "[loc] onPostExecute()");
            // adapterList is null only when the task was built with a null list.
            if (adapterList == null) {
                Log.d(TAG, "onPostExecute : adapterList is null.");
                return;
            }

            mView.updateAdapterList(adapterList);
        }

        NSHostManager nSHostManagerInterface;
        String deviceId;
        ArrayList<NotificationApp> adapterList;

        LocaleUpdateTask(NSHostManager nSHostManagerInterface, String deviceId, ArrayList<NotificationApp> adapterList) {
            this.nSHostManagerInterface = nSHostManagerInterface;
            this.deviceId = deviceId;
            // A copy, so the list the view is showing is not sorted while it draws.
            this.adapterList = adapterList == null ? null : new ArrayList<>(adapterList);
        }

    }

    /**
     * Handles three cases. With a package extra, the view gets updateGearApp with true. With
     * extras but no package, the app is updated by APPID and ISMARKED. With no extras at all,
     * message 0 with arg1 104 goes to the retrieve handler.
     */
    private void notificationListUpdate(Intent intent) {
        Bundle b = intent.getExtras();

        if (b != null) {
            // Missing extras fall back to appId -1 and isMarked false, which are passed on
            // unchanged.
            int appId = b.getInt("APPID", -1);
            boolean isMarked = b.getBoolean("ISMARKED", false);
            String gearPackage = b.getString("package");
            String iconImage = b.getString("iconImage");

            if (gearPackage != null) {
                Log.d(TAG, "Gear App added - " + gearPackage + " with " + iconImage);
                mView.updateGearApp(gearPackage, true);
            } else {
                Log.d(TAG, "List update - appId : " + appId + " / isMarked : " + isMarked);
                mView.updateNotiAppById(appId, isMarked);
            }
        } else if (mView.getRetriveHandler() != null) {
            Message m = Message.obtain(mView.getRetriveHandler(), 0);
            m.arg1 = 104;
            mView.getRetriveHandler().sendMessage(m);
        }

    }

    private void notificationLocaleUpdate() {
        mView.localeUpdateTask();
        Log.d(TAG, "Locale update finish");
        mView.setNotiListViewVisible();
    }

    /**
     * If the package extra is absent, null is passed to the view.
     */
    private void gearAppBlockedFromGear(Intent intent) {
        String gearPackage = intent.getStringExtra("package");
        Log.d(TAG, "Gear app blocked from gear - " + gearPackage);
        mView.updateGearApp(gearPackage, false);
    }

    /**
     * Each registration made here must be matched by one unregister, which onDestroy performs.
     */
    private void registerUpdateReceiver() {
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("android.intent.hostmanager.action.NOTIFICATION_LIST_UPDATE");
        iFilter.addAction("android.intent.watchmanager.gearnotification_locale_update_finished");
        iFilter.addAction("android.intent.action.GEAR_APP_BLOCKED_FROM_GEAR");
        iFilter.addAction("android.intent.action.GEAR_APP_UNBLOCKED_FROM_GEAR");
        mView.getViewContext().registerReceiver(mListUpdateReceiver, iFilter);
    }
}
