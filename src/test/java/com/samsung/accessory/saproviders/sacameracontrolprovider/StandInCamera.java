package com.samsung.accessory.saproviders.sacameracontrolprovider;

import com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: the camera app's callback (the camera app is absent), recording and printing each
 * call with its arguments as "[camera] ...".
 */
public class StandInCamera extends ICameraControlAidlCallback.Stub {
    public final List<String> calls = new ArrayList<>();

    private void call(String name) {
        calls.add(name);
        System.out.println("[camera] " + name);
    }

    public void requestCameraTerminate() { call("terminate"); }
    public void requestTakePicture() { call("takePicture"); }
    public void requestStartRecording() { call("startRecording"); }
    public void requestPauseRecording() { call("pauseRecording"); }
    public void requestStopRecording() { call("stopRecording"); }
    public void requestCurrentStates() { call("currentStates"); }
    public void setLensState(String state) { call("lens " + state); }
    public void setFlashState(String state) { call("flash " + state); }
    public void setZoomLevel(double value) { call("zoom " + value); }
    public void notifyProviderLaunched() { call("providerLaunched"); }
    public void notifyProviderTerminated() { call("providerTerminated"); }
    public void notifyControllerAppLaunched() { call("controllerLaunched"); }
    public void notifyControllerAppTerminated() { call("controllerTerminated"); }
    public void notifyControllerWidgetLaunched() { call("widgetLaunched"); }
    public void notifyControllerWidgetTerminated() { call("widgetTerminated"); }
    public void notifySuccessMirroring(String deviceName) { call("mirroring " + deviceName); }
    public void setTimerState(String state) { call("timer " + state); }
    public void setTouchFocus(float x, float y) { call("touch " + x + "," + y); }
    public void requestResumeRecording() { call("resumeRecording"); }
    public void requestSwitchToPhoto() { call("switchToPhoto"); }
    public void requestCancelTimer() { call("cancelTimer"); }
    public void requestBurstModeStart() { call("burstStart"); }
    public void requestBurstModeStop() { call("burstStop"); }
    public void notifyProviderVersion(String version) { call("version " + version); }
    public void requestAngleChangeEvent(int angle) { call("angle " + angle); }
    public void increaseZoomValue() { call("zoomIn"); }
    public void decreaseZoomValue() { call("zoomOut"); }
    public void requestStopCapture() { call("stopCapture"); }
    public void requestStopAndSwitchToPhoto() { call("stopAndSwitchToPhoto"); }
    public boolean isPhoneStorageAvailable() { call("storage"); return true; }
}
