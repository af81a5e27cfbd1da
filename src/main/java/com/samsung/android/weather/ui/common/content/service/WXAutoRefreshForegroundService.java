/*
 * Runs one automatic weather refresh as a foreground service. onCreate promotes it to the
 * foreground on Android O and later, and onStartCommand reads the refresh origin and a daemon
 * event. autoRefresh holds a partial wake lock while WXRefreshService.doRefreshAuto runs. However
 * the refresh ends, the lock is released and the service stops itself, and the handler given to
 * the subscriber broadcasts to the daemon app.
 */
package com.samsung.android.weather.ui.common.content.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

import com.samsung.android.weather.infrastructure.analytics.Tracking.WXWidgetTracking;
import com.samsung.android.weather.infrastructure.debug.SLog;
import com.samsung.android.weather.infrastructure.debug.WXRxObservers;
import com.samsung.android.weather.ui.common.R;

import java.util.concurrent.TimeUnit;

public class WXAutoRefreshForegroundService extends Service {
    public static final String AUTO_REFRESH_FROM = "auto_refresh_from";

    @Override
    public void onCreate() {
        super.onCreate();
        SLog.i("", "onCreate");
        // A service launched through startForegroundService on O and later must call
        // startForeground promptly, so that call is made at creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        // Without extras the origin defaults to 0 and the event to -1, which onSuccess treats as
        // no event to forward.
        int refreshFrom = 0;
        int daemonEvent = -1;
        if (intent != null && intent.getExtras() != null) {
            refreshFrom = intent.getIntExtra(AUTO_REFRESH_FROM, 0);
            daemonEvent = intent.getIntExtra("CustomizeEvent", -1);
            SLog.d("", "start WXAutoRefreshForegroundService from :" + refreshFrom + ", event=" + daemonEvent);
        }
        autoRefresh(refreshFrom, daemonEvent);
        // 2 is START_NOT_STICKY: the system does not recreate the service after killing it.
        return 2;
    }

    @Override
    public IBinder onBind(Intent intent) {
        SLog.i("", "onBind");
        return null;
    }

    private void startForegroundService() {
        SLog.d("", "set startForegroundService" + 4914);
        NotificationCompat.Builder b = new NotificationCompat.Builder((Context) this, "weather.notification.autoRefresh");
        b.setSmallIcon(R.drawable.stat_notify_weather).setContentText(getApplicationContext().getResources().getString(R.string.notification_updating)).setCategory("service");
        startForeground(4914, b.build());
    }

    @SuppressLint({"CheckResult"})
    private void autoRefresh(int from, int daemonEvent) {
        PowerManager pm = (PowerManager) getSystemService("power");
        // The two-minute timeout releases it even if the refresh never finishes.
        final PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WXRefreshForegroundService");
        wakeLock.acquire(TimeUnit.MINUTES.toMillis(2));
        // doOnSuccess records the analytics event only on success; both doFinally actions run on
        // success, error or disposal.
        WXRefreshService.doRefreshAuto(this, from).doOnSuccess(cityIds -> WXWidgetTracking.sendAutoRefreshEvent()).doFinally(() -> {
            wakeLock.release();
        }).doFinally(() -> stopSelf()).subscribe(WXRxObservers.toMaybe(v -> onSuccess(this, daemonEvent)));
    }

    private void onSuccess(Context context, int daemonEvent) {
        Intent intent = new Intent("com.samsung.android.weather.widget.action.DAEMON_AUTOREFRESH_END").setPackage("com.sec.android.daemonapp");
        intent.setFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        // Negative values, including the -1 default, leave CustomizeEvent out of the broadcast.
        if (daemonEvent >= 0) {
            intent.putExtra("CustomizeEvent", daemonEvent);
        }
        context.sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SLog.i("", "onDestroy");
    }
}
