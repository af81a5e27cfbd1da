/*
 * Shows one watch-face setting's choices as a list, with each choice drawn as an icon, an icon
 * with text, or a color chip. The setting type string picks the layout in three places:
 * onCreateViewHolder, the ViewHolder constructor and setViewContents, so all three must keep the
 * same branches. Binding marks a row selected if it matches the setting's selected entries. Clicks
 * go to the caller's listener and then update selectedItemIndex. The selectionProgess flag, set
 * from outside, dims rows and shows a spinner on the selected icon, but only on rows bound after
 * it changes.
 */
package com.samsung.android.gearoplugin.watchface.view.customize;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.hostmanager.aidl.DisplayContent;
import com.samsung.android.hostmanager.aidl.ISelection;
import com.samsung.android.hostmanager.aidl.Selections;
import com.samsung.android.hostmanager.aidl.SettingsItemInfo;

import java.util.ArrayList;

public class WfClockTypesAdapter extends RecyclerView.Adapter<WfClockTypesAdapter.ViewHolder> {
    private static final String TAG = WfClockTypesAdapter.class.getSimpleName();

    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    private final Selections mSelections;
    private final String mType;
    private final OnClickListener mOnClickListener;
    /**
     * Read only while binding, so after setSelectionProgess the caller must rebind the rows (for
     * example with notifyDataSetChanged) before the change shows.
     */
    private boolean selectionProgess = false;

    private final SettingsItemInfo mSettingsItemInfo;
    /**
     * Starts at 0. It is overwritten both when a selected row is bound and when a row is clicked,
     * so it holds whichever of those happened last.
     */
    private int selectedItemIndex = 0;

    public WfClockTypesAdapter(final Context context, final SettingsItemInfo info, final WfClockTypesAdapter.OnClickListener listener) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSettingsItemInfo = info;
        mSelections = info.getSelections();
        mType = info.getSettingType();
        // A null Selections is only logged; construction goes on and the field stays null.
        if(mSelections == null) {
            WFLog.e(TAG, "SettingsClockTypesAdapter() - wrong selections");
        }
        mOnClickListener = listener;
    }

    public int getSelectedItemIndex() {
        return selectedItemIndex;
    }

    public void setSelectedItemIndex(int selectedItemIndex) {
        this.selectedItemIndex = selectedItemIndex;
    }

    @Override
    public long getItemId(int index) {
        // The position itself serves as the item id.
        return index;
    }

    public ISelection getItem(int position) {
        WFLog.i(TAG, "getItem() - position : " + position);
        return mSelections.get(position);
    }

    @Override
    public int getItemCount() {
        return mSelections.size();
    }

    @Override
    public WfClockTypesAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View itemView;
        // The comparison ignores case. Any other type, including null, gets the color chip layout.
        if("layer_bigicon".equalsIgnoreCase(mType)) {
            itemView = mLayoutInflater.inflate(R.layout.wf_customize_basic_type_item_layout, null);
        } else if("layer_smallicon_text".equalsIgnoreCase(mType)) {
            itemView = mLayoutInflater.inflate(R.layout.item_clock_dial_style_complication, null);
        } else {
            itemView = mLayoutInflater.inflate(R.layout.item_clock_color_chip, null);
        }

        WfClockTypesAdapter.ViewHolder holder = new WfClockTypesAdapter.ViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(final WfClockTypesAdapter.ViewHolder holder, final int position) {
        // The element is looked up by the holder's current adapter position, but the click handler
        // below uses the position passed to this bind call.
        final ISelection selection = mSelections.get(holder.getAdapterPosition());
        ArrayList<ISelection> selected = mSelections.getSelected();
        boolean isSelected = false;
        // A row counts as selected when the selected list contains it, or when exactly one entry
        // is selected and its id equals this row's id. For example, a selected entry with id "a"
        // matches a different ISelection object whose id is also "a", even if contains finds no
        // match.
        if (selected != null && (selected.contains(selection) || (selected.size() == 1 && selection.getId().equals(selected.get(0).getId())))) {
            isSelected = true;
        }

        setViewContents(holder, selection, isSelected);

        // A selected row takes focus and records its position, so after a full bind the index
        // points at the last selected row bound.
        if(isSelected) {
            holder.itemView.requestFocus();
            setSelectedItemIndex(position);
        }
        // While a selection is in progress, every bound row is disabled and drawn at 0.7 alpha,
        // not only the selected one.
        holder.iconView.setEnabled(!selectionProgess);
        holder.iconView.setAlpha(selectionProgess? (float) 0.7 : (float) 1.0);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WFLog.d(TAG, "convertView::OnClick() - position: " + position);
                // The listener runs before the index is updated, so inside it getSelectedItemIndex
                // still returns the previous value. For example, with index 2 and a click on row
                // 5, the listener reads 2 and the index then becomes 5.
                mOnClickListener.onClick(WfClockTypesAdapter.this, mSettingsItemInfo, position);
                setSelectedItemIndex(position);
            }
        });
    }

    /**
     * Only the selected overlay is toggled; color chip items keep the chip image set in
     * ViewHolder.
     */
    private void setColorContents(final ViewHolder holder, final ISelection selection, boolean isSelected) {
        if(isSelected) {
            holder.itemSelected.setVisibility(View.VISIBLE);
        } else {
            holder.itemSelected.setVisibility(View.INVISIBLE);
        }
    }

    private void setIconTextContents(final ViewHolder holder, final ISelection selection, boolean isSelected) {
        setIconContents(holder, selection, isSelected);

        if(isSelected) {
            holder.itemText.setTextColor(ContextCompat.getColor(mContext, R.color.dialog_cursor_color));
        } else {
            holder.itemText.setTextColor(ContextCompat.getColor(mContext, R.color.popup_title_text));
        }
        String content = selection.getText();
        if(content != null) {
            holder.itemText.setText(content);
        }
    }

    /**
     * Selected with progress shows the spinner on top, hides the overlay and dims the image to
     * 0.7. Selected without progress shows the overlay at full alpha. Not selected hides both the
     * overlay and the spinner.
     */
    private void setIconContents(final ViewHolder holder, final ISelection selection, boolean isSelected) {
        WFLog.e(TAG, "setIconContents() - start " + isSelected + " / " + selectionProgess);

        if(isSelected) {
            if(selectionProgess) {
                holder.itemSelectionProgress.setVisibility(View.VISIBLE);
                holder.itemSelectionProgress.bringToFront();
                holder.itemSelected.setVisibility(View.GONE);
                holder.itemImage.setAlpha((float) 0.7);
            } else {
                holder.itemSelectionProgress.setVisibility(View.GONE);
                holder.itemSelected.setVisibility(View.VISIBLE);
                holder.itemImage.setAlpha((float) 1.0);
            }
        } else {
            holder.itemSelected.setVisibility(View.INVISIBLE);
            holder.itemSelectionProgress.setVisibility(View.INVISIBLE);
            holder.itemImage.setAlpha((float) 1.0);
        }

        // A preload entry names a drawable resource that getIdentifier resolves, where 0 means not
        // found. When the entry exists, the method returns without loading a file, even if
        // resolution fails or the content is null.
        DisplayContent displayContent = selection.getDisplayContent(DisplayContent.Type.ICON_IMAGE_PRELOAD);
        if(displayContent != null) {
            if(displayContent.getContent() == null) {
                WFLog.e(TAG, "setIconContents() - wrong preload DisplayContent : " + displayContent);
                return;
            }
            Context context = mContext;
            int id = context.getResources().getIdentifier(displayContent.getContent(), "drawable", context.getPackageName());
            if(id != 0) {
                holder.itemImage.setImageResource(id);
            } else {
                WFLog.e(TAG, "setIconContents() - can't find preload : " + displayContent);
            }
            return;
        }

        // Without a preload entry, the image path is the clock resource folder plus the
        // country-specific path of the selection's icon image.
        String path = WatchfaceUtils.getClockRscFolderFullPath(mContext) + WatchfaceUtils.getCountryImageFilepath(mContext, selection.getIconImage());
        WFLog.e(TAG, "setIconContents() - path : " + path);

        if (path != null) {
            int size = (int) mContext.getResources().getDimension(R.dimen.wf_customize_basic_type_icon_size_not_selected);
            // Glide crops the image to a circle and resizes it to the not-selected icon dimension,
            // whatever the selection state.
            Glide.with(mContext)
                    .load(path)
                    .apply(RequestOptions.circleCropTransform())
                    .override(size, size)
                    .into(holder.itemImage);
        } else {
            WFLog.e(TAG, "setIconContents() - path is null. selection id : " + selection.getId());
        }
    }

    private void setViewContents(final ViewHolder holder, final ISelection selection, boolean isSelected) {
        if("layer_bigicon".equalsIgnoreCase(mType)) {
            setIconContents(holder, selection, isSelected);
        } else if("layer_smallicon_text".equalsIgnoreCase(mType)) {
            setIconTextContents(holder, selection, isSelected);
        } else {
            setColorContents(holder, selection, isSelected);
        }
    }

    /**
     * Takes effect only on rows bound afterwards (see the field).
     */
    public void setSelectionProgess(boolean start) {
        selectionProgess = start;
    }

    public interface OnClickListener {
        void onClick(WfClockTypesAdapter adapter, SettingsItemInfo info, int position);
    }

    /**
     * Inner class so it can read mType and choose the matching view ids. Only the icon-with-text
     * layout sets itemText, so itemText stays null for the other two types.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private View iconView;
        private ImageView itemImage;
        private TextView itemText;
        private ImageView itemSelected;
        private ProgressBar itemSelectionProgress;

        public ViewHolder(final View itemView) {
            super(itemView);

            iconView = itemView;

            if("layer_bigicon".equalsIgnoreCase(mType)) {
                itemImage = itemView.findViewById(R.id.clock_hand_style_imageview);
                itemSelected = itemView.findViewById(R.id.clock_hand_style_imageview_overlay);
                itemSelectionProgress = itemView.findViewById(R.id.clock_hand_style_progressbar);
            } else if("layer_smallicon_text".equalsIgnoreCase(mType)) {
                itemImage = itemView.findViewById(R.id.dial_style_complication);
                itemSelected = itemView.findViewById(R.id.dial_style_complication_overlay);
                itemText = itemView.findViewById(R.id.complication_grid_item_textview);
                itemSelectionProgress = itemView.findViewById(R.id.dial_style_progressbar);
            } else {
                itemImage = itemView.findViewById(R.id.clock_color_chip_image);
                // The chip image is set once per holder here; setColorContents only toggles the
                // overlay and never changes it.
                itemImage.setImageResource(R.drawable.gearmanager_watch_font_chip);
                itemSelected = itemView.findViewById(R.id.clock_color_chip_image_overlay);
                itemSelectionProgress = itemView.findViewById(R.id.clock_color_chip_progressbar);
            }
        }
    }
}
