package com.samsung.android.weather.network.v2.response.gson.hua.sub;

import com.samsung.android.weather.network.v2.response.gson.hua.HuaCommonLocalGSon;

public class HuaTemperatureSummaryGSon {
    HuaTemperatureSummaryGSon.Range Past24HourRange;

    public HuaTemperatureSummaryGSon.Range getPast24HourRange() {
        return Past24HourRange;
    }

    public static class Range {
        HuaCommonLocalGSon.Temperature Maximum;
        HuaCommonLocalGSon.Temperature Minimum;

        public HuaCommonLocalGSon.Temperature getMaximum() {
            return Maximum;
        }

        public HuaCommonLocalGSon.Temperature getMinimum() {
            return Minimum;
        }
    }
}
