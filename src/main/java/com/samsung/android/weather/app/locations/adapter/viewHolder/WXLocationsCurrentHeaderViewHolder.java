/*
 * Builds the list header row for the current location: it hands the shared view model to the
 * layout binding and turns a tap on the header into a call to the list listener's
 * onFindCurrentLocation.
 */
package com.samsung.android.weather.app.locations.adapter.viewHolder;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.weather.app.common.databinding.WxLocationsCurrentLocationBinding;
import com.samsung.android.weather.app.locations.binder.WXLocationsListListener;
import com.samsung.android.weather.app.locations.viewmodel.WXLocationsViewModel;
import com.samsung.android.weather.infrastructure.debug.SLog;

public class WXLocationsCurrentHeaderViewHolder extends RecyclerView.ViewHolder {
    private static final String LOG_TAG = "LOCATIONS";

    private WxLocationsCurrentLocationBinding binding;

    public WXLocationsCurrentHeaderViewHolder(
            WxLocationsCurrentLocationBinding binding,
            WXLocationsViewModel viewModel,
            WXLocationsListListener listListener) {
        super(binding.getRoot());
        // The fixed tag marks this row's root view as the current-location header, apart from the
        // tagged sub-header and item rows.
        binding.getRoot().setTag("CURRENT_LOCATION_HEADER");
        binding.setViewModel(viewModel);
        // The binding's click listener logs the tap and then forwards it to the list listener
        // passed into the constructor.
        binding.setListener(() -> {
                    SLog.d(LOG_TAG, "WXLocationsCurrentHeaderViewHolder] CurrentLocation Header Click!!");
                    listListener.onFindCurrentLocation();
                }
        );
        this.binding = binding;
    }
}
