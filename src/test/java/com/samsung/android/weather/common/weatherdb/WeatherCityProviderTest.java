package com.samsung.android.weather.common.weatherdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.samsung.android.weather.common.base.info.BriefInfo;
import com.samsung.android.weather.common.base.utils.DeviceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The city provider of the manifest answers mapinfo from WeatherWorldCity.db (copied from the assets) for CMA, and nothing for other providers. */
@RunWith(RobolectricTestRunner.class)
public class WeatherCityProviderTest {
    @Test
    public void mapInfoListsTheMapCitiesForCma() {
        Application app = RuntimeEnvironment.getApplication();
        DeviceUtil.setFakeCPType("CMA");
        List<BriefInfo> cities = WeatherContentQueryResolver.getInstance(app).getLocationList("zh");
        List<String> ids = new ArrayList<>();
        for (BriefInfo city : cities) {
            ids.add(city.getLocation());
        }
        assertEquals(List.of("101010100", "101020100", "101280101"), ids);

        try (Cursor names = app.getContentResolver().query(WeatherDBUriInfo.WEATHER_MAPINFO_URI,
                new String[] {"NAMEEN"}, "CMA_MAP_LIST.AREAID=?", new String[] {"101020100"}, null)) {
            names.moveToFirst();
            assertEquals("Shanghai", names.getString(0));
        }

        DeviceUtil.setFakeCPType("TWC");
        assertNull(app.getContentResolver().query(WeatherDBUriInfo.WEATHER_MAPINFO_URI, null, null, null, null));
    }

    @Test
    public void anOlderCityDbIsReplacedByTheAssetCopyWhenTheVersionIsRaised() {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getApplicationInfo().dataDir + "/databases/WeatherWorldCity.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE CMA_CITY_LIST (AREAID TEXT, NAMEEN TEXT, PAD BLOB)");
        old.execSQL("INSERT INTO CMA_CITY_LIST VALUES ('101020100', 'Old Shanghai', zeroblob(60000))");
        old.setVersion(7);
        old.close();

        WeatherCityOpenHelper helper = new WeatherCityOpenHelper(app, "WeatherWorldCity.db", 8);
        try (Cursor names = helper.getReadableDatabase().rawQuery(
                "SELECT NAMEEN FROM CMA_CITY_LIST WHERE AREAID=?", new String[] {"101020100"})) {
            names.moveToFirst();
            assertEquals("Shanghai", names.getString(0));
        }
        helper.close();
        try (SQLiteDatabase copy = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
            assertEquals(8, copy.getVersion());
        }
    }
}
