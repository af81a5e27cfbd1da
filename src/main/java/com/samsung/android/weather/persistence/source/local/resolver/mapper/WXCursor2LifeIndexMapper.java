/*
 * Loads every life index row stored for one weather key and maps each row one-to-one onto a
 * WXIndex, copying type, category, level, text, value, priority and web URL.
 */
package com.samsung.android.weather.persistence.source.local.resolver.mapper;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.android.weather.domain.entity.condition.WXIndex;
import com.samsung.android.weather.ui.common.content.uri.WXContentUri;

import java.util.ArrayList;
import java.util.List;

public class WXCursor2LifeIndexMapper {
    /**
     * No sort order is passed, so the list follows the provider's row order. An empty list, never
     * null, is returned for a null or empty cursor. The value is read as a float here, while the
     * daily and hourly mappers read their index values as ints.
     */
    public static List<WXIndex> getLifeIndices(ContentResolver resolver, String key) {
        String selection = "COL_WEATHER_KEY=?";
        String[] selectionArgs = new String[]{String.valueOf(key)};
        Uri uri = WXContentUri.getWeatherLifeInfoUri();
        List<WXIndex> wxIndices = new ArrayList<>();
        try (Cursor cursor = resolver.query(uri, null, selection, selectionArgs, null)) {
            if (cursor == null || !cursor.moveToFirst()) return wxIndices;

            while (!cursor.isAfterLast()) {
                wxIndices.add(new WXIndex.Builder()
                        .setType(WXCursorUtil.getInt(cursor, "COL_LIFE_INDEX_TYPE"))
                        .setCategory(WXCursorUtil.getInt(cursor, "COL_LIFE_INDEX_CATEGORY"))
                        .setLevel(WXCursorUtil.getInt(cursor, "COL_LIFE_INDEX_LEVEL"))
                        .setLevelText(WXCursorUtil.getString(cursor, "COL_LIFE_INDEX_TEXT"))
                        .setValue(WXCursorUtil.getFloat(cursor, "COL_LIFE_INDEX_VALUE"))
                        .setPriority(WXCursorUtil.getInt(cursor, "COL_LIFE_INDEX_PRIORITY"))
                        .setWebUrl(WXCursorUtil.getString(cursor, "COL_LIFE_INDEX_URL"))
                        .build());
                cursor.moveToNext();
            }
        }
        return wxIndices;
    }
}
