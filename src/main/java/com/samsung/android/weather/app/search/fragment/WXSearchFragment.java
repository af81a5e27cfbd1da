/*
 * Hosts the main search screen. It inflates the layout, takes the shared WXSearchViewModel and
 * WXSearchModel from the hosting WXSearchActivity, and wires a listener that passes save-location
 * and current-location actions to the view model and to analytics. Once the activity exists, it
 * asks the view model to load search data with the activity's internal source value and any saved
 * state. It also loads recommendations when the model supports them. Two visibility flags go into
 * saved state, and on destroy the view model's search state is cleared and both references are
 * dropped.
 */
package com.samsung.android.weather.app.search.fragment;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.samsung.android.weather.app.common.R;
import com.samsung.android.weather.app.common.databinding.WxSearchFragmentBinding;
import com.samsung.android.weather.app.search.activity.WXSearchActivity;
import com.samsung.android.weather.app.search.binder.WXSearchUserActionsListener;
import com.samsung.android.weather.app.search.model.WXSearchModel;
import com.samsung.android.weather.app.search.viewModel.WXSearchViewModel;
import com.samsung.android.weather.app.util.WXAppUtils;
import com.samsung.android.weather.domain.entity.location.WXLocation;
import com.samsung.android.weather.infrastructure.analytics.Tracking.WXSearchTracking;
import com.samsung.android.weather.infrastructure.debug.SLog;
import com.samsung.android.weather.infrastructure.system.lib.WXViewInterface;

public class WXSearchFragment extends Fragment {
    public static final String LOG_TAG = "SEARCH";

    private WXSearchViewModel mViewModel;
    private WXSearchModel mModel;
    private WxSearchFragmentBinding mBinding;

    public WXSearchFragment() {
    }

    public static WXSearchFragment newInstance() {
        return new WXSearchFragment();
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
        final ViewGroup container,
        final Bundle savedInstanceState) {
        SLog.d(LOG_TAG, "onCreateView]");

        mBinding = WxSearchFragmentBinding.inflate(inflater, container, false);
        // Both casts assume the host is a WXSearchActivity; any other host throws
        // ClassCastException here.
        mViewModel = WXSearchActivity.obtainViewModel((WXSearchActivity) getActivity());
        mModel = ((WXSearchActivity) getActivity()).getModel();
        mBinding.setListener(new WXSearchUserActionsListener() {
            @Override
            public void onSaveLocation(final View view, final int from, final WXLocation location, final String searchKey) {
                // getContext is null once the fragment is detached, and in that case the save and
                // its tracking event are skipped entirely.
                if (getContext() != null) {
                    if (view != null) {
                        // Accessibility focus is cleared only when the tapped view actually holds
                        // it.
                        if (view.isAccessibilityFocused()) {
                            WXViewInterface.get().clearAccessibilityFocus(view);
                        }
                    }
                    mViewModel.saveLocation(getContext(), from, location, searchKey);
                    WXSearchTracking.sendMostSearchedCityEvent(getContext().getApplicationContext());
                }
            }

            @Override
            public void onFindCurrentLocation() {
                // The lookup is not done here; the fragment only raises the view model's current
                // location event and records the action.
                mViewModel.getCurrentLocationEvent().call();
                WXSearchTracking.sendAddCurrentLocationEvent();
            }
        });
        mBinding.setViewModel(mViewModel);
        mBinding.setModel(mModel);

        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        SLog.d(LOG_TAG, "onViewCreated]");
        super.onViewCreated(view, savedInstanceState);
        // ScrollingMovementMethod lets the default text scroll inside its own bounds when it is
        // longer than the view.
        mBinding.searchDefaultText.setMovementMethod(new ScrollingMovementMethod());
        // Rounds the location layout with radius 15 and fills it with the common background
        // colour.
        WXAppUtils.setRoundedCornersNColor(
            mBinding.searchLocationLayout, 15,
            ContextCompat.getColor(getContext(), R.color.col_common_bg_color));
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        SLog.d(LOG_TAG, "onActivityCreated]");
        super.onActivityCreated(savedInstanceState);
        // Loading waits for the activity, because it needs the activity's internal source value.
        // The bundle written by onSaveInstanceState, which holds the two visibility flags, is
        // passed on unchanged.
        if (getActivity() != null && getContext() != null) {
            int internalFrom = ((WXSearchActivity) getActivity()).getInternalFrom();
            mViewModel.loadDataSearch(getContext().getApplicationContext(), internalFrom, savedInstanceState);
            // Recommendations load only when the model exists and reports support for them.
            if (mModel != null && mModel.isSupportRecommend()) {
                mViewModel.loadRecommendItems(getContext().getApplicationContext(), getActivity());
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        if (mViewModel != null) {
            // The bundle is cleared before writing, so it holds only the two flags plus whatever
            // the superclass adds afterwards.
            outState.clear();
            outState.putBoolean("searchListVisible", mViewModel.searchListVisible.get());
            outState.putBoolean("noticeVisible", mViewModel.noticeVisible.get());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        SLog.d(LOG_TAG, "onResume]");
        super.onResume();
    }

    @Override
    public void onPause() {
        SLog.d(LOG_TAG, "onPause]");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        SLog.d(LOG_TAG, "onDestroy]");
        super.onDestroy();

        if (mViewModel != null) {
            // Search state is cleared through the view model before the reference is dropped; the
            // null check keeps a later call from reaching a null view model.
            mViewModel.clearSearch(getActivity());
            mViewModel = null;
        }

        mModel = null;
    }
}
