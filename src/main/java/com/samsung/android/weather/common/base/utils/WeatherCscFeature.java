/*
 * Answers region and carrier configuration questions for the weather code from one of two sources.
 * When DeviceUtil.isPossibleUseCscFeature() is true, each method reads a named key through
 * Sep.CscFeature with its own default. Otherwise it falls back to matching the sales code that
 * SalesUtil.getSalesCode derives from the stored wearable sales code against fixed lists of codes.
 * All members are static, and the only shared state is that stored code, so setWearableSalesCode
 * has to run before the fallback branches can see a value.
 */
package com.samsung.android.weather.common.base.utils;

import com.samsung.android.weather.common.base.features.SalesUtil;
import com.samsung.android.weather.common.base.sep.Sep;

/**
 * Holds only static members; the private constructor keeps it from being instantiated.
 */
class WeatherCscFeature {
    public static final String INTERNAL_CSC_CPTYPE_TWC = "TWC";
    public static final String INTERNAL_CSC_CPTYPE_KOR = "KOR";
    public static final String INTERNAL_CSC_CPTYPE_JPN = "JPN";
    public static final String INTERNAL_CSC_CPTYPE_CMA = "CMA";
    public static final String INTERNAL_CSC_CPTYPE_ACC = "ACC";
    /**
     * Empty marker value; isAvailableInternalCP rejects it, so getCscFeatureCpType never returns
     * it.
     */
    public static final String INTERNAL_CSC_CPTYPE_DEFAULT = "";

    private static final int DEFAULT_TEMP_UNIT = 1;

    /**
     * Starts null and changes only through setWearableSalesCode; every fallback branch passes it
     * to SalesUtil.getSalesCode.
     */
    private static String mWearableSalesCode;

    private WeatherCscFeature() {}

    public static void setWearableSalesCode(String salesCode) {
        mWearableSalesCode = salesCode;
    }

    public static String getWerableSalesCode() {
        return mWearableSalesCode;
    }

    /**
     * Whitelist check that is true only for one of the five non-empty internal types, compared
     * case-sensitively, so "twc" or "XYZ" yield false, as do null and empty input.
     */
    private static boolean isAvailableInternalCP(String cpType) {
        boolean isAvailable = false;
        if (cpType != null && !cpType.isEmpty() && !"".equals(cpType)) {
            if  (cpType.equals(INTERNAL_CSC_CPTYPE_TWC) ||
                    cpType.equals(INTERNAL_CSC_CPTYPE_ACC) ||
                    cpType.equals(INTERNAL_CSC_CPTYPE_CMA) ||
                    cpType.equals(INTERNAL_CSC_CPTYPE_KOR) ||
                    cpType.equals(INTERNAL_CSC_CPTYPE_JPN)) {
                        isAvailable = true;
                    }
        }
        return isAvailable;
    }

    /**
     * Never returns the empty default: an unavailable CSC source leaves cpType empty and an
     * unlisted value such as "XYZ" is rejected, so both return ACC, while "KOR" passes through
     * unchanged.
     */
    public static String getCscFeatureCpType() {
        String cpType = "";
        if (DeviceUtil.isPossibleUseCscFeature()) {
            cpType = Sep.CscFeature.getString("CscFeature_Weather_ConfigCpType");
        }
        return (isAvailableInternalCP(cpType) ? cpType : INTERNAL_CSC_CPTYPE_ACC);
    }

    /**
     * Without the CSC source there is no sales-code fallback; the answer is simply false.
     */
    public static boolean isSupportMinimizedSIP() {
        if (DeviceUtil.isPossibleUseCscFeature()) {
            return Sep.CscFeature.getBoolean("CscFeature_Common_SupportMinimizedSip", false);
        } else {
            return false;
        }
    }

    /**
     * On the CSC path the configured key is used, with 1 as its default; on the fallback path a
     * listed sales code gives 0 and any other code, including an unrecognized one, gives 1.
     */
    public static int getTemperatureUnit() {
        if (DeviceUtil.isPossibleUseCscFeature()) {
            return Sep.CscFeature.getInt("CscFeature_Weather_ConfigDefTempUnit", 1);
        } else {
            String tempCscName = SalesUtil.getSalesCode(mWearableSalesCode);
            return ("ATT".equals(tempCscName) || "VZW".equals(tempCscName) || "SPR".equals(tempCscName)
                    || "TMB".equals(tempCscName) || "USC".equals(tempCscName) || "XAS".equals(tempCscName) || "VMU".equals(tempCscName) || "MTR".equals(tempCscName)
                    || "TMK".equals(tempCscName) || "TMB".equals(tempCscName) || "CRI".equals(tempCscName) || "XAR".equals(tempCscName)
                    || "CSP".equals(tempCscName) || "LRA".equals(tempCscName) || "AIO".equals(tempCscName) || "TFN".equals(tempCscName)
                    || "ACG".equals(tempCscName) || "BST".equals(tempCscName) || "BNN".equals(tempCscName) || "N02".equals(tempCscName)
                    || "N03".equals(tempCscName) || "CHA".equals(tempCscName)) ? 0 : 1;
        }
    }

    /**
     * On the CSC path this is true when the popup label key holds any non-empty string; on the
     * fallback path only the code VZW matches.
     */
    public static boolean isVerizon() {
        if (DeviceUtil.isPossibleUseCscFeature()) {
            return !"".equals(Sep.CscFeature.getString("CscFeature_Weather_ConfigOpPopupLabel"));
        } else {
            return "VZW".equals(SalesUtil.getSalesCode(mWearableSalesCode));
        }
    }

    /**
     * On the CSC path the result is the inverse of the key being set: an empty policy string gives
     * true and any configured policy gives false.
     */
    public static boolean isIgnoreNationalRoaming() {
        if (DeviceUtil.isPossibleUseCscFeature()) {
            return "".equals(Sep.CscFeature.getString("CscFeature_Weather_ConfigPolicyForRoaming"));
        } else {
            String ignoreNationalRoamingCSC = SalesUtil.getSalesCode(mWearableSalesCode);
            return "XEO".equals(ignoreNationalRoamingCSC) || "PRT".equals(ignoreNationalRoamingCSC);
        }
    }

    /**
     * Uses the dispute-area flag, default false, on the CSC path and a fixed list of seventeen
     * codes on the fallback path.
     */
    public static boolean isMEA() {
        if (DeviceUtil.isPossibleUseCscFeature()) {
            return Sep.CscFeature.getBoolean("CscFeature_Weather_SupportCheckingDisputeArea", false);
        } else {
            String meaCSC = SalesUtil.getSalesCode(mWearableSalesCode);
            return "AFG".equals(meaCSC) || "BTC".equals(meaCSC) || "EGY".equals(meaCSC)
                    || "FWD".equals(meaCSC) || "KSA".equals(meaCSC) || "LEB".equals(meaCSC)
                    || "LYS".equals(meaCSC) || "MAT".equals(meaCSC) || "MID".equals(meaCSC)
                    || "MWD".equals(meaCSC) || "PAK".equals(meaCSC) || "THR".equals(meaCSC)
                    || "TMC".equals(meaCSC) || "TUN".equals(meaCSC) || "TUR".equals(meaCSC)
                    || "WTL".equals(meaCSC)|| "XSG".equals(meaCSC);
        }
    }

    /**
     * Reads the data-usage prompt flag on the CSC path. The fallback list mostly overlaps the one
     * in getTemperatureUnit but is a separate copy, and the two differ (this one has XAC, that one
     * N02), so editing one list leaves the other unchanged.
     */
    public static boolean isUSVender() {
        if (DeviceUtil.isPossibleUseCscFeature()) {
            return Sep.CscFeature.getBoolean("CscFeature_Weather_SupportPromptForDataUsage", false);
        } else {
            String tempCscName = SalesUtil.getSalesCode(mWearableSalesCode);
            return "ATT".equals(tempCscName) || "VZW".equals(tempCscName) || "SPR".equals(tempCscName)
                    || "TMB".equals(tempCscName) || "USC".equals(tempCscName) || "XAS".equals(tempCscName)
                    || "VMU".equals(tempCscName) || "MTR".equals(tempCscName) || "TMB".equals(tempCscName)
                    || "CRI".equals(tempCscName) || "XAR".equals(tempCscName) || "CSP".equals(tempCscName)
                    || "LRA".equals(tempCscName) || "AIO".equals(tempCscName) || "TFN".equals(tempCscName)
                    || "ACG".equals(tempCscName) || "BST".equals(tempCscName) || "BNN".equals(tempCscName)
                    || "N03".equals(tempCscName) || "XAC".equals(tempCscName) || "CHA".equals(tempCscName);
        }
    }
}
