/*
 * Callback through which CommonJobService passes each job's event and extras.
 */
package com.samsung.android.sdk.ppmt.schedule;

import android.os.Bundle;

public interface CommonJobServiceInterface {
	void handleJob(Job.Event event, Bundle extras);
}
