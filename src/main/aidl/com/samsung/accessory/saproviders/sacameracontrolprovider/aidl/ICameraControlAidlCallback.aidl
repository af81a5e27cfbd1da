// Callback that the camera app registers with the camera control provider; the provider calls it
// with the commands that come from the watch.
package com.samsung.accessory.saproviders.sacameracontrolprovider.aidl;

interface ICameraControlAidlCallback {
    void requestCameraTerminate();
    void requestTakePicture();
    void requestStartRecording();
    void requestPauseRecording();
    void requestStopRecording();
    void requestCurrentStates();
    void setLensState(String state);
    void setFlashState(String state);
    void setZoomLevel(double value);
    void notifyProviderLaunched();
    void notifyProviderTerminated();
    void notifyControllerAppLaunched();
    void notifyControllerAppTerminated();
    void notifyControllerWidgetLaunched();
    void notifyControllerWidgetTerminated();
    void notifySuccessMirroring(String deviceName);
    void setTimerState(String state);
    void setTouchFocus(float x, float y);
    void requestResumeRecording();
    void requestSwitchToPhoto();
    void requestCancelTimer();
    void requestBurstModeStart();
    void requestBurstModeStop();
    void notifyProviderVersion(String version);
    void requestAngleChangeEvent(int angle);
    void increaseZoomValue();
    void decreaseZoomValue();
    void requestStopCapture();
    void requestStopAndSwitchToPhoto();
    boolean isPhoneStorageAvailable();
}
