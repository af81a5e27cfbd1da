package com.samsung.android.sdk.ppmt;

import android.location.Location;
import android.text.TextUtils;

import com.samsung.android.sdk.ppmt.common.Slog;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is to create data point for tracking purpose. The data point includes of location information, {@code timestamp} and extra information.
 */
public class PpmtLocation extends PpmtAbstractData {

    private static final String TAG = PpmtLocation.class.getSimpleName();

    /**
     * Builds one quoted JSON-style "timestamp":"value" pair. The value is latitude, longitude and
     * each extra joined by U+00B6, with U+2980 between an extra's key and value. Example:
     * timestamp 1000, lat 1.5, lon 2.5 and extra k=v give "1000":"1.5¶2.5¶k⦀v". Keys and values
     * are not escaped.
     */
    private PpmtLocation(String latitude, String longitude, long timestamp, Map<String, String> extra) {
        String dataString = "\"" + timestamp + "\":\"" + latitude + "\u00b6" + longitude;

        // HashMap order applies, so extras may appear in any order.
        for (Map.Entry<String, String> entry : extra.entrySet()) {
            dataString += "\u00b6" + entry.getKey() + "\u2980" + entry.getValue();
        }

        dataString += "\"";

        mData = dataString;
    }

    public static class Builder {
        private String mLatitude;
        private String mLongitude;
        private long mTimestamp;
        private Map<String, String> mExtra;

        public Builder() {
            mLatitude = null;
            mLongitude = null;
            // -1 marks "not set"; build() replaces it with the current time, so an explicit -1 can
            // never be stored.
            mTimestamp = -1;
            mExtra = new HashMap<>();
        }

        /**
         * This API can set the location information of the PpmtLocation instance that is being created.
         * @param location  This object has location information to be set.
         * @return          The Builder to construct PpmtLocation.
         * @throws          NullPointerException if location is null.
         */
        public Builder setLocation(Location location) {
            if (location == null) { throw new NullPointerException("location is null"); }
            mLatitude = String.valueOf(location.getLatitude());
            mLongitude = String.valueOf(location.getLongitude());
            return this;
        }

        /**
         * This API can set a timestamp of location information.
         * @param timestamp The timestamp of location information.
         *                  This should be set with millisecond epoch time. Recommend to set this parameter by {@link System#currentTimeMillis()}. (Ex : 1478400293123)
         * @return          The Builder to construct PpmtLocation.
         */
        public Builder setTimestamp(long timestamp) {
            this.mTimestamp = timestamp;
            return this;
        }

        /**
         * This API can add extra information of PpmtLocation.
         * @param key       The key for extra information.
         * @param value     The value for extra information.
         * @return          The Builder to construct PpmtLocation.
         * @throws          NullPointerException if key is null or empty.
         */
        public Builder setExtra(String key, String value) {
            // Null and empty keys are both rejected, although the exception type suggests only
            // null.
            if(TextUtils.isEmpty(key)) {
                throw new NullPointerException("key is null");
            }
            // A null value is stored as an empty string, so the key is still recorded.
            String tempValue = value == null ? "" : value ;

            key = trim(key);
            tempValue = trim(tempValue);

            // Values that fail the boundary check are dropped with only a log; the builder is
            // still returned, so callers are not told.
            if(isValidBoundary(tempValue)) {
                mExtra.put(key, tempValue);
            } else {
                Slog.e(TAG, "set data : value is too long.");
            }
            return this;
        }

        /**
         * This API is to generate PpmtLocation with values that is set by other set methods(setLocation, setTimestamp and setExtra).
         * @return          PpmtLocation instance
         * @throws          NullPointerException if mLatitude or mLongitude is null. This means the user didn't set location information.
         */
        public PpmtLocation build() {
            // Location is required; when both location and timestamp are missing, the location
            // error takes precedence.
            if(mLongitude == null || mLatitude == null) {
                throw new NullPointerException("location is null. please call setLocation");
            } else if(mTimestamp == -1) {
                mTimestamp = System.currentTimeMillis();
                Slog.w(TAG, "timestamp is empty. fill with system current millis. + " + mTimestamp);
            }
            return new PpmtLocation(mLatitude, mLongitude, mTimestamp, mExtra);
        }
    }

}
