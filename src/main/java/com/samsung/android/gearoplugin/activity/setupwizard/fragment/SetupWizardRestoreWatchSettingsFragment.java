/*
 * Runs the watch-restore step of the setup wizard: the user picks a backup source and items, and
 * the fragment starts the restore and tracks its progress, or resets the watch when the user
 * skips. When bnrPhase is 2 or more, it gathers two backup lists and waits for both before showing
 * them. The phone-side list reaches UIHandler as message 4100. The watch-side list arrives through
 * the mRestoreReceiver broadcast, and whichever arrives second calls findDeviceList. Progress
 * comes back through a listener handler and through the same broadcasts. setNextActivity and
 * onDestroy unregister the receivers, using the registration flags so each is removed at most
 * once.
 */
package com.samsung.android.gearoplugin.activity.setupwizard.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.backuprestore.BNRUtil;
import com.samsung.android.gearoplugin.activity.backuprestore.BackupDeviceListAdapter;
import com.samsung.android.gearoplugin.activity.backuprestore.BackupItem;
import com.samsung.android.gearoplugin.activity.backuprestore.DataConnectionDialog;
import com.samsung.android.gearoplugin.activity.backuprestore.DeviceItem;
import com.samsung.android.hostmanager.br.scloud.ErrorCodeBackupRestore;
import com.samsung.android.gearoplugin.activity.backuprestore.RestoreCommonDialog;
import com.samsung.android.gearoplugin.activity.pm.apprating.AppRatingSettings;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.BackupUtils;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.CloudBackupInfo;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the shared RestoreFragment, whose fields (currentStatus, backupList, the adapters and
 * views) this class reads and writes, and handles clicks for every button it wires up.
 */
public class SetupWizardRestoreWatchSettingsFragment extends RestoreFragment implements View.OnClickListener {
    private static final String TAG = "[R]" + SetupWizardRestoreWatchSettingsFragment.class.getSimpleName();
    /**
     * Restore listener for the phase 2 flow: it receives the phone-side backup list and the
     * progress of phase 1 and settings-model restores. mHandler serves the same role for the older
     * single-screen flow.
     */
    private final UIHandler mUIHandler = new UIHandler();
    /**
     * Set when the first device-list reply from the watch is handled, so a repeated reply is
     * ignored. It is cleared each time a new list request is sent.
     */
    private boolean mListFromGearReceived = false;

    /**
     * Track whether each receiver is registered, so unregisterReceiver is called at most once even
     * though both setNextActivity and onDestroy try it.
     */
    private boolean mGearDataReceiverRegistered = false;
    private boolean mPhoneDataReceiverRegistered = false;

    /**
     * True when the phone-side backup info carried error code -1. Whichever list arrives second
     * then shows a cloud-connection error instead of the device list.
     */
    private boolean mErrorInPhoneSideData = false;

    /**
     * Connects to the host manager if needed, registers the status receiver and prepares the
     * notification objects that the failure and progress paths use later.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the interface is not yet available, the bond-state listener is installed from the
        // connect callback instead of right away.
        if (!mHostManagerInterface.IsAvailable()) {
            connectHostManager();
        } else {
            initAfterHostManagerConnected();
        }

        // The receiver is registered with a permission, so only senders holding the host-manager
        // permission can deliver these actions to mReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction(RESTORE_ACTIVITY_STOP);
        filter.addAction("com.samsung.android.hostmanager.DATA_EXCHANGE_FINISHED");
        filter.addAction("com.samsung.android.hostmanager.SYSTEM_RESET_COMPLETE");
        filter.addAction("com.samsung.android.hostmanager.SYSTEM_RESTORE_FAILED");
        mContext.registerReceiver(mReceiver, filter,
                "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
        mPhoneDataReceiverRegistered = true;

        notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(mContext);
        // Lets the wizard wake the screen while a long restore runs.
        mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        SALogUtil.insertSALog("740");
    }

    /**
     * Phase 2 and later use the multi-step item-selection layout; earlier phases use the simple
     * restore or skip screen. setContent then binds whichever layout was inflated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v;

        if (bnrPhase >= 2) {
            v = inflater.inflate(R.layout.activity_setupwizard_restore_watch_settings_fragment, null);
        } else {
            v = inflater.inflate(R.layout.activity_setupwizard_restore_watch_settings, null);
        }
        setContent(v);
        return v;
    }

    /**
     * Clears the restore and bond-state listeners so the host manager stops posting to this
     * fragment, then unregisters both receivers. An IllegalArgumentException from an already
     * removed receiver is caught and printed.
     */
    @Override
    public void onDestroy() {
        android.util.Log.i(TAG, "onDestory() starts");
        super.onDestroy();

        HostManagerInterface.getInstance().setRestoreListener(null);
        HostManagerInterface.getInstance().setCMBondStateChangedSetupListener(null);
        HostManagerInterface.getInstance().resetOOBEOptimizationData();
        mHandler = null;

        try {
            if (mReceiver != null && mPhoneDataReceiverRegistered) {
                mContext.unregisterReceiver(mReceiver);
                mPhoneDataReceiverRegistered = false;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        try {
            if (mRestoreReceiver != null && mGearDataReceiverRegistered) {
                mContext.unregisterReceiver(mRestoreReceiver);
                mGearDataReceiverRegistered = false;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a cloud restore only when backup info has been loaded. It then points restore
     * progress at mHandler, whose 4098 and 4099 cases drive the progress dialog and notification.
     */
    @Override
    public void doCloudRestore() {
        if (mCloudBackupInfo != null) {
            super.doCloudRestore();
            HostManagerInterface.getInstance().doCloudBNRRestore(null, true);
            HostManagerInterface.getInstance().setRestoreListener(mHandler);
        }
    }

    /**
     * Unregisters both receivers after moving on, so broadcasts that arrive later no longer reach
     * this fragment. The flags keep onDestroy from unregistering them a second time.
     */
    @Override
    public void setNextActivity(boolean boolSetupComplete) {
        super.setNextActivity(boolSetupComplete);

        try {
            if (mReceiver != null && mPhoneDataReceiverRegistered) {
                mContext.unregisterReceiver(mReceiver);
                mPhoneDataReceiverRegistered = false;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        try {
            if (mRestoreReceiver != null && mGearDataReceiverRegistered) {
                mContext.unregisterReceiver(mRestoreReceiver);
                mGearDataReceiverRegistered = false;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues the callback before calling init, so initAfterHostManagerConnected runs once the
     * connection is up.
     */
    private void connectHostManager() {
        mHostManagerInterface.addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {
            @Override
            public void onConnected() {
                Log.i(TAG, "connectHostManager connectCallback");
                initAfterHostManagerConnected();
            }
        }, 0);
        mHostManagerInterface.init(HostManagerApplication.getAppContext());
    }

    /**
     * Installs the bond-state listener built by BackupUtils for this device. It is called directly
     * from onCreate or from the connect callback.
     */
    public void initAfterHostManagerConnected() {
        HostManagerInterface.getInstance().HMlogging(TAG, "initAfterHostManagerConnected from onCreate(), btAddress = " + mDeviceId);
        mHostManagerInterface.setCMBondStateChangedSetupListener(BackupUtils.getCMBondStateChangedSetupListener(mContext, mDeviceId, this));
    }

    /**
     * Binds the views of the inflated layout. restoreNow is looked up in both layouts, and the
     * list-screen setup only runs for phase 2 and later.
     */
    private void setContent(View v) {
        Configuration config = getResources().getConfiguration();
        restoreNow = (TextView) v.findViewById(R.id.textview_next);

        // In the phase 1 layout the arrow drawable is swapped for right-to-left locales, so it
        // still points toward the next step.
        if (bnrPhase >= 2) {
            loadRestoreOptions(v);
        } else {
            if (mSCloudBNRPHS1Supported) {
                ImageView nextArrow = (ImageView) v.findViewById(R.id.imageview_next_arrow);
                if (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    nextArrow.setBackgroundResource(R.drawable.setupwizard_bottom_prev_arrow);
                } else {
                    nextArrow.setBackgroundResource(R.drawable.setupwizard_bottom_next_arrow);
                }
            }
        }

        // The skip and restore buttons, and the text filled in by updateText, exist only in the
        // phase 1 layout.
        if (bnrPhase < 2) {
            updateNextButton(v);
            updateText(v);
        }
        // In multi-window mode the in-layout action bar replaces the restore header, and the
        // progress bar is removed from the layout (GONE) rather than just hidden.
        if (mIsMultiWindowMode) {
            android.util.Log.i(TAG, "MULTI::isInMultiWindowMode() = " + mIsMultiWindowMode);
            getActivity().getWindow().getDecorView().setSystemUiVisibility(~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            HostManagerUtils.setMultiViewActionbar(getActivity(), (ScrollView) v.findViewById(R.id.main_scroll));
            ((LinearLayout) v.findViewById(com.samsung.android.geargplugin.R.id.actionbar_layout)).setVisibility(View.VISIBLE);
            ((TextView) v.findViewById(R.id.restore_header)).setVisibility(View.GONE);
            loadingItemsProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Re-applies the multi-window layout when the window mode changes. This applies only to phase
     * 2 and later on Android N and up, where isInMultiWindowMode exists.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i(TAG, "onConfigurationChanged");
        if (bnrPhase >= 2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Activity activity = getActivity();
            if (activity != null) {
                mIsMultiWindowMode = activity.isInMultiWindowMode();
                android.util.Log.i(TAG, "MULTI::isInMultiWindowMode() = " + mIsMultiWindowMode);
                if (mIsMultiWindowMode) {
                    activity.getWindow().getDecorView().setSystemUiVisibility(~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    HostManagerUtils.setMultiViewActionbar(getActivity(), activity.findViewById(R.id.main_scroll));
                    activity.findViewById(com.samsung.android.geargplugin.R.id.actionbar_layout).setVisibility(View.VISIBLE);
                    activity.findViewById(R.id.restore_header).setVisibility(View.GONE);
                    loadingItemsProgressBar.setVisibility(View.GONE);
                } else {
                    // Leaving multi-window mode restores the full-screen system UI flags and the
                    // header, and keeps the progress bar's space in the layout (INVISIBLE).
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    HostManagerUtils.setMultiViewActionbar(getActivity(), activity.findViewById(R.id.main_scroll), 0);
                    activity.findViewById(com.samsung.android.geargplugin.R.id.actionbar_layout).setVisibility(View.GONE);
                    activity.findViewById(R.id.restore_header).setVisibility(View.VISIBLE);
                    loadingItemsProgressBar.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * After the base class builds the option views, routes the device anchor, select-all row, both
     * bottom buttons and the restore button to onClick. Next starts disabled until a choice
     * enables it.
     */
    @Override
    public void loadRestoreOptions(View v) {
        super.loadRestoreOptions(v);

        deviceSelctionAnchor.setOnClickListener(this);
        selectAllLayout.setOnClickListener(this);
        mBottomLayout.setNextButtonEnabled(false);
        mBottomLayout.setOnClickButtonListener(1, this);
        mBottomLayout.setOnClickButtonListener(0, this);

        mButtonRestore = (LinearLayout) v.findViewById(R.id.layout_restore_button);
        if (mButtonRestore != null) {
            mButtonRestore.setOnClickListener(this);
        }

        if (mButtonRestore != null) {
            mButtonRestore.setOnClickListener(this);
        }
    }

    /**
     * Switches the bar from the indeterminate waiting style to a determinate bar at 0. The
     * progress handlers then fill it, and the list-arrival checks, which test isIndeterminate, no
     * longer match.
     */
    private void showRestoringDialog() {
        Log.i(TAG, "showRestoringDialog()");
        loadingItemsProgressBar.setIndeterminate(false);
        loadingItemsProgressBar.setVisibility(View.VISIBLE);
        loadingItemsProgressBar.setProgress(0);
    }

    /**
     * Cancels from the confirmation dialog. Auto backup is switched off first if it was on, and a
     * toast tells the user why.
     */
    private void cancelRestore() {
        if (BNRUtil.getAutoBackupStatus(mHostManagerInterface, mDeviceId)) {
            try {
                BNRUtil.sendAutoBackupChangeRequest(mContext, mHostManagerInterface, mDeviceId, false);
            } catch (Exception e) {
                android.util.Log.e(TAG, "exception in cancelRestore()", e);
            }

            Toast.makeText(mContext,
                    mContext.getResources().getString(R.string.auto_backup_turned_off_to_prevent_data_loss), Toast.LENGTH_LONG).show();
        }
        backgroundRestorePresent = false;

        // A settings-model restore started by handleGMAndGearRestore gets its own user-cancel
        // message.
        if (isGMRestoreInProgress) {
            BNRUtil.sendMessageUserInitiatedCancelRestore(mDeviceId);
        }

        // Status 1 is set once a restore start request is sent, so the watch is told to cancel,
        // status becomes 2 and the wizard moves on without finishing setup. With status 0 the
        // selection views are re-enabled instead.
        if (currentStatus == 1) {
            BNRUtil.sendMessageCancelRestore(mDeviceId);
            currentStatus = 2;
            updateBottomBarText();
            setNextActivity(false);
        } else if (currentStatus == 0) {
            setListAndDevieAnchorViewEnabled(true);
        }
        if (mIsMultiWindowMode) {
            loadingItemsProgressBar.setVisibility(View.GONE);
        } else {
            loadingItemsProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Binds the phase 1 skip and restore buttons. startRestoreProcess and processRestoreButton
     * later disable both buttons.
     */
    private void updateNextButton(View v) {
        Log.i(TAG, "updateNextButton()");
        mButtonSkip = (LinearLayout) v.findViewById(R.id.layout_skip_button);
        if (mButtonSkip != null) {
            mButtonSkip.setOnClickListener(this);
        }

        mButtonRestore = (LinearLayout) v.findViewById(R.id.layout_restore_button);
        if (mButtonRestore != null) {
            mButtonRestore.setOnClickListener(this);
        }
    }

    /**
     * Dispatches on the view id. Most branches apply only when bnrPhase is 2 or more, because
     * those ids exist only in that layout.
     */
    @Override
    public void onClick(View v) {
        android.util.Log.i(TAG, "bnrPhase = " + bnrPhase + ", v.getId() = " + v.getId());
        if (v.getId() == R.id.layout_restore_button) {
            if (bnrPhase >= 2) {
                isPhase1Restore = false;
                // Status 4 is set when the backup lists did not arrive or the watch returned an
                // error, so pressing restore re-requests the device list and re-arms the 120000 ms
                // timeout.
                if (currentStatus == 4) {
                    mListFromGearReceived = false;
                    restoreCaption.setText(getResources().getString(R.string.searching_backup_data));

                    loadingItemsProgressBar.setVisibility(View.VISIBLE);
                    BNRUtil.sendMessageToGetRestoreDeviceList(mDeviceId);
                    dlgDismissHandler.postDelayed(myRunnable, 120000L);
                    enableRestoreButton(false);
                } else if (currentStatus == 0) {
                    // With status 0 the selected item indices are captured before the network
                    // check, because the restore path reads them. A null adapter means no list was
                    // shown yet, so the click is ignored.
                    if (hmDeviceBackedupItemsAdapter == null) {
                        Log.i(TAG, "onClick currentStatus == STATUS_NONE hmDeviceBackedupItemsAdapter is null !! ");
                        return;
                    }
                    selectedIndices = hmDeviceBackedupItemsAdapter.getSelectedList();
                    checkNetworkStatusBeforeCloudRestore();
                } else if (currentStatus == 1) {
                    cancelConfirmationFromUser();
                }
            } else {
                // Phase 1 goes through the network check only when cloud backup and restore is
                // supported; otherwise it restores at once through processRestoreButton.
                if (mSCloudBNRPHS1Supported) {
                    checkNetworkStatusBeforeCloudRestore();
                } else {
                    processRestoreButton();
                }
            }
        } else if (v.getId() == R.id.layout_skip_button) {
            SALogUtil.insertSALog("740", 7401L, "select_restore", "skip_for_now");
            mRestoreEnabled = false;
            HostManagerInterface.getInstance().startReset(mDeviceId);
            BackupUtils.clearGeneralMessagesDB(mDeviceId);
            BackupUtils.fillDBGeneralMessage(mContext, mDeviceId);
        } else if (bnrPhase >= 2 && v.getId() == R.id.next_button_items_layout) {
            // While the option screen is visible, Next either starts the search for backups, when
            // the restore box is checked, or behaves like skip. Otherwise Next acts as the restore
            // button on the item list.
            if (restoreOptions.getVisibility() == View.VISIBLE) {
                if (showRestoreCheckBox.isChecked()) {
                    SALogUtil.insertSALog("740", 7401L, "select_restore", "check_for_backup");
                    Log.i(TAG, "open restore page - mGearDataReceiverRegistered: " + mGearDataReceiverRegistered);
                    // The watch-side receiver is registered only on the first search, so a second
                    // search does not register it twice.
                    if (!mGearDataReceiverRegistered) {
                        IntentFilter filter = new IntentFilter();
                        filter.addAction("com.samsung.android.hostmanager.SYSTEM_SCLOUD_RESTORE_THROUGH_GEAR");
                        mContext.registerReceiver(mRestoreReceiver, filter,
                                "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
                        mGearDataReceiverRegistered = true;
                    }

                    // Both arrival flags are reset before the two requests go out, one to the
                    // phone-side listener and one to the watch. UIHandler case 4100 and the
                    // device-list reply in mRestoreReceiver then each set their own flag.
                    setView(1002);
                    mListFromGearReceived = false;
                    phase1DataReceived = false;
                    HostManagerInterface.getInstance().setRestoreListener(mUIHandler);
                    HostManagerInterface.getInstance().getCloudBNRInfoOOBEOptimization();
                    enableRestoreButton(false);
                    BNRUtil.sendMessageToGetRestoreDeviceList(mDeviceId, true);
                    // stop waiting for the backup lists after 2 mins
                    dlgDismissHandler = new Handler();
                    loadingItemsProgressBar.setIndeterminate(true);
                    // On timeout: if the phone list is non-empty, or the watch list never came,
                    // the caption reports that no data was received and status becomes 4.
                    // Otherwise the bar is hidden and findDeviceList shows what did arrive.
                    dlgDismissHandler.postDelayed(myRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if ((backupList != null && !backupList.isEmpty()) || !listReceivedFromGear) {
                                restoreCaption.setText(getResources().getString(isJapanModel ? R.string.restore_data_not_received_japan
                                        : R.string.restore_data_not_received));
                                loadingItemsProgressBar.setVisibility(!mIsMultiWindowMode ? View.INVISIBLE : View.GONE);
                                currentStatus = 4;
                                updateBottomBarText();
                            } else {
                                android.util.Log.i(TAG, "dlgDismissHandler postDelayed ");
                                loadingItemsProgressBar.setVisibility(!mIsMultiWindowMode ? View.INVISIBLE : View.GONE);
                                findDeviceList();
                            }
                        }
                    }, 120000L);
                } else {
                    SALogUtil.insertSALog("740", 7401L, "select_restore", "skip_for_now");
                    Log.i(TAG, "onClick reset");
                    mRestoreEnabled = false;
                    HostManagerInterface.getInstance().startReset(mDeviceId);
                    BackupUtils.clearGeneralMessagesDB(mDeviceId);
                    BackupUtils.fillDBGeneralMessage(mContext, mDeviceId);
                }
            } else {
                // Same three status cases as the restore button. Here the timeout is re-posted
                // only if a handler exists, because dlgDismissHandler is set to null when a
                // phone-side error is shown.
                if (bnrPhase >= 2) {
                    isPhase1Restore = false;
                    if (currentStatus == 4) {
                        mListFromGearReceived = false;
                        restoreCaption.setText(R.string.searching_backup_data);
                        loadingItemsProgressBar.setVisibility(View.VISIBLE);
                        BNRUtil.sendMessageToGetRestoreDeviceList(mDeviceId);
                        if (dlgDismissHandler != null) {
                            dlgDismissHandler.postDelayed(myRunnable, 120000L);
                        }
                        enableRestoreButton(false);
                    } else if (currentStatus == 0) {
                        if (hmDeviceBackedupItemsAdapter == null) {
                            Log.i(TAG, "onClick currentStatus == STATUS_NONE hmDeviceBackedupItemsAdapter is null !! ");
                            return;
                        }
                        selectedIndices = hmDeviceBackedupItemsAdapter.getSelectedList();
                        checkNetworkStatusBeforeCloudRestore();
                    } else if (currentStatus == 1) {
                        cancelConfirmationFromUser();
                    }
                }
            }
        } else if (bnrPhase >= 2
                && (v.getId() == R.id.prev_button_layout || v.getId() == R.id.prev_button_items_layout || v.getId() == R.id.prev_button_tv)) {
            // Back from the item list returns to the option screen only while the options are
            // hidden; setView then also refuses while a search or restore bar is visible.
            if (restoreOptions.getVisibility() == View.GONE) {
                SALogUtil.insertSALog("742", 7403L, "select_cancel");
                setView(1001);
            }
        } else if (bnrPhase >= 2 && v.getId() == deviceSelctionAnchor.getId()) {
            handleDeviceListDisplay();
        } else if (bnrPhase >= 2 && v.getId() == selectAllLayout.getId()) {
            selectAllStatus = !selectAllStatus;
            modifySelectAllStatus(selectAllStatus);
            modifySelectedStatusOfAllItems(selectAllStatus);
            updateBottomBarStatus();
            hmDeviceBackedupItemsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Switches between the search screen (1002) and the option screen (1001). The 1001 case is
     * skipped while the progress bar is visible.
     */
    private void setView(int viewState) {
        switch (viewState) {
            case 1002: {
                restoreOptions.setVisibility(View.GONE);
                loadingItemsProgressBar.setVisibility(View.VISIBLE);
                restoreCaption.setText(getResources().getString(R.string.searching_backup_data));
                mBottomLayout.setButtonVisibility(0, View.VISIBLE);
                mBottomLayout.setButtonText(1,
                        getResources().getString(R.string.bottom_button_restore));
            }
                break;
            // Going back drops the adapter, the restore listener and listReceivedFromGear, so a
            // later search starts with no stale list.
            case 1001: {
                if (loadingItemsProgressBar.getVisibility() != View.VISIBLE) {
                    restoreDeviceAndItems.setVisibility(View.GONE);
                    if (mIsMultiWindowMode) {
                        loadingItemsProgressBar.setVisibility(View.GONE);
                    } else {
                        loadingItemsProgressBar.setVisibility(View.INVISIBLE);
                    }
                    restoreOptions.setVisibility(View.VISIBLE);
                    restoreCaption.setText(getResources().getString(R.string.select_backed_up_data_to_restore));
                    HostManagerInterface.getInstance().setRestoreListener(null);
                    hmDeviceBackedupItemsAdapter = null;
                    listReceivedFromGear = false;
                    backedupListView.setFocusable(false);
                    mBottomLayout.setButtonVisibility(0, View.INVISIBLE);
                    mBottomLayout.setButtonText(1, getResources().getString(R.string.bnr_next));
                }
            }
                break;
        }
    }

    /**
     * Builds the stop-restoring dialog; only OK calls cancelRestore. Touching outside does not
     * dismiss it, so the user has to choose.
     */
    private void cancelConfirmationFromUser() {
        mStopRestoringDialog = new CommonDialog(mContext, 0, 0, 3);
        mStopRestoringDialog.createDialog();
        mStopRestoringDialog.setMessage(getResources().getString(R.string.stop_restoring_your_data));
        mStopRestoringDialog.setCanceledOnTouchOutside(false);
        mStopRestoringDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStopRestoringDialog.dismiss();
            }
        });
        mStopRestoringDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStopRestoringDialog.dismiss();
                cancelRestore();
            }
        });
    }

    /**
     * Three outcomes: a data-connection warning whose OK runs the restore, a direct restore when
     * the network allows it, or a toast when there is no usable network. Retry runs this same
     * check again.
     */
    private void checkNetworkStatusBeforeCloudRestore() {
        if (DataConnectionDialog.needToDisplayDataConnectionDialog(mContext)) {
            mDataConnectionDialog = new DataConnectionDialog(mContext);
            mDataConnectionDialog.setOnOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bnrPhase >= 2) {
                        handleGMAndGearRestore();
                        processRestoreThroughGearButton();
                    } else {
                        if (mSCloudBNRPHS1Supported) {
                            processRestoreButton();
                        }
                    }
                }
            });
            mDataConnectionDialog.setOnRetryClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkNetworkStatusBeforeCloudRestore();
                }
            });
            // The warning shows the total size of the selected items as a whole number plus a
            // unit. The size string is split on a space, so it is expected in the form "number
            // unit".
            if (bnrPhase >= 2) {
                String[] backupSize = BackupUtils.getBackupSizeStringWithLocale(BackupUtils.totalSizeToBackup(hmDeviceBackedupItemsAdapter))
                        .split(" ");
                // A decimal comma is made a point before parsing, then rounded by the pattern "#".
                // For example "1,8 MB" gives "1.8", formats to "2", and the size is 2 with unit
                // "MB".
                long size = Long.parseLong(new DecimalFormat("#").format(Double.parseDouble(backupSize[0].replace(',', '.'))));
                mDataConnectionDialog.showDataConnectionDialogOnClickRestoreThroughGear(size, backupSize[1]);
            } else {
                mDataConnectionDialog.showDataConnectionDialog();
            }
        } else if (DataConnectionDialog.canDisplayBNRActivity(mContext)) {
            if (bnrPhase >= 2) {
                handleGMAndGearRestore();
                processRestoreThroughGearButton();
            } else {
                if (mSCloudBNRPHS1Supported) {
                    processRestoreButton();
                }
            }
        } else {
            String showTextNetwork = mContext.getResources().getString(R.string.cloud_nowifi_error_restore);
            Toast.makeText(mContext, showTextNetwork, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Handles watch-side responses. The payload is a JSON array whose first object carries msgId,
     * optional error_code and items. Start, progress and cancel messages are acted on only when
     * currentStatus is not 0.
     */
    BroadcastReceiver mRestoreReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "onRecieve mRestoreReceiver broadcast");
            JSONObject obj;
            String msgId;
            int errorCode;
            // Only "what" 8004 carries restore items; a restore_cancelled status is checked for
            // any broadcast afterwards.
            int what = intent.getIntExtra("what", -1);
            String status = intent.getStringExtra("restore_status");
            if (what == 8004) {
                Log.i(TAG, "JSON_MESSAGE_RESPONSE_RESTORE_ITEMS_FROM_GEAR");
                String data = intent.getStringExtra("restore_items");
                Log.i(TAG, "data : " + data);
                if (data == null) {
                    return;
                }
                JSONArray items;
                try {
                    obj = new JSONArray(data).getJSONObject(0);
                    msgId = obj.getString("msgId");
                    Log.i(TAG, "msgid :: " + msgId);
                    // A missing error_code is treated as success (0).
                    if (obj.has("error_code")) {
                        errorCode = obj.getInt("error_code");
                    } else {
                        errorCode = 0;
                    }
                    if (msgId.equals("bnr_restore_get_devices_list_info")) {
                        // Only the first device-list reply after a request is processed, so a
                        // repeated reply cannot rebuild the list or re-run findDeviceList.
                        if (mListFromGearReceived) {
                            android.util.Log.i(TAG, "duplicate bnr_restore_get_devices_list_info received, ignoring this");
                            return;
                        }
                        mListFromGearReceived = true;
                        if (mStopRestoringDialog != null) {
                            mStopRestoringDialog.dismiss();
                        }

                        if (errorCode == 0) {
                            items = obj.getJSONArray("items");
                            Log.i(TAG, "items :: " + items);
                            if (items != null) {
                                updateUIAsPerResponse(items.toString());
                            }

                            // the phone side backup list has already arrived
                            if (loadingItemsProgressBar != null
                                    && loadingItemsProgressBar.getVisibility() == View.VISIBLE
                                    && loadingItemsProgressBar.isIndeterminate()
                                    && backupList != null) {
                                // An indeterminate, visible bar with a phone list present means
                                // the phone side answered first, so this reply completes the pair.
                                // It shows either the cloud error or the combined device list.
                                Log.i(TAG, "backuplist is not null but Error from Gear side!! ");
                                loadingItemsProgressBar.setVisibility(!mIsMultiWindowMode ? View.INVISIBLE : View.GONE);
                                if (mErrorInPhoneSideData) {
                                    showErrorIfPhoneBackupsNotAvaialable();
                                } else {
                                    findDeviceList();
                                }
                            }

                            // Marks the watch list as arrived so UIHandler case 4100 knows it is
                            // the second arrival.
                            listReceivedFromGear = true;
                        } else {
                            // show error
                            Log.i(TAG, "error code is not 0 errorcode : " + errorCode);
                            // Any non-zero error on the device list moves to status 4, so the next
                            // restore press re-requests the list.
                            currentStatus = 4;
                            updateBottomBarText();
                            restoreCaption.setText(isJapanModel ? getResources().getString(R.string.restore_data_not_received_japan)
                                    : getResources().getString(R.string.restore_data_not_received));

                            loadingItemsProgressBar.setVisibility(!mIsMultiWindowMode ? View.INVISIBLE : View.GONE);
                        }
                    } else if (currentStatus != 0
                            && msgId.equals("bnr_restore_start")) {
                        if (errorCode == 0) {
                            items = obj.getJSONArray("items");
                            Log.i(TAG, "items :: " + items);

                            // When background items were selected, the screen switches to the
                            // background-restore description and Next becomes available at once.
                            // If there is no bottom layout, the wizard moves on without finishing
                            // setup.
                            if (backgroundRestorePresent) {
                                if (restoreCaption != null) {
                                    String bgRestoreItemNamesStr = "some items";

                                    if (bgRestoreItemNames != null) {
                                        // bgRestoreItemNames is built as names each followed by ",
                                        // ", so dropping the last two characters turns "Health,
                                        // Watch faces, " into "Health, Watch faces".
                                        bgRestoreItemNamesStr = bgRestoreItemNames.substring(0,
                                                bgRestoreItemNames.length() - 2); // remove trailing ", "
                                    }

                                    if (restoreHeader != null) {
                                        restoreHeader.setText(getString(R.string.oobe_restore_background_restore_progress_view_title));
                                    }
                                    restoreCaption.setText(getString(
                                            R.string.oobe_restore_background_restore_progress_view_desc, bgRestoreItemNamesStr,
                                            bgRestoreItemNamesStr));

                                    restoreCaption.setVisibility(View.VISIBLE);
                                }
                                backgroundRestoreStarted = true;
                                if (mBottomLayout != null) {
                                    mBottomLayout.setButtonVisibility(1, View.VISIBLE);
                                    mBottomLayout.setButtonText(1, getString(R.string.bnr_next));
                                    mBottomLayout.setOnClickButtonListener(1, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            setNextActivity(true);
                                        }
                                    });
                                } else {
                                    setNextActivity(false);
                                }

                                // When foreground items were also chosen, the background items go
                                // out here as a second start request marked "background".
                                // Otherwise restoreItemsLater was already sent as the main
                                // request.
                                if (selectedItems != 0) {
                                    sendSelectedIndicesListToHM();
                                    BNRUtil.sendRestoreStartRequest(mHostManagerInterface, mDeviceId,
                                            mDeviceItemsList.get(selectedDeviceIndex),
                                            restoreItemsLater, "background");
                                }
                                backgroundRestorePresent = false;
                            } else {
                                // With no background items, the wizard moves on by itself after
                                // 3000 ms. Pressing Next first removes the pending runnable and
                                // detaches the listener, so setNextActivity(true) is not called
                                // twice.
                                backgroundRestoreStarted = false;
                                if (restoreHeader != null) {
                                    restoreHeader.setText(getString(R.string.oobe_all_data_restore_title));
                                }

                                if (restoreCaption != null) {
                                    restoreCaption.setVisibility(View.GONE);
                                }

                                Handler autoLaunchNextActivityHandler = new Handler();
                                Runnable autoLaunchNextActivityRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        setNextActivity(true);
                                    }
                                };

                                if (mBottomLayout != null) {
                                    mBottomLayout.setOnClickButtonListener(1, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            android.util.Log.i(TAG, "Next button clicked in 3 sec timer");
                                            mBottomLayout.setOnClickButtonListener(1, null);
                                            autoLaunchNextActivityHandler.removeCallbacks(autoLaunchNextActivityRunnable);
                                            setNextActivity(true);
                                        }
                                    });
                                }
                                autoLaunchNextActivityHandler.postDelayed(autoLaunchNextActivityRunnable,
                                        3000L);
                            }
                        } else {
                            // A failed start is reported through the shared error dialog for that
                            // code.
                            showErrorDialog(errorCode);
                        }
                    } else if (currentStatus != 0 && msgId.equals("bnr_restore_progress")) {
                        if (errorCode == 0) {
                            items = obj.getJSONArray("items");
                            Log.i(TAG, "items :: " + items);
                            parseJSONAndProgressStatus(items);
                            // Each handled progress message is answered so the watch keeps sending
                            // progress.
                            BNRUtil.sendMessageRestoreProgress(mDeviceId);
                        } else {
                            int stringID = ErrorCodeBackupRestore.getStringId(errorCode);
                            showAlertDialog(stringID);
                        }
                    } else if (currentStatus != 0 && msgId.equals("bnr_restore_cancel")) {
                        // A cancel reply re-enables restore, resets the status to 0 and moves on
                        // without finishing setup. If it carried an error, the mapped message is
                        // shown first.
                        if (errorCode == 0) {
                            items = obj.getJSONArray("items");
                            Log.i(TAG, "items :: " + items);
                        } else {
                            int stringID = ErrorCodeBackupRestore.getStringId(errorCode);
                            showAlertDialog(stringID);
                        }

                        enableRestoreButton(true);
                        currentStatus = 0;
                        setNextActivity(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A cancelled restore hides a visible bar and shows the could-not-restore dialog,
            // whatever "what" value came with it.
            if ((status != null && status.equals("restore_cancelled"))) {
                if (loadingItemsProgressBar != null
                        && loadingItemsProgressBar.getVisibility() == View.VISIBLE) {
                    loadingItemsProgressBar.setVisibility(View.GONE);
                }
                showDialog(R.string.couldnt_restore_watch,
                        R.string.message_couldnt_restore_data_watch, false);
            }
        }
    };

    /**
     * Handles host-manager status broadcasts: a failed system restore, a finished reset, and the
     * end of data exchange that processRestoreButton may be waiting for.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (action != null) {
                HostManagerInterface.getInstance().HMlogging(TAG, "Action = " + action);
                if (action != null && action.equals("com.samsung.android.hostmanager.SYSTEM_RESTORE_FAILED")) {
                    alertDialogForConfirmation(0);
                    HostManagerInterface.getInstance().HMlogging(TAG, "Restore Failed.");
                    if (notificationBuilder != null) {
                        notificationBuilder.setContentText(getString(R.string.restore_some_error))
                                .setProgress(0, 0, false)
                                .setSmallIcon(R.drawable.w_manager);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            notificationBuilder.setChannelId("d.BNR_CHANNEL_ID");
                        }

                        notificationBuilder.setOnlyAlertOnce(true);
                        // The failure notification is posted and then cancelled right away under
                        // the same id 9110, which also removes any ongoing progress notification
                        // under that id.
                        notificationManager.notify(9110, notificationBuilder.build());
                        notificationManager.cancel(9110);
                    }
                    HostManagerInterface.getInstance().setRestoreListener(null);
                } else if (action.equals("com.samsung.android.hostmanager.SYSTEM_RESET_COMPLETE")) {
                    notificationManager = null;
                    notificationBuilder = null;
                    setNextActivity(false);
                } else if (action.equals("com.samsung.android.hostmanager.DATA_EXCHANGE_FINISHED")) {
                    if (mWaitingProgressDialog != null) {
                        if (mWaitingProgressDialog.isShowing()) {
                            mWaitingProgressDialog.dismiss();
                            LoggerUtil.insertLog(mContext.getApplicationContext(), "C002", mRestoreEnabled ? "Check" : "Uncheck");
                            if (!mRestoreEnabled) {
                                HostManagerInterface.getInstance().HMlogging(TAG, "from broadcast receiver start reset");
                                HostManagerInterface.getInstance().startReset(mDeviceId);
                            } else {
                                HostManagerInterface.getInstance().HMlogging(TAG,
                                        "from broadcast receiver start restore");
                                startRestoreProcess();
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Restore listener for the older flow, set by doCloudRestore and startRestoreProcess. Message
     * 4098 carries progress in a Bundle and 4099 ends the restore.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                if (msg.what == 4098) {
                    Bundle b = msg.getData();
                    if (b != null) {
                        String desc = b.getString("desc");
                        int progress = b.getInt("progress");
                        int stage = b.getInt("stage", 0);
                        int appCnt = b.getInt("app_count", 0);
                        int appNum = b.getInt("app_number", 0);

                        Log.i(TAG, "Progress: " + progress);

                        // Progress -1 with desc "Error" is the failure signal. It shows the alert,
                        // posts and cancels the notification, and detaches this listener so no
                        // further progress arrives.
                        if (desc != null && desc.equals("Error") && progress == -1) {
                            alertDialogForConfirmation(14);
                            Log.i(TAG, "Restore Failed.");
                            if (notificationBuilder != null) {
                                notificationBuilder.setContentText(getString(R.string.restore_some_error))
                                        .setProgress(0, 0, false)
                                        .setSmallIcon(R.drawable.w_manager);

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    notificationBuilder.setChannelId("d.BNR_CHANNEL_ID");
                                }

                                notificationBuilder.setOnlyAlertOnce(true);
                                notificationManager.notify(9110, notificationBuilder.build());
                                notificationManager.cancel(9110);
                            }
                            HostManagerInterface.getInstance().setRestoreListener(null);
                        } else {
                            // Progress goes to the local or cloud updater depending on cloud
                            // support. If the dialog exists but is hidden, this message only shows
                            // it and its progress is dropped.
                            if (mRestoreCommonDialog != null && mRestoreCommonDialog.isShowing()) {
                                if (!mSCloudBNRSupported) {
                                    onLocalProgressUpdate(progress, desc);
                                } else {
                                    onCloudProgressUpdate(progress, desc, stage, appCnt, appNum);
                                }
                                Log.i(TAG, "onProgressUpdate :" + progress);
                            } else if (mRestoreCommonDialog != null && !mRestoreCommonDialog.isShowing()) {
                                Log.i(TAG, "inside elseif show the dialog");
                                mRestoreCommonDialog.show();
                            }
                        }
                    }
                } else if (msg.what == 4099) {
                    // On completion the dialog and notification 9110 are cleared, the listener is
                    // detached, and the app-rating counter is increased.
                    if (mRestoreCommonDialog != null && mRestoreCommonDialog.isShowing()) {
                        mRestoreCommonDialog.cancel();
                    }

                    if (notificationBuilder != null) {
                        notificationManager.cancel(9110);
                    } else {
                        Log.e(TAG, "notificationManager is NULL");
                    }
                    HostManagerInterface.getInstance().setRestoreListener(null);
                    AppRatingSettings.addCount(mContext, 2, true);
                }
            }
        }
    };

    /**
     * Blocking wait dialog, which cannot be cancelled, shown while data exchange finishes. The
     * DATA_EXCHANGE_FINISHED branch of mReceiver dismisses it and continues.
     */
    public void startWaitingProgress() {

        mWaitingProgressDialog = new CommonDialog(mContext, 0, 4, 0);
        mWaitingProgressDialog.createDialog();
        mWaitingProgressDialog.setMessage(getString(R.string.progressdialog_please_wait));
        mWaitingProgressDialog.setCancelable(false);
    }

    /**
     * Prepares the dialog and an ongoing indeterminate notification, then starts a cloud or local
     * restore. Both paths attach mHandler for progress. mButtonRestore and mButtonSkip must
     * already be bound by updateNextButton.
     */
    @Override
    public void startRestoreProcess() {
        Log.i(TAG, "startRestoreProcess()");
        prepareRestoreProgressDilog();
        notificationBuilder.setContentTitle(getString(R.string.setting_restoring))
                .setSmallIcon(R.drawable.w_manager)
                .setOngoing(true)
                .setProgress(0, 0, true);

        notificationBuilder.setOnlyAlertOnce(true);
        // doCloudRestore only proceeds when mCloudBackupInfo is loaded; the local path starts the
        // system restore directly.
        if (mSCloudBNRSupported) {
            doCloudRestore();
        } else {
            doLocalRestore();
            HostManagerInterface.getInstance().startSystemRestore(mDeviceId, 99);
            HostManagerInterface.getInstance().setRestoreListener(mHandler);
        }
        mButtonRestore.setEnabled(false);
        mButtonSkip.setEnabled(false);
    }

    /**
     * Local restores report a plain percentage, shown in both the bar and the text.
     */
    @Override
    public void onLocalProgressUpdate(int progress, String desc) {
        Log.i(TAG, "onProgressUpdate" + progress);

        mRestoreCommonDialog.updateProgressOnProgressBar(progress);
        mRestoreCommonDialog.updateProgressOnTextView(progress);
    }

    @Override
    public void onCloudProgressUpdate(int progress, String desc, int restoreStage, int appCount, int appNumber) {
        Log.i(TAG, "onProgressUpdate " + progress + " " + desc + " " + restoreStage);
        // Example: stage 2 at 87%, then stage 3 for one app, then stage 2 at 88%. The late stage 2
        // event is relabelled as stage 3 with the stored app count, number and name, so the dialog
        // does not jump back a stage.
        if (this.mCurrentRestoreStage == 3
                && restoreStage == 2) {
            // restore data stage event could be sent during re-install app stage.
            // ex) <stage 2 - 87%> => <stage 3 - index(1.../...) current app name'(filename)> => <stage 2 - 88%>
            // so the previous stage values are kept
            restoreStage = this.mCurrentRestoreStage;
            appCount = this.mAppCnt;
            appNumber = this.mAppNum;
            desc = this.mDesc;
        }

        // The dialog changes only when progress rises or the stage advances. For example, after
        // 60% in stage 2, an 55% event in stage 2 is ignored, while 10% in stage 3 is shown.
        if (mRestoreCommonDialog.getProgress() < progress || this.mCurrentRestoreStage < restoreStage) {
            this.mCurrentRestoreStage = restoreStage;
            this.mAppCnt = appCount;
            this.mAppNum = appNumber;
            this.mDesc = desc;

            String dialogMessage;
            // Unknown stages fall back to the downloading message.
            switch (restoreStage) {
                case 1:
                    dialogMessage = mContext.getString(R.string.cloud_restore_dialog_content_downloading);
                    break;
                case 2:
                    dialogMessage = mContext.getString(R.string.cloud_restore_dialog_content_restoring);
                    break;
                case 3:
                    dialogMessage = mContext.getString(R.string.cloud_restore_dialog_content_reinstalling,
                            appNumber, appCount, desc);
                    break;
                default:
                    dialogMessage = mContext.getString(R.string.cloud_restore_dialog_content_downloading);
                    break;
            }

            String dialogHeader;
            int totalStage;
            // The header counts three stages only when the backup has apps to reinstall. With a
            // reinstall count of 0, stage 2 is shown as 2 of 2.
            int reinstalling = mCloudBackupInfo == null ? 0 : mCloudBackupInfo.getReinstallAppsCount();
            if (reinstalling <= 0) {
                totalStage = 2; // no reinstall stage
            } else {
                totalStage = 3;
            }
            dialogHeader = mContext.getString(R.string.cloud_restore_dialog_header,
                    restoreStage, totalStage);

            mRestoreCommonDialog.setTitle(dialogHeader);
            mRestoreCommonDialog.setMessage(dialogMessage);
            mRestoreCommonDialog.updateProgressOnProgressBar(progress);
            mRestoreCommonDialog.updateProgressOnTextView(progress);
        }
    }

    /**
     * Creates a fresh progress dialog for each restore. For cloud restores it starts as stage 1 of
     * 3, downloading; the real total comes with the first update.
     */
    @Override
    public void prepareRestoreProgressDilog() {
        mRestoreCommonDialog = new RestoreCommonDialog(mContext);
        mRestoreCommonDialog.createDialog();

        if (mSCloudBNRSupported) {
            mRestoreCommonDialog.setTitle(mContext.getString(R.string.cloud_restore_dialog_header, 1,
                    3));
            mRestoreCommonDialog.setMessage(mContext.getString(R.string.cloud_restore_dialog_content_downloading));
        }
    }

    /**
     * If the chosen source device has a phase 1 backup, that whole backup is restored through the
     * cloud. Otherwise the selected item names are handed to the host manager, and a
     * settings-model restore starts when settings is among them.
     */
    private void handleGMAndGearRestore() {
        DeviceItem selectedItem = mDeviceItemsList.get(selectedDeviceIndex);
        Log.i(TAG, "handleGMAndGearRestore selectedItem : " + selectedItem.mDeviceName + " present ="
                + phase1DeviceInfoList.containsKey(selectedItem.mDeviceName));
        if (phase1DeviceInfoList.containsKey(selectedItem.mDeviceName)) {
            isPhase1Restore = true;
            isStage2over = false;
            // The restore id is "phase1Backup:" plus the backup id and device name, joined by
            // colons. Progress then reaches UIHandler case 4098 with isPhase1Restore set.
            HostManagerInterface.getInstance().doCloudBNRRestore("phase1Backup:"
                    + phase1DeviceInfoList.get(selectedItem.mDeviceName).getId()
                    + ":"
                    + selectedItem.mDeviceName, false);
            HostManagerInterface.getInstance().setRestoreListener(mUIHandler);
            showRestoringDialog();
            setListAndDevieAnchorViewEnabled(false);
            enableRestoreButton(false);
        } else {
            // Builds the selected items' display names joined by ", ", for example "Settings,
            // Contacts".
            String stringValuesSelected = "";
            for (int i = 0; i < hmDeviceBackedupItemsAdapter.selectedList.length; i++) {
                if (hmDeviceBackedupItemsAdapter.selectedList[i]) {
                    BackupItem item = (BackupItem) hmDeviceBackedupItemsAdapter.getItem(i);
                    if (!stringValuesSelected.equals("")) {
                        stringValuesSelected = stringValuesSelected + ", ";
                    }
                    stringValuesSelected = stringValuesSelected
                            + BackupUtils.getDisplayString(mContext, item.itemName);
                }
            }

            mHostManagerInterface.setSelectedList(stringValuesSelected, 1004);

            showRestoringDialog();
            setListAndDevieAnchorViewEnabled(false);

            // The settings-model restore needs the device's watch model, which is looked up in
            // phase2DeviceInfoList. With no model name only a log line is written and the watch
            // restore continues alone.
            if (BackupUtils.isSettingItemSelectedForRestore(hmDeviceBackedupItemsAdapter)) {
                String modelName = mDeviceItemsList.get(selectedDeviceIndex).watchModelNo;
                android.util.Log.i(TAG, "handleGMAndGearRestore modelName : " + modelName);
                if (modelName != null) {
                    isGMRestoreInProgress = true;
                    HostManagerInterface.getInstance().doCloudBNRRestore("phase2Backup:"
                                    + phase2DeviceInfoList.get(modelName).getId()
                                    + ":" + modelName, false);
                    HostManagerInterface.getInstance().setRestoreListener(mUIHandler);
                } else {
                    android.util.Log.i(TAG, "handleGMAndGearRestore no GWData backup available.");
                }
            }
        }
    }

    /**
     * Logs which defaults the user changed: the device, the item selection, or both. Then it sends
     * the watch restore request. Phase 1 restores stop after the log, since handleGMAndGearRestore
     * already started them.
     */
    private void processRestoreThroughGearButton() {
        if (currentDeviceIndex != -1 && currentDeviceIndex != selectedDeviceIndex && !selectAllStatus) {
            LoggerUtil.insertLog(mContext.getApplicationContext(), "G063", "Both");
        } else if (currentDeviceIndex != -1 && currentDeviceIndex != selectedDeviceIndex) {
            LoggerUtil.insertLog(mContext.getApplicationContext(), "G063", "Backup device");
        } else if (!selectAllStatus) {
            LoggerUtil.insertLog(mContext.getApplicationContext(), "G063", "Backup data");
        }

        if (isPhase1Restore) {
            return;
        }
        // Resets the per-restore counters before sorting the selected items into a foreground
        // request and a background list.
        JSONArray restoreItems = new JSONArray();
        selectedItems = 0;
        backgroundRestorePresent = false;
        backgroundRestoreItemCount = 0;
        String itemsName = "";

        // names of the items restored in the background
        String backupNameHC = null;
        String backupNameWF = null;
        String backupNameApp = null;

        int indexFirst = -1;
        int index2 = -1;
        // Health, watch faces and apps items are recognised by their names, ignoring case, and go
        // into restoreItemsLater for background restore. Every other selected item goes into the
        // foreground request.
        for (int i = 0; i < hmDeviceBackedupItemsAdapter.selectedList.length; i++) {
            BackupItem backupItem = (BackupItem) hmDeviceBackedupItemsAdapter.getItem(i);

            boolean forBackground = false;
            if (backupItem.itemName.equalsIgnoreCase("samsunghealth")
                    || backupItem.itemName.equalsIgnoreCase("samsung health")) {
                backupNameHC = backupItem.itemName;
                forBackground = true;
            } else if (backupItem.itemName.equalsIgnoreCase("watch faces")) {
                backupNameWF = backupItem.itemName;
                forBackground = true;
            } else if (backupItem.itemName.equalsIgnoreCase("apps and watch faces")
                    || backupItem.itemName.equalsIgnoreCase("apps")) {
                backupNameApp = backupItem.itemName;
                forBackground = true;
            }

            // indexFirst and index2 end up as the first and last selected positions, which the
            // adapter uses to mark the restoring range.
            if (hmDeviceBackedupItemsAdapter.selectedList[i]) {
                if (indexFirst == -1) {
                    indexFirst = i;
                }
                if (forBackground) {
                    backgroundRestoreItemCount++;
                    backgroundRestorePresent = true;
                    restoreItemsLater.put(((BackupItem) hmDeviceBackedupItemsAdapter.getItem(i)).getNameJSONForRestore());
                } else {
                    selectedItems++;
                    restoreItems.put(((BackupItem) hmDeviceBackedupItemsAdapter.getItem(i)).getNameJSONForRestore());
                    itemsName = itemsName + backupItem.itemName;
                }
                index2 = i;
            }
        }

        Log.i(TAG, "Items Selected for current Restore =" + restoreItems.length() + ", backgroundRestoreItemCount: "
                + backgroundRestoreItemCount);

        // The names are collected with a trailing ", " each; the bnr_restore_start handler strips
        // the final separator.
        bgRestoreItemNames = new StringBuffer("");
        if (backupNameHC != null) {
            bgRestoreItemNames.append(BackupUtils.getDisplayString(mContext, backupNameHC) + ", ");
        }
        if (backupNameWF != null) {
            bgRestoreItemNames.append(BackupUtils.getDisplayString(mContext, backupNameWF) + ", ");
        }
        if (backupNameApp != null) {
            bgRestoreItemNames.append(BackupUtils.getDisplayString(mContext, backupNameApp) + ", ");
        }

        // With nothing selected, the wizard moves on without finishing setup and no request is
        // sent.
        int totalItems = selectedItems + backgroundRestoreItemCount;
        boolean showNext = false;
        if (totalItems == 0) {
            setNextActivity(showNext);
            return;
        }
        SALogUtil.insertSALog("742", 7404L, "select_restore", itemsName);

        // When only background items were chosen, they are sent as the main request instead of a
        // second one.
        if (selectedItems == 0) {
            restoreItems = restoreItemsLater;// only background restore is there
        }

        // hide success notification by user choice
        String bnrNotiOption = null;
        // Mixed selections hide the success notification of the foreground part. For example,
        // Settings plus Health gives one foreground and one background item, so the option is set.
        if (backgroundRestorePresent && selectedItems != 0) {
            bnrNotiOption = "hide_restore_success_noti";
        }

        showRestoringDialog();
        // Status 1 after the request makes the restore button ask for cancel confirmation and lets
        // mRestoreReceiver act on the start, progress and cancel replies.
        BNRUtil.sendRestoreStartRequest(mHostManagerInterface, mDeviceId, mDeviceItemsList.get(selectedDeviceIndex),
                restoreItems, bnrNotiOption);
        currentStatus = 1;
        updateBottomBarText();
        // A background-only restore needs no waiting, so Next is offered right away, or the wizard
        // moves on when there is no bottom layout.
        if (selectedItems == 0 && backgroundRestorePresent) {
            // only background restore needed no waiting required here
            if (mBottomLayout != null) {
                mBottomLayout.setButtonVisibility(1, View.VISIBLE);
                mBottomLayout.setButtonText(1, getString(R.string.bnr_next));
                mBottomLayout.setOnClickButtonListener(1, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setNextActivity(true);
                    }
                });
            } else {
                setNextActivity(true);
            }
        }

        if (hmDeviceBackedupItemsAdapter != null) {
            hmDeviceBackedupItemsAdapter.setStartIndex(indexFirst);
            hmDeviceBackedupItemsAdapter.setEndIndex(index2);
            hmDeviceBackedupItemsAdapter.setResotreLayoutState(1);
            hmDeviceBackedupItemsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the source-device chooser as a single-choice dialog anchored under
     * deviceSelctionAnchor. A choice updates selectedDeviceIndex and reloads that device's items.
     */
    public void handleDeviceListDisplay() {
        mBackupDeviceListAdapter = new BackupDeviceListAdapter(mContext, mDeviceItemsList, selectedDeviceIndex);
        if (!restoreDevices.isEmpty()) {
            mBackupDeviceListAdapter.setCDRDeviceList(restoreDevices);
        }
        mBuilderDeviceSelection = new AlertDialog.Builder(mContext, R.style.ThemeDeviceListDialog);
        mBuilderDeviceSelection.setSingleChoiceItems(mBackupDeviceListAdapter, selectedDeviceIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedDeviceIndex = which;
                handleSelectedDeviceAndBackedupItems();
                dialog.dismiss();
            }
        });
        // The dialog is pinned to the top of the window and moved down by the anchor's y position
        // in the window, so it opens at the anchor.
        AlertDialog alertDialog = mBuilderDeviceSelection.create();
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.TOP;
        int[] location = new int[2];
        deviceSelctionAnchor.getLocationInWindow(location);
        lp.y = location[1];
        window.setAttributes(lp);
        alertDialog.show();

        Log.i(TAG, "parseJSONAndSetAdapter " + mDeviceItemsList.size());
    }

    /**
     * Phase 1 restore: both buttons are disabled and mRestoreEnabled is set, so a deferred
     * DATA_EXCHANGE_FINISHED broadcast knows to restore rather than reset.
     */
    private void processRestoreButton() {
        mButtonSkip.setEnabled(false);
        mButtonSkip.setAlpha(0.28F);
        mButtonRestore.setEnabled(false);
        mRestoreEnabled = true;
        Log.i(TAG, "onClick restore");
        // If the host manager is still exchanging data, only the wait dialog is shown, and
        // mReceiver starts the restore later.
        if (!mHostManagerInterface.isDataExchanging()) {
            startRestoreProcess();
        } else {
            Log.i(TAG, "doing dataExchange...start waiting progress...");
            startWaitingProgress();
        }
    }

    /**
     * Stops the pending timeout and drops its handler before showing the cloud-connection error,
     * so the timeout cannot overwrite the error.
     */
    private void showErrorIfPhoneBackupsNotAvaialable() {
        if (this.dlgDismissHandler != null) {
            this.dlgDismissHandler.removeCallbacks(myRunnable);
            this.dlgDismissHandler = null;
        }
        this.showErrorDialog(ErrorCodeBackupRestore.CANT_CONNECT_TO_SAMSUNG_CLOUD_SERVER.getId());
    }

    /**
     * Handles the phase 2 list and progress messages on the main thread. It is attached through
     * setRestoreListener when a search or a phase 1 or settings-model restore starts.
     */
    class UIHandler extends Handler {
        public UIHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "handleMessage" + msg.what);

            switch (msg.what) {
                // Stores the phone-side list and records a phone-side error when the backup info's
                // error code is -1.
                case 4100: {
                    Bundle b = msg.getData();
                    CloudBackupInfo backupInfo = b.getParcelable("backupToRestore");
                    Log.i(TAG, "MSG_SCLOUD_BACKUP_INFO_RECEIVED - cloudInfo = " + backupInfo);
                    backupList = b.getParcelableArrayList("list");
                    phase1DataReceived = true;
                    mErrorInPhoneSideData = false;
                    if (backupInfo != null
                            && backupInfo.getErrorCode() == -1) {
                        mErrorInPhoneSideData = true;
                    }

                    // the list from the gear has already arrived
                    if (loadingItemsProgressBar.getVisibility() == View.VISIBLE
                            && loadingItemsProgressBar.isIndeterminate()
                            && listReceivedFromGear) {
                        // An indeterminate bar plus listReceivedFromGear means the watch answered
                        // first, so this message completes the pair. It shows the error or the
                        // combined device list.
                        loadingItemsProgressBar.setVisibility(!mIsMultiWindowMode ? View.INVISIBLE : View.GONE);
                        if (mErrorInPhoneSideData) {
                            showErrorIfPhoneBackupsNotAvaialable();
                        } else {
                            findDeviceList();
                        }
                    }
                }
                    break;
                case 4098: {
                    Bundle b = msg.getData();
                    String desc = b.getString("desc");
                    int progress = b.getInt("progress");
                    int stage = b.getInt("stage");
                    int appCnt = b.getInt("app_count");
                    int appNum = b.getInt("app_number");

                    // Phase 1 progress drives the bar directly. Messages that arrive with no
                    // adapter are dropped here, which also covers settings-model progress before a
                    // list exists.
                    if (isPhase1Restore || hmDeviceBackedupItemsAdapter == null) {
                        if (isPhase1Restore) {
                            // A phase 1 failure shows a toast, hides the bar and re-enables
                            // selection so the user can try again.
                            if (desc.equals("Error") && progress == -1) {
                                Log.i(TAG, "Error happend");
                                Toast.makeText(mContext, "Error while restoring", Toast.LENGTH_LONG).show();
                                if (loadingItemsProgressBar.getVisibility() == View.VISIBLE) {
                                    if (mIsMultiWindowMode) {
                                        loadingItemsProgressBar.setVisibility(View.GONE);
                                    } else {
                                        loadingItemsProgressBar.setVisibility(View.INVISIBLE);
                                    }
                                }
                                setListAndDevieAnchorViewEnabled(true);
                                enableRestoreButton(true);
                                return;
                            }
                            if (loadingItemsProgressBar.getVisibility() == View.VISIBLE) {
                                Log.i(TAG, "handleMessage isPhase1Restore appcount" + appCnt + " progress : " + progress + " stage : " + stage);
                                // each of the three stages fills a third of the bar
                                if (stage == 1) {
                                    // Each stage is mapped to its third of the bar: stage 1 at 90
                                    // gives 30, stage 2 at 50 gives 50, stage 3 at 60 gives 86.
                                    // Stage 2 is frozen after it reports 100 so that later stage 2
                                    // events cannot lower the bar.
                                    loadingItemsProgressBar.setProgress(progress / 3);
                                } else if (stage == 2) {
                                    if (!isStage2over) {
                                        loadingItemsProgressBar
                                                .setProgress((progress + 100) / 3);
                                    }
                                    if (progress == 100) {
                                        isStage2over = true;
                                    }
                                } else if (stage == 3) {
                                    loadingItemsProgressBar
                                            .setProgress((progress + 200) / 3);
                                }
                            }
                        }
                        return;// look for restore complete for phase 1
                    }

                    if (desc.equals("Error") && progress == -1) {
                        Log.i(TAG, "Error happend");
                    } else {
                        if (loadingItemsProgressBar.getVisibility() == View.VISIBLE) {
                            // Progress is split across all selected items with integer division.
                            // For example, 90 with two foreground items and one background item
                            // gives 30.
                            SetupWizardRestoreWatchSettingsFragment.this.onProgressUpdate(progress / (selectedItems + backgroundRestoreItemCount), desc,
                                    stage, appCnt, appNum);
                        }
                    }
                }
                    break;
                case 4099:
                    Log.i(TAG, "RestoreComplete");

                    // Phase 1 completion fills the bar, hides it, re-enables the controls and
                    // finishes the wizard step. The settings-model flag is cleared on every
                    // completion.
                    if (isPhase1Restore) {
                        Log.i(TAG, "RestoreComplete phase1");
                        if (loadingItemsProgressBar.getVisibility() == View.VISIBLE) {
                            loadingItemsProgressBar.setProgress(100);
                            if (mIsMultiWindowMode) {
                                loadingItemsProgressBar.setVisibility(View.GONE);
                            } else {
                                loadingItemsProgressBar.setVisibility(View.INVISIBLE);
                            }
                        }
                        setListAndDevieAnchorViewEnabled(true);
                        enableRestoreButton(true);
                        setNextActivity(true);
                    }
                    isGMRestoreInProgress = false;
                    break;
            }
        }
    }
}
