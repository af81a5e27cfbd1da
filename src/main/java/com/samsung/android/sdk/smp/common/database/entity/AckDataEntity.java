/*
 * Immutable record of six values: a request id, a timestamp, a failure count, a push type, and an
 * error code and message. All fields are final and set once by the constructor, and getters read
 * them back with no validation or defaulting.
 */
package com.samsung.android.sdk.smp.common.database.entity;

public class AckDataEntity {

    private final String mRequestId;
    private final long mTimestamp;
    private final long mFailCount;
    private final String mPushtype;
    private final String mErrorCode;
    private final String mErrorMsg;

    /**
     * Arguments are stored exactly as given. Null strings stay null, so any of the four String
     * getters may return null.
     */
    public AckDataEntity(String requestId, long timestamp, long failCount,
            String pushtype, String errorCode, String errorMsg) {
        mRequestId = requestId;
        mTimestamp = timestamp;
        mFailCount = failCount;
        mPushtype = pushtype;
        mErrorCode = errorCode;
        mErrorMsg = errorMsg;
    }

    public String getRequestId() {
        return mRequestId;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public long getFailCount() {
        return mFailCount;
    }

    public String getPushtype() {
        return mPushtype;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }
}
