/*
 * Converts parsed Accu gson response objects into the app's WeatherInfo, BriefInfo and SearchInfo
 * models. Every method is static and keeps no state. Each public entry point copies fields inside
 * a try block, so a NullPointerException anywhere in a getter chain makes it return false. Items
 * already appended to the caller's list, or fields already set on the caller's model, stay in
 * place when that happens. getLocalWeather fills the current conditions from the first daily
 * forecast and then calls getDailyForecast and getLifeIndex, which append to the same WeatherInfo.
 * Display names go through adjustName and adjustState, and adjustState consults isDisputedArea.
 */
package com.samsung.android.weather.network.v1.response;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.samsung.android.weather.common.base.info.BriefInfo;
import com.samsung.android.weather.common.base.info.DailyInfo;
import com.samsung.android.weather.common.base.info.HourlyInfo;
import com.samsung.android.weather.common.base.info.LifeIndexInfo;
import com.samsung.android.weather.common.base.info.SearchInfo;
import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.common.base.utils.DeviceUtil;
import com.samsung.android.weather.common.base.utils.IconNumConverter;
import com.samsung.android.weather.common.base.utils.SLog;
import com.samsung.android.weather.network.v2.response.gson.accu.AccuCommonLocalGSon;
import com.samsung.android.weather.network.v2.response.gson.accu.AccuHourlyForecastGSon;
import com.samsung.android.weather.network.v2.response.gson.accu.AccuLocalWeatherGSon;
import com.samsung.android.weather.network.v2.response.gson.accu.sub.AccuDailyForecastGSon;
import com.samsung.android.weather.network.v2.response.gson.accu.sub.AccuLocationGSon;

import java.util.List;

public class AccuParser {
	/**
	 * Stores only the location key. A null gson throws, which is caught, so the method returns
	 * false.
	 */
	public static boolean getGeoPosition(WeatherInfo weatherData, AccuLocationGSon gson) {
		try {
			weatherData.setLocation(gson.getKey());
			return true;
		} catch (NullPointerException e) {
		}
		return false;
	}

	/**
	 * Fields are filled top to bottom. On a NullPointerException partway, the fields set so far
	 * stay in weatherData; the stack frames are logged and false is returned.
	 */
	public static boolean getLocalWeather(Context context, WeatherInfo weatherData, AccuLocalWeatherGSon gson) {
		try {
			weatherData.setKey(gson.getLocation().getKey());
			weatherData.setName(adjustName(gson.getLocation()));
			weatherData.setNameEng(gson.getLocation().getEnglishName());

			weatherData.setState(adjustState(context, gson.getLocation()));
			weatherData.setStateEng(adjustState(context, gson.getLocation()));
			// A disputed area gets an empty country in both languages. isDisputedArea can return
			// true only on MEA devices.
			weatherData.setCountry(isDisputedArea(gson.getLocation()) ? "" : gson.getLocation().getCountry().getLocalizedName());
			weatherData.setCountryEng(isDisputedArea(gson.getLocation()) ? "" : gson.getLocation().getCountry().getEnglishName());
			weatherData.setLocation(gson.getLocation().getKey());
			weatherData.setLatitude(gson.getLocation().getGeoPosition().getLatitude());
			weatherData.setLongitude(gson.getLocation().getGeoPosition().getLongitude());

			// Converts epoch seconds to milliseconds. The 1000L keeps the product in long, e.g.
			// 1,700,000,000 s becomes 1,700,000,000,000 ms, which would overflow an int.
			weatherData.setTime(gson.getCurrentConditions().getEpochTime() * 1000L);
			float timeZone = ParserUtil.getFloatValue(gson.getLocation().getTimeZone().getGmtOffset());
			timeZone = ParserUtil.getEpochTimeOffset(timeZone);
			// The offset is cast to int before the lookup, so any fractional part left by
			// getEpochTimeOffset is truncated toward zero.
			weatherData.setTimeZone(ParserUtil.getTimeZone((int) timeZone));
			// equals is called on the returned string, so a missing daylight-saving flag throws
			// here and fails the whole parse instead of defaulting to false.
			weatherData.setIsDaylightSaving(gson.getLocation().getTimeZone().getIsDaylightSaving().equals("true") ? true : false);
			weatherData.setUpdateTime(System.currentTimeMillis());

			// Today's values come from the first daily entry. An empty list throws
			// IndexOutOfBoundsException, which the NullPointerException handler does not catch, so
			// it reaches the caller.
			AccuDailyForecastGSon todayForecast = gson.getForecastSummary().getDailyForecasts().get(0);
			// The multiplication happens in long, turning seconds into milliseconds, the same as
			// for sunset below.
			long sunrise = ParserUtil.getLongValue(todayForecast.getSun().getEpochRise());
			sunrise *= 1000;
			weatherData.setSunRiseTime(sunrise);
			long sunset = ParserUtil.getLongValue(todayForecast.getSun().getEpochSet());
			sunset *= 1000;
			weatherData.setSunSetTime(sunset);

			// Stores the constant 3 rather than the 1 (daylight) / 2 (otherwise) that the hourly
			// and marker parsers derive from the response.
			weatherData.setIsDayOrNight(0x0003);
			weatherData.setCurrentTemp(ParserUtil.getTemp(gson.getCurrentConditions().getTemperature().getValue()));
			weatherData.setHighTemp(ParserUtil.getTemp(todayForecast.getTemperature().getMaximum().getValue()));
			weatherData.setLowTemp(ParserUtil.getTemp(todayForecast.getTemperature().getMinimum().getValue()));
			weatherData.setIconNum(gson.getCurrentConditions().getWeatherIcon());
			// The converted icon must be computed after setIconNum, because it reads the stored
			// value back.
			weatherData.setConvertedIconNum(IconNumConverter.getConvertedIconNum(weatherData.getIconNum()));
			weatherData.setWeatherText(gson.getCurrentConditions().getWeatherText());

			double amount = ParserUtil.getDoubleValue(todayForecast.getDay().getRain().getValue());
			weatherData.setDayRainAmount(amount);
			amount = ParserUtil.getDoubleValue(todayForecast.getDay().getSnow().getValue());
			weatherData.setDaySnowAmount(amount);
			// The response's ice amount and probability are stored in the hail fields, here and
			// for the night half.
			amount = ParserUtil.getDoubleValue(todayForecast.getDay().getIce().getValue());
			weatherData.setDayHailAmount(amount);
			amount = ParserUtil.getDoubleValue(todayForecast.getDay().getTotalLiquid().getValue());
			weatherData.setDayPrecipitationAmount(amount);
			weatherData.setDayRainProbability(todayForecast.getDay().getRainProbability());
			weatherData.setDaySnowProbability(todayForecast.getDay().getSnowProbability());
			weatherData.setDayHailProbability(todayForecast.getDay().getIceProbability());
			weatherData.setDayPrecipitationProbability(todayForecast.getDay().getPrecipitationProbability());

			amount = ParserUtil.getDoubleValue(todayForecast.getNight().getRain().getValue());
			weatherData.setNightRainAmount(amount);
			amount = ParserUtil.getDoubleValue(todayForecast.getNight().getSnow().getValue());
			weatherData.setNightSnowAmount(amount);
			amount = ParserUtil.getDoubleValue(todayForecast.getNight().getIce().getValue());
			weatherData.setNightHailAmount(amount);
			amount = ParserUtil.getDoubleValue(todayForecast.getNight().getTotalLiquid().getValue());
			weatherData.setNightPrecipitationAmount(amount);
			weatherData.setNightRainProbability(todayForecast.getNight().getRainProbability());
			weatherData.setNightSnowProbability(todayForecast.getNight().getSnowProbability());
			weatherData.setNightHailProbability(todayForecast.getNight().getIceProbability());
			weatherData.setNightPrecipitationProbability(todayForecast.getNight().getPrecipitationProbability());

			// The URL must be set before getLifeIndex runs below, because that method copies
			// weatherData.getUrl() into each index entry.
			weatherData.setUrl(gson.getCurrentConditions().getMobileLink());
			weatherData.setHasLifeIndex("1");

			// The boolean from getDailyForecast is not checked, so a failure there still lets this
			// method return true. getLifeIndex throws instead, and its NullPointerException lands
			// in this catch.
			getDailyForecast(weatherData, gson.getForecastSummary().getDailyForecasts());
            getLifeIndex(weatherData, gson);

            SLog.d("","/// parseDetailWeather ///");

			return true;
		} catch (NullPointerException e) {
			SLog.d("","parseDetailWeather() NullPointerException " + e.getLocalizedMessage());
			StackTraceElement[] elements = e.getStackTrace();
			for (StackTraceElement element : elements) {
				SLog.d("",element.getClassName() + " " + element.getLineNumber());
			}
			SLog.e("", "NullPointerException : " + e);
		}
		return false;
	}

	/**
	 * Appends one HourlyInfo per element, in list order. A null list throws at the loop and also
	 * yields false.
	 */
	public static boolean getHourlyForecast(WeatherInfo weatherData, List<AccuHourlyForecastGSon> gsons) {
		try {
			for (AccuHourlyForecastGSon gson : gsons) {
				HourlyInfo info = new HourlyInfo();
				long time = gson.getEpochDateTime();
				time *= 1000;
				info.setTime(time);
				// 1 marks daylight and 2 marks any other hour.
				info.setIsDayOrNight(gson.isDaylight() ? 0x0001 : 0x0002);
				info.setCurrentTemp(ParserUtil.getFloatValue(gson.getTemperature().getValue()));
				info.setIconNum(gson.getWeatherIcon());
				info.setConvertedIconNum(IconNumConverter.getConvertedIconNum(info.getIconNum()));
				info.setRainProbability(gson.getPrecipitationProbability());
				info.setWindDirection(gson.getWind().getDirection().getValue());
				// The speed is rounded to the nearest int, e.g. 12.5 becomes 13 and 12.4 becomes
				// 12.
				info.setWindSpeed(Math.round(ParserUtil.getFloatValue(gson.getWind().getSpeed().getValue())));
				info.setHumidity(gson.getRelativeHumidity());
				info.setWeatherText(gson.getIconPhrase());
                info.setUrl(gson.getMobileLink());

				weatherData.addHourlyInfoList(info);
			}
			return true;
		} catch (NullPointerException e) {
			SLog.e("", "NullPointerException : " + e.getLocalizedMessage());
		}
		return false;
	}

	/**
	 * Called from getLocalWeather with the same list whose first entry supplied today's values, so
	 * today also appears as the first DailyInfo. Entries appended before a failure remain.
	 */
	protected static boolean getDailyForecast(WeatherInfo weatherData, List<AccuDailyForecastGSon> gsons) {
		try {
			for (AccuDailyForecastGSon gson : gsons) {
				DailyInfo info = new DailyInfo();
				long time = gson.getEpochDate();
				time = time * 1000;
				info.setTime(time);
				info.setHighTemp(ParserUtil.getFloatValue(gson.getTemperature().getMaximum().getValue()));
				info.setLowTemp(ParserUtil.getFloatValue(gson.getTemperature().getMinimum().getValue()));
				// The icon and text come only from the daytime half of each day. The converted
				// icon reads back the stored icon, so this order matters.
				info.setIconNum(gson.getDay().getIcon());
				info.setWeatherText(gson.getDay().getIconPhrase());
				info.setConvertedIconNum(IconNumConverter.getConvertedIconNum(info.getIconNum()));
				info.setProbability(gson.getDay().getPrecipitationProbability());
                info.setUrl(gson.getMobileLink());
				weatherData.addDailyInfoList(info);
			}
			return true;
		} catch (NullPointerException e) {
			SLog.e("", "" + e.getLocalizedMessage());
			return false;

		}
	}

	/**
	 * Nothing is caught here, so a missing currentConditions propagates to the caller. Entries get
	 * priorities in the order they are added: humidity 0, UV 1.
	 */
	protected static boolean getLifeIndex(WeatherInfo weatherData, AccuLocalWeatherGSon lifeIndexJson) throws NullPointerException {
		LifeIndexInfo info;
        int index = 0;

        // humidity
        info = new LifeIndexInfo();
        info.setType(LifeIndexInfo.TYPE.HUMIDITY);
        // Humidity gets a value but no level.
        info.setValue(ParserUtil.getFloatValue(lifeIndexJson.getCurrentConditions().getRelativeHumidity()));
        info.setPriority(index++);
        info.setUrl(weatherData.getUrl());
        weatherData.addLifeIndexList(info);

        // uv
        info = new LifeIndexInfo();
        info.setType(LifeIndexInfo.TYPE.UV);
        info.setText(lifeIndexJson.getCurrentConditions().getUVIndexText());
        info.setValue(lifeIndexJson.getCurrentConditions().getUVIndex());
        // Type 1 selects the UV thresholds of getLifeIndexLevel, e.g. an index of 6 gives level
        // 13.
        info.setLevel(getLifeIndexLevel(1, lifeIndexJson.getCurrentConditions().getUVIndex()));
        info.setPriority(index++);
        info.setUrl(weatherData.getUrl());
        weatherData.addLifeIndexList(info);

		return true;
	}

	/**
	 * Fills the same location fields as getLocalWeather, but the country is copied even for
	 * disputed areas. Day or night is derived from isDayTime as 1 or 2.
	 */
	public static boolean getMarkerData(Context context, BriefInfo weatherData, AccuLocalWeatherGSon jsonObj) {
		// get location info
		try {
			weatherData.setKey(jsonObj.getLocation().getKey());
			weatherData.setName(adjustName(jsonObj.getLocation()));
			weatherData.setNameEng(jsonObj.getLocation().getEnglishName());
			weatherData.setState(adjustState(context, jsonObj.getLocation()));
			weatherData.setStateEng(adjustState(context, jsonObj.getLocation()));
			weatherData.setCountry(jsonObj.getLocation().getCountry().getLocalizedName());
			weatherData.setCountryEng(jsonObj.getLocation().getCountry().getEnglishName());
			weatherData.setLocation(jsonObj.getLocation().getKey());
			weatherData.setLatitude(jsonObj.getLocation().getGeoPosition().getLatitude());
			weatherData.setLongitude(jsonObj.getLocation().getGeoPosition().getLongitude());
			int isDaytime = jsonObj.getCurrentConditions().isDayTime() ? 1 : 2;
			weatherData.setIsDayOrNight(isDaytime);
			weatherData.setCurrentTemp(ParserUtil.getTemp(jsonObj.getCurrentConditions().getTemperature().getValue()));

			// An empty forecast list throws IndexOutOfBoundsException, which escapes this method's
			// NullPointerException handler.
			AccuDailyForecastGSon today = jsonObj.getForecastSummary().getDailyForecasts().get(0);
			weatherData.setHighTemp(ParserUtil.getTemp(today.getTemperature().getMaximum().getValue()));
			weatherData.setLowTemp(ParserUtil.getTemp(today.getTemperature().getMinimum().getValue()));
			weatherData.setIconNum(jsonObj.getCurrentConditions().getWeatherIcon());
			weatherData.setConvertedIconNum(IconNumConverter.getConvertedIconNum(weatherData.getIconNum()));
			float timeZone = ParserUtil.getFloatValue(jsonObj.getLocation().getTimeZone().getGmtOffset());
			timeZone = ParserUtil.getEpochTimeOffset(timeZone);
			weatherData.setTimeZone(ParserUtil.getTimeZone((int) timeZone));

            weatherData.setUrl(jsonObj.getCurrentConditions().getMobileLink());

			return true;
		} catch (NullPointerException e) {
			SLog.e("", "" + e.getLocalizedMessage());
			return false;

		}
	}

    /**
     * get brief/favorite list from accu brief/simple gson array
     */
    public static boolean getBriefData(List<BriefInfo> weatherList, List<AccuCommonLocalGSon> jsonArray) {
        // Appends one BriefInfo per element. On failure, the entries added so far remain in
        // weatherList and false is returned.
        try {
            for (AccuCommonLocalGSon gson : jsonArray) {
                BriefInfo info = new BriefInfo();

                // get location info
                info.setKey(gson.getKey());
                info.setName(adjustName(gson));
                info.setNameEng(gson.getEnglishName());
                info.setLocation(gson.getKey());
                info.setLatitude(gson.getGeoPosition().getLatitude());
                info.setLongitude(gson.getGeoPosition().getLongitude());

                // daytime check
                int isDaytime = "true".equals(gson.getIsDayTime()) ? 1 : 2;
                // The comparison is called on the literal, so a null or any value other than
                // exactly "true" yields 2 instead of throwing.
                info.setIsDayOrNight(isDaytime);

                // get temp and icon info
                info.setCurrentTemp(ParserUtil.getFloatValue(gson.getTemperature().getMetric().getValue()));
                info.setIconNum(gson.getWeatherIcon());
                info.setConvertedIconNum(IconNumConverter.getConvertedIconNum(info.getIconNum()));

                weatherList.add(info);
            }
            return true;
        } catch (NullPointerException e) {
            SLog.e("", "" + e.getLocalizedMessage());
        }
        return false;
    }

	/**
	 * Builds the same records as getSearch but without coordinates. A missing country aborts the
	 * loop, and earlier results are kept.
	 */
	public static boolean getAutoComplete(Context context, List<SearchInfo> searchInfoList, List<AccuLocationGSon> jsonArray) {
		try {
			for (AccuLocationGSon gson : jsonArray) {
				SearchInfo info = new SearchInfo();
				info.setKey(gson.getKey());
				info.setName(adjustName(gson));
				info.setNameEng(gson.getEnglishName());
				info.setState(adjustState(context, gson));
				info.setStateEng(adjustState(context, gson));
				info.setCountry(gson.getCountry().getLocalizedName());
				info.setCountryEng(gson.getCountry().getEnglishName());
				info.setLocation(gson.getKey());
				searchInfoList.add(info);
			}
			return true;
		} catch (NullPointerException e) {
			SLog.e("", "" + e.getLocalizedMessage());
		}
		return false;
	}

	/**
	 * An entry without a geo position throws, which ends the loop with false; the results added
	 * before it stay in the list.
	 */
	public static boolean getSearch(Context context, List<SearchInfo> searchInfoList, List<AccuLocationGSon> jsonArray) {
		try {
			for (AccuLocationGSon gson : jsonArray) {
				SearchInfo info = new SearchInfo();
				info.setKey(gson.getKey());
				info.setName(adjustName(gson));
				info.setNameEng(gson.getEnglishName());
				info.setState(adjustState(context, gson));
				info.setStateEng(adjustState(context, gson));
				info.setCountry(gson.getCountry().getLocalizedName());
				info.setCountryEng(gson.getCountry().getEnglishName());
				info.setLocation(gson.getKey());
				info.setLatitude(gson.getGeoPosition().getLatitude());
				info.setLongitude(gson.getGeoPosition().getLongitude());
				searchInfoList.add(info);
			}
			return true;
		} catch (NullPointerException e) {
			SLog.e("", "" + e.getLocalizedMessage());
		}
		return false;

	}

	/**
	 * Returns true only when DeviceUtil.isMEA() holds and the location matches the listed
	 * key/area/country combinations or has country TW. On any other device it returns false
	 * without reading the location.
	 */
	protected static boolean isDisputedArea(AccuLocationGSon accuLocationGSon) {
		if (DeviceUtil.isMEA()) {
			// Both IDs are read before any check, so a missing administrative area throws even for
			// a TW location.
			String areaId = accuLocationGSon.getAdministrativeArea().getID();
			String countryId = accuLocationGSon.getCountry().getID();

			// disputed areas: state is not adjusted and country is left out
			if (("213225".equals(accuLocationGSon.getKey()) && "IL".equals(countryId)) || ("JM".equals(areaId) && "IL".equals(countryId))) {
				return true;
			}
            // taiwan
			if ("TW".equals(countryId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns a combined label rather than the state alone. It is "state, country" when a state
	 * exists, the country alone when the state is empty, and "" for a disputed area. Both setState
	 * and setStateEng receive this same string.
	 */
	protected static String adjustState(Context context, AccuLocationGSon gson) {

		String areaId = gson.getAdministrativeArea().getID();
		String countryId = gson.getCountry().getID();
		String key = gson.getKey();

		// The localized name is preferred. The English name is used when the localized one is null
		// or empty, for both state and country.
		String state = TextUtils.isEmpty(gson.getAdministrativeArea().getLocalizedName()) ?
				gson.getAdministrativeArea().getEnglishName() : gson.getAdministrativeArea().getLocalizedName();
		String country = TextUtils.isEmpty(gson.getCountry().getLocalizedName()) ?
				gson.getCountry().getEnglishName() : gson.getCountry().getLocalizedName();


		// disputed areas --> not adjust state
        if (isDisputedArea(gson)) {
			// The state is dropped as well, since only country is returned.
			country = "";
		} else if(state != null && !state.equals("") ) {
            // RTL locales other than Hebrew and English use the Arabic comma
            final boolean rtl = View.LAYOUT_DIRECTION_RTL == TextUtils.getLayoutDirectionFromLocale(DeviceUtil.getLocale(context));
            final boolean fix = !(DeviceUtil.checkLanguage(context, "he", "iw", "en"));
            // For example, state "Ontario" and country "Canada" in an English locale give
            // "Ontario, Canada". In an RTL locale other than he, iw or en, the U+060C separator
            // plus a space joins them instead.
            if (rtl && fix) { // RTL Fix
				state += "\u060C ";
				country = state + country;
			} else {
				state += ", ";
				country = state + country;
			}
		}
		return country;
	}

    /**
     * Callers also pass AccuLocationGSon here. The English name is returned when the localized one
     * is null or empty.
     */
    private static String adjustName(AccuCommonLocalGSon data) {
        String name = data.getLocalizedName();
        if (TextUtils.isEmpty(name)) {
            name = data.getEnglishName();
        }
        return name;
    }

	/**
	 * Delegates to ParserUtil with the fixed argument 6.
	 */
	public static List<DailyInfo> getSieveDailyInfo(WeatherInfo weatherData) {
        return ParserUtil.getSievedDailyInfo(weatherData, 6);
	}

	/**
	 * Delegates to ParserUtil with the fixed arguments 4 and 6.
	 */
	public static List<HourlyInfo> getSieveHourlyInfo(WeatherInfo weatherData) {
		return ParserUtil.getSievedHourlyInfo(weatherData, 4, 6);
	}

	/**
	 * Maps a value to levels 11-15. Type 1 (used for UV) gives ≤2→11, ≤5→12, ≤7→13, ≤10→14,
	 * ≥11→15. Type 0 gives ≤19→11, ≤29→12, ≤59→13, ≤79→14, ≥80→15. Any other type, or a value that
	 * falls in no band (e.g. UV 10.5 or NaN), returns 0.
	 */
	protected static int getLifeIndexLevel(int type, float value) {
		switch (type) {
		case 0x0001:
			// The do/while(false) runs once. When no test matches, the break leaves the switch and
			// the method returns 0.
			do {
				if(value <= 2) {
					return 11;
				}
				if(value <= 5) {
					return 12;
				}
				if(value <= 7) {
					return 13;
				}
				if(value <= 10) {
					return 14;
				}
				if(value >= 11) {
					return 15;
				}
			} while (false);
			break;
		case 0x0000:
			do {
				if(value <= 19) {
					return 11;
				}
				if(value <= 29) {
					return 12;
				}
				if(value <= 59) {
					return 13;
				}
				if(value <= 79) {
					return 14;
				}
				if(value >= 80) {
					return 15;
				}
			} while (false);
			break;
		}
		return 0x0000;
	}
}
