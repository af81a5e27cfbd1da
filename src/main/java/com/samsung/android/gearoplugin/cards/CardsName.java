package com.samsung.android.gearoplugin.cards;

/**
 * The names of the home's settings cards, by which the settings card handler finds them.
 */
public class CardsName {
    public static final String SETTING_CARD1 = "SettingsCard1";
    public static final String SETTING_CARD2 = "SettingsCard2";
    public static final String SETTING_CARD3 = "SettingsCard3";
    public static final String SETTING_CARD4 = "SettingsCard4";
    public static final String SETTING_CARD5 = "SettingsCard5";
    public static final String SETTING_CARD6 = "SettingsCard6";
    public static final String SETTING_CARD7 = "SettingsCard7";
    public static final String SETTING_CARD8 = "SettingsCard8";
    public static final String SETTING_CARD9 = "SettingsCard9";
}
