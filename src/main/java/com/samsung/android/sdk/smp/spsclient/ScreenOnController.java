/*
 * Fires a SCREEN_ON marketing task for each waiting id the first time the user unlocks the device
 * while that id's display rules allow it, and listens for unlocks only while some id is waiting.
 * startCheckingScreenOn either dispatches at once, when the screen is already on and display is
 * allowed, or stores the id's time windows in a shared map and registers the unlock receiver. On
 * each unlock the receiver walks the map and fires or drops entries. stopCheckingScreenOn
 * unregisters the receiver once the map is empty, and clear empties it in one step.
 */
package com.samsung.android.sdk.smp.spsclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.samsung.android.sdk.smp.common.util.DeviceInfoUtil;
import com.samsung.android.sdk.smp.common.util.SmpLog;
import com.samsung.android.sdk.smp.common.util.TimeUtil.Time;
import com.samsung.android.sdk.smp.task.SMarketingTask;
import com.samsung.android.sdk.smp.task.STask;
import com.samsung.android.sdk.smp.task.STaskDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import static com.samsung.android.sdk.smp.common.util.TimeUtil.isTimeInBetween;

public class ScreenOnController {
    private final static String TAG = ScreenOnController.class.getSimpleName();
    private static ScreenOnController sController;
    /**
     * Holds one entry per id, so a second start for the same id replaces its windows. Receiver
     * registration follows this map: it is registered when a put leaves exactly one entry and
     * unregistered when the map empties.
     */
    private Map<String, TimeData> mScreenOnMap = new HashMap<>();

    /**
     * Synchronized so that concurrent first calls still create a single shared instance.
     */
    public synchronized static ScreenOnController getInstance() {
        if (sController == null) {
            sController = new ScreenOnController();
        }
        return sController;
    }

    /**
     * Registered for ACTION_USER_PRESENT, so it runs when the device is unlocked, not merely when
     * the screen turns on.
     */
    private BroadcastReceiver mScreenOnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SmpLog.i(TAG, "screen unlock");
            // iterate over a copy since stopCheckingScreenOn removes entries from the map
            for (String smpId : new ArrayList<>(mScreenOnMap.keySet())) {
                // The loop reads the map without holding the controller's lock, so an entry can be
                // gone by the time it is read.
                TimeData timeData = mScreenOnMap.get(smpId);

                if (timeData == null) {
                    SmpLog.w(TAG, smpId, "fail to get timedata");
                    continue;
                }

                // An expired entry is removed without firing; with an end time of 10:00 and an
                // unlock at 10:05, the id is dropped silently.
                if (timeData.screenOnEndTime < System.currentTimeMillis()) {
                    SmpLog.i(TAG, smpId, "already passed screen on end time");
                    stopCheckingScreenOn(context, smpId);
                    continue;
                }

                // Outside its window the entry stays in the map, so a later unlock can still fire
                // it.
                if (!canDisplayNow(timeData.displayTimeStart, timeData.displayTimeEnd, timeData.doNotDisturbTimeStart, timeData.doNotDisturbTimeEnd)) {
                    SmpLog.i(TAG, smpId, "not yet display time. keep on waiting screen on event");
                    continue;
                }

                Bundle extras = new Bundle();
                extras.putString("marketing_sub_action", "screen_on_fired");
                STaskDispatcher.dispatchOnService(context, new SMarketingTask(STask.MarketingAction.SCREEN_ON, extras, smpId));
                // Removal right after dispatch means each start fires at most once per id.
                stopCheckingScreenOn(context, smpId);
            }
        }
    };

    /**
     * Returns true only when the current time is outside the do-not-disturb window and inside the
     * display window. An hour of -1 on doNotDisturbTimeStart means no do-not-disturb window is
     * set, so only the display window decides. A time inside both windows gives false.
     */
    private boolean canDisplayNow(Time displayTimeStart, Time displayTimeEnd, Time doNotDisturbTimeStart, Time doNotDisturbTimeEnd) {
        long currentTime = System.currentTimeMillis();

        if (doNotDisturbTimeStart.getHour() != -1) {
            if (isTimeInBetween(doNotDisturbTimeStart, doNotDisturbTimeEnd, currentTime)) {
                SmpLog.i(TAG, "can't display now due to doNotDisturbTime");
                return false;
            }
        }

        if (isTimeInBetween(displayTimeStart, displayTimeEnd, currentTime)) {
            return true;
        } else {
            SmpLog.i(TAG, "can't display now. not yet display time");
            return false;
        }
    }

    /**
     * screenOnEndTime is compared with System.currentTimeMillis, so it is an epoch time in
     * milliseconds.
     */
    public synchronized void startCheckingScreenOn(Context context, String smpId, Time displayTimeStart, Time displayTimeEnd,
                                      Time doNotDisturbTimeStart, Time doNotDisturbTimeEnd, long screenOnEndTime) {

        // Past the end time, nothing is stored or dispatched.
        if (screenOnEndTime < System.currentTimeMillis()) {
            SmpLog.i(TAG, smpId, "already screen on end time. skip screen on listening");
            return;
        }

        // The screen is already on and display is allowed, so the task fires now without waiting
        // for an unlock, and the id is never stored.
        if (DeviceInfoUtil.isScreenOn(context) && canDisplayNow(displayTimeStart, displayTimeEnd, doNotDisturbTimeStart, doNotDisturbTimeEnd)) {
            SmpLog.i(TAG, smpId, "already screen on. create screen on event");
            Bundle extras = new Bundle();
            extras.putString("marketing_sub_action", "screen_on_fired");
            STaskDispatcher.dispatchOnService(context, new SMarketingTask(STask.MarketingAction.SCREEN_ON, extras, smpId));
            return;
        }

        SmpLog.i(TAG, smpId, "start checking screen on event");
        mScreenOnMap.put(smpId, new TimeData(displayTimeStart, displayTimeEnd, doNotDisturbTimeStart, doNotDisturbTimeEnd, screenOnEndTime));

        // With more than one entry the receiver is already registered for an earlier id, so it is
        // not registered again.
        if (mScreenOnMap.size() > 1) {
            return;
        }

        SmpLog.i(TAG, "register screenOnReceiver");
        IntentFilter screenOnFilter = new IntentFilter();
        screenOnFilter.addAction(Intent.ACTION_USER_PRESENT);
        // From API 33 a context-registered receiver must declare whether it is exported. System
        // broadcasts such as this one still arrive when it is not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.getApplicationContext().registerReceiver(mScreenOnReceiver, screenOnFilter, Context.RECEIVER_NOT_EXPORTED);
        }else {
            context.getApplicationContext().registerReceiver(mScreenOnReceiver, screenOnFilter);
        }
    }

    /**
     * Synchronized because both the receiver and public callers change the map through here.
     */
    private synchronized void stopCheckingScreenOn(Context context, String smpId) {
        SmpLog.i(TAG, smpId, "stop checking screen on event");
        mScreenOnMap.remove(smpId);

        if (!mScreenOnMap.isEmpty()) {
            return;
        }

        SmpLog.i(TAG, "unregister screenOnReceiver");

        // Unregistering a receiver that is not registered throws, so any failure is only logged.
        try {
            context.getApplicationContext().unregisterReceiver(mScreenOnReceiver);
        } catch (Exception e) {
            SmpLog.e(TAG, "error while unregister receiver. " + e.toString());
        }
    }

    public synchronized void clear(Context context) {
        SmpLog.d(TAG, "clear screen on controller");

        // An empty map means the receiver is not registered, so there is nothing to undo.
        if (mScreenOnMap.size() == 0) {
            return;
        }

        mScreenOnMap.clear();

        try {
            context.getApplicationContext().unregisterReceiver(mScreenOnReceiver);
        } catch (Exception e) {
            SmpLog.e(TAG, "error while unregister receiver. " + e.toString());
        }
    }

    /**
     * Holds the stored display windows and end time for one waiting id.
     */
    private static class TimeData {
        private Time displayTimeStart;
        private Time displayTimeEnd;
        private Time doNotDisturbTimeStart;
        private Time doNotDisturbTimeEnd;
        private long screenOnEndTime;

        private TimeData(Time displayTimeStart, Time displayTimeEnd, Time doNotDisturbTimeStart, Time doNotDisturbTimeEnd, long screenOnEndTime) {
            this.displayTimeStart = displayTimeStart;
            this.displayTimeEnd = displayTimeEnd;
            this.doNotDisturbTimeStart = doNotDisturbTimeStart;
            this.doNotDisturbTimeEnd = doNotDisturbTimeEnd;
            this.screenOnEndTime = screenOnEndTime;
        }
    }
}
