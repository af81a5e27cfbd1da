package com.samsung.android.sdk.ppmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.widget.TextView;

import com.samsung.android.sdk.ppmt.content.CardState;
import com.samsung.android.sdk.ppmt.storage.DBHandler;
import com.samsung.android.sdk.smp.SmpHost;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import standin.smp.MarketingServer;

/**
 * The card SDK called the way an app that uses it calls it (nothing in the program inits it), in
 * the program as HostManagerApplication starts it; its jobs run through JobScheduler and alarms.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SmpHost.ShadowWorkJobScheduler.class)
public class PpmtTest {
    private static final long HOUR = 3_600_000L;
    private Application mApp;
    private MarketingServer mServer;

    @Before
    public void start() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        mServer = PpmtHost.startServer();
    }

    @After
    public void stop() throws Exception {
        mServer.stop();
        PpmtHost.reset();
        SmpHost.reset();
    }

    @Test
    public void initRegistersTokenAndAgreementsAtTheServer() throws Exception {
        PpmtHost.register(mApp);
        PpmtHost.runJobs(mApp, 0);

        assertEquals(PpmtHost.TOKEN, Ppmt.getPushToken(mApp));
        assertTrue(Ppmt.getTncAgreement(mApp));
        assertTrue(Ppmt.getMktPushAgreement(mApp));
        assertEquals(1, mServer.cardClients.size());
        JSONObject client = mServer.cardClients.values().iterator().next();
        assertEquals(PpmtHost.TOKEN, client.getJSONObject("ids").getString("pid"));
        assertEquals(PpmtHost.APP_ID, client.getJSONObject("ids").getString("aid"));
        assertEquals("true", client.getJSONObject("customs").getString("bAgreement"));
        assertEquals("US", client.getJSONObject("basics").getString("cc"));
    }

    @Test
    public void pushMessageBecomesCardNotification() throws Exception {
        PpmtHost.register(mApp);
        PpmtHost.runJobs(mApp, 0);
        PpmtHost.push(mApp, SmpHost.sampleMessage("mid-card", "marketing"));
        PpmtHost.runJobs(mApp, HOUR);

        List<Notification> shown = shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("\u200eNew watch faces", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(CardState.DISPLAYED, state("mid-card"));
        // the feedback reached the server: delivered, downloaded, shown
        assertEquals("[20,40,60]", mServer.cardFeedback.get("mid-card").get(0).getJSONObject("info").getJSONArray("fbid").toString());
    }

    @Test
    public void popupCardOpensPopupActivity() throws Exception {
        PpmtHost.register(mApp);
        PpmtHost.runJobs(mApp, 0);
        PpmtHost.push(mApp, SmpHost.sampleMessage("mid-popup", "marketing", true));
        PpmtHost.runJobs(mApp, HOUR);

        Intent started = shadowOf(mApp).getNextStartedActivity();
        assertEquals(PpmtPopupActivity.class.getName(), started.getComponent().getClassName());
        Activity popup = Robolectric.buildActivity(PpmtPopupActivity.class, started).setup().get();
        PpmtHost.runJobs(mApp, 0);
        assertTrue(((TextView) popup.findViewById(R.id.ppmt_pop_body_message)).getText().toString().contains("Pick one for your watch."));
        assertEquals(CardState.DISPLAYED, state("mid-popup"));
    }

    @Test
    public void invalidOrExpiredCardIsNotShownAndItsFeedbackKept() throws Exception {
        PpmtHost.register(mApp);
        PpmtHost.runJobs(mApp, 0);
        PpmtHost.push(mApp, new JSONObject().put("mid", "mid-wrong").put("type", "marketing").put("userdata", "{\"marketingType\": \"1\"}").toString());
        JSONObject expired = new JSONObject(SmpHost.sampleMessage("mid-expired", "marketing"));
        expired.put("userdata", expired.getString("userdata").replaceAll("\"ttl\": \"[0-9,]+\"", "\"ttl\": \"1000,2000\""));
        PpmtHost.push(mApp, expired.toString());
        PpmtHost.runJobs(mApp, HOUR);

        assertEquals(0, shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());
        assertEquals(CardState.FAILED, state("mid-wrong"));
        assertEquals(CardState.FAILED, state("mid-expired"));
        // wrong meta data; delivered, then not consumed
        assertEquals("[20,-24]", mServer.cardFeedback.get("mid-wrong").get(0).getJSONObject("info").getJSONArray("fbid").toString());
        assertEquals("[20,-60]", mServer.cardFeedback.get("mid-expired").get(0).getJSONObject("info").getJSONArray("fbid").toString());
    }

    @Test
    public void beforeAndroidOJobsRunOnPpmtService() throws Exception {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        try {
            PpmtHost.register(mApp);
            PpmtHost.runJobs(mApp, 0);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
        assertEquals(PpmtHost.TOKEN, mServer.cardClients.values().iterator().next().getJSONObject("ids").getString("pid"));
    }

    @Test
    public void dataAndUsageAreStoredAndSent() throws Exception {
        PpmtHost.register(mApp);
        PpmtHost.runJobs(mApp, 0);
        new PpmtData.Builder().setData("watch", "classic").build().send(mApp);
        Location where = new Location("gps");
        where.setLatitude(37.5);
        where.setLongitude(127.0);
        new PpmtLocation.Builder().setLocation(where).setTimestamp(1000L).build().send(mApp);
        new PpmtIap.Builder().setPid("face-1").setTimestamp(2000L).build().send(mApp);
        for (int i = 0; i < 500; i++) {
            Thread.sleep(2); // the SDK keys each session by its millisecond
            PpmtUsageData.startSession(mApp, "screen" + i % 3);
        }
        PpmtHost.runJobs(mApp, HOUR);

        assertEquals("classic", mServer.cardClients.values().iterator().next().getJSONObject("customs").getString("watch"));
        JSONObject tracking = mServer.tracking.get(0);
        assertEquals("37.5\u00b6127.0", tracking.getJSONObject("loc").getString("1000"));
        assertEquals("id\u2980face-1", tracking.getJSONObject("iap").getString("2000"));
        // the 500 sessions (with the end mark, which may take the last one's millisecond), sent as one
        assertTrue(tracking.getJSONArray("uc").getJSONObject(0).length() >= 500);
    }

    private CardState state(String mid) {
        DBHandler db = DBHandler.open(mApp);
        try {
            return db.getCardState(mid);
        } finally {
            db.close();
        }
    }
}
