/*
 * Shows a dialog-style screen whose content depends on the action of the launching intent. The
 * auto-disable-failed action only shows a toast and closes. The show action displays the
 * call-forwarding notice with an image, wakes the screen over the lock screen, and vibrates or
 * plays a sound according to the ringer mode. It also listens for the hide action so a later
 * broadcast can dismiss it, and its Settings button opens HMRootActivity with the device ID. The
 * failed-TShare action shows a message with a single OK button. A static progress dialog and a
 * static handler let a reply message close the progress dialog without holding an activity.
 */
package com.samsung.android.gearoplugin.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;

public class CallForwardNotificationActivity extends Activity {
    private static final String TAG = CallForwardNotificationActivity.class.getSimpleName();

    private static final String INTENT_CF_SHOW_NORMAL_ACTION = "UHM.ACTION_SHOW_CF_NOTIFICATION";
    private static final String INTENT_CF_HIDE_NORMAL_ACTION = "UHM.ACTION_HIDE_CF_NOTIFICATION";
    private static final String INTENT_CF_AUTO_DISABLE_FAILED_ACTION = "UHM.ACTION_CF_AUTO_DISABLE_FAILED";
    private static final String INTENT_FAILED_TSHARE_ACTION = "UHM.ACTION_SHOW_FAILED_TSHARE_NOTIFICATION";

    /**
     * Static so the static mCallForwardHandler can dismiss it; it is shared by every instance of
     * this activity.
     */
    private static CommonDialog mProgressDialog;

    private SoundPool soundPool;

    /**
     * Sample ID returned by SoundPool.load, kept so releaseSoundPool can unload it.
     */
    private int soundLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "OnCreate()");
        super.onCreate(savedInstanceState);
        HostManagerUtils.setRequestedOrientation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must come before setContentView, which the show and TShare branches call further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Final so the click listeners below can read it.
        final String action = getIntent().getAction();
        Log.i(TAG, "action = " + action);

        if (INTENT_CF_AUTO_DISABLE_FAILED_ACTION.equals(action)) {
            Toast.makeText(this, getResources().getString(R.string.cf_deactivate_failed), Toast.LENGTH_LONG).show();
            // No layout is set on this path; the toast outlives the finished activity.
            closeActivity();
        } else if (INTENT_CF_SHOW_NORMAL_ACTION.equals(action) ||
                INTENT_FAILED_TSHARE_ACTION.equals(action)) {

            setContentView(R.layout.activity_callforward_notify);

            ImageView dialog_left_image =  findViewById(R.id.dialogImageLayout);
            LinearLayout dialog_btn_layout =  findViewById(R.id.btn_layout);
            TextView dialog_btn_ok =  findViewById(R.id.btn_ok);
            TextView dialog_btn_cancel =  findViewById(R.id.btn_left);
            TextView title = findViewById(R.id.textView_popuptitle);
            final TextView message = findViewById(R.id.textView_message);

            if (INTENT_CF_SHOW_NORMAL_ACTION.equals(action)) {
                dialog_left_image.setBackgroundResource(R.drawable.gearmanager_call_image01);
                dialog_left_image.setVisibility(View.VISIBLE);

                dialog_btn_cancel.setText(R.string.menu_settings);
                dialog_btn_ok.setText(R.string.bnr_ok);

                // Only this path registers the hide receiver; onDestroy relies on catching
                // IllegalArgumentException for the other paths.
                registerHideListener();
                dialog_btn_layout.setVisibility(View.VISIBLE);
                activateScreen();
                doVibrate();

                title.setText(R.string.call_forwarding_notify_title);
                message.setText(R.string.call_forwarding_notify_msg);

                dialog_btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i(TAG, "setOnClickListener() - setting button");
                        SALogUtil.insertSALog("604", 6011L, "Popup_Settings");
                        if (!INTENT_CF_AUTO_DISABLE_FAILED_ACTION.equals(action)) {
                            // NEW_TASK lets the root screen start in its own task; the device ID
                            // is copied from the intent that opened this dialog.
                            Intent i = new Intent(CallForwardNotificationActivity.this, HMRootActivity.class);
                            i.putExtra("fromCFNotifyDialog", "true");
                            i.putExtra("deviceid", getIntent().getStringExtra("deviceid"));
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                        }
                        closeActivity();
                    }
                });

                dialog_btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (INTENT_CF_AUTO_DISABLE_FAILED_ACTION.equals(action)) {
                            Log.i(TAG, "Try to perform RETRY disable Call Forwarding logic");
                            HostManagerInterface hmInf = HostManagerInterface.getInstance();
                            hmInf.setCallForwardingListener(mCallForwardHandler);
                            showProgressDialog();
                            hmInf.sendJSONDataFromApp(getIntent().getStringExtra("deviceid"), 5026, "5");
                        } else {
                            SALogUtil.insertSALog("604", 6012L, "Popup_OK");
                            closeActivity();
                        }
                    }
                });
                // With the keyboard covering the screen the message box is fixed at 100 dp and
                // made scrollable; at a display density of 2.0, 100 dp converts to 200 px.
                if (HostManagerUtils.isMobileKeyBoardCovered(this) && INTENT_CF_SHOW_NORMAL_ACTION.equals(action)) {
                    int pixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
                    message.getLayoutParams().height = pixel;
                    message.setMovementMethod(new ScrollingMovementMethod());
                }
            }

            // Reuses the same layout but hides the title, image and left button, leaving one OK
            // button that only closes.
            if (INTENT_FAILED_TSHARE_ACTION.equals(action)) {
                title.setVisibility(View.GONE);
                dialog_left_image.setVisibility(View.GONE);
                message.setText(R.string.failed_tshare_msg);
                dialog_btn_cancel.setVisibility(View.GONE);
                dialog_btn_ok.setText(R.string.bnr_ok);
                dialog_btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeActivity();
                    }
                });
            }
        }
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume()");
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy()");
        super.onDestroy();
        try {
            // The receiver exists only when the show action registered it; otherwise
            // unregisterReceiver throws and the exception is ignored.
            unregisterReceiver(mCFHideReceiver);
        } catch (IllegalArgumentException e) {
            //Receiver was not registered
        }
        releaseSoundPool();
    }

    private void closeActivity() {
        Log.i(TAG, "closeActivity()");
        finish();
    }

    private void registerHideListener() {
        IntentFilter cfHideHandler = new IntentFilter();
        cfHideHandler.addAction(INTENT_CF_HIDE_NORMAL_ACTION);
        registerReceiver(mCFHideReceiver, cfHideHandler);
    }

    private final BroadcastReceiver mCFHideReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(TAG, "onReceive() - action : " + action);
            closeActivity();
        }
    };

    private void doVibrate() {
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Normal mode vibrates and plays a sound, vibrate mode only vibrates, and silent or any
        // other mode does neither.
        switch (audio.getRingerMode()) {
            case AudioManager.RINGER_MODE_NORMAL:
                vibrate();
                sound();
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                vibrate();
                break;
            case AudioManager.RINGER_MODE_SILENT:
            default:
                break;
        }
    }

    private void sound() {
        // Releasing first means soundPool is always null below, so each call builds a fresh pool
        // and any earlier one is freed.
        releaseSoundPool();
        if (null == soundPool) {
            // One stream at a time on the notification stream; srcQuality 0 is the documented
            // default.
            soundPool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 0);
        }
        // Loading is asynchronous, so play() runs once the sample has finished loading.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                // Plays once at full volume on both channels, priority 0, no loop, normal rate;
                // the load status is not checked.
                pool.play(sampleId, 1.0f, 1.0f, 0, 0, 1.0f);
            }
        });
        soundLoaded = soundPool.load(this, R.raw.bt_connect, 0);
    }

    private void releaseSoundPool() {
        if (null == soundPool) return;
        // Unloads and releases the pool, then clears the field, so a second call such as the one
        // from onDestroy does nothing.
        soundPool.unload(soundLoaded);
        soundPool.release();
        soundPool = null;
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates once for 500 milliseconds.
        vibrator.vibrate(500);
    }

    private void activateScreen() {
        Window window = getWindow();
        // Together these flags let the window appear over the lock screen and switch the display
        // on.
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    private void showProgressDialog() {
        // Dismisses any dialog still showing before the static field is pointed at a new one.
        hideProgressDialog();
        mProgressDialog = new CommonDialog(this, 0, 4, 0);
        mProgressDialog.createDialog();
        mProgressDialog.setMessage(this.getResources().getString(R.string.ss_forwarding_calls_to_gear_progress));
    }

    private static void hideProgressDialog() {
        Log.i(TAG, "hideProgressDialog() - mProgressDialog : " + mProgressDialog);
        // Dismisses only a dialog that is showing; the reference itself is kept.
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            Log.i(TAG, "mCallForwardHandler hide dialog");
            mProgressDialog.dismiss();
        }
    }

    /**
     * Created when the class is initialized, on that thread's looper. Message code 4029 hides the
     * progress dialog and every other code is ignored.
     */
    private static final Handler mCallForwardHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 4029:
                    Log.i(TAG, "JSON_MESSAGE_STOP_CALLFORWARDING");
                    hideProgressDialog();
                    break;
            }
        }
    };
}
