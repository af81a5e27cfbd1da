/*
 * A handler that reads a command string from each message's obj and passes it to the shared action
 * manager. The command is dropped silently when no manager is available.
 */
package com.samsung.accessory.saweather.common;

import android.os.Handler;
import android.os.Message;

import com.samsung.android.weather.domain.content.action.WXActionManager;
import com.samsung.android.weather.infrastructure.debug.SLog;
import com.samsung.android.weather.ui.common.content.WeatherContext;

public class SAWeatherMessageHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        // obj must be a String or null; any other type throws ClassCastException here.
        String command = (String) msg.obj;
        SLog.d("", "SAWeatherMessage::handleMessage command :" + command);
        WXActionManager actionManager = WeatherContext.getActionManager();
        if (actionManager != null) {
            actionManager.subscribe(command);
        }
    }
}
