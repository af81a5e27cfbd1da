/*
 * Defines the shared Bundle key names for display metadata, covering card identity, notification
 * content and popup layout. Any class that exposes its metadata as a Bundle through getDisplayMeta
 * can implement the interface, and its constants are read and written under these names.
 */
package com.samsung.android.sdk.ppmt.display;

import android.os.Bundle;

public interface DisplayMeta {
    /**
     * Identity keys; mid and targetid match the extra names the display intents and result
     * broadcasts use.
     */
    String MID = "mid";
    String TARGETID = "targetid";
    String DISPLAYID = "displayid";

    Bundle getDisplayMeta();

    // Notification
    String NOTIF_TICKER = "ticker";
    String NOTIF_SMALL_ICON_PATH = "small_icon";
    String NOTIF_LARGE_ICON_PATH = "large_icon";
    String NOTIF_APP_ICON_ID = "app_icon";
    String NOTIF_BANNER_PATH = "banner";
    String NOTIF_BIG_PICTURE_PATH = "big_picture";

    String NOTIF_CLICK_ACTION = "click_action";

    String NOTIF_CONTENT_TITLE = "content_title";
    String NOTIF_CONTENT_TEXT = "content_text";
    String NOTIF_SUB_CONTENT_TEXT = "sub_content_text";

    /**
     * The E and F variants each carry a path, animation and period under parallel keys.
     */
    String NOTIF_E_FLIPPER_PATH = "e_flip_path";
    String NOTIF_E_FLIPPER_ANIMATION = "e_flip_anim";
    String NOTIF_E_FLIPPER_PERIOD = "e_flip_period";

    String NOTIF_F_FLIPPER_PATH = "f_flip_path";
    String NOTIF_F_FLIPPER_ANIMATION = "f_flip_anim";
    String NOTIF_F_FLIPPER_PERIOD = "f_flip_period";

    String NOTIF_E_TYPE = "e_type";
    String NOTIF_F_TYPE = "f_type";

    String NOTIF_CHANNEL = "noti_channel";

    // Popup
    String POP_TEMPLATE_TYPE = "template_type";
    String POP_MAIN_IMAGE = "img_main";
    String POP_BODY_TEXT = "body_text";
    /**
     * Each popup button has a paired text key and action key.
     */
    String POP_BUTTON1_TEXT = "btn1_text";
    String POP_BUTTON1_ACTION = "btn1_action";
    String POP_BUTTON2_TEXT = "btn2_text";
    String POP_BUTTON2_ACTION = "btn2_action";
    String POP_IS_DISTURB_ON = "disturb";
    String POP_BUTTON_ALIGN = "btn_align";
    String POP_COLOR_BG = "color_bg";
    String POP_COLOR_BODY_TEXT = "color_body";
    String POP_COLOR_BUTTON_TEXT = "color_btn_text";
    String POP_COLOR_LINE = "color_line";
    String POP_COLOR_BOTTOM = "color_bottom";
    String POP_BOTTOM_VISIBLE = "bottom_visible";
    String POP_CLOSE_BUTTON_VISIBLE = "close_visible";
    String POP_WEB_URL = "web";
}
