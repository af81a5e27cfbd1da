/*
 * Shows a recommendation card saying the watch's mobile network is unavailable, with an optional
 * button that leads either to an eligibility web page or to the info screen of the enabled eSIM
 * profile. The constructor stores the device ID and priority, and reads the eligibility URL once
 * from the operator preferences. initView wires the card's handlers and fills in the operator
 * text, and show_ then swaps in the enabled profile's carrier name when there is one. Closing the
 * card or pressing its button updates tip flags at index 6, which canShow reads back, and both
 * paths hand over to the next tip.
 */
package com.samsung.android.gearoplugin.activity.tips.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.TipView;
import com.samsung.android.gearoplugin.activity.tips.RecommendationTip;
import com.samsung.android.gearoplugin.activity.tips.TipInterface;
import com.samsung.android.gearoplugin.activity.tips.setting.TipsSetting;
import com.samsung.android.gearoplugin.esim.android.ActivityLauncher;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.esim.android.EligiblityWebviewActivity;
import com.samsung.android.gearoplugin.esim.android.ProfileInfoActivity;
import com.samsung.android.gearoplugin.esim.android.eSimLog.EsimLog;
import com.samsung.android.gearoplugin.esim.android.model.ProfileInfo;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;

public class NetworkNotAvailableTip extends RecommendationTip {
	private final static String TAG = NetworkNotAvailableTip.class.getSimpleName();
	private int mPriority;
	private String mdeviceID;
	/**
	 * Context supplied by the caller and kept apart from the card's own context; it is used only
	 * to start activities.
	 */
	private Context mContext = null;
	private String mEligiblityURL;

	public static final String TIPS_NAME = "Network Not Available Tip";

	public NetworkNotAvailableTip(TipView tipView, Context context, int priority) {
		super(tipView);
		mdeviceID = HostManagerUtils.getCurrentDeviceID(tipView.getContext());
		mPriority = priority;
		mContext = context;
		// When the host manager instance is absent the URL stays null, so the button takes the
		// profile-info path and its visibility depends on manage_subscription alone.
		if (HostManagerInterface.getInstance() != null) {
			mEligiblityURL = HostManagerInterface.getInstance().getPreferenceStringFromCe("esim_operator_info", "check_eligibility_url");
		}
	}

	@Override
	protected void initView() {
		mTipView.setListener(new TipView.IHandler() {
			@Override
			public void onClick() {
				Log.d(TAG, "onClick");
			}

			@Override
			public void onClose() {
				Log.d(TAG, "onClose");
				// Marks the close button as used and clears the show flag at index 6, the index
				// canShow checks, so the card stops qualifying.
				TipsSetting.setXBtnFlag(mTipView.getContext(), true, 6);
				TipsSetting.setFlag(mTipView.getContext(), false, 6);
				SharedPreferences prefs = mTipView.getContext().getSharedPreferences("NETWORK_NOT_AVAILABLE_TIP", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("check_eligibility_status_dismissed", true);
				editor.apply();
				doNextTip();
			}

			@Override
			public void onButtonClick() {
				Log.d(TAG, "onButtonClick");
				TipsSetting.setXBtnFlag(mTipView.getContext(), false, 6);
				if( TextUtils.isEmpty(mEligiblityURL) ) {
					// With no eligibility URL, the button opens the enabled profile's info screen;
					// if no profile is enabled nothing is launched, but the next tip still
					// follows.
					ProfileInfo profileInfo = eSIMUtil.getEnabledProfileInfo(mdeviceID);
					if (profileInfo != null) {
						ActivityLauncher.launchProfileInfoActivity(mContext, mdeviceID, "tips", profileInfo.getProfileId(), ProfileInfoActivity.Mode.SETTING);
					}
				} else {
					launchEligiblityWebviewActivity(mEligiblityURL);
				}
				doNextTip();
			}
		});

		HostManagerInterface inf = HostManagerInterface.getInstance();
		String operatorName = inf.getPreferenceStringFromCe("esim_operator_info", "operator_name");
		// Only the text "true", in any letter case, counts; null or any other value gives false.
		boolean manageSubscription = "true".equalsIgnoreCase(inf.getPreferenceStringFromCe("esim_operator_info", "manage_subscription"));

		mTipView.setTitle(R.string.network_not_available_tips_title);
		// The operator name fills the placeholder here, and show_ may replace it later with the
		// enabled profile's carrier name.
		mTipView.setContent(String.format(mTipView.getContext().getResources().getString(R.string.network_not_available_tips_content), operatorName));
		mTipView.setButtonText(R.string.network_not_available_tip_button);
		// The button is hidden only when neither subscription management nor an eligibility URL is
		// available, because either one gives it a target; INVISIBLE keeps its space in the
		// layout.
		if (!manageSubscription && TextUtils.isEmpty(mEligiblityURL)) {
			mTipView.setButtonVisibility(View.INVISIBLE);
		} else {
			mTipView.setButtonVisibility(View.VISIBLE);
		}
	}

	private void launchEligiblityWebviewActivity(String url) {
		EsimLog.dw(TAG, "launchEligiblityWebviewActivity - url : " + url );
		Intent mIntent = new Intent(mContext, EligiblityWebviewActivity.class);
		mIntent.putExtra("url",url);
		mContext.startActivity(mIntent);
	}

	@Override
	protected void show_() {
		// Read again on each show, so the text follows whichever profile is enabled at that moment
		// rather than the one seen during initView.
		ProfileInfo profileInfo = eSIMUtil.getEnabledProfileInfo(mdeviceID);
		if( profileInfo != null ) {
			String prof_title = String.format(mTipView.getContext().getResources().getString(R.string.network_not_available_tips_content), profileInfo.getCarrierName());
			mTipView.setContent(prof_title);
		}
		mTipView.show();
	}

	@Override
	public int getPriority() {
		return mPriority;
	}

	@Override
	public boolean isShown() {
		return mTipView.isShown();
	}

	@Override
	public TipInterface getInstance() {
		return this;
	}

	@Override
	protected boolean canShow() {
		return TipsSetting.canShow(mTipView.getContext(), 6);
	}
}
