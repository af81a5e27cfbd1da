package com.samsung.android.sdk.smp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.sdk.smp.common.constants.FeedbackEvent;
import com.samsung.android.sdk.smp.common.database.DBHandler;
import com.samsung.android.sdk.smp.common.preference.PrefManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The SDK as HostManagerApplication starts it, and its preferences served across processes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SmpHost.ShadowWorkJobScheduler.class)
public class SmpStartTest {
    private Application mApp;

    @Before
    public void started() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        // onCreate ran initSmp with the SDK's singletons of the tests before; it runs again on fresh ones
        SmpHost.runJobs(mApp, 0);
        SmpHost.reset();
        ((HostManagerApplication) mApp).initSmp();
        SmpHost.runJobs(mApp, 0);
    }

    @After
    public void reset() throws Exception {
        SmpHost.reset();
    }

    @Test
    public void applicationInitsTheSdkAndHandsItItsActivities() {
        assertEquals("YOUR_SMP_APP_ID", PrefManager.getInstance(mApp).getAID());
        DBHandler db = DBHandler.open(mApp);
        db.insertMarketingData("mid07", "{}", "marketing");
        db.close();

        Intent landing = new Intent(Intent.ACTION_VIEW, Uri.parse("geargplugin://watch-faces"))
                .putExtra("com.samsung.android.sdk.smp.EXTRA_FEEDBACK_PATH", "v3/feedback?aid=YOUR_SMP_APP_ID&mid=mid07")
                .putExtra("com.samsung.android.sdk.smp.EXTRA_SENDER_PACKAGE", mApp.getPackageName())
                .putExtra("com.samsung.android.sdk.smp.EXTRA_MID", "mid07");
        Robolectric.buildActivity(Activity.class, landing).setup();

        db = DBHandler.open(mApp);
        assertEquals(FeedbackEvent.CLICKED, db.getLastFbid("mid07"));
        db.close();
    }

    @Test
    public void preferencesOfAMultiProcessAppGoThroughTheProvider() throws Exception {
        SmpFeature.init(mApp, "test-app", SmpConstants.PushModeForHkAndMo.FCM_PRIMARY_MODE,
                new SmpInitOptions().set(SmpInitOptions.Option.MULTI_PROCESS_MODE, "true"));
        SmpHost.runJobs(mApp, 0);
        PrefManager.getInstance(mApp).setSmpID("smp-42");

        Cursor cursor = mApp.getContentResolver().query(
                Uri.parse("content://" + mApp.getPackageName() + ".smp.provider/pref_string/smpid"), null, null, null, null);
        cursor.moveToFirst();
        assertEquals("smp-42", cursor.getString(cursor.getColumnIndex(SmpPrefProvider.VALUE)));
        assertEquals("smp-42", PrefManager.getInstance(mApp).getSmpID());
        assertNull(mApp.getContentResolver().query(
                Uri.parse("content://" + mApp.getPackageName() + ".smp.provider/pref_string"), null, null, null, null));
    }
}
