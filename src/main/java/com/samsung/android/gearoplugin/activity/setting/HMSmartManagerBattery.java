/*
 * Shows a paired wearable's battery state inside a fragment: the level, charging state, estimated
 * remaining time, usage time since charging, a per-app usage list and, where supported, a switch
 * between default and power-saving (PSM) management. onCreateView picks one of two layouts from
 * the wearable's feature flags, and onStart binds views, registers reply handlers with the
 * HostManagerInterface singleton, and registers two broadcast receivers that onStop removes again.
 * loadBatteryAppsList asks the host for fresh usage data, shows a checking state and draws any
 * snapshot cached within five minutes. The reply reaches mBatteryUsageSetupHandler, which caches
 * it and passes it to updateBatteryInfo, and that method fans out to the text, icon, progress and
 * list setters. PSM radio clicks send an on/off request whose answer mPsmOnOFFResponseHandler
 * reconciles with the radios through psmTurnedONUI and psmTurnedOFFUI.
 */
package com.samsung.android.gearoplugin.activity.setting;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ActivityStackManager;
import com.samsung.android.gearoplugin.activity.ConnectionUtil;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.OnSingleClickListener;
import com.samsung.android.gearoplugin.activity.pm.apprating.AppRatingSettings;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithRadioItem;
import com.samsung.android.gearoplugin.activity.watchapps.HMGearAppInfo;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.CustomDialog;
import com.samsung.android.gearoplugin.util.CustomProgressBar;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.gearoplugin.util.tUHMUtilities;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.aidl.WearableBatteryUsageAppInfo;
import com.samsung.android.hostmanager.aidl.WearableBatteryUsageInfo;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Nearly every method branches on isSupportSmartManager and isSupportBatteryUsage, and the
 * smart-manager test comes first in each of them, so a wearable reporting both features gets the
 * smart-manager layout and behaviour everywhere. Many view fields are bound in only one of the two
 * branches of onStart, and the other branch leaves them null.
 */
public class HMSmartManagerBattery extends BaseFragment {

    private FrameLayout mgmtOptimizeBattery;
    private FrameLayout mgmtRelatedSettings;
    private TextView batteryUsageTextview;
    private Context mContext;

    private MenuItem mMenuItem;

    private String mDeviceId;

    private HostManagerInterface mHostManagerInterface;

    private ProgressBar batteryUsageCheckingImageview;

    /**
     * BatteryLevelReceiver listens only for this action, and onStart registers it under this
     * filter; it carries level, charging mode and lock status as string extras.
     */
    private static final String ACTION_GET_WEARABLE_BATTERY_LEVEL = "com.samsung.android.app.watchmanager.widget.getwearablebatterystatus.LEVEL";
    private static final String PREF_ITEM_UNKNOWN_DIALOG_DO_NOT_AGAIN = "PrefUnknownAgain";
    private static final String PREF_SETTING_UNKNOWN = "PrefSettingsUnknown";

    private BatteryLevelReceiver mBatteryLevelReceiver;

    private String mDeviceName;
    /**
     * Found in the activity's view tree in onStart, and again lazily in setListView. In the
     * battery-usage layout it also carries mListHeader as a header view.
     */
    private ListView mBatteryAppsListView = null;
    private HMSmartManagerBatteryListAdapter mBatteryAppsListAdapter = null;
    /**
     * Holds the filtered list that updateBatteryInfo last displayed; item clicks look up rows in
     * it through getAppsList, so it has to stay aligned with the adapter's rows.
     */
    private ArrayList<WearableBatteryUsageAppInfo> mBatteryAppsList = null;
    private DeviceInfo mDeviceInfo = null;
    private String mModel;

    /**
     * When true, the next disconnect message handled by mCMHandler starts the setup wizard for
     * mBTAddress and resets this flag, so the wizard opens once per arming.
     */
    private boolean mIsDisconnectForSetupWizard = false;

    private String mBTAddress;

    private View rootView;

    private RelativeLayout mBatteryLoadingHolder;
    private RelativeLayout mBatteryPercentageHolder;
    private CustomProgressBar progressBar;

    private TextView batteryRemainTextview;
    private TextView batteryUsageValue;
    private ScrollView mBatteryUsageScrollView;
    private TextView batteryUsageNotiTextview;
    private View viewUsed;
    private LinearLayout batteryMgmtLayout;
    private SettingDoubleTextWithRadioItem batteryMgmtDefaultOn = null;
    private SettingDoubleTextWithRadioItem batteryMgmtPsmOn = null;
    private CustomDialog mPSMDialog;
    private Dialog mRemoteConnTurnOnDialog = null;
    /**
     * Set to true whenever views are bound or the PSM state is redrawn, and cleared by the next
     * updateBatteryInfo call.
     */
    private boolean mIsFirstScanning;
    private CommonDialog disconnect_dialog = null;
    private CustomDialog go_to_setupwizard_dialog = null;
    private CustomDialog rename_dialog = null;
    /**
     * Gates the reconnect in mReceiver: the receiver clears it on the first Bluetooth-on broadcast
     * it acts on, so a single armed flag leads to at most one reconnect attempt.
     */
    private boolean isEnableBTbyPlugin = false;
    /**
     * Connection status codes consumed by setConnectionText; UNPAIRED replaces whatever status is
     * passed when the pairing check reports the device unpaired.
     */
    public static final int CONNECTED = 1;
    public static final int DISCONNECTED = 0;
    public static final int UNPAIRED = -1;
    /**
     * STATE_GOOD and STATE_BAD are not read by any method shown here.
     */
    public static final int STATE_GOOD = 1;
    public static final int STATE_BAD = 3;
    /**
     * Mirrors whether the PSM radio is shown as selected. onResume seeds it from the wearable,
     * psmTurnedONUI and psmTurnedOFFUI update it, and it is passed to each new list adapter,
     * disables item clicks and switches the battery icon to the power-saving drawable.
     */
    private boolean mUPSMode = false;

    /**
     * Built by addPsmModeHandler only when the wearable supports PSM; the default-radio click
     * listener posts its request onto this handler, and that listener is attached in the same
     * branch, after the handler exists.
     */
    private Handler mPsmOnOFFResponseHandler = null;

    /**
     * Records the pending request: 1 after the PSM dialog's OK, 2 after a default-radio click, -1
     * when idle. The response handler reads it to interpret "success" or "failure" and then resets
     * it to -1.
     */
    private int psmOnOffReq = -1;
    /**
     * While a PSM on/off request is pending, battery-usage replies leave the progress dialog up;
     * the PSM response clears this flag and dismisses the dialog itself.
     */
    private boolean isWaitingResPSM = false;
    private CommonDialog commonDialog = null;
    private CommonDialog processDialog;

    boolean isSupportBatteryUsage = false;
    boolean isSupportSmartManager = true;

    private static final String TAG = "HMSmartManagerBattery";

    private boolean isBatteryStatusUnknown = true;

    private static int LOW_BATTERY_LEVEL = 15;
    /**
     * Mode selectors for setBatteryRemainTime: DEFAULT_REMAIN_TIME writes the default radio's
     * subtext and the headline, while PSM_REMAIN_TIME writes the PSM radio's subtext and writes
     * the headline only when that radio is checked.
     */
    private static int PSM_REMAIN_TIME = 1;
    private static int DEFAULT_REMAIN_TIME = 0;
    /**
     * Both values are shared by updateBatteryInfo and BatteryLevelReceiver, and whichever source
     * writes last wins. setBatteryRemainTime treats isCharging == 1 as charging, while
     * setBatteryIconImage shows the bolt for any non-zero value.
     */
    private int currentBatteryLevel = 0;
    private int isCharging = 0;
    private ImageView bluetoothImage;
    private ImageView batteryTopImage;
    private ImageView batteryFillImage;
    private ImageView batteryChargingImage;
    private ImageView screenLockImage;
    private View mListHeader;
    private ImageView batteryFillImagetop;
    private TextView batteryTextview_sub;
    private TextView batteryTextview;
    private ImageView batteryImage;

    /**
     * Applies one usage snapshot to the whole screen; null input is ignored. The level and
     * charging strings replace the stored fields only when they are neither null nor the literal
     * text "null", so a missing value keeps the previous reading. A non-numeric string makes
     * parseInt throw out of this method, and when the call comes from the reply handler, that
     * handler's try block catches it. After the fields are set, the remaining-time texts, icon,
     * progress ring, usage time and filtered app list are redrawn.
     */
    private void updateBatteryInfo(WearableBatteryUsageInfo batteryUsageInfo) {
        if (batteryUsageInfo == null) {
            return;
        }

        int mainBatteryRemainTime;
        String mainBatteryLevel = null;
        int psmRemainTime;

        mainBatteryRemainTime = batteryUsageInfo.getRemainTime();
        psmRemainTime = batteryUsageInfo.getPsmRemainTime();
        mainBatteryLevel = batteryUsageInfo.getBatteryLevel();
        String mChargingMode = batteryUsageInfo.getChargingMode();
        int mUsageTime = batteryUsageInfo.getUsageTime();

        Log.i(TAG, "BatteryLevel = " + batteryUsageInfo.getBatteryLevel());
        Log.i(TAG, "ChargingMode = " + batteryUsageInfo.getChargingMode());
        Log.i(TAG, "RemainTime = " + batteryUsageInfo.getRemainTime());
        Log.i(TAG, "psmRemain Time = " + psmRemainTime);
        Log.i(TAG, "UsageTime = " + batteryUsageInfo.getUsageTime());
        Log.i(TAG, "NumOfApp = " + batteryUsageInfo.getNumOfApp());

        boolean isDestroyed = false;
        if (getActivity() != null) {
            isDestroyed = getActivity().isDestroyed();
        }

        if (mIsFirstScanning) {
            mIsFirstScanning = false;
        }

        // Example: "57" sets currentBatteryLevel to 57, while "null" or a null value leaves the
        // previous level, 0 on a fresh fragment, in place.
        if (mainBatteryLevel != null && !mainBatteryLevel.equals("null")) {
            int mBatteryLevel = Integer.parseInt(mainBatteryLevel);
            currentBatteryLevel = mBatteryLevel;
        }

        if (mChargingMode != null && !mChargingMode.equals("null")) {
            isCharging = Integer.parseInt(mChargingMode);
        }

        Log.i(TAG, "currentBatteryLevel " + currentBatteryLevel
                + " isCharging " + isCharging
                + " usageTime " + mUsageTime);

        // The default-mode remaining time is drawn before the PSM one so that the PSM pass further
        // down can overwrite the headline text when the PSM radio is checked; swapping the two
        // calls would let the default text win.
        if (isSupportSmartManager) {
            setBatteryRemainTime(mainBatteryRemainTime, DEFAULT_REMAIN_TIME);
        }

        setBatteryIconImage(currentBatteryLevel, isCharging);
        if (progressBar != null) {
            progressBar.setProgressAnimation(currentBatteryLevel);
        }
        setBatteryUsageTime(mUsageTime);

        if (isSupportSmartManager) {
            setBatteryRemainTime(psmRemainTime, PSM_REMAIN_TIME);
        }

        // Counts one app-rating event, but only when the screen was opened from the info tab.
        if (HostManagerUtils.isOpenedFromInfoTab(getActivity())) {
            AppRatingSettings.addCount(mContext, 1, false);
        }

        //update list view
        mBatteryAppsList = batteryUsageInfo.getAppInfo();
        mBatteryAppsList = getDisplayBatteryAppList(mBatteryAppsList);
        setListView(mBatteryAppsList);
    }

    /**
     * Converts dp to pixels as dp times densityDpi / 160; for example densityDpi 480 gives 3.0
     * pixels per dp, so 10 dp becomes 30.0. If reading the display metrics throws, the exception
     * is printed and 0 is returned.
     */
    public static float getDpToPixel(Context context, int dp) {
        float pixel = 0;
        try {
            float pixelsPerDp = context.getResources().getDisplayMetrics().densityDpi / 160.0f;
            pixel = dp * pixelsPerDp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(TAG, "pixel = " + pixel);
        return pixel;
    }

    /**
     * Chooses the layout from the wearable's features. The smart-manager layout holds the list
     * directly, while the battery-usage layout inflates its summary as a separate header with no
     * parent, which onStart attaches to the list. If neither feature is reported, rootView stays
     * null and the fragment has no view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView()");
        Activity activity = getActivity();
        mContext = activity;
        activity.setTitle(activity.getString(R.string.battery_text));
        mBTAddress = HostManagerUtils.getCurrentDeviceID(mContext);

        isSupportSmartManager = Utilities.isSupportFeatureWearable(mBTAddress, "support.smartmanager");
        isSupportBatteryUsage = Utilities.isSupportFeatureWearable(mBTAddress, "support.battery.usage");

        Log.i(TAG, "onCreateView() isSupportBatteryUsage: " + isSupportBatteryUsage+ " isSupportSmartManager: "+isSupportSmartManager);
        if (isSupportSmartManager) {
            rootView = inflater.inflate(R.layout.activity_gear_battery_usage_smartmanager, container, false);
        } else if (isSupportBatteryUsage) {
            rootView = inflater.inflate(R.layout.activity_gear_battery_usage, container, false);
            mListHeader = inflater.inflate(R.layout.activity_gear_battery_usage_header, null, false);
        }

        return rootView;
    }

    @Override
    public void onStart() {
        Log.i(TAG, "onStart()");
        super.onStart();
        // Installs the up-button handler; the argument is the same screen code that the analytics
        // calls in this class pass.
        setUpButtonListener("308");
        // getContext() can be null here, so the address lookup falls back to the activity context
        // captured in onCreateView.
        mBTAddress = HostManagerUtils.getCurrentDeviceID(this.getContext());
        if (mBTAddress == null) {
            mBTAddress = HostManagerUtils.getCurrentDeviceID(mContext);
        }

        Log.i(TAG, "mBTAddress : " + mBTAddress);
        mHostManagerInterface = HostManagerInterface.getInstance();
        if (mHostManagerInterface != null) {
            try {
                // The same handler serves both reply channels, and the feature flag picks which
                // channel it is registered on.
                if (isSupportSmartManager) {
                    mHostManagerInterface.setSmartManagerBatteryListener(mBatteryUsageSetupHandler);
                } else {
                    mHostManagerInterface.setBatteryUsageSetupListener(mBatteryUsageSetupHandler);
                }
                mHostManagerInterface.setSmartManagerSetupListener(mSmartManagerSetupHandler);
                Log.i(TAG, "settingValue : " + mHostManagerInterface.getThreeGSettingValue(mBTAddress));
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        // The list is looked up through the activity, not rootView, so this only works after the
        // fragment's view has been attached to the activity.
        mBatteryAppsListView = (ListView) getActivity().findViewById(R.id.batteryapp_listview);
        HMSmartManagerRAM.setKeyListener(mBatteryAppsListView, rootView);

        if (isSupportSmartManager) {
            viewUsed = getActivity().findViewById(R.id.viewUsed);
            batteryUsageValue = (TextView) getActivity().findViewById(R.id.battery_value);
            batteryUsageTextview = (TextView) getActivity().findViewById(R.id.battery_usage_time);
            batteryUsageCheckingImageview = (ProgressBar) getActivity().findViewById(R.id.battery_usage_checking_image);
            batteryRemainTextview = (TextView) getActivity().findViewById(R.id.battery_reamin_time);
            batteryUsageNotiTextview = (TextView) getActivity().findViewById(R.id.battery_usage_noti);
            batteryUsageNotiTextview.setSelected(true);
            mIsFirstScanning = true;

            batteryMgmtLayout = (LinearLayout) rootView.findViewById(R.id.battery_mgmt_layout);
            batteryMgmtDefaultOn = rootView.findViewById(R.id.battery_mgmt_default);
            batteryMgmtPsmOn = rootView.findViewById(R.id.battery_mgmt_psm);

            mgmtOptimizeBattery = (FrameLayout) rootView.findViewById(R.id.layout_optimize_battery);
            mgmtOptimizeBattery.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    Navigator.startSecondLvlFragment(mContext,
                            HMOptimizeBattery.class);
                }
            });

            mgmtRelatedSettings = (FrameLayout) rootView.findViewById(R.id.layout_related_settings);
            mgmtRelatedSettings.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    Navigator.startSecondLvlFragment(mContext,
                            HMRelatedSettings.class);
                }
            });

            // The ring starts at 0 with its loading animation and moves to the real level once
            // updateBatteryInfo or BatteryLevelReceiver supplies one.
            progressBar = rootView.findViewById(R.id.progress_bar_smart_battery);
            progressBar.setProgress(0);
            progressBar.startLoadAnimation();

            // Without the PSM feature, the management section is hidden in the else branch and
            // neither the response handler nor the radio listeners are set up.
            boolean isPsmSupported = Utilities.isSupportFeatureWearable(HostManagerUtils.getCurrentDeviceID(getContext()), "support.psm");
            if (isPsmSupported) {
                // Must run before the listeners below are attached, because the default-radio
                // click posts onto the handler created here.
                addPsmModeHandler();
                // On the first start, the radios still hold their layout state at this point,
                // since onResume sets them only afterwards; on later starts they keep the state
                // from the previous resume.
                if (batteryMgmtDefaultOn.isChecked()) {
                    SALogUtil.insertSALog("308", 3026L, "Battery_Status", "Default");
                } else if (batteryMgmtPsmOn.isChecked()) {
                    SALogUtil.insertSALog("308", 3026L, "Battery_Status", "PSM");
                }
                // Turning PSM on requires confirmation: the request is only prepared when the
                // clicked item reports that it is not checked, and the radios do not change until
                // the wearable's response arrives.
                batteryMgmtPsmOn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i(TAG, "psmOnclicked");
                        boolean isChecked = ((SettingDoubleTextWithRadioItem)v).isChecked();
                        if (!isChecked) {
                            // Guards against stacking a second confirmation dialog while one is
                            // already showing.
                            if (mPSMDialog == null || !mPSMDialog.isShowing()) {
                                mPSMDialog = new CustomDialog(getActivity(), 27);
                                mPSMDialog.setCanceledOnTouchOutside(false);
                                String deviceId = HostManagerUtils.getCurrentDeviceID(mContext);
                                boolean isLTEModel = Utilities.isSupportFeatureWearable(deviceId, "voicecall");
                                Log.i(TAG, "isLTEModel:" + isLTEModel);
                                StringBuilder psmContent1 = new StringBuilder(mContext.getString(R.string.psm_bt_lte_text1));
                                psmContent1.append("\n-").append(mContext.getString(R.string.ups_info_content_noblesse));
                                mPSMDialog.setMoreText(mContext.getString(R.string.learn_more), psmContent1.toString());
                                // Back cancels the dialog and drops the reference, so the next
                                // click builds a fresh one and the null check above passes.
                                mPSMDialog.setOnKeyListener(new Dialog.OnKeyListener() {
                                    @Override
                                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                                            mPSMDialog.cancel();
                                            mPSMDialog = null;
                                            return true;
                                        }
                                        return false;
                                    }
                                });
                                // Sends the "on" request, records psmOnOffReq = 1 so the response
                                // can be interpreted, and marks the request as pending so battery
                                // replies do not close the progress dialog first.
                                mPSMDialog.setOkHandler(new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        HostManagerInterface.getInstance().sendJSONDataFromApp(HostManagerUtils.getCurrentDeviceID(getContext()),
                                                5049, "on");
                                        psmOnOffReq = 1;
                                        mPSMDialog.dismiss();
                                        mPSMDialog = null;
                                        isWaitingResPSM = true;
                                        showHideRefreshDialog(true);

                                        SALogUtil.insertSALog("308", 3032L, "Battery management", "PSM");
                                    }
                                });
                                mPSMDialog.show();
                            }
                        }
                    }
                });
                // Unlike the PSM radio, this switches the UI to default right away through
                // psmTurnedOFFUI. The posted request runs only after this click returns, and a
                // failure response can switch the UI back to PSM.
                batteryMgmtDefaultOn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i(TAG, "psmOffclicked");
                        boolean isChecked = ((SettingDoubleTextWithRadioItem)v).isChecked();
                        if (!isChecked) {
                            psmOnOffReq = 2;
                            SALogUtil.insertSALog("308", 3032L, "Battery management", "Default");
                            mPsmOnOFFResponseHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    HostManagerInterface.getInstance().sendJSONDataFromApp(HostManagerUtils.getCurrentDeviceID(getContext()),
                                            5049, "off");
                                    isWaitingResPSM = true;
                                    showHideRefreshDialog(true);
                                }
                            });
                            psmTurnedOFFUI();
                        }
                    }
                });
            } else {
                // Devices without PSM support get no management radios at all.
                batteryMgmtLayout.setVisibility(View.GONE);
            }
        } else if (isSupportBatteryUsage) {
            batteryFillImagetop =  (ImageView) mListHeader.findViewById(R.id.bg2);
            batteryFillImage  = (ImageView) mListHeader.findViewById(R.id.bg1);
            batteryChargingImage = (ImageView) mListHeader.findViewById(R.id.bolt);
            batteryImage = (ImageView) mListHeader.findViewById(R.id.name);
            batteryTextview = (TextView) mListHeader.findViewById(R.id.tv_battery);
            batteryTextview_sub = (TextView) mListHeader.findViewById(R.id.tv_sub_battery);
            batteryUsageTextview = (TextView) mListHeader.findViewById(R.id.battery_usage_time);
            batteryUsageCheckingImageview = (ProgressBar) mListHeader.findViewById(R.id.battery_usage_checking_image);
            if (mBatteryAppsListView != null) {
                if (mBatteryAppsListView.getHeaderViewsCount() == 0) {
                    Log.i(TAG, "Adding header as "+mBatteryAppsListView.getHeaderViewsCount());
                    mBatteryAppsListView.addHeaderView(mListHeader);
                }
            }

            Log.i(TAG, "Setting adapter ");

        }

        // Both receivers are registered on the activity here and unregistered in onStop. mReceiver
        // only accepts broadcasts from senders holding the host-manager permission.
        mBatteryLevelReceiver = new BatteryLevelReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_GET_WEARABLE_BATTERY_LEVEL);
        getActivity().registerReceiver(mBatteryLevelReceiver, intentFilter);
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter1.addAction("com.samsung.android.hostmanager.action.CIRCLE_AUTOCONNECTION_POPUP");
        getActivity().registerReceiver(mReceiver, intentFilter1,
                "com.samsung.android.hostmanager.permission." +
                        "ACCESS_UNIFIED_HOST_MANAGER", null);
        // Built from the current list, which is still null before the first reply; setListView
        // replaces this adapter whenever data arrives.
        mBatteryAppsListAdapter = new HMSmartManagerBatteryListAdapter(
                getActivity().getApplicationContext(), R.layout.item_batteryapplist,
                mBatteryAppsList, mUPSMode);
        setHasOptionsMenu(true);

        // Subscribes to power-saving events; the listener only acts on disable events, and onStop
        // unsubscribes it.
        ConnectionManager.getInstance().subscribeupslistener(mUPSModeListener);
    }

    /**
     * Draws a recently cached snapshot at once so the screen is not blank while a live request is
     * pending. It returns without drawing when getConnectedType reports -1 or 2, and a missing or
     * stale snapshot comes back null, which updateBatteryInfo ignores.
     */
    private void showLastBatteryInfo() {
        int connectedType = HostManagerUtils.getConnectedType(mBTAddress);
        if (connectedType == -1 || connectedType == 2) {
            return;
        }

        WearableBatteryUsageInfo lastBatteryInfo = getLastBatteryInfoWithinFiveMinutes(getContext());
        updateBatteryInfo(lastBatteryInfo);
    }

    /**
     * Reads the snapshot that mBatteryUsageSetupHandler stored through
     * HMAboutDeviceActivity.saveLastBatteryInfo. It returns null when the saved time fails the
     * five-minute check or the JSON string is empty; otherwise Gson rebuilds the object.
     */
    private WearableBatteryUsageInfo getLastBatteryInfoWithinFiveMinutes(Context context) {
        SharedPreferences pref = context.getSharedPreferences("WearableInfo", Context.MODE_PRIVATE);
        long savedTime = pref.getLong("last_battery_info_time", 0L);
        String batteryInfoString = pref.getString("last_battery_info", "");
        if (!HMAboutDeviceActivity.isValidSavedTimeWithinFiveMinutes(savedTime) ||
                TextUtils.isEmpty(batteryInfoString)) {
            return null;
        }

        Gson gson = new Gson();
        return gson.fromJson(batteryInfoString, WearableBatteryUsageInfo.class);
    }

    /**
     * Push mode needs both the wearable's push feature and a push app among its installed apps;
     * the interface and device id are fetched lazily because onCreateOptionsMenu can run before
     * other setup fills them.
     */
    private boolean isPushMode() {
        if (mHostManagerInterface == null) {
            mHostManagerInterface = HostManagerInterface.getInstance();
        }

        if (mDeviceId == null) {
            mDeviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
        }

        ArrayList<MyAppsSetup> setupList = mHostManagerInterface.getMyAppsSetup(mDeviceId);
        boolean supportPush = Utilities.isSupportFeatureWearable(mDeviceId, "support.push");
        boolean push = HostManagerUtils.isPushAppInstalled(setupList);
        return supportPush && push;
    }

    /**
     * Resyncs the stored device name, sets the title, redraws the PSM radios from the wearable's
     * mode, and then checks pairing. Drawing the radios also starts a data load, since
     * psmTurnedONUI and psmTurnedOFFUI both call loadBatteryAppsList.
     */
    @Override
    public void onResume() {
        Log.i(TAG, "onResume()");
        String mAliasName = null;
        mAliasName = SharedCommonUtils.getAliasName(mBTAddress);
        Log.i(TAG, "Current AliasName : " + mAliasName);
        DeviceRegistryData deviceRegistryData = getDevicebyDeviceIdRegistryData(mBTAddress, getContext());
        // The name is synced only when the phone's Bluetooth is off, a registry entry exists, the
        // alias is non-null and differs from the registry name. equals(null) is false, so the
        // trailing null check is what actually stops a null alias.
        if (!HostManagerUtils.isBluetoothEnable() && deviceRegistryData != null
                && !deviceRegistryData.deviceName.equals(mAliasName) && mAliasName != null) {
            Log.i(TAG, "Sync Names : " + deviceRegistryData.deviceName + " to " + mAliasName);
            ConnectionUtil.updateDeviceName(mBTAddress, mAliasName, getContext());
        }

        if (isSupportSmartManager) {
            initActionBar(getString(R.string.battery_text));
        } else if (isSupportBatteryUsage) {
            initActionBar(getString(R.string.info_gear_battery_usage));
        }

        mUPSMode = Utilities.isUltraPowerSavingMode(HostManagerUtils.getCurrentDeviceID(mContext));

        // The management radios and section items exist only in the smart-manager layout, so the
        // PSM redraw is limited to that branch.
        if (isSupportSmartManager) {
            if (mUPSMode) {
                psmTurnedONUI();
                SALogUtil.insertSALog("308", 3026L, "Battery_Status", "PSM");
            } else {
                psmTurnedOFFUI();
                SALogUtil.insertSALog("308", 3026L, "Battery_Status", "Default");
            }
        }

        Log.i(TAG, "mUPSMode = " + mUPSMode);

        if (ConnectionUtil.isBTEnabled()) {
            // Reads the pairing flag saved by the previous resume, before the block below
            // overwrites it; when that flag is false the app jumps to the new-device screen and
            // closes every activity.
            if (!HostManagerUtils.isBluetoothEnable()) {
                Context efc = FileEncryptionUtils.getEncryptionContext(mContext);
                SharedPreferences prefs = efc.getSharedPreferences("pairedStatePref", Context.MODE_PRIVATE);
                boolean isUnknownGear = prefs.getBoolean(mBTAddress, false);

                if (!isUnknownGear) {
                    tUHMUtilities.startNewDeviceActivity(getActivity(), ConnectionManager.getInstance().getConnectionStatus());
                    ActivityStackManager.getInstance().finishAllActivity();
                }
            }

            boolean isPaired = ConnectionUtil.isPaired(mBTAddress);
            Log.i(TAG, "deviceId = " + mBTAddress + ", isPaired = " + isPaired);

            // clear() before put means the preference file keeps an entry for this address only;
            // entries saved for other addresses are dropped on each resume.
            Context efc = FileEncryptionUtils.getEncryptionContext(mContext);
            SharedPreferences prefs = efc.getSharedPreferences("pairedStatePref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.clear();
            editor.putBoolean(mBTAddress, isPaired);
            editor.apply();

            // An unpaired device has no battery screen to show, so the user is sent to the
            // new-device flow and the activity stack is finished.
            if (!isPaired) {
                tUHMUtilities.startNewDeviceActivity(getActivity(), ConnectionManager.getInstance().getConnectionStatus());
                ActivityStackManager.getInstance().finishAllActivity();
            }
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause()");
        super.onPause();
    }

    /**
     * Undoes onStart: both receivers are unregistered and the battery, PSM-response and my-apps
     * listeners are cleared. The smart-manager setup listener stays set until onDestroy.
     */
    @Override
    public void onStop() {
        Log.i(TAG, "onStop()");
        super.onStop();

        getActivity().unregisterReceiver(mBatteryLevelReceiver);
        getActivity().unregisterReceiver(mReceiver);

        if (mHostManagerInterface != null) {
            try {
                mHostManagerInterface.setSmartManagerBatteryListener(null);
                mHostManagerInterface.setUpsModeOnOffResponseListener(null);
                mHostManagerInterface.setMyAppsSetupListener(null);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        ConnectionManager.getInstance().unsubscribeupslistener(mUPSModeListener);
    }

    /**
     * Clears listeners registered with the singleton and tears down handlers and dialogs. The
     * unregister of mReceiver sits in a try block because unregistering a receiver that is not
     * registered throws IllegalArgumentException, and onStop has already unregistered it.
     */
    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestory");
        if (isSupportSmartManager) {
            try {
                if (mContext != null) {
                    mContext.unregisterReceiver(mReceiver);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            HostManagerInterface.getInstance().setPairedDeviceSetupListener(null);
            if (mHostManagerInterface != null) {
                mHostManagerInterface.setSmartManagerSetupListener(null);
                mHostManagerInterface.setSmartManagerBatteryListener(null);
                mHostManagerInterface.setMyAppsSetupListener(null);
                mHostManagerInterface.setUpsModeOnOffResponseListener(null);
            }
        } else if (isSupportBatteryUsage) {
            HostManagerInterface.getInstance().setPairedDeviceSetupListener(null);
            HostManagerInterface.getInstance().setBatteryUsageSetupListener(null);
            HostManagerInterface.getInstance().setSmartManagerSetupListener(null);
        }

        // mCMHandler is detached from ConnectionManager and its pending connect and disconnect
        // messages are dropped before the field is nulled.
        ConnectionManager.getInstance().removeCMHandler(mCMHandler);
        mCMHandler.removeMessages(1);
        mCMHandler.removeMessages(3);
        mCMHandler = null;

        // The dialog's handlers are cleared as well as the dialog being dismissed, so no callback
        // can reach this fragment after destruction.
        if (go_to_setupwizard_dialog != null) {
            if (go_to_setupwizard_dialog.isShowing()) {
                go_to_setupwizard_dialog.dismiss();
            }
            go_to_setupwizard_dialog.setOkHandler(null);
            go_to_setupwizard_dialog.setCancelHandler(null);
            go_to_setupwizard_dialog = null;
        }

        // With the interface nulled, any mCMHandler or reconnect callback that still arrives
        // returns at its null check.
        mHostManagerInterface = null;
        mIsFirstScanning = false;
        super.onDestroy();
    }

    /**
     * Refreshes the interface only for battery-usage-only devices and restores mContext if it was
     * lost; the menu itself is left unchanged.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (isSupportBatteryUsage && !isSupportSmartManager) {
            mHostManagerInterface = HostManagerInterface.getInstance();
        }
        if (mContext == null) {
            mContext = getActivity();
        }

    }

    /**
     * Push mode gets the battery-usage menu with every title recoloured white through a span.
     * Otherwise the menu is replaced by a refresh item whose custom action view carries its own
     * icon, and taps on that icon go to actionBarButtonListener.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Log.i(TAG, "onCreateOptionsMenu");
        super.onCreateOptionsMenu(menu, inflater);
        if (isPushMode()) {
            inflater.inflate(R.menu.menu_appsettings_batteryusage, menu);
            for (int i = 0; i < menu.size(); i++) {
                MenuItem menuItem = menu.getItem(i);
                SpannableString spanString = new SpannableString(menu.getItem(i).getTitle().toString());
                spanString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, spanString.length(), 0);
                menuItem.setTitle(spanString);
            }
        } else {
            menu.clear();
            inflater.inflate(R.menu.menu_refresh, menu);
            // Assumes menu_refresh defines the refresh item as its first entry.
            mMenuItem = menu.getItem(0);
            mMenuItem.setActionView(R.layout.refresh_actionbar);

            RelativeLayout refreshActionView = (RelativeLayout) mMenuItem.getActionView();
            ImageView refreshView = (ImageView) refreshActionView
                    .findViewById(R.id.refresh_icon);
            refreshView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.gm_settings_ab_refresh));
            refreshView.setOnClickListener(actionBarButtonListener);
        }
    }

    /**
     * Handles taps on the custom refresh icon. It returns without reloading when the interface is
     * null; otherwise it logs for smart manager or empties the usage adapter, then requests fresh
     * data and puts up the progress dialog.
     */
    View.OnClickListener actionBarButtonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Log.i(TAG, "onClick Refresh");
            if (mHostManagerInterface == null) {
                Log.e(TAG, "customizeActionBar() mHostManagerInterface is Null");
                return;
            }

            // log the refresh click
            if (isSupportSmartManager) {
                LoggerUtil.insertLog(mContext, "GB02");
                SALogUtil.insertSALog("308", 3024L, "Refresh");
            } else if (isSupportBatteryUsage) {
                // Once a header view is added, getAdapter returns a HeaderViewListAdapter wrapping
                // ours; with no header, or with the adapter detached by setBatteryUsageChecking,
                // the instanceof test fails and nothing is cleared.
                ListAdapter listAdapter = mBatteryAppsListView.getAdapter();
                HMSmartManagerBatteryListAdapter internalAdapter = listAdapter instanceof HeaderViewListAdapter
                        ? (HMSmartManagerBatteryListAdapter) ((HeaderViewListAdapter) listAdapter).getWrappedAdapter() : null;
                if (internalAdapter != null) {
                    internalAdapter.clearData();
                    internalAdapter.notifyDataSetChanged();
                }
            }

            loadBatteryAppsList();
            showHideRefreshDialog(true);
        }
    };

    /**
     * Refresh repeats the action-bar flow, showing the progress dialog before the load starts.
     * Optimize opens HMBackgroundData and then still falls through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(TAG, "onOptionsItemSelected() selected item : " + item.getTitle());

        if (item.getItemId() == R.id.menu_refresh) {
            Log.i(TAG, "onOptionsItemSelected() refresh app list");
            if (isSupportSmartManager) {
                LoggerUtil.insertLog(mContext, "GB02");
                SALogUtil.insertSALog("308", 3024L, "Refresh");
            } else if (isSupportBatteryUsage) {
                ListAdapter listAdapter = mBatteryAppsListView.getAdapter();
                HMSmartManagerBatteryListAdapter internalAdapter = listAdapter instanceof HeaderViewListAdapter
                        ? (HMSmartManagerBatteryListAdapter) ((HeaderViewListAdapter) listAdapter).getWrappedAdapter() : null;
                if (internalAdapter != null) {
                    internalAdapter.clearData();
                    internalAdapter.notifyDataSetChanged();
                }
            }

            showHideRefreshDialog(true);
            loadBatteryAppsList();
            return true;
        } else if (item.getItemId() == R.id.menu_optimize_battery) {
            Log.i(TAG, "onOptionsItemSelected() start optimize battery usage activity");
            Navigator.startSecondLvlFragment(mContext, HMBackgroundData.class);

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * true builds a fresh non-cancelable CommonDialog with the in-progress message and stores it
     * in processDialog. false dismisses and clears it, but only if it is currently showing.
     */
    private void showHideRefreshDialog(boolean show) {
        if (show) {
            processDialog = new CommonDialog(mContext, 0, 4, 0);
            processDialog.createDialog();
            processDialog.setMessage(mContext.getResources().getString(R.string.psm_in_progress));
            processDialog.setCanceledOnTouchOutside(false);
            processDialog.setCancelable(false);
        } else {
            if (processDialog != null && processDialog.isShowing()) {
                processDialog.dismiss();
                processDialog = null;
            }
        }
    }

    /**
     * Falls back to the literal "No Name" when no device info has been fetched yet.
     */
    private void updatedDeviceInfo() {
        if (mDeviceInfo != null) {
            mModel = mDeviceInfo.getModelNumber();
        } else {
            mModel = "No Name";
        }
        Log.i(TAG, "updatedDeviceInfo model= " + mModel);
    }

    /**
     * Returns early when the fragment is detached, because getString needs attached resources. For
     * CONNECTED, transport type 1 selects the connected_by_trasport_BT string, type 2 the SCS
     * string and anything else null, and the result is written to preferences; the other statuses
     * change nothing.
     */
    private void setConnectionText(int status) {
        if (!isAdded()) {
            Log.i(TAG, "return getResource.");
            return;
        }

        Log.i(TAG, "setConnectionText status : " + status);

        if (SharedCommonUtils.isPaired(mBTAddress) == SharedCommonUtils.BT_UNPAIRED) {
            status = UNPAIRED;
        }
        CharSequence connection_status_text = "";
        switch (status) {
            case CONNECTED:
                int connectedTransportType = 0;
                connectedTransportType = HostManagerUtils.getConnectedType(mBTAddress);
                if (connectedTransportType == 1) {
                    connection_status_text = getString(R.string.connected_by_trasport_BT);
                } else if (connectedTransportType == 2) {
                    connection_status_text = getString(R.string.connected_by_trasport_SCS);
                } else {
                    connection_status_text = null;
                }

                // Passing null to SharedPreferences.Editor.putString removes the key, so an
                // unknown transport clears the saved text and getConnectStatusText then returns
                // its empty default.
                saveConnectStatusText((String) connection_status_text);

                if (mHostManagerInterface == null) {
                    mHostManagerInterface = HostManagerInterface.getInstance();
                }

                break;
            case DISCONNECTED:

                break;
            case UNPAIRED:
                break;
            default:
                break;
        }

    }

    /**
     * Reduces the connection manager's boolean to CONNECTED or DISCONNECTED; UNPAIRED comes only
     * from the override inside setConnectionText.
     */
    private int getConnectionStatus() {
        if (ConnectionManager.getInstance().getConnectionStatus()) {
            return CONNECTED;
        }
        return DISCONNECTED;
    }

    /**
     * Connection-state messages: 1 cancels any pending connect attempt and refetches the device
     * info, and 3 starts the setup wizard if a disconnect for it was armed. After either case, the
     * connection text is recomputed. Every message is ignored once onDestroy has nulled the
     * interface.
     */
    private Handler mCMHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (mHostManagerInterface == null) {
                Log.i(TAG, "mHostManagerInterface is null. return this handler.");
                return;
            }

            switch (msg.what) {
                case 1:
                    Log.i(TAG, "mCMHandler STATE_CONNECTED");
                    ConnectionUtil.cancelConnectDevice();

                    if (mHostManagerInterface == null) {
                        mHostManagerInterface = HostManagerInterface.getInstance();
                    }
                    mDeviceInfo = mHostManagerInterface.getWearableStatus(mBTAddress);
                    updatedDeviceInfo();

                    break;
                case 3:
                    Log.i(TAG, "mCMHandler STATE_DISCONNECTED");
                    if (mIsDisconnectForSetupWizard) {
                        HostManagerUtils.startSetupwizardWithAddress(mContext, mBTAddress);
                        mIsDisconnectForSetupWizard = false;
                    }

                    break;
                default:
                    break;
            }

            Log.i(TAG, "call setConnectionText from CMHandler");
            setConnectionText(getConnectionStatus());
        }
    };

    /**
     * Returns without building anything if a disconnect dialog is already showing. The message
     * depends on the "scs" feature, and neither message is set when both feature flags are false.
     */
    private void show_disconnect_dialog(View.OnClickListener listener, String alias) {
        if (disconnect_dialog != null && disconnect_dialog.isShowing()) {
            return;
        }

        disconnect_dialog = new CommonDialog(mContext, 1, 0, 3);
        disconnect_dialog.createDialog();
        disconnect_dialog.setTitle(mContext.getResources().getString(R.string.title_alertdialog_disconnect_popup));
        if(mBTAddress == null)
            mBTAddress = HostManagerUtils.getCurrentDeviceID(mContext);

        if (isSupportSmartManager) {
            if (Utilities.isSupportFeatureWearable(mBTAddress, "scs")) {
                disconnect_dialog.setMessage(mContext.getResources()
                        .getString(R.string.alertdialog_disconnect_popup_description));
            } else {
                // U+202A, the Unicode left-to-right embedding character, is placed before the
                // alias so the name keeps its direction when it appears inside right-to-left text.
                String marker = "\u202a";
                disconnect_dialog.setMessage(mContext.getResources()
                        .getString(R.string.alertdialog_disconnect_popup_new_device_content, marker+alias));
            }
        } else if (isSupportBatteryUsage) {
            if (Utilities.isSupportFeatureWearable(mBTAddress, "scs")) {
                disconnect_dialog.setMessage(mContext.getResources()
                        .getString(R.string.alertdialog_disconnect_popup_description));
            } else {
                String marker = "\u202a";
                disconnect_dialog.setMessage(mContext.getResources()
                        .getString(R.string.alertdialog_disconnect_popup_new_device_content, marker+alias));
            }
        }

        disconnect_dialog.setOkBtnListener(listener);
        disconnect_dialog.setCancelBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                disconnect_dialog.dismiss();
            }
        });
        disconnect_dialog.show();
    }

    /**
     * Receives battery-usage replies with what 5049. The snapshot is cached before it is drawn, so
     * showLastBatteryInfo can reuse it for five minutes. The progress dialog is closed only when
     * no PSM request is pending. Any exception, including a parse failure inside
     * updateBatteryInfo, is printed and swallowed, which can leave the screen partly updated.
     */
    private Handler mBatteryUsageSetupHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "mBatteryUsageSetupHandler");
            try {
                if (msg.what == 5049) {
                    WearableBatteryUsageInfo batteryUsageInfo = null;
                    Bundle data = new Bundle();
                    data = msg.getData();
                    batteryUsageInfo = (WearableBatteryUsageInfo) data.getParcelable("WearableBatteryUsageInfo");
                    if (batteryUsageInfo != null) {
                        HMAboutDeviceActivity.saveLastBatteryInfo(getContext(), batteryUsageInfo);
                        updateBatteryInfo(batteryUsageInfo);
                        if (!isWaitingResPSM){
                            showHideRefreshDialog(false);
                        }
                    }
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * On what 5052, reloads battery data, but only when getConnectedType reports 1; other
     * connection types ignore the message.
     */
    private Handler mSmartManagerSetupHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "mSmartManagerSetupHandler");
            if (msg.what == 5052) {
                Log.i(TAG, "mSmartManagerSetupHandler:JSON_MESSAGE_SETTING_GEAR_SMART_MANAGER_RESPONSE");
                int connectedType = HostManagerUtils.getConnectedType(mBTAddress);
                if (connectedType == 1) {
                    loadBatteryAppsList();
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * RESULT_OK_SA_SIGNIN equals Activity.RESULT_OK (-1); the request code pairs the sign-in
     * launched by showSALogInPopup with onActivityResult.
     */
    private static int REQUEST_CODE_SA_SIGNIN = 1999;
    private static int RESULT_OK_SA_SIGNIN = -1;

    /**
     * After a successful sign-in, requests every account token for this device and shows the
     * remote-connection progress dialog; any other result turns the 3G connection setting off
     * through request3GConnectionSetting(false).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SA_SIGNIN) {
            if (mHostManagerInterface == null) {
                mHostManagerInterface = HostManagerInterface.getInstance();
            }
            if (resultCode == RESULT_OK_SA_SIGNIN) {
                Log.v(TAG, "SCS::UI::REQUEST_CODE_SA_SIGNIN::onActivityResult() RESULT_OK");
                int mCode = SARequestAppInfo.requestModeToCode(SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL);
                mHostManagerInterface.requestToken(mCode, mBTAddress);
                runRemoteTurnOnDialog();
            } else {
                Log.v(TAG, "SCS::UI::REQUEST_CODE_SA_SIGNIN::onActivityResult() RESULT_FAIL");
                mHostManagerInterface.request3GConnectionSetting(false);
            }

        }
    }

    /**
     * Reuses an existing dialog object but always inflates a new content view for it. The dialog
     * cannot be cancelled by back or by touching outside, so only dismissRemoteTurnOnDialog closes
     * it; the loading image spins with an infinitely repeating rotate animation.
     */
    private void runRemoteTurnOnDialog() {
        Log.i(TAG, "runRemoteTurnOnDialog()");

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.progress_circle, null);
        if (mRemoteConnTurnOnDialog == null) {
            mRemoteConnTurnOnDialog = new Dialog(getActivity(), R.style.DataReceiveProgressDialog);
        }
        mRemoteConnTurnOnDialog.setContentView(view);
        mRemoteConnTurnOnDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mRemoteConnTurnOnDialog.setCancelable(false);
        mRemoteConnTurnOnDialog.setCanceledOnTouchOutside(false);

        if (mRemoteConnTurnOnDialog != null) {
            mRemoteConnTurnOnDialog.show();
            ImageView iv = (ImageView) mRemoteConnTurnOnDialog.findViewById(R.id.loadingdatacheck);
            Animation animation = AnimationUtils.loadAnimation(mRemoteConnTurnOnDialog.getContext(),
                    R.anim.rotate);
            if (iv != null) {
                if (animation != null) {
                    animation.setFillAfter(true);
                    animation.setRepeatMode(Animation.RESTART);
                    iv.startAnimation(animation);
                    animation.setRepeatCount(Animation.INFINITE);
                }
            }
        }

    }

    /**
     * Acts only while the dialog is showing and the fragment is attached and not being removed.
     * The dismissal runs one second later, and the dialog state is checked again at that point
     * because it may have changed in the meantime.
     */
    private void dismissRemoteTurnOnDialog() {
        if (mRemoteConnTurnOnDialog != null && mRemoteConnTurnOnDialog.isShowing() && isAdded() && !isRemoving()) {
            Log.i(TAG, "SCS::UI::dismissManager()");
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    Log.e(TAG, "SCS::UI::disableManager run()");
                    if (mRemoteConnTurnOnDialog != null && mRemoteConnTurnOnDialog.isShowing()) {
                        mRemoteConnTurnOnDialog.dismiss();
                        mRemoteConnTurnOnDialog = null;
                    }
                }
            }, 1000);
        }
    }

    /**
     * OK launches account sign-in with REQUEST_CODE_SA_SIGNIN, so the outcome arrives in
     * onActivityResult; cancel turns the 3G connection setting off.
     */
    private void showSALogInPopup() {
        Log.i(TAG, "SCS::UI::showSALogInPopup()");
        final CommonDialog commonDialog = new CommonDialog(mContext, 1, 0, 3);
        commonDialog.createDialog();
        commonDialog.setTitle(getString(R.string.login_to_samsung_account));
        commonDialog.setMessage(getString(R.string.login_to_samsung_account_full_desc));
        commonDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SamsungAccountUtils.launchSamsungAccountLogin(getActivity(), REQUEST_CODE_SA_SIGNIN);
                commonDialog.dismiss();
            }
        });

        commonDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHostManagerInterface == null) {
                    mHostManagerInterface = HostManagerInterface.getInstance();
                }
                mHostManagerInterface.request3GConnectionSetting(false);
                commonDialog.cancel();
            }
        });
    }

    /**
     * OK only dismisses the dialog, while cancel also turns the 3G connection setting off,
     * matching the sign-in popup.
     */
    private void showErrorStringPopup(String title, String errormsg) {
        Log.i(TAG, "SCS::UI::showErrorStringPopup()");
        final CommonDialog commonDialog = new CommonDialog(mContext, 1, 0, 3);
        commonDialog.createDialog();
        commonDialog.setTitle(title);
        commonDialog.setMessage(errormsg);
        commonDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
            }
        });

        commonDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHostManagerInterface == null) {
                    mHostManagerInterface = HostManagerInterface.getInstance();
                }
                mHostManagerInterface.request3GConnectionSetting(false);
                commonDialog.cancel();
            }
        });
    }

    /**
     * Writes the connection text under the key "AliasName" in the "ConnectStatusAliasName" file of
     * the encryption context; getConnectStatusText reads it back from the same key and returns an
     * empty string when it is absent.
     */
    private void saveConnectStatusText(String text) {
        Context efc = FileEncryptionUtils.getEncryptionContext(getActivity());
        SharedPreferences prefs = efc.getSharedPreferences("ConnectStatusAliasName", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("AliasName", text);
        editor.apply();
    }

    private String getConnectStatusText() {
        Context efc = FileEncryptionUtils.getEncryptionContext(getActivity());
        SharedPreferences prefs = efc.getSharedPreferences("ConnectStatusAliasName", Context.MODE_PRIVATE);
        return prefs.getString("AliasName", "");
    }

    /**
     * Handles two actions. A Bluetooth state change triggers a reconnect only when Bluetooth is
     * now on and isEnableBTbyPlugin is set. The auto-connection action shows the circle popup.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                if (HostManagerUtils.isBluetoothEnable() && isEnableBTbyPlugin) {
                    Log.i(TAG, "onReceive()::action = " + intent.getAction());
                    if (HostManagerUtils.isBluetoothEnable()) {
                        // The flag is cleared before connecting so that later state broadcasts do
                        // not start a second connect attempt.
                        isEnableBTbyPlugin = false;
                        try {
                            // onReceive runs on the main thread, so this 500 ms pause blocks the
                            // UI before connectDevice is called.
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        ConnectionUtil.connectDevice(mBTAddress, new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                if (mHostManagerInterface == null) {
                                    Log.i(TAG, "mHostManagerInterface is null. return this handler.");
                                    return;
                                }

                                // Connect result: 0 shows the disconnected text and 1 refreshes
                                // device info and recomputes the text from the live connection
                                // state; results are ignored after onDestroy has nulled the
                                // interface.
                                switch (msg.what) {
                                    case 0:
                                        Log.i(TAG, "call setConnectionText from connect fail");
                                        setConnectionText(0);
                                        break;
                                    case 1:
                                        Log.i(TAG, "success to connect");
                                        mDeviceInfo = mHostManagerInterface.getWearableStatus(mBTAddress);
                                        updatedDeviceInfo();
                                        Log.i(TAG, "call setConnectionText from connect success");
                                        setConnectionText(getConnectionStatus());
                                        break;
                                    default:
                                        break;

                                }
                            }
                        }, mContext, null);
                    }
                }
            }else if ("com.samsung.android.hostmanager.action.CIRCLE_AUTOCONNECTION_POPUP".equals(intent.getAction())){
                showCircleAutoConnectionPopup();
            }
        }
    };

    /**
     * Tracks the popup's checkbox; OK forces it to true before saving, and cancel saves whatever
     * the checkbox toggles left in it.
     */
    private boolean circlePopupChecked = false;
    
    /**
     * Skips the popup when the per-device preference "circle_autoconnection_popup" is "true".
     * needToShowAutoConnectionPopup is set to "false" before the dialog appears, so the request is
     * consumed even if the user leaves without answering.
     */
    private void showCircleAutoConnectionPopup() {
        Log.i(TAG, "CA::showCircleAutoConnectionPopup()");
        if("true".equals(mHostManagerInterface.getPreference(HostManagerUtils.getCurrentDeviceID(HostManagerApplication.getAppContext()), "circle_autoconnection_popup"))){
            Log.i(TAG, "CA::Never show again is checked. Not to show popup.");
            return;
        }
        Log.i(TAG, "CA::showPopup::" + mHostManagerInterface.getPreference(HostManagerUtils.getCurrentDeviceID(mContext),"needToShowAutoConnectionPopup"));

        mHostManagerInterface.updatePreference(HostManagerUtils.getCurrentDeviceID(HostManagerApplication.getAppContext()),"needToShowAutoConnectionPopup", "false");

        final CommonDialog triConnectDialog = new CommonDialog(mContext, 1, 1, 3);
        triConnectDialog.createDialog();
        triConnectDialog.setTitle("Title");
        triConnectDialog.setMessage("Message");
        // OK stores "true" so the popup stays suppressed, then broadcasts the request to make the
        // device connectable and closes the dialog.
        triConnectDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "CA::showCircleAutoConnectionPopup()::OK clicked");
                circlePopupChecked = true;
                mHostManagerInterface.updatePreference(HostManagerUtils.getCurrentDeviceID(HostManagerApplication.getAppContext()),"circle_autoconnection_popup", String.valueOf(circlePopupChecked));

                Intent intent = new Intent();
                intent.setAction("com.samsung.android.hostmanager.action.CHANGE_CIRCLE_CONNECTABLE_REQUEST");
                Log.i(TAG, "sendCircleAutoConnectionRequestBR()::" + "com.samsung.android.hostmanager.action.CHANGE_CIRCLE_CONNECTABLE_REQUEST");
                BroadcastHelper.sendBroadcast(mContext, intent);

                triConnectDialog.dismiss();
            }
        });

        // Cancel persists the checkbox state, so a checked box suppresses future popups just as OK
        // does, while an unchecked box stores "false".
        triConnectDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "CA::showCircleAutoConnectionPopup()::Cancel clicked");
                mHostManagerInterface.updatePreference(HostManagerUtils.getCurrentDeviceID(HostManagerApplication.getAppContext()),"circle_autoconnection_popup", String.valueOf(circlePopupChecked));
                triConnectDialog.cancel();
            }
        });

        triConnectDialog.setCheckBoxListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is set to the opposite of what isCheckedCB() reported before
                // setCheckCB runs.
                if (triConnectDialog.isCheckedCB() == true) {
                    circlePopupChecked = false;
                    triConnectDialog.setCheckCB();
                } else {
                    circlePopupChecked = true;
                    triConnectDialog.setCheckCB();
                }
            }
        });
        triConnectDialog.setCancelable(false);
        triConnectDialog.show();
    }

    /**
     * Puts the screen into its "checking" state: the checking text and spinner appear, and the
     * list is hidden in smart-manager mode or has its adapter detached in battery-usage mode.
     * Exceptions, such as views not bound for the active layout, are only logged.
     */
    private void setBatteryUsageChecking() {
        try {
            Log.i(TAG, "setBatteryUsageChecking");
            batteryUsageTextview.setText(String
                    .format(getString(R.string.info_gear_battery_usage_checking)));
            batteryUsageCheckingImageview.setVisibility(View.VISIBLE);
            if (isSupportSmartManager) {
                mBatteryAppsListView.setVisibility(View.GONE);
            } else if (isSupportBatteryUsage) {
                mBatteryAppsListView.setAdapter(null);
                Log.i(TAG, "setAdapter null");
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception e = " + e);
        }
    }

    /**
     * Renders a remaining time given in minutes. It is called only when isSupportSmartManager is
     * true, the only branch that binds batteryRemainTextview and the radios, and the access to
     * batteryRemainTextview sits outside the try block. Negative input means no estimate yet: the
     * subtexts show either charging or the learning-usage-patterns text, and in default mode the
     * headline shows the learning text even while charging.
     */
    private void setBatteryRemainTime(int remainTime, int mode) {
        Log.i(TAG, "setBatteryRemainTime:remainTime = " + remainTime);
        batteryRemainTextview.setVisibility(View.VISIBLE);

        if (remainTime >= 0) {

            // Example: 1570 minutes gives 1 day (1570 / 1440); the remaining 130 minutes split
            // into 2 hours and 10 minutes, so the dhm format is used. 1445 gives 1 day, 0 hours
            // and 5 minutes, which picks the dm format, and 59 gives the plain minutes format.
            int total_min = remainTime;
            int day = total_min / 1440;
            int hour = (total_min % 1440) / 60;
            int min = ((total_min % 1440) % 60);
            Log.i(TAG, "day = " + day + " hour = " + hour + " min = " + min);
            try {
                String msg;
                if (day > 0) {
                    if (hour > 0) {
                        msg = String
                                .format(getString(R.string.info_gear_battery_remain_time_dhm),
                                        day, hour, min);
                    } else {
                        msg = String
                                .format(getString(R.string.info_gear_battery_remain_time_dm),
                                        day, min);
                    }
                } else {
                    if (hour > 0) {
                        msg = String
                                .format(getString(R.string.info_gear_battery_remain_time_hm),
                                        hour, min);
                    } else {
                        msg = String
                                .format(getString(R.string.info_gear_battery_remain_time_m),
                                        min);
                    }
                }

                if (mode == DEFAULT_REMAIN_TIME) {
                    String mPhoneOrBTRemainTimeUnit;
                    // When charging below 100 percent, the estimate counts time until full: the
                    // unit text changes and the default subtext shows charging instead of the
                    // duration. At 100 percent the discharge wording is used even while plugged
                    // in.
                    if (isCharging == 1 && currentBatteryLevel != 100) {
                        mPhoneOrBTRemainTimeUnit = getResources().getString(R.string.battery_until_full_charging);
                        batteryMgmtDefaultOn.setSubText(mContext.getResources().getString(R.string.battery_charing_text));
                    } else {
                        mPhoneOrBTRemainTimeUnit = getResources().getString(R.string.battery_left_remaining);
                        batteryMgmtDefaultOn.setSubText(msg);
                    }
                    batteryRemainTextview.setText(msg + " " + mPhoneOrBTRemainTimeUnit);

                } else {
                    // In PSM mode, the charging case only updates the subtext and leaves the
                    // headline alone; otherwise the headline is overwritten only while the PSM
                    // radio is checked.
                    String mPhoneOrBTRemainTimeUnit;
                    if (isCharging == 1 && currentBatteryLevel != 100) {
                        batteryMgmtPsmOn.setSubText(mContext.getResources().getString(R.string.battery_charing_text));

                    } else {
                        mPhoneOrBTRemainTimeUnit = getResources().getString(R.string.battery_left_remaining);
                        batteryMgmtPsmOn.setSubText(msg);
                        if (batteryMgmtPsmOn.isChecked()) {
                            batteryRemainTextview.setText(msg + " " + mPhoneOrBTRemainTimeUnit);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception e = " + e);
            }
        } else {
            if (mode == DEFAULT_REMAIN_TIME) {
                if (isCharging == 1) {
                    batteryMgmtDefaultOn.setSubText(mContext.getResources().getString(R.string.battery_charing_text));
                } else {
                    batteryMgmtDefaultOn.setSubText(getString(R.string.Learning_usage_patterns));
                }
                batteryRemainTextview.setText(getString(R.string.Learning_usage_patterns));
            } else {
                if (isCharging == 1) {
                    batteryMgmtPsmOn.setSubText(mContext.getResources().getString(R.string.battery_charing_text));
                } else {
                    batteryMgmtPsmOn.setSubText(getString(R.string.Learning_usage_patterns));
                }
            }
        }

    }

    /**
     * Renders the usage time given in seconds inside the noti2 sentence, then hides the spinner
     * and, in smart-manager mode, shows the list again. For example, 90061 seconds is 1 day plus
     * 3661 seconds, which is 1 hour, 1 minute and 1 second, so the dhm format with 1, 1, 1 is used
     * and the seconds are dropped.
     */
    private void setBatteryUsageTime(int usageTime) {
        int total_sec = usageTime;
        int day = total_sec / 86400;
        int hour = (total_sec % 86400) / 3600;
        int min = ((total_sec % 86400) % 3600) / 60;
        int sec = ((total_sec % 86400) % 3600) % 60;
        Log.i(TAG, "day = " + day + " hour = " + hour + " min = " + min + " sec= " + sec);
        try {
            String msg;
            if (day > 0) {
                if (hour > 0) {
                    msg = String
                            .format(getString(R.string.info_gear_battery_remain_time_dhm),
                                    day, hour, min);
                } else {
                    msg = String
                            .format(getString(R.string.info_gear_battery_remain_time_dm),
                                    day, min);
                }
            } else {
                if (hour > 0) {
                    msg = String
                            .format(getString(R.string.info_gear_battery_remain_time_hm),
                                    hour, min);
                } else {
                    if (min > 0) {
                        msg = String
                                .format(getString(R.string.info_gear_battery_remain_time_m),
                                        min);
                    } else {
                        // Seconds only appear when the time is under a minute: exactly 1 selects
                        // the singular noti7 string, and any other value, including 0, is
                        // formatted into noti6.
                        if (sec == 1) {
                            msg = getString(R.string.info_gear_battery_usage_noti7);
                        } else {
                            msg = String
                                    .format(getString(R.string.info_gear_battery_usage_noti6),
                                            sec);
                        }
                    }
                }
            }
            String batteryCompentText = String
                    .format(getString(R.string.info_gear_battery_usage_noti2), msg);
            batteryUsageTextview.setText(batteryCompentText);
            batteryUsageCheckingImageview.setVisibility(View.INVISIBLE);
            if (isSupportSmartManager) {
                mBatteryAppsListView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception e = " + e);
        }
    }

    /**
     * Smart manager shows the raw level followed by "%". Battery usage formats the level with the
     * current locale's digits and sizes the fill image to level × 0.68 dp. The isCharging
     * parameter shadows the field.
     */
    private void setBatteryIconImage(int batteryLevel, int isCharging) {
        try {
            if (isSupportSmartManager) {
                viewUsed.setVisibility(View.VISIBLE);
                String batteryCompentText = String
                        .valueOf(batteryLevel);
                batteryUsageValue.setText(batteryCompentText+"%");
            } else if (isSupportBatteryUsage){
                String batteryCompentText = NumberFormat.getNumberInstance(getActivity().getResources().getConfiguration().locale).format(batteryLevel);
                batteryTextview.setText(batteryCompentText);
                batteryTextview.setVisibility(View.VISIBLE);
                batteryTextview_sub.setVisibility(View.VISIBLE);
                // This local shadows the field and holds a height in dp, not a percentage; the int
                // cast truncates, so 55 percent gives 37.4, which becomes 37 dp, or 111 px at
                // density 3.0.
                int currentBatteryLevel = (int)((batteryLevel) * 0.68);
                float scale = getActivity().getResources().getDisplayMetrics().density;
                int height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, currentBatteryLevel, getResources().getDisplayMetrics());
                Log.i(TAG, "height" + height+ " scale" + scale + " isCharging "+ isCharging);
                ViewGroup.LayoutParams fillimgparam = batteryFillImage.getLayoutParams();
                fillimgparam.height=height;
                batteryFillImage.setLayoutParams(fillimgparam);
                batteryFillImage.setVisibility(View.VISIBLE);
                if(isCharging==0 ) {
                    batteryChargingImage.setVisibility(View.INVISIBLE);
                }else {
                    batteryChargingImage.setVisibility(View.VISIBLE);
                }

                // In power-saving mode, the fill, top fill and bolt are hidden and the frame is
                // swapped for the power-saving drawable, whatever the level and charging state.
                if (mUPSMode) {
                    batteryFillImagetop.setVisibility(View.INVISIBLE);
                    batteryFillImage.setVisibility(View.INVISIBLE);
                    batteryChargingImage.setVisibility(View.INVISIBLE);
                    batteryImage.setImageDrawable(getResources().getDrawable(R.drawable.gm_settings_gear_battery_powersaving));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception e = " + e);
        }
    }

    /**
     * Refreshes the interface and device id, fires the asynchronous request whose reply reaches
     * mBatteryUsageSetupHandler, shows the checking state, and then draws the cached snapshot. The
     * cached draw comes last on purpose, so a fresh snapshot replaces the checking state at once.
     */
    public void loadBatteryAppsList() {
        Log.i(TAG, "loadBatteryAppsList()");
        mHostManagerInterface = HostManagerInterface.getInstance();
        mDeviceId = HostManagerUtils.getCurrentDeviceID(getActivity());

        if (mHostManagerInterface == null) {
            Log.e(TAG, "loadBatteryAppsList() mHostManagerInterface is Null");
            return;
        }

        mHostManagerInterface.getWearableBatteryUsageInfo();
        setBatteryUsageChecking();
        showLastBatteryInfo();
    }

    /**
     * Live level updates from broadcasts: only the progress ring and icon are redrawn, and the
     * remaining-time and usage texts wait for the next full snapshot. Unlike updateBatteryInfo,
     * parse failures here are caught and logged, keeping the previous values.
     */
    public class BatteryLevelReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(TAG, "BatteryLevelReceiver:" + action);
            if (ACTION_GET_WEARABLE_BATTERY_LEVEL.equals(intent.getAction())) {
                String batteryLevel = intent.getStringExtra("batterylevel");
                String chargingMode = intent.getStringExtra("chargingmode");
                String isGearLocked = intent.getStringExtra("lockstatusgear");
                int oldLevel = currentBatteryLevel;

                if (batteryLevel != null && !batteryLevel.equals("null")) {
                    try {
                        currentBatteryLevel = Integer.parseInt(batteryLevel);
                    } catch (NumberFormatException e) {
                        Log.e(TAG, "Invalid battery level " + batteryLevel);
                    }
                }

                if (chargingMode != null && !chargingMode.equals("null")) {
                    try {
                        isCharging = Integer.parseInt(chargingMode);
                    } catch (NumberFormatException e) {
                        Log.e(TAG, "Invalid charging mode " + chargingMode);
                    }
                }

                Log.i(TAG, "currentBatteryLevel " + currentBatteryLevel
                        + " isCharging " + isCharging
                        + " isGearLocked " + isGearLocked);
                if (progressBar != null) {
                    progressBar.setProgressAnimation(currentBatteryLevel);
                }
                setBatteryIconImage(currentBatteryLevel, isCharging);
            }
        }
    }

    /**
     * The up button reopens the about-device screen when the user came from the info tab, logs the
     * button with the current mode, and finishes the hosting activity.
     */
    @Override
    public void setUpButtonListener(String logID) {
        Log.i(TAG, "closeScreen");
        setNavigationListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (HostManagerUtils.isOpenedFromInfoTab(getActivity())) {
                    Navigator.startSecondLvlFragment(getContext(), HMAboutDeviceActivity.class);
                }

                if (isSupportSmartManager) {
                    if (mUPSMode) {
                        SALogUtil.insertSALog("308", 1000L, "Up button", "PSM");
                    } else {
                        SALogUtil.insertSALog("308", 1000L, "Up button", "Default");
                    }
                } else {
                    SALogUtil.insertSALog("309", 1000L, "Up button");
                }
                getActivity().finish();
            }
        });

    }

    /**
     * Returns the field at click time, not at the moment the listener was created, so clicks
     * always index into the latest displayed list.
     */
    private ArrayList<WearableBatteryUsageAppInfo> getAppsList() {
        return this.mBatteryAppsList;
    }

    /**
     * Returns the first registry row for the device id, or null when the query returns null or no
     * rows.
     */
    private DeviceRegistryData getDevicebyDeviceIdRegistryData(String deviceId, Context context) {
        DeviceRegistryData data = null;
        RegistryDbManagerWithProvider manager = new RegistryDbManagerWithProvider();
        List<DeviceRegistryData> getDevcies = manager.queryDevicebyDeviceIdRegistryData(deviceId, context);

        if (getDevcies != null && getDevcies.size() > 0){
            data = getDevcies.get(0);
        }
        Log.i(TAG, "getDevicebyDeviceIdRegistryData, deviceId [" + deviceId + "], data [" + data + "]");
        return data;
    }

    /**
     * Calls the vendor-specific ListView method semSetGoToTopEnabled through reflection, so the
     * code compiles against the standard SDK. Where the method does not exist, the lookup throws
     * and the exception is printed without any other effect.
     */
    public void twSetGoToTopEnabled(boolean bEnable, ListView listView) {
        Log.i(TAG, "twSetGoToTopEnabled() = " + bEnable);
        try {
            Class<?> classLV = Class.forName("android.widget.ListView");
            Method methodTW = classLV.getMethod("semSetGoToTopEnabled",boolean.class);
            methodTW.invoke(listView, bEnable);
            Log.i(TAG, "twSetGoToTopEnabled() = " + bEnable);
        } catch (Exception ef) {
            ef.printStackTrace();
        }
    }

    /**
     * Gives the list a fixed height equal to the sum of its rows so that it shows every row inside
     * the surrounding scroll layout. Each row from getView is measured with measure(0, 0), which
     * means unspecified width and height. With a header present, getAdapter returns the wrapping
     * adapter, so the header row is measured too.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();

        if (adapter == null) {
            return;
        }
        // Example: padding 10 + 10, three rows of 100 px and a 2 px divider give 20 + 300 + 2 × 2
        // = 324 px. With zero rows the divider term is negative, giving the padding minus one
        // divider height.
        int totalHeight = listView.getPaddingTop() + listView.getPaddingBottom();
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            if (listItem instanceof ViewGroup) {
                listItem.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Smart manager builds a new adapter from appList. It keeps the scroll position across the
     * swap only when item clicks stay enabled, and in power-saving mode the click listener is
     * removed. Battery usage reads the field mBatteryAppsList instead, which updateBatteryInfo set
     * to the same list just before calling this method.
     */
    private void setListView(ArrayList<WearableBatteryUsageAppInfo> appList) {
        if (isSupportSmartManager) {
            if (mBatteryAppsListView == null) {
                mBatteryAppsListView = (ListView) getActivity().findViewById(
                        R.id.batteryapp_listview);
                HMSmartManagerRAM.setKeyListener(mBatteryAppsListView, rootView);
            }

            if (SharedCommonUtils.isSamsungDevice()) {
                twSetGoToTopEnabled(true, mBatteryAppsListView);
            }
            mBatteryAppsListAdapter = new HMSmartManagerBatteryListAdapter(
                    getActivity().getApplicationContext(), R.layout.item_batteryapplist,
                    appList, mUPSMode);
            if (mBatteryAppsListView != null) {
                // The scroll state has to be captured before setAdapter, which resets the list,
                // and it is restored only in the non-power-saving branch.
                Parcelable state = mBatteryAppsListView.onSaveInstanceState();
                mBatteryAppsListView.setAdapter(mBatteryAppsListAdapter);
                setListViewHeightBasedOnChildren(mBatteryAppsListView);
                Log.i(TAG, "setListView  mUPSMode: " + mUPSMode);

                if (mUPSMode) {
                    mBatteryAppsListView.setOnItemClickListener(null);
                } else {
                    mBatteryAppsListView.setItemsCanFocus(true);
                    mBatteryAppsListView.onRestoreInstanceState(state);
                    mBatteryAppsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?>parent, View view, final int position, long id) {
                            final ArrayList<WearableBatteryUsageAppInfo> list=getAppsList();
                            Log.i(TAG, "getView() - onclick : " + position + " appname = " + list.get(position).getAppName());
                            String appPackageName = null;
                            String appName = null;
                            appPackageName = list.get(position).getPackageName();
                            appName = list.get(position).getAppName();

                            // log the app click
                            LoggerUtil.insertLog(mContext, "GB03", appName);
                            SALogUtil.insertSALog("308", 3025L, "Check use details by app");

                            Log.i(TAG, "getView() - appName = " + appName + " , appPackageName = " + appPackageName);
                            if ("com.samsung.wnotification2".equals(appPackageName) ||
                                    "com.samsung.watchface".equals(appPackageName)){
                                Navigator.startSecondLvlFragment(mContext, HMUseDetailsActivity.class, new Navigator.IntentHandler() {
                                    @Override
                                    public void addDataToIntent(Intent intent) {
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.putExtra("battery_ratio", list.get(position).getAppRatio());
                                        intent.putExtra("app_name", list.get(position).getAppName());
                                        intent.putExtra("app_icon", list.get(position).getAppIcon());
                                        intent.putExtra("app_package_name", list.get(position).getPackageName());
                                    }
                                });
                            }else {
                                Navigator.startSecondLvlFragment(mContext, HMGearAppInfo.class, new Navigator.IntentHandler() {
                                    @Override
                                    public void addDataToIntent(Intent intent) {

                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.putExtra("packagename", list.get(position).getPackageName());
                                        intent.putExtra("BatteryRatio", list.get(position).getAppRatio());

                                    }
                                });
                            }
                        }
                    });
                }
            }
        } else if (isSupportBatteryUsage) {
            mBatteryAppsListAdapter = new HMSmartManagerBatteryListAdapter(getActivity(),
                    R.layout.item_batteryapplist, mBatteryAppsList, mUPSMode);
            if (mBatteryAppsListView != null) {
                mBatteryAppsListView.setAdapter(mBatteryAppsListAdapter);
                setListViewHeightBasedOnChildren(mBatteryAppsListView);
                Log.i(TAG, "setadapter");
            }
        }
    }

    /**
     * Keeps, in their original order, only the entries that have an icon file name and whose image
     * bytes the host returns; a null input gives an empty list. For example, icon names [a, null,
     * c] with bytes available only for a yield [a].
     */
    private ArrayList<WearableBatteryUsageAppInfo> getDisplayBatteryAppList(ArrayList<WearableBatteryUsageAppInfo> batteryAppList) {
        Log.i(TAG, "getDisplayBatteryAppList()");
        ArrayList<WearableBatteryUsageAppInfo> list = new ArrayList<WearableBatteryUsageAppInfo>();

        if (batteryAppList != null) {
            int count = batteryAppList.size();
            Log.i(TAG, "getDisplayBatteryAppList() batteryAppList count = " + count);

            int index = 0;
            for (int i = 0; i < count; i++) {
                String imgFileName = batteryAppList.get(i).getAppIcon();
                Log.i(TAG, "getDisplayBatteryAppList() batteryAppList size = " + list.size() + " :: imgFileName :: " + imgFileName);
                if (imgFileName != null) {
                    Log.i(TAG, "getDisplayBatteryAppList() count = " + count + " :: index = " + i);
                    byte[] imgData = null;
                    imgData = HostManagerInterface.getInstance().getImageByteArray(HostManagerUtils.getCurrentDeviceID(mContext), imgFileName);
                    if (imgData != null) {
                        Log.i(TAG, "getDisplayBatteryAppList() imgData is not null i = " + i + " :: index = " + index);
                        // index always equals list.size() here, so this insert appends at the end.
                        list.add(index, batteryAppList.get(i));
                        index++;
                    } else {
                        Log.i(TAG, "getDisplayBatteryAppList() imgData is null i = " + i + " :: index = " + index);
                    }
                }
            }
        }

        return list;
    }

    /**
     * Creates and registers the handler for PSM on/off results (what 4049). A result ending in
     * "same status" is cut to its first word and flagged, so "failure same status" becomes
     * "failure" with isSameStatus set to true. The progress dialog closes and the pending flag
     * clears before the result is interpreted, and psmOnOffReq goes back to -1 at the end.
     */
    private void addPsmModeHandler() {
        mPsmOnOFFResponseHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 4049) {
                    Bundle data = msg.getData();
                    boolean isSameStatus = false;
                    String psmStatusRes = data.getString("result");

                    if (psmStatusRes.contains("same status")) {
                        isSameStatus = true;
                        psmStatusRes = psmStatusRes.split(" ")[0];
                    }
                    Log.i(TAG, "psm on/off result:" + psmStatusRes + " isSameStatus: " + isSameStatus);
                    isWaitingResPSM = false;
                    showHideRefreshDialog(false);

                    // A failure flagged as same status means the wearable was already in the
                    // requested state, so that state is broadcast and shown. A plain failure
                    // redraws the state opposite to the request; for an off request, that undoes
                    // the optimistic switch made on click.
                    if ("failure".equals(psmStatusRes)) {
                        if (psmOnOffReq == 2) {
                            if (isSameStatus) {
                                Log.i(TAG, "same status psm on");
                                Intent psmOnIntent = new Intent("com.samsung.android.gearoplugin.wearable.upsmode_off");
                                BroadcastHelper.sendBroadcast(mContext, psmOnIntent);
                                psmTurnedOFFUI();
                            } else {
                                psmTurnedONUI();
                            }
                        } else if (psmOnOffReq == 1) {
                            if (isSameStatus) {
                                Log.i(TAG, "same status psm off");
                                Intent psmOnIntent = new Intent("com.samsung.android.gearoplugin.wearable.upsmode");
                                BroadcastHelper.sendBroadcast(mContext, psmOnIntent);
                                psmTurnedONUI();
                            } else {
                                psmTurnedOFFUI();
                            }
                        }
                    } else if ("success".equals(psmStatusRes)) {
                        if (psmOnOffReq == 2) {
                            psmTurnedOFFUI();
                        } else if (psmOnOffReq == 1) {
                            psmTurnedONUI();
                        }
                    }
                    psmOnOffReq = -1;
                }
            }
        };
        // Registered with the singleton; onStop and onDestroy clear it, and onStart calls this
        // method again to re-register it.
        HostManagerInterface.getInstance().setUpsModeOnOffResponseListener(mPsmOnOFFResponseHandler);
    }

    /**
     * Moves the radios, colours and section items into power-saving state, then reloads data so
     * the list and icon reflect the new mode. The optimize and related-settings rows stop taking
     * clicks, and their first child is assumed to be a TextView for the disabled colour.
     */
    private void psmTurnedONUI() {
        Log.i(TAG, "psm ON");
        mUPSMode = true;
        batteryMgmtDefaultOn.setChecked(false);
        batteryMgmtDefaultOn.setSubTextColor(getResources().getColor(R.color.desc));
        batteryMgmtPsmOn.setChecked(true);
        batteryMgmtPsmOn.setSubTextColor(getResources().getColor(R.color.gm_color_primary));
        batteryUsageTextview.setTextColor(getResources().getColor(R.color.list_text_disabled));
        mIsFirstScanning = true;
        loadBatteryAppsList();

        // disable the optimize battery and related settings items
        mgmtOptimizeBattery.setClickable(false);
        ((TextView)mgmtOptimizeBattery.getChildAt(0)).setTextColor(
                mContext.getResources().getColor(R.color.list_text_disabled));

        mgmtRelatedSettings.setClickable(false);
        ((TextView)mgmtRelatedSettings.getChildAt(0)).setTextColor(
                mContext.getResources().getColor(R.color.list_text_disabled));
    }

    /**
     * Reverse of psmTurnedONUI: selects the default radio, restores fixed text colours, re-enables
     * both section rows and reloads data.
     */
    private void psmTurnedOFFUI() {
        Log.i(TAG, "psm OFF");
        mUPSMode = false;
        batteryMgmtDefaultOn.setChecked(true);
        batteryMgmtDefaultOn.setSubTextColor(getResources().getColor(R.color.gm_color_primary));
        batteryMgmtPsmOn.setChecked(false);
        batteryMgmtPsmOn.setSubTextColor(getResources().getColor(R.color.desc));
        batteryUsageTextview.setTextColor(Color.parseColor("#e0e0e0"));
        mIsFirstScanning = true;
        loadBatteryAppsList();

        mgmtOptimizeBattery.setClickable(true);
        ((TextView)mgmtOptimizeBattery.getChildAt(0)).setTextColor(Color.parseColor("#e5e5e5"));

        mgmtRelatedSettings.setClickable(true);
        ((TextView)mgmtRelatedSettings.getChildAt(0)).setTextColor(Color.parseColor("#e5e5e5"));
    }

    /**
     * Only disable events are handled, and only in smart-manager mode; the switch into power
     * saving is drawn from onResume or from the PSM response handler instead.
     */
    private ConnectionManager.IUPSEvents mUPSModeListener = ifEnabled -> {
        Log.d(TAG, "UPSMode: " + ifEnabled);
        if (!ifEnabled && isSupportSmartManager) {
            psmTurnedOFFUI();
        }
    };
}
