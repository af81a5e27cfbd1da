package com.samsung.android.weather.network.v2.response.gson.accu.sub;

import com.samsung.android.weather.network.v2.response.gson.accu.sub.AccuLocationGSon.Value;

/**
 * One day of the ACCU daily forecast.
 */
public class AccuDailyForecastGSon {
    private long EpochDate;
    private Sun Sun;
    private Temperature Temperature;
    private HalfDay Day;
    private HalfDay Night;
    private String MobileLink;

    public long getEpochDate() { return EpochDate; }

    public Sun getSun() { return Sun; }

    public Temperature getTemperature() { return Temperature; }

    public HalfDay getDay() { return Day; }

    public HalfDay getNight() { return Night; }

    public String getMobileLink() { return MobileLink; }

    public static class Sun {
        private String EpochRise;
        private String EpochSet;

        public String getEpochRise() { return EpochRise; }

        public String getEpochSet() { return EpochSet; }
    }

    public static class Temperature {
        private Value Maximum;
        private Value Minimum;

        public Value getMaximum() { return Maximum; }

        public Value getMinimum() { return Minimum; }
    }

    public static class HalfDay {
        private int Icon;
        private String IconPhrase;
        private int PrecipitationProbability;
        private int RainProbability;
        private int SnowProbability;
        private int IceProbability;
        private Value Rain;
        private Value Snow;
        private Value Ice;
        private Value TotalLiquid;

        public int getIcon() { return Icon; }

        public String getIconPhrase() { return IconPhrase; }

        public int getPrecipitationProbability() { return PrecipitationProbability; }

        public int getRainProbability() { return RainProbability; }

        public int getSnowProbability() { return SnowProbability; }

        public int getIceProbability() { return IceProbability; }

        public Value getRain() { return Rain; }

        public Value getSnow() { return Snow; }

        public Value getIce() { return Ice; }

        public Value getTotalLiquid() { return TotalLiquid; }
    }
}
