package com.samsung.android.pushHandler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.samsung.android.sdk.smp.push.PushHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * A push message's data reaches the host manager's listeners as MESSAGE_RECEIVED, as JSON,
 * with its sender.
 */
@RunWith(RobolectricTestRunner.class)
public class GCMListenerServiceTest {
    @Test
    public void pushDataIsBroadcastAsJson() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        bundle.putString("from", "sender-1");
        bundle.putString("appId", "watch.app");
        bundle.putString("message", "hello");

        // the push SDK (SmpFcmService) hands on general messages once it is registered at FCM
        PushHelper.getInstance().handlePushRegistrationSuccess(app, "fcm", "token-1");
        Robolectric.buildService(GCMListenerService.class).create().get().onMessageReceived(new RemoteMessage(bundle));

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent intent = sent.get(sent.size() - 1);
        assertEquals("MESSAGE_RECEIVED", intent.getAction());
        assertEquals("sender-1", intent.getStringExtra("SENDERID_EXTRA"));
        JSONObject data = new JSONObject(intent.getStringExtra("DATA_EXTRA"));
        assertEquals("hello", data.getString("message"));
        assertEquals("watch.app", data.getString("appId"));
    }
}
