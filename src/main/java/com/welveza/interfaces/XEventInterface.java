package com.welveza.interfaces;

/**
 * Events of the DM task: each is handled in order on the task's thread (XDMTask).
 */
public interface XEventInterface {
    enum XEVENT {
        XEVENT_DM_CONNECT,
        XEVENT_DL_CONNECT,
        XEVENT_DL_USER_CANCEL_DOWNLOAD,
        XEVENT_ACCESSORY_COPY,
        XEVENT_ACCESSORY_DIFFERENT_DEVICE,
        XEVENT_DM_REPORT
    }
}
