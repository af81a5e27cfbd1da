/*
 * Holds static lookup tables, filled once in the static initializer. They turn weather index type
 * codes, index level codes, alert levels and wind direction strings into Android string, drawable
 * and color resource ids. The instance methods only read these shared public maps. Index lookups
 * go by WXIndex.getType() into the resource table. Fine dust color lookups pick one of three
 * regional level tables by region code. Alert and wind lookups fall back to a default entry when a
 * key has no match.
 */
package com.samsung.android.weather.ui.common.content.resource;

import android.content.Context;

import com.samsung.android.weather.domain.entity.condition.WXIndex;
import com.samsung.android.weather.ui.common.R;
import com.samsung.android.weather.ui.common.content.resource.index.WXIndexColorItem;
import com.samsung.android.weather.ui.common.content.resource.index.WXIndexResourceItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class WXIndexProvider {
    protected static final String STR_NO_DATA = "--";

    /**
     * Keyed by index type code; each item holds the type, a title string resource, that title's
     * resource name and an icon drawable, in that order.
     */
    public static final HashMap<Integer, WXIndexResourceItem> INDEX_RES_TABLE = new HashMap<>();
    /**
     * Maps level codes to state label strings; the codes come in bands 111–116, 121–126, 131–136
     * and 191–193.
     */
    public static final HashMap<Integer, Integer> INDEX_LEVEL_MAP;

    /**
     * The three regional color tables share level codes with INDEX_LEVEL_MAP; getIndexColorItem
     * picks KOR for region code 0, JPN for 1 and CHN for 2.
     */
    public static final HashMap<Integer, WXIndexColorItem> INDEX_LEVEL_COLOR_TABLE_KOR;
    public static final HashMap<Integer, WXIndexColorItem> INDEX_LEVEL_COLOR_TABLE_CHN;
    public static final HashMap<Integer, WXIndexColorItem> INDEX_LEVEL_COLOR_TABLE_JPN;
    /**
     * Keys run only from 1 to 5, and levels 4 and 5 share the yellow drawable.
     */
    public static final HashMap<Integer, Integer> ALERT;
    /**
     * Keyed by compass-point abbreviations plus "NO" and "WHIRL"; the "NO" entry is the fallback
     * in getWindIcon, so it must stay.
     */
    public static final HashMap<String, Integer> WIND;

    static {
        // These locals name type codes only inside this block; codes 46, 47 and 48 below are
        // written inline instead.
        final Integer NO_DATA = Integer.valueOf(0);
        final Integer UV_INDEX = Integer.valueOf(1);
        final Integer SUNRISE = Integer.valueOf(13);
        final Integer SUNSET = Integer.valueOf(14);
        final Integer LIFE_INDEX_POLLEN = Integer.valueOf(10);
        final Integer LIFE_INDEX_RUNNING = Integer.valueOf(42);
        final Integer WIND_INDEX = Integer.valueOf(18);
        final Integer LIFE_INDEX_DRIVING_DIFFICULTY = Integer.valueOf(30);
        final Integer HUMIDITY_INDEX = Integer.valueOf(27);
        final Integer VISIBILITY_INDEX = Integer.valueOf(24);
        final Integer LIFE_INDEX_GOLF = Integer.valueOf(44);
        final Integer LIFE_INDEX_FINEDUST = Integer.valueOf(16);
        final Integer LIFE_INDEX_PM25 = Integer.valueOf(17);
        final Integer LIFE_INDEX_AQI = Integer.valueOf(26);
        final Integer LIFE_INDEX_CLOTHING = Integer.valueOf(19);
        final Integer LIFE_INDEX_OUTDOOR = Integer.valueOf(20);
        final Integer LIFE_INDEX_CARWASH = Integer.valueOf(21);
        final Integer LIFE_INDEX_SKIN = Integer.valueOf(22);
        final Integer LIFE_INDEX_COMFORT = Integer.valueOf(23);

        // Type 0 and types 46, 47 and 48 all share the precipitation title and icon, so a WXIndex
        // whose type is 0 still resolves to a title and icon.
        INDEX_RES_TABLE.put(NO_DATA, new WXIndexResourceItem(Integer.valueOf(NO_DATA), R.string.precipitation, "precipitation", R.drawable.wx_precipitation_icons));
        INDEX_RES_TABLE.put(Integer.valueOf(46), new WXIndexResourceItem(Integer.valueOf(46), R.string.precipitation, "precipitation", R.drawable.wx_precipitation_icons));
        INDEX_RES_TABLE.put(Integer.valueOf(47), new WXIndexResourceItem(Integer.valueOf(47), R.string.precipitation, "precipitation", R.drawable.wx_precipitation_icons));
        INDEX_RES_TABLE.put(Integer.valueOf(48), new WXIndexResourceItem(Integer.valueOf(48), R.string.precipitation, "precipitation", R.drawable.wx_precipitation_icons));
        INDEX_RES_TABLE.put(UV_INDEX, new WXIndexResourceItem(Integer.valueOf(UV_INDEX), R.string.life_index_uv, "life_index_uv", R.drawable.weather_detail_ic_uv_mtrl));
        INDEX_RES_TABLE.put(WIND_INDEX, new WXIndexResourceItem(Integer.valueOf(WIND_INDEX), R.string.life_index_wind, "life_index_wind", R.drawable.weather_detail_ic_windy_mtrl));
        INDEX_RES_TABLE.put(VISIBILITY_INDEX, new WXIndexResourceItem(Integer.valueOf(VISIBILITY_INDEX), R.string.life_index_visibility, "life_index_visibility", R.drawable.weather_detail_ic_visual_range_mtrl));
        INDEX_RES_TABLE.put(HUMIDITY_INDEX, new WXIndexResourceItem(Integer.valueOf(HUMIDITY_INDEX), R.string.life_index_humidity, "life_index_humidity", R.drawable.weather_detail_ic_humidity_mtrl));
        INDEX_RES_TABLE.put(SUNRISE, new WXIndexResourceItem(Integer.valueOf(SUNRISE), R.string.life_index_sunrise, "life_index_sunrise", R.drawable.weather_detail_ic_sunrise_mtrl));
        INDEX_RES_TABLE.put(SUNSET, new WXIndexResourceItem(Integer.valueOf(SUNSET), R.string.life_index_senset, "life_index_senset", R.drawable.weather_detail_ic_sunset_mtrl));
        INDEX_RES_TABLE.put(LIFE_INDEX_GOLF, new WXIndexResourceItem(Integer.valueOf(LIFE_INDEX_GOLF), R.string.life_index_golf, "life_index_golf", R.drawable.weather_detail_ic_golf_mtrl));
        INDEX_RES_TABLE.put(LIFE_INDEX_POLLEN, new WXIndexResourceItem(Integer.valueOf(LIFE_INDEX_POLLEN), R.string.life_index_pollen, "life_index_pollen", R.drawable.weather_detail_ic_pollen_mtrl));
        INDEX_RES_TABLE.put(LIFE_INDEX_RUNNING, new WXIndexResourceItem(Integer.valueOf(LIFE_INDEX_RUNNING), R.string.life_index_running, "life_index_running", R.drawable.weather_detail_ic_running_mtrl));
        INDEX_RES_TABLE.put(LIFE_INDEX_DRIVING_DIFFICULTY, new WXIndexResourceItem(Integer.valueOf(LIFE_INDEX_DRIVING_DIFFICULTY), R.string.life_index_driving_difficulty, "life_index_driving_difficulty", R.drawable.weather_detail_ic_drive_mtrl));
        INDEX_RES_TABLE.put(LIFE_INDEX_FINEDUST, new WXIndexResourceItem(Integer.valueOf(LIFE_INDEX_FINEDUST), R.string.life_index_fine_dust, "life_index_fine_dust", R.drawable.weather_detail_ic_fine_dust_mtrl));
        // PM25 and AQI carry 0 as the title resource, so getIndexTitle returns 0 for them, just as
        // for an unknown type, while their icons still resolve.
        INDEX_RES_TABLE.put(LIFE_INDEX_PM25, new WXIndexResourceItem(Integer.valueOf(LIFE_INDEX_PM25), 0, "", R.drawable.weather_detail_ic_pm25_mtrl));
        INDEX_RES_TABLE.put(LIFE_INDEX_AQI, new WXIndexResourceItem(Integer.valueOf(LIFE_INDEX_AQI), 0, "", R.drawable.weather_detail_ic_aqi_mtrl));
        INDEX_RES_TABLE.put(LIFE_INDEX_CLOTHING, new WXIndexResourceItem(Integer.valueOf(LIFE_INDEX_CLOTHING), R.string.life_index_clothing, "life_index_clothing", R.drawable.weather_detail_ic_clothing_mtrl));
        // The outdoor entry reuses the running icon, so changing that drawable affects both index
        // types.
        INDEX_RES_TABLE.put(LIFE_INDEX_OUTDOOR, new WXIndexResourceItem(Integer.valueOf(LIFE_INDEX_OUTDOOR), R.string.life_index_outdoor_exercise, "life_index_outdoor_exercise", R.drawable.weather_detail_ic_running_mtrl));
        INDEX_RES_TABLE.put(LIFE_INDEX_CARWASH, new WXIndexResourceItem(Integer.valueOf(LIFE_INDEX_CARWASH), R.string.life_index_car_washing, "life_index_car_washing", R.drawable.weather_detail_ic_carwash_mtrl));
        INDEX_RES_TABLE.put(LIFE_INDEX_SKIN, new WXIndexResourceItem(Integer.valueOf(LIFE_INDEX_SKIN), R.string.life_index_skincare, "life_index_skincare", R.drawable.weather_detail_ic_dryskin_mtrl));
        INDEX_RES_TABLE.put(LIFE_INDEX_COMFORT, new WXIndexResourceItem(Integer.valueOf(LIFE_INDEX_COMFORT), R.string.life_index_comfort, "life_index_comfort", R.drawable.weather_detail_ic_discomfort_mtrl));

        INDEX_LEVEL_MAP = new HashMap<>();
        // Levels 113, 124 and 132 all map to the same moderate label, so these three bands can
        // share a label while keeping separate codes.
        INDEX_LEVEL_MAP.put(Integer.valueOf(0), R.string.no_information);
        INDEX_LEVEL_MAP.put(Integer.valueOf(111), R.string.index_state_very_low);
        INDEX_LEVEL_MAP.put(Integer.valueOf(112), R.string.index_state_low);
        INDEX_LEVEL_MAP.put(Integer.valueOf(113), R.string.index_state_chn__moderate);
        INDEX_LEVEL_MAP.put(Integer.valueOf(114), R.string.index_state_high);
        INDEX_LEVEL_MAP.put(Integer.valueOf(115), R.string.index_state_very_high);
        INDEX_LEVEL_MAP.put(Integer.valueOf(116), R.string.index_state_extreme);
        INDEX_LEVEL_MAP.put(Integer.valueOf(121), R.string.index_state_very_bad);
        INDEX_LEVEL_MAP.put(Integer.valueOf(122), R.string.index_state_bad);
        INDEX_LEVEL_MAP.put(Integer.valueOf(123), R.string.index_state_not_good);
        INDEX_LEVEL_MAP.put(Integer.valueOf(124), R.string.index_state_chn__moderate);
        INDEX_LEVEL_MAP.put(Integer.valueOf(125), R.string.index_state_good);
        INDEX_LEVEL_MAP.put(Integer.valueOf(126), R.string.index_state_very_good);
        INDEX_LEVEL_MAP.put(Integer.valueOf(131), R.string.index_state_chn_dust_good);
        INDEX_LEVEL_MAP.put(Integer.valueOf(132), R.string.index_state_chn__moderate);
        INDEX_LEVEL_MAP.put(Integer.valueOf(133), R.string.index_state_chn_unhealthy_for_sensitive_groups);
        INDEX_LEVEL_MAP.put(Integer.valueOf(134), R.string.index_state_chn_unhealthy);
        INDEX_LEVEL_MAP.put(Integer.valueOf(135), R.string.index_state_chn_very_unhealthy);
        INDEX_LEVEL_MAP.put(Integer.valueOf(136), R.string.index_state_chn_hazardous);
        INDEX_LEVEL_MAP.put(Integer.valueOf(191), R.string.index_state_little);
        INDEX_LEVEL_MAP.put(Integer.valueOf(192), R.string.index_state_much);
        INDEX_LEVEL_MAP.put(Integer.valueOf(193), R.string.index_state_very_much);

        // KOR colors cover only levels 121, 122, 124 and 125; levels 123 and 126 have labels but
        // no color, so they get the fallback color in the getFineDust*Color methods.
        INDEX_LEVEL_COLOR_TABLE_KOR = new HashMap<>();
        // In every color item the text and bar colors are the same resource. This 125 entry is
        // also the fallback for unmatched region and level pairs, and removing it would make those
        // calls throw NullPointerException.
        INDEX_LEVEL_COLOR_TABLE_KOR.put(Integer.valueOf(125), new WXIndexColorItem(R.color.col_2ab5e2, R.color.col_2ab5e2));
        INDEX_LEVEL_COLOR_TABLE_KOR.put(Integer.valueOf(124), new WXIndexColorItem(R.color.col_77d850, R.color.col_77d850));
        INDEX_LEVEL_COLOR_TABLE_KOR.put(Integer.valueOf(122), new WXIndexColorItem(R.color.col_feba18, R.color.col_feba18));
        INDEX_LEVEL_COLOR_TABLE_KOR.put(Integer.valueOf(121), new WXIndexColorItem(R.color.col_e0585b, R.color.col_e0585b));

        INDEX_LEVEL_COLOR_TABLE_CHN = new HashMap<>();
        INDEX_LEVEL_COLOR_TABLE_CHN.put(Integer.valueOf(131), new WXIndexColorItem(R.color.col_5481e6, R.color.col_5481e6));
        INDEX_LEVEL_COLOR_TABLE_CHN.put(Integer.valueOf(132), new WXIndexColorItem(R.color.col_2ab5e2, R.color.col_2ab5e2));
        INDEX_LEVEL_COLOR_TABLE_CHN.put(Integer.valueOf(133), new WXIndexColorItem(R.color.col_77d850, R.color.col_77d850));
        INDEX_LEVEL_COLOR_TABLE_CHN.put(Integer.valueOf(134), new WXIndexColorItem(R.color.col_fec518, R.color.col_fec518));
        INDEX_LEVEL_COLOR_TABLE_CHN.put(Integer.valueOf(135), new WXIndexColorItem(R.color.col_f18f3b, R.color.col_f18f3b));
        INDEX_LEVEL_COLOR_TABLE_CHN.put(Integer.valueOf(136), new WXIndexColorItem(R.color.col_e0585b, R.color.col_e0585b));

        INDEX_LEVEL_COLOR_TABLE_JPN = new HashMap<>();
        INDEX_LEVEL_COLOR_TABLE_JPN.put(Integer.valueOf(191), new WXIndexColorItem(R.color.col_2ab5e2, R.color.col_2ab5e2));
        INDEX_LEVEL_COLOR_TABLE_JPN.put(Integer.valueOf(192), new WXIndexColorItem(R.color.col_feba18, R.color.col_feba18));
        INDEX_LEVEL_COLOR_TABLE_JPN.put(Integer.valueOf(193), new WXIndexColorItem(R.color.col_e0585b, R.color.col_e0585b));

        ALERT = new HashMap<>();
        ALERT.put(Integer.valueOf(1), R.drawable.alert_purple);
        ALERT.put(Integer.valueOf(2), R.drawable.alert_red);
        ALERT.put(Integer.valueOf(3), R.drawable.alert_orange);
        ALERT.put(Integer.valueOf(4), R.drawable.alert_yellow);
        ALERT.put(Integer.valueOf(5), R.drawable.alert_yellow);

        WIND = new HashMap<>();
        WIND.put("NO", R.drawable.weather_detail_ic_wind_nowind_mtrl);
        WIND.put("N", R.drawable.weather_detail_ic_wind_north_mtrl);
        WIND.put("NNE", R.drawable.weather_detail_ic_wind_north_northeast);
        WIND.put("NE", R.drawable.weather_detail_ic_wind_northeast_mtrl);
        WIND.put("ENE", R.drawable.weather_detail_ic_wind_east_northeast);
        WIND.put("E", R.drawable.weather_detail_ic_wind_east_mtrl);
        WIND.put("ESE", R.drawable.weather_detail_ic_wind_east_southeast);
        WIND.put("SE", R.drawable.weather_detail_ic_wind_southeast_mtrl);
        WIND.put("SSE", R.drawable.weather_detail_ic_wind_south_southeast);
        WIND.put("S", R.drawable.weather_detail_ic_wind_south_mtrl);
        WIND.put("SSW", R.drawable.weather_detail_ic_wind_south_southwest);
        WIND.put("SW", R.drawable.weather_detail_ic_wind_southwest_mtrl);
        WIND.put("WSW", R.drawable.weather_detail_ic_wind_west_southwest);
        WIND.put("W", R.drawable.weather_detail_ic_wind_west_mtrl);
        WIND.put("WNW", R.drawable.weather_detail_ic_wind_west_northwest);
        WIND.put("NW", R.drawable.weather_detail_ic_wind_northwest_mtrl);
        WIND.put("NNW", R.drawable.weather_detail_ic_wind_north_northwest);
        WIND.put("WHIRL", R.drawable.weather_detail_ic_wind_whirlwind_mtrl);
    }

    /**
     * Looks up the item by wxIndex.getType() and lets it supply the icon; an unknown type returns
     * 0, and wxIndex must not be null.
     */
    public int getIndexIcon(Context context, WXIndex wxIndex) {
        WXIndexResourceItem item = INDEX_RES_TABLE.get(wxIndex.getType());
        if (item != null) {
            return item.getIconResId(context);
        }

        return 0;
    }

    /**
     * Same lookup as getIndexIcon, but returns the title string resource, or 0 when the type has
     * no entry.
     */
    public int getIndexTitle(Context context, WXIndex wxIndex) {
        WXIndexResourceItem item = INDEX_RES_TABLE.get(wxIndex.getType());
        if (item != null) {
            return item.getTitleResId(context);
        }

        return 0;
    }

    /**
     * Returns the title resource name from the same table, or "" for an unknown type, so callers
     * can tell a missing entry apart without a resource lookup.
     */
    public String getIndexTitleResourceName(Context context, WXIndex wxIndex) {
        WXIndexResourceItem item = INDEX_RES_TABLE.get(wxIndex.getType());
        if (item != null) {
            return item.getTitleResIdStr(context);
        }

        return "";
    }

    /**
     * Returns null for a region code other than 0, 1 or 2, or for a level absent from the chosen
     * table. For example, region 2 with level 125 gives null, because the CHN keys are 131–136.
     */
    private WXIndexColorItem getIndexColorItem(int rgnCode, int level) {
        WXIndexColorItem item = null;
        switch (rgnCode) {
            case 0:
                item = INDEX_LEVEL_COLOR_TABLE_KOR.get(Integer.valueOf(level));
                break;
            case 1:
                item = INDEX_LEVEL_COLOR_TABLE_JPN.get(Integer.valueOf(level));
                break;
            case 2:
                item = INDEX_LEVEL_COLOR_TABLE_CHN.get(Integer.valueOf(level));
                break;
            default:
        }
        return item;
    }

    /**
     * Never returns a null-based 0: a missing pair falls back to the KOR level 125 color. For
     * example, region 1 with level 121 misses the JPN table and yields col_2ab5e2.
     */
    public int getFineDustTextColor(Context context, int rgnCode, int level) {
        WXIndexColorItem item = getIndexColorItem(rgnCode, level);
        if (item == null) {
            item = INDEX_LEVEL_COLOR_TABLE_KOR.get(Integer.valueOf(125));
        }
        return item.getTextColor();
    }

    /**
     * Uses the same lookup and fallback as getFineDustTextColor, but returns the bar color.
     */
    public int getFineDustBarColor(Context context, int rgnCode, int level) {
        WXIndexColorItem item = getIndexColorItem(rgnCode, level);
        if (item == null) {
            item = INDEX_LEVEL_COLOR_TABLE_KOR.get(Integer.valueOf(125));
        }
        return item.getBarColor();
    }

    /**
     * With the tables as filled above, this returns 4 for region 0, 3 for region 1, 6 for region 2
     * and 0 for any other code.
     */
    public int getFineDustColorSize(int rgnCode) {
        switch (rgnCode) {
            case 0:
                return INDEX_LEVEL_COLOR_TABLE_KOR.size();
            case 1:
                return INDEX_LEVEL_COLOR_TABLE_JPN.size();
            case 2:
                return INDEX_LEVEL_COLOR_TABLE_CHN.size();
            default:
                return 0;
        }
    }

    /**
     * Position of the level within the region's table, taken in the map's key iteration order.
     * Only the KOR list is reversed, and the JPN keys are sorted. Returns -1 when the level is not
     * a key.
     */
    public int getFineDustIndexNum(int rgnCode, int level) {
        // An unknown region code leaves this list empty, so indexOf returns -1. With JPN sorted,
        // the list is [191, 192, 193], and level 193 gives 2.
        ArrayList<Integer> list = new ArrayList<>();
        switch (rgnCode) {
            case 0:
                list = new ArrayList<>(INDEX_LEVEL_COLOR_TABLE_KOR.keySet());
                Collections.reverse(list);
                break;
            case 1:
                list = new ArrayList<>(INDEX_LEVEL_COLOR_TABLE_JPN.keySet());
                Collections.sort(list);
                break;
            case 2:
                list = new ArrayList<>(INDEX_LEVEL_COLOR_TABLE_CHN.keySet());
                break;
        }
        // The int level is boxed to Integer, so the match is by equals on the key values.
        return list.indexOf(level);
    }

    /**
     * For example, level 3 gives alert_orange, while a level such as 0 or 7 finds no entry and,
     * with no key 0 in ALERT, returns 0.
     */
    public int getAlertIcon(int level) {
        // A missing level falls back to the key 0 entry, or 0 when that is missing too.
        Integer resId = ALERT.get(level);
        if (resId == null || resId == 0) {
            Integer fallback = ALERT.get(0);
            return fallback != null ? fallback : 0;
        }
        return resId;
    }

    public int getWindIcon(String windDir) {
        // Keys match case-sensitively, so "n" misses while "N" hits; a null windDir also just
        // misses in a HashMap.
        Integer resId = WIND.get(windDir);
        if (resId == null || resId == 0) {
            // An unknown or null direction returns the "NO" icon rather than 0.
            return WIND.get("NO");
        }
        return resId;
    }
}
