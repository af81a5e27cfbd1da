package com.samsung.android.gearoplugin.esim.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextItem;
import com.samsung.android.gearoplugin.esim.android.setupwizard.SetupWizardMobileNetworkManageActivity;
import com.samsung.android.gearoplugin.esim.android.setupwizard.SetupWizardMobileNetworkSetupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The watch's mobile plans: the manage screen lists them (name and state), and "Add mobile plan" starts the network setup through eSIMUtil's checks. */
@RunWith(RobolectricTestRunner.class)
public class MobilePlansTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void addMobilePlanStartsTheNetworkSetup() {
        HostManagerInterface.getInstance().setPreferenceStringToCe("watch1_esim_activation", "profile_count", "1");
        HostManagerInterface.getInstance().setPreferenceStringToCe("watch1_esim_activation", "esim_profile_list",
                "[{\"profileId\":\"0534F\",\"profileName\":\"884V2\",\"providerName\":\"Acme\",\"displayName\":\"Acme-534F\","
                + "\"plmn\":\"45001\",\"enabled\":\"enabled\",\"ppr\":0}]");
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.launchManageMobileNetworkActivity(settings, "watch1", "setting");
        Intent manage = shadowOf(settings).getNextStartedActivity();
        assertEquals(SetupWizardMobileNetworkManageActivity.class.getName(), manage.getComponent().getClassName());

        Activity screen = Robolectric.buildActivity(SetupWizardMobileNetworkManageActivity.class, manage).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = screen.findViewById(R.id.esim_profile_list);
        int add = list.getAdapter().getCount() - 1;
        assertEquals(1, add);
        SettingDoubleTextItem plan = list.getAdapter().getView(0, null, list).findViewById(R.id.textview_item_profile_list_enabled_profile_name);
        assertEquals("Acme-534F", plan.getTextString());
        assertEquals(app.getString(R.string.profile_status_enabled), plan.getSubText());
        assertEquals(app.getString(R.string.menu_add_network_text), list.getAdapter().getItem(add));
        list.performItemClick(null, add, add);

        Intent setup = shadowOf(screen).getNextStartedActivity();
        assertEquals(SetupWizardMobileNetworkSetupActivity.class.getName(), setup.getComponent().getClassName());
        assertEquals("watch1", setup.getStringExtra("deviceid"));
    }

    @Test
    public void planNotYetSubscribedShowsItsOwnNameInAReusedRow() {
        HostManagerInterface.getInstance().setPreferenceStringToCe("watch1_esim_activation", "profile_count", "2");
        HostManagerInterface.getInstance().setPreferenceStringToCe("watch1_esim_activation", "esim_profile_list",
                "[{\"profileId\":\"0534F\",\"profileName\":\"884V2\",\"providerName\":\"Acme\",\"displayName\":\"Acme-534F\","
                + "\"plmn\":\"45001\",\"enabled\":\"enabled\",\"ppr\":0},"
                + "{\"profileId\":\"0777B\",\"profileName\":\"884V3\",\"providerName\":\"Beta\",\"displayName\":\"Beta-777B\","
                + "\"plmn\":\"45002\",\"enabled\":\"disabled\",\"ppr\":0}]");
        HostManagerInterface.getInstance().setPreferenceStringToCe("esim_activated_status", "0777B", "NOT_SUBSCRIBED");
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.launchManageMobileNetworkActivity(settings, "watch1", "setting");
        Activity screen = Robolectric.buildActivity(SetupWizardMobileNetworkManageActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = screen.findViewById(R.id.esim_profile_list);

        View row = list.getAdapter().getView(0, null, list);
        SettingSingleTextItem plan = list.getAdapter().getView(1, row, list)
                .findViewById(R.id.textview_item_profile_list_disabled_profile_name);
        assertEquals(View.VISIBLE, plan.getVisibility());
        assertEquals("Beta-777B", plan.getText().toString());
    }
}
