/*
 * Builds one tips card for the card list and keeps it in step with connection, power-saving and
 * update events. onCreateView inflates the card, wraps its TipView in a TipsManager, picks a
 * device id and subscribes the listeners. It then runs init straight away, or later once
 * HostManagerInterface becomes available. Connection and power-saving events toggle the tip view's
 * enabled state and the indicator. TipView visibility callbacks expand the card or animate it
 * shut, and report the change to the card manager. Update-check, handler, FOTA and PepperMint
 * events call refresh, which resets the tips and shows them again after a delay; onDestroy undoes
 * most of the registrations.
 */
package com.samsung.android.gearoplugin.cards;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.infocards.fragments.RecyclerVerticalCardsListFragment;
import com.samsung.android.gearoplugin.activity.infocards.model.GearCard;
import com.samsung.android.gearoplugin.activity.infocards.model.GearCardCollection;
import com.samsung.android.gearoplugin.activity.setting.items.TipView;
import com.samsung.android.gearoplugin.activity.tips.setting.TipsManager;
import com.samsung.android.gearoplugin.activity.tips.setting.TipsSetting;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.pm.appupdatecheck.UpdateCheckListener;
import com.samsung.android.gearoplugin.activity.pm.peppermint.PepperMintManager;
import com.samsung.android.gearoplugin.activity.pm.peppermint.PpmtListener;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.log.Log;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

public class TipsCard extends GearCardCollection {
	private static final String TAG = TipsCard.class.getSimpleName();
	Context mContext;
	/**
	 * Set in onCreateView to the current device id when Bluetooth is connected, otherwise the last
	 * disconnected device id from the database; may be null.
	 */
	String mDeviceId;
	private GearCard mTipsCard;

	private View tipsCardView;

	private TipsManager mTipsManager;
	TipView tipview;

	private AppInfoChangedHandler mAppInfoChangedHandler;
	private GearFotaResultHandler mGearFotaResultHandler;

	private HostManagerInterface mHostManagerInterface = null;

	/**
	 * Refreshes only when a context exists and bEnable is true.
	 */
	private UpdateCheckListener listener = new UpdateCheckListener() {

		@Override
		public void onDataChanged(boolean bEnable) {
			if (mContext != null && bEnable) {
				Log.d(TAG, "onDataChanged()");
				if (mTipsManager != null) {
					// Refreshes when no current tip is showing, or when TipsSetting.canSkipRefresh
					// rejects skipping for the current priority against 10; otherwise the shown
					// tip stays.
					if(!mTipsManager.isShowingCurrentTips() || !TipsSetting.canSkipRefresh(mTipsManager.getCurrentTipsPriority(), 10)) {
						refresh();
					} else {
						Log.d(TAG, "onDataChanged() : skip refresh.");
					}
				}
			}
		}

	};

	/**
	 * Entering power saving shows the indicator and disables the tip view; leaving it hides the
	 * indicator and enables the view.
	 */
	private ConnectionManager.IUPSEvents mUPSEvents = new ConnectionManager.IUPSEvents() {
		@Override
		public void onStateCanged(final boolean ispowerSavingMode) {
			TipsCard.super.showIndicator(ispowerSavingMode);
			setTipsStatus(!ispowerSavingMode);
		}
	};

	/**
	 * Registered on the TipView in onCreateView; the view calls it to expand or collapse the card.
	 */
	private TipsVisibilitylistener tipsVisibilitylistener = new TipsVisibilitylistener() {
		@Override
		public void onTipsCompletion() {
			Log.d(TAG, "onTipsCompletion: Destroying Tips Card since all the tips have been displayed.");
			setTipsVisibility(false);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			// While ultra power saving is on, the tip view is disabled before the visibility
			// change is applied.
			if(Utilities.isUltraPowerSavingMode(mDeviceId)) {
				if(tipview != null) {
					setTipsStatus(false);
				}
			}
			setTipsVisibility(visible);
		}
	};

	public interface TipsVisibilitylistener {
		/**
		 * Method which care about when to show or hide the tips
		 * @param : tips/tip card visibility
		 */
		void onVisibilityChanged(boolean visible);
		/**
		 * Announcer when all the tips has been shown/displayed to user.
		 */
		void onTipsCompletion();
	}

	@Override
	public Set<GearCard> onCreateView(Context context) {
		this.mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        mAppInfoChangedHandler = new AppInfoChangedHandler(context);
        mGearFotaResultHandler = new GearFotaResultHandler(context);
        tipsCardView = inflater.inflate(R.layout.tip_card, null);

        mTipsCard = new GearCard("Tips Card", 50);
        mTipsCard.cardView = tipsCardView;
        // tipview must be looked up before the TipsManager is built, since TipsSetting.createTips
        // receives it.
        tipview = (TipView) tipsCardView.findViewById(R.id.tipView);

		mTipsManager = new TipsManager(TipsSetting.createTips(mContext, tipview));
		tipview.setTipVisibilitylistener(tipsVisibilitylistener);
		// Clicks stay off until init runs and finds the view enabled.
		tipview.setClickable(false);
		mDeviceId = HostManagerUtils.isBTConnected(mContext) ? HostManagerUtils.getCurrentDeviceID(mContext) : HostManagerUtils.getLastDisconnectedDeviceIDFromDB(mContext);
		// After the first sync, tips show at once only for the same device as last time; on the
		// first sync, init shows them instead.
		if(!TipsSetting.isFirstSync(mContext)) {
			if (mDeviceId != null) {
				if (mDeviceId.equals(TipsSetting.getLastConnectedDeviceId(mContext))) {
					mTipsManager.show();
				}
			}
		}

		// The card's visibility mirrors the tip view after that step; for example, if show() was
		// skipped because the device changed, the card starts as GONE.
		if(tipview.isShown()) {
			mTipsCard.visibility = View.VISIBLE;
		} else {
			mTipsCard.visibility = View.GONE;
		}
		tipview.setVisibility(mTipsCard.visibility);

        // These four registrations are undone in onDestroy.
        ConnectionManager.getInstance().subscribe(mConnectionManager);
        ConnectionManager.getInstance().subscribeupslistener(mUPSEvents);
        TipsSetting.setUpdateCheckListener(listener);
        PepperMintManager.getInstance().registerListener(ppmtListener);

        setTipsStatus(HostManagerUtils.isBTConnected(mContext));

        super.addRecyclerScrollListener(new RecyclerVerticalCardsListFragment.RecyclerScrollListener() {
			@Override
			public void onScrolled(int direction) {
				// Only direction 1 is logged as a scroll down; every other value is logged as a
				// scroll up.
				if (direction == 1) {
					Log.d(TAG, "swipe down");
					SALogUtil.insertSALog("102", 1022L, "Scroll down");
				} else {
					Log.d(TAG, "swipe up");
					SALogUtil.insertSALog("102", 1021L, "Scroll up");
				}
			}
		});

		// init reads host-manager preferences, so it is deferred into the connection callback
		// queue until the interface is available.
		if (HostManagerInterface.getInstance().IsAvailable()) {
			init();
		} else {
			HostManagerInterface.getInstance().addConnCallbackToQ(() -> init(), 0);
		}

		return new HashSet<GearCard>() {
			{
				add(mTipsCard);
			}
		};
	}

	/**
	 * Runs once the host manager is available: stores preferences, handles the first sync, then
	 * sets the click state, handlers and enabled state.
	 */
	private void init() {
		Log.d(TAG, "init() start.");
		// savePref comes first so the stored values exist before mTipsManager.show() below runs.
		savePref();
		if(TipsSetting.isFirstSync(mContext)) {
			Log.d(TAG, "call the init()");
			// The flag is cleared before showing, so this branch runs only on the first init after
			// a first sync.
			TipsSetting.setFirstSync(mContext, false);
			mTipsManager.show();
		}

		if (tipview.getEnabled()) {
			tipview.setClickable(true);
		}

		if (mHostManagerInterface == null) {
			mHostManagerInterface = HostManagerInterface.getInstance();
		}
		if (mHostManagerInterface != null) {
			mHostManagerInterface.setMainPageListener(mAppInfoChangedHandler);
			mHostManagerInterface.setUpdateFOTABadgeCountHandler(mGearFotaResultHandler);
		}

		// The view is enabled only when ultra power saving is off and Bluetooth is connected; in
		// every other case the indicator is shown and the view disabled.
		if (!Utilities.isUltraPowerSavingMode(mDeviceId) && HostManagerUtils.isBTConnected(mContext)) {
			super.showIndicator(false);
			setTipsStatus(true);
		} else {
			super.showIndicator(true);
			setTipsStatus(false);
		}
	}

	/**
	 * Writes three preference files from device features and host-manager values for mDeviceId.
	 */
	private void savePref() {
		String deviceName = HostManagerUtils.getBTName(mContext);
		boolean isSupportBezel = false;
		boolean isSupportRotationBezel = Utilities.isSupportFeatureWearable(mDeviceId, "support.rotate.bezel");
		// Bezel support is true for the four named device names or whenever the rotating-bezel
		// feature is reported.
		if ("Gear S2".equals(deviceName)
				|| "Gear Sport".equals(deviceName)
				|| "Gear S3".equals(deviceName)
				|| "Galaxy Watch".equals(deviceName)
				|| isSupportRotationBezel) {
			isSupportBezel = true;
		}
		SharedPreferences.Editor bezelEditor = mContext.getSharedPreferences("HOME_STRUCTURE_TIP", Context.MODE_PRIVATE).edit();
		bezelEditor.putBoolean("support_bezel", isSupportBezel);
		bezelEditor.apply();

		boolean isSupportESIM2Activation = eSIMUtil.isSupportESIM2Activation(mDeviceId);
		SharedPreferences.Editor esimEditor = mContext.getSharedPreferences("NOESIM_TIP", Context.MODE_PRIVATE).edit();
		esimEditor.putBoolean("isSupportESIM2Activation", isSupportESIM2Activation);
		esimEditor.apply();

		boolean appRecommendationTipShow = HostManagerInterface.getInstance()
				.getPreBooleanWithFilename(mDeviceId, "bnr_hm_shared_preference", "app_recommendation_tip_show");
		boolean gearFotaRecommendationTipShow = HostManagerInterface.getInstance()
				.getPreBooleanWithFilename(mDeviceId, "bnr_hm_shared_preference", "gear_fota_recommendation_tip_show");
		boolean simChangeTiPshow = HostManagerInterface.getInstance()
				.getPreferenceBooleanFromCe("esim_simchange", "show_sim_change_tip");
		boolean eSIMEligibility = HostManagerInterface.getInstance()
				.getPreferenceBooleanFromCe("esim_operator_info", "check_eligibility_status");
		// The model name comes from the current device id, which can differ from mDeviceId after a
		// disconnect.
		String gearModelName = HostManagerUtils.getGearModelName(HostManagerUtils.getCurrentDeviceID(mContext));
		SharedPreferences preferences = mContext.getSharedPreferences("tips_preference", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("app_recommendation_tip_show", appRecommendationTipShow);
		editor.putBoolean("gear_fota_recommendation_tip_show", gearFotaRecommendationTipShow);
		editor.putBoolean("esim_simchange", simChangeTiPshow);
		editor.putBoolean("check_eligibility_status", eSIMEligibility);
		editor.putString("lastDeviceId", mDeviceId);
		editor.putString("gearModelName", gearModelName);
		editor.apply();
	}

	/**
	 * Only connect and disconnect are acted on; received intents are ignored.
	 */
	ConnectionManager.IEvents mConnectionManager = new ConnectionManager.IEvents() {
        @Override
        public void onReceived(Intent intent) {
        }

        @Override
        public void onDisconnected() {
            deviceDisconnected();
        }

        @Override
        public void onConnected() {
           deviceConnected();
        }
    };

    /**
     * Keeps a tip that is already shown for the same device, or when the id is null; otherwise it
     * resets and shows the tips again. It always ends by enabling the view.
     */
    public void deviceConnected() {
		Log.d(TAG, "deviceConnected()");
		super.showIndicator(false);
		if(tipsCardView != null && mContext != null) {
			tipview = (TipView) tipsCardView.findViewById(R.id.tipView);
			if(tipview.isShown()) {
				if(mDeviceId == null || mDeviceId.equals(TipsSetting.getLastConnectedDeviceId(mContext))) {
					setTipsStatus(true);
					return;
				}
			}

			// The manager is created here if it is missing, so reset and show have an instance.
			if (mTipsManager == null) {
				mTipsManager = new TipsManager(TipsSetting.createTips(mContext, tipview));
			}
			mTipsManager.reset();
			mTipsManager.show();
		}
		setTipsStatus(true);
    }

    /**
     * Hides and reports the card only if its tip view is already hidden. A shown tip stays visible
     * but is disabled, and the indicator is shown.
     */
    public void deviceDisconnected() {
		Log.d(TAG, "deviceDisconnected()");
		if (!tipview.isShown()) { /* hide if the tips card is already hidden */
			mTipsCard.visibility = View.GONE;
			this.getCardManager().changedVisibility(new HashSet<GearCard>() {
				{
					add(mTipsCard);
				}
			});
		}
		setTipsStatus(false);
        super.showIndicator(true);
    }

    /**
     * The flag drives the view's enabled state, including for power saving, not only for
     * connection.
     */
    public void setTipsStatus(boolean isConnected) {
		if(tipview != null) {
			tipview.setEnabled(isConnected);
		}
    }

	private void setTipsVisibility(boolean visibility) {
		if(tipview !=null) {
			Log.d(TAG, "setTipsVisibility :"+visibility + "// tips is showm ? " + tipview.isShown());
			if (visibility) {
				expand(tipview);
			} else {
				collapse(tipview);
			}
		}
	}
	/**
	 * Resets the height to WRAP_CONTENT because collapse leaves an explicit shrunken height
	 * behind.
	 */
	private void expand(final View view) {
		Log.d(TAG, "expand : "+ mTipsCard.visibility);
		tipview.setEnabled(tipview.isEnabled());
		// The card manager is told only when the card goes from GONE to VISIBLE; an already
		// visible card only reports a size change.
		if (mTipsCard.visibility == View.GONE) {
			mTipsCard.visibility = View.VISIBLE;

			view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			view.setVisibility(View.VISIBLE);
			this.getCardManager().changedVisibility(new HashSet<GearCard>() {
				{
					add(mTipsCard);
				}
			});
		} else {
			view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			view.setVisibility(View.VISIBLE);
			notifyCardSizeChanged();
		}
	}

	/**
	 * Shrinks the view from its measured height to zero, then marks the card GONE and reports it
	 * to the card manager.
	 */
	private void collapse(final View view) {
		final int initialHeight = view.getMeasuredHeight();
		Log.d(TAG, "collapse - " + initialHeight + "v.getVisibility() :"+view.getVisibility());
		Animation a = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				if (interpolatedTime == 1) {
					view.setVisibility(View.GONE);
				} else {
					// The height falls linearly; for example, with initialHeight 300 and
					// interpolatedTime 0.25 it is 300 - 75 = 225, and the int cast truncates
					// fractions.
					view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
					view.requestLayout();
				}
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};

		a.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				mTipsCard.visibility = View.GONE;
				view.setVisibility(View.GONE);
				TipsCard.this.getCardManager().changedVisibility(new HashSet<GearCard>() {
					{
						add(mTipsCard);
					}
				});
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
		/** density is used to determine the amount of time each page shall be animated according to the screen resolution **/
		float density = Float.valueOf(initialHeight);
		try {
			// The duration in ms is the height in pixels divided by the screen density; for
			// example, 300 px at density 2.0 gives 150 ms. If this throws, 200 ms is used.
			a.setDuration((int) (density / view.getContext().getResources().getDisplayMetrics().density));
		} catch (Exception e) {
			a.setDuration(200);
		}
		finally {
			// Being in finally, the animation starts whether or not the duration computation
			// failed.
			view.requestFocus();
			view.startAnimation(a);
		}
	}

    @Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy start.");
    	TipsSetting.removeUpdateListener(listener);

    	ConnectionManager.getInstance().unsubscribe(mConnectionManager);
        ConnectionManager.getInstance().unsubscribeupslistener(mUPSEvents);
        PepperMintManager.getInstance().unregisterListener(ppmtListener);
        if (mHostManagerInterface != null) {
			mHostManagerInterface.setMainPageListener(null);
			mHostManagerInterface.setUpdateFOTABadgeCountHandler(null);
		}
		super.onDestroy();
		Log.d(TAG, "onDestroy ends.");
    }

	@Override
	public void onResume() {
		Log.d(TAG, "onResume()");
		super.onResume();
		if (mHostManagerInterface == null) {
			mHostManagerInterface = HostManagerInterface.getInstance();
		}
		if (mHostManagerInterface != null) {
			mHostManagerInterface.setMainPageListener(mAppInfoChangedHandler);
			mHostManagerInterface.setUpdateFOTABadgeCountHandler(mGearFotaResultHandler);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Resets the tips and makes the card visible, reporting it if it was GONE. After a 3000 ms
	 * delay it shows tips again through a Handler on the calling thread's looper.
	 */
	public void refresh() {
		mTipsManager.reset();
		if(mTipsCard.visibility == View.GONE){
			mTipsCard.visibility = View.VISIBLE;
			this.getCardManager().changedVisibility(new HashSet<GearCard>() {
				{
					add(mTipsCard);
				}
			});
		}
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mTipsManager.show();
			}
		}, 3000);
	}

	private class AppInfoChangedHandler extends android.os.Handler {
		private final WeakReference<Context> con;

		public AppInfoChangedHandler(Context cont) {
			con = new WeakReference<Context>(cont);
		}

		@Override
		public void handleMessage(Message msg) {
			com.samsung.android.gearoplugin.util.Log.i(TAG, "AppInfoChangedHandler() - " + msg.what);

			// 9001 goes through the update-check listener with true. 9003 refreshes only when a
			// current tip with priority 10 is showing.
			if (msg.what == 9001) {
				if (listener != null) {
					listener.onDataChanged(true);
				}
			} else if (msg.what == 9003) {
				if(mTipsManager.isShowingCurrentTips() && mTipsManager.getCurrentTipsPriority() == 10) {
					refresh();
				} else {
					Log.d(TAG, "AppInfoChangedHandler() : skip refresh.");
				}
			}
		}
	}

	private class GearFotaResultHandler extends android.os.Handler {
		private final WeakReference<Context> con;

		public GearFotaResultHandler(Context cont) {
			con = new WeakReference<Context>(cont);
		}

		@Override
		public void handleMessage(Message msg) {
			com.samsung.android.gearoplugin.util.Log.i(TAG, "GearFotaResultHandler() - " + msg.what);
			// msg.obj must be an Integer count. Any positive count stores true and refreshes,
			// while 0 or less only stores false.
			int count = ((Integer) msg.obj).intValue();
			boolean gearFotaRecommendationTipShow = count > 0;
			SharedPreferences.Editor editor = mContext.getSharedPreferences("tips_preference", Context.MODE_PRIVATE).edit();
			editor.putBoolean("gear_fota_recommendation_tip_show", gearFotaRecommendationTipShow);
			editor.apply();
			if (count > 0) {
				// Rebuilds the tip view lookup and manager if none exist yet, so refresh has a
				// manager to reset.
				if (mTipsManager == null) {
					tipview = (TipView) tipsCardView.findViewById(R.id.tipView);
					mTipsManager = new TipsManager(TipsSetting.createTips(mContext, tipview));
				}
				refresh();
			}
		}
	}

	private PpmtListener ppmtListener = new PpmtListener() {

		@Override
		public void messageReceived(String feature, String message) {
			if(mTipsManager != null) {
				// Features in "fota" always refresh. Features in "notices" refresh unless a
				// current tip with priority 0 is showing, and other features are ignored.
				if (PepperMintManager.getInstance().isExisted("fota", feature)) {
					refresh();
				} else if (PepperMintManager.getInstance().isExisted("notices", feature)) {
					if (mTipsManager.isShowingCurrentTips() && mTipsManager.getCurrentTipsPriority() == 0) {
						Log.d(TAG, "skip");
					} else {
						refresh();
					}
				}
			}
		}

	};

}
