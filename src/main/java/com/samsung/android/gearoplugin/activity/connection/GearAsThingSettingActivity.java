/*
 * Hosts a settings screen with two switches: a master toggle and a dependent tracker toggle. Their
 * values live in the "gear_as_thing_pref" preferences and change only after a broadcast confirms a
 * request. A row tap records the request type and calls onClickSettingValue. That method checks
 * the data network and asks for an auth code first when not signed in; otherwise it sends the
 * setting request and shows a waiting dialog with a 120-second timer. mSettingReceiver handles the
 * first response after each request, flips the switch on success or maps the error code to a
 * failure popup, and closes the waiting dialog. Setup waits for the host manager connection, and
 * debuggable builds expose a hidden test panel through a five-second press on the description
 * text.
 */
package com.samsung.android.gearoplugin.activity.connection;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.CustomSwitch;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public class GearAsThingSettingActivity extends BaseFragment {
    private static final String TAG = GearAsThingSettingActivity.class.getSimpleName();
    /**
     * Package name passed to the installed-app version query; a non-empty version means the
     * tracker row is shown.
     */
    private static final String TRACKER_APP_NAME = "com.samsung.geofinder";
    /**
     * Timeout for a pending request in milliseconds: 120 * 1000 = 120000, so the timer in
     * runWaitingDialog reports TIME_OUT after two minutes.
     */
    private static final int WAIT_LIMIT_TIME = 120 * 1000;
    LinearLayout mTrackerSettingLayout;
    SettingSingleTextWithSwitchItem mTrackerSwitchLayout;
    CustomSwitch mTrackerSwitch;
    CustomSwitch mMasterSwitch;
    RelativeLayout mMasterSwitchLayout;
    Button mGoToButton;
    TextView mDescTextView;
    LinearLayout mTestModeLayout;
    SettingSingleTextWithSwitchItem mTestModeSwitch;
    /**
     * Set only at the end of initAfterHMConnected, so onResume refreshes switch states only after
     * listeners are wired and the connection is up.
     */
    boolean isHMConnected = false;
    /**
     * Gate for mSettingReceiver, set when a request goes out and cleared by the receiver on the
     * first broadcast it handles. It is reset in onCreateView so a new view starts with nothing
     * pending.
     */
    boolean mIsWaitResponse = false;
    Context mContext;
    /**
     * Which switch the latest tap targeted; kept so a retry from the failure popup or a successful
     * GEAR_SA_LOGIN_RES broadcast can resend the same request.
     */
    RequestType mRequestType;
    /**
     * Single waiting dialog; null means none is pending, which runWaitingDialog uses to avoid
     * building a second dialog and timer.
     */
    CommonDialog mWaitDialog = null;
    /**
     * Exists only while a waiting dialog's timeout is armed; dismissWaitDialog and onDestroy drop
     * pending callbacks and null it.
     */
    Handler mTimerHandler = null;
    /**
     * Latest failure popup, read by its own button listeners so they can dismiss it.
     */
    CommonDialog mErrPopupDialog = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView()");
        // The hosting activity serves as the context for receiver registration, dialogs, toasts
        // and utility calls for the rest of the fragment's life.
        mContext = getActivity();
        mIsWaitResponse = false;
        return inflater.inflate(R.layout.activity_gear_as_thing_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTrackerSettingLayout = (LinearLayout) view.findViewById(R.id.tracker_setting_layout);
        mTrackerSwitchLayout = (SettingSingleTextWithSwitchItem) view.findViewById(R.id.tracker_switch);
        mTrackerSwitch = (CustomSwitch) mTrackerSwitchLayout.findViewById(R.id.switch_btn);
        mMasterSwitch = (CustomSwitch) view.findViewById(R.id.switch_btn);
        mMasterSwitchLayout = (RelativeLayout) view.findViewById(R.id.switch_container);
        mGoToButton = (Button) view.findViewById(R.id.go_to_st_button);
        mDescTextView = (TextView) view.findViewById(R.id.gear_as_thing_description);

        mTestModeLayout = (LinearLayout) view.findViewById(R.id.test_mode_layout);
        mTestModeSwitch = (SettingSingleTextWithSwitchItem) view.findViewById(R.id.test_mode_switch);

        // The tracker row loses its left padding and takes the top, right and bottom padding of
        // its switch.
        mTrackerSwitchLayout.setPadding(0, mTrackerSwitch.getPaddingTop(), mTrackerSwitch.getPaddingRight(), mTrackerSwitch.getPaddingBottom());
        // Both switches start clickable; initAfterHMConnected turns this off so taps reach the row
        // click listeners instead.
        mTrackerSwitch.setClickable(true);
        mMasterSwitch.setClickable(true);

        // When the host manager interface is not yet available, setup is deferred to its connect
        // callback and init starts the connection; otherwise setup runs right away. No request can
        // be sent before initAfterHMConnected runs, because the row click listeners are attached
        // there.
        if (!HostManagerInterface.getInstance().IsAvailable()) {
            HostManagerInterface.getInstance().connectCallback = new BaseHostManagerInterface.OnConnectedCb() {
                @Override
                public void onConnected() {
                    initAfterHMConnected();
                }
            };
            HostManagerInterface.getInstance().init(HostManagerApplication.getAppContext());
        } else {
            initAfterHMConnected();
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Log.i(TAG, "onActivityCreated()");
        super.onActivityCreated(savedInstanceState);
        // The receiver listens for the two setting responses and the two login responses. It is
        // registered here and unregistered in onDestroy with the same context.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.android.hostmanager.action.ACTION_GEAR_AS_THING_SETTING_RES");
        filter.addAction("com.samsung.android.hostmanager.action.ACTION_TRACKER_SETTING_RES");
        filter.addAction("com.samsung.android.hostmanager.action.ACTION_GEAR_SA_LOGIN_RES");
        filter.addAction("com.samsung.android.hostmanager.action.ACTION_MOBILE_SA_LOGIN_RES");

        mContext.registerReceiver(mSettingReceiver, filter);
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart()");
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before connection setup finishes, initAfterHMConnected loads the values itself, so this
        // only re-reads preferences on later resumes, for example after returning from the
        // external app.
        if(isHMConnected) {
            initSettingValue();
        }

    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy() : release the listeners");
        if(mContext != null) {
            mContext.unregisterReceiver(mSettingReceiver);
        }
        // Dropping pending callbacks stops the timeout runnable from trying to show a popup after
        // the fragment is gone.
        if (mTimerHandler != null) {
            mTimerHandler.removeCallbacksAndMessages(null);
            mTimerHandler = null;
        }
        super.onDestroy();
    }

    @Override
    protected void customizeActionBar() {
        super.customizeActionBar();
        mActionBarHelper.removeAllActionBarButtons();
        mActionBarHelper.setActionBarTitle(mContext.getString(R.string.gear_as_thing_title));
    }

    /**
     * Shared send path for row taps, the popup's retry button and a successful GEAR_SA_LOGIN_RES.
     * Without a data network it shows the network popup, sends nothing and leaves mIsWaitResponse
     * unchanged. Otherwise it marks a response as awaited, then either requests an auth code when
     * not signed in, or sends the request for mRequestType and opens the waiting dialog.
     */
    private void onClickSettingValue() {
        if(!HostManagerUtils.isDataNetworkAvailable(mContext)){
            showFailDialogBytheFailType(FailType.NETWORK_ERROR, -1);
        } else {
            mIsWaitResponse = true;
            // When not signed in, only the auth code request goes out. The setting request follows
            // when the receiver sees a successful GEAR_SA_LOGIN_RES broadcast, which calls back
            // into this method.
            if(!HostManagerUtils.isSignedIn(mContext)){
                int code = SARequestAppInfo.requestModeToCode(SARequestAppInfo.REQUEST_MODE.GET_AUTH_FOR_GEAR_SA_LOGIN);
                String deviceId = HostManagerUtils.getCurrentDeviceID(mContext);
                HostManagerInterface.getInstance().requestAuthCode(code,deviceId,null);
            } else {
                // The requested value is the opposite of the switch's current state; for example,
                // a checked master switch sends false. The switch itself is not changed here and
                // flips only when the success broadcast arrives.
                switch (mRequestType) {
                    case GEAR_AS_THING:
                        boolean toCheck = true;
                        if (mMasterSwitch.isChecked()) {
                            toCheck = false;
                        }
                        Log.d(TAG, "mGearAsThingClickListener.onClick() toCheck " + toCheck);
                        HostManagerInterface.getInstance().requestGearAsThingSettings(toCheck);
                        break;
                    case TRACKER:
                        toCheck = true;
                        if (mTrackerSwitch.isChecked()) {
                            toCheck = false;
                        }
                        Log.d(TAG, "mTrackerSwitch.onClick() toCheck " + toCheck);
                        HostManagerInterface.getInstance().requestTrackerSettings(toCheck);
                        break;
                }
                // The waiting dialog opens after the request is sent; its timer reports a timeout
                // if no response arrives within WAIT_LIMIT_TIME.
                runWaitingDialog();
            }
        }
    }

    /**
     * Tracker support is judged only by whether the version query for the tracker app returns a
     * non-empty string; a null or empty result hides the tracker row.
     */
    public boolean isSupportTracker() {
        String version = HostManagerInterface.getInstance().checkInstalledGearAppVersion(TRACKER_APP_NAME);
        Log.d(TAG, "isSupportTracker() version is : " + version);
        return !TextUtils.isEmpty(version);
    }

    /**
     * Wires all listeners once the host manager is reachable, then marks the connection ready and
     * loads current values. Taps on the rows, not on the switches, start requests; the switches
     * become non-clickable so they only mirror confirmed state.
     */
    public void initAfterHMConnected() {
        Log.d(TAG, "initAfterHMConnected() starts ...");
        mMasterSwitchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRequestType = RequestType.GEAR_AS_THING;
                onClickSettingValue();
            }
        });

        mTrackerSwitchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRequestType = RequestType.TRACKER;
                onClickSettingValue();
            }
        });

        mMasterSwitch.setClickable(false);
        mTrackerSwitch.setClickable(false);

        // Any change to the master switch, whether from initSettingValue or a confirmed response,
        // enables or disables the tracker row to match. Tracker requests are therefore only
        // possible while the master setting is on.
        mMasterSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mTrackerSwitchLayout.setEnabled(isChecked);
                mTrackerSwitch.setEnabled(isChecked);
            }
        });

        mGoToButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "mGoToButton.onClick() starts ...");
                Intent intent = new Intent();
                // Opens an external app's main activity by explicit component; the flags start it
                // in its own task and reuse an existing instance at the top.
                intent.setComponent(new ComponentName("com.samsung.android.oneconnect", "com.samsung.android.oneconnect.ui.SCMainActivity"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // The hidden test panel can only be opened in debuggable builds, since the long-press
        // listener is attached only then.
        if(Utilities.DEBUGGABLE()) {
            mDescTextView.setOnTouchListener(mTestTouchListener);
        }

        // Test buttons store the typed result and error code strings as-is, with no validation,
        // under fixed keys in the shared preference file with a null device id.
        mTestModeLayout.findViewById(R.id.test_gt_set_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String result = ((EditText)mTestModeLayout.findViewById(R.id.test_gt_result_edit)).getText().toString();
                String errorCode = ((EditText)mTestModeLayout.findViewById(R.id.test_gt_errcode_edit)).getText().toString();
                HostManagerInterface.getInstance().setPreferenceWithFilename(null, "gear_as_thing_pref",
                        "testmode_gt_result", result);
                HostManagerInterface.getInstance().setPreferenceWithFilename(null, "gear_as_thing_pref",
                        "testmode_gt_errorcode", errorCode);

                Toast.makeText(mContext, "[GT_TEST] result : " + result + " errorCode : " + errorCode, Toast.LENGTH_LONG).show();
            }
        });

        mTestModeLayout.findViewById(R.id.test_trk_set_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String result = ((EditText)mTestModeLayout.findViewById(R.id.test_trk_result_edit)).getText().toString();
                String errorCode = ((EditText)mTestModeLayout.findViewById(R.id.test_trk_errcode_edit)).getText().toString();
                HostManagerInterface.getInstance().setPreferenceWithFilename(null, "gear_as_thing_pref",
                        "testmode_trk_result", result);
                HostManagerInterface.getInstance().setPreferenceWithFilename(null, "gear_as_thing_pref",
                        "testmode_trk_errorcode", errorCode);

                Toast.makeText(mContext, "[TRACKER_TEST] result : " + result + " errorCode : " + errorCode, Toast.LENGTH_LONG).show();
            }
        });

        // The flag is set after the listeners are in place so onResume never refreshes values on a
        // half-wired screen.
        isHMConnected = true;
        initSettingValue();

    }


    /**
     * Reads both settings for the current device from the preference file and applies them. The
     * tracker row is enabled only when the master setting is on, mirroring the master switch
     * listener. It is shown only when isSupportTracker finds the tracker app.
     */
    public void initSettingValue() {
        Log.d(TAG, "initSettingValue() starts");
        String deviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        boolean gearAsThingSetting = HostManagerInterface.getInstance().getPreBooleanWithFilename(deviceId, "gear_as_thing_pref", "gear_as_thing_setting");
        boolean trackerSetting = HostManagerInterface.getInstance().getPreBooleanWithFilename(deviceId, "gear_as_thing_pref", "gear_as_thing_tracker_setting");
        // When setChecked changes the state it also fires the master listener, which sets the same
        // enabled state as the next two lines.
        mMasterSwitch.setChecked(gearAsThingSetting);
        mTrackerSwitchLayout.setEnabled(gearAsThingSetting);
        mTrackerSwitch.setEnabled(gearAsThingSetting);
        mTrackerSwitch.setChecked(trackerSetting);
        if(isSupportTracker()) {
            mTrackerSettingLayout.setVisibility(View.VISIBLE);
        } else {
            mTrackerSettingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the waiting dialog and arms a one-shot timeout only when no dialog exists. A second
     * call, such as from the mobile login success path, therefore adds neither a second dialog nor
     * a second timer. If dismissWaitDialog has not run after 120000 ms, the timeout shows the
     * TIME_OUT popup and closes the waiting dialog.
     */
    public void runWaitingDialog() {
        Log.i(TAG, "runWaitingDialog() starts....");
        if (mWaitDialog == null) {
            mWaitDialog = new CommonDialog(mContext, 0, 4, 0);
            mWaitDialog.createDialog();
            mWaitDialog.setMessage(mContext.getResources().getString(R.string.ss_forwarding_calls_to_gear_progress));

            mWaitDialog.setCanceledOnTouchOutside(false);

            mTimerHandler = new Handler();

            mTimerHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showFailDialogBytheFailType(FailType.TIME_OUT, -1);
                    dismissWaitDialog();
                }
            }, WAIT_LIMIT_TIME);

        }
    }

    /**
     * Cancels the timeout first so a late timer cannot show a popup after a response has already
     * been handled.
     */
    public void dismissWaitDialog(){
        Log.d(TAG, "dismissWaitDialog() starts...");
        if (mTimerHandler != null) {
            mTimerHandler.removeCallbacksAndMessages(null);
            mTimerHandler = null;
        }
        // The dialog is dismissed if showing and its reference is always cleared so that
        // runWaitingDialog builds a new one next time.
        if (mWaitDialog != null) {
            if (mWaitDialog.isShowing()) {
                mWaitDialog.dismiss();
            }
            mWaitDialog = null;
        }
    }

    /**
     * Builds the failure popup, defaulting to the unknown-error texts with errorCode formatted
     * into the description, for example -1 from the network and timeout paths. In the retry cases
     * the ok button keeps okListener, which dismisses the popup and calls onClickSettingValue
     * again for the same mRequestType.
     */
    public void showFailDialogBytheFailType(FailType failType, int errorCode) {
        String title = getResources().getString(R.string.gt_error_popup_title_unknown);
        String desc = String.format(mContext.getString(R.string.gt_error_popup_desc_unknown),errorCode);
        String cancelText = getResources().getString(R.string.cancel);
        String okText = getResources().getString(R.string.ok);
        int btnType = 3;
        View.OnClickListener okListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "showFailDialogBytheFailType() okListener.onClick() starts..");
                if(mErrPopupDialog != null && mErrPopupDialog.isShowing()) {
                    mErrPopupDialog.dismiss();
                }
                onClickSettingValue();
            }
        };

        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "showFailDialogBytheFailType() cancelListener.onClick() starts.."+mErrPopupDialog+" "+mErrPopupDialog.isShowing());
                if(mErrPopupDialog != null && mErrPopupDialog.isShowing()) {
                    mErrPopupDialog.dismiss();
                }
            }
        };

        // TIME_OUT and SERVER_ERROR share texts: their cancel button shows the ok label and just
        // closes, while the ok button becomes retry. NETWORK_ERROR keeps the cancel label and
        // relabels ok as retry. Of the four enum values, only UNKNOWN_ERROR reaches default.
        switch (failType) {
            case TIME_OUT:
            case SERVER_ERROR :
                title = getResources().getString(R.string.gt_error_popup_title_server);
                desc = getResources().getString(R.string.gt_error_popup_desc_server);
                cancelText = okText;
                okText = getResources().getString(R.string.button_retry);
                break;
            case NETWORK_ERROR :
                title = getResources().getString(R.string.gt_error_popup_title_network);
                desc = getResources().getString(R.string.gt_error_popup_desc_network);
                okText = getResources().getString(R.string.button_retry);
                break;
            default:
                // single button that only closes the popup
                btnType = 1;
                okListener = cancelListener;
                cancelListener = null;
                break;
        }
        // Each call builds a new popup and replaces the reference. Back presses cannot cancel it,
        // so one of its buttons must close it.
        mErrPopupDialog = new CommonDialog(mContext, 1, 0, btnType);
        mErrPopupDialog.createDialog();
        mErrPopupDialog.setTitle(title);
        mErrPopupDialog.setMessage(desc);
        mErrPopupDialog.setCancelable(false);
        mErrPopupDialog.setTextToOkBtn(okText);
        mErrPopupDialog.setTextToCancelBtn(cancelText);
        mErrPopupDialog.setOkBtnListener(okListener);
        if(cancelListener != null) {
            mErrPopupDialog.setCancelBtnListener(cancelListener);
        }
    }

    /**
     * Maps a response error code to a popup type: 2 gives TIME_OUT, 13 through 32 NETWORK_ERROR,
     * 33 through 38 SERVER_ERROR, and anything else UNKNOWN_ERROR, including -1 for a missing
     * extra. For example, 20 maps to NETWORK_ERROR and 39 to UNKNOWN_ERROR.
     */
    public FailType getFileTypeFromErrorCode(int errorCode) {
        FailType type = FailType.UNKNOWN_ERROR;
        if(errorCode == 2) {
            type = FailType.TIME_OUT;
        } else if(13<=errorCode && errorCode<=32) { // network_error
            type = FailType.NETWORK_ERROR;
        } else if(33<=errorCode && errorCode<=38){ // server error
            type = FailType.SERVER_ERROR;
        }
        return type;
    }

    private final BroadcastReceiver mSettingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A missing errorcode extra becomes -1 and a missing result becomes null, which fails
            // the "success" comparisons below.
            int errorcode = intent.getIntExtra("errorcode",-1);
            String result = intent.getStringExtra("result");
            Log.d(TAG,"mSettingReceiver.onReceive() mIsWaitResponse : "+ mIsWaitResponse + " action : "+action + " result : "+result + " errorCode : "+errorcode);
            // Only the first broadcast after a request is handled; the flag is cleared before
            // dispatch, so any later or unrequested response is dropped until it is set again.
            if(mIsWaitResponse) {
                mIsWaitResponse = false;
                // The action is first reduced to a number. An action outside the four leaves -1,
                // which matches no case below, so such a broadcast only consumes the flag.
                int settingType = -1;
                switch (action) {
                    case "com.samsung.android.hostmanager.action.ACTION_GEAR_AS_THING_SETTING_RES":
                        settingType = 2;
                        break;
                    case "com.samsung.android.hostmanager.action.ACTION_TRACKER_SETTING_RES":
                        settingType = 3;
                        break;
                    case "com.samsung.android.hostmanager.action.ACTION_MOBILE_SA_LOGIN_RES":
                        settingType = 0;
                        break;
                    case "com.samsung.android.hostmanager.action.ACTION_GEAR_SA_LOGIN_RES":
                        settingType = 1;
                        break;
                }
                switch (settingType) {
                    // Mobile login success re-arms the flag and ensures a waiting dialog, so the
                    // next response, such as GEAR_SA_LOGIN_RES, is still handled. A failed login
                    // sends nothing further and leaves the flag cleared.
                    case 0 : // ACTION_MOBILE_SA_LOGIN_RES
                        if(TextUtils.equals("success", result)) {
                            mIsWaitResponse = true;
                            runWaitingDialog();
                        }
                        break;
                    // GEAR_SA_LOGIN_RES success resends the setting request through
                    // onClickSettingValue with the stored mRequestType.
                    case 1 : //ACTION_GEAR_SA_LOGIN_RES
                        if(TextUtils.equals("success", result)) {
                            onClickSettingValue();
                        }
                        break;
                    case 2: // ACTION_GEAR_AS_THING_SETTING_RES
                        // The switch flips only on a confirmed success; on failure the error code
                        // picks the popup. Either way the waiting dialog and its timer are closed.
                        if (TextUtils.equals("success", result)) {
                            boolean gearAsThingSetting = mMasterSwitch.isChecked();
                            mMasterSwitch.setChecked(gearAsThingSetting ? false : true);
                        } else {
                            FailType failtype = getFileTypeFromErrorCode(errorcode);
                            showFailDialogBytheFailType(failtype, errorcode);
                        }
                        dismissWaitDialog();
                        break;
                    case 3: //ACTION_TRACKER_SETTING_RES
                        if (TextUtils.equals("success", result)) {
                            boolean trackerSetting = mTrackerSwitch.isChecked();
                            mTrackerSwitch.setChecked(trackerSetting ? false : true);
                        } else {
                            FailType failtype = getFileTypeFromErrorCode(errorcode);
                            showFailDialogBytheFailType(failtype, errorcode);
                        }
                        dismissWaitDialog();
                        break;
                }
            }
        }
    };

    /**
     * Failure categories that drive popup texts and buttons; they come from
     * getFileTypeFromErrorCode or are passed directly for network and timeout failures.
     */
    enum FailType {
        TIME_OUT,
        NETWORK_ERROR,
        SERVER_ERROR,
        UNKNOWN_ERROR
    }

    /**
     * Which setting a row tap targets; onClickSettingValue switches on it to choose the request.
     */
    enum RequestType {
        GEAR_AS_THING,
        TRACKER
    }

    /**
     * Main-thread handler used only to delay and cancel the long-press runnable.
     */
    final Handler handler = new Handler();
    /**
     * Runs after a five-second hold on the description text and toggles the test panel. When
     * opening, it fills the four edit fields from stored test preferences, defaulting an empty
     * result to "fail" and an empty error code to "0". It also loads the test_mode flag into its
     * switch.
     */
    Runnable mLongPressed = new Runnable() {
        @Override
        public void run() {
            if(mTestModeLayout.getVisibility() == View.VISIBLE) {
                mTestModeLayout.setVisibility(View.GONE);
            } else {
                mTestModeLayout.setVisibility(View.VISIBLE);
                String gt_result = HostManagerInterface.getInstance().getPreferenceWithFilename(null, "gear_as_thing_pref",
                        "testmode_gt_result");
                String gt_errorcode = HostManagerInterface.getInstance().getPreferenceWithFilename(null, "gear_as_thing_pref",
                        "testmode_gt_errorcode");
                String trk_result = HostManagerInterface.getInstance().getPreferenceWithFilename(null, "gear_as_thing_pref",
                        "testmode_trk_result");
                String trk_errorcode = HostManagerInterface.getInstance().getPreferenceWithFilename(null, "gear_as_thing_pref",
                        "testmode_trk_errorcode");
                if(TextUtils.isEmpty(gt_result)) {
                    gt_result = "fail";
                }
                if(TextUtils.isEmpty(gt_errorcode)) {
                    gt_errorcode = "0";
                }
                if(TextUtils.isEmpty(trk_result)) {
                    trk_result = "fail";
                }
                if(TextUtils.isEmpty(trk_errorcode)) {
                    trk_errorcode = "0";
                }
                ((EditText)mTestModeLayout.findViewById(R.id.test_gt_result_edit)).setText(gt_result);
                ((EditText)mTestModeLayout.findViewById(R.id.test_gt_errcode_edit)).setText(gt_errorcode);
                ((EditText)mTestModeLayout.findViewById(R.id.test_trk_result_edit)).setText(trk_result);
                ((EditText)mTestModeLayout.findViewById(R.id.test_trk_errcode_edit)).setText(trk_errorcode);

                boolean test_mode_check = HostManagerInterface.getInstance().getPreBooleanWithFilename(null, "gear_as_thing_pref", "test_mode");
                mTestModeSwitch.setChecked(test_mode_check);
                // Each tap flips the test switch immediately and stores the new value, unlike the
                // main switches, which wait for a response.
                mTestModeSwitch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean toCheck = true;
                        if(mTestModeSwitch.isChecked()) {
                            toCheck = false;
                        }
                        mTestModeSwitch.setChecked(toCheck);
                        HostManagerInterface.getInstance().setPreferenceBooleanWithFilename(null, "gear_as_thing_pref", "test_mode", toCheck);
                        Toast.makeText(mContext, "test mode : " + toCheck, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    };

    /**
     * ACTION_DOWN schedules mLongPressed after 5000 ms and returns true so the view keeps
     * receiving this gesture. ACTION_UP removes the pending runnable, so lifting earlier than five
     * seconds opens nothing.
     */
    private View.OnTouchListener mTestTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Log.d(TAG, "onTouch() down");
                handler.postDelayed(mLongPressed, 5000);
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP){
                Log.d(TAG, "onTouch() up");
                handler.removeCallbacks(mLongPressed);
                return false;
            }

            return false;
        }
    };
}
