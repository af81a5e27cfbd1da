/*
 * Reads the hourly forecast rows for one weather key and turns each into a WXHourlyObservation.
 * getHourlyObservation loops over the cursor and, for the current row, calls the helpers that
 * build the index list, the time and the condition. The caller supplies the current WXTime so that
 * every hourly entry shares its sunrise and sunset.
 */
package com.samsung.android.weather.persistence.source.local.resolver.mapper;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.android.weather.domain.entity.condition.WXCondition;
import com.samsung.android.weather.domain.entity.condition.WXIndex;
import com.samsung.android.weather.domain.entity.location.WXTime;
import com.samsung.android.weather.domain.entity.observation.WXHourlyObservation;
import com.samsung.android.weather.domain.entity.observation.WXObservation;
import com.samsung.android.weather.ui.common.content.uri.WXContentUri;

import java.util.ArrayList;
import java.util.List;

public class WXCursor2HourlyMapper {

    /**
     * currentTime must not be null because getTime reads from it for every row. Returns an empty
     * list, never null, when there is no cursor or no row.
     */
    public static List<WXHourlyObservation> getHourlyObservation(ContentResolver resolver, String key, WXTime currentTime) {
        String selection = "COL_WEATHER_KEY=?";
        String[] selectionArgs = new String[]{String.valueOf(key)};
        List<WXHourlyObservation> infoList = new ArrayList<>();
        Uri uri = WXContentUri.getWeatherHourlyInfoUri();
        // No direction is given, so the order within the key falls to the provider's default
        // ordering for COL_HOURLY_TIME.
        String sortOrder = "COL_HOURLY_TIME";
        try (Cursor cursor = resolver.query(uri, null, selection, selectionArgs, sortOrder)) {
            if (cursor == null || !cursor.moveToFirst()) return infoList;

            while (!cursor.isAfterLast()) {
                List<WXIndex> indexList = cursorToLifeIndex(cursor);
                WXTime wxTime = getTime(cursor, currentTime);
                WXCondition condition = getCondition(cursor, indexList);

                WXObservation observation = new WXObservation.Builder()
                        .setCondition(condition)
                        .setTime(wxTime)
                        .setWebUrl(WXCursorUtil.getString(cursor, "COL_HOURLY_URL"))
                        .build();

                // The intermediate observation exists only to supply parameters to the hourly
                // builder; nothing is added on top of them.
                WXHourlyObservation hourlyObservation = new WXHourlyObservation.Builder(observation.getParam()).build();

                infoList.add(hourlyObservation);
                cursor.moveToNext();
            }
        }
        return infoList;
    }

    private static WXCondition getCondition(Cursor cursor, List<WXIndex> indexList) {
        return new WXCondition.Builder()
                .setExternalCode(WXCursorUtil.getInt(cursor, "COL_HOURLY_ICON_NUM"))
                .setInternalCode(WXCursorUtil.getInt(cursor, "COL_HOURLY_CONVERTED_ICON_NUM"))
                .setTemp(WXCursorUtil.getFloat(cursor, "COL_HOURLY_CURRENT_TEMP"))
                .setMaxTemp(WXCursorUtil.getFloat(cursor, "COL_HOURLY_HIGH_TEMP"))
                .setMinTemp(WXCursorUtil.getFloat(cursor, "COL_HOURLY_LOW_TEMP"))
                .setWeatherText(WXCursorUtil.getString(cursor, "COL_HOURLY_WEATHER_TEXT"))
                .setIndexList(indexList)
                .build();
    }

    /**
     * Only the epoch time and the day-or-night flag come from the hourly row. Sunrise and sunset
     * are copied from the main weather time, so every hourly entry for the location carries the
     * same values.
     */
    private static WXTime getTime(Cursor cursor, WXTime currentTime) {
        return new WXTime.Builder()
                .setEpochTime(WXCursorUtil.getLong(cursor, "COL_HOURLY_TIME"))
                .setSunRiseTime(currentTime.getSunRiseTime())
                .setSunSetTime(currentTime.getSunSetTime())
                .setDayOrNight(WXCursorUtil.getInt(cursor, "COL_HOURLY_IS_DAY_OR_NIGHT"))
                .build();
    }

    /**
     * Builds up to three indices, in the order air quality, wind, rain probability. Air quality
     * and wind need a value above zero, while rain needs only a non-negative one. Example: PM2.5
     * 0, wind speed 12 and rain probability 0 give two entries, wind (type 18, value 12) and rain
     * (type 0, value 0).
     */
    private static List<WXIndex> cursorToLifeIndex(Cursor cursor) {
        List<WXIndex> indexList = new ArrayList<>();
        int airQuality = WXCursorUtil.getInt(cursor, "COL_HOURLY_PM25F");
        int windSpeed = WXCursorUtil.getInt(cursor, "COL_HOURLY_WIND_SPEED");
        int rainProb = WXCursorUtil.getInt(cursor, "COL_HOURLY_RAIN_PROBABILITY");

        // air quality index
        if (airQuality > 0) {
            WXIndex wxIndex = new WXIndex.Builder()
                    .setType(17)
                    .setCategory(0)
                    .setLevel(WXCursorUtil.getInt(cursor, "COL_HOURLY_PM25FLEVEL"))
                    .setValue(WXCursorUtil.getInt(cursor, "COL_HOURLY_PM25F"))
                    .build();
            indexList.add(wxIndex);
        }

        // wind index
        if (windSpeed > 0) {
            // The wind direction string goes into the level text and the speed into the value.
            WXIndex wxIndex = new WXIndex.Builder()
                    .setType(18)
                    .setCategory(0)
                    .setLevelText(WXCursorUtil.getString(cursor, "COL_HOURLY_WIND_DIRECTION"))
                    .setValue(WXCursorUtil.getInt(cursor, "COL_HOURLY_WIND_SPEED"))
                    .build();
            indexList.add(wxIndex);
        }

        // rain probability index
        if (rainProb >= 0) {
            WXIndex wxIndex = new WXIndex.Builder()
                    .setType(0)
                    .setCategory(0)
                    .setValue(WXCursorUtil.getInt(cursor, "COL_HOURLY_RAIN_PROBABILITY"))
                    .build();
            indexList.add(wxIndex);
        }
        return indexList;
    }
}
