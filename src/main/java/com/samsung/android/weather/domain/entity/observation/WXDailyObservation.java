package com.samsung.android.weather.domain.entity.observation;

import com.samsung.android.weather.domain.entity.condition.WXCondition;

/**
 * The forecast of one day: the day's condition (getCondition) and the night's.
 */
public class WXDailyObservation extends WXObservation {
    private WXCondition nightCondition;

    private WXDailyObservation(Param param) {
        super(param);
    }

    public WXCondition getNightCondition() {
        return nightCondition;
    }

    public static class DailyBuilder {
        private final WXDailyObservation observation;

        public DailyBuilder(Param param) {
            observation = new WXDailyObservation(param);
        }

        public DailyBuilder setNightCondition(WXCondition nightCondition) {
            observation.nightCondition = nightCondition;
            return this;
        }

        public WXDailyObservation build() {
            return observation;
        }
    }
}
