// Stand-in for the accessory framework's exception, written from its callers (SASdkConfig).
package com.samsung.android.sdk.accessory;

public class SAException extends Exception {
    private final int mType;

    public SAException(int type, String message) {
        super(message);
        mType = type;
    }

    public int getType() {
        return mType;
    }
}
