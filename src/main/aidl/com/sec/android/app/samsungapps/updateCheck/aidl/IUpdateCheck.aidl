// The maker's app store's update-check service (another app): told of a watch app's transfer
// progress, and asked which watch apps have updates.
package com.sec.android.app.samsungapps.updateCheck.aidl;

import com.sec.android.app.samsungapps.updateCheck.aidl.IUpdateCheckResult;

interface IUpdateCheck {
    void gearFileTransferInfo(String packageName, int percentage, int state);
    void updatecheckGearInfoList(String deviceModel, String osVersion, IUpdateCheckResult result);
}
