package com.samsung.android.weather.app.setting.activity;

import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.samsung.android.weather.app.WXACViewModelFactory;
import com.samsung.android.weather.app.common.R;
import com.samsung.android.weather.app.common.databinding.WxEulaActivityBinding;
import com.samsung.android.weather.app.setting.fragment.WXACEulaFragment;
import com.samsung.android.weather.app.setting.viewmodel.WXACEulaViewModel;
import com.samsung.android.weather.ui.common.app.WXCompatActivity;

/**
 * The terms screen of using the current location: its fragment shows the terms and the privacy
 * agreement; a subclass gives the view model the preconditions and the client that agreeing runs
 * (in subscribe, after this one's).
 */
public class WXACEulaActivity extends WXCompatActivity {
    protected WXACEulaViewModel mViewModel;
    protected WXACEulaFragment mFragment;
    private WxEulaActivityBinding mBinding;

    public static WXACEulaViewModel obtainViewModel(WXCompatActivity activity) {
        return new ViewModelProvider(activity.getViewModelStore(),
                WXACViewModelFactory.getInstance(activity.getApplication())).get(WXACEulaViewModel.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewModel = obtainViewModel(this);
        mViewModel.loadEntity();
        mBinding = DataBindingUtil.setContentView(this, R.layout.wx_eula_activity);
        mBinding.setLifecycleOwner(this);

        mFragment = (WXACEulaFragment) getSupportFragmentManager().findFragmentById(R.id.eula_container);
        if (mFragment == null) {
            mFragment = new WXACEulaFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.eula_container, mFragment).commit();
        }
        subscribe();
    }

    protected void subscribe() {
        mViewModel.subscribe(this);
        mViewModel.getReloadCommand().observe(this, v -> onDataChanged());
    }

    @Override
    protected void onDataChanged() {
        mViewModel.loadEntity();
        mFragment.initViews();
    }

    @Override
    protected void onDestroy() {
        mViewModel.unsubscribe(this);
        super.onDestroy();
    }
}
