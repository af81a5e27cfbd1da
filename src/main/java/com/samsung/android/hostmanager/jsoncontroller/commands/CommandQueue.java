/*
 * Runs queued JSON commands one at a time, in the order they were queued. queueCommand adds the
 * command to the list and submits a runnable to a single-thread executor. The runnable takes the
 * only semaphore permit, calls execute, and its callback then pops the list head and gives the
 * permit back. Both list updates happen while holding the list's own monitor, and the popped entry
 * is dropped.
 */
package com.samsung.android.hostmanager.jsoncontroller.commands;

import android.util.Log;

import com.samsung.android.hostmanager.log.HMLog;

import java.util.LinkedList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

public class CommandQueue {
    private static final String TAG = CommandQueue.class.getSimpleName();

    LinkedList<JSONCommand> mCommandQueue = new LinkedList<JSONCommand>();
    Executor mCommandExecutor = Executors.newSingleThreadExecutor();
    /**
     * One fair permit, held by a runnable across execute and given back only in dequeCommand.
     */
    Semaphore mCommandLock = new Semaphore(1, true);

    public void queueCommand(JSONCommand command) {
        Log.d(TAG, "enqueue command - " + command);

        synchronized (mCommandQueue) {
            mCommandQueue.add(command);

            Runnable commandExecutable = new ExecuteCommandRunnable(command, new IExecutionCallBack() {
                @Override
                public void onFinished() {
                    dequeCommand();
                }
            });
            mCommandExecutor.execute(commandExecutable);
        }
    }

    protected void dequeCommand() {

        synchronized (mCommandQueue) {
            Log.d(TAG, "dequeCommand: " + mCommandQueue);

            if (mCommandQueue != null && !mCommandQueue.isEmpty()) {
                // Removes the head rather than the finished command; these match because the
                // single-thread executor runs commands in the order queueCommand added them.
                JSONCommand commandTobeRemoved = mCommandQueue.pop();
            } else {
                HMLog.d(TAG, "mCommandQueue is null or empty!!!");
            }

            // Released even when the list is empty, so the next runnable is not left waiting.
            mCommandLock.release();
        }
    }

    interface IExecutionCallBack {
        void onFinished(); 
    }

    class ExecuteCommandRunnable implements Runnable {
        JSONCommand mCommand;
        IExecutionCallBack mCallback;

        public ExecuteCommandRunnable(JSONCommand command, IExecutionCallBack callBack) {
            mCommand = command;
            mCallback = callBack;
        }

        @Override
        public void run() {
            HMLog.d(TAG, "run command - " + mCommand);
            // onFinished runs even if execute throws, so the permit is always released and later
            // commands can proceed.
            mCommandLock.acquireUninterruptibly();
            try {
                mCommand.execute();
            } finally {
                mCallback.onFinished();
            }
        }
    }
}
