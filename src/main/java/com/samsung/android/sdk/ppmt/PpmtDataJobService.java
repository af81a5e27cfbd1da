/*
 * Declares a job service whose handleJob ignores every event and bundle it receives.
 */
package com.samsung.android.sdk.ppmt;

import android.os.Bundle;

import com.samsung.android.sdk.ppmt.schedule.CommonJobService;
import com.samsung.android.sdk.ppmt.schedule.Job;

public class PpmtDataJobService extends CommonJobService {

    public PpmtDataJobService() {
        super("PpmtDataJobService");
    }

    @Override
    public void handleJob(Job.Event event, Bundle bundle) {

    }
}
