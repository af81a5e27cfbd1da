package com.welveza.ui.fullscreen.fullscreenwithbottombuttons;

import android.support.annotation.Nullable;

import com.welveza.ui.fullscreen.basefullscreen.XUIBaseFullscreenPresenter;
import com.welveza.ui.notification.XUINotificationManager;
import com.sec.android.fotaprovider.common.Log;

/**
 * Drives the two bottom buttons. initializeBottomUI re-enables them in the model and shows the
 * model's titles, and initializeListenersAfterCreatedUI has the view attach click listeners that
 * call doButtonAction. A click is acted on only while the model's flag is enabled. The first
 * accepted click clears the flag, disables the view's buttons and removes the current notification
 * before the subclass's left or right action runs. Further clicks on either button are ignored
 * until initializeBottomUI runs again.
 */
public abstract class XUIFullscreenWithBottomButtonsPresenter extends XUIBaseFullscreenPresenter implements
        XUIFullscreenWithBottomButtonsContract.Presenter {

    protected enum BottomButtons {Left, Right}

    @Override
    protected void initializeBottomUI() {
        if (getView() != null && getModel() != null) {
            getModel().enableBottomButtons();
            getView().xuiSetBottomButtonsText(getModel().getLeftBottomButtonTitleText(),
                    getModel().getRightBottomButtonTitleText());
        }
    }

    @Override
    public void initializeListenersAfterCreatedUI() {
        if (getView() != null) {
            getView().xuiSetBottomButtonsClickListeners();
        }
    }

    /**
     * This MUST called at first of your custom function in doButtonAction()
     * if available's result is true, do left or right button action.
     */
    @Override
    public void doButtonAction(BottomButtons bottomButton) {
        // Example: tapping Right and then Left runs doRightButtonAction once; the Left tap finds
        // the flag cleared and stops here.
        if (doCommonButtonBehaviorIfAvailable()) {
            switch (bottomButton) {
                case Left:
                    doLeftButtonAction();
                    break;

                case Right:
                    doRightButtonAction();
                    break;

                default:
                    Log.E("wrong button input");
                    break;
            }
        }
    }

    /**
     * This function always checks whether button action is allowed.
     *
     * @return true when buttons action is allowed
     */
    private boolean doCommonButtonBehaviorIfAvailable() {
        // A null model does not block the click; only a model that reports disabled does.
        if (getModel() != null && !getModel().isEnabledBottomButtons()) {
            Log.I("already clicked and disabled buttons, not allowed duplication");
            return false;
        }

        // The flag is cleared before the subclass action runs, so even a tap queued right after
        // this one is rejected.
        disableButtonAfterClicked();
        XUINotificationManager.getInstance().xuiRemoveNotification(XUINotificationManager.getInstance().xuiGetNotificationType());
        return true;
    }

    private void disableButtonAfterClicked() {
        // Both view and model are required; with either missing, nothing is disabled and the next
        // click is accepted again.
        if (getView() != null && getModel() != null) {
            getModel().disableBottomButtons();
            getView().xuiDisableButtons();
        }
    }


    /*
     * Override functions
     */

    @Nullable
    @Override
    protected abstract XUIFullscreenWithBottomButtonsModel getModel();

    @Nullable
    @Override
    protected abstract XUIFullscreenWithBottomButtonsContract.View getView();


    protected abstract void doLeftButtonAction();

    protected abstract void doRightButtonAction();

}
