/*
 * Holds the views of one watch-app row and starts a drag in the layout when the drag handle is
 * pressed; the adapter's header row uses the same holder without a handle.
 */
package com.samsung.android.gearoplugin.activity.watchapps;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;

public class HMWatchAppsRecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnTouchListener {

    public ImageView appImage;
    public ImageView downloadAppImage;
    public TextView appName;
    /**
     * Set only for TYPE_ITEM rows and stays null for the header.
     */
    public ImageView dragHandleImage;
    private HMWatchAppsLayout mHMWatchAppsLayout;
    /**
     * Values returned by the adapter's getItemViewType and passed into this constructor.
     */
    public static int TYPE_HEADER = 0;
    public static int TYPE_ITEM = 1;

    public HMWatchAppsRecyclerViewHolder(View itemView, HMWatchAppsLayout hmWatchAppsLayout, int type) {
        super(itemView);

        mHMWatchAppsLayout = hmWatchAppsLayout;

        appImage = (ImageView)itemView.findViewById(R.id.watchapp_icon);
        downloadAppImage = (ImageView) itemView.findViewById(R.id.watchapp_icon_downloaded);
        appName = (TextView)itemView.findViewById(R.id.watchapp_name);
         if(type == TYPE_ITEM){
             dragHandleImage = (ImageView)itemView.findViewById(R.id.drag_handle);
             dragHandleImage.setOnTouchListener(this);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Starts the drag on touch-down and returns false, so the event is not consumed here.
        if(MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
            mHMWatchAppsLayout.onStartDrag(this);
        }
        return false;
    }
}
