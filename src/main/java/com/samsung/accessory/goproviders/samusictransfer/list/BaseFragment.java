package com.samsung.accessory.goproviders.samusictransfer.list;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.samsung.accessory.goproviders.samusictransfer.ui.menu.IMusicMenu;

/**
 * Base of the transfer's lists: the options menu is the list's menu group (mMusicMenu).
 */
public abstract class BaseFragment extends Fragment {
    protected IMusicMenu mMusicMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (mMusicMenu != null) {
            mMusicMenu.onCreateOptionsMenu(menu, inflater);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (mMusicMenu != null) {
            mMusicMenu.onPrepareOptionsMenu(menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return (mMusicMenu != null && mMusicMenu.onOptionsItemSelected(item)) || super.onOptionsItemSelected(item);
    }
}
