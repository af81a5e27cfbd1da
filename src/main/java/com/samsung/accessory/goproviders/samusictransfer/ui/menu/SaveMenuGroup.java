/*
 * Handles a menu with a save item: it inflates the given resource, and when save is tapped it logs
 * an event for list fragments and asks the hosting activity to send if it implements Sendable.
 */
package com.samsung.accessory.goproviders.samusictransfer.ui.menu;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.Sendable;
import com.samsung.accessory.goproviders.samusictransfer.list.ListViewFragment;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.SAMTransferLogUtil;

public class SaveMenuGroup implements IMusicMenu {
    private final Fragment mFragment;
    private final int mMenuResId;

    public SaveMenuGroup(Fragment fragment, int menuResId) {
        mFragment = fragment;
        mMenuResId = menuResId;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(mMenuResId, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.menu_save);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The activity is read before logging; if the fragment is detached it is null, so the send
        // step is skipped while the log still runs.
        if (item.getItemId() == R.id.menu_save) {
            FragmentActivity activity = mFragment.getActivity();
            if (mFragment instanceof ListViewFragment) {
                ListViewFragment listViewFragment = (ListViewFragment) mFragment;
                SAMTransferLogUtil.insertSALog(listViewFragment.getScreenId(), "4046");
            }

            if (activity instanceof Sendable) {
                ((Sendable) activity).send();
            }
        }
        // Returns false for every item, save included, so the selection is always reported as
        // unhandled.
        return false;
    }
}
