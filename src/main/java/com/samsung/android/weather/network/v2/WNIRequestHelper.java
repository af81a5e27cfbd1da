/*
 * Implements IRequestHelper by turning each request into an RxJava Observable over the WNI
 * Retrofit services. Most methods get a service from WniRetrofitServiceFactory, map the Gson
 * response through a static WNIParser method, and deliver results on the Android main thread with
 * observeOn. Weather lookups zip the current-weather and yesterday-weather responses so
 * WNIParser.getYesterdayWeather can combine them before the parsed list is emitted. Calls that
 * take several locations join the codes with commas into one request, and one shared instance is
 * created on first use.
 */
package com.samsung.android.weather.network.v2;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.samsung.android.weather.common.base.info.AirQualityInfo;
import com.samsung.android.weather.common.base.info.BriefInfo;
import com.samsung.android.weather.common.base.info.BroadCastInfo;
import com.samsung.android.weather.common.base.info.RecommendInfo;
import com.samsung.android.weather.common.base.info.ReportWrongCityInfo;
import com.samsung.android.weather.common.base.info.SearchInfo;
import com.samsung.android.weather.common.base.info.ThemeInfo;
import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.network.v2.request.wni.retrofit.WniRetrofitServiceFactory;
import com.samsung.android.weather.network.v2.response.WNIParser;
import com.samsung.android.weather.network.v2.response.gson.wni.sub.WNIBriefGSon;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public final class WNIRequestHelper implements IRequestHelper {
	/**
	 * Shared by all callers; it stays null until the first getInstance call creates it.
	 */
	private static IRequestHelper sInstance;

	/**
	 * Synchronized so two threads making the first call at the same time cannot each create an
	 * instance.
	 */
	protected static synchronized IRequestHelper getInstance() {
		if (sInstance == null) {
			sInstance = new WNIRequestHelper();
		}
		return sInstance;
	}

	/**
	 * Private, so the only instance is the one getInstance creates.
	 */
	private WNIRequestHelper() {
	}

	@Override
	public Observable<WeatherInfo> getLocalWeather(Context context, String lat, String lon, String language) {
		// Coordinates are rounded half-up to four decimals before the request, e.g. "37.123456"
		// becomes "37.1235"; new BigDecimal runs when this method is called, so a non-numeric
		// string throws NumberFormatException here, not through onError. Only the first response
		// element is used to resolve a location code, which then drives a second, full request.
		return WniRetrofitServiceFactory.getWniWeatherRetrofitService()
				.getWeatherRx(String.valueOf(new BigDecimal(lat).setScale(4, RoundingMode.HALF_UP)),
						String.valueOf(new BigDecimal(lon).setScale(4, RoundingMode.HALF_UP)))
				.map(weatherGSons -> weatherGSons.get(0))
				.map(WNIParser::getLocalWeather)
				// resolve the location first, then fetch full weather together with yesterday's data
				.flatMap(weather ->
						Observable.zip(
								WniRetrofitServiceFactory.getWniWeatherRetrofitService().getWeatherRx(weather.getLocation()),
								WniRetrofitServiceFactory.getWniYesterdayRetrofitService().getYesterdayRx(weather.getLocation()),
								(weatherGSonList, yesterdayGSonList) -> {
									// getYesterdayWeather's result is not kept, so only
									// weatherList as passed reaches the caller, and only its first
									// entry is emitted.
									List<WeatherInfo> weatherList = WNIParser.getLocalWeather(weatherGSonList);
									WNIParser.getYesterdayWeather(weatherList, yesterdayGSonList);
									return weatherList.get(0);
								}
						))
				.observeOn(AndroidSchedulers.mainThread());
	}

	@Override
	public Observable<WeatherInfo> getLocalWeather(String location, String language) {
		// zip emits only once both requests have answered, and an error from either one fails the
		// whole Observable.
		return Observable.zip(
				WniRetrofitServiceFactory.getWniWeatherRetrofitService().getWeatherRx(location),
				WniRetrofitServiceFactory.getWniYesterdayRetrofitService().getYesterdayRx(location),
				(weatherGSonList, yesterdayGSonList) -> {
					List<WeatherInfo> list = new ArrayList<>();
					List<WeatherInfo> weatherList = WNIParser.getLocalWeather(weatherGSonList);
					WNIParser.getYesterdayWeather(weatherList, yesterdayGSonList);
					return weatherList.get(0);
				}
		).observeOn(AndroidSchedulers.mainThread());
	}

	@Override
	public Observable<List<WeatherInfo>> getLocalWeather(List<String> locationList, String language) {
		// reduce joins the codes in order, e.g. ["A", "B", "C"] gives "A,B,C"; an empty list gives
		// an empty Maybe, so the Observable completes without any request or emission.
		return Observable.fromIterable(locationList)
				.reduce((joined, next) -> joined + "," + next)
				.flatMapObservable(locations -> Observable.zip(
						WniRetrofitServiceFactory.getWniWeatherRetrofitService().getWeatherRx(locations),
						WniRetrofitServiceFactory.getWniYesterdayRetrofitService().getYesterdayRx(locations),
						(weatherGSonList, yesterdayGSonList) -> {
							List<WeatherInfo> list = new ArrayList<>();
							List<WeatherInfo> weatherList = WNIParser.getLocalWeather(weatherGSonList);
							WNIParser.getYesterdayWeather(weatherList, yesterdayGSonList);
							return weatherList;
						}
				))
				.observeOn(AndroidSchedulers.mainThread());
	}

	@Override
	public Observable<List<SearchInfo>> getSearch(String query, String language) {
		return WniRetrofitServiceFactory.getWniSearchRetrofitService().searchCityAndThemeRx(query)
				.map(WNIParser::getSearch)
				.observeOn(AndroidSchedulers.mainThread());
	}

	@Override
	public Observable<List<SearchInfo>> getAutoComplete(String query, String language) {
		return WniRetrofitServiceFactory.getWniSearchRetrofitService().searchCityAndThemeRx(query)
				.map(WNIParser::getSearch)
				.observeOn(AndroidSchedulers.mainThread());
	}

	@Override
	public Observable<List<BriefInfo>> getTopCities(List<String> locationList, String language, int toBeAdded) {
		// The emitted list holds the world brief regions first, followed by the theme map entries.
		return WniRetrofitServiceFactory.getWniBriefRetrofitService().getWorldBriefRx()
				.map(WNIBriefGSon::getRegion)
				.zipWith(WniRetrofitServiceFactory.getWniBriefRetrofitService().getThemeBriefRx()
								.map(WNIBriefGSon::getTheme),
						(worldList, themeList) -> {
							List<BriefInfo> list = WNIParser.getBriefData(worldList);
							list.addAll(WNIParser.getThemeMapData(themeList));
							return list;
						})
				.observeOn(AndroidSchedulers.mainThread());
	}

	@Override
	public Observable<List<BriefInfo>> getBriefWeather(List<String> locationList, String language) {
		// Joins the codes the same way as the multi-location getLocalWeather, then sends them as
		// one weather request whose whole response is parsed into briefs.
		return Observable.fromIterable(locationList)
				.reduce((joined, next) -> joined + "," + next)
				.flatMapObservable(locations ->
						WniRetrofitServiceFactory.getWniWeatherRetrofitService().getWeatherRx(locations))
				.map(WNIParser::getBriefData)
				.observeOn(AndroidSchedulers.mainThread());
	}

	@Override
	public Observable<BriefInfo> getBriefWeather(Context context, String latitude, String longitude, String language) {
		// Unlike getLocalWeather, the coordinates are passed on without rounding, and only the
		// first parsed brief is used.
		return WniRetrofitServiceFactory.getWniWeatherRetrofitService().getWeatherRx(latitude, longitude)
				.map(WNIParser::getBriefData)
				.map(list -> list.size() > 0 ? list.get(0) : null)
				.observeOn(AndroidSchedulers.mainThread());
	}

	@Override
	public Observable<List<BriefInfo>> getThemeMapData() {
		// Uses only the theme part of the brief response.
		return WniRetrofitServiceFactory.getWniBriefRetrofitService().getThemeBriefRx()
				.map(WNIBriefGSon::getTheme)
				.map(WNIParser::getThemeMapData)
				.observeOn(AndroidSchedulers.mainThread());
	}

	@Override
	public Observable<List<ThemeInfo>> getThemeList(String category, String region, String page, String language) {
		// Counts the non-empty arguments to choose the request; only the count matters, not which
		// arguments are set, so a lone non-empty page still selects the category list using category.
		int count = 0;
		// Example: category set, region empty and page set give a count of 2, so
		// getThemeListRx(category, region) runs with an empty region.
		if (!TextUtils.isEmpty(category)) {
			count++;
		}
		if (!TextUtils.isEmpty(region)) {
			count++;
		}
		if (!TextUtils.isEmpty(page)) {
			count++;
		}
		// 0: categories, 1: list by category, otherwise: list by category and region
		return Observable.just(count)
				.flatMap(new Function<Integer, ObservableSource<? extends List<ThemeInfo>>>() {
					// language is used only when listing categories; the other two branches parse
					// the response without it.
					@Override
					public ObservableSource<? extends List<ThemeInfo>> apply(Integer type) throws Exception {
						// A count of 2 or 3 queries by category and region, and page is never sent.
						return type == 0 ? WniRetrofitServiceFactory.getWniThemeRetrofitService().getThemeCategoriesRx()
								.map(themeCategoriesGSon -> WNIParser.getThemeListCategory(language, themeCategoriesGSon))
								: type == 1
								? WniRetrofitServiceFactory.getWniThemeRetrofitService().getThemeListRx(category)
								.map(WNIParser::getThemeListRegion)
								: WniRetrofitServiceFactory.getWniThemeRetrofitService().getThemeListRx(category, region)
								.map(WNIParser::getThemeListPlace);
					}
				})
				.observeOn(AndroidSchedulers.mainThread());
	}

	@Override
	public Observable<List<BroadCastInfo>> getVideo() {
		return WniRetrofitServiceFactory.getWniVideoRetrofitService().getVideoRx()
				.map(WNIParser::getVideo)
				.observeOn(AndroidSchedulers.mainThread());
	}

	@Override
	public Observable<List<AirQualityInfo>> getAirQuality() {
		// Throws as soon as it is called, before any Observable exists, so callers get the
		// exception directly and not through onError.
		throw new UnsupportedOperationException();
	}

	@Override
	public Observable<List<RecommendInfo>> getRecommendedCities() {
		// The recommended-cities request takes no arguments and is parsed by
		// WNIParser.getRecommendCities.
		return WniRetrofitServiceFactory.getWniRecommendRetrofitService().getRecommendedCitiesRx()
				.map(WNIParser::getRecommendCities)
				.observeOn(AndroidSchedulers.mainThread());
	}

	@Override
	public Observable<ReportWrongCityInfo> reportWrongCity(String premiumToken, String lat, String lon, String reason, String userDetails, String location) {
		// reason, userDetails, premiumToken and location are percent-encoded with Uri.encode
		// before the request, while lat and lon are passed on as given.
		return WniRetrofitServiceFactory.getWniReportRetrofitService().reportWrongCityRx(lat, lon, Uri.encode(reason), Uri.encode(userDetails), Uri.encode(premiumToken), Uri.encode(location))
				.map(WNIParser::getReportWrongCity)
				.observeOn(AndroidSchedulers.mainThread());
	}
}
