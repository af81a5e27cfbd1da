/*
 * Draws a score ring: a full background circle with a foreground arc whose sweep follows a 0..100
 * score, plus a scanning mode. Three ValueAnimators write the shared progress and scanStartAngle
 * fields and call invalidate, so onDraw only reads state. The score animator scales a 0..1
 * fraction by mScore. The delta animator tweens from the old score to the new one and restarts
 * itself if the target moved during the run. The scan animator turns two opposite 90-degree arcs
 * and, on end, messages the Handler given to startScanAnim. isScanning picks which picture onDraw
 * paints; setScore, setDeltaScore and cancelAnim clear it.
 */
package com.samsung.android.gearoplugin.activity.setting.circle;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.view.View;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.Log;

public class Circle extends View {
    public static final String TAG = Circle.class.getSimpleName();
    /**
     * Degrees in a full turn; setProgress maps a 0..100 score onto 0..360 with it.
     */
    private static final int PROGRESS_FACTOR = 360;
    /**
     * Scan length in ms, and also the score animation length for a score of 100; setScore scales
     * it down linearly for lower scores.
     */
    private static final int SCANNING_DURATION = 1667;

    private final Paint bgPaint;
    private final Paint ringPaint;
    private int ringPadding;
    protected float ringBgThickness;
    protected float ringFgThickness;
    protected int ringColor;
    protected final RectF arcElements;
    private ValueAnimator mScoreAnimator, mDeltaScoreAnimator;
    private ValueAnimator mScanAnimator;
    /**
     * Sweep angle in degrees of the foreground arc; only setProgress writes it.
     */
    private float progress;
    private boolean isScanning = false;
    /**
     * Current turn of the scan arcs, 0..180, fed by mScanAnimator.
     */
    private float scanStartAngle;
    private int ringColorAlpha = 255;
    /**
     * Target score, kept in 0..100 by setScore and setDeltaScore.
     */
    private int mScore = 0;
    /**
     * Gets MSG_RIPPLE_END_CALLBACK when the scan ends, then is cleared, so a later end without a
     * new startScanAnim sends nothing.
     */
    private Handler callbackHandler = null;
    /**
     * Set on cancel so onAnimationEnd, which Android also calls after a cancel, does not continue
     * the delta chain.
     */
    private boolean deltaCanceled = false;


    /**
     * The background and foreground rings start with the same stroke width; the animators are
     * built here, so every public call finds them ready.
     */
    Circle(Context context, int padding, int ringThickness) {
        super(context);
        ringPadding = padding;
        ringFgThickness = ringBgThickness = ringThickness;
        ringColor = getResources().getColor(R.color.score_state_warning_color_gm);
        bgPaint = new Paint();
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(getResources().getColor(R.color.circle_bg_paint_color));
        bgPaint.setStrokeWidth(ringBgThickness);

        ringPaint = new Paint();
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setAntiAlias(true);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setColor(ringColor);
        ringPaint.setAlpha(ringColorAlpha);
        ringPaint.setStrokeWidth(ringFgThickness);
        arcElements = new RectF();

        setupAnimators();
    }

    private void setupAnimators() {

        // Runs a 0..1 fraction that the listener multiplies by mScore; setScore sets the duration
        // on each call.
        mScoreAnimator = ValueAnimator.ofFloat(0f, 1f);
        mScoreAnimator.setInterpolator(new SineInOut60());
        mScoreAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (Float) animation.getAnimatedValue();
                setProgress(animatedValue * mScore);
            }
        });
        // setDeltaScore replaces these values with (old score, new score) before each start, so
        // the animated value is itself a score.
        mDeltaScoreAnimator = ValueAnimator.ofFloat(0f, 1f);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            mDeltaScoreAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animatedValue = (Float) animation.getAnimatedValue();
                    setProgress(animatedValue);
                }
            });
        } else {
            mDeltaScoreAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animatedValue = (Float) animation.getAnimatedValue();
                    setProgress(animatedValue);
                }
            });
        }

        mDeltaScoreAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                deltaCanceled = false;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Example: during a 40-to-60 run, setDeltaScore(80) only updates mScore, so at end
                // curProgress is 60 and the chain restarts from 60 to 80 with the same duration.
                final float curProgress = (float) mDeltaScoreAnimator.getAnimatedValue();
                // The score changed while animating; continue towards the latest score
                if (!deltaCanceled && curProgress != mScore) {
                    // Posting defers the restart until this end callback has returned.
                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mDeltaScoreAnimator.setFloatValues(curProgress, mScore);
                            mDeltaScoreAnimator.start();
                        }
                    });
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                deltaCanceled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        // Half a turn is enough: two arcs 180 degrees apart look the same after a half turn as at
        // the start.
        mScanAnimator = ValueAnimator.ofFloat(0f, 180f);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            mScanAnimator.setDuration(SCANNING_DURATION);
        } else {
            mScanAnimator.setDuration(SCANNING_DURATION);
        }
        mScanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scanStartAngle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });

        mScanAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Null when the scan was started without a handler or its message was already
                // sent.
                if (callbackHandler != null) {
                    callbackHandler.sendEmptyMessage(CircleContainer.MSG_RIPPLE_END_CALLBACK);
                }
                callbackHandler = null;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

    }


    @Override
    protected void onDraw(Canvas canvas) {

        // The stroke is centred on the arc path, so the rectangle is inset by half its width.
        // Example: 200 px view, ringPadding 10, thickness 8 gives a rectangle from 14 to 186 on
        // both axes.
        final float padding = ringFgThickness / 2.0f;
        final int left = ringPadding;
        final int top = ringPadding;
        final float right = canvas.getWidth() - ringPadding - padding;
        final float bottom = canvas.getHeight() - ringPadding - padding;


        arcElements.set(left + padding, top + padding, right, bottom);

        canvas.drawArc(arcElements, 0, 360, false, bgPaint);

        // At scanStartAngle 0 the arcs cover -90..0 and 90..180. bgPaint's new color only takes
        // effect on the next draw, since the background was already painted above.
        if (isScanning) {
            ringPaint.setColor(getResources().getColor(R.color.score_state_warning_color_gm));
            canvas.drawArc(arcElements, scanStartAngle - 90, 90, false, ringPaint);
            ringPaint.setColor(getResources().getColor(R.color.score_state_warning_color_gm));
            canvas.drawArc(arcElements, scanStartAngle + 90, 90, false, ringPaint);
            bgPaint.setColor(getResources().getColor(R.color.transparent));
        } else {
            // -90 starts the arc at twelve o'clock, and positive sweeps go clockwise; a score of
            // 75 gives 270 degrees, three quarters of the ring.
            canvas.drawArc(arcElements, -90, progress, false, ringPaint);
            bgPaint.setColor(getResources().getColor(R.color.circle_bg_paint_color));
        }
    }

    /**
     * An out-of-range score becomes 0 rather than being clamped, so 120 draws an empty ring.
     * colorState is a color int; -1 keeps the current paint color.
     */
    public void setScore(int score, int colorState, boolean animate, int customScoringDuration) {
        if (score < 0 || score > 100) {
            score = 0;
        }
        isScanning = false;
        mScore = score;
        if (colorState != -1) {
            ringPaint.setColor(colorState);
        }
        if (animate) {
            long duration;
            if (customScoringDuration > 0) {
                duration = customScoringDuration;
                mScoreAnimator.setDuration(duration).start();
            } else {
                // Example: score 50 gives 1667 * 50 / 100 = 833 ms, and score 0 gives 0 ms.
                duration = (long) mScore * SCANNING_DURATION / 100;
                mScoreAnimator.setDuration(duration).start();
            }
        } else {
            setProgress(mScore);
        }
    }

    /**
     * The tween starts from the previous target, not from the drawn progress. If either animator
     * is running, only mScore changes, and the delta end listener picks up the new target; the
     * color is left as it is then.
     */
    public void setDeltaScore(int score, int colorState, int duration) {
        Log.d(TAG, "setDeltaScore");
        if (score < 0 || score > 100) {
            score = 0;
        }
        isScanning = false;
        float curscore=mScore;
        mScore = score;
        if (!mDeltaScoreAnimator.isRunning() && !mScoreAnimator.isRunning()) {
            if (colorState != -1) {
                ringPaint.setColor(colorState);
            }
            mDeltaScoreAnimator.setFloatValues(curscore, mScore);
            mDeltaScoreAnimator.setDuration(duration).start();
        }
    }

    public void setRingColor(int colorState) {
        Log.d(TAG, "setRingColor");
        if (colorState != -1) {
            ringPaint.setColor(colorState);
        }
    }


    /**
     * Example: 25 becomes 25 * 360 / 100 = 90 degrees.
     */
    private void setProgress(float score) {
        progress = score * PROGRESS_FACTOR / 100;
        invalidate();
    }

    /**
     * isScanning stays true after the scan ends, so the scan arcs stay on screen until a score
     * call or cancelAnim clears it.
     */
    public void startScanAnim(Handler handler) {
        Log.d(TAG, "startScanAnim");
        isScanning = true;
        callbackHandler = handler;
        mScanAnimator.start();
    }

    /**
     * Returns the part of the ring the score fills, 0..1: while the score animator runs, its
     * fraction of the score, otherwise the score itself.
     */
    public float getScoreAnimProgress() {
        if (mScoreAnimator.isStarted()) {
            return (float) mScoreAnimator.getAnimatedValue() * mScore / 100;
        }
        return mScore / 100f;
    }

    /**
     * The score animator is not cancelled here. Cancelling the delta animator sets deltaCanceled,
     * so its end callback does not restart it.
     */
    public void cancelAnim() {
        isScanning = false;
        mScanAnimator.cancel();
        mDeltaScoreAnimator.cancel();
        invalidate();
        Log.d(TAG, " cancelAnim invalidate");
    }
}
