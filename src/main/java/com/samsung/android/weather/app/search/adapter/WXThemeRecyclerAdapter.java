/*
 * Shows a list of WXLocation theme entries in a RecyclerView and tracks which row, if any, the
 * user has picked. A tap on a row goes to the view model through getThemeItems. The view model's
 * theme item click event comes back through a LiveData observer, which sets or clears the selected
 * position and refreshes rows. The theme step stored by updateThemeStep is copied into each row
 * only when that row is bound, because changing it sends no notify. replaceData swaps the whole
 * list and resets the selection.
 */
package com.samsung.android.weather.app.search.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.weather.app.common.databinding.WxSearchThemeListItemBinding;
import com.samsung.android.weather.app.search.WXSearchConstants;
import com.samsung.android.weather.app.search.viewModel.WXSearchViewModel;
import com.samsung.android.weather.domain.entity.location.WXLocation;
import com.samsung.android.weather.infrastructure.debug.SLog;
import com.samsung.android.weather.infrastructure.system.lib.WXViewInterface;

import java.util.List;

public class WXThemeRecyclerAdapter extends RecyclerView.Adapter<WXThemeRecyclerAdapter.ThemeViewHolder> {
    private static final String LOG_TAG = "SEARCH";

    private List<WXLocation> mDataSet;
    private WXSearchViewModel mViewModel;

    /**
     * -1 means no row is selected. Any other value makes the row listener drop further taps until
     * the click event reports a negative position or replaceData runs.
     */
    private int mSelectedPos = -1;
    private int mThemeStep = WXSearchConstants.ThemeStep.NONE;

    public WXThemeRecyclerAdapter(final LifecycleOwner lifecycleOwner, final List<WXLocation> themelist, final WXSearchViewModel viewModel) {
        mViewModel = viewModel;
        mDataSet = themelist;
        // The observer lives as long as the given lifecycle owner. A null value is ignored. A
        // position of 0 or more marks that row as selected and redraws only that row. A negative
        // one clears the selection and redraws every row, so that no row keeps a highlight.
        mViewModel.getThemeItemClickEvent().observe(lifecycleOwner, position -> {
            SLog.d(LOG_TAG, "ThemeItemClickEvent_Observer] position=" + position);
            if (position != null) {
                if (position >= 0) {
                    mSelectedPos = position;
                    notifyItemChanged(position);
                } else {
                    mSelectedPos = -1;
                    notifyDataSetChanged();
                }
            }
        });
    }

    public void updateThemeStep(final int step) {
        mThemeStep = step;
    }

    /**
     * The list given to the constructor is cleared and refilled in place, so that same list object
     * changes too. themelist must not be null, since its size is logged first.
     */
    public void replaceData(final List<WXLocation> themelist) {
        SLog.d(LOG_TAG, "replaceData] " + themelist.size());
        mSelectedPos = -1;
        mDataSet.clear();
        mDataSet.addAll(themelist);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ThemeViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        WxSearchThemeListItemBinding binding = WxSearchThemeListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        // One listener is set for each created holder, and the row's binding passes back its own
        // position, location and step. While a row is selected, taps return early, so only the
        // first tap reaches the view model until the selection is cleared.
        binding.setListener((View view, int position, WXLocation location, int themeStep) -> {
            if (mSelectedPos != -1) {
                SLog.d(LOG_TAG, "onCreateViewHolder] onThemeItemClicked >> already clicked!! return");
                return; // double click prevention
            }
            mViewModel.getThemeItems(parent.getContext(), position, location, themeStep);
            WXViewInterface.get().clearAccessibilityFocus(view);
        });
        return new ThemeViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull final ThemeViewHolder holder, final int position) {
        // Each bind reads mSelectedPos and mThemeStep at that moment, so a row shows the values
        // that were current when it was last bound.
        holder.bind(mDataSet.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDataSet != null ? mDataSet.size() : 0;
    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder {
        private WxSearchThemeListItemBinding binding;

        ThemeViewHolder(final WxSearchThemeListItemBinding itemBinding) {
            super(itemBinding.getRoot());
            binding = itemBinding;
        }

        /**
         * executePendingBindings applies the four variables right away rather than on the next
         * frame, so a recycled row does not briefly show the previous item's data.
         */
        void bind(final WXLocation location, final int position) {
            binding.setPosition(position);
            binding.setLocation(location);
            binding.setIsSelectedPosition(mSelectedPos == position);
            binding.setThemeStep(mThemeStep);
            binding.executePendingBindings();
        }
    }

}
