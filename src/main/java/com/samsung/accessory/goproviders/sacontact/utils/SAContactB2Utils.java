package com.samsung.accessory.goproviders.sacontact.utils;

/**
 * Helpers of the contacts provider shared with the setup wizard.
 */
public class SAContactB2Utils {
    /**
     * An account the watch's contacts can be moved to: its label, name and type.
     */
    public static class AccountItem {
        public String accountLabel;
        public String accountName;
        public String accountType;
    }
}
