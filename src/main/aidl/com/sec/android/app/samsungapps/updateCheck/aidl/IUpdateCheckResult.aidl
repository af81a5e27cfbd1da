// The answer of the app store's update check (handed in by its caller).
package com.sec.android.app.samsungapps.updateCheck.aidl;

interface IUpdateCheckResult {
    void onUpdateCheckSuccess(int updateCount);
    void onUpdateCheckSuccessWithInfoList(int updateCount, String updateInfo);
    void onUpdateCheckFailed(int resultCode);
    void onPurchasedAppCheckSuccess(int count);
    void onPurchasedAppCheckSuccessWithInfoList(int count, String info);
    void onPurchasedAppCheckFailed(int resultCode);
}
