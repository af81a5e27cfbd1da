package com.samsung.android.gearoplugin.activity.inlinecue.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.InlineCueView;
import com.samsung.android.gearoplugin.activity.inlinecue.InlineCue;
import com.samsung.android.gearoplugin.activity.inlinecue.InlineCueInterface;
import com.samsung.android.gearoplugin.activity.inlinecue.setting.InlineCueUtils;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.provider.Settings;

/**
 * Tip that opens the ADT web portal; it can always show once reached, so whether it appears
 * depends only on its priority and on other settings.
 */
public class ADTInstallInlineCue extends InlineCue {

    private static final String TAG = ADTInstallInlineCue.class.getSimpleName();
    private static final String TIPS_NAME = "SOS(ADT)";
    private String mdeviceID;
    private int mPriority;
    private Context mContext;

    public ADTInstallInlineCue(InlineCueView view) {
        super(view);
        mContext = view.getContext();
        mdeviceID = HostManagerUtils.getCurrentDeviceID(mContext);
    }

    @Override
    protected void initView() {
        inlineCueView.setListener(new InlineCueView.IHandler() {
            @Override
            public void onButtonClick() {
                Log.d(TAG, "onButtonClick");
                // Reschedules the next check for this tip before the click is logged and the
                // portal opens.
                InlineCueUtils.setNextCheckingTime(inlineCueView.getContext(), mdeviceID, true, "S1_OR_ADT_TIPS", 2);
                sendOnButtonClickLog(TIPS_NAME);
                // From M on, the write goes through the host-manager settings provider; older
                // releases write to the platform System settings directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Settings.System.putString(mContext, "show_sos_solution_tips_pref", "off");
                } else {
                    android.provider.Settings.System.putString(mContext.getContentResolver(), "show_sos_solution_tips_pref", "off");
                }
                // A missing browser or a refused launch is only logged, so doNextTip still runs
                // and the queue moves on.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://watch.adtcanopyportal.com"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    Log.d(TAG, "exception : " + e);
                }
                doNext();
            }

            @Override
            public void onClose() {
                Log.d(TAG, "onClose");
                sendCancelButtonClickLog(TIPS_NAME);
                // Closing turns the same preference off as the button does, but without
                // rescheduling the check time.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Settings.System.putString(mContext, "show_sos_solution_tips_pref", "off");
                } else {
                    android.provider.Settings.System.putString(mContext.getContentResolver(), "show_sos_solution_tips_pref", "off");
                }
                doNext();
            }

            @Override
            public void onClick() {
                Log.d(TAG, "onClick");
            }
        });

        inlineCueView.setContent(mContext.getString(R.string.setting_safety_adt_sign));
        inlineCueView.setButtonText(mContext.getString(R.string.setting_safety_open_adt));
        inlineCueView.setButtonVisibility(View.VISIBLE);
    }

    @Override
    protected void show_() {
        Log.d(TAG, "show_");
        inlineCueView.show();

    }

    @Override
    public boolean isShown() {
        return inlineCueView.isShown();
    }

    /**
     * Always true: this tip never filters itself out.
     */
    @Override
    public boolean canShow() {
        return true;
    }

    @Override
    public InlineCueInterface getInstance() {
        return this;
    }

    @Override
    public String toString() {
        return ADTInstallInlineCue.class.getSimpleName();
    }

    @Override
    public int getPriority() {
        return mPriority;
    }

    @Override
    public void setPriority(int priority) {
        mPriority = priority;
    }

}
