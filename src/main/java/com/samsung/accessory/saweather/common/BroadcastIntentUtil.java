/*
 * Sends this app's own receiver an "info" or "error" broadcast, and opens a city search screen.
 * Both broadcast methods build the same explicit intent to SAWeather_BroadcastReceiver, pinned to
 * the caller's package, and differ only in the action. launchSearch chooses one of two search
 * screens from SAWeatherApp.getWeatherWidgetGearMode. It then dismisses the keyguard and starts
 * the activity through the application context. Every method logs and returns without doing
 * anything when context is null.
 */
package com.samsung.accessory.saweather.common;

import static com.samsung.accessory.saweather.common.SAWeather_Constants.ACTION_SEND_ERROR_MESSAGE_TO_CLOCK;
import static com.samsung.accessory.saweather.common.SAWeather_Constants.ACTION_SEND_INFO_TO_CLOCK;
import static com.samsung.accessory.saweather.common.SAWeather_Constants.ACTIVITY_FLAG_FROM_CONSUMER;
import static com.samsung.accessory.saweather.common.SAWeather_Constants.INTENT_EXTRA_DAEMON_TYPE;
import static com.samsung.accessory.saweather.common.SAWeather_Constants.INTENT_EXTRA_SUPPORT_BMANUAL_REFRESH;

import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;

import com.samsung.accessory.saweather.SAWeatherApp;
import com.samsung.accessory.saweather.SAWeather_BroadcastReceiver;
import com.samsung.accessory.saweather.ui.search.WeatherSearchActivity;
import com.samsung.android.app.watchmanager.plugin.libfactory.windowmanager.WindowManagerFactory;
import com.samsung.android.weather.common.base.utils.SLog;
import com.samsung.android.weather.resource.broadcast.IntentUtil;

public class BroadcastIntentUtil {


    /**
     * caller is used only in the log line. The receiver class and setPackage together keep the
     * broadcast inside this app, and FLAG_INCLUDE_STOPPED_PACKAGES lets it reach the app even
     * while the app is in the stopped state. The extras, "RI" and manual refresh set to true,
     * match sendBroadCastErrorToProvider, so the receiver can treat both broadcasts alike apart
     * from the action.
     */
    public static void sendBroadCastToProvider(Context context, String caller) {
        if (context == null) {
            SLog.d("", "sendBroadCastToProvider] context is null");
        } else {
            SLog.d("","sendBroadCastToProvider] from=" + caller);
            Intent intent = new Intent(context, SAWeather_BroadcastReceiver.class);
            intent.setAction(ACTION_SEND_INFO_TO_CLOCK);
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            intent.putExtra(INTENT_EXTRA_DAEMON_TYPE, "RI");
            intent.putExtra(INTENT_EXTRA_SUPPORT_BMANUAL_REFRESH, true);
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }

    /**
     * Builds the same intent as sendBroadCastToProvider except for the action, which lets the
     * receiver tell an error apart from normal info.
     */
    public static void sendBroadCastErrorToProvider(Context context) {
        if (context == null) {
            SLog.d("", "sendBroadCastErrorToProvider] context is null");
        } else {
            Intent intent = new Intent(context, SAWeather_BroadcastReceiver.class);
            intent.setAction(ACTION_SEND_ERROR_MESSAGE_TO_CLOCK);
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            intent.putExtra(INTENT_EXTRA_DAEMON_TYPE, "RI");
            intent.putExtra(INTENT_EXTRA_SUPPORT_BMANUAL_REFRESH, true);
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }

    public static void launchSearch(Context context) {
        if (context == null) {
            SLog.d("", "launchSearch] context is null");
        } else {
            SLog.d("", "onReceive] start search");
            // Mode 1 or higher uses the shared search intent from the resource library. Mode 0 or
            // below opens WeatherSearchActivity directly and holds a wake lock around the start.
            if (SAWeatherApp.getWeatherWidgetGearMode(context) >= 1) {
                Intent startSearchPopupIntent = IntentUtil.makeAppSearchIntent(context);
                // OR-ing keeps whatever flags makeAppSearchIntent already set. NEW_TASK is
                // required because the start goes through the application context, which is not an
                // activity.
                startSearchPopupIntent.setFlags(
                        startSearchPopupIntent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
                startSearchPopupIntent.putExtra("flags", 12000);
                startSearchPopupIntent.putExtra("fromDetail", false);
                KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                // The keyguard is dismissed before the start so the search screen can come up on a
                // locked device.
                WindowManagerFactory.get().dismissKeyguard(km);

                // Start failures are only logged, so no exception from the start ever reaches the
                // caller of launchSearch.
                try {
                    context.getApplicationContext().startActivity(startSearchPopupIntent);
                } catch (ActivityNotFoundException anf) {
                    SLog.d("", "ActivityNotFoundException : " + anf.getMessage());
                    anf.printStackTrace();
                } catch (RuntimeException e) {
                    SLog.d("", "runtime exception : " + e.getMessage());
                    e.printStackTrace();
                } catch (Exception e) {
                    SLog.d("", "exception : " + e.getMessage());
                    e.printStackTrace();
                }
            } else {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken, and
                // ON_AFTER_RELEASE keeps it lit for a short while after release.
                PowerManager.WakeLock mLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                        | PowerManager.ACQUIRE_CAUSES_WAKEUP
                        | PowerManager.ON_AFTER_RELEASE,
                        "SAWEATHERSETTING");

                final Intent startSearchPopupIntent = new Intent(context, WeatherSearchActivity.class);
                startSearchPopupIntent.putExtra("flags", ACTIVITY_FLAG_FROM_CONSUMER);
                // Up to API level 21, isScreenOn decides whether the device is awake; above it,
                // isInteractive does.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                    if (pm.isScreenOn()) {
                        startSearchPopupIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    } else {
                        // When the screen is off, CLEAR_TASK is added so the activity starts in a
                        // fresh task instead of resuming an existing one.
                        startSearchPopupIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    }
                } else {
                    if (pm.isInteractive()) {
                        startSearchPopupIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    } else {
                        startSearchPopupIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    }
                }

                // The 5000 ms timeout frees the lock on its own if the release below is not
                // reached in time.
                if (mLock != null) mLock.acquire(5000);

                KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                WindowManagerFactory.get().dismissKeyguard(km);

                try {
                    context.getApplicationContext().startActivity(startSearchPopupIntent);
                } catch (ActivityNotFoundException anf) {
                    SLog.d("", "ActivityNotFoundException : " + anf.getMessage());
                    anf.printStackTrace();
                } catch (RuntimeException e) {
                    SLog.d("", "runtime exception : " + e.getMessage());
                    e.printStackTrace();
                } catch (Exception e) {
                    SLog.d("", "exception : " + e.getMessage());
                    e.printStackTrace();
                }

                // The lock is released as soon as startActivity returns, which only issues the
                // start request. ON_AFTER_RELEASE then gives the screen a brief extra on-time.
                if (mLock != null) mLock.release();
            }
        }
    }
}
