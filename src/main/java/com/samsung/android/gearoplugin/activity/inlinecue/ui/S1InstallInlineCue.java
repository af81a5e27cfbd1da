package com.samsung.android.gearoplugin.activity.inlinecue.ui;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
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
 * Tip card for the S1 safety app. Both closing and pressing the button turn off
 * "show_sos_solution_tips_pref".
 */
public class S1InstallInlineCue extends InlineCue {
	private final static String TAG = S1InstallInlineCue.class.getSimpleName();
	private Context mContext;
	private String mdeviceID;
	private int mPriority;

	private static final String TIPS_NAME = "SOS(S1)";

	public S1InstallInlineCue(InlineCueView tipView) {
		super(tipView);
		mContext = tipView.getContext();
		mdeviceID = HostManagerUtils.getCurrentDeviceID(mContext);
	}

	@Override
	protected void initView() {
		inlineCueView.setListener(new InlineCueView.IHandler() {
			@Override
			public void onClick() {
				Log.d(TAG, "onClick");
			}

			@Override
			public void onClose() {
				Log.d(TAG, "onClose");
				sendCancelButtonClickLog(TIPS_NAME);
				// From API level M the setting goes through the host manager's Settings provider;
				// older levels write to the platform System settings.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					Settings.System.putString(mContext, "show_sos_solution_tips_pref", "off");
				} else {
					android.provider.Settings.System.putString(mContext.getContentResolver(), "show_sos_solution_tips_pref", "off");
				}
				doNext();
			}

			@Override
			public void onButtonClick() {
				Log.d(TAG, "onButtonClick");
				sendOnButtonClickLog(TIPS_NAME);
				//Add checking time
				InlineCueUtils.setNextCheckingTime(inlineCueView.getContext(), mdeviceID, true, "S1_OR_ADT_TIPS", 2);
				//Add dismiss card
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					Settings.System.putString(mContext, "show_sos_solution_tips_pref", "off");
				} else {
					android.provider.Settings.System.putString(mContext.getContentResolver(), "show_sos_solution_tips_pref", "off");
				}
				// This launches a fixed component of another package. If that package is not
				// installed, the launch failure is only logged and the queue moves on.
				ComponentName component = new ComponentName("kr.co.s1.safeservice.gearmobile.alarm", "kr.co.s1.safeservice.gearmobile.alarm.act.SplashActivity");
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setComponent(component);
				// NEW_TASK is needed because mContext may not be an Activity context.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				try {
					mContext.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Log.d(TAG, "S1 app not found: " + e);
				}
				doNext();
			}
		});
		inlineCueView.setContent(mContext.getString(R.string.setting_safety_s1_sign));
		inlineCueView.setButtonText(mContext.getString(R.string.setting_safety_open_s1));
		inlineCueView.setButtonVisibility(View.VISIBLE);
	}

	@Override
	protected void show_() {
		Log.d(TAG, "show_");
		inlineCueView.show();
	}

	@Override
	public boolean isShown()	{
		return inlineCueView.isShown();
	}

	@Override
	public String toString() {
		return S1InstallInlineCue.class.getSimpleName();
	}

	@Override
	public int getPriority() {
		return  mPriority;
	}

    @Override
    public void setPriority(int priority) {
        mPriority = priority;
    }

	@Override
	public InlineCueInterface getInstance() {
		return this;
	}

	@Override
	public boolean canShow() {
		// This tip always reports that it can be shown; other code is responsible for filtering
		// it.
		return true;
	}
}
