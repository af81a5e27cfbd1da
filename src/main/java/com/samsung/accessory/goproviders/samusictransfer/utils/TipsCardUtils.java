/*
 * Turns a tips-card flag on or off through a HostManagerConnection, based on two stored
 * music-transfer preferences.
 */
package com.samsung.accessory.goproviders.samusictransfer.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.accessory.goproviders.HostManagerConnection;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;

public class TipsCardUtils {
    private static final String TAG = "TipsCardUtils";

    public static final String KEY_IS_FROM_TIPS_CARD = "isFromTips";

    public static void checkTipsCardCondition(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(
                TransferPreferenceUtils.Key.PREFERENCES, Context.MODE_PRIVATE);
        boolean isAutoSyncChecked = preferences.getBoolean(TransferPreferenceUtils.Key.TipsCard.AUTO_SYNC_CHECKED,
                false);
        boolean isMusicChanged = preferences.getBoolean(TransferPreferenceUtils.Key.TipsCard.MUSIC_CHANGED, false);

        // The tip is set only when music has changed and auto-sync has not been checked. Missing
        // preferences read as false, so by default nothing is sent.
        if (!isAutoSyncChecked && isMusicChanged) {
            HostManagerConnection manager = new HostManagerConnection(context, 2);
            manager.setTipFlag(true);
            manager.bindHostManager();
        }
    }

    public static void setDisableTipsCard(Context context) {
        iLog.d(TAG, "setDisableTipsCard");
        // Unlike checkTipsCardCondition, this clears the flag without checking any preference.
        HostManagerConnection manager = new HostManagerConnection(context, 2);
        manager.setTipFlag(false);
        manager.bindHostManager();
    }
}
