/*
 * Assembles complete Weather entities from the stored weather rows, one per location. getWeather
 * and getWeathers open the main weather cursor and pass each row to cursorToWeather. That method
 * reads location, time and current conditions from the row, then uses the row's key to issue three
 * further queries through the life index, daily and hourly mappers. The outer cursor stays open
 * while those nested queries run, and the time read from the main row is passed into the hourly
 * mapper.
 */
package com.samsung.android.weather.persistence.source.local.resolver.mapper;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.android.weather.domain.entity.Weather;
import com.samsung.android.weather.domain.entity.condition.WXCondition;
import com.samsung.android.weather.domain.entity.condition.WXIndex;
import com.samsung.android.weather.domain.entity.location.WXLocation;
import com.samsung.android.weather.domain.entity.location.WXTime;
import com.samsung.android.weather.domain.entity.observation.WXCurrentObservation;
import com.samsung.android.weather.domain.entity.observation.WXDailyObservation;
import com.samsung.android.weather.domain.entity.observation.WXHourlyObservation;
import com.samsung.android.weather.ui.common.content.uri.WXContentUri;

import java.util.ArrayList;
import java.util.List;

public class WXCursor2ForecastMapper {

    /**
     * Order matters here. The location is read first because its key selects the life index, daily
     * and hourly rows. The time must be built before the hourly call because each hourly entry
     * copies its sunrise and sunset. Only the current condition receives the index list from the
     * life index table; daily and hourly entries build their own from their own rows.
     */
    private static Weather cursorToWeather(ContentResolver resolver, Cursor cursor) {

        WXLocation location = getLocation(cursor);
        List<WXIndex> indexList = WXCursor2LifeIndexMapper.getLifeIndices(resolver, location.getKey());
        WXTime wxTime = getTime(cursor);
        WXCurrentObservation currentObservation = getCurrentObservation(cursor, indexList, wxTime);
        List<WXDailyObservation> forecastInfos = WXCursor2DailyMapper.getDailyObservation(resolver, location.getKey());
        List<WXHourlyObservation> hourlyObservations = WXCursor2HourlyMapper.getHourlyObservation(resolver, location.getKey(), wxTime);

        return new Weather.Builder()
                .setLocation(location)
                .setCurrentObservation(currentObservation)
                .setProviderName(WXCursorUtil.getString(cursor, "COL_WEATHER_PROVIDER_NAME"))
                .setHasIdx(WXCursorUtil.getString(cursor, "COL_WEATHER_HAS_INDEX"))
                .setDailyObservations(forecastInfos)
                .setHourlyObservations(hourlyObservations)
                .build();
    }

    /**
     * Returns the first row matching the key in COL_WEATHER_ORDER order, or null when the cursor
     * is null or empty; any further matching rows are ignored.
     */
    public static Weather getWeather(ContentResolver resolver, String key) {
        try (Cursor cursor = resolver.query(WXContentUri.getWeatherInfoUri(), null, "COL_WEATHER_KEY=?", new String[]{String.valueOf(key)}, "COL_WEATHER_ORDER ASC")) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursorToWeather(resolver, cursor);
            }
        }
        return null;
    }


    /**
     * Queries every weather row without a selection and returns them in ascending
     * COL_WEATHER_ORDER. Each row costs three extra queries inside cursorToWeather, so N locations
     * lead to 3N nested queries. An empty list, not null, comes back when nothing is stored.
     */
    public static List<Weather> getWeathers(ContentResolver resolver) {
        Uri uri = WXContentUri.getWeatherInfoUri();
        String sortOrder = "COL_WEATHER_ORDER ASC";
        List<Weather> weathers = new ArrayList<>();

        try (Cursor cursor = resolver.query(uri, null, null, null, sortOrder)) {
            if (cursor == null || !cursor.moveToFirst()) return weathers;

            while (!cursor.isAfterLast()) {
                weathers.add(cursorToWeather(resolver, cursor));
                cursor.moveToNext();
            }
        }
        return weathers;
    }

    /**
     * Reads from the cursor's current row and does not move it; the key read here is what
     * cursorToWeather uses for all nested queries.
     */
    public static WXLocation getLocation(Cursor cursor) {
        return new WXLocation.Builder()
                .setPriority(WXCursorUtil.getInt(cursor, "COL_WEATHER_ORDER"))
                .setKey(WXCursorUtil.getString(cursor, "COL_WEATHER_KEY"))
                .setId(WXCursorUtil.getString(cursor, "COL_WEATHER_LOCATION"))
                .setCityName(WXCursorUtil.getString(cursor, "COL_WEATHER_NAME"))
                .setStateName(WXCursorUtil.getString(cursor, "COL_WEATHER_STATE"))
                .setCountryName(WXCursorUtil.getString(cursor, "COL_WEATHER_COUNTRY"))
                .build();
    }

    private static WXCurrentObservation getCurrentObservation(Cursor cursor, List<WXIndex> indexList, WXTime wxTime) {
        WXCondition condition = getCurrentCondition(cursor, indexList);

        return new WXCurrentObservation.Builder()
                .setCondition(condition)
                .setTime(wxTime)
                .setWebUrl(WXCursorUtil.getString(cursor, "COL_WEATHER_URL"))
                .build();
    }

    /**
     * DST is true only when the stored flag is exactly 1; 0 or any other value, such as 2, gives
     * false.
     */
    private static WXTime getTime(Cursor cursor) {
        int isDst = WXCursorUtil.getInt(cursor, "COL_WEATHER_IS_DAYLIGHT_SAVING");

        return new WXTime.Builder()
                .setEpochTime(WXCursorUtil.getLong(cursor, "COL_WEATHER_TIME"))
                .setTimeZone(WXCursorUtil.getString(cursor, "COL_WEATHER_TIMEZONE"))
                .setDST(isDst == 1)
                .setSunRiseTime(WXCursorUtil.getLong(cursor, "COL_WEATHER_SUNRISE_TIME"))
                .setSunSetTime(WXCursorUtil.getLong(cursor, "COL_WEATHER_SUNSET_TIME"))
                .setUpdateTime(WXCursorUtil.getLong(cursor, "COL_WEATHER_UPDATE_TIME"))
                .setDayOrNight(WXCursorUtil.getInt(cursor, "COL_WEATHER_IS_DAY_OR_NIGHT"))
                .build();
    }

    /**
     * Unlike the daily and hourly conditions, this one also carries the feels-like temperature and
     * yesterday's high and low temperatures.
     */
    private static WXCondition getCurrentCondition(Cursor cursor, List<WXIndex> indexList) {
        return new WXCondition.Builder()
                .setExternalCode(WXCursorUtil.getInt(cursor, "COL_WEATHER_ICON_NUM"))
                .setInternalCode(WXCursorUtil.getInt(cursor, "COL_WEATHER_CONVERTED_ICON_NUM"))
                .setTemp(WXCursorUtil.getFloat(cursor, "COL_WEATHER_CURRENT_TEMP"))
                .setFeelsLikeTemp(WXCursorUtil.getFloat(cursor, "COL_WEATHER_FEELSLIKE_TEMP"))
                .setMaxTemp(WXCursorUtil.getFloat(cursor, "COL_WEATHER_HIGH_TEMP"))
                .setMinTemp(WXCursorUtil.getFloat(cursor, "COL_WEATHER_LOW_TEMP"))
                .setYesterdayMaxTemp(WXCursorUtil.getFloat(cursor, "COL_WEATHER_YESTERDAY_HIGH_TEMP"))
                .setYesterdayMinTemp(WXCursorUtil.getFloat(cursor, "COL_WEATHER_YESTERDAY_LOW_TEMP"))
                .setWeatherText(WXCursorUtil.getString(cursor, "COL_WEATHER_WEATHER_TEXT"))
                .setIndexList(indexList)
                .build();
    }
}
