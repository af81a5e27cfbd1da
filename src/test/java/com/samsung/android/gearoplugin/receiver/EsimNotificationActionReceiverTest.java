package com.samsung.android.gearoplugin.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ESIMNotificationActivity;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.esim.android.MultipleProfileSimChangedActivity;
import com.samsung.android.gearoplugin.esim.android.SetupWizardNetworkSubscriptionActivity;
import com.samsung.android.gearoplugin.esim.android.SubscriptionWebClient;
import com.samsung.android.gearoplugin.esim.android.model.MobileNetworksInfo;
import com.samsung.android.hostmanager.eSimManager.notification.EsimNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A tap on an eSIM notification reaches the plug-in's receiver and opens the screen of its action. */
@RunWith(RobolectricTestRunner.class)
public class EsimNotificationActionReceiverTest {
    private static final String WATCH = "00:11:22:33:0A:1B";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tapOnSimChangeNotificationOpensTheWatchsPlans() throws Exception {
        EsimNotification.getInstance(EsimNotification.Type.SIM_CHANGE).create(WATCH).show();
        Notification posted = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class))
                .getAllNotifications().get(0);

        posted.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(HMSecondFragmentActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(MultipleProfileSimChangedActivity.class.getName(), opened.getStringExtra("class"));
        assertEquals(WATCH, opened.getStringExtra("deviceid"));
        assertTrue(opened.getBooleanExtra("issimchangedscenario", false));
    }

    @Test
    public void openIdPopupOpensTheOperatorsSignInPage() {
        app.sendBroadcast(new Intent("com.samsung.android.hostmanager.eSimManager.SHOW_REQUEST_OPENID_POPUP")
                .setClass(app, EsimNotificationActionReceiver.class)
                .putExtra("deviceid", WATCH).putExtra("methodType", "GET").putExtra("url", "https://operator.test/auth?redirect_uri=x"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(ESIMNotificationActivity.class.getName(), popup.getComponent().getClassName());

        ESIMNotificationActivity activity = Robolectric.buildActivity(ESIMNotificationActivity.class, popup).setup().get();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.content).findViewWithTag("ok").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(SetupWizardNetworkSubscriptionActivity.class.getName(), page.getComponent().getClassName());
        WebView web = Robolectric.buildActivity(SetupWizardNetworkSubscriptionActivity.class, page).setup().get()
                .findViewById(R.id.esim_subscription_webview);
        assertTrue(shadowOf(web).getWebViewClient() instanceof SubscriptionWebClient);
        assertEquals("https://operator.test/auth?redirect_uri=x", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void signInAnswerOnTheRedirectAddressEndsThePageWithTheToken() {
        MobileNetworksInfo info = new MobileNetworksInfo();
        info.setCarrierName("Vodafone");
        info.setMobileNetworksInfo(false, true, false, false, true, false, 0);
        info.setWebviewInfo(2, 2);
        info.setWebviewData("GET", "https://operator.test/auth?redirect_uri=https%3A%2F%2Foperator.test%2Fdone&client_id=watch",
                null, null, false);
        SetupWizardNetworkSubscriptionActivity page = Robolectric.buildActivity(SetupWizardNetworkSubscriptionActivity.class,
                new Intent(app, SetupWizardNetworkSubscriptionActivity.class).putExtra("object", info)).setup().get();
        WebView web = page.findViewById(R.id.esim_subscription_webview);

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://operator.test/done?access_token=T0K3N&expires_in=3600");

        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("T0K3N", shadowOf(page).getResultIntent().getStringExtra("access_token"));
    }
}
