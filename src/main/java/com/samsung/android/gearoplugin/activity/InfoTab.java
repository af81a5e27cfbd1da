package com.samsung.android.gearoplugin.activity;

import android.content.Context;

import com.samsung.android.gearoplugin.BasePresenter;
import com.samsung.android.gearoplugin.BaseView;

/**
 * Contract between the info tab (HMInfoTab) and its presenter.
 */
public interface InfoTab {
    interface View extends BaseView<Presenter> {
        Context getViewContext();

        void showConnectedStatus();

        void showDisconnectedStatus();

        /** The watch asked for a full sync: the cards are made again. */
        void showFullSyncStatus();

        void showConnectedUPSStatus();
    }

    interface Presenter extends BasePresenter {
        /** Before start: the presenter begins to listen. */
        void prepare();

        /** The tab stops: the presenter stops listening. */
        void cleanup();
    }
}
