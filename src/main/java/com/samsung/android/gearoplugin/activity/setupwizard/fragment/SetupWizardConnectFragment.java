package com.samsung.android.gearoplugin.activity.setupwizard.fragment;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.ActivityStackManager;
import com.samsung.android.gearoplugin.activity.HMRootActivity;
import com.samsung.android.gearoplugin.activity.inlinecue.setting.InlineCueUtils;
import com.samsung.android.gearoplugin.activity.setupwizard.SetupWizardTutorialActivity;
import com.samsung.android.gearoplugin.activity.setupwizard.util.SetupWizardLaunchUtils;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.provider.SettingsDBRestoreUtil;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.ui.base.BaseActivity;
import com.samsung.td.particlesystem.watch_oobe.ParticleViewManager_Watch_OOBE;
import com.samsung.td.particlesystem.watch_oobe.ParticleView_Watch_OOBE_Base;

public class SetupWizardConnectFragment extends Fragment {
    private static final String TAG = SetupWizardConnectFragment.class.getSimpleName();
    /**
     * The only message code mResetHandler acts on; mReceiver posts it when the reset-needed
     * broadcast arrives.
     */
    private static final int HANDLER_RESET_GEAR = 1;
    /**
     * Milliseconds counted from mStartLoadingTime. A completion broadcast that arrives earlier is
     * delayed by the remainder; for example, one at 4000 ms is acted on 6000 ms later.
     */
    private static final int MINIMUM_LOADING_DURATION = 10000;
    /**
     * Modes for setView: WATING only sets the title text, while COMPLETED switches to the paired
     * state and schedules the next screen.
     */
    private static final int WATING = 3001;
    private static final int COMPLETED = 3002;

    /**
     * Set in onAttach; launchNextActivity uses it to open the terms screen.
     */
    protected Activity mActivity;

    private ImageView mWatchImage;
    private ImageView mMobileImage;
    private ImageView mWatchDotImage;
    private ImageView mMobileDotImage;
    private ImageView mDotImage1;
    private ImageView mDotImage2;
    private ImageView mDotImage3;
    private ImageView mDotImage4;
    private ImageView mDotImage5;
    private ImageView mLargeDotImage1;
    private ImageView mLargeDotImage2;
    private ImageView mLargeDotImage3;
    private ImageView mLargeDotImage4;
    private ImageView mLargeDotImage5;
    private RelativeLayout mDotImageLayout;
    private TextView mText;
    private TextView mDescriptionText;
    private TextView mLearnMoreTextView;

    private ParticleViewManager_Watch_OOBE mWatchParticleView;

    private Animation animDotScale;
    private Animation animWatchPhoneScale;
    AlphaAnimation animAlphaInitialView;
    AlphaAnimation animLargeDot;
    /**
     * Never started in this class; onDestroy removes its listeners, ends it and cancels it.
     */
    AnimatorSet flikeringAnimSet = new AnimatorSet();

    /**
     * Filled by updateScreenSize in pixels; only the width is used, as both dimensions of the
     * particle view.
     */
    int mScreenWidth;
    int mScreenHeight;
    /**
     * Total device memory in MiB, taken from getRamSize during onViewCreated.
     */
    long mSystemRamsize;

    /**
     * Application context set in onViewCreated. getRamSize, init, handleDisconnect and
     * launchNextActivity read it, so they depend on that step having run.
     */
    private Context mContext = null;
    /**
     * The activity's own intent. launchNextActivity later retargets this same object to
     * HMRootActivity, so its extras travel on to the next screen.
     */
    private Intent mLaunchIntent = null;
    /**
     * Taken from the "device_address" extra, else from "deviceid", and null if neither is present.
     * It is compared against the addresses in disconnect events and sent with every host manager
     * call.
     */
    private String mDeviceId = null;
    private String mDeviceName = null;

    /**
     * Null until onResume or init fetches the singleton, which is why several methods test it
     * before use.
     */
    private HostManagerInterface mHostManagerInterface;
    /**
     * True from the tutorial click until the next onResume. While it is true, completion paths
     * only record mLoadingTimePassed instead of calling setView.
     */
    private boolean mIsTutorialStarted = false;
    private static final String ACTION_SAPCONNECT = "com.samsung.android.app.watchmanager.widget.SAPCONNECT";
    private static final String ACTION_APPS_ICON_RES = "MGR_APPS_ICON_RES";
    /**
     * Set by either completion broadcast. Together with mLoadingTimePassed it lets onResume finish
     * a completion that was held back by the tutorial.
     */
    private boolean mAppSyncCompleted = false;
    /**
     * Set once the minimum loading window has passed or the animation is released. Each pending
     * dot step checks it and does nothing once it is true.
     */
    private boolean mLoadingTimePassed = false;
    /**
     * Stamped first thing in onCreate, so the 10 s window also covers view setup and host manager
     * startup.
     */
    private long mStartLoadingTime;
    /**
     * Set once the paired state has been shown, so later COMPLETED calls do nothing.
     */
    private boolean mPairedStateShown = false;
    Handler handler = new Handler();

    /**
     * Shows the reset popup when the watch asks for a reset.
     **/
    private final Handler mResetHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            Log.i(TAG, "CM::mHandler() : " + msg.what);

            if (msg.what == HANDLER_RESET_GEAR) {
                Log.i(TAG, "CM::mResetGearHandler() : " + msg.what);

                showGearResetPopup();
            }
        }
    };

    /**
     * Builds a dialog that cannot be cancelled. Its OK button sends code 5016 with an empty
     * payload to the device and stores "isSetupWizardComplete" as "false", but only when mDeviceId
     * is known; the dialog is dismissed in every case.
     */
    private void showGearResetPopup() {
        HostManagerInterface.getInstance().HMlogging(TAG, "showGearResetPopup()");

        CommonDialog mCmReset = new CommonDialog(getActivity(), 0, 0, 1);
        mCmReset.createDialog();
        mCmReset.setMessage(getString(R.string.bnr_reset_your_watch));
        mCmReset.setCancelable(false);

        mCmReset.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mDeviceId != null) {
                    HostManagerInterface.getInstance().HMlogging(TAG, "CM::showGearResetPopup mBtAddress=" + mDeviceId);
                    HostManagerInterface.getInstance().sendJSONDataFromUHM(mDeviceId, 5016, "");
                    // Uses the cached field rather than the singleton, so it relies on init or
                    // onResume having set it.
                    mHostManagerInterface.updatePreference(mDeviceId, "isSetupWizardComplete", "false");
                }
                mCmReset.dismiss();
            }
        });
    }

    /**
     * Registered in init with a receiver permission, so only senders holding that permission reach
     * it. Three actions are handled below; the other actions in the filter are only logged.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            HostManagerInterface.getInstance().HMlogging(TAG, "CM::mReceiver.onReceive() action : " + action);

            if ("android.intent.watchmanager.action.WEARABLE_RESET_NEEDED".equals(action)) {
                Message msgToMainHandler = mResetHandler.obtainMessage(HANDLER_RESET_GEAR);
                mResetHandler.sendMessage(msgToMainHandler);
            } else if (ACTION_SAPCONNECT.equals(action)) {
                String deviceAddress_RFR = null;
                if (intent.hasExtra("deviceAddress")) {
                    deviceAddress_RFR = intent.getStringExtra("deviceAddress");
                }

                HostManagerInterface.getInstance().HMlogging(TAG, "CM::HMConnectActivity - receive Ready_For_Restore " +
                        "BTAddress_RFR = " + deviceAddress_RFR + " mDeviceId = " + mDeviceId);

                // Without a passed EULA this broadcast changes nothing, and completion then relies
                // on ACTION_APPS_ICON_RES.
                if (mHostManagerInterface.getIsEulaPassed()) {
                    // loading animation time spent check
                    long loadingTimeGap = System.currentTimeMillis() - mStartLoadingTime;
                    // Set before the timing check so that onResume can still complete the screen
                    // if the tutorial is open when the delay ends.
                    mAppSyncCompleted = true;
                    if (loadingTimeGap < MINIMUM_LOADING_DURATION) {
                        // Waits out the rest of the window. For example, a gap of 7500 ms gives a
                        // delay of 2500 ms. Setting mLoadingTimePassed also stops any dot steps
                        // still pending.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                HostManagerInterface.getInstance().HMlogging(TAG,
                                    "ACTION_SAPCONNECT::mLoadingTimePassed is true.");
                                mLoadingTimePassed = true;
                                if (!mIsTutorialStarted) {
                                    setView(SetupWizardConnectFragment.COMPLETED);
                                }
                            }
                        }, MINIMUM_LOADING_DURATION - loadingTimeGap);
                    } else {
                        if (!mIsTutorialStarted) {
                            HostManagerInterface.getInstance().HMlogging(TAG, "ACTION_SAPCONNECT::mIsTutorialStarted = " + mIsTutorialStarted);
                            setView(SetupWizardConnectFragment.COMPLETED);
                        } else {
                            // The tutorial is in front. Both flags are now true, so onResume shows
                            // the completed state on return.
                            mLoadingTimePassed = true;
                        }
                    }
                }
            } else if (ACTION_APPS_ICON_RES.equals(action)) {
                // Unregisters the receiver and clears the listeners straight away, so later
                // broadcasts and disconnect events no longer reach this fragment. Unlike
                // ACTION_SAPCONNECT, this path has no EULA check.
                releaseConnectionListeners();
                long loadingTimeGap = System.currentTimeMillis() - mStartLoadingTime;
                HostManagerInterface.getInstance().HMlogging(TAG, "ACTION_APPS_ICON_RES::timeGap = " + loadingTimeGap);
                mAppSyncCompleted = true;

                // Same timing rule as ACTION_SAPCONNECT. A broadcast at 12000 ms is past the
                // window and completes at once, while one at 3000 ms waits 7000 ms.
                if (loadingTimeGap < MINIMUM_LOADING_DURATION) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            HostManagerInterface.getInstance().HMlogging(TAG,
                                "ACTION_APPS_ICON_RES::mLoadingTimePassed is true.");
                            mLoadingTimePassed = true;
                            if (!mIsTutorialStarted) {
                                setView(SetupWizardConnectFragment.COMPLETED);
                            }
                        }
                    }, MINIMUM_LOADING_DURATION - loadingTimeGap);
                } else {
                    if (!mIsTutorialStarted) {
                        HostManagerInterface.getInstance().HMlogging(TAG, "ACTION_APPS_ICON_RES::mIsTutorialStarted = " + mIsTutorialStarted);
                        setView(SetupWizardConnectFragment.COMPLETED);
                    } else {
                        mLoadingTimePassed = true;
                    }
                }
            }
        }
    };


    /**
     * Listens for connection state changes of the device being set up.
     */
    private final Handler mCMBondStateChangedSetupListener = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                String deviceAddress = msg.getData().getString("BTAddress");
                int type = msg.getData().getInt("type");
                int state = msg.getData().getInt("state");

                HostManagerInterface.getInstance().HMlogging(TAG, "CMListener::CONNECT_STATE_CHANGED_MESSAGE BTAddress = " + deviceAddress +
                        "type = " + type + " state = " + state);
                // For this state/type pair, a matching address only logs and returns. A different
                // or null address also falls through without any action.
                if (1 == state && 6 == type) {

                    if (deviceAddress != null && deviceAddress.equals(mDeviceId)) {
                        HostManagerInterface.getInstance().HMlogging(TAG, "CM::Current BTAddress = " + mDeviceId +
                                "receive BTAddress = " + deviceAddress);
                        return;
                    }
                } else if (state == 3 || state == -1) {
                    if (type == 5) {
                        HostManagerInterface.getInstance().HMlogging(TAG, "CM::mCMBondStateChangedSetupListener" +
                                " STATE_DISCONNECTED_SPP");
                        return;
                    } else if (type == 6 && state == 3) {

                        handleDisconnect(deviceAddress);
                    }
                }
            }
        }

    };

    /**
     * Read from the "without_connect" extra in init. When true, init skips the connection and only
     * plays the intro animations.
     */
    private boolean withoutConnection = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStartLoadingTime = System.currentTimeMillis();
        mLaunchIntent = getActivity().getIntent();
        if (mLaunchIntent != null) {
            if (mLaunchIntent.hasExtra("device_address")) {
                mDeviceId = mLaunchIntent.getStringExtra("device_address");
            } else if (mLaunchIntent != null && mLaunchIntent.hasExtra("deviceid")) {
                mDeviceId = mLaunchIntent.getStringExtra("deviceid");
            }
        }
        if (mLaunchIntent != null) {
            mDeviceName = mLaunchIntent.getStringExtra("device_name");
        }
        if (mDeviceName == null) {
            mDeviceName = SharedCommonUtils.getBTName(mDeviceId);
        }

        new RegistryDbManagerWithProvider().updateDeviceLastLaunchRegistryData(mDeviceId, getActivity().getApplicationContext());

    }

    /**
     * Stores the given address in the host manager Settings provider under a fixed key.
     */
    public void markParingDevice(String addr) {
        Log.i(TAG, "markPairingDevice: " + addr);
        Settings.System.putString(getContext().getApplicationContext(), "SetupWizardConnectFragment_paring_with", addr);
    }
    @Override
    public void onResume() {
        Log.i(TAG, "onResume()");
        // Reset the flag when coming back from the tutorial.
        mIsTutorialStarted = false;

        // Covers completion that arrived while the tutorial was open. setView's mPairedStateShown
        // guard prevents a second launch.
        if (mAppSyncCompleted && mLoadingTimePassed) {
            setView(COMPLETED);
        }

        if (mHostManagerInterface == null) {
            mHostManagerInterface = HostManagerInterface.getInstance();
        }

        // Set in onViewCreated when the host manager was already available. The flag is cleared
        // before init runs so init happens only once, and exceptions are printed so resume still
        // completes.
        if(this.needInitAfterOnResume) {
            this.needInitAfterOnResume = false;
            try {
                init();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated layout holds every view id that onViewCreated looks up. Adjusting the logo
        // margin is best-effort; a failure is only printed.
        View view = inflater.inflate(R.layout.activity_setupwizard_connect_galaxy, container, false);
        try {
            HostManagerUtils.adjustLogoMargin(view.findViewById(R.id.app_logo));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i(TAG, "onViewCreated()");
        mContext = getActivity().getApplicationContext();

        // The banner drawable is looked up by name. 0 means the package has no such resource, so
        // the layout's own image stays.
        int bannerResId = this.getResources().getIdentifier("select_device_banner_bg", "drawable", mContext.getPackageName());
        if (bannerResId != 0) {
            ImageView topView = (ImageView) view.findViewById(R.id.topView);
            topView.setImageResource(bannerResId);
        }

        updateScreenSize();
        mSystemRamsize = getRamSize();

        // Particle View
        mWatchParticleView = (ParticleViewManager_Watch_OOBE) view.findViewById(R.id.particle_view);
        // Passes the screen width for both dimensions, giving a square particle area.
        mWatchParticleView.init(mScreenWidth, mScreenWidth);
        mWatchParticleView.getParticleView().setListener(new ParticleView_Watch_OOBE_Base.ParticleEventListener() {
            @Override
            public void onProgressOpacityUpdate(float alpha) {
            }

            @Override
            public void onWatchOpacityUpdate(float alpha) {
            }

            @Override
            public void onEndParticleState(int sceneType) {
            }

            @Override
            public void onParticleState(int sceneType) {
            }
        });

        // Scene 0 is the starting scene; startInitialImageAnimation switches it to 1 once the dots
        // finish scaling.
        mWatchParticleView.getParticleView().transSceneType(0);

        mLearnMoreTextView = (TextView) view.findViewById(R.id.learn_more);
        mLearnMoreTextView.setPaintFlags(mLearnMoreTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mLearnMoreTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the tutorial as started, so completions that arrive meanwhile wait for
                // onResume.
                OnClickTutorialButton();
                InlineCueUtils.setFlag(mContext, false, 3);
            }
        });

        mText = (TextView) view.findViewById(R.id.pairUpTitle);
        mDescriptionText = (TextView) view.findViewById(R.id.description);
        mWatchImage = (ImageView) view.findViewById(R.id.image_watch);
        mMobileImage = (ImageView) view.findViewById(R.id.image_mobile);
        mWatchDotImage = (ImageView) view.findViewById(R.id.image_watch_dot);
        mMobileDotImage = (ImageView) view.findViewById(R.id.image_mobile_dot);
        mDotImageLayout = (RelativeLayout) view.findViewById(R.id.initial_image_layout);
        mDotImage1 = (ImageView) view.findViewById(R.id.image_dot_1);
        mDotImage2 = (ImageView) view.findViewById(R.id.image_dot_2);
        mDotImage3 = (ImageView) view.findViewById(R.id.image_dot_3);
        mDotImage4 = (ImageView) view.findViewById(R.id.image_dot_4);
        mDotImage5 = (ImageView) view.findViewById(R.id.image_dot_5);
        mLargeDotImage1 = (ImageView) view.findViewById(R.id.image_large_dot_1);
        mLargeDotImage2 = (ImageView) view.findViewById(R.id.image_large_dot_2);
        mLargeDotImage3 = (ImageView) view.findViewById(R.id.image_large_dot_3);
        mLargeDotImage4 = (ImageView) view.findViewById(R.id.image_large_dot_4);
        mLargeDotImage5 = (ImageView) view.findViewById(R.id.image_large_dot_5);

        // Multi-window mode exists from API 24. In it, the in-layout action bar is shown and the
        // banner, gradient and logo are hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (getActivity().isInMultiWindowMode()) {
                Log.i(TAG, "MULTI::isInMultiWindowMode() = " + getActivity().isInMultiWindowMode());
                HostManagerUtils.setMultiViewActionbar(getActivity(), mText);
                LinearLayout actionBar = view.findViewById(com.samsung.android.geargplugin.R.id.actionbar_layout);
                actionBar.setVisibility(View.VISIBLE);
                ImageView topView = view.findViewById(R.id.topView);
                topView.setVisibility(View.GONE);
                ImageView topViewGradiant = view.findViewById(R.id.topViewGradiant);
                topViewGradiant.setVisibility(View.GONE);
                ImageView topLogoImage = view.findViewById(R.id.app_logo);
                topLogoImage.setVisibility(View.GONE);
            }
        }

        setView(WATING);

        // If the host manager is already available, init waits for onResume. Otherwise
        // connectHostManager runs init from its connection callback.
        if (BaseHostManagerInterface.getObject() != null && BaseHostManagerInterface.getObject().IsAvailable()) {
            this.needInitAfterOnResume = true;
        } else {
            this.needInitAfterOnResume = false;
            connectHostManager();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i(TAG, "onConfigurationChanged");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (getActivity().isInMultiWindowMode()) {
                Log.i(TAG, "MULTI::isInMultiWindowMode() = " + getActivity().isInMultiWindowMode());
                HostManagerUtils.setMultiViewActionbar(getActivity(), mText);
                LinearLayout actionBar = getView().findViewById(com.samsung.android.geargplugin.R.id.actionbar_layout);
                actionBar.setVisibility(View.VISIBLE);
                ImageView topView = getView().findViewById(R.id.topView);
                topView.setVisibility(View.GONE);
                ImageView topViewGradiant = getView().findViewById(R.id.topViewGradiant);
                topViewGradiant.setVisibility(View.GONE);
                ImageView topLogoImage = getView().findViewById(R.id.app_logo);
                topLogoImage.setVisibility(View.GONE);
            } else {
                android.util.Log.i(TAG, "MULTI::isInMultiWindowMode() = " + getActivity().isInMultiWindowMode());
                HostManagerUtils.setMultiViewActionbar(getActivity(), mText, View.VISIBLE);
                LinearLayout actionBar = getView().findViewById(com.samsung.android.geargplugin.R.id.actionbar_layout);
                // updateActionbarView sets this to GONE right after, so GONE is the final state
                // outside multi-window.
                actionBar.setVisibility(View.INVISIBLE);
                ImageView topView = getView().findViewById(R.id.topView);
                topView.setVisibility(View.VISIBLE);
                ImageView topViewGradiant = getView().findViewById(R.id.topViewGradiant);
                topViewGradiant.setVisibility(View.VISIBLE);
                ImageView topLogoImage = getView().findViewById(R.id.app_logo);
                topLogoImage.setVisibility(View.VISIBLE);
            }
            updateActionbarView(getActivity().isInMultiWindowMode(), getView());
        }
    }

    /**
     * Sets the title's top margin to the action bar height in multi-window, or to the promotion
     * title height otherwise. It also toggles the action bar, banner, gradient and logo to match.
     * The dimension values are converted to int by truncation.
     */
    public void updateActionbarView(boolean isMultiWindow, View view) {
        Activity activity = getActivity();
        int actionbarH = (int) activity.getResources().getDimension(R.dimen.action_bar_h);
        int normalTopMargin = (int) activity.getResources().getDimension(R.dimen.promotion_top_title_height);
        ViewGroup.MarginLayoutParams lParams = (ViewGroup.MarginLayoutParams) mText.getLayoutParams();
        if (isMultiWindow) {
            lParams.topMargin = actionbarH;
            LinearLayout actionBar = view.findViewById(com.samsung.android.geargplugin.R.id.actionbar_layout);
            actionBar.setVisibility(View.VISIBLE);
            ImageView topView = view.findViewById(R.id.topView);
            topView.setVisibility(View.GONE);
            ImageView topViewGradiant = view.findViewById(R.id.topViewGradiant);
            topViewGradiant.setVisibility(View.GONE);
            ImageView topLogoImage = view.findViewById(R.id.app_logo);
            topLogoImage.setVisibility(View.GONE);
        } else {
            lParams.topMargin = normalTopMargin;
            LinearLayout actionBar = view.findViewById(com.samsung.android.geargplugin.R.id.actionbar_layout);
            actionBar.setVisibility(View.GONE);
            ImageView topView = view.findViewById(R.id.topView);
            topView.setVisibility(View.VISIBLE);
            ImageView topViewGradiant = view.findViewById(R.id.topViewGradiant);
            topViewGradiant.setVisibility(View.VISIBLE);
            ImageView topLogoImage = view.findViewById(R.id.app_logo);
            topLogoImage.setVisibility(View.VISIBLE);
        }
        mText.setLayoutParams(lParams);
    }

    void updateScreenSize() {
        // Display.getSize gives the app's usable area in pixels, which can be smaller than the
        // physical screen.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        mScreenWidth = size.x;
        mScreenHeight = size.y;
    }

    /**
     * ActivityManager reports totalMem in bytes, and 1048576 is one MiB. For example, 4294967296
     * bytes gives 4096. mContext must already be set.
     */
    long getRamSize() {
        ActivityManager actManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        actManager.getMemoryInfo(memInfo);
        return memInfo.totalMem / 1048576L;
    }

    /**
     * Called from broadcasts and delayed runnables that can fire after the fragment is detached.
     * The isAdded check stops getResources and view access in that case.
     */
    private void setView(int mode) {
        HostManagerInterface.getInstance().HMlogging(TAG, "setView()::mode = " + mode);

        if (this.isAdded() == false) {
            HostManagerInterface.getInstance().HMlogging(TAG, "setView()::Fragment is not added. return.");
            return;
        }

        switch (mode) {
            case WATING:
                mText.setText(getResources().getString(R.string.finishing_pairing));
                break;
            case COMPLETED:
                // The two completion broadcasts, their delayed runnables and onResume can all
                // reach here. Only the first caller shows the paired state and schedules the
                // launch.
                if (mPairedStateShown) {
                    break;
                }
                mPairedStateShown = true;
                // Also sets mLoadingTimePassed, so dot steps still pending skip themselves.
                releaseAnimation();
                mText.setText(getResources().getString(R.string.watch_paired));
                mLearnMoreTextView.setVisibility(View.INVISIBLE);
                mDescriptionText.setVisibility(View.INVISIBLE);

                int startColor = getResources().getColor(R.color.normal_text_color_white);
                int endColor = getResources().getColor(R.color.setupwizard_preparing_flicking_end);

                // Colours all five small dots with the end colour, whatever step the dot sequence
                // had reached.
                mDotImage1.setColorFilter(endColor);
                mDotImage2.setColorFilter(endColor);
                mDotImage3.setColorFilter(endColor);
                mDotImage4.setColorFilter(endColor);
                mDotImage5.setColorFilter(endColor);
                mMobileImage.setImageResource(R.drawable.gear_oobe_delay_phone);
                // The phone tint starts after the animator's 1000 ms start delay and runs for 500
                // ms, so it finishes about 1.5 s in, well inside the 3 s pause.
                startMobileColorAnimation(startColor, endColor, 500);

                // The paired state stays visible for 3 s before the next screen. Only the first
                // COMPLETED call posts the launch.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        launchNextActivity(mDeviceId);
                    }
                }, 3000);

                break;
        }
    }

    /**
     * One AlphaAnimation instance runs on all three views. Its end callback makes them visible so
     * they stay shown after the fade.
     */
    private void startInitialAlphaAnimation() {
        animAlphaInitialView = new AlphaAnimation(0, 1);
        animAlphaInitialView.setDuration(500);
        animAlphaInitialView.setInterpolator(new LinearInterpolator());
        animAlphaInitialView.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                android.util.Log.i(TAG, "animAlphaInitialView::onAnimationEnd()");
                mLearnMoreTextView.setVisibility(View.VISIBLE);
                mDescriptionText.setVisibility(View.VISIBLE);
                mText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        mLearnMoreTextView.startAnimation(animAlphaInitialView);
        mDescriptionText.startAnimation(animAlphaInitialView);
        mText.startAnimation(animAlphaInitialView);
    }

    /**
     * Chains two scale animations loaded from the same resource. When the dot layout finishes, the
     * layout is shown, the small end dots are hidden 500 ms later, the particles dim to 0.5 and
     * switch scene, and the watch and phone scale in. When that second animation ends, the dot
     * flicker sequence starts.
     */
    private void startInitialImageAnimation() {
        android.util.Log.i(TAG, "startInitialImageAnimation()");
        animDotScale = AnimationUtils.loadAnimation(mContext, R.anim.oobe_preparing_scale);
        animWatchPhoneScale = AnimationUtils.loadAnimation(mContext, R.anim.oobe_preparing_scale);
        animDotScale.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                android.util.Log.i(TAG, "animDotScale::onAnimationEnd()");
                mDotImageLayout.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mWatchDotImage.setVisibility(View.INVISIBLE);
                        mMobileDotImage.setVisibility(View.INVISIBLE);
                    }
                }, 500);
                mWatchParticleView.setAlpha(0.5f);
                mWatchParticleView.getParticleView().transSceneType(1);
                mWatchImage.startAnimation(animWatchPhoneScale);
                mMobileImage.startAnimation(animWatchPhoneScale);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        animWatchPhoneScale.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                android.util.Log.i(TAG, "animWatchPhoneScale::onAnimationEnd()");
                startDotColorAnimation();
                mWatchImage.setVisibility(View.VISIBLE);
                mMobileImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mDotImageLayout.startAnimation(animDotScale);
    }

    /**
     * ArgbEvaluator blends the two colours channel by channel. Each frame applies the blended
     * colour to the phone image with MULTIPLY, which tints the image's pixels.
     */
    private void startMobileColorAnimation(int startColor, int endColor, long duration) {
        android.util.Log.i(TAG, "startColorAnimation()");

        ValueAnimator mVal = ValueAnimator.ofObject(new ArgbEvaluator(), startColor, endColor);
        mVal.setStartDelay(1000);
        mVal.setDuration(duration);
        mVal.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                mMobileImage.setColorFilter((int) animator.getAnimatedValue(), PorterDuff.Mode.MULTIPLY);
            }
        });

        mVal.start();
    }

    /**
     * The large dots flicker in turn. Dot 1 starts at once, and dots 2 to 5 start 5, 10, 15 and 20
     * s later; each step colours the small dot before it and stops the previous large dot. One
     * animation object is shared, and each cycle fades in over 50 ms after a 450 ms offset, then
     * runs 9 more times with the direction reversed each time.
     */
    private void startDotColorAnimation() {
        android.util.Log.i(TAG, "startDotColorAnimation()");

        animLargeDot = new AlphaAnimation(0, 1);
        animLargeDot.setStartOffset(450);
        animLargeDot.setDuration(50);
        animLargeDot.setInterpolator(new LinearInterpolator());
        animLargeDot.setRepeatCount(9);
        animLargeDot.setRepeatMode(Animation.REVERSE);

        mLargeDotImage1.startAnimation(animLargeDot);
        // The runnables are posted on the dot views. Each one checks mLoadingTimePassed first, so
        // completion or releaseAnimation stops the sequence at its next step.
        mLargeDotImage2.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mLoadingTimePassed) {
                    return;
                }
                int endColor = getResources().getColor(R.color.setupwizard_preparing_flicking_end);

                mDotImage1.setColorFilter(endColor);
                mLargeDotImage1.clearAnimation();
                mLargeDotImage2.startAnimation(animLargeDot);
            }
        }, 5000);

        mLargeDotImage3.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mLoadingTimePassed) {
                    return;
                }
                int endColor = getResources().getColor(R.color.setupwizard_preparing_flicking_end);

                mDotImage2.setColorFilter(endColor);
                mLargeDotImage2.clearAnimation();
                mLargeDotImage3.startAnimation(animLargeDot);
            }
        }, 10000);

        mLargeDotImage4.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mLoadingTimePassed) {
                    return;
                }
                int endColor = getResources().getColor(R.color.setupwizard_preparing_flicking_end);

                mDotImage3.setColorFilter(endColor);
                mLargeDotImage3.clearAnimation();
                mLargeDotImage4.startAnimation(animLargeDot);
            }
        }, 15000);

        mLargeDotImage5.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mLoadingTimePassed) {
                    return;
                }
                int endColor = getResources().getColor(R.color.setupwizard_preparing_flicking_end);

                mDotImage4.setColorFilter(endColor);
                mLargeDotImage4.clearAnimation();
                // The last dot flickers without end. The shared animation object is changed too,
                // but it is not started again elsewhere.
                animLargeDot.setRepeatCount(Animation.INFINITE);
                mLargeDotImage5.startAnimation(animLargeDot);
            }
        }, 20000);
    }

    /**
     * A disconnect of any other device is ignored. When mDeviceId is null, the check is skipped
     * and the disconnect is always handled.
     */
    private void handleDisconnect(String deviceAddress) {
        if (mDeviceId != null && !mDeviceId.equals(deviceAddress)) {
            HostManagerInterface.getInstance().HMlogging(TAG,
                    "Disconnected deviceID is different with requested deviceID...requested " +
                            ": " + mDeviceId + ", disconnected : " + deviceAddress);
            return;
        }

        if (mHostManagerInterface != null) {
            mHostManagerInterface.turnOffACMode(mDeviceId, false);
        }

        Log.i(TAG, "CM::mCMBondStateChangedSetupListener STATE_DISCONNECTED");

        // The status broadcast is sent before the listeners are released, so other components hear
        // of the disconnect even though this screen stops listening.
        BroadcastHelper.sendBroadcast(mContext, new Intent("android.intent.watchmanager.action.CONNECTION_STATUS_CHANGED"));
        releaseConnectionListeners();

        // When HMLaunchActivity is on top, the flow restarts at the welcome screen and the
        // package's task history is cleared. Otherwise only the hosting activity is closed, if it
        // is still attached.
        if (HostManagerUtils.isTopActivity(mContext, "HMLaunchActivity")) {

            HostManagerUtils.startTUHMWelcomeActivity(getActivity(), mDeviceId);

            ActivityStackManager.getInstance().removeTaskHistory(mContext, mContext.getPackageName());
        } else {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * The callback is queued before init() of the host manager, so the connected event cannot be
     * missed. init() of this fragment then runs from onConnected, and any exception there is only
     * printed.
     */
    protected void connectHostManager() {
        Log.i(TAG, "gearoplugin connectHostManager");
        BaseHostManagerInterface.OnConnectedCb onConnectedCb = new BaseHostManagerInterface.OnConnectedCb() {

            @Override
            public void onConnected() {
                Log.i(TAG, "HostManager is connected.");
                try {
                    init();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        HostManagerInterface.getInstance().addConnCallbackToQ(onConnectedCb, 0);

        // Call UHM Init for initialization.
        HostManagerInterface.getInstance().init(HostManagerApplication.getAppContext());
    }

    /**
     * Registers the receiver and listeners, then starts the connection or the loading animation.
     */
    private void init() {
        Log.i(TAG, "init()");
        mHostManagerInterface = HostManagerInterface.getInstance();

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.watchmanager.action.WEARABLE_RESET_NEEDED");
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(ACTION_SAPCONNECT);
        filter.addAction("com.samsung.android.watchmanager.ACTION_FULL_SYNC_NEEDED");
        filter.addAction(ACTION_APPS_ICON_RES);

        Activity activity = getActivity();
        HostManagerInterface.getInstance().HMlogging(TAG, "init() register receiver, activity :" + activity);
        if (activity != null) {
            // The receiver is registered only while the fragment has an activity.
            // releaseConnectionListeners undoes this registration together with the handler
            // listener.
            activity.registerReceiver(mReceiver, filter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
        }

        mHostManagerInterface.setCMBondStateChangedSetupListener(mCMBondStateChangedSetupListener);

        if (mLaunchIntent != null && mLaunchIntent.hasExtra("without_connect")) {
            withoutConnection = mLaunchIntent.getBooleanExtra("without_connect", false);
        }
        if (!withoutConnection) {
            // If the device is already connected, the plugin activity is launched and this
            // activity is finished. Execution still continues to checkForPermission below.
            boolean connected = mHostManagerInterface.isConnected(mDeviceId);
            if (connected) {
                Log.i(TAG, "init() current device is connected state. Launch fragment.");
                BaseActivity.startPluginActivity(getActivity().getApplicationContext(), HostManagerApplication.getAppContext().getPackageName(),
                        mDeviceId, false, null, 1000);
                getActivity().finish();
            }
            checkForPermission();
        } else {
            startInitialAlphaAnimation();
            startInitialImageAnimation();
        }

        // Keeps the screen on for the rest of this activity's life. The "smart_manager_card_pref"
        // preferences are then cleared synchronously, because commit writes before returning.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        SharedPreferences settings = mContext.getSharedPreferences("smart_manager_card_pref", Context.MODE_PRIVATE);
        settings.edit().clear().commit();
    }

    /**
     * Can run more than once: after ACTION_APPS_ICON_RES, after a disconnect or cancel, and in
     * onDestroy. unregisterReceiver throws IllegalArgumentException for a receiver that is no
     * longer registered, so that failure is caught and printed.
     */
    private void releaseConnectionListeners() {
        HostManagerInterface.getInstance().setCMBondStateChangedSetupListener(null);
        HostManagerInterface.getInstance().setConnectSetupListener(null);

        if (mReceiver != null) {
            try {
                getActivity().unregisterReceiver(mReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Setting mLoadingTimePassed first stops pending dot steps even if clearing fails. The
     * NullPointerException catch covers views that were never bound.
     */
    private void releaseAnimation() {
        android.util.Log.i(TAG, "releaseAnimation()");
        mLoadingTimePassed = true;
        try {
            mLargeDotImage1.clearAnimation();
            mLargeDotImage2.clearAnimation();
            mLargeDotImage3.clearAnimation();
            mLargeDotImage4.clearAnimation();
            mLargeDotImage5.clearAnimation();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy()");
        releaseConnectionListeners();
        this.releaseAnimation();

        if (flikeringAnimSet != null) {
            Log.i(TAG, "setOperation() end flickering text animation");
            flikeringAnimSet.removeAllListeners();
            flikeringAnimSet.end();
            flikeringAnimSet.cancel();
        }
        super.onDestroy();
    }

    /**
     * Sets mIsTutorialStarted before starting the tutorial, so completions that arrive meanwhile
     * are deferred to onResume. The intent carries the device address and "is_oobe" true, and the
     * new screen slides up over this one.
     */
    public void OnClickTutorialButton() {
        SALogUtil.insertSALog("552", 5134L, "Start_HowtoUse");
        HostManagerInterface.getInstance().HMlogging(TAG, "CM::OnClickTutorialButton() starts");
        mIsTutorialStarted = true;
        Intent intent = new Intent(mContext, SetupWizardTutorialActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("device_address", mDeviceId);
        intent.putExtra("is_oobe", true);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_up_animation, R.anim.no_change);

    }

    /**
     * Each restore runs once, guarded by its own flag in the host manager Settings provider. A
     * missing flag reads as -1, meaning not yet restored, and the first restore runs only on API
     * 23 and up. Then manageConnectionInfo is called with code 4 for mDeviceId, if the interface
     * is set.
     */
    private void startConnection() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!checkSettingsDBIsRestored()) {
                SettingsDBRestoreUtil.updateGearPluginSettingsDB();
                Settings.System.putInt(HostManagerApplication.getAppContext(), "isDBRestored", 1);
            }
        }

        if (!checkSettingsDBIsRestoredUnderMOS()) {
            SettingsDBRestoreUtil.updateGearPluginSettingsDBUnderMOS();
            Settings.System.putInt(HostManagerApplication.getAppContext(), "isDBRestoredUnderMOS", 1);
        }

        if (mHostManagerInterface != null) {
            mHostManagerInterface.manageConnectionInfo(mDeviceId, 4);
        }
    }

    /**
     * Does nothing when mHostManagerInterface is still null. Otherwise it sends code 2 for the
     * device, drops the listeners and returns to the welcome screen.
     */
    public void OnClickCancelButton() {
        HostManagerInterface.getInstance().HMlogging(TAG, "CM::OnClickCancelButton() starts");
        if (mHostManagerInterface != null) {
            mHostManagerInterface.manageConnectionInfo(mDeviceId, 2);
            releaseConnectionListeners();
            HostManagerUtils.startTUHMWelcomeActivity(getActivity(), mDeviceId);
        }
    }

    /**
     * The given address is used only when mDeviceId is not a valid Bluetooth address; setView
     * passes mDeviceId itself. The first-connection broadcast is skipped for devices that need the
     * restore EULA flow.
     */
    void launchNextActivity(String addr) {
        Log.i(TAG, "launchNextActivity()");

        String deviceId = mDeviceId;
        if (!HostManagerUtils.isValidBTAddress(mDeviceId)) {
            deviceId = addr;
        }

        android.util.Log.i(TAG, "ConnectedType : " + HostManagerUtils.getDeviceType(deviceId));

        if (!mHostManagerInterface.getIsRestoreEulaPassNeededDevice(deviceId)) {
            Intent connected = new Intent("com.samsung.android.hostmanager.FIRST_CONNECTION_COMPLETED");
            connected.putExtra("deviceId", deviceId);
            BroadcastHelper.sendBroadcast(mContext, connected);
        }
        if (mHostManagerInterface != null) {
            // With the EULA passed, the device is marked as no longer first-connected and setup as
            // complete, and the reused launch intent opens HMRootActivity. Otherwise the terms
            // screen opens.
            if (mHostManagerInterface.getIsEulaPassed()) {
                mHostManagerInterface.setIsFirstConnection(false);
                setSetupWizardComplete(mDeviceId, true);
                mLaunchIntent.setClass(mContext, HMRootActivity.class);
                try {
                    getActivity().startActivity(mLaunchIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else { // Launch TermsAndCondition
                SetupWizardLaunchUtils.launchOOBETermsAndCondition(mActivity, mDeviceId);
            }
        }
    }

    /**
     * Stores the flag as the string "true" or "false", matching the "false" written by the reset
     * popup.
     */
    private void setSetupWizardComplete(String deviceId, boolean val) {
        mHostManagerInterface.updatePreference(deviceId, "isSetupWizardComplete", String.valueOf(val));
    }

    /**
     * True once the flag has been written with any value, because only a missing key gives the -1
     * default.
     */
    private boolean checkSettingsDBIsRestored() {
        Log.i(TAG, "checkSettingsDBIsRestored");
        return Settings.System.getInt(HostManagerApplication.getAppContext(), "isDBRestored", -1) != -1;
    }

    private boolean checkSettingsDBIsRestoredUnderMOS() {
        Log.i(TAG, "checkSettingsDBIsRestoredUnderMOS");
        return Settings.System.getInt(HostManagerApplication.getAppContext(), "isDBRestoredUnderMOS", -1) != -1;
    }

    /**
     * No permission is checked here. It starts the connection, then both intro animations.
     */
    public void checkForPermission() {
        Log.i(TAG, "checkForWriteContactsPermission()");

        startConnection();
        startInitialAlphaAnimation();
        startInitialImageAnimation();
    }

    /**
     * Set in onViewCreated and read and cleared in onResume, so init runs once there when the host
     * manager was already available.
     */
    private boolean needInitAfterOnResume = false;

}
