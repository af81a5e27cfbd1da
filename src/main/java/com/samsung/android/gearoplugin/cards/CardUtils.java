package com.samsung.android.gearoplugin.cards;

import android.content.Context;
import android.widget.RelativeLayout;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.cards.setting.Settings;
import com.samsung.android.gearoplugin.cards.setting.SettingsCardHelper;
import com.samsung.android.hostmanager.aidl.AdvancedFeatures;

/**
 * Shared state of the info tab's cards: the health card's dismissal (kept in the cards'
 * preferences), whether the host manager is there, and the state of a settings card's row.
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

    public static boolean isBackendAvailable() {
        return HostManagerInterface.getInstance().IsAvailable();
    }

    public static void updateMenuStatus(RelativeLayout layout, boolean enable, Settings setting, Context context) {
        SettingsCardHelper.updateMenuStatus(layout, enable, setting, context);
    }

    /** The labs (gestures) menu: the watch reported its easy mute or answer call gesture. */
    public static boolean isSupportGestures(Context context, String deviceId) {
        AdvancedFeatures features = HostManagerInterface.getInstance().getAdvancedFeatures();
        return features != null && (features.getSmartGestureEasyMute() != null || features.getSmartGesturePhone() != null);
    }
}
