/*
 * Immutable holder that pairs a path with an int failure count and a long timestamp. All three are
 * set once by the constructor and exposed only through getters.
 */
package com.samsung.android.sdk.smp.common.database.entity;

public class ExternalFeedbackUrlDataEntity {

    /**
     * The fields are declared below the constructor but are final, so this is their only
     * assignment and they cannot change afterwards.
     */
    public ExternalFeedbackUrlDataEntity(String path, int failCount, long timestamp) {
        mPath = path;
        mFailCount = failCount;
        mTimestamp = timestamp;
    }

    private final String mPath;
    private final int mFailCount;
    private final long mTimestamp;

    public String getPath() {
        return mPath;
    }

    public int getFailCount() {
        return mFailCount;
    }

    public long getTimestamp() {
        return mTimestamp;
    }
}
