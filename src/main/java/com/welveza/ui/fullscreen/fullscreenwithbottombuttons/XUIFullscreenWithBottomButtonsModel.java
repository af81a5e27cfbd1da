package com.welveza.ui.fullscreen.fullscreenwithbottombuttons;

import com.welveza.ui.fullscreen.basefullscreen.XUIBaseFullscreenModel;
import com.sec.android.fotaprovider.common.Log;

/**
 * Holds the enabled state of the bottom buttons, starting enabled, which the presenter checks to
 * ignore repeated clicks; subclasses supply the two button titles.
 */
public abstract class XUIFullscreenWithBottomButtonsModel extends XUIBaseFullscreenModel {

    private boolean mEnabledBottomButtons = true;

    /**
     * Package-private, so only the presenter in this package reads the flag; each read is also
     * written to the info log.
     */
    boolean isEnabledBottomButtons() {
        Log.I("Enabled Bottom Buttons: " + mEnabledBottomButtons);
        return mEnabledBottomButtons;
    }

    public void enableBottomButtons() {
        mEnabledBottomButtons = true;
    }

    public void disableBottomButtons() {
        mEnabledBottomButtons = false;
    }

    /*
     * Override functions
     */
    protected abstract String getLeftBottomButtonTitleText();

    protected abstract String getRightBottomButtonTitleText();

}
