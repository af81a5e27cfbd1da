/*
 * Sends analytics events for the buttons on the download and install screens. Each public method
 * pairs a fixed screen id with an event id and passes both to SALogUtil.insertSALog(screen,
 * event). The up button uses one event id on both screens, told apart only by the screen id.
 */
package com.sec.android.fotaprovider.actionlogging;

public class ActionLogging {
    private static final String SA_FOTA_DOWNLOAD_SCREEN_ID = "701";
    private static final String SA_FOTA_DOWNLOAD_LATER_EVENT = "7003";
    private static final String SA_FOTA_DOWNLOAD_NOW_EVENT = "7004";

    private static final String SA_FOTA_INSTALL_SCREEN_ID = "702";
    private static final String SA_FOTA_INSTALL_LATER_EVENT = "7005";
    private static final String SA_FOTA_INSTALL_NOW_EVENT = "7006";

    /**
     * Shared by loggingDownloadUpButton and loggingInstallUpButton.
     */
    private static final String SA_FOTA_UP_BUTTON_EVENT = "1000";

    public static void loggingDownloadUpButton() {
        logging(SA_FOTA_DOWNLOAD_SCREEN_ID, SA_FOTA_UP_BUTTON_EVENT);
    }

    public static void loggingDownloadLaterButton() {
        logging(SA_FOTA_DOWNLOAD_SCREEN_ID, SA_FOTA_DOWNLOAD_LATER_EVENT);
    }

    public static void loggingDownloadNowButton() {
        logging(SA_FOTA_DOWNLOAD_SCREEN_ID, SA_FOTA_DOWNLOAD_NOW_EVENT);
    }

    public static void loggingInstallUpButton() {
        logging(SA_FOTA_INSTALL_SCREEN_ID, SA_FOTA_UP_BUTTON_EVENT);
    }

    public static void loggingInstallLaterButton() {
        logging(SA_FOTA_INSTALL_SCREEN_ID, SA_FOTA_INSTALL_LATER_EVENT);
    }

    public static void loggingInstallNowButton() {
        logging(SA_FOTA_INSTALL_SCREEN_ID, SA_FOTA_INSTALL_NOW_EVENT);
    }

    /**
     * Single route to SALogUtil, so every button event here goes through its null check and
     * exception handling.
     */
    private static void logging(String screenId, String eventId) {
        SALogUtil.insertSALog(screenId, eventId);
    }
}
