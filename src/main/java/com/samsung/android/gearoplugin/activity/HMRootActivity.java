package com.samsung.android.gearoplugin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;

import java.util.ArrayList;
import java.util.List;

/**
 * The plug-in's main screen: three tabs (the watch's info cards, its watch faces and its
 * settings) and the drawer. Extras: "deviceid" the watch, "tabtoselect" the tab to show,
 * "showFragmentInSetting" a settings screen to open over the settings tab.
 */
public class HMRootActivity extends AppCompatActivity {
    private static final String TAG = HMRootActivity.class.getSimpleName();
    public static final String TAB_TO_SELECT = "tabtoselect";
    public static final int TAB_INFO = 0;
    public static final int TAB_CLOCKS = 1;
    public static final int TAB_SETTINGS = 2;

    /** The tabs' screens. */
    static final String[] TABS = {
            "com.samsung.android.gearoplugin.activity.HMInfoTab",
            "com.samsung.android.gearoplugin.activity.clocks.watchfacecategory.ClockCategoryFragment",
            "com.samsung.android.gearoplugin.activity.HMSettingTab"};
    private static final int[] TAB_TITLES = {R.string.tab_info, R.string.tab_watch_faces, R.string.tab_settings};

    private DrawerLayout mDrawerLayout;
    private MainMenuDrawer mMainMenuDrawer;
    private FrameLayout mContainer;
    private final Button[] mTabButtons = new Button[TABS.length];
    private int mCurrentTab = -1;
    private String mDeviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate()");
        ActivityStackManager.getInstance().pushActivityStack(this, TAG);
        readDevice(getIntent());
        HostManagerInterface.getInstance().init(this);
        // The tabs read the watch's state from ConnectionManager: a watch connected before the launcher opens counts too.
        HostManagerInterface.getInstance().addConnCallbackToQ(() -> {
            ConnectionManager.getInstance().init();
            ConnectionManager.getInstance().setConnectionStatus(HostManagerInterface.getInstance().isConnected(mDeviceId));
            HMTabsSubscriber.getInstance().notifyConnectionChanged(mCurrentTab);
        }, 0);
        ConnectionManager.getInstance().subscribe(mConnectionEvents);
        setContentView(buildView());
        mMainMenuDrawer = new MainMenuDrawer(this, mDeviceId, mDrawerLayout);
        selectTab(getIntent().getIntExtra(TAB_TO_SELECT, TAB_INFO));
        openSettingScreen(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        readDevice(intent);
        if (intent.hasExtra(TAB_TO_SELECT)) {
            selectTab(intent.getIntExtra(TAB_TO_SELECT, TAB_INFO));
        }
        openSettingScreen(intent);
    }

    private void readDevice(Intent intent) {
        String deviceId = intent.getStringExtra("deviceid");
        if (!TextUtils.isEmpty(deviceId)) {
            HostManagerUtils.setCurrentDeviceID(this, deviceId);
        }
        mDeviceId = HostManagerUtils.getCurrentDeviceID(this);
        Log.i(TAG, "device : " + mDeviceId);
    }

    private View buildView() {
        mDrawerLayout = new DrawerLayout(this);
        mDrawerLayout.setId(R.id.drawer_layout);
        LinearLayout main = new LinearLayout(this);
        main.setOrientation(LinearLayout.VERTICAL);
        mContainer = new FrameLayout(this);
        mContainer.setId(R.id.root_container);
        main.addView(mContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout tabs = new LinearLayout(this);
        tabs.setId(R.id.root_tabs);
        for (int i = 0; i < TABS.length; i++) {
            final int tab = i;
            Button button = new Button(this);
            button.setId(TAB_BUTTON_IDS[i]);
            button.setText(TAB_TITLES[i]);
            button.setOnClickListener(v -> selectTab(tab));
            tabs.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            mTabButtons[i] = button;
        }
        main.addView(tabs);
        mDrawerLayout.addView(main, new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout drawer = new LinearLayout(this);
        drawer.setOrientation(LinearLayout.VERTICAL);
        drawer.setId(R.id.drawer_list);
        LinearLayout account = new LinearLayout(this);
        account.setId(R.id.sa_icon_image_layout);
        ImageView accountIcon = new ImageView(this);
        accountIcon.setId(R.id.sa_icon_image);
        account.addView(accountIcon);
        drawer.addView(account);
        ListView devices = new ListView(this);
        devices.setId(R.id.device_list);
        drawer.addView(devices, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        ListView options = new ListView(this);
        options.setId(R.id.options_list);
        drawer.addView(options, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        drawer.setBackgroundColor(getResources().getColor(R.color.drawer_background));
        DrawerLayout.LayoutParams lp = new DrawerLayout.LayoutParams(
                (int) (300 * getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.START;
        mDrawerLayout.addView(drawer, lp);
        return mDrawerLayout;
    }

    private static final int[] TAB_BUTTON_IDS = {R.id.tab_info, R.id.tab_watch_faces, R.id.tab_settings};

    /** Shows the tab's screen. */
    public void selectTab(int tab) {
        if (tab < 0 || tab >= TABS.length) {
            tab = TAB_INFO;
        }
        Log.i(TAG, "selectTab() " + tab);
        for (int i = 0; i < mTabButtons.length; i++) {
            mTabButtons[i].setSelected(i == tab);
        }
        if (tab == mCurrentTab) {
            return;
        }
        mCurrentTab = tab;
        HMTabsSubscriber.getInstance().notifyTabSelected(tab);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TABS[tab]);
        if (fragment == null) {
            try {
                fragment = (Fragment) Class.forName(TABS[tab]).newInstance();
            } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
                Log.e(TAG, "tab " + tab + " cannot be opened : " + e);
                return;
            }
        }
        getSupportFragmentManager().beginTransaction().replace(mContainer.getId(), fragment, TABS[tab])
                .commitAllowingStateLoss();
    }

    /** The drawer lists the watches of the host app's registry and the signed-in account's photo. */
    @Override
    protected void onResume() {
        super.onResume();
        List<DeviceRegistryData> devices = new RegistryDbManagerWithProvider().queryAllDeviceRegistryData(this);
        mMainMenuDrawer.setDeviceId(mDeviceId);
        mMainMenuDrawer.updateDeviceDrawerMenu(devices != null ? new ArrayList<>(devices) : new ArrayList<>(), mDeviceId);
        mMainMenuDrawer.updateOptionDrawerMenu();
        mMainMenuDrawer.updateSaIconImage();
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    /** "showFragmentInSetting": the settings tab, and the named screen over it. */
    private void openSettingScreen(Intent intent) {
        String className = intent.getStringExtra("showFragmentInSetting");
        if (TextUtils.isEmpty(className)) {
            return;
        }
        selectTab(TAB_SETTINGS);
        try {
            Navigator.startSecondLvlFragment(this, Class.forName(className));
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "showFragmentInSetting " + className + " : " + e);
        }
    }

    public String getDeviceNameForActionbarTitle() {
        String name = HostManagerUtils.getBTName(mDeviceId);
        return name != null ? HostManagerUtils.getSimpleBTName(name) : getString(R.string.app_name);
    }

    public String getDeviceNameForActionbarLogo() {
        return HostManagerUtils.getGearModelName(mDeviceId);
    }

    /** The title is the watch's model logo rather than the name the user gave it. */
    public boolean isFixedName() {
        String name = HostManagerUtils.getBTName(mDeviceId);
        String model = HostManagerUtils.getGearModelName(mDeviceId);
        return name != null && model != null && name.startsWith(model);
    }

    public View.OnClickListener getDrawerClickListener() {
        return v -> mDrawerLayout.openDrawer(Gravity.START);
    }

    /** The drawer icon's badge shows while a software update waits for the watch. */
    public void updateDrawerIconBadge(TextView badge) {
        if (badge != null) {
            badge.setVisibility(HostManagerUtils.isAvailableFOTA(this)
                    && "true".equals(HostManagerInterface.getInstance().getPreference(mDeviceId, "fota_new_badge"))
                    ? View.VISIBLE : View.GONE);
        }
    }

    /** The user closed the plug-in (e.g. to switch watches). */
    public void finishActivityByUser() {
        Log.i(TAG, "finishActivityByUser()");
        ActivityStackManager.getInstance().finishAllActivity();
        finish();
    }

    @Override
    public void onBackPressed() {
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
            return;
        }
        super.onBackPressed();
    }

    /** The watch's connection changes reach the screens of the tab that shows. */
    private final ConnectionManager.IEvents mConnectionEvents = new ConnectionManager.IEvents() {
        @Override
        public void onConnected() {
            HMTabsSubscriber.getInstance().notifyConnectionChanged(mCurrentTab);
        }

        @Override
        public void onDisconnected() {
            HMTabsSubscriber.getInstance().notifyConnectionChanged(mCurrentTab);
        }

        @Override
        public void onReceived(Intent intent) {
        }
    };

    @Override
    protected void onDestroy() {
        mMainMenuDrawer.destroy();
        ConnectionManager.getInstance().unsubscribe(mConnectionEvents);
        ConnectionManager.getInstance().destroy();
        ActivityStackManager.getInstance().popActivityStack(this);
        super.onDestroy();
    }
}
