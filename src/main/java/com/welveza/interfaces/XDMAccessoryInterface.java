package com.welveza.interfaces;

/**
 * The step at which the watch was checked before a download, a copy or an install.
 */
public interface XDMAccessoryInterface {
    enum XDMAccessoryCheckState {
        XDM_ACCESSORY_CHECK_DONWLOAD,
        XDM_ACCESSORY_CHECK_COPY,
        XDM_ACCESSORY_CHECK_INSTALL
    }
}
