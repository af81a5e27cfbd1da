/*
 * Turns weather-service calls into Volley GET requests and hands each parsed result to the
 * caller's listener as a Bundle packed by RetrieverData.DATA. One process-wide instance owns a
 * single request queue built from the application context. Each public method gets a request
 * helper, wraps it in a WeatherRequest with an AbsNetworkCallback subclass, turns caching off,
 * tags it with the helper's tag and enqueues it. Several callbacks follow a helper's next request
 * with the same callback object, so state kept in that callback (counters, collected lists) spans
 * the whole chain. Multi-city methods either send one combined request or one request per helper
 * and report once after counting every answer.
 */
package com.samsung.android.weather.network.v1.request;

import android.content.Context;
import android.os.Bundle;

import com.samsung.android.volley.Request;
import com.samsung.android.volley.RequestQueue;
import com.samsung.android.volley.VolleyError;
import com.samsung.android.weather.common.base.info.BriefInfo;
import com.samsung.android.weather.common.base.info.BroadCastInfo;
import com.samsung.android.weather.common.base.info.RecommendInfo;
import com.samsung.android.weather.common.base.info.ReportWrongCityInfo;
import com.samsung.android.weather.common.base.info.SearchInfo;
import com.samsung.android.weather.common.base.info.ThemeInfo;
import com.samsung.android.weather.common.base.info.UpdateCheckInfo;
import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.common.base.utils.DeviceUtil;
import com.samsung.android.weather.common.base.utils.SLog;
import com.samsung.android.weather.network.IRequestManager;
import com.samsung.android.weather.network.v1.request.etc.UpdateCheck;
import com.samsung.android.weather.serviceinterface.RetrieverData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class RequestManagerV1 implements IRequestManager {
    /**
     * Volatile so a thread that sees a non-null reference in the unsynchronized first check of
     * getInstance also sees the fields the constructor set.
     */
    private  static  volatile RequestManagerV1 mInstance;

    /**
     * The one queue that every request of this manager goes through; cancelAll works only on
     * requests held here.
     */
    private RequestQueue mVolleyQueue;

    /**
     * Application context, used to build every helper instead of whatever context a caller passes
     * to a method.
     */
    private Context mAppContext;

    /**
     * Private so instances come only from getInstance; the queue is created once, here.
     */
    private RequestManagerV1(Context context) {
        mAppContext = context;
        mVolleyQueue = WeatherVolley.newRequestQueue(context);
    }

    /**
     * Returns null for a null context. The outer test also passes when a different application
     * context arrives, but the inner test only builds an instance when none exists, so the first
     * application context and its queue stay in use and the existing instance is returned.
     */
    public static RequestManagerV1 getInstance(Context context) {

        if(context == null)
            return null;

        Context appContext = context.getApplicationContext();
        if (mInstance == null || appContext != mInstance.mAppContext) {
            synchronized (RequestManagerV1.class) {
                if (mInstance == null)
                    mInstance = new RequestManagerV1(appContext);
            }
        }

        return mInstance;
    }

    /**
     * Returns text, not a number: "1" for the TWC/ACC, KOR and WCN flags, "2" for JPN, and "Not
     * Supported." otherwise; flags are tested in this order, so a device matching several gets the
     * first one.
     */
    @Override
    public String getNetworkAPIVersion() {

        if(DeviceUtil.isTWC() || DeviceUtil.isACC()) {
            return "1";
        } else if(DeviceUtil.isKOR()) {
            return "1";
        } else if(DeviceUtil.isWCN()) {
            return "1";
        } else if(DeviceUtil.isJPN()) {
            return "2";
        }

        return "Not Supported.";
    }

    /**
     * The helper is built from mAppContext and the coordinates; the passed context is not used to
     * build it.
     */
    @Override
    public void getLocalWeather(Context context, final String gps_lat, final String gps_lon, final String language, final RequestListener listener){
        IRequestHelper mapRequest = RequestHelperFactory.getGeoPositionHelper(mAppContext, gps_lat, gps_lon, language);
        WeatherRequest volleyRequest = new WeatherRequest(Request.Method.GET, mapRequest,  new AbsNetworkCallback<WeatherInfo>(){
            @Override
            protected void proceedResult(IRequestHelper<WeatherInfo> request) {
                if(request.getStatusCode() == 204) {
                    listener.onError(204);
                } else {
                    // A follow-up helper is enqueued with this same callback, so the listener
                    // hears nothing until the chain's last helper arrives, and only that last
                    // helper's result is packed.
                    if(request.getNextRequest() != null) {
                        requestNextForMoreData(request.getNextRequest(), this);
                    } else {
                        Bundle bundle = RetrieverData.DATA.packData(request.getResult());
                        listener.onResponse(bundle);
                    }
                }
            }

            @Override
            protected void sendErrResponse(int error) {
                listener.onError(error);
            }
        });
        // The response is not stored in or served from the queue's cache, so every call goes to
        // the network.
        volleyRequest.setShouldCache(false);
        // The helper's tag is what a RequestFilter given to cancelAll can match on.
        volleyRequest.setTag(mapRequest.getTag());
        mVolleyQueue.add(volleyRequest);
    }

    /**
     * Same flow as the coordinate variant, keyed by a single city id, without the 204 branch.
     */
    @Override
    public void getLocalWeather(String cityId, String language, final RequestListener listener){
        IRequestHelper localRequest = RequestHelperFactory.getLocalWeatherHelper(mAppContext, cityId, language);
        WeatherRequest volleyRequest = new WeatherRequest(Request.Method.GET, localRequest,  new AbsNetworkCallback<WeatherInfo>(){
            @Override
            protected void proceedResult(IRequestHelper<WeatherInfo> request) {
                if(request.getNextRequest() != null) {
                    requestNextForMoreData(request.getNextRequest(), this);
                } else {
                    Bundle bundle = RetrieverData.DATA.packData(request.getResult());
                    listener.onResponse(bundle);
                }
            }

            @Override
            protected void sendErrResponse(int error) {
                listener.onError(error);
            }
        });
        volleyRequest.setShouldCache(false);
        volleyRequest.setTag(localRequest.getTag());
        mVolleyQueue.add(volleyRequest);
    }

    /**
     * The factory must return at least one helper, since helpers.get(0) is read before anything
     * else; an empty list throws IndexOutOfBoundsException here.
     */
    @Override
    public void getLocalWeather(List<String> cityIds, String language, final RequestListener listener){
        final List<IRequestHelper> helpers = RequestHelperFactory
                .getMultiLocalWeatherHelper(mAppContext, cityIds, language);

        // one combined request if supported, otherwise one request per city
        if(helpers.get(0).IsMultiRequestSupport()) {
            // The first helper carries every city, so any other helpers in the list are not sent
            // on this path.
            WeatherRequest volleyRequest = new WeatherRequest(Request.Method.GET, helpers.get(0),
                    new AbsNetworkCallback<ArrayList<WeatherInfo>>() {
                @Override
                protected void proceedResult(IRequestHelper<ArrayList<WeatherInfo>> request) {
                    if(request.getNextRequest() != null) {
                        requestNextForMoreData(request.getNextRequest(), this);
                    } else {
                        Bundle bundle = RetrieverData.DATA.packDataList(request.getResult());
                        listener.onResponse(bundle);
                    }
                }

                        @Override
                        protected void sendErrResponse(int errorCode) {
                            listener.onError(errorCode);
                        }
                    });
            volleyRequest.setShouldCache(false);
            volleyRequest.setTag(helpers.get(0).getTag());
            mVolleyQueue.add(volleyRequest);
        } else  {
            // One callback serves all per-city requests; its counter starts at the helper count
            // and each final result or error takes one off, and only the call that brings it to 0
            // talks to the listener. With three cities, success, success, failure gives onError
            // and the two results are dropped; failure, success, success gives onResponse with two
            // entries.
            AbsNetworkCallback<WeatherInfo> networkCallback = new AbsNetworkCallback<WeatherInfo>() {
                AtomicInteger reponseCounter = new AtomicInteger(helpers.size());
                ArrayList<WeatherInfo> responseList = new ArrayList<>();

                // Synchronized because every per-city request appends to the shared responseList;
                // the counter is atomic so the unsynchronized error path can decrement it too.
                @Override
                protected synchronized void proceedResult(IRequestHelper<WeatherInfo> request) {
                    if(request.getNextRequest() != null) {
                        requestNextForMoreData(request.getNextRequest(), this);
                    } else {
                        // Entries follow arrival order, not the order of cityIds.
                        responseList.add(request.getResult());

                        if (reponseCounter.decrementAndGet() == 0) {
                            Bundle bundle = RetrieverData.DATA.packDataList(responseList);
                            listener.onResponse(bundle);
                        }
                    }
                }

                // Errors send no data; the code reaches the listener only when the error is the
                // last answer counted.
                @Override
                protected void sendErrResponse(int errorCode) {
                    if (reponseCounter.decrementAndGet() == 0) {
                        listener.onError(errorCode);
                    }
                }
            };

            // Every helper gets its own request but they share networkCallback, which is what lets
            // the counter see all of them.
            for ( IRequestHelper requestHelper : helpers ) {
                WeatherRequest request = new WeatherRequest(Request.Method.GET, requestHelper, networkCallback);
                request.setShouldCache(false);
                request.setTag(requestHelper.getTag());
                mVolleyQueue.add(request);
            }
        }
    }

    /**
     * Enqueues a follow-up with the same settings as a first request and the caller's callback, so
     * per-chain state in that callback carries over to the next response.
     */
    private <T>WeatherRequest requestNextForMoreData( IRequestHelper<T> nextHelper, AbsNetworkCallback<T>nextCb) {
        WeatherRequest request = new WeatherRequest(Request.Method.GET, nextHelper, nextCb);
        request.setShouldCache(false);
        request.setTag(nextHelper.getTag());
        mVolleyQueue.add(request);
        return request;
    }

    /**
     * Single request with no chaining: the first response's result is packed whatever
     * getNextRequest returns.
     */
    @Override
    public void search(String language, String query, final RequestListener listener){
        IRequestHelper searchRequest = RequestHelperFactory.getSearchHelper(mAppContext, language,query);
        WeatherRequest volleyRequest = new WeatherRequest(Request.Method.GET, searchRequest,  new AbsNetworkCallback<ArrayList<SearchInfo>>(){
            @Override
            protected void proceedResult(IRequestHelper<ArrayList<SearchInfo>> request) {
                Bundle bundle = RetrieverData.DATA.packDataList(request.getResult());
                listener.onResponse(bundle);
            }

            @Override
            protected void sendErrResponse(int error) {
                listener.onError(error);
            }
        });
        volleyRequest.setShouldCache(false);
        volleyRequest.setTag(searchRequest.getTag());
        mVolleyQueue.add(volleyRequest);
    }

    /**
     * Same shape as search, built from the auto-complete helper.
     */
    @Override
    public void getAutoComplete(String query, String locale, final RequestListener listener){
        IRequestHelper autoCompleteRequest = RequestHelperFactory.getAutoCompleteHelper(mAppContext, query, locale);
        WeatherRequest volleyRequest = new WeatherRequest(Request.Method.GET, autoCompleteRequest,  new AbsNetworkCallback<ArrayList<SearchInfo>>(){
            @Override
            protected void proceedResult(IRequestHelper<ArrayList<SearchInfo>> request) {
                Bundle bundle = RetrieverData.DATA.packDataList(request.getResult());
                listener.onResponse(bundle);
            }

            @Override
            protected void sendErrResponse(int error) {
                listener.onError(error);
            }
        });
        volleyRequest.setShouldCache(false);
        volleyRequest.setTag(autoCompleteRequest.getTag());
        mVolleyQueue.add(volleyRequest);
    }


    /**
     * The factory gets a fixed 30 next to days; a null return means no split helpers, and one
     * helper for all cityIds is used instead.
     */
    @Override
    public void getBriefData( List<String> cityIds, String language, int days, final RequestListener listener){
        final List<IRequestHelper> helpers = RequestHelperFactory
                .getMultiBriefDataHelper(mAppContext, cityIds, language, days, 30);
        if(helpers == null) {
            // no split helpers, fall back to a single request
            IRequestHelper briefRequest = RequestHelperFactory.getBriefDataHelper(mAppContext, cityIds, language, days);
            WeatherRequest volleyRequest = new WeatherRequest(Request.Method.GET, briefRequest,  new AbsNetworkCallback<ArrayList<BriefInfo>>(){
                // results gathered over all follow-up requests; partial results are still delivered on error
                ArrayList<BriefInfo> responseResult = new ArrayList<>();

                // Each page's result is added before its follow-up is sent, so the whole chain is
                // collected; pages of 20 and 5 entries reach the listener as 25.
                @Override
                protected void proceedResult(IRequestHelper<ArrayList<BriefInfo>> request) {
                    responseResult.addAll(request.getResult());

                    if(request.getNextRequest() != null) {
                        requestNextForMoreData(request.getNextRequest(), this);
                    } else {
                        Bundle bundle = RetrieverData.DATA.packDataList(responseResult);
                        listener.onResponse(bundle);
                    }
                }

                // An error after at least one page still ends in onResponse with the entries
                // gathered; onError fires only when nothing was collected.
                @Override
                protected void sendErrResponse(int error) {
                    if(responseResult.size() > 0) {
                        Bundle bundle = RetrieverData.DATA.packDataList(responseResult);
                        listener.onResponse(bundle);
                    } else {
                        listener.onError(error);
                    }
                }
            });
            volleyRequest.setShouldCache(false);
            volleyRequest.setTag(briefRequest.getTag());
            mVolleyQueue.add(volleyRequest);
        } else {
            // Shared across all split helpers, counting one per helper as in getLocalWeather's
            // split path.
            AbsNetworkCallback<ArrayList<BriefInfo>> networkCallback = new AbsNetworkCallback<ArrayList<BriefInfo>>() {
                AtomicInteger reponseCounter = new AtomicInteger(helpers.size());
                ArrayList<BriefInfo> responseList = new ArrayList<>();

                // Unlike the single-request path, a page that has a follow-up adds nothing; only
                // each chain's last result goes into responseList.
                @Override
                protected synchronized void proceedResult(IRequestHelper<ArrayList<BriefInfo>> request) {
                    if(request.getNextRequest() != null) {
                        requestNextForMoreData(request.getNextRequest(), this);
                    } else {
                        responseList.addAll(request.getResult());
                        SLog.d("", "requestBriefData] response list size=" + ((request.getResult() != null) ? request.getResult().size() : "null")
                                + ", mapData list size=" + responseList.size());

                        if (reponseCounter.decrementAndGet() == 0) {
                            Bundle bundle = RetrieverData.DATA.packDataList(responseList);
                            listener.onResponse(bundle);
                        }
                    }
                }

                // On the last count, collected results win over the error: with two helpers, 5
                // entries then a failure gives onResponse with those 5.
                @Override
                protected void sendErrResponse(int errorCode) {
                    if (reponseCounter.decrementAndGet() == 0) {
                        if (responseList != null && responseList.size() > 0) {
                            SLog.d("", "requestBriefData] error, but exist mapData list size=" + responseList.size());
                            Bundle bundle = RetrieverData.DATA.packDataList(responseList);
                            listener.onResponse(bundle);
                        } else {
                            listener.onError(errorCode);
                        }
                    }
                }
            };

            for ( IRequestHelper requestHelper : helpers ) {
                WeatherRequest request = new WeatherRequest(Request.Method.GET, requestHelper, networkCallback);
                request.setShouldCache(false);
                request.setTag(requestHelper.getTag());
                mVolleyQueue.add(request);
            }
        }

    }

    /**
     * Mirrors the multi-city getLocalWeather, but each per-city result is one BriefInfo and the
     * combined result is a list of them.
     */
    @Override
    public void getMarkerData( List<String> cityIds, String language, final RequestListener listener){
        final List<IRequestHelper> helpers = RequestHelperFactory
                .getMarkerDataHelper(mAppContext, cityIds, language);

        // one combined request if supported, otherwise one request per city
        if(helpers.get(0).IsMultiRequestSupport()) {
            WeatherRequest request = new WeatherRequest(Request.Method.GET, helpers.get(0),
                    new AbsNetworkCallback<ArrayList<BriefInfo>>() {
                        @Override
                        protected void proceedResult(IRequestHelper<ArrayList<BriefInfo>> request) {
                            if(request.getNextRequest() != null) {
                                requestNextForMoreData(request.getNextRequest(), this);
                            } else {
                                Bundle bundle = RetrieverData.DATA.packDataList(request.getResult());
                                listener.onResponse(bundle);
                            }
                        }

                        @Override
                        protected void sendErrResponse(int error) {
                            listener.onError(error);
                        }
                    });
            request.setShouldCache(false);
            request.setTag(helpers.get(0).getTag());
            mVolleyQueue.add(request);
        } else {
            // Counter and list shared by all per-city marker requests, released once the counter
            // reaches 0.
            AbsNetworkCallback<BriefInfo> networkCallback = new AbsNetworkCallback<BriefInfo>() {
                AtomicInteger reponseCounter = new AtomicInteger(helpers.size());
                ArrayList<BriefInfo> responseList = new ArrayList<>();

                @Override
                protected synchronized void proceedResult(IRequestHelper<BriefInfo> request) {
                    // As on the other split paths, a follow-up request does not decrement the
                    // counter: a city counts once, with the result its chain ends with.
                    if(request.getNextRequest() != null) {
                        requestNextForMoreData(request.getNextRequest(), this);
                    } else {
                        responseList.add(request.getResult());

                        if (reponseCounter.decrementAndGet() == 0) {
                            Bundle bundle = RetrieverData.DATA.packDataList(responseList);
                            listener.onResponse(bundle);
                        }
                    }
                }

                // No data is passed on errors, even if other cities already answered.
                @Override
                protected void sendErrResponse(int errorCode) {
                    if (reponseCounter.decrementAndGet() == 0) {
                        listener.onError(errorCode);
                    }
                }
            };

            for ( IRequestHelper requestHelper : helpers ) {
                WeatherRequest request = new WeatherRequest(Request.Method.GET, requestHelper, networkCallback);
                request.setShouldCache(false);
                request.setTag(requestHelper.getTag());
                mVolleyQueue.add(request);
            }
        }

    }

    /**
     * Coordinate lookup yielding a single BriefInfo, following follow-up helpers like the
     * local-weather calls.
     */
    @Override
    public void getGeoMarkerData(Context context, final String gps_lat, final String gps_lon, String language, final RequestListener listener){
        IRequestHelper mapRequest = RequestHelperFactory.getGeoMarkerDataHelper(mAppContext, gps_lat, gps_lon, language);

        WeatherRequest volleyRequest = new WeatherRequest(Request.Method.GET, mapRequest,  new AbsNetworkCallback<BriefInfo>(){
            @Override
            protected void proceedResult(IRequestHelper<BriefInfo> request) {
                if(request.getNextRequest() != null) {
                    requestNextForMoreData(request.getNextRequest(), this);
                } else {
                    Bundle bundle = RetrieverData.DATA.packData(request.getResult());
                    SLog.d("", "requestGeoMarkerData_Result] " + request.getResult());
                    listener.onResponse(bundle);
                }
            }

            @Override
            protected void sendErrResponse(int error) {
                listener.onError(error);
            }
        });
        volleyRequest.setShouldCache(false);
        volleyRequest.setTag(mapRequest.getTag());
        mVolleyQueue.add(volleyRequest);
    }



    /**
     * The helper gets theme_id, language and cityId; uiTheme is not passed to it.
     */
    @Override
    public void getThemeCategories(String theme_id, String language, String cityId, String uiTheme, final RequestListener listener){
        IRequestHelper request = RequestHelperFactory.getThemeListHelper(mAppContext, theme_id,language,cityId);
        WeatherRequest volleyRequest = new WeatherRequest(Request.Method.GET, request,  new AbsNetworkCallback<ArrayList<ThemeInfo>>(){
            @Override
            protected void proceedResult(IRequestHelper<ArrayList<ThemeInfo>> request) {
                Bundle bundle = RetrieverData.DATA.packDataList(request.getResult());
                listener.onResponse(bundle);
            }

            @Override
            protected void sendErrResponse(int error) {
                listener.onError(error);
            }
        });
        volleyRequest.setShouldCache(false);
        volleyRequest.setTag(request.getTag());
        mVolleyQueue.add(volleyRequest);
    }

    /**
     * No parameters: the helper depends only on the application context.
     */
    @Override
    public void getWeatherBroadcast(final RequestListener listener) {
        IRequestHelper request = RequestHelperFactory.getVideoHelper(mAppContext);
        WeatherRequest volleyRequest = new WeatherRequest(Request.Method.GET, request,  new AbsNetworkCallback<ArrayList<BroadCastInfo>>(){
            @Override
            protected void proceedResult(IRequestHelper<ArrayList<BroadCastInfo>> request) {
                Bundle bundle = RetrieverData.DATA.packDataList(request.getResult());
                listener.onResponse(bundle);
            }

            @Override
            protected void sendErrResponse(int error) {
                listener.onError(error);
            }
        });
        volleyRequest.setShouldCache(false);
        volleyRequest.setTag(request.getTag());
        mVolleyQueue.add(volleyRequest);
    }

    /**
     * Builds UpdateCheck directly rather than through the factory, using the calling context's
     * package name, so context must not be null.
     */
    @Override
    public void checkAppsUpdate( Context context, final RequestListener listener ){

        IRequestHelper request = new UpdateCheck(mAppContext, context.getPackageName());
        WeatherRequest volleyRequest = new WeatherRequest(Request.Method.GET, request,  new AbsNetworkCallback<UpdateCheckInfo>(){
            @Override
            protected void proceedResult(IRequestHelper<UpdateCheckInfo> request) {
                Bundle bundle = RetrieverData.DATA.packData(request.getResult());
                listener.onResponse(bundle);
            }

            @Override
            protected void sendErrResponse(int error) {
                listener.onError(error);
            }
        });
        volleyRequest.setShouldCache(false);
        volleyRequest.setTag(request.getTag());
        mVolleyQueue.add(volleyRequest);
    }

    /**
     * The report goes out as a GET; every field is handed to the helper that forms the URL.
     */
    @Override
    public void sendReportWrongCity(String cityName, String cityId, String locale, String ODID, String reason, String contact_info, final RequestListener listener) {

        IRequestHelper request = RequestHelperFactory.getReportHelper(mAppContext, cityName, cityId, locale, ODID, reason, contact_info);
        WeatherRequest volleyRequest = new WeatherRequest(Request.Method.GET, request, new AbsNetworkCallback<ReportWrongCityInfo>() {
            @Override
            protected void proceedResult(IRequestHelper<ReportWrongCityInfo> request) {
                Bundle bundle = RetrieverData.DATA.packData(request.getResult());
                listener.onResponse(bundle);
            }

            @Override
            protected void sendErrResponse(int error) {
                listener.onError(error);
            }
        });
        volleyRequest.setShouldCache(false);
        volleyRequest.setTag(request.getTag());
        mVolleyQueue.add(volleyRequest);
    }

    /**
     * Single request whose list result is packed as is.
     */
    @Override
    public void getRecommendedCities(final RequestListener listener) {

        IRequestHelper request = RequestHelperFactory.getRecommendHelper(mAppContext);
        WeatherRequest volleyRequest = new WeatherRequest(Request.Method.GET, request, new AbsNetworkCallback<ArrayList<RecommendInfo>>() {

            @Override
            protected void proceedResult(IRequestHelper<ArrayList<RecommendInfo>> request) {
                Bundle bundle = RetrieverData.DATA.packDataList(request.getResult());
                listener.onResponse(bundle);
            }

            @Override
            protected void sendErrResponse(int error) {
                listener.onError(error);
            }
        });

        volleyRequest.setShouldCache(false);
        volleyRequest.setTag(request.getTag());
        mVolleyQueue.add(volleyRequest);
    }

    /**
     * Delegates to the shared queue; a filter can select requests by the helper tags set above.
     */
    public void cancelAll(RequestQueue.RequestFilter filter) {
        mVolleyQueue.cancelAll(filter);
    }


    /**
     * callback for network request
     * abstract class for handling error
     * @param <T>
     */
    private static abstract class AbsNetworkCallback<T> implements WeatherRequest.INetworkCallback<T> {
        /**
         * statusCode stays 0 when the error has no network response, as with a connection failure
         * or timeout. Only a 404 on a TWC device maps to 1404; every other failure becomes 1010.
         */
        @Override
        public void onErrorResponse(VolleyError error) {
            int statusCode = 0;

            if (error.networkResponse != null) {
                statusCode = error.networkResponse.statusCode;
                SLog.d("", "status code : " + statusCode);

                if(error.networkResponse.headers != null ) {
                    for (String key : error.networkResponse.headers.keySet()) {
                        SLog.d("", "header : Key " + key + " value : " + error.networkResponse.headers.get(key));
                    }
                }
            }

            SLog.d("", "WeatherVolley.java Error : " + error.toString());

            // A 404 elsewhere, or any status on TWC other than 404, falls to 1010.
            if (404 == statusCode && DeviceUtil.isTWC()) {
                sendErrResponse(1404);
            } else {
                sendErrResponse(1010);
            }
        }

        /**
         * Non-200 status or a null result is treated as error 1010, so proceedResult can assume
         * status 200 and a non-null result; a 204 with no body therefore arrives as 1010.
         */
        @Override
        public void onResponse(IRequestHelper<T> request) {
            if(request.getStatusCode() == 200 && request.getResult() != null) {
                proceedResult(request);
            } else {
                sendErrResponse(1010);
            }
        }

        /**
         * Receives the same helper that parsed the response, with its result and any next helper.
         */
        protected abstract void proceedResult(IRequestHelper<T> result);
        protected abstract void sendErrResponse(int errorCode);
    }

}
