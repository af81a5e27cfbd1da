package com.samsung.android.weather.domain.entity.location;

/**
 * The times of an observation: its own time, the place's time zone, sunrise and sunset, when it
 * was fetched, and whether it is day (1) or night (0).
 */
public class WXTime {
    private long epochTime;
    private String timeZone;
    private boolean dst;
    private long sunRiseTime;
    private long sunSetTime;
    private long updateTime;
    private int dayOrNight;

    public long getEpochTime() {
        return epochTime;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public boolean isDST() {
        return dst;
    }

    public long getSunRiseTime() {
        return sunRiseTime;
    }

    public long getSunSetTime() {
        return sunSetTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getDayOrNight() {
        return dayOrNight;
    }

    public static class Builder {
        private final WXTime time = new WXTime();

        public Builder setEpochTime(long epochTime) {
            time.epochTime = epochTime;
            return this;
        }

        public Builder setTimeZone(String timeZone) {
            time.timeZone = timeZone;
            return this;
        }

        public Builder setDST(boolean dst) {
            time.dst = dst;
            return this;
        }

        public Builder setSunRiseTime(long sunRiseTime) {
            time.sunRiseTime = sunRiseTime;
            return this;
        }

        public Builder setSunSetTime(long sunSetTime) {
            time.sunSetTime = sunSetTime;
            return this;
        }

        public Builder setUpdateTime(long updateTime) {
            time.updateTime = updateTime;
            return this;
        }

        public Builder setDayOrNight(int dayOrNight) {
            time.dayOrNight = dayOrNight;
            return this;
        }

        public WXTime build() {
            return time;
        }
    }
}
