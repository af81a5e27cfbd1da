/*
 * A bottom-anchored drag handle that reports a completed drag to a listener through
 * OnTriggerListener. The inner Handle builds the view tree: a tab, one or two rows of arrows, an
 * outline circle on the tab and a larger target circle. It also fades the arrows in a timed wave
 * using Handler messages and measures how far a touch is from each circle's centre. Touch input
 * goes from onInterceptTouchEvent to isHandleSelected, then setState(STATE_ACTIVE), then
 * onTouchEvent and processMoveEvent, and finally dispatchTriggerEvent. The outer view and Handle
 * share mIsTracking, mIsSCoverMini, mDisplayMetrics and mTopOffset. The context must be an
 * Activity, because init and isHandleSelected cast it.
 */
package com.samsung.accessory.goproviders.safindmyphone;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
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
import com.samsung.android.sdk.cover.ScoverManager;
import com.samsung.android.sdk.cover.ScoverState;

public class SAFindMyPhoneSlidingTabSViewCover extends RelativeLayout {
    private final String LOG_TAG = "SlidingTab";

    /**
     * Callbacks for the hosting screen. onTrigger receives the handle's mHandleType, which is
     * Handle.STATE_ACTIVE (1) and so equals LEFT_HANDLE. onGrabbedStateChange receives LEFT_HANDLE
     * on touch-down and NO_HANDLE when tracking ends.
     */
    interface OnTriggerListener {
        int NO_HANDLE = 0;
        int LEFT_HANDLE = 1;

        void onTrigger(View v, int whichHandle);

        void onGrabbedStateChange(View v, int grabbedState);
    }

    /**
     * Durations in milliseconds passed to Vibrator.vibrate. The short pulse marks touch-down on
     * the tab and the long pulse marks a completed drag.
     */
    private final long VIBRATE_SHORT = 30;
    private final long VIBRATE_LONG = 40;

    private Context mContext = null;

    /**
     * Set on ACTION_DOWN over the tab circle. It is cleared on up, cancel or pointer-up, and also
     * in processMoveEvent once the threshold is crossed. While it is true, onInterceptTouchEvent
     * keeps claiming events even after the finger leaves the tab circle.
     */
    private boolean mIsTracking;

    private OnTriggerListener mOnTriggerListener;
    private Handle mLeftHandle = null;

    /**
     * Last grabbed state reported to the listener; setGrabbedState compares against it so the
     * listener only hears about real changes.
     */
    private int mGrabbedState = OnTriggerListener.NO_HANDLE;

    // Vibration (haptic feedback)
    private Vibrator mVibrator;
    /**
     * Filled from the Activity's display in init and refreshed in every isHandleSelected call. It
     * must be filled before Handle is built, because TabCircle.init reads its densityDpi.
     */
    private DisplayMetrics mDisplayMetrics = null;
    private String TAG_DEBUG = "SViewCoverDebug";
    /**
     * Written by checkIfSCoverMini and read when the circles, arrow rows and tab background pick
     * their size and drawable resources.
     */
    private boolean mIsSCoverMini = false;
    private ScoverManager mCoverManager;
    /**
     * Display height in pixels from the last isHandleSelected call; it stays 0 until the first
     * intercepted touch.
     */
    private int windowHeight;

    /**
     * Creates a cover manager and reads the current cover window size on every call. A null cover
     * state counts as not the mini cover. Handle.init and reInit call this before choosing any
     * size resources, so the flag is current when the views are rebuilt.
     */
    private void checkIfSCoverMini() {
        int coverType;

        mCoverManager = new ScoverManager(mContext);
        ScoverState coverState = mCoverManager.getCoverState();
        if (coverState == null) {
            mIsSCoverMini = false;
        } else {
            coverType = coverState.getWindowHeight();
            // A 1002x426 cover window identifies the S View Cover mini
            if (coverType == 426 && coverState.getWindowWidth() == 1002) {
                mIsSCoverMini = true;
            } else {
                mIsSCoverMini = false;
            }
        }
    }

    /**
     * @param context
     *            The application's context.
     */
    public SAFindMyPhoneSlidingTabSViewCover(Context context) {
        super(context);
        // Kept for the Activity cast in init and for building Handle; the cast fails if the view
        // is inflated with a context that is not an Activity.
        mContext = context;
        init();
    }

    /**
     * @param context
     *            The application's context.
     * @param attrs
     *            AttributeSet from the inflating View.
     */
    public SAFindMyPhoneSlidingTabSViewCover(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * Display metrics are filled first because the Handle constructor immediately builds
     * TabCircle, which reads densityDpi. The constructor builds and attaches one container through
     * Handle.init, and reInit then removes it and attaches a rebuilt one. The tree from reInit is
     * the one that is shown.
     */
    private void init() {
        mDisplayMetrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);

        // The third argument becomes mHandleType. STATE_ACTIVE selects right-pointing arrows, left
        // alignment and the circle colour set in Handle.init.
        mLeftHandle = new Handle(mContext, this, Handle.STATE_ACTIVE);
        mLeftHandle.reInit();
    }

    void setOnTriggerListener(OnTriggerListener onTriggerListener) {
        mOnTriggerListener = onTriggerListener;
    }

    /**
     * The long vibration happens even when no listener is registered; only the callback is skipped
     * for a null listener.
     */
    private void dispatchTriggerEvent(int whichHandle) {
        vibrate(VIBRATE_LONG);
        if (mOnTriggerListener != null) {
            mOnTriggerListener.onTrigger(this, whichHandle);
        }
    }

    /**
     * Notifies only on a real change. For example, a second NO_HANDLE after a trigger has already
     * reported NO_HANDLE is dropped.
     */
    private void setGrabbedState(int newState) {
        Log.e(LOG_TAG, "---setGrabbedState--");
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

        // Runs after the normal RelativeLayout pass so the container's computed bounds can be read
        // and then shifted. Without it, the container stays where its ALIGN_PARENT rules put it.
        mLeftHandle.makeLayout();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.ViewGroup#onInterceptTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        Log.v(TAG_DEBUG, " onInterceptTouchEvent");
        // The event is claimed whenever tracking is active or the touch lands within the tab
        // circle. Returning true routes the rest of the gesture to onTouchEvent. Only ACTION_DOWN
        // starts tracking; other actions that hit the tab are claimed but change nothing here.
        final int action = event.getAction();
        final float x = event.getX();
        final float y = event.getY();

        // Called for every intercepted event, not only hits, because isHandleSelected also
        // recomputes mTopOffset, which the target circle's distance checks use later.
        boolean leftHit = mLeftHandle.isHandleSelected(x, y);

        if (!mIsTracking && !leftHit) {
            return false;
        }

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            vibrate(VIBRATE_SHORT);
            mIsTracking = true;
            if (leftHit) {
                // The handle starts in STATE_NORMAL, so this transition runs showTarget and fades
                // in the target circle.
                mLeftHandle.setState(Handle.STATE_ACTIVE);
                setGrabbedState(OnTriggerListener.LEFT_HANDLE);
            }
            break;
        }
        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While tracking, every event is consumed. Moves reach processMoveEvent only while the
        // handle is STATE_ACTIVE. Up, cancel and pointer-up end tracking, and setting STATE_NORMAL
        // from STATE_ACTIVE runs Handle.reset to shrink the target away.
        if (mIsTracking) {
            Log.v(TAG_DEBUG, "onTouchEvent");
            final int action = event.getAction();

            switch (action) {
            case MotionEvent.ACTION_MOVE:
                Log.v(TAG_DEBUG, "onTouchEvent, ACTION_MOVE!");
                if (mLeftHandle.getState() == Handle.STATE_ACTIVE) {
                    Log.v(TAG_DEBUG, "onTouchEvent -> Calling ProcessMoveEvent!");
                    mLeftHandle.processMoveEvent(event);
                    break;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                mIsTracking = false;
                mLeftHandle.setState(Handle.STATE_NORMAL);
                setGrabbedState(OnTriggerListener.NO_HANDLE);
                break;
            }
            return true;
        }
        // Reached only when mIsTracking is false, so the result is whatever the base View returns.
        return mIsTracking || super.onTouchEvent(event);
    }

    /**
     * The vibrator service is looked up once, on first use; synchronized keeps that lazy lookup
     * from racing.
     */
    private synchronized void vibrate(long duration) {
        if (mVibrator == null) {
            mVibrator = (android.os.Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        }
        mVibrator.vibrate(duration);
    }

    /**
     * Owns every view inside mContainer, which it adds to the outer layout. mCurrentState tracks
     * the interaction (normal, active, inactive, stopped), while mHandleType fixes the arrow
     * direction and colour at construction.
     */
    private class Handle {

        /**
         * Message code handled by mHandler: it restores the tab circle, hides the target and
         * restarts the arrows 500 ms after a trigger.
         */
        protected static final int REMOVE_CIRCLE = 4;
        public static final int STATE_NORMAL = 0;
        public static final int STATE_ACTIVE = 1;
        public static final int STATE_INACTIVE = 2;
        public static final int STATE_STOP = 3;

        /**
         * Delays in milliseconds for the arrow wave. SECOND_WAVE_DELAY separates consecutive
         * arrows, and FIRST_WAVE_DELAY follows the third arrow before the next message.
         * ARROW_ANI_DURATION is the length of each arrow fade.
         */
        private final int FIRST_WAVE_DELAY = 900;
        private final int SECOND_WAVE_DELAY = 150;
        private final int START_WAVE = 100;
        private final int STOP_THREAD = 101;
        private final int ARROW_ANI_DURATION = 900;

        private Context mContext = null;
        private ViewGroup mParent = null;
        private FrameLayout mContainer = null;
        private int mCurrentState;
        private FrameLayout mTab = null;
        final int ARROW_COUNT = 3;
        private LinearLayout mArrowContainer;
        private LinearLayout mLeftArrowContainer = null;
        private ImageView[] mLeftArrowImageViews = null;
        private ImageView[] mArrowImageViews;
        private TabCircle mTabCircle = null;
        private TargetCircle mTargetCircle = null;
        private int mCircleColor;
        private int mHandleType = 0;
        /**
         * Vertical gap between on-screen coordinates and the outer view's local touch coordinates.
         * isHandleSelected sets it, and both circles subtract it from their screen centre before
         * comparing with a touch.
         */
        private int mTopOffset;

        public Handle(Context context, ViewGroup parent, int state) {
            mContext = context;
            mHandleType = state;
            mParent = parent;

            init();
        }

        /**
         * Outline circle drawn over the tab. Its isInCircle test decides whether a touch grabs the
         * handle and whether the arrows stay visible while dragging.
         */
        public class TabCircle extends View {

            private Paint mLinePaint;
            private float mRadius;

            public TabCircle(Context context, float radius) {
                super(context);
                init(radius);
            }

            public void setAlpha(int alphaVal) {
                if (mLinePaint != null) {
                    mLinePaint.setAlpha(alphaVal);
                }
            }

            /**
             * The stroke width and radius divisor come from string resources parsed as floats.
             * Medium-density displays use a different stroke width from all others. mCircleColor
             * must already be set when this runs.
             */
            private void init(float radious) {
                mLinePaint = new Paint();
                mLinePaint.setAntiAlias(true);
                mLinePaint.setColor(mCircleColor);
                mLinePaint.setStyle(Paint.Style.STROKE);
                if (mDisplayMetrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
                    mLinePaint.setStrokeWidth(getFloatFromXml(R.string.paint_stroke_width_1));
                } else {
                    mLinePaint.setStrokeWidth(getFloatFromXml(R.string.paint_stroke_width_2));
                }
                mRadius = radious / getFloatFromXml(R.string.TargetCircle_radious_factor_SView_Cover);
            }

            public boolean isInCircle(float x, float y) {
                int tmpPos[] = new int[2];
                getLocationOnScreen(tmpPos);

                float pivotX = tmpPos[0] + getWidth() / 2;
                // getLocationOnScreen gives screen pixels while the touch x/y are local to the
                // outer view. For example, a display 1280 px tall and a view measured at 1180 px
                // give an offset of 100, so a centre at screen y 900 is compared as y 800.
                float pivotY = (tmpPos[1] + getHeight() / 2 - mTopOffset);

                double lx = Math.abs(x - pivotX);
                double ly = Math.abs(y - pivotY);

                double posLength = Math.sqrt(lx * lx + ly * ly);

                // The hit area is 30% larger than the drawn circle. With mRadius 60, a touch up to
                // 78 px from the centre counts as inside.
                return (posLength / mRadius) < 1.3 ? true : false;
            }

            @Override
            public void onDraw(Canvas canvas) {
                canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, mRadius, mLinePaint);
            }
        }

        /**
         * Larger ring that appears while dragging. A drag counts as complete when the finger's
         * distance from its centre reaches 95% of its drawn radius.
         */
        public class TargetCircle extends View {

            private Paint mLinePaint;
            private float mRadius;

            public TargetCircle(Context context, float radius) {
                super(context);
                init(radius);
            }

            private void init(float radius) {
                mLinePaint = new Paint();
                mLinePaint.setAntiAlias(true);
                mLinePaint.setColor(mCircleColor);
                mLinePaint.setStyle(Paint.Style.STROKE);
                mLinePaint.setStrokeWidth(getFloatFromXml(R.string.paint_stroke_width_3));
                // Four stroke widths are taken off the requested radius before the cover-specific
                // divisor is applied. For example, a radius of 288 with a stroke of 3 leaves 276
                // before division.
                mRadius = radius - mLinePaint.getStrokeWidth() * 4f;
                Log.d("mIsSCoverMini", "mIsSCoverMini" + mIsSCoverMini);
                if (mIsSCoverMini) {
                    mRadius = mRadius / getFloatFromXml(R.string.Tabcircle_radius_factor_s4SViewCover);
                } else {
                    mRadius = mRadius / getFloatFromXml(R.string.Tabcircle_radius_factor_SViewCover);
                }
            }

            public void setAlpha(int alphaVal) {
                if (mLinePaint != null) {
                    mLinePaint.setAlpha(alphaVal);
                }
            }

            public boolean isThresholdReached(float x, float y) {
                double value = getTargetProximityRatio(x, y);
                // With mRadius 200, a touch 190 px or more from the centre triggers.
                return (value >= 0.95) ? true : false;
            }

            /**
             * Distance from the ring's centre divided by its radius, with the same screen-to-local
             * correction as TabCircle. It is 0 at the centre, 1 on the ring, and has no upper
             * bound.
             */
            public double getTargetProximityRatio(float x, float y) {

                int tmpPos[] = new int[2];
                getLocationOnScreen(tmpPos);
                float pivotX = tmpPos[0] + getWidth() / 2;
                float pivotY = (tmpPos[1] + getHeight() / 2 - mTopOffset);

                double lx = Math.abs(x - pivotX);
                double ly = Math.abs(y - pivotY);

                double posLength = Math.sqrt(lx * lx + ly * ly);

                return posLength / mRadius;
            }

            @Override
            public void onDraw(Canvas canvas) {
                canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, mRadius, mLinePaint);
            }

        }

        /**
         * Builds the container in this order: tab, tab circle, arrow row, target circle. Later
         * children draw on top, so the target ring covers the arrows. mHandler and mLeftHandler
         * are field initializers, so they already exist when the container's visibility callback
         * calls showArrow. Handler's no-argument constructor binds to the current thread's looper,
         * so Handle must be created on a looper thread.
         */
        private void init() {
            mCurrentState = STATE_NORMAL;
            checkIfSCoverMini();
            // Starts the arrow wave when the container's window becomes visible and stops it
            // otherwise, so the wave's messages are queued only while the handle can be seen.
            mContainer = new FrameLayout(mContext) {

                @Override
                protected void onWindowVisibilityChanged(int visibility) {
                    super.onWindowVisibilityChanged(visibility);
                    switch (visibility) {
                    case View.VISIBLE:
                        showArrow();
                        break;
                    default:
                        hideArrow();
                        break;
                    }
                }
            };

            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            // Uses the smaller of the two display sides. For example, on a 720x1280 display
            // roomSize is 720*4/5 = 576, and the container is a 576 px square aligned to the
            // bottom.
            int longEdgeLength = Math.min(dm.widthPixels, dm.heightPixels);
            int roomSize = longEdgeLength * 4 / 5;

            RelativeLayout.LayoutParams lp4Container = new RelativeLayout.LayoutParams(roomSize, roomSize);
            lp4Container.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            FrameLayout.LayoutParams containerFLP = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, Gravity.CENTER);

            mTab = new FrameLayout(mContext);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            mTab.setLayoutParams(lp);
            mTab.setBackgroundResource(R.drawable.manager_sview_tab_center_circle);
            ImageView bg_circle = null;
            if (!SAFindMyPhoneUtils.isTablet(mContext)) {
                bg_circle = new ImageView(mContext);
                bg_circle.setBackgroundResource(R.drawable.ic_jog_dismiss1);

            } else {
                bg_circle = new ImageView(mContext);
                bg_circle.setBackgroundResource(R.drawable.ic_jog_dismiss);
            }
            FrameLayout.LayoutParams bg_circle_lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, Gravity.CENTER);

            mTab.addView(bg_circle, bg_circle_lp);
            mTab.setVisibility(View.VISIBLE);
            mContainer.addView(mTab, containerFLP);
            if (mHandleType == STATE_ACTIVE) {
                lp4Container.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                // Set before the circles are constructed because their init methods copy
                // mCircleColor into their paints. reInit does not set it again and relies on this
                // value.
                mCircleColor = 0xffffcccc;
            }
            // Example with roomSize 576: extra-high density gives a tab radius of 86.4 and a
            // target radius of 222; other densities give about 94.25 and 279.
            if (mDisplayMetrics.densityDpi == DisplayMetrics.DENSITY_XHIGH) {
                mTabCircle = new TabCircle(mContext, roomSize * 3f / 20f);
                mTargetCircle = new TargetCircle(mContext, roomSize / 3f + 30f);
            } else {
                mTabCircle = new TabCircle(mContext, roomSize * 9f / 55f);
                mTargetCircle = new TargetCircle(mContext, roomSize / 2f - (9f));
            }
            mTabCircle.setVisibility(View.VISIBLE);
            mTabCircle.setAlpha(0);
            mContainer.addView(mTabCircle, containerFLP);

            makeArrowViews(mContainer, roomSize);

            mTargetCircle.setVisibility(View.INVISIBLE);
            mContainer.addView(mTargetCircle, containerFLP);

            mContainer.setLayoutParams(lp4Container);
            mParent.addView(mContainer);
        }

        /**
         * Replaces the container built by init with a left-aligned layout that has left and right
         * arrow rows and a cover-specific tab background. Example with roomSize 576: tab radius
         * 96, target radius 288, before each circle's own adjustments. Child order is tab, left
         * arrows, tab circle, right arrows, target circle. Nulling the left-arrow fields first
         * lets showArrow and hideArrow skip the left row until makeAlarmLeftArrowViews recreates
         * it.
         */
        private void reInit() {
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
                    case View.VISIBLE:
                        showArrow();
                        break;
                    default:
                        hideArrow();
                        break;
                    }
                }
            };
            checkIfSCoverMini();
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            int longEdgeLength = Math.min(dm.widthPixels, dm.heightPixels);
            int roomSize = longEdgeLength * 4 / 5;

            RelativeLayout.LayoutParams lp4Container = new RelativeLayout.LayoutParams(roomSize, roomSize);
            lp4Container.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            FrameLayout.LayoutParams containerFLP = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, Gravity.CENTER);

            mTab = new FrameLayout(mContext);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            mTab.setLayoutParams(lp);

            if (mIsSCoverMini) {
                mTab.setBackgroundResource(R.drawable.manager_sview_tab_center_circle_s4);
            } else {
                mTab.setBackgroundResource(R.drawable.manager_sview_tab_center_circle);
            }
            ImageView bg_circle = null;
            bg_circle = new ImageView(mContext);
            bg_circle.setBackgroundResource(R.drawable.ic_jog_dismiss1);
            FrameLayout.LayoutParams bg_circle_lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, Gravity.CENTER);

            mTab.addView(bg_circle, bg_circle_lp);
            mTab.setVisibility(View.VISIBLE);
            mContainer.addView(mTab, containerFLP);
            lp4Container.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            makeAlarmLeftArrowViews(mContainer, roomSize);
            mTabCircle = new TabCircle(mContext, roomSize / 6f);

            mTabCircle.setVisibility(View.VISIBLE);
            mTabCircle.setAlpha(0);
            mContainer.addView(mTabCircle, containerFLP);

            makeArrowViews(mContainer, roomSize);
            mTargetCircle = new TargetCircle(mContext, roomSize / 2f);
            mTargetCircle.setVisibility(View.INVISIBLE);
            mContainer.addView(mTargetCircle, containerFLP);

            mContainer.setLayoutParams(lp4Container);
            mParent.addView(mContainer);
        }

        /**
         * The loop runs from index 2 down to 0, adding each arrow followed by a spacer, so arrow 2
         * is leftmost. Alpha is (1 - 0.2*i)*255, giving 153 for arrow 2, 204 for arrow 1 and 255
         * for arrow 0. Spacer sizes divide roomSize*3 by integer resources, so a zero resource
         * would throw ArithmeticException. The margin cast works because the
         * FrameLayout.LayoutParams given to addView extend MarginLayoutParams.
         */
        private void makeAlarmLeftArrowViews(FrameLayout conatiner, int roomSize) {
            mLeftArrowContainer = new LinearLayout(mContext);
            mLeftArrowImageViews = new ImageView[ARROW_COUNT];
            LinearLayout.LayoutParams paddingLp;
            int gravity = Gravity.NO_GRAVITY;
            int resId;
            int alphaVal;
            int paddingWidth = 0;
            if (mIsSCoverMini) {
                paddingWidth = roomSize * 3 / getIntegerFromXml(R.integer.padding_lp_width_s4SView);
            } else {
                paddingWidth = roomSize * 3 / getIntegerFromXml(R.integer.padding_lp_width_SView);
            }
            paddingLp = new LinearLayout.LayoutParams(paddingWidth,
                    roomSize * 3 / getIntegerFromXml(R.integer.padding_lp_width), 0.0f);

            /*Arrow Outer View*/
            for (int i = ARROW_COUNT - 1; i >= 0; --i) {
                mLeftArrowImageViews[i] = new ImageView(mContext);

                alphaVal = (int) ((1f - ((20f * i) / 100f)) * 255);
                if (!SAFindMyPhoneUtils.isTablet(mContext)) {
                    gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                    resId = R.drawable.manager_sview_arrow_l;
                } else {
                    gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                    resId = R.drawable.tablet_arrow_left;
                }
                mLeftArrowContainer.addView(mLeftArrowImageViews[i]);
                if (i != 3) {
                    mLeftArrowContainer.addView(new View(mContext), paddingLp);
                }
                mLeftArrowImageViews[i].setImageResource(resId);
                mLeftArrowImageViews[i].setAlpha(alphaVal);
            }

            FrameLayout.LayoutParams containerFLP = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, gravity);
            conatiner.addView(mLeftArrowContainer, containerFLP);
            MarginLayoutParams headerLp = (MarginLayoutParams) mLeftArrowContainer.getLayoutParams();
            if (mIsSCoverMini) {
                headerLp.leftMargin = getIntegerFromXml(R.integer.lp_left_margin_s4SView);
            } else {
                headerLp.leftMargin = getIntegerFromXml(R.integer.lp_left_margin_SView);
            }

            mLeftArrowContainer.setLayoutParams(headerLp);
        }

        /**
         * For STATE_ACTIVE, each arrow is preceded by a spacer and added from index 2 down to 0,
         * so arrow 0 is rightmost. Its alpha is (1 - 0.2*(2-i))*255: 153 for arrow 0, 204 for
         * arrow 1 and 255 for arrow 2. Other handle types add arrows with trailing spacers, left
         * gravity, no right margin, and a resId left at 0.
         */
        private void makeArrowViews(FrameLayout conatiner, int roomSize) {
            mArrowContainer = new LinearLayout(mContext);
            mArrowImageViews = new ImageView[ARROW_COUNT];
            LinearLayout.LayoutParams paddingLp;
            int gravity = Gravity.NO_GRAVITY;
            int resId = 0;
            int alphaVal;
            int paddingValue = 0;
            if (mIsSCoverMini) {
                paddingValue = getIntegerFromXml(R.integer.padding_lp_value_s4SView);
            } else {
                paddingValue = getIntegerFromXml(R.integer.padding_lp_value_SView);
            }
            paddingLp = new LinearLayout.LayoutParams(roomSize * 3 / paddingValue,
                    roomSize * 3 / getIntegerFromXml(R.integer.padding_lp_width), 0.0f);

            for (int i = ARROW_COUNT - 1; i >= 0; --i) {
                mArrowImageViews[i] = new ImageView(mContext);
                if (mHandleType == STATE_ACTIVE) {
                    if (!SAFindMyPhoneUtils.isTablet(mContext)) {
                        gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                        resId = R.drawable.manager_sview_arrow_r;
                    } else {
                        gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                        resId = R.drawable.tablet_arrow_right;
                    }
                    int revAlpha = ARROW_COUNT - 1 - i;
                    alphaVal = (int) ((1f - ((20f * revAlpha) / 100f)) * 255);
                    if (i != 3) {
                        mArrowContainer.addView(new View(mContext), paddingLp);
                    }
                    mArrowContainer.addView(mArrowImageViews[i]);
                } else {
                    alphaVal = (int) ((1f - ((20f * i) / 100f)) * 255);
                    gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                    mArrowContainer.addView(mArrowImageViews[i]);
                    if (i != 0) {
                        mArrowContainer.addView(new View(mContext), paddingLp);
                    }
                }
                mArrowImageViews[i].setImageResource(resId);
                mArrowImageViews[i].setAlpha(alphaVal);
            }

            FrameLayout.LayoutParams containerFLP = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, gravity);
            conatiner.addView(mArrowContainer, containerFLP);
            MarginLayoutParams headerLp = (MarginLayoutParams) mArrowContainer.getLayoutParams();
            if (mHandleType == STATE_ACTIVE) {
                if (mIsSCoverMini) {
                    headerLp.rightMargin = getIntegerFromXml(R.integer.lp_right_margin_s4SView);
                } else {
                    headerLp.rightMargin = getIntegerFromXml(R.integer.lp_right_margin_SView);
                }
            }
            mArrowContainer.setLayoutParams(headerLp);
        }

        /**
         * isShown also checks every ancestor's visibility, so nothing starts while the outer view
         * is hidden. The hasMessages checks stop a second wave chain from starting alongside one
         * already queued, which would otherwise make the arrows pulse twice as often.
         */
        private void showArrow() {

            if (mContainer.isShown()) {
                if (mLeftArrowContainer != null) {
                    mLeftArrowContainer.setVisibility(View.VISIBLE);
                }
                mArrowContainer.setVisibility(View.VISIBLE);
                if (mHandler != null && !mHandler.hasMessages(START_WAVE)) {
                    mHandler.sendEmptyMessage(START_WAVE);
                }
                if (mLeftHandler != null && !mLeftHandler.hasMessages(START_WAVE)) {
                    mLeftHandler.sendEmptyMessage(START_WAVE);
                }
            }
        }

        /**
         * Drops queued wave messages before clearing each arrow's animation, so no pending message
         * restarts an arrow that was just hidden.
         */
        private void hideArrow() {

            if (mHandler != null) {
                mHandler.removeMessages(START_WAVE);
            }

            if (mLeftHandler != null) {
                mLeftHandler.removeMessages(START_WAVE);
            }

            if (mLeftArrowContainer != null) {
                mLeftArrowContainer.setVisibility(View.INVISIBLE);
                if (mLeftArrowImageViews != null) {
                    for (ImageView iv : mLeftArrowImageViews) {
                        iv.clearAnimation();
                    }
                }
            }

            mArrowContainer.setVisibility(View.INVISIBLE);
            for (ImageView iv : mArrowImageViews) {
                iv.clearAnimation();
            }
        }

        /**
         * Arrow most recently animated by mHandler; STOP_THREAD clears its animation and resets it
         * to null.
         */
        ImageView arrowImage_right = null;

        /**
         * For START_WAVE, arrows are visited in order (index i for STATE_ACTIVE, reversed
         * otherwise). The first arrow whose animation has not started is faded, and the next
         * message is queued 150 ms later, or 900 ms after the third. Example: the first message
         * animates arrow 0 and queues a message at +150; the next skips arrow 0 and animates arrow
         * 1; then arrow 2 queues +900. If all three have started, nothing is queued and the last
         * arrow visited is animated again.
         */
        private Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int i = 0;

                switch (msg.what) {
                case START_WAVE:
                    for (i = 0; i < ARROW_COUNT; i++) {
                        int idx = 0;
                        if (mHandleType == STATE_ACTIVE)
                            idx = i;
                        else
                            idx = ARROW_COUNT - i - 1;
                        arrowImage_right = mArrowImageViews[idx];
                        Animation ani = arrowImage_right.getAnimation();
                        if (ani != null && ani.hasStarted()) {
                            continue;
                        }
                        if (ARROW_COUNT != i + 1) {
                            sendEmptyMessageDelayed(START_WAVE, SECOND_WAVE_DELAY);
                        } else {
                            sendEmptyMessageDelayed(START_WAVE, FIRST_WAVE_DELAY);
                        }
                        break;
                    }

                    mTabCircle.setVisibility(View.VISIBLE);
                    arrowImage_right.startAnimation(makeArrowAnimation());

                    break;
                case STOP_THREAD:
                    if (arrowImage_right != null) {
                        arrowImage_right.clearAnimation();
                        arrowImage_right = null;
                    }
                    break;
                case REMOVE_CIRCLE:
                    mTabCircle.setVisibility(View.VISIBLE);
                    mTargetCircle.setVisibility(View.INVISIBLE);
                    showArrow();
                    log("REMOVE CIRLCE-->");
                    break;
                default:
                    super.handleMessage(msg);
                }
            }
        };

        /**
         * A new instance is created per call because each arrow runs its own animation. It has no
         * fill-after, so the arrow returns to its set alpha when the fade ends.
         */
        private AlphaAnimation makeArrowAnimation() {
            AlphaAnimation alphaAni = new AlphaAnimation(1.0f, 0.6f);
            alphaAni.setDuration(ARROW_ANI_DURATION);
            alphaAni.setInterpolator(AnimationUtils.loadInterpolator(mContext,
                    android.R.anim.accelerate_interpolator));

            return alphaAni;
        }

        ImageView arrowImage_left = null;
        /**
         * Same wave logic as mHandler for the left row, always visiting arrow 2 first. This row
         * exists only after reInit, and showArrow queues messages here regardless.
         */
        private Handler mLeftHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int i = 0;

                switch (msg.what) {
                case START_WAVE:
                    for (i = 0; i < ARROW_COUNT; i++) {
                        int idx = 0;
                        idx = ARROW_COUNT - i - 1;
                        arrowImage_left = mLeftArrowImageViews[idx];
                        Animation ani = arrowImage_left.getAnimation();
                        if (ani != null && ani.hasStarted()) {
                            continue;
                        }
                        if (ARROW_COUNT != i + 1) {
                            sendEmptyMessageDelayed(START_WAVE, SECOND_WAVE_DELAY);
                        } else {
                            sendEmptyMessageDelayed(START_WAVE, FIRST_WAVE_DELAY);
                        }
                        break;
                    }

                    mTabCircle.setVisibility(View.VISIBLE);
                    arrowImage_left.startAnimation(makeArrowAnimation());

                    break;
                case STOP_THREAD:
                    if (arrowImage_left != null) {
                        arrowImage_left.clearAnimation();
                        arrowImage_left = null;
                    }
                    break;
                default:
                    super.handleMessage(msg);
                }
            }
        };

        /**
         * Moves the container relative to the bounds RelativeLayout just gave it, keeping its
         * width and height. In portrait at the listed pixel sizes it moves down by height/16 and
         * right by width/12. For example, top 704 and size 576 give t 740 and l left+48. Other
         * portrait sizes move it down by a quarter of its own top. Landscape moves it right by
         * 13/16 of its width and down by 1/8 of its height.
         */
        public void makeLayout() {
            final Resources res = getResources();
            int orientation = getResources().getConfiguration().orientation;
            int l = 0, t = 0, r = 0, b = 0;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                if ((res.getDisplayMetrics().widthPixels == 720 && res.getDisplayMetrics().heightPixels == 1280)
                        || (res.getDisplayMetrics().widthPixels == 1280 && res.getDisplayMetrics().heightPixels == 720)
                        || (res.getDisplayMetrics().widthPixels == 960 && res.getDisplayMetrics().heightPixels == 540)
                        || (res.getDisplayMetrics().widthPixels == 540 && res.getDisplayMetrics().heightPixels == 960)) {
                    t = mContainer.getTop() + mContainer.getHeight() / 16;
                } else {
                    t = mContainer.getTop() + mContainer.getTop() * 2 / 8;
                }
                l = mContainer.getLeft() + mContainer.getWidth() / 12;
            } else {
                l = mContainer.getLeft() + mContainer.getWidth() * 13 / 16;
                t = mContainer.getTop() + mContainer.getHeight() * 1 / 8;
            }
            r = l + mContainer.getWidth();
            b = t + mContainer.getHeight();
            Log.d(TAG_DEBUG, "Container dimensions l, t, r, b: " + l + " ," + t + " ," + r + " ," + b);
            mContainer.layout(l, t, r, b);
        }

        /**
         * Transitions act on the previous state. NORMAL after ACTIVE runs reset, and NORMAL after
         * INACTIVE runs setEnable. ACTIVE always replays showTarget. STOP cancels both waves,
         * queues STOP_THREAD and then drops the handler references, after which showArrow and
         * hideArrow skip them. The queued STOP_THREAD is still delivered because the message holds
         * its own handler reference.
         */
        public void setState(int newState) {
            int prevState = mCurrentState;
            mCurrentState = newState;
            switch (mCurrentState) {
            case STATE_NORMAL:
                if (prevState == STATE_ACTIVE) {
                    reset();
                } else if (prevState == STATE_INACTIVE) {
                    setEnable();
                }
                break;
            case STATE_ACTIVE:
                showTarget();
                break;
            case STATE_INACTIVE:
                setDisable();
                break;
            case STATE_STOP:
                if (mHandler != null) {
                    mHandler.removeMessages(START_WAVE);
                    mHandler.sendEmptyMessage(STOP_THREAD);
                    mHandler = null;
                }

                if (mLeftHandler != null) {
                    mLeftHandler.removeMessages(START_WAVE);
                    mLeftHandler.sendEmptyMessage(STOP_THREAD);
                    mLeftHandler = null;
                }
                break;
            default:
                break;
            }
        }

        public int getState() {
            return mCurrentState;
        }

        private void showTarget() {
            AnimationSet aniSet = new AnimationSet(true);
            // Grows from half to full size around the point (width/2, width/2) while fading in
            // over 400 ms. Fill-after keeps the ring at full size. The paint alpha of 97 is the
            // starting value that processMoveEvent later raises.
            ScaleAnimation scaleAni = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, mTargetCircle.getWidth() / 2f,
                    mTargetCircle.getWidth() / 2f);
            aniSet.addAnimation(scaleAni);
            AlphaAnimation alphaAni = new AlphaAnimation(0, 1);
            aniSet.addAnimation(alphaAni);
            aniSet.setDuration(400);
            aniSet.setInterpolator(AnimationUtils.loadInterpolator(mContext,
                    android.R.anim.decelerate_interpolator));
            aniSet.setFillAfter(true);
            mTargetCircle.startAnimation(aniSet);
            mTargetCircle.setAlpha(97);
            mTargetCircle.setVisibility(View.VISIBLE);
        }

        /**
         * Reverses showTarget: it shrinks and fades the ring over 400 ms, hides it, and restores
         * the tab circle with a fully transparent stroke and the arrow wave.
         */
        private void reset() {
            AnimationSet aniSet = new AnimationSet(true);
            ScaleAnimation scaleAni = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f, mTargetCircle.getWidth() / 2,
                    mTargetCircle.getWidth() / 2);
            aniSet.addAnimation(scaleAni);
            AlphaAnimation alphaAni = new AlphaAnimation(1, 0);
            aniSet.addAnimation(alphaAni);
            aniSet.setDuration(400);
            aniSet.setInterpolator(AnimationUtils.loadInterpolator(mContext,
                    android.R.anim.accelerate_interpolator));

            mTargetCircle.clearAnimation();
            mTargetCircle.startAnimation(aniSet);
            mTargetCircle.setVisibility(View.INVISIBLE);
            mTabCircle.setAlpha(0);
            mTabCircle.setVisibility(View.VISIBLE);
            showArrow();

        }

        /**
         * Fades the tab to 35% opacity over 200 ms and holds it there, hiding the tab circle and
         * arrows. setEnable reverses this.
         */
        private void setDisable() {
            AlphaAnimation ani = new AlphaAnimation(1f, 0.35f);
            ani.setDuration(200);
            ani.setFillAfter(true);
            mTab.startAnimation(ani);
            mTabCircle.setVisibility(View.INVISIBLE);
            hideArrow();
        }

        private void setEnable() {
            AlphaAnimation ani = new AlphaAnimation(0.35f, 1f);
            ani.setDuration(200);
            ani.setFillAfter(true);
            mTab.startAnimation(ani);
            mTabCircle.setVisibility(View.VISIBLE);
            showArrow();
        }

        /**
         * Moves are ignored unless the handle is STATE_ACTIVE. Crossing the threshold makes both
         * circles transparent, ends tracking, fires the trigger and reports NO_HANDLE. The
         * handle's state is left at STATE_ACTIVE. Further events in the same gesture fall through
         * to the base View, because onInterceptTouchEvent and onTouchEvent both check mIsTracking.
         */
        public void processMoveEvent(MotionEvent event) {
            int state = getState();
            if (state == STATE_ACTIVE) {
                float x = event.getX();
                float y = event.getY();
                if (mTargetCircle.isThresholdReached(x, y)) {
                    mTargetCircle.clearAnimation();
                    mTabCircle.clearAnimation();
                    mTargetCircle.setAlpha(0);
                    mTabCircle.setAlpha(0);
                    mTargetCircle.invalidate();
                    mTabCircle.invalidate();
                    mIsTracking = false;
                    dispatchTriggerEvent(mHandleType);
                    setGrabbedState(OnTriggerListener.NO_HANDLE);
                    // REMOVE_CIRCLE is sent 500 ms later so the transparent circles stay in place
                    // briefly before the tab circle and arrows return. This relies on mHandler not
                    // having been cleared by STATE_STOP.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            log("Crossed Boundary-->");
                            mHandler.sendEmptyMessage(REMOVE_CIRCLE);
                        }
                    }, 500);
                } else {
                    // While dragging, the arrows stay visible only while the finger is within the
                    // tab circle's enlarged hit area.
                    if (mTabCircle.isInCircle(x, y)) {
                        showArrow();
                    } else {
                        hideArrow();
                    }
                    double ratio = mTargetCircle.getTargetProximityRatio(x, y);
                    mTabCircle.setAlpha(0);
                    // The ring brightens as the finger nears it: a ratio of 0 gives alpha 97, 0.5
                    // gives 176, and 0.94 gives 245. Ratios of 0.95 and above take the trigger
                    // branch instead.
                    mTargetCircle.setAlpha((int) (158 * ratio) + 97);
                    mTabCircle.invalidate();
                }
            }
        }

        /**
         * Refreshes the display metrics each call so rotation or window changes are reflected. It
         * then derives mTopOffset as the display height minus this view's measured height, stored
         * as a non-negative value. Example: a 1280 px display and a 1180 px view give an offset of
         * 100.
         */
        public boolean isHandleSelected(float x, float y) {
            ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
            windowHeight = mDisplayMetrics.heightPixels;
            mTopOffset = getWindowHeight() - getMeasuredHeight();
            log("mTopOffset : " + mTopOffset);
            if (mTopOffset < 0) {
                mTopOffset = Math.abs(mTopOffset);
            }

            return mTabCircle.isInCircle(x, y);
        }
    }

    private void log(String msg) {
        Log.d(TAG_DEBUG, msg);
    }

    /**
     * getInteger throws Resources.NotFoundException for an unknown id.
     */
    private Integer getIntegerFromXml(int id) {
        return getResources().getInteger(id);
    }

    /**
     * Float values are stored as string resources and parsed here; a non-numeric string throws
     * NumberFormatException.
     */
    private Float getFloatFromXml(int id) {
        return Float.parseFloat(getResources().getString(id));
    }

    /**
     * Returns the display height captured by the last isHandleSelected call, and 0 before any
     * touch has been intercepted.
     */
    public int getWindowHeight() {
        return windowHeight;
    }
}
