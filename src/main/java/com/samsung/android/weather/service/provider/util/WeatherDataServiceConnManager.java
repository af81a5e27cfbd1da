/*
 * Keeps one shared binding to the weather data service, whose package and class come from
 * WeatherSDKCommon's config. It passes connection events to registered IWeatherServiceConnection
 * listeners through the inherited broadcast list. bindService(context, conn) registers a listener
 * and either hands it the cached binder or starts a bind; the ServiceConnection then stores the
 * binder and notifies every listener. When a request fails with DeadObjectException or
 * NullPointerException, handleRemoteException records the failed job, and after a 300 ms debounce
 * the handler drops the old binding and binds again.
 */
package com.samsung.android.weather.service.provider.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.weather.common.WeatherSDKCommon;
import com.samsung.android.weather.common.base.utils.AbsBroadcastable;
import com.samsung.android.weather.common.base.utils.SLog;
import com.samsung.android.weather.service.provider.util.ExternalNetworkRetriever.IWeatherServiceConnection;
import com.samsung.android.weather.serviceinterface.aidl.IWeatherDataService;

import java.util.List;

class WeatherDataServiceConnManager extends AbsBroadcastable<IWeatherServiceConnection> {

    private static final String LOG_TAG = WeatherDataServiceConnManager.class.getSimpleName();

    private static volatile WeatherDataServiceConnManager mInstance = null;
    /**
     * Set before a bind is attempted and cleared on connect, on disconnect, or when bindService
     * throws; while it is true, new bind requests and rebind scheduling are skipped.
     */
    private static volatile boolean mIsBindProcessing = false;
    private Context mAppContext = null;
    /**
     * Null until onServiceConnected, and reset to null on disconnect and before a rebind.
     */
    private IWeatherDataService mService;
    /**
     * -1 means no job is pending.
     */
    private int mPendingJob = -1;


    private WeatherDataServiceConnManager(Context context) {
        mAppContext = context;
    }

    /**
     * Only the first call's context is kept; a null context on that call leaves mAppContext null.
     */
    public static WeatherDataServiceConnManager getInstance(Context context) {
        Context contextApp = null;

        if (context != null)
            contextApp = context.getApplicationContext();

        if (mInstance == null) {
            synchronized (WeatherDataServiceConnManager.class) {
                if (mInstance == null) {
                    SLog.d("", "SINGLETON new instance");
                    mInstance = new WeatherDataServiceConnManager(contextApp);
                }
            }
        }

        return mInstance;
    }

    private boolean isServiceRunning(Context context, String serviceClassName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Compares class names only, so a running service with the same class name in any package
        // also counts as a match.
        List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo service : services) {
            if (serviceClassName.equals(service.service.getClassName()))
                return true;
        }
        SLog.d("", "service maybe disable now");
        return false;
    }

    private void bindService() {

        SLog.d(LOG_TAG, "---bindService--- isBinding : " + mIsBindProcessing);

        // An unlocked check comes first, then a locked re-check that claims the flag, so only one
        // caller goes on to bind.
        if (!mIsBindProcessing) {
            synchronized (WeatherDataServiceConnManager.class) {
                if (mIsBindProcessing) {
                    return;
                } else {
                    mIsBindProcessing = true;
                }
            }

            SLog.d(LOG_TAG, "---bind Service---");
            String packageName;
            String className;

            WeatherSDKCommon.Config configData = WeatherSDKCommon.getConfig();
            packageName = configData.getServicePackage();
            className = configData.getServiceClassName();

            Intent serviceIntent = new Intent();
            serviceIntent.setClassName(packageName, className);

            try {
                // Binding is asynchronous, and mServiceConnection receives the binder later; the
                // flag is cleared here only when bindService throws one of the caught exceptions.
                mAppContext.bindService(serviceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
            } catch (SecurityException e) {
                SLog.e("", "" + e.getLocalizedMessage());
                mIsBindProcessing = false;
            } catch (IllegalStateException e) {
                SLog.e("", "" + e.getLocalizedMessage());
                mIsBindProcessing = false;
            }

        }
    }

    public void bindService(Context context, final IWeatherServiceConnection conn) {

        // Registering first puts the listener in the broadcast when a bind that is already running
        // or just starting completes.
        registerCallback(conn);

        String className = WeatherSDKCommon.getConfig().getServiceClassName();

        // A cached binder is handed out only if the service class still appears among the running
        // services; the callback is posted to the main looper, so it runs after this method
        // returns.
        if (mService != null && isServiceRunning(context, className)) {
            Handler delayConnect = new Handler(Looper.getMainLooper());
            delayConnect.post(new Runnable() {
                @Override
                public void run() {
                    String className = WeatherSDKCommon.getConfig().getServiceClassName();
                    String packageName = WeatherSDKCommon.getConfig().getServicePackage();
                    conn.onServiceConnected(new ComponentName(packageName, className), mService);
                }
            });
        } else {
            bindService();
        }

    }

    public void unbindService(IWeatherServiceConnection connection) {
        unregisterCallback(connection);
    }


    public IWeatherDataService getService() {
        return mService;
    }

    /**
     * Read-and-clear: after setPendingJob(5), the first call returns 5 and the next returns -1.
     */
    public int getPendingJob() {
        int oldPending = mPendingJob;
        mPendingJob = -1;
        return oldPending;
    }

    public void setPendingJob(int waitingJob) {
        mPendingJob = waitingJob;
    }

    public void handleRemoteException(Context context, final Exception exception, final int waitingJob) {
        SLog.e("", "" + exception.getLocalizedMessage());
        // Other exception types are only logged; a null mService makes callers throw
        // NullPointerException, so that case is handled the same way as a dead binder.
        if (exception instanceof DeadObjectException || exception instanceof NullPointerException) {
            SLog.d(LOG_TAG, "---handleRemoteException---");
            mPendingJob = waitingJob;

            // Removing the queued message before the delayed send debounces failures: three
            // requests failing within 300 ms give one rebind, with the last one's job left
            // pending.
            if (!mIsBindProcessing) {
                mExceptionHandler.removeMessages(0);
                mExceptionHandler.sendEmptyMessageDelayed(0, 300);
            }

        }
    }

    /**
     * Runs on the looper of the thread that created the manager, or on the main looper if that
     * thread has none.
     */
    private Handler mExceptionHandler = new Handler(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            SLog.d(LOG_TAG, "---handleExceptionMessage---");
            try {
                if (mService != null) {
                    // Drops the old connection before rebinding; an IllegalArgumentException,
                    // thrown when the connection is no longer registered, is logged and ignored.
                    mAppContext.unbindService(mServiceConnection);
                    mService = null;
                }

            } catch (IllegalArgumentException e) {
                SLog.e("", "" + e.getLocalizedMessage());
            }

            bindService();
        }
    };


    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            SLog.d(LOG_TAG, "---onServiceConnected---");
            mIsBindProcessing = false;

            // asInterface wraps the binder in an IWeatherDataService proxy, or returns the local
            // object when the service runs in the same process.
            mService = IWeatherDataService.Stub.asInterface(service);

            try {
                // An exception from any listener ends delivery for this event and is only logged.
                beginBroadcast();
                for (IWeatherServiceConnection connection : getActives()) {
                    connection.onServiceConnected(name, mService);
                }
                finishBroadcast();
            } catch (Exception e) {
                SLog.e("", "" + e.getLocalizedMessage());
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            SLog.d(LOG_TAG, "---onServiceDisconnected---");
            // With mService cleared, later requests throw NullPointerException, which leads them
            // into the rebind path.
            mService = null;
            mIsBindProcessing = false;

            try {
                beginBroadcast();
                for (IWeatherServiceConnection connection : getActives()) {
                    connection.onServiceDisconnected(name);
                }
                finishBroadcast();
            } catch (Exception e) {
                SLog.e("", "" + e.getLocalizedMessage());
            }

        }
    };

}
