/*
 * Card collection that implements the host-connection and status-view callbacks. Each callback at
 * most writes a log line, and the device connect and disconnect callbacks do nothing.
 */
package com.samsung.android.gearoplugin.cards;

import android.content.Context;

import com.samsung.android.gearoplugin.activity.PpmtStatus;
import com.samsung.android.gearoplugin.activity.infocards.model.GearCard;
import com.samsung.android.gearoplugin.activity.infocards.model.GearCardCollection;
import com.samsung.android.gearoplugin.util.Log;

import java.util.Set;

public class PpmtCard extends GearCardCollection
        implements HostManagerConnectionInterface, PpmtStatus.View {

    private static final String CLASS_TAG = PpmtCard.class.getSimpleName();
    private static final String TAG_CARD = "::GearCard";
    /**
     * Joins the simple class name and the suffix, giving "PpmtCard::GearCard", so this card's log
     * lines can be told apart from those of other classes.
     */
    private static final String TAG = CLASS_TAG + TAG_CARD;

    //Called by InfoCard Framework when the Card is created
    @Override
    public Set<GearCard> onCreateView(final Context context) {
        Log.d(TAG, "onCreateView() starts");

        Log.d(TAG, "onCreateView() ends");
        return null;
    }

    private void init() {
        Log.d(TAG, " inside init()");
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        // Logs first and then forwards to the collection's own onDestroy, so the base class still
        // runs its teardown.
        super.onDestroy();
    }

    @Override
    public void deviceConnected() {
    }

    @Override
    public void deviceDisconnected() {
    }

    @Override
    public void onBackendConnected() {
        Log.d(TAG, "onBackendConnected()");
    }

    @Override
    public void setPresenter(PpmtStatus.Presenter presenter) {
        // The presenter is only logged, not stored, so nothing in this class can call it later.
        Log.d(TAG, "inside setPresenter() +" + presenter);
    }
}
