package com.samsung.android.weather.app.search.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.ActionBar;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.samsung.android.weather.app.WXACViewModelFactory;
import com.samsung.android.weather.app.common.R;
import com.samsung.android.weather.app.common.databinding.WxSearchActionbarBinding;
import com.samsung.android.weather.app.common.databinding.WxSearchActivityBinding;
import com.samsung.android.weather.app.search.fragment.WXSearchResultFragment;
import com.samsung.android.weather.app.search.model.WXSearchModel;
import com.samsung.android.weather.app.search.model.WXSearchModelFactory;
import com.samsung.android.weather.app.search.viewModel.WXSearchViewModel;
import com.samsung.android.weather.infrastructure.debug.SLog;
import com.samsung.android.weather.ui.common.app.WXCompatActivity;
import com.samsung.android.weather.ui.common.content.service.client.cl.WXCLDirectClient;
import com.samsung.android.weather.ui.common.widget.WXToast;

/**
 * The search screen: the search field in the action bar, the search page (and the theme page where
 * the provider has themes), the results over them. A location saved ends the screen with its key;
 * a subclass picks its model, service client and what a save leads to. The weather context is
 * the host's to create (WeatherContext.create) before the screen opens.
 */
public class WXSearchActivity extends WXCompatActivity {
    /** internalFrom of the search page itself. */
    private static final int FROM_SEARCH = 145;

    protected WXSearchModel mModel;
    private WXSearchViewModel mViewModel;
    private WxSearchActivityBinding mBinding;

    public static WXSearchViewModel obtainViewModel(WXSearchActivity activity) {
        return new ViewModelProvider(activity.getViewModelStore(),
                WXACViewModelFactory.getInstance(activity.getApplication())).get(WXSearchViewModel.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initModel();
        mViewModel = obtainViewModel(this);

        mBinding = DataBindingUtil.setContentView(this, R.layout.wx_search_activity);
        mBinding.setLifecycleOwner(this);
        setSupportActionBar(mBinding.searchToolbar);
        WxSearchActionbarBinding actionbar = WxSearchActionbarBinding.inflate(getLayoutInflater());
        actionbar.setLifecycleOwner(this);
        actionbar.setViewModel(mViewModel);
        actionbar.setActivity(this);
        actionbar.setInputManager((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(actionbar.getRoot());
        }
        mBinding.setViewModel(mViewModel);
        mBinding.setModel(mModel);
        mBinding.setManager(getSupportFragmentManager());
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.search_result_container, WXSearchResultFragment.newInstance())
                    .commit();
        }

        initService(mViewModel);
        mViewModel.loadData(this, this);
        mViewModel.getSaveDoneEvent().observe(this, key -> saveDone(key, getInternalFrom()));
        mViewModel.getCurrentLocationEvent().observe(this, v -> mViewModel.findCurrentLocation());
        mViewModel.getCurrentLocationFailEvent().observe(this, codes -> {
            SLog.d("SEARCH", "current location failed : " + codes[0]);
            mViewModel.onCurrentLocationFail(this);
            WXToast.makeText(this, R.string.service_is_not_available_temporarily).show();
        });
        mViewModel.getActionBarHomeAsUpEvent().observe(this, homeAsUp -> {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(homeAsUp);
            }
        });
    }

    protected void initModel() {
        mModel = WXSearchModelFactory.getModel(getApplicationContext());
    }

    public WXSearchModel getModel() {
        return mModel;
    }

    protected void initService(WXSearchViewModel viewModel) {
        viewModel.setPreconditionManager(this, FROM_SEARCH);
        viewModel.setCLServiceClient(this, new WXCLDirectClient(getApplicationContext()), FROM_SEARCH);
    }

    /**
     * The saved location's key goes back to the caller.
     */
    protected void saveDone(String cityKey, int internalFrom) {
        setResult(Activity.RESULT_OK, new Intent().putExtra("key", cityKey));
        finish();
    }

    @Override
    public void onBackPressed() {
        if (mViewModel.checkBackPressedEvent(this, mModel)) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mViewModel.onDestroy(this);
    }
}
