/*
 * Shows search results in a RecyclerView bound to the shared WXSearchViewModel taken from
 * WXSearchActivity. After the activity is created, initView sets up the list with an empty
 * WXSearchRecyclerAdapter, a scroll listener that hides or minimizes the keyboard, rounded corners
 * and dividers. It then subscribes to the view model's search key event, so each new key is handed
 * to the adapter. On destroy, the view model's search result state is cleared.
 */
package com.samsung.android.weather.app.search.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.weather.app.common.R;
import com.samsung.android.weather.app.common.WXListDividerItemDeco;
import com.samsung.android.weather.app.common.databinding.WxSearchResultFragmentBinding;
import com.samsung.android.weather.app.search.WXSearchConstants;
import com.samsung.android.weather.app.search.activity.WXSearchActivity;
import com.samsung.android.weather.app.search.adapter.WXSearchRecyclerAdapter;
import com.samsung.android.weather.app.search.viewModel.WXSearchViewModel;
import com.samsung.android.weather.app.util.WXAppUtils;
import com.samsung.android.weather.infrastructure.debug.SLog;
import com.samsung.android.weather.ui.common.content.WeatherContext;

import java.util.ArrayList;

public class WXSearchResultFragment extends Fragment {
    public static final String LOG_TAG = "SEARCH";

    private WXSearchViewModel mViewModel;
    private WxSearchResultFragmentBinding mBinding;

    public WXSearchResultFragment() {
    }

    public static WXSearchResultFragment newInstance() {
        return new WXSearchResultFragment();
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
        final ViewGroup container,
        final Bundle savedInstanceState) {
        SLog.d(LOG_TAG, "onCreateView]");

        mBinding = WxSearchResultFragmentBinding.inflate(inflater, container, false);
        // The cast assumes the host is a WXSearchActivity, which supplies the shared view model.
        mViewModel = WXSearchActivity.obtainViewModel((WXSearchActivity) getActivity());
        mBinding.setViewModel(mViewModel);

        return mBinding.getRoot();
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        SLog.d(LOG_TAG, "onActivityCreated]");
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Override
    public void onResume() {
        SLog.d(LOG_TAG, "onResume]");
        super.onResume();
    }

    public void initView() {
        // Without a context or activity nothing is set up, including the search key observer, so
        // the list stays without an adapter.
        if (getContext() != null && getActivity() != null) {
            mBinding.searchResultList.setLayoutManager(new LinearLayoutManager(getContext().getApplicationContext()));
            // The adapter starts with an empty list, and both it and the layout manager get the
            // application context rather than the activity.
            WXSearchRecyclerAdapter adapter = new WXSearchRecyclerAdapter(getContext().getApplicationContext(), new ArrayList<>(), mViewModel);
            mBinding.searchResultList.setAdapter(adapter);
            mBinding.searchResultList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull final RecyclerView recyclerView, final int newState) {
                    if (getContext() != null) {
                        // A drag or a fling's settle both act on the keyboard, while idle is
                        // ignored. When the configuration supports a minimized keyboard, it is
                        // shrunk to MIN; otherwise it is hidden.
                        if (newState == RecyclerView.SCROLL_STATE_SETTLING || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                            mViewModel.setKeyboardStatus(getContext().getApplicationContext(), WeatherContext.getConfiguration().isSupportMinimizedSIP() ? WXSearchConstants.Keyboard.MIN : WXSearchConstants.Keyboard.HIDE);
                        }
                    }
                }
            });
            WXAppUtils.setRoundedCornersNColor(
                mBinding.searchResultList, 15,
                ContextCompat.getColor(getContext(), R.color.col_common_bg_color));

            // Vertical dividers are drawn between rows, with no divider after the last row.
            WXListDividerItemDeco decoration = new WXListDividerItemDeco(getContext(), DividerItemDecoration.VERTICAL, 0, 0);
            decoration.setAllowDividerAfterLastItem(false);
            mBinding.searchResultList.addItemDecoration(decoration);

            subscribeEventObserver();
        }
    }

    private void subscribeEventObserver() {
        // The observer's owner is the activity, which can outlive this fragment. Removing that
        // owner's observers first keeps a recreated fragment from stacking a second observer
        // beside one that still holds the old binding.
        if (mViewModel.getSearchKeyUpdateToAdapterEvent().hasObservers()) {
            SLog.d(LOG_TAG, "subscribeEventObserver] getSearchKeyUpdateToAdapterEvent has observers, so remove!!!");
            mViewModel.getSearchKeyUpdateToAdapterEvent().removeObservers(getActivity());
        }
        mViewModel.getSearchKeyUpdateToAdapterEvent().observe(getActivity(), queryStrEvent -> {
            // The cast assumes the list's adapter is still the WXSearchRecyclerAdapter set in
            // initView.
            WXSearchRecyclerAdapter adapter = (WXSearchRecyclerAdapter) mBinding.searchResultList.getAdapter();
            adapter.setSearchKey(queryStrEvent);
        });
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
            // The result state is cleared through the view model before the reference is dropped.
            mViewModel.clearSearchResult(getActivity());
            mViewModel = null;
        }
    }

}
