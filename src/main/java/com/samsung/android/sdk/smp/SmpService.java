package com.samsung.android.sdk.smp;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.sdk.smp.common.util.SmpLog;
import com.samsung.android.sdk.smp.task.STask;
import com.samsung.android.sdk.smp.taskhandler.STaskHandler;

/**
 * Runs the tasks that STaskDispatcher sends to a service (pushed by SPP or below Android O), one at
 * a time on a worker thread: the intent's extras hold the task, rebuilt by STask.fromBundle.
 */
public class SmpService extends IntentService {
    private static final String TAG = SmpService.class.getSimpleName();

    public SmpService() {
        super("SmpService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle bundle = (intent != null) ? intent.getExtras() : null;
        if (bundle == null) {
            SmpLog.e(TAG, "fail to handle task. extras null");
            return;
        }
        STaskHandler.handle(getApplicationContext(), STask.fromBundle(bundle));
    }
}
