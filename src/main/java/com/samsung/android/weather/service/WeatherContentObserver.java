/*
 * Receives broadcasts whose action is a weather database URI and forwards them to whichever
 * backend was chosen when the single instance was built. The backend is either a bound remote
 * IWeatherDataService or the in-process InternalNetworkRetriever. Setting changes are repacked
 * from the stored SettingInfo. City list changes are passed on by type only. A database upgrade
 * triggers a refresh. Notifications are posted to the main looper and prefer the remote service
 * whenever it is connected.
 */
package com.samsung.android.weather.service;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.samsung.android.weather.common.WeatherDataServiceConstant;
import com.samsung.android.weather.common.WeatherSDKCommon;
import com.samsung.android.weather.common.base.info.SettingInfo;
import com.samsung.android.weather.common.base.utils.SLog;
import com.samsung.android.weather.common.weatherdb.WeatherDBUriInfo;
import com.samsung.android.weather.common.weatherdb.retriever.DBRetriever;
import com.samsung.android.weather.service.provider.InternalNetworkRetriever;
import com.samsung.android.weather.serviceinterface.RetrieverData;
import com.samsung.android.weather.serviceinterface.aidl.IWeatherDataService;

class WeatherContentObserver extends BroadcastReceiver {

    private static final String LOG_TAG = WeatherContentObserver.class.getSimpleName();
    public static final int BROADCAST_TYPE_SERVICE = WeatherSDKService.BROADCAST_TYPE_SERVICE;
    public static final int BROADCAST_TYPE_INTERNAL = WeatherSDKService.BROADCAST_TYPE_INTERNAL;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile WeatherContentObserver mObserver = null;
    private IWeatherDataService mDataService = null;
    private InternalNetworkRetriever mInternalProvider = null;
    private Context mAppContext = null;
    private boolean mBound = false;
    /**
     * Used as is only in internal mode; the service-mode branch of the constructor replaces it
     * with a logging connection.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mDataService = IWeatherDataService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

    };

    /**
     * broadcastType picks the backend. Any value other than the two constants leaves both
     * mDataService and mInternalProvider null, so every notification is silently dropped.
     */
    private WeatherContentObserver(Context context, int broadcastType) {
        this.mAppContext = context.getApplicationContext();
        if (broadcastType == BROADCAST_TYPE_SERVICE) {
            WeatherSDKCommon.Config config = WeatherSDKCommon.getConfig();
            String packageName = config.getServicePackage();
            String className = config.getServiceClassName();
            Intent intent = new Intent();
            intent.setClassName(packageName, className);

            this.mConnection = new ServiceConnection() {

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    SLog.d("", "onServiceDisConnected");
                }

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    SLog.d("", "onServiceConnected");
                    // Set asynchronously after bindService. Until this runs, both backends are
                    // null in service mode and notifications are not delivered.
                    mDataService = IWeatherDataService.Stub.asInterface(service);
                }
            };
            try {
                this.mAppContext.bindService(intent, this.mConnection, Context.BIND_AUTO_CREATE);
                // Only reached when bindService did not throw, so destroy unbinds only a
                // connection that was requested.
                this.mBound = true;
            } catch (SecurityException exception) {
                SLog.e("", exception.getLocalizedMessage() + "");
            }
        } else if (broadcastType == BROADCAST_TYPE_INTERNAL) {
            this.mInternalProvider = InternalNetworkRetriever.getInstance(this.mAppContext);
        }
    }

    /**
     * Each call creates a Handler on the main looper and posts one empty message. The database
     * read and the notify call therefore run on the main thread, not in the caller's frame.
     */
    private void notifySettingDataChanged(final Uri changedUri) {
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                SettingInfo targetInfo = DBRetriever.getInstance(mAppContext).getSettingInfo();
                // Existing change flags are cleared before the URI is recorded, so the packed
                // SettingInfo reports only this URI as changed.
                targetInfo.clearChanges();
                targetInfo.setChangedUri(changedUri);

                Bundle bundle = RetrieverData.DATA.packData(targetInfo);
                // The remote service wins when both exist. RemoteException is printed and the
                // change is not retried or handed to the internal provider.
                if (mDataService != null) {
                    try {
                        mDataService.notify(WeatherDataServiceConstant.TYPE.SETTING.ordinal(),
                                bundle);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else if (mInternalProvider != null) {
                    mInternalProvider.notify(WeatherDataServiceConstant.TYPE.SETTING.ordinal(),
                            bundle);
                }
            }
        };
        handler.sendEmptyMessage(0);

    }

    private void notifyWeatherInfoChanged(Uri uri, final int type) {

        final Handler handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(final Message msg) {

                // Only the ADD, REMOVE and CHANGEORDER ordinals are forwarded, each with an empty
                // Bundle. Any other value, including the -1 default from onReceive, does nothing.
                if (type == WeatherDataServiceConstant.TYPE.ADD.ordinal() || type == WeatherDataServiceConstant.TYPE.REMOVE.ordinal()
                        || type == WeatherDataServiceConstant.TYPE.CHANGEORDER.ordinal()) {
                    if (mDataService != null) {
                        try {
                            mDataService.notify(type, new Bundle());
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    } else if (mInternalProvider != null) {
                        mInternalProvider.notify(type, new Bundle());
                    }
                }
            }
        };
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // The registered filter uses each URI's string form as an action, so parsing the action
        // gives back a Uri that can be compared with the WeatherDBUriInfo constants.
        Uri uri = Uri.parse(intent.getAction());
        SLog.d("", "onReceive(" + uri);

        if (WeatherDBUriInfo.WEATHER_LOCKSCREEN_SETTING_URI.equals(uri) ||
                WeatherDBUriInfo.WEATHER_S_PLANNER_SETTING_URI.equals(uri) ||
                WeatherDBUriInfo.WEATHER_TEMP_SCALE_SETTING_URI.equals(uri) ||
                WeatherDBUriInfo.WEATHER_AUTO_REFRESH_SETTING_URI.equals(uri) ||
                WeatherDBUriInfo.WEATHER_CHECK_CURRENT_LOCATION_SETTING_URI.equals(uri) ||
                WeatherDBUriInfo.WEATHER_SHOW_USE_LOCATION_POPUP_URI.equals(uri) ||
                WeatherDBUriInfo.WEATHER_WIDGET_COUNT.equals(uri) ||
                WeatherDBUriInfo.WEATHER_PINNED_LOCATION_SETTING_URI.equals(uri) ||
                WeatherDBUriInfo.WEATHER_LAST_SEL_LOCATION_SETTING_URI.equals(uri) ||
                WeatherDBUriInfo.WEATHER_WIDGET_BACKGROUND_SETTING_URI.equals(uri) ||
                WeatherDBUriInfo.WEATHER_NOTIFICATION_URI.equals(uri)) {
            SLog.d("", "onReceive - notifySettingData");

            notifySettingDataChanged(uri);
        } else if (WeatherDBUriInfo.WEATHER_INFO_URI.equals(uri)) {
            SLog.d("", "onReceive - notifyWeatherInfoChanged");

            // An intent without a "type" extra yields -1, which notifyWeatherInfoChanged ignores.
            int type = intent.getIntExtra("type", -1);
            notifyWeatherInfoChanged(uri, type);
        } else if (WeatherDBUriInfo.WEATHER_UPGRADE_URI.equals(uri)) {
            SLog.d("", "onReceive - db upgrade uri");
            // Unlike the other two branches, refresh is called directly inside onReceive instead
            // of being posted through a Handler.
            if (mDataService != null) {
                try {
                    mDataService.refresh();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else if (mInternalProvider != null) {
                mInternalProvider.refresh();
            }
        }
    }

    /**
     * broadcastType matters only on the first call. Later calls return the existing instance
     * whatever type they pass.
     */
    public static WeatherContentObserver getInstance(Context context, int broadcastType) {
        if (mObserver == null) {
            synchronized (WeatherContentObserver.class) {
                if (mObserver == null) {
                    mObserver = new WeatherContentObserver(context, broadcastType);
                    SLog.d(LOG_TAG, "New instance is created.");
                }
            }
        }
        return mObserver;
    }

    /**
     * Unbinds at most once. The static instance stays in place, so a later getInstance returns
     * this same object without a binding.
     */
    public void destroy() {
        if (this.mBound) {
            this.mAppContext.unbindService(this.mConnection);
            this.mBound = false;
        }
    }
}
