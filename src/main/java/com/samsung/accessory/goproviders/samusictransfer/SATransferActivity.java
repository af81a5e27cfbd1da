/*
 * Runs the screen for adding content to the watch. onCreate sets up the toolbar and places a music
 * list fragment through the support fragment manager and a gallery fragment through the framework
 * fragment manager; each is added only when no fragment with its tag already exists. Two receivers
 * are registered here and released in onDestroy: a local one that shows short snackbars for the
 * two image actions, and a system one that finishes the activity when the device disconnects. A
 * click id passed in the launching intent is replayed once, one second after resume, as a touch
 * down followed by a touch cancel.
 */
package com.samsung.accessory.goproviders.samusictransfer;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.sagallery.fragment.SAGalleryTransferMainFragment;
import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryAppFeatures;
import com.samsung.accessory.goproviders.samusictransfer.device.DeviceConnectionReceiver;
import com.samsung.accessory.goproviders.samusictransfer.list.MainFragment;
import com.samsung.accessory.goproviders.samusictransfer.ui.AppBar;
import com.samsung.accessory.goproviders.samusictransfer.utils.UiUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.SAMTransferLogUtil;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;

import java.lang.reflect.Field;

public class SATransferActivity extends BaseActivity {
    public static final String ACTION_SNACKBAR_IMAGE_ALREADY_SAVED = "image_already_saved";
    public static final String ACTION_SNACKBAR_IMAGE_LIMIT = "image_limit";
    private static final String CONDITIONAL_CLICK_ID = "click_id";
    private static final String TAG = SATransferActivity.class.getSimpleName();
    /**
     * Static, so it is shared by every instance; press runnables posted to it outlive the activity
     * that posted them unless removeButtonHandler clears them.
     */
    private static final Handler mHandler = new Handler();
    /**
     * Holds the most recent cancel runnable, which keeps a reference to a view of the activity
     * that created it.
     */
    private static ButtonPressRunnable sButtonPressRunnable;
    /**
     * Set only on a fresh start and cleared once the replay has run, so a later resume schedules
     * nothing.
     */
    private String mConditionalClickId = null;
    private final DeviceConnectionReceiver mDeviceConnectionReceiver = new DeviceConnectionReceiver();
    /**
     * Content root, used as the snackbar anchor; it is set before the snackbar receiver is
     * registered so onReceive never sees it null.
     */
    private View parentView = null;
    private SnackbarBroadcastReceiver mSnackbarBroadcastReceiver;

    {
        // Created before onCreate, so the same receiver object is the one registered and later
        // unregistered.
        this.mSnackbarBroadcastReceiver = new SnackbarBroadcastReceiver();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transfer_activity_main);
        this.parentView = findViewById(android.R.id.content);

        String displayName = UiUtils.getGearName(this);
        iLog.d(TAG, "onCreate gearName: " + displayName + "displayed");
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        AppBar appBar = new AppBar(this);
        appBar.setTitle(getString(R.string.add_content_to_your_watch));
        appBar.setDisplayHomeAsUpEnabled(true);

        // Looking up by tag keeps a restored MainFragment instead of stacking a second one when
        // the system recreates the activity.
        if (getSupportFragmentManager().findFragmentByTag(MainFragment.TAG) == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.music_fragment, new MainFragment(), MainFragment.TAG).commit();
        }

        /* Brand Glow Effect start */
        SAGalleryAppFeatures.brandGlowEffect(this);
        /* Brand Glow Effect end */
        registerSnackbarBroadcastReceiver();
        mDeviceConnectionReceiver.setOnDeviceDisconnectListener(new DeviceConnectionReceiver.OnDeviceDisconnectListener() {
            public void onDisconnected() {
                // A disconnect that arrives while the activity is already closing does nothing.
                if (!isFinishing() && !isDestroyed()) {
                    finish();
                }
            }
        });
        // The gallery fragment lives in the framework manager, not the support one, so its tag
        // lookup must use this manager too.
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag(SAGalleryTransferMainFragment.TAG);

        if (fragment == null) {
            transaction.replace(R.id.gallery_fragment, new SAGalleryTransferMainFragment(), SAGalleryTransferMainFragment.TAG);
        }
        transaction.commit();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.android.uhm.db.CONNECTION_UPDATED");
        filter.addAction("com.samsung.android.wearable.action.WEARABLE_DEVICE_DISCONNECTED");
        // Matched by unregisterReceiver in onDestroy; the listener set above runs only while this
        // registration is live.
        registerReceiver(mDeviceConnectionReceiver, filter);
        // The id is not saved in the instance state, so a recreated activity gets null here and
        // does not replay the click a second time.
        this.mConditionalClickId = savedInstanceState == null ? getIntent().getStringExtra(CONDITIONAL_CLICK_ID) : null;
        Log.i(TAG, "mConditionalClickId " + this.mConditionalClickId);
    }

    /**
     * Registered with LocalBroadcastManager, so only in-process broadcasts carrying one of these
     * two actions reach the receiver.
     */
    private void registerSnackbarBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_SNACKBAR_IMAGE_ALREADY_SAVED);
        intentFilter.addAction(ACTION_SNACKBAR_IMAGE_LIMIT);
        LocalBroadcastManager.getInstance(this).registerReceiver(this.mSnackbarBroadcastReceiver, intentFilter);
    }

    /**
     * Logs an analytics event, closes the screen and returns true to mark the navigation as
     * handled.
     */
    public boolean onSupportNavigateUp() {
        super.onSupportNavigateUp();
        iLog.d(TAG, "onSupportNavigateUp is called");
        SAMTransferLogUtil.insertSALog("403", "1000");
        finish();
        return true;
    }

    protected void onResume() {
        super.onResume();
        // The runnable clears the id only after the replay, one second after this resume.
        if (this.mConditionalClickId != null) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    SATransferActivity.this.simulateButtonPress(SATransferActivity.this.mConditionalClickId);
                    SATransferActivity.this.mConditionalClickId = null;
                }
            }, 1000);
        }
    }

    /**
     * The cast assumes the layout's parent is a FrameLayout; a margin of zero or less leaves the
     * existing margins unchanged.
     */
    protected void setFlexibleWidthMargin() {
        LinearLayout mainLayout = findViewById(R.id.transfer_activity_layout);
        if (mainLayout != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mainLayout.getLayoutParams();
            if (layoutParams != null) {
                int margin = SAGalleryAppFeatures.measureWidthMargin(this);
                if (margin > 0) {
                    layoutParams.setMarginStart(margin);
                    layoutParams.setMarginEnd(margin);
                }
            }
        }
    }

    /**
     * Called from onDestroy; dropping the static reference stops it from holding a view of the
     * destroyed activity.
     */
    private static void removeButtonHandler() {
        iLog.d(TAG, "inside removeButtonHandler");
        mHandler.removeCallbacksAndMessages(sButtonPressRunnable);
        sButtonPressRunnable = null;
    }

    /**
     * Resolves clickId as the name of an R.id field; a name with no such field is logged and
     * leaves view null, so no event is sent. The object argument to getInt is ignored because R.id
     * fields are static.
     */
    private void simulateButtonPress(String clickId) {
        View view = null;
        if (!TextUtils.isEmpty(clickId)) {
            try {
                Field field = R.id.class.getDeclaredField(clickId);
                view = findViewById(field.getInt(field));
            } catch (NoSuchFieldException | IllegalAccessException e) {
                Log.i(TAG, "onActivityResult Exception " + e.getMessage());
                e.printStackTrace();
            }
        }
        Log.i(TAG, "simulateButtonPress view: " + view);
        if (view == null) {
            Log.e(TAG, "simulateButtonPress view is null. clickId " + clickId);
            return;
        }
        // Moves focus to the target view before the synthetic touch reaches it.
        view.getParent().requestChildFocus(view, view);
        long downTime = SystemClock.uptimeMillis();
        // ACTION_DOWN at the view centre; e.g. a 200 by 80 view is touched at (100,
        // 40).
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, (float) (view.getWidth() / 2), (float) (view.getHeight() / 2), 0));
        if (sButtonPressRunnable != null) {
            sButtonPressRunnable = null;
        }
        // The cancel follows the down after 250 ms and ends the press that the down began.
        sButtonPressRunnable = new ButtonPressRunnable(view);
        mHandler.postDelayed(sButtonPressRunnable, 250);
    }

    protected void onDestroy() {
        // The listener is cleared before the receiver is unregistered, so a late disconnect cannot
        // finish this activity during teardown.
        this.mDeviceConnectionReceiver.setOnDeviceDisconnectListener(null);
        unregisterReceiver(this.mDeviceConnectionReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.mSnackbarBroadcastReceiver);
        removeButtonHandler();
        super.onDestroy();
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.i(TAG, "dispatchKeyEvent - event : " + event);
        // Page and home/end keys are consumed here and never reach the views; any other key goes
        // through normal dispatch.
        int currentFocus = -1;

        if (event.getKeyCode() == KeyEvent.KEYCODE_PAGE_UP) {
            currentFocus = View.FOCUS_UP;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_MOVE_HOME) {
            currentFocus = View.FOCUS_UP;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_MOVE_END) {
            currentFocus = View.FOCUS_DOWN;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_PAGE_DOWN) {
            currentFocus = View.FOCUS_DOWN;
        }

        if (currentFocus != -1) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Static nested class; it reaches the activity only through the view it holds.
     */
    private static final class ButtonPressRunnable implements Runnable {
        final View view;

        ButtonPressRunnable(View view2) {
            this.view = view2;
        }

        public void run() {
            if (this.view != null) {
                long downTime = SystemClock.uptimeMillis();
                // ACTION_CANCEL, so the pending press ends without a click being
                // delivered.
                MotionEvent event = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_CANCEL, this.view.getWidth() / 2.0F, this.view.getHeight() / 2.0F, 0);
                this.view.dispatchTouchEvent(event);
                // Recycling returns the event to the MotionEvent pool once dispatch has finished
                // with it.
                event.recycle();
            }
        }
    }

    /**
     * Inner class, so it can read parentView and the activity's resources; intents with any other
     * action are ignored.
     */
    class SnackbarBroadcastReceiver extends BroadcastReceiver {
        SnackbarBroadcastReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            if (SATransferActivity.ACTION_SNACKBAR_IMAGE_ALREADY_SAVED.equals(intent.getAction())) {
                Snackbar.make(SATransferActivity.this.parentView, R.string.sagallery_image_already_saved_toast, BaseTransientBottomBar.LENGTH_SHORT).show();
            } else if (SATransferActivity.ACTION_SNACKBAR_IMAGE_LIMIT.equals(intent.getAction())) {
                // Defaults to 200 when the extra is missing; with 200 the plural form for 200 is
                // chosen and 200 fills its format argument.
                int maxImageLimit = intent.getIntExtra("max_image_limit", 200);
                Snackbar.make(SATransferActivity.this.parentView, SATransferActivity.this.getResources().getQuantityString(R.plurals.sagallery_image_limit_toast, maxImageLimit, maxImageLimit), BaseTransientBottomBar.LENGTH_SHORT).show();
            }
        }
    }
}
