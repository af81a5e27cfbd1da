package com.samsung.android.weather.common.weatherdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.samsung.android.weather.common.WeatherSDKCommon;
import com.samsung.android.weather.common.base.info.SettingInfo;
import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.common.weatherdb.retriever.DBRetriever;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** The WeatherClock DB: an older DB keeps its cities and settings on upgrade; cities and settings are stored and read. */
@RunWith(RobolectricTestRunner.class)
public class WeatherDbTest {
    @After
    public void tearDown() {
        // The DB helpers are singletons that keep this test's file; the next test opens its own.
        ReflectionHelpers.setStaticField(WeatherContentOpenHelper.class, "sInstance", null);
        ReflectionHelpers.setStaticField(WeatherContentQuery.class, "instance", null);
    }

    @Test
    public void upgradeKeepsRowsAndTheDbStoresCitiesAndSettings() {
        Application app = RuntimeEnvironment.getApplication();
        File file = app.getDatabasePath("WeatherClock");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE TABLE_WEATHER_INFO (COL_WEATHER_KEY TEXT, COL_WEATHER_NAME TEXT, COL_WEATHER_LOCATION TEXT, COL_WEATHER_CURRENT_TEMP REAL, COL_WEATHER_ORDER INTEGER)");
        old.execSQL("INSERT INTO TABLE_WEATHER_INFO VALUES ('cityId:1', 'Seoul', 'loc1', 12.5, 0)");
        old.execSQL("CREATE TABLE TABLE_SETTING_INFO (COL_SETTING_TEMP_SCALE INTEGER, COL_SETTING_LAST_SEL_LOCATION TEXT)");
        old.execSQL("INSERT INTO TABLE_SETTING_INFO VALUES (0, 'cityId:1')");
        old.setVersion(45);
        old.close();

        WeatherSDKCommon.INITIALIZE(app, new WeatherSDKCommon.Config().setCpType("TWC"));
        DBRetriever db = DBRetriever.getInstance(app);
        WeatherInfo kept = db.getCity("cityId:1", false);
        assertEquals("Seoul", kept.getName());
        assertEquals(12.5f, kept.getCurrentTemp(), 0f);
        assertEquals(0, db.getSettingInfo().getTempScale());
        assertEquals("cityId:1", db.getLastSelectedLocation());

        WeatherInfo busan = new WeatherInfo();
        busan.setKey("cityId:2");
        busan.setLocation("loc2");
        busan.setName("Busan");
        busan.setCurrentTemp(21f);
        db.addCity(busan);
        assertEquals(2, db.getCityCount());
        assertEquals(21f, DBRetriever.getInstance(app).getCity("cityId:2", false).getCurrentTemp(), 0f);

        SettingInfo setting = db.getSettingInfo();
        setting.setTempScale(1);
        db.setSettingInfo(setting);
        assertEquals(1, DBRetriever.getInstance(app).getSettingInfo().getTempScale());

        db.removeCity("cityId:2");
        assertNull(db.getCity("cityId:2", false));
    }

    @Test
    public void aCityChangedByTheCallerStaysAsStored() {
        Application app = RuntimeEnvironment.getApplication();
        WeatherSDKCommon.INITIALIZE(app, new WeatherSDKCommon.Config().setCpType("TWC"));
        DBRetriever db = DBRetriever.getInstance(app);
        WeatherInfo paris = new WeatherInfo();
        paris.setKey("cityId:3");
        paris.setLocation("loc3");
        paris.setName("Paris");
        db.addCity(paris);

        db.getCities(false).get(0).setName("Lyon");
        db.getCities(false).get(0).setName("Nice");
        assertEquals("Paris", db.getCities(false).get(0).getName());
    }
}
