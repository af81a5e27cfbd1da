package com.samsung.accessory.goproviders.sanotificationservice.data;

/**
 * Tables of notificationManager.db (DBProvider) and of the in-memory DB (DBMemory). Columns are in
 * the order in which DBProvider and DBMemory read whole rows by index.
 */
public enum DBTables {
    TABLE_NOTIFICATION("SANotificationServiceNotificationStatusDBProvider",
            "id INTEGER PRIMARY KEY AUTOINCREMENT, notification_id INTEGER, applicationPackage TEXT, time TEXT,"
                    + " line1 TEXT, line2 TEXT, thumbnailUrl TEXT, tag TEXT, urgentFlag INTEGER, status INTEGER,"
                    + " source INTEGER, bundleBlob TEXT, ns_id INTEGER, rich_uuid TEXT, window_id TEXT, color INTEGER"),
    TABLE_APPDATA("NotificationAppDataDBProvider",
            "id INTEGER PRIMARY KEY AUTOINCREMENT, app_id TEXT, package_name TEXT, thumbnail TEXT,"
                    + " proto_version TEXT, device_id TEXT"),
    TABLE_IMAGE_CACHE("NotificationImageCacheDBProvider",
            "uri_id INTEGER PRIMARY KEY AUTOINCREMENT, incremental_id INTEGER, app_id TEXT, attribute_type INTEGER,"
                    + " hash TEXT, title TEXT, image BLOB, time INTEGER"),
    TABLE_LIGHTNOTIFICATION("SANotificationLightDBProvider",
            "id INTEGER PRIMARY KEY, window_id TEXT, applicationPackage TEXT, noti_id INTEGER, noti_tag TEXT,"
                    + " applicationUserId INTEGER, line1 TEXT, line2 TEXT, status INTEGER, bundleBlob TEXT, time TEXT,"
                    + " color INTEGER, sent_to_gear INTEGER, has_big_picture INTEGER");

    private final String mName;
    private final String mColumns;

    DBTables(String name, String columns) {
        mName = name;
        mColumns = columns;
    }

    public String getName() {
        return mName;
    }

    public String getCreateString() {
        return "CREATE TABLE IF NOT EXISTS " + mName + " (" + mColumns + ")";
    }
}
