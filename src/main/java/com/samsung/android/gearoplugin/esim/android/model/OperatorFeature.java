package com.samsung.android.gearoplugin.esim.android.model;

import java.util.Locale;

/**
 * Tells the phone's operator apart by its name, for the screens that differ per operator.
 */
public class OperatorFeature {
    private static final OperatorFeature sInstance = new OperatorFeature();

    public static OperatorFeature getInstance() {
        return sInstance;
    }

    public boolean isSprintOperatorCarrier(String operatorName) {
        return matches(operatorName, "sprint");
    }

    public boolean isVerizonOperatorCarrier(String operatorName) {
        return matches(operatorName, "verizon");
    }

    private static boolean matches(String operatorName, String operator) {
        return operatorName != null && operatorName.toLowerCase(Locale.ROOT).contains(operator);
    }
}
