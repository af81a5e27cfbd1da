/*
 * Shows a settings menu row as enabled or disabled, and defines bit flags for the connection
 * states in which a menu can be available.
 */
package com.samsung.android.gearoplugin.cards.setting;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.samsung.android.gearoplugin.util.Log;

@SuppressWarnings("ALL")
public class SettingsCardHelper {
    private static final String TAG = SettingsCardHelper.class.getSimpleName();

    public static void updateMenuStatus(RelativeLayout layout, boolean bEnable, Settings setting, Context context) {

        Log.d(TAG, "layout :: " + layout + " bEnable:  " + bEnable + " setting: " + setting.name());
        layout.setEnabled(bEnable);
        // Assumes the row's first child is an ImageView: another type throws ClassCastException,
        // and a row with no children gives null and then a NullPointerException.
        ImageView icon = (ImageView) layout.getChildAt(0);
        // A disabled row swaps to the setting's dim icon and fades to 0.4 alpha. An enabled row
        // uses the normal icon at full opacity.
        if (bEnable == false) {
            icon.setImageDrawable(context.getResources().getDrawable(setting.getDimIconRes()));
        } else {
            icon.setImageDrawable(context.getResources().getDrawable(setting.getIconRes()));
        }

        layout.setAlpha(bEnable ? 1.0f : 0.4f);
    }

    public static final int MENU_AVAILABLE_NONE = 0x0;

    public static final int MENU_AVAILABLE_DISCONNECTED = 0x1;
    /**
     * Each flag is one bit (DISCONNECTED 1, BT 2, UPS 4, SCS 8), so flags combine with | and are
     * tested with &.
     */
    public static final int MENU_AVAILABLE_BT = MENU_AVAILABLE_DISCONNECTED << 1;
    public static final int MENU_AVAILABLE_UPS = MENU_AVAILABLE_DISCONNECTED << 2;
    public static final int MENU_AVAILABLE_SCS = MENU_AVAILABLE_DISCONNECTED << 3;

    /**
     * ALL_CONNECTED is 2|4|8 = 14. Removing UPS with & ~4 gives 10, which means BT and SCS only.
     */
    public static final int MENU_AVAILABLE_ALL_CONNECTED = MENU_AVAILABLE_BT | MENU_AVAILABLE_UPS | MENU_AVAILABLE_SCS;
    public static final int MENU_AVAILABLE_ALL_CONNECTED_EXCEPT_UPS = MENU_AVAILABLE_ALL_CONNECTED & ~MENU_AVAILABLE_UPS;

}
