/*
 * Runs delayed shutdown work through a job intent queue. The static callers build an intent that
 * carries a wait time and a socket-close flag, and enqueue it under job id 3. onHandleWork reads
 * both extras and sleeps for the wait time. If the flag is set, it then asks the backend agent
 * held by FotaProviderApplication to close its connection and waits two more seconds. An
 * interrupted sleep is logged and swallowed, so the work simply goes on after a shorter wait.
 */
package com.sec.android.fotaprovider;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.SafeJobIntentService;

import com.sec.accessory.fotaprovider.backend.FotaSAAgent;
import com.sec.android.fotaprovider.common.Log;

public class FotaCloseJobIntentService extends SafeJobIntentService {

    /**
     * Wait used when the intent lacks the wait-time extra: 5000 ms, or five seconds.
     */
    private final long DEFAULT_WAIT_TIME_MILLISECONDS = 5000;
    /**
     * Extra pause after closeConnection so the job stays alive for two seconds while the socket
     * shuts down.
     */
    private final long DELAY_FOR_SOCKET_CLOSE_MILLISECONDS = 2000;

    /**
     * Extra keys written by callFotaCloseJobIntentService and read by onHandleWork; both sides
     * must use the same strings.
     */
    private static final String WAIT_TIME = "waitingTime";
    private static final String NEED_TO_CLOSE_SOCKET = "needToCloseSocket";

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        long waitingTime = intent.getLongExtra(WAIT_TIME, DEFAULT_WAIT_TIME_MILLISECONDS);
        boolean needToCloseSocket = intent.getBooleanExtra(NEED_TO_CLOSE_SOCKET, false);

        // Runs on the job's worker thread, so blocking here does not stall the caller that
        // enqueued the work.
        sleepInMilliseconds(waitingTime);

        if (needToCloseSocket) {
            Log.D("socket will be closed after " + waitingTime);
            closeSocketConnection();
        }
    }

    private void closeSocketConnection() {
        FotaSAAgent backendAgent = FotaProviderApplication.getBackendAgent();

        // The agent is null until the SA agent callback has delivered it, or after an error or
        // release, so there is nothing to close then.
        if (backendAgent != null) {
            backendAgent.closeConnection();
            sleepInMilliseconds(DELAY_FOR_SOCKET_CLOSE_MILLISECONDS);
        } else {
            Log.W("cannot close socket connection");
        }
    }

    private void sleepInMilliseconds(long sleepInMilliseconds) {
        try {
            Thread.sleep(sleepInMilliseconds);
        } catch(InterruptedException e) {
            Log.W("InterruptedException : " + e.toString());
        }
    }

    /**
     * Waits only, with no socket close; callKillerWithSocketClose is the same call with the flag
     * set to true.
     */
    public static void callKiller(Context context, String caller, long waitingTime) {
        callFotaCloseJobIntentService(context, caller, waitingTime, false);
    }

    public static void callKillerWithSocketClose(Context context, String caller, long waitingTime) {
        callFotaCloseJobIntentService(context, caller, waitingTime, true);
    }

    private static void callFotaCloseJobIntentService(Context context, String caller, long waitingTime, boolean needToCloseSocket) {
        // With a null context nothing is enqueued, so the wait and any socket close never happen.
        if (null == context) {
            Log.W("Content is null!!");
        } else {
            Log.I("called by [" + caller + "]");
            Intent intent = new Intent(context, FotaCloseJobIntentService.class);
            intent.putExtra(WAIT_TIME, waitingTime);
            intent.putExtra(NEED_TO_CLOSE_SOCKET, needToCloseSocket);
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            // Every request uses job id 3, so all of them are scheduled as the same kind of work.
            enqueueWork(context, FotaCloseJobIntentService.class, 3, intent);
        }
    }
}
