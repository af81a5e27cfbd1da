/*
 * RequestManager turns the IRequestManager calls into RxJava chains that run on an IRequestHelper
 * and report back through a RequestListener. Most methods check their input first. They then call
 * the helper and pack each result through RetrieverData.DATA before passing it to
 * listener.onResponse. A helper failure goes to doError, which maps it to a numeric code for
 * listener.onError, and the chain then resumes empty so the listener hears nothing more. Input
 * that fails the check produces an IllegalArgumentException that is only logged, so the listener
 * gets no callback of either kind.
 */
package com.samsung.android.weather.network;

import android.content.Context;
import android.text.TextUtils;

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
import com.samsung.android.weather.network.v2.IRequestHelper;
import com.samsung.android.weather.network.v2.RequestHelperFactory;
import com.samsung.android.weather.network.v2.RetrofitException;
import com.samsung.android.weather.network.v2.SamsungAppsRequestHelper;
import com.samsung.android.weather.serviceinterface.RetrieverData;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.List;

/**
 * One helper is picked when the instance is built and is used for every request except the update
 * check, which goes to SamsungAppsRequestHelper.
 */
public class RequestManager implements IRequestManager {
    /**
     * Set once in the constructor and never reassigned, so every request from this instance goes
     * to the same helper variant.
     */
    private IRequestHelper mRequestHelper;
    private RequestHelperFactory mRequestHelperFactory;

    /**
     * Private, so callers outside the class get instances only through getInstance.
     */
    private RequestManager() {
        mRequestHelperFactory = new RequestHelperFactory();
        // Which helper variant is used depends wholly on RequestHelperFactory.createRequestHelper.
        mRequestHelper = mRequestHelperFactory.createRequestHelper();

        // This handler is process-wide, and every construction installs it again. Every error
        // that reaches the plugin, including errors from the bare subscribe() calls below, is
        // logged without a crash.
        RxJavaPlugins.setErrorHandler(e -> {
            // In RxJava 2, UndeliverableException wraps an error raised after its subscriber was
            // already disposed or terminated, so it is logged by message only, without the stack
            // trace.
            if (e instanceof UndeliverableException) {
                // Merely log undeliverable exceptions
                SLog.e("", "UndeliverableException : " + e.getMessage());
            } else {
                SLog.e("", "Rx error : " + e.getMessage(), e);
            }
        });
    }

    /**
     * This is not a singleton: each call without a configured plugin builds a new RequestManager.
     * The class lock serializes the config read and the construction. Example: if the config holds
     * a plugin, that plugin is returned, no RequestManager is created and the Rx error handler is
     * not set again.
     */
    public static IRequestManager getInstance() {
        synchronized (RequestManager.class) {
            WeatherSDKNetwork.Config config = WeatherSDKNetwork.getConfig();
            if (config != null && config.getNetworkPlugin() != null)
                return config.getNetworkPlugin();

            return new RequestManager();
        }
    }

    @Override
    public String getNetworkAPIVersion() {
        // The branches are checked in order and the first match wins, so a device where both isTWC
        // and isKOR are true gets "1".
        if (DeviceUtil.isTWC() || DeviceUtil.isACC()) {
            return "1";
        } else if (DeviceUtil.isKOR()) {
            return "2";
        } else if (DeviceUtil.isWCN()) {
            return "2";
        } else if (DeviceUtil.isJPN()) {
            return "3";
        } else {
            // For regions none of the checks match, the value is not a number, so callers that
            // parse it must handle this text.
            return "Not Supported.";
        }
    }

    @Override
    public void getLocalWeather(Context context, String latitude, String longitude, String language, RequestListener listener) {
        SLog.d("", "getLocalWeather");
        // all() emits one Boolean, true only when both strings are non-empty, and
        // flatMapObservable turns that Single into the request. Example: latitude "37.5" with
        // longitude "" gives false, so the helper is never called and only a log line results. The
        // inner onErrorResumeNext completes the chain after doError, so network failures never
        // reach the outer doOnError.
        Observable.just(latitude, longitude)
                .all(lat -> TextUtils.isEmpty(lat) ? false : true)
                .flatMapObservable(valid -> valid ? mRequestHelper.getLocalWeather(context, latitude, longitude, language)
                        .doOnError(throwable -> doError(throwable, listener, WeatherInfo.class.toString()))
                        .onErrorResumeNext(Observable.empty())
                        : Observable.error(new IllegalArgumentException()))
                .doOnNext(info -> listener.onResponse(RetrieverData.DATA.packData(info)))
                .doOnError(throwable -> SLog.d("", throwable.getLocalizedMessage()))
                .subscribe();
    }

    @Override
    public void getLocalWeather(String latitude, String longitude, RequestListener listener) {
        SLog.d("", "getLocalWeather");
        // Only the latitude is checked here. An empty longitude still reaches the helper, unlike
        // in the overload that takes a Context.
        Observable.just(latitude)
                .all(lat -> TextUtils.isEmpty(lat) ? false : true)
                .flatMapObservable(valid -> valid ?
                        mRequestHelper.getLocalWeather(latitude, longitude)
                            .doOnError(throwable -> doError(throwable, listener, RetrieverData.getKey(WeatherInfo.class)))
                            .onErrorResumeNext(Observable.empty())
                        : Observable.error(new IllegalArgumentException()))
                .doOnNext(info -> listener.onResponse(RetrieverData.DATA.packData(info)))
                .doOnError(throwable -> SLog.d("", throwable.getLocalizedMessage()))
                .subscribe();
    }

    @Override
    public void getLocalWeather(List<String> cityIdList, String language, RequestListener listener) {
        SLog.d("", "getLocalWeather");
        // The list itself is the single item, so an empty list gives false and no request is sent.
        Observable.just(cityIdList)
                .all(City -> (City != null && !City.isEmpty()) ? true : false)
                .flatMapObservable(valid -> valid ?
                        mRequestHelper.getLocalWeather(cityIdList, language)
                                .doOnError(throwable -> doError(throwable, listener, RetrieverData.getListKey(WeatherInfo.class)))
                                .onErrorResumeNext(Observable.empty())
                        : Observable.error(new IllegalArgumentException()))
                .cast(ArrayList.class)
                .doOnNext(cityIdWeatherInfoList -> listener.onResponse(RetrieverData.DATA.packDataList(cityIdWeatherInfoList)))
                .doOnError(throwable -> SLog.d("", throwable.getLocalizedMessage()))
                .subscribe();
    }

    @Override
    public void search(String location, String language, RequestListener listener) {
        SLog.d("", "search");
        // An empty search text ends in a logged IllegalArgumentException without any network call.
        Observable.just(location)
                .all(cityName -> TextUtils.isEmpty(cityName) ? false : true)
                .flatMapObservable(valid -> valid ? mRequestHelper.getSearch(location, language)
                        .doOnError(throwable -> doError(throwable, listener, RetrieverData.getListKey(SearchInfo.class)))
                        .onErrorResumeNext(Observable.empty())
                        : Observable.error(new IllegalArgumentException()))
                .cast(ArrayList.class)
                .doOnNext(searchInfoList -> listener.onResponse(RetrieverData.DATA.packDataList(searchInfoList)))
                .doOnError(throwable -> SLog.d("", throwable.getLocalizedMessage()))
                .subscribe();
    }

    @Override
    public void getAutoComplete(String location, String language, RequestListener listener) {
        SLog.d("", "getAutoComplete");
        // The validation and error path are the same as in search, and failures are reported under
        // the SearchInfo list key.
        Observable.just(location)
                .all(location1 -> TextUtils.isEmpty(location1) ? false : true)
                .flatMapObservable(valid -> valid ?
                        mRequestHelper.getAutoComplete(location, language)
                                .doOnError(throwable -> doError(throwable, listener, RetrieverData.getListKey(SearchInfo.class)))
                                .onErrorResumeNext(Observable.empty())
                        : Observable.error(new IllegalArgumentException()))
                .cast(ArrayList.class)
                .doOnNext(searchInfoByHintList -> listener.onResponse(RetrieverData.DATA.packDataList(searchInfoByHintList)))
                .doOnError(throwable -> SLog.d("", throwable.getLocalizedMessage()))
                .subscribe();
    }

    @Override
    public void getBriefData(List<String> cityIds, String language, int maxNumber, RequestListener listener) {
        SLog.d("", "getBriefData");
        // Nothing is checked here: the constant true always leads to getTopCities, and cityIds and
        // maxNumber go to the helper unchanged.
        Observable.just(true)
                .flatMap(valid -> valid ?
                        mRequestHelper.getTopCities(cityIds, language, maxNumber)
                                .doOnError(throwable -> doError(throwable, listener, RetrieverData.getListKey(BriefInfo.class)))
                                .onErrorResumeNext(Observable.empty())
                        : Observable.error(new IllegalArgumentException()))
                .cast(ArrayList.class)
                .doOnNext(briefInfoList -> listener.onResponse(RetrieverData.DATA.packDataList(briefInfoList)))
                .doOnError(throwable -> SLog.d("", throwable.getLocalizedMessage()))
                .subscribe();
    }

    @Override
    public void getMarkerData(List<String> markerCityIds, String language, RequestListener listener) {
        SLog.d("", "getMarkerData");
        // An empty marker list skips the request. Results come back as a list of BriefInfo packed
        // through packDataList.
        Observable.just(markerCityIds)
                .all(cityIds -> (cityIds != null && !cityIds.isEmpty()) ? true : false)
                .flatMapObservable(valid -> valid ?
                        mRequestHelper.getBriefWeather(markerCityIds, language)
                                .doOnError(throwable -> doError(throwable, listener, RetrieverData.getListKey(BriefInfo.class)))
                                .onErrorResumeNext(Observable.empty())
                        : Observable.error(new IllegalArgumentException()))
                .cast(ArrayList.class)
                .doOnNext(briefInfoList -> listener.onResponse(RetrieverData.DATA.packDataList(briefInfoList)))
                .doOnError(throwable -> SLog.d("", throwable.getLocalizedMessage()))
                .subscribe();
    }

    @Override
    public void getGeoMarkerData(Context context, String lat, String lon, String language, RequestListener listener) {
        SLog.d("", "getGeoMarkerData");
        // Both coordinates must be non-null and non-empty. Example: lat "" gives false and no
        // brief weather request, even when lon is valid. A single BriefInfo is returned through
        // packData, not a list.
        Observable.just(lat, lon)
                .all(location1 -> (location1 != null && !location1.isEmpty()) ? true : false)
                .flatMapObservable(valid -> valid ?
                        mRequestHelper.getBriefWeather(context, lat, lon, language)
                                .doOnError(throwable -> doError(throwable, listener, RetrieverData.getKey(BriefInfo.class)))
                                .onErrorResumeNext(Observable.empty())
                        : Observable.error(new IllegalArgumentException()))
                .doOnNext(briefInfo -> listener.onResponse(RetrieverData.DATA.packData(briefInfo)))
                .doOnError(throwable -> SLog.d("", throwable.getLocalizedMessage()))
                .subscribe();
    }

    @Override
    public void getThemeCategories(String climate, String preference, String transportation, String language, RequestListener listener) {
        SLog.d("", "getThemeCategories");
        // There is no input check: all four filter strings go to getThemeList as given, and the
        // result is packed as a ThemeInfo list.
        Observable.just(true)
                .flatMap(valid -> valid ? mRequestHelper.getThemeList(climate, preference, transportation, language)
                        .doOnError(throwable -> doError(throwable, listener, RetrieverData.getListKey(ThemeInfo.class)))
                        .onErrorResumeNext(Observable.empty())
                        : Observable.error(new IllegalArgumentException()))
                .cast(ArrayList.class)
                .doOnNext(themeCategoriesInfoList -> listener.onResponse(RetrieverData.DATA.packDataList(themeCategoriesInfoList)))
                .doOnError(throwable -> SLog.d("", throwable.getLocalizedMessage()))
                .subscribe();
    }

    @Override
    public void getWeatherBroadcast(RequestListener listener) {
        SLog.d("", "getWeatherBroadcast");
        // The request takes no arguments, so it always runs. Each emitted list is packed and sent
        // to the listener.
        Observable.just(true)
                .flatMap(valid -> valid ? mRequestHelper.getVideo()
                        .doOnError(throwable -> doError(throwable, listener, RetrieverData.getListKey(BroadCastInfo.class)))
                        .onErrorResumeNext(Observable.empty())
                        : Observable.error(new IllegalArgumentException()))
                .cast(ArrayList.class)
                .doOnNext(broadCastInfoList -> listener.onResponse(RetrieverData.DATA.packDataList(broadCastInfoList)))
                .doOnError(throwable -> SLog.d("", throwable.getLocalizedMessage()))
                .subscribe();
    }

    @Override
    public void getRecommendedCities(RequestListener listener) {
        SLog.d("", "getRecommendedCities");
        // This always calls the helper and delivers the recommended cities as a packed list.
        Observable.just(true)
                .flatMap(valid -> valid ?
                        mRequestHelper.getRecommendedCities()
                                .doOnError(throwable -> doError(throwable, listener, RetrieverData.getListKey(RecommendInfo.class)))
                                .onErrorResumeNext(Observable.empty())
                        : Observable.error(new IllegalArgumentException()))
                .cast(ArrayList.class)
                .doOnNext(cityInfoList -> listener.onResponse(RetrieverData.DATA.packDataList(cityInfoList)))
                .doOnError(throwable -> SLog.d("", throwable.getLocalizedMessage()))
                .subscribe();
    }

    @Override
    public void sendReportWrongCity(String requestID, String wrongCityInfo, String correctCityInfo, String deviceId, String package_name, String ver_name, RequestListener listener) {
        SLog.d("", "reportWrongCity");
        // All six strings go to the helper unchecked. The single reply is packed with packData,
        // not packDataList.
        Observable.just(true)
                .flatMap(valid -> valid ?
                    mRequestHelper.reportWrongCity(requestID, wrongCityInfo, correctCityInfo, deviceId, package_name, ver_name)
                            .doOnError(throwable -> doError(throwable, listener, RetrieverData.getKey(ReportWrongCityInfo.class)))
                            .onErrorResumeNext(Observable.empty())
                        : Observable.error(new IllegalArgumentException()))
                .doOnNext(reportWrongCityInfo -> listener.onResponse(RetrieverData.DATA.packData(reportWrongCityInfo)))
                .doOnError(throwable -> SLog.d("", throwable.getLocalizedMessage()))
                .subscribe();
    }

    @Override
    public void checkAppsUpdate(Context context, RequestListener listener) {
        // This bypasses mRequestHelper and uses the SamsungAppsRequestHelper instance, so the
        // factory's choice of helper has no effect on update checks. Unlike the other methods, it
        // logs nothing when it starts.
        Observable.just(true)
                .flatMap(valid -> valid ?
                        SamsungAppsRequestHelper.getInstance().checkAppsUpdate(context)
                                .doOnError(throwable -> doError(throwable, listener, RetrieverData.getKey(UpdateCheckInfo.class)))
                                .onErrorResumeNext(Observable.empty())
                        : Observable.error(new IllegalArgumentException()))
                .doOnNext(updateCheckInfo -> listener.onResponse(RetrieverData.DATA.packData(updateCheckInfo)))
                .doOnError(throwable -> SLog.d("", throwable.getLocalizedMessage()))
                .subscribe();
    }

    /**
     * Maps a request failure to a numeric code on the listener and logs the stack frames first.
     * NullPointerException, IndexOutOfBoundsException and a RetrofitException of any kind other
     * than HTTP or NETWORK all report 1012. Any other throwable type also reports 1012.
     */
    public void doError(Throwable throwable, RequestListener listener, String positionKey) {
        // The throwable's toString is logged before the type checks, so every failure leaves at
        // least this line, whichever branch follows.
        SLog.e("", "" + throwable.toString());

        if (throwable instanceof NullPointerException) {
            SLog.e("", "NullPointerException : " + throwable.getLocalizedMessage());
            // Only the class name and line number of each frame are logged, not the method name.
            for (StackTraceElement stack : throwable.getStackTrace()) {
                SLog.e("", stack.getClassName() + " " + stack.getLineNumber());
            }
            // In every branch, onError is called exactly once per failure, and onResponse is never
            // called for the failed request.
            listener.onError(1012);
        } else if (throwable instanceof RetrofitException) {
            SLog.e("", "RetrofitException : " + throwable.getLocalizedMessage());
            for (StackTraceElement stack : throwable.getStackTrace())
                SLog.e("", stack.getClassName() + " " + stack.getLineNumber());

            RetrofitException retrofitException = (RetrofitException) throwable;
            SLog.e("", "error message : " + retrofitException.getMessage());

            // For HTTP failures, the status from the server response is passed on as the code.
            // Example: a 500 response calls onError(500).
            if (retrofitException.getKind() == RetrofitException.Kind.HTTP) {
                int responseStatus = retrofitException.getResponse().code();
                SLog.e("", "status code : " + responseStatus);
                // Example: a 404 on a TWC device is reported as 1404, while a 404 on any other
                // device is reported as 404.
                if (404 == responseStatus && DeviceUtil.isTWC()) {
                    listener.onError(1404);
                } else {
                    listener.onError(responseStatus);
                }
            } else if (retrofitException.getKind() == RetrofitException.Kind.NETWORK) {
                // A NETWORK failure means no HTTP response was received, so there is no status
                // code to forward and the fixed code 605 is used.
                listener.onError(605);
            } else {
                listener.onError(1012);
            }
        } else if (throwable instanceof IndexOutOfBoundsException) {
            SLog.e("", "IndexOutOfBoundsException : " + throwable.getLocalizedMessage());
            for (StackTraceElement stack : throwable.getStackTrace())
                SLog.e("", stack.getClassName() + " " + stack.getLineNumber());
            listener.onError(1012);
        } else {
            // Any other throwable type falls through to here without its stack frames being
            // logged, unlike the three typed branches above.
            listener.onError(1012);
        }
    }
}
