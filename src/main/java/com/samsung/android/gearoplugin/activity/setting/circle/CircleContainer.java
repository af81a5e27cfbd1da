/*
 * Hosts a Circle ring over three ripple ImageViews in a FrameLayout, and turns state numbers into
 * colors through StateColorManager before passing them to the ring. setCircle must run first: it
 * creates the ripples, the shared AnimatorSet and mCircle. The score setters skip while mCircle is
 * null, but cancelAnimations and doRippleAnimation do not check. Both the ring's scan end and the
 * ripple set's end send MSG_RIPPLE_END_CALLBACK to mHandler, which calls
 * CircleListener.onRoundEnd. Shown scores map back to states: below 50 is 3, below 70 is 2,
 * otherwise 1.
 */
package com.samsung.android.gearoplugin.activity.setting.circle;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.commonui.UIUtils;
import com.samsung.android.gearoplugin.util.Log;

public class CircleContainer extends FrameLayout {
    private static final String TAG = CircleContainer.class.getSimpleName();
    public static final String TRANSITION_NAME = "circle_container_transition_name";
    /**
     * Score thresholds for getColorStateByScore: below BAD gives state 3, below WARNING gives
     * state 2.
     */
    public static final int BAD = 50;
    public static final int WARNING = 70;
    /**
     * Ripple 1 scales for 1533 ms with no delay, ripples 2 and 3 after 67 ms. All three fade over
     * 910 ms starting at 750 ms, so a round lasts 1660 ms: the later of 67 + 1533 = 1600 and 750 +
     * 910 = 1660.
     */
    private static final int SCANNING_SCALE_DURATION = 1533;
    private static final int SCANNING_SCALE_DELAY = 67;
    private static final int SCANNING_FADE_OUT_DELAY = 750;
    private static final int SCANNING_FADE_OUT_DURATION = 910;
    /**
     * Sent both by the ring's scan end and by the ripple set's end listener.
     */
    public static final int MSG_RIPPLE_END_CALLBACK = 1;

    // Max scale ratio of each ripple, indexed by ripple number
    private final float GOOD_RATIO[] = {0, 1.231f, 1.173f, 1.106f};
    /**
     * Entry 0 is a placeholder, since ripple numbers start at 1. The ratios grow from GOOD to
     * WARNING to BAD; for the first ripple they are 1.231, 1.328 and 1.512.
     */
    private final float WARNING_RATIO[] = {0, 1.328f, 1.196f, 1.108f};
    private final float BAD_RATIO[] = {0, 1.512f, 1.292f, 1.144f};
    private Context mContext;

    public Circle mCircle;

    ImageView ripple1, ripple2, ripple3;
    private AnimatorSet animatorSet;
    /**
     * Last state passed to doRippleAnimation.
     */
    private int mColorState = 1;

    CircleListener mCircleListener;

    /**
     * Built with the Looper of the thread that constructs the view, so onRoundEnd runs on that
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RIPPLE_END_CALLBACK:
                    if (mCircleListener != null) {
                        mCircleListener.onRoundEnd();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public CircleContainer(Context context) {
        super(context);
        init(context);
    }

    public CircleContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircleContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CircleContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Only stores the context; the children are built later in setCircle.
     */
    private void init(Context context) {
        mContext = context;
    }

    public void setCircleListener(CircleListener listener) {
        mCircleListener = listener;
    }

    public void removeCircleListener() {
        mCircleListener = null;
    }

    /**
     * Uses the default ring thickness from the dimension resources.
     */
    public void setCircle(int containerSize, int weigRadius) {
        setCircle(containerSize, weigRadius, mContext.getResources().getDimensionPixelSize(R.dimen.circle_bg_ring_thickness));
    }

    /**
     * Ripples are 2 * weigRadius square and centred. The ring view fills the container and is
     * inset by containerSize / 2 - weigRadius, so both share one outer circle. Example: container
     * 300, radius 120 gives 240 px ripples and a ring padding of 30. Each call adds new child
     * views.
     */
    public void setCircle(int containerSize, int weigRadius, int ringThickness) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.height = params.width = weigRadius * 2;
        params.gravity = Gravity.CENTER;

        ripple1 = new ImageView(mContext);
        ripple1.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.circle_ripple_drawable));
        UIUtils.setColorFilter(StateColorManager.getColor(mContext, StateColorManager.VIEWTYPE.RIPPLE1, 1),
                ContextCompat.getDrawable(mContext, R.drawable.circle_ripple_drawable));
        ripple1.setTag(StateColorManager.VIEWTYPE.RIPPLE1);
        addView(ripple1, params);

        ripple2 = new ImageView(mContext);
        ripple2.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.circle_ripple_drawable));
        UIUtils.setColorFilter(StateColorManager.getColor(mContext, StateColorManager.VIEWTYPE.RIPPLE2, 1),
                ContextCompat.getDrawable(mContext, R.drawable.circle_ripple_drawable));
        ripple2.setTag(StateColorManager.VIEWTYPE.RIPPLE2);
        addView(ripple2, params);

        ripple3 = new ImageView(mContext);
        ripple3.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.circle_ripple_drawable));
        UIUtils.setColorFilter(StateColorManager.getColor(mContext, StateColorManager.VIEWTYPE.RIPPLE3, 1),
                ContextCompat.getDrawable(mContext, R.drawable.circle_ripple_drawable));
        ripple3.setTag(StateColorManager.VIEWTYPE.RIPPLE3);
        addView(ripple3, params);

        // Hidden until a ripple animation's start listener shows them.
        ripple1.setVisibility(View.INVISIBLE);
        ripple2.setVisibility(View.INVISIBLE);
        ripple3.setVisibility(View.INVISIBLE);

        animatorSet = new AnimatorSet();

        int padding = containerSize / 2 - weigRadius;
        mCircle = new Circle(mContext, padding, ringThickness);

        // Added last, so the ring draws above the ripples.
        addView(mCircle);

    }

    /**
     * A custom duration of -1 makes Circle derive the duration from the score.
     */
    public void setScore(int score, int colorState, boolean animate) {
        setScore(score, colorState, animate, -1);
    }

    public void setScore(int score, int colorState, boolean animate, int customScoringDuration) {
        Log.d(TAG, "mCircle:" + mCircle + " mContext" + mContext);
        // The state number is turned into a color int before it reaches Circle.
        if (mCircle != null) {
            mCircle.setScore(score,
                    StateColorManager.getColor(mContext, StateColorManager.VIEWTYPE.CIRCLE_PROGRESS, colorState), animate, customScoringDuration);
        }
    }

    public void setDeltaScore(int score, int colorState, int duration) {
        // Same color lookup; Circle.setDeltaScore explains how overlapping calls chain.
        if (mCircle != null) {
            mCircle.setDeltaScore(score,
                    StateColorManager.getColor(mContext, StateColorManager.VIEWTYPE.CIRCLE_PROGRESS, colorState), duration);
        }
    }

    public void setCircleColor(int colorState) {
        if (mCircle != null) {
            mCircle.setRingColor(StateColorManager.getColor(mContext, StateColorManager.VIEWTYPE.CIRCLE_PROGRESS, colorState));
        }

    }

    /**
     * Uses the score being shown while a score animation runs. Example: a target of 100 at
     * fraction 0.6 gives 60, which is state 2. Returns state 1 before setCircle.
     */
    public int getCurrentCircleColorState() {
        if (mCircle != null) {
            // The filled fraction becomes a 0..100 score before mapping.
            return getColorStateByScore((int) (mCircle.getScoreAnimProgress() * 100));
        } else {
            return 1;
        }
    }


    /**
     * All six animators play together in the shared animatorSet. At start the listener resets
     * scale and alpha to 1 and shows the ripples; at end it hides them and posts
     * MSG_RIPPLE_END_CALLBACK.
     */
    private void startRippleAnim(int colorState) {

        setRippleTint(colorState, ripple1);
        setRippleTint(colorState, ripple2);
        setRippleTint(colorState, ripple3);

        ObjectAnimator ripple1Anim3 = ObjectAnimator.ofFloat(ripple1, View.ALPHA, 1f, 0f);
        ripple1Anim3.setDuration(SCANNING_FADE_OUT_DURATION);
        ripple1Anim3.setStartDelay(SCANNING_FADE_OUT_DELAY);
        ripple1Anim3.setInterpolator(new SineInOut33());

        ObjectAnimator ripple2Anim3 = ObjectAnimator.ofFloat(ripple2, View.ALPHA, 1f, 0f);
        ripple2Anim3.setDuration(SCANNING_FADE_OUT_DURATION);
        ripple2Anim3.setStartDelay(SCANNING_FADE_OUT_DELAY);
        ripple2Anim3.setInterpolator(new SineInOut33());

        ObjectAnimator ripple3Anim3 = ObjectAnimator.ofFloat(ripple3, View.ALPHA, 1f, 0f);
        ripple3Anim3.setDuration(SCANNING_FADE_OUT_DURATION);
        ripple3Anim3.setStartDelay(SCANNING_FADE_OUT_DELAY);
        ripple3Anim3.setInterpolator(new SineInOut33());

        // Cubic ease with control points (0.7, 0) and (0, 1): a slow start, then a fast rise, then
        // a long settle.
        PathInterpolator scaleInterpolator = new PathInterpolator(0.7f, 0f, 0f, 1f);


        ObjectAnimator ripple1ScaleX = ObjectAnimator.ofFloat(ripple1, View.SCALE_X, 1f, getScaleRatio(colorState, 1));
        ObjectAnimator ripple1ScaleY = ObjectAnimator.ofFloat(ripple1, View.SCALE_Y, 1f, getScaleRatio(colorState, 1));
        AnimatorSet rippleAnim1 = new AnimatorSet();
        rippleAnim1.playTogether(ripple1ScaleX, ripple1ScaleY);
        rippleAnim1.setInterpolator(scaleInterpolator);
        rippleAnim1.setDuration(SCANNING_SCALE_DURATION);

        ObjectAnimator ripple2ScaleX = ObjectAnimator.ofFloat(ripple2, View.SCALE_X, 1f, getScaleRatio(colorState, 2));
        ObjectAnimator ripple2ScaleY = ObjectAnimator.ofFloat(ripple2, View.SCALE_Y, 1f, getScaleRatio(colorState, 2));
        AnimatorSet rippleAnim2 = new AnimatorSet();
        rippleAnim2.playTogether(ripple2ScaleX, ripple2ScaleY);
        rippleAnim2.setInterpolator(scaleInterpolator);
        rippleAnim2.setDuration(SCANNING_SCALE_DURATION);
        rippleAnim2.setStartDelay(SCANNING_SCALE_DELAY);

        ObjectAnimator ripple3ScaleX = ObjectAnimator.ofFloat(ripple3, View.SCALE_X, 1f, getScaleRatio(colorState, 3));
        ObjectAnimator ripple3ScaleY = ObjectAnimator.ofFloat(ripple3, View.SCALE_Y, 1f, getScaleRatio(colorState, 3));
        AnimatorSet rippleAnim3 = new AnimatorSet();
        rippleAnim3.playTogether(ripple3ScaleX, ripple3ScaleY);
        rippleAnim3.setInterpolator(scaleInterpolator);
        rippleAnim3.setDuration(SCANNING_SCALE_DURATION);
        rippleAnim3.setStartDelay(SCANNING_SCALE_DELAY);


        animatorSet.playTogether(rippleAnim1, rippleAnim2, rippleAnim3, ripple1Anim3, ripple2Anim3, ripple3Anim3);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                ripple1.setScaleX(1f);
                ripple1.setScaleY(1f);
                ripple2.setScaleX(1f);
                ripple2.setScaleY(1f);
                ripple3.setScaleX(1f);
                ripple3.setScaleY(1f);
                ripple1.setAlpha(1f);
                ripple2.setAlpha(1f);
                ripple3.setAlpha(1f);
                ripple1.setVisibility(View.VISIBLE);
                ripple2.setVisibility(View.VISIBLE);
                ripple3.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener is removed at end, so it does not fire again on a later run of the
                // shared set.
                animatorSet.removeAllListeners();
                ripple1.setVisibility(View.INVISIBLE);
                ripple2.setVisibility(View.INVISIBLE);
                ripple3.setVisibility(View.INVISIBLE);
                mHandler.sendEmptyMessage(MSG_RIPPLE_END_CALLBACK);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    /**
     * Listeners are removed first so end() cannot post a round end. Requires setCircle to have
     * run.
     */
    public void cancelAnimations() {
        animatorSet.removeAllListeners();
        animatorSet.end();
        animatorSet.cancel();
        // Cancelling the scan still runs its end listener, which sends MSG_RIPPLE_END_CALLBACK to
        // mHandler; the next line drops that queued message before it reaches onRoundEnd.
        mCircle.cancelAnim();
        mHandler.removeMessages(MSG_RIPPLE_END_CALLBACK);
    }


    /**
     * Does nothing while the ripple set runs. With animate false it only stores the state.
     * Otherwise the scan's end reaches mHandler and then onRoundEnd.
     */
    public void doRippleAnimation(int colorState, boolean animate, boolean force) {
        if (animatorSet.isRunning()) {
            return;
        }
        this.mColorState = colorState;
        if (animate) {
            mCircle.startScanAnim(mHandler);
        }

    }

    /**
     * States other than 2 and 3 fall back to the GOOD ratios; rippleIndex must be 1..3 to stay
     * inside the arrays.
     */
    private float getScaleRatio(int colorState, int rippleIndex) {
        switch (colorState) {
            case 1:
                return GOOD_RATIO[rippleIndex];
            case 2:
                return WARNING_RATIO[rippleIndex];
            case 3:
                return BAD_RATIO[rippleIndex];
            default:
                return GOOD_RATIO[rippleIndex];
        }
    }

    private void setRippleTint(int colorState, ImageView ripple) {
        if (ripple != null) {
            ripple.getDrawable();
        }
    }




    /**
     * Example: 49 gives 3, 50 and 69 give 2, and 70 gives 1.
     */
    private int getColorStateByScore(int score) {
        if (score < BAD) {
            return 3;
        } else if (score < WARNING) {
            return 2;
        } else {
            return 1;
        }
    }


    /**
     * Called through mHandler each time a scan or ripple round ends.
     */
    public interface CircleListener {
        void onRoundEnd();
    }

}
