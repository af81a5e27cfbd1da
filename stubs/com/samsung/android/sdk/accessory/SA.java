// Stand-in for the accessory framework's entry point. The watch is a device and is not here: the
// framework is the stand-in in this package (StandInWatch plays the watch), so initialize succeeds.
package com.samsung.android.sdk.accessory;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

public class SA {
    public void initialize(Context context) throws SsdkUnsupportedException {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
    }
}
