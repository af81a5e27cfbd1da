// The camera app's door into the camera control provider (CameraControlService): it registers the
// callback that gets the watch's commands.
package com.samsung.accessory.saproviders.sacameracontrolprovider.aidl;

import com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback;

interface ICameraControlAidl {
    void registerCallback(ICameraControlAidlCallback callback);
    void unregisterCallback(ICameraControlAidlCallback callback);
}
