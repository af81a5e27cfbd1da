package com.samsung.android.gearoplugin.util;

import android.content.Context;

import com.samsung.context.sdk.samsunganalytics.LogBuilders;
import com.samsung.context.sdk.samsunganalytics.SamsungAnalytics;

import java.util.HashMap;
import java.util.Map;

/**
 * The feature-use log: each use of a feature (its id, an extra text and a value) is sent as an
 * analytics event; a failure is logged and never reaches the caller.
 */
public class LoggerUtil {
    private static final String TAG = LoggerUtil.class.getSimpleName();
    static final String FEATURE_SCREEN = "feature_use";

    public static void insertLog(Context context, String feature) {
        new Builder(context, feature).buildAndSend();
    }

    public static void insertLog(Context context, String feature, String extra) {
        new Builder(context, feature).setExtra(extra).buildAndSend();
    }

    public static void insertLog(Context context, String feature, String extra, String value) {
        Builder builder = new Builder(context, feature).setExtra(extra);
        builder.mValue = value;
        builder.buildAndSend();
    }

    /** One feature-use log. */
    public static class Builder {
        private final Context mContext;
        private final String mFeature;
        private String mExtra;
        private String mValue;

        public Builder(Context context, String feature) {
            mContext = context;
            mFeature = feature;
        }

        public Builder setExtra(String extra) {
            mExtra = extra;
            return this;
        }

        public Builder setValue(long value) {
            mValue = String.valueOf(value);
            return this;
        }

        public Builder setOnOffValue(boolean on) {
            return setValue(on ? 1000L : 0L);
        }

        public void buildAndSend() {
            Log.d(TAG, "feature " + mFeature + " extra " + mExtra + " value " + mValue);
            if (mFeature == null || mContext == null) {
                return;
            }
            Map<String, String> dimension = new HashMap<>();
            if (mExtra != null) {
                dimension.put("extra", mExtra);
            }
            if (mValue != null) {
                dimension.put("value", mValue);
            }
            try {
                SamsungAnalytics.getInstance().sendLog(new LogBuilders.EventBuilder().setScreenView(FEATURE_SCREEN)
                        .setEventName(mFeature).setDimension(dimension).build());
            } catch (Exception e) {
                Log.e(TAG, "buildAndSend() " + e);
            }
        }
    }
}
