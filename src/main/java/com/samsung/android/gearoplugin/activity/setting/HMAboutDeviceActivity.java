/*
 * Shows the details of the current watch: its name with a rename dialog, its phone number, model,
 * serial and IMEI, battery, storage and RAM cards, links to sub-screens, and the unknown-sources
 * switch. onStart binds the views from the host activity, registers three host-manager Handlers
 * and two broadcast receivers, and subscribes to connection events. Replies arriving at those
 * Handlers redraw the cards and cache the values in the "WearableInfo" preferences, which onResume
 * reads back. refreshUI and setConnectionText enable or disable the screen by connection type,
 * where 1 is Bluetooth, 2 is remote and -1 is none. onStop unregisters the receivers, and
 * onDestroy removes the listeners and dialogs.
 */
package com.samsung.android.gearoplugin.activity.setting;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ActivityStackManager;
import com.samsung.android.gearoplugin.activity.ConnectionUtil;
import com.samsung.android.gearoplugin.activity.HMKillableActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.OnSingleClickListener;
import com.samsung.android.gearoplugin.activity.backuprestore.DataConnectionDialog;
import com.samsung.android.gearoplugin.activity.mirroring.general.HMEsimResetFragment;
import com.samsung.android.gearoplugin.activity.mirroring.general.HMResetFragment;
import com.samsung.android.gearoplugin.activity.setting.items.HintButtonInfo;
import com.samsung.android.gearoplugin.activity.setting.items.HintView;
import com.samsung.android.gearoplugin.activity.setting.items.LargeSizeTextView;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextItem;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.CustomDialog;
import com.samsung.android.gearoplugin.commonui.CustomSwitch;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.esim.android.model.ProfileInfo;
import com.samsung.android.gearoplugin.util.CustomProgressBar;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.gearoplugin.util.tUHMUtilities;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.WearableBatteryUsageInfo;
import com.samsung.android.hostmanager.aidl.WearableSmartManagerInfo;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class HMAboutDeviceActivity extends BaseFragment {
    private static final String TAG = "HMAboutDeviceActivity";
    private static final DecimalFormat FORMAT = new DecimalFormat("#.#");
    private static final String PREF_SETTING="PrefSettings";
    private static final String PREF_ITEM_LOGIN_TO_SAMSUNG_ACCOUNT_DIALOG_DO_NOT_AGAIN="PrefLoginToSamsungAccountDoNotAgain";

    /**
     * Preference file and key that hold the "do not show again" flag. showUnknownSourceDialog
     * reads it; when it is true, turning unknown sources on skips the confirmation dialog.
     */
    private static final String PREF_SETTING_UNKNOWN = "PrefSettingsUnknown";
    private static final String PREF_ITEM_UNKNOWN_DIALOG_DO_NOT_AGAIN = "PrefUnknownAgain";
    /**
     * Broadcast action handled by BatteryLevelReceiver. onStart registers that receiver only when
     * the watch supports neither the smart-manager feature nor the battery-usage feature.
     */
    private static final String ACTION_GET_WEARABLE_BATTERY_LEVEL = "com.samsung.android.app.watchmanager.widget.getwearablebatterystatus.LEVEL";
    public static final String SMART_MANAGER_PREF = "smart_manager_pref";
    /**
     * Keys for values cached in the WEARABLE_INFO_SP_NAME preferences. saveLocalWearableInfo and
     * saveLocalRemainTime write them, and loadLastWearableInfo reads them back on resume.
     */
    public static final String LAST_BATTERY_LEVEL = "battery_level";
    public static final String LAST_BATTERY_REMAIN_TIME = "battery_remain_time";
    static final String LAST_STORAGE_TOTAL = "storage_total";
    static final String LAST_STORAGE_USED = "storage_used";
    static final String LAST_RAM_TOTAL = "ram_total";
    static final String LAST_RAM_USED = "ram_used";
    static final String LAST_RAM_REMAIN = "ram_remain";
    static final String LAST_RAM_RESERVED = "ram_reserved";
    /**
     * The static saveLastBatteryInfo also writes to this preference file, but under its own keys
     * "last_battery_info" and "last_battery_info_time".
     */
    public static final String WEARABLE_INFO_SP_NAME = "WearableInfo";

    /**
     * Fetched lazily from HostManagerInterface.getInstance() at several points. onDestroy sets it
     * to null, and the connect-result Handler in mReceiver returns early when it finds null.
     */
    private HostManagerInterface mHostManagerInterface;
    private HintView hintView;
    private Context mContext;
    private Button samsung_gear_edit;
    /**
     * Read from getWearableStatus on start and on each connect; updatedDeviceInfo takes only the
     * model number from it.
     */
    private DeviceInfo mDeviceInfo = null;
    private SharedPreferences prefHM = null;
    private View mUpdateDivider = null;
    private TextView text_about_info;
    private SettingSingleTextItem mLegalInformationLayout = null;
    private SettingSingleTextItem mDeviceLayout = null;
    private SettingSingleTextItem mSoftwareInformationLayout = null;
    private SettingSingleTextItem mBatteryInformationLayout = null;

    private HintView hintViewLayout = null;

    private SettingDoubleTextWithSwitchItem mUnknownLayout = null;
    private CustomSwitch mUnknownSwitch = null;
    private final static int RESULT_OK_SA_SIGNIN = -1;
    private CommonDialog disconnect_dialog = null;
    private CustomDialog go_to_setupwizard_dialog = null;
    private CustomDialog rename_dialog = null;
    /**
     * When set, the next onDisconnected callback starts the setup wizard for mBTAddress and then
     * clears the flag, so the wizard starts once per flag.
     */
    private boolean mIsDisconnectForSetupWizard = false;
    /**
     * Gates the reconnect in mReceiver: a Bluetooth state change starts a connection only while
     * this is true, and the receiver clears it before connecting.
     */
    private boolean isEnableBTbyPlugin = false;
    private String mModel;
    private TextView batteryTextview;
    private TextView batteryTextview_sub;
    private ImageView batteryFillImage;
    private ImageView batteryFillImagetop;
    private ImageView batteryChargingImage;
    private ImageView batteryImage;
    private ImageView batteryLowImage;
    private ImageView batteryTopImage;
    private ImageView bluetoothImage;
    private ImageView screenLockImage;
    /**
     * Charging mode from the watch, where nonzero means charging. The two Handlers and
     * BatteryLevelReceiver write it; setBatteryRemainTime tests it against exactly 1, and
     * setBatteryIconImage tests it against 0.
     */
    private int isCharging = 0;
    /**
     * Connection type from HostManagerUtils.getConnectedType: 1 for Bluetooth, 2 for remote, -1
     * for none. onStart and refreshUI set it, and onResume reads it to decide whether cached
     * values are shown.
     */
    private int connType = 0;
    private boolean isBatteryStatusUnknown = true;
    private TextView mAboutBattery, mAboutStorage, mAboutMemory;
    /**
     * Status codes passed to setConnectionText. getConnectionStatus returns only the first two;
     * the -1 case arises when setConnectionText finds the device unpaired.
     */
    public static final int CONNECTED = 1;
    public static final int DISCONNECTED = 0;
    public static final int UNPAIRED = -1;
    private LinearLayout mWatchPhoneNum, mModelNum, mSerialNum, mIMEINum;
    private TextView tvWatchPhoneNumber, tvWatchPhoneNumberLabel;
    private TextView model_number, model_numberLabel, serial_number, imei, serial_numberLabel, imeiLabel;

    private CommonDialog commonDialog = null;
    private CommonDialog mMarketingAgreeDialog = null;
    private Dialog mRemoteConnTurnOnDialog = null;
    private DataConnectionDialog mDataConnectionDialog = null;

    /**
     * Subscribed to ConnectionManager in onStart and unsubscribed in onDestroy. Both callbacks
     * re-read the connection status and redraw the smart-manager cards when that layout is in use.
     */
    private ConnectionManager.IEvents mConnectionListener = new ConnectionManager.IEvents() {

        @Override
        public void onConnected() {
            Log.i(TAG, "STATE_CONNECTED");
            ConnectionUtil.cancelConnectDevice();
            if(mHostManagerInterface == null){
                mHostManagerInterface = HostManagerInterface.getInstance();
            }
            // Refreshes mDeviceInfo before updatedDeviceInfo, because that method derives mModel
            // from whatever this field holds.
            mDeviceInfo = mHostManagerInterface.getWearableStatus(mBTAddress);
            updatedDeviceInfo();
            // Only the smart-manager layout has the cards that refreshUI enables or disables, so
            // other layouts skip it.
            if (isSupportSmartManager) {
                refreshUI();
            }
            setConnectionText(getConnectionStatus());
        }

        @Override
        public void onDisconnected() {
            Log.i(TAG, "STATE_DISCONNECTED");
            // The wizard is started from the disconnect callback, so it runs only after the link
            // is actually down.
            if (mIsDisconnectForSetupWizard) {
                HostManagerUtils.startSetupwizardWithAddress(mContext, mBTAddress);
                mIsDisconnectForSetupWizard = false;
            }

            if (isSupportSmartManager) {
                HMAboutDeviceActivity.this.refreshUI();
            }
            setConnectionText(getConnectionStatus());
        }

        @Override
        public void onReceived(Intent intent) {
        }
    };


    /**
     * Value stored under "circle_autoconnection_popup" by the popup's OK and Cancel buttons. OK
     * forces it to true, and the checkbox listener flips it.
     */
    private boolean circlePopupChecked = false;
    /**
     * Registered in onStart with a permission string and unregistered in onStop. It handles
     * Bluetooth adapter state changes, which trigger a reconnect, and the circle auto-connection
     * action, which shows a popup.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                // Acts only when Bluetooth is now on and the flag is set. The flag is cleared
                // first, so later state broadcasts do not start a second connect.
                if (HostManagerUtils.isBluetoothEnable() && isEnableBTbyPlugin) {
                    Log.i(TAG, "onReceive()::action = " + intent.getAction());
                    isEnableBTbyPlugin = false;
                    try {
                        // Blocks the receiver's thread for 500 ms before the connect request is
                        // made.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The result arrives on a Handler created here, which binds to the thread
                    // running onReceive. Its msg.what is 1 on success and 0 on failure, and other
                    // values are ignored.
                    ConnectionUtil.connectDevice(mBTAddress, new Handler() {
                        public void handleMessage(Message msg) {
                            if (mHostManagerInterface == null) {
                                Log.i(TAG, "mHostManagerInterface is null. return this handler.");
                                return;
                            }
                            // The early return above keeps this path from running after onDestroy
                            // has cleared mHostManagerInterface.
                            int connectResult = msg.what;
                            switch (connectResult) {
                                case 1: // connected
                                    Log.i(TAG, "success to connect");

                                    mDeviceInfo = mHostManagerInterface.getWearableStatus(mBTAddress);

                                    updatedDeviceInfo();
                                    Log.i(TAG, "call setConnectionText from connect success");
                                    setConnectionText(getConnectionStatus());
                                    if (isSupportSmartManager) {
                                        refreshUI();
                                    }
                                    break;
                                case 0: // connection failed
                                    Log.i(TAG, "call setConnectionText from connect fail");
                                    // On failure, DISCONNECTED is passed directly instead of
                                    // asking ConnectionManager.
                                    setConnectionText(DISCONNECTED);
                                    if (isSupportSmartManager) {
                                        refreshUI();
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }, mContext, null);
                }
            } else if ("com.samsung.android.hostmanager.action.CIRCLE_AUTOCONNECTION_POPUP".equals(intent.getAction())) {
                // The popup itself checks the stored "never show again" value and may return
                // without showing anything.
                showCircleAutoConnectionPopup();
            }
        }
    };

    //Battery UI Refresh
    private Handler mSmartManagerSetupHandler = new Handler() {
        // Registered with setSmartManagerSetupListener in onStart. It acts only on code 5052 and
        // only while the connection type is 1. The bundle must carry a "WearableSmartManagerInfo"
        // parcelable.
        public void handleMessage(Message message) {
            Log.i(TAG, "mSmartManagerSetupHandler");
            if (message.what == 5052) {
                if (HostManagerUtils.getConnectedType(mBTAddress) == 1) {
                    Bundle bundle = new Bundle();
                    WearableSmartManagerInfo info = message
                            .getData().getParcelable("WearableSmartManagerInfo");
                    // batteryLevel, storageTotal and storageUsed must hold plain integer strings,
                    // because they go to Integer.parseInt and Long.parseLong below.
                    String batteryLevel = info.getBatteryLevel();
                    int remainTime = info.getRemainTime();
                    String storageTotal = "";
                    String storageUsed = "";
                    int ramTotal = -1, ramUsed = -1, ramRemain = 0;
                    isCharging = info.getChargingMode();

                    storageTotal = info.getStorageTotal();
                    storageUsed = info.getStorageUsed();
                    ramTotal = info.getRamTotal();
                    ramUsed = info.getRamUsed();
                    ramRemain = info.getRamRemain();
                    Log.i(TAG, "BatteryLevel = " + batteryLevel);
                    Log.i(TAG, "RemainTime = " + remainTime);
                    Log.i(TAG, "isCharging = " + isCharging);
                    Log.i(TAG, "StorageTotal = " + storageTotal);
                    Log.i(TAG, "StorageUsed = " + storageUsed);
                    Log.i(TAG, "RamTotal = " + ramTotal);
                    Log.i(TAG, "RamUsed = " + ramUsed);
                    Log.i(TAG, "RamRemain = " + ramRemain);
                    // Storage is passed as free = total - used, and setStorageFree subtracts again
                    // to get used. For example, total 8 and used 3 give free 5, and inside the
                    // method used becomes 8 - 5 = 3.
                    setBatteryRemainTime(remainTime, Integer.parseInt(batteryLevel));
                    setStorageFree((Long.parseLong(storageTotal) - Long.parseLong(storageUsed)), Long.parseLong(storageTotal));
                    // Passes the remaining RAM, and setRamFree derives used as total minus
                    // remaining. The ramUsed value read above is only logged.
                    setRamFree(ramRemain, ramTotal);
                    // Caches the values so onResume can redraw the cards before fresh data
                    // arrives. ramUsed is not stored.
                    saveLocalWearableInfo(batteryLevel, remainTime, storageTotal, storageUsed, ramTotal, ramRemain);
                }
            }
            super.handleMessage(message);
        }
    };
    //Battery UI Refresh
    private Handler mBatteryUsageSetupHandler = new Handler() {
        // Registered with setSmartManagerBatteryDetailListener in onStart. It acts only on code
        // 5049 with connection type 1 and returns without drawing when the parcelable is missing.
        public void handleMessage(Message message) {
            Log.i(TAG, "mBatteryUsageSetupHandler");
            if (message.what == 5049) {
                if (HostManagerUtils.getConnectedType(mBTAddress) == 1) {
                    Log.i(TAG, "mBatteryUsageSetupHandler CONNECT_TYPE_BT");
                    WearableBatteryUsageInfo info = message
                            .getData().getParcelable("WearableBatteryUsageInfo");
                    // Returning here also skips the super.handleMessage call at the end.
                    if (info == null) {
                        return;
                    }
                    // The raw info is saved as JSON with a timestamp before any field is parsed,
                    // so it is stored even when a later parse fails.
                    saveLastBatteryInfo(getContext(), info);
                    String batteryLevel = info.getBatteryLevel();
                    String chargingMode = info.getChargingMode();
                    int remainTime = info.getRemainTime();

                    Log.i(TAG, "BatteryLevel = " + batteryLevel);
                    Log.i(TAG, "ChargingMode = " + chargingMode);
                    Log.i(TAG, "RemainTime = " + remainTime);
                    Log.i(TAG, "PsmTime = " + info.getPsmRemainTime());

                    // chargingMode and batteryLevel must be integer strings for these parseInt
                    // calls.
                    isCharging = Integer.parseInt(chargingMode);
                    currentBatteryLevel = Integer.parseInt(batteryLevel);
                    int time = remainTime;
                    // When mUPSMode is set, the power-saving remaining time replaces the normal
                    // one, both on screen and in the cache.
                    if (mUPSMode) {
                        time = info.getPsmRemainTime();
                    }
                    // With the smart-manager layout outside mUPSMode, the remaining-time text is
                    // left to mSmartManagerSetupHandler; here only the battery icon is drawn.
                    if (!isSupportSmartManager || mUPSMode) {
                        setBatteryRemainTime(time,Integer.parseInt(info.getBatteryLevel()));
                    }
                    setBatteryIconImage(currentBatteryLevel, isCharging);
                    // Drops any further 5049 messages already queued on this Handler, so only this
                    // reply is drawn.
                    mBatteryUsageSetupHandler.removeMessages(5049);
                    // Overwrites just LAST_BATTERY_REMAIN_TIME; the other cached fields keep the
                    // values from the last smart-manager reply.
                    saveLocalRemainTime(time);
                }
            }
            super.handleMessage(message);
        }
    };

    //Batery Text
    private int mCurBatteryRemainTime = 0;
    private LinearLayout mBatteryInfo;
    private TextView mBatteryText;
    private LinearLayout mRAMLayoutNew, mBatteryLayoutNew, mGearStorageNew;
    private SettingSingleTextItem mGearBatteryUsage;
    private SettingSingleTextItem mGearStorage;
    private LinearLayout mNewLayoutTop;
    private LinearLayout mToggleMenu;
    private RelativeLayout mBatteryLoadingHolder;
    private RelativeLayout mBatteryPercentageHolder;
    private String mDeviceName;
    private BatteryLevelReceiver mBatteryLevelReceiver;
    private View mBatteryDivider = null;
    /**
     * Both flags are set in onStart from the wearable's feature list. isSupportSmartManager starts
     * as true, so callbacks that arrive before then assume the card layout.
     */
    boolean isSupportBatteryUsage = false;
    boolean isSupportSmartManager = true;


    /**
     * Reads the level and charging mode as string extras. A missing extra, or the literal "null",
     * keeps the previous field value, and the icon is then redrawn from the fields.
     */
    public class BatteryLevelReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(TAG, "BatteryLevelReceiver:" + action);
            if (ACTION_GET_WEARABLE_BATTERY_LEVEL.equals(intent.getAction())) {
                String batteryValue = intent.getStringExtra("batterylevel");
                String chargingMode = intent.getStringExtra("chargingmode");
                String isLocked = intent.getStringExtra("lockstatusgear");
                // The extras must be integer strings when present, since they go to
                // Integer.parseInt.
                if (batteryValue != null && !batteryValue.equals("null")) {
                    currentBatteryLevel = Integer.parseInt(batteryValue);
                }
                if (chargingMode != null && !chargingMode.equals("null")) {
                    isCharging = Integer.parseInt(chargingMode);
                }
                Log.i(TAG, "currentBatteryLevel " + currentBatteryLevel + " isCharging " + isCharging + " isGearLocked " + isLocked);
                setBatteryIconImage(currentBatteryLevel, isCharging);
            }
        }
    }

    /**
     * A null context makes this a no-op apart from a log line. The saved time pairs with
     * isValidSavedTimeWithinFiveMinutes.
     */
    public static void saveLastBatteryInfo(Context context, WearableBatteryUsageInfo batteryInfo) {
        if(context != null) {
            String json = new Gson().toJson(batteryInfo);
            Log.i(TAG, "saveLastBatteryInfo : " + json);
            SharedPreferences sp = context.getSharedPreferences(WEARABLE_INFO_SP_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("last_battery_info", json);
            editor.putLong("last_battery_info_time", System.currentTimeMillis());
            editor.apply();
        }else{
            Log.i(TAG, "saveLastBatteryInfo context is null");
        }
    }

    /**
     * Valid when no more than 300000 ms have passed since the given time. A value saved 240000 ms
     * ago gives true, one saved 301000 ms ago gives false, and a future time gives a negative gap,
     * so true.
     */
    public static boolean isValidSavedTimeWithinFiveMinutes(long time) {
        long currentTime = System.currentTimeMillis();
        boolean isValid = ((currentTime - time) <= 5 * 60 * 1000);
        Log.i(TAG, "isValidSavedTimeWithinFiveMinutes :" + isValid);
        return isValid;
    }
    /**
     * Set in onResume from Utilities.isUltraPowerSavingMode. It switches both the remaining-time
     * source and the battery icon drawing.
     */
    private boolean mUPSMode = false;

    /**
     * Battery percentage last received; setBatteryIconImage uses it to size the fill image.
     */
    private int currentBatteryLevel = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        String deviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
        HostManagerInterface.getInstance().sendJSONDataFromApp(deviceId, 9910, "0");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView()");
        View view = inflater.inflate(R.layout.activity_about_device, container, false);
        String title = getActivity().getApplicationContext().getString(R.string.tt_about_watch);
        mContext = getActivity();
        initActionBar(title);
        setUpButtonListener();
        HMKillableActivity.setKeyListener(view, R.id.aboutactivity_scrollview, getActivity());
        return view;
    }
    @Override
    public void onStart() {
        Log.i(TAG, "onStart()");
        super.onStart();
        setUpButtonListener("239");
        // The interface must exist before the three listener registrations below, which skip
        // silently when it is null.
        if (mHostManagerInterface == null) {
            mHostManagerInterface = HostManagerInterface.getInstance();
        }
        // A null address is retried once with the same lookup before it is used for every query
        // below.
        mBTAddress = HostManagerUtils.getCurrentDeviceID(mContext);
        if (mBTAddress == null)
            mBTAddress = HostManagerUtils.getCurrentDeviceID(mContext);
        Log.i(TAG, "mBTAddress : " + mBTAddress);
        if (mHostManagerInterface != null) {
            mDeviceInfo = mHostManagerInterface.getWearableStatus(mBTAddress);
            mHostManagerInterface.setSmartManagerSetupListener(mSmartManagerSetupHandler);
            mHostManagerInterface.setSmartManagerBatteryDetailListener(mBatteryUsageSetupHandler);
            mHostManagerInterface.setWatchInfoUpdatedListener(mWatchInfoUpdatedHandler);
        }
        if (mHostManagerInterface != null) {
            Log.i(TAG, "settingValue : " + mHostManagerInterface.getThreeGSettingValue(mBTAddress));
        }
        // setHintView needs hintView assigned first, because it sets the buttons and enabled state
        // on it.
        hintView = getActivity().findViewById(R.id.hint_view_reset);
        setHintView();

        mAboutBattery = getActivity().findViewById(R.id.about_battery);
        mAboutStorage = getActivity().findViewById(R.id.about_storage);
        mAboutMemory = getActivity().findViewById(R.id.about_memory);

        mProgressBattery = (CustomProgressBar) getActivity().findViewById(R.id.progress_bar_about_battery);
        mProgressStorage = (CustomProgressBar) getActivity().findViewById(R.id.progress_bar_about_storage);
        mProgressRam = (CustomProgressBar) getActivity().findViewById(R.id.progress_bar_about_ram);

        // The bars start empty and stay so until a Handler reply arrives or onResume loads cached
        // values.
        mProgressBattery.setProgress(0);
        mProgressStorage.setProgress(0);
        mProgressRam.setProgress(0);

        batteryRemainTextview = getActivity().findViewById(R.id.battery_tv2);
        storageUsedValue = getActivity().findViewById(R.id.storage_used_tv);
        ramUsedValue = getActivity().findViewById(R.id.ram_used_tv);

        batteryImageAbout = getActivity().findViewById(R.id.battery_img);
        storageImageAbout =getActivity().findViewById(R.id.storage_img);
        ramImageAbout = getActivity().findViewById(R.id.ram_img);

        // The value texts stay hidden until setEnabledRenameLayout(true) shows them on a usable
        // connection.
        batteryRemainTextview.setVisibility(View.GONE);
        ramUsedValue.setVisibility(View.GONE);
        storageUsedValue.setVisibility(View.GONE);

        //Battery
        batteryFillImagetop = (ImageView) getActivity().findViewById(R.id.bg2);
        // Battery icon parts resized and recolored by setBatteryIconImage.
        batteryFillImage = (ImageView) getActivity().findViewById(R.id.bg1);
        batteryChargingImage = (ImageView) getActivity().findViewById(R.id.bolt);
        batteryImage = (ImageView) getActivity().findViewById(R.id.name);
        batteryLowImage = (ImageView) getActivity().findViewById(R.id.low_battery_image2);
        batteryTextview = (TextView) getActivity().findViewById(R.id.tv_battery);
        batteryTextview_sub = (TextView) getActivity().findViewById(R.id.tv_sub_battery);
        // Each row below logs its own event, navigates, and catches exceptions from navigation so
        // a failure only logs.
        mLegalInformationLayout = (SettingSingleTextItem) getActivity().findViewById(R.id.settingLegalInformationLinear);
        mLegalInformationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SALogUtil.insertSALog("239", 2210L, "Legal information");
                try {
                    LoggerUtil.insertLog(mContext, "H004");
                    onClickLegalInformation(v);
                } catch (Exception e) {
                    Log.e(TAG, "Exception e = " + e);
                }
            }
        });
        mSoftwareInformationLayout = (SettingSingleTextItem) getActivity().findViewById(R.id.settingSoftwareInformationLinear);
        mSoftwareInformationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    SALogUtil.insertSALog("239", 2380L, "Software information");
                    onClickSoftwareInformation(v);
                } catch (Exception e) {
                    Log.e(TAG, "Exception e = " + e);
                }
            }
        });
        mBatteryInformationLayout = (SettingSingleTextItem) getActivity().findViewById(R.id.settingBatteryInformationLinear);

        mBatteryInformationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    SALogUtil.insertSALog("239", 2381L, "Battery information");
                    onClickBatteryInformation(v);
                } catch (Exception e) {
                    Log.e(TAG, "Exception e = " + e);
                }
            }
        });
        mDeviceLayout = (SettingSingleTextItem) getActivity().findViewById(R.id.settingDeviceLinear);
        mDeviceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SALogUtil.insertSALog("239", 2254L, "Device information");
                try {
                    LoggerUtil.insertLog(mContext, "H003");
                    onClickDeviceInformation(v);
                } catch (Exception e) {
                    Log.e(TAG, "Exception e = " + e);
                }
            }
        });
        hintViewLayout = (HintView) getActivity().findViewById(R.id.hint_view_reset);

        // Registry data supplies the displayed name while Bluetooth is off; otherwise the
        // Bluetooth alias is shown.
        DeviceRegistryData data = getDevicebyDeviceIdRegistryData(mBTAddress, getContext());
        text_about_info = getActivity().findViewById(R.id.text_about_info);
        if (!HostManagerUtils.isBluetoothEnable() && data != null) {
            text_about_info.setText(data.deviceName);
        } else {
            text_about_info.setText(SharedCommonUtils.getAliasName(mBTAddress));
        }

        samsung_gear_edit = (Button) getActivity().findViewById(R.id.samsung_gear_edit);
        // Starts the rename flow. Clickability is restored by the dialog's Cancel handler or by OK
        // with a non-empty name.
        samsung_gear_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SALogUtil.insertSALog("239", 2214L, "Device name");
                // Turned off first so a second tap cannot open a second rename dialog while one is
                // open.
                samsung_gear_edit.setClickable(false);
                onClickRename(v);
            }
        });
        mWatchPhoneNum = (LinearLayout) getActivity().findViewById(R.id.rlWatchPhoneNumber);
        mModelNum = (LinearLayout) getActivity().findViewById(R.id.rlModelNumber);
        mSerialNum = (LinearLayout) getActivity().findViewById(R.id.rlSerialNumber);
        mIMEINum = (LinearLayout) getActivity().findViewById(R.id.rlIMEINumber);
        tvWatchPhoneNumber = getActivity().findViewById(R.id.tvWatchPhoneNumber);
        tvWatchPhoneNumberLabel = getActivity().findViewById(R.id.tvWatchPhoneNumberLabel);
        model_number = (TextView) getActivity().findViewById(R.id.model_number);
        model_numberLabel = (TextView) getActivity().findViewById(R.id.model_numberLabel);
        serial_number = (TextView) getActivity().findViewById(R.id.serial_number);
        // A long press copies the shown serial number. Returning false leaves the long click
        // unconsumed.
        serial_number.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                copyToClipboard(serial_number.getText().toString(), "Serial number");
                // A false result lets other long-click handling still run.
                return false;
            }
        });
        serial_numberLabel = (TextView) getActivity().findViewById(R.id.serial_numberLabel);
        imei = (TextView) getActivity().findViewById(R.id.imei);
        imei.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                copyToClipboard(imei.getText().toString(), "imei");
                return false;
            }
        });
        imeiLabel = (TextView) getActivity().findViewById(R.id.imeiLabel);

        // The IMEI row is hidden when checkNullString treats the value as absent.
        String deviceIMEI = eSIMUtil.getSecondaryDeviceIMEI(mBTAddress);
        Log.i(TAG, "deviceIMEI : " + deviceIMEI);
        String currentDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        Log.i(TAG, "mBTAddress : " + currentDeviceId);
        // A separate local reference is initialized with the context before getWearableStatus
        // supplies the model and serial number.
        HostManagerInterface hostmgr = HostManagerInterface.getInstance();
        hostmgr.init(mContext);
        DeviceInfo deviceInfo = hostmgr.getWearableStatus(currentDeviceId);
        String mDeviceId = HostManagerUtils.getCurrentDeviceID(getContext());
        if (mDeviceId == null) {
            mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        }
        Log.i(TAG, "mDeviceId: " + mDeviceId);
        // Reads three values from the "bnr_deviceinfo" preferences. The battery information row
        // stays visible if any one of them is non-empty.
        String BATTERY_CAPACITY = this.mHostManagerInterface.getPreferenceWithFilename(mDeviceId, "bnr_deviceinfo", "BATTERY_CAPACITY");
        String BATTERY_RATED_CURRENT = this.mHostManagerInterface.getPreferenceWithFilename(mDeviceId, "bnr_deviceinfo", "BATTERY_RATED_CURRENT");
        String BATTERY_RATED_VOLTAGE = this.mHostManagerInterface.getPreferenceWithFilename(mDeviceId, "bnr_deviceinfo", "BATTERY_RATED_VOLTAGE");
        if (TextUtils.isEmpty(BATTERY_RATED_CURRENT) && TextUtils.isEmpty(BATTERY_CAPACITY) && TextUtils.isEmpty(BATTERY_RATED_VOLTAGE)) {
            mBatteryInformationLayout.setVisibility(View.GONE);
            getActivity().findViewById(R.id.settingBatteryDivider).setVisibility(View.GONE);
            // battery information is hidden, so adjust the corners of the item above it
            mSoftwareInformationLayout.setBackgroundWithRoundedCorner(2);
        }
        // Marked selected so the text can scroll when it is too long for its row.
        imei.setSelected(true);
        if (!checkNullString(deviceIMEI)) {
            imei.setText(deviceIMEI);
        } else {
            mIMEINum.setVisibility(View.GONE);
        }
        updatePhoneNumber(mContext);
        // With no device info, the model and serial rows keep their layout defaults.
        if(deviceInfo != null) {
            String modelNumber = deviceInfo.getDeviceType();
            Log.i(TAG, "deviceInfo :: modelNumber : " + modelNumber);
            if (!checkNullString(modelNumber)) {
                model_number.setText(modelNumber);
            } else {
                mModelNum.setVisibility(View.GONE);
            }
            String serialNumber = deviceInfo.getSerialNumber();
            Log.i(TAG, "deviceInfo :: serialNumber : " + serialNumber);
            serial_number.setSelected(true);
            if (!checkNullString(serialNumber)) {
                serial_number.setText(serialNumber);
            } else {
                mSerialNum.setVisibility(View.GONE);
            }
        }

        HostManagerUtils.getConnectedType(mBTAddress);
        ConnectionManager.getInstance().getConnectionStatus();
        // The rename button is hidden and disabled when this SharedCommonUtils check is false;
        // onResume repeats the same check.
        if (!SharedCommonUtils.isSamsungDevice()) {
            Log.i(TAG, "NonSamsung : rename disabled");
            samsung_gear_edit.setEnabled(false);
            samsung_gear_edit.setVisibility(View.GONE);
        }

        // Shown or hidden by setConnectionText according to the pairing and connection state.
        mToggleMenu = getActivity().findViewById(R.id.paired_toggle_menu);
        //Battery Text
        mBatteryInfo = (LinearLayout) getActivity().findViewById(R.id.batteryinfo);
        mBatteryText = getActivity().findViewById(R.id.batterytext);

        // Top layout that holds the smart-manager cards; it is made visible only in the
        // smart-manager branch below.
        mNewLayoutTop = (LinearLayout) getActivity().findViewById(R.id.endLayout);
        mUpdateDivider = getActivity().findViewById(R.id.UpdatDivider);

        // Bluetooth name, read here only for logging.
        mDeviceName = SharedCommonUtils.getBTName(mBTAddress);
        Log.i(TAG, "mDeviceName : " + mDeviceName);
        mGearBatteryUsage = (SettingSingleTextItem) getActivity().findViewById(R.id.watch_battery_usage);
        mBatteryDivider = getActivity().findViewById(R.id.BatteryDivider);

        // Battery usage row used in the battery-usage layout. The smart-manager layout uses
        // mBatteryLayoutNew instead.
        mGearBatteryUsage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "onclick gearbatteryusage");
                SALogUtil.insertSALog("239", 2205L, "Batteryusage");
                Navigator.startSecondLvlFragment(mContext, HMSmartManagerBattery.class);
            }
        });

        mBatteryLayoutNew = (LinearLayout)getActivity(). findViewById(R.id.block_battery);

        mGearStorage = (SettingSingleTextItem) getActivity().findViewById(R.id.watch_storage_information);
        mGearStorage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SALogUtil.insertSALog("239", 2206L, "Storage");
                Log.i(TAG, "About Gear_Storage :: onClick");
                LoggerUtil.Builder builder = new LoggerUtil.Builder(mContext, "G302");
                builder.buildAndSend();
                Navigator.startSecondLvlFragment(mContext, HMGearStorage.class);
            }
        });
        mGearStorageNew = (LinearLayout)getActivity().findViewById(R.id.block_storage);
        mRAMLayoutNew = (LinearLayout)getActivity(). findViewById(R.id.block_ram);

        // Attaches the card listeners now. refreshUI may remove them later when the watch is
        // remote or disconnected.
        setSmartCardClickable();

        // If the live lookup says not connected, the registry row is consulted again. For example,
        // isConnected equal to CONNECTED (1) turns connType into 1, and any other value keeps -1.
        connType = HostManagerUtils.getConnectedType(mBTAddress);
        if (connType == -1 && mHostManagerInterface != null) {
            Log.i(TAG, "connect type none : retry to get it");
            mDeviceInfo = mHostManagerInterface.getWearableStatus(mBTAddress);
            // The retry runs only when the first registry lookup returned a row.
            if(data != null) {
                data = getDevicebyDeviceIdRegistryData(mBTAddress, getContext());
                if (data != null) {
                    connType = data.isConnected == CONNECTED ? 1 : -1;
                }
            }
        }

        // 2: remote connection, -1: not connected
        if (connType == 2 || connType == -1) {
            // Storage details make no sense without a direct link. Rename stays enabled only in
            // the power-saving case, as judged by Utilities.
            mGearStorage.setVisibility(View.GONE);
            if (!Utilities.isUltraPowerSavingMode(mBTAddress)) {
                samsung_gear_edit.setEnabled(false);
            }
        } else {
            if (!Utilities.isUltraPowerSavingMode(mBTAddress)) {
                mGearStorage.setVisibility(View.VISIBLE);
            }
        }

        // These flags pick one of three battery layouts: smart-manager cards, a battery-usage row,
        // or the broadcast-driven battery icon.
        isSupportSmartManager = Utilities.isSupportFeatureWearable(mBTAddress,"support.smartmanager");
        isSupportBatteryUsage = Utilities.isSupportFeatureWearable(mBTAddress,"support.battery.usage");
        Log.i(TAG, "isSupportSmartManager : " + isSupportSmartManager + " isSupportBatteryUsage : " + isSupportBatteryUsage);

        // The smart-manager branch hides the old battery text and the storage row in favor of the
        // cards.
        if (isSupportSmartManager) {
            mBatteryInfo.setVisibility(View.GONE);
            mBatteryText.setVisibility(View.GONE);
            mNewLayoutTop.setVisibility(View.VISIBLE);
            mGearStorage.setVisibility(View.GONE);
            mGearStorageNew.setVisibility(View.VISIBLE);
        } else if (isSupportBatteryUsage) {
            // The battery-usage branch shows a row that opens HMSmartManagerBattery and hides the
            // icon text.
            mGearBatteryUsage.setVisibility(View.VISIBLE);
            mBatteryDivider.setVisibility(View.VISIBLE);
            mBatteryInfo.setVisibility(View.GONE);
            mBatteryText.setVisibility(View.GONE);
        } else {
            // Fallback branch: battery updates come only through BatteryLevelReceiver, registered
            // without a permission and removed in onStop.
            Log.i(TAG, "Neither supported-registering receiver");
            mBatteryLevelReceiver = new BatteryLevelReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction((ACTION_GET_WEARABLE_BATTERY_LEVEL));
            getActivity().registerReceiver(mBatteryLevelReceiver, intentFilter);
        }

        // subscribe connection event
        ConnectionManager.getInstance().subscribe(mConnectionListener);

        updatedDeviceInfo();

        // Both actions are dispatched inside mReceiver by comparing the intent's action.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction("com.samsung.android.hostmanager.action.CIRCLE_AUTOCONNECTION_POPUP");
        // The permission argument limits delivery to broadcasters that hold it. onStop unregisters
        // this receiver, so each start registers it once.
        getActivity().registerReceiver(mReceiver, filter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER",null);

        // Tapping the row toggles unknown sources through onClickUnknown; any exception is only
        // printed.
        mUnknownLayout = (SettingDoubleTextWithSwitchItem) getActivity().findViewById(R.id.WatchSettingsUnkownSources);
        mUnknownLayout.setDividerVisibility(View.GONE);
        mUnknownLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    onClickUnknown();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        // Taken from the row so its checked state can be set from the stored preference.
        mUnknownSwitch = mUnknownLayout.getSwitch();
        // Removing the change listener first keeps setChecked below from being handled as a user
        // toggle.
        mUnknownSwitch.setOnCheckedChangeListener(null);
        boolean unknownSourceValue = false;

        if (mHostManagerInterface != null) {
            // Boolean.parseBoolean gives true only for "true" in any letter case; null or any
            // other text reads as off.
            unknownSourceValue = Boolean.parseBoolean(mHostManagerInterface.getPreference(mBTAddress, "unknown_sources"));
        }
        mGetUnknownSourceMSG = unknownSourceValue;
        mUnknownSwitch.setChecked(mGetUnknownSourceMSG);
        Log.i(TAG, "mGetUnknownSourceMSG: " + mGetUnknownSourceMSG);

        // Check connection state.
        Log.i(TAG, "onStart mConnectionStatus : " + getConnectionStatus());

        Log.i(TAG, "call setConnectionText from onStart");
        setConnectionText(getConnectionStatus());
    }

    /**
     * Registered with setWatchInfoUpdatedListener in onStart and cleared in onDestroy. Code 9910
     * redraws the phone number using the application context.
     */
    private Handler mWatchInfoUpdatedHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "mWatchInfoUpdatedHandler");
            // Code 9910 matches the request sent in onCreate.
            if (msg.what == 9910) {
                updatePhoneNumber(HostManagerApplication.getAppContext());
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Hides the number row when the one-number service is on or the stored number is not usable.
     * The number is read through mContext, while the device id comes from the given context.
     * Nothing here makes the row visible again, so once hidden it stays hidden for this view.
     */
    public void updatePhoneNumber(Context context) {
        String deviceId = HostManagerUtils.getCurrentDeviceID(context);
        String phoneNumber = HostManagerUtils.getDBString(mContext, "phoneNumberOfWatch", "");
        Log.i(TAG, "updatePhoneNumber :" + phoneNumber);
        // ICHostManager is asked per device id whether the one-number service is active.
        if (ICHostManager.getInstance().isOneNumberServiceOn(deviceId)) {
            if (mWatchPhoneNum != null) {
                mWatchPhoneNum.setVisibility(View.GONE);
            }
        } else {
            // checkExitPhoneNumber filters empty and placeholder values before the text is set.
            if (checkExitPhoneNumber(phoneNumber)) {
                if (tvWatchPhoneNumber != null) {
                    tvWatchPhoneNumber.setText(phoneNumber);
                }
            } else {
                if (mWatchPhoneNum != null) {
                    mWatchPhoneNum.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * False for null or empty input and for "null" or "Unknown" in any letter case. For example,
     * "UNKNOWN" gives false and "+100" gives true.
     */
    private boolean checkExitPhoneNumber(String phoneNumber) {
        boolean isValid = true;
        if (TextUtils.isEmpty(phoneNumber) || phoneNumber.equalsIgnoreCase("") || phoneNumber.equalsIgnoreCase("null") || phoneNumber.equalsIgnoreCase("Unknown")) {
            isValid = false;
        }
        return isValid;
    }

    /**
     * Enables or dims every info row together, using alpha 1 or 0.3 and normal or disabled colors.
     * With true it also requests fresh smart-manager and battery-usage data, which arrive at the
     * two Handlers above. refreshUI calls it on each state change.
     */
    public void setEnabledRenameLayout(boolean status) {
        Log.i(TAG, "setEnabledRenameLayout");
        batteryRemainTextview.setVisibility(status ? View.VISIBLE : View.GONE);
        ramUsedValue.setVisibility(status ? View.VISIBLE : View.GONE);
        storageUsedValue.setVisibility(status ? View.VISIBLE : View.GONE);

        // Images are dimmed through alpha rather than hidden, so the layout does not shift.
        if(status){
            batteryImageAbout.setAlpha(1f);
            ramImageAbout.setAlpha(1f);
            storageImageAbout.setAlpha(1f);
        }else{
            batteryImageAbout.setAlpha(0.3f);
            ramImageAbout.setAlpha(0.3f);
            storageImageAbout.setAlpha(0.3f);
        }
        mAboutBattery.setTextColor(status?getResources().getColor(R.color.normal_text_color):getResources().getColor(R.color.list_text_disabled));
        mAboutStorage.setTextColor(status?getResources().getColor(R.color.normal_text_color):getResources().getColor(R.color.list_text_disabled));
        mAboutMemory.setTextColor(status?getResources().getColor(R.color.normal_text_color):getResources().getColor(R.color.list_text_disabled));
        samsung_gear_edit.setTextColor(status?getResources().getColor(R.color.normal_text_color):getResources().getColor(R.color.list_text_disabled));
        samsung_gear_edit.setEnabled(status);
        text_about_info.setTextColor(status?getResources().getColor(R.color.normal_text_color):getResources().getColor(R.color.list_text_disabled));
        tvWatchPhoneNumberLabel.setTextColor(status?getResources().getColor(R.color.about_device_info_label):getResources().getColor(R.color.list_text_disabled));
        tvWatchPhoneNumber.setTextColor(status?getResources().getColor(R.color.normal_text_color):getResources().getColor(R.color.list_text_disabled));
        model_numberLabel.setTextColor(status?getResources().getColor(R.color.about_device_info_label):getResources().getColor(R.color.list_text_disabled));
        model_number.setTextColor(status?getResources().getColor(R.color.normal_text_color):getResources().getColor(R.color.list_text_disabled));
        serial_numberLabel.setTextColor(status?getResources().getColor(R.color.about_device_info_label):getResources().getColor(R.color.list_text_disabled));
        serial_number.setTextColor(status?getResources().getColor(R.color.normal_text_color):getResources().getColor(R.color.list_text_disabled));
        imeiLabel.setTextColor(status?getResources().getColor(R.color.about_device_info_label):getResources().getColor(R.color.list_text_disabled));
        imei.setTextColor(status?getResources().getColor(R.color.normal_text_color):getResources().getColor(R.color.list_text_disabled));

        mDeviceLayout.setEnabled(status);
        mBatteryInformationLayout.setEnabled(status);
        mSoftwareInformationLayout.setEnabled(status);
        hintViewLayout.setEnabled(status);

        // Requests are sent only when enabling, so a remote or disconnected watch is never queried
        // here.
        if(status) {
            if (mHostManagerInterface == null) {
                mHostManagerInterface = HostManagerInterface.getInstance();
            }
            mHostManagerInterface.getWearableSmartManagerInfo();
            mHostManagerInterface.getWearableBatteryUsageInfo();
        }
    }

    /**
     * Converts dp to pixels as dp * densityDpi / 160. For example, 10 dp at 480 dpi gives 30 px.
     * Any exception, such as a null context, yields 0.
     */
    public static float getDpToPixel(Context context, float dp) {
        float pixel;
        try {
            pixel = dp * ((float) context.getResources().getDisplayMetrics().densityDpi / 160.0f);
        } catch (Exception e) {
            pixel = 0;
        }
        android.util.Log.i(TAG, "pixel = " + pixel);
        return pixel;
    }

    private ImageView batteryImageAbout;
    private ImageView storageImageAbout;
    private ImageView ramImageAbout;

    @Override
    public void onResume() {
        Log.i(TAG, "onResume()");
        // Redraws the cards from the current connection type each time the screen returns.
        if (isSupportSmartManager){
            Log.i(TAG, "onResume() - SupportSmartManager");
            refreshUI();
        }
        // The alias may have changed elsewhere while the screen was away.
        String aliasName = SharedCommonUtils.getAliasName(mBTAddress);
        Log.i(TAG, "Current AliasName : " + aliasName);
        DeviceRegistryData data = getDevicebyDeviceIdRegistryData(mBTAddress, getContext());
        // With Bluetooth on, or with no registry row, the alias is shown; otherwise the registry
        // name is shown.
        if (HostManagerUtils.isBluetoothEnable() || data == null) {
            if (samsung_gear_edit != null) {
                text_about_info.setText(aliasName);
            }
            // A registry name that differs from a non-null alias is overwritten with the alias,
            // keeping both names the same.
            if (data != null && !data.deviceName.equals(aliasName) && aliasName != null) {
                Log.i(TAG, "Sync Names : " + data.deviceName + " to " + aliasName);
                ConnectionUtil.updateDeviceName(mBTAddress, aliasName, getContext());
            }
        } else {
            if (samsung_gear_edit != null) {
                text_about_info.setText(data.deviceName);
            }
        }

        // Same rename check as in onStart, repeated because a return to the screen skips that
        // hiding path.
        if (!SharedCommonUtils.isSamsungDevice() && samsung_gear_edit != null) {
            Log.i(TAG, "NonSamsung : rename disabled");
            samsung_gear_edit.setEnabled(false);
            samsung_gear_edit.setVisibility(View.GONE);
        }

        // Uses the current device id again instead of mBTAddress.
        mUPSMode = Utilities.isUltraPowerSavingMode(HostManagerUtils.getCurrentDeviceID(mContext));
        Log.i(TAG, "mUPSMode = " + mUPSMode);
        // Pairing checks run only when ConnectionUtil reports Bluetooth enabled.
        if (ConnectionUtil.isBTEnabled()) {
            if (!HostManagerUtils.isBluetoothEnable()) {
                // If the cached paired state for this address is false or missing, the new-device
                // screen opens and all activities in the stack are finished.
                SharedPreferences newDeviceSp = mContext.getSharedPreferences("pairedStatePref", Context.MODE_PRIVATE);
                boolean isOldDevicePaired = newDeviceSp.getBoolean(mBTAddress, false);
                if (!isOldDevicePaired) {
                    tUHMUtilities.startNewDeviceActivity(getActivity(), ConnectionManager.getInstance().getConnectionStatus());
                    ActivityStackManager.getInstance().finishAllActivity();
                }
            }

            // The live pairing result is cached for the next resume. An unpaired device also leads
            // to the new-device screen.
            boolean isDevicePaired = ConnectionUtil.isPaired(mBTAddress);
            Log.i(TAG, "deviceId = " + mBTAddress + ", isPaired = " + isDevicePaired);
            SharedPreferences newDeviceSp = mContext.getSharedPreferences("pairedStatePref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = newDeviceSp.edit();
            // clear() removes entries for every other address, so this preference holds one device
            // at a time.
            editor.clear();
            editor.putBoolean(mBTAddress, isDevicePaired);
            editor.apply();
            // Runs even after the earlier branch has already started the new-device screen, so
            // both can fire on one resume.
            if (!isDevicePaired) {
                tUHMUtilities.startNewDeviceActivity(getActivity(), ConnectionManager.getInstance().getConnectionStatus());
                ActivityStackManager.getInstance().finishAllActivity();
            }

            // The local copy shadows the field. Cached values are drawn only for a type other than
            // -1 and 2, as set by onStart or the last refreshUI.
            int connType = this.connType;
            if (connType != -1 && connType != 2) {

                loadLastWearableInfo();
            }
        }
        super.onResume();
    }

    /**
     * Redraws the cards from the last cached reply. Nothing is drawn unless the remaining time,
     * total storage, battery level and remaining RAM are all nonzero, so a cache that was never
     * written is skipped.
     */
    private void loadLastWearableInfo() {
        SharedPreferences sp = mContext.getSharedPreferences(WEARABLE_INFO_SP_NAME, Context.MODE_PRIVATE);
        String batteryLevel = sp.getString(LAST_BATTERY_LEVEL, "0");
        int batteryRemainTime = sp.getInt(LAST_BATTERY_REMAIN_TIME, 0);
        String storageTotal = sp.getString(LAST_STORAGE_TOTAL, "0");
        String storageUsed = sp.getString(LAST_STORAGE_USED, "0");
        int ramTotal = sp.getInt(LAST_RAM_TOTAL, 0);
        int ramRemain = sp.getInt(LAST_RAM_REMAIN, 0);
        // The nonzero storage total guarded here is also the divisor inside setStorageFree.
        if (batteryRemainTime != 0 && !"0".equals(storageTotal) && !"0".equals(batteryLevel) && ramRemain != 0) {
            Log.i(TAG, " loadLastWearableInfo");
            setBatteryRemainTime(batteryRemainTime, Integer.parseInt(batteryLevel));
            setStorageFree((Long.parseLong(storageTotal) - Long.parseLong(storageUsed)), Long.parseLong(storageTotal));
            setRamFree(ramRemain, ramTotal);
        }
    }

    /**
     * Called only from mSmartManagerSetupHandler, after the cards are drawn. apply() writes
     * asynchronously.
     */
    private void saveLocalWearableInfo(String batteryLevel, int vBatteryRemainTime, String storageTotal, String storageUsed, int ramTotal, int ramRemain) {
        Log.i(TAG, " saveLocalWearableInfo");
        SharedPreferences sp = mContext.getSharedPreferences(WEARABLE_INFO_SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(LAST_BATTERY_LEVEL, batteryLevel);
        editor.putInt(LAST_BATTERY_REMAIN_TIME, vBatteryRemainTime);
        editor.putString(LAST_STORAGE_TOTAL, storageTotal);
        editor.putString(LAST_STORAGE_USED, storageUsed);
        editor.putInt(LAST_RAM_TOTAL, ramTotal);
        editor.putInt(LAST_RAM_REMAIN, ramRemain);
        editor.apply();
    }

    /**
     * Updates only the cached remaining time and leaves the other cached fields as they were.
     */
    private void saveLocalRemainTime(int vBatteryRemainTime) {
        Log.i(TAG, " saveLocalRemainTime");
        SharedPreferences sp = mContext.getSharedPreferences(WEARABLE_INFO_SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(LAST_BATTERY_REMAIN_TIME, vBatteryRemainTime);
        editor.apply();
    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause()");
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.i(TAG, "onStop()");
        super.onStop();
        try {
            // The battery receiver exists only when onStart took the fallback branch.
            if (mBatteryLevelReceiver != null) {
                getActivity().unregisterReceiver(mBatteryLevelReceiver);
            }
            getActivity().unregisterReceiver(mReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        Log.i(TAG, "CM::HMPairedWearableActivity onDestory");
        // unsubscribe connection event
        ConnectionManager.getInstance().unsubscribe(mConnectionListener);
        // The interface is fetched if needed just so the listeners can be removed; the
        // NullPointerException catch covers failures inside those calls.
        if (mHostManagerInterface == null) {
            mHostManagerInterface = HostManagerInterface.getInstance();
        }
        try {
            mHostManagerInterface.removeSmartManagerSetupListener(mSmartManagerSetupHandler);
            mHostManagerInterface.removeSmartManagerBatteryDetailListener(mBatteryUsageSetupHandler);
            mHostManagerInterface.setWatchInfoUpdatedListener(null);
        } catch (NullPointerException ne) {
            ne.printStackTrace();
        }


        // Clearing each listener before dropping the field removes the view's reference to this
        // fragment.
        if (samsung_gear_edit != null) {
            samsung_gear_edit.setOnClickListener(null);
            samsung_gear_edit = null;
        }

        if (mToggleMenu != null) {
            mToggleMenu = null;
        }

        // A dialog still on screen is dismissed before its button listeners are cleared.
        if (disconnect_dialog != null) {
            if (disconnect_dialog.isShowing()) {
                disconnect_dialog.dismiss();
            }
            disconnect_dialog.setOkBtnListener(null);
            disconnect_dialog.setCancelBtnListener(null);
            disconnect_dialog = null;
        }

        if (rename_dialog != null) {
            if (rename_dialog.isShowing()) {
                rename_dialog.dismiss();
            }
            rename_dialog.setOkHandler(null);
            rename_dialog.setCancelHandler(null);
            rename_dialog = null;
        }

        if (go_to_setupwizard_dialog != null) {
            if (go_to_setupwizard_dialog.isShowing()) {
                go_to_setupwizard_dialog.dismiss();
            }
            go_to_setupwizard_dialog.setOkHandler(null);
            go_to_setupwizard_dialog.setCancelHandler(null);
            go_to_setupwizard_dialog = null;
        }
        HostManagerInterface.getInstance().setPairedDeviceSetupListener(null);
        if (mLegalInformationLayout != null) {
            mLegalInformationLayout.setOnClickListener(null);
            mLegalInformationLayout = null;
        }

        if (mDeviceLayout != null) {
            mDeviceLayout.setOnClickListener(null);
            mDeviceLayout = null;
        }
        if (mSoftwareInformationLayout != null) {
            mSoftwareInformationLayout.setOnClickListener(null);
            mSoftwareInformationLayout = null;
        }
        if (mBatteryInformationLayout != null) {
            mBatteryInformationLayout.setOnClickListener(null);
            mBatteryInformationLayout = null;
        }

        if (mUnknownLayout != null) {
            mUnknownLayout.setOnClickListener(null);
            mUnknownLayout = null;
        }
        if(mDataConnectionDialog != null ){
            mDataConnectionDialog.dismiss();
            mDataConnectionDialog = null;
        }
        // Cleared last so the connect-result Handler and other late callbacks see null.
        mHostManagerInterface = null;
        super.onDestroy();
    }

    /**
     * Recomputes connType and picks a state. Remote (2) and disconnected (-1) zero the bars,
     * detach the card listeners and disable the rows. Power saving with any link, or a plain
     * connection, reattaches the listeners and enables the rows, which also requests fresh data.
     */
    private void refreshUI(){
        connType = HostManagerUtils.getConnectedType(mBTAddress);
        Log.i(TAG, "refreshUI "+connType);
        // Remote is checked before power saving, so a remote watch in power saving is still
        // treated as remote.
        if (connType == 2) {
            Log.i(TAG, "refreshUI- Remote connection");
            mProgressBattery.setProgress(0);
            mProgressStorage.setProgress(0);
            mProgressRam.setProgress(0);

            mBatteryLayoutNew.setOnClickListener(null);
            mGearStorageNew.setOnClickListener(null);
            mRAMLayoutNew.setOnClickListener(null);

            mBatteryLayoutNew.setClickable(false);
            mGearStorageNew.setClickable(false);
            mRAMLayoutNew.setClickable(false);
            setEnabledRenameLayout(false);
        } else if (Utilities.isUltraPowerSavingMode(mBTAddress)&&connType!=-1) {
            Log.i(TAG, "refreshUI- Power saving mode");
            setSmartCardClickable();
            setEnabledRenameLayout(true);

        } else if(connType == -1){
            // Same result as the remote branch, but reached only when there is no link at all.
            Log.i(TAG, "refreshUI- disconnected");
            mBatteryLayoutNew.setOnClickListener(null);
            mGearStorageNew.setOnClickListener(null);
            mRAMLayoutNew.setOnClickListener(null);
            mBatteryLayoutNew.setClickable(false);
            mGearStorageNew.setClickable(false);
            mRAMLayoutNew.setClickable(false);
            mProgressBattery.setProgress(0);
            mProgressStorage.setProgress(0);
            mProgressRam.setProgress(0);
            setEnabledRenameLayout(false);

        } else {
            Log.i(TAG, "refreshUI- connected");
            setSmartCardClickable();
            setEnabledRenameLayout(true);

        }
    }

    /**
     * Builds a new rename dialog each time, replacing the field. The shown name comes from the
     * same source as in onResume: the alias with Bluetooth on or no registry row, otherwise the
     * registry name.
     */
    public void onClickRename(View v) {
        Log.i(TAG, "onClickRename");
        rename_dialog = new CustomDialog(getActivity(), 6);
        String aliasName;
        String displayDeviceName;
        DeviceRegistryData data = getDevicebyDeviceIdRegistryData(mBTAddress, getContext());
        // With Bluetooth on, or with no registry row, the current name is the alias.
        if (HostManagerUtils.isBluetoothEnable() || data == null) {
            aliasName = SharedCommonUtils.getAliasName(mBTAddress);
        } else {
            aliasName = data.deviceName;
        }
        // Names longer than 32 characters are cut for display by truncString, and a name of
        // exactly 32 is shown whole.
        if (aliasName.length() > 32) {
            displayDeviceName = HostManagerUtils.truncString(aliasName, 32);
        } else {
            displayDeviceName = aliasName;
        }
        rename_dialog.setTitleText(mContext.getResources().getString(R.string.tt_devie_name));
        rename_dialog.setMessageText(displayDeviceName);

        rename_dialog.setCanceledOnTouchOutside(false);
        // An empty name shows a toast and returns while the dialog stays open, so the edit button
        // stays unclickable until OK with a name or Cancel.
        rename_dialog.setOkHandler(new Handler() {
            public void handleMessage(Message msg) {
                mRenamedDevice = rename_dialog.getMessageText();
                // TextUtils.isEmpty catches both null and "".
                if (TextUtils.isEmpty(mRenamedDevice)) {
                    Toast.makeText(mContext, R.string.error_enter_device_name, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The name is broadcast and shown first; the slower alias and registry updates
                // follow in mRenameOKRunnable.
                shareBTAliasNameToBixby(mRenamedDevice);

                text_about_info.setText(mRenamedDevice);
                // Posted 200 ms later on this thread's looper. The runnable reads mRenamedDevice
                // when it runs, so it takes the latest value.
                new Handler().postDelayed(mRenameOKRunnable, 200);
                rename_dialog.dismiss();
                samsung_gear_edit.setClickable(true);
            }
        });

        // Cancel restores the edit button and closes the dialog without any name change.
        rename_dialog.setCancelHandler(new Handler() {
            public void handleMessage(Message msg) {
                samsung_gear_edit.setClickable(true);
                rename_dialog.dismiss();
            }
        });
        rename_dialog.show();
    }

    private String mRenamedDevice = null;
    /**
     * Applies an accepted name: it stores it as the status text, sets the Bluetooth alias for
     * mBTAddress, then updates the registry row.
     */
    private final Runnable mRenameOKRunnable = new Runnable() {
        @Override
        public void run() {
            Log.i(TAG, "mRenameOKRunnable() starts");
            saveConnectStatusText(mRenamedDevice);
            HostManagerUtils.setBluetoothAlias(mRenamedDevice, mBTAddress,mContext);
            ConnectionUtil.updateDeviceName(mBTAddress, mRenamedDevice, getContext());
        }
    };

    /**
     * Sends an explicit broadcast to a receiver class inside this app's own package, carrying the
     * new name and a renamed flag set to true.
     */
    private void shareBTAliasNameToBixby(String BTAliasName) {
        Log.i(TAG, "shareBTAliasNameToBixby" + BTAliasName);
        Intent intent = new Intent("com.samsung.android.hostmanager.action.ACTION_WEARABLE_BT_ALIAS_RES");
        intent.putExtra("BTALiasName", BTAliasName);
        intent.putExtra("BTALiasNameIsRenamed", true);
        intent.setComponent(new ComponentName(mContext.getPackageName(), "com.samsung.android.bixbywatch.BixbyBroadcastReceiver"));
        mContext.sendBroadcast(intent);
    }

    /**
     * These four handlers each open one second-level screen through Navigator. The row listeners
     * in onStart call them and catch their exceptions.
     */
    public void onClickLegalInformation(View v) {
        Navigator.startSecondLvlFragment(getActivity(),HMSettingLegalInformation.class);
    }

    public void onClickDeviceInformation(View v) {
        Navigator.startSecondLvlFragment(getActivity(),HMSettingDeviceInformation.class);
    }

    public void onClickSoftwareInformation(View v) {
        Navigator.startSecondLvlFragment(getActivity(),HMWatchSoftwareInfomation.class);
    }

    public void onClickBatteryInformation(View v) {
        Navigator.startSecondLvlFragment(getActivity(),HMWatchBatteryInformation.class);
    }


    /**
     * With no device info, mModel falls back to "No Name". mModel is only logged here.
     */
    private void updatedDeviceInfo() {
        if (mDeviceInfo != null) {
            mModel = mDeviceInfo.getModelNumber();
        } else
            mModel = "No Name";
        Log.i(TAG, "updatedDeviceInfo model= " + mModel);
    }

    private String mBTAddress;

    /**
     * Returns early when the fragment is not attached, since getString below needs resources. An
     * unpaired device is forced to -1, which disables rename and hides the toggle menu.
     */
    private void setConnectionText(int status) {
        if (!isAdded()) {
            Log.i(TAG, "return getResource.");
            return;
        }
        Log.i(TAG, "setConnectionText status : " + status);
        // The pairing check overrides the status passed in, so callers need not check pairing
        // themselves.
        if(SharedCommonUtils.isPaired(mBTAddress)== SharedCommonUtils.BT_UNPAIRED){
            status = -1;
        }
        Log.i(TAG, "after isUnpaired(mBTAddress) setConnectionText status : " + status);

        // Type 1 stores the Bluetooth transport label and type 2 the remote one; any other type
        // stores null. The label goes through saveConnectStatusText.
        if (status == CONNECTED) {
            String tempGearName = null;
            int connType = HostManagerUtils.getConnectedType(mBTAddress);
            if (connType == 1) {
                tempGearName = getString(R.string.connected_by_trasport_BT);
            } else if (connType == 2) {
                tempGearName = getString(R.string.connected_by_trasport_SCS);
            }
            // Shares the "AliasName" key with the rename runnable, so whichever writes last is
            // what getConnectStatusText returns.
            saveConnectStatusText(tempGearName);

            if (mHostManagerInterface == null) {
                mHostManagerInterface = HostManagerInterface.getInstance();
            }
            // Taken with the check below, the net rule is that rename is enabled exactly when the
            // type is not 2.
            if (HostManagerUtils.getConnectedType(mBTAddress) == 2) {
                samsung_gear_edit.setEnabled(false);
            }
            Log.i(TAG, "connected device Name - " + tempGearName);
            mToggleMenu.setVisibility(View.VISIBLE);
            if (connType != 2) {
                samsung_gear_edit.setEnabled(true);
            }
        } else if (status == DISCONNECTED) {
            // Disconnected hides the storage and battery-usage rows but leaves the toggle menu as
            // it was.
            samsung_gear_edit.setEnabled(false);
            mGearStorage.setVisibility(View.GONE);
            mGearBatteryUsage.setVisibility(View.GONE);
            mBatteryDivider.setVisibility(View.GONE);
        } else {
            // Reached for UNPAIRED or any other status code.
            samsung_gear_edit.setEnabled(false);
            mToggleMenu.setVisibility(View.GONE);
        }
    }

    /**
     * Maps ConnectionManager's boolean to CONNECTED or DISCONNECTED and never returns UNPAIRED.
     */
    private int getConnectionStatus() {
        if (ConnectionManager.getInstance().getConnectionStatus()) {
            return CONNECTED;
        } else {
            return DISCONNECTED;
        }
    }

    /**
     * Builds a CommonDialog with the given title and message; its OK listener dismisses it.
     */
    private void showErrorDialog(final String title, final String message) {
        Log.i(TAG, "showErrorDialog = " + message);
        final CommonDialog commonDialog = new CommonDialog(mContext, 1, 0, 1);
        commonDialog.createDialog();
        commonDialog.setTitle(title);
        commonDialog.setMessage(message);
        commonDialog.setOkBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
            }
        });
    }

    /**
     * Shows a non-cancelable progress dialog with a spinning image. An existing dialog instance is
     * reused, but the layout is inflated again on each call.
     */
    private void runRemoteTurnOnDialog() {
        Log.i(TAG, "SCS::UI::runRemoteTurnOnDialog()");
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.progress_circle,
                null);
        // The instance survives until dismissRemoteTurnOnDialog sets it to null.
        if(mRemoteConnTurnOnDialog == null){
            mRemoteConnTurnOnDialog = new Dialog(getActivity(), R.style.DataReceiveProgressDialog);
        }
        mRemoteConnTurnOnDialog.setContentView(layout);
        mRemoteConnTurnOnDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mRemoteConnTurnOnDialog.setCancelable(false);
        mRemoteConnTurnOnDialog.setCanceledOnTouchOutside(false);
        if (mRemoteConnTurnOnDialog != null){
            mRemoteConnTurnOnDialog.show();
            ImageView loadingImage = (ImageView) mRemoteConnTurnOnDialog.findViewById(R.id.loadingdatacheck);
            // The rotate animation is loaded from the dialog's context after show(), once the
            // image view exists in its window.
            Animation mAnimation = AnimationUtils.loadAnimation(mRemoteConnTurnOnDialog.getContext(), R.anim.rotate);

            if(loadingImage != null && mAnimation != null) {
                mAnimation.setFillAfter(true);
                mAnimation.setRepeatMode(Animation.RESTART);
                loadingImage.startAnimation(mAnimation);
                // The repeat count is set after startAnimation, on the same animation object.
                mAnimation.setRepeatCount(Animation.INFINITE);
            }
        }
    }

    /**
     * Acts only while the dialog is showing and the fragment is attached and not being removed. It
     * dismisses after one second and then clears the field, so the next show builds a new dialog.
     */
    private void dismissRemoteTurnOnDialog() {
        if (mRemoteConnTurnOnDialog != null && mRemoteConnTurnOnDialog.isShowing() && isAdded() && !isRemoving()) {
            Log.i(TAG, "SCS::UI::dismissManager()");

            // The delayed runnable checks the dialog again, since it may have been closed during
            // the delay.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.e(TAG, "SCS::UI::disableManager run()");
                    if (mRemoteConnTurnOnDialog != null && mRemoteConnTurnOnDialog.isShowing()) {
                        mRemoteConnTurnOnDialog.dismiss();
                        mRemoteConnTurnOnDialog = null;
                    }
                }
            }, 1 * 1000);
        }
    }

    /**
     * OK only dismisses. Cancel calls request3GConnectionSetting(false) before cancelling,
     * fetching the interface first if it is null.
     */
    private void showErrorStringPopup(final String title, final String message) {
        Log.i(TAG, "SCS::UI::showErrorStringPopup()");

        final CommonDialog commonDialog = new CommonDialog(mContext, 1, 0, 3);
        commonDialog.createDialog();
        commonDialog.setTitle(title);
        commonDialog.setMessage(message);
        commonDialog.setOkBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
            }
        });

        // Cancel has a side effect that OK lacks.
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
     * Writes to the "ConnectStatusAliasName" preference file. Both the connection label from
     * setConnectionText and the renamed name use the same key.
     */
    private void saveConnectStatusText(String aliasName) {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("ConnectStatusAliasName", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("AliasName", aliasName);
        editor.apply();
    }

    /**
     * Returns "" when nothing has been saved yet.
     */
    private String getConnectStatusText() {
        String aliasName = "";
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("ConnectStatusAliasName", Context.MODE_PRIVATE);
        aliasName = sharedPreferences.getString("AliasName", "");
        return aliasName;
    }

    /**
     * Returns at once if the stored value is "true". Otherwise it resets
     * "needToShowAutoConnectionPopup" to "false" and shows a non-cancelable dialog whose buttons
     * store circlePopupChecked. mHostManagerInterface must be non-null here, since it is used
     * without a check.
     */
    private void showCircleAutoConnectionPopup() {
        Log.i(TAG, "CA::showCircleAutoConnectionPopup()");

        // Device ids are looked up through the application context here and through mContext
        // below; both refer to the current device.
        String popupAgainValue = mHostManagerInterface.getPreference(HostManagerUtils.getCurrentDeviceID(HostManagerApplication.getAppContext()), "circle_autoconnection_popup");
        if ("true".equals(popupAgainValue)){
            Log.i(TAG, "CA::Never show again is checked. Not to show popup.");
            return;
        }

        // This value is only logged; it is read before the reset just below.
        String showPopupAgain = mHostManagerInterface.getPreference(HostManagerUtils.getCurrentDeviceID(mContext), "needToShowAutoConnectionPopup");
        Log.i(TAG, "CA::showPopup::" + showPopupAgain);
        // Reset before the dialog is shown, so the request is consumed even if the user leaves
        // without choosing.
        mHostManagerInterface.updatePreference(HostManagerUtils.getCurrentDeviceID(HostManagerApplication.getAppContext()), "needToShowAutoConnectionPopup", "false");
        final CommonDialog triConnectDialog = new CommonDialog(mContext, 1, 1, 3);
        triConnectDialog.createDialog();
        triConnectDialog.setTitle("Title");
        triConnectDialog.setMessage("Message");
        // OK always stores "true", which makes later calls return early, and broadcasts the
        // connectable-change request through BroadcastHelper.
        triConnectDialog.setOkBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i(TAG, "CA::showCircleAutoConnectionPopup()::OK clicked");
                circlePopupChecked = true;
                mHostManagerInterface.updatePreference(HostManagerUtils.getCurrentDeviceID(HostManagerApplication.getAppContext()), "circle_autoconnection_popup", String.valueOf(circlePopupChecked));
                Intent intent = new Intent();
                intent.setAction("com.samsung.android.hostmanager.action.CHANGE_CIRCLE_CONNECTABLE_REQUEST");
                Log.i(TAG, "sendCircleAutoConnectionRequestBR()::com.samsung.android.hostmanager.action.CHANGE_CIRCLE_CONNECTABLE_REQUEST");
                BroadcastHelper.sendBroadcast(mContext, intent);
                triConnectDialog.dismiss();
            }
        });

        // Cancel stores the current flag, so with the checkbox toggled the popup is also
        // suppressed next time.
        triConnectDialog.setCancelBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i(TAG, "CA::showCircleAutoConnectionPopup()::Cancel clicked");
                mHostManagerInterface.updatePreference(HostManagerUtils.getCurrentDeviceID(HostManagerApplication.getAppContext()), "circle_autoconnection_popup", String.valueOf(circlePopupChecked));
                triConnectDialog.cancel();
            }
        });

        // The flag becomes the opposite of the checkbox state read at click time, and then
        // setCheckCB is called in both branches.
        triConnectDialog.setCheckBoxListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (triConnectDialog.isCheckedCB()) {
                    circlePopupChecked = false;
                    triConnectDialog.setCheckCB();
                } else {
                    circlePopupChecked = true;
                    triConnectDialog.setCheckCB();
                }
            }
        });
        // Non-cancelable, so the dialog closes only through its OK or Cancel buttons.
        triConnectDialog.setCancelable(false);
        triConnectDialog.show();
    }



    /**
     * Initial switch state loaded in onStart from the "unknown_sources" preference.
     */
    private boolean mGetUnknownSourceMSG;

    /**
     * Turning unknown sources on needs confirmation unless the "do not again" flag is set.
     * Confirming checks the row, stores "true" and logs; Cancel stores "false" and leaves the row
     * unchecked.
     */
    private void showUnknownSourceDialog() {

        SharedPreferences mHostManagerPreferencesHidden = null;
        mHostManagerPreferencesHidden = mContext.getSharedPreferences(PREF_SETTING_UNKNOWN, Context.MODE_PRIVATE);

        // A missing flag reads as false, so the dialog is shown by default.
        boolean isDoNotAgainChecked = mHostManagerPreferencesHidden.getBoolean(PREF_ITEM_UNKNOWN_DIALOG_DO_NOT_AGAIN, false);
        if (!isDoNotAgainChecked) {
            // A dialog already on screen is reused rather than stacked; a null or hidden one is
            // replaced with a new instance.
            if (commonDialog == null) {
                commonDialog = new CommonDialog(mContext, 1, 0, 8);
                commonDialog.createDialog();
            } else if (!commonDialog.isShowing()) {
                commonDialog = new CommonDialog(mContext, 1, 0, 8);
                commonDialog.createDialog();
            }
            commonDialog.setTitle(getString(R.string.unknow_sources_title_popup));
            commonDialog.setMessage(getString(R.string.gear_unknown_sources_dialog));

            // Returning false leaves every key, including Back, to the dialog's default handling.
            commonDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return false;
                }
            });

            commonDialog.setFocusToButtons();
            commonDialog.setCanceledOnTouchOutside(true);
            // Both buttons null the field after closing, so the next request builds a fresh
            // dialog.
            commonDialog.setOkBtnListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mUnknownLayout.setChecked(true);
                    mHostManagerInterface.updatePreference(mBTAddress, "unknown_sources", String.valueOf(true));
                    LoggerUtil.Builder builder = new LoggerUtil.Builder(mContext, "P001");
                    builder.setOnOffValue(true);
                    builder.buildAndSend();
                    commonDialog.dismiss();
                    commonDialog = null;
                }
            });

            // Cancel also writes "false", even though the switch was already off when the dialog
            // opened.
            commonDialog.setCancelBtnListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mHostManagerInterface.updatePreference(mBTAddress, "unknown_sources", String.valueOf(false));
                    LoggerUtil.Builder builder = new LoggerUtil.Builder(mContext, "P001");
                    builder.setOnOffValue(false);
                    builder.buildAndSend();
                    commonDialog.cancel();
                    commonDialog = null;
                }
            });
        } else {
            // With the flag set, the switch is turned on immediately with no dialog.
            mUnknownLayout.setChecked(true);
            mHostManagerInterface.updatePreference(mBTAddress, "unknown_sources", String.valueOf(true));
        }
    }

    /**
     * Turning the switch off is immediate: the preference is set to "false", the row is unchecked,
     * and the change is logged. Turning it on goes through showUnknownSourceDialog.
     */
    public void onClickUnknown() {
        Log.i(TAG, "onClickUnknown:isChecked=" + mUnknownSwitch.isChecked());
        SALogUtil.insertSALog("239", 2211L, "Unknown sources", mUnknownLayout.isChecked() ? "On->Off":"Off->On");

        // The row's own checked state decides the direction, and the analytics string records it
        // as "On->Off" or "Off->On".
        if (mUnknownLayout.isChecked()) {
            SALogUtil.registerPrefDetailSALog(getActivity(), String.valueOf(2215L), 1L);
            mHostManagerInterface.updatePreference(mBTAddress, "unknown_sources", String.valueOf(false));
            mUnknownLayout.setChecked(false);
            LoggerUtil.Builder builder = new LoggerUtil.Builder(mContext, "P001");
            builder.setOnOffValue(false);
            builder.buildAndSend();

        } else {
            SALogUtil.registerPrefDetailSALog(getActivity(), String.valueOf(2215L), 0L);
            showUnknownSourceDialog();
        }

    }

    private LargeSizeTextView batteryRemainTextview;
    private LargeSizeTextView storageUsedValue;
    private LargeSizeTextView ramUsedValue;
    private CustomProgressBar mProgressBattery, mProgressStorage, mProgressRam;


    /**
     * Draws the battery icon. It formats the percentage for the current locale, sizes the fill
     * image from the level, shows the bolt while charging, and switches to a low look at 15 or
     * less when not charging. mUPSMode hides the fill parts and swaps the icon drawable. Any
     * exception is only printed.
     */
    private void setBatteryIconImage(int currentBatteryLevel, int isCharging) {

        try {
            int locale = Build.VERSION.SDK_INT;
            // From API level N the first configured locale is used; older levels use the
            // configuration's single locale.
            NumberFormat percentageFormat = NumberFormat
                    .getNumberInstance(locale >= Build.VERSION_CODES.N ? this.mContext.getResources().getConfiguration().getLocales().get(0) : this.mContext.getResources().getConfiguration().locale);

            batteryTextview.setText("" + percentageFormat.format(currentBatteryLevel));
            batteryTextview.setVisibility(View.VISIBLE);
            batteryTextview_sub.setVisibility(View.VISIBLE);
            final float scale = getActivity().getResources().getDisplayMetrics().density;
            // The fill height is level * 0.68 dp, truncated before conversion. For example, level
            // 50 gives 34 dp, or 102 px at density 3, and level 15 gives 10 dp.
            int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (int) (currentBatteryLevel * 0.68), getResources().getDisplayMetrics());
            Log.i(TAG, "height" + pixels + "scale" + scale+ " isCharging "+isCharging);
            ViewGroup.LayoutParams layoutParams = batteryFillImage.getLayoutParams();
            layoutParams.height = pixels;
            batteryFillImage.setLayoutParams(layoutParams);

            batteryFillImage.setVisibility(View.VISIBLE);
            // Any nonzero charging mode shows the bolt image.
            if(isCharging!=0){
                batteryChargingImage.setVisibility(View.VISIBLE);
            }else{
                batteryChargingImage.setVisibility(View.GONE);
            }
            // The low look needs both conditions, so a charging watch at 10% keeps the normal
            // fill.
            if (currentBatteryLevel <= 15 && isCharging == 0) {
                Log.i(TAG, "loowww battery");

                batteryLowImage.setVisibility(View.VISIBLE);
                batteryFillImage.setVisibility(View.INVISIBLE);
                batteryFillImagetop.setVisibility(View.VISIBLE);
                batteryFillImagetop.setBackgroundColor(Color.parseColor("#eec1a9"));

            } else {
                Log.i(TAG, " not loowww battery");
                batteryLowImage.setVisibility(View.INVISIBLE);
                batteryFillImage.setVisibility(View.VISIBLE);
                batteryFillImagetop.setVisibility(View.VISIBLE);
                batteryFillImagetop.setBackgroundColor(Color.parseColor("#d3dcdd"));
            }
            // Applied after the other branches, so power saving overrides both the low and the
            // normal look.
            if(mUPSMode){
                batteryFillImagetop. setVisibility(View.INVISIBLE);
                batteryFillImage. setVisibility(View.INVISIBLE);
                batteryLowImage. setVisibility(View.INVISIBLE);
                batteryChargingImage.setVisibility(View.INVISIBLE);
                batteryImage.setImageDrawable(getResources().getDrawable(R.drawable.gm_settings_gear_battery_powersaving));
            }
        } catch(Exception e)
        {
            e.printStackTrace();
        }


    }

    /**
     * Returns the first registry row for the device id. A null id, a null result or an empty
     * result gives null.
     */
    private DeviceRegistryData getDevicebyDeviceIdRegistryData(String deviceId, Context context) {
        DeviceRegistryData data = null;
        if (deviceId != null) {
            RegistryDbManagerWithProvider dbManager = new RegistryDbManagerWithProvider();
            List<DeviceRegistryData> deviceList = dbManager.queryDevicebyDeviceIdRegistryData(deviceId, context);
            if (deviceList != null && deviceList.size() > 0) {
                data = deviceList.get(0);
            }
        }
        Log.i(TAG, "getDevicebyDeviceIdRegistryData, deviceId [" + deviceId + "], data [" + data + "]");
        return data;
    }

    /**
     * Sets the remaining-time text and animates the battery bar to batteryLevel. With isCharging
     * equal to 1 it shows the charging text; otherwise non-negative minutes are split into days,
     * hours and minutes, and negative minutes show the learning-usage text.
     */
    private void setBatteryRemainTime(int remainTime, int batteryLevel) {
        Log.i(TAG, "setBatteryRemainTime:remainTime = " + remainTime + " , isCharging = " + isCharging);
        mCurBatteryRemainTime = remainTime;
        // Only the value 1 counts as charging here, so other nonzero modes still show a remaining
        // time.
        if (isCharging == 1) {
            batteryRemainTextview.setText(mContext.getResources().getString(R.string.battery_charing_text));
        } else {
            // Negative values mean no estimate yet and lead to the learning-usage text.
            if (remainTime >= 0) {

                // Days use 1440 minutes. For 1565 minutes: day 1, hour 125 / 60 = 2, minute 5, so
                // the day-hour-minute format is chosen. For 1445 minutes the hour is 0, so the
                // day-minute format is used.
                int tmpDay =  remainTime / 1440;
                int tmpHour = remainTime % 1440 / 60;
                int tmpMin = remainTime % 60;

                Log.i(TAG, "day = " + tmpDay + " hour = " + tmpHour + " min = " + tmpMin);
                String remainText = "";
                try {
                    // With no whole day, 90 minutes gives 1 hour 30 minutes in the hour-minute
                    // format, and 45 gives the minute-only format.
                    if (tmpDay > 0) {
                        if (tmpHour > 0) {
                            remainText = String.format(mContext.getResources().getString(R.string.info_gear_battery_remain_time_dhm),
                                    tmpDay, tmpHour, tmpMin);
                        } else {
                            remainText = String.format(mContext.getResources().getString(R.string.info_gear_battery_remain_time_dm),
                                    tmpDay, tmpMin);
                        }
                    } else if (tmpHour > 0) {
                        remainText = String.format(mContext.getResources().getString(R.string.info_gear_battery_remain_time_hm),
                                tmpHour, tmpMin);
                    } else {
                        remainText = String.format(mContext.getResources().getString(R.string.info_gear_battery_remain_time_m),
                                tmpMin);
                    }

                    batteryRemainTextview.setText(remainText);

                } catch (Exception e) {
                    Log.e(TAG, "Exception e = " + e);
                }
            } else {
                // The bar below is still animated to the given level.
                batteryRemainTextview.setText(mContext.getResources().getString(R.string.Learning_usage_patterns));
            }
        }
        Log.i(TAG, " Battery level warning "+batteryLevel);
        CharSequence batteryLevelStyledString = CommonUtils.getBatteryStyledString(mContext, batteryLevel, R.style.batteryValue_style1, R.style.batteryPercent_style1);

        // The bar animates even in the charging branch, so the bar always follows the latest
        // level.
        mProgressBattery.setProgressAnimation(batteryLevel);
    }


    /**
     * Recomputes used storage as total minus free and shows "used unit/ total unit" with a
     * percentage bar. For example, total 8589934592 bytes and free 2147483648 give used
     * 6442450944, the text "6 GB/ 8 GB" and a bar at 75. storageTotal must be nonzero, since it is
     * the divisor.
     */
    private void setStorageFree(long storageFree, long storageTotal) {
        long storageUsed = (storageTotal) - (storageFree);
        Log.i(TAG, "setStorageUsed:storageUsed = " + storageUsed);
        String storageUsedValue = getStorageValue(storageUsed);
        String storageTotalValue = getStorageValue(storageTotal);
        String storageUsedUnitValue = getStorageUnit(getContext(), storageUsed);
        String storageTotalUnitValue = getStorageUnit(getContext(), storageTotal);
        // Long arithmetic keeps storageUsed * 100 in range, and the division truncates. For
        // example, 2 used out of 3 gives 66.
        int storageUsedPercent = (int) ((storageUsed * 100) / storageTotal);
        Log.i(TAG, "Storage warning colour set "+storageUsedPercent);

        // The value and unit come from the static helpers, so they always use the same size
        // thresholds.
        String storage  = storageUsedValue+" "+storageUsedUnitValue+"/ "+storageTotalValue+" "+storageTotalUnitValue;
        this.storageUsedValue.setText(storage);
        mProgressStorage.setProgressAnimation(storageUsedPercent);


    }

    /**
     * RAM figures are in KB. Used = total - free. For example, total 3145728 and free 1048576 give
     * used 2097152, the text "2 GB/ 3 GB" and a bar at 66. ramTotal must be nonzero.
     */
    private void setRamFree(int ramFree, int ramTotal) {
        int ramUsed = (ramTotal) - (ramFree);
        Log.i(TAG, "setRamFree:ramUsed = " + ramUsed+ "ramTotal = "+ramTotal);

        String ramUsedValue = getRamValue(ramUsed);
        String ramTotalValue  = getRamValue(ramTotal);
        String ramUsedUnitValue = getRamUnit(mContext, ramUsed);
        String ramTotalUnitValue = getRamUnit(mContext, ramTotal);
        // The int product ramUsed * 100 stays in range only while ramUsed is below 21474837 KB.
        int ramUsedPercent = (ramUsed * 100) / ramTotal;
        Log.i(TAG, "set RAM usage warning "+ramUsedPercent);

        String ram  = ramUsedValue+" "+ramUsedUnitValue+"/ "+ramTotalValue+" "+ramTotalUnitValue;
        this.ramUsedValue.setText(ram);
        mProgressRam.setProgressAnimation(ramUsedPercent);
    }

    /**
     * Builds the single Reset link. It opens HMEsimResetFragment when the device has eSIM profiles
     * and shouldHideRemovingProfile is false for the enabled one, and HMResetFragment otherwise.
     * The launch intent carries "open"="reset".
     */
    public void setHintView() {
        ArrayList<HintButtonInfo> LinkButtons = new ArrayList<>();
        String deviceId=HostManagerUtils.getCurrentDeviceID(getActivity());
        ProfileInfo profileInfo= eSIMUtil.getEnabledProfileInfo(deviceId);
        // The target class is fixed when the link is built, so profile changes show only after the
        // next onStart.
        HintButtonInfo hintButtonInfo = new HintButtonInfo(getString(R.string.reset),
                (eSIMUtil.getESIMProfileCount(deviceId) != 0 && !(eSIMUtil.shouldHideRemovingProfile(profileInfo)))
                        ? HMEsimResetFragment.class : HMResetFragment.class,
                "239", 1126L, "RelatvieLink_AboutGear_to_Reset",
                new Navigator.IntentHandler() {
                    @Override
                    public void addDataToIntent(Intent intent) {
                        intent.putExtra("open", "reset");
                    }
                });
        LinkButtons.add(hintButtonInfo);
        hintView.setButtons(LinkButtons);
        // Enabled state reflects the Bluetooth connection at onStart time.
        boolean status = HostManagerUtils.isBTConnected(mContext);
        setMenuEnableStatus(status);
    }

    /**
     * Disabled links are dimmed to alpha 0.4, and both the view and its buttons are disabled.
     */
    private void setMenuEnableStatus(boolean enable) {
        float alpha = enable ? 1.0f : 0.4f;
        hintView.setEnabled(enable);
        hintView.setAlpha(alpha);
        hintView.setButtonEnabled(enable);

    }
    /**
     * True for null or empty input and for exactly "null" or "NULL". Unlike checkExitPhoneNumber,
     * other letter cases such as "Null" count as real values.
     */
    private boolean checkNullString(String value) {
        if (TextUtils.isEmpty(value) || value.equals("null") || value.equals("NULL"))
            return true;

        return false;
    }

    /**
     * Attaches the navigation listeners to the three cards. refreshUI removes them and sets the
     * cards unclickable; View.setOnClickListener makes a view clickable again, so calling this
     * restores the taps.
     */
    private void setSmartCardClickable() {
        mRAMLayoutNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SALogUtil.insertSALog("239", 2207L, "RAM");
                LoggerUtil.insertLog(mContext, "GR00");

                Navigator.startSecondLvlFragment(mContext, HMSmartManagerRAM.class);
            }
        });

        mGearStorageNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SALogUtil.insertSALog("239", 2206L, "Storage");
                LoggerUtil.insertLog(mContext, "GS00");
                Navigator.startSecondLvlFragment(mContext, HMSmartManagerStorage.class);

            }
        });

        // The battery card alone uses OnSingleClickListener; the other two cards use plain
        // listeners.
        mBatteryLayoutNew.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                SALogUtil.insertSALog("239", 2205L, "Batteryusage");
                Log.i(TAG, "mBatteryLayoutNew gearbatteryusage");
                LoggerUtil.insertLog(mContext, "GB01");
                Navigator.startSecondLvlFragment(mContext, HMSmartManagerBattery.class);
            }
        });
    }
    /**
     * Formats a byte count with 1024-based thresholds. At or above 1 GiB it keeps one decimal, so
     * 1610612736 gives "1.5". At or above 1 MiB it rounds to a whole number, so 1572864 gives "2".
     * Below that it shows Float.toString of the KB value, so 1536 gives "1.5". Zero or negative
     * gives "0".
     */
    public static String getStorageValue(long storage) {
        float displayStorageFree;
        String setrUsed = "0";
        DecimalFormat df = new DecimalFormat("#.#");
        try {
            // Values at or below zero keep the initial "0" text.
            if (storage > 0) {
                //1 GB = 1024 * 1024 * 1024 B
                if ((storage / (1073741824)) > 0) { //Display GB
                    displayStorageFree = (float) (storage) / 1073741824;
                    setrUsed = df.format(displayStorageFree);

                    android.util.Log.i(TAG, "getStorageValue setstorageused: " + setrUsed + "GB");
                    //1 MB = 1024 * 1024 B
                } else if ((storage / (1048576)) > 0) {  //Display MB
                    displayStorageFree = (float) (storage) / 1048576;
                    // Math.round on a float rounds half up, so 1.5 MiB becomes "2".
                    setrUsed = Integer.toString(Math.round(displayStorageFree));
                    android.util.Log.i(TAG, "getStorageValue setstorageused: " + setrUsed + "MB");

                } else {  //Display KB
                    displayStorageFree = (float) (storage) / 1024;
                    // Float.toString keeps a trailing ".0" for whole KB values, so 2048 bytes give
                    // "2.0".
                    setrUsed = Float.toString(displayStorageFree);
                    android.util.Log.i(TAG, "getStorageValue setstorageused: " + setrUsed + "KB");
                }
            } else {
                android.util.Log.i(TAG, "getStorageValue value is less than or equal to zero");
                displayStorageFree = 0;
            }
            android.util.Log.i(TAG, "getStorageValue setstorageused: displayRamFree value= " + displayStorageFree + " roundRam: " + setrUsed);

        } catch (Exception e) {
            android.util.Log.e(TAG, "Exception e = " + e);
        }

        return setrUsed;
    }

    /**
     * Uses the same thresholds as getStorageValue, so the value and unit match. Zero or negative
     * input returns null.
     */
    public static String getStorageUnit(Context context, long storage) {
        String unit = null;
        try {
            if (storage > 0) {
                //1 GB = 1024 * 1024 * 1024 B
                if ((storage / (1073741824)) > 0) { //Display GB
                    unit = context.getResources().getString(R.string.common_body_gb);
                    //1 MB = 1024 * 1024 B
                } else if ((storage / (1048576)) > 0) {  //Display MB
                    unit = context.getResources().getString(R.string.common_body_mb);
                } else {  //Display KB
                    unit = context.getResources().getString(R.string.common_body_kb);
                }
            }
            android.util.Log.i(TAG, "getStorageUnit display setstorageused unit: " + unit);


        } catch (Exception e) {
            android.util.Log.e(TAG, "Exception e = " + e);
        }

        return unit;
    }
    /**
     * Input is in KB. At or above 1048576 it shows GB with one decimal; at or above 1024 it shows
     * rounded MB; below that it shows the KB value itself. For example, 1572864 gives "1.5", 1536
     * gives "2" and 512 gives "512.0".
     */
    private String getRamValue(int ramFree) {
        float displayRamFree;
        String roundRam = "0";
        DecimalFormat df = new DecimalFormat("#.#");
        try {
            // Zero or negative keeps the initial "0".
            if (ramFree > 0) {
                //1 GB = 1024 * 1024 KB
                if ((ramFree / (1048576)) > 0) { //Display GB
                    displayRamFree = (float) (ramFree) / 1048576;
                    roundRam = df.format(displayRamFree);
                    android.util.Log.i(TAG, "getRamValue setRamUsed: " + roundRam + "GB");

                } else if ((ramFree / (1024)) > 0) {  //Display MB
                    displayRamFree = (float) (ramFree) / 1024;
                    roundRam = Integer.toString(Math.round(displayRamFree));
                    android.util.Log.i(TAG, "getRamValue setRamUsed: " + roundRam + "MB");

                } else {  //Display KB
                    displayRamFree = (float) (ramFree);
                    // Below 1024 KB the KB count is shown unscaled, through Float.toString.
                    roundRam = Float.toString(displayRamFree);

                    android.util.Log.i(TAG, "getRamValue setRamUsed: " + roundRam + "KB");
                }
            } else {
                android.util.Log.i(TAG, "getRamValue value is less than or equal to zero");
                displayRamFree = 0;
            }

            android.util.Log.d(TAG, "getRamValue setRamUsed: displayRamFree value = " + displayRamFree + " roundRam: " + roundRam);


        } catch (Exception e) {
            android.util.Log.e(TAG, "Exception e = " + e);

        }
        return roundRam;
    }

    /**
     * Unit for a KB value, with null for zero or negative. The MB test uses ramFree % 1048576 /
     * 1024, but this branch is reached only below 1048576, so it equals ramFree / 1024 and matches
     * getRamValue.
     */
    private String getRamUnit(Context context, int ramFree) {
        String unit = null;
        try {
            // The thresholds here must stay in step with getRamValue so the number and its unit
            // agree.
            if (ramFree > 0) {
                //1 GB = 1024 * 1024 KB
                if ((ramFree / (1048576)) > 0) { //Display GB
                    unit = context.getResources().getString(R.string.common_body_gb);
                } else if ((ramFree % (1048576) / 1024) > 0) {  //Display MB
                    unit = context.getResources().getString(R.string.common_body_mb);
                } else {  //Display KB
                    unit = context.getResources().getString(R.string.common_body_kb);
                }
            }
            android.util.Log.i(TAG, "display ram unit: " + unit);


        } catch (Exception e) {
            android.util.Log.e(TAG, "Exception e = " + e);

        }
        return unit;
    }
    /**
     * Copies the text as plain-text clip data under the given label, then gives a 500 ms vibration
     * and a long toast. VibrationEffect needs API level 26 or later.
     */
    private void copyToClipboard(String content, String label) {
        ClipboardManager clipboard = (ClipboardManager) this.mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(label, content);
        clipboard.setPrimaryClip(clip);
        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        // A one-shot effect at the device's default amplitude.
        VibrationEffect vibrationEffect = VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE);
        vibrator.vibrate(vibrationEffect);
        Toast.makeText(mContext, mContext.getResources().getText(R.string.copied_to_clipboard), Toast.LENGTH_LONG).show();
    }
}
