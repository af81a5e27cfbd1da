/*
 * Drives the options menu of a multi-item picker screen. It inflates a given menu resource, tints
 * the search icon, and shows the transfer item only while the hosting activity reports at least
 * one picked item. Search taps go to whichever of the fragment or its activity implements
 * SearchLaunchable, chosen once at construction. Transfer taps log an event for list fragments and
 * ask the activity to send if it implements Sendable. The host forwards its create, prepare and
 * item-selected menu callbacks to this object.
 */
package com.samsung.accessory.goproviders.samusictransfer.ui.menu;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.Sendable;
import com.samsung.accessory.goproviders.samusictransfer.list.ListViewFragment;
import com.samsung.accessory.goproviders.samusictransfer.list.multiple.MultipleItemPickerManager;
import com.samsung.accessory.goproviders.samusictransfer.ui.SearchLaunchable;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.SAMTransferLogUtil;

public class MultipleItemPickerMenuGroup implements IMusicMenu {

    private final Fragment mFragment;
    private final int mMenuResId;
    /**
     * Null when neither the fragment nor its activity implements SearchLaunchable, in which case
     * search taps go unhandled.
     */
    private final SearchLaunchable mSearchLaunchable;

    /**
     *
     * @param fragment Either activity or fragment that implements such need to handle manually:
     *         <ul>
     *             <li>{@link SearchLaunchable#launchSearch()} - Optional</li>
     *             <li>{@link Sendable#send()} - Mandatory if send send request</li>
     *             <li>{@link MultipleItemPickerManager} - Mandatory</li>
     *         </ul>
     * @param menuResId menu resource to inflate
     */
    public MultipleItemPickerMenuGroup(Fragment fragment, int menuResId) {
        mFragment = fragment;
        mMenuResId = menuResId;
        // If the fragment is not attached yet, the activity is null here and only the fragment
        // itself can become the search target.
        FragmentActivity activity = fragment.getActivity();
        SearchLaunchable launchable = null;
        if (fragment instanceof SearchLaunchable) { // prefer fragment
            launchable = (SearchLaunchable) fragment;
        } else if (activity instanceof SearchLaunchable) {
            launchable = (SearchLaunchable) activity;
        }
        mSearchLaunchable = launchable;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(mMenuResId, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Runs on every menu prepare, so the transfer item's visibility follows the current picked
        // count each time the menu is invalidated.
        updateMenuVisiblePickerSearch(menu, R.id.menu_search);
        updateMenuVisiblePickerDone(menu, R.id.menu_transfer);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean rtn = false;
        int id = item.getItemId();
        // A search tap with no search target leaves rtn false, so the tap is reported as
        // unhandled.
        if (id == R.id.menu_search && mSearchLaunchable != null) {
            mSearchLaunchable.launchSearch();
            rtn = true;
        }

        // The transfer tap is reported as handled even when the activity is not Sendable and
        // nothing is sent.
        if (id == R.id.menu_transfer) {
            if (mFragment instanceof ListViewFragment) {
                ListViewFragment listViewFragment = (ListViewFragment) mFragment;
                SAMTransferLogUtil.insertSALog(listViewFragment.getScreenId(), "4018");
            }
            FragmentActivity activity = mFragment.getActivity();
            if (activity instanceof Sendable) {
                ((Sendable) activity).send();
            }
            rtn = true;
        }
        return rtn;
    }

    private void updateMenuVisiblePickerSearch(Menu menu, int menuId) {
        MenuItem item = menu.findItem(menuId);
        if (item == null) {
            return;
        }

        Activity activity = mFragment.getActivity();
        if (activity == null) {
            return;
        }

        Drawable drawable = item.getIcon();
        if (drawable != null) {
            Resources resources = activity.getResources();
            // mutate gives this item its own drawable state, so the white tint does not spread to
            // other users of the same icon resource.
            drawable.mutate();
            drawable.setColorFilter(resources.getColor(R.color.music_transfer_white_opacity_100), PorterDuff.Mode.SRC_ATOP);
        }
    }

    private void updateMenuVisiblePickerDone(Menu menu, int menuId) {
        MenuItem item = menu.findItem(menuId);
        if (item == null) {
            return;
        }

        FragmentActivity activity = mFragment.getActivity();
        if (activity == null) {
            return;
        }

        if (activity instanceof MultipleItemPickerManager) {
            // For example, a count of 3 shows the item and a count of 0 hides it; activities that
            // are not MultipleItemPickerManager never show it.
            boolean isVisible = ((MultipleItemPickerManager) activity).getCount() > 0;
            item.setVisible(isVisible);
        } else {
            item.setVisible(false);
        }
    }
}
