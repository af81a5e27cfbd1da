package com.samsung.android.gearoplugin.activity.setting.sos;

import java.util.Arrays;
import java.util.List;

/** Send SOS messages for the watches of the Solis release, which take the same setting. */
public class HMSettingSendHelpMessage_Solis extends HMSettingSendHelpMessage {
    /** The sales codes of Japan's carriers and open market. */
    private static final List<String> JAPAN_SALES_CODES = Arrays.asList("DCM", "KDI", "SBM", "XJP", "RKT", "JCO");

    /** A phone sold in Japan, where the watch does not record voice with an SOS. */
    public static boolean isJapanRegionGearSVoiceSamsung(String salesCode) {
        return salesCode != null && JAPAN_SALES_CODES.contains(salesCode);
    }
}
