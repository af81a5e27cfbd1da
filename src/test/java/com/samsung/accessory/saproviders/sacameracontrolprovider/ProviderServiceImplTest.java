package com.samsung.accessory.saproviders.sacameracontrolprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidl;
import com.samsung.android.sdk.accessory.StandInWatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProviderServiceImplTest {
    @After
    public void tearDown() {
        StandInWatch.detach();
        StandInWatch.reset();
        ProviderServiceImpl provider = WifiDisplayCtrl.getProviderServiceImpl();
        if (provider != null) {
            provider.releaseAgent();
        }
    }

    @Test
    public void watchCommandsAndCameraStartReachEachSide() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StandInWatch.attach("Watch", "00:11:22:33:44:55", "SM-R");
        // the camera app binds to the provider's service and registers its callback
        IBinder binder = Robolectric.buildService(CameraControlService.class).create().get().onBind(new Intent());
        StandInCamera camera = new StandInCamera();
        ICameraControlAidl.Stub.asInterface(binder).registerCallback(camera);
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
                camera.calls.toString());
        assertTrue(StandInWatch.sent().toString(), StandInWatch.sent().get(0).endsWith("{\"message-type\":10014}"));
    }
}
