/*
 * Holds the views of one row in the quick-settings list and starts a drag when that row's handle
 * is pressed. The type flag picks one of two layouts. Reorder rows bind a text, a minus button, an
 * icon and a drag handle. All other rows bind a container, a text, a plus button and an icon.
 * Pressing the handle asks the fragment to start dragging this holder, and the fragment hands it
 * to its ItemTouchHelper.
 */
package com.samsung.android.gearoplugin.activity.fullsetting.advancedfeatures;

import android.support.v4.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextItem;
import com.samsung.android.gearoplugin.util.SALogUtil;

public class HMQuickSettingViewHolder extends RecyclerView.ViewHolder
        implements View.OnTouchListener {
    public LinearLayout layout;
    public SettingSingleTextItem name;
    public RelativeLayout button;
    public RelativeLayout container;
    public ImageView listIconImage;

    private ImageView mItemDragHandle;
    private HMQuickSettingsFragment mHMQuickSettingsFragment;
    /**
     * Row type ids passed to the constructor. Only TYPE_REORDER is compared, so any other value,
     * TYPE_ADD and TYPE_ITEM included, takes the add-row branch.
     */
    public static int TYPE_REORDER = 0;
    public static int TYPE_ADD = 1;
    public static int TYPE_ITEM = 2;

    public HMQuickSettingViewHolder(View v, HMQuickSettingsFragment hmQuickSettingsFragment, int type) {
        super(v);
        // Reorder rows leave container null, and add rows leave layout and mItemDragHandle null,
        // so callers must know the row type before touching those fields.
        if (type == TYPE_REORDER) {
            mHMQuickSettingsFragment = hmQuickSettingsFragment;
            layout = (LinearLayout) v.findViewById(R.id.quick_settings_item_layout);
            name = (SettingSingleTextItem) v.findViewById(R.id.quick_settings_text);
            button = (RelativeLayout) v.findViewById(R.id.minus_image_container);
            mItemDragHandle = (ImageView) v.findViewById(R.id.quick_settings_text_drag);
            listIconImage = (ImageView) v.findViewById(R.id.setting_icon);
            // The listener sits only on the handle, so only a touch on the handle can start a
            // drag, not a touch anywhere on the row.
            mItemDragHandle.setOnTouchListener(this);

        } else {
            mHMQuickSettingsFragment = hmQuickSettingsFragment;
            container = (RelativeLayout) v.findViewById(R.id.add_quick_settings_item);
            name = (SettingSingleTextItem) v.findViewById(R.id.setting_name);
            button = (RelativeLayout) v.findViewById(R.id.plus_image_container);
            listIconImage = (ImageView) v.findViewById(R.id.setting_icon);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Logged on every touch event the handle receives, including moves and lifts, not only on
        // press.
        SALogUtil.insertSALog("800", 8002L, "Reorder");
        // getActionMasked strips the pointer-index bits, so the press is recognised even when
        // several pointers are down.
        if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
            mHMQuickSettingsFragment.onStartDrag(this);
        }
        // Returning false leaves the event unconsumed, so the handle's own default handling still
        // runs.
        return false;
    }
}
