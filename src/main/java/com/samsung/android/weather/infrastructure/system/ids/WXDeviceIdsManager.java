/*
 * Binds to an external device-ID service to read OAID, VAID and AAID values. getDeviceIDSManager
 * keeps one shared manager and asks it to bind. The listener gets onBindSuccess with that manager
 * once the binder is stored, or onBindFail if binding cannot start. On connection the OAID is also
 * saved to preferences, and the connection is unbound at once. The binder and BOUND status stay in
 * fields, so later requests are answered from them. The getters read through the stored binder and
 * return null on any exception.
 */
package com.samsung.android.weather.infrastructure.system.ids;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.samsung.android.deviceidservice.IDeviceIdService;
import com.samsung.android.weather.infrastructure.debug.SLog;

public class WXDeviceIdsManager {

    private static WXDeviceIdsManager sDeviceIdsManager;
    /**
     * Set in onServiceConnected, and all three getters call through it, so they are meant for use
     * after onBindSuccess.
     */
    private static IDeviceIdService sDeviceIdsBinder;

    public static final String DEVICE_ID_SERVICE_PACKAGE_NAME = "com.samsung.android.deviceidservice";
    public static final String DEVICE_ID_SERVICE_NAME = "com.samsung.android.deviceidservice.DeviceIdService";

    /**
     * Only NONE or BOUND is ever assigned.
     */
    private int bindStatus;

    private static final int NONE = 0;

    private static final int BOUND = 2;

    public synchronized static void getDeviceIDSManager(Context context,
                                                        WXDeviceIdsBindListener
                                                                WXDeviceIdsBindListener) {
        // The connection is made on the application context, so it does not depend on the caller's
        // own context.
        Context appContext = context.getApplicationContext();

        if (null == sDeviceIdsManager) {
            sDeviceIdsManager = new WXDeviceIdsManager();
        }
        sDeviceIdsManager.bindService(appContext, WXDeviceIdsBindListener);
    }

    private WXDeviceIdsManager() {
        SLog.d("", "DeviceIDSManager is created");
        sDeviceIdsManager = this;
        bindStatus = NONE;
    }

    public String getOAID() {
        String oaid = null;
        try {
            oaid = sDeviceIdsBinder.getOAID();
            // If the binder is not stored yet, or the service returns null, the exception is
            // caught below and null is returned.
            if (!oaid.isEmpty()) {
                SLog.d("", "checkOAId : mDeviceOAID = " + oaid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return oaid;
    }

    public String getVAID(String packageName) {
        String vaid = null;
        try {
            vaid = sDeviceIdsBinder.getVAID(packageName);
            if (!vaid.isEmpty()) {
                SLog.d("", "getVAID: = " + vaid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vaid;
    }

    public String getAAID(String packageName) {
        String aaid = null;
        try {
            aaid = sDeviceIdsBinder.getAAID(packageName);
            if (!aaid.isEmpty()) {
                SLog.d("", "getAAID: = " + aaid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return aaid;
    }

    public void bindService(Context apContext, WXDeviceIdsBindListener WXDeviceIdsBindListener) {

        // When already bound, success is reported straight away and the service is not contacted
        // again.
        if (bindStatus == BOUND) {
            WXDeviceIdsBindListener.onBindSuccess(sDeviceIdsManager);
        } else {
            // This is an explicit intent: the interface name is the action, and the package and
            // class name the target service.
            final Intent intent = new Intent(IDeviceIdService.class.getName());
            intent.setClassName(DEVICE_ID_SERVICE_PACKAGE_NAME, DEVICE_ID_SERVICE_NAME);

            ServiceConnection serviceConnection = new ServiceConnection() {

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    sDeviceIdsBinder = IDeviceIdService.Stub.asInterface(service);
                    // Set before the OAID read, so a failure in that read still leaves the manager
                    // marked bound.
                    bindStatus = BOUND;
                    try {
                        String deviceOAID = sDeviceIdsBinder.getOAID();
                        // Only a non-empty OAID is written under "device_oaid"; otherwise any
                        // earlier saved value is left alone.
                        if (deviceOAID != null && !deviceOAID.isEmpty()) {
                            WXDeviceIdsPreferences.putString(apContext,
                                    "device_oaid", deviceOAID);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    WXDeviceIdsBindListener.onBindSuccess(sDeviceIdsManager);
                    SLog.i("", "onDeviceIDServiceConnected");
                    // The connection is released after the listener runs. The stored binder and
                    // BOUND status remain, so later bindService calls report success at once.
                    apContext.unbindService(this);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    bindStatus = NONE;
                    SLog.i("", "onDeviceIDServiceDisconnected");
                }
            };

            try {
                boolean isSuccess = apContext.bindService(intent, serviceConnection, Context
                        .BIND_AUTO_CREATE);
                // false means the system could not bind, and the listener is told at once.
                if (!isSuccess) {
                    bindStatus = NONE;
                    WXDeviceIdsBindListener.onBindFail();
                }
            } catch (Exception e) {
                e.printStackTrace();
                WXDeviceIdsBindListener.onBindFail();
            }
        }
    }
}
