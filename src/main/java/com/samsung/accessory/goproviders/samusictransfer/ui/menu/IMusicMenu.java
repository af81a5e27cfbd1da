package com.samsung.accessory.goproviders.samusictransfer.ui.menu;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

/**
 * Must call three method
 * in activity on{Create,Prepare,OptionItemSelected}OptionMenu()
 *
 * @see Menu
 * @see MenuInflater
 * @see MenuItem
 */
public interface IMusicMenu {

    /**
     * Implementations inflate their own menu resource here; each callback should be forwarded from
     * the matching activity or fragment callback.
     */
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater);

    public void onPrepareOptionsMenu(Menu menu);

    public boolean onOptionsItemSelected(MenuItem item);

}
