/*
 * Contract for running a Job at once, at a given time, or cancelling its scheduled run.
 */
package com.samsung.android.sdk.ppmt.schedule;

import android.content.Context;

public interface Scheduler {
	void instantSchedule(Context ctx, Job job);
	void schedule(Context ctx, Job job, long scheduledTime);
	void cancelSchedule(Context ctx, Job job);

}
