/*
 * Runs tasks one at a time on a single background HandlerThread, created on first use. Each
 * execute serializes the task into a Message tagged with a rising start id. After a message is
 * handled, the thread quits only if that id is still the latest, meaning no newer task was queued.
 * Both static methods synchronize on the class, which keeps the counter, handler and thread
 * consistent with each other.
 */
package com.samsung.android.sdk.smp.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.samsung.android.sdk.smp.common.util.SmpLog;
import com.samsung.android.sdk.smp.taskhandler.STaskHandler;

import java.lang.ref.WeakReference;

class ThreadController {

    private static final String TAG = "ThreadController";

    private static Handler mHandler;
    private static HandlerThread mHandlerThread;
    private static int mStartId;

    private static class MessageHandler extends Handler {
        private final WeakReference<Context> mContext;

        MessageHandler(Looper looper, Context context) {
            super(looper);
            mContext = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the weakly held context has been collected, the task is skipped, but stopSelf
            // still runs so the thread can shut down.
            Context context = mContext.get();
            if (context != null) {
                Bundle bundle = msg.getData();
                // The task is rebuilt from its bundle, so a SMarketingTask comes back through its
                // mid and its display-id-based task id.
                STask task = STask.fromBundle(bundle);
                STaskHandler.handle(context.getApplicationContext(), task);
            }

            stopSelf(msg.arg1);
        }
    }

    protected synchronized static void execute(Context context, STask task) {
        if (context == null || task == null) {
            SmpLog.e(TAG, "cannot execute task. invalid params");
            return;
        }

        if (mHandlerThread == null) {
            SmpLog.d(TAG, "onStart");

            mHandlerThread = new HandlerThread("SmpCtrThread", Process.THREAD_PRIORITY_BACKGROUND);
            mHandlerThread.start();

            mHandler = new MessageHandler(mHandlerThread.getLooper(), context.getApplicationContext());
        }

        mStartId++;
        Message message = mHandler.obtainMessage();
        message.arg1 = mStartId;
        message.setData(task.toBundle(context));
        mHandler.sendMessage(message);
    }

    private synchronized static void stopSelf(int startId) {
        // For example, with tasks 1, 2 and 3 queued, handling 1 and 2 does not stop the thread,
        // and handling 3 quits it. If execute raises the counter to 4 first, stopSelf(3) leaves
        // the thread running for task 4.
        if (startId == mStartId) {
            mHandlerThread.quit();
            mHandlerThread = null;
            mHandler = null;
            mStartId = 0;

            SmpLog.d(TAG, "onStop");
        }
    }
}
