/*
 * Drives the device connection switch and the optional remote-connection (three-G) setting row on
 * a settings screen, turning taps into host-manager requests, dialogs and stored preferences. The
 * connection path runs from the checked-change listener through handleConnectionSwitch to
 * HMConnectSwitchManager, which reports back through ConnectionSwitchHandler. The remote path runs
 * from the row's click through onClickThreeG. Turning on goes through a network check, a sign-in
 * check, a token request, a 60-second progress dialog and a battery-optimization prompt. Turning
 * off goes through a confirmation dialog. init must run before any method that uses the switch
 * manager, and the remote methods need the constructor that takes the three-G views.
 */
package com.samsung.android.gearoplugin.activity.connection;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.CallforwardingUtil;
import com.samsung.android.gearoplugin.activity.setting.HMConnectSwitchManager;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo;

/**
 * Holds views owned by the caller and never creates them; it only attaches listeners, changes
 * checked and enabled state, and builds dialogs around them.
 */
public class ConnectionUIManager {
    public static final String TAG = ConnectionUIManager.class.getSimpleName();
    private Activity mActivity;
    private HostManagerInterface mHostManagerInterface = null;
    private RelativeLayout mConnectionLayout;
    private Switch mConnectionSwitch;
    private SettingDoubleTextWithSwitchItem mThreeGLayout;
    private Switch mThreeGSwitch;
    private String mDeviceId;
    private HMConnectSwitchManager mHMConnectSwitchManager;
    private Context mContext;
    /**
     * Receives message 1 or 2 from remoteTurnOnProcess when no sign-in is found; it stays null
     * until setSamsungAccountHandler is called, so that setter must run before the remote row can
     * be turned on.
     */
    private Handler mSamsungAccountHandler;
    private CommonDialog mThreeGDisconnectDialog;
    private CommonDialog mErrorDialog;

    private CommonDialog mRemoteConnTurnOnDialog;
    /**
     * mRunnable and mHandler together hold the pending 60-second timeout of the turn-on progress
     * dialog; dismissRemoteTurnOnDialog removes the runnable from this handler and clears both.
     */
    private Runnable mRunnable;
    private Handler mHandler;
    private Resources mResources;
    /**
     * Kept across calls so that a second checkBatteryOptimizingSetting while the prompt is on
     * screen returns early instead of stacking another dialog.
     */
    private CommonDialog batteryOptimizingDialog = null;
    private CommonDialog networkCheckDialog = null;

    /**
     * Passed to HMConnectSwitchManager in init as its callback for connection results.
     */
    public final ConnectionSwitchHandler mConnectionSwitchHandler =
            new ConnectionSwitchHandler();
    /**
     * A single shared instance, so it can be detached and reattached around programmatic syncs.
     */
    public final ConnectionSwitchStateChangedListener mConnectionSwitchStateChangedListener =
            new ConnectionSwitchStateChangedListener();
    public ConnectionUIManager(Context context,
            Activity activity,
            String deviceId,
            RelativeLayout connectionLayout,
            Switch connectionSwitch,
            SettingDoubleTextWithSwitchItem threeGLayout,
            Switch threeGSwitch) {
        this.mHostManagerInterface = HostManagerInterface.getInstance();
        mContext = context;
        mActivity = activity;
        mDeviceId = deviceId;
        mConnectionLayout = connectionLayout;
        mConnectionSwitch = connectionSwitch;
        mThreeGLayout = threeGLayout;
        mThreeGSwitch = threeGSwitch;
        mResources = mActivity.getResources();

        // The deviceId argument is overwritten here with the current device ID from
        // HostManagerUtils, so every later request uses that value rather than the caller's.
        mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
    }

    public ConnectionUIManager(Context context,
                               Activity activity,
                               String deviceId,
                               RelativeLayout connectionLayout,
                               Switch connectionSwitch) {
        // Switch-only variant that passes null for the remote-connection row and switch, which
        // makes init stop before wiring the row; the methods that dereference mThreeGLayout must
        // not be used on an instance built this way.
        this(context, activity, deviceId, connectionLayout, connectionSwitch, null, null);
    }

    public void dismissDisconnectDialog() {
        // Requires init to have run, since mHMConnectSwitchManager is only assigned there.
        mHMConnectSwitchManager.dismissDisconnectDialog();
    }

    public void dismissThreeGDisconnectDialog() {
        Log.d(TAG, "dismissThreeGDisconnectDialog()::dialog = " + mThreeGDisconnectDialog);
        if (mThreeGDisconnectDialog != null) {
            if (mThreeGDisconnectDialog.isShowing()) {
                mThreeGDisconnectDialog.dismiss();
            }
        }
    }


    /**
     * Listeners are attached before the switch manager exists, which works because the click
     * handler reads mHMConnectSwitchManager only when a click arrives, after init has finished.
     */
    public void init() {
        // set listener for connection switch button
        mConnectionSwitch.setOnCheckedChangeListener(mConnectionSwitchStateChangedListener);

        // set listener for connection layout
        mConnectionLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Log.d(TAG, "ActivityCreated : mConnectionLayout clicked");
                // A tap on the row asks the manager to move the switch to the opposite of the real
                // connection state; for example, when connected, it passes false.
                mHMConnectSwitchManager.syncConnectSwitchwithConnectStatus(!getCurrentConnectStatus(),
                        mConnectionSwitch);
            }
        });

        mHMConnectSwitchManager =
                new HMConnectSwitchManager(mContext, mDeviceId,
                        mConnectionSwitchHandler, mConnectionSwitch);

        Log.d(TAG, "onActivityCreated");

        if (mThreeGLayout == null) {
            return;
        }
        mThreeGLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is unclickable for 500 ms after each tap, so a quick double tap cannot
                // start the turn-on and turn-off flows back to back.
                mThreeGLayout.setClickable(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mThreeGLayout != null) {
                            mThreeGLayout.setClickable(true);
                        }
                    }
                }, 500);
                // onClickThreeG declares Exception; any failure is printed and swallowed so the
                // click listener itself does not throw.
                try {
                    onClickThreeG(v);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void checkBatteryOptimizingSetting() {
        HostManagerInterface.getInstance().logging(TAG, "CM::SCS::checkBatteryOptimizingSetting()");
        // isIgnoringBatteryOptimizations exists from API 23, so on older versions this method does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            boolean isIgnored = powerManager.isIgnoringBatteryOptimizations("com.samsung.accessory");
            HostManagerInterface.getInstance().logging(TAG, "CM::SCS::isIgnored(com.samsung.accessory) = " + isIgnored);

            if (!isIgnored) {
                // A new dialog is built when there is none or the old one is closed; the else
                // branch is reached only when the current one is showing, so it returns without
                // building a second prompt.
                if (batteryOptimizingDialog == null
                        ||(batteryOptimizingDialog != null && !batteryOptimizingDialog.isShowing())){
                    batteryOptimizingDialog = new CommonDialog(mContext, 1, 9, 3);
                    batteryOptimizingDialog.createDialog();
                } else {
                    if (batteryOptimizingDialog.isShowing()) {
                        HostManagerInterface.getInstance().logging(TAG, "CM::SCS::checkBatteryOptimizingSetting()::popup is already showing...");
                        return;
                    }
                }
                String mainText = mContext.getResources().getString(R.string.battery_optimization_popup_desc);

                LinearLayout msgView = (LinearLayout) ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_stay_connected_body, null);
                ((TextView) msgView.findViewById(R.id.popup_message_textview)).setText(mainText);
                batteryOptimizingDialog.setTitle(mContext.getResources().getString(R.string.keep_gear_connected_title));

                // The inflated message view replaces whatever the dialog's scroll area holds; if
                // the layout lookup returns null the dialog keeps its own content.
                LinearLayout layout = (LinearLayout) batteryOptimizingDialog.getLayout(R.id.popup_scroll_message_layout);
                if (layout != null) {
                    layout.removeAllViews();
                    layout.addView(msgView);
                }

                batteryOptimizingDialog.setOkBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        batteryOptimizingDialog.dismiss();
                        Intent intent = new Intent();
                        // OK opens the system request to exempt the hardcoded package from battery
                        // optimizations; the result comes back to the activity under request code
                        // 5001.
                        intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                        intent.setData(Uri.parse("package:com.samsung.accessory"));
                        mActivity.startActivityForResult(intent, 5001);
                    }
                });

                batteryOptimizingDialog.setCancelBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        batteryOptimizingDialog.dismiss();
                    }
                });

                batteryOptimizingDialog.show();
            }
        }
    }

    public void syncConnectionSwitchAndSetListener() {
        // The listener is detached while syncing, so any checked change the sync makes does not
        // reach handleConnectionSwitch and start a new connect or disconnect; it is reattached
        // right after.
        mConnectionSwitch.setOnCheckedChangeListener(null);
        mHMConnectSwitchManager.syncConnectSwitchwithConnectStatus(getCurrentConnectStatus(),
                mConnectionSwitch);
        mConnectionSwitch.setOnCheckedChangeListener(mConnectionSwitchStateChangedListener);
        // The stored remote-connection value is copied to the row, when there is one, and mirrored
        // into the local preference files.
        boolean settingValue = mHostManagerInterface.getThreeGSettingValue(mDeviceId);
        HostManagerInterface.getInstance().logging(TAG, "Remoteconnection settingValue : " + settingValue);
        if (mThreeGLayout != null) {
            mThreeGLayout.setChecked(settingValue);
        }
        updatePrefernceForRemoteControlFMG(settingValue); // update isOff/On locate mobile in preference

    }

    public void syncConnectionSwitch() {
        mHMConnectSwitchManager.syncConnectSwitchwithConnectStatus(getCurrentConnectStatus(),
                mConnectionSwitch);
    }

    /**
     * Live connection state of mDeviceId from the host manager; every sync compares the switch
     * against this.
     */
    private boolean getCurrentConnectStatus() {
        return HostManagerInterface.getInstance().isConnected(mDeviceId);
    }

    public void onClickConnection() {
        HostManagerInterface.getInstance().logging(TAG, "onClickConnection:isChecked=" +mConnectionSwitch.isChecked());
        // After asking the manager to toggle, the switch is synced at once to whatever isConnected
        // reports at this moment.
        mHMConnectSwitchManager.onClickConnection(1);
        mHMConnectSwitchManager.syncConnectSwitchwithConnectStatus(getCurrentConnectStatus(),
                mConnectionSwitch);
    }

    public void setSamsungAccountHandler(Handler samsungAccountHandler) {
        mSamsungAccountHandler = samsungAccountHandler;
    }

    /**
     * Acts only when the switch disagrees with the real state. For example, connected (true) with
     * the user unchecking (false) disables the switch and asks for a toggle. When the two already
     * agree, as after a sync with the listener attached, the switch is re-enabled.
     */
    private void handleConnectionSwitch(boolean isChecked) {
        boolean isConnected = getCurrentConnectStatus();
        if (isConnected != isChecked) {
            Log.d(TAG, "ConnectionSwitch : set disabled");
            mConnectionSwitch.setEnabled(false);
            onClickConnection();
        } else {
            mConnectionSwitch.setEnabled(true);
        }
    }

    private void remoteTurnOnIfNetworkAvailable() {
        // Without a data network remoteTurnOnProcess is not called; instead a non-cancelable
        // dialog is built whose OK button opens Wi-Fi settings. With a network the sign-in flow
        // runs directly.
        if (!HostManagerUtils.isDataNetworkAvailable(mContext)) {
            networkCheckDialog = new CommonDialog(mContext, 1, 0, 3);
            networkCheckDialog.createDialog();
            networkCheckDialog.setCancelable(false);
            networkCheckDialog.setTitle(getString(R.string.title_network_check_dialog));
            networkCheckDialog.setMessage(getString(R.string.desc_network_check_dialog));
            networkCheckDialog.setTextToOkBtn(getString(R.string.button_text_wifi_settings));
            networkCheckDialog.setOkBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    mContext.startActivity(intent);
                    if (networkCheckDialog != null && networkCheckDialog.isShowing()) {
                        networkCheckDialog.dismiss();
                    }
                }
            });
            networkCheckDialog.setCancelBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    networkCheckDialog.cancel();
                }
            });
        } else {
            remoteTurnOnProcess();
        }
    }

    private void remoteTurnOnProcess() {
        String accesstoken;
        // Sign-in comes from HostManagerUtils.isSignedIn only when isSamsungDevice is true.
        // Otherwise it means a non-empty access_token is stored in the scs_pref_HM preference for
        // this device, so an empty or missing token counts as signed out.
        boolean isSamsungDevice = HostManagerUtils.isSamsungDevice();
        boolean isSignedIn = HostManagerUtils.isSignedIn(mContext);
        accesstoken = mHostManagerInterface.getPreferenceWithFilename(mDeviceId,
                "scs_pref_HM",
                "access_token");
        if (!isSamsungDevice) {
            isSignedIn=(!TextUtils.isEmpty(accesstoken)) ? true : false;
        }

        if (!isSignedIn) {
            Log.d(TAG, "SCS::UI::onClickThreeG()::isSignedIn = false");
            // Message 1 or 2 tells the handler which sign-in route to start, chosen by the same
            // device check; the row is not checked on this path.
            if (isSamsungDevice) {
                mSamsungAccountHandler.sendEmptyMessage(1);
            } else {
                mSamsungAccountHandler.sendEmptyMessage(2);
            }
        } else {
            Log.d(TAG, "SCS::UI::onClickThreeG()::isSignedIn = true");
            // Once signed in, the row is checked and persisted before the token request; the
            // progress dialog then starts its 60-second timeout, and the battery prompt is checked
            // last.
            mThreeGLayout.setChecked(true);
            updatePrefernceForRemoteControlFMG(true);  //update isOff/On locate mobile in preference
            int code = SARequestAppInfo.requestModeToCode(SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL_FOR_SCS);
            mHostManagerInterface.requestToken(code, mDeviceId);
            runRemoteTurnOnDialog();
            checkBatteryOptimizingSetting();
        }
    }

    private void runRemoteTurnOffProcess() {
        // These two log entries record the on-to-off direction; the row itself is not changed
        // until the user confirms.
        LoggerUtil.insertLog(mContext, "G009", "on_to_off");
        LoggerUtil.insertLog(mContext, "C006", "0");
        mThreeGDisconnectDialog =
                new CommonDialog(mContext, 1, 9, 3);
        mThreeGDisconnectDialog.createDialog();

        mThreeGDisconnectDialog.setTitle(getString(R.string.disable_remote_connection));
        mThreeGDisconnectDialog.setTextToOkBtn(getString(R.string.setting_disable));
        // A back key down dismisses the dialog and returns true to consume the event; other keys,
        // and the back key up, return false and get the default handling.
        mThreeGDisconnectDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean dismiss = false;
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    mThreeGDisconnectDialog.dismiss();
                    dismiss = true;
                }
                return dismiss;
            }
        });

        LinearLayout msgView = (LinearLayout) ((LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.disable_scs_popup_message, null);
        String desc2 =  "* " + mContext.getResources().getString(R.string.disable_remote_connection_warning_2);
        ((TextView) msgView.findViewById(R.id.textView_message_2))
                .setText(desc2);

        // When isSamsungDevice is false, the two stub views in the message are hidden.
        if (!HostManagerUtils.isSamsungDevice()) {
            msgView.findViewById(R.id.stub_email).setVisibility(View.GONE);
            msgView.findViewById(R.id.stub_msg).setVisibility(View.GONE);
        }

        LinearLayout layout = (LinearLayout) mThreeGDisconnectDialog
                .getLayout(R.id.popup_scroll_message_layout);
        if (layout != null) {
            layout.removeAllViews();
            layout.addView(msgView);
        }
        mThreeGDisconnectDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming turns the setting off in this order: dismiss, uncheck, store false
                // (which also clears the remote-control preference), tell the host manager, then
                // turn off automatic call forwarding for the device.
                mThreeGDisconnectDialog.dismiss();
                mThreeGLayout.setChecked(false);
                updatePrefernceForRemoteControlFMG(false);  //update isOff/On locate mobile in preference
                mHostManagerInterface.request3GConnectionSetting(false);
                CallforwardingUtil.sendAutoCallForward(mContext, mDeviceId, false);
            }
        });
        mThreeGDisconnectDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mThreeGDisconnectDialog.cancel();
            }
        });
    }

    /**
     * The row's checked state is read before anything changes it, so unchecked means the user
     * wants it on. For example, isChecked false leads to the network check and sign-in flow, and
     * true leads to the disable confirmation.
     */
    public void onClickThreeG(View view) throws Exception {
        HostManagerInterface.getInstance().logging(TAG, "onClickThreeG()");
        Log.d(TAG, "SCS::UI::onClickThreeG()::threeGSettingCheckBox sets from " +
                mThreeGLayout.isChecked() + " to " +
                !mThreeGLayout.isChecked());


        if (!mThreeGLayout.isChecked()) {
            LoggerUtil.insertLog(mContext, "G009", "off_to_on");
            LoggerUtil.insertLog(mContext, "C006", "1000");
            SALogUtil.insertSALog("237", 2197L, "Remote connection", "Off->On");
            remoteTurnOnIfNetworkAvailable();
        } else {
            SALogUtil.insertSALog("237", 2197L, "Remote connection", "On->Off");
            runRemoteTurnOffProcess();
        }
    }


    public void runRemoteTurnOnDialog() {
        Log.i(TAG, "SCS::UI::runRemoteTurnOnDialog()");

        // Each call replaces mRemoteConnTurnOnDialog, mRunnable and mHandler, so only the latest
        // timeout can still be cancelled by dismissRemoteTurnOnDialog.
        mRemoteConnTurnOnDialog = new CommonDialog(mContext, 0, 4, 0);
        mRemoteConnTurnOnDialog.createDialog();
        mRemoteConnTurnOnDialog.setMessage(mActivity.getResources().getString(R.string.ss_forwarding_calls_to_gear_progress));
        mRemoteConnTurnOnDialog.setCanceledOnTouchOutside(false);


        mRunnable = new Runnable() {
            @Override
            public void run() {
                // On timeout, a dialog that is still showing is dismissed and the setting is
                // reverted: the row is unchecked and an off request is sent.
                if (mRemoteConnTurnOnDialog != null) {
                    if (mRemoteConnTurnOnDialog.isShowing()) {
                        Log.d(TAG, "SCS::UI::RemoteTurnOnDialog timeout for 60s.");
                        mRemoteConnTurnOnDialog.dismiss();
                        mThreeGLayout.setChecked(false);
                        mHostManagerInterface.request3GConnectionSetting(false);
                    }
                }
            }
        };
        mHandler = new Handler();
        // 60 * 1000 = 60000 ms, the 60-second limit named in the timeout log.
        mHandler.postDelayed(mRunnable, 60 * 1000);
    }

    public void dismissRemoteTurnOnDialog(boolean isAdded, boolean isRemoving) {
        Log.i(TAG, "SCS::UI::dismissRemoteTurnOnDialog()");

        // The delayed dismissal is scheduled only when the caller reports it is added and not
        // being removed; the 500 ms delay runs on a fresh Handler.
        if (isAdded && !isRemoving) {

            Log.d(TAG, "SCS::UI::dismissManager()");
            Handler dismissManager = new Handler();
            dismissManager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissRemoteTurnOnDialog();
                }
            }, 500);
        }
    }

    public void dismissRemoteTurnOnDialog() {
        Log.e(TAG, "SCS::UI::dismissRemoteTurnOnDialog()");
        // The dialog field is cleared only when the dialog was showing. The timeout is cancelled
        // and both handler fields cleared whenever a handler exists, so a later timeout cannot
        // uncheck the row.
        if (mRemoteConnTurnOnDialog != null) {
            if (mRemoteConnTurnOnDialog.isShowing()) {
                mRemoteConnTurnOnDialog.dismiss();
                mRemoteConnTurnOnDialog = null;
            }
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
            mHandler = null;
            mRunnable = null;
        }
    }

    private void showSALogInPopup() {
        final CommonDialog commonDialog =
                new CommonDialog(mContext, 1, 0, 3);
        commonDialog.createDialog();
        commonDialog.setTitle(getString(R.string.login_to_samsung_account));
        commonDialog.setMessage(getString(R.string.login_to_samsung_account_full_desc));
        // OK opens the account login with request code 1999; cancel reverts the remote setting
        // with an off request, fetching the host manager first in case the field is null.
        commonDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HostManagerUtils.launchSamsungAccountLogin(mActivity, 1999);
                commonDialog.dismiss();
            }
        });
        commonDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHostManagerInterface == null)
                    mHostManagerInterface = HostManagerInterface.getInstance();
                mHostManagerInterface.request3GConnectionSetting(false);
                commonDialog.cancel();
            }
        });
    }

    /**
     * The stored value is only logged for comparison; the value from the message wins and is
     * written to the row and preferences, so mThreeGLayout must be non-null.
     */
    public void updateRemoteConnSetting(boolean settingValue) {
        String deviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        boolean valueFromPref = mHostManagerInterface.getThreeGSettingValue(deviceId);
        HostManagerInterface.getInstance().logging(TAG, "value from pref : " + valueFromPref +
                " value from msg : " + settingValue);
        mThreeGLayout.setChecked(settingValue);
        updatePrefernceForRemoteControlFMG(settingValue);   //update isOff/On locate mobile in preference
    }

    public void showSAErrorPopup(String errorCode) {

        // Null or empty codes are ignored.
        if (TextUtils.isEmpty(errorCode))
            return;

        // Each listed code gets its own title and description resources. SAC_0402 uses the code
        // itself as both title and body, and any other code reuses the 0401 resources with the
        // code appended to the description after a space.
        switch (errorCode) {
            case "SAC_0102":
                Log.e(TAG, "SCS::UI::showSAErrorPopup() " + errorCode
                        + ": Samsung account does not exist. Not logged in.");
                showSALogInPopup();
                break;

            case "SAC_0301":
                Log.e(TAG, "SCS::UI::showSAErrorPopup() " + errorCode
                        + ": Network is not available");
                showErrorStringPopup(getString(R.string.sa_error_0301_title),
                        getString(R.string.sa_error_0301_desc));
                break;

            case "SAC_0302":
                Log.e(TAG, "SCS::UI::showSAErrorPopup() " + errorCode
                        + ": Error occurred while connecting to SSL");
                showErrorStringPopup(getString(R.string.sa_error_0302_title),
                        getString(R.string.sa_error_0302_desc));
                break;

            case "SAC_0203":
                Log.e(TAG, "SCS::UI::showSAErrorPopup() " + errorCode
                        + ": The upgrade process must be completed if you want to use Samsung account");
                showErrorStringPopup(getString(R.string.sa_error_0203_title),
                        getString(R.string.sa_error_0203_desc));
                break;

            case "SAC_0401":
                Log.e(TAG, "SCS::UI::showSAErrorPopup() " + errorCode
                        + ": SamsungAccount Internal error occurred");
                showErrorStringPopup(getString(R.string.sa_error_0401_title),
                        getString(R.string.sa_error_0401_desc));
                break;

            case "SAC_0402":
                Log.e(TAG, "SCS::UI::showSAErrorPopup() " + errorCode
                        + ": Auth token expired");
                showErrorStringPopup(errorCode, errorCode);
                break;

            default:
                Log.e(TAG, "SCS::UI::showSAErrorPopup() " + errorCode
                        + ": common error Or engineer error.....");
                showErrorStringPopup(getString(R.string.sa_error_0401_title),
                        getString(R.string.sa_error_0401_desc) + " " + errorCode);
                break;

        }
    }

    private void showErrorStringPopup(String title, String body) {
        Log.d(TAG, "SCS::UI::showErrorStringPopup()  error_string_dialog = " + mErrorDialog);
        // A new dialog is built only when none exists or the last one is closed; while one is
        // showing, the new title and body are dropped.
        if (mErrorDialog == null || !mErrorDialog.isShowing()) {
            mErrorDialog =
                    new CommonDialog(mActivity, 1, 0, 1);
            mErrorDialog.createDialog();
            mErrorDialog.setTitle(title);
            mErrorDialog.setMessage(body);
            mErrorDialog.setOkBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mErrorDialog.dismiss();
                }
            });
        }
    }

    private String getString(int id) {
        // Returns null instead of throwing when mResources is null; the constructor sets it from
        // the activity.
        return mResources == null ? null : mResources.getString(id);
    }

    /**
     * The boxed Boolean is unboxed at the if below, so a null argument would throw; every call in
     * this class passes a primitive.
     */
    private void updatePrefernceForRemoteControlFMG(Boolean value) { //update isOff/On locate mobile in preference
        SharedPreferences pref;
        SharedPreferences.Editor editor;
        pref = mContext.getSharedPreferences("remoteconnectionpreference", Activity.MODE_PRIVATE);
        editor = pref.edit();
        editor.putBoolean("threeGvalueFromsettings",value);
        editor.apply();

        // Only turning off writes the second preference (to false); turning on leaves its stored
        // value as it was.
        if (!value) {
            editor =
                    mContext.getSharedPreferences("findMyDeviceControlRemotelyPref", Activity.MODE_PRIVATE).edit();
            editor.putBoolean("findMyDeviceControlRemotelyPref", value);
            editor.apply();
        }
    }

    /**
     * Handles messages from HMConnectSwitchManager. What 0 re-syncs the switch to the live status
     * after the disconnect is confirmed by the user, as its log says, while 1 and 2 only log.
     */
    class ConnectionSwitchHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Log.d(TAG, "ConnectionSwitchHandler : got message");

            switch (msg.what) {
                case 0:
                    Log.d(TAG, "ConnectionSwitchHandler : Disconnection confirmed by user");
                    mHMConnectSwitchManager.syncConnectSwitchwithConnectStatus(
                            getCurrentConnectStatus(), mConnectionSwitch);
                    break;

                case 1:
                    Log.d(TAG, "ConnectionSwitchHandler : Disconnection successful");
                    break;

                case 2:
                    Log.d(TAG, "ConnectionSwitchHandler : Connection successful");
                    break;
            }
        }
    }

    private class ConnectionSwitchStateChangedListener implements
            CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Log.d(TAG, "onCheckedChanged()::isChecked = " + isChecked);
            // The switch is handled first, then the direction is logged under the same event code
            // as off_to_on or on_to_off.
            handleConnectionSwitch(isChecked);
            if (isChecked) {
                LoggerUtil.insertLog(mContext, "S004", "off_to_on");
            } else {
                LoggerUtil.insertLog(mContext, "S004", "on_to_off");
            }
        }
    }
}
