package com.samsung.android.weather.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.samsung.android.weather.common.WeatherSDKCommon;
import com.samsung.android.weather.common.base.info.SearchInfo;
import com.samsung.android.weather.serviceinterface.RetrieverData;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.weatherserver.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {
    private static WeatherServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = WeatherServer.start(0, new File("stubs/standin/weatherserver/weather.txt"));
            server.useAsProxy();
        }
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void searchFindsTheServersCities() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WeatherSDKCommon.INITIALIZE(app, new WeatherSDKCommon.Config());
        WeatherSDKNetwork.INITIALIZE(app, new WeatherSDKNetwork.Config());
        Answer answer = new Answer();
        RequestManager.getInstance().search("seoul", "en", answer);
        answer.await();
        List<SearchInfo> found = RetrieverData.DATA.unpackDataList(answer.data, SearchInfo.class);
        assertEquals(1, found.size());
        assertEquals("Seoul", found.get(0).getName());
    }

    static class Answer implements IRequestManager.RequestListener {
        Bundle data;
        int error;

        @Override
        public void onResponse(Bundle data) {
            this.data = data;
        }

        @Override
        public void onError(int errorCode) {
            error = errorCode;
        }

        void await() throws InterruptedException {
            for (int i = 0; i < 200 && data == null && error == 0; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }
}
