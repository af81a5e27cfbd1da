/*
 * Runs a settings card with a pay row and an mBixbyMenu row. The pay row is visible when
 * "PrefSamsungPay" holds true under the watch device id key or under "forceMenuVisible". It is
 * refreshed during the capability check and whenever the pay-enable broadcast arrives between
 * onResume and onPause, which register and unregister the receiver. The mBixbyMenu row is shown
 * only when the backend is available and the wearable reports "support.bixby"; the connection
 * callbacks only dim or enable that row. A pay click logs analytics and forwards the click to
 * GearPayPluginService, and a mBixbyMenu click opens the watch activity.
 */
package com.samsung.android.gearoplugin.cards.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.app.watchmanager.plugin.libfactory.systemproperty.SystemPropertyFactory;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.infocards.model.GearCard;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.cards.CardUtils;
import com.samsung.android.gearoplugin.cards.CardsName;
import com.samsung.android.gearoplugin.activity.pm.apprating.AppRatingSettings;
import com.samsung.android.gearoplugin.service.GearPayPluginService;
import com.samsung.android.gearoplugin.service.GearPayUpdateUtils;
import com.samsung.android.gearoplugin.service.Util.GearPayStringProvider;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.gearoplugin.util.WatchBixbyUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class SettingsCard6 extends AbstractSettingsCard {
    private static final String TAG = SettingsCard6.class.getSimpleName();

    private RelativeLayout mSamsungPayMenu, mBixbyMenu;
    private HostManagerInterface mHostManagerInterface;

    /**
     * Filler view that is VISIBLE only while the pay row is GONE.
     */
    private View mDummyView;

    @Override
    public void onResume() {
        Log.d(TAG, "onResume: ");
        super.onResume();
        // The receiver is registered on each resume and removed in onPause, so pay broadcasts are
        // handled only while the card is resumed.
        registerForBroadCast();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause: ");
        super.onPause();
        try {
            // The catch covers a receiver that was never registered, for example when registration
            // failed in onResume; unregistering it throws IllegalArgumentException.
            mContext.unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
            Log.d(TAG, "onPause: Error while un-registering broadcast rec. Error: "+e);
        }
    }

    @Override
    public void deviceConnected() {
        Log.d(TAG, "deviceConnected: ");
        // Only mBixbyMenu is enabled or dimmed; the pay row keeps its state across connection
        // changes.
        setMenuEnable(true);
    }

    @Override
    public void deviceDisconnected() {
        Log.d(TAG, "deviceDisconnected: ");
        setMenuEnable(false);
    }

    @Override
    public void upsModeOn() {
        Log.d(TAG, "upsModeOn: ");
        setMenuEnable(false);
    }

    @Override
    public void scsModeOn() {
        Log.d(TAG, "scsModeOn: ");
        // Unlike upsModeOn, this mode keeps the mBixbyMenu row enabled.
        setMenuEnable(true);
    }

    @Override
    public void handleClick(View v) {
        Log.d(TAG, "handleClick: ");
        if (v.getId() == R.id.menu_bixby) {
            onClickBixbyMenu();
        } else if (v.getId() == R.id.menu_samsungpay) {
            Log.d(TAG, "Settings Tab Menu :: onClick");
                    /* Samsung Pay */
            new LoggerUtil.Builder(mContext, "G303").setExtra("Samsung Pay").buildAndSend();
            SALogUtil.insertSALog("102", 2012L,"SET_Pay");
            // The log extra depends on the device type string: two types share one label, a third
            // has its own, and every other type gets the plain label.
            if ("Gear C".equals(getDeviceType()) || "Gear S3".equals(getDeviceType())) {                    //S3/Samsung Pay
                new LoggerUtil.Builder(mContext, "G303").setExtra("S3/Samsung Pay").buildAndSend();
            } else if ("Gear S2".equals(getDeviceType())) {             //S2/Samsung Pay
                new LoggerUtil.Builder(mContext, "G303").setExtra("S2/Samsung Pay").buildAndSend();
            } else {                                                                                    //Samsung Pay
                new LoggerUtil.Builder(mContext, "G303").setExtra("Samsung Pay").buildAndSend();
            }
            new LoggerUtil.Builder(mContext, "G303").setExtra("Samsung Pay").buildAndSend();
            // Adds one to the app-rating counter for each pay click.
            AppRatingSettings.addCount(getContext(), 1, false);

            // The click itself is handled by the service through the "ACTION_GEARPAY_CLICK"
            // action; FLAG_INCLUDE_STOPPED_PACKAGES lets the intent reach stopped packages.
            Intent startSPayIntent = new Intent(mContext, GearPayPluginService.class);
            startSPayIntent.setAction("ACTION_GEARPAY_CLICK");
            startSPayIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            GearPayPluginService.startService(mContext, startSPayIntent);

        }
    }

    @Override
    protected void supportCapabilityCheck() {
        // The enable check is only requested here; UpdateSamsungPay reads the stored flags right
        // away, without waiting for its result.
        startCheckSPayEnabler(mContext, false);
        UpdateSamsungPay();
        // Without a backend the mBixbyMenu row is hidden; with one, isBackendUpdateDone stops
        // onBackendConnected from repeating updateBixby.
        if (!CardUtils.isBackendAvailable()) {
            showHideBixbySetting(false);
        } else {
            isBackendUpdateDone = true;
            updateBixby();
        }
    }

    @Override
    protected void onBackendConnected() {
        if(isBackendUpdateDone == true) {
            Log.d(TAG, "onBackendConnected: already done");
            return;
        }
        updateBixby();
    }

    @Override
    protected int getCardCurrentVisibility() {
        // The card is hidden only when both rows are GONE.
        if (View.GONE == mSamsungPayMenu.getVisibility() && View.GONE == mBixbyMenu.getVisibility()) {
            return View.GONE;
        }
        return View.VISIBLE;
    }

    @Override
    protected GearCard getSettingCard() {
        return new GearCard(CardsName.SETTING_CARD6, 2600);
    }

    @Override
    protected void initView() {
        mSamsungPayMenu = (RelativeLayout) settingsView.findViewById(R.id.menu_samsungpay);
        mBixbyMenu = (RelativeLayout)settingsView.findViewById(R.id.menu_bixby);
        mDummyView = settingsView.findViewById(R.id.dummy_view);
    }

    @Override
    protected void setOnClickListenerForViews() {
        mHostManagerInterface = getmHostManagerInterface();
        mSamsungPayMenu.setOnClickListener(this);
        mBixbyMenu.setOnClickListener(this);
        mSamsungPayMenu.findViewById(R.id.menu_samsungpay_name).setFocusable(false);
        mBixbyMenu.findViewById(R.id.menu_bixby_name).setFocusable(false);
    }

    private void setMenuEnable(boolean enable) {
        // A disabled row is drawn at 40% opacity and ignores clicks.
        mBixbyMenu.setAlpha(enable ? 1.0f : 0.4f);
        mBixbyMenu.setEnabled(enable);
    }

    /**
     * Action to be performed when Bixby on watch menu option is selected from settings menu.
     */
    private void onClickBixbyMenu() {
        Log.d (TAG, "onClickBixbyMenu");
        WatchBixbyUtils.startActivityWatchBixbyMain(mContext);
    }

    private HostManagerInterface getmHostManagerInterface() {
        if (mHostManagerInterface == null) {
            mHostManagerInterface = HostManagerInterface.getInstance();
        }
        return mHostManagerInterface;
    }

    private void UpdateSamsungPay() {
        // Local copy of the value of Context.MODE_MULTI_PROCESS, which is 4.
        int MODE_MULTI_PROCESS = 4;
        SharedPreferences preferences = getContext().getSharedPreferences(
                "PrefSamsungPay", MODE_MULTI_PROCESS);
        // The per-watch flag is stored under the watch device id returned by
        // GearPayPluginService.getWatchdeviceId.
        boolean enabled = preferences.getBoolean(GearPayPluginService.getWatchdeviceId(mContext, ""), false);
        boolean forceMenu = preferences.getBoolean("forceMenuVisible", false);
        Log.d (TAG,"UpdateSamsungPay " + enabled);
        // This method only shows the row: when both flags are false it changes nothing, so a row
        // that is already visible stays visible.
        if(forceMenu || enabled) {
            // Null name and icon make showSamsungPay use its default label and icon.
            showSamsungPay(null, null);
        }
    }

    /**
     * Update the visibility of samsung pay with name and icon.
     *
     * @param name The name of samsung pay.
     * @param icon The icon of samsung pay.
     */
    private void showSamsungPay(String name, Drawable icon) {
        Log.d(TAG, "showSamsungPay " + name + " " + icon);
        final int MODE_MULTI_PROCESS = 4;
        SharedPreferences preferences = getContext().getSharedPreferences(
                "PrefSamsungPay", MODE_MULTI_PROCESS);
        boolean enabled = preferences.getBoolean(GearPayPluginService.getWatchdeviceId(mContext, ""), false);
        boolean forceMenu = preferences.getBoolean("forceMenuVisible", false);
        // The stored country code selects the label and icon variant; it defaults to "" when
        // absent.
        String countryISO = preferences.getString("countryISO", "");

        Context context = getContext();
        if (context != null) {
            if (forceMenu || enabled) {
                mSamsungPayMenu.setVisibility(View.VISIBLE);
                // The dummy view is updated before the card visibility is recalculated.
                setDummyViewVisibility();
                notifyCardVisibilityIfChanged();

                    if(name != null) {
                        ((TextView)mSamsungPayMenu.findViewById( R.id.menu_samsungpay_name)).setText(name);
                    } else {
                        String label = getContext().getString(R.string.common_samsungpay);
                        // For example, a stored "KR" is lowercased to "kr" and matches, switching
                        // the label to the provider's package-name string, while "us" keeps
                        // common_samsungpay.
                        if ("kr".contains(countryISO.toLowerCase(Locale.getDefault()))) {
                            label = GearPayStringProvider.getAppPackageNameString(getContext());
                        }
                        ((TextView)mSamsungPayMenu.findViewById( R.id.menu_samsungpay_name)).setText(label);
                    }

                    if (icon != null) {
                        ((ImageView)mSamsungPayMenu.findViewById(R.id.menu_samsungpay_icon)).setImageDrawable(icon);
                        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                        // Padding is scaled from the horizontal dpi: for example, xdpi 320 gives
                        // round(320 / 160 * 9) = 18 px on each side.
                        int px = Math.round(metrics.xdpi / 160f * 9);
                        mSamsungPayMenu.findViewById(R.id.menu_samsungpay_icon).setPadding(px, px, px, px);
                    } else {
                        if ("kr".contains(countryISO.toLowerCase(Locale.getDefault()))) {
                            ArrayList<String> pKgNames = GearPayUpdateUtils.getExistMobileApps(getContext());

                            String cscSalesCode = null;
                            String networkIso = "";
                            if (pKgNames.contains("com.samsung.android.spay")) {
                                try {
                                    cscSalesCode = SystemPropertyFactory.getAndroidSystemProperty().get("ro.csc.sales_code", "ETC");
                                    networkIso = ((TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso();
                                    if(TextUtils.isEmpty(networkIso)) {
                                        networkIso = GearPayPluginService.buildCscIsoMap(mContext, cscSalesCode).ISO;
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                boolean isSimExist = "kr".contains(networkIso.toLowerCase(Locale.getDefault()));
                            } else if (pKgNames.contains("com.samsung.android.spaylite")) {
                                boolean isSimExist = GearPayPluginService.hasHostDeviceKRSim(getContext());
                            }
                        }

                        ((ImageView)mSamsungPayMenu.findViewById(R.id.menu_samsungpay_icon))
                                .setImageDrawable(GearPayPluginService.getIconByCase(mContext, true));
                        // The default icon from getIconByCase is drawn without padding, which
                        // resets any padding set for a custom icon.
                        mSamsungPayMenu.findViewById(R.id.menu_samsungpay_icon).setPadding(0, 0, 0, 0);
                    }
            } else {
                // Here the row is hidden before the visibility notification, and the dummy view is
                // updated afterwards.
                mSamsungPayMenu.setVisibility(View.GONE);
                notifyCardVisibilityIfChanged();
                setDummyViewVisibility();
            }
        } else {
            Log.d(TAG, "activity is null");
        }
    }

    /**
     * Set visibility of dummy view based on Samsung pay visibility
     */
    private void setDummyViewVisibility() {
        // The flag is true when the pay row is GONE, and that case shows the dummy view.
        boolean isSamsungPayVisible = (mSamsungPayMenu.getVisibility() == View.GONE) ? true: false;
        if(isSamsungPayVisible) {
            mDummyView.setVisibility(View.VISIBLE);
        } else {
            mDummyView.setVisibility(View.GONE );
        }
    }

    /**
     * boolean to check Bixby services available in watch / not
     */
    private void updateBixby(){
        // Recomputes the card visibility after the row changes, since that may leave both rows
        // GONE.
        showHideBixbySetting(Utilities.isSupportFeatureWearable(getDeviceId(), "support.bixby"));
        notifyCardVisibilityIfChanged();
    }

    /**
     * Show settings menu option for launch Bixby on watch activity
     */
    private void showHideBixbySetting(boolean enable) {
        if (enable) {
            Log.d(TAG, "showHideBixbySetting() - bixby menu VISIBLE");
            mBixbyMenu.setVisibility(View.VISIBLE);
        } else {
            Log.d(TAG, "showHideBixbySetting() - bixby menu GONE");
            mBixbyMenu.setVisibility(View.GONE);
        }
    }

    /**
     * Send message to WM to check SamsungPay enabled or not
     * @param context Context
     * @param needDownload Even when SPay enabled, to check spaylite download or not.
     */
    private void startCheckSPayEnabler(Context context, boolean needDownload) {
        Intent startSPayIntent = new Intent(context, GearPayPluginService.class);
        // The check is sent to GearPayPluginService with the "needDownload" extra set to false.
        startSPayIntent.setAction("ACTION_SAMSUNGPAY_ENABLE_CHECK");
        startSPayIntent.putExtra("needDownload", false);
        startSPayIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        GearPayPluginService.startService(mContext, startSPayIntent);
    }

    private void registerForBroadCast() {
        try {
            IntentFilter intentFilter = new IntentFilter();

            intentFilter.addAction("MGR_APPS_ICON_RES");
            intentFilter.addAction("com.samsung.android.gearplugin.GEARPAY_CHANGED_ENABLE");
            // Only senders holding the accessory framework permission can deliver these two
            // actions to the receiver.
            mContext.registerReceiver(mBroadcastReceiver, intentFilter, "com.samsung.accessory.permission.ACCESSORY_FRAMEWORK", null);
        } catch (Exception e) {
            Log.e(TAG, "Error while registering broadcast receiver! Error: " + e);
            e.printStackTrace();
        }
    }

    /**
     * The same receiver instance is passed to both registerReceiver and unregisterReceiver, so the
     * unregister in onPause matches the earlier registration.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Intents with no action are ignored; the action name is compared ignoring case.
            if (action != null) {
                // The pay enable change action is registered in the filter, so the pay row is
                // refreshed when the service broadcasts it.
                if (action.equalsIgnoreCase("com.samsung.android.gearplugin.GEARPAY_CHANGED_ENABLE")) {
                    Log.d(TAG, "receive GEARPAY_CHANGED_ENABLE intent");
                    UpdateSamsungPay();
                }
            }
        }
    };

    @Override
    protected int getCardLayoutRes() {
        return R.layout.card_settings6;
    }
}
