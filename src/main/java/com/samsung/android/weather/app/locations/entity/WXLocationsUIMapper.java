package com.samsung.android.weather.app.locations.entity;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.samsung.android.weather.app.common.R;
import com.samsung.android.weather.domain.entity.Weather;
import com.samsung.android.weather.domain.entity.condition.WXCondition;
import com.samsung.android.weather.domain.entity.condition.WXIndex;
import com.samsung.android.weather.domain.entity.location.WXLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps the saved weather to the rows of the locations list and back.
 */
public class WXLocationsUIMapper {

    /**
     * locationServices 1 marks the current location's row as located.
     */
    public static List<WXLocationsEntity> convert2UIEntity(Context context, List<Weather> weathers, Integer locationServices) {
        List<WXLocationsEntity> entities = new ArrayList<>();
        for (Weather weather : weathers) {
            WXLocation location = weather.getLocation();
            WXCondition condition = weather.getCurrentObservation().getCondition();
            WXLocationsEntity entity = new WXLocationsEntity();
            entity.setWeather(weather);
            entity.setKey(location.getKey());
            entity.setTag(location.getKey());
            entity.setTotalCount(weathers.size());
            entity.setCityName(location.getCityName());
            entity.setStateNCountryName(TextUtils.isEmpty(location.getStateName()) ? location.getCountryName()
                    : location.getStateName() + context.getString(R.string.comma) + " " + location.getCountryName());
            entity.setCurrentDateNTime(DateUtils.formatDateTime(context, weather.getCurrentObservation().getTime().getUpdateTime(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE));
            entity.setCurrentTemp(Math.round(condition.getTemp()) + "\u00B0");
            entity.setHighTemp(Math.round(condition.getMaxTemp()) + "\u00B0");
            entity.setLowTemp(Math.round(condition.getMinTemp()) + "\u00B0");
            entity.setWeatherText(condition.getWeatherText());
            for (WXIndex index : condition.getIndexList()) {
                if (index.getType() == 0) {
                    entity.setPrecipitationText(Math.round(index.getValue()) + "%");
                }
            }
            entity.setTts(location.getCityName() + ", " + entity.getCurrentTemp() + ", " + condition.getWeatherText());
            entity.setTtsActionModeCheckOn(context.getString(R.string.tts_checked) + ", " + location.getCityName());
            entity.setTtsActionModeCheckOff(context.getString(R.string.tts_not_checked) + ", " + location.getCityName());
            entity.setIconResourceId(R.drawable.stat_notify_weather);
            entity.setCurrentLocation(location.isCurrentLocation());
            entity.setEnableLocationService(locationServices != null && locationServices == 1);
            entities.add(entity);
        }
        return entities;
    }

    public static List<Weather> convert2Weather(List<WXLocationsEntity> entities) {
        List<Weather> weathers = new ArrayList<>();
        for (WXLocationsEntity entity : entities) {
            weathers.add(entity.getWeather());
        }
        return weathers;
    }

    /**
     * The row's weather with the order as its location's priority.
     */
    public static Weather convert2WeatherForOrder(WXLocationsEntity entity, int order) {
        Weather weather = entity.getWeather();
        return new Weather.Builder(weather)
                .setLocation(new WXLocation.Builder(weather.getLocation()).setPriority(order).build())
                .build();
    }
}
