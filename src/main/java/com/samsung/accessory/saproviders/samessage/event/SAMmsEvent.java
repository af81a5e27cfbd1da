package com.samsung.accessory.saproviders.samessage.event;

import android.content.Context;
import android.net.Uri;
import android.provider.Telephony;

/**
 * MMS messages for the watch; the subject stands for the body.
 */
public class SAMmsEvent extends SASmsEvent {
    public SAMmsEvent(Context context, int msgType) {
        super(context, msgType);
    }

    @Override
    protected Uri getUri() {
        return Telephony.Mms.CONTENT_URI;
    }

    @Override
    protected String getBodyColumn() {
        return Telephony.Mms.SUBJECT;
    }
}
