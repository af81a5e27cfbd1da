/*
 * Opens a store page for the connected watch, then stops itself for each start request. The
 * boolean extra "openUpdatePage" selects the update page and defaults to the main page. On Samsung
 * devices, the update page is reached by binding to the gear service and asking it to show the
 * update list for the current watch; the main page is handled by constructing GalaxyApps. On other
 * devices, a MobileWebStoreConfig is built and handed to MobileWebStoreUtils, with target "myApps"
 * set only for the update page.
 */
package com.samsung.android.gearoplugin.pm.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.samsung.android.gearoplugin.activity.GearServiceConnectionManager;
import com.samsung.android.gearoplugin.pm.GalaxyApps;
import com.samsung.android.gearoplugin.pm.webstore.MobileWebStoreConfig;
import com.samsung.android.gearoplugin.pm.webstore.MobileWebStoreUtils;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

public class OpenUpdatePageService extends Service {
    static final String TAG = OpenUpdatePageService.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Binding is not offered; the service is only reached through startService, so a bind always
     * gets a null binder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand, intent [" + intent + "]");
        if (intent != null) {
            // A missing extra reads as false, so a plain start intent opens the main page rather
            // than the update list.
            boolean isUpdatePageFlag = intent.getBooleanExtra("openUpdatePage", false);
            Log.d(TAG, "openUpdatePage:" + isUpdatePageFlag);

            if (SharedCommonUtils.isSamsungDevice()) {
                if (isUpdatePageFlag) {
                    Log.d(TAG, "Samsung device. Opening the update page ");
                    openSamsungUpdatePage();
                } else {
                    Log.d(TAG, "Samsung Device. Opening Main Page");
                    GalaxyApps galaxyApps = new GalaxyApps(getApplicationContext(), 5);
                }
            } else {
                // Without the flag no target is set, so the config keeps the target it was
                // constructed with.
                MobileWebStoreConfig config = new MobileWebStoreConfig(getApplicationContext());
                if (isUpdatePageFlag) {
                    Log.d(TAG, "Non Samsung Deivce. Opening the webStore Update page");
                    config.setTarget("myApps");
                }
                MobileWebStoreUtils.openWebStoreForNonSamsung(getApplicationContext(), config);
            }
        }
        // stopSelf(startId) stops the service only if no newer start has arrived since this one.
        // START_NOT_STICKY keeps Android from recreating the service with a null intent after it
        // is killed.
        stopSelf(startId);
        return Service.START_NOT_STICKY;
    }

    /**
     * The watch's device ID is read once, before binding, and captured for the callback, which
     * uses it to look up the watch OS version. The update list is requested only after the bind
     * succeeds. A RemoteException from the call is printed, and a bind failure is only logged, so
     * the caller gets no signal either way.
     */
    private void openSamsungUpdatePage() {
        Log.d(TAG, "openSamsungUpdatePage");
        final String BTAddress = HostManagerUtils.getCurrentDeviceID(getApplicationContext());

        GearServiceConnectionManager ServiceConnectionManager =
                new GearServiceConnectionManager(getApplicationContext());
        ServiceConnectionManager.connect(
                new com.samsung.android.gearoplugin.activity.ServiceConnectionManager
                        .IServiceBinderResult() {
                    @Override
                    public void onServiceBinded() {
                        try {
                            Log.d(TAG, "IServiceBinderResult :: SamsungAppBadgeService Bind " +
                                    "Succeeded.");
                            if (ServiceConnectionManager != null) {
                                ServiceConnectionManager.getApi().showUpdateListGear2(
                                        getGearFakeModel(),
                                        HostManagerUtils.getGearOSVersion(
                                                BTAddress
                                        ));
                            } else {
                                Log.d(TAG, "IServiceBinderResult :: mServiceConnectionManager = " +
                                        String.valueOf(ServiceConnectionManager));
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onServiceBindFailed() {
                        Log.d(TAG, "SamsungAppBadgeService Bind Failed.");
                    }
                });
    }

    /**
     * Joins the phone model name and the watch model stored under "MODELNAME" with an underscore.
     * For phone model "A" and stored model "B" the result is "A_B". If no model is stored, the
     * null default is concatenated as text, giving "A_null".
     */
    public String getGearFakeModel() {
        Log.d(TAG, "getGearFakeModel");

        String gear_fake_model = SharedCommonUtils.getModelName() + "_" + getApplicationContext()
                .getSharedPreferences("bnr_wearableinfoforsamsungapps", Context.MODE_PRIVATE)
                .getString("MODELNAME",
                        null);

        Log.d(TAG, "getGearFakeModel fakeModel:" + gear_fake_model);

        return gear_fake_model;
    }
}
