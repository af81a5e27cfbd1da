package com.samsung.android.weather.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.util.Log;

import com.samsung.android.weather.common.WeatherDataServiceConstant.TYPE;
import com.samsung.android.weather.common.WeatherSDKCommon;
import com.samsung.android.weather.common.base.info.BriefInfo;
import com.samsung.android.weather.common.base.info.ReportWrongCityInfo;
import com.samsung.android.weather.common.base.info.SearchInfo;
import com.samsung.android.weather.common.base.info.ThemeInfo;
import com.samsung.android.weather.common.base.info.UpdateCheckInfo;
import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.service.provider.InternalNetworkRetriever;
import com.samsung.android.weather.serviceinterface.RetrieverData;
import com.samsung.android.weather.serviceinterface.aidl.IWeatherCallback;
import com.samsung.android.weather.serviceinterface.aidl.WeatherCallbackFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import standin.weatherserver.WeatherServer;

/**
 * The weather requests of the app's retriever (InternalNetworkRetriever over RequestManager and
 * the v2 helpers) against the stand-in weather server: the device's provider (ACCU, no sales code)
 * for search, local weather by city key and position, and briefs, the app store for the update
 * check, the KOR provider for themes and wrong city reports. (Refresh into the DB:
 * service.provider.WeatherRefreshTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherRequestsTest {
    private static WeatherServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private final Listener listener = new Listener();
    private InternalNetworkRetriever retriever;

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            server = WeatherServer.start(0, new File("stubs/standin/weatherserver/weather.txt"));
            server.useAsProxy();
        }
        // the phone is on Wi-Fi
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WeatherSDKCommon.INITIALIZE(app, new WeatherSDKCommon.Config());
        WeatherSDKNetwork.INITIALIZE(app, new WeatherSDKNetwork.Config());
        retriever = InternalNetworkRetriever.getInstance(app);
        retriever.registerCallback(listener);
    }

    @Test
    public void searchGivesTheMatchingCitiesNoneOrTheServersError() throws Exception {
        retriever.search("seoul", "en");
        List<SearchInfo> found = list(listener.await(), SearchInfo.class);
        assertEquals(1, found.size());
        assertEquals("Seoul", found.get(0).getName());
        assertEquals("Seoul, South Korea", found.get(0).getState());
        assertEquals("226081", found.get(0).getLocation());
        retriever.getAutoComplete("to", "en");
        assertEquals("Tokyo", list(listener.await(), SearchInfo.class).get(0).getName());
        retriever.search("atlantis", "en");
        assertNull(list(listener.await(), SearchInfo.class));

        server.failWith(503);
        retriever.search("seoul", "en");
        listener.await();
        server.failWith(0);
        assertEquals("503", listener.error);
        assertEquals(TYPE.SEARCH.ordinal(), listener.type);
    }

    @Test
    public void localWeatherByCityKeyAndByPosition() throws Exception {
        retriever.getLocalWeather("226081", "en");
        WeatherInfo seoul = RetrieverData.DATA.unpackData(listener.await(), WeatherInfo.class);
        assertEquals(TYPE.LOCAL.ordinal(), listener.type);
        assertEquals("Seoul", seoul.getName());
        assertEquals(12.4f, seoul.getCurrentTemp(), 0.01f);
        assertEquals(16f, seoul.getHighTemp(), 0.01f);
        assertEquals("GMT+09:00", seoul.getTimeZone());
        assertEquals(24, seoul.getHourlyInfoList().size());
        assertEquals(7, seoul.getDailyInfoList().size());
        assertEquals(4, seoul.getLifeIndexInfoList(0).size());

        retriever.getGeoPosition("35.6895", "139.6917", "en");
        assertEquals("Tokyo", RetrieverData.DATA.<WeatherInfo>unpackData(listener.await(), WeatherInfo.class).getName());

        retriever.getLocalWeather("999999", "en");
        listener.await();
        assertEquals("404", listener.error);
    }

    @Test
    public void briefsOfTopCitiesMarkersAndAPosition() throws Exception {
        retriever.getTopCities(null, "en", 3);
        assertEquals(3, list(listener.await(), BriefInfo.class).size());
        retriever.getBriefWeather(Arrays.asList("22889"), "en");
        assertEquals("Sydney", list(listener.await(), BriefInfo.class).get(0).getName());
        retriever.getBriefWeather("48.85", "2.35", "en");
        assertEquals("Paris", RetrieverData.DATA.<BriefInfo>unpackData(listener.await(), BriefInfo.class).getName());
    }

    @Test
    public void appUpdateCheckReadsTheStoresOffer() throws Exception {
        shadowOf(app).grantPermissions("com.samsung.android.permission.CHINA_PERMISSION");
        retriever.getMarketVersion(app.getPackageName());
        UpdateCheckInfo update = RetrieverData.DATA.unpackData(listener.await(), UpdateCheckInfo.class);
        assertEquals("3", update.getResultCode());
        assertEquals("124010151", update.getVersionCode());
        assertEquals("2.2.06.24010151", update.getVersionName());
    }

    @Test
    public void themesAndWrongCityReportOfTheKorProvider() throws Exception {
        WeatherSDKCommon.INITIALIZE(app, new WeatherSDKCommon.Config().setCpType("KOR"));
        retriever.getThemeCategories("", "", "");
        List<ThemeInfo> categories = list(listener.await(), ThemeInfo.class);
        assertEquals(Arrays.asList("Mountains", "Beaches"), Arrays.asList(categories.get(0).getCategory(), categories.get(1).getCategory()));
        retriever.getThemeCategories("Mountains", "", "");
        List<ThemeInfo> regions = list(listener.await(), ThemeInfo.class);
        assertEquals(Arrays.asList("Gangwon", "Jeju"), Arrays.asList(regions.get(0).getRegion(), regions.get(1).getRegion()));

        retriever.reportWrongCity("226081", "Seoul", "37.5", "127.0", "Busan", "en");
        ReportWrongCityInfo report = RetrieverData.DATA.unpackData(listener.await(), ReportWrongCityInfo.class);
        assertEquals("report received", report.getMessage());
        assertTrue(server.log().get(server.log().size() - 1).contains("/api/wrongcity.cgi"));
    }

    @Test
    public void aListenerThatFailsOnTheAnswerHasItsErrorLogged() throws Exception {
        RequestManager.getInstance().search("seoul", "en", new IRequestManager.RequestListener() {
            @Override
            public void onResponse(Bundle data) {
                throw new IllegalStateException("listener failed");
            }

            @Override
            public void onError(int errorCode) {
            }
        });
        for (int i = 0; i < 800 && loggedCause("listener failed") == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Log.ERROR, loggedCause("listener failed").type);
    }

    private static ShadowLog.LogItem loggedCause(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            for (Throwable t = item.throwable; t != null; t = t.getCause()) {
                if (message.equals(t.getMessage())) {
                    return item;
                }
            }
        }
        return null;
    }

    private static <T extends Parcelable> List<T> list(Bundle data, Class<T> type) {
        return RetrieverData.DATA.unpackDataList(data, type);
    }

    /** A client of the retriever: the last answer's type and payload, or its error (RequestManagerV1Test's too). */
    public static class Listener extends IWeatherCallback.Stub {
        private volatile Bundle answered;
        Bundle data;
        public String error;
        public int type;

        @Override
        public void onResponse(Bundle bundle) {
            answered = bundle;
        }

        @Override
        public void onError(String error, Bundle extra) {
            this.error = error;
            answered = extra;
        }

        @Override
        public WeatherCallbackFilter getFilter() {
            WeatherCallbackFilter filter = new WeatherCallbackFilter();
            for (TYPE type : TYPE.values()) {
                filter.addType(type);
            }
            return filter;
        }

        /** Waits for the next answer; an error leaves the payload null. */
        public Bundle await() throws InterruptedException {
            for (int i = 0; i < 800 && answered == null; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            type = answered.getInt("request_type");
            data = answered.getBundle("data");
            answered = null;
            return data;
        }
    }
}
