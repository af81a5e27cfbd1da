/*
 * Shows a "finishing pairing" screen with frame, fade, blink and color animations while it waits
 * for the apps icon resource broadcast, then sends the user on to the next setup screen. onCreate
 * records the start time and reads the device id and name from the launching intent. onViewCreated
 * binds the views, starts the animations, shows the waiting text and registers the receiver. When
 * the sync broadcast arrives, the receiver holds the screen for at least 10 s before calling
 * setView(COMPLETED), which stops the animations, shows the paired state and calls
 * launchNextActivity 3 s later. Tapping the tutorial button defers completion to onResume, and a
 * disconnect broadcast ends the flow.
 */
package com.samsung.android.gearoplugin.activity.setupwizard;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMLaunchActivity;
import com.samsung.android.gearoplugin.activity.HMRootActivity;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;

import java.io.File;

public class SetupWizardPreparingFragment extends Fragment {

    private static final String TAG = SetupWizardPreparingFragment.class.getSimpleName();
    private Context mContext = null;
    private HostManagerInterface mHostManagerInterface;
    /**
     * Action of the broadcast that signals app sync; receiving it sets mAppSyncCompleted and
     * starts the completion path.
     */
    private static final String ACTION_APPS_ICON_RES = "MGR_APPS_ICON_RES";
    private static String ACTION_GEAR_DISCONNECTED = "com.samsung.android.hostmanager.action.GEAR_DEVICE_DISCONNECTED";

    /**
     * Mode codes accepted by setView: WATING only sets the title, COMPLETED runs the finishing
     * sequence.
     */
    private static final int WATING     = 3001;
    private static final int COMPLETED  = 3002;
    /**
     * 10,000 ms, measured from mStartLoadingTime.
     */
    private static final int MINIMUM_LOADING_DURATION = 1000*10;

    /**
     * Kept because setNextActivity reuses this same intent, with its extras, retargeted at
     * HMRootActivity.
     */
    private Intent mLaunchIntent = null;

    private String mDeviceId = null;
    private String mDeviceName = null;

    /**
     * True from the tutorial tap until the next onResume; while it is set, the receiver records
     * completion but does not switch the view.
     */
    private boolean mIsTutorialStarted = false;

    private Button mTutorialButton;

    private TextView mText;
    private TextView mDescriptionText;
    private ImageView mWatchImage;
    private ImageView mMobileImage;
    private RelativeLayout mDotImageLayout;
    private ImageView mDotImage1;
    private ImageView mDotImage2;
    private ImageView mDotImage3;
    private ImageView mDotImage4;
    private ImageView mDotImage5;
    private ImageView mLargeDotImage1;
    private ImageView mLargeDotImage2;
    private ImageView mLargeDotImage3;
    private ImageView mLargeDotImage4;
    /**
     * One AlphaAnimation shared by all five large dots; each timed step in startDotColorAnimation
     * moves it to the next view, so only one large dot blinks at a time.
     */
    AlphaAnimation animLargeDot;
    private ImageView mLargeDotImage5;
    private ImageView mCircle1;
    private ImageView mCircle2;
    private ImageView mCircle3;
    /**
     * Taken from the image backgrounds, so the layout must give both images AnimationDrawable
     * backgrounds or the casts in startInitialImageAnimation throw ClassCastException.
     */
    private AnimationDrawable animFrame_watch;
    private AnimationDrawable animFrame_mobile;

    private Animation animCircleFadeIn1;
    private Animation animCircleFadeIn2;
    private Animation animCircleFadeIn3;
    private Animation animDotBlink;
    private Animation animDotFadeIn;

    /**
     * Set on the sync broadcast and never cleared; onResume needs it to finish after the tutorial.
     */
    private boolean mAppSyncCompleted = false;
    /**
     * Set when the minimum duration has passed or by releaseAnimation; pending dot steps check it
     * and do nothing once it is true.
     */
    private boolean mLoadingTimePassed = false;
    private long mStartLoadingTime;

    /**
     * UI updater BroadcastReceiver.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            String action = intent.getAction();
            HostManagerInterface.getInstance().logging(TAG, "mReceiver action = " + action);
            if (ACTION_APPS_ICON_RES.equals(action)) {
                long currentTime = System.currentTimeMillis();
                // Elapsed time since onCreate; for example, a broadcast 4,000 ms in gives a delay
                // of 10,000 - 4,000 = 6,000 ms, so completion lands at the 10 s mark.
                long timeGap = currentTime - mStartLoadingTime;
                HostManagerInterface.getInstance().logging(TAG, "ACTION_APPS_ICON_RES::timeGap = " + timeGap);

                // Set before branching so that onResume can still complete the flow if the
                // tutorial is open when the timing condition is met.
                mAppSyncCompleted = true;
                if (timeGap < MINIMUM_LOADING_DURATION) {
                    // The Handler binds to the looper of the receiving thread, which for a
                    // receiver registered without a handler is the main thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            HostManagerInterface.getInstance().logging(TAG, "ACTION_APPS_ICON_RES::mLoadingTimePassed is true.");
                            mLoadingTimePassed = true;
                            // isAdded guards against the fragment having been detached during the
                            // delay; if the tutorial is open, only the flag is set and onResume
                            // does the completion.
                            if (!mIsTutorialStarted && isAdded()) {
                                setView(COMPLETED);
                            }
                        }
                    }, MINIMUM_LOADING_DURATION - timeGap);
                } else {
                    // The minimum time has already passed: complete now, or, when the tutorial is
                    // in front, just record the time so onResume completes.
                    if (!mIsTutorialStarted) {
                        HostManagerInterface.getInstance().logging(TAG, "mIsTutorialStarted = " + mIsTutorialStarted);
                        setView(COMPLETED);
                    } else {
                        mLoadingTimePassed = true;
                    }
                }
            } else if (ACTION_GEAR_DISCONNECTED.equals(action)) {
                // The fragment's own device id is passed, so the check in handleDisconnect
                // compares it with itself.
                handleDisconnect(mDeviceId);
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // start loading time check. Loading is kept for at least 10 sec.
        mStartLoadingTime = System.currentTimeMillis();
        Log.d(TAG, "inside onCreateView()::stratTime = " + mStartLoadingTime);

        mLaunchIntent = getActivity().getIntent();

        // "device_address" takes precedence over "deviceid"; if neither is present, mDeviceId
        // stays null and the name lookup below receives null.
        if (mLaunchIntent != null && mLaunchIntent.hasExtra("device_address")) {
            mDeviceId = mLaunchIntent.getStringExtra("device_address");
        } else if (null != mLaunchIntent && mLaunchIntent.hasExtra("deviceid")) {
            mDeviceId = mLaunchIntent.getStringExtra("deviceid");
        }
        if (mLaunchIntent != null) {
            mDeviceName = mLaunchIntent.getStringExtra("device_name");
        }
        // Falls back to a lookup by id when the intent carries no name; onCreateView needs the
        // name to pick the top image.
        if (mDeviceName == null) {
            mDeviceName = HostManagerUtils.getBTName(mDeviceId);
        }
        Log.d(TAG, "inside onCreateView()::mDeviceId = " + mDeviceId +", mDeviceName = " + mDeviceName);
        // Cached for launchNextActivity, setNextActivity and handleDisconnect.
        mHostManagerInterface = HostManagerInterface.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        Log.d(TAG, "Inside onCreateView");
        View view = inflater.inflate(R.layout.activity_setupwizard_preparing, container, false);
        // Failures while adjusting the logo margin are printed and ignored so the view is still
        // returned.
        try {
            View appLogo = view.findViewById(R.id.app_logo);
            HostManagerUtils.adjustLogoMargin(appLogo);
        } catch (Exception e){
            e.printStackTrace();
        }
        ((ImageView)view.findViewById(R.id.topView)).setImageResource(HostManagerUtils.getTopImageDrawable(mDeviceName));
        return view;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The application context is used for animations, intents and preferences, so those calls
        // do not depend on the activity staying alive.
        mContext = getActivity().getApplicationContext();

        mTutorialButton = (Button) view.findViewById(R.id.tutorial_btn);
        mTutorialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnClickTutorialButton();
            }
        });

        mText = (TextView) view.findViewById(R.id.pairUpTitle);
        mDescriptionText = (TextView) view.findViewById(R.id.description);

        mWatchImage = (ImageView) view.findViewById(R.id.image_watch);
        mMobileImage = (ImageView) view.findViewById(R.id.image_mobile);
        mDotImageLayout = (RelativeLayout) view.findViewById(R.id.image_dot_layout);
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
        mCircle1 = (ImageView) view.findViewById(R.id.watch_circle_effect_1);
        mCircle2 = (ImageView) view.findViewById(R.id.watch_circle_effect_2);
        mCircle3 = (ImageView) view.findViewById(R.id.watch_circle_effect_3);

        // Must run after the views are bound, because it reads the backgrounds of the watch and
        // mobile images.
        startInitialImageAnimation();

        animCircleFadeIn1 = AnimationUtils.loadAnimation(mContext,
              R.anim.preparing_circle_fade_in_1);
        animCircleFadeIn2 = AnimationUtils.loadAnimation(mContext,
              R.anim.preparing_circle_fade_in_2);
        animCircleFadeIn3 = AnimationUtils.loadAnimation(mContext,
              R.anim.preparing_circle_fade_in_3);
        // Only circle 1 has a listener: when its fade-in ends, the whole trio restarts 1 s later,
        // so the circles loop until releaseAnimation clears animCircleFadeIn1.
        animCircleFadeIn1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startCircleAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // The listener is attached first so that the very first run already loops.
        startCircleAnimation();
        setView(WATING);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_APPS_ICON_RES);
        filter.addAction(ACTION_GEAR_DISCONNECTED);
        // Registered last and with a permission, so only senders that hold that permission are
        // delivered; releaseConnectionListeners unregisters it.
        getActivity().registerReceiver(mReceiver, filter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
    }

    private void startInitialImageAnimation() {
        Log.d(TAG, "startInitialImageAnimation()");

        animFrame_watch = (AnimationDrawable) mWatchImage.getBackground();
        animFrame_mobile = (AnimationDrawable) mMobileImage.getBackground();

        animFrame_watch.start();
        animFrame_mobile.start();

        // fade in the dot layout, then start the dot color animation
        animDotFadeIn = AnimationUtils.loadAnimation(mContext,
           R.anim.preparing_dot_fade_in);
        // The dot layout becomes visible, and the dot sequence begins, only after the fade-in
        // ends.
        animDotFadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                Log.d(TAG, "onAnimationEnd()");
                mDotImageLayout.setVisibility(View.VISIBLE);
                startDotColorAnimation();
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mDotImageLayout.startAnimation(animDotFadeIn);
    }

    private void startCircleAnimation() {
        // Runs after a 1000 ms pause; the null check lets releaseAnimation break the loop that the
        // circle 1 listener drives.
        mCircle1.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (animCircleFadeIn1 != null) {
                    mCircle1.startAnimation(animCircleFadeIn1);
                    mCircle2.startAnimation(animCircleFadeIn2);
                    mCircle3.startAnimation(animCircleFadeIn3);
                }
            }
        }, 1000);
    }

    private void startMobileColorAnimation(final int colorFrom, final int colorTo,
            final long duration) {
        Log.d(TAG, "startColorAnimation()");
        // ArgbEvaluator interpolates each color channel separately; the 1000 ms start delay means
        // that, from COMPLETED, the 500 ms tint runs from about 1,000 to 1,500 ms, before the
        // 3,000 ms launch.
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(),
              colorFrom, colorTo);
        colorAnimation.setStartDelay(1000);
        colorAnimation.setDuration(duration);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Applied as a color filter on every frame, which tints the mobile image toward
                // colorTo.
                mMobileImage.setColorFilter((int) valueAnimator.getAnimatedValue());
            }
        });
        colorAnimation.start();
    }

    private void startDotColorAnimation() {
        Log.d(TAG, "startDotColorAnimation()");
        // Fades from 0 to 1 in 50 ms after a 450 ms offset; 9 repeats in REVERSE mode give ten
        // passes in alternating directions, which reads as a blink.
        animLargeDot = new AlphaAnimation(0.0f, 1.0f);
        animLargeDot.setStartOffset(450);
        animLargeDot.setDuration(50);
        animLargeDot.setInterpolator(new LinearInterpolator());
        animLargeDot.setRepeatCount(9); // Repeat animation 9 times 50ms interval
        animLargeDot.setRepeatMode(AlphaAnimation.REVERSE);
        mLargeDotImage1.startAnimation(animLargeDot);

        // Steps at 5, 10, 15 and 20 s after the dot fade-in ends: each colors the previous small
        // dot with the end color, stops the previous large dot and moves the shared animation on.
        mLargeDotImage2.postDelayed(new Runnable() {
            @Override
            public void run() {
                // These runnables are never removed, so this flag is what stops the remaining
                // steps once completion or releaseAnimation has set it.
                if (mLoadingTimePassed == false) {
                    int colorTo = getResources().getColor(R.color.setupwizard_preparing_flicking_end);
                    mDotImage1.setColorFilter(colorTo);
                    mLargeDotImage1.clearAnimation();
                    mLargeDotImage2.startAnimation(animLargeDot);
                } else {
                    return;
                }
            }
        }, 5000);

        mLargeDotImage3.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mLoadingTimePassed == false) {
                    int colorTo = getResources().getColor(R.color.setupwizard_preparing_flicking_end);
                    mDotImage2.setColorFilter(colorTo);
                    mLargeDotImage2.clearAnimation();
                    mLargeDotImage3.startAnimation(animLargeDot);
                } else {
                    return;
                }
            }
        }, 10000);

        mLargeDotImage4.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mLoadingTimePassed == false) {
                    int colorTo = getResources().getColor(R.color.setupwizard_preparing_flicking_end);
                    mDotImage3.setColorFilter(colorTo);
                    mLargeDotImage3.clearAnimation();
                    mLargeDotImage4.startAnimation(animLargeDot);
                } else {
                    return;
                }
            }
        }, 15000);
        mLargeDotImage5.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mLoadingTimePassed == false) {
                    int colorTo = getResources().getColor(R.color.setupwizard_preparing_flicking_end);
                    mDotImage4.setColorFilter(colorTo);
                    mLargeDotImage4.clearAnimation();
                    // The last step changes the shared animation to repeat forever, so dot 5
                    // blinks until releaseAnimation clears it; small dot 5 is colored only in
                    // setView(COMPLETED).
                    animLargeDot.setRepeatCount(Animation.INFINITE);
                    mLargeDotImage5.startAnimation(animLargeDot);
                } else {
                    return;
                }
            }
        }, 20000);
    }

    private void setView(int view_mode) {
        HostManagerInterface.getInstance().logging(TAG, "setView()::mode = " + view_mode);
        switch (view_mode) {
            case WATING:
                mText.setText(getResources().getString(R.string.finishing_pairing));
                break;
            case COMPLETED:
                // Runs first so that mLoadingTimePassed is set and any pending dot steps cannot
                // overwrite the finished state below.
                releaseAnimation();
                mText.setText(getResources().getString(R.string.watch_paired));

                mTutorialButton.setVisibility(View.INVISIBLE);
                mDescriptionText.setVisibility(View.INVISIBLE);

                int colorFrom = getResources().getColor(R.color.normal_text_color_white);
                int colorTo = getResources().getColor(R.color.setupwizard_preparing_flicking_end);

                // All five small dots get the end color, whichever step the timed sequence had
                // reached.
                mDotImage1.setColorFilter(colorTo);
                mDotImage2.setColorFilter(colorTo);
                mDotImage3.setColorFilter(colorTo);
                mDotImage4.setColorFilter(colorTo);
                mDotImage5.setColorFilter(colorTo);

                mMobileImage.setImageResource(R.drawable.mobile_030);
                startMobileColorAnimation(colorFrom, colorTo, 500);

                // Waits 3000 ms so the paired state and the tint stay on screen before routing;
                // this runnable has no isAdded check.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        launchNextActivity(mDeviceId);
                    }
                }, 3000);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "inside onResume()");
        // The flag is read and then cleared, so a return from the tutorial triggers completion at
        // most once, and only when sync and the minimum time are both done.
        boolean wasTutorialStarted = mIsTutorialStarted;
        mIsTutorialStarted = false;

        if (wasTutorialStarted && mAppSyncCompleted && mLoadingTimePassed) {
            setView(COMPLETED);
        }

        // On API level M and below, each frame animation that has stopped is replaced by its last
        // frame as a static background.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            // keep the last frame shown once the frame animation has stopped
            if (animFrame_watch.isRunning() == false) {
                Drawable d1 = animFrame_watch.getFrame(animFrame_watch.getNumberOfFrames() - 1);
                mWatchImage.setBackground(d1);
            }
            if (animFrame_mobile.isRunning() == false) {
                Drawable d1 = animFrame_mobile.getFrame(animFrame_mobile.getNumberOfFrames() - 1);
                mMobileImage.setBackground(d1);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "inside onPause()");
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestory() starts");
        super.onDestroy();
        // Unregisters before stopping the animations; releaseConnectionListeners tolerates a
        // receiver that handleDisconnect already removed.
        releaseConnectionListeners();
        releaseAnimation();
    }

    public void OnClickTutorialButton() {
        HostManagerInterface.getInstance().logging(TAG, "CM::OnClickTutorialButton() starts");
        // Set before the activity starts, so a completion that arrives while the tutorial is
        // showing is held until onResume.
        mIsTutorialStarted = true;
        Intent intent = new Intent(mContext, SetupWizardTutorialActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("device_address", mDeviceId);
        startActivity(intent);
    }

    void launchNextActivity(final String deviceId) {
        // Writes "finished" = true to the "preapkinstall" preferences; apply() saves
        // asynchronously.
        SharedPreferences sp = mContext.getSharedPreferences("preapkinstall", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("finished", true);
        editor.apply();
        boolean backup = false;
        // The current device id is replaced by mDeviceId when it is null or when it passes
        // isValidBTAddress; otherwise the current id picks the backup folder.
        String mBTAddress = HostManagerUtils.getCurrentDeviceID(mContext);
        if (mBTAddress == null || HostManagerUtils.isValidBTAddress(mBTAddress)) {
            mBTAddress = mDeviceId;
        }
        // A backup counts as present only if the backup subfolder for that address exists.
        File file = new File(HostManagerUtils.getInternalPathForDeviceTypeBackupSubFolder(mContext, mBTAddress));
        if (file.exists()) {
            backup = true;
        }

        // Uses mDeviceId unless it fails address validation, in which case the deviceId argument
        // is used.
        String validDeviceID = mDeviceId;
        if (!HostManagerUtils.isValidBTAddress(validDeviceID)) {
            validDeviceID = deviceId;
        }
        String deviceType = HostManagerUtils.getDeviceType(validDeviceID);
        Log.d(TAG,"ConnectedType : " + deviceType);
        // If the interface is null, no route is taken and the activity stays open.
        if (null != mHostManagerInterface) {
            boolean IsRestoreEulaPassNeededDevice = mHostManagerInterface.getIsRestoreEulaPassNeededDevice(validDeviceID);
            // The first-connection broadcast is sent only when the device does not need the
            // restore terms pass.
            if (IsRestoreEulaPassNeededDevice == false) {
                Intent FirstConnectionIntent = new Intent("com.samsung.android.hostmanager.FIRST_CONNECTION_COMPLETED");
                FirstConnectionIntent.putExtra("deviceId", validDeviceID);
                BroadcastHelper.sendBroadcast(mContext, FirstConnectionIntent);
            }
            SharedPreferences sharedPreferences = mContext.getSharedPreferences("bnr_RestoreEulaPassNeededDevicesByType", Activity.MODE_PRIVATE);
            boolean eulaPass = sharedPreferences.getBoolean(deviceType, false);
            HostManagerInterface.getInstance().logging(TAG, "launchNextActivity IsRestoreEulaPassNeededDevice: " + IsRestoreEulaPassNeededDevice);
            HostManagerInterface.getInstance().logging(TAG, "launchNextActivity backup: " + backup);
            // Terms stored as passed for this device type, with no backup folder, force the
            // pass-needed route; for example, false, true and false here turn the flag to true,
            // which sends control to setNextActivity.
            if (IsRestoreEulaPassNeededDevice == false && eulaPass && backup == false) {
                HostManagerInterface.getInstance().logging(TAG, "launchNextActivity overwrite IsRestoreEulaPassNeededDevice with true");
                IsRestoreEulaPassNeededDevice = true;
            }
            boolean isSupportBnR = false;
            boolean isSCloudBnRSupported = false;
            isSupportBnR = Utilities.isSupportFeatureWearable(mDeviceId, "support.backuprestore");
            HostManagerInterface.getInstance().logging(TAG, "isSupportBnR " + isSupportBnR);
            isSCloudBnRSupported =
                    Utilities.isSupportFeatureWearable(mDeviceId, "support.scloudbackup.phase1")
                            || Utilities.isSupportFeatureWearable(mDeviceId, "support.scloudbackup.phase2");
            // The restore step opens only when no pass is needed, a backup folder exists, the
            // wearable supports backup and restore, and neither cloud backup phase flag is set;
            // any other case goes to setNextActivity.
            if (!IsRestoreEulaPassNeededDevice
                    && backup
                    && isSupportBnR
                    && !isSCloudBnRSupported) {
                // the setup wizard's restore step (2006)
                Intent intent = new Intent(mContext, HMLaunchActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("device_address", mDeviceId);
                intent.putExtra("step", 2006);
                // Only an attached fragment starts the restore step and finishes its activity;
                // otherwise nothing is launched.
                if (isAdded()) {
                    startActivity(intent);
                    getActivity().finish();
                }
            } else {
                Log.v(TAG, "Old backup files exists. ");
                // Update SUW Complete flag if needed and start next activity.
                setNextActivity(IsRestoreEulaPassNeededDevice);
            }
        }
    }

    private void setNextActivity(boolean IsRestoreEulaPassNeededDevice) {
        // Boolean.valueOf gives true only for the string "true", ignoring case, so a missing
        // preference counts as false.
        boolean isEulaNeeded = Boolean.valueOf(mHostManagerInterface.getPreference(mDeviceId, "isEulaNeeded"));
        HostManagerInterface.getInstance().logging(TAG, "setNextActivity() isEulaNeeded = " + isEulaNeeded
                + ", getIsEulaPassed() = " + mHostManagerInterface.getIsEulaPassed() + "mBTAddress = " + mDeviceId);
        // Goes to the main screen only when terms are not needed, were already passed and the flag
        // is true; it clears the first-connection state and stores the completed flag for this
        // device first.
        if (!isEulaNeeded && mHostManagerInterface.getIsEulaPassed() && IsRestoreEulaPassNeededDevice) {
            HostManagerInterface.getInstance().logging(TAG, "setNextActivity() calling sendEULAFinishMessage() "
                            + " not sending.. removed sendEULAFinishMessage in UHM except EULA next button.");
            mHostManagerInterface.setIsFirstConnection(false);
            setSetupWizardComplete(mDeviceId, true);
            // The reused launch intent keeps its original extras, such as the device address, when
            // it is sent to HMRootActivity.
            mLaunchIntent.setClass(mContext, HMRootActivity.class);
            if (isAdded()) {
                startActivity(mLaunchIntent);
            } else {
                HostManagerInterface.getInstance().logging(TAG, "setNextActivity() not attached to Activity.");
            }
        } else {
            // the setup wizard from its terms step (2003)
            Intent intentEula = new Intent(mContext, HMLaunchActivity.class);
            intentEula.putExtra("device_address", mDeviceId);
            if (isAdded()) {
                startActivity(intentEula);
            } else {
                HostManagerInterface.getInstance().logging(TAG, "setNextActivity() not attached to Activity.");
            }
            if (mLaunchIntent != null) {
                // Launch modes 1002 and 1003 each log a G019 entry with their own source label;
                // other modes and a missing extra log nothing.
                if (mLaunchIntent.hasExtra("launch_mode")) {
                    int launchMode = mLaunchIntent.getIntExtra("launch_mode", 0);
                    if (launchMode == 1002) {
                        LoggerUtil.insertLog(HostManagerApplication.getAppContext(),
                                "G019",
                                "From Phone BT Setting(OOBE)",
                                null);
                    } else if (launchMode == 1003) {
                        LoggerUtil.insertLog(HostManagerApplication.getAppContext(),
                                "G019",
                                "From Samsung Gear App(OOBE)",
                                null);
                    }
                }
            }
        }
        // Both routes finish the hosting activity when one is still attached.
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    private void setSetupWizardComplete(String deviceID, boolean isSetupWizardComplete) {
        // Stored per device as the string form of the boolean.
        mHostManagerInterface.updatePreference(deviceID, "isSetupWizardComplete", String.valueOf(isSetupWizardComplete));
    }

    private void handleDisconnect(String BTAddress) {
        // A different id is only logged; a matching or null id runs the full disconnect handling.
        if (mDeviceId != null && !mDeviceId.equals(BTAddress)) {
            HostManagerInterface.getInstance().logging(TAG, "Disconnected deviceID is different with requested deviceID..."
                    + "requested : " + mDeviceId + ", disconnected : " + BTAddress);
        } else {
            if (mHostManagerInterface != null) {
                // AC mode for the device is turned off before the status broadcast and
                // unregistering.
                mHostManagerInterface.turnOffACMode(mDeviceId, false);
            }
            com.samsung.android.gearoplugin.util.Log.d(TAG, "CM::mCMBondStateChangedSetupListener STATE_DISCONNECTED");
            BroadcastHelper.sendBroadcast(mContext, new Intent("android.intent.watchmanager.action.CONNECTION_STATUS_CHANGED"));
            releaseConnectionListeners();

            // If HMLaunchActivity is on top, the welcome flow starts for the device; otherwise the
            // hosting activity just finishes.
            if (HostManagerUtils.isTopActivity(mContext, HMLaunchActivity.class.getSimpleName())) {
                HostManagerUtils.startTUHMWelcomeActivity(getActivity(), mDeviceId);
            } else {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

    private void releaseConnectionListeners() {
        Log.d(TAG, "releaseConnectionListeners()");
        if (mReceiver != null) {
            // Failures are caught and printed, which covers a second call after handleDisconnect,
            // since unregistering a receiver that is not registered throws
            // IllegalArgumentException.
            try {
                getActivity().unregisterReceiver(mReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void releaseAnimation() {
        Log.d(TAG, "releaseAnimation()");
        if (animDotBlink != null) {
            animDotBlink.cancel();
            animDotBlink = null;
        }
        // Setting this flag makes the pending dot steps do nothing, so a step cannot restart a
        // blink after the clears below.
        mLoadingTimePassed = true;
        mLargeDotImage1.clearAnimation();
        mLargeDotImage2.clearAnimation();
        mLargeDotImage3.clearAnimation();
        mLargeDotImage4.clearAnimation();
        mLargeDotImage5.clearAnimation();

        // Clearing this reference ends the circle loop at its next scheduled restart; called from
        // both setView(COMPLETED) and onDestroy, so it may run twice.
        animCircleFadeIn1 = null;
    }
}
