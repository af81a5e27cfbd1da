package com.welveza.ui.fullscreen.fullscreenwithbottombuttons;

import com.welveza.ui.fullscreen.basefullscreen.XUIBaseFullscreenContract;

/**
 * Pairs the bottom-button view with its presenter; the view forwards each tap to the presenter as
 * Left or Right.
 */
public interface XUIFullscreenWithBottomButtonsContract {

    /**
     * This is View function part of Contract.
     */
    public interface View extends XUIBaseFullscreenContract.View {

        /**
         * If you set your image for top icon and title text with visibility, set this function with buttons text
         *
         * @param leftButtonText  left button's text that you want to set.
         * @param rightButtonText right button's text that you want to set.
         */
        void xuiSetBottomButtonsText(String leftButtonText, String rightButtonText);

        /**
         * If your worker need only one button button, remove left button.
         */
        void xuiRemoveBtLeft();

        /**
         * If your worker need button action, set click listener, and based on presenter.
         */
        void xuiSetBottomButtonsClickListeners();

        /**
         * If your worker wants to get disable action of all bottom buttons.
         */
        void xuiDisableButtons();
    }

    /**
     * This is Presenter function part of Contract.
     */
    public interface Presenter extends XUIBaseFullscreenContract.Presenter {

        /**
         * If your worker wants to do buttons action based on BottomButton.Left or BottomButton.Right
         *
         * @param bottomButton left or right
         */
        void doButtonAction(XUIFullscreenWithBottomButtonsPresenter.BottomButtons bottomButton);
    }

}
