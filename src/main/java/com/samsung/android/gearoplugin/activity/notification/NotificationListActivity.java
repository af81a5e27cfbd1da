/*
 * Runs the notification settings screen as a fragment: a master on/off switch plus a row per
 * option, each row filled from the NotificationSettings that NSHostManager returns for mDeviceId,
 * and each user change written back through NSHostManager or HostManagerInterface. onCreate keeps
 * the hosting activity and the NSHostManager singleton; onResume resolves the device id and, once
 * HostManagerInterface is connected, runs processOnResume to build the rows, apply the master
 * state and the ultra power saving lock, and register for updates. Broadcasts rebuild or resync
 * the screen, and handler messages update two switches. onPause drops the broadcast receiver;
 * onDestroy flushes switch counters and releases listeners, views and references.
 */
package com.samsung.android.gearoplugin.activity.notification;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.hostmanager.service.NSHostManager;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMKillableActivity;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.notification.logging.NotificationLoggingInfo;
import com.samsung.android.gearoplugin.activity.notification.logging.NotificationLoggingUtils;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.tips.setting.TipsSetting;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.activity.pm.apprating.AppRatingSettings;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.aidl.NotificationSettings;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;
import com.samsung.android.uhm.framework.ui.base.ActionBarHelper;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements ActionBarListener so the action bar can call closeScreen, which finishes the hosting
 * activity.
 */
public class NotificationListActivity extends BaseFragment implements ActionBarHelper.ActionBarListener {

    private static final String TAG = "NotificationListActivity";
    /**
     * Fetched in onResume; supplies the settings-setup listener slot, host status and JSON
     * sending, and is set to null in unRegisterListener.
     */
    private HostManagerInterface mHostManagerInterface;
    private SettingDoubleTextItem mGearNotificationManageLayout;
    private SettingDoubleTextWithSwitchItem mShowWhileWearingGearLayout;
    private SettingDoubleTextWithSwitchItem mGearSilentPhoneAlertsLayout;
    private SettingDoubleTextWithSwitchItem mGearViewDetailsByGestureLayout;
    private SettingDoubleTextWithSwitchItem mGearTurnScreenOnLayout;
    private SettingDoubleTextWithSwitchItem mGearNotiIndicatorLayout;
    private SettingDoubleTextWithSwitchItem mShowWhileUsingPhoneLayout;
    private SettingDoubleTextWithSwitchItem mGearSmartRelayLayout;
    /**
     * The master switch; stays null until loadUi has run, which is why manageMasterSwitch and
     * setLinearSwitchDescription check it first.
     */
    private Switch mCustomSwitch;
    private String mDeviceId;
    private RelativeLayout mLinearSwitch;
    private TextView mOnOffTextView;
    /**
     * Set in processOnResume; while true, most row setters do nothing and displayUPSM holds the
     * rows at fixed values.
     */
    private boolean mIsUpsm;
    private CommonDialog mRetrieveDialog = null;
    /**
     * Kept so a dialog already on screen can be dismissed before a new one is made and again in
     * clearView.
     */
    private CommonDialog mShowWhileUsingPhoneDialog = null;
    private Context mContext;
    private Activity mParentActivity;
    private View mGearSmartRelayDivider;
    private View mGearSilentPhoneAlertDivider;
    /**
     * Source of the settings and the app list; cleared in onDestroy, after which
     * getNotificationSettings hands out a fresh default object.
     */
    private NSHostManager mNSHostManagerInterface;
    /**
     * Toggle counters created in onCreateView, increased by the switch listeners and sent in
     * sendSaLogOnDestroy.
     */
    private NotificationLoggingInfo mLoggingInfo;

    /**
     * Registered on the parent activity in registerUpdateReceiver for exactly the two actions
     * handled below.
     */
    private BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A switch on a null String throws NullPointerException, so a missing action is turned
            // into a string that falls to the default case.
            String action = NotificationUtil.emptyIfNull(intent.getAction());
            Log.d(TAG, "BroadcastReceiver - action: " + action);

            switch (action) {
                case "android.intent.hostmanager.action.NOTIFICATION_SETTTING_UPDATE":
                    // The value is only logged; manageMasterSwitch(false) below rereads the
                    // settings itself to resync the master switch.
                    boolean showWearing = getNotificationSettings().isOn();
                    Log.d(TAG, "Notification setting changed isOn : " + showWearing);
                    manageMasterSwitch(false);
                    break;
                case "android.intent.hostmanager.action.NOTIFICATION_LIST_COMPLETE":
                    // Rebuilds every row, so the manage row can replace its please-wait text with
                    // the selected-app count once the list is ready.
                    loadUi();
                    break;
                default:
                    Log.e(TAG, "Undefined action: " + action);
                    break;
            }
        }
    };

    /**
     * Never returns null: it asks NSHostManager for this device's settings and falls back to a new
     * default object when the manager is gone or returns nothing. Each call fetches again, and
     * callers that want a change stored pass the object to setNotificationSettings.
     */
    private NotificationSettings getNotificationSettings() {
        NotificationSettings notiSetings = null;
        if (mNSHostManagerInterface != null) {
            notiSetings = mNSHostManagerInterface.getNotificationSettings(mDeviceId);
        }

        if (notiSetings == null) {
            Log.i(TAG, "getNotificationSettings - Make NotificationSettings object");
            notiSetings = new NotificationSettings();
        }

        return notiSetings;
    }

    /**
     * Runs on the main looper because it touches views; registerListener hands it to
     * HostManagerInterface as the settings-setup listener. If the row a message targets is null,
     * it returns without reaching super.handleMessage.
     */
    private Handler mSettingsHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "SettingsHandler - message: " + msg.what);

            switch (msg.what) {
                case 4001:
                    if (null != mGearSmartRelayLayout) {
                        Bundle data = msg.getData();
                        // An int of 1 checks the smart relay row; any other value, such as 0,
                        // unchecks it.
                        int value = data.getInt("smartrelayvalue");
                        Log.d(TAG, "SmartRelayHandler : " + value);
                        mGearSmartRelayLayout.setChecked((value == 1));
                    } else {
                        return;
                    }
                    break;
                case 4045:
                    if (null != mGearNotiIndicatorLayout) {
                        Bundle stateData = msg.getData();
                        // Same rule as above: "state" equal to 1 checks the indicator row,
                        // anything else unchecks it.
                        int state = stateData.getInt("state");
                        Log.d(TAG, "Noti Indicator : " + state);
                        mGearNotiIndicatorLayout.setChecked((state == 1));
                    } else {
                        return;
                    }
                    break;
                default:
                    Log.e(TAG, "Undefined message: " + msg.what);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
        Log.d(TAG, "deviceId: " + mDeviceId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");

        HMSecondFragmentActivity.isReadLocally = false;
        super.onCreate(savedInstanceState);

        // mContext and mParentActivity are the same hosting activity; every row is later found
        // through the activity's view hierarchy, so lookups only work once this fragment's view is
        // attached.
        mContext = getActivity();
        mParentActivity = (Activity) mContext;
        mNSHostManagerInterface = NSHostManager.getInstance();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        NotificationLoggingUtils.sendSALogForEnterNotificationSettings();
        View v = inflater.inflate(R.layout.notification_activity, container, false);
        mParentActivity.setTitle(mContext.getString(R.string.menu_notification));
        // A new counter object per created view, so toggle counts start from zero each time the
        // screen is built.
        mLoggingInfo = new NotificationLoggingInfo();

        HMKillableActivity.setKeyListener(v, R.id.notification_scrollview, getActivity());
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registers this fragment so closeScreen is called from the action bar.
        mActionBarHelper.setActionBarListener(this);

        mHostManagerInterface = HostManagerInterface.getInstance();

        Intent intent = null;
        if (mParentActivity != null && mParentActivity.getIntent() != null) {
            intent = mParentActivity.getIntent();
        }

        // Prefers the current device id from HostManagerUtils and falls back to the launch
        // intent's "device_address" extra; if neither exists, mDeviceId keeps its earlier value,
        // which is null on the first resume.
        if (null != HostManagerUtils.getCurrentDeviceID(mContext)) {
            setDeviceId(HostManagerUtils.getCurrentDeviceID(mContext));
        } else {
            if (null != intent) {
                setDeviceId(intent.getStringExtra("device_address"));
            }
        }

        // When already connected the screen is built at once; otherwise a callback is queued that
        // builds it on connection, unless onDestroy or unRegisterListener has already cleared
        // mContext or mHostManagerInterface.
        if (mHostManagerInterface.IsAvailable()) {
            Log.d(TAG,"HostManagerInterface is available");
            processOnResume();
        } else {
            Log.w(TAG,"HostManagerInterface is not available. Waiting connection");
            mHostManagerInterface.addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {
                @Override
                public void onConnected() {
                    Log.d(TAG,"onConnected HostManagerInterface");
                    if (mContext == null || mHostManagerInterface == null) {
                        return;
                    }
                    processOnResume();
                }
            }, 0);
        }
    }

    /**
     * The order matters: loadUi assigns every row field that isSwitchOn and displayUPSM use, and
     * displayUPSM runs after isSwitchOn so the power saving lock overrides the enabled states the
     * master switch just set.
     */
    private void processOnResume() {
        mIsUpsm = Utilities.isUltraPowerSavingMode(mDeviceId);

        loadUi();

        // The master switch listener is already installed by loadUi, so if this changes the switch
        // state, notificationOnOff runs and stores the same value back.
        isSwitchOn(getNotificationSettings().isOn());

        if (mIsUpsm) {
            displayUPSM(getNotificationSettings().isOn());
        }
        manageMasterSwitch(false);

        // Registered on each resume and unregistered in onPause, keeping the two balanced.
        registerUpdateReceiver();
        registerListener();
    }

    /**
     * Finds the views again and installs new listeners on every call; setOnClickListener replaces
     * any earlier listener, so a repeat call from the LIST_COMPLETE broadcast does not stack
     * master-switch click handlers.
     */
    private void loadUi() {
        mLinearSwitch = mParentActivity.findViewById(R.id.switch_container);
        // A tap on the container goes through manageMasterSwitch(true), which flips the switch and
        // stores the new state itself.
        mLinearSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "manageMasterSwitch onClick");
                manageMasterSwitch(true);
            }
        });

        mOnOffTextView = mParentActivity.findViewById(R.id.switch_text);
        mCustomSwitch = mParentActivity.findViewById(R.id.switch_btn);
        // Both a tap on the switch and the setChecked calls in manageMasterSwitch end up here,
        // because CompoundButton.setChecked notifies this listener whenever the state changes.
        mCustomSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                Log.d(TAG, "manageMasterSwitch onCheckedChanged: " + isChecked);
                mLoggingInfo.getNotiAll().increase(isChecked);
                NotificationLoggingUtils.saveSALogForNotificationOnOffStatus(getActivity(),
                        isChecked);
                notificationOnOff(isChecked);
                setLinearSwitchDescription();
            }
        });
        setLinearSwitchDescription();

        // Order matters: loadGearSmartRelayUi may restyle mShowWhileUsingPhoneLayout, so
        // loadShowWhileUsingPhoneUi must assign it first.
        loadGearNotificationManageUi();
        loadShowWhileWearingGearUi();
        loadGearSilentPhoneAlertsUi();
        loadGearViewDetailsByGestureUi();
        loadNotiIndicatorUi();
        loadGearTurnScreenOnUi();
        loadShowWhileUsingPhoneUi();
        loadGearSmartRelayUi();
    }

    /**
     * Builds the accessibility description as "<menu_notification>, <on or off text>", for example
     * the title followed by ", " and the on text when the switch is checked; it reads off while
     * the switch is missing or unchecked.
     */
    private void setLinearSwitchDescription() {
        String title = getResources().getString(R.string.menu_notification);
        String onoffstatus = getResources().getString(R.string.off_text);

        if (mCustomSwitch != null) {
            if (mCustomSwitch.isChecked()) {
                onoffstatus = getResources().getString(R.string.on_text);
            }
        }

        String content = title + ", " + onoffstatus;

        Log.d(TAG, "setDescription: " + content);
        // mLinearSwitch must already be set, which holds because only loadUi and the master switch
        // listener call this.
        mLinearSwitch.setContentDescription(content);
    }

    /**
     * While the launch intent has the "OOBE" extra and the app list is not ready, the row shows a
     * please-wait text and returns before any click listener is set; the later LIST_COMPLETE
     * broadcast reruns loadUi to fill in the count and the listener.
     */
    private void loadGearNotificationManageUi() {
        mGearNotificationManageLayout = mParentActivity.findViewById(R.id.ManageLinear);

        if (mParentActivity.getIntent() != null) {
            if (mParentActivity.getIntent().hasExtra("OOBE")) {
                Log.d(TAG, "isDonePrepareAppList: " + mNSHostManagerInterface.isDonePrepareAppList(mDeviceId));
                if (mNSHostManagerInterface != null) {
                    if (!mNSHostManagerInterface.isDonePrepareAppList(mDeviceId)) {
                        mGearNotificationManageLayout.setSubText(R.string.progressdialog_please_wait);
                        return;
                    }
                }
            }
        }

        setNotificationManageSubText();

        mGearNotificationManageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "notificationManage onClick");
                NotificationLoggingUtils.sendSALogForManageNotification();
                Navigator.startSecondLvlFragment(getActivity(), NotificationManageFragment.class);
            }
        });
    }

    /**
     * Chooses the subtext from the count of marked apps: 0 gives none_selected, 1 gives
     * one_app_selected, and any larger count, such as 5, gives the selected_app_count plural
     * formatted with that number.
     */
    private void setNotificationManageSubText() {
        int selectedAppCount = getSelectedAppCount();
        if (selectedAppCount == 0) {
            mGearNotificationManageLayout.setSubText(R.string.none_selected);
        } else if (selectedAppCount == 1) {
            mGearNotificationManageLayout.setSubText(R.string.one_app_selected);
        } else {
            String strSelectedCount = getResources().
                    getQuantityString(R.plurals.selected_app_count, selectedAppCount, selectedAppCount);
            mGearNotificationManageLayout.setSubText(strSelectedCount);
        }
    }

    /**
     * Row taps toggle the switch, whose listener stores the value, so the row and its
     * non-focusable switch act as one control.
     */
    private void loadShowWhileWearingGearUi() {
        Log.d(TAG, "loadShowWhileWearingGearUi");
        mShowWhileWearingGearLayout = mParentActivity.findViewById(R.id.ShowWhileWearingGearLinear);

        mShowWhileWearingGearLayout.setSwitchFocusable(false);
        mShowWhileWearingGearLayout.setChecked(getNotificationSettings().getShowWhileWearingGear());

        mShowWhileWearingGearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "showWhileWearingGearLayout onClick");
                mShowWhileWearingGearLayout.toggle();
            }
        });

        mShowWhileWearingGearLayout.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton view, final boolean isChecked) {
                Log.d(TAG, "showWhileWearingGearLayout onCheckedChanged: " + isChecked);
                NotificationLoggingUtils.saveSALogForShowWhileGearStatus(getActivity(), isChecked);
                setShowWhileWearingGear(isChecked);
            }
        });
    }

    /**
     * Shown only from API level 24 (Android N); below it the row and its divider are hidden and no
     * listeners are set. A row tap opens the detail screen, while the switch itself is clickable
     * and stores the value directly.
     */
    private void loadGearSilentPhoneAlertsUi() {
        Log.d(TAG, "loadGearSilentPhoneAlertsUi");
        mGearSilentPhoneAlertDivider = mParentActivity.findViewById(R.id.GearSilentPhoneDivider);
        mGearSilentPhoneAlertsLayout = mParentActivity.findViewById(R.id.GearSilentPhoneLinear);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Log.d(TAG, "SilentPhoneAlert support from N os.");
            mGearSilentPhoneAlertDivider.setVisibility(View.VISIBLE);
            mGearSilentPhoneAlertsLayout.setVisibility(View.VISIBLE);

            mGearSilentPhoneAlertsLayout.setDividerVisibility(View.VISIBLE);
            mGearSilentPhoneAlertsLayout.setSwitchClickable(true);
            mGearSilentPhoneAlertsLayout.setChecked(getNotificationSettings().getSilentPhoneAlert());
            // Enabled only while showing on the wearable is on; setShowWhileWearingGear and
            // isSwitchOn keep this tie in place after later changes.
            mGearSilentPhoneAlertsLayout.setEnabled(getNotificationSettings().getShowWhileWearingGear());

            mGearSilentPhoneAlertsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "gearSilentPhoneAlertsLayout onClick");
                    NotificationLoggingUtils.sendSALogForGearSilentPhoneAlerts();
                    launchDetailFragment("silent_phone_alerts");
                }
            });

            mGearSilentPhoneAlertsLayout.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton view, final boolean isChecked) {
                    Log.d(TAG, "gearSilentPhoneAlertsLayout onCheckedChanged: " + isChecked);
                    mLoggingInfo.getSilentPhoneAlert().increase(isChecked);
                    NotificationLoggingUtils.saveSALogForMuteConnectedPhoneStatus(getActivity(), isChecked);
                    setSilentPhoneAlerts(isChecked);
                }
            });
        } else {
            Log.d(TAG, "SilentPhoneAlert is not Supported, so Hide it");
            mGearSilentPhoneAlertDivider.setVisibility(View.GONE);
            mGearSilentPhoneAlertsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Row taps toggle the non-focusable switch, and each switch change is stored through
     * setGearViewDetailsByGesture.
     */
    private void loadGearViewDetailsByGestureUi() {
        Log.d(TAG, "loadGearViewDetailsByGestureUi");
        mGearViewDetailsByGestureLayout = mParentActivity.findViewById(R.id.GearViewDetailsByGestureLinear);

        mGearViewDetailsByGestureLayout.setSwitchFocusable(false);
        mGearViewDetailsByGestureLayout.setChecked(getNotificationSettings().getDetailByGesture());

        mGearViewDetailsByGestureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "gearViewDetailsByGestureLayout onClick");
                mGearViewDetailsByGestureLayout.toggle();
            }
        });

        mGearViewDetailsByGestureLayout.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton view, final boolean isChecked) {
                Log.d(TAG, "gearViewDetailsByGestureLayout onCheckedChanged: " + isChecked);
                NotificationLoggingUtils.saveSALogForAutoShowDetails(getActivity(), isChecked);
                setGearViewDetailsByGesture(isChecked);
            }
        });
    }

    /**
     * Always visible; a row tap opens the detail screen for "notification_indicator", and the
     * clickable switch stores its value through setIndicatorOnGear. Handler message 4045 can also
     * update its check.
     */
    private void loadNotiIndicatorUi() {
        Log.d(TAG, "loadNotiIndicatorUi");
        View gearNotiIndicatorDivider = mParentActivity.findViewById(R.id.GearNotiIndicatorDivider);
        gearNotiIndicatorDivider.setVisibility(View.VISIBLE);
        mGearNotiIndicatorLayout = mParentActivity.findViewById(R.id.GearNotiIndicatorLinear);

        mGearNotiIndicatorLayout.setDividerVisibility(View.VISIBLE);
        mGearNotiIndicatorLayout.setSwitchClickable(true);
        mGearNotiIndicatorLayout.setChecked(getNotificationSettings().getIndicationOnoff());

        mGearNotiIndicatorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "gearNotiIndicatorLinear onClick");
                NotificationLoggingUtils.sendSALogForNotiIndicator();
                launchDetailFragment("notification_indicator");
            }
        });

        mGearNotiIndicatorLayout.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton view, final boolean isChecked) {
                Log.d(TAG, "gearNotiIndicatorLinear onCheckedChanged: " + isChecked);
                mLoggingInfo.getNotiIndicator().increase(isChecked);
                NotificationLoggingUtils.saveSALogForIndicatorStatus(getActivity(), isChecked);
                setIndicatorOnGear(isChecked);
            }
        });
    }

    /**
     * Row taps toggle the non-focusable switch, and each switch change is sent through
     * setGearScreenOn.
     */
    private void loadGearTurnScreenOnUi() {
        Log.d(TAG, "loadGearTurnScreenOnUi");
        mGearTurnScreenOnLayout = mParentActivity.findViewById(R.id.GearTurnScreenOnLinear);

        mGearTurnScreenOnLayout.setSwitchFocusable(false);
        mGearTurnScreenOnLayout.setChecked(getNotificationSettings().getScreenOnoff());

        mGearTurnScreenOnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "gearTurnScreenOnLayout onClick");
                mGearTurnScreenOnLayout.toggle();
            }
        });

        mGearTurnScreenOnLayout.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton view, final boolean isChecked) {
                Log.d(TAG, "gearTurnScreenOnLayout onCheckedChanged: " + isChecked);
                NotificationLoggingUtils.saveSALogForTurnOnScreenStatus(getActivity(), isChecked);
                setGearScreenOn(isChecked);
            }
        });

    }

    /**
     * When the phone has no lock screen and the stored value is off, the row is forced on and that
     * value is stored; otherwise the row mirrors the stored value. In both branches a disabled
     * row, for example one turned off by an earlier isSwitchOn with the master off, keeps its
     * current check.
     */
    private void loadShowWhileUsingPhoneUi() {
        Log.d(TAG, "loadShowWhileUsingPhoneUi");
        mShowWhileUsingPhoneLayout = mParentActivity.findViewById(R.id.ShowWhileUsingPhoneLinear);

        mShowWhileUsingPhoneLayout.setSwitchFocusable(false);

        if (NotificationUtil.isLockNone(mContext) && !getNotificationSettings().getShowWhileUsingPhone()) {
            if (mShowWhileUsingPhoneLayout.isEnabled()) {
                mShowWhileUsingPhoneLayout.setChecked(true);
                if (mNSHostManagerInterface != null) {
                    NotificationSettings notiSettings = getNotificationSettings();
                    notiSettings.setShowWhileUsingPhone(true);
                    mNSHostManagerInterface.setNotificationSettings(mDeviceId, notiSettings);
                }
            }
        } else {
            if (mShowWhileUsingPhoneLayout.isEnabled()) {
                mShowWhileUsingPhoneLayout.setChecked(getNotificationSettings().getShowWhileUsingPhone());
            }
        }

        mShowWhileUsingPhoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, " showWhileUsingPhoneLayout onClick");
                mShowWhileUsingPhoneLayout.toggle();
            }
        });

        mShowWhileUsingPhoneLayout.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton view, final boolean isChecked) {
                Log.d(TAG, "showWhileUsingPhoneLayout onCheckedChanged: " + isChecked);
                NotificationLoggingUtils.saveSALogForShowWhileUsingPhoneStatus(getActivity(), isChecked);
                setShowWhileUsingPhone(isChecked);
            }
        });

    }

    /**
     * Shows the row only when NotificationUtil reports support for the host's feature map,
     * labelling it smart toss or smart relay; when unsupported, the row and divider are hidden and
     * mShowWhileUsingPhoneLayout gets a rounded-corner background instead.
     */
    private void loadGearSmartRelayUi() {
        Log.d(TAG, "loadGearSmartRelayUi");
        mGearSmartRelayDivider = mParentActivity.findViewById(R.id.GearSmartRelayDivider);
        mGearSmartRelayLayout = mParentActivity.findViewById(R.id.GearSmartRelayLinear);

        // Stays null when the interface or its host status is missing, and is passed on as null in
        // that case.
        HashMap<String, String> deviceManager = null;
        if (mHostManagerInterface != null && mHostManagerInterface.getHostStatus() != null)
            deviceManager = mHostManagerInterface.getHostStatus().getDeviceFeature();

        if (NotificationUtil.isSmartRelaySupported(mContext, deviceManager)) {
            Log.d(TAG, "checkSmartRelay is Supported, so Show it");
            mGearSmartRelayDivider.setVisibility(View.VISIBLE);
            mGearSmartRelayLayout.setVisibility(View.VISIBLE);

            mGearSmartRelayLayout.setDividerVisibility(View.VISIBLE);
            mGearSmartRelayLayout.setSwitchClickable(true);
            if (NotificationUtil.isSmartTossNeeded()) {
                mGearSmartRelayLayout.setText(R.string.setting_smart_toss);
            } else {
                mGearSmartRelayLayout.setText(R.string.setting_smart_relay);
            }

            mGearSmartRelayLayout.setChecked(getNotificationSettings().getSmartRelay());

            mGearSmartRelayLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "gearSmartRelayLayout onClick");
                    NotificationLoggingUtils.sendSALogForSmartRelay();
                    launchDetailFragment("smart_relay");
                }
            });

            mGearSmartRelayLayout.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton view, final boolean isChecked) {
                    Log.d(TAG, "gearSmartRelayLayout onCheckedChanged: " + isChecked);
                    mLoggingInfo.getSmartRelay().increase(isChecked);
                    NotificationLoggingUtils.saveSALogForSmartRelayStatus(getActivity(), isChecked);
                    setSmartRelay(isChecked);
                }
            });
        } else {
            Log.d(TAG, "checkSmartRelay is not Supported, so Hide it");
            mGearSmartRelayDivider.setVisibility(View.GONE);
            mGearSmartRelayLayout.setVisibility(View.GONE);
            if (null != mShowWhileUsingPhoneLayout) {
                mShowWhileUsingPhoneLayout.setBackgroundWithRoundedCorner(2);
            }
        }
    }

    /**
     * Only the receiver is released here; the settings-setup handler stays registered until
     * onDestroy.
     */
    @Override
    public void onPause() {
        super.onPause();

        unRegisterReceiver();
    }

    /**
     * Switch counts are sent first because they need mLoggingInfo, listeners are released before
     * the fields are cleared, and the second receiver release after onPause is absorbed by
     * unRegisterReceiver's catch. Clearing mContext makes a still-queued onConnected callback
     * return without building the screen.
     */
    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        sendSaLogOnDestroy();
        unRegisterListener();
        unRegisterReceiver();
        clearView();

        mDeviceId = null;
        mSettingsHandler = null;
        mUpdateReceiver = null;
        mNSHostManagerInterface = null;
        mContext = null;

        if (Utilities.isTablet()) {
            Log.d(TAG, "onDestroy takes this model is a TABLET");
        }
        System.gc();
        super.onDestroy();
        Log.i(TAG, "onDestroy ends");
    }

    /**
     * Sends the four toggle counters; mLoggingInfo is set in onCreateView, so that must have run
     * before this.
     */
    private void sendSaLogOnDestroy() {
        NotificationLoggingUtils.sendSALogForNotificationSwitchCount(mLoggingInfo.getNotiAll());
        NotificationLoggingUtils.sendSALogForIndicatorSwitchCount(mLoggingInfo.getNotiIndicator());
        NotificationLoggingUtils.sendSALogForMuteConnectedPhoneSwitchCount(mLoggingInfo.getSilentPhoneAlert());
        NotificationLoggingUtils.sendSALogForSmartRelaySwitchCount(mLoggingInfo.getSmartRelay());
    }

    /**
     * Registered on the parent activity, which is also where unRegisterReceiver removes it.
     */
    private void registerUpdateReceiver() {
        Log.d(TAG, "registerUpdateReceiver");

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.hostmanager.action.NOTIFICATION_SETTTING_UPDATE");
        filter.addAction("android.intent.hostmanager.action.NOTIFICATION_LIST_COMPLETE");

        mParentActivity.registerReceiver(mUpdateReceiver, filter);
    }

    /**
     * Called from both onPause and onDestroy; unregistering a receiver that is not registered
     * throws IllegalArgumentException, which is caught and logged.
     */
    private void unRegisterReceiver() {
        try {
            if (mUpdateReceiver != null) {
                mParentActivity.unregisterReceiver(mUpdateReceiver);
            }
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "Receiver not registered");
            e.printStackTrace();
        }
    }

    private void registerListener() {
        mHostManagerInterface.setSettingsSetupListener(mSettingsHandler);
    }

    /**
     * Detaching the handler and clearing mHostManagerInterface is what the queued onConnected
     * callback checks for; each row also loses its click listener before its field is nulled.
     */
    private void unRegisterListener() {
        if (mHostManagerInterface != null) {
            mHostManagerInterface.setSettingsSetupListener(null);
            mHostManagerInterface = null;
        }

        if (null != mLinearSwitch) {
            mLinearSwitch.setOnClickListener(null);
            mLinearSwitch = null;
        }

        if (null != mGearNotificationManageLayout) {
            mGearNotificationManageLayout.setOnClickListener(null);
            mGearNotificationManageLayout = null;
        }

        if (null != mShowWhileWearingGearLayout) {
            mShowWhileWearingGearLayout.setOnClickListener(null);
            mShowWhileWearingGearLayout = null;
        }

        if (null != mGearSilentPhoneAlertsLayout) {
            mGearSilentPhoneAlertsLayout.setOnClickListener(null);
            mGearSilentPhoneAlertsLayout = null;
        }

        if (null != mGearViewDetailsByGestureLayout) {
            mGearViewDetailsByGestureLayout.setOnClickListener(null);
            mGearViewDetailsByGestureLayout = null;
        }

        if (null != mGearNotiIndicatorLayout) {
            mGearNotiIndicatorLayout.setOnClickListener(null);
            mGearNotiIndicatorLayout = null;
        }

        if (null != mGearTurnScreenOnLayout) {
            mGearTurnScreenOnLayout.setOnClickListener(null);
            mGearTurnScreenOnLayout = null;
        }

        if (null != mShowWhileUsingPhoneLayout) {
            mShowWhileUsingPhoneLayout.setOnClickListener(null);
            mShowWhileUsingPhoneLayout = null;
        }

        if (null != mGearSmartRelayLayout) {
            mGearSmartRelayLayout.setOnClickListener(null);
            mGearSmartRelayLayout = null;
        }
    }

    /**
     * Dismisses any dialog still on screen so it does not outlive the fragment, then drops the
     * dialog and view references.
     */
    private void clearView() {
        if (mRetrieveDialog != null && mRetrieveDialog.isShowing()) {
            mRetrieveDialog.dismiss();
        }
        mRetrieveDialog = null;

        if (mShowWhileUsingPhoneDialog != null && mShowWhileUsingPhoneDialog.isShowing()) {
            mShowWhileUsingPhoneDialog.dismiss();
        }
        mShowWhileUsingPhoneDialog = null;

        mGearSmartRelayLayout = null;
        mGearSmartRelayDivider = null;
        mGearSilentPhoneAlertsLayout = null;
        mGearSilentPhoneAlertDivider = null;
        mGearNotificationManageLayout = null;
    }

    /**
     * Counts the entries of the device's notification list whose mark is set; a null list counts
     * as 0, and for example 3 marked apps out of 10 return 3.
     */
    private int getSelectedAppCount() {
        int count = 0;
        ArrayList<NotificationApp> totalList = (ArrayList<NotificationApp>) mNSHostManagerInterface.getNotificationList(
                mDeviceId, 15, false);
        if (totalList != null) {
            for (NotificationApp app : totalList) {
                if (app.getMark()) {
                    count++;
                }
            }
        }
        Log.d(TAG, "getSelectedAppCount - " + count);
        return count;
    }

    /**
     * Dismisses any earlier copy, then shows a single-button dialog whose OK button only closes
     * it.
     */
    private void showWhileUsingPhoneDialog() {
        if (mShowWhileUsingPhoneDialog != null && mShowWhileUsingPhoneDialog.isShowing()) {
            mShowWhileUsingPhoneDialog.dismiss();
        }
        mShowWhileUsingPhoneDialog = new CommonDialog(mContext, 1, 0, 1);
        mShowWhileUsingPhoneDialog.createDialog();
        mShowWhileUsingPhoneDialog.setTitle(getString(R.string.show_while_using_phone_dialog));
        mShowWhileUsingPhoneDialog.setMessage(getString(R.string.show_while_using_phone_dialog_desc));

        mShowWhileUsingPhoneDialog.setOkBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                mShowWhileUsingPhoneDialog.dismiss();
            }

        });
        mShowWhileUsingPhoneDialog.show();
    }

    /**
     * Mirrors the master state onto the switch, the on/off label and every row's enabled flag; the
     * silent alerts row is enabled only when the master is on and show-while-wearing is checked,
     * so master on with that row unchecked leaves it disabled. A null row stops the remaining
     * steps, and the NullPointerException is only printed.
     */
    private void isSwitchOn(boolean IsMasterSwitchEnable) {
        try {
            mCustomSwitch.setChecked(IsMasterSwitchEnable);

            mShowWhileUsingPhoneLayout.setEnabled(IsMasterSwitchEnable);
            mGearSmartRelayLayout.setEnabled(IsMasterSwitchEnable);
            mGearTurnScreenOnLayout.setEnabled(IsMasterSwitchEnable);
            mGearViewDetailsByGestureLayout.setEnabled(IsMasterSwitchEnable);
            mGearNotificationManageLayout.setEnabled(IsMasterSwitchEnable);
            mGearNotiIndicatorLayout.setEnabled(IsMasterSwitchEnable);
            mShowWhileWearingGearLayout.setEnabled(IsMasterSwitchEnable);

            if (IsMasterSwitchEnable) {
                mOnOffTextView.setText(R.string.on_text);
                mGearNotificationManageLayout.setSubTextColor(getResources().getColor(R.color.manage_notification_subtext_color));
                mGearSilentPhoneAlertsLayout.setEnabled(mShowWhileWearingGearLayout.isChecked());
            } else {
                mOnOffTextView.setText(R.string.off_text);
                mGearSilentPhoneAlertsLayout.setEnabled(false);
            }
        } catch (NullPointerException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Holds the rows at fixed values for ultra power saving mode: showing while wearing stays
     * checked and locked, the other option rows are unchecked and disabled, and only the indicator
     * row follows the master switch. A null row stops the remaining steps.
     */
    private void displayUPSM(boolean IsMasterSwitchEnable) {
        try {
            mShowWhileWearingGearLayout.setChecked(true);
            mShowWhileWearingGearLayout.setEnabled(false);
            mShowWhileUsingPhoneLayout.setChecked(false);
            mShowWhileUsingPhoneLayout.setEnabled(false);
            mGearTurnScreenOnLayout.setChecked(false);
            mGearTurnScreenOnLayout.setEnabled(false);
            mGearViewDetailsByGestureLayout.setChecked(false);
            mGearViewDetailsByGestureLayout.setEnabled(false);
            mGearNotiIndicatorLayout.setEnabled(IsMasterSwitchEnable);

            //N os support
            mGearSilentPhoneAlertsLayout.setChecked(false);
            mGearSilentPhoneAlertsLayout.setEnabled(false);

            mGearSmartRelayLayout.setChecked(false);
            mGearSmartRelayLayout.setEnabled(false);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the action bar buttons, sets the title and resyncs the master switch, which does
     * nothing while mCustomSwitch is still null.
     */
    @Override
    protected void customizeActionBar() {
        mActionBarHelper.removeAllActionBarButtons();
        mActionBarHelper.setActionBarTitle(R.string.menu_notification);
        manageMasterSwitch(false);
    }

    /****************************************************************************************
     ********************************handling Function***************************************
     *****************************************************************************************/
    private void manageMasterSwitch(boolean isClick) {
        // With isClick false, the switch, label and container style mirror the stored on/off
        // state. With isClick true, the switch is flipped, row enabled states follow it, the new
        // value is stored and the power saving lock is reapplied; the switch listener from loadUi
        // also runs on that flip, so notificationOnOff sees the new state too.
        if (mCustomSwitch != null) {
            if (!isClick) {
                mCustomSwitch.setChecked(getNotificationSettings().isOn());
                if (mCustomSwitch.isChecked()) {
                    setStyle(true);
                    mOnOffTextView.setText(R.string.on_text);
                } else {
                    mOnOffTextView.setText(R.string.off_text);
                    setStyle(false);
                }

            } else {
                if (mCustomSwitch.isChecked()) {
                    mOnOffTextView.setText(R.string.off_text);
                    setStyle(false);
                    mCustomSwitch.setChecked(false);
                } else {
                    mOnOffTextView.setText(R.string.on_text);
                    setStyle(true);
                    mCustomSwitch.setChecked(true);
                }
                isSwitchOn(mCustomSwitch.isChecked());
                if (mNSHostManagerInterface != null) {
                    mNSHostManagerInterface.setNotificationOnOff(mDeviceId, mCustomSwitch.isChecked());
                }
                if (mIsUpsm) {
                    displayUPSM(mCustomSwitch.isChecked());
                }
            }
        }
    }

    /**
     * Swaps the container background between the enabled and the plain rounded ripple drawables;
     * nothing happens before loadUi has set mLinearSwitch.
     */
    public void setStyle(boolean enabled) {
        if (mLinearSwitch != null) {
            mLinearSwitch.setBackground(enabled ? getResources().getDrawable(R.drawable.rounded_corner_ripple_effect_enabled) :
                    getResources().getDrawable(R.drawable.rounded_corner_ripple_effect));
        }
    }

    /**
     * Opens NotificationItemDetailFragment with the "type" extra; callers here pass
     * "silent_phone_alerts", "notification_indicator" or "smart_relay".
     */
    void launchDetailFragment(final String type) {
        Navigator.startSecondLvlFragment(mContext,
                NotificationItemDetailFragment.class,
                new Navigator.IntentHandler() {

                    @Override
                    public void addDataToIntent(Intent intent) {
                        intent.putExtra("type", type);
                    }
                });

    }

    /**
     * With isNeedTips, clears a tips flag through TipsSetting; only when the value is on and
     * isNotilist is set does the app rating count grow by 1. For example notificationOnOff passes
     * isNeedTips false, and setSilentPhoneAlerts passes isNotilist false, so it never counts.
     */
    private void setAppRatingAndTipsSettings(boolean checked, boolean isNeedTips, boolean isNotilist) {
        if (isNeedTips) {
            TipsSetting.setFlag(mContext, false, 3);
        }
        if (checked && isNotilist) {
            AppRatingSettings.addCount(mContext, 1, false);
        }
    }


    /**
     * Applies a master switch change: label, rating count, row enabled states, the stored on/off
     * value and, in power saving mode, the fixed row values.
     */
    private void notificationOnOff(boolean checked) {
        if (!checked) {
            mOnOffTextView.setText(R.string.off_text);
        } else {
            mOnOffTextView.setText(R.string.on_text);
        }

        setAppRatingAndTipsSettings(checked, false, true);
        isSwitchOn(checked);

        if (mNSHostManagerInterface != null) {
            mNSHostManagerInterface.setNotificationOnOff(mDeviceId, checked);
        }
        if (mIsUpsm) {
            displayUPSM(checked);
        }
    }

    /**
     * Does nothing in power saving mode. The stored value is read from the row rather than the
     * argument, then sent as "true" or "false" with JSON message 6013 and saved; the silent alerts
     * row is reset to unchecked and enabled only while this option is on.
     */
    private void setShowWhileWearingGear(boolean checked) {
        if (!mIsUpsm) {
            setAppRatingAndTipsSettings(checked, true, true);

            if (mNSHostManagerInterface != null) {
                NotificationSettings notiSettings = getNotificationSettings();
                boolean showWhileWearingGearState = mShowWhileWearingGearLayout.isChecked();
                Log.d(TAG, "settings.getShowWhileWearingGear():" + notiSettings.getShowWhileWearingGear()
                        + " showWhileWearingGearState:" + showWhileWearingGearState);
                notiSettings.setShowWhileWearingGear(showWhileWearingGearState);
                mHostManagerInterface.sendJSONDataFromApp(mDeviceId, 6013,
                        Boolean.toString(showWhileWearingGearState));
                mNSHostManagerInterface.setNotificationSettings(mDeviceId, notiSettings);
            }
            mGearSilentPhoneAlertsLayout.setChecked(false);
            mGearSilentPhoneAlertsLayout.setEnabled(checked);
        }
    }

    /**
     * Does nothing in power saving mode. With no lock screen, turning this off shows an
     * explanation dialog and puts the row back to checked, so the value stored from the row stays
     * true.
     */
    private void setShowWhileUsingPhone(boolean checked) {
        if (!mIsUpsm) {
            setAppRatingAndTipsSettings(checked, true, true);

            if (!checked && NotificationUtil.isLockNone(mContext)) {
                Log.d(TAG, " LockScreen mode none : All notifications are pushed to gear regardless of the phone screen state");
                showWhileUsingPhoneDialog();
                mShowWhileUsingPhoneLayout.setChecked(true);
            }

            if (mNSHostManagerInterface != null) {
                NotificationSettings notiSettings = getNotificationSettings();
                notiSettings.setShowWhileUsingPhone(mShowWhileUsingPhoneLayout.isChecked());
                mNSHostManagerInterface.setNotificationSettings(mDeviceId, notiSettings);
            }
        }
    }

    /**
     * Does nothing in power saving mode; otherwise the new screen-on value is sent to
     * NSHostManager for this device.
     */
    private void setGearScreenOn(boolean checked) {
        if (!mIsUpsm) {
            setAppRatingAndTipsSettings(checked, true, true);
            mNSHostManagerInterface.setNotificationScreenOnoff(mDeviceId, checked);

            NotificationSettings notiSettings = getNotificationSettings();
            notiSettings.setDetailByGesture(checked ? false : true);
        }
    }

    /**
     * Does nothing in power saving mode; otherwise the new gesture value is sent to NSHostManager
     * for this device.
     */
    private void setGearViewDetailsByGesture(boolean checked) {
        if (!mIsUpsm) {
            setAppRatingAndTipsSettings(checked, true, true);
            mNSHostManagerInterface.setDetailByGesture(mDeviceId, checked);

            NotificationSettings notiSettings = getNotificationSettings();
            notiSettings.setDetailByGesture(checked ? false : true);
        }
    }

    /**
     * Unlike the other setters this is not skipped in power saving mode, matching displayUPSM,
     * which leaves the indicator row enabled with the master switch.
     */
    private void setIndicatorOnGear(boolean checked) {
        setAppRatingAndTipsSettings(checked, true, true);
        mNSHostManagerInterface.setNotiIndication(mDeviceId, checked);

        NotificationSettings notiSettings = getNotificationSettings();
        notiSettings.setIndicationOnoff(checked);
    }

    //N os support
    private void setSilentPhoneAlerts(boolean checked) {
        // Does nothing in power saving mode; the stored value is read from the row, and isNotilist
        // false keeps it out of the app rating count.
        if (!mIsUpsm) {
            setAppRatingAndTipsSettings(checked, true, false);
            if (mNSHostManagerInterface != null) {
                NotificationSettings notiSettings = getNotificationSettings();
                notiSettings.setSilentPhoneAlert(mGearSilentPhoneAlertsLayout.isChecked());
                mNSHostManagerInterface.setNotificationSettings(mDeviceId, notiSettings);
            }
        }
    }

    /**
     * Does nothing in power saving mode; the value is stored in the notification settings and then
     * mirrored into the settings setup.
     */
    private void setSmartRelay(boolean checked) {
        if (!mIsUpsm) {
            setAppRatingAndTipsSettings(checked, true, true);
            if (mNSHostManagerInterface != null) {
                NotificationSettings notiSettings = getNotificationSettings();
                notiSettings.setSmartRelay(checked);
                mNSHostManagerInterface.setNotificationSettings(mDeviceId, notiSettings);
                setSmartRelayToSettingsSetup(checked);
            }
        }
    }

    /**
     * Only runs when a settings setup exists for this device: it updates that object and sends the
     * "smartrelay" key as the string "true" or "false".
     */
    private void setSmartRelayToSettingsSetup(Boolean isChecked) {
        if (mHostManagerInterface != null && mHostManagerInterface.getSettingsSetup(mDeviceId) != null) {
            mHostManagerInterface.getSettingsSetup(mDeviceId).setSmart(isChecked);
            mHostManagerInterface.setSettingsSetup(mDeviceId, "smartrelay",
                    isChecked ? "true" : "false");
        }
    }

    @Override
    public void closeScreen() {
        Log.d(TAG, "closeScreen");
        NotificationLoggingUtils.sendSALogForCloseScreen();
        mParentActivity.finish();
    }
}
