/*
 * Runs one direct weather refresh as a foreground service, started with an origin in the
 * refresh_from extra. It follows the auto-refresh service: foreground promotion in onCreate on O
 * and later, and a partial wake lock of up to two minutes while WXRefreshService.doRefreshDirect
 * runs. Once the refresh terminates, the lock is released and stopSelf is called. No result is
 * handled or broadcast.
 */
package com.samsung.android.weather.ui.common.content.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

import com.samsung.android.weather.infrastructure.debug.SLog;
import com.samsung.android.weather.ui.common.R;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class WXRefreshForegroundService extends Service {
    public static final String REFRESH_FROM = "refresh_from";

    @Override
    public void onCreate() {
        super.onCreate();
        SLog.i("", "onCreate");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        int refreshFrom = 0;
        if (intent != null && intent.getExtras() != null) {
            refreshFrom = intent.getIntExtra(REFRESH_FROM, 0);
            SLog.d("", "start WXRefreshForegroundService from :" + refreshFrom);
        }
        refresh(refreshFrom);
        // START_NOT_STICKY, so a killed refresh is not restarted.
        return 2;
    }

    @Override
    public IBinder onBind(Intent intent) {
        SLog.i("", "onBind");
        return null;
    }

    private void startForegroundService() {
        SLog.d("", "set startForegroundService" + 4913);
        NotificationCompat.Builder b = new NotificationCompat.Builder(this, "weather.notification.refresh");
        b.setSmallIcon(R.drawable.stat_notify_weather).setContentText(getApplicationContext().getResources().getString(R.string.notification_updating)).setCategory("service");
        startForeground(4913, b.build());
    }

    @SuppressLint({"CheckResult"})
    private void refresh(int from) {
        PowerManager pm = (PowerManager) getSystemService("power");
        // Shares its wake lock tag with the auto-refresh service; the timed acquire lets the lock
        // lapse after two minutes if the refresh never ends.
        final PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WXRefreshForegroundService");
        wakeLock.acquire(TimeUnit.MINUTES.toMillis(2));
        // observeOn moves the terminal signals, and with them the release and stopSelf actions,
        // onto the main thread.
        WXRefreshService.doRefreshDirect(this, from).observeOn(AndroidSchedulers.mainThread()).doFinally(() -> {
            wakeLock.release();
        }).doFinally(() -> stopSelf()).subscribe();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SLog.i("", "onDestroy");
    }
}
