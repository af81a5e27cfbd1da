package com.samsung.accessory.goproviders.samusictransfer.service;

import android.content.Intent;

/**
 * The transfer agent takes its commands as intents, the way a started service does.
 */
public interface ServiceCommandAction {
    int onStartCommand(Intent intent);
}
