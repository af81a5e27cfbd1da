package com.samsung.android.hostmanager.service;

import android.content.Context;

/**
 * Starts the hostmanager's services.
 */
public class ServiceHelper {
    private static final String TAG = ServiceHelper.class.getSimpleName();

    public static void startServiceAfterNotiPermission(Context context) {
    }
}
