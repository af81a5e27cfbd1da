package com.samsung.android.weather.app.locations.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.samsung.android.weather.app.WXACViewModelFactory;
import com.samsung.android.weather.app.common.R;
import com.samsung.android.weather.app.common.databinding.WxLocationsFragmentBinding;
import com.samsung.android.weather.app.locations.binder.WXLocationsListListener;
import com.samsung.android.weather.app.locations.entity.WXLocationsEntity;
import com.samsung.android.weather.app.locations.model.WXLocationsTypeModel;
import com.samsung.android.weather.app.locations.viewmodel.WXLocationsViewModel;
import com.samsung.android.weather.app.search.activity.WXSearchActivity;
import com.samsung.android.weather.ui.common.app.WXCompatActivity;
import com.samsung.android.weather.ui.common.content.service.client.refresh.WXRefreshDirectClient;

/**
 * The locations screen (action com.samsung.android.weather.gear.intent.action.internal.LOCATIONS):
 * the saved locations, loaded by WXLocationsViewModel each time the screen shows (weather older than
 * an hour is refreshed first); with none saved, it opens the search (caller 514).
 */
public class WXLocationsActivity extends WXCompatActivity implements WXLocationsListListener {
    private WXLocationsViewModel mViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewModel = new ViewModelProvider(getViewModelStore(),
                WXACViewModelFactory.getInstance(getApplication())).get(WXLocationsViewModel.class);
        mViewModel.setDefaultTitle(getString(R.string.locations));
        setTitle(R.string.locations);

        WxLocationsFragmentBinding binding = DataBindingUtil.setContentView(this, R.layout.wx_locations_fragment);
        binding.setLifecycleOwner(this);
        binding.setActivity(this);
        binding.setViewModel(mViewModel);
        binding.setListListener(this);
        binding.setTypeModel(new WXLocationsTypeModel());

        mViewModel.setRefreshServiceClient(this, new WXRefreshDirectClient(getApplicationContext()), 145);
        mViewModel.subscribe(this);
        mViewModel.getStartSearchEvent().observe(this, empty -> startActivity(
                new Intent(this, WXSearchActivity.class).putExtra(INTERNAL_FROM, 514)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mViewModel.loadData(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mViewModel.unsubscribe(this);
        mViewModel.releaseRefreshServiceClient();
    }

    @Override
    public void onClick(View view, WXLocationsEntity entity) {
        mViewModel.onItemClickListener(this, entity);
    }

    @Override
    public boolean onLongClick(View view, WXLocationsEntity entity) {
        return false;
    }

    @Override
    public void onFindCurrentLocation() {
    }

    @Override
    public void onStartHelpFavoriteLocation() {
    }
}
