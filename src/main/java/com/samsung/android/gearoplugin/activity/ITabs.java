package com.samsung.android.gearoplugin.activity;

/**
 * What the main screen's tabs tell their screens, with the tab's id (HMRootActivity.TAB_...).
 */
public interface ITabs {
    /** The watch connected or disconnected while the tab shows. */
    interface IConnectTabListener {
        void action(int tabId);
    }

    /** The tab was selected. */
    interface ISelectTabListener {
        void action(int tabId);
    }
}
