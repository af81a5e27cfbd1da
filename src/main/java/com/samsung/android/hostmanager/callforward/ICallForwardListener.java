/*
 * Callback for asynchronous call-forward get and set results per device, carrying the number and
 * enable-state array on success, a reason on set errors, and progress notices.
 */
package com.samsung.android.hostmanager.callforward;

public interface ICallForwardListener
{
    public abstract void onGetCallForwardSuccess(String deviceId, String phoneNumber, int[] enable);

    public abstract void onGetCallForwardError(String deviceId);

    public abstract void onSetCallForwardSuccess(String deviceId, String phoneNumber, boolean enableType, int[] enable);

    public abstract void onSetCallForwardError(String deviceId, boolean enableType, int reason);

    public abstract void onProgress(String deviceId, boolean forMyPhone);
}
