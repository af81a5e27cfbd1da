/*
 * Shows a swipeable pager card of content items taken from the PepperMintManager singleton, and
 * hides the card when there are no items. onCreateView inflates the layout and creates the single
 * GearCard. It then registers a listener, builds an SMPPresenter that hands itself back through
 * setPresenter, and calls init. init reloads the list, sets visibility through setCardVisibility,
 * and rebuilds the adapter, indicator and paging. init runs again whenever the listener's
 * isExisted check passes. onDestroy unregisters the listener and releases the presenter, the
 * indicator frame and the indicator.
 */
package com.samsung.android.gearoplugin.cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.PpmtStatus;
import com.samsung.android.gearoplugin.activity.infocards.model.GearCard;
import com.samsung.android.gearoplugin.activity.infocards.model.GearCardCollection;
import com.samsung.android.gearoplugin.commonui.AutoScrollViewPager;
import com.samsung.android.gearoplugin.activity.pm.peppermint.IPpmtContents;
import com.samsung.android.gearoplugin.activity.pm.peppermint.PepperMintManager;
import com.samsung.android.gearoplugin.activity.pm.peppermint.PpmtListener;
import com.samsung.android.gearoplugin.activity.pm.peppermint.fragment.CustomIndicator;
import com.samsung.android.gearoplugin.activity.pm.peppermint.fragment.PpmtViewPagerAdapter;
import com.samsung.android.gearoplugin.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class SMPCard extends GearCardCollection implements PpmtStatus.View {
    private static final String CLASS_TAG = SMPCard.class.getSimpleName();
    private static final String TAG_CARD = "::GearCard";
    private static final String TAG = CLASS_TAG + TAG_CARD;

    View mPpmtView;
    /**
     * Last page position recorded by onPageSelected; insertSALog compares each new position
     * against it.
     */
    private int mPreviousPostion = 0;
    private PpmtViewPagerAdapter mPpmtViewPagerAdapter;
    private AutoScrollViewPager mViewPager;
    LinearLayout mIndicatorFrame;
    private CustomIndicator mCustomIndicator;
    /**
     * Holds the list loaded by the most recent init; the page listener, setIndicator and
     * setTouchScroll all read this field rather than a local copy.
     */
    private ArrayList<IPpmtContents> list;
    private GearCard card1;

    /**
     * Set by the SMPPresenter constructor through setPresenter, which onCreateView triggers;
     * onDestroy checks for null in case it was never set.
     */
    private PpmtStatus.Presenter mPpmtPresenter;
    Context mContext;

    @Override
    public Set<GearCard> onCreateView(Context context) {
        Log.d(TAG, "onCreateView() starts");
        mContext = context;

        mPpmtView = LayoutInflater.from(mContext).inflate(R.layout.card_ppmt, null);

        // Must be created before init, because setCardVisibility reads and writes
        // card1.visibility.
        card1 = new GearCard("PPMT Card", 70);
        card1.cardView = mPpmtView;

        PepperMintManager.getInstance().registerListener(ppmtListener);
        // The constructor calls setPresenter on this card and runs start, so the presenter is
        // bound and its content request made before init reads the card list.
        new SMPPresenter(SMPCard.this, mContext);

        init();

        Log.d(TAG, "onCreateView() ends");
        return new HashSet<GearCard>(){{
            add(card1);
        }};
    }

    /**
     * Rebuilds the whole card through init whenever a message's type passes PepperMintManager's
     * isExisted check for "card".
     */
    private PpmtListener ppmtListener = new PpmtListener() {
        @Override
        public void messageReceived(String type, String id) {
            if(PepperMintManager.getInstance().isExisted("card", type)) {
                Log.d(TAG, "messageReceived");
                init();
            }
        }
    };

    /**
     * The pager and indicator frame are updated on every call, but the card manager is notified
     * only when the value differs from card1.visibility, so repeating the same value sends no
     * extra change event.
     */
    private void setCardVisibility(int visibility) {
        Log.d(TAG, "setCardVisibility" + visibility);
        mViewPager.setVisibility(visibility);
        mIndicatorFrame.setVisibility(visibility);
        if (visibility != card1.visibility) {
            card1.visibility = visibility;
            Log.d(TAG, "card visibiltiy : " + visibility);

            getCardManager().changedVisibility(new HashSet<GearCard>(){{
                add(card1);
            }});
        }
    }

    private void init() {
        Log.d(TAG, " inside init()");

        mViewPager = (AutoScrollViewPager) mPpmtView.findViewById(R.id.viewpager);
        mIndicatorFrame = (LinearLayout) mPpmtView.findViewById(R.id.pagesContainer);
        list = PepperMintManager.getInstance().getCardList();
        // A null or empty list hides the card and skips the adapter setup, so the else branch
        // always has at least one item.
        if (list == null || (list != null && list.size() == 0)) {
            setCardVisibility(View.GONE);
        } else {
            setCardVisibility(View.VISIBLE);
            // attaching adapter to view pager
            mPpmtViewPagerAdapter = new PpmtViewPagerAdapter(getCardManager().getFragment().getChildFragmentManager(), list);
            mViewPager.setAdapter(mPpmtViewPagerAdapter);
            mViewPager.stopAutoScroll();
            // Start from a high position instead of page 0
            if (list.size() != 1) {
                // With three items this selects position 3000, a multiple of the list size; with a
                // single item the pager stays at position 0.
                mViewPager.setCurrentItem(list.size() * 1000);
            }
            setTouchScroll();
            setIndicator();
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    if (list.size() > 0) {
                        insertSALog(position);
                        mPreviousPostion = position;
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        super.onDestroy();
        // Unregistering stops messageReceived from calling init after the card is destroyed.
        PepperMintManager.getInstance().unregisterListener(ppmtListener);
        if (mPpmtPresenter != null) {
            mPpmtPresenter.onDestroy();
        }
        if (mIndicatorFrame != null) {
            mIndicatorFrame.removeAllViews();
        }
        if (mCustomIndicator != null) {
            mCustomIndicator.cleanup();
        }
    }

    @Override
    public void setPresenter(PpmtStatus.Presenter presenter) {
        Log.d(TAG, "inside setPresenter()" + " +" + presenter );
        mPpmtPresenter = presenter;
    }

    @Override
    public void deviceConnected() {
    }

    @Override
    public void deviceDisconnected() {
    }

    private void insertSALog(int newPosition) {
        // Both bounds hold together only when the new position equals the previous one.
        if ((newPosition - mPreviousPostion) >= 0 && (newPosition - mPreviousPostion) <= 0) {
            Log.d(TAG, "insertSALog(), position is same case.");
            return;
        }
    }

    private void setIndicator() {
        if (mViewPager != null) {
            // Dots appear only for two or more items; with one item the frame is hidden even
            // though setCardVisibility has just made it visible.
            if (list.size() >= 2 ) {
                mIndicatorFrame.setVisibility(View.VISIBLE);
                mCustomIndicator = new CustomIndicator(mContext, mIndicatorFrame, mViewPager, R.drawable.indicator_circle);
                mCustomIndicator.setPageCount(list.size());
                mCustomIndicator.setSize(R.dimen.ppmt_card_indicator_size);
                mCustomIndicator.setSpacingRes(R.dimen.ppmt_card_indicator_space);
                mCustomIndicator.show();
            } else {
                mIndicatorFrame.setVisibility(View.GONE);
            }
        }
    }

    private void setTouchScroll() {
        if (mViewPager != null) {
            // Swiping is disabled for a single item; init calls this only with a non-empty list,
            // so every other size enables it.
            if (list.size() == 1) {
                mViewPager.setPagingEnabled(false);
            } else {
                mViewPager.setPagingEnabled(true);
            }
        }
    }
}
