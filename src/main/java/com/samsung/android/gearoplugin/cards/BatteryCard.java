/*
 * Builds and drives the battery card shown among the plugin's info cards. onCreateView decides
 * whether the card exists at all, inflates its layout and creates a BatteryStatusPresenter, which
 * this class serves as the View. Tab events, connection callbacks and UPS updates all go through
 * refreshBatteryStatus. That method shows a loading spinner and asks the presenter for the status,
 * and the presenter answers through setBatteryIconImage, which draws the level. Tapping the card
 * opens a settings screen chosen by the watch's supported features.
 */
package com.samsung.android.gearoplugin.cards;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.BatteryStatus;
import com.samsung.android.gearoplugin.activity.BatteryStatusPresenter;
import com.samsung.android.gearoplugin.activity.HMTabsSubscriber;
import com.samsung.android.gearoplugin.activity.ITabs;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.infocards.model.GearCard;
import com.samsung.android.gearoplugin.activity.infocards.model.GearCardCollection;
import com.samsung.android.gearoplugin.activity.setting.HMAboutDeviceActivity;
import com.samsung.android.gearoplugin.activity.setting.HMSmartManagerBattery;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.UIUtils;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;

import java.text.NumberFormat;
import java.util.HashSet;
import java.util.Set;

public class BatteryCard extends GearCardCollection implements BatteryStatus.View, View.OnClickListener {
    private static final String TAG_CARD = "::GearCard";
    private static final String CLASS_TAG = BatteryCard.class.getSimpleName();
    private static final String TAG = CLASS_TAG + TAG_CARD;
    private TextView batteryHeading, batteryTextview, batteryTextview_sub;
    private TextView batteryDescription;
    private ImageView batteryLowImage, batteryFillImage, batteryChargingImage, batteryFillImagetop;
    private ImageView batteryImage;
    private BatteryStatus.Presenter mBatteryPresenter;
    private View batteryView;
    private Context mContext;
    private LinearLayout batteryPercentageLayout;
    private LinearLayout batteryLoadingLayout;
    private RelativeLayout batteryImageLayout;
    /**
     * Last values passed to setBatteryIconImage; -1 means no report has arrived yet.
     */
    private int level = -1;
    private int isCharging = -1;
    private RelativeLayout headingLayout;
    private ProgressBar mProgressBar;
    private FrameLayout clickableLayout;
    private RelativeLayout disconnectArea;
    private String mBTAddress;
    /**
     * Refreshed from the presenter on every setBatteryIconImage call and checked after the level
     * drawing, so power-saving mode overrides it.
     */
    private boolean mUPSMode = false;

    @Override
    public Set<GearCard> onCreateView(Context context) {
        Log.d(TAG, "onCreateView() starts");
        mContext = context;
        mBTAddress = HostManagerUtils.getCurrentDeviceID(mContext);
        // When this stored flag is true, no battery card is created, whatever else holds.
        final boolean isSmcCreated =
                context.getSharedPreferences("smart_manager_card_pref", Context.MODE_PRIVATE).getBoolean("smc_created", false);
        // The card is built only when the host manager is available, smc_created is false and the
        // watch does not report "support.battery.cardinfo". Every other combination returns an
        // empty set. For example, available with the flag false and the feature present gives no
        // card.
        if (HostManagerInterface.getInstance().IsAvailable()) {
            if (!isSmcCreated) {
                if (Utilities.isSupportFeatureWearable(mBTAddress, "support.battery.cardinfo")) {
                    com.samsung.android.hostmanager.log.Log.d(TAG, "not going to make Battery Card");
                    return new HashSet<>();
                } else {
                    com.samsung.android.hostmanager.log.Log.d(TAG, "going to make Battery Card");
                    // mBatteryPresenter is assigned only in setPresenter and start() is called on
                    // it below, so this constructor is relied on to hand itself back through
                    // setPresenter.
                    new BatteryStatusPresenter(this, mContext);
                }
                // Both listeners are removed again in onDestroy.
                HMTabsSubscriber.getInstance().subscribe(mSelectedTabListener);
                HMTabsSubscriber.getInstance().subscribe(mConnectedTabListener);
                // Inflated with no parent, and init() must run next because every view field below
                // comes from this view.
                batteryView = LayoutInflater.from(context).inflate(R.layout.card_battery, null);
                init();
                // The four resource strings are substituted into the time-description template.
                // The text is set once here and is not touched again when levels arrive.
                String time_desc = String
                        .format(mContext.getResources().getString(R.string.old_gear_battery_card_time_desc), mContext.getResources().getString(R.string.about_watch_battery1),
                                mContext.getResources().getString(R.string.about_gear_bettery2), mContext.getResources().getString(R.string.about_gear_bettery3),
                                mContext.getResources().getString(R.string.about_gear_bettery4));
                Log.d(TAG, "inside setOldBatteryRemainTime() descString " + time_desc);
                batteryDescription.setText(time_desc);
                // The battery graphic stays hidden until setBatteryIconImage receives the first
                // level.
                batteryImageLayout.setVisibility(View.GONE);
                final GearCard card = new GearCard("Battery Card", 100);
                card.cardView = batteryView;
                // Availability is checked again here. If it is false at this point, start() is
                // queued to run on the next connection callback instead of now.
                if (HostManagerInterface.getInstance().IsAvailable()) {
                    mBatteryPresenter.start();
                } else {
                    HostManagerInterface.getInstance().addConnCallbackToQ(() -> mBatteryPresenter.start(), 0);
                }
                Log.d(TAG, "onCreateView() ends");
                // Double-brace initialisation yields a one-element set holding this card.
                return new HashSet<GearCard>() {{add(card);}};
            } else {
                com.samsung.android.hostmanager.log.Log.d(TAG, "smcCreated is true");
                return new HashSet<>();
            }
        } else {
            if (!isSmcCreated) {
                com.samsung.android.hostmanager.log.Log.d(TAG, "not going to make Battery Card");
                return new HashSet<>();
            } else {
                com.samsung.android.hostmanager.log.Log.d(TAG, "smcCreated is true");
                return new HashSet<>();
            }
        }
    }

    /**
     * Binds all view fields from batteryView, so it must be called after inflation. The clickable
     * area is brought in front of its siblings so that it receives taps, and the loading spinner
     * is tinted with the remaining-time colour.
     */
    private void init() {
        Log.d(TAG, " inside init()");
        batteryPercentageLayout = batteryView.findViewById(R.id.ll_battery_percentage_layout);
        batteryLoadingLayout = batteryView.findViewById(R.id.ll_battery_loading_layout);
        batteryTextview = batteryView.findViewById(R.id.tv_battery);
        batteryTextview_sub = batteryView.findViewById(R.id.tv_sub_battery);
        batteryHeading = batteryView.findViewById(R.id.tv_battery_heading);
        batteryFillImagetop = batteryView.findViewById(R.id.bg2);
        batteryFillImage = batteryView.findViewById(R.id.bg1);
        batteryChargingImage = batteryView.findViewById(R.id.bolt);
        batteryImage = batteryView.findViewById(R.id.name);
        batteryImageLayout = batteryView.findViewById(R.id.rl_battery_image_layout);
        batteryDescription = batteryView.findViewById(R.id.tv_time_remaining);
        headingLayout = batteryView.findViewById(R.id.rl_top_heading_layout);
        batteryLowImage = batteryView.findViewById(R.id.low_battery_image);
        mProgressBar = batteryView.findViewById(R.id.battery_status_loading);
        clickableLayout = batteryView.findViewById(R.id.clickable_area);
        clickableLayout.setOnClickListener(this);
        clickableLayout.bringToFront();
        disconnectArea = batteryView.findViewById(R.id.disconnect_area);
        UIUtils.setColorFilter(mContext.getResources().getColor(R.color.battery_card_time_remaing),mProgressBar.getIndeterminateDrawable());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");

        // The presenter and batteryView stay null when onCreateView returned an empty set, so both
        // are checked first. clickableLayout is bound only when batteryView is.
        if (mBatteryPresenter != null) {
            mBatteryPresenter.onDestroy();
        }
        if (batteryView != null) {
            clickableLayout.setEnabled(false);
        }

        // Unsubscribing runs even when the card was never built and nothing was subscribed.
        HMTabsSubscriber.getInstance().unsubscribe(mSelectedTabListener);
        HMTabsSubscriber.getInstance().unsubscribe(mConnectedTabListener);
    }

    @Override
    public void setPresenter(BatteryStatus.Presenter presenter) {
        Log.d(TAG, "inside setPresenter() +" + presenter);
        mBatteryPresenter = presenter;
    }

    @Override
    public void deviceConnected() {
        Log.d(TAG, "deviceConnected");
        // Restores the connected look first, then puts the card into the loading state and
        // requests a fresh level.
        changeUI(true);
        refreshBatteryStatus();
    }

    @Override
    public void deviceDisconnected() {
        Log.d(TAG, "deviceDisconnected");
        if (batteryView != null) {
            // Taps stay disabled until a new level arrives, because only setBatteryIconImage
            // enables them again.
            clickableLayout.setEnabled(false);
            changeUI(false);
        }
    }

    /**
     * Switches between the tappable content and the disconnect overlay, and dims the heading to
     * 40% opacity while disconnected.
     */
    private void changeUI(boolean isConnected){
        Log.d(TAG, " inside Change UI isCOnnected: "+isConnected);
        if (isConnected) {
            clickableLayout.setVisibility(View.VISIBLE);
            disconnectArea.setVisibility(View.GONE);
            headingLayout.setAlpha(1);
        } else {
            clickableLayout.setVisibility(View.GONE);
            disconnectArea.setVisibility(View.VISIBLE);
            headingLayout.setAlpha(0.4f);
        }
        batteryHeading.setEnabled(isConnected);
    }

    /**
     * level is treated as a percentage and any non-zero isCharging counts as charging. Shows the
     * number in locale digits, swaps the spinner for the percentage and re-enables taps.
     */
    @Override
    public void setBatteryIconImage(int level, int isCharging) {
        Log.d(TAG, "inside setBatteryIconImage");
        this.level = level;
        this.isCharging = isCharging;
        clickableLayout.setEnabled(true);
        try {
            final String convertedNumber =
                    NumberFormat.getNumberInstance(mContext.getResources().getConfiguration().locale).format(level);
            batteryTextview.setText(convertedNumber);
            batteryImageLayout.setVisibility(View.VISIBLE);
            headingLayout.setAlpha(1);
            batteryLoadingLayout.setVisibility(View.GONE);
            batteryPercentageLayout.setVisibility(View.VISIBLE);
            batteryTextview.setVisibility(View.VISIBLE);
            batteryTextview_sub.setVisibility(View.VISIBLE);
            // scale is only logged; the pixel size is computed by applyDimension from the same
            // display metrics.
            final float scale = mContext.getResources().getDisplayMetrics().density;
            // The fill is 0.33 dp per percent, truncated. Level 80 gives 26.4, truncated to 26 dp,
            // which is 52 px at density 2.0; level 100 gives 33 dp.
            int height = (int) (level * 0.33);
            int newHeight = (int) TypedValue
                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, mContext.getResources().getDisplayMetrics());
            Log.d(TAG, "height" + newHeight + "scale" + scale + " isCharging " + isCharging);
            ViewGroup.LayoutParams lParams = batteryFillImage.getLayoutParams();
            lParams.height = newHeight;
            batteryFillImage.setLayoutParams(lParams);
            batteryFillImage.setVisibility(View.VISIBLE);
            // The charging bolt is shown for any non-zero isCharging value.
            if (isCharging != 0) {
                batteryChargingImage.setVisibility(View.VISIBLE);
            } else {
                batteryChargingImage.setVisibility(View.INVISIBLE);
            }
            mUPSMode = mBatteryPresenter.getUPSMode();
            Log.d(TAG, " mUPSMode value: " + mUPSMode);
                // The low case needs both a level at or under 15 and no charging. Level 15 with
                // isCharging 0 shows the low icon, hides the fill and colours the top strip light
                // orange. Level 16, or any charging state, takes the normal branch with a grey
                // strip.
                if (level <= 15 && isCharging == 0) {
                    batteryLowImage.setVisibility(View.VISIBLE);
                    batteryFillImage.setVisibility(View.INVISIBLE);
                    batteryImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.gm_settings_gear_battery_bg));
                    batteryFillImagetop.setVisibility(View.VISIBLE);
                    batteryFillImagetop.setBackgroundColor(Color.parseColor("#eec1a9"));
                } else {
                    batteryLowImage.setVisibility(View.INVISIBLE);
                    batteryFillImage.setVisibility(View.VISIBLE);
                    batteryFillImagetop.setVisibility(View.VISIBLE);
                    batteryFillImagetop.setBackgroundColor(Color.parseColor("#CCCCCC"));
                    batteryImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.gm_settings_gear_battery_bg));
                }
            // Runs after the level branch so it wins. It hides the fill, top strip, bolt and low
            // icon, and swaps in the power-saving drawable.
            if(mUPSMode) {
                   batteryFillImagetop.setVisibility(View.INVISIBLE);
                   batteryFillImage.setVisibility(View.INVISIBLE);
                   batteryChargingImage.setVisibility(View.INVISIBLE);
                   batteryImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.gm_settings_gear_battery_powersaving));
                   batteryLowImage.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception e = " + e);
        }
    }

    /**
     * Disables taps until a fresh level is drawn. When the watch is connected over Bluetooth, it
     * shows the spinner, hides the graphic and percentage, and asks the presenter for the status.
     * Otherwise it shows the disconnect overlay with the heading dimmed.
     */
    @Override
    public void refreshBatteryStatus() {
        Log.d(TAG, " inside refreshBatteryStatus()");
        if (batteryView != null) {
            clickableLayout.setEnabled(false);
        }
        if (HostManagerInterface.getInstance().isConnectedWithBT(mBTAddress)) {
            Log.d(TAG, " is connected with BT ");
            clickableLayout.setVisibility(View.VISIBLE);
            disconnectArea.setVisibility(View.GONE);
            batteryImageLayout.setVisibility(View.GONE);
            batteryLoadingLayout.setVisibility(View.VISIBLE);
            batteryPercentageLayout.setVisibility(View.GONE);
            mBatteryPresenter.getBatteryStatus();
        } else {
            Log.d(TAG, " is not connected with BT ");
            clickableLayout.setVisibility(View.GONE);
            disconnectArea.setVisibility(View.VISIBLE);
            headingLayout.setAlpha(0.4f);
        }
    }

    /**
     * Refreshes only for tab id 1; any other tab id is ignored.
     */
    private final ITabs.IConnectTabListener mConnectedTabListener = new ITabs.IConnectTabListener() {
        @Override public void action(int tabId) {
            Log.d(TAG, "mConnectedTabListener :: action tabId [" + tabId + "]");
            if (tabId == 1) {
                refreshBatteryStatus();
            }
        }
    };

    /**
     * Same rule as the connect listener: tab id 1 triggers a refresh and any other id is ignored.
     */
    private final ITabs.ISelectTabListener mSelectedTabListener = new ITabs.ISelectTabListener() {
        @Override public void action(int tabId) {
            Log.d(TAG, "mSelectedTabListener :: action tabId [" + tabId + "]");
            if (tabId == 1) {
                refreshBatteryStatus();
            }
        }
    };

    /**
     * A UPS change triggers a full refresh, so the next setBatteryIconImage call re-reads the UPS
     * mode from the presenter.
     */
    @Override
    public void showConnectedUPSStatus() {
        Log.d(TAG, " showConnectedUPSStatus() ");
        refreshBatteryStatus();
    }
    /**
     * Logs the tap to both analytics helpers, then chooses the screen. With neither feature, it
     * opens the about-device screen. With smart-manager support, or with battery-usage support
     * alone, it opens HMSmartManagerBattery with "isFromBatteryCard" set to true.
     */
    @Override
    public void onClick(View v) {
        Log.d(TAG, "onclick() ");
        LoggerUtil.insertLog(mContext,"M101");
        //SALOG
        SALogUtil.insertSALog("102", 1006L, "INFO_Battery");

        // The connection type is only written to the log; it plays no part in the screen choice.
        final int connectedType = HostManagerUtils.getConnectedType(mBTAddress);
        Log.d(TAG, " connectedType while on clicking on the battery card: " + connectedType);
        boolean isSmartManager =
                Utilities.isSupportFeatureWearable(mBTAddress, "support.smartmanager");
        boolean isBatteryUsage =
                Utilities.isSupportFeatureWearable(mBTAddress, "support.battery.usage");
        Log.d(TAG, "isSmartManager: "+isSmartManager+" isBatteryUsage: "+isBatteryUsage);
        if (!isSmartManager && !isBatteryUsage) {
            Log.d(TAG, " opening HMAboutDeviceActivity class normal");
            Navigator.startSecondLvlFragment(mContext, HMAboutDeviceActivity.class);
        } else if(isSmartManager) {
            Log.d(TAG, " opening HMSmartManagerBattery");
            Navigator.startSecondLvlFragment(mContext, HMSmartManagerBattery.class, new Navigator.IntentHandler() {
                @Override public void addDataToIntent(Intent intent) {
                    intent.putExtra("isFromBatteryCard", true);
                }
            });
        } else {
            Log.d(TAG, " opening HMGearBatteryUsage");
            Navigator.startSecondLvlFragment(mContext, HMSmartManagerBattery.class, new Navigator.IntentHandler() {
                @Override public void addDataToIntent(Intent intent) {
                    intent.putExtra("isFromBatteryCard", true);
                }
            });
        }
    }
}
