/*
 * Sends a text or media message through the external messaging API client, off the calling thread.
 * Each call creates its own two-thread pool. An outer task resolves the conversation thread id: it
 * uses the given one if positive, otherwise it creates a one-on-one conversation and waits on that
 * as an inner task. Then it sends and shuts the pool down. If the id cannot be resolved, the pool
 * is shut down and nothing is sent.
 */
package com.samsung.accessory.saproviders.samessage.transaction;

import com.google.android.apps.messaging.externalapi.proto.CreateConversationResponse;
import com.google.android.apps.messaging.externalapi.sdk.MessagingServiceClient;
import com.google.common.collect.ImmutableList;
import com.samsung.accessory.saproviders.SAProvidersApp;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.utils.SAMessagePermissionCheck;

import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class SAMessagingServiceClientExecutor {
    private static final String TAG = "GM/SAMsgServiceClientExecutor";

    /**
     * Two threads are needed because the outer task blocks on an inner task submitted to the same
     * pool; with one thread the inner task could never run.
     */
    static final int MAX_THREAD = 2;

    /**
     * Returns at once without logging when the external messaging permission check fails, and the
     * caller gets no result in any case.
     */
    public static void sendMessage(long threadId, String destination, int subId, String text, String subject, ImmutableList images, UUID uuid) {
        if (!SAMessagePermissionCheck.hasExternalMessagingApiPermissionCheck()) {
            return;
        }
        Log.v(TAG, "sendMessage: recipient=" + destination + ", subId=" + subId);

        MessagingServiceClient client =  MessagingServiceClient.get(SAProvidersApp.getApplication());

        ExecutorService service = Executors.newFixedThreadPool(MAX_THREAD);

        Log.i(TAG, "get uuid : " + uuid.toString());

        service.execute(() -> {
            //create Or get the OneOnOneConversation
            Future<Long> threadIdFuture = service.submit(() -> {
                long resultId = threadId;

                // A positive id is used as is; zero or negative means no conversation is known
                // yet.
                if (resultId > 0) {
                    Log.i(TAG, "threadId : " + threadId);
                    return resultId;
                } else {
                    Future<CreateConversationResponse> resultFuture =
                            client.createOneOnOneConversation(destination);

                    // Blocks until conversation creation completes; a failure here surfaces as an
                    // ExecutionException in getResult.
                    CreateConversationResponse result = resultFuture.get();
                    return result.getThreadId();
                }
            });

            // This is null if creating the conversation failed or was interrupted, in which case
            // nothing is sent.
            Long resultThreadId = getResult(threadIdFuture);
            if (resultThreadId == null) {
                Log.e(TAG, "sendMessage: no thread id, message not sent");
                service.shutdown();
                return;
            }

            //send message
            client.sendMessage(resultThreadId, subId, text, subject, images, uuid);

            Log.i(TAG, "done sendMessage");

            // Shutdown lets the submitted tasks finish and frees the pool, which is not reused.
            service.shutdown();
        });
    }

    /**
     * Waits for the future and turns InterruptedException or ExecutionException into a logged
     * null.
     */
    private static <T> T getResult(Future<T> future) {
        try {
            return future.get();
        }
        catch (InterruptedException | ExecutionException e) {
            Log.e(TAG, "getResult :" + e.getMessage());
            return null;
        }
    }
}
