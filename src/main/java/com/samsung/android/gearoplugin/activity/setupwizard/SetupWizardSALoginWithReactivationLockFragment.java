/*
 * Runs the account sign-in step of a watch setup wizard and, when the launch arguments mark the
 * watch as locked, the unlock of that watch. The sign-in button sends the user either to the
 * platform account login or password-confirmation popup or to SAWebViewActivity, depending on
 * isSamsungDevice(). The results come back through onActivityResult. For a locked watch, a success
 * there starts a waiting dialog with a timeout and asks the host manager to unlock, and the
 * outcome arrives as a broadcast handled by mReceiver. After success or skip, launchNextActivity
 * picks the next wizard fragment through HMLaunchActivity.updateFragment, using the cloud-backup
 * flags that initAfterHostManagerConnected must have filled in first.
 */
package com.samsung.android.gearoplugin.activity.setupwizard;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMLaunchActivity;
import com.samsung.android.gearoplugin.activity.backuprestore.DataConnectionDialog;
import com.samsung.android.gearoplugin.activity.connection.SAWebViewActivity;
import com.samsung.android.gearoplugin.activity.setting.CallforwardingUtil;
import com.samsung.android.gearoplugin.activity.tips.setting.TipsSetting;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.SetupwizardBottomLayout;
import com.samsung.android.gearoplugin.esim.android.ActivityLauncher;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.CloudBackupInfo;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class SetupWizardSALoginWithReactivationLockFragment extends Fragment {
	private static final String TAG = SetupWizardSALoginWithReactivationLockFragment.class.getSimpleName();
	private String mDeviceId = null;
	private String mDeviceName = null;
	protected Activity mActivity;
	/**
	 * Parsed from the "isLockedGear" argument string with Boolean.valueOf, so only "true" in any
	 * letter case counts as locked and a null or other text means unlocked; it picks the layout in
	 * setView and decides whether a sign-in result starts an unlock.
	 */
	private boolean mIsLockedGear = false;
	private SetupwizardBottomLayout mBottomLayout;
	private Activity mContext;
	private Intent mLaunchIntent = null;
	/**
	 * When this delay ends, timerRunnable only dismisses the waiting dialog; no fail dialog is
	 * shown for a timeout.
	 */
	private static final int TIME_OUT = 120000;// For reactivation lock, wait until 120 seconds
	private CommonDialog mWaitingProgressDialog = null;
	private CommonDialog mProcessFailDialog = null;
	/**
	 * Both fields are static, so all instances of this fragment share them; the handler is created
	 * lazily in startWaitingProgress or launchNextActivity, and onDestroy drops its pending
	 * callbacks and nulls it.
	 */
	private static Handler timerHandler = null;
	private static Runnable timerRunnable = null;
	private HostManagerInterface mHostManagerInterface;
	/**
	 * Integer reason codes sent with the unlock broadcast, mapped in getTypeFromErrorCode; any
	 * code the switch does not match becomes NORMAL_FAIL.
	 */
	private static final int FAIL_REASON_NETWORK_ERROR = 1;
	private static final int FAIL_REASON_TIMEOUT_ERROR = 2;
	private static final int FAIL_REASON_ID_MISMATCH = -16;
	private CheckBox mEnableRLBox;
	/**
	 * Set from the signed-in state in onCreate and set again after any successful sign-in result;
	 * startUnlockProcess uses it to choose between a full login and a password confirmation.
	 */
	private boolean mIsLoggedIn = false;

	public static final String FOTA_PROVIDER_EULA_SETTINGS_STATE = "wmanager_eula_agree";
	/**
	 * Keys read from the "temp_eula_value" preferences in sendEULAFinishMessage; each one is
	 * copied to the device preference and into the JSON payload sent to the watch.
	 */
	private static final String[] PP_AGREEMENT_ARR =
	{
				"S-Voice",
				"FMD&FMG",
				"HERE",
				"ErrorLog"
	};
	private static String ACTION_GEAR_UNLOCK_COMPLETED = "com.samsung.android.hostmanager.GEAR_UNLOCK_COMPLETED";
	private static String ACTION_GEAR_SET_LOCK_COMPLETED = "com.samsung.android.hostmanager.GEAR_SET_LOCK_COMPLETED";
	private static String ACTION_GEAR_DISCONNECTED = "com.samsung.android.app.watchmanager.widget.SAPDISCONNECT";
	/**
	 * Both cloud flags stay false until initAfterHostManagerConnected runs; the first is true when
	 * either backup phase feature is supported, the second only for phase 2.
	 */
	private boolean mSCloudBNRSupported = false;
	private boolean mSCloudBNRPHS2Supported = false;
	private CloudBackupInfo mCloudBackupInfo = null;
	/**
	 * Turns true once mHandler receives message 4100, so the next pass of launchNextActivity uses
	 * mCloudBackupInfo instead of asking for it again.
	 */
	private boolean mCloudResponseReceived = false;
	/**
	 * Set by the delayed retry so that a second pass with backup still unavailable falls through
	 * instead of scheduling another retry.
	 */
	private boolean isBNRRetry = false;
	/**
	 * Registered as the restore listener only on the phase-1 path of launchNextActivity; on
	 * message 4100 it stores the backup info, closes the waiting dialog, and re-enters
	 * launchNextActivity(true) so that pass takes the stored-info branch.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg != null && msg.what == 4100) {
				Log.d(TAG, "SCLOUD BACKUP DATA");
				Bundle bundle = msg.getData();
				mCloudBackupInfo = bundle.getParcelable("backupToRestore");
				if (mWaitingProgressDialog != null && mWaitingProgressDialog.isShowing()) {
					mWaitingProgressDialog.dismiss();
				}
				mCloudResponseReceived = true;
				launchNextActivity(true);
			}
		}

	};

	/**
	 * Posted 1500 ms after cloud backup is found unavailable; setting isBNRRetry before the call
	 * means a still-unavailable result then goes to the retry branch, so the retry runs only once.
	 */
	private Runnable launchBNRActivityLater = new Runnable() {
		public void run() {
			isBNRRetry = true;
			launchNextActivity(false);
		}
	};

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		mLaunchIntent = getActivity().getIntent();
		// "device_address" wins over "deviceid" when both are present; with neither, mDeviceId
		// stays null and launchNextActivity later falls back to the current device ID.
		if (mLaunchIntent != null && mLaunchIntent.hasExtra("device_address")) {
			mDeviceId = mLaunchIntent.getStringExtra("device_address");
		} else if (mLaunchIntent != null && mLaunchIntent.hasExtra("deviceid")) {
			mDeviceId = mLaunchIntent.getStringExtra("deviceid");
		}

		if (mLaunchIntent != null) {
			mDeviceName = mLaunchIntent.getStringExtra("device_name");
		}
		if (mDeviceName == null) {
			mDeviceName = HostManagerUtils.getBTName(mDeviceId);
		}
		// The fragment must be created with an arguments Bundle, because getString is called on
		// getArguments() without a null check.
		String isLocked = getArguments().getString("isLockedGear");
		mIsLockedGear = Boolean.valueOf(isLocked);
		mIsLoggedIn = HostManagerUtils.isSignedIn(mContext);
		if (mIsLoggedIn) {
			LoggerUtil.insertLog(mContext, "G034", "already have");
		}

		android.util.Log.d(TAG, "mDeviceId = " + mDeviceId + ", mIsLockedGear = " + mIsLockedGear);

		// Either path ends in initAfterHostManagerConnected, which sets mHostManagerInterface and
		// the cloud flags; when the connection is queued, those fields stay null and false until
		// the callback fires.
		if (!HostManagerInterface.getInstance().IsAvailable()) {
			HostManagerInterface.getInstance().addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {
				@Override
				public void onConnected() {
					initAfterHostManagerConnected();
				}
			}, 0);
			HostManagerInterface.getInstance().init(HostManagerApplication.getAppContext());
		} else {
			initAfterHostManagerConnected();
		}

		// register receiver
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_GEAR_UNLOCK_COMPLETED);
		intentFilter.addAction(ACTION_GEAR_SET_LOCK_COMPLETED);
		intentFilter.addAction(ACTION_GEAR_DISCONNECTED);
		// Only broadcasters holding this permission are delivered; the receiver is unregistered in
		// onDestroy.
		mContext.registerReceiver(mReceiver, intentFilter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);

		// for time out
		timerRunnable = new Runnable() {
			@Override
			public void run() {
				HostManagerInterface.getInstance().logging(TAG, "RL::CM::Unlock Gear timeout...");
				try {
					if (mWaitingProgressDialog != null && mWaitingProgressDialog.isShowing()) {
						mWaitingProgressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.activity_setupwizard_samsungaccountlogin_fragment, container, false);

		mBottomLayout = (SetupwizardBottomLayout) view.findViewById(R.id.layout_bottom_button);
		// Button index 1 is sign-in and index 0 is skip; setView hides index 0 for a locked watch,
		// so skip is only offered for an unlocked watch.
		mBottomLayout.setOnClickButtonListener(1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoggerUtil.insertLog(mContext, "G034", "SIGN_IN");
				SALogUtil.insertSALog("519", 5132L, "Sign in");

				startRLUnlockProcess();
			}
		});
		mBottomLayout.setOnClickButtonListener(0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "SCS::skip SA Login - " + mDeviceId);
				LoggerUtil.insertLog(mContext, "G034", "SKIP");
				SALogUtil.insertSALog("519", 5131L, "Skip");
				// If the preference write returns false, the same value is announced by broadcast
				// instead; either way, the wizard moves on without running the EULA finish steps.
				boolean ret = HostManagerInterface.getInstance()
						.setPreferenceWithFilename(mDeviceId, "scs_pref_HM", "scs_setting_value", "false");
				if (!ret) {
					Log.d(TAG, "SCS:: SA OOBE - send broadcast for scs setting value false");
					BroadcastHelper.sendBroadcast(mContext, new Intent("scs_setting_value_false"));
				}
				launchNextActivity(false);
			}
		});

		// Must be looked up before setView, which sets its checked state in the locked case.
		mEnableRLBox = (CheckBox) view.findViewById(R.id.RL_checkbox);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			if (getActivity().isInMultiWindowMode()) {
				android.util.Log.d(TAG, "MULTI::isInMultiWindowMode() = "+getActivity().isInMultiWindowMode());
				// The complement of the light-status-bar flag sets every other visibility bit and
				// clears only that one, and the action-bar row then takes the place of the main
				// title.
				getActivity().getWindow().getDecorView().setSystemUiVisibility(~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

				HostManagerUtils.setMultiViewActionbar(getActivity(), (TextView) view.findViewById(R.id.textView_message_sub));

				((LinearLayout) view.findViewById(R.id.actionbar_layout)).setVisibility(View.VISIBLE);
				((TextView) view.findViewById(R.id.main_title_view)).setVisibility(View.GONE);
			}
		}

		setView(view);

		return view;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.d(TAG, "onConfigurationChanged");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			if (getActivity().isInMultiWindowMode()) {
				android.util.Log.d(TAG, "MULTI::isInMultiWindowMode() = "+getActivity().isInMultiWindowMode());
				getActivity().getWindow().getDecorView().setSystemUiVisibility(~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

				HostManagerUtils.setMultiViewActionbar(getActivity(), (TextView) getView().findViewById(R.id.textView_message_sub));
				((LinearLayout) getView().findViewById(R.id.actionbar_layout)).setVisibility(View.VISIBLE);
				((TextView) getView().findViewById(R.id.main_title_view)).setVisibility(View.GONE);
			} else {
				android.util.Log.d(TAG, "MULTI::isInMultiWindowMode() = "+getActivity().isInMultiWindowMode());
				// Leaving multi-window mode restores stable fullscreen layout flags, hides the
				// action-bar row and shows the main title again, reversing what onCreateView and
				// the branch above do.
				getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

				HostManagerUtils.setMultiViewActionbar(getActivity(), (TextView) getView().findViewById(R.id.textView_message_sub), View.GONE);
				((LinearLayout) getView().findViewById(R.id.actionbar_layout)).setVisibility(View.GONE);
				((TextView) getView().findViewById(R.id.main_title_view)).setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onPause() {
		super.onPause();
		android.util.Log.d(TAG, "inside onPause()");
	}

	@Override
	public void onDestroy() {
		// Any failure while unregistering, for example when the receiver is not registered, is
		// caught and printed so that the rest of the cleanup still runs.
		Log.d(TAG, "RL::onDestroy()");
        try {
            if (mReceiver != null) {
                mContext.unregisterReceiver(mReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
		if (mWaitingProgressDialog != null)
			mWaitingProgressDialog.dismiss();
		// Removes the pending timeout and any pending backup retry, so neither can run after the
		// fragment is gone.
		if (timerHandler != null) {
			timerHandler.removeCallbacksAndMessages(null);
			timerHandler = null;
		}

		// The restore listener is only set on the path where phase 2 is unsupported, so it is
		// cleared only in that case.
		if (!mSCloudBNRPHS2Supported) {
			HostManagerInterface.getInstance().setRestoreListener(null);
		}
		mHandler = null;
		// scs - reset the flag for scs
		mHostManagerInterface.setPreferenceBooleanWithFilename(mDeviceId, "scs_pref_WMS", "disable_sa_login_broadcast", false);
		super.onDestroy();
	}

	/**
	 * Samsung-device phones use the platform account flow in startUnlockProcess; other phones open
	 * SAWebViewActivity, whose result comes back with request code 1998.
	 */
	private void startRLUnlockProcess() {
		if (HostManagerUtils.isSamsungDevice()) {
			/* start Reactivation Lock unlock process */
			startUnlockProcess();
		} else {
			Intent intent = new Intent(mContext, SAWebViewActivity.class);
			// Locked and checked asks for unlock and keeping the setting, locked and unchecked
			// asks for a plain unlock, and an unlocked watch only asks for tokens.
			if (mIsLockedGear) {
				if (mEnableRLBox.isChecked()) {
					intent.putExtra("requestMode", SARequestAppInfo.REQUEST_MODE.GET_AUTH_FOR_RL_UNLOCK_KEEP_SETTING);
				} else {
					intent.putExtra("requestMode", SARequestAppInfo.REQUEST_MODE.GET_AUTH_FOR_RL_UNLOCK);
				}
			} else {
				intent.putExtra("requestMode", SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL_FOR_SCS);
			}
			startActivityForResult(intent, 1998);
		}
	}

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A missing "result" extra leaves this null, and "success".equals(null) is false, so
			// the broadcast is then treated as a failure.
			String result = null;
			if (intent.hasExtra("result")) {
				result = intent.getStringExtra("result");
			}
			if (action != null) {
				if (action.equals(ACTION_GEAR_UNLOCK_COMPLETED)) {
					HostManagerInterface.getInstance().logging(TAG, "RL::ACTION_GEAR_UNLOCK_COMPLETED::result = " + result);
					// The timeout is cancelled only while the waiting dialog is showing; if it
					// already timed out, the result is still handled below.
					if (mWaitingProgressDialog != null && mWaitingProgressDialog.isShowing()) {
						if (timerHandler != null) {
							timerHandler.removeCallbacks(timerRunnable);
						}
						mWaitingProgressDialog.dismiss();
					}
					if ("success".equals(result)) {
						doEULAFinishProcess();
						launchNextActivity(false);
					} else {
						// With no "reason" extra the dialog stays NORMAL_FAIL; otherwise the
						// watch's support for the account feature decides whether the reason is
						// read as text or as an integer code.
						boolean supportSA = Utilities.isSupportFeatureWearable(mDeviceId, "support.samsung.account");
						FailDialogType failType = FailDialogType.NORMAL_FAIL;
						if (intent.hasExtra("reason")) {
							if (supportSA) { // reason comes as text when the wearable supports SA
								String reason = intent.getStringExtra("reason");
								failType = getTypeFromReasonText(reason);
							} else {
								int reason = intent.getIntExtra("reason", 0);
								failType = getTypeFromErrorCode(reason);
							}
						}
						showFailDialog(failType);
					}
				} else if (action.equals(ACTION_GEAR_DISCONNECTED)) {
					// A watch disconnect at any point on this screen sends the user back to the
					// welcome activity.
					HostManagerUtils.startTUHMWelcomeActivity(mContext, mDeviceId);
				}
			}
		}
	};

	/*
	 * all FailDialogType
	 */
	enum FailDialogType { NORMAL_FAIL, NETWORK_FAIL, ID_MISMATCH, CANCEL }

	/*
	 * get FailDialogType from error code
	 */
	private FailDialogType getTypeFromErrorCode(int reason) {
		// Example: reason 1 gives NETWORK_FAIL, -16 gives ID_MISMATCH, and 2 or the default 0
		// gives NORMAL_FAIL.
		FailDialogType failType;

		HostManagerInterface.getInstance().logging(TAG, "getTypeFromErrorCode() reason code : " + reason);
		switch (reason) {
			case FAIL_REASON_NETWORK_ERROR:
				failType = FailDialogType.NETWORK_FAIL;
				break;
			case FAIL_REASON_ID_MISMATCH:
				failType = FailDialogType.ID_MISMATCH;
				break;
			default:
				failType = FailDialogType.NORMAL_FAIL;
				break;
		}
		return failType;
	}

	/*
	 * get FailDialogType from reason text
	 */
	private FailDialogType getTypeFromReasonText(String reason) {
		FailDialogType failType;

		HostManagerInterface.getInstance().logging(TAG, "getTypeFromReasonText() reason text : " + reason);
		// reason must be non-null, because a switch on a null String throws NullPointerException;
		// matching is exact and case-sensitive, so "network_error" would give NORMAL_FAIL.
		switch (reason) {
			case "different_account":
				failType = FailDialogType.ID_MISMATCH;
				break;
			case "NETWORK_ERROR":
			case "Network is not available":
				failType = FailDialogType.NETWORK_FAIL;
				break;
			default:
				failType = FailDialogType.NORMAL_FAIL;
				break;
		}
		return failType;
	}

	/*
	 * show failed dialog to retry or goto setting
	 */
	private void showFailDialog(FailDialogType failReason) {
		// Picks the title, message, OK label and OK action for each failure type, then builds one
		// non-cancelable dialog whose cancel button only dismisses it.
		HostManagerInterface.getInstance().logging(TAG, "RL::showFailDialog():: *** fail reason : " + failReason.toString());
		String titleText = null, descText = null;
		String cancelText = getResources().getString(R.string.cancel);
		String okText = getResources().getString(R.string.ok);
		View.OnClickListener okClickListener = null;

		switch (failReason) {
			case NETWORK_FAIL:
				titleText = getResources().getString(R.string.title_dialog_pm_error);
				descText = getResources().getString(R.string.sa_network_error_text);
				okClickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mProcessFailDialog.dismiss();
					}
				};
				break;
			// Raised when the user cancels sign-in for a locked watch; OK calls
			// manageConnectionInfo with 2 and returns to the welcome activity.
			case CANCEL:
				titleText = getResources().getString(R.string.rl_fail_unlock_cancel_title);
				descText = getResources().getString(R.string.rl_fail_unlock_cancel_desc);
				okClickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						/* pop to setup wizard */
						HostManagerInterface.getInstance().manageConnectionInfo(mDeviceId, 2);
						HostManagerUtils.startTUHMWelcomeActivity(mContext, mDeviceId);
						mProcessFailDialog.dismiss();
					}
				};
				break;
			case ID_MISMATCH:
				// On other phones there is no title and OK only closes the dialog; on Samsung
				// devices OK, labelled as settings, opens the sync settings screen.
				if (!HostManagerUtils.isSamsungDevice()) {
					descText = getResources().getString(R.string.rl_fail_id_mismatch_desc_nonsec);
				} else {
					titleText = getResources().getString(R.string.rl_fail_id_mismatch_title);
					descText = getResources().getString(R.string.rl_fail_id_mismatch_desc);
					okText = getResources().getString(R.string.settings);
				}
				okClickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (HostManagerUtils.isSamsungDevice()) {
							Intent intent = new Intent("android.settings.SYNC_SETTINGS");
							intent.addCategory(Intent.CATEGORY_DEFAULT);
							startActivity(intent);
						}
						mProcessFailDialog.dismiss();
					}

				};
				break;
			case NORMAL_FAIL:
				descText = getResources().getString(R.string.rl_fail_normal_desc);
				okText = getResources().getString(R.string.sa_button_unlock);
				// OK restarts the whole sign-in or unlock flow through startRLUnlockProcess before
				// closing this dialog.
				okClickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.d(TAG, "retry unlock process");
						startRLUnlockProcess();
						mProcessFailDialog.dismiss();
					}
				};
				break;
			default:
				break;
		}

		// 0: no title, 1: text title
		int dialogType = 0;
		// Example: NETWORK_FAIL sets a title, so type 1 is used, while NORMAL_FAIL has no title
		// and keeps type 0.
		if (!TextUtils.isEmpty(titleText)) {
			dialogType = 1;
		}
		mProcessFailDialog = new CommonDialog(mContext, dialogType, 0, 3);
		mProcessFailDialog.createDialog();
		mProcessFailDialog.setTitle(titleText);
		if (!TextUtils.isEmpty(descText)) {
			mProcessFailDialog.setMessage(descText);
		}
		// Not cancelable, so the user must press OK or cancel to leave the dialog.
		mProcessFailDialog.setCancelable(false);
		mProcessFailDialog.setTextToOkBtn(okText);
		mProcessFailDialog.setTextToCancelBtn(cancelText);
		if (okClickListener != null) {
			mProcessFailDialog.setOkBtnListener(okClickListener);
		}
		mProcessFailDialog.setCancelBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mProcessFailDialog.dismiss();
			}
		});
	}

	/**
	 * Shows a non-cancelable "please wait" dialog and arms the timeout; removing the earlier
	 * timerRunnable first keeps at most one timeout pending on the shared handler.
	 */
	public void startWaitingProgress() {
		HostManagerInterface.getInstance().logging(TAG, "RL::startWaitingProgress()");
		// Show an indeterminate progress dialog
		mWaitingProgressDialog = new CommonDialog(mContext, 0, 4, 0);
		mWaitingProgressDialog.createDialog();
		mWaitingProgressDialog.setMessage(getString(R.string.progressdialog_please_wait));
		mWaitingProgressDialog.setCancelable(false);
		try {
			if (timerHandler != null) {
				timerHandler.removeCallbacks(timerRunnable);
			} else {
				// new Handler() binds to the looper of the calling thread; here the callers are
				// onActivityResult paths.
				timerHandler = new Handler();
			}

			timerHandler.postDelayed(timerRunnable, TIME_OUT);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startUnlockProcess() {

		// A user who is not signed in gets a full login with request code 1999, and
		// disable_sa_login_broadcast is true only for a locked watch; a signed-in user gets
		// password confirmation with 1997, and both results reach the non-1998 branch of
		// onActivityResult.
		if (!mIsLoggedIn) {
			if (mIsLockedGear) {
				mHostManagerInterface.setPreferenceBooleanWithFilename(mDeviceId, "scs_pref_WMS", "disable_sa_login_broadcast", true);
			} else {
				mHostManagerInterface.setPreferenceBooleanWithFilename(mDeviceId, "scs_pref_WMS", "disable_sa_login_broadcast", false);
			}
			HostManagerUtils.launchSamsungAccountLogin(this, 1999);
		} else {
			launchConfirmationPopup();
		}

	}

	/**
	 * Activity - launch SA login if SA login popup not available
	 */
	public static Intent getSamsungAccountIntent() {
		// Builds the add-account activity intent that launchSamsungAccountLogin uses when the
		// popup intent cannot be started.
		Log.i(TAG, "SCS::UI::launchSamsungAccountLogin() ");

		String packageName = HostManagerApplication.getAppContext().getPackageName();
		Intent intent = new Intent("com.osp.app.signin.action.ADD_SAMSUNG_ACCOUNT");
		intent.putExtra("client_id", "YOUR_SA_CLIENT_ID");
		intent.putExtra("client_secret", "YOUR_SA_CLIENT_SECRET");
		intent.putExtra("mypackage", packageName);
		intent.putExtra("OSP_VER", "OSP_02");
		intent.putExtra("MODE", "ADD_ACCOUNT");
		return intent;
	}

	/**
	 * Activity - launch SA login using pop up option to take user input when required
	 */
	public static Intent getSamsungAccountIntentPopupInterface() {
		Log.i(TAG, "SCS::UI::launchSamsungAccountLoginPopup() ");

		String packageName = HostManagerApplication.getAppContext().getPackageName();
		Intent intent = new Intent("com.msc.action.samsungaccount.SIGNIN_POPUP");
		intent.putExtra("client_id", "YOUR_SA_CLIENT_ID");
		intent.putExtra("client_secret", "YOUR_SA_CLIENT_SECRET");
		intent.putExtra("mypackage", packageName);
		intent.putExtra("OSP_VER", "OSP_02");
		intent.putExtra("theme", "light");

		return intent;
	}

	/**
	 * If starting the popup throws, for example because no activity handles its action, the full
	 * add-account screen is started with the same request code.
	 */
	private void launchSamsungAccountLogin(int requestCode) {
		try {
			startActivityForResult(getSamsungAccountIntentPopupInterface(), requestCode);
		} catch (Exception e) {
			startActivityForResult(getSamsungAccountIntent(), requestCode);
		}
	}

    private void launchConfirmationPopup() {
        HostManagerInterface.getInstance().logging(TAG,"start confirmation popup");
        Intent intent = new Intent("com.msc.action.samsungaccount.CONFIRM_PASSWORD_POPUP");
        intent.putExtra("client_id", "YOUR_SA_CONFIRM_CLIENT_ID");
        intent.putExtra("client_secret", "YOUR_SA_CONFIRM_CLIENT_SECRET");
        intent.putExtra("theme", "light");
        // A failure to start is only printed, so no result arrives and the screen stays as it is.
        try {
            startActivityForResult(intent,1997);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Marks the EULA as agreed and finishes the watch's first-time setup; sendEULAFinishMessage
	 * must run here before the later steps, since it reads and then clears the temporary agreement
	 * values.
	 */
	public void doEULAFinishProcess() {
		int eula = 1;
		mHostManagerInterface = HostManagerInterface.getInstance();
		// TODO check if it's needed to set eula value for gear
		if (mHostManagerInterface != null) {
			mHostManagerInterface.logging(TAG, "doEULAFinishProcess() FOTA_PROVIDER_EULA_SETTINGS_STATE value EULA : " + eula);
			Settings.System.putInt(mContext, FOTA_PROVIDER_EULA_SETTINGS_STATE, eula);
		}
		// once eula agreed, clear login state to off for tshare
		Log.d(TAG, "doEULAFinishProcess() : clear login state");
		// On M and above, the login state is written through the host manager settings and both
		// the phone service and the watch are told; below M, only the platform system setting is
		// written.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Settings.System.putInt(mContext, "tshare_login_state", 0);
			CallforwardingUtil.sendLoginStateToTshare(mContext, 0);
			CallforwardingUtil.sendLoginStateToGear(mContext, 0);
		} else {
			android.provider.Settings.System.putInt(mContext.getContentResolver(), "tshare_login_state", 0);
		}

		sendEULAFinishMessage();
		HostManagerUtils.sendFOTAStart(mContext);

		// notify Voice Recorder of the PP policy
		Intent intent = new Intent("com.samsung.accessory.goproviders.savoicerecorder.policyReceive");
		BroadcastHelper.sendBroadcast(mContext, intent);

		// These preference writes and setIsFirstConnection are skipped when no host manager
		// instance is available.
		setEULANeeded(mDeviceId, false);
		setSetupWizardComplete(mDeviceId, true);
		if (mHostManagerInterface != null) {
			mHostManagerInterface.setIsFirstConnection(false);
		} 
	}
	
	private void setEULANeeded(String deviceID, boolean isEulaNeeded) {
		if (mHostManagerInterface != null) {
			mHostManagerInterface.updatePreference(deviceID, "isEulaNeeded", String.valueOf(isEulaNeeded));
		}
	}
	
	private void setSetupWizardComplete(String deviceID, boolean isSetupWizardComplete) {
		if (mHostManagerInterface != null) {
			mHostManagerInterface.updatePreference(deviceID, "isSetupWizardComplete", String.valueOf(isSetupWizardComplete));
		}
	}
	
	/**
	 * Example: if only "HERE" was stored as true, each of the four device preferences is written
	 * as "true" or "false" accordingly and the payload is
	 * {"S-Voice":false,"FMD&FMG":false,"HERE":true,"ErrorLog":false}, sent with ID 7004 before the
	 * EULA finish message.
	 */
	private void sendEULAFinishMessage() {
		
		String key = null;
		boolean tempValue = false;
		SharedPreferences pref = mContext.getSharedPreferences("temp_eula_value", android.content.Context.MODE_PRIVATE);
		mHostManagerInterface = HostManagerInterface.getInstance();
		
        JSONObject data = new JSONObject();
		if (mHostManagerInterface != null) {
			for (int i = 0; i < PP_AGREEMENT_ARR.length; i++) {
				key = PP_AGREEMENT_ARR[i];
				tempValue = pref.getBoolean(key, false);
				
				mHostManagerInterface.updatePreference(mDeviceId, key, Boolean.toString(tempValue));
				try {
					data.put(key, tempValue);			
					Log.d(TAG, "sendEULAFinishMessage() key : "+key+", hasKey : "+pref.contains(key)+", value :"+tempValue);
				} 
				catch (JSONException ex) {
					mHostManagerInterface.logging(TAG,"sendEULAFinishMessage() json exception occured, can't put the data for sending Gear"+key);
					ex.printStackTrace();
				}
			}

            mHostManagerInterface.sendJSONDataFromUHM(mDeviceId, 7004, data.toString());
            Log.d(TAG, "SetupWizardRestoreWatchSettingsActivity::sendEULAFinishMessage() body only sendEULAFinishMessage in use!! mBtAddress = " + mDeviceId);
            mHostManagerInterface.sendEULAFinishMessage(mDeviceId);
		}
		// The temporary agreement values are cleared even when no host manager was available and
		// nothing was sent.
		SharedPreferences.Editor edit = pref.edit();
		edit.clear();
		edit.apply();
	}
	
	/**
	 * Chooses the next wizard step; the hosting activity must be an HMLaunchActivity, or the cast
	 * throws ClassCastException, and mLaunchIntent must be non-null for putExtra.
	 */
	private void launchNextActivity(boolean needsToCallEulaFinish) {
		mHostManagerInterface = HostManagerInterface.getInstance();
		mHostManagerInterface.logging(TAG, "launchNextActivity()");

		HMLaunchActivity myActivity = (HMLaunchActivity) mActivity;

		mLaunchIntent.putExtra("deviceId", mDeviceId);

		Bundle bundle = new Bundle();
		bundle.putString("deviceId", mDeviceId);

		if (!TextUtils.isEmpty(mDeviceId)) {
			bundle.putString("deviceId", mDeviceId);
		} else {
			mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
			bundle.putString("deviceId", mDeviceId);
		}

		// Checks run in this order: the phase-2 auto-backup setup screen, then restore when cloud
		// backup is available, then a single delayed retry; only the retry and restore paths
		// return early.
		if (mSCloudBNRSupported) {
			boolean isSamsungDevice = HostManagerUtils.isSamsungDevice();
			String currentDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
			String sAutocloudbackupVal = HostManagerInterface.getInstance().getPreference(currentDeviceId, "auto_cloud_backup");
			boolean isAutocloudbackup = Boolean.parseBoolean(sAutocloudbackupVal);
			boolean isGearKoreaModel = HostManagerUtils.isKoreaGearSalesCode(mContext);
			boolean isSignedIn = TipsSetting.isSignedIn(mContext);
			Log.d(TAG, " launchNextActivity  mSCloudBNRPHS2Supported : " + mSCloudBNRPHS2Supported + " isGearKoreaModel : " + isGearKoreaModel + " isSignedIn : " + isSignedIn + " autoCloudBackup : " + isAutocloudbackup);
			// Only a phase-2 watch with a Korea sales code, a signed-in user and auto cloud backup
			// off goes to step 2010, with no bundle.
			if (mSCloudBNRPHS2Supported && isGearKoreaModel && isSignedIn && !isAutocloudbackup) {
				Log.d(TAG, " launching SetupWizardAutoBackupSettingActivity ");
				myActivity.updateFragment(2010, null);
				return;
			} else if (isSCLoudBNRAvailable()) {
				bundle.putBoolean("mSCloudBNRPHS1Supported", Utilities.isSupportFeatureWearable(currentDeviceId, "support.scloudbackup.phase1"));
				bundle.putBoolean("mSCloudBNRPHS2Supported", Utilities.isSupportFeatureWearable(currentDeviceId, "support.scloudbackup.phase2"));

				if (mSCloudBNRPHS2Supported) {
					Log.d(TAG, "isSCLoudBNRAvailable() mSCloudBNRPHS2Supported");
					myActivity.updateFragment(2006, bundle);
					return;
				} else {
					// First phase-1 pass: show the waiting dialog, request the backup info, and
					// wait for mHandler to call back with true; the next pass opens step 2006 if
					// the error code is 0, otherwise it runs the EULA finish steps only when
					// called with true and then continues below.
					if (!mCloudResponseReceived) {
						mWaitingProgressDialog = new CommonDialog(mContext, 0, 4, 0);
						mWaitingProgressDialog.createDialog();
						mWaitingProgressDialog.setMessage(getString(R.string.progressdialog_please_wait));
						mWaitingProgressDialog.setCancelable(false);
						mHostManagerInterface.getCloudBNRInfo();
						mHostManagerInterface.setRestoreListener(mHandler);
						return;
					} else if (mCloudBackupInfo != null && mCloudBackupInfo.getErrorCode() == 0) {
						bundle.putParcelable("backupToRestore", mCloudBackupInfo);
						myActivity.updateFragment(2006, bundle);
						return;
					} else if (needsToCallEulaFinish){

						doEULAFinishProcess();
					}
				}

			} else if (isBNRRetry || isSamsungDevice) {
				if (needsToCallEulaFinish) {
					doEULAFinishProcess();
				}
			} else {
				Log.d(TAG, "isSCLoudBNRAvailable() == false. Try to check later");
				try {
					if (timerHandler != null) {
						// Clears every pending callback on the shared handler, including a pending
						// timeout, before scheduling the retry; if scheduling throws, the return
						// is skipped and the flow continues below.
						timerHandler.removeCallbacksAndMessages(null);
					} else {
						timerHandler = new Handler();
					}
					timerHandler.postDelayed(launchBNRActivityLater, 1500L);
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// With accessibility setup supported, step 2011 comes first; otherwise a positive contact
		// count sends the count to step 2005.
		boolean supportAccessibility = HostManagerUtils.isSupportOOBEAccessibility(mContext, mDeviceId);
		if (supportAccessibility) {
			myActivity.updateFragment(2011, null);
		} else {
			int number_of_contacts = mHostManagerInterface.getNumberOfContacts(mDeviceId);

			mHostManagerInterface.logging(TAG, "setNextActivity()::number_of_contacts = " + number_of_contacts);
			if (number_of_contacts > 0) {
				bundle.putString("deviceId", mDeviceId);
				bundle.putInt("number_of_contacts", number_of_contacts);
				myActivity.updateFragment(2005, bundle);
			} else {
				// On M and above, if the battery optimization exemption is missing for the named
				// package, step 2007 is shown before any later steps.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
					boolean isIgnoringBatteryOptimizations = powerManager.isIgnoringBatteryOptimizations("com.samsung.accessory");
					if (!isIgnoringBatteryOptimizations) {
						myActivity.updateFragment(2007, null);
						return;
					}
				}
				// If the eSIM setup activity starts, this activity is finished; otherwise number
				// sync, then auto call forwarding when it is not hidden, and finally the complete
				// screen are tried in that order.
				if (ActivityLauncher.launchOOBEEsimActivity(mContext, mDeviceId)) {
					getActivity().finish();
				} else if (CallforwardingUtil.isNextNumberSync(mDeviceId)) {
					Log.d(TAG, "support Numbersync");
					myActivity.updateFragment(2009, null);
				} else if (!CallforwardingUtil.isHiddenCallforwarding(mDeviceId) && CallforwardingUtil.isNextAutoCallforwarding(mContext, mDeviceId)) {
					Log.d(TAG, "launch activity - SetupWizardAutoCallforwarding");
					myActivity.updateFragment(2008, null);
				} else {
					launchCompleteActivity();
				}
			}
		}
	}

	private void launchCompleteActivity() {
		HMLaunchActivity myActivity = (HMLaunchActivity) mActivity;
		myActivity.launchCompleteActivity();
	}

	/**
	 * For a locked watch, hides the skip button and the feature list and shows the checkbox
	 * checked, since mIsLockedGear is true in that branch; for an unlocked watch, does the
	 * reverse, and on other phones also hides stub_2 and stub_3.
	 */
	private void setView(View view) {
		String title_text, description_text;
		if (mIsLockedGear) {
			Log.d(TAG, "setActivityView() locked case");
			title_text = getResources().getString(R.string.oobe_account_reactivation_title);
			description_text = getResources().getString(R.string.sa_reactivation_lock_description);
			mBottomLayout.setButtonVisibility(0, View.GONE);
			view.findViewById(R.id.feature_items_layout).setVisibility(View.GONE);
			view.findViewById(R.id.RL_checkbox_layout).setVisibility(View.VISIBLE);
			mEnableRLBox.setChecked(mIsLockedGear);
		} else {
			Log.d(TAG, "setActivityView() unlocked case");
			title_text = getResources().getString(R.string.oobe_account_title);
			description_text = getResources().getString(R.string.oobe_account_desc);
			mBottomLayout.setButtonVisibility(0, View.VISIBLE);
			view.findViewById(R.id.feature_items_layout).setVisibility(View.VISIBLE);
			view.findViewById(R.id.RL_checkbox_layout).setVisibility(View.GONE);
			if (!HostManagerUtils.isSamsungDevice()) {
				view.findViewById(R.id.stub_3).setVisibility(View.GONE);
				view.findViewById(R.id.stub_2).setVisibility(View.GONE);
			}
		}
		((TextView) view.findViewById(R.id.main_title_view)).setText(title_text);
		((TextView) view.findViewById(R.id.textView_message_sub)).setText(description_text);
	}

	/**
	 * Fills the fields that launchNextActivity, startUnlockProcess, onActivityResult and onDestroy
	 * depend on; it runs right away or when the queued connection callback fires.
	 */
	public void initAfterHostManagerConnected() {
		mHostManagerInterface = HostManagerInterface.getInstance();
		mSCloudBNRSupported = Utilities.isSupportFeatureWearable(mDeviceId, "support.scloudbackup.phase1") ||
				Utilities.isSupportFeatureWearable(mDeviceId, "support.scloudbackup.phase2");
		mSCloudBNRPHS2Supported = Utilities.isSupportFeatureWearable(mDeviceId, "support.scloudbackup.phase2");
	}

	/**
	 * True only if backup is supported, the network may be used (either check passes), Wi-Fi or
	 * mobile data is connected, and there is a credential: being signed in on a Samsung device or
	 * having a stored access token elsewhere. For example, another phone on Wi-Fi with no stored
	 * token gives false.
	 */
	private boolean isSCLoudBNRAvailable() {
		boolean ret = false;
		if (mSCloudBNRSupported) {
			String sscloudToken = null;

			boolean isSamsungDevice = HostManagerUtils.isSamsungDevice();
			if (!isSamsungDevice) {
				sscloudToken = HostManagerInterface.getInstance().getPreferenceWithFilename(mDeviceId, "scs_pref_HM", "access_token");
			}

			boolean isNetworkAvailable = DataConnectionDialog.canDisplayBNRActivity(mContext) ||
					DataConnectionDialog.needToDisplayDataConnectionDialog(mContext);
			boolean isNetworkConnected = HostManagerUtils.isWiFiConnected(mContext) ||
					HostManagerUtils.isMobileConnected(mContext);

			if (mHostManagerInterface != null) {
				mHostManagerInterface.logging(TAG, "isSCLoudBNRAvailableisSamsungDevice " + isSamsungDevice +
						" isSigned in " + HostManagerUtils.isSignedIn(mContext) + " access token " +
						(sscloudToken != null) + " isNetworkAvailable " + isNetworkAvailable +
						" isNetworkConnected " + isNetworkConnected);
			}

			if (isNetworkAvailable && isNetworkConnected) {
				if ((isSamsungDevice && HostManagerUtils.isSignedIn(mContext)) || (!isSamsungDevice && sscloudToken != null)) {
					ret = true;
				}
			}
		}
		if (mHostManagerInterface != null) {
			mHostManagerInterface.logging(TAG, "isSCLoudBNRAvailable ret = " + ret);
		}
		return ret;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The switch is on resultCode first; the request code matters only for RESULT_OK, where
		// 1998 is the web-view flow and any other code is the account login or password
		// confirmation.
		switch (resultCode) {
			case Activity.RESULT_CANCELED:
                HostManagerInterface.getInstance().logging(TAG, "RL::onActivityResult() Activity.RESULT_CANCELED");
				// scs - reset the flag for scs
				mHostManagerInterface.setPreferenceBooleanWithFilename(mDeviceId, "scs_pref_WMS", "disable_sa_login_broadcast", false);
				LoggerUtil.insertLog(mContext, "G034", "SIGN_IN_Fail");
				// Only a locked watch shows the cancel dialog; for an unlocked watch, the user
				// stays on this screen.
				if (mIsLockedGear) {
					showFailDialog(FailDialogType.CANCEL);
				}
				break;
			case Activity.RESULT_OK:
				if (requestCode == 1998) {
					if (!mIsLockedGear) {
						launchNextActivity(false);
					} else {
						// The web view already returned the credentials, so the remote connection
						// setting is requested and the waiting dialog then waits for the unlock
						// broadcast.
						HostManagerInterface.getInstance().logging(TAG, "onActivityResult() nonSamsung device receive authcode and accessToken at once, and remote connection setting value of GearOPlugin is true by default, so turn on the setting value after unlock completed");
						HostManagerInterface.getInstance().request3GConnectionSetting(true);
						startWaitingProgress();
					}

				} else {
					LoggerUtil.insertLog(mContext, "G034", "SIGN_IN_Success");
					mIsLoggedIn = true;
					if (mIsLockedGear) {
						startWaitingProgress();
						// The checkbox picks between the keep-setting and plain unlock modes,
						// turned into a request code and sent with the device ID; the outcome
						// arrives later through mReceiver.
						if (mEnableRLBox.isChecked()) {
							LoggerUtil.insertLog(mContext, "H014", "Check");
							int unlockRequestCode = SARequestAppInfo.requestModeToCode(SARequestAppInfo.REQUEST_MODE.GET_AUTH_FOR_RL_UNLOCK_KEEP_SETTING);
							HostManagerInterface.getInstance().procHandleReactivationLock(unlockRequestCode, mDeviceId);
						} else {
							LoggerUtil.insertLog(mContext, "H014", "Uncheck");
							int unlockRequestCode = SARequestAppInfo.requestModeToCode(SARequestAppInfo.REQUEST_MODE.GET_AUTH_FOR_RL_UNLOCK);
							HostManagerInterface.getInstance().procHandleReactivationLock(unlockRequestCode, mDeviceId);
						}
					} else {
						launchNextActivity(false);
					}
				}
				break;
			// Result code -3 is shown as a network failure, whatever the request code.
			case -3:
				showFailDialog(FailDialogType.NETWORK_FAIL);
				break;
			default:
				// Other results are only logged and the login-broadcast flag is reset; no dialog
				// is shown.
				HostManagerInterface.getInstance().logging(TAG, "RL::onActivityResult() sign in failed by unexpected reason");
				LoggerUtil.insertLog(mContext, "G034", "SIGN_IN_Fail");
				// scs - reset the flag for scs
				mHostManagerInterface.setPreferenceBooleanWithFilename(mDeviceId, "scs_pref_WMS", "disable_sa_login_broadcast", false);
				break;
		}
	}
}
