package com.samsung.android.gearoplugin.cards.home.setting;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.fullsetting.displaysetting.HMDisplaySettingFragment;
import com.samsung.android.gearoplugin.activity.fullsetting.soundsetting.HMSoundSettingFragment;
import com.samsung.android.gearoplugin.activity.infocards.model.GearCard;
import com.samsung.android.gearoplugin.cards.CardsName;
import com.samsung.android.gearoplugin.cards.setting.AbstractSettingsCard;
import com.samsung.android.gearoplugin.util.Log;

import java.io.File;

/**
 * Settings card for the watch's sound and display settings. A row shows while the watch's settings
 * file for it (sound_setting.xml, display_setting.xml in the model's folder) is there; the card
 * hides when both rows are GONE.
 */
public class SettingsCard2 extends AbstractSettingsCard {
    private static final String TAG = SettingsCard2.class.getSimpleName();

    private RelativeLayout mSoundMenu, mDisplayMenu;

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
        if (v.getId() == R.id.menu_sound) {
            Navigator.startSecondLvlFragment(getContext(), HMSoundSettingFragment.class);
        } else if (v.getId() == R.id.menu_display) {
            Navigator.startSecondLvlFragment(getContext(), HMDisplaySettingFragment.class);
        }
    }

    @Override
    protected GearCard getSettingCard() {
        return new GearCard(CardsName.SETTING_CARD2, 2200);
    }

    @Override
    protected int getCardLayoutRes() {
        return R.layout.card_settings2;
    }

    @Override
    protected void initView() {
        mSoundMenu = settingsView.findViewById(R.id.menu_sound);
        mDisplayMenu = settingsView.findViewById(R.id.menu_display);
        updateMenus();
    }

    @Override
    protected void setOnClickListenerForViews() {
        mSoundMenu.setOnClickListener(this);
        mDisplayMenu.setOnClickListener(this);
    }

    @Override
    protected int getCardCurrentVisibility() {
        return mSoundMenu.getVisibility() == View.GONE && mDisplayMenu.getVisibility() == View.GONE ? View.GONE : View.VISIBLE;
    }

    /** Shows the rows whose settings file the watch gave, hides the others. */
    public void setSettingMirroringMenuVisibility() {
        updateMenus();
        notifyCardVisibilityIfChanged();
    }

    private void updateMenus() {
        mSoundMenu.setVisibility(hasSettingFile(mContext, getDeviceType(), "sound_setting.xml") ? View.VISIBLE : View.GONE);
        mDisplayMenu.setVisibility(hasSettingFile(mContext, getDeviceType(), "display_setting.xml") ? View.VISIBLE : View.GONE);
    }

    /** The watch's settings file of that name is in its model's folder of the app's files. */
    static boolean hasSettingFile(Context context, String model, String fileName) {
        return model != null && !model.isEmpty()
                && new File(context.getFilesDir(), model + File.separator + fileName).exists();
    }
}
