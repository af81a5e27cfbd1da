/*
 * Wraps an activity's toolbar and support action bar so callers can set a title and the up button,
 * while the toolbar's left content inset switches to match. The constructor finds the toolbar,
 * reads the inset size from a dimension resource and starts with the inset cleared. setTitle
 * restores the inset, and enabling up clears it again.
 */
package com.samsung.accessory.goproviders.samusictransfer.ui;

import android.app.Activity;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.samsung.accessory.goproviders.R;

/**
 * Delegate ActionBar related calls
 */
public class AppBar {

    /**
     * Left inset in pixels that showInset applies; it is read once from resources in the
     * constructor.
     */
    private int mContentInsetLeft;
    /**
     * Null when the activity is not an AppCompatActivity, which is why every action bar call
     * checks it first.
     */
    private ActionBar mActionBar;
    private Toolbar mToolbar;

    private AppBar() {
        // nothing to do
    }

    public AppBar(Activity activity) {
        // The activity's layout must already contain this toolbar view, because the next line
        // dereferences it.
        mToolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        mContentInsetLeft = mToolbar.getResources().getDimensionPixelSize(R.dimen.music_transfer_sending_title_spacing);
        if (activity instanceof AppCompatActivity) {
            AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
            mActionBar = appCompatActivity.getSupportActionBar();
        }

        hideInset();
    }

    public void setTitle(String title) {
        // The inset is restored so the title starts at mContentInsetLeft, and custom view display
        // is turned off so the plain title is what shows.
        showInset();
        if (mActionBar != null) {
            mActionBar.setTitle(title);
            mActionBar.setDisplayShowTitleEnabled(true);
            mActionBar.setDisplayShowCustomEnabled(false);
        }
    }

    public void setDisplayHomeAsUpEnabled(boolean enable) {
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(enable);
        }

        // Disabling up does not restore the inset; that only happens on the next setTitle call.
        if (enable) {
            hideInset();
        }
    }

    private void showInset() {
        if (mToolbar != null) {
            // Only the left inset changes; the end inset is read back and passed through
            // unchanged.
            mToolbar.setContentInsetsAbsolute(mContentInsetLeft, mToolbar.getContentInsetEnd());
        }
    }

    private void hideInset() {
        if (mToolbar != null) {
            mToolbar.setContentInsetsAbsolute(0, mToolbar.getContentInsetEnd());
        }
    }
}
