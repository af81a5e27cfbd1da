/*
 * Draws a drag-to-dismiss control: a tab with a ring around it, a row of fading arrows and a
 * larger target ring, all inside a square container that the inner Handle adds to this layout and
 * repositions on every layout pass. A touch that lands inside the tab ring is intercepted. The
 * DOWN activates the Handle and reports a grab, and each MOVE goes to the Handle. The Handle
 * brightens the target ring with distance and, at 95% of its radius, vibrates and calls the
 * trigger listener. Two Handlers animate the arrows by re-posting their own messages. Window
 * visibility, state changes and the public pause and resume calls start and stop them.
 */
package com.samsung.accessory.goproviders.safindmyphone;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.samsung.accessory.goproviders.R;

import java.lang.reflect.Field;

/**
 * A RelativeLayout that hosts one Handle and turns its touch events into grab and trigger
 * callbacks. The constructor must receive an Activity context, because init casts it to read the
 * display size.
 */
public class SAFindMyPhoneSlidingTab extends RelativeLayout {

    /**
     * TAG is used by the static keyboard check and the layout log; LOG_TAG is used only by log().
     */
    public static final String TAG = "SAFindMyPhoneProviderActivity/SlidingTab";
    private final String LOG_TAG = "SlidingTab";

    /**
     * The reflected configuration field must hold this value for the keyboard to count as covered.
     * Any other value, or a field that cannot be read, counts as not covered.
     */
    private static final int MOBILE_KEYBOARD_COVERED_YES = 1;

    private String mDeviceType;

    private OnTriggerListener mOnTriggerListener;
    private Vibrator mVibrator;
    /**
     * Durations in milliseconds for Vibrator.vibrate: the short pulse is for a grab, the long one
     * for a completed trigger.
     */
    private final long VIBRATE_SHORT = 30;
    private final long VIBRATE_LONG = 40;
    /**
     * True from a DOWN on the tab until UP, CANCEL or POINTER_UP, or until the target threshold is
     * crossed. While it is true, onInterceptTouchEvent claims every event.
     */
    private boolean mIsTracking;
    private Handle mLeftHandle = null;
    private Context mContext = null;
    /**
     * The last grabbed state sent to the listener, compared in setGrabbedState so that only
     * changes are reported.
     */
    private int mGrabbedState = OnTriggerListener.NO_HANDLE;

    /**
     * Filled from the activity's default display in init before the Handle is built, and refreshed
     * on every hit test. The Handle reads densityDpi and widthPixels from it.
     */
    private DisplayMetrics mDisplayMetrics = null;
    private boolean bMakeAlarmArrowView = false;


    /**
     * Reads a configuration field by reflection. The result is true only when the field exists on
     * the runtime Configuration class, is readable, and equals MOBILE_KEYBOARD_COVERED_YES. A null
     * context, a missing field or an access failure is logged and gives false.
     */
    public static boolean isMobileKeyBoardCovered(Context context) {
        boolean ret = false;
        if (context != null) {
            Configuration config = context.getResources().getConfiguration();
            Class configClass = config.getClass();

            try {
                // getDeclaredField only sees fields declared on the runtime class itself, and
                // setAccessible is not called, so a non-public field ends in the
                // IllegalAccessException branch.
                Field mobileKeyboardCovered = configClass.getDeclaredField("mobileKeyboardCovered");

                int value = mobileKeyboardCovered.getInt(config);
                Log.d(TAG, "isMobileKeyBoardCovered() value:" + value);

                if (value == MOBILE_KEYBOARD_COVERED_YES) {
                    ret = true;
                }
            } catch (NoSuchFieldException e) {
                Log.d(TAG, "isMobileKeyBoardCovered() NoSuchFieldException");
            } catch (IllegalAccessException e) {
                Log.d(TAG, "isMobileKeyBoardCovered() IllegalAccessException");
            }
        }

        Log.d(TAG, "isMobileKeyBoardCovered() return :" + ret);
        return ret;
    }

    /**
     * Stop animation for the panel closing.
     */
    public void pauseAnimation() {
        // Cancels queued waves and queues STOP_THREAD on both handlers. That message clears only
        // the arrow each handler started last, so other arrows finish their current 900 ms fade.
        mLeftHandle.pauseArrowAnimation();
    }

    public void recycle() {
        // Drops pending START_WAVE messages only; running animations and view visibility are left
        // as they are.
        mLeftHandle.onRecycle();
    }

    /**
     * Resume the animation for the panel closing.
     */
    public void resumeAnimation() {
        // Queues a wave only on a handler that has none pending, so repeated calls do not start
        // parallel wave chains.
        mLeftHandle.resumeArrowAnimation();
    }

    public SAFindMyPhoneSlidingTab(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public SAFindMyPhoneSlidingTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * The order matters: mDisplayMetrics must be filled before the Handle is constructed, because
     * Handle.init and the circle constructors read its densityDpi.
     */
    private void init() {
        mDisplayMetrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        // Handle.STATE_ACTIVE is 1, the same value as OnTriggerListener.LEFT_HANDLE, so the handle
        // takes its left-handle branches: red circles, right-pointing arrows and a left-aligned
        // container.
        mLeftHandle = new Handle(mContext, this, Handle.STATE_ACTIVE);
        // The constructor has already built and added a container. reInit removes it and builds a
        // new one that also holds the left arrow row, with different circle radii.
        mLeftHandle.reInit();
    }

    /**
     * Sets the listener that receives a notification when the user "triggers" the
     * left widget by activating widget.
     *
     * @param onTriggerListener The listener
     */
    public void setOnTriggerListener(OnTriggerListener onTriggerListener) {
        mOnTriggerListener = onTriggerListener;
    }

    /**
     * The Handle keeps its own context reference, so this clears only the outer field, which init
     * alone reads.
     */
    public void resetContext() {
        if (mContext != null) {
            mContext = null;
        }
    }

    /**
     * The long vibration runs before the listener is called. With no listener set, the trigger
     * only vibrates.
     */
    private void dispatchTriggerEvent(int whichHandle) {
        vibrate(VIBRATE_LONG);
        if (mOnTriggerListener != null) {
            mOnTriggerListener.onTrigger(this, whichHandle);
        }
    }

    /**
     * The listener is notified only on a real change. For example, two NO_HANDLE calls in a row
     * notify once.
     */
    private void setGrabbedState(int newState) {
        Log.e("Test", "---setGrabbedState--");
        if (newState != mGrabbedState) {
            mGrabbedState = newState;
            if (mOnTriggerListener != null) {
                mOnTriggerListener.onGrabbedStateChange(this, mGrabbedState);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The superclass places the container by its RelativeLayout rules. makeLayout then calls
        // layout() on it again, so its final bounds are the ones computed there.
        mLeftHandle.makeLayout();

    }

    /**
     * {@inheritDoc}
     */

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The event is claimed whenever tracking is on or the point is inside the tab ring, and
        // later events in the gesture then go to onTouchEvent. Any other point returns false and
        // the event continues to the children.
        boolean result = true;
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        // Besides the hit test, this recomputes mTopOffset, which both circles subtract when they
        // locate themselves for later MOVE events.
        boolean leftHandled = mLeftHandle.isHandleSelected(x, y);

        if (mIsTracking || leftHandled) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // The short vibration fires for any DOWN that reaches here, including one that
                    // arrives while tracking is already on.
                    vibrate(VIBRATE_SHORT);
                    mIsTracking = true;
                    if (leftHandled) {
                        // STATE_ACTIVE makes the Handle grow and fade in the target ring through
                        // showTarget.
                        mLeftHandle.setState(Handle.STATE_ACTIVE);
                        setGrabbedState(OnTriggerListener.LEFT_HANDLE);
                    }
                    break;
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = true;
        // Only a gesture that is being tracked is handled here; anything else falls back to the
        // default View handling.
        if (mIsTracking) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    if (mLeftHandle.getState() == Handle.STATE_ACTIVE) {
                        mLeftHandle.processMoveEvent(event);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_POINTER_UP:
                    mIsTracking = false;
                    // Moving from ACTIVE to NORMAL runs reset, which shrinks the target ring away
                    // and restarts the arrow wave.
                    mLeftHandle.setState(Handle.STATE_NORMAL);
                    setGrabbedState(OnTriggerListener.NO_HANDLE);
                    break;
            }
        } else {
            result = super.onTouchEvent(event) ? true : false;
        }
        return result;
    }

    /**
     * Starts a vibration event.
     */
    private synchronized void vibrate(long duration) {
        // The Vibrator is fetched on first use and cached. The method is synchronized, so
        // concurrent first calls run one at a time.
        if (mVibrator == null) {
            mVibrator = (Vibrator) getContext().getSystemService(
                    Context.VIBRATOR_SERVICE);
        }
        mVibrator.vibrate(duration);
    }

    /**
     * Interface definition for a callback to be invoked when a tab is
     * triggered by moving it beyond a target zone.
     */
    public interface OnTriggerListener {
        /**
         * No Handle grabbed
         */
        int NO_HANDLE = 0;
        /**
         * Left side grabbed
         */
        int LEFT_HANDLE = 1;

        /**
         * Called when the user moves a handle beyond the drop target boundary.
         *
         * @param v The view that was triggered.
         * @param whichHandle Which "dial handle" the user grabbed, {@link #LEFT_HANDLE}.
         */
        void onTrigger(View v, int whichHandle);

        /**
         * Called when the "grabbed state" changes (i.e. when the user either grabs or releases
         * one of the handles.)
         *
         * @param v the view that was triggered
         * @param grabbedState the new state: {@link #NO_HANDLE} or {@link #LEFT_HANDLE}
         */
        void onGrabbedStateChange(View v, int grabbedState);
    }

    /**
     * Container class for a "handle" that the user can drag to
     * indicate an action that is performed on launched.
     */
    private class Handle {
        /**
         * Handle states. NORMAL and ACTIVE follow the grab, INACTIVE dims the tab, and STOP ends
         * both arrow handlers for good.
         */
        public static final int STATE_NORMAL = 0;
        public static final int STATE_ACTIVE = 1;
        public static final int STATE_INACTIVE = 2;
        public static final int STATE_STOP = 3;

        /**
         * Drives a wave over mArrowImageViews. Each START_WAVE starts one arrow's fade and
         * schedules the next message, so a single pending message keeps the chain going.
         */
        private class RightHandler extends Handler {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case START_WAVE :
                        // Trace for a left handle with no arrows animating: the first message
                        // animates index 2 and schedules again after 150 ms. The next skips index
                        // 2, which is still fading, and animates index 1. The third animates index
                        // 0 and waits 900 ms.
                        for (int i = 0; i < ARROW_COUNT; i++) {

                            // For a left handle the index runs 2, 1, 0. Index 2 was added to the
                            // row first, so the wave moves left to right on screen. Other handle
                            // types use 0, 1, 2.
                            int index = (mHandleType == OnTriggerListener.LEFT_HANDLE) ? ARROW_COUNT - i
                                    - 1 : i;
                            arrowImage_right = mArrowImageViews[index];
                            Animation ani = arrowImage_right.getAnimation();

                            // Arrows whose current animation has already started are passed over,
                            // and the first idle arrow is chosen.
                            if (ani != null && ani.hasStarted()) {
                                continue;
                            }
                            // There are 150 ms between arrows inside a wave. After the last arrow
                            // the pause is 900 ms, the same length as one arrow's fade.
                            if (ARROW_COUNT != i + 1) {
                                this.sendEmptyMessageDelayed(START_WAVE, SECOND_WAVE_DELAY);
                            } else {
                                this.sendEmptyMessageDelayed(START_WAVE, FIRST_WAVE_DELAY);
                                ;
                            }
                            break;
                        }
                        // The tab ring view is shown again on every wave, including after
                        // setDisable hid it.
                        mTabCircle.setVisibility(View.VISIBLE);

                        // If every arrow was already animating, the loop ends without a break. No
                        // next message is queued and the last examined arrow restarts, so the
                        // chain waits for showArrow or a resume.
                        arrowImage_right.startAnimation(makeArrowAnimation());
                        break;

                    // Clears only the arrow this handler animated last and forgets it, so a second
                    // STOP_THREAD does nothing.
                    case STOP_THREAD :
                        if (arrowImage_right != null) {
                            arrowImage_right.clearAnimation();
                            arrowImage_right = null;
                        }
                        break;

                    // Posted 500 ms after a trigger. It restores the tab ring, hides the target
                    // ring and restarts the arrows.
                    case REMOVE_CIRCLE :
                        mTabCircle.setVisibility(View.VISIBLE);
                        mTargetCircle.setVisibility(View.INVISIBLE);
                        showArrow();
                        log("REMOVE CIRLCE-->");
                    default :
                        super.handleMessage(msg);
                        break;
                }
            }
        };;
        /**
         * Runs the same wave over the left arrow row. The index is always i, and index 2 was added
         * to that row first, so this wave moves right to left on screen.
         */
        private class LeftHandler extends Handler {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case START_WAVE :
                        for (int i = 0; i < ARROW_COUNT; i++) {

                            int index = i;
                            arrowImage_left = mLeftArrowImageViews[index];
                            Animation ani = arrowImage_left.getAnimation();

                            if (ani != null && ani.hasStarted()) {
                                continue;
                            }
                            if (ARROW_COUNT != i + 1) {
                                this.sendEmptyMessageDelayed(START_WAVE, SECOND_WAVE_DELAY);
                            } else {
                                this.sendEmptyMessageDelayed(START_WAVE, FIRST_WAVE_DELAY);
                                ;
                            }
                            break;
                        }
                        mTabCircle.setVisibility(View.VISIBLE);

                        arrowImage_left.startAnimation(makeArrowAnimation());

                        break;

                    case STOP_THREAD :
                        if (arrowImage_left != null) {
                            arrowImage_left.clearAnimation();
                            arrowImage_left = null;
                        }
                        break;

                    default :
                        super.handleMessage(msg);
                        break;
                }
            }
        };

        /**
         * Message codes for the two handlers. Only RightHandler handles REMOVE_CIRCLE.
         */
        private final int START_WAVE = 100;
        private final int STOP_THREAD = 101;
        protected static final int REMOVE_CIRCLE = 4;

        /**
         * Delays in milliseconds: FIRST_WAVE_DELAY comes after a wave's last arrow,
         * SECOND_WAVE_DELAY between arrows inside a wave.
         */
        private final int FIRST_WAVE_DELAY = 900;
        private final int SECOND_WAVE_DELAY = 150;
        private final int ARROW_ANI_DURATION = 900;
        /**
         * MAKE_TARGET_DURATION is used for both the grow and shrink of the target ring;
         * RESET_DURATION for dimming and restoring the tab.
         */
        private final int MAKE_TARGET_DURATION = 400;
        private final int RESET_DURATION = 200;

        private Context mContext = null;
        private ViewGroup mParent = null;
        private FrameLayout mContainer = null;
        private FrameLayout mTab = null;
        private LinearLayout mArrowContainer;
        private LinearLayout mLeftArrowContainer;
        private ImageView mArrowImageViews[];
        private ImageView mLeftArrowImageViews[];

        private TabCircle mTabCircle;
        private TargetCircle mTargetCircle;

        /**
         * The state last passed to setState. setState compares it with the new state to choose
         * between reset and setEnable.
         */
        private int mCurrentState;
        /**
         * The screen height above this layout when the layout meets the display's bottom edge. The
         * circles subtract it from their on-screen centre so they can compare with touch
         * coordinates, which are relative to this view.
         */
        private int mTopOffset;
        private int mHandleType = OnTriggerListener.NO_HANDLE;
        /**
         * Set to red only for a left handle. The circle constructors copy it into their paint, so
         * it must be assigned before they are built.
         */
        private int mCircleColor;

        final int ARROW_COUNT = 3;
        /**
         * The arrow each handler animated last, kept so that STOP_THREAD can clear its animation.
         */
        ImageView arrowImage_right = null;
        /**
         * The handlers are created by field initializers, which run before the constructor body.
         * They therefore exist before init, and they are bound to the looper of the thread that
         * builds the Handle.
         */
        private Handler mRightHandler = new RightHandler();
        ImageView arrowImage_left = null;
        private Handler mLeftHandler = new LeftHandler();

        /**
         * Instantiates a new handle.
         *
         * @param context The context
         * @param parent The parent
         * @param handleType Handle type (LEFT or NO)
         */
        public Handle(Context context, ViewGroup parent, int handleType) {
            // mHandleType and mParent must be set before init, which reads both to choose colours
            // and gravities and to attach the container.
            mContext = context;
            mHandleType = handleType;
            mParent = parent;
            init();

        }

        /**
         * Pause arrow animation.
         */
        private void pauseArrowAnimation() {

            // removeMessages cancels waves that have not run yet. STOP_THREAD then runs later on
            // the handler's thread.
            if (mRightHandler != null) {
                mRightHandler.removeMessages(START_WAVE);
                mRightHandler.sendEmptyMessage(STOP_THREAD);
            }
            if (mLeftHandler != null) {
                mLeftHandler.removeMessages(START_WAVE);
                mLeftHandler.sendEmptyMessage(STOP_THREAD);
            }

        }

        /**
         * Resume arrow animation.
         */
        private void resumeArrowAnimation() {
            if (mRightHandler != null) {
                if (!mRightHandler.hasMessages(START_WAVE))
                    mRightHandler.sendEmptyMessage(START_WAVE);
            }
            if (mLeftHandler != null) {
                if (!mLeftHandler.hasMessages(START_WAVE))
                    mLeftHandler.sendEmptyMessage(START_WAVE);
            }
        }

        /**
         * Builds the handle views and adds them to the parent.
         */
        private void init() {
            // Builds the container, tab, tab ring, arrow row and target ring in that order.
            // Children are drawn in the order they are added, so the target ring is drawn on top.
            mCurrentState = STATE_NORMAL;
            // The container starts the arrow wave whenever its window becomes visible and stops it
            // otherwise. This ties the animation to window visibility.
            mContainer = new FrameLayout(mContext) {
                @Override
                protected void onWindowVisibilityChanged(int visibility) {

                    super.onWindowVisibilityChanged(visibility);
                    switch (visibility) {
                        case View.VISIBLE :
                            showArrow();
                            break;

                        default :
                            hideArrow();
                            break;
                    }

                }
            };

            DisplayMetrics mDms = mContext.getResources().getDisplayMetrics();
            int smallest = Math.min(mDms.widthPixels, mDms.heightPixels);
            // The square's side is four fifths of the smaller screen side. For example, a 720x1280
            // screen gives 576.
            int dimens = smallest * 4 / 5;

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dimens, dimens);
            lp.addRule(ALIGN_PARENT_BOTTOM);

            FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER);
            mTab = new FrameLayout(mContext);
            mTab.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            mTab.setBackgroundResource(R.drawable.manager_tab_center_circle);

            ImageView mTabImage = new ImageView(mContext);
            // Phones and tablets use different drawables for the tab image.
            if (!SAFindMyPhoneUtils.isTablet(mContext)) {
                mTabImage.setBackgroundResource(R.drawable.ic_jog_dismiss);
            } else {
                mTabImage.setBackgroundResource(R.drawable.manager_device_accept_close);
            }
            FrameLayout.LayoutParams lp_img = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER);
            mTab.addView(mTabImage, lp_img);
            mTab.setVisibility(View.VISIBLE);
            mContainer.addView(mTab, lp1);


            if (mHandleType == OnTriggerListener.LEFT_HANDLE) {
                lp.addRule(ALIGN_PARENT_LEFT);
                mCircleColor = Color.RED;
            }

            // For dimens 576 on an extra-high-density screen, the tab ring gets 86.4 and the
            // target ring 222. On other densities it is about 94.25 and 279. The circle
            // constructors divide these further by resource factors.
            if (mDisplayMetrics.densityDpi == DisplayMetrics.DENSITY_XHIGH) {
                mTabCircle = new TabCircle(mContext, dimens * 3f / 20);
                mTargetCircle = new TargetCircle(mContext, dimens / 3f + 30);
            } else {
                mTabCircle = new TabCircle(mContext, dimens * 9f / 55);
                mTargetCircle = new TargetCircle(mContext, dimens / 2f - 9);
            }

            mTabCircle.setVisibility(View.VISIBLE);
            // The tab ring view is visible, but its paint alpha of 0 draws it fully transparent.
            mTabCircle.setAlpha(0);

            mContainer.addView(mTabCircle, lp1);

            makeArrowViews(mContainer, dimens);
            mTargetCircle.setVisibility(View.INVISIBLE);
            mContainer.addView(mTargetCircle, lp1);
            mContainer.setLayoutParams(lp);
            mParent.addView(mContainer);
        }

        /**
         * Rebuilds the handle views, including the left arrows.
         */
        private void reInit() {

            // The old container must be removed before it is replaced, or both would stay in the
            // parent. mLeftArrowImageViews is nulled so nothing refers to stale views while the
            // row is rebuilt.
            mParent.removeView(mContainer);
            mTab = null;
            mContainer = null;
            mLeftArrowContainer = null;
            mLeftArrowImageViews = null;
            mContainer = new FrameLayout(mContext) {
                @Override
                protected void onWindowVisibilityChanged(int visibility) {

                    super.onWindowVisibilityChanged(visibility);
                    switch (visibility) {
                        case View.VISIBLE :
                            showArrow();
                            break;

                        default :
                            hideArrow();
                            break;
                    }

                }
            };

            DisplayMetrics mDms = mContext.getResources().getDisplayMetrics();
            int smallest = Math.min(mDms.widthPixels, mDms.heightPixels);
            int dimens = smallest * 4 / 5;

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dimens, dimens);
            lp.addRule(ALIGN_PARENT_BOTTOM);
            FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER);
            mTab = new FrameLayout(mContext);
            mTab.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            mTab.setBackgroundResource(R.drawable.manager_tab_center_circle);

            ImageView mTabImage = new ImageView(mContext);
            // Both branches pick the same drawable, so this tab image does not depend on tablet
            // detection.
            if (!SAFindMyPhoneUtils.isTablet(mContext)) {
                mTabImage.setBackgroundResource(R.drawable.ic_jog_dismiss);
            } else {
                mTabImage.setBackgroundResource(R.drawable.ic_jog_dismiss);
            }
            FrameLayout.LayoutParams lp_img = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER);
            mTab.addView(mTabImage, lp_img);
            mTab.setVisibility(View.VISIBLE);
            mContainer.addView(mTab, lp1);

            // The container is always left-aligned here, whatever the handle type. mCircleColor
            // keeps the value init gave it.
            lp.addRule(ALIGN_PARENT_LEFT);

            // The left arrow row is added before the tab ring and the right arrow row, so it is
            // drawn beneath them.
            makeAlarmLeftArrowViews(mContainer, dimens);

            // For dimens 576, the tab ring radius here is 96 and the target ring radius 288,
            // before the resource factors apply.
            mTabCircle = new TabCircle(mContext, dimens / 6f);
            mTabCircle.setVisibility(View.VISIBLE);
            mTabCircle.setAlpha(0);
            mContainer.addView(mTabCircle, lp1);

            makeArrowViews(mContainer, dimens);
            mTargetCircle = new TargetCircle(mContext, dimens / 2f);
            mTargetCircle.setVisibility(View.INVISIBLE);
            mContainer.addView(mTargetCircle, lp1);
            mContainer.setLayoutParams(lp);
            mParent.addView(mContainer);
        }

        /**
         * Make alarm left arrow views.
         *
         * @param parent the parent
         * @param dimens the dimens
         */
        private void makeAlarmLeftArrowViews(FrameLayout parent, int dimens) {
            // Builds a row of three left-pointing arrows, each followed by a spacer whose sides
            // are dimens*3 divided by an integer resource. That resource must not be zero, or the
            // integer division throws.
            mLeftArrowContainer = new LinearLayout(mContext);
            mLeftArrowImageViews = new ImageView[ARROW_COUNT];
            int arrowImage = 0;
            int gravity = 0;

            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(dimens * 3
                    / (getIntegerFromXml(R.integer.padding_lp_width)), dimens * 3
                    / (getIntegerFromXml(R.integer.padding_lp_width)), 0.0f);
            int i = ARROW_COUNT;
            // i counts down 2, 1, 0, so the arrows are added as [2], [1], [0] from left to right.
            // Index 2 ends up leftmost.
            while (i > 0) {
                i--;
                mLeftArrowImageViews[i] = new ImageView(mContext);
                int factor = 20;
                int alpha = 0;

                if (!SAFindMyPhoneUtils.isTablet(mContext)) {
                    arrowImage = R.drawable.arrow_left;
                } else {
                    arrowImage = R.drawable.manager_arrow_l;
                }
                gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                // The alpha drops by 20% per index: i=0 gives 255, i=1 gives 204 and i=2 gives
                // 153. The arrows therefore brighten from left to right.
                alpha = (int)(255 * (1 - ((float)(factor * i)) / 100));

                mLeftArrowContainer.addView(mLeftArrowImageViews[i]);
                // i only takes the values 2, 1 and 0 here, so a spacer follows every arrow.
                if (i != 3)
                    mLeftArrowContainer.addView(new View(mContext), lp2);

                mLeftArrowImageViews[i].setImageResource(arrowImage);
                mLeftArrowImageViews[i].setAlpha(alpha);

            }
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    gravity);
            parent.addView(mLeftArrowContainer, lp);
            // The cast works because FrameLayout.LayoutParams extends MarginLayoutParams, and
            // addView stored the params passed to it.
            MarginLayoutParams p = (ViewGroup.MarginLayoutParams)mLeftArrowContainer
                    .getLayoutParams();
            p.leftMargin = getIntegerFromXml(R.integer.lp_left_margin);
            mLeftArrowContainer.setLayoutParams(p);
        }


        /**
         * Make arrow views.
         *
         * @param parent the parent
         * @param dimens the dimens
         */
        private void makeArrowViews(FrameLayout parent, int dimens) {
            // Builds the main arrow row. For a left handle it holds right-pointing arrows with a
            // spacer in front of each, aligned right.
            mArrowContainer = new LinearLayout(mContext);
            mArrowImageViews = new ImageView[ARROW_COUNT];
            int arrowImage = 0;
            int gravity = 0;
            int domain;

            // The spacer width divides by domain. It is 80 on extra-high density and otherwise an
            // integer resource, which must be nonzero.
            if (mDisplayMetrics.densityDpi == DisplayMetrics.DENSITY_XHIGH) {
                domain = 80;
                int arrowSize = dimens * 11 / 70;
            } else {
                domain = getIntegerFromXml(R.integer.padding_lp_value);
                int arrowSize = dimens * 17 / 180;
            }


            // For dimens 576 and domain 80, each spacer is 21 by 21 pixels after integer division.
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(dimens * 3 / domain,
                    dimens * 3 / 80, 0.0f);
            int i = ARROW_COUNT;
            while (i > 0) {

                i--;
                mArrowImageViews[i] = new ImageView(mContext);
                int factor = 20;
                int alpha = 0;

                if (mHandleType == OnTriggerListener.LEFT_HANDLE) {
                    if (!SAFindMyPhoneUtils.isTablet(mContext)) {
                        arrowImage = R.drawable.arrow_right;
                    } else {
                        arrowImage = R.drawable.manager_arrow_r;
                    }
                    gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                    // For a left handle the alpha depends on 2-i: i=2 gives 255, i=1 gives 204 and
                    // i=0 gives 153. With [2] added first, the arrows fade from left to right.
                    alpha = (int)(255 * (1 - ((float)(factor * (ARROW_COUNT - i - 1))) / 100));
                    if (i != 3)
                        mArrowContainer.addView(new View(mContext), lp2);
                    mArrowContainer.addView(mArrowImageViews[i]);
                } else {
                    // Other handle types put index 0 first at full alpha and skip the spacer after
                    // the last arrow added.
                    alpha = (int)(255 * (1 - ((float)(factor * i)) / 100));
                    gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                    mArrowContainer.addView(mArrowImageViews[i]);
                    if (i != 0)
                        mArrowContainer.addView(new View(mContext), lp2);
                }
                mArrowImageViews[i].setImageResource(arrowImage);
                mArrowImageViews[i].setAlpha(alpha);
            }
            // gravity holds the value from the last loop pass. It is the same on every pass for a
            // given handle type.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    gravity);

            parent.addView(mArrowContainer, lp);
            MarginLayoutParams p = (ViewGroup.MarginLayoutParams)mArrowContainer.getLayoutParams();
            if (mHandleType == OnTriggerListener.LEFT_HANDLE) {
                p.rightMargin = getIntegerFromXml(R.integer.lp_right_margin);
            }
            mArrowContainer.setLayoutParams(p);
        }

        /**
         * Show arrow.
         */
        private void showArrow() {
            // Nothing happens unless the container and all its ancestors are visible and attached.
            // Each handler gets a START_WAVE only if it has none queued, so chains are not
            // duplicated.
            if (mContainer.isShown()) {
                if (mLeftArrowContainer != null)
                    mLeftArrowContainer.setVisibility(View.VISIBLE);
                mArrowContainer.setVisibility(View.VISIBLE);
                if (mRightHandler != null) {
                    if (!mRightHandler.hasMessages(START_WAVE)) {
                        mRightHandler.sendEmptyMessage(START_WAVE);
                    }
                }
                if (mLeftHandler != null) {
                    if (!mLeftHandler.hasMessages(START_WAVE)) {
                        mLeftHandler.sendEmptyMessage(START_WAVE);
                    }
                }
            }
        }

        /**
         * Hide arrow.
         */
        private void hideArrow() {
            // Cancels pending waves first, so no new arrow starts after the rows are hidden. It
            // then clears the animation on every arrow, not only the last one started.
            if ((mRightHandler != null))
                mRightHandler.removeMessages(START_WAVE);
            if ((mLeftHandler != null))
                mLeftHandler.removeMessages(START_WAVE);



            if (mLeftArrowContainer != null) {
                mLeftArrowContainer.setVisibility(View.INVISIBLE);
                if (mLeftArrowImageViews != null) {
                    for (ImageView imageView : mLeftArrowImageViews) {
                        imageView.clearAnimation();
                    }
                }
            }
            mArrowContainer.setVisibility(View.INVISIBLE);
            for (ImageView imageView : mArrowImageViews) {
                imageView.clearAnimation();
            }
        }

        /**
         * On recycle.
         */
        private void onRecycle() {
            // Removes pending waves from both handlers without the null checks the other wave
            // methods use. It should run before setState(STATE_STOP) nulls them.
            if (mRightHandler.hasMessages(START_WAVE)) {
                mRightHandler.removeMessages(START_WAVE);
            }
            if (mLeftHandler.hasMessages(START_WAVE)) {
                mLeftHandler.removeMessages(START_WAVE);
            }
        }

        /**
         * Make animation for the arrows
         */
        private AlphaAnimation makeArrowAnimation() {
            // Each call builds a new animation, so the "already started" check in the handlers
            // sees a fresh one. It fades from full to 60% over 900 ms with acceleration. There is
            // no fill-after, so the arrow returns to its own alpha when it ends.
            float toAlpha = 0.6f;
            AlphaAnimation alphaAni = new AlphaAnimation(1, toAlpha);
            alphaAni.setDuration(ARROW_ANI_DURATION);
            alphaAni.setInterpolator(AnimationUtils.loadInterpolator(mContext,
                    android.R.anim.accelerate_interpolator));
            return alphaAni;
        }

        /**
         * Positions the handle container inside the parent.
         */
        public void makeLayout() {
            int width;
            int height;
            int top = 0;
            int left = 0;
            int bottom = 0;
            int right = 0;

            Resources r = getResources();

            // In portrait on a 720x1280 screen with a 576-pixel container, top is the current top
            // plus 36 and left is the current left plus 72. Other portrait sizes add a quarter of
            // the container's current top instead.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if ((r.getDisplayMetrics().widthPixels == 720 && r.getDisplayMetrics().heightPixels == 1280)
                        || (r.getDisplayMetrics().widthPixels == 1280 && r.getDisplayMetrics().heightPixels == 720)
                        || (r.getDisplayMetrics().widthPixels == 960 && r.getDisplayMetrics().heightPixels == 540)
                        || (r.getDisplayMetrics().widthPixels == 540 && r.getDisplayMetrics().heightPixels == 960)) {
                    top = mContainer.getTop() + (mContainer.getHeight() / 16);
                } else {
                    top = mContainer.getTop() + ((mContainer.getTop() * 2) / 8);
                }
                left = mContainer.getLeft() + (mContainer.getWidth() / 8);
            } else {
                // In landscape, left moves by half the container width and top by an eighth of its
                // height.
                left = mContainer.getLeft() + ((mContainer.getWidth() * 8) / 16);
                top = mContainer.getTop() + ((mContainer.getHeight() * 1) / 8);

            }

            width = mContainer.getWidth();
            // The right edge mirrors the left inset against the full display width. For example,
            // width 720 and left 72 give right 648.
            right = mDisplayMetrics.widthPixels - left;
            height = mContainer.getHeight();
            bottom = top + height;

            Log.d(TAG, "Total width :" + mDisplayMetrics.widthPixels + "containerWidth :" + width
                    + " left : " + left + " top : " + top + " right : " + right + " Bottom : "
                    + bottom);

            mContainer.layout(left, top, mDisplayMetrics.widthPixels - left, top
                    + mContainer.getHeight());


        }

        /**
         * Sets the state.
         *
         * @param state the new state
         */
        public void setState(int state) {
            // Transitions: ACTIVE to NORMAL runs reset, INACTIVE to NORMAL runs setEnable, and
            // NORMAL from NORMAL or STOP does nothing. ACTIVE always runs showTarget, whatever the
            // previous state.
            int preState = mCurrentState;
            mCurrentState = state;
            switch (mCurrentState) {
                case STATE_NORMAL :
                    if ((preState) == STATE_ACTIVE) {
                        reset();
                    } else if (preState == STATE_INACTIVE) {
                        setEnable();
                    }
                    break;

                case STATE_ACTIVE :
                    showTarget();
                    break;

                case STATE_INACTIVE :
                    setDisable();
                    break;

                case STATE_STOP :
                    if (mRightHandler != null) {

                        mRightHandler.removeMessages(START_WAVE);
                        // STOP_THREAD is queued before the field is nulled. The queued message
                        // keeps its own handler, so it is still delivered. Afterwards, the null
                        // checks elsewhere skip this handler.
                        mRightHandler.sendEmptyMessage(STOP_THREAD);
                        mRightHandler = null;

                    }
                    if (mLeftHandler != null) {

                        mLeftHandler.removeMessages(START_WAVE);
                        mLeftHandler.sendEmptyMessage(STOP_THREAD);
                        mLeftHandler = null;

                    }
                    break;
            }
        }

        /**
         * Gets the state.
         *
         * @return the state
         */
        public int getState() {
            return mCurrentState;
        }

        private void showTarget() {
            // Grows the target ring from half to full size while it fades in over 400 ms.
            // Fill-after keeps the final frame. The pivot uses the ring's width for both axes.
            AnimationSet animSet = new AnimationSet(true);

            ScaleAnimation scale = new ScaleAnimation(.5f, 1f, .5f, 1f, mTargetCircle.getWidth() / 2f,
                    mTargetCircle.getWidth() / 2f);
            animSet.addAnimation(scale);

            AlphaAnimation alphaAni = new AlphaAnimation(0, 1);
            animSet.addAnimation(alphaAni);

            animSet.setDuration(MAKE_TARGET_DURATION);
            animSet.setInterpolator(AnimationUtils.loadInterpolator(mContext,
                    android.R.anim.decelerate_interpolator));
            animSet.setFillAfter(true);
            mTargetCircle.startAnimation(animSet);
            // Paint alpha 0x61 (97 of 255) is the starting brightness that processMoveEvent raises
            // with distance.
            mTargetCircle.setAlpha(0x61);
            mTargetCircle.setVisibility(View.VISIBLE);

        }



        private void reset() {
            // Shrinks and fades the ring out over 400 ms. clearAnimation first drops the
            // fill-after result left by showTarget.
            AnimationSet animSet = new AnimationSet(true);

            ScaleAnimation scale = new ScaleAnimation(1f, .5f, 1f, .5f,
                    mTargetCircle.getWidth() / 2f, mTargetCircle.getWidth() / 2f);
            animSet.addAnimation(scale);

            AlphaAnimation alphaAni = new AlphaAnimation(1, 0);
            animSet.addAnimation(alphaAni);

            animSet.setDuration(MAKE_TARGET_DURATION);
            animSet.setInterpolator(AnimationUtils.loadInterpolator(mContext,
                    android.R.anim.accelerate_interpolator));
            mTargetCircle.clearAnimation();
            mTargetCircle.startAnimation(animSet);

            // The framework still draws a hidden child while it has an animation attached, so the
            // shrink plays and the ring then stays hidden.
            mTargetCircle.setVisibility(View.INVISIBLE);
            mTabCircle.setAlpha(0);
            mTabCircle.setVisibility(View.VISIBLE);
            showArrow();

        }

        private void setDisable() {

            // The tab fades to 35% and stays there because of fill-after. Its ring and the arrows
            // are hidden until setEnable reverses this.
            AlphaAnimation alphaAni = new AlphaAnimation(1, 0.35f);
            alphaAni.setDuration(RESET_DURATION);
            alphaAni.setFillAfter(true);
            mTab.startAnimation(alphaAni);

            mTabCircle.setVisibility(View.INVISIBLE);
            hideArrow();
        }

        private void setEnable() {

            AlphaAnimation alphaAni = new AlphaAnimation(0.35f, 1);
            alphaAni.setDuration(RESET_DURATION);
            alphaAni.setFillAfter(true);
            mTab.startAnimation(alphaAni);

            mTabCircle.setVisibility(View.VISIBLE);
            showArrow();
        }

        /**
         * Process move event.
         *
         * @param event the event
         */
        public void processMoveEvent(MotionEvent event) {
            // Moves are ignored unless the handle is active. The target ring's proximity ratio
            // decides between completing the trigger and updating the feedback.
            if (mCurrentState == STATE_ACTIVE) {
                float x = event.getX();
                float y = event.getY();

                if (mTargetCircle.isThresholdReached(x, y)) {

                    // On success, both rings are made transparent and tracking ends, so the rest
                    // of the gesture goes to the default View handling. The trigger and the
                    // NO_HANDLE grab state are then reported.
                    mTargetCircle.clearAnimation();
                    mTabCircle.clearAnimation();
                    mTargetCircle.setAlpha(0);
                    mTabCircle.setAlpha(0);

                    mTargetCircle.invalidate();
                    mTabCircle.invalidate();
                    mIsTracking = false;
                    dispatchTriggerEvent(mHandleType);
                    setGrabbedState(OnTriggerListener.NO_HANDLE);
                    // Half a second later, REMOVE_CIRCLE restores the tab ring and the arrows on
                    // RightHandler's thread.
                    mRightHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            log("Crossed Boundary-->");
                            mRightHandler.sendEmptyMessage(REMOVE_CIRCLE);
                        }
                    }, 500);

                } else {

                    // The arrows stay visible only while the finger is still within the tab ring's
                    // hit area.
                    if (mTabCircle.isInCircle(x, y)) {
                        showArrow();
                    } else {
                        hideArrow();
                    }

                    double ratio = mTargetCircle.getTargetProximityRatio(x, y);
                    mTabCircle.setAlpha(0);
                    // The brightness rises with distance: ratio 0 gives 97, ratio 0.5 gives 176,
                    // and ratio 1 gives 255. 0x61 plus 0x9E is exactly 0xFF.
                    mTargetCircle.setAlpha((0x61) + (int)( (0x9E) * ratio ));

                    mTabCircle.invalidate();
                }
            }
        }

        /**
         * Checks if is handle selected.
         *
         * @param x the x
         * @param y the y
         * @return true, if is handle selected
         */
        public boolean isHandleSelected(float x, float y) {
            ((Activity)mContext).getWindowManager().getDefaultDisplay()
                    .getMetrics(mDisplayMetrics);
            // The offset is the display height minus this layout's measured height. For example,
            // 1280 minus 576 gives 704.
            if (false == isMobileKeyBoardCovered(mContext)) {
                mTopOffset = mDisplayMetrics.heightPixels - getMeasuredHeight();
            } else {
                // calculate the offset for the top of mkc
                mTopOffset = mDisplayMetrics.heightPixels
                        - (getMeasuredHeight() + 808);
            }
            log("mTopOffset : " + mTopOffset);
            // The offset is clamped at 0, so a layout taller than the computed space never shifts
            // the circle centres downward.
            if (mTopOffset < 0) {
                mTopOffset = 0;
            }
            // The hit test uses the tab ring's enlarged radius, which accepts up to 1.3 times the
            // drawn radius.
            return mTabCircle.isInCircle(x, y);
        }

        /**
         * The Class TargetCircle.
         */
        public class TargetCircle extends View {
            /**
             * The larger ring that appears while the tab is held. The distance from its centre,
             * relative to its radius, decides both the brightness and the trigger.
             */
            private Paint mLinePaint;

            private float mRadius;

            /**
             * Instantiates a new target circle.
             *
             * @param context the context
             * @param radius the radius
             */
            public TargetCircle(Context context, float radius) {
                super(context);
                init(radius);
            }

            /**
             * Inits the.
             *
             * @param radius the radius
             */
            private void init(float radius) {
                mLinePaint = new Paint();
                mLinePaint.setAntiAlias(true);
                mLinePaint.setColor(mCircleColor);
                mLinePaint.setStyle(Paint.Style.STROKE);
                mLinePaint.setStrokeWidth(getFloatFromXml(R.string.paint_stroke_width_3));

                // The stroke is removed four times over and the rest is divided by a resource
                // factor. For example, radius 288 with stroke 3 gives 276 before that division.
                mRadius = radius - (mLinePaint.getStrokeWidth() * 4f);
                mRadius = mRadius / getFloatFromXml(R.string.Tabcircle_radius_factor);

            }

            /**
             * An int overload that changes only the paint's alpha (0–255), not the View's own
             * alpha. Callers must invalidate to see the change.
             */
            public void setAlpha(int alpha) {
                if (mLinePaint != null) {
                    mLinePaint.setAlpha(alpha);
                }
            }
            /**
             * Checks if is threshold reached.
             *
             * @param x the x
             * @param y the y
             * @return true, if is threshold reached
             */
            public boolean isThresholdReached(float x, float y) {
                // A finger at 95% of the drawn radius or farther counts as reaching the target.
                return (getTargetProximityRatio(x, y) >= .95) ? true : false;
            }

            /**
             * Gets the target proximity ratio.
             *
             * @param x the x
             * @param y the y
             * @return the target proximity ratio
             */
            public double getTargetProximityRatio(float x, float y) {
                int[] tmpPos = new int[2];
                this.getLocationOnScreen(tmpPos);

                float pivotX = tmpPos[0] + (this.getWidth() / 2);
                // The on-screen centre minus mTopOffset gives the centre in this layout's
                // coordinates. getWidth()/2 and getHeight()/2 are integer divisions.
                float pivotY = tmpPos[1] + (this.getHeight() / 2) - mTopOffset;

                double x_points = Math.abs(x - pivotX);
                double y_points = Math.abs(y - pivotY);
                double posLength = Math.sqrt(x_points * x_points + y_points * y_points);

                // The ratio is the distance over the radius. With radius 200, a touch 190 pixels
                // from the centre gives 0.95, which triggers.
                double ratio = posLength / mRadius;

                return ratio;
            }

            /* (non-Javadoc)
             * @see android.view.View#onDraw(android.graphics.Canvas)
             */

            @Override
            public void onDraw(Canvas canvas) {
                // The ring is centred on the view's own bounds, so its position follows wherever
                // the container places this view.
                canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, mRadius, mLinePaint);

            }
        }

        /**
         * The Class TabCircle.
         */
        public class TabCircle extends View {
            /**
             * The ring around the tab. Its radius is used for hit testing the grab and for
             * deciding whether the arrows stay visible during a drag.
             */
            private Paint mLinePaint;

            private float mRadius;

            /**
             * Instantiates a new tab circle.
             *
             * @param context the context
             * @param radius the radius
             */
            public TabCircle(Context context, float radius) {
                super(context);
                init(radius);
            }

            public void setAlpha(int alpha) {
                if (mLinePaint != null) {
                    mLinePaint.setAlpha(alpha);
                }
            }
            /**
             * Inits the.
             *
             * @param radius the radius
             */
            private void init(float radius) {
                mLinePaint = new Paint();
                mLinePaint.setAntiAlias(true);
                mLinePaint.setColor(mCircleColor);
                mLinePaint.setStyle(Paint.Style.STROKE);
                // Medium-density screens use one stroke resource and all other densities use the
                // other.
                if (mDisplayMetrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
                    mLinePaint.setStrokeWidth(getFloatFromXml(R.string.paint_stroke_width_1));
                } else {
                    mLinePaint.setStrokeWidth(getFloatFromXml(R.string.paint_stroke_width_2));
                }

                mRadius = radius;
                // The given radius is divided by a resource factor and, unlike the target ring,
                // the stroke is not subtracted.
                mRadius = mRadius / getFloatFromXml(R.string.TargetCircle_radious_factor);
            }

            /**
             * Checks if is in circle.
             *
             * @param x the x
             * @param y the y
             * @return true, if is in circle
             */
            public boolean isInCircle(float x, float y) {
                int[] tmpPos = new int[2];
                this.getLocationOnScreen(tmpPos);

                float pivotX = tmpPos[0] + (this.getWidth() / 2);
                // This maps the centre into this layout's coordinates the same way the target ring
                // does, so it relies on mTopOffset from the latest hit test.
                float pivotY = tmpPos[1] + (this.getHeight() / 2) - mTopOffset;

                double x_points = Math.abs(x - pivotX);
                double y_points = Math.abs(y - pivotY);
                double posLength = Math.sqrt(x_points * x_points + y_points * y_points);

                double ratio = posLength / mRadius;

                // The hit area reaches 30% beyond the drawn ring. With radius 50, any touch within
                // 65 pixels of the centre counts.
                return ratio < 1.3 ? true : false;
            }

            /* (non-Javadoc)
             * @see android.view.View#onDraw(android.graphics.Canvas)
             */

            @Override
            public void onDraw(Canvas canvas) {
                canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, mRadius, mLinePaint);
            }
        }

    }

    /**
     * Gets the Interger Value from xml.
     *
     * @param Id the Resource Id of xml
     * @return value from ID
     */
    public Integer getIntegerFromXml(int Id) {
        // Reads an integer resource through this view's resources; a missing id throws
        // Resources.NotFoundException.
        return getResources().getInteger(Id);
    }

    /**
     * Gets the float Value from xml.
     *
     * @param Id the Resource Id of xml
     * @return value from ID
     */
    public Float getFloatFromXml(int Id) {
        // Floats are stored as string resources and parsed here. Text that is not a number throws
        // NumberFormatException.
        return Float.parseFloat(getResources().getString(Id));
    }

    /**
     * Logs a message.
     *
     * @param message to print
     */
    public void log(String message) {
        // Writes at info level under LOG_TAG. The Handle uses it for trigger and layout-offset
        // messages.
        Log.i(LOG_TAG, message);
    }

}
