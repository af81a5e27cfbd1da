// Stand-in for the accessory file-transfer library's entry point; the transfer goes to the stand-in
// watch (com.samsung.android.sdk.accessory.StandInWatch), so initialize succeeds.
package com.samsung.android.sdk.accessoryfiletransfer;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

public class SAft {
    public void initialize(Context context) throws SsdkUnsupportedException {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
    }
}
