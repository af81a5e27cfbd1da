package com.samsung.android.gearoplugin.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.setupwizard.tnc.chinadelta.ChinaTncDetailsDialogFragment;
import com.samsung.android.gearoplugin.commonui.ChinaSCSAgreementDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.service.SAPHolder;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils;
import com.samsung.android.sdk.accessory.StandInWatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The remote connection screen: on with the account reaches the watch; signed out, the sign-in opens. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConnectionTest {
    private static final String ADDRESS = "00:11:22:33:0A:1B";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void connectWatch() {
        StandInWatch.attach("Watch (0A1B)", ADDRESS, "SM-R800");
        StandInWatch.connect(app, SAPHolder.class.getName());
        HostManagerUtils.setCurrentDeviceID(app, ADDRESS);
        HostManagerInterface.getInstance().init(app);
    }

    @After
    public void tearDown() {
        StandInWatch.reset();
    }

    private Activity clickSwitch() {
        Intent intent = Navigator.getSecondLvlIntent(app, HMAccountAndBackupRemoteFragment.class, null);
        Activity screen = Robolectric.buildActivity(HMSecondFragmentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.remote_connection_switch).performClick();
        return screen;
    }

    private boolean sentRemoteConnectionOn() {
        String request = "\"msgId\":\"" + HostManagerInterface.MSG_3G_CONNECTION + "\"";
        return StandInWatch.sent().stream().anyMatch(line -> line.contains(request) && line.contains("\"on\":true"));
    }

    @Test
    public void signedInTurnsRemoteConnectionOn() {
        shadowOf(AccountManager.get(app)).addAccount(new Account("user@example.com", SamsungAccountUtils.ACCOUNT_TYPE));
        clickSwitch();
        assertTrue(StandInWatch.sent().toString(), sentRemoteConnectionOn());
        assertTrue(HostManagerInterface.getInstance().getThreeGSettingValue(ADDRESS));
    }

    @Test
    public void chinaAgreementReCreatedOnRotationClosesWithoutTurningRemoteConnectionOn() {
        shadowOf(AccountManager.get(app)).addAccount(new Account("user@example.com", SamsungAccountUtils.ACCOUNT_TYPE));
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso("cn");
        Intent intent = Navigator.getSecondLvlIntent(app, HMAccountAndBackupRemoteFragment.class, null);
        ActivityController<HMSecondFragmentActivity> screen = Robolectric.buildActivity(HMSecondFragmentActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        screen.get().findViewById(R.id.remote_connection_switch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.get().getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ChinaSCSAgreementDialog));

        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.get().getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ChinaSCSAgreementDialog));
        assertFalse(sentRemoteConnectionOn());
    }

    @Test
    public void chinaNoticeOpenedFromTheAgreementKeepsItsTitleWhenReCreatedOnRotation() {
        shadowOf(AccountManager.get(app)).addAccount(new Account("user@example.com", SamsungAccountUtils.ACCOUNT_TYPE));
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso("cn");
        Intent intent = Navigator.getSecondLvlIntent(app, HMAccountAndBackupRemoteFragment.class, null);
        ActivityController<HMSecondFragmentActivity> screen = Robolectric.buildActivity(HMSecondFragmentActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        screen.get().findViewById(R.id.remote_connection_switch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment agreement = (DialogFragment) screen.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ChinaSCSAgreementDialog).findFirst().get();
        agreement.getDialog().findViewById(R.id.scs_cross_border_transfer).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment notice = (DialogFragment) screen.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ChinaTncDetailsDialogFragment).findFirst().get();
        assertEquals(app.getString(R.string.setupwizard_china_tnc_cross_border_transfer),
                ((TextView) notice.getDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    }

    @Test
    public void signedOutOpensTheSignInInstead() {
        Activity screen = clickSwitch();
        assertFalse(sentRemoteConnectionOn());
        assertEquals(SamsungAccountUtils.getSamsungAccountIntent(app.getPackageName()).getAction(),
                shadowOf(screen).getNextStartedActivity().getAction());
    }
}
