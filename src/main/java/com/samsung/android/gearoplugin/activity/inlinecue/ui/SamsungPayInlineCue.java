package com.samsung.android.gearoplugin.activity.inlinecue.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.InlineCueView;
import com.samsung.android.gearoplugin.activity.inlinecue.InlineCue;
import com.samsung.android.gearoplugin.activity.inlinecue.InlineCueInterface;
import com.samsung.android.gearoplugin.receiver.GearPayPluginReceiver;
import com.samsung.android.gearoplugin.service.GearPayPluginService;
import com.samsung.android.gearoplugin.service.Util.GearPayStringProvider;
import com.samsung.android.gearoplugin.service.galaxyapps.DownloadAndInstallServiceHelper;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

/**
 * Tip card for the payment app. Tapping the card and tapping the button both broadcast the same
 * launch action.
 */
public class SamsungPayInlineCue extends InlineCue {
    private static final String TAG = SamsungPayInlineCue.class.getSimpleName();
    public static final String TIPS_NAME = "Home Structure";
    private int mPriority;
    private final Context context;

    public SamsungPayInlineCue(InlineCueView view) {
        super(view);
        context = inlineCueView.getContext();
    }

    @Override
    protected void initView() {
        // This local context shadows the field of the same name; both come from
        // inlineCueView.getContext().
        final Context context = inlineCueView.getContext();
        inlineCueView.setListener(new InlineCueView.IHandler() {
            @Override
            public void onClick() {
                Log.d(TAG, "onClick");
                Intent launchGearPay = new Intent(GearPayPluginReceiver.ACTION_LAUNCHGEARPAY);
                BroadcastHelper.sendBroadcast(context, launchGearPay);
                doNext();
            }

            @Override
            public void onClose() {
                Log.d(TAG, "onClose");
                // Closing is stored in the multi-process "PrefSamsungPay" file, which canShow()
                // reads as "showCard".
                SharedPreferences pref = context.getSharedPreferences("PrefSamsungPay", Context.MODE_MULTI_PROCESS);
                SharedPreferences.Editor prefEditor = pref.edit();
                prefEditor.putBoolean("showCard", false);
                prefEditor.apply();
                doNext();
            }

            @Override
            public void onButtonClick() {
                Log.d(TAG, "onButtonClick");
                Intent launchGearPay = new Intent(GearPayPluginReceiver.ACTION_LAUNCHGEARPAY);
                BroadcastHelper.sendBroadcast(context, launchGearPay);
                doNext();
            }
        });

        String app_name = GearPayStringProvider.getAppPackageNameString(context);
        String OpenButtonName = GearPayStringProvider.getCardOpenButtonString(context);
        String installedCountry = context.getSharedPreferences("PrefSamsungPay", Context.MODE_MULTI_PROCESS).getString("countryISO", "");
        // "kr".contains(x) also matches "k", "r" and an empty string. With the default "" for
        // countryISO, the Korean button text is used whenever no country has been stored.
        if( "kr".contains(installedCountry.toLowerCase())) {
            OpenButtonName = String.format(context.getString(R.string.samsungpay_card_set_up), app_name);
        }
        setInLineCardView(context.getString(R.string.samsungpay_card_payment),
                String.format(context.getString(R.string.samsungpay_card_start_using_ps), app_name),
                OpenButtonName,
                GearPayPluginService.getIconByCase(context, true));
    }

    @Override
    protected void show_() {
        inlineCueView.show();
    }

    @Override
    public int getPriority() {
        return mPriority;
    }

    @Override
    public void setPriority(int priority) {
        mPriority = priority;
    }

    @Override
    public boolean isShown() {
        return inlineCueView.isShown();
    }

    @Override
    public boolean canShow() {
        // The card shows only if the watch supports payment or "forceMenuVisible" is set, the gear
        // pay package is absent, no update is in progress, and it has not been dismissed.
        SharedPreferences pref = context.getSharedPreferences("PrefSamsungPay", Context.MODE_MULTI_PROCESS);
        String watchDeviceId = GearPayPluginService.getWatchdeviceId(context, "");
        // Support is stored per watch, using the watch device ID as the preference key.
        boolean isGearPayc = pref.getBoolean(watchDeviceId, false);
        boolean forceMenuVisible = pref.getBoolean("forceMenuVisible", false);
        if (!forceMenuVisible && !isGearPayc) {
            return false;
        }
        if (SharedCommonUtils.isExistPackage(context, "com.samsung.android.samsungpay.gear")) {
            return false;
        }
        if (DownloadAndInstallServiceHelper.isUpdating(context)) {
            return false;
        }
        // The card is shown by default until onClose() stores false.
        return pref.getBoolean("showCard", true);
    }

    @Override
    public InlineCueInterface getInstance() {
        return this;
    }
}
