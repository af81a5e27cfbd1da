/*
 * Builds the wearable connection settings screen as a fragment: a master connection switch driven
 * by ConnectionUIManager, plus rows for mThreeGLayout, Wi-Fi profile sync, auto switch and
 * connection notifications. The lifecycle sets it up in stages. onActivityCreated registers a
 * result Handler with HostManagerInterface, a ConnectionManager subscriber and a broadcast
 * receiver. onStart looks up the views, builds the manager and binds each row to a stored
 * preference, and onResume re-syncs the switch and enables the rows by connection state.
 * Connection events, broadcasts and message 4014 all update the same manager and on/off label,
 * sign-in results return through onActivityResult, and onDestroy undoes the registrations.
 */
package com.samsung.android.gearoplugin.activity.connection;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ConnectionUtil;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo;
import com.samsung.android.uhm.framework.ui.base.ActionBarHelper;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public class ConnectionsGroupActivity extends BaseFragment implements ActionBarHelper.ActionBarListener {

    public static final String TAG = ConnectionsGroupActivity.class.getSimpleName();
    /**
     * Views below are looked up from the host activity in onStart, so they are null until then;
     * the listeners and onResume read them.
     */
    private Switch mConnectionSwitch, mConnectionNotiSwitch;
    private RelativeLayout mConnectionLayout;
    private SettingDoubleTextWithSwitchItem mConnectionNotiLayout;
    private SettingDoubleTextWithSwitchItem mSyncWifiProfilesLayout, mAutoSwitchLayout;
    private SettingDoubleTextWithSwitchItem mThreeGLayout;
    private Switch mThreeGSwitch, mSyncWifiProfilesSwitch, mAutoSwitchLayoutSwitch;
    private ConnectionUIManager mConnectionUIManager;
    /**
     * Set to null in onDestroy; onActivityResult fetches the singleton again if it finds null.
     */
    private HostManagerInterface mHostManagerInterface = HostManagerInterface.getInstance();
    /**
     * Reassigned in onActivityCreated, which is where it first gets the attached activity.
     */
    private Context mContext = getActivity();
    private TextView mOnOffTextView;
    /**
     * Current wearable ID, read in onStart and passed to the manager and to the connected-type and
     * feature queries.
     */
    private String mDeviceId;
    /**
     * Registered in onActivityCreated with a required sender permission, so only broadcasters
     * holding that permission can reach it.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "SCS::broadcastReceive : " + intent.getAction());
            if ("android.intent.watchmanager.action.CONNECTION_STATUS_CHANGED".equals(intent.getAction())) {
                Log.d(TAG, "BroadcastReceiver for sync. switch");
                // The switch is synced first because the label below is derived from its checked
                // state; reversing the order would show the previous state.
                mConnectionUIManager.syncConnectionSwitch();
                int On_off_header_text_id = mConnectionSwitch.isChecked() ? R.string.on_text : R.string.off_text;
                mOnOffTextView.setText(On_off_header_text_id);
            }

        }
    };
    /**
     * Given to HostManagerInterface in onActivityCreated and cleared in onDestroy; only message
     * code 4014 is handled, other codes are just logged.
     */
    private Handler mConnectionsGroupListener = new Handler() {
        public void handleMessage(Message msg) {
            Log.d(TAG, "ConnectionsGroupListener : " + msg);

            switch (msg.what) {
                // remote connection setting result
                case 4014:
                    // Builds a manager on demand so the update calls below have a target if the
                    // message arrives while the field is null.
                    if (mConnectionUIManager == null) {
                        mConnectionUIManager = new ConnectionUIManager(getActivity(), getActivity(), mDeviceId, mConnectionLayout, mConnectionSwitch, mThreeGLayout, mThreeGSwitch);
                    }
                    FragmentActivity activity = getActivity();
                    Bundle data = msg.getData();
                    // Boolean.valueOf is true only for a case-insensitive "true"; a missing key
                    // (null) or any other text such as "1" gives false.
                    boolean settingValue = Boolean.valueOf(data.getString("setting_value"));
                    boolean endProgress = Boolean.valueOf(data.getString("end_progress"));
                    // UI updates are skipped when the fragment is detached or its activity is
                    // finishing, but the analytics below are still recorded.
                    if (activity != null && !activity.isFinishing()) {
                        String errorCode = data.getString("error_code");
                        Log.d(TAG, "mConnectionsGroupListener.handleMessage() settingValue : " + settingValue + " endProgress : " + endProgress + " errorCode : " + errorCode);
                        mConnectionUIManager.updateRemoteConnSetting(settingValue);
                        mConnectionUIManager.showSAErrorPopup(errorCode);
                        if (endProgress) {
                            Log.d(TAG, "mConnectionsGroupListener.handleMessage() dismiss remote dialog");
                            // The remote turn-on dialog is dismissed only when the message marks
                            // the end of the progress; intermediate results leave it open.
                            mConnectionUIManager.dismissRemoteTurnOnDialog(isAdded(), isRemoving());
                        }
                    }

                    SALogUtil.insertSALog("237", 2197L, "Remote connection", settingValue ? "on" : "off");
                    SALogUtil.registerPrefDetailSALog(mContext, "2200", settingValue ? 1L : 0L);
                    break;
            }
        }
    };
    private CommonDialog commonDialog = null;
    /**
     * Subscribed in onActivityCreated and unsubscribed in onDestroy; callbacks keep the switch,
     * label and dependent rows in line with the link.
     */
    private final ConnectionManager.IEvents mConnectionListener = new ConnectionManager.IEvents() {
        @Override
        public void onConnected() {
            mConnectionUIManager.syncConnectionSwitch();
            // Connected type 2 disables the three dependent rows; any other type enables them, the
            // same rule onResume applies.
            if (mHostManagerInterface.getConnectedType(mDeviceId) == 2) {
                mThreeGLayout.setEnabled(false);
                mSyncWifiProfilesLayout.setEnabled(false);
                mAutoSwitchLayout.setEnabled(false);
            } else {
                mThreeGLayout.setEnabled(true);
                mSyncWifiProfilesLayout.setEnabled(true);
                mAutoSwitchLayout.setEnabled(true);
            }
            mOnOffTextView.setText(R.string.on_text);
        }

        @Override
        public void onDisconnected() {
            mConnectionUIManager.syncConnectionSwitch();
            mConnectionUIManager.dismissDisconnectDialog();
            mConnectionUIManager.dismissThreeGDisconnectDialog();
            mThreeGLayout.setEnabled(false);
            mOnOffTextView.setText(R.string.off_text);
            // The connect dialog from ConnectionUtil is closed only when the last changed type is
            // nonzero.
            if(ConnectionManager.getInstance().getLastChangedType() != 0){
                ConnectionUtil.dismissConnectDialog();
            }
            mSyncWifiProfilesLayout.setEnabled(false);
            mAutoSwitchLayout.setEnabled(false);
        }

        @Override
        public void onReceived(Intent intent) {
            HostManagerInterface.getInstance().
                    logging(TAG,"CM::onReceived()" +"action = " + intent.getAction());
            // A reset-and-reconnect action opens the first-connection popup; other actions are
            // only logged.
            if ("android.intent.watchmanager.action.RESET_GEAR_RECONNECT".equals(intent.getAction())) {
                showFirstConnectionPopup();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView()");
        return inflater.inflate(R.layout.activity_connections_group, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Log.i(TAG, "onActivityCreated()");
        super.onActivityCreated(savedInstanceState);
        // Registration order matters: the Handler and subscriber must be in place before
        // connection results can arrive.
        mHostManagerInterface.setConnectionsGroupListener(mConnectionsGroupListener);
        ConnectionManager.getInstance().subscribe(mConnectionListener);
        mContext = getActivity();

        getActivity().setTitle(getActivity().getApplicationContext().getString(R.string.settings_mbody_gear_connection));
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.watchmanager.action.CONNECTION_STATUS_CHANGED");
        getActivity().registerReceiver(mReceiver, intentFilter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
        // mDeviceId and the views are not yet assigned here; manageMasterSwitch in onStart
        // replaces this manager with one built from the looked-up views.
        mConnectionUIManager = new ConnectionUIManager(getActivity(), getActivity(), mDeviceId, mConnectionLayout, mConnectionSwitch, mThreeGLayout, mThreeGSwitch);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The device ID must be read before manageMasterSwitch, which passes it into the new
        // manager.
        mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);

        mConnectionLayout = (RelativeLayout) getActivity().findViewById(R.id.switch_container);
        mThreeGLayout = (SettingDoubleTextWithSwitchItem) getActivity().findViewById(R.id.threeGSettingLinear);
        mSyncWifiProfilesLayout = (SettingDoubleTextWithSwitchItem) getActivity().findViewById(R.id.syncWifiProfilesLinear);
        mAutoSwitchLayout = (SettingDoubleTextWithSwitchItem) getActivity().findViewById(R.id.auto_switch_Linear);
        mConnectionNotiLayout = (SettingDoubleTextWithSwitchItem) getActivity().findViewById(R.id.connection_notification_linear);
        mConnectionNotiSwitch = mConnectionNotiLayout.getSwitch();

        mConnectionSwitch = (Switch) getActivity().findViewById(R.id.switch_btn);
        mThreeGSwitch = mThreeGLayout.getSwitch();
        mSyncWifiProfilesSwitch = mSyncWifiProfilesLayout.getSwitch();
        mConnectionSwitch.setClickable(true);
        mAutoSwitchLayoutSwitch = mAutoSwitchLayout.getSwitch();
        mOnOffTextView = (TextView) getActivity().findViewById(R.id.switch_text);

        // Needs the switch, layouts and mDeviceId assigned above; it replaces
        // mConnectionUIManager, so later calls use this instance.
        manageMasterSwitch();
        String isWifiSync = mHostManagerInterface.getPreference(HostManagerUtils.getCurrentDeviceID(mContext), "sync_wifi_profiles_available");
        // Missing or empty preference defaults to enabled; for example, null gives true, "false"
        // gives false.
        boolean isWifiSyncBool = true;
        if (isWifiSync != null && !isWifiSync.isEmpty()) {
            isWifiSyncBool = Boolean.valueOf(isWifiSync);
        }
        mSyncWifiProfilesSwitch.setChecked(isWifiSyncBool);

        mSyncWifiProfilesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is the inverse of the row's current checked state, so each click
                // toggles once.
                boolean isChecked = !mSyncWifiProfilesLayout.isChecked();
                mSyncWifiProfilesSwitch.setChecked(isChecked);
                String btAddress = HostManagerUtils.getCurrentDeviceID(mContext);
                if (null != mHostManagerInterface) {
                    mHostManagerInterface.updatePreference(btAddress, "sync_wifi_profiles_available", String.valueOf(isChecked));
                    if (isChecked) {
                        // Data code 5039 is sent only when turning sync on; turning it off just
                        // stores "false" in the preference.
                        mHostManagerInterface.sendJSONDataFromApp(btAddress, 5039, "true");
                    }
                    // The event label describes the change direction: checked after the click logs
                    // "off_to_on", otherwise "on_to_off".
                    LoggerUtil.insertLog(mContext, "G011", isChecked ? "off_to_on" : "on_to_off");
                }
            }
        });

        String isAutoSwitchSyn = mHostManagerInterface.getPreferenceWithFilename(HostManagerUtils.getCurrentDeviceID(mContext),
                "HOSTMANAGER_GLOBAL_PREFERENCE", "auto_switch_setting_value");
        // Unlike Wi-Fi sync, a missing or empty value defaults auto switch to off.
        boolean isAutoSwitchSyncBool = false;
        if ((isAutoSwitchSyn != null) && (!isAutoSwitchSyn.isEmpty())) {
            isAutoSwitchSyncBool = Boolean.valueOf(isAutoSwitchSyn);
        }
        Log.d(TAG, "isAutoSwitchChecked in pref = " + isAutoSwitchSyncBool + ", isAutoSwitchSync" + isAutoSwitchSyn);
        mAutoSwitchLayoutSwitch.setChecked(isAutoSwitchSyncBool);
        mAutoSwitchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles from the switch state, then stores the new value in the global
                // preference file and sends it with code 7001 in both directions.
                boolean isAutoSwitchChecked = !mAutoSwitchLayoutSwitch.isChecked();
                mAutoSwitchLayoutSwitch.setChecked(isAutoSwitchChecked);
                String btAddress = HostManagerUtils.getCurrentDeviceID(mContext);
                if ((null != mHostManagerInterface)) {
                    Log.d(TAG, "isAutoSwitchChecked = " + isAutoSwitchChecked);
                    mHostManagerInterface.updatePreference("HOSTMANAGER_GLOBAL_PREFERENCE",
                            "auto_switch_setting_value", String.valueOf(isAutoSwitchChecked));
                    mHostManagerInterface.sendJSONDataFromApp(btAddress, 7001, String.valueOf(isAutoSwitchChecked));

                }
            }
        });

        String isConnectionNotiSyn = mHostManagerInterface.getPreferenceWithFilename(HostManagerUtils.getCurrentDeviceID(mContext),
                "HOSTMANAGER_GLOBAL_PREFERENCE", "connection_noti_setting_value");
        // Connection notification also defaults to off when nothing is stored.
        boolean isConnectionNotiBool = false;
        if ((isConnectionNotiSyn != null) && (!isConnectionNotiSyn.isEmpty())) {
            isConnectionNotiBool = Boolean.valueOf(isConnectionNotiSyn);
        }
        Log.d(TAG, "isConnectionNotiChecked in pref = " + isConnectionNotiBool + ", isConnectionNotiSync" + isConnectionNotiSyn);
        mConnectionNotiSwitch.setChecked(isConnectionNotiBool);
        mConnectionNotiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the preference and analytics change here; nothing is sent to the wearable
                // for this setting.
                boolean isChecked = !mConnectionNotiSwitch.isChecked();
                mConnectionNotiSwitch.setChecked(isChecked);

                if (isChecked) {
                    SALogUtil.insertSALog("237", 2198L, "Connection notification", "Off->On");
                } else {
                    SALogUtil.insertSALog("237", 2198L, "Connection notification", "On->Off");
                }

                if ((null != mHostManagerInterface)) {
                    Log.d(TAG, "isChecked = " + isChecked);
                    mHostManagerInterface.updatePreference("HOSTMANAGER_GLOBAL_PREFERENCE",
                            "connection_noti_setting_value", String.valueOf(isChecked));
                    SALogUtil.insertSALog("237", 2198L, "Connection notification", isChecked ? "on" : "off");
                    SALogUtil.registerPrefDetailSALog(mContext, "2201", isChecked ? 1L : 0L);
                }
            }
        });
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume()");
        super.onResume();
        // Re-syncs the master switch, which the rules below depend on, before any row is enabled
        // or disabled.
        mConnectionUIManager.syncConnectionSwitchAndSetListener();
        mSyncWifiProfilesLayout.setEnabled(mConnectionSwitch.isChecked());
        // With the switch off, all three rows are disabled; with it on, connected type 2 disables
        // them and any other type enables them.
        if (mConnectionSwitch.isChecked()) {
            if (mHostManagerInterface.getConnectedType(mDeviceId) == 2) {
                mThreeGLayout.setEnabled(false);
                mSyncWifiProfilesLayout.setEnabled(false);
                mAutoSwitchLayout.setEnabled(false);
            } else {
                mThreeGLayout.setEnabled(true);
                mSyncWifiProfilesLayout.setEnabled(true);
                mAutoSwitchLayout.setEnabled(true);
            }
        } else {
            mThreeGLayout.setEnabled(false);
            mSyncWifiProfilesLayout.setEnabled(false);
            mAutoSwitchLayout.setEnabled(false);
        }

        boolean isBtDevice = Utilities.isSupportFeatureWearable(mDeviceId, "voicecall");
        // True when the wearable does not report the "voicecall" feature; it picks the
        // mThreeGLayout subtext for China models.
        isBtDevice = !isBtDevice;
        boolean isChinaModel = Utilities.isChinaModel();
        // Supported only on a device where isSamsungDevice holds; China models additionally need
        // API 23 (M) or later. For example, a China model on API 22 gets false and shows the
        // unsupported subtext.
        boolean isWifiProfileSyncSupported = HostManagerUtils.isSamsungDevice() && (!isChinaModel || (isChinaModel && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)));
        if (isChinaModel) {
            mSyncWifiProfilesLayout.setText(R.string.sync_wifi_profiles_title_chn);
            mSyncWifiProfilesLayout.setSubText(isWifiProfileSyncSupported ? R.string.sync_wifi_profiles_subtext_chn : R.string.sync_wifi_profiles_subtext_chn_nonsamsung);
            mThreeGLayout.setSubText(isBtDevice ? R.string.threeg_connection_subtitle_btmodel_chn : R.string.threeg_connection_subtitle_chn);
        } else {
            mSyncWifiProfilesLayout.setSubText(isWifiProfileSyncSupported ? R.string.sync_wifi_profiles_subtext : R.string.sync_wifi_profiles_subtext_nonsamsung);
        }
        if (mConnectionSwitch.isChecked()) {
            mOnOffTextView.setText(R.string.on_text);
        } else {
            mOnOffTextView.setText(R.string.off_text);
        }

    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy() : release the listeners");
        // Unsubscribes first so no connection callback touches the views while the fragment is
        // torn down.
        ConnectionManager.getInstance().unsubscribe(mConnectionListener);

        if (mHostManagerInterface != null) {
            mHostManagerInterface.setConnectionsGroupListener(null);
            mHostManagerInterface = null;
        }
        // getActivity can be null here and unregisterReceiver throws IllegalArgumentException for
        // a receiver that is not registered; both are caught so teardown continues.
        try {
            getActivity().unregisterReceiver(mReceiver);
            mConnectionsGroupListener.removeCallbacksAndMessages(null);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Dropping the Handler after removing its queued messages keeps a late result from
        // reaching this fragment.
        mConnectionsGroupListener = null;
        if (mConnectionUIManager != null) {
            mConnectionUIManager.dismissRemoteTurnOnDialog();
            mConnectionUIManager = null;
        }
        super.onDestroy();
    }

    /**
     * Creates a new manager bound to the current views and device, attaches the sign-in Handler it
     * can signal, then calls init; must run after the view lookups in onStart.
     */
    private void manageMasterSwitch() {
        mConnectionUIManager = new ConnectionUIManager(getActivity(), getActivity(),
                mDeviceId, mConnectionLayout, mConnectionSwitch, mThreeGLayout, mThreeGSwitch);
        // The manager posts what 1 or 2 to this Handler to open the sign-in activity or the web
        // view, whose results return to onActivityResult.
        mConnectionUIManager.setSamsungAccountHandler(new launchSamsungAccountSignalHandler());
        mConnectionUIManager.init();
    }

    public void showFirstConnectionPopup() {
        Log.d(TAG, "showFirstConnectionPopup");
        // Guards against stacking a second popup when the reset broadcast arrives again while one
        // is open.
        if (commonDialog != null && commonDialog.isShowing()) {
            Log.d(TAG, "CM::firstConnectionPopup is showing, then don't createDialog and just return");
            return;
        }
        commonDialog = new CommonDialog(getContext(), 0, 0, 3);
        commonDialog.createDialog();
        // Not cancelable, so the user must choose OK or Cancel and one of the two reset paths
        // always runs.
        commonDialog.setCancelable(false);
        commonDialog.setMessage(getString(R.string.gear_reset_done_popup_content));
        commonDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK starts setup with the current device ID, then resets the connection type
                // through connectAfterGearReset.
                HostManagerUtils.startSetupwizardWithAddress(getContext(), HostManagerUtils.getCurrentDeviceID(getContext()));
                connectAfterGearReset();
                commonDialog.dismiss();
            }
        });
        commonDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelConnectAfterGearReset();
                commonDialog.cancel();
            }
        });

    }

    public void connectAfterGearReset() {
        Log.d(TAG, "connectAfterGearReset");

        HostManagerInterface.getInstance().initConnType();
    }

    /**
     * Cancel clears the first-connection flag, resets the connection type, then calls
     * manageConnectionInfo for mDeviceId with value 2.
     */
    public void cancelConnectAfterGearReset() {
        Log.d(TAG, "cancelConnectAfterGearReset");
        HostManagerInterface.getInstance().setIsFirstConnection(false);
        HostManagerInterface.getInstance().initConnType();
        HostManagerInterface.getInstance().manageConnectionInfo(mDeviceId, 2);
    }

    @Override
    protected void customizeActionBar() {
        super.customizeActionBar();
        // Registers this fragment as the action bar listener so the up button reaches closeScreen.
        mActionBarHelper.removeAllActionBarButtons();
        mActionBarHelper.setActionBarListener(this);
        mActionBarHelper.setActionBarTitle(R.string.settings_mbody_gear_connection);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "SCS::requestCode : " + requestCode + ", resultCode : " + resultCode);

        super.onActivityResult(requestCode, resultCode, data);
        // Request 1999 comes from what 1 of launchSamsungAccountSignalHandler; on success it
        // requests all tokens for this device and opens the turn-on dialog, otherwise it calls
        // request3GConnectionSetting(false).
        if (requestCode == 1999) {
            if (mHostManagerInterface == null)
                mHostManagerInterface = HostManagerInterface.getInstance();
            if (resultCode == Activity.RESULT_OK) {
                int code = SARequestAppInfo.requestModeToCode(SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL_FOR_SCS);
                mHostManagerInterface.requestToken(code, mDeviceId);
                mConnectionUIManager.runRemoteTurnOnDialog();
                mConnectionUIManager.checkBatteryOptimizingSetting();
            } else {
                mHostManagerInterface.request3GConnectionSetting(false);
            }
        } else if (requestCode == 1998) {
            if (resultCode == -3) {
                final CommonDialog errorDialog = new CommonDialog(mContext, 1, 0, 1);
                errorDialog.createDialog();
                errorDialog.setTitle(getResources().getString(R.string.title_dialog_pm_error));
                errorDialog.setMessage(getResources().getString(R.string.sa_network_error_text));
                errorDialog.setOkBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        errorDialog.dismiss();
                    }
                });
                errorDialog.show();
            } else if (resultCode == Activity.RESULT_OK) {
                if (mConnectionUIManager != null) {
                    mConnectionUIManager.runRemoteTurnOnDialog();
                    mConnectionUIManager.checkBatteryOptimizingSetting();
                }
            }
        }
    }

    @Override
    public void closeScreen() {
        Log.d(TAG, "Up button clicked!!");
        // Records the analytics event before finishing, and finishes only if the fragment is still
        // attached.
        SALogUtil.insertSALog("237", 1000L, "Up button");
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Not static, so it calls this fragment's startActivityForResult and results return to
     * onActivityResult with codes 1999 or 1998.
     */
    public class launchSamsungAccountSignalHandler extends Handler {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Log.d(TAG, "SCS::Handler::trigger launch SA");
                    // If starting the popup intent throws for any reason, the plain intent is
                    // started with the same request code.
                    try {
                        startActivityForResult(HostManagerUtils.getSamsungAccountIntentPopupInterface(), 1999);
                    } catch (Exception e) {
                        startActivityForResult(HostManagerUtils.getSamsungAccountIntent(), 1999);
                    }
                    break;
                case 2:
                    Log.d(TAG, "SCS::Handler::trigger launch SAWebView");
                    // ANDROID_ID is read here only to log it; the intent carries the request mode
                    // alone.
                    String UUID = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
                    Log.d(TAG, "SCS::Redirect to SCS for other devices...uid : " + UUID);
                    Intent intent = new Intent(getActivity(), SAWebViewActivity.class);
                    intent.putExtra("requestMode", SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL_FOR_SCS);
                    startActivityForResult(intent, 1998);
                    break;
            }
        }
    }
}
