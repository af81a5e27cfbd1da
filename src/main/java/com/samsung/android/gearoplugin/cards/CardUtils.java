package com.samsung.android.gearoplugin.cards;

import android.content.Context;

/**
 * Shared state of the info tab's cards: the health card's dismissal, kept in the cards'
 * preferences.
 */
public class CardUtils {
    private static final String CARDS_PREF = "info_cards_pref";
    private static final String SHEALTH_CARD_HIDE = "shealth_card_hide";

    public static void setSHealthCardHidePref(Context context, boolean hide) {
        context.getSharedPreferences(CARDS_PREF, Context.MODE_PRIVATE).edit().putBoolean(SHEALTH_CARD_HIDE, hide).apply();
    }

    public static boolean getSHealthCardHidePref(Context context) {
        return context.getSharedPreferences(CARDS_PREF, Context.MODE_PRIVATE).getBoolean(SHEALTH_CARD_HIDE, false);
    }
}
