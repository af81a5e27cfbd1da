package com.welveza.interfaces;

/**
 * FUMO states stored in the DM database, as the session moves from the server to the watch.
 */
public interface XFOTAInterface {
    int XFOTA_STATE_IDLE = 0;
    int XFOTA_STATE_DOWNLOAD_FAILED = 20;
    int XFOTA_STATE_DOWNLOAD_COMPLETE = 40;
    int XFOTA_STATE_READY_TO_UPDATE = 50;
    int XFOTA_STATE_UPDATE_IN_PROGRESS = 60;
    int XFOTA_STATE_UPDATE_SUCCESSFUL = 65;
    int XFOTA_STATE_UPDATE_FAILED = 80;
    int XFOTA_STATE_UPDATE_FAILED_NO_DATA = 100;
    int XFOTA_STATE_DOWNLOAD_CONFIRM = 200;
}
