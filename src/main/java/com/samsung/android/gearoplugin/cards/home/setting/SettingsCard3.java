package com.samsung.android.gearoplugin.cards.home.setting;

import android.view.View;
import android.widget.RelativeLayout;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.fullsetting.advancedfeatures.HMAdvancedFeaturesFragment;
import com.samsung.android.gearoplugin.activity.infocards.model.GearCard;
import com.samsung.android.gearoplugin.cards.CardsName;
import com.samsung.android.gearoplugin.cards.setting.AbstractSettingsCard;
import com.samsung.android.gearoplugin.util.Log;

/**
 * Settings card for the watch's advanced features. The row, and so the card, shows while the
 * watch's advanced_features.xml is in the model's folder.
 */
public class SettingsCard3 extends AbstractSettingsCard {
    private static final String TAG = SettingsCard3.class.getSimpleName();

    private RelativeLayout mAdvancedFeaturesMenu;

    @Override
    public void deviceConnected() {
        Log.d(TAG, "deviceConnected: ");
        setSettingMirroringMenuVisibility();
    }

    @Override
    public void deviceDisconnected() {
        Log.d(TAG, "deviceDisconnected: ");
    }

    @Override
    public void upsModeOn() {
        Log.d(TAG, "upsModeOn: ");
    }

    @Override
    public void scsModeOn() {
        Log.d(TAG, "scsModeOn: ");
    }

    @Override
    protected void handleClick(View v) {
        if (v.getId() == R.id.menu_advanced_features) {
            Navigator.startSecondLvlFragment(getContext(), HMAdvancedFeaturesFragment.class);
        }
    }

    @Override
    protected GearCard getSettingCard() {
        return new GearCard(CardsName.SETTING_CARD3, 2300);
    }

    @Override
    protected int getCardLayoutRes() {
        return R.layout.card_settings3;
    }

    @Override
    protected void initView() {
        mAdvancedFeaturesMenu = settingsView.findViewById(R.id.menu_advanced_features);
        updateMenus();
    }

    @Override
    protected void setOnClickListenerForViews() {
        mAdvancedFeaturesMenu.setOnClickListener(this);
    }

    @Override
    protected int getCardCurrentVisibility() {
        return mAdvancedFeaturesMenu.getVisibility();
    }

    /** Shows the row when the watch gave its advanced features file, hides it otherwise. */
    public void setSettingMirroringMenuVisibility() {
        updateMenus();
        notifyCardVisibilityIfChanged();
    }

    private void updateMenus() {
        mAdvancedFeaturesMenu.setVisibility(SettingsCard2.hasSettingFile(mContext, getDeviceType(), "advanced_features.xml") ? View.VISIBLE : View.GONE);
    }
}
