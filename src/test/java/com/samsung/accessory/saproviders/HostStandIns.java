package com.samsung.accessory.saproviders;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IInterface;

import com.samsung.android.hostmanager.aidl.ICHostManagerInterface;
import com.samsung.android.hostmanager.aidl.IUHostManagerInterface;
import com.samsung.android.sdk.accessory.SAAgentV2;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;

/**
 * Test helper: the host manager's IC and IU interfaces as bound by action, answering one watch
 * connected over Bluetooth (connected type 1, GlobalConst.CONNECT_TYPE_BT); release ends agents
 * that a test's start made, so the next test makes its own.
 */
public class HostStandIns {
    public static final String DEVICE = "00:11:22:33:44:55";

    private static Binder binder(final Class<?> type) {
        final List<String> devices = Collections.singletonList(DEVICE);
        final Binder binder = new Binder() {
            private final IInterface mInterface = (IInterface) Proxy.newProxyInstance(type.getClassLoader(),
                    new Class<?>[]{type}, (proxy, method, args) -> {
                        switch (method.getName()) {
                            case "getConnectedWearableDeviceID":
                            case "getDevicesToSend":
                                return devices;
                            case "getConnectedType":
                                return devices.contains(args[0]) ? 1 : -1;
                            case "asBinder":
                                return this;
                            default:
                                return null;
                        }
                    });

            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return mInterface;
            }
        };
        return binder;
    }

    public static void bind(Application app) {
        ComponentName hostManager = new ComponentName(app, "com.samsung.android.hostmanager.service.HostManager");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.samsung.android.hostmanager.service.ICHostManager").setPackage(app.getPackageName()),
                hostManager, binder(ICHostManagerInterface.class));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.samsung.android.hostmanager.service.IUHostManager").setPackage(app.getPackageName()),
                hostManager, binder(IUHostManagerInterface.class));
    }

    public static void release(Context context, Class<?>... agents) {
        for (Class<?> agent : agents) {
            SAAgentV2.requestAgent(context, agent.getName(), new SAAgentV2.RequestAgentCallback() {
                public void onAgentAvailable(SAAgentV2 available) { available.releaseAgent(); }
                public void onError(int errorCode, String message) { }
            });
        }
    }
}
