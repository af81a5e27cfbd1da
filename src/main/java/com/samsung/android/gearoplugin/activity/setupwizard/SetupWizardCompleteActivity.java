/*
 * Plays the closing animation of the setup wizard, then hands off to the main screen. The device
 * id comes from the launching intent's "device_address" extra, or from "deviceid" if that is
 * absent. Three delayed steps run from onCreate. The frame animation starts at 1 s, both texts
 * fade in at 2.5 s and the body image fades in at 2.8 s. Two seconds after the text fade ends,
 * launchMainFragment broadcasts that setup is finished and restarts the launching intent as
 * HMRootActivity in a fresh task. Back presses are swallowed, so the sequence always runs to that
 * hand-off.
 */
package com.samsung.android.gearoplugin.activity.setupwizard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMRootActivity;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;

public class SetupWizardCompleteActivity extends Activity {
    static final String TAG = SetupWizardCompleteActivity.class.getSimpleName();
    /**
     * Kept from onCreate, but launchMainFragment calls getIntent() again rather than reading this
     * field.
     */
    private Intent mLaunchIntent = null;
    private Animation animFadein_enjoygear;
    private Animation animFadein_body_image;
    private AnimationDrawable animFrame_setupcomplete;
    private ImageView mMainImage;
    private ImageView mMainImageBody;
    private TextView txtMessage_enjoygear;
    private TextView txtMessage_setupcomplete;
    /**
     * Stays null when the intent carries neither id extra, and is then passed on as null to
     * eSIMUtil and the finish broadcast.
     */
    private String mDeviceId = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate() start");
        setContentView(R.layout.activity_setupwizard_complete);

        // A failure while adjusting the logo margin is only printed, so the screen still builds
        // and the animation sequence still runs.
        try {
            View appLogo = findViewById(R.id.app_logo);
            HostManagerUtils.adjustLogoMargin(appLogo);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Lay out the content behind the status bar
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // Window.setNavigationBarColor exists only from API 21 (Lollipop), so older devices keep
        // their default bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.daynight_dark_theme_background));
        }

        mLaunchIntent = getIntent();
        // "device_address" takes priority: if both extras are present, "deviceid" is ignored.
        if (mLaunchIntent != null && mLaunchIntent.hasExtra("device_address")) {
            mDeviceId = mLaunchIntent.getStringExtra("device_address");
        } else if (mLaunchIntent != null && mLaunchIntent.hasExtra("deviceid")) {
            mDeviceId = mLaunchIntent.getStringExtra("deviceid");
        }
        txtMessage_enjoygear = (TextView) findViewById(R.id.enjoygear);
        txtMessage_setupcomplete = (TextView) findViewById(R.id.setupcomplete);

        mMainImage = (ImageView) findViewById(R.id.completeimage);
        mMainImageBody = (ImageView) findViewById(R.id.completeimage_body);

        // The cast requires the completeimage background in the layout to be a frame-animation
        // drawable; any other drawable throws ClassCastException here and the activity fails to
        // create.
        animFrame_setupcomplete = (AnimationDrawable) mMainImage.getBackground();

        // Starting is posted to the view with a 1000 ms delay, so the frames run only after the
        // view is attached and shown.
        mMainImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                animFrame_setupcomplete.start();
            }
        }, 1000);

        animFadein_enjoygear = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.complete_text_anim);
        animFadein_body_image = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.complete_image_anim);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Only the body image gets the custom interpolator, and only from API 21.
            animFadein_body_image.setInterpolator(getApplicationContext(), R.anim.sine_out_60);
        }
        /**This is to launch our mainfragment after the end of animation
         *
         */

        animFadein_enjoygear.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The only code that triggers navigation. Total time on screen is about 2500 ms of
                // delay, plus the text animation's duration, plus 2000 ms.
                if (animation == animFadein_enjoygear) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            launchMainFragment();
                        }
                    }, 2000);
                }
            }
        });


        /** This is to display the text in the screen after some delay
         *
         */
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Both text views are started with the same Animation instance, so they fade
                // together and share the one listener set above.
                txtMessage_enjoygear.startAnimation(animFadein_enjoygear);
                txtMessage_setupcomplete.startAnimation(animFadein_enjoygear);
            }
        }, 2500);

        /** This is to display body image in the screen 2.8 sec after the launch of the activity
         *
         */
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mMainImageBody.startAnimation(animFadein_body_image);
            }
        }, 2800);

        // Runs at creation with whatever mDeviceId resolved to, independent of the animation
        // timers.
        eSIMUtil.updateSupporteSIMPhase(getApplicationContext(), mDeviceId);
        Log.i(TAG, "onCreate() end");
    }

    /**
     * This is to launch our HMRootActivity
     */
    private void launchMainFragment() {
        String intentActionOOBEFinish = "com.samsung.android.wearable.action.ACTION_OOBE_FINISHED";
        final String intentOOBEFinishExtraDeviceAddr = "oobe_finish_device_address";
        Intent intentOOBEFinish = new Intent(intentActionOOBEFinish);
        intentOOBEFinish.putExtra(intentOOBEFinishExtraDeviceAddr, mDeviceId);
        // setPackage restricts delivery to receivers inside this app's own package.
        intentOOBEFinish.setPackage(this.getPackageName());
        sendBroadcast(intentOOBEFinish);
        // Reusing the launching intent carries its extras, including the device id, over to
        // HMRootActivity.
        Intent intent = getIntent();
        // NEW_TASK together with CLEAR_TASK discards the wizard activities beneath, so Back from
        // the main screen cannot return into setup.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClass(this, HMRootActivity.class);
        startActivity(intent);
        finish();
    }


    @Override
    protected void onResume() {
        Log.i(TAG, "onResume");

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Not calling super.onBackPressed is what keeps the activity from finishing.
        Log.i(TAG, "onBackPressed");
        // Back is ignored on this screen
    }
}
