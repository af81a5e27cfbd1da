package com.samsung.accessory.saproviders.samessage.event;

import android.content.Context;
import android.net.Uri;

/**
 * Rich-messaging chat messages for the watch (content://im/chat).
 */
public class SAChatEvent extends SASmsEvent {
    private static final Uri CHAT_URI = Uri.parse("content://im/chat");

    public SAChatEvent(Context context, int msgType) {
        super(context, msgType);
    }

    @Override
    protected Uri getUri() {
        return CHAT_URI;
    }
}
