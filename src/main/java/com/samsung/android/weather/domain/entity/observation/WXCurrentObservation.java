package com.samsung.android.weather.domain.entity.observation;

import com.samsung.android.weather.domain.entity.condition.WXCondition;
import com.samsung.android.weather.domain.entity.location.WXTime;

/**
 * The weather now.
 */
public class WXCurrentObservation extends WXObservation {
    private WXCurrentObservation(Param param) {
        super(param);
    }

    public static class Builder extends WXObservation.Builder {
        @Override
        public Builder setCondition(WXCondition condition) {
            super.setCondition(condition);
            return this;
        }

        @Override
        public Builder setTime(WXTime time) {
            super.setTime(time);
            return this;
        }

        @Override
        public Builder setWebUrl(String webUrl) {
            super.setWebUrl(webUrl);
            return this;
        }

        @Override
        public WXCurrentObservation build() {
            return new WXCurrentObservation(param);
        }
    }
}
