package com.samsung.android.weather.network.v2.response.gson.hua.sub;

import com.samsung.android.weather.network.v2.response.gson.hua.HuaCommonLocalGSon;

public class HuaDailyForecastGSon {
    HuaDailyForecastGSon.HalfDay Day;
    long EpochDate;
    String MobileLink;
    HuaDailyForecastGSon.HalfDay Night;
    HuaDailyForecastGSon.Sun Sun;
    HuaDailyForecastGSon.Temperature Temperature;

    public HuaDailyForecastGSon.HalfDay getDay() {
        return Day;
    }

    public long getEpochDate() {
        return EpochDate;
    }

    public String getMobileLink() {
        return MobileLink;
    }

    public HuaDailyForecastGSon.HalfDay getNight() {
        return Night;
    }

    public HuaDailyForecastGSon.Sun getSun() {
        return Sun;
    }

    public HuaDailyForecastGSon.Temperature getTemperature() {
        return Temperature;
    }

    public static class Sun {
        String EpochRise;
        String EpochSet;

        public String getEpochRise() {
            return EpochRise;
        }

        public String getEpochSet() {
            return EpochSet;
        }
    }

    public static class Temperature {
        HuaCommonLocalGSon.Value Maximum;
        HuaCommonLocalGSon.Value Minimum;

        public HuaCommonLocalGSon.Value getMaximum() {
            return Maximum;
        }

        public HuaCommonLocalGSon.Value getMinimum() {
            return Minimum;
        }
    }

    public static class HalfDay {
        int Icon;
        String IconPhrase;
        int PrecipitationProbability;
        int RainProbability;
        int SnowProbability;
        int IceProbability;
        HuaCommonLocalGSon.Value Rain;
        HuaCommonLocalGSon.Value Snow;
        HuaCommonLocalGSon.Value Ice;
        HuaCommonLocalGSon.Value TotalLiquid;

        public int getIcon() {
            return Icon;
        }

        public String getIconPhrase() {
            return IconPhrase;
        }

        public int getPrecipitationProbability() {
            return PrecipitationProbability;
        }

        public int getRainProbability() {
            return RainProbability;
        }

        public int getSnowProbability() {
            return SnowProbability;
        }

        public int getIceProbability() {
            return IceProbability;
        }

        public HuaCommonLocalGSon.Value getRain() {
            return Rain;
        }

        public HuaCommonLocalGSon.Value getSnow() {
            return Snow;
        }

        public HuaCommonLocalGSon.Value getIce() {
            return Ice;
        }

        public HuaCommonLocalGSon.Value getTotalLiquid() {
            return TotalLiquid;
        }
    }
}
