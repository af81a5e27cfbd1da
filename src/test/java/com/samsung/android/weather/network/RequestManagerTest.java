package com.samsung.android.weather.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;

import com.samsung.android.weather.common.WeatherSDKCommon;
import com.samsung.android.weather.common.base.info.BriefInfo;
import com.samsung.android.weather.common.base.info.ReportWrongCityInfo;
import com.samsung.android.weather.common.base.info.SearchInfo;
import com.samsung.android.weather.common.base.info.ThemeInfo;
import com.samsung.android.weather.common.base.info.UpdateCheckInfo;
import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.serviceinterface.RetrieverData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import standin.weatherserver.WeatherServer;

/**
 * The provider requests of RequestManager against the stand-in weather server: the device's
 * provider (ACCU, no sales code) for search, local weather and briefs, the KOR provider for themes
 * and wrong city reports, the app store for the update check.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {
    private static WeatherServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            server = WeatherServer.start(0, new File("stubs/standin/weatherserver/weather.txt"));
            server.useAsProxy();
        }
        WeatherSDKCommon.INITIALIZE(app, new WeatherSDKCommon.Config());
        WeatherSDKNetwork.INITIALIZE(app, new WeatherSDKNetwork.Config());
    }

    @Test
    public void searchGivesTheMatchingCitiesNoneOrTheServersError() throws Exception {
        List<SearchInfo> found = list(call(l -> RequestManager.getInstance().search("seoul", "en", l)), SearchInfo.class);
        assertEquals(1, found.size());
        assertEquals("Seoul", found.get(0).getName());
        assertEquals("Seoul, South Korea", found.get(0).getState());
        assertEquals("226081", found.get(0).getLocation());
        assertEquals("Tokyo", list(call(l -> RequestManager.getInstance().getAutoComplete("to", "en", l)), SearchInfo.class).get(0).getName());
        // no match: an answer that holds no list
        assertTrue(call(l -> RequestManager.getInstance().search("atlantis", "en", l)).data.isEmpty());

        server.failWith(503);
        Answer failed = call(l -> RequestManager.getInstance().search("seoul", "en", l));
        server.failWith(0);
        assertEquals(503, failed.error);
    }

    @Test
    public void localWeatherByCityKeyAndByPosition() throws Exception {
        List<WeatherInfo> cities = list(call(l -> RequestManager.getInstance().getLocalWeather(Arrays.asList("226081", "328328"), "en", l)), WeatherInfo.class);
        assertEquals(2, cities.size());
        WeatherInfo seoul = cities.get(0).getKey().equals("226081") ? cities.get(0) : cities.get(1);
        assertEquals("Seoul", seoul.getName());
        assertEquals(12.4f, seoul.getCurrentTemp(), 0.01f);
        assertEquals(16f, seoul.getHighTemp(), 0.01f);
        assertEquals("GMT+09:00", seoul.getTimeZone());
        assertEquals(24, seoul.getHourlyInfoList().size());
        assertEquals(7, seoul.getDailyInfoList().size());
        assertEquals(4, seoul.getLifeIndexInfoList(0).size());

        WeatherInfo here = RetrieverData.DATA.unpackData(call(l -> RequestManager.getInstance().getLocalWeather(app, "35.6895", "139.6917", "en", l)).data, WeatherInfo.class);
        assertEquals("Tokyo", here.getName());
        assertEquals(24, here.getHourlyInfoList().size());

        assertEquals(404, call(l -> RequestManager.getInstance().getLocalWeather("999999", "en", l)).error);
    }

    @Test
    public void briefsOfTopCitiesMarkersAndAPosition() throws Exception {
        assertEquals(3, list(call(l -> RequestManager.getInstance().getBriefData(null, "en", 3, l)), BriefInfo.class).size());
        List<BriefInfo> markers = list(call(l -> RequestManager.getInstance().getMarkerData(Arrays.asList("22889"), "en", l)), BriefInfo.class);
        assertEquals("Sydney", markers.get(0).getName());
        BriefInfo here = RetrieverData.DATA.unpackData(call(l -> RequestManager.getInstance().getGeoMarkerData(app, "48.85", "2.35", "en", l)).data, BriefInfo.class);
        assertEquals("Paris", here.getName());
    }

    @Test
    public void appUpdateCheckReadsTheStoresOffer() throws Exception {
        UpdateCheckInfo update = RetrieverData.DATA.unpackData(call(l -> RequestManager.getInstance().checkAppsUpdate(app, l)).data, UpdateCheckInfo.class);
        assertEquals("3", update.getResultCode());
        assertEquals("124010151", update.getVersionCode());
        assertEquals("2.2.06.24010151", update.getVersionName());
    }

    @Test
    public void themesAndWrongCityReportOfTheKorProvider() throws Exception {
        WeatherSDKCommon.INITIALIZE(app, new WeatherSDKCommon.Config().setCpType("KOR"));
        List<ThemeInfo> categories = list(call(l -> RequestManager.getInstance().getThemeCategories("", "", "", "en", l)), ThemeInfo.class);
        assertEquals(2, categories.size());
        assertEquals("Beaches", categories.get(1).getCategory());
        List<ThemeInfo> regions = list(call(l -> RequestManager.getInstance().getThemeCategories("Mountains", "", "", "en", l)), ThemeInfo.class);
        assertEquals(2, regions.size());
        assertEquals("Jeju", regions.get(1).getRegion());

        ReportWrongCityInfo report = RetrieverData.DATA.unpackData(call(l -> RequestManager.getInstance()
                .sendReportWrongCity("token", "37.5", "127.0", "Seoul", "Busan", "226081", l)).data, ReportWrongCityInfo.class);
        assertEquals("report received", report.getMessage());
        assertTrue(server.log().get(server.log().size() - 1).contains("asis=Seoul&tobe=Busan"));
    }

    private static <T extends Parcelable> List<T> list(Answer answer, Class<T> type) {
        return RetrieverData.DATA.unpackDataList(answer.data, type);
    }

    private static Answer call(java.util.function.Consumer<IRequestManager.RequestListener> request) throws InterruptedException {
        Answer answer = new Answer();
        request.accept(answer);
        for (int i = 0; i < 200 && answer.data == null && answer.error == 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer;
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
    }
}
