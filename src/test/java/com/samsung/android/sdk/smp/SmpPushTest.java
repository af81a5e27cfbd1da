package com.samsung.android.sdk.smp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

import standin.smp.MarketingServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = SmpHost.ShadowWorkJobScheduler.class)
public class SmpPushTest {
    private MarketingServer mServer;

    public static class Fcm extends SmpFcmService {
        @Override
        public void messageReceived(RemoteMessage remoteMessage) {
        }
    }

    @After
    public void stop() {
        if (mServer != null) {
            mServer.stop();
        }
    }

    @Test
    public void pushMessageBecomesNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        mServer = SmpHost.startServer(new File(app.getCacheDir(), "cdn"));
        SmpHost.device(app);
        SmpFeature.init(app, "test-app", SmpConstants.PushModeForHkAndMo.FCM_PRIMARY_MODE);
        SmpHost.runJobs(app, 0);
        SmpHost.registerPush(app);
        SmpHost.runJobs(app, 0);
        Smp.setOptIn(app, true, false);

        SmpHost.deliver(Robolectric.setupService(Fcm.class), SmpHost.sampleMessage("mid01", "marketing"));
        SmpHost.runJobs(app, 0);

        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("\u200eNew watch faces", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(1, mServer.clients.size());
    }
}
