package com.samsung.android.gearoplugin.activity.infocards.model;

import android.content.Context;

import com.samsung.android.gearoplugin.activity.infocards.fragments.RecyclerVerticalCardsListFragment;
import com.samsung.android.gearoplugin.cards.setting.SettingsCardInterface;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;

import java.util.Set;

/**
 * A provider of info tab cards: it makes its cards' views, and tells its manager when they
 * change.
 */
public abstract class GearCardCollection {
    private static final long CLICK_INTERVAL = 600;
    private static long sLastClickTime = -CLICK_INTERVAL;
    private GearCardManager mCardManager;
    private Context mContext;
    private String mCardName = "";

    void attach(GearCardManager manager, Context context) {
        mCardManager = manager;
        mContext = context;
    }

    /** The provider's cards, with their views made for the context. */
    public abstract Set<GearCard> onCreateView(Context context);

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public GearCardManager getCardManager() {
        return mCardManager;
    }

    protected Context getContext() {
        return mContext;
    }

    /** The current watch's id, "" while there is none. */
    public String getDeviceId() {
        String deviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        return deviceId == null ? "" : deviceId;
    }

    /** The current watch's type (its model family). */
    public String getDeviceType() {
        return HostManagerUtils.getDeviceType(getDeviceId());
    }

    /** The name by which the settings card handler finds this card. */
    public String getCardName() {
        return mCardName;
    }

    public void setCardName(String cardName) {
        mCardName = cardName == null ? "" : cardName;
    }

    /** The settings cards' shared presenter of the watch's connection state. */
    public SettingsCardInterface.Presenter getSettingsCardPresenter() {
        return mCardManager == null ? null : mCardManager.getSettingsCardPresenter();
    }

    /** A click that follows the last one of any card too soon is consumed (it opens nothing). */
    public boolean clickConsumed() {
        long now = android.os.SystemClock.elapsedRealtime();
        if (now - sLastClickTime < CLICK_INTERVAL) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }

    /** The card at the position changed its size or content. */
    public void notifyCardItemChanged(int position) {
        if (mCardManager != null && mCardManager.getFragment() != null) {
            mCardManager.getFragment().notifyCardItemChanged(position);
        }
    }

    /** A card's size changed: the list lays the cards out again. */
    public void notifyCardSizeChanged() {
        if (mCardManager != null && mCardManager.getFragment() != null) {
            mCardManager.getFragment().refresh();
        }
    }

    /** Whether the list scrolls while a card takes the touch (a card's own pager). */
    public void canVerticalScroll(boolean canScroll) {
        if (mCardManager != null && mCardManager.getFragment() != null) {
            mCardManager.getFragment().setScrollEnabled(canScroll);
        }
    }

    /** The user drags a card's own pager. */
    public void onTouchListner() {
        Log.d(getClass().getSimpleName(), "onTouchListner()");
    }

    /** Shows or hides the list's scroll indicator. */
    public void showIndicator(boolean show) {
        if (mCardManager != null) {
            mCardManager.enableScrollBar(show);
        }
    }

    public void addRecyclerScrollListener(RecyclerVerticalCardsListFragment.RecyclerScrollListener listener) {
        if (mCardManager != null && mCardManager.getFragment() != null) {
            mCardManager.getFragment().addRecyclerScrollListener(listener);
        }
    }
}
