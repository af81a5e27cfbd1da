package com.samsung.android.weather.domain.entity.location;

/**
 * A place the weather is kept for: its key (the provider's location id, or "cityId:current" for
 * the current location), names, position and place in the list.
 */
public class WXLocation {
    public static final String CURRENT_LOCATION_KEY = "cityId:current";

    private String id;
    private String key;
    private String cityName;
    private String stateName;
    private String countryName;
    private String latitude;
    private String longitude;
    private int priority;

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getCityName() {
        return cityName;
    }

    public String getStateName() {
        return stateName;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isCurrentLocation() {
        return CURRENT_LOCATION_KEY.equals(key);
    }

    @Override
    public String toString() {
        return "WXLocation{" + key + ", " + cityName + "}";
    }

    public static class Builder {
        private final WXLocation location = new WXLocation();

        public Builder() {
        }

        public Builder(WXLocation from) {
            location.id = from.id;
            location.key = from.key;
            location.cityName = from.cityName;
            location.stateName = from.stateName;
            location.countryName = from.countryName;
            location.latitude = from.latitude;
            location.longitude = from.longitude;
            location.priority = from.priority;
        }

        public Builder setId(String id) {
            location.id = id;
            return this;
        }

        public Builder setKey(String key) {
            location.key = key;
            return this;
        }

        public Builder setCityName(String cityName) {
            location.cityName = cityName;
            return this;
        }

        public Builder setStateName(String stateName) {
            location.stateName = stateName;
            return this;
        }

        public Builder setCountryName(String countryName) {
            location.countryName = countryName;
            return this;
        }

        public Builder setLatitude(String latitude) {
            location.latitude = latitude;
            return this;
        }

        public Builder setLongitude(String longitude) {
            location.longitude = longitude;
            return this;
        }

        public Builder setPriority(int priority) {
            location.priority = priority;
            return this;
        }

        public WXLocation build() {
            return location;
        }
    }
}
