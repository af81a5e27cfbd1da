package com.samsung.accessory.saproviders.sacameracontrolprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidl;
import com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback;
import com.samsung.android.sdk.accessory.StandInWatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProviderServiceImplTest {
    private final List<String> mCalls = new ArrayList<>();

    @After
    public void tearDown() {
        StandInWatch.detach();
        StandInWatch.reset();
        ProviderServiceImpl provider = WifiDisplayCtrl.getProviderServiceImpl();
        if (provider != null) {
            provider.releaseAgent();
        }
    }

    /** The camera app's callback: records each call with its arguments. */
    private ICameraControlAidlCallback camera() {
        return new ICameraControlAidlCallback.Stub() {
            private void call(String name) { mCalls.add(name); }
            public void requestCameraTerminate() { call("terminate"); }
            public void requestTakePicture() { call("takePicture"); }
            public void requestStartRecording() { call("startRecording"); }
            public void requestPauseRecording() { }
            public void requestStopRecording() { call("stopRecording"); }
            public void requestCurrentStates() { }
            public void setLensState(String state) { }
            public void setFlashState(String state) { call("flash " + state); }
            public void setZoomLevel(double value) { call("zoom " + value); }
            public void notifyProviderLaunched() { call("providerLaunched"); }
            public void notifyProviderTerminated() { }
            public void notifyControllerAppLaunched() { call("controllerLaunched"); }
            public void notifyControllerAppTerminated() { }
            public void notifyControllerWidgetLaunched() { }
            public void notifyControllerWidgetTerminated() { }
            public void notifySuccessMirroring(String deviceName) { }
            public void setTimerState(String state) { }
            public void setTouchFocus(float x, float y) { }
            public void requestResumeRecording() { }
            public void requestSwitchToPhoto() { }
            public void requestCancelTimer() { }
            public void requestBurstModeStart() { }
            public void requestBurstModeStop() { }
            public void notifyProviderVersion(String version) { call("version " + version); }
            public void requestAngleChangeEvent(int angle) { }
            public void increaseZoomValue() { }
            public void decreaseZoomValue() { }
            public void requestStopCapture() { }
            public void requestStopAndSwitchToPhoto() { }
            public boolean isPhoneStorageAvailable() { return true; }
        };
    }

    @Test
    public void watchCommandsAndCameraStartReachEachSide() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StandInWatch.attach("Watch", "00:11:22:33:44:55", "SM-R");
        // the camera app binds to the provider's service and registers its callback
        IBinder binder = Robolectric.buildService(CameraControlService.class).create().get().onBind(new Intent());
        ICameraControlAidl.Stub.asInterface(binder).registerCallback(camera());
        String agent = ProviderServiceImpl.class.getName();
        StandInWatch.deliver(context, agent, ProviderServiceImpl.CHANNEL_ID, "{\"message-type\":10001}".getBytes());
        StandInWatch.deliver(context, agent, ProviderServiceImpl.CHANNEL_ID,
                "{\"message-type\":10013,\"zoom-level\":2.5}".getBytes());
        StandInWatch.deliver(context, agent, ProviderServiceImpl.CHANNEL_ID,
                "{\"message-type\":10012,\"flash-state\":\"on\"}".getBytes());
        // a command that is no JSON reaches no callback
        StandInWatch.deliver(context, agent, ProviderServiceImpl.CHANNEL_ID, "shutter".getBytes());

        context.sendBroadcast(new Intent("com.sec.android.app.camera.ACTION_CAMERA_START"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[controllerLaunched, takePicture, zoom 2.5, flash on, providerLaunched, version 1.0]",
                mCalls.toString());
        assertTrue(StandInWatch.sent().toString(), StandInWatch.sent().get(0).endsWith("{\"message-type\":10014}"));
    }
}
