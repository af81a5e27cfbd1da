/*
 * Reads a single setting value from the settings table by a setting key. getValue(ContentResolver,
 * String) queries the table, takes the first row and maps the key to a column name with
 * keyToColumn. The private getValue then picks the Java type used to read that column. The two
 * switches must list the same keys: a key known to keyToColumn but missing from the type switch
 * yields null.
 */
package com.samsung.android.weather.persistence.source.local.resolver.mapper;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.android.weather.infrastructure.debug.SLog;
import com.samsung.android.weather.ui.common.content.uri.WXContentUri;

public class WXCursor2SettingMapper {

    /**
     * Returns an Integer, String, Float or Long depending on the key. It returns null when the
     * cursor is null or empty, when the key has no column, or when anything inside the try throws.
     * A null key makes the switch in keyToColumn throw NullPointerException, which the catch turns
     * into a logged error and a null result. The cursor is closed before the catch runs.
     */
    public static Object getValue(ContentResolver resolver, String key) {
        Uri uri = WXContentUri.getSettingUri().build();
        Object value = null;

        // Only the first row of the settings table is read; other rows are ignored.
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) return value;

            String columnName = keyToColumn(key);

            if (columnName == null) return value;

            value = getValue(cursor, key, columnName);

        } catch (Exception e) {
            SLog.e("", "" + e.getLocalizedMessage());
        }
        return value;
    }

    /**
     * Picks the cursor getter from the key, not the column, so a caller asking for TEMP_SCALE gets
     * an Integer and one asking for LAST_SEL_LOCATION gets a String; callers have to cast the
     * Object accordingly.
     */
    private static Object getValue(Cursor cursor, String key, String columnName) {
        switch (key) {
            // Integer case
            case "FORCED_UPDATE":
            case "LOCATION_SERVICES":
            case "TEMP_SCALE":
            case "SHOW_ALERT":
            case "SHOW_CHARGER_POPUP":
            case "SHOW_MOBILE_POPUP":
            case "SHOW_WLAN_POPUP":
            case "AUTO_REFRESH_TIME":
            case "DB_MIGRATION_DONE":
            case "AD_AGREEMENT":
            case "AD_TYPE":
            case "AD_TNC":
            case "NOTIFICATION_SET_TIME":
            case "RESTORE_MODE":
            case "WIDGET_COUNT":
            case "WIDGET_BACKGROUND_COLOR":
            case "WIDGET_BACKGROUND_COLOR_FOR_COVER":
            case "AUTO_REFRESH_ON_OPENING":
            case "MARKET_UPDATE_BADGE":
            case "PRIVACY_POLICY_AGREEMENT":
            case "PRIVACY_POLICY_AGREEMENT_VERSION":
                return WXCursorUtil.getInt(cursor, columnName);

            // String case
            case "INITIAL_CP_TYPE":
            case "LAST_SEL_LOCATION":
            case "LAST_EDGE_LOCATION":
            case "DAEMON_DIVISION_CHECK":
                return WXCursorUtil.getString(cursor, columnName);

            // Float case
            case "WIDGET_BACKGROUND_TRANSPARENCY":
            case "WIDGET_BACKGROUND_TRANSPARENCY_FOR_COVER":
                return WXCursorUtil.getFloat(cursor, columnName);
            // These two keys are read as long, unlike NOTIFICATION_SET_TIME and AUTO_REFRESH_TIME,
            // which are read as int.
            case "AUTO_REF_NEXT_TIME":
            case "RECOMMEND_UPDATE_TIME":
                return WXCursorUtil.getLong(cursor, columnName);
        }
        return null;
    }

    /**
     * Public and usable without a cursor. It returns null for an unknown key, and a null key
     * throws NullPointerException from the String switch. Most names follow the COL_SETTING_
     * prefix, but DAEMON_DIVISION_CHECK maps to a column of the same name. Some keys map to
     * columns with different names, such as PRIVACY_POLICY_AGREEMENT to
     * COL_SETTING_SHOW_USE_LOCATION_POPUP.
     */
    public static String keyToColumn(String key) {
        switch (key) {
            case "LOCATION_SERVICES":
                return "COL_SETTING_LOCATION_SERVICES";
            case "TEMP_SCALE":
                return "COL_SETTING_TEMP_SCALE";
            case "SHOW_ALERT":
                return "COL_SETTING_SHOW_ALERT";
            case "SHOW_CHARGER_POPUP":
                return "COL_SETTING_SHOW_CHARGER_POPUP";
            case "SHOW_MOBILE_POPUP":
                return "COL_SETTING_SHOW_MOBILE_POPUP";
            case "SHOW_WLAN_POPUP":
                return "COL_SETTING_SHOW_WLAN_POPUP";
            case "RECOMMEND_UPDATE_TIME":
                return "COL_SETTING_RECOMMEND_UPDATE_TIME";
            case "MARKET_UPDATE_BADGE":
                return "COL_SETTING_MARKET_UPDATE_BADGE";
            case "FORCED_UPDATE":
                return "COL_SETTING_FORCED_UPDATE";
            case "AD_AGREEMENT":
                return "COL_SETTING_AD_AGREEMENT";
            case "AD_TNC":
                return "COL_SETTING_AD_TNC";
            case "NOTIFICATION_SET_TIME":
                return "COL_SETTING_NOTIFICATION_SET_TIME";
            case "PRIVACY_POLICY_AGREEMENT":
                return "COL_SETTING_SHOW_USE_LOCATION_POPUP";
            case "LAST_SEL_LOCATION":
                return "COL_SETTING_LAST_SEL_LOCATION";
            case "LAST_EDGE_LOCATION":
                return "COL_SETTING_LAST_EDGE_LOCATION";
            case "INITIAL_CP_TYPE":
                return "COL_SETTING_INITIAL_CP_TYPE";
            case "AD_TYPE":
                return "COL_SETTING_AD_TYPE";
            case "WIDGET_COUNT":
                return "COL_SETTING_WIDGET_COUNT";
            case "AUTO_REFRESH_ON_OPENING":
                return "COL_SETTING_AUTO_REFRESH_ON_OPENING";
            case "PRIVACY_POLICY_AGREEMENT_VERSION":
                return "COL_SETTING_DEFAULT_LOCATION";
            case "WIDGET_BACKGROUND_COLOR":
                return "COL_SETTING_WIDGET_BACKGROUND_COLOR";
            case "WIDGET_BACKGROUND_COLOR_FOR_COVER":
                return "COL_SETTING_WIDGET_BACKGROUND_COLOR_FOR_COVER";
            case "WIDGET_BACKGROUND_TRANSPARENCY":
                return "COL_SETTING_WIDGET_BACKGROUND_TRANSPARENCY";
            case "WIDGET_BACKGROUND_TRANSPARENCY_FOR_COVER":
                return "COL_SETTING_WIDGET_BACKGROUND_TRANSPARENCY_FOR_COVER";
            case "DAEMON_DIVISION_CHECK":
                return "DAEMON_DIVISION_CHECK";
            case "RESTORE_MODE":
                return "COL_SETTING_RESTORE_MODE";
            case "AUTO_REFRESH_TIME":
                return "COL_SETTING_AUTO_REFRESH_TIME";
            case "AUTO_REF_NEXT_TIME":
                return "COL_SETTING_AUTO_REF_NEXT_TIME";
            case "DB_MIGRATION_DONE":
                return "COL_SETTING_MIGRATION_DONE";
        }

        return null;
    }
}
