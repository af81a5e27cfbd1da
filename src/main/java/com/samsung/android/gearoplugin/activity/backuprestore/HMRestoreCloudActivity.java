package com.samsung.android.gearoplugin.activity.backuprestore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.samsung.android.gearoplugin.activity.backuprestore.util.BNRUIUitl;
import com.samsung.android.gearoplugin.activity.setting.items.LargeSizeTextView;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.constant.GlobalConst;
import com.samsung.android.gearoplugin.util.BackupUtils;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.br.scloud.ErrorCodeBackupRestore;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Restores a cloud backup to the watch, through the watch (the account and backup screen's
 * "restore data"). The screen asks the watch for the devices that have a backup (8003
 * bnr_restore_get_devices_list_info), shows the items of the one the watch was backed up as (or
 * the newest backup; the device name opens the choice of the others), and sends the checked items
 * as bnr_restore_start. The watch's replies come as the host manager's broadcast
 * SYSTEM_SCLOUD_RESTORE_THROUGH_GEAR (what 8004): progress (each acknowledged with 8005), the end
 * (the reply to bnr_restore_start) and the cancel. currentStatus moves 0 (none) to 1 (restore
 * started), then to 3 (done) or 2 (cancel requested), and back to 0 after a failure or cancel.
 */
public class HMRestoreCloudActivity extends BaseFragment implements View.OnClickListener, IBackPressListener {
    public static final String TAG = ("[R]" + "HMRestoreCloudActivity");
    private static final int STATUS_NONE = 0;
    private static final int STATUS_RESTORE_INITIATED = 1;
    private static final int STATUS_RESTORE_CANCEL_INITIATED = 2;
    private static final int STATUS_RESTORE_DONE = 3;
    private Context mContext;
    private HostManagerInterface mHostManagerInterface;
    private String mDeviceId;
    private ListView restoreItemsListView;
    private ProgressBar restoreProgress;
    private LargeSizeTextView restoreNow;
    private TextView selectedDeviceName;
    private TextView selectedDeviceBackupTime;
    private TextView headerTextView;
    private View emptyListView;
    private View selectAllLayout;
    private HMDeviceBackedupItemsAdapter itemsAdapter;
    private List<DeviceItem> mDeviceItemsList;
    private int selectedDeviceIndex = -1;
    private boolean[] selectedIndices;
    private int currentStatus = STATUS_NONE;
    private CommonDialog restoreCancelDialog;
    private DataConnectionDialog mDataConnectionDialog;

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        /**
         * Like the backup screen, each reply is taken only in the state that expects it: the
         * device list while idle, start, progress and cancel while a restore runs.
         */
        public void onReceive(Context context, Intent intent) {
            if (!isAdded() || intent.getIntExtra("what", -1) != 8004) {
                return;
            }
            String data = intent.getStringExtra("restore_items");
            Log.i(TAG, "onReceive() " + data);
            try {
                JSONObject response = new JSONArray(data).getJSONObject(0);
                String msgId = response.getString("msgId");
                int errorCode = response.optInt("error_code", 0);
                JSONArray items = response.optJSONArray("items");
                if (currentStatus == STATUS_NONE && msgId.equals("bnr_restore_get_devices_list_info")) {
                    restoreProgress.setVisibility(View.GONE);
                    if (errorCode == 0 && items != null) {
                        mDeviceItemsList = BackupUtils.getBackupDeviceListFromJSON(items.toString());
                        showSelectedDevice();
                    } else {
                        showErrorDialog(errorCode);
                    }
                } else if (currentStatus != STATUS_NONE && msgId.equals("bnr_restore_progress")) {
                    if (errorCode == 0 && items != null) {
                        updateItems(items, null);
                        sendProgressAck();
                    }
                } else if (currentStatus != STATUS_NONE && msgId.equals("bnr_restore_start")) {
                    restoreProgress.setVisibility(View.GONE);
                    if (errorCode == 0 || errorCode == 6 || errorCode == 7) {
                        restoreProgress.setProgress(100);
                        if (items != null) {
                            updateItems(items, null);
                        }
                        Toast.makeText(mContext, R.string.bnr_restored, Toast.LENGTH_LONG).show();
                        setStatus(STATUS_RESTORE_DONE);
                    } else {
                        showErrorDialog(errorCode);
                        setStatus(STATUS_NONE);
                    }
                } else if (currentStatus != STATUS_NONE && msgId.equals("bnr_restore_cancel")) {
                    if (errorCode == 0 || errorCode == 6 || errorCode == 7) {
                        if (items != null) {
                            updateItems(items, "cancel");
                        }
                    } else {
                        showErrorDialog(errorCode);
                    }
                    restoreProgress.setVisibility(View.GONE);
                    setStatus(STATUS_NONE);
                }
            } catch (JSONException | NullPointerException e) {
                Log.e(TAG, "onReceive() " + e);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate()");
        mContext = getActivity();
        mHostManagerInterface = HostManagerInterface.getInstance();
        mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        IntentFilter filter = new IntentFilter("com.samsung.android.hostmanager.SYSTEM_SCLOUD_RESTORE_THROUGH_GEAR");
        mContext.registerReceiver(mReceiver, filter,
                "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
        if (mHostManagerInterface.IsAvailable()) {
            BNRUtil.sendMessageToGetRestoreDeviceList(mDeviceId);
        } else {
            mHostManagerInterface.addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {
                public void onConnected() {
                    BNRUtil.sendMessageToGetRestoreDeviceList(mDeviceId);
                }
            }, 0);
            mHostManagerInterface.init(getActivity().getApplicationContext());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();
        View v = inflater.inflate(R.layout.activity_hostmanager_backup_cloud, container, false);
        activity.setTitle(R.string.restore_data);
        restoreProgress = (ProgressBar) v.findViewById(R.id.backup_progressbar);
        restoreItemsListView = (ListView) v.findViewById(R.id.backupAppsList);
        emptyListView = v.findViewById(R.id.emptyListView);
        selectedDeviceName = (TextView) v.findViewById(R.id.currentWatchName);
        selectedDeviceName.setOnClickListener(this);
        selectedDeviceBackupTime = (TextView) v.findViewById(R.id.currentWatchLastBackedupTime);
        headerTextView = (TextView) v.findViewById(R.id.subHeaderText);
        headerTextView.setText(R.string.select_backed_up_data_to_restore);
        selectAllLayout = v.findViewById(R.id.item_select_all_layout);
        selectAllLayout.setOnClickListener(this);
        setBottomButton(1);
        restoreNow = getSaveButton();
        restoreNow.setText(R.string.bottom_button_restore);
        restoreNow.setOnClickListener(this);
        enableRestoreButton(false);
        // Until the device list arrives.
        restoreProgress.setVisibility(View.VISIBLE);
        restoreProgress.setIndeterminate(true);
        restoreItemsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                if (currentStatus != STATUS_NONE) {
                    return;
                }
                itemsAdapter.selectedList[pos] = !itemsAdapter.selectedList[pos];
                updateSelectionViews();
            }
        });
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        initActionBar(getString(R.string.restore_data));
    }

    @Override
    public void onDestroy() {
        try {
            mContext.unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException e) {
            Log.i(TAG, "onDestroy() receiver not registered");
        }
        super.onDestroy();
    }

    /**
     * The first time, the device with the connected watch's name is chosen, else the one with the
     * newest backup. Its items are listed, all checked.
     */
    private void showSelectedDevice() {
        if (mDeviceItemsList == null || mDeviceItemsList.isEmpty()) {
            emptyListView.setVisibility(View.VISIBLE);
            selectAllLayout.setVisibility(View.GONE);
            enableRestoreButton(false);
            return;
        }
        if (selectedDeviceIndex == -1) {
            String currentDevice = SharedCommonUtils.getOriginalBTName(mDeviceId);
            selectedDeviceIndex = 0;
            for (int i = 0; i < mDeviceItemsList.size(); i++) {
                if (mDeviceItemsList.get(i).mDeviceName.equals(currentDevice)) {
                    selectedDeviceIndex = i;
                    break;
                }
                if (mDeviceItemsList.get(i).mTimeStamp > mDeviceItemsList.get(selectedDeviceIndex).mTimeStamp) {
                    selectedDeviceIndex = i;
                }
            }
        }
        DeviceItem device = mDeviceItemsList.get(selectedDeviceIndex);
        selectedDeviceName.setText(device.mDeviceName);
        selectedDeviceBackupTime.setText(getString(R.string.status_last_backedup,
                HostManagerUtils.getStringTime(mContext, device.mTimeStamp)));
        itemsAdapter = new HMDeviceBackedupItemsAdapter(getActivity(), device.mBackupItemList, false);
        for (int i = 0; i < itemsAdapter.selectedList.length; i++) {
            itemsAdapter.selectedList[i] = true;
        }
        restoreItemsListView.setAdapter(itemsAdapter);
        emptyListView.setVisibility(View.GONE);
        selectAllLayout.setVisibility(View.VISIBLE);
        updateSelectionViews();
    }

    /** The other devices with a backup; picking one lists its items. */
    private void showDeviceChoice() {
        if (mDeviceItemsList == null || mDeviceItemsList.size() < 2 || currentStatus != STATUS_NONE) {
            return;
        }
        String[] names = new String[mDeviceItemsList.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = mDeviceItemsList.get(i).mDeviceName;
        }
        new AlertDialog.Builder(mContext).setTitle(R.string.select_device)
                .setSingleChoiceItems(names, selectedDeviceIndex, (dialog, which) -> {
                    selectedDeviceIndex = which;
                    showSelectedDevice();
                    dialog.dismiss();
                }).show();
    }

    /** "Select all" follows the items; restore needs at least one checked item. */
    private void updateSelectionViews() {
        boolean all = true;
        boolean any = false;
        for (boolean selected : itemsAdapter.selectedList) {
            all &= selected;
            any |= selected;
        }
        ((CheckBox) selectAllLayout.findViewById(R.id.item_checkbox)).setChecked(all);
        selectAllLayout.setContentDescription(getString(R.string.select_all_bnr) + ", "
                + getString(all ? R.string.accs_opt_selected_tts : R.string.accs_opt_not_selected_tts));
        enableRestoreButton(any);
        itemsAdapter.notifyDataSetChanged();
    }

    private void enableRestoreButton(boolean enable) {
        restoreNow.setEnabled(enable);
        restoreNow.setAlpha(enable ? 0.85f : 0.28f);
    }

    @Override
    public void onClick(View v) {
        if (v == selectedDeviceName) {
            showDeviceChoice();
        } else if (v == selectAllLayout && itemsAdapter != null && currentStatus == STATUS_NONE) {
            boolean select = !((CheckBox) selectAllLayout.findViewById(R.id.item_checkbox)).isChecked();
            for (int i = 0; i < itemsAdapter.selectedList.length; i++) {
                itemsAdapter.selectedList[i] = select;
            }
            updateSelectionViews();
        } else if (v == restoreNow) {
            if (currentStatus == STATUS_NONE && itemsAdapter != null) {
                checkNetworkStatusBeforeRestore();
            } else if (currentStatus == STATUS_RESTORE_INITIATED) {
                confirmCancel(false);
            } else if (currentStatus == STATUS_RESTORE_DONE) {
                getActivity().finish();
            }
        }
    }

    /** As for backup: the data connection dialog where it applies, else only on Wi-Fi. */
    private void checkNetworkStatusBeforeRestore() {
        if (DataConnectionDialog.needToDisplayDataConnectionDialog(mContext)) {
            mDataConnectionDialog = new DataConnectionDialog(mContext);
            mDataConnectionDialog.setOnOkClickListener(view -> startRestore());
            mDataConnectionDialog.setOnRetryClickListener(view -> checkNetworkStatusBeforeRestore());
            mDataConnectionDialog.showDataConnectionDialog();
        } else if (DataConnectionDialog.canDisplayBNRActivity(mContext)) {
            startRestore();
        } else {
            Toast.makeText(mContext, R.string.cloud_nowifi_error_restore, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends {"msgId":"bnr_restore_start","data":[{"device_id":..,"restore_item_list":[{"restore_item":..}]}]}
     * and shows only the checked items, with their progress.
     */
    private void startRestore() {
        selectedIndices = itemsAdapter.getSelectedList();
        JSONArray restoreItems = new JSONArray();
        int startIndex = -1;
        int endIndex = -1;
        for (int i = 0; i < selectedIndices.length; i++) {
            BackupItem item = (BackupItem) itemsAdapter.getItem(i);
            item.status = "";
            item.percentage = 0;
            if (selectedIndices[i]) {
                restoreItems.put(item.getNameJSONForRestore());
                startIndex = startIndex == -1 ? i : startIndex;
                endIndex = i;
            }
        }
        JSONObject device = mDeviceItemsList.get(selectedDeviceIndex).getDeviceIdJSSON();
        JSONObject msg = new JSONObject();
        try {
            device.put("restore_item_list", restoreItems);
            msg.put("msgId", "bnr_restore_start");
            msg.put("data", new JSONArray().put(device));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mHostManagerInterface.sendJSONDataFromApp(GlobalConst.BNR_RESTORE_START, mDeviceId, 8003, msg.toString());
        itemsAdapter.setStartIndex(startIndex);
        itemsAdapter.setEndIndex(endIndex);
        itemsAdapter.setResotreLayoutState(HMDeviceBackedupItemsAdapter.BNR_STATE_RESTORING);
        restoreProgress.setIndeterminate(false);
        restoreProgress.setProgress(0);
        restoreProgress.setVisibility(View.VISIBLE);
        selectAllLayout.setVisibility(View.GONE);
        headerTextView.setText(R.string.bnr_preparing);
        setStatus(STATUS_RESTORE_INITIATED);
    }

    /**
     * Copies each reported item's status and percentage ("restore_item", "status", "percentage")
     * to the checked item of that name, or the given status; the bar shows the average.
     */
    private void updateItems(JSONArray items, String status) throws JSONException {
        for (int i = 0; i < items.length(); i++) {
            JSONObject jo = items.getJSONObject(i);
            String name = jo.optString("restore_item");
            for (int j = 0; j < selectedIndices.length; j++) {
                BackupItem item = (BackupItem) itemsAdapter.getItem(j);
                if (selectedIndices[j] && name.equalsIgnoreCase(item.itemName)) {
                    item.status = status != null ? status : jo.optString("status", item.status);
                    item.percentage = jo.optInt("percentage", item.percentage);
                    break;
                }
            }
        }
        int total = 0;
        int count = 0;
        for (int j = 0; j < selectedIndices.length; j++) {
            if (selectedIndices[j]) {
                BackupItem item = (BackupItem) itemsAdapter.getItem(j);
                total += "finished".equalsIgnoreCase(item.status) ? 100 : item.percentage;
                count++;
            }
        }
        int progress = count > 0 ? total / count : 0;
        restoreProgress.setProgress(progress);
        headerTextView.setText(getString(R.string.restored_percent, progress));
        itemsAdapter.notifyDataSetChanged();
    }

    private void sendProgressAck() throws JSONException {
        JSONObject msg = new JSONObject();
        msg.put("msgId", "bnr_restore_progress");
        msg.put("data", new JSONObject().put("status", "ok"));
        mHostManagerInterface.sendJSONDataFromApp(GlobalConst.BNR_RESTORE_PROGRESS, mDeviceId, 8005, msg.toString());
    }

    /** The bottom button's text for the state; back to idle shows the whole list again. */
    private void setStatus(int status) {
        currentStatus = status;
        switch (status) {
            case STATUS_NONE:
                restoreNow.setText(R.string.bottom_button_restore);
                restoreProgress.setVisibility(View.GONE);
                headerTextView.setText(R.string.select_backed_up_data_to_restore);
                if (itemsAdapter != null) {
                    itemsAdapter.setResotreLayoutState(HMDeviceBackedupItemsAdapter.BNR_STATE_IDLE);
                    selectAllLayout.setVisibility(View.VISIBLE);
                    updateSelectionViews();
                }
                break;
            case STATUS_RESTORE_INITIATED:
                restoreNow.setText(R.string.stop_button_text);
                enableRestoreButton(true);
                break;
            case STATUS_RESTORE_CANCEL_INITIATED:
                enableRestoreButton(false);
                break;
            case STATUS_RESTORE_DONE:
                restoreNow.setText(R.string.done_button_text);
                headerTextView.setText(R.string.bnr_restored);
                enableRestoreButton(true);
                break;
            default:
                break;
        }
    }

    /** While a restore runs, stopping (or leaving) asks first; OK sends bnr_restore_cancel. */
    private void confirmCancel(final boolean close) {
        if (restoreCancelDialog != null && restoreCancelDialog.isShowing()) {
            restoreCancelDialog.dismiss();
        }
        restoreCancelDialog = new CommonDialog(mContext, 0, 0, 3);
        restoreCancelDialog.createDialog();
        restoreCancelDialog.setMessage(getString(R.string.stop_restoring_your_data));
        restoreCancelDialog.setCancelBtnListener(view -> restoreCancelDialog.dismiss());
        restoreCancelDialog.setOkBtnListener(view -> {
            JSONObject msg = new JSONObject();
            try {
                msg.put("msgId", "bnr_restore_cancel");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mHostManagerInterface.sendJSONDataFromApp(GlobalConst.BNR_RESTORE_CANCEL, mDeviceId, 8003, msg.toString());
            restoreCancelDialog.dismiss();
            if (close) {
                getActivity().finish();
            } else {
                setStatus(STATUS_RESTORE_CANCEL_INITIATED);
            }
        });
    }

    private void showErrorDialog(int errorCode) {
        final CommonDialog dialog = new CommonDialog(mContext, 1, 0, 1);
        dialog.createDialog();
        dialog.setTitle(getString(R.string.status_coundnt_restore_title));
        dialog.setMessage(getString(ErrorCodeBackupRestore.getStringId(errorCode)));
        dialog.setOkBtnListener(view -> dialog.dismiss());
        dialog.show();
    }

    /** False: handled here (the host activity goes back only on true). */
    @Override
    public boolean onBackPressed() {
        if (currentStatus == STATUS_RESTORE_INITIATED) {
            confirmCancel(true);
            return false;
        }
        return true;
    }

    @Override
    public void setUpButtonListener() {
        setNavigationListener(view -> {
            if (currentStatus == STATUS_RESTORE_INITIATED) {
                confirmCancel(true);
            } else {
                getActivity().finish();
                BNRUIUitl.navigateAccountBackupPage(mContext);
            }
        });
    }
}
