package com.samsung.accessory.goproviders.samusictransfer.list.selectmode;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.samsung.accessory.goproviders.R;

/**
 * The "select all" control: its check box shows whether every track is checked, its text the
 * count ("Select tracks" when none).
 */
public class SelectAllImpl implements ISelectAll {
    private final Activity mActivity;
    private SelectAllViewHolder mViewHolder;

    public SelectAllImpl(Activity activity) {
        mActivity = activity;
    }

    @Override
    public SelectAllViewHolder onCreateSelectAllViewHolder() {
        SelectAllViewHolder viewHolder = new SelectAllViewHolder();
        viewHolder.itemView = LayoutInflater.from(mActivity).inflate(R.layout.music_transfer_select_all, null);
        viewHolder.checkBox = (CheckBox) viewHolder.itemView.findViewById(R.id.checkbox);
        viewHolder.checkedItemCountText = (TextView) viewHolder.itemView.findViewById(R.id.select_all_text);
        viewHolder.checkBoxBelowText = (TextView) viewHolder.itemView.findViewById(R.id.select_all_checkbox_below_text);
        viewHolder.clickArea = viewHolder.itemView.findViewById(R.id.checkbox_container);
        setSelectViewHolder(viewHolder);
        return viewHolder;
    }

    public void setSelectViewHolder(SelectAllViewHolder viewHolder) {
        mViewHolder = viewHolder;
        updateSelectAllView(0, false);
    }

    @Override
    public void updateSelectAllView(int checkedCount, boolean isAll) {
        mViewHolder.checkBox.setChecked(isAll);
        if (checkedCount == 0) {
            mViewHolder.checkedItemCountText.setText(R.string.select_tracks);
        } else {
            mViewHolder.checkedItemCountText.setText(mActivity.getString(R.string.n_selected, checkedCount));
        }
    }

    @Override
    public void setSelectAllClickListener(View.OnClickListener listener) {
        mViewHolder.clickArea.setOnClickListener(listener);
    }

    @Override
    public void setSelectAllViewEnabled(boolean enabled) {
        mViewHolder.clickArea.setEnabled(enabled);
        mViewHolder.checkBox.setEnabled(enabled);
    }
}
