/*
 * Supplies one CircleListFragment per page from its getInstance with the page position, for a page
 * count set at construction or through setData.
 */
package com.samsung.android.gearoplugin.activity.reorder;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class ReorderViewPagerAdapter extends FragmentPagerAdapter{
    private int numOfPage;
    public ReorderViewPagerAdapter(FragmentManager fm , int numberOfPage) {
        super(fm);
        numOfPage = numberOfPage;
    }

    /**
     * notifyDataSetChanged makes the pager read getCount again.
     */
    public void setData(int numberOfPage) { 
        numOfPage = numberOfPage;
        notifyDataSetChanged(); 
    }

    @Override
    public Fragment getItem(int position) {
        return CircleListFragment.getInstance(position);
    }

    @Override
    public int getCount() {
        return numOfPage;
    }
    
}
