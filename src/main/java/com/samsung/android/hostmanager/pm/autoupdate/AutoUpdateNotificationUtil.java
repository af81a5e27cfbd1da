package com.samsung.android.hostmanager.pm.autoupdate;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import androidx.core.app.NotificationCompat;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.R;
import com.samsung.android.hostmanager.pm.model.IWearableApplication;

/**
 * The notifications of watch apps installed or updated on their own.
 */
public class AutoUpdateNotificationUtil {
    private static final int NOTI_ID = 5569;

    public static boolean isImageLargerThanNotiIconSize(int resId) {
        Context context = HMApplication.getAppContext();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        return options.outWidth > context.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width);
    }

    public static void showInstallOrUpdateNotication(IWearableApplication app) {
        Context context = HMApplication.getAppContext();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "hostmanager")
                .setSmallIcon(R.drawable.galaxy_wearable)
                .setContentTitle(app.getName() != null ? app.getName() : app.getPackageName())
                .setContentText(context.getString(R.string.Install_Completed));
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTI_ID, builder.build());
    }
}
