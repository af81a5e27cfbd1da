package com.welveza.db.file;

import com.sec.android.fotaprovider.common.Log;

/**
 * A read or write of the DM database failed; failHandling logs what was lost.
 */
public class XDBUserDBException extends Exception {

    public XDBUserDBException(String message) {
        super(message);
    }

    public void failHandling() {
        Log.E("DB access failed: " + getMessage());
    }
}
