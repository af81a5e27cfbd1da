/*
 * Passes connection events to a PpmtStatus.View. The constructor binds itself to the view through
 * setPresenter, subscribes to ConnectionManager, and then calls start, which asks
 * PepperMintManager for a content list. onConnected and onDisconnected are forwarded to the view's
 * deviceConnected and deviceDisconnected. onDestroy unsubscribes.
 */
package com.samsung.android.gearoplugin.cards;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.activity.PpmtStatus;
import com.samsung.android.gearoplugin.activity.pm.peppermint.PepperMintManager;

public class SMPPresenter implements PpmtStatus.Presenter {
    private static final String TAG = SMPPresenter.class.getSimpleName();
    PpmtStatus.View mView;
    Context mContext;

    /**
     * onDestroy must pass this same instance to unsubscribe for the subscription to be released.
     */
    ConnectionManager.IEvents mConnectionManager = new ConnectionManager.IEvents() {
        @Override
        public void onConnected() {
            mView.deviceConnected();
        }

        @Override
        public void onDisconnected() {
            mView.deviceDisconnected();
        }

        @Override
        public void onReceived(Intent intent) {
        }
    };

    public SMPPresenter(PpmtStatus.View view, Context context) {
        mContext = context;
        mView = view;
        mView.setPresenter(SMPPresenter.this);
        // The subscription is released in onDestroy.
        ConnectionManager.getInstance().subscribe(mConnectionManager);
        start();
    }

    @Override
    public void start() {
        PepperMintManager.getInstance().setPpmtContentList(mContext, "", 0);
    }

    @Override
    public void onDestroy() {
        ConnectionManager.getInstance().unsubscribe(mConnectionManager);
    }

}
