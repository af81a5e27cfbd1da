package com.samsung.android.sdk.smp.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.samsung.android.sdk.smp.SmpHost;
import com.samsung.android.sdk.smp.common.database.DBHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The task ids that name a task in alarms and jobs, and the bundle that carries it to the job. */
@RunWith(RobolectricTestRunner.class)
public class STaskTest {
    @Test
    public void tasksComeBackFromTheirBundleWithActionMidAndData() throws Exception {
        SmpHost.reset();
        Application app = RuntimeEnvironment.getApplication();
        DBHandler db = DBHandler.open(app);
        int displayId = db.insertMarketingData("mid09", "{}", "marketing");
        db.close();
        Bundle data = new Bundle();
        data.putString("marketing_sub_action", "display");

        SMarketingTask task = new SMarketingTask(STask.MarketingAction.CLEAR, data, "mid09");
        STask back = STask.fromBundle(task.toBundle(app));

        assertEquals(STask.MarketingAction.CLEAR.id() + displayId % 1000, task.getTaskId(app));
        assertEquals(STask.MarketingAction.CLEAR, back.getAction());
        assertEquals("mid09", ((SMarketingTask) back).getMid());
        assertEquals("display", back.getData().getString("marketing_sub_action"));
        assertEquals(STask.CommonAction.SEND_ACK,
                STask.fromBundle(new STask(STask.CommonAction.SEND_ACK, null).toBundle(app)).getAction());
    }

    @Test
    public void onlyBasicMarketingJobsAreRescheduled() {
        assertTrue(SMarketingTask.isBasicMarketingTask(9_001_042));
        assertFalse(SMarketingTask.isBasicMarketingTask(9_002_000));
        assertFalse(SMarketingTask.isBasicMarketingTask(STask.CommonAction.UPLOAD_CLIENTS.id()));
    }
}
