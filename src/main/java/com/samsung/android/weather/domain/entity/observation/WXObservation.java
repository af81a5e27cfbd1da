package com.samsung.android.weather.domain.entity.observation;

import com.samsung.android.weather.domain.entity.condition.WXCondition;
import com.samsung.android.weather.domain.entity.location.WXTime;

/**
 * The weather observed or forecast at one time: its condition, time and web page. The kinds of
 * observation share these through Param.
 */
public class WXObservation {
    private final Param param;

    protected WXObservation(Param param) {
        this.param = param;
    }

    public Param getParam() {
        return param;
    }

    public WXCondition getCondition() {
        return param.condition;
    }

    public WXTime getTime() {
        return param.time;
    }

    public String getWebUrl() {
        return param.webUrl;
    }

    public static class Param {
        WXCondition condition;
        WXTime time;
        String webUrl;
    }

    public static class Builder {
        protected final Param param;

        public Builder() {
            this(new Param());
        }

        protected Builder(Param param) {
            this.param = param;
        }

        public Builder setCondition(WXCondition condition) {
            param.condition = condition;
            return this;
        }

        public Builder setTime(WXTime time) {
            param.time = time;
            return this;
        }

        public Builder setWebUrl(String webUrl) {
            param.webUrl = webUrl;
            return this;
        }

        public WXObservation build() {
            return new WXObservation(param);
        }
    }
}
