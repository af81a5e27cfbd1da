/*
 * Runs a settings screen for the connected wearable that covers account sign-in, cloud backup,
 * restore, delete and auto backup menus, a remote connection switch, an optional extra menu row
 * and a reset hint. Views and listeners are bound in onViewCreated, device state is read in
 * onStart, and each onResume calls refreshUI, which enables or disables rows by connection type
 * and power-saving mode and fills in the login id. Every backup-related tap goes through
 * checkNetworkStatusBeforeOpeningPage, which opens the page through processOpeningPage, shows a
 * data connection dialog, or starts sign-in; pageno is stored first so onActivityResult can resume
 * the same page. The remote switch runs through handleRemoteConnClick, a network check, an
 * optional agreement dialog and sign-in or a token request. The host manager reports back as
 * message 4014 on mConnectionsGroupListener.
 */
package com.samsung.android.gearoplugin.activity.setting;

import android.accounts.Account;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ActivityStackManager;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.backuprestore.BNRUtil;
import com.samsung.android.gearoplugin.activity.backuprestore.DataConnectionDialog;
import com.samsung.android.gearoplugin.activity.backuprestore.HMAutoBackupHelpFragment;
import com.samsung.android.gearoplugin.activity.backuprestore.HMBackupCloudActivity;
import com.samsung.android.gearoplugin.activity.backuprestore.HMManageCloudStorageActivity;
import com.samsung.android.gearoplugin.activity.backuprestore.HMRestoreCloudActivity;
import com.samsung.android.gearoplugin.activity.backuprestore.util.BNRAgreementDialog;
import com.samsung.android.gearoplugin.activity.backuprestore.util.BNRUIUitl;
import com.samsung.android.gearoplugin.activity.setupwizard.tnc.chinadelta.ChinaTncDetailsDialogFragment;
import com.samsung.android.gearoplugin.activity.setupwizard.SetupWizardConst.ChinaSecondaryFunctionType;
import com.samsung.android.gearoplugin.activity.connection.SAWebViewActivity;
import com.samsung.android.gearoplugin.activity.mirroring.general.HMEsimResetFragment;
import com.samsung.android.gearoplugin.activity.mirroring.general.HMResetFragment;
import com.samsung.android.gearoplugin.activity.runestone.HMCustomizationServiceFragment;
import com.samsung.android.gearoplugin.activity.setting.items.HintButtonInfo;
import com.samsung.android.gearoplugin.activity.setting.items.HintView;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingTripleTextItem;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.ChinaSCSAgreementDialog;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.CustomSwitch;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.esim.android.model.ProfileInfo;
import com.samsung.android.gearoplugin.searchable.util.SearchUtil;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;

/**
 * Serves as its own click listener for the account row and the remote connection row, both routed
 * through onClick.
 */
public class HMAccountAndBackupFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "HMAccountAndBackupFragment";
    /**
     * Page codes passed to checkNetworkStatusBeforeOpeningPage and kept in pageno.
     * processOpeningPage opens a screen for 1 to 4 and toggles auto backup for 5.
     */
    private static final int PAGE_DELETE_BACKUP = 1;
    private static final int PAGE_BACKUP_DATA = 2;
    private static final int PAGE_RESTORE_DATA = 3;
    private static final int PAGE_AUTO_BACKUP_VIEW = 4;
    private static final int PAGE_AUTO_BACKUP_SWITCH = 5;

    private SettingDoubleTextWithSwitchItem mRemoteConnLayout;
    /**
     * Replaced in onCreateView by SharedCommonUtils.isSamsungDevice(). It chooses between the
     * native account login and SAWebViewActivity, and where refreshUI reads the login id from.
     */
    private boolean mIsSamsungDevice = true;
    /**
     * Refreshed in onStart and refreshUI. In refreshUI, type -1 or 2 disables the backup rows and
     * the remote row.
     */
    private int connType = 0;

    /**
     * Used when sign-in starts from the account row or the extra menu row. On success,
     * onActivityResult only shows a waiting dialog with a 10000 ms timeout.
     */
    public static final int REQUEST_CODE_SA_SIGNIN_FROM_ACCOUNT_MENU = 1001;
    /**
     * Used by the no-argument SALoginProcess when mIsSamsungDevice is true. On success,
     * onActivityResult requests a token and reopens the page stored in pageno.
     */
    private static final int REQUEST_CODE_SA_SIGNIN = 1999;
    private DataConnectionDialog mDataConnectionDialog = null;
    /**
     * Created by runWaitingDialog and cleared to null by the delayed runnable in
     * dismissWaitingDialog.
     */
    private CommonDialog mWaitingDialog = null;
    private CommonDialog networkCheckDialog = null;
    /**
     * Kept so checkBatteryOptimizingSetting can return early while a previous battery popup is
     * still showing, instead of stacking a second one.
     */
    private CommonDialog batteryOptimizingDialog = null;
    /**
     * showErrorStringPopup returns early while this dialog is showing, so a burst of error codes
     * produces one popup.
     */
    private CommonDialog mErrorDialog;
    private Context mContext;
    /**
     * Device id read once in onCreateView. It is used for the UPS check, isBTConnected, the
     * sign-in check and the backup token request, while mDeviceId is re-read in onStart from the
     * same source.
     */
    private String mConnBTAddrss;
    /**
     * Rebuilt by every refreshUI call. Null or empty counts as signed out, and showRunestoneMenu
     * uses it to pick the row's click target and subtext.
     */
    private String mSALoginId;
    /**
     * These four subtexts are filled in by showRunestoneMenu each time the extra row is shown.
     */
    private String subtextMain;
    private String subtextAccount;
    private String subtextPaused;
    private String subtextUnused;
    private HintView mHintView;
    private boolean isUPSMode = false;

    /**
     * Backup rows bound in onViewCreated. setEnabledBNRItems, initBNRItems and refreshUI change
     * their state later.
     */
    private SettingSingleTextWithSwitchItem mAutoBackupItem;
    private SettingSingleTextItem mBackupMenuItem;
    private SettingSingleTextItem mRestoreMenuItem;
    private SettingSingleTextItem mDeletBackupMenuItem;
    private CustomSwitch mAutoBackupSwitch;
    public static final int REQUEST_CODE_SA_SIGNIN_FROM_REMOTE_CONNECTION_MENU = 1005;
    /**
     * Set when the agreement dialog is opened from the auto backup switch, so agreeButtonClicked
     * resumes the toggle instead of the backup page. Cleared on agree and on disagree.
     */
    private boolean isAutoBackupSwitchedPressed = false;

    private static final int STATUS_NONE = 0;
    /**
     * 0 means cloud backup is unsupported. getBNRPhase raises it to at least 1 or 2 from feature
     * flags, and initBNRItems and initAutoBackup branch on it.
     */
    private int bnrPhase = 0;
    private boolean mIsSCloudBackupSupported = false;
    private boolean mIsSCloudBackupPhase1Supported = false;
    private boolean mIsSCloudBackupPhase2Supported = false;
    private String mDeviceId;
    /**
     * Local copy of the auto backup state. onStart loads it, processOpeningPage flips it,
     * gdprErrorReceiver settles it, refreshUI forces it false when signed out, and onDestroy logs
     * it.
     */
    private boolean isAutoBackupChecked = false;
    private LinearLayout mAutoBackupDivider;
    private LinearLayout mRestoreDivider;


    private HostManagerInterface mHostManagerInterface;
    private int currentStatus = STATUS_NONE;
    /**
     * Equals the platform's Activity.RESULT_OK (-1); onActivityResult compares every sign-in
     * result against it.
     */
    private static final int RESULT_OK_SA_SIGNIN = -1;
    /**
     * Holds "On" or "Off" and becomes part of the auto backup row's accessibility description in
     * onStart.
     */
    private String mAutobackupStateDescrtiption = "";
    private LinearLayout mRemoteConnDivider;
    /**
     * -1 until read from the host manager. Each backup, restore and delete tap re-reads it just
     * before deciding, so the blocking toasts reflect the status at tap time.
     */
    private int currrentBNRStatus = -1;
    /**
     * Built lazily once and reused by every later GDPR error.
     */
    private CommonDialog gdprErrorDialog = null;

    /**
     * Creates the dialog only on the first call. Later calls reshow the same instance, whose OK
     * button just dismisses it.
     */
    private void showGDPRErrorPopup() {
        android.util.Log.i(TAG, "showGDPRErrorPopup() - called");
        if (gdprErrorDialog == null) {
            gdprErrorDialog = BNRUIUitl.createGDPRErrorDialog(mContext);
            gdprErrorDialog.setOkBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gdprErrorDialog.dismiss();
                }
            });
        }
        gdprErrorDialog.show();
    }

    /**
     * Handles the one reply to checkSCloudGDPRError. Error code 101902 forces auto backup off and
     * shows the GDPR popup. Any other code keeps it on. The receiver unregisters itself after the
     * first matching broadcast.
     */
    private BroadcastReceiver gdprErrorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            android.util.Log.i(TAG, "onReceive: ");
            if (intent == null) {
                android.util.Log.i(TAG, "onReceive: intent is null");
                return;
            }
            final String msgId = intent.getStringExtra("gdpr_error_status");
            // Defaults to -1 when the extra is missing, which falls into the else branch and
            // leaves auto backup on.
            int errorCode = intent.getIntExtra("error_code", -1);
            android.util.Log.i(TAG, "msgId " + msgId + " <> errorCode = " + errorCode);
            if (msgId != null && msgId
                    .equals("gdpr_error_status")) {
                if (errorCode == 101902){
                    showGDPRErrorPopup();
                    isAutoBackupChecked = false;

                }else{
                    isAutoBackupChecked = true;
                }

                // The item is enabled again only for a matching reply. A broadcast with another
                // msgId is ignored and the receiver stays registered.
                mAutoBackupItem.setChecked(isAutoBackupChecked);
                // Re-enables the row and switch that processOpeningPage disabled while waiting for
                // this reply.
                enableAutoBackupMenu(true);
                try {
                    // For the on case, the change request goes to the watch only here, after the
                    // GDPR check. With error 101902 the value sent is false.
                    BNRUtil.sendAutoBackupChangeRequest(mContext, mHostManagerInterface, mDeviceId, isAutoBackupChecked);
                } catch (Exception e) {
                    android.util.Log.e(TAG, "exception in mAutoBackupItem.onCheckedChanged()", e);

                }
                // Removes the receiver after one matching reply, so each switch-on registers it
                // again in processOpeningPage.
                unregisterGDPRErrorReceiver();
            }
        }
    };
    /**
     * Guards unregisterGDPRErrorReceiver, which both the receiver and onDestroy call.
     * Unregistering a receiver twice makes Android throw IllegalArgumentException.
     */
    boolean isGDPRStateReceiverRegistered = false;

    /**
     * Registers with a permission string, so the system only delivers broadcasts from senders
     * holding that permission. The flag lets unregister calls know there is something to remove.
     */
    public void registerGDPRErrorReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter
                .addAction("com.samsung.android.hostmanager.SYSTEM_SCLOUD_BACKUP_THROUGH_GEAR");
        mContext.registerReceiver(gdprErrorReceiver, intentFilter,
                "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
        isGDPRStateReceiverRegistered = true;
    }

    /**
     * Does nothing when no registration is recorded, so calling it repeatedly does no harm.
     */
    public void unregisterGDPRErrorReceiver() {
        if (isGDPRStateReceiverRegistered) {
            mContext.unregisterReceiver(gdprErrorReceiver);
            isGDPRStateReceiverRegistered = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        android.util.Log.i(TAG, "onCreateView()");
        View mRootView = inflater.inflate(R.layout.activity_account_and_cloud, container, false);
        mContext = getActivity();
        mConnBTAddrss = HostManagerUtils.getCurrentDeviceID(mContext);
        // First UPS reading from mConnBTAddrss. onStart reads it again.
        isUPSMode = Utilities.isUltraPowerSavingMode(mConnBTAddrss);
        initActionBar(getString(R.string.setting_account_and_backup));
        Log.i(TAG, "BTaddress1: " + mDeviceId);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.android.geargplugin.ACTION_SA_DATA_UPDATED");
        mContext.registerReceiver(mLoginSuccessReceiver, intentFilter);
        mIsSamsungDevice = SharedCommonUtils.isSamsungDevice();
        // Logs the screen id 251, the same id passed as screen_id to setUpButtonListener in
        // onStart.
        SALogUtil.insertSALog("251");
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAccountlayout = (SettingDoubleTextItem) view.findViewById(R.id.SamsungAccount);
        mRemoteConnLayout = (SettingDoubleTextWithSwitchItem) getActivity().findViewById(R.id.RemoteConnSettingLinear);
        mRemoteConnDivider = (LinearLayout) getActivity().findViewById(R.id.remoteConnectionDivider);
        mHintView = (HintView) getActivity().findViewById(R.id.hint_view);
        mAutoBackupItem = (SettingSingleTextWithSwitchItem) getActivity().findViewById(R.id.auto_backup_layout);
        mAutoBackupDivider = (LinearLayout) getActivity().findViewById(R.id.auto_backup_divider);
        mBackupMenuItem = (SettingSingleTextItem) getActivity().findViewById(R.id.backup_settings);
        mRestoreMenuItem = (SettingSingleTextItem) getActivity().findViewById(R.id.restore_page);
        mRestoreDivider = (LinearLayout) getActivity().findViewById(R.id.restore_divider);
        mDeletBackupMenuItem = (SettingSingleTextItem) getActivity().findViewById(R.id.delete_backup_menu);
        mAutoBackupSwitch = (CustomSwitch) getActivity().findViewById(R.id.switch_btn);
        mAutoBackupSwitchContainer = getActivity().findViewById(R.id.switch_btn_container);
        mRunestoneLayout = (SettingTripleTextItem) getActivity().findViewById(R.id.runestoneLayout);
        try {
            Intent intent = getActivity().getIntent();
            if (intent != null) {
                String launchFlagId = intent.getStringExtra("launch_flag");
                android.util.Log.i(TAG, "onStart() - launchFlag: " + launchFlagId);
                int buttonShowDelayMillis = 1000;
                // When launched with launch_flag "backup_data", taps the backup row
                // programmatically after 1000 ms, which runs the normal backup click path.
                // onDestroy calls SearchUtil.removeButtonHandler.
                if (null != launchFlagId && ("backup_data".equals(launchFlagId))) {
                    new Handler().postDelayed(() -> {
                        SearchUtil.simulateButtonPress(mBackupMenuItem);
                    }, buttonShowDelayMillis);
                }
            } else {
                android.util.Log.i(TAG, "onViewCreated() - intent==null");
            }
        } catch (Exception e) {
            android.util.Log.e(TAG, "exception in onViewCreated()", e);
        }

        // Delete row. Restore-in-progress is checked before backup-in-progress, so if both report
        // true only the restoring toast appears. Otherwise the tap goes through the network and
        // sign-in check with PAGE_DELETE_BACKUP.
        mDeletBackupMenuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SALogUtil.insertSALog("251", 7420L, "manage_cloud_storage");
                if (mHostManagerInterface != null) {
                    currrentBNRStatus = mHostManagerInterface.getCurrentBNRStatus();
                }

                if (BNRUtil.isRestoreInProgress(currrentBNRStatus)) {
                    final String restoringLable = getResources().getString(R.string.setting_restoring);
                    Toast.makeText(mContext, restoringLable, Toast.LENGTH_LONG).show();
                } else if (BNRUtil.isBackupInProgress(currrentBNRStatus)) {
                    final String backupLable = getResources().getString(R.string.backing_up);
                    Toast.makeText(mContext, backupLable, Toast.LENGTH_LONG).show();
                } else {
                    checkNetworkStatusBeforeOpeningPage(PAGE_DELETE_BACKUP);
                }
            }
        });
        // Backup row. On a China model without stored agreement, the tap first shows
        // BNRAgreementDialog, and agreeButtonClicked then calls handleAfterBackupDataClicked
        // because isAutoBackupSwitchedPressed is false.
        mBackupMenuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isChinaModel = HostManagerUtils.isChinaModel(mContext);
                boolean isTnCAgreedForChinaModel = HostManagerInterface.getInstance().isUserConfirmationAgreedForChinaModel(mDeviceId);
                android.util.Log.i(TAG, "isChinaModel = " + isChinaModel + "isTNCAgreedForChinaModel = " + isTnCAgreedForChinaModel);
                if (isChinaModel && !isTnCAgreedForChinaModel) {
                    BNRAgreementDialog dialog = new BNRAgreementDialog(mContext,
                            bnrAgreementDialogCallback);
                    dialog.show();
                } else {
                    handleAfterBackupDataClicked();
                }
            }
        });

        // Restore row. Only a backup in progress blocks it. A restore already in progress does
        // not.
        mRestoreMenuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SALogUtil.insertSALog("251", 7440L, "restore_data");
                if (mHostManagerInterface != null) {
                    currrentBNRStatus = mHostManagerInterface.getCurrentBNRStatus();
                }

                if (BNRUtil.isBackupInProgress(currrentBNRStatus)) {
                    final String toastStr = getResources().getString(R.string.cant_restore_watch_while_backing_up);
                    Toast.makeText(mContext, toastStr, Toast.LENGTH_LONG).show();
                } else {
                    checkNetworkStatusBeforeOpeningPage(PAGE_RESTORE_DATA);
                }
            }
        });

        mAutoBackupItem.setDividerVisibility(View.VISIBLE);

        // A tap on the row body opens the help page. The switch itself has its own listener on
        // mAutoBackupSwitchContainer, set in onStart.
        mAutoBackupItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                android.util.Log.i(TAG, "mAutoBackupItem clicked");
                SALogUtil.insertSALog("251", 7437L, "auto_backup_detail");
                checkNetworkStatusBeforeOpeningPage(PAGE_AUTO_BACKUP_VIEW);
            }
        });

    }

    /**
     * Registered with the host manager in onStart and reacts only to what 4014. Values arrive as
     * strings, and Boolean.valueOf yields true only for "true" in any case, so a missing value
     * reads as false.
     */
    private Handler mConnectionsGroupListener = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "ConnectionsGroupListener : " + msg);
            if (msg.what == 4014) {
                FragmentActivity act = getActivity();
                Bundle data = msg.getData();
                boolean settingValue = Boolean.valueOf(data.getString("setting_value"));
                boolean endProgress = Boolean.valueOf(data.getString("end_progress"));
                // The values are parsed even when the activity is gone or finishing, but nothing
                // is applied in that case.
                if (act != null && !act.isFinishing()) {
                    String result_code = data.getString("error_code");
                    Log.i(TAG, "mConnectionsGroupListener.handleMessage() settingValue : " + settingValue +
                            " endProgress : " + endProgress + " errorCode : " + result_code);
                    updateRemoteConnSetting(settingValue);
                    // Returns at once for a null or empty error code, so a success reply only
                    // updates the switch.
                    showSAErrorPopup(result_code);
                    if (endProgress) {
                        Log.i(TAG, "mConnectionsGroupListener.handleMessage() dismiss remote dialog");
                        // The waiting dialog closes 1000 ms later, and only when the reply marks
                        // the end of progress.
                        dismissWaitingDialog(1000);
                    }

                }
            }
        }
    };

    /**
     * Subscribed in onStart and unsubscribed in onStop. Connecting and disconnecting both rerun
     * refreshUI to re-evaluate which rows are usable.
     */
    private ConnectionManager.IEvents mConnectionListener = new ConnectionManager.IEvents() {
        @Override
        public void onConnected() {
            Log.i(TAG, "STATE_CONNECTED");
            refreshUI();
        }

        @Override
        public void onDisconnected() {
            Log.i(TAG, "STATE_DISCONNECTED");
            refreshUI();
        }

        @Override
        public void onReceived(final Intent intent) {
        }

    };

    @Override
    public void onStart() {
        android.util.Log.i(TAG, "onStart()");
        super.onStart();
        mHostManagerInterface = HostManagerInterface.getInstance();
        isUPSMode = Utilities.isUltraPowerSavingMode(mConnBTAddrss);
        // mDeviceId is set here, not in onCreateView, so methods that use it must not run before
        // onStart.
        mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        Log.i(TAG, "mDeviceId : " + mDeviceId);
        connType = HostManagerUtils.getConnectedType(mDeviceId);
        // Points host-manager replies at this fragment's handler.
        HostManagerInterface.getInstance().setConnectionsGroupListener(mConnectionsGroupListener);
        ConnectionManager.getInstance().subscribe(mConnectionListener);
        mAccountlayout.setOnClickListener(this);

        // Fills the remote row from the stored value before refreshUI decides whether it is
        // enabled.
        setRemoteConnectionLayout();
        setUpButtonListener(getActivity().getIntent().getBooleanExtra("fromOthers", false),
                "251");
        setHintView();
        // Disables the backup rows when the address is missing, the device is not connected, or
        // UPS mode is on. refreshUI in onResume re-decides by connection type and may enable them
        // again.
        if (mConnBTAddrss == null || mConnBTAddrss.isEmpty()
                || !isBTConnected(mConnBTAddrss)
                || isUPSMode) {
            setEnabledBNRItems(false);
        }
        initBNRItems(); //Set Backup/Restore menu background and set the phase for backup
        // Reads the saved auto backup state. For example, a true value checks the row and sets its
        // description to the label followed by ", On, Switch".
        isAutoBackupChecked = BNRUtil.getAutoBackupStatus(mHostManagerInterface, mDeviceId);
        android.util.Log.i(TAG, "onStart() - isAutoBackupChecked: " + isAutoBackupChecked);
        mAutoBackupItem.setChecked(isAutoBackupChecked);
        mAutobackupStateDescrtiption = isAutoBackupChecked ? "On" : "Off";
        mAutoBackupItem.setContentDescription(getActivity().getResources().
                getString(R.string.cloud_auto_backup) + ", " + mAutobackupStateDescrtiption + ", Switch");
        // Turning auto backup on from a China model first requires the agreement dialog. Turning
        // it off never asks, and other models go straight to the network and sign-in check.
        mAutoBackupSwitchContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (HostManagerUtils.isChinaModel(getContext()) && !isAutoBackupChecked) {
                    android.util.Log.d(TAG, "Device is China model");
                    isAutoBackupSwitchedPressed = true;
                    BNRAgreementDialog dialog = new BNRAgreementDialog(mContext,
                            bnrAgreementDialogCallback);
                    dialog.show();

                } else {
                    android.util.Log.d(TAG, "Device is not China model");
                    checkNetworkStatusBeforeOpeningPage(PAGE_AUTO_BACKUP_SWITCH);
                }


            }
        });
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.android.runestone.onoff");
        // Registered with a permission so only holders can trigger it. onStop unregisters it,
        // pairing each onStart with one registration.
        getActivity().registerReceiver(mRunestoneReceiver, intentFilter,
                "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);

        ((HMSecondFragmentActivity) getActivity()).addExcludedClassForDisconnection(HMAccountAndBackupFragment.class);
        // Records the remote connection value as 1 or 0 and the sign-in state as a text label for
        // preference logging.
        SALogUtil.registerPrefDetailSALog(getActivity(),
                "2322",
                (long) (mHostManagerInterface.getThreeGSettingValue(mDeviceId) ? 1 : 0));
        SALogUtil.registerPrefDetailSALog(getActivity(),
                "2328",
                SamsungAccountUtils.isSignedIn(mContext) ? "Signed in" : "Signed out");

    }


    /**
     * Shared by the backup row and the auto backup switch. isAutoBackupSwitchedPressed decides
     * which flow resumes after the user agrees.
     */
    private final BNRAgreementDialog.CallBack bnrAgreementDialogCallback
            = new BNRAgreementDialog.CallBack() {
        @Override
        public void doAction() {
            android.util.Log.i(TAG, "doAction() is called.");
            ChinaTncDetailsDialogFragment bnrTncDetailsDialogFragment = new ChinaTncDetailsDialogFragment(ChinaSecondaryFunctionType.BNR_COLLECTION_PERSONAL_INFORMATION);
            bnrTncDetailsDialogFragment.show(getActivity().getSupportFragmentManager(), "");
        }

        @Override
        public void agreeButtonClicked() {
            android.util.Log.i(TAG, "Agree Button is Clicked");
            HostManagerInterface.getInstance().setUserAgreementStatusForChinaModel(true, mDeviceId);
            if (isAutoBackupSwitchedPressed) {
                checkNetworkStatusBeforeOpeningPage(PAGE_AUTO_BACKUP_SWITCH);
                isAutoBackupSwitchedPressed = false;
            } else {
                handleAfterBackupDataClicked();
            }

        }

        @Override
        public void disAgreeButtonClicked() {
            android.util.Log.i(TAG, "disAgree Button is Clicked");
            isAutoBackupSwitchedPressed = false;
        }

    };

    /**
     * Shows the extra row only when the host manager reports the menu available and the device is
     * connected. The row's click target and subtext depend on whether mSALoginId is empty.
     */
    private void showRunestoneMenu() {
        boolean isRuneStoneAvailable = HostManagerInterface.getInstance().getMenuStatus();
        boolean isBTConnected = isBTConnected(mConnBTAddrss);
        android.util.Log.i(TAG, "showRunestoneMenu: isRuneStoneAvailable " + isRuneStoneAvailable + " isBTConnected " + isBTConnected);

        if (isRuneStoneAvailable && isBTConnected) {
            subtextMain = getResources().getString(R.string.runestone_subtext_new);
            subtextAccount = getResources().getString(R.string.runestone_subtext_account_new, mSALoginId);
            subtextPaused = getResources().getString(R.string.runestone_subtext_paused);
            subtextUnused = getResources().getString(R.string.runestone_subtext_not_in_use);
            // Without a login id, the row shows the not-in-use text and a tap starts the account
            // flow. With one, it shows the account text and a tap opens
            // HMCustomizationServiceFragment.
            if (TextUtils.isEmpty(mSALoginId)) {
                mRunestoneLayout.setSubText2(subtextUnused);
                mRunestoneLayout.setOnClickListener(view -> {
                    android.util.Log.i(TAG, "onclick Runestone but samsung accoutn not signed in");
                    handleAccountLayoutClick();
                });
            } else {
                mRunestoneLayout.setSubText2(subtextAccount);
                mRunestoneLayout.setOnClickListener(view -> {
                    android.util.Log.i(TAG, "onclick Runestone Setting");
                    Navigator.startActivityFromResult(getActivity(), HMCustomizationServiceFragment.class,
                            null);
                });
            }
            mRunestoneLayout.setVisibility(View.VISIBLE);
            mRemoteConnDivider.setVisibility(View.VISIBLE);
            // The remote row's corner style and the divider below it change with the extra row's
            // visibility, so the group's rounded corners stay at its ends.
            mRemoteConnLayout.setBackgroundWithRoundedCorner(1);
        } else {
            mRunestoneLayout.setVisibility(View.GONE);
            mRemoteConnDivider.setVisibility(View.GONE);
            mRemoteConnLayout.setBackgroundWithRoundedCorner(3);
        }
    }

    /**
     * A device counts as connected only when ConnectionManager reports a connection and the type
     * is 1.
     */
    private boolean isBTConnected(String btAddress) {
        // This local connType shadows the field. The field is not updated here.
        int connType = HostManagerUtils.getConnectedType(btAddress);
        return ConnectionManager.getInstance().getConnectionStatus() && connType == 1;
    }

    /**
     * Sign-in for the backup flows. Native login reports under 1999 and the web view under 1998,
     * and both resume processOpeningPage(pageno) on success.
     */
    private void SALoginProcess() {
        android.util.Log.i(TAG, "SALoginProcess()");
        if (mIsSamsungDevice) {
            SamsungAccountUtils.launchSamsungAccountLogin(this, "com.samsung.android.geargplugin", REQUEST_CODE_SA_SIGNIN);
        } else {
            Intent intent = new Intent(getActivity(), SAWebViewActivity.class);
            intent.putExtra("requestMode", SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL);
            startActivityForResult(intent, 1998);
        }
    }

    /**
     * Retry and OK both rerun the full check for the same page, so the dialog can appear again
     * while no data connection is available.
     */
    private void showConnectionDialog(int page) {
        mDataConnectionDialog = new DataConnectionDialog(mContext);
        mDataConnectionDialog.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkNetworkStatusBeforeOpeningPage(page);
            }
        });
        mDataConnectionDialog.setOnOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkNetworkStatusBeforeOpeningPage(page);
            }
        });
        mDataConnectionDialog.showDataConnectionDialog();
    }

    /**
     * Stores pageno before anything else so a sign-in result can resume the request. Signed-in
     * users get the data dialog or the page. Signed-out users on a native device go straight to
     * login, and web-view login needs network first. Example: a signed-out, offline non-native
     * device asking for page 3 sees the connection dialog; after retry with network it gets
     * SAWebViewActivity, and a -1 result opens the restore screen.
     */
    private void checkNetworkStatusBeforeOpeningPage(int pageno) {
        this.pageno = pageno;
        boolean samsungAccSignedIn = BNRUtil.isSamsungAccountSignedIn(mContext, mConnBTAddrss);
        android.util.Log.i(TAG, "checkNetworkStatusBeforeOpeningPage(" + pageno + ") - samsungAccSignedIn: " + samsungAccSignedIn);
        if (samsungAccSignedIn) {
            boolean needToDisplayDataDialog = DataConnectionDialog.needToDisplayDataConnectionDialogWhileOpeningBNRPages(mContext);
            android.util.Log.i(TAG, "checkNetworkStatusBeforeOpeningPage(" + pageno + ") - needToDisplayDataDialog: " + needToDisplayDataDialog);
            if (needToDisplayDataDialog) {
                showConnectionDialog(pageno);
            } else {
                processOpeningPage(pageno);
            }
        } else if (mIsSamsungDevice) {
            android.util.Log.i(TAG, "checkNetworkStatusBeforeOpeningPage() - Start samsung login");
            SALoginProcess();
        } else {
            if (!BNRUtil.isNetworkAvailable(mContext)) {
                android.util.Log.i(TAG, "No Internet connection. Show the data connection dialog");
                showConnectionDialog(pageno);
            } else {
                android.util.Log.i(TAG, "checkNetworkStatusBeforeOpeningPage() - Start non samsung login");
                SALoginProcess();
            }
        }
    }

    /**
     * Opens the requested screen through Navigator, or for page 5 toggles auto backup. Unknown
     * page numbers do nothing.
     */
    private void processOpeningPage(int pageno) {
        switch (pageno) {
            case PAGE_DELETE_BACKUP: {
                android.util.Log.i(TAG, "processOpeningPage() - PAGE_DELETE_BACKUP");
                Navigator.startSecondLvlFragment(mContext, HMManageCloudStorageActivity.class);
                break;
            }
            case PAGE_BACKUP_DATA: {
                android.util.Log.i(TAG, "processOpeningPage() - PAGE_BACKUP_DATA");
                Navigator.startSecondLvlFragment(mContext, HMBackupCloudActivity.class);
                break;
            }
            case PAGE_RESTORE_DATA: {
                android.util.Log.i(TAG, "processOpeningPage() - PAGE_RESTORE_DATA");
                Navigator.startSecondLvlFragment(mContext, HMRestoreCloudActivity.class);
                break;
            }
            case PAGE_AUTO_BACKUP_VIEW:
                android.util.Log.i(TAG, "processOpeningPage() - PAGE_AUTO_BACKUP_VIEW");
                Navigator.startSecondLvlFragment(mContext, HMAutoBackupHelpFragment.class);
                break;
            case PAGE_AUTO_BACKUP_SWITCH:
                android.util.Log.i(TAG, "processOpeningPage() - PAGE_AUTO_BACKUP_SWITCH" + ", isAutoBackupChecked: " + isAutoBackupChecked);
                // Flips the state and shows it right away, before any reply from the watch.
                isAutoBackupChecked = !isAutoBackupChecked;
                mAutoBackupItem.setChecked(isAutoBackupChecked);
                SALogUtil.insertSALog("251", 7432L, "auto_backup", BNRUtil.getSALoggingToggleText(isAutoBackupChecked));
                // Turning on sends nothing yet. It registers the GDPR receiver, asks the host
                // manager for the GDPR check, and disables the row until gdprErrorReceiver applies
                // the result and sends the request.
                if(isAutoBackupChecked){
                    registerGDPRErrorReceiver();
                    HostManagerInterface.getInstance().checkSCloudGDPRError();
                    enableAutoBackupMenu(false);
                }else{
                    // Turning off sends the request at once. If that throws, the error is only
                    // logged and the row keeps showing off.
                    try {
                        BNRUtil.sendAutoBackupChangeRequest(mContext, mHostManagerInterface, mDeviceId, isAutoBackupChecked);
                    } catch (Exception e) {
                        android.util.Log.e(TAG, "exception in mAutoBackupItem.onCheckedChanged()", e);
                    }
                }


                break;
            default:
                break;
        }
    }

    /**
     * Dims the row to 0.4 alpha or restores full alpha, and disables the switch container as well,
     * so no second toggle can start while the GDPR check is pending.
     */
    private void enableAutoBackupMenu(Boolean enable) {
        if (enable) {
            mAutoBackupItem.setAlpha(1);
        } else {
            mAutoBackupItem.setAlpha(0.4f);
        }
        mAutoBackupItem.setEnabled(enable);

        mAutoBackupSwitchContainer.setEnabled(enable);
    }

    /**
     * Only a restore in progress blocks backup. Otherwise the tap goes through the network and
     * sign-in check with PAGE_BACKUP_DATA.
     */
    private void handleAfterBackupDataClicked() {
        SALogUtil.insertSALog("251", 7430L, "backup_data");
        if (mHostManagerInterface != null) {
            currrentBNRStatus = mHostManagerInterface.getCurrentBNRStatus();
        }
        if (BNRUtil.isRestoreInProgress(currrentBNRStatus)) {
            final String toastStr = getResources().getString(R.string.cant_backup_watch_while_restoring);
            Toast.makeText(mContext, toastStr, Toast.LENGTH_LONG).show();
        } else {
            checkNetworkStatusBeforeOpeningPage(PAGE_BACKUP_DATA);
        }
    }


    /**
     * Builds one reset link for the hint view. It targets HMResetFragment when the device has no
     * eSIM profile or the enabled profile should hide removal, and HMEsimResetFragment otherwise.
     * Both put "open" = "reset" in the intent.
     */
    public void setHintView() {
        ArrayList<HintButtonInfo> list = new ArrayList<>();
        HintButtonInfo hintButtonInfo;

        String btAddr = HostManagerUtils.getCurrentDeviceID(getActivity());
        ProfileInfo profileInfo = eSIMUtil.getEnabledProfileInfo(btAddr);
        if (eSIMUtil.getESIMProfileCount(btAddr) == 0
                || eSIMUtil.shouldHideRemovingProfile(profileInfo)) {
            hintButtonInfo = new HintButtonInfo(
                    getString(R.string.reset), HMResetFragment.class, "251",
                    1123L,
                    "RelativeLink_AccountBnR_to_Reset", new Navigator.IntentHandler() {
                @Override
                public void addDataToIntent(Intent intent) {
                    intent.putExtra("open", "reset");
                }
            });
        } else {
            hintButtonInfo = new HintButtonInfo(
                    getString(R.string.reset), HMEsimResetFragment.class, "251",
                    1123L,
                    "RelativeLink_AccountBnR_to_Reset", new Navigator.IntentHandler() {
                @Override
                public void addDataToIntent(Intent intent) {
                    intent.putExtra("open", "reset");
                }
            });
        }
        list.add(hintButtonInfo);

        mHintView.setButtons(list);

        // The hint stays usable only while a wearable is connected.
        setMenuEnableStatus(HostManagerUtils.isBTConnected(mContext));
    }

    /**
     * Example: false gives alpha 0.4 and disables both the view and its buttons. True restores
     * alpha 1 and enables them.
     */
    private void setMenuEnableStatus(boolean isEnable) {
        float alpha = 0.4f;
        if (isEnable) {
            alpha = 1f;
        }
        mHintView.setEnabled(isEnable);
        mHintView.setAlpha(alpha);
        mHintView.setButtonEnabled(isEnable);
    }


    /**
     * The last page asked for. onActivityResult reads it after a sign-in so the user lands where
     * they tapped.
     */
    private int pageno;
    /**
     * Registered in onCreateView without a permission and removed in onDestroy. When account data
     * updates, it closes the waiting dialog after 1000 ms and reruns refreshUI so the new login id
     * appears.
     */
    private final BroadcastReceiver mLoginSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.samsung.android.geargplugin.ACTION_SA_DATA_UPDATED".equals(intent.getAction())) {
                dismissWaitingDialog(1000);
                refreshUI();
            }
        }
    };
    private SettingDoubleTextItem mAccountlayout;
    private View mAutoBackupSwitchContainer;
    private SettingTripleTextItem mRunestoneLayout;
    /**
     * Rebuilds only the extra menu row when its on or off state changes, leaving the other rows
     * alone.
     */
    private BroadcastReceiver mRunestoneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            android.util.Log.i(TAG, "onReceive: ");
            if (intent == null) {
                android.util.Log.i(TAG, "onReceive: intent is null");
                return;
            }

            String action = intent.getAction();
            if (action != null && action.equals("com.samsung.android.runestone.onoff")) {
                android.util.Log.i(TAG, "onReceive: show runestone menu");
                showRunestoneMenu();

            }
        }
    };

    /**
     * fromOthers comes from the launching intent. When it is true,
     * ActivityStackManager.finishAllActivity is called with "HMRootActivity" before this activity
     * finishes.
     */
    public void setUpButtonListener(final boolean fromOthers, final String screen_id) {
        setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fromOthers) {
                    ActivityStackManager.getInstance().finishAllActivity("HMRootActivity");
                }
                Log.i(TAG, "setUpButtonListener - " + screen_id);
                SALogUtil.insertSALog(screen_id, 1000L, "Up button");
                getActivity().finish();
            }
        });
    }

    /**
     * Shows the stored remote value for mDeviceId on the switch and subtext. The row and the
     * switch get separate handlers.
     */
    private void setRemoteConnectionLayout() {

        boolean settingValue = HostManagerInterface.getInstance().getThreeGSettingValue(mDeviceId);
        updateRemoteConnSubtext(settingValue);
        HostManagerInterface.getInstance().HMlogging(TAG, "setRemoteConnectionLayout() Remoteconnection settingValue : "
                + settingValue);
        mRemoteConnLayout.setChecked(settingValue);
        setRemoteConnectionSwitchOnClick();
        mRemoteConnLayout.setSwitchClickable(true);
        mRemoteConnLayout.setDividerVisibility(View.VISIBLE);

    }

    private void setRemoteConnectionSwitchOnClick() {
        // A tap on the row body goes to onClick, which opens the detail screen. A tap on the
        // switch toggles the setting through handleRemoteConnClick.
        mRemoteConnLayout.setOnClickListener(this);
        mRemoteConnLayout.getSwitch().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleRemoteConnClick();
            }
        });

    }

    /**
     * Starts from the numeric version feature, then raises the phase to 1 or 2 when the matching
     * phase flag is set, and never lowers it. Example: version "1" with the phase2 flag gives 2.
     * No version and no flags keeps the earlier value, initially 0, meaning unsupported.
     */
    private void getBNRPhase() {
        String phase_string = Utilities.getSupportFeatureWearable(mDeviceId, "support.scloudbackup.version");

        if (phase_string != null) {
            bnrPhase = Integer.parseInt(phase_string);
        }

        mIsSCloudBackupPhase1Supported = Utilities.isSupportFeatureWearable(mDeviceId,
                "support.scloudbackup.phase1");
        if (mIsSCloudBackupPhase1Supported && bnrPhase < 1) {
            bnrPhase = 1;
        }
        mIsSCloudBackupPhase2Supported = Utilities.isSupportFeatureWearable(mDeviceId,
                "support.scloudbackup.phase2");
        if (mIsSCloudBackupPhase2Supported && bnrPhase < 2) {
            bnrPhase = 2;
        }
        mIsSCloudBackupSupported = bnrPhase > 0;
        Log.i(TAG, "  mIsSCloudBackupSupported : " + mIsSCloudBackupSupported + " " +
                "mIsSCloudBackupPhase1Supported : " + mIsSCloudBackupPhase1Supported +
                " mIsSCloudBackupPhase2Supported : " + mIsSCloudBackupPhase2Supported +
                " bnrPhase : " + bnrPhase);
    }


    /**
     * The native login reports under the given request code. The web view also reports under it
     * and asks for GET_TOKEN_ALL_FOR_SCS only for the remote connection code (1005).
     */
    private void SALoginProcess(int requestCode) {
        Log.i(TAG, "SALoginProcess() mIsSamsungDevice = " + mIsSamsungDevice + " requestCode : " + requestCode);
        if (mIsSamsungDevice) {
            SamsungAccountUtils.launchSamsungAccountLogin(this, "com.samsung.android.geargplugin", requestCode);
        } else {
            Intent intent = new Intent(getActivity(), SAWebViewActivity.class);
            if (requestCode == REQUEST_CODE_SA_SIGNIN_FROM_REMOTE_CONNECTION_MENU) {
                intent.putExtra("requestMode", SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL_FOR_SCS);
            } else {
                intent.putExtra("requestMode", SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL);
            }
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Changes only the enabled state, not alpha. Each view is null-checked before use.
     */
    private void setEnabledBNRItems(boolean enabled) {
        if (mAutoBackupItem != null) {
            mAutoBackupItem.setEnabled(enabled);
        }
        if (mBackupMenuItem != null) {
            mBackupMenuItem.setEnabled(enabled);
        }
        if (mRestoreMenuItem != null) {
            mRestoreMenuItem.setEnabled(enabled);
        }
        if (mDeletBackupMenuItem != null) {
            mDeletBackupMenuItem.setEnabled(enabled);
        }
        if (mAutoBackupSwitchContainer != null) {
            mAutoBackupSwitchContainer.setEnabled(enabled);
        }

    }

    /**
     * Example: UPS on and type not -1 disables backup but keeps remote enabled. Otherwise type -1
     * or 2 disables both, and any other type enables both and runs initAutoBackup. The local
     * isUPSMode shadows the field and is read from mDeviceId.
     */
    private void refreshUI() {
        this.connType = HostManagerUtils.getConnectedType(mDeviceId);
        boolean isUPSMode = Utilities.isUltraPowerSavingMode(mDeviceId);
        Log.i(TAG, "refreshUI() connType : " + connType);

        if (isUPSMode && connType != -1 ) {
            setEnabledBNRItems(false);
            mRemoteConnLayout.setEnabled(true);
        } else {
            if (connType == -1 || connType == 2) {
                setEnabledBNRItems(false);
                mRemoteConnLayout.setEnabled(false);
            }  else {
                setEnabledBNRItems(true);
                mRemoteConnLayout.setEnabled(true);
                initAutoBackup();
            }
        }

        // Native devices take the first account's name for the given account type. Other devices
        // read login_id from the scs_pref_HM preferences kept by the host manager.
        mSALoginId = null;
        if (mIsSamsungDevice) {
            Account[] samsungAccounts = SamsungAccountUtils.getAccountArray(mContext, "com.osp.app.signin");
            if (samsungAccounts != null) {
                if (samsungAccounts.length > 0) {
                    mSALoginId = samsungAccounts[0].name;
                }
            }
        } else {
            mSALoginId = HostManagerInterface.getInstance().
                    getPreferenceWithFilename(mDeviceId, "scs_pref_HM", "login_id");
        }
        boolean isSALoggedIn = (!TextUtils.isEmpty(mSALoginId)) ? true : false;
        Log.i(TAG, "SA::SCS::onStart() SA Login ID exists? : " + isSALoggedIn);

        if (isSALoggedIn) {
            mAccountlayout.setSubTextVisibility(View.VISIBLE);
            mAccountlayout.setSubText(mSALoginId);
            // On non-native devices a signed-in account row is disabled. handleAccountLayoutClick
            // would do nothing there anyway once a login id exists.
            if (!mIsSamsungDevice) {
                mAccountlayout.setEnabled(false);
            }
        } else {
            mAccountlayout.setSubTextVisibility(View.GONE);
            // Signing out forces auto backup off locally. It is stored through
            // changeAutoBackupValueWithoutRequestToGear, not sendAutoBackupChangeRequest, and a
            // failure is only logged.
            isAutoBackupChecked = false;
            mAutoBackupItem.setChecked(false);
            try {
                BNRUtil.changeAutoBackupValueWithoutRequestToGear(mHostManagerInterface, mDeviceId, isAutoBackupChecked);
            } catch (Exception e) {
                android.util.Log.e(TAG, "exception in refreshUI()" + e.getMessage(), e);

            }

        }

        // Runs last because it reads the mSALoginId value set just above.
        showRunestoneMenu();
    }

    @Override
    public void onResume() {
        android.util.Log.i(TAG, "onResume()");
        super.onResume();
        // refreshUI runs here on every resume, including returns from sign-in and from the backup
        // screens.
        refreshUI();
        // onClick disables the tapped row, so rows become tappable again when the user returns to
        // this screen.
        mAccountlayout.setClickable(true);
        mRemoteConnLayout.setClickable(true);
    }

    @Override
    public void onPause() {
        android.util.Log.i(TAG, "onPause()");
        super.onPause();
    }

    @Override
    public void onStop() {
        // Undoes what onStart set up. The login and GDPR receivers stay registered until
        // onDestroy.
        super.onStop();
        getActivity().unregisterReceiver(mRunestoneReceiver);
        ConnectionManager.getInstance().unsubscribe(mConnectionListener);
    }

    @Override
    public void onDestroy() {
        android.util.Log.i(TAG, "onDestory()");
        // Logs the final auto backup state once, when the fragment is destroyed.
        BNRUtil.updateSALogForAutoBackup(mContext , isAutoBackupChecked);

        // unregisterReceiver throws if the receiver is not registered. The try keeps the rest of
        // the teardown running.
        try {
            getActivity().unregisterReceiver(mLoginSuccessReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Covers a GDPR check whose reply never arrived.
        unregisterGDPRErrorReceiver();
        if (mDataConnectionDialog != null) {
            mDataConnectionDialog.dismiss();
            mDataConnectionDialog = null;
        }
        SearchUtil.removeButtonHandler();
        super.onDestroy();


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "SCS::UI::onActivityResult() ** requestCode : " + requestCode + " resultCode : " + resultCode);
        int requestMode;

        if (requestCode == REQUEST_CODE_SA_SIGNIN_FROM_REMOTE_CONNECTION_MENU) {
            // Native login success requests the remote token and shows the waiting dialog and
            // battery check. Failure turns remote off both in the host manager and on screen.
            if (mIsSamsungDevice) {
                if (resultCode == RESULT_OK_SA_SIGNIN) {
                    requestMode = SARequestAppInfo.requestModeToCode(SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL_FOR_SCS);
                    HostManagerInterface.getInstance().requestToken(requestMode, mDeviceId);
                    runWaitingDialog();
                    checkBatteryOptimizingSetting();
                } else {
                    HostManagerInterface.getInstance().request3GConnectionSetting(false);
                    updateRemoteConnSetting(false);
                }
            } else {
                // Web-view success only shows the waiting dialog and battery check, with no token
                // request here. Failure turns remote off, and result -3 also shows the network
                // error dialog.
                if (resultCode == RESULT_OK_SA_SIGNIN) {
                    runWaitingDialog();
                    checkBatteryOptimizingSetting();
                } else {
                    HostManagerInterface.getInstance().request3GConnectionSetting(false);
                    updateRemoteConnSetting(false);
                    if (resultCode == -3) {
                        showErrorDialog(getString(R.string.title_dialog_pm_error), getString(R.string.sa_network_error_text));
                        return;
                    }
                }
            }

        } else if (requestCode == REQUEST_CODE_SA_SIGNIN_FROM_ACCOUNT_MENU) {
            // The waiting dialog closes after 10000 ms at most. mLoginSuccessReceiver can close it
            // sooner.
            if (resultCode == RESULT_OK_SA_SIGNIN) {
                android.util.Log.i(TAG, "onActivityResult() waiting for all token data is written to pref");
                runWaitingDialogWithTimeOut(10000); // wait for all token data is written to pref.
            }
        } else if (requestCode == REQUEST_CODE_SA_SIGNIN) {
            // mHostManagerInterface is fetched here in case onStart has not set it yet.
            if (mHostManagerInterface == null) {
                mHostManagerInterface = HostManagerInterface.getInstance();
            }
            if (resultCode == RESULT_OK_SA_SIGNIN) {
                android.util.Log.i(TAG, "SCS::UI::REQUEST_CODE_SA_SIGNIN::onActivityResult() RESULT_OK");
                requestMode = SARequestAppInfo.requestModeToCode(SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL);
                // Requests the token for mConnBTAddrss, then resumes the page stored by
                // checkNetworkStatusBeforeOpeningPage.
                mHostManagerInterface.requestToken(requestMode, mConnBTAddrss);
                processOpeningPage(pageno);
            } else {
                android.util.Log.v(TAG, "SCS::UI::REQUEST_CODE_SA_SIGNIN::onActivityResult() RESULT_FAIL");
            }
        } else if (requestCode == 1998) {
            // The web-view login from the backup flows resumes the stored page directly. Result -3
            // shows a network error dialog.
            if (resultCode == RESULT_OK_SA_SIGNIN) {
                processOpeningPage(pageno);
            } else if (resultCode == -3) {
                final CommonDialog commonDialog = new CommonDialog(mContext, 1, 0, 1);
                commonDialog.createDialog();
                commonDialog.setTitle(getString(R.string.title_dialog_pm_error));
                commonDialog.setMessage(getString(R.string.sa_network_error_text));
                commonDialog.setOkBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commonDialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Applies the value from the host message, not from preferences. The stored value is read only
     * for logging.
     */
    private void updateRemoteConnSetting(boolean settingValue) {
        String deviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        boolean threeGvalueFromPref =  HostManagerInterface.getInstance().getThreeGSettingValue(deviceId);
        HostManagerInterface.getInstance().HMlogging(TAG, "value from pref : " + threeGvalueFromPref +
                " value from msg : " + settingValue);
        mRemoteConnLayout.setChecked(settingValue);
        updateRemoteConnSubtext(settingValue);
        updatePrefernceForRemoteControlFMG(settingValue);
    }


    private void remoteTurnOnIfNetworkAvailable() {
        // Without a data network, a dialog offers Wi-Fi settings, and its cancel button unchecks
        // the switch. With a network, China models see the agreement dialog before
        // remoteTurnOnProcess.
        if (!SharedCommonUtils.isDataNetworkAvailable(mContext)) {
            networkCheckDialog = new CommonDialog(mContext, 1, 0, 3);
            networkCheckDialog.createDialog();
            networkCheckDialog.setCancelable(false);
            networkCheckDialog.setTitle(getString(R.string.title_network_check_dialog));
            networkCheckDialog.setMessage(getString(R.string.desc_network_check_dialog));
            networkCheckDialog.setTextToOkBtn(getString(R.string.button_text_wifi_settings));
            networkCheckDialog.setOkBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent("android.settings.WIFI_SETTINGS");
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
                            mRemoteConnLayout.getSwitch().setChecked(false);
                        }
                    }
            );
        } else {
            if (SharedCommonUtils.isChinaModel(getActivity())) {
                checkChinaSecondaryFunctionScenario();
            } else {
                remoteTurnOnProcess();
            }
        }
    }

    /**
     * Agreeing continues to remoteTurnOnProcess. Declining unchecks the switch.
     */
    private void checkChinaSecondaryFunctionScenario() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        ChinaSCSAgreementDialog SCSAgrementDialog = new ChinaSCSAgreementDialog(fragmentManager, new ChinaSCSAgreementDialog.IDialogButtonListener() {
            @Override
            public void onPositiveButtonPressed() {
                remoteTurnOnProcess();
            }

            @Override
            public void onNegativeButtonPressed() {
                mRemoteConnLayout.getSwitch().setChecked(false);
            }
        });
        SCSAgrementDialog.show(fragmentManager, "");
    }


    private void remoteTurnOnProcess() {
        // Native devices use the account check. Other devices count as signed in only when a
        // stored access_token is non-empty.
        boolean isSignedIn = SamsungAccountUtils.isSignedIn(mContext);

        String access_token = HostManagerInterface.getInstance().getPreferenceWithFilename(mDeviceId, "scs_pref_HM", "access_token");
        if (!mIsSamsungDevice) {
            isSignedIn = TextUtils.isEmpty(access_token) ? false : true;
        }

        HostManagerInterface.getInstance().HMlogging(TAG, "SCS::UI::remoteTurnOnProcess()::isSignedIn = " + isSignedIn);

        int requestMode;
        // When not signed in, sign-in starts with the remote connection code and onActivityResult
        // finishes the job. Otherwise the switch, subtext and preferences are set on before any
        // host reply, and message 4014 can correct them later through updateRemoteConnSetting.
        if (!isSignedIn) {
            SALoginProcess(REQUEST_CODE_SA_SIGNIN_FROM_REMOTE_CONNECTION_MENU);
        } else {
            mRemoteConnLayout.setChecked(true);
            updateRemoteConnSubtext(true);
            updatePrefernceForRemoteControlFMG(true);
            requestMode = SARequestAppInfo.requestModeToCode(SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL_FOR_SCS);
            HostManagerInterface.getInstance().requestToken(requestMode, mDeviceId);
            runWaitingDialog();
            checkBatteryOptimizingSetting();
        }
    }

    /**
     * Updates the screen and preferences first, then tells the host manager and turns automatic
     * call forwarding off.
     */
    private void runRemoteTurnOffProcess() {
        mRemoteConnLayout.setChecked(false);
        updateRemoteConnSubtext(false);
        updatePrefernceForRemoteControlFMG(false);
        HostManagerInterface.getInstance().request3GConnectionSetting(false);
        CallforwardingUtil.sendAutoCallForward(mContext, mDeviceId, false);
    }

    /**
     * Runs only on API 23 and later, where PowerManager.isIgnoringBatteryOptimizations exists.
     * When the named package is not exempt, a popup offers the system exemption request.
     */
    public void checkBatteryOptimizingSetting() {
        HostManagerInterface.getInstance().HMlogging(TAG, "checkBatteryOptimizingSetting()");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final String GEAR_ONE_PACKAGE_NAME = "com.samsung.accessory";
            boolean isIgnored = false;
            PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);

            // isIgnored is true when the battery optimization popup has to be shown
            if (pm.isIgnoringBatteryOptimizations(GEAR_ONE_PACKAGE_NAME)) {
                isIgnored = false;
                HostManagerInterface.getInstance().HMlogging(TAG, "isIgnored(" + GEAR_ONE_PACKAGE_NAME + ") = " + !isIgnored);
            } else {
                isIgnored = true;
                HostManagerInterface.getInstance().HMlogging(TAG, "isIgnored(" + GEAR_ONE_PACKAGE_NAME + ") = " + !isIgnored);
            }

            if (isIgnored) {
                // A new dialog is built when none exists or the old one is hidden. If one is still
                // showing, the method returns without a duplicate.
                if (batteryOptimizingDialog == null || batteryOptimizingDialog != null && !batteryOptimizingDialog.isShowing()) {
                    batteryOptimizingDialog = new CommonDialog(mContext, 1, 9, 3);
                    batteryOptimizingDialog.createDialog();
                } else if (batteryOptimizingDialog.isShowing()) {
                    HostManagerInterface.getInstance().HMlogging(TAG, "checkBatteryOptimizingSetting()::popup is already showing...");
                    return;
                }
                String popup_message = mContext.getResources().getString(R.string.battery_optimization_popup_desc);
                LinearLayout messageLayout
                        = (LinearLayout) ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_stay_connected_body, null);
                TextView textViewMessage = (TextView) messageLayout.findViewById(R.id.popup_message_textview);
                textViewMessage.setText(popup_message);

                batteryOptimizingDialog.setTitle(mContext.getResources().getString(R.string.keep_gear_connected_title));
                LinearLayout popupSCrollMessageLayout = (LinearLayout) batteryOptimizingDialog.getLayout(R.id.popup_scroll_message_layout);
                if (popupSCrollMessageLayout != null) {
                    popupSCrollMessageLayout.removeAllViews();
                    popupSCrollMessageLayout.addView(messageLayout);
                }

                batteryOptimizingDialog.setOkBtnListener(new View.OnClickListener() {
                                                             @Override
                                                             public void onClick(View v) {
                                                                 batteryOptimizingDialog.dismiss();
                                                                 Intent intent = new Intent();
                                                                 intent.setAction("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
                                                                 intent.setData(Uri.parse("package:" + GEAR_ONE_PACKAGE_NAME));
                                                                 // Opens the system screen that asks to exempt the
                                                                 // package. onActivityResult has no branch for
                                                                 // request code 5001.
                                                                 startActivityForResult(intent, 5001);
                                                             }
                                                         }
                );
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

        /**
         * Saves the remote value to remoteconnectionpreference. Turning off also writes false to
         * the second preference, and turning on leaves it unchanged. apply() writes
         * asynchronously.
         */
        private void updatePrefernceForRemoteControlFMG(Boolean threeGValue) {
            SharedPreferences threeGvalueFromSettings = mContext.getSharedPreferences(
                    "remoteconnectionpreference",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor threeGEditor = threeGvalueFromSettings.edit();
            threeGEditor.putBoolean("threeGvalueFromsettings", threeGValue);
            threeGEditor.apply();
            if (!threeGValue) {
                SharedPreferences findMyDevicePref = mContext.getSharedPreferences(
                        "findMyDeviceControlRemotelyPref",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor fmdEditor = findMyDevicePref.edit();
                fmdEditor.putBoolean("findMyDeviceControlRemotelyPref", threeGValue);
                fmdEditor.apply();
            }
        }

        /**
         * Builds the waiting dialog and schedules its dismissal after the given delay.
         */
        private void runWaitingDialogWithTimeOut(int time) {
            runWaitingDialog();
            dismissWaitingDialog(time);
        }

        /**
         * The dialog cannot be cancelled by back or outside taps, so it closes only through
         * dismissWaitingDialog. Each call replaces the reference to any earlier dialog.
         */
        private void runWaitingDialog() {
            Log.i(TAG, "SCS::UI::runRemoteTurnOnDialog()");
            mWaitingDialog = new CommonDialog(mContext, 0, 4, 0);
            mWaitingDialog.createDialog();
            String desc = getResources().getString(R.string.ss_forwarding_calls_to_gear_progress);
            mWaitingDialog.setMessage(desc);
            mWaitingDialog.setCancelable(false);
            mWaitingDialog.setCanceledOnTouchOutside(false);
        }

        /**
         * Dismisses the waiting dialog after the given delay in ms.
         *
         * @param timer
         */
        private void dismissWaitingDialog(int timer) {
            // Schedules dismissal only while the dialog is showing and the fragment is attached
            // and not being removed. The runnable checks again because another path may have
            // closed it first. Example: 1000 closes it one second later.
            if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                if (isAdded() && !isRemoving()) {
                    Log.i(TAG, "SCS::UI::dismissManager()");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.e(TAG, "SCS::UI::disableManager run()");
                            if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                                mWaitingDialog.dismiss();
                                mWaitingDialog = null;
                            }
                        }
                    }, timer);

                }
            }

        }

        public void showSAErrorPopup(String errorCode) {
            HostManagerInterface.getInstance().HMlogging(TAG, "showSAErrorPopup() starts... errorCode : " + errorCode);
            if (TextUtils.isEmpty(errorCode)) {
                return;
            }

            // SAC_0402 shows nothing, SAC_0102 offers login, and the other listed codes show their
            // own title and text. Unknown codes reuse the SAC_0401 strings with the code appended,
            // for example "... SAC_9999".
            switch (errorCode) {
                case "SAC_0402":
                    break;

                case "SAC_0102":
                    showSALogInPopup();
                    break;
                case "SAC_0203":
                    showErrorStringPopup(getString(R.string.sa_error_0203_title), getString(R.string.sa_error_0203_desc));
                    break;
                case "SAC_0301":
                    showErrorStringPopup(getString(R.string.sa_error_0301_title), getString(R.string.sa_error_0301_desc));
                    break;
                case "SAC_0302":
                    showErrorStringPopup(getString(R.string.sa_error_0302_title), getString(R.string.sa_error_0302_desc));
                    break;
                case "SAC_0401":
                    showErrorStringPopup(getString(R.string.sa_error_0401_title), getString(R.string.sa_error_0401_desc));
                    break;
                default:
                    showErrorStringPopup(getString(R.string.sa_error_0401_title), getString(R.string.sa_error_0401_desc) + " " + errorCode);
                    break;
            }

        }

        /**
         * Returns early while an earlier error popup is still showing, so only one is visible at a
         * time.
         */
        private void showErrorStringPopup(String errorTitle, String errorDesc) {
            Log.i(TAG, "SCS::UI::showErrorStringPopup()  error_string_dialog = " + mErrorDialog);
            if (mErrorDialog != null && mErrorDialog.isShowing()) {
                return;
            }
            mErrorDialog = new CommonDialog(mContext, 1, 0, 1);
            mErrorDialog.createDialog();
            mErrorDialog.setTitle(errorTitle);
            mErrorDialog.setMessage(errorDesc);

            mErrorDialog.setOkBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mErrorDialog.dismiss();
                }
            });
        }

        /**
         * OK starts sign-in with the remote connection code. Cancel tells the host manager to turn
         * remote connection off.
         */
        private void showSALogInPopup() {
            final CommonDialog commonDialog = new CommonDialog(mContext, 1, 0, 3);
            commonDialog.createDialog();
            commonDialog.setTitle(getString(R.string.login_to_samsung_account));
            commonDialog.setMessage(getString(R.string.login_to_samsung_account_full_desc));


            commonDialog.setOkBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SALoginProcess(REQUEST_CODE_SA_SIGNIN_FROM_REMOTE_CONNECTION_MENU);
                    commonDialog.dismiss();
                }
            });
            commonDialog.setCancelBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HostManagerInterface.getInstance().request3GConnectionSetting(false);
                    commonDialog.cancel();
                }
            });

        }

        /**
         * Builds a one-button error dialog. Each call creates a new one, unlike
         * showErrorStringPopup.
         */
        private void showErrorDialog(String errorTitle, String errorDesc) {
            Log.i(TAG, "showErrorDialog = " + errorDesc);
            final CommonDialog commonDialog = new CommonDialog(mContext, 1, 0, 1);
            commonDialog.createDialog();
            commonDialog.setTitle(errorTitle);
            commonDialog.setMessage(errorDesc);


            commonDialog.setOkBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commonDialog.dismiss();
                }
            });


        }

        @Override
        public void onClick(View v) {
            // The tapped view is made unclickable to absorb repeat taps. onResume makes the
            // account and remote rows clickable again.
            int id = v.getId();
            v.setClickable(false);
            if (id == R.id.SamsungAccount) {
                handleAccountLayoutClick();
            } else if (id == R.id.RemoteConnSettingLinear) {
                SALogUtil.insertSALog("251", 2320L, "Remote connection_Detail");
                Navigator.startActivityFromResult(getActivity(), HMAccountAndBackupRemoteFragment.class,
                        null);
            }
        }

        private void handleRemoteConnClick() {
            HostManagerInterface.getInstance().HMlogging(TAG, "handleRemoteConnClick() mRemoteConnLayout is null ? " + (null == mRemoteConnLayout));
            if (null != mRemoteConnLayout) {
                // Blocks further taps for 500 ms. The runnable checks the row for null again
                // before re-enabling it.
                mRemoteConnLayout.setClickable(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mRemoteConnLayout != null) {
                            mRemoteConnLayout.setClickable(true);
                        }
                    }
                }, 500);

                // value is the opposite of the row's current checked state. Example: the row
                // reports checked, so value is false and the turn-on path runs.
                boolean value = !(mRemoteConnLayout.isChecked());
                HostManagerInterface.getInstance().HMlogging(TAG, "handleRemoteConnClick() set values from " + value + " to " + !value);
                if (!value) {
                    LoggerUtil.insertLog(mContext, "G009", "off_to_on");
                    LoggerUtil.insertLog(mContext, "C006", "1000");
                    SALogUtil.insertSALog("237", 2321L, "Remote connection_Switch", "Off->On");
                    remoteTurnOnIfNetworkAvailable();
                } else {
                    SALogUtil.insertSALog("237", 2321L, "Remote connection_Switch", "On->Off");
                    runRemoteTurnOffProcess();
                }
            }
        }

        /**
         * On native devices, a signed-in user with at least one account opens the account settings
         * screen, and a signed-out user starts login. Non-native devices start login only when no
         * login id is known.
         */
        private void handleAccountLayoutClick() {
            SALogUtil.insertSALog("239", 2213L, "Samsung account");
            if (mContext != null) {
                if (mIsSamsungDevice) {
                    if (SamsungAccountUtils.isSignedIn(mContext)) {
                        Account[] samsungAccounts = SamsungAccountUtils.getAccountArray(mContext, "com.osp.app.signin");
                        if (samsungAccounts != null) {
                            if (samsungAccounts.length > 0) {
                                Intent intent = new Intent("com.msc.action.samsungaccount.accountsetting");
                                getContext().startActivity(intent);
                            }
                        }
                    } else {
                        SALoginProcess(REQUEST_CODE_SA_SIGNIN_FROM_ACCOUNT_MENU);
                    }
                } else if (TextUtils.isEmpty(mSALoginId)) {
                    SALoginProcess(REQUEST_CODE_SA_SIGNIN_FROM_ACCOUNT_MENU);
                }
            }
        }

        private void updateRemoteConnSubtext(boolean isRemoteConnOn) {
            // On shows the on text. Off picks one of four subtitles, depending on whether the
            // voicecall feature is missing and whether this is a China model.
            if (isRemoteConnOn) {
                mRemoteConnLayout.setSubText(getResources().getString(R.string.on_text));
            } else {
                boolean isBTModel = !(Utilities.isSupportFeatureWearable(mDeviceId, "voicecall"));
                if(Utilities.isChinaModel()){
                    mRemoteConnLayout.setSubText(isBTModel ? R.string.threeg_connection_subtitle_btmodel_chn : R.string.threeg_connection_subtitle_chn);
                }else{
                    mRemoteConnLayout
                            .setSubText(isBTModel ? R.string.threeg_connection_subtitle_btmodel : R.string.threeg_connection_subtitle);
                }
            }
        }

        /**
         * Returns early when cloud backup is unsupported (bnrPhase 0) or no network is available.
         */
        private void initAutoBackup() {
            android.util.Log.i(TAG, "initAutoBackup() - bnrPhase: " + bnrPhase);
            if (bnrPhase == 0) {
                return;
            }

            boolean netConnected = BNRUtil.isNetworkAvailable(mContext);
            android.util.Log.i(TAG, "initAutoBackup() - netConnected: " + netConnected);
            if (!netConnected) {
                return;

            }

            BNRUtil.isSamsungAccountSignedIn(mContext, mConnBTAddrss);
        }


        /**
         * Sets default corner styles, then adjusts them by phase.
         */
        private void initBNRItems() {
            if (mHostManagerInterface != null) {
                currrentBNRStatus = mHostManagerInterface.getCurrentBNRStatus();
            }
            android.util.Log.i(TAG, "initBNRItems() - currrentBNRStatus ; " + currrentBNRStatus);
            mBackupMenuItem.setBackgroundWithRoundedCorner(0);
            mRestoreMenuItem.setBackgroundWithRoundedCorner(0);
            mDeletBackupMenuItem.setBackgroundWithRoundedCorner(2);
            getBNRPhase();
            // Case 0 has no break and falls into case 1. Phase 0 hides auto backup and delete and
            // gives backup and restore the end corners. Phase 1 hides only delete. Phase 2 and
            // above show every row.
            switch (bnrPhase) {
                case 0:
                    android.util.Log.i(TAG, "initBNRItems(bnrPhase " + bnrPhase + " ) - auto backup not supported, hiding it");
                    mAutoBackupItem.setVisibility(View.GONE);
                    mAutoBackupDivider.setVisibility(View.GONE);
                    mBackupMenuItem.setBackgroundWithRoundedCorner(1);
                case 1:
                    android.util.Log.i(TAG, "initBNRItems(bnrPhase " + bnrPhase + " ) - delete backup not supported, hiding it");
                    mRestoreDivider.setVisibility(View.GONE);
                    mDeletBackupMenuItem.setVisibility(View.GONE);
                    mRestoreMenuItem.setBackgroundWithRoundedCorner(2);
                    break;
                case 2:
                default:
                    break;
            }

        }

        @Override
        public void setUpButtonListener() {
            setNavigationListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityStackManager.getInstance().finishAllActivity("HMRootActivity");
                }
            });
        }


}
