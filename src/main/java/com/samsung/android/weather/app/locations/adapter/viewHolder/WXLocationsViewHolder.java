/*
 * Binds one location row in the list. The constructor gives the layout the view model and an
 * actions listener: clicks and long clicks go to the list listener, and checkbox changes update
 * the accessibility text and send a tracking event. bind() attaches the entity for a position and
 * makes the reorder handle start a drag. The animation methods move the row into and out of action
 * mode. The exit animation reports back through LocationViewHolderListener and the view model's
 * running-animation flag.
 */
package com.samsung.android.weather.app.locations.adapter.viewHolder;

import android.content.Context;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.weather.app.common.databinding.WxLocationsListItemBinding;
import com.samsung.android.weather.app.locations.binder.WXLocationsItemActionsListener;
import com.samsung.android.weather.app.locations.binder.WXLocationsListListener;
import com.samsung.android.weather.app.locations.entity.WXLocationsEntity;
import com.samsung.android.weather.app.locations.resource.WXLocationsIcon;
import com.samsung.android.weather.app.locations.view.WXCheckableConstraintLayout;
import com.samsung.android.weather.app.locations.viewmodel.WXLocationsViewModel;
import com.samsung.android.weather.infrastructure.analytics.Tracking.WXLocationsTracking;
import com.samsung.android.weather.infrastructure.debug.SLog;
import com.samsung.android.weather.ui.common.widget.vi.SineInOut90;
import com.samsung.android.weather.ui.common.widget.vi.SineOut90;

public class WXLocationsViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {
    private static final String LOG_TAG = "LOCATIONS";

    private WxLocationsListItemBinding binding;
    private LocationViewHolderListener eventListener;

    /**
     * Each holder creates its own interpolators, which the enter and exit animations reuse.
     */
    private Interpolator SINE_IN_OUT_90 = new SineInOut90();
    private Interpolator SINE_OUT_90 = new SineOut90();

    public WXLocationsViewHolder(
            WxLocationsListItemBinding binding,
            LocationViewHolderListener eventListener,
            WXLocationsViewModel viewModel,
            WXLocationsListListener listListener) {
        super(binding.getRoot());
        binding.setViewModel(viewModel);
        binding.setListener(new WXLocationsItemActionsListener() {
            @Override
            public void onCheckedChanged(WXCheckableConstraintLayout compoundButton, boolean checked, WXLocationsEntity entity) {
                SLog.d(LOG_TAG,"onCreateViewHolder_onCheckedChanged] Item Click!! position=" + entity.getPosition() + ", isChecked=" + checked);

                // The content description switches to the entity's spoken text for the new check
                // state, so screen readers announce it. The tracking event gets 1 for checked and
                // 0 for unchecked.
                if (checked) {
                    compoundButton.setContentDescription(entity.getTtsActionModeCheckOn());
                } else {
                    compoundButton.setContentDescription(entity.getTtsActionModeCheckOff());
                }
                WXLocationsTracking.sendSelectClickEvent(checked ? 1 : 0);
            }

            @Override
            public void onClickListener(View view, WXLocationsEntity entity) {
                listListener.onClick(view, entity);
            }

            @Override
            public boolean onLongClickListener(View view, WXLocationsEntity entity) {
                return listListener.onLongClick(view, entity);
            }
        });
        // The icon resource is built from the application context reached through the view model,
        // not from the row's own context.
        binding.setIcon(new WXLocationsIcon(viewModel.getApplication().getApplicationContext()));
        this.binding = binding;
        this.eventListener = eventListener;
    }

    public void bind(RecyclerView.ViewHolder viewHolder, WXLocationsEntity data, int position, ItemTouchHelper itemTouchHelper) {
        // bind() runs for each position a row shows. It sets the tag and the touch listener again
        // each time, so the listener uses this call's holder and ItemTouchHelper.
        binding.getRoot().setTag(data.getTag());
        binding.getRoot().setOnCreateContextMenuListener(this);
        binding.locationsItemReorderView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // On ACTION_DOWN on the handle, the drag starts at once, with no long press
                // needed. Haptic feedback on the item view is off only while startDrag runs. The
                // container is dimmed to 0.8 alpha until onDnDClearView sets it back to 1.0.
                // Returning false leaves the touch unconsumed.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    viewHolder.itemView.setHapticFeedbackEnabled(false);
                    binding.locationsItemContainer.setAlpha(0.8f);
                    itemTouchHelper.startDrag(viewHolder);
                    viewHolder.itemView.setHapticFeedbackEnabled(true);
                }
                return false;
            }
        });
        // The position is stored on the entity before setEntity, so the bound layout and the
        // checked-change log read the current position. executePendingBindings applies the binding
        // now rather than on the next frame, so a recycled row does not briefly show the old
        // entity.
        data.setPosition(position);
        binding.setEntity(data);
        binding.executePendingBindings();
    }

    public void updateSelectedStatus(boolean isChecked) {
        SLog.d(LOG_TAG, "updateSelectedStatus] selected=" + isChecked);
        binding.locationsItemContainer.setChecked(isChecked);
    }

    public void toggleSelected() {
        binding.locationsItemContainer.toggle();
    }

    public void onDnDClearView() {
        if (binding != null) {
            binding.locationsItemContainer.setAlpha(1.0f);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        if (view != null && eventListener != null) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the adapter has
            // pending changes, and that value is passed on as is.
            eventListener.createContextMenu(menu, view, getAdapterPosition());
        } else {
            SLog.d(LOG_TAG, "onCreateContextMenu] check null");
        }
    }

    /**
     * These are the callbacks the holder needs: createContextMenu for the long-press menu, and
     * refreshList and actionModeOff at the end of endActionModeAnimation.
     */
    public interface LocationViewHolderListener {
        void refreshList();
        void actionModeOff(Context context);
        void createContextMenu(ContextMenu menu, View view, int position);
    }

    /**
     * On entering action mode, the info layout starts sliderWidth away and slides back to 0 over
     * 300 ms. For example, with sliderWidth 48 it starts at -48 in left-to-right layouts and at
     * +48 in right-to-left ones. The reorder handle fades in over 400 ms but stays invisible for
     * viewType 1. The checkbox waits 100 ms, then fades in and grows from half size to full size.
     */
    public void startAnimation(boolean isRtl, int sliderWidth, int viewType) {
        View infoView = binding.locationsItemLocationInfoLayout;
        infoView.setTranslationX(sliderWidth * (isRtl ? 1 : -1));
        infoView.animate().setInterpolator(SINE_IN_OUT_90).setDuration(300).translationX(0);

        View reorderView = binding.locationsItemReorderView;
        reorderView.setAlpha(0.0f);
        reorderView.setVisibility(viewType == 1 ? View.INVISIBLE : View.VISIBLE);
        reorderView.animate().setInterpolator(SINE_IN_OUT_90).setDuration(400).alpha(1.0f);

        View checkboxView = binding.locationsItemDeleteCheckbox;
        checkboxView.setAlpha(0.0f);
        checkboxView.setScaleX(0.5f);
        checkboxView.setScaleY(0.5f);
        checkboxView.animate().setInterpolator(SINE_IN_OUT_90).setDuration(400).setStartDelay(100).alpha(1.0f).scaleX(1.0f).scaleY(1.0f);
    }

    /**
     * The running-animation flag is set to true first. Only the call with lastItem true sets it
     * back to false, after it turns action mode off. Until then the flag stays raised, even when
     * several rows animate at once.
     */
    public void endActionModeAnimation(WXLocationsViewModel viewModel, boolean isRtl, boolean lastItem, int sliderWidth) {
        viewModel.getRunningAnimation().setValue(true);
        View checkboxView = binding.locationsItemDeleteCheckbox;
        // After the 150 ms fade, the checkbox is hidden and unchecked, so the row returns to its
        // normal state with no selection left.
        checkboxView.animate().setInterpolator(SINE_IN_OUT_90).setDuration(150).alpha(0.0f).withEndAction(() -> {
            checkboxView.setVisibility(View.INVISIBLE);
            binding.locationsItemContainer.setChecked(false);
        });

        View infoView = binding.locationsItemLocationInfoLayout;
        // The info layout slides out by sliderWidth, then snaps back to 0 and asks the listener to
        // refresh the list. Without the snap back the row would stay offset after the refresh.
        infoView.animate().setInterpolator(SINE_OUT_90).setStartDelay(100).setDuration(300).translationX(sliderWidth * (isRtl ? 1 : -1)).withEndAction(() -> {
            infoView.setTranslationX(0);
            eventListener.refreshList();

            if (lastItem) {
                SLog.d(LOG_TAG, "ItemViewHolder_endActionModeAnimation] actionMode OFF!!");
                eventListener.actionModeOff(binding.getRoot().getContext());
                viewModel.getRunningAnimation().setValue(false);
            }
        });

        View reorderView = binding.locationsItemReorderView;
        // The reorder handle fades out over 150 ms and is then made invisible.
        reorderView.animate().setInterpolator(SINE_IN_OUT_90).setDuration(150).withEndAction(() -> {
            reorderView.setVisibility(View.INVISIBLE);
        }).alpha(0.0f);
    }
}
