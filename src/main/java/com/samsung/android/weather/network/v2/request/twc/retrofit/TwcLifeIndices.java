package com.samsung.android.weather.network.v2.request.twc.retrofit;

/**
 * The life index products a TWC weather request asks for besides the location, observation and
 * forecasts, as the ';' list of the request path.
 */
public class TwcLifeIndices {
    private boolean mV2_idxDriveCurrent_set;
    private boolean mV2_idxGolfHourly24_set;
    private boolean mV2_idxPollenDaypart3_set;
    private boolean mV2_idxRunHourly24_set;
    private boolean mV3_links_set;

    public TwcLifeIndices setV2_idxDriveCurrent_set(boolean set) {
        mV2_idxDriveCurrent_set = set;
        return this;
    }

    public TwcLifeIndices setV2_idxGolfHourly24_set(boolean set) {
        mV2_idxGolfHourly24_set = set;
        return this;
    }

    public TwcLifeIndices setV2_idxPollenDaypart3_set(boolean set) {
        mV2_idxPollenDaypart3_set = set;
        return this;
    }

    public TwcLifeIndices setV2_idxRunHourly24_set(boolean set) {
        mV2_idxRunHourly24_set = set;
        return this;
    }

    public TwcLifeIndices setV3_links_set(boolean set) {
        mV3_links_set = set;
        return this;
    }

    public String getLifeIndidcesSet() {
        StringBuilder set = new StringBuilder();
        append(set, mV2_idxDriveCurrent_set, "v2idxDriveCurrent");
        append(set, mV2_idxGolfHourly24_set, "v2idxGolfHourly24");
        append(set, mV2_idxPollenDaypart3_set, "v2idxPollenDaypart3");
        append(set, mV2_idxRunHourly24_set, "v2idxRunHourly24");
        append(set, mV3_links_set, "v3-links");
        return set.toString();
    }

    private static void append(StringBuilder set, boolean selected, String product) {
        if (selected) {
            set.append(set.length() > 0 ? ";" : "").append(product);
        }
    }
}
