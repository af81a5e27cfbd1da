package com.samsung.android.gearoplugin.activity.setting;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;

/**
 * The watch's memory page; here only its key handling, which the apps list
 * shares: moving up from a list's first row takes the focus to the page above the list.
 */
public class HMSmartManagerRAM {

    public static void setKeyListener(final AbsListView listView, final View rootView) {
        listView.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN
                    && listView.getSelectedItemPosition() == 0 && rootView != null) {
                return rootView.requestFocus();
            }
            return false;
        });
    }
}
