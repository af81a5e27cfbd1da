package com.samsung.android.weather.network.v2.response.gson.accu.sub;

/**
 * A location of the ACCU answers (search, autocomplete, geoposition, local weather).
 */
public class AccuLocationGSon {
    private String Key;
    private String LocalizedName;
    private String EnglishName;
    private Area Country;
    private Area AdministrativeArea;
    private GeoPosition GeoPosition;
    private TimeZone TimeZone;

    public String getKey() { return Key; }

    public String getLocalizedName() { return LocalizedName; }

    public String getEnglishName() { return EnglishName; }

    public Area getCountry() { return Country; }

    public Area getAdministrativeArea() { return AdministrativeArea; }

    public GeoPosition getGeoPosition() { return GeoPosition; }

    public TimeZone getTimeZone() { return TimeZone; }

    public static class Area {
        private String ID;
        private String LocalizedName;
        private String EnglishName;

        public String getID() { return ID; }

        public String getLocalizedName() { return LocalizedName; }

        public String getEnglishName() { return EnglishName; }
    }

    public static class GeoPosition {
        private String Latitude;
        private String Longitude;

        public String getLatitude() { return Latitude; }

        public String getLongitude() { return Longitude; }
    }

    public static class TimeZone {
        private String GmtOffset;
        private String IsDaylightSaving;

        public String getGmtOffset() { return GmtOffset; }

        public String getIsDaylightSaving() { return IsDaylightSaving; }
    }

    /** A measured value, read as text by the parser (ParserUtil.getFloatValue, getTemp ...). */
    public static class Value {
        private String Value;

        public String getValue() { return Value; }
    }
}
