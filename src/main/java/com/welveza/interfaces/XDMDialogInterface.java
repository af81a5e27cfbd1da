package com.welveza.interfaces;

/**
 * Dialogs of XUIDialogActivity; the ordinal is the dialog id.
 */
public interface XDMDialogInterface {
    enum DIALOG {
        XUI_DIALOG_NONE,
        XUI_DIALOG_DM_ACCESSORY_CONNECTING_CHECK_DEVICE
    }
}
