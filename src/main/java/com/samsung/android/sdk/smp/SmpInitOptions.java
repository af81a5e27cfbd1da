/*
 * Holds SDK init options as a map from Option to a string value, filled by chained set calls and
 * read with get and has. SmpFeature.init takes an instance, and its shorter overload passes a new,
 * empty one.
 */
package com.samsung.android.sdk.smp;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * It is for sdk initialization options.
 */
public class SmpInitOptions {
    public enum Option {
        ENABLE_USER_BASED_OPT_IN,
        ENABLE_DEBUG_MODE,
        SPP_APPID,
        MULTI_PROCESS_MODE,
    }
    private Map<Option, String> options;

    public SmpInitOptions() {
        this.options = new HashMap<>();
    }

    /**
     * Setting a key again replaces its earlier value. A key set to null still counts for has,
     * while get returns null for it.
     */
    public SmpInitOptions set(Option key, String value) {
        this.options.put(key, value);
        return this;
    }

    /**
     * @param key option key
     * @return The value set for the option key
     */
    public String get(Option key) {
        return options.get(key);
    }

    public boolean has(Option key) {
        return options.containsKey(key);
    }

    @Override
    public String toString() {
        StringBuilder log = new StringBuilder();
        if (options.containsKey(Option.ENABLE_DEBUG_MODE)) {
            log.append(" D:");
            log.append(options.get(Option.ENABLE_DEBUG_MODE));
        }

        if (options.containsKey(Option.ENABLE_USER_BASED_OPT_IN)) {
            log.append(" U:");
            log.append(options.get(Option.ENABLE_USER_BASED_OPT_IN));
        }

        // Only whether the SPP app id is non-empty goes into the text, as true or false, never the
        // id itself.
        if (options.containsKey(Option.SPP_APPID)) {
            log.append(" S:");
            log.append(!TextUtils.isEmpty(options.get(Option.SPP_APPID)));
        }

        if (options.containsKey(Option.MULTI_PROCESS_MODE)) {
            log.append(" M:");
            log.append(options.get(Option.MULTI_PROCESS_MODE));
        }

        return log.toString();
    }
}
