/*
 * Forwards weather, location, theme and callback requests to a remote IWeatherDataService that it
 * gets from the shared WeatherDataServiceConnManager. Each request method reads the current binder
 * from the manager at call time and calls the matching remote method. If the binder is null or the
 * call throws, the exception goes to handleRemoteException along with a request-type ordinal. The
 * manager may store that ordinal as the pending job and schedule a rebind. Callers bind a
 * connection listener first, send requests once onServiceConnected fires, and can read back the
 * pending job after a reconnect.
 */
package com.samsung.android.weather.service.provider.util;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;

import com.samsung.android.weather.common.WeatherDataServiceConstant;
import com.samsung.android.weather.common.base.utils.SLog;
import com.samsung.android.weather.serviceinterface.INetworkRetriver;
import com.samsung.android.weather.serviceinterface.aidl.IWeatherCallback;
import com.samsung.android.weather.serviceinterface.aidl.IWeatherDataService;

import java.util.List;

public class ExternalNetworkRetriever implements INetworkRetriver{

    /**
     * Points to the manager singleton, which every other user shares; all requests and bindings go
     * through it.
     */
    private WeatherDataServiceConnManager mServiceManager = null;
    /**
     * Holds the single instance; it is volatile so that the double-checked lock in getInstance
     * publishes a fully built object.
     */
    private static volatile ExternalNetworkRetriever mProvider = null;
    private Context mContext = null;

    private ExternalNetworkRetriever(Context context) {
        // Keeps only the application context so the singleton never holds an Activity; a null
        // context is stored as null.
        mContext = context!=null? context.getApplicationContext():null;

        mServiceManager = WeatherDataServiceConnManager.getInstance(mContext);
    }

    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * the context they pass.
     */
    public static ExternalNetworkRetriever getInstance(Context context) {
        if (mProvider == null) {
            synchronized (ExternalNetworkRetriever.class) {
                if (mProvider == null) {
                    mProvider = new ExternalNetworkRetriever(context);
                }
            }
        }
        return mProvider;
    }

    @Override
    public void getCurrentLocation(boolean isAutoRequest) {
        try {
            // getService() returns null until the manager has connected, so a call made before
            // binding throws NullPointerException here, which handleRemoteException handles like a
            // dead binder by scheduling a rebind.
            mServiceManager.getService().getCurrentLocation(isAutoRequest);
        } catch (Exception e) {
            // The ordinal marks which request failed; the manager stores it as the pending job
            // only for DeadObjectException or NullPointerException, and only logs other
            // exceptions.
            mServiceManager.handleRemoteException(mContext, e, WeatherDataServiceConstant.TYPE.CURRENTLOC.ordinal());
        }
    }

    @Override
    public void getAutoComplete(String cityName, String language) {
        try {
            mServiceManager.getService().getAutoComplete(cityName, language);
        } catch (Exception e) {
            mServiceManager.handleRemoteException(mContext, e, WeatherDataServiceConstant.TYPE.AUTOCOMPLETE.ordinal());
        }
    }

    @Override
    public void search(String keyword, String language) {
        try {
            mServiceManager.getService().getSearch(keyword, language);
        } catch (Exception e) {
            mServiceManager.handleRemoteException(mContext, e, WeatherDataServiceConstant.TYPE.SEARCH.ordinal());
        }
    }

    @Override
    public void getGeoPosition(String lat, String lon, String language) {
        try {
            mServiceManager.getService().getGeoPosition(lat, lon, language);
        } catch (Exception e) {
            mServiceManager.handleRemoteException(mContext, e, WeatherDataServiceConstant.TYPE.GEOPOSITION.ordinal());
        }
    }

    @Override
    public boolean getLocalWeather(String cityId, String lang) {
        try {
            mServiceManager.getService().getLocalWeather(cityId, lang);
            // True means only that the remote call returned without throwing, not that any weather
            // data has arrived; false follows any failure, after the rebind handling has run.
            return true;
        } catch (Exception e) {
            mServiceManager.handleRemoteException(mContext, e, WeatherDataServiceConstant.TYPE.LOCAL.ordinal());
            return false;
        }
    }

    @Override
    public void getLocalWeatherList(List<String> cities, String language) {
        try {
            mServiceManager.getService().getLocalWeatherList(cities, language);
        } catch (Exception e) {
            mServiceManager.handleRemoteException(mContext, e, WeatherDataServiceConstant.TYPE.LOCALLIST.ordinal());
        }
    }

    @Override
    public boolean getTopCities(List<String> cities, String destDate, int numLimit) {
        try {
            mServiceManager.getService().getTopCities(cities, destDate, numLimit);
            return true;
        } catch (Exception e) {
            mServiceManager.handleRemoteException(mContext, e, WeatherDataServiceConstant.TYPE.BRIEFDATA.ordinal());
            return false;
        }
    }

    @Override
    public void getBriefWeather(List<String> cities, String language) {
        try {
            mServiceManager.getService().getBriefWeather(cities, language);
        } catch (Exception e) {
            mServiceManager.handleRemoteException(mContext, e, WeatherDataServiceConstant.TYPE.LOCALLIST.ordinal());
        }
    }

    @Override
    public void getBriefWeather(String lat, String lon, String language) {
        try {
            mServiceManager.getService().getBriefGeoWeather(lat, lon, language);
        } catch (Exception e) {
            mServiceManager.handleRemoteException(mContext, e, WeatherDataServiceConstant.TYPE.GEOMARKERDATA.ordinal());
        }
    }

    @Override
    public void getThemeCategories(String language, String hardwareVersion, String category) {
        try {
            mServiceManager.getService().getThemeList(language, hardwareVersion, category);
        } catch (Exception e) {
            mServiceManager.handleRemoteException(mContext, e, WeatherDataServiceConstant.TYPE.THEMELIST.ordinal());
        }
    }

    @Override
    public void getMarketVersion(String appName) {
        try {
            mServiceManager.getService().getMarketVersion(appName);
        } catch (Exception e) {
            mServiceManager.handleRemoteException(mContext, e, WeatherDataServiceConstant.TYPE.MARKETVERSION.ordinal());
        }
    }

    @Override
    public boolean getWeatherBroadcast() {
        try {
            mServiceManager.getService().getBroadcastData();
            return true;
        } catch (Exception e) {
            mServiceManager.handleRemoteException(mContext, e, WeatherDataServiceConstant.TYPE.BROADCASTLIST.ordinal());
            return false;
        }
    }

    @Override
    public boolean refresh() {
        try {
            mServiceManager.getService().refresh();
            return true;
        } catch (Exception e) {
            mServiceManager.handleRemoteException(mContext, e, WeatherDataServiceConstant.TYPE.REFRESH.ordinal());
            return false;
        }
    }

    @Override
    public boolean registerCallback(IWeatherCallback callback) {
        try {
            // Returns the service's own answer; false is also returned when the service is not
            // bound or the call throws.
            return mServiceManager.getService().registerCallback(callback);
        } catch (Exception e) {
            mServiceManager.handleRemoteException(mContext, e, WeatherDataServiceConstant.TYPE.REFRESH.ordinal());
            return false;
        }
    }

    @Override
    public boolean unregisterCallback(IWeatherCallback callback) {
        try {
            return mServiceManager.getService().unregisterCallback(callback);
        } catch (Exception e) {
            mServiceManager.handleRemoteException(mContext, e, WeatherDataServiceConstant.TYPE.REFRESH.ordinal());
            return false;
        }
    }

    @Override
    public void notify(int eventType, Bundle extraData) {
        try {
            mServiceManager.getService().notify(eventType, extraData);
        } catch (Exception e) {
            mServiceManager.handleRemoteException(mContext, e, WeatherDataServiceConstant.TYPE.REFRESH.ordinal());
        }
    }

    @Override
    public void reportWrongCity(String cityName, String countryName, String longitude, String latitude, String status,
                                String comments) {
        try {
            mServiceManager.getService().sendReportWrongCity(cityName, countryName, longitude, latitude,
                    status, comments);
        } catch (Exception e) {
            mServiceManager.handleRemoteException(mContext, e, WeatherDataServiceConstant.TYPE.REPORTWRONGCITY.ordinal());
        }
    }

    @Override
    public boolean getRecommendCities() {
        try {
            return mServiceManager.getService().getRecommendCities();
        } catch (Exception e) {
            mServiceManager.handleRemoteException(mContext, e, WeatherDataServiceConstant.TYPE.RECOMMEND.ordinal());
            return false;
        }
    }

    @Override
    public void cancel(int target) {
        try {
            mServiceManager.getService().cancel(target);
        } catch (Exception e) {
            // Failures here are only logged: unlike the other requests, no pending job is recorded
            // and no rebind is scheduled.
            SLog.d("", "Cancel exception " + e.toString());
        }
    }

    /**
     * Registers conn with the manager, which calls its onServiceConnected at one of two times:
     * right away on the main looper when a live binder is cached, or later when a new bind
     * completes.
     */
    public void bind(IWeatherServiceConnection conn) {
        mServiceManager.bindService(mContext, conn);
    }

    /**
     * Removes conn from the manager's listener list only; the manager's binding to the service is
     * left in place.
     */
    public void unbind(IWeatherServiceConnection conn) {
        mServiceManager.unbindService(conn);
    }

    /**
     * Overwrites any job that a failed request recorded earlier.
     */
    public void setPendingJob(int job) {
        mServiceManager.setPendingJob(job);
    }

    /**
     * Read-and-clear: returns the stored job and resets it to -1, so a second call straight
     * afterwards returns -1.
     */
    public int getPendingJob() {
        return mServiceManager.getPendingJob();
    }

    public void clean() {
    }

    /**
     * Listener that the manager calls on connect and disconnect events; service is the already
     * wrapped binder, which getService also returns afterwards.
     */
    public interface IWeatherServiceConnection {
        void onServiceConnected(ComponentName name, IWeatherDataService service);

        void onServiceDisconnected(ComponentName name);
    }
}
