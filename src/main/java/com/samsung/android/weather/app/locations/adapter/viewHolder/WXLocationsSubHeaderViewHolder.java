/*
 * Sets up a section sub-header row from the view type it is built with. The view type chooses the
 * title string, the root view tag, and whether the info view is shown. The title and a fresh icon
 * resource are then handed to the layout binding.
 */
package com.samsung.android.weather.app.locations.adapter.viewHolder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.weather.app.common.R;
import com.samsung.android.weather.app.common.databinding.WxLocationsSubHeaderBinding;
import com.samsung.android.weather.app.locations.binder.WXLocationsListListener;
import com.samsung.android.weather.app.locations.resource.WXLocationsIcon;
import com.samsung.android.weather.app.util.WXAppUtils;

public class WXLocationsSubHeaderViewHolder extends RecyclerView.ViewHolder {
    private WxLocationsSubHeaderBinding binding;

    public WXLocationsSubHeaderViewHolder(WxLocationsSubHeaderBinding binding, Context context, int viewType, WXLocationsListListener listener) {
        super(binding.getRoot());
        String headerTitle;
        String tag;

        // 1004 gives the favorite-location header, 1006 the locations header, and any other value
        // falls through to the other-locations header, so an unexpected type still gets a title
        // and a tag.
        if (viewType == 1004) {
            headerTitle = context.getString(R.string.favorite_location);
            // Only the favorite header gets the list listener and a visible info view with a hover
            // popup. The other two branches hide the info view with GONE, so it takes no layout
            // space.
            binding.setListListener(listener);
            binding.locationsSubHeaderInfo.setVisibility(View.VISIBLE);
            WXAppUtils.setHoverPopupType(binding.locationsSubHeaderInfo, true);
            tag = "SUB_HEADER_FAVORITE_LOCATION";
        } else if (viewType == 1006) {
            headerTitle = context.getString(R.string.locations);
            binding.locationsSubHeaderInfo.setVisibility(View.GONE);
            tag = "SUB_HEADER_LOCATIONS";
        } else {
            headerTitle = context.getString(R.string.other_locations);
            binding.locationsSubHeaderInfo.setVisibility(View.GONE);
            tag = "SUB_HEADER_OTHER_LOCATIONS";
        }

        // The tag and title are set after the branch because each of the three paths assigns both.
        binding.getRoot().setTag(tag);
        binding.setSubHeaderTitle(headerTitle);
        binding.setIcon(new WXLocationsIcon(context));

        this.binding = binding;
    }
}
