/*
 * Lets the user pick backed-up devices and delete their backups through the watch host manager,
 * showing progress and the result. On creation it asks for the backup device list and registers a
 * broadcast receiver. It shows a loading dialog that a two-minute timer can replace with the empty
 * view. Every reply arrives as a JSON array on that receiver, and the first element's msgId,
 * checked against currentStatus, picks the handler. Row selection is a boolean array on the list
 * adapter, indexed like mDeviceItemsList. Deleting moves currentStatus from STATUS_NONE to
 * STATUS_DELETE_INITIATED, then to STATUS_DELETE_FINISHED when the delete reply arrives, and back
 * to STATUS_NONE when the user taps the bottom button.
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
import com.samsung.android.gearoplugin.activity.setting.items.LargeSizeTextView;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.constant.GlobalConst;
import com.samsung.android.gearoplugin.util.BackupUtils;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HMManageCloudStorageActivity extends BaseFragment implements IBackPressListener {

    public static final String TAG = "HMManageCloudStorageActivity";
    /**
     * Shows the selectable device adapter while idle; during and after a delete it shows the
     * delete adapter instead.
     */
    private ListView mDeviceListView;
    private View mEmptyListView;
    private Context mContext;
    private CommonDialog showRestoreDevicesProgress;
    /**
     * Devices parsed from the latest list reply; the adapter's selectedList is indexed the same
     * way, so both must change together.
     */
    private List<DeviceItem> mDeviceItemsList;
    private CheckBox selectAllCheckBox;
    private View selectAllView;
    private HMManageCloudStorageListAdapter hmManageCloudStorageListAdapter;
    private HMManageCloudStorageDeleteListAdapter hmManageCloudStorageDeleteListAdapter;
    private Handler dlgDismissHandler;
    private AdapterView.OnItemClickListener mDeviceListViewItemClickListener = null;
    /**
     * Target state of the select-all toggle, worked out fresh on each tap of selectAllView.
     */
    private boolean selectedAllStatus = false;
    private ProgressBar mDeleteProgressBar;
    private TextView mDeleteProgressText;
    private LargeSizeTextView mDeleteView;
    /**
     * Snapshot of the devices selected when the delete was sent, in list order; matched by device
     * id against progress and delete replies.
     */
    private List<DeviceItem> mDeleteDeviceList;
    private CommonDialog deleteProgressDialog;
    private CommonDialog cancelDeleteDevicesProgress;
    private HostManagerInterface mHostManagerInterface;
    private String mDeviceId = null;

    private DataConnectionDialog mDataConnectionDialog = null;
    private static final int STATUS_NONE = 0;
    private static final int STATUS_DELETE_INITIATED = 1;
    private static final int STATUS_DELETE_FINISHED = 3;
    /**
     * Drives both the bottom button's meaning and which receiver messages are accepted.
     */
    private int currentStatus = STATUS_NONE;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            JSONArray items = null;
            Log.i(TAG, "onRecieve broadcast");
            // Only "what" 8004 is handled; any other value, including the -1 default, falls
            // through the switch and does nothing.
            int status = intent.getIntExtra("what", -1);
            // Replies can arrive after the fragment is detached, when the views and resources used
            // below are not usable.
            if (!isAdded())
                return;
            switch (status) {
                case 8004:
                    Log.i(TAG, "JSON_MESSAGE_RESPONSE_RESTORE_ITEMS_FROM_GEAR");
                    String data = intent.getStringExtra("restore_items");
                    Log.i(TAG, "data : " + data);
                    try {
                        JSONArray jsonArray = new JSONArray(data);
                        JSONObject obj = jsonArray.getJSONObject(0);
                        String msgId = obj.getString("msgId");
                        Log.i(TAG, "msgid :: " + msgId);
                        // The device list is accepted only while idle, so a late list reply cannot
                        // replace the list during a delete.
                        if (currentStatus == STATUS_NONE && msgId.equals("bnr_restore_get_devices_list_info")) {
                            items = obj.getJSONArray("items");
                            Log.i(TAG, "items :: " + items);
                            if (items != null) {
                                updateUIAsPerResponse(items.toString());
                            }
                            if (HMManageCloudStorageActivity.this.showRestoreDevicesProgress != null && showRestoreDevicesProgress.isShowing()) {
                                showRestoreDevicesProgress.dismiss();
                            }
                        } else if (currentStatus != STATUS_NONE && msgId.equals("bnr_delete_device")) {
                            Log.i(TAG, "For bnr_delete_device");
                            items = obj.getJSONArray("items");
                            int errorCode = obj.getInt("error_code");
                            Log.i(TAG, "For bnr_delete_device errorcode : " + errorCode);
                            // Error code 1 triggers the network check, but any items in the reply
                            // are still applied below.
                            if (errorCode == 1) {
                                checkNetworkStatusIfNetworkError();
                            }
                            if (items != null) {
                                // Setting STATUS_DELETE_FINISHED before updateBottomBarText turns
                                // the bottom button into an enabled "done" button.
                                currentStatus = STATUS_DELETE_FINISHED;
                                updateBottomBarText();
                                updateUIAfterDelete(items);
                            }

                            if (deleteProgressDialog != null && deleteProgressDialog.isShowing()) {
                                deleteProgressDialog.dismiss();
                            }

                            if (cancelDeleteDevicesProgress != null && cancelDeleteDevicesProgress.isShowing()) {
                                cancelDeleteDevicesProgress.dismiss();
                            }
                        } else if (currentStatus != STATUS_NONE && msgId.equals("bnr_delete_progress")) {
                            items = obj.getJSONArray("items");
                            updateProgressForDelete(items);
                        } else if (currentStatus != STATUS_NONE && msgId.equals("bnr_delete_cancel")) {
                            items = obj.getJSONArray("items");
                            updateUIAfterCancel(items);
                            if (cancelDeleteDevicesProgress != null && cancelDeleteDevicesProgress.isShowing()) {
                                cancelDeleteDevicesProgress.dismiss();
                            }

                            if (deleteProgressDialog != null && deleteProgressDialog.isShowing()) {
                                deleteProgressDialog.dismiss();
                            }
                        }
                        // Any successfully parsed 8004 message, even one matching no branch,
                        // cancels the two-minute loading timeout; a JSONException skips this step.
                        dlgDismissHandler.removeCallbacksAndMessages(null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Runs when a delete reply carries error code 1. It shows the data connection dialog if
     * needed, and its Retry restarts the delete flow through the network check. If the network is
     * available it only logs; otherwise it toasts a no-Wi-Fi message.
     */
    private void checkNetworkStatusIfNetworkError() {
        boolean isNetworkAvailable = DataConnectionDialog.canDisplayBNRActivity(mContext);
        if (DataConnectionDialog.needToDisplayDataConnectionDialog(mContext)) {
            mDataConnectionDialog = new DataConnectionDialog(mContext);
            mDataConnectionDialog.setOnOkClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.i(TAG, "For bnr_delete_device errorcode 1");
                }
            });
            mDataConnectionDialog.setOnRetryClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    checkNetworkStatusBeforeDeletingBackup();
                }
            });
            mDataConnectionDialog.showDataConnectionDialog();
        } else if (isNetworkAvailable) {
            Log.i(TAG, "For bnr_delete_device errorcode 1");
        } else {
            String noWifiMsg = this.getResources().getString(R.string.cloud_nowifi_error_restore);
            Toast.makeText(mContext, noWifiMsg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Removes every device whose id appears in the cancel reply, comparing case-insensitively,
     * then clears all selections and rebuilds the list through prepare().
     */
    private void updateUIAfterCancel(JSONArray items) {
        // Walks backwards so removals do not shift the indices still to be visited; the inner
        // break stops at the first matching reply entry.
        for (int index = mDeviceItemsList.size() - 1; index >= 0; index--) {
            DeviceItem item = mDeviceItemsList.get(index);
            for (int i = 0; i < items.length(); i++) {
                try {
                    JSONObject deleteObj = items.getJSONObject(i);
                    if (item.mDeviceId.equalsIgnoreCase(deleteObj.getString("device_id"))) {
                        mDeviceItemsList.remove(item);
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The selection array must be resized to the shortened list; a new boolean array is all
        // false, so nothing stays selected.
        hmManageCloudStorageListAdapter.selectedList = new boolean[mDeviceItemsList.size()];
        prepare();
    }

    /**
     * Each reply entry counts toward the total, and those with status "success" count as deleted
     * and are marked in the delete adapter. The percentage uses integer division: for 3 entries
     * with 2 successes, 2 * 100 / 3 gives 66.
     */
    private void updateProgressForDelete(JSONArray items) {
        int total = 0;
        int deleted = 0;
        for (int i = 0; i < items.length(); i++) {
            total += 1;
            try {
                JSONObject obj = items.getJSONObject(i);
                if ("success".equalsIgnoreCase(obj.getString("status"))) {
                    deleted += 1;
                    for (int index = mDeleteDeviceList.size() - 1; index >= 0; index--) {
                        DeviceItem item = mDeleteDeviceList.get(index);
                        // Only the first device in mDeleteDeviceList with a matching id, scanning
                        // from the end, is marked as deleted.
                        if (item.mDeviceId.equalsIgnoreCase(obj.getString("device_id"))) {
                            hmManageCloudStorageDeleteListAdapter.addDeviceToDeletedList(item);
                            break;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Log.i(TAG, "total=" + total + " deleted=" + deleted);
        updateDeleteProgress((deleted * 100) / total);
        hmManageCloudStorageDeleteListAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        Log.i(TAG, "onCreateView()");
        // Needed so onCreateOptionsMenu adds the backup info item.
        setHasOptionsMenu(true);
        Activity context = getActivity();
        mContext = context;
        View l_v = inflater.inflate(R.layout.activity_manage_cloud_storage, container, false);
        context.setTitle(R.string.delete_backup_title);
        mDeviceListView = l_v.findViewById(R.id.cloudDeviceList);
        // Shows the base fragment's bottom button, which is then used as the remove/done button.
        setBottomButton(1);
        mDeleteView = getSaveButton();
        mDeleteView.setText(R.string.menu_actionbar_remove);

        mEmptyListView = l_v.findViewById(R.id.emptyListView);
        mDeleteProgressBar = (ProgressBar) l_v.findViewById(R.id.delete_progressbar);
        mDeleteProgressText = (TextView) l_v.findViewById(R.id.deleteProgressInfo);

        selectAllCheckBox = (CheckBox) l_v.findViewById(R.id.item_checkbox);
        selectAllView = l_v.findViewById(R.id.item_select_all_layout);
        // Shown before any reply; the receiver dismisses it when the device list arrives.
        showRestoreItemsProgressDialog();
        // Stop waiting for the device list after two minutes and show the empty view
        dlgDismissHandler = new Handler();
        dlgDismissHandler.postDelayed(new Runnable() {
            public void run() {
                Log.i(TAG, "dlgDismissHandler()");
                if (showRestoreDevicesProgress != null && showRestoreDevicesProgress.isShowing()) {
                    showRestoreDevicesProgress.dismiss();
                    mEmptyListView.setVisibility(View.VISIBLE);
                    mDeviceListView.setEmptyView(mEmptyListView);
                }
            }
        }, 120000L);
        // Installs row toggling now; the list has no adapter until the device list reply arrives.
        setItemClickListener();
        mDeleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "onClick() - currentStatus: " + currentStatus);
                // While idle the tap starts the network check, then confirmation, then the delete.
                // While STATUS_DELETE_INITIATED it does nothing. In STATUS_DELETE_FINISHED it acts
                // as "done" and returns to the selection screen.
                if (currentStatus == STATUS_NONE) {
                    checkNetworkStatusBeforeDeletingBackup();
                } else if (currentStatus != STATUS_DELETE_INITIATED) {
                    if (currentStatus == STATUS_DELETE_FINISHED) {
                        SALogUtil.insertSALog("751", 7423L, "done");
                        if (mDeleteProgressBar != null) mDeleteProgressBar.setVisibility(View.GONE);
                        if (mDeleteProgressText != null) mDeleteProgressText.setVisibility(View.GONE);
                        currentStatus = STATUS_NONE;
                        updateBottomBarText();
                        if (mDeviceItemsList != null && mDeviceItemsList.size() > 0) {
                            Log.i(TAG, "mDeviceItemsList.size() = " + mDeviceItemsList.size());
                            // Fresh all-false selection sized to the devices left after deletion;
                            // prepare() reattaches the selection adapter and row clicks that
                            // processDelete removed.
                            hmManageCloudStorageListAdapter.selectedList = new boolean[mDeviceItemsList.size()];
                            prepare();
                            selectAllView.setVisibility(View.VISIBLE);
                        } else {
                            Log.i(TAG, "currentStatus == STATUS_DELETE_FINISHED emptylist ");
                            // With no devices left the adapter is dropped, so code that reads
                            // selectedList must not run until a new list arrives.
                            hmManageCloudStorageListAdapter = null;
                            mEmptyListView.setVisibility(View.VISIBLE);
                            mDeviceListView.setVisibility(View.GONE);
                            selectAllView.setVisibility(View.GONE);
                            mDeleteView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });

        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If at least one row is unchecked, every row is checked; if all are checked, all
                // are cleared. For example, 2 of 3 checked becomes 3 of 3.
                int selectListSize = hmManageCloudStorageListAdapter.selectedList.length;
                int selectedCount = getCountChecked();
                if (selectListSize > selectedCount) {
                    selectedAllStatus = true;
                } else {
                    selectedAllStatus = false;
                }

                selectAllCheckBox.setChecked(selectedAllStatus);
                for (int counter = 0; counter < selectListSize; counter++) {
                    hmManageCloudStorageListAdapter.selectedList[counter] = selectedAllStatus;

                }

                hmManageCloudStorageListAdapter.notifyDataSetChanged();
                updateSelectionMenu();
            }
        });

        SALogUtil.insertSALog("750");
        return l_v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Log.i(TAG, "onCreateOptionsMenu");
        BNRUtil.createOptionsMenu(menu, inflater);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(TAG, "onOptionsItemSelected");
        if (item.getItemId() == R.id.backup_info) {
            // The log screen id differs between the result view after a delete and the selection
            // view.
            if (currentStatus == STATUS_DELETE_FINISHED) {
                SALogUtil.insertSALog("751", 7431L, "bnr_more_info");
            } else {
                SALogUtil.insertSALog("750", 7431L, "bnr_more_info");
            }
            Navigator.startSecondLvlFragment(mContext, HMBackuInfoActivity.class);
        }
        return super.onOptionsItemSelected(item);
    }

    private void setItemClickListener() {
        mDeviceListViewItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Toggles the selection at the clicked position, which works because list rows and
                // selectedList share indices.
                hmManageCloudStorageListAdapter.selectedList[position] = !hmManageCloudStorageListAdapter.selectedList[position];
                updateSelectionMenu();
                hmManageCloudStorageListAdapter.notifyDataSetChanged();
            }
        };
        mDeviceListView.setOnItemClickListener(mDeviceListViewItemClickListener);
    }

    /**
     * Returns the list to selection mode. An existing adapter is reattached, replacing the delete
     * adapter, and row clicks are restored. Selection is enabled and the select-all box and delete
     * button are synced to the current selections.
     */
    private void prepare() {
        Log.i(TAG, "prepare() start`s, ");
        if (hmManageCloudStorageListAdapter != null) {
            mDeviceListView.setAdapter(hmManageCloudStorageListAdapter);
        } else {
            hmManageCloudStorageListAdapter = new HMManageCloudStorageListAdapter(
                    mContext,
                    mDeviceItemsList);
        }
        setItemClickListener();

        hmManageCloudStorageListAdapter.selectionEnabled = true;
        hmManageCloudStorageListAdapter.notifyDataSetChanged();
        updateSelectionMenu();
    }

    /**
     * The select-all box is checked only when every row is selected, which includes the case of
     * zero rows. The delete button is enabled at full opacity only when at least one row is
     * selected.
     */
    public void updateSelectionMenu() {
        int totalCount = 0;
        int checkedCount = 0;

        if (hmManageCloudStorageListAdapter != null && hmManageCloudStorageListAdapter.selectedList != null) {
            totalCount = hmManageCloudStorageListAdapter.selectedList.length;
            checkedCount = getCountChecked();
        }

        Log.i(TAG, "updateSelectionMenu() starts ... totalCount : " + totalCount + " checkedCount : " + checkedCount);
        if (checkedCount == totalCount) {
            selectAllCheckBox.setChecked(true);
        } else {
            selectAllCheckBox.setChecked(false);
        }

        if (checkedCount == 0) {
            mDeleteView.setEnabled(false);
            mDeleteView.setAlpha(0.4F);
        } else {
            mDeleteView.setEnabled(true);
            mDeleteView.setAlpha(1.0F);
        }
    }

    /**
     * Reads the adapter's selectedList directly, so callers need a non-null adapter.
     */
    private int getCountChecked() {
        boolean[] selectedData = hmManageCloudStorageListAdapter.selectedList;

        int n = selectedData.length;
        int count = 0;

        for (int i = 0; i < n; i++) {
            if (selectedData[i]) {
                count++;
            }
        }

        return count;
    }

    /**
     * Creates the dialog only if none exists or the existing one is hidden, so two loading dialogs
     * are never stacked. It cannot be cancelled by touch or back, so it stays until the list reply
     * or the timeout.
     */
    private void showRestoreItemsProgressDialog() {

        Log.i(TAG, "showBackupItemsProgressDialog()");
        if (showRestoreDevicesProgress == null || (!showRestoreDevicesProgress.isShowing())) {
            showRestoreDevicesProgress = new CommonDialog(mContext, 0, 4, 0);
            showRestoreDevicesProgress.createDialog();
            showRestoreDevicesProgress.setMessage(HMManageCloudStorageActivity.this.getResources().getString(R.string.ss_loading_ing_abb));
            showRestoreDevicesProgress.setCanceledOnTouchOutside(false);
            showRestoreDevicesProgress.setCancelable(false);
        }
    }

    /**
     * Called after processDelete has changed the list adapter but not the selections. The singular
     * or plural text therefore reflects how many devices were sent for deletion.
     */
    private void showDeleteProgress() {
        Log.i(TAG, "showBackupItemsProgressDialog()");
        mDeleteProgressBar.setIndeterminate(false);
        mDeleteProgressBar.setVisibility(View.VISIBLE);
        mDeleteProgressBar.setProgress(0);
        if (getNumberOfItemsSelected() > 1) {
            mDeleteProgressText.setText(getResources().getString(R.string.info_delete_progress_multiple));
        } else {
            mDeleteProgressText.setText(getResources().getString(R.string.info_delete_progress_one));
        }
    }

    /**
     * Takes a percentage from 0 to 100, as computed by updateProgressForDelete.
     */
    private void updateDeleteProgress(int progress) {
        mDeleteProgressBar.setProgress(progress);
    }


    /**
     * Removes each device named in the delete reply unless its result is "failed", matching ids
     * exactly. Devices that failed remain in the list and stay selected. For example, deleting A
     * and B where only B fails leaves B in the list and selected.
     */
    private void updateUIAfterDelete(JSONArray items) {
        try {
            for (int i = 0; i < items.length(); i++) {
                JSONObject obj = (JSONObject) items.get(i);
                Log.i(TAG, "delete json " + obj.getString("device_id"));
                for (int index = mDeviceItemsList.size() - 1; index >= 0; index--) {
                    Log.i(TAG, "scan item at" + index + " " + mDeviceItemsList.get(index).mDeviceId);
                    // Exact, case-sensitive id comparison here, unlike the case-insensitive
                    // matching used for progress and cancel replies.
                    if (obj.getString("device_id").equals(mDeviceItemsList.get(index).mDeviceId)) {
                        if (!obj.getString("result").equalsIgnoreCase("failed")) {
                            Log.i(TAG, "delete item at" + index + " " + mDeviceItemsList.get(index).mDeviceId);
                            mDeviceItemsList.remove(index);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only devices that were sent for deletion and remain in the list stay selected.
        boolean[] selected = new boolean[mDeviceItemsList.size()];
        for (int index = 0; index < selected.length; index++) {
            selected[index] = mDeleteDeviceList.contains(mDeviceItemsList.get(index));
        }
        hmManageCloudStorageListAdapter.selectedList = selected;

        // Sets the completion text whatever the per-device results were.
        mDeleteProgressText.setText(getResources().getText(R.string.all_items_deleted));
        SALogUtil.insertSALog("751");
    }

    /**
     * Replaces the device list with the parsed reply. A non-empty list gets a new selection
     * adapter with its select-all row; an empty one shows the empty view and hides the select-all
     * row and the delete button.
     */
    private void updateUIAsPerResponse(String JSONdata) {
        mDeviceItemsList = BackupUtils.getBackupDeviceListFromJSON(JSONdata);
        // A non-null delete list means a delete has already been sent from this screen; only then
        // is the backup count logged.
        if (mDeleteDeviceList != null) {
            BNRUtil.updateSALogForBackupCount(mContext, (mDeviceItemsList).size());
        }
        if (mDeviceItemsList != null && mDeviceItemsList.size() > 0) {
            hmManageCloudStorageListAdapter = new HMManageCloudStorageListAdapter(mContext,
                    mDeviceItemsList);
            mDeviceListView.setAdapter(hmManageCloudStorageListAdapter);
            selectAllView.setVisibility(View.VISIBLE);
            prepare();
        } else {
            hmManageCloudStorageListAdapter = null;
            mEmptyListView.setVisibility(View.VISIBLE);
            selectAllView.setVisibility(View.GONE);
            mDeleteView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = getActivity();
        mHostManagerInterface = HostManagerInterface.getInstance();
        // Looks up the current device id only if none is set yet; the same id is used for every
        // request sent later.
        if (mDeviceId == null) {
            mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        }
        // The request goes out before the receiver is registered below.
        BNRUtil.sendMessageToGetRestoreDeviceList(mDeviceId);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.android.hostmanager.SYSTEM_SCLOUD_RESTORE_THROUGH_GEAR");
        // Passing this permission means only broadcasters holding it can deliver to mReceiver.
        getActivity().registerReceiver(mReceiver, filter,
                "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");
        initActionBar(getString(R.string.delete_backup_title));
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume()");
        super.onResume();
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy()");
        // Cancels the pending timeout so it cannot run against views of a destroyed fragment.
        if (dlgDismissHandler != null) {
            dlgDismissHandler.removeCallbacksAndMessages(null);
        }
        if (showRestoreDevicesProgress != null && showRestoreDevicesProgress.isShowing()) {
            showRestoreDevicesProgress.dismiss();
            showRestoreDevicesProgress = null;
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; it is caught and logged so destruction continues.
        try {
            if (mReceiver != null) {
                Log.i(TAG, "inside onPause() unregister the receiver");
                getActivity().unregisterReceiver(mReceiver);
            }
        } catch (IllegalArgumentException ex) {
            Log.i(TAG, "catching IllegalArgumentException in onDestroy()");
            Log.e(TAG, "Error: " + ex);
        }
        // Cleared after unregistering because the receiver callbacks and dialogs use this context.
        mContext = null;
        super.onDestroy();
    }


    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause()");
    }

    /**
     * Entry point of the delete flow. It shows the data connection dialog if one is needed, whose
     * OK goes on to confirmation and whose Retry runs this check again. If the network is
     * available it goes straight to confirmation; otherwise it toasts a no-Wi-Fi message.
     */
    private void checkNetworkStatusBeforeDeletingBackup() {
        boolean isNetworkAvailable = DataConnectionDialog.canDisplayBNRActivity(mContext);
        if (DataConnectionDialog.needToDisplayDataConnectionDialog(mContext)) {
            mDataConnectionDialog = new DataConnectionDialog(mContext);
            mDataConnectionDialog.setOnOkClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    confirmAndDelete();
                }
            });

            mDataConnectionDialog.setOnRetryClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    checkNetworkStatusBeforeDeletingBackup();
                }
            });
            mDataConnectionDialog.showDataConnectionDialog();
        } else if (isNetworkAvailable) {
            confirmAndDelete();
        } else {
            String noWifiMsg = this.getResources().getString(R.string.cloud_nowifi_error_restore);
            Toast.makeText(mContext, noWifiMsg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Detaching and reattaching rebuilds the view through onCreateView, which shows a new
        // loading dialog and timeout. The list is then requested again so the new views are
        // filled.
        getFragmentManager().beginTransaction().detach(HMManageCloudStorageActivity.this).attach(HMManageCloudStorageActivity.this).commitAllowingStateLoss();
        BNRUtil.sendMessageToGetRestoreDeviceList(mDeviceId);
    }

    /**
     * Asks the user to confirm, using a plural message with the selected count. Only OK continues
     * to processDelete, after the dialog is dismissed.
     */
    private void confirmAndDelete() {
        CommonDialog commonDialog = new CommonDialog(mContext, 0, 0, 4);
        commonDialog.createDialog();
        int selectedItems = getNumberOfItemsSelected();
        commonDialog.setMessage(getActivity().getResources().getQuantityString(R.plurals.delete_backup_item, selectedItems, selectedItems));
        commonDialog.setTextToCancelBtn(mContext.getString(R.string.cancel));
        commonDialog.setOkBtnEnable(true);
        commonDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
            }
        });
        commonDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
                processDelete();
            }
        });
    }

    /**
     * Sends a "bnr_delete_device" message listing the ids of the selected devices, in list order,
     * and records those devices in mDeleteDeviceList. It then switches the list to the delete
     * adapter, turns off row clicks, hides select-all and shows determinate progress. From this
     * point currentStatus is STATUS_DELETE_INITIATED.
     */
    private void processDelete() {
        JSONObject obj;
        mDeleteDeviceList = new ArrayList<>(hmManageCloudStorageListAdapter.selectedList.length);
        JSONArray array = new JSONArray();
        for (int i = 0; i < hmManageCloudStorageListAdapter.selectedList.length; i++) {
            Log.i(TAG, " " + i + " " + hmManageCloudStorageListAdapter.selectedList[i]);
            if (hmManageCloudStorageListAdapter.selectedList[i]) {
                mDeleteDeviceList.add(mDeviceItemsList.get(i));
                // Rows and mDeviceItemsList share indices, so index i is the device whose
                // selection flag was read.
                array.put(mDeviceItemsList.get(i).getDeviceIdJSSON());
            }
        }
        SALogUtil.insertSALog("750", 7422L, "delete", String.valueOf(array.length()));
        Log.i(TAG, "processDelete() data count to delete : " + array.length());
        obj = new JSONObject();
        try {
            obj.put("msgId", "bnr_delete_device");
            obj.put("data", array);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i(TAG, "processDelete() JSONEXception occured, it is unexpected situation");
        }

        // Progress, result and cancel replies arrive through mReceiver with their own msgId
        // values.
        mHostManagerInterface.sendJSONDataFromApp(GlobalConst.BNR_DELETE_DEVICE, mDeviceId,
                8003, obj.toString());
        hmManageCloudStorageDeleteListAdapter = new HMManageCloudStorageDeleteListAdapter(mContext, mDeleteDeviceList);
        mDeviceListView.setAdapter(hmManageCloudStorageDeleteListAdapter);
        if (mDeviceListViewItemClickListener != null) {
            Log.i(TAG, "processDelete() mDeviceListViewItemClickListener not null");
            // Prevents toggling selections while the delete is running; prepare() reinstalls the
            // listener later.
            mDeviceListView.setOnItemClickListener(null);
        }
        selectAllView.setVisibility(View.GONE);
        mDeleteProgressText.setVisibility(View.VISIBLE);
        // The status changes before updateBottomBarText, which disables the bottom button while
        // the delete runs.
        currentStatus = STATUS_DELETE_INITIATED;
        updateBottomBarText();
        showDeleteProgress();
    }

    /**
     * Counts set flags in the adapter's selectedList; the adapter must be non-null.
     */
    private int getNumberOfItemsSelected() {
        int selectedItems = 0;
        for (int i = 0; i < hmManageCloudStorageListAdapter.selectedList.length; i++) {
            if (hmManageCloudStorageListAdapter.selectedList[i]) {
                selectedItems++;
            }
        }
        return selectedItems;
    }

    @Override
    public boolean onBackPressed() {
        Log.i(TAG, "onBackPressed() starts : ");

        if (currentStatus == STATUS_NONE) {
            SALogUtil.insertSALog("750", 1000L, "up_button");
        } else {
            SALogUtil.insertSALog("751", 1000L, "up_button");
        }
        getActivity().finish();
        return true;
    }

    /**
     * Sends "bnr_delete_cancel" for the current device; the receiver handles the matching reply
     * only while a delete is in progress.
     */
    private void cancelDelete() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("msgId", "bnr_delete_cancel");
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i(TAG, "delete cancel JSONEXception occured, it is unexpected situation");
        }

        mHostManagerInterface.sendJSONDataFromApp(GlobalConst.BNR_DELETE_CANCEL, mDeviceId,
                8003, obj.toString());
    }

    /**
     * Maps currentStatus to the bottom button. STATUS_NONE restores the remove text and disables
     * it until rows are selected; STATUS_DELETE_INITIATED disables it; STATUS_DELETE_FINISHED
     * shows enabled "done". Other values leave it unchanged.
     */
    private void updateBottomBarText() {
        Log.i(TAG, "updateBottomBarText(currentStatus: " + currentStatus + ")");
        switch (currentStatus) {
            case STATUS_NONE:
                mDeleteView.setText(getResources().getText(R.string.menu_actionbar_remove));
                updateDeleteButton(false);
                break;
            case STATUS_DELETE_INITIATED:
                updateDeleteButton(false);
                break;
            case STATUS_DELETE_FINISHED:
                mDeleteView.setText(getResources().getText(R.string.done_button_text));
                updateDeleteButton(true);
                break;
        }
    }

    /**
     * Enabled buttons are drawn at 0.85 alpha and disabled ones at 0.28, unlike the 1.0 and 0.4
     * that updateSelectionMenu uses.
     */
    private void updateDeleteButton(boolean status) {
        mDeleteView.setEnabled(status);
        float alpha = (status ? 0.85F : 0.28F);
        mDeleteView.setAlpha(alpha);
    }
}
