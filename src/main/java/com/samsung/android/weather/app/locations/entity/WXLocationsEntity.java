package com.samsung.android.weather.app.locations.entity;

import com.samsung.android.weather.domain.entity.Weather;

/**
 * One row of the locations list: the saved weather and the texts shown for it.
 */
public class WXLocationsEntity {
    private Weather weather;
    private String key;
    private String tag;
    private int position;
    private boolean selected;
    private int tempScale;
    private int totalCount;
    private String cityName;
    private String stateNCountryName;
    private String currentDateNTime;
    private String currentTemp;
    private String highTemp;
    private String lowTemp;
    private String precipitationText;
    private String weatherText;
    private String tts;
    private String ttsActionModeCheckOn;
    private String ttsActionModeCheckOff;
    private int iconResourceId;
    private boolean currentLocation;
    private boolean enableLocationService;
    private boolean mass;

    public Weather getWeather() {
        return weather;
    }

    public void setWeather(Weather weather) {
        this.weather = weather;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTempScale(int tempScale) {
        this.tempScale = tempScale;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getStateNCountryName() {
        return stateNCountryName;
    }

    public void setStateNCountryName(String stateNCountryName) {
        this.stateNCountryName = stateNCountryName;
    }

    public String getCurrentDateNTime() {
        return currentDateNTime;
    }

    public void setCurrentDateNTime(String currentDateNTime) {
        this.currentDateNTime = currentDateNTime;
    }

    public String getCurrentTemp() {
        return currentTemp;
    }

    public void setCurrentTemp(String currentTemp) {
        this.currentTemp = currentTemp;
    }

    public String getHighTemp() {
        return highTemp;
    }

    public void setHighTemp(String highTemp) {
        this.highTemp = highTemp;
    }

    public String getLowTemp() {
        return lowTemp;
    }

    public void setLowTemp(String lowTemp) {
        this.lowTemp = lowTemp;
    }

    public String getPrecipitationText() {
        return precipitationText;
    }

    public void setPrecipitationText(String precipitationText) {
        this.precipitationText = precipitationText;
    }

    public String getWeatherText() {
        return weatherText;
    }

    public void setWeatherText(String weatherText) {
        this.weatherText = weatherText;
    }

    public String getTts() {
        return tts;
    }

    public void setTts(String tts) {
        this.tts = tts;
    }

    public String getTtsActionModeCheckOn() {
        return ttsActionModeCheckOn;
    }

    public void setTtsActionModeCheckOn(String ttsActionModeCheckOn) {
        this.ttsActionModeCheckOn = ttsActionModeCheckOn;
    }

    public String getTtsActionModeCheckOff() {
        return ttsActionModeCheckOff;
    }

    public void setTtsActionModeCheckOff(String ttsActionModeCheckOff) {
        this.ttsActionModeCheckOff = ttsActionModeCheckOff;
    }

    public int getIconResourceId() {
        return iconResourceId;
    }

    public void setIconResourceId(int iconResourceId) {
        this.iconResourceId = iconResourceId;
    }

    public boolean isCurrentLocation() {
        return currentLocation;
    }

    public void setCurrentLocation(boolean currentLocation) {
        this.currentLocation = currentLocation;
    }

    public boolean isEnableLocationService() {
        return enableLocationService;
    }

    public void setEnableLocationService(boolean enableLocationService) {
        this.enableLocationService = enableLocationService;
    }

    public boolean isMass() {
        return mass;
    }
}
