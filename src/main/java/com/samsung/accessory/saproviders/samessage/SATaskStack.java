package com.samsung.accessory.saproviders.samessage;

import java.util.LinkedList;

/**
 * SATaskStack runs queued tasks sequentially on a single worker thread.
 */
public class SATaskStack {

	public static final int RUN = 1;
	public static final int PAUSE = 2;
	public static final int STOP = 3;
	
	private static SATaskStack sInstance;
	
	/**
	 * Tasks run first in, first out, despite the class name.
	 */
	private LinkedList<Runnable> mTaskTodo = new LinkedList<Runnable>();
	protected int mRunningState = STOP;
	private Thread mWorkerThread;
	
	
	private SATaskStack() {
	}
	
	/**
	 * Obtain a SATaskStack instance, start it if necessary.
	 * @return Return a SATaskStack instance.
	 */
	public static SATaskStack getInstance() {
		// Not synchronized: concurrent first calls may create two instances and threads.
		if (sInstance == null) {
			sInstance = new SATaskStack();
			sInstance.start();
		}
		return sInstance;
	}
	
	
	private Thread createThread() {
		return new Thread("image resizing loader") {
			public void run() {
				while(true) {
					Runnable task = null;
					// All locking and waiting uses the singleton as monitor, so addTask and resume
					// wake this loop.
					synchronized (sInstance) {
						if (mTaskTodo.isEmpty()) {
							try {
								sInstance.wait();
							} catch (InterruptedException e) {
								e.printStackTrace();
							} 
						}
						// Rechecked after waking, since wait can return with nothing queued.
						task = mTaskTodo.isEmpty() ? null : mTaskTodo.removeFirst();
					}
					if (task != null) {
						task.run();
					}
					// The state is read after each task without the lock; PAUSE blocks until
					// resume or a new task notifies.
					switch (mRunningState) {
					case PAUSE:
						// block the thread
						synchronized (sInstance) {
							try {
								sInstance.wait();
							} catch (InterruptedException e) {}
						}
						break;
					case SATaskStack.STOP:
						// shut down the thread
						return;
					}
				}
			}
		};
	}
	
	/**
	 * Add task to stack.
	 * @param task the task to do.
	 */
    public void addTask(Runnable task) {
        synchronized (sInstance) {
            mTaskTodo.add(task);
            // While paused the task is queued but the worker is not woken.
            if (mRunningState == RUN) {
            	sInstance.notifyAll();
            }
        }
    }
    
    /**
     * Start the worker thread. The state transforms to SATaskStack.RUN.
     */
	public void start() {
		if (mRunningState != RUN) {
			resume();
			// The worker is created once; restarting after STOP would not spawn a new one.
			if (mWorkerThread == null) {
				mWorkerThread = createThread();
				mWorkerThread.start();
			}
		}
	}
	
	/**
	 * Resume the current worker thread. The state transform to SATaskStack.RUN.
	 */
	public void resume() {
		if (mRunningState != RUN) {
			mRunningState = RUN;
			synchronized (sInstance) {
				sInstance.notifyAll();
			}
		}
	}
}
