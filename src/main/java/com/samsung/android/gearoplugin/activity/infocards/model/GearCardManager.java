package com.samsung.android.gearoplugin.activity.infocards.model;

import android.content.Context;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.activity.infocards.fragments.RecyclerVerticalCardsListFragment;
import com.samsung.android.gearoplugin.cards.CardUtils;
import com.samsung.android.gearoplugin.cards.HostManagerConnectionInterface;
import com.samsung.android.gearoplugin.cards.setting.SettingsCardInterface;
import com.samsung.android.gearoplugin.cards.setting.SettingsCardPresenter;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.WatchBixbyUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Gathers the cards of the info tab from their providers, keeps them in priority order and tells
 * the list when a card shows or hides.
 */
public class GearCardManager {
    private static final String TAG = GearCardManager.class.getSimpleName();

    /** The watch that the info tab's auto switch asked to connect, for the cards to read. */
    public static String mAutoSwDevIdFromHmInfoTab = null;

    /** The card providers of the info tab, by class name. */
    public static final String[] PROVIDERS = {
            "com.samsung.android.gearoplugin.cards.TipsCard",
            "com.samsung.android.gearoplugin.cards.home.InlineCueCard",
            "com.samsung.android.gearoplugin.cards.BatteryCard",
            "com.samsung.android.gearoplugin.cards.SmartManagerCard",
            "com.samsung.android.gearoplugin.cards.BannerCard",
            "com.samsung.android.gearoplugin.cards.SMPCard",
            "com.samsung.android.gearoplugin.cards.PpmtCard",
            "com.samsung.android.gearoplugin.cards.ShealthCard",
            "com.samsung.android.gearoplugin.cards.BixbyCard",
            "com.samsung.android.gearoplugin.cards.FeaturedAppCard",
            "com.samsung.android.gearoplugin.cards.FeaturedWatchCard",
            "com.samsung.android.gearoplugin.cards.setting.SettingsCard1",
            "com.samsung.android.gearoplugin.cards.home.setting.SettingsCard2",
            "com.samsung.android.gearoplugin.cards.home.setting.SettingsCard3",
            "com.samsung.android.gearoplugin.cards.setting.SettingsCard4",
            "com.samsung.android.gearoplugin.cards.setting.SettingsCard5",
            "com.samsung.android.gearoplugin.cards.setting.SettingsCard6",
            "com.samsung.android.gearoplugin.cards.home.setting.SettingsCard7",
            "com.samsung.android.gearoplugin.cards.setting.SettingsCard8",
            "com.samsung.android.gearoplugin.cards.setting.SettingsCard9"};

    private final List<GearCardCollection> mProviders = new ArrayList<>();
    private final List<GearCard> mCards = new ArrayList<>();
    private final RecyclerVerticalCardsListFragment mFragment;
    private SettingsCardPresenter mSettingsCardPresenter;
    /** Hands the watch's replies (call forwarding, operator info, menu updates) to the settings cards. */
    private final SettingsCardHandler mSettingsHandler = new SettingsCardHandler(mProviders);

    public GearCardManager(RecyclerVerticalCardsListFragment fragment) {
        mFragment = fragment;
    }

    /** The providers of the names that are in the program. */
    public static List<GearCardCollection> createProviders(String[] names) {
        List<GearCardCollection> providers = new ArrayList<>();
        for (String name : names) {
            try {
                providers.add((GearCardCollection) Class.forName(name).newInstance());
            } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | ClassCastException e) {
                Log.d(TAG, "no card provider " + name + " : " + e);
            }
        }
        return providers;
    }

    /** Makes every provider's cards, in priority order. */
    public void createCards(Context context, List<GearCardCollection> providers) {
        mProviders.clear();
        mCards.clear();
        mSettingsCardPresenter = new SettingsCardPresenter(context, HostManagerUtils.getCurrentDeviceID(context));
        mSettingsCardPresenter.initConnectedValue();
        for (GearCardCollection provider : providers) {
            provider.attach(this, context);
            mProviders.add(provider);
            Set<GearCard> cards = provider.onCreateView(context);
            if (cards != null) {
                for (GearCard card : cards) {
                    if (("Shealth Card".equals(card.id) && CardUtils.getSHealthCardHidePref(context))
                            || ("Bixby Card".equals(card.id) && WatchBixbyUtils.getBixbyCardHidePref(context))) {
                        card.visibility = android.view.View.GONE;
                    }
                }
                mCards.addAll(cards);
            }
            if (provider instanceof HostManagerConnectionInterface) {
                HostManagerInterface.getInstance().addConnCallbackToQ(((HostManagerConnectionInterface) provider)::onBackendConnected, 0);
            }
        }
        Collections.sort(mCards, (a, b) -> Integer.compare(a.priority, b.priority));
        HostManagerInterface.getInstance().setSettingsSetupListener(mSettingsHandler);
        Log.d(TAG, "createCards() " + mCards.size() + " cards of " + mProviders.size() + " providers");
    }

    /** Every card, shown or not, in priority order. */
    public List<GearCard> getAllCard() {
        return mCards;
    }

    /** The cards that show. */
    public List<GearCard> getVisibleCards() {
        List<GearCard> visible = new ArrayList<>();
        for (GearCard card : mCards) {
            if (card.visibility == android.view.View.VISIBLE && card.cardView != null) {
                visible.add(card);
            }
        }
        return visible;
    }

    /** The cards' visibility changed: the list shows the cards that are visible now. */
    public void changedVisibility(Set<GearCard> cards) {
        Log.d(TAG, "changedVisibility() " + cards.size());
        if (mFragment != null) {
            mFragment.refresh();
        }
    }

    public void enableScrollBar(boolean enable) {
        if (mFragment != null) {
            mFragment.setScrollBarEnabled(enable);
        }
    }

    public RecyclerVerticalCardsListFragment getFragment() {
        return mFragment;
    }

    public SettingsCardInterface.Presenter getSettingsCardPresenter() {
        return mSettingsCardPresenter;
    }

    public SettingsCardHandler getmSettingsHandler() {
        return mSettingsHandler;
    }

    public List<GearCardCollection> getProviders() {
        return mProviders;
    }

    public void onResume() {
        for (GearCardCollection provider : mProviders) {
            provider.onResume();
        }
    }

    public void onPause() {
        for (GearCardCollection provider : mProviders) {
            provider.onPause();
        }
    }

    public void onDestroy() {
        for (GearCardCollection provider : mProviders) {
            provider.onDestroy();
        }
        if (mSettingsCardPresenter != null) {
            mSettingsCardPresenter.onDestroy();
        }
        mProviders.clear();
        mCards.clear();
    }
}
