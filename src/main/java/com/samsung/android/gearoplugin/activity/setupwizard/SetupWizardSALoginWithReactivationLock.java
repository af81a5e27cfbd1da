/*
 * Runs the setup-wizard step where the user signs in to an account and, for a watch that arrives
 * reactivation-locked, asks the host manager to unlock it. A bottom button either skips or starts
 * sign-in. Sign-in goes through the on-device account flow or a web view, depending on
 * HostManagerUtils.isSamsungDevice(). onActivityResult then either sends the unlock request or
 * moves on at once. The unlock outcome arrives as a broadcast: on success the EULA-finish steps
 * run, and on failure a dialog chosen from the failure reason is shown. launchNextActivity picks
 * the next wizard screen, and may first wait for cloud backup info delivered to mHandler, or retry
 * once after a short delay.
 */
package com.samsung.android.gearoplugin.activity.setupwizard;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.backuprestore.DataConnectionDialog;
import com.samsung.android.gearoplugin.activity.connection.SAWebViewActivity;
import com.samsung.android.gearoplugin.activity.setting.CallforwardingUtil;
import com.samsung.android.gearoplugin.activity.tips.setting.TipsSetting;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.SetupwizardBottomLayout;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.CloudBackupInfo;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads "deviceId" and "isLockedGear" from the launching intent. That same intent object is reused
 * and forwarded to whichever wizard activity comes next.
 */
public class SetupWizardSALoginWithReactivationLock extends Activity {
    static final String TAG = SetupWizardSALoginWithReactivationLock.class.getSimpleName();

    /**
     * Agreement keys that sendEULAFinishMessage reads from the "temp_eula_value" preferences and
     * forwards per device, both as preferences and as one JSON object.
     */
    private static final String[] PP_AGREEMENT_ARR = {
            "S-Voice", "FMD&FMG", "HERE", "ErrorLog"
    };

    //FOTA PROVIDER
    public static final String FOTA_PROVIDER_EULA_SETTINGS_STATE = "wmanager_eula_agree";

    /**
     * FAIL_REASON_NETWORK_ERROR and FAIL_REASON_ID_MISMATCH are also the int reason codes that
     * getTypeFromErrorCode switches on.
     */
    private static final int FAIL_REASON_NETWORK_ERROR = 1;
    private static final int FAIL_REASON_TIMEOUT_ERROR = 2;
    /**
     * Matched in getTypeFromErrorCode to give ID_MISMATCH. FAIL_REASON_NETWORK_ERROR (1) gives
     * NETWORK_FAIL there, and every other int, including 2, falls to NORMAL_FAIL.
     */
    private static final int FAIL_REASON_ID_MISMATCH   = -16;
    /**
     * 2 * 60 * 1000 = 120000 ms. startWaitingProgress posts timerRunnable with this delay, so the
     * wait dialog is dismissed after two minutes if no unlock broadcast cancels it first.
     */
    private static final int TIME_OUT                  = 2 * 60 * 1000;

    //  Broadcasts
    private static String ACTION_GEAR_UNLOCK_COMPLETED = "com.samsung.android.hostmanager.GEAR_UNLOCK_COMPLETED";
    /**
     * Added to the receiver's IntentFilter, but onReceive only reacts to the unlock-completed and
     * disconnected actions.
     */
    private static String ACTION_GEAR_SET_LOCK_COMPLETED = "com.samsung.android.hostmanager.GEAR_SET_LOCK_COMPLETED";
    /**
     * When this arrives, the receiver sends the user back to the welcome activity for mDeviceId.
     */
    private static String ACTION_GEAR_DISCONNECTED = "com.samsung.android.app.watchmanager.widget.SAPDISCONNECT";

    //  UIs
    private SetupwizardBottomLayout mBottomLayout;
    /**
     * Shown only for a locked watch. Its checked state picks the "keep setting" unlock mode in
     * startRLUnlockProcess and onActivityResult.
     */
    private CheckBox mEnableRLBox;

    //  Dialogs
    private CommonDialog mWaitingProgressDialog = null;
    private CommonDialog mProcessFailDialog = null;

    //  Others
    private Activity mContext;
    /**
     * True only when the "isLockedGear" extra is exactly the string "true". A missing extra or any
     * other text leaves the screen in unlocked mode.
     */
    private boolean mIsLockedGear = false;
    private String mDeviceId;
    private long startTime = 0;
    /**
     * Static, so every instance of this activity shares it. It is created lazily by
     * startWaitingProgress or launchNextActivity. It carries both timerRunnable and
     * launchBNRActivityLater, so removeCallbacksAndMessages(null) on it cancels both, and
     * onDestroy sets it back to null.
     */
    private static Handler timerHandler = null;
    /**
     * Static and replaced in each onCreate, so it always refers to the newest instance's dialog
     * field.
     */
    private static Runnable timerRunnable = null;

    /**
     * True when either cloud-backup phase feature is supported. Like the phase-2 flag below, it
     * stays false until initAfterHostManagerConnected has run, so launchNextActivity skips the
     * whole backup branch before the host manager connects.
     */
    private boolean mSCloudBNRSupported = false;
    private boolean mSCloudBNRPHS2Supported = false;
    /**
     * Filled by mHandler from the restore response. launchNextActivity only forwards it when its
     * error code is 0.
     */
    private CloudBackupInfo mCloudBackupInfo = null;
    /**
     * Keeps launchNextActivity from requesting cloud backup info a second time once mHandler has
     * delivered a response.
     */
    private boolean mCloudResponseReceived = false;
    private boolean mIsLoggedIn = false;
    private HostManagerInterface mHostManagerInterface;
    /**
     * Set by launchBNRActivityLater so the delayed "check later" retry in launchNextActivity
     * happens at most once.
     */
    private boolean isBNRRetry = false;

    /**
     * Registered as the restore listener in launchNextActivity. Message code 4100 carries the
     * backup info in the "backupToRestore" parcelable. The handler stores it, closes the wait
     * dialog, and re-enters launchNextActivity(true), so the EULA-finish steps run if no usable
     * backup is found.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                if (msg.what == 4100) {
                    Log.d(TAG, "SCLOUD BACKUP DATA");
                    Bundle b = msg.getData();
                    mCloudBackupInfo = b.getParcelable("backupToRestore");
                    if (mWaitingProgressDialog != null && mWaitingProgressDialog.isShowing()) {
                        mWaitingProgressDialog.dismiss();
                    }
                    mCloudResponseReceived = true;
                    launchNextActivity(true);
                }
            }
        }
    };

    /**
     * Posted 1500 ms after backup turns out to be unavailable. It marks the retry as used before
     * calling launchNextActivity again, which prevents an endless loop of retries.
     */
    private Runnable launchBNRActivityLater = new Runnable() {
        @Override
        public void run() {
            isBNRRetry = true;
            launchNextActivity(false);
        }
    };


    //  Enums
    enum FailDialogType {
        /**
         * NORMAL_FAIL offers another unlock attempt, NETWORK_FAIL only closes, ID_MISMATCH may
         * open sync settings, and CANCEL drops back to the welcome screen.
         */
        NORMAL_FAIL, NETWORK_FAIL, ID_MISMATCH, CANCEL
    }

    // Broadcast receiver
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String result = null;

            // result stays null when the extra is absent. "success".equals(result) is null-safe,
            // so a missing result counts as a failure.
            if(intent.hasExtra("result")) {
                result = intent.getStringExtra("result");
            }

            if (action != null) {
                if (action.equals(ACTION_GEAR_UNLOCK_COMPLETED)) {
                    HostManagerInterface.getInstance().logging(TAG, "RL::ACTION_GEAR_UNLOCK_COMPLETED::result = "+ result);

                    // The pending timeout is cancelled only when the wait dialog is still showing.
                    // If the timer already closed it, nothing is left to cancel.
                    if (mWaitingProgressDialog!=null && mWaitingProgressDialog.isShowing()) {
                        if (timerHandler != null) {
                            timerHandler.removeCallbacks(timerRunnable);
                        }
                        mWaitingProgressDialog.dismiss();
                    }

                    // On success the EULA-finish steps run here first, so launchNextActivity is
                    // called with false and does not repeat them.
                    if ("success".equals(result)) {
                        doEULAFinishProcess();
                        launchNextActivity(false);
                    } else {
                        // This feature flag decides whether the "reason" extra is read as a string
                        // (text mapping) or as an int (code mapping). Without a "reason" extra,
                        // the type stays NORMAL_FAIL.
                        boolean supportFeature = Utilities.isSupportFeatureWearable(mDeviceId, "support.samsung.account");
                        FailDialogType type = FailDialogType.NORMAL_FAIL;
                        if(intent.hasExtra("reason")) {
                            if (supportFeature) {
                                String reasonText = intent.getStringExtra("reason");
                                type = getTypeFromReasonText(reasonText);
                            } else {
                                // A missing or non-int value reads as 0, which
                                // getTypeFromErrorCode maps to NORMAL_FAIL.
                                int reason = intent.getIntExtra("reason", 0);
                                type = getTypeFromErrorCode(reason);
                            }
                        }
                        showFailDialog(type);
                    }
                } else if (action.equals(ACTION_GEAR_DISCONNECTED)) {
                    HostManagerUtils.startTUHMWelcomeActivity(SetupWizardSALoginWithReactivationLock.this, mDeviceId);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //  Initialize values
        mContext = this;
        startTime = System.currentTimeMillis();
        mDeviceId = getIntent().getStringExtra("deviceId");
        mIsLockedGear = "true".equals(getIntent().getStringExtra("isLockedGear"));

        // When the host manager is not yet available, initialization is deferred to the connect
        // callback. Until that callback runs, mHostManagerInterface is null and both cloud-backup
        // flags are false.
        if(!HostManagerInterface.getInstance().IsAvailable()) {
            HostManagerInterface.getInstance().connectCallback = new BaseHostManagerInterface.OnConnectedCb() {
                public void onConnected() {
                    initAfterHostManagerConnected();
                }
            };
            HostManagerInterface.getInstance().init(HostManagerApplication.getAppContext());
        } else {
            initAfterHostManagerConnected();
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_setupwizard_samsungaccountlogin);

        // A failure to adjust the logo margin is only printed, so the screen still loads.
        try {
            HostManagerUtils.adjustLogoMargin(findViewById(R.id.app_logo));
        } catch (Exception e) {
            e.printStackTrace();
        }

        mBottomLayout = (SetupwizardBottomLayout) findViewById(R.id.layout_bottom_button);
        mEnableRLBox = (CheckBox) findViewById(R.id.RL_checkbox);

        // The checkbox starts checked for a locked watch. On an unlocked watch setActivityView
        // hides its layout.
        mEnableRLBox.setChecked(mIsLockedGear);
        ( (ImageView) findViewById(R.id.topView) ).setImageResource( HostManagerUtils.getTopImageDrawable(HostManagerUtils.getBTName(mDeviceId)) );

        //OOBE full screen
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // ANDROID_LAYOUT_TRANSPARENT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        mIsLoggedIn = HostManagerUtils.isSignedIn(this);

        //  SALOG
        if(mIsLoggedIn){
            LoggerUtil.insertLog(mContext, "G034", "already have");
        }

        // Two layout stubs are hidden when isSamsungDevice() is false.
        if(!HostManagerUtils.isSamsungDevice()) {
            findViewById(R.id.stub_3).setVisibility(View.GONE);
            findViewById(R.id.stub_2).setVisibility(View.GONE);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_GEAR_UNLOCK_COMPLETED);
        filter.addAction(ACTION_GEAR_SET_LOCK_COMPLETED);
        filter.addAction(ACTION_GEAR_DISCONNECTED);
        // Only senders holding this permission can deliver these actions to the receiver.
        registerReceiver(mReceiver, filter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);

        // Setting Timer
        timerRunnable = new Runnable() {
            @Override
            public void run() {
                HostManagerInterface.getInstance().logging(TAG, "RL::CM::Unlock Gear timeout...");
                try {
                    if(mWaitingProgressDialog != null && mWaitingProgressDialog.isShowing())
                        mWaitingProgressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Caches the interface and reads the device's cloud-backup features. Phase 1 or phase 2
     * enables backup handling, and only phase 2 enables the direct-restore path.
     */
    public void initAfterHostManagerConnected() {
        mHostManagerInterface = HostManagerInterface.getInstance();
        mSCloudBNRSupported = Utilities.isSupportFeatureWearable(mDeviceId, "support.scloudbackup.phase1")
                || Utilities.isSupportFeatureWearable(mDeviceId, "support.scloudbackup.phase2");
        mSCloudBNRPHS2Supported = Utilities.isSupportFeatureWearable(mDeviceId, "support.scloudbackup.phase2");
    }

    /**
     * Left empty so the back key cannot leave this wizard step.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        // Re-checked on every resume because the user may return from the sign-in screen.
        // startUnlockProcess reads this value to choose between login and password confirmation.
        mIsLoggedIn =  HostManagerUtils.isSignedIn(this);

        HostManagerInterface.getInstance().logging(TAG, "RL::onResume() starts ... mIsLockedGear : "+ mIsLockedGear + " mIsLoggedIn : "+ mIsLoggedIn);
        setActivityView();

        /***** set on click listener for the buttons   *****/
        mBottomLayout.setOnClickButtonListener(1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoggerUtil.insertLog(mContext, "G034", "SIGN_IN");
                SALogUtil.insertSALog("519", 5132L, "Sign in");
                startRLUnlockProcess();
            }
        });

        mBottomLayout.setOnClickButtonListener(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "SCS::skip SA Login - " + mDeviceId);
                LoggerUtil.insertLog(mContext, "G034", "SKIP");
                SALogUtil.insertSALog("519", 5131L, "Skip");
                /* Send broadcast if scs setting could not be stored */
                boolean result = HostManagerInterface.getInstance().setPreferenceWithFilename(mDeviceId, "scs_pref_HM", "scs_setting_value", "false");
                if (!result) {
                    Log.d(TAG, "SCS:: SA OOBE - send broadcast for scs setting value false");
                    BroadcastHelper.sendBroadcast(mContext, new Intent("scs_setting_value_false"));
                }
                launchNextActivity(false);
            }
        });

        // A locked watch cannot be skipped. setActivityView has already hidden this button, and
        // this repeats it.
        if(mIsLockedGear) {
            mBottomLayout.setButtonVisibility(0, View.GONE);
        }
        try {
            // If the watch is no longer connected, the user is sent to the welcome activity. Any
            // exception from the check is only printed.
            if (!HostManagerInterface.getInstance().isConnected(mDeviceId)) {
                HostManagerInterface.getInstance().logging(TAG, "RL::[" + mDeviceId + "] is not connected...");
                HostManagerUtils.startTUHMWelcomeActivity(this, mDeviceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onResume();
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "RL::onPause()");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "RL::onDestroy()");

        // mReceiver is final and non-null, so this always unregisters what onCreate registered.
        if(mReceiver !=  null) {
            unregisterReceiver(mReceiver);
        }

        if(mWaitingProgressDialog!=null)
            mWaitingProgressDialog.dismiss();

        // Clears the pending timeout and any pending backup retry, then drops the shared handler
        // so the next instance creates a new one.
        if(timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
            timerHandler = null;
        }

        // The restore listener is only registered on the non-phase-2 path of launchNextActivity,
        // so it is cleared only in that case.
        if(!mSCloudBNRPHS2Supported){
            // remove mHandler as the restore listener
            HostManagerInterface.getInstance().setRestoreListener(null);
        }

        mHandler = null;

        // Resets the flag that startUnlockProcess may have set to true for a locked watch.
        mHostManagerInterface.setPreferenceBooleanWithFilename(mDeviceId, "scs_pref_WMS", "disable_sa_login_broadcast", false);

        super.onDestroy();
    }

    // Method executor
    private void startRLUnlockProcess() {
        // A device where isSamsungDevice() is true uses the on-device account flow. Any other
        // device signs in through SAWebViewActivity, whose result returns with request code 1998.
        if (HostManagerUtils.isSamsungDevice()) {
            startUnlockProcess();
        } else {
            Intent intent = new Intent(mContext, SAWebViewActivity.class);

            // Locked watch with the box checked: unlock and keep the setting. Locked watch
            // unchecked: plain unlock. Unlocked watch: fetch tokens only.
            if(mIsLockedGear) {
                if(mEnableRLBox.isChecked()) {
                    intent.putExtra("requestMode", SARequestAppInfo.REQUEST_MODE.GET_AUTH_FOR_RL_UNLOCK_KEEP_SETTING);
                } else {
                    intent.putExtra("requestMode", SARequestAppInfo.REQUEST_MODE.GET_AUTH_FOR_RL_UNLOCK);
                }
            } else {
                intent.putExtra("requestMode", SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL_FOR_SCS);
            }
            startActivityForResult(intent, 1998);
        }
    }

    // Fail dialog type selection
    private void showFailDialog(FailDialogType type) {
        // Builds a new dialog on each call. The button listeners refer to the mProcessFailDialog
        // field, so they dismiss the most recently built dialog.
        HostManagerInterface.getInstance().logging(TAG, "RL::showFailDialog():: *** fail reason : " + type.toString());

        String titleText = null;
        String descText = null;
        // The cancel and OK texts are defaults. NORMAL_FAIL and the device-side ID_MISMATCH case
        // replace the OK text.
        String cancelText = getResources().getString(R.string.cancel);
        String okText = getResources().getString(R.string.ok);
        View.OnClickListener okListener = null;

        switch (type) {
            case NETWORK_FAIL:
                titleText = getResources().getString(R.string.title_dialog_pm_error);
                descText = getResources().getString(R.string.sa_network_error_text);
                okListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProcessFailDialog.dismiss();
                    }
                };

                break;
            case NORMAL_FAIL:
                descText = getResources().getString(R.string.rl_fail_normal_desc);
                // No title is set for this type, so the dialog is built with titleType 0 and its
                // OK button, labeled as unlock, restarts the sign-in and unlock flow.
                okText =  getResources().getString(R.string.sa_button_unlock);
                okListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "retry unlock process");
                        startRLUnlockProcess();
                        mProcessFailDialog.dismiss();
                    }
                };
                break;
            case ID_MISMATCH:
                // The same check decides both the texts and whether OK opens the system sync
                // settings. On other devices OK only closes the dialog.
                if (HostManagerUtils.isSamsungDevice()){
                    titleText = getResources().getString(R.string.rl_fail_id_mismatch_title);
                    descText =  getResources().getString(R.string.rl_fail_id_mismatch_desc);
                    okText = getResources().getString(R.string.settings);
                } else {
                    descText =  getResources().getString(R.string.rl_fail_id_mismatch_desc_nonsec);
                }
                okListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (HostManagerUtils.isSamsungDevice()){
                            Intent intent = new Intent("android.settings.SYNC_SETTINGS");
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            startActivity(intent);
                        }
                        mProcessFailDialog.dismiss();
                    }
                };
                break;
            case CANCEL:
                titleText = getResources().getString(R.string.rl_fail_unlock_cancel_title);
                descText = getResources().getString(R.string.rl_fail_unlock_cancel_desc);
                okListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling the unlock updates the connection info for this device and
                        // sends the user back to the welcome activity.
                        HostManagerInterface.getInstance().manageConnectionInfo(mDeviceId, 2);
                        HostManagerUtils.startTUHMWelcomeActivity(SetupWizardSALoginWithReactivationLock.this, mDeviceId);
                        mProcessFailDialog.dismiss();
                    }
                };
                break;
        }

        // Example: NETWORK_FAIL and CANCEL set a title, so titleType becomes 1. NORMAL_FAIL, and
        // ID_MISMATCH on a device where isSamsungDevice() is false, leave titleText null, so
        // titleType stays 0.
        int titleType = 0;
        if(!TextUtils.isEmpty(titleText)){
            titleType = 1;
        }
        // createDialog must run before the setters below, which configure the created dialog.
        mProcessFailDialog = new CommonDialog(this, titleType, 0, 3);
        mProcessFailDialog.createDialog();
        mProcessFailDialog.setTitle(titleText);
        if(!TextUtils.isEmpty(descText)){
            mProcessFailDialog.setMessage(descText);
        }
        // Not cancelable, so the dialog can only be closed with its buttons.
        mProcessFailDialog.setCancelable(false);
        mProcessFailDialog.setTextToOkBtn(okText);
        mProcessFailDialog.setTextToCancelBtn(cancelText);

        if(okListener != null) {
            mProcessFailDialog.setOkBtnListener(okListener);
        }

        // The cancel button always just closes the dialog, whatever the type.
        mProcessFailDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProcessFailDialog.dismiss();
            }
        });
    }

    /**
     * Used when the device lacks the account feature and sends an int reason. Example: -16 gives
     * ID_MISMATCH, 1 gives NETWORK_FAIL, and 2 or 0 give NORMAL_FAIL.
     */
    private FailDialogType getTypeFromErrorCode(int reason) {
        HostManagerInterface.getInstance().logging(TAG, "getTypeFromErrorCode() reason code : "+reason);

        FailDialogType type;
        switch (reason) {
            case FAIL_REASON_ID_MISMATCH:
                type = FailDialogType.ID_MISMATCH;
                break;
            case FAIL_REASON_NETWORK_ERROR:// network (data) problem
                type =  FailDialogType.NETWORK_FAIL;
                break;
            default:
                type = FailDialogType.NORMAL_FAIL;
                break;
        }
        return type;
    }

    /**
     * Used when the device sends a text reason. The argument must be non-null, because a Java
     * switch on a null String throws NullPointerException. Text outside the listed cases, matched
     * case-sensitively, gives NORMAL_FAIL.
     */
    private FailDialogType getTypeFromReasonText(String reason) {
        HostManagerInterface.getInstance().logging(TAG, "getTypeFromReasonText() reason text : "+reason);

        FailDialogType type;
        switch (reason) {
            case "different_account":
                type = FailDialogType.ID_MISMATCH;
                break;
            case "NETWORK_ERROR":
            case "Network is not available":
                type =  FailDialogType.NETWORK_FAIL;
                break;
            default:
                type = FailDialogType.NORMAL_FAIL;
                break;
        }
        return type;
    }

    //* Progressdialog methods */
    public void startWaitingProgress() {
        HostManagerInterface.getInstance().logging(TAG, "RL::startWaitingProgress()");

        mWaitingProgressDialog = new CommonDialog(this, 0, 4, 0);
        mWaitingProgressDialog.createDialog();
        mWaitingProgressDialog.setMessage (getString(R.string.progressdialog_please_wait));
        mWaitingProgressDialog.setCancelable(false);
        try {
            if (timerHandler != null) {
                timerHandler.removeCallbacks(timerRunnable);
            } else {
                timerHandler = new Handler();
            }
            timerHandler.postDelayed(timerRunnable, TIME_OUT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Without a login, the "disable_sa_login_broadcast" flag is set to true for a locked watch and
     * false otherwise, then account login starts with request code 1999. With a login, the
     * password confirmation popup opens instead.
     */
    private void startUnlockProcess() {
        if (!mIsLoggedIn) {
            if(mIsLockedGear) {
                mHostManagerInterface.setPreferenceBooleanWithFilename(mDeviceId, "scs_pref_WMS", "disable_sa_login_broadcast", true);
            } else {
                mHostManagerInterface.setPreferenceBooleanWithFilename(mDeviceId, "scs_pref_WMS", "disable_sa_login_broadcast", false);
            }
            HostManagerUtils.launchSamsungAccountLogin(mContext, 1999);
        } else {
            launchConfirmationPopup();
        }
    }

    /**
     * Its result returns with request code 1997. If no activity handles the action, the exception
     * is printed and the screen simply stays as it is.
     */
    private void launchConfirmationPopup() {
        HostManagerInterface.getInstance().logging(TAG, "start confirmation popup");
        Intent intent = new Intent("com.msc.action.samsungaccount.CONFIRM_PASSWORD_POPUP");
        intent.putExtra("client_id", "YOUR_CLIENT_ID");
        intent.putExtra("client_secret", "YOUR_CLIENT_SECRET");
        intent.putExtra("theme", "light");

        try {
            startActivityForResult(intent, 1997);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs once the user is past the unlock or backup step. It records EULA acceptance (value 1),
     * clears the login state, forwards the agreement values, starts the update service, and marks
     * setup as complete for this device.
     */
    public void doEULAFinishProcess() {
        mHostManagerInterface = HostManagerInterface.getInstance();

        int EULA = 1;
        if (mHostManagerInterface != null) {
            HostManagerInterface.getInstance().logging(TAG, "doEULAFinishProcess() FOTA_PROVIDER_EULA_SETTINGS_STATE value EULA : " + EULA);
            Settings.System.putInt(getApplicationContext(), FOTA_PROVIDER_EULA_SETTINGS_STATE, EULA);

        }
        //Clear TshareLoginPref when EULA is AGREED.
        Log.d(TAG, "doEULAFinishProcess() : clear login state");
        // From API 23 (M) the login state goes through the app's Settings provider and is also
        // sent to the two receivers. Older versions write only the platform system setting.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            Settings.System.putInt(getApplicationContext(), "tshare_login_state", 0);
            CallforwardingUtil.sendLoginStateToTshare(mContext, 0);
            CallforwardingUtil.sendLoginStateToGear(mContext, 0);
        }else {
            android.provider.Settings.System.putInt(getContentResolver(), "tshare_login_state", 0);
        }

        sendEULAFinishMessage();

        HostManagerUtils.sendFOTAStart(this);


        Intent broadcastIntent = new Intent("com.samsung.accessory.goproviders.savoicerecorder.policyReceive");
        BroadcastHelper.sendBroadcast(mContext, broadcastIntent);

        // These two preference writes only happen when mHostManagerInterface is non-null. Both
        // helpers silently do nothing otherwise.
        setEULANeeded(mDeviceId, false);
        setSetupWizardComplete(mDeviceId, true);

        if (mHostManagerInterface != null) {
            mHostManagerInterface.setIsFirstConnection(false);
        }
    }

    private void setEULANeeded(String deviceID, boolean isEulaNeeded) {
        if (mHostManagerInterface != null) {
            mHostManagerInterface.updatePreference(deviceID, "isEulaNeeded", String.valueOf(isEulaNeeded));
        }
    }

    private void setSetupWizardComplete(String deviceID, boolean isSetupWizardComplete) {
        if (mHostManagerInterface != null) {
            mHostManagerInterface.updatePreference(deviceID, "isSetupWizardComplete", String.valueOf(isSetupWizardComplete));
        }
    }

    /**
     * Reads the stored agreement choices, pushes them to the watch, and then clears the temporary
     * preferences. The clear happens even when the host manager interface is null.
     */
    private void sendEULAFinishMessage() {
        SharedPreferences pref =  getSharedPreferences("temp_eula_value", Context.MODE_PRIVATE);
        mHostManagerInterface = HostManagerInterface.getInstance();
        if(mHostManagerInterface != null) {
            JSONObject data = new JSONObject();
            // Example: if only "ErrorLog" was stored as true, each key is saved as "true" or
            // "false" per device, and data becomes
            // {"S-Voice":false,"FMD&FMG":false,"HERE":false,"ErrorLog":true}. Missing keys read as
            // false.
            for (String prefKey : PP_AGREEMENT_ARR) {
                boolean value = pref.getBoolean(prefKey, false);
                mHostManagerInterface.updatePreference(mDeviceId, prefKey, Boolean.toString(value));
                try {
                    data.put(prefKey, value);
                    Log.d(TAG, "sendEULAFinishMessage()"
                            + " key : " + prefKey
                            + ", hasKey : "+ pref.contains(prefKey)
                            + ", value :" +value);
                } catch(JSONException e) {
                    mHostManagerInterface.logging(TAG, "sendEULAFinishMessage() json exception occured, can't put the data for sending Gear" + prefKey);
                    e.printStackTrace();
                }
            }
            // The JSON payload is sent with message id 7004 before the separate EULA-finish
            // message.
            mHostManagerInterface.sendJSONDataFromUHM(mDeviceId, 7004, data.toString());
            Log.d(TAG, "SetupWizardRestoreWatchSettingsActivity::sendEULAFinishMessage() body only sendEULAFinishMessage in use!! mBtAddress = "+ mDeviceId);
            mHostManagerInterface.sendEULAFinishMessage(mDeviceId);
        }

        SharedPreferences.Editor edit = pref.edit();
        edit.clear();
        edit.apply();
    }

    /**
     * Locked mode shows the reactivation-lock texts and checkbox and hides the skip button.
     * Unlocked mode shows one description, the skip button, and no checkbox layout.
     */
    private void setActivityView() {
        //  Texts
        String usingAccountToGet = getResources().getString(R.string.find_my_gear);
        String mainDescriptionBody = null;
        String mainDescriptionSub = null;
        String RLCheckBoxText = null;

        if(mIsLockedGear) {
            Log.d(TAG, "setActivityView() locked case");
            mainDescriptionBody = getResources().getString(R.string.sa_reactivation_lock_description);
            mainDescriptionSub = getResources().getString(R.string.sa_reactivation_lock_description_additional);
            RLCheckBoxText = getResources().getString(R.string.sa_keep_reactivation_lock_setting);
            mBottomLayout.setButtonVisibility(0, View.GONE);
            mBottomLayout.setButtonText(1, getResources().getString(R.string.sa_account_oobe_sign_in));
        } else {
            Log.d(TAG, "setActivityView() unlocked case");
            mainDescriptionBody = getResources().getString(R.string.sa_account_oobe_sign_into_your_sa_account);
            mBottomLayout.setButtonVisibility(0, View.VISIBLE);
            mBottomLayout.setButtonText(1, getResources().getString(R.string.sa_account_oobe_sign_in));
            (findViewById(R.id.RL_checkbox_layout)).setVisibility(View.GONE);

        }

        ((TextView) findViewById(R.id.textView_message)).setText(mainDescriptionBody);
        // Only the locked branch sets a sub-description. In unlocked mode the sub-text view is
        // hidden.
        if(mainDescriptionSub == null){
            findViewById(R.id.textView_message_sub).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.textView_message_sub)).setText(mainDescriptionSub);

        }
        ((TextView) findViewById(R.id.RL_checkbox_text)).setText(RLCheckBoxText);

    }

    /**
     * Chooses the next wizard screen for this device. With cloud backup support, it may route to
     * auto-backup settings or restore, wait for backup info, or schedule one retry. Otherwise it
     * falls through to contacts, battery optimization, eSIM, number sync, call forwarding, and
     * finally the complete screen. The argument asks for the EULA-finish steps when no backup
     * screen follows.
     */
    private void launchNextActivity(boolean needsToCallEulaFinish) {
        mHostManagerInterface = HostManagerInterface.getInstance();
        mHostManagerInterface.logging(TAG, "launchNextActivity()");
        // The launching intent is reused, so its extras, such as "isLockedGear", travel on to the
        // next activity.
        Intent intent = getIntent();
        intent.putExtra("deviceId", mDeviceId);

        if (mSCloudBNRSupported) {
            boolean isSamsungDevice = HostManagerUtils.isSamsungDevice();
            // This local variable shadows the field. The auto-backup preference is read for the
            // device that HostManagerUtils reports as current.
            String mDeviceId = HostManagerUtils.getCurrentDeviceID(this);
            String autoCloudBackupVal  = HostManagerInterface.getInstance().getPreference(
                    mDeviceId, "auto_cloud_backup");
            boolean autoCloudBackup = Boolean.parseBoolean(autoCloudBackupVal);
            boolean isGearKoreaModel = HostManagerUtils.isKoreaGearSalesCode(getApplicationContext());
            boolean isSignedIn = TipsSetting.isSignedIn(this);

            Log.d(TAG, " launchNextActivity " + " mSCloudBNRPHS2Supported : " + mSCloudBNRPHS2Supported
                    + " isGearKoreaModel : " + isGearKoreaModel + " isSignedIn : " + isSignedIn + " autoCloudBackup : " + autoCloudBackup);

            // The auto-backup setup screen is chosen only when all four hold: phase 2 is
            // supported, the model is a Korea sales code, the user is signed in, and auto backup
            // is not already "true".
            if (mSCloudBNRPHS2Supported && isGearKoreaModel && isSignedIn && !autoCloudBackup) {
                Log.d(TAG, " launching SetupWizardAutoBackupSettingActivity ");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setClass(this, SetupWizardAutoBackupSettingActivity.class);
                startActivity(intent);
                finish();
                return;
            } else {
                if (isSCLoudBNRAvailable()) {
                    // With phase 2, the restore screen opens directly, without fetching backup
                    // info here.
                    if (mSCloudBNRPHS2Supported) {
                        Log.d(TAG, "isSCLoudBNRAvailable() mSCloudBNRPHS2Supported");
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.setClass(this, SetupWizardRestoreWatchSettingsActivity.class);
                        startActivity(intent);
                        finish();
                        return;
                    }
                    // The first pass only asks for backup info and returns. mHandler calls back
                    // with true once the response arrives, and the wait dialog it closes is the
                    // one created here.
                    if (!mCloudResponseReceived) {
                        mWaitingProgressDialog = new CommonDialog(this, 0, 4, 0);
                        mWaitingProgressDialog.createDialog();
                        mWaitingProgressDialog.setMessage(getString(R.string.progressdialog_please_wait));
                        mWaitingProgressDialog.setCancelable(false);
                        mHostManagerInterface.getCloudBNRInfo();
                        mHostManagerInterface.setRestoreListener(mHandler);
                        return;
                    }
                    // A backup whose error code is 0 is handed to the restore screen. Otherwise,
                    // the EULA steps run only when requested, and the flow continues to the
                    // contacts check.
                    if (mCloudBackupInfo != null && mCloudBackupInfo.getErrorCode() == 0) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.setClass(this, SetupWizardRestoreWatchSettingsActivity.class);
                        intent.putExtra("backupToRestore", mCloudBackupInfo);
                        startActivity(intent);
                        finish();
                        return;
                    } else if(needsToCallEulaFinish) {
                        doEULAFinishProcess();
                    }

                } else if (!isBNRRetry && !isSamsungDevice) {
                    Log.d(TAG, "isSCLoudBNRAvailable() == false. Try to check later");
                    try {
                        if(timerHandler != null) {
                            timerHandler.removeCallbacksAndMessages(null);
                        } else {
                            timerHandler = new Handler();
                        }
                        timerHandler.postDelayed(launchBNRActivityLater, 1500);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if(needsToCallEulaFinish) {
                    doEULAFinishProcess();
                }
            }
        }

        // Any contacts on the watch lead to the contact-move screen before the remaining steps.
        int numberOfContacts = mHostManagerInterface.getNumberOfContacts(mDeviceId);
        mHostManagerInterface.logging(TAG, "setNextActivity()::number_of_contacts = " + numberOfContacts);
        if(numberOfContacts > 0) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setClass(this, SetupWizardMoveGearContactsActivity.class);
            intent.putExtra("deviceId", mDeviceId);
            intent.putExtra("number_of_contacts", numberOfContacts);
            startActivity(intent);
            finish();
        }
        else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
                // From API 23, if battery optimization is not ignored for this package, the
                // battery optimization screen comes next.
                boolean isIgnored = powerManager.isIgnoringBatteryOptimizations("com.samsung.accessory");
                if (!isIgnored) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.setClass(this, SetupWizardBatteryOptimizingActivity.class);
                    startActivity(intent);
                    finish();
                    return;
                }
            }

            // A true return is taken to mean the eSIM flow launched its own screen, so nothing
            // else is started here.
            if (!eSIMUtil.launchOOBEEsimActivity(this, mDeviceId)) {
                if(CallforwardingUtil.isNextNumberSync(mDeviceId)) {
                    Log.d(TAG, "support Numbersync");
                    // finish() runs before startActivity here, as it does in
                    // launchCompleteActivity. It only marks this activity to close, and the new
                    // one still starts.
                    finish();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.setClass(this, SetupWizardNumberSync.class);
                    startActivity(intent);
                } else if(!CallforwardingUtil.isHiddenCallforwarding(mDeviceId) && CallforwardingUtil.isNextAutoCallforwarding(mContext, mDeviceId)) {
                    Log.d(TAG, "launch activity - SetupWizardAutoCallforwarding");
                    finish();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.setClass(this, SetupWizardAutoCallforwarding.class);
                    startActivity(intent);
                }
                else {
                    launchCompleteActivity();
                }
            }
        }
    }

    /**
     * Forwards "deviceid" or "device_address" from the launching intent, whichever it has, and
     * falls back to mDeviceId under the "deviceid" key.
     */
    private void launchCompleteActivity() {

        Log.d(TAG, "launchCompleteActivity()");
        finish();

        Intent intent = new Intent();
        if(getIntent().hasExtra("deviceid")) {
            intent.putExtra("deviceid", getIntent().getStringExtra("deviceid"));
        } else if(getIntent().hasExtra("device_address")){
            intent.putExtra("device_address", getIntent().getStringExtra("device_address"));
        } else {
            intent.putExtra("deviceid", mDeviceId);
        }
        intent.setClass(this, SetupWizardCompleteActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Switches on the result code first, so -3 shows the network dialog whatever the request
        // code was.
        switch (resultCode) {
            case -3:
                showFailDialog(FailDialogType.NETWORK_FAIL);
                break;
            case RESULT_OK:
                // 1998 is the web-view sign-in. For a locked watch it turns on the remote
                // connection setting and waits for the unlock broadcast. For an unlocked watch it
                // moves straight on.
                if (requestCode == 1998) {
                    if (mIsLockedGear) {
                        HostManagerInterface.getInstance().logging(TAG, "onActivityResult() " +
                                "nonSamsung device receive authcode and accessToken at once, " +
                                "and remote connection setting value of GearOPlugin is true by default, " +
                                "so turn on the setting value after unlock completed");
                        HostManagerInterface.getInstance().request3GConnectionSetting(true);
                        startWaitingProgress();
                    } else {
                        launchNextActivity(false);
                    }
                } else {
                    // Here the request was 1997 (password confirmation) or 1999 (account login).
                    // Both count as a successful sign-in.
                    LoggerUtil.insertLog(mContext, "G034", "SIGN_IN_Success");
                    mIsLoggedIn = true;

                    if (mIsLockedGear) {
                        // The wait dialog and its two-minute timeout start before the unlock
                        // request is sent. The receiver later cancels both when the result
                        // broadcast arrives.
                        startWaitingProgress();
                        if (mEnableRLBox.isChecked()) {
                            LoggerUtil.insertLog(mContext, "H014", "Check");
                            // The checkbox picks the request mode, and requestModeToCode turns it
                            // into the int code that procHandleReactivationLock takes.
                            int code = SARequestAppInfo.requestModeToCode(SARequestAppInfo.REQUEST_MODE.GET_AUTH_FOR_RL_UNLOCK_KEEP_SETTING);
                            HostManagerInterface.getInstance().procHandleReactivationLock(code, mDeviceId);
                        } else {
                            LoggerUtil.insertLog(mContext, "H014", "Uncheck");
                            int code = SARequestAppInfo.requestModeToCode(SARequestAppInfo.REQUEST_MODE.GET_AUTH_FOR_RL_UNLOCK);
                            HostManagerInterface.getInstance().procHandleReactivationLock(code, mDeviceId);
                        }
                    } else {
                        launchNextActivity(false);
                    }
                }
                break;
            case RESULT_CANCELED:
                HostManagerInterface.getInstance().logging(TAG, "RL::onActivityResult() Activity.RESULT_CANCELED");

                // A cancelled sign-in resets the login-broadcast flag. Only a locked watch shows
                // the CANCEL dialog, and an unlocked watch stays on this screen.
                mHostManagerInterface.setPreferenceBooleanWithFilename(mDeviceId, "scs_pref_WMS", "disable_sa_login_broadcast", false);

                LoggerUtil.insertLog(mContext, "G034", "SIGN_IN_Fail");

                if (mIsLockedGear) {
                    showFailDialog(FailDialogType.CANCEL);
                }

                break;
            default:
                // Any other result code is logged and the flag is reset, with no dialog.
                HostManagerInterface.getInstance().logging(TAG, "RL::onActivityResult() sign in failed by unexpected reason");

                LoggerUtil.insertLog(mContext, "G034", "SIGN_IN_Fail");

                mHostManagerInterface.setPreferenceBooleanWithFilename(mDeviceId, "scs_pref_WMS", "disable_sa_login_broadcast", false);
                break;
        }
    }

    /**
     * Returns true only when backup is supported, the network is both available and connected, and
     * credentials exist. On a device where isSamsungDevice() is true the user must be signed in.
     * On other devices a stored host-manager access token must be present.
     */
    private boolean isSCLoudBNRAvailable() {
        boolean ret = false;
        if(mSCloudBNRSupported){
            boolean isSamsungDevice = HostManagerUtils.isSamsungDevice();
            String accessTokenHM = null;
            if(!isSamsungDevice){
                accessTokenHM = HostManagerInterface.getInstance().getPreferenceWithFilename(mDeviceId, "scs_pref_HM", "access_token");
            }

            // "Available" passes if either DataConnectionDialog check passes, and "connected"
            // needs Wi-Fi or mobile data. Both must hold, so, for example, Wi-Fi on with both
            // dialog checks false still gives false.
            boolean isNetworkAvailable = DataConnectionDialog.canDisplayBNRActivity(getApplicationContext()) ||
                    DataConnectionDialog.needToDisplayDataConnectionDialog(getApplicationContext());
            boolean isNetworkConnected = HostManagerUtils.isWiFiConnected(getApplicationContext()) ||
                    HostManagerUtils.isMobileConnected(getApplicationContext());

            if(mHostManagerInterface != null){
                mHostManagerInterface.logging(TAG, "isSCLoudBNRAvailable" +
                        "isSamsungDevice " +isSamsungDevice+
                        " isSigned in "+ HostManagerUtils.isSignedIn(getApplicationContext()) +
                        " access token "+ (accessTokenHM!=null?true:false) +
                        " isNetworkAvailable "+ isNetworkAvailable +
                        " isNetworkConnected "+ isNetworkConnected);
            }

            // A device where isSamsungDevice() is true is judged by sign-in state, and any other
            // device by the presence of the stored access token.
            if(isNetworkAvailable && isNetworkConnected){
                if(isSamsungDevice) {
                    if(HostManagerUtils.isSignedIn(getApplicationContext())){
                        ret = true;
                    }
                } else {
                    if(accessTokenHM != null){
                        ret = true;
                    }
                }
            }
        }

        if(mHostManagerInterface != null){
            mHostManagerInterface.logging(TAG, "isSCLoudBNRAvailable ret = "+ ret);
        }
        return ret;
    }
}
