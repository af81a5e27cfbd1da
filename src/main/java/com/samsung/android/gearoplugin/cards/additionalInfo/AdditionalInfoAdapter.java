/*
 * Serves a view pager from its own copy of a list of mode info fragments. getCount and getItem
 * read that copy, updateFragments replaces it and removeFragmentAt drops one entry, so later
 * changes to the caller's list do not affect the pager.
 */
package com.samsung.android.gearoplugin.cards.additionalInfo;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class AdditionalInfoAdapter extends FragmentStatePagerAdapter {
    private static final String TAG = AdditionalInfoAdapter.class.getSimpleName();
    private ArrayList<Fragment> fragments;

    public AdditionalInfoAdapter(FragmentManager fragmentManager, ArrayList<AdditionalInfoFragment> fragments) {
        super(fragmentManager);
        this.fragments = new ArrayList<>(fragments);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public void updateFragments(ArrayList<AdditionalInfoFragment> fragments) {
        this.fragments = new ArrayList<>(fragments);
    }

    public void removeFragmentAt(int index) {
        fragments.remove(index);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every page makes the pager rebuild all pages on a data-set
        // change, so a removed or replaced fragment does not stay on screen.
        return POSITION_NONE;
    }
}
