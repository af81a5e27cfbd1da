/*
 * Builds a settings card of four menu rows and keeps its software-update row in step with the
 * watch's link state. The layout comes from getCardLayoutRes, initView looks up the rows, and
 * setOnClickListenerForViews sends every row's click to handleClick, which logs analytics and
 * opens a second-level screen. The state callbacks deviceConnected, deviceDisconnected, upsModeOn
 * and scsModeOn, which SettingsCardPresenter's updateView calls by these names, change only the
 * update row and its badge, passing a display flag to updateMenuStatus.
 * setSettingMirroringMenuVisibility checks the connection again and replays the matching connected
 * or disconnected callback.
 */
package com.samsung.android.gearoplugin.cards.setting;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.infocards.model.GearCard;
import com.samsung.android.gearoplugin.activity.setting.HMAboutDeviceActivity;
import com.samsung.android.gearoplugin.activity.setting.HMAboutSamsungGear;
import com.samsung.android.gearoplugin.activity.setting.HMTipsFragment;
import com.samsung.android.gearoplugin.activity.setting.HMWearableSoftwareUpgradeActivity;
import com.samsung.android.gearoplugin.activity.setting.items.CardSettingSingleTextWithBadgeItem;
import com.samsung.android.gearoplugin.cards.CardUtils;
import com.samsung.android.gearoplugin.cards.CardsName;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;

public class SettingsCard9 extends AbstractSettingsCard {
    private static final String TAG = SettingsCard9.class.getSimpleName();

    private RelativeLayout mSoftwareUpdateMenu;
    private RelativeLayout mAboutSamsungGearAppMenu;
    private RelativeLayout mTipsMenu;
    private RelativeLayout mAboutGearMenu;
    /**
     * Badge item inside the update row; its showbadge flag marks whether a software update is
     * offered.
     */
    private CardSettingSingleTextWithBadgeItem mSoftwareUpdateBadge;

    @Override
    public void deviceConnected() {
        Log.d(TAG, "deviceConnected: ");
        // Each time the device connects, the badge again follows isAvailableFOTA, while the row
        // itself is always enabled.
        mSoftwareUpdateBadge.showbadge(HostManagerUtils.isAvailableFOTA(getContext()));
        updateMenuStatus(true);
    }

    @Override
    public void deviceDisconnected() {
        Log.d(TAG, "deviceDisconnected: ");
        mSoftwareUpdateBadge.showbadge(false);
        // The badge is always hidden here; whether the row stays usable is left to the
        // UPDATE_WATCH_SOFTWARE policy for the disconnected state.
        updateMenuStatus(Settings.UPDATE_WATCH_SOFTWARE.shouldDisplayWhenDisconnected());
    }

    @Override
    public void upsModeOn() {
        Log.d(TAG, "upsModeOn: ");
        mSoftwareUpdateBadge.showbadge(false);
        // Same as the disconnected case, but with the policy flag for UPS mode.
        updateMenuStatus(Settings.UPDATE_WATCH_SOFTWARE.shouldDisplayInUPSMode());
    }

    @Override
    public void scsModeOn() {
        Log.d(TAG, "scsModeOn: ");
        // Unlike the other states, the badge keeps whatever it last showed; only the row follows
        // the remote-connection policy.
        updateMenuStatus(Settings.UPDATE_WATCH_SOFTWARE.shouldDisplayWhenRemotelyConnected());
    }

    @Override
    public void handleClick(View v) {
        Log.d(TAG, "handleClick: ");
        // In each of the two about branches the device type picks one of three extra strings for
        // the same "G303" event: the first two listed types share one, the third has its own, and
        // any other type, including null, gets the unprefixed text.
        if (v.getId() == R.id.menu_aboutgear) {
            Log.d(TAG, "Settings Tab Menu :: onClick");
            SALogUtil.insertSALog("102", 2014L, "SET_About Galaxy Wear app.");
            Context context = HostManagerApplication.getAppContext();
            if ("Gear C".equals(getDeviceType()) || "Gear S3".equals(getDeviceType())) {
                new LoggerUtil.Builder(context, "G303")
                        .setExtra("S3/About Samsung Gear app")
                        .buildAndSend();
            } else if ("Gear S2".equals(getDeviceType())) {
                new LoggerUtil.Builder(context, "G303")
                        .setExtra("S2/About Samsung Gear app")
                        .buildAndSend();
            } else {
                new LoggerUtil.Builder(context, "G303")
                        .setExtra("About Samsung Gear app")
                        .buildAndSend();
            }
            // Navigation runs only after both analytics calls, so a row click is always logged
            // before the screen opens.
            Navigator.startSecondLvlFragment(getContext(), HMAboutDeviceActivity.class);
        } else if (v.getId() == R.id.menu_aboutsamsunggearapp) {
            Log.d(TAG, "Settings Tab Menu(about) :: onClick");
            SALogUtil.insertSALog("102", 2013L, "SET_AboutWatch");
            Context context = HostManagerApplication.getAppContext();
            if ("Gear C".equals(getDeviceType()) || "Gear S3".equals(getDeviceType())) {
                new LoggerUtil.Builder(context, "G303")
                        .setExtra("S3/About Gear")
                        .buildAndSend();
            } else if ("Gear S2".equals(getDeviceType())) {
                new LoggerUtil.Builder(context, "G303")
                        .setExtra("S2/About Gear")
                        .buildAndSend();
            } else {
                new LoggerUtil.Builder(context, "G303")
                        .setExtra("About Gear")
                        .buildAndSend();
            }
            Navigator.startSecondLvlFragment(getContext(), HMAboutSamsungGear.class);
        } else if (v.getId() == R.id.menu_tips) {
            Log.d(TAG, "Settings Tab Menu(tips) :: onClick");
            // The tips row logs nothing and just opens its screen.
            Navigator.startSecondLvlFragment(getContext(), HMTipsFragment.class);
        } else if (v.getId() == R.id.menu_update_software) {
            Log.d(TAG, "Settings Tab Menu(update) :: onClick");
            SALogUtil.insertSALog("239", 2208L, "Update Gear software");
            // The update branch uses the card's mContext for both logging and navigation, where
            // the about branches log through the application context.
            new LoggerUtil.Builder(mContext, "S702").buildAndSend();
            Navigator.startSecondLvlFragment(mContext, HMWearableSoftwareUpgradeActivity.class);
        }

    }

    @Override
    protected GearCard getSettingCard() {
        // Returns a new card object on every call, always with the same fixed name and number.
        return new GearCard(CardsName.SETTING_CARD9, 2900);
    }

    @Override
    protected void initView() {
        // All five fields stay null until this runs, so setOnClickListenerForViews and every state
        // callback depend on initView having run first.
        mAboutGearMenu = (RelativeLayout) settingsView.findViewById(R.id.menu_aboutgear);
        mSoftwareUpdateBadge = (CardSettingSingleTextWithBadgeItem) settingsView.findViewById(R.id.menu_update_software_badge);
        mAboutSamsungGearAppMenu = (RelativeLayout) settingsView.findViewById(R.id.menu_aboutsamsunggearapp);
        mTipsMenu = (RelativeLayout) settingsView.findViewById(R.id.menu_tips);
        mSoftwareUpdateMenu = (RelativeLayout) settingsView.findViewById(R.id.menu_update_software);
    }

    @Override
    protected void setOnClickListenerForViews() {
        // The rows take the click through this card, while their inner name and badge views are
        // made unfocusable so that focus and clicks land on the row rather than its children.
        mSoftwareUpdateBadge.setBackground(null);
        mSoftwareUpdateMenu.setOnClickListener(this);
        mTipsMenu.setOnClickListener(this);
        mAboutGearMenu.setOnClickListener(this);
        mAboutSamsungGearAppMenu.setOnClickListener(this);
        mSoftwareUpdateBadge.setFocusable(false);
        mAboutSamsungGearAppMenu.findViewById(R.id.menu_aboutsamsunggearapp_name).setFocusable(false);
        mTipsMenu.findViewById(R.id.menu_tips_name).setFocusable(false);
        mAboutGearMenu.findViewById(R.id.menu_aboutgear_badge).setFocusable(false);
    }

    @Override
    protected int getCardLayoutRes() {
        return R.layout.card_settings9;
    }

    /** The watch's settings changed: the update row and its badge follow its connection again. */
    public void setSettingMirroringMenuVisibility() {
        // Only the two connection states are replayed here; a connected device in UPS or remote
        // mode gets deviceConnected's enabled row and badge check.
        if (HostManagerInterface.getInstance().isConnected(getDeviceId())) {
            deviceConnected();
        } else {
            deviceDisconnected();
        }
    }

    /**
     * Every state change goes through this one helper, which always applies to the update row and
     * its UPDATE_WATCH_SOFTWARE setting.
     */
    private void updateMenuStatus(boolean status) {
        CardUtils.updateMenuStatus(mSoftwareUpdateMenu, status, Settings.UPDATE_WATCH_SOFTWARE, mContext);
    }

}
