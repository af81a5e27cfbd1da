package com.samsung.android.weather.domain.entity.observation;

/**
 * The forecast of one hour.
 */
public class WXHourlyObservation extends WXObservation {
    private WXHourlyObservation(Param param) {
        super(param);
    }

    public static class Builder {
        private final Param param;

        public Builder(Param param) {
            this.param = param;
        }

        public WXHourlyObservation build() {
            return new WXHourlyObservation(param);
        }
    }
}
