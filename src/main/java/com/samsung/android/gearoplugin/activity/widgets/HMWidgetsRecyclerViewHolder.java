package com.samsung.android.gearoplugin.activity.widgets;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;

/**
 * A row of the widgets list: a header ("now on the watch" or "add"), or a widget with its icon,
 * name, add or delete button and drag handle.
 */
public class HMWidgetsRecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnTouchListener {
    public static final int TYPE_ADDED_WIDGETS_HEADER = 0;
    public static final int TYPE_NOT_ADDED_WIDGETS_HEADER = 1;
    public static final int TYPE_ITEM = 2;

    public TextView headertv;
    public View viewItem;
    public ImageView appImage;
    public ImageView downloadAppImage;
    public SettingDoubleTextItem appName;
    public ImageView addIcon;
    public ImageView deleteIcon;
    public ImageView itemDragHandle;
    public View itemDivider;
    private final HMWidgetsLayout mHMWidgetsLayout;

    public HMWidgetsRecyclerViewHolder(View itemView, HMWidgetsLayout hmWidgetsLayout, int type) {
        super(itemView);
        mHMWidgetsLayout = hmWidgetsLayout;
        if (type == TYPE_ITEM) {
            viewItem = itemView.findViewById(R.id.listitem_layout);
            appImage = itemView.findViewById(R.id.watchapp_icon);
            downloadAppImage = itemView.findViewById(R.id.watchapp_icon_downloaded);
            appName = itemView.findViewById(R.id.watchapp_name);
            addIcon = itemView.findViewById(R.id.add_icon);
            deleteIcon = itemView.findViewById(R.id.delete_icon);
            itemDragHandle = itemView.findViewById(R.id.drag_handle);
            itemDivider = itemView.findViewById(R.id.app_item_divider);
            itemDragHandle.setOnTouchListener(this);
        } else {
            headertv = itemView.findViewById(R.id.header_text);
        }
    }

    public void layout_hide() {
        itemView.setVisibility(View.GONE);
    }

    public void layout_show() {
        itemView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A press on the handle starts the drag at once, without a long press.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mHMWidgetsLayout.onStartDrag(this);
        }
        return false;
    }
}
