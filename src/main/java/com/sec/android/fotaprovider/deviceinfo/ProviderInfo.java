package com.sec.android.fotaprovider.deviceinfo;

import android.provider.Settings;

import com.sec.android.fotaprovider.FotaProviderApplication;

/**
 * The phone (provider) side of the link: the id it gives in its replies to the watch.
 */
public class ProviderInfo {

    public String getDeviceID() {
        return "TWID:" + Settings.Secure.getString(FotaProviderApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
