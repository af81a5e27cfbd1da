package com.samsung.accessory.saproviders.samessage.setting;

/**
 * The user's consent, given in the messaging app, to relay its messages; an absent app gives none.
 */
public class SAAndroidMessageSetting {
    public static boolean getUserConsentSetting() {
        return false;
    }
}
