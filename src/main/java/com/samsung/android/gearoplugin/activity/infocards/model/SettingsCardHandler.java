/*
 * Routes incoming messages to specific settings cards, which it finds by card name in a list of
 * card collections that the handler holds only weakly. On each message, if the name-to-card map is
 * still empty it is filled from that list. A list that has been collected or is empty leaves the
 * map empty, and the fill is tried again on the next message. Each message code picks which card
 * is called and which refresh method runs, and a card absent from the map is skipped.
 */
package com.samsung.android.gearoplugin.activity.infocards.model;

import android.os.Handler;
import android.os.Message;

import com.samsung.android.gearoplugin.cards.CardsName;
import com.samsung.android.gearoplugin.cards.home.setting.SettingsCard2;
import com.samsung.android.gearoplugin.cards.home.setting.SettingsCard3;
import com.samsung.android.gearoplugin.cards.home.setting.SettingsCard7;
import com.samsung.android.gearoplugin.cards.setting.SettingsCard5;
import com.samsung.android.gearoplugin.cards.setting.SettingsCard9;
import com.samsung.android.gearoplugin.util.Log;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingsCardHandler extends Handler {
    private static final String TAG = SettingsCardHandler.class.getSimpleName();
    /**
     * Weak, so the handler does not keep the provider list alive; once it is collected, get()
     * returns null and the map can no longer be filled.
     */
    private WeakReference<List<GearCardCollection>> providerListWeakReference;
    /**
     * Filled only by initCardsMap and never cleared, so cards added to the list after the first
     * successful fill are not seen.
     */
    private Map<String, GearCardCollection> cardsMap = new HashMap<>();

    SettingsCardHandler(List<GearCardCollection> cardProviderVector) {
        super();
        providerListWeakReference = new WeakReference<>(cardProviderVector);
    }

    @Override
    public void handleMessage(Message msg) {
        Log.i(TAG, "msg : "+msg);

        if (cardsMap.isEmpty()) {
            initCardsMap();
        }
        if (cardsMap == null) {
            return;
        }
        switch (msg.what) {
            // This code refreshes up to four cards, and each lookup is independent, so a missing
            // card does not stop the others. Each cast needs the entry under that name to be that
            // card class, or it throws ClassCastException.
            case 9901:
                GearCardCollection collection2 = cardsMap.get(CardsName.SETTING_CARD2);
                if (collection2 != null) {
                    ((SettingsCard2) collection2).setSettingMirroringMenuVisibility();
                }
                GearCardCollection collection3 = cardsMap.get(CardsName.SETTING_CARD3);
                if (collection3 != null) {
                    ((SettingsCard3) collection3).setSettingMirroringMenuVisibility();
                }
                GearCardCollection collection5 = cardsMap.get(CardsName.SETTING_CARD5);
                if (collection5 != null) {
                    ((SettingsCard5) collection5).setMenuVisibility();
                }
                GearCardCollection collection9 = cardsMap.get(CardsName.SETTING_CARD9);
                if (collection9 != null) {
                    ((SettingsCard9) collection9).setSettingMirroringMenuVisibility();
                }
                break;
            case 4037:
            case 4046:
            case 4047:
                GearCardCollection collection07 = cardsMap.get(CardsName.SETTING_CARD7);
                // Returning here also skips super.handleMessage, which the break paths still
                // reach.
                if (collection07 == null) {
                    return;
                }
                Log.i(TAG, "handleMessage: calling loadCallforwardingSetting");
                ((SettingsCard7) collection07).loadCallforwardingSetting();
                break;
            case 4031:
                GearCardCollection collection08 = cardsMap.get(CardsName.SETTING_CARD7);
                if (collection08 == null) {
                    return;
                }
                Log.i(TAG, "handleMessage: calling loadCallforwardingSetting(mobNetSt)");
                // The network value is read from the message's Bundle under "mobileNetwork";
                // getInt gives 0 when the key is absent.
                int mobNetSt = msg.getData().getInt("mobileNetwork");
                ((SettingsCard7) collection08).loadCallforwardingSetting(mobNetSt);
                break;
            case 7797:
                GearCardCollection collection5_res = cardsMap.get(CardsName.SETTING_CARD5);
                if (collection5_res == null) {
                    return;
                }
                Log.i(TAG, "handleMessage: calling handleOperatorInfoDetailsAvailable");
                ((SettingsCard5) collection5_res).handleOperatorInfoDetailsAvailable(msg);
                break;
            case 7798:
                GearCardCollection collection5_unavail = cardsMap.get(CardsName.SETTING_CARD5);
                if (collection5_unavail == null) {
                    return;
                }
                Log.i(TAG, "handleMessage: calling OPERATOR_INFO_UNAVAILABLE_BT_DISCONNECTED");
                ((SettingsCard5) collection5_unavail).handleOperatorInfoNotAvailable();
                break;
            default:
        }
        super.handleMessage(msg);
    }

    private void initCardsMap() {
        List<GearCardCollection> cards = providerListWeakReference.get();
        if (cards == null || cards.isEmpty()) {
            return;
        }
        for (GearCardCollection collection : cards) {
            // getCardName() must not return null here, since isEmpty() is called on it, and cards
            // with an empty name are left out. If two cards share a name, the later one in list
            // order replaces the earlier one.
            if (collection.getCardName().isEmpty()) {
                continue;
            }
            cardsMap.put(collection.getCardName(), collection);
        }
    }
}
