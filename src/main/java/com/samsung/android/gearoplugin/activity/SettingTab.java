package com.samsung.android.gearoplugin.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.samsung.android.gearoplugin.BasePresenter;
import com.samsung.android.gearoplugin.BaseView;

/**
 * Contract between the settings tab (HMSettingTab) and its presenter (SettingPresenter).
 */
public interface SettingTab {
    interface View extends BaseView<Presenter> {
        Context getViewContext();

        void showConnectedStatus();

        void showDisconnectedStatus();

        void showConnectedUPSStatus();

        void showWFProgressDialog();

        void onWFProgressUpdate(int progress, String desc);

        void closeWFProgressDialog(boolean nextStep);

        void closeWaitingProgress();

        void showSmartThings(boolean canShow);

        void showSamsungPay(String samsunggearTitle, Drawable samsunggearIcon);

        void showESIMNotiNPopup();

        void showFMGLegalDialog(boolean isFinishRequired, Context context);
    }

    interface Presenter extends BasePresenter {
        void prepare();

        void cleanup();

        boolean getConnectionStatus();

        int getConnectType();

        boolean getUPSMode();

        void startWFLoading();

        boolean isWFLoaded();

        void openSamsungApp();

        void openWidgets();

        void openSoundSetting();

        void openNotification();

        void openDisplaySetting();

        void openAdvancedFeatures();

        void openConnectionSetting();

        void openApps();

        void openAboutGear();

        void openAboutSamsungGear();

        void openSHealth();

        void openSamsungPay();

        void openESim();

        void openCallFowarding();

        void openFindMyGear();

        void openSamsungConnect();

        void openEmail();

        void openSocialNetwork();

        void openSendFile();

        void openSafeyMenu();
    }
}
