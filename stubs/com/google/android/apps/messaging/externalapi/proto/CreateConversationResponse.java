/*
 * Stand-in for the messaging app's external API (another app's interface): the answer to a
 * conversation request.
 */
package com.google.android.apps.messaging.externalapi.proto;

public class CreateConversationResponse {
    private final long mThreadId;

    public CreateConversationResponse(long threadId) {
        mThreadId = threadId;
    }

    public long getThreadId() {
        return mThreadId;
    }
}
