package com.google.android.apps.messaging.externalapi.proto;

/**
 * Stand-in for the messaging app's external API (another app's interface): the answer to a
 * conversation request.
 */
public class CreateConversationResponse {
    private final long mThreadId;

    public CreateConversationResponse(long threadId) {
        mThreadId = threadId;
    }

    public long getThreadId() {
        return mThreadId;
    }
}
