package com.samsung.android.sdk.smp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.samsung.android.pushHandler.GCMListenerService;
import com.samsung.android.sdk.smp.common.constants.FeedbackEvent;
import com.samsung.android.sdk.smp.common.constants.MarketingState;
import com.samsung.android.sdk.smp.common.database.DBHandler;
import com.samsung.android.sdk.smp.task.SMarketingTask;
import com.samsung.android.sdk.smp.task.STask;
import com.samsung.android.sdk.smp.taskhandler.STaskHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import standin.smp.MarketingServer;

/**
 * A marketing push from the server becoming a notification, and what the user and the alarms do
 * with it, in the SDK as HostManagerApplication starts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SmpHost.ShadowWorkJobScheduler.class)
public class SmpPushTest {
    private static final long DAY = 86_400_000L;
    private Application mApp;
    private MarketingServer mServer;

    @Before
    public void registered() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        mServer = SmpHost.startServer(new File(mApp.getCacheDir(), "cdn"));
        SmpHost.device(mApp);
        SmpHost.runJobs(mApp, 0);
        SmpHost.registerPush(mApp);
        SmpHost.runJobs(mApp, 0);
        Smp.setOptIn(mApp, true, false);
    }

    @After
    public void stop() throws Exception {
        mServer.stop();
        SmpHost.reset();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private void push(String message) throws Exception {
        SmpHost.deliver(Robolectric.setupService(GCMListenerService.class), message);
        SmpHost.runJobs(mApp, 0);
    }

    private MarketingState state(String mid) {
        DBHandler db = DBHandler.open(mApp);
        try {
            return db.getMarketingState(mid);
        } finally {
            db.close();
        }
    }

    private FeedbackEvent lastFeedback(String mid) {
        DBHandler db = DBHandler.open(mApp);
        try {
            return db.getLastFbid(mid);
        } finally {
            db.close();
        }
    }

    @Test
    public void pushMessageBecomesNotification() throws Exception {
        push(SmpHost.sampleMessage("mid01", "marketing"));

        assertEquals(1, notifications().size());
        assertEquals("\u200eNew watch faces", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MarketingState.DISPLAYED, state("mid01"));
        assertEquals(1, mServer.clients.size());
    }

    @Test
    public void popupMarketingShowsItsPopupOverTheScreenWhoseButtonOpensTheLandingPage() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        push(SmpHost.sampleMessage("mid08", "marketing", true));

        Intent popup;
        do {
            popup = shadowOf(mApp).getNextStartedService();
        } while (popup.getComponent() == null || !SmpPopupService.class.getName().equals(popup.getComponent().getClassName()));
        Robolectric.buildService(SmpPopupService.class, popup).create().startCommand(0, 1);
        View view = ((ShadowWindowManagerImpl) Shadow.extract(mApp.getSystemService(Context.WINDOW_SERVICE))).getViews().get(0);
        TextView body = view.findViewById(R.id.ppmt_pop_body_message);
        assertEquals("\u200eNew watch faces are here. Pick one for your watch.", body.getText().toString());
        SmpHost.runJobs(mApp, 0);
        assertEquals(MarketingState.DISPLAYED, state("mid08"));

        view.findViewById(R.id.ppmt_pop_button1).performClick();
        SmpHost.runJobs(mApp, 0);
        assertEquals("https://www.example.com/watch-faces", shadowOf(mApp).getNextStartedActivity().getData().toString());
        assertEquals(FeedbackEvent.CLICKED, lastFeedback("mid08"));
    }

    @Test
    public void aKeyOtherThanBackLeavesThePopupRunning() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        push(SmpHost.sampleMessage("mid11", "marketing", true));

        Intent popup;
        do {
            popup = shadowOf(mApp).getNextStartedService();
        } while (popup.getComponent() == null || !SmpPopupService.class.getName().equals(popup.getComponent().getClassName()));
        SmpPopupService service = Robolectric.buildService(SmpPopupService.class, popup).create().startCommand(0, 1).get();
        View view = ((ShadowWindowManagerImpl) Shadow.extract(mApp.getSystemService(Context.WINDOW_SERVICE))).getViews().get(0);
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));

        assertFalse(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void popupWaitsWhileItsDoNotDisturbTimeLasts() throws Exception {
        DBHandler db = DBHandler.open(mApp);
        db.insertMarketingData("mid12", "{}", "marketing");
        db.close();
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        Bundle data = new Bundle();
        data.putString("marketing_sub_action", "listening_start");
        data.putInt("display_start_hour", hour);
        data.putInt("display_end_hour", (hour + 2) % 24);
        data.putInt("do_not_disturb_start_hour", hour);
        data.putInt("do_not_disturb_end_hour", (hour + 2) % 24);
        data.putLong("screen_on_end_time", System.currentTimeMillis() + DAY);
        int queued = SmpHost.ShadowWorkJobScheduler.WORK.size();

        STaskHandler.handle(mApp, new SMarketingTask(STask.MarketingAction.SCREEN_ON, data, "mid12"));

        assertEquals(queued, SmpHost.ShadowWorkJobScheduler.WORK.size());
    }

    @Test
    public void generalMessageGoesToTheAppAndItsAckToTheServer() throws Exception {
        SmpHost.deliver(Robolectric.setupService(GCMListenerService.class), new RemoteMessage.Builder("sender-1")
                .addData("msg", "fota").addData("smp-requestID", "smp-160414162215202-n85l226c-42").build());
        SmpHost.runJobs(mApp, 0);

        List<Intent> sent = shadowOf(mApp).getBroadcastIntents();
        assertEquals("MESSAGE_RECEIVED", sent.get(sent.size() - 1).getAction());
        assertEquals("smp-160414162215202-n85l226c",
                mServer.acks.get(0).getJSONArray("data").getJSONObject(0).getString("requestID"));
    }

    @Test
    public void userBasedOptInIsKeptByTheServer() throws Exception {
        SmpFeature.init(mApp, "test-app", SmpConstants.PushModeForHkAndMo.FCM_PRIMARY_MODE,
                new SmpInitOptions().set(SmpInitOptions.Option.ENABLE_USER_BASED_OPT_IN, "true"));
        SmpHost.runJobs(mApp, 0);
        Smp.setUserId(mApp, "user-1");
        SmpResult[] results = new SmpResult[2];
        SmpHost.onWorker(() -> {
            try {
                results[0] = Smp.setOptIn(mApp, true, 10, false);
                results[1] = Smp.getOptIn(mApp, 10);
            } catch (SmpException.NullArgumentException | SmpException.IllegalStateException e) {
                throw new AssertionError(e);
            }
        });

        assertTrue(results[0].isSuccess());
        assertTrue(mServer.users.get("user-1").getBoolean("optin"));
        assertTrue(results[1].getResultData().getBoolean("optin"));
    }

    @Test
    public void invalidMessageIsNotShownAndItsFeedbackRecorded() throws Exception {
        push(SmpHost.sampleMessage("mid02", "marketing").replace("\\\"st\\\"", "\\\"style\\\""));

        assertEquals(0, notifications().size());
        assertEquals(MarketingState.FAILED, state("mid02"));
        assertEquals(FeedbackEvent.WRONG_META_DATA, lastFeedback("mid02"));
    }

    @Test
    public void marketingWithoutOptInIsNotShown() throws Exception {
        Smp.setOptIn(mApp, false, false);
        push(SmpHost.sampleMessage("mid03", "marketing"));

        assertEquals(0, notifications().size());
        assertEquals(FeedbackEvent.DISAGREE, lastFeedback("mid03"));
    }

    @Test
    public void buttonClickOpensItsLandingPage() throws Exception {
        push(SmpHost.sampleMessage("mid04", "marketing"));
        Notification notification = notifications().get(0);
        assertEquals("Open", notification.actions[0].title.toString());

        notification.actions[0].actionIntent.send();
        SmpHost.runJobs(mApp, 0);

        assertEquals("https://www.example.com/watch-faces", shadowOf(mApp).getNextStartedActivity().getData().toString());
    }

    @Test
    public void clickOpensTheAppWhichFeedsTheClickBack() throws Exception {
        push(SmpHost.sampleMessage("mid06", "marketing"));

        notifications().get(0).contentIntent.send();
        SmpHost.runJobs(mApp, 0);
        Intent landing = shadowOf(mApp).getNextStartedActivity();
        assertEquals("geargplugin://watch-faces", landing.getData().toString().split("\\?")[0]);
        Robolectric.buildActivity(Activity.class, landing).create();

        assertEquals(FeedbackEvent.CLICKED, lastFeedback("mid06"));
        assertEquals(MarketingState.GONE, state("mid06"));
    }

    @Test
    public void swipingTheNotificationAwayIsFedBackAsIgnored() throws Exception {
        push(SmpHost.sampleMessage("mid10", "marketing"));

        notifications().get(0).deleteIntent.send();
        SmpHost.runJobs(mApp, 0);

        assertEquals(MarketingState.GONE, state("mid10"));
        assertEquals(FeedbackEvent.IGNORED, lastFeedback("mid10"));
    }

    @Test
    public void clearAlarmTakesTheNotificationAwayAtTheEndOfItsLife() throws Exception {
        push(SmpHost.sampleMessage("mid05", "marketing"));
        assertEquals(1, notifications().size());

        SmpHost.runJobs(mApp, 2 * DAY);

        assertTrue(notifications().isEmpty());
        assertEquals(MarketingState.GONE, state("mid05"));
        assertEquals(FeedbackEvent.NONE_REACTION, lastFeedback("mid05"));
    }
}
