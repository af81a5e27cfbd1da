/*
 * Holds the fixed values shared by the AR emoji sticker code: the sticker provider's authority and
 * URI patterns, broadcast action strings, logging ids, preference file names and keys, sync
 * states, send limits and sync reply codes. As interface fields, every value is implicitly public,
 * static and final. Some are format patterns that callers fill with String.format before use.
 */
package com.samsung.accessory.goproviders.sasticker.arutils;

/**
 * Constants used when reading AREmoji from STE
 */

public interface AREmojiConstants {
    /*** Incoming Constants ***/

    String AUTHORITY = "com.samsung.android.stickercenter.provider";
    int PICK_IMAGE_REQUEST = 1;

    /*** Outgoing Constants ***/

    String STICKER_CENTER_PACKAGE_NAME = "com.samsung.android.stickercenter";

    //Message constants
    String AR_EMOJI_DATA_MESSAGE = "ar-emoji-data";


    /**
     * These action strings must match exactly between the sender and the receiver's intent filter,
     * because intent actions are compared as exact strings.
     */
    String STICKER_PROVIDER_SYNC_NOTIFICATION_SHOW_BROADCAST = "com.samsung.accessory.goproviders.sasticker.notification.notificationshow";
    String STICKER_PROVIDER_SYNC_NOTIFICATION_BLOCK_BROADCAST_STOP = "com.samsung.accessory.goproviders.sasticker.notification.stopnotificationblock";
    String STICKER_PROVIDER_SYNC_NOTIFICATION_BLOCK_BROADCAST = "com.samsung.accessory.goproviders.sasticker.notification.notificationblock";
    String STICKER_PROVIDER_SYNC_START_BROADCAST = "com.samsung.accessory.goproviders.sasticker.notification.stickerupdatestart";

    /**
     * Logging ids are kept as strings, not ints, so they can be passed on without conversion.
     */
    String SA_LOGGING_NOTIFICATION_SCREEN_ID  = "820";
    String SA_LOGGING_NOTIFICATION_UPDATE_BUTTON_CLICK = "8225";
    String SA_LOGGING_NOTIFICATION_LATER_BUTTON_CLICK = "8226";

    //package manager constants
    String AR_EMOJI_PACKAGE_NAME = "com.samsung.android.aremoji";
    /**
     * The trailing "*" makes this a pattern over every TypeB1 sticker entry, not a single item.
     */
    String AR_EMOJI_PACKAGE_URI = "content://com.samsung.android.stickercenter.provider/sticker/TypeB1/*";
    String AR_EMOJI_PREVIEW_IMAGE_URI = "content://com.samsung.android.stickercenter.provider/sticker/TypeB1/%s/*";
    /**
     * Has two %s placeholders, filled in order: "p" and "3" give ".../TypeB1/p/LG/#3". When parsed
     * as a URI, the text after '#' becomes the fragment, not part of the path.
     */
    String AR_EMOJI_GIF_FILE_URI = "content://com.samsung.android.stickercenter.provider/sticker/TypeB1/%s/LG/#%s";


    String TAG_AR_EMOJI = "AR_EMOJI_";

    //pref files base names
    String STICKER_PROVIDER_TRANSFER_PREF = "sticker_provider_transfer_pref";
    String PACKAGE_NAME_PREF = "package_name_sticker_pref";

    //pref keys
    String LATEST_PACKAGE_NAME = "sticker_latest_package_name";
    String ADDED_PACKAGE_NAME = "sticker_added_package_name";
    String IS_LATER_CLICKED = "sticker_is_later_clicked";
    String IS_LATER_CLICKED_TIME = "sticker_is_later_clicked_time";
    String STICKER_RESET_ALL_PREVIOUS_EMOJI = "sticker_reset_all_previous_emoji";
    String STICKER_LATEST_SYNCED_EMOJI = "sticker_latest_synced_emoji";
    String STICKER_LAST_SYNCED_EMOJI_LIST = "sticker_last_synced_emoji_list";


    //messages
    String TRANSFER_CANCEL = "cancel";
    String TRANSFER_COMPLETE = "complete";

    //constants
    int EMOJI_NOT_SYCED_FROM_STICKER = 0;
    int EMOJI_SYNCED_FROM_STICKER = 1;
    int EMOJI_STORED = 2;

    int EMOJI_NOT_SYCED_TO_GEAR = 0;
    int EMOJI_SYNCED_TO_GEAR = 1;

    /**
     * The three limits agree: 3 packages × 15 stickers = 45, the total cap.
     */
    int MAX_PACKAGES_TO_SEND = 3;   //only upto 3 packages will be sent
    int MAX_STICKERS_TO_SEND_IN_A_PACKAGE = 15; //only 15 stickers will be sent in a package
    int MAX_STICKERS_TO_SEND = 45; //only 45 stickers will be sent in total (in all packages)

    String INTERNAL_STORAGE_DIRECTORY = "ar_stickers";


    //stickers
    String STICKER_TYPE_ALL = "all";
    String STICKER_TYPE_AR = "arsticker";
    String STICKER_TYPE_BITMOJI = "bitmoji";

    // stickers sync messages
    int SYNC_EXIST_STICKER = 1000;
    int SYNC_NO_STICKER = 1001;
    int SYNC_AREMOJI_ALL_DELETE_STICKER = 1003;
    int SYNC_AREMOJI_RESET_STICKER = 1004;
    String SYNC_RSP_SUCCESS = "success";
    String SYNC_RSP_FAILURE = "failure";
    int SYNC_BITMOJI_ALL_DELETE_STICKER = 1002;



}
