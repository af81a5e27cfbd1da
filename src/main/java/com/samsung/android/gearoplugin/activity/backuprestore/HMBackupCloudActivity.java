/*
 * Runs the screen that backs up a paired watch's data to cloud storage. It lists the watch's
 * backup items, lets the user pick them, starts or cancels the backup, and shows progress and the
 * result. Each request goes out as JSON with a msgId through
 * HostManagerInterface.sendJSONDataFromApp, and the replies come back as broadcasts to
 * BackupStatusReceiver, which dispatches on that msgId and on currentStatus. currentStatus goes
 * from STATUS_NONE to STATUS_BACKUP_INITIATED when a backup starts, then to
 * STATUS_BACKUP_CANCEL_INITIATED after a cancel, STATUS_BACKUP_DONE on success, and back to
 * STATUS_NONE on failure, cancel or a Done tap. The adapter, its selectedList and the
 * selectedIndices snapshot are shared by almost every method, so the item-list reply has to arrive
 * before any selection, size or progress handling can run.
 */
package com.samsung.android.gearoplugin.activity.backuprestore;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.IBackPressListener;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.backuprestore.util.BNRUIUitl;
import com.samsung.android.gearoplugin.activity.setting.items.LargeSizeTextView;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.constant.GlobalConst;
import com.samsung.android.gearoplugin.util.BackupUtils;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.br.scloud.ErrorCodeBackupRestore;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fragment in spite of its name. It handles clicks for two views: the select-all row and the
 * bottom button, which reads Back up, Stop or Done depending on currentStatus. It also routes the
 * back key through handleCloseScreen so that a running backup is confirmed before the screen
 * closes.
 */
public class HMBackupCloudActivity extends BaseFragment
        implements View.OnClickListener, IBackPressListener {
    /**
     * These are the values of currentStatus. NONE means idle or items are being chosen, INITIATED
     * means a start was sent, CANCEL_INITIATED means a cancel was sent and its reply is awaited,
     * and DONE means the start reply reported completion.
     */
    private static final int STATUS_BACKUP_CANCEL_INITIATED = 2;
    private static final int STATUS_BACKUP_DONE = 3;
    private static final int STATUS_BACKUP_INITIATED = 1;
    private static final int STATUS_NONE = 0;
    public static final String TAG = ("[R]" + "HMBackupCloudActivity");
    private ListView backupAppListview;
    private CommonDialog backupCancelDialog;
    private LargeSizeTextView backupNow;
    private ProgressBar backupProgress;
    private TextView currentWatchLastBackedupTime;
    private TextView currentWatchName;
    private TextView deviceHeaderTextView;
    /**
     * Holds the two-minute timeout posted by showBackupItemsProgressDialog. Its callbacks are
     * removed when the item list arrives and again in onDestroy.
     */
    private Handler dlgDismissHandler;
    private View emptyListView;
    private HMDeviceBackedupItemsAdapter hmBackupItemsAdapter;
    private Context mContext;
    private String mCurrentLocaleLanguage;
    /**
     * Set in onCreate to the current device when still null. onCreateView reads it for the watch
     * name, which works because onCreate always runs first in the fragment lifecycle.
     */
    private String mDeviceId = null;
    private HostManagerInterface mHostManagerInterface;
    private View selectAllLayout;
    /**
     * Snapshot of the selection, indexed by adapter position. It is taken from the adapter when
     * Back up is tapped, or rebuilt from host data when a backup that is already running is
     * resumed. The reply parsers search only the positions marked true.
     */
    boolean[] selectedIndices;
    BroadcastReceiver mReceiver = new BackupStatusReceiver();
    private DataConnectionDialog mDataConnectionDialog = null;
    /**
     * Newest backup timestamp seen across items and replies. A value of 0 or less shows the
     * no-history text instead of a formatted time.
     */
    private long mLastBackedupTimeStamp = 0;
    private int currentStatus = STATUS_NONE;
    private boolean isJapanModel = false;
    private boolean isUSModel = false;
    private boolean selectAllStatus = true;
    /**
     * Stays -1 until processOnCreate reads the host's BNR status. onCreateView and
     * checkBackupStatusAndUpdateUI compare it with the GlobalConst BNR values to tell whether a
     * backup was already running or cancelling when the screen opened.
     */
    private int currentBackupStatus = -1;
    private int backupPercent = 0;
    /**
     * Both strings are filled from the item-list intent only when a running backup is resumed.
     * indicesDataFromHM is a JSON object that maps item names to selected flags, and
     * progressDataFromHM is a JSON array in the same shape as a progress reply.
     */
    private String progressDataFromHM = "";
    private String indicesDataFromHM = "";
    /**
     * Defaults to 2 and is replaced from the watch's feature value in processOnCreate. Phase 3
     * enables the button on selection alone and asks the watch for sizes, while other phases rely
     * on the backupSize values that came with the item list.
     */
    private int bnrPhase = 2;
    private boolean mIsSCloudBackupPhase2Supported = false;
    /**
     * Both flags are volatile and are read inside the delayed Runnables posted by onClick. The
     * first swallows repeat taps while a Runnable is pending. The second makes pending Runnables
     * do nothing once the screen has started finishing.
     */
    private volatile boolean ignoreBottomButtonClick = false;
    private volatile boolean isViewClosing = false;

    /**
     * Receives every host broadcast for this screen, registered in onCreate. All replies to the
     * JSON requests sent from this class arrive here.
     */
    class BackupStatusReceiver extends BroadcastReceiver {
        BackupStatusReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            Log.i(HMBackupCloudActivity.TAG, "onReceive Broadcast");
            String backup_status_info;
            int what = intent.getIntExtra("what", -1);
            String strMsgID = intent.getStringExtra("backup_status");
            // The extras are read before this check, but no view is touched once the fragment is
            // detached.
            if (!HMBackupCloudActivity.this.isAdded()) {
                return;
            }
            JSONArray items;
            // Only this "what" value carries a JSON reply. The payload is an array whose first
            // object holds the msgId, an optional error_code that defaults to 0, and usually an
            // items array. A JSONException anywhere below is printed and the rest of the reply is
            // skipped.
            if (what == 8002) {
                Log.i(HMBackupCloudActivity.TAG, "JSON_MESSAGE_RESPONSE_BACKUP_ITEMS_FROM_GEAR");
                backup_status_info = intent.getStringExtra("backup_items");
                Log.i(HMBackupCloudActivity.TAG, "data : " + backup_status_info);
                try {
                    JSONObject response = new JSONArray(backup_status_info).getJSONObject(0);
                    String msgID = response.getString("msgId");
                    Log.i(HMBackupCloudActivity.TAG, "JSON_MESSAGE_RESPONSE_BACKUP_ITEMS_FROM_GEAR msgid : " + msgID + " currentStatus : " + HMBackupCloudActivity.this.currentStatus);
                    int errorCode = 0;
                    if (response.has("error_code")) {
                        errorCode = response.getInt("error_code");
                    }
                    // The item list is accepted only while idle, so a late reply cannot rebuild
                    // the adapter in the middle of a backup.
                    if (HMBackupCloudActivity.this.currentStatus == HMBackupCloudActivity.STATUS_NONE && msgID.equals("bnr_backup_get_items")) {
                        if (errorCode == 0) {
                            items = response.getJSONArray("items");
                            Log.i(HMBackupCloudActivity.TAG, "items :: " + items);
                            if (items != null) {
                                HMBackupCloudActivity.this.parseJSONAndSetAdapter(items.toString());
                            }
                        } else {
                            Log.i(HMBackupCloudActivity.TAG, "ErrorCode for Get items = " + errorCode);
                        }
                        // The timeout is cancelled even when error_code is nonzero, so the empty
                        // view is not shown later over a list that did arrive.
                        if (HMBackupCloudActivity.this.dlgDismissHandler != null) {
                            Log.i(HMBackupCloudActivity.TAG, "removing dlgDismissHandler");
                            HMBackupCloudActivity.this.dlgDismissHandler.removeCallbacksAndMessages(null);
                        }
                        // After the adapter exists, a backup that was already running or
                        // cancelling when the screen opened gets its progress UI restored.
                        HMBackupCloudActivity.this.checkBackupStatusAndUpdateUI(intent);
                    } else if (HMBackupCloudActivity.this.currentStatus != HMBackupCloudActivity.STATUS_NONE && msgID.equals("bnr_backup_start")) {
                        if (errorCode == 0 || errorCode == 6 || errorCode == 7) {
                            items = response.getJSONArray("items");
                            Log.i(HMBackupCloudActivity.TAG, "items :: " + items);
                            // The bar is set to 100 before per-item results are applied, because
                            // progress replies may not reach 100 on their own.
                            HMBackupCloudActivity.this.backupProgress.setProgress(100);
                            if (items != null) {
                                HMBackupCloudActivity.this.parseJSONAndUpdateStatus(items);
                            }
                            HMBackupCloudActivity.this.currentStatus = HMBackupCloudActivity.STATUS_BACKUP_DONE;
                            HMBackupCloudActivity.this.updateBottomBarText();
                        } else {
                            // The last-backup line and the error dialog are shown from state
                            // before this run, because a failed run does not update
                            // mLastBackedupTimeStamp.
                            if (HMBackupCloudActivity.this.mLastBackedupTimeStamp > 0) {
                                backup_status_info = HMBackupCloudActivity.this.mContext.getResources().getString(R.string.status_last_backedup, HostManagerUtils.getStringTime(HMBackupCloudActivity.this.mContext, HMBackupCloudActivity.this.mLastBackedupTimeStamp));
                            } else {
                                backup_status_info = HMBackupCloudActivity.this.mContext.getResources().getString(R.string.no_backup_history);
                            }
                            HMBackupCloudActivity.this.currentWatchLastBackedupTime.setText(backup_status_info);
                            HMBackupCloudActivity.this.showDialog(errorCode);
                            HMBackupCloudActivity.this.currentStatus = HMBackupCloudActivity.STATUS_NONE;
                            HMBackupCloudActivity.this.updateBottomBarText();
                            HMBackupCloudActivity.this.changeLayoutForBackup(true);
                        }
                        // Runs for success and failure alike. Success leaves the button enabled as
                        // Done, and failure leaves it enabled as Back up.
                        HMBackupCloudActivity.this.enableBackupButton(true);
                        HMBackupCloudActivity.this.backupProgress.setVisibility(View.GONE);
                        // A Stop confirmation still on screen is dismissed, since there is no
                        // longer a backup to stop.
                        if (HMBackupCloudActivity.this.backupCancelDialog != null && HMBackupCloudActivity.this.backupCancelDialog.isShowing()) {
                            HMBackupCloudActivity.this.backupCancelDialog.dismiss();
                        }
                    } else if (HMBackupCloudActivity.this.currentStatus != HMBackupCloudActivity.STATUS_NONE && msgID.equals("bnr_backup_progress")) {
                        if (errorCode == 0) {
                            items = response.getJSONArray("items");
                            Log.i(HMBackupCloudActivity.TAG, "items :: " + items);
                            // The overall percentage comes from the intent's "progress" extra, not
                            // from the JSON items. The per-item percentages are applied separately
                            // by parseJSONAndProgressStatus.
                            int progress = intent.getIntExtra("progress", 0);
                            Log.i(HMBackupCloudActivity.TAG, "my progress = " + progress);
                            HMBackupCloudActivity.this.backupProgress.setProgress(progress);
                            HMBackupCloudActivity.this.deviceHeaderTextView.setText(String.format(HMBackupCloudActivity.this.getResources().getString(R.string.text_backingup_progress), new Object[]{Integer.valueOf(progress)}));
                            HMBackupCloudActivity.this.parseJSONAndProgressStatus(items);
                            // Each accepted progress reply is acknowledged to the watch with
                            // status "ok", sent under code 8005 rather than the 8001 used for
                            // requests.
                            JSONObject set = new JSONObject();
                            set.put("status", "ok");
                            JSONObject data = new JSONObject();
                            try {
                                data.put("msgId", "bnr_backup_progress");
                                data.put("data", set);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            HMBackupCloudActivity.this.mHostManagerInterface.sendJSONDataFromApp(GlobalConst.BNR_BACKUP_PROGRESS, HMBackupCloudActivity.this.mDeviceId, 8005, data.toString());
                        } else {
                            Log.i(HMBackupCloudActivity.TAG, "ErrorCode for bnr_backup_progress = " + errorCode);
                        }
                    } else if (HMBackupCloudActivity.this.currentStatus != HMBackupCloudActivity.STATUS_NONE && msgID.equals("bnr_backup_cancel")) {
                        if (errorCode == 0 || errorCode == 6 || errorCode == 7) {
                            items = response.getJSONArray("items");
                            Log.i(HMBackupCloudActivity.TAG, "items :: " + items);
                            HMBackupCloudActivity.this.parseJSONAndCancel(items);
                        } else {
                            HMBackupCloudActivity.this.showDialog(errorCode);
                        }
                        HMBackupCloudActivity.this.enableBackupButton(true);
                        HMBackupCloudActivity.this.currentStatus = HMBackupCloudActivity.STATUS_NONE;
                        HMBackupCloudActivity.this.updateBottomBarText();
                        HMBackupCloudActivity.this.changeLayoutForBackup(true);
                        if (HMBackupCloudActivity.this.mLastBackedupTimeStamp > 0) {
                            backup_status_info = HMBackupCloudActivity.this.mContext.getResources().getString(R.string.status_last_backedup, HostManagerUtils.getStringTime(HMBackupCloudActivity.this.mContext, HMBackupCloudActivity.this.mLastBackedupTimeStamp));
                        } else {
                            backup_status_info = HMBackupCloudActivity.this.mContext.getResources().getString(R.string.no_backup_history);
                        }
                        HMBackupCloudActivity.this.currentWatchLastBackedupTime.setText(backup_status_info);
                        HMBackupCloudActivity.this.backupProgress.setVisibility(View.GONE);
                    } else if (HMBackupCloudActivity.this.currentStatus == HMBackupCloudActivity.STATUS_NONE && msgID.equals("bnr_backup_get_size")) {
                        if (errorCode == 0) {
                            items = response.getJSONArray("items");
                            Log.i(HMBackupCloudActivity.TAG, "items :: " + items);
                            if (items != null) {
                                HMBackupCloudActivity.this.calculateBackupItemsSizeUsingMobileData(items);
                            }
                        } else {
                            Log.i(HMBackupCloudActivity.TAG, "ErrorCode for Get items = " + errorCode);
                        }
                    }
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            }
            // This is checked for every broadcast whatever the "what" value, and it shows a fixed
            // network-error dialog that cannot be dismissed by an outside touch.
            if (strMsgID != null && strMsgID.equals("backup_cancelled")) {
                HMBackupCloudActivity.this.showDialog(R.string.couldnt_back_up_watch, R.string.sa_network_error_text, false);
            }
        }
    }

    /**
     * Builds the view each time the fragment is attached, including after the detach and attach in
     * onConfigurationChanged. Fields such as currentStatus and the adapter survive that rebuild,
     * but the view references are replaced here.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView()");
        setHasOptionsMenu(true);
        Activity activity = getActivity();
        this.mContext = activity;
        this.isJapanModel = HostManagerUtils.isJapanModel(activity);
        this.isUSModel = HostManagerUtils.isUSModel(this.mContext);
        View v = inflater.inflate(R.layout.activity_hostmanager_backup_cloud, container, false);
        activity.setTitle(R.string.backup_settings);
        this.backupProgress = (ProgressBar) v.findViewById(R.id.backup_progressbar);
        this.backupAppListview = (ListView) v.findViewById(R.id.backupAppsList);
        // The bottom button comes from the base fragment and serves as the Back up, Stop and Done
        // button. onClick tells it apart by comparing view ids.
        setBottomButton(1);
        this.backupNow = getSaveButton();
        this.backupNow.setText(R.string.back_up_button_text);
        this.backupNow.setOnClickListener(this);
        this.emptyListView = v.findViewById(R.id.emptyListView);
        this.currentWatchName = (TextView) v.findViewById(R.id.currentWatchName);
        this.currentWatchLastBackedupTime = (TextView) v.findViewById(R.id.currentWatchLastBackedupTime);
        String deviceName = SharedCommonUtils.getOriginalBTName(this.mDeviceId);
        this.currentWatchName.setText(deviceName);
        this.selectAllLayout = v.findViewById(R.id.item_select_all_layout);
        this.selectAllLayout.setOnClickListener(this);
        this.deviceHeaderTextView = (TextView) v.findViewById(R.id.subHeaderText);
        String label = this.mContext.getString(R.string.selected_calculating);
        updateSubHeaders(label);
        updateDeviceBackupInfoTextViewStyle();
        // When the host reports a backup that is running, paused or cancelling, no spinner or
        // timeout is started, and the UI is restored once the item list arrives. In every case the
        // button starts disabled until the list is loaded.
        if (this.currentBackupStatus == GlobalConst.BNR_BACKUP_START || this.currentBackupStatus == GlobalConst.BNR_BACKUP_CANCEL || this.currentBackupStatus == GlobalConst.BNR_BACKUP_PAUSE || this.currentBackupStatus == GlobalConst.BNR_BACKUP_RESUME || this.currentBackupStatus == GlobalConst.BNR_BACKUP_CANCEL_DUIRING_PAUSE) {
            enableBackupButton(false);
        } else {
            showBackupItemsProgressDialog();
            enableBackupButton(false);
            // A rebuilt view has no adapter yet, so the item list is asked for again.
            if (this.hmBackupItemsAdapter != null && this.currentStatus == STATUS_NONE) {
                requestBackupItems();
            }
        }
        SALogUtil.insertSALog("760");
        return v;
    }

    /**
     * The reply comes back as "bnr_backup_get_items" and is applied only while currentStatus is
     * STATUS_NONE.
     */
    private void requestBackupItems() {
        JSONObject data = new JSONObject();
        try {
            data.put("msgId", "bnr_backup_get_items");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.mHostManagerInterface.sendJSONDataFromApp(GlobalConst.BNR_BACKUP_GET_ITEMS, this.mDeviceId, 8001, data.toString());
    }

    /**
     * A marquee repeat limit of -1 repeats forever, and a TextView scrolls its marquee only while
     * it is selected, which is why setSelected(true) is called.
     */
    private void updateDeviceBackupInfoTextViewStyle() {
        this.currentWatchName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        this.currentWatchName.setMarqueeRepeatLimit(-1);
        this.currentWatchName.setSelected(true);
        this.currentWatchLastBackedupTime.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        this.currentWatchLastBackedupTime.setMarqueeRepeatLimit(-1);
        this.currentWatchLastBackedupTime.setSelected(true);
    }

    /**
     * Called once the adapter exists. It restores either the running-backup UI or the cancelling
     * UI from the intent's extras, and otherwise just hides the spinner.
     */
    private void checkBackupStatusAndUpdateUI(Intent intent) {
        if (this.currentBackupStatus == GlobalConst.BNR_BACKUP_START || this.currentBackupStatus == GlobalConst.BNR_BACKUP_PAUSE || this.currentBackupStatus == GlobalConst.BNR_BACKUP_RESUME) {
            this.indicesDataFromHM = intent.getStringExtra("backup_items_list");
            this.progressDataFromHM = intent.getStringExtra("backup_progress_data");
            this.backupPercent = intent.getIntExtra("progress", 0);
            continueBackup();
            // continueBackup has to run first, because it rebuilds selectedIndices, which
            // parseJSONAndProgressStatus walks.
            this.hmBackupItemsAdapter.setResotreLayoutState(3);
            try {
                JSONArray items = new JSONArray(this.progressDataFromHM).getJSONObject(0).getJSONArray("items");
                Log.i(TAG, "items :: " + items);
                parseJSONAndProgressStatus(items);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            this.backupProgress.setVisibility(View.GONE);
        }
        // A cancel that was already in progress leaves the list locked, marks the selected items
        // as cancelling and puts the screen in STATUS_BACKUP_CANCEL_INITIATED. The cancel reply
        // later returns it to idle.
        if (this.currentBackupStatus == GlobalConst.BNR_BACKUP_CANCEL || this.currentBackupStatus == GlobalConst.BNR_BACKUP_CANCEL_DUIRING_PAUSE) {
            Log.i(TAG, "currentBackupStatus bnr_backup_cancel ");
            this.indicesDataFromHM = intent.getStringExtra("backup_items_list");
            getSelectedIndicesListFormHMData();
            this.hmBackupItemsAdapter.setSelectedList(this.selectedIndices);
            updateSelectAllLayoutBasedOnListItems();
            this.hmBackupItemsAdapter.notifyDataSetChanged();
            changeLayoutForBackup(false);
            updateCancellingStatus();
            this.backupNow.setText(getResources().getText(R.string.cancel));
            this.currentStatus = STATUS_BACKUP_CANCEL_INITIATED;
            this.hmBackupItemsAdapter.setResotreLayoutState(3);
            updateBottomBarText();
        }
    }

    /**
     * Shows an indeterminate bar while the item list is awaited and arms the fallback timeout. The
     * Handler is created on the calling thread, which is the main thread here.
     */
    private void showBackupItemsProgressDialog() {
        Log.i(TAG, "showBackupItemsProgressDialog()");
        this.backupProgress.setVisibility(View.VISIBLE);
        this.backupProgress.setIndeterminate(true);
        this.dlgDismissHandler = new Handler();
        // Show the empty view if the item list has not arrived within two minutes
        this.dlgDismissHandler.postDelayed(new Runnable() {
            public void run() {
                Log.i(HMBackupCloudActivity.TAG, "dlgDismissHandler run()");
                // A value of 0 is View.VISIBLE. The timeout acts only while the bar is still
                // spinning, so a loaded list or a determinate backup bar is left alone.
                if (HMBackupCloudActivity.this.backupProgress.getVisibility() == 0 && HMBackupCloudActivity.this.backupProgress.isIndeterminate()) {
                    HMBackupCloudActivity.this.backupProgress.setVisibility(View.GONE);
                    HMBackupCloudActivity.this.enableBackupButton(false);
                    HMBackupCloudActivity.this.emptyListView.setVisibility(View.VISIBLE);
                    HMBackupCloudActivity.this.backupAppListview.setEmptyView(HMBackupCloudActivity.this.emptyListView);
                }
            }
        }, 120000);
    }

    /**
     * Logs the tap under the screen id that matches currentStatus, the same mapping
     * updateBottomBarText uses, and then opens the info screen. The call to super always decides
     * the return value.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(TAG, "onOptionsItemSelected");
        if (item.getItemId() == R.id.backup_info) {
            if (this.currentStatus == STATUS_NONE) {
                SALogUtil.insertSALog("760", 7431L, "bnr_more_info");
            } else if (this.currentStatus == STATUS_BACKUP_DONE) {
                SALogUtil.insertSALog("763", 7431L, "bnr_more_info");
            } else {
                SALogUtil.insertSALog("762", 7431L, "bnr_more_info");
            }
            Navigator.startSecondLvlFragment(this.mContext, HMBackuInfoActivity.class);
        }
        return super.onOptionsItemSelected(item);
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Log.i(TAG, "onCreateOptionsMenu");
        BNRUtil.createOptionsMenu(menu, inflater);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The accessibility description appends a header hint to the visible text, so a screen reader
     * hears both.
     */
    private void updateSubHeaders(String headerText) {
        Log.i(TAG, "updateSubHeaders string : " + headerText);
        this.deviceHeaderTextView.setText(headerText);
        String contentDsec = headerText + ", " + this.mContext.getResources().getText(R.string.text_header_tts);
        this.deviceHeaderTextView.setContentDescription(contentDsec);
    }

    /**
     * Maps a backup error code to a dialog. The two cloud-connection codes get a message-only
     * dialog whose text depends on the region flags. Every other code gets a titled dialog, and
     * unknown codes fall back to the generic message.
     */
    private void showDialog(int errorCode) {
        CommonDialog backupErorDialog;
        int stringID;
        if (errorCode == ErrorCodeBackupRestore.CANT_CONNECT_TO_SAMSUNG_CLOUD_SERVER.getId() || errorCode == ErrorCodeBackupRestore.NOT_RESPONSE_FROM_SAMSUNG_CLOUD.getId()) {
            backupErorDialog = new CommonDialog(this.mContext, 0, 0, 1);
            backupErorDialog.createDialog();
            if (this.isJapanModel) {
                Log.i(TAG, "backup showDialog() japan model");
                stringID = R.string.couldnt_connect_to_galaxy_cloud_jp;
            } else if (this.isUSModel) {
                Log.i(TAG, "backup showDialog() US model");
                stringID = R.string.couldnt_connect_to_samsung_account_storage_us;
            } else {
                stringID = R.string.couldnt_connect_to_samsung_cloud;
            }
            backupErorDialog.setMessage(getString(stringID));
        } else {
            backupErorDialog = new CommonDialog(this.mContext, 1, 0, 1);
            backupErorDialog.createDialog();
            if (errorCode == ErrorCodeBackupRestore.CANT_CONNECT_WIFI_NETWORK.getId() || errorCode == ErrorCodeBackupRestore.CANT_CONNECT_NETWORK.getId()) {
                stringID = R.string.sa_network_error_text;
            } else if (errorCode == ErrorCodeBackupRestore.NOT_ENOUGH_DEVICE_STORAGE.getId()) {
                stringID = R.string.status_insufficient_watch_memory;
            } else if (errorCode == ErrorCodeBackupRestore.NOT_ENOUGH_CLOUD_STORAGE.getId()) {
                stringID = R.string.no_storage_in_cloud_storage;
            } else {
                stringID = R.string.something_went_wrong;
            }
            backupErorDialog.setTitle(getString(R.string.couldnt_back_up_watch));
            backupErorDialog.setMessage(getString(stringID));
        }
        // A final copy is needed so the anonymous listener can dismiss this same dialog instance.
        final CommonDialog mDialog = backupErorDialog;
        backupErorDialog.setOkBtnListener(new View.OnClickListener() {
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        backupErorDialog.show();
    }

    /**
     * Generic titled error dialog. isCancelable only controls whether a touch outside dismisses
     * it.
     */
    private void showDialog(int title, int message, final boolean isCancelable) {
        final CommonDialog backupErorDialog = new CommonDialog(this.mContext, 1, 0, 1);
        backupErorDialog.createDialog();
        backupErorDialog.setTitle(getString(title));
        backupErorDialog.setMessage(getString(message));
        backupErorDialog.setCanceledOnTouchOutside(isCancelable);
        backupErorDialog.setOkBtnListener(new View.OnClickListener() {
            public void onClick(View v) {
                backupErorDialog.dismiss();
            }
        });
        backupErorDialog.show();
    }

    /**
     * The reply arrives as "bnr_backup_cancel" and is applied only while currentStatus is not
     * STATUS_NONE.
     */
    private void sendCancelMessageToGear() {
        JSONObject data = new JSONObject();
        try {
            data.put("msgId", "bnr_backup_cancel");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.mHostManagerInterface.sendJSONDataFromApp(GlobalConst.BNR_BACKUP_CANCEL, this.mDeviceId, 8001, data.toString());
    }

    /**
     * Closing is delegated to handleCloseScreen. Returning false leaves the event unconsumed as
     * far as this method reports.
     */
    public boolean onBackPressed() {
        handleCloseScreen(false);
        return false;
    }

    /**
     * The up button logs under the status-dependent screen id, then closes through
     * handleCloseScreen with navigate-up set, so the account backup page is opened after
     * finishing.
     */
    public void setUpButtonListener() {
        Log.i(TAG, "closeScreen currentStatus = " + this.currentStatus);
        setNavigationListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (HMBackupCloudActivity.this.currentStatus == HMBackupCloudActivity.STATUS_NONE) {
                    SALogUtil.insertSALog("760", 1000L, "up_button");
                } else if (HMBackupCloudActivity.this.currentStatus == HMBackupCloudActivity.STATUS_BACKUP_DONE) {
                    SALogUtil.insertSALog("763", 1000L, "up_button");
                } else {
                    SALogUtil.insertSALog("762", 1000L, "up_button");
                }
                HMBackupCloudActivity.this.handleCloseScreen(true);
            }
        });
    }

    /**
     * Only STATUS_BACKUP_INITIATED asks for confirmation, through a dialog that cannot be
     * cancelled and is built after any older one is closed. Confirming sends a cancel to the watch
     * before finishing. Every other status finishes at once, which includes DONE and
     * CANCEL_INITIATED.
     */
    private void handleCloseScreen(final boolean isNavigateUp) {
        if (this.currentStatus == STATUS_BACKUP_INITIATED) {
            closeCancelDialogIfAlreadyLaunched();
            this.backupCancelDialog = new CommonDialog(this.mContext, 0, 0, 3);
            this.backupCancelDialog.createDialog();
            this.backupCancelDialog.setMessage(getActivity().getResources().getString(R.string.stop_backing_up_your_data));
            this.backupCancelDialog.setOkBtnEnable(true);
            this.backupCancelDialog.setCancelable(false);
            this.backupCancelDialog.setCancelBtnListener(new View.OnClickListener() {
                public void onClick(View v) {
                    HMBackupCloudActivity.this.backupCancelDialog.dismiss();
                }
            });
            this.backupCancelDialog.setOkBtnListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Set before finish so that any Runnable still pending from onClick skips its
                    // work.
                    HMBackupCloudActivity.this.isViewClosing = true;
                    HMBackupCloudActivity.this.sendCancelMessageToGear();
                    HMBackupCloudActivity.this.backupCancelDialog.dismiss();
                    HMBackupCloudActivity.this.getActivity().finish();
                    if (isNavigateUp) {
                        BNRUIUitl.navigateAccountBackupPage(HMBackupCloudActivity.this.mContext);
                    }
                }
            });
            return;
        }
        this.isViewClosing = true;
        getActivity().finish();
        if (isNavigateUp) {
            BNRUIUitl.navigateAccountBackupPage(this.mContext);
        }
    }

    /**
     * Used by the Done button. It always navigates to the account backup page after finishing.
     */
    private void closeAndNavigateUp() {
        getActivity().finish();
        BNRUIUitl.navigateAccountBackupPage(this.mContext);
    }

    /**
     * Builds the adapter from the item-list JSON and applies the saved select-all state to the
     * checkbox and every item, which selects everything on first load because selectAllStatus
     * starts true. It then wires the item clicks, shows the total size, enables the button, and
     * stores the newest item timestamp as the watch's last backup time.
     */
    private void parseJSONAndSetAdapter(String result) {
        List<BackupItem> backupList = BackupUtils.getBackupItemsFromJSON(result);
        this.hmBackupItemsAdapter = new HMDeviceBackedupItemsAdapter(getActivity(), backupList, false);
        this.backupAppListview.setAdapter(this.hmBackupItemsAdapter);
        this.emptyListView.setVisibility(View.GONE);
        modifySelectAllStatus(this.selectAllStatus);
        modifySelectedStatusOfAllItems(this.selectAllStatus);
        this.selectAllLayout.setVisibility(View.VISIBLE);
        Log.i(TAG, "parseJSONAndSetAdapter setting adapter for list view backupAppListview : " + this.backupAppListview);
        this.backupAppListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                Log.i(HMBackupCloudActivity.TAG, "onItemClick at " + pos + " is " + HMBackupCloudActivity.this.hmBackupItemsAdapter.selectedList[pos]);
                boolean[] selectedList = HMBackupCloudActivity.this.hmBackupItemsAdapter.selectedList;
                boolean wasSelected = HMBackupCloudActivity.this.hmBackupItemsAdapter.selectedList[pos];
                boolean enableButton = true;
                // The flag is flipped in the adapter's own array, so the later scan and
                // notifyDataSetChanged see the new value.
                selectedList[pos] = !wasSelected;
                List<BackupItem> selectedItems = new ArrayList<>();
                boolean[] selectedFlags = HMBackupCloudActivity.this.hmBackupItemsAdapter.selectedList;
                boolean isAnyItemSelected = false;
                for (int i = 0; i < selectedFlags.length; i++) {
                    if (selectedFlags[i]) {
                        isAnyItemSelected = true;
                        selectedItems.add((BackupItem) HMBackupCloudActivity.this.hmBackupItemsAdapter.getItem(i));
                    }
                }
                long totSize;
                // Phase 3 sizes are unknown until the watch reports them, so only the selection
                // counts. Other phases also need a selected total above 0. For example, one
                // selected item with backupSize 0 leaves the button disabled.
                if (HMBackupCloudActivity.this.bnrPhase == 3) {
                    HMBackupCloudActivity.this.enableBackupButton(isAnyItemSelected);
                } else {
                    totSize = HMBackupCloudActivity.this.calculateAndUpdatesizeOfBackupItems(selectedItems);
                    if (!isAnyItemSelected || totSize <= 0) {
                        enableButton = false;
                    }
                    HMBackupCloudActivity.this.enableBackupButton(enableButton);
                }
                HMBackupCloudActivity.this.updateSelectAllLayoutBasedOnListItems();
                HMBackupCloudActivity.this.hmBackupItemsAdapter.notifyDataSetChanged();
            }
        });
        calculateAndUpdatesizeOfBackupItems(backupList);
        // Phase 3 enables the button even when the list is empty, phase 2 needs at least one item,
        // and any other phase leaves it disabled.
        if (this.bnrPhase == 3 || (this.bnrPhase == 2 && backupList.size() > 0)) {
            enableBackupButton(true);
        }
        for (int i = 0; i < backupList.size(); i++) {
            if (this.mLastBackedupTimeStamp < backupList.get(i).lastBackupTimeStamp) {
                this.mLastBackedupTimeStamp = backupList.get(i).lastBackupTimeStamp;
            }
        }
        // The newest timestamp is saved as the device's "last_watch_backup_time" preference, and
        // it is written even when it is 0.
        this.mHostManagerInterface.updatePreference(this.mDeviceId, "last_watch_backup_time", Long.toString(this.mLastBackedupTimeStamp));
        String lastUpdateTimeInfo;
        if (this.mLastBackedupTimeStamp > 0) {
            lastUpdateTimeInfo = this.mContext.getResources().getString(R.string.status_last_backedup, HostManagerUtils.getStringTime(this.mContext, this.mLastBackedupTimeStamp));
        } else {
            lastUpdateTimeInfo = this.mContext.getResources().getString(R.string.no_backup_history);
        }
        this.currentWatchLastBackedupTime.setText(lastUpdateTimeInfo);
        Log.i(TAG, "parseJSONAndSetAdapter " + backupList.size() + this.currentWatchName + this.currentWatchLastBackedupTime);
    }

    /**
     * Sums backupSize over the given items and shows the total in the sub-header, then returns the
     * total. The size string is expected to be a number and a unit separated by one space. For
     * example, sizes 300 and 700 sum to 1000, and the two parts of its formatted string fill the
     * selected_size template.
     */
    private long calculateAndUpdatesizeOfBackupItems(List<BackupItem> backupList) {
        long size = 0;
        if (backupList != null && backupList.size() > 0) {
            for (int i = 0; i < backupList.size(); i++) {
                size += backupList.get(i).backupSize;
            }
        }
        String[] sizeParts = BackupUtils.getBacupSizeString(size).split(" ");
        updateSubHeaders(this.mContext.getString(R.string.selected_size, sizeParts[0], sizeParts[1]));
        return size;
    }

    /**
     * Select-all is checked only when every adapter flag is true, and an empty list counts as all
     * selected. It does nothing before the adapter exists.
     */
    private void updateSelectAllLayoutBasedOnListItems() {
        Log.i(TAG, "updateSelectAllLayoutBasedOnListItems");
        if (this.hmBackupItemsAdapter != null && this.hmBackupItemsAdapter.selectedList != null) {
            this.selectAllStatus = true;
            int i = 0;
            while (i < this.hmBackupItemsAdapter.selectedList.length) {
                if (!this.hmBackupItemsAdapter.selectedList[i]) {
                    this.selectAllStatus = false;
                    break;
                }
                i++;
            }
            Log.i(TAG, "updateSelectAllLayoutBasedOnListItems = " + this.selectAllStatus);
            modifySelectAllStatus(this.selectAllStatus);
        }
    }

    private void modifySelectedStatusOfAllItems(boolean setStatus) {
        if (this.hmBackupItemsAdapter != null && this.hmBackupItemsAdapter.selectedList != null) {
            for (int i = 0; i < this.hmBackupItemsAdapter.selectedList.length; i++) {
                this.hmBackupItemsAdapter.selectedList[i] = setStatus;
            }
        }
    }

    /**
     * Syncs the select-all checkbox, its highlight and its spoken state. Background resource 0
     * removes the highlight.
     */
    private void modifySelectAllStatus(boolean selectallFlag) {
        CheckBox selectAllCheckbox = (CheckBox) this.selectAllLayout.findViewById(R.id.item_checkbox);
        selectAllCheckbox.setChecked(selectallFlag);
        String accessibility;
        if (selectallFlag) {
            accessibility = getString(R.string.accs_opt_selected_tts);
            this.selectAllLayout.setBackgroundResource(R.color.list_selected_color);
        } else {
            accessibility = getString(R.string.accs_opt_not_selected_tts);
            this.selectAllLayout.setBackgroundResource(0);
        }
        this.selectAllLayout.setContentDescription(((Object) getActivity().getResources().getText(R.string.select_all_bnr)) + ", " + accessibility);
    }

    /**
     * Applies the completion reply. Each item's result and timestamp go to the first selected
     * adapter item with the same name, compared without case, and the newest timestamp is then
     * persisted and shown. An item that lacks a field is skipped through its own catch, so the
     * other items are still applied.
     */
    private void parseJSONAndUpdateStatus(JSONArray items) {
        for (int i = 0; i < items.length(); i++) {
            try {
                String result = items.getJSONObject(i).getString("result");
                String backupItemName = items.getJSONObject(i).getString("backup_item");
                long timeStamp = items.getJSONObject(i).getLong("timestamp");
                if (timeStamp > this.mLastBackedupTimeStamp) {
                    this.mLastBackedupTimeStamp = timeStamp;
                }
                int j = 0;
                while (j < this.selectedIndices.length) {
                    if (this.selectedIndices[j]) {
                        BackupItem itemBackUp = (BackupItem) this.hmBackupItemsAdapter.getItem(j);
                        if (backupItemName.equalsIgnoreCase(itemBackUp.itemName)) {
                            itemBackUp.status = result;
                            itemBackUp.lastBackupTimeStamp = timeStamp;
                            itemBackUp.stage = 104;
                            break;
                        }
                    }
                    j++;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        this.hmBackupItemsAdapter.notifyDataSetChanged();
        this.mHostManagerInterface.updatePreference(this.mDeviceId, "last_watch_backup_time", Long.toString(this.mLastBackedupTimeStamp));
        String lastUpdateTimeInfo;
        if (this.mLastBackedupTimeStamp > 0) {
            lastUpdateTimeInfo = this.mContext.getResources().getString(R.string.status_last_backedup, HostManagerUtils.getStringTime(this.mContext, this.mLastBackedupTimeStamp));
        } else {
            lastUpdateTimeInfo = this.mContext.getResources().getString(R.string.no_backup_history);
        }
        this.currentWatchLastBackedupTime.setText(lastUpdateTimeInfo);
    }

    /**
     * Copies per-item status into matching selected items. totalCount and totalPercent are only
     * logged and do not drive the bar, which the caller sets from the intent's overall value.
     */
    private void parseJSONAndProgressStatus(JSONArray items) {
        int totalCount = 0;
        int totalPercent = 0;
        for (int i = 0; i < items.length(); i++) {
            try {
                String backupItemName = items.getJSONObject(i).getString("backup_item");
                int j = 0;
                while (j < this.selectedIndices.length) {
                    if (this.selectedIndices[j]) {
                        BackupItem itemBackUp = (BackupItem) this.hmBackupItemsAdapter.getItem(j);
                        if (backupItemName.equalsIgnoreCase(itemBackUp.itemName)) {
                            String status = items.getJSONObject(i).getString("status");
                            long stamp = items.getJSONObject(i).getLong("timestamp");
                            int item_percent = items.getJSONObject(i).getInt("percentage");
                            itemBackUp.status = status;
                            // The timestamp is taken only once an item has finished or succeeded,
                            // and the percentage only while it is "progressing", so an item keeps
                            // its last shown values in other states.
                            if (itemBackUp.status.equalsIgnoreCase("finished") || itemBackUp.status.equalsIgnoreCase("success")) {
                                itemBackUp.lastBackupTimeStamp = stamp;
                            }
                            totalCount++;
                            if (status.equalsIgnoreCase("progressing")) {
                                itemBackUp.percentage = item_percent;
                            }
                            Log.i(TAG, "percentage for " + itemBackUp.itemName + " is " + item_percent);
                            totalPercent += item_percent;
                            break;
                        }
                    }
                    j++;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.i(TAG, "totalCoun=" + totalCount + " totalPer=" + totalPercent);
        this.hmBackupItemsAdapter.notifyDataSetChanged();
    }

    /**
     * Applies the cancel reply. Stage 104 is written to each selected item the inner loop visits
     * before it finds a name match, and only the matching item's status becomes "cancel".
     */
    private void parseJSONAndCancel(JSONArray items) {
        for (int i = 0; i < items.length(); i++) {
            try {
                String backupItemName = items.getJSONObject(i).getString("backup_item");
                int j = 0;
                while (j < this.selectedIndices.length) {
                    if (this.selectedIndices[j]) {
                        BackupItem itemBackUp = (BackupItem) this.hmBackupItemsAdapter.getItem(j);
                        itemBackUp.stage = 104;
                        if (backupItemName.equalsIgnoreCase(itemBackUp.itemName)) {
                            items.getJSONObject(i).getLong("timestamp");
                            itemBackUp.status = "cancel";
                            break;
                        }
                    }
                    j++;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        this.hmBackupItemsAdapter.notifyDataSetChanged();
    }

    /**
     * Binds to the host service, works out the device id and registers the status receiver. If the
     * service is not yet connected, processOnCreate is queued to run on connect instead of now.
     * The receiver is registered in both cases, so replies can arrive as soon as requests go out.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate()");
        this.mContext = getActivity();
        boolean canProcessOnCreate = true;
        this.mHostManagerInterface = HostManagerInterface.getInstance();
        if (!this.mHostManagerInterface.IsAvailable()) {
            Log.i(TAG, "Host manager service not connected, requesting connection");
            HostManagerInterface.getInstance().addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {
                public void onConnected() {
                    Log.i(HMBackupCloudActivity.TAG, "hostmanager onConnected!");
                    HMBackupCloudActivity.this.processOnCreate();
                }
            }, 0);
            this.mHostManagerInterface.init(getActivity().getApplicationContext());
            canProcessOnCreate = false;
        }
        if (this.mDeviceId == null) {
            this.mDeviceId = HostManagerUtils.getCurrentDeviceID(this.mContext);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.android.hostmanager.SYSTEM_SCLOUD_BACKUP_THROUGH_GEAR");
        // Only broadcasters that hold this permission can deliver to the receiver.
        this.mContext.registerReceiver(this.mReceiver, filter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
        if (canProcessOnCreate) {
            processOnCreate();
        }
    }

    /**
     * Reads the host's current BNR status, prepares backup notifications, works out bnrPhase and
     * requests the item list. For example, a version value of "3" gives phase 3, and "1" with the
     * phase-2 flag set gives phase 2. A non-numeric value makes Integer.parseInt throw
     * NumberFormatException.
     */
    private void processOnCreate() {
        Log.i(TAG, "processOnCreate() called ----->");
        if (this.mHostManagerInterface != null) {
            this.currentBackupStatus = this.mHostManagerInterface.getCurrentBNRStatus();
        }
        this.mHostManagerInterface.prepareNotificationBackup(this.mDeviceId);
        String totalBackupStages = Utilities.getSupportFeatureWearable(this.mDeviceId, "support.scloudbackup.version");
        if (totalBackupStages != null) {
            this.bnrPhase = Integer.parseInt(totalBackupStages);
        }
        this.mIsSCloudBackupPhase2Supported = Utilities.isSupportFeatureWearable(this.mDeviceId, "support.scloudbackup.phase2");
        if (this.bnrPhase != 3 && this.mIsSCloudBackupPhase2Supported) {
            this.bnrPhase = 2;
        }
        Log.i(TAG, "onCreate() bnrPhase = " + this.bnrPhase);
        requestBackupItems();
    }

    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause()");
    }

    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");
        initActionBar(getString(R.string.backup_settings));
    }

    public void onResume() {
        Log.i(TAG, "onResume()");
        super.onResume();
    }

    /**
     * Detaching and reattaching the same instance rebuilds the view through onCreateView for the
     * new configuration, while the fragment's fields keep the backup state.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getFragmentManager().beginTransaction().detach(this).attach(this).commitAllowingStateLoss();
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException, which is
     * caught here. The timeout is removed so it cannot touch views after destruction, and the
     * context and adapter references are dropped.
     */
    public void onDestroy() {
        Log.i(TAG, "onDestroy()");
        try {
            if (this.mReceiver != null) {
                Log.i(TAG, "inside onPause() unregister the receiver");
                getActivity().unregisterReceiver(this.mReceiver);
            }
        } catch (IllegalArgumentException e) {
            Log.i(TAG, "catching IllegalArgumentException in onDestroy()");
            e.printStackTrace();
        }
        if (this.dlgDismissHandler != null) {
            this.dlgDismissHandler.removeCallbacksAndMessages(null);
        }
        this.dlgDismissHandler = null;
        this.mContext = null;
        this.hmBackupItemsAdapter = null;
        super.onDestroy();
    }

    /**
     * The select-all row flips every item and re-evaluates the button. The bottom button acts on
     * currentStatus: 0 starts a backup, 1 asks to stop, and DONE closes the screen. Each action
     * runs 500 ms later and is guarded against repeat taps and against a closing view.
     */
    public void onClick(View v) {
        if (v.getId() == this.selectAllLayout.getId()) {
            this.selectAllStatus = !this.selectAllStatus;
            modifySelectAllStatus(this.selectAllStatus);
            modifySelectedStatusOfAllItems(this.selectAllStatus);
            updateBottomBarStatus();
            this.hmBackupItemsAdapter.notifyDataSetChanged();
        } else if (v.getId() == this.backupNow.getId()) {
            // Taps that arrive while a delayed action is pending are dropped. The flag is cleared
            // in each Runnable's finally block.
            if (this.ignoreBottomButtonClick) {
                Log.i(TAG, "ignoring multiple clicks");
            } else if (this.currentStatus == 0) {
                this.ignoreBottomButtonClick = true;
                Log.i(TAG, "clicked on button hmBackupItemsAdapter=" + this.hmBackupItemsAdapter);
                if (this.hmBackupItemsAdapter != null) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            try {
                                if (HMBackupCloudActivity.this.isViewClosing) {
                                    Log.i(HMBackupCloudActivity.TAG, "backup now - avoiding action as view is closing");
                                } else {
                                    // The selection is snapshotted here, so later changes to the
                                    // list during the backup do not alter which items the replies
                                    // are matched against.
                                    HMBackupCloudActivity.this.selectedIndices = HMBackupCloudActivity.this.hmBackupItemsAdapter.getSelectedList();
                                    HMBackupCloudActivity.this.sendSelectedIndicesListToHM();
                                    HMBackupCloudActivity.this.checkNetworkStatusBeforeBackupThroughGear();
                                }
                            } catch (Exception e) {
                                Log.e(HMBackupCloudActivity.TAG, "exception processing backup now", e);
                            } finally {
                                HMBackupCloudActivity.this.ignoreBottomButtonClick = false;
                            }
                        }
                    }, 500);
                }
            } else if (this.currentStatus == 1) {
                this.ignoreBottomButtonClick = true;
                Log.i(TAG, "Cancel button clicked");
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        try {
                            SALogUtil.insertSALog("762", 7435L, "stop_backup_prog");
                            if (HMBackupCloudActivity.this.isViewClosing) {
                                Log.i(HMBackupCloudActivity.TAG, "stop backup - avoiding action as view is closing");
                            } else {
                                HMBackupCloudActivity.this.backupCancelConfirmationFromUser();
                            }
                        } catch (Exception e) {
                            Log.e(HMBackupCloudActivity.TAG, "exception processing stop", e);
                        } finally {
                            HMBackupCloudActivity.this.ignoreBottomButtonClick = false;
                        }
                    }
                }, 500);
            } else if (this.currentStatus == STATUS_BACKUP_DONE) {
                this.ignoreBottomButtonClick = true;
                Log.i(TAG, "Done button clicked");
                // currentStatus is reset right away, so a second tap before the Runnable runs does
                // not fall into the DONE branch again.
                this.currentStatus = 0;
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        try {
                            SALogUtil.insertSALog("763", 7436L, "done_backup");
                            if (HMBackupCloudActivity.this.isViewClosing) {
                                Log.i(HMBackupCloudActivity.TAG, "done click - avoiding action as view is closing");
                            } else {
                                HMBackupCloudActivity.this.closeAndNavigateUp();
                            }
                        } catch (Exception e) {
                            Log.e(HMBackupCloudActivity.TAG, "exception processing done", e);
                        } finally {
                            HMBackupCloudActivity.this.ignoreBottomButtonClick = false;
                        }
                    }
                }, 500);
            }
        }
    }

    /**
     * Phase 3 only. It sends the names of the selected items, and the reply arrives as
     * "bnr_backup_get_size". Only indices within selectedIndices are read, so the snapshot has to
     * be taken first.
     */
    private void getBackupSizeFromWatch() {
        Log.i(TAG, "getBackupSizeFromWatch");
        JSONArray selectedItems = new JSONArray();
        for (int i = 0; i < this.selectedIndices.length; i++) {
            BackupItem bcItem = (BackupItem) this.hmBackupItemsAdapter.getItem(i);
            if (this.selectedIndices[i]) {
                selectedItems.put(bcItem.getNameJSON());
                Log.i(TAG, "getBackupSizeFromWatch : " + bcItem.itemName + " is true");
            } else {
                Log.i(TAG, "getBackupSizeFromWatch : " + bcItem.itemName + " is false");
            }
        }
        JSONObject data = new JSONObject();
        try {
            data.put("msgId", "bnr_backup_get_size");
            data.put("data", selectedItems);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.mHostManagerInterface.sendJSONDataFromApp(GlobalConst.BNR_BACKUP_GET_SIZE, this.mDeviceId, 8001, data.toString());
    }

    /**
     * Tells the host which items are selected. The JSON maps each item name to its flag, for
     * example {"A":true,"B":false}, and the joined selected names, "A" in that example, are logged
     * for analytics.
     */
    private void sendSelectedIndicesListToHM() {
        Log.i(TAG, "sendSelectedIndicesListToHM selectedIndices");
        JSONObject jObject = new JSONObject();
        String backupItemNames = "";
        for (int i = 0; i < this.selectedIndices.length; i++) {
            BackupItem bcItem = (BackupItem) this.hmBackupItemsAdapter.getItem(i);
            if (this.selectedIndices[i]) {
                backupItemNames = backupItemNames + bcItem.itemName + ",";
            }
            try {
                jObject.put(bcItem.itemName, this.selectedIndices[i]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Drops the trailing comma. With no item selected the string is empty, so substring(0, -1)
        // throws StringIndexOutOfBoundsException, which the Runnable in onClick catches and logs,
        // and the backup does not start.
        backupItemNames = backupItemNames.substring(0, backupItemNames.length() - 1);
        Log.i(TAG, "sendSelectedIndicesListToHM backupIndices ; " + jObject.toString() + ", backupItemNames: " + backupItemNames);
        SALogUtil.insertSALog("760", 7433L, "backup_now", backupItemNames);
        this.mHostManagerInterface.setSelectedList(jObject.toString(), 1001);
    }

    /**
     * Rebuilds selectedIndices from the host's name-to-flag JSON, taking adapter positions in
     * order and looking up each one by its name, and also records the first and last selected
     * positions. For example, {"A":false,"B":true,"C":true} with adapter order A, B, C gives
     * [false,true,true], start 1 and end 2.
     */
    private void getSelectedIndicesListFormHMData() {
        boolean[] dataStrippedFromHMService = null;
        JSONObject listItems = new JSONObject();
        try {
            listItems = new JSONObject(this.indicesDataFromHM);
            dataStrippedFromHMService = new boolean[listItems.length()];
            int startIndex = -1;
            int endIndex = -1;
            for (int i = 0; i < listItems.length(); i++) {
                BackupItem bcItem = (BackupItem) this.hmBackupItemsAdapter.getItem(i);
                dataStrippedFromHMService[i] = listItems.getBoolean(bcItem.itemName);
                Log.i(TAG, "getSelectedIndicesListFormHMData bcItem.itemName ; " + bcItem.itemName + " value : " + dataStrippedFromHMService[i]);
                if (dataStrippedFromHMService[i]) {
                    if (startIndex == -1) {
                        startIndex = i;
                    }
                    endIndex = i;
                }
            }
            if (this.hmBackupItemsAdapter != null) {
                this.hmBackupItemsAdapter.setStartIndex(startIndex);
                this.hmBackupItemsAdapter.setEndIndex(endIndex);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Assigned even after a JSONException. The result is null if the JSON itself failed to
        // parse, or a partly filled array if an item name was missing.
        this.selectedIndices = dataStrippedFromHMService;
        Log.i(TAG, "getSelectedIndicesListFormHMData end !!");
    }

    /**
     * Marks every selected item with stage 103 and redraws, so the list shows the cancelling state
     * before the watch replies.
     */
    private void updateCancellingStatus() {
        for (int i = 0; i < this.selectedIndices.length; i++) {
            BackupItem bcItem = (BackupItem) this.hmBackupItemsAdapter.getItem(i);
            if (this.selectedIndices[i]) {
                BackupItem itemBackUp = (BackupItem) this.hmBackupItemsAdapter.getItem(i);
                Log.i(TAG, "will make stage as cancel started for" + itemBackUp.itemName);
                itemBackUp.stage = 103;
            }
        }
        this.hmBackupItemsAdapter.notifyDataSetChanged();
    }

    /**
     * Asks the user to confirm stopping. Confirming sends the cancel, marks the items, and moves
     * to STATUS_BACKUP_CANCEL_INITIATED, which disables the button until the cancel reply comes
     * back. Any older dialog is closed first so only one is referenced.
     */
    private void backupCancelConfirmationFromUser() {
        closeCancelDialogIfAlreadyLaunched();
        this.backupCancelDialog = new CommonDialog(this.mContext, 0, 0, 3);
        this.backupCancelDialog.createDialog();
        this.backupCancelDialog.setMessage(getResources().getString(R.string.stop_backing_up_your_data));
        this.backupCancelDialog.setCanceledOnTouchOutside(false);
        this.backupCancelDialog.setCancelBtnListener(new View.OnClickListener() {
            public void onClick(View v) {
                HMBackupCloudActivity.this.backupCancelDialog.dismiss();
            }
        });
        this.backupCancelDialog.setOkBtnListener(new View.OnClickListener() {
            public void onClick(View v) {
                HMBackupCloudActivity.this.sendCancelMessageToGear();
                HMBackupCloudActivity.this.updateCancellingStatus();
                HMBackupCloudActivity.this.currentStatus = HMBackupCloudActivity.STATUS_BACKUP_CANCEL_INITIATED;
                HMBackupCloudActivity.this.updateBottomBarText();
                HMBackupCloudActivity.this.backupCancelDialog.dismiss();
            }
        });
    }

    /**
     * Locks or unlocks the list and the select-all row during a backup. The locked state is dimmed
     * slightly, to an alpha of 0.9.
     */
    private void changeLayoutForBackup(boolean isEnable) {
        float alphaValue;
        if (isEnable) {
            alphaValue = 1.0f;
        } else {
            alphaValue = 0.9f;
        }
        this.backupAppListview.setAlpha(alphaValue);
        this.backupAppListview.setEnabled(isEnable);
        this.selectAllLayout.setEnabled(isEnable);
        this.selectAllLayout.setAlpha(alphaValue);
    }

    /**
     * Brings the bottom button and header in line with currentStatus and logs the matching screen
     * id. STATUS_NONE also clears each selected position's percentage and status, so a new run
     * starts blank, which requires selectedIndices to be set whenever the adapter exists.
     */
    private void updateBottomBarText() {
        Log.i(TAG, "updateBottomBarText() - currentStatus: " + this.currentStatus);
        switch (this.currentStatus) {
            case STATUS_NONE:
                SALogUtil.insertSALog("760");
                this.backupNow.setText(getResources().getText(R.string.back_up_button_text));
                if (this.hmBackupItemsAdapter != null) {
                    this.hmBackupItemsAdapter.setResotreLayoutState(0);
                    for (int i = 0; i < this.selectedIndices.length; i++) {
                        BackupItem itemBackUp = (BackupItem) this.hmBackupItemsAdapter.getItem(i);
                        itemBackUp.percentage = 0;
                        itemBackUp.status = "";
                    }
                    this.hmBackupItemsAdapter.notifyDataSetChanged();
                }
                if (this.selectAllLayout != null) {
                    this.selectAllLayout.setVisibility(View.VISIBLE);
                }
                if (this.deviceHeaderTextView != null) {
                    this.deviceHeaderTextView.setVisibility(View.GONE);
                }
                break;
            case STATUS_BACKUP_INITIATED:
                SALogUtil.insertSALog("762");
                this.backupNow.setText(getResources().getText(R.string.stop_button_text));
                break;
            // Only disables the button. The cancel reply sets STATUS_NONE and calls this again to
            // restore the Back up text.
            case STATUS_BACKUP_CANCEL_INITIATED:
                enableBackupButton(false);
                break;
            case STATUS_BACKUP_DONE:
                SALogUtil.insertSALog("763");
                this.backupNow.setText(getResources().getText(R.string.done_button_text));
                enableBackupButton(true);
                if (this.deviceHeaderTextView != null) {
                    if (this.isJapanModel) {
                        this.deviceHeaderTextView.setText(getResources().getString(R.string.backup_complete_dec_jp));
                    } else if (this.isUSModel) {
                        this.deviceHeaderTextView.setText(getResources().getString(R.string.backup_complete_dec_us));
                    } else {
                        this.deviceHeaderTextView.setText(getResources().getString(R.string.backup_complete_dec));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Applies the same enabling rule as an item click, used after select-all is toggled. Phase 3
     * needs any selection, and other phases also need a selected size above 0.
     */
    private void updateBottomBarStatus() {
        boolean isAnyItemSelected = false;
        List<BackupItem> selectedItems = new ArrayList<>();
        boolean[] selectedFlags = this.hmBackupItemsAdapter.selectedList;
        for (int i = 0; i < selectedFlags.length; i++) {
            if (selectedFlags[i]) {
                selectedItems.add((BackupItem) this.hmBackupItemsAdapter.getItem(i));
                isAnyItemSelected = true;
            }
        }
        long totSize;
        if (this.bnrPhase == 3) {
            enableBackupButton(isAnyItemSelected);
        } else {
            totSize = calculateAndUpdatesizeOfBackupItems(selectedItems);
            enableBackupButton(isAnyItemSelected && totSize > 0);
        }
    }

    /**
     * The disabled state is shown with a strong dim: alpha 0.28 versus 0.85.
     */
    private void enableBackupButton(boolean enable) {
        this.backupNow.setEnabled(enable);
        float alpha = enable ? 0.85f : 0.28f;
        this.backupNow.setAlpha(alpha);
    }

    /**
     * Applies the sizes the watch reported in phase 3 to the matching selected items and sums
     * them. The total then refreshes the mobile-data dialog if that dialog is still showing.
     */
    private void calculateBackupItemsSizeUsingMobileData(JSONArray items) {
        long size = 0;
        for (int i = 0; i < items.length(); i++) {
            try {
                String backupItemName = items.getJSONObject(i).getString("backup_item");
                long backup_size = items.getJSONObject(i).getLong("backup_size");
                int j = 0;
                while (j < this.selectedIndices.length) {
                    if (this.selectedIndices[j]) {
                        BackupItem itemBackUp = (BackupItem) this.hmBackupItemsAdapter.getItem(j);
                        if (backupItemName.equalsIgnoreCase(itemBackUp.itemName)) {
                            itemBackUp.backupSize = backup_size;
                            size += backup_size;
                            break;
                        }
                    }
                    j++;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        this.hmBackupItemsAdapter.notifyDataSetChanged();
        updateSizeOnMobileDataDialog(size);
    }

    /**
     * Decides how to start the backup. If a data-connection warning is needed, it shows a dialog
     * whose OK starts the backup and whose Retry runs this check again. Otherwise it starts at
     * once when canDisplayBNRActivity allows it, and shows a toast in the remaining case.
     */
    private void checkNetworkStatusBeforeBackupThroughGear() {
        boolean isWiFiConnected = DataConnectionDialog.canDisplayBNRActivity(this.mContext);
        if (DataConnectionDialog.needToDisplayDataConnectionDialog(this.mContext)) {
            this.mDataConnectionDialog = new DataConnectionDialog(this.mContext);
            this.mDataConnectionDialog.setOnOkClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    HMBackupCloudActivity.this.processBackupThroughGearButton();
                }
            });
            this.mDataConnectionDialog.setOnRetryClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    HMBackupCloudActivity.this.checkNetworkStatusBeforeBackupThroughGear();
                }
            });
            // Phase 2 shows the size from the item list. Phase 3 first shows 0, meaning still
            // calculating, and asks the watch, whose reply updates the dialog. Any other phase
            // shows no size.
            if (this.bnrPhase == 2) {
                showSizeOnMobileDataDialog(totalSizeToBackup());
            } else if (this.bnrPhase == 3) {
                Log.i(TAG, "checkNetworkStatusBeforeBackupThroughGear bnrPhase == 3 ");
                showSizeOnMobileDataDialog(0);
                getBackupSizeFromWatch();
            }
        } else if (isWiFiConnected) {
            processBackupThroughGearButton();
        } else {
            Toast.makeText(this.mContext, getResources().getString(R.string.cloud_nowifi_error_restore), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the dialog with the size rounded to a whole number. A decimal comma is turned into a
     * dot before parsing, and DecimalFormat("#") rounds half-even. For example, "12,4 MB" becomes
     * 12.4, which is shown as 12 with unit "MB". A size of 0 or less shows 0 and an empty unit.
     */
    private void showSizeOnMobileDataDialog(long totalBackupSize) {
        long sizeToDisplay;
        if (totalBackupSize > 0) {
            String size_of_backup = BackupUtils.getBackupSizeStringWithLocale(totalBackupSize);
            String[] backupSize = size_of_backup.split(" ");
            DecimalFormat df = new DecimalFormat("#");
            Log.i(TAG, "checkNetworkStatusBeforeCloudRestore size : " + totalBackupSize + " size_of_backup = " + size_of_backup);
            sizeToDisplay = Long.parseLong(df.format(Double.parseDouble(backupSize[0].replace(',', '.'))));
            Log.i(TAG, "checkNetworkStatusBeforeCloudRestore sizeToDisplay " + sizeToDisplay);
            this.mDataConnectionDialog.showDataConnectionDialogOnClickBackupThroughGear(sizeToDisplay, backupSize[1]);
        } else {
            sizeToDisplay = 0;
            Log.i(TAG, "checkNetworkStatusBeforeCloudRestore sizeToDisplay is getting calculated");
            this.mDataConnectionDialog.showDataConnectionDialogOnClickBackupThroughGear(sizeToDisplay, "");
        }
        this.mDataConnectionDialog.setOnCancelClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Log.i(HMBackupCloudActivity.TAG, "backup size popup cancel clicked");
                SALogUtil.insertSALog("760", 7434L, "stop_backup_cal_size");
            }
        });
    }

    /**
     * The same rounding as showSizeOnMobileDataDialog, but applied only when the total is above 0
     * and the dialog is still showing, so a late reply after dismissal is ignored.
     */
    private void updateSizeOnMobileDataDialog(long totalBackupSize) {
        if (totalBackupSize > 0 && this.mDataConnectionDialog != null && this.mDataConnectionDialog.isDialogShowing()) {
            String size_of_backup = BackupUtils.getBackupSizeStringWithLocale(totalBackupSize);
            String[] backupSize = size_of_backup.split(" ");
            DecimalFormat df = new DecimalFormat("#");
            Log.i(TAG, "checkNetworkStatusBeforeCloudRestore size : " + totalBackupSize + " size_of_backup = " + size_of_backup);
            long sizeToDisplay = Long.parseLong(df.format(Double.parseDouble(backupSize[0].replace(',', '.'))));
            Log.i(TAG, "checkNetworkStatusBeforeCloudRestore sizeToDisplay " + sizeToDisplay);
            this.mDataConnectionDialog.setBNRNetworkDialogMessage(sizeToDisplay, backupSize[1]);
        }
    }

    /**
     * Sums backupSize over the adapter's current selection. Only phase 2 uses it, because only
     * then do the list sizes hold meaningful values before a backup.
     */
    private long totalSizeToBackup() {
        long total_size = 0;
        for (int i = 0; i < this.hmBackupItemsAdapter.selectedList.length; i++) {
            if (this.hmBackupItemsAdapter.selectedList[i]) {
                total_size += ((BackupItem) this.hmBackupItemsAdapter.getItem(i)).backupSize;
            }
        }
        return total_size;
    }

    /**
     * Restores the UI for a backup the host reports as already running. It shows the host's
     * percentage, locks the list, rebuilds the selection from host data, marks those items with
     * stage 102 and sets STATUS_BACKUP_INITIATED.
     */
    private void continueBackup() {
        String str = TAG;
        Log.i(str, "continueBackup");
        this.backupProgress.setIndeterminate(false);
        this.backupProgress.setVisibility(View.VISIBLE);
        this.backupProgress.setProgress(this.backupPercent);
        this.deviceHeaderTextView.setText(String.format(getResources().getString(R.string.text_backingup_progress), new Object[]{Integer.valueOf(this.backupPercent)}));
        changeLayoutForBackup(false);
        getSelectedIndicesListFormHMData();
        Log.i(str, "continueBackup currentStatus == GlobalConst.BNR_BACKUP_START");
        this.hmBackupItemsAdapter.setSelectedList(this.selectedIndices);
        updateSelectAllLayoutBasedOnListItems();
        this.hmBackupItemsAdapter.notifyDataSetChanged();
        for (int i = 0; i < this.selectedIndices.length; i++) {
            BackupItem bcItem = (BackupItem) this.hmBackupItemsAdapter.getItem(i);
            if (this.selectedIndices[i]) {
                bcItem.stage = 102;
            }
        }
        this.currentStatus = STATUS_BACKUP_INITIATED;
        updateBottomBarText();
    }

    /**
     * Starts the backup. It marks the selected items with stage 102 and sends "bnr_backup_start"
     * with their names and a readable list of them. It also triggers a separate settings backup
     * when "Settings" is selected, then switches the UI to the running state, where the start,
     * progress and cancel replies take over.
     */
    private void processBackupThroughGearButton() {
        Log.i(TAG, "processBackupThroughGearButton");
        this.backupProgress.setIndeterminate(false);
        this.backupProgress.setVisibility(View.VISIBLE);
        this.backupProgress.setProgress(0);
        changeLayoutForBackup(false);
        JSONArray selectedItems = new JSONArray();
        String selectedItemsString = "";
        String selectedItemsTransString = "";
        this.mCurrentLocaleLanguage = this.mContext.getResources().getConfiguration().locale.getLanguage();
        int startIndex = -1;
        int endIndex = -1;
        for (int i = 0; i < this.selectedIndices.length; i++) {
            BackupItem bcItem = (BackupItem) this.hmBackupItemsAdapter.getItem(i);
            if (this.selectedIndices[i]) {
                if (startIndex == -1) {
                    startIndex = i;
                }
                bcItem.stage = 102;
                selectedItems.put(bcItem.getNameJSON());
                selectedItemsString = selectedItemsString + bcItem.itemName + ",";
                // The separator goes only between names, and it depends on the locale. For
                // example, two items X and Y give "X, Y", or X、Y when the language is Japanese.
                if (!selectedItemsTransString.equals("")) {
                    if (this.mCurrentLocaleLanguage.equals(Locale.JAPANESE.getLanguage())) {
                        selectedItemsTransString = selectedItemsTransString + "、";
                    } else {
                        selectedItemsTransString = selectedItemsTransString + ", ";
                    }
                }
                selectedItemsTransString = selectedItemsTransString + BackupUtils.getDisplayString(this.mContext, bcItem.itemName);
                Log.i(TAG, bcItem.itemName + " is true");
                endIndex = i;
            } else {
                Log.i(TAG, bcItem.itemName + " is false");
            }
        }
        Log.i(TAG, "processBackupThroughGearButton selectedItemsTransString" + selectedItemsTransString);
        JSONObject data = new JSONObject();
        try {
            data.put("msgId", "bnr_backup_start");
            data.put("data", selectedItems);
            data.put("selected_items_string", selectedItemsTransString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.mHostManagerInterface.sendJSONDataFromApp(GlobalConst.BNR_BACKUP_START, this.mDeviceId, 8001, data.toString());
        // The check reads the adapter's live flags rather than selectedIndices. A "Settings" item,
        // compared without case, also triggers the host's doCloudBNRBackup.
        if (isSettingItemSelectedForBackup()) {
            Log.i(TAG, "GWData backup !! ");
            HostManagerInterface.getInstance().doCloudBNRBackup();
        }
        this.currentStatus = STATUS_BACKUP_INITIATED;
        if (this.hmBackupItemsAdapter != null) {
            this.hmBackupItemsAdapter.setStartIndex(startIndex);
            this.hmBackupItemsAdapter.setEndIndex(endIndex);
            this.hmBackupItemsAdapter.setResotreLayoutState(3);
        }
        this.hmBackupItemsAdapter.notifyDataSetChanged();
        if (this.selectAllLayout != null) {
            this.selectAllLayout.setVisibility(View.GONE);
        }
        updateBottomBarText();
        if (this.deviceHeaderTextView != null) {
            this.deviceHeaderTextView.setVisibility(View.VISIBLE);
            this.deviceHeaderTextView.setText(getResources().getString(R.string.bnr_preparing));
        }
        Log.i(TAG, "slectedItemsString is" + selectedItemsString);
        new LoggerUtil.Builder(this.mContext, "G060").setExtra(selectedItemsString).buildAndSend();
    }

    private boolean isSettingItemSelectedForBackup() {
        boolean backupSelectedSettngs = false;
        for (int i = 0; i < this.hmBackupItemsAdapter.selectedList.length; i++) {
            if (this.hmBackupItemsAdapter.selectedList[i] && ((BackupItem) this.hmBackupItemsAdapter.getItem(i)).itemName.equalsIgnoreCase("Settings")) {
                backupSelectedSettngs = true;
                break;
            }
        }
        return backupSelectedSettngs;
    }

    /**
     * Dismisses and forgets a confirmation dialog that is still showing, so a new one can replace
     * it.
     */
    private void closeCancelDialogIfAlreadyLaunched() {
        if (this.backupCancelDialog != null && this.backupCancelDialog.isShowing()) {
            this.backupCancelDialog.dismiss();
            this.backupCancelDialog = null;
        }
    }
}
