package com.sec.android.fotaagent;

/**
 * The client's chores under the name the com.sec.android.fota* files import; the one
 * implementation is com.samsung.android.fotaagent.ProcessExtra.
 */
public class ProcessExtra extends com.samsung.android.fotaagent.ProcessExtra {
}
