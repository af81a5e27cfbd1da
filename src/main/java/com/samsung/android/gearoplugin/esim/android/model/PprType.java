package com.samsung.android.gearoplugin.esim.android.model;

/**
 * The profile policy rules of an eSIM profile: none, PPR1 (may not be disabled), PPR2 (may not be
 * deleted) or both.
 */
public enum PprType {
    NONE,
    PPR1_ONLY,
    PPR2_ONLY,
    BOTH
}
