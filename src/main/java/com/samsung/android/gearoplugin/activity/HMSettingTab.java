/*
 * Builds the settings tab for the current watch. It binds each menu row in the inflated layout and
 * wires it to a screen, an activity, a broadcast or a switch. It then enables, dims or hides rows
 * by connection type and by the capabilities the phone and watch report. Connection changes arrive
 * from two tab listeners, a host-manager connect callback and the presenter, and each one goes
 * through showConnectedStatus, showConnectedUPSStatus or showDisconnectedStatus. Those methods
 * give updateMenuStatus a bitmask of the states each row allows. Handlers take host-manager
 * messages for operator info, call forwarding, widget visibility and app updates, and the
 * call-forwarding rows have no effect until supportCallforwarding has recorded support.
 */
package com.samsung.android.gearoplugin.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.accessory.goproviders.shealthproviders.util.FunctionUtil;
import com.samsung.android.app.watchmanager.plugin.libfactory.devicepolicy.DevicePolicyManagerFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.settings.LockPatternFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.systemproperty.SystemPropertyFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.userhandle.UserHandleFactory;
import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.backuprestore.RestoreCommonDialog;
import com.samsung.android.gearoplugin.activity.connection.ConnectionsGroupActivity;
import com.samsung.android.gearoplugin.activity.findwearable.HMFindMyWearableActivity;
import com.samsung.android.gearoplugin.activity.notification.main.NotificationMainFragment;
import com.samsung.android.gearoplugin.activity.setting.ApplicationUpdateSubscriber;
import com.samsung.android.gearoplugin.activity.setting.CallforwardingUtil;
import com.samsung.android.gearoplugin.activity.setting.HMAboutDeviceActivity;
import com.samsung.android.gearoplugin.activity.setting.HMAboutSamsungGear;
import com.samsung.android.gearoplugin.activity.setting.sos.HMSettingSendHelpMessage;
import com.samsung.android.gearoplugin.activity.setting.sos.HMSettingSendHelpMessage_Solis;
import com.samsung.android.gearoplugin.activity.setting.IApplicationUpdateListener;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithBadgeItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.tips.setting.TipsSetting;
import com.samsung.android.gearoplugin.activity.watchapps.HMWatchApps;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.activity.widgets.HMWidgetsLayout;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.constant.GlobalConst;
import com.samsung.android.gearoplugin.esim.android.eSimLog.EsimLog;
import com.samsung.android.gearoplugin.esim.android.ActivityLauncher;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.pm.GalaxyApps;
import com.samsung.android.gearoplugin.activity.pm.apprating.AppRatingSettings;
import com.samsung.android.gearoplugin.pm.appupdatecheck.UpdateCheckListener;
import com.samsung.android.gearoplugin.receiver.GearPayPluginReceiver;
import com.samsung.android.gearoplugin.service.GearPayPluginService;
import com.samsung.android.gearoplugin.service.GearPayUpdateUtils;
import com.samsung.android.gearoplugin.service.Util.ApkUtils;
import com.samsung.android.gearoplugin.service.Util.GearPayStringProvider;
import com.samsung.android.gearoplugin.service.galaxyapps.DownloadAndInstallServiceHelper;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.MyWidgetsSetup;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;
import com.samsung.android.uhm.framework.ui.base.RetainBaseFragment;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Fragment that acts as the settings view for its presenter and also receives application-update
 * calls. It subscribes to tab, tips and update notifications in onCreateView and unsubscribes in
 * onDestroy, so any new subscription must be added to both methods.
 */
public class HMSettingTab extends RetainBaseFragment implements SettingTab.View, IApplicationUpdateListener {
    private static final String TAG = HMSettingTab.class.getSimpleName();
    private static final String SHEALTH30_PACKAGE_NAME = "com.sec.android.app.shealth";
    private static final String SHEALTH30_SAMSUNGAPPS_URL = "samsungapps://ProductDetail/com.sec.android.app.shealth";
    public static final String PACKAGE_NAME_SETTING = "com.android.settings";
    public static final String S1_SERVICE_STATUS_REQUEST = "kr.co.s1.safeservice.gearmobile.request";

    /**
     * Request code used by both location dialogs when they open the system location screen.
     * onActivityResult matches this code to check the location mode again once the user comes
     * back.
     */
    public static final int LOCATION_SETTINGS_REQUEST_CODE = 2231;
    /**
     * turnLocationOnOffForSamsungDevice compares its argument with this value. An equal string
     * switches location on, and any other string switches it off.
     */
    private static final String LOCATION_ON = "on";
    /**
     * Static, so one waiting dialog is shared by every instance. startWaitingProgress replaces it,
     * and closeWaitingProgress dismisses it and sets it back to null.
     */
    private static CommonDialog mWaitingProgressDialog = null;
    /**
     * Records which row started a wait for data. When closeWaitingProgress runs, it opens the apps
     * screen first and the widgets screen second, and the waiting dialog's dismiss listener clears
     * both flags.
     */
    private boolean isAppsmenuClicked;
    private boolean isWidgetmenuClicked;
    CustomScrollView scrollView;
    private String device_type;
    /**
     * Used only in onViewCreated, to run the listener setup a second time 200 ms later. onStop
     * removes any callback still pending on it.
     */
    private Handler mOnClickListnerHandler;

    /**
     * Bit flags for connection states. Each row declares the states it allows as a mask, and
     * getCurrentState returns exactly one flag for the present state. updateMenuStatus enables a
     * row when the mask and the state share a bit, so a row given NONE (0) is dimmed in every
     * state.
     */
    public static final int MENU_AVAILABLE_NONE                         = 0x00;
    public static final int MENU_AVAILABLE_DISCONNECTED                 = 0x01;
    public static final int MENU_AVAILABLE_BT                           = 0x02;
    public static final int MENU_AVAILABLE_UPS                          = 0x04;
    public static final int MENU_AVAILABLE_SCS                          = 0x08;
    /**
     * 0x02 | 0x04 | 0x08 = 0x0E. This matches the BT, UPS and SCS states but not DISCONNECTED
     * (0x01), so these rows dim only when no connection is detected.
     */
    public static final int MENU_AVAILABLE_ALL_CONNECTED                = MENU_AVAILABLE_BT | MENU_AVAILABLE_UPS | MENU_AVAILABLE_SCS;
    /**
     * 0x02 | 0x08 = 0x0A. A row with this mask stays enabled over BT or SCS and is dimmed when the
     * state is UPS (0x04) or DISCONNECTED (0x01).
     */
    public static final int MENU_AVAILABLE_ALL_CONNECTED_EXCEPT_UPS     = MENU_AVAILABLE_BT | MENU_AVAILABLE_SCS;
    /**
     * isSmartLock accepts this password-quality value as well as the smart-unlock constant
     * supplied by the device-policy factory.
     */
    private static final int KITKAT_SMART_UNLOCK = 0x9100;

    private RelativeLayout mNotificationsMenu;
    private RelativeLayout mWidgetsMenu;
    private RelativeLayout mMyAppsMenu;
    private RelativeLayout mSoundMenu;
    private RelativeLayout mDisplayMenu;
    private RelativeLayout mAdvancedFeaturesMenu;
    private RelativeLayout mSendMusicMenu;
    private RelativeLayout mSafetyMenu;
    private RelativeLayout mFindMyGearMenu;
    private RelativeLayout mGearConnectionMenu;
    private SettingDoubleTextItem mConnectionsMenu;
    private RelativeLayout mESimMenu;
    private RelativeLayout mMobileNetworks;
    private RelativeLayout mAutoLockMenu;
    private RelativeLayout mMultiSimMenu;
    private RelativeLayout mCallforwardingMenu;
    private RelativeLayout mAutoCallforwardingMenu;
    private RelativeLayout mEmailMenu;
    private RelativeLayout mSocialNetworkMenu;
    private RelativeLayout mSHealthMenu;
    private RelativeLayout mSamsungPayMenu;
    private RelativeLayout mSmartThingsMenu;
    private RelativeLayout mSamsungGalaxyAppsMenu;
    private RelativeLayout mSamsungGalaxyAppsMenuClick;
    private RelativeLayout mSamsungGalaxyAppsMenu_Badge;
    private TextView mSamsungGalaxyAppsMenu_Badge_Text;
    private RelativeLayout mAboutGearMenu;
    private SettingDoubleTextWithBadgeItem mAboutGearBadge;
    private RelativeLayout mAboutSamsungGearAppMenu;
    private TextView mVersionMenu;

    private Switch mAutoLockSwitch = null;
    private Switch mMultiSimSwitch = null;

    private SettingDoubleTextWithSwitchItem mAutoLayout = null;
    /**
     * Stays false until the first watch-face progress update arrives, then becomes true and is not
     * reset anywhere in this class. prepareWFDialog reads it to choose between an indeterminate
     * please-wait dialog and a loading dialog with determinate progress.
     */
    private boolean mIndeterminateProgessState = false;
    /**
     * Both handlers hold this fragment only through a weak reference. onResume registers them with
     * the host manager, onStop detaches the widget listener and onDestroy detaches the main-page
     * listener.
     */
    private final AppInfoChangedHandler mAppInfoChangedHandler = new AppInfoChangedHandler(this);
    private final WidgetVisibilityHandler mWidgetVisibilityHandler = new WidgetVisibilityHandler(this);
    /**
     * Set through setPresenter, which SettingPresenter calls from its constructor in
     * onViewCreated. Before that it is null, and most callers check for null.
     */
    private SettingTab.Presenter mPresenter;
    private String mDeviceId = null;
    private String mDeviceName = null;
    /**
     * Kept so that showDisconnectedStatus does not open a second reconnect alert while one is
     * still on screen.
     */
    private AlertDialog reconnectionAlertDialog = null;
    /**
     * Kept while it is showing, so repeated taps on find-my-watch do not build a second legal
     * notice.
     */
    private CommonDialog mFMGLegalNoticeDialog;

    /**
     * These flags are filled by supportCallforwarding. loadCallforwardingSetting returns at once
     * while isSupportCallForwarding is still false.
     */
    private boolean isSupportCallForwarding = false;
    private boolean mIsSupportPrimaryNumber = false;
    private boolean mSupportAuto = false;
    private boolean mSupportMultiSim = false;
    /**
     * Static. Both supportCallforwarding and message 4031 write it. A value of 2 disables the
     * plain call-forwarding row in enableCallForwardingLayout and in checkPrimaryNumberInMultiSim.
     */
    private static int mMobileNetworkState;

    private HostManagerInterface mHostManagerInterface = null;
    /**
     * Static waiting dialog for the operator-info request. Message 7797 or 7798 dismisses it and
     * sets it to null, and its dismiss listener removes the operator-info handler from the host
     * manager.
     */
    private static CommonDialog commonDialogWaiting = null;

    /**
     * Built on demand by prepareWFDialog and set to null whenever it is dismissed, so the next
     * show builds a fresh dialog.
     */
    private RestoreCommonDialog mWatchfaceCommonDialog;

    /**
     * Runs when a tab is selected, and acts only for tab 1. It enables or dims the payment row
     * depending on whether an update download is in progress.
     */
    private final ITabs.ISelectTabListener mSelectTabListener = new ITabs.ISelectTabListener() {

        @Override
        public void action(int tabId) {
            // check tab state
            if (tabId == 1) {
                Log.d(TAG, "mSelectTabListener :: action tabId [" + tabId + "]");
                // During an update download the mask is NONE, so the row is dimmed whatever the
                // connection state is.
                if (DownloadAndInstallServiceHelper.isUpdating(getContext())) {
                    updateMenuStatus(mSamsungPayMenu, MENU_AVAILABLE_NONE, getCurrentConnectionStatus());
                } else {
                    // The connection type is read from storage for mDeviceId here, not from the
                    // presenter. The mask below also includes DISCONNECTED, so the row is enabled
                    // for every flag getCurrentState can return.
                    int connType = HostManagerUtils.getConnectedByDeviceID(getContext(), mDeviceId);
                    updateMenuStatus(mSamsungPayMenu, MENU_AVAILABLE_DISCONNECTED | MENU_AVAILABLE_BT | MENU_AVAILABLE_UPS | MENU_AVAILABLE_SCS,
                            getCurrentConnectionStatusNew(connType));
                }
            }
        }
    };

    /**
     * True when the row's mask and the current state share a bit. Example: supportmode 0x0A (BT |
     * SCS) with state 0x04 (UPS) gives 0x0A & 0x04 = 0, so the result is false.
     */
    private static boolean isAvailablebyState(int supportmode, int state) {
        return (supportmode & state) != 0;
    }

    /**
     * Turns a connection type and the UPS flag into one state flag. Type 1 becomes BT (0x02), or
     * UPS (0x04) when UPS mode is on. Type 2 becomes SCS (0x08) whatever the UPS flag is, and any
     * other type stays DISCONNECTED (0x01). Example: type 1 with UPS on returns 0x04.
     */
    private static int getCurrentState (int connecttype, boolean bUPSMode) {
        int state = MENU_AVAILABLE_DISCONNECTED;
        Log.d(TAG, "connecttype :: " + connecttype + "       bUPSMode :: " + bUPSMode);
        if (connecttype == 1 && !bUPSMode)
            state = MENU_AVAILABLE_BT;
        else if (connecttype == 1 && bUPSMode)
            state = MENU_AVAILABLE_UPS;
        else if (connecttype == 2)
            state = MENU_AVAILABLE_SCS;
        Log.d(TAG, "state :: " + state);
        return state;
    }

    /**
     * Runs on tab connection events. It ignores tabId and redraws the rows from the host manager's
     * connected flag for the device current at that moment.
     */
    private final ITabs.IConnectTabListener mConnectedTabListener = new ITabs.IConnectTabListener() {
        @Override
        public void action(int tabId) {
        boolean  isConnected = HostManagerInterface.getInstance().isConnected(HostManagerUtils.getCurrentDeviceID(getContext()));
            Log.d(TAG, "mConnectedTabListener :: action tabId [" + tabId + "]" + "isConnected: " + isConnected);
            if (isConnected) {
                showConnectedStatus();
            } else {
                showDisconnectedStatus();
            }
        }
    };

    public static HMSettingTab newInstance() {
        return new HMSettingTab();
    }

    /**
     * Registers the update, tips and tab listeners before inflating the layout, and onDestroy
     * removes each of them. Views are looked up in onViewCreated, after inflation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView starts");
        ApplicationUpdateSubscriber.getInstance().subscribe(this);
        TipsSetting.setUpdateCheckListener(listener);
        HMTabsSubscriber.getInstance().subscribe(mConnectedTabListener);
        HMTabsSubscriber.getInstance().subscribe(mSelectTabListener);
        Log.d(TAG, "onCreateView ends");
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onViewCreated starts");
        super.onViewCreated(view, savedInstanceState);
        // mDeviceId is assigned only here. The presenter, the capability checks, call forwarding
        // and eSIM all read it afterwards.
        mDeviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
        // The tab's presenter, over the watch's connection state (it sets itself on this view).
        new SettingPresenter(new ConnectionPresenter(mDeviceId), this, mDeviceId);
        // Device type used to build the analytics labels in the click handlers. A missing setting
        // gives an empty string, which logs the label without a prefix.
        device_type = Settings.System.getString(getContext(), "last_connnected_device_type", "");
        mDeviceName = HostManagerUtils.getBTName(mDeviceId);
        Log.d(TAG, "mDeviceName : " + mDeviceName);
        Log.d(TAG, "device_type : " + device_type);

        // Rows are looked up in this fragment's view. Dividers are later looked up through
        // getActivity, so those lookups depend on the activity's view hierarchy containing this
        // layout.
        mNotificationsMenu = (RelativeLayout) view.findViewById(R.id.menu_notifications);
        mMyAppsMenu = (RelativeLayout) view.findViewById(R.id.menu_myapps_layout);
        mWidgetsMenu = (RelativeLayout) view.findViewById(R.id.menu_widgets_layout);
        mSoundMenu = (RelativeLayout) view.findViewById(R.id.menu_sound);
        mDisplayMenu = (RelativeLayout) view.findViewById(R.id.menu_display);
        mAdvancedFeaturesMenu = (RelativeLayout) view.findViewById(R.id.menu_advanced_features);
        mMyAppsMenu = (RelativeLayout) view.findViewById(R.id.menu_myapps_layout);
        mSendMusicMenu = (RelativeLayout) view.findViewById(R.id.menu_sendfiles);
        mSafetyMenu = (RelativeLayout) view.findViewById(R.id.menu_safety);
        mFindMyGearMenu = (RelativeLayout) view.findViewById(R.id.menu_findmygear);
        mGearConnectionMenu = (RelativeLayout) view.findViewById(R.id.menu_gearconnection);
        mConnectionsMenu = (SettingDoubleTextItem) mGearConnectionMenu.findViewById(R.id.menu_gearconnection_name);

        mAutoLockMenu = (RelativeLayout) view.findViewById(R.id.menu_autolock);
        mAutoLayout = (SettingDoubleTextWithSwitchItem) mAutoLockMenu.findViewById(R.id.menu_autolock_name);
        mAutoLockSwitch = mAutoLayout.getSwitch();
        mESimMenu = (RelativeLayout) view.findViewById(R.id.menu_eSim);

        mMobileNetworks = (RelativeLayout) view.findViewById(R.id.menu_mobile_networks);
        mMultiSimMenu = (RelativeLayout) view.findViewById(R.id.menu_multi_sim);
        SettingSingleTextWithSwitchItem multiSimLayout = (SettingSingleTextWithSwitchItem) mMultiSimMenu.findViewById(R.id.menu_multi_sim_name);
        mMultiSimSwitch = multiSimLayout.getSwitch();
        // The listener is removed so that setChecked calls made during setup have no side effect.
        // Clicks on the multi-SIM row drive the switch instead.
        mMultiSimSwitch.setOnCheckedChangeListener(null);
        mCallforwardingMenu = (RelativeLayout) view.findViewById(R.id.menu_call_forwarding);
        mAutoCallforwardingMenu = (RelativeLayout) view.findViewById(R.id.menu_auto_call_forwarding);

        mEmailMenu = (RelativeLayout) view.findViewById(R.id.menu_email);
        mSocialNetworkMenu = (RelativeLayout) view.findViewById(R.id.menu_socialnetwork);
        mSHealthMenu = (RelativeLayout) view.findViewById(R.id.menu_shealth);
        mSmartThingsMenu = (RelativeLayout) view.findViewById(R.id.menu_smartthings);
        mSamsungPayMenu = (RelativeLayout) view.findViewById(R.id.menu_samsungpay);
        mSamsungGalaxyAppsMenu = (RelativeLayout) view.findViewById(R.id.galaxy_apps_inner_layout);
        mSamsungGalaxyAppsMenuClick = (RelativeLayout) view.findViewById(R.id.menu_samsungapps);
        mSamsungGalaxyAppsMenu_Badge = (RelativeLayout) view.findViewById(R.id.Update_Badge_Count_Rel_fragment);
        mSamsungGalaxyAppsMenu_Badge_Text = (TextView) view.findViewById(R.id.Update_Badge_Count_fragment);
        mAboutGearMenu = (RelativeLayout) view.findViewById(R.id.menu_aboutgear);
        mAboutGearBadge = (SettingDoubleTextWithBadgeItem) view.findViewById(R.id.menu_aboutgear_badge) ;
        mAboutSamsungGearAppMenu = (RelativeLayout) view.findViewById(R.id.menu_aboutsamsunggearapp);
        mVersionMenu = (TextView) mAboutSamsungGearAppMenu.findViewById(R.id.menu_aboutsamsunggearapp_name);

        // Cached host-manager interface. Several methods fetch it again when it is null, because
        // the singleton may not exist yet during setup.
        mHostManagerInterface = HostManagerInterface.getInstance();

        Log.d(TAG, "getContext(): "+ getContext() +"  getActivity():  "+ getActivity());

        boolean isSortBySupported = Utilities.isSupportFeatureWearable(mDeviceId, "support.sortbyrecents");
        Log.d(TAG, "isSortBySupported: " + isSortBySupported);

        // Listener setup runs now and again 200 ms later through mOnClickListnerHandler. Since
        // setOnClickListener replaces the earlier listener, each row ends up with one listener,
        // and the second run also reapplies sub-texts, visibility and the capability check.
        seOnClickListenersForViews(device_type);

        // Applies the stored widgets capability to the widgets row before any connect callback
        // arrives.
        hideWidgetsLayout();

        mOnClickListnerHandler = new Handler();
        mOnClickListnerHandler.postDelayed(new Runnable() {
            public void run() {
                seOnClickListenersForViews(device_type);
            }
        }, 200);

        // Queued to run once the host manager connects. It repeats the capability check so rows
        // hidden during an offline setup can appear, then refreshes the about badge.
        HostManagerInterface.getInstance().addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {
            @Override
            public void onConnected() {
                Log.d(TAG, "onConnected()");
                if (HostManagerInterface.getInstance() != null) {
                    SupportCapabilityCheck();
                    // 2 is the value of MENU_AVAILABLE_BT, so the firmware badge is updated only
                    // when the presenter reports a plain BT connection.
                    if(getCurrentConnectionStatus() ==2){
                        mAboutGearBadge.showbadge(HostManagerUtils.isAvailableFOTA(getActivity()));
                    }
                } else {
                    Log.d(TAG, "connecCallbackSettingTab HostManagerInterface getInstance is null!!");
                }
            }
        }, 240);
        Log.d(TAG, "onViewCreated ends");
    }

    /**
     * Wires every menu row and applies its sub-text and visibility for this device. onViewCreated
     * calls it twice, so every step here must be safe to repeat: listeners are replaced, fields
     * are looked up again and the capability check runs again.
     */
    private void seOnClickListenersForViews(final String device_type) {
        Log.d(TAG,"inside seOnClickListenersForViews");

        mNotificationsMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Settings Tab Menu :: onClick");
                // Each row logs an analytics event with screen id 201 and its own event number
                // before it acts.
                SALogUtil.insertSALog("201", 2002L, "SET_Notifications");
                Context context = HostManagerApplication.getAppContext();
                // The two device types checked first share one prefixed label, the third type has
                // its own prefix, and any other value, including an empty one, logs the bare
                // label. Most row handlers below repeat this pattern.
                if("Gear C".equals(device_type) ||
                        "Gear S3".equals(device_type))
                    new LoggerUtil.Builder(context, "G303").setExtra("S3/Notifications").buildAndSend();
                else
                if ("Gear S2".equals(device_type)) {
                    new LoggerUtil.Builder(context, "G303").setExtra("S2/Notifications").buildAndSend();
                }
                else
                    new LoggerUtil.Builder(context, "G303").setExtra("Notifications").buildAndSend();
                // Second-level screens open by class through Navigator, using the fragment's
                // context.
                Navigator.startSecondLvlFragment(getContext(), NotificationMainFragment.class);
            }
        });

        mWidgetsMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Settings Tab Widget Menu :: onClick");
                // The flags are set before the readiness checks, so that if a waiting dialog
                // opens, closeWaitingProgress knows to open the widgets screen later.
                isWidgetmenuClicked =true;
                isAppsmenuClicked = false;
                // Widgets need both the icon status and the widget list. The icon check runs first
                // and may open the waiting dialog itself, in which case the list is not checked.
                if(isAppsIconResSaveCompleted()){
                    isWidgetmenuClicked = true;
                    if (isWidgetsDataAvailable()) {
                        launchWidgetsMenu(device_type);
                    }
                }
            }
        });

        mSoundMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Settings Tab Sound & Vibration Menu :: onClick");
                SALogUtil.insertSALog("201", 2026L, "SET_Sound_Vibration");
                // Sound, display and advanced features go through the presenter. That call has no
                // null check, so the presenter must already be set when these rows are tapped.
                mPresenter.openSoundSetting();
            }
        });

        mDisplayMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Settings Tab Display Menu :: onClick");
                SALogUtil.insertSALog("201", 2027L, "SET_Display");
                mPresenter.openDisplaySetting();
            }
        });

        mAdvancedFeaturesMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Settings Tab Advanced Features Menu :: onClick");
                SALogUtil.insertSALog("201", 2028L, "SET_Advanced features");
                mPresenter.openAdvancedFeatures();

            }
        });

        mMyAppsMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Settings Tab Apps Menu :: onClick");
                // Only the icon status gates the apps screen. isAppsmenuClicked is checked first
                // in closeWaitingProgress, so it wins over a widgets flag left over from an
                // earlier tap.
                isAppsmenuClicked = true;
                if (isAppsIconResSaveCompleted()) {
                    launchMyAppsMenu(device_type);
                }
            }
        });

        // On models that pass this check, the send-content row shows a different sub-text. The
        // string is read only while an activity is attached; otherwise an empty sub-text is set.
        if(HostManagerUtils.isATTModel(getContext())) {
            String subText = "";
            Activity activity = getActivity();
            if (activity != null) {
                subText = activity.getResources().getString(R.string.menu_sendfiles_att);
            }

            ((SettingDoubleTextItem)mSendMusicMenu.findViewById(R.id.menu_sendfiles_name)).setSubText(subText);
        }
        mSendMusicMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Settings Tab Menu :: onClick");
                SALogUtil.insertSALog("201", 2004L, "SET_Transfer content to Watch");
                Context context = HostManagerApplication.getAppContext();
                if("Gear C".equals(device_type) ||
                        "Gear S3".equals(device_type))
                    new LoggerUtil.Builder(context, "G303").setExtra("S3/Send content to Gear").buildAndSend();
                else
                if ("Gear S2".equals(device_type))
                    new LoggerUtil.Builder(context, "G303").setExtra("S2/Send content to Gear").buildAndSend();
                else
                    new LoggerUtil.Builder(context, "G303").setExtra("Send content to Gear").buildAndSend();

                // The transfer screen is opened by action string, not by component.
                Intent intent = new Intent("com.samsung.accessory.goproviders.samusictransfer.SATransferActivity");
                startActivity(intent);
            }
        });
        // When the watch lacks the support.hfp feature, the safety row's sub-text is replaced;
        // otherwise the layout's default text stays.
        boolean isGearHFPSupported = Utilities.isSupportFeatureWearable(HostManagerUtils.getCurrentDeviceID(getContext()), "support.hfp");
        if(isGearHFPSupported == false) {
            ((SettingDoubleTextItem) mSafetyMenu.findViewById(R.id.menu_safety_name)).setSubText(getActivity().getResources().getString(R.string.menu_safety_sub));
        }

        mSafetyMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Settings Tab Menu :: onClick");
                Context context = HostManagerApplication.getAppContext();
                SALogUtil.insertSALog("201", 2005L, "SET_Send SOS request");
                if ("Gear C".equals(device_type) ||
                        "Gear S3".equals(device_type))
                    new LoggerUtil.Builder(context, "G303").setExtra("S3/Send SOS request").buildAndSend();
                else if ("Gear S2".equals(device_type)) {
                    new LoggerUtil.Builder(context, "G303").setExtra("S2/Send SOS request").buildAndSend();
                } else
                    new LoggerUtil.Builder(context, "G303").setExtra("Send SOS request").buildAndSend();

                // If the contacts-write permission is already granted, this goes straight to the
                // SOS screen. Otherwise it shows a rationale dialog or asks for the permission
                // with request code 127.
                checkForWriteContactsPermission();
            }
        });

        mFindMyGearMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Settings Tab Menu :: onClick");
                SALogUtil.insertSALog("201", 2006L, "SET_Find my Watch");
                Context context = HostManagerApplication.getAppContext();
                if ("Gear C".equals(device_type) ||
                        "Gear S3".equals(device_type))
                    new LoggerUtil.Builder(context, "G303").setExtra("S3/Find my Gear").buildAndSend();
                else if ("Gear S2".equals(device_type))
                    new LoggerUtil.Builder(context, "G303").setExtra("S2/Find my Gear").buildAndSend();
                else
                    new LoggerUtil.Builder(context, "G303").setExtra("Find my Gear").buildAndSend();

                // bring find my wearable activity after having the status of FMD&FMG from HM
                if (mHostManagerInterface == null) {
                    // Fetched again here because this handler runs long after setup, when the
                    // cached field may still be null.
                    mHostManagerInterface = HostManagerInterface.getInstance();
                }
                String mBTAddress = HostManagerUtils.getCurrentDeviceID(getContext());
                // The agreement is stored per device under the "FMD&FMG" key.
                String isFmgAgreementAccepted = mHostManagerInterface.getPreference(mBTAddress, "FMD&FMG");
                Log.d(TAG,"isFmgAgreementAccepted = "+isFmgAgreementAccepted);

                // A missing preference counts as agreement. Example: null or "true" opens the
                // screen at once, while a stored "false" shows the legal notice first.
                if (isFmgAgreementAccepted == null || "true".equals(isFmgAgreementAccepted)) {
                    Navigator.startSecondLvlFragment(getContext(), HMFindMyWearableActivity.class);
                } else {
                    showFMGLegalDialog(false, getContext());
                }
            }
        });

        mGearConnectionMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Settings Tab Menu :: onClick");
                Context context = HostManagerApplication.getAppContext();
                SALogUtil.insertSALog("201", 2007L, "SET_Gear connect");
                if ("Gear C".equals(device_type) ||
                        "Gear S3".equals(device_type))
                    new LoggerUtil.Builder(context, "G303").setExtra("S3/Gear connection").buildAndSend();
                else if ("Gear S2".equals(device_type))
                    new LoggerUtil.Builder(context, "G303").setExtra("S2/Gear connection").buildAndSend();
                else
                    new LoggerUtil.Builder(context, "G303").setExtra("Gear connection").buildAndSend();
                // Connection settings open as a second-level screen. The row's sub-text is kept
                // current by setConnectionsGroupLayoutSubText.
                Navigator.startSecondLvlFragment(getContext(), ConnectionsGroupActivity.class);
            }
        });
        mConnectionsMenu = (SettingDoubleTextItem) mGearConnectionMenu.findViewById(R.id.menu_gearconnection_name);

        mAutoLockMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Settings Tab Menu :: onClick");
                Context context = HostManagerApplication.getAppContext();
                if ("Gear C".equals(device_type) ||
                        "Gear S3".equals(device_type))
                    new LoggerUtil.Builder(context, "G303").setExtra("S3/Auto lock").buildAndSend();
                else if ("Gear S2".equals(device_type))
                    new LoggerUtil.Builder(context, "G303").setExtra("S2/Auto lock").buildAndSend();
                else
                    new LoggerUtil.Builder(context, "G303").setExtra("Auto lock").buildAndSend();
                // Tapping the row flips the switch. The change listener that onResume attaches
                // then calls onChangeAutolockSwitch, which opens the system lock settings. The log
                // value is "0" after turning off and "1000" after turning on.
                if (mAutoLockSwitch.isChecked()) {
                    mAutoLockSwitch.setChecked(false);
                    LoggerUtil.insertLog(getContext(), "G010", null, "0");
                    SALogUtil.insertSALog("201", 2023L, "SET_Autolock_Status");
                } else {
                    mAutoLockSwitch.setChecked(true);
                    LoggerUtil.insertLog(getContext(), "G010", null, "1000");
                    SALogUtil.insertSALog("201", 2015L, "SET_Autolock");

                }
            }
        });

        mAutoLayout = (SettingDoubleTextWithSwitchItem) mAutoLockMenu.findViewById(R.id.menu_autolock_name);
        mAutoLockSwitch = mAutoLayout.getSwitch();

        mESimMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Settings Tab Menu :: onClick");
                SALogUtil.insertSALog("201", 2016L, "SET_RegistereSIMprofile");
                Context context = HostManagerApplication.getAppContext();
                if ("Gear C".equals(device_type) ||
                        "Gear S3".equals(device_type))
                    new LoggerUtil.Builder(context, "G303").setExtra("S3/eSim").buildAndSend();
                else if ("Gear S2".equals(device_type))
                    new LoggerUtil.Builder(context, "G303").setExtra("S2/eSim").buildAndSend();
                else
                    new LoggerUtil.Builder(context, "G303").setExtra("eSim").buildAndSend();

                // With no profiles the first-run flow opens. With profiles, the first activation
                // kind shows an already-installed notice and the second kind opens the flow again;
                // if neither kind is supported, the tap does nothing.
                if (eSIMUtil.getESIMProfileCount(mDeviceId) == 0) {
                    ActivityLauncher.launchESIMFirstActivity(getContext(), mDeviceId, "setting");
                } else {
                    if (eSIMUtil.isSupportESIMActivation(mDeviceId)) {
                        final CommonDialog commonDialog = new CommonDialog(getContext(), 1, 0, 1);
                        commonDialog.createDialog();
                        commonDialog.setCancelable(false);
                        commonDialog.setTitle(getContext().getResources().getString(R.string.esim_setting_already_sim_installed_title));
                        commonDialog.setMessage(getContext().getResources().getString(R.string.esim_setting_already_sim_installed_subtext));
                        commonDialog.setOkBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(android.view.View view) {
                                commonDialog.dismiss();
                            }
                        });
                    } else if (eSIMUtil.isSupportESIM2Activation(mDeviceId)) {
                        // The second activation kind opens the same first-run flow even when
                        // profiles exist.
                        ActivityLauncher.launchESIMFirstActivity(getContext(), mDeviceId, "setting");
                    }
                }
            }
        });
        mMobileNetworks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Settings Tab Menu :: onClick");
                SALogUtil.insertSALog("201", 2030L, "Settings_Mobile_networks");
                // When the mobile-networks screen cannot be opened directly, operator info is
                // requested from the watch. The handler is attached and the waiting dialog built
                // before the request, so that the 7797 or 7798 reply is handled in
                // mSettingsHandler.
                boolean result = ActivityLauncher.checkLaunchMobileNetworkActivity(getContext(), mDeviceId, CallforwardingUtil.hasPhoneSIM(mDeviceId));
                if (result == false) {
                    HostManagerInterface.getInstance().setWaitForOperatorInfoHandler(mSettingsHandler);
                    showWaitingDialogForOperatorInfoRespose(getContext());
                    ICHostManager.getInstance().requestOperatorInfo(mDeviceId);
                }
            }
        });
        mMultiSimMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Settings Tab Menu :: onClick");
                Context context = HostManagerApplication.getAppContext();
                if ("Gear C".equals(device_type) ||
                        "Gear S3".equals(device_type))
                    new LoggerUtil.Builder(context, "G303").setExtra("S3/Multi SIM").buildAndSend();
                else if ("Gear S2".equals(device_type))
                    new LoggerUtil.Builder(context, "G303").setExtra("S2/Multi SIM").buildAndSend();
                else
                    new LoggerUtil.Builder(context, "G303").setExtra("Multi SIM").buildAndSend();
                // Same pattern as auto lock: the row flips the switch first, and onClickMultiSim
                // then reads the new state and may revert it.
                if (mMultiSimSwitch.isChecked()) {
                    mMultiSimSwitch.setChecked(false);
                    SALogUtil.insertSALog("201", 2024L, "SET_MultiSIM_Status");
                } else {
                    mMultiSimSwitch.setChecked(true);
                    SALogUtil.insertSALog("201", 2017L, "SET_MultiSIM");
                }
                // onClickMultiSim acts on the switch value just set, not on the value from before
                // the tap.
                onClickMultiSim();
            }
        });
        // Looked up again on every setup run, with the listener cleared again. In this class the
        // multi-SIM switch is only ever given a null listener, so only code paths change it.
        SettingSingleTextWithSwitchItem multiSimLayout = (SettingSingleTextWithSwitchItem) mMultiSimMenu.findViewById(R.id.menu_multi_sim_name);
        mMultiSimSwitch = multiSimLayout.getSwitch();
        mMultiSimSwitch.setOnCheckedChangeListener(null);
        // The email row is made visible only on models that pass both checks; otherwise it keeps
        // its layout visibility.
        if(HostManagerUtils.isATTModel(getContext()) && HostManagerUtils.isSamsungDevice())
            enableEmail();
        mEmailMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Settings Tab Menu :: onClick");
                SALogUtil.insertSALog("201", 2021L, "SET_Email");
                Context context = HostManagerApplication.getAppContext();
                if ("Gear C".equals(device_type) ||
                        "Gear S3".equals(device_type))
                    new LoggerUtil.Builder(context, "G303").setExtra("S3/Email").buildAndSend();
                else if ("Gear S2".equals(device_type))
                    new LoggerUtil.Builder(context, "G303").setExtra("S2/Email").buildAndSend();
                else
                    new LoggerUtil.Builder(context, "G303").setExtra("Email").buildAndSend();

                // Counts the visit for app rating with argument 2, as social sharing does; health
                // and payment pass 1.
                AppRatingSettings.addCount(getActivity(), 2, false);

                Intent intent = new Intent("com.samsung.accessory.saproviders.saemail.saemailsettings");
                startActivity(intent);
            }
        });

        String mSocialShareSubDesc = String.format(getResources().getString(R.string.tt_sub_social_share), "Facebook");
        ((SettingDoubleTextItem)mSocialNetworkMenu.findViewById(R.id.menu_socialnetwork_name)).setSubText(mSocialShareSubDesc);
        mSocialNetworkMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Settings Tab Menu :: onClick");
                SALogUtil.insertSALog("201", 2022L, "SET_Socialnetwork sharing");
                Context context = HostManagerApplication.getAppContext();
                if ("Gear C".equals(device_type) ||
                        "Gear S3".equals(device_type))
                    new LoggerUtil.Builder(context, "G303").setExtra("S3/Social network").buildAndSend();
                else if ("Gear S2".equals(device_type))
                    new LoggerUtil.Builder(context, "G303").setExtra("S2/Social network").buildAndSend();
                else
                    new LoggerUtil.Builder(context, "G303").setExtra("Social network").buildAndSend();
                AppRatingSettings.addCount(getActivity(), 2, false);

                // Social sharing is handed off by broadcast, so this tab does not find out whether
                // anything handled the intent.
                Intent intentDirectShare = new Intent("com.samsung.android.gearoplugin.launchhealthdirectshare");
                BroadcastHelper.sendBroadcast(getContext(), intentDirectShare);
            }
        });

        // An uninstalled health app hides the row and its divider. An installed app, or any other
        // status, leaves the row as laid out.
        FunctionUtil.ShealthPackageStatus shealthPackageStatus = FunctionUtil.getShealthPackageStatus(getContext());

        if (shealthPackageStatus == FunctionUtil.ShealthPackageStatus.INSTALLED) {

        } else if (shealthPackageStatus == FunctionUtil.ShealthPackageStatus.UNINSTALLED) {
            mSHealthMenu.setVisibility(View.GONE);
            getActivity().findViewById(R.id.shealthDivider).setVisibility(View.GONE);
        }

        mSHealthMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Settings Tab Menu :: onClick");
                SALogUtil.insertSALog("201", 2011L, "SET_Health");
                Context context = HostManagerApplication.getAppContext();
                new LoggerUtil.Builder(context, "G303").setExtra("Samsung Health").buildAndSend();
                if ("Gear C".equals(device_type) ||
                        "Gear S3".equals(device_type))
                    new LoggerUtil.Builder(context, "G303").setExtra("S3/Samsung Health").buildAndSend();
                else if ("Gear S2".equals(device_type))
                    new LoggerUtil.Builder(context, "G303").setExtra("S2/Samsung Health").buildAndSend();
                else
                    new LoggerUtil.Builder(context, "G303").setExtra("Samsung Health").buildAndSend();
                new LoggerUtil.Builder(context, "G303").setExtra("Samsung Health").buildAndSend();

                AppRatingSettings.addCount(getActivity(), 1, false);
                // Launch parameters that name this tab as the caller and ask for the dashboard
                // view of the current device. If the launch throws, the exception is caught and
                // printed and the tap has no further effect.
                String packageName = getContext().getPackageName();
                String componentName = HMSettingTab.class.getSimpleName();
                String serviceControllerId = "app.main";
                String deviceId = HostManagerUtils.getCurrentDeviceID(getContext());
                String action = "view";
                String destinationMenu = "dashboard";

                Log.d(TAG, "packageName: " + packageName + " componentName: " + componentName + " deviceId: " + deviceId);

                try {
                    FunctionUtil.launchShealth(getContext(), packageName, componentName, serviceControllerId, deviceId, action, destinationMenu);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Draws the payment row once from the shared preferences before its click listener is set.
        UpdateSamsungPay();

        mSamsungPayMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Settings Tab Menu :: onClick");
                Context context = HostManagerApplication.getAppContext();
                new LoggerUtil.Builder(context, "G303").setExtra("Samsung Pay").buildAndSend();
                SALogUtil.insertSALog("201", 2012L, "SET_Pay");
                if ("Gear C".equals(device_type) ||
                        "Gear S3".equals(device_type))
                    new LoggerUtil.Builder(context, "G303").setExtra("S3/Samsung Pay").buildAndSend();
                else if ("Gear S2".equals(device_type))
                    new LoggerUtil.Builder(context, "G303").setExtra("S2/Samsung Pay").buildAndSend();
                else
                    new LoggerUtil.Builder(context, "G303").setExtra("Samsung Pay").buildAndSend();
                new LoggerUtil.Builder(context, "G303").setExtra("Samsung Pay").buildAndSend();
                AppRatingSettings.addCount(getActivity(), 1, false);

                // The companion app opens directly only when its version string is non-empty, it
                // is not blocked by a wrong version, no server version check is needed and the
                // start succeeds. Every other case, including a failed start, falls through to the
                // broadcast below.
                String pkgVersionName = Utilities.getpackageVersionCode(context, "com.samsung.android.samsungpay.gear");
                if (!"".equals(pkgVersionName) && !GearPayPluginService.blockedByWrongVersion &&
                        !GearPayPluginService.needServerVersionCheck(context,pkgVersionName)) {
                    if (ApkUtils.startSamsungPay(context)) {
                        Log.d(TAG, "Open Companion App!");
                        return;
                    }
                }
                // The plugin's launch broadcast covers every case that the direct start above did
                // not.
                Intent SamsungpayIntent = new Intent(GearPayPluginReceiver.ACTION_LAUNCHGEARPAY);
                BroadcastHelper.sendBroadcast(getContext(), SamsungpayIntent);
            }
        });

        // Uses the installed app's own label as the row text. If the package is missing, the
        // layout's text stays and the exception is printed.
        Context context = getActivity();
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai;
            String aid = "com.samsung.android.oneconnect";
            try {
                ai = pm.getApplicationInfo( aid, PackageManager.GET_META_DATA);
                String name = ai.loadLabel(pm).toString();
                ((SettingSingleTextItem)mSmartThingsMenu.findViewById(R.id.menu_smartthings_name)).setText(name);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        mSmartThingsMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Settings Tab SmartThings Menu :: onClick");
                SALogUtil.insertSALog("201", 2029L, "SET_SmartThings");
                Intent intent = new Intent();
                // Started by explicit component in a new task. If the component cannot be started,
                // the exception is caught and printed, so the tap does nothing.
                intent.setComponent(new ComponentName("com.samsung.android.oneconnect", "com.samsung.android.oneconnect.ui.SCMainActivity"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intent);
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        mSamsungGalaxyAppsMenuClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Settings Tab Menu :: onClick");
                SALogUtil.insertSALog("201", 2009L, "SET_GalaxyApps");
                Context context = HostManagerApplication.getAppContext();
                if ("Gear C".equals(device_type) ||
                        "Gear S3".equals(device_type))
                    new LoggerUtil.Builder(context, "G303").setExtra("S3/Samsung Galaxy Apps").buildAndSend();
                else if ("Gear S2".equals(device_type))
                    new LoggerUtil.Builder(context, "G303").setExtra("S2/Samsung Galaxy Apps").buildAndSend();
                else
                    new LoggerUtil.Builder(context, "G303").setExtra("Samsung Galaxy Apps").buildAndSend();
                // Checked for null because the presenter is set from another class and may not
                // exist yet.
                if (mPresenter != null) {
                    mPresenter.openSamsungApp();
                }
            }
        });

        mAboutGearBadge.setBackground(null);
        mAboutGearMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Settings Tab Menu :: onClick");
                SALogUtil.insertSALog("201", 2013L, "SET_AboutWatch");
                Context context = HostManagerApplication.getAppContext();
                if ("Gear C".equals(device_type) ||
                        "Gear S3".equals(device_type))
                    new LoggerUtil.Builder(context, "G303").setExtra("S3/About Gear").buildAndSend();
                else if ("Gear S2".equals(device_type))
                    new LoggerUtil.Builder(context, "G303").setExtra("S2/About Gear").buildAndSend();
                else
                    new LoggerUtil.Builder(context, "G303").setExtra("About Gear").buildAndSend();
                Navigator.startSecondLvlFragment(getContext(), HMAboutDeviceActivity.class);
            }
        });

        mAboutSamsungGearAppMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Settings Tab Menu :: onClick");
                SALogUtil.insertSALog("201", 2014L, "SET_About Galaxy Wear app.");
                Context context = HostManagerApplication.getAppContext();
                if ("Gear C".equals(device_type) ||
                        "Gear S3".equals(device_type))
                    new LoggerUtil.Builder(context, "G303").setExtra("S3/About Samsung Gear app").buildAndSend();
                else if ("Gear S2".equals(device_type))
                    new LoggerUtil.Builder(context, "G303").setExtra("S2/About Samsung Gear app").buildAndSend();
                else
                    new LoggerUtil.Builder(context, "G303").setExtra("About Samsung Gear app").buildAndSend();
                Navigator.startSecondLvlFragment(getContext(), HMAboutSamsungGear.class);
            }
        });

        // The capability check runs here only once a host status exists. Otherwise the connect
        // callback queued in onViewCreated, or the next onResume, runs it.
        mHostManagerInterface = HostManagerInterface.getInstance();
        if (mHostManagerInterface.getHostStatus() != null) {
            SupportCapabilityCheck();
        } else {
            Log.d(TAG, "mHostManagerInterface is null");
        }

        ((SettingDoubleTextItem)mNotificationsMenu.findViewById(R.id.menu_notifications_name)).setFocusable(false);
        ((SettingDoubleTextItem)mMyAppsMenu.findViewById(R.id.menu_myapps_layout_name)).setFocusable(false);
        ((SettingDoubleTextItem)mWidgetsMenu.findViewById(R.id.menu_widgets_layout_name)).setFocusable(false);
        ((SettingDoubleTextItem)mSoundMenu.findViewById(R.id.menu_sound_name)).setFocusable(false);
        ((SettingDoubleTextItem)mDisplayMenu.findViewById(R.id.menu_display_name)).setFocusable(false);
        ((SettingDoubleTextItem)mAdvancedFeaturesMenu.findViewById(R.id.menu_advanced_features_name)).setFocusable(false);
        ((SettingDoubleTextItem)mSendMusicMenu.findViewById(R.id.menu_sendfiles_name)).setFocusable(false);
        ((SettingDoubleTextItem)mSafetyMenu.findViewById(R.id.menu_safety_name)).setFocusable(false);
        ((SettingDoubleTextItem)mFindMyGearMenu.findViewById(R.id.menu_findmygear_name)).setFocusable(false);
        ((SettingDoubleTextItem)mGearConnectionMenu.findViewById(R.id.menu_gearconnection_name)).setFocusable(false);
        ((SettingDoubleTextItem)mSocialNetworkMenu.findViewById(R.id.menu_socialnetwork_name)).setFocusable(false);
        ((SettingDoubleTextItem)mMobileNetworks.findViewById(R.id.menu_mobile_networks_name)).setFocusable(false);

        ((SettingSingleTextItem)mESimMenu.findViewById(R.id.menu_eSim_name)).setFocusable(false);
        ((SettingSingleTextItem)mCallforwardingMenu.findViewById(R.id.menu_call_forwarding_name)).setFocusable(false);
        ((SettingSingleTextItem)mAutoCallforwardingMenu.findViewById(R.id.menu_auto_call_forwarding_name)).setFocusable(false);
        ((SettingSingleTextItem)mSHealthMenu.findViewById(R.id.menu_shealth_name)).setFocusable(false);
        ((SettingSingleTextItem)mSamsungPayMenu.findViewById(R.id.menu_samsungpay_name)).setFocusable(false);
        ((SettingSingleTextItem)mSmartThingsMenu.findViewById(R.id.menu_smartthings_name)).setFocusable(false);
        ((SettingSingleTextItem)mSamsungGalaxyAppsMenu.findViewById(R.id.menu_samsungapps_name)).setFocusable(false);
        // Like the item views above, the badge item is made non-focusable, so focus stays on the
        // row layouts that hold the click listeners.
        mAboutGearBadge.setFocusable(false);
        ((SettingSingleTextItem)mAboutSamsungGearAppMenu.findViewById(R.id.menu_aboutsamsunggearapp_name)).setFocusable(false);
    }

    /**
     * Returns true when the widget list is ready to show. An empty current device id counts as
     * ready because no preference can be read. A null or empty list, or one whose first entry has
     * no app name, opens the waiting dialog and asks the host manager to sync app info; the
     * widgets screen then opens from closeWaitingProgress.
     */
    private boolean isWidgetsDataAvailable() {
        String mBTAddress = HostManagerUtils.getCurrentDeviceID(getActivity());
        boolean isWidgetsDataAvailable = false;
        if (TextUtils.isEmpty(mBTAddress)) {
            mHostManagerInterface.logging(TAG, "isAppsIconResSaveCompleted() deviceId is empty, can't receive the preference from HM");
            isWidgetsDataAvailable = true;
        } else {
            ArrayList<MyWidgetsSetup> widgetsSetupList = mHostManagerInterface.getMyWidgetsSetup(mDeviceId);
            Log.d(TAG, "isWidgetsDataAvailable widgetsSetupList: " + widgetsSetupList);
            // Readiness is judged by the first entry alone; later entries are not checked.
            if (widgetsSetupList == null || widgetsSetupList.size() <= 0 || TextUtils.isEmpty(widgetsSetupList.get(0).getmAppName())) {
                startWaitingProgress();
                HostManagerInterface.getInstance().syncAppsInfoFromPlugin(mBTAddress, 3);
            } else {
                isWidgetsDataAvailable = true;
            }
        }
        return isWidgetsDataAvailable;
    }

    /**
     * Builds the operator-info waiting dialog in the static field that mSettingsHandler checks.
     * Dismissing it by any path removes the operator-info handler, so replies that arrive
     * afterwards are not delivered here.
     */
    private void showWaitingDialogForOperatorInfoRespose(Context context) {
        EsimLog.d(TAG, "showWaitingDialogForOperatorInfoRespose()");
        commonDialogWaiting = new CommonDialog(context, 0, 4, 0);
        commonDialogWaiting.createDialog();
        commonDialogWaiting.setMessage(getContext().getResources().getString(R.string.mobile_networks_search_info));
        commonDialogWaiting.setCanceledOnTouchOutside(false);
        commonDialogWaiting.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                HostManagerInterface.getInstance().setWaitForOperatorInfoHandler(null);
            }
        });
    }

    /**
     * Logs the widgets event and opens the widgets screen. It is called from the row click when
     * data is ready and from closeWaitingProgress after a wait.
     */
    private void launchWidgetsMenu(String device_type) {
        SALogUtil.insertSALog("201", 2025L, "SET_Widgets");
        Context context = HostManagerApplication.getAppContext();
        if ("Gear C".equals(device_type) || "Gear S3".equals(device_type)) {
            new LoggerUtil.Builder(context, "G303").setExtra("S3/Applications").buildAndSend();
        } else if ("Gear S2".equals(device_type)) {
            new LoggerUtil.Builder(context, "G303").setExtra("S2Applications/").buildAndSend();
        } else {
            new LoggerUtil.Builder(context, "G303").setExtra("Applications").buildAndSend();
        }
        Navigator.startSecondLvlFragment(getContext(), HMWidgetsLayout.class);
    }

    /**
     * Logs the apps event and opens the apps screen. It is reached straight from the row, or from
     * closeWaitingProgress once the icons are saved.
     */
    private void launchMyAppsMenu(String device_type) {
        Context context = HostManagerApplication.getAppContext();
        SALogUtil.insertSALog("201", 2003L, "SET_Apps");
        if ("Gear C".equals(device_type) ||
                "Gear S3".equals(device_type))
            new LoggerUtil.Builder(context, "G303").setExtra("S3/Applications").buildAndSend();
        else if ("Gear S2".equals(device_type)) {
            new LoggerUtil.Builder(context, "G303").setExtra("S2Applications/").buildAndSend();
        } else
            new LoggerUtil.Builder(context, "G303").setExtra("Applications").buildAndSend();
        Navigator.startSecondLvlFragment(getContext(), HMWatchApps.class);
    }

    /**
     * Reads the per-device icon status from the host manager's "pref_app_icon_msg" file, under the
     * device id followed by "_status". "done" in any letter case returns true. Any other non-null
     * value opens the waiting dialog, and "none" also requests the icons. A null value returns
     * false with no dialog, and an empty device id returns true.
     */
    private boolean isAppsIconResSaveCompleted() {
        String mBTAddress = HostManagerUtils.getCurrentDeviceID(getActivity());
        boolean isAppsIconSaved = false;

        if (TextUtils.isEmpty(mBTAddress)) {
            mHostManagerInterface.logging(TAG, "isAppsIconResSaveCompleted() deviceId is empty, can't receive the preference from HM");
            isAppsIconSaved = true;
        } else {
            String iconResSaved = mHostManagerInterface.getPreferenceWithFilename(mBTAddress, "pref_app_icon_msg", mBTAddress + "_status");
            Log.d(TAG, "isAppsIconSaved = " + iconResSaved);
            if (iconResSaved != null) {
                if (!iconResSaved.equalsIgnoreCase("done")) {
                    startWaitingProgress();
                    // Only "none" triggers a new icon request. Any other value that is not "done"
                    // waits without sending one.
                    if (iconResSaved.equalsIgnoreCase("none")) {
                        mHostManagerInterface.requestAppsIcon(mBTAddress);
                    }
                }
                isAppsIconSaved = iconResSaved.equalsIgnoreCase("done");
            }
        }
        return isAppsIconSaved;
    }

    /**
     * Handles the return from the system location screen. Location still off shows the location
     * dialog again. Location on without high accuracy shows the accuracy dialog. High accuracy
     * opens find-my-watch. Other request codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult::" + "requestCode = " + requestCode + ", resultCode = " + resultCode);
        if (requestCode == LOCATION_SETTINGS_REQUEST_CODE) {
            int locationSettings = getPhoneLocSetting();
            if (locationSettings == 0) {
                showCancelSettingDialog();
            } else {
                if (!isHighAccuracyLocationModeOn()) {
                    showHighLocationAccuracyCustomDialog();
                } else {
                    Navigator.startSecondLvlFragment(getContext(), HMFindMyWearableActivity.class);
                }
            }
        }
    }


    /**
     * Builds the find-my-watch legal notice unless one is already showing. Accepting stores
     * "true", sends it to the watch and then checks location before the screen opens. Cancel or
     * back dismisses the notice, and when isFinishRequired is true it also calls
     * ActivityStackManager's finishAllActivity.
     */
    @Override
    public void showFMGLegalDialog(final boolean isFinishRequired, final Context context) {
        if (mFMGLegalNoticeDialog == null || !mFMGLegalNoticeDialog.isShowing()) {
            final boolean isSupportGDPR = HostManagerUtils.isSupportGDPR(context);
            Log.d(TAG, "showFMGLegalDialog context  ::::: " + context + "  :::   getContext() ::::"+getContext());
            mFMGLegalNoticeDialog = new CommonDialog (context, 1, 0, 3);
            mFMGLegalNoticeDialog.createDialog();
            mFMGLegalNoticeDialog.setTitle(context.getResources().getString(R.string.title_eula));
            String fmgnfmd=context.getResources().getString(R.string.sa_FMG_and_FMP);
            // The GDPR variant has a clickable privacy-policy link and a continue button. The
            // other variant is plain text with an agree button, and both use the same OK listener.
            if (isSupportGDPR) {
                String fmdfmgLinkPp = context.getResources().getString(R.string.fmdfmg_privacy_policy);
                // The GDPR text takes the feature name twice and then the link text. Doubled low-9
                // and left double quotation marks are then collapsed to single ones.
                String legalNotice = context.getResources().getString(R.string.privacypolicy_fmgfmd_gdpr, fmgnfmd, fmgnfmd, fmdfmgLinkPp).
                        replaceAll("\u201e\u201e", "\u201e")
                        .replaceAll("\u201c\u201c", "\u201c");
                SpannableStringBuilder fmdfmgSpanLegalNotice = new SpannableStringBuilder(legalNotice);
                // The link text must appear in the formatted message. The span starts at its first
                // indexOf, and a start of -1 would make setSpan throw.
                fmdfmgSpanLegalNotice.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Intent actionView = new Intent(Intent.ACTION_VIEW);
                        actionView.setData(Uri.parse("https://account.samsung.com/membership/pp"));
                        startActivity(actionView);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(context.getResources().getColor(R.color.eula_link_color));
                        ds.setUnderlineText(true);
                    }
                }, legalNotice.indexOf(fmdfmgLinkPp), (legalNotice.indexOf(fmdfmgLinkPp) + fmdfmgLinkPp.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mFMGLegalNoticeDialog.setTextToOkBtn(context.getResources().getString(R.string.common_continue));
                mFMGLegalNoticeDialog.setMessage(fmdfmgSpanLegalNotice);
            } else {
                String legalNotice = String.format(context.getResources().getString(R.string.privacypolicy_fmgfmd), fmgnfmd, fmgnfmd).
                        replaceAll("\u201e\u201e", "\u201e")
                        .replaceAll("\u201c\u201c", "\u201c");
                mFMGLegalNoticeDialog.setTextToOkBtn(context.getResources().getString(R.string.agree));
                mFMGLegalNoticeDialog.setMessage(legalNotice);
            }
            mFMGLegalNoticeDialog.setCancelable(false);
            mFMGLegalNoticeDialog.setOkBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The agreement is stored before the location checks, so a later tap skips the
                    // notice even if the user then declines location setup.
                    mHostManagerInterface.updatePreference(HostManagerUtils.getCurrentDeviceID(getActivity()), "FMD&FMG", "true");
                    sendFMDFMGPreferenceValueToWMS();
                    // Location mode 0 means off. The off case and the case of not having high
                    // accuracy are handled the same way, differing only in which dialog
                    // non-matching devices see.
                    int locationSettings = getPhoneLocSetting();
                    if (locationSettings == 0) {
                        // On devices where isSamsungDevice is true, location is switched on
                        // directly. turnLocationOnOffForSamsungDevice returns 1 on every SDK
                        // level, so the screen then opens. Other devices get a dialog that leads
                        // to the system location screen.
                        if(HostManagerUtils.isSamsungDevice()) {
                            Log.d(TAG,"is Samsung device....Turning location On");
                            int turnedLocationOn = turnLocationOnOffForSamsungDevice(LOCATION_ON);
                            if(turnedLocationOn == 1){
                                Navigator.startSecondLvlFragment(context, HMFindMyWearableActivity.class);
                            }
                        } else
                        showCancelSettingDialog();
                    } else if (!isHighAccuracyLocationModeOn()) {
                        if(HostManagerUtils.isSamsungDevice()) {
                            Log.d(TAG,"is Samsung device....Turning location On");
                            int turnedLocationOn = turnLocationOnOffForSamsungDevice(LOCATION_ON);
                            if(turnedLocationOn == 1){
                                Navigator.startSecondLvlFragment(context, HMFindMyWearableActivity.class);
                            }
                        } else
                        showHighLocationAccuracyCustomDialog();
                    } else {
                        Navigator.startSecondLvlFragment(context, HMFindMyWearableActivity.class);
                    }
                    // The notice is dismissed after the navigation calls above, including when a
                    // dialog was opened instead of the screen.
                    mFMGLegalNoticeDialog.dismiss();
                }
            });
        }
        // This listener and the key listener below are set again on every call, even when the
        // notice is already showing, so the latest isFinishRequired value replaces the earlier
        // one.
        mFMGLegalNoticeDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mFMGLegalNoticeDialog != null && mFMGLegalNoticeDialog.isShowing()) {
                    mFMGLegalNoticeDialog.dismiss();
                    if (isFinishRequired) {
                        Log.d(TAG, "Legal notice declined....finishAllActivity");
                        ActivityStackManager.getInstance().finishAllActivity();
                    }
                }
            }
        });
        // The back key is always consumed (true is returned), whether or not the notice was
        // showing; every other key passes through.
        mFMGLegalNoticeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
                boolean result = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    Log.d(TAG, "FMG info dialog was canceled.");
                    if ((mFMGLegalNoticeDialog != null) && (mFMGLegalNoticeDialog.isShowing())) {
                        mFMGLegalNoticeDialog.dismiss();
                        if (isFinishRequired) {
                            Log.d(TAG, "Legal notice pressed back....finishAllActivity");
                            ActivityStackManager.getInstance().finishAllActivity();
                        }
                    }
                    result = true;
                }
                return result;
            }
        });
    }

    /**
     * Writes the location setting directly into secure settings. On API 19 and later it stores
     * mode 3, the platform's high-accuracy value, for on, or 0 for off. Below 19 it toggles the
     * GPS provider. The write is skipped when there is no activity, but both branches still return
     * 1.
     */
    private int turnLocationOnOffForSamsungDevice(String status) {
        Log.d(TAG, "turnLocationOnOffForSamsungDevice with status " + status);
        int result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Log.d(TAG, "APK level 19 or above");
            int locationMode = 0;
            if (status.equals(LOCATION_ON)) {
                locationMode = 3;
            } else {
                locationMode = 0;
            }
            Activity activity = getActivity();
            if (activity != null) {
                android.provider.Settings.Secure.putInt(activity.getContentResolver(), android.provider.Settings.Secure.LOCATION_MODE, locationMode);
            }
            result = 1;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Log.d(TAG, "APK level below 19");
            boolean isEnabled = false;
            if (status.equals(LOCATION_ON)) {
                isEnabled = true;
            } else {
                isEnabled = false;
            }
            Activity activity = getActivity();
            if (activity != null) {
                android.provider.Settings.Secure.setLocationProviderEnabled(activity.getContentResolver(), LocationManager.GPS_PROVIDER, isEnabled);
            }
            result = 1;
        }
        return result;
    }

    /**
     * Asks the user to switch to high accuracy. The OK button opens the system location screen
     * with LOCATION_SETTINGS_REQUEST_CODE, and if that screen cannot be started the exception is
     * caught and logged.
     */
    private void showHighLocationAccuracyCustomDialog() {
        final CommonDialog commonDialog = new CommonDialog(getContext(), 1, 0, 3);

        commonDialog.createDialog();
        commonDialog.setTitle(getContext().getResources().getString(R.string.cmw_high_accuracy_dialog_title));
        commonDialog.setMessage(getContext().getResources().getString(R.string.cmw_high_accuracy_dialog_message));
        commonDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                commonDialog.cancel();
                try {
                    Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, LOCATION_SETTINGS_REQUEST_CODE);
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            }
        });
        commonDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                commonDialog.cancel();
            }
        });
        commonDialog.setTextToOkBtn(getContext().getResources().getString(R.string.plugin_menu_settings));
    }

    /**
     * On API 19 and later it reads LOCATION_MODE, which defaults to high accuracy when the setting
     * is absent, and compares it with high accuracy. Below 19 both the GPS and network providers
     * must be enabled. Example: GPS on with network off gives false.
     */
    private boolean isHighAccuracyLocationModeOn() {
        Log.d(TAG, "isHighAccuracyLocationModeOn()");
        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Log.d(TAG, "APK level 19 or above");
            int accuracyMode = android.provider.Settings.Secure.getInt(getContext().getContentResolver(), android.provider.Settings.Secure.LOCATION_MODE, android.provider.Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
            if (accuracyMode == android.provider.Settings.Secure.LOCATION_MODE_HIGH_ACCURACY)
                result = true;
            else
                result = false;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Log.d(TAG, "APK level below 19");
            LocationManager lm = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
            boolean isGpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetworkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (isGpsEnabled && isNetworkEnabled)
                result = true;
            else
                result = false;
        }
        return result;
    }

    /**
     * Shown when location is off. OK opens the system location screen, and onActivityResult checks
     * the mode again on return.
     */
    private void showCancelSettingDialog() {
        final CommonDialog commonDialog = new CommonDialog(getContext(), 1, 0, 3);

        commonDialog.createDialog();
        commonDialog.setTitle(getContext().getResources().getString(R.string.cmw_location));
        commonDialog.setMessage(getContext().getResources().getString(R.string.cmw_for_setting));
        commonDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.cancel();
                Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, LOCATION_SETTINGS_REQUEST_CODE);
            }
        });
        commonDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.cancel();
            }
        });
        commonDialog.setTextToOkBtn(getContext().getResources().getString(R.string.plugin_menu_settings));
    }

    /**
     * Sends the current FMD&FMG preference value to the wearable.
     */
    private void sendFMDFMGPreferenceValueToWMS() {
        Log.d(TAG, "sendFMDFMGPreferenceValueToWMS()");
        // The value must be non-null, since contains is called on it. Any value containing "false"
        // is sent as "0" and everything else as "1". Example: "true" sends "1" with data id 7005.
        String prefValueOfMDFMG = mHostManagerInterface.getPreference(HostManagerUtils.getCurrentDeviceID(getActivity()), "FMD&FMG");
        String data = "";
        String valueOfMDFMG = "1";
        if (prefValueOfMDFMG.contains("false")) {
            valueOfMDFMG = "0";
        }
        data = valueOfMDFMG;
        mHostManagerInterface.sendJSONDataFromApp(HostManagerUtils.getCurrentDeviceID(getActivity()), 7005, data);
    }
    /**
     * Returns the platform location mode, where 0 means off. On API 19 and later a missing
     * LOCATION_MODE setting leaves 0. Below 19 the mode is derived from the allowed-providers
     * string: gps and network give high accuracy, network alone gives battery saving, gps alone
     * gives sensors only, and null or neither gives 0.
     */
    private int getPhoneLocSetting() {
        int locationMode = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Log.d(TAG, "APK level 19 or above");
            try {
                locationMode = android.provider.Settings.Secure.getInt(getActivity().getContentResolver(), android.provider.Settings.Secure.LOCATION_MODE);
            } catch (android.provider.Settings.SettingNotFoundException e) {
                Log.e(TAG, "LOCATION_MODE preference settings not available");
                e.printStackTrace();
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Log.d(TAG, "APK level below 19");
            String locationMode_jbp = android.provider.Settings.Secure.getString(getActivity().getContentResolver(), android.provider.Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            Log.d(TAG, "jbp_locationMode = " + locationMode_jbp);
            if (locationMode_jbp != null) {
                if (locationMode_jbp.contains("gps") && locationMode_jbp.contains("network"))
                    locationMode = android.provider.Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
                else if (locationMode_jbp.contains("network"))
                    locationMode = android.provider.Settings.Secure.LOCATION_MODE_BATTERY_SAVING;
                else if (locationMode_jbp.contains("gps"))
                    locationMode = android.provider.Settings.Secure.LOCATION_MODE_SENSORS_ONLY;
            }
            Log.d(TAG, "System settings value for location is " + locationMode);
        }
        return locationMode;
    }

    /**
     * A null presenter is logged and ignored, so any presenter set earlier stays in place.
     */
    @Override
    public void setPresenter(SettingTab.Presenter presenter) {
        if (presenter == null) {
            Log.e(TAG, "presenter is null");
        } else {
            mPresenter = presenter;
        }
    }

    /**
     * Prepares the presenter and finds the scroll view through the activity. The connection-status
     * methods use that scroll view to show or hide the connection indicator.
     */
    @Override
    public void onStart() {
        Log.d(TAG, "onStart starts");
        mHostManagerInterface = HostManagerInterface.getInstance();
        HostManagerUtils.getCurrentDeviceID(getContext());
        HostManagerUtils.isJapanModel(getContext());
        if (mPresenter != null) {
            mPresenter.prepare();
        }

        scrollView = (CustomScrollView)getActivity().findViewById(R.id.bmanagerScrollView);

        getCurrentConnectionStatus();
        super.onStart();
        Log.d(TAG, "onStart ends");
    }

    /**
     * Starts the presenter, registers the handlers with the host manager, checks capabilities and
     * call forwarding again, syncs the auto-lock switch, redraws the rows from the stored
     * connection state and logs the safety settings.
     */
    @Override
    public void onResume() {
        Log.d(TAG, "onResume starts");
        super.onResume();
        if (mPresenter != null) {
            mPresenter.start();
        }

        if(mHostManagerInterface == null) {
            mHostManagerInterface = HostManagerInterface.getInstance();
        }
        if(mHostManagerInterface != null) {
            mHostManagerInterface.setMainPageListener(mAppInfoChangedHandler);
        }
        mHostManagerInterface.setWidgetListener(mWidgetVisibilityHandler);

        // The capability check runs before loadCallforwardingSetting, because the check may call
        // supportCallforwarding, whose flags the load reads.
        SupportCapabilityCheck();
        loadCallforwardingSetting();

        if(HostManagerInterface.getInstance() != null) {
            // The settings handler is attached only while resumed, and onPause detaches it.
            HostManagerInterface.getInstance().setSettingsSetupListener(mSettingsHandler);
        }

        // The listener is removed before setChecked, so that syncing the switch with the real lock
        // state does not open the lock settings. It is attached again right after.
        mAutoLockSwitch.setOnCheckedChangeListener(null);
        mAutoLockSwitch.setChecked(isSmartLock());

        Log.d(TAG, "mAutoLockSwitch.setChecked :: " + mAutoLockSwitch.isChecked() + "  isSmartLock() :: " + isSmartLock());

        mAutoLockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                onChangeAutolockSwitch();
            }
        });

        // Dividers depend on which optional rows are visible, so they are recomputed after the
        // capability and call-forwarding steps above.
        setDividerCondition();

        if(!mAboutGearMenu.isEnabled()) {
        }

        // Connected states 2 and 4 show the connected rows, and 1 shows the disconnected ones. Any
        // other value, or a missing registry entry, leaves the rows as they were.
        DeviceRegistryData registryData = ConnectionUtil.getDeviceRegistryDataByDeviceId(HostManagerUtils.getCurrentDeviceID(getContext()), getContext());
        if (registryData != null) {
            Log.d(TAG, "device registry data value: " + registryData.toString());
            int connectedState = HostManagerUtils.getConnectedByDeviceID(getContext(), mDeviceId);
            Log.d(TAG, "connectedState : " + connectedState);
            if(connectedState == 2 || connectedState == 4) {
                showConnectedStatus();
            } else if(connectedState == 1) {
                showDisconnectedStatus();
            }
        }
        else {
            Log.d(TAG, "registry data is null");
        }

        // From API 23 the three values come from the host manager's own settings provider, below
        // that from the platform system settings. Each is logged only as zero versus set, as "0"
        // or "1000".
        int flag = 0;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flag = Settings.System.getInt(getContext(), "safety_enable", 0);
        } else {
            flag = android.provider.Settings.System.getInt(getContext().getContentResolver(), "safety_enable", 0);
        }

        if (flag == 0) {
            LoggerUtil.insertLog(getContext(), "S010", null, "0");
        } else {
            LoggerUtil.insertLog(getContext(), "S010", null, "1000");
        }

        String value = "none";
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            value = Settings.System.getString(getContext(), "send_help_silent_call_pref", "none");
        } else {
            value = android.provider.Settings.System.getString(getContext().getContentResolver(), "send_help_silent_call_pref");
        }
        // Below API 23 a missing value is null, which does not equal "none", so it is logged as
        // "1000".
        if (!"none".equalsIgnoreCase(value)) {
            LoggerUtil.insertLog(getContext(), "S012", null, "1000");
        } else {
            LoggerUtil.insertLog(getContext(), "S012", null, "0");
        }

        int delayTimer = 0;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            delayTimer = Settings.System.getInt(getContext(), "send_help_delay_timer_pref", 0);
        } else {
            delayTimer = android.provider.Settings.System.getInt(getContext().getContentResolver(), "send_help_delay_timer_pref", 0);
        }
        if(delayTimer==0){
            LoggerUtil.insertLog(getContext(), "S701", null, "0");
        }else {
            LoggerUtil.insertLog(getContext(), "S701", null, "1000");
        }

        // Runs on every resume, and the flag it reads is reset after each check.
        showESIMNotiNPopup();

        Log.d(TAG, "onResume ends");
    }

    /**
     * Closes the watch-face dialog and stops settings messages while paused; onResume attaches the
     * handler again.
     */
    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
        closeWFDialog();
        if(HostManagerInterface.getInstance() != null) {
            HostManagerInterface.getInstance().setSettingsSetupListener(null);
        }
    }

    /**
     * Cleans up the presenter, removes the delayed listener setup and any pending widget messages,
     * and detaches the widget listener; onResume adds the widget listener again.
     */
    @Override
    public void onStop() {
        Log.d(TAG, "onStop");
        super.onStop();
        if (mPresenter != null) {
            mPresenter.cleanup();
        }
        if(mOnClickListnerHandler != null){
            mOnClickListnerHandler.removeCallbacksAndMessages(null);
        }
        if(mWidgetVisibilityHandler != null){
            mWidgetVisibilityHandler.removeCallbacksAndMessages(null);
        }
        if(mHostManagerInterface != null){
            mHostManagerInterface.setWidgetListener(null);
        }
    }

    /**
     * Undoes the subscriptions made in onCreateView and clears the main-page listener from the
     * host manager.
     */
    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy()");
        TipsSetting.removeUpdateListener(listener);

        if(mHostManagerInterface == null) {
            mHostManagerInterface = HostManagerInterface.getInstance();
        }
        if(mHostManagerInterface != null) {
            mHostManagerInterface.setMainPageListener(null);
        }
        ApplicationUpdateSubscriber.getInstance().unsubscribe(this);
        TipsSetting.removeUpdateListener(listener);
        HMTabsSubscriber.getInstance().unsubscribe(mConnectedTabListener);
        HMTabsSubscriber.getInstance().unsubscribe(mSelectTabListener);

        super.onDestroy();
    }

    /**
     * The presenter gets its context here. It is null once the fragment is detached from its
     * activity.
     */
    @Override
    public Context getViewContext() {
        return super.getContext();
    }

    /**
     * Derives the state from the presenter's connection type and UPS flag. It returns DISCONNECTED
     * (0x01) while no presenter is set.
     */
    private int getCurrentConnectionStatus() {
        if (mPresenter == null)
            Log.d(TAG, "getCurrentConnectionStatus :: mPresenter is null");
        return mPresenter != null? getCurrentState(mPresenter.getConnectType(), mPresenter.getUPSMode()):
                MENU_AVAILABLE_DISCONNECTED;
    }

    /**
     * Same as above, but the connection type comes from the caller; only the UPS flag is read from
     * the presenter.
     */
    private int getCurrentConnectionStatusNew(int connType) {
        if (mPresenter == null)
            Log.d(TAG, "getCurrentConnectionStatusNew :: mPresenter is null");
        return mPresenter != null? getCurrentState(connType, mPresenter.getUPSMode()):
                MENU_AVAILABLE_DISCONNECTED;
    }

    /**
     * Draws the connected layout. UPS mode hands over to showConnectedUPSStatus. Otherwise each
     * row is enabled or dimmed from its mask, and the badge, sub-text, call-forwarding and widget
     * rows are refreshed.
     */
    @Override
    public void showConnectedStatus() {
        Log.d(TAG, "showConnectedStatus");

        // A null presenter skips the UPS check and uses the type stored in the database.
        if(mPresenter != null && mPresenter.getUPSMode()) {
            showConnectedUPSStatus();
        }
        else {
            // Here the type comes from the database rather than the presenter. Any type other than
            // 1 or 2 leaves connStatus at MENU_AVAILABLE_DISCONNECTED.
            int connType = HostManagerUtils.getConnectedTypeFromDB(getContext(), mDeviceId);

            int connStatus = MENU_AVAILABLE_DISCONNECTED;
            if(connType == 1) {
                connStatus = MENU_AVAILABLE_BT;
            } else if(connType == 2) {
                connStatus = MENU_AVAILABLE_SCS;
            }

            Log.d(TAG, "showConnectedStatus connStatus: " + connStatus);

            // Any state other than BT shows the indicator. A disconnected state is handed over to
            // showDisconnectedStatus.
            if(connStatus == MENU_AVAILABLE_BT) {
                scrollView.showIndicator(false);
            } else {
                scrollView.showIndicator(true);
                if(connStatus == MENU_AVAILABLE_DISCONNECTED) {
                    showDisconnectedStatus();
                    return;
                }
            }

            // Rows with mask BT (apps, widgets, sound, display, advanced, send content, mobile
            // networks, email, auto lock) dim on a remote connection. Example: with state 0x08,
            // apps 0x02 & 0x08 = 0 dims while notifications 0x0E & 0x08 stays enabled. EXCEPT_UPS
            // rows act like ALL_CONNECTED here, because the state on this path is BT or SCS.
            updateMenuStatus(mNotificationsMenu, MENU_AVAILABLE_ALL_CONNECTED,  connStatus);
            updateMenuStatus(mMyAppsMenu, MENU_AVAILABLE_BT,  connStatus);
            updateMenuStatus(mWidgetsMenu, MENU_AVAILABLE_BT,  connStatus);
            updateMenuStatus(mSoundMenu, MENU_AVAILABLE_BT,  connStatus);
            updateMenuStatus(mDisplayMenu, MENU_AVAILABLE_BT,  connStatus);
            updateMenuStatus(mAdvancedFeaturesMenu, MENU_AVAILABLE_BT,  connStatus);
            updateMenuStatus(mSendMusicMenu, MENU_AVAILABLE_BT,  connStatus);
            updateMenuStatus(mSafetyMenu, MENU_AVAILABLE_ALL_CONNECTED,  connStatus);
            updateMenuStatus(mFindMyGearMenu, MENU_AVAILABLE_ALL_CONNECTED,  connStatus);
            updateMenuStatus(mGearConnectionMenu, MENU_AVAILABLE_ALL_CONNECTED,  connStatus);
            updateMenuStatus(mMultiSimMenu, MENU_AVAILABLE_ALL_CONNECTED_EXCEPT_UPS,  connStatus);
            updateMenuStatus(mCallforwardingMenu, MENU_AVAILABLE_ALL_CONNECTED_EXCEPT_UPS,  connStatus);
            updateMenuStatus(mAutoCallforwardingMenu, MENU_AVAILABLE_ALL_CONNECTED_EXCEPT_UPS,  connStatus);
            updateMenuStatus(mMobileNetworks, MENU_AVAILABLE_BT,  connStatus);
            updateMenuStatus(mEmailMenu, MENU_AVAILABLE_BT,  connStatus);
            updateMenuStatus(mAutoLockMenu, MENU_AVAILABLE_BT, connStatus);
            updateMenuStatus(mSocialNetworkMenu, MENU_AVAILABLE_ALL_CONNECTED,  connStatus);
            updateMenuStatus(mSHealthMenu, MENU_AVAILABLE_ALL_CONNECTED,  connStatus);
            updateMenuStatus(mSamsungPayMenu, MENU_AVAILABLE_ALL_CONNECTED,  connStatus);
            updateMenuStatus(mSmartThingsMenu, MENU_AVAILABLE_ALL_CONNECTED,  connStatus);
            updateMenuStatus(mSamsungGalaxyAppsMenu, MENU_AVAILABLE_ALL_CONNECTED,  connStatus);
            updateMenuStatus(mAboutGearMenu, MENU_AVAILABLE_ALL_CONNECTED,  connStatus);
            updateMenuStatus(mAboutSamsungGearAppMenu, MENU_AVAILABLE_ALL_CONNECTED,  connStatus);

            // This reads the presenter's state, not connStatus, so the badge is updated only when
            // the presenter reports BT (2).
            if(getCurrentConnectionStatus() ==2){
                mAboutGearBadge.showbadge(HostManagerUtils.isAvailableFOTA(getActivity()));
            }

            // Follow-up refreshes: the update badge, the connection sub-text, the call-forwarding
            // rows and the widgets row visibility.
            refreshAdapter();
            setConnectionsGroupLayoutSubText(true);
            checkCallforwardingMenu();
            checkWidgetsLayoutVisibility();
        }
    }

    /**
     * Draws the rows for UPS mode. The state comes from the presenter: type 1 with UPS on gives
     * 0x04, which dims BT-only and EXCEPT_UPS rows and keeps ALL_CONNECTED rows. Without a
     * presenter the state is 0x01 and every row here is dimmed. The about badge is hidden in
     * either case.
     */
    @Override
    public void showConnectedUPSStatus() {
        Log.d(TAG, "showConnectedUPSStatus");

        // Example: the presenter reports type 1 with UPS on, so the state is 0x04 and the
        // indicator is shown, because only BT hides it.
        int connStatus = getCurrentConnectionStatus();

        if(connStatus == MENU_AVAILABLE_BT) {
            scrollView.showIndicator(false);
        } else {
            scrollView.showIndicator(true);
        }

        HMConnectionStatusTab.setOffDialog();

        updateMenuStatus(mNotificationsMenu, MENU_AVAILABLE_ALL_CONNECTED,  connStatus);
        updateMenuStatus(mMyAppsMenu, MENU_AVAILABLE_BT,  connStatus);
        updateMenuStatus(mWidgetsMenu, MENU_AVAILABLE_BT,  connStatus);
        updateMenuStatus(mSoundMenu, MENU_AVAILABLE_BT,  connStatus);
        updateMenuStatus(mDisplayMenu, MENU_AVAILABLE_BT,  connStatus);
        updateMenuStatus(mAdvancedFeaturesMenu, MENU_AVAILABLE_BT,  connStatus);
        updateMenuStatus(mSendMusicMenu, MENU_AVAILABLE_BT,  connStatus);
        updateMenuStatus(mSafetyMenu, MENU_AVAILABLE_ALL_CONNECTED,  connStatus);
        updateMenuStatus(mFindMyGearMenu, MENU_AVAILABLE_ALL_CONNECTED,  connStatus);
        updateMenuStatus(mGearConnectionMenu, MENU_AVAILABLE_ALL_CONNECTED,  connStatus);
        updateMenuStatus(mMultiSimMenu, MENU_AVAILABLE_ALL_CONNECTED_EXCEPT_UPS,  connStatus);
        updateMenuStatus(mCallforwardingMenu, MENU_AVAILABLE_ALL_CONNECTED_EXCEPT_UPS,  connStatus);
        updateMenuStatus(mAutoCallforwardingMenu, MENU_AVAILABLE_ALL_CONNECTED_EXCEPT_UPS,  connStatus);
        updateMenuStatus(mMobileNetworks, MENU_AVAILABLE_BT,  connStatus);
        updateMenuStatus(mEmailMenu, MENU_AVAILABLE_BT,  connStatus);
        updateMenuStatus(mAutoLockMenu, MENU_AVAILABLE_BT, connStatus);
        updateMenuStatus(mSocialNetworkMenu, MENU_AVAILABLE_ALL_CONNECTED,  connStatus);
        updateMenuStatus(mSHealthMenu, MENU_AVAILABLE_ALL_CONNECTED,  connStatus);
        updateMenuStatus(mSamsungPayMenu, MENU_AVAILABLE_ALL_CONNECTED,  connStatus);
        updateMenuStatus(mSmartThingsMenu, MENU_AVAILABLE_ALL_CONNECTED,  connStatus);
        updateMenuStatus(mSamsungGalaxyAppsMenu, MENU_AVAILABLE_ALL_CONNECTED,  connStatus);
        updateMenuStatus(mAboutGearMenu, MENU_AVAILABLE_ALL_CONNECTED,  connStatus);
        updateMenuStatus(mAboutSamsungGearAppMenu, MENU_AVAILABLE_ALL_CONNECTED,  connStatus);
        mAboutGearBadge.showbadge(false);

        refreshAdapter();
        setConnectionsGroupLayoutSubText(true);
        checkCallforwardingMenu();
    }

    /**
     * Draws the disconnected layout, then checks whether a restore was interrupted and broadcasts
     * the reset state.
     */
    @Override
    public void showDisconnectedStatus() {
        Log.d(TAG, "showDisconnectedStatus");

        // connStatus comes from the presenter, not the caller, so rows masked DISCONNECTED are
        // dimmed if the presenter still reports type 1 or 2.
        int connStatus = getCurrentConnectionStatus();
        if(scrollView != null) {
            scrollView.showIndicator(true);
        }
        // Closes an open find-my-watch legal notice.
        if(mFMGLegalNoticeDialog != null && mFMGLegalNoticeDialog.isShowing()) {
            mFMGLegalNoticeDialog.dismiss();
        }

        updateMenuStatus(mNotificationsMenu, MENU_AVAILABLE_NONE,  connStatus);
        updateMenuStatus(mMyAppsMenu, MENU_AVAILABLE_NONE,  connStatus);
        updateMenuStatus(mWidgetsMenu, MENU_AVAILABLE_NONE,  connStatus);
        updateMenuStatus(mSoundMenu, MENU_AVAILABLE_NONE,  connStatus);
        updateMenuStatus(mDisplayMenu, MENU_AVAILABLE_NONE,  connStatus);
        updateMenuStatus(mAdvancedFeaturesMenu, MENU_AVAILABLE_NONE,  connStatus);
        updateMenuStatus(mSendMusicMenu, MENU_AVAILABLE_NONE,  connStatus);
        updateMenuStatus(mSafetyMenu, MENU_AVAILABLE_NONE,  connStatus);
        updateMenuStatus(mFindMyGearMenu, MENU_AVAILABLE_NONE,  connStatus);
        // Rows masked DISCONNECTED (connection settings, multi-SIM, call forwarding, social
        // sharing, health, payment, app store, both about rows) stay usable when the state is
        // 0x01. NONE rows are dimmed in every state.
        updateMenuStatus(mGearConnectionMenu, MENU_AVAILABLE_DISCONNECTED,  connStatus);
        updateMenuStatus(mMultiSimMenu, MENU_AVAILABLE_DISCONNECTED,  connStatus);
        updateMenuStatus(mCallforwardingMenu, MENU_AVAILABLE_DISCONNECTED,  connStatus);
        updateMenuStatus(mAutoCallforwardingMenu, MENU_AVAILABLE_DISCONNECTED,  connStatus);
        updateMenuStatus(mEmailMenu, MENU_AVAILABLE_NONE,  connStatus);
        updateMenuStatus(mAutoLockMenu, MENU_AVAILABLE_NONE, connStatus);
        updateMenuStatus(mMobileNetworks, MENU_AVAILABLE_NONE, connStatus);
        updateMenuStatus(mSocialNetworkMenu, MENU_AVAILABLE_DISCONNECTED,  connStatus);
        updateMenuStatus(mSHealthMenu, MENU_AVAILABLE_DISCONNECTED,  connStatus);
        updateMenuStatus(mSamsungPayMenu, MENU_AVAILABLE_DISCONNECTED,  connStatus);
        updateMenuStatus(mSmartThingsMenu, MENU_AVAILABLE_DISCONNECTED,  connStatus);
        updateMenuStatus(mSamsungGalaxyAppsMenu, MENU_AVAILABLE_DISCONNECTED,  connStatus);
        updateMenuStatus(mAboutGearMenu, MENU_AVAILABLE_DISCONNECTED,  connStatus);
        updateMenuStatus(mAboutSamsungGearAppMenu, MENU_AVAILABLE_DISCONNECTED,  connStatus);
        mAboutGearBadge.showbadge(false);

        refreshAdapter();
        setConnectionsGroupLayoutSubText(false);
        checkCallforwardingMenu();

        // -1 stands for no status when no interface is available. It is compared against the
        // restore constants below, which decide whether the alert appears.
        int currentRestoreStatus = -1;
        if (mHostManagerInterface == null) {
            Log.d(TAG, "showDisconnectedStatus() mHostManagerInterface is null!!");
            mHostManagerInterface = HostManagerInterface.getInstance();
        }
        if (mHostManagerInterface != null)
            currentRestoreStatus = mHostManagerInterface.getCurrentBNRStatus();

        Log.d(TAG, "showDisconnectedStatus() - currentRestoreStatus : " + currentRestoreStatus);
        // A disconnect during a started or paused restore, of either kind, shows one reconnect
        // alert. An alert already on screen is left as it is.
        if (currentRestoreStatus == GlobalConst.BNR_RESTORE_START || currentRestoreStatus == GlobalConst.BNR_RESTORE_PAUSE
                || currentRestoreStatus == GlobalConst.BNR_GM_RESTORE_START || currentRestoreStatus == GlobalConst.BNR_GM_RESTORE_PAUSE) {
            if(reconnectionAlertDialog != null && reconnectionAlertDialog.isShowing()) {
                Log.d(TAG, "showDisconnectedStatus() alert dialog already present!!");
            } else {
                Log.d(TAG, "showDisconnectedStatus() showing alert dialog !!");
                reconnectionAlertDialog = new AlertDialog.Builder(getContext()).create();
                reconnectionAlertDialog.setTitle(getContext().getString(R.string.tpop_gear_disconnected));
                reconnectionAlertDialog.setMessage(getContext().getString(R.string.reconnect_try_again));
                reconnectionAlertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getContext().getString(R.string.bnr_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                reconnectionAlertDialog.show();
            }
        }

        // Broadcasts the state-change action with status BNR_STATE_NONE. The broadcast is skipped
        // when no activity is attached.
        Intent mIntent = new Intent();
        mIntent.setAction("setStatusOnGearConnectionChange");
        mIntent.putExtra("status", GlobalConst.BNR_STATE_NONE);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            BroadcastHelper.sendBroadcast(activity, mIntent);
        }
    }

    /**
     * Builds the watch-face dialog once and reuses it until it is dismissed. Before any progress
     * update it is an indeterminate please-wait dialog, and afterwards it shows the loading
     * message for determinate progress. The back key dismisses it and sets the field to null, so
     * the next show builds a new one.
     */
    private RestoreCommonDialog prepareWFDialog() {
        if (mWatchfaceCommonDialog == null) {

            Context context = getContext();
            mWatchfaceCommonDialog = new RestoreCommonDialog(context);
            mWatchfaceCommonDialog.createDialog();
            mWatchfaceCommonDialog.setTitle(context.getString(R.string.menu_home_screen));
            Log.d(TAG, "prepareWFDialog() - mIndeterminateProgessState : " + mIndeterminateProgessState);

            if (!mIndeterminateProgessState) {
                // ProgressDialog setting
                mWatchfaceCommonDialog.setIndeterminate(true);
                mWatchfaceCommonDialog.setMessage(context.getString(R.string.progressdialog_please_wait));
            } else {
                // DownloadProgressDialog setting
                mWatchfaceCommonDialog.setMessage(context.getString(R.string.popup_loading_watchface));
            }

            // Cancel listener
            mWatchfaceCommonDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean result = false;
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        Log.d(TAG, "cancel dialog");
                        mWatchfaceCommonDialog.dismiss();
                        // Setting the field to null makes closeWFDialog and onWFProgressUpdate
                        // skip this dialog after the user cancels it.
                        mWatchfaceCommonDialog = null;
                        result = true;
                    }
                    return result;
                }
            });
        }
        return mWatchfaceCommonDialog;
    }

    @Override
    public void showWFProgressDialog() {
        Log.d(TAG, "showWFProgressDialog()");

        // prepareWFDialog returns the existing dialog or a new one. show is skipped if it is
        // already on screen.
        mWatchfaceCommonDialog = prepareWFDialog();
        if (!mWatchfaceCommonDialog.isShowing()) {
            mWatchfaceCommonDialog.show();
        }
    }

    /**
     * Progress only moves forward, and updates that arrive while no dialog exists are dropped. The
     * first update switches the dialog to determinate mode and sets the flag. Example: after 40,
     * an update of 35 changes nothing, while 60 moves both the bar and the text.
     */
    @Override
    public void onWFProgressUpdate(int progress, String desc) {
        Log.d(TAG, "onWFProgressUpdate() - progress : " + progress);
        if (mWatchfaceCommonDialog != null) {
            if (!mIndeterminateProgessState) {
                Log.d(TAG, "Removing the IndeterminateProgessState");
                mWatchfaceCommonDialog.setIndeterminate(false);
                mWatchfaceCommonDialog.setMessage(getContext().getString(R.string.popup_loading_watchface));
                mIndeterminateProgessState = true;
            }

            // Values at or below the bar's current value are ignored, so repeated or out-of-order
            // updates cannot move it back.
            if (mWatchfaceCommonDialog.getProgress() < progress) {
                // Setting ProgressBar
                mWatchfaceCommonDialog.updateProgressOnProgressBar(progress);

                // Setting Text part
                mWatchfaceCommonDialog.updateProgressOnTextView(progress);
            }
        }
    }

    @Override
    public void closeWFProgressDialog(boolean nextStep) {
        Log.d(TAG, "closeWFProgressDialog()");
        // closeWFDialog is the first operand of the condition, so it runs on every call and
        // dismisses a dialog that is showing.
        if ((!closeWFDialog() && !nextStep) || mPresenter == null || mPresenter.isWFLoaded()) {
        }
    }

    /**
     * Shows or hides mSmartThingsMenu along with a divider looked up through the activity. Nothing
     * changes when no activity is attached.
     */
    @Override
    public void showSmartThings(boolean canShow) {
        Activity activity = getActivity();
        if(canShow==true){
            if(activity != null){
                activity.findViewById(R.id.smartThingsDivider).setVisibility(View.VISIBLE);
                mSmartThingsMenu.setVisibility(View.VISIBLE);
            } else {
                Log.d(TAG, "activity is null");
            }
        }
        else{
            if(activity != null){
                activity.findViewById(R.id.SamsungPayDivider).setVisibility(View.GONE);
                mSmartThingsMenu.setVisibility(View.GONE);
            } else {
                Log.d(TAG, "activity is null");
            }
        }
    }

    /**
     * Shows the payment row when the shared "enable" or "forceMenuVisible" flag is set; otherwise
     * it hides the row and its divider. A given title and icon are used as they are. Without them,
     * the title and icon are chosen by the stored country and the installed apps.
     */
    @Override
    public void showSamsungPay(String samsunggearTitle, Drawable samsunggearIcon) {
        Log.d(TAG, "showSamsungPay " + samsunggearTitle + " " + samsunggearIcon);
        // MODE_MULTI_PROCESS makes the preferences be read again from disk, so values written by
        // another process are seen here.
        SharedPreferences SamsungPayPrefs = getContext().getSharedPreferences("PrefSamsungPay", Context.MODE_MULTI_PROCESS);
        boolean enable = SamsungPayPrefs.getBoolean("enable",false);
        boolean isforceMenuVisible = SamsungPayPrefs.getBoolean("forceMenuVisible", false);
        String CountryISOPrefrence = SamsungPayPrefs.getString("countryISO", "");
        Activity activity = getActivity();
        if (activity != null) {
            if (isforceMenuVisible || enable) {
                activity.findViewById(R.id.SamsungPayDivider).setVisibility(View.VISIBLE);
                mSamsungPayMenu.setVisibility(View.VISIBLE);
                if(samsunggearTitle != null){
                    ((TextView)(mSamsungPayMenu.findViewById(R.id.menu_samsungpay_name))).setText(samsunggearTitle);
                } else {
                    String appPackageNameString = getContext().getString(R.string.common_samsungpay);
                    // "kr".contains(x) is true for "kr", "k", "r" and the empty string, so a
                    // missing country ISO (default "") also takes this branch.
                    if("kr".contains(CountryISOPrefrence.toLowerCase(Locale.getDefault()))) {
                        appPackageNameString = GearPayStringProvider.getAppPackageNameString(getContext());
                    }
                    ((TextView)(mSamsungPayMenu.findViewById(R.id.menu_samsungpay_name))).setText(appPackageNameString);
                }
                if(samsunggearIcon != null){
                    ((ImageView)(mSamsungPayMenu.findViewById(R.id.menu_samsungpay_icon))).setImageDrawable(samsunggearIcon);
                    // The padding is about 9 dp, computed from xdpi. Example: xdpi 320 gives
                    // round(9 * 2.0) = 18 px on each side.
                    int px = Math.round(9*(activity.getResources().getDisplayMetrics().xdpi/160f));
                    mSamsungPayMenu.findViewById(R.id.menu_samsungpay_icon).setPadding(px, px, px, px);
                } else {
                    // -1 picks the default icon. 0 is set when the full payment package is
                    // installed and the sales-code ISO passes the same country check, and 1 when
                    // the lite package is installed and hasHostDeviceKRSim is true.
                    int mGearTheme = -1; //Samsung Pay
                    if("kr".contains(CountryISOPrefrence.toLowerCase(Locale.getDefault()))) {
                        ArrayList<String> packageNames = GearPayUpdateUtils.getExistMobileApps(getContext());
                        if (packageNames.contains("com.samsung.android.spay")) {
                            String ISO = "";
                            try {
                                // The sales code defaults to "ETC". If building the map throws,
                                // ISO stays "", which still passes the contains check below and
                                // selects 0.
                                String cscCode = SystemPropertyFactory.getAndroidSystemProperty().get("ro.csc.sales_code", "ETC");
                                GearPayPluginService.CountryInfo countryInfo = GearPayPluginService.buildCscIsoMap(getContext(), cscCode);
                                ISO = countryInfo.ISO;
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if("kr".contains(ISO.toLowerCase(Locale.getDefault()))) {
                                mGearTheme = 0; //Samsung Pay KR
                            }
                        } else if (packageNames.contains("com.samsung.android.spaylite")) {
                            if(GearPayPluginService.hasHostDeviceKRSim(getContext())){
                                mGearTheme = 1; //Samsung Pay Mini
                            }
                        }
                    }

                    switch(mGearTheme){
                        case 0:
                            ((ImageView) (mSamsungPayMenu.findViewById(R.id.menu_samsungpay_icon))).setImageResource(R.drawable.gm_settings_list_ic_pay_kr);
                            break;
                        case 1:
                            ((ImageView) (mSamsungPayMenu.findViewById(R.id.menu_samsungpay_icon))).setImageResource(R.drawable.gm_settings_list_ic_pay_mini);
                            break;
                        default:
                            ((ImageView) (mSamsungPayMenu.findViewById(R.id.menu_samsungpay_icon))).setImageResource(R.drawable.gm_settings_list_ic_pay);
                            break;
                    }
                    // Resource icons get zero padding, which undoes the padding left by an earlier
                    // drawable icon.
                    mSamsungPayMenu.findViewById(R.id.menu_samsungpay_icon).setPadding(0, 0, 0, 0);
                }
            } else {
                activity.findViewById(R.id.SamsungPayDivider).setVisibility(View.GONE);
                mSamsungPayMenu.setVisibility(View.GONE);
            }
        } else {
            Log.d(TAG, "activity is null");
        }
    }

    /**
     * Returns whether a dialog was showing. A dialog that exists but is not showing is kept rather
     * than set to null.
     */
    private boolean closeWFDialog() {
        boolean canDismiss = mWatchfaceCommonDialog != null && mWatchfaceCommonDialog.isShowing();
        Log.d(TAG, "dismissing dialog [" + canDismiss + "]");

        if (canDismiss) {
            mWatchfaceCommonDialog.dismiss();
            mWatchfaceCommonDialog = null;
        }

        return canDismiss;
    }

    /**
     * Main-page listener registered with the host manager. Message 9001 notifies every TipsSetting
     * listener with true, and any other code is ignored.
     */
    private class AppInfoChangedHandler extends Handler {

        /**
         * Weak so a queued message does not keep a destroyed fragment alive. A cleared reference
         * drops the message after logging.
         */
        private final WeakReference<HMSettingTab> mActivity;

        public AppInfoChangedHandler(HMSettingTab activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            HMSettingTab activity = mActivity.get();
            if(activity == null) {
                Log.e(TAG, "AppInfoChangedHandler handleMessage() activity is finishing...");
            }
            else {
                Log.i(TAG, "AppInfoChangedHandler() - " + msg.what);
                if (activity != null) {
                    switch (msg.what) {
                        case 9001 :
                            TipsSetting.notifyAllListener(true);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Serves as the settings listener (attached in onResume, detached in onPause) and as the
     * operator-info handler (attached on the mobile-networks tap). Network and call-forwarding
     * messages reload the call-forwarding rows, 9901 re-checks the sound, display and advanced
     * rows, and 7797 and 7798 end the operator-info wait.
     */
    private final Handler mSettingsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "mSettingsHandler - msg : " + msg);

            Bundle response  = null;
            switch (msg.what) {
                // 4031 updates the static network state before reloading, and a value of 2 then
                // disables the plain call-forwarding row.
                case 4031:
                    mMobileNetworkState = msg.getData().getInt("mobileNetwork");
                    Log.d(TAG, "mMobileNetworkState : " + mMobileNetworkState);
                    loadCallforwardingSetting();
                    break;
                case 4037:
                    loadCallforwardingSetting();
                    break;
                case 4046:
                    loadCallforwardingSetting();
                    break;
                case 4047:
                    loadCallforwardingSetting();
                    break;
                case 6012:
                    loadCallforwardingSetting();
                    break;
                case 9901:
                    setSettingMirroringMenuVisibility();
                    break;

                // A result that is empty, or is not "SUCCESS" in any letter case, shows the
                // no-connectivity dialog; success opens the profile check. A reply that arrives
                // with no waiting dialog is only logged.
                case 7797:
                    if (commonDialogWaiting != null) {
                        response = msg.getData();
                        String resultOperatorInfo = response.getString("result");
                        commonDialogWaiting.dismiss();
                        commonDialogWaiting = null;
                        EsimLog.d(TAG, "OPERATOR_INFO_DETAILS_AVAILABLE resultOperatorInfo: " + resultOperatorInfo);

                        if (TextUtils.isEmpty(resultOperatorInfo) || !"SUCCESS".equalsIgnoreCase(resultOperatorInfo)) {
                            eSIMUtil.showNoConnectivityDialog(getContext());
                        } else {
                            ActivityLauncher.checkLaunchProfileExistsActivity(getContext(), mDeviceId);
                        }
                    } else {
                        EsimLog.d(TAG, "commonDialogWaiting is null!! ");
                    }
                    break;
                // Failure reply: closes the wait and shows the no-connectivity dialog. It is
                // ignored when no wait is open.
                case 7798:
                    if (commonDialogWaiting != null) {
                        commonDialogWaiting.dismiss();
                        commonDialogWaiting = null;
                        eSIMUtil.showNoConnectivityDialog(getContext());
                    }
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);

        }
    };

    /**
     * Replaces the static waiting dialog with a new one when a context is available. Its dismiss
     * listener clears both click flags, so a wait that is dismissed by any path other than
     * closeWaitingProgress opens no screen afterwards.
     */
    public void startWaitingProgress() {
        Log.i(TAG, "startWaitingProgress()");
        Context c = getContext();
        if(c != null) {
            mWaitingProgressDialog = new CommonDialog(c, 0, 4, 0);
            mWaitingProgressDialog.createDialog();
            mWaitingProgressDialog.setMessage(getString(R.string.progressdialog_please_wait));
            mWaitingProgressDialog.setOnDismissListener( new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Log.d(TAG, "mWaitingProgressDialog onDismissed");
                    isAppsmenuClicked = false;
                    isWidgetmenuClicked = false;
                }
            });
        } else {
            Log.e(TAG,"context is null!!!");
        }
    }

    /**
     * Ends the wait that the apps or widgets row started. If the dialog is showing, it is
     * dismissed and the requested screen opens, with apps taking precedence over widgets. With no
     * dialog, or one that is not showing, nothing opens.
     */
    @Override
    public void closeWaitingProgress () {
        Log.i(TAG, "closeWaitingProgress()");
        if (mWaitingProgressDialog != null) {
            if (mWaitingProgressDialog.isShowing()) {
                mWaitingProgressDialog.dismiss();
                mWaitingProgressDialog = null;
                if (isAppsmenuClicked) {
                    launchMyAppsMenu(device_type);
                } else if (isWidgetmenuClicked) {
                    launchWidgetsMenu(device_type);
                }
            } else {
                Log.e(TAG, "closeWaitingProgress() - mWaitingProgressDialog is not showing!!!");
            }
        } else {
            Log.e(TAG, "closeWaitingProgress() - mWaitingProgressDialog is null!!!");
        }
    }

    /**
     * Widget listener registered with the host manager. Message 0 hides the widgets row and its
     * divider, message 1 shows them, and any other code is ignored.
     */
    private class WidgetVisibilityHandler extends Handler {

        private final WeakReference<HMSettingTab> mActivity;

        public WidgetVisibilityHandler(HMSettingTab activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            HMSettingTab activity = mActivity.get();
            if (activity == null) {
                Log.e(TAG, "WidgetVisibilityHandler handleMessage() activity is finishing...");
            } else {
                Log.i(TAG, "WidgetVisibilityHandler() - " + msg.what);
                switch (msg.what) {
                    case 0:
                        activity.showHideWidgetLayout(View.GONE);
                        break;
                    case 1:
                        activity.showHideWidgetLayout(View.VISIBLE);
                        break;
                }
            }
        }
    }

    /**
     * Handles a one-shot flag stored per device. When it reads "true" in any letter case the
     * notice path runs, and the flag is then written back as "false" whatever was read.
     */
    @Override
    public void showESIMNotiNPopup() {
        if (mHostManagerInterface != null) {
            String value = mHostManagerInterface.getPreferenceWithFilename(mDeviceId, "pref_app_icon_msg", "need_to_show_esim");
            Log.i(TAG, "showESIMNotiNPopup()::value = " + value);
            if (String.valueOf(true).equalsIgnoreCase(value)) {
                if (isNeedToShowESIM()){
                    showESIMNoti();
                }
            }
        }
        mHostManagerInterface.setPreferenceWithFilename(mDeviceId, "pref_app_icon_msg", "need_to_show_esim", "false");
    }

    public boolean isNeedToShowESIM() {
        return true;
    }

    public void showESIMNoti() {
    }

    /**
     * update menu status
     * @param layout  menu item
     * @param supportmode support mode
     * @param currentConnectionStatus current connection status
     */
    private void updateMenuStatus (RelativeLayout layout, int supportmode, int currentConnectionStatus) {
        Log.d(TAG, "layout :: " + layout + "   supportmode :: " + supportmode+ "   currentConnectionStatus :: " + currentConnectionStatus );
        boolean bEnable = isAvailablebyState (supportmode, currentConnectionStatus);
        Log.d(TAG, "layout :: " + layout  + "   bEnable :: " + bEnable);
        // Disabled rows get a desaturated icon and 40% opacity, and enabled rows get an identity
        // color filter and full opacity. The row's first child must be an ImageView or the cast
        // fails. Example: mask 0x02 with state 0x08 gives a disabled row at alpha 0.4.
        layout.setEnabled(bEnable);
        if(!bEnable){
            setGrayScale((ImageView) layout.getChildAt(0));
        } else {
            setOriginalScale((ImageView) layout.getChildAt(0));
        }
        layout.setAlpha(bEnable ? 1.0f : 0.4f);
    }

    /**
     * Works out again which optional rows show, from phone and watch capabilities: social sharing,
     * eSIM, mobile networks or call forwarding, auto lock, the file-driven settings rows, dividers
     * and widgets. It runs during setup, on connect and on every resume.
     */
    private void SupportCapabilityCheck() {
        Log.d(TAG, "SupportCapabilityCheck()");

        // Social sharing needs both phone-side direct-share support and the watch's social-sharing
        // feature. Otherwise the row and the email divider are hidden.
        if(FunctionUtil.isSupportDirectShare(getContext()) == true && Utilities.isSupportFeatureWearable(mDeviceId, "support.health.socialnetworksharing")){
            mSocialNetworkMenu.setVisibility(View.VISIBLE);
            Activity activity = getActivity();
            if(activity != null){
                activity.findViewById(R.id.emailDivider).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.socialnetworkSectionDivider).setVisibility(View.VISIBLE);
            } else {
                Log.d(TAG, "activity is null");
            }
        } else{
            hideSocialNetwork();
        }

        // The enable helpers only show rows; this check never hides the eSIM row.
        if (eSIMUtil.isSupportESIMActivation(mDeviceId)) {
            enableEsim();
        }
        // When the second activation kind is supported, mobile networks is shown and
        // call-forwarding support is not probed here, so isSupportCallForwarding keeps its
        // previous value.
        if (eSIMUtil.isSupportESIM2Activation(mDeviceId)) {
            enableMobileNetworks();
        } else {
            checkCallforwardingMenu();
        }
        // Without the host feature, or on an LDU model, the row keeps its layout visibility, but
        // the switch is still synced with the lock state.
        if (Utilities.isSupportFeatureHost("autolock") && !Utilities.isLDUModel()) {
            enableAutoLock();
        } else {
            mAutoLockSwitch.setChecked(isSmartLock());
        }
        setSettingMirroringMenuVisibility();
        setDividerCondition();
        checkWidgetsLayoutVisibility();
    }

    /**
     * Refreshes the stored widgets capability once after a flagged change. When
     * "widgets_fota_refresh" is set and the host manager is available, it reads support.widgets
     * from the watch, stores it, applies it and clears the flag. In every other case the stored
     * value is left as it is.
     */
    private void checkWidgetsLayoutVisibility() {
        Log.d(TAG, "checkWidgetsLayoutVisibility() called");
        Activity activity = getActivity();
        if (activity != null) {
            boolean needToReadWidgetsCapability = activity.getSharedPreferences("widgets_pref_fota", Context.MODE_PRIVATE).getBoolean("widgets_fota_refresh", false);
            Boolean showWidgetsValue = HostManagerUtils.getCapabilityPreference(getContext(), "widgets_reorder");
            Log.d(TAG, "SupportCapabilityCheck needToReadWidgetsCapability: " + needToReadWidgetsCapability + " showWidgetsValue: " + showWidgetsValue);
            if (HostManagerInterface.getInstance().IsAvailable() && needToReadWidgetsCapability) {
                Boolean showWidgetsLayout = Utilities.isSupportFeatureWearable(mDeviceId, "support.widgets");
                Log.d(TAG, "After fetching the value of widgets re-order showWidgetsLayout: " + showWidgetsLayout);
                HostManagerUtils.updateCapabilityPreference(getContext(), "widgets_reorder", showWidgetsLayout);
                hideWidgetsLayout();
                SharedPreferences sp = activity.getSharedPreferences("widgets_pref_fota", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("widgets_fota_refresh", false);
                editor.apply();
            }
        }
    }

    /**
     * Shows the sound, display and advanced rows only when a matching XML file exists under
     * files/<model>/; a missing file hides the row and its divider. Example: for a model "M",
     * files/M/sound_setting.xml shows the sound row.
     */
    private void setSettingMirroringMenuVisibility() {
        String mModelName = HostManagerUtils.getDeviceType(mDeviceId);
        Activity activity = getActivity();
        if (activity != null) {
            SharedPreferences prefs = activity.getSharedPreferences("bnr_wearableinfoforsamsungapps", Context.MODE_PRIVATE);
            // The model comes from the device type, or else from a saved preference. With neither,
            // every row keeps its current visibility.
            if(mModelName == null && prefs != null){
                mModelName = prefs.getString("MODELNAME",null);
            }
            if (!TextUtils.isEmpty(mModelName)) {
                String soundfilePath = activity.getFilesDir().getAbsolutePath() + File.separator + mModelName + File.separator + "sound_setting.xml";
                String displayfilePath = activity.getFilesDir().getAbsolutePath() + File.separator + mModelName + File.separator + "display_setting.xml";
                String advancedfilePath = activity.getFilesDir().getAbsolutePath() + File.separator + mModelName + File.separator + "advanced_features.xml";

                File file = new File(soundfilePath);
                if (file.exists()) {
                    if (mSoundMenu != null) {
                        mSoundMenu.setVisibility(View.VISIBLE);
                    }
                    if (activity.findViewById(R.id.soundDivider) != null) {
                        activity.findViewById(R.id.soundDivider).setVisibility(View.VISIBLE);
                    }
                    StringBuilder builder = new StringBuilder();
                    SharedPreferences pref = activity.getSharedPreferences("featureSet", Context.MODE_PRIVATE);
                    SharedPreferences.Editor ed = pref.edit();
                    boolean speakerFeature = false;
                    // When the host manager is available, the speaker feature is read from the
                    // watch and cached in "featureSet". Offline the cached value is used,
                    // defaulting to false, which gives the vibration-only title and icon.
                    BaseHostManagerInterface baseHostManagerInterface = BaseHostManagerInterface.getObject();
                    if (baseHostManagerInterface != null && baseHostManagerInterface.IsAvailable()) {
                        speakerFeature = Utilities.isSupportFeatureWearable(mDeviceId, "speaker");
                        ed.putBoolean("speaker", speakerFeature);
                        ed.apply();
                    } else {
                        speakerFeature = pref.getBoolean("speaker", false);
                    }
                    if (activity.findViewById(R.id.menu_sound_name) != null) {
                        // Without a speaker the row is retitled for vibration settings, with a
                        // sub-text naming intensity and long vibration. With a speaker it names
                        // sound mode, volume and ringtone.
                        if (!speakerFeature) {
                            builder.append(getResources().getString(R.string.vibration_intensity_title)).append(", ").append(getResources().getString(R.string.long_vibration_title));
                            ((SettingDoubleTextItem) activity.findViewById(R.id.menu_sound_name)).setText(R.string.vibration_menu_title);
                            ((SettingDoubleTextItem) activity.findViewById(R.id.menu_sound_name)).setSubText(builder.toString());
                            ((ImageView) activity.findViewById(R.id.menu_sound_icon)).setImageDrawable(getResources().getDrawable(R.drawable.gm_settings_list_ic_vibration));
                        } else {
                            builder.append(getResources().getString(R.string.sound_mode_title)).append(", ").append(getResources().getString(R.string.volume)).append(", ").append(getResources().getString(R.string.ringtone));
                            ((SettingDoubleTextItem) activity.findViewById(R.id.menu_sound_name)).setText(R.string.sound_and_vibration_menu_title);
                            ((SettingDoubleTextItem) activity.findViewById(R.id.menu_sound_name)).setSubText(builder.toString());
                            ((ImageView) activity.findViewById(R.id.menu_sound_icon)).setImageDrawable(getResources().getDrawable(R.drawable.gm_settings_list_ic_sound_vibration));
                        }
                    }
                } else {
                    if (mSoundMenu != null) {
                        mSoundMenu.setVisibility(View.GONE);
                    }
                    if (activity.findViewById(R.id.soundDivider) != null) {
                        activity.findViewById(R.id.soundDivider).setVisibility(View.GONE);
                    }
                }

                file = new File(displayfilePath);
                if (file.exists()) {
                    StringBuilder builder = new StringBuilder();
                    if (mDisplayMenu != null) {
                        mDisplayMenu.setVisibility(View.VISIBLE);
                    }
                    if (activity.findViewById(R.id.displayDivider) != null) {
                        activity.findViewById(R.id.displayDivider).setVisibility(View.VISIBLE);
                    }
                    // The display sub-text is built from two setting titles joined by ", ".
                    builder.append(getResources().getString(R.string.brightness_title_text)).append(", ").append(getResources().getString(R.string.screen_timeout_title));
                    if (activity.findViewById(R.id.menu_display_name) != null) {
                        ((SettingDoubleTextItem) activity.findViewById(R.id.menu_display_name)).setSubText(builder.toString());
                    }
                } else {
                    if (mDisplayMenu != null) {
                        mDisplayMenu.setVisibility(View.GONE);
                    }
                    if (activity.findViewById(R.id.displayDivider) != null) {
                        activity.findViewById(R.id.displayDivider).setVisibility(View.GONE);
                    }
                }

                file = new File(advancedfilePath);
                if (file.exists()) {
                    StringBuilder builder = new StringBuilder();
                    if (mAdvancedFeaturesMenu != null) {
                        mAdvancedFeaturesMenu.setVisibility(View.VISIBLE);
                    }
                    if (activity.findViewById(R.id.advancedfeaturesDivider) != null) {
                        activity.findViewById(R.id.advancedfeaturesDivider).setVisibility(View.VISIBLE);
                    }
                    builder.append(getResources().getString(R.string.double_press_home_key_title_text)).append(", ").append(getResources().getString(R.string.wake_up_gesture_title_text)).append(", ").append(getResources().getString(R.string.do_not_disturb_title_text));
                    if (activity.findViewById(R.id.menu_advanced_features_name) != null) {
                        ((SettingDoubleTextItem) activity.findViewById(R.id.menu_advanced_features_name)).setSubText(builder.toString());
                    }
                } else {
                    if (mAdvancedFeaturesMenu != null) {
                        mAdvancedFeaturesMenu.setVisibility(View.GONE);
                    }
                    if (activity.findViewById(R.id.advancedfeaturesDivider) != null) {
                        activity.findViewById(R.id.advancedfeaturesDivider).setVisibility(View.GONE);
                    }
                }
            }
        } else {
            Log.d(TAG, "activity is null");
        }
    }

    /**
     * When the feature is present this only records support; loadCallforwardingSetting draws the
     * rows later. When it is absent both call-forwarding rows are hidden.
     */
    private void checkCallforwardingMenu() {
        if (CallforwardingUtil.checkCallforwardingFeature(mDeviceId)) {
            supportCallforwarding();
        } else {
            showCallforwardingMenu(mSupportAuto, false);
        }
    }

    private void enableAutoLock() {
        Activity activity = getActivity();
        if(activity != null) {
            getActivity().findViewById(R.id.autolockDivider).setVisibility(View.VISIBLE);
            mAutoLockMenu.setVisibility(View.VISIBLE);
        } else {
            Log.d(TAG, "activity is null");
        }
    }

    private void enableEsim() {
        Activity activity = getActivity();
        if(activity != null) {
            getActivity().findViewById(R.id.eSimDivider).setVisibility(View.VISIBLE);
            mESimMenu.setVisibility(View.VISIBLE);
        } else {
            Log.d(TAG, "activity is null");
        }
    }

    /**
     * Sets no divider; setDividerCondition shows the mobile-network divider whenever this row is
     * visible.
     */
    private void enableMobileNetworks() {
        Activity activity = getActivity();
        if (activity != null) {
            mMobileNetworks.setVisibility(View.VISIBLE);
        } else {
            Log.d(TAG, "activity is null");
        }
    }

    private void enableEmail() {
        Activity activity = getActivity();
        if(activity != null) {
            activity.findViewById(R.id.emailDivider).setVisibility(View.VISIBLE);
            mEmailMenu.setVisibility(View.VISIBLE);
        } else {
            Log.d(TAG, "activity is null");
        }
    }

    private void hideSocialNetwork() {
        Activity activity = getActivity();
        if(activity != null) {
            // Looked up again through the activity if the field is unset, before the row is
            // hidden.
            if(mSocialNetworkMenu == null) {
                mSocialNetworkMenu = (RelativeLayout) activity.findViewById(R.id.menu_socialnetwork);
            }
            mSocialNetworkMenu.setVisibility(View.GONE);
            activity.findViewById(R.id.emailDivider).setVisibility(View.GONE);
        } else {
            Log.d(TAG, "activity is null");
        }
    }

    /**
     * Applies the stored "widgets_reorder" capability to the widgets row and divider: true shows
     * them, false hides them.
     */
    private void hideWidgetsLayout() {
        Activity activity = getActivity();
        if (activity != null) {
            boolean showWidgetsValue = HostManagerUtils.getCapabilityPreference(activity, "widgets_reorder");
            Log.d(TAG, "hideWidgetsLayout showWidgetsValue: " + showWidgetsValue);
            showHideWidgetLayout(showWidgetsValue ? View.VISIBLE : View.GONE);
        } else {
            Log.d(TAG, "activity is null");
        }
    }

    /**
     * Needs the divider in the activity's view hierarchy. If the divider is not found, the row is
     * left unchanged as well.
     */
    private void showHideWidgetLayout(int visibility) {
        Activity activity = getActivity();
        if (activity == null) {
            Log.d(TAG, "showHideWidgetLayout() - activity is null");
        } else {
            View divider = activity.findViewById(R.id.widgets_layoutDivider);
            if (divider == null) {
                Log.d(TAG, "showHideWidgetLayout() - divider is null");
            } else {
                Log.d(TAG, "showHideWidgetLayout() - visibility : " + visibility);
                mWidgetsMenu.setVisibility(visibility);
                divider.setVisibility(visibility);
            }
        }
    }

    /**
     * Shows or hides the multi-SIM row together with its divider, doing nothing without an
     * activity.
     */
    private void showMultiSim(boolean isShow) {
        Activity activity = getActivity();
        if (activity != null) {
            if (isShow) {
                mMultiSimMenu.setVisibility(View.VISIBLE);
                activity.findViewById(R.id.multisimDivider).setVisibility(View.VISIBLE);
            } else {
                activity.findViewById(R.id.multisimDivider).setVisibility(View.GONE);
                mMultiSimMenu.setVisibility(View.GONE);
            }
        } else {
            Log.d(TAG, "activity is null");
        }
    }

    private void showCallforwardingLine(boolean isShown) {
        Activity activity = getActivity();
        if (activity != null) {
            if (isShown) {
                activity.findViewById(R.id.callforwardingDivider).setVisibility(View.VISIBLE);
            } else {
                activity.findViewById(R.id.callforwardingDivider).setVisibility(View.GONE);
            }
        } else {
            Log.d(TAG, "activity is null");
        }
    }

    /**
     * Records the support flags that loadCallforwardingSetting depends on. The primary-number flag
     * is read only when multi-SIM is supported, and otherwise keeps its last value.
     */
    private void supportCallforwarding() {
        Log.d(TAG, "supportCallforwarding()");
        isSupportCallForwarding = true;
        mSupportAuto = CallforwardingUtil.isSupportAutoCallForward(mDeviceId);
        mSupportMultiSim = Utilities.isSupportFeatureHost("support.callforward.multisim");
        if(mSupportMultiSim) {
            mIsSupportPrimaryNumber = Utilities.isSupportFeatureHost("support.callforward.primary");
        }
        // Refreshed here as well as by message 4031; the last writer wins.
        mMobileNetworkState = CallforwardingUtil.getMobileNetworkState(mDeviceId);
        Log.d(TAG, "mSupportAuto : " + mSupportAuto + ", mSupportMultiSim : " + mSupportMultiSim + ", mMobileNetworkState : " + mMobileNetworkState);
    }

    /**
     * Decides the call-forwarding rows in order, and the first matching check wins. The rows are
     * hidden when the phone or the watch has no SIM, when the device hides them (multi-SIM is
     * hidden too), when number sync is on, or when isEnableTshare is true. Otherwise multi-SIM
     * devices go on to controlMultiSimMenu, and others show the plain or auto row enabled.
     */
    private void loadCallforwardingSetting() {
        Log.d(TAG, "loadCallforwardingSetting()");
        if (isSupportCallForwarding == false) {
            Log.i(TAG, "Call forwarding is not supported.");
            return;
        }

        if(!CallforwardingUtil.hasPhoneSIM(mDeviceId) || !CallforwardingUtil.getIsAttachedGearSim(getContext())) {
            Log.e(TAG, "Phone or Gear does not have SIM card.");
            showCallforwardingMenu(mSupportAuto, false);
            return;
        }

        if(CallforwardingUtil.isHiddenCallforwarding(mDeviceId)) {
            Log.d(TAG, "Call forwarding menu is hidden for solis");
            showCallforwardingMenu(mSupportAuto, false);
            if(mSupportMultiSim) {
                showMultiSim(false);
            }
            return;
        }

        if(CallforwardingUtil.hasNumberSyncFeature(mDeviceId)&& CallforwardingUtil.isEnableNumberSync(getContext())) {
            Log.d(TAG, "Number sync is enabled.");
            showCallforwardingMenu(mSupportAuto, false);
            return;
        }

        if(CallforwardingUtil.isEnableTshare(getContext())) {
            Log.d(TAG, "Tshare is enabled.");
            showCallforwardingMenu(mSupportAuto, false);
            return;
        }

        if(mSupportMultiSim) {
            controlMultiSimMenu();
        } else {
            showCallforwardingMenu(mSupportAuto, true);
            enableCallForwardingLayout(mSupportAuto, true);
        }
    }

    /**
     * Offers multi-SIM only when both the MCC and the MNC of the host and the watch match. The row
     * is then shown, and the stored switch state decides the call-forwarding layout. On a mismatch
     * nothing changes here.
     */
    private void controlMultiSimMenu() {
        Log.d(TAG, "controlMultiSimMenu()");

        String hostMCC = CallforwardingUtil.getMCC();
        String hostMNC = CallforwardingUtil.getMNC();
        String wearableMCC = CallforwardingUtil.getWearableMCC(mDeviceId);
        String wearableMNC = CallforwardingUtil.getWearableMNC(mDeviceId);

        Log.d(TAG, "hostMCC : " + hostMCC + ", hostMNC : " + hostMNC);
        Log.d(TAG, "wearableMCC : " + wearableMCC + ", wearableMNC : " + wearableMNC);
        if(CallforwardingUtil.compareValue(hostMCC, wearableMCC) && CallforwardingUtil.compareValue(hostMNC, wearableMNC)) {
            // For carrier value "DT", equal phone numbers on phone and watch hide the
            // call-forwarding rows. A null carrier or a null number skips this check.
            String hostDeviceCarrier = Utilities.getSupportFeatureHost( mDeviceId, "support.callforward.carrier");
            if(hostDeviceCarrier != null){
                if("DT".equals(hostDeviceCarrier)){
                    Log.d(TAG, "Host Device carrier is : "+hostDeviceCarrier);
                    String hostPhoneNumber = CallforwardingUtil.getPhoneNumber(getContext());
                    String wearableNumber = CallforwardingUtil.getWearableNumber(mDeviceId);
                    if(wearableNumber!=null && hostPhoneNumber!=null && wearableNumber.equals(hostPhoneNumber)){
                        Log.d(TAG, "DT carrier::between host and wearable number value is Same. So hide callforward layout");
                        showCallforwardingMenu(mSupportAuto, false);
                    }
                }
            }
            Log.d(TAG, "between host and wearable MCC, MNC values are Same. So show multisim layout");
            showMultiSim(true);
            // A stored checked state turns the switch on before the rows are drawn. Otherwise the
            // rows are drawn for the switch's current value.
            if(CallforwardingUtil.getIsCheckedMultiSim(mDeviceId)) {
                doCheckMultiSim();
            } else {
                checkPrimaryNumberInMultiSim();
            }
        } else {
            Log.d(TAG, "between host and wearable MCC, MNC values are not Same. So hide multisim layout");
        }
    }

    /**
     * Runs after the row click has flipped the switch. Turning on sends the on state at once if
     * the popup was skipped before; otherwise the switch is reverted and the popup decides.
     * Turning off sends the off state and redraws call forwarding.
     */
    private void onClickMultiSim() {
        Log.d(TAG, "onClickMultiSim() - mMultiSimSwitch.isChecked() : " + mMultiSimSwitch.isChecked());
        if (mMultiSimSwitch.isChecked()) {
            if (CallforwardingUtil.isSkippedMultiSimPopup(mDeviceId)) {
                doCheckMultiSim();
                CallforwardingUtil.sendMultiSimState(mDeviceId, true);
            } else {
                // Reverted so the switch stays off while the popup is open. Only the popup's
                // confirm button turns it on.
                mMultiSimSwitch.setChecked(false);
                createMultiSimPopup();
            }
        } else {
           mMultiSimSwitch.setChecked(false);
           CallforwardingUtil.sendMultiSimState(mDeviceId, false);
           checkPrimaryNumberInMultiSim();
        }
    }

    /**
     * Confirm turns multi-SIM on, sends the state and, when the checkbox is ticked, remembers to
     * skip this popup next time. Cancel leaves the switch off as onClickMultiSim set it.
     */
    private void createMultiSimPopup() {
        Log.i(TAG, "createMultiSimPopup()");
        final CommonDialog multiSimDialog = new CommonDialog(getContext(), 1, 1, 3);

        multiSimDialog.createDialog();
        multiSimDialog.setTitle(getString(R.string.setting_multisim_popup_title));
        multiSimDialog.setMessage(getString(R.string.setting_multisim_popup_desc));
        multiSimDialog.setCheckBoxListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiSimDialog.setCheckCB();
            }
        });

        multiSimDialog.setTextToOkBtn(getString(R.string.enable_more_notifications_enable));
        multiSimDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SALogUtil.insertSALog("608", 6027L, "Popup_Enable", multiSimDialog.isCheckedCB() ? "1" : "0");
                if(multiSimDialog.isCheckedCB()) {
                    CallforwardingUtil.setSkipMultiSimPopup(mDeviceId);
                }
                doCheckMultiSim();
                CallforwardingUtil.sendMultiSimState(mDeviceId, true);
                multiSimDialog.dismiss();
            }
        });

        multiSimDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SALogUtil.insertSALog("608", 6026L, "Popup_Cancel");
                multiSimDialog.dismiss();
            }
        });
    }

    /**
     * Sets the switch, which has no change listener, and redraws call forwarding for the new
     * state.
     */
    private void doCheckMultiSim() {
        Log.d(TAG, "doCheckMultiSim()");
        mMultiSimSwitch.setChecked(true);
        checkPrimaryNumberInMultiSim();
    }

    /**
     * With multi-SIM on, primary-number support shows the plain row enabled; without it the chosen
     * row is shown but disabled. With multi-SIM off, the chosen row is enabled unless the network
     * state is 2. Example: auto supported, multi-SIM on, no primary support gives a visible auto
     * row with the dim icon.
     */
    private void checkPrimaryNumberInMultiSim() {
        Log.d(TAG, "checkPrimaryNumberInMultiSim() - mIsSupportPrimaryNumber : " + mIsSupportPrimaryNumber + ", mMultiSimSwitch.isChecked() : " + mMultiSimSwitch.isChecked());
        if (mMultiSimSwitch.isChecked()) {
            if (mIsSupportPrimaryNumber) {
                showCallforwardingMenu(false, true);
                enableCallForwardingLayout(false, true);
            } else {
                showCallforwardingMenu(mSupportAuto, true);
                enableCallForwardingLayout(mSupportAuto, false);
            }
        } else {
            showCallforwardingMenu(mSupportAuto, true);
            if(mMobileNetworkState != 2) {
                enableCallForwardingLayout(mSupportAuto, true);
            } else {
                enableCallForwardingLayout(mSupportAuto, false);
            }
        }
    }

    /**
     * Opens call forwarding directly once the user has agreed; otherwise the agreement screen
     * opens first.
     */
    private void onClickCallForwarding() {
        Log.d(TAG, "onClickCallForwarding()");
        if (CallforwardingUtil.getCallForwardingAgreeState(mDeviceId)) {
            CallforwardingUtil.launchCallforwardingLayout(getContext());
        } else {
            CallforwardingUtil.launchAgreeCallforwardingLayout(getContext());
        }
    }

    /**
     * At most one row is visible: the auto row when isSupportAuto is true, the plain row
     * otherwise. Hiding both leaves the divider as it was.
     */
    private void showCallforwardingMenu(boolean isSupportAuto, boolean visible) {
        Log.d(TAG, "showCallforwardingMenu() - isSupportAuto : " + isSupportAuto + ", visible : " + visible);
        if (visible) {
            if (isSupportAuto) {
                mCallforwardingMenu.setVisibility(View.GONE);
                mAutoCallforwardingMenu.setVisibility(View.VISIBLE);
                showCallforwardingLine(true);
            } else {
                mCallforwardingMenu.setVisibility(View.VISIBLE);
                mAutoCallforwardingMenu.setVisibility(View.GONE);
                showCallforwardingLine(true);
            }
        } else {
            mCallforwardingMenu.setVisibility(View.GONE);
            mAutoCallforwardingMenu.setVisibility(View.GONE);
        }
    }

    /**
     * Enabling sets the normal icon and a click handler; disabling sets the dim icon and removes
     * the handler, so a dim row ignores taps. For the plain row setEnabled is applied too, and
     * network state 2 forces it disabled even when enabled is true, while the icon and handler
     * still follow enabled.
     */
    private void enableCallForwardingLayout(boolean isSupportAuto, boolean enabled) {
        Log.d(TAG, "enableCallForwardingLayout() - isSupportAuto : " + isSupportAuto + ", enabled : " + enabled);
        if (isSupportAuto) {
            if(enabled) {
                ((ImageView) (mAutoCallforwardingMenu.findViewById(R.id.menu_auto_call_forwarding_icon))).setImageResource(R.drawable.gm_settings_list_ic_callforwarding);
                mAutoCallforwardingMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "Settings Tab Menu :: onClick");
                        SALogUtil.insertSALog("201", 2019L, "SET_Autocallforwarding");
                        Context context = HostManagerApplication.getAppContext();
                        // The device type is read again when the row is clicked, not taken from
                        // the field.
                        String device_type = Settings.System.getString(getContext(), "last_connnected_device_type", "");
                        if("Gear C".equals(device_type) ||
                                "Gear S3".equals(device_type))
                            new LoggerUtil.Builder(context, "G303").setExtra("S3/Auto call forwarding").buildAndSend();
                        else  if ("Gear S2".equals(device_type))
                            new LoggerUtil.Builder(context, "G303").setExtra("S2/Auto call forwarding").buildAndSend();
                        else
                            new LoggerUtil.Builder(context, "G303").setExtra("Auto call forwarding").buildAndSend();
                        onClickCallForwarding();
                    }
                });
            } else {
                ((ImageView) (mAutoCallforwardingMenu.findViewById(R.id.menu_auto_call_forwarding_icon))).setImageResource(R.drawable.gm_settings_list_ic_callforwarding_dim);
                mAutoCallforwardingMenu.setOnClickListener(null);
            }
        } else {
            if (mMobileNetworkState == 2) {
                mCallforwardingMenu.setEnabled(false);
            } else {
                mCallforwardingMenu.setEnabled(enabled);
            }
            if (enabled) {
                ((ImageView) (mCallforwardingMenu.findViewById(R.id.menu_call_forwarding_icon))).setImageResource(R.drawable.gm_settings_list_ic_callforwarding);
                mCallforwardingMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "Settings Tab Menu :: onClick");
                        SALogUtil.insertSALog("201", 2018L, "SET_Callforwarding");
                        Context context = HostManagerApplication.getAppContext();
                        String device_type = Settings.System.getString(getContext(), "last_connnected_device_type", "");
                        if ("Gear C".equals(device_type) ||
                                "Gear S3".equals(device_type))
                            new LoggerUtil.Builder(context, "G303").setExtra("S3/Call forwarding").buildAndSend();
                        else if ("Gear S2".equals(device_type))
                            new LoggerUtil.Builder(context, "G303").setExtra("S2/Call forwarding").buildAndSend();
                        else
                            new LoggerUtil.Builder(context, "G303").setExtra("Call forwarding").buildAndSend();
                        onClickCallForwarding();
                    }
                });
            } else {
                ((ImageView) (mCallforwardingMenu.findViewById(R.id.menu_call_forwarding_icon))).setImageResource(R.drawable.gm_settings_list_ic_callforwarding_dim);
                mCallforwardingMenu.setOnClickListener(null);
            }
        }
    }

    /**
     * Registered with TipsSetting in onCreateView and removed in onDestroy. It refreshes the
     * update badge only while the fragment is attached to an activity.
     */
    private UpdateCheckListener listener = new UpdateCheckListener() {
        @Override
        public void onDataChanged(boolean success) {
            if (getActivity() != null) {
                Log.d(TAG, "onDataChanged()");
                refreshAdapter();
            }
        }
    };

    /**
     * Application-update changes are only logged here.
     */
    @Override
    public void onChanged(boolean available) {
        Log.d(TAG, "onChanged [" + available + "]");
    }


    /**
     * The sub-text defaults to the disconnected text. When connected, stored type 1 and type 2
     * each get their own text, and any other type keeps the disconnected text.
     */
    private void setConnectionsGroupLayoutSubText(boolean isConnected) {

        Activity activity = getActivity();
        if (activity != null) {
            Resources res = activity.getResources();

            String subText = res.getString(R.string.settings_sbody_disconnected);

            if(isConnected) {
                int connType = HostManagerUtils.getConnectedTypeFromDB(getContext(), mDeviceId);
                switch (connType) {
                    case 1:
                        subText = res.getString(R.string.tv_bt_or_scs_text);
                        break;

                    case 2:
                        subText = res.getString(R.string.settings_sbody_remotely_connected);
                        break;
                }
            }

            mConnectionsMenu.setSubText(subText);
        }
    }

    private int getConnectionType(String deviceId) {
        return HostManagerUtils.getConnectedType(deviceId);
    }

    /**
     * Opens the system lock settings after the switch changes. Above API 24 it uses the
     * new-password activity with ACTION_SET_NEW_PASSWORD, and otherwise the generic lock chooser
     * with ACTION_MAIN. A "turn-on" or "turn-off" extra matching the switch is added, except when
     * smart unlock is already set and the switch is on.
     */
    public void onChangeAutolockSwitch() {

        Log.d(TAG, "onChangeAutolockSwitch:isChecked=" + mAutoLockSwitch.isChecked());
        ComponentName cn;
        Intent intent;
        Log.d(TAG, "onClickAutolock Build.VERSION.SDK_INT: "+ Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            cn = new ComponentName(PACKAGE_NAME_SETTING, "com.android.settings.password.SetNewPasswordActivity");
            intent = new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
        } else {
            cn = new ComponentName(PACKAGE_NAME_SETTING, "com.android.settings.ChooseLockGeneric");
            intent = new Intent(Intent.ACTION_MAIN);
        }
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(cn);

        Log.d(TAG, "isSmartLock() :: " + isSmartLock());
        Log.d(TAG, "mAutoLockSwitch.isChecked() :: " + mAutoLockSwitch.isChecked());
        if (isSmartLock() && mAutoLockSwitch.isChecked()) {
            Log.d(TAG, "onChangeAutolockSwitch isSmartLock and mAutoLockSwitch are true need to launch the verifer screen");
        } else {
            intent.putExtra(mAutoLockSwitch.isChecked() ? "turn-on" : "turn-off", true);
        }
        // Opened in a new task with CLEAR_TOP, so the settings screen runs outside this app's back
        // stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * True only when the lock is secure and its stored password quality equals the factory's
     * smart-unlock constant or KITKAT_SMART_UNLOCK. Any exception thrown by the factories gives
     * false.
     */
    private Boolean isSmartLock() {
        Log.i(TAG, "isSmartLock()");
        Context context = getContext();
        Boolean isSmartLock = false;

        try {
            if(LockPatternFactory.get().isSecure(context, UserHandleFactory.get().myId())) {
                int checkVal =LockPatternFactory.get().getKeyguardStoredPasswordQuality(context, UserHandleFactory.get().myId());
                Log.d(TAG,"PasswordQuality :"+ checkVal);

                if( checkVal == DevicePolicyManagerFactory.get().PASSWORD_QUALITY_SMARTUNLOCK() || checkVal == KITKAT_SMART_UNLOCK){
                    Log.d(TAG,"lock type = smart unlock!!!!!");
                    isSmartLock = true;
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "isSmartLock : " + isSmartLock);
        return isSmartLock;
    }


    /**
     * If the permission is granted this goes straight to the SOS screen. Otherwise it shows a
     * rationale dialog or requests the permission directly, both with request code 127.
     */
    public void checkForWriteContactsPermission() {
        Log.d(TAG, "inside checkForWriteContactsPermission()");
        final Context context=getContext();
        int WriteContactPermissionCheck = context.checkCallingOrSelfPermission(android.Manifest.permission.WRITE_CONTACTS);
        if (WriteContactPermissionCheck == PackageManager.PERMISSION_GRANTED) {
            onClickSafetyAssistance();
        } else{
            Log.d(TAG, "android.Manifest.permission.WRITE_CONTACTS not granted.Lets request");
            if (shouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_CONTACTS)) {
                showAlertDialog(127);
            } else {
                requestPermissions(new String[]{android.Manifest.permission.WRITE_CONTACTS}, 127);
            }
        }
    }

    public void onClickSafetyAssistance() {
        LoggerUtil.insertLog(getContext(), "G029", "Send SOS messages");
        // A release version of "solis" in any letter case gets its own SOS screen. The lookup must
        // not return null, since equalsIgnoreCase is called on its result.
        if (HostManagerUtils.getSupportFeatureWearable(mDeviceId, "release.version").equalsIgnoreCase("solis")) {
            Navigator.startSecondLvlFragment(getContext(), HMSettingSendHelpMessage_Solis.class);
        } else {
            Navigator.startSecondLvlFragment(getContext(), HMSettingSendHelpMessage.class);
        }
    }

    /**
     * Only status 127 gets a message and an OK action that requests the permission again. Any
     * other status leaves the message null and sets no OK listener here. Cancel only dismisses the
     * dialog.
     */
    private void showAlertDialog(int status) {
        Log.d(TAG, "showAlertDialog() status:" + status);
        final CommonDialog commonDialog = new CommonDialog(getContext(), 1, 0, 3);
        commonDialog.createDialog();
        commonDialog.setTitle("Permission");
        commonDialog.setCancelable(false);
        String message = null;
        switch (status) {
            case 127:
                message = "Need Contacts permission.";
                break;
        }
        commonDialog.setMessage(message);
        switch (status) {
            case 127:
                commonDialog.setOkBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commonDialog.dismiss();
                        requestPermissions(new String[]{android.Manifest.permission.WRITE_CONTACTS}, 127);
                    }
                });
                break;
        }
        commonDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
                if(getContext()!=null) Log.d(TAG, "Clicked cancel on exception dialog");
            }
        });
    }
    /**
     * Saturation 0 turns every color into its gray equivalent, marking the row's icon as disabled.
     */
    public void setGrayScale(ImageView v) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        ColorMatrixColorFilter cf = new ColorMatrixColorFilter(matrix);
        v.setColorFilter(cf);
    }
    /**
     * A reset matrix is the identity, so this filter leaves colors unchanged and replaces an
     * earlier gray filter.
     */
    public void setOriginalScale(ImageView v){
        ColorMatrix matrix = new ColorMatrix();
        matrix.reset();
        ColorMatrixColorFilter cf = new ColorMatrixColorFilter(matrix);
        v.setColorFilter(cf);
    }

    /**
     * First draw of the payment row from the shared flags, with no title or icon, so
     * showSamsungPay picks them itself. When neither flag is set the row keeps its layout
     * visibility.
     */
    private void UpdateSamsungPay() {
        Context context = getActivity();
        String samsunggearTitle = null;
        Drawable samsunggearIcon = null;
        SharedPreferences SamsungPayPrefs = context.getSharedPreferences("PrefSamsungPay", Context.MODE_MULTI_PROCESS);
        boolean enable = SamsungPayPrefs.getBoolean("enable",false);
        boolean isforceMenuVisible = SamsungPayPrefs.getBoolean("forceMenuVisible", false);
            Log.d(TAG, "UpdateSamsungPay " + enable);
            if(isforceMenuVisible || enable) {
                showSamsungPay(samsunggearTitle, samsunggearIcon);
            }
    }

    /**
     * Redraws the app-store update badge. The badge shows only while connected with type 1, a
     * non-zero update count and the badge flag set. One update uses the single-item text and more
     * use the formatted count; example: count 3 gives the multi-item string formatted with 3.
     */
    private void refreshAdapter() {
        Log.d(TAG, "refreshAdapter()");
        if (getActivity() != null) {
            int count = TipsSetting.getAppsForUpdate(getActivity());
            boolean res = TipsSetting.getUpdateBadgeFlag(getActivity());
            boolean isconnect = ConnectionManager.getInstance().getConnectionStatus();
            int connectType = HostManagerUtils.getConnectedType(HostManagerUtils.getCurrentDeviceID(getActivity()));
            // Without the badge views nothing is drawn, and this check runs before any visibility
            // change.
            if (mSamsungGalaxyAppsMenu_Badge == null || mSamsungGalaxyAppsMenu_Badge_Text == null) {
                return;
            }
            if (isconnect && connectType == 1) {
                if (count != 0 && res == true) {
                    mSamsungGalaxyAppsMenu_Badge.setVisibility(View.VISIBLE);
                    Log.d(TAG, "count = " + count);
                    if (count == 1) {
                        mSamsungGalaxyAppsMenu_Badge_Text.setText(R.string.update_noti_badge_single);
                    } else {
                        mSamsungGalaxyAppsMenu_Badge_Text.setText(String.format(getContext().getString(R.string.update_noti_badge_multi), count));
                    }
                    // Tapping the badge clears the badge and tip preferences, opens the store with
                    // argument 8 and notifies every TipsSetting listener, which leads back to
                    // refreshAdapter through listener.
                    mSamsungGalaxyAppsMenu_Badge_Text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.d(TAG, "Badge Click!");
                            SALogUtil.insertSALog("201", 2010L, "SET_GalaxyApps_Update");
                            SharedPreferences.Editor prefEdit = getActivity().getSharedPreferences("pmsharedprefernece", Context.MODE_PRIVATE).edit();
                            prefEdit.putBoolean("update_badge_flag", false);
                            prefEdit.putBoolean("app_update_tip_show", false);
                            prefEdit.putString("app_update_app_name", null);
                            // commit writes synchronously, and its result is only logged.
                            if (prefEdit.commit()) {
                                Log.d(TAG, "Badge Click and success commit.");
                            }
                            new GalaxyApps(getContext(), 8);
                            TipsSetting.notifyAllListener(true);
                        }
                    });
                } else {
                    Log.d(TAG, "set update Badge to invisible.");
                    mSamsungGalaxyAppsMenu_Badge.setVisibility(View.GONE);
                    mSamsungGalaxyAppsMenu_Badge_Text.setOnClickListener(null);
                }
            } else {
                mSamsungGalaxyAppsMenu_Badge.setVisibility(View.GONE);
                mSamsungGalaxyAppsMenu_Badge_Text.setOnClickListener(null);
            }
        }


    }

    /**
     * Sets section dividers from row visibility, checking auto lock, eSIM, multi-SIM, call
     * forwarding, auto call forwarding, email and social sharing in that order. Only the first
     * visible row's branch runs. Example: auto lock hidden, eSIM and email visible: the section
     * and eSIM dividers show, and email's divider is not touched.
     */
    private void setDividerCondition() {
        Log.d(TAG, "setDividerCondition()");

        //to display mobilenetworks divider
        if(mMobileNetworks.getVisibility() == View.VISIBLE) {
            // The mobile-network divider is only ever made visible here, never hidden.
            getActivity().findViewById(R.id.mobileNetworkDivider).setVisibility(View.VISIBLE);
        }

        //for mobile network,esim,multisim,callforwarding,autocallforwarding,email,social network division
        if(mAutoLockMenu.getVisibility() == View.VISIBLE) {
            // The first visible row's divider shows only if a row later in the list is also
            // visible, so no divider trails the last row.
            getActivity().findViewById(R.id.socialnetworkSectionDivider).setVisibility(View.VISIBLE);
            if(mESimMenu.getVisibility() == View.VISIBLE || mMobileNetworks.getVisibility() == View.VISIBLE || mMultiSimMenu.getVisibility() == View.VISIBLE || mCallforwardingMenu.getVisibility() == View.VISIBLE || mAutoCallforwardingMenu.getVisibility() == View.VISIBLE || mEmailMenu.getVisibility() == View.VISIBLE || mSocialNetworkMenu.getVisibility() == View.VISIBLE) {
                getActivity().findViewById(R.id.autolockDivider).setVisibility(View.VISIBLE);
            } else {
                getActivity().findViewById(R.id.autolockDivider).setVisibility(View.GONE);
            }
        } else if(mESimMenu.getVisibility() == View.VISIBLE) {//for esim,divider
            getActivity().findViewById(R.id.socialnetworkSectionDivider).setVisibility(View.VISIBLE);
            if(mMultiSimMenu.getVisibility() == View.VISIBLE || mCallforwardingMenu.getVisibility() == View.VISIBLE || mAutoCallforwardingMenu.getVisibility() == View.VISIBLE || mEmailMenu.getVisibility() == View.VISIBLE || mSocialNetworkMenu.getVisibility() == View.VISIBLE) {
                getActivity().findViewById(R.id.eSimDivider).setVisibility(View.VISIBLE);
            } else {
                getActivity().findViewById(R.id.eSimDivider).setVisibility(View.GONE);
            }
        } else if(mMultiSimMenu.getVisibility() == View.VISIBLE) {//for multisim,divider
            getActivity().findViewById(R.id.socialnetworkSectionDivider).setVisibility(View.VISIBLE);
            if(mCallforwardingMenu.getVisibility() == View.VISIBLE || mAutoCallforwardingMenu.getVisibility() == View.VISIBLE || mEmailMenu.getVisibility() == View.VISIBLE || mSocialNetworkMenu.getVisibility() == View.VISIBLE) {
                getActivity().findViewById(R.id.multisimDivider).setVisibility(View.VISIBLE);
            } else {
                getActivity().findViewById(R.id.multisimDivider).setVisibility(View.GONE);
            }
        } else if(mCallforwardingMenu.getVisibility() == View.VISIBLE) {//for callforwarding,divider
            getActivity().findViewById(R.id.socialnetworkSectionDivider).setVisibility(View.VISIBLE);
            if(mEmailMenu.getVisibility() == View.VISIBLE || mSocialNetworkMenu.getVisibility() == View.VISIBLE) {
                getActivity().findViewById(R.id.callforwardingDivider).setVisibility(View.VISIBLE);
            } else {
                getActivity().findViewById(R.id.callforwardingDivider).setVisibility(View.GONE);
            }
        } else if(mAutoCallforwardingMenu.getVisibility() == View.VISIBLE) {//for auto callforwarding,divider
            getActivity().findViewById(R.id.socialnetworkSectionDivider).setVisibility(View.VISIBLE);
            if(mEmailMenu.getVisibility() == View.VISIBLE || mSocialNetworkMenu.getVisibility() == View.VISIBLE) {
                getActivity().findViewById(R.id.callforwardingDivider).setVisibility(View.VISIBLE);
            } else {
                getActivity().findViewById(R.id.callforwardingDivider).setVisibility(View.GONE);
            }
        } else if(mEmailMenu.getVisibility() == View.VISIBLE) {//for Email,divider
            getActivity().findViewById(R.id.socialnetworkSectionDivider).setVisibility(View.VISIBLE);
            if(mSocialNetworkMenu.getVisibility() == View.VISIBLE) {
                getActivity().findViewById(R.id.emailDivider).setVisibility(View.VISIBLE);
            } else {
                getActivity().findViewById(R.id.emailDivider).setVisibility(View.GONE);
            }
        } else if(mSocialNetworkMenu.getVisibility() == View.VISIBLE) {//for social network
            getActivity().findViewById(R.id.socialnetworkSectionDivider).setVisibility(View.VISIBLE);
        }
    }

}
