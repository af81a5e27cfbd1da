/*
 * Runs the phone-side screen that starts and stops an alert on a paired wearable and offers
 * location lookup, lock/security settings and a remote-connection prompt. onCreate resolves the
 * device, checks the legal agreement and connects to the host manager. onStart binds views and
 * builds the remote-connection link, and onResume registers the call listener, broadcast receiver
 * and host-manager setup handler and asks for location permission. A start tap schedules a start
 * message, takes a 180-second wake lock and animates. Stop taps, phone calls, pausing on
 * non-tablets, broadcasts and wearable messages each reset the same flags, layouts and wake lock.
 */
package com.samsung.android.gearoplugin.activity.findwearable;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMKillableActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.connection.SAWebViewActivity;
import com.samsung.android.gearoplugin.activity.pm.apprating.AppRatingSettings;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextItem;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Extends BaseFragment, so the callbacks below follow the fragment lifecycle. Every view lookup
 * goes through getActivity().findViewById, so the inflated layout must already be attached to the
 * host activity when onStart binds it.
 */
public class HMFindMyWearableActivity extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "HMFindMyWearableActivity";
    protected Context mContext;
    /**
     * isStartButtonClickCheck is true while an alert started from this screen is running, and
     * every stop path clears it. isStopAlertMenuCheck is set together with it on start and gates
     * the start/stop broadcasts handled in FindMyWatchReceiver.
     */
    private boolean isStartButtonClickCheck, isStopAlertMenuCheck;
    private String mDeviceId;
    private String mBTAddress;
    private SetupHandler mSetupHandler;
    /**
     * Marks whether the start control counts as enabled. The 4004 success handler re-enables the
     * button only while this is false, so the delayed re-enable does not run twice.
     */
    private boolean mEnableButtonState;
    private boolean mUPSMode = false;
    /**
     * Connection type from HostManagerUtils.getConnectedType, refreshed in updateConnectionState.
     * -1 is the only disconnected value. 1 selects the Bluetooth battery text and the BT log
     * label, and 2 selects the SCS battery text.
     */
    private int mConnectType = -1;
    private ImageView mImgFindMyWatchSearching;
    private ImageView mEnableButton;
    private AnimationDrawable mAnimFindMyWatch;
    /**
     * Created in onStart but not acquired there. Each start acquires it with a 180000 ms timeout,
     * and removeWakeLock releases it on every stop path and in onDestroy.
     */
    private PowerManager.WakeLock mWakeLock;
    /**
     * Last battery percentage parsed from the battery broadcast. -1 means no reading has arrived
     * yet and selects the generic battery text.
     */
    private int currentBatteryLevel = -1;
    /**
     * Charging mode parsed from the same broadcast; it is only logged.
     */
    private int isCharging = 0;
    /**
     * Guard for the delayed start message. It is set before the runnable is posted and cleared by
     * sendRequestToStopFindMyGearAlert, so a stop that lands before the runnable runs keeps the
     * start message from being sent.
     */
    private boolean isSendRequest = false;
    private RelativeLayout mRelStart;
    private RelativeLayout mRelStop;
    private View mRootView;
    private TextView deviceNameTextview;
    private TextView stateDescriptionTextview;
    private SettingSingleTextItem mLocateGearButton, mSecurityButton;
    private LinearLayout dividerSetting;
    private TextView mTurnOnTextView;
    private CallListener mCallListener;
    private TelephonyManager mTelePhonyMgr;
    /* Listens for wearable connection changes */
    private CMListener mCMListener;
    private FindMyWearableLocation mFindMyWearableLocation;
    private FindMyWatchReceiver mFindMyWatchReceiver;
    private ImageView mDisableButton;
    private static final String ACTION_STOP_FIND_MY_GEAR_WEARABLE_WIDGET = "com.samsung.android.app.watchmanager.findmywatch.fromfindmywatchwidget.STOP";
    private static final String ACTION_START_FIND_MY_GEAR_WEARABLE_WIDGET = "com.samsung.android.app.watchmanager.findmywatch.fromfindmywatchwidget.START";
    /**
     * Battery broadcast carrying batterylevel, chargingmode and lockstatusgear extras, all as
     * strings.
     */
    private static final String ACTION_GET_WEARABLE_BATTERY_LEVEL = "com.samsung.android.app.watchmanager.widget.getwearablebatterystatus.LEVEL";
    private static final String ACTION_STOP_FIND_MY_GEAR_WEARABLE = "com.samsung.android.app.watchmanager.widget.fromfindmywatchmenu.STOP";
    /**
     * Alert length in seconds, sent with both the start and the stop message. It is the same 180
     * seconds as the 180000 ms wake-lock timeout.
     */
    private static final String FIND_MY_WATCH_ALERT_TIME = "180";
    private BroadcastReceiver mReceiver;
    private static final String LOCATION_ON = "on";
    /**
     * Request code passed when the location prompts open the system location settings.
     */
    public static final int LOCATION_SETTINGS_REQUEST_CODE = 2231;
    private Handler mSamsungAccountHandler;
    /**
     * Rebuilt in onStart. The turn-on link, the 4014 message and both activity results go through
     * it.
     */
    private ControlRemotelyStatusManager mControlRemotelyStatusManager;
    /**
     * Kept as a field so showFMGLegalDialog can tell whether a dialog is already showing before it
     * builds another.
     */
    private CommonDialog mFMGLegalNoticeDialog;
    private CommonDialog mEOSDialog;
    /**
     * mHandler carries only the delayed start message, which the stop path wipes with
     * removeCallbacksAndMessages(null). The separate handler below runs the locate-button delay,
     * so a stop never cancels that.
     */
    private Handler mHandler = new Handler();
    private final Handler handler = new Handler();
    /**
     * Mirror of the remote-connection setting, re-read from the host manager in onStart and in
     * prepareRemoteControlLayout.
     */
    private boolean findMyDeviceControlRemotelyPref = false;
    /**
     * Latch set in onCreate and cleared the first time updateConnectionState finds the wearable
     * disconnected while the location helper exists. The last-location lookup therefore runs at
     * most once per creation.
     */
    boolean firstState = false;

    /**
     * Lets the window turn the display on and show above the lock screen. onCreateView calls it,
     * and the SCREEN_OFF receiver undoes it through clearScreen.
     */
    private void unlockScreen() {
        Log.i(TAG, "unlockScreen()");
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }

    /**
     * Removes the two window flags set by unlockScreen once the display turns off.
     */
    private void clearScreen() {
        Log.i(TAG, "clearScreen");
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }

    /**
     * Order matters here: mContext must be assigned before checkFmgAgreementAccepted, which reads
     * preferences through it. The CallListener is only created here; onResume registers it with
     * the telephony service and onPause removes it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate()");
        firstState = true;
        mContext = getActivity();
        mDeviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
        // The host activity's result is set up front, so this code is returned however the screen
        // is finally left.
        getActivity().setResult(220795);
        checkFmgAgreementAccepted();
        getActivity().setTitle(getActivity().getApplicationContext().getString(R.string.find_my_gear));

        /* Log the find-my-watch features supported by the wearable */
        mBTAddress = HostManagerUtils.getCurrentDeviceID(mContext);
        // These three feature flags are only logged here; later checks query Utilities again.
        boolean voicecall = Utilities.isSupportFeatureWearable(mBTAddress, "voicecall");
        boolean scsSupport = Utilities.isSupportFeatureWearable(mBTAddress, "scs");
        boolean lockReset = Utilities.isSupportFeatureWearable(mBTAddress, "support.findmygear.lockreset");
        Log.i(TAG, " In oncreate :VoiceCall = " + voicecall + " SCS = " + scsSupport + " LockReset = " + lockReset);


        setHasOptionsMenu(false);
        mCMListener = new CMListener();
        // Subscribed once per creation and unsubscribed in onDestroy.
        ConnectionManager.getInstance().subscribe(mCMListener);

        mCallListener = new CallListener(this);
        if (HostManagerInterface.getInstance().IsAvailable()) {
            /* Request the lock state from the wearable and set up location lookup */
            initAfterHostManagerConnected();
        } else {
            Log.i(TAG, "Hostmanager is null");
            connectHostManager();
        }
    }

    /**
     * Queues a connected callback on the host-manager interface and then starts its
     * initialisation. When the callback fires, it runs the same lock-state request and location
     * setup as the already-available branch of onCreate.
     */
    private void connectHostManager() {
        Log.i(TAG, "gearoplugin connectHostManager");
        BaseHostManagerInterface.OnConnectedCb onConnectedCbToQ = new BaseHostManagerInterface.OnConnectedCb() {
            @Override
            public void onConnected() {
                Log.i(TAG, "gearoplugin onConnected!");
                initAfterHostManagerConnected();

            }
        };

        HostManagerInterface.getInstance().addConnCallbackToQ(onConnectedCbToQ, 0);
        HostManagerInterface.getInstance().init(getActivity());
    }

    /* Request the lock state from the wearable and set up location lookup */
    private void initAfterHostManagerConnected() {
        JSONObject object = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_LOCK_DEVICE_REQ, mBTAddress, "state");
        // Sends the MGR_LOCK_DEVICE_REQ "state" query as message type 4032 to the current device.
        HostManagerInterface.getInstance().sendJSONDataFromApp(mBTAddress, 4032, object.toString());
        // The location helper exists only after this runs, so the first-launch lookup in
        // updateConnectionState is skipped while the host manager is still connecting. Each
        // CMListener connect builds a new helper.
        mFindMyWearableLocation = new FindMyWearableLocation(getActivity(), mBTAddress, this);
    }

    /**
     * Registers the SCREEN_OFF receiver every time the view is created. It is unregistered only in
     * onDestroy, inside a catch for IllegalArgumentException.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView()");
        initActionBar(getString(R.string.find_my_gear));
        unlockScreen();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only ACTION_SCREEN_OFF is in the filter, so this check passes for every intent
                // delivered here.
                if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    Log.i(TAG, "Intent.ACTION_SCREEN_OFF");
                    clearScreen();
                    Log.i(TAG, "Intent.ACTION_SCREEN_OFF ends");
                }
            }
        };
        getActivity().registerReceiver(mReceiver, filter);
        mRootView = inflater.inflate(R.layout.activity_watchfindmywatch, container, false);
        HMKillableActivity.setKeyListener(mRootView, R.id.mainScrollLayout, getActivity());
        // The notice dialog is built only while isSupportGetLocation still returns true.
        if(isSupportGetLocation()) {
            showEOSDialog();
        }
        return mRootView;
    }

    /**
     * Parses a hard-coded cutoff with the day/month/year pattern and compares it with the current
     * time. It returns false once today is after the cutoff and also when parsing fails, so a
     * parse error hides the location features as well.
     */
    private boolean isSupportGetLocation() {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            Date eosDt= sdf.parse("15/03/2021");
            Date today = Calendar.getInstance().getTime();
            if(today.after(eosDt)) {
                Log.i(TAG, "isSupportGetLocation not support get Location from phone");
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Builds the notice from a header, a blank line and body text that embeds the cutoff date
     * formatted by getDateEOS. OK only cancels it, and updateConnectionState dismisses it when the
     * wearable disconnects.
     */
    private void showEOSDialog() {
        mEOSDialog = new CommonDialog(mContext, 1, 0, 1);
        mEOSDialog.createDialog();
        mEOSDialog.setTitle(getResources().getString(R.string.samsung_apps_notice));
        String message = getResources().getString(R.string.eos_get_location_header) + "\n\n" +
                getResources().getString(R.string.eos_get_location_content, getDateEOS());
        mEOSDialog.setMessage(message);
        mEOSDialog.setOkBtnListener((View.OnClickListener) view -> mEOSDialog.cancel());
        mEOSDialog.setTextToOkBtn(getResources().getString(R.string.yes));
    }

    /**
     * Writes the cutoff date in an order chosen by the default locale's country: year/month/day
     * for KR, month name/day/year for US, and day/month/year for any other country, including an
     * empty one.
     */
    private String getDateEOS() {
        if (Locale.getDefault().getCountry().equals("KR")) {
            return "2021/03/15";
        } else if (Locale.getDefault().getCountry().equals("US")) {
            return "Mar/15/2021";
        }
        return "15/03/2021";
    }

    /**
     * @param state boolean to enable or disable lockSettings.
     */
    private void updateLocationSetting(boolean state){
        // onStart passes isSupportGetLocation(). After the cutoff, the locate row and its divider
        // are removed and the security row's rounded-corner style switches from 2 to 3.
        if (state) {
            dividerSetting.setVisibility(View.VISIBLE);
            mLocateGearButton.setVisibility(View.VISIBLE);
            mSecurityButton.setBackgroundWithRoundedCorner(2);
        } else {
            dividerSetting.setVisibility(View.GONE);
            mLocateGearButton.setVisibility(View.GONE);
            mSecurityButton.setBackgroundWithRoundedCorner(3);
        }
    }

    /* Updates the UI for the current connection type */
    private void updateConnectionState() {
        // Lets fetch the latest connection state
        mConnectType = HostManagerUtils.getConnectedType(mBTAddress);
        // Any type other than -1 counts as connected, whatever its value.
        boolean connected = (mConnectType != -1);
        // Disabled controls stay visible at 40% opacity rather than being hidden.
        float alpha = (connected ? 1.0f : 0.4f);
        mTurnOnTextView.setEnabled(connected);
        mSecurityButton.setEnabled(connected);
        mLocateGearButton.setEnabled(connected);
        mTurnOnTextView.setAlpha(alpha);
        mSecurityButton.setAlpha(alpha);
        mLocateGearButton.setAlpha(alpha);

        int textColor = getResources().getColor(connected ? R.color.setupwizard_sub_text_color : R.color.normal_text_color_white_opacity_40);
        mTurnOnTextView.setEnabled(connected);
        mTurnOnTextView.setTextColor(textColor);
        // Both the start and stop layouts are enabled or greyed recursively, including the hidden
        // one, so a later visibility swap already shows the right state.
        setEnableChildView(mRelStart, connected);
        setEnableChildView(mRelStop, connected);
        // A disconnect closes the notice dialog if it is showing. The null check covers the case
        // where the cutoff has passed and the dialog was never built.
        if(!connected){
            if(mEOSDialog != null){
                if(mEOSDialog.isShowing()) {
                    mEOSDialog.dismiss();
                }
            }
        }
        // The status line depends on mConnectType, so it is refreshed after the type is re-read
        // above.
        updateTextDescription();

        // firstState is cleared only when this branch runs. If the screen opens connected, the
        // lookup waits for the first later disconnect while this fragment lives.
        if (firstState && mConnectType == -1 && mFindMyWearableLocation != null) {
            firstState = false;
            Log.i(TAG, "updateConnectionState LOCATE LAST GEAR Button");
            // Lets locate gear for the first time when app opens as disconnected
            mFindMyWearableLocation.lastLocationAddressLookupTask();

        }
    }

    /**
     * Picks the status line from mConnectType and currentBatteryLevel. For example, type 1 with
     * level 75 gives fmg_battery_bluetooth_text filled with 75, and type 2 with 75 gives
     * fmg_battery_scs_text. A connected type with no reading yet (-1) gives tv_battery_text, and a
     * disconnected type gives main_disconnected.
     */
    private void updateTextDescription() {
        // The language and locale are read only for the log.
        String langStr = Locale.getDefault().getDisplayLanguage();
        Locale currentLocale = mContext.getResources().getConfiguration().locale;
        Log.i(TAG, "langStr :: " + langStr + " :: " + currentLocale.getLanguage());
        String tvText = getResources().getString(R.string.main_disconnected);
        if (mConnectType == -1) {
            tvText = getResources().getString(R.string.main_disconnected);
        } else {
            if (currentBatteryLevel != -1) {
                Log.i(TAG, "Connect Type = " + mConnectType);
                if (mConnectType == 1) {
                    tvText = getResources().getString(R.string.fmg_battery_bluetooth_text, currentBatteryLevel);
                } else if (mConnectType == 2) {
                    tvText = getResources().getString(R.string.fmg_battery_scs_text, currentBatteryLevel);
                }
            } else {
                tvText = getResources().getString(R.string.tv_battery_text);
            }
        }
        stateDescriptionTextview.setText(tvText);
        // The same text is set as the content description so screen readers announce the current
        // state.
        stateDescriptionTextview.setContentDescription(tvText);
    }

    /**
     * Walks the view tree depth first and changes only leaf views. Nested ViewGroups are recursed
     * into but are not disabled themselves.
     */
    private void setEnableChildView(final ViewGroup layout, boolean enabled) {
        for (int childNum = 0; childNum < layout.getChildCount(); childNum++) {
            View childView = layout.getChildAt(childNum);
            if (childView instanceof ViewGroup) {
                setEnableChildView((ViewGroup) childView, enabled);
            } else {
                childView.setEnabled(enabled);
                // Image leaves are greyed with a colour filter and other leaves with 40% opacity.
                // Enabling clears the filter and restores full opacity.
                if (childView instanceof ImageView) {
                    if(enabled) {
                        childView.setAlpha(1.0f);
                        ((ImageView) childView).clearColorFilter();
                    }else {
                        ColorMatrix matrix = new ColorMatrix();
                        matrix.setSaturation(0);  //0 means grayscale
                        float brightness = 0.2f; // set some brightness for balance
                        float[] mat = matrix.getArray();
                        // In the 4x5 colour matrix, index 18 is the scale applied to the alpha
                        // channel, so 0.2 leaves the desaturated image at 20% of its opacity.
                        mat[18] = brightness;

                        ColorMatrixColorFilter cf = new ColorMatrixColorFilter(matrix);
                        ((ImageView) childView).setColorFilter(cf);
                    }
                } else {
                    float alpha = enabled ? 1.0f : 0.4f;
                    childView.setAlpha(alpha);
                }
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.i(TAG, "onAttach()");
    }

    /**
     * Runs on every start. The handlers, the remote-control manager, the click listeners and the
     * wake-lock object are rebuilt each time, and views are found through the activity.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");
        int EVENT_ID = 301;
        setUpButtonListener(Integer.toString(EVENT_ID));
        // No view was created, so close the screen
        if (mRootView == null) {
            // finish activity
            if (getActivity() != null) getActivity().finish();
            return;
        }
        try {
            Utilities.enableStatusBarOpenByNotification(getActivity().getWindow());
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "onStart failed to enableStatusBarOpenByNotification");
        }
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("findMyDeviceControlRemotelyPref", Context.MODE_PRIVATE);
        // Reads this device's remote-connection setting from the host manager.
        // prepareRemoteControlLayout reads it again in onResume and applies it to the layout.
        findMyDeviceControlRemotelyPref = HostManagerInterface.getInstance().getThreeGSettingValue(mDeviceId);
        mTurnOnTextView = (TextView) getActivity().findViewById(R.id.remote_turn_on_text);
        // The clickable range starts where %s sits in the raw template. That matches the inserted
        // label's position after formatting only if the template holds a literal %s and nothing
        // before it is replaced. Example: for "Turn on %s now", %s is at 8, so the span covers 8
        // to 8 plus the label's length.
        int turnOnFindWatchPosition = getResources().getString(R.string.turn_on_remote_connection_to_use_fmw).indexOf("%s");
        String bnrString = getResources().getString(R.string.bnr_except_remoteconnection);
        String completeString = getResources().getString(R.string.turn_on_remote_connection_to_use_fmw, bnrString);

        SpannableString ss = new SpannableString(completeString);

        // Tapping the label asks the remote-control manager to turn the remote connection on.
        // updateDrawState forces the accent colour and an underline on the span.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Log.i(TAG, "OnClick Of TURN ON Text");
                mControlRemotelyStatusManager.controlRemotelyOn();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.linkColor = getResources().getColor(R.color.setupwizard_sub_text_color);
                ds.setColor(getResources().getColor(R.color.setupwizard_sub_text_color));
                ds.setUnderlineText(true);
            }
        };

        ss.setSpan(clickableSpan, turnOnFindWatchPosition, turnOnFindWatchPosition + bnrString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTurnOnTextView.setText(ss);
        // LinkMovementMethod is what routes taps to the ClickableSpan; the transparent highlight
        // hides the press highlight.
        mTurnOnTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mTurnOnTextView.setHighlightColor(Color.TRANSPARENT);
        mTurnOnTextView.setLinkTextColor(getResources().getColor(R.color.setupwizard_sub_text_color));

        mLocateGearButton = (SettingSingleTextItem) getActivity().findViewById(R.id.locate_gear_button);
        mSecurityButton = (SettingSingleTextItem) getActivity().findViewById(R.id.security_button);
        dividerSetting = (LinearLayout) getActivity().findViewById(R.id.divider_setting);

        // Fresh handler objects are created on each start. onResume, which always follows,
        // registers this new mSetupHandler with the host manager.
        mSetupHandler = new SetupHandler();
        mSamsungAccountHandler = new launchSamsungAccountSignalHandler();
        /* Initialize manager for handling enable disable remote locate wearable dialog. */
        mControlRemotelyStatusManager = new ControlRemotelyStatusManager(getActivity(), mSamsungAccountHandler);
        mControlRemotelyStatusManager.init();

        mEnableButton = (ImageView) getActivity().findViewById(R.id.newStartButton);
        mEnableButton.setContentDescription(getString(R.string.find_watch_btn_start));
        mDisableButton = (ImageView) getActivity().findViewById(R.id.newStopButton);
        mDisableButton.setContentDescription(getString(R.string.find_watch_btn_stop));

        Button tv_Stop_Btn = (Button) getActivity().findViewById(R.id.tv_stop_btn);

        mImgFindMyWatchSearching = (ImageView) getActivity().findViewById(R.id.find_my_gear_searching);
        mRelStart = (RelativeLayout) getActivity().findViewById(R.id.rl_start);
        mRelStop = (RelativeLayout) getActivity().findViewById(R.id.rl_stop);
        deviceNameTextview = (TextView) getActivity().findViewById(R.id.tv_device_name);
        stateDescriptionTextview = (TextView) getActivity().findViewById(R.id.tv_battery);
        TextView tv_Find_Watch_Description = (TextView) getActivity().findViewById(R.id.fmw_desc);
        TextView tv_Find_Watch_Description2 = (TextView) getActivity().findViewById(R.id.fmw_desc2);

        View newStartBtnTextView = getActivity().findViewById(R.id.new_start_btn_text);
        newStartBtnTextView.setOnClickListener(this);
        // The start label, both image buttons and tv_stop_btn share onClick, which branches on the
        // view id.
        mEnableButton.setOnClickListener(this);
        mDisableButton.setOnClickListener(this);
        tv_Stop_Btn.setOnClickListener(this);

        mLocateGearButton.setOnClickListener(this);
        mSecurityButton.setOnClickListener(this);

        PowerManager manager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);

        mWakeLock = manager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);

        // Speaker support decides whether the descriptions promise sound or only vibration.
        boolean isGearSpeakerSupported = Utilities.isSupportFeatureWearable(HostManagerUtils.getCurrentDeviceID(mContext), "speaker");
        Log.i(TAG, "isGearSpeakerSupported " + isGearSpeakerSupported);
        if (isGearSpeakerSupported) {
            tv_Find_Watch_Description.setText(R.string.find_watch_on_description);
            tv_Find_Watch_Description2.setText(R.string.find_watch_off_description);
        } else {
            tv_Find_Watch_Description.setText(R.string.find_watch_on_only_vibrate_support);
            tv_Find_Watch_Description2.setText(R.string.find_watch_off_only_vibrate_support);
        }
        tv_Find_Watch_Description.setContentDescription(tv_Find_Watch_Description.getText());
        tv_Find_Watch_Description2.setContentDescription(tv_Find_Watch_Description2.getText());

        DeviceRegistryData data = getDevicebyDeviceIdRegistryData(mBTAddress, getContext());
        // With Bluetooth on, or with no registry entry, the alias from SharedCommonUtils is shown;
        // otherwise the name stored in the device registry. The shown text is trimmed and passed
        // through getFormattedString, while the content description keeps the raw name.
        if (HostManagerUtils.isBluetoothEnable() || data == null) {
            deviceNameTextview.setText(getFormattedString(SharedCommonUtils.getAliasName(mBTAddress).trim()));

            deviceNameTextview.setContentDescription(SharedCommonUtils.getAliasName(mBTAddress));
        } else {
            deviceNameTextview.setText(getFormattedString(data.deviceName.trim()));
            deviceNameTextview.setContentDescription(data.deviceName);
        }
        Log.i(TAG, "mDeviceModelNumber : " + HostManagerUtils.getGearModelName(mBTAddress));

        // updateConnectionState touches the views bound above, so it must come after them.
        updateConnectionState();
        updateLocationSetting(isSupportGetLocation());
    }

    /**
     * Only names of three or more space-separated tokens are rebuilt. A token starting with "(" is
     * appended with no space, empty tokens from repeated spaces are dropped, and every other token
     * gets a leading space, so the result starts with a space. Example: "My Watch (1A2B)" becomes
     * " My Watch(1A2B)", while "My Watch" is returned unchanged.
     */
    public String getFormattedString(String deviceName) {
        Log.i(TAG + " Normal String = ", deviceName);

        String[] splitArray = deviceName.split(" ");

        if (splitArray.length > 2) {
            String newDeviceName = "";
            for (int i = 0; i < splitArray.length; i++) {
                if (splitArray[i].startsWith("(")) {
                    newDeviceName += splitArray[i];
                } else if (splitArray[i].length() != 0)
                    newDeviceName += (" " + splitArray[i]);
            }
            Log.i(TAG + " Formatted String = ", newDeviceName);

            return newDeviceName;
        } else {
            return deviceName;
        }
    }

    /**
     * Returns the first registry row for the device id. It returns null when the id is null, when
     * the query returns null, or when the query has no rows.
     */
    private DeviceRegistryData getDevicebyDeviceIdRegistryData(String deviceIdParam, Context context) {
        DeviceRegistryData data = null;
        if (deviceIdParam != null) {
            final RegistryDbManagerWithProvider registryDbMgr = new RegistryDbManagerWithProvider();
            List<DeviceRegistryData> listDb = registryDbMgr.queryDevicebyDeviceIdRegistryData(deviceIdParam, context);
            if (listDb != null) {
                if (listDb.size() > 0)
                    data = listDb.get(0);
            }
        }
        Log.i(TAG, "getDevicebyDeviceIdRegistryData, deviceId [" + deviceIdParam + "], data [" + data + "]");
        return data;
    }

    /**
     * Listeners registered here are removed in onPause, except the two host-manager listeners,
     * which stay set until onDestroy clears them.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
        mTelePhonyMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        mTelePhonyMgr.listen(mCallListener, PhoneStateListener.LISTEN_CALL_STATE);
        mUPSMode = Utilities.isUltraPowerSavingMode(HostManagerUtils.getCurrentDeviceID(mContext));
        Log.i(TAG, "mUPSMode = " + mUPSMode);

        HostManagerInterface.getInstance().setFindMyWearableSetupListener(mSetupHandler);
        HostManagerInterface.getInstance().getWearableInfo();
        // An alert still marked running resumes the animation. Otherwise the start button is made
        // usable again, and the start/stop layouts are left as they are.
        if (isStartButtonClickCheck) {
            if (mAnimFindMyWatch != null) {
                mAnimFindMyWatch.start();
            }
        } else {
            mEnableButton.setEnabled(true);
            mEnableButtonState = true;
            if ((mAnimFindMyWatch != null) && (mAnimFindMyWatch.isRunning())) {
                mAnimFindMyWatch.stop();
            }
        }

        IntentFilter filter = new IntentFilter(ACTION_STOP_FIND_MY_GEAR_WEARABLE_WIDGET);
        filter.addAction(ACTION_STOP_FIND_MY_GEAR_WEARABLE);
        mFindMyWatchReceiver = new FindMyWatchReceiver();
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction(ACTION_GET_WEARABLE_BATTERY_LEVEL);
        // One receiver object is registered twice, once per filter, and both registrations accept
        // only senders holding the host-manager permission. The single unregisterReceiver call in
        // onPause removes every filter registered for that receiver.
        getActivity().registerReceiver(mFindMyWatchReceiver, filter1, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
        getActivity().registerReceiver(mFindMyWatchReceiver, filter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
        // Refresh the UI for the current connection type
        updateConnectionState();

        // Need this to receive connected signal from wearable
        HostManagerInterface.getInstance().setControlRemotelyFMGSetupListener(mSetupHandler);
        // Reapplies the remote-connection layout on each resume, so a setting changed elsewhere
        // shows on return.
        prepareRemoteControlLayout();
        // Request code 130 is used both for the direct request and for the retry from the
        // rationale dialog.
        if (mContext.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.i(TAG, "android.Manifest.permission_group.LOCATION not granted.Lets request");
            if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                showLocationPermissionDialog(130);
            } else {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 130);
            }
        }
    }

    /**
     * Builds a non-cancelable rationale dialog. For code 130, OK re-requests the permission and
     * Cancel runs the activity's back handling. For any other code, the message stays null and
     * neither button gets a listener.
     */
    private void showLocationPermissionDialog(int permissionRequestCodeLocation) {
        Log.i(TAG, "showLocationPermissionDialog() status:" + permissionRequestCodeLocation);

        CommonDialog mLocationDialog = new CommonDialog(mContext, 1, 0, 3);

        mLocationDialog.createDialog();
        mLocationDialog.setTitle("Permission");
        mLocationDialog.setCancelable(false);
        String msg = null;
        if (permissionRequestCodeLocation == 130) {
            msg = "Need Location permission for working functionality";
        }
        mLocationDialog.setMessage(msg);

        if (permissionRequestCodeLocation == 130) {
            mLocationDialog.setOkBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLocationDialog.dismiss();
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 130);
                }
            });

            mLocationDialog.setCancelBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mContext != null) {
                        Log.i(TAG, "Clicked cancel on permission dialog");
                        // Backing out of the permission prompt leaves this screen through the
                        // activity's normal back handling.
                        getActivity().onBackPressed();
                    }
                }
            });
        }
    }

    /**
     * On non-tablets, pausing while an alert is running sends the stop message, releases the wake
     * lock and restores the start layout. On tablets the alert keeps running.
     */
    @Override
    public void onPause() {
        Log.e(TAG, "onPause:: isStartButtonClickCheck :: "+isStartButtonClickCheck);
        super.onPause();
        if (!Utilities.isTablet() && isStartButtonClickCheck) {
            sendRequestToStopFindMyGearAlert();
            mEnableButton.setEnabled(true);
            mEnableButtonState = true;
            isStartButtonClickCheck = false;
            if ((mAnimFindMyWatch != null) && (mAnimFindMyWatch.isRunning())) {
                mAnimFindMyWatch.stop();
            }
            mRelStart.setVisibility(View.VISIBLE);
            mRelStop.setVisibility(View.GONE);
        }
        // mTelePhonyMgr is assigned in onResume, which always precedes onPause.
        mTelePhonyMgr.listen(mCallListener, PhoneStateListener.LISTEN_NONE);
        if (mFindMyWatchReceiver != null) getActivity().unregisterReceiver(mFindMyWatchReceiver);
    }

    /**
     * Clears the running flag without sending a stop message. On non-tablets, onPause has already
     * sent one.
     */
    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG, "on stop");
        isStartButtonClickCheck = false;
    }

    /**
     * Tears down in order: wake lock, start-button listener, connection subscription, location
     * helper, host-manager listeners, animation references, then the SCREEN_OFF receiver. mContext
     * is nulled here, so nothing after this point may rely on it.
     */
    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
        removeWakeLock();
        if (mEnableButton != null) {
            mEnableButton.setOnClickListener(null);
            mEnableButton = null;
        }
        if (mCMListener != null) {
            ConnectionManager.getInstance().unsubscribe(mCMListener);
            mCMListener = null;
        }
        if (mFindMyWearableLocation != null) {
            mFindMyWearableLocation.showGearLocationScanningPopup(true);
            mFindMyWearableLocation = null;
        }
        // Need this to receive connected signal from wearable
        HostManagerInterface.getInstance().setControlRemotelyFMGSetupListener(null);

        if (mImgFindMyWatchSearching != null) {
            mImgFindMyWatchSearching.setImageDrawable(null);
            mImgFindMyWatchSearching.setBackground(null);
            mImgFindMyWatchSearching = null;
        }

        if (mAnimFindMyWatch != null) {
            if ((mAnimFindMyWatch.isRunning())) {
                mAnimFindMyWatch.stop();
            }
            mAnimFindMyWatch = null;
        }
        if (mSetupHandler != null) {
            mSetupHandler = null;
        }
        mCallListener = null;
        mContext = null;
        mRootView = null;
        HostManagerInterface.getInstance().setFindMyWearableSetupListener(null);

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, and the catch absorbs that.
        try {
            if (mReceiver != null) {
                Log.i(TAG, "inside onDestroy() unregister the receiver");
                getActivity().unregisterReceiver(mReceiver);
            }
        } catch (IllegalArgumentException e) {
            Log.i(TAG, "catching IllegalArgumentException in onDestroy()");
            e.printStackTrace();
        }
    }

    /**
     * Runs doBackPressed before the view goes away, so any route that destroys the view sends a
     * stop if an alert is running.
     */
    @Override
    public void onDestroyView() {
        Log.i(TAG, "onDestroyView");
        doBackPressed();
        super.onDestroyView();
    }

    @Override
    public void onClick(final View v) {
        Log.i(TAG, "inside onclick" + v.getId());
        // The options menu is invalidated on every click, before the id is checked.
        getActivity().invalidateOptionsMenu();

        // Start path. It logs with the BT label when mConnectType is 1 and the SCS label for any
        // other type. It continues only if no phone call is active; during a call checkCallState
        // shows a toast and nothing else changes.
        if (v.getId() == R.id.new_start_btn_text) {
            if (mConnectType == 1) {
                LoggerUtil.insertLog(mContext, "C012", "Find My Gear Magnifier Search Start Button BT Connection");
                SALogUtil.insertSALog("301", 3010L, "Find mywatch Start", "BT");
            } else {
                LoggerUtil.insertLog(mContext, "C012", "Find My Gear Magnifier Search Start Button SCS Connection");
                SALogUtil.insertSALog("301", 3010L, "Find mywatch Start", "SCS");
            }
            if (!checkCallState()) {
                isStartButtonClickCheck = true;
                isStopAlertMenuCheck = true;
                mEnableButtonState = false;

                // Swaps to the stop layout and shows the searching image before the start request,
                // whose message itself goes out one second later.
                mRelStart.setVisibility(View.GONE);
                mImgFindMyWatchSearching.setBackgroundResource(R.drawable.animation_stop_fmw_gradient);
                mImgFindMyWatchSearching.setVisibility(View.VISIBLE);

                mRelStop.setVisibility(View.VISIBLE);
                sendRequestToStartFindMyGearAlert();

                if (mAnimFindMyWatch != null) {
                    mAnimFindMyWatch.stop();
                    mAnimFindMyWatch.start();
                    Log.i(TAG, " mAnimFindMyWatch.isRunning() : " + mAnimFindMyWatch.isRunning());
                }
            }
        } else if (v.getId() == R.id.tv_stop_btn || v.getId() == R.id.newStopButton) {
            // Stop path, shared by tv_stop_btn, newStopButton and the synthetic tap from
            // CallListener. It clears the flag, stops the animation, sends the stop message and
            // restores the start layout. checkCallState is called only for the log, but it still
            // shows its toast during a call.
            if (mConnectType == 1) {
                LoggerUtil.insertLog(mContext, "C012", "Find My Gear Magnifier Search Stop Button BT Connection");
                SALogUtil.insertSALog("301", 3010L, "Find mywatch Stop", "BT");
            } else {
                LoggerUtil.insertLog(mContext, "C012", "Find My Gear Magnifier Search Stop Button SCS Connection");
                SALogUtil.insertSALog("301", 3010L, "Find mywatch Stop", "SCS");
            }
            isStartButtonClickCheck = false;
            if ((mAnimFindMyWatch != null) && (mAnimFindMyWatch.isRunning())) {
                mAnimFindMyWatch.stop();
            }
            Log.i(TAG, "checkState = " + checkCallState());
            sendRequestToStopFindMyGearAlert();
            mRelStart.setVisibility(View.VISIBLE);
            mRelStop.setVisibility(View.GONE);
        } else if (v.getId() == R.id.locate_gear_button) {
            Log.i(TAG, "OnClick Of LOCATE GEAR Button");
            // The locate button is disabled for 250 ms on the separate handler. Then the address
            // lookup starts, the popup opens and the button is re-enabled. The isAdded check skips
            // all of it if the fragment was detached meanwhile.
            v.setEnabled(false);
            LoggerUtil.insertLog(mContext, "C011", "Locate Gear");
            SALogUtil.insertSALog("301", 3011L, "Locate watch");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded()) {
                        return;
                    }
                    mFindMyWearableLocation.addressLookupTask();
                    // Enable locate gear button only after showing popup
                    mFindMyWearableLocation.showGearLocationScanningPopup(false);
                    v.setEnabled(true);
                }
            }, 250L);
        } else if (v.getId() == R.id.security_button) {
            // Opens the security settings as a second-level fragment.
            Log.i(TAG, "OnClick Of SECURITY Button");
            String EVENT_TAG = "301";
            long EVENT_ID = 3012;
            SALogUtil.insertSALog(EVENT_TAG, EVENT_ID, "Security");
            Navigator.startSecondLvlFragment(mContext, HMSecurityActivity.class);
        }
    }

    /**
     * Releases the lock only while it is still held. A lock whose 180-second timeout has already
     * run out is not held, so it is kept and reused by the next start. A release failure is logged
     * and leaves the field set.
     */
    private void removeWakeLock() {
        if ((mWakeLock != null) && (mWakeLock.isHeld())) {
            try {
                mWakeLock.release();
                mWakeLock = null;
            } catch (Throwable th) {
                Log.i(TAG, "Exception " + th.toString());
            }
        }
    }

    /**
     * Returns early once onDestroy has nulled mEnableButton. Otherwise it re-enables start, sends
     * a stop only for a running alert, and logs up-button event 1000 under screen id 301.
     */
    private void doBackPressed() {
        Log.i(TAG, "doBackPressed");
        if (mEnableButton == null) return;
        mEnableButton.setEnabled(true);
        if (isStartButtonClickCheck) {
            sendRequestToStopFindMyGearAlert();
        }
        String EVENT_TAG = "301";
        long EVENT_ID = 1000;
        SALogUtil.insertSALog(EVENT_TAG, EVENT_ID, "Up button");
    }

    /**
     * Same re-enable and conditional stop as doBackPressed, without the log.
     */
    protected void onUserLeaveHint() {
        Log.i(TAG, "onUserLeaveHint");
        mEnableButton.setEnabled(true);
        if (isStartButtonClickCheck) {
            sendRequestToStopFindMyGearAlert();
        }
    }

    /**
     * Returns true and shows a toast while the phone is off-hook or ringing. It returns false when
     * the phone is idle or when no telephony service is available.
     */
    private boolean checkCallState() {
        TelephonyManager phoneMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        boolean checkState = false;

        if (phoneMgr != null) {
            int callState = phoneMgr.getCallState();

            if ((callState == TelephonyManager.CALL_STATE_OFFHOOK) || (callState == TelephonyManager.CALL_STATE_RINGING)) {
                checkState = true;
                Toast.makeText(mContext, getResources().getString(R.string.cant_find_fmg_during_calls),Toast.LENGTH_SHORT).show();
            }
        }
        return checkState;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i(TAG, "onConfigurationChanged......");
    }

    /**
     * Sets the send flag, schedules the start message on mHandler for 1000 ms later, acquires the
     * wake lock for 180000 ms and starts the searching animation. If removeWakeLock has nulled the
     * lock after a release, a new one is created before acquiring.
     */
    private void sendRequestToStartFindMyGearAlert() {
        Log.i(TAG, "sendRequestToStartFindMyGearAlert");

        isSendRequest = true;
        // Send the start request after a short delay; the alert lasts 180 seconds
        mHandler.postDelayed(new Runnable() {
            public void run() {
                if (isSendRequest) {
                    boolean isSupportedVoiceCall = Utilities.isSupportFeatureWearable(mBTAddress, "voicecall");
                    // The payload is plain text built from the alert time. It gets a call-state
                    // part when the wearable supports voice calls, and it is sent as message type
                    // 5007.
                    String message = "alertTime :" + FIND_MY_WATCH_ALERT_TIME;
                    if (isSupportedVoiceCall) {
                        message += "callState : true";
                    }
                    // The device id is looked up again when the delay expires, not when the start
                    // was tapped.
                    HostManagerInterface.getInstance().sendJSONDataFromApp(HostManagerUtils.getCurrentDeviceID(mContext), 5007, message);
                }
            }
        }, 1000);

        if (mWakeLock != null) mWakeLock.acquire(180000L);
        else {
            PowerManager mgr = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
            mWakeLock = mgr.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
            mWakeLock.acquire(180000L);
        }
        startFindMyGearAnimation();
    }

    /**
     * Clears the send flag and all pending mHandler work first, so a start scheduled under a
     * second ago is never sent. It then sends type 5008 with the alert time, resets the three
     * state flags, hides the searching image and releases the wake lock. It does not change the
     * start/stop layouts; callers do that.
     */
    private void sendRequestToStopFindMyGearAlert() {
        Log.i(TAG, "sendRequestToStopFindMyGearAlert");
        isSendRequest = false;
        AppRatingSettings.addCount(mContext, 2, false);
        mHandler.removeCallbacksAndMessages(null);
        String deviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        HostManagerInterface.getInstance().sendJSONDataFromApp(deviceId, 5008, FIND_MY_WATCH_ALERT_TIME);
        isStartButtonClickCheck = false;
        isStopAlertMenuCheck = false;
        mEnableButtonState = false;
        mImgFindMyWatchSearching.setVisibility(View.GONE);
        mImgFindMyWatchSearching.clearAnimation();
        removeWakeLock();
    }

    /**
     * Loads the searching animation and runs it on the searching image. It does nothing if
     * onDestroy has cleared the image or the animation failed to load.
     */
    private void startFindMyGearAnimation() {
        Log.i(TAG, "startFindMyGearAnimation");

        Animation animFindMyGear = AnimationUtils.loadAnimation(mContext, R.anim.find_my_gear_searching);
        if ((mImgFindMyWatchSearching != null) && (animFindMyGear != null)) {
            mImgFindMyWatchSearching.startAnimation(animFindMyGear);
        }
    }

    /**
     * Handles find-my-wearable and remote connection messages from the host manager.
     */
    private class SetupHandler extends Handler {
        /**
         * Created in onStart and registered in onResume for both host-manager listener slots.
         * Cases 4004 and 4003 act only while the fragment is visible.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4014:
                    Log.i(TAG,"ConnectionsGroupListener::dismiss remote dialog");
                    Bundle data = msg.getData();
                    // Boolean.valueOf gives false for a missing string or any text other than
                    // "true" (ignoring case). The remote dialog is therefore closed only when
                    // end_progress is that exact word.
                    boolean endProgress = Boolean.valueOf(data.getString("end_progress"));
                    String errorCode = data.getString("error_code");
                    // The setting and the error popup are refreshed on every 4014 message; only
                    // the dialog dismissal depends on end_progress.
                    mControlRemotelyStatusManager.updateRemoteControlSetting();
                    mControlRemotelyStatusManager.showSAErrorPopup(errorCode);
                    if (endProgress) {
                        mControlRemotelyStatusManager.dismissRemoteTurnOnDialog(isAdded(), isRemoving());
                    }
                    break;
                case 4004:
                    Log.i(TAG, "FIND_MY_WEARABLE_DEVICE_ACTIVITY_STARTED_FROM_WEARABLE " + isVisible());
                    Bundle bundle = msg.getData();
                    String result = bundle.getString("RESULT");
                    Log.i(TAG, "result: " + result);

                    if (isVisible()) {
                        Handler handler = new Handler();
                        // On success, the start button is re-enabled after 500 ms, but only if it
                        // is still marked disabled and the start layout is hidden, meaning the
                        // alert is still showing as running.
                        if ("success".equals(result)) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!mEnableButtonState && mEnableButton != null) {
                                        if (mRelStart.getVisibility() == View.GONE) {
                                            mEnableButton.setEnabled(true);
                                            mEnableButtonState = true;
                                        }
                                    }
                                }
                            }, 500);
                        } else if ("failure".equals(result)) {
                            // On failure, the screen returns to its idle state without sending a
                            // stop message. The same reset appears in 4003, 4016 and the broadcast
                            // stop action.
                            if ((mAnimFindMyWatch != null) && (mAnimFindMyWatch.isRunning())) {
                                mAnimFindMyWatch.stop();
                            }
                            mImgFindMyWatchSearching.setVisibility(View.GONE);
                            mImgFindMyWatchSearching.clearAnimation();
                            removeWakeLock();

                            mRelStart.setVisibility(View.VISIBLE);
                            mRelStop.setVisibility(View.GONE);
                            getActivity().invalidateOptionsMenu();
                            isStartButtonClickCheck = false;
                            isStopAlertMenuCheck = false;
                        }
                    }
                    break;
                case 4003:
                    Log.i(TAG, "STOP_FIND_MY_WEARABLE_DEVICE_FROM_WEARABLE " + isVisible());
                    // A stop reported by the wearable resets the screen and counts the event like
                    // a local stop, but sends nothing back.
                    if (isVisible()) {
                        if ((mAnimFindMyWatch != null) && (mAnimFindMyWatch.isRunning())) {
                            mAnimFindMyWatch.stop();
                        }
                        mRelStart.setVisibility(View.VISIBLE);
                        mRelStop.setVisibility(View.GONE);
                        getActivity().invalidateOptionsMenu();

                        AppRatingSettings.addCount(mContext, 2, false);

                        mImgFindMyWatchSearching.setVisibility(View.GONE);
                        mImgFindMyWatchSearching.clearAnimation();
                        removeWakeLock();

                        isStartButtonClickCheck = false;
                        isStopAlertMenuCheck = false;
                    }
                    break;
                case 4016:
                    // Only for wearables that support voice calls. The wearable's call state is
                    // compared with the TelephonyManager constants, and off-hook or ringing aborts
                    // the alert on this screen with the in-call toast.
                    if (Utilities.isSupportFeatureWearable(HostManagerUtils.getCurrentDeviceID(mContext), "voicecall")) {
                        Bundle b = msg.getData();
                        int callStateGear = b.getInt("callState");
                        Log.i(TAG, "JSON_MESSAGE_RESPONSE_FIND_MY_WEARABLE_ALERTSTART_FROM_WEARABLE." + " callStateGear  " + callStateGear);
                        if (callStateGear == TelephonyManager.CALL_STATE_OFFHOOK ||
                                callStateGear == TelephonyManager.CALL_STATE_RINGING) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.cant_find_fmg_during_calls), Toast.LENGTH_SHORT).show();

                            if ((mAnimFindMyWatch != null) && (mAnimFindMyWatch.isRunning())) {
                                mAnimFindMyWatch.stop();
                            }
                            mImgFindMyWatchSearching.setVisibility(View.GONE);
                            mImgFindMyWatchSearching.clearAnimation();
                            removeWakeLock();

                            mRelStart.setVisibility(View.VISIBLE);
                            mRelStop.setVisibility(View.GONE);
                            getActivity().invalidateOptionsMenu();
                            isStartButtonClickCheck = false;
                            isStopAlertMenuCheck = false;
                        }
                    }
            }
        }
    }

    /**
     * Connection events from ConnectionManager, subscribed in onCreate and unsubscribed in
     * onDestroy.
     */
    class CMListener implements ConnectionManager.IEvents {

        /**
         * Each connect refreshes the controls and repeats the lock-state request, which rebuilds
         * the location helper. If the host manager is not available yet, it connects it first.
         */
        @Override
        public void onConnected() {
            // Lets update min UI when ever app gets bluetooth CONNECTED signal
            updateConnectionState();
            if (HostManagerInterface.getInstance().IsAvailable()) {
                /* Request the lock state from the wearable and set up location lookup */
                initAfterHostManagerConnected();
            } else {
                Log.i(TAG, "Hostmanager is null");
                connectHostManager();
            }

        }

        @Override
        public void onDisconnected() {
            Log.i(TAG, "Gear is disconnected");
            // Last-changed type 6 selects the Bluetooth-disconnected toast, and every other type
            // selects the generic one. The controls are not refreshed here.
            if (ConnectionManager.getInstance().getLastChangedType() == 6) {
                Toast.makeText(mContext, R.string.tpop_bluetooth_disconnected, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(mContext, R.string.tpop_gear_disconnected, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onReceived(Intent data) {

        }
    }

    /**
     * Registered in onResume for the battery action and the two stop actions, and unregistered in
     * onPause.
     */
    public class FindMyWatchReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(TAG, "FindMyWatchReceiver:" + action + " isStopAlertMenuCheck: " + isStopAlertMenuCheck);
            // Battery update. A missing extra, or the literal text "null", leaves the previous
            // battery or charging value in place.
            if (ACTION_GET_WEARABLE_BATTERY_LEVEL.equals(intent.getAction())) {
                String battLevel = intent.getStringExtra("batterylevel");
                String chargingStatus = intent.getStringExtra("chargingmode");
                String isGearLocked = intent.getStringExtra("lockstatusgear");
                if (battLevel != null && !battLevel.equals("null")) {
                    currentBatteryLevel = Integer.parseInt(battLevel);
                }
                if (chargingStatus != null && !chargingStatus.equals("null")) {
                    isCharging = Integer.parseInt(chargingStatus);
                }
                // Reconciles the stored screen-lock mode with the lock state the wearable reports.
                // A stored gearLock is never changed. Any other stored value becomes pinLock when
                // the wearable reports locked, and a stored pinLock becomes noLock when it reports
                // unlocked. Example: stored noLock plus lockstatusgear "true" stores pinLock.
                String flag_remotelock_string = HostManagerInterface.getInstance().getPreferenceWithFilename(mBTAddress,"screenlock","screenlock_key");
                Log.i(TAG, "flag_remotelock_string "+flag_remotelock_string);
                boolean flag_remotelock = ("gearLock".equals(flag_remotelock_string));
                boolean flag_currentPinLockStatus = ("true".equals(isGearLocked));
                boolean flag_pinLock = ("pinLock".equals(flag_remotelock_string));

                Log.i(TAG, "flag_remotelock " + flag_remotelock);
                if (!flag_remotelock && flag_currentPinLockStatus) {
                    Log.i(TAG, "setting pinLock flag_currentPinLockStatus" + flag_currentPinLockStatus);
                    HostManagerInterface.getInstance().setPreferenceWithFilename(mBTAddress,"screenlock","screenlock_key", "pinLock");
                } else if (flag_pinLock && !flag_currentPinLockStatus) {
                    Log.i(TAG, "setting noLock flag_currentPinLockStatus" + flag_currentPinLockStatus + " flag_pinLock" + flag_pinLock);
                    HostManagerInterface.getInstance().setPreferenceWithFilename(mBTAddress,"screenlock","screenlock_key","noLock");
                }
                Log.i(TAG, "currentBatteryLevel " + currentBatteryLevel + " isCharging " + isCharging + " isGearLocked " +isGearLocked);
                // Only the status text is refreshed, not the enabled state of the controls.
                updateTextDescription();
            }
            // Start and stop broadcasts take effect only after a start from this screen has set
            // isStopAlertMenuCheck.
            if(isStopAlertMenuCheck) {
                // The start and stop actions only flip the button and the flags. No message is
                // sent and the layouts stay as they are.
                if (ACTION_STOP_FIND_MY_GEAR_WEARABLE_WIDGET.equals(intent.getAction())) {
                    mEnableButton.setEnabled(true);
                    mEnableButtonState = true;
                    isStartButtonClickCheck = false;
                } else if (ACTION_START_FIND_MY_GEAR_WEARABLE_WIDGET.equals(intent.getAction())) {
                    mEnableButton.setEnabled(false);
                    mEnableButtonState = false;
                    isStartButtonClickCheck = true;
                } else if (ACTION_STOP_FIND_MY_GEAR_WEARABLE.equals(intent.getAction()) && isVisible()) {
                    // The stop action also needs the fragment to be visible, and then resets the
                    // screen fully, as the 4003 message does.
                    if (mAnimFindMyWatch != null && mAnimFindMyWatch.isRunning()) {
                        mAnimFindMyWatch.stop();
                    }
                    mRelStart.setVisibility(View.VISIBLE);
                    mRelStop.setVisibility(View.GONE);
                    getActivity().invalidateOptionsMenu();
                    mImgFindMyWatchSearching.setVisibility(View.GONE);
                    mImgFindMyWatchSearching.clearAnimation();
                    removeWakeLock();
                    isStartButtonClickCheck = false;
                    isStopAlertMenuCheck = false;
                }
            }
        }
    }

    /**
     * Static, with a weak reference, so the telephony registration does not keep a destroyed
     * fragment alive. A cleared reference is only logged.
     */
    private static class CallListener extends PhoneStateListener {
        WeakReference<HMFindMyWearableActivity> fragment;

        CallListener(HMFindMyWearableActivity fragment) {
            this.fragment = new WeakReference<>(fragment);
        }

        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    break;
                // Off-hook and ringing both stop a running alert by passing mDisableButton to
                // onClick, which takes the same path as tapping the stop image.
                case TelephonyManager.CALL_STATE_OFFHOOK:
                case TelephonyManager.CALL_STATE_RINGING:
                    if (fragment.get() != null) {
                        HMFindMyWearableActivity innerActivity = fragment.get();
                        if (innerActivity.isStartButtonClickCheck) {
                            innerActivity.onClick(innerActivity.mDisableButton);
                        }
                    } else {
                        Log.i(TAG, "onCallStateChanged :: fragment already destroyed");
                    }
                    break;
            }
        }
    }

    /**
     * Refreshes the cached setting and applies it only while the fragment is attached, because the
     * layout calls need getActivity().
     */
    private void prepareRemoteControlLayout() {
        findMyDeviceControlRemotelyPref = HostManagerInterface.getInstance().getThreeGSettingValue(mDeviceId);
        Log.i(TAG, "findMyDeviceControlRemotelyPref : " + findMyDeviceControlRemotelyPref);
        if (isAdded()) setUIForControlRemotelyLayout(findMyDeviceControlRemotelyPref);
    }

    /**
     * Shows either the turn-on prompt or the option rows, never both. It mirrors the value into
     * the findMyDeviceControlRemotelyPref preferences file.
     */
    private void setUIForControlRemotelyLayout(final boolean enabled) {
        if (enabled) {
            getActivity().findViewById(R.id.layout_turn_on_remote_connection).setVisibility(View.GONE);
            getActivity().findViewById(R.id.layout_remote_connection_options).setVisibility(View.VISIBLE);
        } else {
            getActivity().findViewById(R.id.layout_turn_on_remote_connection).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.layout_remote_connection_options).setVisibility(View.GONE);
        }
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("findMyDeviceControlRemotelyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("findMyDeviceControlRemotelyPref", enabled);
        editor.apply();
    }


    /**
     * Handles results of the Samsung account sign-in and web view activities.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 1999 and 1998 match the launches in the account sign-in handler at the end of this
        // class: the account sign-in screen and the sign-in web view.
        Log.i(TAG,"SCS::requestCode : " + requestCode + ", resultCode : " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // For 1999, OK requests all SCS tokens for this device and notifies the remote-control
        // manager; any other result turns the remote connection setting off.
        if (requestCode == 1999) {
            boolean fromSACallback = (resultCode == Activity.RESULT_OK);
            if (fromSACallback) {
                // Signed in: request the tokens for SCS
                int requestMode = SARequestAppInfo.requestModeToCode(SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL_FOR_SCS);
                HostManagerInterface.getInstance().requestToken(requestMode, mBTAddress);
            } else {
                // Sign-in failed or was cancelled: turn the remote connection setting off
                HostManagerInterface.getInstance().request3GConnectionSetting(false);
            }

            if (resultCode == Activity.RESULT_OK) {
                mControlRemotelyStatusManager.fromSignedInActivityResult();
            }
        } else if (requestCode == 1998) {
            // Show an error popup if the web view sign-in failed because of the network
            if (resultCode == -3) {
                // Result -3 from the web view shows a network error dialog. OK notifies the
                // remote-control manager if it exists, and any other result is ignored.
                final CommonDialog networkDialog = new CommonDialog(mContext, 1, 0, 1);
                networkDialog.createDialog();
                networkDialog.setTitle(getResources().getString(R.string.title_dialog_pm_error));
                networkDialog.setMessage(getResources().getString(R.string.sa_network_error_text));
                networkDialog.setOkBtnListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        networkDialog.dismiss();
                    }
                });
                networkDialog.show();
            } else if (resultCode == Activity.RESULT_OK) {
                if(mControlRemotelyStatusManager!=null) {
                    mControlRemotelyStatusManager.fromSignedInActivityResult();
                }
            }
        }
    }

    /**
     * Looks the feature up in the wearable's DeviceInfo feature map and caches the answer in the
     * findMyDeviceSupportFeaturePref file. When no value is available, because there is no
     * DeviceInfo or no entry, it falls back to the cached value, which defaults to false. Example:
     * a map value of "TRUE" returns true and stores true.
     */
    private boolean isSupportFeatureWearable(String btAddress, String feature) {
        Log.i(TAG, "isSupportFeatureWearable() deviceID=[" + btAddress + "] feature=[" + feature + "]");
        SharedPreferences sharedPref = mContext.getSharedPreferences("findMyDeviceSupportFeaturePref", Context.MODE_PRIVATE);
        if (btAddress == null) {
            return false;
        }
        String value = null;
        HostManagerInterface hostManagerInterface = HostManagerInterface.getInstance();
        if (hostManagerInterface != null) {
            DeviceInfo deviceInfo = hostManagerInterface.getWearableStatus(btAddress);
            value = getSupportFeatureByDeviceInfo(deviceInfo, feature);
        }
        boolean match = false;
        if (value == null) {
            match = sharedPref.getBoolean(feature, false);
            Log.i(TAG, "isSupportFeatureWearable: readingFrom sharedPreference as DeviceInfo is null");
        } else {
            match = "true".equalsIgnoreCase(value);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean(feature, match);
            editor.apply();
        }
        Log.i(TAG, "isSupportFeatureWearable::feature=[" + feature + "] value=[" + match + "]");
        return match;
    }

    /**
     * Returns null when there is no DeviceInfo, no feature map, or no entry for the key. The
     * caller treats null as unknown.
     */
    private String getSupportFeatureByDeviceInfo(DeviceInfo deviceInfo, String feature) {
        String value = null;
        if (deviceInfo != null) {
            HashMap<String, String> mapDeviceFeature = deviceInfo.getDeviceFeature();
            if (mapDeviceFeature != null) {
                value = mapDeviceFeature.get(feature);
            }
        } else {
            Log.e(TAG, "ST::getSupportFeatureByDeviceInfo deviceInfo is null");
        }
        return value;
    }

    /**
     * Reads the agreement first from the host manager's preference, then from a local preferences
     * file named after the device id with "" as the default. Any value other than exactly "true"
     * shows the legal dialog. It runs from onCreate, before the view exists.
     */
    private void checkFmgAgreementAccepted() {
        String isFmgAgreementAccepted = HostManagerInterface.getInstance().getPreference(HostManagerUtils.getCurrentDeviceID(mContext), "FMD&FMG");
        if (isFmgAgreementAccepted == null || isFmgAgreementAccepted.isEmpty()) {
            isFmgAgreementAccepted = mContext.getSharedPreferences(HostManagerUtils.getCurrentDeviceID(mContext), Context.MODE_PRIVATE).getString("FMD&FMG", "");
        }
        Log.i(TAG, "isFmgAgreementAccepted = " + isFmgAgreementAccepted);
        if (isFmgAgreementAccepted != null) {
            if (!"true".equals(isFmgAgreementAccepted)) {
                showFMGLegalDialog(true, getActivity());
            }
        }
    }

    /**
     * Builds a new dialog only when none exists or the current one is not showing, so a call while
     * it is shown reuses it. The cancel and back handlers are attached on every call. Accepting
     * stores "true" in both places that checkFmgAgreementAccepted reads.
     */
    public void showFMGLegalDialog(boolean launchedFromFMWLaunchedIntent, Context context) {
        if (mFMGLegalNoticeDialog == null || (!mFMGLegalNoticeDialog.isShowing())) {
            boolean isGdpr = HostManagerUtils.isSupportGDPR(context);
            Log.i(TAG, "showFMGLegalDialog context  ::::: " + context + "  :::   getContext() ::::" + this);
            mFMGLegalNoticeDialog = new CommonDialog(context, 1, 0, 3);
            mFMGLegalNoticeDialog.createDialog();
            mFMGLegalNoticeDialog.setTitle(context.getResources().getString(R.string.title_eula));
            String privacyNoticeText = context.getResources().getString(R.string.sa_FMG_and_FMP);
            // With GDPR support, the message contains a clickable privacy-notice span that opens a
            // web page through ACTION_VIEW, and the button reads continue. Otherwise the message
            // is plain text with an agree button.
            if (isGdpr) {
                String clickablePrivacyNotice = context.getResources().getString(R.string.fmdfmg_privacy_notice);
                // Any doubled low-9 or left double quotation mark left by the substitution is
                // collapsed into a single mark.
                String formattedMessage = context.getResources().getString(R.string.privacypolicy_fmgfmd_gdpr, privacyNoticeText, privacyNoticeText, clickablePrivacyNotice).replaceAll("\u201e\u201e", "\u201e").replaceAll("\u201c\u201c", "\u201c");
                SpannableStringBuilder sp = new SpannableStringBuilder(formattedMessage);
                ClickableSpan clickablePrivacy = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://account.samsung.com/membership/pp"));
                        startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(context.getResources().getColor(R.color.eula_link_color));
                        ds.setUnderlineText(true);
                    }
                };
                // The span range comes from finding the notice text inside the formatted message,
                // so that text must appear there; its first occurrence is used.
                sp.setSpan(clickablePrivacy, formattedMessage.indexOf(clickablePrivacyNotice), formattedMessage.indexOf(clickablePrivacyNotice) + clickablePrivacyNotice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mFMGLegalNoticeDialog.setTextToOkBtn(context.getResources().getString(R.string.common_continue));
                mFMGLegalNoticeDialog.setMessage(sp);
            } else {
                String title_eula_content;
                title_eula_content = String.format(context.getResources().getString(R.string.privacypolicy_fmgfmd), privacyNoticeText, privacyNoticeText).replaceAll("\u201e\u201e", "\u201e").replaceAll("\u201c\u201c", "\u201c");
                mFMGLegalNoticeDialog.setTextToOkBtn(context.getResources().getString(R.string.agree));
                mFMGLegalNoticeDialog.setMessage(title_eula_content);
            }
            mFMGLegalNoticeDialog.setCancelable(false);
            mFMGLegalNoticeDialog.setOkBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (HostManagerInterface.getInstance() != null) {
                        HostManagerInterface.getInstance().updatePreference(HostManagerUtils.getCurrentDeviceID(getActivity()), "FMD&FMG", "true");
                    }
                    SharedPreferences sharedPreferences = mContext.getSharedPreferences(HostManagerUtils.getCurrentDeviceID(getActivity()), Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("FMD&FMG", "true");
                    editor.apply();
                    // After storing the agreement, the accepted value is reported to the wearable.
                    sendFMDFMGPreferenceValueToWMS();
                    // Follow-up after accepting: location off leads to the settings prompt, and
                    // location on but not high accuracy leads to the accuracy prompt. Both prompts
                    // are skipped when the vendor-device check in SharedCommonUtils returns true.
                    int phoneLocSetting = getPhoneLocSetting();
                    if (phoneLocSetting != Settings.Secure.LOCATION_MODE_OFF) {
                        if (!isHighAccuracyLocationModeOn()) {
                            if (!SharedCommonUtils.isSamsungDevice()) {
                                showHighLocationAccuracyCustomDialog();
                            }
                        }
                    } else {
                        if (!SharedCommonUtils.isSamsungDevice()) {
                            showCancelSettingDialog();
                        }
                    }
                    mFMGLegalNoticeDialog.dismiss();
                }
            });
        }

        // Cancel dismisses the dialog and finishes the host activity, so the screen cannot be used
        // without accepting.
        mFMGLegalNoticeDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFMGLegalNoticeDialog != null && mFMGLegalNoticeDialog.isShowing()) {
                    mFMGLegalNoticeDialog.dismiss();
                    getActivity().finish();
                }
            }
        });

        mFMGLegalNoticeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed even when the dialog is not showing; every other key passes
                // through.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    Log.i(TAG, "FMG info dialog was canceled.");
                    if (mFMGLegalNoticeDialog != null && mFMGLegalNoticeDialog.isShowing()) {
                        mFMGLegalNoticeDialog.dismiss();
                        getActivity().finish();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Asks the user to turn location on. OK opens the system location settings with
     * LOCATION_SETTINGS_REQUEST_CODE, and Cancel only closes the dialog.
     */
    private void showCancelSettingDialog() {
        final CommonDialog mLocationDialog = new CommonDialog(mContext, 1, 0, 3);
        mLocationDialog.createDialog();
        mLocationDialog.setTitle(getResources().getString(R.string.turn_on_location));
        mLocationDialog.setMessage(getResources().getString(R.string.need_to_turn_on_location_setting));
        mLocationDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLocationDialog.cancel();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, LOCATION_SETTINGS_REQUEST_CODE);
            }
        });
        mLocationDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLocationDialog.cancel();
            }
        });
        mLocationDialog.setTextToOkBtn(getResources().getString(R.string.settings));
    }

    /**
     * Same prompt as showCancelSettingDialog, but the settings launch is wrapped so that a launch
     * failure, such as no matching activity, is only logged.
     */
    private void showTurnOnLocationDialog() {
        CommonDialog mLocationDialog = new CommonDialog(mContext, 1, 0, 3);

        mLocationDialog.createDialog();
        mLocationDialog.setTitle(getResources().getString(R.string.turn_on_location));
        mLocationDialog.setMessage(getResources().getString(R.string.need_to_turn_on_location_setting));
        mLocationDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLocationDialog.cancel();
                try {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, LOCATION_SETTINGS_REQUEST_CODE);
                } catch (Exception e) {
                    Log.i(TAG, e.toString());
                }
            }
        });
        mLocationDialog.setCancelBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mLocationDialog.cancel();
            }
        });
        mLocationDialog.setTextToOkBtn(getResources().getString(R.string.settings));
    }

    /**
     * Writes the secure location setting directly. On API 19 and above it stores 3 for on and 0
     * for off; below 19 it toggles the GPS provider. Only the exact string "on" counts as on. The
     * two branches cover every API level, so 1 is returned whenever the write completes.
     */
    private int turnLocationOnOffForSamsungDevice(String status) {
        Log.i(TAG, "turnLocationOnOffForSamsungDevice with status " + status);
        int operationStatus = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Log.i(TAG, "APK level 19 or above");
            int locationMode = status.equals(LOCATION_ON) ? 3 : 0; // 3 signifies LOCATION_MODE_HIGH_ACCURACY
            android.provider.Settings.Secure.putInt(mContext.getContentResolver(), android.provider.Settings.Secure.LOCATION_MODE, locationMode);
            operationStatus = 1;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Log.i(TAG, "APK level below 19");
            boolean isLocationOn = status.equals(LOCATION_ON);

            android.provider.Settings.Secure.setLocationProviderEnabled(mContext.getContentResolver(), LocationManager.GPS_PROVIDER, isLocationOn);
            operationStatus = 1;
        }
        return operationStatus;
    }

    /**
     * Asks the user to improve location accuracy. OK opens the location settings and logs any
     * launch failure.
     */
    private void showHighLocationAccuracyCustomDialog() {
        CommonDialog mLocationDialog = new CommonDialog(mContext, 1, 0, 3);
        mLocationDialog.createDialog();
        mLocationDialog.setTitle(getResources().getString(R.string.improve_location_accuracy));
        mLocationDialog.setMessage(getResources().getString(R.string.turn_on_wifi_scanning_and_bluetooth));
        mLocationDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLocationDialog.cancel();
                try {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, LOCATION_SETTINGS_REQUEST_CODE);
                } catch (Exception e) {
                    Log.i(TAG, e.toString());
                }
            }
        });
        mLocationDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLocationDialog.cancel();
            }
        });
        mLocationDialog.setTextToOkBtn(getResources().getString(R.string.settings));
    }

    /**
     * From API 28 on, high accuracy means both the GPS and network providers are enabled. On 19 to
     * 27 it reads LOCATION_MODE and treats a missing value as high accuracy. Below 19 it checks
     * the two providers again.
     */
    private boolean isHighAccuracyLocationModeOn() {
        Log.i(TAG, "isHighAccuracyLocationModeOn()");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            LocationManager locManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            boolean isGpsProviderEnabled = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetworkProviderEnabled = locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            return (isGpsProviderEnabled && isNetworkProviderEnabled);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Log.i(TAG, "APK level 19 or above");
            int locationMode = android.provider.Settings.Secure.getInt(mContext.getContentResolver(), android.provider.Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
            return locationMode == android.provider.Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Log.i(TAG, "APK level below 19");
            LocationManager locManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            boolean isGpsProviderEnabled = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetworkProviderEnabled = locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            return (isGpsProviderEnabled && isNetworkProviderEnabled);
        }
        return false;
    }

    /**
     * Returns a LOCATION_MODE value; the accept handler only compares it with LOCATION_MODE_OFF.
     */
    private int getPhoneLocSetting() {
        int locationMode;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Log.i(TAG, "APK level 19 or above");
            locationMode = Settings.Secure.LOCATION_MODE_OFF;
            try {
                // If the setting is missing, the mode stays LOCATION_MODE_OFF.
                locationMode = Settings.Secure.getInt(mContext.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                Log.e(TAG, "LOCATION_MODE preference settings not available");
                e.printStackTrace();
            }
            return locationMode;
        } else {
            locationMode = Settings.Secure.LOCATION_MODE_OFF;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                Log.i(TAG, "APK level below 19");
                // Below API 19, the allowed-providers list is mapped: both gps and network give
                // HIGH_ACCURACY, only network gives BATTERY_SAVING, only gps gives SENSORS_ONLY,
                // and anything else, including null, gives OFF. Example: "gps,network" maps to
                // HIGH_ACCURACY.
                String jbp_locationMode = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
                Log.i(TAG, "jbp_locationMode = " + jbp_locationMode);
                if (jbp_locationMode != null) {
                    if (jbp_locationMode.contains("gps") && jbp_locationMode.contains("network")) {
                        locationMode = Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
                    } else if (jbp_locationMode.contains("network")) {
                        locationMode = Settings.Secure.LOCATION_MODE_BATTERY_SAVING;
                    } else if (jbp_locationMode.contains("gps")) {
                        locationMode = Settings.Secure.LOCATION_MODE_SENSORS_ONLY;
                    }
                }
            }
        }
        Log.i(TAG, "System settings value for location is " + locationMode);
        return locationMode;
    }

    /**
     * Sends "1" as message type 7005 unless the stored agreement text contains "false", in which
     * case it sends "0". It is called right after the accept handler stores "true".
     */
    private void sendFMDFMGPreferenceValueToWMS() {
        Log.i(TAG, "sendFMDFMGPreferenceValueToWMS()");
        if (HostManagerInterface.getInstance() != null) {
            String PrefValue = HostManagerInterface.getInstance().getPreference(HostManagerUtils.getCurrentDeviceID(mContext), "FMD&FMG");
            String value = "1";
            if (PrefValue.contains("false")) {
                value = "0";
            }
            HostManagerInterface.getInstance().sendJSONDataFromApp(HostManagerUtils.getCurrentDeviceID(mContext), 7005, value);
        } else {
            Log.i(TAG, "mHostManagerInterface is null");
        }
    }

    /**
     * Receives the requests sent by ControlRemotelyStatusManager, which is built with this handler
     * in onStart.
     */
    private class launchSamsungAccountSignalHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 1 opens the account sign-in with request code 1999, answered in
                // onActivityResult.
                case 1: {
                    Log.i(TAG, "SCS::Handler::trigger launch SA");
                    SamsungAccountUtils.launchSamsungAccountLogin(HMFindMyWearableActivity.this, "com.samsung.android.geargplugin", 1999);
                    break;
                }
                // Code 2 opens the sign-in web view with request code 1998 and the all-SCS-token
                // mode. The device's ANDROID_ID is only logged.
                case 2: {
                    Log.i(TAG, "SCS::Handler::trigger launch SAWebView");
                    String ANDROID_ID = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
                    Log.i(TAG, "SCS::Redirect to SCS for other devices...uid : " + ANDROID_ID);
                    Intent intent = new Intent(getActivity(), SAWebViewActivity.class);
                    intent.putExtra("requestMode", SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL_FOR_SCS);
                    startActivityForResult(intent, 1998);
                    break;
                }
                // Code -10 reapplies the remote-connection layout from the latest setting value.
                case -10: {
                    Log.i(TAG,"GlobalConst.SCS_REMOTE_CONNECTION_UPDATE_UI:");
                    prepareRemoteControlLayout();
                    break;
                }
            }
        }
    }
}
