package com.samsung.android.weather.persistence.source.remote.service.forecast.accu.impl;

import com.samsung.android.weather.common.base.info.DailyInfo;
import com.samsung.android.weather.common.base.info.HourlyInfo;
import com.samsung.android.weather.common.base.info.LifeIndexInfo;
import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.domain.entity.Weather;
import com.samsung.android.weather.domain.entity.condition.WXCondition;
import com.samsung.android.weather.domain.entity.condition.WXIndex;
import com.samsung.android.weather.domain.entity.location.WXLocation;
import com.samsung.android.weather.domain.entity.location.WXTime;
import com.samsung.android.weather.domain.entity.observation.WXCurrentObservation;
import com.samsung.android.weather.domain.entity.observation.WXDailyObservation;
import com.samsung.android.weather.domain.entity.observation.WXHourlyObservation;
import com.samsung.android.weather.domain.entity.observation.WXObservation;
import com.samsung.android.weather.network.v2.response.AccuParser;
import com.samsung.android.weather.network.v2.response.gson.accu.AccuCommonLocalGSon;
import com.samsung.android.weather.network.v2.response.gson.accu.AccuHourlyForecastGSon;
import com.samsung.android.weather.network.v2.response.gson.accu.AccuLocalWeatherGSon;
import com.samsung.android.weather.network.v2.response.gson.accu.sub.AccuLocationGSon;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns AccuWeather's answers into weather: the weather figures are read by the weather library's
 * ACCU parser, the names of the location straight from the answer.
 */
public class AccuMapperImpl {

    public Weather local(AccuLocalWeatherGSon gson, List<AccuHourlyForecastGSon> hourly, String language) {
        WeatherInfo info = AccuParser.getHourlyForecast(AccuParser.getLocalWeather(gson, language), hourly);
        return weather(info, location(gson.getLocation()), new ArrayList<>());
    }

    /**
     * The weather library's weather info of a place as weather; indices: the place's indices other
     * than the life indices of the info, which are added to them (TWC's air quality).
     */
    public static Weather weather(WeatherInfo info, WXLocation location, List<WXIndex> indices) {
        WXTime time = new WXTime.Builder()
                .setEpochTime(info.getTime())
                .setTimeZone(info.getTimeZone())
                .setDST(info.isDaylightSaving())
                .setSunRiseTime(info.getSunRiseTime())
                .setSunSetTime(info.getSunSetTime())
                .setUpdateTime(info.getUpdateTime())
                .setDayOrNight(info.getIsDayOrNight())
                .build();
        for (int category : new int[]{2, 8}) {
            for (LifeIndexInfo lifeIndex : info.getLifeIndexInfoList(category)) {
                indices.add(new WXIndex.Builder()
                        .setType(lifeIndex.getType())
                        .setCategory(lifeIndex.getCategory())
                        .setLevel(lifeIndex.getLevel())
                        .setLevelText(lifeIndex.getText())
                        .setValue(lifeIndex.getValue())
                        .setPriority(lifeIndex.getPriority())
                        .setWebUrl(lifeIndex.getUrl())
                        .build());
            }
        }
        WXCondition condition = new WXCondition.Builder()
                .setExternalCode(info.getIconNum())
                .setInternalCode(info.getConvertedIconNum())
                .setTemp(info.getCurrentTemp())
                .setFeelsLikeTemp(info.getFeelsLikeTemp())
                .setMaxTemp(info.getHighTemp())
                .setMinTemp(info.getLowTemp())
                .setYesterdayMaxTemp(info.getYesterdayHighTemp())
                .setYesterdayMinTemp(info.getYesterdayLowTemp())
                .setWeatherText(info.getWeatherText())
                .setIndexList(indices)
                .build();

        List<WXDailyObservation> daily = new ArrayList<>();
        for (DailyInfo day : info.getDailyInfoList()) {
            List<WXIndex> dayIndices = new ArrayList<>();
            dayIndices.add(new WXIndex.Builder().setType(0).setCategory(0).setValue(day.getProbability()).build());
            WXObservation observation = new WXObservation.Builder()
                    .setCondition(dayCondition(day.getIconDayNum(), day.getConvertedIconDayNum(), day, dayIndices))
                    .setTime(new WXTime.Builder().setEpochTime(day.getTime()).build())
                    .setWebUrl(day.getUrl())
                    .build();
            daily.add(new WXDailyObservation.DailyBuilder(observation.getParam())
                    .setNightCondition(dayCondition(day.getIconNightNum(), day.getConvertedIconNightNum(), day, dayIndices))
                    .build());
        }

        List<WXHourlyObservation> hours = new ArrayList<>();
        for (HourlyInfo hour : info.getHourlyInfoList()) {
            List<WXIndex> hourIndices = new ArrayList<>();
            hourIndices.add(new WXIndex.Builder().setType(18).setCategory(0)
                    .setLevelText(hour.getWindDirection()).setValue(hour.getWindSpeed()).build());
            hourIndices.add(new WXIndex.Builder().setType(0).setCategory(0).setValue(hour.getRainProbability()).build());
            WXObservation observation = new WXObservation.Builder()
                    .setCondition(new WXCondition.Builder()
                            .setExternalCode(hour.getIconNum())
                            .setInternalCode(hour.getConvertedIconNum())
                            .setTemp(hour.getCurrentTemp())
                            .setMaxTemp(hour.getHighTemp())
                            .setMinTemp(hour.getLowTemp())
                            .setWeatherText(hour.getWeatherText())
                            .setIndexList(hourIndices)
                            .build())
                    .setTime(new WXTime.Builder()
                            .setEpochTime(hour.getTime())
                            .setSunRiseTime(info.getSunRiseTime())
                            .setSunSetTime(info.getSunSetTime())
                            .setDayOrNight(hour.getIsDayOrNight())
                            .build())
                    .setWebUrl(hour.getUrl())
                    .build();
            hours.add(new WXHourlyObservation.Builder(observation.getParam()).build());
        }

        return new Weather.Builder()
                .setLocation(location)
                .setCurrentObservation(new WXCurrentObservation.Builder()
                        .setCondition(condition)
                        .setTime(time)
                        .setWebUrl(info.getUrl())
                        .build())
                .setDailyObservations(daily)
                .setHourlyObservations(hours)
                .setHasIdx(info.getHasLifeIndex())
                .build();
    }

    public List<WXLocation> search(List<AccuLocationGSon> gsons) {
        List<WXLocation> locations = new ArrayList<>();
        for (AccuLocationGSon gson : gsons) {
            locations.add(location(gson));
        }
        return locations;
    }

    public List<WXLocation> autocomplete(List<AccuLocationGSon> gsons) {
        return search(gsons);
    }

    public List<WXLocation> recommend(List<AccuCommonLocalGSon> gsons) {
        List<WXLocation> locations = new ArrayList<>();
        for (AccuCommonLocalGSon gson : gsons) {
            WXLocation.Builder builder = new WXLocation.Builder()
                    .setKey(gson.getKey())
                    .setId(gson.getKey())
                    .setCityName(name(gson.getLocalizedName(), gson.getEnglishName()));
            if (gson.getGeoPosition() != null) {
                builder.setLatitude(gson.getGeoPosition().getLatitude()).setLongitude(gson.getGeoPosition().getLongitude());
            }
            locations.add(builder.build());
        }
        return locations;
    }

    private static WXCondition dayCondition(int icon, int convertedIcon, DailyInfo day, List<WXIndex> indices) {
        return new WXCondition.Builder()
                .setExternalCode(icon)
                .setInternalCode(convertedIcon)
                .setTemp(day.getCurrentTemp())
                .setMaxTemp(day.getHighTemp())
                .setMinTemp(day.getLowTemp())
                .setWeatherText(day.getWeatherText())
                .setIndexList(indices)
                .build();
    }

    /**
     * Localized names, or the English ones where the answer has none.
     */
    private WXLocation location(AccuLocationGSon gson) {
        WXLocation.Builder builder = new WXLocation.Builder()
                .setKey(gson.getKey())
                .setId(gson.getKey())
                .setCityName(name(gson.getLocalizedName(), gson.getEnglishName()));
        if (gson.getAdministrativeArea() != null) {
            builder.setStateName(name(gson.getAdministrativeArea().getLocalizedName(), gson.getAdministrativeArea().getEnglishName()));
        }
        if (gson.getCountry() != null) {
            builder.setCountryName(name(gson.getCountry().getLocalizedName(), gson.getCountry().getEnglishName()));
        }
        if (gson.getGeoPosition() != null) {
            builder.setLatitude(gson.getGeoPosition().getLatitude()).setLongitude(gson.getGeoPosition().getLongitude());
        }
        return builder.build();
    }

    private String name(String localized, String english) {
        return localized == null || localized.isEmpty() ? english : localized;
    }
}
