package com.samsung.android.weather.persistence.source.local.resolver;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.android.weather.domain.entity.Weather;
import com.samsung.android.weather.domain.entity.condition.WXCondition;
import com.samsung.android.weather.domain.entity.condition.WXIndex;
import com.samsung.android.weather.domain.entity.location.WXLocation;
import com.samsung.android.weather.domain.entity.location.WXTime;
import com.samsung.android.weather.domain.entity.observation.WXDailyObservation;
import com.samsung.android.weather.domain.entity.observation.WXHourlyObservation;
import com.samsung.android.weather.domain.source.local.WXForecastLocalDataSource;
import com.samsung.android.weather.domain.source.local.WXSettingLocalDataSource;
import com.samsung.android.weather.persistence.source.local.resolver.mapper.WXCursor2ForecastMapper;
import com.samsung.android.weather.persistence.source.local.resolver.mapper.WXCursor2SettingMapper;
import com.samsung.android.weather.ui.common.content.uri.WXContentUri;

import java.util.List;

/**
 * The saved weather and the settings, read and written through the content resolver at the URIs
 * of WXContentUri: reading by the cursor mappers, writing the same columns back.
 */
public class WXResolverLocalDataSource implements WXForecastLocalDataSource, WXSettingLocalDataSource {
    private static final String BY_KEY = "COL_WEATHER_KEY=?";

    private final ContentResolver mResolver;

    public WXResolverLocalDataSource(Context context) {
        mResolver = context.getApplicationContext().getContentResolver();
    }

    @Override
    public List<Weather> getWeathers() {
        return WXCursor2ForecastMapper.getWeathers(mResolver);
    }

    @Override
    public Weather getWeather(String key) {
        return WXCursor2ForecastMapper.getWeather(mResolver, key);
    }

    @Override
    public int getCount() {
        try (Cursor cursor = mResolver.query(WXContentUri.getWeatherInfoUri(), new String[]{"COL_WEATHER_KEY"}, null, null, null)) {
            return cursor == null ? 0 : cursor.getCount();
        }
    }

    /**
     * Each location's rows are replaced: its hours, days and indices go before the new ones come.
     */
    @Override
    public int insertInfo(List<Weather> weathers) {
        int count = 0;
        for (Weather weather : weathers) {
            String key = weather.getLocation().getKey();
            deleteDetails(key);
            if (mResolver.insert(WXContentUri.getWeatherInfoUri(), weatherValues(weather)) != null) {
                count++;
            }
            for (WXIndex index : weather.getCurrentObservation().getCondition().getIndexList()) {
                mResolver.insert(WXContentUri.getWeatherLifeInfoUri(), indexValues(key, index));
            }
            for (WXHourlyObservation hour : weather.getHourlyObservations()) {
                mResolver.insert(WXContentUri.getWeatherHourlyInfoUri(), hourValues(key, hour));
            }
            for (WXDailyObservation day : weather.getDailyObservations()) {
                mResolver.insert(WXContentUri.getWeatherDailyInfoUri(), dayValues(key, day));
            }
        }
        return count;
    }

    @Override
    public int updateOrder(List<Weather> weathers) {
        int count = 0;
        for (Weather weather : weathers) {
            ContentValues values = new ContentValues();
            values.put("COL_WEATHER_ORDER", weather.getLocation().getPriority());
            count += mResolver.update(WXContentUri.getWeatherInfoUri(), values, BY_KEY, new String[]{weather.getLocation().getKey()});
        }
        return count;
    }

    @Override
    public int delete(String key) {
        deleteDetails(key);
        return mResolver.delete(WXContentUri.getWeatherInfoUri(), BY_KEY, new String[]{key});
    }

    @Override
    public int deleteAll() {
        mResolver.delete(WXContentUri.getWeatherLifeInfoUri(), null, null);
        mResolver.delete(WXContentUri.getWeatherHourlyInfoUri(), null, null);
        mResolver.delete(WXContentUri.getWeatherDailyInfoUri(), null, null);
        return mResolver.delete(WXContentUri.getWeatherInfoUri(), null, null);
    }

    @Override
    public Object getSettingInfo(String key) {
        return WXCursor2SettingMapper.getValue(mResolver, key);
    }

    /**
     * A key the settings table has no column for is not stored (0). The change is told at the URI
     * of the setting where screens watch one.
     */
    @Override
    public int setSettingInfo(String key, Object value) {
        String column = WXCursor2SettingMapper.keyToColumn(key);
        if (column == null) {
            return 0;
        }
        ContentValues values = new ContentValues();
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Integer) {
            values.put(column, (Integer) value);
        } else if (value instanceof Long) {
            values.put(column, (Long) value);
        } else if (value instanceof Float) {
            values.put(column, (Float) value);
        } else {
            values.put(column, String.valueOf(value));
        }
        int count;
        try {
            count = mResolver.update(WXContentUri.getSettingUri().build(), values, null, null);
        } catch (RuntimeException e) {
            return 0;
        }
        Uri changed = settingUri(key);
        if (changed != null) {
            mResolver.notifyChange(changed, null);
        }
        return count;
    }

    private static Uri settingUri(String key) {
        switch (key) {
            case "TEMP_SCALE":
                return WXContentUri.getTempScaleUri();
            case "AUTO_REFRESH_TIME":
                return WXContentUri.getAutoRefreshPeriodUri();
            case "PRIVACY_POLICY_AGREEMENT":
                return WXContentUri.getPrivacyPolicyAgreementUri();
            default:
                return null;
        }
    }

    private void deleteDetails(String key) {
        String[] args = {key};
        mResolver.delete(WXContentUri.getWeatherLifeInfoUri(), BY_KEY, args);
        mResolver.delete(WXContentUri.getWeatherHourlyInfoUri(), BY_KEY, args);
        mResolver.delete(WXContentUri.getWeatherDailyInfoUri(), BY_KEY, args);
    }

    private static ContentValues weatherValues(Weather weather) {
        WXLocation location = weather.getLocation();
        WXTime time = weather.getCurrentObservation().getTime();
        WXCondition condition = weather.getCurrentObservation().getCondition();
        ContentValues values = new ContentValues();
        values.put("COL_WEATHER_KEY", location.getKey());
        values.put("COL_WEATHER_LOCATION", location.getId() == null ? location.getKey() : location.getId());
        values.put("COL_WEATHER_ORDER", location.getPriority());
        values.put("COL_WEATHER_NAME", location.getCityName());
        values.put("COL_WEATHER_STATE", location.getStateName());
        values.put("COL_WEATHER_COUNTRY", location.getCountryName());
        values.put("COL_WEATHER_LATITUDE", location.getLatitude());
        values.put("COL_WEATHER_LONGITUDE", location.getLongitude());
        values.put("COL_WEATHER_TIME", time.getEpochTime());
        values.put("COL_WEATHER_TIMEZONE", time.getTimeZone());
        values.put("COL_WEATHER_IS_DAYLIGHT_SAVING", time.isDST() ? 1 : 0);
        values.put("COL_WEATHER_SUNRISE_TIME", time.getSunRiseTime());
        values.put("COL_WEATHER_SUNSET_TIME", time.getSunSetTime());
        values.put("COL_WEATHER_UPDATE_TIME", time.getUpdateTime());
        values.put("COL_WEATHER_IS_DAY_OR_NIGHT", time.getDayOrNight());
        values.put("COL_WEATHER_ICON_NUM", condition.getExternalCode());
        values.put("COL_WEATHER_CONVERTED_ICON_NUM", condition.getInternalCode());
        values.put("COL_WEATHER_CURRENT_TEMP", condition.getTemp());
        values.put("COL_WEATHER_FEELSLIKE_TEMP", condition.getFeelsLikeTemp());
        values.put("COL_WEATHER_HIGH_TEMP", condition.getMaxTemp());
        values.put("COL_WEATHER_LOW_TEMP", condition.getMinTemp());
        values.put("COL_WEATHER_YESTERDAY_HIGH_TEMP", condition.getYesterdayMaxTemp());
        values.put("COL_WEATHER_YESTERDAY_LOW_TEMP", condition.getYesterdayMinTemp());
        values.put("COL_WEATHER_WEATHER_TEXT", condition.getWeatherText());
        values.put("COL_WEATHER_URL", weather.getCurrentObservation().getWebUrl());
        values.put("COL_WEATHER_HAS_INDEX", weather.getHasIdx());
        return values;
    }

    private static ContentValues indexValues(String key, WXIndex index) {
        ContentValues values = new ContentValues();
        values.put("COL_WEATHER_KEY", key);
        values.put("COL_LIFE_INDEX_TYPE", index.getType());
        values.put("COL_LIFE_INDEX_CATEGORY", index.getCategory());
        values.put("COL_LIFE_INDEX_LEVEL", index.getLevel());
        values.put("COL_LIFE_INDEX_TEXT", index.getLevelText());
        values.put("COL_LIFE_INDEX_VALUE", index.getValue());
        values.put("COL_LIFE_INDEX_PRIORITY", index.getPriority());
        values.put("COL_LIFE_INDEX_URL", index.getWebUrl());
        return values;
    }

    /**
     * The hour's indices go to their columns: wind (type 18) and rain probability (type 0).
     */
    private static ContentValues hourValues(String key, WXHourlyObservation hour) {
        WXCondition condition = hour.getCondition();
        ContentValues values = new ContentValues();
        values.put("COL_WEATHER_KEY", key);
        values.put("COL_HOURLY_TIME", hour.getTime().getEpochTime());
        values.put("COL_HOURLY_IS_DAY_OR_NIGHT", hour.getTime().getDayOrNight());
        values.put("COL_HOURLY_ICON_NUM", condition.getExternalCode());
        values.put("COL_HOURLY_CONVERTED_ICON_NUM", condition.getInternalCode());
        values.put("COL_HOURLY_CURRENT_TEMP", condition.getTemp());
        values.put("COL_HOURLY_HIGH_TEMP", condition.getMaxTemp());
        values.put("COL_HOURLY_LOW_TEMP", condition.getMinTemp());
        values.put("COL_HOURLY_WEATHER_TEXT", condition.getWeatherText());
        values.put("COL_HOURLY_URL", hour.getWebUrl());
        values.put("COL_HOURLY_RAIN_PROBABILITY", -1);
        for (WXIndex index : condition.getIndexList()) {
            if (index.getType() == 18) {
                values.put("COL_HOURLY_WIND_DIRECTION", index.getLevelText());
                values.put("COL_HOURLY_WIND_SPEED", (int) index.getValue());
            } else if (index.getType() == 0) {
                values.put("COL_HOURLY_RAIN_PROBABILITY", (int) index.getValue());
            }
        }
        return values;
    }

    private static ContentValues dayValues(String key, WXDailyObservation day) {
        WXCondition condition = day.getCondition();
        ContentValues values = new ContentValues();
        values.put("COL_WEATHER_KEY", key);
        values.put("COL_DAILY_TIME", day.getTime().getEpochTime());
        values.put("COL_DAILY_CURRENT_TEMP", condition.getTemp());
        values.put("COL_DAILY_HIGH_TEMP", condition.getMaxTemp());
        values.put("COL_DAILY_LOW_TEMP", condition.getMinTemp());
        values.put("COL_DAILY_ICON_DAY_NUM", condition.getExternalCode());
        values.put("COL_DAILY_CONVERTED_ICON_DAY_NUM", condition.getInternalCode());
        values.put("COL_DAILY_WEATHER_TEXT", condition.getWeatherText());
        values.put("COL_DAILY_URL", day.getWebUrl());
        values.put("COL_DAILY_PROBABILITY", -1);
        for (WXIndex index : condition.getIndexList()) {
            if (index.getType() == 0) {
                values.put("COL_DAILY_PROBABILITY", (int) index.getValue());
            }
        }
        if (day.getNightCondition() != null) {
            values.put("COL_DAILY_ICON_NIGHT_NUM", day.getNightCondition().getExternalCode());
            values.put("COL_DAILY_CONVERTED_ICON_NIGHT_NUM", day.getNightCondition().getInternalCode());
        }
        return values;
    }
}
