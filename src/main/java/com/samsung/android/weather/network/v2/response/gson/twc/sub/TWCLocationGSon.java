package com.samsung.android.weather.network.v2.response.gson.twc.sub;

public class TWCLocationGSon {
    String adminDistrict;
    String city;
    String country;
    String countryCode;
    String displayName;
    String dstEnd;
    String dstStart;
    String ianaTimeZone;
    String latitude;
    TWCLocaleGSon locale;
    String longitude;
    String placeId;
    boolean disputedArea;

    public String getAdminDistrict() {
        return adminDistrict;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDstEnd() {
        return dstEnd;
    }

    public String getDstStart() {
        return dstStart;
    }

    public String getIanaTimeZone() {
        return ianaTimeZone;
    }

    public String getLatitude() {
        return latitude;
    }

    public TWCLocaleGSon getLocale() {
        return locale;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getPlaceId() {
        return placeId;
    }

    public boolean isDisputedArea() {
        return disputedArea;
    }
}
