/*
 * Builds one dismissable info card from an inflated layout and sends its tap targets to a single
 * click handler. onCreateView must run first, because it stores the context and view that init and
 * both click paths read; it then returns the card wrapped in a one-element set for the card
 * framework. Tapping the exit area records a hide preference and reports the card as gone to the
 * card manager. Tapping the action button starts the related main activity through
 * WatchBixbyUtils.
 */
package com.samsung.android.gearoplugin.cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.infocards.model.GearCard;
import com.samsung.android.gearoplugin.activity.infocards.model.GearCardCollection;
import com.samsung.android.gearoplugin.activity.setting.items.LargeSizeTextView;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.WatchBixbyUtils;

import java.util.HashSet;
import java.util.Set;

public class BixbyCard extends GearCardCollection
        implements HostManagerConnectionInterface, View.OnClickListener {

    private static final String TAG = BixbyCard.class.getSimpleName();

    private Context mContext;
    private GearCard mBixbyCard;

    private View mBixbyCardView;

    //Called by InfoCard Framework when the Card is created
    @Override
    public Set<GearCard> onCreateView(final Context context) {
        Log.d(TAG, " inside onCreateView()");
        mContext = context;
        mBixbyCardView = LayoutInflater.from(context)
                .inflate(R.layout.card_bixby, null);
        init();
        mBixbyCard = new GearCard("Bixby Card", 450);
        mBixbyCard.cardView = mBixbyCardView;
        // Double-brace initialisation creates an anonymous HashSet subclass that holds only this
        // card, so the framework receives exactly one card.
        return new HashSet<GearCard>() {
            {
                add(mBixbyCard);
            }
        };
    }

    //Sets listeners for the CardView buttons
    public void init() {
        Log.d(TAG, "init()");
        FrameLayout frameLayout = (FrameLayout) mBixbyCardView.findViewById(R.id.exit_container);
        frameLayout.setOnClickListener(this);
        // This area also gets the listener, but onClick has no case for its id, so a tap here
        // falls to default and does nothing.
        mBixbyCardView.findViewById(R.id.clickable_area).setOnClickListener(this);
        LargeSizeTextView bixbyMenuBtn = (LargeSizeTextView) mBixbyCardView.findViewById(R.id.bixby_action);
        bixbyMenuBtn.setOnClickListener(this);
        // Only in accessibility show mode does the action button get the shaped background
        // resource; otherwise its layout background stays.
        if (Utilities.isAccessibilityShowMode(mContext)) {
            bixbyMenuBtn.setBackgroundResource(R.drawable.bg_button_shape_view);
        }
    }

    @Override
    public void onBackendConnected() {
        Log.d(TAG, "onBackendConnected()");
    }

    // Callback for the Buttons in CardView
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.exit_container:
                Log.d(TAG, "onClick() - close button");
                actionCloseBtnClick();
                break;
            case R.id.bixby_action:
                Log.d(TAG, "onClick() - open button");
                onClickBixbyMenu();
                break;
            default:
                break;
        }
    }

    private void actionCloseBtnClick() {
        Log.d(TAG, "actionCloseBtnClick() - hiding card and setting pref");
        // The hide choice goes into preferences through WatchBixbyUtils, so it is kept beyond this
        // card instance.
        WatchBixbyUtils.setBixbyCardHidePref(mContext, true);
        mBixbyCard.visibility = View.GONE;
        // After the card is marked GONE, a one-card set is passed to changedVisibility so the
        // manager can act on the new visibility.
        getCardManager().changedVisibility(new HashSet<GearCard>() {
            {
                add(mBixbyCard);
            }
        });
    }

    private void onClickBixbyMenu() {
        Log.d(TAG, "onClickBixbyMenu()");
        WatchBixbyUtils.startActivityWatchBixbyMain(mContext);
    }

}
