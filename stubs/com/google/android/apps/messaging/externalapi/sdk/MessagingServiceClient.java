/*
 * Stand-in for the messaging app's external API (another app's interface), answering as an absent
 * app: every request fails.
 */
package com.google.android.apps.messaging.externalapi.sdk;

import android.content.Context;

import com.google.android.apps.messaging.externalapi.proto.CreateConversationResponse;
import com.google.common.collect.ImmutableList;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

public class MessagingServiceClient {
    private MessagingServiceClient() {
    }

    public static MessagingServiceClient get(Context context) {
        return new MessagingServiceClient();
    }

    private static <T> Future<T> absent() {
        CompletableFuture<T> future = new CompletableFuture<>();
        future.completeExceptionally(new IllegalStateException("messaging app is not installed"));
        return future;
    }

    public Future<CreateConversationResponse> createOneOnOneConversation(String destination) {
        return absent();
    }

    public Future<Void> sendMessage(Long threadId, int subId, String text, String subject, ImmutableList images, UUID uuid) {
        return absent();
    }
}
