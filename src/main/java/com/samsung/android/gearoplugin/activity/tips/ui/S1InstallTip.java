/*
 * Shows a card inviting the user to open a fixed external safety app. Closing the card and
 * pressing its button both write "off" to the show_sos_solution_tips_pref system setting and then
 * move to the next tip. The button also logs the click, records a checking time and launches the
 * app's splash activity through an explicit component. canShow adds no condition of its own.
 */
package com.samsung.android.gearoplugin.activity.tips.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.TipView;
import com.samsung.android.gearoplugin.activity.tips.RecommendationTip;
import com.samsung.android.gearoplugin.activity.tips.TipInterface;
import com.samsung.android.gearoplugin.activity.tips.setting.TipsSetting;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.provider.Settings;

public class S1InstallTip extends RecommendationTip {
	private final static String TAG = S1InstallTip.class.getSimpleName();
	private Context mContext;
	private String mdeviceID;
	private int mPriority;

	private static final String TIPS_NAME = "SOS(S1)";

	public S1InstallTip(TipView tipView, int priority) {
		super(tipView);
		mContext = tipView.getContext();
		mdeviceID = HostManagerUtils.getCurrentDeviceID(mContext);
		mPriority = priority;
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
				sendCancelButtonClickLog(TIPS_NAME);
				// From API level 23 (M) onward, the setting is written through the host manager's
				// Settings wrapper with the context; earlier releases write it directly through
				// the platform content resolver. Both branches store the same key and value.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					Settings.System.putString(mContext, "show_sos_solution_tips_pref", "off");
				} else {
					android.provider.Settings.System.putString(mContext.getContentResolver(), "show_sos_solution_tips_pref", "off");
				}
				doNextTip();
			}

			@Override
			public void onButtonClick() {
				Log.d(TAG, "onButtonClick");
				sendOnButtonClickLog(TIPS_NAME);
				//Add checking time
				TipsSetting.changeCheckingTime(mTipView.getContext(), mdeviceID, true, "S1_OR_ADT_TIPS", 2);
				//Add dismiss card
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					Settings.System.putString(mContext, "show_sos_solution_tips_pref", "off");
				} else {
					android.provider.Settings.System.putString(mContext.getContentResolver(), "show_sos_solution_tips_pref", "off");
				}
				ComponentName component = new ComponentName("kr.co.s1.safeservice.gearmobile.alarm", "kr.co.s1.safeservice.gearmobile.alarm.act.SplashActivity");
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setComponent(component);
				// NEW_TASK lets the activity start from a context that need not be an activity.
				// CLEAR_TOP closes any activities above an existing instance of the target in its
				// task.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mContext.startActivity(intent);
				doNextTip();
			}
		});
		mTipView.setTitle(mContext.getString(R.string.setting_safety_s1_install));
		mTipView.setContent(mContext.getString(R.string.setting_safety_s1_sign));
		mTipView.setButtonText(mContext.getString(R.string.setting_safety_open_s1));
		mTipView.setButtonVisibility(View.VISIBLE);
	}

	@Override
	protected void show_() {
		Log.d(TAG, "show_");
		mTipView.show();
	}

	@Override
	public boolean isShown()	{
		return mTipView.isShown();
	}

	@Override
	public String toString() {
		return S1InstallTip.class.getSimpleName();
	}

	@Override
	public int getPriority() {
		return  mPriority;
	}

	@Override
	public TipInterface getInstance() {
		return this;
	}

	@Override
	protected boolean canShow() {
		// Always returns true: the "off" value written on close or button press is not checked
		// anywhere in this class.
		return true;
	}
}
