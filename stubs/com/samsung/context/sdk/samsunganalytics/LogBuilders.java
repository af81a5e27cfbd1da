/*
 * Stand-in for the maker's analytics SDK (an analytics service, not rebuilt here): builds the
 * key/value maps that SamsungAnalytics.sendLog and registerSettingPref take.
 */
package com.samsung.context.sdk.samsunganalytics;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class LogBuilders {

    public static class ScreenViewBuilder {
        protected final Map<String, String> log = new HashMap<>();

        public ScreenViewBuilder setScreenView(String screenView) {
            log.put("pn", screenView);
            return this;
        }

        public Map<String, String> build() {
            log.put("t", "pv");
            return log;
        }
    }

    public static class EventBuilder {
        private final Map<String, String> log = new HashMap<>();

        public EventBuilder setScreenView(String screenView) {
            log.put("pn", screenView);
            return this;
        }

        public EventBuilder setEventName(String eventName) {
            log.put("en", eventName);
            return this;
        }

        public EventBuilder setDimension(Map<String, String> dimension) {
            log.put("cd", String.valueOf(dimension));
            return this;
        }

        public Map<String, String> build() {
            log.put("t", "ev");
            return log;
        }
    }

    public static class SettingPrefBuilder {
        private final Map<String, Set<String>> prefs = new HashMap<>();

        public SettingPrefBuilder addKey(String prefName, String key) {
            Set<String> keys = prefs.get(prefName);
            if (keys == null) {
                keys = new HashSet<>();
                prefs.put(prefName, keys);
            }
            keys.add(key);
            return this;
        }

        public Map<String, Set<String>> build() {
            return prefs;
        }
    }
}
