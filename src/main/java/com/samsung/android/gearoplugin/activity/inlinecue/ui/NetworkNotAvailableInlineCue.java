/*
 * Warns that the watch's mobile network is unavailable, names the operator or carrier, and offers
 * a button that opens either an eligibility web page or the settings page of the enabled eSIM
 * profile. The constructor fixes the device id, the launch context and the eligibility URL from
 * the eSIM operator preferences. initView builds the text and decides whether the button appears,
 * and show_ puts in the carrier name before showing. Visibility follows slot 6 of the
 * InlineCueUtils flags, which the close handler clears while also recording the dismissal in its
 * own preferences file.
 */
package com.samsung.android.gearoplugin.activity.inlinecue.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.inlinecue.InlineCue;
import com.samsung.android.gearoplugin.activity.inlinecue.InlineCueInterface;
import com.samsung.android.gearoplugin.activity.inlinecue.setting.InlineCueUtils;
import com.samsung.android.gearoplugin.activity.setting.items.InlineCueView;
import com.samsung.android.gearoplugin.esim.android.ActivityLauncher;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.esim.android.EligiblityWebviewActivity;
import com.samsung.android.gearoplugin.esim.android.ProfileInfoActivity;
import com.samsung.android.gearoplugin.esim.android.eSimLog.EsimLog;
import com.samsung.android.gearoplugin.esim.android.model.ProfileInfo;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;

public class NetworkNotAvailableInlineCue extends InlineCue {
    public static final String TIPS_NAME = "Network Not Available Tip";
    private static final String TAG = NetworkNotAvailableInlineCue.class.getSimpleName();
    private int mPriority;
    /**
     * Used to start activities; flags and resources go through the view's context instead.
     */
    private Context mContext = null;
    private String mdeviceID;
    /**
     * Stays null when HostManagerInterface has no instance; TextUtils.isEmpty treats null and
     * empty alike, so both mean there is no eligibility page.
     */
    private String mEligiblityURL;

    public NetworkNotAvailableInlineCue(InlineCueView inlineCueView, Context context) {
        super(inlineCueView);
        mdeviceID = HostManagerUtils.getCurrentDeviceID(inlineCueView.getContext());
        mContext = context;

        if (HostManagerInterface.getInstance() != null) {
            mEligiblityURL = HostManagerInterface.getInstance()
                    .getPreferenceStringFromCe("esim_operator_info", "check_eligibility_url");
        }
    }

    @Override
    protected void initView() {
        inlineCueView.setListener(new InlineCueView.IHandler() {
            @Override
            public void onButtonClick() {
                Log.d(TAG, "onButtonClick");
                // The button sets the X-button flag for slot 6 to false, while the close handler
                // sets it to true, so the two ways of leaving are recorded differently.
                InlineCueUtils.setXBtnFlag(inlineCueView.getContext(), false, 6);
                // Without a URL, the profile settings page opens only when an enabled profile
                // exists; if none does, nothing is launched, but doNext still runs.
                if (TextUtils.isEmpty(mEligiblityURL)) {
                    ProfileInfo profileInfo = eSIMUtil.getEnabledProfileInfo(mdeviceID);
                    if (profileInfo != null) {
                        ActivityLauncher.launchProfileInfoActivity(mContext,
                                mdeviceID,
                                "tips", profileInfo.getProfileId(), ProfileInfoActivity.Mode.SETTING);
                    }
                } else {
                    launchEligiblityWebviewActivity(mEligiblityURL);
                }
                doNext();
            }

            @Override
            public void onClick() {
                Log.d(TAG, "onClick");
            }

            @Override
            public void onClose() {
                Log.d(TAG, "onClose");
                InlineCueUtils.setXBtnFlag(inlineCueView.getContext(), true, 6);
                // Closing also clears the show flag for slot 6 and stores
                // check_eligibility_status_dismissed in the NETWORK_NOT_AVAILABLE_TIP preferences.
                InlineCueUtils.setFlag(inlineCueView.getContext(), false, 6);

                final SharedPreferences pref = inlineCueView.getContext().getSharedPreferences("NETWORK_NOT_AVAILABLE_TIP", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("check_eligibility_status_dismissed", true);
                editor.apply();
                doNext();
            }
        });

        // Like the constructor, this code null-checks
        // HostManagerInterface.getInstance().
        HostManagerInterface hostManager = HostManagerInterface.getInstance();
        String operatorName = hostManager != null ? hostManager
                .getPreferenceStringFromCe("esim_operator_info", "operator_name") : "";
        // Boolean.valueOf returns true only for the text true, ignoring case, so a missing or
        // different value means subscription management is off.
        boolean manageSubscription = hostManager != null && Boolean.valueOf(hostManager
                .getPreferenceStringFromCe("esim_operator_info",
                        "manage_subscription")).booleanValue();

        // The operator name fills the format argument of the content string; with no host manager
        // instance, an empty name is used.
        inlineCueView.setContent(String.format(inlineCueView.getContext().getResources().getString
                (R.string.network_not_available_tips_content), operatorName));
        inlineCueView.setButtonText(R.string.network_not_available_tip_button);
        // The button is hidden only when subscription management is off and there is no
        // eligibility URL; either one alone keeps it visible.
        if (!manageSubscription && TextUtils.isEmpty(mEligiblityURL)) {
            inlineCueView.setButtonVisibility(View.GONE);
        } else {
            inlineCueView.setButtonVisibility(View.VISIBLE);
        }
    }

    private void launchEligiblityWebviewActivity(String url) {
        EsimLog.dw(TAG, "launchEligiblityWebviewActivity - url : " + url);
        // The page address is passed to the web view activity in the url extra.
        Intent intent = new Intent(mContext, EligiblityWebviewActivity.class);
        intent.putExtra("url", url);
        mContext.startActivity(intent);
    }

    @Override
    protected void show_() {
        // When an enabled profile exists, its carrier name replaces the operator name set in
        // initView; otherwise the earlier text is shown as it was.
        ProfileInfo profileInfo = eSIMUtil.getEnabledProfileInfo(mdeviceID);
        if (profileInfo != null) {
            inlineCueView.setContent(String.format(inlineCueView.getContext().getResources().getString
                            (R.string.network_not_available_tips_content),
                    profileInfo.getCarrierName()));
        }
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
        return InlineCueUtils.canShow(inlineCueView.getContext(), 6);
    }

    @Override
    public InlineCueInterface getInstance() {
        return this;
    }
}
