package com.samsung.android.gearoplugin.activity.setupwizard.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.Log;

/**
 * The tutorial: the watch's keys, its home screen and its notifications, one page each; the page
 * that shows plays its video, the others stop theirs.
 */
public class TutorialFragment extends Fragment {
    private static final String TAG = TutorialFragment.class.getSimpleName();
    private ViewPager mPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView() fromAboutBand : " + (getArguments() != null && getArguments().getBoolean("fromAboutBand")));
        mPager = new ViewPager(inflater.getContext());
        mPager.setId(R.id.tutorial_pager);
        mPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return TutorialHWSpecFragment.getInstance();
                    case 1:
                        return TutorialHomeStructureFragment.getInstance();
                    default:
                        return TutorialNotificationFragment.getInstance();
                }
            }

            @Override
            public int getCount() {
                return 3;
            }
        });
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Log.i(TAG, "onPageSelected() " + position);
                TutorialHWSpecFragment.getInstance().stopVideoPlay();
                TutorialHomeStructureFragment.getInstance().stopVideoPlay();
                TutorialNotificationFragment.getInstance().stopVideoPlay();
                if (position == 0) {
                    TutorialHWSpecFragment.getInstance().startVideo();
                } else if (position == 1) {
                    TutorialHomeStructureFragment.getInstance().startVideo();
                } else {
                    TutorialNotificationFragment.getInstance().startVideo();
                }
            }
        });
        return mPager;
    }
}
