package com.samsung.android.weather.common.weatherdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.android.weather.common.WeatherSDKCommon;
import com.samsung.android.weather.common.base.info.SettingInfo;
import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.common.weatherdb.retriever.DBRetriever;
import com.samsung.android.weather.service.provider.util.RetrieverUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Resolver mode: DBRetriever keeps the cities and settings in the daemon's weather provider, through its content URIs. */
@RunWith(RobolectricTestRunner.class)
public class WeatherDbResolverTest {
    /** The daemon app's weather provider: its tables served by the library's WeatherContentCursorQuery. */
    public static class DaemonProvider extends ContentProvider {
        private WeatherContentCursorQuery query() {
            return WeatherContentCursorQuery.getInstance(getContext());
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return query().query(uri, projection, selection, args, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return query().insert(uri, values);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return query().update(uri, values, selection, args);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return query().delete(uri, selection, args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    @Test
    public void citiesAndSettingsGoThroughTheDaemonsProvider() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildContentProvider(DaemonProvider.class).create("com.sec.android.daemonapp.ap.accuweather.provider");
        WeatherSDKCommon.INITIALIZE(app, new WeatherSDKCommon.Config().setCpType("TWC").setDBAccessType(1));
        DBRetriever db = DBRetriever.getInstance(app);

        WeatherInfo info = new WeatherInfo();
        info.setKey("cityId:paris");
        info.setLocation("loc-paris");
        info.setName("Paris");
        db.addCity(info);
        try (Cursor rows = app.getContentResolver().query(WeatherDBUriInfo.WEATHER_INFO_URI, null, null, null, null)) {
            assertEquals(1, rows.getCount());
        }
        assertEquals("Paris", db.getCity("cityId:paris", false).getName());

        SettingInfo setting = db.getSettingInfo();
        setting.setAutoRefreshTime(6);
        db.setSettingInfo(setting);
        assertEquals(6, DBRetriever.getInstance(app).getSettingInfo().getAutoRefreshTime());
    }

    @Test
    public void aDaemonWithNoDivisionStoredGivesNoDivision() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo daemon = new PackageInfo();
        daemon.packageName = "com.sec.android.daemonapp";
        shadowOf(app.getPackageManager()).installPackage(daemon);
        Robolectric.buildContentProvider(DaemonProvider.class).create("com.sec.android.daemonapp.ap.accuweather.provider");
        WeatherSDKCommon.INITIALIZE(app, new WeatherSDKCommon.Config().setCpType("TWC").setDBAccessType(1));
        Uri settings = Uri.parse("content://com.sec.android.daemonapp.ap.accuweather.provider/settings");
        ContentValues noDivision = new ContentValues();
        noDivision.putNull("DAEMON_DIVISION_CHECK");
        app.getContentResolver().update(settings, noDivision, null, null);

        assertNull(RetrieverUtil.getDaemonDivision(app));
    }

    @Test
    public void withTheDaemonsProviderGoneTheLocationConsentIsNotKept() {
        Application app = RuntimeEnvironment.getApplication();
        WeatherSDKCommon.INITIALIZE(app, new WeatherSDKCommon.Config().setCpType("TWC").setDBAccessType(1).enableL2Cache(false));

        RetrieverUtil.setAgreeUseLocation(app, true);
        assertFalse(RetrieverUtil.isAgreeUseLocation(app));
    }

    @Test
    public void withTheDaemonsProviderGoneTheSelectedCityIsNotSaved() {
        Application app = RuntimeEnvironment.getApplication();
        WeatherSDKCommon.INITIALIZE(app, new WeatherSDKCommon.Config().setCpType("TWC").setDBAccessType(1).enableL2Cache(false));

        assertFalse(RetrieverUtil.setLastSelectLocation(app, "cityId:paris"));
    }
}
