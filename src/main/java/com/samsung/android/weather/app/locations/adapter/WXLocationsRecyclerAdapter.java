package com.samsung.android.weather.app.locations.adapter;

import android.content.Context;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.weather.app.common.databinding.WxLocationsCurrentLocationBinding;
import com.samsung.android.weather.app.common.databinding.WxLocationsListItemBinding;
import com.samsung.android.weather.app.common.databinding.WxLocationsSubHeaderBinding;
import com.samsung.android.weather.app.locations.adapter.viewHolder.WXLocationsCurrentHeaderViewHolder;
import com.samsung.android.weather.app.locations.adapter.viewHolder.WXLocationsSubHeaderViewHolder;
import com.samsung.android.weather.app.locations.adapter.viewHolder.WXLocationsViewHolder;
import com.samsung.android.weather.app.locations.binder.WXLocationsListListener;
import com.samsung.android.weather.app.locations.entity.WXLocationsEntity;
import com.samsung.android.weather.app.locations.view.WXCheckableConstraintLayout;
import com.samsung.android.weather.app.locations.viewmodel.WXLocationsViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The locations list: the current location header when asked for, the section title, then one row
 * a location; rows are reordered by dragging their handle.
 */
public class WXLocationsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements WXLocationsViewHolder.LocationViewHolderListener {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_CURRENT_HEADER = 1001;
    private static final int TYPE_SUB_HEADER = 1006;

    private final WXLocationsViewModel mViewModel;
    private final WXLocationsListListener mListListener;
    private final List<WXLocationsEntity> mItems = new ArrayList<>();
    private final ItemTouchHelper mItemTouchHelper;
    private boolean mHeaderShown;

    public WXLocationsRecyclerAdapter(WXLocationsViewModel viewModel, WXLocationsListListener listListener) {
        mViewModel = viewModel;
        mListListener = listListener;
        mItemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder from, @NonNull RecyclerView.ViewHolder to) {
                if (!(to instanceof WXLocationsViewHolder)) {
                    return false;
                }
                Collections.swap(mItems, from.getAdapterPosition() - firstItem(), to.getAdapterPosition() - firstItem());
                notifyItemMoved(from.getAdapterPosition(), to.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                ((WXLocationsViewHolder) viewHolder).onDnDClearView();
                mViewModel.updateOrder(new ArrayList<>(mItems), false, false);
            }
        });
    }

    /**
     * The action mode (0 on) shows each row's check box, checked when selected, and its reorder
     * handle.
     */
    public static void updateStatusByActionMode(WXCheckableConstraintLayout container, CheckBox checkBox, ConstraintLayout weatherInfo,
                                                ImageView reorderView, int actionMode, WXLocationsEntity entity) {
        boolean on = actionMode == 0;
        checkBox.setVisibility(on ? View.VISIBLE : View.GONE);
        reorderView.setVisibility(on ? View.VISIBLE : View.GONE);
        weatherInfo.setVisibility(on ? View.GONE : View.VISIBLE);
        container.setChecked(on && entity != null && entity.isSelected());
    }

    public void replaceData(List<WXLocationsEntity> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    public void setHeaderShown(boolean shown) {
        mHeaderShown = shown;
        notifyDataSetChanged();
    }

    private int firstItem() {
        return mHeaderShown ? 2 : 1;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mItemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderShown && position == 0) {
            return TYPE_CURRENT_HEADER;
        }
        return position == firstItem() - 1 ? TYPE_SUB_HEADER : TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_CURRENT_HEADER:
                return new WXLocationsCurrentHeaderViewHolder(WxLocationsCurrentLocationBinding.inflate(inflater, parent, false),
                        mViewModel, mListListener);
            case TYPE_SUB_HEADER:
                return new WXLocationsSubHeaderViewHolder(WxLocationsSubHeaderBinding.inflate(inflater, parent, false),
                        parent.getContext(), viewType, mListListener);
            default:
                return new WXLocationsViewHolder(WxLocationsListItemBinding.inflate(inflater, parent, false), this,
                        mViewModel, mListListener);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof WXLocationsViewHolder) {
            ((WXLocationsViewHolder) holder).bind(holder, mItems.get(position - firstItem()), position - firstItem(), mItemTouchHelper);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.isEmpty() ? (mHeaderShown ? 1 : 0) : mItems.size() + firstItem();
    }

    @Override
    public void refreshList() {
        notifyDataSetChanged();
    }

    @Override
    public void actionModeOff(Context context) {
        mViewModel.setActionModeOff(context);
    }

    @Override
    public void createContextMenu(ContextMenu menu, View view, int position) {
    }
}
