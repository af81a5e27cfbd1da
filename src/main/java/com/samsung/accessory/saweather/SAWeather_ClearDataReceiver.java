/*
 * Acts only on PACKAGE_DATA_CLEARED, taking the package name from the scheme-specific part of the
 * intent data, so "package:com.sec.android.daemonapp" yields "com.sec.android.daemonapp". For that
 * daemon package it asks BroadcastIntentUtil to notify the provider with "gearManager". Other
 * actions, missing data or an empty name end without action, and exceptions are printed.
 */
package com.samsung.accessory.saweather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.samsung.accessory.saweather.common.BroadcastIntentUtil;
import com.samsung.android.weather.common.base.utils.SLog;

public class SAWeather_ClearDataReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        try{
            String packagename="null";
            final String action = intent.getAction();
            SLog.d("", "onReceive] action=" + action);

            if (null == action)
                return;

            if (action.equals("android.intent.action.PACKAGE_DATA_CLEARED")) {
                Uri url = intent.getData();
                if (null == url) {
                    SLog.d("" , "error : no data!");
                    return;
                }
                packagename = url.getSchemeSpecificPart();
                SLog.d("" , "Act : " + action + ", packagename : " + packagename);
                if (null == packagename || packagename.isEmpty()) {
                    SLog.d("" , "error : null packagename!");
                    return;
                }
            } else {
                return;
            }

            if("com.sec.android.daemonapp".equals(packagename)){
                BroadcastIntentUtil.sendBroadCastToProvider(context, "gearManager");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
