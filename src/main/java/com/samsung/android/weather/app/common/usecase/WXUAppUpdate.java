package com.samsung.android.weather.app.common.usecase;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.samsung.android.weather.common.base.utils.DeviceUtil;
import com.samsung.android.weather.domain.usecase.WXUStoreCheck;

import io.reactivex.Single;

/**
 * Asks the app store whether a newer version of the app is offered: 1 up to date, 2 an update the
 * user must take, 3 an update offered.
 */
public class WXUAppUpdate {

    public static Single<Integer> check(Application application) {
        return forced(application);
    }

    /**
     * Asks the store now.
     */
    public static Single<Integer> forced(Application application) {
        String versionName = "";
        int versionCode = 0;
        try {
            PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            versionName = info.versionName;
            versionCode = (int) info.getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return WXUStoreCheck.get().checkUpdate(application.getPackageName(), DeviceUtil.getModelename(), Build.VERSION.SDK_INT,
                DeviceUtil.getCSC(), DeviceUtil.getMCC(application), DeviceUtil.getMNC(application), Build.SERIAL,
                versionName, versionCode);
    }
}
