/*
 * Adapter that draws one row per BackupItem in two modes chosen by resotreLayoutState. In the idle
 * state every row shows a checkbox, last-backup time and size, and rounds its corners by its place
 * in the full list. In any other state, rows not marked in selectedList become an empty
 * placeholder, and the rest show backup or restore progress, with corners placed by the startIndex
 * and endIndex the caller sets. selectedList is a public array indexed like the item list, sized
 * at construction, and shared with callers through the getter and setter.
 */
package com.samsung.android.gearoplugin.activity.backuprestore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.BackupUtils;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;

import java.util.List;

public class HMDeviceBackedupItemsAdapter extends BaseAdapter {
    private static String TAG = HMDeviceBackedupItemsAdapter.class.getSimpleName();
    private List<BackupItem> mBackupItems;
    private Context mContext;
    /**
     * Static, so all instances share it and each constructor replaces it with an inflater from its
     * own context.
     */
    private static LayoutInflater layoutInflater;
    /**
     * One flag per position; getView indexes it directly, so it must be at least as long as the
     * item list.
     */
    public boolean[] selectedList;
    private boolean setWhileRefreshing = false;
    /**
     * Any value other than BNR_STATE_IDLE switches rows to the progress layout, and any such value
     * other than BNR_STATE_BACKING_UP takes the restore branch.
     */
    public static final int BNR_STATE_IDLE = 0;
    public static final int BNR_STATE_RESTORING = 1;
    public static final int BNR_STATE_BACKING_UP = 3;
    private int resotreLayoutState = BNR_STATE_IDLE;
    /**
     * Positions of the first and last rows shown in progress mode, used only for corner and
     * divider choice there. Both start at -1, and while they are equal every shown row is drawn
     * fully rounded.
     */
    private int startIndex = -1;
    private int endIndex = -1;
    private boolean mIsOOBE;

    public HMDeviceBackedupItemsAdapter(Context context, List<BackupItem> items, boolean isOOBE) {
        super();
        mBackupItems = items;
        mContext = context;
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Sized once from the list given here; a later list change needs a matching array through
        // setSelectedList.
        selectedList = new boolean[mBackupItems.size()];
        mIsOOBE = isOOBE;
    }

    @Override
    public int getCount() {
        return (mBackupItems.size());
    }

    @Override
    public Object getItem(int position) {
        return mBackupItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.i(TAG, "getView() - called for position: " + position);
        // Unselected rows in progress mode return a placeholder layout straight away, without
        // binding any data.
        if (resotreLayoutState != BNR_STATE_IDLE && !selectedList[position]) {
            Log.i(TAG, "getView() - not selected position: " + position);
            return layoutInflater.inflate(R.layout.item_device_null_item, null);
        } else {
            // A new row is inflated on every call and convertView is never reused, so the holder
            // below is rebuilt each time and not kept as a tag.
            convertView = layoutInflater.inflate(R.layout.item_device_backedup_list, null);
        }

        BackupAppHolder holder = new BackupAppHolder();
        holder.layout = (LinearLayout) convertView.findViewById(R.id.item_layout);
        holder.backupAppName = (TextView) convertView.findViewById(R.id.backup_app_name);
        holder.appBackupStatus = (TextView) convertView.findViewById(R.id.backup_state);
        holder.appBackupSize = (TextView) convertView.findViewById(R.id.backup_size);
        holder.selectCheckBox = (CheckBox) convertView.findViewById(R.id.item_checkbox);
        holder.itemIcon = (ImageView) convertView.findViewById(R.id.item_image);
        holder.restoreProgressContainer = (RelativeLayout) convertView.findViewById(R.id.item_progress_container);
        holder.checkIconSeparator = convertView.findViewById(R.id.check_icon_separator);
        holder.itemProgressIcon = (ImageView) convertView.findViewById(R.id.item_progress_icon);
        holder.restoreProgressBar = (ProgressBar) convertView.findViewById(R.id.restore_progressbar);
        RelativeLayout line = (RelativeLayout) convertView.findViewById(R.id.backup_item_divider);
        BackupItem category = mBackupItems.get(position);

        holder.backupAppName.setText(BackupUtils.getDisplayString(mContext, category.itemName));
        holder.itemIcon.setImageResource(BackupUtils.getItemIcon(mContext, category.itemName));

        String lastBackupTxt = "";
        // A timestamp above 0 is formatted into the last-backed-up text; 0 or a negative value
        // shows the no-history text.
        if (category.lastBackupTimeStamp > 0) {
            lastBackupTxt = mContext.getResources().getString(R.string.status_last_backedup,
                    HostManagerUtils.getStringTime(mContext, category.lastBackupTimeStamp));
        } else {
            lastBackupTxt = mContext.getResources().getString(R.string.no_backup_history);
        }
        holder.appBackupStatus.setText(lastBackupTxt);

        // For the item whose name matches this literal, ignoring case, no size text is built.
        if (!category.itemName.equalsIgnoreCase("Settings, apps, and watch faces")) {
            String sizeText = BackupUtils.getDisplaySubTextForApp(mContext, category.itemName,
                    BackupUtils.getBacupSizeString(category.backupSize));
            holder.appBackupSize.setText(sizeText);
        } else {
            holder.appBackupSize.setVisibility(View.GONE);
        }

        holder.selectCheckBox.setChecked(selectedList[position]);
        String checkedStatus;

        // Selected rows get the highlight colour and the checked wording for accessibility; other
        // rows clear the background with 0.
        if (selectedList[position]) {
            convertView.setBackgroundResource(R.color.list_selected_color);
            checkedStatus = mContext.getResources().getString(R.string.checked_tts);
        } else {
            convertView.setBackgroundResource(0);
            checkedStatus = mContext.getResources().getString(R.string.not_checked_tts);
        }
        setWhileRefreshing = true;
        // The whole row is described as one unit: checked state, name, status, size text and the
        // checkbox label, joined by ", ".
        convertView.setContentDescription(checkedStatus +", "+ holder.backupAppName.getText().toString()+", "+
               holder.appBackupStatus.getText().toString()+", "+ holder.appBackupSize.getText() +", "+ mContext.getResources().getString(R.string.check_box_tts));

        holder.backupAppName.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        holder.appBackupStatus.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        holder.appBackupSize.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        Log.i(TAG, "getView() mBackupItems.size() : " + mBackupItems.size() + " position : " + position + ", resotreLayoutState: " + resotreLayoutState);
        // Idle corners follow the full list. With 4 items, position 0 is top-rounded with a
        // divider, 1 and 2 are plain with a divider, and 3 is bottom-rounded without one; a single
        // item is fully rounded with no divider.
        if (resotreLayoutState == BNR_STATE_IDLE) {
            if (mBackupItems.size() == 1) {
                holder.layout.setBackground(mContext.getDrawable(R.drawable.rounded_corner_ripple_effect));
                line.setVisibility(View.GONE);
            } else if (position == 0) {
                holder.layout.setBackground(mContext.getDrawable(R.drawable.top_round_corner_ripple_effect));
                line.setVisibility(View.VISIBLE);
            } else if (position == mBackupItems.size() - 1) {
                holder.layout.setBackground(mContext.getDrawable(R.drawable.bottom_rounded_corner_ripple_effect));
                line.setVisibility(View.GONE);
            } else {
                holder.layout.setBackground(mContext.getDrawable(R.drawable.list_ripple_effect));
                line.setVisibility(View.VISIBLE);
            }
        } else {
            // In progress mode, placeholders sit between shown rows, so the caller's indices
            // decide the corners. With startIndex 2 and endIndex 5, row 2 is top-rounded, rows 3
            // and 4 are plain, and row 5 is bottom-rounded without a divider.
            if (startIndex == endIndex) {
                holder.layout.setBackground(mContext.getDrawable(R.drawable.rounded_corner_ripple_effect));
                line.setVisibility(View.GONE);
            } else if (position == startIndex) {
                holder.layout.setBackground(mContext.getDrawable(R.drawable.top_round_corner_ripple_effect));
                line.setVisibility(View.VISIBLE);
            } else if (position == endIndex) {
                holder.layout.setBackground(mContext.getDrawable(R.drawable.bottom_rounded_corner_ripple_effect));
                line.setVisibility(View.GONE);
            } else {
                holder.layout.setBackground(mContext.getDrawable(R.drawable.list_ripple_effect));
                line.setVisibility(View.VISIBLE);
            }
        }

        Log.i(TAG, "itemName: " + category.itemName + ", status: " + category.status + ", percentage: " + category.percentage);
        // The divider's start margin is the idle gap unless replaced by the progress gap below; it
        // is applied after all branches.
        int startGap = mContext.getResources().getDimensionPixelSize(R.dimen.restore_divider_left_gap);
        if (resotreLayoutState == BNR_STATE_IDLE) {
            holder.selectCheckBox.setVisibility(View.VISIBLE);
            holder.checkIconSeparator.setVisibility(View.VISIBLE);
            holder.appBackupStatus.setVisibility(View.VISIBLE);
            holder.restoreProgressContainer.setVisibility(View.GONE);
            holder.itemProgressIcon.setVisibility(View.GONE);
            holder.appBackupSize.setVisibility(View.VISIBLE);
        } else {
            startGap = mContext.getResources().getDimensionPixelSize(R.dimen.oobe_restore_divider_left_gap);
            holder.selectCheckBox.setVisibility(View.GONE);
            holder.checkIconSeparator.setVisibility(View.GONE);
            holder.appBackupStatus.setVisibility(View.GONE);
            holder.restoreProgressContainer.setVisibility(View.VISIBLE);
            // Backup progress: "SUCCESS" shows the done icon and hides the size line, and "failed"
            // puts the could-not-back-up text in the size line. Anything else, including a null
            // status, shows preparing at 0 percent or the formatted percentage, for example 40
            // into backup_percent.
            if (resotreLayoutState == BNR_STATE_BACKING_UP) {
                holder.appBackupSize.setVisibility(View.VISIBLE);
                if (category.status != null && category.status.equalsIgnoreCase("SUCCESS")) {
                    holder.restoreProgressBar.setVisibility(View.INVISIBLE);
                    holder.itemProgressIcon.setImageDrawable(mContext.getDrawable(R.drawable.bnr_progress_done));
                    holder.itemProgressIcon.setVisibility(View.VISIBLE);
                    holder.appBackupSize.setVisibility(View.GONE);
                    holder.appBackupStatus.setVisibility(View.VISIBLE);
                } else if (category.status != null && category.status.equalsIgnoreCase("failed")) {
                    holder.appBackupSize.setText(mContext.getResources().getString(R.string.status_couldnt_backup_data));
                    holder.restoreProgressBar.setVisibility(View.INVISIBLE);
                    holder.itemProgressIcon.setVisibility(View.INVISIBLE);
                    holder.appBackupSize.setVisibility(View.VISIBLE);
                    holder.appBackupStatus.setVisibility(View.VISIBLE);
                } else {
                    if (category.percentage == 0) {
                        holder.appBackupSize.setText(mContext.getResources().getString(R.string.bnr_preparing));
                    } else {
                        holder.appBackupSize.setText(String.format(mContext.getString(R.string.backup_percent), category.percentage));
                    }
                }
            } else {
                // Restore progress: "finished" shows the done icon and restored text, and "failed"
                // shows the could-not-restore text. Any other status keeps the spinning bar and
                // leaves numberText null, so the percentage text below is used. Status checks
                // ignore case.
                String numberText = null;
                if (category.status != null && category.status.equalsIgnoreCase("finished")) {
                    holder.restoreProgressBar.setVisibility(View.INVISIBLE);
                    holder.itemProgressIcon.setImageDrawable(mContext.getDrawable(R.drawable.bnr_progress_done));
                    holder.itemProgressIcon.setVisibility(View.VISIBLE);
                    numberText = mContext.getString(R.string.bnr_restored);
                } else if (category.status != null && category.status.equalsIgnoreCase("failed")) {
                    holder.restoreProgressBar.setVisibility(View.INVISIBLE);
                    holder.itemProgressIcon.setVisibility(View.INVISIBLE);
                    numberText = mContext.getString(R.string.bnr_status_couldnt_restore_data);
                } else {
                    holder.restoreProgressBar.setVisibility(View.VISIBLE);
                    holder.itemProgressIcon.setVisibility(View.INVISIBLE);
                }
                if (numberText == null) {
                    if (category.percentage == 0) {
                        numberText = mContext.getString(R.string.bnr_preparing);
                    } else {
                        numberText = String.format(mContext.getString(R.string.restored_percent), category.percentage);
                    }
                }
                holder.appBackupSize.setText(numberText);
            }
        }
        // The cast assumes the divider's parent is a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) line.getLayoutParams();
        lp.setMarginStart(startGap);
        line.setLayoutParams(lp);

        return convertView;
    }

    /**
     * Groups the views looked up for one row; getView fills a new one on each call.
     */
    public static class BackupAppHolder {
        private LinearLayout layout;
        private TextView backupAppName;
        private TextView appBackupStatus;
        private TextView appBackupSize;
        private CheckBox selectCheckBox;
        private ImageView itemIcon;
        private RelativeLayout restoreProgressContainer;
        private View checkIconSeparator;
        private ImageView itemProgressIcon;
        private ProgressBar restoreProgressBar;
    }

    public boolean[]getSelectedList(){
        return selectedList;
    }

    public void setSelectedList(boolean[]selectedArray){
        // The array reference itself is stored, so the caller and the adapter share later changes
        // to it.
        selectedList = selectedArray;
     }

    public void setResotreLayoutState(int state) {
        // Takes effect for rows drawn after this call; rows already on screen keep their old
        // layout until they are drawn again.
        resotreLayoutState = state;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }
}
