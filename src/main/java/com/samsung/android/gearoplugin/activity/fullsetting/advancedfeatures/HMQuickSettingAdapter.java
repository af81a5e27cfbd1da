package com.samsung.android.gearoplugin.activity.fullsetting.advancedfeatures;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;

import java.util.Collections;

/**
 * The quick settings editor's list: first the items on the panel (reorder rows: a minus button
 * takes one off, the handle drags it), then the others (add rows: a plus button puts one on).
 */
public class HMQuickSettingAdapter extends RecyclerView.Adapter<HMQuickSettingViewHolder> {
    private final Activity mActivity;
    private final HMQuickSettingsFragment mFragment;

    public HMQuickSettingAdapter(Activity activity, HMQuickSettingsFragment fragment) {
        mActivity = activity;
        mFragment = fragment;
    }

    @Override
    public int getItemViewType(int position) {
        return position < mFragment.getReOrderList().size() ? HMQuickSettingViewHolder.TYPE_REORDER : HMQuickSettingViewHolder.TYPE_ADD;
    }

    @Override
    public HMQuickSettingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == HMQuickSettingViewHolder.TYPE_REORDER ? R.layout.quick_settings_reorder_item : R.layout.quick_settings_add_item;
        View v = LayoutInflater.from(mActivity).inflate(layout, parent, false);
        return new HMQuickSettingViewHolder(v, mFragment, viewType);
    }

    @Override
    public void onBindViewHolder(final HMQuickSettingViewHolder holder, int position) {
        final String name = mFragment.getAllList().get(position);
        holder.name.setText(name);
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragment.getReOrderList().remove(name)) {
                    mFragment.getAddList().add(0, name);
                } else if (mFragment.getAddList().remove(name)) {
                    mFragment.getReOrderList().add(name);
                }
                mFragment.refresh();
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFragment.getAllList() == null ? 0 : mFragment.getAllList().size();
    }

    /** Moves a panel item; only moves within the panel's items are taken. */
    public boolean onItemMove(int fromPosition, int toPosition) {
        int size = mFragment.getReOrderList().size();
        if (fromPosition >= size || toPosition >= size) {
            return false;
        }
        Collections.swap(mFragment.getReOrderList(), fromPosition, toPosition);
        mFragment.refresh();
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }
}
