package com.samsung.android.weather.app.locations.binder;

import androidx.databinding.ObservableList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.weather.app.locations.activity.WXLocationsActivity;
import com.samsung.android.weather.app.locations.adapter.WXLocationsRecyclerAdapter;
import com.samsung.android.weather.app.locations.entity.WXLocationsEntity;
import com.samsung.android.weather.app.locations.model.WXLocationsTypeModel;
import com.samsung.android.weather.app.locations.viewmodel.WXLocationsViewModel;

/**
 * Binding adapters of the locations list.
 */
public class WXLocationsListBindings {

    public static void bindLocationsRecyclerView(RecyclerView recyclerView, WXLocationsActivity activity, WXLocationsViewModel viewModel,
                                                 WXLocationsListListener listListener, WXLocationsTypeModel typeModel) {
        if (viewModel == null || recyclerView.getAdapter() != null) {
            return;
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(new WXLocationsRecyclerAdapter(viewModel, listListener));
    }

    public static void bindLocationsItems(RecyclerView recyclerView, ObservableList<WXLocationsEntity> items) {
        if (items != null && recyclerView.getAdapter() instanceof WXLocationsRecyclerAdapter) {
            ((WXLocationsRecyclerAdapter) recyclerView.getAdapter()).replaceData(items);
        }
    }

    public static void bindClearLocationsItems(RecyclerView recyclerView, boolean empty) {
        if (empty && recyclerView.getAdapter() instanceof WXLocationsRecyclerAdapter) {
            ((WXLocationsRecyclerAdapter) recyclerView.getAdapter()).replaceData(java.util.Collections.emptyList());
        }
    }

    /**
     * The current location header: 0 shown, 1 or -1 not.
     */
    public static void bindHeaderState(RecyclerView recyclerView, int headerState) {
        if (recyclerView.getAdapter() instanceof WXLocationsRecyclerAdapter) {
            ((WXLocationsRecyclerAdapter) recyclerView.getAdapter()).setHeaderShown(headerState == 0);
        }
    }

    /**
     * An action mode event redraws the rows, which show or hide their check boxes.
     */
    public static void bindActionModeEvent(RecyclerView recyclerView, int actionModeEvent) {
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }
}
