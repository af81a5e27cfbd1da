package com.samsung.android.weather.app.search.binder;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableList;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.samsung.android.weather.app.common.R;
import com.samsung.android.weather.app.search.WXSearchConstants;
import com.samsung.android.weather.app.search.adapter.WXSearchRecyclerAdapter;
import com.samsung.android.weather.app.search.adapter.WXThemeRecyclerAdapter;
import com.samsung.android.weather.app.search.entity.WXSearchEntity;
import com.samsung.android.weather.app.search.fragment.WXSearchFragment;
import com.samsung.android.weather.app.search.fragment.WXThemeFragment;
import com.samsung.android.weather.app.search.model.WXSearchModel;
import com.samsung.android.weather.app.search.viewModel.WXSearchViewModel;
import com.samsung.android.weather.domain.entity.location.WXLocation;

/**
 * Binding adapters of the search screen: its pages, and the items of its lists.
 */
public class WXSearchBindings {

    /**
     * The search page, and the theme page where the model offers themes (the tabs show only
     * then); set once, when the fragment manager, the view model and the model are there.
     */
    public static void bindViewPagerTabs(TabLayout tabLayout, FragmentManager manager, ViewPager viewPager,
                                         WXSearchViewModel viewModel, WXSearchModel model) {
        if (manager == null || viewModel == null || model == null || viewPager.getAdapter() != null) {
            return;
        }
        final boolean theme = model.isSupportTheme();
        viewPager.setAdapter(new FragmentPagerAdapter(manager) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return position == WXSearchConstants.TabIdx.SEARCH ? WXSearchFragment.newInstance() : WXThemeFragment.newInstance();
            }

            @Override
            public int getCount() {
                return theme ? 2 : 1;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabLayout.getContext().getString(position == 0 ? R.string.search_tab_cities : R.string.search_tab_theme);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                viewModel.onPageChangeListener(viewPager.getContext(), position);
            }
        });
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setVisibility(theme ? TabLayout.VISIBLE : TabLayout.GONE);
    }

    public static void setThemeItems(RecyclerView recyclerView, ObservableList<WXLocation> themeItems) {
        if (themeItems != null && recyclerView.getAdapter() instanceof WXThemeRecyclerAdapter) {
            ((WXThemeRecyclerAdapter) recyclerView.getAdapter()).replaceData(themeItems);
        }
    }

    public static void setSearchItems(RecyclerView recyclerView, ObservableList<WXSearchEntity> searchItems) {
        if (searchItems != null && recyclerView.getAdapter() instanceof WXSearchRecyclerAdapter) {
            ((WXSearchRecyclerAdapter) recyclerView.getAdapter()).replaceData(searchItems);
        }
    }
}
