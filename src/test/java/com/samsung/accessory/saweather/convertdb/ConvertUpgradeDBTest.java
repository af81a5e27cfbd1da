package com.samsung.accessory.saweather.convertdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.samsung.accessory.saweather.service.WeatherSyncTest;
import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.common.weatherdb.retriever.DBRetriever;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An old SAWeatherProvider.db (before the weather library's WeatherClock DB) is converted when the
 * watch connects: its cities (temperatures in the scale they were kept in, turned to Celsius) and
 * its settings move into the current DB, and the old file is deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class ConvertUpgradeDBTest {
    private static final String[] HALF_DAY = {"RAIN", "SNOW", "HAIL", "PRECIPITATION"};

    @Test
    public void oldCitiesAndSettingsMoveIntoTheWeatherDb() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("SAWeatherProvider.db"), null);
        ContentValues city = new ContentValues();
        Object[] fields = {"LOCATION", "twc-place-of-london-0001", "REAL_LOCATION", "", "NAME", "London", "NAME_ENG", "London",
                "STATE", "England", "STATE_ENG", "England", "TIMEZONE", "GMT", "SUMMER_TIME", "0", "LATITUDE", "51.5",
                "LONGITUDE", "-0.1", "TODAY_DATE", "1700000000000", "UPDATE_DATE", "1700000000000", "TEMP_SCALE", 0,
                "TODAY_TEMP", 50, "TODAY_HIGH_TEMP", 59, "TODAY_LOW_TEMP", 41, "TODAY_ICON_NUM", 26,
                "TODAY_WEATHER_TEXT", "Cloudy", "TODAY_WEATHER_URL", "", "TODAY_SUNRISE_TIME", "7:30 AM",
                "TODAY_SUNSET_TIME", "4:05 PM", "WEATER_ORDER", 1};
        for (int i = 0; i < fields.length; i += 2) {
            city.put((String) fields[i], String.valueOf(fields[i + 1]));
        }
        for (String part : new String[] {"DAY", "NIGHT"}) {
            for (String kind : HALF_DAY) {
                city.put("TODAY_" + part + "_" + kind + "_PROBABILITY", "10");
                city.put("TODAY_" + part + "_" + kind + "_AMOUNT", "0");
            }
        }
        for (String day : new String[] {"ONEDAY", "TWODAY", "THREEDAY", "FOURDAY", "FIVEDAY", "SIXDAY"}) {
            city.put(day + "_HIGH_TEMP", "59");
            city.put(day + "_LOW_TEMP", "41");
            city.put(day + "_ICON_NUM", "26");
            city.put(day + "_URL", "");
        }
        create(old, "MY_WEATHER_INFO", city);
        old.execSQL("CREATE TABLE MY_WEATHER_INFO_HOUR (LOCATION TEXT)");
        ContentValues settings = new ContentValues();
        for (String column : new String[] {"AUTO_REF_NEXT_TIME", "AUTO_SCROLL", "REFRESH_ENTERING", "CHECK_CURRENT_CITY_LOCATION",
                "NOTIFICATION", "NOTIFICATION_SET_TIME", "REFRESH_ROAMING", "SHOW_USE_LOCATION_POPUP", "WIDGET_COUNT",
                "LOCATION_SERVICES", "EDGE_SCREEN", "LOCKSCREEN_AND_S_VIEW_COVER", "S_PLANNER", "LAST_UPDATED_VERSION",
                "LAST_UPDATED_TIME", "CURRENT_LOCATION_ERROR", "DAEMON_DIVISION_CHECK", "DEFAULT_LOCATION"}) {
            settings.put(column, "0");
        }
        settings.put("TEMP_SCALE", "0");
        settings.put("AUTO_REFRESH_TIME", "2");
        settings.put("LAST_SEL_LOCATION", "twc-place-of-london-0001");
        create(old, "MY_WEATHER_SETTING_INFO", settings);
        old.close();

        WeatherSyncTest.watchConnectedBefore(app);

        WeatherInfo london = DBRetriever.getInstance(app).getCity("twc-place-of-london-0001", false);
        assertEquals("London", london.getName());
        assertEquals(10f, london.getCurrentTemp(), 0.01f);
        assertEquals(6, london.getDailyInfoList().size());
        assertEquals(0, DBRetriever.getInstance(app).getSettingInfo().getTempScale());
        assertEquals(2, DBRetriever.getInstance(app).getSettingInfo().getAutoRefreshTime());
        assertFalse(app.getDatabasePath("SAWeatherProvider.db").exists());
    }

    private static void create(SQLiteDatabase db, String table, ContentValues row) {
        db.execSQL("CREATE TABLE " + table + " (" + String.join(" TEXT, ", row.keySet()) + " TEXT)");
        db.insert(table, null, row);
    }
}
