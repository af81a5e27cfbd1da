package com.samsung.android.weather.app.search.entity;

/**
 * One row of the search results: the location's id and key, its names, and the city name with
 * the query highlighted.
 */
public class WXSearchEntity {
    private String id;
    private String key;
    private String cityName;
    private CharSequence highlightCityName;
    private String stateName;
    private String countryName;
    private String stateNCountryName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public CharSequence getHighlightCityName() {
        return highlightCityName;
    }

    public void setHighlightCityName(CharSequence highlightCityName) {
        this.highlightCityName = highlightCityName;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getStateNCountryName() {
        return stateNCountryName;
    }

    public void setStateNCountryName(String stateNCountryName) {
        this.stateNCountryName = stateNCountryName;
    }
}
