package com.samsung.android.weather.network.v2.response.gson.hua;

public class HuaHourlyForecastGSon {
    long EpochDateTime;
    String IconPhrase;
    String MobileLink;
    HuaCommonLocalGSon.Value Rain;
    int RainProbability;
    int RelativeHumidity;
    HuaCommonLocalGSon.Value Temperature;
    int WeatherIcon;
    HuaHourlyForecastGSon.Wind Wind;
    boolean Daylight;

    public long getEpochDateTime() {
        return EpochDateTime;
    }

    public String getIconPhrase() {
        return IconPhrase;
    }

    public String getMobileLink() {
        return MobileLink;
    }

    public HuaCommonLocalGSon.Value getRain() {
        return Rain;
    }

    public int getRainProbability() {
        return RainProbability;
    }

    public int getRelativeHumidity() {
        return RelativeHumidity;
    }

    public HuaCommonLocalGSon.Value getTemperature() {
        return Temperature;
    }

    public int getWeatherIcon() {
        return WeatherIcon;
    }

    public HuaHourlyForecastGSon.Wind getWind() {
        return Wind;
    }

    public boolean isDaylight() {
        return Daylight;
    }

    public static class Wind {
        HuaHourlyForecastGSon.Direction Direction;
        HuaCommonLocalGSon.Value Speed;

        public HuaHourlyForecastGSon.Direction getDirection() {
            return Direction;
        }

        public HuaCommonLocalGSon.Value getSpeed() {
            return Speed;
        }
    }

    public static class Direction {
        String English;

        public String getEnglish() {
            return English;
        }
    }
}
