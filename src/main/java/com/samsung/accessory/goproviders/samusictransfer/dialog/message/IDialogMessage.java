package com.samsung.accessory.goproviders.samusictransfer.dialog.message;

import com.samsung.accessory.goproviders.samusictransfer.dialog.AlertDialogFragment;

/**
 * The text, buttons and actions of one transfer dialog; a text left null hides its view.
 */
public interface IDialogMessage {
    String getTitle();

    String getContent();

    String getCheckboxText();

    String getPositiveText();

    String getNegativeText();

    String getNeutralText();

    void doPositive(AlertDialogFragment.ViewHolder vh);

    void doNegative(AlertDialogFragment.ViewHolder vh);

    void doNeutral(AlertDialogFragment.ViewHolder vh);

    /**
     * @return true when Back does what the negative button does
     */
    boolean handleBackPressed();
}
