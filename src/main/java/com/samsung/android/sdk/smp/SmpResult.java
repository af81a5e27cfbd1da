/*
 * Pairs a success flag with a result Bundle; a null Bundle is replaced by an empty one, so
 * getResultData never returns null.
 */
package com.samsung.android.sdk.smp;

import android.os.Bundle;

public class SmpResult {
    private boolean success;
    private Bundle resultData;

    public SmpResult(boolean success, Bundle resultData){
        this.success = success;
        this.resultData = (resultData != null) ? resultData : new Bundle();
    }

    public boolean isSuccess() {
        return success;
    }

    public Bundle getResultData() {
        return resultData;
    }
}
