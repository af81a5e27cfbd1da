package com.samsung.android.gearoplugin.activity.setting;

/** Send SOS messages for the watches of the Solis release, which take the same setting. */
public class HMSettingSendHelpMessage_Solis extends HMSettingSendHelpMessage {
}
