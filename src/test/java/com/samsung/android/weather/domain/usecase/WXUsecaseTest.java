package com.samsung.android.weather.domain.usecase;

import static org.junit.Assert.assertNotSame;

import com.samsung.android.weather.domain.WXDomainInjection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

/** Clearing the use cases drops every singleton, so the next injection builds them afresh. */
@RunWith(RobolectricTestRunner.class)
public class WXUsecaseTest {

    @Test
    public void insightAndRemoteConfigAreBuiltAgainFromTheNewInjection() {
        WXUsecase.initialize(injection());
        WXUWebInsight insight = WXUWebInsight.get();
        WXURemoteConfig remoteConfig = WXURemoteConfig.get();

        WXUsecase.clearInstance();
        WXUsecase.initialize(injection());
        assertNotSame(insight, WXUWebInsight.get());
        assertNotSame(remoteConfig, WXURemoteConfig.get());
        WXUsecase.clearInstance();
    }

    private static WXDomainInjection injection() {
        return (WXDomainInjection) Proxy.newProxyInstance(WXDomainInjection.class.getClassLoader(),
                new Class<?>[] {WXDomainInjection.class}, (proxy, method, args) -> null);
    }
}
