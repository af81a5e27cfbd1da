package com.samsung.android.hostmanager.constant;

/** The kinds of watch packages whose lists the host keeps. */
public class PMConstant {
    public enum TYPE {
        ALL
    }
}
