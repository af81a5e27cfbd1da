/*
 * Brokers the search screen's data access. Network requests (search, local weather, current
 * location, autocomplete) go to InternalNetworkRetriever, and results return asynchronously
 * through IWeatherCallback stubs, while city and setting lookups read DBRetriever synchronously.
 * Each request kind has its own stub: its filter asks for one result type, it ignores replies of
 * other types, and it hands the reply Bundle to the caller's IResponse. The search, local and
 * current-location stubs unregister after their first matching reply. The autocomplete stub stays
 * registered until unregisterAutoCompleteCallback. Errors arrive through the same
 * IResponse.onResponse, with the message added under EXTRA_ERROR.
 */
package com.samsung.accessory.saweather.ui.search;

import android.os.Bundle;
import android.os.RemoteException;

import com.samsung.android.weather.common.WeatherDataServiceConstant;
import com.samsung.android.weather.common.base.info.SettingInfo;
import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.common.base.utils.SLog;
import com.samsung.android.weather.common.weatherdb.retriever.DBRetriever;
import com.samsung.android.weather.service.provider.InternalNetworkRetriever;
import com.samsung.android.weather.serviceinterface.RetrieverData;
import com.samsung.android.weather.serviceinterface.aidl.IWeatherCallback;
import com.samsung.android.weather.serviceinterface.aidl.WeatherCallbackFilter;

class WeatherSearchDataController {
    /**
     * Bundle key for the error message; its presence is the only way a caller's onResponse can
     * tell a failure from a result.
     */
    public static final String EXTRA_ERROR = "error";

    private static final String LOG_TAG = "SEARCH";

    private DBRetriever mContentProvider;
    private InternalNetworkRetriever mForecastProvider;

    /**
     * Each stub field holds the latest stub for one request kind and is replaced on each new
     * request of that kind.
     */
    private IWeatherCallback.Stub mServiceCallback = null;
    private IWeatherCallback.Stub mLocalWeatherCallback = null;
    private IWeatherCallback.Stub mAutoCompleteCallback = null;
    private IWeatherCallback.Stub mCurrentLocationCallback = null;

    public interface IResponse {
        void onResponse(Bundle data);
    }

    public WeatherSearchDataController(InternalNetworkRetriever forecastProvider, DBRetriever contentProvider) {
        mForecastProvider = forecastProvider;
        mContentProvider = contentProvider;
    }

    /**
     * One-shot callback for search results. Each getSearch call replaces it and unregisters the
     * earlier stub from the provider.
     */
    private void setServiceCallback(final IResponse callback) {
        if (mServiceCallback != null) {
            mForecastProvider.unregisterCallback(mServiceCallback);
        }
        mServiceCallback = new IWeatherCallback.Stub() {

            @Override
            public void onError(String error, Bundle data) throws RemoteException {
                int type = (new RetrieverData(data)).getType();
                SLog.d(LOG_TAG, "setServiceCallback] onErrorResponse > " + error);
                // Replies typed SEARCH or THEMELIST are both taken as the answer. A reply of any
                // other type leaves the stub registered and the caller uninformed.
                if (type == WeatherDataServiceConstant.TYPE.SEARCH.ordinal()
                        || type == WeatherDataServiceConstant.TYPE.THEMELIST.ordinal()) {
                    mForecastProvider.unregisterCallback(this);
                    // The error text is written into the provider's own bundle, so success and
                    // failure reach the caller in the same Bundle shape.
                    data.putString(EXTRA_ERROR, error);
                    callback.onResponse(data);
                }
            }

            @Override
            public void onResponse(Bundle data) throws RemoteException {
                final RetrieverData retrieverData = new RetrieverData(data);
                int type = retrieverData.getType();
                SLog.d(LOG_TAG, "setServiceCallback] onResponse > " + type);
                if (type == WeatherDataServiceConstant.TYPE.SEARCH.ordinal()
                        || type == WeatherDataServiceConstant.TYPE.THEMELIST.ordinal()) {
                    mForecastProvider.unregisterCallback(this);
                    callback.onResponse(data);
                }
            }

            @Override
            public WeatherCallbackFilter getFilter() throws RemoteException {
                WeatherCallbackFilter filterForUs = new WeatherCallbackFilter();
                filterForUs.addType(WeatherDataServiceConstant.TYPE.SEARCH);
                return filterForUs;
            }
        };
    }

    /**
     * Builds the one-shot stub for LOCAL replies without registering it; getLocalWeather does the
     * registering. A previous stub is unregistered first, so only the newest caller hears the next
     * reply.
     */
    public void setLocalWeatherCallback(final IResponse callback) {
        if (mLocalWeatherCallback != null) {
            mForecastProvider.unregisterCallback(mLocalWeatherCallback);
        }
        mLocalWeatherCallback = new IWeatherCallback.Stub() {

            @Override
            public void onError(String error, Bundle data) throws RemoteException {
                int type = (new RetrieverData(data)).getType();
                SLog.d(LOG_TAG, "setLocalWeatherCallback] onErrorResponse > " + error + ", " + type);
                if (type == WeatherDataServiceConstant.TYPE.LOCAL.ordinal()) {
                    mForecastProvider.unregisterCallback(this);
                    data.putString(EXTRA_ERROR, error);
                    callback.onResponse(data);
                }
            }

            @Override
            public void onResponse(Bundle data) throws RemoteException {
                int type = (new RetrieverData(data)).getType();
                SLog.d(LOG_TAG, "setLocalWeatherCallback] onResponse > " + type);
                if (type == WeatherDataServiceConstant.TYPE.LOCAL.ordinal()) {
                    mForecastProvider.unregisterCallback(this);
                    callback.onResponse(data);
                }
            }

            @Override
            public WeatherCallbackFilter getFilter() throws RemoteException {
                WeatherCallbackFilter filterForUs = new WeatherCallbackFilter();
                filterForUs.addType(WeatherDataServiceConstant.TYPE.LOCAL);
                return filterForUs;
            }
        };
    }

    /**
     * Unlike the search and local setters, this does not unregister a previous stub. Its handlers
     * unregister whatever stub the field holds when the reply arrives.
     */
    private void setCurrentLocationCallback(final IResponse callback) {
        mCurrentLocationCallback = new IWeatherCallback.Stub() {
            @Override
            public void onError(String error, Bundle data) throws RemoteException {
                int type = (new RetrieverData(data)).getType();
                SLog.d(LOG_TAG, "mCurrentLocationCallback] onErrorResponse > " + error);
                if (type == WeatherDataServiceConstant.TYPE.CURRENTLOC.ordinal()) {
                    mForecastProvider.unregisterCallback(mCurrentLocationCallback);
                    data.putString(EXTRA_ERROR, error);
                    callback.onResponse(data);
                }
            }

            @Override
            public void onResponse(Bundle data) throws RemoteException {
                final RetrieverData retrieverData = new RetrieverData(data);
                int type = retrieverData.getType();
                SLog.d(LOG_TAG, "mCurrentLocationCallback] onResponse > " + type);
                if (type == WeatherDataServiceConstant.TYPE.CURRENTLOC.ordinal()) {
                    mForecastProvider.unregisterCallback(mCurrentLocationCallback);
                    callback.onResponse(data);
                }
            }

            @Override
            public WeatherCallbackFilter getFilter() throws RemoteException {
                WeatherCallbackFilter filterForUs = new WeatherCallbackFilter();
                filterForUs.addType(WeatherDataServiceConstant.TYPE.CURRENTLOC);
                return filterForUs;
            }
        };
    }

    /**
     * The stub is registered at once and never unregisters itself, so every AUTOCOMPLETE reply,
     * success or error, reaches the same callback until unregisterAutoCompleteCallback runs.
     */
    public void registerAutoCompleteCallback(final IResponse callback) {
        mAutoCompleteCallback = new IWeatherCallback.Stub() {
            @Override
            public void onError(String error, Bundle data) throws RemoteException {
                int type = (new RetrieverData(data)).getType();
                SLog.d(LOG_TAG, "registerAutoCompleteCallback] onErrorResponse > " + type + ", " + error);
                if (type == WeatherDataServiceConstant.TYPE.AUTOCOMPLETE.ordinal()) {
                    data.putString(EXTRA_ERROR, error);
                    callback.onResponse(data);
                }
            }

            @Override
            public void onResponse(Bundle data) throws RemoteException {
                int type = (new RetrieverData(data)).getType();
                SLog.d(LOG_TAG, "registerAutoCompleteCallback] onResponse > " + type);
                if (type == WeatherDataServiceConstant.TYPE.AUTOCOMPLETE.ordinal()) {
                    callback.onResponse(data);
                }
            }

            @Override
            public WeatherCallbackFilter getFilter() throws RemoteException {
                WeatherCallbackFilter filterForUs = new WeatherCallbackFilter();
                filterForUs.addType(WeatherDataServiceConstant.TYPE.AUTOCOMPLETE);

                return filterForUs;
            }
        };
        mForecastProvider.registerCallback(mAutoCompleteCallback);
    }

    public void unregisterAutoCompleteCallback() {
        // After this, replies to later getAutoComplete calls have no listener in this class.
        mForecastProvider.unregisterCallback(mAutoCompleteCallback);
        mAutoCompleteCallback = null;
    }

    public void getAutoComplete(String key, String language) {
        // Only sends the request; results come back through the stub from
        // registerAutoCompleteCallback.
        mForecastProvider.getAutoComplete(key, language);
    }

    /**
     * The stub is registered before search is sent, so a reply that arrives quickly is not missed.
     */
    public void getSearch(String key, String language, IResponse callback) {
        setServiceCallback(callback);
        mForecastProvider.registerCallback(mServiceCallback);
        mForecastProvider.search(key, language);
    }

    public WeatherInfo getInfo(String selectedIds) {
        // Synchronous database read, passing true to getCity.
        return mContentProvider.getCity(selectedIds, true);
    }

    public int getCityCount() {
        return mContentProvider.getCityCount();
    }

    public boolean isExistCity(String cityName) {
        return mContentProvider.isExistingCity(cityName);
    }

    /**
     * Same order as getSearch: replace the stub, register it, then request.
     */
    public void getLocalWeather(String hybridId, String language, IResponse callback) {
        SLog.d(LOG_TAG, "getLocalWeather] location=" + hybridId);
        setLocalWeatherCallback(callback);
        mForecastProvider.registerCallback(mLocalWeatherCallback);
        mForecastProvider.getLocalWeather(hybridId, language);
    }

    public void fetchCurrentLocation(final IResponse callback) {
        SLog.d(LOG_TAG, "fetchCurrentLocation]");

        setCurrentLocationCallback(callback);
        // The current-location request is sent before its stub is registered.
        mForecastProvider.getCurrentLocation(true);
        mForecastProvider.registerCallback(mCurrentLocationCallback);
    }

    public SettingInfo getSettingInfo() {
        return mContentProvider.getSettingInfo();
    }

    /**
     * Only the search stub is removed, so a pending search reply is dropped. Local-weather and
     * current-location stubs stay registered.
     */
    public void cancelServiceRequest() {
        SLog.d(LOG_TAG, "cancelServiceRequest]");
        mForecastProvider.unregisterCallback(mServiceCallback);
    }
}
