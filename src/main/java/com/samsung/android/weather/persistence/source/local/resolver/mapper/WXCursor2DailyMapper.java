/*
 * Reads the daily forecast rows stored for one weather key through a ContentResolver and turns
 * each row into a WXDailyObservation that holds a day and a night condition. getDailyObservation
 * drives the cursor loop and, for each row, calls the private helpers. Every helper reads from the
 * cursor's current position, so all of them must run before moveToNext. The index list built from
 * the row is handed to both conditions.
 */
package com.samsung.android.weather.persistence.source.local.resolver.mapper;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.android.weather.domain.entity.condition.WXCondition;
import com.samsung.android.weather.domain.entity.condition.WXIndex;
import com.samsung.android.weather.domain.entity.location.WXTime;
import com.samsung.android.weather.domain.entity.observation.WXDailyObservation;
import com.samsung.android.weather.domain.entity.observation.WXObservation;
import com.samsung.android.weather.ui.common.content.uri.WXContentUri;

import java.util.ArrayList;
import java.util.List;

public class WXCursor2DailyMapper {

    /**
     * Returns one entry per row, in ascending COL_DAILY_TIME order. The result is an empty list,
     * never null, when the query gives no cursor or no rows. String.valueOf on a null key yields
     * the text "null", which is then matched as the selection argument.
     */
    public static List<WXDailyObservation> getDailyObservation(ContentResolver resolver, String key) {
        String selection = "COL_WEATHER_KEY=?";
        String[] selectionArgs = new String[]{String.valueOf(key)};
        List<WXDailyObservation> infoList = new ArrayList<>();
        Uri uri = WXContentUri.getWeatherDailyInfoUri();
        String sortOrder = "COL_DAILY_TIME ASC";
        try (Cursor cursor = resolver.query(uri, null, selection, selectionArgs, sortOrder)) {
            if (cursor == null || !cursor.moveToFirst()) return infoList;

            while (!cursor.isAfterLast()) {
                List<WXIndex> indexList = cursorToLifeIndex(cursor);
                WXTime wxTime = getTime(cursor);
                WXCondition dayCondition = getDayCondition(cursor, indexList);
                WXCondition nightCondition = getNightCondition(cursor, indexList);

                // The observation is built only so its parameters can seed the daily builder,
                // which carries over the day condition, time and web URL and adds the night
                // condition.
                WXObservation observation = new WXObservation.Builder()
                        .setCondition(dayCondition)
                        .setTime(wxTime)
                        .setWebUrl(WXCursorUtil.getString(cursor, "COL_DAILY_URL"))
                        .build();

                WXDailyObservation dailyObservation = new WXDailyObservation.DailyBuilder(observation.getParam())
                        .setNightCondition(nightCondition)
                        .build();

                infoList.add(dailyObservation);
                cursor.moveToNext();
            }
        }
        return infoList;
    }

    /**
     * Night and day conditions read the same temperature columns and receive the same index list
     * instance; only the icon codes and weather text come from night-specific columns.
     */
    private static WXCondition getNightCondition(Cursor cursor, List<WXIndex> indexList) {
        return new WXCondition.Builder()
                .setExternalCode(WXCursorUtil.getInt(cursor, "COL_DAILY_ICON_NIGHT_NUM"))
                .setInternalCode(WXCursorUtil.getInt(cursor, "COL_DAILY_CONVERTED_ICON_NIGHT_NUM"))
                .setTemp(WXCursorUtil.getFloat(cursor, "COL_DAILY_CURRENT_TEMP"))
                .setMaxTemp(WXCursorUtil.getFloat(cursor, "COL_DAILY_HIGH_TEMP"))
                .setMinTemp(WXCursorUtil.getFloat(cursor, "COL_DAILY_LOW_TEMP"))
                .setWeatherText(WXCursorUtil.getString(cursor, "COL_DAILY_WEATHER_TEXT_NIGHT"))
                .setIndexList(indexList)
                .build();
    }

    private static WXCondition getDayCondition(Cursor cursor, List<WXIndex> indexList) {
        return new WXCondition.Builder()
                .setExternalCode(WXCursorUtil.getInt(cursor, "COL_DAILY_ICON_DAY_NUM"))
                .setInternalCode(WXCursorUtil.getInt(cursor, "COL_DAILY_CONVERTED_ICON_DAY_NUM"))
                .setTemp(WXCursorUtil.getFloat(cursor, "COL_DAILY_CURRENT_TEMP"))
                .setMaxTemp(WXCursorUtil.getFloat(cursor, "COL_DAILY_HIGH_TEMP"))
                .setMinTemp(WXCursorUtil.getFloat(cursor, "COL_DAILY_LOW_TEMP"))
                .setWeatherText(WXCursorUtil.getString(cursor, "COL_DAILY_WEATHER_TEXT"))
                .setIndexList(indexList)
                .build();
    }

    private static WXTime getTime(Cursor cursor) {
        return new WXTime.Builder()
                .setEpochTime(WXCursorUtil.getLong(cursor, "COL_DAILY_TIME"))
                .build();
    }

    /**
     * A probability of 0 still produces an index with type 0 and value 0, while a negative value
     * such as -1 leaves the list empty. The list holds at most one entry.
     */
    private static List<WXIndex> cursorToLifeIndex(Cursor cursor) {
        List<WXIndex> infoList = new ArrayList<>();

        // rain probability index
        if (WXCursorUtil.getInt(cursor, "COL_DAILY_PROBABILITY") >= 0) {
            WXIndex wxIndex = new WXIndex.Builder()
                    .setType(0)
                    .setCategory(0)
                    .setValue(WXCursorUtil.getInt(cursor, "COL_DAILY_PROBABILITY"))
                    .build();
            infoList.add(wxIndex);
        }
        return infoList;
    }
}
