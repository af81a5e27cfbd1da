/*
 * Runs the setup-wizard step that restores a newly paired watch from a backup, or lets the user
 * skip to a reset, and then sends the user to the next setup screen. Feature flags read in
 * initAfterHostManagerConnected choose one of three paths: a local restore, a single cloud
 * restore, or a device-list restore. In the device-list path the watch reports its backups as JSON
 * that mRestoreReceiver parses, and cloud backup records delivered to UIHandler are merged into
 * the same list. Progress arrives as Handler messages and broadcasts and is drawn on one shared
 * bar or on RestoreCommonDialog. Finished, skipped and cancelled restores lead to setNextActivity.
 * currentStatus, selectedDeviceIndex and the adapter's selectedList are the state that the click
 * handler, receivers and handlers share.
 */
package com.samsung.android.gearoplugin.activity.setupwizard;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.backuprestore.BackupDeviceListAdapter;
import com.samsung.android.gearoplugin.activity.backuprestore.BackupItem;
import com.samsung.android.gearoplugin.activity.backuprestore.DataConnectionDialog;
import com.samsung.android.gearoplugin.activity.backuprestore.DeviceItem;
import com.samsung.android.hostmanager.br.scloud.ErrorCodeBackupRestore;
import com.samsung.android.gearoplugin.activity.backuprestore.HMDeviceBackedupItemsAdapter;
import com.samsung.android.gearoplugin.activity.backuprestore.RestoreCommonDialog;
import com.samsung.android.gearoplugin.activity.setting.CallforwardingUtil;
import com.samsung.android.gearoplugin.activity.tips.setting.TipsSetting;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.constant.GlobalConst;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.pm.apprating.AppRatingSettings;
import com.samsung.android.gearoplugin.util.BackupUtils;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.gearoplugin.util.ShowButtonBackgroundSettingObserver;
import com.samsung.android.gearoplugin.util.ShowButtonBackgroundSettingObserver.OnSettingValueChangeListener;
import com.samsung.android.hostmanager.aidl.CloudBackupInfo;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;
import com.samsung.android.uhm.framework.ui.base.BaseActivity;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself, so the skip, restore, device-selection anchor and select-all
 * views all share onClick, which tells them apart by view id. Back presses are swallowed, so the
 * user leaves through these buttons, the dialogs or the routing in setNextActivity.
 */
public class SetupWizardRestoreWatchSettingsActivity extends Activity implements OnClickListener {
    private final static String TAG = "[R]" + SetupWizardRestoreWatchSettingsActivity.class.getSimpleName();
    HostManagerInterface mHostManagerInterface;
    /**
     * Handler for the cloud-restore listener in the device-list flow. It is registered with
     * setRestoreListener in initAfterHostManagerConnected and handleGMAndGearRestore, while
     * mHandler serves the local and single cloud restore paths.
     */
    private final UIHandler mUIHandler = new UIHandler(this);
    /**
     * Inner class, so it reads and writes the enclosing activity's progress bar, phase flags and
     * backup list directly; it reacts to three message codes.
     */
    class UIHandler extends Handler {
        private final WeakReference<SetupWizardRestoreWatchSettingsActivity> mActivity;
        public UIHandler(SetupWizardRestoreWatchSettingsActivity activity) {
            mActivity = new WeakReference<SetupWizardRestoreWatchSettingsActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "handleMessage" + msg.what);
            if (this!= null) {
                switch(msg.what) {
                    // Progress message; the bundle carries desc, progress, stage, app_count and
                    // app_number. A device-list restore (not phase 1) scales by the number of
                    // selected items, while a phase-1 restore maps three stages onto one bar.
                    case 4098:
                        Bundle b = msg.getData();
                        String desc = b.getString("desc");
                        int progress = b.getInt("progress");
                        int stage = b.getInt("stage");
                        int appCount = b.getInt("app_count");
                        int appNumber = b.getInt("app_number");
                        // handle the GM restore progress
                        if (!isPhase1Restore && hmDeviceBackedupItemsAdapter != null) {
                            // desc "Error" with progress -1 marks a failed report; here it is only
                            // logged and the bar is left as it is. desc is dereferenced, so the
                            // sender must always set it.
                            if (desc.equals("Error") &&
                                    progress == -1) {
                                Log.d(TAG, "Error happend");
                            } else {
                                // Progress is applied only while the bar is visible. It is divided
                                // by getNumOfSelectedItems, the count of selected items other than
                                // apps and watch faces, set in processRestoreThroughGearButton;
                                // progress 80 with two items gives 40, which onProgressUpdate
                                // halves to 20.
                                if (loadingItemsProgressBar.getVisibility() == View.VISIBLE) {
                                    onProgressUpdate(progress / getNumOfSelectedItems(), desc, stage, appCount, appNumber);
                                }
                            }
                        } else if (isPhase1Restore) {
                            // On failure a toast is shown, the bar is hidden, and the list, device
                            // anchor and restore button are unlocked so the user can choose again.
                            if (desc.equals("Error") && progress == -1) {
                                Log.d(TAG, "Error happend");
                                Toast.makeText(getApplicationContext(), "Error while restoring", Toast.LENGTH_LONG).show();
                                if (loadingItemsProgressBar.getVisibility() == View.VISIBLE) {
                                    loadingItemsProgressBar.setVisibility(View.GONE);
                                }
                                setListAndDevieAnchorViewEnabled(true);
                                enableRestoreButton(true);
                            } else {
                                if (loadingItemsProgressBar.getVisibility() == View.VISIBLE) {
                                    Log.d(TAG, "handleMessage isPhase1Restore appcount" + appCount + " progress : " + progress + " stage : " + stage);
                                    // Each stage fills one third of the bar. Stage 1 maps 0..100
                                    // to 0..33; stage 2 adds 100 before dividing, so progress 50
                                    // gives 50; stage 3 adds 200, so 100 gives 100. Integer
                                    // division truncates, so stage 1 at 100 shows 33.
                                    if (stage == 1) {
                                        loadingItemsProgressBar.setProgress(progress / 3);
                                    } else if (stage == 2) {
                                        // Once stage 2 has reported 100, isStage2over latches and
                                        // later stage-2 reports no longer move the bar.
                                        // handleGMAndGearRestore clears the latch when a new
                                        // phase-1 restore starts.
                                        if (!isStage2over) {
                                            loadingItemsProgressBar.setProgress((progress + 100) / 3);
                                        }
                                        if (progress == 100) {
                                            isStage2over = true;
                                        }
                                    } else if (stage == 3) {
                                        loadingItemsProgressBar.setProgress((progress + 200) / 3);
                                    }
                                }
                            }
                        }
                        break;
                    // Completion. Only a phase-1 restore fills and hides the bar, unlocks the
                    // controls and moves on. In both cases isGMRestoreInProgress is cleared, so
                    // cancelRestore sends no cloud-settings cancel afterwards.
                    case 4099:
                        Log.d(TAG, "RestoreComplete");
                        if (isPhase1Restore) {
                            Log.d(TAG, "RestoreComplete phase1");
                            String message = "RestoreComplete phase1";
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                            if (loadingItemsProgressBar.getVisibility() == View.VISIBLE) {
                                loadingItemsProgressBar.setProgress(100);
                                loadingItemsProgressBar.setVisibility(View.GONE);
                            }
                            setListAndDevieAnchorViewEnabled(true);
                            enableRestoreButton(true);
                            setNextActivity();
                        }
                        isGMRestoreInProgress = false;
                        break;
                    // Cloud backup records arrive here and are kept in backupList. findDeviceList
                    // runs now only if the spinner is still indeterminate and the watch's
                    // device-list reply was already handled (loading false). Otherwise the
                    // device-list branch of mRestoreReceiver calls it, so whichever of the two
                    // replies comes second builds the list.
                    case 4100:
                    {
                        Log.d(TAG, "MSG_SCLOUD_BACKUP_INFO_RECEIVED");
                        Bundle b1 = msg.getData();
                        CloudBackupInfo cloudInfo = b1.getParcelable("backupToRestore");
                        Log.d(TAG, "cloudInfo = " + cloudInfo);
                        backupList = b1.getParcelableArrayList("list");
                        phase1DataReceived = true;
                        if (loadingItemsProgressBar.getVisibility() == View.VISIBLE &&
                                loadingItemsProgressBar.isIndeterminate() &&
                                !loading) {
                            loadingItemsProgressBar.setVisibility(View.GONE);
                            findDeviceList();
                        }
                    }
                        break;
                }
            }
        }
    }
    /**
     * Values of currentStatus, which fix what the restore button says and does in
     * updateBottomBarText and onClick: none means restore, initiated means cancel,
     * cancel-initiated waits for the watch, and retry asks the watch for the device list again.
     */
    private static final int STATUS_NONE = 0;
    private static final int STATUS_RESTORE_INITIATED = 1;
    private static final int STATUS_RESTORE_CANCEL_INITIATED = 2;
    private static final int STATUS_RETRY_OPTION = 4;

    /**
     * ACTION_SYSTEM_RESTORE_FAILED is one of the actions mReceiver is registered for in onCreate
     * and onRestart; RESTORE_ACTIVITY_STOP is registered in both as well.
     */
    public static final String ACTION_SYSTEM_RESTORE_FAILED = "com.samsung.android.hostmanager.SYSTEM_RESTORE_FAILED";
    public static final String FOTA_PROVIDER_EULA_SETTINGS_STATE = "wmanager_eula_agree";
    public static final String RESTORE_KEY_ITEM_LIST = "restore_item_list";
    private static final String[] PP_AGREEMENT_ARR = {"S-Voice", "FMD&FMG", "HERE", "ErrorLog"};
    public static String EXTRA_DEVICE_ADDRESS = "device_address";
    public static String RESTORE_ACTIVITY_STOP = "restore_activity_stop";
    /**
     * Option for alertDialogForConfirmation that selects the could-not-restore dialog. Any option
     * other than this and 0 reaches the default case and builds nothing.
     */
    private static final int RESTORE_AGAIN_DIALOG = 14;

    /**
     * Static counts of cloud-only devices per model family, reset and recounted by findDeviceList.
     * handleSelectedDeviceAndBackedupItems appends the model number to the display name unless the
     * family has exactly one entry. Being static, they are shared by every instance of this
     * activity.
     */
    private static int s3count = 0;
    private static int s2count = 0;
    /**
     * Devices offered in the picker. updateUIAsPerResponse fills it from the watch's JSON, and
     * findDeviceList appends cloud-only entries; selectedDeviceIndex indexes into it.
     */
    private List<DeviceItem> mDeviceItemsList;
    private BackupDeviceListAdapter mBackupDeviceListAdapter;

    /**
     * Adapter for the chosen device's backup items. Its public selectedList holds one checked flag
     * per item and is read and written directly by several methods here.
     */
    HMDeviceBackedupItemsAdapter hmDeviceBackedupItemsAdapter;

    private ProgressBar loadingItemsProgressBar;

    private View selectAllLayout;
    private ListView backedupListView;
    private TextView selectedDeviceDisplayNameView;
    private TextView selectedDeviceBackedupDateView;
    private View deviceSelctionAnchor;

    AlertDialog.Builder mBuilderDeviceSelection;

    private Handler dlgDismissHandler;
    private Runnable myRunnable;

    private TextView restoreCaption;

    private RestoreCommonDialog mRestoreCommonDialog;
    /**
     * Snapshot of the adapter's selection taken when restore is pressed.
     * sendSelectedIndicesListToHM and parseJSONAndProgressStatus read it by item position.
     */
    boolean[] selectedIndices;
    private boolean mRestoreEnabled = true;
    private long startTime = 0;
    private CommonDialog mWaitingProgressDialog = null;
    private CommonDialog mDisconnectDialog = null;
    private DataConnectionDialog mDataConnectionDialog=null;
    /**
     * Backup chosen for the single cloud restore, taken from the launching intent; doCloudRestore
     * starts nothing while it is null.
     */
    private CloudBackupInfo mCloudBackupInfo = null;
    /**
     * Feature flags read from the watch in initAfterHostManagerConnected. Phase 2 selects the
     * device-list layout and flow, phase 1 alone selects a single cloud restore, and
     * mSCloudBNRSupported is true when either flag is true.
     */
    private boolean mSCloudBNRSupported = false;
    private boolean mSCloudBNRPHS1Supported = false;
    private boolean mSCloudBNRPHS2Supported = false;
    private String mBTAddress;
    /**
     * Last stage, app numbers and description shown by onCloudProgressUpdate. They are kept so
     * that a late stage-2 report arriving after stage 3 can be rewritten to these values.
     */
    private int mCurrentRestoreStage = 0;
    private int mAppCnt = 0;
    private int mAppNum = 0;
    private String mDesc = "";
    /**
     * selectedDeviceIndex is -1 until handleSelectedDeviceAndBackedupItems picks a device.
     * currentDeviceIndex records the automatically picked device, so
     * processRestoreThroughGearButton can log whether the user changed it.
     */
    private int selectedDeviceIndex = -1;
    private int currentDeviceIndex = -1;
    private int currentStatus = 0;
    /**
     * Count of selected items sent to the watch in the current device-list restore; UIHandler and
     * parseJSONAndProgressStatus divide progress by it.
     */
    private int selectedItems = 0;
    private boolean selectAllStatus;
    private TextView skipNow;
    private TextView restoreNow;
    private boolean isJapanModel = false;
    private boolean isUSModel = false;
    private CommonDialog mStopRestoringDialog;
    private CommonDialog phase1restoredialog;
    /**
     * Set when handleGMAndGearRestore starts a cloud settings restore; cleared when UIHandler
     * receives the completion message.
     */
    private boolean isGMRestoreInProgress = false;
    private CommonDialog restoreProgressDialog;
    private LinearLayout restoreDeviceAndItems;
    private int cdrProgress = 0;
    /**
     * True when the chosen device's name starts with "SM", as the model keys that findDeviceList
     * adds do. The select-all row is then hidden and left untouched by the enable and select-all
     * helpers.
     */
    private boolean iscdr = false;
    private boolean isStage2over = false;
    /**
     * True while the chosen device is a cloud-only entry restored from a record id. It switches
     * UIHandler to the three-stage mapping and makes processRestoreThroughGearButton skip the
     * watch restore.
     */
    private boolean isPhase1Restore = false;
    /**
     * True until the watch's device-list reply has been handled; UIHandler waits for it before
     * building the list from cloud records.
     */
    private boolean loading = true;
    private boolean phase1DataReceived = false;
    AdapterView.OnItemClickListener backedupListViewItemClickListener = null;

    /**
     * Model keys of the cloud-only devices, handed to BackupDeviceListAdapter.setCDRDeviceList.
     */
    private ArrayList<String> restoreDevices;
    /**
     * Cloud backup records from the last cloud-info message; null until that message arrives.
     */
    List<CloudBackupInfo> backupList = null;
    /**
     * findDeviceList offers a cloud record only if its gear model is in this list.
     */
    private ArrayList<String> validGears = new ArrayList<String>(Arrays.asList("SM-R720", "SM-R730A", "SM-R730S",
            "SM-R730T", "SM-R730V", "SM-R732", "SM-R735", "SM-R735A", "SM-R735S",
            "SM-R735T", "SM-R735V", "SM-R760", "SM-R765", "SM-R765A", "SM-R765F",
            "SM-R765T", "SM-R765V", "SM-R770", "SM-R775S"));

    private LinearLayout mButtonSkip;
    private LinearLayout mButtonRestore;

    // Notification references
    NotificationManager notificationManager;
    /**
     * Ongoing notification, posted with id 0 while restoring. The references are set to null in
     * onDestroy and when a reset completes.
     */
    NotificationCompat.Builder notificationBuilder;

    /**
     * The two parts of the device-list progress bar: GMRestoreProgress from the cloud settings
     * restore, already halved, and GearProgress from the watch's per-item percentages.
     * updateProgressOnProgressBarGMAndGearRestore shows their sum.
     */
    int GMRestoreProgress = 0;
    int GearProgress = 0;
    /**
     * When apps and watch faces is checked, its item JSON is appended to restoreItemsLater instead
     * of being sent with the other items. setNextActivity sends it later as its own start message;
     * cancelRestore clears the flag so nothing is sent.
     */
    boolean appsAndWatchfacesRestore = false;
    JSONArray restoreItemsLater = new JSONArray();
    /**
     * Newest cloud record per model key, built by findDeviceList. If the chosen device's name is a
     * key here, handleGMAndGearRestore runs a phase-1 restore.
     */
    private HashMap<String, CloudBackupInfo> deviceInfoList;

    private ShowButtonBackgroundSettingObserver mShowButtonBackgroundSettingObserver;
    /**
     * Re-applies the button backgrounds whenever the show-button-shapes setting changes; it is
     * attached in onStart and detached in onStop.
     */
    private final OnSettingValueChangeListener mOnSettingValueChangeListener = new OnSettingValueChangeListener() {
        @Override
        public void onChange(boolean isOn) {
            initShowButtonBackground(isOn);
        }
    };

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initShowButtonBackground(boolean showButtonShape) {
        Log.d(TAG, "initShowButtonBackground() showButtonShape:" + showButtonShape);
        int background;
        if (showButtonShape) {
            background = R.drawable.button_background_vision_show_shape;
        } else {
            background = R.drawable.button_background;
        }

        if (skipNow != null) {
            skipNow.setBackgroundResource(background);
        }
        if (restoreNow != null) {
            restoreNow.setBackgroundResource(background);
        }
    }

    /**
     * Builds one of two dialogs, chosen by option: 0 for the error after a failed restore,
     * RESTORE_AGAIN_DIALOG for the could-not-restore notice. networkConnected is evaluated once,
     * when the dialog is built, and the try-again handler uses that value instead of checking
     * again.
     */
    protected void alertDialogForConfirmation(int option) {
        final boolean networkConnected = (HostManagerUtils.isWiFiConnected(this) || HostManagerUtils.isMobileConnected(this)) ? true : false;
        switch(option) {
            case 0:
                final CommonDialog commonDlg1 = new CommonDialog(this, 1, 0, 3);
                commonDlg1.createDialog();
                commonDlg1.setTitle(getString(R.string.bnr_error_occurred));
                commonDlg1.setMessage(getString(R.string.restore_some_error));
                commonDlg1.setTextToCancelBtn(getString(R.string.restore_try_again));
                commonDlg1.setCanceledOnTouchOutside(false);

                commonDlg1.setTextToOkBtn(getString(R.string.bnr_next));
                commonDlg1.setOkBtnListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        commonDlg1.dismiss();
                        setNextActivity();
                    }
                });
                // Try again. For a cloud restore with no network at build time, the
                // could-not-restore dialog is shown. Otherwise the progress dialog and ongoing
                // notification are rebuilt and the same restore runs again, as in
                // startRestoreProcess.
                commonDlg1.setCancelBtnListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        commonDlg1.cancel();

                        if(mSCloudBNRSupported == true && !networkConnected) {
                            alertDialogForConfirmation(RESTORE_AGAIN_DIALOG);
                        } else {
                            // prepareRestoreProgressDilog runs first because doCloudRestore and
                            // doLocalRestore show mRestoreCommonDialog only if it exists.
                            prepareRestoreProgressDilog();
                            notificationBuilder.setContentTitle(getString(R.string.setting_restoring))
                            .setSmallIcon(R.drawable.w_manager)
                            .setOngoing(true)
                            .setProgress(0, 0, true);
                            notificationBuilder.setOnlyAlertOnce(true);

                            if (mSCloudBNRSupported == true){
                                doCloudRestore();
                            } else {
                                doLocalRestore();
                            }
                            mButtonRestore.setEnabled(false);
                            mButtonSkip.setEnabled(false);
                        }
                    }
                });
                break;
            // Closes any open progress dialog first. Its OK button unlocks restore and skip, so
            // the user can start over or skip.
            case RESTORE_AGAIN_DIALOG: {
                if (mRestoreCommonDialog != null && mRestoreCommonDialog.isShowing()){
                    mRestoreCommonDialog.dismiss();
                }
                final CommonDialog commonDlg13 = new CommonDialog(this, 1, 0, 1);

                commonDlg13.createDialog();
                commonDlg13.setTitle(getString(R.string.status_coundnt_restore_title));
                commonDlg13.setMessage(getString(R.string.message_couldnt_restore_data));
                commonDlg13.setCanceledOnTouchOutside(false);

                commonDlg13.setOkBtnListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        commonDlg13.dismiss();
                        mButtonRestore.setEnabled(true);
                        mButtonSkip.setEnabled(true);
                    }
                });
                break;
            }
            default:
                break;
        }

    }
    /**
     * Chooses text by error code. The two cloud-unreachable codes get a region-specific message
     * with no title: Japan model, US model, or the default. The network codes and low watch
     * storage get their own messages, and any other code a generic one. OK always moves on through
     * setNextActivity.
     */
    private void showErrorDialog(int error_code) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        if (error_code == ErrorCodeBackupRestore.CANT_CONNECT_TO_SAMSUNG_CLOUD_SERVER.getId() ||
                error_code == ErrorCodeBackupRestore.NOT_RESPONSE_FROM_SAMSUNG_CLOUD.getId()) {
            int message;
            if (isJapanModel) {
                Log.d(TAG, "restore showDialog() japan model");
                message = R.string.couldnt_connect_to_galaxy_cloud_jp;
            } else if (isUSModel) {
                Log.d(TAG, "restore showDialog() US model");
                message = R.string.couldnt_connect_to_samsung_account_storage_us;
            } else {
                message = R.string.couldnt_connect_to_samsung_cloud;
            }
            alertDialog.setMessage(getString(message));
        } else {
            int title, message;
            if (error_code == ErrorCodeBackupRestore.CANT_CONNECT_WIFI_NETWORK.getId() ||
                    error_code == ErrorCodeBackupRestore.CANT_CONNECT_NETWORK.getId()) {
                title = R.string.couldnt_restore_watch;
                message = R.string.no_network_connection_msg;
            } else if(error_code == ErrorCodeBackupRestore.NOT_ENOUGH_DEVICE_STORAGE.getId()) {
                title = R.string.couldnt_restore_watch;
                message = R.string.status_insufficient_watch_memory;
            } else {
                title = R.string.couldnt_restore_watch;
                message = R.string.something_went_wrong;
            }
            alertDialog.setTitle(getString(title));
            alertDialog.setMessage(getString(message));
        }
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.bnr_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                setNextActivity();
            }
        });
        alertDialog.show();
    }
    /**
     * Starts a restore from local data. It shows the progress dialog if one was built, posts the
     * ongoing notification with id 0, starts the restore and routes its messages to mHandler.
     */
    private void doLocalRestore() {
        if (mRestoreCommonDialog != null && !mRestoreCommonDialog.isShowing()){
            mRestoreCommonDialog.show();
        }
        int mode = 99;
        if (notificationBuilder != null) {
            Notification notification = notificationBuilder.build();
            notificationManager.notify(0, notification);
        }
        HostManagerInterface.getInstance().startSystemRestore(mBTAddress, mode);
        HostManagerInterface.getInstance().setRestoreListener(mHandler);
        LoggerUtil.insertLog(getApplicationContext(), "G031");
    }
    /**
     * Cloud counterpart of doLocalRestore, run only when mCloudBackupInfo is set. It passes null
     * and true, the same arguments handleGMAndGearRestore uses for a settings restore, unlike the
     * phase-1 call, which passes "id:model" and false.
     */
    private void doCloudRestore() {
        Log.d(TAG, "doCloudRestore() " + mCloudBackupInfo);
        if (mCloudBackupInfo != null){
            if (mRestoreCommonDialog != null && !mRestoreCommonDialog.isShowing()){
                mRestoreCommonDialog.show();
            }
            if (notificationBuilder != null) {
                Notification notification = notificationBuilder.build();
                notificationManager.notify(0, notification);
            }
            HostManagerInterface.getInstance().doCloudBNRRestore(null, true);
            HostManagerInterface.getInstance().setRestoreListener(mHandler);
        }
    }
    /**
     * Leaves this screen. If apps and watch faces were queued, it first sends a second
     * restore-start message with those items, preceded by the current selection. It then
     * unregisters mReceiver and routes on: with cloud support to contact transfer, battery
     * optimisation, eSIM, number sync, auto call forwarding or the completion screen, checked in
     * that order; without cloud support to the plugin or the privacy-policy screen, depending on
     * EULA state.
     */
    private void setNextActivity() {
        if (appsAndWatchfacesRestore) {
            // Needs selectedDeviceIndex to point into mDeviceItemsList, which holds once the
            // device-list flow has chosen a device.
            DeviceItem deviceItem = mDeviceItemsList.get(selectedDeviceIndex);
            JSONArray jsonArrayData = new JSONArray();
            JSONObject jsonObjectSelected = deviceItem.getDeviceIdJSSON();
            try {
                jsonObjectSelected.put(RESTORE_KEY_ITEM_LIST, restoreItemsLater);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArrayData.put(jsonObjectSelected);
            Log.d(TAG, "start REstore json=" + jsonArrayData);
            JSONObject jsonToStartBackup = new JSONObject();
            try {
                jsonToStartBackup.put("msgId", "bnr_restore_start");
                jsonToStartBackup.put("data", jsonArrayData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The selection list goes to the host manager before the start message is sent.
            sendSelectedIndicesListToHM();
            mHostManagerInterface.sendJSONDataFromApp(GlobalConst.BNR_RESTORE_START, mBTAddress,
                    8003, jsonToStartBackup.toString());
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, for example when onDestroy later repeats this call. The exception is logged
        // and ignored.
        try {
            if (mReceiver != null) {
                Log.d(TAG, "inside setNextActivity unregister the receiver");
                unregisterReceiver(mReceiver);
            }
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "catching IllegalArgumentException in setNextActivity()");
            e.printStackTrace();
        }
        if (mSCloudBNRSupported == true) {
            // Reuses the launching intent, so all the extras it arrived with are forwarded to the
            // next screen together with the class and flags set below.
            Intent intent = getIntent();
            if (mHostManagerInterface == null) {
                mHostManagerInterface = HostManagerInterface.getInstance();
            }
            int numberOfContacts = mHostManagerInterface.getNumberOfContacts(mBTAddress);
            mHostManagerInterface.logging(TAG, "setNextActivity()::number_of_contacts = " + numberOfContacts);

            // A contacts count above zero sends the user to contact transfer first. NEW_TASK with
            // CLEAR_TASK replaces the whole setup task, and this activity finishes.
            if (numberOfContacts > 0) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setClass(this, SetupWizardMoveGearContactsActivity.class);
                intent.putExtra("deviceId", mBTAddress);
                intent.putExtra("number_of_contacts", numberOfContacts);
                startActivity(intent);
                finish();
            } else {
                // On Android 6.0 and later, if the accessory package is not exempt from battery
                // optimisation, that screen comes next and the method returns early.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
                    boolean isIgnored = pm.isIgnoringBatteryOptimizations("com.samsung.accessory");

                    if (false == isIgnored) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.setClass(this, SetupWizardBatteryOptimizingActivity.class);
                        startActivity(intent);
                        finish();
                        return;
                    }
                }

                // Number sync, auto call forwarding and finally the completion screen are tried
                // only when launchOOBEEsimActivity returns false.
                if (!eSIMUtil.launchOOBEEsimActivity(this, mBTAddress)) {
                    if (CallforwardingUtil.isNextNumberSync(mBTAddress)) {
                        Log.d(TAG, "support Numbersync");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.setClass(this, SetupWizardNumberSync.class);
                        startActivity(intent);
                        finish();
                    } else if (!CallforwardingUtil.isHiddenCallforwarding(mBTAddress)
                            && CallforwardingUtil.isNextAutoCallforwarding(getApplicationContext(), mBTAddress)) {
                        Log.d(TAG, "launch activity - SetupWizardAutoCallforwarding");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.setClass(this, SetupWizardAutoCallforwarding.class);
                        startActivity(intent);
                        finish();
                    } else {
                        // This branch starts the completion screen without finishing this
                        // activity.
                        callCompletedActivity();
                        Log.d(TAG, "launch activity - Gear Manager");
                    }
                }
            }
        } else {
            // Without cloud support, the stored isEulaNeeded preference is read with
            // Boolean.valueOf, so any value other than "true" in any case is false. That value and
            // getIsEulaPassed decide between opening the plugin directly and showing the
            // privacy-policy screen first; either way this activity finishes.
            boolean isEulaNeeded = Boolean.valueOf(HostManagerInterface.getInstance().getPreference(mBTAddress, "isEulaNeeded"));
            HostManagerInterface.getInstance().logging(TAG, "setNextActivity() isEulaNeeded = " + isEulaNeeded
                    + ", getIsEulaPassed() = " + HostManagerInterface.getInstance().getIsEulaPassed()
                    + "mBTAddress = " + mBTAddress);

            if (!isEulaNeeded && HostManagerInterface.getInstance().getIsEulaPassed()) {
                BaseActivity.startPluginActivity(getApplicationContext(),
                        HostManagerApplication.getAppContext().getPackageName(), mBTAddress, false, null,
                        1000);
            } else {
                Intent intentEula = new Intent(SetupWizardRestoreWatchSettingsActivity.this, SetupWizardPrivacyPolicyActivity.class);
                intentEula.putExtra(EXTRA_DEVICE_ADDRESS, mBTAddress);
                startActivity(intentEula);
            }

            finish();
        }
    }

    /**
     * Forwards the watch address under the key it arrived with: "deviceid" if present, else
     * "device_address", else mBTAddress under "deviceid". The launching intent's other extras are
     * not copied here.
     */
    private void callCompletedActivity() {
        Intent intent = new Intent();
        if (getIntent().hasExtra("deviceid")) {
            intent.putExtra("deviceid", getIntent().getStringExtra("deviceid"));
        } else if (getIntent().hasExtra("device_address")) {
            intent.putExtra("device_address", getIntent().getStringExtra("device_address"));
        } else {
            intent.putExtra("deviceid", mBTAddress);
        }
        intent.setClass(SetupWizardRestoreWatchSettingsActivity.this, SetupWizardCompleteActivity.class);
        startActivity(intent);
    }

    /**
     * Defers initAfterHostManagerConnected until the host manager service reports it is connected.
     * The callback is installed before init is called.
     */
    private void connectHostManager() {
        mHostManagerInterface.connectCallback = new BaseHostManagerInterface.OnConnectedCb() {
            @Override
            public void onConnected() {
                Log.d(TAG, "connectHostManager connectCallback");
                initAfterHostManagerConnected();
            }
        };

        mHostManagerInterface.init(HostManagerApplication.getAppContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (!HostManagerUtils.isTablet()) {
            setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        brandGlowEffect();
        startTime = System.currentTimeMillis();
        HostManagerInterface.getInstance().logging(TAG, "onCreate()");
        mHostManagerInterface = HostManagerInterface.getInstance();
        if (!mHostManagerInterface.IsAvailable()) {
            Log.d(TAG, "onCreate(), connectHostManager");
            connectHostManager();
        } else {
            Log.d(TAG, "onCreate(), initAfterHostManagerConnected");
            initAfterHostManagerConnected();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(RESTORE_ACTIVITY_STOP);
        filter.addAction("com.samsung.android.hostmanager.DATA_EXCHANGE_FINISHED");
        filter.addAction("com.samsung.android.hostmanager.SYSTEM_RESET_COMPLETE");
        filter.addAction(ACTION_SYSTEM_RESTORE_FAILED);
        // mReceiver listens for restore stop, data-exchange finished, reset complete and restore
        // failed. mRestoreReceiver below carries the watch's JSON replies.
        registerReceiver(mReceiver, filter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);

        IntentFilter restoreFilter = new IntentFilter();
        restoreFilter.addAction("com.samsung.android.hostmanager.SYSTEM_SCLOUD_RESTORE_THROUGH_GEAR");
        registerReceiver(mRestoreReceiver, restoreFilter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this);
        // Lets this window turn the screen on when it is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        TipsSetting.setFlag(getApplicationContext(), true, 4);
    }

    /**
     * Reads the watch address from "deviceId" or device_address and reads the feature flags, and
     * only then calls setContent, because the layout and its view bindings depend on
     * mSCloudBNRPHS2Supported. With phase 2 it asks both the cloud (getCloudBNRInfo) and the watch
     * (bnr_restore_get_devices_list_info) for backups and keeps restore disabled until the replies
     * fill the list. Otherwise it fills the static description with updateText.
     */
    public void initAfterHostManagerConnected() {
        Bundle b = this.getIntent().getExtras();
        if (b != null) {
            if (this.getIntent().hasExtra("deviceId")) {
                mBTAddress = b.getString("deviceId");
            } else if (this.getIntent().hasExtra(EXTRA_DEVICE_ADDRESS)) {
                mBTAddress = b.getString(EXTRA_DEVICE_ADDRESS);
            }
            HostManagerInterface.getInstance().logging(TAG, "initAfterHostManagerConnected from onCreate(), btAddress = " + mBTAddress);
            mSCloudBNRPHS1Supported = Utilities.isSupportFeatureWearable(mBTAddress, "support.scloudbackup.phase1");
            mSCloudBNRPHS2Supported = Utilities.isSupportFeatureWearable(mBTAddress, "support.scloudbackup.phase2");
            mSCloudBNRSupported = mSCloudBNRPHS1Supported || mSCloudBNRPHS2Supported;
            Log.d(TAG, "initAfterHostManagerConnected onCreate(), mSCloudBNRPHS1Supported = " + mSCloudBNRPHS1Supported + " mSCloudBNRPHS2Supported: " + mSCloudBNRPHS2Supported + " mSCloudBNRSupported : " + mSCloudBNRSupported);
            isJapanModel = HostManagerUtils.isJapanModel(this.getApplicationContext());
            isUSModel = HostManagerUtils.isUSModel(this.getApplicationContext());
            setContent();
            // With cloud support, the backup to restore comes from the launching intent's
            // backupToRestore extra.
            if (mSCloudBNRSupported == true) {
                mCloudBackupInfo = b.getParcelable("backupToRestore");
                Log.d(TAG, "backup data received " + mCloudBackupInfo);
            }
        }

        mHostManagerInterface.setCMBondStateChangedSetupListener(mCMBondStateChangedSetupListener);
        // Binds the button layouts that setContent has just inflated.
        updateNextButton();

        if (mSCloudBNRPHS2Supported) {
            phase1DataReceived = false;
            HostManagerInterface.getInstance().getCloudBNRInfo();
            Log.d(TAG, "initAfterHostManagerConnected onCreate mUIHandler : " +  mUIHandler);
            // UIHandler receives the cloud records and cloud restore progress from this point on.
            HostManagerInterface.getInstance().setRestoreListener(mUIHandler);
            enableRestoreButton(false);
            JSONObject msgid = new JSONObject();
            try {
                msgid.put("msgId", "bnr_restore_get_devices_list_info");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mHostManagerInterface.sendJSONDataFromApp(GlobalConst.BNR_RESTORE_GET_DEVICES_LIST_INFO, mBTAddress,
                    8003, msgid.toString());
        } else {
            updateText();
        }
    }

    /**
     * Binds the skip and restore layouts again, since setContent may have replaced them.
     */
    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        updateNextButton();
    }

    @Override
    protected void onStart() {
        Log.d(TAG, "onStart");
        super.onStart();
        if (HostManagerUtils.isSupportButtonShapes()) {
            mShowButtonBackgroundSettingObserver = new ShowButtonBackgroundSettingObserver(getContentResolver());
            mShowButtonBackgroundSettingObserver.setOnContentChangeListener(mOnSettingValueChangeListener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause()");
    }

    /**
     * Registers mReceiver again for the restore-stop, restore-complete, reset-complete and
     * restore-failed actions. This set has restore-complete where onCreate has
     * data-exchange-finished.
     */
    @Override
    protected void onRestart() {
        Log.d(TAG, "onRestart");
        super.onRestart();
        IntentFilter filter = new IntentFilter();
        filter.addAction(RESTORE_ACTIVITY_STOP);
        filter.addAction("com.samsung.android.hostmanager.SYSTEM_RESTORE_COMPLETE");
        filter.addAction("com.samsung.android.hostmanager.SYSTEM_RESET_COMPLETE");
        filter.addAction(ACTION_SYSTEM_RESTORE_FAILED);
        registerReceiver(mReceiver, filter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        mCMBondStateChangedSetupListener = null;

        if (dlgDismissHandler != null) {
            Log.d(TAG, "onDestroy dlgDismissHandler");
            dlgDismissHandler.removeCallbacks(myRunnable);
            dlgDismissHandler = null;
        }

        if (mButtonSkip != null){
            mButtonSkip.setOnClickListener(null);
            mButtonSkip = null;
        }
        if (mButtonRestore != null){
            mButtonRestore.setOnClickListener(null);
            mButtonRestore = null;
        }

        if(mRestoreCommonDialog != null && mRestoreCommonDialog.isShowing()){
            mRestoreCommonDialog.cancel();
            mRestoreCommonDialog = null;
        }
        if(mWaitingProgressDialog != null && mWaitingProgressDialog.isShowing()){
            mWaitingProgressDialog.dismiss();
            mWaitingProgressDialog = null;
        }
        if (mDisconnectDialog != null && mDisconnectDialog.isShowing()) {
            mDisconnectDialog.dismiss();
            mDisconnectDialog = null;
        }
        if (null != mDataConnectionDialog) {
            mDataConnectionDialog.dismiss();
            mDataConnectionDialog = null;
        }

        HostManagerInterface.getInstance().setRestoreListener(null);
        HostManagerInterface.getInstance().setCMBondStateChangedSetupListener(null);
        mHandler = null;
        notificationManager = null;
        notificationBuilder = null;
        Log.d(TAG, "going to Unregistering the receiver");
        try {
            if (mReceiver != null) {
                Log.d(TAG, "inside onDestroy() unregister the receiver");
                unregisterReceiver(mReceiver);
            }
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "catching IllegalArgumentException in onDestroy()");
        }
        try {
            if (mRestoreReceiver != null) {
                Log.d(TAG, "inside onPause() unregister the receiver");
                unregisterReceiver(mRestoreReceiver);
            }
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "catching IllegalArgumentException in onDestroy()");
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "onStop");
        super.onStop();
        if (notificationBuilder != null && notificationManager != null) {
            try {
                notificationBuilder.setContentText(getString(R.string.restore_complete))
                .setProgress(0, 0, false);
                notificationBuilder.setOnlyAlertOnce(true);

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    notificationBuilder.setChannelId("com.samsung.android.hostmanager.channelid.a.GENERAL_NOTIFICATION_CHANNEL_ID");
                }

                notificationManager.notify(0, notificationBuilder.build());
                notificationManager.cancel(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(mShowButtonBackgroundSettingObserver != null) {
            mShowButtonBackgroundSettingObserver.setOnContentChangeListener(null);
        }
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setContent();
        if (!mSCloudBNRPHS2Supported) {
            updateText();
        }
        updateNextButton();
    }

    /**
     * Inflates one of two bodies into the general layout: the device-and-items layout for phase 2,
     * the static description otherwise. The restore and skip labels are bound here, so
     * enableRestoreButton and initShowButtonBackground take effect only after this runs. With
     * phase 1 alone, the next arrow is mirrored for right-to-left layouts.
     */
    private void setContent() {
        setContentView(R.layout.general_layout);
        LinearLayout generalView = (LinearLayout)findViewById(R.id.general_layout);
        View containerBody;

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (mSCloudBNRPHS2Supported) {
            containerBody = inflater.inflate(R.layout.activity_setupwizard_restorefromgear, null);
            initSubHeaders(containerBody);
        }
        else {
            containerBody = inflater.inflate(R.layout.activity_setupwizard_restore_watch_settings, null);
        }

        // An error while adjusting the logo margin is logged and skipped, so the layout is still
        // built.
        try {
            View appLogo = findViewById(R.id.app_logo);
            HostManagerUtils.adjustLogoMargin(appLogo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        generalView.addView(containerBody);
        Configuration configuration = this.getResources().getConfiguration();
        restoreNow = (TextView)containerBody.findViewById(R.id.textview_next);
        skipNow = (TextView)containerBody.findViewById(R.id.textview_prev);
        if (mSCloudBNRPHS2Supported) {
            loadRestoreOptions(containerBody);
        }
        else if (mSCloudBNRPHS1Supported) {
            if (configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                ((ImageView)findViewById(R.id.imageview_next_arrow)).setBackgroundResource(R.drawable.setupwizard_bottom_prev_arrow);
            } else {
                ((ImageView)findViewById(R.id.imageview_next_arrow)).setBackgroundResource(R.drawable.setupwizard_bottom_next_arrow);
            }
        }

        ((ImageView)findViewById(R.id.topView)).setImageResource(
                HostManagerUtils.getTopImageDrawable(HostManagerUtils.getBTName(mBTAddress)));
        // Lays the content out under the status bar while keeping stable insets.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }



    /**
     * Binds the device-list views, shows an indeterminate spinner and starts a 120000 ms
     * (two-minute) timer. The watch's device-list reply in mRestoreReceiver, or onDestroy, removes
     * the timer.
     */
    private void loadRestoreOptions(View containerView) {

        deviceSelctionAnchor = (View) containerView.findViewById(R.id.deviceSelctionAnchor);

        selectedDeviceDisplayNameView = (TextView)containerView.findViewById(R.id.selectedDeviceDisplayName);
        Log.d(TAG, "selectedDeviceDisplayNameView=" + selectedDeviceDisplayNameView);
        selectedDeviceBackedupDateView = (TextView)containerView.findViewById(R.id.selectedDevicebackupDate);
        Log.d(TAG, "selectedDeviceBackedupDateView=" + selectedDeviceBackedupDateView);

        backedupListView = (ListView)containerView.findViewById(R.id.backedupList);
        Log.d(TAG, "backedupListView=" + backedupListView);
        selectAllLayout = (View)containerView.findViewById(R.id.item_select_all_layout);
        restoreCaption = (TextView)containerView.findViewById(R.id.restore_caption);
        restoreDeviceAndItems = (LinearLayout) containerView.findViewById(R.id.restoreDataLayout);
        deviceSelctionAnchor.setOnClickListener(this);
        selectAllLayout.setOnClickListener(this);
        loadingItemsProgressBar = (ProgressBar) containerView.findViewById(R.id.laoding_progressbar);
        if (isJapanModel) {
            restoreCaption.setText(getResources().getString(R.string.searching_backup_data_japan));
        }
        createDeviceListView();
        long delay = 120000;
        dlgDismissHandler = new Handler();
        loadingItemsProgressBar.setVisibility(View.VISIBLE);
        loadingItemsProgressBar.setIndeterminate(true);
        // Offer a retry when no backup data has arrived in time
        dlgDismissHandler.postDelayed(myRunnable = new Runnable() {
            @Override
            public void run() {
                if (isJapanModel) {
                    restoreCaption.setText(getResources().getString(R.string.restore_data_not_received_japan));
                } else {
                    restoreCaption.setText(getResources().getString(R.string.restore_data_not_received));
                }
                loadingItemsProgressBar.setVisibility(View.GONE);
                currentStatus = STATUS_RETRY_OPTION;
                updateBottomBarText();
                // The runnable posts itself again, so the not-received caption and retry state are
                // applied again every two minutes until removeCallbacks is called.
                dlgDismissHandler.postDelayed(myRunnable, delay);
            }
        }, delay);

    }

    /**
     * Sets the text of the two section headers. Each header's content description is its text plus
     * a header suffix for screen readers.
     */
    private void initSubHeaders(View parent) {
        View backupDeviceHeader = (View) parent.findViewById(R.id.backupDeviceHeader);
        TextView deviceHeaderTextView = (TextView) backupDeviceHeader.findViewById(R.id.subHeaderText);
        CharSequence tvText = getResources().getText(R.string.select_device);
        deviceHeaderTextView.setText(tvText);
        CharSequence contentDescription = tvText + ", " + getResources().getText(R.string.text_header_tts);
        backupDeviceHeader.setContentDescription(contentDescription);

        View backupDataHeader = (View) parent.findViewById(R.id.backupDataHeader);
        TextView dataHeaderTextView = (TextView) backupDataHeader.findViewById(R.id.subHeaderText);
        tvText = getResources().getText(R.string.backup_data);
        dataHeaderTextView.setText(tvText);
        contentDescription = tvText + ", " + getResources().getText(R.string.text_header_tts);
        backupDataHeader.setContentDescription(contentDescription);
    }

    private void createDeviceListView() {
    }

    /**
     * Turns the shared loading bar into a visible determinate bar at 0, so restore progress can be
     * drawn on it.
     */
    private void showRestoringDialog() {
        Log.i(TAG, "showRestoringDialog()");
        loadingItemsProgressBar.setIndeterminate(false);
        loadingItemsProgressBar.setVisibility(View.VISIBLE);
        loadingItemsProgressBar.setProgress(0);
    }

    /**
     * Stops a device-list restore. If automatic cloud backup is on for the watch, it is first
     * switched off on the watch and in the preferences, with a toast. Queued apps and watch faces
     * are dropped, and a running cloud settings restore gets its own cancel message. The watch
     * restore is cancelled only when currentStatus is STATUS_RESTORE_INITIATED, and the bar is
     * hidden in every case.
     */
    private void cancelRestore() {
        String autoCloudBackupVal = HostManagerInterface.getInstance().getPreference(mBTAddress,
                "auto_cloud_backup");
        boolean autoCloudBackup = Boolean.parseBoolean(autoCloudBackupVal);
        if (autoCloudBackup) {
            JSONObject autobackupOff = new JSONObject();
            try {
                autobackupOff.put("msgId",
                        "bnr_auto_backup_set_off");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            mHostManagerInterface.sendJSONDataFromApp(GlobalConst.BNR_AUTO_BACKUP_SET_OFF,
                    mBTAddress, 8001,
                    autobackupOff.toString());

            mHostManagerInterface.updatePreference(mBTAddress, "auto_cloud_backup", String.valueOf(false));
            Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.auto_backup_turned_off_to_prevent_data_loss),
                    Toast.LENGTH_LONG).show();
        }
        appsAndWatchfacesRestore = false;

        if (isGMRestoreInProgress) {
            JSONObject gmcancelmsgid = new JSONObject();
            try {
                gmcancelmsgid.put("msgId",
                        "bnr_gm_restore_cancel");
                gmcancelmsgid.put("reason", GlobalConst.BNR_USER_INITIATED_CANCEL);
                gmcancelmsgid.put("reasonDesc", "User Initiated Cancel");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mHostManagerInterface.sendJSONDataFromApp(GlobalConst.BNR_GM_RESTORE_CANCEL,
                    mBTAddress, 8006,
                    gmcancelmsgid.toString());
        }
        if (currentStatus == STATUS_RESTORE_INITIATED) {
            JSONObject cancelmsgid = new JSONObject();
            try {
                cancelmsgid.put("msgId",
                        "bnr_restore_cancel");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mHostManagerInterface.sendJSONDataFromApp(GlobalConst.BNR_RESTORE_CANCEL, mBTAddress,
                    8003,
                    cancelmsgid.toString());
            // STATUS_RESTORE_CANCEL_INITIATED keeps the restore button disabled until the watch's
            // bnr_restore_cancel reply resets the status and moves on.
            currentStatus = STATUS_RESTORE_CANCEL_INITIATED;
            updateBottomBarText();
        } else if (currentStatus == STATUS_NONE) {
            // Nothing was started on the watch, so the list is only unlocked for a new choice.
            setListAndDevieAnchorViewEnabled(true);
        }
        loadingItemsProgressBar.setVisibility(View.GONE);
    }

    /**
     * On Android 4.4 and earlier, tints the platform's overscroll glow drawable, looked up by
     * name, with a fixed colour. A failed lookup raises a RuntimeException, which is logged and
     * ignored.
     */
    public void brandGlowEffect() {
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT) {
            try {
                int glowDrawableId = getResources().getIdentifier("overscroll_glow", "drawable", "android");
                Drawable androidGlow = getResources().getDrawable(glowDrawableId);
                androidGlow.setColorFilter(Color.parseColor("#f7bd70"), PorterDuff.Mode.SRC_IN);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills the static description used by the local and phase-1 flows: three restored-item lines,
     * a line naming what is not restored, and the backup date when a cloud backup is known.
     * Excluded features are joined with ", ", so with both scs and autolock supported the line is
     * the base text with both exceptions filled into the bnr_except format.
     */
    private void updateText() {
        TextView desc_text = (TextView) findViewById(R.id.restore_desc);
        TextView desc_date = (TextView) findViewById(R.id.restore_date);
        TextView desc_exceptions = (TextView) findViewById(R.id.restore_exceptions);
        TextView restore_watch_face = (TextView) findViewById(R.id.restore_watch_face);
        TextView restore_noti = (TextView) findViewById(R.id.restore_notifications);
        TextView restore_downloaded_apps = (TextView) findViewById(R.id.restore_downloaded_apps);

        boolean supportSCS = Utilities.isSupportFeatureWearable(mBTAddress, "scs");
        boolean supportAutoLock = Utilities.isSupportFeatureHost("autolock");
        restore_watch_face.setText(" - " + getString(R.string.menu_home_screen));
        restore_noti.setText(" - " + getString(R.string.menu_notification));
        restore_downloaded_apps.setText(" - " + getString(R.string.bnr_restore_data_downloaded_apps));
        int layoutDirection = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());

        String rtl = "";
        // For right-to-left locales, the description is right-aligned and the exceptions line
        // starts with U+202B, the right-to-left embedding character.
        if ( layoutDirection == View.LAYOUT_DIRECTION_RTL ) {
            desc_text.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            rtl = "\u202B";
        }

        String strExceptThings = "";
        if (supportSCS) {
            strExceptThings += getString(R.string.bnr_except_remoteconnection);
        }
        if (supportAutoLock) {
            if (!TextUtils.isEmpty(strExceptThings)) {
                strExceptThings += ", ";
            }
            strExceptThings += getString(R.string.bnr_except_autolock);
        }
        String strExcept;
        if (!TextUtils.isEmpty(strExceptThings)) {
            strExcept = rtl + " - "
                    + getString(R.string.bnr_except, getString(R.string.gear2_text_import3), strExceptThings);
        } else {
            strExcept = rtl + " - " + getString(R.string.gear2_text_import3);
        }

        if (!strExcept.isEmpty()) {
            desc_exceptions.setVisibility(View.VISIBLE);
            desc_exceptions.setText(strExcept);
        }

        // The date is shown only for a cloud backup taken from the intent; otherwise the date view
        // keeps the visibility set in its layout.
        if (mSCloudBNRSupported == true && mCloudBackupInfo != null) {
            long time = mCloudBackupInfo.getTime();
            String backupTime = getString(R.string.cloud_backup_time, HostManagerUtils.getStringTime(getApplicationContext(), time));
            desc_date.setVisibility(View.VISIBLE);
            desc_date.setText(backupTime);
        }
    }

    /**
     * Looks up both button layouts again and attaches this activity as their click listener. This
     * has to run after each setContentView, because the old views are discarded.
     */
    private void updateNextButton() {
        Log.d(TAG, "updateNextButton()");

        mButtonSkip = (LinearLayout)findViewById(R.id.layout_skip_button);
        if (mButtonSkip != null) {
            mButtonSkip.setOnClickListener(this);
        }

        mButtonRestore = (LinearLayout)findViewById(R.id.layout_restore_button);
        if (mButtonRestore != null) {
            mButtonRestore.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_restore_button) {
            SALogUtil.insertSALog("710", 7011L, "Restore");
                if(mSCloudBNRPHS2Supported) {

                    // Each press in phase 2 starts as a device-list restore;
                    // handleGMAndGearRestore may switch it to phase 1 for a cloud-only device.
                    isPhase1Restore = false;
                    if (currentStatus == STATUS_RETRY_OPTION) {
                        if (isJapanModel) {
                            restoreCaption.setText(getResources().getString(R.string.searching_backup_data_japan));
                        } else {
                            restoreCaption.setText(getResources().getString(R.string.searching_backup_data));
                        }
                        loadingItemsProgressBar.setVisibility(View.VISIBLE);

                        JSONObject msgid = new JSONObject();
                        try {
                            msgid.put("msgId", "bnr_restore_get_devices_list_info");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mHostManagerInterface.sendJSONDataFromApp(GlobalConst.BNR_RESTORE_GET_DEVICES_LIST_INFO, mBTAddress,
                                8003, msgid.toString());
                        // Restore stays disabled until the watch answers. The device-list branch
                        // of mRestoreReceiver enables it again, either through the retry state or
                        // through handleSelectedDeviceAndBackedupItems.
                        enableRestoreButton(false);
                    } else if (currentStatus == STATUS_NONE) {
                        // No adapter means no device list has been built yet, so the press is
                        // ignored.
                        if (hmDeviceBackedupItemsAdapter == null) {
                            Log.d(TAG, "onClick currentStatus == STATUS_NONE hmDeviceBackedupItemsAdapter is null !! ");
                            return;
                        }
                        selectedIndices = hmDeviceBackedupItemsAdapter.getSelectedList();
                        checkNetworkStatusBeforeCloudRestore();
                    } else if(currentStatus == STATUS_RESTORE_INITIATED) {
                        // cancel the restore
                        cancelConfirmationFromUser();
                    }
                } else if (mSCloudBNRPHS1Supported) {
                    // Phase 1 goes through the same network check, which then calls
                    // processRestoreButton.
                    checkNetworkStatusBeforeCloudRestore();
                } else {
                    processRestoreButton();
                }
            TipsSetting.setFlag(getApplicationContext(), false, 4);

        } else if (v.getId() == R.id.layout_skip_button) {
            SALogUtil.insertSALog("710", 7010L, "Skip_Restore");
            Log.d(TAG, "onClick reset");
            // mRestoreEnabled false tells the data-exchange-finished branch of mReceiver to reset
            // rather than restore.
            mRestoreEnabled = false;
            if (!mHostManagerInterface.isDataExchanging()){
                HostManagerInterface.getInstance().startReset(mBTAddress);
            } else {
                Log.d(TAG, "doing dataExchange...start waiting progress...");
                startWaitingProgress();
            }
            // Deleting and then refilling replaces both stored text lists (types 1 and 2) for the
            // watch with the default arrays.
            clearGeneralMessagesDB();
            fillDBGeneralMessage();
        } else if (mSCloudBNRPHS2Supported && v.getId() == this.deviceSelctionAnchor.getId()) {
            // The picker is rebuilt on every tap, so it reflects the current device list and
            // selection.
            handleDeviceListDisplay();
            mBuilderDeviceSelection.show();
        } else if (mSCloudBNRPHS2Supported && v.getId() == this.selectAllLayout.getId()){
            // Flips select-all and applies it to every item, then rechecks the restore button and
            // redraws the list.
            selectAllStatus = selectAllStatus ? false : true;
            modifySelectAllStatus(selectAllStatus);
            modifySelectedStatusOfAllItems(selectAllStatus);
            updateBottomBarStatus();
            hmDeviceBackedupItemsAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Sends the host manager a two-element JSON array. The first element maps each backup item
     * name to a flag, and the second holds the chosen device name and index. Only the apps and
     * watch faces item carries its real selection and every other item is reported as false, so
     * with Settings and apps and watch faces both checked the first element holds Settings false
     * and apps and watch faces true.
     */
    private void sendSelectedIndicesListToHM() {
        Log.d(TAG, "sendSelectedIndicesListToHM selectedIndices");
        JSONArray restoreData = new JSONArray();
        JSONObject selectedDevice = new JSONObject();
        JSONObject restoreItem = new JSONObject();
        // Walks selectedIndices by position, so it must have been taken from the same adapter that
        // getItem reads.
        for(int j=0;j<selectedIndices.length; j++){
            BackupItem bcItem = (BackupItem)hmDeviceBackedupItemsAdapter.getItem(j);
            try {
                if (bcItem.itemName.equalsIgnoreCase("apps and watch faces")) {
                    restoreItem.put(bcItem.itemName, selectedIndices[j]);
                }
                else{
                    restoreItem.put(bcItem.itemName, false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        Log.d(TAG, "sendSelectedIndicesListToHM restoreItem ; "+restoreItem.toString());
        DeviceItem item = mDeviceItemsList.get(selectedDeviceIndex);
        try {
            selectedDevice.put("deviceid", item.mDeviceName);
            selectedDevice.put("deviceindex", selectedDeviceIndex);
            restoreData.put(restoreItem);
            restoreData.put(selectedDevice);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "sendSelectedIndicesListToHM restoreItem ; "+restoreData.toString());
        // The array is passed as a string together with the value 1002.
        mHostManagerInterface.setSelectedList(restoreData.toString(), 1002);
    }
    /**
     * Builds the stop-restoring confirmation. Confirming dismisses it and calls cancelRestore;
     * declining only dismisses it.
     */
    private void cancelConfirmationFromUser() {
        mStopRestoringDialog = new CommonDialog(this, 0, 0, 3);
        mStopRestoringDialog.createDialog();
        mStopRestoringDialog.setMessage(getResources().getString(R.string.stop_restoring_your_data));
        mStopRestoringDialog.setCanceledOnTouchOutside(false);
        mStopRestoringDialog.setCancelBtnListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mStopRestoringDialog.dismiss();
            }
        });
        mStopRestoringDialog.setOkBtnListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mStopRestoringDialog.dismiss();
                cancelRestore();
            }
        });
    }

    /**
     * Check run before every cloud restore. If DataConnectionDialog says its dialog is needed, the
     * dialog is shown: its OK starts the device-list or phase-1 restore, and its retry runs this
     * check again. Otherwise the restore starts only when canDisplayBNRActivity allows it, and a
     * no-Wi-Fi toast is shown if it does not.
     */
    private void checkNetworkStatusBeforeCloudRestore() {
        boolean canDoRestore = DataConnectionDialog.canDisplayBNRActivity(getApplicationContext());
        boolean needToDisplayDataConnectDialog = DataConnectionDialog.needToDisplayDataConnectionDialog(getApplicationContext());

        if (needToDisplayDataConnectDialog == true) {
            mDataConnectionDialog = new DataConnectionDialog(this);
            mDataConnectionDialog.setOnOkClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                   if(mSCloudBNRPHS2Supported) {
                        // handleGMAndGearRestore runs first so that isPhase1Restore is settled
                        // before processRestoreThroughGearButton decides whether to send anything
                        // to the watch.
                        handleGMAndGearRestore();
                        processRestoreThroughGearButton();
                    } else if (mSCloudBNRPHS1Supported) {
                        processRestoreButton();
                    }
                }
            });
            mDataConnectionDialog.setOnRetryClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    checkNetworkStatusBeforeCloudRestore();
                }
            });
            if (mSCloudBNRPHS2Supported) {
                // For phase 2 the dialog shows the checked size rounded to a whole number. The
                // locale size string is split at its space, a decimal comma becomes a point, and
                // DecimalFormat("#") rounds it, so "12,6 MB" becomes 13 and "MB".
                long size = totalSizeToBackup();
                String sizeValue[] = BackupUtils.getBackupSizeStringWithLocale(size).split(" ");
                DecimalFormat decimalFormat = new DecimalFormat("#");
                long sizeToDisplay = Long.parseLong(decimalFormat.format(Double.parseDouble(sizeValue[0].replace(',', '.'))));
                mDataConnectionDialog.showDataConnectionDialogOnClickRestoreThroughGear(sizeToDisplay, sizeValue[1]);
            } else {
                mDataConnectionDialog.showDataConnectionDialog();
            }
        } else {
            if (canDoRestore) {
                if (mSCloudBNRPHS2Supported) {
                    handleGMAndGearRestore();
                    processRestoreThroughGearButton();
                } else if (mSCloudBNRPHS1Supported){
                    processRestoreButton();
                }
            } else {
                String msg = getApplicationContext().getResources().getString(R.string.cloud_nowifi_error_restore);
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sums backupSize over the checked items only; with nothing checked it returns 0.
     */
    private long totalSizeToBackup() {
        long total_size = 0;
        for (int i = 0; i < hmDeviceBackedupItemsAdapter.selectedList.length; i++) {
            if (hmDeviceBackedupItemsAdapter.selectedList[i]) {
                total_size += ((BackupItem) hmDeviceBackedupItemsAdapter.getItem(i)).backupSize;
            }
        }
        return total_size;
    }

    /**
     * Disables and dims skip, disables restore and records that restore was chosen. It then starts
     * at once or, while a data exchange is running, shows the wait dialog, and mReceiver starts
     * the restore when the exchange finishes.
     */
    private void processRestoreButton() {
        mButtonSkip.setEnabled(false);
        mButtonSkip.setAlpha(0.28f);
        mButtonRestore.setEnabled(false);
        mRestoreEnabled = true;
        Log.d(TAG, "onClick restore");
        if (!mHostManagerInterface.isDataExchanging()){
            startRestoreProcess();
        } else {
            Log.d(TAG, "doing dataExchange...start waiting progress...");
            startWaitingProgress();
        }
    }

    /**
     * Starts the cloud side of a device-list restore. A device whose name is a key in
     * deviceInfoList is restored as phase 1 from that record's id joined to the name with ":", and
     * the list stays locked until UIHandler reports the outcome. For any other device the list is
     * locked and, only if Settings is checked, the cloud settings restore starts and
     * isGMRestoreInProgress is set; the watch-side items follow in
     * processRestoreThroughGearButton.
     */
    private void handleGMAndGearRestore() {
        DeviceItem selectedItem = mDeviceItemsList.get(selectedDeviceIndex);
        Log.d(TAG, "handleGMAndGearRestore selectedItem : " + selectedItem.mDeviceName + " present =" + deviceInfoList.containsKey(selectedItem.mDeviceName));
        if (deviceInfoList.containsKey(selectedItem.mDeviceName)) {
            isPhase1Restore = true;
            isStage2over = false;
            Log.d(TAG, "handleGMAndGearRestore isPhase1Restore : " + isPhase1Restore + " device : " + selectedItem.mDeviceName + " fileid : " + deviceInfoList.get(selectedItem.mDeviceName).getId());
            HostManagerInterface.getInstance().doCloudBNRRestore(deviceInfoList.get(selectedItem.mDeviceName).getId() + ":" + selectedItem.mDeviceName, false);
            HostManagerInterface.getInstance().setRestoreListener(mUIHandler);
            showRestoringDialog();
            setListAndDevieAnchorViewEnabled(false);
            enableRestoreButton(false);
        }
        else {
            showRestoringDialog();
            setListAndDevieAnchorViewEnabled(false);
            if (isSettingItemSelectedForRestore())
            {
                isGMRestoreInProgress = true;
                HostManagerInterface.getInstance().doCloudBNRRestore(null, true);
                HostManagerInterface.getInstance().setRestoreListener(mUIHandler);
            }
        }
    }

    /**
     * Locks or unlocks the item list and the device anchor together, dimming them to 0.4 alpha
     * when locked. The select-all row is left alone when iscdr is set, because it is hidden then.
     */
    private void setListAndDevieAnchorViewEnabled(boolean value){
        backedupListView.setEnabled(value);
        backedupListView.setItemsCanFocus(value);
        if (!iscdr){
            selectAllLayout.setEnabled(value);
        }
        float alpha = value ? 1f : 0.4f;
        backedupListView.setAlpha(alpha);
        if (!iscdr){
            selectAllLayout.setAlpha(alpha);
        }
        backedupListView.setVerticalScrollBarEnabled(value);
        deviceSelctionAnchor.setEnabled(value);
        deviceSelctionAnchor.setAlpha(alpha);
    }

    /**
     * True as soon as a checked item is named Settings, compared ignoring case; false when nothing
     * is checked or Settings is not among the checked items.
     */
    public boolean isSettingItemSelectedForRestore()
    {
        boolean settingItemSelectedForRestore = false;
        for(int i = 0; i < hmDeviceBackedupItemsAdapter.selectedList.length; i++) {
            if (hmDeviceBackedupItemsAdapter.selectedList[i]) {
                BackupItem bcItem = (BackupItem)hmDeviceBackedupItemsAdapter.getItem(i);
                if (bcItem.itemName.equalsIgnoreCase("Settings")) {
                    return true;
                }
            }
        }
        return settingItemSelectedForRestore;
    }

    private int getNumOfSelectedItems()
    {
        return selectedItems;
    }

    /**
     * Only stage 0 and stage 1 reports count. The per-item value from UIHandler is halved into
     * GMRestoreProgress, so 40 becomes 20 on the bar.
     */
    private void onProgressUpdate(int progressInPercentage, String des, int stage, int appCount, int appNumber){
        Log.d(TAG, "progress=" + progressInPercentage + " des="+des  + " stage="+stage + " appCount=" + appCount + " appNumber" + appNumber);
        if (stage == 0|| stage == 1) {
            GMRestoreProgress = progressInPercentage / 2;
            updateProgressOnProgressBarGMAndGearRestore();
        }
    }

    /**
     * Shows the sum of the cloud and watch parts on the bar and also passes the sum, as a string,
     * to setSelectedList with the value 1003.
     */
    private void updateProgressOnProgressBarGMAndGearRestore() {
        loadingItemsProgressBar.setProgress(GMRestoreProgress + GearProgress);
        mHostManagerInterface.setSelectedList(String.valueOf(GMRestoreProgress + GearProgress), 1003);
    }

    /**
     * Starts the watch side of a device-list restore unless a phase-1 restore has taken over. It
     * logs which defaults the user changed, then splits the checked items: apps and watch faces go
     * to restoreItemsLater, and every other checked item goes into restoreItemsSelected and is
     * counted in selectedItems. With nothing left to send now it moves on at once; otherwise it
     * sends bnr_restore_start with the device id JSON and the item list, shows the bar and turns
     * the button into cancel.
     */
    private void processRestoreThroughGearButton() {

        // Log category: "Both" when another device was picked and some item was unchecked, "Backup
        // device" when only the device changed, "Backup data" when only the selection changed.
        // Nothing is logged when both stayed at their defaults.
        if (currentDeviceIndex != -1 && currentDeviceIndex != selectedDeviceIndex && !selectAllStatus)
        {
            Log.d(TAG, "GSIM logs both");
            LoggerUtil.insertLog(getApplicationContext(), "G063","Both");
        } else if (currentDeviceIndex != -1 && currentDeviceIndex != selectedDeviceIndex) {
            Log.d(TAG, "GSIM logs backup device");
            LoggerUtil.insertLog(getApplicationContext(), "G063","Backup device");
        } else if (!selectAllStatus) {
            Log.d(TAG, "GSIM logs backup data");
            LoggerUtil.insertLog(getApplicationContext(), "G063","Backup data");
        }

        if (!isPhase1Restore) {
            DeviceItem deviceItem = mDeviceItemsList.get(selectedDeviceIndex);
            JSONArray jsonArrayData = new JSONArray();
            JSONArray restoreItemsSelected = new JSONArray();
            JSONObject jsonObjectSelected = deviceItem.getDeviceIdJSSON();
            selectedItems = 0;
            appsAndWatchfacesRestore = false;
            for(int i=0;i<hmDeviceBackedupItemsAdapter.selectedList.length; i++){
                if (hmDeviceBackedupItemsAdapter.selectedList[i]) {
                    BackupItem bcItem = (BackupItem)hmDeviceBackedupItemsAdapter.getItem(i);
                    if (bcItem.itemName.equalsIgnoreCase("apps and watch faces")){
                        appsAndWatchfacesRestore = true;
                        restoreItemsLater.put(((BackupItem)hmDeviceBackedupItemsAdapter.getItem(i)).getNameJSONForRestore());
                    } else {
                        selectedItems ++;
                        restoreItemsSelected.put(((BackupItem)hmDeviceBackedupItemsAdapter.getItem(i)).getNameJSONForRestore());
                    }
                }
            }
            Log.d(TAG, "Items Selected for current Restore ="+ restoreItemsSelected.length());
            // When only apps and watch faces was checked, nothing is sent to the watch here;
            // setNextActivity sends the queued items.
            if (restoreItemsSelected.length() == 0) {
                setNextActivity();
            } else {
                try {
                    jsonObjectSelected.put(RESTORE_KEY_ITEM_LIST, restoreItemsSelected);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                jsonArrayData.put(jsonObjectSelected);
                Log.d(TAG, "start REstore json=" + jsonArrayData);
                JSONObject jsonToStartBackup = new JSONObject();
                try {
                    jsonToStartBackup.put("msgId", "bnr_restore_start");
                    jsonToStartBackup.put("data", jsonArrayData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                showRestoringDialog();
                mHostManagerInterface.sendJSONDataFromApp(GlobalConst.BNR_RESTORE_START, mBTAddress,
                        8003, jsonToStartBackup.toString());
                currentStatus = STATUS_RESTORE_INITIATED;
                updateBottomBarText();
            }
        }
    }
    /**
     * Deletes every stored entry of type 2, then of type 1, for the watch. counter minus
     * changeIndex is 0 on every pass (0-0, 1-1, and so on), so each call removes index 0 and the
     * list is emptied from the front. The counts are read again afterwards only for the log.
     */
    private void clearGeneralMessagesDB() {
        Log.d(TAG, "clearGeneralMessagesDB called ");
        int countTextTemplates = mHostManagerInterface.getTextupdateCount(mBTAddress, 1);
        int countCallReject = mHostManagerInterface.getTextupdateCount(mBTAddress, 2);
        Log.d(TAG, "countTextTemplates : " + countTextTemplates + " countCallReject :" + countCallReject);
        int counter = -1;
        int changeIndex = 0;
        for (int i = 1; i <= countCallReject; i++) {
            counter++;
            mHostManagerInterface.getTextinputDelete(mBTAddress, counter - changeIndex, 2);
            changeIndex++;
        }
        counter = -1;
        changeIndex = 0;
        for (int i = 1; i <= countTextTemplates; i++) {
            counter++;
            mHostManagerInterface.getTextinputDelete(mBTAddress, counter - changeIndex, 1);
            changeIndex++;
        }
        countTextTemplates = mHostManagerInterface.getTextupdateCount(mBTAddress, 1);
        countCallReject = mHostManagerInterface.getTextupdateCount(mBTAddress, 2);
        Log.d(TAG, "countTextTemplates after delete: " + countTextTemplates + " countCallReject after delete:" + countCallReject);
    }

    /**
     * Stores the default text arrays for both types, walking each array from its last entry to its
     * first. Watches with the vp1 feature use the _new arrays, with positions offset by 12 for
     * type 1 and by 5 for type 2, so a three-entry type-1 array is stored at 14, 13 and 12; other
     * watches start at 0.
     */
    private void fillDBGeneralMessage() {
        Log.d(TAG, "fillDBGeneralMessage called ");
        String[] texts = null;
        String[] texts_cr = null;
        boolean isNewGearBinaryVP1 = Utilities.isSupportFeatureWearable(mBTAddress, "support.texttemplate.default.vp1");
        Log.v(TAG, "isNewGearBinaryVP1" + isNewGearBinaryVP1);
        if (isNewGearBinaryVP1) {
            texts = getApplicationContext().getResources().getStringArray(R.array.templates_b3_new);
            texts_cr = getApplicationContext().getResources().getStringArray(R.array.templates_wc_new);
            if (texts != null) {
                for (int i = texts.length - 1; i >= 0; i--) {
                    mHostManagerInterface.getTextinputStringCheckedValue(mBTAddress, texts[i], 1, i + 12);
                }
            }
            if (texts_cr != null) {
                for (int i = texts_cr.length - 1; i >= 0; i--) {
                    mHostManagerInterface.getTextinputStringCheckedValue(mBTAddress, texts_cr[i], 2, i + 5);
                }
            }
        } else {
            texts = getApplicationContext().getResources().getStringArray(R.array.templates_b3);
            texts_cr = getApplicationContext().getResources().getStringArray(R.array.templates_wc);
            if (texts != null) {
                for (int i = texts.length - 1; i >= 0; i--) {
                    mHostManagerInterface.getTextinputStringCheckedValue(mBTAddress, texts[i], 1, i);
                }
            }
            if (texts_cr != null) {
                for (int i = texts_cr.length - 1; i >= 0; i--) {
                    mHostManagerInterface.getTextinputStringCheckedValue(mBTAddress, texts_cr[i], 2, i);
                }
            }
        }
    }

    /**
     * Builds a non-cancelable please-wait dialog. The data-exchange-finished branch of mReceiver
     * dismisses it only if it is showing, and then resets or restores.
     */
    public void startWaitingProgress() {
        mWaitingProgressDialog = new CommonDialog(this, 0, 4, 0);
        mWaitingProgressDialog.createDialog();
        mWaitingProgressDialog.setMessage(getString(R.string.progressdialog_please_wait));
        mWaitingProgressDialog.setCancelable(false);
    }

    /**
     * Common start for the local and the single cloud restore. It builds the progress dialog, sets
     * up an ongoing indeterminate notification, chooses cloud or local by mSCloudBNRSupported and
     * disables both buttons.
     */
    public void startRestoreProcess() {
        Log.d(TAG, "startRestoreProcess()");
        prepareRestoreProgressDilog();
        notificationBuilder.setContentTitle(getString(R.string.setting_restoring))
        .setSmallIcon(R.drawable.w_manager)
        .setOngoing(true)
        .setProgress(0, 0, true);
        notificationBuilder.setOnlyAlertOnce(true);
        if (mSCloudBNRSupported) {
            doCloudRestore();
        } else {
            doLocalRestore();
        }
        mButtonRestore.setEnabled(false);
        mButtonSkip.setEnabled(false);
    }

    public void OnClickCheckBox3(View v) {
        Log.d(TAG, "OnClickCheckBox3 CHECK");
    }

    /**
     * Copies the percentage to both the bar and the label of the progress dialog.
     */
    protected void onLocalProgressUpdate(int progressInPercentage, String des){
        Log.d(TAG, "onProgressUpdate" + progressInPercentage);
        mRestoreCommonDialog.updateProgressOnProgressBar(progressInPercentage);
        mRestoreCommonDialog.updateProgressOnTextView(progressInPercentage);
    }

    /**
     * Updates the cloud progress dialog only when the value grows or the stage advances, so a
     * lower value within the same stage is ignored. A stage-2 report arriving after stage 3 is
     * first rewritten to the stored stage-3 values. The title counts stages out of 3 when the
     * backup has apps to reinstall and out of 2 otherwise, and the stage-3 text shows the app
     * number, the app count and the description.
     */
    protected void onCloudProgressUpdate(int progressInPercentage, String des, int restoreStage, int appCnt, int appNum){
        Log.d(TAG, "onProgressUpdate " + progressInPercentage + " " + des + " " + restoreStage);
        if (mCurrentRestoreStage == 3 && restoreStage == 2){
            restoreStage = mCurrentRestoreStage;
            appCnt = mAppCnt;
            appNum = mAppNum;
            des = mDesc;
        }
        if (mRestoreCommonDialog.getProgress() < progressInPercentage || mCurrentRestoreStage < restoreStage ){
            mCurrentRestoreStage = restoreStage;
            mAppCnt = appCnt;
            mAppNum = appNum;
            mDesc = des;

            String bodyText = getApplicationContext().getString(R.string.cloud_restore_dialog_content_downloading);

            switch(restoreStage) {
                case 1 :
                    //Download
                    bodyText = getApplicationContext().getString(R.string.cloud_restore_dialog_content_downloading);
                    break;
                case 2 :
                    //Restoring
                    bodyText = getApplicationContext().getString(R.string.cloud_restore_dialog_content_restoring);
                    break;
                case 3 :
                    //Reinstall
                    bodyText = getApplicationContext().getString(R.string.cloud_restore_dialog_content_reinstalling, appNum, appCnt, des);
                    break;
                default:
                    break;

            }
            int installedAppsCount = 0;
            if (mCloudBackupInfo != null){
                installedAppsCount = mCloudBackupInfo.getReinstallAppsCount();
            }
            int totalStageCount = ( installedAppsCount > 0 )? 3: 2;
            mRestoreCommonDialog.setTitle(getApplicationContext().getString(R.string.cloud_restore_dialog_header, restoreStage, totalStageCount));
            mRestoreCommonDialog.setMessage(bodyText);
            mRestoreCommonDialog.updateProgressOnProgressBar(progressInPercentage);
            mRestoreCommonDialog.updateProgressOnTextView(progressInPercentage);
        }
    }

    /**
     * Creates a new progress dialog on each call. For cloud restores it starts at stage 1 of 3
     * with the downloading text, which onCloudProgressUpdate changes to 2 stages when there are no
     * apps to reinstall.
     */
    public void prepareRestoreProgressDilog()
    {
        mRestoreCommonDialog = new RestoreCommonDialog(this);
        mRestoreCommonDialog.createDialog();
        if (mSCloudBNRSupported == true){
            mRestoreCommonDialog.setTitle(getApplicationContext().getString(R.string.cloud_restore_dialog_header, 1, 3));
            mRestoreCommonDialog.setMessage(getApplicationContext().getString(R.string.cloud_restore_dialog_content_downloading));
        }
    }

    /**
     * Takes 96.7% of the screen width, capped at 570 dp. On a 1080 px screen at density 3 that is
     * 1044 px, below the 1710 px cap.
     */
    private int calcPopupWidth() {
        int nWidth = (int) (getApplicationContext().getResources().getDisplayMetrics().widthPixels * 0.967);

        if (nWidth > convertDipToPixels(570))
            nWidth = convertDipToPixels(570);

        return nWidth;
    }

    /**
     * Rounds dp to the nearest pixel by adding 0.5 before truncating: 570 dp at density 2.75 is
     * 1567.5, plus 0.5 gives 1568.
     */
    public int convertDipToPixels(float dips) {
        return (int) ((getResources().getDisplayMetrics().density * dips) + 0.5f);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                case 4098:
                    Bundle b = msg.getData();
                    if (b == null) {
                        break;
                    }
                    String desc = b.getString("desc");
                    int progress = b.getInt("progress");
                    int stage = b.getInt("stage", 0);
                    int appCount = b.getInt("app_count", 0);
                    int appNumber = b.getInt("app_number", 0);
                    Log.d(TAG, "Progress: " + progress);
                    // A failure shows the could-not-restore dialog. Progress goes to the local or
                    // cloud updater only while the dialog is showing; a progress report that finds
                    // the dialog hidden shows it instead of updating it.
                    if (desc != null && desc.equals("Error") && progress == -1) {
                        alertDialogForConfirmation(RESTORE_AGAIN_DIALOG);
                        Log.d(TAG, "Restore Failed.");
                        notificationBuilder.setContentText(getString(R.string.restore_some_error))
                        .setProgress(0, 0, false);
                        notificationBuilder.setOnlyAlertOnce(true);
                        notificationManager.notify(0, notificationBuilder.build());
                        notificationManager.cancel(0);
                        HostManagerInterface.getInstance().setRestoreListener(null);
                    } else if (mRestoreCommonDialog != null && mRestoreCommonDialog.isShowing() == true ){
                        if (!mSCloudBNRSupported) {
                            onLocalProgressUpdate(progress, desc);
                        }else {
                            onCloudProgressUpdate(progress, desc, stage, appCount, appNumber);
                        }
                    } else if (mRestoreCommonDialog != null && mRestoreCommonDialog.isShowing() == false) {
                        Log.d(TAG, "inside elseif show the dialog");
                        mRestoreCommonDialog.show();
                    }
                    break;
                case 4099:
                    if(mRestoreCommonDialog != null && mRestoreCommonDialog.isShowing() == true ){
                        mRestoreCommonDialog.cancel();
                    }
                    if (notificationBuilder != null) {
                        notificationBuilder.setContentText(getString(R.string.restore_complete))
                        .setProgress(0, 0, false);
                        notificationBuilder.setOnlyAlertOnce(true);
                        notificationManager.notify(0, notificationBuilder.build());
                        notificationManager.cancel(0);
                    } else {
                        Log.e(TAG, "notificationManager is NULL");
                    }
                    HostManagerInterface.getInstance().setRestoreListener(null);
                    AppRatingSettings.addCount(getApplicationContext(), 2, true);
                    setNextActivity();
                    break;
                default:
                    break;
            }
        }
    };

    // Handles restore failure, reset completion and the end of data exchange
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Restore failure offers try-again or next. Reset completion drops the notification
            // objects and moves on. Data-exchange finished resumes the skip or restore that was
            // waiting.
            String action = intent.getAction();
            if (action != null) {
                HostManagerInterface.getInstance().logging(TAG, "Action = " + action);
                if (action != null && action.equals(ACTION_SYSTEM_RESTORE_FAILED)){
                    alertDialogForConfirmation(0);
                    HostManagerInterface.getInstance().logging(TAG, "Restore Failed.");
                    if (notificationBuilder != null) {
                        notificationBuilder.setContentText(getString(R.string.restore_some_error))
                        .setProgress(0, 0, false);
                        notificationBuilder.setOnlyAlertOnce(true);
                        notificationManager.notify(0, notificationBuilder.build());
                        notificationManager.cancel(0);
                    } else {
                        Log.e(TAG, "notificationManager is NULL");
                    }
                    HostManagerInterface.getInstance().setRestoreListener(null);
                } else if (action != null && action.equals("com.samsung.android.hostmanager.SYSTEM_RESET_COMPLETE")){
                    // With both references null, onStop posts nothing after a reset.
                    notificationManager = null;
                    notificationBuilder = null;
                    setNextActivity();
                } else if (action != null && action.equals("com.samsung.android.hostmanager.DATA_EXCHANGE_FINISHED")){
                    // Acts only if the wait dialog is up, that is, if startWaitingProgress
                    // deferred a skip or a restore; mRestoreEnabled then decides which one
                    // resumes.
                    if (mWaitingProgressDialog != null && mWaitingProgressDialog.isShowing()){
                        mWaitingProgressDialog.dismiss();
                        LoggerUtil.insertLog(getApplicationContext(), "C002", mRestoreEnabled? "Check" : "Uncheck");

                        if (!mRestoreEnabled) {
                            HostManagerInterface.getInstance().logging(TAG, "from broadcast receiver start reset");
                            HostManagerInterface.getInstance().startReset(mBTAddress);
                        } else {
                            HostManagerInterface.getInstance().logging(TAG, "from broadcast receiver start restore");
                            startRestoreProcess();
                        }
                    }
                }
            }
        }
    };
    /**
     * Handles the watch's JSON replies, carried in the restore_items extra when what is 8004. The
     * first array element holds msgId and an optional error_code, which defaults to 0. Replies
     * other than the device list are acted on only when currentStatus is not STATUS_NONE.
     * Separately, a restore_status of restore_cancelled hides the bar and shows the
     * could-not-restore dialog.
     */
    BroadcastReceiver mRestoreReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onRecieve mRestoreReceiver broadcast");
            int what = intent.getIntExtra("what", -1);
            String restore_status = intent.getStringExtra("restore_status");
            if (what == 8004) {
                Log.i(TAG, "JSON_MESSAGE_RESPONSE_RESTORE_ITEMS_FROM_GEAR");
                String data = intent.getStringExtra("restore_items");
                Log.d(TAG, "data : " + data);
                if (data == null) return;
                try {
                    int error_code;
                    JSONArray resarray = new JSONArray(data);
                    JSONObject id = resarray.getJSONObject(0);
                    String msgid = id.getString("msgId");
                    Log.d(TAG, "msgid :: " + msgid);
                    error_code = 0;
                    if (id.has("error_code")) {
                        error_code = id.getInt("error_code");
                    }
                    // Device-list reply. It stops the retry timer for good and drops its handler.
                    // On success the list is parsed and, if cloud records are already here,
                    // merged; on error the screen switches to the retry state.
                    if (msgid.equals("bnr_restore_get_devices_list_info")) {
                        if (mStopRestoringDialog != null) {
                            mStopRestoringDialog.dismiss();
                        }
                        if (dlgDismissHandler != null) {
                            Log.d(TAG, "bnr_restore_get_devices_list_info dlgDismissHandler");
                            dlgDismissHandler.removeCallbacks(myRunnable);
                            dlgDismissHandler = null;
                        }
                        if (error_code == 0) {
                            JSONArray items = id.getJSONArray("items");
                            Log.d(TAG, "items :: " + items);
                            if (items != null)
                                updateUIAsPerResponse(items.toString());
                            if (loadingItemsProgressBar != null &&
                                    loadingItemsProgressBar.getVisibility() == View.VISIBLE &&
                                    loadingItemsProgressBar.isIndeterminate() ) {
                                if (backupList != null) {
                                    Log.d(TAG, "backuplist is not null but Error from Gear side!! ");
                                    findDeviceList();
                                    loadingItemsProgressBar.setVisibility(View.GONE);
                                }
                            }
                            // Marks the watch's reply as handled, so a later cloud-record message
                            // in UIHandler builds the list itself.
                            loading = false;
                        } else {
                            Log.d(TAG, "error code is not 0 errorcode : " + error_code);
                            currentStatus = STATUS_RETRY_OPTION;
                            updateBottomBarText();
                            if (isJapanModel) {
                                restoreCaption.setText(getResources().getString(R.string.restore_data_not_received_japan));
                            } else {
                                restoreCaption.setText(getResources().getString(R.string.restore_data_not_received));
                            }
                            loadingItemsProgressBar.setVisibility(View.GONE);
                        }
                    } else if (currentStatus != STATUS_NONE && msgid.equals("bnr_restore_start")) {
                        if (loadingItemsProgressBar.getVisibility() == View.VISIBLE) {
                            loadingItemsProgressBar.setVisibility(View.GONE);
                        }
                        if (error_code == 0) {
                            JSONArray items = id.getJSONArray("items");
                            Log.d(TAG, "items :: " + items);
                            setNextActivity();
                        } else {
                            showErrorDialog(error_code);
                        }
                    } else if (currentStatus != STATUS_NONE && msgid.equals("bnr_restore_progress")) {
                        if (error_code == 0) {
                            JSONArray items = id.getJSONArray("items");
                            Log.d(TAG, "items :: " + items);
                            parseJSONAndProgressStatus(items);
                            String statusValue = "ok";
                            JSONObject status = new JSONObject();
                            status.put("status", statusValue);

                            JSONObject progressmsgid = new JSONObject();
                            try {
                                progressmsgid.put("msgId",
                                        "bnr_restore_progress");
                                progressmsgid.put("data", status);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            mHostManagerInterface.sendJSONDataFromApp(GlobalConst.BNR_RESTORE_PROGRESS, mBTAddress,
                                    8005, progressmsgid.toString());

                        } else {
                            int errorStringId = ErrorCodeBackupRestore.getStringId(error_code);
                            showAlertDialog(errorStringId);
                        }
                    } else if (currentStatus != STATUS_NONE && msgid.equals("bnr_restore_cancel")) {
                        if (error_code == 0) {
                            JSONArray items = id.getJSONArray("items");
                            Log.d(TAG, "items :: " + items);
                        } else {
                            int errorStringId = ErrorCodeBackupRestore.getStringId(error_code);
                            showAlertDialog(errorStringId);
                        }
                        enableRestoreButton(true);
                        currentStatus = STATUS_NONE;
                        setNextActivity();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (restore_status != null && restore_status.equals("restore_cancelled")){
                if (loadingItemsProgressBar.getVisibility() == View.VISIBLE) {
                    loadingItemsProgressBar.setVisibility(View.GONE);
                }
                showDialog(R.string.status_coundnt_restore_title, R.string.message_couldnt_restore_data, false);
            }
        }
    };
    /**
     * Shows a single error string; OK turns the restore button into retry, which requests the
     * device list again.
     */
    private void showAlertDialog(int un_common_error) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setMessage(getString(un_common_error));
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.bnr_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                currentStatus = STATUS_RETRY_OPTION;
                updateBottomBarText();
            }
        });
        alertDialog.show();
    }
    /**
     * Watches connection changes delivered as message 100. When this watch disconnects while this
     * activity is on top, AC mode is turned off and a dialog asks whether to restart setup for the
     * same address (OK) or go to the welcome screen (cancel); both choices finish this activity.
     */
    private Handler mCMBondStateChangedSetupListener = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 100:
                {
                    String BTAddress = msg.getData().getString("BTAddress");
                    int type = msg.getData().getInt("type");
                    int state = msg.getData().getInt("state");
                    HostManagerInterface.getInstance().logging(TAG,
                            "CMListener::CONNECT_STATE_CHANGED_MESSAGE BTAddress = " + BTAddress + "type = " + type + " state = " + state);
                    // state 3: disconnected, type 6: SAP
                    if (3 == state &&
                            6 == type) {
                        HostManagerInterface.getInstance().logging(TAG,
                                "CM::mCMBondStateChangedSetupListener STATE_DISCONNECTED");

                        // Disconnects of another watch are ignored. When mBTAddress is null the
                        // comparison is skipped and the dialog still appears.
                        if (mBTAddress != null && !mBTAddress.equals(BTAddress)) {
                            HostManagerInterface
                                    .getInstance()
                                    .logging(TAG,
                                            "Disconnected deviceID is different with requested deviceID...requested : "
                                                    + mBTAddress + ", disconnected : "
                                                    + BTAddress);
                            break;
                        }

                        if (!HostManagerUtils.isTopActivity(SetupWizardRestoreWatchSettingsActivity.this, SetupWizardRestoreWatchSettingsActivity.class.getName())) {
                            Log.d(TAG, "SetupWizardRestoreWatchSettingsActivity is not the topActivity, so ignore DISCONNECTED message");
                            break;
                        }

                        if (mHostManagerInterface != null) {
                            mHostManagerInterface.turnOffACMode(mBTAddress, false);
                        }
                        mDisconnectDialog =
                                new CommonDialog(SetupWizardRestoreWatchSettingsActivity.this, 1, 0, 3);
                        mDisconnectDialog.createDialog();
                        mDisconnectDialog.setTitle(SetupWizardRestoreWatchSettingsActivity.this.getString(R.string.settings_sbody_disconnected));
                        mDisconnectDialog.setMessage(getString(R.string.bt_disconnect_dialog_message));
                        mDisconnectDialog.setCancelable(false);

                        mDisconnectDialog.setOkBtnListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                HostManagerUtils.startSetupwizardWithAddress(SetupWizardRestoreWatchSettingsActivity.this, mBTAddress, false);
                                mDisconnectDialog.dismiss();
                                finish();
                            }
                        });

                        mDisconnectDialog.setCancelBtnListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                HostManagerUtils.startTUHMWelcomeActivity(SetupWizardRestoreWatchSettingsActivity.this, mBTAddress);
                                finish();
                            }
                        });
                    }
                    break;

                }
                default:
                    break;
            }
        }
    };
    /**
     * Plain titled message dialog whose only button dismisses it; isCancel decides whether
     * touching outside also dismisses it.
     */
    private void showDialog(int titleRestoreComplete, int messageRestoreCompleteSuccessfully, boolean isCancel) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(titleRestoreComplete);
        alertDialog.setMessage(getString(messageRestoreCompleteSuccessfully));
        alertDialog.setCanceledOnTouchOutside(isCancel);
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.bnr_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Replaces mDeviceItemsList with the devices parsed from the watch's JSON. The list must be
     * set before findDeviceList runs, so that isPhase2BackupAvailable can skip cloud records for
     * devices the watch already lists. The click listener installed here toggles one item and
     * refreshes select-all, the restore button and the list.
     */
    private void updateUIAsPerResponse(String data) {
        mDeviceItemsList = BackupUtils.getBackupDeviceListFromJSON(data);
        if (loadingItemsProgressBar != null &&
               loadingItemsProgressBar.getVisibility() == View.VISIBLE &&
               loadingItemsProgressBar.isIndeterminate() ) {
            if (backupList != null) {
                findDeviceList();
                loadingItemsProgressBar.setVisibility(View.GONE);
            }
        }

        backedupListView.setOnItemClickListener(backedupListViewItemClickListener = new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                hmDeviceBackedupItemsAdapter.selectedList[position] = !hmDeviceBackedupItemsAdapter.selectedList[position];
                Log.d(TAG, "onItemClick at " + position + " is " + hmDeviceBackedupItemsAdapter.selectedList[position]);
                updateSelectAllLayout();
                updateBottomBarStatus();
                hmDeviceBackedupItemsAdapter.notifyDataSetChanged();
            }
        });
    }
    /**
     * Select-all is checked only when every item is checked, so an empty list counts as all
     * checked.
     */
    private void updateSelectAllLayout() {
        Log.d(TAG, "updateSelectAllLayout");

        if (hmDeviceBackedupItemsAdapter == null || hmDeviceBackedupItemsAdapter.selectedList == null) {
            return;
        }

        selectAllStatus = true;
        for (int i = 0; i < hmDeviceBackedupItemsAdapter.selectedList.length; i++) {
            if (hmDeviceBackedupItemsAdapter.selectedList[i] == false) {
                selectAllStatus =  false;
                break;
            }
        }
        Log.d(TAG, "updateSelectAllLayout = " + selectAllStatus);

        CheckBox checkBoxSelectAll = (CheckBox) selectAllLayout.findViewById(R.id.item_checkbox);
        checkBoxSelectAll.setChecked(selectAllStatus);
    }
    /**
     * Shows the chosen device and its items. With no devices it shows a toast and leaves. On the
     * first call it picks the device whose name matches the watch's original Bluetooth name, and
     * otherwise the newest backup: timestamps 100, 300 and 200 pick index 1. All items start
     * checked, and the button reads Restore and is enabled.
     */
    private void handleSelectedDeviceAndBackedupItems() {
        if (mDeviceItemsList == null || mDeviceItemsList.size() <= 0) {
            String msg = getApplicationContext().getResources().getString(R.string.status_no_backup_data);
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
            setNextActivity();
            return;
        }

        restoreCaption.setText(getResources().getString(R.string.oobe_restore_watch_data_loaded));
        restoreDeviceAndItems.setVisibility(View.VISIBLE);
        String currentDevice = HostManagerUtils.getOriginalBTName(mBTAddress, this);
        Log.d(TAG, "handleSelectedDeviceAndBackedupItems currentDevice " + currentDevice);
        if (selectedDeviceIndex == -1) {
            for (int i = 0; i < mDeviceItemsList.size(); i++) {
                DeviceItem mDeviceItem = mDeviceItemsList.get(i);
                if (mDeviceItem.mDeviceName.equals(currentDevice)) {
                    Log.d(TAG, "handleSelectedDeviceAndBackedupItems mDeviceItem.mDeviceName " + mDeviceItem.mDeviceName);
                    selectedDeviceIndex = i;
                    currentDeviceIndex = i;
                    break;
                }
            }
            if (selectedDeviceIndex == -1) {
                selectedDeviceIndex = 0;
                long latestBackupTime = mDeviceItemsList.get(0).mTimeStamp;

                for (int i = 1; i < mDeviceItemsList.size(); i++) {
                    DeviceItem mDeviceItem = mDeviceItemsList.get(i);
                    if (mDeviceItem.mTimeStamp > latestBackupTime) {
                        Log.d(TAG, "handleSelectedDeviceAndBackedupItems mDeviceItem.mTimeStamp " + mDeviceItem.mTimeStamp);
                        latestBackupTime = mDeviceItem.mTimeStamp;
                        selectedDeviceIndex = i;
                    }
                }
                currentDeviceIndex = selectedDeviceIndex;
            }
        }
        DeviceItem selectedDevice = mDeviceItemsList.get(selectedDeviceIndex);

        Log.d(TAG, "handleSelectedDeviceAndBackedupItems selectedDevice " + selectedDevice);
        selectAllStatus = true;
        iscdr = false;
        // Gear S3 / Gear S2 model names are shown with a friendly name
        if (selectedDevice.mDeviceName.startsWith("SM")) {
            // Names starting with "SM" get one of two family names by model prefix. The model
            // number is appended unless that family has exactly one entry in the counts from
            // findDeviceList.
            iscdr = true;
            String gearName;
            if (selectedDevice.mDeviceName.startsWith("SM-R76") || selectedDevice.mDeviceName.startsWith("SM-R77"))
                gearName = new String(" Gear S3");
            else
                gearName = new String(" Gear S2");
            gearName = gearName.trim();
            Log.d(TAG, "getView gearName : " + gearName + " GearS3count : " + s3count + " GearS2count : " + s2count);
            if (gearName.equalsIgnoreCase("Gear S3") && s3count == 1) {
                Log.d(TAG, "getView only 1 S3");
                selectedDeviceDisplayNameView.setText(gearName);
            } else if (gearName.equalsIgnoreCase("Gear S2") && s2count == 1) {
                Log.d(TAG, "getView only 1 S2");
                selectedDeviceDisplayNameView.setText(gearName);
            } else {
                selectedDeviceDisplayNameView.setText(gearName + "(" + selectedDevice.mDeviceName + ")");
            }
        } else {
            selectedDeviceDisplayNameView.setText(selectedDevice.mDeviceName);
        }
        selectedDeviceBackedupDateView.setText(HostManagerUtils.getStringTime(this, selectedDevice.mTimeStamp));
        List<BackupItem> selectedDeviceBackupItemList = selectedDevice.mBackupItemList;
        Log.d(TAG, "handleSelectedDeviceAndBackedupItems selectedDeviceBackupItemList " + selectedDeviceBackupItemList);
        // A new adapter is built for each device, so checks do not carry over between devices; all
        // items of the new device are then checked.
        hmDeviceBackedupItemsAdapter = new HMDeviceBackedupItemsAdapter(this, selectedDeviceBackupItemList, true);
        modifySelectedStatusOfAllItems(selectAllStatus);
        if (!iscdr) {
            modifySelectAllStatus(selectAllStatus);
        }
        backedupListView.setAdapter(hmDeviceBackedupItemsAdapter);
        if (!iscdr) {
            selectAllLayout.setVisibility(View.VISIBLE);
        }
        else {
            Log.d(TAG, "handleSelectedDeviceAndBackedupItems selectAllLayout gone");
            selectAllLayout.setVisibility(View.GONE);
        }
        currentStatus = STATUS_NONE;
        updateBottomBarText();
        enableRestoreButton(true);
        // The click listener is installed only once, because updateUIAsPerResponse may already
        // have set it.
        if (backedupListViewItemClickListener == null) {
            backedupListView.setOnItemClickListener(backedupListViewItemClickListener = new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    hmDeviceBackedupItemsAdapter.selectedList[position] = !hmDeviceBackedupItemsAdapter.selectedList[position];
                    Log.d(TAG, "onItemClick at " + position + " is " + hmDeviceBackedupItemsAdapter.selectedList[position]);
                    updateSelectAllLayout();
                    updateBottomBarStatus();
                    hmDeviceBackedupItemsAdapter.notifyDataSetChanged();
                }
            });
        }


        // Spoken description for the anchor: the select-device label, the dropdown hint and the
        // device name, joined with commas.
        CharSequence contentDescription = new String(getResources().getString(R.string.select_device).toString() + "," +
                getResources().getString(R.string.text_dropdown_list_tts).toString() + "," +
                selectedDevice.mDeviceName);
        deviceSelctionAnchor.setContentDescription(contentDescription);
    }
    /**
     * Dims the label to 0.28 alpha when disabled and shows it at 0.85 when enabled. Before
     * setContent has bound restoreNow it does nothing at all, not even to mButtonRestore.
     */
    private void enableRestoreButton(boolean value){
        if (restoreNow != null) {
            restoreNow.setEnabled(value);
            float alpha = value ? 0.85f : 0.28f;
            restoreNow.setAlpha(alpha);
            if (mButtonRestore != null) {
                mButtonRestore.setEnabled(value);
            }
        }
    }
    /**
     * Sizes the list to fit its children and hides its scroll bar.
     */
    private void adjustListViewParams() {
        BackupUtils.setListViewHeightBasedOnChildren(backedupListView);
        backedupListView.setVerticalScrollBarEnabled(false);
    }
    /**
     * Builds the single-choice device picker with the current device preselected. Choosing one
     * stores its index, rebuilds the item list for it and closes the picker; onClick calls show on
     * the builder right after this returns.
     */
    private void handleDeviceListDisplay() {
        mBackupDeviceListAdapter = new BackupDeviceListAdapter(this, mDeviceItemsList, selectedDeviceIndex);
        mBackupDeviceListAdapter.setCDRDeviceList(restoreDevices);
        mBuilderDeviceSelection = new AlertDialog.Builder(this);
        mBuilderDeviceSelection.setTitle(getResources().getString(R.string.select_device));
        mBuilderDeviceSelection.setSingleChoiceItems(mBackupDeviceListAdapter, selectedDeviceIndex,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedDeviceIndex = which;
                        handleSelectedDeviceAndBackedupItems();
                        dialog.dismiss();
                    }
                });
        mBuilderDeviceSelection.create();
        Log.d(TAG, "parseJSONAndSetAdapter " + mDeviceItemsList.size());
    }
    /**
     * Matches each reported restore_item to a checked item by name, ignoring case, stores that
     * item's status and percentage, and divides the total by selectedItems; Settings counts half.
     * For example, Settings at 100 and another item at 80 give 50 + 80 = 130, which over two items
     * is 65 as GearProgress.
     */
    private void parseJSONAndProgressStatus(JSONArray data) {
        int totalPercentage = 0;
        for (int i=0; i<data.length(); i++) {
            try {
                String item = data.getJSONObject(i).getString("restore_item");
                for(int j = 0; j < selectedIndices.length; j++) {
                    if (selectedIndices[j]) {
                        BackupItem bcItem = (BackupItem)hmDeviceBackedupItemsAdapter.getItem(j);
                        if (item.equalsIgnoreCase(bcItem.itemName)){
                            String status = data.getJSONObject(i).getString("status");
                            long timeStamp = data.getJSONObject(i).getLong("timestamp");
                            int percentage = data.getJSONObject(i).getInt("percentage");

                            if (bcItem.itemName.equalsIgnoreCase("settings")) {
                                percentage = percentage / 2;
                            }

                            bcItem.status = status;
                            bcItem.percentage = percentage;
                            totalPercentage += percentage;
                            break;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Divides by selectedItems, the count of items that processRestoreThroughGearButton sent
        // in the start message.
        int percentOver = (totalPercentage / selectedItems);

        Log.d(TAG, "totalPercentage : " + totalPercentage + " selectedItems : " + selectedItems + " percentOver : " + percentOver);
        GearProgress = percentOver;
        updateProgressOnProgressBarGMAndGearRestore();
        hmDeviceBackedupItemsAdapter.notifyDataSetChanged();
    }
    /**
     * Shows the select-all state on its checkbox, background highlight and spoken description;
     * skipped when iscdr is set, because the row is hidden then.
     */
    private void modifySelectAllStatus(boolean status) {
        if (!iscdr) {
            CheckBox checkBoxSelectAll = (CheckBox) selectAllLayout.findViewById(R.id.item_checkbox);
            checkBoxSelectAll.setChecked(status);

            String selectedDescription;

            if (status) {
                selectAllLayout.setBackgroundResource(R.color.list_selected_color);
                selectedDescription = getString(R.string.accs_opt_selected_tts);
            } else {
                selectAllLayout.setBackgroundResource(0);
                selectedDescription = getString(R.string.accs_opt_not_selected_tts);
            }

            selectAllLayout.setContentDescription(getResources().getText(R.string.select_all_bnr) + ", " + selectedDescription);
        }
    }
    /**
     * Sets every item's flag to the same value; does nothing before an adapter exists.
     */
    private void modifySelectedStatusOfAllItems(boolean status) {
        if (hmDeviceBackedupItemsAdapter == null || hmDeviceBackedupItemsAdapter.selectedList == null) {
            return;
        }

        for (int i = 0; i < hmDeviceBackedupItemsAdapter.selectedList.length; i++) {
            hmDeviceBackedupItemsAdapter.selectedList[i] = status;
        }
    }
    /**
     * Maps currentStatus onto the bottom bar: Restore with skip enabled, Cancel with skip dimmed,
     * restore disabled while a cancel is pending, and Retry with restore enabled.
     */
    private void updateBottomBarText() {
        switch(currentStatus) {
            case STATUS_NONE:
                restoreNow.setText(getResources().getText(R.string.bottom_button_restore));
                mButtonSkip.setEnabled(true);
                mButtonSkip.setAlpha(0.85f);
                break;
            case STATUS_RESTORE_INITIATED:
                restoreNow.setText(getResources().getText(R.string.cancel));
                mButtonSkip.setEnabled(false);
                mButtonSkip.setAlpha(0.28f);
                break;
            case STATUS_RESTORE_CANCEL_INITIATED:
                mButtonRestore.setEnabled(false);
                break;
            case STATUS_RETRY_OPTION:
                restoreNow.setText(getResources().getString(R.string.button_retry));
                enableRestoreButton(true);
                break;
        }
    }
    /**
     * Stops at the first checked item; with an empty list, restore stays disabled.
     */
    private void updateBottomBarStatus() {
        // if one or more Items are selected then Restore Button will be enabled.
        boolean[] selectedArray = hmDeviceBackedupItemsAdapter.selectedList;
        boolean atLeastOneItemSelected = false;
        for (int i = 0; i < selectedArray.length; i++) {
            if (selectedArray[i]) {
                atLeastOneItemSelected = true;
                break;
            }
        }
        Log.d(TAG, "restore Button will be " + atLeastOneItemSelected);
        enableRestoreButton(atLeastOneItemSelected);
        mButtonRestore.setEnabled(atLeastOneItemSelected);
    }
    /**
     * Merges cloud records into the device list. For each record with a listed model that the
     * watch does not already report (matched by device id), it keeps the newest record per model.
     * Each kept model becomes a DeviceItem built from JSON with a single apps-and-watch-faces item
     * carrying the record's time and size, and its key is added to restoreDevices. With no cloud
     * records it just shows what the watch reported.
     */
    private void findDeviceList() {
        restoreDevices = new ArrayList<String>();
        Log.d(TAG, "findDeviceList backupList : " + backupList);
        deviceInfoList = new HashMap<String, CloudBackupInfo>();
        if (backupList == null) {
            Log.d(TAG, "mBackupInfo is null !!");
            handleSelectedDeviceAndBackedupItems();
        } else {
            Log.d(TAG, "findDeviceList data present");
            for(CloudBackupInfo data : backupList) {
                if (data.getGearModel() != null && validGears.contains(data.getGearModel())) {
                    Log.d(TAG, "data : " + data.getGearModel());
                    if (!isPhase2BackupAvailable(data)) {
                        Log.d(TAG, "phase1 backup size : " + data.getSize() + " device name : " + data.getDeviceName());
                        // Two records for one model keep the later time: times 500 then 700 leave
                        // the 700 record.
                        if (!deviceInfoList.containsKey(data.getGearModel())) {
                            deviceInfoList.put(data.getGearModel(), data);
                        } else if (deviceInfoList.get(data.getGearModel()).getTime() < data.getTime()){
                            deviceInfoList.put(data.getGearModel(), data);
                        }
                    }
                }
            }
            Log.d(TAG, "findDeviceList list : " + deviceInfoList);
            // The counts start at 0 on each call. Keys are split into two families by model prefix
            // for the naming rule in handleSelectedDeviceAndBackedupItems.
            s3count = 0;
            s2count = 0;
            for (String key : deviceInfoList.keySet()) {
                JSONObject jo = new JSONObject();
                JSONArray ja = new JSONArray();
                JSONObject bjo = new JSONObject();
                if (key.startsWith("SM-R76") || key.startsWith("SM-R77")) {
                    s3count++;
                } else {
                    s2count++;
                }
                Log.d(TAG, "findDeviceList s3count : " + s3count + " s2count : " + s2count);
                try {
                    // Every cloud-only device gets exactly one backup item, named with the
                    // settings, apps and watch faces string.
                    bjo.put("backup_item", getApplicationContext().getString(R.string.settings_app_and_watch_faces));
                    bjo.put("timestamp", deviceInfoList.get(key).getTime());
                    bjo.put("backup_size", deviceInfoList.get(key).getSize());
                    bjo.put("cid_list", null);
                    ja.put(bjo);
                    Log.d(TAG, "findDeviceList backup item  : " + ja + " jsonobj : " + bjo);
                    jo.put("device_name", key);
                    jo.put("device_id", deviceInfoList.get(key).getDeviceId());
                    jo.put("timestamp", deviceInfoList.get(key).getTime());
                    jo.put("backup_item_list", ja);
                    Log.d(TAG, "findDeviceList jo : " + jo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                DeviceItem di = new DeviceItem(jo);
                if (mDeviceItemsList == null) {
                    mDeviceItemsList = new ArrayList<DeviceItem>();
                }
                mDeviceItemsList.add(di);
                restoreDevices.add(key);
            }
            // This adapter is created once, with index 0; handleDeviceListDisplay builds its own
            // adapter for the picker.
            if (mBackupDeviceListAdapter == null) {
                mBackupDeviceListAdapter = new BackupDeviceListAdapter(getApplicationContext(), mDeviceItemsList, 0);
            }
            mBackupDeviceListAdapter.setCDRDeviceList(restoreDevices);
            mBackupDeviceListAdapter.notifyDataSetChanged();
            Log.d(TAG, "findDeviceList list : " + deviceInfoList);
            Log.d(TAG, "findDeviceList restoreDevices : " + restoreDevices);
            handleSelectedDeviceAndBackedupItems();
        }
    }
    /**
     * True when the record's device id matches, ignoring case, any device already in
     * mDeviceItemsList; false for a null or empty list. findDeviceList uses it to skip cloud
     * records for devices the watch already lists.
     */
    private boolean isPhase2BackupAvailable(CloudBackupInfo backupInfo) {
        if (mDeviceItemsList != null && mDeviceItemsList.size() > 0) {
            for (int i = 0; i < mDeviceItemsList.size(); i++) {
                Log.d(TAG, "isPhase2BackupAvailable mInfo.getDeviceId() : " + backupInfo.getDeviceId() + "  mDeviceItemsList.get(i).mDeviceId ; " +  mDeviceItemsList.get(i).mDeviceId);
                if (backupInfo.getDeviceId().equalsIgnoreCase(mDeviceItemsList.get(i).mDeviceId)) {
                    Log.d(TAG, "isPhase2BackupAvailable ret : true");
                    return true;
                }
            }
        }
        Log.d(TAG, "isPhase2BackupAvailable ret : false");
        return false;
    }
}
