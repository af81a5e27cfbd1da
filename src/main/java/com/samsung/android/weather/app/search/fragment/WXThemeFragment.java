/*
 * Shows a list of theme locations using WXThemeRecyclerAdapter and the shared WXSearchViewModel
 * from WXSearchActivity. initView runs after the activity is created. It builds the list with an
 * empty adapter set to the CATEGORY step, asks the view model to load theme data for that adapter
 * using the model from WXSearchModelFactory, and adds a scroll listener that hides the keyboard.
 * Two decorations are added in a fixed order: a rounded-corner stroke at index 0 and dividers at
 * index 1. On destroy, the view model's theme state is cleared and the decoration fields are
 * released.
 */
package com.samsung.android.weather.app.search.fragment;

import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.util.SeslRoundedCorner;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.weather.app.common.R;
import com.samsung.android.weather.app.common.WXListDividerItemDeco;
import com.samsung.android.weather.app.common.databinding.WxSearchThemeFragmentBinding;
import com.samsung.android.weather.app.search.WXSearchConstants;
import com.samsung.android.weather.app.search.activity.WXSearchActivity;
import com.samsung.android.weather.app.search.adapter.WXThemeRecyclerAdapter;
import com.samsung.android.weather.app.search.model.WXSearchModelFactory;
import com.samsung.android.weather.app.search.viewModel.WXSearchViewModel;
import com.samsung.android.weather.app.util.WXAppUtils;
import com.samsung.android.weather.infrastructure.debug.SLog;
import com.samsung.android.weather.ui.common.content.WeatherContext;

import java.util.ArrayList;

public class WXThemeFragment extends Fragment {
    public static final String LOG_TAG = "SEARCH";

    private WXSearchViewModel mViewModel;
    private WxSearchThemeFragmentBinding mBinding;

    /**
     * Created with the fragment, but it draws with mStrokeRoundedCorner, which is set only in
     * initView, so the decoration must not be attached before that field exists.
     */
    private StrokeRoundDecoration mStrokeRoundDecoration = new StrokeRoundDecoration();
    private SeslRoundedCorner mStrokeRoundedCorner;

    public WXThemeFragment() {
    }

    public static WXThemeFragment newInstance() {
        return new WXThemeFragment();
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
        final ViewGroup container,
        final Bundle savedInstanceState) {
        SLog.d(LOG_TAG, "onCreateView]");
        mBinding = WxSearchThemeFragmentBinding.inflate(inflater, container, false);
        // The cast assumes the host is a WXSearchActivity, which supplies the shared view model.
        mViewModel = WXSearchActivity.obtainViewModel((WXSearchActivity) getActivity());
        mBinding.setViewModel(mViewModel);

        return mBinding.getRoot();
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SLog.d(LOG_TAG, "onActivityCreated]");
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        SLog.d(LOG_TAG, "onResume]");
    }

    private void initView() {
        // Without an activity or context, nothing is set up and no theme data is requested.
        if (getActivity() != null && getContext() != null) {
            mBinding.searchThemeList.setLayoutManager(new LinearLayoutManager(getContext().getApplicationContext()));
            WXAppUtils
                .setRoundedCornersNColor(mBinding.searchThemeList, 15,
                ContextCompat.getColor(getContext(), R.color.col_common_bg_color));
            // The activity is passed as the lifecycle owner, so the adapter's click observer lasts
            // as long as the activity rather than this fragment's view.
            WXThemeRecyclerAdapter adapter = new WXThemeRecyclerAdapter(getActivity(), new ArrayList<>(), mViewModel);
            // The step is set before the adapter is attached, so the first rows that bind already
            // carry CATEGORY.
            adapter.updateThemeStep(WXSearchConstants.ThemeStep.CATEGORY);
            mBinding.searchThemeList.setAdapter(adapter);

            // 테마 리스트 데이터 로드
            mViewModel.loadDataTheme(getActivity(), getContext(), adapter, WXSearchModelFactory.getModel(getContext().getApplicationContext()));
            mBinding.searchThemeList.addOnScrollListener(new RecyclerView.OnScrollListener() {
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

            // setHasFixedSize tells RecyclerView that adapter changes do not change the list's own
            // size, so updates skip a full relayout of the RecyclerView.
            mBinding.searchThemeList.setHasFixedSize(true);

            // The corner helper has to exist before the decoration that draws with it is added
            // just below; its radius of 15 matches the corners already set on the list.
            mStrokeRoundedCorner = new SeslRoundedCorner(getContext(), true);
            mStrokeRoundedCorner.setRoundedCorners(15);
            // The stroke is placed at index 0 and the divider at index 1, so decorations always
            // run in that order, however many are added later.
            mBinding.searchThemeList.addItemDecoration(mStrokeRoundDecoration, 0);

            WXListDividerItemDeco decoration = new WXListDividerItemDeco(getContext(), DividerItemDecoration.VERTICAL, 0, 0);
            mBinding.searchThemeList.addItemDecoration(decoration, 1);
        }
    }

    @Override
    public void onDestroy() {
        SLog.d(LOG_TAG, "onDestroy]");
        super.onDestroy();
        // Theme state is cleared through the view model before the reference is dropped, and the
        // corner helper and decoration are then released.
        if (mViewModel != null) {
            mViewModel.clearTheme(getActivity());
            mViewModel = null;
        }

        mStrokeRoundedCorner = null;
        mStrokeRoundDecoration = null;
    }

    /**
     * Draws the rounded stroke over the list, after the parent's default decoration drawing.
     */
    private class StrokeRoundDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void onDrawOver(final Canvas c, @NonNull final RecyclerView parent, @NonNull final RecyclerView.State state) {
            super.onDrawOver(c, parent, state);
            // mStrokeRoundedCorner must be non-null here; it is set in initView before this
            // decoration is attached to the list.
            mStrokeRoundedCorner.drawRoundedCorner(c);
        }
    }

}
