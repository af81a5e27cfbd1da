/*
 * Forwards weather-service requests to the network, city database, location, migration and refresh
 * helpers, and fans the results out to registered IWeatherCallback listeners. Most request methods
 * start an asynchronous call. Its listener wraps the reply with RetrieverData.pack or packList
 * under a TYPE ordinal and hands it to the shared ServiceBroadcastable, which delivers it only to
 * callbacks whose filter includes that type; failures go through broadcastError with the same
 * type. A refresh can run in two stages: migration first, whose listener unregisters itself and
 * then starts the refresh helper. Location, migration and refresh work is posted to the main
 * looper.
 */
package com.samsung.android.weather.service.provider;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.samsung.android.weather.common.WeatherDataServiceConstant;
import com.samsung.android.weather.common.base.info.RecommendInfo;
import com.samsung.android.weather.common.base.info.SearchInfo;
import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.common.base.utils.DeviceUtil;
import com.samsung.android.weather.common.base.utils.SLog;
import com.samsung.android.weather.common.preferences.WeatherCommonPreferences;
import com.samsung.android.weather.common.weatherdb.WeatherCityQuery;
import com.samsung.android.weather.network.IRequestManager;
import com.samsung.android.weather.network.RequestManager;
import com.samsung.android.weather.service.provider.refresh.IRefreshAdapter;
import com.samsung.android.weather.service.provider.refresh.RefreshContext;
import com.samsung.android.weather.service.provider.util.RetrieverUtil;
import com.samsung.android.weather.serviceinterface.INetworkRetriver;
import com.samsung.android.weather.serviceinterface.RetrieverData;
import com.samsung.android.weather.serviceinterface.aidl.IWeatherCallback;
import com.samsung.android.weather.serviceinterface.aidl.WeatherCallbackFilter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

class InternalNetworkRetriverHelper implements INetworkRetriver {
    private Context mContext;
    /**
     * The broadcaster is passed in by the constructor rather than created here. Every listener in
     * this class reports through it, so it must be non-null before any request or helper callback
     * runs.
     */
    private ServiceBroadcastable mBroadcastableCallback;
    private WeatherRefreshHelper mRefreshService = null;
    protected WeatherMigrationHelper mMigrationService = null;
    private WeatherLocationHelper mCurrentLocationGetter = null;

    /**
     * The migration listener covers the first stage of refresh(). On completion, error or timer
     * expiry it detaches itself and then calls requestRefresh, so a refresh follows a migration
     * even when the migration fails.
     */
    protected WeatherMigrationHelper.IRefreshCallback mMigrationListener = new WeatherMigrationHelper.IRefreshCallback() {
        @Override
        public void onComplete(List<WeatherInfo> originalList, List<WeatherInfo> responseList) {
            // Unregistering before starting the refresh stops this listener from firing again on a
            // later migration that was started for another reason.
            mMigrationService.unregisterCallback(mMigrationListener);

            requestRefresh();
        }

        // A cancelled migration is left unhandled: the listener stays registered and no refresh is
        // requested.
        @Override
        public void onCanceled() {

        }

        @Override
        public void onError(int errorType) {
            mMigrationService.unregisterCallback(mMigrationListener);

            requestRefresh();
        }

        @Override
        public void onTimerExpired() {
            mMigrationService.unregisterCallback(mMigrationListener);

            requestRefresh();
        }
    };

    /**
     * The refresh listener turns refresh helper outcomes into REFRESH broadcasts and then
     * unregisters itself. Each requestRefresh that starts the helper therefore gets exactly one
     * report back.
     */
    private WeatherRefreshHelper.IRefreshCallback mRefreshListener = new WeatherRefreshHelper.IRefreshCallback() {
        @Override
        public void onComplete(Bundle data) {
            // The bundle overload of broadcastResponse is used here, so the helper's result bundle
            // is re-packed with the REFRESH type before filtering.
            broadcastResponse(WeatherDataServiceConstant.TYPE.REFRESH.ordinal(), data);

            mRefreshService.unregisterCallback(mRefreshListener);
        }

        @Override
        public void onCanceled() {
        }

        @Override
        public void onError(int errorCode) {
            // broadcastInfos sends any code other than 1 as an error. A null list is passed
            // because only the error branch is expected on this path.
            broadcastInfos(WeatherDataServiceConstant.TYPE.REFRESH, errorCode, null);

            mRefreshService.unregisterCallback(mRefreshListener);
        }

        @Override
        public void onTimerExpired() {
            // Timer expiry is reported as error code 1020. Because 1020 is not 1, broadcastInfos
            // routes it to broadcastError under the REFRESH type.
            broadcastInfos(WeatherDataServiceConstant.TYPE.REFRESH, 1020, null);

            mRefreshService.unregisterCallback(mRefreshListener);
        }
    };

    /**
     * Holds the listener registry and performs the actual delivery. Both broadcast methods are
     * synchronized on this instance, because RemoteCallbackList allows only one
     * beginBroadcast/finishBroadcast pair at a time and a nested begin throws
     * IllegalStateException.
     */
    public static class ServiceBroadcastable {
        /**
         * RemoteCallbackList keys entries by the callback's binder and drops them when the client
         * process dies, so stale listeners do not pile up.
         */
        protected final RemoteCallbackList<IWeatherCallback> callbacks = new RemoteCallbackList<>();

        /**
         * A null callback is ignored and returns false, but the current count is still logged.
         */
        public boolean registerCallback(IWeatherCallback callback) {
            boolean result = false;
            if (callback != null) {
                result = callbacks.register(callback);
                SLog.eng("DEBUG", "registerCallback] # listener class : " + callback.toString());
            }
            SLog.eng("DEBUG", "registerCallback] # callback count : " + callbacks.getRegisteredCallbackCount());
            return result;
        }

        /**
         * Mirrors registerCallback: null yields false, otherwise the list's own unregister result
         * is returned.
         */
        public boolean unregisterCallback(IWeatherCallback callback) {
            boolean result = false;
            if (callback != null) {
                result = callbacks.unregister(callback);
                SLog.eng("DEBUG", "unregisterCallback] # listener class : " + callback.toString());
            }
            SLog.eng("DEBUG", "unregisterCallback] # callback count : " + callbacks.getRegisteredCallbackCount());
            return result;
        }

        /**
         * The bundle must carry an int under "request_type". A missing key reads as 0, so only
         * listeners whose filter includes type 0 would get it.
         */
        public synchronized void broadcastResponse(Bundle bundle) {
            try {
                // beginBroadcast snapshots the registered callbacks. The loop below walks that
                // snapshot by index, and finishBroadcast in the finally block releases it even if
                // the loop throws.
                int count = callbacks.beginBroadcast();

                // The type is read from the bundle itself, which is why every caller packs it with
                // RetrieverData first.
                int type = bundle.getInt("request_type");
                SLog.eng("DEBUG", "broadcastResponse] # callback count : " + count);
                for (int i = 0; i < count; i++) {
                    IWeatherCallback callback = callbacks.getBroadcastItem(i);
                    WeatherCallbackFilter filter = callback.getFilter();

                    SLog.eng("", "broadcastResponse] # listener class : " + callback.toString());
                    // A callback with no filter receives nothing; a listener must declare the
                    // types it wants.
                    if (filter != null && filter.hasType(type)) {
                        // A failure in one listener's onResponse is caught here so the remaining
                        // listeners in the snapshot are still notified.
                        try {
                            callbacks.getBroadcastItem(i).onResponse(bundle);
                        } catch (Exception e) {
                            SLog.e("", "broadcastResponse ] onResponse Exception " + e.getLocalizedMessage());
                        }
                    } else {
                        SLog.eng("DEBUG", "broadcastResponse] skipped type : " + type);
                    }
                }
            } catch (RemoteException e) {
                SLog.e("", "broadcastResponse] RemoteException " + e.getLocalizedMessage());
            } catch (IllegalStateException e) {
                SLog.e("", "broadcastResponse] IllegalStateException " + e.getLocalizedMessage());
            } finally {
                callbacks.finishBroadcast();
            }
        }

        /**
         * Unlike broadcastResponse, the type comes in as an argument and is wrapped into a fresh
         * extra bundle. Listeners receive the error code as a String together with that bundle.
         */
        public synchronized void broadcastError(int type, int error) {
            try {
                int count = callbacks.beginBroadcast();
                // Example: broadcastError(REFRESH.ordinal(), 1020) sends onError("1020", extra)
                // where extra holds request_type = REFRESH.ordinal(). Only callbacks whose filter
                // has that type receive it.
                Bundle extra = new Bundle();
                extra.putInt("request_type", type);
                SLog.d("", "broadcastError type : " + type + " error : " + error);

                for (int i = 0; i < count; i++) {
                    IWeatherCallback callback = callbacks.getBroadcastItem(i);
                    WeatherCallbackFilter filter = callback.getFilter();

                    if (filter != null && filter.hasType(type)) {
                        try {
                            callback.onError(String.valueOf(error), extra);
                            SLog.d("", "broadcastError include type - " + callback.toString());
                        } catch (Exception e) {
                            SLog.e("", "broadcastError ] onError Exception " + e.getLocalizedMessage());
                        }
                    } else {
                        SLog.d("", "broadcastError has no type" + callback.toString());
                    }
                }
            } catch (RemoteException e) {
                SLog.e("", "" + e.getLocalizedMessage());
            } catch (IllegalStateException e) {
                SLog.e("", "broadcastError] IllegalStateException " + e.getLocalizedMessage());
            } finally {
                callbacks.finishBroadcast();
            }
        }
    }

    /**
     * The location listener is registered once, in the constructor. Its results are reported as
     * CURRENTLOC, and its errors reach listeners whose filter includes that type.
     */
    private WeatherLocationHelper.ILocationServiceCallback mCurrentLocationCallback = new WeatherLocationHelper.ILocationServiceCallback() {
        @Override
        public void onError(int errorCode) {
            mBroadcastableCallback.broadcastError(WeatherDataServiceConstant.TYPE.CURRENTLOC.ordinal(), errorCode);
        }

        @Override
        public void onResponse(WeatherInfo info) {
            // The WeatherInfo is packed as a single item, so listeners read one object rather than
            // a list for CURRENTLOC.
            RetrieverData data = RetrieverData.pack(WeatherDataServiceConstant.TYPE.CURRENTLOC.ordinal(), info);

            mBroadcastableCallback.broadcastResponse(data.bundle);
        }
    };

    /**
     * All three helpers are fetched through getInstance with the application context. The location
     * callback is attached here, whereas the refresh and migration listeners are attached only
     * when a run is requested.
     */
    public InternalNetworkRetriverHelper(Context context, ServiceBroadcastable broadcastable) {
        // The application context is stored so the helpers do not keep a short-lived caller
        // context alive. A null context stays null and is passed to the helpers unchanged.
        mContext = context != null ? context.getApplicationContext() : null;
        mBroadcastableCallback = broadcastable;

        mCurrentLocationGetter = WeatherLocationHelper.getInstance(mContext);
        mCurrentLocationGetter.registerCallback(mCurrentLocationCallback);

        mRefreshService = WeatherRefreshHelper.getInstance(mContext);
        mMigrationService = WeatherMigrationHelper.getInstance(mContext);
    }

    /**
     * Chooses between the list response and the error path by the code. Only the value 1 sends the
     * list; every other value, including 0, becomes broadcastError with the same type.
     */
    private void broadcastInfos(final WeatherDataServiceConstant.TYPE type, int errorCode, ArrayList<WeatherInfo> list) {
        // 1 means success
        if (1 == errorCode) {
            broadcastResponse(type.ordinal(), list);
        } else {
            mBroadcastableCallback.broadcastError(type.ordinal(), errorCode);
        }
    }

    /**
     * Packs a parcelable list under the type so the broadcaster can read request_type from the
     * result.
     */
    private void broadcastResponse(int type, ArrayList<? extends Parcelable> list) {
        RetrieverData data = RetrieverData.packList(type, list);

        mBroadcastableCallback.broadcastResponse(data.bundle);
    }

    /**
     * Re-packs an existing bundle under the given type. notify and the refresh listener use it to
     * tag data that was produced elsewhere.
     */
    private void broadcastResponse(int type, Bundle bundle) {
        RetrieverData data = RetrieverData.pack(type, bundle);

        mBroadcastableCallback.broadcastResponse(data.bundle);
    }

    /**
     * Starts the refresh helper only when its state is 0; in any other state the call does
     * nothing. The listener is attached before start so no outcome is missed.
     */
    private void requestRefresh() {
        // A new Handler on the main looper is created per call and given one empty message, so the
        // body runs later on the main thread instead of on the caller's thread.
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if(mRefreshService.getRefreshState() == 0) {
                    mRefreshService.registerCallback(mRefreshListener);

                    // When RefreshContext has no adapter, the listener stays registered but
                    // nothing starts, and no REFRESH broadcast is produced.
                    IRefreshAdapter<WeatherInfo> handler = RefreshContext.getAdapter(InternalNetworkRetriverHelper.this.mContext);
                    if (handler != null) {
                        mRefreshService.start(handler);
                    }
                }
            }
        }.sendEmptyMessage(0);
    }

    /**
     * Always starts a fresh migration on the main thread. If the helper reports state 1 it is
     * cancelled first, so at most one run is in progress when start is called.
     */
    protected void requestMigration() {
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if(1 == mMigrationService.getMigrationState()) {
                    mMigrationService.cancel();
                }

                // The listener is registered before start, so a migration that finishes
                // immediately still triggers the follow-up refresh.
                mMigrationService.registerCallback(mMigrationListener);
                mMigrationService.start();
            }
        }.sendEmptyMessage(0);
    }


    @Override
    public boolean registerCallback(IWeatherCallback callback) {
        return mBroadcastableCallback.registerCallback(callback);
    }

    /**
     * Unlike registerCallback, any exception from the broadcaster is logged and reported as false
     * instead of reaching the caller.
     */
    @Override
    public boolean unregisterCallback(IWeatherCallback callback) {
        boolean result = false;
        try {
            result = mBroadcastableCallback.unregisterCallback(callback);
        } catch (Exception e) {
            SLog.e("", "" + e.getLocalizedMessage());
        }
        return result;
    }

    /**
     * Runs on the main thread. If the permission check returns 0, any pending location request is
     * cancelled and a new one is made with needRefresh. Otherwise the code asks for the
     * permissions and continues only if that request also returns 0.
     */
    @Override
    public void getCurrentLocation(final boolean needRefresh) {
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Both ACCESS_FINE_LOCATION and the CHINA_PERMISSION string are checked together
                // in one array.
                if(0 == RetrieverUtil.checkSelfPermission(mContext, new String[] {
                        "android.permission.ACCESS_FINE_LOCATION",
                        "com.samsung.android.permission.CHINA_PERMISSION"})) {
                    // Cancelling first keeps only one location request outstanding, so the shared
                    // callback gets one answer per call.
                    mCurrentLocationGetter.cancel();
                    mCurrentLocationGetter.requestLocationUpdate(mContext, needRefresh);
                } else {
                    // If requestPermission returns anything other than 0, the method ends silently
                    // and no CURRENTLOC result or error is broadcast.
                    if (0 == RetrieverUtil.requestPermission(mContext, new String[]{
                            "android.permission.ACCESS_FINE_LOCATION",
                            "com.samsung.android.permission.CHINA_PERMISSION"})) {
                        mCurrentLocationGetter.cancel();
                        mCurrentLocationGetter.requestLocationUpdate(mContext, needRefresh);
                    }
                }
            }
        }.sendEmptyMessage(0);
    }

    /**
     * On devices where DeviceUtil.isCMA() is true, suggestions come from the local city database
     * and are broadcast synchronously on the calling thread. Elsewhere they come from the network
     * through RequestManager.
     */
    @Override
    public void getAutoComplete(final String key, String lang) {
        if(DeviceUtil.isCMA()) {
            WeatherCityQuery db = WeatherCityQuery.getInstance(mContext);
            // With no database instance, nothing is broadcast for this query.
            if (db != null) {
                ArrayList<SearchInfo> result = (ArrayList<SearchInfo>) db.getAutoComplete(key);

                RetrieverData data = RetrieverData.packList(WeatherDataServiceConstant.TYPE.AUTOCOMPLETE.ordinal(), result);
                // The original key is attached under "searchquery" so listeners can match a reply
                // to the text it answers when several queries overlap.
                data.putDataString("searchquery", key);

                mBroadcastableCallback.broadcastResponse(data.bundle);
            }
        } else {
            // The network path tags both success and error with the AUTOCOMPLETE type. The key is
            // final because the anonymous listener captures it.
            RequestManager.getInstance().getAutoComplete(key, lang, new IRequestManager.RequestListener() {
                @Override
                public void onResponse(Bundle data) {
                    RetrieverData returnData = RetrieverData.pack(WeatherDataServiceConstant.TYPE.AUTOCOMPLETE.ordinal(), data);
                    returnData.putDataString("searchquery", key);
                    mBroadcastableCallback.broadcastResponse(returnData.bundle);
                }
                @Override
                public void onError(int errorCode) {
                    mBroadcastableCallback.broadcastError(WeatherDataServiceConstant.TYPE.AUTOCOMPLETE.ordinal(), errorCode);
                }
            });
        }
    }

    /**
     * Same pattern as network autocomplete, but under the SEARCH type. The query text rides along
     * under "searchquery".
     */
    @Override
    public void search(final String key, String lang) {
        RequestManager.getInstance().search(key, lang, new IRequestManager.RequestListener() {
            @Override
            public void onResponse(Bundle data) {
                RetrieverData returnData = RetrieverData.pack(WeatherDataServiceConstant.TYPE.SEARCH.ordinal(), data);
                returnData.putDataString("searchquery", key);
                mBroadcastableCallback.broadcastResponse(returnData.bundle);
            }
            @Override
            public void onError(int errorCode) {
                mBroadcastableCallback.broadcastError(WeatherDataServiceConstant.TYPE.SEARCH.ordinal(), errorCode);
            }
        });
    }

    /**
     * Looks up weather for a coordinate pair. The reply is tagged GEOPOSITION and carries no echo
     * of the coordinates.
     */
    @Override
    public void getGeoPosition(String latitude, String longitude, String lang) {
        RequestManager.getInstance().getLocalWeather(mContext, latitude, longitude, lang, new IRequestManager.RequestListener() {
            @Override
            public void onResponse(Bundle data) {

                RetrieverData returnData = RetrieverData.pack(WeatherDataServiceConstant.TYPE.GEOPOSITION.ordinal(), data);
                mBroadcastableCallback.broadcastResponse(returnData.bundle);
            }
            @Override
            public void onError(int errorCode) {
                mBroadcastableCallback.broadcastError(WeatherDataServiceConstant.TYPE.GEOPOSITION.ordinal(), errorCode);
            }
        });
    }

    /**
     * Always returns true once the request is issued; success or failure arrives later as a LOCAL
     * broadcast.
     */
    @Override
    public boolean getLocalWeather(String cityId, String lang) {
            RequestManager.getInstance().getLocalWeather(cityId, lang, new IRequestManager.RequestListener() {
                @Override
                public void onResponse(Bundle data) {
                    RetrieverData returnData = RetrieverData.pack(WeatherDataServiceConstant.TYPE.LOCAL.ordinal(), data);
                    mBroadcastableCallback.broadcastResponse(returnData.bundle);
                }
                @Override
                public void onError(int errorCode) {
                    mBroadcastableCallback.broadcastError(WeatherDataServiceConstant.TYPE.LOCAL.ordinal(), errorCode);
                }
            });
        // The return value does not reflect the network outcome.
        return true;
    }
    @Override
    public void getLocalWeatherList(List<String> cityIds, String lang) {
        RequestManager.getInstance().getLocalWeather(cityIds, lang, new IRequestManager.RequestListener() {
            @Override
            public void onResponse(Bundle data) {
                RetrieverData returnData = RetrieverData.pack(WeatherDataServiceConstant.TYPE.LOCALLIST.ordinal(), data);
                mBroadcastableCallback.broadcastResponse(returnData.bundle);
            }
            @Override
            public void onError(int errorCode) {
                mBroadcastableCallback.broadcastError(WeatherDataServiceConstant.TYPE.LOCALLIST.ordinal(), errorCode);
            }
        });
    }

    /**
     * The count argument is forwarded to getBriefData. The reply is tagged BRIEFDATA, and the
     * method returns true regardless of outcome.
     */
    @Override
    public boolean getTopCities(List<String> cityIds, String lang, int count) {
        RequestManager.getInstance().getBriefData(cityIds, lang, count, new IRequestManager.RequestListener() {
            @Override
            public void onResponse(Bundle data) {
                RetrieverData returnData = RetrieverData.pack(WeatherDataServiceConstant.TYPE.BRIEFDATA.ordinal(), data);
                mBroadcastableCallback.broadcastResponse(returnData.bundle);
            }

            @Override
            public void onError(int errorCode) {
                mBroadcastableCallback.broadcastError(WeatherDataServiceConstant.TYPE.BRIEFDATA.ordinal(), errorCode);
            }
        });
        return true;
    }
    /**
     * This overload takes city ids and reports under MARKERDATA; the coordinate overload below
     * reports under GEOMARKERDATA.
     */
    @Override
    public void getBriefWeather(List<String> cityIds, String lang) {
        RequestManager.getInstance().getMarkerData(cityIds, lang, new IRequestManager.RequestListener() {
            @Override
                public void onResponse(Bundle data) {
                RetrieverData returnData = RetrieverData.pack(WeatherDataServiceConstant.TYPE.MARKERDATA.ordinal(), data);
                mBroadcastableCallback.broadcastResponse(returnData.bundle);
            }
            @Override
            public void onError(int errorCode) {
                mBroadcastableCallback.broadcastError(WeatherDataServiceConstant.TYPE.MARKERDATA.ordinal(), errorCode);
            }
        });
    }

    /**
     * Coordinate variant of getBriefWeather; unlike the id variant it passes the context to
     * RequestManager.
     */
    @Override
    public void getBriefWeather(String latitude, String longitude, String lang) {
        RequestManager.getInstance().getGeoMarkerData(mContext, latitude, longitude, lang, new IRequestManager.RequestListener() {
            @Override
            public void onResponse(Bundle data) {
                RetrieverData returnData = RetrieverData.pack(WeatherDataServiceConstant.TYPE.GEOMARKERDATA.ordinal(), data);
                mBroadcastableCallback.broadcastResponse(returnData.bundle);
            }

            @Override
            public void onError(int errorCode) {
                mBroadcastableCallback.broadcastError(WeatherDataServiceConstant.TYPE.GEOMARKERDATA.ordinal(), errorCode);
            }
        });
    }

    /**
     * Sends both the caller's lang and the device language from DeviceUtil, so the request carries
     * two language values that may differ.
     */
    @Override
    public void getThemeCategories(String appName, String themeType, String lang) {
        final String appLang = DeviceUtil.getLanguage(mContext);
        RequestManager.getInstance().getThemeCategories(appName, themeType, lang, appLang, new IRequestManager.RequestListener() {
            @Override
            public void onResponse(Bundle data) {
                RetrieverData returnData = RetrieverData.pack(WeatherDataServiceConstant.TYPE.THEMELIST.ordinal(), data);
                mBroadcastableCallback.broadcastResponse(returnData.bundle);
            }

            @Override
            public void onError(int errorCode) {
                mBroadcastableCallback.broadcastError(WeatherDataServiceConstant.TYPE.THEMELIST.ordinal(), errorCode);
            }
        });
    }

    /**
     * Takes no arguments and always returns true; the list arrives later under BROADCASTLIST.
     */
    @Override
    public boolean getWeatherBroadcast() {
        RequestManager.getInstance().getWeatherBroadcast(new IRequestManager.RequestListener() {
            @Override
            public void onResponse(Bundle data) {
                RetrieverData returnData = RetrieverData.pack(WeatherDataServiceConstant.TYPE.BROADCASTLIST.ordinal(), data);
                mBroadcastableCallback.broadcastResponse(returnData.bundle);
            }

            @Override
            public void onError(int errorCode) {
                mBroadcastableCallback.broadcastError(WeatherDataServiceConstant.TYPE.BROADCASTLIST.ordinal(), errorCode);
            }
        });
        return true;
    }

    /**
     * When the permission check returns -1 the method logs and returns, and no MARKETVERSION
     * response or error is broadcast. Any other result lets the update check proceed.
     */
    @Override
    public void getMarketVersion(String packageName) {
        if(-1 == RetrieverUtil.checkSelfPermission(mContext, new String[] {"com.samsung.android.permission.CHINA_PERMISSION"})) {
            SLog.e("", "china permission denied");
            return;
        }

        RequestManager.getInstance().checkAppsUpdate(mContext, new IRequestManager.RequestListener() {
            @Override
            public void onResponse(Bundle data) {
                RetrieverData returnData = RetrieverData.pack(WeatherDataServiceConstant.TYPE.MARKETVERSION.ordinal(), data);
                mBroadcastableCallback.broadcastResponse(returnData.bundle);
            }

            @Override
            public void onError(int errorCode) {
                mBroadcastableCallback.broadcastError(WeatherDataServiceConstant.TYPE.MARKETVERSION.ordinal(), errorCode);
            }
        });
    }

    /**
     * Chooses the refresh path. Only when DeviceUtil.isJPN() is true and the force-refresh
     * preference is set does a migration run first, which then chains into requestRefresh. Returns
     * true in both cases.
     */
    @Override
    public boolean refresh() {
        if(DeviceUtil.isJPN() && WeatherCommonPreferences.isForceRefreshPreference(mContext)) {
            requestMigration();
        } else {
            requestRefresh();
        }
        return true;
    }

    /**
     * Lets other code push an already-built bundle to listeners, tagged with the given type
     * through the bundle overload of broadcastResponse.
     */
    @Override
    public void notify(int type, Bundle bundle) {
        broadcastResponse(type, bundle);
    }

    /**
     * All report fields are passed through unchanged. The server reply or error is tagged
     * REPORTWRONGCITY.
     */
    @Override
    public void reportWrongCity(String locId, String locName, String latitude, String longitude, String description, String lang) {
        RequestManager.getInstance().sendReportWrongCity(locId, locName, latitude, longitude, description, lang, new IRequestManager.RequestListener() {
            @Override
            public void onResponse(Bundle data) {
                RetrieverData returnData = RetrieverData.pack(WeatherDataServiceConstant.TYPE.REPORTWRONGCITY.ordinal(), data);
                mBroadcastableCallback.broadcastResponse(returnData.bundle);
            }

            @Override
            public void onError(int errorCode) {
                mBroadcastableCallback.broadcastError(WeatherDataServiceConstant.TYPE.REPORTWRONGCITY.ordinal(), errorCode);
            }
        });
    }

    /**
     * Returns true only when cached recommendations exist, are under a week old, the device is not
     * CMA, and the cache parses to at least one entry; that cached list is then broadcast. When
     * the cache is missing or stale, the network fetch is started and false is returned at once,
     * and the fresh list arrives later through the fetch listener.
     */
    @Override
    public boolean getRecommendCities() {
        if(-1 == RetrieverUtil.checkSelfPermission(mContext, new String[] {"com.samsung.android.permission.CHINA_PERMISSION"})) {
            SLog.e("", "china permission denied");
            return false;
        }

        // A false result here means either that the permission was denied or that a network fetch
        // was started, so no cached data is sent from this call.
        if(!requestRecommendCities()) {
            return false;
        } else {
            // With a fresh cache, CMA devices still get a RECOMMEND error with code 0 and a false
            // return instead of the cached list.
            if(DeviceUtil.isCMA()) {
                mBroadcastableCallback.broadcastError(WeatherDataServiceConstant.TYPE.RECOMMEND.ordinal(), 0);
                return false;
            }

            String recommendCities = WeatherCommonPreferences.getRecommendCities(mContext);
            // The cache holds the JSON written by the fetch listener: a Gson-serialized
            // List<RecommendInfo>, read back here with the same TypeToken.
            if (!TextUtils.isEmpty(recommendCities)) {
                Type listType = new TypeToken<List<RecommendInfo>>() {}.getType();
                Gson gson = new Gson();
                ArrayList<RecommendInfo> recommendInfos = gson.fromJson(recommendCities, listType);
                // A cache that parses to an empty list returns false without any broadcast, unlike
                // the empty-string case below, which reports error 0.
                if (recommendInfos.size() > 0) {
                    RetrieverData data = RetrieverData.packList(WeatherDataServiceConstant.TYPE.RECOMMEND.ordinal(), recommendInfos);
                    mBroadcastableCallback.broadcastResponse(data.bundle);
                    return true;
                } else {
                    return false;
                }
            } else {
                mBroadcastableCallback.broadcastError(WeatherDataServiceConstant.TYPE.RECOMMEND.ordinal(), 0);
                return false;
            }
        }
    }

    /**
     * Returns true only when a usable cache exists, meaning the caller should read it. Otherwise
     * it starts a network fetch, which stores the JSON and timestamp and broadcasts the list, and
     * returns false straight away.
     */
    private boolean requestRecommendCities() {
        if(-1 == RetrieverUtil.checkSelfPermission(mContext, new String[] {"com.samsung.android.permission.CHINA_PERMISSION"})) {
            SLog.e("", "china permission denied");
            return false;
        }

        String recommendCities = WeatherCommonPreferences.getRecommendCities(mContext);
        long prevRefreshTime = WeatherCommonPreferences.getRecommendUpdateTime(mContext);
        // The window is 60 * 1000 * 60 * 24 * 7 = 604,800,000 ms, which fits in an int. Example: a
        // timestamp 3 days old gives 259,200,000, which is below the limit, so the cache is used.
        // Math.abs makes a stored time up to a week in the future count as fresh too.
        if(!TextUtils.isEmpty(recommendCities) && Math.abs(System.currentTimeMillis() - prevRefreshTime) < (60 * 1000 * 60 * 24 * 7)) {
            SLog.d("", "It has been less than 1 week since the update of recommend cities check.");
            return true;
        }

        RequestManager.getInstance().getRecommendedCities(new IRequestManager.RequestListener() {
            @Override
            public void onResponse(Bundle data) {
                RetrieverData returnData = RetrieverData.pack(WeatherDataServiceConstant.TYPE.RECOMMEND.ordinal(), data);

                // The reply is unpacked into RecommendInfo objects so it can be stored as JSON, in
                // the same shape getRecommendCities parses.
                ArrayList<RecommendInfo> recommendInfos = returnData.unpackDataList(RecommendInfo.class);

                Type listType = new TypeToken<List<RecommendInfo>>() {}.getType();
                Gson gson = new Gson();
                String items = gson.toJson(recommendInfos, listType);

                WeatherCommonPreferences.setRecommendCities(mContext, items);
                WeatherCommonPreferences.setRecommendUpdateTime(mContext, System.currentTimeMillis());

                // This forwards returnData.bundle rather than the raw response bundle. Callbacks
                // are filtered by the bundle's "request_type", which pack puts in returnData.bundle
                // so that listeners can receive it.
                mBroadcastableCallback.broadcastResponse(returnData.bundle);
            }

            @Override
            public void onError(int errorCode) {
                mBroadcastableCallback.broadcastError(WeatherDataServiceConstant.TYPE.RECOMMEND.ordinal(), errorCode);
            }
        });

        // False tells getRecommendCities not to use the cache in this call. It is returned even
        // though the fetch has only just been started.
        return false;
    }

    /**
     * Only CURRENTLOC and REFRESH can be cancelled; any other type is just logged.
     */
    @Override
    public void cancel(int requestType) {
        SLog.d("", "cancelRequest : " + requestType);
        if(requestType == WeatherDataServiceConstant.TYPE.CURRENTLOC.ordinal()) {
            if(mCurrentLocationGetter != null) {
                mCurrentLocationGetter.cancel();
            }
        } else if(requestType == WeatherDataServiceConstant.TYPE.REFRESH.ordinal()) {
            // The refresh helper is cancelled only while it reports state 1, so a cancel arriving
            // in another state leaves it as it is.
            if(mRefreshService.getRefreshState() == 1) {
                mRefreshService.cancel();
            }
        }
    }
}
